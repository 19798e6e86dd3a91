/*
 * Drives the purchasing screens end to end under Robolectric against a local backend that is reset
 * before each test: stocking up from a supplier's catalogue, the cart, order confirmation and
 * submission, paying, purchase orders, delivery addresses and the purchase password. Each test
 * walks screen to screen through `go`, `goRow` and `TestHost.follow`, which return the activity a
 * tap started, and checks what is shown by polling with `await`, `awaitToast` and
 * `TestHost.waitUntil`, because loads and animations finish after the tap returns. Tests that need
 * other data edit the backend's JSON through `TestHost.data` before the first screen opens. The
 * `@After` hook hands the data back.
 */
package com.welratro;

import static com.welratro.TestHost.text;
import static com.welratro.TestHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.AliPayUtil;
import com.fenriza.MyApplication;
import com.fenriza.MyTabActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welratro.activity.AlertCaiGouPwdActivity;
import com.welratro.activity.DialogActivity;
import com.welratro.activity.MyPurchaseOrderDetailActivity;
import com.welratro.activity.MyPurchaseOrderListActivity;
import com.welratro.activity.PurchaseActivity;
import com.welratro.activity.PurchasePasswordActivity;
import com.welratro.activity.SearchProductActivity;
import com.welratro.activity.ShopingAddOrderActivity;
import com.welratro.activity.ShopSettingActivity;
import com.welratro.activity.ShoppingCommitOrderActivity;
import com.welratro.activity.ShoppingNewRecipientAddressActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Purchasing: stock up, cart, confirm and pay, purchase orders, delivery addresses, purchase password. */
@RunWith(TestHost.Runner.class)
public class PurchaseTest {

	/** Signed in as vendor 1001 (what the sign-in screen stores), fresh backend data. */
	@Before
	public void signedIn() {
		// The backend must be up and reset before signing in, so every test starts from the same
		// suppliers, orders and addresses.
		TestHost.backend();
		backend.BackendServer.reset();
		TestHost.signedIn("2");
	}

	@After
	public void dataBack() {
		TestHost.runData();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void stockUpFromASupplier() throws Exception {
		// The supplier list is reached from the purchase tab, and the first row is opened as
		// supplier 2001's catalogue.
		Activity suppliers = go(purchaseTab(), R.id.ll_purchase);
		await(suppliers, "示例批发|4种|主营：|饮料、零食");
		Activity cat = goRow(suppliers, R.id.a_p_s_l_lvns_list, 0);
		await(cat, "饮料|零食|搜索|矿泉水550ml×24|￥36.00|有货");
		await(cat, "满200元免运费");
		tapRow(cat, R.id.eatery_menu_mlv_product, 0);
		assertEquals("矿泉水550ml×24|￥36.00", shown(cat, R.id.shopdetail_select_menu_name, R.id.shopdetail_select_tv_price));
		click(cat, R.id.shopdetail_select_iv_add);
		assertTrue(TestHost.waitUntil(() -> text(cat, R.id.shopdetail_select_tv_number).equals("1"), 3000));
		// With one water at 36.00, the catalogue still asks 10.0 more for shipping, since free
		// shipping starts at 200.
		assertEquals("1|￥36.00|+10.0元", totals(cat));
		tapRow(cat, R.id.eatery_menu_mlv_type, 1);
		await(cat, "牛肉干×10");
		// a category shown again from what was loaded before
		tapRow(cat, R.id.eatery_menu_mlv_type, 0);
		await(cat, "可乐330ml×24");
		tapRow(cat, R.id.eatery_menu_mlv_product, 1);
		click(cat, R.id.shopdetail_select_iv_add);
		assertTrue(TestHost.waitUntil(() -> text(cat, R.id.shopdetail_select_tv_number).equals("1"), 3000));
		// Cola at 52.00 makes the count 2 and the total 36 + 52 = 88.00.
		assertEquals("2|￥88.00|+10.0元", totals(cat));
		type(cat, R.id.searchpro_et_search, "牛肉");
		click(cat, R.id.searchpro_iv_search);
		await(cat, "牛肉干×10");
		// The search replaces the product list with matches only, so cola no longer appears.
		assertFalse(texts(cat.findViewById(R.id.eatery_menu_mlv_product)).contains("可乐"));
		tapRow(cat, R.id.eatery_menu_mlv_product, 0);
		click(cat, R.id.shopdetail_select_iv_add);
		assertTrue(TestHost.waitUntil(() -> text(cat, R.id.shopdetail_select_tv_number).equals("1"), 3000));
		click(cat, R.id.shopdetail_select_iv_add);
		assertTrue(TestHost.waitUntil(() -> text(cat, R.id.shopdetail_select_tv_number).equals("2"), 3000));
		// Two jerky at 120.00 give a count of 4 and a total of 36 + 52 + 240 = 328.00. That is
		// past 200, so shipping drops to +0.0元.
		assertEquals("4|￥328.00|+0.0元", totals(cat));
		tapRow(cat, R.id.eatery_menu_mlv_type, 0);
		// Going back to a category keeps each row's count, shown beside its − button.
		await(cat, "矿泉水550ml×24|￥36.00|有货|－|1");
		tap(cat, "去结算");
		// "去结算" opens the cart screen.
		Activity cart = TestHost.follow(3000);
		await(cart, "￥328.00");
		// each product counted is in the cart
		await(cart, "可乐330ml×24");
		await(cart, "牛肉干×10");
	}

	@Test
	public void cartSelectChangeDeleteAndCheckOut() throws Exception {
		// The cart starts with everything selected, at 328.00.
		Activity cart = cart();
		await(cart, "￥328.00");
		ListView rows = cart.findViewById(R.id.s_lmlv_shopping_product);
		// Tapping a row toggles its selection. Unselecting the water leaves 328 − 36 = 292.00.
		tapRow(rows, 0);
		assertEquals("￥292.00", text(cart, R.id.s_tv_zongjia));
		click(cart, R.id.s_ib_quanxuan);
		assertEquals("￥328.00", text(cart, R.id.s_tv_zongjia));
		// + on the cola row adds 52 to the selected total (380.00), and − takes it back off.
		row(rows, 1).findViewById(R.id.i_s_pl_iv_pronum_jia).performClick();
		assertEquals("￥380.00", text(cart, R.id.s_tv_zongjia));
		row(rows, 1).findViewById(R.id.i_s_pl_iv_pronum_jian).performClick();
		assertEquals("￥328.00", text(cart, R.id.s_tv_zongjia));
		tapRow(rows, 0);
		// Unselecting the water and jerky leaves only the cola selected, and the delete button
		// removes it. The water (36) and jerky (240) that remain total 276.00.
		tapRow(rows, 2);
		click(cart, R.id.bt_fun);
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		await(cart, "￥276.00");
		assertFalse(texts(cart).contains("可乐"));
		Activity confirm = go(cart, R.id.s_ib_qujiesuan);
		await(confirm, "￥276.00");
		assertTrue(texts(confirm).contains("牛肉干×10"));
	}

	@Test
	public void confirmAndSubmit() throws Exception {
		Activity confirm = go(cart(), R.id.s_ib_qujiesuan);
		// The confirm screen offers points off the order. Further down, ticking them is what turns
		// 328.00 into the 326.00 that is paid.
		await(confirm, "使用200积分可抵");
		assertEquals("张三|13800000000|上海市上海市黄浦区南京东路街道南京东路100号1楼|支付方式：支付宝",
				shown(confirm, R.id.s_a_o_tv_shouhuoren, R.id.s_a_o_tv_phone, R.id.s_a_o_tv_address, R.id.s_a_o_tv_payway));
		Activity note = go(confirm, R.id.ll_add_beizhu);
		type(note, R.id.o_b_z_a_ed_beizhu, "放门口");
		click(note, R.id.bt_fun);
		// The note screen was started for a result, so its result is handed to the confirm screen
		// before checking the next step.
		handBack(confirm, note);
		Activity addresses = go(confirm, R.id.s_a_o_ll_shouhuorenxinxi);
		await(addresses, "张三");
		// The choose button inside the first address row picks that address and closes the list.
		tapIn(addresses, R.id.s_u_r_lmlv_recipient_list, 0, R.id.i_s_u_r_i_ib_chooice);
		handBack(confirm, addresses);
		Activity payTypes = go(confirm, R.id.s_a_o_ll_payandsend);
		await(payTypes, "微信支付");
		// Picking the second payment type on its own screen sets the label to WeChat Pay. The list
		// on the confirm screen can then set it back.
		tapRow(payTypes, R.id._shopping_addorder_gvns_payment, 1);
		handBack(confirm, payTypes);
		assertEquals("支付方式：微信支付", text(confirm, R.id.s_a_o_tv_payway));
		// the list on this screen picks Alipay again
		tapRow(confirm, R.id.a_s_a_o_lvns, 0);
		type(confirm, R.id.s_a_o_et_fapiaotaitou, "示例便利店");
		click(confirm, R.id.a_s_a_o_cb_jifen);
		click(confirm, R.id.s_a_o_ib_commitorder);
		// Submitting asks for confirmation in a dialog. The test presses the negative button to go
		// on, as the other confirmations in this class do.
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		Activity done = TestHost.follow(5000);
		assertEquals("请在10分内支付，逾期订单将会失效！", ShadowToast.getTextOfLatestToast());
		assertTrue(done instanceof ShoppingCommitOrderActivity);
		// The submit request is checked not to have gone over plain HTTP.
		assertFalse(backend.BackendServer.plainHttp("AddVendorOrdersTest"));
		// The backend already holds P40001 and P40002, so the new order is P40003. 328.00 less the
		// 2.00 from points is 326.00.
		assertEquals("P40003|￥326.00|支付宝", shown(done, R.id.s_c_o_tv_dingdadnhao, R.id.s_c_o_tv_pay, R.id.s_c_o_tv_payway));
		String code = text(done, R.id.s_c_o_tv_verificationcode1);
		Activity orders = open(MyPurchaseOrderListActivity.class);
		// The list now has two open orders: the seeded P40001 and the new one.
		await(orders, "进行中(2)");
		Activity detail = goRow(orders, R.id.a_p_o_l_list_myorder, 0);
		await(detail, "牛肉干×10");
		// The detail shows the note typed earlier, the 4 items and the same verification code the
		// result screen showed.
		assertEquals("P40003|支付宝|未支付|放门口|4|" + code, shown(detail, R.id.m_p_o_d_a_tv_ordernum, R.id.m_p_o_d_a_tv_paytype,
				R.id.m_p_o_d_a_tv_paystatus, R.id.m_p_o_d_a_tv_note, R.id.m_p_o_d_a_tv_num, R.id.m_p_o_d_a_tv_code));
	}

	@Test
	public void purchaseOrders() throws Exception {
		Activity orders = go(purchaseTab(), R.id.m_p_a_ll_order);
		// The seeded data has one open order (P40001) and one finished order (P40002). The radio
		// buttons switch between them.
		await(orders, "进行中(1)|已完成(1)");
		await(orders, "P40001");
		click(orders, R.id.a_p_o_l_rb_yiwancheng);
		await(orders, "P40002");
		Activity done = goRow(orders, R.id.a_p_o_l_list_myorder, 0);
		await(done, "可乐330ml×24");
		await(done, "牛肉干×10");
		assertEquals("¥276.00|4|已完成", shown(done, R.id.m_p_o_d_a_tv_money, R.id.m_p_o_d_a_tv_num, R.id.m_p_o_d_a_tv_status));
		// A finished order has no pay button.
		assertEquals(View.GONE, done.findViewById(R.id.bt_fun).getVisibility());
		click(orders, R.id.a_p_o_l_rb_jinxingzhong);
		await(orders, "P40001");
		Activity open = goRow(orders, R.id.a_p_o_l_list_myorder, 0);
		await(open, "矿泉水550ml×24");
		assertEquals("¥82.00|支付", shown(open, R.id.m_p_o_d_a_tv_money, R.id.bt_fun));
		click(open, R.id.bt_fun);
		awaitToast("支付失败！");
		// Paying goes to the Alipay sign request over HTTPS. That payment fails here, and the
		// detail screen stays open.
		assertFalse(backend.BackendServer.plainHttp("GetVendorAlipaySignInfo"));
		assertFalse(open.isFinishing());
		// a WeChat sign reply without its row
		Field wx = MyPurchaseOrderDetailActivity.class.getDeclaredField("handler2");
		wx.setAccessible(true);
		((Handler) wx.get(open)).obtainMessage(R.id.msgResultSuccess, "{\"Code\":\"0\",\"Msg\":\"\",\"Info\":[]}").sendToTarget();
		awaitToast("获取数据失败");
	}

	@Test
	public void deliveryAddresses() throws Exception {
		Activity list = go(open(ShopSettingActivity.class), R.id.s_s_a_rl_guanlidizhi);
		await(list, "张三");
		Activity add = go(list, R.id.bt_fun);
		// A new address starts with the spinners on the first province, city, district and town.
		// They fill in one after another, so the test polls.
		assertTrue(TestHost.waitUntil(() -> spinners(add).equals("上海市|上海市|黄浦区|南京东路街道"), 5000));
		((Spinner) add.findViewById(R.id.u_n_a_sp_city4)).setSelection(1);
		type(add, R.id.u_n_a_et_recipient, "李四");
		type(add, R.id.u_n_a_et_phone, "13900000009");
		type(add, R.id.u_n_a_et_address, "文三路");
		type(add, R.id.u_n_a_et_addfetch, "8号");
		click(add, R.id.bt_fun);
		awaitToast("收货地址已添加");
		handBack(list, add);
		// The list row joins province, city, district, town, street and house number into one
		// address line.
		await(list, "李四|13900000009|上海市上海市黄浦区外滩街道文三路8号");
		// edit: the saved address is shown; it moves to another province
		Activity edit = goRow(list, R.id.s_u_r_lmlv_recipient_list, 1);
		// The edit screen restores the saved town through the same chained spinner loads, so it is
		// given longer. The assertion message shows the spinners as they stood.
		assertTrue(spinners(edit), TestHost.waitUntil(() -> spinners(edit).equals("上海市|上海市|黄浦区|外滩街道"), 8000));
		assertEquals("李四|文三路|8号", shown(edit, R.id.u_n_a_et_recipient, R.id.u_n_a_et_address, R.id.u_n_a_et_addfetch));
		((Spinner) edit.findViewById(R.id.u_n_a_sp_city)).setSelection(1);
		assertTrue(TestHost.waitUntil(() -> spinners(edit).equals("浙江省|杭州市|西湖区|北山街道"), 5000));
		// a district without towns hides the town; one with towns shows it again
		Spinner district = edit.findViewById(R.id.u_n_a_sp_city3), town = edit.findViewById(R.id.u_n_a_sp_city4);
		district.setSelection(1);
		// District 1 of 西湖区's city has no towns, so the town spinner is hidden. District 0 has
		// towns, so it is shown again.
		assertTrue(TestHost.waitUntil(() -> town.getVisibility() == View.GONE, 5000));
		district.setSelection(0);
		assertTrue(TestHost.waitUntil(() -> town.getVisibility() == View.VISIBLE, 5000));
		type(edit, R.id.u_n_a_et_address, "文一路");
		click(edit, R.id.bt_fun);
		awaitToast("收货地址已修改");
		handBack(list, edit);
		await(list, "李四|13900000009|浙江省杭州市西湖区北山街道文一路8号");
		// opened again it shows the new province; made the default, then deleted
		Activity again = goRow(list, R.id.s_u_r_lmlv_recipient_list, 1);
		assertTrue(spinners(again), TestHost.waitUntil(() -> spinners(again).equals("浙江省|杭州市|西湖区|北山街道"), 8000));
		click(again, R.id.iv_address_default);
		awaitToast("已设为默认地址");
		click(again, R.id.ll_delete_address);
		awaitToast("删除成功！");
		handBack(list, again);
		assertTrue(TestHost.waitUntil(() -> !texts(list).contains("李四"), 5000));
		assertTrue(texts(list).contains("张三"));
		// a long press deletes an address
		ListView rows = list.findViewById(R.id.s_u_r_lmlv_recipient_list);
		// The long-click listener is called directly with row 0's view. Its confirmation dialog
		// then deletes 张三, the last address.
		rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 0), 0, 0);
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		awaitToast("删除成功");
		assertTrue(TestHost.waitUntil(() -> !texts(list).contains("张三"), 5000));
	}

	@Test
	public void purchasePasswordAndTheOlderPurchaseEntry() throws Exception {
		// A second supplier, 2002, is added as a copy of the first, so the older entry's list has
		// two rows.
		TestHost.data(d -> {
			JsonObject s = d.getAsJsonArray("suppliers").get(0).getAsJsonObject().deepCopy();
			s.addProperty("Id", "2002");
			s.addProperty("Name", "第二批发");
			d.getAsJsonArray("suppliers").add(s);
		});
		Activity set = open(PurchasePasswordActivity.class);
		type(set, R.id.ed_pwd_1, "1234");
		type(set, R.id.ed_pwd_2, "1243");
		click(set, R.id.bt_fun);
		// The mismatch is caught before any request, so the toast can be read at once.
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		type(set, R.id.ed_pwd_2, "1234");
		click(set, R.id.bt_fun);
		awaitToast("采购密码设置成功");
		assertFalse(backend.BackendServer.plainHttp("SetShoppingPassword"));
		// After the password is set, the screen starts the product list. Only the started
		// component's simple class name is compared.
		assertEquals("ProductListActivity", TestHost.nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		// the older entry asks for the password first; its link changes it (over https)
		Activity entry = open(PurchaseActivity.class);
		// Opening the older purchase entry first starts the password check as a dialog activity.
		Activity check = TestHost.follow(3000);
		assertTrue(check instanceof DialogActivity);
		Activity change = go(check, R.id.tv_pwd_setting);
		assertTrue(change instanceof AlertCaiGouPwdActivity);
		// A wrong old password is refused by the backend. The right one changes the password to
		// 5678 and closes the change screen.
		password(change, "1111", "5678");
		awaitToast("原采购密码错误");
		password(change, "1234", "5678");
		awaitToast("采购密码修改成功");
		assertTrue(change.isFinishing());
		type(check, R.id.ed_pur_pwd, "123");
		click(check, R.id.btn_confirm);
		// Fewer than four digits is refused locally. 1234 is refused by the backend because the
		// password is now 5678.
		assertEquals("请输入正确的4位数字密码！", ShadowToast.getTextOfLatestToast());
		type(check, R.id.ed_pur_pwd, "1234");
		click(check, R.id.btn_confirm);
		awaitToast("采购密码错误");
		type(check, R.id.ed_pur_pwd, "5678");
		click(check, R.id.btn_confirm);
		// The correct password closes the check. Its result lets the entry screen stay open and
		// load the suppliers.
		handBack(entry, check);
		assertFalse(backend.BackendServer.plainHttp("CheckShoppingPassword"));
		assertFalse(entry.isFinishing());
		ListView shops = entry.findViewById(R.id.lv_shops);
		assertTrue(TestHost.waitUntil(() -> rows(shops) == 2, 5000));
		assertEquals("第二批发|>", texts(row(shops, 1)));
		tapRow(shops, 1);
		Intent cat = TestHost.nextStarted();
		// Tapping supplier row 1 starts the catalogue with the supplier's Id in extra "msg1".
		assertEquals("2002", cat.getStringExtra("msg1"));
		await(TestHost.open(cat), "满200元免运费");
		// the supplier's product search, whose result the screen does not show
		Activity search = open(SearchProductActivity.class);
		click(search, R.id.searchpro_iv_search);
		assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
		type(search, R.id.searchpro_et_search, "牛肉");
		click(search, R.id.searchpro_iv_search);
		// The search shows a progress dialog while it runs. After it hides, the latest toast is
		// still the earlier empty-input one.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(TestHost.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void theOlderPurchaseEntryLoadsTheNextPageOfSuppliers() throws Exception {
		// Copies with i from 2 to 20 add 19 suppliers to the original one, 20 in all, named up to
		// 供应商20.
		TestHost.data(d -> {
			JsonArray s = d.getAsJsonArray("suppliers");
			for (int i = 2; i <= 20; i++) {
				JsonObject o = s.get(0).getAsJsonObject().deepCopy();
				o.addProperty("Id", String.valueOf(3000 + i));
				o.addProperty("Name", "供应商" + i);
				s.add(o);
			}
		});
		ListView shops = open(PurchaseActivity.class).findViewById(R.id.lv_shops);
		// The first page holds 10 rows. Selecting row 9, the last one, loads the next 10.
		assertTrue(TestHost.waitUntil(() -> rows(shops) >= 10, 5000));
		shops.setSelection(9);
		assertTrue(TestHost.waitUntil(() -> rows(shops) >= 20, 5000));
		shops.setSelection(19);
		// At row 19 no third page arrives within a second, because all 20 suppliers are shown.
		assertFalse(TestHost.waitUntil(() -> rows(shops) > 20, 1000));
		assertEquals("供应商20", ((Map<?, ?>) shops.getItemAtPosition(19)).get("Name"));
	}

	@Test
	public void catalogueKeepsToStockAndTheDailyLimit() throws Exception {
		Activity cat = catalogue();
		tapRow(cat, R.id.eatery_menu_mlv_type, 1);
		// Row 0 of the second category is out of stock, so its + only raises a toast.
		await(cat, "薯片原味×20|￥90.00|缺货");
		tapIn(cat, R.id.eatery_menu_mlv_product, 0, R.id.item_eatery_menu_iv_add);
		awaitToast("该商品库存不足！");
		plus(cat, 1);
		plus(cat, 1);
		tapIn(cat, R.id.eatery_menu_mlv_product, 1, R.id.item_eatery_menu_iv_add);
		// Jerky allows two a day. The third + is refused, and the totals stay at 2 × 120 = 240.00.
		awaitToast("该商品已达今日限购上限！");
		assertEquals("2|￥240.00|+0.0元", totals(cat));
		tapIn(cat, R.id.eatery_menu_mlv_product, 1, R.id.item_eatery_menu_iv_cut);
		// − brings it to 120.00, under 200, so 10.0 shipping is asked again. A + afterwards is
		// accepted, because the limit counts what is in the basket.
		assertEquals("1|￥120.00|+10.0元", totals(cat));
		plus(cat, 1);
		assertEquals("2|￥240.00|+0.0元", totals(cat));
	}

	@Test
	public void catalogueWithoutNewsKeepsItsTotalsAndShowsAFailedSearch() throws Exception {
		// Removing the supplier's `News` field must not stop the shipping hint from showing.
		TestHost.data(d -> d.getAsJsonArray("suppliers").get(0).getAsJsonObject().remove("News"));
		Activity cat = catalogue();
		await(cat, "+10.0元");
		// − while the panel's + still flies to the cart takes nothing off
		tapRow(cat, R.id.eatery_menu_mlv_product, 0);
		click(cat, R.id.shopdetail_select_iv_add);
		assertTrue(TestHost.waitUntil(() -> text(cat, R.id.shopdetail_select_tv_number).equals("1"), 3000));
		click(cat, R.id.shopdetail_select_iv_add);
		click(cat, R.id.shopdetail_select_iv_cut);
		// The second + is still flying to the cart when − is pressed. The − takes nothing off, and
		// the count ends at 2, 2 × 36 = 72.00.
		assertTrue(TestHost.waitUntil(() -> text(cat, R.id.shopdetail_select_tv_number).equals("2"), 3000));
		assertEquals("2|￥72.00|+10.0元", totals(cat));
		// no network: the search ends with a message
		type(cat, R.id.searchpro_et_search, "牛肉");
		// HTTPS traffic is sent to a local proxy on port 9, so the search request cannot reach the
		// backend. The properties are cleared in `finally` so later tests connect normally.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
		try {
			click(cat, R.id.searchpro_iv_search);
			awaitToast("网络未连接，请检查网络设置");
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
		// The failed search must not leave its progress dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cartChecksOutWhereNumbersTakeADecimalComma() throws Exception {
		Locale before = Locale.getDefault();
		// In the German locale numbers format with a decimal comma. The cart must still read its
		// total and start the confirm screen. The old default is restored in `finally`.
		Locale.setDefault(Locale.GERMANY);
		try {
			Activity cart = cart();
			await(cart, "牛肉干×10");
			click(cart, R.id.s_ib_qujiesuan);
			assertEquals("ShopingAddOrderActivity", TestHost.nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void checkoutNeedsTheMinimumAmount() throws Exception {
		Activity cat = catalogue();
		tap(cat, "去结算");
		// With nothing chosen, checkout is refused with a toast and no screen starts.
		assertEquals("您还没有选购商品", ShadowToast.getTextOfLatestToast());
		plus(cat, 0);
		tap(cat, "去结算");
		// One water (36.00) is under the 200.0 minimum, so no screen starts.
		assertEquals("商品总价不能低于200.0", ShadowToast.getTextOfLatestToast());
		assertNull(TestHost.nextStarted());
		tapRow(cat, R.id.eatery_menu_mlv_type, 1);
		await(cat, "牛肉干×10");
		plus(cat, 1);
		plus(cat, 1);
		tap(cat, "去结算");
		Activity cart = TestHost.follow(3000);
		// Unselecting row 1 of the cart (the jerky) leaves 36.00 selected, which the cart refuses
		// by the same minimum.
		tapRow(cart, R.id.s_lmlv_shopping_product, 1);
		assertEquals("￥36.00", text(cart, R.id.s_tv_zongjia));
		click(cart, R.id.s_ib_qujiesuan);
		assertEquals("商品总价不能低于200.0", ShadowToast.getTextOfLatestToast());
		assertNull(TestHost.nextStarted());
	}

	@Test
	public void paymentsAnswerUnpaid() throws Exception {
		// Each pair is the payment type sent in "msg7" and the name shown in "msg3". Type "1" is
		// Alipay and "9" is WeChat.
		for (String[] pay : new String[][] { { "1", "支付宝" }, { "9", "微信支付" } }) {
			Activity done = TestHost.open(new Intent(RuntimeEnvironment.getApplication(), ShoppingCommitOrderActivity.class).putExtra("msg1", "P40001")
					.putExtra("msg2", "82.00").putExtra("msg3", pay[1]).putExtra("msg5", "123456").putExtra("msg6", "2001").putExtra("msg7", pay[0]));
			click(done, R.id.s_c_o_ib_gopaymoney);
			if (pay[0].equals("1")) {
				awaitToast("支付失败！");
			} else {
				// the sign request over https, then WeChat, which is not installed: nothing more is shown
				assertTrue(TestHost.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
				// With WeChat, only the sign request's progress dialog comes and goes. The toast
				// is still the one left by the Alipay round before it.
				assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
			}
			assertFalse(done.isFinishing());
		}
		Activity orders = open(MyPurchaseOrderListActivity.class);
		await(orders, "P40001");
		// Neither failed payment changes the order, which is still listed as unpaid.
		assertTrue(texts(orders).contains("未支付"));
	}

	@Test
	public void confirmationWithoutPointsOrPaymentTypes() throws Exception {
		TestHost.data(d -> {
			// Renaming the only vendor to 1002 leaves the signed-in vendor without a record. The
			// empty payTypes array gives the screen no payment types.
			d.getAsJsonArray("vendors").get(0).getAsJsonObject().addProperty("Id", "1002");
			d.add("payTypes", new JsonArray());
		});
		((MyApplication) RuntimeEnvironment.getApplication()).setCaiGouShopId("2001");
		Activity confirm = TestHost.open(new Intent(RuntimeEnvironment.getApplication(), ShopingAddOrderActivity.class).putExtra("msg1", 240.0)
				.putExtra("msg2", "[{\"ProductSaleName\":\"牛肉干×10\",\"ProductPrice\":120,\"Amount\":2}]").putExtra("msg5", "2001"));
		awaitToast("商家不存在，请重新登录");
		ListView payTypes = confirm.findViewById(R.id.a_s_a_o_lvns);
		assertTrue(TestHost.waitUntil(() -> payTypes.getAdapter() != null, 5000));
		click(confirm, R.id.a_s_a_o_cb_jifen);
		// With no vendor record, ticking the points box takes nothing off the 240.00.
		assertEquals("¥240.00", text(confirm, R.id.s_a_o_tv_totalmoney));
	}

	@Test
	public void alipayChecksForAnAccountAndNumbersEachOrderAnew() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Throwable[] failed = new Throwable[1];
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// `check` answers on another thread. The default handler records any exception thrown
		// there, and the original handler is put back in `finally`.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> failed[0] = e);
		try {
			shadowOf(Looper.getMainLooper()).idle();
			new AliPayUtil().check(a);
			// the check's answer (no account on this device) comes back to the main thread
			long end = System.currentTimeMillis() + 3000;
			// The loop waits until the check posts its answer to the main looper (which is then no
			// longer idle), an exception is recorded, or 3 s pass.
			while (failed[0] == null && shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			assertNull(failed[0]);
			assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		AliPayUtil pay = new AliPayUtil();
		// The regex keeps just the quoted `out_trade_no` value. Two orders built back to back must
		// get different 15-character numbers.
		String first = pay.getOrderInfo("矿泉水550ml×24", "进货", "36.00").replaceAll(".*&out_trade_no=\"([^\"]*)\".*", "$1");
		String second = pay.getOrderInfo("矿泉水550ml×24", "进货", "36.00").replaceAll(".*&out_trade_no=\"([^\"]*)\".*", "$1");
		assertEquals(15, first.length());
		assertNotEquals(first, second);
	}

	@Test
	public void purchaseOrdersPageAndRefresh() throws Exception {
		TestHost.data(d -> {
			JsonArray p = d.getAsJsonArray("purchases");
			// Eleven copies plus the seeded open order make 12 open orders.
			for (int i = 0; i < 11; i++) {
				JsonObject o = p.get(0).getAsJsonObject().deepCopy();
				o.addProperty("OrderNum", "P5000" + i);
				p.add(o);
			}
		});
		MyPurchaseOrderListActivity orders = (MyPurchaseOrderListActivity) open(MyPurchaseOrderListActivity.class);
		await(orders, "进行中(12)");
		ListView list = orders.findViewById(R.id.a_p_o_l_list_myorder);
		// The list shows 10 rows per page. Selecting row 9 loads the remaining 2, and `onRefresh`
		// goes back to the first page of 10.
		assertTrue(TestHost.waitUntil(() -> rows(list) == 10, 5000));
		list.setSelection(9);
		assertTrue(TestHost.waitUntil(() -> rows(list) == 12, 5000));
		orders.onRefresh();
		assertTrue(TestHost.waitUntil(() -> rows(list) == 10, 5000));
	}

	@Test
	public void addressNeedsItsFieldsAndAMobileNumber() throws Exception {
		Activity add = open(ShoppingNewRecipientAddressActivity.class);
		// The phone field starts with the signed-in account's number.
		assertEquals("13800000000", text(add, R.id.u_n_a_et_phone));
		type(add, R.id.u_n_a_et_recipient, "李四");
		click(add, R.id.bt_fun);
		assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
		type(add, R.id.u_n_a_et_address, "文三路");
		// Ten digits, a leading 2 and a letter each fail the mobile-number check. The assertion
		// message names the number that got through.
		for (String phone : new String[] { "1390000000", "23900000000", "1390000000a" }) {
			type(add, R.id.u_n_a_et_phone, phone);
			click(add, R.id.bt_fun);
			assertEquals(phone, "手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(add.isFinishing());
	}

	// ------------------------------------------------------------------ the way there

	private static Activity purchaseTab() throws Exception {
		// `MyTabActivity` is built and set up, and the activity of its current tab is returned.
		return TestHost.currentTab(Robolectric.buildActivity(MyTabActivity.class).setup().get());
	}

	/** Supplier 2001's catalogue, opened from the purchase tab's supplier list. */
	private static Activity catalogue() throws Exception {
		Activity suppliers = go(purchaseTab(), R.id.ll_purchase);
		await(suppliers, "示例批发");
		Activity cat = goRow(suppliers, R.id.a_p_s_l_lvns_list, 0);
		await(cat, "矿泉水550ml×24");
		return cat;
	}

	/** The cart with 1 water (36), 1 cola (52) and 2 beef jerky (120 each): ￥328.00. */
	private static Activity cart() throws Exception {
		Activity cat = catalogue();
		// One water and one cola from the first category, then two jerky from the second, make the
		// ￥328.00 cart that the cart tests start from.
		plus(cat, 0);
		plus(cat, 1);
		tapRow(cat, R.id.eatery_menu_mlv_type, 1);
		await(cat, "牛肉干×10");
		plus(cat, 1);
		plus(cat, 1);
		tap(cat, "去结算");
		return TestHost.follow(3000);
	}

	/** One more of a catalogue row with its + (counted when the fly-to-cart animation ends). */
	private static void plus(Activity cat, int position) {
		// The count under the catalogue changes only after the animation ends, so the test waits
		// for it to differ from before the tap.
		String before = text(cat, R.id.shopdetail_tv_amount);
		tapIn(cat, R.id.eatery_menu_mlv_product, position, R.id.item_eatery_menu_iv_add);
		assertTrue(TestHost.waitUntil(() -> !text(cat, R.id.shopdetail_tv_amount).equals(before), 3000));
	}

	/** Count, total and shipping under the catalogue. */
	private static String totals(Activity cat) {
		return shown(cat, R.id.shopdetail_tv_amount, R.id.shopdetail_tv_totelprice, R.id.shopdetail_tv_addmoney);
	}

	private static void password(Activity change, String old, String now) {
		type(change, R.id.a_c_p_a_et_oldpwd, old);
		type(change, R.id.a_c_p_a_et_newpwd, now);
		type(change, R.id.a_c_p_a_et_newpwd2, now);
		click(change, R.id.a_c_p_a_btn_ok);
		// Changing the password asks for confirmation, and the negative button goes on with it.
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
	}


	// ------------------------------------------------------------------ the user's hands and eyes

	private static Activity open(Class<? extends Activity> screen) throws Exception {
		return TestHost.open(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** A screen started for a result has finished: its caller gets the result. */
	private static void handBack(Activity caller, Activity child) {
		// Robolectric does not pass the finished child's result to its caller by itself. After the
		// child finishes, its request intent, result code and data go to the caller through the
		// shadow. The short wait lets the caller's follow-up work run.
		assertTrue(TestHost.waitUntil(child::isFinishing, 3000));
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		TestHost.waitUntil(() -> false, 300);
	}

	private static void dialogButton(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		TestHost.waitUntil(() -> false, 100);
	}

	/** Taps a view and opens the screen that the tap starts. */
	private static Activity go(Activity a, int id) throws Exception {
		click(a, id);
		// `TestHost.follow` returns the activity the click started, waiting up to 5 s for it.
		return TestHost.follow(5000);
	}

	private static Activity goRow(Activity a, int list, int position) throws Exception {
		tapRow(a, list, position);
		return TestHost.follow(3000);
	}

	private static void tapRow(Activity a, int list, int position) {
		tapRow((ListView) a.findViewById(list), position);
	}

	/** Taps a view inside a row of a list. */
	private static void tapIn(Activity a, int list, int position, int id) {
		row(a.findViewById(list), position).findViewById(id).performClick();
	}

	/** The shown view of a row, once the rows themselves (not the footers) have come and are laid out. */
	private static View row(ListView list, int position) {
		// A row can only be tapped once the adapter has more data rows than `position`, not
		// counting footers, and the list has laid them out. Children are indexed from the first
		// visible position. For example, position 9 with first visible 5 is child 4.
		assertTrue("row " + position, TestHost.waitUntil(() -> rows(list) > position && !list.isLayoutRequested()
				&& list.getChildCount() > position - list.getFirstVisiblePosition(), 10000));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void tapRow(ListView list, int position) {
		// The item id comes from the adapter, so click listeners get the same arguments as a real
		// tap. The short wait lets the listener's posted work run.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		TestHost.waitUntil(() -> false, 100);
	}

	private static int rows(ListView list) {
		// Footer views, such as a loading row, count in `getCount`, so they are taken off.
		return list.getCount() - list.getFooterViewsCount();
	}

	/** Taps the shown view with this text. */
	private static void tap(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		v.performClick();
	}

	private static View find(View v, String text) {
		// Hidden views and everything under them are skipped, so only text a user could see is
		// tapped.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The match is on the whole text, then depth first through child views, returning the
		// first hit.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}


	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}


	/** The texts of these views, joined by "|". */
	private static String shown(Activity a, int... ids) {
		List<String> l = new ArrayList<String>();
		for (int id : ids) {
			l.add(text(a, id));
		}
		return String.join("|", l);
	}

	/** Province, city, district and town as the spinners show them. */
	private static String spinners(Activity a) {
		List<String> l = new ArrayList<String>();
		for (int id : new int[] { R.id.u_n_a_sp_city, R.id.u_n_a_sp_city1, R.id.u_n_a_sp_city3, R.id.u_n_a_sp_city4 }) {
			Object item = ((Spinner) a.findViewById(id)).getSelectedItem();
			// A spinner with no entries yet shows as an empty part. This keeps the four-part
			// string comparable while loads are still coming in.
			l.add(item == null ? "" : item.toString());
		}
		return String.join("|", l);
	}

	private static String texts(View v) {
		List<String> l = new ArrayList<String>();
		TestHost.texts(v, l);
		return String.join("|", l);
	}

	private static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void await(Activity a, String text) {
		// The failure message includes all texts on the screen at the time, to show what was there
		// instead.
		assertTrue(text + " in " + texts(a), TestHost.waitUntil(() -> texts(a).contains(text), 5000));
	}

	private static void awaitToast(String text) {
		// The expected text and the latest toast are both in the failure message. A toast shown
		// earlier with the same text already passes.
		assertTrue(text + " / " + ShadowToast.getTextOfLatestToast(), TestHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}
