package com.welratro.dao;

import static com.welratro.TestHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welratro.R;
import com.welratro.TestHost;
import com.welratro.dao.util.SomeToolUtil;
import com.welratro.dao.util.ThemeUtil;
import com.welratro.dao.util.ToastUtil;
import com.welratro.wxapi.WXEntryActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The WebView version from its deep link: start, the tab home, page navigation, the title bar, web sign-in. */
@RunWith(TestHost.Runner.class)
public class WebShellTest {

	static final String H5 = "https://mapi.example/h5/app/";

	@Before
	public void fresh() throws Exception {
		TestHost.backend();
		backend.BackendServer.reset();
		// a new process: the shell's singletons hold no screen of an earlier test
		field(SomeToolUtil.class, "someToolUtil").set(null, null);
		field(ThemeUtil.class, "themeUtil").set(null, null);
		field(ToastUtil.class, "mToast").set(null, null);
		((List<?>) field(WelcomeFragment.class, "urlList").get(null)).clear();
		Constants.wechat_api = null;
	}

	/** The data file's config again, for whatever runs next. */
	@After
	public void dataFile() {
		TestHost.runData();
	}

	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("selfData", 0);
	}

	/** Consent given and the guide seen, as the first run leaves them (firstRunConsentGuideThenTabs). */
	static void seen() {
		prefs().edit().putString("has_agree_privacy", "true").putString("ver", "1").commit();
	}

	/** The backend serves this config instead of the data file's. */
	static void config(Consumer<JsonObject> edit) throws Exception {
		TestHost.data(d -> edit.accept(d.getAsJsonObject("dao")));
	}

	static Intent next() {
		Intent[] i = new Intent[1];
		assertTrue("a screen starts", TestHost.waitUntil(() -> (i[0] = TestHost.nextStarted()) != null, 10000));
		return i[0];
	}

	static Intent next(Class<?> screen) {
		Intent i = next();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	static void grant(String... permissions) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	static Activity scheme(String link) {
		return Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
	}

	/** The tab screen a second start reaches: the splash, the config, then the tabs, started once. */
	static TabActivity home() throws Exception {
		seen();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent tabs = next(TabActivity.class);
		assertNull("one tab screen", TestHost.nextStarted());
		return (TabActivity) loaded(TestHost.open(tabs));
	}

	static <A extends Activity> A loaded(A screen) {
		MainFragment f = front(screen);
		assertTrue("page loaded", TestHost.waitUntil(() -> shadowOf(f.webView).getLastLoadDataWithBaseURL() != null, 10000));
		return screen;
	}

	/** The page shown: the tab in front, or the pushed page. */
	static MainFragment front(Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : ((BaseActivity) screen).getSupportFragmentManager().getFragments()) {
			if (f instanceof MainFragment && !f.isHidden()) {
				return (MainFragment) f;
			}
		}
		throw new AssertionError("no page");
	}

	static String page(MainFragment f) {
		return shadowOf(f.webView).getLastLoadDataWithBaseURL().baseUrl;
	}

	/** The last JavaScript the shell ran in the page. */
	static String js(MainFragment f) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(f.webView).getLastEvaluatedJavascript();
	}

	static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}


	@Test
	public void firstRunConsentGuideThenTabs() throws Exception {
		scheme("kuailaiapp://app/tab1/shop/all");
		Activity w = TestHost.open(next(WelcomeActivity.class));
		Dialog privacy = ShadowDialog.getLatestDialog();
		TextView content = privacy.findViewById(R.id.privacyContent);
		Spanned text = (Spanned) content.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
		assertTrue(next(SimpleWebActivity.class).getStringExtra("url").endsWith("/login/yinsizhengce.html"));
		privacy.findViewById(R.id.privacyDisagree).performClick();
		Dialog retry = ShadowDialog.getLatestDialog();
		assertEquals("亲，要不要再想想？", ((TextView) retry.findViewById(R.id.privacyTitle)).getText().toString());
		retry.findViewById(R.id.privacyAgree).performClick();
		assertTrue("back to the consent", privacy.isShowing());
		privacy.findViewById(R.id.privacyAgree).performClick();
		View pager = w.findViewById(R.id.viewPager);
		assertTrue(TestHost.waitUntil(() -> pager.getVisibility() == View.VISIBLE, 10000));
		List<Fragment> pages = ((WelcomeActivity) w).getSupportFragmentManager().getFragments();
		assertEquals(2, pages.size());
		assertTrue(prefs().getString("app_bean", "").contains("\"h5\":\"https://mapi.example/h5/\""));
		pages.get(1).getView().findViewById(R.id.ivWelcomeImage).performClick();
		TestHost.open(next(TabActivity.class));
		// the guide counts as seen: the next start goes straight to the tabs
		assertEquals("1", prefs().getString("ver", ""));
		// shown again in the same process (not yet seen): its last page still opens the tabs
		prefs().edit().putString("ver", "").commit();
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(TestHost.waitUntil(() -> again.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE, 10000));
		again.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.ivWelcomeImage).performClick();
		next(TabActivity.class);
	}

	@Test
	public void linkRoutesByContainer() throws Exception {
		seen();
		scheme("kuailaiapp://app/tab2/sale/cart?from=sms");
		Intent w = next(WelcomeActivity.class);
		assertEquals("tab", w.getStringExtra("container"));
		TestHost.open(w);
		Intent tabs = next(TabActivity.class);
		assertNull("one tab screen", TestHost.nextStarted());
		assertEquals(2, tabs.getIntExtra("tabIndex", 0));
		Activity t = loaded(TestHost.open(tabs));
		assertTrue(t.findViewById(R.id.txt_cart).isSelected());
		assertTrue(page(front(t)).startsWith(H5 + "sale/cart.html?platform=android"));

		scheme("kuailaiapp://app/page/goods/detail.html?id=7");
		w = next(WelcomeActivity.class);
		assertEquals("page", w.getStringExtra("container"));
		TestHost.open(w);
		Intent pageIntent = next(MainActivity.class);
		assertNull(TestHost.nextStarted());
		assertEquals(H5 + "goods/detail.html?id=7", pageIntent.getStringExtra("url"));
		Activity p = loaded(TestHost.open(pageIntent));
		assertEquals(H5 + "goods/detail.html?id=7", page(front(p)));
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(TabActivity.class);

		scheme("kuailaiapp://app/login/index.html");
		scheme("kuailaiapp://app/web/x.html");
		scheme("kuailaiapp://app");
		assertNull("login and web links, and a link without a path, open nothing", TestHost.nextStarted());
	}

	@Test
	public void configWithoutPagesOpensDefaultTabs() throws Exception {
		config(d -> d.remove("pages"));
		TabActivity t = home();
		assertTrue(page(front(t)).startsWith(H5 + "main/index"));
		t.findViewById(R.id.txt_stock).performClick();
		assertTrue(page(front(loaded(t))).startsWith(H5 + "shop/all.html"));
	}

	@Test
	public void splashGoesOnWhenTheConfigFails() throws Exception {
		// first start, the service answers a failure: no config kept, the tabs all the same
		config(d -> d.addProperty("ok", 0));
		seen();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		next(TabActivity.class);
		// a later start, the config unreadable: the kept one serves
		TestHost.runData();
		home();
		TestHost.data(d -> d.addProperty("dao", "维护中"));
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		next(TabActivity.class);
	}

	/** A config naming a newer app version: the splash offers the update. */
	static WelcomeActivity update() throws Exception {
		config(d -> d.getAsJsonObject("android").addProperty("ver", "2411052"));
		seen();
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
		return w;
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String message(Dialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void newerVersionDownloadsThenInstalls() throws Exception {
		grant(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		update();
		assertEquals("有新版本可用", message(dialog()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
		assertEquals("com.welratro.fileprovider", install.getData().getAuthority());
		assertTrue(install.getData().getPath().endsWith("/100.apk"));
		assertEquals("下载成功了", toast());
	}

	@Test
	public void failedDownloadClosesItsProgress() throws Exception {
		grant(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		config(d -> {
			d.getAsJsonObject("android").addProperty("ver", "2411052");
			d.getAsJsonObject("android").addProperty("url", "https://mapi.example/download/app.asmx/none");
		});
		seen();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertTrue(TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog, 5000));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(TestHost.waitUntil(() -> !progress.isShowing(), 10000));
	}

	@Test
	public void updateWithStorageRefusedOffersSettings() throws Exception {
		WelcomeActivity w = update();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestHost.waitUntil(() -> shadowOf(w).getLastRequestedPermission() != null, 5000));
		w.onRequestPermissionsResult(1, shadowOf(w).getLastRequestedPermission().requestedPermissions, new int[] { -1, -1 });
		assertEquals("缺少必要的系统权限，请在设置中开启", message(dialog()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the settings page, and the splash goes on to the tabs
		String started = next() + " " + next();
		assertTrue(started, started.contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS) && started.contains(".dao.TabActivity"));
	}

	@Test
	public void tabsLoadCachedPagesRefreshBadgesAndSwitch() throws Exception {
		grant(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		TabActivity t = home();
		MainFragment main = front(t);
		String url = page(main);
		assertTrue(url, url.startsWith(H5 + "main/index") && url.contains("platform=android"));
		// kept per H5 version; pull-to-refresh shows the kept copy
		File kept = new File(SomeToolUtil.getSomeToolUtil(t).getFilePath(url));
		assertTrue(kept.getPath(), kept.getParent().endsWith("/com.kuailai.zhanggui/files/100"));
		Files.write(kept.toPath(), "<h1>kept copy</h1>".getBytes(StandardCharsets.UTF_8));
		main.onRefresh();
		assertEquals("<h1>kept copy</h1>", shadowOf(main.webView).getLastLoadDataWithBaseURL().data);
		main.cacheSize("size");
		assertEquals("size(\"18B\")", js(main));
		main.clearCache("cleared");
		assertEquals("cleared(\"1\")", js(main));
		assertFalse(kept.exists());

		t.findViewById(R.id.txt_cart).performClick();
		assertTrue(page(front(loaded(t))).startsWith(H5 + "sale/cart.html?"));
		assertTrue(t.findViewById(R.id.txt_cart).isSelected());
		front(t).switchTab(4);
		assertTrue(t.findViewById(R.id.txt_me).isSelected());
		assertTrue(page(front(loaded(t))).startsWith(H5 + "customer/index.html?"));
		front(t).tabBadgeNumber(1, 7);
		assertEquals("7", text(t, R.id.txt_stock_number_dot));
		front(t).tabBadgeNumber(1, 0);
		assertEquals(View.GONE, t.findViewById(R.id.txt_stock_number_dot).getVisibility());
	}

	@Test
	public void pushOpensPagePopReturnsResult() throws Exception {
		TabActivity t = home();
		MainFragment main = front(t);
		main.push("goods/list.html");
		Intent pushed = next(MainActivity.class);
		String url = pushed.getStringExtra("url");
		assertTrue(url, url.startsWith(H5 + "main/index") && url.contains("/../goods/list.html?") && url.contains("platform=android"));
		MainActivity p = loaded(Robolectric.buildActivity(MainActivity.class, pushed).setup().get());
		assertEquals(url, page(front(p)));
		front(p).pop("https://mapi.example/h5/html/order/list.html");
		assertTrue(p.isFinishing());
		assertEquals(2, shadowOf(p).getResultCode());
		shadowOf(t).receiveResult(pushed, 2, shadowOf(p).getResultIntent());
		assertTrue(TestHost.waitUntil(() -> page(main).equals(H5 + "order/list.html"), 10000));
		main.push("goods/list.html");
		shadowOf(t).receiveResult(next(MainActivity.class), 2, new Intent().putExtra("sender", ""));
		assertEquals(1, shadowOf(main.webView).getReloadInvocations());
		// a query value keeps its encoded & = and space
		main.push("goods/list.html?q=" + Uri.encode("奶&茶=1 2"));
		assertEquals("奶&茶=1 2", Uri.parse(next(MainActivity.class).getStringExtra("url")).getQueryParameter("q"));

		// the app's own pages open in the page; an outside link opens without the bridge, in the web screen
		WebViewClient client = shadowOf(main.webView).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(main.webView, H5 + "goods/list.html"));
		assertTrue(client.shouldOverrideUrlLoading(main.webView, "https://www.example.org/news"));
		assertEquals("https://www.example.org/news", next(WebActivity.class).getStringExtra("url"));
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, main.webView.getSettings().getMixedContentMode());

		main.open("https://www.example.org/help");
		Activity w = TestHost.open(next(WebActivity.class));
		android.webkit.WebView web = w.findViewById(R.id.web_webView);
		assertEquals("https://www.example.org/help", shadowOf(web).getLastLoadedUrl());
		assertFalse("a link in the page is followed", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/help/2"));
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
		Activity simple = TestHost.open(new Intent(w, SimpleWebActivity.class).putExtra("url", H5 + "login/yinsizhengce.html"));
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((android.webkit.WebView) simple.findViewById(R.id.simple_webView)).getSettings().getMixedContentMode());
		main.openBrowser("https://www.example.org/b");
		Intent browser = next();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.org/b", browser.getDataString());
		main.openBrowser("weixin://dl/business");
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, next().getFlags());
	}

	@Test
	public void titleBarAsThePageSetsIt() throws Exception {
		TabActivity t = home();
		MainFragment f = front(t);
		View title = f.title;
		assertEquals(Color.parseColor("#ff5a00"), ((ColorDrawable) title.getBackground()).getColor());
		f.viewTitle("首页");
		assertEquals("首页", text(t, R.id.txtTitleName));
		f.leftItem("杭州");
		t.findViewById(R.id.txtLeft).performClick();
		assertEquals("clickLeftItem(\"\")", js(f));
		f.rightItem("http//mapi.example/img/edit.png");
		assertTrue("a malformed icon address still shows the icon", TestHost.waitUntil(() -> t.findViewById(R.id.ibIcon).getVisibility() == View.VISIBLE, 5000));
		f.rightItem("编辑");
		assertEquals("编辑", text(t, R.id.txtEdit));
		t.findViewById(R.id.txtEdit).performClick();
		assertEquals("clickRightItem(\"\")", js(f));
		f.qrItemVisible(1);
		grant(android.Manifest.permission.CAMERA);
		t.findViewById(R.id.ibQR).performClick();
		assertEquals("clickQrItem(\"\")", js(f));
		f.showRightKlMsg();
		f.klMsgBadgeNumber(3);
		assertEquals("3", text(t, R.id.ibMsg_badge));
		f.klMsgDotNumber(1);
		assertEquals(View.VISIBLE, t.findViewById(R.id.ibMsg_dot).getVisibility());
		t.findViewById(R.id.ibMsg_icon).performClick();
		assertEquals("clickMessage(\"\")", js(f));
		f.searchEnter("搜索商品", "");
		assertEquals("搜索商品", ((TextView) t.findViewById(R.id.etSearch)).getHint().toString());
		f.search("牛奶");
		t.findViewById(R.id.txtSearch).performClick();
		assertEquals("enterSearch(\"牛奶\")", js(f));
		f.removeTopbar();
		assertEquals(View.GONE, title.getVisibility());
	}

	@Test
	public void webSignInWithWeChatThenTabs() throws Exception {
		home();
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("请先安装微信", toast());
		android.webkit.WebView web = l.findViewById(R.id.login_webView);
		assertEquals(H5 + "login/index.html", shadowOf(web).getLastLoadedUrl());
		l.loginWechat("t1");
		assertSame("the page waits for WeChat's answer", l, LoginActivity.loginContext);
		SendAuth.Resp answer = new SendAuth.Resp();
		answer.code = "c1";
		answer.state = "t1";
		new WXEntryActivity().onResp(answer);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("authWechat(\"{\\\"code\\\":\\\"c1\\\",\\\"state\\\":\\\"t1\\\"}\")", shadowOf(web).getLastEvaluatedJavascript());
		// the page's confirm comes on the bridge's thread
		Thread bridge = new Thread(() -> l.confirmCallbackData("退出登录？", "onQuit", "1"));
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onQuit(\"1\")", shadowOf(web).getLastEvaluatedJavascript());
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
		l.push("register.html");
		assertEquals(H5 + "login/index.html/../register.html", next(LoginActivity.class).getStringExtra("url"));
		l.successLogin("");
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(TabActivity.class).getFlags());
	}
}
