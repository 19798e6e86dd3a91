/*
 * Menu screen with two entries: one opens the purchase shop list and the other opens the purchase
 * order list. On creation, ishavepwd posts the stored vendor id to a password-check service on a
 * worker thread. GetData.doPost is handed the field `handler`, and its handleMessage turns the
 * reply into a toast or an update of isSetPwd.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.welratro.R;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.ShowGetDataError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 采购功能选择，下单和查看订单
 * 
 */
public class MyPurchaseActivity extends AymActivity {

	/**
	 * The click attribute wires this row to goorderlist by name; purchaseOnClick is bound the same
	 * way below.
	 */
	@ViewInject(id = R.id.m_p_a_ll_order, click = "goorderlist")
	private RelativeLayout ll_order;
	@ViewInject(id = R.id.ll_purchase, click = "purchaseOnClick")
	private RelativeLayout ll_Purchase;

	/**
	 * Starts true. The reply sets it false for "Msg" "1" and true for "0"; any other value leaves
	 * it as it was.
	 */
	private boolean isSetPwd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initActivityTitle(R.string.more_title);

		ishavepwd();

	}

	public void purchaseOnClick(View v) {
		startActivity(new Intent(this, MyPurchaseShopListActivity.class));
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingToast.dismiss();
			switch (msg.what) {
			case R.id.msgResultSuccess:
				resultSuccess(msg);
				break;
			case R.id.msgResultFailure:
				toast.showToast(getString(R.string.msg_load_data_failure));
				break;
			case R.id.msgTimeOut:
				toast.showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgNetNotConnected:
				toast.showToast(getString(R.string.msg_net_not_connected));
				break;
			case R.id.msgServerError:
				toast.showToast(getString(R.string.msg_server_error));
				break;
			}
		}

		private void resultSuccess(Message msg) {
			// Expects msg.obj to be the raw JSON reply text.
			String mString = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(MyPurchaseActivity.this, mString)) {
				Map<String, Object> map = JsonParseHelper.getMap(mString);
				if (map.get("Msg").toString().equals("1")) {
					isSetPwd = false;
				} else if (map.get("Msg").toString().equals("0")) {
					isSetPwd = true;
				}
				Log.i(">>>>>>>>>><<<<<<<<<", ">>。。。。。。。" + map);
			}
		}

	};

	private void ishavepwd() {
		// The HTTP post runs off the main thread; its result returns only through `handler`.
		new Thread(new Runnable() {

			@Override
			public void run() {

				String httpUrl = "http://appservice.example//VendorWebService.asmx/IsSettingPassword";
				Map<String, Object> params = new HashMap<String, Object>();
				// Falls back to an empty id when preferences hold no "id" entry.
				params.put("VendorId", sp.getString("id", ""));

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// The service takes one form field, "StrText", whose value is the whole parameter
				// map as JSON, e.g. {"VendorId":"42"}.
				param.add(new BasicNameValuePair("StrText", new Gson().toJson(params)));
				Log.e("", "params:" + param);

				GetData.doPost(handler, httpUrl, param, 1);
			}
		}).start();
	}

	/**
	 * 跳转界面查看订单
	 * 
	 * @param v
	 */
	public void goorderlist(View v) {
		startActivity(new Intent(this, MyPurchaseOrderListActivity.class));
	}
}
