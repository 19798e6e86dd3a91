/*
 * Lets the user pick a payment method from a server-supplied list and hands the choice back to the
 * screen that launched it. onCreate takes the current choice from the "msg1" extra and requests
 * the list. The callback stores the "payType" array of the first "Info" element in `list`, which
 * both the adapter and the click handler index by row position. Tapping a row returns that row's
 * "Id" and "Name" as the "paytype" and "paytypename" extras with RESULT_OK and closes the screen.
 */
package com.welratro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.welratro.R;
import com.welratro.adapter.PaymentListAdapter;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyPayTypeActivity extends AymActivity {
	/**
	 * The annotation names list_mlv as the row-click handler by string, so a rename of that method
	 * must be made here as well.
	 */
	@ViewInject(id = R.id._shopping_addorder_gvns_payment, itemClick = "list_mlv")
	private ListView list_payment;
	private PaymentListAdapter adapter;
	/**
	 * The default is overwritten in onCreate by the "msg1" extra, so the value the caller sends
	 * decides the preselected row.
	 */
	private String paytypeid = "1";
	/**
	 * The same list object is given to the adapter, so a clicked position indexes the same row
	 * that was drawn.
	 */
	private List<JsonMap<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pay_type);
		initActivityTitle("支付方式", true);
		paytypeid = getIntent().getStringExtra("msg1");
		getData_zhifupeisong();
	}

	public void list_mlv(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelected(position);
		// The result reuses the launching intent, so the extras it came with, such as "msg1",
		// travel back with the new ones.
		Intent intent = getIntent();
		intent.putExtra("paytype", list.get(position).getStringNoNull("Id"));
		intent.putExtra("paytypename", list.get(position).getStringNoNull("Name"));
		setResult(RESULT_OK, intent);
		Log.i("caole", ">>>>>>>" + list.get(position).getStringNoNull("Id") + ">>>>" + list.get(position).getStringNoNull("Name"));
		finish();
	}

	private void setAdapter_zhifu(List<JsonMap<String, Object>> data) {
		if (data != null) {
			adapter = new PaymentListAdapter(this, data, R.layout.item_shopping_addorder_payment, new String[] { "Name" }, new int[] { R.id.item_shopping_addorder_gvns_payment }, 0);
			list_payment.setAdapter(adapter);
			// "1" preselects the first row and "9" the second; any other value preselects nothing.
			// This relies on the server returning rows in that order.
			if (paytypeid.equals("1")) {
				adapter.setSelected(0);
			} else if (paytypeid.equals("9")) {
				adapter.setSelected(1);
			}

		}
	}

	private void getData_zhifupeisong() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("ProductTypeId", getMyApplication().getCaiGouShopId());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/getBaseInformationAndorid");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					// Parsing runs only when this check passes. Otherwise `list` stays unset and
					// no adapter is attached.
					if (ShowGetDataError.isCodeIsNot1(MyPayTypeActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> list_ = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						list = list_.get(0).getList_JsonMap("payType");
						setAdapter_zhifu(list);
					}
				} else {
					ShowGetDataError.showNetError(MyPayTypeActivity.this);
				}
				// Runs on both the success and the error path, so the loading toast always closes
				// once the request answers.
				loadingToast.dismiss();
			}

		});
		getDataUtil.getData(queue);
	}

}
