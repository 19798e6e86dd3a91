// Stand-in for the aym utility library (not served by any registry): short toasts, one reused
// android.widget.Toast per ToastUtil; callable from any thread.
package aym.view.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ToastUtil {

	private final Context context;
	private android.widget.Toast toast;

	private ToastUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ToastUtil initToast(Context context) {
		return new ToastUtil(context);
	}

	public void showToast(final String text) {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT);
				} else {
					toast.setText(text);
				}
				toast.show();
			}
		});
	}

	public void showToast(int resId) {
		showToast(context.getString(resId));
	}

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
