/*
 * Sends a WeChat payment request from a server-signed order. onCreate registers the WeChat API
 * with the app id, and the test button posts an empty JSON parameter set on a background thread.
 * The main-thread handler receives the result. On an accepted reply it copies the first Info
 * entry's payment fields into a PayReq and hands it to WeChat through the registered api.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.util.Confing;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.ShowGetDataError;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMessageCenterActivity extends AymActivity {
	/**
	 * Created and registered in onCreate, before any button tap can reach resultSuccess.
	 */
	private IWXAPI api;
	@ViewInject(id = R.id.paytest, click = "test")
	private Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message_center);
		initActivityTitle("平台消息", true);
		
		api = WXAPIFactory.createWXAPI(this, null);
		// Registration must happen before sendReq, or WeChat will not accept the request.
		api.registerApp(Confing.WX_APP_ID);
	}
	public void test(View view) {
		postData_getWxSign();
	}
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread even though doPost runs
	 * on a worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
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
			default:
				break;
			}
			// Dismissed after every message, including unknown what codes.
			loadingToast.dismiss();
		}

		private void resultSuccess(Message msg) {
			String mString = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(
					MyMessageCenterActivity.this, mString)) {
				// Only the first element of the Info list is used.
				JsonMap<String, Object> json = JsonParseHelper
						.getJsonMap_List_JsonMap(mString, "Info").get(0);
				
				Log.i("tag", json.getStringNoNull("sign"));
				// Any exception while building or sending the request is only logged; the user
				// sees no toast.
				try {
					PayReq req = new PayReq();
					req.appId = json.getStringNoNull("appid");
					req.partnerId = json.getStringNoNull("partnerid");
					req.prepayId = json.getStringNoNull("prepayid");
					req.nonceStr = json.getStringNoNull("noncestr");
					req.timeStamp = json.getStringNoNull("timestamp");
					req.packageValue = json.getStringNoNull("package");
					req.sign = json.getStringNoNull("sign");
					// Free-form data that WeChat passes back with the payment result.
					req.extData = "app data"; // optional
					
					api.sendReq(req);
				} catch (Exception e) {
					Log.e("PAY_GET", "异常：" + e.getMessage());
				}
			}
		}
	};
	private void postData_getWxSign() {
		loadingToast.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpUrl = "http://appservice.example/ShopSupplierService.asmx/TextWEIXIN";// 请求链接
				// The map is left empty, so StrText carries the JSON text "{}".
				Map<String, Object> params = new HashMap<String, Object>();
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("StrText", new Gson()
						.toJson(params)));
				Log.e("", "params:" + param);
				GetData.doPost(handler, httpUrl, param, 1);
			}
		}).start();
	}
}
