/*
 * Shows a swipeable full-width gallery of image addresses passed in the launching intent, opened
 * at a chosen position, and closes when the dark background is tapped. onCreate gets the shared
 * image loader, initi sizes the pager and wires the close tap, and initData builds the adapter
 * from the intent extras. For the starting page the first time it is built, the adapter uses a
 * SmoothImageView given the tapped thumbnail's on-screen bounds, so that page animates in from
 * where it was. Every other page, and that page if it is built again, is a plain ImageView filled
 * when its download finishes.
 */
package com.selnolin.muzhi_seller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.CommonUtil;
import com.selnolin.view.SmoothImageView;

import java.util.ArrayList;

public class ImageDetailActivity extends BaseActivity {
	private ViewPager pager;
	private FrameLayout rl_black;
	private SmoothImageView imageView;
	private String addr;
	private int mLocationX, mLocationY;
	private int mWidth, mHeight;
	private boolean isFirst = true;
	/**
	 * Shared loader from getInstance, used by every page to fetch its bitmap off the intent
	 * addresses.
	 */
	private AsyncImageLoader asyncImageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail);
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		initi();
	}
	
	private void initi(){
		rl_black = (FrameLayout)findViewById(R.id.rl_black);
		pager = (ViewPager)findViewById(R.id.pager);
		
		// Taps on the dark frame around the pager close the screen.
		rl_black.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The pager spans the screen width and is four fifths as tall, centered: on a 1080 px wide
		// screen it is 1080 by 864.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(CommonUtil.getScreenWidth(ImageDetailActivity.this), CommonUtil.getScreenWidth(ImageDetailActivity.this)*4/5);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		pager.setLayoutParams(params);
		initData();

	}
	
	/**
	 * "index" defaults to 0 when absent; "data" must be present, since getCount calls size() on
	 * it.
	 */
	private void initData() {
		int index = getIntent().getIntExtra("index", 0);
		ArrayList<String> data = getIntent().getStringArrayListExtra("data");
		pager.setAdapter(new MyImageAdapter(data,index));
		// Without this the pager would open on page 0 whatever the extra said.
		pager.setCurrentItem(index);
	}
	
	private class MyImageAdapter extends PagerAdapter {
		private ArrayList<String> data;
		private int index;

		public MyImageAdapter(ArrayList<String> data,int index) {
			this.data = data;
			this.index = index;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Only the starting page gets the enter animation, and only on its first build.
			if (position==index) {
				if (isFirst) {
					addr = getIntent().getStringExtra( "addr");
					// These extras give the starting thumbnail's position and size, all defaulting
					// to 0, which SmoothImageView uses as its starting frame for transformIn.
					mLocationX = getIntent().getIntExtra("locationX", 0);
					mLocationY = getIntent().getIntExtra("locationY", 0);
					mWidth = getIntent().getIntExtra("width", 0);
					mHeight = getIntent().getIntExtra("height", 0);
					imageView = new SmoothImageView(ImageDetailActivity.this);
					imageView.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
					imageView.transformIn();
					imageView.setLayoutParams(new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(),  getWindowManager().getDefaultDisplay().getWidth()*75/120));
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// This call replaces the params set two lines above; the height is width times
					// 75/120, so a 1080 px wide screen gives 675 px.
					imageView.setLayoutParams(new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(),  getWindowManager().getDefaultDisplay().getWidth()*75/120));
					asyncImageLoader.downloadImage(data.get(position).trim(), new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap,
								String imageUrl) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
					container.addView(imageView);
					// Cleared so that if the pager destroys this page and builds it again, the
					// animation does not replay and a plain ImageView is used.
					isFirst = false;
					return imageView;
				}else {
					ImageView iv = new ImageView(ImageDetailActivity.this);
					iv.setLayoutParams(new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(),  getWindowManager().getDefaultDisplay().getWidth()*75/120));
					asyncImageLoader.downloadImage(data.get(position).trim(), new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap,
								String imageUrl) {
							if (bitmap != null) {
								iv.setImageBitmap(bitmap);
							}
						}
					});
					container.addView(iv);
					return iv;
				}
			}else {
				ImageView iv = new ImageView(ImageDetailActivity.this);
				iv.setLayoutParams(new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(),  getWindowManager().getDefaultDisplay().getWidth()*75/120));
				asyncImageLoader.downloadImage(data.get(position).trim(), new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap,
							String imageUrl) {
						if (bitmap != null) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
				container.addView(iv);
				return iv;
			}
		}
	}
}
