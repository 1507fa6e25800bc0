/*
 * Shows a web page inside a WebView after fetching a token from the paired device. onCreate reads
 * the H100 access token and the saved HTTP gateway, shows the loading layout, then requests a
 * clouds token. On success, getWebPage encodes the token and loads the page; a failed token
 * request, or a main-frame load failure before the first finished page, switches to the error
 * layout. The WebViewClient keeps every navigation inside the view and trims history so that the
 * back key, the back text and the close text reflect only pages the user reached. The
 * WebChromeClient overloads keep the upload callback in mUploadMessage and open a system chooser.
 */
package com.jalvora.histor.ui.activities.cloudmove;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudMoveActivity extends Activity {
    private WebView webView;
    private LinearLayout errorLayout;
    private RelativeLayout loadLayout;
    private ImageView loadImage;
    private ImageView imgLoadTip;
    private TextView tvLoadTip;
    private TextView tvBack;
    private TextView tvClose;

    /**
     * Set on the first onPageFinished and never reset, so after one finished page, error callbacks
     * no longer switch to the error layout.
     */
    private boolean isWebOK;//页面加载是否正常
    /**
     * Set by any touch on the page. Until then, every finished page clears history, so redirects
     * that happen before the user interacts leave no back entries.
     */
    private boolean isTouched;//页面是否手动触摸过

    /**
     * Base address that the double-encoded token is appended to when the histor.cloudmove.url
     * property is absent.
     */
    private static String PREFIX = "https://app.imwallet.com/web/login/haikangLogin?sn=";
    /**
     * The same home address with and without the hash route; finishing on either one clears
     * history, so back from home leaves the activity.
     */
    private static final String HOME_1 = "https://app.imwallet.com/imwalletweb/";
    private static final String HOME_2 = "https://app.imwallet.com/imwalletweb/#/";

    private String token;
    private String h100AccessToken;
    private String saveGateway;

    /**
     * Request code passed to startActivityForResult by every openFileChooser overload.
     */
    private final int FILECHOOSER_RESULTCODE = 1;// 表单的结果回调
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_move);
        initView();
        String serialNumber = (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "h100SerialNum", "");
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // The loading layout is shown before the token request so the user sees progress until
        // onPageFinished or loadError replaces it.
        loadStart();
        getToken();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, http resources inside an https page are blocked; older versions
            // keep the WebView default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setDomStorageEnabled(true);//支持 DOM Storage
        //支持DatabaseStorage
        webSettings.setDatabaseEnabled(true);
        //支持AppCache
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isTouched = true;
                // Returning false lets the WebView handle the touch as usual; the listener only
                // records that a touch happened.
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                KLog.e("wzy6", " onPageStarted----------" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//自己处理重定向,要求所有的加载必须在webView内加载
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load waits on the dialog; the user's choice decides whether the request goes
                // ahead or is cancelled.
                showSslDialog(handler);
                KLog.e("wzy6", "onReceivedSslError");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isWebOK = true;
                loadFinish();
                // Example: a redirect chain that finishes with no touch yet ends with empty
                // history, so canGoBack is false and the close text stays hidden.
                if (!isTouched) {
                    webView.clearHistory();
                }
                if (HOME_1.equals(url) || HOME_2.equals(url)) {
                    webView.clearHistory();
                }
                tvClose.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
                KLog.e("wzy6", " onPageFinished----------" + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures before the first finished page show the error layout; a
                // failed image or script does not.
                if (!isWebOK && request.isForMainFrame()) {
                    loadError();
                    KLog.e("wzy6", "onReceivedError = " + error);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!isWebOK) {
                    loadError();
                    KLog.e("wzy6", "onReceivedError = " + description);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (!isWebOK && request.isForMainFrame()) {
                    loadError();
                    KLog.e("wzy6", "onReceivedHttpError = " + errorResponse);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            // Each overload stores the new callback in mUploadMessage, replacing any earlier one.
            // This overload and the three-argument one restrict the chooser to images; the
            // two-argument one allows any type.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType,
                                        String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPause(this);
    }


    //处理Ssl异常
    private void showSslDialog(final SslErrorHandler handler) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.tip));
        builder.setMessage(getString(R.string.ssl_error));
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The handler is resolved before the dialog closes, so the paused load
                        // always receives an answer from either button.
                        handler.proceed();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void getWebPage(String token1) {
        // The token is URL-encoded twice. For example, "a+b/c" becomes "a%2Bb%2Fc" and then
        // "a%252Bb%252Fc". UTF-8 is always supported in Java, so the catch does not run in
        // practice.
        String encode = "";
        try {
            encode = URLEncoder.encode(token1, "UTF-8");
            encode = URLEncoder.encode(encode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            KLog.e("wzy6", e.toString());
        }
        // The page's address: the setting histor.cloudmove.url when set, else PREFIX.
        String url = System.getProperty("histor.cloudmove.url", PREFIX) + encode;
        webView.loadUrl(url);
    }

    private void getToken() {
        // The URL is built from the gateway and access token read in onCreate, with action
        // get_clouds_token in the query.
        String url = saveGateway + "/rest/1.1/plug?access_token=" + h100AccessToken + "&action=get_clouds_token";
        HSH100OKHttp.getInstance().get(this, url, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // A response with no token key throws JSONException, which leads to the error
                    // layout instead of a page load.
                    token = (String) response.get("token");
                    getWebPage(token);
                } catch (JSONException e) {
                    KLog.e("wzy6", "获取token失败");
                    loadError();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                KLog.e("wzy6", "获取token失败" + errorMsg);
                loadError();
            }

        });
    }

    /**
     * 开始加载，显示加载页面
     */
    private void loadStart() {
        webView.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // Glide plays the loading GIF and caches only the source data on disk.
        Glide.with(this)
                .load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(loadImage);
    }

    /**
     * 加载结束，显示资源列表
     */
    private void loadFinish() {
        // Resource id 0 clears the image, which stops the GIF while the loading layout is hidden.
        loadImage.setImageResource(0);
        loadLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * 加载错误，显示错误页面
     */
    private void loadError() {
        // Nothing in this activity switches back from the error layout except a later
        // onPageFinished calling loadFinish.
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.net_abnormal);
        tvLoadTip.setText(getString(R.string.network_error));
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        loadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        loadImage = (ImageView) findViewById(R.id.load_img);
        imgLoadTip = (ImageView) findViewById(R.id.img_load_tip);
        // setBackground exists only from API 16; older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16)
            imgLoadTip.setBackground(null);
        else
            imgLoadTip.setBackgroundDrawable(null);
        tvLoadTip = (TextView) findViewById(R.id.tv_load_tip);
        tvBack = (TextView) findViewById(R.id.back);
        tvClose = (TextView) findViewById(R.id.close);
        // Shows the tips area with the reload control hidden, so the error layout offers no retry
        // button.
        findViewById(R.id.load_data_tips_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_reload).setVisibility(View.GONE);

        //处理沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and later, content is drawn under the translucent status bar, so the root
            // view is padded by the status bar height to keep it clear.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root);
            rootLayout.setPadding(0, ToolUtils.getStatusBarHeight(this), 0, 0);
        }
        tvBack.setOnClickListener(onClickListener);
        tvClose.setOnClickListener(onClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back through web history first and leaves the activity only
        // when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webViewGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void webViewGoBack() {
        // Setting LOAD_NO_CACHE here is never undone, so after the first back-key step the rest of
        // the session loads without the cache; the on-screen back text does not change the cache
        // mode.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.goBack();
    }

    /**
     * The back text mirrors the back key but keeps the cache mode as it is; the close text always
     * leaves the activity, whatever the history.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    break;
                case R.id.close:
                    finish();
                    break;
            }
        }
    };
}
