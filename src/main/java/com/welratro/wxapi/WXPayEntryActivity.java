/*
 * Receives WeChat payment results: onCreate passes the intent to the WeChat API, which calls
 * onResp, and then finishes.
 */
package com.welratro.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welratro.dao.Constants;
import com.welratro.dao.MainFragment;

/**
 * 微信支付的回调：支付成功时通知发起支付的页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a successful PayResp reaches payFragment; failed or cancelled payments and missing
		// fragments are ignored.
		if (resp instanceof PayResp && resp.errCode == BaseResp.ErrCode.ERR_OK && MainFragment.payFragment != null) {
			MainFragment.payFragment.successWechatPay();
		}
	}
}
