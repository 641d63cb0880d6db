/*
 * Fetches service-community data in the background and reports the outcome to the UI thread.
 * getData shows a progress dialog, then a worker thread posts to HttpIp.SheQu with no parameters
 * and parses the reply with Gson into fuWuSheQuData. It then sends handler_get a code: 0 for
 * success, 1 for an empty reply, a bad ret or any exception, and 2 with the server's message. The
 * handler closes the dialog, and only code 2 gives visible feedback, a toast.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnolin.model.FuWuSheQuM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class ProductDetailActivity extends BaseActivity {
	private FuWuSheQuM fuWuSheQuData;
	private ProgressDialog pd_get;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		init();
		
		setOnBackListener();
	}

	public void init() {
		super.init();
	}


	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("提交中...");
		pd_get.show();
		// 联网获取数据
		new Thread() {
			public void run() {
				try {
					String url = HttpIp.SheQu;
					HashMap<String, Object> params = new HashMap<String, Object>();
					String jsonStr = NetUtils.sendByClientPost(url, params);
					System.out.println();
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						fuWuSheQuData = gson.fromJson(jsonStr, FuWuSheQuM.class);
						// Success needs both levels: ret must be "200" and the nested code "0"; a
						// null from either getter throws and ends up as code 1 in the catch.
						if (fuWuSheQuData.getRet().equals("200")) {
							if (fuWuSheQuData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = fuWuSheQuData.getData().getMsg();
								handler_get.sendMessage(msg);
							}
						} else {
							handler_get.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	private Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 2: {
				PromptManager.showToast(ProductDetailActivity.this,
						(String) msg.obj);
			}
				break;
			default:
				break;
			}
		};
	};

}
