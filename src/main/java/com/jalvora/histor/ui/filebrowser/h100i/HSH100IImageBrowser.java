/*
 * Displays pictures from the H100 device, or from one album, as a four-column grid with full-width
 * header rows, and lets the user open, select or, in album-icon mode, download and crop an image.
 * Frame data is the flat item list headerIdList plus its frame list mFrameList. It comes from the
 * local cache through loadLocalFrameData, or from the server through h100iLoadFrame, with the
 * result arriving in frameReceived. Category data is then filled in frame by frame by
 * loadCurrentData. The adapter, HSReqLocCalculator and HSApplication share both lists. onResume
 * starts the first load only once, and onDestroy stops the loaders.
 */
package com.jalvora.histor.ui.filebrowser.h100i;

import android.annotation.SuppressLint;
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
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocal;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalDao;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalData;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalDataListener;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocal;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalDao;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalData;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryData;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSReqLocCalculator;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.ui.activities.HSAddImageActivity;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSImageAlbumActivity;
import com.jalvora.histor.ui.activities.HSImageCategoryActivity;
import com.jalvora.histor.ui.activities.HSNewImageDetailActivity;
import com.jalvora.histor.ui.adapters.h100.HSH100ImageAdapter;
import com.jalvora.histor.ui.filebrowser.DragSelectTouchListener;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.view.HSSharePicDialog;
import com.jalvora.histor.ui.view.SuperSwipeRefreshLayout;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.jalvora.histor.ui.viewholder.ShareImageHolder;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.PhotoUtils;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives frame load results from HSFileManager through the OnFrameReceive callbacks, and
 * fast-scroller positions through onPosition.
 */
public class HSH100IImageBrowser extends HSFileBrowser implements HSFileManager.OnFrameReceive,
        VerticalRecyclerViewFastScroller.OnPositionListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * When true, a tap toggles selection instead of opening the detail screen, and a horizontal
     * finger movement moves the drag-select anchor.
     */
    protected boolean isEdit = false;

    /**
     * Assigned only when the context is one of the listed activity types; for any other context it
     * stays null. The second constructor accepts only HSImageCategoryActivity.
     */
    private Activity mContext;

    private Boolean goBack = false;//是否正在返回
    private Boolean isBacking = false;//是否在返回过程中

    private HSH100ImageAdapter mH100ImageAdapter;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Loading overlay shown by LoadStart and hidden by LoadFinish, loadDataFail and loadNoData.
     */
    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;
    /**
     * One tip area serves both the no-data state and the load-failure state; the icon and text are
     * swapped, and the reload button is shown only for failures.
     */
    private RelativeLayout mLoadDataTipsLayout;
    private ImageView imgLoadTip;
    private TextView tvLoadTip;
    private TextView tvReload;

    /**
     * Flat list of picture items without header rows. An item's adapter position is its index here
     * plus its headerId, and onPosition and the scroll listener subtract the headerId to go back.
     */
    private List<HSFileItemForOperation> headerIdList;
    /**
     * Every category loader started by loadCurrentData is kept here so that onDestroy can stop
     * each one.
     */
    private List<HSCategoryData> categoryDataList;
    /**
     * Created lazily by the first loadCurrentData call. It is given the new lists whenever
     * frameReceived or the local cache load replaces them.
     */
    private HSReqLocCalculator reqLocCalculator;

    /**
     * Ensures the initial data load in onResume runs only on the first resume of this browser.
     */
    private boolean onResume = false;

    /**
     * Forced to "0000" for the H_PICTURE filter; otherwise taken from the constructor argument and
     * later overwritten by each load call.
     */
    private String albumID = null;
    private String h100AccessToken;
    private String saveGateway;
    private List<String> mHimageList;

    /**
     * Set in initView. onResume uses it to choose between the cached and server paths, and to
     * decide whether to poll thumbnail conversion progress.
     */
    private HSFileManager.FileTypeFilter fileTypeFilter;

    /******刷新相关*****/
    SuperSwipeRefreshLayout swipeRefreshLayout;
    private TextView textView;
    private ImageView imageView;
    private AnimationDrawable animaition;

    /**
     * Stays -1 until a load method sets it from HSH100Util.getType. The frame and category cache
     * keys use it together with mode and albumID.
     */
    private int type = -1;
    /**
     * The most recent load parameters are kept here because the asynchronous callbacks and the
     * pull-to-refresh and retry handlers reuse them.
     */
    private int mode;
    private long dbMTime;
    private ArrayList<HSFrameListBean> mFrameList;
    /**
     * onResume reads from the local cache only when this is zero or more. Otherwise it asks the
     * server for frames directly.
     */
    long frameMTime = -1;
    private boolean needRestart;
    private boolean isRefreshing = false;
    private DragSelectTouchListener touchListener;
    private boolean isSelect = false;
    /**
     * Container of the grid. It is hidden whenever the loading overlay or a tip covers the list.
     */
    private View rvContent;

    /**
     * Touch-down point and the current gesture classification, used by the item touch listener
     * while editing.
     */
    private float downX = 0;
    private float downY = 0;
    private boolean bScroll = true;
    /**
     * Set true once a cache or server frame load has finished, either way.
     */
    public Boolean loadedData = false; // 判断是否读过数据
    /**
     * Updated by onMainThread from EventBus messages. frameFailed reads the stored preference
     * instead.
     */
    private boolean isH100Online = false;
    private boolean isSelectAlbumIcon;

    // 防止快速点击Item多次出现图片
    private long clickTime = 0;
    /**
     * True while the user drags the list, and cleared when scrolling goes idle.
     */
    private boolean isSliding = false;
    /**
     * Lets only the first in-range progress callback of a local category load refresh the adapter.
     * loadLocalFrameData resets it before each such load.
     */
    private boolean categoryLocalRefresh = false;
    private boolean isFromEdit = false;
    private boolean isCustomAlbum = false;
    /**
     * Set when server frame data arrives. A running local category load pauses itself when it sees
     * this set.
     */
    private boolean frameChanged = false;

    /**
     * Constructor for the regular browsing screens. It creates the views, registers for frame
     * callbacks and creates the progress handler, but starts no load; onResume does that.
     */
    public HSH100IImageBrowser(Context context, HSFileManager.FileTypeFilter fileTypeFilter, String albumID, boolean isFromEdit) {
        super(context);

        if (context instanceof HSImageCategoryActivity) {
            this.mContext = (HSImageCategoryActivity) context;
        } else if (context instanceof HSFileActivity) {
            this.mContext = (HSFileActivity) context;
        } else if (context instanceof HSImageAlbumActivity) {
            this.mContext = (HSImageAlbumActivity) context;
        } else if (context instanceof HSAddImageActivity) {
            this.mContext = (HSAddImageActivity) context;
        }

        // For the whole-picture filter the given albumID is ignored. The cached frame time for
        // time mode is read so that onResume can take the cached path when one exists.
        if (fileTypeFilter == HSFileManager.FileTypeFilter.H_PICTURE) {
            this.albumID = "0000";
            frameMTime = HSFrameLocalDao.getInstance().getFrameMTime(HSDeviceInfo
                    .CURRENT_SN, HSH100Util.getType(fileTypeFilter),
                    HSModeType.TimeMode.getModeType(), "0000");
        } else {
            this.albumID = albumID;
        }

        this.isFromEdit = isFromEdit;

        // 默认
        mViewMode = HSFileManager.ViewMode.GRIDVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN;
        headerIdList = new ArrayList<>();
        mFrameList = new ArrayList<>();

        // The token and gateway are read once here. The click handler later builds download URLs
        // from them.
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        isH100Online = (boolean) SharedPreferencesUtil.getH100Param(mContext, "isOnline",
                false);
        isBacking = false;
        // Order matters: initView needs the lists created above, and it must run before
        // mFileManager is given this as its frame listener.
        needRestart = true;
        initView(fileTypeFilter);
        mFileManager.setmOnFrameReceive(this);
        handler = new PicHandler(this);
        categoryDataList = new ArrayList<>();
    }


    /**
     * Constructor for picking an album icon. isSelectAlbumIcon is set before initView, which is
     * what makes initView choose the icon-picker adapter. frameMTime is never read here, so it
     * stays -1 and onResume goes straight to the server.
     */
    public HSH100IImageBrowser(Context context, HSFileManager.FileTypeFilter fileTypeFilter, boolean isSelectAlbumIcon) {
        super(context);

        if (context instanceof HSImageCategoryActivity) {
            this.mContext = (HSImageCategoryActivity) context;
        }

        this.isSelectAlbumIcon = isSelectAlbumIcon;
        // 默认
        mViewMode = HSFileManager.ViewMode.GRIDVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN;
        headerIdList = new ArrayList<>();
        mFrameList = new ArrayList<>();
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        isH100Online = (boolean) SharedPreferencesUtil.getH100Param(mContext, "isOnline", false);
        isBacking = false;
        needRestart = true;
        initView(fileTypeFilter);
        mFileManager.setmOnFrameReceive(this);
        handler = new PicHandler(this);
        categoryDataList = new ArrayList<>();
    }

    /**
     * Views of the thumbnail-conversion progress bar that PicHandler drives.
     */
    protected TextView tvGetPicPro;
    protected ImageView ivGetPicPro;
    protected LinearLayout llGetPicPro;
    private PicHandler handler;
    /**
     * Highest conversion percentage seen so far. PicHandler only ever raises it, so the displayed
     * value never goes backwards.
     */
    private int picProgress = -1;
    /**
     * Static, so every instance shares it. showSharePicDialog replaces the dialog each time it is
     * called, and mHandler reads whatever dialog was created last.
     */
    private static AnimationDrawable animaition1;
    private static HSSharePicDialog sharePicDialog;

    //region 初始化：根据H100文件设备显示相应布局
    protected void initView(HSFileManager.FileTypeFilter fileTypeFilter) {
        // Inflates the layout and builds the grid and adapter. It wires the fast scroller,
        // pull-to-refresh, tap, long-press, scroll, touch and drag-select handlers, and hides the
        // loading and tip overlays until a load changes them.
        this.fileTypeFilter = fileTypeFilter;

        mView = mInflater.inflate(R.layout.h100i_image_browser, null);
        rvContent = mView.findViewById(R.id.rv_content);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mH100ImageAdapter = new HSH100ImageAdapter(mContext, headerIdList, isFromEdit);

        // isSelectAlbumIcon is already true at this point only when the second constructor ran.
        // The first constructor never sets it, so it takes the else branch.
        if (isSelectAlbumIcon) {
            mH100ImageAdapter = new HSH100ImageAdapter(mContext, headerIdList, true, isFromEdit);
        } else {
            mH100ImageAdapter = new HSH100ImageAdapter(mContext, headerIdList, isFromEdit);
        }
        // Four columns. The lookup below gives adapter view type 1 (header rows) all four spans
        // and every picture one cell.
        gridLayoutManager = new GridLayoutManager(mContext.getApplicationContext(), 4);

        // With a header on row 0, three pictures following it lay out as one full-width header row
        // and then three cells of the next row.
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 标题行占满整行
                return mH100ImageAdapter.getItemViewType(position) == 1 ? 4 : 1;
            }
        };
        // Span indexes are cached because span sizes depend only on view type, which keeps the
        // per-position lookups on long lists cheap.
        spanSizeLookup.setSpanIndexCacheEnabled(true);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 防闪烁
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The album id is given to the adapter before it is attached. A later change of albumID
        // through a load call does not reach the adapter.
        mH100ImageAdapter.setAlbumId(albumID);
        recyclerView.setAdapter(mH100ImageAdapter);

        // 快速滚动
        VerticalRecyclerViewFastScroller fastScroller = (VerticalRecyclerViewFastScroller)
                mView.findViewById(R.id.fast_scroller);
        // Connect the recycler to the scroller (to let the scroller scroll the list)
        fastScroller.setRecyclerView(recyclerView);

        // Fast-scroller drags report adapter positions to onPosition, which starts category
        // loading for frames the scroll has not yet requested.
        fastScroller.setPositionListener(this);
        // Connect the scroller to the recycler (to let the recycler scroll the scroller's handle)
        recyclerView.setOnScrollListener(fastScroller.getOnScrollListener());

        // Connect the section indicator to the scroller
        fastScroller.setSectionIndicator((SectionTitleIndicator) mView.findViewById(R.id.fast_scroller_section_title_indicator));
        // The swipe layout and its header views must exist before anything calls setEdit or a
        // refresh callback, since both touch swipeRefreshLayout, textView and imageView.
        initSwipeRefreshLayout(R.id.swipe_refresh);

        llGetPicPro = (LinearLayout) mView.findViewById(R.id.ll_get_pic_pro);
        ivGetPicPro = (ImageView) mView.findViewById(R.id.iv_get_pic_pro);
        tvGetPicPro = (TextView) mView.findViewById(R.id.tv_get_pic_pro);
        mH100ImageAdapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The adapter position counts header rows too, so it is not an index into
                // headerIdList.
                final int position = recyclerView.getChildAdapterPosition(view);
                final List<HSFileItemForOperation> itemList = mH100ImageAdapter.getItemList();
                KLog.e("jwfimage", "position:  " + position + "   item: " + itemList.size());
                if (!isEdit) {
                    List<Integer> headerPositionList = mH100ImageAdapter.getHeaderPositionList();
                    // Tapping a header row does nothing in either mode.
                    if (headerPositionList.contains(position)) {
                        return;
                    }
                    // The full list and frame list are stored on the application object before
                    // launch. The icon-picker branch below also reads the clicked item back from
                    // there.
                    HSApplication.getInstance().setItemForOperations(headerIdList);
                    HSApplication.getInstance().setmFrameList(mFrameList);
                    if (itemList.size() <= 0 || position < 0) {
                        return;
                    }
                    // indexOf maps the clicked row back to its headerIdList index, which is the
                    // "position" passed to the detail screen. For example, the first picture under
                    // the first header has adapter position 1 but index 0.
                    int index = headerIdList.indexOf(itemList.get(position));
                    KLog.e("jwfimage", "index:  " + index + "   itemForOperation: " + headerIdList.get
                            (index).toString());
                    HSApplication.imageContext = mContext;
                    Intent intent = new Intent(mContext, HSNewImageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", index);
                    bundle.putBoolean("flag", true);
                    bundle.putBoolean("cloud", true);
                    bundle.putBoolean("isCustomAlbum", isCustomAlbum);
                    bundle.putString("album_id", albumID);
                    bundle.putInt("device", R.string.h100);
                    intent.putExtras(bundle);
                    // Taps that come too soon after the last accepted tap are ignored. clickTime
                    // is updated only after an accepted tap reaches the end of this block.
                    if (!ToolUtils.isFastDoubleClick(clickTime)) {
                        ImageView picView = (ImageView) view.findViewById(R.id.iv_image);
                        Drawable drawable = picView.getDrawable();
                        // The clicked thumbnail is handed to ShareImageHolder, and picView is also
                        // the shared element named "shared_image" in the transition below.
                        ShareImageHolder.getSharedImageHolder().setSharedDrawable(drawable);

                        // Without a save gateway nothing opens in either mode.
                        if (saveGateway == null || saveGateway.length() <= 0) {
                            return;
                        }

                        String imgPath = null;
                        String imgName = null;
                        // In icon-picker mode a download URL is built instead of opening the
                        // detail screen. URLEncoder turns a path such as "/a b.jpg" into
                        // "%2Fa+b.jpg" before it is appended after "&path=".
                        if (isSelectAlbumIcon) {
                            HSFileItem fileItem = HSApplication.getInstance().getItemForOperations().get
                                    (index).getFileItem();
                            if (fileItem == null) {
                                return;
                            }
                            imgPath = fileItem.getFilePath();
                            if (ToolUtils.isEmpty(imgPath)) {
                                return;
                            }

                            String encodedImgPath = null;
                            try {
                                encodedImgPath = URLEncoder.encode(imgPath, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            imgPath = saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action" +
                                    "=download&path=" + encodedImgPath;
                            imgName = fileItem.getFileName();
                        }

                        // On Letv-branded devices the detail screen starts without the
                        // shared-element transition. Both branches use request code 1212, and the
                        // icon-picker handling is the same in both.
                        if (Build.BRAND.equals("Letv")) {
                            if (isSelectAlbumIcon) {
                                showSharePicDialog(imgPath, imgName);
                                downloadPic(imgPath, imgName);
                            } else {
                                mContext.startActivityForResult(intent, 1212);
                            }
                        } else {
                            if (isSelectAlbumIcon) {
                                showSharePicDialog(imgPath, imgName);
                                downloadPic(imgPath, imgName);
                            } else {
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation
                                        (mContext, picView, "shared_image");
                                ActivityCompat.startActivityForResult(mContext, intent, 1212, options
                                        .toBundle());
                            }
                        }
                        clickTime = System.currentTimeMillis();
                    }
                } else {
                    // In edit mode, header rows, items the adapter reports through isContinue, and
                    // deleted items are not toggled. Any other tap flips the item's selection and
                    // mirrors it into HSApplication.
                    List<Integer> headerPositionList = mH100ImageAdapter.getHeaderPositionList();
                    if (headerPositionList.contains(position)) {
                        return;
                    }
                    HSFileItemForOperation item = mH100ImageAdapter.getItemList().get(position);
                    if (mH100ImageAdapter.isContinue(item.getFileItem())) {
                        return;
                    }
                    // After each toggle only the changed row is redrawn. The selection count sent
                    // back is the size of the application-wide selection, not a local count.
                    if (!item.isDeleted()) {
                        item.setSelected(!item.isSelected());
                        mH100ImageAdapter.notifySingleItemChanged(position);
                        if (item.isSelected()) {
                            HSApplication.getInstance().addFileItemForOperation(item);
                        } else {
                            HSApplication.getInstance().removeFileItemForOperation(item);
                        }
                        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance
                                ().getmDataForOperation().getFileItems().size());
                    }
                }
            }
        });

        mH100ImageAdapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press switches to edit mode and anchors drag selection at the pressed
                // row, so a following drag extends the selection from it. It then toggles that
                // item like a tap in edit mode.
                final int position = recyclerView.getChildAdapterPosition(view);
                // setEdit refreshes the whole adapter and disables pull-to-refresh before the
                // pressed item is toggled.
                setEdit(true);
                touchListener.setStartSelectPosition(position);
                HSFileItemForOperation item = mH100ImageAdapter.getItemList().get(position);
                if (!item.isDeleted()) {
                    item.setSelected(!item.isSelected());
                    mH100ImageAdapter.notifySingleItemChanged(position);
                    if (item.isSelected()) {
                        HSApplication.getInstance().addFileItemForOperation(item);
                    } else {
                        HSApplication.getInstance().removeFileItemForOperation(item);
                    }
                    callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation()
                            .getFileItems().size());
                }
                return true;
            }
        });

        // Image requests are paused while the finger drags the list and resumed once it settles or
        // stops. When scrolling stops, category data is requested for every frame that is now
        // visible.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @SuppressLint("NewApi")
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Activity.isDestroyed needs API 17, which is why the lint warning is
                        // suppressed. Glide is only resumed for a live activity on the main
                        // thread.
                        if (Util.isOnMainThread() && !mContext.isFinishing() && !mContext.isDestroyed()) {
                            Glide.with(mContext).resumeRequests();
                        }
                        isSliding = false;
                        // GridLayoutManager is a LinearLayoutManager, so this branch runs for the
                        // grid set up in initView.
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            //获取第一个和最后一个可见view的位置
                            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            List<HSFileItemForOperation> itemlist = mH100ImageAdapter.getItemlist();
                            if (itemlist == null || itemlist.size() <= 0) {
                                return;
                            }
                            // When the first visible row reports headerId 0, the next row's value
                            // is used instead; for the last visible row the previous one is used.
                            // If that neighbour is out of range, the error is printed and 0 is
                            // kept.
                            int firstHeaderd = itemlist.get(firstVisibleItem).getHeaderId();
                            int lastHeaderId = itemlist.get(lastVisibleItem).getHeaderId();
                            if (firstHeaderd == 0) {
                                try {
                                    firstHeaderd = itemlist.get(firstVisibleItem + 1).getHeaderId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (lastHeaderId == 0) {
                                try {
                                    lastHeaderId = itemlist.get(lastVisibleItem - 1).getHeaderId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (headerIdList != null) {
                                // Both visible rows must map into headerIdList, otherwise nothing
                                // is loaded. For example, first visible position 12 with headerId
                                // 3 maps to index 9.
                                if ((lastVisibleItem - lastHeaderId) < headerIdList.size() && (lastVisibleItem - lastHeaderId) >= 0
                                        && (firstVisibleItem - firstHeaderd) < headerIdList.size() && (firstVisibleItem - firstHeaderd) >= 0) {
                                    HSFileItemForOperation first = headerIdList.get(firstVisibleItem - firstHeaderd);
                                    HSFileItemForOperation last = headerIdList.get(lastVisibleItem - lastHeaderId);
                                    // Each item records which frame of mFrameList it belongs to.
                                    // That frame's start index is what loadCurrentData receives.
                                    int firstFrameIndex = first.getFrameListIndex();
                                    int lastFrameIndex = last.getFrameListIndex();
                                    // When the visible rows span several frames, loading starts
                                    // for each frame from the first through the last. For
                                    // example, frames 2 and 5 visible request the starts of
                                    // frames 2, 3, 4 and 5.
                                    if (mFrameList.size() > 0 && lastFrameIndex < mFrameList.size()) {
                                        if (firstFrameIndex == lastFrameIndex) {
                                            HSFrameListBean frame = mFrameList.get(firstFrameIndex);
                                            int startIndex = frame.getStartIndex();
                                            loadCurrentData(startIndex);
                                        } else {
                                            for (int i = firstFrameIndex; i <= lastFrameIndex; i++) {
                                                HSFrameListBean frame = mFrameList.get(i);
                                                int startIndex = frame.getStartIndex();
                                                loadCurrentData(startIndex);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isSliding = true;
                        if (Util.isOnMainThread() && !mContext.isFinishing()) {
                            Glide.with(mContext).pauseRequests();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (Util.isOnMainThread() && !mContext.isFinishing()) {
                            Glide.with(mContext).resumeRequests();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        mH100ImageAdapter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // getChildAdapterPosition gives the row under the finger. While editing, the DOWN
                // event records the start point and MOVE events classify the gesture.
                final int action = MotionEventCompat.getActionMasked(motionEvent);
                final int position = recyclerView.getChildAdapterPosition(view);
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        if (isEdit) {
                            // A move counts as vertical scrolling only if it went down or up at
                            // least 0.5 px while moving 10 px or less sideways. Otherwise it is
                            // treated as a sideways drag and the drag-select anchor is moved.
                            boolean isRight = (motionEvent.getX() - downX) > 0;
                            float x = Math.abs(motionEvent.getX() - downX);
                            float y = Math.abs(motionEvent.getY() - downY);
                            if (y != 0 || x != 0) {
                                // For example, a move of 4 px sideways and 20 px down is a scroll,
                                // while 15 px sideways is a selection drag whatever the vertical
                                // distance.
                                if (y >= 0.5 && x <= 10) {
                                    bScroll = true;
                                } else {
                                    bScroll = false;
                                }
                                if (!bScroll) {
                                    // The anchor is put on the neighbouring cell opposite the drag
                                    // direction. A rightward drag from position 7 anchors at 6, so
                                    // the range then includes the cell under the finger.
                                    touchListener.setStartSelectPosition(isRight ? (position - 1) : (position + 1));
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        if (isEdit) {
                            downX = motionEvent.getX();
                            downY = motionEvent.getY();
                            bScroll = true;
                        }
                        break;
                    default:
                }
                // Returning false lets taps and long presses still reach the click listeners.
                return false;
            }
        });

        // Drag select needs recyclerView and the adapter, so it is set up after both exist.
        initDragSelect();

        mLoadLayout = (RelativeLayout) mView.findViewById(R.id.load_layout);
        mLoadTv = (TextView) mView.findViewById(R.id.load_tv);
        mLoadImg = (ImageView) mView.findViewById(R.id.load_img);
        // Both overlays start hidden. The load paths show the loading view, the no-data tip or the
        // failure tip as needed.
        mLoadLayout.setVisibility(View.GONE);

        mLoadDataTipsLayout = (RelativeLayout) mView.findViewById(R.id.load_data_tips_layout);
        imgLoadTip = (ImageView) mView.findViewById(R.id.img_load_tip);
        tvLoadTip = (TextView) mView.findViewById(R.id.tv_load_tip);
        tvReload = (TextView) mView.findViewById(R.id.tv_reload);

        mLoadDataTipsLayout.setVisibility(View.GONE);

    }
    //endregion

    @Override
    public void onResume() {
        // Clears the shared selection on every resume. Only the first resume starts a load, and
        // the thumbnail-conversion poll runs on each resume except for albums and the edit entry.
        HSApplication.getInstance().clearFileItem();
        if (onResume == false) {
            // Only the whole-picture filter can take the cached path. It needs a cached frame time
            // of zero or more, which the first constructor reads. Every other filter asks the
            // server, passing frameMTime as it stands.
            if (fileTypeFilter == HSFileManager.FileTypeFilter.H_PICTURE) {
                if (frameMTime >= 0) {
                    h100iLoadLocal(false, HSModeType.TimeMode.getModeType(), albumID, frameMTime,
                            fileTypeFilter);
                } else {
                    h100iLoadFrame(false, HSModeType.TimeMode.getModeType(), albumID, frameMTime,
                            fileTypeFilter);
                }
            } else {
                h100iLoadFrame(false, HSModeType.TimeMode.getModeType(), albumID, frameMTime,
                        fileTypeFilter);
            }

            onResume = true;
        }

        callBackViewChange.shouldHideView(false);

        // Albums and the edit entry return here without polling thumbnail conversion progress.
        if (HSFileManager.FileTypeFilter.H_ALBUM.equals(fileTypeFilter) || isFromEdit) {
            return;
        }
        // Conversion progress messages are delivered to PicHandler, which shows and hides the
        // progress bar.
        HSH100Util.getH100PicPro(mContext, handler);

    }

    /**
     * Drops pending PicHandler messages and cancels the local frame and category tasks. It then
     * stops every category loader that loadCurrentData started.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        HSFrameLocal.getInstance().removeTask();
        HSCategoryLocal.getInstance().removeTask();
        if (categoryDataList != null && categoryDataList.size() > 0) {
            for (int i = 0; i < categoryDataList.size(); i++) {
                categoryDataList.get(i).stop();
            }
        }
    }

    public void setIsCustomAlbum(boolean isCustomAlbum) {
        this.isCustomAlbum = isCustomAlbum;
    }


    /**
     * DragSelectTouchListener reports ranges of adapter positions. The adapter applies the
     * selection to the range, and the new application-wide count is sent back to the host.
     */
    private void initDragSelect() {
        //Add touch listener custom listener to the recyclerview
        touchListener = new DragSelectTouchListener();
        recyclerView.addOnItemTouchListener(touchListener);

        touchListener.setSelectListener(new DragSelectTouchListener.onSelectListener() {
            @Override
            public void onSelectChange(int start, int end, boolean isSelected) {
                mH100ImageAdapter.selectRangeChange(start, end, isSelected);
                callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation()
                        .getFileItems().size());
            }
        });
    }

    /**
     * Stores the load parameters in the fields that the asynchronous cache callbacks read, then
     * starts reading cached frames. The cache callbacks always go on to ask the server as well.
     */
    @Override
    protected void h100iLoadLocal(boolean refresh, int mode, String albumId, long mtime, HSFileManager.FileTypeFilter
            fileTypeFilter) {
        this.mode = mode;
        this.dbMTime = mtime;
        this.albumID = albumId;
        this.type = HSH100Util.getType(fileTypeFilter);
        KLog.e("jwfh100iLoadLocal", "开始");
        loadLocalFrameData();
    }

    @Override
    protected void refreshGridAdapter() {
    }

    @Override
    protected void refreshListAdapter() {

    }

    /**
     * The superclass call starts the request. The fields are updated so that frameReceived reads
     * the frame time for the same type, mode and album, and so that later refreshes repeat these
     * parameters.
     */
    @Override
    protected void h100iLoadFrame(boolean refresh, int mode, String albumID, long mtime, HSFileManager.FileTypeFilter
            fileTypeFilter) {
        super.h100iLoadFrame(refresh, mode, albumID, mtime, fileTypeFilter);
        this.mode = mode;
        this.dbMTime = mtime;
        this.albumID = albumID;
        this.type = HSH100Util.getType(fileTypeFilter);
    }

    @Override
    protected void h100iLoadData(int mode, HSFileManager.FileTypeFilter
            fileTypeFilter, String albumId, HSFileItemForOperation startItem, HSFileItemForOperation endItem) {
    }

    /**
     * 设置是否是编辑状态
     */
    @Override
    public void setEdit(boolean isEdit) {
        // Switches the adapter's edit state and redraws the whole list. Pull-to-refresh is turned
        // off while editing so vertical swipes do not start a reload during selection.
        this.isEdit = isEdit;
        mH100ImageAdapter.setEdit(isEdit);
        mH100ImageAdapter.refresh(headerIdList);
        if (isEdit) {
            swipeRefreshLayout.setEnabled(false);
        } else {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public Boolean getEdit() {
        return isEdit;
    }

    @Override
    public void setAllSelected(boolean isCancel, boolean isSelect) {
        // isEdit is the inverse of isCancel. Deleted items are never touched or added to the
        // selection.
        this.isEdit = !isCancel;
        // items collects every entry that is not deleted, whatever isSelect is. When isEdit is
        // true it replaces the application-wide selection; when false the selection is simply
        // cleared.
        if (headerIdList != null) {
            List<HSFileItemForOperation> items = new ArrayList<>();
            for (int i = 0; i < headerIdList.size(); i++) {
                if (!headerIdList.get(i).isDeleted()) {
                    headerIdList.get(i).setSelected(isSelect);
                    items.add(headerIdList.get(i));
                }
            }
            if (isEdit) {
                HSApplication.getInstance().clearFileItem();
                HSApplication.getInstance().addFileItems(items);
            } else {
                HSApplication.getInstance().clearFileItem();
            }

            mH100ImageAdapter.notifyDataSetChanged();
        }
        // The count is reported even when headerIdList is null, using the application-wide
        // selection.
        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation()
                .getFileItems().size());
    }

    @Override
    public boolean isRoot() {
        return true;
    }

    public void refresh() {
        // An empty list shows the no-data tip instead of redrawing the adapter.
        if (headerIdList.size() == 0) {
            loadNoData();
            return;
        }
        mH100ImageAdapter.refresh(headerIdList);
    }

    public void refreshFrame() {
        rvContent.setVisibility(View.VISIBLE);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        // Reloads from the server with the refresh flag set. It uses the cached frame time for the
        // current type, mode and album, read just now from the database.
        frameMTime = HSFrameLocalDao.getInstance().getFrameMTime(HSDeviceInfo
                .CURRENT_SN, HSH100Util.getType(fileTypeFilter), mode, albumID);
        h100iLoadFrame(true, mode, albumID, frameMTime, fileTypeFilter);
    }

    /**
     * Installs the pull-to-refresh header and listener. A pull sets isRefreshing and starts a
     * server frame load. frameReceived, frameFailed, frameRefresh and loadDataFail are the places
     * that end the refresh state and stop the animation.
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
                // isRefreshing is read by the frame callbacks to decide whether to stop the
                // spinner and animation, so it has to be set before the load starts.
                isRefreshing = true;
                int count;
                if (headerIdList.size() == 0) {
                    count = 0;
                } else {
                    count = headerIdList.size();
                }
                // count_tip is filled with the number of items; for example, 120 loaded items puts
                // 120 into the header text.
                String countStr = String.format(mContext.getString(R.string.count_tip), count);
                textView.setText(countStr);
                h100iLoadFrame(isRefreshing, mode, albumID, frameMTime, fileTypeFilter);

                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.animation_refreshing_list);
                // The animation is stopped before start so that a second pull restarts it from the
                // first frame. setOneShot(false) keeps it looping until a callback stops it.
                animaition = (AnimationDrawable) imageView.getBackground();
                animaition.setOneShot(false);
                if (animaition.isRunning()) {
                    animaition.stop();
                }
                animaition.start();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                int count;
                if (headerIdList.size() == 0) {
                    count = 0;
                } else {
                    count = headerIdList.size();
                }
                String countStr = String.format(mContext.getString(R.string.count_tip), count);
                textView.setText(countStr);

                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.translucent);
                imageView.setVisibility(View.VISIBLE);
                // While pulling, the arrow points up once releasing would trigger a refresh and
                // down otherwise.
                imageView.setImageResource(enable ? R.mipmap.refresh_up : R.mipmap.refresh_down);
            }
        });
    }

    /**
     * Builds the pull header and keeps its text and image views in fields. The pull listener's
     * callbacks write into them, so initSwipeRefreshLayout calls this before installing the
     * listener.
     */
    private View createHeaderView() {
        View header = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout
                .layout_swipe_refresh_header, null);
        textView = (TextView) header.findViewById(R.id.tv_view);
        textView.setText(mContext.getString(R.string.pull_to_refresh));
        imageView = (ImageView) header.findViewById(R.id.img_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.refresh_down);
        return header;
    }

    private void loadDataFail() {
        // If a pull refresh was running, the long connection is cancelled and the spinner and
        // animation are stopped. The list is then replaced by the failure tip with a reload
        // button.
        if (isRefreshing) {
            HSLongConnectOKHttp.getInstance().cancel();
            callBackViewChange.editDisable(false);
            swipeRefreshLayout.setRefreshing(false);
            if (animaition.isRunning()) {
                animaition.stop();
            }
        }
        isRefreshing = false;
        rvContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_fail);
        tvLoadTip.setText(mContext.getString(R.string.load_data_fail));
        callBackViewChange.setFileCount(0);

        tvReload.setVisibility(View.VISIBLE);

        // By the time the button is pressed, isRefreshing has been set false above, so the retry
        // is a plain load with the current mode, album and frame time.
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadDataTipsLayout.setVisibility(View.GONE);
                h100iLoadFrame(isRefreshing, mode, albumID, frameMTime, fileTypeFilter);
                rvContent.setVisibility(View.VISIBLE);
            }
        });

    }

    //加载没有数据
    private void loadNoData() {
        // Same tip area as a load failure, but with the no-data icon, no reload button and a file
        // count of 0 reported to the host.
        rvContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_no_data);
        tvLoadTip.setText(mContext.getString(R.string.load_no_data));
        callBackViewChange.setFileCount(0);

        tvReload.setVisibility(View.GONE);
    }

    /**
     * Shows the no-data tip when the list is empty and does nothing otherwise.
     */
    @Override
    public void resetDataRefresh() {
        if (headerIdList != null) {
            int size = headerIdList.size();
            if (size == 0) {
                loadNoData();
            }
        }
    }

    @Override
    public void goBack() {
        goBack = true;
    }

    /**
     * Marks that the screen is going back and cancels any request on the long-lived connection.
     */
    @Override
    public void setBackState() {
        isBacking = true;
        HSLongConnectOKHttp.getInstance().cancel();
    }

    /**
     * Hides the list and tips and plays the animated loading image, cached by Glide at source
     * quality.
     */
    public void LoadStart() {
        mLoadDataTipsLayout.setVisibility(View.GONE);
        callBackViewChange.editDisable(false);
        rvContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
    }

    /**
     * Clearing the image resource stops the GIF before the overlay is hidden.
     */
    public void LoadFinish() {
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * EventBus string messages are handled on the main thread. "changesuccess" marks the device
     * online, "h100_offline" and "no_network_connect" mark it offline, and any other message is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(String message) {
        switch (message) {
            case "changesuccess":
                isH100Online = true;
                break;
            case "h100_offline":
            case "no_network_connect":
                isH100Online = false;
                break;
            case "changenetwork":
                break;
        }
    }

    //region 实现HSFileManager.OnFrameReceive接口的方法

    @Override
    public synchronized void dataReceived(ArrayList<HSFileItem> fileItems, int totalVideos, int videosGotten, boolean
            dataLoaded) {
    }

    @Override
    public void dataReceiveFailed(int totalVideos, int tries) {

    }

    /**
     * Server frame data replaces both lists whole. The calculator, adapter and application object
     * all get the new lists, and category loading restarts from index 0.
     */
    @Override
    public void frameReceived(ArrayList<HSFileItemForOperation> headerIdList, ArrayList<HSFrameListBean>
            mFrameList) {
        // loadedData is set and the new lists are stored before anything else, since the calls
        // below read the fields rather than the parameters.
        loadedData = true;
        this.headerIdList = headerIdList;
        this.mFrameList = mFrameList;
        KLog.e("jwfimage11", "frameReceived mFrameList: " + mFrameList.toString());
        KLog.e("jwfimage1", "frameReceived headerIdList: " + headerIdList.size());
        // The stored frame time is re-read so that later refreshes and retries send the value just
        // saved for this type, mode and album.
        frameMTime = HSFrameLocalDao.getInstance().getFrameMTime(HSDeviceInfo
                .CURRENT_SN, type, mode, albumID);
        if (reqLocCalculator != null) {
            reqLocCalculator.setmHeaderIdList(headerIdList);
            reqLocCalculator.setmFrameList(mFrameList);

        }
        if (this.headerIdList.size() > 0) {
            rvContent.setVisibility(View.VISIBLE);
            mLoadDataTipsLayout.setVisibility(View.GONE);
            // The total item count is posted on EventBus as a map under the key "totalCount".
            Map map = new HashMap<>();
            map.put("totalCount", this.headerIdList.size());
            EventBus.getDefault().post(map);
            // Category data is requested from the first item. Later frames are requested as
            // scrolling or the fast scroller reaches them.
            loadCurrentData(0);
        } else {
            loadNoData();
        }
        // The adapter is refreshed in both cases, so an empty result also clears any rows shown
        // from the cache.
        mH100ImageAdapter.refresh(this.headerIdList);
        if (isRefreshing) {
            swipeRefreshLayout.setRefreshing(false);
            if (animaition.isRunning()) {
                animaition.stop();
            }
            isRefreshing = false;
        }
        // frameChanged is set after the lists are published. A local category load still running
        // sees it and pauses, so it does not notify rows of the replaced list.
        HSApplication.getInstance().setmFrameList(mFrameList);
        HSApplication.getInstance().setAllItemForOperations(headerIdList);
        frameChanged = true;
    }

    /**
     * A failed pull refresh stops the refresh UI and keeps the current rows, and shows a toast
     * only when the stored state says the device is offline. Without a refresh, the failure screen
     * appears only when no items are shown, so cached rows stay visible.
     */
    @Override
    public void frameFailed() {
        loadedData = true;
        if (isRefreshing) {
            HSLongConnectOKHttp.getInstance().cancel();
            callBackViewChange.editDisable(false);
            swipeRefreshLayout.setRefreshing(false);
            if (animaition.isRunning()) {
                animaition.stop();
            }
            // This local variable is read from stored preferences and hides the field that
            // onMainThread keeps.
            boolean isH100Online = (boolean) SharedPreferencesUtil.getH100Param(mContext, "isOnline",
                    false);
            if (!isH100Online) {
                String offlineInfo = StringDeviceUitl.getStringByDevice(R.string.h100_offline_or_no_net, -1);
                ToastUtil.showShortToast(offlineInfo);
            }
        } else {
            int filesize = headerIdList.size();
            if (filesize <= 0) {
                loadDataFail();
            }
        }
    }

    //endregion


    @Override
    public void frameRefresh(boolean refresh) {
        // Ends any pull-refresh state without touching the lists. frameChanged takes the given
        // flag, which controls whether a running local category load pauses.
        if (isRefreshing) {
            swipeRefreshLayout.setRefreshing(false);
            if (animaition.isRunning()) {
                animaition.stop();
            }
            isRefreshing = false;
        }
        frameChanged = refresh;
    }

    /**
     * After a delete or remove, each affected item is dropped from headerIdList by matching both
     * date and index. Only the first match is removed per item, so two items with the same date
     * but indexes 3 and 4 stay distinct. Other operation types change nothing but the empty check.
     */
    @Override
    public void sendOperateData(List<HSFileItemForOperation> list, String deletePath, HSFileManager
            .FileOperationType fileOperation) {
        if (fileOperation == HSFileManager.FileOperationType.DEL || fileOperation == HSFileManager.FileOperationType
                .REMOVE) {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    HSFileItemForOperation item = list.get(i);
                    if (headerIdList != null && headerIdList.size() > 0) {
                        for (int j = 0; j < headerIdList.size(); j++) {
                            if (item.getDate() == headerIdList.get(j).getDate() && item.getIndex() == headerIdList.get(j)
                                    .getIndex()) {
                                headerIdList.remove(j);
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (headerIdList.size() == 0) {
            loadNoData();
        }
    }

    /**
     * 加载缓存数据
     */
    private void loadLocalFrameData() {
        // Reads cached frame data for type, mode and album. On success the cached rows are shown
        // and the server is still asked for frames, passing the cached frame time. On failure or
        // missing data, both caches are deleted and the server request uses a frame time of 1.
        KLog.e("jwfh100iLoadLocal", "开始1 ");
        new HSFrameLocalData().setParams(type, mode, albumID).register(new HSFrameLocalDataListener("") {
            @Override
            public void onFailed() {
                // The frame and category cache rows for this device, type, mode and album are
                // deleted together, so neither is left without the other.
                HSFrameLocalDao.getInstance().deleteFrame(HSDeviceInfo.CURRENT_SN, type, mode, albumID);
                HSCategoryLocalDao.getInstance().delete(HSDeviceInfo.CURRENT_SN, type, mode, albumID);
                dbMTime = 1;
                h100iLoadFrame(false, mode, albumID, dbMTime, fileTypeFilter);

                loadedData = true;
            }

            @Override
            public void onFinish(Map<String, ArrayList> mapData) {
                loadedData = true;
                if (mapData != null) {
                    // The cached map uses the keys "defaultList" for the items and "frameList" for
                    // the frames.
                    headerIdList = (ArrayList<HSFileItemForOperation>) mapData.get("defaultList");
                    mFrameList = (ArrayList<HSFrameListBean>) mapData.get("frameList");
                    // The server request starts right after the cached lists are installed. When
                    // it answers, frameReceived replaces these lists.
                    h100iLoadFrame(false, mode, albumID, dbMTime, fileTypeFilter);
                    KLog.e("jwfh100iLoadLocal", "结束1 ");
                    if (reqLocCalculator != null) {
                        reqLocCalculator.setmHeaderIdList(headerIdList);
                        reqLocCalculator.setmFrameList(mFrameList);
                    }
                    if (headerIdList.size() > 0) {
                        Map map = new HashMap<>();
                        map.put("totalCount", headerIdList.size());
                        EventBus.getDefault().post(map);
                        // categoryLocalRefresh is reset before the cached category load starts, so
                        // its first in-range progress callback redraws the visible rows.
                        categoryLocalRefresh = false;
                        loadCategoryLocalData();
                        mH100ImageAdapter.refresh(headerIdList);
            /*保存数据*/
                        HSApplication.getInstance().setmFrameList(mFrameList);
                        HSApplication.getInstance().setAllItemForOperations(headerIdList);
                    } else {
                        loadNoData();
                    }
                } else {
                    //删除缓存,处理显示
                    HSFrameLocalDao.getInstance().deleteFrame(HSDeviceInfo.CURRENT_SN, type, mode, albumID);
                    // A null map is handled like a failed read: both caches are deleted and a
                    // server load is requested.
                    HSCategoryLocalDao.getInstance().delete(HSDeviceInfo.CURRENT_SN, type, mode, albumID);
                    dbMTime = 1;
                    h100iLoadFrame(false, mode, albumID, dbMTime, fileTypeFilter);
                }
            }
        }).start();
    }

    /**
     * 加载分类缓存数据
     */
    private void loadCategoryLocalData() {
        // Loads cached category data for the current lists. The first in-range progress callback
        // redraws the affected rows, and a read failure falls back to a server category load from
        // index 0.
        final HSCategoryLocalData categoryLocalData = new HSCategoryLocalData(mContext, headerIdList,
                mFrameList);
        categoryLocalData.setParams(type, mode, albumID).register(new HSCategoryLocalDataListener("") {
            @Override
            public void onProgress(int startPosition, int endPosition) {
                // Once server frame data has arrived, the cached load pauses because its positions
                // refer to the replaced lists.
                if (frameChanged) {
                    categoryLocalData.pause();
                }
                if (!categoryLocalRefresh && headerIdList.size() > 0 && startPosition < headerIdList.size() &&
                        endPosition < headerIdList.size()) {
                    // List indexes are turned into adapter positions by adding each item's
                    // headerId. For example, indexes 0 and 39 with headerIds 1 and 3 give
                    // positions 1 and 42, so 42 rows are redrawn starting at position 1.
                    int start = headerIdList.get(startPosition).getHeaderId() + startPosition;
                    int end = headerIdList.get(endPosition).getHeaderId() + endPosition;
                    int size = end - start;
                    mH100ImageAdapter.notifyItemRangeChanged(start, size + 1);
                    categoryLocalRefresh = true;
                }
            }

            @Override
            public void onFailed() {
                // If the category cache cannot be read, category data is requested from the server
                // starting at the first item.
                loadCurrentData(0);

            }

            @Override
            public void onFinish() {
            }
        }).start();
    }

    /**
     * 加载分类数据
     */

    private void loadCurrentData(int currentIndex) {
        // Starts one server category loader beginning at the given index of headerIdList. The
        // shared calculator is created on first use with the lists and mode current at that
        // moment. Progress redraws the matching adapter rows, and the loader is kept so that
        // onDestroy can stop it.
        if (reqLocCalculator == null) {
            reqLocCalculator = new HSReqLocCalculator(headerIdList, mFrameList, mode);
        }
        HSCategoryData categoryData = new HSCategoryData(mContext.getApplicationContext(),
                reqLocCalculator, headerIdList, mFrameList);
        categoryData.setParams(HSDeviceInfo.CURRENT_SN, fileTypeFilter, mode, albumID).
                setPosition(currentIndex).register(new HSCategoryDataListener("") {
                    @Override
                    public void onProgress(int startPosition, int endPosition) {
                        // Both reported indexes must lie inside the current list. They are
                        // converted to adapter positions the same way as in the cached category
                        // load, and an inclusive range is redrawn.
                        if (headerIdList.size() > 0 && startPosition < headerIdList.size() && endPosition <
                                headerIdList.size()) {
                            int start = headerIdList.get(startPosition).getHeaderId() + startPosition;
                            int end = headerIdList.get(endPosition).getHeaderId() + endPosition;
                            int size = end - start;
                            mH100ImageAdapter.notifyItemRangeChanged(start, size + 1);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onFinish() {

                    }
                }).start();
        // Loaders are only added here and stopped in onDestroy. Repeated calls for the same index
        // each start another loader.
        categoryDataList.add(categoryData);
    }

    @Override
    public void onPosition(int index) {
        // The fast scroller gives an adapter position. Subtracting its headerId gives the list
        // index; for example, position 50 with headerId 4 gives index 46. A load starts there only
        // if that item's frame has not been requested yet.
        List<HSFileItemForOperation> itemlist = mH100ImageAdapter.getItemlist();
        if (itemlist == null || itemlist.size() <= 0) {
            return;
        }

        int headerId = itemlist.get(index).getHeaderId();
        if (headerIdList != null) {
            int position = index - headerId;
            if (position < headerIdList.size() && position >= 0) {
                int frameIndex = headerIdList.get(position).getFrameListIndex();
                HSFrameListBean frameListBean = mFrameList.get(frameIndex);
                if (!frameListBean.isRequested()) {
                    loadCurrentData(position);
                }
            }
        }
    }

    private void downloadPic(String url, final String name) {
        // In icon-picker mode any cached file of the same name is deleted first, so the crop
        // screen gets the new download.
        if (isSelectAlbumIcon) {
            File file = new File(HSApplication.FILE_CACHE, name);
            if (file.exists()) {
                file.delete();
            }
        }
        String fileCache = HSApplication.FILE_CACHE;
        // The download callbacks post every state to mHandler with what SHAREPIC. arg1 carries 0
        // to 100 for progress, 101 for done with the file in obj, and -1 for failure.
        HSOkHttp.getInstance().download(mContext, url, fileCache, name, new DownloadResponseHandler() {

            @Override
            public void onFinish(File file) {
                KLog.e(TAG, "图片下载完成");
                Message msg = new Message();
                msg.what = SHAREPIC;
                msg.obj = file;
                msg.arg1 = 101;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                // For example, 512 of 2048 bytes gives 25. Math.round turns NaN from 0 of 0 bytes
                // into 0, and a clamp keeps results within 0 to 100, so progress never collides
                // with the 101 and -1 signals.
                float pro = (float) currentBytes / totalBytes * 100;
                pro = Math.round(pro);
                if (pro < 0) {
                    pro = 0;
                } else if (pro > 100) {
                    pro = 100;
                }
                KLog.e(TAG, "图片下载：" + (int) pro);
                Message msgProgress = new Message();
                msgProgress.what = SHAREPIC;
                msgProgress.arg1 = (int) pro;
                mHandler.sendMessage(msgProgress);
            }

            @Override
            public void onFailure(String error_msg) {
                Message msgFail = new Message();
                msgFail.what = SHAREPIC;
                msgFail.arg1 = -1;
                mHandler.sendMessage(msgFail);
                Log.e("download", "onFailure: " + error_msg.toString());
                ToastUtil.showShortToast(mContext.getString(R.string.download_fail));
            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long downloadSpeed) {

            }
        });
    }

    /**
     * Shared message code for all download states handled by mHandler.
     */
    private static final int SHAREPIC = 22222;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the browser. It turns download states into dialog updates, and every branch
     * first checks that the dialog is still showing.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHAREPIC) {
                int progress = msg.arg1;
                // -1 means failure, 101 means the file is complete, and any other value is a
                // progress percentage.
                if (progress == -1) {
                    if (sharePicDialog.isShowing()) {
                        sharePicDialog.downloadError();
                    }
                } else if (progress == 101) {
                    // The crop starts only if the dialog was still showing; it is dismissed first.
                    // After a cancel the finished file is not cropped.
                    File file = (File) msg.obj;
                    if (sharePicDialog.isShowing()) {
                        sharePicDialog.dismiss();
                        // Zoom starts only if the dialog was still open. It writes to
                        // FileConstants.tempPath with request code CROP_CODE.
                        PhotoUtils.photoZoom(mContext, file, new File(FileConstants.tempPath), Constants.CROP_CODE);
                    }

                } else {
                    if (sharePicDialog.isShowing()) {
                        sharePicDialog.updateDownloadProgress(progress);
                    }
                }
            }
        }
    };

    private void showSharePicDialog(String mUrl, String filename) {
        // A new dialog is created for each picked image and replaces the shared static one. Cancel
        // aborts HSOkHttp requests tagged with this activity and closes the dialog.
        sharePicDialog = new HSSharePicDialog(mContext, filename);
        sharePicDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HSOkHttp.getInstance().cancel(mContext);
                sharePicDialog.dismiss();
            }
        });
        // Retry only calls showReDownload on the dialog.
        sharePicDialog.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePicDialog.showReDownload();
            }
        });
        sharePicDialog.show();
    }

    @Override
    public void queryFailed(boolean isTimeOut) {
    }

    @Override
    public void queryMatched() {
    }

    /**
     * Drives the thumbnail-conversion progress bar. The WeakReference lets the handler skip
     * messages that arrive after the browser is gone.
     */
    public class PicHandler extends Handler {

        private WeakReference<HSH100IImageBrowser> weakReference;

        private PicHandler(HSH100IImageBrowser browser) {
            weakReference = new WeakReference<>(browser);
        }

        @Override
        public void handleMessage(Message msg) {
            HSH100IImageBrowser browser = weakReference.get();
            if (browser == null) {
                return;
            }
            // 11: 缩略图转换进度
            if (msg.what == HSH100Util.GETPICPRO) {
                // arg1 is the conversion state and obj holds the percentage as text. The shown
                // value is the highest seen so far; for example, 40 followed by 35 still shows 40.
                int state = msg.arg1;
                int progress = Integer.valueOf(msg.obj.toString());
                if (progress > picProgress) {
                    picProgress = progress;
                }
                // State 1 shows the looping spinner with the percentage. It also clears the
                // "getPicProFinish" preference so that the finished message can appear again
                // later.
                if (state == 1) {
                    llGetPicPro.setVisibility(View.VISIBLE);
                    ivGetPicPro.setImageResource(0);
                    ivGetPicPro.setBackgroundResource(R.drawable.pic_loading);
                    animaition1 = (AnimationDrawable) ivGetPicPro.getBackground();
                    if (animaition1.isRunning()) {
                        animaition1.stop();
                    }
                    animaition1.start();
                    tvGetPicPro.setText(mContext.getString(R.string.get_thumb_convert_process) + " " +
                            picProgress + " %");
                    SharedPreferencesUtil.setH100Param(mContext, "getPicProFinish", false);
                } else if (state == 0) {
                    // State 0 shows the finished message only if "getPicProFinish" is not already
                    // set. It sets the flag afterwards, so repeated finished states show it once
                    // until the next state 1.
                    boolean getPicProFinish = (boolean) SharedPreferencesUtil.getH100Param(mContext, "getPicProFinish", false);
                    if (!getPicProFinish) {
                        llGetPicPro.setVisibility(View.VISIBLE);
                        ivGetPicPro.setImageResource(0);
                        ivGetPicPro.setBackgroundResource(R.mipmap.refresh_suc);
                        tvGetPicPro.setText(mContext.getString(R.string.get_thumb_convert_process_finish));
                        // The Timer runs on its own thread, so the hide is posted back to the UI
                        // thread 3000 ms later.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mContext.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        llGetPicPro.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }, 3000);
                        SharedPreferencesUtil.setH100Param(mContext, "getPicProFinish", true);
                    }
                }
            }

        }
    }

}
