package com.zhy.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnolin.utils.ViewHolder;

/**
 * One row of a MyCommonAdapter: a ViewHolder whose pictures are files of the device.
 */
public class MyViewHolder extends ViewHolder {

	private MyViewHolder(Context context, ViewGroup parent, int layoutId) {
		super(context, parent, layoutId);
	}

	public static MyViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new MyViewHolder(context, parent, layoutId);
		}
		return (MyViewHolder) convertView.getTag();
	}

	/** resId -1: no picture. */
	public MyViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		if (resId == -1) {
			view.setImageDrawable(null);
		} else {
			view.setImageResource(resId);
		}
		return this;
	}

	/** Shows a picture file of the device, read at about the cell's size. */
	@Override
	public MyViewHolder setImageByUrl(int viewId, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 200);
		ImageView view = getView(viewId);
		view.setImageBitmap(BitmapFactory.decodeFile(path, opts));
		return this;
	}
}
