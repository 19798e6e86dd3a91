// Stand-in for the aym utility library (not served by any registry): writes a map or a list of maps
// as JSON text (org.json); numbers stay numbers, strings are quoted.
package aym.util.json;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonMapOrListJsonMap2JsonUtil<K, V> {

	public String map2Json(Map<K, V> map) {
		return write(map);
	}

	public String listJsonMap2Json(List<? extends Map<K, V>> list) {
		return write(list);
	}

	private static String write(Object v) {
		JSONStringer s = new JSONStringer();
		try {
			write(s, v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return s.toString();
	}

	private static void write(JSONStringer s, Object v) throws JSONException {
		if (v instanceof Map) {
			s.object();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				s.key(String.valueOf(e.getKey()));
				write(s, e.getValue());
			}
			s.endObject();
		} else if (v instanceof Collection) {
			s.array();
			for (Object o : (Collection<?>) v) {
				write(s, o);
			}
			s.endArray();
		} else {
			s.value(v == null ? JSONObject.NULL : v);
		}
	}
}
