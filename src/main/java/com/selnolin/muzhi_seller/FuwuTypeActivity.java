/*
 * Builds a list of service-type check rows at runtime, one per entry in arr, each followed by a
 * thin divider, and dims a row's background while it is pressed. The layout's two buttons are
 * handled by doClick, which chooses the next screen by view id.
 */
package com.selnolin.muzhi_seller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.selnolin.utils.CommonUtil;

public class FuwuTypeActivity extends BaseActivity {
	 /**
	  * The order here sets the row order and each row's id (0, 1, 2).
	  */
	 private String[] arr = {"干洗", "送水", "擦鞋"};
	 private LinearLayout mContainer; // CheckBox容器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.activity_fuwu_type);
	     init();
	     changeTitle("选择服务类型", null);
	     setOnBackListener();
	}
	 public void init() {
		 super.init();
		 mContainer = (LinearLayout) findViewById(R.id.ll_fuwu_type_item);
		 for (int i = 0; i < arr.length; i++) {
			 CheckBox cb = new CheckBox(this);
		     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45));
		     cb.setLayoutParams(params);
		     // The default check mark is hidden, and the selector set on the right side shows the
		     // checked state instead.
		     cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		     cb.setTextAppearance(this, R.style.Font13_black);
		     cb.setText(arr[i]);
	         cb.setGravity(Gravity.CENTER_VERTICAL);
	         cb.setPadding(CommonUtil.dip2px(this, 10), 0, CommonUtil.dip2px(this, 10), 0);
	         Drawable rb_drawable = getResources().getDrawable(R.drawable.rb_fuwu_type_selector);
	         // setCompoundDrawables uses the drawable's own bounds, so without these bounds it
	         // would draw nothing.
	         rb_drawable.setBounds(0, 0, rb_drawable.getMinimumWidth(), rb_drawable.getMinimumHeight());
	         cb.setCompoundDrawables(null, null, rb_drawable, null);
	 		 // A background must be set here, because onTouch calls getBackground().setAlpha on
	 		 // it; mutate() gives each row its own, so only the pressed row dims.
	 		 cb.setBackgroundResource(R.color.White);
	 		 cb.getBackground().mutate();
	 		 // The id equals the row's index in arr, which ties the row to its label.
	 		 cb.setId(i);
	 		 mContainer.addView(cb);
	 		 View view = new View(this);
	 		 // A divider 0.75 dp tall, converted to pixels for this screen.
	 		 LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 0.75));
	 		 view.setLayoutParams(param);
	 		 view.setBackgroundResource(R.color.divider);
	 		 mContainer.addView(view);
	 		 
	 		 cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				}
			});
	 		 cb.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Down drops the background alpha to 100 of 255; up or cancel brings it back
					// to full. Returning false lets the CheckBox still handle the touch and toggle
					// itself.
					switch (event.getAction()) {
			        case MotionEvent.ACTION_DOWN:
			        	v.getBackground().setAlpha(100);
					break;
			        case MotionEvent.ACTION_CANCEL: 
			        	v.getBackground().setAlpha(255);
			        	break;
					case MotionEvent.ACTION_UP: 
						v.getBackground().setAlpha(255);
						break;
			        }
					return false;
				}
			});
		}
	 }
	// 跳转提交选择服务类型
    public void doClick(View v) { 
        Intent intent = new Intent(); 
        switch (v.getId()) {
        case R.id.btn_fuwu_type_submit:
        	intent.setClass(this, MainActivity.class);
        	startActivity(intent);
        	break;
		case R.id.tv_fuwu_type_shenqing:
			intent.setClass(this, ServiceTypeActivity.class);
        	startActivity(intent);
			break;
		}
    }
     
   
	
}
