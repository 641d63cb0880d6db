/*
 * Reads the array of picture paths and a start index from the intent, then gives a ViewPager an
 * adapter that builds one ImageView per page on demand. Each page starts an asynchronous download
 * through the shared AsyncImageLoader and fills its ImageView when the bitmap arrives, or shows
 * the launcher icon when the bitmap is null. Pages the pager drops are removed from the container.
 */
package com.selnolin.muzhi_seller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;

/**
 * Full-screen pages of the pictures in "image_urls", starting at "image_index". A path that does
 * not start with http:// is taken as relative to HttpIp.ImgPath.
 */
public class ImagePagerActivity extends Activity {

	private String[] urls;
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// The image_urls extra is required: getCount reads urls.length, so a launch without it
		// throws a NullPointerException.
		urls = getIntent().getStringArrayExtra("image_urls");
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_image_pager);
		pager.setAdapter(new ImageAdapter());
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the ImageView itself, as returned by instantiateItem, so identity
			// is the test.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ImageView image = new ImageView(ImagePagerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String url = urls[position].startsWith("http://") ? urls[position] : HttpIp.ImgPath + urls[position];
			asyncImageLoader.downloadImage(url, new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap == null) {
						image.setImageResource(R.drawable.ic_launcher);
					} else {
						image.setImageBitmap(bitmap);
					}
				}
			});
			container.addView(image);
			return image;
		}
	}
}
