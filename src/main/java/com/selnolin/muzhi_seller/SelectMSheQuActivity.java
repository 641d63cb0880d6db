/*
 * Shows the communities of one district, fetched from the server, so the user can pick one or tick
 * several. getData shows a progress dialog and posts the district id on a worker thread. The
 * parsed CityM is kept in sheQuData, and message 0 on handler_get makes the main thread drop ids
 * already in Params.Temp_YiCunZaiSheQu and attach SheQuAdapter. Tapping a row returns that one
 * community; ticks fill listStr and listId, capped at Params.SheQuCount, and On_Submit returns
 * them joined. Both paths finish with result code 3 and "name" and "id" extras.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.CityM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectMSheQuActivity extends BaseActivity {

	private ProgressDialog pd_get;
    private CityM sheQuData;
    private ListView lv_shequ;
    private Button btn_submit;
    
    /**
     * Kept in step: the checkbox listener adds a community's name here and its id to listId
     * together, and removes both together.
     */
    private List<String> listStr = new ArrayList<String>();
    private List<String> listId = new ArrayList<String>();
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_mshe_qu);
		init();
		changeTitle("选择想要认证的小区", "申请新社区");
		setOnBackListener();
		
		listStr.clear();
		listId.clear();
		
		getData();
	}
	
	@Override
	public void init() {
		super.init();
		//新社区
		tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(SelectMSheQuActivity.this,
                        ShenQingSheQuActivity.class);
            	// Sets the shared static value to "sq" before the new-community screen opens.
            	Params.Temp_sqandlx = "sq";
                startActivity(intent);
            }
        });
		
		lv_shequ = (ListView) findView(R.id.lv_shequ);
		btn_submit = (Button) findView(R.id.btn_submit);
		// With a limit of zero nothing can be ticked, so the multi-select submit button is hidden;
		// SheQuAdapter hides the checkboxes in the same case.
		if (Params.SheQuCount == 0) {
			btn_submit.setVisibility(View.GONE);
		}
	}
    
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and builds the
	 * list there. Every message dismisses pd_get first, but only message 0, sent after a
	 * successful parse, builds the list.
	 */
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				try {
					// drop communities that are already bound
					for (int i = 0; i < sheQuData.getData().getInfo().size(); i++) {
						for (int j = 0; j < Params.Temp_YiCunZaiSheQu.size(); j++) {
							if (sheQuData.getData().getInfo().get(i).getId().equals(Params.Temp_YiCunZaiSheQu.get(j))) {
								sheQuData.getData().getInfo().remove(i);
								// Stepping i back rechecks the same index, which now holds the
								// element after the removed one. Example: ids [a,b,c] with b
								// bound; b is removed at i=1, i becomes 0, the loop raises it to 1
								// and checks c.
								i--;
								break;
							}
						}
					}
					
					lv_shequ.setAdapter(new SheQuAdapter());
					lv_shequ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent intent = new Intent();
							// arg2 is the row position, which matches the filtered info list
							// because the adapter reads that same list.
							intent.putExtra("name", sheQuData.getData().getInfo().get(arg2).getName());
							intent.putExtra("id", sheQuData.getData().getInfo().get(arg2).getId());
							setResult(3, intent);
							finish();
						}
					});
				} catch (Exception e) {
					
				}
				break;

			default:
				break;
			}
		}
	};
	
	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中..");
		pd_get.show();

		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
			        // The district id comes from the launching intent's "quId" extra.
			        params.put("district_id", getIntent().getStringExtra("quId"));
					String jsonStr = NetUtils.sendByClientPost(HttpIp.SheQu,
							params);

					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						if (TextUtils.isEmpty(jsonStr)) {
							handler_get.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							sheQuData = gson.fromJson(jsonStr, CityM.class);

							// Message 0 needs both ret "200" and data code "0". A non-zero code
							// sends message 2 with the server text, and an empty reply, another
							// ret or any exception sends message 1.
							if (sheQuData.getRet().equals("200")) {
								if (sheQuData.getData().getCode().equals("0")) {
									handler_get.sendEmptyMessage(0);
								} else {
									Message msg = Message.obtain();
									msg.what = 2;
									msg.obj = sheQuData.getData().getMsg();
									handler_get.sendMessage(msg);
								}
							} else {
								handler_get.sendEmptyMessage(1);
							}
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	
	private class SheQuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sheQuData.getData().getInfo().size();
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
		public View getView(final int position, View view, ViewGroup arg2) {

			if (view == null) {
				view = LayoutInflater.from(SelectMSheQuActivity.this).inflate(R.layout.shequ_m_select_item, null);
			}
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			final CheckBox ck_is = (CheckBox) view.findViewById(R.id.ck_is);
			
			if (Params.SheQuCount == 0) {
				ck_is.setVisibility(View.GONE);
			}
			
			tv_name.setText(sheQuData.getData().getInfo().get(position).getName());
			// A recycled row shows this community's own tick; its old listener is dropped first so
			// that setting the tick does not change the lists.
			ck_is.setOnCheckedChangeListener(null);
			ck_is.setChecked(listId.contains(sheQuData.getData().getInfo().get(position).getId()));
			ck_is.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean arg1) {
					if (arg1) {
						// At the limit the tick is undone. That undo runs this listener again with
						// false, and its remove calls find nothing to remove, so the lists stay as
						// they were.
						if (listStr.size() == Params.SheQuCount) {
							PromptManager.showToast(getApplicationContext(), "您所服务的社区的数量已达上限，请联系我们服务更多社区");
							ck_is.setChecked(false);
						} else {
							listStr.add(sheQuData.getData().getInfo().get(position).getName());
							listId.add(sheQuData.getData().getInfo().get(position).getId());
						}
					} else {
						listStr.remove(sheQuData.getData().getInfo().get(position).getName());
						listId.remove(sheQuData.getData().getInfo().get(position).getId());
					}
				}
			});
			return view;
		}

	}
	
	public void On_Submit(View v) {
		Intent intent = new Intent();
		String name="",id="";
		// Joins with commas and cuts the trailing one, so ["A","B"] gives "A,B" and an empty list
		// gives an empty string; ids are joined the same way in the same order.
		for (int i = 0; i < listStr.size(); i++) {
			name+=listStr.get(i)+",";
		}
		if (name.length() > 0) {
			name=name.substring(0, name.length()-1);
		}
		for (int i = 0; i < listId.size(); i++) {
			id+=listId.get(i)+",";
		}
		if (id.length() > 0) {
			id=id.substring(0, id.length()-1);
		}
		intent.putExtra("name", name);
		intent.putExtra("id", id);
		setResult(3, intent);
		finish();
	}
}
