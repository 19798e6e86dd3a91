package com.galtatec.util.getdata;

/**
 * Json数据key常量
 * 
 */
public class JsonKeys {
	/** Code标识 */
	public static final String Key_Code = "Code";
	/** Msg消息标识 */
	public static final String Key_Msg = "Msg";
	/** 对象数据标识 */
	public static final String Key_Info = "Info";

	/** id标识 */
	public static final String Key_Objid = "id";

	/** name标识 */
	public static final String Key_Objname = "name";

	/** ID标识 */
	public static final String Key_ObjId = "Id";

	/** 名称标识 */
	public static final String Key_ObjName = "Name";

}
