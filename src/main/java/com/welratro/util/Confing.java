/*
 * Holds app-wide settings in static fields: payment and WeChat values, file paths, page size, code
 * lifetime, and the SharedPreferences file and key names for the vendor's profile. The paths are
 * built once when the class loads, from the external storage root plus "Takeorder". For example, a
 * root of /storage/emulated/0 gives /storage/emulated/0/Takeorder/ and
 * /storage/emulated/0/Takeorder/imgCache/. Each getter reads one string from the "sp_userinfo"
 * file. It returns "" when the key is missing and null when the context is null.
 */
package com.welratro.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 全局变量
 */
public class Confing {

	/** 支付宝支付回调URL地址 */
	public static String PayNotifyUrl;
	/** 支付宝支付PartnerID */
	public static String PayPartnerID;
	/** 支付宝支付收款账号 */
	public static String PaySellerNo;
	/** 支付宝支付的私钥 签名使用 */
	public static String PayPrivateKey;
	
	/** 支付宝公钥 */
	public static String RSA_ALIPAY_PUBLIC = "";
	
	/** 主目录 */
	public static final String productPath = Environment
			.getExternalStorageDirectory().getPath() + File.separator
			+ "Takeorder" + File.separator;
	/** 图片缓存目录 */
	public static final String imgCache = productPath + "imgCache"
			+ File.separator;

	/** 保存浏览记录 */
	public static final String txtBrowse = productPath + "Browse.txt";
	/** 保存搜索记录 */
	public static final String txtSearch = productPath + "Search.txt";
	
	
	/** 分页加载大小 */
	public static int PageSize;
	/** 验证码有效时间 */
	public static int ValidationCodeEffectionTime;

	/**
	 * 微信APPID
	 */
	public static String WX_APP_ID = "YOUR_WX_APP_ID";
	

	/** SharedPreferences文件名 */
	public final static String SP_SaveUserInfo = "sp_userinfo";
	/** 保存供应商名称 */
	public final static String SP_SaveUserInfo_Name = "name";
	/** 保存供应商id */
	public final static String SP_SaveUserInfo_id = "id";
	/** 保存供应商手机号码 */
	public final static String SP_SaveUserInfo_Phone = "phone";
	/** 保存供应商在商城的用户名 */
	public final static String SP_SaveUserInfo_ShopName = "shopName";
	/** 保存供应商当前的状态 */
	public final static String SP_SaveUserInfo_Status = "status";
	/** 保存供应商支付宝账号 */
	public final static String SP_SavaUserAlipaycAcount = "alipay";
	/** 保存供应商绑定的银行 */
	public final static String SP_SavaUserBankName = "bankname";
	/** 保存供应商绑定的账号 */
	public final static String SP_SavaUserBankAcount = "banknum";
	/** 保存供应商绑定的账号 对应的姓名*/
	public final static String SP_SaveBankUserName = "username";
	/**
	 * Returns the value stored under "status".
	 */
	public static String getAccountStatus(Context mContext){
		if (mContext == null) {
			return null;
		}
		// MODE_MULTI_PROCESS makes Android check the file for changes on each access, so values
		// written by another process of the app can be seen.
		return mContext.getSharedPreferences(
				SP_SaveUserInfo, Context.MODE_MULTI_PROCESS)
				.getString(SP_SaveUserInfo_Status,
						"");
	}
	
	/**
	 * Returns the vendor name stored under "name".
	 */
	public static String getUserName(Context mContext){
		if (mContext == null) {
			return null;
		}
		return mContext.getSharedPreferences(
				Confing.SP_SaveUserInfo, Context.MODE_MULTI_PROCESS)
				.getString(
						Confing.SP_SaveUserInfo_Name, "");
	}
	
	/**
	 * Returns the shop user name stored under "shopName".
	 */
	public static String getShopName(Context mContext){
		if (mContext == null) {
			return null;
		}
		return mContext.getSharedPreferences(
				Confing.SP_SaveUserInfo, Context.MODE_MULTI_PROCESS)
				.getString(
						Confing.SP_SaveUserInfo_ShopName, "");
	}
	
	/**
	 * Returns the vendor id stored under "id". It is kept as a string, not a number.
	 */
	public static String getUserVendorId(Context mContext){
		if (mContext == null) {
			return null;
		}
		return mContext.getSharedPreferences(
				Confing.SP_SaveUserInfo, Context.MODE_MULTI_PROCESS)
				.getString(
						Confing.SP_SaveUserInfo_id, "");
	}
	
	/**
	 * Returns the Alipay account stored under "alipay".
	 */
	public static String getUserAlipayAcount(Context mContext){
		if (mContext == null) {
			return null;
		}
		return mContext.getSharedPreferences(
				Confing.SP_SaveUserInfo, Context.MODE_MULTI_PROCESS)
				.getString(
						Confing.SP_SavaUserAlipaycAcount, "");
	}
	
	/**
	 * Returns the bank account number stored under "banknum".
	 */
	public static String getUserBankAcount(Context mContext){
		if (mContext == null) {
			return null;
		}
		return mContext.getSharedPreferences(
				Confing.SP_SaveUserInfo, Context.MODE_MULTI_PROCESS)
				.getString(
						Confing.SP_SavaUserBankAcount, "");
	}
	
	/**
	 * Returns the bank name stored under "bankname".
	 */
	public static String getUserBankName(Context mContext){
		if (mContext == null) {
			return null;
		}
		return mContext.getSharedPreferences(
				Confing.SP_SaveUserInfo, Context.MODE_MULTI_PROCESS)
				.getString(
						Confing.SP_SavaUserBankName, "");
	}
	
	/**
	 * Returns the account holder's name stored under "username".
	 */
	public static String getBankUserName(Context mContext){
		if (mContext == null) {
			return null;
		}
		return mContext.getSharedPreferences(
				Confing.SP_SaveUserInfo, Context.MODE_MULTI_PROCESS)
				.getString(
						Confing.SP_SaveBankUserName, "");
	}

}
