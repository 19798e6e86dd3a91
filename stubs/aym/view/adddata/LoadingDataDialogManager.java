// Stand-in for the aym utility library (not served by any registry): a modal "loading" dialog built
// in code (spinner and text). dismiss() without show() and calls on a finishing screen do nothing.
package aym.view.adddata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDataDialogManager {

	private final Context context;
	private Dialog dialog;

	private LoadingDataDialogManager(Context context) {
		this.context = context;
	}

	public static LoadingDataDialogManager init(Context context) {
		return new LoadingDataDialogManager(context);
	}

	public void show() {
		if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
			return;
		}
		if (dialog == null) {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			layout.setPadding(pad, pad, pad, pad);
			layout.addView(new ProgressBar(context));
			TextView text = new TextView(context);
			text.setText("正在加载...");
			text.setPadding(pad, 0, 0, 0);
			layout.addView(text);
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(false);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window has already gone with its screen
			}
		}
	}
}
