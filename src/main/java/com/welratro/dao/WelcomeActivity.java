/*
 * Runs the launch screen: it holds startup until the user has accepted the privacy dialog, then
 * fetches a remote JSON configuration on a worker thread. It may offer an app update and then
 * shows either a guide-page pager or a fading welcome image before opening the next activity.
 * Control passes in order through init, then getURL on a worker thread, then the handler, then
 * showUpdateDialog, and then either the download path (downLoadApp, installApp) or getImage,
 * isShowGuidePage and setAlphaAnimation. These steps share the configuration cached under
 * "app_bean", the first-open flag stored under "True", and the isUpdate field, which decides how
 * the single permission callback is read. init must run before the handler fires, because it
 * creates the views and progressDialog that the later steps use.
 */
package com.welratro.dao;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenriza.MyApplication;
import com.welratro.R;
import com.welratro.dao.util.KlUtil;
import com.welratro.dao.util.PrivacyDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "WelcomeActivity";
    private ViewPager viewPager;
    private FragmentViewPagerAdapter fragmentViewPagerAdapter;
    private WelcomeFragment welcomeFragment;
    private ImageView ivWelcome;
    /**
     * One animation instance fades the welcome image from half to full opacity; its end listener
     * is what leaves this screen.
     */
    AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
    private List<Fragment> mFragmentList;

    /**
     * Set once the user accepts the update, so that a result for request code 1 is routed to the
     * download branch instead of the guide-page branch.
     */
    private boolean isUpdate = false;
    ProgressDialog progressDialog;

    /**
     * These three fields are filled only when the activity was opened through SchemeActivity; they
     * choose the activity that follows the animation and the extras it receives.
     */
    private  Bundle intentExtras = null;
    private Boolean isFromScheme = false;
    private String nextContainerName = null;

    /**
     * Permissions asked for, with request code 1, while the guide pages are shown; the array is
     * empty here.
     */
    private String[] perArray = {};
    /**
     * Storage permissions needed to write the downloaded APK file; they are requested with the
     * same code 1, and isUpdate tells the two cases apart.
     */
    private String[] perDownloadArray = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * A Handler created without a Looper binds to the thread that builds it, which is the main
     * thread for an activity field; getURL sends it a message in each outcome, so the update check
     * always follows the fetch.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            showUpdateDialog();
        }
    };

    /**
     * Carries the cumulative downloaded byte count in msg.what from the download thread to the
     * progress bar; for example, after three 1024-byte chunks the bar shows 3072.
     */
    private Handler showDialog = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            progressDialog.setProgress(msg.what);
            super.handleMessage(msg);
        }
    } ;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        Intent intent =  this.getIntent();
        // When the "from" extra is absent it defaults to 0, so the activity counts as a scheme
        // launch only if the sender set the exact SchemeActivity value.
        this.isFromScheme = intent.getIntExtra("from",0) == SchemeActivity.OPEN_FROM_SCHEME.intValue();
        if (isFromScheme) {
            this.nextContainerName = intent.getStringExtra("container");
            System.out.println(">>>> from scheme! goto:" + this.nextContainerName);
            this.intentExtras = intent.getExtras();
        }

        // Nothing else starts until consent exists; init runs either here or from the dialog's
        // agree callback.
        if (!hasAgreePrivacy()) {
            showPrivacyDialog();
        } else {
            init();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void init() {
        themeUtil.setBarTransparentAndText(this,true,Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        ivWelcome = (ImageView) this.findViewById(R.id.ivWelcome);

        // The dialog is built before the network thread starts, because the download code and the
        // showDialog handler call it later.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在下载......");
        progressDialog.setTitle("更新");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // The fetch runs off the main thread, since Android forbids network I/O on the UI thread.
        new Thread( new Runnable() {
            @Override
            public void run() {
                getURL();
            }
        }).start();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setAlphaAnimation(){
        someToolUtil.setOpenFlag();

        ivWelcome.startAnimation(alphaAnimation);//开始动画
        alphaAnimation.setDuration(20); //持续时间

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // For a scheme launch the original extras are forwarded, and the "container" name
                // picks web, tab, page or login; otherwise TabActivity opens.
                if (isFromScheme) {
                    Intent intent = new Intent();
                    intent.putExtras(intentExtras);
                    switch (nextContainerName) {
                        case "web":
                            intent.setClass(WelcomeActivity.this, WebActivity.class);
                            break;
                        case "tab":
                            intent.setClass(WelcomeActivity.this, TabActivity.class);
                            break;
                        case "page":
                            intent.setClass(WelcomeActivity.this, MainActivity.class);
                            break;
                        case "login":
                            intent.setClass(WelcomeActivity.this, LoginActivity.class);
                            break;
                    }
                    startActivity(intent);
                } else {
                    startActivity(new Intent(WelcomeActivity.this, TabActivity.class));
                }
                // finish removes the launch screen, so Back from the next activity does not return
                // here.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is shared by the guide-page request and the storage request, and isUpdate
        // separates them.
        switch (requestCode){
            case 1:{
                someToolUtil.setReqPermissionFlags(permissions);
                someToolUtil.putUUID(getUuid());
                if (isUpdate) {
                    // If every storage permission is granted, the progress dialog is shown on the
                    // UI thread and the download runs on its own thread; if not, the user is sent
                    // to the system settings.
                    if (isHasAllPermission(grantResults, perDownloadArray)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.show();
                                new Thread( new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The APK address is read again from the cached
                                            // configuration at android.url, because the callback
                                            // holds no state of its own.
                                            String app_bean = someToolUtil.getSPData("app_bean");
                                            JSONObject jsonObject = new JSONObject(app_bean);
                                            String android = jsonObject.getString("android");
                                            JSONObject jsonObjectAndroid = new JSONObject(android);
                                            downLoadApp(jsonObjectAndroid.getString("url"));
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }).start();
                            }
                        });
                    } else {
                        openMobileSet();
                    }
                } else {
                    // Startup continues only when the first-open flag reads "False";
                    // WelcomeFragment writes that value once the last guide page has been created.
                    String isOneOpen = someToolUtil.getSPData("True");
                    //不是第一次打开APP
                    if (isOneOpen.equals("False")){
                        setAlphaAnimation();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns true only when the results are non-empty, at least as long as the requested array,
     * and each entry at those positions is granted; for example, two requested with results
     * [GRANTED, DENIED] gives false, and an empty result gives false.
     */
    private boolean isHasAllPermission(int[] grantResults,String[] permission_args){
        boolean flag = true;
        if (grantResults.length == 0){
            return false;
        }

        if (grantResults.length < permission_args.length){
            return false;
        }

        for (int i = 0; i < permission_args.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Explains that the permission is missing and offers this app's system detail page.
     */
    private void openMobileSet(){
        AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
        builder.setMessage(someToolUtil.getStringText(R.string.lack_permission));
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:" URI makes the settings screen open on this app's own entry.
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });
        // Dismissal follows either button, so startup goes on to the animation whether or not the
        // user opens settings.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setAlphaAnimation();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void getImage() {
        try {
            String app_bean = someToolUtil.getSPData("app_bean");
            JSONObject jsonObject = new JSONObject(app_bean);
            String launch = jsonObject.getString("launch");
            // If the "launch" key is missing, getString throws, and the catch below shows the
            // plain welcome image.
            if (launch == null){
                ivWelcome.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                setAlphaAnimation();
            }else {
                JSONObject jsonLaunch = new JSONObject(launch);
                // "images" is stored as a JSON array string; each element becomes one guide-page
                // URL.
                JSONArray jsonArray = new JSONArray(jsonLaunch.getString("images"));
                List<String> picList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length();i++){
                    picList.add(jsonArray.get(i).toString());
                }

                // Integer.valueOf throws on a non-numeric "ver", and the catch below then takes
                // the plain-image path.
                isShowGuidePage(picList,Integer.valueOf(jsonLaunch.getString("ver")));
            }
        } catch (Exception ignored) {
            // 没有可用的配置：不显示引导页，直接进入
            ivWelcome.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            setAlphaAnimation();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void isShowGuidePage(List<String> picList,int ver){
        try {
            //是第一次打开app
            String isOneOpen = someToolUtil.getSPData("True");
            if (isOneOpen.equals("True")){
                //引导页
                mFragmentList = new ArrayList<>();
                // The request is made only if needRequirePermissions reports something still
                // missing; the answer arrives in onRequestPermissionsResult while isUpdate is
                // false.
                if (someToolUtil.needRequirePermissions(perArray).length > 0) {
                    ActivityCompat.requestPermissions(WelcomeActivity.this,
                        perArray,
                    1);
                }
                // The pages are created in index order starting at 0, because newInstance clears
                // its shared URL list when the index is 0.
                for (int i = 0; i < picList.size(); i++) {
                    welcomeFragment = WelcomeFragment.newInstance(i,String.valueOf(picList.get(i)), ver);
                    mFragmentList.add(welcomeFragment);
                }
                fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
                viewPager.setAdapter(fragmentViewPagerAdapter);
                ivWelcome.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
            }else {
                ivWelcome.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                setAlphaAnimation();
            }
        }catch (Exception e){
            logUtil.logE(TAG,"isShowGuidePage: "+e.toString());
        }
    }

    /**
     * On agree, the flag is stored before init runs, so hasAgreePrivacy skips the dialog on later
     * launches.
     */
    private void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.show();
        dialog.setOnDialogClickedListener(new PrivacyDialog.OnDialogClickedListener() {
            @Override
            public void onAgreeClicked() {
                someToolUtil.putSPData("has_agree_privacy", "true");
                init();
            }
        });
    }

    /**
     * Runs on the main thread through the handler. When judgeVersion reports a newer remote
     * version, it shows a dialog with the remote "information" text. Cancel, no newer version, or
     * any parse failure all continue to getImage.
     */
    private void showUpdateDialog(){
        try {
            String app_bean = someToolUtil.getSPData("app_bean");
            JSONObject jsonObject = new JSONObject(app_bean);
            String android = jsonObject.getString("android");
            JSONObject jsonObjectAndroid = new JSONObject(android);

            boolean judgeVersion = judgeVersion();
            if (judgeVersion) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(WelcomeActivity.this);
                builder.setTitle("有新版本");
                builder.setMessage(jsonObjectAndroid.getString("information"));
                builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread( new Runnable() {
                            @Override
                            public void run() {
                                // The flag is set before the permission check, so a later request
                                // result for code 1 leads to the download.
                                isUpdate = true;
                                try {
                                    if (ContextCompat.checkSelfPermission(WelcomeActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                progressDialog.show();
                                                new Thread( new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            isUpdate = true;

                                                            String app_bean = someToolUtil.getSPData("app_bean");
                                                            JSONObject jsonObject = new JSONObject(app_bean);
                                                            String android = jsonObject.getString("android");
                                                            JSONObject jsonObjectAndroid = new JSONObject(android);
                                                            downLoadApp(jsonObjectAndroid.getString("url"));
                                                        } catch (Exception ignored) {

                                                        }
                                                    }
                                                }).start();
                                            }
                                        });
                                    }else {
                                        // With WRITE_EXTERNAL_STORAGE missing, both storage
                                        // permissions are requested, and the download continues in
                                        // onRequestPermissionsResult.
                                        ActivityCompat.requestPermissions(WelcomeActivity.this,
                                                perDownloadArray,
                                                1);
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        }).start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getImage();
                    }
                });
                // The dialog cannot be cancelled, so Back cannot skip the choice between update
                // and cancel.
                builder.setCancelable(false);
                builder.show();
            } else {
                getImage();
            }
        } catch (Exception ignored) {
            getImage();
        }
    }

    /**
     * Any non-empty stored value counts as consent; a read failure counts as no consent.
     */
    private boolean hasAgreePrivacy() {
        boolean result = false;
        try {
            String hasAgree = someToolUtil.getSPData("has_agree_privacy");
            if (hasAgree != null && hasAgree.length() != 0) {
                result = true;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Compares Constants.DATE_VERSION with android.ver as integers; local "20" against remote "21"
     * gives true, and equal values give false. Missing keys or non-numeric text give false, so no
     * update is offered.
     */
    private boolean judgeVersion() {
        String appBean = someToolUtil.getSPData("app_bean");
        try {
            JSONObject jsonObject = new JSONObject(appBean);
            String android = jsonObject.getString("android");
            JSONObject jsonObjectAndroid = new JSONObject(android);
            String localVer = Constants.DATE_VERSION;
            String remoteVer = jsonObjectAndroid.getString("ver");

            if (Integer.parseInt(localVer.trim()) < Integer.parseInt(remoteVer)){
                return true;
            }else {
                return false;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void getURL(){
        try {
            // The UUID is stored first because the deviceid parameter reads it back a few lines
            // below.
            someToolUtil.putUUID(getUuid());
            ConcurrentHashMap<String, String> allParamsMap = new ConcurrentHashMap<>();
            allParamsMap.put("platform","android");
            allParamsMap.put("version",someToolUtil.getVersionName());
            allParamsMap.put("deviceid",someToolUtil.getUUID());
            String apiUrl = someToolUtil.addParamsForUrl("https://mapi.example/", allParamsMap);

            System.out.println(">>>>> [api request]:" + apiUrl);
            URL url = new URL(apiUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // Both the connect and the read wait up to 5000 ms; a timeout lands in the catch,
            // which still notifies the handler.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.addRequestProperty("Connection", "Keep-Alive");
            // 连接
            httpURLConnection.connect();
            // 得到响应码
            int responseCode = httpURLConnection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK){
                // 得到输入流
                InputStream inputStream = httpURLConnection.getInputStream();
                // 获取字符串
                String resultString = getStrFromInputSteam(inputStream);
                JSONObject jsonObject = new JSONObject(resultString);
                int ok = jsonObject.getInt("ok");

                if (ok == 1){
                    someToolUtil.putSPData("app_bean",resultString);

                    String launch = jsonObject.getString("launch");
                    JSONObject jsonLaunch = new JSONObject(launch);
                    String ver = someToolUtil.getSPData("ver");
                    String newVer = jsonLaunch.getString("ver");
                    // The guide shows again only when the launch version changes; for example, a
                    // saved "3" and a new "4" store "True". WelcomeFragment saves "ver" after its
                    // last page is created.
                    if (ver.equals(newVer)) {
                        someToolUtil.putSPData("True", "False");
                    } else {
                        someToolUtil.putSPData("True", "True");
                    }

                    String pageModels = jsonObject.optString("pages", "");
                    Log.d("PageModelsJson", pageModels);
                    // optJSONObject returns null when "pages" is absent or is not an object.
                    KlUtil.setPageModels(jsonObject.optJSONObject("pages"));

                    String themeJson = jsonObject.optString("themes", "");
                    Log.d("ThemeJson", themeJson);
                    // Themes are saved only when the key is present, because optString falls back
                    // to "".
                    if (!"".equals(themeJson)) {
                        themeUtil.saveThemes(new JSONObject(themeJson));
                    }
                }
                // The handler is notified even when ok is not 1, so the screen moves on using
                // whatever configuration is already cached.
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }else {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG,e.toString());
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 从输入流中获取字符串
     */
    @Override
    public String getStrFromInputSteam(InputStream inputStream){
        // Joins the lines with no separators, which is harmless for JSON. Any read error returns
        // "", which then fails JSON parsing in the caller.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            String str;
            // 逐行读取
            while((str = reader.readLine()) != null){
                buffer.append(str);
            }
            // 返回字符串
            return buffer.toString();
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Runs on a worker thread and streams the APK in 1 KB chunks into APP_PATH/<ver>.apk. The
     * top-level "ver" of app_bean names the file, and each chunk posts the running total to
     * showDialog. It then installs, dismisses the progress dialog and shows a toast on the UI
     * thread.
     */
    private void downLoadApp(String apkUrl){ //传入downloadurl
        try {
            URL url = null;
            url = new URL(apkUrl);
            try {
                String app_bean = someToolUtil.getSPData("app_bean");
                JSONObject jsonObject = new JSONObject(app_bean);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                int len;
                byte buf[] = new byte[1024];
                // The Content-Length value sets the progress maximum in bytes, the same unit as
                // the counts that showDialog posts.
                int fileSize = conn.getContentLength();
                progressDialog.setMax(fileSize);
                File file = new File(Constants.APP_PATH(MyApplication.mContext));
                // mkdirs creates any missing parent directories of the download folder.
                if(!file.exists())
                    file.mkdirs();
                OutputStream os = new FileOutputStream(file + "/"+jsonObject.getString("ver")+".apk");
                int count = 0;
                while((len = is.read(buf))!=-1){
                    os.write(buf,0,len);
                    count += len;
                    showDialog.sendEmptyMessage(count);
                }
                is.close();
                os.close();
                os.flush();
                // The install path is built exactly as the output file name above.
                installApp(Constants.APP_PATH(MyApplication.mContext) + "/" + jsonObject.getString("ver")+".apk");
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WelcomeActivity.this,"下载成功了",Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            progressDialog.dismiss();
        }
    }

    private void installApp(String path){
        File apkFile = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            // setFlags replaces the flags set above, so NEW_TASK is included again here.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri contentUri = FileProvider.getUriForFile(MyApplication.mContext,Constants.FILEPROVIDER,apkFile);
            intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        MyApplication.mContext.startActivity(intent);
    }

    /**
     * 引导页嵌套的Fragment
     */
    public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The constructor replaces this list with the caller's list, so the adapter and
         * mFragmentList share one list, and clear empties both.
         */
        List<Fragment> fragmentList = new ArrayList<>();

        public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragList) {
            super(fm);
            this.fragmentList = fragList;

        }

        public void clear() {
            if(fragmentList != null){
                fragmentList.clear();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Positions range from 0 to getCount() - 1, one page per image.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
