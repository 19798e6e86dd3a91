/*
 * matches requires the whole string to match, so twelve digits or a leading space fail, and null
 * gives false.
 */
package com.welratro.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 是否为手机号：1开头的11位数字 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1\\d{10}");
	}
}
