/*
 * Builds one form for adding or editing a product, a notice or the shop detail, then posts it with
 * the ticked images to a server endpoint. onCreate reads the mode from the shared Params holder
 * and, when editing, fills the fields from Params values. init wires the title bar's right button
 * to save. save checks the fields on the UI thread, shows a progress dialog and does the request
 * on a new thread, which reports back through handler_save. MyAdapter.mSelectedImage is static
 * state shared with the grid adapter: it is cleared on create, extended after a photo and read
 * when uploading.
 */
package com.example.testpic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.muzhi_seller.BaseActivity;
import com.selnolin.muzhi_seller.R;
import com.selnolin.muzhi_seller.SelectShangPinFenLeiActivity;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.zhy.imageloader.MyAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The publish screen, in the mode Params.ImgsType names: "addproduct" / "editproduct" (a product),
 * "addgonggao" / "editgonggao" (a notice) or "dianpuxiangqing" (the shop's detail). Images are
 * ticked in the grid over the picture files of the storage folder, whose first cell takes a photo;
 * the ticked ones (MyAdapter.mSelectedImage) go as base64 JPEG fields img1..img9 and, when editing,
 * replace the old ones.
 */
public class PublishedActivity extends BaseActivity {

	/**
	 * Which of these are shown depends on the mode; save() reads all six whatever the mode, but
	 * checks and sends only those the mode uses.
	 */
	private EditText et_name, et_price, et_unit, et_inventory, et_title, et_content;
	private TextView tv_class;
	private GridView gv_imgs;
	private String type;
	/**
	 * Empty means no category is chosen, which save() rejects in product modes. It is set from the
	 * launching intent, from Params.classId when editing, or from the picker's answer.
	 */
	private String classId = "";
	private File dir;
	private SharedPreferences sp;
	/**
	 * Created anew by each save() call; handler_save reads it, so no message may arrive before the
	 * first save.
	 */
	private ProgressDialog pd_upload;
	private NomalCodeM nomalCodeData;
	/**
	 * Built on the thread that creates the activity, so handleMessage runs there and may touch
	 * views and call finish(). what 0 is success and 2 carries the server's msg in obj; any other
	 * value, such as the 1 sent for an empty reply, a ret other than "200" or an exception, only
	 * dismisses the dialog.
	 */
	private Handler handler_save = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_upload.isShowing())
				pd_upload.dismiss();
			switch (msg.what) {
			case 0:
				PromptManager.showToast(PublishedActivity.this, "提交成功");
				finish();
				break;
			case 2:
				PromptManager.showToast(PublishedActivity.this, (String) msg.obj);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_published);
		init();
		// The "id" entry of this file becomes user_id in every request.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		// Set by whichever screen opened this one; the equals() calls below throw if it is null.
		type = Params.ImgsType;
		dir = Environment.getExternalStorageDirectory();
		// The selection list is static and outlives the screen, so it is emptied here; otherwise
		// images ticked on an earlier visit would be uploaded again.
		MyAdapter.mSelectedImage.clear();

		// Any type other than the four product and notice values falls to the last branch, the
		// shop detail form.
		if (type.equals("addproduct") || type.equals("editproduct")) {
			findViewById(R.id.ll_published_product).setVisibility(View.VISIBLE);
			if (type.equals("addproduct")) {
				changeTitle("添加商品", "发布");
				// Opened from a category's list: the product goes into that category.
				if (getIntent().getStringExtra("class_id") != null) {
					classId = getIntent().getStringExtra("class_id");
					tv_class.setText(getIntent().getStringExtra("class_name"));
				}
			} else {
				changeTitle("编辑商品", "保存");
				et_name.setText(Params.Temp_ShopProduct.getProd_name());
				et_price.setText(Params.Temp_ShopProduct.getPrice());
				et_unit.setText(Params.DanWei);
				et_inventory.setText(Params.Temp_ShopProduct.getInventory());
				// Preloading the category lets an edit be saved without visiting the picker again.
				classId = Params.classId;
				tv_class.setText(Params.className);
			}
		} else if (type.equals("addgonggao") || type.equals("editgonggao")) {
			et_title.setVisibility(View.VISIBLE);
			et_content.setVisibility(View.VISIBLE);
			if (type.equals("addgonggao")) {
				changeTitle("发布公告", "发布");
			} else {
				changeTitle("编辑公告", "保存");
				et_title.setText(Params.Temp_GongGaoTitle);
				et_content.setText(Params.Temp_GongGaoContent);
			}
		} else {
			et_content.setVisibility(View.VISIBLE);
			et_content.setHint("店铺详情");
			changeTitle("店铺详情", "保存");
			// Null when the shop's detail could not be fetched.
			if (Params.Temp_ShopDetail != null && Params.Temp_ShopDetail.getData().getInfo() != null) {
				et_content.setText(Params.Temp_ShopDetail.getData().getInfo().getDetail());
			}
		}
		setOnBackListener();
		// Needs dir, so it must stay after the line that sets it.
		showImages();
	}

	@Override
	public void init() {
		super.init();
		et_name = (EditText) findViewById(R.id.et_published_name);
		et_price = (EditText) findViewById(R.id.et_published_price);
		et_unit = (EditText) findViewById(R.id.et_published_unit);
		et_inventory = (EditText) findViewById(R.id.et_published_inventory);
		tv_class = (TextView) findViewById(R.id.tv_published_class);
		et_title = (EditText) findViewById(R.id.et_published_title);
		et_content = (EditText) findViewById(R.id.et_published_content);
		gv_imgs = (GridView) findViewById(R.id.gv_published_imgs);
		// tvRight comes from BaseActivity and exists only after super.init(), so the listener is
		// set after that call.
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** The grid: the photo cell, then the folder's picture files. */
	private void showImages() {
		// Index 0 is always the placeholder name for the photo cell, so file names start at index
		// 1.
		List<String> names = new ArrayList<String>();
		names.add("header");
		// listFiles returns null when the folder can't be read or isn't a directory; the grid then
		// shows only the photo cell.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Lowercased only for the extension test, so PHOTO.JPG matches; the unchanged name
				// goes into the list, so it still names a file in dir.
				String n = f.getName().toLowerCase();
				// Only files directly in the folder count; subfolders are neither shown nor
				// searched.
				if (f.isFile() && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png"))) {
					names.add(f.getName());
				}
			}
		}
		gv_imgs.setAdapter(new MyAdapter(this, names, R.layout.item_published_img, dir.getAbsolutePath()));
	}

	/**
	 * Only the category field is handled: it opens the picker with request code 1, whose answer
	 * arrives in onActivityResult.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.tv_published_class:
			startActivityForResult(new Intent(this, SelectShangPinFenLeiActivity.class), 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's answer is recognised by result code 101 alone, whatever the request code,
		// and must carry the classId and name extras.
		if (resultCode == 101) {
			classId = data.getStringExtra("classId");
			tv_class.setText(data.getStringExtra("name"));
		} else if (requestCode == 9 && resultCode == RESULT_OK) {
			// MyAdapter names the photo by the count of images ticked when it was taken.
			File photo = new File(dir, "photo_" + MyAdapter.mSelectedImage.size() + ".jpg");
			// The name is computed from the count before adding: with two images ticked it looks
			// for photo_2.jpg and, if present, makes it the third. The limit of nine keeps within
			// img1..img9; a tenth photo stays unticked.
			if (photo.exists() && MyAdapter.mSelectedImage.size() < 9) {
				MyAdapter.mSelectedImage.add(photo.getAbsolutePath());
			}
			// Rebuilding the grid lists the new file, which was not in the folder when the grid
			// was built.
			showImages();
		}
	}

	private void save() {
		// All fields are read here on the UI thread and captured as finals for the upload thread
		// below.
		final String name = et_name.getText().toString().trim();
		final String price = et_price.getText().toString().trim();
		final String unit = et_unit.getText().toString().trim();
		final String inventory = et_inventory.getText().toString().trim();
		final String title = et_title.getText().toString().trim();
		final String content = et_content.getText().toString().trim();
		// Checks stop at the first empty field in the order name, price, unit, inventory,
		// category, so only one toast shows.
		if (type.endsWith("product")) {
			if (TextUtils.isEmpty(name)) {
				PromptManager.showToast(this, "请输入商品名称");
				return;
			} else if (TextUtils.isEmpty(price)) {
				PromptManager.showToast(this, "请输入商品价格");
				return;
			} else if (TextUtils.isEmpty(unit)) {
				PromptManager.showToast(this, "请输入商品单位");
				return;
			} else if (TextUtils.isEmpty(inventory)) {
				PromptManager.showToast(this, "请输入商品库存");
				return;
			} else if (TextUtils.isEmpty(classId)) {
				PromptManager.showToast(this, "请选择商品分类");
				return;
			}
		} else if (type.endsWith("gonggao") && TextUtils.isEmpty(title)) {
			PromptManager.showToast(this, "请输入标题");
			return;
		}
		// Notice and shop detail modes both require content; product mode never sends it.
		if (!type.endsWith("product") && TextUtils.isEmpty(content)) {
			PromptManager.showToast(this, "请输入内容");
			return;
		}
		pd_upload = new ProgressDialog(this);
		pd_upload.setMessage("提交中...");
		pd_upload.show();

		new Thread() {
			@Override
			public void run() {
				try {
					String url;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", sp.getString("id", ""));
					if (type.endsWith("product")) {
						url = HttpIp.AddShopProduct;
						// An edit posts to a different endpoint and adds the id of the item being
						// edited; the other fields match those sent when adding.
						if (type.equals("editproduct")) {
							url = HttpIp.EditShopProduct;
							params.put("prod_id", Params.Temp_ShopProduct.getId());
						}
						params.put("prod_name", name);
						params.put("price", price);
						params.put("unit", unit);
						params.put("inventory", inventory);
						params.put("class_id", classId);
					} else if (type.endsWith("gonggao")) {
						url = HttpIp.AddNotice;
						if (type.equals("editgonggao")) {
							url = HttpIp.EditNotice;
							params.put("notice_id", Params.Temp_GongGaoId);
						}
						params.put("title", title);
						params.put("content", content);
					} else {
						url = HttpIp.XiuGaiDianPu;
						params.put("detail", content);
					}
					// Keys follow tick order from 1: three ticked images become img1, img2 and
					// img3. Each is decoded and encoded in turn on this thread.
					for (int i = 0; i < MyAdapter.mSelectedImage.size(); i++) {
						params.put("img" + (i + 1), imageToBase64(MyAdapter.mSelectedImage.get(i)));
					}

					String jsonStr = NetUtils.sendByClientPost(url, params);
					// An empty or null reply counts as a failure (message 1).
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						nomalCodeData = gson.fromJson(jsonStr, NomalCodeM.class);
						// Success needs both ret "200" and data.code "0"; a 200 with any other
						// code shows the server's msg, and any other ret is message 1.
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
					// Any throw, from the request, the JSON parse, a null part of the reply or an
					// unreadable image, ends as message 1.
					handler_save.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/** A picture file as base64 JPEG (quality 90), read at no more than about 1000 pixels a side. */
	private static String imageToBase64(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This decode reads only the size into outWidth and outHeight and returns no bitmap.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		// Integer division by 1000 on the longer side: 4000×3000 gives 4, 1500×1000 gives 1 (full
		// size), and a size that could not be read (-1) also gives 1.
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 1000);
		// Returns null for an unreadable file, and compress then throws; save() turns that into
		// message 1.
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		// Base64.DEFAULT wraps lines, so the string contains newline characters.
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}
}
