/*
 * Shows the service agreement in a WebView, using HTML held in the xieyi string resource under a
 * fixed title.
 */
package com.welratro.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.welratro.R;
import com.fenriza.AymActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class ServiceAgreementActivity extends AymActivity {
	@ViewInject(id = R.id.wv_xieyi)
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_agreement);
		initActivityTitle("快来掌柜服务协议", true);
		init();
	}

	private void init() {
		// The resource text is rendered as text/html in UTF-8 instead of being loaded from a URL.
		wv.loadDataWithBaseURL("", getString(R.string.xieyi), "text/html", "utf-8", "");
	}
}
