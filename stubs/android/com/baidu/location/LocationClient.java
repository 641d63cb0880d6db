// Stand-in for Baidu's location SDK: start() delivers one fix, from the system property stub.location ("lat,lng"), on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	/**
	 * The option is stored but never read, so GPS, scan span and address settings change nothing.
	 * Each fix has a fixed radius of 20, whereas the real SDK reports each fix's own accuracy.
	 */
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		String[] p = System.getProperty("stub.location", "30.2789,120.1321").split(",");
		final BDLocation fix = new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), 20f);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener l : listeners) {
						l.onReceiveLocation(fix);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
