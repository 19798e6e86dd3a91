// Stand-in for the backend's ShopSupplierService.asmx (see BackendServer): an order by number or by
// the code a customer shows (4-character pickup code, 10/11/12-digit exchange codes), using up an
// exchange code, and a test WeChat pay request.
package backend;

import static backend.BackendServer.*;
import static backend.VendorWebService.*;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Function;

class ShopSupplierService {

	static final String S = "ShopSupplierService.asmx/";

	static boolean open(JsonObject o) {
		return TO_SHIP.equals(s(o, "OrderStatus")) || DELIVERING.equals(s(o, "OrderStatus"));
	}

	static void register() {
		on(S + "GetOrderByOrderNum", r -> {
			JsonObject o = find("orders", "OrderNum", r.s("orderNum"));
			return o == null ? fail("订单不存在") : ok("", orderView(o));
		});
		on(S + "OrderVerificationCodeSpeed", r -> {
			String code = r.s("VerificationCode").trim();
			List<JsonObject> l = where(all("orders"), o -> s(o, "VendorId").equals(r.s("VendorId")) && s(o, "Code").equalsIgnoreCase(code));
			if (l.isEmpty()) {
				return fail("验证码无效");
			}
			List<JsonObject> open = where(l, ShopSupplierService::open);
			return open.isEmpty() ? fail("该验证码已使用") : ok("", orderView(open.get(0)));
		});
		Function<Req, JsonObject> consume = r -> {
			JsonObject o = find("orders", "OrderNum", r.s("OrderNum"));
			if (o == null || !s(o, "Code").equalsIgnoreCase(r.s("VerificationCode").trim())) {
				return fail("验证码无效");
			}
			if (!open(o)) {
				return fail("该验证码已使用");
			}
			finish(o);
			o.addProperty("PhoneNum", r.s("PhoneNum"));
			o.addProperty("VerifyNum", r.s("VerifyNum"));
			return ok("消费成功");
		};
		on(S + "ConfirmConsumption", consume);
		on(S + "ConfirmConsumptionSpeed", consume);
		on(S + "TextWEIXIN", r -> ok("", wxPay("TEST" + now())));
	}
}
