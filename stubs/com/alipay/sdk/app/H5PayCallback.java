// Stand-in for the Alipay payment SDK (billing can't be reached here): answer of
// PayTask.payInterceptorWithUrl, called on a worker thread.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
	void onPayResult(H5PayResultModel result);
}
