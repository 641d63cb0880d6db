/*
 * Shows one seller order, fetched by its order number, and lets the seller act on it. onCreate
 * wires the views, connects RongIM with the stored token and starts getData. getData's worker
 * thread posts the request and reports through handler_get; on success showData fills the text
 * fields, the product list adapter and the action layouts that depend on status. Touches on those
 * layouts, the accept dialog and the staff-picker result all end in save, which picks an endpoint
 * by a numeric type, posts on another thread and reports through handler_save, closing the screen
 * on success. dingDanData, order_msg and starff_id are shared between the UI thread and these
 * workers.
 */
package com.selnolin.muzhi_seller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.model.DingDanDetailM;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.view.CircleImageView;
import com.selnolin.view.CustomListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

public class DingdanDetailActivity extends BaseActivity implements View.OnTouchListener {

	/**
	 * Created lazily by showData, only after order data has arrived, because every adapter method
	 * reads dingDanData.
	 */
	DingdanInfoAdapter adapter;
	private ProgressDialog pd_get;
	/**
	 * Parsed order detail. The getData worker writes it before posting code 0; showData, the
	 * adapter, onTouch and the chat and call handlers read it afterwards.
	 */
	private DingDanDetailM dingDanData;
	private NomalCodeM nomalCodeData;  //通用返回类
	private CustomListView lv_dingdan_detail_list;
	private ImageView img_dsf_qq, img_dsf_tel;
	private TextView tv_totle, tv_beizhu, tv_ordernum, tv_ordertime, tv_orderpay, tv_ordertel;
	private TextView tv_orderaddress;
	private TextView tv_ordername, tv_orderphone, tv_buyername;
	private TextView tv_lianxiren, tv_lianxirendianhua, tv_shouhuodizhi, tv_sendtime;
	private TextView tv_order_statu;
	/**
	 * Action layouts that showData reveals according to order status; touches on the clickable
	 * ones are handled in onTouch.
	 */
	private LinearLayout lay_ismode, lay_jiedan, lay_peisong, lay_shangjiapeisong, lay_sanfangpeisong, lay_shanchu, lay_wancheng;
	private CircleImageView iv_dingdan_detail_img;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Preferences file "info": id is sent as user_id with every request, token connects RongIM,
	 * nick_name and avatar describe the seller in chat, and shop_order_msg prefills the accept
	 * dialog.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan_detail);

		// Must be set before init, which reads the RongIM token from it.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		asyncImageLoader = AsyncImageLoader.getInstance(this);

		init();

		changeTitle("订单详情", null);
		setOnBackListener();

		// Runs after init so that the views exist by the time showData fills them.
		getData();
	}

	@Override
	public void init() {
		super.init();

		// The token defaults to an empty string when none is stored; connect leaves every callback
		// empty, so nothing here depends on the result.
		connect(sp.getString("token", ""));

		lay_ismode = (LinearLayout) findView(R.id.lay_ismode);
		img_dsf_qq = (ImageView) findView(R.id.img_dsf_qq);
		img_dsf_tel = (ImageView) findView(R.id.img_dsf_tel);
		tv_order_statu = (TextView) findView(R.id.tv_order_statu);
		lv_dingdan_detail_list = (CustomListView) findView(R.id.lv_dingdan_detail_list);
		tv_totle = (TextView) findView(R.id.tv_dingdan_detail_total);
		tv_beizhu = (TextView) findView(R.id.tv_dingdan_detail_beizhu);
		tv_ordernum = (TextView) findView(R.id.tv_dingdan_detail_danhao);
		tv_ordertime = (TextView) findView(R.id.tv_dingdan_detail_date);
		tv_orderpay = (TextView) findView(R.id.tv_dingdan_detail_way);
		tv_ordertel = (TextView) findView(R.id.tv_dingdan_detail_phone);
		tv_orderaddress = (TextView) findView(R.id.tv_dingdan_detail_addr);
		tv_ordername = (TextView) findView(R.id.tv_dingdan_detail_pname);
		tv_orderphone = (TextView) findView(R.id.tv_dingdan_detail_peisongtel);
		iv_dingdan_detail_img = (CircleImageView) findView(R.id.iv_dingdan_detail_img);
		tv_buyername = (TextView) findView(R.id.tv_dingdan_detail_sname);
		tv_lianxiren = (TextView) findView(R.id.tv_lianxiren);
		tv_lianxirendianhua = (TextView) findView(R.id.tv_lianxidianhua);
		tv_shouhuodizhi = (TextView) findView(R.id.tv_shouhuodizhi);
		tv_sendtime = (TextView) findView(R.id.tv_sendtime);

		lay_jiedan = (LinearLayout) findView(R.id.lay_jiedan);
		lay_peisong = (LinearLayout) findView(R.id.lay_peisong);
		lay_shangjiapeisong = (LinearLayout) findView(R.id.lay_dianjiapeisong);
		lay_sanfangpeisong = (LinearLayout) findView(R.id.lay_sangfangpeisong);

		// Only these layouts receive the touch listener; lay_peisong itself is only shown or
		// hidden in showData.
		lay_jiedan.setOnTouchListener(this);
		lay_shangjiapeisong.setOnTouchListener(this);
		lay_sanfangpeisong.setOnTouchListener(this);

		lay_shanchu = (LinearLayout) findView(R.id.lay_shanchu);
		lay_shanchu.setOnTouchListener(this);

		lay_wancheng = (LinearLayout) findView(R.id.lay_wancheng);
		lay_wancheng.setOnTouchListener(this);
	}

	/**
	 * Loads the order named by the "ordernum" intent extra, showing a progress dialog until
	 * handler_get receives an outcome.
	 */
	private void getData() {
		pd_get = new ProgressDialog(this);     //获取详情数据加载框
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		// The network call runs off the UI thread; its result reaches the views only through
		// handler_get.
		new Thread() {   //获取详情数据线程
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", sp.getString("id", ""));
					params.put("order_no", getIntent().getStringExtra("ordernum"));

					String jsonStr = NetUtils.sendByClientPost(HttpIp.DingDanDetail, params); // 处理返回json数据

					// Outcome codes: 0 means ret is "200" and data code is "0"; 1 means an empty
					// body or a ret other than "200"; 2 means a non-zero data code with the server
					// message in obj, or any exception, which carries no obj.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						dingDanData = gson.fromJson(jsonStr, DingDanDetailM.class);  //根据实例类型获取json数据

						if (dingDanData.getRet().equals("200")) {   //如果返回码是200，表示正常结束
							if (dingDanData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);   //发送得到信息，进行处理
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = dingDanData.getData().getMsg();
								handler_get.sendMessage(msg);      //获取信息时错误动作
							}
						} else {
							handler_get.sendEmptyMessage(1);   //返回码异常
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);   //其它错误
				}
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. Only code 0 leads on to showData; every other code only closes the
	 * progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {   //处理方法
			if (pd_get.isShowing())
				pd_get.dismiss();   //关闭加载框

			switch (msg.what) {
				case 0:      //正常结束
					showData();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Fills the screen from dingDanData: the product list first, then the status label and action
	 * layouts, the order fields, the buyer avatar, and the delivery-staff contact icons.
	 */
	private void showData() {
		if (adapter == null) {
			adapter = new DingdanInfoAdapter(this);
			lv_dingdan_detail_list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// The status checks are separate ifs, and each status string matches at most one of them.
		// Example: status "2" with pay_type "3" first gets the paid label, which is then
		// overwritten with the awaiting-acceptance label; the accept layout is shown in both
		// cases.
		if (dingDanData.getData().getInfo().getStatus().equals("1")) {
			tv_order_statu.setText("未付款");
		}
		if (dingDanData.getData().getInfo().getStatus().equals("2")) {
			tv_order_statu.setText("已付款");
			lay_jiedan.setVisibility(View.VISIBLE);
			if (dingDanData.getData().getInfo().getPay_type().equals("3")) {
				tv_order_statu.setText("待接单");
			}
		}
		if (dingDanData.getData().getInfo().getStatus().equals("3")) {
			tv_order_statu.setText("待发货");
			lay_peisong.setVisibility(View.VISIBLE);
			// Delivery mode "2" keeps the delivery choices hidden even though the order is waiting
			// to ship.
			if (dingDanData.getData().getInfo().getDelivery_mode().equals("2")) {
				lay_peisong.setVisibility(View.GONE);
			}
		}
		if (dingDanData.getData().getInfo().getStatus().equals("4")) {
			tv_order_statu.setText("已发货");
			lay_wancheng.setVisibility(View.VISIBLE);
		}
		if (dingDanData.getData().getInfo().getStatus().equals("5")) {
			tv_order_statu.setText("已完成");
			lay_shanchu.setVisibility(View.VISIBLE);
		}
		if (dingDanData.getData().getInfo().getStatus().equals("6")) {
			tv_order_statu.setText("已取消");
			lay_shanchu.setVisibility(View.VISIBLE);
		}
		tv_totle.setText(dingDanData.getData().getInfo().getSub_amount());
		tv_beizhu.setText(dingDanData.getData().getInfo().getMemo());
		tv_ordernum.setText(dingDanData.getData().getInfo().getSub_order_no());
		tv_ordertime.setText(dingDanData.getData().getInfo().getOrder_create_time());
		// Pay types "1", "2" and "3" each map to one payment label; any other value leaves the
		// text the layout already had.
		if (dingDanData.getData().getInfo().getPay_type().equals("1")) {
			tv_orderpay.setText("支付宝支付");
		} else if (dingDanData.getData().getInfo().getPay_type().equals("2")) {
			tv_orderpay.setText("微信支付");
		} else if (dingDanData.getData().getInfo().getPay_type().equals("3")) {
			tv_orderpay.setText("货到付款");
		}
		tv_ordertel.setText(dingDanData.getData().getInfo().getDelivery_starff_mobile());
		// Address name and house number are joined with no separator, so "Block A" and "101"
		// display as "Block A101".
		tv_orderaddress.setText(dingDanData.getData().getInfo().getDelivery_address_name() + dingDanData.getData().getInfo().getDelivery_house_number());
		tv_ordername.setText(dingDanData.getData().getInfo().getDelivery_starff_name());
		tv_orderphone.setText(dingDanData.getData().getInfo().getDelivery_starff_mobile());
		// When no bitmap comes back, the callback shows the launcher icon instead.
		asyncImageLoader.downloadImage(dingDanData.getData().getInfo().getBuyer_avatar(), new AsyncImageLoader.ImageCallback() {
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap == null) {
					iv_dingdan_detail_img.setImageResource(R.drawable.ic_launcher);
				} else {
					iv_dingdan_detail_img.setImageBitmap(bitmap);
				}
			}
		});
		tv_buyername.setText(dingDanData.getData().getInfo().getBuyer_nick_name());
		tv_lianxiren.setText(dingDanData.getData().getInfo().getDelivery_to_name());
		tv_lianxirendianhua.setText(dingDanData.getData().getInfo().getDelivery_to_mobile());
		tv_shouhuodizhi.setText(dingDanData.getData().getInfo().getDelivery_address_name() + dingDanData.getData().getInfo().getDelivery_house_number());
		tv_sendtime.setText(dingDanData.getData().getInfo().getSend_time());

		// Delivery mode "2" offers both chat and call for the delivery staff, while any other mode
		// keeps only call. In both branches the call icon is hidden when the staff mobile is
		// empty.
		if (dingDanData.getData().getInfo().getDelivery_mode().equals("2")) {
			lay_ismode.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(dingDanData.getData().getInfo().getDelivery_starff_mobile())) {
				img_dsf_tel.setVisibility(View.GONE);
			}
			img_dsf_qq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Both sides go into the RongIM user cache before the chat opens, so it has a
					// name for each; the order carries no avatar for the delivery staff.
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(sp.getString("id", ""), sp.getString("nick_name", ""), Uri.parse(sp.getString("avatar", ""))));
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(dingDanData.getData().getInfo().getDelivery_starff(), dingDanData.getData().getInfo().getDelivery_starff_name(), null));
					RongIM.getInstance().startPrivateChat(DingdanDetailActivity.this, dingDanData.getData().getInfo().getDelivery_starff(), dingDanData.getData().getInfo().getDelivery_starff_name());
				}
			});
			img_dsf_tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(DingdanDetailActivity.this);
					builder.setMessage("是否拨打");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// ACTION_CALL places the call directly, so this confirmation dialog is
							// the only step before dialing.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dingDanData.getData().getInfo().getDelivery_starff_mobile()));
							startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
		} else {
			lay_ismode.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(dingDanData.getData().getInfo().getDelivery_starff_mobile())) {
				img_dsf_tel.setVisibility(View.GONE);
			}
			img_dsf_qq.setVisibility(View.GONE);
			img_dsf_tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(DingdanDetailActivity.this);
					builder.setMessage("是否拨打");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dingDanData.getData().getInfo().getDelivery_starff_mobile()));
							startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
		}

	}
	
	/**
	 * Opens a RongIM private chat with the buyer after caching user info for both the seller and
	 * the buyer. The View parameter lets it serve as a click handler.
	 */
	public void On_IM(View v) {
		RongIM.getInstance().refreshUserInfoCache(new UserInfo(sp.getString("id", ""), sp.getString("nick_name", ""), Uri.parse(sp.getString("avatar", ""))));
		RongIM.getInstance().refreshUserInfoCache(new UserInfo(dingDanData.getData().getInfo().getBuyer_user_id(), dingDanData.getData().getInfo().getBuyer_nick_name(), Uri.parse(dingDanData.getData().getInfo().getBuyer_avatar())));
		RongIM.getInstance().startPrivateChat(this, dingDanData.getData().getInfo().getBuyer_user_id(), dingDanData.getData().getInfo().getBuyer_nick_name());
	}

	/**
	 * Asks for confirmation, then calls the buyer's mobile with ACTION_CALL.
	 */
	public void On_Tel(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否拨打");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dingDanData.getData().getInfo().getBuyer_mobile()));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Lists the order's products, one row per entry in dingDanData's product list. Every method
	 * reads that list afresh, so notifyDataSetChanged picks up a reloaded order.
	 */
	public class DingdanInfoAdapter extends BaseAdapter {
		private Context context;
		private ImageLoader mImageLoader;

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public DingdanInfoAdapter(Context context) {
			this.context = context;
			mImageLoader = new ImageLoader(DingdanDetailActivity.this);
		}

		@Override
		public int getCount() {
			// Each call reads the current product list, so the count always matches dingDanData at
			// that moment.
			return dingDanData.getData().getInfo().getProducts().size();
		}

		@Override
		public Object getItem(int position) {
			return dingDanData.getData().getInfo().getProducts().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A newly inflated row stores its ViewHolder in the tag, so recycled rows skip
			// findViewById and only rebind their text.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.dingdan_detail_item, null);
				ViewHolder vh = new ViewHolder();
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				vh.tv_count = (TextView) convertView.findViewById(R.id.tv_num);
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			vh.tv_name.setText(dingDanData.getData().getInfo().getProducts().get(position).getProd_name());
			// The price gets a yuan sign and the count an "X", so prod_count 3 displays as "X3".
			vh.tv_price.setText("￥" + dingDanData.getData().getInfo().getProducts().get(position).getPrice());
			vh.tv_count.setText("X" + dingDanData.getData().getInfo().getProducts().get(position).getProd_count());

			return convertView;
		}

		class ViewHolder {
			TextView tv_name, tv_price, tv_count;
		}

	}

	/**
	 * Gives press feedback on the action layouts and runs the matching action on release.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Down dims the background to alpha 100; up and cancel restore 255, and only up
				// triggers an action.
				view.getBackground().setAlpha(100);
				break;

			case MotionEvent.ACTION_CANCEL:
				view.getBackground().setAlpha(255);
				break;

			case MotionEvent.ACTION_UP:
				view.getBackground().setAlpha(255);

				// Release on delete posts save type 2, on finish type 6 and on third-party
				// delivery type 5. Accept first opens a message dialog that leads to type 1, and
				// store delivery opens the staff picker, whose result leads to type 4.
				switch (view.getId()) {
					case R.id.lay_shanchu:
						save(dingDanData.getData().getInfo().getSub_order_no(), 2);
						break;

					case R.id.lay_jiedan:
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						View view1 = LayoutInflater.from(this).inflate(R.layout.lay_jiedan_item, null);
						builder.setView(view1);
						final AlertDialog dialog = builder.create();
						dialog.show();

						Button btn_submit = (Button) view1.findViewById(R.id.btn_submit);
						Button btn_cancel = (Button) view1.findViewById(R.id.btn_cancel);
						final EditText et_content = (EditText) view1.findViewById(R.id.et_content);
						// The message box starts with the seller's saved default accept message,
						// or stays blank when none is stored.
						et_content.setText(sp.getString("shop_order_msg", ""));

						btn_submit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The dialog closes before validation, so an empty message ends
								// with only the toast and the seller has to tap accept again.
								dialog.dismiss();

								if (TextUtils.isEmpty(et_content.getText().toString())) {
									PromptManager.showToast(getApplicationContext(), "请输入接单信息");
								} else {
									// Must be set before save, because the save worker reads this
									// field rather than a parameter.
									order_msg = et_content.getText().toString();
									save(dingDanData.getData().getInfo().getSub_order_no(), 1);
								}
							}
						});
						btn_cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});

						break;

					case R.id.lay_wancheng:
						save(dingDanData.getData().getInfo().getSub_order_no(), 6);
						break;

					case R.id.lay_dianjiapeisong:
						Intent intent = new Intent(DingdanDetailActivity.this, YuanGongListActivity.class);
						intent.putExtra("order_no", dingDanData.getData().getInfo().getSub_order_no());
						// Request code 102; onActivityResult continues with save type 4 using the
						// picked staff member.
						startActivityForResult(intent, 102);
						break;

					case R.id.lay_sangfangpeisong:
						save(dingDanData.getData().getInfo().getSub_order_no(), 5);
						break;

					default:
						break;
				}
				break;
		}

		// Returning false leaves the event unconsumed, so the views' own handling still runs.
		return false;
	}

	private int ye = 0;
	private String order_msg = "";
	private ProgressDialog pd_upload;

	/**
	 * Posts one order action chosen by type, with a progress dialog until handler_save receives an
	 * outcome.
	 */
	private void save(final String orderId, final int type) {
		pd_upload = new ProgressDialog(DingdanDetailActivity.this);    //提交加载框
		pd_upload.setMessage("提交中...");
		pd_upload.show();

		new Thread() {   //提交订单操作线程
			public void run() {
				try {
					String url = "";
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Types 1 and 6 send the key sub_order_no; types 2 to 5 send order_no. Type 1
					// also sends order_msg, and type 4 also sends starff_id.
					if (type == 1) {
						url = HttpIp.JieDan;
						params.put("sub_order_no", orderId);
						params.put("msg", order_msg);
					} else if (type == 2) {
						url = HttpIp.DelDingDan;
						params.put("order_no", orderId);
					} else if (type == 3) {
						url = HttpIp.CancelDingDan;
						params.put("order_no", orderId);
					} else if (type == 4) {
						url = HttpIp.YuanGongPeiSong;
						params.put("order_no", orderId);
						params.put("starff_id", starff_id);
					} else if (type == 5) {
						url = HttpIp.SanFangPeiSong;
						params.put("order_no", orderId);
					} else if (type == 6) {
						url = HttpIp.JieShuDingDan;
						params.put("sub_order_no", orderId);
					}
					// Added for every type, after the endpoint-specific parameters.
					params.put("user_id", sp.getString("id", ""));

					String jsonStr = NetUtils.sendByClientPost(url, params); // 处理返回json数据
					System.out.println();
					// Codes match getData's, except that an exception here yields code 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						nomalCodeData = gson.fromJson(jsonStr, NomalCodeM.class);  //根据实例类型获取json数据

						if (nomalCodeData.getRet().equals("200")) {   //如果返回码是200，表示正常结束
							if (nomalCodeData.getData().getCode().equals("0")) {
								handler_save.sendEmptyMessage(0);   //发送得到信息，进行处理
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = nomalCodeData.getData().getMsg();
								handler_save.sendMessage(msg);      //获取信息时错误动作
							}
						} else {
							handler_save.sendEmptyMessage(1);   //返回码异常
						}
					}
				} catch (Exception e) {
					handler_save.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	private String imgStr = "";
	private String starff_id = "";

	/**
	 * Runs on the main thread like handler_get. Code 0 closes the screen, code 2 shows the
	 * server's message, and code 1 only closes the progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_save = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_upload.isShowing())
				pd_upload.dismiss();

			switch (msg.what) {
				case 0:      //正常结束
					finish();
					// Uses the application context because the activity is already finishing when
					// the toast appears.
					PromptManager.showToast(getApplicationContext(), "操作成功");
					break;

				case 2:     //服务器返回的错误信息
					PromptManager.showToast(DingdanDetailActivity.this, (String) msg.obj);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Any non-null result continues the store-delivery flow with save type 4, whatever the request
	 * or result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String ordernum = data.getStringExtra("order_no");
			// Stored in the field before save, because the save worker reads starff_id from there
			// when it builds the type 4 request.
			starff_id = data.getStringExtra("starff_id");
			save(ordernum, 4);
		}
	}
	
	/**
	 * Opens the RongIM connection that the chat actions rely on; every callback is empty, so
	 * success, failure and a bad token are all ignored here.
	 */
	private void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
 
            }

            @Override
            public void onSuccess(String userid) {
            	
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
 
            }
        });
    }

}
