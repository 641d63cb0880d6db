package com.selnolin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnolin.model.NomalCityM;
import com.selnolin.muzhi_seller.R;

import java.util.List;

/**
 * Rows of the lettered list: the name, with the section letter above the first row of each
 * section. The list must already be sorted in the indexer's section order.
 */
public class CityHeadAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private List<NomalCityM> mList;
	private MySectionIndexer mIndexer;
	private Context mContext;

	public CityHeadAdapter(List<NomalCityM> list, MySectionIndexer indexer, Context context) {
		mList = list;
		mIndexer = indexer;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.city_head_item, parent, false);
		}
		TextView tv_section = (TextView) convertView.findViewById(R.id.tv_city_head_section);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_city_head_name);
		int section = mIndexer.getSectionForPosition(position);
		if (mIndexer.getPositionForSection(section) == position) {
			tv_section.setText((String) mIndexer.getSections()[section]);
			tv_section.setVisibility(View.VISIBLE);
		} else {
			tv_section.setVisibility(View.GONE);
		}
		tv_name.setText(mList.get(position).getName());
		return convertView;
	}

	/** The letters scroll with their rows; nothing is pinned over the list. */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
