/*
 * Wraps one BroadcastReceiver that turns screen-on, screen-off and unlock broadcasts into calls on
 * a ScreenStateListener. begin stores the listener and registers the receiver on the given
 * context. unregisterListener removes the receiver again and quietly ignores one that is not
 * registered.
 */
package com.callerix.cloudclassroom_sxgbjy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕开/关和解锁
 */
public class ScreenReceiver {

	private Context mContext;
	private ScreenBroadcastReceiver mReceiver;
	private ScreenStateListener mListener;

	public ScreenReceiver(Context context) {
		// The registration belongs to this context, so unregisterListener has to be called on this
		// same object before the context ends.
		mContext = context;
		mReceiver = new ScreenBroadcastReceiver();
	}

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}

	/** 开始监听 */
	public void begin(ScreenStateListener listener) {
		mListener = listener;
		IntentFilter filter = new IntentFilter();
		// Screen on and off broadcasts are delivered only to receivers registered in code, which
		// is why registerReceiver is used here.
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mReceiver, filter);
	}

	/** 停止监听 */
	public void unregisterListener() {
		// Unregistering twice, or before begin, throws IllegalArgumentException. It is swallowed,
		// so the call may be repeated.
		try {
			mContext.unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}

	/**
	 * An inner class so that it can reach mListener. Actions other than the three listed are
	 * ignored.
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (mListener == null) {
				return;
			}
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mListener.onUserPresent();
			}
		}
	}
}
