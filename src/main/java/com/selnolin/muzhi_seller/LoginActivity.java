/*
 * Logs a seller in by phone number and password, then routes them by the shop application status
 * the server returns. On_login validates the form and posts the MD5-hashed password on a worker
 * thread. The thread reports back through handler_login with a code: 0 for success, 1 for a
 * network or parse failure, and 2 for a server message. Approved sellers have their profile
 * written to the "info" preferences and go to MainActivity. Sellers under review trigger a second
 * request, getTel, whose result reaches handler_tel and opens a call dialog.
 */
package com.selnolin.muzhi_seller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selnolin.model.LoginM;
import com.selnolin.model.NomalCode1M;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.MD5Utils;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {

	private SharedPreferences sp;
	private LoginM loginData;
	private ProgressDialog pd_login;
	private ProgressDialog pd_tel;
	private NomalCode1M nomalCodeData;
	private EditText et_name, et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The same "info" preferences file is the one saveUserInfo fills after an approved login.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		init();
		// The base class's back control is hidden on this screen; a system back press still goes
		// through onBackPressed.
		ivBack.setVisibility(View.INVISIBLE);
		changeTitle("登录", null);
	}

	@Override
	public void init() {
		super.init();

		et_name = (EditText) this.findViewById(R.id.et_login_name);
		et_pwd = (EditText) this.findViewById(R.id.et_login_pwd);
	}

	/**
	 * Click handler shared by the login button and the two text links; any other view id is
	 * ignored.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_denglu:
			On_login();
			break;
		case R.id.tv_login_forget:
			startActivity(new Intent(this, ForgetActivity.class));
			break;
		case R.id.tv_login_signup:
			startActivity(new Intent(this, ZhuCeActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast. The password
	 * length limit of 6 to 12 is measured on the raw text before hashing. pd_login is created
	 * before the thread starts, so handler_login can always dismiss it.
	 */
	public void On_login() {
		if (TextUtils.isEmpty(et_name.getText().toString())) {
			PromptManager.showToast(getApplicationContext(),
					"请输入手机号");
		} else if (!isMobileNO(et_name.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "手机号格式错误");
		} else if (TextUtils.isEmpty(et_pwd.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入密码");
		} else if (et_pwd.getText().toString().length() < 6
				|| et_pwd.getText().toString().length() > 12) {
			PromptManager.showToast(getApplicationContext(), "密码长度应为6～12位");
		} else {
			pd_login = new ProgressDialog(this);
			pd_login.setMessage("登录中...");
			pd_login.show();
			new Thread() {
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("mobile", et_name.getText().toString());
						params.put("password",
								MD5Utils.md5Password(et_pwd.getText().toString()));
						// Sent as a fixed integer with every login request.
						params.put("terminal_type", 2);

						String jsonStr = NetUtils.sendByClientPost(
								HttpIp.DengLu, params);

						// An empty reply, a ret other than "200", or any exception counts as code
						// 1. A ret of "200" with a data code other than "0" passes the server's
						// message to the handler as code 2.
						if (TextUtils.isEmpty(jsonStr)) {
							handler_login.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							// The parsed response is kept in a field because saveUserInfo reads it
							// later, on the UI thread.
							loginData = gson.fromJson(jsonStr, LoginM.class);
							if (loginData.getRet().equals("200")) {
								if (loginData.getData().getCode()
										.equals("0")) {
									handler_login.sendEmptyMessage(0);
								} else {
									Message msg = Message.obtain();
									msg.what = 2;
									msg.obj = loginData.getData().getMsg();
									handler_login.sendMessage(msg);
								}

							} else {
								handler_login.sendEmptyMessage(1);
							}
						}
					} catch (Exception e) {
						handler_login.sendEmptyMessage(1);
					}
				};
			}.start();
		}
	}

	/**
	 * Accepts a 7 or 8 digit number, a 0 plus 2 or 3 digit area code with a hyphen, or an 11 digit
	 * mobile number whose second digit is 3, 4, 5, 7 or 8. For example, "13812345678" matches, but
	 * "12812345678" fails on its second digit.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[34578]\\d{9}))$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread and may touch views and dialogs.
	 */
	private Handler handler_login = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (pd_login.isShowing())
				pd_login.dismiss();

			switch (msg.what) {

			case 0:
				saveUserInfo();
				break;
			case 1:
				PromptManager.showToast(getApplicationContext(), "网络异常");
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(),(String)msg.obj);
				break;
			default:
				break;
			}
		}
	};

	// apply_result: 1 under review, 2 approved, 3 rejected, 4 application not filled in
	private void saveUserInfo() {
		// Only the values "1" to "4" are handled. Any other apply_result leaves the user on this
		// screen with no message.
		if (loginData.getData().getInfo().getShop_info().getApply_result()
				.equals("1")) {
			PromptManager.showToast(getApplicationContext(),
					"正在审核中...");
			getTel();
		} else if (loginData.getData().getInfo().getShop_info()
				.getApply_result().equals("2")) {
			// Every value is taken from the login response, and the shop fields get a "shop_"
			// prefix apart from longitude, latitude and is_auth.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("id", loginData.getData().getInfo().getId());
			editor.putString("user_name", loginData.getData().getInfo()
					.getUser_name());
			editor.putString("real_name", loginData.getData().getInfo()
					.getReal_name());
			editor.putString("nick_name", loginData.getData().getInfo()
					.getNick_name());
			editor.putString("user_pass", loginData.getData().getInfo()
					.getUser_pass());
			editor.putString("mobile", loginData.getData().getInfo()
					.getMobile());
			editor.putString("avatar", loginData.getData().getInfo()
					.getAvatar());
			editor.putString("sex", loginData.getData().getInfo().getSex());
			editor.putString("last_login_time", loginData.getData().getInfo()
					.getLast_login_time());
			editor.putString("user_status", loginData.getData().getInfo()
					.getUser_status());
			editor.putString("score", loginData.getData().getInfo().getScore());
			editor.putString("total_score", loginData.getData().getInfo()
					.getTotal_score());
			editor.putString("account", loginData.getData().getInfo()
					.getAccount());
			editor.putString("user_type", loginData.getData().getInfo()
					.getUser_type());
			editor.putString("province_id", loginData.getData().getInfo()
					.getProvince_id());
			editor.putString("city_id", loginData.getData().getInfo()
					.getCity_id());
			editor.putString("district_id", loginData.getData().getInfo()
					.getDistrict_id());
			editor.putString("community_id", loginData.getData().getInfo()
					.getCommunity_id());
			editor.putString("create_time", loginData.getData().getInfo()
					.getCreate_time());
			editor.putString("token",
					loginData.getData().getInfo().getToken());

			editor.putString("shop_id",
					loginData.getData().getInfo().getShop_info().getId());
			editor.putString("shop_type",
					loginData.getData().getInfo().getShop_info().getShop_type());
			editor.putString(
					"is_weishop",
					loginData.getData().getInfo().getShop_info()
							.getIs_weishop());
			editor.putString("shop_contact_name",
					loginData.getData().getInfo().getShop_info()
							.getContact_name());
			editor.putString("shop_contact_mobile",
					loginData.getData().getInfo().getShop_info()
							.getContact_mobile());
			editor.putString("shop_name",
					loginData.getData().getInfo().getShop_info()
							.getShop_name());
			editor.putString("shop_logo",
					loginData.getData().getInfo().getShop_info().getLogo());
			editor.putString("shop_zhaopai",
					loginData.getData().getInfo().getShop_info()
							.getShop_zhaopai());
			editor.putString("shop_delivery_fee",
					loginData.getData().getInfo().getShop_info()
							.getDelivery_fee());
			editor.putString("shop_free_delivery_amount",
					loginData.getData().getInfo().getShop_info()
							.getFree_delivery_amount());
			editor.putString("shop_status",
					loginData.getData().getInfo().getShop_info().getStatus());
			editor.putString("shop_address",
					loginData.getData().getInfo().getShop_info().getAddress());
			editor.putString("shop_hottel",
					loginData.getData().getInfo().getShop_info().getHotline());
			editor.putString("shop_order_msg",
					loginData.getData().getInfo().getShop_info().getOrder_msg());
			editor.putString("shop_notice",
					loginData.getData().getInfo().getShop_info().getNotice());
			editor.putString("longitude",
					loginData.getData().getInfo().getShop_info().getLongitude());
			editor.putString("latitude",
					loginData.getData().getInfo().getShop_info().getLatitude());
			editor.putString("is_auth", loginData.getData().getInfo()
					.getShop_info().getIs_auth());
			// commit writes synchronously, so the preferences are stored before MainActivity
			// starts and reads them.
			editor.commit();

			startActivity(new Intent(this, MainActivity.class));
			// Finishing removes this screen from the back stack. In the other branches it stays
			// open.
			finish();
		} else if (loginData.getData().getInfo().getShop_info()
				.getApply_result().equals("3")) {
			PromptManager.showToast(getApplicationContext(),
					"未通过审核，请重新申请");
			// This static field carries the user id to ShopTypeActivity for the reapplication
			// flow. Branch "4" stores it the same way.
			Params.Temp_UserId = loginData.getData().getInfo().getId();
			startActivity(new Intent(LoginActivity.this,
					ShopTypeActivity.class));
		} else if (loginData.getData().getInfo().getShop_info()
				.getApply_result().equals("4")) {
			PromptManager.showToast(getApplicationContext(),
					"您尚未填写申请信息，请完善");
			Params.Temp_UserId = loginData.getData().getInfo().getId();
			startActivity(new Intent(LoginActivity.this,
					ShopTypeActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		// Only delegates to the default behaviour, which finishes the activity.
		super.onBackPressed();
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setTitle("")
				.setMessage("")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								try {
									Intent intent = new Intent(Intent.ACTION_CALL,     
											Uri.parse("tel:"));
									startActivity(intent);
									System.out.println();
								} catch (Exception e) {
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	/**
	 * The confirm button dials the number stored in nomalCodeData by getTel, so this dialog is
	 * shown only after handler_tel gets code 0. Any exception while building or starting the call
	 * intent is caught and shows a busy toast.
	 */
	private void showTelDailog() {
		new AlertDialog.Builder(LoginActivity.this)
				.setTitle("温馨提示")
				.setMessage("您的信息正在审核中，请耐心等待！如有疑问,请联系我们")

				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						try {
							Intent intent_call = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:"
											+ nomalCodeData.getData().getInfo()));
							startActivity(intent_call);
						} catch (Exception e) {
							PromptManager.showToast(LoginActivity.this,
									"系统繁忙，请稍后拨打");
						}
					}
				}).show();
	}
	/**
	 * Reached only from the under-review branch of saveUserInfo. It posts the number typed in
	 * et_name and follows the same reply rules as the login thread: empty reply, bad ret or
	 * exception gives 1, a non-zero data code gives 2 with the server message.
	 */
	private void getTel() {
		pd_tel = new ProgressDialog(this);
		pd_tel.setMessage("初始化信息...");
		pd_tel.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("mobile", et_name.getText().toString());

					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.PingTaiTel, params);
					System.out.println(jsonStr);

					if (TextUtils.isEmpty(jsonStr)) {
						handler_tel.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// Kept in a field so the call button in showTelDailog can read the phone
						// number after the handler shows the dialog.
						nomalCodeData = gson.fromJson(jsonStr,
								NomalCode1M.class);
						if (nomalCodeData.getRet().equals("200")) {
							if (nomalCodeData.getData().getCode()
									.equals("0")) {
								handler_tel.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = nomalCodeData.getData().getMsg();
								handler_tel.sendMessage(msg);
							}

						} else {
							handler_tel.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					handler_tel.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/**
	 * Like handler_login, it runs on the UI thread and first closes pd_tel. Code 1 has no case of
	 * its own, so a failure only dismisses the progress dialog without a message.
	 */
	private Handler handler_tel = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (pd_tel.isShowing())
				pd_tel.dismiss();

			switch (msg.what) {

			case 0:
				showTelDailog();
				break;
			case 2:
				PromptManager.showToast(LoginActivity.this,(String)msg.obj);
				break;
			default:
				break;
			}
		};
	};
	
}
