/*
 * Holds one browsable set of files and feeds it to several list and grid adapters. Load methods
 * register this object as mFileManager's OnFileSetUpdated listener and start a query on the
 * manager that was built around mData. refreshData or regenerateHasHeaderIdList then group mData
 * by modify day into hasHeaderIdList, the list the time-header grid adapters are bound to. Sort
 * methods reorder mData and hasHeaderIdList, then toggleMode hands off to the subclass's
 * refreshGridAdapter or refreshListAdapter according to mViewMode, so setMode must run before any
 * sort. The media getters pick image, audio or video entries out of that data, or out of row maps
 * the caller passes in.
 */
package com.jalvora.histor.ui.filebrowser;

import android.content.Context;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.bean.HSLoadProgressBean;
import com.jalvora.histor.bean.HSSortordType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileComparatorByTime;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.interfaces.IFileNavi;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSAddImageActivity;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSImageAlbumActivity;
import com.jalvora.histor.ui.activities.HSImageCategoryActivity;
import com.jalvora.histor.ui.activities.HSLocalFileActivity;
import com.jalvora.histor.ui.adapters.HSFileAdapter;
import com.jalvora.histor.ui.adapters.HSPhoneAllFileGridAdapter;
import com.jalvora.histor.ui.adapters.HSTimeHeaderGridAdapter;
import com.jalvora.histor.ui.adapters.LocalRecyclerAdapter;
import com.jalvora.histor.ui.adapters.ezcloud.HSAllFileGridAdapter;
import com.jalvora.histor.ui.adapters.h100.HSFileListAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100FileGridAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100FileListAdapter;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceFileGridAdapter;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceFileListAdapter;
import com.jalvora.histor.ui.core.common.FileComparator;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply goBack, isRoot, resetDataRefresh and the two adapter refresh hooks that
 * toggleMode dispatches to.
 */
public abstract class HSFileBrowser implements HSFileManager.OnFileSetUpdated {
    protected Context mContext;
    protected View mView;
    protected LayoutInflater mInflater;

    // model
    protected HSFileManager.ViewMode mViewMode; // view mode, ex: list or grid
    /**
     * mViewMode and mSortMode both start as null. getCurrentSortordType switches on mSortMode, and
     * a switch on a null enum throws NullPointerException. The sort methods below neither read nor
     * update mSortMode.
     */
    protected HSFileManager.SortMode mSortMode;

    // adapter
    protected HSFileItemSet mData;
    /**
     * mFileManager is handed mData at construction, the same HSFileItemSet instance that most
     * adapters below also receive.
     */
    protected HSFileManager mFileManager;
    protected HSFileAdapter mFileAdapter;
    protected HSFileListAdapter mFileListAdapter;
    protected HSTimeHeaderGridAdapter mMusicGridAdapter;
    protected HSAllFileGridAdapter mAllFileGridAdapter;
    protected HSPhoneAllFileGridAdapter mPhoneAllFileGridAdapter;
    /**
     * Created only when the context is one of the five activity classes checked in the
     * constructor; otherwise it stays null and getAdapter returns null.
     */
    protected LocalRecyclerAdapter adapter;
    protected HSWDeviceFileGridAdapter mWDeviceFileGridAdapter;
    protected HSWDeviceFileListAdapter mWDeviceFileListAdapter;
    protected HSH100FileGridAdapter mH100FileGridAdapter;
    protected HSH100FileListAdapter mH100FileListAdapter;


    protected IViewChange callBackViewChange;
    /**
     * Defaults to false, and the constructor reads it before anything assigns it, so every adapter
     * built there receives false. setAllSelected is the only method here that assigns it.
     */
    protected boolean isEdit;

    /**
     * Reused buffer: getImages clears and refills this one object and returns it, so a list a
     * caller obtained earlier changes on the next call.
     */
    protected List<String> list = new ArrayList<>();
    /**
     * Shared by getAudio and getVideo, and each call clears it first, so calling getVideo replaces
     * the contents of the list a caller still holds from getAudio, and the other way round.
     */
    protected List<HSFileItem> listItems = new ArrayList<>();
    /**
     * Day-grouped copy of mData's order used outside list mode. The constructor passes this exact
     * object to mMusicGridAdapter and LocalRecyclerAdapter. The methods here only clear and refill
     * it, never reassign it, so those adapters keep seeing its current contents.
     */
    protected List<HSFileItemForOperation> hasHeaderIdList;
    // 将日期和headerId关联
    protected Map<String, Integer> mHeaderIdMap = new LinkedHashMap<>();

    /**
     * Handed only to mFileListAdapter in this class; nothing here adds to it.
     */
    protected List<HSFileItemForOperation> fileItems = new ArrayList<>();

    /**
     * The context must implement IViewChange, or the cast below throws ClassCastException. The
     * activity context goes to the adapters, while mFileManager gets the application context
     * instead.
     */
    protected HSFileBrowser(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        callBackViewChange = (IViewChange) context;

        mData = new HSFileItemSet();
        hasHeaderIdList = new ArrayList<>();
        mFileManager = new HSFileManager(context.getApplicationContext(), mData);

        // Static flag read once here, so changing it after construction does not rebuild
        // mFileAdapter. The two branches differ only in the trailing true argument.
        if (HSAllFileBrowser.OFFLINE_SPACE) {
            mFileAdapter = new HSFileAdapter(context, mData.getFileItems(), isEdit);
        } else {
            mFileAdapter = new HSFileAdapter(context, mData.getFileItems(), isEdit, true);
        }
        // Bound to hasHeaderIdList rather than mData, so it shows the grouping produced by
        // refreshData and the sort methods.
        mMusicGridAdapter = new HSTimeHeaderGridAdapter(context, hasHeaderIdList, isEdit);
        mAllFileGridAdapter = new HSAllFileGridAdapter(context, mData, isEdit);
        mPhoneAllFileGridAdapter = new HSPhoneAllFileGridAdapter(context, mData, isEdit);
        // Each branch casts to the concrete activity class so the matching LocalRecyclerAdapter
        // constructor overload is chosen. Any other context leaves adapter null.
        if (context instanceof HSImageCategoryActivity) {
            adapter = new LocalRecyclerAdapter((HSImageCategoryActivity) context, hasHeaderIdList);
        } else if (context instanceof HSFileActivity) {
            adapter = new LocalRecyclerAdapter((HSFileActivity) context, hasHeaderIdList);
        } else if (context instanceof HSLocalFileActivity) {
            adapter = new LocalRecyclerAdapter((HSLocalFileActivity) context, hasHeaderIdList);
        } else if (context instanceof HSImageAlbumActivity) {
            adapter = new LocalRecyclerAdapter((HSImageAlbumActivity) context, hasHeaderIdList);
        } else if (context instanceof HSAddImageActivity) {
            adapter = new LocalRecyclerAdapter((HSAddImageActivity) context, hasHeaderIdList);
        }

        mWDeviceFileGridAdapter = new HSWDeviceFileGridAdapter(context, mData, isEdit);
        mWDeviceFileListAdapter = new HSWDeviceFileListAdapter(context, mData, isEdit);
        mH100FileGridAdapter = new HSH100FileGridAdapter(context, mData, isEdit);
        mH100FileListAdapter = new HSH100FileListAdapter(context, mData, isEdit);

        // Built over fileItems, not mData, with false passed where the other adapters take isEdit.
        mFileListAdapter = new HSFileListAdapter(mContext, fileItems, false);

    }

    /**
     * Has no effect in this class unless a subclass overrides it.
     */
    public void sendOperateData(List<HSFileItemForOperation> dataForOperation, String copyOrFile, HSFileManager.FileOperationType operation) {
    }

    public void setFileNavi(IFileNavi navi) {
        fileNavi = navi;
    }

    /**
     * Set through setFileNavi and null until then; nothing in this class reads it.
     */
    protected IFileNavi fileNavi;

    /**
     * 本地加载数据
     *
     * @param currentPath
     * @param mFileTypeFilter
     */
    protected void loadData(File currentPath, HSFileManager.FileTypeFilter mFileTypeFilter) {
        // Each load method re-registers this browser on mFileManager before starting its query, so
        // the manager's update callback reaches this object. The path is passed on in its absolute
        // form.
        mFileManager.setmOnFileSetUpdated(this);
        mFileManager.query(currentPath.getAbsolutePath(), mFileTypeFilter);
        Log.d("jwfcurrentpath", "loadData:getAbsolutePath()  " + currentPath.getAbsolutePath());
    }


    protected void loadDataByUri(DocumentFile currentPath, HSFileManager.FileTypeFilter mFileTypeFilter) {
        mFileManager.setmOnFileSetUpdated(this);
        // Same pattern for a DocumentFile, which is addressed by a content Uri instead of a File
        // path.
        mFileManager.queryByUri(currentPath, mFileTypeFilter);
    }

    /**
     * w100加载list数据
     */
    protected void loadDataByPage(int start, int end, String sortord, HSFileManager.FileTypeFilter mFileTypeFilter) {
        mFileManager.setmOnFileSetUpdated(this);
        // The page bounds and sort string are passed through untouched; no range check happens
        // here.
        mFileManager.queryByPage(start, end, sortord, mFileTypeFilter);
    }

    /**
     * w100加载Frame数据
     *
     * @param sortord
     */
    protected void loadDataByFrame(String sortord, HSFileManager.FileTypeFilter mFileTypeFilter) {
        mFileManager.setmOnFileSetUpdated(this);
        mFileManager.queryByFrame(sortord, mFileTypeFilter);
    }


    /**
     * h100加载Frame数据
     *
     * @param sortord
     */
    protected void h100LoadDataByFrame(boolean refreshing, String sortord, HSFileManager.FileTypeFilter mFileTypeFilter) {
        mFileManager.setmOnFileSetUpdated(this);
        // refreshing is forwarded to h100QueryByFrame, and its effect is decided there.
        mFileManager.h100QueryByFrame(refreshing, sortord, mFileTypeFilter);
    }

    /**
     * h100i加载list数据
     */
    protected void h100iLoadData(int mode, HSFileManager.FileTypeFilter mFileTypeFilter, String albumId, HSFileItemForOperation startItem, HSFileItemForOperation endItem) {
        mFileManager.setmOnFileSetUpdated(this);
        // startItem and endItem are forwarded as given, together with mode and albumId.
        mFileManager.queryH100iData(mode, mFileTypeFilter, albumId, startItem, endItem);
    }

    protected void h100iLoadLocal(boolean refreshing, int mode, String albumId, long dbMTime, HSFileManager.FileTypeFilter mFileTypeFilter) {
    }

    protected void h100iLoadFrame(boolean refreshing, int mode, String albumId, long dbMTime, HSFileManager.FileTypeFilter mFileTypeFilter) {
        // Unlike the other load methods, this one does not call setmOnFileSetUpdated before asking
        // mFileManager.
        mFileManager.getH100iFrame(refreshing, mode, albumId, dbMTime, mFileTypeFilter);
    }

    public void setBackState() {
    }

    public abstract void goBack();

    public abstract boolean isRoot();

    public View getView() {
        return mView;
    }

    public void onResume() {
        Log.d("HSFileBrowser", "onResume: ");
    }

    public void setEdit(boolean edit) {
        // Only logs in this class. isEdit is not changed here, so getEdit keeps returning the
        // previous value unless a subclass overrides this.
        Log.d("HSFileBrowser", "setEdit: ");
    }

    /**
     * Returns the primitive field boxed as Boolean, so the result is not null.
     */
    public Boolean getEdit() {
        KLog.d("HSFileBrowser", "getEdit: ");
        return isEdit;
    }

    public LocalRecyclerAdapter getAdapter() {
        return adapter;

    }

    public RecyclerView getRecyclerView() {
        // Returns null in this class, so callers must handle null unless the subclass overrides
        // it.
        return null;
    }

    public void showDiskView() {
        KLog.d("HSFileBrowser", "showDiskView: ");
    }

    public void hideDiskView() {
        KLog.d("HSFileBrowser", "hideDiskView: ");
    }

    public int getShowFileStatus() {
        // Reports 0 unless overridden.
        return 0;
    }

    public abstract void resetDataRefresh();

    protected abstract void refreshListAdapter();

    protected abstract void refreshGridAdapter();

    /**
     * isEdit becomes the inverse of isCancel. When isEdit is true, every item is added to
     * the application-wide selection; otherwise that selection is cleared. isSelect sets each
     * item's selected flag. The count sent back is read from that shared selection, not from this
     * browser.
     */
    public void setAllSelected(boolean isCancel, boolean isSelect) {
        isEdit = !isCancel;
        // mViewMode is compared by reference, so a null mode takes the grid branch and works on
        // hasHeaderIdList.
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            if (mData != null) {
                for (int i = 0; i < mData.getFileItems().size(); i++) {
                    mData.getFileItems().get(i).getFileItem().setSelected(isSelect);
                    if (isEdit) {
                        HSApplication.getInstance().addFileItem(mData.getFileItems().get(i));
                    } else {
                        HSApplication.getInstance().clearFileItem();
                    }
                }
            }
            // The current isEdit goes to the adapter together with the data, so the same call also
            // switches the adapter into or out of edit mode.
            mFileAdapter.refresh(mData.getFileItems(), isEdit);
        } else {
            if (hasHeaderIdList != null) {
                for (int i = 0; i < hasHeaderIdList.size(); i++) {
                    hasHeaderIdList.get(i).getFileItem().setSelected(isSelect);
                    if (isEdit) {
                        HSApplication.getInstance().addFileItem(hasHeaderIdList.get(i));
                    } else {
                        HSApplication.getInstance().clearFileItem();
                    }
                }
            }
            mMusicGridAdapter.refresh(hasHeaderIdList, isEdit);
        }
        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
    }

    protected void toggleMode() {
        // Switching on a null mViewMode throws NullPointerException, so setMode must have run
        // before any sort method reaches this. A mode other than the two listed refreshes nothing.
        switch (this.mViewMode) {
            case GRIDVIEW:
                refreshGridAdapter();
                break;
            case LISTVIEW:
                refreshListAdapter();
                break;
            default:
                break;
        }
    }

    public void sortByName() {
        // Sorts mData first, then rebuilds hasHeaderIdList from that order. As a result, the grid
        // list keeps the name order, and header ids are numbered by the order in which days first
        // appear.
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP));
        regenerateHasHeaderIdList();
        toggleMode();
    }

    /**
     * Groups mData by modify day into hasHeaderIdList. The header ids come from mHeaderIdMap, and
     * this method does not clear that map, so a day already in the map keeps its earlier id and a
     * new day gets the next id after those the map holds.
     */
    protected void refreshData() {
        // Cleared and refilled in place, not replaced, because the adapters hold this list object.
        if (hasHeaderIdList.size() != 0) {
            hasHeaderIdList.clear();
        }
        List<HSFileItemForOperation> fileList = mData.getFileItems();
        Collections.sort(mData.getFileItems(), new HSFileComparatorByTime());
        Collections.sort(mData.getFileItems(), new HSFileComparatorByTime());


        // Numbering continues after the ids already in mHeaderIdMap. For example, with two days
        // mapped to 1 and 2, a file from one of those days reuses its id, the first unseen day
        // gets 3 and the next gets 4.
        int headerId = mHeaderIdMap.size() + 1;
        for (ListIterator<HSFileItemForOperation> it = fileList.listIterator(); it.hasNext(); ) {
            HSFileItemForOperation baseFile = it.next();
            long modifyDate = baseFile.getFileItem().getModifyDate();
            // Days are compared as yyyy/MM/dd strings, so files from the same calendar day share
            // one header whatever their time of day.
            String time = ToolUtils.paserTimeToYMD(modifyDate, "yyyy/MM/dd");
            if (!mHeaderIdMap.containsKey(time)) {
                baseFile.getFileItem().setHeaderId(headerId);
                mHeaderIdMap.put(time, headerId);
                headerId++;
            } else {
                baseFile.getFileItem().setHeaderId(mHeaderIdMap.get(time));
            }
            hasHeaderIdList.add(baseFile);
        }
    }

    private void regenerateHasHeaderIdList() {
        // The map is cleared only together with a non-empty list. Numbering then restarts at 1 in
        // the order days first appear in mData. For example, items from days A, A, B, A, C get ids
        // 1, 1, 2, 1, 3.
        if (hasHeaderIdList.size() != 0) {
            hasHeaderIdList.clear();
            mHeaderIdMap.clear();
        }
        int headerId = 1;
        for (HSFileItemForOperation fileItemForOperation : mData.getFileItems()) {
            long modifyDate = fileItemForOperation.getFileItem().getModifyDate();
            String time = ToolUtils.paserTimeToYMD(modifyDate, "yyyy/MM/dd");
            if (!mHeaderIdMap.containsKey(time)) {
                fileItemForOperation.getFileItem().setHeaderId(headerId);
                mHeaderIdMap.put(time, headerId);
                headerId++;
            } else {
                int headId = mHeaderIdMap.get(time);
                fileItemForOperation.getFileItem().setHeaderId(headId);
            }
            hasHeaderIdList.add(fileItemForOperation);
        }
    }

    private void reSortData(HSFileManager.SortMode sortMode) {
        // Reorders mData only; hasHeaderIdList, the header ids and mHeaderIdMap are left as they
        // are.
        Collections.sort(mData.getFileItems(), new FileComparator(sortMode));
    }

    public void sortByNameZ() {
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_NAME_DOWN));
        regenerateHasHeaderIdList();
        toggleMode();
    }

    public void sortByTime() {
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN));
        regenerateHasHeaderIdList();
        toggleMode();
    }

    public void sortByTimeZ() {
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_UP));
        regenerateHasHeaderIdList();
        toggleMode();
    }

    public void sortReverseTime() {
        // Both lists get the same comparator but are sorted separately, since hasHeaderIdList is a
        // distinct list object. The header ids on items stay as assigned; only the map's iteration
        // order is changed.
        Collections.sort(hasHeaderIdList, new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_UP));

        reSortData(HSFileManager.SortMode.SORT_TYPE_BY_TIME_UP);
        // sortMap returns a new map, so the field is reassigned here. For example, days a=1, b=2,
        // c=3 now iterate as c, b, a, which is the group order the next sortTimeAndName or
        // sortTimeAndNameZ will follow.
        mHeaderIdMap = sortMap(mHeaderIdMap, true);
        KLog.d("jwf", "sortReverseTime hasHeaderIdList: " + hasHeaderIdList);
        toggleMode();
    }

    public void sortTime() {
        // Mirror of sortReverseTime: the TIME_DOWN comparator on both lists, and the map reordered
        // by ascending id.
        Collections.sort(hasHeaderIdList, new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN));

        reSortData(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN);
        mHeaderIdMap = sortMap(mHeaderIdMap, false);
        toggleMode();
    }

    public void sortTimeAndName() {
//按照headerId划分子集合
        List<HSFileItemForOperation> list = new ArrayList<>();
        // Groups follow mHeaderIdMap's iteration order, not the current order of hasHeaderIdList,
        // and each group is sorted by name ascending. An item whose header id has no entry in the
        // map is not copied into the rebuilt list. For example, map order b=2, a=1 with items
        // x(1), y(2), w(2) gives w, y, x.
        for (Map.Entry<String, Integer> entry : mHeaderIdMap.entrySet()) {
            Integer headerId = entry.getValue();
            List<HSFileItemForOperation> tempList = new ArrayList<>();
            // The whole list is scanned once per day, so the cost grows with days times items.
            for (int i = 0; i < hasHeaderIdList.size(); i++) {
                if (headerId == hasHeaderIdList.get(i).getFileItem().getHeaderId()) {
                    tempList.add(hasHeaderIdList.get(i));
                }
            }
            Collections.sort(tempList, new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP));
            list.addAll(tempList);
            KLog.d("jwf", "sortTimeAndName: " + tempList);
        }
        // Refilled in place because the adapters keep a reference to this list.
        if (hasHeaderIdList.size() != 0) {
            hasHeaderIdList.clear();
        }
        hasHeaderIdList.addAll(list);
        // mData gets a plain name sort without day grouping, so list mode shows files by name
        // alone.
        reSortData(HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP);
        toggleMode();
    }

    /**
     * Returns a new LinkedHashMap whose iteration order follows the values, descending when
     * reverse is true; keys and values are unchanged. For example, {a=1, b=3, c=2} with reverse
     * yields b, c, a, and without reverse yields a, c, b.
     */
    private static LinkedHashMap<String, Integer> sortMap(Map<String, Integer> map,
                                                          boolean reverse) {
        Set<Map.Entry<String, Integer>> entrySet = map.entrySet();
        ArrayList<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(
                entrySet);

        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                if (reverse) {
                    return o2.getValue() - o1.getValue();
                } else {
                    return o1.getValue() - o2.getValue();
                }
            }
        });

        LinkedHashMap<String, Integer> sortedMap = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < list.size(); i++) {
            sortedMap.put(list.get(i).getKey(), list.get(i).getValue());
        }
        return sortedMap;
    }

    /**
     * Same grouping as sortTimeAndName, but each day's files and mData are sorted by name
     * descending.
     */
    public void sortTimeAndNameZ() {
//按照headerId划分子集合
        List<HSFileItemForOperation> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : mHeaderIdMap.entrySet()) {
            Integer headerId = entry.getValue();
            List<HSFileItemForOperation> tempList = new ArrayList<>();
            for (int i = 0; i < hasHeaderIdList.size(); i++) {
                if (headerId == hasHeaderIdList.get(i).getFileItem().getHeaderId()) {
                    tempList.add(hasHeaderIdList.get(i));
                }
            }
            Collections.sort(tempList, new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_NAME_DOWN));
            list.addAll(tempList);
            KLog.d("jwf", "sortTimeAndName: " + tempList);
        }
        if (hasHeaderIdList.size() != 0) {
            hasHeaderIdList.clear();
        }
        hasHeaderIdList.addAll(list);
        reSortData(HSFileManager.SortMode.SORT_TYPE_BY_NAME_DOWN);
        toggleMode();
    }

    public void setMode(HSFileManager.ViewMode mode) {
        // Stores the mode and refreshes at once from the current data; no reload is started.
        mViewMode = mode;
        toggleMode();
    }

    public HSFileManager.ViewMode getViewMode() {
        return mViewMode;
    }

    public void setSortMode(HSFileManager.SortMode mode) {
        // Only records the mode: it neither sorts nor refreshes. getCurrentSortordType is what
        // reads it.
        mSortMode = mode;
    }

    public HSFileManager.SortMode getSortMode() {
        return mSortMode;
    }

    public String getCurrentSortordType(HSFileManager.FileTypeFilter fileType) {
        // Name orders ignore fileType. Time orders pick the Ctime variant for W_PICTURE and
        // H_PICTURE and the Mtime variant for every other filter. Throws NullPointerException if
        // setSortMode has not run yet.
        switch (mSortMode) {
            case SORT_TYPE_BY_NAME_UP:
                return HSSortordType.SortordNameA_Z.getSortordType();
            case SORT_TYPE_BY_NAME_DOWN:
                return HSSortordType.SortordNameZ_A.getSortordType();
            case SORT_TYPE_BY_TIME_DOWN:
                if (fileType == HSFileManager.FileTypeFilter.W_PICTURE || fileType == HSFileManager.FileTypeFilter.H_PICTURE) {
                    return HSSortordType.SortordCtime1_0.getSortordType();
                } else {
                    return HSSortordType.SortordMtime1_0.getSortordType();
                }
            case SORT_TYPE_BY_TIME_UP:
                if (fileType == HSFileManager.FileTypeFilter.W_PICTURE || fileType == HSFileManager.FileTypeFilter.H_PICTURE) {
                    return HSSortordType.SortordCtime0_1.getSortordType();
                } else {
                    return HSSortordType.SortordMtime0_1.getSortordType();
                }
            default:
                return HSSortordType.SortordMtime1_0.getSortordType();
        }
    }


    //本地图片
    public List<String> getImages() {
        // In list mode this reads mData; otherwise it reads hasHeaderIdList, so the paths come out
        // in the grouped order. Only file paths whose extension HSTypeResource accepts as an image
        // are collected.
        if (list != null) {
            list.clear();
        }
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            for (int i = 0; i < mData.getFileItems().size(); i++) {
                HSFileItem file = mData.getFileItems().get(i).getFileItem();
                String type = file.getExtraName();
                if (HSTypeResource.get().isImageFile(type)) {
                    list.add(file.getFilePath());
                }
            }
        } else {
            for (int i = 0; i < hasHeaderIdList.size(); i++) {
                HSFileItem file = hasHeaderIdList.get(i).getFileItem();
                String type = file.getExtraName();
                if (HSTypeResource.get().isImageFile(type)) {
                    list.add(file.getFilePath());
                }
            }
        }
        return list;
    }

    //本地音乐
    public List<HSFileItem> getAudio() {
        // Returns the source HSFileItem objects themselves rather than copies, so a change made to
        // them shows in this browser's data.
        if (listItems != null) {
            listItems.clear();
        }
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            for (int i = 0; i < mData.getFileItems().size(); i++) {
                HSFileItem file = mData.getFileItems().get(i).getFileItem();
                String type = file.getExtraName();
                if (HSTypeResource.get().isAudioFile(type)) {
                    listItems.add(file);
                }
            }
        } else {
            for (int i = 0; i < hasHeaderIdList.size(); i++) {
                HSFileItem file = hasHeaderIdList.get(i).getFileItem();
                String type = file.getExtraName();
                if (HSTypeResource.get().isAudioFile(type)) {
                    listItems.add(file);
                }
            }
        }

        return listItems;
    }

    //本地视频
    public List<HSFileItem> getVideo() {
        // Same source objects and same shared buffer as getAudio, filtered by video extension
        // instead.
        if (listItems != null) {
            listItems.clear();
        }
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            for (int i = 0; i < mData.getFileItems().size(); i++) {
                HSFileItem file = mData.getFileItems().get(i).getFileItem();
                String type = file.getExtraName();
                if (HSTypeResource.get().isVideoFile(type)) {
                    listItems.add(file);
                }
            }
        } else {
            for (int i = 0; i < hasHeaderIdList.size(); i++) {
                HSFileItem file = hasHeaderIdList.get(i).getFileItem();
                String type = file.getExtraName();
                if (HSTypeResource.get().isVideoFile(type)) {
                    listItems.add(file);
                }
            }
        }

        return listItems;
    }

    //云空间图片
    public List<HSFileItemForOperation> getWImages() {
        // A new list on every call, unlike getImages. An exception while copying one item skips
        // only that item.
        List<HSFileItemForOperation> list = new ArrayList<>();
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            for (int i = 0; i < mData.getFileItems().size(); i++) {
                // The returned entries are new HSFileItemForOperation objects holding a copy that
                // carries only name, path, extension and modify date; mData keeps its items whole.
                HSFileItemForOperation fileItemForOperation = mData.getFileItems().get(i);
                HSFileItem file = fileItemForOperation.getFileItem();
                String type = file.getExtraName();
                if (HSTypeResource.get().isImageFile(type)) {
                    try {
                        HSFileItem hsFileItem = new HSFileItem();
                        hsFileItem.setFileName(file.getFileName());
                        hsFileItem.setFilePath(file.getFilePath());
                        hsFileItem.setExtraName(file.getExtraName());
                        hsFileItem.setModifyDate(file.getModifyDate());
                        fileItemForOperation = new HSFileItemForOperation();
                        fileItemForOperation.setFileItem(hsFileItem);
                        list.add(fileItemForOperation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Same copies for the objects in hasHeaderIdList, which keeps its items whole. The
            // modify date is set after the copy is attached, which works because the same
            // instance is referenced.
            for (int i = 0; i < hasHeaderIdList.size(); i++) {
                HSFileItemForOperation fileItemForOperation = hasHeaderIdList.get(i);
                HSFileItem file = fileItemForOperation.getFileItem();
                String type = fileItemForOperation.getFileItem().getExtraName();
                if (HSTypeResource.get().isImageFile(type)) {
                    try {
                        HSFileItem hsFileItem = new HSFileItem();

                        hsFileItem.setFileName(file.getFileName());
                        hsFileItem.setFilePath(file.getFilePath());
                        hsFileItem.setExtraName(file.getExtraName());
                        fileItemForOperation = new HSFileItemForOperation();
                        fileItemForOperation.setFileItem(hsFileItem);
                        hsFileItem.setModifyDate(file.getModifyDate());


                        list.add(fileItemForOperation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return list;
    }

    //云空间音乐
    public List<HSFileItem> getWAudio() {
        List<HSFileItem> list = new ArrayList<>();
        // The base URL and token come from stored preferences. A missing or empty gateway yields
        // an empty list without error. Unlike the image getters, this reads mData whatever the
        // view mode is.
        String httpurl = (String) SharedPreferencesUtil.getParam(mContext, "saveGatewayHttp", "");
        if (httpurl == null || httpurl.length() <= 0) {
            return list;
        }

        for (int i = 0; i < mData.getFileItems().size(); i++) {
            HSFileItem file = mData.getFileItems().get(i).getFileItem();
            String type = file.getExtraName();
            if (HSTypeResource.get().isAudioFile(type)) {
                try {
                    // Only the path is URL-encoded, as UTF-8; for example /a b.mp3 becomes
                    // %2Fa+b.mp3, while the token is appended as stored. An exception here drops
                    // just that file.
                    String url = httpurl + "/rest/1.0/file?" + "access_token=" + SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "") + "&" + "action=download&path=" + URLEncoder.encode(file.getFilePath(), "UTF-8");
                    // The copy carries the download URL in its path field plus the name; size and
                    // date are not copied for audio.
                    HSFileItem hsFileItem = new HSFileItem();
                    hsFileItem.setFilePath(url);
                    hsFileItem.setFileName(file.getFileName());
                    list.add(hsFileItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    //云空间视频
    public List<HSFileItem> getWVideo() {
        List<HSFileItem> list = new ArrayList<>();
        // Same URL scheme as getWAudio; the copy also carries size and modify date.
        String httpurl = (String) SharedPreferencesUtil.getParam(mContext, "saveGatewayHttp", "");
        if (httpurl == null || httpurl.length() <= 0) {
            return list;
        }

        for (int i = 0; i < mData.getFileItems().size(); i++) {
            HSFileItem file = mData.getFileItems().get(i).getFileItem();
            String type = file.getExtraName();
            if (HSTypeResource.get().isVideoFile(type)) {
                try {
                    String url = httpurl + "/rest/1.0/file?" + "access_token=" + SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "") + "&" + "action=download&path=" + URLEncoder.encode(file.getFilePath(), "UTF-8");
                    HSFileItem hsFileItem = new HSFileItem();
                    hsFileItem.setFilePath(url);
                    hsFileItem.setFileName(file.getFileName());
                    hsFileItem.setFileSize(file.getFileSize());
                    hsFileItem.setModifyDate(file.getModifyDate());
                    list.add(hsFileItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    //H100图片
    public List<HSFileItemForOperation> getHImages() {
        // Same copying as getWImages: new items holding name, path, extension and modify date,
        // taken from mData in list mode and from hasHeaderIdList otherwise.
        List<HSFileItemForOperation> list = new ArrayList<>();
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            for (int i = 0; i < mData.getFileItems().size(); i++) {
                HSFileItemForOperation fileItemForOperation = mData.getFileItems().get(i);
                HSFileItem file = fileItemForOperation.getFileItem();
                String type = file.getExtraName();
                if (HSTypeResource.get().isImageFile(type)) {
                    try {
                        HSFileItem hsFileItem = new HSFileItem();
                        hsFileItem.setFileName(file.getFileName());
                        hsFileItem.setFilePath(file.getFilePath());
                        hsFileItem.setExtraName(file.getExtraName());
                        hsFileItem.setModifyDate(file.getModifyDate());
                        fileItemForOperation = new HSFileItemForOperation();
                        fileItemForOperation.setFileItem(hsFileItem);
                        list.add(fileItemForOperation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            for (int i = 0; i < hasHeaderIdList.size(); i++) {
                HSFileItemForOperation fileItemForOperation = hasHeaderIdList.get(i);
                HSFileItem file = fileItemForOperation.getFileItem();
                String type = fileItemForOperation.getFileItem().getExtraName();
                if (HSTypeResource.get().isImageFile(type)) {
                    try {
                        HSFileItem hsFileItem = new HSFileItem();

                        hsFileItem.setFileName(file.getFileName());
                        hsFileItem.setFilePath(file.getFilePath());
                        hsFileItem.setExtraName(file.getExtraName());
                        fileItemForOperation = new HSFileItemForOperation();
                        fileItemForOperation.setFileItem(hsFileItem);
                        hsFileItem.setModifyDate(file.getModifyDate());

                        list.add(fileItemForOperation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return list;
    }

    //H100音乐
    public List<HSFileItem> getHAudio() {
        List<HSFileItem> list = new ArrayList<>();
        // The gateway comes from HSDeviceManager and the token from ToolUtils.getH100Token instead
        // of preferences. The download URL is then built the same way as in getWAudio.
        String httpurl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (httpurl == null || httpurl.length() <= 0) {
            return list;
        }

        for (int i = 0; i < mData.getFileItems().size(); i++) {
            HSFileItem file = mData.getFileItems().get(i).getFileItem();
            String type = file.getExtraName();
            if (HSTypeResource.get().isAudioFile(type)) {
                try {
                    String url = httpurl + "/rest/1.0/file?" + "access_token=" + ToolUtils.getH100Token() + "&" + "action=download&path=" + URLEncoder.encode(file.getFilePath(), "UTF-8");
                    HSFileItem hsFileItem = new HSFileItem();
                    hsFileItem.setFilePath(url);
                    hsFileItem.setFileName(file.getFileName());
                    list.add(hsFileItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    //H100视频
    public List<HSFileItem> getHVideo() {
        List<HSFileItem> list = new ArrayList<>();
        // Same gateway and token source as getHAudio; the copy also carries size and modify date.
        String httpurl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (httpurl == null || httpurl.length() <= 0) {
            return list;
        }

        for (int i = 0; i < mData.getFileItems().size(); i++) {
            HSFileItem file = mData.getFileItems().get(i).getFileItem();
            String type = file.getExtraName();
            if (HSTypeResource.get().isVideoFile(type)) {
                try {
                    String url = httpurl + "/rest/1.0/file?" + "access_token=" + ToolUtils.getH100Token() + "&" + "action=download&path=" + URLEncoder.encode(file.getFilePath(), "UTF-8");
                    HSFileItem hsFileItem = new HSFileItem();
                    hsFileItem.setFilePath(url);
                    hsFileItem.setFileName(file.getFileName());
                    hsFileItem.setFileSize(file.getFileSize());
                    hsFileItem.setModifyDate(file.getModifyDate());
                    list.add(hsFileItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public List<HSFileItemForOperation> getEImages(List<Map<String, Object>> listMap) {
        // Works on caller-supplied rows, not on mData. Every row must hold non-null name, id,
        // fileUrl, pathlist, menuFileType, parentMenuId, updateTime and size, and the numeric ones
        // must parse, because all of them are read before the image check. A missing key throws
        // NullPointerException and a bad number throws NumberFormatException, which ends the whole
        // call.
        List<HSFileItemForOperation> list = new ArrayList<>();
        for (int i = 0; i < listMap.size(); i++) {
            Map<String, Object> map = listMap.get(i);
            String name = map.get("name").toString();
            long id = Long.valueOf(map.get("id").toString()).longValue();
            String url = map.get("fileUrl").toString();
            String pathList = map.get("pathlist").toString();
            int menuFileType = Integer.valueOf(map.get("menuFileType").toString()).intValue();
            long parentMenuId = Long.valueOf(map.get("parentMenuId").toString()).longValue();
            long updateTime = Long.valueOf(map.get("updateTime").toString()).longValue();
            long size = Long.valueOf(map.get("size").toString()).longValue();
            // The extension is the text after the last dot, lower-cased: IMG_1.JPG gives jpg. A
            // name without a dot gives the whole name lower-cased, since lastIndexOf returns -1.
            String type = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
            if (HSTypeResource.get().isImageFile(type)) {
                HSFileItem file = new HSFileItem();
                file.setId(id);
                // The row's fileUrl goes into filePath, and pathlist goes into fileUrl.
                file.setFilePath(url);
                file.setFileUrl(pathList);
                file.setMenuFileType(menuFileType);
                file.setParentMenuId(parentMenuId);
                file.setFileName(name);
                file.setFileSize(size);
                file.setModifyDate(updateTime);
                HSFileItemForOperation fileItemForOperation = new HSFileItemForOperation();
                fileItemForOperation.setFileItem(file);
                list.add(fileItemForOperation);
            }
        }
        return list;

    }

    //云空间音乐
    public List<HSFileItem> getEAudio(List<Map<String, Object>> listMap) {
        List<HSFileItem> list = new ArrayList<>();
        // Reads name, pathlist and fileUrl before the type check, so every row needs those three.
        // Matches become new items holding the URL, pathlist and name.
        for (int i = 0; i < listMap.size(); i++) {
            Map<String, Object> map = listMap.get(i);
            String name = map.get("name").toString();
            String pathList = map.get("pathlist").toString();
            String url = map.get("fileUrl").toString();
            String type = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
            if (HSTypeResource.get().isAudioFile(type)) {
                HSFileItem file = new HSFileItem();
                file.setFilePath(url);
                file.setFileUrl(pathList);
                file.setFileName(name);
                list.add(file);
            }
        }
        return list;

    }

    //云空间视频
    public List<HSFileItem> getEVideo(List<Map<String, Object>> listMap) {
        List<HSFileItem> list = new ArrayList<>();
        // Only name is read before the type check, so non-video rows need nothing else. Video rows
        // also need id, fileUrl, pathlist, size and time; the date here comes from time, not
        // updateTime.
        for (int i = 0; i < listMap.size(); i++) {
            Map<String, Object> map = listMap.get(i);
            String name = map.get("name").toString();
            String type = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
            if (HSTypeResource.get().isVideoFile(type)) {
                HSFileItem file = new HSFileItem();
                file.setId(Long.valueOf(map.get("id").toString()).longValue());
                file.setFilePath(map.get("fileUrl").toString());
                file.setFileUrl(map.get("pathlist").toString());
                file.setFileName(map.get("name").toString());
                file.setFileSize(Long.valueOf(map.get("size").toString()).longValue());
                file.setModifyDate(Long.valueOf(map.get("time").toString()).longValue());
                list.add(file);
            }
        }
        return list;

    }

    /**
     * Ignores its argument in this class.
     */
    public void setLoadProgress(HSLoadProgressBean loadProgress) {
    }

}
