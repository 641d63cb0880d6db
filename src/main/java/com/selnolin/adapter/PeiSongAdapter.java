package com.selnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnolin.model.PeiSongData;

import java.util.List;

/**
 * Rows of the delivery management list. The screen gives it no list (null), which shows no rows;
 * PeiSongData carries no data, so a row is a plain empty view.
 */
public class PeiSongAdapter extends BaseAdapter {

	private Context context;
	private List<PeiSongData> list;

	public PeiSongAdapter(Context context, List<PeiSongData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new View(context);
		}
		return convertView;
	}

}
