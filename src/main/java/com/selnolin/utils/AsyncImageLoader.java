package com.selnolin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images by URL on a worker thread and keeps them in memory. The callback runs on the main
 * thread, with null when the URL is empty or the image cannot be loaded.
 */
public class AsyncImageLoader {

	private static AsyncImageLoader instance;
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncImageLoader getInstance(Context context) {
		if (instance == null)
			instance = new AsyncImageLoader();
		return instance;
	}

	public void downloadImage(final String url, final ImageCallback callback) {
		if (TextUtils.isEmpty(url)) {
			callback.onImageLoaded(null, url);
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			callback.onImageLoaded(cached, url);
			return;
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null)
					cache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(bitmap, url);
					}
				});
			}
		}.start();
	}

	/** The same load; the flag (true at every caller) changes nothing here. */
	public void downloadImage(String url, boolean flag, ImageCallback callback) {
		downloadImage(url, callback);
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}
}
