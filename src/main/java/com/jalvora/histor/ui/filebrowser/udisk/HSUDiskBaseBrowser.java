/*
 * Shows the files of the U disk in a list or a grid and lets the user walk down into folders and
 * back up to the root path read from JalvoraSharedPreference. initView wires both views to one
 * shared click listener and one shared long-click listener and to the adapters inherited from
 * HSFileBrowser, so it must run before any method that touches mPathLayout, mListView or
 * mGridView. loadData fills mData, and queryMatched sorts it and refreshes the view that mViewMode
 * picks. Selection lives on each HSFileItem and is mirrored into HSApplication's operation list,
 * whose size is reported through callBackViewChange.
 */
package com.jalvora.histor.ui.filebrowser.udisk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSImageDetailActivity;
import com.jalvora.histor.ui.audio.HSIJKAudioPlayerActivity;
import com.jalvora.histor.ui.core.common.FileComparator;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.ui.view.PathHorizontalLayout;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Browser for files on the USB disk, rooted at the path stored in JalvoraSharedPreference.
 * Subclasses choose the type filter and the starting view mode.
 */
public class HSUDiskBaseBrowser extends HSFileBrowser {
    private String TAG = getClass().getSimpleName();
    /**
     * Folder now shown. At the root it is exactly the udisk_rootPath string, which is what isRoot
     * compares against. After goBack lands below the root it ends in a slash.
     */
    protected String currentPath;
    private HSFileManager.FileTypeFilter fileTypeFilter;
    private PathHorizontalLayout mPathLayout;
    private ListView mListView;
    private GridView mGridView;
    /**
     * Read once per instance, when the field initialises before the constructor body runs, so a
     * later change to the stored path does not reach an existing browser.
     */
    private String udisk_rootPath = JalvoraSharedPreference.getInstance().getUpath();

    /**
     * Cast from the constructor's context, so building this browser with any other kind of context
     * throws ClassCastException. The image viewer is started through it so that its result returns
     * to that activity.
     */
    private HSFileActivity activity;



    protected HSUDiskBaseBrowser(Context context) {
        super(context);
        activity = (HSFileActivity) context;
        // The browser opens at the U disk's root; the screen asks isRoot before its first resume.
        currentPath = udisk_rootPath;
        mViewMode = HSFileManager.ViewMode.LISTVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP;
    }


    /**
     * Each subclass constructor calls this. It stores the filter that folder entry, goBack and
     * resetDataRefresh reuse, and it ends by setting grid mode, so a subclass that wants the list
     * must set mViewMode after the call.
     */
    protected void initView(HSFileManager.FileTypeFilter fileTypeFilter) {
        this.fileTypeFilter = fileTypeFilter;
        mView = mInflater.inflate(R.layout.music_file_browser, null);
        mPathLayout = (PathHorizontalLayout) mView.findViewById(R.id.path_layout);
        mListView = (ListView) mView.findViewById(R.id.lv_image_list);
        mGridView = (GridView) mView.findViewById(R.id.sghGridView);

        mListView.setOnItemClickListener(clickListener);
        mGridView.setOnItemClickListener(clickListener);
        //设置onItemLongClickListener
        mListView.setOnItemLongClickListener(longClickListener);
        mGridView.setOnItemLongClickListener(longClickListener);

        // Both adapters are attached once here; later changes reach them through their refresh
        // methods.
        mListView.setAdapter(mFileAdapter);
        mGridView.setAdapter(mAllFileGridAdapter);
        mViewMode = HSFileManager.ViewMode.GRIDVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP;
    }


    /**
     * 显示视图的item点击事件
     */
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        // Outside edit mode a file is opened according to its type and a folder is entered; in
        // edit mode a click only toggles the item's selection.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isEdit) {
                HSFileItem mCurrentDocument = mData.getFileItems().get(position).getFileItem();
                String extraName = mCurrentDocument.getExtraName();
                if (!mCurrentDocument.isDirectory()) {
                    if (HSTypeResource.get().isImageFile(extraName)) {
                        //打开图片，根据position进行图片遍历
                        List<String> photoPaths = new ArrayList<>();
                        HSApplication.getInstance().setPathLists(photoPaths);
                        // Collects the image paths of the current folder in display order, so the
                        // viewer can page through the sibling images.
                        for (int i = 0; i < mData.getFileItems().size(); i++) {
                            HSFileItem mDocument = mData.getFileItems().get(i).getFileItem();
                            if (HSTypeResource.get().isImageFile(mDocument.getExtraName())) {
                                photoPaths.add(mDocument.getFilePath());
                            }
                        }
                        //根据当前图片item的路劲跟List中的图片路径重新定义位置
                        for (int j = 0; j < photoPaths.size(); j++) {
                            if (photoPaths.get(j).equals(mCurrentDocument.getFilePath()))
                                position = j;
                        }

                        Intent startIntent = new Intent(mContext, HSImageDetailActivity.class);
                        Bundle mBundle = new Bundle();
                        //一个就是item的图片的位置
                        mBundle.putInt("position", position); //图片的位置
                        // The device marker is the string resource id itself, not its text.
                        mBundle.putInt("device", R.string.udisk); //当前设备的类型
                        startIntent.putExtras(mBundle);
                        activity.startActivityForResult(startIntent, 1212);
                    } else if (HSTypeResource.get().isAudioFile(extraName)) {
                        //挑选所有的音频文件
                        List<HSFileItem> mFileItems = new ArrayList<>();
                        // Same remap as for images, but over audio files; the HSFileItem objects
                        // go to HSApplication and the player gets only the count and the index.
                        for (int i = 0; i < mData.getFileItems().size(); i++) {
                            HSFileItem mAudioDocument = mData.getFileItems().get(i).getFileItem();
                            if (HSTypeResource.get().isAudioFile(mAudioDocument.getExtraName())) {
                                mFileItems.add(mAudioDocument);
                            }
                        }
                        HSApplication.getInstance().setFileItemList(mFileItems);

                        for (int i = 0; i < mFileItems.size(); i++) {
                            if (mFileItems.get(i).getFilePath().equals(mCurrentDocument.getFilePath()))
                                position = i;
                        }
                        //打开音频文件
                        Intent intent = new Intent(mContext, HSIJKAudioPlayerActivity.class);
                        intent.putExtra("count",mFileItems.size());
                        intent.putExtra("position",position);
                        intent.putExtra("device",R.string.udisk);
                        mContext.startActivity(intent);
                    } else if (HSTypeResource.get().isVideoFile(extraName)) {
                        List<HSFileItem> files = new ArrayList<>();
                        // Same collection and remap, over video files.
                        for (int i = 0; i < mData.getFileItems().size(); i++) {
                            HSFileItem videoDocument = mData.getFileItems().get(i).getFileItem();
                            if (HSTypeResource.get().isVideoFile(videoDocument.getExtraName())) {
                                files.add(mData.getFileItems().get(i).getFileItem());
                            }
                        }
                        HSApplication.getInstance().setFileItemList(files);

                        for (int i = 0; i < files.size(); i++) {
                            if (files.get(i).getFilePath().equals(mCurrentDocument.getFilePath())) {
                                position = i;
                            }
                        }
                        Intent intent = new Intent(mContext, HSIJKVideoPlayerActivity.class);
                        intent.putExtra("count", files.size());
                        intent.putExtra("position", position);
                        intent.putExtra("device", R.string.udisk);
                        mContext.startActivity(intent);
                    } else if (HSTypeResource.get().isDocFile(extraName)) {
                        // Text files over 50 MiB (52,428,800 bytes) are refused with a tip; other
                        // document types are passed on whatever their size.
                        if (extraName.equals("txt") && mCurrentDocument.getFileSize() > 50 * 1024 * 1024) {
                            Toast.makeText(mContext, mContext.getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = HSFileUtil.openFile(mContext, mCurrentDocument.getFilePath(), true);
                            // startActivity throws when no installed app handles the intent, and
                            // the catch turns that into a toast.
                            try {
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, mContext.getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(activity, mContext.getString(R.string.select_file_can_not_open_tip), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Entering a folder sets currentPath to the item's path as stored. The path
                    // bar and the reload below both follow it.
                    callBackViewChange.setTitle(mCurrentDocument.getFileName());
                    currentPath = mCurrentDocument.getFilePath();
                    mPathLayout.setFilePath(currentPath);
                    loadData(new File(currentPath), fileTypeFilter);
                    Log.d("currFolder", "onItemClick: " + currentPath);
                }
            } else {
                //如果是编辑状态（多选模式），点击显示视图的item直接更换选中状态，同时显示底部菜单
                HSFileItem mCurrentDocument = mData.getFileItems().get(position).getFileItem();
                // The flag is flipped on the item itself, so notifyDataSetChanged on the visible
                // adapter shows it. The wrapper is added to or removed from HSApplication's list
                // to keep that list in step.
                mCurrentDocument.setSelected(!mCurrentDocument.isSelected());
                if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                    mFileAdapter.notifyDataSetChanged();
                } else {
                    mAllFileGridAdapter.notifyDataSetChanged();
                }
                if (mCurrentDocument.isSelected())
                    HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
                else
                    HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));

                //记录当前选中的文件多少
                callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            }
        }
    };

    /**
     * 列表或者视图的长按事件，在长按之前可能已经不是属于编辑状态
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // setEdit(true) puts both adapters in edit mode before the toggle. A long press on an
            // unselected item therefore starts multi-select and selects that item, and a long
            // press on an already selected item deselects it.
            setEdit(true);
            //进入编辑状态（多选模式）后，直接更换选中状态
            HSFileItem mCurrentDocument = mData.getFileItems().get(position).getFileItem();
            mCurrentDocument.setSelected(!mCurrentDocument.isSelected());
            if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                mFileAdapter.notifyDataSetChanged();
            } else {
                mAllFileGridAdapter.notifyDataSetChanged();
            }
            if (mCurrentDocument.isSelected())
                HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
            else
                HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));

            //记录长按时选中的文件多少
            callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            return true;
        }
    };

    /**
     * Subclasses call this on their first resume, before loading, to return to the root.
     */
    protected void initBaseData() {
        currentPath = udisk_rootPath;
        // 显示导航路径
        mPathLayout.setFilePath(currentPath);
    }

    @Override
    public void setEdit(boolean isEdit) {
        // Both adapters are refreshed whatever the view mode, so a later switch of views shows the
        // same edit state.
        this.isEdit = isEdit;
        mAllFileGridAdapter.refresh(mData, this.isEdit);
        mFileAdapter.refresh(mData.getFileItems(), this.isEdit);
    }

    @Override
    public Boolean getEdit() {
        return this.isEdit;
    }

    @Override
    public void setAllSelected(boolean isCancel, boolean isSelect) {
        // isCancel decides whether edit mode ends and isSelect sets every flag. In grid mode the
        // flags are set on the inherited hasHeaderIdList; in list mode they are set on mData.
        // Staying in edit mode adds all items to HSApplication's list, and leaving it clears that
        // list.
        this.isEdit = !isCancel;
        if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {
            // A null or empty list skips flagging and refreshing, but the count is still reported
            // below.
            if (hasHeaderIdList != null && hasHeaderIdList.size() > 0) {
                for (int i = 0; i < hasHeaderIdList.size(); i++) {
                    hasHeaderIdList.get(i).getFileItem().setSelected(isSelect);
                }
                if (this.isEdit)
                    HSApplication.getInstance().addAllFileItem(hasHeaderIdList);
                else
                    HSApplication.getInstance().clearFileItem();
                mAllFileGridAdapter.refresh(mData, this.isEdit);
            }
        } else {
            if (mData != null && mData.getFileItems().size() > 0) {
                for (int i = 0; i < mData.getFileItems().size(); i++) {
                    mData.getFileItems().get(i).getFileItem().setSelected(isSelect);
                }
                if (this.isEdit)
                    HSApplication.getInstance().addAllFileItem(mData.getFileItems());
                else
                    HSApplication.getInstance().clearFileItem();
                mFileAdapter.refresh(mData.getFileItems(), this.isEdit);
            }
            // The grid adapter is refreshed in list mode too, so its edit state follows isEdit
            // even when there was nothing to select.
            mAllFileGridAdapter.refresh(mData, this.isEdit);
        }

        //记录选中的文件多少
        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
    }

    @Override
    public void goBack() {
        // At the root it returns with nothing changed.
        if (isRoot()) {
            return;
        }
        // Goes up one level. With root R and current R/a/b/, the parent R/a becomes currentPath
        // R/a/ and the title a. From R/a, the parent's absolute path equals R, so the title
        // becomes the all label.
        File curFile = new File(currentPath).getParentFile();
        if (curFile.getAbsolutePath().equals(udisk_rootPath)) {
            callBackViewChange.setTitle(mContext.getString(R.string.all));
        } else {
            callBackViewChange.setTitle(curFile.getName());
        }
        //重新赋值后，不为null，还有旧数据，需要进行重置。
        mData.getFileItems().clear();
        // 必须加载数据
        loadData(curFile, fileTypeFilter);
        // At the root the stored root string itself is reused, so that isRoot's exact comparison
        // matches; below the root a trailing slash is added.
        currentPath = curFile.getAbsolutePath().equals(udisk_rootPath) ? udisk_rootPath : curFile.getAbsolutePath() + "/";
        // 显示导航路径
        mPathLayout.setFilePath(currentPath);
    }

    @Override
    public boolean isRoot() {
        // Plain string equality: a path naming the root in another form, for example with an added
        // slash, counts as not root.
        if (currentPath.equals(udisk_rootPath)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 只刷新列表框
     */
    @Override
    protected void refreshListAdapter() {
        // Passes false as the edit flag regardless of isEdit.
        mListView.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.GONE);
        mFileAdapter.refresh(mData.getFileItems(), false);
    }

    /**
     * 只刷新网格框
     */
    @Override
    protected void refreshGridAdapter() {
        // Passes false as the edit flag regardless of isEdit.
        mGridView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mAllFileGridAdapter.refresh(mData, false);
    }

    @Override
    protected void loadData(File file, HSFileManager.FileTypeFilter fileTypeFilter) {
        super.loadData(file, fileTypeFilter);
    }


    @Override
    public void queryMatched() {
        // 进行排序
        Collections.sort(mData.getFileItems(), new FileComparator(mSortMode));
        if (mViewMode == HSFileManager.ViewMode.GRIDVIEW) {
            refreshGridAdapter();
        } else if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            refreshListAdapter();
        }
        // java.io.File drops a trailing slash, so the title is the last folder name of
        // currentPath.
        callBackViewChange.setTitle(new File(currentPath).getAbsoluteFile().getName());
        callBackViewChange.setFileCount(mData.getFileItems().size());
    }

    /**
     * 重新加载当前目录数据进行刷新。
     */
    @Override
    public void resetDataRefresh() {
        // Reloads currentPath with the stored filter and redraws the path bar, then calls the
        // inherited toggleMode.
        loadData(new File(currentPath), fileTypeFilter);
        // 显示导航路径
        mPathLayout.setFilePath(currentPath);
        toggleMode();
    }

    @Override
    public void queryFailed(boolean isTimeOut) {
    }

}
