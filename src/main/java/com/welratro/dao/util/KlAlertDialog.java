/*
 * Shows a modal confirm dialog built from an inflated layout with a title, a message, and cancel
 * and confirm buttons. Both constructors run init, which points both buttons at this object's
 * onClick. onClick tells the optional listener which button was pressed and then dismisses the
 * dialog. Back presses and outside touches are disabled, so the dialog stays up until a button is
 * tapped or other code calls dismiss.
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

public class KlAlertDialog extends Dialog implements View.OnClickListener {
    private View dialogView;
    private Context mContext;
    private TextView btnCancel, btnConfirm;
    private TextView textTitle;
    private TextView textContent;
    private OnDialogClickedListener mListener;

    public KlAlertDialog(Context context, String dialogContent) {
        super(context);
        this.init(context, dialogContent);
    }
    public KlAlertDialog(Context context, String dialogContent, OnDialogClickedListener listener) {
        super(context);
        this.init(context, dialogContent);
        // The listener is attached after init, and the one-argument constructor never sets it, so
        // onClick must null-check it before each call.
        setOnDialogClickedListener(listener);
    }

    private void init(Context context, String dialogContent) {
        // The layout is inflated with no parent, so the window size comes from the setLayout call
        // below rather than from the layout root's own parameters.
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        btnCancel = dialogView.findViewById(R.id.btnCancel);
        btnConfirm = dialogView.findViewById(R.id.btnConfirm);
        textTitle = dialogView.findViewById(R.id.textTitle);
        textContent = dialogView.findViewById(R.id.textContent);

        setContentView(dialogView);
        mContext = context;
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        // The width is 85% of the screen width in pixels. For example, 1080 px gives 1080*85/100 =
        // 918 px. Multiplying before dividing keeps the integer result exact. The height wraps the
        // content.
        this.getWindow().setLayout(width*85/100, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.CENTER);
        // A transparent window background lets the inflated layout's own background and shape show
        // instead of the default dialog frame.
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // The message is set last, once textContent has been looked up. Calling setDialogTxt
        // before that lookup would throw.
        setDialogTxt(dialogContent);
    }

    public void setDialogTxt(String msg) {
        textContent.setText(msg);
    }

    /**
     * Only the message text is re-aligned; the title keeps its layout gravity.
     */
    public void setDialogTxtCenter() {
        textContent.setGravity(Gravity.CENTER);
    }

    public void hideBtnCancel() {
        // GONE removes the button from the layout entirely, leaving confirm as the only way to
        // close the dialog.
        btnCancel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // The listener runs before dismiss, so it still sees the dialog as showing.
                if (mListener != null) mListener.onCancelClicked();
                this.dismiss();
                break;
            case R.id.btnConfirm:
                if (mListener != null) mListener.onConfirmClicked();
                this.dismiss();
                break;
            default:
        }
    }
    public void setOnDialogClickedListener(OnDialogClickedListener l) {
        mListener = l;
    }

    public interface OnDialogClickedListener {
        void onCancelClicked();
        void onConfirmClicked();
    }
}
