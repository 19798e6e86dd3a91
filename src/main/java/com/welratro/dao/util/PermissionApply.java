/*
 * Runs a callback once a set of runtime permissions is held, asking for them when needed. Both
 * entry points first test every permission with selfPermissionGranted and run the callback
 * directly if all are held. Otherwise, applyWithDialog shows a PermissionDialog and asks the
 * system only after the user agrees. applyWithTips instead shows an in-layout tip text and asks at
 * once. The request itself goes through PermissionXUtil, which takes a FragmentActivity.
 */
package com.welratro.dao.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.m7.imkfsdk.utils.permission.PermissionXUtil;
import com.m7.imkfsdk.utils.permission.callback.OnRequestCallback;

public class PermissionApply {

    /**
     * The callback receives the Activity that was passed in as its context.
     */
    public interface applyCallback {
        public void onSuccess(Context context);
    }

    /**
     * Below API 23 permissions are granted at install, so the callback runs at once. activity must
     * be a FragmentActivity or the cast below throws.
     */
    public static void applyWithDialog(final Activity activity, String content, final applyCallback callback, String... permissionArray) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean granted = true;
            // Any single missing permission sends the whole array to the request. An empty array
            // counts as granted.
            for(int i = 0; i < permissionArray.length; i++){
                if(!selfPermissionGranted(activity, permissionArray[i])) {
                    granted = false;
                }
            }
            if (granted) {
                try {
                    // Exceptions thrown by the callback are caught and printed here. applyWithTips
                    // does not catch them, so there they propagate to the caller.
                    callback.onSuccess(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new PermissionDialog(activity, content, new PermissionDialog.OnDialogClickedListener() {
                    @Override
                    public void onAgreeClicked() {
                        // Only requestSuccess runs the callback; requestResult is ignored in this
                        // path.
                        PermissionXUtil.checkPermission((FragmentActivity) activity, new OnRequestCallback() {
                            @Override
                            public void requestSuccess() {
                                try {
                                    callback.onSuccess(activity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void requestResult() {}
                        }, permissionArray); //你的权限申请
                    }
                    @Override
                    public void onDenyClicked() {
                        // Disagreeing only shows a long toast saying authorization was refused.
                        // The callback never runs and no system request is made.
                        Toast.makeText(activity, "您已拒绝授权", Toast.LENGTH_LONG).show();
                    }
                }).show();
            }
        } else {
            try {
                callback.onSuccess(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * There is no API-level check here, but selfPermissionGranted returns true below API 23, so on
     * those devices the callback runs at once. The activity must be a FragmentActivity for the
     * cast below.
     */
    public static void applyWithTips(final Activity activity, final TextView tips, String content, final applyCallback callback, String... permissionArray) {
        boolean granted = true;
        for(int i = 0; i < permissionArray.length; i++){
            if(!selfPermissionGranted(activity, permissionArray[i])) {
                granted = false;
            }
        }
        if (granted) {
            callback.onSuccess(activity);
        } else {
            // bringToFront draws the tip above its siblings so it stays visible while the system
            // prompt is pending.
            tips.bringToFront();
            tips.setVisibility(View.VISIBLE);
            tips.setText(content);
            PermissionXUtil.checkPermission((FragmentActivity) activity, new OnRequestCallback() {
                @Override
                public void requestSuccess() {
                    callback.onSuccess(activity);
                }
                @Override
                public void requestResult() {
                    // The tip is hidden in requestResult, not in requestSuccess.
                    tips.setVisibility(View.GONE);
                }
            }, permissionArray); //你的权限申请
        }
    }

    /**
     * Returns true below API 23. Apps targeting 23 or later use ContextCompat. Apps targeting
     * older versions use PermissionChecker, which also takes app-op state into account.
     */
    public static boolean selfPermissionGranted(Context context, String permission) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                result = ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        return result;
    }

}
