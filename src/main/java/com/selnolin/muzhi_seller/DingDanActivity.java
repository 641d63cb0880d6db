/*
 * Shows a seller's orders in six status tabs, loaded page by page from a server and appended into
 * one list, Temp_DataList, that the row adapter reads directly. A tab change, pull-down, search,
 * onResume or a successful order action resets the page counter ye, clears the list and calls
 * getData. A pull-up keeps both and asks for the next page. getData posts on a worker thread and
 * hands its result to handler_get, which appends the page and refreshes the badge counts through
 * getNum. Row buttons call save with an action type, or open a staff screen whose result returns
 * through onActivityResult as type 4. handler_save reloads the list after a successful action.
 */
package com.selnolin.muzhi_seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.model.DingDanM;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.view.CircleImageView;
import com.selnolin.view.CustomListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener of all six tab radio buttons; onCheckedChanged maps the checked button to
 * state 1 to 6.
 */
public class DingDanActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	private ImageView iv_back;
	/**
	 * Badge views filled by getNum from the not-checked, wait-for-delivery and delivered counts,
	 * in that order.
	 */
	private TextView tv_xin,tv_dai,tv_jie;
	private EditText et_search;
	private ImageView img_search;
	private TextView tv_msg;
	private FrameLayout fl_msg;
	private RadioGroup rg;
	private PullToRefreshListView lv;
	private RadioButton rb_dingdan_select_1,rb_dingdan_select_2,rb_dingdan_select_3,
	                    rb_dingdan_select_4,rb_dingdan_select_5,rb_dingdan_select_6;
	
	
	/**
	 * getData and save each put a fresh dialog in these fields; handler_get and handler_save
	 * dismiss whichever dialog the field holds when the result arrives.
	 */
	private ProgressDialog pd_get,pd_upload;
	private SharedPreferences sp;
	private DingDanAdapter adapter;
	/**
	 * The page most recently delivered to handler_get. Each caller sets it to null before getData,
	 * so a failed request makes showData append nothing.
	 */
	private DingDanM dingDanData;
	/**
	 * nomalCodeData holds the parsed reply to save; nomalNum holds the reply to getNum, which its
	 * UI-thread runnable reads afterwards.
	 */
	private NomalCodeM nomalCodeData,nomalNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ding_dan);
		// The "info" preferences supply id, sent as user_id in every request, plus nick_name,
		// avatar and shop_order_msg, which are used for chat and the accept dialog.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		
		// Only wires views and listeners here; the first load comes from onResume, which the
		// platform calls after onCreate.
		init();
	}

	private void init() {
		tv_xin = (TextView)findViewById(R.id.tv_xin);
		tv_dai = (TextView)findViewById(R.id.tv_dai);
		tv_jie = (TextView)findViewById(R.id.tv_jie);
		et_search = (EditText)findViewById(R.id.et_dingdan_search);
		img_search = (ImageView)findViewById(R.id.img_search);
		tv_msg = (TextView)findViewById(R.id.tv_dingdan_xiaoxi);
		rg = (RadioGroup)findViewById(R.id.rg_dingdan_select);
		lv = (PullToRefreshListView)findViewById(R.id.lv_dingdan_list);
		// BOTH turns on both gestures: pull-down reloads from page 1, and pull-up loads the next
		// page.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		rb_dingdan_select_1 = (RadioButton)findViewById(R.id.rb_dingdan_select_1);
		rb_dingdan_select_2 = (RadioButton)findViewById(R.id.rb_dingdan_select_2);
		rb_dingdan_select_3 = (RadioButton)findViewById(R.id.rb_dingdan_select_3);
		rb_dingdan_select_4 = (RadioButton)findViewById(R.id.rb_dingdan_select_4);
		rb_dingdan_select_5 = (RadioButton)findViewById(R.id.rb_dingdan_select_5);
		rb_dingdan_select_6 = (RadioButton)findViewById(R.id.rb_dingdan_select_6);
		
		// Listeners sit on each button rather than on the group, so a tab switch fires twice: once
		// for the button being unchecked and once for the one being checked.
		rb_dingdan_select_1.setOnCheckedChangeListener(this);
		rb_dingdan_select_2.setOnCheckedChangeListener(this);
		rb_dingdan_select_3.setOnCheckedChangeListener(this);
		rb_dingdan_select_4.setOnCheckedChangeListener(this);
		rb_dingdan_select_5.setOnCheckedChangeListener(this);
		rb_dingdan_select_6.setOnCheckedChangeListener(this);

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets to page 1. ye must be 0 before getData, because getData pre-increments
				// it.
				ye = 0;
				Temp_DataList.clear();
				dingDanData = null;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// ye and the list are kept, so the request is for ye + 1 and its rows are
				// appended. Example: after pages 1 and 2 have loaded, ye is 2 and this asks for
				// page 3.
				dingDanData = null;
				getData();
			}
		});
		
		img_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Restarts at page 1. The worker reads the keyword from et_search when it builds
				// the request.
				ye = 0;
				Temp_DataList.clear();
				dingDanData = null;
				getData();
			}
		});
	}


	/**
	 * Only the back view's id closes the activity; any other id does nothing.
	 */
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.iv_dingdan_back:
			finish();
			break;

		default:
			break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Also runs when returning from another screen. On return from the staff list,
		// onActivityResult has already started a type 4 save, so that save and this reload run
		// side by side.
		ye = 0;
		dingDanData = null;
		Temp_DataList.clear();
		getData();
	}
	
	/**
	 * Every result of the latest request, including failures, stops the spinner and the pull
	 * animation and refreshes the tab badges; a result of an earlier request (arg1), which a tab
	 * switch, refresh or search has replaced, is dropped. Code 0 appends its page (obj); codes 1
	 * and 2 step ye back, so the next pull asks for the failed page again, and only redraw. A
	 * server message in code 2 is not shown here.
	 */
	private Handler handler_get = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 != latest) {
				return;
			}
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			// Badges are refreshed after every list result, including failures.
			getNum();
			lv.onRefreshComplete();
			switch (msg.what) {
			case 0:
				dingDanData = (DingDanM) msg.obj;
				showData();
				break;

			case 1:
				// Example: a pull-up from ye 2 requested page 3 and set ye to 3. The failure puts
				// ye back to 2, so the next pull asks for page 3 again.
				ye--;
				showData();
				break;

			case 2:
				ye--;
				showData();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Number of the last page requested. 0 means none yet, so getData's ++ye asks for page 1.
	 */
	private int ye = 0;
	/**
	 * Number of the latest list request; handler_get drops the results of earlier ones.
	 */
	private int latest = 0;
	/**
	 * Every row currently shown. It is only changed on the UI thread, and each change must be
	 * followed by notifyDataSetChanged before the list lays out again.
	 */
	private List<DingDanM.DingDanInfo> Temp_DataList = new ArrayList<DingDanM.DingDanInfo>();
	/**
	 * Current tab, 1 to 6. It starts at 2, so the first load and the row layout use tab 2 until a
	 * radio button is checked. getView styles every row by this value, which is why each tab
	 * switch clears the list.
	 */
	private int state = 2;

	/**
	 * Loads page ye + 1 for the current state and keyword on a worker thread, then posts 0 (ok,
	 * the page in obj), 1 (empty or non-200 reply) or 2 (server code not "0", or an exception) to
	 * handler_get, with the request's number in arg1.
	 */
	private void getData() {
		// Callers may just have cleared Temp_DataList, so the list is told before it lays out again.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		// The page and the request's number are taken here on the UI thread, where callers reset ye.
		final int page = ++ye, request = ++latest;
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> paramsValues = new HashMap<String, Object>();
					paramsValues.put("pindex", page);
					// If no "id" is stored, user_id is sent as an empty string.
					paramsValues.put("user_id", sp.getString("id", ""));
					paramsValues.put("state", state);

					// The keyword is sent only when non-empty; otherwise the server gets no
					// keyword parameter.
					if (!TextUtils.isEmpty(et_search.getText().toString())) {
						paramsValues.put("keyword", et_search.getText().toString());
					}

					String jsonStr = NetUtils.sendByClientPost(HttpIp.DingDanList,paramsValues);

					if(TextUtils.isEmpty(jsonStr)){
						handler_get.obtainMessage(1, request, 0).sendToTarget();
					}else{
						Gson gson = new Gson();
						DingDanM data = gson.fromJson(jsonStr, DingDanM.class);
						// ret is checked before data.code. A parse failure or a missing field
						// throws into the catch, which posts 2.
						if(data.getRet().equals("200")){
							if(data.getData().getCode().equals("0")){
								handler_get.obtainMessage(0, request, 0, data).sendToTarget();
							}else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.arg1 = request;
								msg.obj = data.getData().getMsg();
								handler_get.sendMessage(msg);
							}
						}else{
							handler_get.obtainMessage(1, request, 0).sendToTarget();
						}
					}
				} catch (Exception e) {
					handler_get.obtainMessage(2, request, 0).sendToTarget();
				}
			};
		}.start();
	}
	
	/**
	 * Fetches the per-tab order counts and updates the three badges on the UI thread. A reply that
	 * is empty, non-200 or has a non-"0" code leaves the badges as they are.
	 */
	public void getNum() {
		// Unlike getData, this posts no progress dialog and no request number; its result goes
		// straight to the views through runOnUiThread.
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> paramsValues = new HashMap<String, Object>();
					paramsValues.put("user_id", sp.getString("id", ""));

					String jsonStr = NetUtils.sendByClientPost(HttpIp.OrderNum,paramsValues);

					if(TextUtils.isEmpty(jsonStr)){
						// Nothing to show; handler_get is for the list's results only.
					}else{
						Gson gson = new Gson();
						// An empty reply, a non-200 ret or a non-"0" code posts nothing, and any
						// exception is swallowed, so the badges keep their last values.
						nomalNum = gson.fromJson(jsonStr, NomalCodeM.class);
						if(nomalNum.getRet().equals("200")){
							if(nomalNum.getData().getCode().equals("0")){
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// Each badge follows one rule. Empty hides it. Above 99 it
										// shows "99". Zero is set and then hidden. Any other value
										// is shown as sent. Examples: "150" shows "99", "7" shows
										// "7", "0" is hidden.
										if(!TextUtils.isEmpty(nomalNum.getData().getInfo().getNotCheckedCount())){
											if (Integer.valueOf(nomalNum.getData().getInfo().getNotCheckedCount()) > 99) {
												tv_xin.setText("99");
											} else {
												tv_xin.setText(nomalNum.getData().getInfo().getNotCheckedCount());
											}
											tv_xin.setVisibility(View.VISIBLE);
											if (Integer.valueOf(nomalNum.getData().getInfo().getNotCheckedCount()) == 0) {
												tv_xin.setVisibility(View.GONE);
											}
										}else {
											tv_xin.setVisibility(View.GONE);
										}
										
										// Same rule as the first badge, applied to the
										// wait-for-delivery count.
										if(!TextUtils.isEmpty(nomalNum.getData().getInfo().getWaitForDeliveryCount())){
											if (Integer.valueOf(nomalNum.getData().getInfo().getWaitForDeliveryCount()) > 99) {
												tv_dai.setText("99");
											}else {
												tv_dai.setText(nomalNum.getData().getInfo().getWaitForDeliveryCount());
											}
											tv_dai.setVisibility(View.VISIBLE);
											if (Integer.valueOf(nomalNum.getData().getInfo().getWaitForDeliveryCount()) == 0) {
												tv_dai.setVisibility(View.GONE);
											}
										}else {
											tv_dai.setVisibility(View.GONE);
										}
										// Same rule again, applied to the delivered count.
										if(!TextUtils.isEmpty(nomalNum.getData().getInfo().getDeliveriedCount())){
											if (Integer.valueOf(nomalNum.getData().getInfo().getDeliveriedCount()) > 99) {
												tv_jie.setText("99");
											} else {
												tv_jie.setText(nomalNum.getData().getInfo().getDeliveriedCount());
											}
											tv_jie.setVisibility(View.VISIBLE);
											if (Integer.valueOf(nomalNum.getData().getInfo().getDeliveriedCount()) == 0) {
												tv_jie.setVisibility(View.GONE);
											}
										}else {
											tv_jie.setVisibility(View.GONE);
										}
									}
								});
							}
						}
					}
				} catch (Exception e) {
				}
			};
		}.start();
	}
	
	/**
	 * Appends the last loaded page to Temp_DataList, which the adapter reads directly. The adapter
	 * is created once and afterwards only notified.
	 */
	private void showData(){
		// Null after a failure or a fresh reset, so only the list refresh happens.
		if(dingDanData != null){
			Temp_DataList.addAll(dingDanData.getData().getInfo());
		}

		// The adapter is created on the first result and then reused for every later page, because
		// it reads Temp_DataList itself.
		if(adapter == null){
			adapter = new DingDanAdapter(this);
			lv.setAdapter(adapter);	
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Binds one order per row from Temp_DataList and chooses the action buttons from the current
	 * state. Every row's listeners call back into the activity.
	 */
	private class DingDanAdapter extends BaseAdapter{
		private Context context;
		private ImageLoader mImageLoader;
        
	    public ImageLoader getImageLoader() {
	        return mImageLoader;
	    }
	    
		public DingDanAdapter(Context context) {
			this.context = context;
			// Each adapter instance makes its own ImageLoader for the buyer avatars.
			mImageLoader = new ImageLoader(DingDanActivity.this);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are inflated only for new rows. Recycled rows reuse the ViewHolder kept in the
			// tag, so every field below must be set on each bind.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_dingdan_list, null);
				ViewHolder vh = new ViewHolder();
				vh.tv_ordernum = (TextView)convertView.findViewById(R.id.tv_ordernum);
				vh.iv_img = (CircleImageView)convertView.findViewById(R.id.iv_dingdan_item_img);
				vh.iv_zixun = (ImageView)convertView.findViewById(R.id.iv_dingdan_item_zixun);
				vh.lv = (CustomListView)convertView.findViewById(R.id.lv_dingdan_item_list);
				vh.btn_wancheng = (Button)convertView.findViewById(R.id.btn_dingdan_item_wancheng);
				vh.btn_shanchu = (Button)convertView.findViewById(R.id.btn_dingdan_item_shanchu);
				vh.tv_chuli = (TextView)convertView.findViewById(R.id.tv_chuli);
				vh.btn_jiedan = (Button)convertView.findViewById(R.id.btn_dingdan_item_ok);
				vh.btn_quxiao = (Button)convertView.findViewById(R.id.btn_dingdan_item_cancle);
				vh.btn_peisong = (Button)convertView.findViewById(R.id.btn_dingdan_item_peisong);
				vh.btn_sanfangpeisong = (Button)convertView.findViewById(R.id.btn_dingdan_item_sanfang_peisong);
				vh.tv_name = (TextView)convertView.findViewById(R.id.tv_dingdan_item_name);
				vh.tv_status = (TextView)convertView.findViewById(R.id.tv_dingdan_item_status);
				vh.tv_sname = (TextView)convertView.findViewById(R.id.tv_dingdan_item_mname);
				vh.tv_tel = (TextView)convertView.findViewById(R.id.tv_dingdan_item_tel);
				vh.tv_addr = (TextView)convertView.findViewById(R.id.tv_dingdan_item_addr);
				vh.tv_peisong = (TextView)convertView.findViewById(R.id.tv_dingdan_item_peisong);
				vh.tv_beizhu = (TextView)convertView.findViewById(R.id.tv_dingdan_item_beizhu);
				vh.tv_num = (TextView)convertView.findViewById(R.id.tv_dingdan_item_num);
				vh.tv_price = (TextView)convertView.findViewById(R.id.tv_dingdan_item_price);
				vh.tv_pname = (TextView)convertView.findViewById(R.id.tv_dingdan_item_pname);
				vh.tv_ptel = (TextView)convertView.findViewById(R.id.tv_dingdan_item_ptel);
				vh.lay_im = (LinearLayout)convertView.findViewById(R.id.lay_im);
				vh.lay_click = (LinearLayout)convertView.findViewById(R.id.lay_click);
				convertView.setTag(vh);
			}


			ViewHolder vh = (ViewHolder)convertView.getTag();
			
			vh.tv_ordernum.setText(Temp_DataList.get(position).getSub_order_no());
			vh.tv_name.setText(Temp_DataList.get(position).getBuyer_nick_name());
			vh.tv_sname.setText(Temp_DataList.get(position).getDelivery_to_name());
			vh.tv_tel.setText(Temp_DataList.get(position).getDelivery_to_mobile());
			// Address name and house number are joined with no separator.
			vh.tv_addr.setText(Temp_DataList.get(position).getDelivery_address_name() + Temp_DataList.get(position).getDelivery_house_number());
			vh.tv_peisong.setText(Temp_DataList.get(position).getSend_time());
			vh.tv_beizhu.setText(Temp_DataList.get(position).getMemo());
			// Shows how many product entries the order has, not the sum of their counts.
			vh.tv_num.setText(Temp_DataList.get(position).getProducts().size() + "");
			vh.tv_price.setText(Temp_DataList.get(position).getSub_amount());
			
			mImageLoader.DisplayImage(Temp_DataList.get(position).getBuyer_avatar(), vh.iv_img, false);
			// A new product adapter is built on every bind, because the recycled row may have
			// shown a different order.
			vh.lv.setAdapter(new DingdanInfoAdapter(context, Temp_DataList.get(position).getProducts()));

			// Each state branch sets all six buttons, the status text and tv_chuli explicitly,
			// because a recycled row keeps the visibilities of whatever it showed last.
			if (state == 1) {
				vh.btn_jiedan.setVisibility(View.GONE);
				vh.btn_quxiao.setVisibility(View.GONE);
				vh.btn_peisong.setVisibility(View.GONE);
				vh.btn_sanfangpeisong.setVisibility(View.GONE);
				vh.btn_shanchu.setVisibility(View.GONE);
				vh.btn_wancheng.setVisibility(View.GONE);
				vh.tv_status.setText("未付款");
				vh.tv_chuli.setVisibility(View.GONE);
			}
			if (state == 2) {
				vh.btn_jiedan.setVisibility(View.VISIBLE);
				vh.btn_quxiao.setVisibility(View.GONE);
				vh.btn_peisong.setVisibility(View.GONE);
				vh.btn_sanfangpeisong.setVisibility(View.GONE);
				vh.btn_shanchu.setVisibility(View.GONE);
				vh.btn_wancheng.setVisibility(View.GONE);
				vh.tv_status.setText("新订单");
				vh.tv_chuli.setVisibility(View.GONE);
			}

			if (state == 3) {
				vh.btn_jiedan.setVisibility(View.GONE);
				vh.btn_quxiao.setVisibility(View.GONE);
				vh.btn_peisong.setVisibility(View.VISIBLE);
				vh.btn_sanfangpeisong.setVisibility(View.VISIBLE);
				vh.btn_shanchu.setVisibility(View.GONE);
				vh.btn_wancheng.setVisibility(View.GONE);
				vh.tv_status.setText("待发货");
				// Delivery mode "2" hides both delivery buttons and shows tv_chuli instead; any
				// other mode shows both buttons. Example: a state 3 row with mode "1" shows the
				// staff and third-party delivery buttons.
				if (Temp_DataList.get(position).getDelivery_mode().equals("2")) {
					vh.tv_chuli.setVisibility(View.VISIBLE);
					vh.btn_peisong.setVisibility(View.GONE);
					vh.btn_sanfangpeisong.setVisibility(View.GONE);
				}else {
					vh.tv_chuli.setVisibility(View.GONE);
					vh.btn_peisong.setVisibility(View.VISIBLE);
					vh.btn_sanfangpeisong.setVisibility(View.VISIBLE);
				}
			}

			if (state == 4) {
				vh.btn_jiedan.setVisibility(View.GONE);
				vh.btn_quxiao.setVisibility(View.GONE);
				vh.btn_peisong.setVisibility(View.GONE);
				vh.btn_sanfangpeisong.setVisibility(View.GONE);
				vh.btn_shanchu.setVisibility(View.GONE);
				vh.btn_wancheng.setVisibility(View.VISIBLE);
				vh.tv_status.setText("已发货");
				vh.tv_chuli.setVisibility(View.GONE);
			}

			if (state == 5) {
				vh.btn_jiedan.setVisibility(View.GONE);
				vh.btn_quxiao.setVisibility(View.GONE);
				vh.btn_peisong.setVisibility(View.GONE);
				vh.btn_sanfangpeisong.setVisibility(View.GONE);
				vh.btn_shanchu.setVisibility(View.VISIBLE);
				vh.btn_wancheng.setVisibility(View.GONE);
				vh.tv_status.setText("已完成");
				vh.tv_chuli.setVisibility(View.GONE);
			}

			if (state == 6) {
				vh.btn_jiedan.setVisibility(View.GONE);
				vh.btn_quxiao.setVisibility(View.GONE);
				vh.btn_peisong.setVisibility(View.GONE);
				vh.btn_sanfangpeisong.setVisibility(View.GONE);
				vh.btn_shanchu.setVisibility(View.VISIBLE);
				vh.btn_wancheng.setVisibility(View.GONE);
				vh.tv_status.setText("已取消");
				vh.tv_chuli.setVisibility(View.GONE);
			}
			
			// Listeners are replaced on every bind, so each captures this bind's position and a
			// recycled row never acts on its previous order.
			vh.lay_click.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(DingDanActivity.this,DingdanDetailActivity.class);
					intent.putExtra("ordernum", Temp_DataList.get(position).getSub_order_no());
					startActivity(intent);
				}
			});
			
			// Opens a dialog prefilled with the stored shop_order_msg. On submit, an empty text
			// only shows a toast. Otherwise the text goes into order_msg before save type 1, whose
			// worker reads it.
			vh.btn_jiedan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(DingDanActivity.this);
					View view = LayoutInflater.from(DingDanActivity.this).inflate(R.layout.lay_jiedan_item, null);
					builder.setView(view);
					final AlertDialog dialog = builder.create();
					dialog.show();
					
					Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
					Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
					final EditText et_content = (EditText) view.findViewById(R.id.et_content);
					et_content.setText(sp.getString("shop_order_msg", ""));
					
					btn_submit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							if (TextUtils.isEmpty(et_content.getText().toString())) {
								PromptManager.showToast(getApplicationContext(), "请输入接单信息");
							} else {
								order_msg = et_content.getText().toString();
								
								save(Temp_DataList.get(position).getSub_order_no(),1);
							}
						}
					});
					
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
				}
			});
			
			// Type 2 is sent at once, with no confirmation step.
			vh.btn_shanchu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					save(Temp_DataList.get(position).getSub_order_no(),2);
				}
			});
			
			vh.btn_quxiao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					save(Temp_DataList.get(position).getSub_order_no(),3);
				}
			});
			
			vh.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					Intent intent = new Intent(DingDanActivity.this,DingdanDetailActivity.class);
					intent.putExtra("ordernum", Temp_DataList.get(position).getSub_order_no());
					startActivity(intent);
				}
			});
			
			// Type 5 is sent at once, using only the order number.
			vh.btn_sanfangpeisong.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					save(Temp_DataList.get(position).getSub_order_no(),5);
				}
			});
			
			// The staff screen's returned order_no and starff_id extras are handled by
			// onActivityResult as save type 4.
			vh.btn_peisong.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(DingDanActivity.this, YuanGongListActivity.class);
					intent.putExtra("order_no", Temp_DataList.get(position).getSub_order_no());
					startActivityForResult(intent, 102);
				}
			});
			
			// Type 6 is sent at once, keyed as sub_order_no.
			vh.btn_wancheng.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					save(Temp_DataList.get(position).getSub_order_no(),6);
				}
			});
			
			// Refreshes the chat library's user cache for both the seller (from preferences) and
			// the buyer (from the row), then opens a private chat keyed by buyer_user_id.
			vh.lay_im.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(sp.getString("id", ""),
							sp.getString("nick_name", ""), Uri.parse(sp.getString("avatar", ""))));
				    RongIM.getInstance().refreshUserInfoCache(new UserInfo(Temp_DataList.get(position).getBuyer_user_id(),
				    		Temp_DataList.get(position).getBuyer_nick_name(), Uri.parse(Temp_DataList.get(position).getBuyer_avatar())));
				    RongIM.getInstance().startPrivateChat(DingDanActivity.this, Temp_DataList.get(position).getBuyer_user_id(),
				    		Temp_DataList.get(position).getBuyer_nick_name());
				}
			});
			
			return convertView;
		}

		class ViewHolder{
			TextView tv_ordernum;
			CircleImageView iv_img;
			ImageView iv_zixun;
			CustomListView lv;
			Button btn_wancheng,btn_shanchu,btn_jiedan,btn_quxiao,btn_peisong,btn_sanfangpeisong;
			TextView tv_name,tv_status,tv_sname,tv_tel,tv_addr,tv_peisong,tv_beizhu,tv_num,tv_price,
				tv_pname,tv_ptel,tv_chuli;
			LinearLayout lay_im,lay_click;
		}
	}
	/**
	 * Lists the products of one order from the list given at construction; the list is never
	 * changed afterwards.
	 */
	public class DingdanInfoAdapter extends BaseAdapter{
		private Context context;
		private List<DingDanM.DingDanProduct> list;
		private ImageLoader mImageLoader;

	    public ImageLoader getImageLoader() {
	        return mImageLoader;
	    }
		public DingdanInfoAdapter(Context context,List<DingDanM.DingDanProduct> list) {
			this.context = context;
			this.list = list;
			mImageLoader = new ImageLoader(DingDanActivity.this);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_dingdan_info_list, null);
				ViewHolder vh = new ViewHolder();
				vh.iv_img = (ImageView)convertView.findViewById(R.id.iv_dingdan_info_item_img);
				vh.iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				vh.tv_name = (TextView)convertView.findViewById(R.id.tv_dingdan_info_item_name);
				vh.tv_price = (TextView)convertView.findViewById(R.id.tv_dingdan_info_item_price);
				vh.tv_content = (TextView)convertView.findViewById(R.id.tv_dingdan_info_item_cotent);
				vh.tv_count = (TextView)convertView.findViewById(R.id.tv_dingdan_info_item_count);
				convertView.setTag(vh);
			}

			ViewHolder vh = (ViewHolder)convertView.getTag();
			vh.tv_name.setText(list.get(position).getProd_name());
			vh.tv_price.setText(list.get(position).getPrice());
			vh.tv_content.setText(list.get(position).getDescription());
			vh.tv_count.setText(list.get(position).getProd_count());

			// Only the first image is loaded, and only when the list is non-empty; otherwise the
			// image view is left as it was.
			if (list.get(position).getImgs().size() > 0) {
				mImageLoader.DisplayImage(list.get(position).getImgs().get(0), vh.iv_img, false);
			}
			return convertView;
		}

		class ViewHolder{
			ImageView iv_img;
			TextView tv_name,tv_price,tv_content,tv_count;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischeck) {
		
		// The false call from the button being unchecked is ignored, so each tab switch triggers
		// exactly one reload.
		if (ischeck) {
			
			switch (view.getId()) {
			case R.id.rb_dingdan_select_1:
				state = 1;
				break;

			case R.id.rb_dingdan_select_2:
				state = 2;
				break;

			case R.id.rb_dingdan_select_3:
				state = 3;
				break;

			case R.id.rb_dingdan_select_4:
				state = 4;
				break;

			case R.id.rb_dingdan_select_5:
				state = 5;
				break;

			case R.id.rb_dingdan_select_6:
				state = 6;
				break;

			default:
				break;
			}

			// Clears the old tab's rows and resets ye before getData, which needs both for page 1
			// of the new state.
			dingDanData = null;
			Temp_DataList.clear();
			ye = 0;
			getData();
		}
	}
	
	/**
	 * order_msg is written by the accept dialog right before save type 1 reads it on the worker.
	 */
	private String order_msg = "",imgStr = "";
	
	/**
	 * Written by onActivityResult right before save type 4 sends it.
	 */
	private String starff_id = "";
	
	/**
	 * Sends one order action: 1 accept (sub_order_no and msg), 2 delete, 3 cancel, 4 staff
	 * delivery (with starff_id), 5 third-party delivery, 6 finish (sub_order_no). Any other type
	 * leaves url empty. The result is posted to handler_save as 0 ok, 1 failed, or 2 with the
	 * server message.
	 */
	private void save(final String orderId,final int type) {
		pd_upload = new ProgressDialog(DingDanActivity.this);
		pd_upload.setMessage("提交中...");
		pd_upload.show();
		new Thread() {
			public void run() {
				try {
					String url = "";
					HashMap<String, Object> paramsValues = new HashMap<String, Object>();
					if (type == 1) {
						url = HttpIp.JieDan;
						paramsValues.put("sub_order_no", orderId);
						paramsValues.put("msg", order_msg);
					}else if (type == 2) {
						url = HttpIp.DelDingDan;
						paramsValues.put("order_no", orderId);
					}else if (type == 3) {
						url = HttpIp.CancelDingDan;
						paramsValues.put("order_no", orderId);
					}else if (type == 4) {
						url = HttpIp.YuanGongPeiSong;
						paramsValues.put("order_no", orderId);
						paramsValues.put("starff_id", starff_id);
					}else if (type == 5) {
						url = HttpIp.SanFangPeiSong;
						paramsValues.put("order_no", orderId);
					}else if (type == 6) {
						url = HttpIp.JieShuDingDan;
						paramsValues.put("sub_order_no", orderId);
					}
					// user_id is added for every type, after the type-specific fields.
					paramsValues.put("user_id", sp.getString("id", ""));
					String jsonStr = NetUtils.sendByClientPost(url,paramsValues);
					
					System.out.println();

					if(TextUtils.isEmpty(jsonStr)){
						handler_save.sendEmptyMessage(1);
					}else{
						Gson gson = new Gson();
						nomalCodeData = gson.fromJson(jsonStr, NomalCodeM.class);
						if(nomalCodeData.getRet().equals("200")){
							if(nomalCodeData.getData().getCode().equals("0")){
								handler_save.sendEmptyMessage(0);
							}else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = nomalCodeData.getData().getMsg();
								handler_save.sendMessage(msg);
							}
						}else{
							handler_save.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					handler_save.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/**
	 * 0 reloads from page 1 so the list reflects the server after the action. 2 shows the server's
	 * message as a toast. 1 only closes the dialog, with no prompt.
	 */
	private Handler handler_save = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_upload.isShowing()) {
				pd_upload.dismiss();
			}
			switch (msg.what) {
			case 0:
				dingDanData = null;
				Temp_DataList.clear();
				ye = 0;
				getData();
				break;

			case 2:
				PromptManager.showToast(DingDanActivity.this, (String)msg.obj);
				break;

			default:
				break;
			}
		};
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// data is null when the staff screen returns no result Intent, for example after back is
		// pressed. Any request code carrying data triggers a type 4 save.
		if (data != null) {
			String ordernum = data.getStringExtra("order_no");
			starff_id = data.getStringExtra("starff_id");
			save(ordernum,4);
		}
	}
}
