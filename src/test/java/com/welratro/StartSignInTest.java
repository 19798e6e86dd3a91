/*
 * Robolectric tests that drive the app's start screen, sign-in and sign-out, shop registration,
 * password reset, tab bar and push receiver against the local backend that setUp starts and
 * resets. Each test builds an activity, types into its views and clicks them, then uses
 * TestHost.follow or nextStarted to pick up the next screen the app started and open it, since
 * Robolectric starts nothing by itself. Waits run the main looper for a bounded real time. Sign-in
 * state is read from and seeded into the "sp_userinfo" preferences, and push calls are checked
 * through static fields of JPushInterface read by reflection.
 */
package com.welratro;

import static com.welratro.TestHost.text;
import static com.welratro.TestHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenriza.InitActivity;
import com.fenriza.MyTabActivity;
import com.welratro.activity.MyOrderActivity;
import com.welratro.activity.PeiSongActivity;
import com.welratro.activity.RegistrationCompletionActivity;
import com.welratro.activity.ServiceAgreementActivity;
import com.welratro.activity.SetUpShopActivity;
import com.welratro.activity.ShopSettingActivity;
import com.welratro.activity.UserForgetPwdActivity;
import com.welratro.activity.UserLoginActivity;
import com.welratro.util.Confing;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: start, sign in and out, shop registration, password reset, tabs, push. */
@RunWith(TestHost.Runner.class)
public class StartSignInTest {

	/**
	 * Set again in every setUp, so each test reads and writes the preferences of the current
	 * Robolectric application.
	 */
	private Application app;

	/**
	 * The backend is started first and then reset, so each test begins from the data file's
	 * accounts with no SMS codes left from an earlier test. backend() also registers the
	 * notification tone with the media player shadow.
	 */
	@Before
	public void setUp() {
		TestHost.backend();
		backend.BackendServer.reset();
		app = RuntimeEnvironment.getApplication();
	}

	// ------------------------------------------------------------------ start

	@Test
	public void startOpensSignInWithoutStoredIdAndTabsWithOne() throws Exception {
		// With no "id" stored, the start screen leads to sign-in; follow allows 10 s of real time
		// for the start screen's delay.
		Robolectric.buildActivity(InitActivity.class).setup();
		assertTrue(TestHost.follow(10000) instanceof UserLoginActivity);
		// commit() writes synchronously, so the second start already sees id "1001" and goes to
		// the tabs instead.
		userinfo().edit().putString("id", "1001").commit();
		Robolectric.buildActivity(InitActivity.class).setup();
		assertTrue(TestHost.follow(10000) instanceof MyTabActivity);
	}

	@Test
	public void startOnAnotherVersionOffersUpdateThatDownloadsOrEnds() throws Exception {
		// The installed version name is changed so the start screen offers an update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.0.0";
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		AlertDialog dialog = waitDialog();
		// The dialog's message is the update note the backend sends with its version.
		assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
		// The positive button goes on to sign-in and downloads the package in the background; the
		// download's end is shown as a single notification.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestHost.follow(5000) instanceof UserLoginActivity);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(TestHost.waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1
				&& notificationText(nm).startsWith("下载完成"), 10000));
		// The downloaded file is named after the app_name string under Confing.productPath and
		// must not be empty.
		assertTrue(new File(Confing.productPath + app.getString(R.string.app_name) + ".apk").length() > 0);
		assertTrue(init.isFinishing());

		// A second start takes the negative button: the start screen finishes and starts no other
		// screen.
		init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(TestHost.waitUntil(init::isFinishing, 3000));
		assertNull(TestHost.nextStarted());
	}

	// ------------------------------------------------------------------ sign in and out

	@Test
	public void signInLogOutSignInAgainThenTwoBacksLeave() throws Exception {
		// Signs in with the account from the backend data, whose id and shop name the sign-in
		// screen stores.
		MyTabActivity tabs = signIn(login(), "13800000000", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1001", userinfo().getString("id", ""));
		assertEquals("示例便利店", userinfo().getString("shopName", ""));
		assertFalse(backend.BackendServer.plainHttp("CheckLogin"));

		// Index 3 is tab_4, the last tab; currentTab opens that tab's screen because Robolectric's
		// tab host does not.
		tabs.getTabHost().setCurrentTab(3);
		TestHost.currentTab(tabs).findViewById(R.id.m_m_a_ll_shezhi).performClick();
		Activity settings = TestHost.follow(3000);
		assertTrue(settings instanceof ShopSettingActivity);
		// Signing out leaves "id" as an empty string rather than removing it: with a default of
		// "x", a removed key would read "x" and fail.
		settings.findViewById(R.id.a_u_i_tv_tuichuzhanghu).performClick();
		assertEquals("", userinfo().getString("id", "x"));
		Activity login = TestHost.follow(3000);
		assertTrue(login instanceof UserLoginActivity);
		assertTrue(tabs.isFinishing());

		// The second sign-in reuses the sign-in screen that signing out started.
		tabs = signIn((UserLoginActivity) login, "13800000000", "123456");
		// The first back only shows the press-again toast and keeps the tabs open; a second back
		// then exits the app.
		back(tabs);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		// The running security manager is saved so the finally block can put it back for later
		// tests.
		SecurityManager sm = System.getSecurityManager();
		Integer[] exit = new Integer[1];
		// This manager allows every permission check but turns System.exit into a
		// SecurityException, so the JVM keeps running and the status is recorded.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			back(tabs);
		} catch (SecurityException e) {
			// System.exit was asked for: the app leaves
		} finally {
			System.setSecurityManager(sm);
		}
		// The app asked to exit with status 0, finished the tabs and started the home screen.
		assertEquals(Integer.valueOf(0), exit[0]);
		assertTrue(tabs.isFinishing());
		assertTrue(TestHost.nextStarted().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void signInRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
		// With only the account typed, the empty-field toast appears at once, without waiting on
		// the backend.
		UserLoginActivity login = login();
		type(login, R.id.u_l_et_uname, "13800000000");
		login.findViewById(R.id.u_l_ib_login).performClick();
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());

		// A wrong password needs the backend's answer, so this toast is waited for; afterwards no
		// id is stored and no screen was started.
		type(login, R.id.u_l_et_upwd, "000000");
		login.findViewById(R.id.u_l_ib_login).performClick();
		assertTrue(TestHost.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("", userinfo().getString("id", ""));
		assertNull(TestHost.nextStarted());
	}

	// ------------------------------------------------------------------ register a shop

	@Test
	public void registerShopThenSignInWithIt() throws Exception {
		// The open-shop link on the sign-in screen starts the registration screen, which is opened
		// from its intent.
		UserLoginActivity login = login();
		login.findViewById(R.id.a_l_tv_kaidian1).performClick();
		SetUpShopActivity shop = (SetUpShopActivity) TestHost.open(TestHost.nextStarted());
		String phone = "13900000001";
		type(shop, R.id.a_s_u_s_et_account, phone);
		shop.findViewById(R.id.a_s_u_s_getcode).performClick();
		TextView getcode = shop.findViewById(R.id.a_s_u_s_getcode);
		// The code button turns disabled once the code has been sent, and only then does the sent
		// toast show.
		assertTrue(TestHost.waitUntil(() -> !getcode.isEnabled(), 5000));
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		type(shop, R.id._s_u_s_et_pwd, "abc123");
		type(shop, R.id._s_u_s_et_pwd1, "abc123");
		// smsCode reads the code the backend issued for this phone.
		type(shop, R.id._s_u_s_et_code, backend.BackendServer.smsCode(phone));

		// Next is refused while the agreement box is unchecked.
		shop.findViewById(R.id.a_s_u_s_next).performClick();
		assertEquals("请阅读并同意《快来掌柜服务协议》", ShadowToast.getTextOfLatestToast());
		// The agreement link opens the agreement screen with its title; checking the box then lets
		// Next send the form.
		shop.findViewById(R.id.a_s_u_s_xieyi).performClick();
		Activity agreement = TestHost.open(TestHost.nextStarted());
		assertTrue(agreement instanceof ServiceAgreementActivity);
		assertEquals("快来掌柜服务协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
		((CheckBox) shop.findViewById(R.id.a_s_u_s_cb_xieyi)).setChecked(true);
		shop.findViewById(R.id.a_s_u_s_next).performClick();
		// The shop details page becomes visible only after the backend accepts the code, and its
		// account field repeats the verified phone.
		assertTrue(TestHost.waitUntil(() -> shop.findViewById(R.id.a_s_u_s_sv_dianpuxinxi).getVisibility() == View.VISIBLE, 5000));
		assertEquals(phone, text(shop, R.id.a_s_u_s_et_account1));

		// the shop's contact phone is not the account that was verified
		type(shop, R.id.a_s_u_s_et_mobilephone, "13900000009");
		type(shop, R.id.a_s_u_s_et_shopname, "新开小店");
		type(shop, R.id.a_s_u_s_et_address, "鼓楼1号");
		// each pick loads the next list, whose first entry is picked in turn, down to the town
		assertTrue(TestHost.waitUntil(() -> "南京东路街道".equals(selected(shop, R.id.a_s_u_s_sp_city4)), 5000));
		// The place lists start on a default chain down to its town. Picking a province reloads
		// every list below it, and each list takes its first entry.
		choose(shop, R.id.a_s_u_s_sp_city, "浙江省");
		assertTrue(TestHost.waitUntil(() -> "北山街道".equals(selected(shop, R.id.a_s_u_s_sp_city4)), 5000));
		// Picking a city reloads only the district and town lists.
		choose(shop, R.id.a_s_u_s_sp_city1, "宁波市");
		assertTrue(TestHost.waitUntil(() -> "海曙区".equals(selected(shop, R.id.a_s_u_s_sp_city3))
				&& "鼓楼街道".equals(selected(shop, R.id.a_s_u_s_sp_city4)), 5000));
		((Spinner) shop.findViewById(R.id.a_s_u_s_Spinner_start_h)).setSelection(7);
		// The upload click shows a confirm dialog; its negative button is the one that submits
		// here.
		shop.findViewById(R.id.a_s_u_s_upload).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity done = TestHost.follow(5000);
		// The completion screen replaces the registration screen, and its go-to-login button
		// finishes it and returns to the sign-in screen opened at the start.
		assertTrue(done instanceof RegistrationCompletionActivity);
		assertTrue(shop.isFinishing());
		done.findViewById(R.id.gologin).performClick();
		assertTrue(done.isFinishing());

		// The new account signs in with its own shop name. Start-hour position 7 was picked during
		// registration and shows as "07" on the delivery-hours screen; the end hour keeps "20".
		signIn(login, phone, "abc123");
		assertEquals("新开小店", userinfo().getString("shopName", ""));
		assertFalse(backend.BackendServer.plainHttp("OnlineOpenVendor"));
		Activity hours = Robolectric.buildActivity(PeiSongActivity.class).setup().get();
		assertTrue(TestHost.waitUntil(() -> "07".equals(selected(hours, R.id.Spinner_start_h)), 5000));
		assertEquals("20", selected(hours, R.id.Spinner_end_h));
	}

	@Test
	public void aShopInADistrictWithoutTownsIsRegistered() throws Exception {
		// Built directly rather than reached from the sign-in screen.
		SetUpShopActivity shop = Robolectric.buildActivity(SetUpShopActivity.class).setup().get();
		String phone = "13900000003";
		type(shop, R.id.a_s_u_s_et_account, phone);
		shop.findViewById(R.id.a_s_u_s_getcode).performClick();
		// The wait is on the backend holding a code rather than on the button's state.
		assertTrue(TestHost.waitUntil(() -> backend.BackendServer.smsCode(phone) != null, 5000));
		type(shop, R.id._s_u_s_et_pwd, "abc123");
		type(shop, R.id._s_u_s_et_pwd1, "abc123");
		type(shop, R.id._s_u_s_et_code, backend.BackendServer.smsCode(phone));
		((CheckBox) shop.findViewById(R.id.a_s_u_s_cb_xieyi)).setChecked(true);
		shop.findViewById(R.id.a_s_u_s_next).performClick();
		assertTrue(TestHost.waitUntil(() -> shop.findViewById(R.id.a_s_u_s_upload).getVisibility() == View.VISIBLE, 5000));
		type(shop, R.id.a_s_u_s_et_shopname, "上城小店");
		type(shop, R.id.a_s_u_s_et_address, "解放路1号");
		assertTrue(TestHost.waitUntil(() -> "南京东路街道".equals(selected(shop, R.id.a_s_u_s_sp_city4)), 5000));
		choose(shop, R.id.a_s_u_s_sp_city, "浙江省");
		assertTrue(TestHost.waitUntil(() -> "北山街道".equals(selected(shop, R.id.a_s_u_s_sp_city4)), 5000));
		// This district has no towns, so the town spinner ends with no selected item, and
		// registration still completes.
		choose(shop, R.id.a_s_u_s_sp_city3, "上城区");
		assertTrue(TestHost.waitUntil(() -> selected(shop, R.id.a_s_u_s_sp_city4) == null, 5000));
		shop.findViewById(R.id.a_s_u_s_upload).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(TestHost.follow(5000) instanceof RegistrationCompletionActivity);
	}

	// ------------------------------------------------------------------ forgotten password

	@Test
	public void resetForgottenPasswordOnAFreshInstall() throws Exception {
		// The forgot-password link starts the reset screen on an install that has no stored user.
		UserLoginActivity login = login();
		login.findViewById(R.id.u_l_tv_login_forgetpwd).performClick();
		UserForgetPwdActivity reset = (UserForgetPwdActivity) TestHost.open(TestHost.nextStarted());
		type(reset, R.id.the_forget_telephone, "13800000000");
		reset.findViewById(R.id.the_forget_codebuttons).performClick();
		assertTrue(TestHost.waitUntil(() -> !reset.findViewById(R.id.the_forget_codebuttons).isEnabled(), 5000));
		type(reset, R.id.the_forget_verificationcode2, backend.BackendServer.smsCode("13800000000"));
		reset.findViewById(R.id.the_forget_SubmitData).performClick();
		// The second step, for the new password, shows only after the backend accepts the code.
		assertTrue(TestHost.waitUntil(() -> reset.findViewById(R.id.the_forget_ll12).getVisibility() == View.VISIBLE, 5000));

		type(reset, R.id.the_forget_password, "654321");
		// A mismatched confirmation is refused at once, without a request to the backend.
		type(reset, R.id.the_forget_confirmpassword, "654320");
		reset.findViewById(R.id.the_forget_SubmitData1).performClick();
		assertEquals("确认密码与新密码不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.the_forget_confirmpassword, "654321");
		reset.findViewById(R.id.the_forget_SubmitData1).performClick();
		// The reset screen finishes once the backend takes the new password, and the first sign-in
		// screen then accepts it.
		assertTrue(TestHost.waitUntil(reset::isFinishing, 5000));

		signIn(login, "13800000000", "654321");
		assertFalse(backend.BackendServer.plainHttp("UpdPasswored"));
	}

	@Test
	public void aWrongSmsCodeKeepsRegistrationAndResetOnTheirFirstStep() throws Exception {
		SetUpShopActivity shop = Robolectric.buildActivity(SetUpShopActivity.class).setup().get();
		type(shop, R.id.a_s_u_s_et_account, "13900000002");
		shop.findViewById(R.id.a_s_u_s_getcode).performClick();
		assertTrue(TestHost.waitUntil(() -> backend.BackendServer.smsCode("13900000002") != null, 5000));
		type(shop, R.id._s_u_s_et_pwd, "abc123");
		type(shop, R.id._s_u_s_et_pwd1, "abc123");
		// "000000" is not the issued code, so the backend refuses it and the shop details page
		// stays hidden.
		type(shop, R.id._s_u_s_et_code, "000000");
		((CheckBox) shop.findViewById(R.id.a_s_u_s_cb_xieyi)).setChecked(true);
		shop.findViewById(R.id.a_s_u_s_next).performClick();
		assertTrue(TestHost.waitUntil(() -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(View.GONE, shop.findViewById(R.id.a_s_u_s_sv_dianpuxinxi).getVisibility());

		UserForgetPwdActivity reset = Robolectric.buildActivity(UserForgetPwdActivity.class).setup().get();
		type(reset, R.id.the_forget_telephone, "13800000000");
		reset.findViewById(R.id.the_forget_codebuttons).performClick();
		assertTrue(TestHost.waitUntil(() -> backend.BackendServer.smsCode("13800000000") != null, 5000));
		// The reset screen refuses a wrong code with its own toast text and keeps its second step
		// hidden.
		type(reset, R.id.the_forget_verificationcode2, "000000");
		reset.findViewById(R.id.the_forget_SubmitData).performClick();
		assertTrue(TestHost.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(View.GONE, reset.findViewById(R.id.the_forget_ll12).getVisibility());
	}

	// ------------------------------------------------------------------ tabs

	@Test
	public void tabsShowLabelsAndIconsAndColourTheSelectedOne() throws Exception {
		// An id is stored as sign-in would leave it before the tabs are built.
		userinfo().edit().putString("id", "1001").commit();
		MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class).setup().get();
		TabHost host = tabs.getTabHost();
		// tab_2, at index 1, is current on start, so in the loop only i == 1 expects the selected
		// colour.
		assertEquals("tab_2", host.getCurrentTabTag());
		String[] labels = { "订单", "采购", "店铺", "我的" };
		// The drawables are not numbered like the tabs: tab_1 uses main_tab2, and tab_4 uses
		// main_tab1.
		int[] icons = { R.drawable.main_tab2, R.drawable.main_tab3, R.drawable.main_tab4, R.drawable.main_tab1 };
		int blue = tabs.getResources().getColor(R.color.mainblue), gray = tabs.getResources().getColor(R.color.main_tv_botton_gray);
		for (int i = 0; i < 4; i++) {
			// Each indicator is a LinearLayout holding the icon at child 0 and the label at child
			// 1.
			LinearLayout tab = (LinearLayout) shadowOf(shadowOf(host).getSpecByTag("tab_" + (i + 1))).getIndicatorAsView();
			TextView label = (TextView) tab.getChildAt(1);
			assertEquals(labels[i], label.getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) tab.getChildAt(0)).getDrawable()).getCreatedFromResId());
			assertEquals(i == 1 ? blue : gray, label.getCurrentTextColor());
		}
		// Moving to index 0 colours tab_1's label with the selected colour.
		host.setCurrentTab(0);
		TextView first = (TextView) ((LinearLayout) shadowOf(shadowOf(host).getSpecByTag("tab_1")).getIndicatorAsView()).getChildAt(1);
		assertEquals(blue, first.getCurrentTextColor());
	}

	// ------------------------------------------------------------------ push

	@Test
	public void openedNotificationRestartsTheAppAndOrdersSetTheAlias() throws Exception {
		// The static alias is cleared so the later wait shows the orders screen setting it, not an
		// earlier test.
		jpushField("alias").set(null, null);
		// The action, category and package match the app's push receiver, and the message id lets
		// the receiver report the open.
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.welratro")
				.setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_MSG_ID, "m42");
		app.sendBroadcast(opened);
		Intent[] next = new Intent[1];
		assertTrue(TestHost.waitUntil(() -> (next[0] = TestHost.nextStarted()) != null, 3000));
		Intent started = next[0];
		assertEquals(InitActivity.class.getName(), started.getComponent().getClassName());
		// assertEquals on the whole flag set means the restart carries exactly these two flags.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
		assertTrue(((Set<?>) jpush("openedMsgIds")).contains("m42"));

		userinfo().edit().putString("id", "1001").commit();
		MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class).setup().get();
		// Tab 0 holds the orders screen; opening it sets the push alias to the stored id "1001".
		tabs.getTabHost().setCurrentTab(0);
		assertTrue(TestHost.currentTab(tabs) instanceof MyOrderActivity);
		assertTrue(TestHost.waitUntil(() -> "1001".equals(jpush("alias")), 3000));
	}

	// ------------------------------------------------------------------ helpers

	private SharedPreferences userinfo() {
		// The same preferences name that TestHost.signedIn seeds.
		return app.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
	}

	private static UserLoginActivity login() {
		return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
	}

	/** Signs in on the sign-in screen and returns the tabs it opens. */
	private static MyTabActivity signIn(UserLoginActivity login, String account, String password) throws Exception {
		type(login, R.id.u_l_et_uname, account);
		type(login, R.id.u_l_et_upwd, password);
		login.findViewById(R.id.u_l_ib_login).performClick();
		// follow returns null if nothing starts within 5 s; String.valueOf then gives "null" as
		// the failure message.
		Activity tabs = TestHost.follow(5000);
		assertTrue(String.valueOf(tabs), tabs instanceof MyTabActivity);
		return (MyTabActivity) tabs;
	}

	/**
	 * Back on the tabs: the tab screen's finish goes to its parent's finishFromChild, which is
	 * MyTabActivity.finish (Robolectric neither embeds the tab screens nor lets back reach finish).
	 */
	private static void back(MyTabActivity tabs) {
		tabs.finishFromChild(null);
	}



	/** Picks an item of a spinner's list, as a user does. */
	private static void choose(Activity a, int id, String item) {
		// Searches the adapter for an entry equal to item and selects its position, which fires
		// the spinner's listener as a user's pick does. An item not in the list fails with the
		// item as the message.
		Spinner s = a.findViewById(id);
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			if (item.equals(s.getAdapter().getItem(i))) {
				s.setSelection(i);
				return;
			}
		}
		throw new AssertionError(item);
	}

	/**
	 * Null when the spinner's list is empty, as for a district without towns.
	 */
	private static Object selected(Activity a, int id) {
		return ((Spinner) a.findViewById(id)).getSelectedItem();
	}

	/**
	 * Polls up to 10 s for the latest alert dialog to exist and be showing, then returns it.
	 */
	private static AlertDialog waitDialog() {
		assertTrue(TestHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String notificationText(NotificationManager nm) {
		// Text of the first posted notification; String.valueOf turns a missing text into "null".
		return String.valueOf(shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** What the JPush stand-in recorded of the app's calls. */
	private static Object jpush(String field) {
		// Reflection errors become assertion failures so callers need no checked exceptions.
		try {
			return jpushField(field).get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The fields are static and may be private, so access is opened and callers pass null as the
	 * instance.
	 */
	private static Field jpushField(String field) throws NoSuchFieldException {
		Field f = JPushInterface.class.getDeclaredField(field);
		f.setAccessible(true);
		return f;
	}
}
