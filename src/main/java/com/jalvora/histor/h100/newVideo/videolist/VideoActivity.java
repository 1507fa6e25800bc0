/*
 * Shows the videos of one device in a two-column grid and acts as the view side of a
 * view–presenter pair. It builds the widgets and forwards clicks, touches, scrolls and refreshes
 * to the VideoListContract presenter. The presenter calls back through the contract methods here
 * to switch between the loading, empty, failed and content screens, toggle edit mode, drive the
 * rename and delete dialogs and redraw the grid. The presenter is created inside initView before
 * any widget setup that needs it, and its data list is shared with the grid adapter. A pull-down
 * header shows play history read through VideoRecordHelper and reloads it when a "saveRecord"
 * string arrives on the EventBus. In edit mode a drag-select touch listener and a bottom action
 * bar handle multiple selection, and the selected count is read from the application's operation
 * list.
 */
package com.jalvora.histor.h100.newVideo.videolist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.VideoRecordBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.h100.newVideo.data.VideoDataRepository;
import com.jalvora.histor.h100.newVideo.data.adapter.FilteredVideoAdapter;
import com.jalvora.histor.h100.newVideo.data.adapter.NewVideoAdapter;
import com.jalvora.histor.h100.newVideo.data.adapter.VideoRecordAdapter;
import com.jalvora.histor.h100.newVideo.fiterwindow.VideoFilterWindow;
import com.jalvora.histor.h100.newVideo.helper.VideoRecordHelper;
import com.jalvora.histor.h100.newVideo.pullextand.ExtendListHeader;
import com.jalvora.histor.h100.newVideo.pullextand.PullExtendLayout;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.transferlist.internalcopy.HSUploadFileManager;
import com.jalvora.histor.ui.activities.HSOfflineDownloadActivity;
import com.jalvora.histor.ui.filebrowser.DragSelectTouchListener;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSDeleteDialog;
import com.jalvora.histor.ui.view.RenameDialog;
import com.jalvora.histor.ui.view.SuperSwipeRefreshLayout;
import com.jalvora.histor.ui.view.SupportPopupWindow;
import com.jalvora.histor.ui.view.UploadSpringPop.PopMenu;
import com.jalvora.histor.ui.view.UploadSpringPop.PopMenuItem;
import com.jalvora.histor.ui.view.UploadSpringPop.PopMenuItemListener;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.IndexBar;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.jalvora.histor.utils.AudioUtils;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.ShareAndDownloadFileUtil;
import com.jalvora.histor.utils.StoreageHelper;
import com.jalvora.histor.utils.ToastUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IFileMoreOnClick as well as the contract view, so per-item "more" taps reach the
 * presenter through moreFileOnClick.
 */
public class VideoActivity extends Activity implements VideoListContract.View, IFileMoreOnClick {

    /**
     * Log tag shared by most KLog calls in this activity.
     */
    private final String tag = "zyqvideoMVP";
    int onResumeTime = 0;
    /**
     * Set to true when a touch-up only closed the filter window, so the click from that same
     * gesture is swallowed once; the next down or move, or the swallowed click itself, resets it.
     */
    private boolean ignoreClick = false;
    private boolean isFilterMode = false;
    //筛选模式下滑动到底部时加载更多
    private RecyclerView.OnScrollListener filterModeOnScrollerListener = new RecyclerView.OnScrollListener() {
        // Runs on every scroll-state change, not only when scrolling stops. For example, with 40
        // items and position 39 visible it calls the presenter with 39. The childCount check keeps
        // an empty list from asking for more.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The cast assumes the list this listener is attached to uses a GridLayoutManager.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int itemCount = recyclerView.getAdapter().getItemCount();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int childCount = recyclerView.getChildCount();
            int lastPosition = itemCount - 1;
            if (lastVisibleItemPosition == lastPosition && childCount > 0) {
                KLog.e(tag, "滑动到了底部,应该加载更多");
                presenter.onRecyclerViewScrolledToBottom(lastPosition);
            }
        }
    };

    /**
     * Created in initView and set to null in goBack or onDestroy; some callbacks check it for null
     * and others assume it is still set.
     */
    VideoListContract.Presenter presenter;
    /**
     * True while the user's finger drags the grid and false once it is idle; onDataReceived skips
     * redraws while it is true.
     */
    private boolean isSliding = false;
    private Boolean load = false;
    /**
     * Set when either pull gesture or the retry path starts a refresh, and cleared by
     * stopRefreshing and loadDataFail.
     */
    private boolean isRefreshing = false;
    /**
     * Handed to the grid adapter when it is built so it knows the kind of files it lists.
     */
    protected HSFileManager.FileTypeFilter fileTypeFilter = HSFileManager.FileTypeFilter.H_VIDEO;
    private View llContent;
    private RecyclerView recyclerView;
    private RelativeLayout mLoadLayout;
    private RelativeLayout mSelectHeader;
    private RelativeLayout mTitleHeader;
    private ImageView mLoadImg;
    private TextView mLoadTv;
    private RelativeLayout mLoadDataTipsLayout;
    private ImageView imgLoadTip;
    private TextView tvLoadTip;
    private TextView tvReload;
    private ImageView mMusic;
    VideoFilterWindow videoFilterWindow;
    private TextView tvTitle;
    private PopupWindow mOperationInfoDialog;
    private LayoutInflater mInflater;
    private Activity mContext;
    SuperSwipeRefreshLayout swipeRefreshLayout;
    private TextView textView;
    private AnimationDrawable animaition;
    private ImageView imageView;
    private NewVideoAdapter mH100IBaseAdapter;
    private PopupWindow moreOperatePop;
    private View mView;
    ImageView imgMore;
    private PopMenu mPopMenu;
    private View mLetterHintView;
    private TextView mBack;
    private ImageView search;
    private TextView selectall;
    private TextView selectcount;
    /**
     * Read from the "currentItem" intent extra, defaulting to 0; the rename dialog compares it
     * with R.string.h100 before passing a new name on.
     */
    private int currentDevice;
    /**
     * Null if the starting intent had no "mDeiviceList" extra; returned as is by getDeDeiviceList.
     */
    private ArrayList<Integer> mDeiviceList;
    private TextView cancel;
    LinearLayout sortByName;
    LinearLayout sortByTime;
    private String newName;
    /**
     * Last sort mode set by the presenter through setMode.
     */
    int mode;
    private VerticalRecyclerViewFastScroller fastScroller;
    private IndexBar indexBar;
    private FilteredVideoAdapter filteredVideoAdapter;
    private PullExtendLayout pullExtendLayout;
    private RecyclerView rvExtendHeader;
    private ExtendListHeader extendHeader;
    private RelativeLayout rlSortView;
    private TextView tvFilterVideo;
    private TextView tvSortVideo;
    private View llRight;
    private TextView tvFileType;
    private View sortView;
    private SupportPopupWindow sortPop;
    ImageView imgMove3;
    ImageView imgCopy3;
    ImageView imgDwonLoad3;
    ImageView imgMore3;
    TextView tvMove3;
    TextView tvCopy3;
    TextView tvDwonLoad3;
    TextView tvMore3;
    LinearLayout llMove3;
    LinearLayout llCopy3;
    LinearLayout llDwonLoad3;
    LinearLayout llMore3;
    TextView tvSort;
    HSDeleteDialog delDialog;
    LinearLayout llNewVerticalOperation;
    /**
     * Edit (multi-select) flag; it is passed to the adapter on every refresh and gates the
     * drag-selection logic in the item touch listener.
     */
    private boolean isEdit;
    /**
     * True while the current gesture counts as a vertical scroll rather than a horizontal
     * drag-select.
     */
    protected boolean bScroll = true;
    /**
     * Touch-down point, recorded only in edit mode and used to measure the drag direction and
     * distance.
     */
    protected float downX = 0;
    protected float downY = 0;
    protected DragSelectTouchListener touchListener;
    VideoRecordAdapter videoRecordAdapter;
    /**
     * Play-history list; parseJasonToList replaces this reference instead of filling it.
     */
    private List<VideoRecordBean> videoRecordBeanList;
    private VideoRecordAdapter extendAdapter;
    ExtendListHeader listHeader;
    TextView clearHistory;
    RecyclerView videoRecordRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: EventBus registration and the intent extras come before initView, and
        // presenter.start comes after it, because initView is where the presenter is created.
        super.onCreate(savedInstanceState);
        KLog.e(tag, "onCreate");
        // Binds fields before setContentView, so the widgets are looked up manually with
        // findViewById in the init methods.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        currentDevice = getIntent().getIntExtra("currentItem", 0);
        mDeiviceList = getIntent().getIntegerArrayListExtra("mDeiviceList");
        videoRecordBeanList = new ArrayList<>();
        initView();
        // Starts the presenter's loading; until it reports back, the loading screen set up in
        // initView stays visible.
        presenter.start();
    }

    @Override
    public void onNewIntent(Intent intent) {
        KLog.e(tag, "onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.e(tag, "onResume");
        MobclickAgent.onResume(this);
        HSOfflineDownloadActivity.jumpToBtByClipboard(this);
        // Re-checks the background music state on every resume, so the icon matches playback that
        // changed while the activity was hidden.
        isPlayingMusic();
        ((ShareAndDownloadFileUtil.onShouldQuitEditModeListener) presenter).onFileActivityCancel();
        onResumeTime++;
    }

    /**
     * Receives every String event posted on the default bus, on the main thread; only "saveRecord"
     * is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(String msg) {
        if ("saveRecord".equals(msg)) {
            // Re-reads the history from storage, giving the field a new list instance.
            parseJasonToList();
            //如果有历史数据
            if (videoRecordBeanList != null && videoRecordBeanList.size() > 0) {
                listHeader.setRecord(true);
                // The adapter is handed the new list because parseJasonToList swapped the field's
                // reference.
                videoRecordAdapter.refresh(videoRecordBeanList);
            } else {
                listHeader.setRecord(false);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter may already be stopped and set to null by goBack, hence the null check.
        if (presenter != null) {
            presenter.stop();
            presenter = null;
        }
        // Balances the register call in onCreate so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        KLog.i("zyqUtil", "");
        super.onActivityResult(requestCode, resultCode, data);
        // Requests started from this screen are answered by the presenter, not by the activity.
        presenter.onViewActivityForResult(requestCode, resultCode, data);
    }

    private void initView() {
        mInflater = LayoutInflater.from(this);

        mContext = this;

        // The root is inflated by hand so its children can be looked up through mView and a touch
        // listener can be put on it.
        mView = mInflater.inflate(R.layout.new_video_activity, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KLog.i("zyqvideoMVP", "Activity root View onTouchEvent");
                if (videoFilterWindow != null && videoFilterWindow.isShowing()) {
                    videoFilterWindow.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        setContentView(mView);
        llContent = mView.findViewById(R.id.ll_content);
        llContent.setVisibility(View.VISIBLE);

        initLoadingDataView();
        // The loading overlay is shown before any data exists; hideLoadingData, showNoData or
        // loadDataFail replaces it.
        showLoadingData();


        //注意：presenter需要在这里就new好
        VideoDataRepository videoDataRepository = new VideoDataRepository(this);
        // Later init steps cast this presenter to a listener and the adapter reads
        // presenter.getData(), so it must exist before them.
        presenter = new VideoListPresenter(videoDataRepository, this);
        initFilterRelatedView();
        initRecyclerViewRelatedView();
        initTopTitleView();
        initTopTitleMoreView();
        initUploadFilePopupMenu();
        initBottomBar();
        initDeleteDialog();
        initListHeaderRelatedView();
        isPlayingMusic();
    }

    private void isPlayingMusic() {
        // AudioUtils decides whether the music icon is visible.
        AudioUtils.showBackgroundMusicIcon(this, mMusic);
    }

    private void initListHeaderRelatedView() {
        // Same view as the extend_header found in initPullExtend; this method fills its history
        // list, while initPullExtend sets its layout manager.
        listHeader = ((ExtendListHeader) findViewById(R.id.extend_header));
        clearHistory = listHeader.getTvClearHistory();
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("zyqpl", "清除历史记录按钮被点击了");
                // Deletes the stored history and hides the header list; the adapter's own list is
                // left as it was.
                VideoRecordHelper.deleteAll(VideoActivity.this);
                listHeader.setRecord(false);
            }
        });

        videoRecordRecyclerView = listHeader.getRecyclerView();
        parseJasonToList();
        // The header shows the history strip only when at least one record was read.
        if (videoRecordBeanList != null && videoRecordBeanList.size() > 0) {
            listHeader.setRecord(true);
        } else {
            listHeader.setRecord(false);
        }
        videoRecordAdapter = new VideoRecordAdapter(getContext(), videoRecordBeanList);
        videoRecordRecyclerView.setAdapter(videoRecordAdapter);
        // The history strip scrolls sideways, unlike the two-column grid below it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        videoRecordRecyclerView.setLayoutManager(layoutManager);
        videoRecordAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("zyqpl", "头部item被点击");
                // The adapter position indexes straight into videoRecordBeanList, which relies on
                // the adapter and the field holding the same records.
                int adapterPosition = videoRecordRecyclerView.getChildAdapterPosition(v);
                final VideoRecordBean videoRecordBean = videoRecordBeanList.get(adapterPosition);
                Intent intent = new Intent(VideoActivity.this, HSIJKVideoPlayerActivity.class);
                // The player gets the stored file item plus a flag saying the start came from
                // history.
                intent.putExtra("singleFileItem", videoRecordBean.getFileItem());
                intent.putExtra("isFromVideoRecord", true);
                startActivity(intent);
            }
        });
    }

    private void initFilterRelatedView() {
        videoFilterWindow = new VideoFilterWindow(getContext());
        // The presenter must implement VideoFilterWindow.OnSelectListener, or this cast throws
        // during initView.
        videoFilterWindow.setOnSelectListener((VideoFilterWindow.OnSelectListener) presenter);
        tvFilterVideo = (TextView) findViewById(R.id.tv_filter);
        tvFilterVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter label opens the shared window with index 0 and the sort label with
                // index 1, each anchored to the tapped view.
                videoFilterWindow.showWindow(0, v);
            }
        });

        tvSortVideo = (TextView) findViewById(R.id.tv_sort);
        tvSortVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoFilterWindow.showWindow(1, v);
            }
        });


    }

    private void initDeleteDialog() {
        // A single delete-progress dialog is built here and reused for every delete run.
        delDialog = new HSDeleteDialog(VideoActivity.this);
        delDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel tells the presenter to stop deleting before the dialog closes.
                presenter.cancelSelectedFileDeleting();
                delDialog.dismiss();
            }
        });
    }

    private void initBottomBar() {
        llNewVerticalOperation = (LinearLayout) findViewById(R.id.llNewVerticalOperation);

        llMove3 = (LinearLayout) findViewById(R.id.llMove3);
        // Move starts disabled, and setBottomButtonEnabledState never turns it on.
        llMove3.setEnabled(false);
        tvMove3 = (TextView) findViewById(R.id.tvMove3);
        imgMove3 = (ImageView) findViewById(R.id.imgMove3);
        imgMove3.setEnabled(false);
        tvMove3.setEnabled(false);
        llMore3 = (LinearLayout) findViewById(R.id.llMore3);
        llMore3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy, download and more only forward to the presenter, which works on the
                // current selection.
                presenter.onBottomMoreClicked();
            }
        });
        llCopy3 = (LinearLayout) findViewById(R.id.llCopy3);
        llCopy3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBottomCopyClicked();
            }
        });
        llDwonLoad3 = (LinearLayout) findViewById(R.id.llDownLoad3);
        llDwonLoad3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBottomDownloadClicked();
            }
        });

        tvCopy3 = (TextView) findViewById(R.id.tvCopy3);
        imgCopy3 = (ImageView) findViewById(R.id.imgCopy3);

        tvDwonLoad3 = (TextView) findViewById(R.id.tvDownLoad3);
        imgDwonLoad3 = (ImageView) findViewById(R.id.imgDownLoad3);

        tvMore3 = (TextView) findViewById(R.id.tvMore3);
        imgMore3 = (ImageView) findViewById(R.id.imgMore3);

    }


    private void initLoadingDataView() {
        // Both overlays start hidden; showLoadingData is called right after to show the spinner.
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

    private void initRecyclerViewRelatedView() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.rv_list);
        // Two columns, and getSpanSize returns 1 for every position, so each row holds exactly two
        // items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext.getApplicationContext(), 2);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        };
        // Caching span indexes is allowed because every item's span is fixed at 1.
        spanSizeLookup.setSpanIndexCacheEnabled(true);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        //下拉header
        initPullExtend(gridLayoutManager);

        // The adapter is built around the presenter's own data list and the current edit flag.
        mH100IBaseAdapter = new NewVideoAdapter(mContext, presenter.getData(), isEdit, fileTypeFilter);
        recyclerView.setAdapter(mH100IBaseAdapter);
        //快速滚动条
        this.fastScroller = (VerticalRecyclerViewFastScroller) mView.findViewById(R.id.fast_scroller);
        fastScroller.setRecyclerView(recyclerView);
        // Positions picked by dragging the fast scroller are passed to the presenter, which
        // handles the jump.
        fastScroller.setPositionListener(new VerticalRecyclerViewFastScroller.OnPositionListener() {
            @Override
            public void onPosition(int position) {
                presenter.onFastScollerOnPosition(position);
            }
        });
        // Lets the fast scroller thumb follow ordinary scrolling.
        recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());

        //字母索引
        indexBar = (IndexBar) mView.findViewById(R.id.name_sidebar);
        //快速滚动条字母指示器
        SectionTitleIndicator sectionTitleIndicator = (SectionTitleIndicator) mView.findViewById(R.id.fast_scroller_section_title_indicator);
        fastScroller.setSectionIndicator(sectionTitleIndicator);

        // Touch start shows the letter hint, each letter change updates the hint and asks the
        // presenter to scroll the list, and touch end hides the hint.
        indexBar.setOnTouchingLetterChangedListener(new IndexBar.OnTouchingLetterChangeListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                showLetterHintDialog(s);
                presenter.onIndexBarTouchingLetterChanged(s, recyclerView);
            }

            @Override
            public void onTouchingStart(String s) {
                showLetterHintDialog(s);
            }

            @Override
            public void onTouchingEnd(String s) {
                hideLetterHintDialog();
            }
        });

        // Sets up a pull-to-refresh layout that initSwipeRefreshLayout disables at once; refresh
        // by pulling is handled by the pull header.
        initSwipeRefreshLayout(R.id.swipe_refresh_list);


        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KLog.e("zyqvideoMVP", "recyclerView onTOuch");
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (videoFilterWindow != null && videoFilterWindow.isShowing()) {
                        KLog.e("zyqvideoMVP", "dismiss");
                        videoFilterWindow.dismiss();
                    }
                }
                return false;
            }
        });


        mH100IBaseAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.i(tag, "onCLick");
                //点击关掉弹出框
                if (videoFilterWindow != null && videoFilterWindow.isShowing()) {
                    KLog.e("zyqvideoMVP", "dismiss");
                    videoFilterWindow.dismiss();
                } else if (VideoActivity.this.ignoreClick) {
                    VideoActivity.this.ignoreClick = false;
                    return;
                } else {
                    int position = recyclerView.getChildAdapterPosition(v);
                    KLog.e("zyqTouch", " position : " + position);
                    // getChildAdapterPosition returns a negative value for a view no longer bound
                    // to an item, and such clicks are dropped.
                    if (position >= 0) {
                        if (presenter != null) {
                            presenter.onRecyclerViewItemClicked(v, position, isEdit, mContext);
                        }
                    }
                }
            }
        });


        mH100IBaseAdapter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = MotionEventCompat.getActionMasked(event);
                int position = recyclerView.getChildAdapterPosition(v);
                KLog.e("zyqTouch", "action : " + action + " , position : " + position);

                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        VideoActivity.this.ignoreClick = false;
                        if (isEdit) {
                            VideoActivity.this.downX = event.getX();
                            VideoActivity.this.downY = event.getY();
                            VideoActivity.this.bScroll = true;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        VideoActivity.this.ignoreClick = false;
                        if (isEdit) {

                            // True when the finger has moved right of the down point.
                            boolean selectOrientation = event.getX() - downX > 0;
                            float dx = Math.abs(event.getX() - VideoActivity.this.downX);
                            float dy = Math.abs(event.getY() - VideoActivity.this.downY);
                            // A move event with no change from the down point leaves bScroll as it
                            // was.
                            if (dy == 0 && dx == 0) {
                                break;
                            }
                            //如果是上下拖动，则不选中item；如果是左右拖动，则选中item
                            VideoActivity.this.bScroll = dy >= 0.5 && dx <= 10;
                            //真正开始选中位置
                            if (!VideoActivity.this.bScroll) {
                                // The start position is set one step behind the drag: dragging
                                // right over position 6 sets 5, dragging left sets 7.
                                VideoActivity.this.touchListener.setStartSelectPosition(selectOrientation ? (position - 1) : (position + 1));
                            }
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        //点击关掉弹出框
                        if (videoFilterWindow != null && videoFilterWindow.isShowing()) {
                            KLog.e("zyqvideoMVP", "dismiss");
                            videoFilterWindow.dismiss();
                            KLog.i(tag, "收起了弹出框");
                            // The click from this same gesture will be swallowed by the click
                            // listener.
                            VideoActivity.this.ignoreClick = true;
                        }
                        break;
                }
                // Returns false so click and long-click handling still run after this listener.
                return false;
            }
        });

        // Reports ranges as the finger moves after a start position is set, either from a long
        // press or from a horizontal drag in edit mode.
        touchListener = new DragSelectTouchListener();
        recyclerView.addOnItemTouchListener(touchListener);
        touchListener.setSelectListener(new DragSelectTouchListener.onSelectListener() {
            @Override
            public void onSelectChange(int start, int end, boolean isSelected) {
                KLog.e("zyqTouch", start + " " + end + " " + isSelected);
                // The adapter marks the range, then the count shown is the size of the
                // application's operation list rather than a local total.
                mH100IBaseAdapter.selectRangeChange(start, end, isSelected);
                showCurrentSelectedVideoAmount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            }
        });

        mH100IBaseAdapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //出现弹出框时，不响应
                if (videoFilterWindow.isShowing()) {
                    return true;
                }
                // The long-pressed item becomes the drag-select anchor before the presenter is
                // told, so a drag right after the long press extends the selection from it.
                int position = recyclerView.getChildAdapterPosition(v);
                KLog.e("zyqTouch", " position : " + position);
                touchListener.setStartSelectPosition(position);
                presenter.onRecyclerViewItemLongClicked(position);
                return true;
            }
        });

        recyclerView.addOnItemTouchListener(touchListener);


        // Keeps the index bar, Glide and the presenter told about scroll-state changes.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final RecyclerView.LayoutManager parentLayoutManager = recyclerView.getLayoutManager();
                // The index bar hears about every state change, including settling.
                indexBar.onRecyclerViewScrollStateChange(newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        KLog.i("jwf", "视图已经停止滑动");
                        isSliding = false;
                        // Glide is only touched from the main thread and while the activity is not
                        // finishing, since Glide rejects requests tied to a destroyed activity.
                        if (Util.isOnMainThread() && !mContext.isFinishing()) {
                            Glide.with(mContext).resumeRequests();
                        }
                        if (presenter != null) {
                            // The presenter gets the layout manager once scrolling stops, so it
                            // can work out the visible range itself.
                            presenter.onRecyclerViewStataChangedToIdle(parentLayoutManager);
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isSliding = true;
                        if (Util.isOnMainThread() && !mContext.isFinishing()) {
                            Glide.with(mContext).resumeRequests();
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

    }

    private void parseJasonToList() {
        // Replaces the field with a fresh list from VideoRecordHelper instead of filling the old
        // one.
        videoRecordBeanList = VideoRecordHelper.obtainAll(this);
    }

    private void initPullExtend(GridLayoutManager layoutManager) {
        pullExtendLayout = (PullExtendLayout) mView.findViewById(R.id.pull_layout);
        // The pull layout gets the filter window and the grid's layout manager for its own gesture
        // handling.
        pullExtendLayout.setPopupWindow(videoFilterWindow);
        pullExtendLayout.setGridLayoutManager(layoutManager);
        extendHeader = (ExtendListHeader) mView.findViewById(R.id.extend_header);
        rvExtendHeader = extendHeader.getRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvExtendHeader.setLayoutManager(linearLayoutManager);
        pullExtendLayout.setOnRefreshListener(new PullExtendLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //执行刷新，拉取数据
                pullExtendLayout.setRefreshing(true);
                isRefreshing = true;
                presenter.onRefresh();
            }
        });
    }

    private void initUploadFilePopupMenu() {
        // Builds a spring-animated menu of four upload types, sets the click listener, then adds a
        // fifth "all" item; positions go to the presenter together with the device list re-read
        // from the intent.
        PopMenu.Builder builder = new PopMenu.Builder().attachToActivity(this);
        // Storage and disk queries are started before the menu is built; their results are not
        // read in this method.
        StoreageHelper.getStorageData(this);
        HSUploadFileManager.getInstance().getH100AvalueDiskNoTip(this);
        builder.tension(30).friction(6.5).addMenuItem(new PopMenuItem(mContext.getString(R.string.img), getResources().getDrawable(R.drawable.bg_upload_pic_seletor))).addMenuItem(new PopMenuItem(mContext.getString(R.string.video), getResources().getDrawable(R.drawable.bg_upload_vid_seletor))).addMenuItem(new PopMenuItem(mContext.getString(R.string.music), getResources().getDrawable(R.drawable.bg_upload_mus_seletor))).addMenuItem(new PopMenuItem(mContext.getString(R.string.doc), getResources().getDrawable(R.drawable.bg_upload_doc_seletor))).setOnItemClickListener(new PopMenuItemListener() {
            @Override
            public void onItemClick(PopMenu popMenu, int position) {
                presenter.onUploadFileMenuItemClicked(position, getIntent().getIntegerArrayListExtra("mDeiviceList"));
            }
        });
        builder.addMenuItem(new PopMenuItem(mContext.getString(R.string.all), getResources().getDrawable(R.drawable.bg_upload_all_seletor)));
        mPopMenu = builder.build();
    }

    private void initTopTitleMoreView() {
        View moreOperateView = getLayoutInflater().inflate(R.layout.pupuwindow_more_operate, null);
        // Wrap-content popup; being outside-touchable and focusable with a transparent background
        // drawable lets a tap outside it or the back key close it.
        moreOperatePop = new PopupWindow(moreOperateView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreOperatePop.setOutsideTouchable(true);
        moreOperatePop.setFocusable(true);
        moreOperatePop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        final TextView tvUploadFile = ButterKnife.findById(moreOperateView, R.id.tvUpload_file);
        final TextView tvTaskList = ButterKnife.findById(moreOperateView, R.id.tv_task_list);
        final TextView tvMultipleChoice = ButterKnife.findById(moreOperateView, R.id.tvMultiple_choice);
        tvMultipleChoice.setVisibility(View.VISIBLE);
        final LinearLayout llCreateFile = ButterKnife.findById(moreOperateView, R.id.llCreateFile);
        llCreateFile.setVisibility(View.GONE);
        final View viewFolderLine = ButterKnife.findById(moreOperateView, R.id.folderLine);
        final View viewSelectLine = ButterKnife.findById(moreOperateView, R.id.selectLine);
        viewFolderLine.setVisibility(View.VISIBLE);
        viewSelectLine.setVisibility(View.VISIBLE);
        tvUploadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.uploadFile();
            }
        });

        tvTaskList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toTaskList();
            }
        });

        tvMultipleChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection mode is refused with a toast when the presenter's list is empty.
                if (presenter.getData().size() == 0) {
                    ToastUtil.showShortToast(R.string.no_data_to_operate);
                } else {
                    presenter.selectFile();
                }
            }
        });
    }

    private void initTopTitleView() {
        mSelectHeader = (RelativeLayout) findViewById(R.id.select_header);
        mTitleHeader = (RelativeLayout) findViewById(R.id.title_header);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(getString(R.string.video));
        mBack = (TextView) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onTopBackClicked();
                }
            }
        });

        search = (ImageView) findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device list is read from the intent again here instead of from mDeiviceList.
                presenter.search(getIntent().getIntegerArrayListExtra("mDeiviceList"));
            }
        });

        imgMore = (ImageView) findViewById(R.id.more);
        imgMore.setVisibility(View.VISIBLE);
        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTopMoreClicked();
            }
        });

        mMusic = (ImageView) findViewById(R.id.iv_background_music);
        mMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtils.goToPlayActivityIfAlreadyHaveService(VideoActivity.this);
            }
        });
        // Hidden by default; isPlayingMusic shows it when AudioUtils decides so.
        mMusic.setVisibility(View.GONE);

        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTopCancelClicked();
            }
        });

        selectall = (TextView) findViewById(R.id.selectall);
        selectall.setVisibility(View.VISIBLE);
        selectall.setText(getString(R.string.select_all));
        selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSelectAllClicked();
            }
        });

        selectcount = (TextView) findViewById(R.id.selectcount);


    }

    private void initSwipeRefreshLayout(int id) {
        // Drops any earlier reference before looking the layout up again by id.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout = (SuperSwipeRefreshLayout) mView.findViewById(id);
        // Disabled here, and setEdit only ever disables it again, so the swipe refresh stays off.
        swipeRefreshLayout.setEnabled(false);
        // createHeaderView reads swipeRefreshLayout's context, so it can only run after the lookup
        // above.
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts the refresh, then swaps the header's arrow for a looping animation;
                // stopping before starting makes it restart from its first frame.
                isRefreshing = true;
                presenter.onRefresh();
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
                // The text and arrow show whether releasing now would start a refresh.
                textView.setText(enable ? mContext.getString(R.string.release_to_refresh) : mContext.getString(R.string.pull_to_refresh));
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.translucent);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(enable ? R.mipmap.refresh_up : R.mipmap.refresh_down);
            }
        });
    }

    private View createHeaderView() {
        // Also sets the textView and imageView fields that the refresh listener updates later.
        View view = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_swipe_refresh_header, null);
        textView = (TextView) view.findViewById(R.id.tv_view);
        textView.setText(mContext.getString(R.string.pull_to_refresh));
        imageView = (ImageView) view.findViewById(R.id.img_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.refresh_down);
        return view;
    }


    /**
     * The hint popup is created lazily on first use and recreated after each hide, since
     * hideLetterHintDialog sets it to null.
     */
    private void showLetterHintDialog(String letter) {
        if (mOperationInfoDialog == null) {
            mLetterHintView = mInflater.inflate(R.layout.dialog_letter_hint, null);
            mOperationInfoDialog = new PopupWindow(mLetterHintView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mOperationInfoDialog.setOutsideTouchable(true);
        }
        TextView tvLetter = (TextView) mLetterHintView.findViewById(R.id.dialog_letter_hint_textview);
        tvLetter.setText(letter);
        // Showing is posted to the decor view so the popup is attached only after the window is
        // ready.
        mContext.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Checked again because a touch end may have dismissed and cleared the popup
                // before this runnable runs.
                if (mOperationInfoDialog != null) {
                    mOperationInfoDialog.showAtLocation(mContext.getWindow().getDecorView().<View>findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    private void hideLetterHintDialog() {
        // Setting the popup to null makes the next touch build a new one.
        mOperationInfoDialog.dismiss();
        mOperationInfoDialog = null;
    }

    @Override
    public ArrayList<Integer> getDeDeiviceList() {
        return mDeiviceList;
    }

    @Override
    public int getAimDeviceType() {
        return this.currentDevice;
    }

    @Override
    public void setPresenter(VideoListContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showNoData() {
        load = false;
        llContent.setVisibility(View.GONE);

        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_no_data);
        tvLoadTip.setText(getString(R.string.load_no_data));
        tvReload.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingData() {
        mLoadDataTipsLayout.setVisibility(View.GONE);
        llContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        // The loading image is an animated GIF loaded with Glide, with the decoded source cached
        // on disk.
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    @Override
    public void loadDataFail() {
        isRefreshing = false;
        llContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_fail);
        tvLoadTip.setText(mContext.getString(R.string.load_data_fail));
        tvReload.setVisibility(View.VISIBLE);
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadDataTipsLayout.setVisibility(View.GONE);
                showLoadingData();
                presenter.onRefresh();
            }
        });
    }

    @Override
    public void showCurrentSelectedVideoAmount(int amount) {
        // For example, an amount of 3 shows the localized "selected" label followed by "(3)".
        selectcount.setText(getString(R.string.selected) + "(" + amount + ")");
    }

    @Override
    public void showCurrentVideoAmount(int amount) {

    }


    @Override
    public void showVideoFilterPopupWindow() {

    }


    @Override
    public void showPleaseSelectFileToast() {

    }


    @Override
    public void onBackPressed() {

        if (presenter != null) {
            presenter.goBack();
        }

    }

    @Override
    public void goBack() {
        // Finishes and stops the presenter right away; onDestroy then finds it null and skips
        // stopping it twice.
        finish();

        if (presenter != null) {
            presenter.stop();
            presenter = null;
        }
    }


    @Override
    public void setBottomButtonEnabledState(boolean enabled) {
        llCopy3.setEnabled(enabled);
        tvCopy3.setEnabled(enabled);
        imgCopy3.setEnabled(enabled);

        llDwonLoad3.setEnabled(enabled);
        tvDwonLoad3.setEnabled(enabled);
        imgDwonLoad3.setEnabled(enabled);

        llMore3.setEnabled(enabled);
        tvMore3.setEnabled(enabled);
        imgMore3.setEnabled(enabled);
    }


    @Override
    public void setEdit(boolean b) {
        // The adapter is refreshed first so every holder redraws in the new mode.
        isEdit = b;

        //更新adapter中所有holder状态
        mH100IBaseAdapter.refresh(presenter.getData(), isEdit);

        // Entering edit mode swaps the title header for the select header, shows the bottom bar,
        // closes the pull header and locks filtering, sorting and pull refresh until edit mode
        // ends.
        if (isEdit) {
            llNewVerticalOperation.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(false);
            mSelectHeader.setVisibility(View.VISIBLE);
            mTitleHeader.setVisibility(View.GONE);
            pullExtendLayout.closeHeader();
            tvFilterVideo.setEnabled(false);
            tvSortVideo.setEnabled(false);
            pullExtendLayout.setPullRefreshEnabled(false);
            KLog.i("zyqvideoMVP", "pullExtendLayout disabled");
        } else {
            llNewVerticalOperation.setVisibility(View.GONE);
            mTitleHeader.setVisibility(View.VISIBLE);
            mSelectHeader.setVisibility(View.GONE);
            pullExtendLayout.setPullRefreshEnabled(true);
            tvFilterVideo.setEnabled(true);
            tvSortVideo.setEnabled(true);
            // Leaving edit mode also resets the select-all label and the count to zero.
            quitSelectAll();
        }
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        fastScroller.sortModeChange(mode);

        if (mode == HSModeType.TimeMode.getModeType()) {
            indexBar.sortModeChange(HSModeType.TimeMode.getModeType());
            fastScroller.sortModeChange(mode);
            indexBar.setVisibility(View.GONE);
        } else if (mode == HSModeType.NameMode.getModeType()) {
            indexBar.sortModeChange(HSModeType.NameMode.getModeType());
            fastScroller.sortModeChange(mode);
            indexBar.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void setFilteredVideoFooterState(int state) {
        // Passes the footer state straight to the filtered-results adapter.
        filteredVideoAdapter.setCurrentFooterState(state);
    }

    @Override
    public void enterSelectAll() {
        KLog.i(tag, "进入全选状态");
        selectall.setText(getString(R.string.clear_all));
        // Select-all counts the whole data list, whereas drag selection counts the operation list.
        selectcount.setText(getString(R.string.selected) + "(" + presenter.getData().size() + ")");
        mH100IBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void quitSelectAll() {
        KLog.i(tag, "退出全选状态");
        selectall.setText(getString(R.string.select_all));
        selectcount.setText(getString(R.string.selected) + "(0)");
        // Resets the count text to zero and redraws the grid so the check marks clear.
        mH100IBaseAdapter.notifyDataSetChanged();
    }


    @Override
    public void showMoreOperationDialog(String[] type) {
        // The tapped option is found by comparing its text with the localized strings, so the
        // labels passed in must match these resources exactly.
        DialogUtil.showOperateDialog(this, type, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dialog.dismiss();
                final String content = ((TextView) v).getText().toString();
                if (getString(R.string.rename).equals(content)) {
                    // Rename uses the first entry of the operation list, so at least one file must
                    // be selected before this option is tapped.
                    List<HSFileItemForOperation> fileItems1 = HSApplication.getInstance().getmDataForOperation().getFileItems();
                    final String filename = fileItems1.get(0).getFileItem().getFileName();
                    presenter.renameSelectedFile(filename);
                } else if (getString(R.string.delete).equals(content)) {
                    presenter.onDeleteButtonClicked();
                } else if (getString(R.string.shared).equals(content)) {
                    presenter.onMoreShareClicked();
                } else if (getString(R.string.add_to_baby_album).equals(content)) {
                    presenter.onMoreAddToBabyAlbumClicked();
                } else if (getString(R.string.cancel).equals(content)) {

                }
            }
        });
    }

    @Override
    public boolean isVideoFilterPopupWindowShowing() {
        return videoFilterWindow.isShowing();
    }

    @Override
    public void hideVideoFilterPopupWindow() {
        if (videoFilterWindow.isShowing()) {
            KLog.e("zyqvideoMVP", "dismiss");
            videoFilterWindow.dismiss();

        }
    }

    @Override
    public void showMorePopupWindow() {
        moreOperatePop.showAsDropDown(imgMore);
    }

    @Override
    public void hideMorePopupWindow() {
        if (moreOperatePop.isShowing()) {
            moreOperatePop.dismiss();
        }
    }

    @Override
    public void showUploadFilePopupMenu() {
        if (!mPopMenu.isShowing()) {
            mPopMenu.show();
        }

    }

    @Override
    public void showRenameFileDialog(final String oldFilename) {

        final RenameDialog builder = new RenameDialog(getContext(), false, oldFilename, RenameDialog.TYPE_RENAME);
        builder.show();
        builder.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newName = builder.getFilename();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showShortToast(R.string.name_not_null);
                    return;
                }
                // Names longer than 64 characters are refused with a toast, and the dialog stays
                // open.
                if (newName.length() > 64) {
                    ToastUtil.showShortToast(R.string.tip_rename);
                    return;
                }
                if (RegexUtil.isReName(newName)) {
                    ToastUtil.showShortToast(getString(R.string.name_tip) + RegexUtil.rename);
                } else if (newName.substring(0, 1).equals(".")) {
                    ToastUtil.showShortToast(R.string.rename_no_point);
                } else {
                    if (currentDevice == R.string.h100) {
                        // Example: renaming "trip.mp4" to "trip" matches the old name without its
                        // extension, so it is refused with a toast and the dialog stays open.
                        final String newFileNameWithoutSuffix = FileUtil.getFileNameNoEx(oldFilename);
                        if (newFileNameWithoutSuffix.equals(newName)) {
                            ToastUtil.showShortToast(R.string.rename_file_fail_tip);
                            return;
                        } else {
                            presenter.renameSelectedFile(newName);
                        }
                    }
                    builder.closeSoftInput();
                    builder.dismiss();
                }
            }
        });
        builder.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.closeSoftInput();
                builder.dismiss();
            }

        });



    }


    @Override
    public void showDeleteConfirmDialog() {
        // Only the positive button calls the presenter; both buttons close the dialog.
        new CustomDialog.Builder(VideoActivity.this).setMessage(getString(R.string.delete_file_tip)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.onDeleteConfirmDialogPositiveButtonClicked();
                dialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
        KLog.i(tag, "显示确认删除对话框");

    }

    @Override
    public void updateDeleteProgress(int progress, int success, int total) {
        // Example: 3 of 8 gives 3 * 1.0 / 8 = 0.375, times 100 is 37.5, cast to 37. With a total
        // of 0 the division gives NaN (cast to 0) or infinity (cast to Integer.MAX_VALUE).
        int percent = (int) ((progress * 1.0 / total) * 100);
        // Updates made after the dialog was dismissed or cancelled are dropped.
        if (delDialog.isShowing()) {
            delDialog.updateDelProgress(percent);
            delDialog.updateDelCount(progress, total);
        }
    }

    @Override
    public void hideDeletingDialog() {
        if (delDialog.isShowing()) {
            delDialog.dismiss();
        }
    }

    @Override
    public void showDeleteingDialog(int total) {
        // Progress and count are reset to zero before showing, since the same dialog object is
        // reused across deletes.
        delDialog.updateDelProgress(0);
        delDialog.updateDelCount(0, total);
        delDialog.show();
        KLog.i(tag, "删除进度对话框显示了" + 0 + "/" + total);
    }

    @Override
    public void showDataLoadingDialog() {
        // Cancelling asks the presenter to stop loading the selected data, then closes the shared
        // DialogUtil dialog.
        DialogUtil.showCancelDialog(this, getString(R.string.data_loading), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancelSelectedUnloadedDataLoading();
                DialogUtil.dialog.dismiss();
            }
        });

    }

    @Override
    public void showDeleteFail() {
        // Failure and error are shown only on an open progress dialog.
        if (delDialog.isShowing()) {
            delDialog.delFail();
        }

    }

    @Override
    public void showDeleteError() {
        if (delDialog.isShowing()) {
            delDialog.delError();
        }

    }

    @Override
    public void showAllDeleteSuccess() {
        ToastUtil.showShortToast(R.string.delete_success);
    }

    @Override
    public void showDataLoadFailed() {
        ToastUtil.showLongToast(R.string.load_data_fail);
    }


    @Override
    public void hideLoadingData() {
        // Hides both overlays and shows the content.
        mLoadDataTipsLayout.setVisibility(View.GONE);
        llContent.setVisibility(View.VISIBLE);
        mLoadLayout.setVisibility(View.GONE);
    }

    @Override
    public void showDataLoadFailedToast() {
        // The refresh spinners are cleared before the failure toast so the list is usable again.
        stopRefreshing();
        ToastUtil.showShortToast(R.string.load_data_fail);
    }

    @Override
    public void adapterNotifyDataSetChanged() {
        mH100IBaseAdapter.notifyDataSetChanged();
    }


    @Override
    public void stopRefreshing() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        pullExtendLayout.setRefreshing(false);
        isRefreshing = false;
    }


    @Override
    public void onFrameReceived() {
        llContent.setVisibility(View.VISIBLE);
        pullExtendLayout.setRefreshing(false);

        mH100IBaseAdapter.refresh(presenter.getData(), isEdit);
        KLog.e("zyqvrfs", "fastScroller.onAdapterDataChange  " + presenter.getData().size());
        if (fastScroller != null) {
            KLog.e("zyqvrfs", "fastScroller.onAdapterDataChange  " + presenter.getData().size());
            fastScroller.onAdapterDataChange(presenter.getData().size(), "video");
        }

        // Index bar letters are the name-header map's keys, in its iteration order, and are
        // replaced only when the map has entries.
        if (presenter.getNameHeaderList().size() > 0) {
            indexBar.setNavigators(new ArrayList<>(presenter.getNameHeaderList().keySet()));
        }
    }

    @Override
    public void onDataReceived() {
        KLog.e("zyqvrfs", "isSlideing : " + isSliding);
        if (!isSliding) {
            mH100IBaseAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void moreFileOnClick(HSFileItemForOperation fileItems) {
        presenter.onListItemMoreClicked(fileItems);
    }


    @Override
    public Context getContext() {
        return this;
    }
}
