/*
 * A dialog-styled variant that takes only a typed cancellation remark and posts it, with the order
 * number from the "msg1" extra, to the same CancelOrder action. loadingToast, toast and
 * getDataUtil are inherited from MyActivity. et_code is bound through the ViewInject annotation.
 */
package com.welratro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.fenriza.MyActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 取消订单。
 * 
 */
public class CancelOrderActivity extends MyActivity {

	@ViewInject(id = R.id.dialog_data_et_car_phone)
	private EditText et_code;
	private String orderNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate builds the window, or the dialog style would
		// not apply.
		setTheme(R.style.lightdialog);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_order);
		orderNumber = this.getIntent().getStringExtra("msg1");
	}

	public void phone_cancel(View v) {
		finish();
	}

	public void phone_favorable(View v) {
		String code = et_code.getText().toString();
		// An empty remark only shows a prompt; no request is sent and the loading dialog is not
		// shown.
		if (TextUtils.isEmpty(code)) {
			toast.showToast(getString(R.string.user_login_codeisnull));
		} else {
			loadingToast.show();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Params_key", "str");
			params.put("OrderNumber", orderNumber);
			params.put("OrderRemark", code);
			GetDataQueue queue = new GetDataQueue();
			queue.setActionName("/VendorWebService.asmx/CancelOrder");
			queue.setParamsNoJson(params);
			queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

				@Override
				public void onLoaded(GetServicesDataQueue entity) {
					if (entity.isOk()) {
						// On a passing reply the server's "Msg" is toasted, RESULT_OK is returned
						// and the dialog closes. On a failing check it stays open, and the loading
						// dialog is dismissed on every path.
						if (ShowGetDataError.isOkAndCodeIsNot1(
								CancelOrderActivity.this, entity.getInfo())) {
							toast.showToast(JsonParseHelper.getAttribute(
									entity.getInfo(), new String[] { "Msg" }));
							setResult(RESULT_OK);
							finish();
						}
					} else {
						ShowGetDataError.showNetError(CancelOrderActivity.this);
					}
					loadingToast.dismiss();
				}
			});
			getDataUtil.getData(queue);
		}
	}
}
