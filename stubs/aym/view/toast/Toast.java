// Stand-in for the aym utility library (not served by any registry): android.widget.Toast behind
// the library's own name, shown on the main thread.
package aym.view.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Toast {

	private final android.widget.Toast toast;

	private Toast(android.widget.Toast toast) {
		this.toast = toast;
	}

	/** duration: 0 short, 1 long, as in android.widget.Toast. */
	public static Toast makeText(Context context, int resId, int duration) {
		return new Toast(android.widget.Toast.makeText(context, resId, duration));
	}

	public void show() {
		onMain(new Runnable() {
			@Override
			public void run() {
				toast.show();
			}
		});
	}

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
