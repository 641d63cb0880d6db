package com.selnolin.view;

import android.widget.SectionIndexer;

/**
 * Sections in list order with the number of entries of each; the entries of a section are
 * contiguous. An empty section has position -1.
 */
public class MySectionIndexer implements SectionIndexer {

	private String[] mSections;
	private int[] mPositions;

	public MySectionIndexer(String[] sections, int[] counts) {
		mSections = sections;
		mPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] == 0) {
				mPositions[i] = -1;
			} else {
				mPositions[i] = position;
				position += counts[i];
			}
		}
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	@Override
	public int getPositionForSection(int section) {
		return mPositions[section];
	}

	/** The last non-empty section that starts at or before position. */
	@Override
	public int getSectionForPosition(int position) {
		for (int i = mPositions.length - 1; i >= 0; i--) {
			if (mPositions[i] != -1 && mPositions[i] <= position) {
				return i;
			}
		}
		return -1;
	}
}
