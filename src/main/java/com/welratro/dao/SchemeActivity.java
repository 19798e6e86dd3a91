/*
 * Turns an incoming link, or an explicit intent, into a launch of the right screen. A link with
 * scheme "kuailaiapp" is split into container and key by analyzePath, and its query becomes
 * params. Any other intent supplies these as the extras "container", "path" and "params".
 * gotoActivity then sends "tab0" to "tab4" to TabActivity with a tab index. It opens "page", and
 * any container it does not recognise, as a web page under the web root, through MainActivity or
 * WelcomeActivity. Each launch carries "from" set to OPEN_FROM_SCHEME.
 */
package com.welratro.dao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.List;

public class SchemeActivity extends BaseActivity {
    public static final String tabFlag = "tab";
    public static final String pageFlag = "page";
    public static final String loginFlag = "login";
    public static final String webFlag = "web";

    /**
     * MainActivity compares its "from" extra with this value to decide how the back key behaves.
     */
    public static final Integer OPEN_FROM_SCHEME = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Constants.wechat_api == null) {
            Constants.wechat_api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID);
            Constants.wechat_api.registerApp(Constants.WECHAT_APP_ID);
        }
        Intent intent = getIntent();
        String container = null;
        String key = null;
        String params = null;
        if (TextUtils.equals(intent.getScheme(), "kuailaiapp")) {
            Uri datauri = intent.getData();
            // A link without path segments names no container, so nothing is launched.
            if (datauri == null || datauri.getPathSegments().isEmpty()) {
                return;
            }
            List<String> paths = datauri.getPathSegments();
            String[] paramArray = analyzePath(paths);
            container = paramArray[0];
            key = paramArray[1];
            params = datauri.getQuery();
        } else {
            container = intent.getStringExtra("container");
            key = intent.getStringExtra("path");
            params = intent.getStringExtra("params");
        }

        gotoActivity(container, key, params);

    }

    /**
     * A container's position in this array becomes the "tabIndex" extra, so "tab2" selects index
     * 2.
     */
    static final String[] tabsFlag = new String[]{"tab0", "tab1", "tab2", "tab3", "tab4"};

    /**
     * For the segments page, goods and list, the result is container "page" and key "goods/list".
     * A single segment gives an empty key.
     */
    public String[] analyzePath(List<String> paths) {
        String container = paths.get(0);
        if (container.startsWith("/")) {
            container = container.substring(1);
        }
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < paths.size(); i++) {
            if (i == 0) {
                continue;
            }
            if (key.length() > 0) {
                key.append("/");
            }
            key.append(paths.get(i));
        }
        return new String[]{container, key.toString()};
    }

    public void gotoActivity(String container, String key, String params) {
        Intent startIntent;
        if (TextUtils.equals(container, SchemeActivity.pageFlag)) {
            startIntent = new Intent();
            // The address is the web root, then key, then "?" and the query. For a root "R/", key
            // "goods/list" and query "id=3", it gives "R/goods/list?id=3".
            startIntent.putExtra("url", Constants.getUrlMain() + key + "?" + params);
            startIntent.putExtra("referer", "");
            startIntent.putExtra("path", key);
            startIntent.putExtra("params", params);
            startIntent.putExtra("from", OPEN_FROM_SCHEME);
            // setFlags replaces any earlier flags, so the WelcomeActivity branch ends up with only
            // CLEAR_TOP, not NEW_TASK.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isLaunchedActivity(this, MainActivity.class)) {
                startIntent.setClass(this, MainActivity.class);
            } else {
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Tells WelcomeActivity which kind of route this intent carries.
                startIntent.putExtra("container", SchemeActivity.pageFlag);
                startIntent.setClass(this, WelcomeActivity.class);
            }
            startActivity(startIntent);
            return;
        }
        // indexOf returns -1 for a null or unknown container, which then falls through to the
        // checks below.
        int tabIndex = Arrays.asList(tabsFlag).indexOf(container);
        if (tabIndex > -1) {
            startIntent = new Intent();
            startIntent.putExtra("tabIndex", tabIndex);
            startIntent.putExtra("path", key);
            startIntent.putExtra("params", params);
            startIntent.putExtra("from", OPEN_FROM_SCHEME);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (isLaunchedActivity(this, TabActivity.class)) {
                startIntent.setClass(this, TabActivity.class);
            } else {
                startIntent.putExtra("container", SchemeActivity.tabFlag);
                startIntent.setClass(this, WelcomeActivity.class);
            }
            startActivity(startIntent);
            return;
        }

        if (TextUtils.equals(container, SchemeActivity.loginFlag)) {

            return;
        }

        if (TextUtils.equals(container, SchemeActivity.webFlag)) {

            return;
        }
        // Unrecognised containers, including null, open as pages the same way "page" does, except
        // that the key goes in the "page" extra rather than "path".
        startIntent = new Intent();
        startIntent.putExtra("url", Constants.getUrlMain() + key + "?" + params);
        startIntent.putExtra("referer", "");
        startIntent.putExtra("page", key);
        startIntent.putExtra("params", params);
        startIntent.putExtra("from", OPEN_FROM_SCHEME);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isLaunchedActivity(this, MainActivity.class)) {
            startIntent.setClass(this, MainActivity.class);
        } else {
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.putExtra("container", SchemeActivity.pageFlag);
            startIntent.setClass(this, WelcomeActivity.class);
        }
        startActivity(startIntent);

    }

    public boolean isLaunchedActivity(Context context, Class<?> clazz) {
        return false;
    }

}
