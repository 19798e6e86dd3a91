// Stand-in for the backend's ProudctWebService.asmx (see BackendServer): the shop's product counts,
// searching the platform's products, a shop product's price and state, and proposing a new product.
package backend;

import static backend.BackendServer.*;
import static backend.VendorWebService.*;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ProudctWebService {

	static final String P = "ProudctWebService.asmx/";

	static void register() {
		on(P + "ProNum", r -> withVendor(r, v -> {
			JsonObject c = new JsonObject();
			c.addProperty("OnNumber", items(v, o -> "online".equals(s(o, "Status"))).size());
			c.addProperty("OffNumber", items(v, o -> "offline".equals(s(o, "Status"))).size());
			return ok("", c);
		}));
		on(P + "SelectProduct", r -> {
			JsonObject v = find("vendors", "Id", r.s("Vendor"));
			if (v == null) {
				return fail("商家不存在，请重新登录");
			}
			String name = r.s("ProductName").trim(), code = r.s("PnCode").trim();
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject p : all("products")) {
				if (s(p, "ProductName").contains(name) && (code.isEmpty() || s(p, "PnCode").equals(code))) {
					JsonObject it = find(all(v, "shop"), "ProductId", s(p, "Id"));
					if (it == null) {
						it = new JsonObject();
						it.addProperty("ProductId", s(p, "Id"));
						it.addProperty("VendorPrice", s(p, "Avgprice"));
						it.addProperty("Status", "offline");
					}
					rows.add(item(it));
				}
			}
			return ok("", page(rows, r, "PageIndex", "PageSize"));
		});
		on(P + "UpdatePv", r -> withVendor(r, v -> {
			if (find("products", "Id", r.s("ProductId")) == null) {
				return fail("商品不存在");
			}
			if (r.d("VendorPrice") <= 0) {
				return fail("请输入正确的售价");
			}
			JsonObject it = find(all(v, "shop"), "ProductId", r.s("ProductId"));
			if (it == null) {
				it = new JsonObject();
				it.addProperty("ProductId", r.s("ProductId"));
				it.addProperty("IsRecommend", 0);
				arr(v, "shop").add(it);
			}
			String status = "online".equals(r.s("status")) ? "online" : "offline";
			it.addProperty("VendorPrice", money(r.d("VendorPrice")));
			it.addProperty("Status", status);
			return ok("online".equals(status) ? "商品已上架" : "商品已下架");
		}));
		on(P + "AddWantSlips", r -> withVendor(r, v -> {
			String name = r.s("ProName").trim(), code = r.s("Articlenumber").trim();
			if (name.isEmpty() || code.isEmpty() || r.d("Price") <= 0) {
				return fail("请填写商品名称、条码和价格");
			}
			if (find("products", "PnCode", code) != null) {
				return fail("该商品已存在，请搜索后上架");
			}
			String id = String.valueOf(nextId(all("products"), "Id", 501));
			JsonObject p = new JsonObject(), it = new JsonObject();
			p.addProperty("Id", id);
			p.add("CategoryId", all("categories").get(0).get("id"));
			p.addProperty("ProductName", name);
			p.addProperty("PnCode", code);
			p.addProperty("Avgprice", money(r.d("Price")));
			p.addProperty("TerraceStatus", "offline");
			p.addProperty("ProductPic", upload(r.s("PicPath")));
			arr("products").add(p);
			it.addProperty("ProductId", id);
			it.addProperty("VendorPrice", money(r.d("Price")));
			it.addProperty("Status", "offline");
			it.addProperty("IsRecommend", 0);
			arr(v, "shop").add(it);
			return ok("提交成功，审核通过后即可上架");
		}));
	}
}
