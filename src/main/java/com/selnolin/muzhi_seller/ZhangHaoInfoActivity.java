/*
 * Shows the shop contact name and mobile stored in the "info" preferences. Touching a row opens
 * either the password change screen or the contact editing screen. onResume reloads both text
 * fields each time the screen comes back, and onTouch gives the two rows pressed feedback before
 * launching.
 */
package com.selnolin.muzhi_seller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZhangHaoInfoActivity extends BaseActivity implements View.OnTouchListener {

	private LinearLayout lay_changpwd, lay_lianxiren;
	private SharedPreferences sp;
	private TextView tv_zhanghao_info_name, tv_zhanghao_info_tel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhang_hao_info);
		sp=getSharedPreferences("info", Context.MODE_PRIVATE);
		init();
		changeTitle("商家账号信息", null);
		setOnBackListener();
		
	}

	@Override
	public void init() {
		super.init();
		lay_changpwd = (LinearLayout) findViewById(R.id.ll_zhanghao_info_pwd);
		lay_changpwd.setOnTouchListener(this);
		lay_lianxiren = (LinearLayout) findViewById(R.id.lay_lianxiren);
		lay_lianxiren.setOnTouchListener(this);
		tv_zhanghao_info_name=(TextView) findView(R.id.tv_zhanghao_info_name);
		tv_zhanghao_info_tel=(TextView) findView(R.id.tv_zhanghao_info_tel);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Intent intent = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			break;

		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			switch (view.getId()) {
			case R.id.ll_zhanghao_info_pwd:
				intent=new Intent(this, ChangPwdActivity.class);
				break;
			case R.id.lay_lianxiren:
				intent = new Intent(this,
						ChangePeiSongFeiOrSingleActivity.class);
				intent.putExtra("type", "lianxiren");
				break;
			}
			startActivity(intent);
			break;

		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		}
		// Returning false leaves the event unconsumed, so the row's other touch handling still
		// runs.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		tv_zhanghao_info_name.setText(sp.getString("shop_contact_name", ""));
		tv_zhanghao_info_tel.setText(sp.getString("shop_contact_mobile", ""));
	}
}
