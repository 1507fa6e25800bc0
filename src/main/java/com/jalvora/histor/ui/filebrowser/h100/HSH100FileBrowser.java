/*
 * Browses the whole file tree: the first resume loads the disk list, and each folder is then
 * listed through loadData with the H_ALL filter. Results come back through queryMatched and
 * queryFailed, which copy mData's items into fileItems and set the title by whether currentPath is
 * the root, a disk or a folder. A timeout retries once, governed by needRestart, which each
 * success re-arms. Selection lives in the app-wide HSApplication store, and the sort methods
 * reorder fileItems in place before notifying the adapter.
 */
package com.jalvora.histor.ui.filebrowser.h100;

import android.content.Context;
import android.util.Log;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.h100.FileCache.HSFileCacheManager;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.ShowDiskDataAbs;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.core.common.FileComparator;
import com.jalvora.histor.ui.filebrowser.common.HSH100AllBaseBrowser;
import com.jalvora.histor.utils.StringUtil;
import com.socks.library.KLog;

import java.io.File;
import java.util.Collections;

import static android.view.View.GONE;

import org.json.JSONObject;

public class HSH100FileBrowser extends HSH100AllBaseBrowser implements ShowDiskDataAbs {
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private String TAG=getClass().getSimpleName();
    public HSH100FileBrowser(Context context) {
        super(context);
        // The context must be an HSFileActivity and, further down, an IDiskStatusChange, or these
        // casts throw ClassCastException.
        mContext = (HSFileActivity) context;
        mSortMode=HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN;
        initView();
        callBackDiskStatusChange = (IDiskStatusChange) context;
        // Allows one timeout retry even before any query has succeeded.
        needRestart=true;

    }

    @Override
    protected void refreshBecauseOfSwipeRefresh(){
        // Swipe refresh reloads the folder without calling LoadStart, unlike resetDataRefresh.
        resetDataRefreshWithoutLoadstart();
    }

    // Inserts a newly created folder, described by the JSON result, at the top of the list
    @Override
    public void resetDataRefresh(Object object) {
        // The object must be a JSONObject; a missing path gives "", and lastIndexOf then returns
        // -1, so the name becomes the whole string.
        JSONObject jsonObject= (JSONObject) object;
        String fPath=jsonObject.optString("path");
        HSFileItem fileItem= new HSFileItem();
        fileItem.setFilePath(fPath);
        // ctime is in seconds and is stored in milliseconds: a ctime of 5 becomes 5000.
        fileItem.setModifyDate(jsonObject.optLong("ctime")*1000);
        // Keeps the text after the last slash: "/a/b/New" gives "New".
        fileItem.setFileName(fPath.substring(fPath.lastIndexOf("/")+1));
        fileItem.setFile_attr(0);
        fileItem.setDouble_backup_status(0);
        fileItem.setMenuFileType(1);
        fileItem.setDirectory(true);
        fileItem.setWriteable(true);
        HSFileItemForOperation fileItemO=new HSFileItemForOperation();
        fileItemO.setFileItem(fileItem);
        // Index 0 puts the folder first whatever the current sort mode.
        fileItems.add(0,fileItemO);
        LoadFinish();
        // Hides the tips layout, since the list now holds at least one entry even if the folder
        // was empty.
        mLoadDataTipsLayout.setVisibility(GONE);
        callBackViewChange.setFileCount(fileItems.size());
        mFileListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setEdit(boolean edit) {
        isEdit=edit;
        // The adapter gets the list again together with the new edit flag, so rows redraw in or
        // out of edit mode.
        mFileListAdapter.refresh(fileItems,isEdit);
    }
    @Override
    public Boolean getEdit() {
        return isEdit;
    }

    @Override
    public void mkDirs() {
        callBackViewChange.sendFilePath(mkDirsfileItem);
    }
    @Override
    public void resetDataRefresh() {
        Log.e(TAG, "resetDataRefresh: "+currentPath );
        // At "/" nothing is reloaded; only non-root paths are listed again.
        if(!currentPath.equals("/"))
        loadData(new File(currentPath),HSFileManager.FileTypeFilter.H_ALL);
    }
    public void resetDataRefreshWithoutLoadstart(){
        Log.e(TAG, "resetDataRefresh: "+currentPath );
        if(!currentPath.equals("/"))
            loadDataWithoutLoadstart(new File(currentPath),HSFileManager.FileTypeFilter.H_ALL);
    }

    @Override
    public void loadDataWithoutLoadstart(File rootPath, HSFileManager.FileTypeFilter typeFilter) {
        // Only delegates to the base class; the loading indicator is not started.
        super.loadDataWithoutLoadstart(rootPath,typeFilter);
    }

    @Override
    public void setAllSelected(boolean isCancel, boolean isSelect) {
        // isCancel true leaves edit mode and empties the shared selection. Otherwise the shared
        // selection is replaced with every list item.
        isEdit=!isCancel;
        // With a null list no flags or adapter change, but the count is still sent below.
        if(fileItems!=null){
            for(int i=0;i<fileItems.size();i++)
                fileItems.get(i).getFileItem().setSelected(isSelect);
            if(isEdit) {
                HSApplication.getInstance().clearFileItem();
                HSApplication.getInstance().addFileItems(fileItems);
            }else
                HSApplication.getInstance().clearFileItem();
            mFileListAdapter.refresh(fileItems,isEdit);
        }
        // The count is read back from the shared store after it was cleared or refilled, so a
        // cancel reports that store's size after clearing.
        callBackViewChange.SendMessageSelectCount(HSApplication.
                getInstance().getmDataForOperation().getFileItems().size());
    }

    @Override
    protected void loadData(File rootPath, HSFileManager.FileTypeFilter typeFilter) {
        // Shows the loading state before delegating; the swipe-refresh path skips this step.
        LoadStart();
        super.loadData(rootPath,typeFilter);
    }
    /**
     * No-op, as are the two overrides below; this browser updates its adapter directly in the
     * sort, selection and query methods.
     */
    @Override
    protected void refreshListAdapter() {

    }

    @Override
    protected void refreshGridAdapter() {

    }

    @Override
    protected void loadMoreData() {

    }
    @Override
    public void setCurrentPath(String currentPath) {
        // Only stores the path; nothing loads until resetDataRefresh or loadData runs.
        this.currentPath=currentPath;
    }
    @Override
    public void onResume() {
        // The first resume shows loading, sets the title and loads the disks. Later resumes redraw
        // the disk view only at the root with at least one disk, and keep any folder list as it
        // is.
        if(!onResume) {
            LoadStart();
            callBackViewChange.setTitle(mContext.getString(R.string.all));
            loadDiskData();
            onResume=true;
        }else if(mDiskList.size()>0&&currentPath.equals(rootPath))
            showDiskView();
        HSFileCacheManager.getInstance();
        HSFileCacheManager.initDocCheck(mContext);
    }
    @Override
    public void sortByName() {
        // Each sort stores the mode and then sorts fileItems in place with a FileComparator built
        // from it, so getSortMode reports the order shown.
        setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP);
        Collections.sort(fileItems, new FileComparator(mSortMode));
        mFileListAdapter.notifyDataSetChanged();
    }

    @Override
    public void sortByNameZ() {
        setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_NAME_DOWN);
        Collections.sort(fileItems, new FileComparator(mSortMode));
        mFileListAdapter.notifyDataSetChanged();
    }

    @Override
    public void sortByTime() {
        setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_TIME_UP);
        Collections.sort(fileItems, new FileComparator(mSortMode));
        mFileListAdapter.notifyDataSetChanged();
    }

    @Override
    public void sortByTimeZ() {
        setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN);
        Collections.sort(fileItems, new FileComparator(mSortMode));
        mFileListAdapter.notifyDataSetChanged();
    }

    @Override
    public void sortTime() {
        setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN);
        Collections.sort(fileItems, new FileComparator(mSortMode));
        mFileListAdapter.notifyDataSetChanged();
    }

    @Override
    public void sortReverseTime() {
        setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN);
        Collections.sort(fileItems, new FileComparator(mSortMode));
        mFileListAdapter.notifyDataSetChanged();
    }
    @Override
    public void setSortMode(HSFileManager.SortMode sortMode) {
         // Only records the mode; callers must sort afterwards for the list to change.
         mSortMode=sortMode;
    }

    @Override
    public HSFileManager.SortMode getSortMode() {
        return mSortMode;
    }

    @Override
    public HSFileManager.ViewMode getViewMode() {
        return mViewMode;
    }

    @Override
    public void queryFailed(boolean isTimeOut) {
        // Stops the swipe spinner on every failure, timeout or not.
        setSwipRefreshLayoutRefreshing(false);
        if(isTimeOut) {
            // Only the first failure after a successful query retries. Clearing the flag makes a
            // second failure in a row show the failure view. Any other failure shows it at once.
            if(needRestart) {
                needRestart=false;
                // Reloads the current folder with LoadStart; at "/" this does nothing.
                resetDataRefresh();
                KLog.e("jwfrestart  2222");
            } else{
                loadDataFail(false);
            }
        } else
            loadDataFail(false);
    }

    @Override
    public void queryMatched() {
        // A success re-arms the single timeout retry.
        needRestart=true;
        setSwipRefreshLayoutRefreshing(false);
        LoadFinish();
        // The root gets the generic title, a disk gets its disk name and, when the bean is set,
        // the bean is sent to the activity; any other folder gets its converted name and item
        // count.
        if(currentPath.equals(rootPath))
            callBackViewChange.setTitle(mContext.getString(R.string.all));
        else if(currentPath.equals(diskPath)) {
            if(diskListBean!=null)
                callBackDiskStatusChange.sendDiskBean(diskListBean);
            callBackViewChange.setTitle(StringUtil.getHDiskName(mContext, diskListBean));
        }
        else{
            callBackViewChange.setFileCount(mData.getFileItems().size());
            callBackViewChange.setTitle(StringUtil.covertSystemFileName(mContext,currentPath,new File(currentPath).getName()));
        }
        callBackViewChange.editDisable(false);
        // An empty result shows the no-data view and reports a count of 0.
        if (mData.getFileItems().size() == 0) {

            loadNoData(R.mipmap.load_no_data, R.string.load_no_data);
            callBackViewChange.setFileCount(0);
        }else {
            // Cleared and refilled in place, keeping the same list object that the refresh calls
            // hand to the adapter.
            fileItems.clear();
            fileItems.addAll(mData.getFileItems());
            mFileListAdapter.notifyDataSetChanged();
            getCategoryFilePath(fileItems);
            // In export mode every loaded item is selected at once, which also enters edit mode.
            if(HSApplication.isExport)
                setAllSelected(false, true);
        }
    }
}
