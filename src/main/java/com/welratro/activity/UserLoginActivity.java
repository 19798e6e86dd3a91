/*
 * Logs a vendor in. The account and password are posted from a worker thread as one JSON-encoded
 * form field, and the reply comes back on the UI thread through a Handler that switches on R.id
 * message codes. On success the account and vendor id are stored in the application object and in
 * SharedPreferences, the tab screen opens and this screen finishes. finish() is overridden into a
 * press-twice-to-exit check: the first call only shows a toast and sets mLoginPressedTimes, which
 * a timer thread clears after three seconds. A successful login sets the flag first so that it
 * closes at once.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;
import aym.view.toast.Toast;

import com.welratro.R;
import com.welratro.util.Confing;
import com.fenriza.AymActivity;
import com.fenriza.MyTabActivity;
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

public class UserLoginActivity extends AymActivity {
	@ViewInject(id = R.id.u_l_et_uname)
	private EditText et_uname;
	@ViewInject(id = R.id.u_l_et_upwd)
	private EditText et_upwd;
	@ViewInject(click = "login", id = R.id.u_l_ib_login)
	private Button bt_login;
	@ViewInject(click = "kaidian", id = R.id.a_l_tv_kaidian1)
	private TextView tv_kaidian;
	/**
	 * 0 means the next finish() call only warns, and 1 means the next call really closes the
	 * screen. It is also written from the timer thread started in finish().
	 */
	private int mLoginPressedTimes = 0;
	@ViewInject(click = "forgetpwd", id = R.id.u_l_tv_login_forgetpwd)
	private TextView tv_login_forgetpwd;
	/**
	 * This is built on the main thread and passed to GetData.doPost, so the result messages from
	 * the worker thread are handled here on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// 定义一个Handler，用于处理下载线程与UI间通讯
		public void handleMessage(android.os.Message msg) {
			// The loading toast is dismissed before the switch, so it closes for every code,
			// including codes the switch does not list.
			loadingToast.dismiss();
			switch (msg.what) {
			case R.id.msgResultSuccess:// 请求服务器返回值成功
				resultSuccess(msg);
				break;
			case R.id.msgResultFailure:// 请求服务器返回值失败，这里显示无法获取数据
				toast.showToast(getString(R.string.msg_load_data_failure));
				break;
			case R.id.msgTimeOut:// 请求超时
				toast.showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgNetNotConnected:// 网络无法连接
				toast.showToast(getString(R.string.msg_net_not_connected));
				break;
			case R.id.msgServerError:// 服务器错误
				toast.showToast(getString(R.string.msg_server_error));
				break;
			}
		};

		// 请求服务器返回值成功时的处理， 这里需要做不同情况的处理，是相对复杂的过程
		private void resultSuccess(android.os.Message msg) {
			String mString = msg.obj.toString();

			// Nothing further happens unless ShowGetDataError.isOkAndCodeIsNot1 accepts the raw
			// reply string.
			if (ShowGetDataError.isOkAndCodeIsNot1(UserLoginActivity.this,
					mString)) {
				// 第三步：获取数据成功，现在是对数据进行处理
				List<JsonMap<String, Object>> list = JsonParseHelper
						.getJsonMap_List_JsonMap(mString, "Info");
				// A reply that passes the check but has an empty "Info" list is reported as a
				// network error.
				if (list.size() == 0) {
					ShowGetDataError.showNetError(UserLoginActivity.this);
				} else {
					// Only the first entry of "Info" is used. Its UserAccount becomes the user id
					// and its Id becomes the vendor id.
					JsonMap<String, Object> info = list.get(0);
					getMyApplication().setUserId(info.getStringNoNull("UserAccount"));
					getMyApplication().setVendorId(info.getStringNoNull("Id"));
					// 用sp缓存商家信息
					SharedPreferences sp = getSharedPreferences("sp_userinfo",
							Context.MODE_APPEND);
					// Each key is written and committed separately, so five commits run one after
					// another.
					sp.edit().putString("name", info.getStringNoNull("UserAccount")).commit();
					sp.edit().putString("id", info.getStringNoNull("Id")).commit();
					sp.edit().putString("phone", info.getStringNoNull("Phone")).commit();
					sp.edit().putString("shopName", info.getStringNoNull("Name")).commit();
					sp.edit().putString("status", info.getStringNoNull("Status")).commit();
					// 登陆成功
					toast.showToast(R.string.user_login_tv_loginok);
					setResult(RESULT_OK);
					Intent intent = new Intent(UserLoginActivity.this,
							MyTabActivity.class);
					startActivity(intent);
					MyTabActivity.mBackKeyPressedTimes = 0;
					// The flag is set to 1 before finish() so that the overridden finish closes
					// the screen at once instead of showing the exit warning.
					mLoginPressedTimes = 1;
					finish();
					
				}
				Log.i(">>>>>>>>>><<<<<<<<<", ">>。。。。。。。" + list);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags and requestWindowFeature have to come before setContentView, and Android
		// throws if a feature is requested after the content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initActivityTitle(false);
		// If a tab screen exists, its back-press counter is set to 2 and it is finished, so that
		// the login screen replaces it.
		if (MyTabActivity.basesuper != null) {
			MyTabActivity.mBackKeyPressedTimes = 2;
			MyTabActivity.basesuper.finish();
		}
		tv_login_forgetpwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		 // The user-name field is filled in advance with the name that Confing returns.
		 et_uname.setText(Confing.getUserName(this));
		tv_kaidian.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

	}

	public void login(View v) {
		// Both fields must be non-empty. The text is not trimmed, so input made only of spaces
		// passes.
		if (!TextUtils.isEmpty(et_uname.getText().toString())
				&& !TextUtils.isEmpty(et_upwd.getText().toString())) {
			getData_userLogin(et_uname.getText().toString(), et_upwd.getText()
					.toString());
		} else {
			toast.showToast(R.string.user_login_infoisnull);
		}
	}

	public void kaidian(View v) {
		startActivity(new Intent(this, SetUpShopActivity.class));
	}

	// 创建登录接口
	private void getData_userLogin(final String uname, final String upwd) {
		// Shown here and dismissed by the handler whatever the outcome.
		loadingToast.show();
		// 第一步：网络请求
		new Thread(new Runnable() {

			@Override
			public void run() {
				String httpUrl = "https://appservice.example//VendorWebService.asmx/CheckLogin";
				// Gson turns the map into a JSON object such as
				// {"UserAccount":"a","Password":"b"}, which is sent as the single form value
				// "vendorInfo".
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserAccount", uname);
				params.put("Password", upwd);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("vendorInfo", new Gson().toJson(params)));
				GetData.doPost(handler, httpUrl, param, 1);
			}
		}).start();
	}

	public void forgetpwd(View v) {
		Intent intent = new Intent(this, UserForgetPwdActivity.class);
		startActivity(intent);
	}
	@Override
	public void finish() {
		// First press: show the exit hint and arm the flag. A second call within three seconds
		// reaches super.finish().
		if(mLoginPressedTimes==0){
			Toast.makeText(this, R.string.index_exit, android.widget.Toast.LENGTH_SHORT).show();
			
			mLoginPressedTimes = 1;

			// 启动一个新线程，三秒钟后自动修改标识
			new Thread() {
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						// The finally block resets the flag even if the sleep is interrupted, so
						// the warning comes back after the window ends.
						mLoginPressedTimes = 0;
					}
				}

			}.start();
		}else{
			super.finish();
		}
	}
}
