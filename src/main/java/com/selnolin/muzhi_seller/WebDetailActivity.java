/*
 * Loads one item by the id in the launching intent and shows its title and HTML content. getData
 * shows a progress dialog and runs the request on a new thread. That thread parses the JSON into
 * xieYiData and then signals handler_get. handler_get is created on the main thread, so it
 * dismisses the dialog there and either calls showData or shows a toast. showData reads the item
 * the thread stored in xieYiData, so it runs only after a what 0 message.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.selnolin.model.XieYiM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class WebDetailActivity extends BaseActivity {
	
	private ProgressDialog pd_get;
	private XieYiM xieYiData;
	private WebView wv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_detail);
		init();
		
		setOnBackListener();
		getData();
	}
	
	@Override
	public void init() {
		super.init();
		wv = (WebView) findViewById(R.id.wv_web_detail);
	}

	private int ye=0;//请求次数
	/**
	 * Every message dismisses the dialog. 0 is success, 2 shows the server message, and 1 (empty
	 * reply, bad ret or exception) says 网络异常.
	 */
	private Handler handler_get=new Handler(){
		public void handleMessage(android.os.Message msg) {

			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 1:
				PromptManager.showToast(WebDetailActivity.this, "网络异常");
				break;
			case 2:
				PromptManager.showToast(WebDetailActivity.this, (String) msg.obj);
				break;
			}

		}
	};

	private void getData() {
		// The dialog exists before the thread starts, because every handler message dismisses it.
		pd_get=new ProgressDialog(this);
		pd_get.setMessage("提交中...");
		pd_get.show();
		new Thread(){
			public void run() {
				try {
					ye++;
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("id", getIntent().getStringExtra("id"));
					
					// The request posts only the id. A null or empty reply leads to message 1.
					String jsonStr=NetUtils.sendByClientPost(HttpIp.GetPushDetail, hashMap);

					System.out.println();
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					}else{
						Gson gson=new Gson();
						xieYiData=gson.fromJson(jsonStr, XieYiM.class);
						// Success needs both ret "200" and data code "0". Any other code passes
						// the server's msg text through as message 2. A parse failure or a null
						// field throws, which the catch turns into message 1.
						if (xieYiData.getRet().equals("200")) {
							if (xieYiData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
					}else{
						Message msg=Message.obtain();
						msg.what=2;
						msg.obj=xieYiData.getData().getMsg();
						handler_get.sendMessage(msg);
					}
				}else{
					handler_get.sendEmptyMessage(1);
				}
				}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(1);
				}
			}
		}.start();
	}


	private void showData() {
		changeTitle(xieYiData.getData().getInfo().getTitle(), "");
		// The HTML string is loaded directly, with empty base and history URLs and utf-8 encoding.
		wv.loadDataWithBaseURL("", xieYiData.getData().getInfo().getContent(), "text/html", "utf-8", "");
	}
	
}
