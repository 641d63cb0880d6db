/*
 * Shows the business types available for the shop type in Params.ShengQingType as a list of check
 * boxes and returns the ticked ones through static fields of Params. onCreate starts getData,
 * whose worker thread posts the request, parses the reply into jingYingTypeData and messages
 * handler_get; the handler closes the progress dialog and, on success, binds TypeAdapter. Each
 * tick or untick updates two parallel lists of ids and names. On_Save joins them into Params and
 * closes both this screen and the activity stored in Params.Temp_SelectShiTiOrWeiShangActivity,
 * while On_Cancel clears those Params fields before closing both.
 */
package com.selnolin.muzhi_seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selnolin.model.JingYingTypeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectJingYingTypeActivity extends Activity {
	private ListView lv_type;
	private ProgressDialog pd_get;
	private JingYingTypeM jingYingTypeData;
	/**
	 * Ids of the ticked types, kept index-aligned with listMiaoShu, which holds their names.
	 */
	private List<String> listStr=new ArrayList<String>();
	private List<String> listMiaoShu=new ArrayList<String>();
    private String imgStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题
		setContentView(R.layout.activity_select_jing_ying_type);
		init();
		getData();
	}

	private void init() {
		lv_type = (ListView) findViewById(R.id.lv_type);
	}
	public void On_ShengQing(View v){
		Intent intent=new Intent(SelectJingYingTypeActivity.this,ShenQingSheQuActivity.class);
		Params.Temp_sqandlx="lx";
		startActivity(intent);
	}

	public void On_Save(View v) {
		// Example: ticking ids 3 then 7 named A and B builds "3,7," and "A-B-", and the substring
		// calls drop the last separator to give "3,7" and "A-B"; the non-empty check keeps
		// length()-1 from going below zero.
		if(listStr.size()!=0){
			// Both fields are reset first because the loop appends to them with +=.
			Params.ShengQingJingYingMiaoShu="";
			Params.ShengQingJingYingDetail="";
			for (int i = 0; i < listStr.size(); i++) {
				Params.ShengQingJingYingDetail+=listStr.get(i)+",";
				Params.ShengQingJingYingMiaoShu+=listMiaoShu.get(i)+"-";
			}
			Params.ShengQingJingYingDetail=Params.ShengQingJingYingDetail.substring(0,Params.ShengQingJingYingDetail.length()-1);
			Params.ShengQingJingYingMiaoShu=Params.ShengQingJingYingMiaoShu.substring(0, Params.ShengQingJingYingMiaoShu.length()-1);
			finish();
			if(Params.Temp_SelectShiTiOrWeiShangActivity!=null){
				Params.Temp_SelectShiTiOrWeiShangActivity.finish();
			}
		}else{
			PromptManager.showToast(getApplicationContext(), "请选择经营类型");
		}
	}

	public void On_Cancel(View v) {
		Params.ShengQingJingYingDetail="";
		Params.ShengQingJingYingMiaoShu="";
		finish();
		if(Params.Temp_SelectShiTiOrWeiShangActivity!=null){
			Params.Temp_SelectShiTiOrWeiShangActivity.finish();
		}
	}

	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("提交中...");
		pd_get.show();
		// 联网获取数据
		new Thread() {
			public void run() {
				try {
					String url = HttpIp.JingYingType;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("shop_type", Params.ShengQingType);
					String jsonStr = NetUtils.sendByClientPost(url, params);
					System.out.println();
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						jingYingTypeData = gson.fromJson(jsonStr,JingYingTypeM.class);
						// Code 0 needs ret "200" and nested code "0". Another nested code sends 2
						// with the server message, while an empty reply, another ret or any
						// exception sends 1, which the handler answers only by closing the dialog.
						if (jingYingTypeData.getRet().equals("200")) {
							if (jingYingTypeData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = jingYingTypeData.getData().getMsg();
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
			case 0: // 获取数据成功
				showData();
				break;
			case 2: {
				PromptManager.showToast(SelectJingYingTypeActivity.this, (String) msg.obj);
			}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * The adapter is only set after a successful load, because getCount reads jingYingTypeData.
	 */
	private void showData() {
		lv_type.setAdapter(new TypeAdapter());		
	}
	private class TypeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return jingYingTypeData.getData().getInfo().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled: a null convertView is inflated once, and reused views are rebound
			// below.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectJingYingTypeActivity.this).inflate(
						R.layout.jingyingtype_item, null);
			}
			CheckBox rb_ck = (CheckBox) convertView.findViewById(R.id.rb_ck);
			rb_ck.setText(jingYingTypeData.getData().getInfo().get(position).getClass_name());
			// A recycled row shows this type's own tick; its old listener is dropped first so that
			// setting the tick does not change the saved ids.
			rb_ck.setOnCheckedChangeListener(null);
			rb_ck.setChecked(listStr.contains(jingYingTypeData.getData().getInfo().get(position).getId()));

			rb_ck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The id is read when the box changes, using the position captured for this
					// binding.
					final String str=jingYingTypeData.getData().getInfo().get(position).getId();
					if(isChecked){
						// Appending keeps tick order, so the saved string lists types in the order
						// they were ticked.
						listStr.add(str);
						listMiaoShu.add(jingYingTypeData.getData().getInfo().get(position).getClass_name());
					}else{
						// remove(Object) deletes the first equal entry from each list.
						listStr.remove(str);
						listMiaoShu.remove(jingYingTypeData.getData().getInfo().get(position).getClass_name());
					}
					System.out.println();
				}
			});
			return convertView;
		}
	}

}
