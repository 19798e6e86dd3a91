/*
 * Registers a receiver for screen-on and screen-off broadcasts and forwards each one to a
 * ScreenStateListener. requestScreenStateUpdate must run before stopScreenStateUpdate, which
 * unregisters the same receiver.
 */
package com.welratro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕亮/灭
 */
public class ScreenObserver {
	private Context context;
	private ScreenStateListener listener;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				// listener is set before the receiver is registered, so it is not null when a
				// broadcast arrives.
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				listener.onScreenOff();
			}
		}
	};

	public ScreenObserver(Context context) {
		this.context = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		this.listener = listener;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(receiver, filter);
	}

	public void stopScreenStateUpdate() {
		// Calling this without an earlier registration makes unregisterReceiver throw
		// IllegalArgumentException.
		context.unregisterReceiver(receiver);
	}

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}
}
