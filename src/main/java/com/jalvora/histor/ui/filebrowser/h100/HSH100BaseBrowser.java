/*
 * Shows the files of a remote device's folder as a list or as a four-column grid, and turns taps
 * into opening, playing, downloading or selecting them. Query results arrive in the inherited
 * mData through queryMatched or queryFailed. Matched data is sorted by the current sort mode and
 * then goes to the list adapter directly, or for the grid is first grouped by day in a background
 * task. Taps and long presses from both views resolve a file item, which is either opened
 * according to its type or toggled in the selection set held by HSApplication, whose size is
 * reported through callBackViewChange. Documents download into a per-device cache, with progress
 * posted as messages to a handler that updates a dialog, while loading, empty and failure screens
 * are switched by showing one of the content, loading or tips layouts.
 */
package com.jalvora.histor.ui.filebrowser.h100;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSLoadProgressBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.h100.FileCache.HSFileCacheManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSImageDetailActivity;
import com.jalvora.histor.ui.adapters.h100.HSH100FileRecycleAdapter;
import com.jalvora.histor.ui.audio.HSIJKAudioPlayerActivity;
import com.jalvora.histor.ui.core.common.FileComparator;
import com.jalvora.histor.ui.filebrowser.DragSelectTouchListener;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSDocDownloadDialog;
import com.jalvora.histor.ui.view.SuperSwipeRefreshLayout;
import com.jalvora.histor.ui.viewholder.ShareImageHolder;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.IQiYiUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The constructor casts its context to HSFileActivity, so only that activity can host this
 * browser. initView must run before any load or query callback, because those callbacks use the
 * views it binds.
 */
public class HSH100BaseBrowser extends HSFileBrowser implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Drag-select helper attached to the grid. Long presses, edit-mode taps and sideways swipes
     * move its start position, so a following drag extends the selection from the last touched
     * cell.
     */
    private DragSelectTouchListener touchListener;
    private GridLayoutManager gridLayoutManager;
    SuperSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so it holds the activity of the most recently constructed browser and is shared with
     * the static PicHandler code, which reads strings and preferences through it.
     */
    protected static Activity mContext;
    private View lvContent;
    private ListView listView;
    private View rvContent;
    private RecyclerView recyclerView;
    private List<HSFileItem> mHVideoList;
    private List<HSFileItem> mHAudioList;
    private List<String> mHimageList;
    /**
     * True while in selection mode. Taps then toggle selection instead of opening files, and
     * pull-to-refresh is disabled.
     */
    protected boolean isEdit = false;
    private Boolean goBack = false;
    /**
     * Set by setBackState. Once it is true, queryMatched and queryFailed return at once and ignore
     * late results.
     */
    private Boolean isBacking = false;
    /**
     * start, end and sortord record the last page request. sortord is passed again on every
     * reload.
     */
    private int start;
    private String h100AccessToken;
    private String saveGateway;
    private int end;
    private String sortord;
    private HSFileManager.FileTypeFilter fileTypeFilter;
    private AnimationDrawable animaition;
    private TextView textView;
    private ImageView imageView;
    /**
     * True from the start of a pull-to-refresh until the result or failure is handled. It decides
     * whether completion stops the pull animation or hides the full loading layout.
     */
    private boolean isRefreshing = false;
    private HSH100FileRecycleAdapter mFileRecyclerAdapter;
    private Boolean isLongConnectionBuild;
    /**
     * Target value for the next day-group toggle in the picture grid. It flips after every group
     * tap, whichever group was tapped.
     */
    private boolean isSelect = false;
    private Boolean load = false;
    //Header的Id List,GirdView使用
    private List<HSFileItemForOperation> headerIdList;
    /**
     * Touch-down coordinates, recorded only in edit mode. ACTION_MOVE compares against them to
     * tell a vertical scroll from a sideways swipe.
     */
    private float downX = 0;
    private float downY = 0;
    private boolean bScroll = true;
    private HSDocDownloadDialog docDownloadDialog;
    /**
     * Message code for document download updates: arg1 carries 0 to 100 percent, -1 for failure
     * and 101 for completion.
     */
    private static final int DOWNLOADDOC = 22222;
    /**
     * Set when the user cancels the download dialog. Download callbacks check it and drop late
     * results, and each new download resets it to false.
     */
    private Boolean isCancel = false;
    private boolean isH100Online = false;
    //加载loading
    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;
    private RelativeLayout mLoadDataTipsLayout;
    private ImageView imgLoadTip;
    private TextView tvLoadTip;
    private TextView tvReload;
    /**
     * Time of the last accepted image or audio open. It is passed to ToolUtils.isFastDoubleClick
     * to drop repeated taps.
     */
    private long clickTime = 0;
    private static AnimationDrawable animaition1;
    /**
     * Highest thumbnail conversion percent seen, shared by all instances. It starts at -1, so the
     * first report always replaces it.
     */
    private static int picProgress = -1;
    protected static LinearLayout llGetPicPro;
    protected static ImageView ivGetPicPro;
    protected static TextView tvGetPicPro;
    /**
     * Allows one automatic reload after a timeout. It is cleared when that retry starts and set
     * again by each successful query.
     */
    private boolean needRestart;
    //下载文件，主线程回掉函数
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOADDOC) {
                int progress = msg.arg1;
                if (progress == -1) {
                    if (docDownloadDialog.isShowing()) {
                        docDownloadDialog.downloadError();
                    }
                } else if (progress == 101) {
                    if (docDownloadDialog.isShowing()) {
                        docDownloadDialog.dismiss();
                    }
                } else {
                    if (docDownloadDialog.isShowing()) {
                        docDownloadDialog.updateDownloadProgress(progress);
                    }
                }
            }
        }
    };

    /**
     * Starts in list mode sorted by time descending. The access token, the HTTP gateway and the
     * online flag are read once here, and every download URL built later uses these values.
     */
    protected HSH100BaseBrowser(Context context) {
        super(context);
        mContext = (HSFileActivity) context;
        mViewMode = HSFileManager.ViewMode.LISTVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN;
        headerIdList = new ArrayList<>();
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        isLongConnectionBuild = (Boolean) SharedPreferencesUtil.getParam(mContext, "isLongConnectionBuild", false);
        isH100Online = (boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isOnline", false);
        isBacking = false;
        needRestart = true;
        // Swapped for a handler that keeps only a weak reference, so queued messages do not keep
        // this browser reachable.
        handler = new PicHandler(this);
    }

    /**
     * Binds both the list and the grid views up front. Which container is visible is decided
     * later, when data arrives or the view mode refreshes.
     */
    protected void initView(HSFileManager.FileTypeFilter fileTypeFilter) {
        this.fileTypeFilter = fileTypeFilter;
        mView = mInflater.inflate(R.layout.w100_file_browser, null);
        lvContent = mView.findViewById(R.id.lv_content);
        rvContent = mView.findViewById(R.id.rv_content);
        listView = (ListView) mView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(mH100FileListAdapter);
        //GridView
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        // The adapter receives the same headerIdList instance that sortData clears and refills, so
        // the grid reads the grouped items straight from it.
        mFileRecyclerAdapter = new HSH100FileRecycleAdapter(mContext, fileTypeFilter, headerIdList);
        gridLayoutManager = new GridLayoutManager(mContext, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows of view type 1 take all four columns, so a header spans a full row while
                // each file cell takes one column.
                return mFileRecyclerAdapter.getItemViewType(position) == 1 ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        // Change animations are switched off so that toggling one cell's selection redraws it in
        // place without a cross-fade.
        recyclerView.setAdapter(mFileRecyclerAdapter);
        // The pull-to-refresh wrapper bound here matches the current view mode. It is bound again
        // whenever that mode's container is shown.
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            initSwipeRefreshLayout(R.id.swipe_refresh_list);
        } else {
            initSwipeRefreshLayout(R.id.swipe_refresh);
        }
        // Static, so PicHandler can update the thumbnail progress bar without a browser reference.
        // Each initView points them at the newest views.
        llGetPicPro = (LinearLayout) mView.findViewById(R.id.ll_get_pic_pro);
        ivGetPicPro = (ImageView) mView.findViewById(R.id.iv_get_pic_pro);
        tvGetPicPro = (TextView) mView.findViewById(R.id.tv_get_pic_pro);
        mFileRecyclerAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adapter position of the tapped cell. In list mode it indexes mData; in grid mode
                // it indexes the adapter's item list, which also holds header rows.
                int position = recyclerView.getChildAdapterPosition(v);
                List<HSFileItemForOperation> idList = mFileRecyclerAdapter.getItemList();
                if (!isEdit) {
                    HSFileItem fileItem;
                    if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                        fileItem = mData.getFileItems().get(position).getFileItem();
                    } else {
                        // Header rows open nothing.
                        int header = mFileRecyclerAdapter.getHeaderPositionList().contains(position) ? 0 : 1;
                        if (header == 0) {
                            return;
                        }
                        fileItem = mFileRecyclerAdapter.getItemList().get(position).getFileItem();
                    }
                    String extraName = fileItem.getExtraName();
                    if (HSTypeResource.get().isImageFile(extraName)) {//图片文件
                        //获取图片列表
                        getmHimageList();
                        HSApplication.getInstance().setPathLists(mHimageList);//将图片的列表路径传入
                        //获取当前图片在列表中的位置
                        for (int i = 0; i < mHimageList.size(); i++) {
                            if (mHimageList.get(i).equals(fileItem.getFilePath())) {
                                position = i;
                                break;
                            }
                        }
                        Intent intent1 = new Intent(mContext, HSImageDetailActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("position", position);
                        bundle1.putBoolean("flag", true);
                        bundle1.putBoolean("cloud", true);
                        bundle1.putInt("device", R.string.h100);
                        intent1.putExtras(bundle1);
                        // Drops a second tap that arrives too soon after the previous accepted
                        // one.
                        if (!ToolUtils.isFastDoubleClick(clickTime)) {
                            ImageView avatarView = (ImageView) v.findViewById(R.id.iv_image);
                            Drawable drawable = avatarView.getDrawable();
                            // Hands the tapped thumbnail's drawable to ShareImageHolder before the
                            // detail activity starts.
                            ShareImageHolder.getSharedImageHolder().setSharedDrawable(drawable);
                            // On Letv devices the viewer starts without a shared-element
                            // transition. Other devices animate the thumbnail under the transition
                            // name shared_image.
                            if (Build.BRAND.equals("Letv")) {
                                mContext.startActivityForResult(intent1, 1212);
                            } else {
                                //转场动画
                                ActivityOptionsCompat options = ActivityOptionsCompat
                                        .makeSceneTransitionAnimation(mContext, avatarView, "shared_image");
                                ActivityCompat.startActivityForResult(mContext, intent1, 1212, options.toBundle());
                            }
                            clickTime = System.currentTimeMillis();
                        }
                    } else if (HSTypeResource.get().isAudioFile(extraName)) {//音乐文件
                        if (!ToolUtils.isFastDoubleClick(clickTime)) {
                            // The audio list is published to HSApplication because the player
                            // receives only a count and an index into it.
                            mHAudioList = getHAudio();
                            HSApplication.getInstance().setFileItemList(mHAudioList);
                            String playerPath = null;
                            try {
                                // The tapped file's download URL. position becomes the index of
                                // the last audio entry whose path equals it, otherwise it keeps
                                // the adapter position. If encoding throws, playerPath stays null
                                // and no entry matches.
                                playerPath = saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" +
                                        URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < mHAudioList.size(); i++) {
                                if (mHAudioList.get(i).getFilePath().equals(playerPath)) {
                                    position = i;
                                }
                            }
                            // Playback needs both the device online flag, kept current by
                            // onMainThread, and an active network. Otherwise a dialog explains why
                            // nothing plays.
                            if (isH100Online && isNetworkAvailable()) {
                                Intent intent = new Intent(mContext, HSIJKAudioPlayerActivity.class);
                                intent.putExtra("count", mHAudioList.size());
                                intent.putExtra("position", position);
                                intent.putExtra("device", R.string.h100);
                                mContext.startActivity(intent);
                            } else {
                                CustomDialog dialog = new CustomDialog.Builder(mContext).
                                        setMessage(StringDeviceUitl.getStringByDevice(R.string.h100_offline_or_no_net, -1))
                                        .setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create();
                                dialog.show();
                            }
                            clickTime = System.currentTimeMillis();
                        }
                    } else if (HSTypeResource.get().isVideoFile(extraName)) {//视频文件
                        // Same URL matching as for audio, but the video player starts without the
                        // online or network check.
                        mHVideoList = getHVideo();
                        HSApplication.getInstance().setFileItemList(mHVideoList);
                        Intent intent;
                        String playerPath = null;
                        try {
                            playerPath = saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" +
                                    URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < mHVideoList.size(); i++) {
                            if (mHVideoList.get(i).getFilePath().equals(playerPath)) {
                                position = i;
                            }
                        }
                        intent = new Intent(mContext, HSIJKVideoPlayerActivity.class);
                        intent.putExtra("count", mHVideoList.size());
                        intent.putExtra("position", position);
                        intent.putExtra("device", R.string.h100);
                        mContext.startActivity(intent);
                    } else if (HSTypeResource.get().isDocFile(extraName)) {//文档系列
                        // Without a gateway no download URL can be built, so the tap is ignored.
                        if (TextUtils.isEmpty(saveGateway)) {
                            return;
                        }
                        String docPath;
                        try {
                            docPath = saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" +
                                    URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return;
                        }
                        goBack = false;
                        // Text files larger than 50 MiB (50 * 1024 * 1024 = 52,428,800 bytes) are
                        // refused with a toast instead of being downloaded.
                        if (extraName.equals("txt") && fileItem.getFileSize() > 50 * 1024 * 1024) {
                            Toast.makeText(mContext, mContext.getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
                        } else {
                            // The cache manager decides whether a fresh download is needed. If it
                            // is not, the cached copy is opened directly.
                            if (HSFileCacheManager.getInstance().isNeedDownload(fileItem)) {
                                isCancel = false;
                                DownloadWebDoc(docPath, fileItem);
                            } else {
                                HSFileCacheManager.getInstance().openLocalFile(mContext, fileItem);
                            }
                        }
                    } else if (extraName.equals("qsv")) {
                        // qsv files are passed to IQiYiUtil, which shows its own dialog for them.
                        IQiYiUtil.showInvokeIQiYiDialog(mContext, fileItem.getFilePath(), null);
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.select_file_can_not_open_tip), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // In edit mode a tap toggles the item, mirrors the change into the shared
                    // selection set, then reports that set's size.
                    if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                        HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
                        fileItem.setSelected(!fileItem.isSelected());
                        mFileAdapter.notifyDataSetChanged();
                        //取消全选时把设置为未选择
                        if (fileItem.isSelected()) {
                            HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
                        } else {
                            HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
                        }
                    } else if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {
                        // The value is false for header rows, which return without toggling
                        // anything.
                        boolean header = !mFileRecyclerAdapter.getHeaderPositionList().contains(position);
                        if (!header) {
                            return;
                        }
                        HSFileItem fileItem = mFileRecyclerAdapter.getItemList().get(position).getFileItem();
                        fileItem.setSelected(!fileItem.isSelected());
                        mFileRecyclerAdapter.notifySingleItemChanged(position);
                        //取消全选时把设置为未选择
                        if (fileItem.isSelected()) {
                            HSApplication.getInstance().addFileItem(mFileRecyclerAdapter.getItemList().get(position));
                        } else {
                            HSApplication.getInstance().removeFileItem(mFileRecyclerAdapter.getItemList().get(position));
                        }
                    }
                    // The count reported is the size of the shared selection set, not a count
                    // taken from the adapter.
                    callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().
                            getmDataForOperation().getFileItems().size());
                }
            }
        });

        mFileRecyclerAdapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press enters edit mode and anchors drag selection at the pressed cell
                // before toggling it, so a following drag extends from this cell.
                int position = recyclerView.getChildAdapterPosition(v);
                List<HSFileItemForOperation> idList = mFileRecyclerAdapter.getItemList();
                setEdit(true);
                touchListener.setStartSelectPosition(position);
                if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                    HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
                    fileItem.setSelected(!fileItem.isSelected());
                    mFileAdapter.notifyDataSetChanged();
                    //取消全选时把设置为未选择
                    if (fileItem.isSelected()) {
                        HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
                    } else {
                        HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
                    }
                } else if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {
                    HSFileItem fileItem = mFileRecyclerAdapter.getItemList().get(position).getFileItem();
                    fileItem.setSelected(!fileItem.isSelected());
                    mFileRecyclerAdapter.notifySingleItemChanged(position);
                    //取消全选时把设置为未选择
                    if (fileItem.isSelected()) {
                        HSApplication.getInstance().addFileItem(mFileRecyclerAdapter.getItemList().get(position));
                    } else {
                        HSApplication.getInstance().removeFileItem(mFileRecyclerAdapter.getItemList().get(position));
                    }
                }
                callBackViewChange.SendMessageSelectCount(
                        HSApplication.getInstance().getmDataForOperation().getFileItems().size());
                return true;
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image requests are paused only while a fling settles and resumed on idle or
                // drag, so thumbnails sliding past during a fling are not requested.
                switch (newState) {
                    //不滑动
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(HSApplication.mContext).resumeRequests();
                        break;
                    //拖动
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(HSApplication.mContext).resumeRequests();
                        break;
                    //自动滚动
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(HSApplication.mContext).pauseRequests();
                        break;
                }
            }
        });

        mFileRecyclerAdapter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Acts only in edit mode and always returns false, so the cell's own touch
                // handling still runs after this check.
                int action = MotionEventCompat.getActionMasked(event);
                int position = recyclerView.getChildAdapterPosition(view);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (isEdit) {
                            downX = event.getX();
                            downY = event.getY();
                            bScroll = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isEdit) {
                            // isMoveLeft is true when the finger has moved towards larger x.
                            boolean isMoveLeft = (event.getX() - downX) > 0 ? true : false;
                            float offsetX = Math.abs(event.getX() - downX);
                            float offsetY = Math.abs(event.getY() - downY);
                            if (offsetX != 0 || offsetY != 0) {
                                // At least 0.5 px vertical and at most 10 px horizontal counts as
                                // a scroll; anything else is a swipe. For example dx 4, dy 20 is a
                                // scroll, dx 30, dy 20 is a swipe, and dx 3, dy 0 is also a swipe.
                                if (offsetY >= 0.5 && offsetX <= 10f) {
                                    bScroll = true;//判断为滚动事件，不处理
                                } else {
                                    bScroll = false;//判断为划过事件，需要选中
                                }
                                if (!bScroll) {
                                    // On a swipe the drag-select start moves to the neighbouring
                                    // cell, one position down or up according to isMoveLeft.
                                    touchListener.setStartSelectPosition(isMoveLeft ? position - 1 : position + 1);
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });
        initDragSelect();
        mLoadLayout = (RelativeLayout) mView.findViewById(R.id.load_layout);
        mLoadTv = (TextView) mView.findViewById(R.id.load_tv);
        mLoadImg = (ImageView) mView.findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout = (RelativeLayout) mView.findViewById(R.id.load_data_tips_layout);
        imgLoadTip = (ImageView) mView.findViewById(R.id.img_load_tip);
        tvLoadTip = (TextView) mView.findViewById(R.id.tv_load_tip);
        tvReload = (TextView) mView.findViewById(R.id.tv_reload);
        mLoadDataTipsLayout.setVisibility(View.GONE);
    }

    private void initDragSelect() {
        // Drag ranges are applied inside the adapter, and the count sent is the adapter's own
        // selected size rather than the size of the shared selection set.
        touchListener = new DragSelectTouchListener();
        recyclerView.addOnItemTouchListener(touchListener);
        touchListener.setSelectListener(new DragSelectTouchListener.onSelectListener() {
            @Override
            public void onSelectChange(int start, int end, boolean isSelected) {
                mFileRecyclerAdapter.selectRangeChange(start, end, isSelected);
                callBackViewChange.SendMessageSelectCount(mFileRecyclerAdapter.getSelectedSize());
            }
        });
    }

    @Override
    protected void loadDataByPage(int start, int end, String sortord, HSFileManager.FileTypeFilter fileTypeFilter) {
        super.loadDataByPage(start, end, sortord, fileTypeFilter);
        this.start = start;
        this.end = end;
        this.sortord = sortord;
    }

    @Override
    protected void h100LoadDataByFrame(boolean refreshing, String sortord, HSFileManager.FileTypeFilter fileTypeFilter) {
        super.h100LoadDataByFrame(refreshing, sortord, fileTypeFilter);
        if (!isRefreshing) {
            LoadStart();
        }
        this.sortord = sortord;
    }

    @Override
    //控制是否可编辑
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            mH100FileListAdapter.refresh(mData, this.isEdit, false);
        } else {//信息传进去
            mFileRecyclerAdapter.setEdit(isEdit);
            mFileRecyclerAdapter.refresh(headerIdList);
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
        // The first argument is inverted into isEdit. When isEdit comes out true, every mData item
        // is put into the shared selection set. Otherwise that set is emptied. The isSelect argument
        // only sets each item's own selected flag.
        isEdit = !isCancel;
        if (mData != null) {
            for (int i = 0; i < mData.getFileItems().size(); i++) {
                mData.getFileItems().get(i).getFileItem().setSelected(isSelect);
            }
            if (isEdit) {
                HSApplication.getInstance().clearFileItem();
                HSApplication.getInstance().addFileItems(mData.getFileItems());
            } else {
                HSApplication.getInstance().clearFileItem();
            }
            if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                mH100FileListAdapter.notifyDataSetChanged();
            } else {
                mFileRecyclerAdapter.notifyDataSetChanged();
            }
        }
        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().
                getmDataForOperation().getFileItems().size());
    }

    //对文件item的处理
    private void handleItemClick(View view, int position) {
        HSFileItem fileItem;
        int headerId = -1;
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            fileItem = mData.getFileItems().get(position).getFileItem();
        } else {
            Log.d("jwfposition", "handleItemClick: " + position);
            headerId = mFileRecyclerAdapter.getItemlist().get(position).getFileItem().getHeaderId();
            position = position - headerId;
            fileItem = headerIdList.get(position).getFileItem();
        }
        if (!isEdit) {
            String extraName = fileItem.getExtraName();
            if (HSTypeResource.get().isImageFile(extraName)) {//图片文件
                // In the grid, a row whose headerId is 0 opens nothing.
                if (mViewMode == HSFileManager.ViewMode.GRIDVIEW && headerId == 0) {
                    return;
                }
                //获取图片列表
                getmHimageList();
                HSApplication.getInstance().setPathLists(mHimageList);//将图片的列表路径传入
                for (int i = 0; i < mHimageList.size(); i++) {
                    if (mHimageList.get(i).equals(fileItem.getFilePath())) {
                        position = i;
                        break;
                    }
                }
                Intent intent = new Intent(mContext, HSImageDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putBoolean("flag", true);
                bundle.putBoolean("cloud", true);
                bundle.putInt("device", R.string.h100);
                intent.putExtras(bundle);
                // Unlike the grid listener, this path has no double-tap guard and no
                // shared-element transition.
                mContext.startActivityForResult(intent, 1212);
            } else if (HSTypeResource.get().isAudioFile(extraName)) {//音乐文件
                mHAudioList = getHAudio();
                HSApplication.getInstance().setFileItemList(mHAudioList);
                String playerPath = null;
                try {
                    playerPath = saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" +
                            URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < mHAudioList.size(); i++) {
                    if (mHAudioList.get(i).getFilePath().equals(playerPath)) {
                        position = i;
                    }
                }
                // Same online and network requirement as in the grid listener.
                if (isH100Online && isNetworkAvailable()) {
                    Intent intent = new Intent(mContext, HSIJKAudioPlayerActivity.class);
                    intent.putExtra("count", mHAudioList.size());
                    intent.putExtra("position", position);
                    intent.putExtra("device", R.string.h100);
                    mContext.startActivity(intent);
                } else {
                    CustomDialog dialog = new CustomDialog.Builder(mContext).
                            setMessage(StringDeviceUitl.getStringByDevice(R.string.h100_offline_or_no_net, -1))
                            .setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    dialog.show();
                }
            } else if (HSTypeResource.get().isVideoFile(extraName)) {//视频文件
                mHVideoList = getHVideo();
                HSApplication.getInstance().setFileItemList(mHVideoList);
                Intent intent;
                String playerPath = null;
                try {
                    playerPath = saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" +
                            URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < mHVideoList.size(); i++) {
                    if (mHVideoList.get(i).getFilePath().equals(playerPath)) {
                        position = i;
                    }
                }
                intent = new Intent(mContext, HSIJKVideoPlayerActivity.class);
                intent.putExtra("count", mHVideoList.size());
                intent.putExtra("position", position);
                intent.putExtra("device", R.string.h100);
                mContext.startActivity(intent);
            } else if (HSTypeResource.get().isDocFile(extraName)) {//文档系列
                if (TextUtils.isEmpty(saveGateway)) {
                    return;
                }
                String docPath;
                try {
                    docPath = saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" +
                            URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }
                goBack = false;
                if (extraName.equals("txt") && fileItem.getFileSize() > 50 * 1024 * 1024) {
                    Toast.makeText(mContext, mContext.getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
                } else {
                    if (HSFileCacheManager.getInstance().isNeedDownload(fileItem)) {
                        isCancel = false;
                        DownloadWebDoc(docPath, fileItem);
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
            if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                fileItem.setSelected(!fileItem.isSelected());
                mH100FileListAdapter.notifyDataSetChanged();
            } else {//信息传进去
                // Anchors drag selection at the adjusted index.
                touchListener.setStartSelectPosition(position);
                if (fileTypeFilter == HSFileManager.FileTypeFilter.H_PICTURE) {
                    if (headerId == 0) {
                        // Header select labels are indexed by headerId - 1 because ids start at 1.
                        // Tapping a header switches its label between select_all and cancel. The
                        // adapter keeps one label a header view, so a later header may have none.
                        if (fileItem.getHeaderId() <= mFileRecyclerAdapter.getHeaderSelectArray().size()) {
                            if (mFileRecyclerAdapter.getHeaderSelectArray().get(fileItem.getHeaderId() - 1).getText()
                                    .equals(mContext.getResources().getString(R.string.select_all))) {
                                mFileRecyclerAdapter.getHeaderSelectArray().get(fileItem.getHeaderId() - 1).setText(mContext.getResources().getString(R.string.cancel));
                            } else {
                                mFileRecyclerAdapter.getHeaderSelectArray().get(fileItem.getHeaderId() - 1).setText(mContext.getResources().getString(R.string.select_all));
                            }
                        }
                        // Sets every item in the tapped day group to the inverse of isSelect, so a
                        // single tap selects or clears the whole group. This path returns before
                        // the shared selection set is updated.
                        for (int i = 0; i < headerIdList.size(); i++) {
                            if (fileItem.getHeaderId() == headerIdList.get(i).getFileItem().getHeaderId()) {
                                fileItem = headerIdList.get(i).getFileItem();
                                fileItem.setSelected(!isSelect);
                            }
                        }
                        isSelect = !isSelect;
                        mFileRecyclerAdapter.refresh(headerIdList);
                        return;
                    } else {
                        fileItem.setSelected(!fileItem.isSelected());
                        mFileRecyclerAdapter.refresh(headerIdList);
                    }
                } else {
                    fileItem.setSelected(!fileItem.isSelected());
                    mFileRecyclerAdapter.notifySingleItemChanged(position);
                }
            }
            //取消全选时把设置为未选择
            if (fileItem.isSelected()) {
                HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
            } else {
                HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
            }
            callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().
                    getmDataForOperation().getFileItems().size());
        }
    }

    /**
     * Rebuilds the image path list from mData in its current order, skipping non-images. Its
     * indexes therefore differ from adapter positions whenever other files or headers sit between
     * images.
     */
    private void getmHimageList() {
        mHimageList = new ArrayList<>();
        for (int i = 0; i < mData.getFileItems().size(); i++) {
            HSFileItemForOperation fileItemForOperation = mData.getFileItems().get(i);
            HSFileItem fileItem = fileItemForOperation.getFileItem();
            if (HSTypeResource.get().isImageFile(fileItem.getExtraName())) {
                try {
                    mHimageList.add(fileItemForOperation.getFileItem().getFilePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a cancellable progress dialog and downloads into the cache folder for the current
     * device and user. Progress, completion and failure reach the dialog as DOWNLOADDOC messages
     * sent through handler.
     */
    private void DownloadWebDoc(String docPath, final HSFileItem fileItem) {
        docDownloadDialog = new HSDocDownloadDialog(mContext, fileItem.getFileName());
        docDownloadDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCancel = true;
                // Cancelling also aborts requests tagged with mContext, and isCancel makes any
                // callback that still arrives do nothing.
                HSOkHttp.getInstance().cancel(mContext);
                docDownloadDialog.dismiss();
            }
        });
        docDownloadDialog.show();
        String sn = HSDeviceInfo.CURRENT_SN;
        String userName = "";
        HSDeviceBean device = HSDeviceManager.getInstance().getDeviceBySn(sn);
        if (null != device) {
            userName = device.getUserName();
        }
        // Cache folder is FILE_CACHE/sn/userName. The user name stays empty when no device is
        // known for the current serial number.
        final String fileDir = HSApplication.FILE_CACHE + "/" + sn + "/" + userName;
        final File whiteFile = new File(fileDir + fileItem.getFileName());
        // A leftover file at this path is removed before the download starts.
        if (whiteFile.exists()) {
            whiteFile.delete();
        }
        HSOkHttp.getInstance().download(mContext,docPath,fileDir,fileItem.getFileName(), new DownloadResponseHandler() {
            @Override
            public void onFinish(File download_file) {
                if (!isCancel) {
                    // The finished file goes to the cache manager before the dialog is closed and
                    // the file is opened.
                    HSFileCacheManager.getInstance().onDownloadFinish(fileItem, download_file);
                    Message msg = new Message();
                    msg.what = DOWNLOADDOC;
                    msg.arg1 = 101;
                    handler.sendMessage(msg);
                    try {
                        // Any exception while building or starting the viewer intent ends in a
                        // toast instead.
                        Intent intent = HSFileUtil.openFile(mContext, download_file.getPath(), true);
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
                    // Percent of bytes received, clamped to 0..100. 512 of 2048 gives 25. A total
                    // of 0 gives NaN for 0 bytes, which rounds to 0, or infinity for any bytes,
                    // which rounds to Integer.MAX_VALUE and is clamped to 100.
                    int progress = Math.round(((float) currentBytes / totalBytes) * 100);
                    if (progress < 0) {
                        progress = 0;
                    } else if (progress > 100) {
                        progress = 100;
                    }
                    Message msg = new Message();
                    msg.what = DOWNLOADDOC;
                    msg.arg1 = progress;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long speed) {

            }

            @Override
            public void onFailure(String error_msg) {
                // Sends -1 so the dialog switches to its error state, then shows a failure toast.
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

    //对item长按事件的处理
    private void handleItemLongClick(int position) {
        // Uses the same position mapping as handleItemClick, and in the grid ignores image rows
        // whose headerId is 0. It then enters edit mode, flips the item's selection and mirrors it
        // into the shared set by the adjusted position.
        HSFileItem fileItem;
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            fileItem = mData.getFileItems().get(position).getFileItem();
        } else {
            Log.d("jwfposition", "handleItemClick: " + position);
            int headerId = mFileRecyclerAdapter.getItemlist().get(position).getFileItem().getHeaderId();
            position = position - headerId;
            fileItem = headerIdList.get(position).getFileItem();
            String extraName = fileItem.getExtraName();
            if (HSTypeResource.get().isImageFile(extraName)) {//图片文件
                if (headerId == 0){
                    return;
                }
            }
        }
        setEdit(true);
        fileItem.setSelected(!fileItem.isSelected());
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            mH100FileListAdapter.notifyDataSetChanged();
        } else {
            mFileRecyclerAdapter.notifySingleItemChanged(position);

        }
        //取消全选时把设置为未选择
        if (fileItem.isSelected()) {
            HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
        } else {
            HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
        }
        callBackViewChange.SendMessageSelectCount(
                HSApplication.getInstance().getmDataForOperation().getFileItems().size());
    }


    /**
     * Binds the pull-to-refresh wrapper for the given container id and gives it a fresh header.
     * Creating that header also replaces the textView and imageView that the pull callbacks
     * update.
     */
    private void initSwipeRefreshLayout(int id) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout = (SuperSwipeRefreshLayout) mView.findViewById(id);
        swipeRefreshLayout.setHeaderView(createHeaderView());// add headerView
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // isRefreshing is passed on as the query's refreshing flag. It also stops
                // h100LoadDataByFrame from showing the loading layout.
                isRefreshing = true;
                h100LoadDataByFrame(isRefreshing, sortord,fileTypeFilter);
                // The header then shows a looping refreshing animation, restarted from its first
                // frame if it was already running.
                textView.setText(mContext.getString(R.string.refreshing));
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.animation_refreshing_list);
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
                // While the user pulls, the header text and arrow show whether releasing now will
                // start a refresh.
                textView.setText(enable ? mContext.getString(R.string.release_to_refresh) :
                        mContext.getString(R.string.pull_to_refresh));
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.translucent);//清除动画的背景
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(enable ? R.mipmap.refresh_up : R.mipmap.refresh_down);
            }
        });
    }

    /**
     * 创建头部刷新view
     */

    private View createHeaderView() {
        // Inflates the pull header and stores its text and icon views in fields, so the pull
        // listener can change them later.
        View v = LayoutInflater.from(swipeRefreshLayout.getContext())
                .inflate(R.layout.layout_swipe_refresh_header, null);
        textView = (TextView) v.findViewById(R.id.tv_view);
        textView.setText(mContext.getString(R.string.pull_to_refresh));
        imageView = (ImageView) v.findViewById(R.id.img_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.refresh_down);
        return v;
    }

    @Override
    public void queryFailed(boolean isTimeOut) {
        if (isBacking) {
            return;
        }
        if (isTimeOut) {
            if (isRefreshing) {//停止加载,关闭动画
                HSLongConnectOKHttp.getInstance().cancel();
                callBackViewChange.editDisable(false);
                swipeRefreshLayout.setRefreshing(false);
                if (animaition.isRunning()) {
                    animaition.stop();
                }
                // Here isRefreshing is left unchanged, unlike in loadDataFail.
                KLog.e("jwfqueryfail", isTimeOut);
            } else {
                // On a timeout that is not a pull-to-refresh, the load is retried
                // automatically once. needRestart is set back to true only by queryMatched, so a
                // second failure in a row shows the failure screen.
                if (needRestart) {
                    needRestart = false;
                    h100LoadDataByFrame(isRefreshing, sortord, fileTypeFilter);
                    KLog.e("jwfrestart  2222");
                } else {
                    loadDataFail();
                }
            }
        } else {
            loadDataFail();
        }
    }

    @Override
    public void queryMatched() {
        //如果返回,已经从二级目录返回一级目录
        if (isBacking) {
            return;
        }
        needRestart = true;
        Log.d("lvjihui","HSH100BaseBrowser--queryMatched");
        callBackViewChange.editDisable(false);
        callBackViewChange.setFileCount(mData.getFileItems().size());
        mLoadDataTipsLayout.setVisibility(View.GONE);
        if (mData.getFileItems().size() == 0) {
            //空目录情况
            loadNoData();
        } else {
            keepCurrentMode();
            // A pull-to-refresh finishing in list mode stops the header animation here; in grid
            // mode sortData does this after grouping.
            if (isRefreshing) {
                //关闭动画
                if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (animaition.isRunning()) {
                        animaition.stop();
                    }
                    isRefreshing = false;
                    lvContent.setVisibility(View.VISIBLE);
                    rvContent.setVisibility(View.GONE);
                    mH100FileListAdapter.refresh(mData, false, true);
                } else {
                    sortData();
                }
            } else {
                if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {
                    //gridview下先不进行布局的设置
                    sortData();
                } else {
                    lvContent.setVisibility(View.VISIBLE);
                    rvContent.setVisibility(View.GONE);
                    mH100FileListAdapter.refresh(mData, false, true);
                    LoadFinish();
                }
            }
        }
    }

    //加载数据失败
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
        lvContent.setVisibility(View.GONE);
        rvContent.setVisibility(View.GONE);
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
                h100LoadDataByFrame(isRefreshing, sortord,fileTypeFilter);
            }
        });
    }

    /**
     * 加载数据为空的情况
     */
    private void loadNoData() {
        // Shows the empty-folder tip without a reload button and turns off the activity's edit
        // button. Like the constructor, the cast needs an HSFileActivity.
        load = false;
        lvContent.setVisibility(View.GONE);
        rvContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_no_data);
        tvLoadTip.setText(mContext.getString(R.string.load_no_data));
        callBackViewChange.setFileCount(0);
        tvReload.setVisibility(View.GONE);
        ((HSFileActivity) mContext).edit.setEnabled(false);
    }

    /**
     * Sorts mData in place with FileComparator for the four name and time modes. Any other mode
     * keeps the order in which the items were received.
     */
    private void keepCurrentMode() {
        HSFileManager.SortMode mode = getSortMode();
        switch (mode) {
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
        // Outside a pull-to-refresh, the list container's refresh layout is bound again and the
        // list shown. The list adapter is refreshed in either case.
        if (!isRefreshing) {
            initSwipeRefreshLayout(R.id.swipe_refresh_list);
            lvContent.setVisibility(View.VISIBLE);
            rvContent.setVisibility(View.GONE);
        }
        mH100FileListAdapter.refresh(mData, false, true);
    }

    @Override
    protected void refreshGridAdapter() {
        // The grid needs the day grouping, so a grid refresh runs sortData again.
        sortData();
    }

    @Override
    public void goBack() {
        // Only records the flag. Both click paths reset it to false before a document opens.
        goBack = true;
    }

    @Override
    public void setBackState() {
        // After this call, every query result for this browser is ignored.
        isBacking = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleItemClick(view, position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        handleItemLongClick(position);
        return true;
    }

    /**
     * Builds headerIdList from mData off the main thread. For pictures, each day key taken from
     * the modify date gets an id counted from 1 in order of first appearance, so days X, X, Y, X
     * give 1, 1, 2, 1; other filters give every item 0.
     */
    protected void sortData() {
        new AsyncTask<Object, Object, List<HSFileItemForOperation>>() {
            @Override
            protected List<HSFileItemForOperation> doInBackground(Object... objects) {
                if (headerIdList.size() != 0)
                    headerIdList.clear();
                List<HSFileItemForOperation> fileInfoForOperationList = mData.getFileItems();
                // Insertion-ordered map from day key to header id, created fresh on every run so
                // the ids restart at 1.
                mHeaderIdMap = new LinkedHashMap<String, Integer>(); //精确到天
                ListIterator<HSFileItemForOperation> it = fileInfoForOperationList.listIterator();
                int headerId = 1;
                while (it.hasNext()) {
                    if (fileTypeFilter == HSFileManager.FileTypeFilter.H_PICTURE) {
                        HSFileItemForOperation fo = it.next();
                        String key = ToolUtils.paserTimeToYMD(fo.getFileItem().getModifyDate(), "yyyy/MM/dd");
                        if (!mHeaderIdMap.containsKey(key)) {
                            fo.getFileItem().setHeaderId(headerId);
                            mHeaderIdMap.put(key, headerId);
                            headerId++;
                        } else {
                            fo.getFileItem().setHeaderId(mHeaderIdMap.get(key));
                        }
                        // Every item is added to the list, headers are not; header rows come from
                        // the adapter's own handling of headerId.
                        headerIdList.add(fo);
                    } else {
                            HSFileItemForOperation fo = it.next();
                            fo.getFileItem().setHeaderId(0);
                            headerIdList.add(fo);
                    }
                }
                return headerIdList;
            }

            @Override
            protected void onPostExecute(List<HSFileItemForOperation> headerIdList) {
                super.onPostExecute(headerIdList);
                // After a pull-to-refresh only the data and the animation change. Otherwise the
                // grid's refresh layout is bound again, the progress text hidden and the loading
                // layout closed.
                if (isRefreshing) {
                    mFileRecyclerAdapter.refresh(headerIdList);
                    swipeRefreshLayout.setRefreshing(false);
                    if (animaition.isRunning()) {
                        animaition.stop();
                    }
                    isRefreshing = false;
                    lvContent.setVisibility(View.GONE);
                    rvContent.setVisibility(View.VISIBLE);
                } else {
                    initSwipeRefreshLayout(R.id.swipe_refresh);
                    lvContent.setVisibility(View.GONE);
                    rvContent.setVisibility(View.VISIBLE);
                    mFileRecyclerAdapter.refresh(HSH100BaseBrowser.this.headerIdList);
                    mLoadTv.setVisibility(View.GONE);
                    KLog.e("jwfsortdata", HSH100BaseBrowser.this.headerIdList.size());
                    LoadFinish();
                }
            }

        }.execute();
    }

    /**
     * Disables editing, hides both containers and the tips, and plays the loading GIF. LoadFinish
     * hides the loading layout again.
     */
    public void LoadStart() {
        load = true;
        mLoadDataTipsLayout.setVisibility(View.GONE);
        callBackViewChange.editDisable(true);
        lvContent.setVisibility(View.GONE);
        rvContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(R.mipmap.loading).asGif().
                diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    public void LoadFinish() {
        load = false;
        // Clears the loading image before the layout is hidden.
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(String content) {
        switch (content) {
            case "changenetwork"://切换网络
                break;
            case "no_network_connect"://无网络
            case "h100_offline"://H100离线
                isH100Online = false;
                break;
            case "changesuccess"://切换成功
                isH100Online = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void setLoadProgress(HSLoadProgressBean loadProgressBean) {
        mLoadTv.setVisibility(View.VISIBLE);
        int totles = loadProgressBean.getTotalCount();
        int counts = loadProgressBean.getLoadedCount();
        int percent = 0;
        if (totles != 0) {
            percent = Math.round(((float) counts / totles) * 100);
            KLog.e("jwftesttime", "3      " + percent);
        }
        mLoadTv.setText(counts + "/" + totles + "(" + percent + "%)");
    }

    /**
     * True only when an active network exists and reports itself as available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    @Override
    public boolean isRoot() {
        // This browser always reports itself as the root level.
        return true;
    }

    @Override
    public void resetDataRefresh() {
    }

    /**
     * Handles thumbnail-conversion progress and document download messages. Thumbnail progress
     * works on the static progress views rather than on the referenced browser's fields.
     */
    public static class PicHandler extends Handler {
        /**
         * Weak, so a queued message does not hold a browser alive. Messages that arrive after the
         * browser is collected are dropped.
         */
        private WeakReference<HSH100BaseBrowser> weakReference;

        private PicHandler(HSH100BaseBrowser browser) {
            weakReference = new WeakReference<>(browser);
        }

        @Override
        public void handleMessage(Message msg) {
            HSH100BaseBrowser browser = weakReference.get();
            if (browser == null) {
                return;
            }
            // Download messages act only while the dialog is showing, so codes that arrive after a
            // cancel or dismiss are ignored.
            if (msg.what == DOWNLOADDOC && browser.docDownloadDialog.isShowing()) {
                if (msg.arg1 == -1) {
                    browser.docDownloadDialog.downloadError();
                } else if (msg.arg1 == 101) {
                    browser.docDownloadDialog.dismiss();
                } else {
                    browser.docDownloadDialog.updateDownloadProgress(msg.arg1);
                }
            }
            // 11: thumbnail conversion progress
            if (msg.what == HSH100Util.GETPICPRO) {
                int state = msg.arg1;
                // obj carries the percent as text. The shown value never drops, because only
                // larger values replace picProgress.
                int proValue = Integer.valueOf(msg.obj.toString());
                if (proValue > picProgress) {
                    picProgress = proValue;
                }
                // For state 1 the bar shows a running animation with the percent, and the stored
                // finished flag is cleared.
                if (state == 1) {
                    llGetPicPro.setVisibility(View.VISIBLE);
                    ivGetPicPro.setImageResource(0);
                    ivGetPicPro.setBackgroundResource(R.drawable.pic_loading);
                    animaition1 = (AnimationDrawable) ivGetPicPro.getBackground();
                    if (animaition1.isRunning()) {
                        animaition1.stop();
                    }
                    animaition1.start();
                    tvGetPicPro.setText(mContext.getString(R.string.get_thumb_convert_process) +
                            " " + picProgress + " %");
                    SharedPreferencesUtil.setH100Param(mContext,"getPicProFinish",false);
                } else if (state == 0) {
                    boolean getPicProFinish = (boolean)SharedPreferencesUtil
                            .getH100Param(mContext, "getPicProFinish",false);
                    if (!getPicProFinish) {
                        llGetPicPro.setVisibility(View.VISIBLE);
                        ivGetPicPro.setImageResource(0);
                        ivGetPicPro.setBackgroundResource(R.mipmap.refresh_suc);
                        tvGetPicPro.setText(mContext.getString(R.string.get_thumb_convert_process_finish));
                        // The Timer runs on its own thread, so hiding the bar after 3000 ms is
                        // posted back to the main thread through runOnUiThread.
                        new Timer().schedule(new TimerTask() {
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
                        SharedPreferencesUtil.setH100Param(mContext,"getPicProFinish",true);
                    }
                }
            }
        }
    }
}
