/*
 * Shows one folder's files as a paged list. loadData clears the buffers and asks the file manager
 * for a folder. Each dataReceived call appends its batch to cacheList, and while the cache fits in
 * one page, initData copies it into fileItems for the adapter. Later pages move from cacheList
 * into fileItems when a drag starts at the last row or the fast scroller nears the end.
 * dateReceiveCount ends a load by setting the file count, the title or the empty view. isFirstLoad
 * ties the two halves together: every reload sets it, so the first batch that arrives wipes the
 * previous list.
 */
package com.jalvora.histor.ui.filebrowser.h100i;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.h100.FileCache.HSFileCacheManager;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.ui.filebrowser.common.HSH100AllBaseBrowser;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.jalvora.histor.utils.StringUtil;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;

public class HSH100IAllBrowser extends HSH100AllBaseBrowser implements HSFileManager.OnDataReceive, VerticalRecyclerViewFastScroller.OnPositionListener {
    private String TAG = getClass().getSimpleName();
    private VerticalRecyclerViewFastScroller fastScroller;
    /**
     * When isBT is true, the root folder's title is fileName instead of the "all" string.
     */
    private boolean isBT = false;
    private String fileName ="";
    /**
     * Set by loadData and resetDataRefreshWithoutLoadstart; the next dataReceived clears it after
     * emptying cacheList and fileItems.
     */
    boolean isFirstLoad = true ;

    /**
     * The context must be an Activity that also implements IDiskStatusChange, or the casts throw
     * ClassCastException. It registers this object with mFileManager for data callbacks and with
     * the fast scroller for position callbacks.
     */
    public HSH100IAllBrowser(Context context) {
        super(context);
        mContext = (Activity) context;
        initView();
        callBackDiskStatusChange = (IDiskStatusChange) context;
        fastScroller = getFastScroll();
        needRestart = true;
        mFileManager.setmOnDataReceive(this);
        fastScroller.setPositionListener(this);
        mFileRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records the direction of the latest scroll step; a dy of zero counts as not
                // moving toward the end.
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads a page only when a drag begins while the last item is visible and the
                // previous step moved down; with 40 items, a last visible position of 39
                // qualifies.
                if ((newState == RecyclerView.SCROLL_STATE_DRAGGING) && (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) && isSlidingToLast) {
                    KLog.e(TAG, "loadMoreData");
                    loadMoreData();
                }
            }
        });
    }

    /**
     * Sets isBT and fileName before initView. Unlike the other constructor, it does not register
     * the fast scroller position listener, so only the drag listener triggers paging.
     */
    public HSH100IAllBrowser(Context context, boolean isBT, String fileName) {
        super(context);
        mContext = (Activity) context;
        this.isBT = isBT;
        this.fileName = fileName;
        initView();
        callBackDiskStatusChange = (IDiskStatusChange) context;
        fastScroller = getFastScroll();
        needRestart = true;
        mFileManager.setmOnDataReceive(this);
        mFileRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if ((newState == RecyclerView.SCROLL_STATE_DRAGGING) && (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) && isSlidingToLast) {
                    KLog.e(TAG, "loadMoreData");
                    loadMoreData();
                }
            }
        });
    }

    /**
     * Swipe refresh reloads the current folder without the full loading state, so the old list
     * stays visible until the first batch replaces it.
     */
    @Override
    protected void refreshBecauseOfSwipeRefresh() {
        resetDataRefreshWithoutLoadstart();
    }

    /**
     * The first call sets the title and loads the disk list. Later calls only re-show the disk
     * view, and only when disks are known and the browser is at the root.
     */
    public void onResume() {
        if (!onResume) {
            callBackViewChange.setTitle(mContext.getString(R.string.all));
            loadDiskData();
            onResume = true;
        } else {
            if (mDiskList.size() > 0) {
                if (currentPath.equals(rootPath)) {
                    showDiskView();
                }
            }
        }
        HSFileCacheManager.getInstance();
        HSFileCacheManager.initDocCheck(mContext);
    }

    /**
     * Clears the displayed items, the recycler's views and the cache before the new request, so
     * the new folder's rows never mix with the old ones; isReceive stays false until the count
     * callback.
     */
    @Override
    protected void loadData(File path, HSFileManager.FileTypeFilter fileTypeFilter) {
        fileItems.clear();
        mFileRecycler.removeAllViews();
        cacheList.clear();
        LoadStart();
        isReceive = false;
        KLog.e(TAG, "loadData  " + path.getAbsolutePath());
        mFileListAdapter.setCurrentPath(path.getAbsolutePath());
        isFirstLoad = true;
        super.loadData(path,fileTypeFilter);
    }

    @Override
    public void resetDataRefresh() {
        // When currentPath is "/", this only empties the cache and requests nothing.
        if (cacheList != null && cacheList.size() != 0) {
            cacheList.clear();
        }
        Log.e(TAG, "resetDataRefresh: " + currentPath);
        if (!currentPath.equals("/")) {
            loadData(new File(currentPath), HSFileManager.FileTypeFilter.NEW_H_ALL);
        }
    }

    /**
     * Unlike loadData, this leaves cacheList and fileItems in place; they are cleared when the
     * first batch arrives because isFirstLoad is set here.
     */
    public void resetDataRefreshWithoutLoadstart(){
        isFirstLoad = true;
        Log.e(TAG, "resetDataRefresh: " + currentPath);
        if (!currentPath.equals("/")) {
            loadDataWithoutLoadstart(new File(currentPath), HSFileManager.FileTypeFilter.NEW_H_ALL);
        }
    }

    @Override
    public void loadDataWithoutLoadstart(File resPath, HSFileManager.FileTypeFilter fileType) {
        isReceive = false;
        KLog.e(TAG, "loadData  " + resPath.getAbsolutePath());
        super.loadDataWithoutLoadstart(resPath, fileType);
    }

    /**
     * Uses the adapter's item count as the first cache index to copy, then appends a full page or
     * whatever remains. For example, with pagesize 50, 120 cached and 100 shown, the else branch
     * adds indices 100 to 119 and reports 20 inserted rows. When everything is already shown,
     * nothing is added.
     */
    @Override
    protected void loadMoreData() {

        mCurrentCount = mFileListAdapter.getItemCount();
        if (mCurrentCount + pagesize <= cacheList.size()) {
            for (int i = mCurrentCount; i < mCurrentCount + pagesize; i++) {
                fileItems.add(cacheList.get(i));
            }
            mFileListAdapter.notifyItemRangeInserted(mCurrentCount, pagesize);
            getCategoryFilePath(cacheList);
        } else {
            for (int i = mCurrentCount; i < cacheList.size(); i++) {
                fileItems.add(cacheList.get(i));
            }
            mFileListAdapter.notifyItemRangeInserted(mCurrentCount, cacheList.size() - mCurrentCount);
            getCategoryFilePath(cacheList);
        }
    }

    /**
     * Fills fileItems from its current size up to one page; with pagesize 50, 30 cached and 10
     * shown, indices 10 to 29 are added. It then shows the list and sets the title from the path:
     * the root, the disk or a subfolder.
     */
    private void initData() {
        if (pagesize <= cacheList.size()) {
            for (int i = fileItems.size(); i < pagesize; i++) {
                fileItems.add(cacheList.get(i));
            }
        } else {
            for (int i = fileItems.size(); i < cacheList.size(); i++) {
                fileItems.add(cacheList.get(i));
            }
        }
        mFileRecycler.setVisibility(View.VISIBLE);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        mFileListAdapter.notifyDataSetChanged();
        if (currentPath.equals(rootPath)) {
            if (isBT) {
                callBackViewChange.setTitle(fileName);
            } else {
                callBackViewChange.setTitle(mContext.getString(R.string.all));
            }
        } else if (currentPath.equals(diskPath)) {
            if (diskListBean != null) {
                callBackDiskStatusChange.sendDiskBean(diskListBean);
                callBackViewChange.setTitle(StringUtil.getHDiskName(mContext, diskListBean));
            }
        } else {
            callBackViewChange.setTitle(StringUtil.covertSystemFileName(mContext, currentPath, new File(currentPath).getName()));
        }
        getCategoryFilePath(fileItems);
    }

    /**
     * The parameter shadows the field: fileItems is the incoming batch, and this.fileItems is the
     * displayed list.
     */
    @Override
    public void dataReceived(ArrayList<HSFileItemForOperation> fileItems) {
        LoadFinish();

        // The first batch after a (re)load replaces whatever was shown before
        if (isFirstLoad == true){
            if (cacheList != null && cacheList.size() != 0) {
                cacheList.clear();
            }
            if (this.fileItems != null && this.fileItems.size() != 0) {
                this.fileItems.clear();
            }
            isFirstLoad = false ;
        }

        KLog.i("zyq", "dataReceived");
        setSwipRefreshLayoutRefreshing(false);
        isRefreshing = false;
        // In export mode, signals that data is still arriving; dateReceiveCount later sends true.
        if (HSApplication.isExport) {
            callBackViewChange.sendAllDataIsReceive(false);
        }

        Log.e(TAG, "dataReceived: " + fileItems.size());
        if (fileItems != null && fileItems.size() != 0) {
            cacheList.addAll(fileItems);

        }
        // The fast scroller is sized by the whole cache, not by the rows currently shown.
        if (fastScroller != null) {
            fastScroller.onAdapterDataChange(cacheList.size(), currentPath);
        }
        // initData runs only while the whole cache fits in one page.
        if (cacheList.size() <= pagesize) {
            initData();
            if (currentPath.equals(diskPath)) {
                if (diskListBean != null) {
                    callBackDiskStatusChange.sendDiskBean(diskListBean);
                }
            }
        }
        callBackViewChange.editDisable(false);
        if(HSApplication.isExport){
            setAllSelected(false, true);
        }
    }

    /**
     * Marks the load complete. A count of 0 shows the empty view and sets the count to 0, while -1
     * shows the empty view but leaves the count unchanged.
     */
    @Override
    public void dateReceiveCount(int count) {
        KLog.e(TAG + "dateReceiveCount  " + cacheList.size());
        KLog.i("zyq", "dataReceiveCount");
        setSwipRefreshLayoutRefreshing(false);
        isReceive = true;
        // For an isBT root with no files, the title falls back to fileName.
        if (isBT) {
            if (count == 0) {
                if (currentPath.equals(rootPath)) {
                    callBackViewChange.setTitle(fileName);
                }
            }
        }

        if(isReceive) {
            if (HSApplication.isExport) {
                callBackViewChange.sendAllDataIsReceive(true);
            }
            // At the disk path, the disk bean is sent instead of a file count.
            if (currentPath.equals(diskPath)) {
                callBackDiskStatusChange.sendDiskBean(diskListBean);
            } else {
                callBackViewChange.setFileCount(count);
            }
        }
        if (count == 0) {
            loadNoData(R.mipmap.load_no_data, R.string.load_no_data);
            callBackViewChange.setFileCount(0);
            callBackViewChange.editDisable(false);
        } else if (count == -1) {
            loadNoData(R.mipmap.load_no_data, R.string.load_no_data);
            callBackViewChange.editDisable(false);
        }
    }

    /**
     * isTimeOut is ignored; every failure ends the refresh and shows the same failure state.
     */
    @Override
    public void queryFailed(boolean isTimeOut) {
        KLog.i("zyq", "queryFailed");
        setSwipRefreshLayoutRefreshing(false);
        loadDataFail(false);
    }

    /**
     * With 50 rows, indices 41 to 49 trigger loading; lists of 10 rows or fewer never page from
     * here.
     */
    @Override
    public void onPosition(int index) {
        int count = mFileListAdapter.getItemCount();

        // Load the next page once the fast scroller reaches the last ten items
        if (index <= count - 1 && count > 10 && index > (count - 10)) {
            KLog.e(TAG, "loadMoreData");
            loadMoreData();
        }
    }
}
