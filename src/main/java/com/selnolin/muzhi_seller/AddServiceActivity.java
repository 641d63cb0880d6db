/*
 * Adds a named item: the right title button calls save, which requires a non-empty name, shows a
 * progress dialog and posts item_name with user_id to HttpIp.AddFuWuItem on a worker thread. The
 * JSON reply is parsed into NomalCodeM, and handler_save then either finishes the screen or shows
 * the server's message.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class AddServiceActivity extends BaseActivity {

	private EditText et_name;
	private ProgressDialog pd_upload;
	private NomalCodeM nomalCodeData;
	private SharedPreferences sp;

	/**
	 * Codes: 0 means success and finish, 1 means failure (the dialog only closes), and 2 carries
	 * the server message in msg.obj.
	 */
	private Handler handler_save = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_upload.isShowing())
				pd_upload.dismiss();

			switch (msg.what) {
			case 0:
				PromptManager.showToast(AddServiceActivity.this, "提交成功");
				finish();
				break;

			case 1:
				break;

			case 2:
				PromptManager.showToast(AddServiceActivity.this,
						(String) msg.obj);
				break;

			}
		};
	};
	private String imgStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_service);

		// The preferences are loaded here, and save reads them only once a click has happened.
		sp = getSharedPreferences("info", MODE_PRIVATE);

		init();

		changeTitle("添加服务项目", "保存");

		setOnBackListener();
	}

	@Override
	public void init() {
		super.init();
		et_name = (EditText) findViewById(R.id.et_add_service_name);

		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// An empty name stops the request before any dialog or thread is created.
		if (TextUtils.isEmpty(et_name.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入服务名称");
		} else {
			pd_upload = new ProgressDialog(this);
			pd_upload.setMessage("提交中...");
			pd_upload.show();

			new Thread() {
				@Override
				public void run() {
					try {

						// 开始提交
						String url = HttpIp.AddFuWuItem;

						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("user_id", sp.getString("id", ""));
						// The name is sent as typed, without trimming.
						params.put("item_name", et_name.getText().toString());
						
						String jsonStr = NetUtils.sendByClientPost(url,
								params);

						System.out.println();
						if (TextUtils.isEmpty(jsonStr)) {
							handler_save.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							nomalCodeData = gson.fromJson(jsonStr,
									NomalCodeM.class);

							// Success needs ret "200" and data.code "0". Any other code with ret
							// "200" shows data.msg.
							if (nomalCodeData.getRet().equals("200")) {
								if (nomalCodeData.getData().getCode()
										.equals("0"))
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
						// Parse errors, network errors and missing fields all end up as code 1.
						handler_save.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}

}
