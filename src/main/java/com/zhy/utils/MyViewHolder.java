package com.zhy.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One row of a MyCommonAdapter, kept in the row's tag; finds each view of the row once.
 */
public class MyViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private MyViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static MyViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new MyViewHolder(context, parent, layoutId);
		}
		return (MyViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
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
