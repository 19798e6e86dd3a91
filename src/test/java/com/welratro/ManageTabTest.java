/*
 * Drives the manage tab and every screen it opens in Robolectric as a signed-in shop. Each test
 * checks what the backend's data puts on each screen and what each button sends back. Every test
 * starts from a freshly reset backend. Screens are opened either directly with
 * Robolectric.buildActivity or by opening the intent the previous screen started. Because backend
 * replies arrive asynchronously, tests poll with TestHost.waitUntil instead of reading views at
 * once. Tests that change the backend data through TestHost.data undo it with TestHost.runData in
 * a finally block, so later tests see the original data even when an assertion fails.
 */
package com.welratro;

import static com.welratro.TestHost.text;
import static com.welratro.TestHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.welratro.activity.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: the manage tab and the screens it reaches, run as a signed-in user against the backend stand-in. */
@RunWith(TestHost.Runner.class)
public class ManageTabTest {

	/**
	 * Runs before each test. It starts the backend through TestHost and resets it, so anything a
	 * test saved (accounts, hours, settlements) never reaches the next test.
	 */
	@Before
	public void signedIn() {
		TestHost.backend();
		backend.BackendServer.reset();
		// What the sign-in screen stores for the account of stubs/backend-data.json.
		TestHost.signedIn("2");
	}

	/**
	 * setup() takes the screen through create, start, resume and visible, so it is on screen with
	 * its first requests sent. The controller is dropped here, so the test never pauses or
	 * destroys such a screen.
	 */
	private static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** Taps a view and opens the screen it starts. */
	private static Activity tap(Activity a, int id) throws Exception {
		// The click only records the intent the screen starts. TestHost.open turns that intent
		// into a live activity, so callers get the next screen itself.
		a.findViewById(id).performClick();
		return TestHost.open(TestHost.nextStarted());
	}

	/**
	 * TestHost.texts fills the list with the texts found under the window's decor view. Tests can
	 * then check that a value is shown somewhere on the screen without knowing which view holds
	 * it.
	 */
	private static List<String> texts(Activity a) {
		List<String> l = new ArrayList<String>();
		TestHost.texts(a.getWindow().getDecorView(), l);
		return l;
	}



	/**
	 * Polls for up to 8 seconds until the latest toast equals s, and returns false if the time
	 * runs out first. ShadowToast is not reset here, so a matching toast left from an earlier step
	 * passes at once.
	 */
	private static boolean toast(String s) {
		return TestHost.waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()), 8000);
	}

	/** Taps "确定" on the confirm dialog (the screen puts it on the negative button). */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	/** The toast shown, and still the last one a second later: nothing went to the backend. */
	private static void refused(String s) {
		// The first check runs with no wait, so the toast must already be showing when the click
		// returns. A condition that is never true waits out its whole timeout, which gives any
		// backend reply one second to post a toast of its own. The second check would then catch
		// that toast.
		assertEquals(s, ShadowToast.getTextOfLatestToast());
		TestHost.waitUntil(() -> false, 1000);
		assertEquals(s, ShadowToast.getTextOfLatestToast());
	}

	/** Answers the gallery pick and then the crop the screen asks for, as the system would. */
	private static void pickPhoto(Activity a) {
		// The order of replies matters: the crop request is only started once the pick result is
		// delivered. So the pick is answered first with a content URI, and then the crop is
		// answered with a 100 by 100 bitmap under the "data" extra.
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		TestHost.waitUntil(() -> false, 200); // the photo shows: the screen lays it out

	}

	/**
	 * The header shows the account's phone and shop name from the backend data. Row ids and screen
	 * classes are paired by index, so both arrays must keep the same order and length (five each).
	 * Each click must start exactly the screen at its index.
	 */
	@Test
	public void manageTabShowsTheNamesAndOpensEachRow() {
		MyManageActivity m = open(MyManageActivity.class);
		assertEquals("13800000000", text(m, R.id.tv_title));
		assertEquals("示例便利店", text(m, R.id.m_m_a_tv_shopname));
		int[] rows = { R.id.m_m_a_ll_shezhi, R.id.m_m_a_ll_jiesuan, R.id.m_m_a_ll_pingjia, R.id.m_m_a_ll_yijian, R.id.m_m_a_ll_xiaoxi };
		Class<?>[] screens = { ShopSettingActivity.class, SettledOrder1Activity.class, ShopEvaluationActivity.class,
				MyOpinionActivity.class, MessageCenterActivity.class };
		for (int i = 0; i < rows.length; i++) {
			m.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), TestHost.nextStarted().getComponent().getClassName());
		}
		// "报表" names no method in the code: the row does nothing.
		m.findViewById(R.id.m_m_a_ll_baobiao).performClick();
		assertNull(TestHost.nextStarted());
	}

	/**
	 * The basic information page fills its fields from a backend reply, so the test waits for the
	 * shop name before reading the other two fields. The password page opens from the same
	 * settings screen, which stays alive after the first tap.
	 */
	@Test
	public void settingsShowBasicInformationAndThePasswordPage() throws Exception {
		ShopSettingActivity s = open(ShopSettingActivity.class);
		Activity info = tap(s, R.id.s_s_a_rl_jibenxinxi);
		assertTrue(TestHost.waitUntil(() -> text(info, R.id.u_i_a_et_dianpupingcheng).contains("示例便利店"), 8000));
		assertEquals("独家", text(info, R.id.u_i_a_et_qinyuefangshi).trim());
		assertEquals("张三", text(info, R.id.u_i_a_et_dianzhumingcheng).trim());
		Activity pwd = tap(s, R.id.s_s_a_rl_xiugaimima);
		assertEquals("修改密码", text(pwd, R.id.tv_title));
	}

	/**
	 * The new account is only sent after the confirm dialog's button is tapped. The backend's
	 * plainHttp check for the UpVendorClearInfo call must be false, and the new holder name must
	 * appear in no log message. A freshly opened account screen then has to read back both saved
	 * values.
	 */
	@Test
	public void settlementAccountKeepsANewAlipayAccount() throws Exception {
		Activity a = tap(open(ShopSettingActivity.class), R.id.s_s_a_rl_jiesuanzhanghu);
		assertTrue(TestHost.waitUntil(() -> text(a, R.id.s_a_a_et_alipayaccout).equals("shop@example.com"), 8000));
		assertEquals("张三", text(a, R.id.s_a_a_et_ali_name));
		type(a, R.id.s_a_a_et_alipayaccout, "13800000000");
		type(a, R.id.s_a_a_et_ali_name, "李四");
		a.findViewById(R.id.s_a_a_btn_aliok).performClick();
		confirm();
		assertTrue(toast("结算账户已保存"));
		assertFalse(backend.BackendServer.plainHttp("UpVendorClearInfo"));
		assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("李四")));
		Activity again = open(SettlementAccoutActivity.class);
		assertTrue(TestHost.waitUntil(() -> text(again, R.id.s_a_a_et_alipayaccout).equals("13800000000"), 8000));
		assertEquals("李四", text(again, R.id.s_a_a_et_ali_name));
	}

	/**
	 * Hours and delivery are saved by two separate buttons. The reopened screen must show "09"
	 * after the hour spinner was set to position 9, and "30" after the minute spinner was set to
	 * position 30. Tapping the rest box shows a dialog while its request runs, and the test waits
	 * for it to close before reopening, so the saved rest state is what gets read back.
	 */
	@Test
	public void businessHoursRestAndDeliveryAreKept() throws Exception {
		Activity p = tap(open(ShopSettingActivity.class), R.id.s_s_a_rl_yingyepeisong);
		Spinner h = p.findViewById(R.id.Spinner_start_h);
		assertTrue(TestHost.waitUntil(() -> "08".equals(h.getSelectedItem()), 8000));
		assertEquals("5", text(p, R.id.a_p_et_peisong));
		h.setSelection(9);
		((Spinner) p.findViewById(R.id.Spinner_start_m)).setSelection(30);
		p.findViewById(R.id.a_p_btn_ok).performClick();
		assertTrue(toast("营业时间设置成功"));
		type(p, R.id.a_p_et_peisong, "6");
		p.findViewById(R.id.a_p_btn_ok1).performClick();
		assertTrue(toast("配送设置成功"));
		p.findViewById(R.id.p_s_a_rb_xiuxi).performClick();
		assertTrue(TestHost.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 8000));
		Activity again = open(PeiSongActivity.class);
		Spinner m = again.findViewById(R.id.Spinner_start_m);
		assertTrue(TestHost.waitUntil(() -> "30".equals(m.getSelectedItem()), 8000));
		assertEquals("09", ((Spinner) again.findViewById(R.id.Spinner_start_h)).getSelectedItem());
		assertEquals("6", text(again, R.id.a_p_et_peisong));
		assertTrue(((android.widget.CheckBox) again.findViewById(R.id.p_s_a_rb_xiuxi)).isChecked());
	}

	/**
	 * The address list fills from a backend reply, so the holder name is polled for rather than
	 * read at once.
	 */
	@Test
	public void deliveryAddressesAreListed() throws Exception {
		Activity l = tap(open(ShopSettingActivity.class), R.id.s_s_a_rl_guanlidizhi);
		assertTrue(TestHost.waitUntil(() -> texts(l).contains("张三"), 8000));
	}

	/**
	 * Each of the two shop photo slots starts its own pick-and-crop round before commit sends
	 * them. The success toast is the only check on the upload.
	 */
	@Test
	public void shopPhotosAreUploaded() throws Exception {
		Activity u = tap(open(ShopSettingActivity.class), R.id.s_s_a_rl_shangchuanzhengzhao);
		u.findViewById(R.id.a_u_l_ll_upshoppic1).performClick();
		pickPhoto(u);
		u.findViewById(R.id.a_u_l_ll_upshoppic2).performClick();
		pickPhoto(u);
		u.findViewById(R.id.a_u_l_btn_shop_pic_commit).performClick();
		assertTrue(toast("证照已上传"));
	}

	/**
	 * Once the crop result arrives, the slot's image view must hold a drawable.
	 */
	@Test
	public void theFoodProcessingLicenceSlotPicksAPhoto() {
		Activity u = open(UpLoadLicenseActivity.class);
		u.findViewById(R.id.a_u_l_ll_upload_food_process_licenes_pic).performClick();
		pickPhoto(u);
		assertTrue(((ImageView) u.findViewById(R.id.a_u_l_iv_show__food_process_licenes_pic)).getDrawable() != null);
	}

	/**
	 * The text fields of the business licence section are all filled but its photo is not picked.
	 * Commit must stop at the photo toast, and refused() checks that no backend reply follows it.
	 */
	@Test
	public void aSectionWithoutItsPhotoIsNotSent() {
		Activity u = open(UpLoadLicenseActivity.class);
		type(u, R.id.a_u_l_et_business_legalperson, "张三");
		type(u, R.id.a_u_l_et_business_num, "310000000000001");
		type(u, R.id.a_u_l_et_business_time, "2030-01-01");
		u.findViewById(R.id.a_u_l_btn_business_commit).performClick();
		refused("请选择一张要上传的工商营业执照照片！");
	}

	/**
	 * The state buttons carry counts from the backend: two waiting, one in progress and one
	 * settled, with one delivery order and one exchange order. The exchange button switches the
	 * list to M30004. The settled button shows D20005 and drops D20004, which belongs to the
	 * waiting list.
	 */
	@Test
	public void settlementShowsCountsAndListsByState() throws Exception {
		Activity s = open(SettledOrder1Activity.class);
		assertTrue(TestHost.waitUntil(() -> texts(s).contains("待结算(2)") && texts(s).contains("配送订单(1)") && texts(s).contains("D20004"), 8000));
		assertTrue(texts(s).containsAll(List.of("结算中(1)", "已结算(1)", "兑换订单(1)")));
		s.findViewById(R.id.f_s_o_rb_duihuan).performClick();
		assertTrue(TestHost.waitUntil(() -> texts(s).contains("M30004"), 8000));
		s.findViewById(R.id.s_o_a_rb_yijiesuan).performClick();
		assertTrue(TestHost.waitUntil(() -> texts(s).contains("D20005"), 8000));
		assertTrue(!texts(s).contains("D20004"));
	}

	/**
	 * Withdrawal is started for a result, so the result is handed back to the settlement screen
	 * with receiveResult, as the framework would. The first commit must fail without network and
	 * leave the screen open. The second commit must succeed with the amount shown on the screen.
	 */
	@Test
	public void withdrawalToAlipaySettlesTheOrders() throws Exception {
		Activity s = open(SettledOrder1Activity.class);
		assertTrue(TestHost.waitUntil(() -> texts(s).contains("配送订单(1)"), 8000));
		s.findViewById(R.id.f_s_o_tv).performClick();
		IntentForResult w = shadowOf(s).getNextStartedActivityForResult();
		Activity d = TestHost.open(w.intent);
		assertTrue(TestHost.waitUntil(() -> text(d, R.id.s_a_tv_jine).equals("结算金额:￥64.90") && text(d, R.id.s_a_tv_alipay).length() > 0, 8000));
		// no network: the loading ends with the message, and the screen stays
		System.setProperty("https.proxyHost", "127.0.0.1");
		// Pointing the HTTPS proxy at a local port makes this one request fail to connect.
		System.setProperty("https.proxyPort", "9");
		try {
			d.findViewById(R.id.s_a_tv_commit).performClick();
			assertTrue(toast(d.getString(R.string.msg_net_not_connected)));
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(d.isFinishing());
		d.findViewById(R.id.s_a_tv_commit).performClick();
		assertTrue(toast("结算申请已提交，金额￥64.90"));
		assertTrue(d.isFinishing());
		// Once the result is back, the delivery count drops to zero and D20004 leaves the list. A
		// further tap then refuses with a toast and starts nothing.
		shadowOf(s).receiveResult(w.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertTrue(TestHost.waitUntil(() -> texts(s).contains("配送订单(0)") && !texts(s).contains("D20004"), 8000));
		s.findViewById(R.id.f_s_o_tv).performClick();
		assertEquals("暂无可结算订单！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivityForResult());
	}

	/**
	 * The controller is kept so the screen can be paused and resumed after the bind screen saves.
	 * When the bank option is chosen with no card bound, commit shows a toast and starts the
	 * account screen instead of sending anything. Once card, branch and holder are saved, the
	 * resumed screen shows the card number and the same commit succeeds.
	 */
	@Test
	public void withdrawalToAnUnboundBankCardAsksForTheAccountFirst() throws Exception {
		ActivityController<SettledActivity> dc = Robolectric.buildActivity(SettledActivity.class).setup();
		Activity d = dc.get();
		assertTrue(TestHost.waitUntil(() -> text(d, R.id.s_a_tv_alipay).length() > 0, 8000));
		d.findViewById(R.id.a_a_rb_bank).performClick();
		Activity bind = tap(d, R.id.s_a_tv_commit);
		assertEquals("请绑定银行卡账户！", ShadowToast.getTextOfLatestToast());
		assertTrue(bind instanceof SettlementAccoutActivity);
		type(bind, R.id.s_a_a_et_bankaccount, "6222000011112222");
		type(bind, R.id.s_a_a_et_bank, "工商银行南京东路支行");
		type(bind, R.id.s_a_a_et_bankname, "张三");
		bind.findViewById(R.id.s_a_a_btn_bankok).performClick();
		confirm();
		assertTrue(toast("结算账户已保存"));
		// Back on the withdrawal screen, which reloads the account when it shows again.
		dc.pause().resume();
		assertTrue(TestHost.waitUntil(() -> text(d, R.id.s_a_tv_bank).equals("6222000011112222"), 8000));
		d.findViewById(R.id.s_a_tv_commit).performClick();
		assertTrue(toast("结算申请已提交，金额￥64.90"));
	}

	/**
	 * Removes all five account fields from the first vendor before any screen opens, so both the
	 * account screen and the withdrawal screen receive empty accounts. Joining the two texts and
	 * comparing the result with "" proves both are empty in one check. Commit must then start the
	 * account screen with the bind toast.
	 */
	@Test
	public void aShopWithoutASettlementAccountIsAskedToBindOne() throws Exception {
		TestHost.data(d -> {
			com.google.gson.JsonObject v = d.getAsJsonArray("vendors").get(0).getAsJsonObject();
			for (String k : new String[] { "AlipayNotifyName", "AlipayNotifyNum", "BankNanme", "BankCard", "ShoukuanName" }) {
				v.remove(k);
			}
		});
		try {
			Activity a = open(SettlementAccoutActivity.class), d = open(SettledActivity.class);
			assertTrue(TestHost.waitUntil(() -> text(d, R.id.s_a_tv_jine).equals("结算金额:￥64.90"), 8000));
			TestHost.waitUntil(() -> false, 500); // both account requests answered: nothing to show
			assertEquals("", text(a, R.id.s_a_a_et_alipayaccout) + text(d, R.id.s_a_tv_alipay));
			assertTrue(tap(d, R.id.s_a_tv_commit) instanceof SettlementAccoutActivity);
			assertEquals("请绑定支付宝账户！", ShadowToast.getTextOfLatestToast());
		} finally {
			// Runs even when an assertion fails, so the removed fields are back for the next test.
			TestHost.runData();
		}
	}

	/**
	 * The grade and a review text come from the backend, and the reviewer's phone is shown masked.
	 * The fifth star (child 4) must be drawn from star_on for a grade of 5. The activity itself is
	 * the refresh listener, so onRefresh is called on it directly. It must set the refreshing flag
	 * at once, then swap in a new adapter (compared by reference), clear the flag and hold the two
	 * reviews.
	 */
	@Test
	public void shopReviewsShowTheGradeAndStars() throws Exception {
		Activity e = open(ShopEvaluationActivity.class);
		assertTrue(TestHost.waitUntil(() -> text(e, R.id.s_e_a_tv_pingjia_grade).equals("5分") && texts(e).contains("送货很快"), 8000));
		assertTrue(texts(e).contains("139****5678"));
		ViewGroup stars = e.findViewById(R.id.s_e_a_lpcs);
		assertEquals(android.R.drawable.star_on, shadowOf(((ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());
		// Pull to refresh: the reviews load again.
		ListView list = e.findViewById(R.id.a_s_e_mllv_pingsong);
		Object shown = list.getAdapter();
		((SwipeRefreshLayout.OnRefreshListener) e).onRefresh();
		assertTrue(((SwipeRefreshLayout) e.findViewById(R.id.a_s_e_srl)).isRefreshing());
		assertTrue(TestHost.waitUntil(() -> list.getAdapter() != shown && !((SwipeRefreshLayout) e.findViewById(R.id.a_s_e_srl)).isRefreshing(), 8000));
		assertEquals(2, list.getAdapter().getCount());
	}

	/**
	 * Overwrites the vendor id in the "sp_userinfo" preferences after sign-in, so the screen asks
	 * for an id the backend has no shop for. The refresh indicator must still stop, and the grade
	 * text must stay empty after both replies are handled.
	 */
	@Test
	public void reviewsStopRefreshingWhenTheShopHasNoInfo() {
		// a vendor id the service does not know: its shop info comes with an empty Info list
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().putString("id", "1999").commit();
		Activity e = open(ShopEvaluationActivity.class);
		SwipeRefreshLayout srl = e.findViewById(R.id.a_s_e_srl);
		assertTrue(TestHost.waitUntil(() -> !srl.isRefreshing(), 8000));
		TestHost.waitUntil(() -> false, 300); // both replies are handled
		assertEquals("", text(e, R.id.s_e_a_tv_pingjia_grade));
	}

	/**
	 * Only the first review's user name is set to two characters. It must be shown followed by
	 * four asterisks, while the second review's phone keeps four asterisks in its middle.
	 */
	@Test
	public void aReviewerWithAShortNameIsShownMasked() throws Exception {
		TestHost.data(d -> d.getAsJsonArray("comments").get(0).getAsJsonObject().addProperty("UserName", "张三"));
		try {
			Activity e = open(ShopEvaluationActivity.class);
			assertTrue(TestHost.waitUntil(() -> texts(e).contains("张三****") && texts(e).contains("137****4321"), 8000));
		} finally {
			TestHost.runData();
		}
	}

	/**
	 * The feedback text, the phone and a photo from a pick-and-crop round are all filled before
	 * submit. The thanks toast is the only proof that the request succeeded.
	 */
	@Test
	public void feedbackIsSentWithItsPhoto() throws Exception {
		Activity o = open(MyOpinionActivity.class);
		type(o, R.id.m_o_a_ed_yijian, "希望增加报表功能");
		type(o, R.id.m_o_a_ed_phone, "13800000000");
		o.findViewById(R.id.m_o_a_iv_tupian).performClick();
		pickPhoto(o);
		o.findViewById(R.id.bt_fun).performClick();
		assertTrue(toast("提交成功，感谢您的反馈"));
	}

	/**
	 * The phone is filled but the feedback text is left empty. Submit must stop at the toast and
	 * send nothing.
	 */
	@Test
	public void emptyFeedbackIsNotSent() {
		Activity o = open(MyOpinionActivity.class);
		type(o, R.id.m_o_a_ed_phone, "13800000000");
		o.findViewById(R.id.bt_fun).performClick();
		refused("请填写您的意见！");
	}

	/**
	 * Each row opens its page through tap(). The common problems page must show the text of its
	 * string resource, and the about page's version text must start with a fixed prefix. The
	 * payment button must show a loading dialog at the click, close it when the reply is handled,
	 * and start no activity.
	 */
	@Test
	public void messageCentreOpensItsPages() throws Exception {
		Activity c = open(MessageCenterActivity.class);
		assertTrue(texts(tap(c, R.id.m_c_a_rl_changjianwenti)).contains(RuntimeEnvironment.getApplication().getString(R.string.common_problem_content)));
		assertEquals("功能介绍", text(tap(c, R.id.m_c_a_rl_gongnengjieshao), R.id.tv_title));
		assertTrue(text(tap(c, R.id.m_c_a_rl_guanyuwomen), R.id.a_a_u_tv_version).startsWith("快来掌柜Android_v"));
		// Platform messages: its one button asks the backend for a WeChat payment, and the SDK finds no WeChat to send it to.
		Activity msg = tap(c, R.id.m_c_a_rl_pingtaixiaoxi);
		assertEquals("平台消息", text(msg, R.id.tv_title));
		msg.findViewById(R.id.paytest).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(TestHost.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 8000));
		assertNull(TestHost.nextStarted());
		// the service fails (HTTP 500): the loading ends with the failure
		TestHost.data(d -> d.remove("weixin"));
		// Removing "weixin" only for this click lets the failure path run while the screen stays
		// open. runData brings the data back afterwards.
		try {
			msg.findViewById(R.id.paytest).performClick();
			assertTrue(toast("获取数据失败"));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TestHost.runData();
		}
		// Neither share row starts an activity here. The cancel text finishes the screen.
		Activity t = tap(c, R.id.m_c_a_rl_tuijianhaoyou);
		t.findViewById(R.id.a_t_rl_wxhaoyou).performClick();
		t.findViewById(R.id.a_t_rl_pengyouquan).performClick();
		assertNull(TestHost.nextStarted());
		t.findViewById(R.id.a_t_tv_cancle).performClick();
		assertTrue(t.isFinishing());
	}
}
