/*
 * Lists a storage device's disks and lets the user browse, sort, select and open the files on them
 * through the device's HTTP REST API. loadDiskData fetches the quota list and fills the disk
 * ListView. A disk tap reaches showDiskData, which sets rootPath and currentPath and calls
 * loadData. fileItems backs the rows on screen, while cacheList keeps the full set that newer
 * firmware rebuilds fileItems from. Folder taps, goBack and the shared path stack move
 * currentPath; sendOperateData patches rename, delete and protect results into both lists, then
 * getCategoryFilePath rebuilds the image, audio and video lists that item taps pass to viewer
 * activities. initView must run before any loading method, because they all touch the views it
 * binds.
 */
package com.jalvora.histor.ui.filebrowser.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.bt.BTAddFileManager;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.h100.FileCache.HSFileCacheManager;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.ShowDiskDataAbs;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.transferlist.dataprotect.HSH100ProtectTaskManager;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSImageDetailActivity;
import com.jalvora.histor.ui.activities.HSOfflineDownloadActivity;
import com.jalvora.histor.ui.adapters.h100.HSFileListAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100DiskListAdapter;
import com.jalvora.histor.ui.audio.HSIJKAudioPlayerActivity;
import com.jalvora.histor.ui.core.common.DiskComparator;
import com.jalvora.histor.ui.core.common.FileComparator;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.ui.view.HSDocDownloadDialog;
import com.jalvora.histor.ui.view.SuperSwipeRefreshLayout;
import com.jalvora.histor.ui.view.SupportPopupWindow;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.jalvora.histor.ui.viewholder.ShareImageHolder;
import com.jalvora.histor.utils.FileSortNameComparator;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.IQiYiUtil;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * H100 'all' FileBrowser.For H100 load firstly,then if necessary load data from H100 NAS
 */

public abstract class HSH100AllBaseBrowser extends HSFileBrowser implements ShowDiskDataAbs {

    /**
     * Uses the runtime class name, so log lines from each subclass carry that subclass's own name.
     */
    protected String TAG = getClass().getSimpleName();
    //是否从上一级的路径回到此界面
    protected boolean onResume = false;

    protected HSFileActivity activity = null;

    protected Activity mContext = null;

    /**
     * Parent directory of the open disk's path. For example, disk path /mnt/disk_a gives /mnt.
     * isRoot is true when currentPath equals it, and goBack switches to the disk list when it
     * climbs up to it.
     */
    protected String rootPath = "/";
    protected String currentPath = "/";

    /**
     * Backing list of mH100DiskListAdapter. loadDiskData refills it in place, internal disks first
     * and external disks after, so the adapter keeps pointing at the same list object.
     */
    protected List<HSH100DiskList.DiskListBean> mDiskList = new ArrayList<>();
    protected ArrayList<HSH100DiskList.DiskListBean> mInternalDiskList = new ArrayList<>();//内部磁盘
    protected ArrayList<HSH100DiskList.DiskListBean> mExternalDiskList = new ArrayList<>();//外部磁盘

    /**
     * Filled by getCategoryFilePath. imageLists holds raw file paths, while the audio and video
     * lists hold new items whose path is a download URL. OnItemClick looks up the tapped file's
     * index in the matching list before opening a viewer.
     */
    protected List<String> imageLists = new ArrayList<>();
    protected List<HSFileItem> mHVideoList = new ArrayList<>();
    protected List<HSFileItem> mHAudioList = new ArrayList<>();


    protected boolean isSlidingToLast = false;
    /**
     * Set to true by the document download dialog's cancel button, which makes every
     * DownloadWebDoc callback do nothing. OnItemClick sets it back to false before each new
     * document download.
     */
    protected Boolean isCancel = false;
    protected String title = null;  //用于来回切换的界面记录

    protected ListView mExternalDeviceList;//磁盘列表
    protected RecyclerView mFileRecycler;//每一个盘的文件列表

    protected RelativeLayout mLoadLayout;
    protected ImageView mLoadImg;
    protected int pagesize = 500;
    protected int mCurrentCount;    //当前已加载的条目数

    protected IDiskStatusChange callBackDiskStatusChange;
    protected HSH100DiskListAdapter mH100DiskListAdapter; //磁盘列表适配器
    protected HSFileListAdapter mFileListAdapter;           // 文件列表适配器

    /**
     * Rows shown by mFileListAdapter; adapter positions are one higher than indexes here because
     * of the sort header. sortByName and keepCurrentMode can replace this list object, so after
     * that the adapter has to be handed the new list through refresh.
     */
    protected List<HSFileItemForOperation> fileItems = new ArrayList<>();// 显示文件列表数据
    /**
     * Full listing of the current folder, used on newer firmware as the source that fileItems is
     * rebuilt from when sorting or selecting all. LoadStart empties it. After edits on newer
     * firmware, the shown file count is its size.
     */
    protected List<HSFileItemForOperation> cacheList = new ArrayList<>();

    protected boolean isEdit = false;
    public boolean isReceive = false;
    /**
     * Set on the first "unexpected end of stream" failure of the disk query, so loadDiskData
     * retries that failure only once; this class never sets it back to false.
     */
    protected boolean needRestart;
    /**
     * Time of the last image or audio open. ToolUtils.isFastDoubleClick compares against it to
     * drop a rapid repeat tap.
     */
    private long clickTime = 0;
    /**
     * When true, goBack opens rootPath as an ordinary folder instead of returning to the disk
     * list. Set through setBTStatue.
     */
    private boolean isBTDir = false;

    protected String saveGateway;
    protected String h100AccessToken;
    /**
     * Set when a pull-to-refresh starts; while it is true, taps on file rows are ignored.
     */
    public boolean isRefreshing = false;

    protected HSDocDownloadDialog docDownloadDialog;
    /**
     * Message "what" code for document download updates sent to handler. arg1 is -1 for failure,
     * 101 for done, and otherwise a percent from 0 to 100.
     */
    protected static final int DOWNLOADDOC = 22222;


    /**
     * Set in initView by comparing the device firmware with a fixed build string. It picks the
     * NEW_H_ALL filter over H_ALL, enables the fast scroller, and turns on the cacheList
     * bookkeeping.
     */
    protected boolean h100IsNewVersion;

    /**
     * Bound only on newer firmware; otherwise it stays null, which is why callers check it for
     * null.
     */
    protected VerticalRecyclerViewFastScroller fastScroller;

    protected HSH100DiskList.DiskListBean diskListBean;

    protected RelativeLayout mLoadDataTipsLayout;//提示布局，显示加载数据失败或者没有数据
    protected ImageView imgLoadTip;//如果加载失败或者没有数据，需要在文件列表区域显示提示
    protected TextView tvLoadTip;
    protected TextView tvReload;//重新加载

    /**
     * Item whose path is the folder on screen; mkDirs sends it so the folder can be reloaded.
     * showDiskData, goBack and folder taps keep it current.
     */
    protected HSFileItem mkDirsfileItem;

    /**
     * Path of the disk opened last. goBack compares currentPath with it to restore the disk's own
     * title and send its bean on arrival.
     */
    protected String diskPath;


    /**
     * Header views made by createHeaderView; the pull listener changes their text, icon and
     * animation as the user pulls.
     */
    private ImageView imageView;
    private TextView textView;
    SuperSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Vertical delta of the latest onScrolled call. When it is 0, the idle handler skips snapping
     * the sort header.
     */
    private int scrollOffset = 0;
    private int modeType = HSModeType.TimeMode.getModeType();
    private AnimationDrawable animaition;
    private AllIView allIView;

    /**
     * context must be an Activity that also implements AllIView; if it is not, one of the two
     * casts throws ClassCastException. No views are built here, because initView does that.
     */
    public HSH100AllBaseBrowser(Context context) {
        super(context);

        mContext = (Activity) context;
        allIView = (AllIView) context;
    }


    /**
     * Turns pull-to-refresh on or off. swipeRefreshLayout is null until initView has run.
     */
    protected void setEnabled(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    /**
     * Binds the refresh layout by id and installs a fresh header. createHeaderView must run before
     * the listener is set, since the listener writes to the textView and imageView fields that
     * createHeaderView assigns. The swipe_refresh_list variant starts disabled.
     */
    private void initSwipeRefreshLayout(int id) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout = null;
        }

        swipeRefreshLayout = (SuperSwipeRefreshLayout) mView.findViewById(id);
        swipeRefreshLayout.setIsIndexAll(true);
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        if (id == R.id.swipe_refresh_list) {
            swipeRefreshLayout.setEnabled(false);
        }

        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // isRefreshing is set before the subclass reload starts, so row taps during the
                // reload are ignored. The header then switches to a looping animation; stopping it
                // first makes start() replay it from the first frame.
                isRefreshing = true;
                refreshBecauseOfSwipeRefresh();
                textView.setText(mContext.getString(R.string.refreshing));
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.animation_refreshing_list);
                animaition = (AnimationDrawable) imageView.getBackground();
                animaition.setOneShot(false);
                if (animaition.isRunning())
                    animaition.stop();
                animaition.start();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                // enable picks the release text and up arrow, otherwise the pull text and down
                // arrow. The background is reset each time to replace any leftover refresh
                // animation.
                textView.setText(enable ? mContext.getString(R.string.release_to_refresh) : mContext.getString(R.string.pull_to_refresh));
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.translucent);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(enable ? R.mipmap.refresh_up : R.mipmap.refresh_down);
            }
        });
    }

    private View createHeaderView() {
        // Inflated with no parent so the refresh layout can attach it as its header. Its text and
        // image views are kept in fields for the pull listener.
        View inflate = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_swipe_refresh_header, null);
        textView = (TextView) inflate.findViewById(R.id.tv_view);
        textView.setText(mContext.getString(R.string.pull_to_refresh));
        imageView = (ImageView) inflate.findViewById(R.id.img_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.refresh_down);
        return inflate;
    }


    View llSortName, llSortTime;
    private SupportPopupWindow sortPop;

    /**
     * The popup is built on the first tap, and later taps toggle it. On opening, the row matching
     * the current mode is marked: NAME_UP marks the name row, TIME_DOWN the time row, and any
     * other mode, or none, marks neither. The popup drops down under the adapter's sort header
     * view.
     */
    View.OnClickListener mSortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (sortPop == null) {
                showSortPop();
            }
            if (sortPop.isShowing()) {
                sortPop.dismiss();
            } else {
                HSFileManager.SortMode sortMode = getSortMode();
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
                sortPop.showAsDropDown(mFileListAdapter.getSortView());
            }
        }
    };


    /**
     * Handles the two popup rows. Each one sorts the current list, records modeType, and dismisses
     * the popup. sortByName and sortTime already set the sort mode, so the setSortMode call that
     * follows repeats the same value.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.llSortName) {
                UmAppUtil.onEventSort("name");
                sortByName();
                modeType = HSModeType.NameMode.getModeType();
                setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP);
                sortPop.dismiss();
            } else if (id == R.id.llSortTime) {
                UmAppUtil.onEventSort("time");
                sortTime();
                modeType = HSModeType.TimeMode.getModeType();
                setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN);
                sortPop.dismiss();
            }
        }
    };


    private void showSortPop() {
        // Builds the full-width sort popup. Being outside-touchable and focusable lets a tap
        // outside, or the back key, dismiss it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.popuwindow_sort, null);
        llSortName = view.findViewById(R.id.llSortName);
        llSortTime = view.findViewById(R.id.llSortTime);
        llSortName.setOnClickListener(onClickListener);
        llSortTime.setOnClickListener(onClickListener);
        sortPop = new SupportPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPop.setOutsideTouchable(true);
        sortPop.setFocusable(true);

        // A touch anywhere on the popup content dismisses it. Returning false leaves the event
        // unconsumed by this listener.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sortPop.isShowing()) {
                    sortPop.dismiss();
                }
                return false;
            }
        });
    }


    /**
     * Must be called before any loading method. It re-reads the token and gateway each time it
     * runs. It adds the sort header at adapter position 0, which is why OnItemClick and
     * setLongClick subtract one from adapter positions.
     */
    protected void initView() {
        // 每次进入时重新获取Token和SaveGateWay
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        //根据版本号判断H100版本,判断是否使用新功能
        h100IsNewVersion = HSH100Util.isH100NewVersion(mContext, "V1.1.0_Build_170913");
        mView = LayoutInflater.from(mContext).inflate(R.layout.h100_device_all_file_browser, null);

        mExternalDeviceList = (ListView) mView.findViewById(R.id.external_device_list);
        mFileRecycler = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mLoadLayout = (RelativeLayout) mView.findViewById(R.id.load_layout);
        mLoadImg = (ImageView) mView.findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);

        mH100DiskListAdapter = new HSH100DiskListAdapter(mContext, mDiskList);
        mExternalDeviceList.setAdapter(mH100DiskListAdapter);
        mExternalDeviceList.setOnItemClickListener(diskOnItemClick);

        // Uses the subclass below, which swallows exceptions thrown while laying out children.
        mFileRecycler.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mFileListAdapter = new HSFileListAdapter(mContext, fileItems, isEdit);

        View headView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_view, null);
        mFileListAdapter.addHeadView(headView);
        mFileListAdapter.setSortClickListener(mSortClickListener);

        mFileRecycler.setAdapter(mFileListAdapter);
        mFileListAdapter.setClickListener(onItemClick);
        mFileListAdapter.setLongClickListener(onItemLongClick);
        mFileRecycler.setHasFixedSize(true);

        // Links the scroller and the list both ways: the scroller drives the list, and the list's
        // scroll events move the scroller's handle.
        if (h100IsNewVersion) {
            fastScroller = (VerticalRecyclerViewFastScroller) mView.findViewById(R.id.fast_scroller);
            // Connect the recycler to the scroller (to let the scroller scroll the list)
            if (mFileRecycler != null) {
                fastScroller.setRecyclerView(mFileRecycler);

                // Connect the scroller to the recycler (to let the recycler scroll the scroller's handle)
                mFileRecycler.setOnScrollListener(fastScroller.getOnScrollListener());
            }
        }


        //H100加载失败和无数据提示相关
        mLoadDataTipsLayout = (RelativeLayout) mView.findViewById(R.id.load_data_tips_layout);
        imgLoadTip = (ImageView) mView.findViewById(R.id.img_load_tip);
        tvLoadTip = (TextView) mView.findViewById(R.id.tv_load_tip);
        tvReload = (TextView) mView.findViewById(R.id.tv_reload);

        initSwipeRefreshLayout(R.id.swipe_refresh);

        // Glide requests are paused while a fling settles and resumed on drag or idle, so
        // thumbnails are not fetched for rows flying past. When the list comes to rest with the
        // sort header partly visible, it snaps the header fully in or fully out.
        mFileRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollOffset = dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(mContext).resumeRequests();
                        if (scrollOffset == 0)
                            return;
                        if (!swipeRefreshLayout.getIsShowSortView())
                            return;
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                            // Example with a sort view height of 100: top -60 hides more than 50,
                            // so scrollBy(0, 40) hides the header completely; top -30 gives
                            // scrollBy(0, -30), which brings it fully back.
                            if (firstVisibleItem == 0) {
                                View childAt = linearLayoutManager.findViewByPosition(firstVisibleItem);
                                if (childAt != null) {
                                    int top = childAt.getTop();
                                    if (-top > swipeRefreshLayout.getSortViewHeight() / 2)
                                        recyclerView.scrollBy(0, swipeRefreshLayout.getSortViewHeight() + top);
                                    else
                                        recyclerView.scrollBy(0, top);
                                }
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(mContext).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(mContext).pauseRequests();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Full reset before a reload: both lists are emptied, the loading view is shown, and mSortMode
     * is set to null. With no sort mode, keepCurrentMode does nothing until the user picks a sort
     * again.
     */
    @Override
    protected void loadData(File path, HSFileManager.FileTypeFilter filterType) {
        fileItems.clear();
        mFileRecycler.removeAllViews();
        cacheList.clear();
        LoadStart();
        mSortMode = null;
        isReceive = false;
        KLog.e(TAG, "loadData  " + path.getAbsolutePath());
        super.loadData(path, filterType);
    }


    /**
     * 加载数据时不显示动画
     */
    protected void loadDataWithoutLoadstart(File path, HSFileManager.FileTypeFilter filterType) {
        // Unlike loadData, this leaves fileItems, cacheList and the current views in place and
        // shows no loading view, but it still clears the sort mode.
        mSortMode = null;
        isReceive = false;
        KLog.e(TAG, "loadData  " + path.getAbsolutePath());
        super.loadData(path, filterType);
    }

    // 获取磁盘列表信息
    public void loadDiskData() {
        // LoadStart runs first, so on each early return the loading view stays up. A request is
        // sent only after device search has finished and when both gateway and token are
        // non-empty. The gateway is read again here, but the token is the one read in initView.
        // Sends GET gateway/rest/1.0/quota with access_token and action=get_space.
        LoadStart();
        if (!HSApplication.isH100SearchFinished) {
            KLog.d("AllBrowser", "未连接不发出请求");
            return;
        }

        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(saveGateway) || ToolUtils.isEmpty(h100AccessToken)) return;
        KLog.d("AllBrowser", "开始请求");
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_space");
        String url = saveGateway + "/rest/1.0/quota";
        HSH100OKHttp.getInstance().get(url, params, new GsonResponseHandler<HSH100DiskList>() {
            @Override
            public void onSuccess(int statusCode, HSH100DiskList response) {
                //清空内部和外部列表数据
                if (mDiskList.size() > 0) {
                    // The internal and external lists are filled only in the same pass that fills
                    // mDiskList, so they are cleared together with it.
                    mDiskList.clear();
                    mInternalDiskList.clear();
                    mExternalDiskList.clear();
                }
                List<HSH100DiskList.DiskListBean> disk_list = response.getDisk_list();
                // Unmounted disks are skipped; external_disk 0 means internal, any other value
                // means external. Example: A internal mounted, B external unmounted, C external
                // mounted gives [A] and [C], so after sorting mDiskList is [A, C]. If every disk
                // is unmounted, mDiskList ends up empty and showDiskView shows an empty list
                // instead of the no-disk tip.
                if (disk_list.size() > 0) {
                    //将所有磁盘先放在内部或外部集合中
                    for (int i = 0; i < disk_list.size(); i++) {
                        KLog.e(TAG, disk_list.get(i).toString());
                        String status = disk_list.get(i).getStatus();//磁盘是否异常
                        int external_disk = disk_list.get(i).getExternal_disk();//磁盘是否为外部磁盘
                        if (!Constants.DISK_STATUS_UMOUNTED.equals(status)) {//磁盘不是unmounted状态
                            if (external_disk == 0) {
                                mInternalDiskList.add(disk_list.get(i));
                            } else {
                                mExternalDiskList.add(disk_list.get(i));
                            }
                        }
                    }
                    //分别对内部和外部磁盘列表进行排序
                    Collections.sort(mInternalDiskList, new DiskComparator());
                    Collections.sort(mExternalDiskList, new DiskComparator());
                    //将内部和外部磁盘集合合并，内部磁盘在上
                    mDiskList.addAll(mInternalDiskList);
                    mDiskList.addAll(mExternalDiskList);

                    mLoadLayout.setVisibility(View.GONE);
                    //显示磁盘列表，每一个磁盘用一个list表示
                    showDiskView();
                } else {
                    //是否找到硬盘
                    loadNoData(R.mipmap.no_disk, R.string.no_disk);
                }
            }

            @Override
            public void onFailure(int statusCode, final String error_msg) {
                KLog.e("dev_bonFailure", statusCode + "  error_msg   " + error_msg);
                // Status -1004 goes to HSH100Util.responseFailureProc. A cut stream is retried
                // once through needRestart. Any other failure shows the error tip with isDiskData
                // true, so its reload button queries the disks again.
                if (statusCode == -1004) {
                    HSH100Util.responseFailureProc(mContext, statusCode);
                } else if (error_msg.contains("unexpected end of stream") && !needRestart) {
                    needRestart = true;
                    loadDiskData();
                    KLog.e("dev_brestart  2222");
                } else {
                    loadDataFail(true);
                }
            }
        });
    }


    //磁盘列表的点击事件，显示文件列表
    AdapterView.OnItemClickListener diskOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The ListView has no header, so position indexes mDiskList directly.
            // UPLOAD_CLICK_FROM changes only for mounted internal disks: 1 for share, 2 for disk_a
            // or disk_b; any other disk keeps the previous value.
            diskListBean = mDiskList.get(position);
            showDiskData(diskListBean);

            // 多媒体文件夹、图片文件夹 除外部盘和私有盘
            if ("mounted".equals(diskListBean.getStatus()) && diskListBean.getExternal_disk() == 0) {
                if ("share".equals(diskListBean.getDisk_type()))//公有盘兼容旧版本，统计为多媒体文件夹
                    HSApplication.UPLOAD_CLICK_FROM = 1;
                else if ("disk_a".equals(diskListBean.getDisk_type()) || "disk_b".equals(diskListBean.getDisk_type()))
                    HSApplication.UPLOAD_CLICK_FROM = 2;
            }
        }
    };


    //显示磁盘列表数据
    @Override
    public void showDiskView() {
        // Disk-list state: the list is shown, the file area and tip are hidden, and
        // pull-to-refresh is stopped and disabled.
        mExternalDeviceList.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.GONE);

        mH100DiskListAdapter.notifyDataSetChanged();
        callBackViewChange.shouldHideView(true);

        //在磁盘列表状态 禁用下拉刷新
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void hideDiskView() {
        // File-list state: the reverse of showDiskView. Pull-to-refresh comes back only outside
        // edit mode.
        mExternalDeviceList.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        mFileRecycler.setVisibility(View.VISIBLE);
        callBackViewChange.shouldHideView(false);

        //非选择状态时 启用下拉刷新
        if (swipeRefreshLayout != null && !isEdit) {
            swipeRefreshLayout.setEnabled(true);
        }
    }


    @Override
    public void showDiskData(DiskBean data) {
        // The adapter receives every tapped disk, but only a mounted disk, a read-only disk, or
        // one of type share is opened. Other disks leave the view as it is.
        diskListBean = (HSH100DiskList.DiskListBean) data;

        //将磁盘类型传递给适配器，文件有不一样的点击或长按事件
        mFileListAdapter.setDiskListBean(diskListBean);
        if (Constants.DISK_STATUS_MOUNTED.equals(data.getStatus()) || Constants.DISK_STATUS_ONLY_READ.equals(data.getStatus()) || "share".equals(data.getDisk_type())) {

            callBackViewChange.shouldHideView(false);
            callBackDiskStatusChange.sendDiskBean(data);
            if (data == null) return;
            diskPath = data.getDisk_path();
            currentPath = diskPath;
            if (fileNavi != null)
                fileNavi.setNaviPath();
            callBackViewChange.setTitle(StringUtil.getHDiskName(mContext, data));

            //刷新操作使用
            mkDirsfileItem = new HSFileItem();
            mkDirsfileItem.setFilePath(diskPath);

            //根路径设为磁盘路径的上一级，然后显示数据
            File file = new File(diskPath);
            File parentFile = null;
            if (file != null)
                parentFile = file.getParentFile();
            if(parentFile != null)
                rootPath = parentFile.getAbsolutePath();
            if (h100IsNewVersion)
                loadData(new File(diskPath), HSFileManager.FileTypeFilter.NEW_H_ALL);
            else
                loadData(new File(diskPath), HSFileManager.FileTypeFilter.H_ALL);
        }
    }


    /**
     * 打开BT临时目录
     */
    public void openFileByPath() {
        // Loads the BT temporary folder with NEW_H_ALL whatever the firmware version. currentPath,
        // rootPath and isBTDir are left as they are.
        String btTempPath = HSApplication.BT_TEMP_PATH;
        callBackViewChange.setTitle(StringUtil.covertSystemFileName(mContext, btTempPath, new File(btTempPath).getName()));
        loadData(new File(btTempPath), HSFileManager.FileTypeFilter.NEW_H_ALL);
    }


    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Row taps are ignored while a pull-to-refresh runs. The position passed on is the
            // adapter position, which counts the sort header.
            if (fastScroller != null && h100IsNewVersion) {
                fastScroller.onKeyDownBack();
            }
            if (isRefreshing)
                return;
            int clickedPosition = mFileRecycler.getChildAdapterPosition(v);
            OnItemClick(v, fileItems, clickedPosition);
        }
    };
    View.OnLongClickListener onItemLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Passes the adapter position on, and returns false so the long-press is not reported
            // as consumed.
            int longClickedPosition = mFileRecycler.getChildAdapterPosition(v);
            setLongClick(fileItems, longClickedPosition);
            return false;
        }
    };


    //新建文件夹后，将其加入列表顶部
    public void resetDataRefresh(Object obj) {
        // obj must be a JSONObject with "path" and "mtime" in seconds; for example, mtime 1500
        // becomes 1500000 ms. The name is the text after the last slash, so "/mnt/disk_a/New"
        // gives "New", and a path with no slash is used whole.
        JSONObject mkdirsObj = (JSONObject) obj;
        String mkdirPath = mkdirsObj.optString("path");
        HSFileItem hsFileItem = new HSFileItem();
        hsFileItem.setFilePath(mkdirPath);
        hsFileItem.setModifyDate(mkdirsObj.optLong("mtime") * 1000);
        hsFileItem.setFileName(mkdirPath.substring(mkdirPath.lastIndexOf("/") + 1));
        hsFileItem.setFile_attr(0);
        hsFileItem.setDouble_backup_status(0);
        hsFileItem.setMenuFileType(1);
        hsFileItem.setDirectory(true);
        hsFileItem.setWriteable(true);
        HSFileItemForOperation hsFileItemForOperation = new HSFileItemForOperation();
        hsFileItemForOperation.setFileItem(hsFileItem);
        // The new folder goes to the top of the shown rows but to the end of cacheList. The file
        // count comes from cacheList.
        fileItems.add(0, hsFileItemForOperation);
        cacheList.add(hsFileItemForOperation);
        LoadFinish();
        mLoadDataTipsLayout.setVisibility(View.GONE);
        callBackViewChange.setFileCount(cacheList.size());

        //刷新适配器
        mFileListAdapter.notifyDataSetChanged();
    }


    //刷新当前路径
    public void mkDirs() {
        // Sends the item for the folder on screen, which mkDirsfileItem tracks, so it can be
        // reloaded.
        callBackViewChange.sendFilePath(mkDirsfileItem);
    }

    //未找到硬盘或没有文件时文件列表提示
    protected void loadNoData(int imgRes, int stringRes) {
        // Empty-result tip: the list areas and loading view are hidden, and the given image and
        // text are shown without a reload button.
        allIView.noDisplayed();
        mExternalDeviceList.setVisibility(View.GONE);
        mFileRecycler.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(imgRes);
        tvLoadTip.setText(mContext.getString(stringRes));
        tvReload.setVisibility(View.GONE);
    }


    /**
     * 加载数据失败显示 ,加载中动画结束
     */
    protected void loadDataFail(final boolean isDiskData) {
        // Error tip: shows the failure image and text, sets the file count to 0, and adds a reload
        // button whose action depends on isDiskData.
        allIView.noDisplayed();
        mExternalDeviceList.setVisibility(View.GONE);
        mFileRecycler.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_fail);
        tvLoadTip.setText(mContext.getString(R.string.load_data_fail));
        callBackViewChange.setFileCount(0);

        tvReload.setVisibility(View.VISIBLE);
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击重新加载
                mLoadDataTipsLayout.setVisibility(View.GONE);
                //检查双盘备份是否存在
                HSH100ProtectTaskManager.getInstance().isDoubleDiskExist(mContext);
                // Checks double-disk backup state first. A disk-list failure queries the disks
                // again; a folder failure calls the no-argument resetDataRefresh.
                if (isDiskData) {
                    LoadStart();
                    loadDiskData();
                } else {
                    resetDataRefresh();
                }
            }
        });
    }


    /**
     * 加载中状态
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void LoadStart() {
        // Clears cacheList and sets the count to 0 so no old count stays on screen; fileItems is
        // cleared only by loadData. The GIF is skipped when the activity is finishing.
        cacheList.clear();
        callBackViewChange.setFileCount(0);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        mExternalDeviceList.setVisibility(View.GONE);
        mFileRecycler.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadImg.setVisibility(View.VISIBLE);
        if (mContext != null && !mContext.isFinishing()) {
            Glide.with(mContext).load(R.mipmap.loading).asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存源图片
                    .into(mLoadImg);
        }
    }

    public void LoadFinish() {
        // Switches to the file-list state and clears the loading GIF by setting image resource 0.
        hideDiskView();
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    @Override
    public void setAllSelected(boolean isCancel, boolean isSelect) {
        // On newer firmware, the shown rows are first rebuilt from cacheList and re-sorted, so
        // "select all" covers the whole folder and not only the rows on screen.
        if (h100IsNewVersion) {
            fileItems.clear();
            fileItems.addAll(cacheList);
            keepCurrentMode();
        }

        if (fileItems != null) {
            for (int i = 0; i < fileItems.size(); i++) {
                HSFileItem menu = fileItems.get(i).getFileItem();
                fileItems.get(i).getFileItem().setSelected(isSelect);
                if (!isCancel) {
                    // An item is added unless it is writeable and its file_attr is 8 or 7, the
                    // same rule setLongClick and edit-mode taps use to refuse selection.
                    if (!menu.isWriteable() || (menu.getFile_attr() != 8 && menu.getFile_attr() != 7)) {
                        HSApplication.getInstance().addFileItem(fileItems.get(i));
                    }
                } else {
                    // Cancelling clears the shared selection; this runs once per row, and each
                    // call repeats the same clear.
                    HSApplication.getInstance().clearFileItem();
                }
            }
            mFileListAdapter.refresh(fileItems, isEdit);
            if (h100IsNewVersion)
                getCategoryFilePath(fileItems);
        }
        // The count reported is the size of the shared selection in HSApplication, not the number
        // of rows.
        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
    }

    protected void keepCurrentMode() {
        // Reapplies the stored sort mode to fileItems and does nothing when none is stored.
        // NAME_UP goes through FileSortNameComparator, which returns a list that replaces
        // fileItems; the other modes sort in place.
        HSFileManager.SortMode currentSortMode = getSortMode();
        if (currentSortMode == null) return;
        switch (currentSortMode) {
            case SORT_TYPE_BY_NAME_UP:
                fileItems = FileSortNameComparator.sortName(fileItems, currentSortMode);
                break;

            case SORT_TYPE_BY_NAME_DOWN:
                Collections.sort(fileItems, new FileComparator(currentSortMode));
                break;
            case SORT_TYPE_BY_TIME_DOWN:
                Collections.sort(fileItems, new FileComparator(currentSortMode));
                break;
            case SORT_TYPE_BY_TIME_UP:
                Collections.sort(fileItems, new FileComparator(currentSortMode));
                break;
        }
    }

    //监听物理返回按钮，相当于应用内部 返回按钮
    @Override
    public void goBack() {

        // Nothing happens at rootPath. Otherwise, pending long-connection requests are cancelled
        // before moving up one folder.
        if (isRoot()) return;

        //点击返回 请求取消
        HSLongConnectOKHttp.getInstance().cancel();

        if (fastScroller != null && h100IsNewVersion) {
            fastScroller.onKeyDownBack();
        }

        //回到上一层目录
        File parentFile = new File(currentPath).getParentFile();
        // A path with no parent stops here, so currentPath never becomes null.
        if (parentFile == null) return;
        currentPath = parentFile.getAbsolutePath();

        //回到磁盘根路径且不是BT目录时，返回磁盘列表
        if (currentPath.equals(rootPath) && !isBTDir) {
            callBackViewChange.shouldHideView(true);
            callBackViewChange.setTitle(mContext.getString(R.string.all));
            loadDiskData();
            mLoadLayout.setVisibility(View.GONE);
        } else {
            mkDirsfileItem = new HSFileItem();
            mkDirsfileItem.setFilePath(currentPath);
            hideDiskView();

            // Back at the disk's own path, the disk name is shown as the title; deeper down, the
            // title is the folder's converted name.
            if (currentPath.equals(diskPath)) {
                callBackDiskStatusChange.sendDiskBean(diskListBean);
                callBackViewChange.setTitle(StringUtil.getHDiskName(mContext, diskListBean));
            } else {
                callBackViewChange.setTitle(StringUtil.covertSystemFileName(mContext, parentFile.getAbsolutePath(), parentFile.getName()));
            }
            // Matches the push made when a folder was opened in OnItemClick; an empty stack is
            // left alone.
            if (HSApplication.mH100PathStack.size() > 0) {
                HSApplication.mH100PathStack.pop();
            }
            if (h100IsNewVersion)
                loadData(new File(currentPath), HSFileManager.FileTypeFilter.NEW_H_ALL);
            else
                loadData(new File(currentPath), HSFileManager.FileTypeFilter.H_ALL);

        }
    }


    @Override
    protected void refreshListAdapter() {
    }

    @Override
    protected void refreshGridAdapter() {
    }

    @Override
    public boolean isRoot() {
        KLog.i("rootpath", "currentPath:" + currentPath + "  rootPath: " + rootPath);
        // Plain string comparison, so "/mnt" and "/mnt/" count as different paths.
        if (currentPath.equals(rootPath)) {
            return true;
        }
        return false;
    }


    //文件列表条目相关点击
    protected void OnItemClick(View view, List<HSFileItemForOperation> itemList, int position) {
        // position is an adapter position; subtracting one skips the sort header. position equal
        // to size still maps to the last item.
        if (itemList.size() == 0) return;
        if (itemList.size() < position) return;
        HSFileItemForOperation hsFileItemForOperation = itemList.get(position - 1);
        if (hsFileItemForOperation == null) return;
        HSFileItem item = hsFileItemForOperation.getFileItem();
        if (item == null) return;

        // Items with file_attr 8 do nothing on tap, in both normal and edit mode.
        if (item.getFile_attr() == 8)
            return;

        //获取文件绝对路径
        String absPath = item.getFilePath();
        if (ToolUtils.isEmpty(absPath)) return;

        if (!isEdit) {
            if (!item.isDirectory()) {
                String extName = item.getExtraName();
                if (HSTypeResource.get().isImageFile(extName)) {
                    if (imageLists.size() == 0) return;
                    // position is changed from the adapter row to the file's index in imageLists,
                    // for example the third image in the folder gives 2. If no path matches, the
                    // adapter position is kept.
                    for (int i = 0; i < imageLists.size(); i++) {
                        if (absPath.equals(imageLists.get(i))) {
                            position = i;
                        }
                    }
                    HSApplication.getInstance().setPathLists(imageLists);
                    Intent intent = new Intent(mContext, HSImageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putBoolean("flag", true);
                    bundle.putBoolean("cloud", true);
                    bundle.putInt("device", R.string.h100);
                    intent.putExtras(bundle);
                    // Repeat taps are dropped by clickTime. The row thumbnail is shared for a
                    // scene transition, except on one device brand, where the activity starts
                    // without it; request code 1212 is used either way.
                    if (!ToolUtils.isFastDoubleClick(clickTime)) {
                        ImageView imageForTransition = (ImageView) view.findViewById(R.id.file_image);
                        Drawable drawable = imageForTransition.getDrawable();
                        ShareImageHolder.getSharedImageHolder().setSharedDrawable(drawable);
                        if ("Letv".equals(Build.BRAND)) {
                            mContext.startActivityForResult(intent,1212);
                        } else {
                            ActivityOptionsCompat options =
                                    ActivityOptionsCompat.
                                            makeSceneTransitionAnimation(mContext, imageForTransition, "shared_image");
                            ActivityCompat.startActivityForResult(mContext, intent,1212, options.toBundle());
                        }
                        clickTime = System.currentTimeMillis();
                    }
                } else if (HSTypeResource.get().isAudioFile(extName)) {
                    if (mHAudioList.size() == 0) return;
                    if (!ToolUtils.isFastDoubleClick(clickTime)) {
                        try {
                            // mHAudioList paths are download URLs whose path parameter is
                            // URL-encoded, so the tapped path is encoded the same way before
                            // comparing. For example, "/d/a b.mp3" becomes "%2Fd%2Fa+b.mp3", which
                            // equals the part getRelativePath returns.
                            absPath = URLEncoder.encode(absPath, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < mHAudioList.size(); i++) {
                            String audioAbsPath = mHAudioList.get(i).getFilePath();
                            audioAbsPath = getRelativePath(audioAbsPath);
                            if (absPath.equals(audioAbsPath)) {
                                position = i;
                            }
                        }

                        //H100,click to play
                        HSApplication.getInstance().setFileItemList(mHAudioList);
                        Intent intent = new Intent(mContext, HSIJKAudioPlayerActivity.class);
                        intent.putExtra("count", mHAudioList.size());
                        intent.putExtra("position", position);
                        intent.putExtra("device", R.string.h100);
                        mContext.startActivity(intent);
                        clickTime = System.currentTimeMillis();
                    }
                } else if (HSTypeResource.get().isVideoFile(extName)) {
                    if (mHVideoList.size() == 0) return;
                    try {
                        // Uses the same encoded-path matching as audio, against mHVideoList.
                        absPath = URLEncoder.encode(absPath, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < mHVideoList.size(); i++) {
                        String eachPath = mHVideoList.get(i).getFilePath();
                        eachPath = getRelativePath(eachPath);
                        if (absPath.equals(eachPath)) {
                            position = i;
                        }
                    }
                    HSApplication.getInstance().setFileItemList(mHVideoList);
                    Intent intent = new Intent(mContext, HSIJKVideoPlayerActivity.class);
                    intent.putExtra("count", mHVideoList.size());
                    intent.putExtra("position", position);
                    intent.putExtra("device", R.string.h100);
                    mContext.startActivity(intent);
                } else if ("qsv".equals(extName)) {
                    // Files with the qsv extension are passed, raw path and all, to the IQiYiUtil
                    // dialog helper.
                    IQiYiUtil.showInvokeIQiYiDialog(mContext, absPath, null);
                } else if (HSTypeResource.get().isDocFile(extName)) {
                    // The document URL uses the token read in initView. txt files over 50 * 1024 *
                    // 1024 = 52,428,800 bytes are refused. Other documents open from the local
                    // cache, unless HSFileCacheManager reports that a download is needed.
                    if(TextUtils.isEmpty(saveGateway)) return;
                    String url = null;
                    try {
                        url = saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path="
                                + URLEncoder.encode(item.getFilePath(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    //超过50M的txt文件不下载打开
                    if ("txt".equals(extName) && item.getFileSize() > 50 * 1024 * 1024) {
                        Toast.makeText(mContext, mContext.getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
                    } else {
                        if (HSFileCacheManager.getInstance().isNeedDownload(item)) {
                            isCancel = false;
                            DownloadWebDoc(url, item);
                        } else {
                            HSFileCacheManager.getInstance().openLocalFile(mContext, item);
                        }
                    }
                } else if (HSTypeResource.get().isBtFile(extName)) {
                    //bt文件
                    if (HSPluginsRepository.ismBtInstalled) {
                        if (item.getFileSize() > 1024 * 1024) {
                            ToastUtil.showShortToast(R.string.bt_too_big);
                        } else {
                            Intent intent = new Intent(mContext, HSOfflineDownloadActivity.class);
                            BTAddFileManager.getInstance().setBtFileItem(item);
                            BTAddFileManager.getInstance().setHaveContent(true);
                            mContext.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.select_file_can_not_open_tip), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.select_file_can_not_open_tip), Toast.LENGTH_SHORT).show();
                }
            } else {
                //If it is Category,the content in current Category view will be refreshed.
                mkDirsfileItem = item;
                currentPath = absPath;
                if (fileNavi != null)
                    fileNavi.setNaviPath();
                HSApplication.mH100PathStack.push(item);
                callBackViewChange.setTitle(StringUtil.covertSystemFileName(mContext, absPath, item.getFileName()));
                if (h100IsNewVersion)
                    loadData(new File(currentPath), HSFileManager.FileTypeFilter.NEW_H_ALL);
                else
                    loadData(new File(currentPath), HSFileManager.FileTypeFilter.H_ALL);
            }
        } else {
            //If file is unable to be picked, return;
            if (((item.getFile_attr() == 8 || item.getFile_attr() == 7)) && item.isWriteable()) {
                return;
            }
            item.setSelected(!item.isSelected());
            // position is still the adapter position here, which is what notifyItemChanged
            // expects.
            mFileListAdapter.notifyItemChanged(position);
            if (item.isSelected()) {
                HSApplication.getInstance().addFileItem(hsFileItemForOperation);
            } else {
                HSApplication.getInstance().removeFileItem(hsFileItemForOperation);
            }
            callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            if (HSApplication.getInstance().getmDataForOperation().getFileItems().size() == 0) {
                callBackViewChange.quitEdit();
            }
        }
    }

    @Override
    public void setEdit(boolean flag) {
        // Pull-to-refresh is disabled while editing, so a reload cannot replace rows under a
        // selection.
        isEdit = flag;
        mFileListAdapter.refresh(fileItems, isEdit);
        if (isEdit)
            swipeRefreshLayout.setEnabled(false);
        else
            swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public Boolean getEdit() {
        return isEdit;
    }

    //进入EDIT状态
    private void setLongClick(List<HSFileItemForOperation> itemList, int longClickedPosition) {
        // Enters edit mode before toggling, so a long-press on an item that is already selected
        // deselects it while edit mode stays on.
        HSFileItemForOperation hsFileItemForOperation = itemList.get(longClickedPosition - 1);
        if (hsFileItemForOperation == null) return;
        HSFileItem item = hsFileItemForOperation.getFileItem();
        if (item == null)
            return;
        //公有盘和私有盘目录不可选中
        int file_attr = item.getFile_attr();
        if ((file_attr == 8 || file_attr == 7) && item.isWriteable())
            return;
        setEdit(true);
        item.setSelected(!item.isSelected());
        mFileListAdapter.notifyDataSetChanged();
        if (item.isSelected()) {
            HSApplication.getInstance().addFileItem(itemList.get(longClickedPosition - 1));
        } else {
            HSApplication.getInstance().removeFileItem(itemList.get(longClickedPosition - 1));
        }
        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
    }

    @Override
    public void sendOperateData(List<HSFileItemForOperation> mFileList, String path, HSFileManager.FileOperationType operationType) {
        // For RENAME, mFileList holds the item under its old path, and path is the new base name.
        // Example: old "/d/a/old.txt" with path "new" gives name "new.txt" and path
        // "/d/a/new.txt". Folders, and files with an empty extension, get path unchanged.
        if (operationType == HSFileManager.FileOperationType.RENAME) {
            //重命名后更新列表数据
            if (mFileList != null && mFileList.size() > 0) {
                HSFileItemForOperation fileItemForOperation = mFileList.get(0);
                if (fileItemForOperation == null) return;
                HSFileItem item = fileItemForOperation.getFileItem();
                if (item == null) return;
                String absPath = item.getFilePath();
                if (ToolUtils.isEmpty(absPath)) return;

                if (fileItems != null && fileItems.size() > 0) {
                    for (int i = 0; i < fileItems.size(); i++) {
                        HSFileItemForOperation hsFileItemForOperation = fileItems.get(i);
                        if (hsFileItemForOperation == null)
                            continue;
                        HSFileItem menu = hsFileItemForOperation.getFileItem();
                        if (menu == null)
                            continue;
                        String eachPath = menu.getFilePath();
                        if (ToolUtils.isEmpty(eachPath))
                            continue;
                        if (absPath.equals(eachPath)) {
                            if (eachPath.contains("/") && (eachPath.lastIndexOf("/") + 1) <= eachPath.length()) {
                                String prefixPath = eachPath.substring(0, eachPath.lastIndexOf("/") + 1);
                                String filePath = path;
                                if (menu.isDirectory()) {
                                    filePath = path;
                                } else {
                                    if (!"".equals(menu.getExtraName())) {
                                        filePath = path + "." + menu.getExtraName();
                                    }
                                }
                                menu.setFileName(filePath);
                                menu.setFilePath(prefixPath + filePath);
                            }
                        }
                    }
                }
                // Matching cacheList entries take path as their name and as the last part of their
                // path.
                if (h100IsNewVersion && cacheList.size() > 0) {
                    for (int i = 0; i < cacheList.size(); i++) {
                        HSFileItemForOperation hsFileItemForOperation = cacheList.get(i);
                        if (hsFileItemForOperation == null)
                            continue;
                        HSFileItem menu = hsFileItemForOperation.getFileItem();
                        if (menu == null)
                            continue;
                        String eachPath = menu.getFilePath();
                        if (ToolUtils.isEmpty(eachPath))
                            continue;
                        if (absPath.equals(eachPath)) {
                            menu.setFileName(path);
                            if (eachPath.contains("/") && (eachPath.lastIndexOf("/") + 1) <= eachPath.length()) {
                                menu.setFilePath(eachPath.substring(0, eachPath.lastIndexOf("/") + 1) + path);
                            }
                        }
                    }
                }
            }
        } else if (operationType == HSFileManager.FileOperationType.DEL) {
            //从列表中移除已删除的文件
            if (mFileList != null && mFileList.size() > 0) {
                for (int i = 0; i < mFileList.size(); i++) {
                    HSFileItemForOperation item = mFileList.get(i);
                    if (item == null)
                        continue;
                    HSFileItem iMenu = item.getFileItem();
                    if (iMenu == null)
                        continue;
                    String absPath = iMenu.getFilePath();
                    if (fileItems != null && fileItems.size() > 0) {
                        for (int position = 0; position < fileItems.size(); position++) {
                            HSFileItemForOperation hsFileItemForOperation = fileItems.get(position);
                            if (hsFileItemForOperation == null)
                                continue;
                            HSFileItem jMenu = hsFileItemForOperation.getFileItem();
                            if (jMenu == null)
                                continue;
                            if (absPath.equals(jMenu.getFilePath())) {
                                fileItems.remove(position);
                                break;
                            }
                        }
                    }

                    if (h100IsNewVersion && cacheList.size() > 0) {
                        for (int position = 0; position < cacheList.size(); position++) {
                            HSFileItemForOperation hsFileItemForOperation = cacheList.get(position);
                            if (hsFileItemForOperation == null)
                                continue;
                            HSFileItem jMenu = hsFileItemForOperation.getFileItem();
                            if (jMenu == null)
                                continue;
                            if (absPath.equals(jMenu.getFilePath())) {
                                cacheList.remove(position);
                            }
                        }
                    }
                }
            }
            // If the shown rows run out on newer firmware, they are refilled from whatever
            // cacheList still holds. Only when both are empty is the no-data tip shown.
            if (fileItems.size() == 0) {
                if (h100IsNewVersion) {
                    if (cacheList.size() > 0) {
                        fileItems.addAll(cacheList);
                    } else {
                        loadNoData(R.mipmap.load_no_data, R.string.load_no_data);
                        callBackViewChange.setFileCount(0);
                    }
                } else {
                    loadNoData(R.mipmap.load_no_data, R.string.load_no_data);
                    callBackViewChange.setFileCount(0);
                }
            }
        } else if (operationType == HSFileManager.FileOperationType.DATAPROTECT) {
            // For DATAPROTECT, path carries a status string: "OpenProtectSuccess" sets
            // double_backup_status to 1 and "CloseProtectSuccess" sets it to 0, on the matching
            // folder in both lists.
            if (  mFileList!= null && mFileList.size() > 0) {
                HSFileItemForOperation hsFileItemForOperation = mFileList.get(0);
                if (hsFileItemForOperation == null)
                    return;
                HSFileItem item = hsFileItemForOperation.getFileItem();
                if (item == null)
                    return;

                String absPath = item.getFilePath();
                if (ToolUtils.isEmpty(absPath))
                    return;
                if (fileItems != null && fileItems.size() > 0) {
                    for (int position = 0; position < fileItems.size(); position++) {
                        HSFileItemForOperation iMenu = fileItems.get(position);
                        if (iMenu == null)
                            continue;
                        HSFileItem menu = iMenu.getFileItem();
                        if (menu == null)
                            continue;
                        if (absPath.equals(menu.getFilePath()) && menu.isDirectory()) {
                            //获取开通状态:
                            if ("OpenProtectSuccess".equals(path)) {
                                menu.setDouble_backup_status(1);
                            } else if ("CloseProtectSuccess".equals(path)) {
                                menu.setDouble_backup_status(0);
                            }
                        }
                    }
                }
                if (h100IsNewVersion && cacheList.size() > 0) {
                    for (int position = 0; position < cacheList.size(); position++) {
                        HSFileItemForOperation iMenu = cacheList.get(position);
                        if (iMenu == null)
                            continue;
                        HSFileItem menu = iMenu.getFileItem();
                        if (menu == null)
                            continue;

                        if (absPath.equals(menu.getFilePath()) && menu.isDirectory()) {
                            //获取开通状态:
                            if ("OpenProtectSuccess".equals(path)) {
                                menu.setDouble_backup_status(1);
                            } else if ("CloseProtectSuccess".equals(path)) {
                                menu.setDouble_backup_status(0);
                            }
                        }
                    }
                }
            }
        }
        // After any operation, the count and the media lists come from cacheList on newer firmware
        // and from fileItems otherwise.
        if (h100IsNewVersion) {
            callBackViewChange.setFileCount(cacheList.size());
            getCategoryFilePath(cacheList);
        } else {
            callBackViewChange.setFileCount(fileItems.size());
            getCategoryFilePath(fileItems);
        }
        mFileListAdapter.notifyDataSetChanged();
    }


    //获取路径，以备启动imageDetailActivity或videoplayerActivity等操作,add操作后
    protected synchronized void getCategoryFilePath(final List<HSFileItemForOperation> itemList) {
        //重置再获取集合
        imageLists.clear();
        // The three lists are cleared on the calling thread and filled on a new thread, so they
        // can still be partly filled when this method returns; the adapter notice at the end does
        // not wait for that thread.
        mHAudioList.clear();
        mHVideoList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (itemList != null && itemList.size() > 0) {
                        for (int i = 0; i < itemList.size(); i++) {
                            HSFileItemForOperation item1 = itemList.get(i);
                            if (item1 == null)
                                continue;
                            HSFileItem menu = item1.getFileItem();
                            if (menu == null)
                                continue;
                            if (!menu.isDirectory()) {
                                String extName = menu.getExtraName();
                                if (!ToolUtils.isEmpty(extName)) {
                                    if (HSTypeResource.get().isImageFile(extName)) {
                                        try {
                                            imageLists.add(menu.getFilePath());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (HSTypeResource.get().isAudioFile(extName)) {
                                        String url = null;
                                        try {
                                            // Audio and video entries become new items whose path
                                            // is a download URL, built with a freshly read token
                                            // and the URL-encoded file path; name, size and date
                                            // are copied over.
                                            url = saveGateway + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() + "&action=download&path="
                                                    + URLEncoder.encode(menu.getFilePath(), "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        HSFileItem item = new HSFileItem();
                                        item.setFilePath(url);
                                        item.setFileName(menu.getFileName());
                                        item.setFileSize(menu.getFileSize());
                                        item.setModifyDate(menu.getModifyDate());
                                        mHAudioList.add(item);
                                    } else if (HSTypeResource.get().isVideoFile(extName)) {
                                        String url = null;
                                        try {
                                            url = saveGateway + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() + "&action=download&path=" +
                                                    URLEncoder.encode(menu.getFilePath(), "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        HSFileItem item = new HSFileItem();
                                        item.setFilePath(url);
                                        item.setFileName(menu.getFileName());
                                        item.setFileSize(menu.getFileSize());
                                        item.setModifyDate(menu.getModifyDate());
                                        mHVideoList.add(item);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        mFileListAdapter.notifyDataSetChanged();
    }

    /**
     * 从下载地址中截取path参数之后的文件路径
     */
    protected String getRelativePath(String path) {
        // Returns the text after the "&action=download&path=" marker. For example,
        // ".../file?access_token=t&action=download&path=%2Fd%2Fx.mp4" gives "%2Fd%2Fx.mp4". A path
        // without the marker throws ArrayIndexOutOfBoundsException.
        String filePath = path.split("&action=download&path=")[1];
        return filePath;
    }


    @Override
    public void sortByName() {
        // On newer firmware, the sorted list is built from cacheList and replaces fileItems, so
        // the adapter gets it through refresh; older firmware sorts fileItems in place.
        setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP);
        if (h100IsNewVersion) {
            fileItems.clear();
            fileItems = FileSortNameComparator.sortName(cacheList, mSortMode);
        } else
            Collections.sort(fileItems, new FileComparator(mSortMode));
        mFileListAdapter.refresh(fileItems);
        getCategoryFilePath(fileItems);
    }

    protected void DownloadWebDoc(String url, final HSFileItem fileItem) {
        // Shows a progress dialog whose cancel button sets isCancel and cancels HSOkHttp calls for
        // this context, then downloads the document into the cache folder named by FILE_CACHE,
        // device serial and user name.
        docDownloadDialog = new HSDocDownloadDialog(mContext, fileItem.getFileName());
        docDownloadDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel = true;
                HSOkHttp.getInstance().cancel(mContext);
                docDownloadDialog.dismiss();
            }
        });

        docDownloadDialog.show();
        //存放路径:
        String devicePath = HSDeviceInfo.CURRENT_SN;
        HSDeviceBean hsDeviceBean = HSDeviceManager.getInstance().getDeviceBySn(devicePath);
        String userName = "";
        if (hsDeviceBean != null) {
            userName = hsDeviceBean.getUserName();
        }
        String fileCacheStorage = HSApplication.FILE_CACHE + "/" + devicePath + "/" + userName;

        //下载前 先删除文件
        File file = new File(fileCacheStorage + fileItem.getFileName());
        if (file.exists()) {
            file.delete();
        }

        HSOkHttp.getInstance().download(mContext, url, fileCacheStorage, fileItem.getFileName(), new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                // On a finished download that was not cancelled: the file is registered with
                // HSFileCacheManager, handler closes the dialog with code 101, and an app is asked
                // to open the file; if that throws, a toast reports that no app can open it.
                if (!isCancel) {
                    HSFileCacheManager.getInstance().onDownloadFinish(fileItem, downloadFile);
                    Message msg = new Message();
                    msg.what = DOWNLOADDOC;
                    msg.arg1 = 101;
                    handler.sendMessage(msg);
                    //打开文件
                    try {
                        final Intent intent = HSFileUtil.openFile(mContext, downloadFile.getPath(), true);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, mContext.getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                if (!isCancel) {
                    // Example: 512 of 2048 bytes gives 25. The clamp keeps the value in 0 to 100,
                    // away from the -1 and 101 codes; a negative total gives 0, and 0 total with
                    // bytes received rounds to Integer.MAX_VALUE and becomes 100.
                    int percent = Math.round(currentBytes / (float) (totalBytes) * 100);
                    if (percent < 0) percent = 0;
                    else if (percent > 100) percent = 100;
                    Message msg = new Message();
                    msg.what = DOWNLOADDOC;
                    msg.arg1 = percent;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long speedBytes) {

            }

            @Override
            public void onFailure(String error_msg) {
                // A failure that was not cancelled switches the dialog to its error state through
                // handler and shows a toast.
                if (!isCancel) {
                    Message msg = new Message();
                    msg.what = DOWNLOADDOC;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    Log.e("download", "onFailure: " + error_msg.toString());
                    Toast.makeText(mContext, mContext.getString(R.string.open_file_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds this browser; download callbacks post here to update the dialog. Each branch
     * first checks that the dialog is still showing.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == DOWNLOADDOC) {
                switch (msg.arg1) {
                    case -1://下载失败
                        if (docDownloadDialog.isShowing())
                            docDownloadDialog.downloadError();
                        break;
                    case 101://文件已下载完成
                        if (docDownloadDialog.isShowing())
                            docDownloadDialog.dismiss();
                        break;
                    default:
                        if (docDownloadDialog.isShowing())
                            docDownloadDialog.updateDownloadProgress(msg.arg1);
                        break;
                }
            }
        }
    };


    @Override
    public void sortTime() {
        setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN);
        if (h100IsNewVersion) {
            fileItems.clear();
            Collections.sort(cacheList, new FileComparator(mSortMode));
            fileItems.addAll(cacheList);
        } else
            Collections.sort(fileItems, new FileComparator(mSortMode));
        mFileListAdapter.notifyDataSetChanged();
        getCategoryFilePath(fileItems);
    }


    /**
     * 布局子项时忽略异常
     */
    private class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        /**
         * Any exception from laying out children is printed and dropped rather than thrown, which
         * leaves that layout pass unfinished.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //调用此方法刷新列表
    public void refreshHSFileListAdapter(boolean isShowMirror) {
        // Redraws the shown rows with the mirror flag passed to the adapter.
        mFileListAdapter.refreshMirror(fileItems, isShowMirror);
    }

    //获取快速滚动条
    public VerticalRecyclerViewFastScroller getFastScroll() {
        return fastScroller;
    }

    //下拉刷新，查询失败
    @Override
    public void queryFailed(boolean isTimeOut) {
        KLog.i("dev_a", "queryFailed");
        // Stops the pull-to-refresh spinner whether or not the query timed out.
        setSwipRefreshLayoutRefreshing(false);
    }

    //下拉刷新，查询成功
    @Override
    public void queryMatched() {
        KLog.i("dev_a", "queryMatched");
        // Stops the pull-to-refresh spinner once a query has matched.
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * 设置SwipeRefreshLayout的刷新状态
     *
     * @param refreshing
     */
    protected void setSwipRefreshLayoutRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * isRoot and goBack compare these values with File.getAbsolutePath results, so a trailing
     * slash makes an otherwise equal path count as different.
     */
    public void setCurrentPath(String path) {
        currentPath = path;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void setRootPath(String path) {
        rootPath = path;
    }

    public void setBTStatue(boolean status) {
        // With true, a goBack that reaches rootPath loads it as a folder instead of returning to
        // the disk list.
        isBTDir = status;
    }


    protected abstract void loadMoreData();

    /**
     * spec method for swipeRefreshLayout
     */
    protected abstract void refreshBecauseOfSwipeRefresh();

    @Override
    public int getShowFileStatus() {
        // Delegates to the file list adapter.
        return mFileListAdapter.getShowFileStatus();
    }
}
