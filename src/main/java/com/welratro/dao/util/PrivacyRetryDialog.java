package com.welratro.dao.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welratro.R;

/**
 * Second consent prompt shown after the user declines in PrivacyDialog. It reuses the same view
 * ids with new labels. Its left button ends the whole process, and its right button closes this
 * prompt and shows the original dialog again. Since neither dialog can be cancelled, the user
 * stays in this loop until they agree or exit.
 */
public class PrivacyRetryDialog extends Dialog implements View.OnClickListener {

    private View dialogView;
    private TextView btnDisagree,btnAgree,privacyTitle,privacyContent;
    private Context mContext;
    private PrivacyDialog parentDialog;

    public PrivacyRetryDialog(Context context, PrivacyDialog dialog) {
        super(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_retry,null);
        btnDisagree = dialogView.findViewById(R.id.privacyDisagree);
        btnAgree = dialogView.findViewById(R.id.privacyAgree);
        privacyTitle = dialogView.findViewById(R.id.privacyTitle);
        privacyContent = dialogView.findViewById(R.id.privacyContent);
        setContentView(dialogView);
        mContext = context;
        // Kept so the "view again" button can show the original dialog again.
        parentDialog = dialog;

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        int parentWidth = mContext.getResources().getDisplayMetrics().widthPixels;  //获取屏幕宽度
        getWindow().setLayout(parentWidth * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT); //设置控件宽高
        getWindow().setGravity(Gravity.CENTER);  //设置弹窗居中显示
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        btnDisagree.setOnClickListener(this);
        btnAgree.setOnClickListener(this);

        initLayout();
    }


    private void initLayout() {
        // The layout's disagree button becomes the exit action and its agree button becomes the
        // view-again action.
        btnDisagree.setText("退出应用");
        btnAgree.setText("再次查看");

        privacyTitle.setText("亲，要不要再想想？");
        privacyContent.setText("若您不同意本《隐私政策》和《用户服务协议》，很遗憾我们将无法为您提供服务。");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.privacyDisagree:
            {
                // Ends the process immediately, with no further callbacks.
                System.exit(0);
            }
            break;
            case R.id.privacyAgree:
            {
                // This dialog closes before the parent shows, so only one dialog is visible at a
                // time.
                this.dismiss();
                parentDialog.show();
            }
            break;
        }
    }
}
