/*
 * Shows a web page under a title bar. The title and the address are read from the launching
 * Intent's "title" and "url" string extras, and the back button only finishes the activity.
 * JavaScript is enabled, and a plain WebViewClient keeps navigation inside this WebView instead of
 * handing links to another app.
 */
package com.syrira.PPKoreanVideo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syrira.PPKoreanVideo.R;

/**
 * 网页：标题栏加 WebView，extras "url"、"title"
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.web_view);
        //页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
