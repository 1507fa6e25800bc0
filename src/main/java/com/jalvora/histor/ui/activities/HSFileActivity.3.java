package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.LoadingDialog;

/**
 * Screen for browsing files, which also serves as its own listener for view, disk, file-menu,
 * error, data-update and delete callbacks.
 */
public class HSFileActivity extends Activity implements IViewChange, AllIView, IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate, HSDeleteManager.IDeleteListener {
    private HSViewPager mViewPager;
    private TextView selectall;
    private TextView selectcount;
    private TextView mBack;
    public ImageView edit;
    private TextView cancel;//复制取消按钮
    private TextView tvTitle;
    private RelativeLayout layout_progress;
    private ImageView mCancel;
    private View mEditFooter;
    /**
     * Marked for binding by resource id, but initView also assigns this field with findViewById,
     * so after initView it holds that lookup's result.
     */
    @BindView(2131493703)
    LinearLayout llNewVerticalOperation;
    private FrameLayout returnTarget;
    private View llVerticalOperation;
    private View rlDiskStatus;

    private RelativeLayout mSelectHeader;
    private RelativeLayout mTitleHeader;
    private ImageView search;
    private ImageView iv_nav_indicator;
    private TextView mCount;
    private ProgressBar progressBar;
    private LoadingDialog mLoadingDialog;

    private ImageView mMusic;


    private LinearLayout mLinearTopNavi = null;
    //控制显示当前的路径
    private LinearLayout llDiskRootPath;
    private HorizontalScrollView mTopNaviScroll = null;
    private LinearLayout linearLayout;
    private LinearLayout llCopy;//底部菜单：复制
    private LinearLayout llRename;//底部菜单：重命名
    private LinearLayout llCut;//底部菜单：剪切
    private LinearLayout llDelete;//底部菜单：删除
    private LinearLayout llShare;
    private ImageView ivShare;
    private TextView tvShare;


    private View llRight;

    /**
     * Looks up the main views and attaches click handlers. It must run after the content view is
     * set. Otherwise findViewById returns null and the first setVisibility, setProgress or
     * setOnClickListener call throws NullPointerException.
     */
    private void initView() {
        returnTarget = findViewById(R.id.returnTarget);
        llNewVerticalOperation = findViewById(R.id.llNewVerticalOperation);
        llVerticalOperation = findViewById(R.id.llVerticalOperation);
        rlDiskStatus = findViewById(R.id.rlDiskStatus);
        // tvFormat is declared further down, which Java allows. It must be assigned here before
        // its listener is attached at the end of this method.
        tvFormat = findViewById(R.id.tvFormat);
        mViewPager = findViewById(R.id.viewpager_content);
        linearLayout = findViewById(R.id.lllayout);
        //当前中间标题指示线
        iv_nav_indicator = findViewById(R.id.iv_nav_indicator);
        //编辑状态视图
        mSelectHeader = findViewById(R.id.select_header);
        //正常顶部视图
        mTitleHeader = findViewById(R.id.title_header);

        mEditFooter = findViewById(R.id.llEdit);


        tvTitle = findViewById(R.id.title);

        llRight = findViewById(R.id.llRight);
        edit = findViewById(R.id.edit);

        // The edit button starts hidden and is not clickable until another path makes it visible.
        edit.setVisibility(View.GONE);
        mBack = findViewById(R.id.back);

        search = findViewById(R.id.search);
        mMusic = findViewById(R.id.iv_background_music);
        cancel = findViewById(R.id.cancel);
        selectall = findViewById(R.id.selectall);
        selectcount = findViewById(R.id.selectcount);
        layout_progress = findViewById(R.id.layout_progress);
        progressBar = findViewById(R.id.progress);
        // Start the transfer bar from zero so the previous run's progress is not shown.
        progressBar.setProgress(0);

        mCount = findViewById(R.id.mContent);
        mCancel = findViewById(R.id.progress_cancel);

        llCopy = findViewById(R.id.llCopy);
        llRename = findViewById(R.id.llRename);
        llCut = findViewById(R.id.llCut);
        llDelete = findViewById(R.id.llDelete);
        llShare = findViewById(R.id.llShareLayout);

        ivShare = findViewById(R.id.iv_share);
        tvShare = findViewById(R.id.tv_share);

        // The dialog is created once here and tied to this activity, so it must not be shown after
        // the activity is finished.
        mLoadingDialog = new LoadingDialog(this);
        // Every control shares one handler, which has to tell them apart by the clicked view.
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
        search.setOnClickListener(onClickListener);
        mCancel.setOnClickListener(onClickListener);
        tvFormat.setOnClickListener(onClickListener);
    }

    //横竖屏文件操作视图
    private View llShare1;
    private View llCopy1;
    private View llMove1;
    private TextView tvMove;//移动
    private ImageView imgMove1;//移动图标
    private View moveLine;//分隔线
    private View llDelete1;
    private ImageView imgShare1;
    private ImageView imgCopy1;
    private ImageView imgDelete1;
    private TextView tvShare1;
    private TextView tvCopy1;
    private TextView tvDelete1;

    //顶部操作按钮
    private View llShare2;
    private View llCopy2;
    private View llDelete2;
    private View llAdd2;
    private View llMore2;
    private View llDownload2;
    private ImageView imgShare2;
    private ImageView imgCopy2;
    private ImageView imgDelete2;
    private TextView tvShare2;
    private TextView tvCopy2;
    private TextView tvDelete2;
    private ImageView imgDownload2;
    private TextView tvDownload2;
    private TextView tvFileType;
    private LinearLayout llNavi;
    private View copyLine;
    private View shareLine;
    private View rlSortView; //排序view
    private TextView tvSort;//排序
    private TextView tvFormat; //格式化分区

    /**
     * Looks up the operation row used in both orientations, the top action buttons, the path
     * navigation and the sort controls. Like initView, it needs the content view set first.
     */
    private void initView1() {

        llShare1 = findViewById(R.id.llShare1);
        llCopy1 = findViewById(R.id.llCopy1);
        llMove1 = findViewById(R.id.llMove1);
        tvMove = findViewById(R.id.tvMove);
        imgMove1 = findViewById(R.id.imgMove1);
        moveLine = findViewById(R.id.moveLine);
        llDelete1 = findViewById(R.id.llDelete1);

        // These text views use the ids without the "1" suffix, unlike their layouts and icons.
        tvShare1 = findViewById(R.id.tvShare);
        tvCopy1 = findViewById(R.id.tvCopy);
        tvDelete1 = findViewById(R.id.tvDelete);
        imgShare1 = findViewById(R.id.imgShare1);
        imgCopy1 = findViewById(R.id.imgCopy1);
        imgDelete1 = findViewById(R.id.imgDelete1);
        llShare2 = findViewById(R.id.llShare2);
        llCopy2 = findViewById(R.id.llCopy2);
        llDelete2 = findViewById(R.id.llDelete2);
        llAdd2 = findViewById(R.id.llAdd2);
        llMore2 = findViewById(R.id.llMore2);

        tvShare2 = findViewById(R.id.tvShare2);
        tvCopy2 = findViewById(R.id.tvCopy2);
        tvDelete2 = findViewById(R.id.tvDelete2);
        imgShare2 = findViewById(R.id.imgShare2);
        imgCopy2 = findViewById(R.id.imgCopy2);
        imgDelete2 = findViewById(R.id.imgDelete2);
        llDownload2 = findViewById(R.id.llDownload2);
        imgDownload2 = findViewById(R.id.imgDownload2);
        tvDownload2 = findViewById(R.id.tvDownload2);

        llNavi = findViewById(R.id.llNavi);
        llDiskRootPath = findViewById(R.id.llDiskRootPath);
        mLinearTopNavi = findViewById(R.id.mLinearTopNavi);
        mTopNaviScroll = findViewById(R.id.mTopNaviScroll);
        shareLine = findViewById(R.id.shareLine);
        copyLine = findViewById(R.id.copyLine);
        rlSortView = findViewById(R.id.rlSortView);
        tvFileType = findViewById(R.id.tvFileType);
        tvSort = findViewById(R.id.tvSort);

        // In the top bar, "add" is hidden and "copy" is shown. Any later visibility change must
        // keep the copyLine and shareLine separators consistent.
        llAdd2.setVisibility(View.GONE);
        llCopy2.setVisibility(View.VISIBLE);

        // Of the sort views, only the label takes clicks. rlSortView and tvFileType are looked up
        // without a handler.
        tvSort.setOnClickListener(onClickListener);

        llShare1.setOnClickListener(onClickListener);
        llCopy1.setOnClickListener(onClickListener);
        llMove1.setOnClickListener(onClickListener);
        llDelete1.setOnClickListener(onClickListener);
        llShare2.setOnClickListener(onClickListener);
        llCopy2.setOnClickListener(onClickListener);
        llDelete2.setOnClickListener(onClickListener);
        llDownload2.setOnClickListener(onClickListener);
    }

}
