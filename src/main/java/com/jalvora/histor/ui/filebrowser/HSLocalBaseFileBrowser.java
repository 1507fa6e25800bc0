/*
 * Shows locally stored media files in either a list (mListView with mFileAdapter) or a four-column
 * sectioned grid (mGridView with adapter), switching between a loading spinner, the content views
 * and a no-data or failure panel. loadData starts the superclass query and, for video, a second
 * query into iqiyiSet. The queryMatched and queryFailed callbacks then decide which view appears.
 * Taps open images, audio, video or documents in viewer activities. In edit mode, taps, long
 * presses and setAllSelected flip each item's selected flag, mirror the change into the
 * HSApplication selection and report its size through callBackViewChange.
 */
package com.jalvora.histor.ui.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileComparatorByTime;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSImageDetailActivity;
import com.jalvora.histor.ui.activities.HSLocalFileActivity;
import com.jalvora.histor.ui.audio.HSIJKAudioPlayerActivity;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.ui.view.PathHorizontalLayout;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.jalvora.histor.ui.viewholder.ShareImageHolder;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.IQiYiUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Fields used here but not declared, such as mData, hasHeaderIdList, adapter, mFileAdapter,
 * isEdit, mViewMode and callBackViewChange, come from the HSFileBrowser hierarchy, and this class
 * reads and replaces them directly.
 */
public class HSLocalBaseFileBrowser extends HSFileBrowser {
    private ImageView imgLoadTip;
    private RelativeLayout mLoadDataTipsLayout;
    private ImageView mLoadImg;
    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private TextView tvLoadTip;
    private TextView tvReload;
    protected Activity mContext;
    /**
     * Drag-select listener added to the grid in initView; its anchor position is set by the
     * long-click handler and shifted by the touch handler before a drag selects a range.
     */
    protected DragSelectTouchListener touchListener;
    // whether the data has already been loaded once in onResume
    protected boolean onResume = false;

    /**
     * Holds the same object as mContext when the context is one of the two accepted activity
     * types; audio and video launches go through this field rather than mContext.
     */
    protected Activity activity = null;
    /**
     * Set true by loadStart and back to false by loadFinish or loadNoData; loadDataFail leaves it
     * as it is.
     */
    private Boolean load=false;
    protected ListView mListView;
    protected RecyclerView mGridView;
    protected PathHorizontalLayout mPathLayout;
    // if the view is scrolling, set bScroll=true, if bScroll = false, view will select all the items between pos1 and pos2
    protected float downX = 0;
    protected float downY = 0;
    protected boolean bScroll = true;
    /**
     * Time of the last image launch, passed to ToolUtils.isFastDoubleClick so a quick second tap
     * does not open the viewer twice.
     */
    private long clickTime=0;
    private boolean isIqiyiDirectoryShowing = false;//是否显示的是爱奇艺目录
    /**
     * When true, the list shows mData directly instead of the totalData copy, isRoot reports false
     * and goBack restores mData from temp.
     */
    private boolean isIqiyiVideoShowing = false;//是否显示爱奇艺内容
    /**
     * Computed on each loadData from the locale's country code being "CN".
     */
    boolean isChinese = false;
    /**
     * Rebuilt from mData by generateTotalData each time the list is refreshed outside the iQiyi
     * list, so list positions index this set.
     */
    HSFileItemSet totalData = new HSFileItemSet();//列表模式下展示的数据
    public boolean isInDeleting = false;//isInDeleting标志位是由于主动删除文件，修改了media库数据引发的刷新，目前只在视频用到了
    /**
     * For video, two queries report back, one per file manager, so the list is only shown once
     * this reaches 2; loadData resets it to 0.
     */
    int queryMatchedCount = 0;//查询完成回调的次数
    private HSFileItemSet temp = new HSFileItemSet();//交换数据用的
    /**
     * Filled by the separate IQIYI query started in loadIqiyiData; its size decides whether an
     * empty video result is final and whether addIQiYiDir adds a folder entry.
     */
    HSFileItemSet iqiyiSet = new HSFileItemSet();
    public HSFileManager.FileTypeFilter mfileTypeFilter; //管理文件类型


    /**
     * mContext and activity are assigned only when the context is an HSFileActivity or
     * HSLocalFileActivity; any other context leaves both null. initView runs before the view and
     * sort modes are set here, so its setEdit call sees whatever mode the superclass left.
     * Afterwards the browser starts in list mode sorted newest first.
     */
    protected HSLocalBaseFileBrowser(Context context) {
        super(context);
        if(context instanceof HSFileActivity){
            mContext = activity = (HSFileActivity) context;
        }else if(context instanceof HSLocalFileActivity){
            mContext = activity = (HSLocalFileActivity) context;
        }

        initView();
        mViewMode = HSFileManager.ViewMode.LISTVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN;
    }

    /**
     * Loads the picture data the first time it is displayed
     */
    @Override
    public void onResume()
    {
        KLog.e("zyq","HSLocalBaceFileBrowser  onResume");
        // Clears the shared selection on every resume, so items selected before the browser was
        // hidden are not carried into new operations.
        HSApplication.getInstance().clearFileItem();
        // The onResume flag limits the picture load to the first resume; later resumes keep the
        // data already loaded.
        if (!onResume) {
            loadData(new File(HSApplication.PHOTO), HSFileManager.FileTypeFilter.PICTURE);
            onResume = true;
        }
        callBackViewChange.shouldHideView(false);
    }

    //用于判断view是否被遮挡
    public boolean isViewCovered(View view){
            Rect viewRect =new Rect();
            boolean visible = view.getGlobalVisibleRect(viewRect);
            boolean ishight = (viewRect.bottom-viewRect.top)>=view.getMeasuredHeight();
            boolean iswidth = (viewRect.right-viewRect.left) >= view.getMeasuredWidth();
            return !(visible && ishight && iswidth);
    }
    /*
        * Initialize view
        */
    protected void initView() {
        // Runs before mView is inflated; it only refreshes the adapters, which already exist.
        setEdit(true);
        mView = mInflater.inflate(R.layout.music_file_browser_with_recycler_view, null);
        mPathLayout = (PathHorizontalLayout) mView.findViewById(R.id.path_layout);
        mListView = (ListView)mView.findViewById(R.id.lv_image_list);
        mGridView =  (RecyclerView) mView.findViewById(R.id.sghGridView);
        mListView.setOnItemClickListener(new FileItemClickListener());
        mPathLayout.setVisibility(View.GONE);
        mListView.setAdapter(mFileAdapter);
        // Four columns per row. The span lookup gives view type 1 all four spans, so each header
        // fills a full row while file cells take one column each.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header items take the whole row
                return adapter.getItemViewType(position) == 1 ? 4 : 1;
            }
        });
        mGridView.setLayoutManager(layoutManager);

        // This will disable the change animation

        ((SimpleItemAnimator) mGridView.getItemAnimator()).setSupportsChangeAnimations(false);
        mGridView.setAdapter(adapter);
        // 使每一个cell刷新的时候不会闪烁
        mGridView.getItemAnimator().setChangeDuration(0);

        VerticalRecyclerViewFastScroller fastScroller = (VerticalRecyclerViewFastScroller) mView.findViewById(R.id.fast_scroller);

        // Connect the recycler to the scroller (to let the scroller scroll the list)
        fastScroller.setRecyclerView(mGridView);
        // Connect the scroller to the recycler (to let the recycler scroll the scroller's handle)
        mGridView.setOnScrollListener(fastScroller.getOnScrollListener());
        // Connect the section indicator to the scroller
        fastScroller.setSectionIndicator((SectionTitleIndicator) mView.findViewById(R.id.fast_scroller_section_title_indicator));

        mLoadLayout = (RelativeLayout)mView.findViewById(R.id.load_layout);
        mLoadTv=(TextView)mView.findViewById(R.id.load_tv);
        mLoadImg =(ImageView)mView.findViewById(R.id.load_img);
        // The loading layout stays hidden until loadStart shows it.
        mLoadLayout.setVisibility(View.GONE);


        mLoadDataTipsLayout=(RelativeLayout)mView.findViewById(R.id.load_data_tips_layout);
        imgLoadTip=(ImageView)mView.findViewById(R.id.img_load_tip);
        tvLoadTip=(TextView)mView.findViewById(R.id.tv_load_tip);
        tvReload=(TextView)mView.findViewById(R.id.tv_reload);

        // The tips panel stays hidden until loadNoData or loadDataFail shows it.
        mLoadDataTipsLayout.setVisibility(View.GONE);

        // Tap handler for grid cells. The position comes from the RecyclerView, which returns -1
        // (NO_POSITION) for a view no longer bound to an item, so such taps are ignored.
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = mGridView.getChildAdapterPosition(view);

                if(pos==-1)
                    return;

                setEdit(true);
                if (!isEdit) {
                    HSFileItem selectedFileItem;

                    // In list mode pos indexes mData. In grid mode it indexes
                    // adapter.getItemList(), where header positions are skipped because they carry
                    // no file.
                    if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                        selectedFileItem = mData.getFileItems().get(pos).getFileItem();
                    } else {
                        // 头部item不处理
                        if (adapter.getHeaderPositionList().contains(pos)) {
                            return;
                        }
                        selectedFileItem = adapter.getItemList().get(pos).getFileItem();
                    }

                    String fileExtension = selectedFileItem.getExtraName();

                    // The viewer receives the image paths through HSApplication.setPathLists, so
                    // pos is rebased to the tapped file's index in that list. If no path matches,
                    // pos keeps the adapter position.
                    if (HSTypeResource.get().isImageFile(fileExtension)) {
                        List<String> pictureSet = getImages();
                        HSApplication.getInstance().setPathLists(pictureSet);
                        // 定位到当下的图片index
                        for (int i = 0; i < pictureSet.size(); i++) {
                            if (pictureSet.get(i).equals(selectedFileItem.getFilePath())) {
                                pos = i;
                                break;
                            }
                        }
                        Intent intent = new Intent(mContext, HSImageDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", pos);
                        // The device extra is the resource id R.string.local, which marks the
                        // files as local for the viewer.
                        bundle.putInt("device", R.string.local);
                        intent.putExtras(bundle);
                        // clickTime is updated only after a launch, so only a tap that actually
                        // opens the viewer restarts the double-click window.
                        if (!ToolUtils.isFastDoubleClick(clickTime)){
                            ImageView cover;
                            cover = (ImageView) view.findViewById(R.id.iv_image);
                            Drawable intentDrawable = cover.getDrawable();
                            // The tapped thumbnail's drawable is placed in ShareImageHolder so the
                            // detail screen has an image to show while the transition runs.
                            ShareImageHolder.getSharedImageHolder().setSharedDrawable(intentDrawable);
                            // Devices whose Build.BRAND is "Letv" get a plain launch; others get a
                            // scene transition that shares the thumbnail under the name
                            // "shared_image". Both use request code 1212.
                            if (Build.BRAND.equals("Letv")) {//乐视手机不使用共享元素动画
                                mContext.startActivityForResult(intent,1212);
                            } else {
                                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext, cover, "shared_image");
                                ActivityCompat.startActivityForResult(mContext, intent,1212, optionsCompat.toBundle());
                            }
                            clickTime = System.currentTimeMillis();
                        }
                        return;
                    }

                    else if (HSTypeResource.get().isAudioFile(fileExtension)) {
                        List<HSFileItem> musicSet = getAudio();
                        HSApplication.getInstance().setFileItemList(musicSet);
                        // This loop has no break, so when several entries share the tapped path,
                        // pos ends at the last match.
                        for (int i = 0; i < musicSet.size(); i++) {
                            if (musicSet.get(i).getFilePath().equals(selectedFileItem.getFilePath())) {
                                pos = i;
                            }
                        }
                        Intent audioPlayerIntent = new Intent(mContext, HSIJKAudioPlayerActivity.class);
                        // The playlist itself goes through HSApplication.setFileItemList; the
                        // intent carries only its size and the start index.
                        audioPlayerIntent.putExtra("count", musicSet.size());
                        audioPlayerIntent.putExtra("position", pos);
                        activity.startActivity(audioPlayerIntent);
                    } else if (HSTypeResource.get().isVideoFile(fileExtension)) {
                        List<HSFileItem> videoSet = getVideo();
                        HSApplication.getInstance().setFileItemList(videoSet);
                        for (int i = 0; i < videoSet.size(); i++) {
                            if (videoSet.get(i).getFilePath().equals(selectedFileItem.getFilePath())) {
                                pos = i;
                            }
                        }
                        Intent videoPlayerIntent = new Intent(mContext, HSIJKVideoPlayerActivity.class);
                        videoPlayerIntent.putExtra("count", videoSet.size());
                        videoPlayerIntent.putExtra("position", pos);
                        videoPlayerIntent.putExtra("device", R.string.local);
                        activity.startActivity(videoPlayerIntent);
                    }else if (HSTypeResource.get().isDocFile(fileExtension)) {
                        String filePath = selectedFileItem.getFilePath();
                        File file = new File(filePath);
                        // A file that cannot be read stops here with the open_file_fail message
                        // before any intent is built.
                        if(!file.canRead()){
                            Toast.makeText(mContext,mContext.getString(R.string.open_file_fail),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Text files over 50*1024*1024 = 52,428,800 bytes are refused; a 60 MB
                        // .txt shows cloud_file_not_open_tip instead of opening.
                        if(fileExtension.equals("txt") && selectedFileItem.getFileSize() > 50*1024*1024){
                            Toast.makeText(mContext,mContext.getString(R.string.cloud_file_not_open_tip),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // startActivity sits in the try because no installed app may handle the
                        // intent; that exception becomes the no_app_to_open_file message.
                        Intent intent = HSFileUtil.openFile(mContext, filePath, true);
                        try {
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext,mContext.getString(R.string.no_app_to_open_file),Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if("qsv".equals(fileExtension)){
                        // Files with the "qsv" extension are handed to the IQiYiUtil dialog with
                        // the local device id rather than opened directly.
                        IQiYiUtil.showInvokeIQiYiDialog(mContext, selectedFileItem.getFilePath(), null,R.string.local);
                    }
                    else {
                        Toast.makeText(mContext,mContext.getString(R.string.select_file_can_not_open_tip),Toast.LENGTH_SHORT).show();
                    }

                } else {//编辑状态

                    // Edit mode flips the item's flag and adds or removes its
                    // HSFileItemForOperation wrapper in the HSApplication selection, so the flag
                    // and the shared set change together.
                    if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                        HSFileItem fileItem = mData.getFileItems().get(pos).getFileItem();
                        fileItem.setSelected(!fileItem.isSelected());
                        mFileAdapter.notifyDataSetChanged();
                        if (fileItem.isSelected()) {
                            HSApplication.getInstance().addFileItem(mData.getFileItems().get(pos));

                        } else {
                            HSApplication.getInstance().removeFileItem(mData.getFileItems().get(pos));
                        }
                    }else if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {
                        // 如果该item是头部，直接return
                        if (adapter.getHeaderPositionList().contains(pos)) {
                            return;
                        }

                        HSFileItem fileItem = adapter.getItemList().get(pos).getFileItem();
                        fileItem.setSelected(!fileItem.isSelected());
                        // Grid mode refreshes only the changed cell, while list mode calls
                        // notifyDataSetChanged on the whole adapter.
                        adapter.notifySingleItemChanged(pos);

                        if (fileItem.isSelected()) {
                            HSApplication.getInstance().addFileItem(adapter.getItemList().get(pos));

                        } else {
                            HSApplication.getInstance().removeFileItem(adapter.getItemList().get(pos));
                        }
                    }

                    // The reported count is the size of the shared selection, which may include
                    // items added through setAllSelected or other handlers.
                    callBackViewChange.SendMessageSelectCount(HSApplication.getInstance()
                            .getmDataForOperation().getFileItems().size());

                }
            }
        });
        adapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The long-pressed item is selected and becomes the drag anchor, and returning
                // true consumes the press. The grid position is also used to index mData in list
                // mode.
                int pos = mGridView.getChildAdapterPosition(v);
                List<HSFileItemForOperation> itemList = adapter.getItemList();

                setEdit(true);

                // 记录拖动选择的起始位置
                touchListener.setStartSelectPosition(pos);
                if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                    HSFileItem fileItem = mData.getFileItems().get(pos).getFileItem();
                    fileItem.setSelected(!fileItem.isSelected());
                    mFileAdapter.notifyDataSetChanged();

                    if (fileItem.isSelected()) {
                        HSApplication.getInstance().addFileItem(mData.getFileItems().get(pos));
                    } else {
                        HSApplication.getInstance().removeFileItem(mData.getFileItems().get(pos));
                    }
                } else if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {
                    HSFileItem fileItem = itemList.get(pos).getFileItem();
                    fileItem.setSelected(!fileItem.isSelected());
                    adapter.notifySingleItemChanged(pos);
                    if (fileItem.isSelected()) {
                        HSApplication.getInstance().addFileItem(itemList.get(pos));
                    } else {
                        HSApplication.getInstance().removeFileItem(itemList.get(pos));
                    }
                }
                callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
                return true;
            }
        });


        // Always returns false, so taps and long presses still reach their handlers. This listener
        // only records the down point and may move the drag anchor.
        adapter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = MotionEventCompat.getActionMasked(event);
                int pos = mGridView.getChildAdapterPosition(v);
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        if (isEdit) {
                            downX = event.getX();
                            downY = event.getY();
                            bScroll = true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (!isEdit) {
                            break;
                        }
                        // dir is true when the finger has moved right of the down point.
                        boolean dir = (event.getX() - downX) > 0;
                        float x_space = Math.abs(event.getX() - downX);
                        float y_space = Math.abs(event.getY() - downY);
                        if (y_space == 0 && x_space == 0) {
                            break;
                        }
                        // bScroll is true only for a mostly vertical move: at least 0.5 px
                        // vertically and at most 10 px horizontally. For example, dx = 15 and dy =
                        // 3 give false, and the anchor then moves to pos - 1 when moving right or
                        // pos + 1 when moving left.
                        bScroll = y_space >= 0.5 && x_space <= 10;
                        if (!bScroll) {
                            touchListener.setStartSelectPosition(dir ? pos - 1 : pos + 1);
                        }
                        break;
                    }
                }
                return false;
            }
        });

        // Created after the long-click handler that uses it; that handler only runs on user input,
        // by which time this assignment has happened.
        touchListener = new DragSelectTouchListener();
        mGridView.addOnItemTouchListener(touchListener);
        touchListener.setSelectListener(new DragSelectTouchListener.onSelectListener() {
            @Override
            public void onSelectChange(int start, int end, boolean isSelected) {
                // The range from start to end is handed to the adapter to mark, and the shared
                // selection size is then reported.
                adapter.selectRangeChange(start,end,isSelected);
                callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            }
        });
    }



    @Override
    public void setAllSelected(boolean isCancel, boolean isSelect) {
        // The edit flag is the inverse of isCancel. For example, setAllSelected(false, true) sets
        // isEdit to true, marks every item selected and adds them all to the global selection,
        // while setAllSelected(true, false) clears both the marks and the global selection.
        isEdit = !isCancel;
        // Grid mode works on hasHeaderIdList and list mode on mData. When the chosen list is null
        // or empty, no flags change and nothing is notified, but the count is still sent.
        if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {

            if (hasHeaderIdList != null && hasHeaderIdList.size() > 0) {

                for (int i = 0; i < hasHeaderIdList.size(); i++) {
                    hasHeaderIdList.get(i).getFileItem().setSelected(isSelect);
                }

                if (isEdit) {
                    // Selecting adds the whole list to the shared selection, and cancelling
                    // empties it, including items that are not in the current view.
                    HSApplication.getInstance().addAllFileItem(hasHeaderIdList);
                } else {
                    HSApplication.getInstance().clearFileItem();
                }
                adapter.notifyDataSetChanged();
            }

        } else {
            if (mData != null && mData.getFileItems().size() > 0) {

                for (int i = 0; i < mData.getFileItems().size(); i++) {
                    mData.getFileItems().get(i).getFileItem().setSelected(isSelect);
                }
                if (isEdit) {
                    HSApplication.getInstance().addAllFileItem(mData.getFileItems());
                } else {
                    HSApplication.getInstance().clearFileItem();
                }
                mFileAdapter.notifyDataSetChanged();
            }
        }
        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
    }

    @Override
    public RecyclerView getRecyclerView(){return mGridView;}

    @Override
    protected void loadData(File path, HSFileManager.FileTypeFilter typeFilter) {
        // The filter is stored before any query starts, because queryMatched and
        // refreshListAdapter branch on it when results come back.
        mfileTypeFilter = typeFilter;//管理文件类型
        // Reset here so the two video callbacks are counted from 0 for this load.
        queryMatchedCount = 0;
        isChinese = mContext.getResources().getConfiguration().locale.getCountry().equals("CN");
        if(mfileTypeFilter==HSFileManager.FileTypeFilter.VIDEO)//是视频
        {
            // The IQIYI query starts before the superclass query; both report to this browser.
            loadIqiyiData(path);//为了显示视频目录的爱奇艺
        }
        super.loadData(path, typeFilter);
        // The spinner is shown after both queries have been started.
        loadStart();

    }

    /**
     * 数据加载中
     */
    public void loadStart() {
        load=true;
        mLoadDataTipsLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);

        mLoadLayout.setVisibility(View.VISIBLE);
        // The loading GIF is drawn into mLoadImg by Glide with SOURCE disk caching.
        Glide.with(mContext).load(R.mipmap.loading).asGif().diskCacheStrategy
                (DiskCacheStrategy.SOURCE).into(mLoadImg);

    }

    /**
     * 数据加载结束
     */
    public void loadFinish() {
        // Hides the spinner and tip text but shows no content view; callers set list or grid
        // visibility themselves.
        load=false;
        // Resource 0 clears the GIF drawable from the image view.
        mLoadImg.setImageResource(0);

        imgLoadTip.setVisibility(View.GONE);

        mLoadLayout.setVisibility(View.GONE);
        tvLoadTip.setVisibility(View.GONE);
    }

    /**
     * Shows the failure image and text with the reload control hidden; the load flag is left
     * unchanged.
     */
    private void loadDataFail() {

        mListView.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);

        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_fail);
        tvLoadTip.setVisibility(View.VISIBLE);
        tvLoadTip.setText(mContext.getString(R.string.load_data_fail));
        tvReload.setVisibility(View.GONE);

    }

    /**
     * 没有数据
     */
    private void loadNoData() {
        load=false;
        mListView.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);

        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_no_data);
        tvLoadTip.setVisibility(View.VISIBLE);
        tvLoadTip.setText(mContext.getString(R.string.load_no_data));
        tvReload.setVisibility(View.GONE);
        try {
            HSLocalFileActivity hsLocalFileActivity=(HSLocalFileActivity) mContext;
            if(hsLocalFileActivity!=null&&!hsLocalFileActivity.isFinishing()){
                hsLocalFileActivity.edit.setEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Grid mode refreshes with hasHeaderIdList. List mode uses mData inside the iQiyi list and
     * totalData otherwise, matching what getActualDataSet returns.
     */
    @Override
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {
            adapter.refresh(hasHeaderIdList, this.isEdit);
        } else {
            if (isIqiyiVideoShowing) {
                mFileAdapter.refresh(mData.getFileItems(), this.isEdit);
            } else {
                mFileAdapter.refresh(totalData.getFileItems(), this.isEdit);
            }
        }
    }

    /**
     * return whether the browser is in edit mode
     *
     * @return
     */
    @Override
    public Boolean getEdit() {
        return isEdit;
    }

    /**
     * leave the iQiyi video list
     */
    @Override
    public void goBack(){
        if (isIqiyiVideoShowing) {
            mData = temp;
            isIqiyiVideoShowing = false;
            refreshListAdapter();
        }
    }



    @Override
    public boolean isRoot() {
        // The browser counts as being at its root whenever the iQiyi video list is not shown.
        return !isIqiyiVideoShowing;
    }

    /**
     * Inside the iQiyi list mData is returned as is. Otherwise totalData is emptied and refilled
     * from mData, so 5 items in mData give a 5-item totalData.
     */
    private HSFileItemSet generateTotalData(){
        if(isIqiyiVideoShowing)//已经在爱奇艺目录中
            return mData;
        totalData.clearData(totalData.getFileItems());//每次将totalData清空，再放进去;
        totalData.addAllFile(mData.getFileItems());
        return totalData;
    }
    @Override
    protected void refreshListAdapter() {
        KLog.e("zyq","HsLocalBaseFileBrowser refreshListAdapter");
        // For video, one refresh that follows a deletion by this browser is skipped and the
        // isInDeleting flag is cleared.
        if(mfileTypeFilter==HSFileManager.FileTypeFilter.VIDEO){
            if(isInDeleting){//isInDeleting标志位是由于主动删除文件，修改了media库数据引发的刷新
                isInDeleting = false;
                return;
            }
        }
        HSFileItemSet fileItemSet = generateTotalData();
        if(fileItemSet.getFileItems().size()==0){
            loadNoData();
        }else{
            // The count comes from mData while the list shows the set from generateTotalData;
            // outside the iQiyi list these have the same size.
            callBackViewChange.setFileCount(mData.getFileItems().size());
            mFileAdapter.refresh(fileItemSet.getFileItems(), false);
            mListView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            loadFinish();
        }

    }

    @Override
    protected void refreshGridAdapter() {
        // The empty check uses mData while the grid is filled from hasHeaderIdList.
        if(mData.getFileItems().size()==0){
            loadNoData();
        }else {
            adapter.refresh(hasHeaderIdList, false);
            mGridView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            loadFinish();
        }
    }

    @Override
    public void queryFailed(boolean isTimeOut) {
        // Timeouts and other failures show the same failure panel.
        loadDataFail();
    }

    @Override
    public void queryMatched() {
        // Counted before the null check, so the two-callback rule for video still advances when
        // mData is missing.
        queryMatchedCount++;
        if(mfileTypeFilter==HSFileManager.FileTypeFilter.VIDEO)
            mFileAdapter.setIsInVideoList(true);
        if(mData==null)
            return;
        callBackViewChange.setFileCount(mData.getFileItems().size());
        //是视频 并且 爱奇艺库和mediaStore里都没有数据 ，则显示 无数据
        if(mData.getFileItems().size()==0){
            // For other types an empty result is final. For video, an empty media result with an
            // empty iqiyiSet shows no data only on the second callback; the first returns and
            // waits.
            if(mfileTypeFilter!=HSFileManager.FileTypeFilter.VIDEO){
                mGridView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                loadNoData();
                return;
            }
            mFileAdapter.setIsInVideoList(true);
            if(iqiyiSet.getFileItems().size()==0) {
                if (queryMatchedCount == 2) {
                    mGridView.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    loadNoData();
                }
                return;
            }
        }

        if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {
            // refreshData runs before the grid adapter receives hasHeaderIdList.
            refreshData();
            mGridView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            adapter.refresh(hasHeaderIdList, false);
            loadFinish();
        } else {
            mGridView.setVisibility(View.GONE);
            // mData is sorted with HSFileComparatorByTime before being copied into totalData for
            // the list.
            Collections.sort(mData.getFileItems(), new HSFileComparatorByTime());
            KLog.e("zyq","queryMatched");
            if(mfileTypeFilter!=HSFileManager.FileTypeFilter.VIDEO) {//如果不是视频
                mListView.setVisibility(View.VISIBLE);
                loadFinish();
                mFileAdapter.refresh(generateTotalData().getFileItems(), false);
            }
            else{
                // Video lists appear only on the second callback, and the counter then returns to
                // 0. For example, when the media query answers first with 12 files, nothing is
                // shown until the IQIYI query answers.
                if(queryMatchedCount==2){
                    mListView.setVisibility(View.VISIBLE);
                    loadFinish();
                    mFileAdapter.refresh(generateTotalData().getFileItems(), false);
                    queryMatchedCount = 0;
                }
            }
        }

    }

    /**
     * Uses a separate HSFileManager that fills iqiyiSet and registers this browser as its
     * listener, which is why video loading expects two queryMatched calls.
     */
    private void loadIqiyiData(File path) {
        HSFileManager fileManager = new HSFileManager(mContext, iqiyiSet);
        fileManager.setmOnFileSetUpdated(this);
        fileManager.query(path.getAbsolutePath(), HSFileManager.FileTypeFilter.IQIYI);
    }

    /**
     * Returns false whatever the filter is.
     */
    private boolean ifNeedShowIQiYiFolder() {
        if (mfileTypeFilter != HSFileManager.FileTypeFilter.VIDEO) {
            return false;
        }
        return false;
    }

    // 在列表最前面加入爱奇艺视频的虚拟目录
    private void addIQiYiDir(List<HSFileItemForOperation> list) {
        if (iqiyiSet.getFileItems().size() == 0) {
            return;
        }
        if (mfileTypeFilter != HSFileManager.FileTypeFilter.VIDEO) {
            return;
        }
        if (list != null && mfileTypeFilter == HSFileManager.FileTypeFilter.VIDEO) {
            HSFileItemForOperation operation = new HSFileItemForOperation();
            HSFileItem item = new HSFileItem();
            item.setFileName(mContext.getString(R.string.iqiyi_video));
            item.setDirectory(true);
            item.setFile_attr(1);
            item.setFilePath("fake");
            item.setExtraName("iqiyifolder");
            operation.setFileItem(item);
            list.add(0, operation);
        }
    }

    @Override
    public void resetDataRefresh() {
    }

    /**
     * long click listener for file items (items in listview)
     */

    protected class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                // The placeholder check indexes totalData, while the toggle below uses
                // getActualDataSet, which is also totalData unless the iQiyi list is shown.
                HSFileItem fileItemAction = totalData.getFileItems().get(position).getFileItem();
                // 如果这个是爱奇艺虚拟文件夹的话，什么都不做
                if (!isIqiyiVideoShowing&&mContext.getString(R.string.iqiyi_video).equals(fileItemAction
                        .getFileName())) {
                    return true;
                }
            }
            setEdit(true);
            if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                HSFileItem fileItem = getActualDataSet().getFileItems().get(position).getFileItem();
                fileItem.setSelected(!fileItem.isSelected());
                mFileAdapter.notifyDataSetChanged();
                if (fileItem.isSelected()) {
                    HSApplication.getInstance().addFileItem(getActualDataSet().getFileItems().get(position));
                } else {
                    HSApplication.getInstance().removeFileItem(getActualDataSet().getFileItems().get(position));
                }
            }else if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {
                // Grid positions index hasHeaderIdList directly here, headers included.
                HSFileItem fileItem = hasHeaderIdList.get(position).getFileItem();
                fileItem.setSelected(!fileItem.isSelected());
                adapter.notifySingleItemChanged(position);

                if (fileItem.isSelected()) {
                    HSApplication.getInstance().addFileItem(hasHeaderIdList.get(position));
                } else {
                    HSApplication.getInstance().removeFileItem(hasHeaderIdList.get(position));
                }
            }

            callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            return true;

        }
    }

    /**
     * Returns the set the list adapter is showing, so list positions can be used as indexes into
     * it.
     */
    private HSFileItemSet getActualDataSet(){
        if(isIqiyiVideoShowing)
            return mData;
        return totalData;
    }

    /**
     * click listener for file items (items in listview)
     */
    protected class FileItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((HSFileItemForOperation) mFileAdapter.getItem(position)).getFileItem();
            HSFileItem fileItem;


            if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {

                // Any tap in list mode switches the adapter into edit mode before the row is
                // handled.
                setEdit(true);

                fileItem = getActualDataSet().getFileItems().get(position).getFileItem();
                // Directory rows, including the placeholder folder, which is flagged as a
                // directory, are neither selected nor reported.
                if (fileItem.isDirectory()) {//if it is directory,then return;
                    return;
                } else {
                    fileItem.setSelected(!fileItem.isSelected());
                    mFileAdapter.notifyDataSetChanged();
                    if (fileItem.isSelected()) {
                        HSApplication.getInstance().addFileItem(getActualDataSet().getFileItems().get(position));
                    } else {
                        HSApplication.getInstance().removeFileItem(getActualDataSet().getFileItems().get(position));
                    }
                }
            }else if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {

                // Grid mode toggles the item at the same index in hasHeaderIdList and refreshes
                // only that cell.
                HSFileItem fileItem1 = hasHeaderIdList.get(position).getFileItem();
                fileItem1.setSelected(!fileItem1.isSelected());
                adapter.notifySingleItemChanged(position);

                if (fileItem1.isSelected()) {
                    HSApplication.getInstance().addFileItem(hasHeaderIdList.get(position));
                } else {
                    HSApplication.getInstance().removeFileItem(hasHeaderIdList.get(position));
                }

            }

            // Sent after both branches, so the host's count also updates in modes where nothing
            // was toggled.
            callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());


        }

    }
}
