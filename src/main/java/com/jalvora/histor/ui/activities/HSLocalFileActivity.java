package com.jalvora.histor.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.bean.NaviInfo;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.h100.babyAlbum.data.beans.BabyAlbumBean;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.IFileNavi;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.internalcopy.HSUploadFileManager;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferUploadManager;
import com.jalvora.histor.transferlist.transferPart.HSTransferUploadManager;
import com.jalvora.histor.transferlist.transferPart.HSW100DBTransferUploadManager;
import com.jalvora.histor.ui.activities.h100.HSHardwareAndDeviceActivity;
import com.jalvora.histor.ui.adapters.HSFileRecyclerAdapter;
import com.jalvora.histor.ui.adapters.LocalRecyclerAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100FileRecycleAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100ImageAdapter;
import com.jalvora.histor.ui.filebrowser.HSAllFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSDocFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSImageFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSMusicFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSVideoFileBrowser;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.SupportPopupWindow;
import com.jalvora.histor.utils.DateUtils;
import com.jalvora.histor.utils.DensityUtil;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.PathUtils;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:
 * 本地文件列表界面
 * 全部/图片/视频/音乐/文档共用本Activity，并可将选中文件上传到H100或W100
 *
 */

public class HSLocalFileActivity extends Activity implements IViewChange, AllIView {

    /**
     * Request code used when the mobile-network dialog in uploadToH100 opens the hardware settings
     * screen; onActivityResult retries localToHUpLoad when that screen returns RESULT_OK.
     */
    public static final int WIFI_TRANSFER = 3333;

    /**
     * Cached list views of the visible page, found lazily on the next touch by
     * findVisibleAbsListView and reset to null by shouldHideView. recyclerView is set only when
     * the browser is in GRIDVIEW mode. The shared-element callback and onActivityReenter use them
     * to locate the row to animate back to.
     */
    private AbsListView absListView;
    private RecyclerView recyclerView;
    private TextView tvSort, tvTitle, mBack, cancel, selectall, selectcount, tvShare, tvMove, tvFileType, tvChoosePath, tvChooseTip;
    private TextView tvShare1, tvCopy1, tvDelete1, tvShare2, tvCopy2, tvDelete2;
    private LinearLayout llShare, llCopy, llRename, llCut, llDelete, llBottomOperate, llPath;
    /**
     * Filled by ButterKnife.bind in onCreate, so these must not be read earlier. llDiskRootPath
     * holds the root crumb (stack index 0) and mLinearTopNavi holds the deeper crumbs inside the
     * scrollable mTopNaviScroll.
     */
    @BindView(2131493688)
    LinearLayout llDiskRootPath;
    @BindView(2131493874)
    HorizontalScrollView mTopNaviScroll;
    @BindView(2131493872)
    LinearLayout mLinearTopNavi;
    public ImageView edit;
    private ImageView mMusic;
    private View lloperation, llShare1, llCopy1, llMove1, llDelete1, llShare2, llCopy2, llDelete2, shareLine, copyLine, moveLine, sortView, llRight, rlSortView, llAdd2, llVerticalOperation;
    private View llSortName, llSortTime;
    private ImageView mCancel, ivShare, imgShare1, imgShare2, imgCopy1, imgCopy2, imgDelete1, imgDelete2, imgMove1;
    private Activity mContext;
    private Intent intent;
    private FrameLayout returnTarget;
    /**
     * Pages for mPagerAdapter, kept in the same order as mFileBrowsers, so page index i shows
     * mFileBrowsers.get(i).getView().
     */
    private ArrayList<View> mViews = new ArrayList<View>();
    private HSAllFileBrowser mAllFileBrowser;
    private HSImageFileBrowser mImageFileBrowser;
    private HSDocFileBrowser mDocFileBrowser;
    private HSVideoFileBrowser mVideoFileBrowser;
    private HSMusicFileBrowser mMusicFileBrowser;
    /**
     * Indexed everywhere by mViewPager.getCurrentItem(). initData clears it and adds one browser
     * for category indexes 0 to 4.
     */
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<HSFileBrowser>();
    private HSViewPager mViewPager;
    HSFileItem fileItem;
    /**
     * Toggle state for the select-all text. selecAll flips it, and refresh and cancel put it back
     * to false.
     */
    private Boolean isSelectAll = false;
    /**
     * Category index from the "index" extra: 0 all, 1 images, 2 video, 3 music, 4 documents, as
     * the titles set in initData show. It picks the browser and decides whether breadcrumbs (only
     * 0), the share entry and vertical action bar (only 1) and the sort row appear.
     */
    private int inx;
    /**
     * Cache directory that doFinish deletes after finishing.
     */
    private String downloadDir = HSApplication.CACHE;
    private RelativeLayout mTitleHeader, mSelectHeader;
    @BindView(R.id.mLinearNaviWrapper)
    LinearLayout llNavi;
    @BindView(R.id.imgMore)
    ImageView imgMore;
    private View mEditFooter;
    private RelativeLayout rllUpload, rlBabyUpload;
    private HSFileItemSet mData;
    private Button mBtnUpload, btnAddBabyPhoto;
    /**
     * When this equals Constants.DISK_STATUS_ONLY_READ, entering edit mode hides the delete entry
     * and its divider.
     */
    private String diskStatus = null;
    final List<Map<String, Object>> cloudData = HSApplication.getInstance().getCloudData();
    private boolean isEdit = false;
    private ProgressBar progressBar;
    /**
     * Last path reported by the all-files browser through fileNavi.
     */
    private String currentPath = "/";
    private Bundle mReenterState;
    private String saveGateway;
    private boolean newVersion;
    /**
     * Sort mode type recorded by the two sort rows of the sort popup.
     */
    private int modeType = HSModeType.TimeMode.getModeType();
    /**
     * Parallel lists built by UploadFileToW100: entry i of uploadParams holds the request
     * parameters for entry i of uploadFiles, and doUpload walks both by the same index.
     */
    private List<Map<String, String>> uploadParams = new ArrayList<>();
    private ArrayList<File> uploadFiles = new ArrayList<>();
    private String w100AccessToken;
    private List<HSFileItemForOperation> mW100FileList = new ArrayList<>();
    /**
     * Scratch state for expanding a selected folder: uploadToH100 and uploadFileOrFolderToW100
     * reset fileItemList and folderPathList per folder, and getFileList appends to them while
     * mapping local paths onto the upload path through localPath and targetPath.
     */
    private List<HSFileItem> fileItemList;
    private List<String> folderPathList;
    private String localPath = "/";
    private String targetPath = "/";
    private List<HSFileItemForOperation> fileItemsList;
    /**
     * Free bytes on the disk that holds the chosen upload path. It keeps its previous value (0 at
     * start) when no mounted disk matches.
     */
    private long availableSpace;
    private String h100AccessToken;
    private String h100saveGateway;
    private List<HSFileItemForOperation> mH100FileList = new ArrayList<>();
    private boolean h100IsNewVersion;

    private final static String TAG = "HSLocalFileActivity";
    /**
     * Counters for the chained W100 upload: cloudCount successes and failCount failures, whose sum
     * is the index of the next file; cloudfileCompleteSize counts the bytes of finished successes,
     * and currentByte the highest progress seen in the current file.
     */
    private int failCount = 0;
    private int cloudCount = 0;
    private int totalNum;
    private long cloudfileCompleteSize = 0;
    private long cloudfiletmpSize = 0;
    private long parentMenuId;
    private long currentByte = 0;
    /**
     * isCancel is checked while building and running the chained upload. While mobileDialogShow is
     * true, backToSourceView does nothing, so the screen stays open under the network dialog.
     */
    private Boolean isCancel = false;
    private Boolean isOperate = false;
    private Boolean mobileDialogShow = false;

    /**
     * Remote path passed to the path picker. It is set from the default-path events or from the
     * picker's result.
     */
    private String choosePath = "";
    /**
     * Device id from the "currentItem" extra. setEnabled reads it to decide whether the move entry
     * stays visible.
     */
    private int currentId;
    public static int currentItem;
    /**
     * Device ids, as string resource ids, from the "mDeiviceList" extra. They are indexed by pager
     * page, and onCreate calls contains on the list at once, so the extra is required.
     */
    public static ArrayList<Integer> mDeiviceList;
    /**
     * Filled by the quota callbacks of showH100Disk or showDiskAndSsd: mounted internal disks
     * first, then mounted external ones. initData starts that request only from onCreate, so each
     * list is filled once per activity.
     */
    private ArrayList<HSDiskList.DiskListBean> mMountediskList = new ArrayList<HSDiskList.DiskListBean>();
    private ArrayList<HSDiskList.DiskListBean> mExternalMountediskList = new ArrayList<HSDiskList.DiskListBean>();
    private ArrayList<HSDiskList.DiskListBean> mInternalDiskList = new ArrayList<HSDiskList.DiskListBean>();
    /**
     * Breadcrumb stack for the all-files category: the bottom entry is the root crumb and the top
     * entry is the folder being shown. Each NaviInfo's view tag holds its path.
     */
    private Stack<NaviInfo> mTopNaviInfoStack = new Stack<>();

    private int screenWidth;
    /**
     * Last count reported by SendMessageSelectCount. onActivityResult and onKeyDown read it.
     */
    private int selectCount;

    // 从宝宝相册进入标识
    private boolean fromBaby = false;
    /**
     * Album id and name are read from HSApplication in ensureUploadPathAndCount and passed to the
     * H100 transfer manager when fromBaby is set. isUploadSuccess picks the toast shown in
     * backToSourceView.
     */
    private String babyAblumId = "";
    private boolean isUploadSuccess = true;
    private String alblumName;

    /**
     * Time of the last accepted upload-button click, used for a 1500 ms debounce.
     */
    private long lastClickTime = 0;
    /**
     * 完成主界面点击事件的监听
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single listener serves the header, the sort popup and the upload bar; it branches
            // on the clicked view's id, and ids without a branch do nothing.
            int i = v.getId();
            if (i == R.id.back) { // 返回按钮响应
                // At the browser root, Back returns the pager index as "currentItem" with
                // RESULT_OK and finishes through doFinish. Deeper in the tree, the all-files
                // category also pops its breadcrumb through goBack, while other categories only
                // let the browser go up.
                if (mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
                    intent = new Intent();
                    intent.putExtra("currentItem", mViewPager.getCurrentItem());
                    setResult(Activity.RESULT_OK, intent);
                    doFinish();
                } else {
                    if (inx == 0) {
                        goBack();
                    } else {
                        mFileBrowsers.get(mViewPager.getCurrentItem()).goBack();
                    }
                }


            } else if (i == R.id.cancel) {
                cancel();
            } else if (i == R.id.edit) {
                // Action controls start disabled; SendMessageSelectCount enables them once at
                // least one item is selected. Sorting and pager swiping are switched off while
                // editing, and the disk header is hidden.
                setEnabled(false);
                tvSort.setEnabled(false);
                lloperation.setVisibility(View.VISIBLE);
                mTitleHeader.setVisibility(View.GONE);
                mSelectHeader.setVisibility(View.VISIBLE);
                mEditFooter.setVisibility(View.VISIBLE);
                mViewPager.setScroll(false);
                mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(true);
                mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
                if (diskStatus != null && diskStatus.equals(Constants.DISK_STATUS_ONLY_READ)) {
                    llDelete1.setVisibility(View.GONE);
                    copyLine.setVisibility(View.GONE);
                } else {
                    llDelete1.setVisibility(View.VISIBLE);
                    copyLine.setVisibility(View.VISIBLE);
                }
                edit();
            } else if (i == R.id.selectall) {
                selecAll();
            } else if (i == R.id.btn_upload) {
                // The first click always passes because lastClickTime starts at 0. After a click
                // accepted at 1000 ms, a click at 2000 ms is ignored (gap 1000 ms) and one at 2600
                // ms is accepted. The baby-album button has no debounce.
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                if (currentTimeMillis - lastClickTime > 1500) {
                    lastClickTime = currentTimeMillis;
                    ensureUploadPathAndCount();
                }
            } else if (i == R.id.tv_add_baby_photo) {
                ensureUploadPathAndCount();
            } else if (i == R.id.tv_choose_path || i == R.id.ll_path) {
                chooseUploadPath(choosePath);

            } else if (i == R.id.tvSort) {
                // The popup is built on the first click only; that same click then falls through
                // to the show branch because the new popup is not showing.
                if (sortPop == null) {
                    showSortPop();
                }

                if (sortPop.isShowing()) {
                    sortPop.dismiss();
                } else {
                    HSFileManager.SortMode sortMode = mFileBrowsers.get(mViewPager.getCurrentItem()).getSortMode();
                    // Only name-ascending and time-descending have rows in the popup, so any other
                    // sort mode leaves both rows unselected.
                    if (sortMode == HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP) {
                        llSortName.setSelected(true);
                        llSortTime.setSelected(false);
                    } else if (sortMode == HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN) {
                        llSortName.setSelected(false);
                        llSortTime.setSelected(true);
                    } else {
                        llSortName.setSelected(false);
                        llSortTime.setSelected(false);
                    }
                    sortPop.showAsDropDown(tvSort);
                }
            } else if (i == R.id.llSortName) {
                // Both sort rows sort the current browser, record the mode type and store the
                // browser's sort mode, so the next time the popup opens it highlights the chosen
                // row.
                mFileBrowsers.get(mViewPager.getCurrentItem()).sortByName();
                modeType = HSModeType.NameMode.getModeType();
                mFileBrowsers.get(mViewPager.getCurrentItem()).setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP);
                sortPop.dismiss();

            } else if (i == R.id.llSortTime) {
                mFileBrowsers.get(mViewPager.getCurrentItem()).sortTime();
                modeType = HSModeType.TimeMode.getModeType();
                mFileBrowsers.get(mViewPager.getCurrentItem()).setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN);
                sortPop.dismiss();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // requestFeature must run before setContentView adds content, otherwise the platform
        // throws; content transitions are needed for the shared-element return to a detail screen.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_local_file);
        // fromBaby has to be read before initView2, which uses it to choose between the two upload
        // bars.
        fromBaby = getIntent().getBooleanExtra("fromBabyPhotos", false);
        // Registered here and unregistered in onDestroy; onEventMainThread receives the refresh
        // and default-path events.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        inx = intent.getIntExtra("index", 0); //文件分类：全部、图片、视频、音乐、文档
        if (inx != 0) {
            // Breadcrumbs exist only for the all-files category, so the navigation row is hidden
            // for the others.
            llNavi.setVisibility(View.GONE);
        }

        currentId = intent.getIntExtra("currentItem", 0); //当前设备
        // 设备列表
        mDeiviceList = intent.getIntegerArrayListExtra("mDeiviceList");

        //全部文件数据
        mData = HSApplication.mData;
        //根据设备名称获取访问Token和SaveGateWay
        //获取W100 AccessToken
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        //获取W100 SaveGateway
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        //获取H100AccessToken
        h100AccessToken = ToolUtils.getH100Token();
        //获取H100SaveGateWay
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Static and reset to page 0; chooseUploadPath later overwrites it with the device id of
        // the current page.
        currentItem = 0;
        //判断w100和h100当前固件版本是否为最新版
        if (mDeiviceList.contains(R.string.w100)) {
            newVersion = HSW100Util.isNewVersion(this);
        }
        if (mDeiviceList.contains(R.string.h100)) {
            // The H100 check compares the device firmware with the given build string through
            // HSH100Util.
            h100IsNewVersion = HSH100Util.isH100NewVersion(this, "V1.1.0_Build_170913");

        }

        // Order matters: initView creates llPath, selectall and mViewPager, initView1 creates the
        // share, copy and sort views, initView2 adds listeners to llPath and sets selectall, and
        // initData uses tvChoosePath, tvTitle and llShare1 from all three.
        initView();
        initView1();
        //初始化上传相关view及点击事件监听
        initView2();
        // Snapshot of the current selection; ensureUploadPathAndCount reads it again before each
        // upload.
        fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
        initData();


        // The adapter is set after initData so that mViews already holds the browser's page.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(currentItem);
        // When a detail screen returns, onActivityReenter stores its extras; this callback then
        // maps the returned "position" to the matching grid row and offers that row's image as
        // "shared_image", or the returnTarget frame when no grid is cached.
        ActivityCompat.setExitSharedElementCallback(mContext, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                Bundle bundle = getReenterState();
                if (null != bundle) {
                    int position = bundle.getInt("position", 0);
                    sharedElements.clear();
                    if (recyclerView != null) {
                        List<Integer> integers = null;
                        if (recyclerView.getAdapter() instanceof HSFileRecyclerAdapter) {
                            integers = ((HSFileRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                        } else if (recyclerView.getAdapter() instanceof LocalRecyclerAdapter) {
                            integers = ((LocalRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                        } else if (recyclerView.getAdapter() instanceof HSH100ImageAdapter) {
                            integers = ((HSH100ImageAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                        } else if (recyclerView.getAdapter() instanceof HSH100FileRecycleAdapter) {
                            integers = ((HSH100FileRecycleAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                        } else {
                            integers = ((HSFileRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                        }

                        // Each header row at or before the position pushes the item one row
                        // further, because headers take adapter positions. With headers at [0, 5]
                        // and position 4: 0 is not above 4, so 5; 5 is not above 5, so 6; the row
                        // is adapter position 6.
                        for (int i = 0; i < integers.size(); i++) {
                            if (integers.get(i) > position) {
                                break;
                            } else {
                                position++;
                            }
                        }

                        RecyclerView.ViewHolder selectViewHolder = recyclerView
                                .findViewHolderForAdapterPosition(position);

                        ImageView imageView = (ImageView) selectViewHolder.itemView
                                .findViewById(R.id.iv_image);
                        sharedElements.put("shared_image", imageView);

                        // Clearing the state makes the custom mapping apply to this one return
                        // only; later exits keep the default mapping.
                        setReenterState(null);
                    } else {

                        sharedElements.put("shared_image", returnTarget);
                        setReenterState(null);

                    }

                }
            }
        });
        // Swiping is off in every mode; the pager holds one page per category here.
        mViewPager.setScroll(false);
        mFileBrowsers.get(currentItem).onResume();

        // Applies the category-specific share and sort visibility once the views exist.
        setGrayView();

    }

    /**
     * Wires the upload bar. The path text and the whole path row both open the picker, and
     * fromBaby decides which of the two upload bars is visible.
     */
    private void initView2() {
        rllUpload = (RelativeLayout) findViewById(R.id.rll_img_upload);
        rlBabyUpload = (RelativeLayout) findViewById(R.id.rl_baby_upload);
        tvChooseTip = (TextView) findViewById(R.id.tv_choose_tip);
        btnAddBabyPhoto = (Button) findViewById(R.id.tv_add_baby_photo);
        tvChoosePath = (TextView) findViewById(R.id.tv_choose_path);
        mBtnUpload = (Button) findViewById(R.id.btn_upload);
        tvChoosePath.setOnClickListener(onClickListener);
        llPath.setOnClickListener(onClickListener);
        mBtnUpload.setOnClickListener(onClickListener);
        btnAddBabyPhoto.setOnClickListener(onClickListener);
        if (fromBaby) {
            rllUpload.setVisibility(View.GONE);
            rlBabyUpload.setVisibility(View.VISIBLE);
        } else {
            rllUpload.setVisibility(View.VISIBLE);
            rlBabyUpload.setVisibility(View.GONE);
        }

        selectall.setText(getString(R.string.select_all));
    }

    /**
     * Image category: the share entry and its divider are shown and the sort row hidden. Other
     * categories: share hidden, sort text shown. onResume and shouldHideView(false) run this again
     * so the rule survives those changes.
     */
    private void setGrayView() {
        if (inx == 1) {
            llShare1.setVisibility(View.VISIBLE);
            shareLine.setVisibility(View.VISIBLE);
            rlSortView.setVisibility(View.GONE);
        } else {
            llShare1.setVisibility(View.GONE);
            shareLine.setVisibility(View.GONE);
            tvSort.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据xml布局文件中的各个主界面的view进行初始化
     */
    private void initView() {
        // Looks up the header, progress and top action views and attaches the shared click
        // listener. The bottom operate bar and the music icon start hidden.
        llBottomOperate = (LinearLayout) findViewById(R.id.llBottomOperate);
        llBottomOperate.setVisibility(View.GONE);
        returnTarget = (FrameLayout) findViewById(R.id.returnTarget);

        lloperation = findViewById(R.id.lloperation);
        llVerticalOperation = findViewById(R.id.llVerticalOperation);
        llPath = (LinearLayout) findViewById(R.id.ll_path);
        mViewPager = (HSViewPager) findViewById(R.id.viewpager_content);
        mSelectHeader = (RelativeLayout) findViewById(R.id.select_header);
        mTitleHeader = (RelativeLayout) findViewById(R.id.title_header);
        mEditFooter = findViewById(R.id.llEdit);
        tvTitle = (TextView) findViewById(R.id.title);
        llRight = findViewById(R.id.llRight);
        edit = (ImageView) findViewById(R.id.edit);
        edit.setVisibility(View.VISIBLE);
        mBack = (TextView) findViewById(R.id.back);
        mMusic = (ImageView) findViewById(R.id.iv_background_music);
        mMusic.setVisibility(View.GONE);
        cancel = (TextView) findViewById(R.id.cancel);
        selectall = (TextView) findViewById(R.id.selectall);
        selectcount = (TextView) findViewById(R.id.selectcount);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setProgress(0);
        mCancel = (ImageView) findViewById(R.id.progress_cancel);

        llCopy = (LinearLayout) findViewById(R.id.llCopy);
        llRename = (LinearLayout) findViewById(R.id.llRename);
        llCut = (LinearLayout) findViewById(R.id.llCut);
        llDelete = (LinearLayout) findViewById(R.id.llDelete);
        llShare = (LinearLayout) findViewById(R.id.llShareLayout);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        tvShare = (TextView) findViewById(R.id.tv_share);

        edit.setOnClickListener(onClickListener);
        mBack.setOnClickListener(onClickListener);
        mMusic.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        selectall.setOnClickListener(onClickListener);
        llDelete.setOnClickListener(onClickListener);
        llShare.setOnClickListener(onClickListener);
        llRename.setOnClickListener(onClickListener);
        llCopy.setOnClickListener(onClickListener);
        llCut.setOnClickListener(onClickListener);
        mCancel.setOnClickListener(onClickListener);
    }

    /**
     * 初始化底部操作栏及排序相关view
     */
    private void initView1() {
        // Looks up the two action-bar variants (the horizontal lloperation bar and
        // llVerticalOperation) and the sort row. In the vertical bar the add entry is hidden and
        // copy shown.
        llShare1 = findViewById(R.id.llShare1);
        llCopy1 = findViewById(R.id.llCopy1);
        llMove1 = findViewById(R.id.llMove1);
        tvMove = (TextView) findViewById(R.id.tvMove);
        imgMove1 = (ImageView) findViewById(R.id.imgMove1);
        moveLine = findViewById(R.id.moveLine);
        llDelete1 = findViewById(R.id.llDelete1);
        tvShare1 = (TextView) findViewById(R.id.tvShare);
        tvCopy1 = (TextView) findViewById(R.id.tvCopy);
        tvDelete1 = (TextView) findViewById(R.id.tvDelete);
        imgShare1 = (ImageView) findViewById(R.id.imgShare1);
        imgCopy1 = (ImageView) findViewById(R.id.imgCopy1);
        imgDelete1 = (ImageView) findViewById(R.id.imgDelete1);
        llShare2 = findViewById(R.id.llShare2);
        llCopy2 = findViewById(R.id.llCopy2);
        llDelete2 = findViewById(R.id.llDelete2);
        llAdd2 = findViewById(R.id.llAdd2);
        tvShare2 = (TextView) findViewById(R.id.tvShare2);
        tvCopy2 = (TextView) findViewById(R.id.tvCopy2);
        tvDelete2 = (TextView) findViewById(R.id.tvDelete2);
        imgShare2 = (ImageView) findViewById(R.id.imgShare2);
        imgCopy2 = (ImageView) findViewById(R.id.imgCopy2);
        imgDelete2 = (ImageView) findViewById(R.id.imgDelete2);
        shareLine = findViewById(R.id.shareLine);
        copyLine = findViewById(R.id.copyLine);
        rlSortView = findViewById(R.id.rlSortView);
        tvFileType = (TextView) findViewById(R.id.tvFileType);
        tvSort = (TextView) findViewById(R.id.tvSort);
        llAdd2.setVisibility(View.GONE);
        llCopy2.setVisibility(View.VISIBLE);


        tvSort.setOnClickListener(onClickListener);
        llShare1.setOnClickListener(onClickListener);
        llCopy1.setOnClickListener(onClickListener);
        llMove1.setOnClickListener(onClickListener);
        llDelete1.setOnClickListener(onClickListener);
        llShare2.setOnClickListener(onClickListener);
        llCopy2.setOnClickListener(onClickListener);
        llDelete2.setOnClickListener(onClickListener);

    }

    private void initData() {

        // The default upload path is fetched for the current main device, and its result comes
        // back as an EventBus string handled in onEventMainThread. The disk-quota request starts
        // here too, so the mounted-disk lists are ready before an upload. For any other device
        // neither runs.
        if (HSApplication.CURRENT_MAIN_DEVICE == R.string.w100) {
            HSUploadFileManager.getInstance().judgeW100UploadPathExist(this);
            showDiskAndSsd();
        } else if (HSApplication.CURRENT_MAIN_DEVICE == R.string.h100) {
            HSUploadFileManager.getInstance().getDefaultUploadPath(this);
            showH100Disk();
        }
        // The path text stays gray and disabled until a default-path success event enables it.
        tvChoosePath.setText(mContext.getString(R.string.selectting_upload_path));
        tvChoosePath.setEnabled(false);
        tvChoosePath.setTextColor(getResources().getColor(R.color.gray));
        // 清空并重新加入对应分类的文件浏览器
        mFileBrowsers.clear();


        switch (inx) {
            case 0:
                tvTitle.setText(getString(R.string.all));
                llShare1.setVisibility(View.GONE);
                mAllFileBrowser = new HSAllFileBrowser(this);
                // Only the all-files browser gets fileNavi, so only this category builds
                // breadcrumbs through addToNaviList.
                mAllFileBrowser.setFileNavi(fileNavi);
                mFileBrowsers.add(mAllFileBrowser);
                mViews.add(mAllFileBrowser.getView());
                break;
            case 1:
                tvTitle.setText(getString(R.string.img));
                llShare1.setVisibility(View.VISIBLE);
                mImageFileBrowser = new HSImageFileBrowser(this, mData);
                mViews.add(mImageFileBrowser.getView());
                mFileBrowsers.add(mImageFileBrowser);
                break;
            case 2:
                tvTitle.setText(getString(R.string.video));
                llShare1.setVisibility(View.GONE);
                mVideoFileBrowser = new HSVideoFileBrowser(this);
                mFileBrowsers.add(mVideoFileBrowser);
                mViews.add(mVideoFileBrowser.getView());
                break;
            case 3:
                tvTitle.setText(getString(R.string.music));
                llShare1.setVisibility(View.GONE);
                mMusicFileBrowser = new HSMusicFileBrowser(this);
                mFileBrowsers.add(mMusicFileBrowser);
                mViews.add(mMusicFileBrowser.getView());
                break;

            case 4:
                tvTitle.setText(getString(R.string.doc));
                llShare1.setVisibility(View.GONE);
                mDocFileBrowser = new HSDocFileBrowser(this);
                mFileBrowsers.add(mDocFileBrowser);
                mViews.add(mDocFileBrowser.getView());
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("isRefresh", false)) {
            refresh();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Reapplies the category visibility, which other screens may change, and resumes the
        // analytics session paired with onPause.
        super.onResume();
        setGrayView();
        MobclickAgent.onResume(this);
    }


    /**
     * Navi顶部导航条相关逻辑
     */
    private void addToNaviList(String currentPath) {
        View view = LayoutInflater.from(this).inflate(R.layout.file_navi_item, null);
        TextView tvNaviItem = (TextView) view.findViewById(R.id.mTvNaviItem);
        String rootPath = ((HSAllFileBrowser) mFileBrowsers.get(0)).getRootPath();
        if (currentPath.equals(rootPath)) {
            if (HSApplication.SD.equals(currentPath)) {
                tvNaviItem.setText(getString(R.string.internal_storage));
                view.setTag(rootPath);
                llDiskRootPath.addView(view);
                NaviInfo naviInfo = new NaviInfo(view, 0);
                mTopNaviInfoStack.push(naviInfo);
            } else {
                tvNaviItem.setText(getString(R.string.sd_card));
                view.setTag(rootPath);
                llDiskRootPath.addView(view);
                NaviInfo naviInfo = new NaviInfo(view, 0);
                mTopNaviInfoStack.push(naviInfo);
            }
        } else {
            // 去掉末尾的分隔符
            currentPath = currentPath.substring(0, currentPath.length() - 1);
            tvNaviItem.setText(FileUtil.getFileName(currentPath));
            view.setTag(currentPath);
            NaviInfo naviInfo = new NaviInfo(view, 0);
            mTopNaviInfoStack.push(naviInfo);
            mLinearTopNavi.addView(view);
        }
        // Crumbs are disabled while the browser is in edit mode.
        view.setEnabled(!mAllFileBrowser.getEdit());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops crumbs until the top one is the clicked folder, then rebuilds the row and
                // reloads. With stack [root, A, B], clicking A pops B and shows A.
                String dir = (String) v.getTag();
                while (!getCurrentPath().equals(dir)) {
                    mTopNaviInfoStack.pop();
                }
                reloadNaviViews((String) v.getTag());
            }
        });

        autoMoveToRight();
    }

    private void autoMoveToRight() {
        // Posted so the scroll runs after the newly added crumb is laid out; scrolling at once
        // would stop short of it.
        mTopNaviScroll.post(new Runnable() {
            @Override
            public void run() {
                mTopNaviScroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    public String getCurrentPath() {
        // Returns "/" while the stack is empty.
        return mTopNaviInfoStack.size() > 0 ? (String) mTopNaviInfoStack.peek().getView().getTag() : "/";
    }

    public void reloadNaviViews(String dirPath) {

        // Both containers are emptied before the stack's views are added again, because a view can
        // have only one parent and addView throws for a view that is still attached.
        llDiskRootPath.removeAllViews();
        mLinearTopNavi.removeAllViews();

        if (mTopNaviInfoStack.size() > 0) {
            for (int i = 0; i < mTopNaviInfoStack.size(); i++) {
                if (i == 0) {
                    llDiskRootPath.addView(mTopNaviInfoStack.get(i).getView());
                } else {
                    mLinearTopNavi.addView(mTopNaviInfoStack.get(i).getView());
                }
            }
        }
        // The browser is moved to dirPath and reloaded only after the crumbs are rebuilt.
        mAllFileBrowser.setCurrentPath(dirPath);
        mAllFileBrowser.resetDataRefresh();
    }

    /**
     * Sets the browser's path to the top crumb before letting the browser go up one level, then
     * pops that crumb. Only the deeper crumbs from index 1 are rebuilt, because the root crumb
     * stays in llDiskRootPath. With stack [root, A, B], the browser goes up from B and the row
     * ends as root, A.
     */
    private void goBack() {
        if (mTopNaviInfoStack.size() == 0)
            return;
        mLinearTopNavi.removeAllViews();
        mAllFileBrowser.setCurrentPath(getCurrentPath());
        mAllFileBrowser.goBack();
        if (mTopNaviInfoStack.size() > 0)
            mTopNaviInfoStack.pop();
        if (mTopNaviInfoStack.size() > 1) {
            for (int i = 1; i < mTopNaviInfoStack.size(); i++) {
                mLinearTopNavi.addView(mTopNaviInfoStack.get(i).getView());
            }
        }
    }

    private void ensureUploadPathAndCount() {
        // Reads the shared selection again, since selection changes after onCreate. An empty
        // selection only shows a toast.
        fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
        if (fileItemsList.size() > 0) {
            if (fromBaby) {

                int currentBabyAlbumIndex = HSApplication.getInstance().getCurrentBabyAlbumIndex();

                BabyAlbumBean babyAlbumBean = HSApplication.getInstance().getBabyAlbumBeanList().get(currentBabyAlbumIndex);
                babyAblumId = HSApplication.getInstance().getCurrentBabyAblumId();
                // An empty album id stops the baby upload without any message.
                if ("".equals(babyAblumId)) {
                    return;
                }
                alblumName = babyAlbumBean.getName();

                ensureUploadFile(HSApplication.CURRENT_MAIN_DEVICE);
                backToSourceView(true);
            } else {
                // The app-wide default path still equal to the "select upload path" text means no
                // path has been chosen, so the upload is refused with a toast.
                if (HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH.equals(getString(R.string.select_upload_path))) {
                    ToastUtil.showShortToast(R.string.no_available_upload_path);
                } else {
                    ensureUploadFile(HSApplication.CURRENT_MAIN_DEVICE);
                    // backToSourceView finishes the screen right away unless an upload step has
                    // opened the mobile-network dialog.
                    backToSourceView(true);
                }
            }

        } else {
            ToastUtil.showShortToast(R.string.select_no_file_tip);
        }
    }

    /**
     * Opens the path picker with the device list, the device id of the current page (also stored
     * in the static currentItem), the first device as "preItem", the current path and the COPY
     * operation type.
     */
    private void chooseUploadPath(String path) {
        // 跳转选择上传路径界面
        Intent intent = new Intent(this, HSUploadChoosePathActivity.class);
        Bundle bundle = new Bundle();
        currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
        bundle.putIntegerArrayList("mDeiviceList", mDeiviceList);
        bundle.putInt("currentItem", mDeiviceList.get(mViewPager.getCurrentItem()));
        bundle.putInt("preItem", mDeiviceList.get(0));
        bundle.putString("choosePath", path);
        bundle.putSerializable("type", HSFileManager.FileOperationType.COPY);
        intent.putExtras(bundle);

        // Request code 33; the picker answers with result code RESULT_CHOOSE_PATH.
        startActivityForResult(intent, 33);
    }


    /**
     * 完成编辑相关逻辑
     */
    private void edit() {
        // The copy entry reads "export" while HSApplication.isExport is set. The image category
        // switches to the vertical bar; the others keep the horizontal one.
        lloperation.setVisibility(View.VISIBLE);
        if (HSApplication.isExport) {
            tvCopy1.setText(getString(R.string.export));
        } else {
            tvCopy1.setText(getString(R.string.copy_to));
        }
        switch (inx) {
            case 0:
                mAllFileBrowser.setEdit(true);
                break;
            case 1:
                llVerticalOperation.setVisibility(View.VISIBLE);
                lloperation.setVisibility(View.GONE);
                mImageFileBrowser.setEdit(true);
                break;
            case 2:
                mVideoFileBrowser.setEdit(true);
                break;

            case 3:
                mMusicFileBrowser.setEdit(true);
                break;

            case 4:
                mDocFileBrowser.setEdit(true);
                break;
        }
    }

    private void selecAll() {
        // The first press selects every item through setAllSelected(false, true) and shows "clear
        // all"; the second clears them with setAllSelected(true, false) and keeps edit mode on.
        if (!isSelectAll) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(false, true);
            selectall.setText(getString(R.string.clear_all));
            isSelectAll = true;
        } else {
            mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
            mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(true);
            selectall.setText(getString(R.string.select_all));
            isSelectAll = false;
        }
    }

    /**
     * Created lazily on the first click of the sort text and reused afterwards.
     */
    private SupportPopupWindow sortPop;

    private void showSortPop() {
        sortView = getLayoutInflater().inflate(R.layout.popuwindow_sort, null);
        llSortName = sortView.findViewById(R.id.llSortName);
        llSortTime = sortView.findViewById(R.id.llSortTime);
        llSortName.setOnClickListener(onClickListener);
        llSortTime.setOnClickListener(onClickListener);
        // Focusable and outside-touchable, so a tap outside dismisses it. A touch on its own
        // content also dismisses it, and the listener returns false so the touch still reaches the
        // normal handling.
        sortPop = new SupportPopupWindow(sortView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPop.setOutsideTouchable(true);
        sortPop.setFocusable(true);

        sortView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sortPop.isShowing()) {
                    sortPop.dismiss();// 隐藏窗口
                }
                return false;
            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onEventMainThread(String message) {
        // Runs on the main thread. A refresh message reloads the list. Either default-path success
        // enables and recolors the path text and copies the app-wide path into choosePath; the
        // placeholder text means no path exists yet, so it is shown as it is instead of being
        // formatted.
        if (message.equals(HSApplication.REFRESH_DATA)) {
            refresh();
        } else if (message.equals("GET_DEFALUT_PATH_SUCCESS") || message.equals("GET_W100_DEFALUT_PATH_SUCCESS")) {
            tvChoosePath.setTextColor(getResources().getColor(R.color.bule_51a3ff));
            tvChoosePath.setEnabled(true);
            choosePath = HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH;
            if (HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH.equals(mContext.getString(R.string.select_upload_path))) {
                tvChoosePath.setText(mContext.getString(R.string.select_upload_path));
            } else {
                tvChoosePath.setText(PathUtils.getFileNamePath(mContext, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH));
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The cached list views are looked up again on the first touch after shouldHideView clears
        // them. The event is always passed on unchanged.
        if (absListView == null && recyclerView == null) {
            findVisibleAbsListView();
        }

        return super.dispatchTouchEvent(ev);
    }

    private void findVisibleAbsListView() {
        ViewGroup container = (ViewGroup) mFileBrowsers.get(mViewPager.getCurrentItem()).getView();
        findVisibleAbsListView(container);
    }

    /**
     * Depth-first search of the page for the first visible AbsListView whose adapter has at least
     * one row; the child and its direct parent must both be visible. Any earlier list's scroll
     * listener is removed first. Once a list is found, the loops at every depth stop. recyclerView
     * is set from the browser only in grid mode.
     */
    private void findVisibleAbsListView(ViewGroup container) {
        int item = mViewPager.getCurrentItem();
        if (mFileBrowsers.get(item).getViewMode() == HSFileManager.ViewMode.GRIDVIEW)
            recyclerView = mFileBrowsers.get(item).getRecyclerView();
        else
            recyclerView = null;
        if (absListView != null) {
            absListView.setOnScrollListener(null);
            absListView = null;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            if (absListView != null) {
                break;
            }
            View childView = container.getChildAt(i);
            if (childView instanceof AbsListView) {
                if (childView.getVisibility() == View.VISIBLE && container.getVisibility() == View.VISIBLE) {
                    if (((AbsListView) childView).getAdapter() != null && ((AbsListView) childView).getAdapter().getCount() != 0) {
                        absListView = (AbsListView) childView;
                    }
                }
            } else if (childView instanceof ViewGroup) {
                findVisibleAbsListView((ViewGroup) childView);
            }
        }
    }

    /**
     * Leaves edit mode and reloads the current browser. Unlike cancel, it keeps the shared
     * selection store and the export flag. The disk header is shown only at the browser root.
     */
    private void refresh() {
        mTitleHeader.setVisibility(View.VISIBLE);
        mSelectHeader.setVisibility(View.GONE);
        mEditFooter.setVisibility(View.GONE);
        lloperation.setVisibility(View.GONE);
        llVerticalOperation.setVisibility(View.GONE);
        mViewPager.setScroll(false);
        isSelectAll = false;
        isEdit = false;
        tvSort.setEnabled(true);
        selectall.setText(getString(R.string.select_all));
        mFileBrowsers.get(mViewPager.getCurrentItem()).resetDataRefresh();
        mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
        if (mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).showDiskView();
        } else {
            mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
        }
    }

    private void cancel() {
        // The shared selection and cloud data are cleared only when present and non-empty, so the
        // next edit starts empty. The export flag and the edit UI are then reset.
        if (HSApplication.getInstance().getmDataForOperation() != null) {
            if (HSApplication.getInstance().getmDataForOperation().getFileItems().size() > 0) {
                HSApplication.getInstance().clearFileItem();
            }
        }
        if (HSApplication.getInstance().getCloudData() != null) {
            if (HSApplication.getInstance().getCloudData().size() > 0) {
                HSApplication.getInstance().clearCloudData();
            }
        }
        HSApplication.isExport = false;
        isEdit = false;
        tvSort.setEnabled(true);
        lloperation.setVisibility(View.GONE);
        llVerticalOperation.setVisibility(View.GONE);
        mTitleHeader.setVisibility(View.VISIBLE);
        mSelectHeader.setVisibility(View.GONE);
        mEditFooter.setVisibility(View.GONE);
        mViewPager.setScroll(false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
        isSelectAll = false;
        selectall.setText(getString(R.string.select_all));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 reloads the list when the other screen returns RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                refresh();
            }
        } else if (requestCode == 33) { //获取选中的Path
            // A path counts as chosen only when the picker returns RESULT_CHOOSE_PATH with data.
            // Upload is enabled only if something is selected.
            if (data != null && resultCode == HSUploadFileManager.RESULT_CHOOSE_PATH) {
                choosePath = data.getStringExtra("choosePath");
                if (selectCount > 0) {
                    mBtnUpload.setEnabled(true);
                } else {
                    mBtnUpload.setEnabled(false);
                }

                if (choosePath != null && !choosePath.equals("")) {
                    tvChoosePath.setText(PathUtils.getFileNamePath(mContext, choosePath));
                }
            } else if (HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH.equals(mContext.getString(R.string.select_upload_path))) {
                tvChoosePath.setText(mContext.getString(R.string.select_upload_path));
            } else {
                tvChoosePath.setText(PathUtils.getFileNamePath(mContext, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH));
                choosePath = HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH;
            }
        } else if (requestCode == WIFI_TRANSFER && resultCode == RESULT_OK) {
            localToHUpLoad();
        }
    }

    /**
     * Finds the list row for a returned image path, or -1. ezcloud rows are maps compared by
     * "fileUrl". W100 rows are compared against a download URL (or thumbnail URL on new firmware)
     * built from the stored gateway and token plus the row's path. Other devices compare the row's
     * raw path. Only called after absListView has been found.
     */
    private int getIndex(String filePath) {
        String absFilePath = "";
        for (int j = 0; j < absListView.getAdapter().getCount(); j++) {
            Integer deviceId = mDeiviceList.get(mViewPager.getCurrentItem());
            if (R.string.ezcloud == deviceId) {
                absFilePath = ((Map<String, Object>) absListView.getAdapter().getItem(j)).get("fileUrl").toString();
                if (filePath.equals(absFilePath)) {
                    return j;
                }
            } else if (R.string.w100 == deviceId) {
                String w100Token = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
                String saveGatewayHttp = (String) SharedPreferencesUtil.getParam(this, "saveGatewayHttp", "");
                String fileUrl = saveGatewayHttp + "/rest/1.0/file?access_token=" + w100Token + "&action=download&path=";
                if (HSW100Util.isNewVersion(this)) {
                    fileUrl = saveGatewayHttp + "/rest/1.1/file?access_token=" + w100Token + "&action=get_thumbnail&quality=1&path=";
                }
                String jsonUrl = ((HSFileItemForOperation) absListView.getAdapter().getItem(j)).getFileItem().getFilePath();
                if (filePath.equals(fileUrl + jsonUrl)) {
                    return j;
                }
            } else if (R.string.h100 == deviceId) {
                String h100AccessToken = ToolUtils.getH100Token();
                String saveGatewayHttp = (String) SharedPreferencesUtil.getParam(this, "saveGatewayHttp", "");
                String fileUrl = saveGatewayHttp + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=";
                if (HSW100Util.isNewVersion(this)) {
                    fileUrl = saveGatewayHttp + "/rest/1.1/file?access_token=" + h100AccessToken + "&action=get_thumbnail&quality=1&path=";
                }
                String jsonUrl = ((HSFileItemForOperation) absListView.getAdapter().getItem(j)).getFileItem().getFilePath();
                if (filePath.equals(jsonUrl)) {
                    return j;
                }
            } else {
                String jsonUrl = ((HSFileItemForOperation) absListView.getAdapter().getItem(j)).getFileItem().getFilePath();
                if (filePath.equals(jsonUrl)) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * 按下手机返回键时处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in edit mode with a selection only leaves edit mode. Without a selection, or
        // outside edit mode, it also goes up one folder or, at the root, returns the page index
        // and finishes after the browser's back state is set and the long connection is cancelled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit() || isEdit) {
                if (selectCount > 0) {
                    cancel();
                } else {
                    cancel();
                    if (!mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
                        if (inx == 0) {
                            goBack();
                        } else {
                            mFileBrowsers.get(mViewPager.getCurrentItem()).goBack();
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("currentItem", mViewPager.getCurrentItem());
                        setResult(Activity.RESULT_OK, intent);
                        mFileBrowsers.get(mViewPager.getCurrentItem()).setBackState();
                        HSLongConnectOKHttp.getInstance().cancel();
                        doFinish();
                    }
                }
            } else {
                cancel();
                if (!mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
                    if (inx == 0) {
                        goBack();
                    } else {
                        mFileBrowsers.get(mViewPager.getCurrentItem()).goBack();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("currentItem", mViewPager.getCurrentItem());
                    setResult(Activity.RESULT_OK, intent);
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setBackState();
                    HSLongConnectOKHttp.getInstance().cancel();
                    doFinish();
                }
            }


            // super.onKeyDown is skipped for the back key, so the platform's default back handling
            // does not run and this branch alone decides.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doFinish() {
        // The cache directory is deleted right after finish, so files in it are no longer
        // available.
        finish();
        FileUtil.deleteDirectory(downloadDir);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Paired with the register call in onCreate; without it the bus would keep this destroyed
        // activity as a subscriber.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Serves the views in mViews. position % size equals position for every page within getCount,
     * and each page object is the view itself, so isViewFromObject compares them directly.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position % mViews.size()), 0);
            return mViews.get(position % mViews.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position % mViews.size()));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * Enables or disables every action entry and both upload buttons together. The move entry is
     * hidden except in the all-files category on an h100 or w100 device; this only hides it and
     * never shows it again.
     */
    private void setEnabled(boolean on) {
        tvShare1.setEnabled(on);
        tvCopy1.setEnabled(on);
        tvDelete1.setEnabled(on);
        imgShare1.setEnabled(on);
        imgCopy1.setEnabled(on);
        imgDelete1.setEnabled(on);

        llShare1.setEnabled(on);
        llCopy1.setEnabled(on);
        llMove1.setEnabled(on);
        imgMove1.setEnabled(on);
        tvMove.setEnabled(on);
        mBtnUpload.setEnabled(on);
        btnAddBabyPhoto.setEnabled(on);
        // 仅“全部”分类且当前设备为H100/W100时保留移动
        if (inx == 0) {
            if (currentId == R.string.h100 || currentId == R.string.w100) {

            } else {
                llMove1.setVisibility(View.GONE);
                moveLine.setVisibility(View.GONE);
            }
        } else {
            llMove1.setVisibility(View.GONE);
            moveLine.setVisibility(View.GONE);
        }
        llDelete1.setEnabled(on);


        tvShare2.setEnabled(on);
        tvCopy2.setEnabled(on);
        tvDelete2.setEnabled(on);
        imgShare2.setEnabled(on);
        imgCopy2.setEnabled(on);
        imgDelete2.setEnabled(on);

        llShare2.setEnabled(on);
        llCopy2.setEnabled(on);
        llDelete2.setEnabled(on);
    }

    @Override
    public void SendMessageSelectCount(int selectCount) {
        if (selectCount > 0) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }

        if (mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit()) {
            selectall.setText(getString(R.string.select_all));
            mTitleHeader.setVisibility(View.GONE);
            mSelectHeader.setVisibility(View.VISIBLE);
            mEditFooter.setVisibility(View.VISIBLE);
            if (fromBaby) {
                rllUpload.setVisibility(View.GONE);
                rlBabyUpload.setVisibility(View.VISIBLE);
            } else {
                rllUpload.setVisibility(View.VISIBLE);
                rlBabyUpload.setVisibility(View.GONE);
            }
            tvSort.setEnabled(false);
            if (inx == 1) {
                lloperation.setVisibility(View.GONE);
                llVerticalOperation.setVisibility(View.VISIBLE);
            } else {
                llVerticalOperation.setVisibility(View.GONE);
                lloperation.setVisibility(View.VISIBLE);
                if (HSApplication.isExport) {
                    tvCopy1.setText(getString(R.string.export));
                } else {
                    tvCopy1.setText(getString(R.string.copy_to));
                    llDelete1.setVisibility(View.VISIBLE);
                }
            }

            mViewPager.setScroll(false);
            mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
        }
        // The count is stored for onActivityResult and onKeyDown, which read it later.
        selectcount.setText(getString(R.string.selected) + "(" + selectCount + ")");
        this.selectCount = selectCount;
        if (inx == 1) {

            // Images only: more than 9 selected greys out share and makes it unclickable. 10
            // disables it and 9 enables it again.
            if (selectCount > 9) {
                ivShare.setImageResource(R.mipmap.share_dis);
                tvShare.setTextColor(getResources().getColor(R.color.dis_text));
                llShare1.setClickable(false);
            } else {
                ivShare.setImageResource(R.mipmap.share);
                tvShare.setTextColor(getResources().getColor(R.color.black));
                llShare1.setClickable(true);
            }
        }
    }

    @Override
    public void shouldHideView(boolean b) {
        if (b) {
            llNavi.setVisibility(View.GONE);
            llDiskRootPath.removeAllViews();
            mLinearTopNavi.removeAllViews();
            mTopNaviInfoStack.clear();

            if (fromBaby) {
                rllUpload.setVisibility(View.GONE);
                rlBabyUpload.setVisibility(View.VISIBLE);
            } else {
                rllUpload.setVisibility(View.VISIBLE);
                rlBabyUpload.setVisibility(View.GONE);
            }

            rlSortView.setVisibility(View.GONE);
            imgMore.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            imgMore.setVisibility(View.GONE);
            lloperation.setVisibility(View.GONE);
        } else {
            if (fromBaby) {
                rllUpload.setVisibility(View.GONE);
                rlBabyUpload.setVisibility(View.VISIBLE);
            } else {
                rllUpload.setVisibility(View.VISIBLE);
                rlBabyUpload.setVisibility(View.GONE);
            }
            lloperation.setVisibility(View.VISIBLE);
            if (inx == 0) {
                imgMore.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
            }
            setGrayView();
        }
        recyclerView = null;
        absListView = null;
    }

    @Override
    public void setFileCount(int size) {
        // -100 表示数据加载中
        if (size == -100) {
            rlSortView.setVisibility(View.VISIBLE);
            tvFileType.setText(getString(R.string.loading_data));
            return;
        }

        // A non-empty list shows the sort row, except in the image category; breadcrumbs appear
        // only in the all-files category.
        if (size > 0 && inx != 1) {
            if (inx == 0) {
                llNavi.setVisibility(View.VISIBLE);
            }
            rlSortView.setVisibility(View.VISIBLE);
        } else {
            llNavi.setVisibility(View.GONE);
            rlSortView.setVisibility(View.GONE);
        }

        String fileCount = null;
        switch (inx) {
            case 0:
                Integer deviceId = mDeiviceList.get(mViewPager.getCurrentItem());
                // In the all-files category the local and udisk devices show a capacity string
                // instead of a count; other cases format the size, so 12 videos give the
                // video_total text with 12.
                if (R.string.local == deviceId) {
                    fileCount = ToolUtils.getLocalCapacity();
                } else if (R.string.udisk == deviceId) {
                    fileCount = ToolUtils.getUDiskCapacity();
                } else {
                    fileCount = getString(R.string.file_total, size);
                }
                break;
            case 1:
                fileCount = getString(R.string.image_total, size);
                break;
            case 2:
                fileCount = getString(R.string.video_total, size);
                break;
            case 3:
                fileCount = getString(R.string.music_total, size);
                break;
            case 4:
                fileCount = getString(R.string.doc_total, size);
                break;
        }
        tvFileType.setText(fileCount);
    }

    @Override
    public void editDisable(boolean isEdit) {
        if (isEdit) {
            edit.setVisibility(View.VISIBLE);
        } else {
            edit.setVisibility(View.GONE);
        }
        imgMore.setClickable(!isEdit);
    }

    @Override
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            // The title width leaves twice the right-hand controls' width: a 1080 px screen with a
            // 120 px llRight gives 840 px. An empty title keeps the old text.
            int rHalfWidth = llRight.getWidth() * 2;
            int titleWidth = screenWidth - rHalfWidth;
            tvTitle.setWidth(titleWidth);
            tvTitle.setText(title);
        }
    }

    @Override
    public void sendFilePath(HSFileItem fileItem) {
        this.fileItem = fileItem;
    }

    @Override
    public void sendCloudPath(long parentMenuId) {
        this.parentMenuId = parentMenuId;
    }

    @Override
    public void sendAllDataIsReceive(boolean isReceive) {
        if (!isReceive) {
            DialogUtil.showCancelDialog(this, getString(R.string.data_loading), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dialog.dismiss();
                }
            });
        } else {
            if (DialogUtil.dialog != null) {
                if (DialogUtil.dialog.isShowing()) {
                    DialogUtil.dialog.dismiss();
                }
            }
            isEdit = true;

            HSApplication.isExport = true;
            tvSort.setEnabled(false);
            lloperation.setVisibility(View.VISIBLE);
            mTitleHeader.setVisibility(View.GONE);
            mSelectHeader.setVisibility(View.VISIBLE);
            tvCopy1.setText(getString(R.string.export));
            llDelete1.setVisibility(View.GONE);
            copyLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Converts uploaded bytes to a percent of totalSize, capped at 100, and posts it with the file
     * count: 30,000,000 of 120,000,000 bytes gives 25. Nothing is posted while totalSize is 0.
     */
    public void sendProgress(int count, long size) {
        if (totalSize != 0) {
            int progress = Math.round((float) size / (float) totalSize * 100);
            progress = progress > 100 ? 100 : progress;
            Message msg = new Message();
            msg.what = SHAREPIC;
            msg.arg1 = progress;
            msg.arg2 = count;
            mHandler.sendMessage(msg);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 reports a rename and reloads the list. A message carrying a Bundle
            // with "dirSize" adds that folder size to totalSize.
            if (100 == msg.what) {
                ToastUtil.showShortToast(R.string.rename_file_success);
                refresh();
            } else if (msg.obj instanceof Bundle) {
                totalSize += ((Bundle) msg.obj).getLong("dirSize");
            }
        }
    };
    private String newName;
    /**
     * Bytes of the current selection. showDiskAndSsd and the handler accumulate it, and the upload
     * methods reset and recompute it.
     */
    private long totalSize;
    private static final int SHAREPIC = 22222;

    /**
     * The Bundle is set by onActivityReenter and consumed once by the exit shared-element
     * callback, which then clears it.
     */
    public Bundle getReenterState() {
        return mReenterState;
    }

    public void setReenterState(Bundle reenterState) {
        mReenterState = reenterState;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

        if (data == null || data.getExtras() == null) {
            return;
        }
        // Extras are copied so the shared-element callback can read "position" after this method
        // returns.
        mReenterState = new Bundle(data.getExtras());
        int startingPosition = mReenterState.getInt("position", 0);
        if (data != null) {
            List<Integer> integers = null;
            // Grid mode: the position is moved past header rows as in the exit callback, the grid
            // scrolls there, and the enter transition waits for the next pre-draw so the target
            // row's image exists. The listener removes itself so it runs once.
            if (recyclerView != null) {

                if (recyclerView.getAdapter() instanceof HSFileRecyclerAdapter) {
                    integers = ((HSFileRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else if (recyclerView.getAdapter() instanceof LocalRecyclerAdapter) {
                    integers = ((LocalRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else if (recyclerView.getAdapter() instanceof HSH100ImageAdapter) {
                    integers = ((HSH100ImageAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else if (recyclerView.getAdapter() instanceof HSH100FileRecycleAdapter) {
                    integers = ((HSH100FileRecycleAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else {
                    integers = ((HSFileRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                }

                for (int i = 0; i < integers.size(); i++) {
                    if (integers.get(i) > startingPosition) {
                        break;
                    } else {
                        startingPosition++;
                    }
                }

                recyclerView.scrollToPosition(startingPosition);
                ActivityCompat.postponeEnterTransition(mContext);
                recyclerView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                recyclerView.getViewTreeObserver()
                                        .removeOnPreDrawListener(this);
                                recyclerView.requestLayout();
                                ActivityCompat
                                        .startPostponedEnterTransition(mContext);
                                return true;
                            }
                        });
            } else if (absListView != null) {
                // List mode: a deletion on the detail screen reloads the list. The row is found by
                // path (H100 uses the "H100_pic_path" extra); without a match it falls back to the
                // returned position.
                if(data.getBooleanExtra("isDelete",false)){
                    refresh();
                }
                String absFilePath = data.getStringExtra("pic_path");

                if(mDeiviceList.get(mViewPager.getCurrentItem()).equals(R.string.h100)){
                    absFilePath = data.getStringExtra("H100_pic_path");
                }
                if (TextUtils.isEmpty(absFilePath) || getIndex(absFilePath) == -1) {
                    int finalStartingPosition = startingPosition;
                    absListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (absListView == null) {
                                findVisibleAbsListView();
                            }
                            if (absListView != null) {
                                int first = absListView.getFirstVisiblePosition();
                                int last = absListView.getLastVisiblePosition();
                                // Scrolls only when the target is not strictly inside the visible
                                // range: with rows 10 to 20 visible, 15 stays put while 10 or 25
                                // is selected. The 100 ms delay lets the list finish laying out.
                                if (finalStartingPosition <= first || finalStartingPosition >= last) {
                                    absListView.setSelection(finalStartingPosition);
                                }
                                KLog.e("cym onActivityResult: ", "absListView" + finalStartingPosition + " " + first + " " + last);
                            }
                        }
                    }, 100);
                } else {
                    int finalStartingPosition = getIndex(absFilePath);
                    absListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (absListView == null) {
                                findVisibleAbsListView();
                            }
                            if (absListView != null) {
                                int first = absListView.getFirstVisiblePosition();
                                int last = absListView.getLastVisiblePosition();
                                if (finalStartingPosition <= first || finalStartingPosition >= last) {
                                    absListView.setSelection(finalStartingPosition);
                                }
                                KLog.e("cym onActivityResult: ", "absListView" + finalStartingPosition + " " + first + " " + last);
                            }
                        }
                    }, 100);
                }


            }
        }

    }

    /**
     * Only w100 and h100 device ids start an upload; any other id does nothing.
     */
    private void ensureUploadFile(int deviceId) {
        if (deviceId == R.string.w100) {

            localToWUpLoad();
        } else if (deviceId == R.string.h100) {
            localToHUpLoad();
        }
    }

    private void localToWUpLoad() {
        //用户存储空间是否足够
        for (int i = 0; i < mMountediskList.size(); i++) {
            if (HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH.contains(mMountediskList.get(i).getDisk_path())) {
                availableSpace = mMountediskList.get(i).getTotal_space() - mMountediskList.get(i).getUsed();
            }
        }

        if (availableSpace > totalSize) {
            uploadFileOrFolderToW100(fileItemsList);
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(getString(R.string.w100_no_space));
            builder.setMessage("");
            builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    isOperate = false;
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }
    }


    /**
     * A mounted "share" disk skips the space check. totalSize is recomputed from the local files.
     * Otherwise the free space must exceed it; if not, isUploadSuccess becomes false and
     * backToSourceView shows the network error toast.
     */
    private void localToHUpLoad() {
        boolean isHasShareDisk = false;
        for (int i = 0; i < mMountediskList.size(); i++) {
            String diskType = mMountediskList.get(i).getDisk_type();
            if ("share".equals(diskType)) {
                isHasShareDisk = true;
            }

            if (HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH.contains(mMountediskList.get(i).getDisk_path())) {
                availableSpace = mMountediskList.get(i).getTotal_space() - mMountediskList.get(i).getUsed();
            }
        }
        totalSize = 0;
        for (HSFileItemForOperation item : fileItemsList) {
            totalSize += HSFileUtil.getDirSize(new File(item.getFileItem().getFilePath()));
        }
        if (availableSpace > totalSize || isHasShareDisk) {
            uploadToH100(fileItemsList);
        } else {
            isUploadSuccess = false;
        }
    }


    /**
     * Sends files only: folders are left out with a toast, so 3 selected items with one folder
     * queue 2. New firmware queues them through HSTransferUploadManager, and older firmware
     * uploads them one by one through UploadFileToW100.
     */
    private void uploadToW100(List<HSFileItemForOperation> fileItemsForOperation) {
        boolean newVersion = HSW100Util.isNewVersion(this);
        if (newVersion) {
            lloperation.setVisibility(View.GONE);
        }
        mW100FileList = new ArrayList<>();
        totalSize = 0;
        for (int i = 0; i < fileItemsForOperation.size(); i++) {
            String filePath = fileItemsForOperation.get(i).getFileItem().getFilePath();
            File file = new File(filePath);
            if (!fileItemsForOperation.get(i).getFileItem().isDirectory()) {
                mW100FileList.add(fileItemsForOperation.get(i));
                totalSize += file.length();
            }
        }

        if (mW100FileList.size() > 0) {

            if (mW100FileList.size() < fileItemsForOperation.size()) {
                Toast.makeText(mContext, getString(R.string.w100_no_folder_upload), Toast.LENGTH_SHORT).show();
            }
            if (newVersion) {
                new HSTransferUploadManager().saveData(mContext, mW100FileList, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
            } else {
                UploadFileToW100(mW100FileList);
            }

        } else {
            Toast.makeText(mContext, getString(R.string.w100_no_folder_upload), Toast.LENGTH_SHORT).show();
            isOperate = false;
        }
    }

    /**
     * Older firmware goes to uploadToW100. New firmware keeps folders by expanding them: for
     * "/sd/DCIM/Camera", localPath becomes "/sd/DCIM" and, with upload path "/disk/up", the first
     * folder target is "/disk/up/Camera"; getFileList adds subfolders and files.
     */
    private void uploadFileOrFolderToW100(List<HSFileItemForOperation> fileItemsForOperation) {
        boolean newVersion = HSW100Util.isNewVersion(this);
        KLog.e("wh", "====  newVersion==" + newVersion);
        if (newVersion) {
            lloperation.setVisibility(View.GONE);
        }
        mW100FileList = new ArrayList<>();
        totalSize = 0;
        if (!newVersion) {
            uploadToW100(fileItemsForOperation);
            return;
        } else {
            for (int i = 0; i < fileItemsForOperation.size(); i++) {
                String filePath = fileItemsForOperation.get(i).getFileItem().getFilePath();
                File file = new File(filePath);

                if (fileItemsForOperation.get(i).getFileItem().isDirectory()) {
                    fileItemList = new ArrayList<>();
                    folderPathList = new ArrayList<>();
                    localPath = filePath.substring(0,
                            filePath.lastIndexOf(new File(filePath).getName()) - 1);
                    targetPath = filePath.replace(localPath, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
                    folderPathList.add(targetPath);
                    HSFileItem item = new HSFileItem();

                    getFileList(new File(filePath));

                    HSFileItemForOperation fileItem = new HSFileItemForOperation();

                    item.setFilePath(file.getPath());
                    item.setFileSize(file.length());
                    item.setFileName(file.getName());
                    // The folder's date comes from the EXIF DateTime attribute when one can be
                    // read, otherwise from lastModified. Read errors, including
                    // StackOverflowError, are caught and leave the date unset.
                    try {
                        ExifInterface exifInterface = new ExifInterface(file.getPath());
                        String modifyTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                        if (!ToolUtils.isEmpty(modifyTime)) {
                            item.setModifyDate(Long.valueOf(DateUtils.getTime(modifyTime)));
                        } else {
                            item.setModifyDate(file.lastModified());
                        }
                    } catch (IOException | StackOverflowError e) {
                        e.printStackTrace();
                    }

                    fileItem.setFileItem(item);
                    fileItem.setFileItemList(fileItemList);
                    fileItem.setFolderPathList(folderPathList);
                    mW100FileList.add(fileItem);
                } else {
                    // For a plain file, localPath becomes its parent. After the loop, localPath
                    // holds the parent of the last selected item, and that is the value passed to
                    // saveData.
                    localPath = filePath.substring(0,
                            filePath.lastIndexOf(new File(filePath).getName()) - 1);
                    mW100FileList.add(fileItemsForOperation.get(i));
                }
                totalSize += file.length();

            }

            if (mW100FileList.size() > 0) {
                HSW100DBTransferUploadManager uploadManager = new HSW100DBTransferUploadManager();
                HSApplication.CURRENT_TASK_FRAGMENT = "upload";
                uploadManager.saveData(mContext, mW100FileList, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH, localPath);
                isOperate = true;
            } else {
                ToastUtil.showShortToast(getString(R.string.w100_no_folder_upload));
                isOperate = false;
            }
        }


    }

    /**
     * Builds the same expanded list as uploadFileOrFolderToW100, then queues it according to the
     * network. With the Wi-Fi-only setting, Wi-Fi queues and mobile offers the settings screen.
     * Without it, Wi-Fi queues and mobile either queues at once (an upload already running) or
     * asks first. No network or another network type queues nothing.
     */
    private void uploadToH100(List<HSFileItemForOperation> fileItemsForOperation) {
        mH100FileList = new ArrayList<>();
        totalSize = 0;
        for (int i = 0; i < fileItemsForOperation.size(); i++) {
            String filePath = fileItemsForOperation.get(i).getFileItem().getFilePath();
            File file = new File(filePath);
            if (fileItemsForOperation.get(i).getFileItem().isDirectory()) {
                fileItemList = new ArrayList<>();
                folderPathList = new ArrayList<>();
                localPath = filePath.substring(0,
                        filePath.lastIndexOf(new File(filePath).getName()) - 1);
                targetPath = filePath.replace(localPath, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
                folderPathList.add(targetPath);
                HSFileItem item = new HSFileItem();

                getFileList(new File(filePath));

                HSFileItemForOperation fileItem = new HSFileItemForOperation();

                item.setFilePath(file.getPath());
                item.setFileSize(file.length());
                item.setFileName(file.getName());
                try {
                    ExifInterface exifInterface = new ExifInterface(file.getPath());
                    String modifyTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                    if (!ToolUtils.isEmpty(modifyTime)) {
                        item.setModifyDate(Long.valueOf(DateUtils.getTime(modifyTime)));
                    } else {
                        item.setModifyDate(file.lastModified());
                    }
                } catch (IOException | StackOverflowError e) {
                    e.printStackTrace();
                }
                fileItem.setFileItem(item);
                fileItem.setFileItemList(fileItemList);
                fileItem.setFolderPathList(folderPathList);
                mH100FileList.add(fileItem);
            } else {
                localPath = filePath.substring(0,
                        filePath.lastIndexOf(new File(filePath).getName()) - 1);
                mH100FileList.add(fileItemsForOperation.get(i));
            }
            totalSize += file.length();

        }

        if (mH100FileList.size() > 0) {
            boolean h100IsWifi = SharedPreferencesUtil.getInstance().isH100WifiUploadAndDownload();

            ConnectivityManager connectMgr = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connectMgr.getActiveNetworkInfo();

            if (h100IsWifi) {
                if (mWifi != null) {
                    switch (mWifi.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            HSH100DBTransferUploadManager uploadManager = new HSH100DBTransferUploadManager();
                            HSApplication.CURRENT_TASK_FRAGMENT = "upload";
                            if (fromBaby) {
                                uploadManager.saveData(mContext, mH100FileList, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH, localPath, babyAblumId, alblumName);
                            } else {
                                uploadManager.saveData(mContext, mH100FileList, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH, localPath);
                            }
                            break;

                        case ConnectivityManager.TYPE_MOBILE:
                            // mobileDialogShow is set before the dialog, so the backToSourceView
                            // call that follows in ensureUploadPathAndCount returns without
                            // finishing; the dialog's buttons clear the flag and finish through
                            // backToSourceView.
                            mobileDialogShow = true;
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setTitle(getString(R.string.tip));
                            builder.setMessage(getString(R.string.no_wifi_tip1));
                            builder.setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    startActivityForResult(new Intent(HSLocalFileActivity.this, HSHardwareAndDeviceActivity.class), WIFI_TRANSFER);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    isOperate = false;
                                    dialog.dismiss();
                                    mobileDialogShow = false;
                                    backToSourceView(false);
                                }
                            });
                            builder.create().show();
                            break;

                    }
                }
            } else {
                if (mWifi != null) {
                    switch (mWifi.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            HSH100DBTransferUploadManager uploadManager = new HSH100DBTransferUploadManager();
                            HSApplication.CURRENT_TASK_FRAGMENT = "upload";
                            if (fromBaby) {
                                uploadManager.saveData(mContext, mH100FileList, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH, localPath, babyAblumId, alblumName);
                            } else {
                                uploadManager.saveData(mContext, mH100FileList, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH, localPath);
                            }
                            break;

                        case ConnectivityManager.TYPE_MOBILE:
                            if (HSApplication.isUploadRunning) {
                                HSH100DBTransferUploadManager uploadManager1 = new HSH100DBTransferUploadManager();
                                if (fromBaby) {
                                    uploadManager1.saveData(mContext, mH100FileList, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH, localPath, babyAblumId, alblumName);
                                } else {
                                    uploadManager1.saveData(mContext, mH100FileList, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH, localPath);
                                }

                                HSApplication.CURRENT_TASK_FRAGMENT = "upload";
                                backToSourceView(true);
                                return;
                            } else {
                                mobileDialogShow = true;
                                CustomDialog.Builder builder1 = new CustomDialog.Builder(mContext);
                                builder1.setTitle(getString(R.string.tip));
                                builder1.setMessage(getString(R.string.transfer_net_tip));
                                builder1.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        HSH100DBTransferUploadManager manager = new HSH100DBTransferUploadManager();
                                        if (fromBaby) {
                                            manager.saveData(mContext, mH100FileList, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH, localPath, babyAblumId, alblumName);
                                        } else {
                                            manager.saveData(mContext, mH100FileList, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH, localPath);
                                        }

                                        HSApplication.CURRENT_TASK_FRAGMENT = "upload";
                                        mobileDialogShow = false;
                                        dialog.dismiss();
                                        backToSourceView(true);
                                    }
                                });
                                builder1.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isOperate = false;
                                        mobileDialogShow = false;
                                        dialog.dismiss();
                                        backToSourceView(false);
                                    }
                                });
                                builder1.create().show();
                            }
                            break;

                    }
                }
            }
            isOperate = true;
        } else {
            ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.h100_no_folder_upload, -1));
            isOperate = false;
        }
    }


    /**
     * Walks a folder recursively, skipping hidden entries. Each subfolder's path, with localPath
     * replaced by the upload path, goes into folderPathList. Each file becomes an HSFileItem in
     * fileItemList whose extension is the lower-cased text after the last dot: "IMG.JPG" gives
     * "jpg", while "README" has no dot and gives "readme". Returns null when the folder is missing
     * or listFiles returns null.
     */
    private List<HSFileItem> getFileList(File dir) {
        File[] files = dir.listFiles();
        // 判断文件目录是否存在

        if (!dir.exists()) {
            return null;
        } else if (files == null) {
            return null;
        } else if (files != null) {
            for (File file : files) {
                // 判断是否隐藏文件
                if (file.isHidden()) {
                    continue;
                } else {
                    // 当前为文件夹
                    if (file.isDirectory()) {
                        targetPath = file.getPath().replace(localPath, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
                        folderPathList.add(targetPath);
                        getFileList(file);
                    } else {
                        String fileName = file.getName();
                        String ext = (fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase());
                        HSFileItem item = new HSFileItem();
                        item.setFileName(fileName);
                        item.setExtraName(ext);
                        item.setFilePath(file.getPath());
                        item.setFileSize(file.length());
                        item.setModifyDate(dir.lastModified());

                        fileItemList.add(item);
                    }
                }
            }

            return fileItemList;
        }
        return null;
    }


    public void UploadFileToW100(List<HSFileItemForOperation> mFileItemList) {
        // Runs only with a non-empty gateway. Counters and progress are reset to 0, one parameter
        // map per file is built, and the chain starts with the first file; each later file is
        // started from doUpload's callbacks.
        if (saveGateway != null && saveGateway.length() > 0) {

            cloudCount = 0;
            failCount = 0;
            totalNum = mFileItemList.size();
            cloudfileCompleteSize = 0;
            currentByte = 0;
            sendProgress(cloudCount, cloudfileCompleteSize);
            uploadParams = new ArrayList<>();
            uploadFiles = new ArrayList<>();
            List<HSFileItemForOperation> mImgList = new ArrayList<>();
            for (int i = 0; i < mFileItemList.size(); i++) {
                HSFileItem fileItem = mFileItemList.get(i).getFileItem();
                if (!isCancel) {
                    String pathName = fileItem.getFilePath();
                    File file = new File(pathName);
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", w100AccessToken);
                    params.put("action", "upload");
                    String path = null;
                    try {
                        // The remote path is the chosen upload path plus the file name, URL-encoded
                        // as UTF-8. If encoding throws, the path sent is null.
                        path = URLEncoder.encode(HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH + "/" + file.getName(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    params.put("path", path);
                    // mtime is sent in seconds: a modify date of 1,500,000 ms becomes "1500".
                    params.put("mtime", (fileItem.getModifyDate() / 1000) + "");
                    uploadParams.add(params);
                    uploadFiles.add(file);
                } else {
                    HSOkHttp.getInstance().cancel(mContext);

                }
                if (HSTypeResource.get().isImageFile(fileItem.getExtraName())) {
                    mImgList.add(mFileItemList.get(i));
                }

            }

            doUpload(uploadParams.get(0), uploadFiles.get(0));
        }
    }


    /**
     * 直接发送上传文件的请求
     */
    public void doUpload(final Map<String, String> params, final File file) {
        // Uploads one file to the gateway's file endpoint; each callback starts the next file at
        // index cloudCount + failCount. With 3 files, a success starts index 1, a failure then
        // starts index 2, and a last success makes 3 and ends the chain.
        HSOkHttp.getInstance().upload(this, saveGateway + "/rest/1.0/file", params,
                file, new JsonResponseHandler() {
                    /**
                     *  更新上传的进度
                     */
                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        super.onProgress(currentBytes, totalBytes);
                        if (!isCancel) {
                            // Progress only moves forward within a file; the overall value is
                            // finished bytes plus the current file's bytes, so 2,000,000 done plus
                            // 500,000 sent reports 2,500,000.
                            if (currentByte < currentBytes) {
                                currentByte = currentBytes;
                                cloudfiletmpSize = cloudfileCompleteSize;
                                cloudfiletmpSize += currentBytes;
                                sendProgress(cloudCount, cloudfiletmpSize);
                            }


                        } else {
                            HSOkHttp.getInstance().cancel(mContext);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject json) {
                        cloudCount++;
                        currentByte = 0;
                        cloudfileCompleteSize += file.length();
                        if (!isCancel) {
                            sendProgress(cloudCount, cloudfileCompleteSize);
                            int currentIndex = cloudCount + failCount;
                            if (currentIndex < totalNum) {
                                doUpload(uploadParams.get(currentIndex), uploadFiles.get(currentIndex));
                            }
                        } else {
                            HSOkHttp.getInstance().cancel(mContext);
                        }


                        // A success response can still carry an error "code", which is handed to
                        // HSW100Util.responseFailureProc.
                        if (json.has("code")) {
                            try {
                                int code = (int) json.get("code");
                                HSW100Util.responseFailureProc(HSApplication.mContext, code);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, String errMessage) {
                        failCount++;
                        currentByte = 0;
                        if (!isCancel) {
                            sendProgress(cloudCount, cloudfileCompleteSize);
                            int currentIndex = cloudCount + failCount;
                            if (currentIndex < totalNum) {
                                doUpload(uploadParams.get(currentIndex), uploadFiles.get(currentIndex));
                            }
                        } else {
                            HSOkHttp.getInstance().cancel(mContext);
                        }
                    }
                });
    }

    /**
     * Requests the H100 quota. Mounted disks are split by external_disk, then appended with
     * internal ones first and external ones after. A failed request leaves the lists empty.
     */
    private void showH100Disk() {
        String saveGateway = h100saveGateway;
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", h100AccessToken);
            params.put("action", "get_space");

            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSDiskList>() {
                @Override
                public void onSuccess(int statusCode, HSDiskList response) {
                    List<HSDiskList.DiskListBean> diskList = response.getDisk_list();

                    if (diskList != null && diskList.size() > 0) {
                        if (diskList != null && diskList.size() > 0) {
                            String status;
                            int external_disk;
                            for (int i = 0; i < diskList.size(); i++) {
                                status = diskList.get(i).getStatus();
                                external_disk = diskList.get(i).getExternal_disk();
                                if (status.equals("mounted")) {
                                    if (external_disk == 1) {
                                        mExternalMountediskList.add(diskList.get(i));
                                    } else {
                                        mInternalDiskList.add(diskList.get(i));
                                    }
                                }
                            }
                            mMountediskList.addAll(mInternalDiskList);
                            mMountediskList.addAll(mExternalMountediskList);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String errMessage) {

                }
            });
        }
    }

    private void showDiskAndSsd() {
        if (saveGateway != null && saveGateway.length() > 0) {
            // totalSize is summed before the quota request: files add their local size at once,
            // while each folder asks the server for its size and the answer is added later through
            // mHandler.
            List<HSFileItemForOperation> fileItemsForOperation = HSApplication.getInstance().getmDataForOperation().getFileItems();
            totalNum = fileItemsForOperation.size();
            for (int i = 0; i < fileItemsForOperation.size(); i++) {
                HSFileItem fileItem = fileItemsForOperation.get(i).getFileItem();
                if (fileItem.isDirectory()) {
                    getDirSize(fileItem.getFilePath());
                } else {
                    totalSize += fileItem.getFileSize();
                }
            }

            if (saveGateway != null && saveGateway.length() > 0) {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", w100AccessToken);
                params.put("action", "get_space");

                // Same mounted-disk split as showH100Disk. Failures go to
                // HSW100Util.responseFailureProc.
                HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSDiskList>() {
                            @Override
                            public void onSuccess(int statusCode, HSDiskList response) {
                                List<HSDiskList.DiskListBean> diskList = response.getDisk_list();

                                if (diskList != null && diskList.size() > 0) {
                                    if (diskList != null) {
                                        String status;
                                        int external_disk;
                                        for (int i = 0; i < diskList.size(); i++) {
                                            status = diskList.get(i).getStatus();
                                            external_disk = diskList.get(i).getExternal_disk();
                                            if (status.equals("mounted")) {
                                                if (external_disk == 1) {
                                                    mExternalMountediskList.add(diskList.get(i));
                                                } else {
                                                    mInternalDiskList.add(diskList.get(i));
                                                }
                                            }
                                        }
                                        mMountediskList.addAll(mInternalDiskList);
                                        mMountediskList.addAll(mExternalMountediskList);
                                    }
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, String errMessage) {
                                HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, errMessage);
                            }
                        }

                );
            }
        }
    }


    /**
     * Asks the W100 server for a folder's size with action count_dir. "total_size" is posted to
     * mHandler as a Bundle so totalSize changes on the main thread. Any "code" in the body goes to
     * HSW100Util.responseFailureProc.
     */
    private void getDirSize(String path) {
        if (saveGateway != null && saveGateway.length() > 0) {

            Map<String, String> params = new HashMap<>();
            params.put("access_token", w100AccessToken);
            params.put("action", "count_dir");
            String encodePath = null;
            try {
                encodePath = URLEncoder.encode(path, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("path", encodePath);
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.has("total_size")) {
                        try {
                            long dirSize = Long.valueOf(response.get("total_size").toString());
                            Message msg = new Message();
                            Bundle b = new Bundle();// 存放数据
                            b.putLong("dirSize", dirSize);
                            msg.obj = b;
                            mHandler.sendMessage(msg);
                            Log.e(TAG, "dirSize111: " + dirSize);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            if (code == -2029) {
                                Log.e(TAG, "onSuccess: " + code);
                            } else if (code == -1) {
                                Log.e(TAG, "onSuccess: " + code);
                            }
                            HSW100Util.responseFailureProc(HSApplication.mContext, code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String errMessage) {
                }
            });
        }
    }

    private void backToSourceView(boolean isUpload) {
        // Does nothing while a mobile-network dialog is open; that dialog's handlers call this
        // again. Result code RESULT_ENSURE_UPLOAD tells the caller that the upload flow has ended.
        // The toast reports whether the upload was queued.
        if (!mobileDialogShow) {
            if (isUpload) {
                if (!isUploadSuccess) {
                    ToastUtil.showShortToast(R.string.network_anomaly);
                } else {
                    ToastUtil.showShortToast(R.string.add_task_tip);
                }
            }
            Intent intent = new Intent();
            // The result intent carries no extras.
            setResult(HSUploadFileManager.RESULT_ENSURE_UPLOAD, intent);
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // When the gap between the path row and the upload button is under 20 dp (60 px at
            // density 3), the button is given new layout params aligned with the path row at the
            // parent's end, 44 dp high, and is disabled. This runs each time the window gains
            // focus.
            int layoutPathRight = llPath.getRight();
            int ibUploadLeft = mBtnUpload.getLeft();
            if ((ibUploadLeft - layoutPathRight) < DensityUtil.dip2px(this, 20)) {

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        DensityUtil.dip2px(this, 44));
                layoutParams.setMarginEnd(DensityUtil.dip2px(this, 20));
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ll_path);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT);
                mBtnUpload.setEnabled(false);
                mBtnUpload.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 隐藏文件导航
     */
    @Override
    public void noDisplayed() {
        llNavi.setVisibility(View.GONE);
    }

    @Override
    public void quitEdit() {
    }

    /**
     * 文件浏览器进入目录时更新顶部导航路径
     */
    IFileNavi fileNavi = new IFileNavi() {
        @Override
        public void setNaviPath() {
            llNavi.setVisibility(View.VISIBLE);
            // Called by the all-files browser after it enters a folder. Each call pushes one crumb
            // for the browser's new path, so the crumbs follow the folders entered.
            currentPath = mAllFileBrowser.getCurrentPath();
            addToNaviList(currentPath);
        }
    };
}
