/*
 * Lets the user add a named entry, or rename one when the launching intent has a "type" extra, by
 * posting its text as class_name. onCreate uses that extra to choose the title and to prefill the
 * name. The right title button calls save, which checks the name, shows pd_upload and sends the
 * request on a worker thread. The thread parses the JSON reply into NomalCodeM and reports through
 * handler_save, which closes the dialog and then either finishes the screen or shows the server's
 * message.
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

public class AddFenleiActivity extends BaseActivity {

	private EditText et_name,et_count;
	private ProgressDialog pd_upload;
	private NomalCodeM nomalCodeData;
	private SharedPreferences sp;

	/**
	 * Created on the thread that builds the activity, so it handles messages on the main thread.
	 * Code 0 is success (toast, then finish), code 1 is an empty reply, an exception or a ret
	 * other than "200" (the dialog only closes), and code 2 carries the server's text in msg.obj.
	 * pd_upload must already exist when a message arrives, which save ensures by creating it
	 * before the thread starts.
	 */
	private Handler handler_save = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_upload.isShowing())
				pd_upload.dismiss();

			switch (msg.what) {
			case 0:
				PromptManager.showToast(AddFenleiActivity.this, "提交成功");
				finish();
				break;

			case 1:
				break;

			case 2:
				PromptManager.showToast(AddFenleiActivity.this, (String) msg.obj);
				break;

			}
		};
	};
	private String imgStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_fenlei);

		init();
		
		sp = getSharedPreferences("info", MODE_PRIVATE);

		// A non-null "type" extra means edit mode, and save repeats the same test to choose the
		// endpoint.
		if (getIntent().getStringExtra("type")==null)
			changeTitle("添加分类", "添加");
		else{
			changeTitle("修改分类", "修改");
			et_name.setText(getIntent().getStringExtra("name"));
		}
		
		setOnBackListener();
	}

	@Override
	public void init() {
		super.init();
		et_name = (EditText) findViewById(R.id.et_add_fenlei_name);
		et_count = (EditText) findViewById(R.id.et_add_fenlei_count);
		
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// This tests the raw text, while the value that is posted is trimmed.
		if (TextUtils.isEmpty(et_name.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入分类名称");
		}
		else {
			pd_upload = new ProgressDialog(this);
			pd_upload.setMessage("提交中...");
			pd_upload.show();

			new Thread() {
				@Override
				public void run() {
					try {
						// 开始提交
						String url = HttpIp.AddProductFenLei;

						HashMap<String, Object> params = new HashMap<String, Object>();
						// In edit mode the edit endpoint is used and the "id" extra goes along as
						// class_id.
						if (getIntent().getStringExtra("type")!=null){
							url = HttpIp.EditProductFenLei;
							params.put("class_id", getIntent().getStringExtra("id"));
						}
						params.put("class_name", et_name.getText().toString().trim());
						// The user id comes from the "info" preferences and is "" when no "id" is
						// stored.
						params.put("user_id", sp.getString("id", ""));

						String jsonStr = NetUtils.sendByClientPost(url,
								params);

						System.out.println();
						if (TextUtils.isEmpty(jsonStr)) {
							handler_save.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							nomalCodeData = gson.fromJson(jsonStr,
									NomalCodeM.class);

							// There are two checks: ret "200" and then data.code "0". For example,
							// ret "200" with code "1" sends message 2 carrying data.msg.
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
						// Any failure, such as a network error, malformed JSON or a missing data
						// object, ends up as code 1.
						handler_save.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}

}
