/*
 * Swaps CommonAdapter's row holder for MyViewHolder. getView gets a holder from MyViewHolder.get
 * and passes it to convert, and the inherited convert casts it back, so a subclass implements only
 * the MyViewHolder version.
 */
package com.zhy.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ViewHolder;

import java.util.List;

/**
 * A CommonAdapter whose rows are MyViewHolders: a subclass fills each row in convert.
 */
public abstract class MyCommonAdapter<T> extends CommonAdapter<T> {

	public MyCommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder = MyViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	@Override
	public void convert(ViewHolder helper, T item) {
		// The cast holds for holders made by this class's getView; the call resolves to the
		// abstract MyViewHolder overload.
		convert((MyViewHolder) helper, item);
	}

	public abstract void convert(MyViewHolder helper, T item);
}
