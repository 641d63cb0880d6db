package com.selnolin.muzhi_seller;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * BaseActivity's title bar on support-v4's FragmentActivity, for the screens that hold support
 * fragments.
 */
public class BaseActivity2 extends FragmentActivity {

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

	/**
	 * The layout's <fragment> tags are support fragments: the platform's own handling of the tag
	 * (which comes first on newer systems) would take them for platform fragments.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name))
			return onCreateView(name, context, attrs);
		return super.onCreateView(parent, name, context, attrs);
	}
}
