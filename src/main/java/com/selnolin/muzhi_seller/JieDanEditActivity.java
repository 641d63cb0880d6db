/*
 * Lets the seller edit and save the order-taking message, posting it to the server and keeping a
 * local copy. init fills the field from the "info" preferences and makes the title's right button
 * call save. save refuses blank text, then shows a progress dialog and posts on a background
 * thread. The thread reports back through handler_save with code 0 for success, 1 for any network
 * or parse failure, or 2 with the server's message, and the handler closes the dialog and acts on
 * that code.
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
import android.widget.EditText;

import com.google.gson.Gson;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class JieDanEditActivity extends BaseActivity {
	private EditText et_conten;
	private NomalCodeM nomalCodeData;
	private SharedPreferences sp;
	private ProgressDialog pd_upload;
	private String  imgStr = "";
	/**
	 * Created in a field initializer while the activity is built, so its messages run on that
	 * thread and may touch views and the dialog.
	 */
	private Handler handler_save=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for every result.
			if (pd_upload.isShowing()) 
				pd_upload.dismiss();
			switch (msg.what) {
			case 0:
				PromptManager.showToast(JieDanEditActivity.this, "提交成功");
				SharedPreferences.Editor editor = sp.edit();
				// The copy kept locally is the field's text read now, untrimmed, while the server
				// got the trimmed text.
				editor.putString("shop_order_msg", et_conten.getText().toString());
				editor.commit();
				finish();
				break;
			case 1:
				PromptManager.showToast(JieDanEditActivity.this, "网络异常");
				break;
			case 2:
				PromptManager.showToast(JieDanEditActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jie_dan_edit);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		init();
		changeTitle("接单信息设置","保存");
		setOnBackListener();
	}
	
	@Override
	public void init() {
		super.init();
		et_conten = (EditText) findViewById(R.id.et_jiedan_edit_content);
		// Shows the last successfully saved message, or an empty field if none was saved.
		et_conten.setText(sp.getString("shop_order_msg", ""));
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

	}
	private void save() {
		// The check sees the text trimmed as it is sent, so input of only spaces is refused.
		if (TextUtils.isEmpty(et_conten.getText().toString().trim())) {
			PromptManager.showToast(getApplicationContext(), "请输入接单信息");
		}else {
			pd_upload = new ProgressDialog(JieDanEditActivity.this);
			pd_upload.setMessage("提交中...");
			pd_upload.show();
			new Thread() {
				public void run() {
					try {
						String url = HttpIp.XiuGaiJieDanXinXi;
						HashMap<String, Object> map = new HashMap<>();
						map.put("order_msg", et_conten.getText().toString()
								.trim());
						// The user id comes from the same preferences file and is sent as an empty
						// string if absent.
						map.put("user_id", sp.getString("id", ""));
						String postResult = NetUtils.sendByClientPost(url, map);
						System.out.println();
						if (TextUtils.isEmpty(postResult)) {
							handler_save.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							nomalCodeData = gson.fromJson(postResult,NomalCodeM.class);
							// Success needs both ret "200" and data code "0"; any other ret is
							// treated like a network error, and a null field here throws and lands
							// in the catch as code 1.
							if (nomalCodeData.getRet().equals("200")) { 
								if (nomalCodeData.getData().getCode().equals("0")) {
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
				};
			}.start();
		}

	}

}
