/*
 * Shows a paged list of the stored user's withdrawal records between a start date and an end date,
 * which are chosen in a bottom popup date picker. getData posts the page counter ye and both date
 * texts from a background thread. handler_get then runs on the main thread: it closes the progress
 * dialog, ends the pull refresh, and either appends the page through showData or rolls ye back and
 * shows a toast. Temp_DataList collects rows across pages and is read directly by the adapter.
 * Date_Type tells the popup which of the two date texts to write.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.model.CashData;
import com.selnolin.model.TiXianM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CashMingxiActivity extends BaseActivity {

    private PullToRefreshListView lv;
    private View view_ab;
    private MingXiAdapter adapter;
    private RelativeLayout rl_from;
    private RelativeLayout rl_to;
    private TextView tv_from;
    private TextView tv_to;
    private Button bt;
    private SharedPreferences sp;
    private ProgressDialog pd_get;
    private TiXianM tiXianData;
    /**
     * 0 means the popup edits the start date and 1 means the end date; each row's click listener
     * sets it before building the popup.
     */
    private int Date_Type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_mingxi);
        sp = getSharedPreferences("info", MODE_PRIVATE);

        // init has to run first because it looks up tv_from and tv_to, which are written just
        // below.
        init();
        
        // Both bounds default to today in yyyy-MM-dd, the same format the request sends, so the
        // first query covers a single day.
        Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateTime = sdf.format(calendar.getTime());
		tv_from.setText(dateTime);
		tv_to.setText(dateTime);
        
        // getData increments ye before sending, so starting from zero makes the first request ask
        // for page 1.
        ye = 0;
        getData();

        changeTitle("提现明细", null);
        setOnBackListener();
    }

    private List<CashData> list = new ArrayList<>();
    
    @Override
    public void init() {
        super.init();
        lv = (PullToRefreshListView) findView(R.id.lv_cashmingxi_list);
        view_ab = findView(R.id.view_ab);
        rl_from = (RelativeLayout) findViewById(R.id.rl_cashmingxi_ftime);
        rl_to = (RelativeLayout) findViewById(R.id.rl_cashmingxi_ttime);
        tv_from = (TextView) findViewById(R.id.tv_cashmingxi_ftime);
        tv_to = (TextView) findViewById(R.id.tv_cashmingxi_ttime);
        bt = (Button) findViewById(R.id.btn_cashmingxi_chaxun);
        
        rl_from.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Date_Type = 0;
				new PopupWindows(CashMingxiActivity.this, view_ab);
			}
		});
        
        rl_to.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Date_Type = 1;
				new PopupWindows(CashMingxiActivity.this, view_ab);
			}
		});
        
        bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Resets the page, clears the shown rows and refreshes the list before fetching,
				// so a new date range starts again at page 1 and the old rows disappear at once.
				ye = 0;
		        Temp_DataList.clear();
		        if (adapter != null) {
		        	adapter.notifyDataSetChanged();
		        }
		        tiXianData = null;
		        getData();
			}
		});
        
        // Pull-to-refresh does not reset ye, so each pull asks for the next page and appends it to
        // the rows already shown.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
    }
    
    /**
     * Created on the main thread, so its replies run on the UI thread: what 0 means success, 1
     * means an empty, non-200 or unparsable reply, and 2 carries the server's message in obj.
     */
    private Handler handler_get = new Handler() {
        @Override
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
                    // Undoes the increment made in getData so a retry asks for the same page; for
                    // example, if page 2 fails, ye goes back to 1 and the next pull requests page
                    // 2 again.
                    ye--;
                    PromptManager.showToast(CashMingxiActivity.this, "网络异常");
                    break;
                case 2:
                    ye--;
                    PromptManager.showToast(CashMingxiActivity.this, (String) msg.obj);
                    break;
            }
        }
    };
    
    /**
     * Rows from every page loaded so far, in arrival order; the adapter counts and binds straight
     * from this list.
     */
    private List<TiXianM.TiXianInfo> Temp_DataList = new ArrayList<>();
    private int ye = 0;
    
    private void getData() {
        // Each call builds a new dialog, and the handler dismisses whichever one pd_get refers to
        // at that moment.
        pd_get = new ProgressDialog(this);
        pd_get.setMessage("获取数据中...");
        pd_get.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    ye ++;
                    
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("pindex", ye);
                    // Falls back to an empty id when the preferences hold none.
                    params.put("user_id", sp.getString("id", ""));
                    params.put("start_time", tv_from.getText().toString());
                    params.put("end_time", tv_to.getText().toString());
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.TiXianMingXi, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        // tiXianData is shared with showData, which reads it on the main thread
                        // after message 0 arrives.
                        tiXianData = gson.fromJson(jsonStr, TiXianM.class);

                        // Success requires ret "200" and a data code of "0"; any other code passes
                        // the server text on for a toast, and any exception, such as malformed
                        // JSON, is reported as what 1.
                        if (tiXianData.getRet().equals("200")) {
                            if (tiXianData.getData().getCode().equals("0")) {
                                handler_get.sendEmptyMessage(0);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = tiXianData.getData().getMsg();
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
    
    private void showData() {
    	try {
			// Appends the newly fetched page; any exception, for example a missing info list, is
			// swallowed and the list stays as it was.
			Temp_DataList.addAll(tiXianData.getData().getInfo());
	        // The adapter is created lazily on the first successful page; after that only a
	        // refresh is needed.
	        if (adapter == null) {
				adapter = new MingXiAdapter();
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			
		}
    }
    
    private class MingXiAdapter extends BaseAdapter {
		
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
		public View getView(final int position, View view, ViewGroup arg2) {
			
			// Reuses the recycled row view when one is given and inflates a new one only
			// otherwise.
			if (view == null) {
				view = LayoutInflater.from(CashMingxiActivity.this).inflate(R.layout.tixianmingxi_item, null);
				
			}
			
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			
			tv_date.setText(Temp_DataList.get(position).getCreate_time());
			tv_name.setText(Temp_DataList.get(position).getAmount());
			return view;
		}
		
	}
    
    /**
     * The constructor builds, shows and wires the popup itself, so creating an instance is enough
     * to open it.
     */
    public class PopupWindows extends PopupWindow {

        @SuppressWarnings("deprecation")
        public PopupWindows(Context mContext, View parent) {
            
            // Opening the popup resets the chosen bound to today, which matches the picker's
            // initial date, so the text agrees with the picker even if it is never moved.
            Calendar calendar1 = Calendar.getInstance();
    		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    		String dateTime1 = sdf1.format(calendar1.getTime());
    		if (Date_Type == 0) {
    			tv_from.setText(dateTime1);
    		} else {
    			tv_to.setText(dateTime1);
    		}

            View view = View.inflate(mContext, R.layout.common_datetime, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            // A non-null background is what lets outside touches and the back key dismiss a
            // PopupWindow on older Android versions.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
            Calendar calendar = Calendar.getInstance();
            
            // Each change is written to the text chosen by Date_Type immediately, so Cancel does
            // not restore the earlier date.
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            		calendar.get(Calendar.DAY_OF_MONTH), new OnDateChangedListener() {
    			
				@Override
				public void onDateChanged(DatePicker arg0, int arg1, int arg2,
						int arg3) {
					Calendar calendar = Calendar.getInstance();
					// Calendar.set takes a zero-based month, the same as DatePicker.getMonth, so
					// no adjustment is needed.
					calendar.set(datePicker.getYear(), datePicker.getMonth(),
							datePicker.getDayOfMonth());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String dateTime = sdf.format(calendar.getTime());
					if (Date_Type == 0) {
						tv_from.setText(dateTime);
					} else {
						tv_to.setText(dateTime);
					}
				}
			});
            

            Button bt_cancel = (Button) view.findViewById(R.id.btn_cancel);
            Button bt_ok = (Button) view.findViewById(R.id.btn_ok);
            bt_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            bt_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
						Date d1 = sdf.parse(tv_from.getText().toString());
						Date d2 = sdf.parse(tv_to.getText().toString());

						// before is strict, so equal start and end dates pass; for example,
						// choosing the same day for both closes the popup.
						if (d2.before(d1)) {
							PromptManager.showToast(getApplicationContext(), "结束时间应该大于开始时间");
						} else {
							dismiss();
						}
					} catch (Exception e) {

					}
				}
			});
        }
    }
}
