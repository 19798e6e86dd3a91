/*
 * Shows a non-cancelable permission explanation dialog with agree and disagree buttons, sized and
 * styled the same way as KlAlertDialog but inflated from dialog_permission. init points both
 * buttons at onClick, which reports the choice to the optional listener and then dismisses.
 * PermissionApply.applyWithDialog uses it to gate the system permission request.
 */
package com.welratro.dao.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratro.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    private View dialogView;
    private Context mContext;
    private TextView btnDisagree, btnAgree;
    private TextView permissionTitle;
    private TextView permissionContent;
    private OnDialogClickedListener mListener;

    public PermissionDialog(Context context, String dialogContent) {
        super(context);
        this.init(context, dialogContent);
    }
    public PermissionDialog(Context context, String dialogContent, OnDialogClickedListener listener) {
        super(context);
        this.init(context, dialogContent);
        // The listener is set after init, and the two-argument constructor leaves it null, so
        // onClick checks for null before each call.
        setOnDialogClickedListener(listener);
    }

    private void init(Context context, String dialogContent) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);
        btnDisagree = dialogView.findViewById(R.id.permissionDisagree);
        btnAgree = dialogView.findViewById(R.id.permissionAgree);
        permissionTitle = dialogView.findViewById(R.id.permissionTitle);
        permissionContent = dialogView.findViewById(R.id.permissionContent);

        setContentView(dialogView);
        mContext = context;
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        // The width is 85% of the screen width. For example, 720 px gives 720*85/100 = 612 px. The
        // height wraps the content.
        this.getWindow().setLayout(width*85/100, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        btnDisagree.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        // Only the message text is filled in; permissionTitle keeps whatever the layout defines.
        setDialogTxt(dialogContent);
    }

    public void setDialogTxt(String msg) {
        permissionContent.setText(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.permissionDisagree:
                // The listener runs before dismiss, so it can still use the dialog's window or
                // context.
                if (mListener != null) mListener.onDenyClicked();
                this.dismiss();
                break;
            case R.id.permissionAgree:
                // In applyWithDialog, the system permission request starts from this callback
                // while the dialog is being dismissed.
                if (mListener != null) mListener.onAgreeClicked();
                this.dismiss();
                break;
            default:
        }
    }
    public void setOnDialogClickedListener(OnDialogClickedListener l) {
        mListener = l;
    }

    public interface OnDialogClickedListener {
        void onDenyClicked();
        void onAgreeClicked();
    }
}
