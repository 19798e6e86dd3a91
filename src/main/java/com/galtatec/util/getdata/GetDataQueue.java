/*
 * Adapts the library's GetServicesDataQueue to this service. Both constructors pass
 * GetDataConfing.ip as the address with the get flag set to false. getInfo unwraps replies wrapped
 * in XML, and setParamsNoJson turns an object map into string parameters.
 */
package com.galtatec.util.getdata;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 配置GetDataQueue
 * 
 */
public class GetDataQueue extends GetServicesDataQueue {
	// 构造函数
	public GetDataQueue() {
		super();
		super.setIp(GetDataConfing.ip);
		super.setGet(false);
	}
	
	// 构造函数
	public GetDataQueue(int what, Object tag, String actionName,
			Map<String, String> params,
			GetServicesDataUtil.IGetServicesDataCallBack callBack) {
		
		super(what, tag, false, GetDataConfing.ip, actionName, params, callBack);
	}

	public static final String Params_key = "Params_key";

	@Override
	public String getInfo() {
		String json = super.getInfo();
		if (null != json) {
			// For example, '<?xml ...?><string xmlns=...>{"a":1}</string>' first loses the
			// declaration, then the opening tag, then the closing tag, leaving '{"a":1}'. Replies
			// not starting with '<?xml' are returned unchanged.
			if (json.startsWith("<?xml")) {
				// 去头部标签
				json = json.substring(json.indexOf(">") + 1).trim();

				// 去头部标签
				if (json.startsWith("<string")) {
					json = json.substring(json.indexOf(">") + 1).trim();
					// 去尾部标签
					if (json.endsWith("</string>")) {
						json = json.substring(0, json.length()
								- ("</string>").length());
					}
				}
			}
		}
		return json;
	}

	/**
	 * 设置参数：Params_key为空串或"null"时按原样传参，否则以Params_key的值为键，其余参数转为Json作为值
	 * 
	 * @param params2
	 *            参数集合
	 */
	public void setParamsNoJson(Map<String, Object> params2) {
		String key = (String) params2.get(Params_key);
		Map<String, String> params = new HashMap<String, String>();

		// An absent Params_key gives null, which takes the JSON branch. In this branch every
		// value, including Params_key's own, must be a String or the cast throws.
		if ("".equals(key) || "null".equals(key)) {
			Set<String> keys = params2.keySet();
			for (String k : keys) {
				params.put(k, (String) params2.get(k));
			}
		} else {

			Map<String, Object> paramObject = new HashMap<String, Object>();

			for (String k : params2.keySet()) {
				paramObject.put(k, params2.get(k));
			}

			// Removed from the copy, so the caller's map keeps it and the JSON leaves it out. For
			// example, {Params_key=StrText, id=5} sends a single parameter, StrText, holding the
			// JSON of {id=5}.
			paramObject.remove(Params_key);
			params.put(key,
					new JsonMapOrListJsonMap2JsonUtil<String, Object>()
							.map2Json(paramObject));

		}

		super.setParams(params);
	}

	@Override
	public void setParams(Map<String, String> params) {
		super.setParams(params);
	}

}
