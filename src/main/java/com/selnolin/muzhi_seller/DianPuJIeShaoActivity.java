/*
 * Loads and edits the shop introduction through one endpoint, ShangJiaJieShao, told apart by a
 * "type" parameter: 2 fetches the current summary and 1 saves a new one. onCreate calls get() as
 * soon as the views exist, to fill the box. The submit button calls save. Both run on worker
 * threads and parse replies into the shared dianPuJieShaoData field. Failures from either one go
 * through handler_save, while a successful load updates the view directly with runOnUiThread.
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
import com.selnolin.model.DianPuJieShaoM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class DianPuJIeShaoActivity extends BaseActivity {

	private EditText et_content;
	private DianPuJieShaoM dianPuJieShaoData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dian_pu_jie_shao);
		sp = getSharedPreferences("info", MODE_PRIVATE);
		// init must run before get() is called, because get's success path writes into et_content.
		init();
		changeTitle("添加店铺介绍", "提交");
		setOnBackListener();
		get();
	}

	@Override
	public void init(){
		super.init();
		et_content= (EditText) findView(R.id.et_content);
		tvRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}
	
	private void save(){
		// Only an empty box is blocked; the rest of the validation is left to the server.
		if (TextUtils.isEmpty(et_content.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入内容");
		} else {
			pd_upload = new ProgressDialog(this);
			pd_upload.setMessage("提交中...");
			pd_upload.show();
			new Thread(){
				@Override
				public void run() {
					try {
						String url = HttpIp.ShangJiaJieShao;
						HashMap<String,Object> params = new HashMap<>();
						params.put("user_id",sp.getString("id",""));
						// Type 1 asks the endpoint to store the summary sent with it.
						params.put("type",1);
						params.put("summary",et_content.getText().toString());
						String jsonStr = NetUtils.sendByClientPost(url,params);
						System.out.println();
						if (TextUtils.isEmpty(jsonStr)) {
							handler_save.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							dianPuJieShaoData = gson.fromJson(jsonStr, DianPuJieShaoM.class);
							// Success needs ret "200" and inner code "0". Other inner codes
							// forward the server's msg as code 2; anything else becomes code 1.
							if (dianPuJieShaoData.getRet().equals("200")) {
								if(dianPuJieShaoData.getData().getCode().equals("0")){
									handler_save.sendEmptyMessage(0);
								}else{
									Message msg = Message.obtain();
									msg.what = 2;
									msg.obj = dianPuJieShaoData.getData().getMsg();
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
	 * pd_get is created by get() during onCreate. pd_upload exists only after the first save.
	 */
	private ProgressDialog pd_upload,pd_get;
	private SharedPreferences sp;
	private Handler handler_save = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// get() reports its failures here too, before any upload dialog exists, so its own
			// dialog is closed as well
			if (pd_upload != null && pd_upload.isShowing()) {
				pd_upload.dismiss();
			}
			// No null check is needed here. get() assigns pd_get on the UI thread during onCreate,
			// before its worker starts, and before any message can be sent.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
				// Only save sends code 0; a successful load never passes through this handler.
				case 0:
					PromptManager.showToast(DianPuJIeShaoActivity.this,"提交成功");
					finish();
					break;
				case 1:
					// Code 1 covers failures from both loading and saving, so the same
					// network-error toast appears in either case.
					PromptManager.showToast(DianPuJIeShaoActivity.this, "网络异常");
					break;
				case 2:
					PromptManager.showToast(DianPuJIeShaoActivity.this, (String) msg.obj);
					break;
			}
		}

		;
	};
	private void get() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			@Override
			public void run() {
				try {
					String url = HttpIp.ShangJiaJieShao;
					HashMap<String,Object> params = new HashMap<>();
					params.put("user_id",sp.getString("id",""));
					// Type 2 asks the endpoint for the stored summary, returned in
					// data.info.summary.
					params.put("type",2);
					String jsonStr = NetUtils.sendByClientPost(url,params);
					System.out.println();
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						dianPuJieShaoData = gson.fromJson(jsonStr, DianPuJieShaoM.class);
						if (dianPuJieShaoData.getRet().equals("200")) {
							if(dianPuJieShaoData.getData().getCode().equals("0")){
								// A successful load skips the handler. It closes pd_get itself on
								// the UI thread and writes the summary into the box.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (pd_get.isShowing()) {
											pd_get.dismiss();
										}
										et_content.setText(dianPuJieShaoData.getData().getInfo().getSummary());
									}
								});
							}else{
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = dianPuJieShaoData.getData().getMsg();
								handler_save.sendMessage(msg);
							}
						} else {
							// A bad ret while loading goes through handler_save, which closes
							// pd_get and shows the network-error toast.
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
