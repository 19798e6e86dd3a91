// Stand-in for the aym utility library (not served by any registry): android.util.Log behind an
// on/off switch.
package aym.util.log;

public class Log {

	private static boolean showLog;

	public static void isShowLog(boolean show) {
		showLog = show;
	}

	public static boolean isShowLog() {
		return showLog;
	}

	public static void i(String tag, String msg) {
		if (showLog) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (showLog) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (showLog) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}
}
