/*
 * Shows a swipeable full-screen gallery of images from one source: local storage, a USB disk, the
 * ezcloud list, or a W100 or H100 gateway, picked by the "device" extra. It lets the user rename,
 * delete, copy, move, share, cast, download and inspect the current picture. onCreate builds paths
 * and, for gateways, httppaths; initData binds them to the CustomViewPager. The field position
 * indexes paths, data1, httppaths and data in parallel, so every removal or rename must edit them
 * together. Network callbacks and file helpers report through mHandler; every exit passes through
 * prepareResultCode and finishAfterTransition.
 */
package com.jalvora.histor.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSImageInfoBean;
import com.jalvora.histor.dlna.ui.HSCastScreenListActivity;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSCloudFileOperationHelper;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.h100.filefinder.bean.HSDuplicateFileBean;
import com.jalvora.histor.h100.filefinder.manager.HSFileFinderManager;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.interfaces.IHdmiChange;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.DownloadResponseHandlerWithPosition;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferDownloadManager;
import com.jalvora.histor.ui.activities.h100.HSHardwareAndDeviceActivity;
import com.jalvora.histor.ui.receivers.HSSDCardChangeReceiver;
import com.jalvora.histor.ui.view.BaseAnimCloseViewPager;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.CustomViewPager;
import com.jalvora.histor.ui.view.HSSharePicDialog;
import com.jalvora.histor.ui.view.RenameDialog;
import com.jalvora.histor.ui.view.SlideDetailsLayout;
import com.jalvora.histor.ui.view.TouchImageView;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.HdmiCastUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片详情界面
 */
public class HSImageDetailActivity extends HSCastScreenListActivity implements TouchImageView.OnSingleTapListener,
        SlideDetailsLayout.OnSlideDetailsListener {

    /**
     * Transition name for the shared image. The callback set in onResume maps it to the
     * touch_image view of the page on screen at that moment.
     */
    public static final String SHARED_IMAGE = "shared_image";
    public static final int IMG_DETAIL = 1212;
    /**
     * Handler code sent once the H100 get_info check allows a rename. mHandler answers it by
     * opening rename(device).
     */
    public static final int PROTECT_FILE_STATUE_RENAME = 10001;
    /**
     * Handler code sent once the H100 get_info check allows a delete. mHandler answers it with
     * deleteH100BigImageFile.
     */
    public static final int PROTECT_FILE_STATUE_DELETE = 10002;
    /**
     * Handler code for per-page download progress. arg1 carries a percentage, -1 on failure or 101
     * on completion, and arg2 carries the page index the download belongs to.
     */
    private static final int REFRESH_PROGRESS = 44;

    private String TAG = getClass().getSimpleName();

    /**
     * Set to true by the close button. The download callbacks check it, so a cancelled download
     * posts no progress and does not swap the page's URL.
     */
    private Boolean isCancel = false;

    private View mHeader;
    private LinearLayout mFooter;
    private TextView tvTitle;
    private Bitmap mBitmap = null;
    /**
     * True while a share is in progress, so a second tap on Share only shows a toast. It is reset
     * on page change, back, dialog cancel, download failure and after the chooser is launched.
     */
    private Boolean isShare = false;
    /**
     * Set just before a cloud delete request. mHandler case 101 uses it to tell a finished delete
     * from a finished rename, and clears it again.
     */
    private Boolean delFile = false;
    private CustomViewPager mViewPager;
    /**
     * Index of the page on screen. It indexes paths, data1, httppaths and data alike, and the
     * delete handlers step it back by one when the last page is removed.
     */
    private int position = 0;
    /**
     * One entry per page. For local and udisk it is the file path; for ezcloud the item's file
     * path; for W100 and H100 a gateway URL. finishAfterTransition publishes it back through
     * setPicPathLists.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Cache folder that "show original" downloads write into. doFinish deletes the whole folder on
     * every exit.
     */
    private String downloadDir = HSApplication.CACHE;
    /**
     * Download URLs whose full-size image has already been fetched. showPic checks the current
     * page's entry in paths against this list.
     */
    private List<String> downloadpaths;
    /**
     * Page indices with a full-size download still running. Each is removed on finish or failure,
     * using the index captured when the download started.
     */
    private List<Integer> downloadpositions;//正在下载的
    /**
     * Keeps the last name typed in rename(int). onActivityResult can then finish a USB rename
     * after the user grants folder access.
     */
    private String newPicName = null;

    private Dialog mDialog = null;

    /**
     * ezcloud items taken from the "data" extra. It is filled only for ezcloud and is indexed by
     * position like paths.
     */
    private List<HSFileItemForOperation> data;
    /**
     * Raw paths from HSApplication's shared path list. Used for local, udisk, W100 and H100, and
     * never filled for ezcloud.
     */
    private List<String> data1;
    private EditText editText;
    /**
     * Base name to apply after a rename succeeds. mHandler cases 100 and 101 read it; case 101
     * clears it afterwards.
     */
    private String newName;
    /**
     * Extension stored by renamePic. mHandler case 100 appends it when it rebuilds the title and
     * path.
     */
    private String extraName;
    /**
     * Set when the share dialog is cancelled. downloadPicToShare's callbacks then stop posting
     * progress and do not launch the chooser.
     */
    private Boolean isCancelPicShare = false;

    private List<String> modifyDateList;
    /**
     * -200 marks "not set". prepareResultCode swaps it for 100001 on non-search launches; deletes
     * and renames set RESULT_OK.
     */
    private int resultCode = -200;
    private boolean isPreloadSuc = false;

    /**
     * Casting is set up lazily on the first cast tap. onDestroy calls destroy() only when this is
     * true.
     */
    private boolean isInitCastScreen = false;

    public ImageView imgInfor;
    private ImageView imgBack;
    private ImageView imgCollect;
    private ImageView imgCast;
    private View lineCast;

    /**
     * Second URL list for W100 and H100, with the path encoded differently from paths. It is the
     * pager adapter's data and the source of page tags.
     */
    private List<String> httppaths;
    /**
     * Points at the same list object the adapter was built with, so in-place edits to it stay
     * visible. Each page root carries its string as a tag, and
     * findViewWithTag(pathsForTag.get(position)) finds the current page; two equal strings would
     * make that lookup ambiguous.
     */
    private List<String> pathsForTag;// tag应该都是唯一

    /**
     * Holds a string resource ID (R.string.local, udisk, ezcloud, w100 or h100). Every per-source
     * branch in this class compares against it.
     */
    private int device;
    /**
     * Same resource ID as device. The ezcloud copy and cut actions pass it to
     * gotoFileSelectLocation.
     */
    private int currentItem = -1;
    /**
     * When true, Share first downloads the image through downloadPicToShare. When false, it shares
     * the data1 path directly.
     */
    private boolean cloud;
    // 是否是从搜索结果中点进来
    private boolean isSearch;
    private String saveGatewayHttp;
    // 是否是从查找重复文件界面点进来
    public boolean isFileFinder = false;
    // 是否是从传输列表点入
    private boolean isTransferList = false;
    // 是否选择
    private boolean isSel = false;
    // 是否做了操作
    private boolean isOperate = false;
    /**
     * Set in onPageSelected. onPageScrolled consumes it once the scroll offset reaches 0, so the
     * new page's views are bound only after it has settled.
     */
    public boolean newPageSelected = false;

    /**
     * Progress dialog for share downloads. mHandler's SHAREPIC case updates it only while it is
     * showing.
     */
    private HSSharePicDialog sharePicDialog;

    private RelativeLayout rlShowPic, rlDownloadPic;
    private Button btnShowPic, btnDownloadPic;
    private ImageView ivClose;

    private String w100AccessToken;
    private String h100AccessToken;
    private String saveGateway;
    private String h100saveGateway;

    /**
     * Handler code for share-download progress. arg1 is a percent from 0 to 100, 101 when done, or
     * -1 on failure.
     */
    private static final int SHAREPIC = 22222;

    /**
     * Passed to gotoFileSelectLocation. Successful renames set it to true.
     */
    private boolean isRefresh = false;

    /**
     * Non-null while the rename(int) dialog exists, which makes rename(int) return at once instead
     * of opening a second one. The cancel button sets it back to null.
     */
    private RenameDialog builder = null;
    /**
     * Non-null while the H100 delete confirmation is showing, so a repeated trigger opens no
     * second dialog. Both buttons reset it.
     */
    private CustomDialog.Builder deleteCustomBulder = null;
    private HSSDCardChangeReceiver mHssdCardChangeReceiver;

    private ArrayList<Integer> mDeiviceList;

    private LinearLayout llCpoy, llShare, llDownload, llAddToAlbum, llRename, llMore;
    private CustomViewPager.ViewPagerAdapter viewPagerAdapter;

    //控制屏幕旋转
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // The third argument is the fallback, so a missing setting reads as 0 and locks
            // rotation.
            int rotation = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);
            if (rotation == 1) {
                KLog.e("zyqorien", "允许屏幕自动旋转");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                KLog.e("zyqorien", "屏幕不允许旋转了");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. Calling it later makes Android
        // throw, and without it the shared-image transition would not run.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);//启用内容过渡动画
        setContentView(R.layout.activity_image_detail);
        initBaseActivity();
        // Tokens and gateways are read once here for building page URLs. goActivity and getInfor
        // read them again from storage, so a later change reaches those calls but not the URLs
        // built below.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        saveGatewayHttp = (String) SharedPreferencesUtil.getParam(this, "saveGatewayHttp", "");
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        // The launching Intent must carry extras; with none, bundle is null and the next line
        // throws.
        Bundle bundle = this.getIntent().getExtras();
        device = bundle.getInt("device");
        isSearch = bundle.getBoolean("isSearch");
        isFileFinder = bundle.getBoolean("isFileFinder");
        isTransferList = bundle.getBoolean("isTransferList");
        initView();
        Log.e(TAG, "onCreate: " + device);
        // Picks the W100 URL form. A true result uses the rest/1.1 thumbnail call (quality=1);
        // false uses the rest/1.0 full download.
        boolean isMethodExist = HSW100Util.isNewVersion(this);

        // Local and udisk pages are the raw file paths from HSApplication's shared list.
        if (device == R.string.local) {
            currentItem = R.string.local;
            data1 = HSApplication.getInstance().getPathLists();
            paths.addAll(data1);
        } else if (device == R.string.udisk) {
            currentItem = R.string.udisk;
            data1 = HSApplication.getInstance().getPathLists();
            paths.addAll(data1);
        } else if (device == R.string.ezcloud) {
            currentItem = R.string.ezcloud;
            // ezcloud pages come from the "data" extra, and each page shows the item's file path.
            data = (List<HSFileItemForOperation>) bundle.get("data");
            for (int i = 0; i < data.size(); i++) {
                String path = data.get(i).getFileItem().getFilePath();
                paths.add(path);
            }
        } else if (device == R.string.w100) {
            currentItem = R.string.w100;
            data1 = HSApplication.getInstance().getPathLists();
            httppaths = new ArrayList<>();
            for (int i = 0; i < data1.size(); i++) {
                // Uri.encode with "/" allowed escapes everything but the separators, so "/drives/a
                // b.jpg" becomes "/drives/a%20b.jpg". paths uses the saveGateway host and
                // httppaths the saveGatewayHttp host, with the same query.
                String path = Uri.encode(data1.get(i), "/");
                String httppath;
                if (isMethodExist) {
                    path = saveGateway + "/rest/1.1/file?access_token=" + w100AccessToken
                            + "&action=get_thumbnail&quality=1&path=" + path;
                    httppath = saveGatewayHttp + "/rest/1.1/file?access_token=" + w100AccessToken
                            + "&action=get_thumbnail&quality=1&path=" + Uri.encode(data1.get(i), "/");
                } else {
                    path = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken
                            + "&action=download&path=" + path;
                    httppath = saveGatewayHttp + "/rest/1.0/file?access_token=" + w100AccessToken
                            + "&action=download&path=" + Uri.encode(data1.get(i), "/");
                }
                paths.add(path);
                httppaths.add(httppath);
            }
        } else if (device == R.string.h100) {
            currentItem = R.string.h100;
            data1 = HSApplication.getInstance().getPathLists();
            httppaths = new ArrayList<>();
            // H100 builds two URLs. paths gets the raw path; httppaths gets it through URLEncoder,
            // which also escapes '/' and turns spaces into '+', so "/a b.jpg" becomes
            // "%2Fa+b.jpg". UTF-8 is always supported in Java, so the catch never runs and path1
            // is never null.
            for (int i = 0; i < data1.size(); i++) {
                String path1 = null;
                try {
                    path1 = URLEncoder.encode(data1.get(i), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String path = h100saveGateway + "/rest/1.1/file?access_token=" + h100AccessToken
                        + "&action=get_thumbnail&quality=1&path=" + data1.get(i);
                String httppath = h100saveGateway + "/rest/1.1/file?access_token="
                        + h100AccessToken + "&action=get_thumbnail&quality=1&path="
                        + path1;
                paths.add(path);
                httppaths.add(httppath);
            }
        }
        // A missing "position" extra opens the first page.
        cloud = bundle.getBoolean("cloud", false);
        position = bundle.getInt("position", 0);

        // These lists must exist before initData, because showPic, which initData calls, reads
        // downloadpaths for W100.
        downloadpaths = new ArrayList<>();
        downloadpositions = new ArrayList<>();

        // Registers the rotation observer and the SD-card receiver before the pager is populated.
        registerReceiver();
        initData();

        List<String> temp = new ArrayList<>();
        try {
            for (int i = 0; data1 != null && i < data1.size(); i++) {
                temp.add(URLEncoder.encode(data1.get(i), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Subscribes getCastScreenFile to Bundle events. onDestroy unregisters it.
        EventBus.getDefault().register(this);

    }

    // 监听自动旋转设置，并注册SD卡状态变化广播
    private void registerReceiver() {
        // The true flag also reports changes to child URIs of the rotation setting.
        getContentResolver().registerContentObserver(Settings.System
                        .getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,
                rotationObserver);

        // When the receiver reports changeNetStatus(false) while viewing a USB disk, the screen
        // closes with result 100001. Other sources ignore the event.
        mHssdCardChangeReceiver = new HSSDCardChangeReceiver() {
            @Override
            public void changeNetStatus(boolean isUmounted) {
                if (!isUmounted) {
                    if (device == R.string.udisk) {
                        resultCode = 100001;
                        doFinish();
                    }
                }
            }
        };
        HSApplication.getInstance().registerReceiver(HSImageDetailActivity.this, mHssdCardChangeReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the current rotation setting on each resume, since the observer only fires when
        // the setting changes.
        int rotation = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (rotation == 1) {
            KLog.e("zyqorien", "允许屏幕自动旋转");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            KLog.e("zyqorien", "屏幕不允许旋转了");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        MobclickAgent.onResume(this);
        // 设置元素共享的回调，还原其在原本列表中位置
        ActivityCompat.setEnterSharedElementCallback(this, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // pathsForTag must be set and position in range here; onResume runs after onCreate
                // has called initData, which guarantees the first.
                String tag = pathsForTag.get(position);
                ViewGroup itemRoot = (ViewGroup) mViewPager.findViewWithTag(tag);
                if (null == itemRoot) return;
                View sharedView = itemRoot.findViewById(R.id.touch_image);
                sharedElements.clear();
                if (null == sharedView) return;
                // Map the first shared element name to the child ImageView.
                sharedElements.put(SHARED_IMAGE, sharedView);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgInfor = (ImageView) findViewById(R.id.imgInfor);
        imgCast = (ImageView) findViewById(R.id.imgCast);
        lineCast = findViewById(R.id.line);
        imgCollect = (ImageView) findViewById(R.id.collect);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imgBack.setOnClickListener(clickListener);
        imgInfor.setOnClickListener(clickListener);
        imgCast.setOnClickListener(clickListener);
        imgCollect.setOnClickListener(clickListener);

        mHeader = findViewById(R.id.image_header);
        mFooter = (LinearLayout) findViewById(R.id.image_footer);
        mViewPager = (CustomViewPager) findViewById(R.id.image_pager);

        ivClose = (ImageView) findViewById(R.id.iv_close);
        rlShowPic = (RelativeLayout) findViewById(R.id.rl_show_pic);
        rlDownloadPic = (RelativeLayout) findViewById(R.id.rl_download_pic);
        btnShowPic = (Button) findViewById(R.id.btn_show_pic);

        // File-finder and transfer-list launches hide the action footer and call setBack(false) on
        // the pager.
        if (isFileFinder || isTransferList) {
            mFooter.setVisibility(View.GONE);
            mViewPager.setBack(false);
        } else {
            mFooter.setVisibility(View.VISIBLE);
        }
        btnDownloadPic = (Button) findViewById(R.id.btn_download_pic);

        btnShowPic.setOnClickListener(clickListener);
        btnDownloadPic.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);

        llCpoy = (LinearLayout) findViewById(R.id.copyLayout);
        llShare = (LinearLayout) findViewById(R.id.llShareLayout);
        llRename = (LinearLayout) findViewById(R.id.renamelayout);
        llAddToAlbum = (LinearLayout) findViewById(R.id.addtoalbumlayout);
        llDownload = (LinearLayout) findViewById(R.id.downloadlayout);
        llMore = (LinearLayout) findViewById(R.id.morelayout);

        //显示分享入口
        findViewById(R.id.llShareLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.llCopy).setOnClickListener(clickListener);
        findViewById(R.id.llShare).setOnClickListener(clickListener);
        findViewById(R.id.llDelete).setOnClickListener(clickListener);
        findViewById(R.id.llRename).setOnClickListener(clickListener);
        findViewById(R.id.llCut).setOnClickListener(clickListener);
        findViewById(R.id.llAddToAlbum).setOnClickListener(clickListener);
        findViewById(R.id.llDownload).setOnClickListener(clickListener);
        findViewById(R.id.llMore).setOnClickListener(clickListener);

        // Toolbar per source. Local hides copy, more, share and cast. H100 hides copy, rename and
        // delete and shows album, download and more; rename and delete are then reached through
        // the More dialog. Every other source shows copy and rename and hides more.
        if (device == R.string.local) {
            llCpoy.setVisibility(View.GONE);
            llMore.setVisibility(View.GONE);
            llShare.setVisibility(View.GONE);
            imgCast.setVisibility(View.GONE);
            lineCast.setVisibility(View.GONE);
        } else if (device == R.string.h100) {
            llCpoy.setVisibility(View.GONE);
            llRename.setVisibility(View.GONE);
            llAddToAlbum.setVisibility(View.VISIBLE);
            llDownload.setVisibility(View.VISIBLE);
            llMore.setVisibility(View.VISIBLE);
            findViewById(R.id.deletelayout).setVisibility(View.GONE);
            if (isTransferList || isFileFinder) {
                imgCast.setVisibility(View.GONE);
                lineCast.setVisibility(View.GONE);
            }
        } else {
            llCpoy.setVisibility(View.VISIBLE);
            llRename.setVisibility(View.VISIBLE);
            llMore.setVisibility(View.GONE);
        }

        // The collect action is hidden for every source.
        findView(R.id.collectlayout).setVisibility(View.GONE);

        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setOnSingleTapListener(this);
        mViewPager.setOnSlideDetailsListener(this);
        // Releasing a dragged picture closes the screen through prepareResultCode, like the back
        // button.
        mViewPager.setIAnimClose(new BaseAnimCloseViewPager.IAnimClose() {
            @Override
            public void onPictureRelease(View releaseView) {
                prepareResultCode();
            }
        });

    }

    private void initData() {
        // W100 and H100 pages load from httppaths (H100 also passes its token); other sources load
        // from paths. pathsForTag is set to that same list so page tags and adapter data match.
        if (device == R.string.w100) {
            viewPagerAdapter = mViewPager.new ViewPagerAdapter(httppaths, device, this, null);
            pathsForTag = httppaths;
        } else if (device == R.string.h100) {
            viewPagerAdapter = mViewPager.new ViewPagerAdapter(httppaths, device, this, h100AccessToken);
            pathsForTag = httppaths;
        } else {
            viewPagerAdapter = mViewPager.new ViewPagerAdapter(paths, device, this, null);
            pathsForTag = paths;
        }
        // The adapter must be set before setCurrentItem, or the starting position would be
        // ignored.
        mViewPager.setAdapter(viewPagerAdapter);

        mViewPager.setCurrentItem(position);
        // Title, selection mark and download overlays are then set for the starting page.
        setFileName();
        setSel();
        showPic();
    }

    // 设置选中状态
    private void setSel() {
        // Only in file-finder mode does the info button become a selection marker with no click
        // action. It is shown when the current path appears in HSFileFinderManager's selected list
        // and hidden otherwise.
        if (isFileFinder) {
            imgInfor.setOnClickListener(null);
            ArrayList<HSDuplicateFileBean> mList = HSFileFinderManager.getmSelectedList();

            List<String> pathLists = HSApplication.getInstance().getPathLists();// 这里获取所有的值
            // The size check skips the lookup when position is past the end of the shared list.
            if (pathLists != null && pathLists.size() > this.position) {
                for (HSDuplicateFileBean bean : mList) {
                    if (pathLists.get(this.position).equals(bean.getFilePath())) {
                        imgInfor.setVisibility(View.VISIBLE);
                        imgInfor.setImageResource(R.mipmap.new_sel_def);
                        isSel = true;
                        break;
                    }
                }
            }

            if (!isSel) {
                imgInfor.setVisibility(View.GONE);
            }

            // isSel only carries the result of this call, so it is cleared for the next page.
            isSel = false;
        }
    }

    /**
     * 设置显示的标题
     */
    public void setFileName() {
        // Guards against a position left past the end after a removal.
        if (position >= paths.size()) return;
        String filename = null;
        if (device == R.string.local
                || device == R.string.w100
                || device == R.string.udisk
                || device == R.string.h100) {

            // For local, udisk, W100 and H100 the title is the text after the last '/'. A W100 URL
            // ending in "&path=/drives/pics/cat.jpg" gives "cat.jpg".
            File f = new File(paths.get(position));
            filename = f.getName();

        } else {
            // ezcloud titles come from the item's own file name.
            HSFileItem fileItem = data.get(position).getFileItem();
            filename = fileItem.getFileName();
        }

        tvTitle.setText(filename);
    }

    public void updateCurrentImageView(final int position) {
        // Right after a page change or notifyDataSetChanged, the page view may not be attached
        // yet. Then the call re-posts itself on the next animation frame until the tagged view
        // exists, and hands its touch_image to the pager as the current view.
        final String path = pathsForTag.get(position);
        View newView = mViewPager.findViewWithTag(path);
        if (null == newView) {
            ViewCompat.postOnAnimation(mViewPager, new Runnable() {
                @Override
                public void run() {
                    updateCurrentImageView(position);
                }
            });
            return;
        }
        ImageView touchImageView = (ImageView) newView.findViewById(R.id.touch_image);
        mViewPager.setCurrentShowView(touchImageView);
    }

    private void showPic() {
        // Sets the "show original" and download-progress overlays for the current page. Every
        // branch here hides both; they become visible only through mHandler's REFRESH_PROGRESS
        // failure case and the close button.
        if (device == R.string.w100) {
            boolean isMethodExist = HSW100Util.isNewVersion(this);
            if (isMethodExist) {
                boolean isDownloaded = downloadpaths.contains(paths.get(position));
                if (!isDownloaded) {
                    int i = downloadpositions.indexOf(position);
                    if (i != -1) {
                        rlDownloadPic.setVisibility(View.GONE);
                        rlShowPic.setVisibility(View.GONE);
                    } else {
                        rlShowPic.setVisibility(View.GONE);
                        rlDownloadPic.setVisibility(View.GONE);
                    }
                } else {
                    rlShowPic.setVisibility(View.GONE);
                    rlDownloadPic.setVisibility(View.GONE);
                }
            } else {
                rlShowPic.setVisibility(View.GONE);
                rlDownloadPic.setVisibility(View.GONE);
            }
        } else {
            rlShowPic.setVisibility(View.GONE);
            rlDownloadPic.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTopBarClickLeft() {
        // 左按钮点击事件
        isShare = false;
        prepareResultCode();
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

    @Override
    public void onAnimatorEnd(SlideDetailsLayout.Status status) {
        // When the detail panel finishes closing, the overlays are set again for the current page.
        if (status == SlideDetailsLayout.Status.CLOSE) {
            showPic();
        }
    }

    @Override
    public void onAnimatorStart(SlideDetailsLayout.Status status) {
        // The "show original" button is hidden as soon as the detail panel starts opening.
        if (status == SlideDetailsLayout.Status.OPEN && rlShowPic.getVisibility() == View.VISIBLE) {
            rlShowPic.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSingleTap() {
        // A single tap toggles the header and footer with a 300 ms fade. Hiding also hides both
        // download overlays.
        if (mHeader.getVisibility() == View.VISIBLE) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);
            mHeader.startAnimation(animation);
            mFooter.startAnimation(animation);
            mHeader.setVisibility(View.GONE);
            mFooter.setVisibility(View.GONE);
            rlShowPic.setVisibility(View.GONE);
            rlDownloadPic.setVisibility(View.GONE);

        } else {
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(300);
            mHeader.startAnimation(animation);
            mFooter.startAnimation(animation);
            mHeader.setVisibility(View.VISIBLE);
            // Showing keeps the footer hidden in file-finder and transfer-list modes, matching
            // initView.
            if (isFileFinder || isTransferList) {
                mFooter.setVisibility(View.GONE);
            } else {
                mFooter.setVisibility(View.VISIBLE);
            }

            showPic();
        }
    }

    private void goActivity(HSFileManager.FileOperationType type) {
        // Stages the current file in HSApplication with addFileItem, then opens the location
        // picker for a copy or move. Local and udisk fill the item from the File on disk.
        if (device == R.string.local || device == R.string.udisk) {
            HSFileItemForOperation item = new HSFileItemForOperation();
            HSFileItem hsFileItem = new HSFileItem();
            File file = new File(paths.get(position));
            hsFileItem.setFilePath(paths.get(position));
            hsFileItem.setFileName(file.getName());
            hsFileItem.setFileSize(file.length());
            hsFileItem.setModifyDate(file.lastModified());
            item.setFileItem(hsFileItem);
            HSApplication.getInstance().addFileItem(item);
        } else if (device == R.string.w100) {
            // W100 needs the file size, so a get_info request is sent. The item is added only when
            // the response contains "size".
            final HSFileItemForOperation item = new HSFileItemForOperation();
            final HSFileItem fileItem = new HSFileItem();
            final String filePath = data1.get(position);
            Log.d("jwfrenametest", "goActivity copy: " + filePath);
            fileItem.setFilePath(filePath);
            String w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
            String saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
            Map<String, String> params = new HashMap<String, String>();
            // With no saved gateway the method returns here, so the picker is not opened either.
            if (saveGateway == null || saveGateway.length() <= 0) return;
            params.put("access_token", w100AccessToken);
            params.put("action", "get_info");
            params.put("path", filePath);
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.has("size")) {
                        try {
                            Long fileSize = Long.valueOf(response.get("size").toString());
                            // The name is the text after the last '/' and the extension the text
                            // after its last '.': "/drives/pics/cat.JPG" gives "cat.JPG" and
                            // "JPG". A name with no dot gives the whole name as the extension.
                            String name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                            fileItem.setFileName(name);
                            String extraName = name.substring(name.lastIndexOf(".") + 1, name.length());
                            fileItem.setExtraName(extraName);
                            fileItem.setFileSize(fileSize);
                            item.setFileItem(fileItem);
                            HSApplication.getInstance().addFileItem(item);
                            Log.d("jwfrenametest", "goActivity copy: name " + name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Toast.makeText(HSImageDetailActivity.this, getString(R.string.get_img_fail), Toast.LENGTH_LONG).show();
                }
            });
        } else if (device == R.string.h100) {
            // H100 does the same lookup through HSH100OKHttp, with the gateway from getH100Param.
            // A failure also goes through HSH100Util.responseFailureProc.
            final HSFileItemForOperation item = new HSFileItemForOperation();
            final HSFileItem fileItem = new HSFileItem();
            final String filePath = data1.get(position);
            Log.d("jwfrenametest", "goActivity copy: " + filePath);
            fileItem.setFilePath(filePath);
            String h100AccessToken = ToolUtils.getH100Token();
            String saveGateway = (String) SharedPreferencesUtil.getH100Param(this, "saveGateway", "");
            Map<String, String> params = new HashMap<String, String>();
            if (saveGateway == null || saveGateway.length() <= 0) return;
            params.put("access_token", h100AccessToken);
            params.put("action", "get_info");
            params.put("path", filePath);
            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.has("size")) {
                        try {
                            Long fileSize = Long.valueOf(response.get("size").toString());
                            String name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                            fileItem.setFileName(name);
                            String extraName = name.substring(name.lastIndexOf(".") + 1, name.length());
                            fileItem.setExtraName(extraName);
                            fileItem.setFileSize(fileSize);
                            item.setFileItem(fileItem);
                            HSApplication.getInstance().addFileItem(item);
                            Log.d("jwfrenametest", "goActivity copy: name " + name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Toast.makeText(HSImageDetailActivity.this, getString(R.string.get_img_fail), Toast.LENGTH_LONG).show();
                    HSH100Util.responseFailureProc(HSImageDetailActivity.this, statusCode);
                }
            });
        } else {
            // ezcloud stages the item it already holds.
            HSApplication.getInstance().addFileItem(data.get(position));
        }
        // A search launch takes the device list from its "mDeiviceList" extra. Other launches use
        // HSApplication.mDeiviceList.
        ToolUtils.gotoFileSelectLocation(this, isSearch ? getIntent().getExtras().getIntegerArrayList
                        ("mDeiviceList") : HSApplication.mDeiviceList,
                R.string.h100, null, isRefresh, type, 1);
    }

    @Override
    protected void onDestroy() {
        // Casting is torn down only if the first cast tap set it up.
        if (isInitCastScreen) {
            destroy();
        }
        super.onDestroy();
        unregisterReceiver(mHssdCardChangeReceiver);
        getContentResolver().unregisterContentObserver(rotationObserver);
        // Clears HSApplication's shared path list, which onCreate read for local, udisk, W100 and
        // H100 pages.
        HSApplication.getInstance().clearPathList();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 投屏时切换图片
     *
     * @param bundle 包含投屏端当前位置 "position"
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCastScreenFile(Bundle bundle) {
        // Runs on the main thread. When the cast receiver reports a different page, the pager
        // follows it; the same index is ignored.
        int index = bundle.getInt("position");
        if (index != position) {
            position = index;
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first runs prepareResultCode, which sets the result and starts the finishing
        // transition, before the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            prepareResultCode();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void prepareResultCode() {
        // With no pages left nothing happens. A non-search launch turns the -200 marker into
        // 100001 but keeps RESULT_OK set by a delete or rename. A search launch reports RESULT_OK
        // only if isOperate is set; otherwise resultCode keeps its value.
        if (paths.size() > 0) {
            if (!isSearch) {
                if (resultCode == -200) {
                    resultCode = 100001;
                }
                doFinish();
            } else {
                if (isOperate) {
                    resultCode = RESULT_OK;
                }
                doFinish();
            }
        }
    }

    public void getInfor() {
        // Fills the detail panel of the current page. Local and udisk read the File's lastModified
        // in milliseconds. W100 and H100 ask the gateway, and ezcloud uses the item it holds.
        if (device == R.string.local || device == R.string.udisk) {
            String path = data1.get(position);
            File file = new File(path);
            String name = file.getName();

            showDetaiMessage(ToolUtils.dateToString(file.lastModified(), "yyyy-MM-dd HH:mm:ss"), path, name);
        } else if (device == R.string.w100) {
            if (data1.size() <= position) return;
            // "/drives" is removed from the shown W100 path. The request below still sends the
            // unmodified data1 path.
            final String pathW100 = data1.get(position).replace("/drives", "");
            final String nameW100 = pathW100.substring(pathW100.lastIndexOf("/") + 1, pathW100.length());
            Log.d("jwfrenametest", "goActivity copy: nameW100 " + nameW100 + "   pathW100  " + pathW100);
            String w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
            String saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
            Map<String, String> params = new HashMap<String, String>();
            if (saveGateway == null || saveGateway.length() <= 0) return;
            params.put("access_token", w100AccessToken);
            params.put("action", "get_info");
            params.put("path", data1.get(position));
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.has("mtime")) {
                        try {
                            Long mtime = Long.valueOf(response.get("mtime").toString());
                            // The gateway's mtime is in seconds, so it is multiplied by 1000 for
                            // the millisecond formatter. 1500000000 becomes 1500000000000.
                            String time = ToolUtils.isEmpty(String.valueOf(mtime)) ? "" : ToolUtils.dateToString(mtime * 1000, "yyyy-MM-dd HH:mm:ss");
                            showDetaiMessage(time, pathW100, nameW100);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Toast.makeText(HSImageDetailActivity.this, getString(R.string.get_img_fail), Toast.LENGTH_LONG).show();
                }
            });

        } else if (device == R.string.h100) {
            // Returns when there is no H100 list or position is past its end.
            if (data1 == null || position >= data1.size()) return;
            final String pathH100 = data1.get(position);
            final String nameH100 = pathH100.substring(pathH100.lastIndexOf("/") + 1, pathH100.length());
            Log.d("jwfrenametest", "goActivity copy: nameH100 " + nameH100 + "   pathW100  " + pathH100);
            String h100AccessToken = ToolUtils.getH100Token();
            String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            Map<String, String> params = new HashMap<String, String>();
            if (saveGateway == null || saveGateway.length() <= 0) return;
            String path1 = null;
            try {
                path1 = URLEncoder.encode(data1.get(position), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // HSH100Util.isH100NewVersion compares the device firmware with the given build
            // string. If it passes, the richer get_picture_information call on rest/1.1 is used;
            // otherwise plain get_info on rest/1.0. Both send the URL-encoded path.
            if (HSH100Util.isH100NewVersion(this, "V1.1.0_Build_170913")) {
                params.put("access_token", h100AccessToken);
                params.put("action", "get_picture_information");
                params.put("path", path1);
                HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.1/file", params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        String responseData = response.toString();
                        // The JSON is mapped onto HSImageInfoBean with Gson. A parse error, or any
                        // exception thrown while filling the panel, is caught and logged.
                        Gson gson = new Gson();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        try {
                            HSImageInfoBean imageInfoBean = gson.fromJson(responseData, HSImageInfoBean.class);
                            // mtime is in seconds and becomes a Date via mtime * 1000L, formatted
                            // with the device locale.
                            Long mtime = new Long(imageInfoBean.getMtime());
                            String imInfo = sdf.format(new Date(mtime * 1000L));
                            showH100DetailMessage(imageInfoBean, pathH100, nameH100, imInfo);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Toast.makeText(HSImageDetailActivity.this, getString(R.string.get_img_fail), Toast.LENGTH_LONG).show();
                        HSH100Util.responseFailureProc(HSImageDetailActivity.this, statusCode);
                    }
                });
            } else {
                params.put("access_token", h100AccessToken);
                params.put("action", "get_info");
                params.put("path", path1);
                HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (response.has("mtime")) {
                            try {
                                Long mtime = Long.valueOf(response.get("mtime").toString());
                                String time = ToolUtils.isEmpty(String.valueOf(mtime)) ? "" : ToolUtils.dateToString(mtime * 1000, "yyyy-MM-dd HH:mm:ss");
                                showDetaiMessage(time, pathH100, nameH100);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Toast.makeText(HSImageDetailActivity.this, getString(R.string.get_img_fail), Toast.LENGTH_LONG).show();
                        HSH100Util.responseFailureProc(HSImageDetailActivity.this, statusCode);
                    }
                });
            }


        } else {
            // ezcloud details use the item's fileUrl, name and modify date, with no network
            // request.
            HSFileItem fileItem = data.get(position).getFileItem();
            String path = fileItem.getFileUrl();
            String name = fileItem.getFileName();
            String mTime = ToolUtils.isEmpty(String.valueOf(fileItem.getModifyDate())) ?
                    "" : ToolUtils.dateToString(fileItem.getModifyDate(), "yyyy-MM-dd HH:mm:ss");
            showDetaiMessage(mTime, path, name);
        }
    }

    private void rename() {
        Log.e(TAG, "onClick: " + new File(paths.get(position)).exists());
        // ezcloud renames through its own AlertDialog and HSCloudFileOperationHelper. The helper
        // gets mHandler, and mHandler case 101 applies the new name.
        if (device == R.string.ezcloud) {
            final HSCloudFileOperationHelper cloudFileOperationHelper = new HSCloudFileOperationHelper(this, mHandler);
            View renameDialog = LayoutInflater.from(HSImageDetailActivity.this).inflate(R.layout.rename_dialog, null);
            editText = (EditText) renameDialog.findViewById(R.id.editText);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An input of just "." is cleared at once with a toast.
                    if (!ToolUtils.isEmpty(s.toString())) {
                        if (s.toString().length() == 1) {
                            if (s.toString().equals(".")) {
                                Toast.makeText(HSImageDetailActivity.this, getString(R.string.rename_no_point), Toast.LENGTH_SHORT).show();
                                s.clear();
                            }
                        }
                    }
                }
            });

            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setSingleLine();
            editText.requestFocus();

            final InputMethodManager inputManager = (InputMethodManager) editText.getContext().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            final HSFileItemForOperation itemForOperation = data.get(position);

            String fileName = itemForOperation.getFileItem().getFileName();
            // The field is prefilled with the name minus its last extension: "photo.v2.jpg" shows
            // "photo.v2".
            if (fileName.contains(".")) {
                int lastIndexOf = fileName.lastIndexOf(".");
                String substring = fileName.substring(0, lastIndexOf);
                editText.setText(substring);
            } else {
                editText.setText(fileName);
            }
            editText.setSelection(editText.getText().length());

            final AlertDialog renameAlertDialog = new AlertDialog.Builder(HSImageDetailActivity.this)
                    .setTitle(getString(R.string.rename_file)).setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.confirm), null).setView(renameDialog).create();
            renameAlertDialog.show();
            // The listener is attached after show() and replaces the default auto-dismiss. A
            // failed check can then return and keep the dialog open.
            renameAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newName = editText.getText().toString().trim();
                    // Rejects an empty name, one longer than 64 characters, or one
                    // RegexUtil.isReName flags. The toast appends RegexUtil.rename.
                    if (TextUtils.isEmpty(newName)) {
                        Toast.makeText(HSImageDetailActivity.this, getString(R.string.name_not_null), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (newName.length() > 64) {
                        ToastUtil.showShortToast(R.string.tip_rename);
                        return;
                    } else if (RegexUtil.isReName(newName)) {
                        Toast.makeText(HSImageDetailActivity.this, getString(R.string.name_tip) + RegexUtil.rename, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // The new name keeps the old extension, lowercased: old "IMG_1.JPG" with input
                    // "beach" sends "beach.jpg". An old name with no dot makes the whole name the
                    // extension, so "notes" gives "beach.notes".
                    long itemFileId = data.get(position).getFileItem().getId();

                    String filePath = data.get(position).getFileItem().getFileName();
                    String extraName = filePath.substring(filePath.lastIndexOf(".") + 1);
                    extraName = extraName.toLowerCase();
                    cloudFileOperationHelper.ChangeFileName(itemFileId, newName + "." + extraName);
                    // Stored so mHandler case 101 can update the title and the item once the
                    // server confirms.
                    setNewName(newName + "." + extraName);
                    isOperate = true;
                    editText.clearFocus();
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    renameAlertDialog.dismiss();
                }
            });
            renameAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.clearFocus();
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    renameAlertDialog.dismiss();
                }
            });
        } else if (device == R.string.h100) {
            // Before an H100 rename, get_info is checked. writeable 0 shows a toast;
            // double_backup_status 0 or 1 posts PROTECT_FILE_STATUE_RENAME; any other status shows
            // the same toast. optInt returns 0 for a missing key, so a missing "writeable" counts
            // as not writable.
            String h100AccessToken = ToolUtils.getH100Token();
            String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            Map<String, String> params = new HashMap<String, String>();
            if (saveGateway == null || saveGateway.length() <= 0) return;
            //检查文件是否能写
            String filePath = data1.get(position);
            String path1 = null;
            try {
                path1 = URLEncoder.encode(filePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("access_token", h100AccessToken);
            params.put("action", "get_info");
            params.put("path", path1);
            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    int writeable = response.optInt("writeable");
                    int doubleBackupStatus = response.optInt("double_backup_status");
                    if (writeable == 0) {
                        Toast.makeText(HSImageDetailActivity.this, getString(R.string.protect_file_cannot_write_tip), Toast.LENGTH_SHORT).show();
                    } else if (doubleBackupStatus == 0 || doubleBackupStatus == 1) {
                        mHandler.sendEmptyMessage(PROTECT_FILE_STATUE_RENAME);
                    } else {
                        Toast.makeText(HSImageDetailActivity.this, getString(R.string.protect_file_cannot_write_tip), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Toast.makeText(HSImageDetailActivity.this, getString(R.string.rename_fail), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Local, udisk and W100 go straight to the dialog in rename(int).
            rename(device);
        }

    }

    private void delete() {
        HSCloudFileOperationHelper cloudFileOperationHelper;
        // ezcloud asks for confirmation, then deletes by item id. delFile is set so mHandler case
        // 101 removes the page.
        if (device == R.string.ezcloud) {
            cloudFileOperationHelper = new HSCloudFileOperationHelper(this, mHandler);
            new CustomDialog.Builder(HSImageDetailActivity.this).setTitle(getString(R.string.delete_file))
                    .setMessage(getString(R.string.delete_file_tip))
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isOperate = true;
                            delFile = true;
                            String id = data.get(position).getFileItem().getId() + "";
                            cloudFileOperationHelper.DeleteFile(id);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else if (device == R.string.w100) {
            // W100 deletes proceed only when the stored "identity" equals "0"; any other value
            // shows the no-permission dialog.
            String identity = (String) SharedPreferencesUtil.getParam(this, "identity", "");
            if (!identity.equals("0")) {
                CustomDialog.Builder customBulder = new CustomDialog.Builder(this);
                customBulder.setTitle(getString(R.string.no_permission));
                customBulder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                customBulder.create().show();
            } else {
                if (saveGateway == null || saveGateway.length() <= 0) return;
                new CustomDialog.Builder(HSImageDetailActivity.this).setTitle(getString(R.string.delete_file))
                        .setMessage(getString(R.string.delete_file_tip))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String filePath = data1.get(position);
                                Log.d("jwfrenametest", "goActivity copy: filePath " + filePath);
                                Log.e("w100 filepath: ", filePath);
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("access_token", w100AccessToken);
                                params.put("action", "delete");
                                String path = null;
                                try {
                                    path = URLEncoder.encode(filePath, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                params.put("path", path);
                                HSOkHttp.getInstance().get(HSImageDetailActivity.this, saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        Log.d("jwfdelete", "onSuccess: " + response.toString());
                                        if (response.has("code")) {
                                            try {
                                                // Code 0 means the delete succeeded. The entry is
                                                // removed from data1, paths and httppaths at the
                                                // same index to keep the lists aligned.
                                                int code = (int) response.get("code");
                                                if (code == 0) {
                                                    isOperate = true;
                                                    resultCode = RESULT_OK;
                                                    data1.remove(position);
                                                    paths.remove(position);
                                                    httppaths.remove(position);
                                                    // No pages left closes the screen. Deleting the last
                                                    // page moves back one: with 3 pages, deleting index
                                                    // 2 leaves 2 pages and position 1. Otherwise the
                                                    // same index now shows the next image.
                                                    if (data1.size() == 0) {
                                                        setResult(RESULT_OK);
                                                        finish();
                                                        return;
                                                    } else if (position == data1.size()) {
                                                        position -= 1;
                                                        setFileName();
                                                        viewPagerAdapter.notifyDataSetChanged();
                                                        return;
                                                    } else if (position >= 0 && position < data1.size()) {
                                                        setFileName();
                                                        viewPagerAdapter.notifyDataSetChanged();
                                                        return;
                                                    }
                                                } else {
                                                    CustomDialog.Builder customBulder = new CustomDialog.Builder(HSImageDetailActivity.this);
                                                    customBulder.setTitle(getString(R.string.delete_file_fail));
                                                    customBulder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    customBulder.create().show();

                                                }
                                                // Every response code, 0 included, is passed on to
                                                // HSW100Util.responseFailureProc.
                                                HSW100Util.responseFailureProc(HSApplication.mContext, code);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {
                                        Log.d("jwfdelete", "onFailure: statusCode" + statusCode + "error_msg" + error_msg.toString());
                                        CustomDialog.Builder customBulder = new CustomDialog.Builder(HSImageDetailActivity.this);
                                        customBulder.setTitle(getString(R.string.delete_file_fail));
                                        customBulder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        customBulder.create().show();
                                    }
                                });
                                // The confirmation closes as soon as the request is sent; the
                                // result arrives in the callbacks above.
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        } else if (device == R.string.h100) {
            // An H100 delete first runs the same get_info check as rename, with its own toast
            // text, and posts PROTECT_FILE_STATUE_DELETE when allowed.
            String h100AccessToken = ToolUtils.getH100Token();
            String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            Map<String, String> params = new HashMap<String, String>();
            if (saveGateway == null || saveGateway.length() <= 0) return;
            //检查文件是否能写
            String filePath = data1.get(position);
            String path1 = null;
            try {
                path1 = URLEncoder.encode(filePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("access_token", h100AccessToken);
            params.put("action", "get_info");
            params.put("path", path1);
            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    int writeable = response.optInt("writeable");
                    int doubleBackupStatus = response.optInt("double_backup_status");
                    if (writeable == 0) {
                        Toast.makeText(HSImageDetailActivity.this, getString(R.string.protect_file_cannot_delete_one_tip), Toast.LENGTH_SHORT).show();
                    } else if (doubleBackupStatus == 0 || doubleBackupStatus == 1) {
                        mHandler.sendEmptyMessage(PROTECT_FILE_STATUE_DELETE);
                    } else {
                        Toast.makeText(HSImageDetailActivity.this, getString(R.string.protect_file_cannot_delete_one_tip), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Toast.makeText(HSImageDetailActivity.this, getString(R.string.delete_fail), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Local, udisk and any other source delete through deleteFile.
            deleteFile();
        }
    }

    @Override
    public void finishAfterTransition() {
        // Builds the result for the caller: the current position, its path when in range, whether
        // anything changed, and for H100 the raw device path. setPicPathLists hands back paths as
        // edited here.
        Intent result = new Intent();
        result.putExtra("position", position);
        if (position < paths.size()) {
            result.putExtra("pic_path", paths.get(position));
        }
        result.putExtra("isDelete", isOperate);
        // data1.get(position) needs position below data1.size(); the size check alone does not
        // guarantee that.
        if (device == R.string.h100 && data1.size() > 0) {
            String pic_path = data1.get(position);
            result.putExtra("H100_pic_path", pic_path);
        }
        HSApplication.getInstance().setPicPathLists(paths);
        String key = pathsForTag.get(position);
        ViewGroup itemRoot = (ViewGroup) mViewPager.findViewWithTag(key);
        // is_anim is true only when the current page's image exists and its is_anim tag is not
        // "NO_ANIM". The caller gets this flag with the result.
        boolean isAnim = false;
        if (null != itemRoot) {
            View view = itemRoot.findViewById(R.id.touch_image);
            if (null != view) {
                String tag = (String) view.getTag(R.id.is_anim);
                isAnim = !TextUtils.equals("NO_ANIM", tag);
            }
        }
        result.putExtra("is_anim", isAnim);
        // The result must be set before the transition starts, or the caller would not receive it.
        setResult(resultCode, result);
        super.finishAfterTransition();
    }

    private void doFinish() {
        // Removes any full-size downloads in the cache folder, then finishes. Before Lollipop,
        // ActivityCompat just calls finish().
        FileUtil.deleteDirectory(downloadDir);
        ActivityCompat.finishAfterTransition(this);
    }

    private void deleteH100BigImageFile() {
        String h100AccessToken = ToolUtils.getH100Token();
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (saveGateway == null || saveGateway.length() <= 0) return;
        // Returns while a confirmation from an earlier call is still open.
        if (deleteCustomBulder != null) return;
        deleteCustomBulder = new CustomDialog.Builder(this);
        deleteCustomBulder.setMessage(getString(R.string.delete_file_tip)).
                setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The path is read when the user confirms, so it names the page on screen
                        // at that moment.
                        final String filePath = data1.get(position);
                        Log.d("jwfrenametest", "goActivity copy: filePath " + filePath);
                        Log.e("h100 filepath: ", filePath);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("access_token", h100AccessToken);
                        params.put("action", "delete");
                        String path = null;
                        try {
                            path = URLEncoder.encode(filePath, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        params.put("path", path);
                        HSH100OKHttp.getInstance().get(HSImageDetailActivity.this, saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                Log.d("jwfdelete", "onSuccess: " + response.toString());
                                if (response.has("code")) {
                                    try {
                                        int code = (int) response.get("code");
                                        if (code == 0) {
                                            isOperate = true;
                                            resultCode = RESULT_OK;
                                            // On code 0 the three lists drop the same index,
                                            // position is clamped as in the W100 delete, and
                                            // updateCurrentImageView rebinds the pager's current
                                            // image.
                                            data1.remove(position);
                                            paths.remove(position);
                                            httppaths.remove(position);
                                            if (data1.size() == 0) {
                                                setResult(RESULT_OK);
                                                finish();
                                            } else if (position == data1.size()) {
                                                position -= 1;
                                                setFileName();
                                                viewPagerAdapter.notifyDataSetChanged();
                                                updateCurrentImageView(position);
                                            } else if (position >= 0 && position < data1.size()) {
                                                setFileName();
                                                viewPagerAdapter.notifyDataSetChanged();
                                                updateCurrentImageView(position);
                                            }
                                        } else {
                                            CustomDialog.Builder customBulder = new CustomDialog.Builder(HSImageDetailActivity.this);
                                            customBulder.setTitle(getString(R.string.delete_file_fail));
                                            customBulder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            customBulder.create().show();

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                Log.d("jwfdelete", "onFailure: statusCode" + statusCode + "error_msg" + error_msg.toString());
                                // Failure code -1004 goes to HSH100Util.responseFailureProc; any
                                // other failure shows a delete-failed dialog.
                                if (statusCode == -1004) {
                                    HSH100Util.responseFailureProc(HSImageDetailActivity.this, statusCode);
                                } else {
                                    CustomDialog.Builder customBulder = new CustomDialog.Builder(HSImageDetailActivity.this);
                                    customBulder.setTitle(getString(R.string.delete_file_fail));
                                    customBulder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    customBulder.create().show();
                                }
                            }
                        });
                        dialog.dismiss();
                        deleteCustomBulder = null;
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteCustomBulder = null;
            }
        }).create().show();
    }

    private void deleteFile() {
        new CustomDialog.Builder(HSImageDetailActivity.this).setMessage(getString(R.string.delete_file_tip))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the current local or USB file after confirmation.
                        String oldPath = paths.get(position);
                        Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File file1 = new File(oldPath);
                        Uri uri = Uri.fromFile(file1);
                        intent1.setData(uri);
                        dialog.dismiss();

                        // From Lollipop on, a file that cannot be written directly needs a stored
                        // document-tree URI. With none, the folder-access request starts and
                        // onActivityResult resumes the delete. A stored URI containing "primary"
                        // stops here with a toast.
                        if (!file1.canWrite() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //Android 5.0或以上

                            String key = JalvoraSharedPreference.getInstance()
                                    .getDiskUri();
                            if (key == null) {

                                HSApplication.showRequestPermission(
                                        HSImageDetailActivity.this, HSApplication.REQUEST_CODE_DELETE);
                                return;
                            } else {
                                if (key.contains("primary")) {
                                    Toast.makeText(
                                            HSImageDetailActivity.this,
                                            getString(R.string.no_path),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }

                        // The pager removes the current path and page. On success only data1 is
                        // trimmed here, and message 10 adjusts position and the title; 20 reports
                        // failure.
                        if (mViewPager.deleteCurrentPath()) {
                            data1.remove(position);
                            mHandler.sendEmptyMessage(10);
                        } else {
                            mHandler.sendEmptyMessage(20);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Main-thread handler, created on the UI thread with this activity. Pager downloads, gateway
     * checks, FileHelper and HSCloudFileOperationHelper send it messages, so views are changed
     * only here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_PROGRESS:
                    // A failed download (-1) brings back the "show original" button. Progress is
                    // shown only when arg2 matches the page on screen, so another page's download
                    // never updates this button. 101 hides both overlays.
                    if (msg.arg1 == -1) {
                        rlShowPic.setVisibility(View.VISIBLE);
                        rlDownloadPic.setVisibility(View.GONE);
                        isCancel = false;
                    } else {
                        if (msg.arg2 == position && msg.arg1 > 0) {
                            btnDownloadPic.setText(msg.arg1 + " %");
                        }
                        if (msg.arg1 == 101) {
                            isCancel = false;
                            rlDownloadPic.setVisibility(View.GONE);
                            rlShowPic.setVisibility(View.GONE);
                        }
                    }
                    break;
                // After a local or USB delete. The last image closes the screen, deleting the
                // final page steps back one, and the current image view is rebound.
                case 10:
                    isOperate = true;
                    Toast.makeText(HSImageDetailActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    resultCode = RESULT_OK;
                    if (data1.size() == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else if (position == data1.size()) {
                        position -= 1;
                        setFileName();
                        viewPagerAdapter.notifyDataSetChanged();
                        updateCurrentImageView(position);

                    } else if (position >= 0 && position < data1.size()) {
                        setFileName();
                        viewPagerAdapter.notifyDataSetChanged();
                        updateCurrentImageView(position);
                    }
                    break;

                case 20:
                    Toast.makeText(HSImageDetailActivity.this, getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                    break;
                case PROTECT_FILE_STATUE_DELETE:
                    deleteH100BigImageFile();
                    break;
                case PROTECT_FILE_STATUE_RENAME:
                    rename(device);
                    break;
                // Local or USB rename success. The title and path are rebuilt from newName and
                // extraName: "/sdcard/DCIM/a.jpg" with "b" and "jpg" becomes "/sdcard/DCIM/b.jpg"
                // in both paths and data1.
                case 100:
                    isOperate = true;
                    Toast.makeText(HSImageDetailActivity.this, getString(R.string.rename_success), Toast.LENGTH_SHORT)
                            .show();
                    tvTitle.setText(getNewName() + "." + getExtraName());
                    String oldName = paths.get(position);
                    String newName = oldName.substring(0, oldName.lastIndexOf("/") + 1) + getNewName() + "." + getExtraName();
                    paths.remove(position);
                    paths.add(position, newName);
                    data1.set(position, newName);
                    Log.d("jwfpaths", "handleMessage: " + String.valueOf(paths));
                    isRefresh = true;
                    setResult(RESULT_OK);
                    resultCode = RESULT_OK;
                    break;

                case 200:
                    Toast.makeText(HSImageDetailActivity.this, getString(R.string.rename_fail), Toast.LENGTH_SHORT).show();
                    break;

                // A finished ezcloud operation. After a delete, paths and data drop the page and
                // position is clamped as in other deletes. After a rename, the item and title take
                // newName, which is then cleared.
                case 101:
                    isOperate = true;
                    resultCode = RESULT_OK;
                    if (delFile) {
                        delFile = false;
                        paths.remove(position);
                        data.remove(position);
                        if (paths.size() == 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else if (position == paths.size()) {
                            position -= 1;
                            setFileName();
                            viewPagerAdapter.notifyDataSetChanged();
                        } else if (position >= 0 && position < paths.size()) {
                            setFileName();
                            viewPagerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (!TextUtils.isEmpty(getNewName())) {
                            data.get(position).getFileItem().setFileName(getNewName());
                            tvTitle.setText(getNewName());
                            setNewName("");
                        }
                    }
                    break;
                // Share-download updates: -1 switches the dialog to its error state, 101 dismisses
                // it, anything else is a 0–100 percentage. 101 cannot clash with progress, since
                // progress is clamped to 100.
                case SHAREPIC:
                    int message = msg.arg1;
                    if (message == -1) {
                        //下载失败
                        if (sharePicDialog.isShowing()) {
                            sharePicDialog.downloadError();
                        }
                    } else if (message == 101) {
                        //下载完毕
                        if (sharePicDialog.isShowing()) {
                            sharePicDialog.dismiss();
                        }
                    } else {
                        //下载进度
                        if (sharePicDialog.isShowing()) {
                            sharePicDialog.updateDownloadProgress(message);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Wraps a progress value and page index in a REFRESH_PROGRESS message. Download callbacks can
     * then update views through mHandler.
     */
    private void sendProgress(int progress, int position) {
        Message msg = new Message();
        msg.what = REFRESH_PROGRESS;
        msg.arg1 = progress;
        msg.arg2 = position;
        mHandler.sendMessage(msg);

    }

    /**
     * One listener for every button in the header, footer and download overlays, told apart by
     * view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int id = v.getId();
            if (id == R.id.imgBack) {
                isShare = false;
                prepareResultCode();
            } else if (id == R.id.imgCast) {
                // The first cast tap sets casting up. A phone without Wi-Fi gets the open-Wi-Fi
                // prompt instead of the device list.
                if (!isInitCastScreen) {
                    init();
                    isInitCastScreen = true;
                }
                if (!new HSWIFIUtil(HSImageDetailActivity.this).isConnectWifi()) {
                    HdmiCastUtil.showOpenWifiDialog(HSImageDetailActivity.this);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", mViewPager.getCurrentItem());
                    bundle.putInt("index", 0);
                    showCastScreenDevices(HSImageDetailActivity.this, "image", bundle, new HdmiCastUtil.onCastListClickListener() {
                        @Override
                        public void onCastListClick() {
                            // After a device is picked, the previous, current and next images are
                            // preloaded on the receiver. On success the HDMI picture screen opens
                            // with the same index and the whole paths list.
                            hdmiPreLoad(new IHdmiChange() {
                                @Override
                                public void hdmiStatusSucc(int status) {
                                    Intent intent = new Intent(HSImageDetailActivity.this, HSScreencastHdmiPicActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("position", mViewPager.getCurrentItem());
                                    bundle.putInt("index", 0);
                                    bundle.putInt("resid", status);
                                    // The cast holds because paths is always the ArrayList created
                                    // at its declaration.
                                    bundle.putStringArrayList("paths", (ArrayList<String>) paths);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }

                                @Override
                                public void hdmiStatusFail(int status) {
                                    HdmiCastUtil.handleErrorCode(status);
                                }
                            });
                        }
                    });
                }
            } else if (id == R.id.imgInfor) {
                UmAppUtil.onEventDetailInfo(0);
                // Finds the current page by its tag, fills its details and slides the panel open.
                // If the page is not attached yet, root is null and this throws.
                final View root = mViewPager.findViewWithTag(pathsForTag.get(position));
                final SlideDetailsLayout slideDetailsLayout = (SlideDetailsLayout) root.findViewById(R.id.slideDetailLayout);
                getInfor();
                slideDetailsLayout.smoothChange(true);

            } else if (id == R.id.llCopy) {
                UmAppUtil.onEventCopy(0);
                // ezcloud copy stages a map of the item's id, name, size, type, parent id and URL
                // with addCloudItem. The other sources go through goActivity.
                if (device == R.string.ezcloud) {
                    currentItem = R.string.ezcloud;
                    Map<String, Object> item = new HashMap<>();
                    item.put("id", data.get(position).getFileItem().getId());
                    item.put("name", data.get(position).getFileItem().getFileName());
                    item.put("size", data.get(position).getFileItem().getFileSize());
                    item.put("menuFileType", data.get(position).getFileItem().getMenuFileType());
                    item.put("parentMenuId", data.get(position).getFileItem().getParentMenuId());
                    item.put("fileUrl", data.get(position).getFileItem().getFilePath());

                    HSApplication.getInstance().addCloudItem(item);
                    ToolUtils.gotoFileSelectLocation(HSImageDetailActivity.this, HSMainActivity.mDeiviceList, currentItem, null,
                            false, HSFileManager.FileOperationType.COPY, 1);
                } else {
                    goActivity(HSFileManager.FileOperationType.COPY);
                }
            } else if (id == R.id.llCut) {
                UmAppUtil.onEventMove(0);
                // Move works the same as copy, with CUT instead of COPY.
                if (device == R.string.ezcloud) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("id", data.get(position).getFileItem().getId());
                    item.put("name", data.get(position).getFileItem().getFileName());
                    item.put("size", data.get(position).getFileItem().getFileSize());
                    item.put("menuFileType", data.get(position).getFileItem().getMenuFileType());
                    item.put("parentMenuId", data.get(position).getFileItem().getParentMenuId());
                    item.put("fileUrl", data.get(position).getFileItem().getFilePath());

                    HSApplication.getInstance().addCloudItem(item);
                    ToolUtils.gotoFileSelectLocation(HSImageDetailActivity.this, HSMainActivity.mDeiviceList, currentItem, null,
                            false, HSFileManager.FileOperationType.CUT, 1);
                } else {
                    goActivity(HSFileManager.FileOperationType.CUT);
                }

            } else if (id == R.id.llRename) {
                UmAppUtil.onEventRename(0);
                rename();
            } else if (id == R.id.llDelete) {
                UmAppUtil.onEventDelete(0);
                delete();
            } else if (id == R.id.llShare) {
                UmAppUtil.onEventShare(0);
                // Share runs only when no share is in progress. Cloud-backed images are downloaded
                // first and shared when done; local images are shared straight from their data1
                // path.
                if (!isShare) {
                    isShare = true;
                    isCancelPicShare = false;
                    if (cloud) {
                        String fileurl = null;
                        String filenameStr = null;
                        String temp = null;
                        // W100 and H100 share the full rest/1.0 download, not the thumbnail, with
                        // the path fully URL-encoded. The file name is the text after the last
                        // '/'.
                        if (device == R.string.w100) {
                            if (saveGateway == null || saveGateway.length() <= 0) return;
                            String path = data1.get(position);
                            try {
                                temp = URLEncoder.encode(path, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            fileurl = saveGatewayHttp + "/rest/1.0/file?access_token=" + w100AccessToken
                                    + "&action=download&path=" + temp;
                            filenameStr = data1.get(position).substring(data1.get(position).lastIndexOf("/") + 1,
                                    data1.get(position).length());
                        } else if (device == R.string.h100) {
                            if (h100saveGateway == null || h100saveGateway.length() <= 0) return;
                            String path = data1.get(position);
                            try {
                                temp = URLEncoder.encode(path, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            fileurl = h100saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken
                                    + "&action=download&path=" + temp;
                            filenameStr = data1.get(position).substring(data1.get(position).lastIndexOf("/") + 1,
                                    data1.get(position).length());
                        } else {
                            fileurl = data.get(position).getFileItem().getFilePath();
                            filenameStr = data.get(position).getFileItem().getFileName();
                        }

                        // The dialog is shown before the download starts, so its first progress
                        // message has somewhere to go.
                        showSharePicDialog(fileurl, filenameStr);
                        downloadPicToShare(fileurl, filenameStr);
                    } else {
                        String path = data1.get(position);
                        SharePicToOther(path);
                    }
                } else {
                    Toast.makeText(HSImageDetailActivity.this, getString(R.string.share_cloud_img_tip), Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.btn_show_pic) {
                // "Show original" for W100 downloads the full file into downloadDir, shows
                // progress from 0 % and records the page in downloadpositions. "/drives" is
                // removed from the path before the file name is taken.
                isCancel = false;
                if (device == R.string.w100) {
                    rlShowPic.setVisibility(View.GONE);
                    rlDownloadPic.setVisibility(View.VISIBLE);
                    btnDownloadPic.setText("0 %");
                    String path = data1.get(position);
                    String temp = null;
                    try {
                        temp = URLEncoder.encode(path, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    final String url = saveGateway + "/rest/1.0/file?access_token="
                            + w100AccessToken + "&action=download&path=" + temp;
                    Log.e("cym---", "W100 pic path:" + temp);
                    File files = new File(downloadDir);
                    if (!files.exists()) {
                        files.mkdir();
                    }
                    downloadpositions.add(position);
                    String temp1 = data1.get(position).replace("/drives", "");
                    final String filenameStr = temp1.substring(temp1.lastIndexOf("/") + 1, temp1.length());
                    try {
                        HSOkHttp.getInstance().download(HSImageDetailActivity.this, url, downloadDir, filenameStr,
                                new DownloadResponseHandlerWithPosition(position) {
                                    @Override
                                    public void onFinish(File downloadFile) {
                                        if (!isCancel) {
                                            isCancel = false;
                                            sendProgress(101, getPosition());
                                            downloadpositions.remove((Integer) getPosition());
                                            downloadpaths.add(url);
                                            // On finish, the page's entries in paths and httppaths
                                            // become the download URL, and notifyDataSetChanged
                                            // makes the page reload the full image.
                                            paths.set(getPosition(), url);
                                            httppaths.set(getPosition(), url);
                                            viewPagerAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onProgress(long currentBytes, long totalBytes) {
                                        if (!isCancel) {
                                            // Percent comes from a float division: 512000 of
                                            // 2048000 bytes rounds to 25.
                                            int progress = Math.round(currentBytes * 100 / (float) totalBytes);
                                            sendProgress(progress, getPosition());
                                        }
                                    }

                                    @Override
                                    public void onFailure(String error_msg) {
                                        if (!isCancel) {
                                            isCancel = false;
                                            sendProgress(-1, getPosition());
                                            downloadpositions.remove((Integer) getPosition());
                                        }
                                    }

                                    @Override
                                    public void onProgressWithSpeed(long currentBytes, long totalBytes, long speed) {

                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (device == R.string.h100) {
                    // H100 does the same through HSH100OKHttp, using the h100saveGateway host and
                    // token.
                    rlShowPic.setVisibility(View.GONE);
                    rlDownloadPic.setVisibility(View.VISIBLE);
                    btnDownloadPic.setText("0 %");
                    String path = data1.get(position);
                    String temp = null;
                    try {
                        temp = URLEncoder.encode(path, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    final String url = h100saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" + temp;
                    Log.e("cym---", "H100 pic path:" + temp);
                    File files = new File(downloadDir);
                    if (!files.exists()) {
                        files.mkdir();
                    }
                    downloadpositions.add(position);
                    String temp1 = data1.get(position).replace("/drives", "");
                    final String filenameStr = temp1.substring(temp1.lastIndexOf("/") + 1, temp1.length());
                    try {
                        HSH100OKHttp.getInstance().download(url, downloadDir, filenameStr,
                                new DownloadResponseHandlerWithPosition(position) {
                                    @Override
                                    public void onFinish(File downloadFile) {
                                        if (!isCancel) {
                                            isCancel = false;
                                            sendProgress(101, getPosition());
                                            downloadpositions.remove((Integer) getPosition());
                                            downloadpaths.add(url);
                                            paths.set(getPosition(), url);
                                            httppaths.set(getPosition(), url);
                                            viewPagerAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onProgress(long currentBytes, long totalBytes) {
                                        if (!isCancel) {
                                            int progress = Math.round(currentBytes * 100 / (float) totalBytes);
                                            sendProgress(progress, getPosition());
                                        }
                                    }

                                    @Override
                                    public void onFailure(String error_msg) {
                                        if (!isCancel) {
                                            isCancel = false;
                                            sendProgress(-1, getPosition());
                                            downloadpositions.remove((Integer) getPosition());
                                        }
                                    }

                                    @Override
                                    public void onProgressWithSpeed(long currentBytes, long totalBytes, long speed) {

                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (id == R.id.iv_close) {
                // Marks the download cancelled so late callbacks are ignored, restores the "show
                // original" button, and cancels HSOkHttp requests tagged with this activity.
                isCancel = true;
                rlDownloadPic.setVisibility(View.GONE);
                rlShowPic.setVisibility(View.VISIBLE);
                HSOkHttp.getInstance().cancel(HSImageDetailActivity.this);
            } else if (id == R.id.llAddToAlbum) {
                UmAppUtil.onEventAddtoBabyAblum(1);
                // Stages a single item holding just the path. The baby-album screen opens when
                // that plugin is installed, otherwise the general album screen.
                final HSFileItemForOperation item = new HSFileItemForOperation();
                HSFileItem hsFileItem = new HSFileItem();
                hsFileItem.setFilePath(data1.get(position));
                item.setFileItem(hsFileItem);
                HSApplication.getInstance().clearFileItem();
                HSApplication.getInstance().addFileItem(item);
                Intent intent = null;
                if (HSPluginsRepository.ismBabyAlbumInstalled) {
                    UmAppUtil.onEventAddtoBabyAblum(0);
                    intent = new Intent(HSImageDetailActivity.this, HSBabyImageAddedToAlbumActivity.class);
                } else {
                    UmAppUtil.onEventAddtoAblum(0);
                    intent = new Intent(HSImageDetailActivity.this, HSImageAddedToAlbumActivity.class);
                }
                startActivity(intent);
            } else if (id == R.id.llDownload) {
                // The choice is identified by comparing the tapped TextView's text with these same
                // resource strings. Changing one label without the other breaks the match.
                String[] str = new String[]{getString(R.string.download_to_loacal_album), getString(R.string.add_to_downloaded), getString(R.string.cancel)};
                DialogUtil.showOperateDialog(HSImageDetailActivity.this, str, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dialog.dismiss();
                        String operation = ((TextView) v).getText().toString();
                        final List<HSFileItemForOperation> fileItemsList = new ArrayList<>();
                        final HSFileItemForOperation itemForOperation = new HSFileItemForOperation();
                        final HSFileItem fileItem = new HSFileItem();
                        final String filePath = data1.get(position);
                        fileItem.setFilePath(filePath);
                        String h100AccessToken = ToolUtils.getH100Token();
                        String saveGateway = (String) SharedPreferencesUtil.getH100Param(HSImageDetailActivity.this, "saveGateway", "");
                        Map<String, String> params = new HashMap<String, String>();
                        if (saveGateway == null || saveGateway.length() <= 0) return;
                        params.put("access_token", h100AccessToken);
                        params.put("action", "get_info");
                        params.put("path", filePath);
                        // Fetches the size first, because the space check and the transfer entry
                        // need it. The item is staged as both the file item and the
                        // item-for-operations list; onActivityResult reads that list back for
                        // request 3333.
                        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                if (response.has("size")) {
                                    try {
                                        Long fileSize = Long.valueOf(response.get("size").toString());
                                        String name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                                        fileItem.setFileName(name);
                                        String extraName = name.substring(name.lastIndexOf(".") + 1, name.length());
                                        fileItem.setExtraName(extraName);
                                        fileItem.setFileSize(fileSize);
                                        itemForOperation.setFileItem(fileItem);
                                        fileItemsList.add(itemForOperation);
                                        HSApplication.getInstance().clearFileItem();
                                        HSApplication.getInstance().addFileItem(itemForOperation);
                                        HSApplication.getInstance().setItemForOperations(fileItemsList);
                                        if (getString(R.string.download_to_loacal_album).equals(operation)) {
                                            UmAppUtil.onEventDownload(0, "album");
                                            // Downloads only if external storage has room. The
                                            // target folder is created when missing, and a failed
                                            // mkdir shows operation_fail.
                                            if (isHasSpace(HSImageDetailActivity.this, fileItem.getFileSize())) {
                                                File file = new File(HSApplication.HIKBOX_PHOTO);
                                                if (file.exists()) {
                                                    h100DownloadToMobile(HSImageDetailActivity.this, fileItemsList, HSApplication.HIKBOX_PHOTO);
                                                } else {
                                                    if (file.mkdir()) {
                                                        h100DownloadToMobile(HSImageDetailActivity.this, fileItemsList, HSApplication.HIKBOX_PHOTO);
                                                    } else {
                                                        ToastUtil.showShortToast(R.string.operation_fail);
                                                    }
                                                }
                                            }
                                        } else if (getString(R.string.add_to_downloaded).equals(operation)) {
                                            UmAppUtil.onEventDownload(0, "offline_space");
                                            if (isHasSpace(HSImageDetailActivity.this, fileItem.getFileSize())) {
                                                File file = new File(HSApplication.OFFLINE_SPACE);
                                                if (file.exists()) {
                                                    h100DownloadToMobile(HSImageDetailActivity.this, fileItemsList, HSApplication.OFFLINE_SPACE);
                                                } else {
                                                    if (file.mkdir()) {
                                                        h100DownloadToMobile(HSImageDetailActivity.this, fileItemsList, HSApplication.OFFLINE_SPACE);
                                                    } else {
                                                        ToastUtil.showShortToast(R.string.operation_fail);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                Toast.makeText(HSImageDetailActivity.this, getString(R.string.get_img_fail), Toast.LENGTH_LONG).show();
                                HSH100Util.responseFailureProc(HSImageDetailActivity.this, statusCode);
                            }
                        });
                    }
                });
            } else if (id == R.id.llMore) {
                // H100's More menu maps its text to copy, move, rename or delete; "cancel" matches
                // none of them and only dismisses.
                String[] items = new String[]{getString(R.string.copy_to), getString(R.string.move_to), getString(R.string.rename),
                        getString(R.string.delete), getString(R.string.cancel)};
                DialogUtil.showOperateDialog(HSImageDetailActivity.this, items, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dialog.dismiss();
                        String operation = ((TextView) v).getText().toString();
                        if (getString(R.string.copy_to).equals(operation)) {
                            UmAppUtil.onEventCopy(0);
                            goActivity(HSFileManager.FileOperationType.COPY);
                        } else if (getString(R.string.move_to).equals(operation)) {
                            UmAppUtil.onEventMove(0);
                            goActivity(HSFileManager.FileOperationType.CUT);
                        } else if (getString(R.string.rename).equals(operation)) {
                            UmAppUtil.onEventRename(0);
                            rename();
                        } else if (getString(R.string.delete).equals(operation)) {
                            UmAppUtil.onEventDelete(0);
                            delete();
                        }
                    }
                });
            }

        }

        // Cancel stops the share: it sets isCancelPicShare so late callbacks are ignored and
        // cancels this activity's HSOkHttp requests. Retry puts the dialog back in download mode
        // and starts the same URL again.
        private void showSharePicDialog(final String fileurl, final String filenameStr) {
            sharePicDialog = new HSSharePicDialog(HSImageDetailActivity.this, filenameStr);
            sharePicDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShare = false;
                    isCancelPicShare = true;
                    HSOkHttp.getInstance().cancel(HSImageDetailActivity.this);
                    sharePicDialog.dismiss();
                }
            });
            sharePicDialog.setRetryBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShare = true;
                    sharePicDialog.showReDownload();
                    downloadPicToShare(fileurl, filenameStr);
                }
            });
            sharePicDialog.show();
        }
    };

    /**
     * Fills the current page's detail panel from an H100 image-info result. A row is hidden when
     * its data is empty. If the page view is missing this throws, and the caller's catch swallows
     * it.
     */
    private void showH100DetailMessage(HSImageInfoBean imageInfoBean, String path, String name, String mTime) {
        String tag = pathsForTag.get(position);
        View root = mViewPager.findViewWithTag(tag);
        TextView info = (TextView) root.findViewById(R.id.info);
        TextView path1 = (TextView) root.findViewById(R.id.path);
        TextView date = (TextView) root.findViewById(R.id.date);
        TextView mTimeTv = (TextView) root.findViewById(R.id.mTime);
        TextView camera = (TextView) root.findViewById(R.id.camera);
        TextView iso = (TextView) root.findViewById(R.id.iso);
        TextView size = (TextView) root.findViewById(R.id.size);
        TextView length = (TextView) root.findViewById(R.id.length);
        TextView address = (TextView) root.findViewById(R.id.address);
        info.setText(getString(R.string.img_info) + name);
        info.setVisibility(View.GONE);
        path1.setText(getString(R.string.img_path) + StringUtil.covertPath(this, path));

        if (ToolUtils.isEmpty(imageInfoBean.getDate())) {
            date.setVisibility(View.GONE);
        } else {
            date.setVisibility(View.VISIBLE);
            date.setText(getString(R.string.img_time) + imageInfoBean.getDate());
        }

        if (ToolUtils.isEmpty(mTime)) {
            mTimeTv.setVisibility(View.GONE);
        } else {
            mTimeTv.setVisibility(View.VISIBLE);
            mTimeTv.setText(getString(R.string.img_mTime) + mTime);
        }

        if (ToolUtils.isEmpty(imageInfoBean.getManufacturer())) {
            camera.setVisibility(View.GONE);
        } else {
            camera.setVisibility(View.VISIBLE);
            // The camera row joins manufacturer and model with a space.
            camera.setText(getString(R.string.img_model) + imageInfoBean.getManufacturer() + " " + imageInfoBean.getMode());
        }

        // The exposure row shows if any of ISO, exposure or aperture is present.
        if (ToolUtils.isEmpty(imageInfoBean.getIso()) && ToolUtils.isEmpty(imageInfoBean.getExposure()) && ToolUtils.isEmpty(imageInfoBean.getAperture())) {
            iso.setVisibility(View.GONE);
        } else {
            iso.setVisibility(View.VISIBLE);
            iso.setText(getString(R.string.exposure_time) + imageInfoBean.getExposure() + " " + imageInfoBean.getAperture() + " " +
                    getString(R.string.img_iso) + " " + imageInfoBean.getIso());
        }

        if (ToolUtils.isEmpty(imageInfoBean.getAddress())) {
            address.setVisibility(View.GONE);
        } else {
            address.setText(getString(R.string.address_info) + imageInfoBean.getAddress());
        }

        // Dimensions need both width and length, shown as "4000*3000".
        if (ToolUtils.isEmpty(imageInfoBean.getWidth()) || ToolUtils.isEmpty(imageInfoBean.getLength())) {
            size.setVisibility(View.GONE);
        } else {
            size.setVisibility(View.VISIBLE);
            size.setText(getString(R.string.dimensions) + imageInfoBean.getWidth() + "*" + imageInfoBean.getLength());
        }

        if (ToolUtils.isEmpty(imageInfoBean.getSize())) {
            length.setVisibility(View.GONE);
        } else {
            // The size string is parsed as a float for ToolUtils.formatSize; if it does not parse,
            // the row is hidden.
            try {
                length.setVisibility(View.VISIBLE);
                length.setText(getString(R.string.img_size) +
                        ToolUtils.formatSize(this, Float.parseFloat(imageInfoBean.getSize())) + getString(R.string.original_image));
            } catch (Exception e) {
                e.printStackTrace();
                length.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Simpler detail panel for sources without the H100 image-info call. It shows time, name, path
     * and, where ExifInterface can read the path, the camera model. Any exception, including a
     * missing page view, is caught.
     */
    private void showDetaiMessage(String time, String path, String name) {
        try {
            String tag = pathsForTag.get(position);
            View root = mViewPager.findViewWithTag(tag);
            TextView info = (TextView) root.findViewById(R.id.info);
            TextView path1 = (TextView) root.findViewById(R.id.path);
            TextView date = (TextView) root.findViewById(R.id.date);
            TextView camera = (TextView) root.findViewById(R.id.camera);
            TextView iso = (TextView) root.findViewById(R.id.iso);
            TextView size = (TextView) root.findViewById(R.id.size);
            TextView length = (TextView) root.findViewById(R.id.length);
            View line = root.findViewById(R.id.line);
            // Rows only the H100 panel fills are hidden here, so a view reused from an H100 result
            // does not show stale values.
            info.setVisibility(View.GONE);
            iso.setVisibility(View.GONE);
            size.setVisibility(View.GONE);
            length.setVisibility(View.GONE);
            line.setVisibility(View.GONE);

            String timeItem = ToolUtils.isEmpty(time) ? "" : getString(R.string.img_time) + time;
            date.setText(timeItem);
            info.setText(getString(R.string.img_info) + name);
            try {
                // ExifInterface is given the path directly. Read failures and StackOverflowError
                // both leave the camera row unchanged.
                ExifInterface exif = new ExifInterface(path);
                String model = exif.getAttribute(ExifInterface.TAG_MODEL);
                String deviceName = ToolUtils.isEmpty(model) ? "" : getString(R.string.img_model) + model;
                camera.setText(deviceName);
            } catch (IOException | StackOverflowError e) {
                e.printStackTrace();
            }
            path1.setText(getString(R.string.img_path)
                    + StringUtil.convertFilePath(this, path));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Records the new page for onPageScrolled and makes position follow the pager. It also
            // resets a pending share and refreshes the title and selection mark.
            newPageSelected = true;
            HSImageDetailActivity.this.position = position;
            isShare = false;
            if (mViewPager.getAdapter() != null) {
                String filename;
                if (device == R.string.local
                        || device == R.string.w100
                        || device == R.string.udisk
                        || device == R.string.h100) {
                    // For path-based sources the title is the last path segment, and an
                    // out-of-range index leaves the title unchanged.
                    if (position >= paths.size())
                        return;
                    File file = new File(paths.get(position));
                    filename = file.getName();
                    setSel();
                } else {
                    HSFileItem fileItem = data.get(position).getFileItem();
                    filename = fileItem.getFileName();
                }
                tvTitle.setText(filename);
            }
            showPic();
            /** 关掉打开的slideLayout */
            mViewPager.setStatus(SlideDetailsLayout.Status.CLOSE);
            // Only when landing on the first page are its details fetched right away.
            if (position == 0) {
                getInfor();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Binding waits for the swipe to settle at offset 0. Then the current image, the
            // pager's item view and the download overlay are set for the new page.
            if (positionOffset == 0 && newPageSelected) {
                newPageSelected = false;
                updateCurrentImageView(position);
                mViewPager.setNewMotionEvent(true);
                mViewPager.setItemView(mViewPager.findViewWithTag(pathsForTag.get(position)));
                mViewPager.checkRlDownloadPic(SlideDetailsLayout.Status.CLOSE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // While the pager settles, the detail panels of both neighbours are closed without
            // animation. A page swiped away then never stays open; the bounds checks skip
            // neighbours past either end.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                // 如果有打开的slideLayout，记得把它关闭了
                if (position >= 0 && position < pathsForTag.size()) {
                    int left = position - 1;
                    if (left >= 0 && left < pathsForTag.size()) {
                        String leftTag = pathsForTag.get(left);
                        ViewGroup itemRoot = (ViewGroup) mViewPager.findViewWithTag(leftTag);
                        if (null != itemRoot) {
                            SlideDetailsLayout layout = (SlideDetailsLayout) itemRoot.findViewById(R.id.slideDetailLayout);
                            layout.smoothClose(false);
                        }
                    }

                    int right = position + 1;
                    if (right >= 0 && right < pathsForTag.size()) {
                        String rightTag = pathsForTag.get(right);
                        ViewGroup itemRoot = (ViewGroup) mViewPager.findViewWithTag(rightTag);
                        if (null != itemRoot) {
                            SlideDetailsLayout layout = (SlideDetailsLayout) itemRoot.findViewById(R.id.slideDetailLayout);
                            layout.smoothClose(false);
                        }
                    }
                }
            }
        }
    };

    /**
     * Downloads the image on a new thread and decodes it at inSampleSize 2, which halves width and
     * height (a quarter of the pixels). It then saves and shares it through saveFile. The method
     * returns immediately; the decoded bitmap reaches mBitmap from the worker thread.
     */
    private Bitmap GetUrlBitmap(final String url, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url1 = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    BitmapFactory.Options btm = new BitmapFactory.Options();
                    btm.inSampleSize = 2;
                    mBitmap = BitmapFactory.decodeStream(is, null, btm);
                    is.close();
                    saveFile(mBitmap, name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return mBitmap;
    }

    public void SharePicToOther(String filepath) {
        if (isShare) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileUtil.getImageContentUri(this, new File(filepath));
            } else {
                uri = Uri.fromFile(new File(filepath));
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, this.getString(R.string.share)));
            isShare = false;
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to downloadDir + name, then shares that file. The
     * name is appended without a separator, so downloadDir must end with one.
     */
    public void saveFile(Bitmap bm, String name) throws IOException {
        File files = new File(downloadDir);
        if (!files.exists()) {
            files.mkdir();
        }
        File myCaptureFile = new File(downloadDir + name);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        SharePicToOther(downloadDir + name);
    }

    /**
     * 设置重命名
     */
    private void rename(int device) {
        // Rename dialog used by local, udisk, W100, H100 and the fallback source. It starts from
        // the file's current name and checks the input before renaming by source.
        String filename = null;
        if (device == R.string.local || device == R.string.w100 || device == R.string.h100 || device == R.string.udisk) {
            filename = new File(data1.get(position)).getName();
        } else {
            filename = data.get(position).getFileItem().getFileName();
        }
        if (builder != null)
            return;
        builder = new RenameDialog(this, filename, RenameDialog.TYPE_RENAME);
        builder.show();
        builder.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = builder.getFilename();
                newPicName = name;
                // Rejects an empty name, one over 64 characters, one RegexUtil.isReName flags, or
                // one starting with '.'.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(HSImageDetailActivity.this, getString(R.string.name_not_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (name.length() > 64) {
                    Toast.makeText(HSImageDetailActivity.this, R.string.tip_rename, Toast.LENGTH_SHORT).show();
                    return;
                } else if (RegexUtil.isReName(name)) {
                    Toast.makeText(HSImageDetailActivity.this, getString(R.string.name_tip) + RegexUtil.rename, Toast.LENGTH_SHORT).show();
                    return;
                } else if (name.substring(0, 1).equals(".")) {
                    Toast.makeText(HSImageDetailActivity.this, getString(R.string.rename_no_point), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (device == R.string.w100) {
                    // A name equal to the current base name, without extension, is refused, so no
                    // request is sent for an unchanged name.
                    String filename = new File(data1.get(position)).getName();
                    filename = FileUtil.getFileNameNoEx(filename);
                    if (filename.equals(name)) {
                        Toast.makeText(HSImageDetailActivity.this, getString(R.string.rename_file_fail_tip), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if (saveGateway == null || saveGateway.length() <= 0) return;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("access_token", w100AccessToken);
                    params.put("action", "rename");
                    String oldPath = data1.get(position);
                    // The original extension is kept and the folder reused: "/drives/a/IMG.jpg"
                    // with "trip" becomes "/drives/a/trip.jpg". Both names are URL-encoded for the
                    // request.
                    String extraName = oldPath.substring(oldPath.lastIndexOf(".") + 1, oldPath.length());
                    String newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + name + "." + extraName;
                    String path1 = null;
                    try {
                        path1 = URLEncoder.encode(newPath, "UTF-8");
                        oldPath = URLEncoder.encode(oldPath, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    params.put("old_name", oldPath);
                    params.put("new_name", path1);
                    HSOkHttp.getInstance().get(HSImageDetailActivity.this, saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            Log.d("jwfrename", "onSuccess: " + response.toString());
                            // A response with a "code" field is a failure; -2009 gets its own
                            // toast, and every code goes to HSW100Util.responseFailureProc. A
                            // response without "code" is success, and paths and data1 get the new
                            // name at the same index.
                            if (response.has("code")) {
                                try {
                                    int code = (int) response.get("code");
                                    if (code == -2009) {
                                        Toast.makeText(HSImageDetailActivity.this, getString(R.string.rename_file_fail), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    HSW100Util.responseFailureProc(HSApplication.mContext, code);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(HSImageDetailActivity.this, getString(R.string.rename_file_success), Toast.LENGTH_SHORT)
                                        .show();
                                isOperate = true;
                                resultCode = RESULT_OK;
                                isRefresh = true;
                                tvTitle.setText(name + "." + extraName);
                                String temp = paths.get(position);
                                String newpaths = temp.substring(0, temp.lastIndexOf("/") + 1) + name + "." + extraName;
                                paths.remove(position);
                                paths.add(position, newpaths);
                                String temp1 = data1.get(position);
                                String newpaths1 = temp1.substring(0, temp1.lastIndexOf("/") + 1) + name + "." + extraName;
                                data1.remove(position);
                                data1.add(position, newpaths1);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            Log.d("jwfrename", "onFailure: statusCode" + statusCode + "error_msg" + error_msg.toString());
                            CustomDialog.Builder customBulder = new CustomDialog.Builder(HSImageDetailActivity.this);
                            customBulder.setTitle(getString(R.string.rename_fail));
                            customBulder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            customBulder.create().show();
                        }
                    });
                } else if (device == R.string.h100) {
                    String filename = new File(data1.get(position)).getName();
                    filename = FileUtil.getFileNameNoEx(filename);
                    if (filename.equals(name)) {
                        Toast.makeText(HSImageDetailActivity.this, getString(R.string.rename_file_fail_tip), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // H100 follows the same steps against h100saveGateway. Code -1004 on failure
                    // goes to HSH100Util.responseFailureProc; other failures toast.
                    if (h100saveGateway == null || h100saveGateway.length() <= 0) return;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("access_token", h100AccessToken);
                    params.put("action", "rename");
                    String oldPath = data1.get(position);
                    String extraName = oldPath.substring(oldPath.lastIndexOf(".") + 1, oldPath.length());
                    String newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + name + "." + extraName;
                    String path1 = null;
                    try {
                        path1 = URLEncoder.encode(newPath, "UTF-8");
                        oldPath = URLEncoder.encode(oldPath, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    params.put("old_name", oldPath);
                    params.put("new_name", path1);
                    HSH100OKHttp.getInstance().get(HSImageDetailActivity.this, h100saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            Log.d("jwfrename", "onSuccess: " + response.toString());
                            if (response.has("code")) {
                                try {
                                    int code = (int) response.get("code");
                                    if (code == -2009) {
                                        Toast.makeText(HSImageDetailActivity.this, getString(R.string.rename_file_fail), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(HSImageDetailActivity.this, getString(R.string.rename_file_success), Toast.LENGTH_SHORT)
                                        .show();
                                isOperate = true;
                                resultCode = RESULT_OK;
                                isRefresh = true;
                                tvTitle.setText(name + "." + extraName);
                                String temp = paths.get(position);
                                String newpaths = temp.substring(0, temp.lastIndexOf("/") + 1) + name + "." + extraName;
                                paths.remove(position);
                                paths.add(position, newpaths);
                                String temp1 = data1.get(position);
                                String newpaths1 = temp1.substring(0, temp1.lastIndexOf("/") + 1) + name + "." + extraName;
                                data1.remove(position);
                                data1.add(position, newpaths1);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            Log.d("jwfrename", "onFailure: statusCode" + statusCode + "error_msg" + error_msg.toString());
                            if (statusCode == -1004) {
                                HSH100Util.responseFailureProc(HSImageDetailActivity.this, statusCode);
                            } else {
                                Toast.makeText(HSImageDetailActivity.this, getString(R.string.rename_file_fail), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
                } else if (device == R.string.local) {
                    // A local file is renamed directly, through FileHelper.
                    renamePic(name, false);
                } else if (device == R.string.udisk) {

                    // On a USB disk from Lollipop on, a stored document-tree URI is needed.
                    // Without one, the folder-access request starts and onActivityResult finishes
                    // the rename with newPicName.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Log.e(TAG, "onClick: key:" + HSApplication.uuid_key + "uri:"

                                + JalvoraSharedPreference.getInstance().getDiskUri());

                        if (JalvoraSharedPreference.getInstance().getDiskUri() != null) {

                            renamePic(name, true);
                        } else {
                            HSApplication.showRequestPermission(HSImageDetailActivity.this, HSApplication.REQUEST_CODE_RENAME);
                        }
                    } else {

                        renamePic(name, true);

                    }

                }

                builder.closeSoftInput();
            }
        });
        builder.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Cancel closes the keyboard and dialog and clears builder, so rename(int) can
                // open a new dialog.
                builder.closeSoftInput();
                builder.dismiss();
                builder = null;
            }
        });
    }


    /**
     * Wraps the current path in an operation item and hands it to FileHelper with mHandler.
     * newName and extraName, taken from the text after the path's last '.', are stored for
     * mHandler case 100.
     */
    private void renamePic(String name, boolean isUsb) {
        HSFileItem fileItem = new HSFileItem();
        String path = paths.get(position);
        String extraName = path.substring(path.lastIndexOf(".") + 1, path.length());
        fileItem.setFilePath(path);

        HSFileItemForOperation itemForOperation = new HSFileItemForOperation();
        itemForOperation.setFileItem(fileItem);
        FileHelper fileHelper = new FileHelper(this, itemForOperation, mHandler);
        fileHelper.rename(name, isUsb);
        setNewName(name);
        setExtraName(extraName);
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getExtraName() {
        return extraName;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }


    /**
     * Sends the receiver the encoded paths of the previous, current and next images, repeating the
     * end image: page 0 of 5 gives [p0, p0, p1], page 4 gives [p3, p4, p4], and a single image
     * gives [p0, p0, p0]. data1 must not be empty.
     */
    public void hdmiPreLoad(IHdmiChange listener) {
        List<String> preLoadList = new ArrayList<>();
        try {
            if (position == 0) {
                preLoadList.add(URLEncoder.encode((data1.get(0)), "UTF-8"));
                preLoadList.add(URLEncoder.encode((data1.get(0)), "UTF-8"));
            } else {
                preLoadList.add(URLEncoder.encode((data1.get(position - 1)), "UTF-8"));
                preLoadList.add(URLEncoder.encode((data1.get(position)), "UTF-8"));
            }
            if (position == data1.size() - 1) {
                preLoadList.add(URLEncoder.encode((data1.get(data1.size() - 1)), "UTF-8"));
            } else {
                preLoadList.add(URLEncoder.encode((data1.get(position + 1)), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        KLog.e("xy10", "sendPreLoadCtrl");
        HdmiCastUtil.sendPreLoadCtrl(this, position, preLoadList, 3, listener);

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 3333 returns from the hardware settings screen opened by h100DownloadToMobile.
        // On RESULT_OK the staged items are queued into OFFLINE_SPACE.
        if (requestCode == 3333) {
            if (resultCode == RESULT_OK) {
                h100DownloadToMobile(HSImageDetailActivity.this, HSApplication.getInstance().getItemForOperations(), HSApplication.OFFLINE_SPACE);
            }

            return;
        }

        // Any other request is the document-tree picker; it continues only when the user chose a
        // folder.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }
        Uri treeUri = data.getData();

        int takeFlags = data.getFlags();

        // Only the read and write grant flags may be passed to takePersistableUriPermission; other
        // bits would make it throw. The granted URI is stored for later deletes and renames.
        takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

        JalvoraSharedPreference.getInstance().setDiskUri(treeUri.toString());


        // Resumes the delete or rename that asked for access: the delete reports through messages
        // 10 and 20, the rename reuses newPicName.
        if (HSApplication.REQUEST_CODE_DELETE == requestCode) {

            if (mViewPager.deleteCurrentPath()) {
                mHandler.sendEmptyMessage(10);
            } else {
                mHandler.sendEmptyMessage(20);
            }


        } else if (HSApplication.REQUEST_CODE_RENAME == requestCode) {

            renamePic(newPicName, true);
        }
    }

    /**
     * Downloads a cloud image into FILE_CACHE for sharing, reporting to the dialog through
     * SHAREPIC messages. On finish it shares the file, and all callbacks are ignored once the
     * share was cancelled.
     */
    public void downloadPicToShare(String url, final String fileName) {
        String downLoadDir = HSApplication.FILE_CACHE;
        HSOkHttp.getInstance().download(HSImageDetailActivity.this, url, downLoadDir, fileName,
                new DownloadResponseHandler() {
                    @Override
                    public void onFinish(File downloadFile) {
                        if (!isCancelPicShare) {
                            Message msg = new Message();
                            msg.what = SHAREPIC;
                            msg.arg1 = 101;
                            mHandler.sendMessage(msg);
                            SharePicToOther(downloadFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        if (!isCancelPicShare) {
                            // Progress is clamped to 0–100 so it never reaches 101 (done) or -1
                            // (failed). 3 of 4 bytes gives 75.
                            int progress = Math.round(currentBytes * 100 / (float) totalBytes);
                            if (progress < 0) {
                                progress = 0;
                            } else if (progress > 100) {
                                progress = 100;
                            }

                            Message msg = new Message();
                            msg.what = SHAREPIC;
                            msg.arg1 = progress;
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(String error_msg) {
                        if (!isCancelPicShare) {
                            // A failed download clears isShare so a new tap can try again.
                            isShare = false;
                            Message msg = new Message();
                            msg.what = SHAREPIC;
                            msg.arg1 = -1;
                            mHandler.sendMessage(msg);
                            Log.e("download", "onFailure: " + error_msg.toString());
                            ToastUtil.showShortToast(getString(R.string.download_fail));
                        }
                    }

                    @Override
                    public void onProgressWithSpeed(long currentBytes, long totalBytes, long speed) {

                    }

                });
    }

    //检查存储空间是否充足
    public static boolean isHasSpace(Context context, long calSize) {
        // Compares free space on external storage with the file size. Equal counts as enough: 10
        // MB free for a 10 MB file returns true. When short it shows a no-space dialog and returns
        // false.
        long sdAvailableSize = FileUtil.getSdAvailableSize(Environment.getExternalStorageDirectory().getPath());
        if (sdAvailableSize < calSize) {
            new CustomDialog.Builder(context).setTitle(context.getString(R.string.copy_fail_no_free))
                    .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
            return false;
        } else {
            return true;
        }
    }

    //确认是否下载
    public void h100DownloadToMobile(final Context mContext, final List<HSFileItemForOperation> itemForOperations, String currentPath) {

        // Queues an H100 download according to the Wi-Fi-only setting. With no active network
        // nothing happens, and network types other than Wi-Fi and mobile are ignored.
        boolean isSetWifiDownload = SharedPreferencesUtil.getInstance().isH100WifiUploadAndDownload();
        final ConnectivityManager manager = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // Wi-Fi-only on: Wi-Fi queues at once; mobile offers the settings screen, whose result
        // arrives in onActivityResult under 3333.
        if (isSetWifiDownload) {                           //是否仅WiFi下载
            if (activeNetworkInfo != null) {
                switch (activeNetworkInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:         //WiFi
                        //加入队列
                        new HSH100DBTransferDownloadManager().saveData(mContext, itemForOperations, currentPath);
                        ToastUtil.showShortToast(R.string.add_task_tip);
                        break;
                    case ConnectivityManager.TYPE_MOBILE:        //移动网络
                        CustomDialog.Builder customBulder = new CustomDialog.Builder(mContext);
                        customBulder.setTitle(mContext.getString(R.string.tip));
                        customBulder.setMessage(mContext.getString(R.string.no_wifi_tip1));
                        customBulder.setPositiveButton(mContext.getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivityForResult(new Intent(mContext, HSHardwareAndDeviceActivity.class), 3333);
                                dialog.dismiss();
                            }
                        });
                        customBulder.setNegativeButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        customBulder.create().show();
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Wi-Fi-only off: Wi-Fi queues at once. On mobile the item is queued directly if
            // HSApplication.isDownloadRunning is set, otherwise after the user confirms.
            if (activeNetworkInfo != null) {
                switch (activeNetworkInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:         //WiFi
                        //加入队列
                        new HSH100DBTransferDownloadManager().saveData(mContext, itemForOperations, currentPath);
                        ToastUtil.showShortToast(R.string.add_task_tip);
                        break;
                    case ConnectivityManager.TYPE_MOBILE:        //移动网络
                        if (HSApplication.isDownloadRunning) {
                            //加入队列
                            new HSH100DBTransferDownloadManager().saveData(mContext, itemForOperations, currentPath);
                            ToastUtil.showShortToast(R.string.add_task_tip);
                        } else {
                            CustomDialog.Builder customBulder = new CustomDialog.Builder(mContext);
                            customBulder.setTitle(mContext.getString(R.string.tip));
                            customBulder.setMessage(mContext.getString(R.string.transfer_net_tip));
                            customBulder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //加入队列
                                    new HSH100DBTransferDownloadManager().saveData(mContext, itemForOperations, currentPath);
                                    dialog.dismiss();
                                    ToastUtil.showShortToast(R.string.add_task_tip);
                                }
                            });
                            customBulder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            customBulder.create().show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
