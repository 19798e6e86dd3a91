// Stand-in for the backend's VendorWebService.asmx (see BackendServer): the vendor's account, shop,
// customer orders, settlement, purchasing from suppliers and delivery addresses.
package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

class VendorWebService {

	static final String V = "VendorWebService.asmx/";
	static final String TO_SHIP = "待发货", DELIVERING = "配送中", DONE = "已完成", CANCELLED = "已取消";

	/** The request's vendor (VendorId) given to f, or a refusal when there is none. */
	static JsonObject withVendor(Req r, Function<JsonObject, JsonObject> f) {
		JsonObject v = vendor(r);
		return v == null ? fail("商家不存在，请重新登录") : f.apply(v);
	}

	static JsonObject vendorView(JsonObject v) {
		JsonObject o = new JsonObject();
		v.entrySet().forEach(e -> {
			if (e.getValue().isJsonPrimitive() && !e.getKey().contains("Password")) {
				o.add(e.getKey(), e.getValue());
			}
		});
		return o;
	}

	/** Stores the named fields on a record; pictures (…Pic, …Side, VendorLogo) as uploads; empty ones are skipped. */
	static void keep(JsonObject to, Req r, String... keys) {
		for (String k : keys) {
			String val = r.s(k);
			if (!val.isEmpty()) {
				to.addProperty(k, k.endsWith("Pic") || k.endsWith("Side") || k.equals("VendorLogo") ? upload(val) : val);
			}
		}
	}

	// ---------------------------------------------------------------- customer orders

	static long created(JsonObject o) {
		return o.get("Created").getAsLong();
	}

	static int type(JsonObject o) {
		return o.has("Type") ? o.get("Type").getAsInt() : 1;
	}

	/** A to-ship order older than five minutes is overdue. */
	static boolean overdue(JsonObject o) {
		return TO_SHIP.equals(s(o, "OrderStatus")) && now() - created(o) > 5 * 60000;
	}

	static Predicate<JsonObject> state(String s) {
		return o -> s.equals(s(o, "OrderStatus"));
	}

	static Predicate<JsonObject> clear(int s) {
		return o -> (int) d(o, "ClearStatus") == s;
	}

	/** The vendor's orders of a type (1 delivery, 2 exchange code) that pass p, newest first. */
	static List<JsonObject> orders(Req r, int type, Predicate<JsonObject> p) {
		String v = r.s("VendorId");
		List<JsonObject> l = where(all("orders"), o -> s(o, "VendorId").equals(v) && type(o) == type && p.test(o));
		l.sort((a, b) -> Long.compare(created(b), created(a)));
		return l;
	}

	/** Local midnight of today. */
	static long startOfToday() {
		return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** The vendor's delivery orders created today that pass p, newest first. */
	static List<JsonObject> today(Req r, Predicate<JsonObject> p) {
		long start = startOfToday();
		return orders(r, 1, p.and(o -> created(o) >= start));
	}

	static double goods(JsonObject o) {
		double t = 0;
		for (JsonObject l : all(o, "lines")) {
			t += d(l, "FactPrice") * d(l, "Amount");
		}
		return t;
	}

	static double real(JsonObject o) {
		return goods(o) + d(o, "Freight") - d(o, "CouponDiscount");
	}

	static double sum(List<JsonObject> l) {
		double t = 0;
		for (JsonObject o : l) {
			t += real(o);
		}
		return t;
	}

	/** An order as the lists and the detail screens read it. */
	static JsonObject orderView(JsonObject o) {
		JsonObject v = copy(new JsonObject(), o, "OrderNum", "OrderStatus", "PayStatus", "PayTypeId", "PayTypeStr", "Consignee", "Tel",
				"Address", "Remark");
		String t = time(created(o));
		v.addProperty("StrOrderStatus", s(o, "OrderStatus"));
		v.addProperty("StrOrderPayStatus", s(o, "PayStatus"));
		v.addProperty("StrOrderPayType", s(o, "PayTypeStr"));
		v.addProperty("OrderCreatTime", t);
		v.addProperty("StrCreateTime", t);
		v.addProperty("ProTotalMoney", money(goods(o)));
		v.addProperty("Freight", money(d(o, "Freight")));
		v.addProperty("CouponDiscount", money(d(o, "CouponDiscount")));
		v.addProperty("RealTotal", money(real(o)));
		v.add("OrderDetailVOList", arr(o, "lines").deepCopy());
		return v;
	}

	static JsonObject orderList(List<JsonObject> l, Req r, String index, String size) {
		List<JsonObject> rows = new ArrayList<>();
		page(l, r, index, size).forEach(o -> rows.add(orderView(o)));
		return ok("", rows);
	}

	/** Done; a paid order now waits for settlement. */
	static void finish(JsonObject o) {
		o.addProperty("OrderStatus", DONE);
		if ("已支付".equals(s(o, "PayStatus"))) {
			o.addProperty("ClearStatus", 1);
		}
	}

	// ---------------------------------------------------------------- shop products

	/** A shop product: the vendor's price, state and recommendation over the platform's product. */
	static JsonObject item(JsonObject it) {
		JsonObject p = find("products", "Id", s(it, "ProductId"));
		JsonObject o = new JsonObject();
		String name = it.has("ProductName") ? s(it, "ProductName") : s(p, "ProductName");
		String pic = it.has("ProductPic") ? s(it, "ProductPic") : s(p, "ProductPic");
		o.addProperty("Id", s(it, "ProductId"));
		o.addProperty("ProductId", s(it, "ProductId"));
		o.addProperty("ProductName", name);
		o.addProperty("PnCode", s(p, "PnCode"));
		o.addProperty("PncCode", s(p, "PnCode"));
		o.addProperty("ProductPic", pic);
		o.addProperty("Path", pic);
		o.addProperty("Avgprice", s(p, "Avgprice"));
		o.addProperty("TerracePrice", s(p, "Avgprice"));
		o.addProperty("TerraceStatus", s(p, "TerraceStatus"));
		o.addProperty("VendorPrice", s(it, "VendorPrice"));
		o.addProperty("ProductPrice", s(it, "VendorPrice"));
		o.addProperty("Status", s(it, "Status"));
		o.addProperty("VendorStatus", s(it, "Status"));
		o.addProperty("IsRecommend", (int) d(it, "IsRecommend"));
		o.addProperty("CategoryId", (int) d(p, "CategoryId"));
		return o;
	}

	static List<JsonObject> items(JsonObject v, Predicate<JsonObject> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject it : all(v, "shop")) {
			JsonObject o = item(it);
			if (p.test(o)) {
				l.add(o);
			}
		}
		return l;
	}

	static Predicate<JsonObject> price(int sign) {
		return o -> Double.compare(d(o, "VendorPrice"), d(o, "Avgprice")) == sign;
	}

	// ---------------------------------------------------------------- purchase orders

	static double purchaseTotal(JsonObject o) {
		double t = 0;
		for (JsonObject l : all(o, "lines")) {
			t += d(l, "Price") * d(l, "Amount");
		}
		return t + d(o, "Freight") - d(o, "Discount");
	}

	static boolean ongoing(JsonObject o) {
		return !DONE.equals(s(o, "OrderStatus")) && !"订单取消".equals(s(o, "OrderStatus"));
	}

	static List<JsonObject> purchases(Req r, Predicate<JsonObject> p) {
		String v = r.s("VendorId");
		List<JsonObject> l = where(all("purchases"), o -> s(o, "VendorId").equals(v) && p.test(o));
		l.sort((a, b) -> Long.compare(created(b), created(a)));
		return l;
	}

	static JsonObject purchaseView(JsonObject o) {
		JsonObject v = copy(new JsonObject(), o, "OrderNum", "PayTypeId", "Remark");
		v.addProperty("RealTotal", money(purchaseTotal(o)));
		v.addProperty("StrCreateTime", time(created(o)));
		v.addProperty("StrOrderPayStatus", s(o, "PayStatus"));
		v.addProperty("StrOrderStatus", s(o, "OrderStatus"));
		v.addProperty("StrOrderPayType", s(o, "PayTypeStr"));
		v.addProperty("VerificationCode", s(o, "Code"));
		return v;
	}

	/** Why a purchase order can't be paid, or null. */
	static String unpayable(JsonObject p) {
		return p == null ? "订单不存在" : "已支付".equals(s(p, "PayStatus")) ? "订单已支付" : !ongoing(p) ? "订单" + s(p, "OrderStatus") : null;
	}

	/** Units of a supplier product the vendor bought since a time (orders not cancelled). */
	static int bought(JsonObject v, String productId, long since) {
		int n = 0;
		for (JsonObject p : all("purchases")) {
			if (s(p, "VendorId").equals(s(v, "Id")) && created(p) >= since && !"订单取消".equals(s(p, "OrderStatus"))) {
				for (JsonObject l : all(p, "lines")) {
					n += s(l, "ProductId").equals(productId) ? (int) d(l, "Amount") : 0;
				}
			}
		}
		return n;
	}

	/** WeChat pay request data for an order, signed as WeChat checks it. */
	static JsonObject wxPay(String orderNum) {
		JsonObject w = data.getAsJsonObject("weixin"), o = new JsonObject();
		o.addProperty("appid", s(w, "appid"));
		o.addProperty("noncestr", md5(orderNum + RANDOM.nextLong()).toLowerCase());
		o.addProperty("package", "Sign=WXPay");
		o.addProperty("partnerid", s(w, "partnerid"));
		o.addProperty("prepayid", "wx" + now() + digits(10));
		o.addProperty("timestamp", String.valueOf(now() / 1000));
		StringBuilder b = new StringBuilder();
		o.entrySet().forEach(e -> b.append(e.getKey()).append('=').append(e.getValue().getAsString()).append('&'));
		o.addProperty("sign", md5(b + "key=" + s(w, "key")));
		return o;
	}

	// ---------------------------------------------------------------- addresses

	static String name(String list, String idKey, String id, String nameKey) {
		JsonObject o = find(list, idKey, id);
		return o == null ? "" : s(o, nameKey);
	}

	static JsonObject address(JsonObject a) {
		JsonObject o = a.deepCopy();
		o.addProperty("consigneeAddress", name("provinces", "ProvinceID", s(a, "province"), "ProvinceName")
				+ name("cities", "CityID", s(a, "city"), "CityName") + name("districts", "DistrictID", s(a, "district"), "DistrictName")
				+ name("towns", "Id", s(a, "subDistrictId"), "Name") + s(a, "detail") + s(a, "addressDetailP1") + s(a, "addressDetailP2"));
		return o;
	}

	static JsonObject fill(JsonObject a, Req r) {
		for (String k : new String[] { "consignee", "phone", "addressDetailP1", "addressDetailP2", "detail", "postCode", "userName" }) {
			a.addProperty(k, r.s(k));
		}
		for (String k : new String[] { "province", "city", "district", "subDistrictId" }) {
			a.add(k, num(r.s(k)));
		}
		return a;
	}

	/** Makes an address the vendor's only default, or not default. */
	static void setDefault(JsonObject a, boolean on) {
		if (on) {
			for (JsonObject o : all("addresses")) {
				if (s(o, "VendorId").equals(s(a, "VendorId"))) {
					o.addProperty("isDefault", false);
				}
			}
		}
		a.addProperty("isDefault", on);
	}

	// ---------------------------------------------------------------- actions

	static void register() {
		// account
		on(V + "CheckLogin", r -> {
			JsonObject v = find("vendors", "UserAccount", r.s("UserAccount"));
			return v == null || !s(v, "Password").equals(r.s("Password")) ? fail("账号或密码错误") : ok("登录成功", vendorView(v));
		});
		on(V + "GetVendorInfo", r -> withVendor(r, v -> ok("", vendorView(v))));
		on(V + "SMsgUpdVendorLogPas", r -> {
			if (find("vendors", "Phone", r.s("phone")) == null) {
				return fail("该手机号未注册");
			}
			sendSms(r.s("phone"));
			return ok("验证码已发送");
		});
		on(V + "CheckPhoneAndCode", r -> checkSms(r.s("Phone"), r.s("Code")) ? ok("验证成功") : fail("验证码错误"));
		on(V + "UpdPasswored", r -> {
			JsonObject v = find("vendors", "UserAccount", r.s("UserAccount"));
			if (v == null || !verified.contains(s(v, "Phone"))) {
				return fail("请先验证手机号");
			}
			if (r.s("RDPassword").isEmpty()) {
				return fail("请输入新密码");
			}
			v.addProperty("Password", r.s("RDPassword"));
			verified.remove(s(v, "Phone"));
			return ok("密码修改成功");
		});
		// opening a shop
		on(V + "OnlineOpenVenodrSendMsg", r -> {
			if (r.s("Phone").isEmpty()) {
				return fail("请输入手机号");
			}
			if (find("vendors", "UserAccount", r.s("Phone")) != null) {
				return fail("该手机号已开店");
			}
			sendSms(r.s("Phone"));
			return ok("验证码已发送");
		});
		on(V + "CheckOnlineOpenVendor", r -> checkSms(r.s("Phone"), r.s("Code")) ? ok("验证成功") : fail("验证码错误"));
		on(V + "OnlineOpenVendor", r -> {
			if (!verified.contains(r.s("VendorAccount"))) {
				return fail("请先验证手机号");
			}
			if (r.s("VendorAccount").isEmpty() || r.s("Password").isEmpty() || r.s("Name").isEmpty()) {
				return fail("请填写账号、密码和店铺名称");
			}
			if (find("vendors", "UserAccount", r.s("VendorAccount")) != null) {
				return fail("该账号已存在");
			}
			JsonObject v = new JsonObject();
			v.addProperty("Id", String.valueOf(nextId(all("vendors"), "Id", 1001)));
			v.addProperty("UserAccount", r.s("VendorAccount"));
			keep(v, r, "Password", "Name", "Phone", "ProvinceId", "CityId", "DistrictId", "SubDistrictId", "DetailAddress", "StartTime",
					"EndTime", "Referee");
			v.addProperty("Status", "1");
			v.addProperty("IsRest", false);
			v.addProperty("IsQianYue", 2);
			v.addProperty("TotalPoint", 0);
			v.addProperty("ShoppingPassword", "");
			v.addProperty("InJoinTime", time(now()).substring(0, 10));
			arr("vendors").add(v);
			return ok("开店申请已提交，请等待审核");
		});
		on(V + "OnlineOpenVendorSubmit", r -> withVendor(r, v -> {
			keep(v, r, "LegalPerson", "LandLine", "Email", "StartTime", "EndTime", "IdentityName", "IdentityCard", "IdentityEndTime",
					"IdentityCorrectSide", "IdentityOppositeSide", "BLName", "BLNum", "BLEndTime", "BLPic", "VendorCorrectSide", "VendorLogo");
			return ok("资料已提交，请等待审核");
		}));
		on(V + "UploadListencePic", r -> withVendor(r, v -> {
			String[] k = { "IdentityName", "IdentityCard", "IdentityEndTime", "IdentityCorrectSide", "IdentityOppositeSide", "BLName", "BLNum",
					"BLEndTime", "BLPic", "FDLName", "FDLNum", "FDLEndTime", "FDLPic", "FPLName", "FPLNum", "FPLEndTime", "FPLPic", "TRLName",
					"TRLNum", "TRLEndTime", "TRLPic", "LRLName", "LRLNum", "LRLEndTime", "LRLPic", "VendorCorrectSide", "VendorLogo" };
			if (java.util.Arrays.stream(k).allMatch(x -> r.s(x).isEmpty())) {
				return fail("未收到要上传的证照");
			}
			keep(v, r, k);
			return ok("证照已上传");
		}));
		// shop settings
		on(V + "UpdateBusinessTime", r -> withVendor(r, v -> {
			keep(v, r, "StartTime", "EndTime");
			return ok("营业时间设置成功");
		}));
		on(V + "SetVendorIsRest", r -> withVendor(r, v -> {
			v.addProperty("IsRest", "1".equals(r.s("IsRest")));
			return ok("1".equals(r.s("IsRest")) ? "店铺已休息" : "店铺已营业");
		}));
		on(V + "UpdateLogisticalMode", r -> withVendor(r, v -> {
			if (r.d("BaseCost") < 0 && r.d("FullCost") < 0) {
				return fail("请输入正确的金额");
			}
			v.addProperty("BaseCost", r.s("BaseCost"));
			v.addProperty("FullCost", r.s("FullCost"));
			return ok("配送设置成功");
		}));
		on(V + "SubFeedBack", r -> withVendor(r, v -> {
			if (r.s("SugContent").trim().isEmpty()) {
				return fail("请输入反馈内容");
			}
			JsonObject f = new JsonObject();
			keep(f, r, "VendorId", "SugContent", "ContactWay");
			f.addProperty("Pic", upload(r.s("PicContent")));
			f.addProperty("Time", time(now()));
			arr("feedback").add(f);
			return ok("提交成功，感谢您的反馈");
		}));
		on(V + "ThirdProductInfo", r -> ok("", where(all("third"), o -> s(o, "VendorId").equals(r.s("VendorId")))));
		// customer orders
		on(V + "todayOrderNum", r -> {
			JsonObject c = new JsonObject();
			c.addProperty("todayOrderNum", today(r, o -> true).size());
			c.addProperty("todayOrderListshippedNum", today(r, state(TO_SHIP)).size());
			c.addProperty("todayOrderDistributionNum", today(r, state(DELIVERING)).size());
			c.addProperty("todayOrderCompleteNum", today(r, state(DONE)).size());
			c.addProperty("AbnormalOrderNumber", today(r, VendorWebService::overdue).size());
			return ok("", c);
		});
		on(V + "todayOrder", r -> orderList(today(r, o -> true), r, "currentPage", "pageSize"));
		on(V + "todayOrdershipped", r -> orderList(today(r, state(TO_SHIP)), r, "currentPage", "pageSize"));
		on(V + "todayOrderDistribution", r -> orderList(today(r, state(DELIVERING)), r, "currentPage", "pageSize"));
		on(V + "todayOrderComplete", r -> orderList(today(r, state(DONE)), r, "currentPage", "pageSize"));
		on(V + "AbnormalOrderNumber", r -> orderList(today(r, VendorWebService::overdue), r, "currentPage", "pageSize"));
		on(V + "GetOverTimeOrderFiveMin", r -> orderList(orders(r, 1, VendorWebService::overdue), r, "", ""));
		on(V + "GetNormalInFiveMin", r -> orderList(orders(r, 1, state(TO_SHIP).and(o -> !overdue(o))), r, "", ""));
		on(V + "DeliverGoods", r -> {
			JsonObject o = find("orders", "OrderNum", r.s("OrderNum"));
			if (o == null || !TO_SHIP.equals(s(o, "OrderStatus"))) {
				return fail(o == null ? "订单不存在" : "订单" + s(o, "OrderStatus") + "，不能发货");
			}
			o.addProperty("OrderStatus", DELIVERING);
			return ok("发货成功");
		});
		on(V + "CompleteOrder", r -> {
			JsonObject o = find("orders", "OrderNum", r.s("OrderNum"));
			if (o == null || !DELIVERING.equals(s(o, "OrderStatus"))) {
				return fail(o == null ? "订单不存在" : "订单" + s(o, "OrderStatus") + "，不能完成");
			}
			if (!s(o, "Code").equalsIgnoreCase(r.s("VerificationCode").trim())) {
				return fail("验证码错误");
			}
			finish(o);
			return ok("订单已完成");
		});
		on(V + "CancelOrder", r -> {
			JsonObject o = find("orders", "OrderNum", r.s("OrderNumber"));
			if (o == null || !TO_SHIP.equals(s(o, "OrderStatus")) && !DELIVERING.equals(s(o, "OrderStatus"))) {
				return fail(o == null ? "订单不存在" : "订单" + s(o, "OrderStatus") + "，不能取消");
			}
			o.addProperty("OrderStatus", CANCELLED);
			o.addProperty("CancelRemark", r.s("OrderRemark"));
			return ok("订单已取消");
		});
		// settlement
		on(V + "IsClearCount", r -> {
			JsonObject c = new JsonObject();
			String[] k = { "NotSettledCount", "SettlingCount", "SettledCount" };
			for (int i = 0; i < 3; i++) {
				c.addProperty(k[i], orders(r, 1, clear(i + 1)).size() + orders(r, 2, clear(i + 1)).size());
			}
			return ok("", c);
		});
		on(V + "AlipayAndExchangeCodeCount", r -> {
			List<JsonObject> a = orders(r, 1, clear(r.i("ClearStatusId", 1))), x = orders(r, 2, clear(r.i("ClearStatusId", 1)));
			JsonObject c = new JsonObject();
			c.addProperty("AlipayAcount", a.size());
			c.addProperty("ExchangeCodeAcount", x.size());
			c.addProperty("AlipayMoney", money(sum(a)));
			c.addProperty("ExchangeCodeMoney", money(sum(x)));
			return ok("", c);
		});
		on(V + "AlipayOrExchangeOrderDetial",
				r -> orderList(orders(r, r.i("Type", 1), clear(r.i("ClearStatusId", 1))), r, "PageIndex", "PageSize"));
		// a vendor that never bound a settlement account (a new shop) has no row
		on(V + "getClearInfo", r -> withVendor(r, v -> !v.has("AlipayNotifyNum") && !v.has("BankCard") ? ok("")
				: ok("", copy(new JsonObject(), v, "AlipayNotifyName", "AlipayNotifyNum", "BankNanme", "BankCard", "ShoukuanName"))));
		on(V + "UpVendorClearInfo", r -> withVendor(r, v -> {
			if ("1".equals(r.s("ClearType"))) {
				v.addProperty("AlipayNotifyNum", r.s("AlipayAccountName"));
				v.addProperty("AlipayNotifyName", r.s("AlipayUserName"));
			} else {
				v.addProperty("BankCard", r.s("AccountBankNum"));
				v.addProperty("BankNanme", r.s("BankName"));
				v.addProperty("ShoukuanName", r.s("BankAccountName"));
			}
			return ok("结算账户已保存");
		}));
		on(V + "TogetherPrice", r -> withVendor(r, v -> {
			List<JsonObject> l = orders(r, 1, clear(1));
			l.addAll(orders(r, 2, clear(1)));
			if (l.isEmpty()) {
				return fail("暂无可结算的订单");
			}
			if (s(v, "1".equals(r.s("ClearType")) ? "AlipayNotifyNum" : "BankCard").isEmpty()) {
				return fail("请先绑定结算账户");
			}
			l.forEach(o -> o.addProperty("ClearStatus", 2));
			JsonObject w = new JsonObject();
			keep(w, r, "VendorId", "ClearType", "ClearNum", "BankName", "BankPerson");
			w.addProperty("ClearPrice", money(sum(l)));
			w.addProperty("Time", time(now()));
			arr("withdrawals").add(w);
			return ok("结算申请已提交，金额￥" + money(sum(l)));
		}));
		// shop products
		on(V + "ShopCategoryProductLineStatus", r -> withVendor(r, v -> {
			List<JsonObject> l = items(v, o -> s(o, "CategoryId").equals(r.s("CategoryId")) && s(o, "Status").equals(r.s("Status")));
			List<JsonObject> rows = page(l, r, "PageIndex", "PageSize");
			rows.forEach(o -> o.addProperty("Status", "online".equals(s(o, "Status")) ? 1 : 0));
			return ok("", rows);
		}));
		on(V + "GetRecommendInfoList", r -> withVendor(r, v -> ok("", items(v, o -> d(o, "IsRecommend") == 1))));
		on(V + "ProductSetRecommend", r -> withVendor(r, v -> {
			JsonObject it = find(all(v, "shop"), "ProductId", r.s("ProductId"));
			if (it == null) {
				return fail("商品不存在");
			}
			boolean on = r.i("IsRecommend", 0) == 1;
			if (on && d(it, "IsRecommend") != 1 && items(v, o -> d(o, "IsRecommend") == 1).size() >= 10) {
				return fail("最多能推荐10件商品！");
			}
			it.addProperty("IsRecommend", on ? 1 : 0);
			return ok(on ? "推荐成功" : "取消推荐成功");
		}));
		on(V + "ProductPriceAbnormalCount", r -> withVendor(r, v -> {
			JsonObject c = new JsonObject();
			c.addProperty("overtopAmount", items(v, price(1)).size());
			c.addProperty("underAmount", items(v, price(-1)).size());
			return ok("", c);
		}));
		on(V + "ProductPriceAbnormal",
				r -> withVendor(r, v -> ok("", page(items(v, price("2".equals(r.s("Status")) ? -1 : 1)), r, "PageIndex", "PageSize"))));
		on(V + "GetProblemProductInfo", r -> withVendor(r, v -> {
			List<JsonObject> l = items(v, o -> s(o, "ProductId").equals(r.s("ProductId")));
			return l.isEmpty() ? fail("商品不存在") : ok("", l);
		}));
		on(V + "UpdateProductProblem", r -> withVendor(r, v -> {
			JsonObject it = find(all(v, "shop"), "ProductId", r.s("ProductId"));
			if (it == null) {
				return fail("商品不存在");
			}
			if (r.s("ProductName").trim().isEmpty() && r.s("PicContent").isEmpty()) {
				return fail("请填写商品名称或上传图片");
			}
			keep(it, r, "ProductName");
			if (!r.s("PicContent").isEmpty()) {
				it.addProperty("ProductPic", upload(r.s("PicContent")));
			}
			return ok("提交成功，感谢您的纠错");
		}));
		// purchasing from suppliers
		on(V + "SupplierList", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject s : all("suppliers")) {
				JsonObject o = copy(new JsonObject(), s, "Id", "Name", "ImgPath", "MainCommodities", "SubDistrictString", "StartimgPrice");
				o.addProperty("ProductAmount", arr(s, "products").size());
				l.add(o);
			}
			return ok("", page(l, r, "PageIndex", "PageSize"));
		});
		on(V + "ShopCategoryByProductType", r -> supplier(r, s -> ok("", arr(s, "categories").deepCopy())));
		// A supplier with no news (or none at all) has an empty Info list.
		on(V + "GetNews", r -> {
			JsonObject s = find("suppliers", "Id", r.s("ProductTypeId")), o = new JsonObject();
			if (s == null || s(s, "News").isEmpty()) {
				return ok("");
			}
			o.addProperty("ContentInfo", s(s, "News"));
			return ok("", o);
		});
		// The catalogue asks for a whole category each time (PageSize 1000), with the product list's next page as
		// PageIndex: 2 once a category is shown. One reply holds the whole category.
		on(V + "SupplierCategoryProduct", r -> supplier(r,
				s -> ok("", where(all(s, "products"), g -> s(g, "CategoryId").equals(r.s("CategoryId"))))));
		on(V + "SelectVendorProduct", r -> supplier(r, s -> {
			String k = r.s("ProductName").trim();
			return ok("", where(all(s, "products"), g -> s(g, "ProductName").contains(k) || s(g, "PnCode").equals(k)));
		}));
		on(V + "getBaseInformationAndorid", r -> supplier(r, s -> {
			JsonObject o = new JsonObject(), m = new JsonObject();
			o.add("payType", arr("payTypes").deepCopy());
			m.addProperty("BaseShippingCost", d(s, "BaseShippingCost"));
			m.addProperty("OrderFullAmount", d(s, "OrderFullAmount"));
			o.add("logisticalMode", m);
			return ok("", o);
		}));
		on(V + "GetVendorPoint", r -> withVendor(r, v -> ok("", copy(new JsonObject(), v, "TotalPoint"))));
		on(V + "IsSettingPassword", r -> withVendor(r, v -> ok(s(v, "ShoppingPassword").isEmpty() ? "1" : "0")));
		on(V + "SetShoppingPassword", r -> withVendor(r, v -> {
			if (r.s("ShoppingPassword").isEmpty()) {
				return fail("请输入采购密码");
			}
			v.addProperty("ShoppingPassword", r.s("ShoppingPassword"));
			return ok("采购密码设置成功");
		}));
		on(V + "CheckShoppingPassword", r -> withVendor(r, v -> ok(
				!s(v, "ShoppingPassword").isEmpty() && s(v, "ShoppingPassword").equals(r.s("ShoppingPassword")) ? "ok" : "采购密码错误")));
		on(V + "UpdateShoppingPassword", r -> withVendor(r, v -> {
			if (!s(v, "ShoppingPassword").equals(r.s("OldPassword"))) {
				return fail("原采购密码错误");
			}
			if (r.s("NewPassword").isEmpty()) {
				return fail("请输入新的采购密码");
			}
			v.addProperty("ShoppingPassword", r.s("NewPassword"));
			return ok("采购密码修改成功");
		}));
		on(V + "AddVendorOrdersTest", VendorWebService::addPurchase);
		on(V + "getVendorOrdersList", r -> {
			List<JsonObject> rows = new ArrayList<>();
			page(purchases(r, o -> ongoing(o) != "2".equals(r.s("Status"))), r, "PageIndex", "PageSize").forEach(o -> rows.add(purchaseView(o)));
			return ok("", rows);
		});
		on(V + "getVendorOrdersAmount", r -> {
			JsonObject c = new JsonObject();
			c.addProperty("IngAmount", purchases(r, VendorWebService::ongoing).size());
			c.addProperty("CompleteAmount", purchases(r, o -> !ongoing(o)).size());
			return ok("", c);
		});
		on(V + "getVendorOrderDetailInfo", r -> {
			JsonObject p = find("purchases", "OrderNum", r.s("OrderNum"));
			return p == null ? fail("订单不存在") : ok("", arr(p, "lines").deepCopy());
		});
		on(V + "GetVendorAlipaySignInfo", r -> {
			JsonObject p = find("purchases", "OrderNum", r.s("OrderNum")), a = data.getAsJsonObject("alipay");
			if (unpayable(p) != null) {
				return fail(unpayable(p));
			}
			String info = "partner=\"" + s(a, "partner") + "\"&seller_id=\"" + s(a, "seller") + "\"&out_trade_no=\"" + s(p, "OrderNum")
					+ "\"&subject=\"采购订单" + s(p, "OrderNum") + "\"&body=\"" + s(all(p, "lines").get(0), "Name") + "\"&total_fee=\""
					+ money(purchaseTotal(p)) + "\"&notify_url=\"http://appservice.example/notify_url.aspx\""
					+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			return ok(info + "&sign=\"" + md5(info + s(a, "key")) + "\"&sign_type=\"MD5\"");
		});
		on(V + "GetVendorWeiXinPaySignInfo", r -> {
			JsonObject p = find("purchases", "OrderNum", r.s("OrderNum"));
			return unpayable(p) != null ? fail(unpayable(p)) : ok("", wxPay(s(p, "OrderNum")));
		});
		// delivery addresses
		on(V + "getVendorDeliveryAddress", r -> {
			List<JsonObject> l = new ArrayList<>();
			where(all("addresses"), a -> s(a, "VendorId").equals(r.s("VendorId"))).forEach(a -> l.add(address(a)));
			return ok("", l);
		});
		on(V + "AddNewVendorDeliveryAddress", r -> withVendor(r, v -> {
			if (r.s("consignee").trim().isEmpty() || r.s("phone").trim().isEmpty()) {
				return fail("请填写收货人和联系电话");
			}
			JsonObject a = fill(new JsonObject(), r);
			a.addProperty("id", nextId(all("addresses"), "id", 1));
			a.addProperty("VendorId", s(v, "Id"));
			a.addProperty("isDefault", find("addresses", "VendorId", s(v, "Id")) == null);
			arr("addresses").add(a);
			return ok("收货地址已添加");
		}));
		on(V + "UpdateVendorDeliveryAddress", r -> {
			JsonObject a = find("addresses", "id", r.s("id"));
			if (a == null) {
				return fail("收货地址不存在");
			}
			if (r.s("consignee").trim().isEmpty() || r.s("phone").trim().isEmpty()) {
				return fail("请填写收货人和联系电话");
			}
			fill(a, r);
			if (!r.s("isDefault").isEmpty()) {
				setDefault(a, "1".equals(r.s("isDefault")));
			}
			return ok("收货地址已修改");
		});
		on(V + "UpdateDefaultVendorAddress", r -> {
			JsonObject a = find("addresses", "id", r.s("Id"));
			if (a == null) {
				return fail("收货地址不存在");
			}
			setDefault(a, "1".equals(r.s("IsDefault")));
			return ok("1".equals(r.s("IsDefault")) ? "已设为默认地址" : "已取消默认地址");
		});
		on(V + "DeleteDeliveryAddress", r -> {
			JsonObject a = find("addresses", "id", r.s("Id"));
			if (a == null) {
				return fail("收货地址不存在");
			}
			arr("addresses").remove(a);
			JsonObject next = find("addresses", "VendorId", s(a, "VendorId"));
			if (a.get("isDefault").getAsBoolean() && next != null) {
				next.addProperty("isDefault", true);
			}
			return ok("删除成功");
		});
	}

	/** The request's supplier (ProductTypeId) given to f, or a refusal. */
	static JsonObject supplier(Req r, Function<JsonObject, JsonObject> f) {
		JsonObject s = find("suppliers", "Id", r.s("ProductTypeId"));
		return s == null ? fail("供应商不存在") : f.apply(s);
	}

	/** A cart becomes a purchase order: stock, daily limits and points are checked and taken. */
	static JsonObject addPurchase(Req r) {
		JsonObject v = find("vendors", "UserAccount", r.s("vendorName")), s = find("suppliers", "Id", r.s("productTypeId"));
		JsonObject addr = find("addresses", "id", r.s("addressId"));
		JsonElement cart = r.e("shoppingCartList");
		if (v == null || s == null) {
			return fail(v == null ? "请重新登录" : "供应商不存在");
		}
		if (addr == null) {
			return fail("请选择收货地址");
		}
		if (cart == null || !cart.isJsonArray() || cart.getAsJsonArray().size() == 0) {
			return fail("请选择商品");
		}
		long today = startOfToday();
		List<JsonObject> taken = new ArrayList<>();
		JsonArray lines = new JsonArray();
		double goods = 0;
		for (JsonElement e : cart.getAsJsonArray()) {
			JsonObject c = e.getAsJsonObject(), g = find(all(s, "products"), "ProductId", s(c, "ProductId"));
			int n = (int) d(c, c.has("number") ? "number" : "Amount");
			if (g == null || n <= 0) {
				return fail("商品不存在");
			}
			if (n > d(g, "Stock")) {
				return fail(s(g, "ProductName") + "库存不足");
			}
			if (n + bought(v, s(g, "ProductId"), today) > d(g, "LimitAccount")) {
				return fail(s(g, "ProductName") + "超出每日限购数量");
			}
			JsonObject l = copy(new JsonObject(), g, "ProductId", "ProductPic");
			l.addProperty("Name", s(g, "ProductName"));
			l.addProperty("Price", s(g, "ProductPrice"));
			l.addProperty("Amount", n);
			lines.add(l);
			taken.add(g);
			goods += d(g, "ProductPrice") * n;
		}
		for (int i = 0; i < taken.size(); i++) {
			taken.get(i).addProperty("Stock", (int) d(taken.get(i), "Stock") - (int) d(lines.get(i).getAsJsonObject(), "Amount"));
		}
		int points = Math.max(0, Math.min(r.i("usePoint", 0), (int) d(v, "TotalPoint")));
		v.addProperty("TotalPoint", (int) d(v, "TotalPoint") - points);
		JsonObject pay = find("payTypes", "Id", r.s("payTypeId")), p = new JsonObject();
		int n = all("purchases").size() + 40001;
		while (find("purchases", "OrderNum", "P" + n) != null) {
			n++;
		}
		p.addProperty("OrderNum", "P" + n);
		p.addProperty("VendorId", s(v, "Id"));
		p.addProperty("SupplierId", s(s, "Id"));
		p.addProperty("OrderStatus", "待付款");
		p.addProperty("PayStatus", "未支付");
		p.addProperty("PayTypeId", r.s("payTypeId"));
		p.addProperty("PayTypeStr", pay == null ? "" : s(pay, "Name"));
		p.addProperty("Created", now());
		p.addProperty("Remark", r.s("Remark"));
		p.addProperty("InvoiceTitle", r.s("invoiceTitle"));
		p.addProperty("Freight", money(goods >= d(s, "OrderFullAmount") ? 0 : d(s, "BaseShippingCost")));
		p.addProperty("Discount", money(points * 0.01));
		p.addProperty("Code", digits(4));
		p.addProperty("AddressId", s(addr, "id"));
		p.add("lines", lines);
		arr("purchases").add(p);
		JsonObject o = copy(new JsonObject(), p, "OrderNum");
		o.addProperty("OrderRandom", s(p, "Code"));
		return ok("下单成功", o);
	}
}
