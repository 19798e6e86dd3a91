/*
 * Shows a privacy consent dialog that cannot be cancelled. Two link spans in the text open
 * SimpleWebActivity with the linked address. Agree notifies the registered listener and closes the
 * dialog. Disagree hides it and shows a PrivacyRetryDialog, created once and reused, which can
 * bring this same dialog back.
 */
package com.welratro.dao.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welratro.R;
import com.welratro.dao.SimpleWebActivity;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    private View dialogView;
    private TextView btnDisagree,btnAgree,privacyTitle,privacyContent;
    private Context mContext;
    /**
     * May stay null; agreeing then only dismisses the dialog.
     */
    private OnDialogClickedListener mListener;
    private PrivacyRetryDialog retryDialog;

    public PrivacyDialog(Context context) {
        super(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy,null);
        btnDisagree = dialogView.findViewById(R.id.privacyDisagree);
        btnAgree = dialogView.findViewById(R.id.privacyAgree);
        privacyTitle = dialogView.findViewById(R.id.privacyTitle);
        privacyContent = dialogView.findViewById(R.id.privacyContent);
        setContentView(dialogView);
        mContext = context;

        // With back and outside taps disabled, the buttons are the only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        int parentWidth = mContext.getResources().getDisplayMetrics().widthPixels;  //获取屏幕宽度
        // Width is 85% of the screen in pixels: a 1080-pixel-wide screen gives 918.
        getWindow().setLayout(parentWidth * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT); //设置控件宽高
        getWindow().setGravity(Gravity.CENTER);  //设置弹窗居中显示
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        btnDisagree.setOnClickListener(this);
        btnAgree.setOnClickListener(this);

        initLayout();
    }


    /**
     * setText must come first, since each append adds to its end. The movement method is what lets
     * the ClickableSpans receive taps.
     */
    private void initLayout() {
        privacyContent.setText("亲爱的用户，感谢您信任并使用「示例应用」。请您仔细阅读并充分理解本");
        privacyContent.append(getLinkText("《隐私政策》","https://cdn.app.example/h5/release/html/login/yinsizhengce.html"));
        privacyContent.append("和");
        privacyContent.append(getLinkText("《用户服务协议》","https://cdn.app.example/h5/release/html/login/fuwuxieyi.html"));
        privacyContent.append("并作出相应选择。\n");
        privacyContent.append("为向您提供交易相关基本功能，我们会收集、使用必要的信息，您有权拒绝提供这些信息，但这将导致您无法使用相关功能或服务。如您同意我们按照本隐私政策处理您的相关信息，请同意并继续使用本软件，我们会努力保护您的信息安全。");
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The span covers the whole text. It is drawn in the blue colour resource with an underline,
     * and a tap opens the web page with the address as the "url" extra.
     */
    private SpannableString getLinkText(String text, final String url) {
        SpannableString spanableInfo = new SpannableString(text);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(mContext, SimpleWebActivity.class);
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.txt_font_blue));
                ds.setUnderlineText(true);
            }
        }, 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanableInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.privacyDisagree:
            {
                // The retry dialog is built once and keeps a reference to this dialog so it can
                // show it again.
                if(retryDialog == null){
                    retryDialog = new PrivacyRetryDialog(mContext,this);
                }
                retryDialog.show();
                this.dismiss();
            }
            break;
            case R.id.privacyAgree:
            {
                if (mListener != null){
                    mListener.onAgreeClicked();
                }
                this.dismiss();
            }
            break;
        }
    }

    public void setOnDialogClickedListener(OnDialogClickedListener listener){
        mListener = listener;
    }

    public interface OnDialogClickedListener{
        void onAgreeClicked();
    }

}
