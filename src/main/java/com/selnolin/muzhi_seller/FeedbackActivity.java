/*
 * Feedback screen: the submit button checks that the text box is not empty, shows a progress
 * dialog, and posts the user id, the text and a terminal type on a background thread. The thread
 * parses the reply with Gson and reports through handler_save. There, 0 means success (toast and
 * close) and 2 carries the server's message; any other code only dismisses the dialog.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity {

	private EditText et ;
	private Button bt;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// The "info" preferences supply the stored user id that is sent with each submission.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);

		init();
		changeTitle("意见反馈", null);
		setOnBackListener();
	}
	
	@Override
	public void init() {
		super.init();
		
		et = (EditText) findViewById(R.id.et_feedback_yijian);
		bt = (Button) findViewById(R.id.btn_feedback_submit);
		
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private ProgressDialog pd_upload;// 保存资料
	private NomalCodeM nomalCodeData;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can touch the
	 * dialog and toasts while the network work stays on the worker thread.
	 */
	private Handler handler_save = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// pd_upload is assigned in save before the thread starts, so it is set whenever a
			// message arrives.
			if (pd_upload.isShowing()) {
				pd_upload.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(FeedbackActivity.this, "提交成功");
				finish();
				break;
			case 2:
				PromptManager.showToast(FeedbackActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	private String imgStr = "";

	private void save() {
		if (TextUtils.isEmpty(et.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入意见反馈");
		} 
		else {
			pd_upload = new ProgressDialog(FeedbackActivity.this);
			pd_upload.setMessage("提交中...");
			pd_upload.show();
			new Thread() {

				@Override
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						// An empty string is sent when no id is stored.
						params.put("user_id", sp.getString("id", ""));
						params.put("content", et.getText().toString());
						params.put("terminal_type", 2);

						String jsonStr = NetUtils.sendByClientPost(
								HttpIp.YiJianFanKui, params);
						System.out.println();
						if (TextUtils.isEmpty(jsonStr)) {
							// An empty reply, a ret other than "200" and any exception all send 1,
							// which only closes the dialog.
							handler_save.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							nomalCodeData = gson.fromJson(jsonStr,
									NomalCodeM.class);
							// Success needs both ret "200" and a data code of "0".
							if (nomalCodeData.getRet().equals("200")) {
								if (nomalCodeData.getData().getCode()
										.equals("0")) {
									handler_save.sendEmptyMessage(0);
								} else {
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
