package com.selnolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The lettered list. It adds no header rows, so a click position is an index into the adapter's
 * list; the section letters are drawn by the rows of CityHeadAdapter.
 */
public class PinnedHeaderListView extends ListView {

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
