package com.selnolin.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image that zooms in from the thumbnail it was opened from: setOriginalInfo gives the
 * thumbnail's size and place on screen, transformIn moves the image from there to its own bounds
 * once it is laid out.
 */
public class SmoothImageView extends ImageView {
	private int mOriginalWidth, mOriginalHeight, mOriginalLocationX, mOriginalLocationY;
	private boolean mTransformIn;

	public SmoothImageView(Context context) {
		super(context);
	}

	public void setOriginalInfo(int width, int height, int locationX, int locationY) {
		mOriginalWidth = width;
		mOriginalHeight = height;
		mOriginalLocationX = locationX;
		mOriginalLocationY = locationY;
	}

	public void transformIn() {
		mTransformIn = true;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!mTransformIn || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		mTransformIn = false;
		int[] location = new int[2];
		getLocationOnScreen(location);
		setPivotX(0);
		setPivotY(0);
		setScaleX((float) mOriginalWidth / getWidth());
		setScaleY((float) mOriginalHeight / getHeight());
		setTranslationX(mOriginalLocationX - location[0]);
		setTranslationY(mOriginalLocationY - location[1]);
		animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300).start();
	}
}
