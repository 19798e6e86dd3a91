/*
 * Robolectric tests for the jobs a web page asks of the app through MainFragment's bridge methods,
 * which the tests call directly as the page's script would. What reaches the page is checked
 * through the js helper, alongside toasts, dialogs, started intents and stored preferences, using
 * the shared helpers of WebShellTest. Answers from other apps and the system, such as WeChat, the
 * camera, the scanner and permission results, are delivered by hand with receiveResult or by
 * calling the handlers. Before each test the shell is reset and opened, and the queue of screens
 * started for a result is emptied.
 */
package com.welratro.dao;

import static com.welratro.TestHost.text;
import static com.welratro.dao.WebShellTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebChromeClient;

import com.m7.imkfsdk.KfStartHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.welratro.R;
import com.welratro.TestHost;
import com.welratro.dao.util.LocationConverter;
import com.welratro.dao.util.PermissionApply;
import com.welratro.wxapi.WXEntryActivity;
import com.welratro.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The jobs a web page starts through the Native bridge: pay and share, device jobs, chat, permissions and the rest. */
@RunWith(TestHost.Runner.class)
public class WebBridgeTest {

	TabActivity t;
	MainFragment f;

	/**
	 * fresh() resets shared state before home() opens the shell, and f comes from front(t).
	 */
	@Before
	public void home() throws Exception {
		new WebShellTest().fresh();
		t = WebShellTest.home();
		f = front(t);
		// Drains the intents started for a result while opening, so each test's first
		// getNextStartedActivityForResult sees only its own.
		while (shadowOf(t).getNextStartedActivityForResult() != null) {
			// the screens started so far
		}
	}

	/**
	 * Reads a private field of the KfStartHelper singleton by reflection and casts it to String.
	 */
	static String chat(String field) throws Exception {
		Field x = KfStartHelper.class.getDeclaredField(field);
		x.setAccessible(true);
		return (String) x.get(KfStartHelper.getInstance());
	}

	@Test
	public void payAndShareWithoutWeChatApp() throws Exception {
		// Full pay parameters with no WeChat app installed give the missing-WeChat toast, while a
		// body carrying retcode -1 gives the server-error toast.
		f.wechatPay("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}");
		assertEquals("未安装微信或微信版本异常", toast());
		f.wechatPay("{\"retcode\":-1}");
		assertEquals("服务器错误（500）", toast());
		f.launchMiniProgramType("pages/pay?id=1", 0);
		assertEquals("未安装微信或微信版本异常", toast());
		// Alipay's H5 cashier is taken over by the SDK, which answers unpaid: back to the page
		String base = page(f);
		// The Alipay cashier address is taken over (true is returned), and after the failed
		// payment the page's own address is loaded again.
		assertTrue(shadowOf(f.webView).getWebViewClient().shouldOverrideUrlLoading(f.webView, "https://mclient.alipay.com/cashier/mobilepay.htm?id=9"));
		assertTrue(TestHost.waitUntil(() -> base.equals(shadowOf(f.webView).getLastLoadedUrl()), 5000));
		assertEquals("支付失败，请稍后重试", toast());
		// Sharing with no WeChat app does nothing visible but records f as the share target for
		// WeChat's later answers.
		f.sendWechatIconTagTitleDescriptionScene("goods/1.html", "https://mapi.example/img/g1.png", "", "牛奶", "好喝", 1);
		f.sendWechatMiniProgramScene("https://mapi.example/h5/app/goods/1.html", "pages/goods?id=1", "https://mapi.example/img/g1.png", "", "牛奶", "好喝", 0, 0);
		assertSame(f, MainFragment.shareFragment);
		// an icon the server does not give (not 200): shared without a picture
		assertFalse(MainFragment.wechatShareLink(H5 + "goods/1.html", "", "牛奶", "好喝", MainFragment.getBitmap("https://mapi.example/img.asmx/none"), 0));
		// None of the pay or share calls started a screen.
		assertNull(TestHost.nextStarted());
		// WeChat's answers, when they come, reach the page that asked
		PayResp paid = new PayResp();
		// A default PayResp is handed straight to the handler, and the success callback goes to
		// the recorded page.
		new WXPayEntryActivity().onResp(paid);
		assertEquals("successWechatPay(\"app\")", js(f));
		new WXEntryActivity().onResp(new SendMessageToWX.Resp());
		assertEquals("shareWechatSuccess(\"\")", js(f));
	}

	@Test
	public void photoByScanCameraAndChooser() throws Exception {
		// Without the permissions, a dialog asks first; refusing it shows the refused toast and
		// takes no photo.
		f.takePhoto(800, 200, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.permissionDisagree).performClick();
		assertEquals("您已拒绝授权", toast());
		grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		installed(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.android.camera");
		f.takePhoto(800, 200, 1);
		// With the permissions and a camera app, the photo goes through CameraActivity, which
		// receives the first argument as maxPixels.
		Intent camera = shadowOf(t).getNextStartedActivityForResult().intent;
		assertEquals(com.welratro.media.CameraActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals(800, camera.getIntExtra("maxPixels", 0));
		// the scan camera takes the picture with the camera app and hands back a sized JPEG
		com.welratro.media.CameraActivity scanCamera = Robolectric.buildActivity(com.welratro.media.CameraActivity.class, camera).setup().get();
		Intent shot = shadowOf(scanCamera).getNextStartedActivityForResult().intent;
		// A 1600x1200 JPEG is served as the content of the output Uri the camera app was given.
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1600, 1200, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		shadowOf(t.getContentResolver()).registerInputStreamSupplier(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), () -> new java.io.ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(scanCamera).receiveResult(shot, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(scanCamera).getResultCode());
		// The result is passed back to the shell, and the page receives a base64 data URL whose
		// slash is JSON-escaped as \/.
		shadowOf(t).receiveResult(camera, Activity.RESULT_OK, shadowOf(scanCamera).getResultIntent());
		assertTrue(js(f), js(f).startsWith("takePhotoResult(\"data:image\\/jpeg;base64,"));

		// <input type=file>: the chooser for images, or the camera when the page asks to capture
		Uri[][] chosen = new Uri[2][];
		assertTrue(shadowOf(f.webView).getWebChromeClient().onShowFileChooser(f.webView, v -> chosen[0] = v, new Input(false)));
		assertEquals("image/*", shadowOf(t).getNextStartedActivityForResult().intent.getType());
		// With capture, the camera is started with an output Uri; an OK result with no data hands
		// the page exactly that Uri.
		assertTrue(shadowOf(f.webView).getWebChromeClient().onShowFileChooser(f.webView, v -> chosen[1] = v, new Input(true)));
		Intent capture = shadowOf(t).getNextStartedActivityForResult().intent;
		Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(t).receiveResult(capture, Activity.RESULT_OK, null);
		assertArrayEquals(new Uri[] { target }, chosen[1]);
	}

	/** What an <input type=file> asks for. */
	static class Input extends WebChromeClient.FileChooserParams {
		/**
		 * Returned by isCaptureEnabled to pick chooser or camera.
		 */
		final boolean capture;

		Input(boolean capture) {
			this.capture = capture;
		}

		public int getMode() { return MODE_OPEN; }
		public String[] getAcceptTypes() { return new String[] { "image/*" }; }
		public boolean isCaptureEnabled() { return capture; }
		public CharSequence getTitle() { return null; }
		public String getFilenameHint() { return null; }
		public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
	}

	/** An app on the device that answers the intent. */
	void installed(Intent intent, String pkg) {
		// Registers an activity of pkg for the intent so the package manager resolves it.
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new android.content.pm.ActivityInfo();
		app.activityInfo.packageName = pkg;
		app.activityInfo.name = pkg + ".Main";
		shadowOf(t.getPackageManager()).addResolveInfoForIntent(intent, app);
	}

	@Test
	public void scanSpeechLocationAndCall() throws Exception {
		grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
		// The scanner's intent only resolves once its app is registered; the scanned text then
		// reaches scanResult.
		installed(new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), "com.google.zxing.client.android");
		f.scan("");
		Intent scan = shadowOf(t).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(t).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6901234567892"));
		assertEquals("scanResult(\"6901234567892\")", js(f));

		// Stopping right after starting still yields a recording, reported as wav.
		f.startSpeech();
		f.stopSpeech();
		assertTrue(TestHost.waitUntil(() -> js(f).startsWith("speechResult({"), 5000));
		assertTrue(js(f), js(f).contains("\"type\":\"wav\""));

		LocationManager lm = (LocationManager) t.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// a GPS fix only
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.25);
		here.setLongitude(120.16);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		f.requestPosition("");
		// The GPS fix is converted to GCJ-02 and sent as "longitude,latitude": gcj[1] is the
		// longitude and gcj[0] the latitude.
		double[] gcj = LocationConverter.wgs84togcj02(30.25, 120.16);
		assertEquals("responsePosition(\"" + gcj[1] + "," + gcj[0] + "\")", js(f));
		// The converted longitude must differ from the raw one by more than 1e-4, so a raw WGS-84
		// answer would fail.
		assertNotEquals(120.16, gcj[1], 1e-4);

		// A tel: link is taken over and dials directly with ACTION_CALL, since CALL_PHONE was
		// granted.
		assertTrue(shadowOf(f.webView).getWebViewClient().shouldOverrideUrlLoading(f.webView, "tel:4008001234"));
		Intent call = WebShellTest.next();
		assertEquals(Intent.ACTION_CALL + " tel:4008001234", call.getAction() + " " + call.getDataString());
		// no GPS fix: one network fix is asked for, and nothing stays registered
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		f.requestPosition("");
		shadowOf(lm).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// A request still waiting when the fragment is removed must not leave its listener
		// registered.
		f.requestPosition("");
		t.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
		assertTrue("released with the page", shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void chatAndPushBanner() throws Exception {
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// The chat call stores the user's id and name in KfStartHelper.
		f.moor("{\"userId\":\"u1\",\"userName\":\"张三\",\"data\":{\"image_url\":\"https://mapi.example/img/g.png\",\"title\":\"牛奶\",\"sub_title\":\"\",\"detail\":\"\",\"url\":\"\"}}");
		assertEquals("u1", chat("userId"));
		assertEquals("张三", chat("userName"));

		// A message broadcast shows the banner with its title; a click hides it and passes the
		// content to clickPush.
		t.sendBroadcast(new Intent("com.kuailai.msgreceiver").putExtra("title", "新订单").putExtra("detail", "订单已支付").putExtra("content", "order/9"));
		View banner = t.findViewById(R.id.pushAlertView);
		assertTrue(TestHost.waitUntil(() -> banner.getVisibility() == View.VISIBLE, 2000));
		assertEquals("新订单", text(t, R.id.pushTitleView));
		banner.performClick();
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals("clickPush(\"order\\/9\")", js(f));
		// A message with moor user extras announces alertMoor, and the click starts chat as that
		// user.
		t.sendBroadcast(new Intent("com.kuailai.msgreceiver").putExtra("title", "客服").putExtra("detail", "您好").putExtra("moorUserId", "u2").putExtra("moorUserName", "李四"));
		assertTrue(TestHost.waitUntil(() -> banner.getVisibility() == View.VISIBLE, 2000));
		assertEquals("alertMoor(\"\")", js(f));
		banner.performClick();
		assertEquals("u2", chat("userId"));
		assertEquals("startMoor(\"\")", js(f));
	}

	@Test
	public void permissionsVersionsDialogsAndStoredUser() throws Exception {
		// below Android 6 permissions come with the install: the job runs at once
		boolean[] ran = new boolean[1];
		// SDK_INT is set to 22 only for this call and restored in finally; the job runs
		// synchronously with no request.
		int sdk = android.os.Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 22);
		try {
			PermissionApply.applyWithDialog(t, "", c -> ran[0] = true, Manifest.permission.CAMERA);
		} finally {
			ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
		}
		assertTrue(ran[0]);
		grant(Manifest.permission.CAMERA);
		// The permission map arrives as a JSON string inside the string argument, hence the
		// escaped quotes.
		f.appPermissions("perms");
		assertTrue(js(f), js(f).startsWith("perms(\"{") && js(f).contains("\\\"android.permission.CAMERA\\\":true") && js(f).contains("\\\"android.permission.CALL_PHONE\\\":false"));
		f.openPermission(Manifest.permission.CALL_PHONE);
		assertEquals(99, shadowOf(t).getLastRequestedPermission().requestCode);
		// Denying request 99 (-1 is denied) refreshes the page and shows a dialog whose positive
		// button opens the app's details settings.
		t.onRequestPermissionsResult(99, new String[] { Manifest.permission.CALL_PHONE }, new int[] { -1 });
		assertEquals("refreshPage(\"\")", js(f));
		AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("缺少必要的系统权限", shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, WebShellTest.next().getAction());
		f.gotoPermissions();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, WebShellTest.next().getAction());
		f.openSettings();
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, WebShellTest.next().getAction());
		// With no push token in tests, the page receives the text "null".
		f.becomeActive();
		assertTrue(TestHost.waitUntil(() -> "fcmToken(\"null\")".equals(js(f)), 5000));

		f.appVersion("ver");
		// The version answer ends with the uuid stored in the preferences.
		assertEquals("ver(\"3.1.18 2411051 100 android " + prefs().getString("uuid", "") + "\")", js(f));
		f.htmlVersion("h5ver");
		assertEquals("h5ver(\"100\")", js(f));
		f.alert("已保存");
		assertEquals("已保存", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// The confirm's positive button calls the named callback with the given data.
		f.confirmCallbackData("删除这个地址？", "onDelete", "42");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("onDelete(\"42\")", js(f));
		f.setIM("u1", "杭州", "https://mapi.example/img/u.png", "张三");
		f.setCid("c9");
		assertEquals("张三", prefs().getString("user_name", ""));
		assertEquals("c9", prefs().getString("cid", ""));
	}

	@Test
	public void failedPageLoadShowsNetworkError() throws Exception {
		// An unreachable host shows the error view and toast, and the failure is reported to the
		// backend with the address URL-encoded.
		Intent i = new Intent(t, MainActivity.class).putExtra("url", "https://nosuchhost.example/h5/app/x.html");
		Activity p = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		View error = p.findViewById(R.id.rlNetWorkError);
		assertTrue(TestHost.waitUntil(() -> error.getVisibility() == View.VISIBLE, 10000));
		assertEquals("网络连接失败，请检查网络", toast());
		// the error report reaches the backend with the address that failed
		String failed = java.net.URLEncoder.encode("https://nosuchhost.example/h5/app/x.html", "utf-8");
		assertTrue(TestHost.waitUntil(() -> backend.BackendServer.deviceErrors().contains(failed), 10000));
		// the loads' threads end
		assertTrue(TestHost.waitUntil(() -> Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
				.noneMatch(e -> e.getClassName().startsWith(MainFragment.class.getName() + "$")), 5000));
	}
}
