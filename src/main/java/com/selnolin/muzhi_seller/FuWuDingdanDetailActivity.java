/*
 * Shows one order's details to the seller and lets them act on it. onCreate binds the views in
 * init, which also opens the RongIM connection. getData then posts the stored user id and the
 * intent's "ordernum" on a worker thread and passes the parsed DingDanDetailM to handler_get,
 * whose message 0 runs showData on the UI thread. showData fills the views and reveals action
 * panels by order status. Touching a panel leads to save, whose background POST reports through
 * handler_save, which closes the screen on success. The staff-delivery panel goes through
 * YuanGongListActivity first, and onActivityResult feeds the chosen starff_id into save with type
 * 4.
 */
package com.selnolin.muzhi_seller;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.DingDanDetailM;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.view.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

/**
 * The four action panels use this activity as their touch listener, so onTouch both dims the
 * pressed panel and carries out its action.
 */
public class FuWuDingdanDetailActivity extends BaseActivity implements View.OnTouchListener {
	/**
	 * Preferences file "info", read here for "id", "token", "nick_name", "avatar" and
	 * "shop_order_msg"; a missing key reads as an empty string.
	 */
	private SharedPreferences sp;
	private AsyncImageLoader asyncImageLoader;
	
	private ImageView img_dsf_tel;
	private TextView tv_order_statu,tv_fuwuxiangmu,tv_xiadantime,tv_peisongtime,tv_beizhu,tv_ordernum,tv_xiadantime1,
	    tv_wanchengtime,tv_peisongname,tv_peisongtel,tv_dingdan_detail_sname,tv_lianxiren,tv_lianxirendianhua,tv_shouhuodizhi;
	private CircleImageView iv_dingdan_detail_img;
	/**
	 * Action panels; showData only sets them VISIBLE, except that lay_peisong is set GONE when
	 * delivery_mode is "2".
	 */
	private LinearLayout lay_jiedan,lay_peisong,lay_shanchu,lay_wancheng;
	
	/**
	 * Set on getData's worker thread before handler_get gets message 0; showData, onTouch, On_IM
	 * and On_Tel all read it afterwards.
	 */
	private DingDanDetailM dingDanData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuwudingdan_detail);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		asyncImageLoader = AsyncImageLoader.getInstance(this);

		// init must run before getData, because showData writes into the views that init looks up.
		init();
		changeTitle("订单详情", null);
		setOnBackListener();

		getData();
	}

	@Override
	public void init() {
		super.init();	
		
		//此处连接融云服务器
		connect(sp.getString("token", ""));
		
		img_dsf_tel = (ImageView) findView(R.id.img_dsf_tel);
		
		tv_order_statu = (TextView) findView(R.id.tv_order_statu);
		iv_dingdan_detail_img = (CircleImageView) findView(R.id.iv_dingdan_detail_img);
		tv_fuwuxiangmu = (TextView) findView(R.id.tv_fuwuxiangmu);
		tv_xiadantime = (TextView) findView(R.id.tv_xiadantime);
		tv_peisongtime = (TextView) findView(R.id.tv_peisongtime);
		tv_beizhu = (TextView) findView(R.id.tv_beizhu);
		tv_ordernum = (TextView) findView(R.id.tv_ordernum);
		tv_xiadantime1 = (TextView) findView(R.id.tv_xiadantime1);
		tv_wanchengtime = (TextView) findView(R.id.tv_wanchengtime);
		tv_peisongname = (TextView) findView(R.id.tv_peisongname);
		tv_peisongtel = (TextView) findView(R.id.tv_peisongtel);
		tv_dingdan_detail_sname = (TextView) findView(R.id.tv_dingdan_detail_sname);
		tv_lianxiren = (TextView) findView(R.id.tv_lianxiren);
		tv_lianxirendianhua = (TextView) findView(R.id.tv_lianxidianhua);
		tv_shouhuodizhi = (TextView) findView(R.id.tv_shouhuodizhi);
		
		lay_jiedan = (LinearLayout) findView(R.id.lay_jiedan);
		lay_peisong = (LinearLayout) findView(R.id.lay_peisong);
		// Touch listeners rather than click listeners, so the press feedback and the action share
		// the ACTION_UP handling in onTouch.
		lay_jiedan.setOnTouchListener(this);
		lay_peisong.setOnTouchListener(this);
		
		lay_shanchu = (LinearLayout) findView(R.id.lay_shanchu);
		lay_shanchu.setOnTouchListener(this);
		
		lay_wancheng = (LinearLayout) findView(R.id.lay_wancheng);
		lay_wancheng.setOnTouchListener(this);
	}
	
	/**
	 * A new dialog is created on each getData call, and handler_get dismisses it whatever message
	 * arrives.
	 */
	private ProgressDialog pd_get;
	
	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {
			public void run() {
				try {
					ye++;
					
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", sp.getString("id", ""));
					// The order number comes from the launching intent's "ordernum" extra.
					params.put("order_no", getIntent().getStringExtra("ordernum"));

					String jsonStr = NetUtils.sendByClientPost(HttpIp.DingDanDetail, params);
					// An empty response is reported as message 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						dingDanData = gson.fromJson(jsonStr,DingDanDetailM.class);

						// Success needs both ret "200" and data code "0"; with ret "200" and code
						// "1", message 2 carries the server's msg, and any other ret gives message
						// 1.
						if (dingDanData.getRet().equals("200")) {
							if (dingDanData.getData().getCode().equals("0")) {
								handler_get.sendEmptyMessage(0);
							}else{
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = dingDanData.getData().getMsg();
								handler_get.sendMessage(msg);
							}
						}

						else {
							handler_get.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					// Any exception, such as a parse error or a null field, becomes message 2 with
					// no obj.
					handler_get.sendEmptyMessage(2);
				}
			}

		}.start();
	}

	/**
	 * Built as a field of the activity, so messages run on the main thread; only message 0 shows
	 * data, while 1 and 2 just close the dialog.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showData();
				break;
			default:
				break;
			}
		}
	};

	private void showData() {
		// The buyer avatar loads asynchronously, and a null bitmap falls back to ic_launcher.
		asyncImageLoader.downloadImage(dingDanData.getData().getInfo().getBuyer_avatar(),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap == null) {
							iv_dingdan_detail_img.setImageResource(R.drawable.ic_launcher);
						} else {
							iv_dingdan_detail_img.setImageBitmap(bitmap);
						}
					}
				});
		
		// The status checks are separate ifs, but a status can equal only one string, so at most
		// one branch runs; any status outside "1" to "6" leaves the label and panels untouched.
		if (dingDanData.getData().getInfo().getStatus().equals("1")){
			tv_order_statu.setText("未付款");
		}
		if (dingDanData.getData().getInfo().getStatus().equals("2")){
			tv_order_statu.setText("已付款");
			lay_jiedan.setVisibility(View.VISIBLE);
			// With status "2" and pay_type "3", the label set just above is replaced, while
			// lay_jiedan stays visible.
			if(dingDanData.getData().getInfo().getPay_type().equals("3")){
				tv_order_statu.setText("待接单");
			}
		}
		if (dingDanData.getData().getInfo().getStatus().equals("3")){
			tv_order_statu.setText("待发货");
			lay_peisong.setVisibility(View.VISIBLE);
			if(dingDanData.getData().getInfo().getDelivery_mode().equals("2")){
				lay_peisong.setVisibility(View.GONE);
			}
		}
		if (dingDanData.getData().getInfo().getStatus().equals("4")){
			tv_order_statu.setText("已发货");
			lay_wancheng.setVisibility(View.VISIBLE);
		}
		if (dingDanData.getData().getInfo().getStatus().equals("5")){
			tv_order_statu.setText("已完成");
			lay_shanchu.setVisibility(View.VISIBLE);
		}
		if (dingDanData.getData().getInfo().getStatus().equals("6")){
			tv_order_statu.setText("已取消");
			lay_shanchu.setVisibility(View.VISIBLE);
		}
		
		String project = "";
		// The size guard keeps substring from getting an end index of -1 on an empty list, which
		// then leaves project as "".
		if (dingDanData.getData().getInfo().getProducts().size()>0){
			for (int i=0;i<dingDanData.getData().getInfo().getProducts().size();i++){
				// Joins item names with commas and drops the trailing one: names A and B give
				// "A,B," and then "A,B".
				project+=dingDanData.getData().getInfo().getProducts().get(i).getItem_name()+",";
			}
			project = project.substring(0, project.length()-1);
		}
		
		
		
		tv_fuwuxiangmu.setText(project);
		tv_xiadantime.setText(dingDanData.getData().getInfo().getOrder_create_time());
		tv_peisongtime.setText(dingDanData.getData().getInfo().getSend_time());
		tv_beizhu.setText(dingDanData.getData().getInfo().getMemo());
		tv_ordernum.setText(dingDanData.getData().getInfo().getSub_order_no());
		tv_xiadantime1.setText(dingDanData.getData().getInfo().getOrder_create_time());
		tv_wanchengtime.setText(dingDanData.getData().getInfo().getFinish_time());
		tv_peisongname.setText(dingDanData.getData().getInfo().getDelivery_starff_name());
		tv_peisongtel.setText(dingDanData.getData().getInfo().getDelivery_starff_mobile());
		tv_dingdan_detail_sname.setText(dingDanData.getData().getInfo().getBuyer_nick_name());
		tv_lianxiren.setText(dingDanData.getData().getInfo().getDelivery_to_name());
		tv_lianxirendianhua.setText(dingDanData.getData().getInfo().getDelivery_to_mobile());
		// The address and the house number are joined with no separator.
		tv_shouhuodizhi.setText(dingDanData.getData().getInfo().getDelivery_address_name()+dingDanData.getData().getInfo().getDelivery_house_number());
	
		// TextUtils.isEmpty treats null as empty, so a missing staff mobile also hides the phone
		// icon.
		if(TextUtils.isEmpty(dingDanData.getData().getInfo().getDelivery_starff_mobile()))
			img_dsf_tel.setVisibility(View.GONE);
		
		img_dsf_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(FuWuDingdanDetailActivity.this);
				builder.setMessage("是否拨打");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// ACTION_CALL dials at once instead of opening the dialer, so it needs the
						// CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ dingDanData.getData().getInfo().getDelivery_starff_mobile()));
						startActivity(intent);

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
		
	}

	/**
	 * Refreshes the RongIM user cache for the seller (from preferences) and the buyer (from the
	 * order) before opening the private chat, so both names and avatars are known; any exception,
	 * for example while dingDanData is still null, ends the method quietly.
	 */
	public void On_IM(View v){
		try{
			RongIM.getInstance().refreshUserInfoCache(new UserInfo(sp.getString("id", ""),sp.getString("nick_name", ""), Uri.parse(sp.getString("avatar", ""))));
		    RongIM.getInstance().refreshUserInfoCache(new UserInfo(dingDanData.getData().getInfo().getBuyer_user_id(),dingDanData.getData().getInfo().getBuyer_nick_name(),Uri.parse(dingDanData.getData().getInfo().getBuyer_avatar() )));
		  
		   RongIM.getInstance().startPrivateChat(FuWuDingdanDetailActivity.this,dingDanData.getData().getInfo().getBuyer_user_id(),dingDanData.getData().getInfo().getBuyer_nick_name());  
		
		}catch (Exception e) {
		}
	
	}	
	public void On_Tel(View v){
		try{
			// Calls the delivery contact at once, with no confirmation dialog, unlike the staff
			// phone icon.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ dingDanData.getData().getInfo().getDelivery_to_mobile()));  
			startActivity(intent);
			
		}catch (Exception e) {
		}
	}	
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			
			switch (view.getId()) {
			case R.id.lay_shanchu:
				// Type 2 goes to DelDingDan with the sub-order number sent as "order_no".
				save(dingDanData.getData().getInfo().getSub_order_no(), 2);
				break;
			case R.id.lay_jiedan:
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View view1 = LayoutInflater.from(this).inflate(R.layout.lay_jiedan_item, null);
				builder.setView(view1);
				final AlertDialog dialog = builder.create();
				dialog.show();
				
				final Button btn_submit = (Button) view1.findViewById(R.id.btn_submit);
				final Button btn_cancel = (Button) view1.findViewById(R.id.btn_cancel);
				final EditText et_content = (EditText) view1.findViewById(R.id.et_content);
				// Pre-filled with the stored shop_order_msg, so the usual acceptance text needs no
				// retyping.
				et_content.setText(sp.getString("shop_order_msg", ""));

				btn_submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The dialog closes before the check, so an empty message shows a toast
						// and the panel must be tapped again.
						dialog.dismiss();
						if (TextUtils.isEmpty(et_content.getText().toString()))
							PromptManager.showToast(getApplicationContext(), "请输入接单信息");
						else {
							// Kept in a field because save's worker thread reads it when it builds
							// the type 1 request.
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
			
			case R.id.lay_peisong:
				Intent intent = new Intent(FuWuDingdanDetailActivity.this, YuanGongListActivity.class);
				intent.putExtra("order_no", dingDanData.getData().getInfo().getSub_order_no());
				// onActivityResult does not check request code 102; any returned Intent triggers a
				// type 4 save.
				startActivityForResult(intent, 102);				
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		}
		return false;
	}
	
	private int ye = 0;
	private ProgressDialog pd_upload;
	/**
	 * Overwritten by each save call's worker before it signals handler_save.
	 */
	private NomalCodeM nomalCodeData;
	private String order_msg = "";

	/**
	 * 发送网络请求，获取数据，并保存到本地
	 * 
	 * @param type
	 *            1-> 接单 2->删除 3-> 取消订单 4->员工配送  5->第三方配送 6->结束订单
	 */
	private void save(final String orderId,final int type) {
		// A new progress dialog is made for each save, and handler_save dismisses it.
		pd_upload = new ProgressDialog(this);
		pd_upload.setMessage("提交中...");
		pd_upload.show();

		new Thread() {
			public void run() {
				try {
					String url = "";
					HashMap<String, Object> params = new HashMap<String, Object>();

					// Types 1 and 6 send the order as "sub_order_no"; types 2 to 5 send it as
					// "order_no".
					if (type == 1) {
						url = HttpIp.JieDan;
						params.put("sub_order_no", orderId);
						params.put("msg", order_msg);
					} else if (type == 2) {
						url = HttpIp.DelDingDan;
						params.put("order_no", orderId);
					}
					else if (type == 3) {
						url = HttpIp.CancelDingDan;
						params.put("order_no", orderId);
					}
					else if (type == 4) {
						url = HttpIp.YuanGongPeiSong;
						params.put("order_no", orderId);
						// starff_id is set by onActivityResult just before it calls save with type
						// 4.
						params.put("starff_id", starff_id);
					}
					else if (type == 5) {
						url = HttpIp.SanFangPeiSong;
						params.put("order_no", orderId);
					}
					else if (type == 6) {
						url = HttpIp.JieShuDingDan;
						params.put("sub_order_no", orderId);
					}
					
					// Every request type also sends the seller's user_id.
					params.put("user_id", sp.getString("id", ""));

					
					String jsonStr = NetUtils.sendByClientPost(url, params);
					System.out.println();
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						nomalCodeData = gson.fromJson(jsonStr, NomalCodeM.class);

						if (nomalCodeData.getRet().equals("200")) {
							if (nomalCodeData.getData().getCode().equals("0")) {
								handler_save.sendEmptyMessage(0);
							}else{
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = nomalCodeData.getData().getMsg();
								handler_save.sendMessage(msg);
							}
						}

						else {
							handler_save.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					// Every failure is reported as message 1, which handler_save uses only to
					// dismiss the dialog.
					handler_save.sendEmptyMessage(1);
				}
			}

		}.start();
	}

	/**
	 * On message 0, finish runs before the toast; the toast uses the application context, so it
	 * still shows once the activity is gone. Message 2 shows the server's msg.
	 */
	private Handler handler_save = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_upload.isShowing()) {
				pd_upload.dismiss();
			}
			switch (msg.what) {
			case 0:
				finish();
				PromptManager.showToast(getApplicationContext(), "操作成功");
				break;
			case 2:
				PromptManager.showToast(FuWuDingdanDetailActivity.this,(String)msg.obj);
				break;
			}
		}
	};
	
	private String starff_id="";
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	 // A result with no Intent starts no request.
	 if (data != null) {
		 // The order number is taken from the returned extra, not from dingDanData.
		 String ordernum = data.getStringExtra("order_no");
		 starff_id = data.getStringExtra("starff_id");
		 
		 
	    save(ordernum, 4);
	 }
	}  	
	
	/**
	 * All three callbacks are empty, so the outcome of the connection does not change anything on
	 * this screen.
	 */
	private void connect(String token) {  
	  
	        /** 
	         * 建立与服务器的连接 
	         */  
	        RongIM.connect(token, new RongIMClient.ConnectCallback() {  
	  
	            /** 
	             * Token 错误
	             */  
	            @Override  
	            public void onTokenIncorrect() {  
	  
	            }  
	  
	            /** 
	             *  连接融云成功 
	             */  
	            @Override  
	            public void onSuccess(String userid) {  
	  
	  
	            }  
	  
	            /** 
	             *  连接融云失败 
	             */  
	            @Override  
	            public void onError(RongIMClient.ErrorCode errorCode) {  
	  
	            }  
	        });  
	  
	}  	
}
