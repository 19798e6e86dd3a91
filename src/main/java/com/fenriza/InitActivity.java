/*
 * Splash screen that waits about a second through a queued Thread.sleep call, creates the download
 * directory when an SD card is present, then asks the server for the latest app version. The
 * version callback strips an XML string wrapper from the reply, parses the JSON, and either offers
 * an update dialog or moves on through goMainActivity. goMainActivity loads the saved user and
 * vendor ids into the application and opens either the login screen or the tab screen, then closes
 * this one.
 */
package com.fenriza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.runmetodinthread.RunMITQueue;
import aym.util.runmetodinthread.RunMITStaticQueue;
import aym.util.runmetodinthread.RunMITUtil;
import aym.util.sdcard.SdcardHelper;
import aym.util.versionup.IVersionSelectedCallBack;
import aym.util.versionup.VersionUpdateUtil;
import aym.view.asyimgview.AsyImgConfig;
import aym.view.toast.Toast;

import cn.jpush.android.api.JPushInterface;

import com.welratro.R;
import com.welratro.activity.UserLoginActivity;
import com.welratro.util.Confing;
import com.galtatec.util.getdata.ShowGetDataError;

import java.io.File;
import java.util.List;

/**
 * 应用程序启动界面
 * 
 */
public class InitActivity extends MyActivity {

	private VersionUpdateUtil util;
	private RunMITUtil runMITUtil;
	private SdcardHelper sdHelper;
	private final String TAG = InitActivity.class.getSimpleName();
	private MyApplication application;

	@SuppressWarnings("rawtypes")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window flags and the no-title feature must be set before setContentView, or
		// requestWindowFeature throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_init);

		try {
			// The receiver is inherited from MyActivity; any exception, such as when it was never
			// registered, is ignored.
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {
		}

		application = (MyApplication) getApplication();
		// The 6 is passed unexplained to the image loader setup.
		AsyImgConfig.init(true, 6);
		util = VersionUpdateUtil.init(this);
		runMITUtil = RunMITUtil.init();
		sdHelper = new SdcardHelper();
		if (!sdHelper.ExistSDCard()) {
			Toast.makeText(this, R.string.nosdcard, android.widget.Toast.LENGTH_SHORT).show();
		}
		// 进行睡眠
		RunMITStaticQueue queue = new RunMITStaticQueue();
		queue.setCls(Thread.class);
		queue.setMethodName("sleep");
		queue.setParms(new Object[] { 1000 });
		queue.setCallBack(new RunMITUtil.IRunMITCallBack() {
			@Override
			public void onRuned(RunMITQueue queue) {
				next();
			}
		});
		runMITUtil.runQueue(queue);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the back key from reaching the superclass
		// handler while the splash runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		return super.onKeyDown(keyCode, event);
	}

	private void next() {
		if (sdHelper.ExistSDCard()) {
			File downLoadDir = new File(Confing.productPath);
			if (!downLoadDir.exists()) {
				downLoadDir.mkdir();
			}
		}
		upversion();
	}

	private void upversion() {
		// This local instance serves only the version query; the update download in showNewVersion
		// uses the field instead.
		VersionUpdateUtil util = VersionUpdateUtil.init(this);
		util.doSelectVersion("http://appservice.example/",
				"/UserWebService.asmx/SelectAppVendorVersionInfo", null,
				false,
				// 回调函数
				new IVersionSelectedCallBack() {
					
					@Override
					public void netError(String error) {
						// A network failure skips the update check and opens the normal next
						// screen.
						goMainActivity();		
					}

					@Override
					public boolean isUpdate(String serviceInfo,
							String versionName, int versionCode) {

						String info = serviceInfo;
						// Unwraps a reply such as <?xml ...?><string ...>{json}</string> down to
						// {json}; input without the "<?xml" prefix is used unchanged.
						if (info != null && info.startsWith("<?xml")) {
							info = info.substring(info.indexOf(">") + 1).trim();
							if (info.startsWith("<string")) {
								info = info.substring(info.indexOf(">") + 1)
										.trim();
								if (info.endsWith("</string>")) {
									info = info.substring(0,
											info.length() - "</string>".length());
								}
							}
						}

						// Any response that fails this code check ends the check and moves on to
						// the next screen.
						if (!ShowGetDataError.isCodeIsNot1(
								InitActivity.this, info)) {
							goMainActivity();
							return false;
						}

						List<JsonMap<String, Object>> datas = JsonParseHelper
								.getJsonMap_List_JsonMap(info, "Info");
						if (datas.size() == 0) {
							goMainActivity();
							return false;
						} else {

							JsonMap<String, Object> i = datas.get(0);
							// The dialog is shown only when the server version is non-empty, has a
							// download path and differs from the installed version name.
							if (i.getStringNoNull("VersionNo").equals(versionName) || "".equals(i.getStringNoNull("VersionNo")) || "".equals(i.getStringNoNull("VersionPath"))) {
								goMainActivity();
								return false;
							}
							showNewVersion(i, versionName,
									versionCode);
						}

						// Each path returns false, so the utility is never told to update by
						// itself; the download starts only from the dialog.
						return false;
					}
				});
	}

	private void showNewVersion(final JsonMap<String, Object> info,
			String versionName, int versionCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_version_select);
		builder.setMessage(info.getStringNoNull("Description"));
		builder.setPositiveButton(R.string.app_version_update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int arg1) {
						String title = getString(R.string.app_name);
						// The apk is saved under the product path and named after the app, and the
						// app then continues to the next screen without waiting.
						util.doUpdateVersion(info.getStringNoNull("VersionPath"),
								Confing.productPath + title + ".apk", title,
								R.drawable.icon,
								true);
						goMainActivity();
					}
				});
		builder.setNegativeButton(R.string.app_version_iknow,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int arg1) {
						// Declining closes the splash and does not open any other screen.
						finish();
					}
				});
		builder.show();
	}

	/**
	 * 界面跳转
	 */
	private void goMainActivity() {
		SharedPreferences sp = getSharedPreferences("sp_userinfo",   
				Context.MODE_APPEND);  
		getMyApplication().setUserId( sp.getString("name", "") );
		getMyApplication().setVendorId( sp.getString("id", "") );
		Intent intent = null;
		// An empty stored vendor id sends the user to the login screen; any other value opens the
		// tab screen.
		if("".equals(Confing.getUserVendorId(this))){
			intent = new Intent(this,UserLoginActivity.class);
		} else {
			intent = new Intent(this,MyTabActivity.class);
		}
		startActivity(intent);
		// The splash finishes so that back from the next screen does not return to it.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
