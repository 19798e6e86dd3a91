/*
 * Shows one purchase order and, for an unpaid order that is not cancelled, offers a pay button
 * that pays through Alipay or WeChat Pay. The header values come from intent extras "msg1" to
 * "msg9". Only the product lines are fetched by order number, and their arrival fills the views
 * through flushOrderDetail. The pay button routes on PayTypeId: "1" requests an Alipay sign string
 * that `handler` passes to helper.pay2, and "9" requests WeChat fields that `handler2` turns into
 * a PayReq sent through `api`. Alipay outcomes come back through DataTransferListener: "0" toasts
 * and finishes, "1" and "2" only toast.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.alipay.sdk.pay.demo.AliPayUtil;
import com.welratro.R;
import com.welratro.adapter.DataTransferListener;
import com.welratro.adapter.SelectProductAdapter2;
import com.welratro.util.Confing;
import com.welratro.view.ListViewNoScroll;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.GetDataQueue;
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

public class MyPurchaseOrderDetailActivity extends AymActivity {
	@ViewInject(id = R.id.m_p_o_d_a_lvns_prolist)
	private ListViewNoScroll listview;
	/**
	 * The click attribute binds this layout to callus by name.
	 */
	@ViewInject(click = "callus", id = R.id.a_m_p_o_d_ll)
	private LinearLayout callus;
	private String RealTotal;
	private String orderNumber;
	private String StrCreateTime;
	private String StrOrderPayType;
	private String VerificationCode;
	private String StrOrderPayStatus;
	private String Note, StrOrderStatus;
	// 付款方式ID
	private String PayTypeId;
	@ViewInject(id = R.id.m_p_o_d_a_tv_money)
	private TextView tv_jine;
	@ViewInject(id = R.id.m_p_o_d_a_tv_num)
	private TextView tv_number;
	@ViewInject(id = R.id.m_p_o_d_a_tv_ordernum)
	private TextView tv_ordernum;
	@ViewInject(id = R.id.m_p_o_d_a_tv_time)
	private TextView tv_time;
	@ViewInject(id = R.id.m_p_o_d_a_tv_status)
	private TextView tv_orderstatus;
	@ViewInject(id = R.id.m_p_o_d_a_tv_paytype)
	private TextView tv_paytype;
	@ViewInject(id = R.id.m_p_o_d_a_tv_paystatus)
	private TextView tv_paystatus;
	@ViewInject(id = R.id.m_p_o_d_a_tv_code)
	private TextView tv_code;
	@ViewInject(id = R.id.m_p_o_d_a_tv_note)
	private TextView tv_note;
	private AliPayUtil helper;
	private DataTransferListener DataTransferListener;
	private final String TAG = getClass().getSimpleName();
	/**
	 * Tags the detail request so the shared callback's switch can tell its reply apart.
	 */
	private final int what_Detail = 2;
	/**
	 * Created and registered in onCreate, before any pay click, because handler2 sends requests
	 * through it.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_purchase_order_detail);

		// The app must be registered with the WeChat id before handler2 calls sendReq.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(Confing.WX_APP_ID);

		Intent intent = getIntent();
		// Extra keys are positional: msg1 order number, msg2 total, msg3 time, msg4 pay type text,
		// msg5 code, msg6 pay status, msg7 note, msg8 order status, msg9 pay type id.
		orderNumber = intent.getStringExtra("msg1");
		RealTotal = intent.getStringExtra("msg2");
		StrCreateTime = intent.getStringExtra("msg3");
		StrOrderPayType = intent.getStringExtra("msg4");
		VerificationCode = intent.getStringExtra("msg5");
		StrOrderPayStatus = intent.getStringExtra("msg6");
		Note = intent.getStringExtra("msg7");
		StrOrderStatus = intent.getStringExtra("msg8");
		PayTypeId = intent.getStringExtra("msg9");
		// The pay button appears only when the pay status is "未支付" and the order status is not
		// "订单取消". Both extras must be present, since equals is called on them.
		if (StrOrderPayStatus.equals("未支付")) {
			if (StrOrderStatus.equals("订单取消")) {
				initActivityTitle("订单详情", true);
			} else {
				initActivityTitle("订单详情", true, R.string.shopdetail_pay, onClickListener, true);
			}
		} else {
			initActivityTitle("订单详情", true);
		}
		// The fully qualified name is needed because the field is named DataTransferListener too
		// and hides the type here.
		DataTransferListener = new com.welratro.adapter.DataTransferListener() {

			@Override
			public void TransferData(String string) {
				if (string.equals("0")) {
					toast.showToast("支付成功！");
					finish();
				} else if (string.equals("1")) {
					toast.showToast("正在支付中！");
				} else if (string.equals("2")) {
					toast.showToast("支付失败！");
				}
			}
		};
		// The helper keeps this listener, so Alipay results from pay2 arrive in TransferData
		// above.
		helper = new AliPayUtil(DataTransferListener);
		// Runs after the extras are read because the request needs orderNumber.
		getData_orderDetail();

	}

	/**
	 * Text fields come from the intent extras; only the item count and the product list come from
	 * `info`.
	 */
	private void flushOrderDetail(List<JsonMap<String, Object>> info) {
		tv_jine.setText("¥" + RealTotal);
		tv_ordernum.setText(orderNumber);
		tv_time.setText(StrCreateTime);
		tv_paytype.setText(StrOrderPayType);
		tv_paystatus.setText(StrOrderPayStatus);
		tv_code.setText(VerificationCode);
		tv_note.setText(Note);
		tv_orderstatus.setText(StrOrderStatus);
		int num = 0;
		// Sums the Amount of each line, e.g. "2" and "3" give 5. A non-integer Amount makes
		// parseInt throw.
		if (info.size() > 0) {
			for (int i = 0; i < info.size(); i++) {
				num += Integer.parseInt(info.get(i).getString("Amount"));
			}
			tv_number.setText(num + "");
		}
		setAdapter_porList(info);
	}

	private void getData_orderDetail() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("OrderNum", orderNumber);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/getVendorOrderDetailInfo");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_Detail);
		getDataUtil.getData(queue);
	}

	/**
	 * One shared callback for every queue this screen sends; entity.what decides the branch.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOkAndCodeIsNot1(MyPurchaseOrderDetailActivity.this, entity.getInfo())) {
					switch (entity.what) {
					case what_Detail:
						List<JsonMap<String, Object>> info = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// An empty Info list is reported like a network error and leaves the views
						// unfilled.
						if (info.size() > 0)
							flushOrderDetail(info);
						else
							ShowGetDataError.showNetError(MyPurchaseOrderDetailActivity.this);
						Log.i(TAG, info.toString());
						break;
					}
				}
			} else {
				ShowGetDataError.showNetError(MyPurchaseOrderDetailActivity.this);
			}
			loadingToast.dismiss();
		}
	};

	private void setAdapter_porList(List<JsonMap<String, Object>> info) {
		BaseAdapter adapter = new SelectProductAdapter2(MyPurchaseOrderDetailActivity.this, info, R.layout.item_shopping_addrder, new String[] { "Name" }, new int[] { R.id.i_s_a_o_tv_productname }, R.drawable.icon1);
		listview.setAdapter(adapter);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any PayTypeId other than "1" or "9" makes the pay button do nothing.
			if (PayTypeId.equals("1")) {
				pay();
			} else if (PayTypeId.equals("9")) {
				Wxpay();
			}
		}
	};

	/**
	 * Unlike Wxpay, no loading toast is shown here, and `handler` does not dismiss one.
	 */
	private void pay() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				String httpUrl = "https://appservice.example//VendorWebService.asmx/GetVendorAlipaySignInfo";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("OrderNum", orderNumber);

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("StrText", new Gson().toJson(params)));
				Log.e("", "params:" + param);

				// The reply goes to `handler`, which hands the sign string to the Alipay helper.
				GetData.doPost(handler, httpUrl, param, 1);
			}
		}).start();
	}

	private void Wxpay() {
		// Shown here and dismissed by handler2 on whatever message the post produces.
		loadingToast.show();
		new Thread(new Runnable() {

			@Override
			public void run() {

				String httpUrl = "https://appservice.example//VendorWebService.asmx/GetVendorWeiXinPaySignInfo";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("OrderNum", orderNumber);

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("StrText", new Gson().toJson(params)));
				Log.e("", "params:" + param);

				// The reply goes to handler2, which builds the WeChat PayReq.
				GetData.doPost(handler2, httpUrl, param, 1);
			}
		}).start();
	}

	public void callus(View v) {
		Intent intent = new Intent();
		// ACTION_CALL dials directly instead of opening the dialer, which needs the CALL_PHONE
		// permission.
		intent.setAction(Intent.ACTION_CALL);
		Log.i(TAG, "tel:021-55501234");
		intent.setData(Uri.parse("tel:021-55501234"));
		startActivity(intent);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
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
			}
		}

		private void resultSuccess(Message msg) {
			String mString = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(MyPurchaseOrderDetailActivity.this, mString)) {
				// The "Msg" field holds the whole Alipay order string; an absent field gives a
				// non-null value instead of null.
				String reault = JsonParseHelper.getJsonMap(mString).getStringNoNull("Msg");
				helper.pay2(reault, MyPurchaseOrderDetailActivity.this);
				Log.i(">>>>>>>>>><<<<<<<<<", ">>。。。。。。。" + reault);
			}
		}

	};
	@SuppressLint("HandlerLeak")
	private Handler handler2 = new Handler() {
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
			String mString = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(MyPurchaseOrderDetailActivity.this, mString)) {
				List<JsonMap<String, Object>> info = JsonParseHelper.getJsonMap_List_JsonMap(mString, "Info");
				// An empty Info list ends the attempt with a failure toast and sends nothing to
				// WeChat.
				if (info.size() == 0) {
					toast.showToast(getString(R.string.msg_load_data_failure));
					return;
				}
				// Only the first element is used; its lowercase keys map one to one onto the
				// PayReq fields.
				JsonMap<String, Object> json = info.get(0);
				Log.i("tag", json.getStringNoNull("sign"));
				try {
					PayReq req = new PayReq();
					req.appId = json.getStringNoNull("appid");
					req.partnerId = json.getStringNoNull("partnerid");
					req.prepayId = json.getStringNoNull("prepayid");
					req.nonceStr = json.getStringNoNull("noncestr");
					req.timeStamp = json.getStringNoNull("timestamp");
					req.packageValue = json.getStringNoNull("package");
					req.sign = json.getStringNoNull("sign");
					req.extData = "app data";
					// The payment outcome is not handled in this activity. Any exception while
					// building or sending the request is only logged.
					api.sendReq(req);
				} catch (Exception e) {
					Log.e("PAY_GET", "异常：" + e.getMessage());
				}
			}
		}
	};
}
