/*
 * Shows a help page in a WebView, or a static PC download guide, depending on the "url" extra of
 * the launching Intent. initView picks the branch. initWebView picks the title and page address
 * from the "url" and "Language" extras and installs a WebViewClient whose callbacks switch between
 * three views: the loading layout (loadStart), the WebView (loadFinish) and the error layout
 * (loadNoData). The hasFirstError flag lives for the whole activity, so the reload button offers
 * one retry only. Back presses and the top-bar left button step back through WebView history
 * before closing, and onDestroy detaches and destroys the WebView.
 */
package com.jalvora.histor.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

/**
 * 帮助网页页面
 */
public class HSH5Activity extends BaseActivity {
    // 加载页面
    private RelativeLayout mLoadLayout;
    // 加载文字
    private TextView tvLoad;
    // 加载图片
    private ImageView mLoadImg;
    // 错误界面
    private LinearLayout errorLayout;
    // 错误界面图片
    private ImageView imgLoadTip;
    // 错误界面文字
    private TextView tvLoadTip;
    // 重新加载按钮
    private TextView tvReload;
    // 网页控件
    private WebView mWebview;
    // pc提示页面
    private ScrollView mPcGuide;
    // pc提示页面
    private LinearLayout mllPcGuide;

    /**
     * Page addresses chosen in initWebView by the Language extra: 0 picks the field with no
     * suffix, 1 the E field, 2 the TW field, and any other value falls back to the E field.
     */
    private String USE_URL = "http://mp.weixin.qq.com/s?__biz=MzIwNTg1NjIxOQ==&mid=100000592&idx=1&sn=1e1bd00467bcd05492d411ba9a069f91&chksm=172bcfe4205c46f27a2f423b945a5d101022d6a212e0336a4b93e3cd1e3d6e561a9869559508#rd";
    private String USE_E_URL = "";
    private String USE_TW_URL = "";
    private String QA_URL = "http://mp.weixin.qq.com/s?__biz=MzIwNTg1NjIxOQ==&mid=100000622&idx=1&sn=98a4a1ad005f8308e40ea122e8bd88be&chksm=172bcfda205c46ccf4c44f72212079e406c631a75510e0b28f676a7d80581227c3b7f054a571#rd";
    private String QA_E_URL = "http://mp.weixin.qq.com/s?__biz=MzIwNTg1NjIxOQ==&mid=100000623&idx=1&sn=dab9bd37c23acd3e0a678739ae8c343c&chksm=172bcfdb205c46cd62a59d6f9c4cbfc50d88e70193a510448a9cb0f7ba9247dc52e8f2dbd20a#rd";
    private String QA_TW_URL = "http://mp.weixin.qq.com/s?__biz=MzIwNTg1NjIxOQ==&mid=100000836&idx=1&sn=7ba2f44f7e806e60af82dccef03be9c5&chksm=172bc8f0205c41e622555ff88c6e0a9cf42c9cc1acc5500c974315778cb0e713ffe155441cb6#rd";

    //第一次加载出错
    private boolean hasFirstError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_mall);
        initBaseActivity();
        // Runs after setContentView because every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onTopBarClickLeft() {
        // History exists once a link has been followed, because shouldOverrideUrlLoading loads
        // each link in place; with no history the activity closes.
        if (mWebview.canGoBack()) {
            webViewGoBack();
        } else {
            finish();
        }
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    private void initView() {
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        tvLoad = (TextView) findViewById(R.id.load_tv);
        mLoadImg = (ImageView) findViewById(R.id.load_img);

        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        imgLoadTip = (ImageView) findViewById(R.id.img_load_tip);

        // setBackground exists only from API 16, so older devices clear the background through the
        // deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imgLoadTip.setBackground(null);
        } else {
            imgLoadTip.setBackgroundDrawable(null);
        }

        tvLoadTip = (TextView) findViewById(R.id.tv_load_tip);
        tvReload = (TextView) findViewById(R.id.tv_reload);
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying reruns the whole initWebView, which reloads the chosen page and
                // installs a fresh WebViewClient.
                initWebView();
            }
        });

        findViewById(R.id.load_data_tips_layout).setVisibility(View.VISIBLE);

        mWebview = (WebView) findViewById(R.id.wv_content);
        mPcGuide = (ScrollView) findViewById(R.id.rl_pc_guide);
        mllPcGuide = (LinearLayout) findViewById(R.id.ll_pc_guide);

        Intent intent = getIntent();
        String targetURL = intent.getStringExtra("url");
        int language = intent.getIntExtra("Language", 1);

        // Only "pc_url" shows the native guide; any other value, including a missing extra (null),
        // hides the guide and loads a web page.
        if ("pc_url".equals(targetURL)) {
            mWebview.setVisibility(View.GONE);
            initPcGuide();
        } else {
            mPcGuide.setVisibility(View.GONE);
            initWebView();
        }
    }

    private void initPcGuide() {
        setCenterTitle(getString(R.string.pc_download_guide));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        float scale = metrics.density;

        // The cast holds only while the guide's parent is a FrameLayout; any other parent throws
        // ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mllPcGuide.getLayoutParams();
        // Only low-density screens get side margins, each a tenth of the width: 480 px wide at
        // density 1 gives 48 px on each side, leaving 384 px for content. At higher densities the
        // layout is left unchanged.
        if (scale <= 1) {
            params.setMargins(width / 10, 0, width / 10, 0);
            mllPcGuide.setLayoutParams(params);
        }
    }

    private void initWebView() {
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setBuiltInZoomControls(true);
        mWebview.getSettings().setSupportZoom(true);
        Intent intent = getIntent();
        String targetURL = intent.getStringExtra("url");
        int language = intent.getIntExtra("Language", 1);
        // "use_url" gets the tutorial title; anything else, including "qa_url" or null, gets the
        // problem title and a QA page.
        if ("use_url".equals(targetURL)) {
            setCenterTitle(getString(R.string.tutorial));
            // Language defaults to 1 when the extra is absent, so a bare Intent loads the E
            // variant.
            switch (language) {
                case 0:
                    mWebview.loadUrl(USE_URL);
                    break;
                case 1:
                    mWebview.loadUrl(USE_E_URL);
                    break;
                case 2:
                    mWebview.loadUrl(USE_TW_URL);
                    break;
                default:
                    mWebview.loadUrl(USE_E_URL);
                    break;
            }
        } else {
            setCenterTitle(getString(R.string.problem));
            switch (language) {
                case 0:
                    mWebview.loadUrl(QA_URL);
                    break;
                case 1:
                    mWebview.loadUrl(QA_E_URL);
                    break;
                case 2:
                    mWebview.loadUrl(QA_TW_URL);
                    break;
                default:
                    mWebview.loadUrl(QA_E_URL);
                    break;
            }
        }
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面加载完成
                loadFinish();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadStart();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 所有跳转还是我的WebView
                view.loadUrl(url);
                // Loading the link in this view and returning true keeps all navigation inside the
                // WebView and adds each page to its history, which the back handling then walks.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only logs; this overload does not switch to the error layout.
                KLog.e("h5log", "onReceivedError = " + error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                KLog.e("h5log", "onReceivedError = " + description);
                // Unlike the overload above, this one swaps the page for the network-error layout.
                loadNetError();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                KLog.e("h5log", "onReceivedHttpError = " + errorResponse);
                // Failed sub-resources such as images or scripts are only logged; only a failed
                // main document replaces the page with the error layout.
                if (request.isForMainFrame()) {
                    loadNetError();
                }
            }
        });
    }

    /**
     * 加载网络错误
     */
    private void loadNetError() {
        loadNoData(R.mipmap.net_abnormal, R.string.network_error);
    }

    /**
     * 加载无数据
     */
    private void loadNoData(int drawable, int str) {
        mWebview.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(drawable);
        tvLoadTip.setText(getString(str));
        // First failure: the reload button stays visible and the flag is set. If the retry fails
        // too, the flag is already true, so the button is hidden and no further retry is offered.
        if (hasFirstError) {
            tvReload.setVisibility(View.GONE);
        }
        if (!hasFirstError) {
            hasFirstError = true;
        }
    }

    /**
     * 加载开始
     */
    private void loadStart() {
        // Shows the loading GIF and hides the error layout, so a retry clears an earlier error
        // until a new one arrives before onPageFinished.
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
        tvLoad.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mWebview.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * 加载完成
     */
    public void loadFinish() {
        // Clearing the image drops the GIF, so it does not stay attached to the hidden loading
        // view.
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        // onPageFinished also fires after a failed load. If this load failed, finishing the page
        // keeps the error layout up and leaves the WebView hidden.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            mWebview.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPause() {
        // Every pause reloads the current page, and this runs before super.onPause.
        mWebview.reload();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while there is history to go back to; otherwise the
        // default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            webViewGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回退
     */
    private void webViewGoBack() {
        // The no-cache mode is never reset, so it also applies to every later load in this
        // WebView, not just the back step.
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.goBack();
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            // The WebView is taken out of its parent before destroy(), because a WebView must be
            // detached from the view hierarchy before it is destroyed.
            ViewParent parent = mWebview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebview);
            }
            mWebview.stopLoading();
            mWebview.getSettings().setJavaScriptEnabled(false);
            mWebview.clearHistory();
            mWebview.clearView();
            mWebview.removeAllViews();
            mWebview.destroy();
        }
        super.onDestroy();
    }
}
