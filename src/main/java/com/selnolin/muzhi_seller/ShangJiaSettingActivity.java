/*
 * Shows the shop settings menu, whose eight rows each open another settings screen. The activity
 * itself is the touch listener for all eight rows. A press dims the row, and the release restores
 * it and starts the screen matched to the row's id. The delivery row and its divider stay hidden
 * unless the saved shop_type is "1".
 */
package com.selnolin.muzhi_seller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class ShangJiaSettingActivity extends BaseActivity implements View.OnTouchListener {

	private LinearLayout lay_dianpu,lay_gonggao,lay_fuwushequ,lay_yuangong,lay_dianputype,lay_time,ll_shangjia_setting_leibie,lay_jiedan;
	private SharedPreferences sp;
	private View view_peisong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shang_jia_setting);
		// Read before init, because init checks shop_type.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		init();
		changeTitle("商家设置", null);
		setOnBackListener();

	}

	@Override
	public void init() {
		super.init();
		lay_dianpu = (LinearLayout) findViewById(R.id.ll_shangjia_setting_dianpu);
		lay_gonggao = (LinearLayout) findViewById(R.id.ll_shangjia_setting_gonggao);
		lay_fuwushequ = (LinearLayout) findViewById(R.id.ll_shangjia_setting_fuwushequ);
		lay_yuangong = (LinearLayout) findViewById(R.id.ll_shangjia_setting_yuangong);
		lay_dianputype = (LinearLayout) findViewById(R.id.ll_shangjia_setting_dianputype);
		lay_time = (LinearLayout) findViewById(R.id.ll_shangjia_setting_time);
		lay_jiedan = (LinearLayout) findViewById(R.id.ll_shangjia_setting_jiedan);
		ll_shangjia_setting_leibie = (LinearLayout)findView(R.id.ll_shangjia_setting_leibie);
		lay_dianpu.setOnTouchListener(this);
		lay_gonggao.setOnTouchListener(this);
		lay_fuwushequ.setOnTouchListener(this);
		lay_yuangong.setOnTouchListener(this);
		lay_dianputype.setOnTouchListener(this);
		lay_time.setOnTouchListener(this);
		lay_jiedan.setOnTouchListener(this);
		this.ll_shangjia_setting_leibie.setOnTouchListener(this);
		view_peisong = findView(R.id.view_peisong);
		// A missing shop_type reads as an empty string and hides both views, so only a stored "1"
		// shows them.
		if(!sp.getString("shop_type", "").equals("1")){
			view_peisong.setVisibility(View.GONE);
			lay_dianputype.setVisibility(View.GONE);
		}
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

			// Each of the eight rows registered in init has a case here, so intent is set for each
			// of them.
			switch (view.getId()) {
			case R.id.ll_shangjia_setting_dianpu:
				intent = new Intent(this, DianPuXinXiActivity.class);
				break;
			case R.id.ll_shangjia_setting_gonggao:
				intent = new Intent(this, DianPuGongGaoActivity.class);
				break;
			case R.id.ll_shangjia_setting_fuwushequ:
				intent = new Intent(this, FuWuSheQuListActivity.class);
				break;
			case R.id.ll_shangjia_setting_leibie:
				intent = new Intent(this, ShangPuTypeManagerActivity.class);
				break;
			case R.id.ll_shangjia_setting_yuangong:
				intent = new Intent(this, YuanGongListActivity.class);
				break;
			case R.id.ll_shangjia_setting_dianputype:
				intent = new Intent(this, PeiSongFeiAndManPeiSongActivity.class);
				break;
			case R.id.ll_shangjia_setting_time:
				intent = new Intent(this, WorkTimeActivity.class);
				break;
			case R.id.ll_shangjia_setting_jiedan:
				intent = new Intent(this, JieDanEditActivity.class);
				break;

			}

			startActivity(intent);
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		}
		// Returning false leaves the event unconsumed, so each row's own touch handling still
		// runs.
		return false;
	}
}
