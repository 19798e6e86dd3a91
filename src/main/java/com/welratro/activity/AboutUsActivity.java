/*
 * Shows an about screen whose version label is built from the app's installed version name.
 */
package com.welratro.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.welratro.R;
import com.fenriza.AymActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class AboutUsActivity extends AymActivity {
    @ViewInject(id = R.id.a_a_u_tv_version)
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityTitle("关于我们", true);
        setContentView(R.layout.activity_about_us);
        this.tv_version.setText("快来掌柜Android_v" + getVersion());
    }

    /**
     * Reads this package's versionName. If the package lookup fails, the exception is logged and
     * an empty string is returned.
     */
    public String getVersion() {
        String version = "";
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return version;
        }
    }
}
