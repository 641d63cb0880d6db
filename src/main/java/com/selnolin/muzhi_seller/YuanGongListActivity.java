/*
 * Lists a shop's delivery staff page by page and lets the user swipe a row to delete it. When
 * opened with an order_no extra, it returns the tapped staff id to the caller. onResume resets the
 * page counter ye and the Temp_DataList rows, then getData fetches page ye on a worker thread and
 * handler_get appends the result through showData; onLoadMore fetches the next page. del posts the
 * removal, and on success handler_save reloads from page 1. ye and peiSongManData are written both
 * by the worker threads and by the main-thread handlers.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.google.gson.Gson;
import com.selnolin.model.NomalCodeM;
import com.selnolin.model.PeiSongManM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.NetUtils;
import com.selnolin.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YuanGongListActivity extends BaseActivity implements
		PullToRefreshSwipeMenuListView.IXListViewListener {

	private ProgressDialog pd_get, pd_d;
	private SharedPreferences sp;

	private NomalCodeM nomalCodeData;
	private PeiSongManM peiSongManData;
	private JiLuAdapter adapter;
	private PullToRefreshSwipeMenuListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuan_gong_list);
		init();
		// The "info" preferences supply the stored id, which is sent as user_id on every request.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		changeTitle("配送员工管理", "添加");
		setOnBackListener();
	}

	public void init() {
		super.init();
		lv = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_yuangong_list);
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YuanGongListActivity.this,
						AddYuanGongActivity.class);
				startActivity(intent);
			}
		});

		// Only loading more is enabled. Pull-to-refresh is off, so onRefresh stays empty and new
		// pages come from onLoadMore.
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);

		// Each row gets a single 90dp red delete button, which is why the click listener below
		// handles only index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				deleteItem.setWidth(CommonUtil.dip2px(YuanGongListActivity.this,
						90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		lv.setMenuCreator(creator);

		lv.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// position indexes Temp_DataList directly, and del reloads the list once the
					// server confirms the delete.
					del(Temp_DataList.get(position).getId());
					break;
				}
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking happens only when the caller passed order_no; otherwise taps do nothing.
				// The caller receives result code 101 with starff_id and the same order_no. arg2 -
				// 1 shifts the tapped row down by one, so row 1 maps to element 0.
				if (getIntent().getStringExtra("order_no") != null) {
					Intent intent = new Intent();
					intent.putExtra("starff_id", Temp_DataList.get(arg2 - 1)
							.getId());
					intent.putExtra("order_no",
							getIntent().getStringExtra("order_no"));
					setResult(101, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen, such as back from AddYuanGongActivity, restarts from page 1
		// with an empty list; the earlier reply is dropped so a failed reload adds nothing.
		Temp_DataList.clear();
		peiSongManData = null;
		ye = 0;
		getData();
	}

	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {
			public void run() {
				try {
					// ye goes up before the request, so the first call sends pindex 1. A failed
					// request steps it back in handler_get, so the next load asks for that page again.
					ye++;
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("pindex", ye);
					params.put("user_id", sp.getString("id", ""));
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.PeiSongManList, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						peiSongManData = gson
								.fromJson(jsonStr, PeiSongManM.class);
						if (peiSongManData.getRet().equals("200")) {
							if (peiSongManData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = peiSongManData.getData().getMsg();
								handler_get.sendMessage(msg);
							}
						} else {
							handler_get.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					// Exceptions, including a reply whose ret or data is missing, are sent as 2
					// here, unlike the empty reply sent as 1. handler_get treats both codes the
					// same way.
					handler_get.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			// Every outcome, whether 0, 1 or 2, ends the load-more spinner and runs showData.
			// showData appends whatever peiSongManData holds.
			lv.stopLoadMore();
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 1:
				ye--;
				showData();
				break;
			case 2:
				ye--;
				showData();
				break;
			}
		}
	};

	/**
	 * Holds the rows of every loaded page in order. JiLuAdapter reads this list directly, and
	 * showData appends to it on the main thread before notifying the adapter.
	 */
	private List<PeiSongManM.PeiSongManInfo> Temp_DataList = new ArrayList<PeiSongManM.PeiSongManInfo>();
	/**
	 * Holds the last page number requested. 0 means nothing is loaded yet, so the next getData
	 * asks for page 1.
	 */
	private int ye = 0;

	private void showData() {
		try {
			// peiSongManData is null after onResume, onLoadMore or a delete reset until a reply
			// parses, so a failed request appends nothing. For example, page 2 with 10 rows on top
			// of page 1's 10 gives 20 rows.
			if (peiSongManData != null) {
				Temp_DataList.addAll(peiSongManData.getData().getInfo());
			}
			// The adapter is created on the first call and only notified after that. If getInfo()
			// returns null, addAll throws and the catch skips the adapter update.
			if (adapter == null) {
				adapter = new JiLuAdapter();
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows each staff member's name and mobile. getItem and getItemId return null and 0, so the
	 * click listeners read Temp_DataList by position instead.
	 */
	private class JiLuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_DataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Recycled rows are reused, and only their text is rewritten.
			if (convertView == null) {
				convertView = LayoutInflater.from(YuanGongListActivity.this)
						.inflate(R.layout.yuangong_item, null);
			}
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			TextView tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);

			tv_name.setText("姓名："
					+ Temp_DataList.get(position).getName());
			tv_tel.setText("电话：" + Temp_DataList.get(position).getMobile());

			return convertView;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Clearing peiSongManData stops a failed page from re-appending the previous page's rows.
		peiSongManData = null;
		getData();
	}

	/**
	 * Runs the request on a worker thread and reports to handler_save with the same 0, 1 and 2
	 * codes as getData. Only 0 does more than close pd_d.
	 */
	private void del(final String id) {
		pd_d = new ProgressDialog(this);
		pd_d.setMessage("删除数据中...");
		pd_d.show();

		new Thread() {
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", sp.getString("id", ""));
					params.put("staff_id", id);
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.DelPeiSongMan, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						nomalCodeData = gson.fromJson(jsonStr,
								NomalCodeM.class);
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
					handler_save.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	private Handler handler_save = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_d.isShowing()) {
				pd_d.dismiss();
			}
			switch (msg.what) {
			case 0:
				// After a confirmed delete, the list restarts from page 1, the same reset onResume
				// performs, so the removed staff member no longer appears.
				peiSongManData = null;
				Temp_DataList.clear();
				ye = 0;
				getData();
				break;
			}
		}
	};
}
