/*
 * Shows messages through one Toast shared by all ToastUtil instances, so each new message replaces
 * the current text instead of queuing another toast.
 */
package com.welratro.dao.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private Context mContext;
    private static Toast mToast;
    public ToastUtil(Context context) {
        mContext = context;
    }

    public void showToast(String info) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, info, Toast.LENGTH_SHORT);
        }
        mToast.setText(info);
        mToast.show();
    }

    /**
     * The duration and context apply only when the shared Toast is first created; later calls keep
     * them.
     */
    public void showToast(String info, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, info, duration);
        }
        mToast.setText(info);
        mToast.show();
    }

}
