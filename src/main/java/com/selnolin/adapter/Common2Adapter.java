/*
 * Lets subclasses fill rows through this package's ViewHolder: getView gets a new or recycled
 * holder, passes it with the item to convert and returns the holder's view, while the base-typed
 * convert casts and forwards to the typed one subclasses implement.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnolin.utils.CommonAdapter;

import java.util.List;

/**
 * A CommonAdapter whose rows are this package's ViewHolders: a subclass fills each row in convert.
 */
public abstract class Common2Adapter<T> extends CommonAdapter<T> {

	public Common2Adapter(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	@Override
	public void convert(com.selnolin.utils.ViewHolder helper, T item) {
		// The cast holds because getView only passes holders from this package's ViewHolder.get.
		convert((ViewHolder) helper, item);
	}

	public abstract void convert(ViewHolder helper, T item);
}
