/*
 * Shows the shop's details, read from the "info" preferences, and sends a tap on each row to an
 * editing screen or an action. Touch handling dims a row while it is pressed and acts when it is
 * released. Changing the logo runs a chain through onActivityResult: the gallery (request 1) or
 * the camera (request 2) feeds a 4:3 crop (request 3). The cropped bitmap is Base64-encoded and
 * posted on a background thread, and handler_save then stores the returned URL in preferences and
 * reloads the image. The detail row fetches shop detail on a thread, and handler_s opens the
 * published screen whatever the outcome.
 */
package com.selnolin.muzhi_seller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.testpic.PublishedActivity;
import com.google.gson.Gson;
import com.selnolin.model.NomalCodeM;
import com.selnolin.model.ShopDetailM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

/**
 * Acts as the touch listener for every row registered in init, giving press feedback through
 * background alpha as well as navigation.
 */
public class DianPuXinXiActivity extends BaseActivity implements View.OnTouchListener{
	
	private LinearLayout lay_zhanghao;
	private LinearLayout lay_logo;
	private LinearLayout lay_dianpuname;
	private LinearLayout lay_dianpuzhaopai;
	private LinearLayout lay_dianpuaddress;
	private LinearLayout lay_dianpuzuobiao;
	private LinearLayout lay_tel;
	private LinearLayout lay_xiangqing;
	private LinearLayout lay_yulan;
	private LinearLayout ll_dianpu_xinxi_jieshao;
	
	private ImageView img_logo;
	private ImageView img_zhaopai;
	
	private TextView tv_dianpumingcheng;
	private TextView tv_dianpuAddress;
	private TextView tv_dianpuhotTel;
	private TextView tv_zuobiao;
	
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Preferences file "info": the source of the user id, the shop id and every shown shop field,
	 * and also written by initLogoMsg.
	 */
	private SharedPreferences sp;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dian_pu_xin_xi);
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		sp = getSharedPreferences("info", MODE_PRIVATE);
		// init must run before onResume, which writes into the views it looks up.
		init();
		changeTitle("店铺信息管理", null);
		setOnBackListener();
	}

	@Override
	public void init() {
		super.init();
		lay_zhanghao = (LinearLayout) findViewById(R.id.ll_dianpu_xinxi_zhanghao);
		lay_logo = (LinearLayout) findViewById(R.id.ll_dianpu_xinxi_logo);
		lay_dianpuname = (LinearLayout) findViewById(R.id.ll_dianpu_xinxi_dianpuname);
		lay_dianpuzhaopai = (LinearLayout) findViewById(R.id.ll_dianpu_xinxi_dianpuzhaopai);
		lay_dianpuaddress = (LinearLayout) findViewById(R.id.ll_dianpu_xinxi_dianpuaddress);
		lay_dianpuzuobiao = (LinearLayout) findViewById(R.id.ll_dianpu_xinxi_dianpuzuobiao);
		lay_tel = (LinearLayout) findViewById(R.id.ll_dianpu_xinxi_tel);
		lay_xiangqing = (LinearLayout) findViewById(R.id.ll_dianpu_xinxi_xiangqing);
		lay_yulan = (LinearLayout) findViewById(R.id.ll_dianpu_xinxi_yulan);
		ll_dianpu_xinxi_jieshao = (LinearLayout) findView(R.id.ll_dianpu_xinxi_jieshao);
		// All ten rows share this activity as their touch listener, and onTouch tells them apart
		// by view id.
		ll_dianpu_xinxi_jieshao.setOnTouchListener(this);
		lay_zhanghao.setOnTouchListener(this);
		lay_logo.setOnTouchListener(this);
		lay_dianpuname.setOnTouchListener(this);
		lay_dianpuzhaopai.setOnTouchListener(this);
		lay_dianpuaddress.setOnTouchListener(this);
		lay_dianpuzuobiao.setOnTouchListener(this);
		lay_tel.setOnTouchListener(this);
		lay_xiangqing.setOnTouchListener(this);
		lay_yulan.setOnTouchListener(this);
		
		img_logo = (ImageView) findView(R.id.img_logo);
		img_zhaopai = (ImageView) findView(R.id.img_zhaopai);
		
		tv_dianpumingcheng = (TextView) findView(R.id.tv_dianpumingcheng);
		tv_dianpuAddress = (TextView) findView(R.id.tv_dianpuAddress);
		tv_dianpuhotTel = (TextView) findView(R.id.tv_dianpuhotTel);
		tv_zuobiao = (TextView) findView(R.id.tv_zuobiao);
		
		
	}
	
	
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Intent intent = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Dims the pressed row's background to 100 of 255 opacity, about 40%, as press
			// feedback.
			view.getBackground().setAlpha(100);
			break;
		// A cancelled gesture restores full opacity but triggers no action.
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		// Only a release runs the row's action.
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			switch (view.getId()) {
			case R.id.ll_dianpu_xinxi_zhanghao:
				intent = new Intent(DianPuXinXiActivity.this, ZhangHaoInfoActivity.class);
				break;

			case R.id.ll_dianpu_xinxi_logo:
				// Marks the pending upload as the logo, so uploadImg and initLogoMsg pick the logo
				// endpoint and the logo preference key.
				uploadType = 0;
				On_ChangeLogo();
				break;

			case R.id.ll_dianpu_xinxi_dianpuname:
				intent = new Intent(DianPuXinXiActivity.this, ChangePeiSongFeiOrSingleActivity.class);
				// The same editor screen serves the name, the address and the hotline, and the
				// type extra selects which one.
				intent.putExtra("type", "dianpumingcheng");
				break;

			case R.id.ll_dianpu_xinxi_dianpuzhaopai:
				intent = new Intent(DianPuXinXiActivity.this, ZhangPaiEditActivity.class);
				// Empty string if no shop_id was ever saved.
				intent.putExtra("shop_id", sp.getString("shop_id", ""));
				break;

			case R.id.ll_dianpu_xinxi_dianpuaddress:
				intent = new Intent(DianPuXinXiActivity.this, ChangePeiSongFeiOrSingleActivity.class);
				intent.putExtra("type", "dianpudizhi");
				break;

			case R.id.ll_dianpu_xinxi_dianpuzuobiao:
				intent = new Intent(DianPuXinXiActivity.this, Map_LocActivity.class);
				break;

			case R.id.ll_dianpu_xinxi_tel:
				intent = new Intent(DianPuXinXiActivity.this, ChangePeiSongFeiOrSingleActivity.class);
				intent.putExtra("type", "rexiandianhua");
				break;
			case R.id.ll_dianpu_xinxi_jieshao:
				intent = new Intent(DianPuXinXiActivity.this, DianPuJIeShaoActivity.class);
				break;
			case R.id.ll_dianpu_xinxi_xiangqing:
				// Fetches detail first; handler_s opens the next screen later, so intent stays
				// null here.
				getShopDetail();
				break;

			case R.id.ll_dianpu_xinxi_yulan:
				intent = new Intent(DianPuXinXiActivity.this, ShangjiaDetailActivity.class);
				intent.putExtra("shop_id", sp.getString("shop_id", ""));
				break;
			}
			// The logo and detail rows start their own flow and leave intent null, so nothing is
			// started here for them.
			if(intent !=null){
				startActivity(intent);
			}
			break;
		}
		// Returning false passes the event on to the view's own handling; the view then gets the
		// later UP only if it consumes DOWN itself, for example by being clickable.
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When no bitmap comes back, including when the saved URL is empty, the callback falls
		// back to the launcher icon.
		asyncImageLoader.downloadImage(sp.getString("shop_logo", ""), new AsyncImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap == null) {
					img_logo.setImageResource(R.drawable.ic_launcher);
				} else {
					img_logo.setImageBitmap(bitmap);
				}
			}
		});
		
		asyncImageLoader.downloadImage(sp.getString("shop_zhaopai", ""), new AsyncImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap == null) {
					img_zhaopai.setImageResource(R.drawable.ic_launcher);
				} else {
					img_zhaopai.setImageBitmap(bitmap);
				}
			}
		});
		
		tv_dianpumingcheng.setText(sp.getString("shop_name", ""));
		tv_dianpuAddress.setText(sp.getString("shop_address", ""));
		tv_dianpuhotTel.setText(sp.getString("shop_hottel", ""));
		// Shown as longitude,latitude, e.g. "116.4,39.9"; with neither value saved it shows just
		// ",".
		tv_zuobiao.setText(sp.getString("longitude", "")+","+sp.getString("latitude", ""));
	}
	
	
	/**
	 * 更换店铺LoGo图片
	 */
	public void On_ChangeLogo() {
		ShowPickDialog();
	}

	/**
	 * 弹出图片选择框
	 */
	private void ShowPickDialog() {
		// The negative button opens the gallery (request 1) and the positive button opens the
		// camera (request 2).
		new AlertDialog.Builder(this).setTitle("选择...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 1);
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.dismiss();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the photo to this fixed file on external storage, and
						// case 2 of onActivityResult rebuilds the same path to read it.
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"head_bjhh.jpg")));
						startActivityForResult(intent, 2);
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes chain: 1 and 2 both feed startPhotoZoom, which comes back as 3 with the
		// cropped bitmap.
		switch (requestCode) {
		case 1:
			// A null data intent means no image came back, so the chain stops here.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;

		case 2:
			// No intent data is expected here, since the photo was written to the file passed as
			// EXTRA_OUTPUT. A cancelled camera wrote no photo, so only RESULT_OK goes on to the crop.
			if (resultCode != RESULT_OK)
				break;
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/head_bjhh.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;

		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;

		default:
			break;

		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {

		// Needs an activity that handles this crop action to be installed; its result comes back
		// as request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		// A 4:3 aspect with a 400x300 output keeps the same ratio, since 400/300 = 4/3.
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		// return-data puts the cropped bitmap itself into the result extras under "data", which
		// setPicToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Holds the cropped bitmap received from request 3.
	 */
	private Bitmap photo;

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			try {
				// bitmapToBase64 catches its own errors and returns an empty string, so an
				// encoding failure still uploads, with an empty image string.
				imgStr = bitmapToBase64(photo);
			} catch (Exception e) {
			}
			uploadImg();
		}
	}
	/**
	 * bitmap转为base64
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		// Returns an empty string for a null bitmap or any failure, and never returns null.
		String result = "";
		ByteArrayOutputStream bos = null;
		try {
			if (null != bitmap) {
				bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);

				// Closing a ByteArrayOutputStream leaves its buffer intact, so toByteArray still
				// works after close.
				bos.flush();
				bos.close();

				byte[] bitmapByte = bos.toByteArray();
				// Base64.DEFAULT breaks the output into lines with newline characters, so the
				// posted string contains line breaks.
				result = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	String str_img = "";
	/**
	 * Resolves a Uri to a file path: a file Uri or one with no scheme gives its path, and a
	 * content Uri is queried for the media DATA column. It returns null for a null Uri, any other
	 * scheme, an empty cursor or a missing column.
	 */
	public static String getRealFilePath( final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    // getColumnIndex returns -1 when the column is absent.
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
	
	/**
	 * Shows the dialog on the UI thread, then posts from a new thread. Every path, including
	 * exceptions, sends a message to handler_save, which dismisses the dialog.
	 */
	private void uploadImg() {
		pd_upload = new ProgressDialog(this);
		pd_upload.setMessage("上传头像中...");
		pd_upload.show();
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// user_id is the id saved in preferences, or empty if none was saved.
					params.put("user_id", sp.getString("id", ""));
					String jsonStr;
					// uploadType picks both the parameter name and the endpoint.
					if(uploadType == 0){
						params.put("logo", imgStr);
						jsonStr = NetUtils.sendByClientPost(HttpIp.XiuGaiDianPuLogo, params);
					}else{
						params.put("shop_zhaopai", imgStr);
						jsonStr = NetUtils.sendByClientPost(HttpIp.XiuGaiDianPuZhaoPai, params);
					}
					System.out.println();
					
					// An empty reply counts as failure (what 1).
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						nomalCodeData = gson.fromJson(jsonStr, NomalCodeM.class);
						// Success needs ret "200" and data code "0"; a non-zero code carries the
						// server's message, shown as a toast through what 2.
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
					// Any exception, including a null field in the parsed reply, also maps to what
					// 1.
					handler_save.sendEmptyMessage(1);
				}
			};
		}.start();
	}
	
	private ProgressDialog pd_upload;
	private ProgressDialog pd_get;
	private String imgStr = "";
	private int uploadType = 0;//0 logo ,1 招牌
	/**
	 * Written by the upload thread and read on the UI thread by initLogoMsg after message 0.
	 */
	private NomalCodeM nomalCodeData;
	/**
	 * Created while the activity is built on the UI thread, so its messages run there even though
	 * the upload thread sends them.
	 */
	private Handler handler_save = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismisses the dialog for every outcome; what 1 shows nothing further.
			if (pd_upload.isShowing()) {
				pd_upload.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(DianPuXinXiActivity.this, "修改成功");
				initLogoMsg();
				break;
			case 1:
				break;
			case 2:
				PromptManager.showToast(DianPuXinXiActivity.this, (String) msg.obj);
				break;
			}
		};
	};
	
	/**
	 * Saves the URL from the reply under the key that matches uploadType, commits it, then reloads
	 * that image from the saved URL.
	 */
	private void initLogoMsg() {
		SharedPreferences.Editor editor = sp.edit();
		if(uploadType == 0){
			editor.putString("shop_logo", nomalCodeData.getData().getInfo().getLogo());
		}else{
			editor.putString("shop_zhaopai", nomalCodeData.getData().getInfo().getZhaopai());
		}
		editor.commit();
		if(uploadType == 0){
			asyncImageLoader.downloadImage(sp.getString("shop_logo", ""), new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap == null) {
						img_logo.setImageResource(R.drawable.ic_launcher);
					} else {
						img_logo.setImageBitmap(bitmap);
					}
				}
			});
		}else{
			asyncImageLoader.downloadImage(sp.getString("shop_zhaopai", ""), new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap == null) {
						img_zhaopai.setImageResource(R.drawable.ic_launcher);
					} else {
						img_zhaopai.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
	/**
	 * Filled by the detail thread and handed to Params.Temp_ShopDetail on success.
	 */
	private ShopDetailM shopItemData;
	/**
	 * Works like uploadImg: the dialog is shown here and handler_s dismisses it.
	 */
	private void getShopDetail() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", sp.getString("id", ""));
					String jsonStr = NetUtils.sendByClientPost(HttpIp.ShopDetail, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_s.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						shopItemData = gson.fromJson(jsonStr, ShopDetailM.class);
						if (shopItemData.getRet().equals("200")) {
							if (shopItemData.getData().getCode().equals("0")) {
								handler_s.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = shopItemData.getData().getMsg();
								handler_s.sendMessage(msg);
							}
						} else {
							handler_s.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					// An exception maps to what 2 with no message object; handler_s treats what 1
					// and what 2 the same.
					handler_s.sendEmptyMessage(2);
				}
			};
		}.start();
		
	}
	
	private Handler handler_s = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			Intent intent = new Intent(DianPuXinXiActivity.this, PublishedActivity.class);
			// Set for every outcome. Only success also stores the fetched detail in
			// Params.Temp_ShopDetail, so after a failure that field keeps whatever it held before.
			Params.ImgsType = "dianpuxiangqing";
			switch (msg.what) {
			case 0:
				Params.Temp_ShopDetail = shopItemData;
				// Holds the UI thread for 500 ms before the screen starts.
				SystemClock.sleep(500);
				startActivity(intent);
				break;

			case 1:
				startActivity(intent);
				break;

			case 2:
				startActivity(intent);
				break;
			}
		}
	};

}
