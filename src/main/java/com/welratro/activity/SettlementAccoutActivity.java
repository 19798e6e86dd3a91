/*
 * Lets a vendor view and replace the account that settlements are paid to, either an Alipay
 * account or a bank card. onCreate fetches the saved account through a queued getDataUtil request,
 * and callBack copies the first returned record into the form. Each commit handler copies one
 * channel's inputs into the shared String fields and blanks the other channel's. After the user
 * confirms, getData_upinfo posts those fields on a worker thread and handler1 reports the result
 * on the main thread. A second handler runs a countdown on the Alipay code button from FulshTime
 * ticks.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.welratro.R;
import com.welratro.util.Confing;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettlementAccoutActivity extends AymActivity {

	@ViewInject(id = R.id.s_a_a_et_alipayaccout)
	private EditText et_alipay;
	@ViewInject(id = R.id.s_a_a_et_ali_name)
	private EditText et_ali_name;
	@ViewInject(id = R.id.s_a_a_et_bankname)
	private EditText et_bank_name;
	@ViewInject(id = R.id.s_a_a_et_bankaccount)
	private EditText et_bank_acc;
	@ViewInject(id = R.id.s_a_a_et_bank)
	private EditText et_bank;
	@ViewInject(id = R.id.the_alipay_codebuttons)
	private Button btn_getcode_alipay;
	@ViewInject(id = R.id.the_bank_codebuttons)
	private Button btn_getcode_bank;

	/** 支付宝账户 */
	private String AlipayAccountName;
	/** 支付宝实名 */
	private String UserName;
	/** 收款人姓名 */
	private String BankAccountName;
	/** 银行卡号 */
	private String AccountBankNum;
	/** 银行名称 */
	private String BankName;
	/** 验证码 */
	private String Code;
	/** 1支付宝 2银行 */
	private String ClearType;

	/**
	 * The click attribute names the public method that ViewInject binds by name at runtime, so
	 * renaming ali_commit or bank_commit silently unhooks these buttons.
	 */
	@ViewInject(id = R.id.s_a_a_btn_aliok, click = "ali_commit")
	private Button btn_aliok;
	@ViewInject(id = R.id.s_a_a_btn_bankok, click = "bank_commit")
	private Button btn_bankok;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settlement_accout);
		initActivityTitle("结算账户", true);
		getData_ClearInfo();
	}

	// 支付宝
	public void ali_commit(View v) {
		// Only the account is trimmed; the real name is checked as typed. Clearing the bank fields
		// leaves the upload carrying just the Alipay values, with ClearType "1".
		AlipayAccountName = et_alipay.getText().toString().trim();
		UserName = et_ali_name.getText().toString();
		BankAccountName = "";
		AccountBankNum = "";
		BankName = "";
		Code = "";
		ClearType = "1";

		// Both Alipay inputs must be non-empty before the dialog appears; otherwise a toast asks
		// for complete input and nothing is sent.
		if (!AlipayAccountName.equals("") && !UserName.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确认提交？");
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			// The upload hangs off the negative button labelled "确定"; the positive "取消" listener
			// is empty, so choosing it only closes the dialog.
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							getData_upinfo();

						}
					});
			builder.show();
		} else {
			toast.showToast("请完善信息！");

		}

	}

	// 银行
	public void bank_commit(View v) {
		// Only the card number is trimmed; the Alipay fields are cleared and ClearType "2" marks
		// the bank channel. All three bank inputs must be non-empty to reach the dialog.
		AccountBankNum = et_bank_acc.getText().toString().trim();
		AlipayAccountName = "";
		BankName = et_bank.getText().toString();
		UserName = "";
		BankAccountName = et_bank_name.getText().toString();
		Code = "";
		ClearType = "2";
		if (!AccountBankNum.equals("") && !BankName.equals("") && !BankAccountName.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确认提交？");
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							getData_upinfo();

						}
					});
			builder.show();
		} else {
			toast.showToast("请完善信息！");

		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The loading toast from getData_upinfo is dismissed on every message, including a
			// what value that matches no case.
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
		private void resultSuccess(Message msg){
			String mString = msg.obj.toString();
			// The server's Msg is shown only when isOkAndCodeIsNot1 accepts the response text.
			if(ShowGetDataError.isOkAndCodeIsNot1(SettlementAccoutActivity.this, mString)){
				JsonMap<String,Object>mJsonMap = JsonParseHelper.getJsonMap(mString);
				toast.showToast(mJsonMap.getString("Msg"));

			}
		}
	};


	/**
	 * Reads the shared fields, so one of the commit handlers must have set them first; the post
	 * runs on a new thread and its answer comes back through handler1.
	 */
	private void getData_upinfo() {
		loadingToast.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpUrl = "https://appservice.example//VendorWebService.asmx/UpVendorClearInfo";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("VendorId", sp.getString("id", ""));
				params.put("AlipayAccountName", AlipayAccountName);
				params.put("BankAccountName", BankAccountName);
				params.put("AlipayUserName", UserName);
				params.put("AccountBankNum", AccountBankNum);
				params.put("BankName", BankName);
				params.put("Code", Code);
				params.put("ClearType", ClearType);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// The whole map travels as one JSON string in the StrText form parameter; VendorId
				// here comes from the preferences key "id".
				param.add(new BasicNameValuePair("StrText", new Gson()
						.toJson(params)));
				Log.e("", "params:" + params.keySet());
				GetData.doPost(handler1, httpUrl, param, 1);
			}
		}).start();

	}

	private void getData_ClearInfo(){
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


	//----------------加载数据相关--------------------//
	private final int what_oneData = 1;
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// A failed request returns before the loading toast is dismissed.
			if(!entity.isOk()){
				return;
			}
			loadingToast.dismiss();
			if(!ShowGetDataError.isOK(SettlementAccoutActivity.this,entity.getInfo())){
				return;
			}
			if(entity.what==what_oneData){
				List<JsonMap<String,Object>>data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
				if(data.size()==0){// 尚未绑定结算账户
					return;
				}
				// Only the first Info record is used, and its keys, such as BankNanme and
				// ShoukuanName, must match the server's spelling exactly.
				et_ali_name.setText(data.get(0).getStringNoNull("AlipayNotifyName"));
				et_alipay.setText(data.get(0).getStringNoNull("AlipayNotifyNum"));
				et_bank.setText(data.get(0).getStringNoNull("BankNanme"));
				et_bank_acc.setText(data.get(0).getStringNoNull("BankCard"));
				et_bank_name.setText(data.get(0).getStringNoNull("ShoukuanName"));
			}

		}
	};



	
	private class FulshTime extends TimerTask {
		@Override
		public void run() {
			// Posting to handler moves each tick onto the main thread, where the button may be
			// changed.
			handler.sendEmptyMessage(what_flushTime);

		}
	}

	private final int what_flushTime = 1;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Counts down one per tick from 120: the first tick shows "119s", and the 120th
			// reaches 0, restores "发送", re-enables the button, and cancels and nulls the timer, so
			// the next countdown needs a new Timer.
			yanzhenmakeyongmiao--;
			if (yanzhenmakeyongmiao <= 0) {
				btn_getcode_alipay.setText("发送");
				btn_getcode_alipay.setEnabled(true);
				timer.cancel();
				timer = null;
			} else {
				btn_getcode_alipay.setText(yanzhenmakeyongmiao + "s");
			}

		};
	};
	private Timer timer;
	private int yanzhenmakeyongmiao = 120;


}
