/*
 * A dialog confirms an order by posting the order number and a verification code to the
 * CompleteOrder action. It takes the order number from "msg1", a prefilled code from "msg2" and
 * the paid amount from "msg3". The amount is formatted into the dialog_paidmoney text. On a
 * passing reply it toasts the server's "Msg", returns RESULT_OK and closes; an empty code only
 * shows a prompt.
 */
package com.welratro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 验证码，消费码对话框
 * 
 */
public class InPutCodeDialog extends MyActivity {

	@ViewInject(id = R.id.dialog_data_et_car_phone)
	private EditText et_code;
	/**
	 * Holds only the prefilled code from the intent; phone_favorable reads the edit box again, so
	 * any edits by the user are what gets sent.
	 */
	private String code;
	private String orderNumber;

	@ViewInject(id = R.id.dialog_data_tv_paidmoney)
	private TextView tv_paidmoney;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.lightdialog);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_data);
		orderNumber = this.getIntent().getStringExtra("msg1");
		code = this.getIntent().getStringExtra("msg2");
		money = this.getIntent().getStringExtra("msg3");
		et_code.setText(code);
		tv_paidmoney.setText(String.format(
				getString(R.string.dialog_paidmoney), money));
	}

	public void phone_cancel(View v) {
		finish();
	}

	public void phone_favorable(View v) {
		String code = et_code.getText().toString();
		// Blank input shows a prompt and sends nothing, leaving the dialog open.
		if (TextUtils.isEmpty(code)) {
			toast.showToast(getString(R.string.user_login_codeisnull));
		} else {
			loadingToast.show();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Params_key", "CompleteOrder");
			params.put("OrderNum", orderNumber);
			params.put("VerificationCode", code);
			GetDataQueue queue = new GetDataQueue();
			queue.setActionName("/VendorWebService.asmx/CompleteOrder");
			queue.setParamsNoJson(params);
			queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

				@Override
				public void onLoaded(GetServicesDataQueue entity) {
					if (entity.isOk()) {
						// When the check fails the dialog stays open for another code; the loading
						// dialog is dismissed on every path.
						if (ShowGetDataError.isOkAndCodeIsNot1(
								InPutCodeDialog.this, entity.getInfo())) {
							
							toast.showToast(JsonParseHelper.getAttribute(
									entity.getInfo(), new String[] { "Msg" }));
							setResult(RESULT_OK);
							finish();
						}
					} else {
						ShowGetDataError.showNetError(InPutCodeDialog.this);
					}
					loadingToast.dismiss();
				}
			});
			getDataUtil.getData(queue);
		}
	}
}
