/*
 * Shows a list of remote pictures and videos in a swipeable full-screen pager, with header and
 * footer actions to collect, share, download, rename, delete, remove from an album, show details
 * and cast. onCreate reads intent extras and, in h100 mode, takes the shared item and frame lists
 * from HSApplication; initData then builds the pager adapter over those lists and jumps to the
 * start index. Page changes update the title and collect icon, and they load any frame-list page
 * that has not been fetched yet. Server calls pass the h100 access token and the HTTP save gateway
 * through HSH100OKHttp, and protect-status checks post messages to mHandler, which opens the
 * rename or delete dialog. Exits go through prepareResultCode and finishAfterTransition, which
 * return the current position and whether to animate.
 */
package com.jalvora.histor.ui.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.AlbumOperateBean;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSImageInfoBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.dlna.ui.HSCastScreenListActivity;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryData;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSReqLocCalculator;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.interfaces.IHdmiChange;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.DownloadResponseHandlerWithPosition;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferDownloadManager;
import com.jalvora.histor.ui.activities.h100.HSHardwareAndDeviceActivity;
import com.jalvora.histor.ui.view.BaseAnimCloseViewPager;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSSharePicDialog;
import com.jalvora.histor.ui.view.NewCustomViewPager;
import com.jalvora.histor.ui.view.RenameDialog;
import com.jalvora.histor.ui.view.SlideDetailsLayout;
import com.jalvora.histor.ui.view.TouchImageView;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.HdmiCastUtil;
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
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HSNewImageDetailActivity extends HSCastScreenListActivity implements
        TouchImageView.OnSingleTapListener {
    /**
     * Built from the runtime class, so a subclass would log under its own simple name.
     */
    private String TAG = this.getClass().getSimpleName();
    private HSFileManager mFileManager;
    /**
     * Paging table shared through HSApplication. Each item stores its entry's index in
     * getFrameListIndex, and each entry gives a start index and whether that page was already
     * requested.
     */
    private ArrayList<HSFrameListBean> mFrameList;
    private View mHeader;
    private LinearLayout mFooter;
    private NewCustomViewPager mViewPager;
    /**
     * Created only in initData when device is R.string.h100. In any other mode the pager gets a
     * null adapter.
     */
    private NewCustomViewPager.ViewPagerAdapter viewPagerAdapter;
    private ImageView imgBack, ivClose, imgShare, imgDownload, imgDel;
    public ImageView imgCast, imgInfor;
    private View lineCast;
    private LinearLayout llDelete, llMore, llCollect, llDownload;
    private EditText editText;
    /**
     * Set to the same list object as itemForOperations. Page views are tagged with these elements,
     * so findViewWithTag(pathsForTag.get(position)) finds the view of the current page, and
     * in-place removals from itemForOperations shrink this list as well.
     */
    private List<HSFileItemForOperation> pathsForTag;
    private TextView tvTitle, tvShare;
    /**
     * Set by the close button of the original-image download. The download callbacks drop
     * progress, finish and failure events while it is true, and mHandler clears it on the finish
     * (101) or failure (-1) message.
     */
    private Boolean isCancel = false;
    /**
     * Taken from the "device" extra and compared with the resource id R.string.h100. Most actions
     * here only do anything when the two are equal.
     */
    private int device;
    private LinearLayout collect;
    private ImageView imgCollect;
    private Bitmap mBitmap = null;
    /**
     * The share action starts a download only when this extra is true.
     */
    private boolean cloud;
    private String extraName;
    /**
     * Blocks a second share while one is running. It is set when sharing starts and cleared on
     * page change, back, dialog cancel and download failure, and again after the share chooser
     * opens. SharePicToOther does nothing while it is false.
     */
    private Boolean isShare = false;
    /**
     * Index of the shown item in itemForOperations. It changes on page selection, on a cast-screen
     * result or event, and when the current item is removed.
     */
    private int position = 0;
    /**
     * Page indices with an original-image download under way. btn_show_pic adds an index and the
     * finish or failure callback removes it by value, not by list index.
     */
    private List<Integer> downloadpositions;
    /**
     * Download URLs whose original-image download has finished.
     */
    private List<String> downloadpaths;
    /**
     * Target folder for original-image downloads and saved bitmaps. doFinish deletes the whole
     * folder on exit.
     */
    private String downloadDir = HSApplication.CACHE;
    /**
     * The token and the gateway are read once in onCreate. deleteFile, doH100Remove, getInfor and
     * the rename check read them again at call time instead.
     */
    private String h100AccessToken;
    private String h100saveGateway;
    private String newPicName = null;
    private String newName;
    /**
     * Non-null while the rename dialog is up, which makes rename return early. Only the dialog's
     * cancel button sets it back to null.
     */
    private RenameDialog builder = null;
    /**
     * Same guard for the delete confirmation. Both of its buttons clear it, so one confirmation
     * dialog exists at a time.
     */
    private CustomDialog.Builder deleteCustomBulder = null;
    /**
     * User name of the current device. showDeleteAlbumDialog compares it with a baby-album
     * picture's uploader, so it must be non-null there.
     */
    private String role;
    /**
     * List shared through HSApplication. Remove, delete and some uncollect results take items out
     * of it in place, which the caller that shared it also sees.
     */
    private List<HSFileItemForOperation> itemForOperations;
    /**
     * Set to R.string.h100 in h100 mode and passed to the file-location picker in goActivity; it
     * stays -1 otherwise.
     */
    private int currentItem = -1;
    /**
     * Created on the first loadCurrentData call and reused for every later page request.
     */
    private HSReqLocCalculator reqLocCalculator;
    /**
     * Turned on after a successful rename and passed to the location picker opened by goActivity.
     */
    private boolean isRefresh = false;
    /**
     * From the "isSearch" extra. It selects the plain-finish exit in prepareResultCode instead of
     * the transition exit.
     */
    private boolean isSearch = false;
    /**
     * Set after any successful collect, remove, delete or rename. On the search exit it alone
     * decides whether RESULT_OK is returned.
     */
    private boolean isOperate = false;
    public static final int IMG_DETAIL = 1212;
    /**
     * Set by onPageSelected and consumed by onPageScrolled once the scroll offset reaches 0, so
     * the page-settled work runs once for each selection.
     */
    public boolean newPageSelected = false;
    /**
     * Set when the share dialog is cancelled. From then on the share download callbacks post
     * nothing and open no chooser.
     */
    private Boolean isCancelPicShare = false;
    /**
     * Message what for share download progress. arg1 is -1 on failure, 101 when finished, and 0 to
     * 100 otherwise.
     */
    private static final int SHAREPIC = 22222;
    private HSSharePicDialog sharePicDialog;
    private RelativeLayout rlShowPic, rlDownloadPic;
    private Button btnShowPic, btnDownloadPic;
    /**
     * Message what for original-image download progress. arg1 holds the progress or the 101/-1
     * markers, and arg2 holds the page index the download belongs to.
     */
    private static final int REFRESH_PROGRESS = 0x2C;
    /**
     * Transition name that onMapSharedElements binds to the current page's touch_image view.
     */
    public static final String SHARED_IMAGE = "shared_image";
    /**
     * Request code for HSScreencastHdmiPicActivity. A result code of 2 carries the page the cast
     * screen moved to.
     */
    public static final int REQUEST_CAST_SCREEN = 1;
    /**
     * -200 means no operation has set a result yet; prepareResultCode replaces it with 100001.
     * Delete, remove, collect and rename set RESULT_OK.
     */
    private int resultCode = -200;
    /**
     * From the "album_id" extra. It is sent with downloads, removals and info requests. "0000"
     * selects the picture filter in loadCurrentData, and "3" makes an uncollect remove the item
     * from the list.
     */
    private String albumId = null;
    private boolean isBabyAlbum;
    private boolean isCustomAlbum;
    private boolean isInitCastScreen = false;
    /**
     * The two PROTECT_FILE values are mHandler message codes, posted after the get_info check
     * allows a rename or a delete.
     */
    public static final int PROTECT_FILE_STATUE_RENAME = 10001;
    public static final int PROTECT_FILE_STATUE_DELETE = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启用共享元素转场
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_image_detail_new);
        initBaseActivity();
        initView();
        // Registers getCastScreenFile for Bundle events. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Reads the device stored under CURRENT_SN. Any later call to role.equals needs
        // getUserName to have returned a value.
        role = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN).getUserName();
        Bundle bundle = getIntent().getExtras();
        // An absent "device" extra reads as 0, which never equals R.string.h100, so the lists stay
        // unset.
        device = bundle.getInt("device");
        albumId = bundle.getString("album_id");
        isSearch = bundle.getBoolean("isSearch");
        isCustomAlbum = bundle.getBoolean("isCustomAlbum", false);
        isBabyAlbum = bundle.getBoolean("isBabyAlbum", false);
        Log.e(TAG, "onCreate: " + device);
        // Only this branch fills itemForOperations and mFrameList, and initData, the pager
        // callbacks and the click handlers all index into them.
        if (device == R.string.h100) {
            currentItem = R.string.h100;
            itemForOperations = HSApplication.getInstance().getItemForOperations();
            mFrameList = HSApplication.getInstance().getmFrameList();
        }
        cloud = bundle.getBoolean("cloud", false);
        // Start page. initData hands it to setCurrentItem and uses it to pick the first title and
        // collect icon.
        position = bundle.getInt("position", 0);
        downloadpaths = new ArrayList<>();
        downloadpositions = new ArrayList<>();
        // Follows the auto-rotate setting while the activity lives. The observer is unregistered
        // in onDestroy.
        getContentResolver().registerContentObserver(Settings.System.getUriFor
                (Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);
        // Runs last because it needs device, the lists, isBabyAlbum and position from the lines
        // above.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same rule as rotationObserver, applied again on each resume: a setting of 1 lets the
        // sensor rotate the screen, and any other value fixes the orientation.
        if (Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            KLog.e("zyqorien", "允许屏幕自动旋转");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            KLog.e("zyqorien", "屏幕不允许旋转了");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        MobclickAgent.onResume(this);
        // Set on every resume so the return transition lands on the page now shown, not the page
        // that was opened. If the page view is not found the map is left as it is. If the page has
        // no touch_image the map is cleared and nothing animates.
        ActivityCompat.setEnterSharedElementCallback(this, new SharedElementCallback() {
            @Override
            // 将共享元素的名称与相应的View进行绑定
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                final List<HSFileItemForOperation> pathsForTag = HSNewImageDetailActivity.this.pathsForTag;
                ViewGroup generatePage = (ViewGroup) mViewPager.findViewWithTag(pathsForTag.get(position));
                if (generatePage == null) {
                    return;
                }
                View view = generatePage.findViewById(R.id.touch_image);
                sharedElements.clear();
                if (view == null) {
                    return;
                }
                sharedElements.put(SHARED_IMAGE, view);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Sends the cast target three URL-encoded paths: previous, current and next. At the ends the
     * current path is repeated. With 5 items, position 0 sends [p0, p0, p1] and position 4 sends
     * [p3, p4, p4]; with one item it sends [p0, p0, p0]. If encoding throws, the list built so far
     * is still sent.
     */
    public void hdmiPreLoad(final IHdmiChange change) {
        List<String> listType = new ArrayList<String>();
        List<String> listPath = new ArrayList<String>();
        try {
            if (position == 0) {
                HSFileItem item = itemForOperations.get(0).getFileItem();
                listPath.add(URLEncoder.encode(item.getFilePath(), "UTF-8"));
                listPath.add(URLEncoder.encode(item.getFilePath(), "UTF-8"));
            } else {
                listPath.add(URLEncoder.encode(itemForOperations.get(position - 1).getFileItem().getFilePath(), "UTF-8"));
                listPath.add(URLEncoder.encode(itemForOperations.get(position).getFileItem().getFilePath(), "UTF-8"));
            }
            if (position == (itemForOperations.size() - 1)) {
                listPath.add(URLEncoder.encode(itemForOperations.get(itemForOperations.size() - 1).getFileItem().getFilePath(), "UTF-8"));
            } else {
                listPath.add(URLEncoder.encode(itemForOperations.get(position + 1).getFileItem().getFilePath(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        KLog.e("xy10", "sendPreLoadCtrl");
        HdmiCastUtil.sendPreLoadCtrl(this, position, listPath, 3, change);
    }

    /**
     * Binds the header, footer and download-panel views. Every action button shares clickListener,
     * which branches on the view id.
     */
    private void initView() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgInfor = (ImageView) findViewById(R.id.imgInfor);
        imgCast = (ImageView) findViewById(R.id.imgCast);
        lineCast = findViewById(R.id.line);
        imgCollect = (ImageView) findViewById(R.id.collect);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvShare = (TextView) findViewById(R.id.tv_share);
        imgBack.setOnClickListener(clickListener);
        imgInfor.setOnClickListener(clickListener);
        imgCast.setOnClickListener(clickListener);
        mHeader = findViewById(R.id.image_header);
        mFooter = (LinearLayout) findViewById(R.id.image_footer);
        mViewPager = (NewCustomViewPager) findViewById(R.id.image_pager);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        rlShowPic = (RelativeLayout) findViewById(R.id.rl_show_pic);
        rlDownloadPic = (RelativeLayout) findViewById(R.id.rl_download_pic);
        btnShowPic = (Button) findViewById(R.id.btn_show_pic);
        btnDownloadPic = (Button) findViewById(R.id.btn_download_pic);
        btnShowPic.setOnClickListener(clickListener);
        btnDownloadPic.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);
        // The share row is made visible for every album type; initData only switches the other
        // rows.
        findViewById(R.id.llShareLayout).setVisibility(View.VISIBLE);
        collect = (LinearLayout) findViewById(R.id.llCollect);
        llDelete = (LinearLayout) findViewById(R.id.deletelayout);
        llDownload = (LinearLayout) findViewById(R.id.downloadlayout);
        llCollect = (LinearLayout) findViewById(R.id.collectlayout);
        llMore = (LinearLayout) findViewById(R.id.morelayout);
        imgDel = (ImageView) findViewById(R.id.delete);
        imgShare = (ImageView) findViewById(R.id.iv_share);
        imgDownload = (ImageView) findViewById(R.id.download);
        collect.setOnClickListener(clickListener);
        findViewById(R.id.llShare).setOnClickListener(clickListener);
        findViewById(R.id.llDelete).setOnClickListener(clickListener);
        findViewById(R.id.llDownload).setOnClickListener(clickListener);
        findViewById(R.id.llMore).setOnClickListener(clickListener);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setOnSingleTapListener(this);
        // Releasing the drag-to-close gesture on a picture leaves the same way as the back button.
        mViewPager.setIAnimClose(new BaseAnimCloseViewPager.IAnimClose() {
            @Override
            public void onPictureRelease(View view) {
                prepareResultCode();
            }
        });
    }

    private void initData() {
        // A baby album shows delete and download with baby icons and hides collect and more. Every
        // other album shows collect, download and more and hides the footer delete.
        if (!isBabyAlbum) {
            llCollect.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.GONE);
            llDownload.setVisibility(View.VISIBLE);
            llMore.setVisibility(View.VISIBLE);
        } else {
            llCollect.setVisibility(View.GONE);
            llDelete.setVisibility(View.VISIBLE);
            llDownload.setVisibility(View.VISIBLE);
            llMore.setVisibility(View.GONE);
            tvShare.setText(R.string.baby_album_share_baby);
            imgDownload.setImageResource(R.drawable.button_baby_download);
            imgDel.setImageResource(R.drawable.button_baby_delete);
            imgShare.setImageResource(R.drawable.button_baby_share);
        }
        // Outside h100 mode no adapter is made, so the pager below is handed null.
        if (device == R.string.h100) {
            viewPagerAdapter = mViewPager.new ViewPagerAdapter(itemForOperations, this, h100AccessToken);
            viewPagerAdapter.setAlbumId(albumId);
            pathsForTag = itemForOperations;
        }
        mViewPager.setAdapter(viewPagerAdapter);
        // Set before setFileName and showPic so the title and icons match the page that opens.
        mViewPager.setCurrentItem(position);
        setFileName();
        showPic();
        // Falls back to the unchecked icon if the list is missing, the index is out of range or
        // the item has no file info.
        try {
            imgCollect.setImageResource(itemForOperations.get(position).getFileItem().getIsCollect() ==
                    1 ? R.mipmap.pre_collect_che : R.mipmap.pre_collect_def);
        } catch (Exception e) {
            imgCollect.setImageResource(R.mipmap.pre_collect_def);
        }
    }

    /**
     * Baby albums title the page with the modify date: getModifyDate is in milliseconds and /1000
     * turns it into the seconds paserTimeToYMD expects. Otherwise the file name is shown. An empty
     * name leaves the previous title in place.
     */
    public void setFileName() {
        if (device == R.string.h100 && itemForOperations != null) {
            HSFileItemForOperation fileItemForOperation = itemForOperations.get(position);
            if (fileItemForOperation == null) return;
            HSFileItem currentfileItem = fileItemForOperation.getFileItem();
            if (currentfileItem == null) return;
            if (isBabyAlbum) {
                tvTitle.setText(ToolUtils.paserTimeToYMD(currentfileItem.getModifyDate()/1000, "yyyy.MM.dd HH:mm"));
                return;
            }
            if (!ToolUtils.isEmpty(currentfileItem.getFileName())) {
                tvTitle.setText(currentfileItem.getFileName());
            }
        }
    }

    /**
     * 当ViewPager滑动停止后更新当前View的展示图片
     *
     * @param position
     */
    public void updateCurrentImageView(final int position) {
        HSFileItem fileItem = itemForOperations.get(position).getFileItem();
        if (fileItem != null) {
            // Here 0 means not collected and any other value means collected. initData tests == 1
            // instead.
            imgCollect.setImageResource(fileItem.getIsCollect() == 0 ? R.mipmap.pre_collect_def : R.mipmap.pre_collect_che);
        }
        final List<HSFileItemForOperation> pathsForTag = this.pathsForTag;
        final View generatePage = mViewPager.findViewWithTag(pathsForTag.get(position));
        if (generatePage == null) {
            ViewCompat.postOnAnimation(mViewPager, new Runnable() {
                @Override
                public void run() {
                    updateCurrentImageView(position);
                }
            });
            return;
        }
        View imageView = generatePage.findViewById(R.id.touch_image);
        mViewPager.setCurrentShowView(imageView);
    }

    private void showPic() {
        rlShowPic.setVisibility(View.GONE);
        rlDownloadPic.setVisibility(View.GONE);
    }

    /**
     * 手势滑动监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // An offset of 0 means the pager has settled on a page. Together with newPageSelected
            // this runs the settle work once per selection, not on every idle scroll callback.
            if (positionOffset == 0) {
                if (newPageSelected) {
                    // 触发更新当前View的图片
                    newPageSelected = false;
                    updateCurrentImageView(position);
                    // Gives the pager a fresh touch state and the new page view, then closes the
                    // download panel, so gestures on the new page do not go on from the old one.
                    mViewPager.setNewMotionEvent(true);
                    View itemView = mViewPager.findViewWithTag(pathsForTag.get(position));
                    mViewPager.setItemView(itemView);
                    mViewPager.checkRlDownloadPic(SlideDetailsLayout.Status.CLOSE);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // 标记onPageSelected()已调用过，避免onPageScrolled滑到底的时候多次调用
            newPageSelected = true;
            // The field is updated before any lookups, so setFileName and the loaders below read
            // the new index.
            HSNewImageDetailActivity.this.position = position;
            isShare = false;
            if (mViewPager.getAdapter() != null) {
                if (device == R.string.h100) {
                    //当全部加载完了便不去请求网络数据
                    if (HSNewImageDetailActivity.this.position >= itemForOperations.size()) return;
                    HSFileItem bigImgFileInfo = itemForOperations.get(HSNewImageDetailActivity.this.position).getFileItem();
                    if (bigImgFileInfo != null) {
                        if (bigImgFileInfo.getIsCollect() == 0) {
                            imgCollect.setImageResource(R.mipmap.pre_collect_def);
                        } else {
                            imgCollect.setImageResource(R.mipmap.pre_collect_che);
                        }
                        setFileName();
                    }
                    // Each item records which frame-list page it came from. If that page was never
                    // requested it is fetched. Otherwise the pages on both sides are prefetched if
                    // not yet requested. Example: with frames 0 to 4 and the item in frame 2,
                    // frames 3 and then 1 are fetched if they are still unrequested.
                    int pagePosition = itemForOperations.get(HSNewImageDetailActivity.this.position).getFrameListIndex();
                    if (pagePosition < mFrameList.size()) {
                        if (!mFrameList.get(pagePosition).isRequested()) {
                            //当前显示的图片未加载
                            loadCurrentData(mFrameList.get(pagePosition).getStartIndex());
                        } else {
                            //当前显示的图片已加载
                            //向前加载一页
                            int nextPagePosition = pagePosition + 1;
                            // loadCurrentData is given the frame's start index, not the frame
                            // index.
                            if (nextPagePosition < mFrameList.size() && !mFrameList.get(nextPagePosition).isRequested()) {
                                loadCurrentData(mFrameList.get(nextPagePosition).getStartIndex());
                            }
                            //向后加载一页
                            int prePagePosition = pagePosition - 1;
                            if (prePagePosition >= 0 && prePagePosition < mFrameList.size() && !mFrameList.get(prePagePosition).isRequested()) {
                                loadCurrentData(mFrameList.get(prePagePosition).getStartIndex());
                            }
                        }
                    }
                }
            }
            // The show-original and download panels stay hidden on every page change.
            showPic();
            mViewPager.setStatus(SlideDetailsLayout.Status.CLOSE);
            // Details are fetched right away only for the first and last pages; other pages load
            // them when the info button is tapped.
            if (position == 0 || HSNewImageDetailActivity.this.position == itemForOperations.size() - 1) {
                getInfor();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // While the pager settles, the detail panels on both sides of the current page are
            // closed, so a panel left open does not show when the user swipes back to that page.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                // 收起前后两个页面的详情布局
                if (HSNewImageDetailActivity.this.position < 0 || HSNewImageDetailActivity.this.position >= pathsForTag.size()) {
                    return;
                }
                int prevIndex = HSNewImageDetailActivity.this.position - 1;
                if (prevIndex >= 0 && prevIndex < pathsForTag.size()) {
                    View view = mViewPager.findViewWithTag(pathsForTag.get(prevIndex));
                    if (view != null) {
                        SlideDetailsLayout slideDetailsLayout = (SlideDetailsLayout) view.findViewById(R.id.slideDetailLayout);
                        slideDetailsLayout.smoothClose(false);
                    }
                }
                int nextIndex = HSNewImageDetailActivity.this.position + 1;
                if (nextIndex >= 0 && nextIndex < pathsForTag.size()) {
                    View view = mViewPager.findViewWithTag(pathsForTag.get(nextIndex));
                    if (view != null) {
                        SlideDetailsLayout slideDetailsLayout = (SlideDetailsLayout) view.findViewById(R.id.slideDetailLayout);
                        slideDetailsLayout.smoothClose(false);
                    }
                }
            }
        }
    };

    /**
     * Fetches one page of the category list, starting at pageStart, into the shared lists. The
     * filter is the baby-album filter for baby albums, the picture filter when albumId is "0000",
     * and the album filter otherwise. Each progress callback refreshes the adapter so new items
     * show up; finish and failure do nothing.
     */
    private void loadCurrentData(int pageStart) {
        HSFileManager.FileTypeFilter fileTypeFilter;
        if (isBabyAlbum) {
            fileTypeFilter = HSFileManager.FileTypeFilter.BABY_ALBUM;
        } else {
            if ("0000".equals(albumId)) {
                fileTypeFilter = HSFileManager.FileTypeFilter.H_PICTURE;
                KLog.e("jwftype", "-------------0");
            } else {
                fileTypeFilter = HSFileManager.FileTypeFilter.H_ALBUM;
                KLog.e("jwftype", "-------------5");
            }
        }
        // Created once over the shared lists and reused, so every page request uses the same
        // calculator state.
        if (reqLocCalculator == null) {
            reqLocCalculator = new HSReqLocCalculator(itemForOperations, mFrameList, HSModeType.TimeMode.getModeType());
        }
        new HSCategoryData(getApplicationContext(), reqLocCalculator, itemForOperations, mFrameList)
                .setParams(HSDeviceInfo.CURRENT_SN, fileTypeFilter,
                        HSModeType.TimeMode.getModeType(), albumId)
                .setPosition(pageStart)
                .register(new HSCategoryDataListener("") {
                    @Override
                    public void onProgress(int frameListIndex, int total) {
                        viewPagerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailed() {

                    }
                }).start();
    }

    /**
     * A single tap fades the header and footer in or out over 300 ms. Hiding also hides both
     * download panels. Showing calls showPic, which keeps those panels hidden, so they stay hidden
     * after any tap.
     */
    @Override
    public void onSingleTap() {
        if (mHeader.getVisibility() == View.VISIBLE) {
            //隐藏操作图标
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
            alphaAnimation.setDuration(300);
            mHeader.startAnimation(alphaAnimation);
            mFooter.startAnimation(alphaAnimation);
            mHeader.setVisibility(View.GONE);
            mFooter.setVisibility(View.GONE);
            rlShowPic.setVisibility(View.GONE);
            rlDownloadPic.setVisibility(View.GONE);
        } else {
            //显示操作图标
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
            alphaAnimation.setDuration(300);
            mHeader.startAnimation(alphaAnimation);
            mFooter.startAnimation(alphaAnimation);
            mHeader.setVisibility(View.VISIBLE);
            mFooter.setVisibility(View.VISIBLE);
            showPic();
        }
    }

    @Override
    public void onTopBarClickLeft() {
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

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The current item is read first. Back is handled before the file-info null check so
            // it works for items that have no file info.
            if (itemForOperations.get(position) == null) {
                return;
            }
            HSFileItem fileItem = itemForOperations.get(position).getFileItem();
            if (v.getId() == R.id.imgBack) {
                isShare = false;
                prepareResultCode();
                return;
            }
            if (null == fileItem) {
                return;
            }
            switch (v.getId()) {
                case R.id.imgInfor:
                    UmAppUtil.onEventDetailInfo(1);
                    // Finds the current page's slide panel, asks the server for details and opens
                    // the panel at once. The fields are filled in when the reply arrives.
                    SlideDetailsLayout slideDetailsLayout = (SlideDetailsLayout) mViewPager.findViewWithTag(pathsForTag.get
                            (position)).findViewById
                            (R.id.slideDetailLayout);
                    // 打开展开详细内容的布局
                    getInfor();
                    slideDetailsLayout.smoothChange(true);
                    break;
                case R.id.imgCast:
                    // The cast machinery is started on the first cast tap only. onDestroy tears it
                    // down only if it was started.
                    if (!isInitCastScreen) {
                        init();
                        isInitCastScreen = true;
                    }
                    // dlnaType 1 is an image and 2 is a video. An extension that is neither is
                    // sent as an image.
                    int dlnaType = 1;
                    String type = "image";
                    String extraName = itemForOperations.get(position).getFileItem().getExtraName();
                    if (HSTypeResource.get().isImageFile(extraName)) {
                        type = "image";
                    } else if (HSTypeResource.get().isVideoFile(extraName)) {
                        type = "video";
                        dlnaType = 2;
                    }
                    // Casting needs Wi-Fi. Without it a dialog offers to turn Wi-Fi on and no
                    // device list is shown.
                    boolean isConnect = new HSWIFIUtil(HSNewImageDetailActivity.this).isConnectWifi();
                    if (!isConnect) {
                        HdmiCastUtil.showOpenWifiDialog(HSNewImageDetailActivity.this);
                    } else {
                        Bundle data = new Bundle();
                        data.putInt("position", mViewPager.getCurrentItem());
                        data.putInt("index", dlnaType);
                        data.putString("album_id", albumId);
                        data.putBoolean("isBabyAlbum",isBabyAlbum);
                        // After a device is picked from the list, hdmiPreLoad sends the nearby
                        // paths. On success the HDMI picture screen opens for result; on failure
                        // the error code is handled.
                        showCastScreenDevices(HSNewImageDetailActivity.this, type, data, new HdmiCastUtil.onCastListClickListener() {
                            @Override
                            public void onCastListClick() {
                                hdmiPreLoad(new IHdmiChange() {
                                    @Override
                                    public void hdmiStatusSucc(int type) {
                                        Intent intent = new Intent(HSNewImageDetailActivity.this, HSScreencastHdmiPicActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("position", mViewPager.getCurrentItem());
                                        bundle.putInt("index", 1);
                                        // "resid" carries the type value the success callback
                                        // returned.
                                        bundle.putInt("resid", type);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, REQUEST_CAST_SCREEN);
                                    }

                                    @Override
                                    public void hdmiStatusFail(int type) {
                                        HdmiCastUtil.handleErrorCode(type);
                                    }
                                });

                            }
                        });
                    }
                    break;
                case R.id.llMore:
                    // Menu choices are matched later by their display text through getString, so
                    // every label must stay distinct.
                    String[] arr;
                    if (device == R.string.h100) {
                        arr = new String[]{getString(R.string.add_to_album), getString(R.string.copy_to), getString
                                (R.string.rename),
                                getString(R.string.delete), getString(R.string.cancel)};
                    } else {
                        arr = new String[]{getString(R.string.copy_to), getString(R.string.rename), getString(R.string.cancel)};
                    }
                    DialogUtil.showOperateDialog(HSNewImageDetailActivity.this, arr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dialog.dismiss();
                            String operate = ((TextView) v).getText().toString();
                            if (getString(R.string.add_to_album).equals(operate)) {
                                // The shared selection is cleared and then filled with only the
                                // current item before the add-to-album screen opens. The
                                // baby-album version opens when that plugin is installed.
                                HSApplication.getInstance().clearFileItem();
                                HSApplication.getInstance().addFileItem(itemForOperations.get(position));
                                Intent intentm = null;
                                if (HSPluginsRepository.ismBabyAlbumInstalled) {
                                    UmAppUtil.onEventAddtoBabyAblum(1);
                                    intentm = new Intent(HSNewImageDetailActivity.this, HSBabyImageAddedToAlbumActivity.class);
                                } else {
                                    UmAppUtil.onEventAddtoAblum(1);
                                    intentm = new Intent(HSNewImageDetailActivity.this, HSImageAddedToAlbumActivity.class);
                                }
                                startActivity(intentm);
                            } else if (getString(R.string.copy_to).equals(operate)) {
                                UmAppUtil.onEventCopy(1);
                                goActivity(HSFileManager.FileOperationType.COPY);
                            } else if (getString(R.string.move_to).equals(operate)) {
                                UmAppUtil.onEventMove(1);
                                goActivity(HSFileManager.FileOperationType.CUT);
                            } else if (getString(R.string.rename).equals(operate)) {
                                UmAppUtil.onEventRename(1);
                                // A rename first asks the server for get_info on the file. It is
                                // refused when writeable is 0 or double_backup_status is neither 0
                                // nor 1. Otherwise mHandler is told to open the rename dialog.
                                if (device == R.string.h100) {
                                    final String accessToken = ToolUtils.getH100Token();
                                    String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager
                                            .SaveGatewayType.HTTP);
                                    Map<String, String> params = new HashMap<>();
                                    String path = null;
                                    // An empty gateway ends the action silently, with no toast.
                                    if (null == saveGateway || saveGateway.length() <= 0) {
                                        return;
                                    }
                                    String filePath = fileItem.getFilePath();

                                    try {
                                        path = URLEncoder.encode(filePath, "UTF-8");
                                    } catch (UnsupportedEncodingException e1) {
                                        e1.printStackTrace();
                                    }
                                    params.put("access_token", accessToken);
                                    params.put("action", "get_info");
                                    params.put("path", path);
                                    HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/file", params,
                                            new JsonResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, JSONObject response) {
                                                    int writeable = response.optInt("writeable");
                                                    int double_backup_status = response.optInt("double_backup_status");
                                                    if (writeable == 0) {
                                                        Toast.makeText(HSNewImageDetailActivity.this, getString(R.string
                                                                .protect_file_cannot_write_tip), Toast.LENGTH_SHORT).show();
                                                        return;
                                                    } else {
                                                        if (double_backup_status != 0 && double_backup_status != 1) {
                                                            Toast.makeText(HSNewImageDetailActivity.this, getString(R.string
                                                                    .protect_file_cannot_write_tip), Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                    }

                                                    mHandler.sendEmptyMessage(PROTECT_FILE_STATUE_RENAME);
                                                }

                                                @Override
                                                public void onFailure(int statusCode, String error_msg) {
                                                    Toast.makeText(HSNewImageDetailActivity.this, getString(R.string.rename_fail),
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            });
                                }
                            } else if (getString(R.string.delete).equals(operate)) {
                                // From the more menu, custom albums offer delete or remove; other
                                // albums delete straight away through the protect check.
                                if (device == R.string.h100) {
                                    if (isCustomAlbum) {
                                        showDeleteAlbumDialog(fileItem);
                                    } else {
                                        deleteFile(fileItem);
                                    }
                                }
                            }
                        }
                    });
                    break;
                case R.id.llCut:
                    UmAppUtil.onEventMove(1);
                    goActivity(HSFileManager.FileOperationType.CUT);
                    break;
                case R.id.llDelete:
                    UmAppUtil.onEventDelete(1);
                    if (device == R.string.h100) {
                        // The footer delete shows the delete-or-remove dialog for custom and baby
                        // albums, and goes straight to the protect check otherwise.
                        if (isCustomAlbum || isBabyAlbum) {
                            showDeleteAlbumDialog(fileItem);
                        } else {
                            deleteFile(fileItem);
                        }
                    }
                    break;
                case R.id.llCollect:
                    MobclickAgent.onEvent(HSApplication.mContext, "collect");
                    // mode is the new state: "1" collects and "0" uncollects. The icon is switched
                    // before the request, and imgCollect also writes the flag onto the item at
                    // once.
                    final String mode = fileItem.getIsCollect() == 1 ? "0" : "1";
                    imgCollect.setImageResource(mode.equals("1") ? R.mipmap.pre_collect_che : R.mipmap.pre_collect_def);
                    KLog.d("collect", "点击了收藏按钮");

                    imgCollect(mode);
                    break;

                case R.id.llShare:
                    UmAppUtil.onEventShare(1);
                    // isShare blocks a second share tap while one runs; that tap only shows a tip.
                    // Nothing happens unless the viewer was opened with cloud set.
                    if (!isShare) {
                        isShare = true;
                        isCancelPicShare = false;
                        if (cloud) {
                            String fileurl = null;
                            String fileName = null;
                            if (device == R.string.h100) {
                                if (null == h100saveGateway || h100saveGateway.length() <= 0) {
                                    return;
                                }
                                String h100filepath = fileItem.getFilePath();
                                String picPath = null;
                                try {
                                    picPath = URLEncoder.encode(h100filepath, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // The download URL carries the token and the encoded path. Baby
                                // albums also add album_id.
                                if (!isBabyAlbum) {
                                    fileurl = h100saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken
                                            + "&action=download&path=" + picPath;
                                } else {
                                    fileurl = h100saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken
                                            + "&action=download&album_id=" + albumId + "&path=" + picPath;
                                }
                                fileName = fileItem.getFileName();
                            }
                            // 1024 * 1024 * 100 = 104857600 bytes. Larger files only show a toast
                            // and start no download.
                            if (fileItem.getFileSize() > 1024 * 1024 * 100) {
                                ToastUtil.showShortToast(R.string.too_large_file_tip);
                            } else {
                                // The dialog is shown first so that progress messages from the
                                // download have a dialog to update.
                                showSharePicDialog(fileurl, fileName);
                                downloadPicToShare(fileurl, fileName);
                            }
                        }
                    } else {
                        Toast.makeText(HSNewImageDetailActivity.this, getString(R.string.share_cloud_img_tip), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.llDownload:
                    // Both targets check free space against the file size and make the folder if
                    // needed before queuing a transfer. mkdir makes one level only, so the parent
                    // folder must already exist.
                    final String[] arr1 = new String[]{getString(R.string.download_to_loacal_album), getString(R.string
                            .add_to_downloaded), getString(R.string.cancel)};
                    DialogUtil.showOperateDialog(HSNewImageDetailActivity.this, arr1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dialog.dismiss();
                            String operate = ((TextView) v).getText().toString();
                            // The transfer manager takes a list, so the current file item is
                            // wrapped in one new HSFileItemForOperation.
                            List<HSFileItemForOperation> fileItemsList = new ArrayList<>();
                            HSFileItemForOperation fileItemForOperation = new HSFileItemForOperation();
                            HSFileItem fileItem = itemForOperations.get(position).getFileItem();
                            fileItemForOperation.setFileItem(fileItem);
                            fileItemsList.add(fileItemForOperation);
                            if (getString(R.string.download_to_loacal_album).equals(operate)) {
                                UmAppUtil.onEventDownload(1, "album");
                                if (isHasSpace(HSNewImageDetailActivity.this, fileItem.getFileSize())) {
                                    File file = new File(HSApplication.HIKBOX_PHOTO);
                                    if (file.exists()) {
                                        h100DownloadToMobile(HSNewImageDetailActivity.this, fileItemsList, HSApplication.HIKBOX_PHOTO);
                                    } else {
                                        boolean mkdir = file.mkdir();
                                        if (mkdir) {
                                            h100DownloadToMobile(HSNewImageDetailActivity.this, fileItemsList, HSApplication.HIKBOX_PHOTO);
                                        } else {
                                            ToastUtil.showShortToast(R.string.operation_fail);
                                        }
                                    }
                                }
                            } else if (getString(R.string.add_to_downloaded).equals(operate)) {
                                UmAppUtil.onEventDownload(1, "offline_space");
                                if (isHasSpace(HSNewImageDetailActivity.this, fileItem.getFileSize())) {
                                    File file = new File(HSApplication.OFFLINE_SPACE);
                                    if (file.exists()) {
                                        h100DownloadToMobile(HSNewImageDetailActivity.this, fileItemsList, HSApplication.OFFLINE_SPACE);
                                    } else {
                                        boolean mkdir = file.mkdir();
                                        if (mkdir) {
                                            h100DownloadToMobile(HSNewImageDetailActivity.this, fileItemsList, HSApplication.OFFLINE_SPACE);
                                        } else {
                                            ToastUtil.showShortToast(R.string.operation_fail);
                                        }
                                    }
                                }
                            }
                        }

                    });
                    break;

                // Downloads the original of the current image into downloadDir, and shows the
                // progress panel starting at "0 %".
                case R.id.btn_show_pic:
                    if (device == R.string.h100) {
                        rlShowPic.setVisibility(View.GONE);
                        rlDownloadPic.setVisibility(View.VISIBLE);
                        btnDownloadPic.setText("0 %");
                        String h100downloadUrl = null;
                        String h100filepath = fileItem.getFilePath();
                        String picPath = null;
                        try {
                            picPath = URLEncoder.encode(h100filepath, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        h100downloadUrl = h100saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken
                                + "&action=download&path=" + picPath;
                        Log.e("cym---", "H100 pic path:" + picPath);
                        final String finalDownloadUrl = h100downloadUrl;
                        //图片存放路径
                        final String path = downloadDir;
                        // downloadDir is created here if it is missing. saveFile does the same
                        // before writing.
                        File file = new File(path);
                        //判断是否存在该文件夹
                        if (!file.exists()) {
                            //创建此文件夹
                            file.mkdir();
                        }
                        //添加下载位置
                        downloadpositions.add(position);

                        // The "/drives" part is removed and the last segment is kept:
                        // "/drives/a/b/c.jpg" becomes "/a/b/c.jpg" and then "c.jpg".
                        String fileName = h100filepath.replace("/drives", "");
                        fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());

                        try {
                            HSH100OKHttp.getInstance().download(finalDownloadUrl, path, fileName,
                                     new DownloadResponseHandlerWithPosition(position) {
                                        @Override
                                        public void onFinish(File downloadFile) {
                                            if (!isCancel) {
                                                isCancel = false;
                                                // 101 marks a finished download, apart from 100,
                                                // which is still a progress value. It makes mHandler
                                                // hide both panels.
                                                sendProgress(101, getPosition());
                                                downloadpositions.remove(Integer.valueOf(getPosition()));
                                                downloadpaths.add(finalDownloadUrl);
                                                viewPagerAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onProgress(long currentBytes, long totalBytes) {
                                            if (!isCancel) {
                                                // Rounded percentage: 512 of 2048 bytes gives 25.
                                                int progress = Math.round(currentBytes / (float) totalBytes * 100);
                                                sendProgress(progress, getPosition());
                                            }
                                        }

                                        @Override
                                        public void onProgressWithSpeed(long currentBytes, long totalBytes, long speed) {

                                        }

                                        @Override
                                        public void onFailure(String error_msg) {
                                            if (!isCancel) {
                                                isCancel = false;
                                                // -1 makes mHandler show the show-original button
                                                // again.
                                                sendProgress(-1, getPosition());
                                                downloadpositions.remove(Integer.valueOf(getPosition()));
                                            }
                                        }
                                    });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.iv_close:
                    // Sets isCancel first so that any late callbacks are dropped, then swaps the
                    // panels back and cancels the HSOkHttp requests tagged with this activity.
                    isCancel = true;
                    rlDownloadPic.setVisibility(View.GONE);
                    rlShowPic.setVisibility(View.VISIBLE);
                    //取消图片下载任务
                    HSOkHttp.getInstance().cancel(HSNewImageDetailActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Puts the current item in the shared selection and opens the folder picker for copy or cut.
     * The picker receives currentItem and isRefresh.
     */
    private void goActivity(HSFileManager.FileOperationType type) {
        if (device == R.string.h100) {
            HSApplication.getInstance().addFileItem(itemForOperations.get(position));
        }
        ToolUtils.gotoFileSelectLocation(this, HSApplication.mDeiviceList, currentItem, null, isRefresh, type, 1);
    }

    /**
     * Checks whether the file may be deleted before any confirmation: writeable 0, or a
     * double_backup_status other than 0 or 1, gives a toast. Otherwise mHandler opens
     * deleteH100BigImageFile. fileItem only supplies the path checked here; the delete itself uses
     * the item at position.
     */
    private void deleteFile(final HSFileItem fileItem) {


        final String accessToken = ToolUtils.getH100Token();
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        Map<String, String> params = new HashMap<String, String>();
        String path = null;
        if (null == saveGateway || saveGateway.length() <= 0) {
            return;
        }
        String filePath = fileItem.getFilePath();

        try {
            path = URLEncoder.encode(filePath, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        params.put("access_token", accessToken);
        params.put("action", "get_info");
        params.put("path", path);
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/file", params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        int writeable = response.optInt("writeable");
                        int double_backup_status = response.optInt("double_backup_status");
                        if (writeable == 0) {
                            Toast.makeText(HSNewImageDetailActivity.this, getString(R.string.protect_file_cannot_delete_one_tip), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (double_backup_status != 0 && double_backup_status != 1) {
                                Toast.makeText(HSNewImageDetailActivity.this, getString(R.string.protect_file_cannot_delete_one_tip), Toast.LENGTH_SHORT).show();
                                return;
                            }

                        }
                        mHandler.sendEmptyMessage(PROTECT_FILE_STATUE_DELETE);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Toast.makeText(HSNewImageDetailActivity.this, getString(R.string.delete_fail),
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * In a baby album only the uploader may delete or remove a picture, checked by comparing role
     * with getPicUploader. The dialog's negative button deletes the file from the device through
     * the protect check. The positive button only takes it out of the album.
     */
    private void showDeleteAlbumDialog(final HSFileItem fileItem) {
        if (isBabyAlbum && !role.equals(fileItem.getPicUploader())) {
            ToastUtil.showShortToast(getString(R.string.baby_album_no_permission));
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(getString(R.string.del_toast));
        builder.setNegativeButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFile(fileItem);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.remove), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doH100Remove(fileItem);
                dialog.dismiss();
            }
        });
        builder.setCancleAble(true);
        builder.create().show();
    }

    /**
     * Sends one encoded path as a JSON body to the album endpoint. Baby albums use the share-album
     * remove action. On code 0 the item leaves the list, as the comment below describes.
     */
    private void doH100Remove(HSFileItem fileItem) {
        AlbumOperateBean operateBean = convertToBean(fileItem);

        // A TypeToken gives Gson the exact type to serialize with.
        Type mType = new TypeToken<AlbumOperateBean>() {
        }.getType();
        String body = new Gson().toJson(operateBean, mType);

        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        final String accessToken = ToolUtils.getH100Token();
        // A missing gateway ends the removal with no message.
        if (TextUtils.isEmpty(saveGateway)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("album_id", albumId);
        if (isBabyAlbum) {
            params.put("action", "remove_from_share_album");
        } else {
            params.put("action", "remove_from_album");
        }
        HSH100OKHttp.getInstance().post(this, saveGateway + "/rest/1.1/album", params, body, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // The code field is read as an int. A missing field throws JSONException,
                    // which is caught, and the list is left unchanged.
                    int code = (int) response.get("code");
                    if (code == 0) {
                        isOperate = true;
                        resultCode = RESULT_OK;
                        // After the current item is removed: an empty list finishes with
                        // RESULT_OK. If the last item was removed, position steps back one.
                        // Otherwise the same index now holds the following item. With 3 items at
                        // index 2, removal leaves 2 items and position becomes 1. At index 1 it
                        // stays 1 and shows the former index 2. pathsForTag is the same list, so
                        // it shrinks as well.
                        itemForOperations.remove(position);
                        if (itemForOperations.size() == 0) {
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        if (position == itemForOperations.size()) {
                            position--;
                            setFileName();
                            viewPagerAdapter.notifyDataSetChanged();
                            updateCurrentImageView(position);
                        } else if (position >= 0 && position < itemForOperations.size()) {
                            setFileName();
                            viewPagerAdapter.notifyDataSetChanged();
                            updateCurrentImageView(position);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("albumRemove", error_msg);
            }
        });
    }

    /**
     * Wraps the file's URL-encoded path as the only entry of a new bean's path_list, adding to the
     * list getPath_list returns.
     */
    private AlbumOperateBean convertToBean(HSFileItem fileItem) {
        AlbumOperateBean operateBean = new AlbumOperateBean();
        AlbumOperateBean.PathListBean pathListBean = new AlbumOperateBean.PathListBean();
        String remotePath = null;
        try {
            remotePath = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        pathListBean.setPath(remotePath);
        operateBean.getPath_list().add(pathListBean);
        return operateBean;

    }

    /**
     * Does nothing while the list is empty. Outside search, a resultCode still at -200 becomes
     * 100001, and the viewer leaves through the exit transition. From search it finishes without
     * the transition and reports RESULT_OK only after an operation.
     */
    private void prepareResultCode() {
        if (itemForOperations.size() > 0) {
            if (!isSearch) {
                if (resultCode == -200) {
                    resultCode = 100001;
                }
                doFinish();
            } else {
                if (isOperate) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        }
    }

    /**
     * Saves the new collect state on the item, then sends set_pic_collect_mode. On code "0" the
     * icon and flag are set again. When albumId is "3", an uncollect also takes the item out of
     * the list with the same index rule as a removal. On a failed request only collect is made
     * clickable again.
     */
    private void imgCollect(String mode) {
        if (null == h100saveGateway || h100saveGateway.length() == 0) {
            return;
        }
        final HSFileItem fileItem = itemForOperations.get(position).getFileItem();
        // mode is "0" or "1", as made in clickListener, so parseInt cannot fail here.
        fileItem.setIsCollect(Integer.parseInt(mode));
        String path = null;
        try {
            path = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", h100AccessToken);
        params.put("action", "set_pic_collect_mode");
        params.put("path", path);
        params.put("mode", mode);
        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.1/album", params, new JsonResponseHandler() {
            public void onSuccess(int httpStatusCode, JSONObject response) {
                collect.setClickable(true);
                if (response.has("code")) {
                    try {
                        String code = response.getString("code");
                        if ("0".equals(code)) {
                            isOperate = true;
                            resultCode = RESULT_OK;
                            if ("1".equals(mode)) {
                                imgCollect.setImageResource(R.mipmap.pre_collect_che);
                                fileItem.setIsCollect(1);
                            } else {
                                imgCollect.setImageResource(R.mipmap.pre_collect_def);
                                fileItem.setIsCollect(0);
                                if ("3".equals(albumId) && itemForOperations.size() > 0) {
                                    itemForOperations.remove(position);
                                    if (itemForOperations.size() == 0) {
                                        setResult(RESULT_OK);
                                        finish();
                                        return;
                                    }
                                    if (position == itemForOperations.size()) {
                                        position--;
                                        setFileName();
                                        viewPagerAdapter.notifyDataSetChanged();
                                        updateCurrentImageView(position);
                                    } else if (position >= 0 && position < itemForOperations.size()) {
                                        setFileName();
                                        viewPagerAdapter.notifyDataSetChanged();
                                        updateCurrentImageView(position);
                                    }
                                }
                            }

                        } else {
                            ToastUtil.showLongToast(R.string.operation_fail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onFailure(int httpStatusCode, String errorMsg) {
                collect.setClickable(true);
            }
        });
    }

    /**
     * Cancel clears isShare, sets isCancelPicShare so the callbacks stay silent, cancels this
     * activity's HSOkHttp requests and closes the dialog. Retry sets isShare again and starts the
     * same download into a fresh file name.
     */
    private void showSharePicDialog(String shareUrl, String fileName) {
        sharePicDialog = new HSSharePicDialog(this, fileName);
        sharePicDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = false;
                isCancelPicShare = true;
                HSOkHttp.getInstance().cancel(HSNewImageDetailActivity.this);
                sharePicDialog.dismiss();
            }
        });

        sharePicDialog.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = true;
                sharePicDialog.showReDownload();
                downloadPicToShare(shareUrl, fileName);
            }
        });
        sharePicDialog.show();
    }

    /**
     * Opens the delete confirmation; deleteCustomBulder keeps a second one from opening. Confirm
     * sends action=delete for the item at position. On code 0 the item leaves the list with the
     * same index rule as a removal. Any other code, or a failed request, shows a failure dialog. A
     * -1004 failure goes to HSH100Util instead.
     */
    private void deleteH100BigImageFile() {
        final String accessToken = ToolUtils.getH100Token();
        final String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (null == saveGateway || saveGateway.length() <= 0) {
            return;
        }
        if (deleteCustomBulder != null)
            return;
        deleteCustomBulder = new CustomDialog.Builder(this);
        deleteCustomBulder.setMessage(getString(R.string.delete_file_tip))
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The item is read at confirm time, so it is the page shown when
                                // the button is pressed.
                                HSFileItem fileItem = itemForOperations.get(position).getFileItem();
                                if (null == fileItem)
                                    return;
                                String filePath = fileItem.getFilePath();
                                Log.d("jwfrenametest", "goActivity copy: filePath " + filePath);

                                Log.e("h100 filepath: ", filePath);
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("access_token", accessToken);
                                params.put("action", "delete");
                                String path = null;
                                try {
                                    path = URLEncoder.encode(filePath, "UTF-8");
                                } catch (UnsupportedEncodingException e1) {
                                    e1.printStackTrace();
                                }
                                params.put("path", path);
                                HSH100OKHttp.getInstance().get(HSNewImageDetailActivity.this, saveGateway + "/rest/1.0/file", params,
                                        new JsonResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, JSONObject response) {
                                                Log.d("jwfdelete", "onSuccess: " + response.toString());
                                                if (response.has("code")) {
                                                    try {
                                                        int code = (int) response.get("code");
                                                        if (code == 0) {
                                                            isOperate = true;
                                                            resultCode = RESULT_OK;
                                                            itemForOperations.remove(position);
                                                            if (itemForOperations.size() == 0) {
                                                                setResult(RESULT_OK);
                                                                finish();
                                                                return;
                                                            }
                                                            if (position == itemForOperations.size()) {
                                                                position--;
                                                                setFileName();
                                                                viewPagerAdapter.notifyDataSetChanged();
                                                                updateCurrentImageView(position);
                                                            } else if (position >= 0 && position < itemForOperations.size()) {
                                                                setFileName();
                                                                viewPagerAdapter.notifyDataSetChanged();
                                                                updateCurrentImageView(position);
                                                            }
                                                        } else {
                                                            CustomDialog.Builder deletefailDialog = new CustomDialog.Builder
                                                                    (HSNewImageDetailActivity.this);
                                                            deletefailDialog.setTitle(getString(R.string.delete_file_fail));
                                                            deletefailDialog.setPositiveButton(getString(R.string.confirm), new
                                                                    DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                            deletefailDialog.create().show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                            }

                                            @Override
                                            public void onFailure(int statusCode, String error_msg) {
                                                Log.d("jwfdelete", "onFailure: statusCode" + statusCode + "error_msg" +
                                                        error_msg.toString());
                                                if (statusCode == -1004) {
                                                    HSH100Util.responseFailureProc(HSNewImageDetailActivity.this,
                                                            statusCode);
                                                } else {
                                                    // No failure dialog is shown once the activity is
                                                    // finishing, since it could not be displayed.
                                                    if (!isFinishing()) {
                                                        CustomDialog.Builder deletefailDialog = new CustomDialog.Builder(HSNewImageDetailActivity.this);
                                                        deletefailDialog.setTitle(getString(R.string.delete_file_fail));
                                                        deletefailDialog.setPositiveButton(getString(R.string.confirm), new
                                                                DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                        deletefailDialog.create().show();
                                                    }
                                                }
                                            }
                                        });
                                dialog.dismiss();
                                // The guard is cleared as soon as the request is sent, not when
                                // the reply comes, so a new confirmation can open while the delete
                                // is still running.
                                deleteCustomBulder = null;
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                deleteCustomBulder = null;
                            }
                        })
                .create().show();
    }

    /**
     * Puts progress and page index into a REFRESH_PROGRESS message so the view changes happen in
     * mHandler.
     */
    private void sendProgress(int progress, int position) {
        Message msg = new Message();
        msg.what = REFRESH_PROGRESS;
        msg.arg1 = progress;
        msg.arg2 = position;
        mHandler.sendMessage(msg);
    }

    /**
     * Made while the activity is built, so it uses the looper of that thread. All view updates for
     * downloads, and the opening of the rename and delete dialogs after a protect check, go
     * through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHAREPIC:
                    // Every share branch checks isShowing first, so messages that come after the
                    // dialog has closed change nothing.
                    if (msg.arg1 == -1) {
                        if (sharePicDialog.isShowing()) {
                            sharePicDialog.downloadError();
                        }
                    } else if (msg.arg1 == 101) {
                        if (sharePicDialog.isShowing()) {
                            sharePicDialog.dismiss();
                        }
                    } else {
                        if (sharePicDialog.isShowing()) {
                            sharePicDialog.updateDownloadProgress(msg.arg1);
                        }
                    }
                    break;
                case REFRESH_PROGRESS:
                    if (msg.arg1 != -1) {
                        // The text only changes for the page now shown and for values above 0. The
                        // finish marker 101 also passes this test and shows as "101 %" just before
                        // the panel is hidden.
                        if (msg.arg2 == position && msg.arg1 > 0) {
                            btnDownloadPic.setText(msg.arg1 + " %");
                        }
                        // A finished download hides both panels and clears isCancel for the next
                        // download.
                        if (msg.arg1 == 101) {
                            isCancel = false;
                            rlDownloadPic.setVisibility(View.GONE);
                            rlShowPic.setVisibility(View.GONE);
                        }
                    } else {
                        // A failure clears isCancel and swaps back to the show-original button so
                        // the user can try again.
                        isCancel = false;
                        rlShowPic.setVisibility(View.VISIBLE);
                        rlDownloadPic.setVisibility(View.GONE);
                    }
                    break;
                case PROTECT_FILE_STATUE_RENAME:
                    rename(device);
                    break;
                case PROTECT_FILE_STATUE_DELETE:
                    deleteH100BigImageFile();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fills the current page's detail panel from a picture-info reply. With hasError it only swaps
     * the content for the error layout, and albumInfo may then be null. The whole body is inside a
     * try, so a missing page view or field ends the update without a crash.
     */
    private void showDetaiMessage(HSFileItem bigImgFileInfo, HSImageInfoBean albumInfo, String path, String fileName,
                                  String
                                          mTime, boolean hasError) {
        try {
            View view = mViewPager.findViewWithTag(pathsForTag.get(position));
            if (hasError) {
                ScrollView sl_Content = (ScrollView) view.findViewById(R.id.sl_Content);
                RelativeLayout rl_error = (RelativeLayout) view.findViewById(R.id.rl_error);
                sl_Content.setVisibility(View.GONE);
                rl_error.setVisibility(View.VISIBLE);
                return;
            }
            TextView info = (TextView) view.findViewById(R.id.info);
            TextView path1 = (TextView) view.findViewById(R.id.path);
            TextView date = (TextView) view.findViewById(R.id.date);
            TextView mTime1 = (TextView) view.findViewById(R.id.mTime);
            TextView camera = (TextView) view.findViewById(R.id.camera);
            TextView iso = (TextView) view.findViewById(R.id.iso);
            TextView size = (TextView) view.findViewById(R.id.size);
            TextView length = (TextView) view.findViewById(R.id.length);
            TextView addressTV = (TextView) view.findViewById(R.id.address);
            TextView babyTag = (TextView) view.findViewById(R.id.baby_tag);
            path1.setText(getString(R.string.img_path) + StringUtil.covertPath(this, path));
            path1.setVisibility(View.VISIBLE);
            // The file-name row only shows for baby albums; the path row is always shown.
            if (isBabyAlbum) {
                info.setText(getString(R.string.img_info) + fileName);
                info.setVisibility(View.VISIBLE);
            } else {
                info.setVisibility(View.GONE);
            }

            if (ToolUtils.isEmpty(albumInfo.getDate())) {
                date.setVisibility(View.GONE);
            } else {
                date.setVisibility(View.VISIBLE);
                date.setText(getString(R.string.img_time) + albumInfo.getDate());
            }

            if (ToolUtils.isEmpty(mTime)) {
                mTime1.setVisibility(View.GONE);
            } else {
                mTime1.setVisibility(View.VISIBLE);
                mTime1.setText(getString(R.string.img_mTime) + mTime);
            }

            if (ToolUtils.isEmpty(albumInfo.getManufacturer())) {
                camera.setVisibility(View.GONE);
            } else {
                camera.setVisibility(View.VISIBLE);
                camera.setText(getString(R.string.img_model) + albumInfo.getManufacturer() + " " +
                        albumInfo.getMode());
            }

            // The exposure row shows if any of ISO, exposure or aperture is present. Missing parts
            // print as they are.
            if (ToolUtils.isEmpty(albumInfo.getIso()) && ToolUtils.isEmpty(albumInfo.getExposure())
                    && ToolUtils.isEmpty(albumInfo.getAperture())) {
                iso.setVisibility(View.GONE);
            } else {
                iso.setVisibility(View.VISIBLE);
                iso.setText(getString(R.string.exposure_time) + albumInfo.getExposure() + " " + albumInfo.getAperture() +
                        " " +
                        getString(R.string.img_iso) + " " + albumInfo.getIso());
            }

            if (ToolUtils.isEmpty(albumInfo.getAddress())) {
                addressTV.setVisibility(View.GONE);
            } else {
                addressTV.setVisibility(View.VISIBLE);
                addressTV.setText(getString(R.string.address_info) + albumInfo.getAddress());
            }

            // Dimensions need both width and length; if one is missing the row is hidden.
            if (ToolUtils.isEmpty(albumInfo.getWidth()) || ToolUtils.isEmpty(albumInfo.getLength())) {
                size.setVisibility(View.GONE);
            } else {
                size.setVisibility(View.VISIBLE);
                size.setText(getString(R.string.dimensions) + albumInfo.getWidth() + "*" +
                        albumInfo.getLength());
            }
            if (ToolUtils.isEmpty(albumInfo.getSize())) {
                length.setVisibility(View.GONE);
            } else {
                try {
                    length.setVisibility(View.VISIBLE);
                    // The size comes as a string. If it cannot be parsed as a float the row is
                    // hidden, not shown broken.
                    String imgSize = ToolUtils.formatSize(this, Float.parseFloat(albumInfo.getSize()));
                    length.setText(getString(R.string.img_size) + imgSize + getString(R.string.original_image));
                } catch (Exception e) {
                    e.printStackTrace();
                    length.setVisibility(View.GONE);
                }
            }

            // The added-by line uses relation when present, then the uploader, and is hidden when
            // both are empty.
            if (ToolUtils.isEmpty(albumInfo.getRelation())) {
                if (ToolUtils.isEmpty(bigImgFileInfo.getPicUploader())) {
                    babyTag.setVisibility(View.GONE);
                } else {
                    babyTag.setVisibility(View.VISIBLE);
                    babyTag.setText(String.format(getString(R.string.added_to), bigImgFileInfo.getPicUploader(),
                            ToolUtils.paserStimeToYMD(bigImgFileInfo.getAddTime())));
                }
            } else {
                babyTag.setVisibility(View.VISIBLE);
                babyTag.setText(String.format(getString(R.string.added_to), albumInfo.getRelation(),
                        ToolUtils.paserStimeToYMD(bigImgFileInfo.getAddTime())));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video version of the detail panel. Date, camera, exposure, dimensions and address are always
     * hidden. The modify time is turned from milliseconds to seconds, and the size comes from the
     * file item. A null relation makes the added-by line use the uploader.
     */
    private void showVideoInformation(HSFileItem bigImgFileInfo, String relation, String path, String fileName) {
        try {
            View view = mViewPager.findViewWithTag(pathsForTag.get(position));
            if (view == null) return;
            TextView info = (TextView) view.findViewById(R.id.info);
            TextView path1 = (TextView) view.findViewById(R.id.path);
            TextView date = (TextView) view.findViewById(R.id.date);
            TextView mTime1 = (TextView) view.findViewById(R.id.mTime);
            TextView camera = (TextView) view.findViewById(R.id.camera);
            TextView iso = (TextView) view.findViewById(R.id.iso);
            TextView size = (TextView) view.findViewById(R.id.size);
            TextView length = (TextView) view.findViewById(R.id.length);
            TextView addressTV = (TextView) view.findViewById(R.id.address);
            TextView babyTag = (TextView) view.findViewById(R.id.baby_tag);
            info.setText(getString(R.string.img_info) + fileName);
            path1.setText(getString(R.string.img_path) + StringUtil.covertPath(this, path));

            date.setVisibility(View.GONE);
            camera.setVisibility(View.GONE);
            iso.setVisibility(View.GONE);
            size.setVisibility(View.GONE);
            addressTV.setVisibility(View.GONE);
            if (ToolUtils.isEmpty(bigImgFileInfo.getPicUploader())) {
                babyTag.setVisibility(View.GONE);
            } else {
                babyTag.setVisibility(View.VISIBLE);
                if (!ToolUtils.isEmpty(relation)) {
                    babyTag.setText(String.format(getString(R.string.added_to), relation,
                            ToolUtils.paserStimeToYMD(bigImgFileInfo.getAddTime())));
                } else {
                    babyTag.setText(String.format(getString(R.string.added_to), bigImgFileInfo.getPicUploader(),
                            ToolUtils.paserStimeToYMD(bigImgFileInfo.getAddTime())));
                }
            }
            // A modify date of 0 hides the row. Otherwise the milliseconds /1000 are cast to int
            // seconds for the formatter.
            if (bigImgFileInfo.getModifyDate() != 0) {
                mTime1.setVisibility(View.VISIBLE);
                String time = ToolUtils.paserStimeToYMD((int) (bigImgFileInfo.getModifyDate() / 1000));
                mTime1.setText(getString(R.string.img_mTime) + time);
            } else {
                mTime1.setVisibility(View.GONE);
            }

            if (bigImgFileInfo.getFileSize() == 0) {
                length.setVisibility(View.GONE);
            } else {
                try {
                    length.setVisibility(View.VISIBLE);

                    String imgSize = ToolUtils.formatSize(this, bigImgFileInfo.getFileSize());

                    length.setText(getString(R.string.img_size) + imgSize);
                } catch (Exception e) {
                    e.printStackTrace();
                    length.setVisibility(View.GONE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a worker thread that fetches the URL, decodes it with inSampleSize 2 (half width and
     * height, a quarter of the pixels) into mBitmap, and passes it to saveFile, which writes it
     * and opens the share chooser. Any exception on the thread is only printed.
     */
    private Bitmap GetUrlBitmap(String url, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL myurl = new URL(url);
                    // 获得连接
                    HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    // 得到数据流
                    InputStream is = conn.getInputStream();
                    // 解析得到图片
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = 2;
                    mBitmap = BitmapFactory.decodeStream(is, null, opt);
                    // 关闭数据流
                    is.close();
                    saveFile(mBitmap, name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return mBitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to downloadDir + fileName and then shares that path.
     * No separator is added, so downloadDir must end with one.
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        //图片存放路径
        String path = downloadDir;
        File file = new File(path);
        //判断是否存在该文件夹
        if (!file.exists()) {
            //创建此文件夹
            file.mkdir();
        }

        File myCaptureFile = new File(path + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();

        SharePicToOther(path + fileName);
    }

    /**
     * Opens the rename dialog for the current item unless one is already open. Confirm checks the
     * name in this order: empty, more than 64 characters, characters refused by RegexUtil, leading
     * dot, and the same base name as now. Each failure shows a toast and keeps the dialog open.
     */
    private void rename(int device) {
        String newName = itemForOperations.get(position).getFileItem().getFileName();
        if (builder != null)
            return;
        builder = new RenameDialog(this, newName, RenameDialog.TYPE_RENAME);
        builder.show();
        builder.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileNewName = builder.getFilename();
                newPicName = fileNewName;
                if (TextUtils.isEmpty(fileNewName)) {
                    Toast.makeText(HSNewImageDetailActivity.this,
                            getString(R.string.name_not_null), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (fileNewName.length() > 64) {
                        Toast.makeText(HSNewImageDetailActivity.this, R.string.tip_rename, Toast
                                .LENGTH_SHORT).show();
                        return;
                    }
                    if (RegexUtil.isReName(fileNewName)) {
                        Toast.makeText(HSNewImageDetailActivity.this,
                                getString(R.string.name_tip) + RegexUtil.rename,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (fileNewName.substring(0, 1).equals(".")) {
                        Toast.makeText(HSNewImageDetailActivity.this,
                                getString(R.string.rename_no_point),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (device == R.string.h100) {
                    final HSFileItem fileItem = itemForOperations.get(position).getFileItem();
                    if (null == fileItem)
                        return;
                    // The check ignores the extension: renaming "c.jpg" to "c" counts as no
                    // change.
                    String nameNoEx = FileUtil.getFileNameNoEx(fileItem.getFileName());
                    if (nameNoEx.equals(fileNewName)) {
                        Toast.makeText(HSNewImageDetailActivity.this, getString(R.string.rename_file_fail_tip),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (null == h100saveGateway || h100saveGateway.length() <= 0) {
                        return;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("access_token", h100AccessToken);
                    params.put("action", "rename");
                    String filepath = fileItem.getFilePath();
                    // The new path keeps the folder and the text after the last dot. "/a/b/c.jpg"
                    // renamed to "d" becomes "/a/b/d.jpg".
                    String extra = filepath.substring(filepath.lastIndexOf(".") + 1, filepath.length());
                    String nameSt = filepath.substring(0, filepath.lastIndexOf("/") + 1);
                    String newname = nameSt + fileNewName + "." + extra;
                    String old_name = null;
                    String new_name = null;
                    try {
                        new_name = URLEncoder.encode(newname, "UTF-8");
                        old_name = URLEncoder.encode(filepath, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    params.put("old_name", old_name);
                    params.put("new_name", new_name);
                    HSH100OKHttp.getInstance().get(HSNewImageDetailActivity.this, h100saveGateway + "/rest/1.0/file", params,
                            new JsonResponseHandler() {
                                public void onSuccess(int httpStatusCode, JSONObject response) {
                                    Log.d("jwfrename", "onSuccess: " + response.toString());
                                    // A reply with a code field counts as failure: -2009 shows the
                                    // failure toast and any other code shows nothing. A reply
                                    // without code counts as success.
                                    if (response.has("code")) {
                                        try {
                                            int code = (int) response.get("code");
                                            if (code == -2009) {
                                                Toast.makeText(HSNewImageDetailActivity.this
                                                        , getString(R.string.rename_file_fail),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(HSNewImageDetailActivity.this
                                                , getString(R.string.rename_file_success),
                                                Toast.LENGTH_SHORT).show();
                                        isOperate = true;
                                        resultCode = RESULT_OK;
                                        // The result is set at once and resultCode is RESULT_OK, so
                                        // both finishing paths report the change.
                                        setResult(RESULT_OK);
                                        // After success the title, the item's path and its name
                                        // switch to the new name, so later requests use the
                                        // renamed path.
                                        isRefresh = true;
                                        tvTitle.setText(fileNewName + "." + extra);
                                        final HSFileItem fileItem = itemForOperations.get(position).getFileItem();
                                        if (null == fileItem)
                                            return;
                                        String filepath = fileItem.getFilePath();
                                        String nameSt = filepath.substring(0, filepath.lastIndexOf("/") + 1);
                                        String newname = nameSt + fileNewName + "." + extra;
                                        fileItem.setFilePath(newname);
                                        fileItem.setFileName(fileNewName + "." + extra);

                                    }

                                }

                                public void onFailure(int httpStatusCode, String errorMsg) {
                                    Log.d("jwfrename", "onFailure: statusCode" + httpStatusCode + "error_msg" +
                                            errorMsg.toString());
                                    // -1004 goes to the shared handler; any other failure shows
                                    // the rename-failed toast.
                                    if (httpStatusCode == -1004) {
                                        HSH100Util.responseFailureProc(HSNewImageDetailActivity.this, httpStatusCode);
                                    } else {
                                        Toast.makeText(HSNewImageDetailActivity.this
                                                , getString(R.string.rename_file_fail),
                                                Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                }
                // The keyboard is closed after each confirm that passes validation, whether the
                // request succeeds or not.
                builder.closeSoftInput();
            }
        });

        // Cancel clears the builder guard, so the next protect check can open a new rename dialog.
        builder.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.closeSoftInput();
                builder.dismiss();
                builder = null;
            }
        });
    }

    /**
     * Opens the system share chooser for a local file, only while isShare is true. It clears
     * isShare afterwards, so a second call for the same share does nothing.
     */
    public void SharePicToOther(String fileurl) {
        if (isShare) {
            String mimType = FileUtil.getMimeType(fileurl);
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
            Uri imageUri = null;
            // From Android N on, a content URI plus read permission is used. Images and videos are
            // looked up through FileUtil, and other types use the app FileProvider. Older versions
            // share a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (mimType != null) {
                    if (mimType.contains("image/")) {
                        imageUri = FileUtil.getImageContentUri(this, new File(fileurl));
                    } else if (mimType.contains("video/")) {
                        imageUri = FileUtil.getVideoContentUri(this, new File(fileurl));
                    } else {
                        imageUri = FileProvider.getUriForFile(HSNewImageDetailActivity.this, "com.jalvora.histor.fileProvider", new File(fileurl));
                    }
                } else {
                    imageUri = FileProvider.getUriForFile(HSNewImageDetailActivity.this, "com.jalvora.histor.fileProvider", new File(fileurl));
                }


            } else {
                imageUri = Uri.fromFile(new File(fileurl));
            }
            share_intent.putExtra(Intent.EXTRA_STREAM, imageUri);//传输图片或者文件 采用流的方式

            if (mimType != null) {
                if (mimType.contains("image/")) {
                    share_intent.setType("image/*");//分享发送的数据类型
                } else {
                    share_intent.setType(mimType);//分享发送的数据类型
                }
            } else {
                share_intent.setType("*/*");//分享发送的数据类型

            }

            share_intent = Intent.createChooser(share_intent, getString(R.string.share));  //自定义选择框的标题
            startActivity(share_intent);//开始分享
            isShare = false;
        }
    }

    public void setNewName(String name) {
        this.newName = name;
    }

    public String getExtraName() {
        return extraName;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }

    /**
     * Cast teardown only runs if init ran. The observer, the shared path list and the EventBus
     * registration are released here.
     */
    @Override
    protected void onDestroy() {

        if (isInitCastScreen) {
            destroy();
        }
        super.onDestroy();
        getContentResolver().unregisterContentObserver(rotationObserver);
        HSApplication.getInstance().clearPathList();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. When the cast screen reports a different position, the pager
     * moves there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCastScreenFile(Bundle bundle) {
        int position = bundle.getInt("position");

        if (position != this.position) {
            this.position = position;
            mViewPager.setCurrentItem(this.position);
        }
    }

    /**
     * Deletes the original-image download folder, then leaves through the shared-element exit,
     * which reaches finishAfterTransition.
     */
    private void doFinish(){
        FileUtil.deleteDirectory(downloadDir);
        ActivityCompat.finishAfterTransition(HSNewImageDetailActivity.this);
    }

    /**
     * The result carries the current position and is_anim. is_anim is false when the page view or
     * touch_image is missing, or when the image's is_anim tag is "NO_ANIM". The result code is
     * resultCode as prepared before.
     */
    @Override
    public void finishAfterTransition() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        final List<HSFileItemForOperation> pathsForTag = this.pathsForTag;
        boolean isAnim = false;
        ViewGroup generatePage = (ViewGroup) mViewPager.findViewWithTag(pathsForTag.get(position));
        View view = null;
        if (generatePage != null) {
            view = generatePage.findViewById(R.id.touch_image);
            if (view != null) {
                String isRestoreAnim = (String) view.getTag(R.id.is_anim);
                if (!"NO_ANIM".equals(isRestoreAnim)) {
                    isAnim = true;
                }
            }
        }
        intent.putExtra("is_anim", isAnim);
        setResult(resultCode, intent);
        super.finishAfterTransition();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // prepareResultCode finishes the activity when items remain. super then handles
                // back as usual, including when the list is empty.
                prepareResultCode();
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取文件详细信息
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void getInfor() {
        KLog.e("getInfo", "获取文件详细信息：" + device);
        if (device == R.string.h100) {
            final HSFileItem fileItem = itemForOperations.get(position).getFileItem();
            if (null == fileItem) return;
            KLog.e("getInfo", "获取文件详细信息：" + fileItem.getFileName());
            final String pathH100 = fileItem.getFilePath();
            final String nameH100 = pathH100.substring(pathH100.lastIndexOf("/") + 1, pathH100.length());
            Log.d("jwfrenametest", "goActivity copy: nameH100 " + nameH100 + "   pathW100  " + pathH100);
            final String accessToken = ToolUtils.getH100Token();
            String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            Map<String, String> params = new HashMap<String, String>();
            String path = null;
            if (null == saveGateway || saveGateway.length() <= 0) {
                return;
            }
            try {
                path = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            params.put("access_token", accessToken);
            params.put("path", path);
            // For videos, a reply without relation, or a failed request, still fills the panel,
            // with the uploader as fallback.
            if ("1".equals(fileItem.getPicOrVid())) {
                params.put("action", "get_movie_information");
                params.put("album_id", albumId);
                HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.1/album", params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            String relation = response.getString("relation");
                            showVideoInformation(fileItem, relation, pathH100, nameH100);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showVideoInformation(fileItem, null, pathH100, nameH100);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        KLog.e("videoInformation", error_msg);
                        showVideoInformation(fileItem, null, pathH100, nameH100);
                    }
                });
            } else {
                params.put("action", "get_picture_information");
                if ("0".equals(fileItem.getPicOrVid())) {
                    params.put("album_id", albumId);
                }
                HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.1/file", params, new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            //服务器返回的json数据字符串
                            String strJson = response.toString();
                            // The whole reply is mapped to HSImageInfoBean. Any parse or display
                            // error shows the error layout instead.
                            Gson gson = new Gson();
                            HSImageInfoBean albumInfo = gson.fromJson(strJson, HSImageInfoBean.class);
                            String imgDate = ToolUtils.paserStimeToYMD(albumInfo.getMtime(), "yyyy-MM-dd HH:mm:ss");
                            showDetaiMessage(fileItem, albumInfo, pathH100, nameH100, imgDate, false);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showDetaiMessage(fileItem, null, pathH100, nameH100, null, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showDetaiMessage(fileItem, null, pathH100, nameH100, null, true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A failed picture-info request goes to the shared failure handler and
                        // then shows the error layout.
                        HSH100Util.responseFailureProc(HSNewImageDetailActivity.this, statusCode);
                        showDetaiMessage(fileItem, null, pathH100, nameH100, null, true);
                    }
                });
            }
        }
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAST_SCREEN:
                // Result code 2 from the cast screen carries the position it ended on. If there is
                // no extra, the current position is kept.
                if (resultCode == 2) {
                    int position = data.getIntExtra("position", this.position);
                    if (position != this.position) {
                        this.position = position;
                        mViewPager.setCurrentItem(this.position);
                    }
                }
                break;
            // Returning OK from the settings screen opened by h100DownloadToMobile queues the
            // current item to OFFLINE_SPACE, whichever folder was chosen at first.
            case 3333:
                if (resultCode == RESULT_OK) {
                    List<HSFileItemForOperation> fileItemsList = new ArrayList<>();
                    HSFileItemForOperation fileItemForOperation = new HSFileItemForOperation();
                    HSFileItem fileItem = itemForOperations.get(position).getFileItem();
                    fileItemForOperation.setFileItem(fileItem);
                    fileItemsList.add(fileItemForOperation);
                    h100DownloadToMobile(this, fileItemsList, HSApplication.OFFLINE_SPACE);
                }
                break;
        }
    }

    //下载图片分享第三方
    public void downloadPicToShare(String filepath, final String fileName) {
        String path = HSApplication.FILE_CACHE;
        final String newFileName = FileUtil.createNewFileName(path, fileName);
        HSOkHttp.getInstance().download(HSNewImageDetailActivity.this, filepath, path, newFileName,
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
                            // Rounded percentage clamped to 0..100, so it cannot be mistaken for
                            // the -1 or 101 markers. 3 of 4 bytes gives 75.
                            int progress = Math.round(currentBytes / (float) totalBytes * 100);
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
                            // Clearing isShare lets the user start the share again after the
                            // dialog shows the error.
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

    /**
     * Compares free external storage with size. On a shortfall it shows a dialog through the given
     * context and returns false.
     */
    public static boolean isHasSpace(Context context, long size) {
        long sdAvailableSize = FileUtil.getSdAvailableSize(Environment.getExternalStorageDirectory().getPath());
        if (sdAvailableSize < size){
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle(context.getString(R.string.copy_fail_no_free)).
                    setPositiveButton(context.getString(R.string.confirm), new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).
                    create().show();
            return false;
        }
        return true;
    }

    /**
     * Queues a download to path through the transfer manager, according to the Wi-Fi-only setting.
     * With it on, mobile data gets a dialog that can open settings for request 3333, and Wi-Fi
     * queues at once. With it off, Wi-Fi queues at once; mobile data queues at once if a transfer
     * is already running and asks first otherwise. No active network, or another network type,
     * does nothing.
     */
    public void h100DownloadToMobile(Context mContext, List<HSFileItemForOperation> fileItemsList, String path) {
        boolean isWifi = SharedPreferencesUtil.getInstance().isH100WifiUploadAndDownload();
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (isWifi) {
            if (mNetworkInfo != null) {
                switch (mNetworkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        CustomDialog.Builder builder1 = new CustomDialog.Builder(mContext);
                        builder1.setTitle(mContext.getString(R.string.tip));
                        builder1.setMessage(mContext.getString(R.string.no_wifi_tip1));
                        builder1.setPositiveButton(mContext.getString(R.string.go_setting),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivityForResult(new Intent(mContext, HSHardwareAndDeviceActivity.class),3333);
                                        dialog.dismiss();
                                    }
                                });
                        builder1.setNegativeButton(mContext.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder1.create().show();
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        HSH100DBTransferDownloadManager downloadManager = new HSH100DBTransferDownloadManager();
                        downloadManager.saveData(mContext, fileItemsList, path);
                        ToastUtil.showShortToast(R.string.add_task_tip);
                        break;
                }
            }
        }else {
            if (mNetworkInfo != null) {
                switch (mNetworkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        if (HSApplication.isDownloadRunning) {
                            HSH100DBTransferDownloadManager downloadManager = new HSH100DBTransferDownloadManager();
                            downloadManager.saveData(mContext, fileItemsList, path);
                            ToastUtil.showShortToast(R.string.add_task_tip);
                        } else {
                            CustomDialog.Builder builder1 = new CustomDialog.Builder(mContext);
                            builder1.setTitle(mContext.getString(R.string.tip));
                            builder1.setMessage(mContext.getString(R.string.transfer_net_tip));
                            builder1.setPositiveButton(mContext.getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            HSH100DBTransferDownloadManager downloadManager = new HSH100DBTransferDownloadManager();
                                            downloadManager.saveData(mContext, fileItemsList, path);
                                            dialog.dismiss();
                                            ToastUtil.showShortToast(R.string.add_task_tip);
                                        }
                                    });
                            builder1.setNegativeButton(mContext.getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder1.create().show();
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        HSH100DBTransferDownloadManager downloadManager = new HSH100DBTransferDownloadManager();
                        downloadManager.saveData(mContext, fileItemsList, path);
                        ToastUtil.showShortToast(R.string.add_task_tip);
                        break;
                }
            }
        }
    }

    /**
     * Tracks the auto-rotate setting while the activity lives, with the same rule as onResume: 1
     * lets the sensor rotate the screen and any other value fixes the orientation.
     */
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                KLog.e("zyqorien", "允许屏幕自动旋转");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                KLog.e("zyqorien", "屏幕不允许旋转了");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

            }
        }
    };
}
