// Stand-in for the aym utility library (not served by any registry): a JSON object row as a HashMap,
// with typed getters that accept numbers or numeric strings.
package aym.util.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonMap<K, V> extends HashMap<K, V> {

	public JsonMap() {
		super();
	}

	/** The value as text, or null when missing or JSON null. Whole doubles print without ".0". */
	public String getString(String key) {
		Object v = get(key);
		if (v == null || v == JSONObject.NULL) {
			return null;
		}
		if ((v instanceof Double || v instanceof Float) && ((Number) v).doubleValue() == Math.rint(((Number) v).doubleValue())
				&& !Double.isInfinite(((Number) v).doubleValue())) {
			return Long.toString(((Number) v).longValue());
		}
		return String.valueOf(v);
	}

	/** Like getString, but "" instead of null. */
	public String getStringNoNull(String key) {
		String s = getString(key);
		return s == null ? "" : s;
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int def) {
		Object v = get(key);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		String s = getString(key);
		if (s != null) {
			try {
				return Integer.parseInt(s.trim());
			} catch (NumberFormatException e) {
				try {
					return (int) Double.parseDouble(s.trim());
				} catch (NumberFormatException e2) {
				}
			}
		}
		return def;
	}

	public double getDouble(String key) {
		return getDouble(key, 0);
	}

	public double getDouble(String key, double def) {
		Object v = get(key);
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		String s = getString(key);
		if (s != null) {
			try {
				return Double.parseDouble(s.trim());
			} catch (NumberFormatException e) {
			}
		}
		return def;
	}

	public float getFloat(String key) {
		return (float) getDouble(key, 0);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		Object v = get(key);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			return ((Number) v).intValue() != 0;
		}
		String s = getString(key);
		if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
			return true;
		}
		if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
			return false;
		}
		return def;
	}

	/** The nested array of objects under key; an empty list when missing. */
	@SuppressWarnings("unchecked")
	public List<JsonMap<String, Object>> getList_JsonMap(String key) {
		Object v = get(key);
		if (v instanceof String) {
			return JsonParseHelper.getList_JsonMap((String) v);
		}
		List<JsonMap<String, Object>> list = new ArrayList<JsonMap<String, Object>>();
		if (v instanceof List) {
			for (Object o : (List<Object>) v) {
				if (o instanceof Map) {
					list.add(JsonParseHelper.toJsonMap((Map<String, Object>) o));
				}
			}
		}
		return list;
	}

	/** The nested object under key; an empty map when missing. */
	@SuppressWarnings("unchecked")
	public JsonMap<String, Object> getJsonMap(String key) {
		Object v = get(key);
		if (v instanceof String) {
			return JsonParseHelper.getJsonMap((String) v);
		}
		if (v instanceof Map) {
			return JsonParseHelper.toJsonMap((Map<String, Object>) v);
		}
		return new JsonMap<String, Object>();
	}
}
