package com.welratro.dao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratro.R;
import com.welratro.dao.util.ThemeModel;

public class WebActivity extends AppCompatActivity {

    public static final int BUTTON_TAG_PUSH_GOODS = 1;
    WebView webView;
    String address;
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView ibReturn;
    private RelativeLayout bottomLayout;
    int pushTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.white));
        // Layout-fullscreen lets content draw under the status bar, and the light-status-bar flag
        // turns its icons dark so they show against white.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        webView = (WebView)findViewById(R.id.web_webView);
        progressBar = (ProgressBar)findViewById(R.id.web_progressBar);
        titleView = (TextView)findViewById(R.id.txtTitleName);
        bottomLayout = (RelativeLayout)findViewById(R.id.id_web_bottom);
        ibReturn = (ImageView)findViewById(R.id.ibReturn);
        ibReturn.setVisibility(View.VISIBLE);

        Drawable returnDrawable = ibReturn.getDrawable();
        // The drawable is tinted in place; SRC_IN keeps its shape and replaces its colors with the
        // tint.
        returnDrawable.setTint(ThemeModel.DEFAULT_COLOR_FT);
        returnDrawable.setTintMode(PorterDuff.Mode.SRC_IN);
        ibReturn.setImageDrawable(returnDrawable);

        Intent intent = getIntent();
        address = intent.getStringExtra("url");
        // Falls back to BUTTON_TAG_PUSH_GOODS when the extra is absent.
        pushTag = intent.getIntExtra("pushTag", BUTTON_TAG_PUSH_GOODS);

        initRequest();

        ibReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initRequest(){

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Unlike SimpleWebActivity, DOM storage is enabled as well, so pages can use localStorage.
        webSettings.setDomStorageEnabled(true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(new WebViewClient(){


            @Override
            public void onPageFinished(WebView view, String url) {
                finishLoad(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                address = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                if (url.indexOf("weixin://") == 0) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return !url.startsWith("http");
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // address holds the URL from the latest onPageStarted, so the flags come from the
                // current page. has_title=false blanks the title, and has_bottom=false sets the
                // bottom bar's height to 0.
                Uri requestUri = Uri.parse(address);
                String hasTitle = requestUri.getQueryParameter("has_title");
                if (TextUtils.equals(hasTitle, "false")) {
                    setTitleView("");
                }
                else {
                    setTitleView(title);
                }

                String hasBottom = requestUri.getQueryParameter("has_bottom");
                if (TextUtils.equals(hasBottom, "false")) {
                    bottomLayout.getLayoutParams().height = 0;
                }
            }
        });

        webView.loadUrl(address);
    }

    private void finishLoad(String urlString){
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void setTitleView(String title){
        titleView.setText(title);
    }

    /**
     * Moves through the WebView history. These methods take a View so that a layout onClick
     * attribute can call them.
     */
    public void actionBack(View view) {

        webView.goBack();
    }

    public void actionForward(View view) {

        webView.goForward();
    }

    /**
     * 使用浏览器打开
     * @param view 点击的按钮
     */
    public void actionBrowser(View view){

        // Opens the current address, meaning the last page started, in whatever app handles
        // ACTION_VIEW for it.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                Uri uri = Uri.parse(address);
                intent.setData(uri);

                startActivity(intent);
            }
        });

    }

}
