/*
 * Backs a grid with a list of image addresses: count, items and ids come straight from the list
 * and the position, and each cell goes to the adapter's own ImageLoader to show the address at
 * that position.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;

import java.util.List;

/**
 * An image grid: cell i shows the picture of address i. The cell layout's root is the ImageView.
 */
public class GonggaoDetailAdapter extends BaseAdapter {
	private Context context;
	private List<String> urls;
	private int layoutId;
	private ImageLoader imageLoader;

	public GonggaoDetailAdapter(Context context, List<String> urls, int layoutId) {
		this.context = context;
		this.urls = urls;
		this.layoutId = layoutId;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled cells are reused as they are; the cast in the next step needs the inflated
			// layout's root to be an ImageView, or it throws.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		imageLoader.DisplayImage(urls.get(position), (ImageView) convertView, false);
		return convertView;
	}
}
