/*
 * Singleton uncaught-exception handler that logs the crash and then passes it on to whatever
 * default handler was installed when init ran.
 */
package com.fenriza;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给系统默认处理
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final MyCrashHandler instance = new MyCrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	public static MyCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// If init ran after this object became the default handler, defaultHandler would point to
		// itself and call itself again.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("MyCrashHandler", "uncaught exception in " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
