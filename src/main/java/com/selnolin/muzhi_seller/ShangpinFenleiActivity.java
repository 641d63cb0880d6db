/*
 * Shows the seller's product categories in a list that loads more pages from the server when
 * pulled up from the end, and lets each row be opened, renamed or deleted. getData posts the user
 * id and a page number on a worker thread, parses the reply with Gson into shopItemData and
 * signals handler_get on the main thread, which calls showData to append that page to
 * Temp_DataList. The adapter reads Temp_DataList directly, so the view changes only when that list
 * is cleared or appended and the adapter is then notified. onResume and a successful delete both
 * clear the list, reset ye to 0 and reload from the first page.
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
import com.selnolin.model.NomalCodeM;
import com.selnolin.model.ProductFenLeiM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShangpinFenleiActivity extends BaseActivity { 

	private PullToRefreshListView lv;
	private ShangpinGuanliAdapter adapter;
	private ProductFenLeiM shopItemData; // 商品分类数据
	/**
	 * pd_get is created only when a first page is requested, and pd_d on each delete; each handler
	 * dismisses its own dialog, so that dialog must already exist when the handler runs.
	 */
	private ProgressDialog pd_get,pd_d;
	/**
	 * Codes: 0 means the page loaded; 1 means an empty reply or a ret other than 200; 2 means an
	 * inner code other than 0 or a thrown exception. Every code still calls showData and ends the
	 * refresh animation.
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
				showData();
				break;
			case 2:
				showData();
				break;

			}
			// A page that did not load is requested again on the next pull.
			if (msg.what != 0) {
				ye--;
			}
		};
	};
	private SharedPreferences sp;
	private NomalCodeM nomalCodeData; // 删除分类后返回的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangpin_fenlei);

		this.init();

		sp = getSharedPreferences("info", MODE_PRIVATE);
		changeTitle("商品分类管理", "添加");

		setOnBackListener();
	}
	@Override
	protected void onResume() {
		// Runs on first show and on each return from the add, edit or item screens, so the list is
		// rebuilt from page 1 and changes made there appear.
		super.onResume();
		//刷新数据
		Temp_DataList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		ye=0;
		getData();
	}

	public void init() {
		super.init();

		lv = (PullToRefreshListView) findViewById(R.id.lv_shangpin_fenlei_list);
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// List上拉加载,默认两者都可
		
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		
		tvRight.setOnClickListener(new View.OnClickListener() { 
			//添加分类
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ShangpinFenleiActivity.this,AddFenleiActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	
	private void getData() {
		// Cleared first so that a request which never parses leaves showData nothing to append.
		shopItemData = null;
		// Only the first page shows the blocking dialog; later pages show only the pull-to-refresh
		// footer.
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}
		new Thread() {
			public void run() {
				try {
					// ye holds the last requested page. After a reset to 0, the first request
					// sends pindex 1, the next sends 2, and so on; handler_get steps it back when
					// a page fails.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", sp.getString("id", ""));
					params.put("pindex",ye);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.ShopProductFenLei, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						shopItemData = gson.fromJson(jsonStr,ProductFenLeiM.class);
						// Success needs both ret "200" and an inner code "0"; a non-zero inner
						// code sends 2 with the server message in msg.obj.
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
							handler_get.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	/**
	 * Backing list for the adapter. It grows by one page per load and is emptied only by onResume
	 * or a successful delete.
	 */
	private List<ProductFenLeiM.ProductFenLeiInfo> Temp_DataList = new ArrayList<ProductFenLeiM.ProductFenLeiInfo>();
	private int ye = 0;
	/**
	 * Appends the current page if there is one, then creates and attaches the adapter on the first
	 * call or notifies it on later calls. Any exception, such as a reply without an info list, is
	 * swallowed, so the list keeps the rows it already had.
	 */
	private void showData() {
		try {
			if (shopItemData!=null) {
			    Temp_DataList.addAll(shopItemData.getData().getInfo());	
			}
		
			if (adapter == null) {
				adapter = new ShangpinGuanliAdapter(this);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			
			// Set again on every call; the listener reads Temp_DataList at click time, so it
			// always sees the current rows.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent=new Intent(ShangpinFenleiActivity.this, ManagerListActivity.class);
					// The click position here is one higher than the list index: tapping position
					// 1 opens entry 0. Status "3" is sent together with the category's name and
					// id.
					intent.putExtra("name",Temp_DataList.get(position-1).getClass_name());
					intent.putExtra("id",Temp_DataList.get(position-1).getId());
					intent.putExtra("status","3");
					startActivity(intent);
				}
			});
			
		} catch (Exception e) {
		}
	}

	/**
	 * An inner class, so it reads the activity's Temp_DataList without keeping a copy. Row count
	 * and row contents follow the list at the moment the ListView asks for them.
	 */
	public class ShangpinGuanliAdapter extends BaseAdapter {

		private Context context;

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

			// Child views are inflated and looked up only when no recycled row is given; a
			// recycled row brings its ViewHolder as its tag.
			if (v == null) {
				v = View.inflate(context,R.layout.item_shangpin_guanli_list, null);
				ViewHolder vh = new ViewHolder();
				vh.tv_name = (TextView) v.findViewById(R.id.tv_shangpin_guanli_item_name);
				vh.tv_count = (TextView) v.findViewById(R.id.tv_shangpin_guanli_item_count);
				vh.bt_edit = (Button) v.findViewById(R.id.btn_shangpin_guanli_item_edit);
				vh.bt_delete= (Button) v.findViewById(R.id.btn_shangpin_guanli_item_delete);
				v.setTag(vh);
			}

			final ViewHolder vh = (ViewHolder) v.getTag();

			// Text and listeners are set on every call, because a recycled row may have shown
			// another position.
			vh.tv_name.setText(Temp_DataList.get(position).getClass_name());
			vh.tv_count.setText(Temp_DataList.get(position).getProd_count());

			// 编辑修改分类名称
			vh.bt_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(ShangpinFenleiActivity.this,AddFenleiActivity.class); 
					// These extras set this call apart from the add button in the title, which
					// opens the same screen without them.
					intent.putExtra("type","edit");
					intent.putExtra("name",Temp_DataList.get(position).getClass_name());
					intent.putExtra("id",Temp_DataList.get(position).getId());
					startActivity(intent);
				}
			});

			// 删除分类
			vh.bt_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					AlertDialog.Builder builder = new AlertDialog.Builder(ShangpinFenleiActivity.this);
					builder.setTitle("确定删除该分类？");
					builder.setMessage("删除后，改分类下所有的商品将会被删除");

					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									dialog.dismiss();

									// The id is read when the user confirms, from the position
									// this row was last bound to.
									del(Temp_DataList.get(position).getId());

								}
							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});

			return v;
		}

		class ViewHolder {
			TextView tv_name,tv_count; // 分类名称、商品数量
			Button bt_edit,bt_delete;
		}

	}
	/**
	 * Posts user_id and class_id on a worker thread and reports to handler_save with the same
	 * 0/1/2 codes that getData uses.
	 */
	private void del(final String id) {
		pd_d = new ProgressDialog(this);
		pd_d.setMessage("获取数据中...");
		pd_d.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", sp.getString("id", ""));
					params.put("class_id", id);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.DelProductFenLei, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						nomalCodeData = gson.fromJson(jsonStr,NomalCodeM.class);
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
			};
		}.start();
	}
	private Handler handler_save = new Handler() {
		public void handleMessage(Message msg) {
			// Only code 0 acts: it empties the list and reloads from page 1, so the deleted
			// category disappears. On any other code the dialog closes and the list stays as it
			// is.
			if (pd_d.isShowing()) {
				pd_d.dismiss();
			}

			switch (msg.what) {
			case 0:	
				shopItemData=null;
				Temp_DataList.clear();
				adapter.notifyDataSetChanged();
				ye=0;
				getData();
				break;
			}
		};
	};

}
