/*
 * Defines nine generic Intent extra key names, "msg1" through "msg9", so that the sending and
 * receiving screens use the same strings.
 */
package com.welratro.util;

/**  Intent传递的key */
public class ExtraKeys {

	public static final String Key_Msg1 = "msg1";
	public static final String Key_Msg2 = "msg2";
	public static final String Key_Msg3 = "msg3";
	public static final String Key_Msg4 = "msg4";
	public static final String Key_Msg5 = "msg5";
	public static final String Key_Msg6 = "msg6";
	public static final String Key_Msg7 = "msg7";
	public static final String Key_Msg8 = "msg8";
	public static final String Key_Msg9 = "msg9";

}
