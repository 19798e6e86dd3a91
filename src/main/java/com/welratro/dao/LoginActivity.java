/*
 * Shows the login pages in a WebView and bridges them to native code through a JavaScript object
 * named "Native". onCreate makes sure the shared WeChat handle exists and picks the page to open;
 * initRequest then configures the WebView and loads that page. Navigation to an address containing
 * "/login/" stays in this screen. Any other navigation, or a successLogin call from the page,
 * leaves for TabActivity. For WeChat sign-in the page calls loginWechat, and successLoginWechat
 * later hands the returned code and state back to the page's authWechat function.
 */
package com.welratro.dao;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welratro.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    WebView webView;
    String address;
    private ProgressBar progressBar;
    private TextView titleView;
    private long exitTime = 0;
    /**
     * Set in loginWechat and cleared in closeLoginPage, so it points at the activity waiting for a
     * WeChat authorization result.
     */
    public static LoginActivity loginContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        webView = (WebView)findViewById(R.id.login_webView);
        progressBar = (ProgressBar)findViewById(R.id.login_progressBar);
        titleView = (TextView)findViewById(R.id.login_title);

        if (Constants.wechat_api == null) {
            Constants.wechat_api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID);
            Constants.wechat_api.registerApp(Constants.WECHAT_APP_ID);
        }
        // Only a hint is shown; the login page still loads without WeChat.
        if (!Constants.wechat_api.isWXAppInstalled()) {

            toastUtil.showToast(getResources().getString(R.string.install_wechat));
        }

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // A supplied url is used only if it has the same scheme, host and port as the web root.
        // Otherwise, or when no url is given, the login index under the web root opens.
        address = (url == null || !isAppPage(url)) ? Constants.getUrlMain() + "login/index.html" : url;

        initRequest();
    }

    private void initRequest() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        // HTTPS pages here cannot load plain-HTTP resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Login pages are loaded in place after MainFragment.replaceUrl rewrites them.
                // Both branches return true, so the WebView never loads the address on its own.
                if (url.contains("/login/")) {
                    url = MainFragment.replaceUrl(url);
                    view.loadUrl(url);
                    return true;
                }
                // A non-login address means the flow is over. The address is not used, and
                // TabActivity is shown.
                closeLoginPage(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                finishLoad(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleView(title);

            }
        });
        webView.addJavascriptInterface(this,"Native");

        webView.loadUrl(address);
    }

    private void finishLoad(String url) {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * getPort returns -1 when no port is written. So an address with an explicit port such as 443
     * does not match a root without one, and the reverse also fails. A null root gives false.
     */
    static boolean isAppPage(String url) {
        String main = Constants.getUrlMain();
        if (main == null) {
            return false;
        }
        Uri base = Uri.parse(main);
        Uri target = Uri.parse(url);
        return base.getScheme() != null && base.getHost() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    private void closeLoginPage(String url) {
        loginContext = null;

        Intent intent = new Intent();
        intent.setClass(this, TabActivity.class);
        // CLEAR_TOP brings an existing TabActivity in the task forward and finishes the activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void setTitleView(String title) {
        titleView.setText(title);

    }

    /**
     * Page scripts call this on a WebView background thread, so the request is built and sent on
     * the UI thread. The page's token travels as the request state and comes back with the
     * authorization result.
     */
    @JavascriptInterface
    public void loginWechat(final String token) {
        runOnUiThread(new Runnable() {
            public void run() {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = token;
                loginContext = LoginActivity.this;

                Constants.wechat_api.sendReq(req);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        System.out.println(address);
        // Only the root login page uses the double-press exit; on other pages back works as
        // normal. A second press within 2000 ms of the first opens the home screen and ends the
        // process. A slower press only shows the hint again and restarts the window.
        if (address.endsWith("login/index.html") && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                toastUtil.showToast(getResources().getString(R.string.exit));
                exitTime = System.currentTimeMillis();
            } else {
                // Above API 7 the home screen is launched before System.exit. On API 7 and below
                // the package is restarted through ActivityManager instead.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    System.exit(0);
                } else {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    am.restartPackage(getPackageName());
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void successLoginWechat(String code, String state) {
        // Not exposed to page scripts. It is called from Java with the WeChat result, and the
        // values reach the page as a JSON object with "code" and "state".
        String params = "{\"code\":\"" + code + "\",\"state\":\"" + state + "\"}";
        MainFragment.javascriptCall(webView, "authWechat", params);

    }


    @JavascriptInterface
    public void successLogin(final String sender) {
        runOnUiThread(new Runnable() {
            public void run() {
                closeLoginPage(sender);
            }
        });

    }


    @JavascriptInterface
    public void push(final String sender){
        runOnUiThread(new Runnable() {
            public void run() {
                // Everything from the first '?' onward is dropped, and sender is appended after
                // "/../", which makes it relative to the current page path. The new LoginActivity
                // opens the result only if it passes isAppPage.
                String[] sourceStrArray = address.split("[?]");
                String pagePath = sourceStrArray[0];
                String url = pagePath + "/../" + sender;
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), LoginActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

    }

    /**
     * Only the confirm button runs the page function named by callback, passing it data; cancel
     * just closes the dialog.
     */
    @JavascriptInterface
    public void confirmCallbackData(final String message, final String callback,
                                    final String data) {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle("提示");
                builder.setMessage(message);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainFragment.javascriptCall(webView, callback, data);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
    }

    /**
     * Single-button message dialog that calls nothing back in the page.
     */
    @JavascriptInterface
    public void alert(final String text){
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle("提示");
                builder.setMessage(text);
                builder.setNegativeButton("确认", null);

                builder.show();
            }
        });
    }


}
