package com.alipay.sdk.pay.demo;

/**
 * 支付宝商户参数（占位值）
 */
public class Keys {
    /** 合作身份者id */
    public static final String DEFAULT_PARTNER = "YOUR_ALIPAY_PARTNER";
    /** 收款支付宝账号 */
    public static final String DEFAULT_SELLER = "YOUR_ALIPAY_SELLER";
    /** 商户私钥（PKCS8） */
    public static final String PRIVATE = "YOUR_ALIPAY_PRIVATE_KEY";
    /** 服务器异步通知地址 */
    public static final String URL = "YOUR_ALIPAY_NOTIFY_URL";
}
