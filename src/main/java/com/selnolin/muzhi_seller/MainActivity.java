package com.selnolin.muzhi_seller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.selnolin.muzhi.share.Params;

/** The home screen of an approved shop: one entry for each of its jobs. */
public class MainActivity extends BaseActivity {

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Params.Temp_MainActivity = this;
		sp = getSharedPreferences("info", MODE_PRIVATE);
		init();
		ivBack.setVisibility(View.INVISIBLE);
		changeTitle(sp.getString("shop_name", ""), null);
		// Only a retail shop (shop_type "1") sells products.
		if (!"1".equals(sp.getString("shop_type", ""))) {
			findViewById(R.id.tv_main_shangpin).setVisibility(View.GONE);
		}
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_shangpin:
			startActivity(new Intent(this, ShangpinGuanliActivity.class));
			break;
		case R.id.tv_main_sellcount:
			startActivity(new Intent(this, SellCountActivity.class));
			break;
		case R.id.tv_main_applycash:
			startActivity(new Intent(this, ApplyCashActivity.class));
			break;
		case R.id.tv_main_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.tv_main_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		default:
			break;
		}
	}
}
