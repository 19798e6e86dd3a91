/*
 * Shows a just-committed order's number, verification code, amount and payment method from intent
 * extras, and starts payment when the pay button is tapped. gopaymoney picks the route from
 * "msg7": "1" posts the order number to the Alipay signing action, and "9" posts it to the WeChat
 * signing action, each on a background thread. Each post reports to its own Handler: handler
 * passes the returned "Msg" string to AliPayUtil.pay2, and handler2 builds a PayReq from the first
 * "Info" entry and sends it through the WeChat API registered in onCreate. Alipay outcomes return
 * through the DataTransferListener, which closes the screen on success.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.alipay.sdk.pay.demo.AliPayUtil;
import com.welratro.R;
import com.welratro.adapter.DataTransferListener;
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

public class ShoppingCommitOrderActivity extends AymActivity
{
	@ViewInject(id = R.id.s_c_o_tv_dingdadnhao)
	private TextView tv_dingdanhao;

	@ViewInject(id = R.id.s_c_o_tv_verificationcode1)
	private TextView tv_verificationcode;

	@ViewInject(id = R.id.s_c_o_ll_gopay)
	private LinearLayout ll_pay;
	@ViewInject(id = R.id.s_c_o_tv_pay)
	private TextView tv_yingfu;

	@ViewInject(id = R.id.s_c_o_tv_payway)
	private TextView tv_zhifufangshi;

	@ViewInject(id = R.id.s_c_o_ib_gopaymoney, click = "gopaymoney")
	private ImageButton bt_gopaymoney;

	private String dingdanhao;
	private String yingfu;
	private String zhifufangshi;
	private String proList;
	private String ShopId;
	private String OrderRandom;
	private String paytype;

	private IWXAPI api; // 微信支付
	private AliPayUtil helper; // 支付宝支付
	private DataTransferListener DataTransferListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_commit_order);

		initActivityTitle("订单提交成功", true);

		// The API object is registered with the app id here because handler2 later sends the
		// PayReq through it.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(Confing.WX_APP_ID);

		Intent intent = getIntent();
		dingdanhao = intent.getStringExtra("msg1");
		yingfu = intent.getStringExtra("msg2");
		proList = intent.getStringExtra("msg4");
		OrderRandom = intent.getStringExtra("msg5");
		ShopId = getIntent().getStringExtra("msg6");
		paytype = getIntent().getStringExtra("msg7");

		tv_dingdanhao.setText(dingdanhao);
		tv_verificationcode.setText(OrderRandom);

		tv_yingfu.setText("￥" + yingfu);
		tv_zhifufangshi.setText(intent.getStringExtra("msg3"));

		// Codes from AliPayUtil: "0" shows a success toast and closes this screen, "1" shows an
		// in-progress toast and "2" a failure toast. Any other code is ignored.
		DataTransferListener = new DataTransferListener()
		{

			@Override
			public void TransferData(String string)
			{
				if (string.equals("0"))
				{
					toast.showToast("支付成功！");
					finish();
				}
				else if (string.equals("1"))
				{
					toast.showToast("正在支付中！");
				}
				else if (string.equals("2"))
				{
					toast.showToast("支付失败！");
				}
			}
		};

		helper = new AliPayUtil(DataTransferListener);
	}

	/**
	 * Receives the Alipay signing response. Only the success message goes on to payment; every
	 * other handled what value shows its matching toast. alipay never shows loadingToast, so this
	 * handler has nothing to dismiss.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case R.id.msgResultSuccess:
				{
					resultSuccess(msg);
				}
					break;

				case R.id.msgResultFailure:
				{
					toast.showToast(getString(R.string.msg_load_data_failure));
				}
					break;

				case R.id.msgTimeOut:
				{
					toast.showToast(getString(R.string.msg_timeout));
				}
					break;

				case R.id.msgNetNotConnected:
				{
					toast.showToast(getString(R.string.msg_net_not_connected));
				}
					break;

				case R.id.msgServerError:
				{
					toast.showToast(getString(R.string.msg_server_error));
				}
					break;
			}
		};

		private void resultSuccess(android.os.Message msg)
		{
			String mString = msg.obj.toString();
			// Payment starts only when isOkAndCodeIsNot1 accepts the response; the "Msg" field is
			// then handed to pay2 as the order string to pay.
			if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingCommitOrderActivity.this, mString))
			{
				JsonMap<String, Object> json_info = JsonParseHelper.getJsonMap(mString);
				String reault = json_info.getStringNoNull("Msg");

				helper.pay2(reault, ShoppingCommitOrderActivity.this);

				Log.i(">>>>>>>>>><<<<<<<<<", ">>。。。。。。。" + reault);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler2 = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			// The dismissal comes before the switch, so the toast shown by Wxpay closes on every
			// message, whatever its outcome.
			loadingToast.dismiss();
			
			switch (msg.what)
			{
				case R.id.msgResultSuccess:
				{
					resultSuccess(msg);
				}
					break;

				case R.id.msgResultFailure:
				{
					toast.showToast(getString(R.string.msg_load_data_failure));
				}
					break;

				case R.id.msgTimeOut:
				{
					toast.showToast(getString(R.string.msg_timeout));
				}
					break;

				case R.id.msgNetNotConnected:
				{
					toast.showToast(getString(R.string.msg_net_not_connected));
				}
					break;

				case R.id.msgServerError:
				{
					toast.showToast(getString(R.string.msg_server_error));
				}
					break;
			}
		};

		private void resultSuccess(android.os.Message msg)
		{
			String mString = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingCommitOrderActivity.this, mString))
			{
				// Only the first element of the "Info" array is used, and its lowercase keys fill
				// the PayReq fields one to one.
				JsonMap<String, Object> json_info = JsonParseHelper.getJsonMap_List_JsonMap(mString, "Info").get(0);

				Log.i("tag", json_info.getStringNoNull("sign"));

				// An exception while building or sending the request is only logged, so the screen
				// stays as it is and no toast appears.
				try
				{
					PayReq req = new PayReq();
					req.appId = json_info.getStringNoNull("appid");
					req.partnerId = json_info.getStringNoNull("partnerid");
					req.prepayId = json_info.getStringNoNull("prepayid");
					req.nonceStr = json_info.getStringNoNull("noncestr");
					req.timeStamp = json_info.getStringNoNull("timestamp");
					req.packageValue = json_info.getStringNoNull("package");
					req.sign = json_info.getStringNoNull("sign");
					req.extData = "app data"; // optional
					api.sendReq(req);
				}
				catch (Exception e)
				{
					Log.e("PAY_GET", "异常：" + e.getMessage());
				}

			}
		}
	};

	
	public void gopaymoney(View v)
	{
		// Only "1" and "9" start a payment; any other paytype makes the tap do nothing.
		if (paytype.equals("1"))
		{
			alipay();
		}
		else if (paytype.equals("9"))
		{
			Wxpay();
		}
	}

	/**
	 * 支付宝支付
	 */
	private void alipay()
	{
		// The post runs on a new thread, and its result reaches handler, which does the UI work.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				String httpUrl = "https://appservice.shop.example//VendorWebService.asmx/GetVendorAlipaySignInfo";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("OrderNum", dingdanhao);

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// The order number is wrapped as JSON in the single form field "StrText", e.g.
				// {"OrderNum":"<order>"}.
				param.add(new BasicNameValuePair("StrText", new Gson().toJson(params)));
				Log.e("", "params:" + param);

				GetData.doPost(handler, httpUrl, param, 1);
			}
		}).start();
	}

	/**
	 * 微信支付
	 */
	private void Wxpay()
	{
		
		// Shown before the thread starts and dismissed in handler2 as soon as any message arrives.
		loadingToast.show();
		
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				String httpUrl = "https://appservice.shop.example//VendorWebService.asmx/GetVendorWeiXinPaySignInfo";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("OrderNum", dingdanhao);

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("StrText", new Gson().toJson(params)));
				Log.e("", "params:" + param);

				GetData.doPost(handler2, httpUrl, param, 1);
			}
		}).start();
	}
}
