/*
 * A full-screen dialog asks for a 4-digit purchase password and checks it against the
 * CheckShoppingPassword service. When the server's "Msg" is "ok" it closes with RESULT_OK. Confirm
 * starts a worker thread that posts the vendor id from the "sp_userinfo" preferences along with
 * the password. GetData.doPost reports back through handler, which runs on the main thread and
 * either parses the reply or shows a toast chosen by msg.what. Cancel closes with result 0, and
 * the text link opens the password-setting screen.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.welratro.R;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.ShowGetDataError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DialogActivity extends Activity implements View.OnClickListener {
	private TextView tv_password;
	private Button btn_cancel, btn_confirm;
	private EditText ed_password; 
	private String password;
	public SharedPreferences sp;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The what codes are resource ids used as message tags; any code not listed is ignored
			// silently.
			switch (msg.what) {
			case R.id.msgResultSuccess:
				resultSuccess(msg);
				break;
			case R.id.msgResultFailure:
				showToast(getString(R.string.msg_load_data_failure));
				break;
			case R.id.msgTimeOut:
				showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgNetNotConnected:
				showToast(getString(R.string.msg_net_not_connected));
				break;
			case R.id.msgServerError:
				showToast(getString(R.string.msg_server_error));
				break;
			}
		};

		// msg.obj carries the raw reply string. After the shared check passes, the string is
		// parsed to a map, and only a "Msg" of exactly "ok" counts as a correct password; any
		// other message is shown to the user.
		private void resultSuccess(Message msg) {
			String mString = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(DialogActivity.this, mString)) {
				Map<String, Object> map = JsonParseHelper.getMap(mString);
				if(map.get("Msg").equals("ok")){
					setResult(RESULT_OK);
					finish();
				}else{
					showToast(map.get("Msg").toString());
				}
				Log.i(">>>>>>>>>><<<<<<<<<",">>。。。。。。。"+map);
				
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		tv_password = (TextView) findViewById(R.id.tv_pwd_setting);
		ed_password = (EditText) findViewById(R.id.ed_pur_pwd);
		// DialerKeyListener limits entry to dialer characters; confirm then checks only the
		// length, so "1234" is sent while "123" gets the prompt.
		ed_password.setKeyListener(DialerKeyListener.getInstance());
		
		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		tv_password.setOnClickListener(this);
		// The vendor id is later read from key "id" in this file and defaults to an empty string
		// when the key is absent.
		sp = getSharedPreferences("sp_userinfo", Activity.MODE_APPEND);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// 0 is the value of RESULT_CANCELED, so the caller sees a cancel.
			setResult(0);
			finish();
			break;
		case R.id.btn_confirm:
			// Stored in a field because the worker thread started by CheckShoppingPassword reads
			// it.
			password = ed_password.getText().toString();
			if (password.length() != 4) {
				showToast("请输入正确的4位数字密码！");

			}else{
				CheckShoppingPassword();
			}
			break;
		case R.id.tv_pwd_setting:
			startActivity(new Intent(this, AlertCaiGouPwdActivity.class));
			break;

		default:
			break;
		}

	}
	private void CheckShoppingPassword() {
		// The post runs off the main thread because Android forbids network calls there; results
		// come back only through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpUrl = "https://appservice.example//VendorWebService.asmx/CheckShoppingPassword";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("VendorId", sp.getString("id", ""));
				params.put("ShoppingPassword", password);
				List<NameValuePair> param2 = new ArrayList<NameValuePair>();
				// The whole parameter map is sent as one form field, "StrText", holding its Gson
				// JSON text.
				param2.add(new BasicNameValuePair("StrText", new Gson().toJson(params)));
				GetData.doPost(handler, httpUrl, param2, 1);
			}
		}).start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
}
