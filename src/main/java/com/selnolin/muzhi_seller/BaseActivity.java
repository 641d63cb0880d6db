package com.selnolin.muzhi_seller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base of the screens with the title bar of layout title_bar, which their layouts include.
 * onCreate sets no content: init() finds the bar after the subclass has set its layout.
 */
public class BaseActivity extends Activity {

	public ImageView ivBack;
	public TextView tvTitle;
	public TextView tvRight;

	public void init() {
		ivBack = (ImageView) findViewById(R.id.iv_title_back);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvRight = (TextView) findViewById(R.id.tv_title_right);
	}

	/** right: the text of the right button, shown only when it is not empty */
	public void changeTitle(String title, String right) {
		tvTitle.setText(title);
		tvRight.setText(right);
		tvRight.setVisibility(TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE);
	}

	public void setOnBackListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public View findView(int id) {
		return findViewById(id);
	}
}
