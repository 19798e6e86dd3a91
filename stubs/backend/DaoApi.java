// Stand-in for the dao version's API at https://mapi.example/ (see BackendServer): the app config
// (GET /), the error report (POST /api/app/deviceerr), and, since the H5 app is another program,
// a plain page for any other path, a tiny picture for image paths and a few bytes for an APK.
package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

class DaoApi {

	/** A 1x1 PNG. */
	static final byte[] PNG = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	static Reply handle(String method, String path, String query, byte[] body) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.equals("/")) {
			return new Reply(200, "application/json; charset=utf-8", GSON.toJson(data.get("dao")));
		}
		if (p.equals("/api/app/deviceerr")) {
			JsonObject e = new JsonObject();
			e.addProperty("report", new String(body, StandardCharsets.UTF_8));
			e.addProperty("Time", time(now()));
			arr("deviceErrors").add(e);
			return new Reply(200, "application/json; charset=utf-8", "{\"ok\":1}");
		}
		if (files.containsKey(path)) {
			return new Reply(200, "image/png", files.get(path));
		}
		if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")) {
			return new Reply(200, "image/png", PNG);
		}
		if (p.endsWith(".apk")) {
			return new Reply(200, "application/vnd.android.package-archive", "PK\u0003\u0004stand-in apk");
		}
		return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path
				+ "</title></head><body><h1>" + path + "</h1></body></html>");
	}
}
