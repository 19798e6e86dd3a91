// Stand-in for the Alipay payment SDK (billing can't be reached here): every payment answers
// unpaid, "6001" (user cancelled). Only a test in this package can change resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

	/** The answer of every payment; 9000 would be paid. Package-private: for tests only. */
	static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK (call it off the main thread) and answers in the SDK's result format. */
	public String pay(String orderInfo) {
		return "resultStatus={" + resultStatus + "};memo={" + memo() + "};result={}";
	}

	/** No Alipay account on this device. */
	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "stand-in";
	}

	/**
	 * Takes over an Alipay H5 cashier URL (an alipay.com address): returns true and answers the
	 * callback on a worker thread. Any other URL is left to the caller (false).
	 */
	public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
		if (url == null || !url.matches("(?i)https?://[^/?#]*alipay\\.com([/?#].*)?")) {
			return false;
		}
		final H5PayResultModel result = new H5PayResultModel();
		result.setResultCode(resultStatus);
		result.setReturnUrl("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(result);
			}
		}).start();
		return true;
	}

	private static String memo() {
		return "9000".equals(resultStatus) ? "" : "用户取消";
	}
}
