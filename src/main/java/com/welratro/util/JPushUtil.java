/*
 * Small helpers: a connectivity check, a toast that can be shown from any thread, and a
 * blank-string test.
 */
package com.welratro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 极光推送辅助
 */
public class JPushUtil {

	/** 网络是否已连接 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 提示（可在任意线程调用） */
	public static void showToast(final String toast, final Context context) {
		// Posting to the main looper lets background threads show a toast.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean isEmpty(String s) {
		// Whitespace-only strings such as two spaces count as empty.
		return s == null || s.trim().length() == 0;
	}
}
