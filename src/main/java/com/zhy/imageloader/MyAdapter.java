/*
 * Binds image file names from one directory to grid cells where the user picks up to nine images
 * or takes a photo. Picks are stored as directory/name paths in a static list that is read back on
 * each bind, so a recycled cell is first reset to the unselected look and then restored if chosen.
 * The item "header" shows the camera tile instead of a selection mark.
 */
package com.zhy.imageloader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.muzhi_seller.R;
import com.selnolin.utils.CommonUtil;
import com.zhy.utils.MyCommonAdapter;
import com.zhy.utils.MyViewHolder;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends MyCommonAdapter<String> {
	private String mDirPath;
	/**
	 * Static, so picks outlive the adapter and are shared by every instance; each entry is a full
	 * path.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	private Activity context;
	public MyAdapter(Activity context, List<String> datas, int itemLayoutId,
			String dirPath) {
		super(context, datas, itemLayoutId);
		this.context = context;
		this.mDirPath = dirPath;
	}

	@Override
	public void convert(MyViewHolder helper, final String item)
	{
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, -1);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.mai_center_choose_02);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);
		final ImageView mPhoto = helper.getView(R.id.id_item_paizhao);
		
		if ("header".equals(item)) {
			mPhoto.setVisibility(View.VISIBLE);
			mSelect.setVisibility(View.INVISIBLE);
		} else {
			mPhoto.setVisibility(View.INVISIBLE);
			mSelect.setVisibility(View.VISIBLE);
		}
		
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			public void onClick(View v) {
				// The toast does not end the click: with nine chosen, tapping a chosen image still
				// deselects it, while an unchosen one stays unchanged.
				if (mSelectedImage.size() == 9) {
					CommonUtil.showToask(context, "最多只能选择9张图片");
				}
				if ("header".equals(item)) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The name uses the current count, so with three chosen the photo is written
					// to photo_3.jpg; request code 9 marks this result for the activity.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "photo_" + mSelectedImage.size() + ".jpg")));
					context.startActivityForResult(intent, 9);
				} else if (mSelectedImage.contains(mDirPath + "/" + item)) {
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.mai_center_choose_02);
					mImageView.setColorFilter(null);
				} else {
					if (mSelectedImage.size() != 9){
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.mai_center_choose);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}
				}
			}
		});

		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(R.drawable.mai_center_choose);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}
}
