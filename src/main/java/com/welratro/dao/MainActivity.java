/*
 * Hosts the main web page in a MainFragment and lays a banner for incoming push messages over it.
 * onCreate configures the fragment from the launching intent: its url, whether a scheme link
 * opened it, and whether a navigation bar exists. It also registers MsgReceiver for the
 * "com.kuailai.msgreceiver" broadcast, which onDestroy unregisters. The receiver fills the banner
 * and stores what a tap should do; the banner hides after five seconds or when tapped. Scan
 * results, permission results and resume events are passed on to the fragment.
 */
package com.welratro.dao;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratro.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {


    private RelativeLayout pushAlertView;
    private TextView pushTitleView, pushDetailView;
    private MsgReceiver msgReceiver;
    private MainFragment fragment;
    /**
     * True when the intent's "from" extra equals SchemeActivity.OPEN_FROM_SCHEME; it changes how
     * the back key behaves.
     */
    private boolean isFromScheme = false;
    private String moorUserId, moorUserName;
    /**
     * 1 for an ordinary push, 2 when the broadcast carried a moorUserId. It decides what a banner
     * tap does.
     */
    private int alertType;
    private long exitTime = 0;

    /**
     * True between onStart and onStop. MsgReceiver drops broadcasts that arrive outside that
     * window rather than queuing them.
     */
    private boolean isActive;

    /**
     * Delay in milliseconds before a shown banner hides itself.
     */
    static int kAPNSViewTimerMin = 5*1000;

    private String pushContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setFullScreen();

        Intent intent = getIntent();
        int from = intent.getIntExtra("from", 0);
        isFromScheme = (from == SchemeActivity.OPEN_FROM_SCHEME);
        String addr = intent.getStringExtra("url");

        boolean hasNavBar = hasNavBar();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment = new MainFragment();
        fragment.setHasNavbar(hasNavBar);
        fragment.setBaseAddress(addr);
        fragment.setIsFromScheme(isFromScheme);
        transaction.add(R.id.main_fragment_container,fragment);
        transaction.commit();

        pushAlertView = findViewById(R.id.mainPushAlertView);
        pushTitleView = findViewById(R.id.mainPushTitleView);
        pushDetailView = findViewById(R.id.mainPushDetailView);
        pushAlertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePushAlertView();
                // Uses the ids and content stored by the last broadcast received, so a tap acts on
                // the most recent message.
                if (alertType == 2) {
                    fragment.startMoor("");
                    fragment.startMoor(moorUserId, moorUserName, null, MainActivity.this);
                } else {
                    fragment.clickPush(pushContent);
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter("com.kuailai.msgreceiver");
        msgReceiver = new MsgReceiver();
        registerReceiver(msgReceiver, intentFilter);
    }

    private void setFullScreen() {
            themeUtil.setBarTransparentAndText(this,true,Color.WHITE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // When a scheme link opened this screen, back brings TabActivity forward with
            // CLEAR_TOP instead of closing this screen. Otherwise the default handling applies.
            if(isFromScheme){
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, TabActivity.class);
                startActivity(intent);
                return true;
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;

        System.out.println("life onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
        System.out.println("life onStop");
    }


    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("activity onResume");
        // The fragment is created in onCreate, so it exists here. It is told about every resume,
        // including the first.
        fragment.becomeActive();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A non-null result means the request code belonged to the ZXing scan. Null contents means
        // the scan was cancelled, and it is ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                fragment.scanSuccess(result.getContents());
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        someToolUtil.setReqPermissionFlags(permissions);
        //grantResults [-1没有授权，0表示已授权]
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                // A refused storage read never leads to the settings dialog.
                continue;
            }
            boolean showReuqest = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            // A refusal with no rationale to show usually means the user chose not to be asked
            // again, so only this dialog can lead them to grant the permission by hand. Each such
            // permission gets its own dialog.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED && !showReuqest) { //-1没有授权
                String s = someToolUtil.getStringText(permission, "缺少必要的系统权限");
                AlertDialog.Builder builder = getDialogBuilder("取消", s);
                builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPermission();
                    }
                });
                builder.show();
            }
        }
        // Request code 99 reloads the page whatever the individual results were.
        if(requestCode == 99){
            fragment.refreshPage();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(msgReceiver);
        super.onDestroy();
    }

    class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isActive){
                return;
            }
            System.out.println("MsgReceiver "+ intent.toString());
            String title = intent.getStringExtra("title");
            String detail = intent.getStringExtra("detail");
            moorUserId = intent.getStringExtra("moorUserId");
            moorUserName = intent.getStringExtra("moorUserName");

            pushContent = intent.getStringExtra("content");

            // No moorUserId marks an ordinary push. Otherwise the fragment is alerted first, and
            // the same banner is shown.
            if (moorUserId == null) {
                alertType = 1;
                showPushAlertView(title, detail);
            } else {
                alertType = 2;
                showMoorView(title, detail);
            }
        }
    }

    private void showPushAlertView(String title, String detail) {
        pushTitleView.setText(title);
        pushDetailView.setText(detail);
        pushAlertView.setVisibility(View.VISIBLE);
        // Each banner gets its own Timer. The task runs on the timer's thread, so hiding is posted
        // back to the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidePushAlertView();
                    }
                });
            }
        }, kAPNSViewTimerMin);
    }


    private void showMoorView(String title, String detail) {
        fragment.alertMoor("");
        showPushAlertView(title, detail);
    }

    private void hidePushAlertView() {
        pushAlertView.setVisibility(View.GONE);
    }
}
