/*
 * Shows a product detail screen: onCreate inflates the layout, and init looks up its views and
 * wires the back image to finish the activity. The right-hand image and the image and text fields
 * are only looked up; this class sets no content or listeners on them.
 */
package com.selnolin.muzhi_seller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ShangpinDetailActivity extends Activity {

	private ImageView iv_back;
	private ImageView iv_right;
	
	private ImageView iv_img ;
	private TextView tv_xiaoliang ;
	private TextView tv_shoucang ;
	private TextView tv_name ;
	private TextView tv_price ;
	private TextView tv_guige ;
	private TextView tv_yuanliao ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangpin_detail);

		init();
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout and returns
	 * null before it exists.
	 */
	private void init() {

		iv_back = (ImageView) findViewById(R.id.iv_shangpin_detail_back);
		iv_right = (ImageView) findViewById(R.id.iv_shangpin_detail_right);
		
		iv_img = (ImageView) findViewById(R.id.iv_shangpin_detail_img);
		tv_xiaoliang = (TextView) findViewById(R.id.tv_shangpin_detail_xiaoliang);
		tv_shoucang = (TextView) findViewById(R.id.tv_shangpin_detail_shoucang);
		tv_name = (TextView) findViewById(R.id.tv_shangpin_detail_name);
		tv_price = (TextView) findViewById(R.id.tv_shangpin_detail_price);
		tv_guige = (TextView) findViewById(R.id.tv_shangpin_detail_guige);
		tv_yuanliao = (TextView) findViewById(R.id.tv_shangpin_detail_yuanliao);
		
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish() ;
			}
		}) ;
	}

}
