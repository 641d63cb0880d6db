/*
 * Registers one receiver for the screen on, screen off and user present broadcasts and sends each
 * to the matching listener method. requestScreenStateUpdate sets the listener and registers the
 * receiver; stopScreenStateUpdate unregisters it. A stop without a matching request makes
 * unregisterReceiver throw IllegalArgumentException.
 */
package com.welnodor.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the screen turning on, turning off and being unlocked to its listener, from
 * requestScreenStateUpdate until stopScreenStateUpdate.
 */
public class ScreenObserver {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onScreen_Present();
	}

	private Context mContext;
	private ScreenStateListener mListener;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The listener is called without a null check; it is set before the receiver is
			// registered, so it is present for any broadcast.
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				mListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				mListener.onScreen_Present();
			}
		}
	};

	public ScreenObserver(Context context) {
		mContext = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Screen on and off broadcasts reach only receivers registered in code, like this one.
		mContext.registerReceiver(mReceiver, filter);
	}

	public void stopScreenStateUpdate() {
		mContext.unregisterReceiver(mReceiver);
	}
}
