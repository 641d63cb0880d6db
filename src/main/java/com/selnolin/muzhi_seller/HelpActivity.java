/*
 * Loads the help-centre page and shows it as HTML in a WebView. getData posts terminal_type 2 on a
 * background thread, parses the reply into BangZhuM and reports to handler_get: 0 for success, 2
 * with the server message when code is not "0", and 1 for an empty reply, a ret other than "200"
 * or any exception. The handler always closes the progress dialog first. bangZhuData is written on
 * the worker thread before the message is sent, and showData then reads it on the main thread.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.selnolin.model.BangZhuM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class HelpActivity extends BaseActivity {
	
	private WebView wv;
	
	private BangZhuM bangZhuData;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		init();
		changeTitle("帮助中心", null);
		setOnBackListener();
		
		getData();
	}
	
	private ProgressDialog pd_get;
	
	public void getData() { 
		pd_get = new ProgressDialog(HelpActivity.this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>(); 
					params.put("terminal_type", 2);
					
					String jsonStr = NetUtils.sendByClientPost(HttpIp.BangZhu, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// Kept in a field so that showData, which the handler calls later, can
						// read the parsed content.
						bangZhuData = gson.fromJson(jsonStr, BangZhuM.class);
						if (bangZhuData.getRet().equals("200")) {
							if (bangZhuData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = bangZhuData.getData().getMsg();
								handler_get.sendMessage(msg);
							}
						} else {
							handler_get.sendEmptyMessage(1);  
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(1);   
				}
			};
		}.start();
	}
	
	/**
	 * Code 1 only closes the dialog, so the page stays blank and no message is shown.
	 */
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();	
			}
			
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
				break;
			}
		};
	};
	
	private void showData() {
		// The HTML string from the server is loaded directly as UTF-8 text rather than fetched
		// from a URL.
		wv.loadDataWithBaseURL("", 
				bangZhuData.getData().getInfo().getContent(), 
				"text/html",
			    "utf-8", 
			    "");
	}
	
	public void init(){
		// The parent's init runs first, before changeTitle and setOnBackListener are called in
		// onCreate.
		super.init();
		
		wv = (WebView) findViewById(R.id.wv_help_centre);
	}
}
