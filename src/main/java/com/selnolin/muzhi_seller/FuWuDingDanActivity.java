/*
 * Shows the signed-in user's service orders as a paged, pull-to-refresh list and lets the user act
 * on each order. The list is filtered by one of six radio-button states and an optional search
 * keyword. Fresh loads come from resume, a tab change, a search, a pull-down or a successful
 * action. Each one resets ye, clears Temp_DataList and nulls dingDanData, then calls getData,
 * which fetches a page on a background thread and tags the reply with a request number.
 * handler_get appends the page through showData and refreshes the three count badges through
 * getNum. Row buttons call save with an action type that picks the endpoint, and on success
 * handler_save reloads from the first page.
 */
package com.selnolin.muzhi_seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FuWuDingDanActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Count badges filled by getNum; each one is hidden when its count is empty or zero.
	 */
	private TextView tv_xin, tv_dai, tv_jie;

	private EditText et_search;

	private ImageView img_search, iv_back;

	private TextView tv_msg;

	private RadioGroup rg;

	private FrameLayout fl_msg;

	private PullToRefreshListView lv;

	/**
	 * Replaced by a new dialog on every getData call; handler_get dismisses whichever dialog this
	 * field holds when a current reply arrives.
	 */
	private ProgressDialog pd_get;

	/**
	 * Created during field setup on the main thread, so handleMessage runs on the UI thread and
	 * may touch views. A result of an earlier request (arg1), which a tab switch, refresh or search
	 * has replaced, is dropped.
	 */
	private Handler handler_get = new Handler() {

		public void handleMessage(android.os.Message msg) {

			// A stale reply returns before anything else, so the dialog and refresh spinner stay
			// up until the newest request answers.
			if (msg.arg1 != latest) {
				return;
			}

			if (pd_get.isShowing()) {

				pd_get.dismiss();
			}

			// Badge counts are fetched again after every current reply, whether the page loaded or
			// not.
			getNum();

			// Ends the refresh spinner for both pull-down and pull-up.
			lv.onRefreshComplete();

			// All three codes end in showData; only code 0 brings a page (obj), and codes 1 and 2
			// step ye back so the next pull asks for the failed page again. The message in msg.obj
			// for code 2 is not shown here.
			switch (msg.what) {
			case 0:

				dingDanData = (DingDanM) msg.obj;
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

			default:
				break;
			}

		}

	};

	/**
	 * The order state used as the server filter and by getView to pick row buttons.
	 * onCheckedChanged sets it to 1 through 6; until then the first loads ask for state 2.
	 */
	private int state = 2;

	private DingDanAdapter adapter;

	private SharedPreferences sp;
	/**
	 * Rows of every page loaded so far, in order. DingDanAdapter reads this list directly, and
	 * click handlers index into it by position.
	 */
	private List<DingDanM.DingDanInfo> Temp_DataList = new ArrayList<DingDanM.DingDanInfo>();
	/**
	 * The last page received; null means showData has nothing to append.
	 */
	private DingDanM dingDanData;
	/**
	 * Number of the last page requested. getData raises it before sending, and handler_get lowers
	 * it again on failure.
	 */
	private int ye = 0;
	/**
	 * The number of the latest list request; handler_get drops the results of earlier ones.
	 */
	private int latest = 0;
	/**
	 * Written by the save thread before it posts to handler_save.
	 */
	private NomalCodeM nomalCodeData;
	/**
	 * Kept in a field because the runnable posted to the UI thread reads it after the background
	 * thread has parsed it.
	 */
	private NomalCodeM nomalNum;

	private ProgressDialog pd_upload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_fu_wu_ding_dan);

		// The "info" preferences supply the user id under "id" and the default acceptance message
		// under "shop_order_msg".
		sp = getSharedPreferences("info", MODE_PRIVATE);

		init();

	}

	private void init() {

		tv_xin = (TextView) findViewById(R.id.tv_xin);
		tv_dai = (TextView) findViewById(R.id.tv_dai);
		tv_jie = (TextView) findViewById(R.id.tv_jie);

		et_search = (EditText) findViewById(R.id.et_dingdan_search);
		img_search = (ImageView) findViewById(R.id.img_search);

		tv_msg = (TextView) findViewById(R.id.tv_dingdan_xiaoxi);

		rg = (RadioGroup) findViewById(R.id.rg_dingdan_select);

		lv = (PullToRefreshListView) findViewById(R.id.lv_dingdan_list);

		rb_dingdan_select_1 = (RadioButton) findViewById(R.id.rb_dingdan_select_1);
		rb_dingdan_select_2 = (RadioButton) findViewById(R.id.rb_dingdan_select_2);
		rb_dingdan_select_3 = (RadioButton) findViewById(R.id.rb_dingdan_select_3);
		rb_dingdan_select_4 = (RadioButton) findViewById(R.id.rb_dingdan_select_4);
		rb_dingdan_select_5 = (RadioButton) findViewById(R.id.rb_dingdan_select_5);
		rb_dingdan_select_6 = (RadioButton) findViewById(R.id.rb_dingdan_select_6);

		rb_dingdan_select_1.setOnCheckedChangeListener(this);
		rb_dingdan_select_2.setOnCheckedChangeListener(this);
		rb_dingdan_select_3.setOnCheckedChangeListener(this);
		rb_dingdan_select_4.setOnCheckedChangeListener(this);
		rb_dingdan_select_5.setOnCheckedChangeListener(this);
		rb_dingdan_select_6.setOnCheckedChangeListener(this);

		// Enables both pull directions: pull-down restarts from page 1, and pull-up loads the next
		// page.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				ye = 0;

				Temp_DataList.clear();
				dingDanData = null;

				getData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Keeps ye and Temp_DataList, so the next page is appended below the rows already
				// shown.
				dingDanData = null;
				getData();
			}

		});

		img_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The keyword itself is read from et_search inside getData's thread, so the text
				// present when the request is built is what gets sent.
				ye = 0;

				Temp_DataList.clear();
				dingDanData = null;

				getData();

			}

		});

	}

	private RadioButton rb_dingdan_select_1, rb_dingdan_select_2,
			rb_dingdan_select_3, rb_dingdan_select_4, rb_dingdan_select_5,
			rb_dingdan_select_6;

	/**
	 * Handles only the view with id iv_dingdan_back, which closes the activity.
	 */
	public void doClick(View v) {

		switch (v.getId()) {
		case R.id.iv_dingdan_back:

			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs after onCreate and again each time the activity returns to the front, so the list is
	 * always reloaded from page 1. That includes coming back from a detail screen or from
	 * YuanGongListActivity.
	 */
	protected void onResume() {
		super.onResume();

		ye = 0;

		Temp_DataList.clear();
		dingDanData = null;

		getData();

	}

	/**
	 * Runs on its own thread and posts badge updates through runOnUiThread. Nothing changes unless
	 * the reply is not empty, ret is "200" and code is "0".
	 */
	public void getNum() {

		new Thread() {

			public void run() {

				try {

					HashMap<String, Object> params = new HashMap<String, Object>();
					// An absent id is sent as an empty string.
					params.put("user_id", sp.getString("id", ""));

					String jsonStr = NetUtils.sendByClientPost(HttpIp.OrderNum, params);

					if (TextUtils.isEmpty(jsonStr)) {

						// Nothing to show; handler_get is for the list's results only.
					} else {

						Gson gson = new Gson();
						nomalNum = gson.fromJson(jsonStr, NomalCodeM.class);

						if (nomalNum.getRet().equals("200")) {
							if (nomalNum.getData().getCode().equals("0")) {

								runOnUiThread(new Runnable() {

									@Override
									public void run() {

										// The same rule holds for all three badges. A count above
										// 99 shows "99", zero hides the badge, and any other value
										// shows as given. For example, "150" shows "99", "7" shows
										// "7" and "0" is hidden.
										if (!TextUtils.isEmpty(nomalNum.getData().getInfo().getNotCheckedCount())) {
											if (Integer.valueOf(nomalNum.getData().getInfo().getNotCheckedCount()) > 99) {
												tv_xin.setText("99");
											} else {
												tv_xin.setText(nomalNum.getData().getInfo().getNotCheckedCount());
											}
											tv_xin.setVisibility(View.VISIBLE);
											if (Integer.valueOf(nomalNum.getData().getInfo().getNotCheckedCount()) == 0) {
												tv_xin.setVisibility(View.GONE);
											}
										} else {
											tv_xin.setVisibility(View.GONE);
										}

										if (!TextUtils.isEmpty(nomalNum.getData().getInfo().getWaitForDeliveryCount())) {
											if (Integer.valueOf(nomalNum.getData().getInfo().getWaitForDeliveryCount()) > 99) {
												tv_dai.setText("99");
											} else {
												tv_dai.setText(nomalNum.getData().getInfo().getWaitForDeliveryCount());
											}
											tv_dai.setVisibility(View.VISIBLE);
											if (Integer.valueOf(nomalNum.getData().getInfo().getWaitForDeliveryCount()) == 0) {
												tv_dai.setVisibility(View.GONE);
											}
										} else {
											tv_dai.setVisibility(View.GONE);
										}

										if (!TextUtils.isEmpty(nomalNum.getData().getInfo().getDeliveriedCount())) {
											if (Integer.valueOf(nomalNum.getData().getInfo().getDeliveriedCount()) > 99) {
												tv_jie.setText("99");
											} else {
												tv_jie.setText(nomalNum.getData().getInfo().getDeliveriedCount());
											}
											tv_jie.setVisibility(View.VISIBLE);
											if (Integer.valueOf(nomalNum.getData().getInfo().getDeliveriedCount()) == 0) {
												tv_jie.setVisibility(View.GONE);
											}
										} else {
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
	 * Starts one list request for page ye + 1 with the current state and keyword, and shows a
	 * progress dialog until the reply arrives. The reply comes back to handler_get as code 0 with
	 * the page, code 1 or code 2.
	 */
	private void getData() {
		// Callers may just have cleared Temp_DataList, so the list is told before it lays out again.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		// Callers reset ye to 0 before a fresh load, so the first request sends pindex 1. A pull-up
		// keeps ye, so the next request sends 2, then 3, and so on. The increment runs here on the
		// UI thread, with the request's number, which its results carry in arg1.
		final int page = ++ye, request = ++latest;
		new Thread() {

			public void run() {

				try {

					HashMap<String, Object> params = new HashMap<String, Object>();
					// The server pages count from 1, which is why the pre-increment of ye is used.
					params.put("pindex", page);
					params.put("user_id", sp.getString("id", ""));
					params.put("state", state);
					// The keyword parameter is left out entirely when the search box is empty.
					if (!TextUtils.isEmpty(et_search.getText().toString())) {
						params.put("keyword", et_search.getText().toString());
					}

					String jsonStr = NetUtils.sendByClientPost(HttpIp.DingDanList, params);

					if (TextUtils.isEmpty(jsonStr)) {

						// An empty reply is treated as a failure without a message.
						handler_get.obtainMessage(1, request, 0).sendToTarget();
					} else {

						Gson gson = new Gson();
						DingDanM data = gson.fromJson(jsonStr, DingDanM.class);

						if (data.getRet().equals("200")) {
							if (data.getData().getCode().equals("0")) {
								// The parsed page travels in obj, and arg1 carries the request
								// number for the staleness check.
								handler_get.obtainMessage(0, request, 0, data).sendToTarget();
							} else {

								// The server answered but reported a non-zero code; its message
								// goes in obj.
								Message msg = Message.obtain();
								msg.what = 2;
								msg.arg1 = request;
								msg.obj = data.getData().getMsg();

								handler_get.sendMessage(msg);

							}
						} else {
							// A ret other than "200" is handled the same as an empty reply.
							handler_get.obtainMessage(1, request, 0).sendToTarget();
						}

					}

				} catch (Exception e) {

					// Any exception, including a Gson parse error or a null field in the reply,
					// ends as code 2 with no obj.
					handler_get.obtainMessage(2, request, 0).sendToTarget();
				}

			};

		}.start();

	}

	/**
	 * Merges the last loaded page into Temp_DataList and refreshes the list, creating the adapter
	 * on the first call.
	 */
	private void showData() {

		if (dingDanData != null) {
			// Pages are appended, never replaced. Callers clear Temp_DataList first when they want
			// to start over. dingDanData is nulled before every request and set only by a loaded
			// page, so a failed response appends nothing.
			Temp_DataList.addAll(dingDanData.getData().getInfo());
		}

		// The adapter is created once and keeps reading Temp_DataList, so later calls only need to
		// notify it.
		if (adapter == null) {

			adapter = new DingDanAdapter(this);
			lv.setAdapter(adapter);

		} else {
			adapter.notifyDataSetChanged();
		}
		// Set again on every call, replacing the previous listener. The position is offset by one
		// because the pull-to-refresh list puts its header row at position 0, so position 1 is
		// Temp_DataList index 0.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// 跳转到详情
				Intent intent = new Intent(FuWuDingDanActivity.this,FuWuDingdanDetailActivity.class);
				intent.putExtra("ordernum", Temp_DataList.get(arg2 - 1).getSub_order_no());
				startActivity(intent);

			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischeck) {

		// Switching tabs also fires an unchecked event for the button being left; only the checked
		// one is acted on, so each switch reloads once.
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

			// Resets the paging before the reload so the new state starts again from page 1.
			dingDanData = null;
			Temp_DataList.clear();
			ye = 0;

			getData();
		}

	}

	/**
	 * Acceptance message set from the dialog just before save is called with type 1.
	 */
	private String order_msg = "";

	private String imgStr = "";

	/**
	 * Staff id taken from the YuanGongListActivity result just before save is called with type 4.
	 */
	private String starff_id = "";

	/**
	 * Posts one order action on a background thread; the reply comes back to handler_save. Type
	 * selects the endpoint and the parameter name used for the order: sub_order_no for 1 and 6,
	 * order_no for 2, 3 and 4, and order_id for 5. Type 1 also sends order_msg, and type 4 sends
	 * starff_id.
	 */
	private void save(final String orderId, final int type) {
		pd_upload = new ProgressDialog(this);
		pd_upload.setMessage("提交中...");
		pd_upload.show();
		new Thread() {

			public void run() {

				try {

					String url = "";

					HashMap<String, Object> params = new HashMap<String, Object>();
					if (type == 1) {// 接单
						url = HttpIp.JieDan;
						params.put("sub_order_no", orderId);
						params.put("msg", order_msg);
					} else if (type == 2) {// 删除
						url = HttpIp.DelDingDan;
						params.put("order_no", orderId);
					} else if (type == 3) {// 取消
						url = HttpIp.CancelDingDan;
						params.put("order_no", orderId);
					} else if (type == 4) {// 服务商配送
						url = HttpIp.YuanGongPeiSong;
						params.put("order_no", orderId);
						params.put("starff_id", starff_id);
					} else if (type == 5) {// 第三方配送
						url = HttpIp.SanFangPeiSong;
						params.put("order_id", orderId);
					} else if (type == 6) {// 完结
						url = HttpIp.JieShuDingDan;
						params.put("sub_order_no", orderId);
					}

					// Every action also sends the user id.
					params.put("user_id", sp.getString("id", ""));

					String jsonStr = NetUtils.sendByClientPost(url, params);
					System.out.println();
					// The outcome is posted as 0 for success, 2 with the server message, or 1 for
					// an empty reply, a ret other than "200" or an exception.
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

					handler_save.sendEmptyMessage(1);
				}

			};

		}.start();

	}

	/**
	 * Created on the main thread, so it can touch views. Every outcome dismisses the upload
	 * dialog. Success reloads from page 1 so the list reflects the order's new state, code 2 shows
	 * the server message as a toast, and code 1 does nothing more.
	 */
	private Handler handler_save = new Handler() {

		public void handleMessage(android.os.Message msg) {

			if (pd_upload.isShowing()) {
				pd_upload.dismiss();
			}

			switch (msg.what) {
			case 0:

				Temp_DataList.clear();
				dingDanData = null;
				ye = 0;
				getData();

				break;

			case 2:

				PromptManager.showToast(FuWuDingDanActivity.this, (String) msg.obj);

				break;

			default:
				break;
			}

		}

	};

	/**
	 * Row adapter over Temp_DataList. Every row's buttons and status text depend on the activity's
	 * current state, not on a field of the order.
	 */
	private class DingDanAdapter extends BaseAdapter {
		private Context context;
		private ImageLoader mImageLoader;

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public DingDanAdapter(Context context) {
			this.context = context;
			// One image loader serves the whole list, and it loads the buyer avatars.
			mImageLoader = new ImageLoader(FuWuDingDanActivity.this);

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

			// Views are looked up once when a row is inflated and cached in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_fuwudingdan_list, null);

				ViewHolder vh = new ViewHolder();
				vh.tv_ordernum = (TextView) convertView.findViewById(R.id.tv_ordernum);
				vh.iv_img = (CircleImageView) convertView.findViewById(R.id.iv_dingdan_item_img);
				vh.iv_zixun = (ImageView) convertView.findViewById(R.id.iv_dingdan_item_zixun);
				vh.lv = (CustomListView) convertView.findViewById(R.id.lv_dingdan_item_list);

				vh.btn_wancheng = (Button) convertView.findViewById(R.id.btn_dingdan_item_wancheng);
				vh.btn_shanchu = (Button) convertView.findViewById(R.id.btn_dingdan_item_shanchu);
				vh.btn_jiedan = (Button) convertView.findViewById(R.id.btn_dingdan_item_ok);
				vh.btn_quxiao = (Button) convertView.findViewById(R.id.btn_dingdan_item_cancle);
				vh.btn_peisong = (Button) convertView.findViewById(R.id.btn_dingdan_item_peisong);
				vh.btn_sanfangpeisong = (Button) convertView.findViewById(R.id.btn_dingdan_item_sanfang_peisong);

				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_dingdan_item_name);
				vh.tv_status = (TextView) convertView.findViewById(R.id.tv_dingdan_item_status);
				vh.tv_sname = (TextView) convertView.findViewById(R.id.tv_dingdan_item_mname);
				vh.tv_tel = (TextView) convertView.findViewById(R.id.tv_dingdan_item_tel);
				vh.tv_addr = (TextView) convertView.findViewById(R.id.tv_dingdan_item_addr);
				vh.tv_peisong = (TextView) convertView.findViewById(R.id.tv_dingdan_item_peisong);
				vh.tv_beizhu = (TextView) convertView.findViewById(R.id.tv_dingdan_item_beizhu);
				vh.tv_num = (TextView) convertView.findViewById(R.id.tv_dingdan_item_num);
				vh.tv_price = (TextView) convertView.findViewById(R.id.tv_dingdan_item_price);
				vh.tv_pname = (TextView) convertView.findViewById(R.id.tv_dingdan_item_pname);
				vh.tv_ptel = (TextView) convertView.findViewById(R.id.tv_dingdan_item_ptel);
				vh.tv_dingdan_item_fuwu = (TextView) convertView.findViewById(R.id.tv_dingdan_item_fuwu);
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();

			vh.tv_ordernum.setText(Temp_DataList.get(position).getSub_order_no());

			vh.tv_name.setText(Temp_DataList.get(position).getBuyer_nick_name());

			vh.tv_tel.setText(Temp_DataList.get(position).getDelivery_to_mobile());
			// The address name and house number are joined with no separator.
			vh.tv_addr.setText(Temp_DataList.get(position).getDelivery_address_name() + Temp_DataList.get(position).getDelivery_house_number());
			vh.tv_peisong.setText(Temp_DataList.get(position).getSend_time());
			vh.tv_beizhu.setText(Temp_DataList.get(position).getMemo());

			vh.tv_sname.setText(Temp_DataList.get(position).getDelivery_to_name());

			// Shows how many products the order holds, not a summed quantity.
			vh.tv_num.setText(Temp_DataList.get(position).getProducts().size() + "");

			vh.tv_price.setText(Temp_DataList.get(position).getSub_amount());
			mImageLoader.DisplayImage(Temp_DataList.get(position).getBuyer_avatar(), vh.iv_img, false);

			// Joins the product item names with commas and drops the trailing comma. For example,
			// names A and B build "A,B," and then "A,B". An order with no products leaves the text
			// empty.
			String str = "";
			if (Temp_DataList.get(position).getProducts().size() > 0) {

				for (int i = 0; i < Temp_DataList.get(position).getProducts().size(); i++) {

					str = str + Temp_DataList.get(position).getProducts().get(i).getItem_name() + ",";
				}

				str = str.substring(0, str.length() - 1);
			}

			vh.tv_dingdan_item_fuwu.setText(str);

			// Each state block sets every button, so a recycled row never keeps buttons from its
			// previous use.
			if (state == 1) {
				vh.btn_jiedan.setVisibility(View.GONE);
				vh.btn_quxiao.setVisibility(View.GONE);
				vh.btn_peisong.setVisibility(View.GONE);
				vh.btn_sanfangpeisong.setVisibility(View.GONE);
				vh.btn_shanchu.setVisibility(View.GONE);
				vh.btn_wancheng.setVisibility(View.GONE);
				vh.tv_status.setText("未付款");
			}

			if (state == 2) {
				vh.btn_jiedan.setVisibility(View.VISIBLE);
				vh.btn_quxiao.setVisibility(View.GONE);
				vh.btn_peisong.setVisibility(View.GONE);
				vh.btn_sanfangpeisong.setVisibility(View.GONE);
				vh.btn_shanchu.setVisibility(View.GONE);
				vh.btn_wancheng.setVisibility(View.GONE);
				vh.tv_status.setText("待接单");
			}

			if (state == 3) {
				vh.btn_jiedan.setVisibility(View.GONE);
				vh.btn_quxiao.setVisibility(View.GONE);
				vh.btn_peisong.setVisibility(View.VISIBLE);
				vh.btn_sanfangpeisong.setVisibility(View.VISIBLE);
				vh.btn_shanchu.setVisibility(View.GONE);
				vh.btn_wancheng.setVisibility(View.GONE);
				vh.tv_status.setText("待发货");
			}

			if (state == 4) {
				vh.btn_jiedan.setVisibility(View.GONE);
				vh.btn_quxiao.setVisibility(View.GONE);
				vh.btn_peisong.setVisibility(View.GONE);
				vh.btn_sanfangpeisong.setVisibility(View.GONE);
				vh.btn_shanchu.setVisibility(View.GONE);
				vh.btn_wancheng.setVisibility(View.VISIBLE);
				vh.tv_status.setText("已发货");
			}

			if (state == 5) {
				vh.btn_jiedan.setVisibility(View.GONE);
				vh.btn_quxiao.setVisibility(View.GONE);
				vh.btn_peisong.setVisibility(View.GONE);
				vh.btn_sanfangpeisong.setVisibility(View.GONE);
				vh.btn_shanchu.setVisibility(View.VISIBLE);
				vh.btn_wancheng.setVisibility(View.GONE);
				vh.tv_status.setText("已完成");
			}

			if (state == 6) {
				vh.btn_jiedan.setVisibility(View.GONE);
				vh.btn_quxiao.setVisibility(View.GONE);
				vh.btn_peisong.setVisibility(View.GONE);
				vh.btn_sanfangpeisong.setVisibility(View.GONE);
				vh.btn_shanchu.setVisibility(View.VISIBLE);
				vh.btn_wancheng.setVisibility(View.GONE);
				vh.tv_status.setText("已取消");
			}

			// 第三方配送按钮始终隐藏
			vh.btn_sanfangpeisong.setVisibility(View.GONE);

			// Listeners are set again on every bind because rows are recycled; each one captures
			// this row's position.
			vh.btn_jiedan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							FuWuDingDanActivity.this);
					View view = LayoutInflater.from(FuWuDingDanActivity.this)
							.inflate(R.layout.lay_jiedan_item, null);
					builder.setView(view);
					final AlertDialog dialog = builder.create();

					dialog.show();

					Button btn_submit = (Button) view
							.findViewById(R.id.btn_submit);

					Button btn_cancel = (Button) view
							.findViewById(R.id.btn_cancel);

					final EditText et_content = (EditText) view
							.findViewById(R.id.et_content);
					// Pre-fills the dialog with the stored default acceptance message, or leaves
					// it empty if none is stored.
					et_content.setText(sp.getString("shop_order_msg", ""));

					btn_submit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// The dialog closes before the check, so empty input closes it and
							// only shows a toast.
							dialog.dismiss();

							if (TextUtils.isEmpty(et_content.getText()
									.toString())) {
								PromptManager.showToast(
										getApplicationContext(), "请输入接单信息");
							} else {
								order_msg = et_content.getText().toString();

								save(Temp_DataList.get(position).getSub_order_no(), 1);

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

			// Deletes the order through save type 2.
			vh.btn_shanchu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					save(Temp_DataList.get(position).getSub_order_no(), 2);

				}
			});

			// Cancels the order through save type 3.
			vh.btn_quxiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					save(Temp_DataList.get(position).getSub_order_no(), 3);

				}
			});

			// A tap inside the row's inner list opens DingdanDetailActivity, while a tap on the
			// outer row opens FuWuDingdanDetailActivity.
			vh.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// 跳转到详情
					Intent intent = new Intent(FuWuDingDanActivity.this,
							DingdanDetailActivity.class);
					intent.putExtra("ordernum", Temp_DataList.get(position)
							.getSub_order_no());
					startActivity(intent);

				}
			});

			vh.btn_sanfangpeisong.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// 发起第三方配送

					save(Temp_DataList.get(position).getSub_order_no(), 5);

				}
			});

			// Staff delivery takes two steps. YuanGongListActivity is opened with request code
			// 102, and onActivityResult then sends save type 4 with the order number and staff id
			// it returns.
			vh.btn_peisong.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// 发起服务商配送
					Intent intent = new Intent(FuWuDingDanActivity.this,
							YuanGongListActivity.class);
					intent.putExtra("order_no", Temp_DataList.get(position)
							.getSub_order_no());
					startActivityForResult(intent, 102);

				}
			});

			// Completes the order through save type 6.
			vh.btn_wancheng.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// 完结订单
					save(Temp_DataList.get(position).getSub_order_no(), 6);

				}
			});

			return convertView;
		}

		/**
		 * Cached child views of one order row.
		 */
		class ViewHolder {
			CircleImageView iv_img;
			ImageView iv_zixun;

			CustomListView lv;
			TextView tv_name;
			TextView tv_addr;
			TextView tv_tel;
			TextView tv_num;
			TextView tv_ordernum;
			TextView tv_pname;
			TextView tv_ptel;
			TextView tv_peisong;
			TextView tv_beizhu;
			TextView tv_status;
			TextView tv_sname;
			TextView tv_price;

			Button btn_wancheng;
			Button btn_shanchu;
			Button btn_jiedan;
			Button btn_quxiao;
			Button btn_peisong;
			Button btn_sanfangpeisong;

			TextView tv_dingdan_item_fuwu;
		}
	}

	/**
	 * Any result that carries an Intent triggers a staff-delivery save using that Intent's
	 * order_no and starff_id. This runs before onResume, which then reloads the list as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			String ordernum = data.getStringExtra("order_no");
			starff_id = data.getStringExtra("starff_id");

			save(ordernum, 4);

		}

	}

	/**
	 * Adapter for an order's product lines, built over the list it is given. It shows each
	 * product's name, price, description and count, with its own image loader.
	 */
	public class DingdanInfoAdapter extends BaseAdapter {

		private Context context;
		private List<DingDanM.DingDanProduct> list;
		private ImageLoader mImageLoader;

		public DingdanInfoAdapter(Context context, List<DingDanM.DingDanProduct> list) {
			this.context = context;
			this.list = list;
			mImageLoader = new ImageLoader(FuWuDingDanActivity.this);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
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
				convertView = View.inflate(context,
						R.layout.item_dingdan_info_list, null);
				ViewHolder vh = new ViewHolder();
				vh.iv_img = (ImageView) convertView
						.findViewById(R.id.iv_dingdan_info_item_img);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.tv_dingdan_info_item_name);
				vh.tv_price = (TextView) convertView
						.findViewById(R.id.tv_dingdan_info_item_price);
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.tv_dingdan_info_item_cotent);
				vh.tv_count = (TextView) convertView
						.findViewById(R.id.tv_dingdan_info_item_count);

				convertView.setTag(vh);
			}

			ViewHolder vh = (ViewHolder) convertView.getTag();

			vh.tv_name.setText(list.get(position).getProd_name());

			vh.tv_price.setText(list.get(position).getPrice());

			vh.tv_content.setText(list.get(position).getDescription());

			vh.tv_count.setText(list.get(position).getProd_count());

			// Only the first image of a product is loaded, and only when the product has at least
			// one image.
			if (list.get(position).getImgs().size() > 0) {
				mImageLoader.DisplayImage(list.get(position).getImgs().get(0),
						vh.iv_img, false);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView iv_img;
			TextView tv_name;
			TextView tv_price;
			TextView tv_content;
			TextView tv_count;
		}
	}
}
