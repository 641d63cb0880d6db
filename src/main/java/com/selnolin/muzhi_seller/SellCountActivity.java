/*
 * Shows the logged-in seller's sales statistics between two chosen dates, page by page. init fills
 * both date texts with today and loads page 1. The query button clears the rows and restarts from
 * page 1, and pulling from the list end loads the next page. getData sends the page, the "id" from
 * the "info" preferences and both dates from a worker thread. handler_get ends the dialog and
 * refresh on the main thread, then showData sets the totals and appends the page's rows to
 * Temp_DataList; PopupWindows writes picked dates into the start or end text by Date_Type.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.adapter.CashAdapter;
import com.selnolin.model.CashData;
import com.selnolin.model.TongJiM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SellCountActivity extends BaseActivity {

	private RelativeLayout rl_from, rl_to;
	private PullToRefreshListView lv;
	private SharedPreferences sp;
	private TextView tv_total, tv_money, tv_start, tv_end;
	private Button bt;
	private CashAdapter adapter;
	private ProgressDialog pd_get;
	private List<CashData> list;
	private View view_ab;
	/**
	 * 0 makes the date popup write tv_start and 1 makes it write tv_end; each date row sets it
	 * before opening the popup.
	 */
	private int Date_Type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_count);
		sp = getSharedPreferences("info", MODE_PRIVATE);
		init();
		changeTitle("销售统计",null);
		setOnBackListener();
	}

	@Override
	public void init() {
		super.init();
		view_ab = findView(R.id.view_ab);
		rl_from = (RelativeLayout) findViewById(R.id.rl_sellcount_ftime);
		rl_to = (RelativeLayout) findViewById(R.id.rl_sellcount_ttime);
		tv_total = (TextView) findViewById(R.id.tv_sellcount_total);
		tv_money = (TextView) findViewById(R.id.tv_sellcount_money);
		tv_start = (TextView) findView(R.id.tv_start);
		tv_end = (TextView) findView(R.id.tv_end);
		bt = (Button) findViewById(R.id.btn_sellcount_chaxun);
		lv = (PullToRefreshListView) findViewById(R.id.lv_sellcount_list);
		// Only a pull from the end triggers onRefresh, so pulling only fetches further pages and
		// never reloads from the top.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
        Calendar cal=Calendar.getInstance();
        SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");
        String time1=sdf1.format(cal.getTime());
        tv_start.setText(time1);
        tv_end.setText(time1);
		
		// ye is the last page requested; getData raises it before sending, so this first request
		// asks for page 1.
		ye = 0 ;
        getData();
		
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter holds this same list, so clearing it and notifying empties the
				// screen before page 1 is fetched again with the current date texts.
				Temp_DataList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				ye =0 ;
				getData();
			}
		});

		rl_from.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date_Type = 0;
				// Date_Type must be set before the popup is built, because its constructor already
				// writes today's date into the chosen text.
				new PopupWindows(SellCountActivity.this,
						view_ab);
			}
		});

		rl_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date_Type = 1;
				new PopupWindows(SellCountActivity.this,
						view_ab);
			}
		});
		
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
	}

	/**
	 * Page counter read and changed by both the worker thread and the main-thread handler; reset
	 * to 0 for each new query.
	 */
	private int ye = 0 ;
	private TongJiM tongJiData;
	
	/**
	 * Sends the page, user id and both date texts (yyyy-MM-dd). Code 0 means success; 1 and 2 end
	 * the dialog and refresh, show the failure and step the page back.
	 */
	private void getData() {
		// Reset before each request; the worker sets it again only once a non-empty body arrives.
		tongJiData = null;
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {
			public void run() {
				try {
					// Raised on the worker thread before the request; a failed page is stepped back
					// in the handler, so the next pull asks for it again.
					ye=ye+1;
					
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("pindex", ye);
					params.put("user_id", sp.getString("id", ""));
					// Both dates are read from the TextViews as shown, in the yyyy-MM-dd form that
					// every writer of these texts uses.
					params.put("start_time", tv_start.getText().toString());
					params.put("end_time", tv_end.getText().toString());
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.XiaoShouTongJi, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						tongJiData = gson.fromJson(jsonStr, TongJiM.class);
						if (tongJiData.getRet().equals("200")) {
							if (tongJiData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = tongJiData.getData().getMsg();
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
			if (pd_get.isShowing())
				pd_get.dismiss();
			
			// Called for every code, so a pull's spinner ends even when the request fails.
			lv.onRefreshComplete();
			
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 1:
				ye--;
				PromptManager.showToast(SellCountActivity.this, "网络异常");
				break;
			case 2:
				ye--;
				PromptManager.showToast(SellCountActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	/**
	 * Rows from every page loaded since the last query; it is handed once to CashAdapter, which
	 * keeps using this list.
	 */
	private List<TongJiM.StatisInfo> Temp_DataList = new ArrayList<TongJiM.StatisInfo>();
	/**
	 * 数据适配
	 */
	private void showData() {
		try {
			// The totals are replaced by each page's values, while the rows below accumulate. Any
			// exception here, such as a missing info block, is swallowed and leaves the screen as
			// it was.
			tv_total.setText(tongJiData.getData().getInfo().getTotal_orders());
			tv_money.setText(tongJiData.getData().getInfo().getTotal_amount());
			
			if (tongJiData != null) {
				Temp_DataList.addAll(tongJiData.getData().getInfo().getStatis_data());
			}

			// The adapter is created on the first successful page and only notified after that.
			if (adapter == null) {
				adapter = new CashAdapter(this, Temp_DataList);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Full-screen date chooser shown at the bottom of view_ab; it only edits a date text, and
	 * nothing is queried until the button is pressed.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {
			Calendar cal1=Calendar.getInstance();
            SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");
            String time1=sdf1.format(cal1.getTime());
            // Opening the popup already sets the chosen date text to today, before any pick is
            // made.
            if(Date_Type == 0){
            	tv_start.setText(time1);
            }else{
            	tv_end.setText(time1);
            }

			View view = View.inflate(mContext, R.layout.common_datetime, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));

			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			
			DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
			Calendar calendar = Calendar.getInstance();
			
			// The picker starts at today. Its zero-based month is what Calendar.set expects, so
			// the formatted date comes out right.
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					
					Calendar cal=Calendar.getInstance();
					  
			        // The date is rebuilt from the picker's current year, month and day.
			        cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			 
			        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			        String time=sdf.format(cal.getTime());
			        if(Date_Type == 0){
		            	tv_start.setText(time);
		            }else{
		            	tv_end.setText(time);
		            }
				}
			});

			Button bt_cancel = (Button) view.findViewById(R.id.btn_cancel);
			Button bt_ok = (Button) view.findViewById(R.id.btn_ok);
			
			// Both buttons only close the popup; the change listener has already written the date,
			// so cancel does not undo a pick.
			bt_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			
			bt_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}
}
