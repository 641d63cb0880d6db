/*
 * Builds a list of selectable service-type rows in code, one per label in arr, with a thin divider
 * after each row. Rows dim their background while pressed and still toggle on tap, and the title's
 * right action opens ShangJiaSettingActivity.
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

public class ServiceTypeActivity extends BaseActivity {

	/**
	 * Labels for the rows; the number of rows and their ids follow this array's length and order.
	 */
	private String [] arr = new String[]{"干洗","送水","擦鞋"};
	private LinearLayout mContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_type);
		init();
		changeTitle("服务类别管理", "新增");
		setOnBackListener();
	}
	public void init(){
		super.init();
		mContainer = (LinearLayout) findViewById(R.id.ll_service_type_item);
		for(int i = 0; i< arr.length;i ++){
			CheckBox cb = new CheckBox(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45));
			cb.setLayoutParams(params);
			// A transparent button hides the stock check mark, and the selector drawable set on
			// the right below takes its place.
			cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			cb.setTextAppearance(this, R.style.Font13_black);
			cb.setText(arr[i]);
			cb.setGravity(Gravity.CENTER_VERTICAL);;
			cb.setPadding(CommonUtil.dip2px(this, 10), 0, CommonUtil.dip2px(this, 10), 0);
			Drawable rightDrawable = getResources().getDrawable(R.drawable.rb_fuwu_type_selector);
			// setCompoundDrawables draws a drawable at its own bounds, so without this line the
			// drawable would have zero size and not show.
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			cb.setCompoundDrawables(null, null, rightDrawable, null);
			cb.setBackgroundResource(R.color.White);
			// Each row's id is its array index, 0 to 2.
			cb.setId(i);
			mContainer.addView(cb);
			
			View view = new View(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 0.5));
			view.setLayoutParams(param);
			view.setBackgroundResource(R.color.divider);
			mContainer.addView(view);
			
			/** 选中后的状态处理 **/
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
				}
				
			});
			
			/** 按下后的状态处理 **/
			cb.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Alpha 100 out of 255 dims the background on press. Both release and cancel
					// restore full alpha, so a gesture taken over by a parent does not leave the
					// row dim.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.getBackground().setAlpha(100);
						break;
					case MotionEvent.ACTION_UP:
						v.getBackground().setAlpha(255);
						break;
					case MotionEvent.ACTION_CANCEL:
						v.getBackground().setAlpha(255);
						break;
					}
					// Returning false keeps the CheckBox's own touch handling, so the tap still
					// toggles it.
					return false;
				}
				
			});
		}
		tvRight.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServiceTypeActivity.this, ShangJiaSettingActivity.class));
			}
			
		});
	}
}
