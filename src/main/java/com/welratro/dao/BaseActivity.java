/*
 * Base FragmentActivity that sets up tool, theme, toast and log helpers in onCreate. It also
 * offers shared helpers: a navigation-bar check, opening this app's settings page, a prompt dialog
 * builder, a device id and reading a stream into text. someToolUtil is null until onCreate has
 * run, so getUuid must not be called before then.
 */
package com.welratro.dao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.welratro.dao.util.LogUtil;
import com.welratro.dao.util.SomeToolUtil;
import com.welratro.dao.util.ThemeUtil;
import com.welratro.dao.util.ToastUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class BaseActivity extends FragmentActivity {

    protected SomeToolUtil someToolUtil;
    protected ThemeUtil themeUtil;
    protected ToastUtil toastUtil;
    protected LogUtil logUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        someToolUtil = SomeToolUtil.getSomeToolUtil(this);
        themeUtil = ThemeUtil.getThemeUtil(this);
        toastUtil = new ToastUtil(this);
        logUtil = new LogUtil();
    }

    /**
     * 是否有虚拟导航栏
     */
    public boolean hasNavBar() {
        // Looks up the platform's config_showNavigationBar resource by name; if it is not found,
        // id is 0 and the method reports no navigation bar.
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && getResources().getBoolean(id);
    }

    /**
     * 打开应用详情设置页，由用户手动授权
     */
    public void getPermission() {
        Intent it = new Intent();
        it.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI points the settings screen at this app's own details page.
        it.setData(Uri.parse("package:" + getPackageName()));
        // Required when the intent may start outside an existing task.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    /**
     * 提示框：取消按钮关闭对话框，确定按钮由调用者添加
     */
    public AlertDialog.Builder getDialogBuilder(String btn, String sender) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(sender);
        dialog.setNegativeButton(btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 设备唯一标识：第一次生成随机UUID，之后沿用someToolUtil中保存的值
     */
    public String getUuid() {
        String uuid = someToolUtil.getUUID();
        // A null or empty stored value falls back to a fresh random UUID.
        return TextUtils.isEmpty(uuid) ? UUID.randomUUID().toString() : uuid;
    }

    /**
     * 从输入流中获取字符串
     */
    public String getStrFromInputSteam(InputStream inputStream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder buffer = new StringBuilder();
            String str;
            // readLine drops line breaks, so lines are joined with nothing between them, e.g. a,
            // newline, b becomes ab.
            while ((str = reader.readLine()) != null) {
                buffer.append(str);
            }
            return buffer.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
