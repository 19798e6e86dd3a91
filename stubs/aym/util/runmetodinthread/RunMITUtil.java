// Stand-in for the aym utility library (not served by any registry): runs a RunMITQueue on a
// worker thread, then its callback on the main thread.
package aym.util.runmetodinthread;

import android.os.Handler;
import android.os.Looper;

public class RunMITUtil {

	public interface IRunMITCallBack {
		void onRuned(RunMITQueue queue);
	}

	public static RunMITUtil init() {
		return new RunMITUtil();
	}

	public void runQueue(final RunMITQueue queue) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					queue.run();
				} catch (Exception e) {
					android.util.Log.e("RunMITUtil", "call failed", e);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (queue.callBack != null) {
							queue.callBack.onRuned(queue);
						}
					}
				});
			}
		}).start();
	}
}
