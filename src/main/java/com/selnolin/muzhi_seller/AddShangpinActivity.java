/*
 * Sets up a form with name, price, time and description fields, a type label and four image views.
 * The type row opens ShangpinTypeActivity, and the right title button only calls finish. Nothing
 * here reads the fields or sends them anywhere.
 */
package com.selnolin.muzhi_seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AddShangpinActivity extends BaseActivity {

	private EditText et_name,et_price,et_time,et_content;
	private TextView tv_type;
	private ImageView iv_1,iv_2,iv_3,iv_4;
	private LinearLayout ll_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shangpin);
		

		init();

		changeTitle("添加商品信息", "完成");

		setOnBackListener();
	}
	
	@Override
	public void init() {
		super.init();
		et_name = (EditText) findViewById(R.id.et_add_shangpin_name);
		et_price = (EditText) findViewById(R.id.et_add_shangpin_price);
		et_time = (EditText) findViewById(R.id.et_add_shangpin_time);
		et_content = (EditText) findViewById(R.id.et_add_shangpin_jieshao);

		tv_type = (TextView) findViewById(R.id.tv_add_shangpin_type);

		iv_1 = (ImageView) findViewById(R.id.iv_add_shangpin_img_1);
		iv_2 = (ImageView) findViewById(R.id.iv_add_shangpin_img_2);
		iv_3 = (ImageView) findViewById(R.id.iv_add_shangpin_img_3);
		iv_4 = (ImageView) findViewById(R.id.iv_add_shangpin_img_4);
		
		ll_type = (LinearLayout) findViewById(R.id.ll_add_shangpin_type);
		
		// Dims the row on press and restores it on release or cancel, and opens the type screen
		// only on ACTION_UP. It returns false, so the row's own touch handling still runs.
		ll_type.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view.getBackground().setAlpha(100); // 透明
					break;

				case MotionEvent.ACTION_UP:
					view.getBackground().setAlpha(255);

					Intent intent = new Intent(AddShangpinActivity.this, ShangpinTypeActivity.class);
					// This is a plain startActivity with no result handling, so tv_type is never
					// updated by this class.
					startActivity(intent);
					break;

				case MotionEvent.ACTION_CANCEL:
					view.getBackground().setAlpha(255);
					break;
				}
				return false;
			}
		});
		
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen directly, without reading any of the fields.
				finish();
			}
		});
	}
}
