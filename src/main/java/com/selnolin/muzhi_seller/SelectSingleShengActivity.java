/*
 * Loads a list of regions on a background thread and shows their names; a tap returns the tapped
 * entry and closes. Subclasses change only title(), url() and putParams(), which the shared load
 * reads, so each picker keeps the same request, parsing and result handling. The worker thread
 * parses the reply into cityData and reports through handler_get on the main thread: 0 fills the
 * list, 2 shows the server's message, and 1 (no reply, a non-200 ret or any exception) only closes
 * the progress dialog.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selnolin.model.CityM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks one province; the city and district pickers extend it with their own list. The pick goes
 * back in the extras "name" and "id"; Back returns no data.
 */
public class SelectSingleShengActivity extends BaseActivity {

	private ListView lv_city;
	private ProgressDialog pd_get;
	private CityM cityData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_sheng);
		init();
		changeTitle(title(), null);
		setOnBackListener();
		getData();
	}

	@Override
	public void init() {
		super.init();
		findView(R.id.friends_myletterlistview).setVisibility(View.GONE);
		lv_city = (ListView) findView(R.id.lv_city);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes cityData's info list, the same list the adapter's names were
				// built from in the same order, so the tapped name maps to its own id.
				intent.putExtra("name", cityData.getData().getInfo().get(position).getName());
				intent.putExtra("id", cityData.getData().getInfo().get(position).getId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	protected String title() {
		return "选择省份";
	}

	protected String url() {
		return HttpIp.Sheng;
	}

	/** The parent's id that the list needs, if any. */
	protected void putParams(HashMap<String, Object> params) {
	}

	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中..");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					putParams(params);
					String jsonStr = NetUtils.sendByClientPost(url(), params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						// cityData is written on the worker thread and read only after handler_get
						// receives 0 on the main thread, so the list and the tap handler see the
						// parsed reply.
						cityData = new Gson().fromJson(jsonStr, CityM.class);
						if (cityData.getRet().equals("200")) {
							if (cityData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = cityData.getData().getMsg();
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
		public void handleMessage(Message msg) {
			// Every outcome first closes the progress dialog; on 1 nothing else happens, so the
			// list stays empty and the user can only go back.
			if (pd_get.isShowing())
				pd_get.dismiss();
			switch (msg.what) {
			case 0:
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < cityData.getData().getInfo().size(); i++)
					names.add(cityData.getData().getInfo().get(i).getName());
				lv_city.setAdapter(new ArrayAdapter<String>(SelectSingleShengActivity.this,
						android.R.layout.simple_list_item_1, names));
				break;
			case 2:
				PromptManager.showToast(SelectSingleShengActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
