/*
 * Shows one web page in a WebView with a title bar, a progress bar and a back image that closes
 * the screen. onCreate reads the address from the "url" intent extra, and initRequest configures
 * the WebView and loads it. From then on the view clients drive the UI: the progress bar shows
 * when a page starts and hides when it finishes, and each received page title is copied into the
 * title view.
 */
package com.welratro.dao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welratro.R;

public class SimpleWebActivity extends BaseActivity {

    private static final String TAG = "SimpleWebActivity";
    public static SimpleWebActivity sContext;

    WebView webView;
    String address;
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView ibReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web);

        webView = (WebView)findViewById(R.id.simple_webView);
        progressBar = (ProgressBar)findViewById(R.id.simple_progressBar);
        titleView = (TextView) findViewById(R.id.simple_title);
        ibReturn = (ImageView)findViewById(R.id.id_simple_back);

        Intent intent = getIntent();
        // Null when the launching intent has no "url" extra; the value is passed to loadUrl as it
        // is.
        address = intent.getStringExtra("url");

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
        // JavaScript is on, while HTTP subresources on HTTPS pages are refused by the mixed
        // content mode.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                finishLoad(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                // Keeps address pointing at the page now loading, including pages reached by
                // following links.
                address = url;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                setTitleView(title);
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
     * Steps the WebView back one history entry. The View parameter matches the signature that a
     * layout onClick attribute needs.
     */
    public void actionBack(View view) {

        webView.goBack();
    }
}
