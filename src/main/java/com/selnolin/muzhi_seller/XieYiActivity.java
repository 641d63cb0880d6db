/*
 * Fetches an agreement page from the server on a background thread and shows its title and HTML
 * body. onCreate sets up the WebView, then getData posts terminal_type 2, parses the reply into
 * xieYiData with Gson and signals handler_get. handler_get dismisses the progress dialog and, on
 * success, calls showData on the main thread.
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
import java.util.Map;

public class XieYiActivity extends BaseActivity {

	private ProgressDialog pd_get;
	private XieYiM xieYiData;
	private WebView web_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xie_yi);
		init();
		setOnBackListener();
		getData();
	}

	public void init() {
		super.init();
		web_content = (WebView) findView(R.id.web_content);
	}

	/**
	 * A reply counts as success only when ret is "200" and data.code is "0". Any parse or network
	 * exception is sent as 1, which only closes the dialog.
	 */
	public void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		// The request runs off the main thread. Results reach the UI through handler_get: 0
		// means show, 2 means toast the server message, 1 means failure.
		new Thread() {
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("terminal_type", 2);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.XieYi,
							params);
					System.out.println(jsonStr);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						xieYiData = gson.fromJson(jsonStr, XieYiM.class);
						if (xieYiData.getRet().equals("200")) {
							if (xieYiData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = xieYiData.getData().getMsg();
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

	/**
	 * The handler is created on the main thread, so handleMessage runs there and may touch views.
	 * Message 1 has no case, so it just closes the dialog.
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
				PromptManager
						.showToast(getApplicationContext(), (String) msg.obj);
				break;
			}
		}
	};

	private void showData() {
		try {
			// loadDataWithBaseURL renders the content string as UTF-8 HTML. If the info object is
			// missing, this line throws and the catch leaves the title and page unchanged.
			changeTitle(xieYiData.getData().getInfo().getTitle(), "");
			web_content.loadDataWithBaseURL("", xieYiData.getData().getInfo()
					.getContent(), "text/html", "UTF-8", "");
		} catch (Exception e) {
		}
	}

}
