/*
 * Shows a choice of two shop types and, when the user checks one, opens ShenQingActivity after
 * setting Params.ShengQingType to "1" or "2". Each time the screen starts, onStart unchecks both
 * buttons. It raises isClick while doing so, so any check-change callback fired by that reset
 * launches nothing. The touch listener only dims and restores the pressed button's background.
 */
package com.selnolin.muzhi_seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.selnolin.muzhi.share.Params;

public class ShopTypeActivity extends BaseActivity implements OnTouchListener,OnCheckedChangeListener{

	private RadioButton rb_lingshou,rb_fuwu;
	private RadioGroup rg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_type);
		init();
		
		changeTitle("选择商家类型", null);
		
		setOnBackListener();
	}
	/**
	 * While true, check changes come from code rather than the user, and onCheckedChanged ignores
	 * them.
	 */
	private boolean isClick;
	public void onStart() {
		super.onStart();
		isClick=true;
		rb_lingshou.setChecked(false);
		rb_fuwu.setChecked(false);
		isClick=false;
	};
	
	@Override
	public void init() {
		super.init();
		rb_lingshou = (RadioButton) findViewById(R.id.rb_shop_type_check_1);
		rb_fuwu = (RadioButton) findViewById(R.id.rb_shop_type_check_2);
		rg = (RadioGroup) findViewById(R.id.rg_shop_type_check);
		
		rb_lingshou.setOnTouchListener(this);
		rb_fuwu.setOnTouchListener(this);
		rg.setOnCheckedChangeListener(this);
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.getBackground().setAlpha(100);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				v.getBackground().setAlpha(255);
				break;
			case MotionEvent.ACTION_CANCEL:
				v.getBackground().setAlpha(255);
				break;
		}
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (!isClick) {
			Intent intent = new Intent();
			switch (checkedId) {
			case R.id.rb_shop_type_check_1:
				intent.setClass(this, ShenQingActivity.class);
				// Only the first choice adds the boolean "type" extra. The second leaves it
				// absent.
				intent.putExtra("type", true);
				Params.ShengQingType="1";
				break;
			case R.id.rb_shop_type_check_2:
				intent.setClass(this, ShenQingActivity.class);
				Params.ShengQingType="2";
				break;
			default:
				break;
			}
			// Stores this screen in the shared Params field before the next screen starts.
			Params.Temp_ShopTypeActivity=ShopTypeActivity.this;
			startActivity(intent);
		}
	}

}
