/*
 * Receives WeChat login and share results: onCreate passes the intent to the WeChat API, which
 * calls onResp, and then finishes. A successful login code goes to the login activity or, if none
 * is set, to the login fragment; a successful share notifies the share fragment.
 */
package com.welratro.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welratro.dao.Constants;
import com.welratro.dao.LoginActivity;
import com.welratro.dao.MainFragment;

/**
 * 微信登录、分享的回调：结果交给发起的页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
		// Cancelled or failed responses are dropped without notifying any page.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			return;
		}
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp auth = (SendAuth.Resp) resp;
			// LoginActivity takes precedence when both static references are set; if neither is
			// set, the code is discarded.
			if (LoginActivity.loginContext != null) {
				LoginActivity.loginContext.successLoginWechat(auth.code, auth.state);
			} else if (MainFragment.loginFragment != null) {
				MainFragment.loginFragment.successLoginWechat(auth.code, auth.state);
			}
		} else if (resp instanceof SendMessageToWX.Resp && MainFragment.shareFragment != null) {
			MainFragment.shareFragment.shareWechatSuccess();
		}
	}
}
