/*
 * Sets a four-digit purchase password entered twice. The confirm listener checks the fields and,
 * when they match, setpurpwd posts VendorId and the password as JSON under StrText on a worker
 * thread. handler dismisses the loading toast and reports the outcome; on an accepted reply it
 * shows the server's Msg, opens ProductListActivity and finishes.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.widget.EditText;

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

public class PurchasePasswordActivity extends AymActivity {
	private String password_1;// 输入密码
	private String password_2;// 再次输入密码
	@ViewInject(id = R.id.ed_pwd_1)
	private EditText ed_pwd_1;// 输入密码
	@ViewInject(id = R.id.ed_pwd_2)
	private EditText ed_pwd_2;// 再次输入密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivityTitle("请设置采购密码", true,
				R.string.shopping_order_detail_confirm, ok, true);
		setContentView(R.layout.activity_purchase_password);
		// Dialer key input accepts phone characters, which include digits and symbols such as *
		// and #.
		ed_pwd_1.setKeyListener(DialerKeyListener.getInstance());
		ed_pwd_2.setKeyListener(DialerKeyListener.getInstance());
	};

	View.OnClickListener ok = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			password_1 = ed_pwd_1.getText().toString();
			password_2 = ed_pwd_2.getText().toString();
			// Checks run in order: empty, then length, then equality; "12" twice gives the length
			// message, "1234" and "1243" the mismatch message.
			if (password_1.equals("") || password_2.equals("")) {
				toast.showToast("密码不能为空！");
			} else {
				if (password_1.length() == 4 && password_2.length() == 4) {
					if (!password_1.equals(password_2)) {
						toast.showToast("两次输入的密码不一致！");
					} else {
						// The thread starts before the loading toast appears; handler dismisses it
						// on every result.
						setpurpwd();
						loadingToast.show();
					}
				} else {
					toast.showToast("密码长度为4位！");
				}

			}

		}
	};

	private void setpurpwd() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				String httpUrl = "https://appservice.example//VendorWebService.asmx/SetShoppingPassword";
				Map<String, Object> params = new HashMap<String, Object>();

				params.put("VendorId", sp.getString("id", ""));
				// password_2 equals password_1 here, since the listener only calls setpurpwd after
				// they match.
				params.put("ShoppingPassword", password_2);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// Produces one form field like StrText={"VendorId":"…","ShoppingPassword":"1234"},
				// key order not fixed.
				param.add(new BasicNameValuePair("StrText", new Gson()
						.toJson(params)));

				GetData.doPost(handler, httpUrl, param, 1);

			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Dismissed first, so the loading toast also closes for result codes not listed below.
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

		};

		private void resultSuccess(Message msg) {

			String mString = msg.obj.toString();
			// Only an accepted reply shows Msg and leaves the screen; other replies keep the user
			// here to retry.
			if (ShowGetDataError.isOkAndCodeIsNot1(
					PurchasePasswordActivity.this, mString)) {
				Map<String, Object> map = JsonParseHelper.getMap(mString);

				toast.showToast(map.get("Msg").toString());

				Intent intent = new Intent(PurchasePasswordActivity.this,
						ProductListActivity.class);
				// ProductListActivity starts without extras, and finish removes this screen so
				// back does not return to it.
				startActivity(intent);
				finish();
				Log.i(">>>>>>>>>><<<<<<<<<",
						">>。。。。。。。" + map);
			}

		}
	};
}
