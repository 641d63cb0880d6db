/*
 * Lets the user pick a province, then a city, then a county through separate picker screens, and
 * hands the chosen ids and names back to the caller with result code 102. Touching a row dims it,
 * and releasing it opens the matching picker with startActivityForResult. A city can't be picked
 * before a province, nor a county before a city. onActivityResult fills the shared name and id
 * fields that the OK button checks. If the launching intent's type is "ss" or "mss", the county
 * and district rows are hidden, so a province and a city are enough.
 */
package com.selnolin.muzhi_seller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.PromptManager;

public class ShengShiXianQuActivity extends BaseActivity implements OnTouchListener{
	
	private LinearLayout lay_sheng,lay_shi,lay_xian,lay_qu;
	private TextView tv_sheng,tv_shi,tv_xian,tv_qu;
	private TextView tv_back,tv_cancel,tv_ok;
	/**
	 * Empty strings mean nothing is chosen, so TextUtils.isEmpty serves for every level. Ids can
	 * also become null if a picker returns data without an "id" extra.
	 */
	private String shengName="",shengId="",shiName="",shiId="",xianName="",xianId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView adds content, or Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shengshixianqu);
		init();
	}
	
	@Override
	public void init() {
		lay_sheng=(LinearLayout) findViewById(R.id.lay_sheng);
		lay_shi=(LinearLayout) findViewById(R.id.lay_shi);
		lay_xian=(LinearLayout) findViewById(R.id.lay_xian);
		lay_qu=(LinearLayout) findViewById(R.id.lay_qu);
		lay_sheng.setOnTouchListener(this);
		lay_shi.setOnTouchListener(this);
		lay_xian.setOnTouchListener(this);
		lay_qu.setOnTouchListener(this);
		
		tv_cancel=(TextView) findViewById(R.id.tv_cancel);
		tv_ok=(TextView) findViewById(R.id.tv_ok);
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShengShiXianQuActivity.this.finish();
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// All three ids are required before returning, the county only while its row shows;
				// otherwise the screen stays open and shows a toast.
				if (!TextUtils.isEmpty(shengId)&&!TextUtils.isEmpty(shiId)&&(!TextUtils.isEmpty(xianId)||lay_xian.getVisibility()==View.GONE)) {
					Intent intent=new Intent();
					intent.putExtra("shengId", shengId);
					intent.putExtra("shengName", shengName);
					intent.putExtra("shiId", shiId);
					intent.putExtra("shiName", shiName);
					intent.putExtra("xianId", xianId);
					intent.putExtra("xianName", xianName);
					// When the county row is hidden, xianId and xianName still go back, as empty
					// strings.
					setResult(102, intent);
					ShengShiXianQuActivity.this.finish();
				}else{
					PromptManager.showToast(getApplicationContext(), "请选择完整地区");
				}
			}
		});
		
		tv_sheng=(TextView) findViewById(R.id.tv_sheng);
		tv_shi=(TextView) findViewById(R.id.tv_shi);
		tv_xian=(TextView) findViewById(R.id.tv_xian);
		tv_qu=(TextView) findViewById(R.id.tv_qu);
		
		// getStringExtra returns null when no type was passed, so the null check comes first to
		// keep equals from being called on null.
		if (getIntent().getStringExtra("type")!=null&&(getIntent().getStringExtra("type").equals("ss")||getIntent().getStringExtra("type").equals("mss"))) {
			lay_qu.setVisibility(View.GONE);
			lay_xian.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// An alpha of 100 out of 255 gives the pressed look. UP and CANCEL set it back to 255,
			// so a drag off the row doesn't leave it dimmed.
			v.getBackground().setAlpha(100);
			break;

		case MotionEvent.ACTION_MOVE:
			
			break;

		case MotionEvent.ACTION_UP:
			v.getBackground().setAlpha(255);
			// The view id picks the picker. The province picker always opens, while the city and
			// county pickers need the id of the level above and pass it on as an extra.
			switch (v.getId()) {
			case R.id.lay_sheng:
				Intent intent=new Intent(ShengShiXianQuActivity.this, SelectSingleShengActivity.class);
				startActivityForResult(intent, Params.TEMP_SHENG);
				break;
			case R.id.lay_shi:
				Intent intent1=new Intent(ShengShiXianQuActivity.this, SelectSingleShiActivity.class);
				if (TextUtils.isEmpty(shengId)) {
					PromptManager.showToast(getApplicationContext(), "请先选择省份");
				}else{
					intent1.putExtra("shengId", shengId);
					startActivityForResult(intent1, Params.TEMP_SHI);
				}
				break;
			case R.id.lay_xian:
				Intent intent2=new Intent(ShengShiXianQuActivity.this, SelectSingleQuActivity.class);
				if (TextUtils.isEmpty(shiId)) {
					PromptManager.showToast(getApplicationContext(), "请先选择城市");
				}else{
					intent2.putExtra("shiId", shiId);
					startActivityForResult(intent2, Params.TEMP_XIAN);
				}
				break;

			}
			break;
		case MotionEvent.ACTION_CANCEL:
			v.getBackground().setAlpha(255);
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a choice gives null data, which keeps the current selection.
		// resultCode is not checked, so any returned data is taken. A level chosen clears the
		// levels below it.
		if (data!=null) {
			switch (requestCode) {
			case Params.TEMP_SHENG:
				shengName=data.getStringExtra("name");
				shengId=data.getStringExtra("id");
				tv_sheng.setText(shengName);
				// A new province makes the old city and county invalid, so their ids and labels
				// are reset together.
				shiName=shiId=xianName=xianId="";
				tv_shi.setText("");
				tv_xian.setText("");
				break;
			case Params.TEMP_SHI:
				shiName=data.getStringExtra("name");
				shiId=data.getStringExtra("id");
				tv_shi.setText(shiName);
				xianName=xianId="";
				tv_xian.setText("");
				break;
			case Params.TEMP_XIAN:
				xianName=data.getStringExtra("name");
				xianId=data.getStringExtra("id");
				tv_xian.setText(xianName);
				break;
			
			}
		}
	}
}
