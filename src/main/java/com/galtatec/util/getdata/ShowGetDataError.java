/*
 * Checks server JSON replies of the form {Code, Msg, Info} and shows a toast when a reply cannot
 * be used. isOK only requires Code to be present; isOkAndCodeIsNot1 builds on it and, when Code is
 * "1", shows the server's Msg.
 */
package com.galtatec.util.getdata;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.toast.ToastUtil;

import com.welratro.R;

/**
 * 检查返回数据 {Code, Msg, Info}：Code为1表示失败或无数据
 */
public class ShowGetDataError {

	/**
	 * 返回的数据能否解析（含Code），否则提示服务器错误
	 */
	public static boolean isOK(Context context, String json) {
		if (JsonParseHelper.getJsonMap(json).containsKey(JsonKeys.Key_Code)) {
			return true;
		}
		ToastUtil.initToast(context).showToast(R.string.msg_server_error);
		return false;
	}

	/**
	 * 数据能解析且Code不为1，Code为1时提示Msg
	 */
	public static boolean isOkAndCodeIsNot1(Context context, String json) {
		if (!isOK(context, json)) {
			return false;
		}
		if (isCodeIsNot1(context, json)) {
			return true;
		}
		// The JSON is parsed again here; each helper parses the reply on its own.
		ToastUtil.initToast(context).showToast(JsonParseHelper.getJsonMap(json).getStringNoNull(JsonKeys.Key_Msg));
		return false;
	}

	/**
	 * 数据能解析且Code不为1（不提示）
	 */
	public static boolean isCodeIsNot1(Context context, String json) {
		JsonMap<String, Object> map = JsonParseHelper.getJsonMap(json);
		// Code is compared as text, and a missing Code returns false before the comparison, with
		// no toast.
		return map.containsKey(JsonKeys.Key_Code) && !"1".equals(map.getStringNoNull(JsonKeys.Key_Code));
	}

	/**
	 * 提示网络错误
	 */
	public static void showNetError(Context context) {
		ToastUtil.initToast(context).showToast(R.string.msg_net_not_connected);
	}
}
