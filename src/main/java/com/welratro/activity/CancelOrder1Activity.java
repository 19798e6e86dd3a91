/*
 * Lets the user cancel an order by choosing a reason from a radio group, or by typing one when the
 * rg_shop_cancel_order5 option is checked, and posts it with the order number to the CancelOrder
 * web action. onCreate reads the order number from the "msg1" extra and attaches the listener that
 * shows or hides the text box. phone_favorable picks the remark text and sends the request. Its
 * callback sets RESULT_OK and closes the screen only when the server's reply passes the check.
 */
package com.welratro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonParseHelper;
import aym.view.adddata.LoadingDataDialogManager;

import com.welratro.R;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.Map;

/**
 * 取消订单。
 * 
 */
public class CancelOrder1Activity extends Activity {
	protected LoadingDataDialogManager loadingToast;
	protected GetServicesDataUtil getDataUtil;

	private EditText et_code;
	private RadioGroup rg_shop_cancel;
	
	private String orderNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_order2);
		loadingToast = LoadingDataDialogManager.init(this);
		getDataUtil = GetServicesDataUtil.init();

		et_code = (EditText) this.findViewById(R.id.dialog_data_et_car_phone);
		rg_shop_cancel = (RadioGroup) this.findViewById(R.id.rg_shop_cancel_order);
		rg_shop_cancel.setOnCheckedChangeListener(listener);
		// Stays null if the caller passed no "msg1" extra, and is then sent as the order number as
		// is.
		orderNumber = this.getIntent().getStringExtra("msg1");
	}
	
	public void cancel(View v){
		finish();
	}
	
	private String code;
	public void phone_favorable(View v){
		
		RadioButton rb_checked = (RadioButton) findViewById(rg_shop_cancel
				.getCheckedRadioButtonId());
		code = rb_checked.getText().toString();
		// The visibility of the text box decides the remark source: when visible, the typed text
		// replaces the radio label, and an empty box is sent as "".
		if (et_code.getVisibility() == View.VISIBLE) {
			code = et_code.getText().toString();
			if(TextUtils.isEmpty(code))
				code = "";
		}
		
		// Dismissed at the end of the callback on both the network-error path and the server-reply
		// path, so every outcome closes it.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "str");
		params.put("OrderNumber", orderNumber);
		params.put("OrderRemark",code);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/CancelOrder");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if(entity.isOk()){
					// Only when this check passes does the screen show the server's "Msg", report
					// RESULT_OK and close; otherwise it stays open for another try.
					if(ShowGetDataError.isOkAndCodeIsNot1(CancelOrder1Activity.this, entity.getInfo())){
						Toast.makeText(CancelOrder1Activity.this,
								JsonParseHelper.getAttribute(entity.getInfo(), new String[] { "Msg" }).toString(),
								Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					}
				}else{
					ShowGetDataError.showNetError(CancelOrder1Activity.this);
				}
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(queue);
	}
	public RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Every id other than rg_shop_cancel_order5 hides the box, so phone_favorable then
			// falls back to the checked button's label.
			switch (checkedId) {
			case R.id.rg_shop_cancel_order5:
				et_code.setVisibility(View.VISIBLE);
				break;
			default:

				et_code.setVisibility(View.GONE);
				break;
			}
		}
	};
}
