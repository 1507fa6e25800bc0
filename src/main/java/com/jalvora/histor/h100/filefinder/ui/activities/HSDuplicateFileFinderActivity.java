/*
 * Runs the duplicate-file scan screen for a remote device. It starts or pauses the scan, shows the
 * duplicate groups it finds, and lets the user pick files and delete them. Scan progress and state
 * live in static fields of HSFileFinderManager; this activity reacts to String and DuplicateMsg
 * events delivered on the main thread through EventBus. updateView redraws the whole screen from
 * mFileFinderState. Deletion works through mDeleteList one file per request: each delete response
 * calls doDelete again until the queue is empty or the user cancels. Tapping a file path opens a
 * popup that lists that directory through HSFileManager, which reports back via queryMatched or
 * queryFailed.
 */
package com.jalvora.histor.h100.filefinder.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.h100.filefinder.bean.DuplicateMsg;
import com.jalvora.histor.h100.filefinder.bean.HSDuplicateFileBean;
import com.jalvora.histor.h100.filefinder.bean.HSDuplicateFileGroupBean;
import com.jalvora.histor.h100.filefinder.manager.HSFileFinderManager;
import com.jalvora.histor.h100.filefinder.ui.adapter.GroupItemDecoration;
import com.jalvora.histor.h100.filefinder.ui.adapter.GroupedRecyclerViewAdapter;
import com.jalvora.histor.h100.filefinder.ui.adapter.HSDirectoryContentAdapter;
import com.jalvora.histor.h100.filefinder.ui.adapter.HSDuplicateFileFinderAdapter;
import com.jalvora.histor.h100.filefinder.ui.holder.BaseViewHolder;
import com.jalvora.histor.h100.filefinder.ui.interfaces.IChildWidgetOnClick;
import com.jalvora.histor.h100.filefinder.ui.view.CheckView;
import com.jalvora.histor.h100.filefinder.ui.view.CustomPopupWindow;
import com.jalvora.histor.h100.filefinder.ui.view.loader.CustomLoader;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSFileFinderOKHttp;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSImageDetailActivity;
import com.jalvora.histor.ui.activities.HSOfflineDownloadActivity;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSDeleteDialog;
import com.jalvora.histor.ui.view.RecyclerViewDivider;
import com.jalvora.histor.ui.view.RecyclerViewNoBugLinearLayoutManager;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.RegionUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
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

/**
 * 重复文件查找页面
 */

public class HSDuplicateFileFinderActivity extends BaseActivity
        implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, IChildWidgetOnClick, CheckView.OnViewDrawFinished,
        HSFileManager.OnFileSetUpdated{
    /**
     * Main action button. updateView sets its label and size for each scan state. onClick disables
     * it while a start or pause request is pending, and most String events re-enable it.
     */
    @BindView(R.id.btn_operate)
    Button btnOperate;
    @BindView(R.id.rv_duplicate_file)
    RecyclerView rvDuplicateFile;
    /**
     * Fast scroller attached to rvDuplicateFile in initView. Each refresh_whole_view message
     * passes it HSFileFinderManager.totalCount.
     */
    @BindView(R.id.fast_scroller)
    VerticalRecyclerViewFastScroller fastScroller;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    /**
     * Bottom delete bar. It is hidden while the list is being dragged and shown again once
     * scrolling stops; updateView also switches it per state.
     */
    @BindView(R.id.delete_view)
    View deleteView;
    /**
     * Duplicate groups read from HSFileFinderManager and rendered by mFileFinderAdapter.
     * refreshView drops any group left with fewer than two files.
     */
    private ArrayList<HSDuplicateFileGroupBean> groups;

    /**
     * Queue of files to delete. It is filled either from one group's selected files (footer click)
     * or from the whole selection (delete bar). doDelete always sends element 0, and every counted
     * response removes that file before the next call.
     */
    private ArrayList<HSDuplicateFileBean> mDeleteList;
    private HSDuplicateFileFinderAdapter mFileFinderAdapter;
    @BindView(R.id.img_state)
    ImageView imgState;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.loading)
    CustomLoader loading;
    @BindView(R.id.file_finder_activity)
    View fileFinderActivity;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.appBarLayoutscroll)
    AppBarLayout appBarLayout;
    @BindView(R.id.tv_percent_sign)
    TextView tvPercentSign;
    @BindView(R.id.check)
    CheckView check;
    @BindView(R.id.result_view)
    View resultView;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.suspend_view)
    View suspendView;
    @BindView(R.id.tv_suspend)
    TextView tvSuspend;
    @BindView(R.id.tv_last_time)
    TextView tvLastTime;
    @BindView(R.id.tv_sync_tip)
    TextView tvSyncTip;
    @BindView(R.id.operate_view)
    RelativeLayout operateView;
    @BindView(R.id.top_content_view)
    View topContentView;
    @BindView(R.id.tv_failed_tip)
    TextView tvFailedTip;
    @BindView(R.id.image_state_view)
    View imageStateView;
    @BindView(R.id.tv_title_tips)
    TextView tvTitleTips;
    /**
     * Access token sent as access_token on delete requests and in download URLs. It is read once
     * in initView.
     */
    private String h100AccessToken;
    /**
     * Files currently checked across all groups. Its size, together with
     * HSFileFinderManager.selectedSize, produces the delete bar label in refreshDeleteBarView.
     */
    private ArrayList<HSDuplicateFileBean> mSelectedList;
    /**
     * Bottom popup that lists the directory of a tapped file path. initPopupWindow sizes it to 70
     * percent of the screen height.
     */
    private CustomPopupWindow customPopupWindow;
    private RecyclerView rvDirectoryContent;
    private TextView tvDirectoryPath;
    private View windowContent, windowLoad, windowDefault;
    private ImageView windowLoadImg;
    private HSFileManager mFileManager;
    /**
     * Directory listing that mFileManager.query fills and mDirectoryContentAdapter displays.
     * queryMatched reorders it and inserts entries into it.
     */
    private HSFileItemSet mData;
    private HSDirectoryContentAdapter mDirectoryContentAdapter;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    private HSDeleteDialog delDialog;
    /**
     * Base URL for the REST calls. When it is null or empty, sendDeleteRequest sends nothing.
     */
    private String saveGateway;
    @BindView(R.id.mLoadImg)
    ImageView mLoadImg;
    @BindView(R.id.mLoadTv)
    TextView mLoadTv;
    @BindView(R.id.mLoadLayout)
    RelativeLayout mLoadLayout;
    @BindView(R.id.img_load_tip)
    ImageView imgLoadTip;
    @BindView(R.id.tv_load_tip)
    TextView tvLoadTip;
    @BindView(R.id.btn_reload)
    TextView tvReload;
    @BindView(R.id.load_data_tips_layout)
    RelativeLayout mLoadDataTipsLayout;
    @BindView(R.id.content_view)
    View contentView;
    @BindView(R.id.delete_all_view)
    RelativeLayout deleteAllView;
    @BindView(R.id.handle_done_result_view)
    RelativeLayout handleDoneResultView;
    /**
     * Files of the tapped group whose parent directory matches the tapped file's. queryMatched
     * uses them to mark or add entries in the popup listing.
     */
    private ArrayList<HSDuplicateFileBean> repeatedList;

    /**
     * Scope of the last list action: -1 means every group (the delete bar was used); otherwise it
     * is the index of the group whose footer or child was tapped. refreshView and updateData use
     * it to decide which groups to touch.
     */
    private int targetGroupPosition = -1;
    /**
     * Success and failure counts for the running delete batch. refreshDeleteView compares their
     * sum with delTotalCount to decide when to close the progress dialog.
     */
    private int delSuccessCount;
    private int delFailCount;
    private int delTotalCount;
    /**
     * Set by the delete dialog's cancel button. Once true, doDelete sends no further request and
     * onSuccess ignores late responses. confirmDeleteDialog resets it for each new batch.
     */
    private Boolean isDelCancel = false;

    /**
     * EventBus is registered before initView, which ends by calling getRepeatedState, so the
     * subscriber exists before that request is issued. ButterKnife.bind must run before initView
     * touches any bound view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_file_finder);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // Clearing these flags makes the first render use the expanded header layout. It also lets
        // NO_DATA_DONE run the check animation again.
        HSFileFinderManager.isToggled = false;
        HSFileFinderManager.isChecked = false;
        initView();
    }

    /**
     * The offset listener is added here and removed in onPause, so header scrolling only drives
     * the suspend bar while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        HSOfflineDownloadActivity.jumpToBtByClipboard(this);
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    /**
     * The right top-bar button switches between automatic and manual selection through
     * setFilterState.
     */
    @Override
    public void onTopBarClickRight() {
        setFilterState();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    /**
     * Wires the views, list, popup and file manager, then shows the loading layout and asks for
     * the current scan state. The screen stays in the loading layout until
     * keep_current_state_view, prepare_start_file_finder or get_repeated_state_failed arrives.
     */
    private void initView() {
        initBaseActivity();
        setCenterTitle(getString(R.string.duplicate_file_finder));
        check.setOnViewDrawFinished(this);
        suspendView.setOnClickListener(this);
        btnOperate.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        //RecyclerView
        rvDuplicateFile.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        rvDuplicateFile.setItemAnimator(new DefaultItemAnimator());
        groups = HSFileFinderManager.getInstance().getDuplicateFileGroupList();
        HSFileFinderManager.getInstance();
        // The selection and the delete queue are read once here and kept in fields for the life of
        // the activity.
        mSelectedList = HSFileFinderManager.getmSelectedList();
        HSFileFinderManager.getInstance();
        mDeleteList = HSFileFinderManager.getmDeleteList();
        // The delete bar is drawn before the adapter exists because mSelectedList may already hold
        // files when the screen opens.
        refreshDeleteBarView();
        mFileFinderAdapter = new HSDuplicateFileFinderAdapter(this, groups);
        // A group footer deletes only that group's checked files. targetGroupPosition records the
        // group so that updateData and refreshView update just that one; with nothing checked, a
        // 500 ms toast appears instead of the dialog.
        mFileFinderAdapter.setOnFooterClickListener(new GroupedRecyclerViewAdapter.OnFooterClickListener() {
            @Override
            public void onFooterClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                targetGroupPosition = groupPosition;
                mDeleteList.clear();
                ArrayList<HSDuplicateFileBean> mDuplicateFileBeen = groups.get(groupPosition).getmDuplicateFileBeen();
                for (int i = 0; i < mDuplicateFileBeen.size(); i++) {
                    if (mDuplicateFileBeen.get(i).isSelected()) {
                        mDeleteList.add(mDuplicateFileBeen.get(i));
                    }
                }
                if (mDeleteList.size() > 0) {
                    confirmDeleteDialog();
                } else {
                    ToolUtils.showToast(HSDuplicateFileFinderActivity.this, getString(R.string.delete_no_file_tip), 500L);
                }
            }
        });
        rvDuplicateFile.setAdapter(mFileFinderAdapter);
        // Separate divider drawables go between groups and between the children of a group.
        GroupItemDecoration mGroupItemDecoration = new GroupItemDecoration(mFileFinderAdapter);
        mGroupItemDecoration.setGroupDivider(ResourcesCompat.getDrawable(getResources(),
                R.drawable.divider_height_12_dp, null));
        mGroupItemDecoration.setChildDivider(ResourcesCompat.getDrawable(getResources(),
                R.drawable.divider_height_1_dp, null));
        rvDuplicateFile.addItemDecoration(mGroupItemDecoration);
        fastScroller.setRecyclerView(rvDuplicateFile);
        // The fast scroller gets its own listener; the one added next only toggles the delete bar.
        rvDuplicateFile.addOnScrollListener(fastScroller.getOnScrollListener());

        // Dragging hides the delete bar and reaching idle shows it again. The settling state after
        // a fling matches neither case, so the bar keeps whatever visibility it had.
        rvDuplicateFile.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        deleteView.setVisibility(View.VISIBLE);
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        deleteView.setVisibility(View.GONE);
                        break;
                }
            }

        });
        // Token and gateway are read once and reused for every download URL and delete request
        // made from this screen.
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        mData = new HSFileItemSet();
        //接口访问
        mFileManager = new HSFileManager(this, mData);
        mFileManager.setmOnFileSetUpdated(this);
        initPopupWindow();
        loadStart();
        // The answer arrives later as a String event handled in onEventMainThread.
        HSFileFinderManager.getInstance().getRepeatedState(this);
    }


    /**
     * Builds the directory popup at 70 percent of the screen height; for example, a 1920 px tall
     * display gives 1344 px. The overridden initView assigns the popup view fields that
     * startLoading, queryMatched and queryFailed later use.
     */
    private void initPopupWindow() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        customPopupWindow = new CustomPopupWindow(this, R.layout.file_finder_popup_list, ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.7)) {
            @Override
            protected void initView() {
                View view = getContentView();
                rvDirectoryContent = (RecyclerView) view.findViewById(R.id.rv_directory_content);
                tvDirectoryPath = (TextView) view.findViewById(R.id.tv_directory_path);
                windowContent = view.findViewById(R.id.window_content);
                windowLoad = view.findViewById(R.id.load_layout);
                windowDefault = view.findViewById(R.id.load_data_tips_layout);
                windowLoadImg = (ImageView) view.findViewById(R.id.load_img);
                // The popup's failure layout has no reload button, so a failed listing only shows
                // the tip layout.
                view.findViewById(R.id.tv_reload).setVisibility(View.GONE);
                startLoading();
                rvDirectoryContent.setLayoutManager(new LinearLayoutManager(HSDuplicateFileFinderActivity.this));
                // The adapter is bound to the same mData that mFileManager fills, so a
                // notifyDataSetChanged call after a query shows the new listing.
                mDirectoryContentAdapter = new HSDirectoryContentAdapter(HSDuplicateFileFinderActivity.this, mData);
                rvDirectoryContent.addItemDecoration(new RecyclerViewDivider(
                        HSDuplicateFileFinderActivity.this, LinearLayoutManager.HORIZONTAL, 2,
                        HSDuplicateFileFinderActivity.this.getResources().getColor(R.color.C_f3f7ff)));
                rvDirectoryContent.setAdapter(mDirectoryContentAdapter);

            }

            @Override
            protected void initWindow() {
                super.initWindow();
                // Undoes the dimming applied in onChildWidgetClick when the popup is shown: alpha
                // goes back to 1 and FLAG_DIM_BEHIND is cleared.
                this.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = HSDuplicateFileFinderActivity.this.getWindow().getAttributes();
                        lp.alpha = 1f;
                        HSDuplicateFileFinderActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        HSDuplicateFileFinderActivity.this.getWindow().setAttributes(lp);
                    }
                });
            }

            @Override
            protected void initEvent() {
            }

        };

    }

    /**
     * Hides the popup list and plays the loading GIF. It runs when the popup is built and before
     * every directory query; queryMatched and queryFailed stop the GIF with setImageResource(0).
     */
    private void startLoading() {
        windowContent.setVisibility(View.GONE);
        windowLoad.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(windowLoadImg);
    }

    /**
     * Drives the pinned suspend bar as the header scrolls. The header height serves as the full
     * scroll range. AppBarLayout offsets are 0 when fully expanded and negative when scrolled.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int totalScrollRange = appBarLayout.getHeight();
        // Every state except DONE and PAUSE lands here, including IDLE and ING.
        if (HSFileFinderManager.mFileFinderState != HSFileFinderManager.DONE
                && HSFileFinderManager.mFileFinderState != HSFileFinderManager.PAUSE) {
            tvSuspend.setTextColor(ContextCompat.getColor(this, R.color.bule_51a3ff));
            suspendView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            tvLastTime.setVisibility(View.GONE);
            // Offsets are never positive, so only a fully expanded header (offset 0) hides the
            // bar; any scroll shows it.
            if (verticalOffset >= 0 && verticalOffset <= 30) {
                suspendView.setVisibility(View.GONE);
            } else {
                suspendView.setVisibility(View.VISIBLE);
            }
        } else {
            // A saveMomentDie of -1 hides the bar in DONE and PAUSE, because there is no time to
            // show.
            if (HSFileFinderManager.saveMomentDie == -1) {
                suspendView.setVisibility(View.GONE);
            } else {
                // Within 100 px of full collapse the bar shows the group and file totals;
                // otherwise it shows the last scan time. For example, with height 600, offset -520
                // gives 620 > 600 (totals), while offset -400 gives 500 (time).
                if (Math.abs(verticalOffset) + 100 > totalScrollRange) {
                    String suspendFormat=getResources().getString(R.string.file_suspend_tip);
                    tvSuspend.setTextColor(ContextCompat.getColor(this, R.color.bule_51a3ff));
                    tvSuspend.setText(String.format(suspendFormat,groups.size(), HSFileFinderManager.totalCount));
                    tvLastTime.setVisibility(View.GONE);
                    suspendView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    tvSuspend.setText(getString(R.string.last_finder_time));
                    tvSuspend.setTextColor(ContextCompat.getColor(this, R.color.C919bb0));
                    tvLastTime.setVisibility(View.VISIBLE);
                    tvLastTime.setText(ToolUtils.dataTransferForH100i(HSDuplicateFileFinderActivity.this,
                            HSFileFinderManager.saveMomentDie * 1000, "yyyy-MM-dd   HH:mm"));
                    suspendView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_item_bg));
                }
            }
        }
    }


    /**
     * Handles the three click listeners set in initView: suspend bar, operate button and delete
     * bar.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.suspend_view) {
            // Tapping the pinned bar scrolls the header back into full view.
            appBarLayout.setExpanded(true);
        } else if (id == R.id.btn_operate) {

            // From any non-scanning state the button asks the manager to move to ING; while
            // scanning it asks for PAUSE. Either way the spinner shows and the button stays
            // disabled until a success or failure event arrives.
            switch (HSFileFinderManager.mFileFinderState) {
                case HSFileFinderManager.IDLE:
                case HSFileFinderManager.PAUSE:
                case HSFileFinderManager.DONE:
                case HSFileFinderManager.NO_DATA_DONE:
                case HSFileFinderManager.ERROR:
                case HSFileFinderManager.DELETE_ALL_DONE:
                    HSFileFinderManager.getInstance().startFileFinder(HSDuplicateFileFinderActivity.this, HSFileFinderManager.ING);
                    break;
                case HSFileFinderManager.ING:
                    HSFileFinderManager.getInstance().startFileFinder(HSDuplicateFileFinderActivity.this, HSFileFinderManager.PAUSE);
                    break;
            }
            loading.setVisibility(View.VISIBLE);
            btnOperate.setClickable(false);
        } else if (id == R.id.delete_view) {
            // The delete bar acts on every checked file across all groups. Setting -1 makes
            // updateData search groups by id and makes refreshView sweep them all.
            targetGroupPosition = -1;
            mDeleteList.clear();
            mDeleteList.addAll(mSelectedList);
            if (mDeleteList.size() > 0) {
                confirmDeleteDialog();
            } else {
                ToolUtils.showToast(HSDuplicateFileFinderActivity.this, getString(R.string.delete_no_file_tip), 500L);
            }
        }
    }

    /**
     * Handles taps inside a list row: the check box, the file path and the row body. The group
     * index is stored first so later deletes and popup edits target that group.
     */
    @Override
    public void onChildWidgetClick(int resId, int groupPosition, int childPosition) {
        targetGroupPosition = groupPosition;
        ArrayList<HSDuplicateFileBean> list = groups.get(groupPosition).getmDuplicateFileBeen();
        final HSDuplicateFileBean bean = list.get(childPosition);

        if (resId == R.id.choice_box) {
            // Toggling keeps mSelectedList and HSFileFinderManager.selectedSize in step: the
            // file's size is added on check and subtracted on uncheck.
            bean.setSelected(!bean.isSelected());

            if (bean.isSelected()) {
                mSelectedList.add(bean);
                HSFileFinderManager.selectedSize += bean.getFileSize();
            } else {
                mSelectedList.remove(bean);
                HSFileFinderManager.selectedSize -= bean.getFileSize();
            }
            updateDeleteBar(null);
            // In DONE the header also shows the selected size, so it is redrawn with each toggle.
            if (HSFileFinderManager.mFileFinderState == HSFileFinderManager.DONE) {
                setSizeResultText();
            }
            mFileFinderAdapter.notifyDataSetChanged();
        } else if (resId == R.id.tv_file_path) {
            // The popup opens from the bottom, and the activity window is dimmed to 0.3 alpha with
            // FLAG_DIM_BEHIND. The popup's dismiss listener undoes this.
            customPopupWindow.getPopupWindow().setAnimationStyle(R.style.animTranslate);
            customPopupWindow.showAtLocation(fileFinderActivity, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
            tvDirectoryPath.setText(bean.getFileParentPath());
            // Collects the group's files that sit in the tapped file's directory, the tapped file
            // included. For example, with group files /a/x.jpg, /b/x.jpg and /a/x1.jpg, tapping
            // /a/x.jpg yields the two files under /a.
            repeatedList = new ArrayList<>();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ArrayList<HSDuplicateFileBean> shareList = new ArrayList<>();
                    if (list.get(i).getFileParentPath().equals(bean.getFileParentPath())) {
                        shareList.add(list.get(i));
                        repeatedList.addAll(shareList);
                    }
                }
            }

            // The old listing is cleared before querying, so the popup never shows the previous
            // directory while the new one loads.
            if (mData != null && mData.getFileItems() != null) {
                mData.getFileItems().clear();
            }
            startLoading();
            HSFileManager.FileTypeFilter filterStatus = HSFileManager.FileTypeFilter.H_ALL;
            mFileManager.query(bean.getFileParentPath(), filterStatus);
        } else if (resId == R.id.content_view) {
            String extraName = bean.getExtraName();
            List<HSFileItem> itemList = new ArrayList<>();
            HSFileItem item = new HSFileItem();
            item.setFileName(bean.getFileName());
            item.setFileSize(bean.getFileSize());
            item.setModifyDate(bean.getFileTime());
            item.setExtraName(bean.getExtraName());
            String url = null;

            try {
                url = saveGateway + "/rest/1.0/file?"+ "access_token=" +
                        h100AccessToken +
                        "&action=download" + "&path=" + URLEncoder.encode(bean.getFilePath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            item.setFilePath(url);
            itemList.add(item);
            // Only image files open a viewer; tapping the body of any other file does nothing
            // further. The viewer receives raw file paths of the whole group through
            // HSApplication, and the group index through HSFileFinderManager.group.
            if (HSTypeResource.get().isImageFile(extraName)) {
                List<String> imagePaths = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    imagePaths.add(list.get(i).getFilePath());
                }

                HSApplication.getInstance().setPathLists(imagePaths);

                HSFileFinderManager.group = groupPosition;
                Intent intent = new Intent(HSDuplicateFileFinderActivity.this, HSImageDetailActivity.class);
                Bundle bundle = new Bundle();
                // position is the tapped child's index, matching its place in the path list set
                // just above.
                bundle.putInt("position", childPosition);
                bundle.putBoolean("flag", true);
                bundle.putBoolean("cloud", true);
                bundle.putBoolean("isFileFinder", true);
                bundle.putInt("device", R.string.h100);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Called when CheckView finishes its check drawing, which starts after receive_data_success.
     * The scan result is decided here: no groups gives NO_DATA_DONE, otherwise DONE. Setting
     * isChecked keeps updateView's NO_DATA_DONE branch from starting the check again.
     */
    @Override
    public void viewDrawFinished() {
        HSFileFinderManager.isChecked = true;
        if (groups.size() == 0) {
            HSFileFinderManager.mFileFinderState = HSFileFinderManager.NO_DATA_DONE;
            imgState.clearAnimation();
            updateView();
        } else {
            // For DONE, the status image shrinks away, the operate area slides up 100 px over 1000
            // ms, the toolbar fades out, and the result view fades in 300 ms after the slide
            // starts. updateView runs only when the slide ends.
            HSFileFinderManager.mFileFinderState = HSFileFinderManager.DONE;

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.shrink_anim);
            // 向上平移 100px
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.ABSOLUTE, -100);

            translateAnimation.setDuration(1000);
            translateAnimation.setFillAfter(true);
            animation.setFillAfter(true);
            imgState.clearAnimation();
            imageStateView.startAnimation(animation);
            operateView.startAnimation(translateAnimation);

            Animation alphaOut = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
            animation.setFillAfter(true);
            collapsingToolbar.startAnimation(alphaOut);


            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The shrink animation is cleared on completion so imageStateView is not left
                    // held in its final frame; updateView then hides it for DONE.
                    imageStateView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation animation = AnimationUtils.loadAnimation(HSDuplicateFileFinderActivity.this, R.anim.alpha_in);
                            animation.setFillAfter(true);
                            resultView.startAnimation(animation);
                        }
                    }, 300);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The slide used fillAfter, which moves only the drawing. Clearing it and then
                    // laying out both views 100 px higher keeps them where the animation left
                    // them, so their touch areas match what is shown.
                    operateView.clearAnimation();
                    operateView.layout(operateView.getLeft(),
                            operateView.getTop() - 100, operateView.getRight(),
                            operateView.getBottom() - 100);
                    appBarLayout.layout(appBarLayout.getLeft(),
                            appBarLayout.getTop() - 100, appBarLayout.getRight(),
                            appBarLayout.getBottom() - 100);
                    updateView();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Reacts to scan-state String events. Most branches hide the spinner and re-enable the operate
     * button that onClick disabled, then redraw through updateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        KLog.e("jwfEventBus0", event);
        if ("file_finder_pause_success".equals(event)) {
            loading.setVisibility(View.GONE);
            btnOperate.setClickable(true);
            // Pausing ends the running search, so isFileFinding is cleared before the redraw.
            HSFileFinderManager.isFileFinding = false;
            updateView();

        } else if ("file_finder_start_success".equals(event)) {

            loading.setVisibility(View.GONE);
            btnOperate.setClickable(true);
            // The HSFileFinderOKHttp client's cancel() runs before startFinder sends a new query.
            // isToggled is cleared so the header returns to its expanded layout until groups
            // arrive again.
            HSFileFinderOKHttp.getInstance().cancel();
            HSFileFinderManager.isFileFinding = false;
            HSFileFinderManager.isToggled = false;
            startFinder();
            updateView();

        } else if ("receive_data_success".equals(event)) {

            loading.setVisibility(View.GONE);
            btnOperate.setClickable(true);
            // After 300 ms the percentage text gives way to CheckView, whose check() animation
            // later calls viewDrawFinished to settle DONE or NO_DATA_DONE.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvProgress.setVisibility(View.GONE);
                    tvPercentSign.setVisibility(View.GONE);
                    check.setVisibility(View.VISIBLE);
                    check.check();
                }
            }, 300);

        } else if ("file_finder_never_start".equals(event)) {
            // file_finder_never_start puts the screen in IDLE, showing the start button and tips.
            HSFileFinderManager.mFileFinderState = HSFileFinderManager.IDLE;
            updateView();
        } else if ("file_finder_start_failed".equals(event)) {

            loading.setVisibility(View.GONE);
            btnOperate.setClickable(true);
            updateView();

        } else if ("file_finder_pause_failed".equals(event)) {

            loading.setVisibility(View.GONE);
            btnOperate.setClickable(true);

        } else if ("get_repeated_state_failed".equals(event)) {
            // The loading layout becomes the failure layout, and its reload button asks for the
            // scan state again.
            loading.setVisibility(View.GONE);
            loadDataFail();
            btnOperate.setClickable(true);
            updateView();
        } else if ("refresh_progress_view".equals(event)) {
            // Progress is drawn only while scanning, so a late progress event cannot overwrite the
            // text of another state.
            if (HSFileFinderManager.mFileFinderState == HSFileFinderManager.ING) {
                refreshProgressView();
            }
        } else if ("refresh_view".equals(event)) {
            btnOperate.setClickable(true);
            updateView();

        } else if ("prepare_start_file_finder".equals(event)) {
            // The screen leaves the loading layout, renders, and then starts a fresh scan, which
            // resets the groups and selection.
            loading.setVisibility(View.GONE);
            loadFinish();
            btnOperate.setClickable(true);
            updateView();
           startFinder();

        } else if ("keep_current_state_view".equals(event)) {
            // Restores the screen for a scan that already has a state. A running scan gets the
            // spinning icon (one linear turn per 2000 ms, repeating). Existing groups switch the
            // header to list mode once. An empty DELETE_ALL_DONE becomes NO_DATA_DONE before the
            // redraw.
            loading.setVisibility(View.GONE);
            loadFinish();
            btnOperate.setClickable(true);
            if (HSFileFinderManager.mFileFinderState == HSFileFinderManager.ING) {
                RotateAnimation rotateAnimation;
                rotateAnimation = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(2000L);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                imgState.startAnimation(rotateAnimation);
            }

            if (!HSFileFinderManager.isToggled && groups.size() > 0) {
                toggleView();
            }
            if (HSFileFinderManager.mFileFinderState == HSFileFinderManager.DELETE_ALL_DONE && groups.size() == 0) {
                HSFileFinderManager.mFileFinderState = HSFileFinderManager.NO_DATA_DONE;
            }
            updateView();
        }
    }

    /**
     * Applies a batch of scan results to the list: only the item range given by the message is
     * rebound. The delete bar and the fast scroller's total are refreshed on every such message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DuplicateMsg messageEvent) {
        if ("refresh_whole_view".equals(messageEvent.getMsg())) {

            // When saveSection moves from 1 to currentSection 2 while the header is still
            // expanded, a centered long toast shows done_tip once; copying currentSection into
            // saveSection stops it from repeating.
            if (!HSFileFinderManager.isToggled && HSFileFinderManager.saveSection == 1
                    && HSFileFinderManager.currentSection == 2) {

                Toast toast = Toast.makeText(this, getString(R.string.done_tip), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                HSFileFinderManager.saveSection = HSFileFinderManager.currentSection;
            }
            // The first batch that brings groups switches the header to list mode. The isToggled
            // check keeps this to one switch per scan.
            if (!HSFileFinderManager.isToggled && groups.size() > 0) {
                toggleView();
                updateView();
            }
            if (HSFileFinderManager.mFileFinderState == HSFileFinderManager.ING) {
                refreshProgressView();
            }
            refreshDeleteBarView();
            mFileFinderAdapter.notifyItemRangeChanged(messageEvent.getStartPos(), messageEvent.getCount());
            if (fastScroller != null) {
                fastScroller.onAdapterDataChange(HSFileFinderManager.totalCount, null);
            }
        }
    }

    /**
     * 更新扫描进度
     */
    private void refreshProgressView() {
        // For example, percent 42 shows "42" in the large counter and the scanning label followed
        // by "(42%)" in the pinned bar.
        tvProgress.setText(HSFileFinderManager.percent + "");
        tvSuspend.setText(getString(R.string.file_scanning) + "(" + HSFileFinderManager.percent + "%" + ")");
        KLog.e("jwfpercent2", " percent:  " + HSFileFinderManager.percent);
    }

    /**
     * 刷新删除栏
     */
    private void refreshDeleteBarView() {

        // The bar turns blue with the enabled icon only when something is checked. The label
        // always carries the count and the formatted total of HSFileFinderManager.selectedSize.
        if (mSelectedList.size() > 0) {
            tvDelete.setTextColor(ContextCompat.getColor(HSDuplicateFileFinderActivity.this, R.color.bule_51a3ff));
            imgDelete.setImageResource(R.mipmap.del_blu_def);
        } else {
            tvDelete.setTextColor(ContextCompat.getColor(HSDuplicateFileFinderActivity.this, R.color.Caaaaaa));
            imgDelete.setImageResource(R.mipmap.del_blu_dis);
        }
        String deleteFormat=getResources().getString(R.string.file_delete);
        tvDelete.setText(getString(R.string.delete)+"("+String.format(deleteFormat,mSelectedList.size(), HSFileUtil.formatFromSizeByByte(HSFileFinderManager.selectedSize))+")");
    }

    /**
     * Clears all results and counters before asking the manager to query the device for
     * duplicates, so new results never mix with old ones.
     */
    private void startFinder() {

        setDefaultState();
        HSFileFinderManager.getInstance().sendQueryRepeatedRequest(this);
    }

    /**
     * Resets every scan counter, the selection, the queue and the groups. It also sets the filter
     * back to automatic and starts the spinning status icon unless the state is PAUSE. The lists
     * are cleared in place, so the adapter, which holds the same groups list, sees them empty.
     */
    private void setDefaultState() {
        HSFileFinderManager.isToggled = false;
        HSFileFinderManager.isChecked = false;
        groups.clear();
        mSelectedList.clear();
        mDeleteList.clear();
        HSFileFinderManager.selectedSize = 0;
        HSFileFinderManager.saveSize = 0;
        HSFileFinderManager.percent = 0;
        HSFileFinderManager.queryPercent = 0;
        HSFileFinderManager.receivePercent = 0;
        HSFileFinderManager.totalCount = 0;
        imgState.clearAnimation();
        HSFileFinderManager.mFilterType = HSFileFinderManager.AUTO_FILTER;
        if (HSFileFinderManager.mFileFinderState != HSFileFinderManager.PAUSE) {
            RotateAnimation rotateAnimation;
            rotateAnimation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(2000L);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            imgState.startAnimation(rotateAnimation);
        }


    }

    /**
     * Directory listing failed: the popup shows its tip layout in place of the list. isTimeOut is
     * not used to tell cases apart.
     */
    @Override
    public void queryFailed(boolean isTimeOut) {
        windowContent.setVisibility(View.GONE);
        windowLoad.setVisibility(View.GONE);
        windowDefault.setVisibility(View.VISIBLE);
        windowLoadImg.setImageResource(0);

    }

    /**
     * Merges the tapped group's files into the fetched directory listing. Each file matched by
     * name is marked repeated and moved to the front. A file missing from the listing is added at
     * the front as a repeated, deleted entry, and is also dropped from its group and the
     * selection.
     */
    @Override
    public void queryMatched() {
        windowLoad.setVisibility(View.GONE);
        windowContent.setVisibility(View.VISIBLE);
        windowLoadImg.setImageResource(0);
        KLog.e("jwf", mData);
        if (repeatedList.size() > 0) {
            // repeatedList is walked from last to first while entries are inserted at index 0, so
            // the front of the listing ends in repeatedList order. For example, [A, B] moves B
            // first, then A, giving [A, B, ...].
            for (int k = repeatedList.size() - 1; k >= 0; k--) {
                // Matching is by file name within one directory. Each file moves or is added once,
                // then the break moves on to the next one.
                for (int j = 0; j < mData.getFileItems().size(); j++) {
                    HSFileItemForOperation fileItem = mData.getFileItems().get(j);

                    if (repeatedList.get(k).getFileName().equals(fileItem.getFileItem().getFileName())) {
                        fileItem.setRepeated(true);
                        mData.getFileItems().remove(j);
                        mData.getFileItems().add(0, fileItem);

                        break;
                    } else if (j == mData.getFileItems().size() - 1) {
                        fileItem = new HSFileItemForOperation();
                        fileItem.setRepeated(true);
                        fileItem.setDeleted(true);
                        HSFileItem fileItem2 = new HSFileItem();
                        fileItem2.setFileName(repeatedList.get(k).getFileName());
                        fileItem2.setFilePath(repeatedList.get(k).getFilePath());
                        fileItem2.setExtraName(repeatedList.get(k).getExtraName());
                        fileItem2.setFileSize(repeatedList.get(k).getFileSize());
                        fileItem2.setModifyDate(repeatedList.get(k).getFileTime());
                        fileItem.setFileItem(fileItem2);
                        mData.getFileItems().add(0, fileItem);
                        // The missing file leaves targetGroupPosition's group, and if checked,
                        // also the selection and selectedSize. refreshView then removes that group
                        // if fewer than two files remain.
                        if (groups.size() > 0) {
                            if (repeatedList.get(k).isSelected()) {
                                mSelectedList.remove(repeatedList.get(k));
                                HSFileFinderManager.selectedSize -= repeatedList.get(k).getFileSize();
                            }
                            groups.get(targetGroupPosition).getmDuplicateFileBeen().remove(repeatedList.get(k));
                        }
                        break;
                    }

                }
            }
        }
        refreshView();
        mDirectoryContentAdapter.notifyDataSetChanged();
    }

    /**
     * 删除确认提示窗
     */
    private void confirmDeleteDialog() {
        new CustomDialog.Builder(this)
                .setMessage(getString(R.string.delete_file_tip))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDelCancel = false;
                        delDialog = new HSDeleteDialog(HSDuplicateFileFinderActivity.this);
                        delDialog.setCancelBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling sets isDelCancel so the chain stops, calls cancel on
                                // the HSH100OKHttp client with this activity, and redraws the list
                                // so files deleted before the cancel disappear.
                                isDelCancel = true;
                                HSH100OKHttp.getInstance().cancel(HSDuplicateFileFinderActivity.this);
                                mFileFinderAdapter.notifyDataSetChanged();
                                delDialog.dismiss();
                            }
                        });
                        delDialog.show();

                        deleteSelectedFile();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * 删除选中文件
     */
    private void deleteSelectedFile() {
        // delTotalCount is fixed at the queue size here, because the queue shrinks as responses
        // arrive; the progress math in refreshDeleteView depends on that fixed total.
        delTotalCount = mDeleteList.size();
        delSuccessCount = 0;
        delFailCount = 0;
        if (delDialog.isShowing()) {
            delDialog.updateDelProgress(0);
            delDialog.updateDelCount(delSuccessCount, delTotalCount);
        }
        doDelete();

    }

    /**
     * Sends one request at a time. Every counted response removes its file and calls back in, so
     * the queue drains in order. An empty queue or a cancel ends the chain.
     */
    private void doDelete() {
        if (mDeleteList.isEmpty() || isDelCancel) {
            return;
        }
        final HSDuplicateFileBean file = mDeleteList.get(0);
        sendDeleteRequest(file);
    }

    /**
     * 删除接口请求
     *
     * @param hsDuplicateFileBean
     */
    private void sendDeleteRequest(final HSDuplicateFileBean hsDuplicateFileBean) {
        // With no gateway nothing is sent, so neither response callback runs and the queue is not
        // advanced.
        if (saveGateway == null || saveGateway.length() <= 0) {
        } else {
            Map<String, String> paramsMap = new HashMap<String, String>();
            // The delete is a GET to saveGateway + "/rest/1.0/file" with access_token,
            // action=delete and the UTF-8 URL-encoded file path.
            paramsMap.put("access_token", h100AccessToken);
            paramsMap.put("action", "delete");
            String url = null;
            try {
                url = URLEncoder.encode(hsDuplicateFileBean.getFilePath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            paramsMap.put("path", url);

            HSH100OKHttp.getInstance().get(HSDuplicateFileFinderActivity.this,
                    saveGateway + "/rest/1.0/file", paramsMap, new JsonResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, String errorResponse) {
                            // A transport failure counts as a failed file and moves to the next
                            // one, so one bad file does not halt the batch.
                            delFailCount++;
                            mDeleteList.remove(hsDuplicateFileBean);
                            refreshDeleteView();
                            doDelete();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Responses arriving after a cancel change nothing. Only a body with a
                            // code field advances the queue, and only code 0 counts as a
                            // successful delete.
                            if (!isDelCancel) {
                                Log.d("jwfdelete", "onSuccess: " + response.toString());
                                if (response.has("code")) {
                                    try {
                                        int code = (Integer) response.get("code");
                                        if (code == 0) {
                                            delSuccessCount++;
                                            mSelectedList.remove(hsDuplicateFileBean);
                                            mDeleteList.remove(hsDuplicateFileBean);
                                            // The file's size moves from the selected total to the
                                            // saved total, and the file leaves both the selection
                                            // and the queue.
                                            HSFileFinderManager.selectedSize -= hsDuplicateFileBean.getFileSize();
                                            HSFileFinderManager.saveSize += hsDuplicateFileBean.getFileSize();
                                            // In DONE the header result becomes the saved total.
                                            // The white span runs from index 3 to two characters
                                            // before the end of the formatted text.
                                            if (HSFileFinderManager.saveSize > 0&&HSFileFinderManager.mFileFinderState==HSFileFinderManager.DONE) {
                                                String resultFormat=getResources().getString(R.string.save_size_result);
                                                tvResult.setText(String.format(resultFormat,HSFileUtil.formatFromSizeByByte(HSFileFinderManager.saveSize)));
                                                SpannableString spannableString = new SpannableString(tvResult.getText());
                                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(HSDuplicateFileFinderActivity.this, R.color.white));
                                                spannableString.setSpan(colorSpan, 3, tvResult.getText().length() - 2,
                                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                tvResult.setText(spannableString);
                                            }
                                            // The file is removed from its group and totalCount is
                                            // decremented before the delete bar and dialog
                                            // progress are redrawn.
                                            updateData(hsDuplicateFileBean);
                                            updateDeleteBar(null);
                                            refreshDeleteView();
                                            doDelete();
                                        } else {
                                            delFailCount++;
                                            mDeleteList.remove(hsDuplicateFileBean);
                                            refreshDeleteView();
                                            doDelete();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                        }
                    });
        }
    }

    private void refreshDeleteView() {
        // Progress counts successes only. For example, 3 of 8 deleted gives (3 / 8) * 100 = 37.5,
        // truncated to 37; failures do not advance the bar.
        int progress = (int) (((double) delSuccessCount / delTotalCount) * 100);
        if (delDialog.isShowing()) {
            delDialog.updateDelProgress(progress);
            delDialog.updateDelCount(delSuccessCount, delTotalCount);
        }
        // When every file succeeded, the groups are redrawn and the dialog closes. When all files
        // are accounted for but some failed, the groups are redrawn as well and a failure toast
        // follows.
        if (delSuccessCount == delTotalCount) {
            if (delDialog.isShowing()) {
                refreshView();
                delDialog.dismiss();
            }
        } else if (delSuccessCount + delFailCount == delTotalCount && delFailCount > 0) {
            if (delDialog.isShowing()) {
                refreshView();
                delDialog.dismiss();
                ToastUtil.showShortToast(R.string.delete_fail);
            }
        } else if (delSuccessCount + delFailCount == delTotalCount && delFailCount > 0) {
            if (delDialog.isShowing()) {
                delDialog.dismiss();
                ToastUtil.showShortToast(R.string.delete_fail);
            }
        } else if (delFailCount == delTotalCount) {
            delDialog.dismiss();
            ToastUtil.showShortToast(R.string.delete_fail);
        }

    }

    /**
     * 刷新重复视图
     */
    private void refreshView() {
        if (groups.size() > 0) {
            if (targetGroupPosition == -1) {
                for (int groupPosition = 0; groupPosition < groups.size(); groupPosition++) {
                    HSDuplicateFileGroupBean bean = groups.get(groupPosition);
                    if (bean == null) {
                        return;
                    }
                    // A group with zero or one file is no longer a duplicate set. groupPosition is
                    // decremented after the removal so the group that shifts into this index is
                    // not skipped.
                    if (bean.getmDuplicateFileBeen().size() == 0 || bean.getmDuplicateFileBeen().size() == 1) {
                        groups.remove(bean);
                        groupPosition--;
                    } else {
                        // A child shows its path only when its parent differs from the previous
                        // child's. For example, parents /a, /a, /b give true, false, true. The
                        // single-space start value makes the first child show its path.
                        String showingPath = " ";
                        for (int childPosition = 0; childPosition < bean.getmDuplicateFileBeen().size(); childPosition++) {
                            bean.getmDuplicateFileBeen().get(childPosition).setShowingPath(!showingPath
                                    .equals(bean.getmDuplicateFileBeen().get(childPosition).getFileParentPath()));
                            showingPath = bean.getmDuplicateFileBeen().get(childPosition).getFileParentPath();
                        }
                    }
                }
            } else {
                HSDuplicateFileGroupBean bean = groups.get(targetGroupPosition);
                if (bean == null) {
                    return;
                }
                if (bean.getmDuplicateFileBeen().size() == 0 || bean.getmDuplicateFileBeen().size() == 1) {
                    groups.remove(bean);
                } else {
                    String showingPath = " ";
                    for (int childPosition = 0; childPosition < bean.getmDuplicateFileBeen().size(); childPosition++) {

                        bean.getmDuplicateFileBeen().get(childPosition).setShowingPath(!showingPath
                                .equals(bean.getmDuplicateFileBeen().get(childPosition).getFileParentPath()));
                        showingPath = bean.getmDuplicateFileBeen().get(childPosition).getFileParentPath();
                    }
                }
            }
            // If the last group is gone, the screen switches to DELETE_ALL_DONE and returns before
            // the adapter is notified.
            if (groups.size() == 0) {
                HSFileFinderManager.mFileFinderState = HSFileFinderManager.DELETE_ALL_DONE;
                updateView();
                return;
            }
        } else {
            HSFileFinderManager.mFileFinderState = HSFileFinderManager.DELETE_ALL_DONE;
            updateView();
        }
        mFileFinderAdapter.notifyDataSetChanged();
        // The group count in the header exists only in DONE, so it is refreshed only there.
        if (HSFileFinderManager.mFileFinderState == HSFileFinderManager.DONE) {
            setCountText();
        }
    }

    /**
     * Removes a deleted file from its group and decrements HSFileFinderManager.totalCount. With
     * targetGroupPosition -1 the group is found by matching groupId; if several match, the last
     * one found is used.
     */
    private void updateData(HSDuplicateFileBean hsDuplicateFileBean) {
        if (groups.size() > 0) {
            HSDuplicateFileGroupBean mFileGroupBean = null;
            if (targetGroupPosition == -1) {
                for (int k = 0; k < groups.size(); k++) {
                    if (hsDuplicateFileBean.getGroupId() == groups.get(k).getGroupId()) {
                        mFileGroupBean = groups.get(k);
                    }
                }
            } else {
                mFileGroupBean = groups.get(targetGroupPosition);
            }

            mFileGroupBean.getmDuplicateFileBeen().remove(hsDuplicateFileBean);
            HSFileFinderManager.totalCount--;
        }

    }

    /**
     * With null or an empty list this only redraws the bar. Otherwise it appends every checked
     * file of the given groups to mSelectedList and adds their sizes to selectedSize, so callers
     * clear both first, as setFilterState does.
     */
    public void updateDeleteBar(ArrayList<HSDuplicateFileGroupBean> mFindOutGroupList) {
        if (mFindOutGroupList != null && mFindOutGroupList.size() > 0) {
            for (int i = 0; i < mFindOutGroupList.size(); i++) {
                ArrayList<HSDuplicateFileBean> mFileBeen = mFindOutGroupList.get(i).getmDuplicateFileBeen();
                for (int k = 0; k < mFileBeen.size(); k++) {
                    if (mFileBeen.get(k).isSelected()) {
                        mSelectedList.add(mFileBeen.get(k));
                        HSFileFinderManager.selectedSize += mFileBeen.get(k).getFileSize();
                    }
                }

            }
            // The bar is shown only in list mode; with the expanded header it stays as updateView
            // left it.
            if (HSFileFinderManager.isToggled) {
                deleteView.setVisibility(View.VISIBLE);
            }
        }
        refreshDeleteBarView();
    }


    /**
     * Redraws the screen from HSFileFinderManager.mFileFinderState. Each case sets visibility,
     * texts and sizes for its views. The full-height app bar params are built once up front, and
     * the LayoutParams of operateView, btnOperate and tvTips are changed in place and then set
     * back.
     */
    public void updateView() {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) operateView.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnOperate.getLayoutParams();
        final LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) tvTips.getLayoutParams();
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        switch (HSFileFinderManager.mFileFinderState) {
            // IDLE shows the expanded header: full-height app bar, 88 dp top padding, a 200x40 dp
            // start button and the tips. The sync tip reads undone_tip while saveSection is 1 and
            // done_tip otherwise. isToggled is cleared so the next results switch to list mode
            // again.
            case HSFileFinderManager.IDLE:
                appBarLayout.setLayoutParams(params);
                topContentView.setPadding(0, dip2px(88), 0, 0);
                rvDuplicateFile.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
                suspendView.setVisibility(View.GONE);
                tvTitleTips.setVisibility(View.GONE);
                tvTips.setVisibility(View.VISIBLE);
                tvResult.setText("");
                tvCount.setText("");
                imageStateView.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.GONE);
                tvPercentSign.setVisibility(View.GONE);
                check.setVisibility(View.GONE);
                tvTips.setText(getString(R.string.file_finder_tips));
                lp1.topMargin = dip2px(22);
                lp1.bottomMargin = dip2px(62);
                tvTips.setLayoutParams(lp1);
                appBarLayout.setExpanded(true);
                lp.width = dip2px(200);
                lp.height = dip2px(40);
                btnOperate.setLayoutParams(lp);
                btnOperate.setText(getString(R.string.start_file_finder));
                imgState.setImageResource(R.mipmap.dup_get_ready);
                tvSyncTip.setVisibility(View.VISIBLE);
                if (HSFileFinderManager.saveSection == 1) {
                    tvSyncTip.setText(getString(R.string.undone_tip));
                } else {
                    tvSyncTip.setText(getString(R.string.done_tip));
                }

                deleteAllView.setVisibility(View.GONE);
                handleDoneResultView.setVisibility(View.GONE);
                tvFailedTip.setVisibility(View.GONE);
                setScroll(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                HSFileFinderManager.isToggled = false;
                break;
            case HSFileFinderManager.ING:
                // The right button names the mode a tap switches to: in manual mode it shows
                // auto_filter, otherwise hand_filter. It is greyed and disabled while scanning.
                if (HSFileFinderManager.mFilterType == HSFileFinderManager.MANUAL_FILTER) {
                    setRightBtn(0, R.string.auto_filter);
                } else {
                    setRightBtn(0, R.string.hand_filter);
                }
                setRightBtnColor(R.color.C94b6ff);
                setRightEnabled(false);
                btnOperate.setText(getString(R.string.cancel_file_finder));
                tvProgress.setVisibility(View.VISIBLE);
                tvPercentSign.setVisibility(View.VISIBLE);
                tvProgress.setTextSize(30);
                tvProgress.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                check.setVisibility(View.GONE);
                tvProgress.setText(HSFileFinderManager.percent + "");
                suspendView.setVisibility(View.GONE);
                tvLastTime.setVisibility(View.GONE);
                tvSuspend.setText(getString(R.string.file_scanning) + "(" + HSFileFinderManager.percent + "%" + ")");
                imageStateView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
                tvTitleTips.setVisibility(View.GONE);
                tvResult.setText("");
                tvCount.setText("");
                // In list mode the results stay visible during the scan. Otherwise the expanded
                // header layout of IDLE is repeated, with the cancel label already set above.
                if (HSFileFinderManager.isToggled) {
                    deleteView.setVisibility(View.VISIBLE);
                    tvTips.setVisibility(View.GONE);
                    tvTitleTips.setVisibility(View.GONE);
                    rvDuplicateFile.setVisibility(View.VISIBLE);
                    tvSyncTip.setVisibility(View.GONE);

                } else {
                    appBarLayout.setLayoutParams(params);
                    topContentView.setPadding(0, dip2px(88), 0, 0);
                    appBarLayout.setExpanded(true);
                    tvTips.setVisibility(View.VISIBLE);
                    tvTips.setText(getString(R.string.file_finder_tips));


                    lp1.topMargin = dip2px(22);
                    lp1.bottomMargin = dip2px(62);
                    tvTips.setLayoutParams(lp1);
                    tvTitleTips.setVisibility(View.GONE);
                    rvDuplicateFile.setVisibility(View.GONE);
                    deleteView.setVisibility(View.GONE);

                    lp.width = dip2px(200);
                    lp.height = dip2px(40);
                    btnOperate.setLayoutParams(lp);
                    setScroll(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);

                    tvSyncTip.setVisibility(View.VISIBLE);
                    if (HSFileFinderManager.saveSection == 1) {
                        tvSyncTip.setText(getString(R.string.undone_tip));
                    } else {
                        tvSyncTip.setText(getString(R.string.done_tip));
                    }

                }
                imgState.setImageResource(R.mipmap.dup_ing_clockwise);
                deleteAllView.setVisibility(View.GONE);
                handleDoneResultView.setVisibility(View.GONE);
                tvFailedTip.setVisibility(View.GONE);
                break;
            // PAUSE shows the canceled text in smaller normal type. In list mode the list, delete
            // bar and enabled filter stay available, and the last-scan bar is hidden only when
            // saveMomentDie is -1.
            case HSFileFinderManager.PAUSE:
                if (HSFileFinderManager.mFilterType == HSFileFinderManager.MANUAL_FILTER) {
                    setRightBtn(0, R.string.auto_filter);
                } else {
                    setRightBtn(0, R.string.hand_filter);
                }
                imgState.clearAnimation();
                imgState.setImageResource(R.mipmap.dup_done);
                tvProgress.setVisibility(View.VISIBLE);
                tvPercentSign.setVisibility(View.GONE);
                tvProgress.setText(getString(R.string.canceled));
                tvProgress.setTextSize(20);
                tvProgress.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                btnOperate.setText(getString(R.string.restart_file_finder));
                if (HSFileFinderManager.isToggled) {
                    if (HSFileFinderManager.saveMomentDie == -1) {
                        suspendView.setVisibility(View.GONE);
                    } else {
                        tvSuspend.setText(getString(R.string.last_finder_time));
                        tvLastTime.setVisibility(View.VISIBLE);
                        tvLastTime.setText(ToolUtils.dataTransferForH100i(HSDuplicateFileFinderActivity.this,
                                HSFileFinderManager.saveMomentDie * 1000, "yyyy-MM-dd   HH:mm"));
                        suspendView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_item_bg));
                        suspendView.setVisibility(View.VISIBLE);
                    }
                    rvDuplicateFile.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.VISIBLE);
                    setRightBtnColor(R.color.white);
                    setRightEnabled(true);
                } else {
                    appBarLayout.setLayoutParams(params);
                    topContentView.setPadding(0, dip2px(88), 0, 0);
                    suspendView.setVisibility(View.GONE);
                    rvDuplicateFile.setVisibility(View.GONE);
                    tvTips.setVisibility(View.VISIBLE);
                    tvTips.setText(getString(R.string.file_finder_tips));


                    lp1.topMargin = dip2px(22);
                    lp1.bottomMargin = dip2px(62);
                    tvTips.setLayoutParams(lp1);
                    appBarLayout.setExpanded(true);

                    lp.width = dip2px(200);
                    lp.height = dip2px(40);
                    btnOperate.setLayoutParams(lp);
                    deleteView.setVisibility(View.GONE);
                    setRightBtnColor(R.color.C94b6ff);
                    setRightEnabled(false);
                }
                tvSyncTip.setVisibility(View.GONE);
                deleteAllView.setVisibility(View.GONE);
                handleDoneResultView.setVisibility(View.GONE);
                tvFailedTip.setVisibility(View.GONE);
                break;
            // DONE hides the status image, pins the last-scan bar, and shows the result and
            // group-count texts. The filter button is enabled only once the list layout is active.
            case HSFileFinderManager.DONE:
                if (HSFileFinderManager.mFilterType == HSFileFinderManager.MANUAL_FILTER) {
                    setRightBtn(0, R.string.auto_filter);
                } else {
                    setRightBtn(0, R.string.hand_filter);
                }
                if (HSFileFinderManager.isToggled) {
                    setRightBtnColor(R.color.white);
                    setRightEnabled(true);
                } else {
                    setRightBtnColor(R.color.C94b6ff);
                    setRightEnabled(false);
                }

                btnOperate.setText(getString(R.string.restart_file_finder));


                // The 25 dp top margin places the operate area below the result view.
                params1.topMargin = dip2px(25);
                operateView.setLayoutParams(params1);
                imageStateView.setVisibility(View.GONE);
                suspendView.setVisibility(View.VISIBLE);
                tvSuspend.setText(getString(R.string.last_finder_time));
                tvSuspend.setTextColor(ContextCompat.getColor(this, R.color.C919bb0));
                tvLastTime.setVisibility(View.VISIBLE);
                tvLastTime.setText(ToolUtils.dataTransferForH100i(HSDuplicateFileFinderActivity.this, HSFileFinderManager.saveMomentDie * 1000, "yyyy-MM-dd   HH:mm"));
                suspendView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_item_bg));
                resultView.setVisibility(View.VISIBLE);
                setSizeResultText();

                deleteView.setVisibility(View.VISIBLE);
                setCountText();
                tvTips.setVisibility(View.GONE);
                tvTitleTips.setVisibility(View.GONE);
                tvSyncTip.setVisibility(View.GONE);
                deleteAllView.setVisibility(View.GONE);
                handleDoneResultView.setVisibility(View.GONE);
                tvFailedTip.setVisibility(View.GONE);
                break;
            // NO_DATA_DONE runs the check animation if it has not run yet, keeps the expanded
            // header and shows the no-data tip. The tip's margins shrink to 2 dp and 50 dp to
            // leave room for the title tip.
            case HSFileFinderManager.NO_DATA_DONE:
                if (HSFileFinderManager.mFilterType == HSFileFinderManager.MANUAL_FILTER) {
                    setRightBtn(0, R.string.auto_filter);
                } else {
                    setRightBtn(0, R.string.hand_filter);
                }
                if (!HSFileFinderManager.isChecked) {
                    check.check();
                }
                setRightBtnColor(R.color.C94b6ff);
                setRightEnabled(false);
                appBarLayout.setLayoutParams(params);
                topContentView.setPadding(0, dip2px(88), 0, 0);
                imageStateView.setVisibility(View.VISIBLE);
                imgState.setImageResource(R.mipmap.dup_done);
                btnOperate.setText(getString(R.string.restart_file_finder));
                tvProgress.setVisibility(View.GONE);
                tvPercentSign.setVisibility(View.GONE);

                appBarLayout.setExpanded(true);
                lp.width = dip2px(200);
                lp.height = dip2px(40);
                btnOperate.setLayoutParams(lp);
                suspendView.setVisibility(View.GONE);
                tvSuspend.setText("");
                resultView.setVisibility(View.GONE);
                tvTitleTips.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
                tvTips.setText(getString(R.string.no_repeated_data));
                lp1.topMargin = dip2px(2);
                lp1.bottomMargin = dip2px(50);
                tvTips.setLayoutParams(lp1);
                tvSyncTip.setVisibility(View.GONE);
                deleteAllView.setVisibility(View.GONE);
                handleDoneResultView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
                rvDuplicateFile.setVisibility(View.GONE);
                tvFailedTip.setVisibility(View.GONE);
                break;
            case HSFileFinderManager.ERROR:
                if (HSFileFinderManager.mFilterType == HSFileFinderManager.MANUAL_FILTER) {
                    setRightBtn(0, R.string.auto_filter);
                } else {
                    setRightBtn(0, R.string.hand_filter);
                }
                // A failure before any results shows the fail icon and failure tip with filtering
                // disabled. After results exist, the list and filter stay usable and the large
                // progress text shows file_check_failed.
                if (!HSFileFinderManager.isToggled) {
                    setRightBtnColor(R.color.C94b6ff);
                    setRightEnabled(false);
                    tvFailedTip.setVisibility(View.VISIBLE);
                    imgState.setImageResource(R.mipmap.dup_fail);
                    tvProgress.setVisibility(View.GONE);
                } else {
                    imgState.setImageResource(R.mipmap.dup_done);
                    tvFailedTip.setVisibility(View.GONE);
                    setRightBtnColor(R.color.white);
                    setRightEnabled(true);
                    tvProgress.setVisibility(View.VISIBLE);
                    tvProgress.setText(getString(R.string.file_check_failed));
                    tvProgress.setTextSize(20);
                    tvProgress.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                tvSuspend.setText(getString(R.string.file_finder_failed));
                resultView.setVisibility(View.GONE);
                tvResult.setText("");
                tvCount.setText("");
                check.setVisibility(View.GONE);
                imgState.clearAnimation();
                imageStateView.setVisibility(View.VISIBLE);
                tvPercentSign.setVisibility(View.GONE);
                btnOperate.setText(getString(R.string.restart_file_finder));
                tvSyncTip.setVisibility(View.GONE);
                deleteAllView.setVisibility(View.GONE);
                handleDoneResultView.setVisibility(View.GONE);
                tvTitleTips.setVisibility(View.GONE);
                tvTips.setVisibility(View.GONE);
                break;
            // After every group has been deleted, the header wraps its content and shows the done
            // and delete-all views with the last scan time. The list and the status image are
            // hidden.
            case HSFileFinderManager.DELETE_ALL_DONE:
                params1.topMargin = dip2px(15);
                params1.bottomMargin = dip2px(10);
                operateView.setLayoutParams(params1);
                if (HSFileFinderManager.mFilterType == HSFileFinderManager.MANUAL_FILTER) {
                    setRightBtn(0, R.string.auto_filter);
                } else {
                    setRightBtn(0, R.string.hand_filter);
                }
                setRightBtnColor(R.color.C94b6ff);
                setRightEnabled(false);

                btnOperate.setText(getString(R.string.restart_file_finder));

                imageStateView.setVisibility(View.GONE);
                suspendView.setVisibility(View.VISIBLE);
                tvSuspend.setText(getString(R.string.last_finder_time));
                tvSuspend.setTextColor(ContextCompat.getColor(this, R.color.C919bb0));
                tvLastTime.setVisibility(View.VISIBLE);
                tvLastTime.setText(ToolUtils.dataTransferForH100i(HSDuplicateFileFinderActivity.this, HSFileFinderManager.saveMomentDie * 1000, "yyyy-MM-dd   HH:mm"));
                suspendView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_item_bg));

                resultView.setVisibility(View.GONE);
                tvResult.setText("");
                tvCount.setText("");
                handleDoneResultView.setVisibility(View.VISIBLE);
                refreshDeleteBarView();

                deleteView.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.GONE);
                tvTitleTips.setVisibility(View.GONE);
                rvDuplicateFile.setVisibility(View.GONE);
                deleteAllView.setVisibility(View.VISIBLE);
                tvSyncTip.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams params3 = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                appBarLayout.setLayoutParams(params3);
                setScroll(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                tvFailedTip.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the full-screen loading GIF in place of the content. One of loadFinish or loadDataFail
     * ends it.
     */
    public void loadStart() {
        mLoadDataTipsLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
    }

    /**
     * Setting resource 0 stops the GIF before the loading layout is hidden.
     */
    public void loadFinish() {
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

    }

    /**
     * Replaces the loading layout with the failure tip. Its reload button restarts the loading
     * layout and asks for the scan state again using the application context.
     */
    private void loadDataFail() {
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        imgLoadTip.setImageResource(R.mipmap.load_fail);
        tvLoadTip.setText(getString(R.string.load_data_fail));
        tvReload.setVisibility(View.VISIBLE);
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStart();
                HSFileFinderManager.getInstance().getRepeatedState(getApplicationContext());
            }
        });

    }

    /**
     * Enlarges the number before the group suffix to 60 dp, converted to pixels as
     * AbsoluteSizeSpan expects. For example, 12 groups gives a span over the characters 0 to 2.
     */
    private void setCountText() {
        tvCount.setText(groups.size() + getString(R.string.group));
        SpannableString spannableString2 = new SpannableString(tvCount.getText());
        spannableString2.setSpan(new AbsoluteSizeSpan(dip2px(60)), 0,
                tvCount.getText().length() - getString(R.string.group).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvCount.setText(spannableString2);


    }

    /**
     * Once anything has been deleted, the saved total is shown; until then, the selected total is
     * shown. In mainland regions only a span of the text is white (from index 3, or 4 for the
     * selected text, to two characters before the end); elsewhere the whole text is white.
     */
    private void setSizeResultText() {
        if (HSFileFinderManager.saveSize > 0) {
            String resultFormat=getResources().getString(R.string.save_size_result);
            tvResult.setText(String.format(resultFormat,HSFileUtil.formatFromSizeByByte(HSFileFinderManager.saveSize)));
            if (RegionUtil.isChineseMainLand()) {
                SpannableString spannableString = new SpannableString(tvResult.getText());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
                spannableString.setSpan(colorSpan, 3, tvResult.getText().length() - 2,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvResult.setText(spannableString);
            } else {
                tvResult.setTextColor(Color.parseColor("#ffffff"));
            }
        } else {
            String resultFormat=getResources().getString(R.string.file_finder_result);
            tvResult.setText(String.format(resultFormat, HSFileUtil.formatFromSizeByByte(HSFileFinderManager.selectedSize)));
            if (RegionUtil.isChineseMainLand()) {
                SpannableString spannableString = new SpannableString(tvResult.getText());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
                spannableString.setSpan(colorSpan, 4, tvResult.getText().length() - 2,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvResult.setText(spannableString);
            } else {
                tvResult.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * Switches the header to list mode: the app bar wraps its content and scrolls away, the button
     * shrinks to 120x34 dp and the top padding is removed. isToggled marks that this has been done
     * for the current scan.
     */
    private void toggleView() {
        tvTips.setVisibility(View.GONE);
        tvTitleTips.setVisibility(View.GONE);
        rvDuplicateFile.setVisibility(View.VISIBLE);
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setScroll(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        HSFileFinderManager.isToggled = true;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnOperate.getLayoutParams();
        lp.width = dip2px(120);
        lp.height = dip2px(34);
        btnOperate.setLayoutParams(lp);
        topContentView.setPadding(0, 0, 0, 0);
    }

    /**
     * Changes the scroll flags on the collapsing toolbar's existing AppBarLayout.LayoutParams
     * object.
     */
    private void setScroll(int scrollFlags) {
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        layoutParams.setScrollFlags(scrollFlags);
    }

    /**
     * Switches between automatic and manual selection. The new label names the mode a further tap
     * would select. Manual mode unchecks every file; automatic mode restores each file's
     * isDefaultChoose flag and rebuilds the selection and its size from the groups. With no
     * groups, only the label and mode change.
     */
    private void setFilterState() {
        if (HSFileFinderManager.mFilterType == HSFileFinderManager.AUTO_FILTER) {
            setRightBtn(0, R.string.auto_filter);
            HSFileFinderManager.mFilterType = HSFileFinderManager.MANUAL_FILTER;
            if (groups.size() > 0) {
                for (int k = 0; k < groups.size(); k++) {
                    ArrayList<HSDuplicateFileBean> mDuplicateFileBeen = groups.get(k).getmDuplicateFileBeen();
                    for (int j = 0; j < mDuplicateFileBeen.size(); j++) {
                        if (mDuplicateFileBeen.get(j).isSelected()) {
                            mDuplicateFileBeen.get(j).setSelected(false);
                        }
                    }
                }
                mFileFinderAdapter.notifyDataSetChanged();
                mSelectedList.clear();
                HSFileFinderManager.selectedSize = 0;
                updateDeleteBar(null);
                if (HSFileFinderManager.mFileFinderState == HSFileFinderManager.DONE) {
                    setSizeResultText();
                }


            }

        } else {
            setRightBtn(0, R.string.hand_filter);
            HSFileFinderManager.mFilterType = HSFileFinderManager.AUTO_FILTER;
            if (groups.size() > 0) {
                for (int k = 0; k < groups.size(); k++) {
                    ArrayList<HSDuplicateFileBean> mDuplicateFileBeen = groups.get(k).getmDuplicateFileBeen();
                    for (int j = 0; j < mDuplicateFileBeen.size(); j++) {
                        mDuplicateFileBeen.get(j).setSelected(mDuplicateFileBeen.get(j).isDefaultChoose());
                    }
                }
                mFileFinderAdapter.notifyDataSetChanged();
                // The selection is emptied first, because updateDeleteBar only appends.
                mSelectedList.clear();
                HSFileFinderManager.selectedSize = 0;
                updateDeleteBar(groups);
                if (HSFileFinderManager.mFileFinderState == HSFileFinderManager.DONE) {
                    setSizeResultText();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscriber that onCreate registered, so events do not reach a destroyed
        // activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Converts dp to pixels with the display density and truncates the result. For example, 88 dp
     * at density 3.0 gives 264 px.
     */
    private int dip2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getResources().getDisplayMetrics());
    }


}
