// Stand-in for the backend's KLShopOrProduct.asmx (see BackendServer): the shop's categories, its
// customers' reviews and its grade.
package backend;

import static backend.BackendServer.*;
import static backend.VendorWebService.*;

import com.google.gson.JsonObject;

import java.util.List;

class KLShopOrProduct {

	static final String K = "KLShopOrProduct.asmx/";

	static List<JsonObject> comments(Req r) {
		return where(all("comments"), c -> s(c, "VendorId").equals(r.s("VendorId")));
	}

	static void register() {
		on(K + "ShopCategory", r -> withVendor(r, v -> ok("", all("categories"))));
		on(K + "VendorComment", r -> ok("", comments(r)));
		on(K + "GetVendorInfo", r -> withVendor(r, v -> {
			JsonObject o = vendorView(v);
			double t = 0;
			for (JsonObject c : comments(r)) {
				t += d(c, "Grade");
			}
			o.addProperty("Grade", comments(r).isEmpty() ? 0 : (int) Math.round(t / comments(r).size()));
			return ok("", o);
		}));
	}
}
