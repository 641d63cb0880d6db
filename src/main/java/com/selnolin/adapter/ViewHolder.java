package com.selnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a Common2Adapter: the rows of com.selnolin.utils.ViewHolder, under this package.
 */
public class ViewHolder extends com.selnolin.utils.ViewHolder {

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		super(context, parent, layoutId);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}
}
