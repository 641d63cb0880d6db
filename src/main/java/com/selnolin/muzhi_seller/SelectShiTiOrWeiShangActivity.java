package com.selnolin.muzhi_seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selnolin.muzhi.share.Params;

/**
 * Asks whether the shop is type "1" or "2", records the choice in Params and opens the business
 * type screen, which closes this one once a choice is saved or cancelled.
 */
public class SelectShiTiOrWeiShangActivity extends Activity implements View.OnTouchListener, RadioGroup.OnCheckedChangeListener
{
private RadioButton rb_lingshou,rb_fuwu;
private boolean isClick;

private RadioGroup rg;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// It must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_select_shi_ti_or_wei_shang);
		init();
	}

	
	private void init()
	{
		rb_lingshou=(RadioButton) findViewById(R.id.rb_shop_type_check_1);
		rb_fuwu=(RadioButton) findViewById(R.id.rb_shop_type_check_2);
		rg=(RadioGroup) findViewById(R.id.rg_shop_type_check);
		rb_lingshou.setOnTouchListener(this);
		rb_fuwu.setOnTouchListener(this);
		rg.setOnCheckedChangeListener(this);
	}
	
	
	public void On_Cancel(View v)
	{
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The type screen finishes this one through Params; once gone it is no longer held there.
		Params.Temp_SelectShiTiOrWeiShangActivity=null;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Dims the pressed button's background to 100 of 255 as touch feedback; ACTION_UP
				// and ACTION_CANCEL restore it to 255.
				v.getBackground().setAlpha(100);
				 break;
			case MotionEvent.ACTION_CANCEL:
				 v.getBackground().setAlpha(255);
				 break;
			case MotionEvent.ACTION_UP:
				 v.getBackground().setAlpha(255);

				 break;
		}
		// Returning false lets the RadioButton still handle the touch and become checked.
		return false;
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if (!isClick)
		{
			Intent intent=new Intent();
			switch (checkedId)
			{
				case R.id.rb_shop_type_check_1:
					intent.setClass(SelectShiTiOrWeiShangActivity.this, SelectJingYingTypeActivity.class);
					Params.ShengQingJingYingType="1";
					break;
				case R.id.rb_shop_type_check_2:
					intent.setClass(SelectShiTiOrWeiShangActivity.this, SelectJingYingTypeActivity.class);
					Params.ShengQingJingYingType="2";
					
					break;
			}
			Params.Temp_SelectShiTiOrWeiShangActivity=SelectShiTiOrWeiShangActivity.this;
			startActivity(intent);
		}
		
		
	}
}
