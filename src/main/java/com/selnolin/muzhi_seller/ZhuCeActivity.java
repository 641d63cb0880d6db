/*
 * Runs a seller sign-up screen. The user enters a phone number, requests an SMS code, then submits
 * the number, password and code to register. Both requests run on a background thread that posts
 * form parameters, parses the JSON reply with Gson and reports back through its own Handler. The
 * codes are 0 for success, 1 for a network error or a non-200 reply, and 2 for a server message
 * carried in obj. getV stores the returned code in vStr, and On_Reg compares the typed code
 * against it, so a code request must succeed before registration can pass.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.GetVM;
import com.selnolin.model.RegM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.MD5Utils;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhuCeActivity extends BaseActivity {

	private EditText et_name, et_tzm, et_pwd;
	private CheckBox cb_xieyi;
	private Button btn_zhuce_yzm;
	private TextView tv_xieyi;

	// 验证码倒计时相关参数
	private int timer = 120;
	private Handler handler_time = new Handler();
	/**
	 * Each run lowers timer by one and reschedules itself a second later. From 119 down to 1 the
	 * button is locked and shows the remaining seconds. At 0 it is unlocked and relabelled, and
	 * timer returns to 120 so the next request counts from the start again. The first tick comes
	 * one second after handler_v posts it, so the button stays clickable for that first second.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			timer--;
			if (timer == 0) {
				btn_zhuce_yzm.setClickable(true);
				btn_zhuce_yzm.setBackgroundResource(R.drawable.huoqu_btn);
				btn_zhuce_yzm.setText("获取验证码");
				timer = 120;
			} else {
				handler_time.postDelayed(this, 1000);
				btn_zhuce_yzm.setText(timer + "秒后继续");
				btn_zhuce_yzm.setClickable(false);
				btn_zhuce_yzm.setBackgroundResource(R.drawable.fu_btn_02);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhu_ce);
		init();
		changeTitle("注册账号", null);
		setOnBackListener();
	}

	@Override
	public void init() {
		super.init();

		et_name = (EditText) findViewById(R.id.et_zhuce_account);
		et_tzm = (EditText) findViewById(R.id.et_zhuce_yzm);
		et_pwd = (EditText) findViewById(R.id.et_zhuce_pwd);
		cb_xieyi = (CheckBox) findViewById(R.id.cb_zhuce_xiexi);
		btn_zhuce_yzm = (Button) findView(R.id.btn_zhuce_yzm);
		tv_xieyi = (TextView) findView(R.id.tv_xieyi);

		tv_xieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ZhuCeActivity.this, XieYiActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Dispatches by view id: the sign-up button goes to On_Reg and the code button goes to getV,
	 * and any other id is ignored.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zhuce_signup:
			On_Reg();
			break;
		case R.id.btn_zhuce_yzm:
			getV();
			break;
		}
	}

	/**
	 * Accepts a 7–8 digit number, an area code of 0 plus 2–3 digits, a dash and 7–8 digits, or 11
	 * digits starting with 1 and then one of 3, 4, 5, 7, 8. For example "13812345678" passes and
	 * "12812345678" fails.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[34578]\\d{9}))$");
		Matcher m = p.matcher(mobiles);
		return m.matches(); // 调用相应方法，判断所得到的字符串是否与给出的正则表达式相匹配
	}

	private ProgressDialog pd_v;
	private GetVM getVData;
	/**
	 * Always dismisses the progress dialog first. Only code 0 starts the resend countdown, so a
	 * failed request leaves the button usable.
	 */
	private Handler handler_v = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd_v.isShowing())
				pd_v.dismiss();

			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "验证码发送成功，请查看手机短信");
				handler_time.postDelayed(runnable, 1000);
				break;

			case 1:
				PromptManager.showToast(getApplicationContext(), "网络异常");
				break;

			case 2:
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
				break;
			}
		}

	};

	/**
	 * Empty until a code request succeeds. Because On_Reg rejects an empty typed code earlier, no
	 * typed code can match before then.
	 */
	private String vStr = "";

	/**
	 * Checks that the number is present and well formed before showing the dialog, so pd_v exists
	 * whenever handler_v later runs.
	 */
	public void getV() {
		if (TextUtils.isEmpty(et_name.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入手机号");
		} else if (!isMobileNO(et_name.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "手机号格式错误");
		} else {
			pd_v = new ProgressDialog(this);
			pd_v.setMessage("发送验证码中...");
			pd_v.show();

			new Thread() {

				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("mobile", et_name.getText().toString());
						params.put("type", 1);
						params.put("terminal_type", 2);
						String jsonStr = NetUtils.sendByClientPost(
								HttpIp.GetYanZhengMa, params);
						if (TextUtils.isEmpty(jsonStr)) {
							handler_v.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							getVData = gson.fromJson(jsonStr, GetVM.class);
							
							// Success needs both ret "200" and code "0". A different code shows
							// the server's msg, while a different ret is reported as a network
							// error.
							if (getVData.getRet().equals("200")) {
								if (getVData.getData().getCode().equals("0")) {
									vStr = getVData.getData().getInfo().getVerify_code();
									handler_v.sendEmptyMessage(0);
								} else {
									Message msg = Message.obtain();
									msg.what = 2 ;	
									msg.obj = getVData.getData().getMsg();
									handler_v.sendMessage(msg);
								}
								
							} else {
								handler_v.sendEmptyMessage(1);
							}
						}
					} catch (Exception e) {
						// Any exception, including a parse failure or a missing data field, is
						// reported as code 1.
						handler_v.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}

	private ProgressDialog pd_reg;
	private RegM regData;
	private Handler handler_reg = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd_reg.isShowing())
				pd_reg.dismiss();

			switch (msg.what) {
			case 0:
				// Keeps the new account id in the shared Params for the shop setup screen that
				// follows.
				Params.Temp_UserId = regData.getData().getInfo().getId();
				
				PromptManager.showToast(getApplicationContext(), "请继续完成店铺设置，然后提交审核");
				
				// finish only marks this screen to close, so the startActivity call that follows
				// still launches ShopTypeActivity.
				finish();
				startActivity(new Intent(ZhuCeActivity.this, ShopTypeActivity.class));
				
				break;

			case 1:
				PromptManager.showToast(getApplicationContext(), "网络异常");
				break;

			case 2:
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
				break;
			}
		}

	};

	/**
	 * Validates the fields in order and stops at the first failure: phone present, phone format,
	 * password present, password length, code present, code matches vStr, agreement checked. Only
	 * then does it start the request.
	 */
	public void On_Reg() {
		if (TextUtils.isEmpty(et_name.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入手机号");
		} else if (!isMobileNO(et_name.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "手机号格式错误");
		} else if (TextUtils.isEmpty(et_pwd.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入密码");
		} else if (et_pwd.getText().toString().length() < 6
				|| et_pwd.getText().toString().length() > 12) {
			PromptManager.showToast(getApplicationContext(), "密码长度应为6～12位");
		} else if (TextUtils.isEmpty(et_tzm.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入验证码");
		} else if(!vStr.equals(et_tzm.getText().toString())){
			PromptManager.showToast(getApplicationContext(), "验证码错误");
		} else if (!cb_xieyi.isChecked()) {
			PromptManager.showToast(getApplicationContext(), "尚未同意《拇指社区用户使用协议》");
		} else {
			pd_reg = new ProgressDialog(this);
			pd_reg.setMessage("注册中...");
			pd_reg.show();

			new Thread() {

				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("mobile", et_name.getText().toString());
						// The 6–12 length rule applies to the plain text. Only the MD5Utils hash
						// is sent.
						params.put("password",MD5Utils.md5Password(et_pwd.getText().toString()));
						params.put("terminal_type", 2);
						String jsonStr = NetUtils.sendByClientPost(
								HttpIp.ZhuCe, params);
						if (TextUtils.isEmpty(jsonStr)) {
							handler_reg.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							regData = gson.fromJson(jsonStr, RegM.class);
							
							if (regData.getRet().equals("200")) {
								if (regData.getData().getCode().equals("0")) {
									handler_reg.sendEmptyMessage(0);
								} else {
									Message msg = Message.obtain();
									msg.what = 2 ;	
									msg.obj = regData.getData().getMsg();
									handler_reg.sendMessage(msg);
								}
							} else {
								handler_reg.sendEmptyMessage(1);
							}
						}
					} catch (Exception e) {
						handler_reg.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}
}
