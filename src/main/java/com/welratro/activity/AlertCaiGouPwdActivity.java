/*
 * Lets a vendor change the purchase password. alert checks the three fields and asks for
 * confirmation, then getData_alert posts the old and new passwords on a background thread. The
 * reply comes back to handler1 on the main thread. It always dismisses the loading toast first,
 * then shows an error toast, or on success shows the server's Msg and closes the screen. The
 * worker reads the passwords from the oldpwd and newpwd2 fields that alert sets.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.ShowGetDataError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AlertCaiGouPwdActivity extends AymActivity {
    @ViewInject(click = "alert", id = R.id.a_c_p_a_btn_ok)
    private Button btn_ok;
    @ViewInject(id = R.id.a_c_p_a_cb_set)
    private CheckBox cb_set;
    @ViewInject(id = R.id.a_c_p_a_et_oldpwd)
    private EditText ed_pwd1;
    @ViewInject(id = R.id.a_c_p_a_et_newpwd)
    private EditText ed_pwd2;
    @ViewInject(id = R.id.a_c_p_a_et_newpwd2)
    private EditText ed_pwd3;
    private String newpwd1;
    private String newpwd2;
    private String oldpwd;

    @SuppressLint({"HandlerLeak"})
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the switch so the loading toast closes on every outcome, including
            // unknown message codes.
            loadingToast.dismiss();
            switch (msg.what) {
                case R.id.msgResultSuccess:
                    resultSuccess(msg);
                    return;
                case R.id.msgResultFailure:
                    toast.showToast(getString(R.string.msg_load_data_failure));
                    return;
                case R.id.msgServerError:
                    toast.showToast(getString(R.string.msg_server_error));
                    return;
                case R.id.msgTimeOut:
                    toast.showToast(getString(R.string.msg_timeout));
                    return;
                case R.id.msgNetNotConnected:
                    toast.showToast(getString(R.string.msg_net_not_connected));
                    return;
                default:
                    return;
            }
        }

        // The server's Msg is shown and the screen closed only when
        // ShowGetDataError.isOkAndCodeIsNot1 accepts the reply; otherwise the screen stays open.
        private void resultSuccess(Message msg) {
            String mString = msg.obj.toString();
            if (ShowGetDataError.isOkAndCodeIsNot1(AlertCaiGouPwdActivity.this, mString)) {
                toast.showToast(JsonParseHelper.getJsonMap(mString).getString("Msg"));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_caigou_pwd);
        initActivityTitle("修改采购密码", true);
        // DialerKeyListener limits typing in all three fields to phone-dialer characters.
        this.ed_pwd1.setKeyListener(DialerKeyListener.getInstance());
        this.ed_pwd2.setKeyListener(DialerKeyListener.getInstance());
        this.ed_pwd3.setKeyListener(DialerKeyListener.getInstance());
    }

    /**
     * The checks run in order and stop at the first problem: an empty old password, an empty new
     * password, an empty confirmation, and then a mismatch between the two new entries.
     */
    public void alert(View v) {
        this.oldpwd = this.ed_pwd1.getText().toString().trim();
        this.newpwd1 = this.ed_pwd2.getText().toString().trim();
        this.newpwd2 = this.ed_pwd3.getText().toString().trim();
        if (this.oldpwd.equals("")) {
            this.toast.showToast("原密码不能为空！");
        } else if (this.newpwd1.equals("")) {
            this.toast.showToast("新密码不能为空！");
        } else if (this.newpwd2.equals("")) {
            this.toast.showToast("确认密码不能为空！");
        } else if (!this.newpwd1.equals(this.newpwd2)) {
            this.toast.showToast("两次输入密码不一致！");
        } else if (!this.oldpwd.equals("") || !this.newpwd1.equals("") || !this.newpwd2.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("确认修改？");
            // The positive button is labelled cancel and only closes the dialog; the negative
            // button, labelled confirm, sends the request.
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getData_alert();
                }
            });
            builder.show();
        }
    }

    private void getData_alert() {
        this.loadingToast.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String httpUrl = "https://appservice.example//VendorWebService.asmx/UpdateShoppingPassword";
                Map<String, Object> params = new HashMap<>();
                params.put("VendorId", AlertCaiGouPwdActivity.this.sp.getString("id", ""));
                params.put("OldPassword", AlertCaiGouPwdActivity.this.oldpwd);
                // newpwd2 is sent as the new password; it equals newpwd1 after the check in alert.
                params.put("NewPassword", AlertCaiGouPwdActivity.this.newpwd2);
                List<NameValuePair> param = new ArrayList<>();
                // The whole parameter map is sent as a single JSON string in the StrText form
                // field.
                param.add(new BasicNameValuePair("StrText", new Gson().toJson(params)));
                GetData.doPost(AlertCaiGouPwdActivity.this.handler1, httpUrl, param, 1);
            }
        }).start();
    }
}
