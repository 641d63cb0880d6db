/*
 * Has the user choose four chained levels (sheng, shi, qu, shequ), each in its own picker
 * activity, and then posts the chosen shequ id with the user id to HttpIp.AddFuWuSheQu. Each row's
 * touch listener opens its picker for a result only when the level above already has an id.
 * onActivityResult stores the returned id and name and clears the levels below. On_Save calls
 * save, which needs a shequ id, shows pd_upload and runs the request on a worker thread whose
 * outcome comes back through handler_save.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

// 添加服务社区
public class AddFuWuSheQuActivity extends BaseActivity implements
		View.OnTouchListener {
	private LinearLayout lay_sheng, lay_shi, lay_qu, lay_shequ;
	private TextView tv_sheng, tv_shi, tv_qu, tv_shequ;
	/**
	 * Each id stays "" until its picker returns one, and the empty string is the value the touch
	 * gating and save test for.
	 */
	private String shengId = "",shiId = "",quId = "",shequId = "";
	private ProgressDialog pd_upload;
	private NomalCodeM nomalCodeData;
	private SharedPreferences sp;

	/**
	 * Message 0 shows a toast and finishes, 1 only closes the dialog, and 2 shows the server text
	 * in msg.obj. pd_upload is created in save before the thread starts.
	 */
	private Handler handler_save = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_upload.isShowing())
				pd_upload.dismiss();

			switch (msg.what) {
			case 0:
				PromptManager.showToast(AddFuWuSheQuActivity.this, "提交成功");
				finish();
				break;

			case 1:
				break;

			case 2:
				PromptManager.showToast(AddFuWuSheQuActivity.this,
						(String) msg.obj);
				break;

			}
		};
	};
	private String imgStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_fu_wu_she_qu);

		init();

		sp = getSharedPreferences("info", MODE_PRIVATE);

		changeTitle("选择想要认证的小区", null);

		setOnBackListener();
	}

	@Override
	public void init() {
		super.init();
		tv_sheng = (TextView) findView(R.id.tv_sheng);
		tv_shi = (TextView) findView(R.id.tv_shi);
		tv_qu = (TextView) findView(R.id.tv_qu);
		tv_shequ = (TextView) findView(R.id.tv_shequ);

		lay_sheng = (LinearLayout) findViewById(R.id.lay_sheng);
		lay_shi = (LinearLayout) findViewById(R.id.lay_shi);
		lay_qu = (LinearLayout) findViewById(R.id.lay_qu);
		lay_shequ = (LinearLayout) findViewById(R.id.lay_shequ);

		lay_sheng.setOnTouchListener(this);
		lay_shi.setOnTouchListener(this);
		lay_qu.setOnTouchListener(this);
		lay_shequ.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The background is dimmed on press and restored on release or cancel. A picker opens only
		// on ACTION_UP, so a cancelled gesture opens nothing.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100); // 透明
			break;

		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);

			switch (view.getId()) {
			case R.id.lay_sheng:
				Intent intent_sheng = new Intent(this,
						SelectSingleShengActivity.class);
				startActivityForResult(intent_sheng, Params.SHENG);
				break;

			case R.id.lay_shi:
				// This gate, together with the clearing in onActivityResult, makes sure a lower
				// level can only be picked under a chosen parent.
				if (TextUtils.isEmpty(shengId))
					PromptManager.showToast(getApplicationContext(), "请选择省份");
				else {
					// The parent id is copied into a static field on Params and is also passed as
					// an intent extra.
					Params.SQ_Temp_ShengId = shengId;
					Intent intent_shi = new Intent(this,
							SelectSingleShiActivity.class);
					intent_shi.putExtra("shengId", shengId);
					startActivityForResult(intent_shi, Params.SHI);
				}
				break;

			case R.id.lay_qu:
				if (TextUtils.isEmpty(shiId))
					PromptManager.showToast(getApplicationContext(), "请选择城市");
				else {
					Params.SQ_Temp_ShiId = shiId;
					Intent intent_qu = new Intent(this,
							SelectSingleQuActivity.class);
					intent_qu.putExtra("shiId", shiId);
					startActivityForResult(intent_qu, Params.QU);
				}
				break;

			case R.id.lay_shequ:
				if (TextUtils.isEmpty(quId))
					PromptManager.showToast(getApplicationContext(), "请选择区域");
				else {
					Params.SQ_Temp_QuId = quId;
					Intent intent_shequ = new Intent(this,
							SelectMSheQuActivity.class);
					intent_shequ.putExtra("quId", quId);
					startActivityForResult(intent_shequ, Params.SHEQU);
				}
				break;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		}

		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null result, such as leaving a picker without setting one, keeps the earlier choice.
		// resultCode is not checked, so any returned data is applied. A level chosen clears the
		// levels below it, so nothing from the old parent stays with the new one.
		if (data != null)
			switch (requestCode) {
			// For example, after a full chain is chosen, picking a new sheng empties shi, qu and
			// shequ, and save is blocked until a shequ is chosen again.
			case Params.SHENG:
				shengId = data.getStringExtra("id");
				tv_sheng.setText(data.getStringExtra("name"));
				shiId = quId = shequId = "";
				tv_shi.setText("");
				tv_qu.setText("");
				tv_shequ.setText("");
				break;

			case Params.SHI:
				shiId = data.getStringExtra("id");
				tv_shi.setText(data.getStringExtra("name"));
				quId = shequId = "";
				tv_qu.setText("");
				tv_shequ.setText("");
				break;

			case Params.QU:
				quId = data.getStringExtra("id");
				tv_qu.setText(data.getStringExtra("name"));
				shequId = "";
				tv_shequ.setText("");
				break;

			case Params.SHEQU:
				shequId = data.getStringExtra("id");
				tv_shequ.setText(data.getStringExtra("name"));
				break;
			}

	}

	public void On_Save(View v) {
		save();
	}

	private void save() {
		// Only shequ is checked, because the gating and clearing mean that a shequ id can exist
		// only under a chosen sheng, shi and qu.
		if (TextUtils.isEmpty(shequId)) {
			PromptManager.showToast(getApplicationContext(), "请选择完整数据");
		} else {
			pd_upload = new ProgressDialog(this);
			pd_upload.setMessage("提交中...");
			pd_upload.show();

			new Thread() {
				@Override
				public void run() {
					try {
						// 开始提交
						String url = HttpIp.AddFuWuSheQu;

						HashMap<String, Object> params = new HashMap<String, Object>();
						// Only the final level's id is sent, and the upper levels serve just to
						// narrow each picker.
						params.put("community_id", shequId);
						params.put("user_id", sp.getString("id", ""));

						String jsonStr = NetUtils.sendByClientPost(url, params);

						System.out.println();
						if (TextUtils.isEmpty(jsonStr)) {
							handler_save.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							nomalCodeData = gson.fromJson(jsonStr,
									NomalCodeM.class);

							// ret "200" with data.code "0" counts as success. ret "200" with any
							// other code shows data.msg, and any other ret gives code 1.
							if (nomalCodeData.getRet().equals("200")) {
								if (nomalCodeData.getData().getCode().equals("0"))
									handler_save.sendEmptyMessage(0);
								else {
									Message msg = Message.obtain();
									msg.what = 2;
									msg.obj = nomalCodeData.getData().getMsg();
									handler_save.sendMessage(msg);
								}
							} else {
								handler_save.sendEmptyMessage(1);
							}
						}

					} catch (Exception e) {
						handler_save.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}

}
