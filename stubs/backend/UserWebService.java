// Stand-in for the backend's UserWebService.asmx (see BackendServer): the app version check, the
// province / city / district / town lists and one delivery address.
package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonObject;

import java.util.List;

class UserWebService {

	static final String U = "UserWebService.asmx/";

	static void register() {
		on(U + "SelectAppVendorVersionInfo", r -> ok("", data.getAsJsonObject("version").deepCopy()));
		on(U + "GetProvince", r -> ok("", all("provinces")));
		on(U + "GetCityByProvinceID", r -> ok("", where(all("cities"), c -> s(c, "ProvinceID").equals(r.s("provinceId")))));
		on(U + "GetDistrictByCityID", r -> ok("", where(all("districts"), c -> s(c, "CityID").equals(r.s("cityId")))));
		on(U + "GetSubDistrictByDistrictId", r -> {
			List<JsonObject> l = where(all("towns"), c -> s(c, "DistrictID").equals(r.s("districtId")));
			return l.isEmpty() ? fail("暂无数据") : ok("", l);
		});
		on(U + "GetAddressById", r -> {
			JsonObject a = find("addresses", "id", r.s("Id"));
			return a == null ? fail("收货地址不存在") : ok("", VendorWebService.address(a));
		});
	}
}
