/*
 * Drives the orders tab, an order's detail, look-up by code and the dashboard of today's orders
 * against the backend. It also checks the rules these rest on: paging, empty lists, the tone for
 * waiting orders, code length checks and backend refusals. setUp moves the default time zone so
 * local time is near midday, resets the backend, signs in, and records every MediaPlayer created.
 * tearDown destroys the screens that own a timer, undoes data changes and restores the zone.
 * Helpers poll for text, rows, toasts and started intents because replies arrive asynchronously.
 * Results of screens started for a result are handed back by hand with receiveResult.
 */
package com.welratro;

import static com.welratro.TestHost.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenriza.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welratro.activity.CancelOrderActivity;
import com.welratro.activity.MyOrderActivity;
import com.welratro.activity.ShoppingAllOrderListActivity;
import com.welratro.activity.ShoppingOrderDetailActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The orders jobs: the orders tab, an order's detail, look-up by code, today's dashboard. */
@RunWith(TestHost.Runner.class)
public class OrdersTest {

	/**
	 * Holds every player created during the test, added by the create listener in setUp. tones()
	 * counts the ones playing the tone, and players.size() shows whether a screen reused a single
	 * player.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	/** Screens with a 2-minute timer, destroyed after each test. */
	private final List<ActivityController<?>> timed = new ArrayList<>();
	/**
	 * Holds the default zone from before setUp changed it. tearDown puts it back so other test
	 * classes see the machine's zone.
	 */
	private TimeZone zone;

	@Before
	public void setUp() {
		// midday here: the data's orders of today (hours old) are today whenever the test runs
		zone = TimeZone.getDefault();
		// The offset is 12 minus the current UTC hour. For example, at 15:40 UTC the offset is -3,
		// so local time is 12:40. The offset always lies between -11 and +12.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
		TestHost.backend();
		backend.BackendServer.reset();
		// signed in as the sign-in screen leaves it
		TestHost.signedIn("2");
		// Robolectric calls this listener for each MediaPlayer created. The shadow is kept so its
		// source and state can be read later.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
	}

	/**
	 * Runs after every test, failed ones included. Destroying each timed screen stops its timer,
	 * runData undoes any TestHost.data change, and the zone is restored last.
	 */
	@After
	public void tearDown() {
		for (ActivityController<?> a : timed) {
			a.pause().stop().destroy();
		}
		TestHost.runData();
		TimeZone.setDefault(zone);
	}

	/**
	 * The counts are read from the radio button labels. Overdue and normal waiting orders sit in
	 * two separate lists. Each row click starts a screen with the order number in "msg1". The
	 * other two tabs only fill their lists after their button is clicked, so loaded() waits for
	 * rows. Exactly one tone plays because orders are waiting.
	 */
	@Test
	public void ordersTabCountsListsAndOpensEachRow() throws Exception {
		Activity tab = ordersTab("待发货(2)");
		assertEquals("配送中(1)", text(tab, R.id.m_o_a_rb_peisongzhong));
		// D20005, two days old, is not today's
		assertEquals("已完成(1)", text(tab, R.id.m_o_a_rb_yiwancheng));
		assertEquals(1, tones());
		ListView over = tab.findViewById(R.id.f_n_list_daifahuo_chaoshi);
		ListView normal = tab.findViewById(R.id.f_n_list_daifahuo_zhengshang);
		assertEquals(asList("D20002"), rows(over));
		assertEquals(asList("D20001"), rows(normal));
		// each list opens its own row
		shadowOf(over).performItemClick(0);
		assertEquals("D20002", started().getStringExtra("msg1"));
		shadowOf(normal).performItemClick(0);
		assertEquals("D20001", started().getStringExtra("msg1"));

		tab.findViewById(R.id.m_o_a_rb_peisongzhong).performClick();
		ListView delivering = loaded(tab, R.id.f_n_list_peisongzhong);
		assertEquals(asList("D20003"), rows(delivering));
		shadowOf(delivering).performItemClick(0);
		assertEquals("D20003", started().getStringExtra("msg1"));

		tab.findViewById(R.id.m_o_a_rb_yiwancheng).performClick();
		ListView done = loaded(tab, R.id.f_n_list_yiwancheng);
		assertEquals(asList("D20004"), rows(done));
		shadowOf(done).performItemClick(0);
		assertEquals("D20004", started().getStringExtra("msg1"));
	}

	@Test
	public void detailShipsTheOrderThenConfirmsItsPickup() throws Exception {
		Activity tab = ordersTab("待发货(2)");
		shadowOf((ListView) tab.findViewById(R.id.f_n_list_daifahuo_zhengshang)).performItemClick(0);
		Activity detail = TestHost.open(started());
		waitText(detail, R.id.s_o_d_tv_zhuangtai, "待发货");
		List<String> shown = new ArrayList<>();
		TestHost.texts(detail.getWindow().getDecorView(), shown);
		// The failure message is the whole list of texts found, so a failing run shows what the
		// screen held.
		assertTrue(shown.toString(), shown.containsAll(asList("D20001", "支付宝", "李四", "13900000001", "上海市黄浦区南京东路200号",
				"矿泉水550ml", "￥10.00", "¥5.00", "￥15.00")));

		// The ship button must disappear once the order is in delivery. The tab only shows the
		// change after its own refresh.
		assertEquals("发货成功", ship(detail));
		waitText(detail, R.id.s_o_d_tv_zhuangtai, "配送中");
		assertEquals(View.GONE, detail.findViewById(R.id.shopping_order_detail_fahuo).getVisibility());

		// the tab, pulled to refresh, has it under 配送中
		refresh(tab.findViewById(R.id.n_f_srl));
		waitText(tab, R.id.m_o_a_rb_daifahuo, "待发货(1)");
		assertEquals("配送中(2)", text(tab, R.id.m_o_a_rb_peisongzhong));
		tab.findViewById(R.id.m_o_a_rb_peisongzhong).performClick();
		assertEquals(asList("D20001", "D20003"), rows(loaded(tab, R.id.f_n_list_peisongzhong)));

		// the customer shows the pickup code
		detail.findViewById(R.id.shopping_order_detail_confirm).performClick();
		Intent in = started();
		Activity dialog = TestHost.open(in);
		// For this order the amount to collect is 0.00. The unpaid order in another test shows its
		// full amount.
		assertEquals("实付金额：￥0.00元", text(dialog, R.id.dialog_data_tv_paidmoney));
		((EditText) dialog.findViewById(R.id.dialog_data_et_car_phone)).setText("K7Q2");
		assertEquals("订单已完成", toastAfter(byText(dialog, "确定")));
		assertTrue(dialog.isFinishing());
		// The dialog's result code reaches the detail through receiveResult. The status and the
		// hidden bottom bar are read at once, without polling.
		shadowOf(detail).receiveResult(in, shadowOf(dialog).getResultCode(), null);
		assertEquals("已完成", text(detail, R.id.s_o_d_tv_zhuangtai));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
	}

	/**
	 * The click target for the call is the parent of the phone text view, and it must start
	 * ACTION_CALL with a tel: URI. On the cancel screen, the fifth reason option is the one that
	 * shows the free text field.
	 */
	@Test
	public void detailCallsTheCustomerAndCancelsWithAReason() throws Exception {
		Activity detail = detail("D20002");
		((View) detail.findViewById(R.id.s_o_d_tv_lianxidianhua).getParent()).performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());

		detail.findViewById(R.id.order_detail_bt_quxiaoorder).performClick();
		Intent in = started();
		Activity cancel = TestHost.open(in);
		cancel.findViewById(R.id.rg_shop_cancel_order5).performClick();
		EditText reason = cancel.findViewById(R.id.dialog_data_et_car_phone);
		assertEquals(View.VISIBLE, reason.getVisibility());
		reason.setText("顾客联系不上");
		assertEquals("订单已取消", toastAfter(byText(cancel, "确定")));
		shadowOf(detail).receiveResult(in, shadowOf(cancel).getResultCode(), null);
		waitText(detail, R.id.s_o_d_tv_zhuangtai, "已取消");
		assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
	}

	/**
	 * The code's length picks the screen. For example, the 4-character "5821" opens the order
	 * detail for D20003. Ten and twelve digits open the other detail screen with "msg4" "1", and
	 * eleven digits open it with "msg4" "2". A successful look-up clears the code field.
	 * Consumption finishes both the confirm screen and the detail, and the same code is refused
	 * afterwards.
	 */
	@Test
	public void codeLookUpOpensTheOrderItsLengthNamesAndConfirmsConsumption() throws Exception {
		Activity tab = ordersTab("待发货(2)");
		Activity pickup = TestHost.open(lookUp(tab, "5821", ShoppingOrderDetailActivity.class.getName(), "1"));
		assertEquals("D20003", text(pickup, R.id.i_s_o_a_o_tv_dingdanhao));
		assertEquals("配送中", text(pickup, R.id.s_o_d_tv_zhuangtai));
		assertEquals("", text(tab, R.id.m_o_a_et_yanzhengma));
		// an order opened by its code, cancelled: it shows as the backend now holds it
		Activity toShip = TestHost.open(lookUp(tab, "K7Q2", ShoppingOrderDetailActivity.class.getName(), "1"));
		toShip.findViewById(R.id.order_detail_bt_quxiaoorder).performClick();
		Intent in = started();
		Activity cancel = TestHost.open(in);
		assertEquals("订单已取消", toastAfter(byText(cancel, "确定")));
		shadowOf(toShip).receiveResult(in, shadowOf(cancel).getResultCode(), null);
		waitText(toShip, R.id.s_o_d_tv_zhuangtai, "已取消");
		assertEquals(View.GONE, toShip.findViewById(R.id.ll_bottom).getVisibility());

		String mt = "com.welratro.activity.OrderDetailMTActivity";
		Activity dp = TestHost.open(lookUp(tab, "2000300040", mt, "1"));
		assertEquals("大众点评订单", text(dp, R.id.tv_title));
		assertEquals("大众点评券", text(dp, R.id.tv_payment_mt));
		Activity exchange = TestHost.open(lookUp(tab, "30004000500", mt, "2"));
		assertEquals("伯乔金融", text(exchange, R.id.tv_title));

		Activity meituan = TestHost.open(lookUp(tab, "100020003000", mt, "1"));
		assertEquals("美团订单", text(meituan, R.id.tv_title));
		assertEquals("￥29.90", text(meituan, R.id.tv_totals_mt));
		meituan.findViewById(R.id.complete_order_confirm_mt).performClick();
		Activity confirm = TestHost.open(started());
		assertEquals("100020003000", text(confirm, R.id.etVecodeMt));
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_shuliang).getVisibility());
		((EditText) confirm.findViewById(R.id.etUserPhone)).setText("13900000009");
		((EditText) confirm.findViewById(R.id.shuliang)).setText("1");
		assertEquals("消费成功", toastAfter(confirm.findViewById(R.id.bt_fun)));
		assertTrue(confirm.isFinishing());
		assertTrue(meituan.isFinishing());
		// used up now
		((EditText) tab.findViewById(R.id.m_o_a_et_yanzhengma)).setText("100020003000");
		assertEquals("该验证码已使用", toastAfter(tab.findViewById(R.id.m_o_a_btn_commit)));
		assertNull(TestHost.nextStarted());
	}

	/**
	 * The screen is opened directly with the order number in "msg1". An empty reason must get a
	 * toast and leave the screen open. A typed reason must cancel the order, set RESULT_OK and
	 * finish the screen. A freshly opened detail must then show the order as cancelled.
	 */
	@Test
	public void cancelScreenCancelsWithATypedReason() throws Exception {
		Activity cancel = TestHost.open(new Intent(RuntimeEnvironment.getApplication(), CancelOrderActivity.class)
				.putExtra("msg1", "D20001"));
		assertEquals("请输入验证码", toastAfter(byText(cancel, "确定")));
		assertFalse(cancel.isFinishing());
		((EditText) cancel.findViewById(R.id.dialog_data_et_car_phone)).setText("商品已售完");
		assertEquals("订单已取消", toastAfter(byText(cancel, "确定")));
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
		assertTrue(cancel.isFinishing());
		waitText(detail("D20001"), R.id.s_o_d_tv_zhuangtai, "已取消");
	}

	/**
	 * The dashboard counts come from today's orders: 2 waiting, 2 not settled, 4 in all, 1
	 * finished and 1 overdue. Exactly one tone plays. Code look-up from the dashboard opens the
	 * same screens as the tab. Each tile opens a list screen with its own title and orders.
	 */
	@Test
	public void dashboardCountsLooksUpCodesAndEachTileListsItsOrders() throws Exception {
		Activity main = timed(MainActivity.class);
		waitText(main, R.id.t_o_tv_all_number, "2");
		waitText(main, R.id.tvNotSettledOrdersNumber, "2");
		assertEquals("4", text(main, R.id.t_o_tv_allorders_number));
		assertEquals("1", text(main, R.id.t_o_tv_finish_number));
		assertEquals("1", text(main, R.id.t_o_tv_outtimeorders_number));
		assertEquals(1, tones());
		// the timed refresh tones again on the same player, released with the screen
		Field timer = MainActivity.class.getDeclaredField("FulstTimer");
		// Clearing the count first means the wait below passes only once the timer's own refresh
		// has written it again. Running the TimerTask from the private field avoids waiting two
		// minutes.
		timer.setAccessible(true);
		((TextView) main.findViewById(R.id.t_o_tv_all_number)).setText("");
		((TimerTask) timer.get(main)).run();
		waitText(main, R.id.t_o_tv_all_number, "2");
		assertEquals(1, players.size());

		EditText code = main.findViewById(R.id.t_o_et_serchcode);
		code.setText("K7Q2");
		byText(main, "确认").performClick();
		assertEquals("D20001", text(TestHost.open(started()), R.id.i_s_o_a_o_tv_dingdanhao));
		code.setText("100020003000");
		byText(main, "确认").performClick();
		Activity meituan = TestHost.open(started());
		meituan.findViewById(R.id.complete_order_confirm_mt).performClick();
		Activity confirm = TestHost.open(started());
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_shuliang).getVisibility());

		main.findViewById(R.id.today_rl_allorder).performClick();
		Activity list = TestHost.open(started());
		assertEquals("待发货订单", text(list, R.id.tv_title));
		ListView rows = loaded(list, R.id.s_o_a_o_l_lmlv_myorderlist);
		assertEquals(asList("D20001", "D20002"), rows(rows));
		shadowOf(rows).performItemClick(1);
		assertEquals("D20002", started().getStringExtra("msg1"));
		// each tile lists its orders
		assertEquals(asList("D20001", "D20002", "D20003", "D20004"), tile(main, R.id.today_rl_allorders, "今日全部订单"));
		assertEquals(asList("D20003"), tile(main, R.id.today_rl_finishorder, "配送中订单"));
		assertEquals(asList("D20002"), tile(main, R.id.today_rl_outtimeorders, "异常订单"));
		main.findViewById(R.id.rlNotSettledOrders).performClick();
		Activity settled = TestHost.open(started());
		waitText(settled, R.id.s_o_a_rb_daijiesuan, "待结算(2)");
		// Removing the controller from timed keeps tearDown from destroying it a second time.
		// After destroy, the one player must be in END, that is, released.
		timed.remove(0).pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	/** Taps a dashboard tile: the order numbers of the list it opens, with its title. */
	private static List<String> tile(Activity main, int id, String title) throws Exception {
		// Each tile must start a list screen with the given title. The returned order numbers are
		// read once its rows have loaded.
		main.findViewById(id).performClick();
		Activity list = TestHost.open(started());
		assertEquals(title, text(list, R.id.tv_title));
		return rows(loaded(list, R.id.s_o_a_o_l_lmlv_myorderlist));
	}

	// the rules the jobs rest on

	@Test
	public void longListsLoadTheNextPageAtTheirEnd() throws Exception {
		// Adds 11 orders to each state, so the waiting list holds 13 and the delivery list 12. The
		// first page shows 10 rows. Selecting the last row (index 9) must load the next page. The
		// oldest added order, S10, ends up at index 12, and P10 at index 11.
		TestHost.data(d -> {
			more(d, "待发货", "S", 11);
			more(d, "配送中", "P", 11);
		});
		Activity list = TestHost.open(new Intent(RuntimeEnvironment.getApplication(), ShoppingAllOrderListActivity.class)
				.putExtra("msg1", "0"));
		ListView toShip = loaded(list, R.id.s_o_a_o_l_lmlv_myorderlist);
		assertEquals(10, rows(toShip).size());
		toShip.setSelection(9);
		assertTrue(TestHost.waitUntil(() -> rows(toShip).size() == 13, 10000));
		shadowOf(toShip).performItemClick(12);
		assertEquals("S10", started().getStringExtra("msg1"));

		Activity tab = ordersTab("待发货(13)");
		tab.findViewById(R.id.m_o_a_rb_peisongzhong).performClick();
		ListView delivering = loaded(tab, R.id.f_n_list_peisongzhong);
		assertEquals(10, rows(delivering).size());
		delivering.setSelection(9);
		assertTrue(TestHost.waitUntil(() -> rows(delivering).size() == 12, 10000));
		assertEquals("P10", rows(delivering).get(11));
	}

	@Test
	public void noOrdersShowEmptyListsAndTheTimedRefreshTonesOnlyWhileOrdersWait() throws Exception {
		// Replacing the orders with an empty array leaves both waiting lists empty. Their empty
		// labels must show and no tone may play.
		TestHost.data(d -> d.add("orders", new JsonArray()));
		Activity tab = ordersTab("待发货(0)");
		assertEquals(View.VISIBLE, tab.findViewById(R.id.no_order_list_1).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.no_order_list_2).getVisibility());
		assertEquals(0, tones());
		// orders come in; the next timed refresh shows them and plays the tone
		TestHost.runData();
		Field timer = MyOrderActivity.class.getDeclaredField("FulstTimer");
		timer.setAccessible(true);
		((TimerTask) timer.get(tab)).run();
		waitText(tab, R.id.m_o_a_rb_daifahuo, "待发货(2)");
		assertEquals(1, tones());
	}

	@Test
	public void theTimedRefreshTonesOnOnePlayerReleasedWithTheTab() throws Exception {
		Activity tab = ordersTab("待发货(2)");
		// The controller is taken out of timed so this test can destroy it itself and check the
		// player afterwards.
		ActivityController<?> c = timed.remove(0);
		assertTrue(TestHost.waitUntil(() -> tones() == 1, 10000));
		Field timer = MyOrderActivity.class.getDeclaredField("FulstTimer");
		timer.setAccessible(true);
		// Two timer refreshes with waiting orders must still leave only one player. Clearing the
		// label before each run makes the wait see the new refresh.
		for (int i = 0; i < 2; i++) {
			((TextView) tab.findViewById(R.id.m_o_a_rb_daifahuo)).setText("");
			((TimerTask) timer.get(tab)).run();
			waitText(tab, R.id.m_o_a_rb_daifahuo, "待发货(2)");
		}
		assertEquals(1, players.size());
		c.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void aCodeOrderWithoutProductsGoesOnToItsConfirmation() throws Exception {
		// M30001 is given an empty lines array, so the confirm button is reached with no products.
		// It must still open the confirmation with the code filled in.
		TestHost.data(d -> d.getAsJsonArray("orders").forEach(o -> {
			if ("M30001".equals(o.getAsJsonObject().get("OrderNum").getAsString())) {
				o.getAsJsonObject().add("lines", new JsonArray());
			}
		}));
		Activity tab = ordersTab("待发货(2)");
		TestHost.open(lookUp(tab, "100020003000", "com.welratro.activity.OrderDetailMTActivity", "1"))
				.findViewById(R.id.complete_order_confirm_mt).performClick();
		assertEquals("100020003000", text(TestHost.open(started()), R.id.etVecodeMt));
	}

	@Test
	public void codesOfNoKnownLengthOrUnknownOpenNothing() throws Exception {
		Activity tab = ordersTab("待发货(2)");
		EditText code = tab.findViewById(R.id.m_o_a_et_yanzhengma);
		View ok = tab.findViewById(R.id.m_o_a_btn_commit);
		// The tab checks its input in this order: an empty field, then a length of 5 that matches
		// no code, then a 4-character code the backend does not know. The unknown code stays in
		// the field, while a successful look-up clears it.
		assertEquals("请输入验证码", toastAfter(ok));
		code.setText("12345");
		assertEquals("请输入4位验证码或其他兑换码！", toastAfter(ok));
		code.setText("ZZZZ");
		assertEquals("验证码无效", toastAfter(ok));
		assertEquals("ZZZZ", text(tab, R.id.m_o_a_et_yanzhengma));
		assertNull(TestHost.nextStarted());

		Activity main = timed(MainActivity.class);
		((EditText) main.findViewById(R.id.t_o_et_serchcode)).setText("30004000500");
		// The dashboard refuses the 11-digit length that the tab accepts as an exchange code.
		assertEquals("验证码位数不正确", toastAfter(byText(main, "确认")));
		assertNull(TestHost.nextStarted());
	}

	@Test
	public void consumptionNeedsAPhoneAndACount() throws Exception {
		Activity tab = ordersTab("待发货(2)");
		TestHost.open(lookUp(tab, "100020003000", "com.welratro.activity.OrderDetailMTActivity", "1"))
				.findViewById(R.id.complete_order_confirm_mt).performClick();
		Activity confirm = TestHost.open(started());
		EditText phone = confirm.findViewById(R.id.etUserPhone);
		View ok = confirm.findViewById(R.id.bt_fun);
		// The confirm screen checks its fields in this order: no phone, then a 10-digit phone,
		// then no count. Each one must stop at its toast and leave the screen open.
		assertEquals("请输入消费者手机号.", toastAfter(ok));
		phone.setText("1390000000");
		assertEquals("请输入正确的手机号.", toastAfter(ok));
		phone.setText("13900000009");
		assertEquals("请输入消码数量！", toastAfter(ok));
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void refusedShipAndWrongPickupCodeLeaveTheOrderAsItWas() throws Exception {
		// Two screens show the same waiting order. After the first ships it, the second still
		// shows it as waiting, so the backend's refusal must leave that status unchanged.
		Activity first = detail("D20002");
		Activity second = detail("D20002");
		assertEquals("发货成功", ship(first));
		// shipped meanwhile from the first screen
		assertEquals("订单配送中，不能发货", ship(second));
		assertEquals("待发货", text(second, R.id.s_o_d_tv_zhuangtai));

		waitText(first, R.id.s_o_d_tv_zhuangtai, "配送中");
		first.findViewById(R.id.shopping_order_detail_confirm).performClick();
		Activity dialog = TestHost.open(started());
		// unpaid: the amount to collect
		assertEquals("实付金额：￥25.80元", text(dialog, R.id.dialog_data_tv_paidmoney));
		View ok = byText(dialog, "确定");
		assertEquals("请输入验证码", toastAfter(ok));
		((EditText) dialog.findViewById(R.id.dialog_data_et_car_phone)).setText("0000");
		assertEquals("验证码错误", toastAfter(ok));
		assertFalse(dialog.isFinishing());
	}

	/** The orders tab, once its counts show toShip. */
	private Activity ordersTab(String toShip) {
		// Built through timed() so tearDown destroys it and its timer.
		Activity tab = timed(MyOrderActivity.class);
		waitText(tab, R.id.m_o_a_rb_daifahuo, toShip);
		// Both waiting lists must have rows or show their empty label before callers read them.
		assertTrue(TestHost.waitUntil(() -> came(tab, R.id.f_n_list_daifahuo_chaoshi, R.id.no_order_list_1)
				&& came(tab, R.id.f_n_list_daifahuo_zhengshang, R.id.no_order_list_2), 10000));
		return tab;
	}

	/** A list's rows or its empty label have come. */
	private static boolean came(Activity a, int list, int empty) {
		ListView l = a.findViewById(list);
		// ListView.getCount() includes footer views such as a loading row, so rows exist only when
		// the count is greater than the footer count.
		return l.getCount() > l.getFooterViewsCount() || a.findViewById(empty).getVisibility() == View.VISIBLE;
	}

	private <T extends Activity> T timed(Class<T> screen) {
		// Every controller built here is recorded, so tearDown can destroy it even when the test
		// fails.
		ActivityController<T> a = Robolectric.buildActivity(screen).setup();
		timed.add(a);
		return a.get();
	}

	private static Activity detail(String orderNum) throws Exception {
		Activity d = TestHost.open(new Intent(RuntimeEnvironment.getApplication(), ShoppingOrderDetailActivity.class)
				.putExtra("msg1", orderNum));
		// The info block becoming visible is taken as the sign that the order's data has loaded.
		assertTrue(TestHost.waitUntil(() -> d.findViewById(R.id.s_o_d_ll_info).getVisibility() == View.VISIBLE, 10000));
		return d;
	}

	/** Types a code on the orders tab and checks the screen it opens. */
	private static Intent lookUp(Activity tab, String code, String screen, String msg4) {
		((EditText) tab.findViewById(R.id.m_o_a_et_yanzhengma)).setText(code);
		// Checks that the look-up started the expected screen, with the code in "msg2", "msg3" set
		// to true and the given "msg4".
		tab.findViewById(R.id.m_o_a_btn_commit).performClick();
		Intent in = started();
		assertEquals(screen, in.getComponent().getClassName());
		assertEquals(code, in.getStringExtra("msg2"));
		assertTrue(in.getBooleanExtra("msg3", false));
		assertEquals(msg4, in.getStringExtra("msg4"));
		return in;
	}

	private int tones() {
		int n = 0;
		for (ShadowMediaPlayer p : players) {
			// Only players whose source is the tone resource and that are in STARTED count. A
			// player that was released is not counted.
			if (p.getSourceResId() == R.raw.tishiyin && p.getState() == ShadowMediaPlayer.State.STARTED) {
				n++;
			}
		}
		return n;
	}

	/** Taps 确认发货 and the dialog's 确定 (its negative button); the toast that follows. */
	private static String ship(Activity detail) {
		detail.findViewById(R.id.shopping_order_detail_fahuo).performClick();
		// Returns the toast that follows the tap on the dialog button.
		return toastAfter(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
	}

	private static Intent started() {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled. The assertion fails if
		// nothing starts within 10 seconds.
		assertTrue("nothing started", TestHost.waitUntil(() -> (next[0] = TestHost.nextStarted()) != null, 10000));
		return next[0];
	}

	private static String toastAfter(View click) {
		// Resetting first means only a toast caused by this click counts. Without the reset, an
		// earlier toast would return at once.
		ShadowToast.reset();
		click.performClick();
		assertTrue("no toast", TestHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		return ShadowToast.getTextOfLatestToast();
	}


	private static void waitText(Activity a, int id, String text) {
		// The failure message shows the expected text next to the text last read.
		assertTrue(text + " <> " + text(a, id), TestHost.waitUntil(() -> text.equals(text(a, id)), 10000));
	}

	private static ListView loaded(Activity a, int id) {
		ListView[] l = new ListView[1];
		// The view is found again on every poll because it may not exist until its tab has loaded.
		// The list must hold rows beyond its footers.
		assertTrue(TestHost.waitUntil(() -> (l[0] = a.findViewById(id)) != null && l[0].getCount() > l[0].getFooterViewsCount(), 10000));
		return l[0];
	}

	/** The order numbers a list shows. */
	private static List<String> rows(ListView l) {
		List<String> r = new ArrayList<>();
		// The bound leaves out the footer views, which sit after the rows. Each row view is built
		// from the adapter, and its order number view is read.
		for (int i = 0; i < l.getCount() - l.getFooterViewsCount(); i++) {
			r.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.i_s_o_a_o_tv_dingdanhao1)).getText().toString());
		}
		return r;
	}

	private static View byText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text. The assertion
		// therefore requires exactly one match, so the tap cannot land on the wrong view.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(text, 1, found.size());
		return found.get(0);
	}

	/** A pull on a SwipeRefreshLayout: calls the listener the screen gave it. */
	private static void refresh(SwipeRefreshLayout layout) throws Exception {
		// The listener the screen set is read from SwipeRefreshLayout's private mListener field by
		// reflection.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
	}


	/** n orders in a state, named prefix + number, older than the others (number 0 the newest). */
	private static void more(JsonObject d, String state, String prefix, int n) {
		JsonArray orders = d.getAsJsonArray("orders");
		for (int i = 0; i < n; i++) {
			// deepCopy keeps the first order unchanged. Each copy keeps its other fields and only
			// gets a new number, state and age. For example, n = 11 gives numbers 0 to 10 with
			// ages 100 to 110.
			JsonObject o = orders.get(0).getAsJsonObject().deepCopy();
			o.addProperty("OrderNum", prefix + i);
			o.addProperty("OrderStatus", state);
			o.addProperty("Age", 100 + i);
			orders.add(o);
		}
	}
}
