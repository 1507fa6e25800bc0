/*
 * Shows a local file tree as a list or a four-column grid, starting from a storage volume root or,
 * in offline-space mode, from a fixed download folder. Navigation goes through loadData, which
 * starts the inherited query and shows a loading animation. That query reports back through
 * queryMatched or queryFailed, which sort the items and refresh whichever adapter matches
 * mViewMode. currentPath, rootPath and backCount are shared by the click listeners, goBack and
 * isRoot, and decide when the storage picker list reappears. Taps open media and documents by
 * handing filtered lists to HSApplication, while edit mode toggles selections kept in
 * HSApplication's operation list.
 */
package com.jalvora.histor.ui.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.StorageBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.ui.activities.HSImageDetailActivity;
import com.jalvora.histor.ui.audio.HSIJKAudioPlayerActivity;
import com.jalvora.histor.ui.core.common.FileComparator;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.ui.view.PathHorizontalLayout;
import com.jalvora.histor.ui.viewholder.ShareImageHolder;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.IQiYiUtil;
import com.jalvora.histor.utils.StoreageHelper;
import com.jalvora.histor.utils.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HSAllFileBrowser extends HSFileBrowser {
    /**
     * Static, so one value covers every instance. The constructor and initView read it, so it must
     * be set before an instance is built for the sort order and path bar to follow it.
     */
    public static boolean OFFLINE_SPACE = false;
    private static final String TAG = "HSAllFileBrowser";
    /**
     * Time of the last image launch, passed to ToolUtils.isFastDoubleClick so a quick second tap
     * does not start the viewer twice.
     */
    private long clickTime;
    @SuppressWarnings("FieldCanBeLocal")
    private RecyclerView mGridView;
    private ListView mListView;
    private ListView mStorageListView;
    @SuppressWarnings("FieldCanBeLocal")
    private RelativeLayout mLoadLayout;
    @SuppressWarnings("FieldCanBeLocal")
    private RelativeLayout mLoadDataTipsLayout;
    @SuppressWarnings("FieldCanBeLocal")
    private ImageView imgLoadTip;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView tvLoadTip;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView tvReload;
    private PathHorizontalLayout mPathLayout;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView mLoadTv;
    @SuppressWarnings("FieldCanBeLocal")
    private ImageView mLoadImg;
    private List<StorageBean> mStorageList;
    /**
     * Guards the first-time root setup in onResume, so later resumes keep the folder the user
     * navigated to instead of reloading the root.
     */
    private boolean onResume = false;
    /**
     * Set through setParam. When true, onResume picks the temporary folder as root and
     * queryMatched shows the folder name instead of the generic title even at the root.
     */
    private boolean fromTaskGlance = false;
    private String currentPath = "";
    private String rootPath = "";
    private Activity activity = null;
    private boolean isSelect = false;
    /**
     * Touch-down coordinates recorded in edit mode, so the grid touch listener can tell a vertical
     * scroll from a sideways drag.
     */
    private float downX = 0;
    private float downY = 0;
    /**
     * True while the current grid gesture counts as a scroll; only a non-scroll move shifts the
     * drag-select start cell.
     */
    private boolean bScroll = true;
    private DragSelectTouchListener touchListener;
    private Boolean load = false;
    /**
     * Counts back presses made while currentPath equals rootPath with an external card present.
     * isRoot reads it to decide between showing the storage picker (1) and reporting a true root
     * (2). Storage and file clicks reset it to 0.
     */
    private int backCount = 0;
    /**
     * Set once a volume is picked from the storage list. Until then isRoot adds 2 per root back
     * press instead of 1, so the first back jumps straight to "root" without showing the picker.
     */
    private boolean isFirstIn = false;

    private Activity mContext;
    private AllIView allIView;

    /**
     * The context must be an Activity that also implements AllIView, because it is cast to both.
     * Load and empty states are reported through the AllIView cast.
     */
    public HSAllFileBrowser(Context context) {
        super(context);
        mContext = (Activity) context;
        activity = mContext;
        allIView = (AllIView) context;
        // The storage list is read once here and backs LocalStorageAdapter for the life of this
        // browser.
        mStorageList = StoreageHelper.getStorageData(activity);
        initView();
        mViewMode = HSFileManager.ViewMode.LISTVIEW;
        HSFileManager.SortMode mode = HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP;
        mSortMode = mode;
        // Offline space lists newest files first; everywhere else sorting is by name ascending.
        // queryMatched applies the order with FileComparator.
        if (OFFLINE_SPACE) {
            mode = HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN;
            mSortMode = mode;
        }
    }

    /**
     * Only stores the path. Nothing is loaded and the path bar is not updated until loadData or
     * resetDataRefresh runs.
     */
    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    /**
     * Builds the view tree from one layout holding the storage picker, the path bar, the list, the
     * grid and the loading and tip overlays, then wires every click, long-click, touch and
     * drag-select callback. The loading and tip overlays start hidden.
     */
    private void initView() {
        mView = mInflater.inflate(R.layout.music_file_browser_with_recycler_view, null);

        mStorageListView = (ListView) (mView.findViewById(R.id.external_storage_list));

        mPathLayout = (PathHorizontalLayout) mView.findViewById(R.id.path_layout);
        if (OFFLINE_SPACE) {
            mPathLayout.setVisibility(View.GONE);
        }

        mListView = (ListView) mView.findViewById(R.id.lv_image_list);

        mGridView = (RecyclerView) mView.findViewById(R.id.sghGridView);

        mStorageListView.setAdapter(new LocalStorageAdapter());

        mStorageListView.setOnItemClickListener(storageOnItemClick);

        mListView.setOnItemClickListener(new FileItemClickListener());

        mListView.setOnItemLongClickListener(new FileItemLongClickListener());

        mListView.setAdapter(mFileAdapter);

        // The grid uses 4 columns. The RecyclerView adapter positions map one to one onto
        // mData.getFileItems().
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        mGridView.setLayoutManager(layoutManager);
        mGridView.setAdapter(mPhoneAllFileGridAdapter);

        mLoadLayout = (RelativeLayout) mView.findViewById(R.id.load_layout);
        mLoadTv = (TextView) mView.findViewById(R.id.load_tv);
        mLoadImg = (ImageView) mView.findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);

        mLoadDataTipsLayout = (RelativeLayout) mView.findViewById(R.id.load_data_tips_layout);
        imgLoadTip = (ImageView) mView.findViewById(R.id.img_load_tip);
        tvLoadTip = (TextView) mView.findViewById(R.id.tv_load_tip);
        tvReload = (TextView) mView.findViewById(R.id.tv_reload);
        mLoadDataTipsLayout.setVisibility(View.GONE);

        // Grid tap. Outside edit mode it opens a file or enters a folder; in edit mode it toggles
        // that item's selection.
        mPhoneAllFileGridAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The adapter position of the tapped cell doubles as the index into
                // mData.getFileItems(). It is later rewritten to an index within a filtered media
                // list.
                int position = mGridView.getChildAdapterPosition(v);
                if (!isEdit) {
                    HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
                    String type = fileItem.getExtraName();
                    if (!fileItem.isDirectory()) {
                        // The viewer pages through every image in the folder, so the paths are
                        // gathered in display order and the tapped file's index among images
                        // replaces the grid index. For example, with items [folder, a.jpg, b.mp3,
                        // c.jpg] and a tap on c.jpg at position 3, pathList becomes [a.jpg, c.jpg]
                        // and position becomes 1.
                        if (HSTypeResource.get().isImageFile(type)) {
                            List<String> pathList = new ArrayList<>();
                            for (int i = 0; i < mData.getFileItems().size(); i++) {
                                HSFileItem item = mData.getFileItems().get(i).getFileItem();
                                if (HSTypeResource.get().isImageFile(item.getExtraName())) {
                                    pathList.add(item.getFilePath());
                                }
                            }
                            HSApplication.getInstance().setPathLists(pathList);
                            for (int i = 0; i < pathList.size(); i++) {
                                if (pathList.get(i).equals(fileItem.getFilePath())) {
                                    position = i;
                                }
                            }
                            Intent intent = new Intent(mContext, HSImageDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            // The "device" extra carries the resource id of the local label, not a
                            // string.
                            bundle.putInt("device", R.string.local);
                            intent.putExtras(bundle);
                            activity.startActivityForResult(intent, 1212);
                        } else if (HSTypeResource.get().isAudioFile(type)) {
                            List<HSFileItem> itemList = new ArrayList<>();
                            HSApplication.getInstance().setFileItemList(itemList);
                            for (int i = 0; i < mData.getFileItems().size(); i++) {
                                HSFileItem item = mData.getFileItems().get(i).getFileItem();
                                if (HSTypeResource.get().isAudioFile(item.getExtraName())) {
                                    itemList.add(item);
                                }
                            }
                            HSApplication.getInstance().setFileItemList(itemList);
                            for (int i = 0; i < itemList.size(); i++) {
                                if (itemList.get(i).getFilePath().equals(fileItem.getFilePath())) {
                                    position = i;
                                }
                            }
                            Intent intent = new Intent(mContext, HSIJKAudioPlayerActivity.class);
                            intent.putExtra("count", itemList.size());
                            intent.putExtra("position", position);
                            mContext.startActivity(intent);
                        } else if (HSTypeResource.get().isVideoFile(type)) {
                            List<HSFileItem> itemList = new ArrayList<>();
                            HSApplication.getInstance().setFileItemList(itemList);
                            for (int i = 0; i < mData.getFileItems().size(); i++) {
                                HSFileItem item = mData.getFileItems().get(i).getFileItem();
                                if (HSTypeResource.get().isVideoFile(item.getExtraName())) {
                                    itemList.add(mData.getFileItems().get(i).getFileItem());
                                }
                            }
                            HSApplication.getInstance().setFileItemList(itemList);
                            for (int i = 0; i < itemList.size(); i++) {
                                if (itemList.get(i).getFilePath().equals(fileItem.getFilePath())) {
                                    position = i;
                                }
                            }
                            Intent intent = new Intent(mContext, HSIJKVideoPlayerActivity.class);
                            intent.putExtra("count", itemList.size());
                            intent.putExtra("position", position);
                            intent.putExtra("device", R.string.local);
                            mContext.startActivity(intent);
                        } else if (HSTypeResource.get().isDocFile(type)) {
                            // Text documents over 50 MiB (50 * 1024 * 1024 = 52,428,800 bytes) are
                            // not opened and a tip is shown instead.
                            if (type.equals("txt") && fileItem.getFileSize() > 50 * 1024 * 1024) {
                                Toast.makeText(mContext, mContext.getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = HSFileUtil.openFile(mContext, fileItem.getFilePath(), true);
                                // Starting the document intent can throw when no installed app
                                // handles the file type. The catch turns that into a toast instead
                                // of a crash.
                                try {
                                    mContext.startActivity(intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(mContext, mContext.getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(activity, mContext.getString(R.string.select_file_can_not_open_tip), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        callBackViewChange.setTitle(fileItem.getFileName());
                        currentPath = fileItem.getFilePath();
                        mPathLayout.setFilePath(currentPath);
                        if (fileNavi != null) {
                            fileNavi.setNaviPath();
                        }
                        loadData(new File(currentPath), HSFileManager.FileTypeFilter.ALL);
                    }
                } else {
                    // Edit mode: flip the tapped item's selection, redraw the adapter for the
                    // current view mode, then mirror the change in HSApplication's shared
                    // operation list so the reported count stays in step.
                    HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
                    fileItem.setSelected(!fileItem.isSelected());
                    if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                        mFileAdapter.refresh(mData.getFileItems());
                    } else {
                        mPhoneAllFileGridAdapter.notifyDataSetChanged();
                    }

                    if (fileItem.isSelected()) {
                        HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
                    } else {
                        HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
                    }
                    callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
                }
            }
        });

        // A long press on a grid cell enters edit mode, toggles that cell and anchors drag
        // selection at it.
        mPhoneAllFileGridAdapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = mGridView.getChildAdapterPosition(v);
                setEdit(true);
                HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
                fileItem.setSelected(!fileItem.isSelected());
                // Anchoring the drag-select listener here lets a following drag extend the
                // selection from this cell.
                touchListener.setStartSelectPosition(position);
                if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                    mFileAdapter.refresh(mData.getFileItems());
                } else {
                    mPhoneAllFileGridAdapter.notifyDataSetChanged();
                }
                if (fileItem.isSelected()) {
                    HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
                } else {
                    HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
                }
                callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // In edit mode, tells a vertical scroll from a sideways drag on a grid cell. A sideways
        // drag moves the drag-select start one cell away from the touched cell.
        mPhoneAllFileGridAdapter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                int position = mGridView.getChildAdapterPosition(v);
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
                            // isLeft is true when the finger has moved to larger x since the down
                            // event.
                            boolean isLeft = event.getX() - downX > 0;
                            float disX = Math.abs(event.getX() - downX);
                            float disY = Math.abs(event.getY() - downY);
                            if (disY != 0 || disX != 0) {
                                // A move counts as scrolling when it has gone at least 0.5 px
                                // vertically and at most 10 px horizontally. For example, dx 4 and
                                // dy 30 is a scroll, while dx 25 and dy 30 is not.
                                if (disY >= 0.5 && disX <= 10) {
                                    bScroll = true;
                                } else {
                                    bScroll = false;
                                }

                                if (!bScroll) {
                                    // When x has grown, the start is the cell before the touched
                                    // one (position - 1); otherwise it is the cell after it
                                    // (position + 1).
                                    if (isLeft) {
                                        touchListener.setStartSelectPosition(position - 1);
                                    } else {
                                        touchListener.setStartSelectPosition(position + 1);
                                    }
                                }
                            }
                        }
                        break;
                }

                // Never consumes the event, so the RecyclerView and the cell's click listeners
                // still receive it.
                return false;
            }
        });

        touchListener = new DragSelectTouchListener();
        mGridView.addOnItemTouchListener(touchListener);
        // Range changes from a drag are applied by the grid adapter. The count sent to the host
        // comes from the adapter's own selection size, not from HSApplication's operation list.
        touchListener.setSelectListener(new DragSelectTouchListener.onSelectListener() {
            @Override
            public void onSelectChange(int start, int end, boolean isSelected) {
                mPhoneAllFileGridAdapter.selectRangeChange(start, end, isSelected);
                callBackViewChange.SendMessageSelectCount(mPhoneAllFileGridAdapter.getSelectedSize());
            }
        });
    }

    /**
     * Called by the host on every resume. Any previous selection in HSApplication is cleared
     * first. The root is chosen and loaded only on the first resume, except that the storage
     * picker is shown again on each resume while an external card is known.
     */
    public void onResume() {
        HSApplication.getInstance().clearFileItem();
        if (OFFLINE_SPACE) {
            // In offline mode the root is the temporary folder when fromTaskGlance is set,
            // otherwise the offline folder. It is created if missing so the load does not run on a
            // nonexistent directory.
            if (!onResume) {
                if (fromTaskGlance)
                    rootPath = HSApplication.BT_TEMP_PATH;
                else
                    rootPath = HSApplication.OFFLINE_SPACE;
                File root = new File(rootPath);
                if (!root.exists()) {
                    root.mkdirs();
                }
                currentPath = rootPath;
                mPathLayout.setFilePath(currentPath);
                if (fileNavi != null) {
                    fileNavi.setNaviPath();
                }
                loadData(new File(rootPath), HSFileManager.FileTypeFilter.ALL);
                onResume = true;
            }
            hideStorageView();
        } else {
            // A non-empty TFCARD means a second volume exists, so the user picks one from the
            // storage list instead of starting in a fixed root.
            if (!HSApplication.TFCARD.equals("")) {
                showStorageView();
                onResume = true;
            } else {
                // With no external card the internal SD path becomes both root and current path on
                // the first resume.
                if (!onResume) {
                    rootPath = HSApplication.SD;
                    currentPath = rootPath;
                    mPathLayout.setFilePath(currentPath);
                    if (fileNavi != null) {
                        fileNavi.setNaviPath();
                    }
                    loadData(new File(rootPath), HSFileManager.FileTypeFilter.ALL);
                    onResume = true;
                }
                hideStorageView();
            }
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mGridView;
    }

    /**
     * Shows the loading animation and hides every content view, so stale items are not visible
     * while a folder loads. The GIF is loaded through Glide with source-only disk caching.
     */
    public void loadStart() {
        load = true;
        mLoadDataTipsLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(mContext)
                .load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
    }

    /**
     * Setting resource 0 clears the animated drawable before the overlay is hidden.
     */
    public void loadFinish() {
        load = false;
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    /**
     * Reached through queryFailed. It hides the list, grid and spinner, shows the failure tip,
     * disables edit and reports zero files. The reload link stays hidden.
     */
    private void loadDataFail() {
        allIView.noDisplayed();
        mListView.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_fail);
        tvLoadTip.setText(mContext.getString(R.string.load_data_fail));
        callBackViewChange.editDisable(false);
        callBackViewChange.setFileCount(0);
        tvReload.setVisibility(View.GONE);
    }

    /**
     * Shared empty-folder state for queryMatched and both refresh methods. The tip text depends on
     * OFFLINE_SPACE.
     */
    private void loadNoData() {
        load = false;
        allIView.noDisplayed();
        mListView.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_no_data);
        callBackViewChange.editDisable(false);
        callBackViewChange.setFileCount(0);

        if (OFFLINE_SPACE)
            tvLoadTip.setText(mContext.getString(R.string.downloaded_tip));
        else
            tvLoadTip.setText(mContext.getString(R.string.load_no_data));
        tvReload.setVisibility(View.GONE);
    }

    /**
     * Every folder change funnels through here: the inherited query starts first, then the loading
     * overlay is shown until queryMatched or queryFailed arrives.
     */
    protected void loadData(File path, HSFileManager.FileTypeFilter filter) {
        super.loadData(path, filter);
        loadStart();
    }

    @Override
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {
            mPhoneAllFileGridAdapter.refresh(mData, this.isEdit);
        } else {
            mFileAdapter.refresh(mData.getFileItems(), this.isEdit);
        }
    }

    @Override
    public Boolean getEdit() {
        return this.isEdit;
    }

    /**
     * Reloads the current folder, resets the path bar, then calls the inherited toggleMode.
     */
    public void resetDataRefresh() {
        loadData(new File(currentPath), HSFileManager.FileTypeFilter.ALL);
        mPathLayout.setFilePath(currentPath);
        toggleMode();
    }

    /**
     * isCancel turns edit mode off; isSelect is written to every item. In edit mode each item is
     * passed to HSApplication.addFileItem, while a cancel empties the shared list. Both adapters
     * are refreshed, so a later mode switch shows the same state.
     */
    public void setAllSelected(boolean isCancel, boolean isSelect) {
        isEdit = !isCancel;
        if (mData != null) {
            for (int i = 0; i < mData.getFileItems().size(); i++) {
                mData.getFileItems().get(i).getFileItem().setSelected(isSelect);
                if (isEdit) {
                    HSApplication.getInstance().addFileItem(mData.getFileItems().get(i));
                } else {
                    HSApplication.getInstance().clearFileItem();
                }
            }
            mFileAdapter.refresh(mData.getFileItems(), isEdit);
            mPhoneAllFileGridAdapter.refresh(mData, isEdit);
        }
        // The count is sent even when mData is null, taken from HSApplication's operation list.
        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
    }


    /**
     * Used after a list-mode query. Besides showing the list and scrolling to the top, it clears
     * the shared selection and reports 0, so selections do not carry over into a newly loaded
     * folder.
     */
    protected void refreshListAdapter() {
        if (mData.getFileItems().size() == 0) {
            loadNoData();
        } else {
            mFileAdapter.refresh(mData.getFileItems(), getEdit());
            mListView.setSelection(0);

            mLoadDataTipsLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mStorageListView.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);

            callBackViewChange.editDisable(true);
            if (HSApplication.getInstance().getmDataForOperation().getFileItems() != null) {
                HSApplication.getInstance().getmDataForOperation().getFileItems().clear();
            }
            callBackViewChange.SendMessageSelectCount(0);
        }
    }

    /**
     * Grid counterpart of refreshListAdapter. It always refreshes with edit off and leaves
     * HSApplication's selection list untouched.
     */
    protected void refreshGridAdapter() {
        if (mData.getFileItems().size() == 0) {
            loadNoData();
        } else {
            mPhoneAllFileGridAdapter.refresh(mData, false);
            mGridView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            callBackViewChange.editDisable(true);
        }
    }

    @Override
    public void queryFailed(boolean isTimeOut) {
        loadDataFail();
    }

    /**
     * Success path of the inherited query. It stops the spinner, sorts the items with the current
     * mode, shows them in the active view, then sets the title and file count.
     */
    @Override
    public void queryMatched() {
        loadFinish();
        if (mData.getFileItems().size() == 0) {
            loadNoData();
        } else {
            Collections.sort(mData.getFileItems(), new FileComparator(mSortMode));
            if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {
                refreshGridAdapter();
            } else {
                refreshListAdapter();
            }
            // The generic title is used only at the root and only when not opened from the task
            // glance; otherwise the title is the current folder's name.
            if (currentPath.equals(rootPath) && !fromTaskGlance) {
                callBackViewChange.setTitle(mContext.getString(R.string.all));
            } else {
                callBackViewChange.setTitle(new File(currentPath).getAbsoluteFile().getName());
            }
            callBackViewChange.setFileCount(mData.getFileItems().size());
        }
    }


    /**
     * Hides the storage picker. The file list is made visible again only in list mode, since the
     * grid manages its own visibility through refreshGridAdapter.
     */
    private void hideStorageView() {
        mStorageListView.setVisibility(View.GONE);
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            mListView.setVisibility(View.VISIBLE);
        }
        callBackViewChange.shouldHideView(false);
    }

    /**
     * Picking a volume makes its path both current and root and resets the back-press state.
     * isFirstIn = true makes isRoot count single steps from now on.
     */
    private AdapterView.OnItemClickListener storageOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            hideStorageView();
            backCount = 0;
            isFirstIn = true;
            currentPath = mStorageList.get(position).getPath();
            rootPath = mStorageList.get(position).getPath();
            setRootPath(rootPath);
            if (fileNavi != null) {
                fileNavi.setNaviPath();
            }
            loadData(new File(rootPath), HSFileManager.FileTypeFilter.ALL);
        }
    };

    public void setParam(boolean fromTaskGlance) {
        this.fromTaskGlance = fromTaskGlance;
    }

    /**
     * Moves up one folder. With an external card present, isRoot is consulted first and bumps
     * backCount as a side effect. When it reports true, that bump is undone and nothing is loaded.
     */
    @Override
    public void goBack() {
        if (isRoot() && !HSApplication.TFCARD.equals("")) {
            backCount--;
            return;
        }
        // getParentFile works on the normalised path, so a currentPath ending in "/" still moves
        // up exactly one level.
        File path = new File(currentPath).getParentFile();
        if (path.getAbsolutePath().equals(rootPath)) {
            if (!HSApplication.TFCARD.equals("") && backCount == 1) {
                showStorageView();
            }
            callBackViewChange.setTitle(mContext.getString(R.string.all));
        } else {
            callBackViewChange.setTitle(path.getName());
        }
        loadData(path, HSFileManager.FileTypeFilter.ALL);
        refreshData();
        // At the root, currentPath is set to rootPath exactly so the string comparison in isRoot
        // matches. Deeper folders get a trailing slash: from "/sdcard/DCIM/Camera" with root
        // "/sdcard", currentPath becomes "/sdcard/DCIM/".
        if (path.getAbsolutePath().equals(rootPath)) {
            currentPath = rootPath;
        } else {
            currentPath = path.getAbsolutePath() + "/";
        }
        mPathLayout.setFilePath(currentPath);
    }

    @Override
    public boolean isRoot() {
        if (currentPath.equals(rootPath)) {
            if (!HSApplication.TFCARD.equals("")) {
                backCount++;
                if (!isFirstIn) {
                    backCount++;
                }
                if (backCount == 1) {
                    showStorageView();
                    return false;
                } else if (backCount == 2) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the volume list over the file list and tells the host to hide its file-related views.
     */
    private void showStorageView() {
        mStorageListView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        callBackViewChange.shouldHideView(true);

    }

    /**
     * List-mode tap handler. Every tap resets backCount. Outside edit mode, files are opened only
     * in offline-space mode, while folders are entered in either mode.
     */
    private class FileItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            backCount = 0;
            if (!isEdit) {
                HSFileItem fileItem = mData.getFileItems().get(position)
                        .getFileItem();
                String type = fileItem.getExtraName();
                if (!fileItem.isDirectory()) {
                    if (OFFLINE_SPACE) {
                        if (HSTypeResource.get().isImageFile(type)) {
                            List<String> pathList = new ArrayList<>();
                            for (int i = 0; i < mData.getFileItems().size(); i++) {
                                HSFileItem item = mData.getFileItems().get(i).getFileItem();
                                if (HSTypeResource.get().isImageFile(item.getExtraName())) {
                                    pathList.add(item.getFilePath());
                                }
                            }
                            HSApplication.getInstance().setPathLists(pathList);
                            for (int i = 0; i < pathList.size(); i++) {
                                if (pathList.get(i).equals(fileItem.getFilePath())) {
                                    position = i;
                                }
                            }
                            Intent intent = new Intent(mContext, HSImageDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            bundle.putInt("device", R.string.local);
                            intent.putExtras(bundle);

                            // The tapped thumbnail's drawable is shared through ShareImageHolder
                            // so the viewer can show it during the shared-element transition.
                            // clickTime is updated only when a launch happens.
                            if (!ToolUtils.isFastDoubleClick(clickTime)) {
                                final ImageView imageView = (ImageView) view.findViewById(R.id.file_image);
                                Drawable drawable = imageView.getDrawable();
                                ShareImageHolder.getSharedImageHolder().setSharedDrawable(drawable);

                                //过滤乐视手机不开启过渡动画
                                if (Build.BRAND.equals("Letv")) {
                                    mContext.startActivity(intent);
                                } else {
                                    String transitionName = "shared_image";
                                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext, imageView, transitionName);
                                    ActivityCompat.startActivityForResult(mContext, intent, 1212, activityOptionsCompat.toBundle());
                                }
                                clickTime = System.currentTimeMillis();
                            }
                        } else if (HSTypeResource.get().isAudioFile(type)) {
                            List<HSFileItem> itemList = new ArrayList<>();
                            for (int i = 0; i < mData.getFileItems().size(); i++) {
                                HSFileItem item = mData.getFileItems().get(i).getFileItem();
                                if (HSTypeResource.get().isAudioFile(item.getExtraName())) {
                                    itemList.add(item);
                                }
                            }
                            HSApplication.getInstance().setFileItemList(itemList);
                            for (int i = 0; i < itemList.size(); i++) {
                                if (itemList.get(i).getFilePath().equals(fileItem.getFilePath())) {
                                    position = i;
                                }
                            }
                            Intent intent = new Intent(mContext, HSIJKAudioPlayerActivity.class);
                            intent.putExtra("count", itemList.size());
                            intent.putExtra("position", position);
                            mContext.startActivity(intent);
                        } else if (HSTypeResource.get().isVideoFile(type)) {
                            List<HSFileItem> itemList = new ArrayList<>();
                            for (int i = 0; i < mData.getFileItems().size(); i++) {
                                HSFileItem item = mData.getFileItems().get(i).getFileItem();
                                if (HSTypeResource.get().isVideoFile(item.getExtraName())) {
                                    itemList.add(mData.getFileItems().get(i).getFileItem());
                                }
                            }
                            HSApplication.getInstance().setFileItemList(itemList);
                            for (int i = 0; i < itemList.size(); i++) {
                                if (itemList.get(i).getFilePath().equals(fileItem.getFilePath())) {
                                    position = i;
                                }
                            }
                            Intent intent = new Intent(mContext, HSIJKVideoPlayerActivity.class);
                            intent.putExtra("count", itemList.size());
                            intent.putExtra("position", position);
                            intent.putExtra("device", R.string.local);
                            mContext.startActivity(intent);
                        } else if (HSTypeResource.get().isDocFile(type)) {
                            if (type.equals("txt") && fileItem.getFileSize() > 50 * 1024 * 1024) {
                                Toast.makeText(mContext, mContext.getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = HSFileUtil.openFile(mContext, fileItem.getFilePath(), true);
                                try {
                                    mContext.startActivity(intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(mContext, mContext.getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if ("qsv".equals(type)) {
                            IQiYiUtil.showInvokeIQiYiDialog(mContext, fileItem.getFilePath(), null, R.string.local);
                        } else {
                            Toast.makeText(activity, mContext.getString(R.string.select_file_can_not_open_tip), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    callBackViewChange.setTitle(fileItem.getFileName());
                    currentPath = fileItem.getFilePath();
                    mPathLayout.setFilePath(currentPath);
                    if (fileNavi != null) {
                        fileNavi.setNaviPath();
                    }
                    // The spinner is shown before loading this folder, and loadData shows it
                    // again.
                    loadStart();
                    loadData(new File(currentPath), HSFileManager.FileTypeFilter.ALL);
                    Log.d("currFolder", "onItemClick: " + currentPath);
                }
            } else {
                HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
                fileItem.setSelected(!fileItem.isSelected());
                if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                    mFileAdapter.refresh(mData.getFileItems());
                } else {
                    mPhoneAllFileGridAdapter.notifyDataSetChanged();
                }
                if (fileItem.isSelected()) {
                    HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
                } else {
                    HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
                }
                callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
                // Deselecting the last item leaves edit mode through the host.
                if (HSApplication.getInstance().getmDataForOperation().getFileItems().size() == 0) {
                    callBackViewChange.quitEdit();
                }
            }
        }
    }

    /**
     * A long press enters edit mode and toggles the pressed item's selection. Returning true
     * consumes the long press.
     */
    private class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            setEdit(true);
            HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
            fileItem.setSelected(!fileItem.isSelected());
            if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                mFileAdapter.refresh(mData.getFileItems());
            } else {
                mPhoneAllFileGridAdapter.notifyDataSetChanged();
            }
            if (fileItem.isSelected()) {
                HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
            } else {
                HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
            }
            callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            return true;
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String newPath) {
        rootPath = newPath;
    }

    /**
     * Backs the storage picker with one row per volume in mStorageList, showing used/total
     * capacity and a usage bar.
     */
    class LocalStorageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStorageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mStorageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Standard view recycling: the child views are looked up only when a row is first
            // inflated, and reused rows take them from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.device_list_item, parent, false);
                holder.dividerView = convertView.findViewById(R.id.divider);
                holder.mDeviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.mDeviceName = (TextView) convertView.findViewById(R.id.device_name);
                holder.mDeviceCapacity = (TextView) convertView.findViewById(R.id.device_capacity);
                holder.mProgress = (ProgressBar) convertView.findViewById(R.id.progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            StorageBean bean = mStorageList.get(position);
            holder.dividerView.setVisibility(View.GONE);
            holder.mDeviceCapacity.setText(HSFileUtil.formatFromSize(bean.getTotalSize() - bean.getAvailableSize()) + "/" + HSFileUtil.formatFromSize(bean.getTotalSize()));
            // The percentage is skipped when the total is 0, avoiding a division by zero. For
            // example, total 64 GB with 16 GB available gives round(48 / 64 * 100) = 75.
            if (bean.getTotalSize() != 0) {
                int v = Math.round((float) (bean.getTotalSize() - bean.getAvailableSize()) / (float) bean.getTotalSize() * 100);
                holder.mProgress.setProgress(v);
            }

            // Only the storage type "out_sd" gets the SD card label and icon; any other type is
            // shown as internal storage.
            if (mStorageList.get(position).getStorageType().equals("out_sd")) {
                holder.mDeviceName.setText(R.string.sd_card);
                holder.mDeviceIcon.setBackgroundResource(R.mipmap.tf_andro_def);
            } else {
                holder.mDeviceName.setText(R.string.internal_storage);
                holder.mDeviceIcon.setBackgroundResource(R.mipmap.sd_def);
            }

            return convertView;
        }

    }

    /**
     * Caches the child views of one storage row so getView does not repeat findViewById on
     * recycled rows.
     */
    private class ViewHolder {
        View dividerView;
        ImageView mDeviceIcon;
        TextView mDeviceName;
        TextView mDeviceCapacity;
        ProgressBar mProgress;
    }

}
