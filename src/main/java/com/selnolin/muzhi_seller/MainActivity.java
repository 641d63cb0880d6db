/*
 * Shows the shop's name from the "info" preferences as the title and hides the back arrow on this
 * home screen. It shows either the product entries or the service entries, depending on the stored
 * shop_type. It stores itself in Params.Temp_MainActivity and signs in to the RongIM chat with the
 * stored token. doClick routes each entry's click to the screen it opens.
 */
package com.selnolin.muzhi_seller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.selnolin.muzhi.share.Params;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** The home screen of an approved shop: one entry for each of its jobs. */
public class MainActivity extends BaseActivity {

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Params.Temp_MainActivity = this;
		// shop_name, shop_type and token come from these preferences; a missing key yields the
		// empty string, which gives an empty title, the service-shop entries and an empty token.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		init();
		ivBack.setVisibility(View.INVISIBLE);
		changeTitle(sp.getString("shop_name", ""), null);
		// a retail shop (shop_type "1") has product orders, a service shop service orders
		boolean retail = "1".equals(sp.getString("shop_type", ""));
		findViewById(R.id.tv_main_dingdan).setVisibility(retail ? View.VISIBLE : View.GONE);
		findViewById(R.id.tv_main_fuwudingdan).setVisibility(retail ? View.GONE : View.VISIBLE);
		// only a retail shop sells products
		findViewById(R.id.tv_main_shangpin).setVisibility(retail ? View.VISIBLE : View.GONE);
		// and a service shop its service items
		findViewById(R.id.tv_main_fuwu).setVisibility(retail ? View.GONE : View.VISIBLE);
		// the chats (orders, conversation list) run on this sign-in
		RongIM.connect(sp.getString("token", ""), new RongIMClient.ConnectCallback() {
			// All three callbacks are empty: a wrong token, a failure or a success leaves this
			// screen unchanged.
			@Override
			public void onTokenIncorrect() {
			}

			@Override
			public void onSuccess(String userId) {
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
	}

	/**
	 * Receives the entries' clicks; each id opens its screen on top of this one, which stays in
	 * the back stack, and an unknown id does nothing.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_dingdan:
			startActivity(new Intent(this, DingDanActivity.class));
			break;
		case R.id.tv_main_fuwudingdan:
			startActivity(new Intent(this, FuWuDingDanActivity.class));
			break;
		case R.id.tv_main_gonggao:
			startActivity(new Intent(this, MyBulletinActivity.class));
			break;
		case R.id.tv_main_huihua:
			startActivity(new Intent(this, HuiHuaLieBiaoActivity.class));
			break;
		case R.id.tv_main_shangpin:
			startActivity(new Intent(this, ShangpinGuanliActivity.class));
			break;
		case R.id.tv_main_fuwu:
			startActivity(new Intent(this, ServiceSettingActivity.class));
			break;
		case R.id.tv_main_sellcount:
			startActivity(new Intent(this, SellCountActivity.class));
			break;
		case R.id.tv_main_applycash:
			startActivity(new Intent(this, ApplyCashActivity.class));
			break;
		case R.id.tv_main_shezhi:
			startActivity(new Intent(this, ShangJiaSettingActivity.class));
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
