/*
 * Hosts a WebView page that is opened only after a device check passes, and shows loading, error
 * or format screens while that check runs. onCreate calls IQiYiUtil.initIQiYi, whose result
 * arrives over EventBus; on success IQiYiUtil.getIQiYiInfo is called, and its result supplies
 * deviceId, token and vendor, which loadUrl puts into the query string. Every other result code
 * sends one of the loadXxx helpers to swap mLoadLayout, errorLayout and the WebView. The isTouched
 * and isWebOK flags, set by the WebView callbacks, decide whether later errors may still replace
 * the page and how back navigation behaves.
 */
package com.jalvora.histor.ui.activities.iqiyi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSTaskManagerIQiyActivity;
import com.jalvora.histor.ui.activities.h100.HSHardDiskManagementActivity;
import com.jalvora.histor.utils.DialogUtil;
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

/**
 * 爱奇艺网页版
 * IQiYi web page version
 */
@SuppressLint("SetJavaScriptEnabled")
public class HSIQiYiWebActivity extends Activity {

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvClose;
    private ImageView imgMore;

    /**
     * Built again on each click of the "more" icon; the popup's item clicks go through the same
     * listener, which dismisses it before starting the next activity.
     */
    private PopupWindow moreOperatePop;


    private WebView mWebView;
    // 错误页面
    private LinearLayout errorLayout;
    private ImageView imgLoadTip;
    private TextView tvLoadTip;
    private TextView tvReload;

    // 下载管理器
    private ImageView ivDownload;

    // 加载效果
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
    private TextView tvLoad;
    // 格式化成功layout
    private LinearLayout iqiyiFormatSuccessLayout;


    private String bottomDialogTexts[];
    private View.OnClickListener bottomDialogClick;
    private LinearLayout root;



    /**
     * These three are filled by setInfo from a successful info result and read only by loadUrl.
     */
    private String deviceId;
    private String token;
    private String vendor;
    // 判断是否网页加载正常
    private boolean isWebOK;


    // H100网络是否正常
    private boolean isH100NetOK = true;
    // 是否触屏
    private boolean isTouched;
    // 是否http连接错误
    private boolean isHttpError;

    /**
     * Result codes compared with the code of the EventBus result beans in onInitIQiYiResult and
     * onGetIQiYiInfoResult.
     */
    private static final int DISK_NOT_FORMAT = -2201;
    // typeC 断开连接
    private static final int TYPE_C_ERROR = -2204;

    private static final int DEVICE_TIME_ERROR = -2205;

    private boolean h100Offline;
    private static final int NO_H100 = -400;

    /**
     * Used only as a result code to match against, not as a delay anywhere in this class.
     */
    private static final int TIME_OUT = 10000;
    private static final int SUCCESS = 0;

    private static final int NO_DISK = -2200;

    // 硬盘未连接网络状态码
    private static final int DEVICE_CAN_NOT_CONNECT_TO_INTERNET = -2202;

    // 硬盘格式化状态码
    private static final int DISK_FORMATTING = -2203;

    /**
     * Query parameters are appended to this by loadUrl.
     */
    private final static String PREFIX = "http://m.iqiyi.com/router/general/?";

    //未连接上网络
    private static final int NO_NETWORK = 2000;

    // 硬盘是否正在格式化
    private boolean isFormatting;

    /**
     * Handles only NO_NETWORK, which onH100OnlineChanged posts with a delay; if another
     * online-state message removes it first, h100Offline never runs.
     */
    private Handler mHandler = new Handler(){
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
        // The layout must be set before initView looks up views, and initView must run before
        // initHard because loadStart touches mLoadImg and mLoadLayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iqiyi_web);
        // Registration comes before initHard starts the request, so a result posted for it always
        // has a subscriber.
        EventBus.getDefault().register(this);
        initView();
        initHard();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // With a translucent status bar the window draws under it, so root is padded down by
            // the bar's height to keep the title row visible.
            root.setPadding(0, ToolUtils.getStatusBarHeight(this), 0, 0);
        }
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
     * 初始化爱奇艺
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitIQiYiResult(IQiYiUtil.InitIQiYiResultBean bean) {
        // Results can still come in after finish(); touching views then is skipped.
        if (isFinishing()) {
            return;
        }
        // Cleared on every init result so that only a DISK_FORMATTING result, set just below, lets
        // onFormatSuccess react.
        isFormatting = false;
        int code = bean.getCode();
        // Only SUCCESS moves on to the info request; the loading layout stays visible until
        // onGetIQiYiInfoResult calls loadFinish. Every other branch ends on an error or waiting
        // screen.
        switch (code) {
            case SUCCESS:
                //获取token
                initInfo();
                break;
            case DISK_NOT_FORMAT:
                loadFinish();
                loadNotFormat();
                break;
            // No loadFinish is needed here because loadNoData, reached through loadNetError, hides
            // the loading layout itself; isH100NetOK is never set back to true in this class, so
            // later network errors keep the h100_net_abnormal text.
            case DEVICE_CAN_NOT_CONNECT_TO_INTERNET:
                isH100NetOK = false;
                loadNetError();
                break;
            case NO_H100:
                loadFinish();
                loadNoH100();
                break;
            case NO_DISK:
                loadFinish();
                loadNoDisk();
                break;
            case TYPE_C_ERROR:
                loadFinish();
                loadTypeCError();
                break;
            // Keeps the loading layout with a waiting message; the next step comes from
            // onFormatSuccess.
            case DISK_FORMATTING:
                isFormatting = true;
                loadFormatting();
                break;
            case TIME_OUT:
                loadFinish();
                loadTimeOut();
                break;
            default:
                loadDefaultError();
                break;
        }
    }

    /**
     * 获取爱奇艺信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetIQiYiInfoResult(IQiYiUtil.GetIQiYiInfoBean bean) {
        // Second step of the chain: fired after initInfo asks IQiYiUtil for the connection data.
        if (isFinishing()) {
            return;
        }
        // On SUCCESS the fields must be stored before loadUrl, which reads them to build the
        // query; a non-timeout failure shows the network error screen.
        int code = bean.getCode();
        switch (code) {
            case SUCCESS:
                loadFinish();
                setInfo(bean);
                // 刷新网页
                loadUrl();
                break;
            case TIME_OUT:
                loadFinish();
                loadTimeOut();
                break;
            default:
                loadFinish();
                loadNetError();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFormatSuccess(String str) {
        if (isFinishing())
            return;
        // Both String subscribers in this class receive every String posted, so this one ignores
        // all but REFRESH_DATA, and only while a format is in progress. The init request is then
        // repeated, and the success layout stays until onPageFinished hides it.
        if (str.equals(HSApplication.REFRESH_DATA) && isFormatting) {
            iqiyiFormatSuccessLayout.setVisibility(View.VISIBLE);
            mLoadLayout.setVisibility(View.GONE);
            //重新连接爱奇艺
            IQiYiUtil.initIQiYi(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH100OnlineChanged(String info) {
        KLog.e("wzy6","onH100OnlineChanged" + info);
        // 移除未连接网络回调，h100在线状态回掉
        if (!info.equals("no_network_connect"))
            mHandler.removeMessages(NO_NETWORK);
        // Debounce: "no_network_connect" schedules NO_NETWORK 2000 ms later, and any other String
        // event, including REFRESH_DATA, cancels it. For example, "no_network_connect" then
        // "changesuccess" within 2 s means no offline toast.
        switch (info) {
            case "h100_offline":
                h100Offline();
                break;
            case "no_network_connect":
                mHandler.sendEmptyMessageDelayed(NO_NETWORK, 2000);
                break;
            case "changesuccess": //切换设备成功发送来的消息
                h100Offline = false;
                break;
            default:
                break;
        }
    }


    /**
     * h100离线
     */
    private void h100Offline() {
        // Only raises a flag and a toast; the current page or error screen is left as it is.
        h100Offline = true;
        ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.iqiyi_h100_offline, -1));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back through page history whenever any exists, without the
        // isTouched check that the on-screen back button uses.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            webViewGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回网页上一页
     */
    private void webViewGoBack() {
        // Switches the cache mode before going back so the previous page is fetched fresh; the
        // setting stays on the WebView settings for later loads as well.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.goBack();
    }

    /**
     * 初始化爱奇艺
     */
    private void initHard() {
        // Shows the spinner with no message, then starts the async init whose result arrives in
        // onInitIQiYiResult.
        loadStart();
        //初始化爱奇艺
        IQiYiUtil.initIQiYi(this);
    }


    /**
     * 加载无数据
     */
    private void loadNoData(int imgRes, int stringRes){
        // Shared error screen: hides the WebView, the loading layout and the format-success
        // layout, shows the given icon and device-specific text, and hides the reload button,
        // which only loadNotFormat shows again.
        mWebView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        iqiyiFormatSuccessLayout.setVisibility(View.GONE);
        imgLoadTip.setImageResource(imgRes);
        tvLoadTip.setText(StringDeviceUitl.getStringByDevice(stringRes, -1));
        tvReload.setVisibility(View.GONE);
    }

    private void loadNoDisk() {
        loadNoData(R.mipmap.no_disk,R.string.no_disk);

    }

    private void loadNoH100() {
        loadNoData(R.mipmap.h100, R.string.please_connect_h100);
    }

    private void loadTypeCError() {
        loadNoData(R.mipmap.no_disk, R.string.onnected_computers);
    }

    /**
     * Once the user has touched the page, network errors no longer replace what is shown with the
     * error screen.
     */
    private void loadNetError() {
        //如果触屏不理会
        if (isTouched)
            return;
        // Picks the text by whether the init step reported that the device itself had no internet.
        if (isH100NetOK) {
           loadNoData(R.mipmap.net_abnormal,R.string.network_error);
        } else {
            loadNoData(R.mipmap.net_abnormal,R.string.h100_net_abnormal);
        }
    }

    /**
     * 超时
     */
    private void loadTimeOut() {
       loadNoData(R.mipmap.net_abnormal,R.string.network_timeout);
    }

    /**
     * 加载默认错误界面
     */
    private void loadDefaultError() {
       loadNoData(R.mipmap.load_fail, R.string.load_data_fail);
    }

    /**
     * 只有H100网络异常
     */
    private void loadOnlyH100NoNet() {
        DialogUtil.showOneButtonDialog(this, StringDeviceUitl.getStringByDevice(R.string.h100_net_abnormal, -1),
                getString(R.string.result_of_h100_net_abnormal), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dialog.dismiss();
                        switch (v.getId()){
                            case R.id.confirm:
                                break;
                        }
                    }
                });
    }

    /**
     * 加载H100没有格式化
     */
    private void loadNotFormat() {
        // Reuses the error screen and turns the hidden reload button into a link to the disk
        // management page.
        loadNoData(R.mipmap.no_disk, R.string.format_for_iqiyi);
        tvReload.setVisibility(View.VISIBLE);
        tvReload.setText(getString(R.string.go_to_format));
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HSIQiYiWebActivity.this, HSHardDiskManagementActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * H100正在格式化
     */
    private void loadFormatting() {
        // Same spinner as the first load, but with visible text explaining the wait.
        loadStart(getString(R.string.wait_for_formatting));
    }

    /**
     * 获取信息
     */
    private void initInfo() {
        // Its result comes back through onGetIQiYiInfoResult.
        IQiYiUtil.getIQiYiInfo(this);
    }


    private void setInfo(IQiYiUtil.GetIQiYiInfoBean bean) {
        // Overwrites any earlier values, so a repeated init after formatting loads the page with
        // the new data.
        deviceId = bean.getDeviceId();
        token = bean.getToken();
        vendor = bean.getVendor();
    }


    /**
     * Plays the loading GIF through Glide, caching the decoded source, and shows only the loading
     * layout.
     */
    private void loadStart() {
        Glide.with(this).load(R.mipmap.loading).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
        tvLoad.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Same as loadStart(), except that tvLoad is shown with the message under the animation.
     */
    private void loadStart(String message){
        Glide.with(this).load(R.mipmap.loading).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
        tvLoad.setVisibility(View.VISIBLE);
        tvLoad.setText(message);
        mLoadLayout.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Clearing the image with resource 0 stops the GIF. The WebView is shown even before a URL is
     * loaded, and error paths that follow call loadNoData to hide it again.
     */
    private void loadFinish() {
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    private void initView() {
        // All lookups must finish before initWebView and before any EventBus result arrives, since
        // the loadXxx helpers use these fields without null checks.
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        tvBack = (TextView) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.title);
        tvClose = (TextView) findViewById(R.id.close);
        imgMore = (ImageView) findViewById(R.id.more);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        tvLoad = (TextView)findViewById(R.id.load_tv);
        root = (LinearLayout) findViewById(R.id.root);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        //下载管理器页面
        ivDownload = (ImageView) findViewById(R.id.iv_download);
        // Forced visible because the layout is reused for error text under the icon.
        findViewById(R.id.load_data_tips_layout).setVisibility(View.VISIBLE);


        // 格式化成功layout
        iqiyiFormatSuccessLayout = (LinearLayout) findViewById(R.id.iqiyi_format_success_layout);

        // One listener serves the title bar buttons and the popup items, telling them apart by
        // view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back:
                        // The on-screen back goes back in history only after the user has touched
                        // the page; before that, history holds only the automatic load, so the
                        // activity closes.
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
                        // A new popup view and window are made on every click rather than kept and
                        // reused.
                        View popUpLayout = getLayoutInflater().inflate(R.layout.pupuwindow_iqiyi_more, null);
                        moreOperatePop = new PopupWindow(popUpLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView tvDownloadVideo = (TextView) popUpLayout.findViewById(R.id.tv_download_video);
                        TextView tvTaskManager = (TextView) popUpLayout.findViewById(R.id.tv_task_manager);
                        // Passing this listener again sends popup clicks to the tv_download_video
                        // and tv_task_manager cases below.
                        tvDownloadVideo.setOnClickListener(this);
                        tvTaskManager.setOnClickListener(this);
                        // Outside touch, focus and a non-null background together let a tap
                        // outside the popup or the back key dismiss it.
                        moreOperatePop.setOutsideTouchable(true);
                        moreOperatePop.setFocusable(true);
                        moreOperatePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        if (moreOperatePop.isShowing()) {
                            moreOperatePop.dismiss();
                        } else {
                            moreOperatePop.showAsDropDown(imgMore);
                        }
                        break;
                    case R.id.iv_download: // 下载管理
                        startActivity(new Intent(HSIQiYiWebActivity.this,HSTaskManagerIQiyActivity.class));
                        break;
                    case R.id.tv_download_video:
                        if (moreOperatePop != null) {
                            moreOperatePop.dismiss();
                        }
                        // CLEAR_TOP with SINGLE_TOP brings back an existing HSFileActivity
                        // instance in the task, if there is one, rather than stacking a new one.
                        Intent intent = new Intent(HSIQiYiWebActivity.this,HSFileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("index",99);
                        intent.putExtra("currentItem", R.string.h100);
                        // Sends the saved device id list under the key mDeiviceList, spelled as
                        // HSFileActivity reads it.
                        intent.putIntegerArrayListExtra("mDeiviceList", SharedPreferencesUtil.getDeviceList(HSIQiYiWebActivity.this,"deviceList"));
                        startActivity(intent);
                        break;
                    case R.id.tv_task_manager:
                        if (moreOperatePop != null) {
                            moreOperatePop.dismiss();
                        }

                        startActivity(new Intent(HSIQiYiWebActivity.this,HSTaskManagerIQiyActivity.class));

                        break;
                }
            }
        };

        tvBack.setOnClickListener(onClickListener);
        tvClose.setOnClickListener(onClickListener);
        imgMore.setOnClickListener(onClickListener);
        ivDownload.setOnClickListener(onClickListener);


        //错误页面
        imgLoadTip = (ImageView) findViewById(R.id.img_load_tip);
        // View.setBackground exists only from JELLY_BEAN on; older versions need the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            imgLoadTip.setBackground(null);
        }else{
            imgLoadTip.setBackgroundDrawable(null);
        }
        tvLoadTip = (TextView) findViewById(R.id.tv_load_tip);
        tvReload = (TextView) findViewById(R.id.tv_reload);

        // Must come after the views above are found, because the WebViewClient callbacks update
        // errorLayout, tvClose and iqiyiFormatSuccessLayout.
        initWebView();
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.web_view);
        // JavaScript is enabled for the hosted page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置可以支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);
        // 设置出现缩放工具
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setAllowFileAccess(true);

        // The first touch sets isTouched for the rest of the activity's life; returning false lets
        // the WebView still handle scrolling and taps.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // After this, loadNetError is ignored, onPageFinished keeps history, and the title
                // back button navigates inside the page.
                isTouched = true;
                return false;
            }
        });

        //添加下载回调监听
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 跳到浏览器下载
                downloadByBrowser(url);
            }
        });

        // Keeps http and https navigation inside this WebView and hands other schemes to other
        // apps.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // For a link such as tel:123, an ACTION_VIEW intent is started; if no app
                    // handles it, startActivity throws, and returning false from the catch lets
                    // the WebView try the URL itself.
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {//非http/https协议地址交给系统处理
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // Reached when startActivity throws for a non-http scheme, for example when no
                    // app can open it.
                    KLog.e("wzy6", e);
                    return false;
                }
                // Loading http(s) links in this view and returning true keeps them out of an
                // external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After the first finished page, error callbacks no longer switch to the error
                // screen.
                isWebOK = true;

                // Until the user touches the page, each finished load wipes history, so redirects
                // during the first load leave nothing for back to return to.
                if (!isTouched) {
                    // 未触屏时清除历史记录
                    mWebView.clearHistory();
                }

                // Must run after the history clear above, because it shows the close button only
                // when canGoBack() is true.
                showOrHideCloseButton();

                KLog.e("wzy6","onPageFinished");
                mWebView.setVisibility(View.VISIBLE);
                iqiyiFormatSuccessLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                KLog.e("wzy6", "onReceivedError = " + error);
                // Main-frame errors switch to the error screen only before any page has finished;
                // errors for subresources are only logged.
                isHttpError = !isTouched;
                if (!isWebOK && request.isForMainFrame()) {
                    loadNetError();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                KLog.e("wzy6", "onReceivedError = " + description);
                isHttpError = !isTouched;
                // This older callback has no request, so there is no main-frame check, only the
                // isWebOK check.
                if (!isWebOK) {
                    loadNetError();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                KLog.e("wzy6", "onReceivedHttpError = " + errorResponse);
                isHttpError = !isTouched;
                // HTTP error statuses follow the same rule: only a main-frame response before the
                // first finished page shows the error screen.
                if (!isWebOK && request.isForMainFrame()) {
                    loadNetError();
                }
            }
        });
    }

    // 跳到浏览器下载
    private void downloadByBrowser(String url) {
        // The BROWSABLE category limits the choice to apps that can be opened from a browser link;
        // the download itself is left to that app.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }


    private void openBottomDialog() {
        if (bottomDialogTexts == null)
            bottomDialogTexts = new String[]{getString(R.string.uninstall_iqiyi),
                    getString(R.string.cancel)};

        if (bottomDialogClick == null)
            bottomDialogClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dialog.dismiss();
                    TextView tv = (TextView) v;
                    String text = tv.getText().toString();
                    if (getString(R.string.uninstall_iqiyi).equals(text)) {
                        uninstallConfirmDialog();
                    }
                }
            };

        DialogUtil.showOperateDialog(this, bottomDialogTexts,bottomDialogClick);
    }

    /**
     * 卸载爱奇艺确认对话框
     */
    private void uninstallConfirmDialog(){
        DialogUtil.showUninstallIQiYiDialog(this);

    }

    /**
     * Called from onPageFinished, so the close button follows the page history after each load.
     */
    private void showOrHideCloseButton() {
        tvClose.setVisibility(mWebView.canGoBack() ? View.VISIBLE : View.GONE);
    }

    /**
     * The values are joined as they are; if setInfo has not run, Java string concatenation writes
     * "null" for each missing field. The log line below leaves the token out.
     */
    private void loadUrl() {
        String url = PREFIX + "deviceId=" + deviceId
                + "&token=" + token
                + "&vendor=" + vendor;
        KLog.e("wzy6", "loadUrl deviceId=" + deviceId + "&vendor=" + vendor);
        // The parameters go in the URL query; postUrl is given no body.
        mWebView.postUrl(url, null);
    }


    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent first and then stopped, cleared and destroyed,
        // so it releases its resources while no longer attached.
        if (mWebView != null) {
            ViewParent viewParent = mWebView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        // Drops a pending NO_NETWORK message so h100Offline cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // After this no more results are delivered; the isFinishing checks in the handlers cover
        // events that arrive between finish() and here.
        EventBus.getDefault().unregister(this);
    }
}
