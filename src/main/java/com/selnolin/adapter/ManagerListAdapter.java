/*
 * Feeds a list widget with rows inflated from the item_manager_list_list layout. Each new row's
 * eight child views are found once and cached in a ViewHolder stored as the row's tag, so a
 * recycled row skips the lookups. getItem reads from the list passed to the constructor.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.model.ManagerListData;
import com.selnolin.muzhi_seller.R;

import java.util.List;

public class ManagerListAdapter extends BaseAdapter {

	private Context context;
	private List<ManagerListData> list;

	public ManagerListAdapter(Context context, List<ManagerListData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so an item's id changes whenever items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Only a fresh row is inflated and searched; a recycled convertView already carries the
		// holder set on it by an earlier call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_manager_list_list, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_managet_list_item_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_managet_list_item_count);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_managet_list_item_date);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_managet_list_item_price);
			holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_managet_list_item_edit);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_managet_list_item_delete);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_managet_list_item_img);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_managet_list_item_xuanze);

			convertView.setTag(holder);
		}
		// Reads the holder back for new and recycled rows alike, so every inflated row must have
		// its tag set before this line or the cast gets null.
		holder = (ViewHolder) convertView.getTag();

		return convertView;
	}

	class ViewHolder {
		private TextView tv_name, tv_count, tv_date, tv_edit, tv_delete, tv_price;
		private ImageView iv_img;
		private CheckBox cb;
	}

}
