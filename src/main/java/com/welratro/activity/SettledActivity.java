/*
 * Runs the withdrawal screen for the vendor's settlement balance. Each resume binds the views and
 * starts two loads: the bound payee accounts through the shared callBack queue, and the amount due
 * over a raw thread post handled by handler2. The radio group sets cleartype, and the submit
 * listener checks that the matching account fields were loaded before sending the withdrawal. A
 * successful withdrawal sets RESULT_OK and closes the screen. The account fields and ClearPrice
 * are shared state, written by the responses and read on submit.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;
import aym.view.adddata.LoadingDataDialogManager;
import aym.view.toast.ToastUtil;

import com.welratro.R;
import com.welratro.util.Confing;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提现页面
 * 
 */
public class SettledActivity extends Activity {
	private TextView tv_ClearPrice, tv_cancle, tv_commit, tv_shukuanren,
			tv_alipay, tv_bankcname, tv_bankname, tv_bank;
	private RadioGroup rg_sellect;
	protected ToastUtil toast;
	protected GetServicesDataUtil getDataUtil;
	private final int what_oneData = 1, what_twoData = 2;
	protected LoadingDataDialogManager loadingToast;
	/**
	 * ClearPrice stays "0" until the amount response arrives, so a submit before then sends "0".
	 * The account fields stay null until the account-info response arrives.
	 */
	private String cleartype = "1", BankNanme, BankCard, ShoukuanName,
			AlipayNotifyNum, AlipayNotifyName, ClearPrice = "0",
			ExchangeCodeMoney, AlipayMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settled);

	}

	/**
	 * init runs on every resume rather than once in onCreate, so returning from the
	 * account-binding screen re-reads the bound accounts and the amount.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	private void init() {
		getDataUtil = GetServicesDataUtil.init();
		toast = ToastUtil.initToast(this);
		loadingToast = LoadingDataDialogManager.init(this);
		tv_shukuanren = (TextView) findViewById(R.id.s_a_tv_shoukuanren);
		tv_alipay = (TextView) findViewById(R.id.s_a_tv_alipay);
		tv_bankcname = (TextView) findViewById(R.id.s_a_tv_bankcouname);
		tv_bankname = (TextView) findViewById(R.id.s_a_tv_bankname);
		tv_bank = (TextView) findViewById(R.id.s_a_tv_bank);
		rg_sellect = (RadioGroup) findViewById(R.id.a_a_rg);
		rg_sellect.setOnCheckedChangeListener(onCheckedChangeListener);
		tv_commit = (TextView) findViewById(R.id.s_a_tv_commit);
		tv_commit.setOnClickListener(onClickListener);
		tv_cancle = (TextView) findViewById(R.id.s_a_tv_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tv_ClearPrice = (TextView) findViewById(R.id.s_a_tv_jine);

		getData_ClearInfo();
		getData_ClearPrice();

	}

	/**
	 * The work runs on a new thread because doPost blocks. The result returns to the UI thread
	 * only through handler2, which owns all view updates.
	 */
	private void getData_ClearPrice() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpUrl = "http://appservice.example//VendorWebService.asmx/AlipayAndExchangeCodeCount";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("VendorId", Confing.getUserVendorId(SettledActivity.this));
				params.put("ClearStatusId", "1");
				params.put("IsClear", "0");
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("StrText", new Gson()
						.toJson(params)));
				Log.e("", "params:" + param);
				GetData.doPost(handler2, httpUrl, param, 1);
			}
		}).start();
	}

	/**
	 * Each msg.what value maps to one outcome. Success is parsed, and every failure kind only
	 * shows its toast, leaving the amount text as it was.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler2 = new Handler() {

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

		// Proceeds only when isOkAndCodeIsNot1 accepts the response. An empty Info list is
		// reported as a network error.
		private void resultSuccess(Message msg) {
			String mString = msg.obj.toString();

			if (ShowGetDataError.isOkAndCodeIsNot1(SettledActivity.this,
					mString)) {
				List<JsonMap<String, Object>> list = JsonParseHelper
						.getJsonMap_List_JsonMap(mString, "Info");
				if (list.size() == 0) {
					ShowGetDataError.showNetError(SettledActivity.this);
				} else {
					JsonMap<String, Object> data = list.get(0);
					ExchangeCodeMoney = data
							.getStringNoNull("ExchangeCodeMoney");
					AlipayMoney = data.getStringNoNull("AlipayMoney");

					// 结算金额 = 兑换码金额 + 支付宝金额
					double count = data.getDouble("ExchangeCodeMoney")
							+ data.getDouble("AlipayMoney");
					ClearPrice = new DecimalFormat("0.00").format(count);
					tv_ClearPrice.setText("结算金额:￥" + ClearPrice);
				}
				Log.i(">>>>>>>>>><<<<<<<<<", ">>。。。。。。。" + list);
			}
		}

	};

	/**
	 * Each payout type needs its own account fields. If any is empty, the user is sent to the
	 * binding screen and nothing is submitted. This also happens when the account response has not
	 * arrived yet.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (cleartype.equals("1")) {
				if (TextUtils.isEmpty(AlipayNotifyNum)
						|| TextUtils.isEmpty(AlipayNotifyName)) {
					startActivity(new Intent(SettledActivity.this,
							SettlementAccoutActivity.class));
					toast.showToast("请绑定支付宝账户！");
				} else {
					getData_Clear();
				}
			} else if (cleartype.equals("2")) {
				if (TextUtils.isEmpty(BankCard) || TextUtils.isEmpty(BankNanme)
						|| TextUtils.isEmpty(ShoukuanName)) {
					startActivity(new Intent(SettledActivity.this,
							SettlementAccoutActivity.class));
					toast.showToast("请绑定银行卡账户！");
				} else {
					getData_Clear();
				}
			}

		}
	};
	/**
	 * Ids other than the two handled leave cleartype unchanged.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.a_a_rb_alipay:
				cleartype = "1";
				break;

			case R.id.a_a_rb_bank:
				cleartype = "2";
				break;
			}
		}
	};

	/**
	 * Tagged with what_oneData so the shared callBack knows to treat the reply as account info. No
	 * loading dialog is shown for this request.
	 */
	private void getData_ClearInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorId", Confing.getUserVendorId(this));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("VendorWebService.asmx/getClearInfo");
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	/**
	 * The loading dialog shown here is dismissed in onLoaded. The bank name and payee are sent for
	 * both payout types, while ClearNum takes the card number only for type "2" and the Alipay
	 * account otherwise.
	 */
	private void getData_Clear() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorId", Confing.getUserVendorId(this));
		params.put("ClearType", cleartype);// 提现类型：1提现到支付宝；2提现到银行
		params.put("ClearNum", cleartype.equals("2") ? BankCard : AlipayNotifyNum);// 提现账号：支付宝账号或银行卡号
		params.put("ClearPrice", ClearPrice);// 提现金额
		params.put("BankName", BankNanme);// 提现账号-银行卡时 支行名称
		params.put("BankPerson", ShoukuanName);// 提现账号-银行卡时 收款人姓名
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/TogetherPrice");
		queue.setCallBack(callBack);
		queue.setWhat(what_twoData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);

	}

	/**
	 * Handles both queued requests, telling them apart by entity.what. It dismisses the loading
	 * dialog on every reply. A failed transport shows a network error, and a reply that
	 * ShowGetDataError.isOK rejects does nothing further here.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			loadingToast.dismiss();
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(SettledActivity.this,
						entity.getInfo())) {
					// 是否返回了正确的数据
					if (entity.what == what_oneData) {// 收款账户信息
						List<JsonMap<String, Object>> list = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						// Returning early leaves the account fields null, so a later submit routes
						// to the binding screen.
						if (list.size() == 0) {// 尚未绑定收款账户
							return;
						}
						AlipayNotifyNum = list.get(0).getString(
								"AlipayNotifyNum");
						BankNanme = list.get(0).getString("BankNanme");
						BankCard = list.get(0).getString("BankCard");
						ShoukuanName = list.get(0).getString("ShoukuanName");
						AlipayNotifyName = list.get(0).getStringNoNull(
								"AlipayNotifyName");
						tv_shukuanren.setText(AlipayNotifyName);
						tv_bankcname.setText(ShoukuanName);
						tv_alipay.setText(AlipayNotifyNum);
						tv_bankname.setText(BankNanme);
						tv_bank.setText(BankCard);

					} else if (entity.what == what_twoData) {// 提现结果
						// The server's Msg text is shown as is. RESULT_OK then tells the caller
						// that a withdrawal was submitted.
						toast.showToast(JsonParseHelper.getJsonMap(
								entity.getInfo()).getString("Msg"));
						setResult(RESULT_OK);
						finish();

					}

				}
			} else { // 如果获取错误
				ShowGetDataError.showNetError(SettledActivity.this);
			}
		}

	};

}
