// Stand-in for the aym utility library (not served by any registry): parses JSON text (org.json)
// into JsonMap rows and lists. Bad input gives an empty result, never null.
package aym.util.json;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParseHelper {

	/** The array of objects under key in a JSON object. */
	public static List<JsonMap<String, Object>> getJsonMap_List_JsonMap(String json, String key) {
		return getJsonMap(json).getList_JsonMap(key);
	}

	/** A top-level JSON object. */
	public static JsonMap<String, Object> getJsonMap(String json) {
		Object v = parse(json);
		return v instanceof JsonMap ? castMap(v) : new JsonMap<String, Object>();
	}

	public static Map<String, Object> getMap(String json) {
		return getJsonMap(json);
	}

	public static List<Map<String, Object>> getMap_List(String json, String key) {
		return new ArrayList<Map<String, Object>>(getJsonMap_List_JsonMap(json, key));
	}

	/** A top-level JSON array of objects. */
	public static List<JsonMap<String, Object>> getList_JsonMap(String jsonArray) {
		JsonMap<String, Object> holder = new JsonMap<String, Object>();
		Object v = parse(jsonArray);
		if (v instanceof List) {
			holder.put("", v);
		}
		return holder.getList_JsonMap("");
	}

	/** The value at a key path (each key one level deeper), as text; "" when missing. */
	public static String getAttribute(String json, String... keys) {
		Object v = parse(json);
		for (String k : keys) {
			if (!(v instanceof Map)) {
				return "";
			}
			v = ((Map<?, ?>) v).get(k);
		}
		JsonMap<String, Object> holder = new JsonMap<String, Object>();
		holder.put("", v);
		return holder.getStringNoNull("");
	}

	/** Parses JSON text to JsonMap / List / String / Number / Boolean / null; null for bad text. */
	private static Object parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			return convert(new NumberKeepingTokener(json.trim()).nextValue());
		} catch (JSONException e) {
			return null;
		}
	}

	private static Object convert(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			JsonMap<String, Object> m = new JsonMap<String, Object>();
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				m.put(k, convert(o.get(k)));
			}
			return m;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++) {
				l.add(convert(a.get(i)));
			}
			return l;
		}
		return v == JSONObject.NULL ? null : v;
	}

	static JsonMap<String, Object> toJsonMap(Map<String, Object> m) {
		if (m instanceof JsonMap) {
			return castMap(m);
		}
		JsonMap<String, Object> j = new JsonMap<String, Object>();
		j.putAll(m);
		return j;
	}

	@SuppressWarnings("unchecked")
	private static JsonMap<String, Object> castMap(Object o) {
		return (JsonMap<String, Object>) o;
	}

	/** Keeps a fraction as the text wrote it (12.50 stays 12.50); whole numbers become Integer or Long. */
	private static class NumberKeepingTokener extends JSONTokener {
		NumberKeepingTokener(String in) {
			super(in);
		}

		@Override
		public Object nextValue() throws JSONException {
			char c = nextClean();
			back();
			if (c == '-' || (c >= '0' && c <= '9')) {
				String literal = nextTo("{}[]/\\:,=;# \t\f\r\n");
				BigDecimal d;
				try {
					d = new BigDecimal(literal);
				} catch (NumberFormatException e) {
					return literal;
				}
				try {
					// a whole number (5, 5.0) becomes an Integer or a Long
					long l = d.longValueExact();
					if (l == (int) l) {
						return (int) l;
					}
					return l;
				} catch (ArithmeticException e) {
					return d;
				}
			}
			return super.nextValue();
		}
	}
}
