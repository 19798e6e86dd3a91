/*
 * Hosts the bottom tab bar: five labels switch among up to five MainFragment pages. Each page is
 * created lazily from the matching KlUtil.tabModels entry and afterwards hidden or shown rather
 * than replaced. activeFragment follows the last selected page and receives resume events, scan
 * results, permission refreshes and taps on the in-app banner. A receiver registered in onCreate
 * and unregistered in onDestroy turns message broadcasts into that banner, but only while
 * isActive, which onStart and onStop keep. Leaving the app takes two back presses within two
 * seconds.
 */
package com.welratro.dao;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratro.R;
import com.welratro.dao.util.KlUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

public class TabActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pages for tab indexes 0 to 4. Each stays null until its tab is first selected, which is why
     * hideAllFragment checks for null.
     */
    private MainFragment f1;
    private MainFragment f2;
    private MainFragment f3;
    private MainFragment f4;
    private MainFragment f5;
    /**
     * Set only by onClick, yet used without a null check by onResume, the receiver and the result
     * callbacks, so selectTab must run with an index from 0 to 4 first.
     */
    private MainFragment activeFragment;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press always shows it.
     */
    private long exitTime = 0;

    private  TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private TextView tab4;
    private TextView tab5;

    private TextView pushTitleView;
    private TextView pushDetailView;
    private RelativeLayout pushAlertView;
    private boolean isActive;   // app 是否在前台
    private String pushContent; // 消息推送内容
    private int alertType;      // 弹框类型，1 为推送消息，2 为 客服消息
    /**
     * Sender of the last customer-service broadcast, replayed into startMoor when the banner is
     * tapped.
     */
    private String moorUserId;
    private String moorUserName;

    private MsgReceiver msgReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        setFullScreen();

        // The API object is kept in Constants for use elsewhere and is registered with the same
        // app id.
        Constants.wechat_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        Constants.wechat_api.registerApp("YOUR_WECHAT_APP_ID");

        bindView();
        Intent intent = getIntent();
        // A missing extra gives 0, the first tab. This must run before the startMoor call below,
        // because it is what sets activeFragment.
        int tabIndex = intent.getIntExtra("tabIndex", 0);
        selectTab(tabIndex);

        String moorUserId = intent.getStringExtra("moorUserId");
        // A launch that carries a moorUserId opens the customer-service session on the selected
        // page straight away.
        if(moorUserId != null){
            String moorUserName = intent.getStringExtra("moorUserName");
            activeFragment.startMoor(moorUserId, moorUserName, null, this);
        }

        // 注册消息广播接收
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with exactly this action reach MsgReceiver.
        intentFilter.addAction("com.kuailai.msgreceiver");
        msgReceiver = new MsgReceiver();
        registerReceiver(msgReceiver, intentFilter);
    }

    /**
     * Turns a broadcast into the banner. A moorUserId extra marks a customer-service alert (type
     * 2); without one it is a plain push alert (type 1). Content and sender are kept in fields for
     * the banner's tap handler.
     */
    class MsgReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is stopped are dropped, not queued.
            if (! isActive) {
                return;
            }
            System.out.println("onReceive MsgReceiver");
            String title = intent.getStringExtra("title");
            String detail = intent.getStringExtra("detail");
            pushContent = intent.getStringExtra("content");
            moorUserId = intent.getStringExtra("moorUserId");
            moorUserName = intent.getStringExtra("moorUserName");
            if (moorUserId == null) {
                alertType = 1;
                showPushAlertView(title, detail);
            }
            else {
                alertType = 2;
                showMoorView(title, detail);
            }
        }
    }

    /**
     * Shows the banner and hides it after MainActivity.kAPNSViewTimerMin milliseconds. Timer tasks
     * run on a background thread, so the hide is posted back to the UI thread.
     */
    private void showPushAlertView(String title, String detail) {
        pushTitleView.setText(title);
        pushDetailView.setText(detail);

        pushAlertView.setVisibility(View.VISIBLE);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        hidePushAlertView();
                    }
                });
            }
        }, MainActivity.kAPNSViewTimerMin);
    }

    private void showMoorView(String title, String detail) {
        // Tells the active page about the customer-service message, then shows the same banner a
        // push uses.
        activeFragment.alertMoor("");

        showPushAlertView(title, detail);
    }

    private void hidePushAlertView() {
        pushAlertView.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isActive is true between onStart and onStop, so banners appear only while the activity
        // is visible.
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(msgReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("activity onResume");
        // Lets the current page refresh itself on every resume, including a return from another
        // screen.
        activeFragment.becomeActive();
    }

    private void setFullScreen(){
        Log.d("setFullScreen", "");
        themeUtil.setBarTransparentAndText(this,true, Color.WHITE);
    }

    /**
     * 实例化组件
     */
    private void bindView(){
        this.tab1=(TextView)findViewById(R.id.txt_jinhuo);
        this.tab2=(TextView)findViewById(R.id.txt_stock);
        this.tab3=(TextView)findViewById(R.id.txt_cart);
        this.tab4=(TextView)findViewById(R.id.txt_message);
        this.tab5=(TextView)findViewById(R.id.txt_me);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tab5.setOnClickListener(this);

        pushAlertView = (RelativeLayout) findViewById(R.id.pushAlertView);
        pushTitleView = (TextView) findViewById(R.id.pushTitleView);
        pushDetailView = (TextView) findViewById(R.id.pushDetailView);
        // A tap hides the banner and acts on alertType: type 2 opens the customer-service session
        // with the stored sender, and any other type passes the stored push content to the page.
        pushAlertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePushAlertView();
                if (alertType == 2) {
                    activeFragment.startMoor("");
                    activeFragment.startMoor(moorUserId, moorUserName, null, TabActivity.this);
                }
                else {
                    activeFragment.clickPush(pushContent);
                }
            }
        });
        // 顶部空间
        int statusBarHeight = themeUtil.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams pushLayoutParams = new ViewGroup.MarginLayoutParams(pushAlertView.getLayoutParams());
        pushLayoutParams.topMargin = statusBarHeight;
    }

    /**
     * Clears all five labels, so that after onClick marks the chosen tab exactly one is
     * highlighted.
     */
    public void selectedNot(){
        tab1.setSelected(false);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab4.setSelected(false);
        tab5.setSelected(false);
    }

    /**
     * Queues a hide for every page created so far. The chosen page is then added or shown in the
     * same transaction, so it ends up as the only visible one.
     */
    public void hideAllFragment(FragmentTransaction transaction){
        if(f1!=null)transaction.hide(f1);
        if(f2!=null)transaction.hide(f2);
        if(f3!=null)transaction.hide(f3);
        if(f4!=null)transaction.hide(f4);
        if(f5!=null)transaction.hide(f5);
    }

    /**
     * Maps index 0 to 4 to its label and goes through onClick, so a selection made in code and a
     * tap share one path. Any other index does nothing.
     */
    public void selectTab(int index) {
        TextView textView = null;
        switch (index) {
            case 0:
                textView = tab1;
                break;
            case 1:
                textView = tab2;
                break;
            case 2:
                textView = tab3;
                break;
            case 3:
                textView = tab4;
                break;
            case 4:
                textView = tab5;
                break;
            default:
                break;
        }

        if(textView != null) {
            this.onClick(textView);
        }
    }


    @Override
    public void onClick(View v) {
        // Stays null when the page is created in this call, so resetTopBarStyle runs only for a
        // page that is being shown again.
        MainFragment mainFragment = null;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideAllFragment(transaction);
        switch (v.getId()){
            case R.id.txt_jinhuo:
                this.selectedNot();
                // The first selection creates the page from tab model 0 and adds it. Later
                // selections show the existing page and call nativeViewDidAppear. The other four
                // cases follow the same pattern.
                if(f1==null){
                    f1=new MainFragment();
                    f1.setPageModel(KlUtil.tabModels.get(0));
                    transaction.add(R.id.fragment_container, f1);
                }else{
                    transaction.show(f1);
                    f1.nativeViewDidAppear("");
                    mainFragment = f1;
                 }
                activeFragment = f1;
                this.tab1.setSelected(true);
                break;
            case R.id.txt_stock:
                this.selectedNot();
                if(f2==null){
                    f2=new MainFragment();
                    f2.setPageModel(KlUtil.tabModels.get(1));
                    transaction.add(R.id.fragment_container, f2);
                }else{
                    transaction.show(f2);
                    f2.nativeViewDidAppear("");
                    mainFragment = f2;
                 }
                activeFragment = f2;
                this.tab2.setSelected(true);
                break;
            case R.id.txt_cart:
                this.selectedNot();
                if(f3==null){
                    f3=new MainFragment();
                    f3.setPageModel(KlUtil.tabModels.get(2));
                    transaction.add(R.id.fragment_container, f3);
                }else{
                    transaction.show(f3);
                    f3.nativeViewDidAppear("");
                    mainFragment = f3;
                }
                activeFragment = f3;
                this.tab3.setSelected(true);
                break;
            case R.id.txt_message:
                this.selectedNot();
                if(f4==null){
                    f4=new MainFragment();
                    f4.setPageModel(KlUtil.tabModels.get(3));
                    transaction.add(R.id.fragment_container, f4);
                }else{
                    transaction.show(f4);
                    f4.nativeViewDidAppear("");
                    mainFragment = f4;
                }
                activeFragment = f4;
                this.tab4.setSelected(true);
                break;
            case R.id.txt_me:
                this.selectedNot();
                if(f5==null){
                    f5=new MainFragment();
                    f5.setPageModel(KlUtil.tabModels.get(4));
                    transaction.add(R.id.fragment_container, f5);
                }else{
                    transaction.show(f5);
                    f5.nativeViewDidAppear("");
                    mainFragment = f5;
                }
                activeFragment = f5;
                this.tab5.setSelected(true);
                break;
            default:
                break;
        }
        if(mainFragment != null) {
            mainFragment.resetTopBarStyle();
        }
        transaction.commit();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 双击返回退出
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A press more than 2000 ms after the last toast shows the toast again and restarts
            // the window. For example, presses at 0 and 1500 ms leave the app, while presses at 0
            // and 2500 ms only show the toast twice.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                toastUtil.showToast(getResources().getString(R.string.exit));
                exitTime = System.currentTimeMillis();
            } else {
                // Above ECLAIR_MR1, the app launches the home screen and moves this task to the
                // back instead of finishing the activity.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    moveTaskToBack(false);
                } else {
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    activityManager.restartPackage(getPackageName());
                }
            }
            // The back press is consumed in both branches, so the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the barcode scanner,
        // and those go to the superclass. A scanner result with no contents, such as a cancelled
        // scan, is ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String content = result.getContents();
            if (content != null) {
                activeFragment.scanSuccess(content);
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        someToolUtil.setReqPermissionFlags(permissions);
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) { // 不处理存储权限
                continue;
            }

            // Rationale is false after a denial marked "don't ask again". Only when that is
            // combined with a denied grant does a dialog offer getPermission for manual granting.
            // Storage results are skipped before this point.
            boolean haveCancel = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            if (grantResults[i] == PackageManager.PERMISSION_DENIED && !haveCancel) {
                String permissionTips = someToolUtil.getStringText(permission, "缺少必要的系统权限");
                AlertDialog.Builder builder = getDialogBuilder("取消", permissionTips);
                builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPermission();
                    }
                });
                builder.show();
            }
        }
        // Code 99 refreshes the active page once every result is handled, whether the permissions
        // were granted or not.
        if (requestCode == 99) {
            activeFragment.refreshPage();
        }
    }
}
