/*
 * Shows the page at the URL in the "orderString" extra, in a WebView with JavaScript turned on.
 * The back bar shows only when the "showback" extra is true and just closes the screen.
 */
package com.mk.sdk.ui.activity.other;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mk.sdk.ui.activity.MKBaseActivity;

/**
 * 支付网页：打开下单返回的支付页面地址，关闭后回到游戏
 */
public class MKWebActivity extends MKBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourcesByIdentifier4Layout("mk_web_layout"));

        View backView = findViewById(getResourcesByIdentifier4View("mk_title_back_ly"));
        // A missing "showback" extra counts as false, so the back bar is hidden by default.
        backView.setVisibility(getIntent().getBooleanExtra("showback", false) ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        WebView webView = findViewById(getResourcesByIdentifier4View("mk_web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("orderString"));
    }
}
