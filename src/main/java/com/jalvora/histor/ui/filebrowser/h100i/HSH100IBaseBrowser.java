/*
 * Shows a device's files as a list built from frames: groups of rows that come first from a local
 * database and then from the file manager, with row details filled in one frame at a time as the
 * user scrolls, drags the fast scroller or touches the name index. headerIdList holds one entry
 * per row, and mFrameList holds the groups with their start index and count. The adapter, the
 * request-location calculator, the scroll handlers and the application singleton all share these
 * two lists, and each local or remote result replaces both. In H_VIDEO, when hasIQiYiFolder is
 * true, addIQiYiDir puts a folder row at index 0, so position handlers shift by one. Taps start
 * the audio or video player with lists of download URLs, download documents through a progress
 * dialog fed by a Handler, or toggle selection in edit mode.
 */
package com.jalvora.histor.ui.filebrowser.h100i;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalDao;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalData;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalDataListener;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalDao;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalData;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryData;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSReqLocCalculator;
import com.jalvora.histor.h100.FileCache.HSFileCacheManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.adapters.h100.HSH100IBaseAdapter;
import com.jalvora.histor.ui.audio.HSIJKAudioPlayerActivity;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSDocDownloadDialog;
import com.jalvora.histor.ui.view.SuperSwipeRefreshLayout;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.IndexBar;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.IQiYiUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements HSFileManager.OnFrameReceive so the file manager can hand it frames, failures and
 * refresh results. It also implements VerticalRecyclerViewFastScroller.OnPositionListener, so
 * dragging the fast scroller requests row details for the position it reaches. initView must run
 * before any load result arrives, because those callbacks use the views it finds.
 */
public class HSH100IBaseBrowser extends HSFileBrowser
        implements HSFileManager.OnFrameReceive, VerticalRecyclerViewFastScroller.OnPositionListener {
    private RecyclerView recyclerView;
    SuperSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Current sort mode as an HSModeType value. Time mode hides the index bar, and sendOperateData
     * matches deleted rows on dates in time mode and on names otherwise.
     */
    protected int mode;
    protected boolean isEdit = false;
    /**
     * Switches between H_VIDEO and H_IQIYI when the folder row is entered or left; isRoot reads
     * it.
     */
    protected HSFileManager.FileTypeFilter fileTypeFilter;
    private Boolean goBack = false;
    private Boolean isBacking = false;
    private String albumId = null;
    private boolean isRefreshing = false; //flag: whether the page is refreshing.
    private Boolean load = false;
    private Boolean isCancel = false;
    private boolean isH100Online = false;
    private TextView textView; //下拉刷新文本
    private ImageView imageView; // 下拉刷新图标
    private AnimationDrawable animaition; // 下拉刷新动画
    /**
     * Modification time of the stored frame data, passed to each load. It is set to 1 after the
     * local tables are wiped, and it is reread from HSFrameLocalDao after sort changes, folder
     * changes and frameReceived.
     */
    private long dbMTime = -1;
    private RelativeLayout mLoadDataTipsLayout; // 加载信息异常或无内容提示布局
    private TextView tvLoadTip; //加载信息异常或无内容提示
    private ImageView imgLoadTip; //加载信息异常或无内容提示图标
    private TextView tvReload; //重新加载按钮

    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;

    private HSH100IBaseAdapter mH100IBaseAdapter;
    private View llContent;

    //multimedia
    private List<HSFileItem> mHAudioList;
    private List<HSFileItem> mHVideoList;

    private VerticalRecyclerViewFastScroller fastScroller;

    //name sidebar
    private IndexBar indexBar;
    /**
     * Maps each frame name to the row offset where that frame starts, in frame order, so the index
     * bar can list the names and jump to them. preNameOperation builds it.
     */
    private LinkedHashMap<String, Integer> mNameHeaderList;

    private View mLetterHintView;
    private PopupWindow mOperationInfoDialog;

    private boolean isSliding = false; //是否滑动
    /**
     * True while the folder opened from the extra row is shown, so that row isn't inserted into
     * the folder's own list; goBack clears it.
     */
    private boolean hideIqiyi = false;
    /**
     * Set by frameReceived and frameRefresh. While it is true, the local category task pauses at
     * its next progress callback, so stale local details stop flowing into the new lists.
     */
    private boolean frameChanged = false;
    /**
     * Created by the first loadCurrentData and reused after that. Later list replacements are
     * pushed into it through its setters.
     */
    private HSReqLocCalculator reqLocCalculator;

    private int type = -1;
    /**
     * Time of the last audio tap; isFastDoubleClick compares against it to drop a quick second
     * tap.
     */
    private long clickTime = 0;

    private HSDocDownloadDialog docDownloadDialog;

    /**
     * Message code for document download updates. arg1 carries the progress (0 to 100), -1 for
     * failure or 101 for finish. The clamp in onProgress keeps progress from ever reaching either
     * marker.
     */
    private static final int DOWNLOADDOC = 22222;

    /**
     * Receives download messages from the HSOkHttp callbacks and updates docDownloadDialog. The
     * no-argument constructor binds it to the looper of the thread that creates the browser. Each
     * branch checks isShowing, so a message that arrives after the dialog was cancelled or
     * dismissed does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == DOWNLOADDOC) {
                if (msg.arg1 == -1) {
                    if (docDownloadDialog.isShowing()) {
                        docDownloadDialog.downloadError();
                    }
                } else if (msg.arg1 == 101) {
                    if (docDownloadDialog.isShowing()) {
                        docDownloadDialog.dismiss();
                    }
                } else {
                    if (docDownloadDialog.isShowing()) {
                        docDownloadDialog.updateDownloadProgress(msg.arg1);
                    }
                }
            }
        }
    };
    /**
     * The constructor casts the passed context to HSFileActivity, so any other context type fails
     * there. loadNoData also reaches the activity's edit view through this cast.
     */
    protected Activity mContext;
    /**
     * Holds one entry per list row. The adapter, the selection handlers and the frame lookups all
     * index into it. Whenever local or remote frames arrive, the list object is replaced rather
     * than copied.
     */
    protected List<HSFileItemForOperation> headerIdList;
    /**
     * Frame groups over headerIdList, each with a start index, a count and possibly a name. Rows
     * point back into this list through getFrameListIndex.
     */
    private ArrayList<HSFrameListBean> mFrameList;
    /**
     * The token and the gateway are read once at construction and used for document URLs.
     * getHloadedAudio and getHloadedVideo read both afresh on each call.
     */
    private String h100AccessToken;
    private String saveGateway;
    private Boolean isLongConnectionBuild;
    private boolean needRestart = false;

    /**
     * Starts in list view, sorted by time descending, with empty lists. It registers itself with
     * mFileManager, so frame results arrive in frameReceived, frameFailed and frameRefresh. The
     * online state comes from stored preferences and is updated later by onMainThread.
     */
    protected HSH100IBaseBrowser(Context context) {
        super(context);
        mContext = (HSFileActivity) context;
        mViewMode = HSFileManager.ViewMode.LISTVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN;
        headerIdList = new ArrayList<>();
        mFrameList = new ArrayList<>();

        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        isLongConnectionBuild = (Boolean) SharedPreferencesUtil.getParam(mContext, "isLongConnectionBuild", false);
        isH100Online = (Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isOnline", false);
        isBacking = false;
        needRestart = true;
        mFileManager.setmOnFrameReceive(this);
    }

    /**
     * Inflates the layout, binds the adapter to headerIdList, and wires the fast scroller, the
     * index bar, pull-to-refresh and the click handlers. The filter is stored in the field and is
     * also captured by the listeners as filterType. filterType keeps the value passed here, even
     * after fileTypeFilter later changes.
     */
    protected void initView(final HSFileManager.FileTypeFilter filterType) {
        fileTypeFilter = filterType;
        mView = mInflater.inflate(R.layout.h100i_base_browser, null);

        llContent = mView.findViewById(R.id.ll_content);
        llContent.setVisibility(View.VISIBLE);
        recyclerView = mView.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        mH100IBaseAdapter = new HSH100IBaseAdapter(mContext, headerIdList, isEdit, fileTypeFilter);
        recyclerView.setAdapter(mH100IBaseAdapter);

        fastScroller = mView.findViewById(R.id.fast_scroller);
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setPositionListener(this);
        // setOnScrollListener installs the fast scroller's listener, and addOnScrollListener below
        // adds a second one, so both receive scroll events.
        recyclerView.setOnScrollListener(fastScroller.getOnScrollListener());
        //sidebar
        indexBar = (IndexBar) mView.findViewById(R.id.name_sidebar);
        SectionTitleIndicator sectionTitleIndicator = (SectionTitleIndicator) mView.findViewById(R.id.fast_scroller_section_title_indicator);
        fastScroller.setSectionIndicator(sectionTitleIndicator);
        // Touching a letter shows the hint popup, scrolls so the frame's first row is at the top,
        // and then requests details from that row. For example, with the folder row present and
        // the letter mapped to 5, the list scrolls to 5 and details are loaded from row 6.
        indexBar.setOnTouchingLetterChangedListener(new IndexBar.OnTouchingLetterChangeListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                showLetterHintDialog(letter);
                int position = mNameHeaderList.get(letter);
                ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(mNameHeaderList.get(letter), 0);
                if (filterType == HSFileManager.FileTypeFilter.H_VIDEO && ToolUtils.hasIQiYiFolder(mContext.getApplicationContext())) {
                    position = position + 1;
                }

                // Skips the request while no frames are loaded, or when the shifted row falls
                // outside headerIdList.
                if (mFrameList == null || mFrameList.size() <= 0 || headerIdList == null || headerIdList.size() <= 0 ||
                        position >= headerIdList.size() || position < 0) {
                    return;
                }
                loadCurrentData(position);
            }

            @Override
            public void onTouchingStart(String letter) {
                showLetterHintDialog(letter);
            }

            @Override
            public void onTouchingEnd(String letter) {
                hideLetterHintDialog();
            }
        });

        initSwipeRefreshLayout(R.id.swipe_refresh_list);

        // The loading layout and the tip layout start hidden. LoadStart, loadNoData and
        // loadDataFail switch between them and the content.
        mLoadLayout = mView.findViewById(R.id.load_layout);
        mLoadTv = mView.findViewById(R.id.load_tv);
        mLoadImg = mView.findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);

        mLoadDataTipsLayout = mView.findViewById(R.id.load_data_tips_layout);
        imgLoadTip = mView.findViewById(R.id.img_load_tip);
        tvLoadTip = mView.findViewById(R.id.tv_load_tip);
        tvReload = mView.findViewById(R.id.tv_reload);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        // Clicks and long clicks resolve the tapped view to its adapter position. A view that is
        // no longer bound gives a negative position, and both handlers ignore it.
        mH100IBaseAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                handleItemClick(v, position);
            }
        });
        mH100IBaseAdapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = recyclerView.getChildAdapterPosition(view);
                handleItemLongClick(position);
                return true;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}

            // When scrolling stops, details are requested for every frame from the one holding the
            // first visible row through the one holding the last. Glide requests are resumed on
            // idle and on drag, but only on the main thread and while the activity is not
            // finishing.
            @Override public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                indexBar.onRecyclerViewScrollStateChange(scrollState);
                switch (scrollState) {
                    // 当不滚动时
                    case RecyclerView.SCROLL_STATE_IDLE:
                        KLog.i("jwf", "视图已经停止滑动");
                        isSliding = false;
                        if (Util.isOnMainThread()) {
                            if (!mContext.isFinishing()) {
                                Glide.with(mContext).resumeRequests();
                            }
                        }
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            final int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                            final int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            int currentFirstVisibleItem = firstVisibleItem;
                            int currentLastVisibleItem = lastVisibleItem;
                            // With the folder row at index 0, only the first index moves down by
                            // one. For example, first visible 0 and last visible 8 give rows 1 and
                            // 8.
                            if (filterType == HSFileManager.FileTypeFilter.H_VIDEO
                                    && ToolUtils.hasIQiYiFolder(mContext.getApplicationContext())) {
                                currentFirstVisibleItem = firstVisibleItem + 1;
                            }

                            if (mFrameList == null || mFrameList.size() <= 0 || headerIdList == null || headerIdList.size() <= 0 ||
                                    currentLastVisibleItem >= headerIdList.size() || currentLastVisibleItem < 0 ||
                                    currentFirstVisibleItem >= headerIdList.size() || currentFirstVisibleItem < 0) {
                                return;
                            }

                            // Each row knows its frame through getFrameListIndex. A request starts
                            // at the frame's start index, plus one when the folder row shifts
                            // every row.
                            int firstFrameCount = headerIdList.get(currentFirstVisibleItem).getFrameListIndex();
                            int lastFrameCount = headerIdList.get(currentLastVisibleItem).getFrameListIndex();
                            int lastFrameSize = mFrameList.size();
                            // Stops when the last row's frame index lies past the end of
                            // mFrameList.
                            if (lastFrameSize <= 0 || lastFrameCount >= lastFrameSize) {
                                return;
                            }

                            // With visible rows in frames 2 to 4, the loop requests frames 2, 3
                            // and 4; when both ends lie in the same frame, only that frame is
                            // requested.
                            if (firstFrameCount == lastFrameCount) {
                                if (filterType == HSFileManager.FileTypeFilter.H_VIDEO
                                        && ToolUtils.hasIQiYiFolder(mContext.getApplicationContext())) {
                                    loadCurrentData(mFrameList.get(firstFrameCount).getStartIndex() + 1);
                                } else {
                                    loadCurrentData(mFrameList.get(firstFrameCount).getStartIndex());
                                }
                            } else {
                                for (int i = firstFrameCount; i <= lastFrameCount; i++) {
                                    if (filterType == HSFileManager.FileTypeFilter.H_VIDEO
                                            && ToolUtils.hasIQiYiFolder(mContext.getApplicationContext())) {
                                        loadCurrentData(mFrameList.get(i).getStartIndex() + 1);
                                    } else {
                                        loadCurrentData(mFrameList.get(i).getStartIndex());
                                    }
                                }
                            }
                        }
                        break;
                    // 拖动时
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isSliding = true;
                        if (Util.isOnMainThread()) {
                            if (!mContext.isFinishing()) {
                                Glide.with(mContext).resumeRequests();
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * show letter dialog
     * @param letter
     */
    private void showLetterHintDialog(String letter) {
        // The popup is built once and reused until hideLetterHintDialog drops it; only its text
        // changes on each call.
        if (mOperationInfoDialog == null) {
            mLetterHintView = mInflater.inflate(R.layout.dialog_letter_hint, null);
            mOperationInfoDialog = new PopupWindow(mLetterHintView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mOperationInfoDialog.setOutsideTouchable(true);
        }
        TextView msg = mLetterHintView.findViewById(R.id.dialog_letter_hint_textview);
        msg.setText(letter);
        // Showing is posted to the decor view, so it runs from the UI queue after the current
        // touch event. The null check covers a hide that ran before the posted task.
        mContext.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (mOperationInfoDialog != null) {
                    mOperationInfoDialog.showAtLocation(mContext.getWindow().getDecorView().<View>findViewById(android.R.id.content),
                            Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    /**
     * Dismisses the popup and drops it, so the next touch start builds a new one. A posted show
     * that is still pending then finds null and does nothing.
     */
    private void hideLetterHintDialog() {
        mOperationInfoDialog.dismiss();
        mOperationInfoDialog = null;
    }


    /**
     * Records the mode, album id and mtime, derives type from the passed filter, and starts the
     * local database load. The fileTypeFilter field is not set here; callers that change folders
     * assign it first, as handleItemClick and goBack do.
     */
    @Override
    protected void h100iLoadLocal(boolean isRefreshingList, int mode, String mId,
                                  long dbMTime, HSFileManager.FileTypeFilter fileTypeFilter) {
        this.mode = mode;
        this.dbMTime = dbMTime;
        this.albumId = mId;
        type = HSH100Util.getType(fileTypeFilter);
        loadLocalFrameData();
    }

    /**
     * Lets the base class start the remote frame request, then records the same parameters so
     * later refreshes, reloads and sort changes reuse them.
     */
    @Override
    protected void h100iLoadFrame(boolean isRefreshingList, int mode, String mId,
                                  long dbMTime, HSFileManager.FileTypeFilter fileTypeFilter) {
        super.h100iLoadFrame(isRefreshingList, mode, mId, dbMTime, fileTypeFilter);
        this.mode = mode;
        this.albumId = mId;
        this.dbMTime = dbMTime;
        type = HSH100Util.getType(fileTypeFilter);
    }

    /**
     * Outside a pull refresh, rebuilds the swipe layout's header and shows the content. It then
     * rebinds headerIdList with edit mode off.
     */
    @Override
    protected void refreshListAdapter() {
        if (!isRefreshing) {
            initSwipeRefreshLayout(R.id.swipe_refresh_list);
            llContent.setVisibility(View.VISIBLE);
        }
        mH100IBaseAdapter.refresh(headerIdList, false);
    }

    //local task start
    private void loadLocalFrameData() {
        KLog.e("jwfloadLocalFrameData", "开始1 ");
        HSFrameLocalData frameLocalData = new HSFrameLocalData()
                .setParams(type, mode, albumId).register(new HSFrameLocalDataListener("") {
                    @Override
                    public void onFailed() {
                        //delete frame db
                        HSFrameLocalDao.getInstance().deleteFrame(HSDeviceInfo.CURRENT_SN, type, mode, albumId);
                        //delete category
                        HSCategoryLocalDao.getInstance().delete(HSDeviceInfo.CURRENT_SN, type, mode, albumId);
                        dbMTime = 1;
                        h100iLoadFrame(false, mode, albumId, dbMTime, fileTypeFilter);
                    }

                    @Override
                    public void onFinish(Map<String, ArrayList> obj) {
                        if (obj == null) {
                            //delete frame db
                            HSFrameLocalDao.getInstance().deleteFrame(HSDeviceInfo.CURRENT_SN, type, mode, albumId);
                            //delete category
                            HSCategoryLocalDao.getInstance().delete(HSDeviceInfo.CURRENT_SN, type, mode, albumId);
                            dbMTime = 1;
                            h100iLoadFrame(false, mode, albumId, dbMTime, fileTypeFilter);
                        } else {
                            headerIdList = obj.get("defaultList");
                            mFrameList = obj.get("frameList");
                            if (reqLocCalculator != null) {
                                reqLocCalculator.setmHeaderIdList(headerIdList);
                                reqLocCalculator.setmFrameList(mFrameList);
                            }
                            h100iLoadFrame(false, mode, albumId, dbMTime, fileTypeFilter);
                            KLog.e("jwfloadLocalFrameData", "结束1 ");
                            // With rows present: show them, start the local category load for row
                            // details, insert the folder row after the adapter refresh, end any
                            // pull refresh, and rebuild the fast scroller and the index bar for
                            // the current mode.
                            if (headerIdList.size() > 0) {
                                llContent.setVisibility(View.VISIBLE);
                                callBackViewChange.setFileCount(headerIdList.size());
                                mH100IBaseAdapter.refresh(headerIdList, isEdit);
                                mLoadDataTipsLayout.setVisibility(View.GONE);
                                callBackViewChange.editDisable(false);

                                //load category
                                loadCategoryLocalData();

                                if (!hideIqiyi) {
                                    addIQiYiDir(headerIdList);
                                }

                                if (isRefreshing) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    if (animaition.isRunning()) {
                                        animaition.stop();
                                    }
                                    isRefreshing = false;
                                }
                                if (fastScroller != null) {
                                    fastScroller.onAdapterDataChange(headerIdList.size(), "");
                                    fastScroller.sortModeChange(mode);
                                }
                                indexBar.sortModeChange(mode);
                                if (mode == HSModeType.TimeMode.getModeType()) {
                                    indexBar.setVisibility(View.GONE);
                                }
                                // Name offsets come from mFrameList, so the index bar gets one
                                // entry per named frame.
                                preNameOperation();
                                if (mNameHeaderList.size() > 0) {
                                    indexBar.setNavigators(new ArrayList(mNameHeaderList.keySet()));
                                }
                                // The same list objects are stored on the application singleton,
                                // which is shared outside this browser.
                                HSApplication.getInstance().setmFrameList(mFrameList);
                                HSApplication.getInstance().setAllItemForOperations(headerIdList);
                            } else {
                                loadNoData();
                            }
                        }
                    }
                });
        frameLocalData.start();
    }

    /**
     * Fills in row details from the local category table over the shared lists. Each progress
     * callback refreshes the inclusive range from start to end, so start 3 and end 7 refresh 5
     * rows. Once frameChanged is set, the task is paused. On failure, details are requested
     * through loadCurrentData from the first real row, which is 1 when the folder row is present.
     */
    private void loadCategoryLocalData() {
        HSCategoryLocalData newTask = new HSCategoryLocalData(mContext, headerIdList, mFrameList);
        HSCategoryLocalData categoryLocalData = newTask.setParams(type, mode, albumId)
                .register(new HSCategoryLocalDataListener("") {
                    @Override public void onProgress(int start, int end) {
                        if (frameChanged) {
                            newTask.pause();
                        }
                        mH100IBaseAdapter.notifyItemRangeChanged(start, end - start + 1);
                    }

                    @Override public void onFailed() {
                        int position = 0;
                        if (fileTypeFilter == HSFileManager.FileTypeFilter.H_VIDEO
                                && ToolUtils.hasIQiYiFolder(mContext.getApplicationContext())) {
                            position = 1;
                        }
                        loadCurrentData(position);
                    }

                    @Override public void onFinish() {

                    }
                });
        categoryLocalData.start();
    }
    //local task end

    private void loadCurrentData(int position) {
        if (reqLocCalculator == null) {
            reqLocCalculator = new HSReqLocCalculator(headerIdList,
                    mFrameList, mode);
        }
        HSCategoryData categoryData = new HSCategoryData(mContext.getApplicationContext(), reqLocCalculator, headerIdList, mFrameList)
                .setParams(HSDeviceInfo.CURRENT_SN, fileTypeFilter, mode, albumId).setPosition(position)
                .register(new HSCategoryDataListener("") {
                    @Override public void onProgress(int start, int end) {
                        mH100IBaseAdapter.notifyItemRangeChanged(start, end - start + 1);
                    }

                    @Override public void onFinish() {
                        KLog.e("jwfonFinish", "frameReceived headerIdList: " + headerIdList.size());

                    }

                    @Override public void onFailed() {

                    }
                });
        categoryData.start();
    }

    /**
     * Rebinds the rows with the new edit flag, turns pull-to-refresh off while editing, and turns
     * it back on afterwards.
     */
    @Override
    public void setEdit(boolean isedit) {
        isEdit = isedit;
        mH100IBaseAdapter.refresh(headerIdList, isEdit);
        if (isedit) {
            swipeRefreshLayout.setEnabled(false);
        } else {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public Boolean getEdit() {
        return isEdit;
    }

    /**
     * isCancel ends edit mode. Every eligible row gets isSelect. In edit mode the singleton's
     * selection is replaced by those rows; otherwise it is emptied. The file count leaves out the
     * folder row, so 11 rows give a count of 10.
     */
    @Override
    public void setAllSelected(boolean isCancel, boolean isSelect) {
        isEdit = !isCancel;
        if (headerIdList != null && headerIdList.size() > 0) {
            List<HSFileItemForOperation> listAllItemOperation = new ArrayList<>();
            for (int i = 0; i < headerIdList.size(); i++) {
                // Deleted rows are skipped, and so is a directory at row 0, which is the iQiYi
                // row. The selection state written is isSelect.
                if (!headerIdList.get(i).isDeleted() && !(i == 0 && headerIdList.get(0).getFileItem() != null && headerIdList.get(0).getFileItem().isDirectory())) {
                    headerIdList.get(i).setSelected(isSelect);
                    listAllItemOperation.add(headerIdList.get(i));
                }
            }
            if (isEdit) {
                HSApplication.getInstance().clearFileItem();
                HSApplication.getInstance().addFileItems(listAllItemOperation);
            } else {
                HSApplication.getInstance().clearFileItem();
            }
            mH100IBaseAdapter.notifyDataSetChanged();
        }
        if (fileTypeFilter == HSFileManager.FileTypeFilter.H_VIDEO
                && ToolUtils.hasIQiYiFolder(mContext.getApplicationContext())) {
            callBackViewChange.setFileCount((headerIdList.size()==0?0:headerIdList.size() - 1));
        } else {
            callBackViewChange.setFileCount(headerIdList.size());
        }
        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance()
                .getmDataForOperation().getFileItems().size());
    }

    /**
     * Outside edit mode, the tapped file decides the action. The folder row opens its folder,
     * audio and video start players, documents download or open from cache, qsv files go to
     * IQiYiUtil, and anything else shows a toast. In edit mode the row's selection toggles, the
     * singleton's selection follows, and edit mode ends once nothing is selected.
     */
    private void handleItemClick(View v, int position) {
        if (position < 0) return;
        HSFileItemForOperation headerIdData = headerIdList.get(position);
        HSFileItem fileItem = headerIdData.getFileItem();
        int n;

        if (!isEdit) {
            if (fileItem == null) return;
            if (fileItem.isDirectory()) {
                // Entering the folder cancels the long connection, switches to the H_IQIYI filter,
                // reads the mtime stored for its time-mode key and loads from the local database.
                // hideIqiyi keeps the folder row out of the new list.
                if (mContext.getString(R.string.iqiyi_video).equals(fileItem.getFileName())) {
                    HSLongConnectOKHttp.getInstance().cancel();
                    hideIqiyi = true;
                    fileTypeFilter = HSFileManager.FileTypeFilter.H_IQIYI;
                    dbMTime = HSFrameLocalDao.getInstance().getFrameMTime(HSDeviceInfo.CURRENT_SN,
                            HSH100Util.getType(fileTypeFilter), HSModeType.TimeMode.getModeType(), "0000");
                    h100iLoadLocal(isRefreshing, mode, albumId, dbMTime, HSFileManager.FileTypeFilter.H_IQIYI);
                    return;
                } else {
                    KLog.e("wzy6", mContext.getString(R.string.video_list_error));
                }
            }

            // The player gets a list of download URLs built from headerIdList and the index of the
            // tapped file in it. n starts at the row position and is replaced by the list index
            // whose encoded path equals the tapped file's encoded path. With several matches, the
            // last one wins.
            String extraName = fileItem.getExtraName();
            if (HSTypeResource.get().isAudioFile(extraName)) {
                if(!ToolUtils.isFastDoubleClick(clickTime)){
                    mHAudioList = getHloadedAudio();
                    HSApplication.getInstance().setFileItemList(mHAudioList);
                    n = position;
                    String currentAudioId = null;
                    try {
                        currentAudioId = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < mHAudioList.size(); i++) {
                        if (getRelativePath(mHAudioList.get(i).getFilePath()).equals(currentAudioId)) {
                            n = i;
                        }
                    }
                    // When offline or without a network, only an informational dialog is shown.
                    // The tap time is still recorded below.
                    if(!isH100Online||!isNetworkAvailable()){
                        new CustomDialog.Builder(mContext).setMessage(StringDeviceUitl.getStringByDevice(R.string.h100_offline_or_no_net,-1)).setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }else {
                        MobclickAgent.onEvent(HSApplication.mContext,"music_play");
                        Intent audioPlayerActivity = new Intent();
                        audioPlayerActivity.putExtra("count", mHAudioList.size());
                        audioPlayerActivity.putExtra("position", n);
                        audioPlayerActivity.putExtra("device", R.string.h100);
                        audioPlayerActivity.setClass(mContext, HSIJKAudioPlayerActivity.class);
                        mContext.startActivity(audioPlayerActivity);
                    }
                    clickTime = System.currentTimeMillis();
                }

            } else if (HSTypeResource.get().isVideoFile(extraName)) {
                // Uses the same matching as audio, but the fallback index drops by one when the
                // folder exists, because getHloadedVideo leaves the folder row out. The singleton
                // also receives getHloadedAllVideo.
                mHVideoList = getHloadedVideo();
                n = position;
                if (ToolUtils.hasIQiYiFolder(mContext.getApplicationContext())) {
                    n = position - 1;
                }
                HSApplication.getInstance().setFileItemList(mHVideoList);
                HSApplication.getInstance().setAllItemForOperations(getHloadedAllVideo());
                String currentVideoId = null;
                try {
                    currentVideoId = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < mHVideoList.size(); i++) {
                    if (getRelativePath(mHVideoList.get(i).getFilePath()).equals(currentVideoId)) {
                        n = i;
                    }
                }
                MobclickAgent.onEvent(HSApplication.mContext,"video_play");
                Intent videoPlayerActivity = new Intent();
                videoPlayerActivity.putExtra("count", mHVideoList.size());
                videoPlayerActivity.putExtra("position", n);
                videoPlayerActivity.putExtra("device", R.string.h100);
                videoPlayerActivity.putExtra("index", 2);
                videoPlayerActivity.setClass(mContext, HSIJKVideoPlayerActivity.class);
                KLog.e("wh", "hsh100baseBrowser=====");
                mContext.startActivity(videoPlayerActivity);
            } else if (HSTypeResource.get().isDocFile(extraName)) {
                if (TextUtils.isEmpty(saveGateway)) return;
                // The document URL uses the gateway and token read at construction, and the path
                // is URL-encoded, like the player lists.
                String downloadUrl;
                try {
                    downloadUrl = saveGateway + "/rest/1.0/file?" + "access_token=" + h100AccessToken + "&action=download&path=" + URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }
                goBack = false;
                // Text files over 50 MiB (52,428,800 bytes) are refused. Other documents are
                // downloaded when the cache manager asks for it, or opened from the cached copy
                // otherwise.
                if (extraName.equals("txt") && fileItem.getFileSize() > 50 * 1024 * 1024) {
                    Toast.makeText(mContext, mContext.getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
                } else {
                    if (HSFileCacheManager.getInstance().isNeedDownload(fileItem)) {
                        // isCancel is reset so the callbacks of this new download are not ignored.
                        isCancel = false;
                        DownloadWebDoc(downloadUrl, fileItem);
                    } else {
                        HSFileCacheManager.getInstance().openLocalFile(mContext, fileItem);
                    }
                }
            } else if (extraName.equals("qsv")) {
                IQiYiUtil.showInvokeIQiYiDialog(mContext, fileItem.getFilePath(), null);
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.select_file_can_not_open_tip), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Directory rows, the folder row included, cannot be selected.
            if (fileItem != null && fileItem.isDirectory()) return;

            headerIdData.setSelected(!headerIdData.isSelected());
            mH100IBaseAdapter.notifyDataSetChanged();
            if (headerIdData.isSelected()) {
                HSApplication.getInstance().addFileItemForOperation(headerIdData);
            } else {
                HSApplication.getInstance().removeFileItemForOperation(headerIdData);
            }

            callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            if (HSApplication.getInstance().getmDataForOperation().getFileItems().size() == 0) {
                callBackViewChange.quitEdit();
            }
        }
    }

    /**
     * Builds the audio playlist: one new item per audio row, holding a download URL from the
     * current gateway and token plus the row's name. Rows without a file item are skipped, and an
     * empty gateway gives an empty list. Each URL ends in the encoded path, which getRelativePath
     * extracts when a tap is matched.
     */
    public List<HSFileItem> getHloadedAudio() {
        List<HSFileItem> mListMusicData = new ArrayList<HSFileItem>();
        String downloadUrl;
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if ((TextUtils.isEmpty(saveGateway)) || saveGateway.length() <= 0)
            return mListMusicData;
        for (int i = 0; i < headerIdList.size(); i++) {
            HSFileItem item = headerIdList.get(i).getFileItem();
            if (item != null) {
                String extraName = item.getExtraName();
                if (HSTypeResource.get().isAudioFile(extraName)) {
                    try {
                        downloadUrl = saveGateway + "/rest/1.0/file?" + "access_token=" + ToolUtils.getH100Token()
                                + "&action=download&path="
                                + URLEncoder.encode(item.getFilePath(), "UTF-8");
                        HSFileItem fileItem = new HSFileItem();
                        fileItem.setFilePath(downloadUrl);
                        fileItem.setFileName(item.getFileName());
                        mListMusicData.add(fileItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mListMusicData;
    }

    /**
     * Collects the original row objects for video files, and also keeps any null row or row
     * without a file item unchanged. Other file types are left out.
     */
    private List<HSFileItemForOperation> getHloadedAllVideo() {
        List<HSFileItemForOperation> mHAllVideoList = new ArrayList<HSFileItemForOperation>();
        for (int i = 0; i < headerIdList.size(); i++) {
            HSFileItemForOperation item = headerIdList.get(i);
            if (item != null) {
                HSFileItem fileItem = item.getFileItem();
                if (fileItem != null) {
                    String extraName = fileItem.getExtraName();
                    if (HSTypeResource.get().isVideoFile(extraName)) {
                        mHAllVideoList.add(item);
                    }
                } else {
                    mHAllVideoList.add(item);
                }
            } else {
                mHAllVideoList.add(item);
            }
        }
        return mHAllVideoList;
    }

    /**
     * Works like getHloadedAudio, but for videos, and also copies the size, modify date and video
     * length into each new item.
     */
    private List<HSFileItem> getHloadedVideo() {
        List<HSFileItem> mListVideoData = new ArrayList<>();
        String downloadUrl;
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if ((TextUtils.isEmpty(saveGateway)) || saveGateway.length() <= 0)
            return mListVideoData;
        for (int i = 0; i < headerIdList.size(); i++) {
            HSFileItem item = headerIdList.get(i).getFileItem();
            if (item != null) {
                String extraName = item.getExtraName();
                if (HSTypeResource.get().isVideoFile(extraName)) {
                    try {
                        downloadUrl = saveGateway + "/rest/1.0/file?" + "access_token=" + ToolUtils.getH100Token()
                                + "&action=download&path="
                                + URLEncoder.encode(item.getFilePath(), "UTF-8");
                        HSFileItem fileItem = new HSFileItem();
                        fileItem.setFilePath(downloadUrl);
                        fileItem.setFileName(item.getFileName());
                        fileItem.setFileSize(item.getFileSize());
                        fileItem.setModifyDate(item.getModifyDate());
                        fileItem.setVideoLength(item.getVideoLength());
                        mListVideoData.add(fileItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mListVideoData;
    }


    /**
     * web doc download
     */
    private void DownloadWebDoc(String downloadUrl, final HSFileItem fileItem) {
        // Shows the progress dialog, then downloads into FILE_CACHE/serial/user name under the
        // file's name, deleting any old copy first. Cancel sets isCancel and cancels the HSOkHttp
        // requests for this context. Every callback checks isCancel, so late events after a cancel
        // change nothing. The user name stays empty when no device matches the serial.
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

        String SN = HSDeviceInfo.CURRENT_SN;
        HSDeviceBean schemeItem = HSDeviceManager.getInstance().getDeviceBySn(SN);
        String username = "";
        if (schemeItem != null) {
            username = schemeItem.getUserName();
        }

        String fileCacheDirectory = HSApplication.FILE_CACHE + "/" + SN + "/" + username;
        File file = new File(fileCacheDirectory, fileItem.getFileName());
        if (file.exists()) {
            file.delete();
        }
        HSOkHttp.getInstance().download(mContext, downloadUrl, fileCacheDirectory, fileItem.getFileName(), new DownloadResponseHandler() {

            @Override
            public void onFinish(File downloadFile) {
                // On success, the cache manager records the file, message 101 dismisses the
                // dialog, and the file is opened through an intent. If starting the intent throws,
                // a toast says no app can open it.
                if (!isCancel) {
                    HSFileCacheManager.getInstance()
                            .onDownloadFinish(fileItem, downloadFile);

                    android.os.Message message = new android.os.Message();
                    message.what = DOWNLOADDOC;
                    message.arg1 = 101;
                    handler.sendMessage(message);

                    try {
                        Intent intent = HSFileUtil.openFile(mContext, downloadFile.getPath(), true);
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
                    // 512 of 2048 bytes gives 25. A total of 0 gives infinity or NaN; Math.round
                    // turns those into Integer.MAX_VALUE or 0, and the clamp brings the result
                    // back into 0 to 100.
                    int progress = Math.round(currentBytes * 1.0f / totalBytes * 100);
                    progress = progress < 0 ? 0 : progress;
                    progress = progress > 100 ? 100 : progress;

                    android.os.Message message = new android.os.Message();
                    message.what = DOWNLOADDOC;
                    message.arg1 = progress;
                    handler.sendMessage(message);
                }

            }

            @Override
            public void onProgressWithSpeed(long l, long l1, long l2) {

            }

            @Override
            public void onFailure(String error_msg) {
                // After a failure, the handler switches the dialog to its error state with -1, and
                // a toast is shown as well.
                if (!isCancel) {
                    android.os.Message message = new android.os.Message();
                    message.what = DOWNLOADDOC;
                    message.arg1 = -1;
                    handler.sendMessage(message);
                    KLog.e("download", "onFailure: " + error_msg.toString());
                    Toast.makeText(mContext, mContext.getString(R.string.open_file_fail), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }


    /**
     * Turns on edit mode with the long-pressed row toggled, unless the row is the folder row. A
     * row without a file item throws inside the name check; the exception is caught and the row is
     * handled like any other. A deleted row keeps its state but still enters edit mode, and the
     * selection store follows the row's resulting state.
     */
    private void handleItemLongClick(int position) {
        if (position < 0) return;
        HSFileItemForOperation headerIdData = headerIdList.get(position);
        try {
            if (mContext.getString(R.string.iqiyi_video).equals(headerIdData.getFileItem().getFileName())) return;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (!headerIdData.isDeleted()) {
            headerIdData.setSelected(!headerIdData.isSelected());
        }
        setEdit(true);
        mH100IBaseAdapter.notifyDataSetChanged();
        if (headerIdData.isSelected()) {
            HSApplication.getInstance().addFileItemForOperation(headerIdData);
        } else {
            HSApplication.getInstance().removeFileItemForOperation(headerIdData);
        }
        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
    }

    /**
     * Finds the layout again, gives it a new header and hooks up the pull listener. The header
     * must be created after swipeRefreshLayout is set, because createHeaderView reads its context.
     * A pull sets isRefreshing and requests frames. The animation started here is stopped by
     * frameReceived, frameRefresh, frameFailed, loadLocalFrameData or loadDataFail, whichever sees
     * isRefreshing.
     */
    private void initSwipeRefreshLayout(int id) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout = (SuperSwipeRefreshLayout) mView.findViewById(id);
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                h100iLoadFrame(isRefreshing, mode, albumId, dbMTime, fileTypeFilter);
                textView.setText(mContext.getString(R.string.refreshing));
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.animation_refreshing_list);
                animaition = (AnimationDrawable) imageView
                        .getBackground();
                animaition.setOneShot(false);
                if (animaition.isRunning()) {
                    animaition.stop();
                }
                animaition.start();
            }

            @Override
            public void onPullDistance(int distance) {
                // swiperefresh当前高度回调
            }

            @Override
            public void onPullEnable(boolean enable) {
                textView.setText(enable ? mContext.getString(R.string.release_to_refresh)
                        : mContext.getString(R.string.pull_to_refresh));
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.translucent);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(enable ? R.mipmap.refresh_up
                        : R.mipmap.refresh_down);
            }
        });
    }

    /**
     * Sets the textView and imageView fields that the pull listener updates later.
     */
    private View createHeaderView() {
        View inflView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(
                R.layout.layout_swipe_refresh_header, null);
        textView = (TextView) inflView.findViewById(R.id.tv_view);
        textView.setText(mContext.getString(R.string.pull_to_refresh));
        imageView = (ImageView) inflView.findViewById(R.id.img_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.refresh_down);
        return inflView;
    }


    /**
     * Inserts the folder row at index 0 of data when the folder exists and the filter is H_VIDEO.
     * A row 0 with the same name, the path fake and the extra name iqiyifolder means the row is
     * already there, so repeated calls add it only once. The insert shifts every row by one, which
     * is why the position handlers add one in this case.
     */
    private void addIQiYiDir(List<HSFileItemForOperation> data) {
        if (!ToolUtils.hasIQiYiFolder(mContext.getApplicationContext())) return;
        synchronized (this) {
            if (data != null
                    && fileTypeFilter == HSFileManager.FileTypeFilter.H_VIDEO) {
                if (data.size() > 0) {
                    HSFileItem item = data.get(0).getFileItem();
                    if (item != null) {
                        if (item.getFileName().equals(mContext.getString(R.string.iqiyi_video)) && item.getFilePath().equals("fake") && item.getExtraName().equals("iqiyifolder"))
                            return;
                    }
                }

                HSFileItemForOperation headerItem = new HSFileItemForOperation();
                HSFileItem item = new HSFileItem();
                item.setFileName(mContext.getString(R.string.iqiyi_video));
                item.setDirectory(true);
                item.setFile_attr(1);
                item.setFilePath("fake");
                item.setExtraName("iqiyifolder");
                headerItem.setFileItem(item);
                data.add(0, headerItem);
            }
        }
    }

    /**
     * Ends any pull refresh, hides the content and the loading layout, and shows the failure tip
     * with a reload button that requests frames again.
     */
    private void loadDataFail() {
        if (isRefreshing) {
            HSLongConnectOKHttp.getInstance().cancel();
            callBackViewChange.editDisable(false);
            swipeRefreshLayout.setRefreshing(false);
            if (animaition.isRunning()) {
                animaition.stop();
            }
        }
        isRefreshing = false;
        llContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_fail);
        tvLoadTip.setText(mContext.getString(R.string.load_data_fail));
        callBackViewChange.setFileCount(0);
        tvReload.setVisibility(View.VISIBLE);
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadDataTipsLayout.setVisibility(View.GONE);
                h100iLoadFrame(isRefreshing, mode, albumId, dbMTime, fileTypeFilter);
            }
        });
    }

    /**
     * In H_VIDEO with the folder present, an empty result still shows a list holding just the
     * folder row. Otherwise the no-data tip replaces the content, the count becomes zero and the
     * activity's edit control is disabled.
     */
    private void loadNoData() {
        if (fileTypeFilter == HSFileManager.FileTypeFilter.H_VIDEO
                && ToolUtils.hasIQiYiFolder(mContext.getApplicationContext())) {
            if (!hideIqiyi) {
                addIQiYiDir(headerIdList);
            }
            mH100IBaseAdapter.refresh(headerIdList, isEdit);
            llContent.setVisibility(View.VISIBLE);
            mLoadDataTipsLayout.setVisibility(View.GONE);
        } else {
            load = false;
            llContent.setVisibility(View.GONE);
            mLoadLayout.setVisibility(View.GONE);
            mLoadDataTipsLayout.setVisibility(View.VISIBLE);
            imgLoadTip.setImageResource(R.mipmap.load_no_data);
            tvLoadTip.setText(mContext.getString(R.string.load_no_data));
            callBackViewChange.setFileCount(0);
            tvReload.setVisibility(View.GONE);
            ((HSFileActivity) mContext).edit.setEnabled(false);
        }
    }

    @Override
    public void resetDataRefresh() {
        // Reloads from the local database with the stored mode, album, mtime and filter.
        h100iLoadLocal(isRefreshing, mode, albumId, dbMTime, fileTypeFilter);
    }

    @Override
    public void sortByName() {
        // Cancels the long connection, switches the mode, reads the stored mtime for the new mode
        // and reloads locally. sortTime does the same for time mode.
        HSLongConnectOKHttp.getInstance().cancel();
        mode = HSModeType.NameMode.getModeType();
        dbMTime = HSFrameLocalDao.getInstance()
                .getFrameMTime(HSDeviceInfo.CURRENT_SN, type, mode, albumId);
        h100iLoadLocal(isRefreshing, mode, albumId, dbMTime, fileTypeFilter);
    }

    @Override
    public void sortTime() {
        HSLongConnectOKHttp.getInstance().cancel();
        mode = HSModeType.TimeMode.getModeType();
        dbMTime = HSFrameLocalDao.getInstance()
                .getFrameMTime(HSDeviceInfo.CURRENT_SN, type, mode, albumId);
        h100iLoadLocal(isRefreshing, mode, albumId, dbMTime, fileTypeFilter);
    }

    @Override
    public void goBack() {
        // Marks the back request; at root nothing else happens. Inside the folder, it clears
        // hideIqiyi, returns to H_VIDEO with the mtime stored for the time-mode key, reloads
        // locally and scrolls to the top.
        goBack = true;
        if (isRoot()) return;

        hideIqiyi = false;
        fileTypeFilter = HSFileManager.FileTypeFilter.H_VIDEO;
        dbMTime = HSFrameLocalDao.getInstance()
                .getFrameMTime(HSDeviceInfo.CURRENT_SN, HSH100Util.getType(fileTypeFilter),
                        HSModeType.TimeMode.getModeType(),
                        "0000");
        resetDataRefresh();
        recyclerView.scrollToPosition(0);//back to top
    }

    @Override
    public boolean isRoot() {
        // Only the H_IQIYI filter counts as being below root.
        return !fileTypeFilter.equals(HSFileManager.FileTypeFilter.H_IQIYI);
    }

    @Override
    public void setBackState() {
        isBacking = true;
    }

    public void LoadStart() {
        // Shows the animated loading image and disables editing while it is visible. LoadFinish
        // clears the image and hides the layout.
        load = true;
        mLoadDataTipsLayout.setVisibility(View.GONE);
        callBackViewChange.editDisable(true);
        llContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(R.mipmap.loading).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
    }

    public void LoadFinish() {
        load = false;
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(String event) {
        // EventBus string events delivered on the main thread track the online state. The offline
        // and no-network events clear it, and changesuccess sets it. An audio tap reads it.
        switch (event) {
            case "h100_offline":
            case "no_network_connect":
                isH100Online = false;
                break;
            case "changesuccess":
                isH100Online = true;
                break;
            case "changenetwork":
                break;
        }
    }


    private boolean isNetworkAvailable() {
        // Reports true only when an active network exists and is available.
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isAvailable());
    }

    private String getRelativePath(String url) {
        // Returns the part of a download URL after its path parameter, which is the URL-encoded
        // path, so it compares directly with URLEncoder output. For example,
        // ...&action=download&path=%2Fa%2Fb.mp3 gives %2Fa%2Fb.mp3.
        String[] s = url.split("&action=download&path=");
        return s[1];
    }


    @Override
    public synchronized void dataReceived(ArrayList<HSFileItem> fileItems, int totalVideos, int videosGotten, boolean dataLoaded) {
    }

    @Override
    public void frameReceived(ArrayList<HSFileItemForOperation> item, ArrayList<HSFrameListBean> frameListBeans) {
        // Adopts the file manager's lists, rereads the stored mtime, updates the calculator and
        // adds the folder row. With rows, it shows them and requests details from the first real
        // row; otherwise loadNoData runs. It then ends any pull refresh, rebuilds the scroller and
        // the index bar, and stores the lists on the singleton.
        headerIdList = item;
        mFrameList = frameListBeans;
        dbMTime = HSFrameLocalDao.getInstance()
                .getFrameMTime(HSDeviceInfo.CURRENT_SN, type, mode, albumId);

        if (reqLocCalculator!= null) {
            reqLocCalculator.setmHeaderIdList(headerIdList);
            reqLocCalculator.setmFrameList(mFrameList);
        }
        if (!hideIqiyi) {
            addIQiYiDir(headerIdList);
        }

        if (headerIdList.size() > 0) {
            llContent.setVisibility(View.VISIBLE);
            if (fileTypeFilter == HSFileManager.FileTypeFilter.H_VIDEO
                    && ToolUtils.hasIQiYiFolder(mContext.getApplicationContext())) {
                callBackViewChange.setFileCount(headerIdList.size() == 0?0:headerIdList.size() - 1);
            } else {
                callBackViewChange.setFileCount(headerIdList.size());
            }
            mH100IBaseAdapter.refresh(headerIdList, isEdit);
            mLoadDataTipsLayout.setVisibility(View.GONE);
            int position = 0;
            if (fileTypeFilter == HSFileManager.FileTypeFilter.H_VIDEO
                    && ToolUtils.hasIQiYiFolder(mContext.getApplicationContext())) {
                position = 1;
            }
            loadCurrentData(position);
            callBackViewChange.editDisable(false);

        } else {
            loadNoData();
        }
        if (isRefreshing) {
            swipeRefreshLayout.setRefreshing(false);
            if (animaition.isRunning()) {
                animaition.stop();
            }
            isRefreshing = false;
        }
        if (fastScroller != null) {
            fastScroller.onAdapterDataChange(headerIdList.size(), "");
            fastScroller.sortModeChange(mode);
        }
        indexBar.sortModeChange(mode);
        if (mode == HSModeType.TimeMode.getModeType()) {
            indexBar.setVisibility(View.GONE);
        }
        preNameOperation();
        if (mNameHeaderList.size() > 0) {
            indexBar.setNavigators(new ArrayList(mNameHeaderList.keySet()));
        }

        HSApplication.getInstance().setmFrameList(mFrameList);
        HSApplication.getInstance().setAllItemForOperations(headerIdList);
        // Pauses a local category task that is still running, at its next progress callback.
        frameChanged = true;
    }

    /**
     * Records where each named frame starts by summing the counts of all earlier frames, unnamed
     * ones included. Frames A (3 rows), unnamed (2 rows) and C (4 rows) give A at 0 and C at 5.
     */
    private void preNameOperation() {
        if (mNameHeaderList == null) {
            mNameHeaderList = new LinkedHashMap<>();
        }
        mNameHeaderList.clear();
        if (mFrameList.size() == 0) {
            return;
        }
        int sum = 0;
        for (int i = 0; i < mFrameList.size(); i++) {
            if (mFrameList.get(i).getName() != null) {
                mNameHeaderList.put(mFrameList.get(i).getName(), sum);
            }
            sum += mFrameList.get(i).getCount();
        }
    }

    @Override
    public void frameFailed() {
        // During a pull refresh, stops the header and warns when the stored online flag is false.
        // Otherwise the failure tip appears only when no rows are loaded, so cached rows stay
        // visible.
        if (isRefreshing) {
            HSLongConnectOKHttp.getInstance().cancel();
            callBackViewChange.editDisable(false);
            swipeRefreshLayout.setRefreshing(false);
            if (animaition.isRunning()) {
                animaition.stop();
            }
            if(!(Boolean)SharedPreferencesUtil.getH100Param(mContext,"isOnline",false)){
                ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.h100_offline_or_no_net, -1));
            }
        } else {
            if (headerIdList.size() <= 0) {
                loadDataFail();
            }
        }
    }

    @Override
    public void frameRefresh(boolean isNeedRefresh) {
        // Ends any pull refresh and stores whether the frames changed, which pauses the local
        // category task while it is true.
        if (isRefreshing) {
            swipeRefreshLayout.setRefreshing(false);
            if (animaition.isRunning()) {
                animaition.stop();
            }
            isRefreshing = false;
        }
        frameChanged = isNeedRefresh;
    }

    @Override
    public void queryMatched() {
    }

    @Override
    public void queryFailed(boolean isTimeOut) {
    }

    @Override
    public void dataReceiveFailed(int totalVideos, int tries) {
    }

    @Override
    public void sendOperateData(List<HSFileItemForOperation> items, String newName, HSFileManager.FileOperationType fileOperationType) {
        // A rename rewrites the first row whose path matches, keeping its folder and extension.
        // For example, /a/b/old.mp3 renamed to new becomes /a/b/new.mp3.
        if (fileOperationType == HSFileManager.FileOperationType.RENAME) {
            if(items != null && items.size() > 0){
                HSFileItemForOperation currentItem = items.get(0);
                if (headerIdList != null && headerIdList.size() > 0) {
                    for(int i = 0; i < headerIdList.size(); i++) {
                        HSFileItem mData = headerIdList.get(i).getFileItem();
                        HSFileItem currentFileItem = currentItem.getFileItem();
                        if (currentFileItem != null) {
                            if(mData != null && currentFileItem.getFilePath().equals(mData.getFilePath())){
                                mData.setFilePath(currentItem.getFileItem().getFilePath().substring(0, currentItem.getFileItem().getFilePath().lastIndexOf("/") + 1)
                                        + newName + "." + currentItem.getFileItem().getExtraName());
                                mData.setFileName(newName + "." + currentItem.getFileItem().getExtraName());
                                break;
                            }
                        }
                    }
                }
            }

        } else if (fileOperationType == HSFileManager.FileOperationType.DEL) {
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    HSFileItemForOperation headerIdData = items.get(i);
                    if (headerIdList != null && headerIdList.size() > 0 && headerIdData != null) {
                        for (int j = 0; j < headerIdList.size(); j++) {
                            HSFileItemForOperation headerIdDataTag = headerIdList.get(j);
                            // In time mode rows match on date and index, otherwise on name and
                            // index. Each deleted item removes at most the first matching row.
                            if (mode == HSModeType.TimeMode.getModeType()) {
                                if (headerIdData.getDate() == headerIdDataTag.getDate() && headerIdData.getIndex() == headerIdDataTag.getIndex()) {
                                    headerIdList.remove(j);
                                    break;
                                }
                            } else {
                                if (headerIdData.getName() != null && headerIdData.getName().equals(headerIdDataTag.getName()) && headerIdData.getIndex() == headerIdDataTag.getIndex()) {
                                    headerIdList.remove(j);
                                    break;
                                }
                            }

                        }
                    }
                }
            }
            // When the last row is gone, the empty state is shown.
            if (headerIdList.size() == 0) {
                loadNoData();
            }
        }
    }

    @Override
    public void onPosition(int position) {
        // Applies the same folder-row shift and bounds check as the index bar before requesting
        // details.
        if (fileTypeFilter == HSFileManager.FileTypeFilter.H_VIDEO
                && ToolUtils.hasIQiYiFolder(mContext.getApplicationContext())) {
            position = position + 1;
        }
        if (mFrameList == null || mFrameList.size() <= 0 || headerIdList == null || headerIdList.size() <= 0 ||
                position >= headerIdList.size() || position < 0) {
            return;
        }
        loadCurrentData(position);
    }

    @Override
    public void onResume() {
        // Each resume requests frames as a pull refresh would, with isRefreshing set before the
        // call.
        super.onResume();
        isRefreshing = true;
        h100iLoadFrame(isRefreshing, mode, albumId, dbMTime, fileTypeFilter);
    }

    /**
     * Empty; rows load through frames and the category tasks instead.
     */
    @Override
    protected void h100iLoadData(int mode, HSFileManager.FileTypeFilter filter, String albumId,
                                 HSFileItemForOperation startItem, HSFileItemForOperation endItem) {
    }

    /**
     * Empty; only the list adapter is used.
     */
    @Override
    protected void refreshGridAdapter() {
    }
}
