/*
 * Shows the seller's products for one class and status as a paged list that loads more when pulled
 * up, with a search header, per-row and select-all checks, and bulk shelve/unshelve and delete.
 * getData posts the page, keyword, class id and status from the launching intent on a worker
 * thread, parses the reply with Gson into shopItemData, and signals handler_get, which calls
 * showData on the main thread to append rows to Temp_DataList, the list ProductListAdapter
 * renders. Selected ids collect in listStr. save and del send them as one comma-separated prod_id
 * and report through handler_save, whose success branch reloads page 1. The intent must carry a
 * "status" extra, which onCreate, init, getData and save all read.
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
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testpic.PublishedActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.model.NomalCodeM;
import com.selnolin.model.ShopProductM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the touch listener of both bottom buttons, so onTouch tells them apart by view id.
 */
public class ManagerListActivity extends BaseActivity implements View.OnTouchListener {
	private PullToRefreshListView lv;
	private ShopProductM shopItemData;
	private ProductListAdapter adapter;
	private CheckBox cb_all;
	private Button bt, bt_ud;
	private ProgressDialog pd_get;
	/**
	 * Created with the activity on the main thread. what 0 means a page loaded, 1 means an empty
	 * reply or a ret other than 200, and 2 means a server message or an exception. It always
	 * closes the dialog and the pull indicator first.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// pd_get is created only for the first page, so later pages reach here holding the
			// earlier dialog, which may already be closed.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv.onRefreshComplete();
			switch (msg.what) {
			case 0:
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
	/**
	 * Rows loaded so far across all pages. The adapter reads this list directly, so each change is
	 * followed by notifyDataSetChanged on the main thread.
	 */
	private List<ShopProductM.ShopProductInfo> Temp_DataList = new ArrayList<ShopProductM.ShopProductInfo>();
	/**
	 * Last page requested. It is 0 before the first request, and getData increments it on the
	 * worker thread, so the first request sends pindex 1. handler_get steps it back when that page
	 * fails.
	 */
	private int ye = 0;
	/** The keyword of the rows shown, which the next pages keep. */
	private String keyword = "";
	/**
	 * Ids of the selected rows, which save() and del() send. showData clears it when page 1 loads.
	 */
	private List<String> listStr = new ArrayList<String>();
	/**
	 * Parsed reply of the last save or del request, written on the worker thread.
	 */
	private NomalCodeM nomalCodeData;
	private ProgressDialog pd_upload;
	/**
	 * Shared by save and del. 0 is success, 2 carries the server message in obj, and 1 only closes
	 * the dialog.
	 */
	private Handler handler_save = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_upload.isShowing()) {
				pd_upload.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(ManagerListActivity.this, "提交成功");
				// Success starts over at page 1 with no keyword, so the list reflects the change.
				// Unchecking cb_all clears listStr through its listener only if it was checked.
				// Otherwise showData clears it when page 1 arrives.
				ye = 0;
				Temp_DataList.clear();
				adapter.notifyDataSetChanged();
				shopItemData = null;
				getData("");
				cb_all.setChecked(false);
				break;
			case 2:
				PromptManager.showToast(ManagerListActivity.this,
						(String) msg.obj);
				break;
			}
		};
	};
	private String imgStr = "";
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_list);
		init();
		// The "id" value stored here is sent as user_id by every request. It is an empty string
		// when the value is absent.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		// Status 1 or 2 gets an empty right title text. Any other status shows the add label that
		// tvRight's handler in init acts on.
		if (getIntent().getStringExtra("status").equals("1")
				|| getIntent().getStringExtra("status").equals("2")) {
			changeTitle(getIntent().getStringExtra("name"), "");
		} else {
			changeTitle(getIntent().getStringExtra("name"), "添加");
		}
		setOnBackListener();
	}

	@Override
	public void init() {
		super.init();
		lv = (PullToRefreshListView) findViewById(R.id.lv_manager_list_list);
		// Only pulling up at the end triggers a load. Each pull fetches the next page with the same
		// keyword.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		// The search box is a list header, so it scrolls with the rows.
		View head = View.inflate(ManagerListActivity.this,
				R.layout.head_search, null);
		final EditText et_search = (EditText) head
				.findViewById(R.id.et_list_search);
		ImageView img_search = (ImageView) head.findViewById(R.id.img_search);

		img_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A search restarts at page 1 and clears the old rows first, so the results are
				// not appended to them.
				ye = 0;
				Temp_DataList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				getData(et_search.getText().toString());
			}
		});

		lv.getRefreshableView().addHeaderView(head);

		cb_all = (CheckBox) findViewById(R.id.cb_manager_list_choice);
		bt = (Button) findViewById(R.id.btn_manager_list_delete);
		bt_ud = (Button) findViewById(R.id.btn_manager_list_ud);
		// Statuses 1 and 3 get the take-off-shelf label and the others get put-on-shelf. save
		// picks state 2 or 1 with the same test.
		if (getIntent().getStringExtra("status").equals("1")
				|| getIntent().getStringExtra("status").equals("3")) {
			bt_ud.setText("下架");
		} else {
			bt_ud.setText("上架");
		}

		// Both buttons act on ACTION_UP in onTouch, not through click listeners.
		bt.setOnTouchListener(this);
		bt_ud.setOnTouchListener(this);

		tvRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ManagerListActivity.this,
						PublishedActivity.class);
				// Marks the publish screen's mode as addproduct. The edit action in getView sets
				// editproduct instead. Class id and name are passed only when the intent has an
				// id.
				Params.ImgsType = "addproduct";
				if (getIntent().getStringExtra("id") != null) {
					intent.putExtra("class_id", getIntent()
							.getStringExtra("id"));
					intent.putExtra("class_name", getIntent().getStringExtra(
							"name"));
				}
				startActivity(intent);
			}
		});
		// A pull requests the page after ye with the keyword of the rows shown.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				shopItemData = null;
				getData(keyword);
			}
		});

		// Rebuilds listStr from scratch. Checking marks every loaded row and adds each id.
		// Unchecking marks every row off and leaves listStr empty. Rows loaded later start
		// unchecked either way.
		cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				listStr.clear();
				if (arg1 == true) {
					if (Temp_DataList.size() > 0) {
						for (int i = 0; i < Temp_DataList.size(); i++) {
							Temp_DataList.get(i).setIscheck(1);
							listStr.add(Temp_DataList.get(i).getId());
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					if (Temp_DataList.size() > 0) {
						for (int i = 0; i < Temp_DataList.size(); i++) {
							Temp_DataList.get(i).setIscheck(0);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen, for example from the publish screen, reloads page 1 with no
		// keyword, which drops any search, rows and selection shown.
		ye = 0;
		Temp_DataList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getData("");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.getBackground().setAlpha(220);
			break;
		case MotionEvent.ACTION_UP:
			v.getBackground().setAlpha(255);
			switch (v.getId()) {
			case R.id.btn_manager_list_delete:
				del();
				break;
			case R.id.btn_manager_list_ud:
				save();
				break;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			v.getBackground().setAlpha(255);
			break;
		}
		return false;
	}

	/**
	 * Requests page ye+1 on a new thread and reports through handler_get. Example: after onResume
	 * ye is 0, so the dialog shows, the thread raises ye to 1 and posts pindex 1. Each later pull
	 * posts 2, 3 and so on.
	 */
	private void getData(final String keyStr) {
		shopItemData = null;
		keyword = keyStr;
		// Only the first page shows the blocking dialog. Later pages show just the pull indicator.
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}

		new Thread() {
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					String url = HttpIp.ShopProductList;
					params.put("user_id", sp.getString("id", ""));
					params.put("pindex", ye);
					// class_id and keyword are added only when present. Status 3 is sent as status
					// 1, and every other status is sent as given.
					if (getIntent().getStringExtra("id") != null) {
						params.put("class_id", getIntent().getStringExtra("id"));
					}
					if (!TextUtils.isEmpty(keyStr)) {
						params.put("keyword", keyStr);
					}
					if (getIntent().getStringExtra("status").equals("3")) {
						params.put("status", 1);
					} else {
						params.put("status", getIntent()
								.getStringExtra("status"));
					}
					String jsonStr = NetUtils.sendByClientPost(url, params);
					// An empty reply sends what 1. A thrown parse or null error reaches the catch
					// and sends what 2.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
						return;
					}
					Gson gson = new Gson();
					shopItemData = gson.fromJson(jsonStr, ShopProductM.class);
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
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	/**
	 * Runs on the main thread from handler_get. It appends the rows of shopItemData to
	 * Temp_DataList and creates the adapter on first use. Any exception while reading the reply is
	 * caught, so the rows already shown stay.
	 */
	private void showData() {
		try {
			// ye is 1 only for a fresh first page, so the selection is dropped along with the rows
			// it referred to.
			if (ye == 1) {
				listStr.clear();
			}
			if (shopItemData != null) {
				// New rows start unchecked. Rows loaded earlier keep their flag and their ids in
				// listStr.
				for (int i = 0; i < shopItemData.getData().getInfo().size(); i++) {
					shopItemData.getData().getInfo().get(i).setIscheck(0);
				}
				Temp_DataList.addAll(shopItemData.getData().getInfo());
			}
			if (adapter == null) {
				adapter = new ProductListAdapter(this);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Sends every selected id to the shelve endpoint in one request and reports through
	 * handler_save. Nothing is sent when listStr is empty, which also keeps the trim below from
	 * running on an empty string.
	 */
	private void save() {
		if (listStr.size() == 0) {
			PromptManager.showToast(getApplicationContext(), "请选择商品");
		} else {
			pd_upload = new ProgressDialog(this);
			pd_upload.setMessage("提交中...");
			pd_upload.show();

			new Thread() {
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						String url = HttpIp.ShangXiaJia;
						params.put("user_id", sp.getString("id", ""));

						// Example: ids 12 and 15 build "12,15,", and the substring drops the final
						// comma to give "12,15".
						String str = "";
						for (int i = 0; i < listStr.size(); i++) {
							str += listStr.get(i) + ",";
						}
						str = str.substring(0, str.length() - 1);
						params.put("prod_id", str);
						// Statuses 1 and 3 send state 2 and the others send state 1, matching the
						// button label set in init.
						if (getIntent().getStringExtra("status").equals("1")
								|| getIntent().getStringExtra("status").equals(
										"3")) {
							params.put("state", "2");
						} else {
							params.put("state", "1");
						}

						String jsonStr = NetUtils
								.sendByClientPost(url, params);
						System.out.println();
						if (TextUtils.isEmpty(jsonStr)) {
							handler_save.sendEmptyMessage(1);
							return;
						}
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
					} catch (Exception e) {
						// Any exception reports what 1, so the dialog closes with no toast.
						handler_save.sendEmptyMessage(1);
					}
				};
			}.start();
		}
	}

	/**
	 * Same flow as save, but against the delete endpoint and without a state field. A row's delete
	 * button also calls it, with listStr holding only that row's id.
	 */
	private void del() {
		if (listStr.size() == 0) {
			PromptManager.showToast(getApplicationContext(), "请选择商品");
		} else {
			pd_upload = new ProgressDialog(this);
			pd_upload.setMessage("提交中...");
			pd_upload.show();

			new Thread() {
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						String url = HttpIp.DelShangPin;
						params.put("user_id", sp.getString("id", ""));

						String str = "";
						for (int i = 0; i < listStr.size(); i++) {
							str += listStr.get(i) + ",";
						}
						str = str.substring(0, str.length() - 1);
						params.put("prod_id", str);

						String jsonStr = NetUtils
								.sendByClientPost(url, params);
						System.out.println();
						if (TextUtils.isEmpty(jsonStr)) {
							handler_save.sendEmptyMessage(1);
							return;
						}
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
					} catch (Exception e) {
						handler_save.sendEmptyMessage(1);
					}
				};
			}.start();
		}
	}

	/**
	 * Renders Temp_DataList by index. Toggling a row's check image writes to the activity's
	 * listStr.
	 */
	public class ProductListAdapter extends BaseAdapter {
		private Context context;
		private ImageLoader mImageLoader;

		public ProductListAdapter(Context context) {
			super();
			this.context = context;
			mImageLoader = new ImageLoader(ManagerListActivity.this);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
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
			// Recycled rows have no view holder, so every field, the image and each listener is
			// set again below for the current position.
			if (v == null) {
				v = View.inflate(context,
						R.layout.item_manager_list_list, null);
			}

			TextView tv_kucun = (TextView) v
					.findViewById(R.id.tv_managet_list_item_kucun);
			TextView tv_name = (TextView) v
					.findViewById(R.id.tv_managet_list_item_name);
			TextView tv_count = (TextView) v
					.findViewById(R.id.tv_managet_list_item_count);
			TextView tv_date = (TextView) v
					.findViewById(R.id.tv_managet_list_item_date);
			TextView tv_price = (TextView) v
					.findViewById(R.id.tv_managet_list_item_price);
			TextView tv_edit = (TextView) v
					.findViewById(R.id.tv_managet_list_item_edit);
			TextView tv_delete = (TextView) v
					.findViewById(R.id.tv_managet_list_item_delete);
			ImageView iv_img = (ImageView) v
					.findViewById(R.id.iv_managet_list_item_img);

			iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final ImageView cb = (ImageView) v
					.findViewById(R.id.cb_managet_list_item_xuanze);

			tv_name.setText(Temp_DataList.get(position).getProd_name());
			tv_count.setText(Temp_DataList.get(position).getSales());
			// Keeps the text before the first space. A value without a space is shown whole.
			tv_date.setText(Temp_DataList.get(position).getCreate_time()
					.split(" ")[0]);
			tv_kucun.setText(Temp_DataList.get(position).getInventory());
			// Joins price and unit with a yuan-per sign between them.
			tv_price.setText(Temp_DataList.get(position).getPrice() + "元/"
					+ Temp_DataList.get(position).getUnit());
			// Only the first image is shown. Products without images show none.
			if (Temp_DataList.get(position).getImgs().size() > 0) {
				mImageLoader.DisplayImage(Temp_DataList.get(position).getImgs()
						.get(0), iv_img, false);
			} else {
				iv_img.setImageDrawable(null);
			}

			// choose_02 shows a checked row and choose_01 an unchecked one.
			if (Temp_DataList.get(position).getIscheck() == 1) {
				cb.setImageResource(R.drawable.choose_02);
			} else {
				cb.setImageResource(R.drawable.choose_01);
			}

			// Updates the row's flag and listStr together and swaps the image in place without
			// notifying the adapter. remove takes the id by value and drops its first equal entry.
			cb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (Temp_DataList.get(position).getIscheck() == 1) {
						cb.setImageResource(R.drawable.choose_01);
						Temp_DataList.get(position).setIscheck(0);
						listStr.remove(Temp_DataList.get(position).getId());
					} else {
						cb.setImageResource(R.drawable.choose_02);
						Temp_DataList.get(position).setIscheck(1);
						listStr.add(Temp_DataList.get(position).getId());
					}
				}
			});

			// Asks for confirmation first. On confirm, the selection is replaced by this row's id
			// alone before del runs.
			tv_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ManagerListActivity.this);
					builder.setMessage("是否删除");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							listStr.clear();
							listStr.add(Temp_DataList.get(position).getId());
							del();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});

			// Passes the row to the publish screen through static Params fields rather than intent
			// extras. The sleep blocks the main thread for 500 ms before the launch.
			tv_edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Params.Temp_ShopProduct = Temp_DataList.get(position);
					Intent intent = new Intent(ManagerListActivity.this,
							PublishedActivity.class);
					Params.ImgsType = "editproduct";
					Params.classId = Temp_DataList.get(position).getClass_id();
					Params.className = Temp_DataList.get(position)
							.getClass_name();
					Params.DanWei = Temp_DataList.get(position).getUnit();
					SystemClock.sleep(500);
					startActivity(intent);
				}
			});

			return v;
		}
	}
}
