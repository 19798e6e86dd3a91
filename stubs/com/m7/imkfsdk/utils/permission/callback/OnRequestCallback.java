// Stand-in for the 7moor customer-service chat SDK's permission helper: requestSuccess() when all
// permissions are granted, then requestResult() after every outcome.
package com.m7.imkfsdk.utils.permission.callback;

public interface OnRequestCallback {
	void requestSuccess();

	void requestResult();
}
