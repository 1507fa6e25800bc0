/*
 * Shows a device's web page in a WebView, keyed by a serial number read from stored device
 * parameters, and switches the screen between a loading panel, an error panel, a format-success
 * panel and the page itself. EventBus events drive the switching: IQiYiUtil init and info results
 * choose which state to show, and String events report formatting completion and changes in the
 * device's online state. A main-thread Handler waits 2000 ms after a no-network event before
 * marking the device offline, and any other state event cancels that wait. The isTouched flag
 * records the first touch on the page and gates back navigation, history clearing and
 * network-error panels. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.jalvora.histor.ui.activities.cloudmove;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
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
import com.jalvora.histor.ui.activities.h100.HSHardDiskManagementActivity;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.IQiYiUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSCloudMoveActivity extends Activity {

    /**
     * Base address for the page; loadUrl appends serialNum to it unchanged, so an empty serial
     * leaves nothing after "sn=".
     */
    private static final String PREFIX = "https://dev.cloudmove.example/web/login/deviceLogin?sn=";
    private WebView mWebView;
    private ImageView mLoadImg;
    private RelativeLayout mLoadLayout;
    private LinearLayout errorLayout;
    /**
     * Read in onPageFinished; while true, a finished page leaves the panels as they are.
     */
    private boolean isHttpError;
    private ImageView imgMore;
    private LinearLayout root;
    private TextView tvBack;
    private TextView tvClose;
    private TextView tvTitle;
    private ImageView imgLoadTip;
    private TextView tvLoadTip;
    private TextView tvLoad;
    private TextView tvReload;
    private LinearLayout iqiyiFormatSuccessLayout;
    private String serialNum;
    private View.OnClickListener bottomDialogClick;
    private String[] bottomDialogTexts;
    /**
     * Result codes compared with getCode() of the init result bean; DEVICE_TIME_ERROR has no case
     * in the switch and falls to the default error panel.
     */
    private static final int SUCCESS = 0;
    private static final int NO_DISK = -2200;
    private static final int DISK_NOT_FORMAT = -2201;
    private static final int DEVICE_CAN_NOT_CONNECT_TO_INTERNET = -2202;
    private static final int DISK_FORMATTING = -2203;
    private static final int TYPE_C_ERROR = -2204;
    private static final int DEVICE_TIME_ERROR = -2205;
    private static final int NO_H100 = -400;
    private static final int TIME_OUT = 10000;
    /**
     * Used as the Handler message code for a delayed offline notice, not as a result code.
     */
    private static final int NO_NETWORK = 2000;
    /**
     * Set on the first touch of the page and never cleared; it also stops loadNetError from
     * covering a page the user is already using.
     */
    private boolean isTouched;//用户控制webView是否能回退到
    /**
     * Set by h100Offline() and cleared by a "changesuccess" event; while set, the more button
     * shows a toast instead of the menu.
     */
    private boolean h100Offline;//判断h100是否退出登录或者断网了
    /**
     * True only between a DISK_FORMATTING result and the next init result, so onFormatSuccess
     * ignores refresh events at other times.
     */
    private boolean isFormatting;
    /**
     * Starts true and becomes false on DEVICE_CAN_NOT_CONNECT_TO_INTERNET; loadNetError uses it to
     * pick the device-network message over the general one.
     */
    private boolean isH100NetOK = true;

    /**
     * Created on the main thread, so delayed messages are handled there; only NO_NETWORK is acted
     * on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NO_NETWORK) {
                h100Offline();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iqiyi_web);
        // Paired with unregister in onDestroy; the subscriber methods below touch views, so they
        // run on the main thread.
        EventBus.getDefault().register(this);
        initView();
        // On API 19 and up the status bar is translucent, so root is padded by the status bar
        // height to keep the content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            root.setPadding(0, ToolUtils.getStatusBarHeight(this), 0, 0);
        }
        // Runs after initView because loadUrl needs the WebView created there.
        initInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Handles the result of IQiYiUtil.initIQiYi; the isFinishing check avoids updating views of an
     * activity that is closing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitIQiYiResult(IQiYiUtil.InitIQiYiResultBean resultBean) {
        if (isFinishing()) {
            return;
        }
        // Reset before the switch so only a DISK_FORMATTING result leaves it true.
        isFormatting = false;
        int resultCode = resultBean.getCode();
        switch (resultCode) {
            case TIME_OUT://超时
                loadFinish();
                loadTimeOut();
                break;
            case SUCCESS://初始化成功
                // On success the page is reloaded, and the more button is hidden when
                // isH100NewVersion returns true for the given version string.
                initInfo();
                if (HSH100Util.isH100NewVersion(getApplicationContext(),"V1.3.0_Build_171220")){
                    imgMore.setVisibility(View.GONE);
                }else{
                    imgMore.setVisibility(View.VISIBLE);
                }
                break;
            // No loadFinish here; loadNetError either replaces the panels itself or, once the page
            // has been touched, leaves them unchanged.
            case DEVICE_CAN_NOT_CONNECT_TO_INTERNET:
                isH100NetOK = false;//设备断网
                loadNetError();
                break;
            case DISK_NOT_FORMAT:
                loadFinish();
                loadNotFormat();
                break;
            case NO_H100:
                loadFinish();
                loadNoH100();
                break;
            case DISK_FORMATTING:
                isFormatting = true;
                loadFormatting();
                break;
            case NO_DISK:
                loadFinish();
                loadNoDisk();
                break;
            case TYPE_C_ERROR:
                loadFinish();
                loadTypeCError();
                break;
            default:
                loadDefaultError();
                break;
        }
    }

    /**
     * Handles the info result: success loads the page, a timeout shows the timeout panel and any
     * other code shows the network error panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetIQiYiInfoResult(IQiYiUtil.GetIQiYiInfoBean infoBean) {
        if (isFinishing()) {
            return;
        }
        int resultCode = infoBean.getCode();
        switch (resultCode) {
            case SUCCESS:
                loadFinish();
                loadUrl();
                break;
            case TIME_OUT://超时
                loadFinish();
                loadTimeOut();
                break;
            default:
                loadFinish();
                loadNetError();
                break;
        }
    }

    /**
     * EventBus matches subscribers by parameter type, so this and onH100OnlineChanged both receive
     * every String event posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFormatSuccess(String s) {
        if (isFinishing()) {
            return;
        }
        // A refresh during formatting shows the success panel and starts init again; the outcome
        // comes back through onInitIQiYiResult.
        if (s.equals(HSApplication.REFRESH_DATA) && isFormatting) {
            iqiyiFormatSuccessLayout.setVisibility(View.VISIBLE);
            mLoadLayout.setVisibility(View.GONE);
            IQiYiUtil.initIQiYi(this);
        }
    }

    /**
     * Receives every String event, including those meant for onFormatSuccess; unknown values only
     * cancel a pending offline notice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH100OnlineChanged(String type) {
        KLog.e("wzy6", "onH100OnlineChanged" + type);
        // Any event other than "no_network_connect" cancels a pending notice. For example,
        // "changesuccess" within 2000 ms of "no_network_connect" stops the offline toast. Repeated
        // no-network events each queue another message.
        if (!type.equals("no_network_connect")){
            mHandler.removeMessages(NO_NETWORK);
        }
        switch (type) {
            case "h100_offline"://不在线
                h100Offline();
                break;
            case "changesuccess"://在线
                h100Offline = false;
                break;
            case "no_network_connect"://无网络
                mHandler.sendEmptyMessageDelayed(NO_NETWORK, 2000);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the "h100_offline" event and the delayed NO_NETWORK message.
     */
    private void h100Offline() {
        h100Offline = true;
        ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.iqiyi_h100_offline, -1));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the toolbar back button, the hardware back key goes back in page history even if
        // the page was never touched.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            webViewGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void webViewGoBack() {
        // Cache mode is set before going back so the previous page is fetched again instead of
        // read from cache; the setting stays for later loads.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.goBack();
    }

    /**
     * Shows the plain loading panel, then asks for init; the result arrives as an
     * InitIQiYiResultBean event.
     */
    private void initHard() {
        loadStart();
        IQiYiUtil.initIQiYi(this);
    }

    /**
     * Common error panel: hides the page, loading and success panels and the retry button, so
     * callers that need the button must show it afterwards.
     */
    private void loadNoData(int imageRes, int messageRes) {
        mWebView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        iqiyiFormatSuccessLayout.setVisibility(View.GONE);
        imgLoadTip.setImageResource(imageRes);
        tvLoadTip.setText(StringDeviceUitl.getStringByDevice(messageRes, -1));
        tvReload.setVisibility(View.GONE);
    }

    private void loadNoDisk() {
        loadNoData(R.mipmap.no_disk, R.string.no_disk);
    }

    private void loadNoH100() {
        loadNoData(R.mipmap.h100, R.string.please_connect_h100);
    }

    private void loadTypeCError(){
        loadNoData(R.mipmap.no_disk, R.string.onnected_computers);
    }

    private void loadNetError() {
        if (isTouched){
            return;
        }
        if (isH100NetOK){
            loadNoData(R.mipmap.net_abnormal, R.string.network_error);
        }else {
            loadNoData(R.mipmap.net_abnormal, R.string.h100_net_abnormal);
        }
    }

    private void loadTimeOut() {
        loadNoData(R.mipmap.net_abnormal, R.string.network_timeout);
    }

    private void loadDefaultError() {
        loadNoData(R.mipmap.load_fail, R.string.load_data_fail);
    }

    /**
     * One-button dialog; the click handler dismisses the dialog through DialogUtil's shared dialog
     * field.
     */
    private void loadOnlyH100NoNet() {

        DialogUtil.showOneButtonDialog(this, StringDeviceUitl.getStringByDevice(R.string.h100_net_abnormal, -1), getString(R.string.result_of_h100_net_abnormal), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dialog.dismiss();
                switch (v.getId()) {
                    case R.id.confirm:
                        break;
                }
            }
        });
    }

    /**
     * Order matters: loadNoData hides tvReload, so the button is shown again here and reused as a
     * link to disk management.
     */
    private void loadNotFormat() {
        loadNoData(R.mipmap.no_disk, R.string.format_for_iqiyi);
        tvReload.setVisibility(View.VISIBLE);
        tvReload.setText(getString(R.string.go_to_format));
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HSCloudMoveActivity.this, HSHardDiskManagementActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Same as loadStart but with a visible message under the animation.
     */
    private void loadFormatting() {
        loadStart(getString(R.string.wait_for_formatting));
    }

    private void initInfo() {
        // Defaults to an empty string when no serial is stored; the cast relies on the stored
        // value being a String.
        serialNum = (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext,
                "h100SerialNum", "");
        loadUrl();
    }

    private void loadStart() {
        // Plays the loading GIF, caching the source data on disk so later loads reuse it.
        Glide.with(this)
                .load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
        tvLoad.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void loadStart(String loadText) {
        Glide.with(this)
                .load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
        tvLoad.setVisibility(View.VISIBLE);
        tvLoad.setText(loadText);
        mLoadLayout.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void loadFinish() {
        // Clearing the drawable stops the GIF animation and shows the page.
        mLoadImg.setImageResource(0);//loading动画停止
        mLoadLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    private void initView() {
        mLoadImg = findViewById(R.id.load_img);
        tvBack = findViewById(R.id.back);
        tvTitle = findViewById(R.id.title);
        tvClose = findViewById(R.id.close);
        imgMore = findViewById(R.id.more);
        mLoadLayout = findViewById(R.id.load_layout);
        tvLoad = findViewById(R.id.load_tv);
        root = findViewById(R.id.root);
        errorLayout = findViewById(R.id.error_layout);
        // The tips layout is forced visible; the panels inside it are switched by the load
        // methods.
        View contentLayout = findViewById(R.id.load_data_tips_layout);
        contentLayout.setVisibility(View.VISIBLE);
        iqiyiFormatSuccessLayout = findViewById(R.id.iqiyi_format_success_layout);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back:
                        // The toolbar back button goes back in page history only after the user
                        // has touched the page; otherwise it closes the activity even if history
                        // exists.
                        if (mWebView.canGoBack() && isTouched) {
                            mWebView.goBack();
                        } else {
                            finish();
                        }
                        break;
                    case R.id.close:
                        finish();
                        break;
                    case R.id.more:
                        if (h100Offline){
                            ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.h100_offline, -1));
                        }else{
                            openBottomDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        tvBack.setOnClickListener(onClickListener);
        tvClose.setOnClickListener(onClickListener);
        imgMore.setOnClickListener(onClickListener);

        imgLoadTip = findViewById(R.id.img_load_tip);
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imgLoadTip.setBackground(null);
        } else {
            imgLoadTip.setBackgroundDrawable(null);
        }
        tvLoadTip = findViewById(R.id.tv_load_tip);
        tvReload = findViewById(R.id.tv_reload);
        // Called last so the WebView listeners can refer to views bound above.
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // JavaScript, zoom and file access are enabled before any URL is loaded.
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // Returns false so the WebView still handles the touch; the listener only records that a
        // touch happened.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouched = true;
                return false;
            }
        });
        // Downloads are not handled inside the WebView; each download URL is handed to an external
        // app.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadByBrowser(url);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                KLog.e("wzy6", " onPageStarted----------" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KLog.e("wzy6", "shouldOverrideUrlLoading" + "-----" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Until the first touch, history is cleared after every finished page, so pages
                // loaded before the user acts (such as the initial login page) cannot be gone back
                // to.
                if (!isHttpError) {
                    if (!isTouched) {
                        // 第一次给webView加载时时清空历史记录 , 防止返回到之前的加载页面
                        mWebView.clearHistory();
                    }
                    // The close button shows only when the WebView has history to go back through.
                    showOrHideCloseButton();
                    loadFinish();
                    mWebView.setVisibility(View.VISIBLE);
                    iqiyiFormatSuccessLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * An ACTION_VIEW intent in the BROWSABLE category lets an installed browser open the URL.
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * The labels and the listener are built on the first opening and reused afterwards.
     */
    private void openBottomDialog() {
        if (bottomDialogTexts == null) {
            bottomDialogTexts = new String[]{getString(R.string.uninstall_iqiyi), getString(R.string.cancel)};
        }
        if (bottomDialogClick == null) {
            bottomDialogClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dialog.dismiss();
                    // The tapped entry is recognised by its text, so the cancel entry or any other
                    // entry only dismisses the dialog.
                    String text = ((TextView) v).getText().toString();
                    if (getString(R.string.uninstall_iqiyi).equals(text)) {
                        uninstallConfirmDialog();
                    }
                }
            };
        }
        DialogUtil.showOperateDialog(this, bottomDialogTexts, bottomDialogClick);
    }

    private void uninstallConfirmDialog() {
        DialogUtil.showUninstallIQiYiDialog(this);
    }

    private void showOrHideCloseButton() {
        tvClose.setVisibility(mWebView.canGoBack() ? View.VISIBLE : View.GONE);
    }

    private void loadUrl() {
        // For example, serial "ABC" gives PREFIX followed by "ABC".
        String loadString = PREFIX + serialNum;
        KLog.e("wzy6", loadString);
        mWebView.loadUrl(loadString);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before being stopped and destroyed, so no layout
        // still holds it.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        // Drops any pending NO_NETWORK message so it cannot fire after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
