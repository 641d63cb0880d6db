/*
 * Withdrawal screen for the seller. init() wires the views and loads merchant info (balance,
 * minimum amount, mobile) through getData(). getV() requests an SMS code for the shown mobile and
 * keeps the returned code in vStr. submit() checks the amount against the loaded minimum and
 * balance, and the typed code against vStr, before posting the withdrawal. Each network call runs
 * on its own Thread, stores its parsed model in a field and sends its own Handler 0, 1 or 2; that
 * Handler dismisses the call's dialog on the main thread. A 120-second countdown on the code
 * button starts only after a code is sent.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.GetVM;
import com.selnolin.model.NomalCodeM;
import com.selnolin.model.ShangJiaXinXiM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplyCashActivity extends BaseActivity {

	private GetVM getVData;
	private Button bt_yzm;
	private EditText et_applycash_tel, et_applycash_yzm,
			et_applycash_account, et_applycash_jine;
	private RadioButton rb_applycash_check_1, rb_applycash_check_2;
	private TextView tv_applycash_yue;
	private SharedPreferences sp;
	private ProgressDialog pd_v, pd_submit, pd_get;
	private NomalCodeM nomalCodeData;
	private ShangJiaXinXiM shangjiaXinXiData;
	/**
	 * Seconds left before the code button is usable again. It is reset to 120 on reaching 0, so
	 * the next send starts a full countdown.
	 */
	private int timer = 120;
	private Handler handler_time = new Handler();
	/**
	 * Each run decrements first, then either stops or reposts itself after 1000 ms. The first tick
	 * therefore shows "119秒后继续". When the count hits 0, the button is made clickable again with
	 * its normal background and no further post is made.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			timer--;
			if (timer == 0) {
				bt_yzm.setClickable(true);
				bt_yzm.setText("获取验证码");
				bt_yzm.setBackgroundResource(R.drawable.huoqu_btn);
				timer = 120;
			} else {
				handler_time.postDelayed(this, 1000);
				bt_yzm.setText(timer + "秒后继续");
				bt_yzm.setClickable(false);
				bt_yzm.setBackgroundResource(R.drawable.fu_btn_02);
			}
		}
	};
	/**
	 * Shared result convention: 0 is success, 1 is an empty reply, non-200 ret or exception (shown
	 * as a network error), and 2 carries the server's message in msg.obj. For 0, the balance and
	 * mobile come from shangjiaXinXiData, which the thread assigns before sending.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing())
				pd_get.dismiss();
			switch (msg.what) {
			case 0:
				tv_applycash_yue.setText(shangjiaXinXiData.getData().getInfo()
						.getAccount());
				et_applycash_tel.setText(shangjiaXinXiData.getData().getInfo()
						.getMobile());
				break;
			case 1:
				PromptManager.showToast(ApplyCashActivity.this, "网络异常");
				break;
			case 2:
				PromptManager.showToast(ApplyCashActivity.this,
						(String) msg.obj);
				break;
			}
		}
	};
	/**
	 * Counts getData and submit thread runs. getData shows its dialog only while this is still 0,
	 * i.e. on the first load.
	 */
	private int ye = 0;
	private Handler handler_v = new Handler() {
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
				PromptManager.showToast(getApplicationContext(),
						(String) msg.obj);
				break;
			}
		}
	};
	/**
	 * Verification code returned by the server. It stays empty until getV succeeds. Because an
	 * empty typed code is rejected earlier in submit(), any typed code fails the comparison until
	 * one arrives.
	 */
	private String vStr = "";
	private Handler handler_submit = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_submit.isShowing())
				pd_submit.dismiss();
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "提现成功，请耐心等待平台为您转账");
				finish();
				break;
			case 1:
				PromptManager.showToast(ApplyCashActivity.this, "网络异常");
				break;
			case 2:
				PromptManager.showToast(ApplyCashActivity.this,
						(String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_cash);
		// Assigned before init() because init() ends with getData(), whose thread reads the stored
		// user id.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		init();
		changeTitle("申请提现","提现明细");
		setOnBackListener();
	}

	@Override
	public void init() {
		super.init();
		tv_applycash_yue = (TextView) findView(R.id.tv_applycash_yue);
		et_applycash_tel = (EditText) findView(R.id.et_applycash_tel);
		et_applycash_yzm = (EditText) findView(R.id.et_applycash_yzm);
		et_applycash_account = (EditText) findView(R.id.et_applycash_account);
		et_applycash_jine = (EditText) findView(R.id.et_applycash_jine);
		rb_applycash_check_1 = (RadioButton) findView(R.id.rb_applycash_check_1);
		rb_applycash_check_2 = (RadioButton) findView(R.id.rb_applycash_check_2);
		bt_yzm = (Button) findViewById(R.id.btn_applycash_yzm);
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ApplyCashActivity.this, CashMingxiActivity.class);
				startActivity(intent);				
			}
		});
		// Dims the button background to alpha 220 while pressed and restores 255 on release or
		// cancel. Returning false lets the normal click still be delivered.
		bt_yzm.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					arg0.getBackground().setAlpha(220);// 点击
					break;
				case MotionEvent.ACTION_UP:
					arg0.getBackground().setAlpha(255);
					break;
				case MotionEvent.ACTION_CANCEL:
					arg0.getBackground().setAlpha(255);
					break;
				}
				return false;
			}
		});
		getData();
	}

	/**
	 * Dispatches by view id to the code request or the withdrawal submit.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.btn_applycash_yzm:// 获取验证码
			getV();
			break;
		case R.id.btn_applycash_submit:// 提交
			submit();
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}
		new Thread() {

			@Override
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params1 = new HashMap<String, Object>();
					params1.put("user_id", sp.getString("id", ""));
					String jsonStr1 = NetUtils.sendByClientPost(
							HttpIp.HuoQuShangJiaInfo, params1);
					if (!TextUtils.isEmpty(jsonStr1)) {
						Gson gson = new Gson();
						shangjiaXinXiData = gson.fromJson(jsonStr1,
								ShangJiaXinXiM.class);
						if (shangjiaXinXiData.getRet().equals("200")) {// 获取成功
							if (shangjiaXinXiData.getData().getCode()
									.equals("0")) {// 请求成功
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = shangjiaXinXiData.getData().getMsg();
								handler_get.sendMessage(msg);
							}
						} else {
							handler_get.sendEmptyMessage(1);
						}
					} else {
						handler_get.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * Matches 11 digits: 13 plus any digit, 15 plus a digit other than 4, or 18 plus 0 or 5–9,
	 * followed by eight more digits. For example, 15012345678 passes and 15412345678 does not.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();

	}

	/**
	 * 获取验证码
	 */
	public void getV() {
		pd_v = new ProgressDialog(this);
		pd_v.setMessage("发送验证码中...");
		pd_v.show();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Sends whatever mobile the field currently holds, which getData prefills,
					// together with type 2.
					params.put("mobile", et_applycash_tel.getText().toString());
					params.put("type", 2);
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.GetYanZhengMa, params);
					if (TextUtils.isEmpty(jsonStr)) {// 数据为空
						handler_v.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						getVData = gson.fromJson(jsonStr, GetVM.class);
						if (getVData.getRet().equals("200")) {// 获取成功
							if (getVData.getData().getCode().equals("0")) {// 请求成功
								// Kept for the local comparison in submit(). The handler then
								// starts the countdown.
								vStr = getVData.getData().getInfo().getVerify_code();
								handler_v.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = getVData.getData().getMsg();
								handler_v.sendMessage(msg);
							}
						} else {
							handler_v.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					handler_v.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	private void submit() {
		if (TextUtils.isEmpty(et_applycash_account.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入账号");
		} else if (TextUtils.isEmpty(et_applycash_jine.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入金额");
		} else if (!et_applycash_jine.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
			PromptManager.showToast(getApplicationContext(), "金额格式错误");
		} else if (shangjiaXinXiData == null || shangjiaXinXiData.getData() == null
				|| shangjiaXinXiData.getData().getInfo() == null) {
			PromptManager.showToast(getApplicationContext(), "获取数据失败，请稍后重试");
		} else if (Float
				.valueOf(et_applycash_jine.getText().toString()) < Float
				.valueOf(shangjiaXinXiData.getData().getInfo()
						.getLeast_amount())) {
			PromptManager.showToast(getApplicationContext(), "提现金额最小位"
					+ shangjiaXinXiData.getData().getInfo().getLeast_amount());
		} else if (Float
				.valueOf(et_applycash_jine.getText().toString()) > Float
				.valueOf(shangjiaXinXiData.getData().getInfo().getAccount())) {
			PromptManager.showToast(getApplicationContext(), "超出余额，请重输");
		} else if (TextUtils.isEmpty(et_applycash_yzm.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入验证码");
		} else if (!vStr.equals(et_applycash_yzm.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "验证码错误");
		} else {
			pd_submit = new ProgressDialog(this);
			pd_submit.setMessage("提交中...");
			pd_submit.show();
			new Thread() {

				@Override
				public void run() {
					try {
						ye++;
						HashMap<String, Object> params1 = new HashMap<String, Object>();
						params1.put("user_id", sp.getString("id", ""));
						// account_type is 1 when the first radio button is checked, otherwise 2.
						if (rb_applycash_check_1.isChecked()) {
							params1.put("account_type", 1);
						} else {
							params1.put("account_type", 2);
						}
						params1.put("account", et_applycash_account.getText()
								.toString());
						params1.put("amount", et_applycash_jine.getText()
								.toString());
						String jsonStr1 = NetUtils.sendByClientPost(
								HttpIp.TiXian, params1);
						if (!TextUtils.isEmpty(jsonStr1)) {
							Gson gson = new Gson();
							nomalCodeData = gson.fromJson(jsonStr1,
									NomalCodeM.class);
							// Same two-level check as the other calls: ret "200" and data code "0"
							// lead to the success toast and closing the screen.
							if (nomalCodeData.getRet().equals("200")) {// 获取成功
								if (nomalCodeData.getData().getCode().equals("0")) {// 请求成功
									handler_submit.sendEmptyMessage(0);
								} else {
									Message msg = Message.obtain();
									msg.what = 2;
									msg.obj = nomalCodeData.getData().getMsg();
									handler_submit.sendMessage(msg);
								}
							} else {
								handler_submit.sendEmptyMessage(1);
							}
						} else {
							handler_submit.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						handler_submit.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}
}
