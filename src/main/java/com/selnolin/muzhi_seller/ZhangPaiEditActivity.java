/*
 * Lets a seller view and replace up to six shop signboard images. On start it fetches the shop
 * detail, and setView loads each stored image into its slot while keeping a Base64 JPEG copy in
 * the matching imgStr field. Tapping an image records the slot in tag and opens a gallery/camera
 * picker. The result goes through onActivityResult, then a crop, then setPicToView, which reads
 * the cropped file back into that slot. Submit packs the filled slots in order, uploadImg posts
 * them from a worker thread, and handler_save reports the outcome on the thread that built the
 * activity.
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
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.DetailData;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.utils.UpdateTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhangPaiEditActivity extends BaseActivity {
	private DetailData data;
	private AsyncImageLoader asyncimageloader;
	/**
	 * Written by the upload thread just before it sends message 0, and read by handler_save when
	 * handling that message.
	 */
	private NomalCodeM nomalCodeData;
	private SharedPreferences sp;
	/**
	 * pd_upload is created anew in uploadImg, and handler_save dereferences it, so the handler is
	 * only messaged after an upload has started.
	 */
	private ProgressDialog pd_get, pd_upload;
	
	private ImageView img_1,img_2,img_3,img_4,img_5,img_6;
	private TextView tv_1,tv_2,tv_3,tv_4,tv_5,tv_6;
	private Button btn_submit;
	/**
	 * One per slot: "" means the slot is empty and skipped on submit; otherwise it holds a Base64
	 * JPEG of the slot's image.
	 */
	private String imgStr1 = "",imgStr2 = "",imgStr3 = "",imgStr4 = "",imgStr5 = "",imgStr6 = "";
	
	private Bitmap photo;
	/**
	 * Rebuilt on each submit from the non-empty slots, in slot order and without gaps; e.g. slots
	 * 1 and 4 filled gives [imgStr1, imgStr4].
	 */
	List<String> strList = new ArrayList<String>();
	
	/**
	 * Stays 0 until an image is tapped; with tag 0, setPicToView fills no slot.
	 */
	private int tag = 0;//判断选择的是哪个图片
	/**
	 * tempUri and tempFile must name the same file, because the crop writes to tempUri and
	 * setPicToView reads tempFile; the camera option writes there too.
	 */
	private Uri tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head_bjhh.jpg"));// 头像Uri
	private File tempFile = new File(Environment.getExternalStorageDirectory(), "head_bjhh.jpg");
	String str_img = "";
	
	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, so messages
	 * sent from the upload thread are handled there.
	 */
	private Handler handler_save = new Handler() {
    	public void handleMessage(Message msg) {
			if (pd_upload.isShowing())
				pd_upload.dismiss();
			switch (msg.what) {
			case 0:
				// Success: the new signboard value from the response is saved to the "info"
				// preferences before the screen closes.
				PromptManager.showToast(ZhangPaiEditActivity.this, "修改成功");
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("shop_zhaopai", nomalCodeData.getData().getInfo().getZhaopai());// 店铺招牌(图片)
				editor.commit();
				finish();
				break;
			case 2:
				// The server's message is shown and the screen stays open for another try.
				PromptManager.showToast(ZhangPaiEditActivity.this, (String) msg.obj);			
				break;
			// Message 1, sent on an empty response, a non-200 ret or an exception, ends here, so
			// only the progress dialog is dismissed.
			default:
				break;
			}
		}
    };
	private String imgStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhang_pai_edit);
		
		// Must be set before init(), which reads the user id from these preferences.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		
		init();
		
		changeTitle("招牌编辑", "");
		setOnBackListener();
	}

	@Override
	public void init() {
		super.init();
		
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		
		img_1 = (ImageView) findView(R.id.img_1);
		img_2 = (ImageView) findView(R.id.img_2);
		img_3 = (ImageView) findView(R.id.img_3);
		img_4 = (ImageView) findView(R.id.img_4);
		img_5 = (ImageView) findView(R.id.img_5);
		img_6 = (ImageView) findView(R.id.img_6);
		
		tv_1 = (TextView) findView(R.id.tv_1);
		tv_2 = (TextView) findView(R.id.tv_2);
		tv_3 = (TextView) findView(R.id.tv_3);
		tv_4 = (TextView) findView(R.id.tv_4);
		tv_5 = (TextView) findView(R.id.tv_5);
		tv_6 = (TextView) findView(R.id.tv_6);
		
		// Clearing a slot empties its string so submit leaves it out; the placeholder icon is
		// shown in its place.
		tv_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgStr1 = "";
				img_1.setImageResource(R.drawable.ic_launcher);
			}
		});
		
		tv_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgStr2 = "";
				img_2.setImageResource(R.drawable.ic_launcher);
			}
		});
		
		tv_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgStr3 = "";
				img_3.setImageResource(R.drawable.ic_launcher);
			}
		});
		
		tv_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgStr4 = "";
				img_4.setImageResource(R.drawable.ic_launcher);
			}
		});
		
		tv_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgStr5 = "";
				img_5.setImageResource(R.drawable.ic_launcher);
			}
		});
		
		tv_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgStr6 = "";
				img_6.setImageResource(R.drawable.ic_launcher);
			}
		});
		
		// The slot number is set before the picker opens so the later crop result lands in this
		// slot.
		img_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tag = 1 ;
				On_ChangeLogo();			
			}
		});
		
		img_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tag = 2 ;
				On_ChangeLogo();				
			}
		});
		
		img_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tag = 3 ;
				On_ChangeLogo();				
			}
		});
		
		img_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tag = 4 ;
				On_ChangeLogo();				
			}
		});
		
		img_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tag = 5 ;
				On_ChangeLogo();				
			}
		});
		
		img_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tag = 6 ;
				On_ChangeLogo();				
			}
		});
		
		btn_submit = (Button) findView(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Compacts the six slots into strList; uploadImg maps list index 0..5 to
				// shop_zhaopai..shop_zhaopai6.
				strList.clear();
				if (!TextUtils.isEmpty(imgStr1)) {
					strList.add(imgStr1);
				}
				
				if (!TextUtils.isEmpty(imgStr2)) {
					strList.add(imgStr2);
				}
				
				if (!TextUtils.isEmpty(imgStr3)) {
					strList.add(imgStr3);
				}
				
				if (!TextUtils.isEmpty(imgStr4)) {
					strList.add(imgStr4);
				}
				
				if (!TextUtils.isEmpty(imgStr5)) {
					strList.add(imgStr5);
				}
				
				if (!TextUtils.isEmpty(imgStr6)) {
					strList.add(imgStr6);
				}
				
				// At least one filled slot is needed before any upload starts.
				if (strList.size() == 0) {
					PromptManager.showToast(getApplicationContext(), "请上传您的店铺招牌");
				} else {
					uploadImg();
				}
			}
		});
		
		asyncimageloader = AsyncImageLoader.getInstance(this);
		pd_get.show();
		Map<String, Object> params = new HashMap<String, Object>();
		// An empty id is sent if the preferences hold none.
		params.put("user_id", sp.getString("id", ""));		
		new UpdateTask(this, HttpIp.queryShopDetail, new UpdateTask.TaskCallBack() {
			@Override
			public void doTask(JSONObject obj) {
				pd_get.dismiss();
				JSONObject object = null;
				try {
					// If "info" is missing, object stays null; object.toString() below then throws
					// inside the second try, which is caught, so no slot is filled.
					object = obj.getJSONObject("info");
					
				    System.out.println();
				} catch (JSONException e) {
				}
				try {
					Gson gson = new Gson();
					data = gson.fromJson(object.toString(), DetailData.class);
					setView(data);
				} catch (Exception e) {
				}
			}

			@Override
			public void onFinally(JSONObject obj) {}
		}).execute(params);
	}
	
    /**
     * 更换招牌图片
     */
    public void On_ChangeLogo() {
    	ShowPickDialog();
    }
	
	/**
	 * 选择提示对话框
	 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("选择...")
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Gallery pick uses request code 1.
								Intent intent = new Intent(Intent.ACTION_PICK, null);
								intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
								startActivityForResult(intent, 1);
							}
						})
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// 调用照相机
								dialog.dismiss();
								// Camera shot uses request code 2 and writes the full image to
								// head_bjhh.jpg on external storage.
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head_bjhh.jpg")));
								startActivityForResult(intent, 2);
							}
						}).show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 gallery, 2 camera, 3 crop. Both pick paths feed the crop, and only the
		// crop result updates a slot.
		switch (requestCode) {
		case 1:
			// A cancelled gallery pick returns null data, so no crop is started.
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		case 2:
			// The camera returns no data here; the shot is read back from the file named in
			// EXTRA_OUTPUT. A cancelled camera wrote no shot, so only RESULT_OK goes on to the crop.
			if (resultCode != RESULT_OK)
				break;
			File temp = new File(Environment.getExternalStorageDirectory()+ "/head_bjhh.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			// setPicToView also needs the result's extras to be non-null before it reads the
			// cropped file.
			if (data != null)
				setPicToView(data);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Asks for a 4:3 crop scaled to 720x540 (720/540 = 4/3). With return-data false, the image is
	 * taken from the EXTRA_OUTPUT file rather than the result intent.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("scale", true);
		intent.putExtra("crop", "true");
		intent.putExtra("noFaceDetection", false);// 是否取消人脸识别
		intent.putExtra("outputX", 720);
		intent.putExtra("outputY", 540);
		intent.putExtra("return-data", false);
		// Same file that setPicToView decodes through tempFile.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * The "data" extra is stored in photo, but the slot image is decoded from tempFile, where the
	 * crop wrote its output.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			try {
				if (tag == 1) {
					// decodeFile gives null for a missing or unreadable file; bitmapToBase64(null)
					// then returns "", so the slot counts as empty on submit.
					Bitmap bm = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
					img_1.setImageBitmap(bm);
					imgStr1 = bitmapToBase64(bm);
				}
				if (tag == 2) {
					Bitmap bm = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
					img_2.setImageBitmap(bm);
					imgStr2 = bitmapToBase64(bm);
				}
				if (tag == 3) {
					Bitmap bm = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
					img_3.setImageBitmap(bm);
					imgStr3 = bitmapToBase64(bm);
				}
				if (tag == 4) {
					Bitmap bm = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
					img_4.setImageBitmap(bm);
					imgStr4 = bitmapToBase64(bm);
				}
				if (tag == 5) {
					Bitmap bm = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
					img_5.setImageBitmap(bm);
					imgStr5 = bitmapToBase64(bm);
				}
				if (tag == 6) {
					Bitmap bm = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
					img_6.setImageBitmap(bm);
					imgStr6 = bitmapToBase64(bm);
				}				
			} catch (Exception e) {
			}
		}
	}
	
	// bitmap ====> String
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = "";
		if (bitmap != null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				bos.flush();
				bos.close();
				result = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 根据 Uri 获取图片绝对路径
	 * */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (uri == null)
			return null;
		String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// Closed whether or not a row was found.
				cursor.close();
			}
		}
		return data;
	}
	
    private void uploadImg() {
    	// A fresh dialog per upload; handler_save dismisses it whatever the outcome.
    	pd_upload = new ProgressDialog(this);
		pd_upload.setMessage("上传数据中...");
		pd_upload.show();
		
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", sp.getString("id", ""));
					
					// All six keys are always sent; slots past the list size get a single space.
					// E.g. with two images, shop_zhaopai and shop_zhaopai2 carry data and
					// shop_zhaopai3..6 are " ".
					if (strList.size() > 0) {
						params.put("shop_zhaopai", strList.get(0));
					} else {
						params.put("shop_zhaopai", " ");
					}
					
					if (strList.size() > 1) {
						params.put("shop_zhaopai2", strList.get(1));
					} else {
						params.put("shop_zhaopai2", " ");
					}
					
					if (strList.size() > 2) {
						params.put("shop_zhaopai3", strList.get(2));
					} else {
						params.put("shop_zhaopai3", " ");
					}
					
					if (strList.size() > 3) {
						params.put("shop_zhaopai4", strList.get(3));
					} else {
						params.put("shop_zhaopai4", " ");
					}
					
					if (strList.size() > 4) {
						params.put("shop_zhaopai5", strList.get(4));
					} else {
						params.put("shop_zhaopai5", " ");
					}
					
					if (strList.size() > 5) {
						params.put("shop_zhaopai6", strList.get(5));
					} else {
						params.put("shop_zhaopai6", " ");
					}
					
					// A blocking network call, which is why this runs on a worker thread and not
					// the UI thread.
					String jsonStr = NetUtils.sendByClientPost(HttpIp.XiuGaiDianPuZhaoPai, params);
					
				    System.out.println();
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						nomalCodeData = gson.fromJson(jsonStr, NomalCodeM.class);
						// Success needs both ret "200" and data code "0"; a 200 with any other
						// code sends the server message as message 2.
						if (nomalCodeData.getRet().equals("200")) {
							if (nomalCodeData.getData().getCode().equals("0")) {
								handler_save.sendEmptyMessage(0);								
							} else {
								Message msg = Message.obtain();
								msg.what = 2 ;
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
			}
		}.start();
    }
	
	/**
	 * Slot n takes element n-1 of the shop's signboard list, up to six. Each loaded image is also
	 * re-encoded into its imgStr, so unchanged images are sent again on submit. A failed download
	 * shows the placeholder and leaves the slot empty. An exception, such as a null list, stops
	 * filling at that point.
	 */
	private void setView(DetailData data) {
		try {
			if (data.getShop_zhaopai_arr().size() > 0) {	
				asyncimageloader.downloadImage(data.getShop_zhaopai_arr().get(0), new AsyncImageLoader.ImageCallback() {
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap == null) {
							img_1.setImageResource(R.drawable.ic_launcher);
						} else {
							img_1.setImageBitmap(bitmap);
							imgStr1 = bitmapToBase64(bitmap);
						}
					}
				});
			}
			
			if (data.getShop_zhaopai_arr().size() > 1) {
				asyncimageloader.downloadImage(data.getShop_zhaopai_arr().get(1), new AsyncImageLoader.ImageCallback() {
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap == null) {
							img_2.setImageResource(R.drawable.ic_launcher);
						} else {
							img_2.setImageBitmap(bitmap);
							imgStr2 = bitmapToBase64(bitmap);
						}
					}
				});
			}
			
			if (data.getShop_zhaopai_arr().size() > 2) {
				asyncimageloader.downloadImage(data.getShop_zhaopai_arr().get(2), new AsyncImageLoader.ImageCallback() {
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap == null) {
							img_3.setImageResource(R.drawable.ic_launcher);
						} else {
							img_3.setImageBitmap(bitmap);
							imgStr3 = bitmapToBase64(bitmap);
						}
					}
				});
			}
			
			if (data.getShop_zhaopai_arr().size() > 3) {
				asyncimageloader.downloadImage(data.getShop_zhaopai_arr().get(3), new AsyncImageLoader.ImageCallback() {
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap == null) {
							img_4.setImageResource(R.drawable.ic_launcher);
						} else {
							img_4.setImageBitmap(bitmap);
							imgStr4 = bitmapToBase64(bitmap);
						}
					}
				});
			}
			
			if (data.getShop_zhaopai_arr().size() > 4) {
				asyncimageloader.downloadImage(data.getShop_zhaopai_arr().get(4), new AsyncImageLoader.ImageCallback() {
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap == null) {
							img_5.setImageResource(R.drawable.ic_launcher);
						} else {
							img_5.setImageBitmap(bitmap);
							imgStr5 = bitmapToBase64(bitmap);
						}
					}
				});
			}
			
			if (data.getShop_zhaopai_arr().size() > 5) {
				asyncimageloader.downloadImage(data.getShop_zhaopai_arr().get(5), new AsyncImageLoader.ImageCallback() {
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap == null) {
							img_6.setImageResource(R.drawable.ic_launcher);
						} else {
							img_6.setImageBitmap(bitmap);
							imgStr6 = bitmapToBase64(bitmap);
						}
					}
				});
			}
		} catch (Exception e) {
		}
	}
}
