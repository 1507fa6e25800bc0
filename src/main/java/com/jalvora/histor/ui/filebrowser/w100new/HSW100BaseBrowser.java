/*
 * Shows a remote device's file listing either as a ListView or as a four-column grid RecyclerView,
 * opens a tapped file according to its type, and handles multi-selection while in edit mode. A
 * load starts in loadDataByFrame, and results come back through queryMatched or queryFailed.
 * queryMatched sorts mData and then either refreshes the list adapter or hands off to sortData,
 * which assigns grid header IDs on a background thread before refreshing the grid. Selection is
 * kept in two places, each HSFileItem's selected flag and HSApplication's operation list, and
 * changes report the selected count through callBackViewChange. Documents download into the cache
 * directory, with progress posted to a Handler that drives a dialog, while a broadcast receiver
 * tracks the long-connection flag that decides how a load begins.
 */
package com.jalvora.histor.ui.filebrowser.w100new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSImageDetailActivity;
import com.jalvora.histor.ui.adapters.HSFileRecyclerAdapter;
import com.jalvora.histor.ui.audio.HSIJKAudioPlayerActivity;
import com.jalvora.histor.ui.core.common.FileComparator;
import com.jalvora.histor.ui.filebrowser.DragSelectTouchListener;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.ui.view.HSDocDownloadDialog;
import com.jalvora.histor.ui.view.SuperSwipeRefreshLayout;
import com.jalvora.histor.ui.viewholder.ShareImageHolder;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;

public class HSW100BaseBrowser extends HSFileBrowser implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Message code for document-download progress. arg1 carries a percentage from 0 to 100, the
     * value 101 when the download has finished, or -1 when it has failed.
     */
    private static final int DOWNLOADDOC = 22222;
    /**
     * When true, taps toggle selection instead of opening files, and setEdit disables
     * pull-to-refresh for as long as this stays set.
     */
    protected boolean isEdit = false;
    /**
     * Handed to the recycler adapter at construction. sortData clears and refills this same
     * instance rather than assigning a new list, and it is then passed to the adapter's refresh.
     */
    private List<HSFileItemForOperation> headerIdList;
    private DragSelectTouchListener touchListener;
    private ListView listView;
    private ImageView imgLoadTip;
    private TextView tvLoadTip;
    private ImageView mLoadImg;
    private RelativeLayout mLoadLayout, mLoadDataTipsLayout;
    private GridLayoutManager gridLayoutManager;
    // 文档下载
    private HSDocDownloadDialog docDownloadDialog;
    private View lvContent;
    private View rvContent;
    /**
     * Set by setMode and consumed by refreshGridAdapter. While it is true and headers already
     * exist, the grid reuses headerIdList instead of recomputing it.
     */
    private boolean changeMode;
    private HSFileRecyclerAdapter mFileRecyclerAdapter;
    private TextView textView;
    private ImageView imageView;
    private AnimationDrawable animaition;
    private Boolean goBack = false;
    /**
     * True from the moment a pull refresh starts until a result or a failure arrives. It decides
     * whether result handling only ends the refresh header animation or rebuilds the visible
     * container and hides the full-screen loader.
     */
    private boolean isRefreshing = false;
    private boolean isSelect = false;
    private HSEventNoticeReceiver mEventNoticeReceiver;
    /**
     * Read from preferences in the constructor and later updated by HSEventNoticeReceiver. When it
     * is false, loadDataByFrame shows no loading animation and ends any pull refresh at once.
     */
    private Boolean isLongConnectionBuild;
    private Boolean load = false;
    /**
     * Touch-down coordinates recorded in edit mode. handleMoveEvent compares later move events
     * against them to tell a scroll from a sideways drag.
     */
    private float downX = 0, downY = 0;
    SuperSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private boolean bScroll = true;
    private String w100AccessToken;
    private String saveGateway;
    /**
     * Last page range and sort string passed to the loaders. sortord is reused by pull refresh and
     * by the reload button so that they repeat the same query.
     */
    private int start, end;
    private String sortord;
    /**
     * Set when the download dialog is cancelled. Every download callback checks it, so progress,
     * finish or failure arriving after a cancel changes nothing.
     */
    private Boolean isCancel = false;
    private HSFileActivity mContext;
    private TextView tvReload;
    private com.jalvora.histor.filesmodel.HSFileManager.FileTypeFilter fileTypeFilter;
    private List<String> imageLists;
    private List<HSFileItem> mWVideoList;
    private List<HSFileItem> mWAudioList;
    /**
     * Time of the last image open. It is passed to ToolUtils.isFastDoubleClick so that a rapid
     * second tap does not launch the viewer twice.
     */
    private long clickTime = 0;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * constructing this browser. Download callbacks only post messages here, which means the
     * dialog is updated on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADDOC:
                    int mFilelength = msg.arg1;
                    // -1 switches the dialog to its error state and leaves it open so the user can
                    // see the failure.
                    if (mFilelength == -1) {//文件下载出错
                        if (docDownloadDialog.isShowing()) {
                            docDownloadDialog.downloadError();
                        }
                        return;
                    } else if (mFilelength == 101) {
                        if (docDownloadDialog.isShowing()) {
                            docDownloadDialog.dismiss();
                        }
                    } else {
                        if (docDownloadDialog.isShowing()) {
                            docDownloadDialog.updateDownloadProgress(mFilelength);
                        }
                    }
                    break;
            }

        }
    };

    /**
     * The context is cast to HSFileActivity, so any other host fails with ClassCastException. The
     * initial view is a list sorted by time, newest first. Token, gateway and connection flag are
     * read once, with defaults of "", "" and false; only the connection flag is refreshed
     * afterwards, by the receiver.
     */
    protected HSW100BaseBrowser(Context context) {
        super(context);
        mContext = (HSFileActivity) context;
        mViewMode = HSFileManager.ViewMode.LISTVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN;
        headerIdList = new ArrayList<>();
        w100AccessToken = (String) SharedPreferencesUtil.getParam(mContext,"w100AccessToken","");
        saveGateway = (String) SharedPreferencesUtil.getParam(mContext,"saveGateway","");
        isLongConnectionBuild = (Boolean) SharedPreferencesUtil.getParam(mContext,"isLongConnectionBuild",false);
    }

    /**
     * Must run before any load, click or mode change, because it creates every view, both
     * adapters, the swipe container and the drag-select listener. It also registers the receiver
     * that isRoot later unregisters.
     */
    protected void initView(com.jalvora.histor.filesmodel.HSFileManager.FileTypeFilter filter) {
        fileTypeFilter = filter;
        mView = mInflater.inflate(R.layout.w100_file_browser, null);
        lvContent = mView.findViewById(R.id.lv_content);
        rvContent = mView.findViewById(R.id.rv_content);
        // Only the list container starts visible. The grid container is shown later by sortData or
        // refreshGridAdapter.
        rvContent.setVisibility(View.GONE);

        listView = (ListView) mView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(mWDeviceFileListAdapter);

        //recyclerView
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mFileRecyclerAdapter = new HSFileRecyclerAdapter(mContext, filter, headerIdList);
        // Four columns. This number must match the 4 returned for header rows below, or headers
        // would not fill a full row.
        gridLayoutManager = new GridLayoutManager(mContext, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header rows span the whole grid
                return (mFileRecyclerAdapter.getItemViewType(position) == 1) ? 4 : 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mFileRecyclerAdapter);

        // A zero change duration makes notifySingleItemChanged redraw a toggled cell at once
        // instead of cross-fading it.
        recyclerView.getItemAnimator().setChangeDuration(0);

        // Registered on the activity and unregistered in isRoot, which nulls the field so that
        // unregistering happens only once.
        mEventNoticeReceiver = new HSEventNoticeReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.histor.eventNoticeConnection.longConnectionBuild");
        mContext.registerReceiver(mEventNoticeReceiver, filter1);

        // The list and the grid each sit inside their own swipe container. The one matching the
        // current mode is bound here, and later mode switches rebind it through
        // initSwipeRefreshLayout.
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            initSwipeRefreshLayout(R.id.swipe_refresh_list);
        } else {
            initSwipeRefreshLayout(R.id.swipe_refresh);
        }

        mFileRecyclerAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In grid mode this adapter position counts header rows too, which is why header
                // positions are filtered out below.
                final int position = recyclerView.getChildAdapterPosition(v);
                mFileRecyclerAdapter.getItemList();

                if (!isEdit) {

                    HSFileItem file;
                    // In list mode the position indexes mData directly. In grid mode it indexes
                    // the adapter's item list, which includes headers.
                    if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {

                        file = mData.getFileItems().get(position).getFileItem();

                    } else {

                        if (mFileRecyclerAdapter.getHeaderPositionList().contains(position)) {
                            return;
                        }
                        file = mFileRecyclerAdapter.getItemList().get(position).getFileItem();

                    }

                    String mExtraName = file.getExtraName();

                    // Images open in a pager over every image path in mData, with the tapped
                    // file's index in that list as the start. For example, with items [doc, img a,
                    // img b], tapping b at position 2 gives imageLists [a, b] and pos 1. If the
                    // path is not found, the adapter position is used as the index.
                    if (HSTypeResource.get().isImageFile(mExtraName)) {
                        getImageLists();

                        HSApplication.getInstance().setPathLists(imageLists);
                        int pos = position;
                        for (int i = 0; i < imageLists.size(); i++) {
                            if (imageLists.get(i).equals(file.getFilePath())) {
                                pos = i;
                                break;
                            }
                        }
                        Intent intent = new Intent(mContext, HSImageDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", pos);
                        bundle.putBoolean("flag", true);//接收从文件浏览传入的值
                        bundle.putBoolean("cloud", true);
                        bundle.putInt("device", R.string.w100);
                        intent.putExtras(bundle);

                        // clickTime is updated only after a launch, so only launches count toward
                        // the fast double-click check.
                        if (!ToolUtils.isFastDoubleClick(clickTime)){
                            ImageView imageView = (ImageView) v.findViewById(R.id.iv_image);
                            Drawable drawable = imageView.getDrawable();

                            // The thumbnail drawable is kept in ShareImageHolder for the
                            // "shared_image" scene transition. On one specific device brand the
                            // transition is skipped and a plain startActivityForResult is used
                            // instead; both paths use request code 1212.
                            ShareImageHolder.getSharedImageHolder().setSharedDrawable(drawable);
                            if (Build.BRAND.equals("Letv")){
                                mContext.startActivityForResult(intent, 1212);
                            }else {
                                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext, imageView, "shared_image");
                                ActivityCompat.startActivityForResult(mContext, intent, 1212, optionsCompat.toBundle());
                            }
                            clickTime = System.currentTimeMillis();

                        }

                    }
                    else if (HSTypeResource.get().isAudioFile(mExtraName)) {
                        // The player gets the shared audio list from HSApplication plus a count
                        // and an index. The index is found by comparing each list item's path with
                        // the download URL built here from gateway, token and URL-encoded path.
                        // There is no break, so the last match wins, and with no match the tapped
                        // adapter position is used.
                        mWAudioList = getWAudio();
                        HSApplication.getInstance().setFileItemList(mWAudioList);
                        String fileUrl = null;
                        try {
                            // UTF-8 is a charset every Java platform must support, so in practice
                            // the catch never leaves fileUrl null.
                            fileUrl = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + URLEncoder.encode(file.getFilePath(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        int count = mWAudioList.size();
                        int audioIndex = position;
                        for (int i = 0; i < count; i++) {
                            if (mWAudioList.get(i).getFilePath().equals(fileUrl)) {
                                audioIndex = i;
                            }
                        }
                        Intent intent = new Intent(mContext, HSIJKAudioPlayerActivity.class);
                        intent.putExtra("count", mWAudioList.size());
                        intent.putExtra("position", audioIndex);
                        mContext.startActivity(intent);
                    }

                    else if (HSTypeResource.get().isVideoFile(mExtraName)) {
                        // Same lookup as for audio, but over the video list, and the player is
                        // also told which device string to use.
                        mWVideoList = getWVideo();
                        HSApplication.getInstance().setFileItemList(mWVideoList);

                        String fileUrl = null;
                        try {
                            fileUrl = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + URLEncoder.encode(file.getFilePath(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        int count = mWVideoList.size();
                        int videoIndex = position;
                        for (int i = 0; i < count; i++) {
                            if (mWVideoList.get(i).getFilePath().equals(fileUrl)) {
                                videoIndex = i;
                            }
                        }

                        Intent videoIntent = new Intent(mContext, HSIJKVideoPlayerActivity.class);
                        videoIntent.putExtra("count", mWVideoList.size());
                        videoIntent.putExtra("position", videoIndex);
                        videoIntent.putExtra("device", R.string.w100);
                        mContext.startActivity(videoIntent);

                    } else if (HSTypeResource.get().isDocFile(mExtraName)) {

                        // goBack and isCancel are reset before a new download, so a cancel from an
                        // earlier download does not silence this one's callbacks.
                        String url = null;
                        try {
                            url = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + URLEncoder.encode(file.getFilePath(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        goBack = false;
                        isCancel = false;
                        // Text files over 50 MiB (52,428,800 bytes) are refused with a toast.
                        // Other document types are downloaded whatever their size.
                        if (mExtraName.equals("txt") && file.getFileSize() > 50 * 1024 * 1024) {
                            // 文本过大不可打开
                            Toast.makeText(mContext, mContext.getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
                        } else {
                            DownloadWebDoc(url, file.getFileName());
                        }
                    } else {
                        // 没有合适应用打开该文件
                        Toast.makeText(mContext, mContext.getString(R.string.select_file_can_not_open_tip), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // In edit mode a tap flips the item's flag and mirrors the change into
                    // HSApplication's operation list. That mirror is what the reported count and
                    // later operations read.
                    if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {

                        HSFileItem file = mData.getFileItems().get(position).getFileItem();
                        file.setSelected(!file.isSelected());
                        mFileAdapter.notifyDataSetChanged();

                        if (file.isSelected()) {
                            HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
                        } else {
                            HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
                        }

                    } else if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {

                        // Header cells carry no file, so tapping one in grid mode neither selects
                        // nor counts anything.
                        if (mFileRecyclerAdapter.getHeaderPositionList().contains(position)) {
                            return;
                        }
                        HSFileItem file = mFileRecyclerAdapter.getItemList().get(position).getFileItem();
                        file.setSelected(!file.isSelected());
                        mFileRecyclerAdapter.notifySingleItemChanged(position);

                        if (file.isSelected()) {
                            HSApplication.getInstance().addFileItem(mFileRecyclerAdapter.getItemList().get(position));
                        } else {
                            HSApplication.getInstance().removeFileItem(mFileRecyclerAdapter.getItemList().get(position));
                        }
                    }
                    // The count reported is the size of the shared operation list after this
                    // toggle.
                    callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
                }
            }
        });
        mFileRecyclerAdapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press enters edit mode first, so both adapters redraw in selection mode.
                // It also records this position as the drag start, so a drag that continues from
                // the press extends the selection from here.
                int position = recyclerView.getChildAdapterPosition(v);
                mFileRecyclerAdapter.getItemList();
                setEdit(true);
                touchListener.setStartSelectPosition(position);

                if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                    HSFileItem file = mData.getFileItems().get(position).getFileItem();
                    file.setSelected(!file.isSelected());
                    mFileAdapter.notifyDataSetChanged();

                    if (file.isSelected()) {
                        HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
                    } else {
                        HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
                    }

                } else if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {

                    HSFileItem file = mFileRecyclerAdapter.getItemList().get(position).getFileItem();
                    file.setSelected(!file.isSelected());
                    mFileRecyclerAdapter.notifySingleItemChanged(position);

                    if (file.isSelected()) {
                        HSApplication.getInstance().addFileItem(mFileRecyclerAdapter.getItemList().get(position));
                    } else {
                        HSApplication.getInstance().removeFileItem(mFileRecyclerAdapter.getItemList().get(position));
                    }
                }
                callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
                // Returning true consumes the long press, so no click follows on release.
                return true;
            }
        });
        //图片加载机制
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(HSApplication.mContext).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(HSApplication.mContext).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(HSApplication.mContext).pauseRequests();
                        break;
                }
            }
        });

        // Only acts in edit mode. Returning false lets the same touch go on to the click and
        // long-click listeners.
        mFileRecyclerAdapter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);

                int position = recyclerView.getChildAdapterPosition(v);
                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        if (isEdit) {
                            downX = event.getX();
                            downY = event.getY();//触摸坐标
                            bScroll = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isEdit) {
                            handleMoveEvent(event, position);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }

            // Classifies a move. A vertical movement of 0.5 px or more with at most 10 px
            // horizontal counts as a scroll; anything else is a sideways drag, which moves the
            // drag-select start to a neighbour. For example, a touch down at x=100 that moves to
            // x=130 with y unchanged gives fabsX 30 and fabsY 0, so it is not a scroll, and
            // because it moves right the start becomes position - 1.
            private void handleMoveEvent(MotionEvent event, int position) {

                float fabsX = Math.abs(event.getX() - downX); //X轴移动距离
                float fabsY = Math.abs(event.getY() - downY); //y轴移动距离
                boolean directionRight = false;
                if (event.getX() - downX > 0) {
                    directionRight = true;
                }
                // No movement at all leaves bScroll and the start position unchanged.
                if (fabsY != 0 || fabsX != 0) {
                    if (fabsY >= 0.5 && fabsX <= 10) {
                        bScroll = true;//判定滑动
                    } else {
                        bScroll = false;//判定滑动
                    }

                    if (!bScroll) {
                        touchListener.setStartSelectPosition(directionRight ? position - 1 : position + 1);
                    }
                }

            }
        });

        initDragSelect();

        mLoadLayout = (RelativeLayout) mView.findViewById(R.id.load_layout);
        mLoadImg = (ImageView) mView.findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout = (RelativeLayout) mView.findViewById(R.id.load_data_tips_layout);
        imgLoadTip = (ImageView) mView.findViewById(R.id.img_load_tip);
        tvLoadTip = (TextView) mView.findViewById(R.id.tv_load_tip);
        tvReload = (TextView) mView.findViewById(R.id.tv_reload);
        mLoadDataTipsLayout.setVisibility(View.GONE);
    }

    /**
     * Attaches the drag-select listener as an item touch listener. Each range it reports is
     * applied by the adapter and followed by a count update. It must run after recyclerView and
     * mFileRecyclerAdapter exist, which is why initView calls it last.
     */
    private void initDragSelect() {

        touchListener = new DragSelectTouchListener();

        recyclerView.addOnItemTouchListener(touchListener);
        touchListener.setSelectListener(new DragSelectTouchListener.onSelectListener()

        {
            @Override
            public void onSelectChange(int start, int end, boolean isSelected) {
                mFileRecyclerAdapter.selectRangeChange(start, end, isSelected);
                callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            }
        });
    }

    @Override
    protected void loadDataByPage(int startLoad, int endLoad, String mode, com.jalvora.histor.filesmodel.HSFileManager.FileTypeFilter filter) {
        // The range and mode are stored only after the superclass call, so later refreshes reuse
        // what was last requested.
        super.loadDataByPage(startLoad, endLoad, mode, filter);
        start = startLoad;
        end = endLoad;
        sortord = mode;
    }

    @Override
    protected void loadDataByFrame(String mode, com.jalvora.histor.filesmodel.HSFileManager.FileTypeFilter filter) {
        super.loadDataByFrame(mode, filter);

        // A pull refresh already shows its own header animation, so the full-screen loader appears
        // only for loads that are not pull refreshes.
        if (isLongConnectionBuild) {
            if (!isRefreshing) {
                LoadStart();
            }
        } else {
            // Without a long connection no result will end the refresh, so the spinner is stopped
            // here.
            if (swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }

        }
        sortord = mode;
    }

    /**
     * The list adapter takes the edit flag through refresh, while the grid adapter is set and then
     * fully redrawn. Pull-to-refresh is switched off on entering edit mode and back on when
     * leaving it.
     */
    @Override
    public void setEdit(boolean edit) {

        isEdit = edit;

        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {

            mWDeviceFileListAdapter.refresh(mData, edit, false);

        } else {
            mFileRecyclerAdapter.setEdit(edit);
            mFileRecyclerAdapter.notifyDataSetChanged();
        }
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
        // The stored edit flag is the inverse of the argument. When it ends up true, the shared
        // selection is replaced by every item in mData. Otherwise the shared selection is emptied.
        // Either way the per-item flags are set to isSelect first.
        this.isEdit = !isCancel;
        // When mData is null, only the adapter notification and the count report below run.
        if (mData != null) {
            for (int i = 0; i < mData.getFileItems().size(); ++i) {
                mData.getFileItems().get(i).getFileItem().setSelected(isSelect);
            }
            if (this.isEdit) {
                // Clearing before adding means the shared selection ends up holding exactly the
                // items of mData, with no leftovers from earlier selections.
                HSApplication.getInstance().clearFileItem();
                HSApplication.getInstance().addFileItems(mData.getFileItems());
            } else {
                HSApplication.getInstance().clearFileItem();
            }
        }
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            mWDeviceFileListAdapter.notifyDataSetChanged();
        } else {
            mFileRecyclerAdapter.notifyDataSetChanged();
        }
        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
    }

    /**
     * Handles taps coming from the ListView. In grid mode it subtracts the item's header ID from
     * the adapter position to get an index into headerIdList. For example, position 5 with header
     * ID 2 gives index 3, because two header rows come before it; with header ID 0 there is no
     * shift.
     */
    private void handleItemClick(View view, int position) {
        HSFileItem fileItem;
        int headerId = -1;

        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            fileItem = mData.getFileItems().get(position).getFileItem();
        } else {
            Log.d("jwfposition", "handleItemClick: " + position);
            headerId = mFileRecyclerAdapter.getItemlist().get(position).getFileItem().getHeaderId();
            //控制浏览位置
            position -= headerId;
            fileItem = headerIdList.get(position).getFileItem();
        }

        if (!isEdit) {

            String mExtraName = fileItem.getExtraName();
            if (HSTypeResource.get().isImageFile(mExtraName)) {
                // In grid mode an image whose header ID is 0 is ignored. sortData assigns 0 to
                // every item when the filter is not W_PICTURE.
                if (mViewMode == HSFileManager.ViewMode.GRIDVIEW && (headerId == 0)) {
                    return;
                }
                getImageLists();
                HSApplication.getInstance().setPathLists(imageLists);
                int pos = position;
                Intent intent = new Intent(mContext, HSImageDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", pos);
                bundle.putBoolean("flag", true);//接收从文件浏览传入的值
                bundle.putBoolean("cloud", true);
                bundle.putInt("device", R.string.w100);
                intent.putExtras(bundle);
                mContext.startActivityForResult(intent, 1212);

            } else if (HSTypeResource.get().isAudioFile(mExtraName)) {
                // Same audio lookup as in the recycler click path: match the built download URL
                // against the shared list, and fall back to the mapped position.
                mWAudioList = getWAudio();
                HSApplication.getInstance().setFileItemList(mWAudioList);
                String fileUrl = null;
                try {
                    fileUrl = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int count = mWAudioList.size();
                int audioIndex = position;
                for (int i = 0; i < count; i++) {
                    if (mWAudioList.get(i).getFilePath().equals(fileUrl)) {
                        audioIndex = i;
                    }
                }
                Intent intent = new Intent(mContext, HSIJKAudioPlayerActivity.class);
                intent.putExtra("count", mWAudioList.size());
                intent.putExtra("position", audioIndex);
                mContext.startActivity(intent);
            } else if (HSTypeResource.get().isVideoFile(mExtraName)) {
                // Video lookup, mirroring the audio branch but using the video list and passing
                // the device extra.
                mWVideoList = getWVideo();
                HSApplication.getInstance().setFileItemList(mWVideoList);

                String fileUrl = null;
                try {
                    fileUrl = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int count = mWVideoList.size();
                int videoIndex = position;
                for (int i = 0; i < count; i++) {
                    if (mWVideoList.get(i).getFilePath().equals(fileUrl)) {
                        videoIndex = i;
                    }
                }

                Intent videoIntent = new Intent(mContext, HSIJKVideoPlayerActivity.class);
                videoIntent.putExtra("count", mWVideoList.size());
                videoIntent.putExtra("position", videoIndex);
                videoIntent.putExtra("device", R.string.w100);
                mContext.startActivity(videoIntent);

            } else if (HSTypeResource.get().isDocFile(mExtraName)) {

                // Same document handling as the recycler click path, including the 50 MiB limit
                // for txt files.
                String url = null;
                try {
                    url = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                goBack = false;
                isCancel = false;
                if (mExtraName.equals("txt") && fileItem.getFileSize() > 50 * 1024 * 1024) {
                    // 文本过大不可打开
                    Toast.makeText(mContext, mContext.getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
                } else {
                    DownloadWebDoc(url, fileItem.getFileName());
                }
            } else {
                // 没有合适应用打开该文件
                Toast.makeText(mContext, mContext.getString(R.string.select_file_can_not_open_tip), Toast.LENGTH_SHORT).show();
            }
        } else {

            // In list mode only the item's flag is flipped and the device list adapter redrawn.
            // The shared selection is updated further down.
            if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {

                fileItem.setSelected(!fileItem.isSelected());
                mWDeviceFileListAdapter.notifyDataSetChanged();

            } else {
                // The tapped position becomes the drag-select start, so a following drag extends
                // from this item.
                touchListener.setStartSelectPosition(position);

                // With the picture filter, an item with a nonzero header ID toggles on its own and
                // the adapter is refreshed from headerIdList.
                if (fileTypeFilter == HSFileManager.FileTypeFilter.W_PICTURE) {
                    if (headerId != 0) {
                        fileItem.setSelected(!fileItem.isSelected());
                        mFileRecyclerAdapter.refresh(headerIdList);
                    } else {

                        if (mFileRecyclerAdapter.getHeaderSelectArray().get(fileItem.getHeaderId() - 1).getText().equals(mContext.getResources().getString(R.string.picture_select_all))) {
                            mFileRecyclerAdapter.getHeaderSelectArray().get(fileItem.getHeaderId() - 1).setText(mContext.getResources().getString(R.string.picture_cancle_select));
                        } else {
                            mFileRecyclerAdapter.getHeaderSelectArray().get(fileItem.getHeaderId() - 1).setText(mContext.getResources().getString(R.string.picture_select_all));
                        }

                        for (int i = 0; i < headerIdList.size(); i++) {
                            if (fileItem.getHeaderId() == headerIdList.get(i).getFileItem().getHeaderId()) {
                                fileItem = headerIdList.get(i).getFileItem();
                                fileItem.setSelected(!isSelect);
                            }
                        }

                        isSelect = !isSelect;
                        mFileRecyclerAdapter.refresh(headerIdList);
                        return;

                    }
                } else {
                    // With any other filter, the item is toggled and the whole grid redrawn.
                    fileItem.setSelected(!fileItem.isSelected());
                    mFileRecyclerAdapter.notifyDataSetChanged();
                }

            }

            // The shared selection is updated using the mData entry at the mapped position, then
            // the new count is reported.
            if (fileItem.isSelected()) {
                HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
            } else {
                HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
            }
            callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
        }
    }

    /**
     * Rebuilds imageLists on every call from the image items of mData, keeping mData order. The
     * index passed to the image viewer therefore refers to this order.
     */
    private void getImageLists() {
        this.imageLists = new ArrayList<String>();
        for (int i = 0; i < mData.getFileItems().size(); i++) {
            HSFileItemForOperation fileInfo = mData.getFileItems().get(i);
            HSFileItem item = fileInfo.getFileItem();
            if (HSTypeResource.get().isImageFile(item.getExtraName())) {
                try {
                    imageLists.add(fileInfo.getFileItem().getFilePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles a single action. It stores the broadcast's connection flag and writes it to
     * preferences, which is where the constructor of a later browser reads it from. If the
     * connection drops during a pull refresh, the refresh stops and an offline toast appears.
     */
    class HSEventNoticeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle data = intent.getExtras();
            switch (action) {
                case "com.histor.eventNoticeConnection.longConnectionBuild":
                    HSW100BaseBrowser.this.isLongConnectionBuild = data.getBoolean("isLongConnectionBuild");
                    Log.d("jwfw100Connected", "w100Connected:mainactivity " + isLongConnectionBuild);
                    SharedPreferencesUtil.setParam(mContext, "isLongConnectionBuild", isLongConnectionBuild);

                    if (!isLongConnectionBuild) {
                        if (HSW100BaseBrowser.this.swipeRefreshLayout.isRefreshing()){
                            HSW100BaseBrowser.this.swipeRefreshLayout.setRefreshing(false);
                            ToastUtil.showLongToast(R.string.w100_offline);
                        }

                    }

                    break;
            }
        }
    }

    /**
     * A new dialog is created for each download. Cancel sets isCancel before cancelling the
     * HSOkHttp requests tagged with mContext, so callbacks that still arrive are ignored. The file
     * is saved under HSApplication.CACHE with the document's name.
     */
    private void DownloadWebDoc(String url, String docName) {
        docDownloadDialog = new HSDocDownloadDialog(mContext, docName);
        docDownloadDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel = true;
                HSOkHttp.getInstance().cancel(mContext);
                docDownloadDialog.dismiss();

            }
        });
        docDownloadDialog.show();
        String path = HSApplication.CACHE;
        HSOkHttp.getInstance().download(mContext, url, path, docName, new DownloadResponseHandler() {

            @Override
            public void onProgress(final long currentBytes, final long totalBytes) {
                if (!isCancel) {
                    // Percentage of bytes received. For example, 3,000,000 of 12,000,000 gives 25.
                    // A total of 0 gives infinity, or NaN when nothing has been received yet,
                    // which Math.round turns into Integer.MAX_VALUE or 0; a negative total gives a
                    // negative value. The clamp keeps every case in 0 to 100, away from the 101
                    // and -1 codes.
                    int percent = Math.round(((float) currentBytes / totalBytes) * 100);
                    if (percent < 0) {
                        percent = 0;
                    } else if (percent > 100) {
                        percent = 100;
                    }
                    Message message = new Message();
                    message.what = DOWNLOADDOC;
                    message.arg1 = percent;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long speed) {

            }

            @Override
            public void onFinish(File savedFile) {
                if (!isCancel) {
                    Message message = new Message();
                    message.what = DOWNLOADDOC;
                    // The dialog is closed before the viewer starts. If no activity can handle the
                    // intent from HSFileUtil.openFile, startActivity throws, and the catch shows a
                    // toast instead.
                    message.arg1 = 101;
                    handler.sendMessage(message);
                    try {
                        Intent intent = HSFileUtil.openFile(mContext, savedFile.getPath(), true);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, mContext.getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (!isCancel) {
                    Message message = new Message();
                    message.what = DOWNLOADDOC;
                    // -1 leaves the dialog open in its error state, alongside the toast below.
                    message.arg1 = -1;
                    handler.sendMessage(message);
                    Log.e("download", "onFailure: " + error.toString());
                    Toast.makeText(mContext, mContext.getString(R.string.open_file_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses the same grid position mapping as handleItemClick, and ignores images with header ID 0.
     * Otherwise it enters edit mode, toggles the item, redraws, and mirrors the change into the
     * shared selection by mData index.
     */
    private void handleItemLongClick(int position) {
        HSFileItem fileItem;
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            fileItem = mData.getFileItems().get(position).getFileItem();
        } else {
            Log.d("jwfposition", "handleItemClick: " + position);
            int headerId = mFileRecyclerAdapter.getItemlist().get(position).getFileItem().getHeaderId();
            //控制浏览位置
            position -= headerId;
            fileItem = headerIdList.get(position).getFileItem();
            String mExtraName = fileItem.getExtraName();
            if (HSTypeResource.get().isImageFile(mExtraName) && (headerId == 0)) {
                return;
            }
        }
        setEdit(true);
        fileItem.setSelected(!fileItem.isSelected());

        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            mWDeviceFileListAdapter.notifyDataSetChanged();
        } else {
            mFileRecyclerAdapter.notifyDataSetChanged();
        }

        if (fileItem.isSelected()) {
            HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
        } else {
            HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
        }
        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());

    }

    /**
     * Binds the field to the swipe container for the current mode, gives it a new header view and
     * registers the pull listener. Because createHeaderView replaces textView and imageView, the
     * refresh callbacks always drive the header of the active container.
     */
    private void initSwipeRefreshLayout(int id) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout = (SuperSwipeRefreshLayout) mView.findViewById(id);
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout
                .setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onRefresh() {

                // isRefreshing is set before the load starts, so loadDataByFrame skips the
                // full-screen loader and the result handlers know to end this refresh.
                isRefreshing = true;
                loadDataByFrame(sortord, fileTypeFilter);
                textView.setText(mContext.getString(R.string.refreshing));
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.animation_refreshing_list);
                animaition = (AnimationDrawable) imageView.getBackground();
                animaition.setOneShot(false);

                // Stopping a running animation before start makes it restart from its first frame.
                // The stored animaition is what the completion paths stop later.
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
                // Swaps the label and arrow between the release and pull states. Resetting the
                // background to translucent removes the looping animation left over from a
                // previous refresh.
                textView.setText(enable ? mContext.getString(R.string.release_to_refresh) : mContext.getString(R.string.pull_to_refresh));
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.translucent);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(enable ? R.mipmap.refresh_up : R.mipmap.refresh_down);

            }

        });
    }

    private View createHeaderView() {
        // Reads the swipe container's context, so swipeRefreshLayout must be assigned before this
        // is called, as initSwipeRefreshLayout does.
        View view = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_swipe_refresh_header, null);
        textView = (TextView) view.findViewById(R.id.tv_view);
        textView.setText(mContext.getString(R.string.pull_to_refresh));
        imageView = (ImageView) view.findViewById(R.id.img_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.refresh_down);
        return view;
    }

    @Override
    public void queryFailed(boolean isTimeOut) {
        // Timeouts and other failures lead to the same failure screen.
        loadDataFail();
    }

    @Override
    public void queryMatched() {
        // An empty result switches to the no-data screen and stops there. Otherwise mData is
        // sorted in place by the current sort mode before any adapter sees it.
        callBackViewChange.setFileCount(mData.getFileItems().size());
        mLoadDataTipsLayout.setVisibility(View.GONE);
        if (mData.getFileItems().size() == 0) {
            loadNoData();
            return;
        }
        keepCurrentMode();

        // During a pull refresh in list mode only the header animation is ended here. In grid mode
        // sortData ends it after the headers are rebuilt.
        if (isRefreshing) {
            if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                swipeRefreshLayout.setRefreshing(false);
                if(animaition.isRunning()){
                    animaition.stop();
                }
                isRefreshing = false;
            } else {
                sortData();
            }
        } else {
            if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {
                sortData();

            } else {
                // A normal list load shows the list container and fills the device list adapter.
                lvContent.setVisibility(View.VISIBLE);
                rvContent.setVisibility(View.GONE);
                mWDeviceFileListAdapter.refresh(mData, false, true);
            }
        }
    }

    //加载数据失败
    private void loadDataFail() {
        // A failed pull refresh also cancels the long-connection requests, calls
        // editDisable(false) and stops the header animation. Every failure then shows the failure
        // tip with a reload button.
        if (isRefreshing) {
            HSLongConnectOKHttp.getInstance().cancel();
            callBackViewChange.editDisable(false);
            swipeRefreshLayout.setRefreshing(false);
            if(animaition.isRunning()){
                animaition.stop();
            }
        }
        isRefreshing = false;
        lvContent.setVisibility(View.GONE);
        rvContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_fail);
        tvLoadTip.setText(mContext.getString(R.string.load_data_fail));
        callBackViewChange.setFileCount(0);
        tvReload.setVisibility(View.VISIBLE);
        // Reload hides the tip and repeats the last query with the saved sortord and filter.
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadDataTipsLayout.setVisibility(View.GONE);
                loadDataByFrame(sortord, fileTypeFilter);
            }
        });
    }

    //无数据的时候刷新
    private void loadNoData() {

        // No-data screen: the same tip area as for failures, but without the reload button, and
        // with a count of 0 reported.
        this.load = false;
        lvContent.setVisibility(View.GONE);
        rvContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_no_data);
        callBackViewChange.setFileCount(0);
        tvLoadTip.setText(mContext.getString(R.string.load_no_data));
        tvReload.setVisibility(View.GONE);
    }

    private void keepCurrentMode() {
        // Sorts the list in mData in place using FileComparator, for four sort modes. Any other
        // mode leaves the order unchanged. sortData reads this same list, so grid grouping follows
        // this order.
        HSFileManager.SortMode sortMode = getSortMode();
        switch (sortMode) {
            case SORT_TYPE_BY_NAME_UP:
                Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP));
                break;
            case SORT_TYPE_BY_NAME_DOWN:
                Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_NAME_DOWN));
                break;
            case SORT_TYPE_BY_TIME_DOWN:
                Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN));
                break;
            case SORT_TYPE_BY_TIME_UP:
                Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_UP));
                break;
        }

    }

    @Override
    protected void refreshListAdapter() {
        // During a pull refresh the container and listener are left as they are. Otherwise it
        // switches to the list's swipe container and shows the list.
        if (!isRefreshing) {
            initSwipeRefreshLayout(R.id.swipe_refresh_list);
            lvContent.setVisibility(View.VISIBLE);
            rvContent.setVisibility(View.GONE);
        }
        mWDeviceFileListAdapter.refresh(mData, false, true);
    }

    @Override
    protected void refreshGridAdapter() {
        // Header IDs are recomputed when none exist yet or no mode switch is pending. After a mode
        // switch with existing headers, headerIdList is reused as it is. For example, returning
        // from list to a grid that was shown before takes the reuse branch. changeMode is cleared
        // only in that branch.
        if (headerIdList.size() == 0 || !changeMode) {
            sortData();
        } else {

            if (isRefreshing) {
                mFileRecyclerAdapter.refresh(headerIdList);
                swipeRefreshLayout.setRefreshing(false);
                if(animaition.isRunning()){
                    animaition.stop();
                }
                isRefreshing = false;
            } else {
                initSwipeRefreshLayout(R.id.swipe_refresh);
                lvContent.setVisibility(View.GONE);
                rvContent.setVisibility(View.VISIBLE);
                mFileRecyclerAdapter.refresh(headerIdList);
                LoadFinish();
            }
            changeMode = false;
        }
    }

    @Override
    public void goBack() {
        goBack = true;
    }

    @Override
    public boolean isRoot() {
        // Unregistering the same receiver twice throws IllegalArgumentException, so the field is
        // nulled after the first time.
        if (mEventNoticeReceiver != null) {
            mContext.unregisterReceiver(mEventNoticeReceiver);//移除长连接广播接收器
            mEventNoticeReceiver = null;
            Log.e("jwf", "isRoot: ");
        }
        return true;

    }

    @Override
    public void resetDataRefresh() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleItemClick(view, position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so the ListView does not also report a click.
        handleItemLongClick(position);
        return true;
    }

    /**
     * Runs in an AsyncTask. doInBackground refills headerIdList from mData's current order. With
     * W_PICTURE, items get a header ID per "yyyy/MM/dd" date of their modify time, numbered from 1
     * in first-seen order, so dates A, A, B, A give 1, 1, 2, 1. Every other filter gets 0.
     * onPostExecute then refreshes the grid on the UI thread.
     */
    protected void sortData() {

        new AsyncTask<Object, Object, List<HSFileItemForOperation>>() {

            @Override

            protected List<HSFileItemForOperation> doInBackground(Object... params) {
                if (headerIdList.size() != 0) {
                    headerIdList.clear();
                }
                List<HSFileItemForOperation> list = mData.getFileItems();
                // A new map for each run, so IDs from an earlier sort never carry over.
                mHeaderIdMap = new LinkedHashMap<>();
                ListIterator<HSFileItemForOperation> iterator = list.listIterator();
                for (int i = 1; iterator.hasNext(); ) {
                    if (fileTypeFilter == HSFileManager.FileTypeFilter.W_PICTURE) {
                        HSFileItemForOperation temp = iterator.next();
                        String date = ToolUtils.paserTimeToYMD(temp.getFileItem().getModifyDate(), "yyyy/MM/dd");
                        if (!mHeaderIdMap.containsKey(date)) {
                            temp.getFileItem().setHeaderId(i);
                            mHeaderIdMap.put(date, i++);
                        } else {
                            temp.getFileItem().setHeaderId(mHeaderIdMap.get(date));
                        }
                        headerIdList.add(temp);
                    } else {
                        HSFileItemForOperation temp = iterator.next();
                        temp.getFileItem().setHeaderId(0);
                        headerIdList.add(temp);
                    }
                }//添加头ID记录Id
                return headerIdList;
            }

            @Override
            protected void onPostExecute(List<HSFileItemForOperation> sidList) {
                super.onPostExecute(sidList);
                // A pull refresh only refreshes the grid and ends the header animation. A normal
                // load rebinds to the grid's swipe container, shows the grid and hides the loader.
                if (isRefreshing) {
                    mFileRecyclerAdapter.refresh(sidList);
                    swipeRefreshLayout.setRefreshing(false);
                    if(animaition.isRunning()){
                        animaition.stop();
                    }
                    isRefreshing = false;
                } else {
                    initSwipeRefreshLayout(R.id.swipe_refresh);
                    lvContent.setVisibility(View.GONE);
                    rvContent.setVisibility(View.VISIBLE);
                    mFileRecyclerAdapter.refresh(headerIdList);
                    LoadFinish();
                }
            }
        }.execute();
    }

    //开始加载动画
    public void LoadStart() {

        // Hides the content and tip areas and shows the loading GIF, with Glide caching the source
        // file on disk.
        this.load = true;
        mLoadDataTipsLayout.setVisibility(View.GONE);//无数据提示框隐藏
        lvContent.setVisibility(View.GONE);
        rvContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    //动画结束
    public void LoadFinish() {
        try {
            // Image resource 0 leaves the view without a drawable. The catch keeps a failure here
            // from escaping to the caller.
            this.load = false;
            mLoadImg.setImageResource(0);
            mLoadLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public RecyclerView getRecyclerView() {

        return recyclerView;
    }

    @Override
    public void setMode(HSFileManager.ViewMode mode) {
        // The flag is set before the superclass switches modes, so refreshGridAdapter can see that
        // a mode change is in progress.
        changeMode = true;
        super.setMode(mode);
    }
}
