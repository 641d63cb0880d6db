/*
 * A settings screen with two rows, the delivery fee and the order amount above which delivery is
 * free. Each row opens ChangePeiSongFeiOrSingleActivity with a type extra, and both amounts are
 * shown from the "info" preferences.
 */
package com.selnolin.muzhi_seller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
 *  配送费设置 和 满多少免配送费设置
 */
public class PeiSongFeiAndManPeiSongActivity extends BaseActivity implements View.OnTouchListener{

	private LinearLayout lay_peisong;
	private LinearLayout lay_man;
	private TextView tv_peisong;
	private TextView tv_man;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pei_song_fei_and_man_pei_song);
		sp = getSharedPreferences("info", MODE_PRIVATE);
		init();
		changeTitle("配送费设置", null);
		setOnBackListener();
	}
	
	@Override
	public void init() {
		super.init();
		tv_peisong = (TextView) findView(R.id.tv_peisong);
		tv_man = (TextView) findView(R.id.tv_man);
		lay_peisong = (LinearLayout) findView(R.id.lay_peisong);
		lay_man = (LinearLayout) findView(R.id.lay_man);
		lay_peisong.setOnTouchListener(this);
		lay_man.setOnTouchListener(this);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Intent intent = null;
		// A press dims the row's background to alpha 100, and release or cancel sets it back to
		// 255. Only a release opens the edit screen, with type "0" for the fee row and "1" for the
		// free-delivery row.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			break;

		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			switch (view.getId()) {
			
			case R.id.lay_peisong://配送费设置
				intent = new Intent(PeiSongFeiAndManPeiSongActivity.this,ChangePeiSongFeiOrSingleActivity.class);
				intent.putExtra("type", "0");
				break;
				
			case R.id.lay_man://满多少免配送费
				intent = new Intent(PeiSongFeiAndManPeiSongActivity.this,ChangePeiSongFeiOrSingleActivity.class);
				intent.putExtra("type", "1");
				break;
			}
			startActivity(intent);
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		}
		return false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both labels are read again on every resume, so they show what the preferences hold at
		// that moment. A missing key shows only the unit 元.
		tv_peisong.setText(sp.getString("shop_delivery_fee", "")+"元");
		tv_man.setText(sp.getString("shop_free_delivery_amount", "")+"元");
	}
}
