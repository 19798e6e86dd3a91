/*
 * Parses a raw payment result string into its resultStatus and result values by finding each key={
 * marker and cutting the text up to the next }; or, failing that, the last closing brace. Empty
 * input leaves both fields null.
 */
package com.alipay.sdk.pay.demo;

import android.text.TextUtils;

/**
 * 解析支付结果 resultStatus={...};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    private String getValue(String content, String key) {
        int start = content.indexOf(key + "={");
        if (start < 0) {
            return null;
        }
        // Skips the key plus the two characters ={, so for result={abc} start moves from the r to
        // the a.
        start += key.length() + 2;
        int end = content.indexOf("};", start);
        return content.substring(start, end < 0 ? content.lastIndexOf("}") : end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
