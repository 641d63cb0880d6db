package com.selnolin.adapter;

import android.content.Context;

import com.selnolin.muzhi_seller.R;

import java.util.List;

/**
 * The photo grid of a detail screen: cell i shows the picture of address i.
 */
public class SelectPicAdapter extends GonggaoDetailAdapter {

	public SelectPicAdapter(Context context, List<String> urls) {
		super(context, urls, R.layout.gridview_item);
	}
}
