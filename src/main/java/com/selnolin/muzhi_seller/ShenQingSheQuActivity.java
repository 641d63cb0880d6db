/*
 * Sends one text entry to the server, either as a request to open a community or as a new shop
 * service type, depending on Params.Temp_sqandlx. onCreate sets the title and hint for that mode.
 * The right title button calls save, which posts on a worker thread and reports a result code to
 * handler_save on the main thread. The mode, the fallback user id and the region ids are all read
 * from static Params fields.
 */
package com.selnolin.muzhi_seller;

import android.annotation.SuppressLint;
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
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class ShenQingSheQuActivity extends BaseActivity {

	private EditText et_name; 

	private ProgressDialog pd_upload; // 上传
	private SharedPreferences sp;
	private NomalCodeM nomalCodeData;
	private String imgStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shen_qing_she_qu);

		sp = getSharedPreferences("info", MODE_PRIVATE);
		

		this.init();
		
		setOnBackListener();
		// Any value other than "sq" selects the shop type mode, which keeps the hint set in the
		// layout.
		if (Params.Temp_sqandlx.equals("sq")) { //申请社区页面
			changeTitle("选择想要认证的小区", "申请开通");
			et_name.setHint("请输入申请开通社区");
		} else {
			changeTitle("申请商铺类型", "申请类别");
		}
	}

	public void init() {
		super.init();
	
		et_name = (EditText) findView(R.id.et_name);

		tvRight.setOnClickListener(new View.OnClickListener() {   //保存

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	
	private void save() {
		// An empty entry only shows a toast; no request is sent and no dialog opens.
		if (TextUtils.isEmpty( et_name.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请选择完整数据");
		} else {
			pd_upload = new ProgressDialog(this);
			pd_upload.setMessage("提交中...");
			pd_upload.show();
			new Thread() {
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						// The stored login id is used first; when it is empty, Params.Temp_UserId
						// is sent instead.
						if (sp.getString("id","").equals("")) {
							params.put("user_id", Params.Temp_UserId); //用户ID串
						}else{
							params.put("user_id", sp.getString("id",""));
						}
						String url ="";
						if (Params.Temp_sqandlx.equals("sq")) { //申请社区页面
							url=HttpIp.ShengQingSheQu;
							// Province, city and district ids come from Params; only the community
							// name is typed on this screen.
							params.put("province", Params.SQ_Temp_ShengId);
							params.put("city", Params.SQ_Temp_ShiId);
							params.put("district", Params.SQ_Temp_QuId);
					    	params.put("community_name", et_name.getText().toString());

						}else{
							url=HttpIp.ShangJiaTypeAdd;
					    	params.put("serve_type_name", et_name.getText().toString());
						}
						String jsonStr = NetUtils.sendByClientPost(url, params);
						System.out.println();
						if (TextUtils.isEmpty(jsonStr)) {
							handler_save.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							nomalCodeData = gson.fromJson(jsonStr,NomalCodeM.class);
							// Success needs ret "200" and inner code "0". Any other inner code
							// sends 2 with the server message, and an empty reply, a different ret
							// or any exception sends 1.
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

	@SuppressLint("HandlerLeak")
	private Handler handler_save = new Handler() {
		// Code 0 shows a toast and closes the screen, and code 2 shows the server message. Code 1
		// only closes the dialog, so the user stays on the screen and can submit again.
		public void handleMessage(Message msg) {
			if (pd_upload.isShowing()) {
				pd_upload.dismiss();
			}

			switch (msg.what) {
			case 0:
				PromptManager.showToast(ShenQingSheQuActivity.this, "提交成功");
				finish();
				break;
			case 2:
				PromptManager.showToast(ShenQingSheQuActivity.this, (String)msg.obj);
				break;
			}
		};
	};
}
