/*
 * Opens the change-password screen with its layout and title; this class handles no fields or
 * requests.
 */
package com.welratro.activity;

import android.os.Bundle;

import com.welratro.R;
import com.fenriza.AymActivity;

public class AlertPasswordActivity extends AymActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertpassword);
        initActivityTitle("修改密码", true);
    }
}
