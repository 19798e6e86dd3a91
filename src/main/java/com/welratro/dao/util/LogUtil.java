/*
 * Writes long text to the debug log in pieces, since a single log line can be cut off.
 */
package com.welratro.dao.util;

import android.util.Log;

public class LogUtil {
    public LogUtil() {
    }

    public static void e(String tag, String text) {
    }

    public static void dd(String TAG, String text) {
        // Text is split into chunks of 1024 characters. For example, 2500 characters log as
        // 0–1024, 1024–2048 and 2048–2500, with later chunks indented by four spaces. Empty text
        // logs nothing, and null text throws.
        for (int i = 0; i < text.length(); i += 1024) {
            int min = Math.min(i + 1024, text.length());
            String substring = text.substring(i, min);
            Log.d(TAG, (i > 0 ? "    " : "") + substring);
        }

    }

    public void logE(String tag, String message) {
    }
}
