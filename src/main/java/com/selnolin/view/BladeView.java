/*
 * Draws 27 index entries, "#" and then A to Z, stacked in equal cells, and turns touches into
 * picks. The height of a touch selects a cell, and the listener hears a letter when the finger
 * lands on it or moves onto a different one. Lifting or cancelling resets the choice, so touching
 * the same letter again reports it again.
 */
package com.selnolin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index "#", A-Z. Touching or sliding onto a letter reports it once.
 */
public class BladeView extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnBladeViewItemClickListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mChoose = -1;

	public BladeView(Context context) {
		super(context);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBladeViewItemClickListener(OnBladeViewItemClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each cell is a 27th of the height; the text is 70% of the smaller of cell height and
		// width, with its baseline three quarters down the cell. For example, a height of 540
		// gives 20 px cells, with "#" drawn at baseline 15.
		float cell = (float) getHeight() / LETTERS.length;
		mPaint.setColor(0xFF666666);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(Math.min(cell, getWidth()) * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The cell comes from the touch height: y 100 of height 540 gives 100 / 540 * 27 = 5.0,
		// index 5, "E". A finger far beyond the view gives an index outside 0 to 26, which is
		// ignored; a y just above the top truncates to 0.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onItemClick(LETTERS[index]);
				}
			}
			break;
		default:
			mChoose = -1;
			break;
		}
		// Returning true keeps every event of the gesture coming to this view.
		return true;
	}

	public interface OnBladeViewItemClickListener {
		void onItemClick(String s);
	}
}
