/*
 * Lists the seller's service items page by page and lets each item be deleted. getData runs on a
 * worker thread: it posts the user id from the "info" preferences and the page number in ye,
 * parses the reply with Gson into shopItemData, and signals handler_get. handler_get calls
 * showData on the main thread, which appends that page to Temp_DataList for the adapter to draw.
 * onResume resets the list and loads page 1, and a pull at the end of the list loads the next
 * page. A confirmed delete runs del on a worker thread, and only a success reply through
 * handler_save clears the list and reloads it from page 1.
 */
package com.selnolin.muzhi_seller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.model.FuWuItemM;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.MD5Utils;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceSettingActivity extends BaseActivity {

	private PullToRefreshListView lv;
	/**
	 * Holds the reply of the request in flight; getData sets it to null first, so showData appends
	 * rows only from a page parsed by that request and never appends the previous page twice.
	 */
	private FuWuItemM shopItemData;
	private NomalCodeM nomalCodeData;
	/**
	 * Created by the first showData call, so it is still null when onResume runs the first time
	 * and must be checked there.
	 */
	private ShangpinGuanliAdapter adapter;
	private SharedPreferences sp;
	private ProgressDialog pd_get ;
	/**
	 * Every outcome (0 success, 1 empty reply, 2 error) redraws the list; on failure nothing new
	 * is appended unless shopItemData was parsed, and ye steps back so that the next pull asks
	 * for the failed page again.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv.onRefreshComplete();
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
		};
	};
	/**
	 * Holds every row loaded so far, with pages in order; the adapter reads this list directly, so
	 * each change on the main thread is followed by notifyDataSetChanged.
	 */
	private List<FuWuItemM.FuWuitemInfo> Temp_DataList = new ArrayList<FuWuItemM.FuWuitemInfo>();
	/**
	 * Last page loaded. getData increments it before sending, and a failure steps it back, so 0
	 * means nothing loaded yet; after two loads ye is 2 and the next pull sends pindex 3.
	 */
	private int ye = 0;
	private ProgressDialog pd_d;
	/**
	 * Only code 0, a confirmed delete, is handled: it resets the list the same way onResume does,
	 * so the deleted row disappears and paging starts again from page 1. Codes 1 and 2 only close
	 * the dialog and keep the list as it is.
	 */
	private Handler handler_save = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_d.isShowing()) {
				pd_d.dismiss();
			}
			switch (msg.what) {
			case 0:
				shopItemData = null;
				Temp_DataList.clear();
				adapter.notifyDataSetChanged();
				ye = 0;
				getData();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_setting);
		init();
		
		// Set after init, which only wires listeners; sp is first read in getData's worker thread,
		// which onResume starts after onCreate returns.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		changeTitle("服务设置", "添加");
		setOnBackListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The first load happens here, not in onCreate. Resetting on every resume also shows items
		// added in AddServiceActivity; the list shows the reset at once, so no row outlives it.
		Temp_DataList.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		ye = 0;
		getData();
	}
	public void init(){
		super.init();
		lv=(PullToRefreshListView) findViewById(R.id.lv_shangpin_fenlei_list);
		// Only pulling up past the last row fires onRefresh; there is no pull-down from the top,
		// because a fresh start comes from onResume.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// ye is not reset here, so this asks for the page after the last one loaded and
				// appends it.
				getData();
			}
		});
		
		tvRight.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceSettingActivity.this, AddServiceActivity.class);
				startActivity(intent);
			}
			
		});
	}
	/**
	 * 获取数据
	 */
	private void getData() {
		shopItemData = null;
		// Only the first page shows a blocking dialog; later pages show the pull indicator, which
		// handler_get closes with onRefreshComplete.
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}
		new Thread() {
			public void run() {
				try {
					String jsonStr = "";
					String pass = MD5Utils.md5Password("123456");
					// ye changes on the worker thread before the request; handler_get steps it
					// back if the request fails.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					// An empty string is sent when no id has been saved.
					params.put("user_id", sp.getString("id", ""));
					params.put("pindex", ye);
					jsonStr = NetUtils.sendByClientPost(HttpIp.FuWuItemList, params);
					// An empty reply gives code 1, and a bad ret or a nonzero inner code gives 2;
					// handler_get treats both the same way and steps ye back.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						shopItemData = gson.fromJson(jsonStr, FuWuItemM.class);
						// Code 0 needs both the outer ret of "200" and the inner data code "0".
						if (shopItemData.getRet().equals("200")) {
							if (shopItemData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = shopItemData.getData().getMsg();
								handler_get.sendMessage(msg);
							}
						} else {
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}

			};
		}.start();
	}
	
	/**
	 * Runs on the main thread from handler_get. Example: if page 2 parses with 10 items after 10
	 * rows are already shown, the list ends with 20 rows. A failed page leaves shopItemData null,
	 * so it adds nothing but still refreshes the view. A null info list makes addAll throw; the
	 * catch absorbs it and the list stays as it was.
	 */
	private void showData() {
		try {
			if(shopItemData != null){
				Temp_DataList.addAll(shopItemData.getData().getInfo());
			}
			if (adapter == null) {
				adapter = new ShangpinGuanliAdapter(ServiceSettingActivity.this);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {

				}
			});
		} catch (Exception e) {

		}
	}

	/*
	 * 适配器
	 */
	public class ShangpinGuanliAdapter extends BaseAdapter {
		private Context context;

		/**
		 * Keeps no rows of its own; the count, the items and the views all come from the outer
		 * Temp_DataList.
		 */
		public ShangpinGuanliAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return Temp_DataList.size();
		}

		@Override
		public Object getItem(int position) {
			return Temp_DataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// A recycled row is reused as it is, but its text and both button listeners are set
			// again on every call, so a reused row acts on its new position.
			if (v == null) {
				v = View.inflate(context, R.layout.fuwuitem_item, null);
			}
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_name.setText(Temp_DataList.get(position).getItem_name());

			Button bt_edit = (Button) v.findViewById(R.id.btn_shangpin_guanli_item_edit);
			Button bt_delete = (Button) v.findViewById(R.id.btn_shangpin_guanli_item_delete);
			
			bt_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});
			bt_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ServiceSettingActivity.this);
					builder.setMessage("是否删除");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The id is read from the row's position in Temp_DataList at
									// the moment the user confirms.
									del(Temp_DataList.get(position).getId());
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();

				}
			});
			return v;
		}

	}
	
	/**
	 * Posts user_id and serveItem_id to the delete endpoint. An empty reply or a ret other than
	 * "200" gives code 1, and a nonzero inner code or any exception gives 2. Only code 0 changes
	 * the list.
	 */
	private void del(final String id) {
		pd_d = new ProgressDialog(ServiceSettingActivity.this);
		pd_d.setMessage("获取数据中...");
		pd_d.show();
		new Thread() {
			public void run() {
				try {
					String jsonStr = "";
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", sp.getString("id", ""));
					params.put("serveItem_id", id);
					jsonStr = NetUtils.sendByClientPost(HttpIp.DelFuWuItem, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						nomalCodeData = gson.fromJson(jsonStr, NomalCodeM.class);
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

}
