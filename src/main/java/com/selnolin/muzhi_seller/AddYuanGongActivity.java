/*
 * Screen for adding a staff member. The title bar's right action validates the name and phone
 * fields. save() then shows a progress dialog and, on a background thread, posts staff_name,
 * staff_mobile and the user id stored in the "info" preferences. The JSON reply is parsed into
 * NomalCodeM and reported to handler_save as a what code, so dialog dismissal, toasts and finish()
 * run on the main thread.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加员工
 */
public class AddYuanGongActivity extends BaseActivity {

	private SharedPreferences sp;
	private EditText et_name, et_tel;// 姓名 手机
	private ProgressDialog pd_upload;
	/**
	 * Result codes from save()'s thread: 0 means ret "200" and data code "0", so it toasts and
	 * closes the screen. 1 covers an empty reply, a non-200 ret or any exception, and only
	 * dismisses the dialog. 2 carries the server's rejection text in msg.obj.
	 */
	private Handler handler_save = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_upload.isShowing())
				pd_upload.dismiss();
			switch (msg.what) {
			case 0:
				PromptManager.showToast(AddYuanGongActivity.this, "提交成功");
				finish();
				break;
			case 1:
				break;
			case 2:
				PromptManager.showToast(AddYuanGongActivity.this,
						(String) msg.obj);
				break;
			}
		}
	};
	private NomalCodeM nomalCodeData;
	private Button btn_wenzi;
	private String imgStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_yuan_gong);
		init();
		// sp is read only inside save()'s thread, which starts after a click, so assigning it
		// after init() still comes before any use.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		changeTitle("添加新员工","添加");
		setOnBackListener();
	}

	@Override
	public void init() {
		super.init();
		et_name = (EditText) findViewById(R.id.et_add_yuangong_name);
		et_tel = (EditText) findViewById(R.id.et_add_yuangong_tel);
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The format check runs first and an empty phone fails the pattern, so the
				// incomplete-data toast is reached only when the phone is valid and the name is
				// empty.
				if (!isMobileNO(et_tel.getText().toString())) {
					PromptManager.showToast(getApplicationContext(), "手机号格式错误");
				} else if (TextUtils.isEmpty(et_name.getText().toString())
						|| TextUtils.isEmpty(et_tel.getText().toString())) {
					PromptManager
							.showToast(getApplicationContext(), "请输入完整数据");
				} else {
					save();
				}
			}
		});
	}

	/**
	 * 提交
	 */
	private void save() {
		if (TextUtils.isEmpty(et_name.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入姓名");
		} else if (TextUtils.isEmpty(et_tel.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入手机号");
		} else {
			pd_upload = new ProgressDialog(this);
			pd_upload.setMessage("提交中...");
			pd_upload.show();

			new Thread() {

				@Override
				public void run() {
					try {
						String url = HttpIp.AddPeiSongMan;
						// Both text values are trimmed before sending. The user id falls back to
						// an empty string when no "id" is stored.
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("staff_name", et_name.getText().toString()
								.trim());
						params.put("staff_mobile", et_tel.getText().toString()
								.trim());
						params.put("user_id", sp.getString("id", ""));
						String jsonStr = NetUtils.sendByClientPost(url, params);
						System.out.println();
						if (TextUtils.isEmpty(jsonStr)) {// 数据为空
							handler_save.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							nomalCodeData = gson.fromJson(jsonStr,
									NomalCodeM.class);
							// Success needs both levels: the transport-level ret must be "200" and
							// the business-level data code must be "0".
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

	/**
	 * Accepts a 7–8 digit number, a landline such as 021-12345678 (0, two or three digits, dash,
	 * 7–8 digits), or 11 digits starting 13/14/15/17/18, e.g. 13812345678. matches() requires the
	 * whole string to fit.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[34578]\\d{9}))$");
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}
}
