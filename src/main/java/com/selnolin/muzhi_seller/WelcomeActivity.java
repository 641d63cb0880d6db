package com.selnolin.muzhi_seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnolin.muzhi.share.Params;

/**
 * The launcher: a saved user id (LoginActivity saves it only for an approved shop) opens the home
 * screen, otherwise the login.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Params.Temp_WelcomeActivity = this;
		if (TextUtils.isEmpty(getSharedPreferences("info", MODE_PRIVATE).getString("id", ""))) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
