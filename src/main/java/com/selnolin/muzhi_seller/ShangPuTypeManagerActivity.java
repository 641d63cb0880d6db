/*
 * Shows the seller's shop types as a checklist and submits the chosen one. Each resume fetches the
 * list for the stored user id on a background thread, and handler_get hands the parsed reply to
 * showData on the main thread. showData rebuilds listStr from items marked "1" and attaches a new
 * adapter. Checkbox changes edit both the items' selected flags and listStr, and save posts
 * listStr joined by commas, closing the activity on success. Both threads report by message code:
 * 0 success, 2 a server message to toast, 1 failure, which only dismisses the dialog.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.FuWuSheQu2M;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShangPuTypeManagerActivity extends BaseActivity {
	
	private ProgressDialog pd_get;
	private SharedPreferences sp;
	/**
	 * Latest list reply. The adapter reads and changes its items' selected flags in place, so it
	 * must be set before an adapter is attached.
	 */
	private FuWuSheQu2M fuWuSheQuData;
	private ListView lv_shequ;
	private SheQuAdapter adapter;
	private int ye = 0;
	private TextView tv_shengqing;
	
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// pd_get is created in getData before the thread starts, so it is never null here.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				fuWuSheQuData = (FuWuSheQu2M) msg.obj;
				showData();
				break;
			case 2:
				PromptManager.showToast(ShangPuTypeManagerActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ids of the currently selected items, kept in step with the selected flags by showData and
	 * the checkbox listener; save sends its contents.
	 */
	private List<String> listStr = new ArrayList<String>();
	private NomalCodeM nomalCodeData;
	private ProgressDialog pd_upload;
	private Handler handler_save = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_upload.isShowing()) {
				pd_upload.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(ShangPuTypeManagerActivity.this,"提交成功");
				finish();
				break;
			case 2:
				PromptManager.showToast(ShangPuTypeManagerActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};


	private String url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shang_pu_type_manager);
		// The "id" entry here is the user id posted by both requests; if it is missing, an empty
		// string is sent.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		init();
		setOnBackListener();
		changeTitle("商铺类别管理", "");

		listStr.clear();
	}
	
	public void init() {
		super.init();
		
		lv_shequ = (ListView) findView(R.id.lv_shequ);
		
		
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(ShangPuTypeManagerActivity.this, AddFuWuSheQuActivity.class);
				startActivity(intent);
			}
		});
		
		tv_shengqing = (TextView) findView(R.id.tv_shengqing);
		tv_shengqing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(ShangPuTypeManagerActivity.this, ShenQingSheQuActivity.class);
				// A shared static value set before the launch, so the started screen can read it.
				Params.Temp_sqandlx = "lx";
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume means returning from the add or apply screens shows an
		// up-to-date list.
		ye = 0;
		getData();
	}
	
	private void getData() {
		// A new dialog is made per request, and handler_get dismisses whichever one is current.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					ye = ye + 1;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", sp.getString("id", ""));
					String jsonStr = NetUtils.sendByClientPost(HttpIp.ShangJiaTypeManager, params);
					System.out.println();
					// An empty reply, a ret other than "200", or any exception all send code 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// Only a good reply replaces fuWuSheQuData, on the main thread where the
						// attached adapter reads it.
						FuWuSheQu2M data = gson.fromJson(jsonStr, FuWuSheQu2M.class);
						// Success needs both ret "200" and code "0"; ret "200" with another code
						// toasts the server's message instead.
						if (data.getRet().equals("200")) {
							if (data.getData().getCode().equals("0")) {
								handler_get.sendMessage(handler_get.obtainMessage(0, data));
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = data.getData().getMsg();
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
	
	private void showData() {
		try {
			
			// Cleared first, so a refetch on resume does not append the same ids again.
			listStr.clear();
			for (int i = 0; i < fuWuSheQuData.getData().getInfo().size(); i++) {
				if (fuWuSheQuData.getData().getInfo().get(i).getSelected().equals("1")) {
					listStr.add(fuWuSheQuData.getData().getInfo().get(i).getId());
				}
			}
			
			
			adapter = new SheQuAdapter();
			lv_shequ.setAdapter(adapter);
		} catch (Exception e) {
		}
	}
	
	private void save() {
		pd_upload = new ProgressDialog(this);
		pd_upload.setMessage("提交中...");
		pd_upload.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// For example, ids "3" and "7" give "3,7,", trimmed to "3,7"; an empty list
					// sends "".
					String str = "";
					if (listStr.size() > 0) {
						for (int i = 0; i < listStr.size(); i++) {
							str = str + listStr.get(i) + ",";
						}
						str = str.substring(0, str.length() - 1);
					} 
					params.put("serve_type", str);
					params.put("user_id", sp.getString("id", ""));
					String jsonStr = NetUtils.sendByClientPost(HttpIp.ShangJiaTypeNotyfy, params);
					System.out.println();
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// A reply with ret "200" and code "0" sends code 0, which toasts and
						// closes the screen.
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
					handler_save.sendEmptyMessage(1);
				}
			};
		}.start();
	}
	
	public void On_Submit(View v) {
		// Posts the current selection; the screen stays open unless the server answers with
		// success.
		save();
	}
		
	
	private class SheQuAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return fuWuSheQuData.getData().getInfo().size();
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
		public View getView(final int position, View arg1, ViewGroup arg2) {
			// A fresh view is inflated on each call, so its checkbox carries no earlier listener.
			// setChecked runs before the listener is attached, so binding a row does not fire it.
			View view = LayoutInflater.from(ShangPuTypeManagerActivity.this).inflate(R.layout.fuwushequ_item, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(fuWuSheQuData.getData().getInfo().get(position).getClass_name());
			
			CheckBox ck_is = (CheckBox) view.findViewById(R.id.ck_is);
			if (fuWuSheQuData.getData().getInfo().get(position).getSelected().equals("1")) {
				ck_is.setChecked(true);
			} else {
				ck_is.setChecked(false);
			}
			
			// Only one type can be selected at a time
			ck_is.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
					if (ischeck) {
						// For example, with item 0 selected, checking item 2 sets every flag to
						// "0", sets item 2 to "1" and leaves listStr as [item 2's id].
						listStr.clear();
						listStr.add(fuWuSheQuData.getData().getInfo().get(position).getId());
						
						for (int i = 0; i < fuWuSheQuData.getData().getInfo().size(); i++) {
							fuWuSheQuData.getData().getInfo().get(i).setSelected("0");
						}
						fuWuSheQuData.getData().getInfo().get(position).setSelected("1");
					} else {
						for (int i = 0; i < fuWuSheQuData.getData().getInfo().size(); i++) {
							fuWuSheQuData.getData().getInfo().get(i).setSelected("0");
						}
						listStr.remove(fuWuSheQuData.getData().getInfo().get(position).getId());
					}
					// Rebinding all rows redraws the other checkboxes from their updated flags, so
					// a previously checked row shows unchecked.
					adapter.notifyDataSetChanged();
				}
			});
			return view;
		}
		
	};

}
