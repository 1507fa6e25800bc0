/*
 * Opens a screen that shows either a page loaded from a url or an HTML string, chosen by the type
 * extra. show packs the title, the content and the type into the intent, and processLogic reads
 * them back.
 */
package com.weldevel.yijiada.ui;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.BaseActivity;

/**
 * Shows a web page, or with type 1 a piece of HTML (an agreement).
 */
public class WebViewActivity extends BaseActivity {
    public static void show(Context context, String title, String url) {
        // The short form passes type 0, so the content is treated as a url.
        show(context, title, url, 0);
    }

    public static void show(Context context, String title, String content, int type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void processLogic() {
        setTopTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String content = getIntent().getStringExtra("content");
        if (getIntent().getIntExtra("type", 0) == 1) {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(content);
        }
    }
}
