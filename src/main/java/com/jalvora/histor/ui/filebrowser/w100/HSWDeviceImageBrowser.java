/*
 * Browses the pictures on a networked storage device, first as a list or grid of its mounted disks
 * and then as the folders and images on the chosen disk. The first onResume fetches the disk list
 * from the saved gateway's quota endpoint. A disk tap goes through showDiskData, which sets
 * rootPath to the disk's parent and loads the disk through the inherited loadData. queryMatched or
 * queryFailed then replace the spinner with files, an empty tip or a failure tip. Clicks, goBack,
 * isRoot and onResume all read and write currentPath and the two click flags, which decide the
 * visible view and the host's title.
 */
package com.jalvora.histor.ui.filebrowser.w100;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.ShowDiskDataAbs;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSImageDetailActivity;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceDiskGridAdapter;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceDiskListAdapter;
import com.jalvora.histor.ui.core.common.FileComparator;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.view.PathHorizontalLayout;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The disk view and the file view share one inflated layout, and only one of them is visible at a
 * time. showDiskData is the ShowDiskDataAbs entry point for opening a disk.
 */
public class HSWDeviceImageBrowser extends HSFileBrowser implements ShowDiskDataAbs {

    /**
     * False until the first onResume, which fetches the disk list once; later resumes only show
     * views again.
     */
    private boolean onResume = false;
    private ListView mListView;
    private GridView mGridView;
    /**
     * Set by file and folder taps. After any tap it is the opposite of isDiskClick, and goBack
     * clears both flags when it reaches rootPath.
     */
    private boolean isFileClick = false;
    /**
     * Parent folder of the chosen disk's path, set in showDiskData; reaching it means the user is
     * back at the disk level. It starts as "/", equal to currentPath, so isRoot is true before any
     * disk is opened.
     */
    private String rootPath = "/";
    /**
     * Folder being shown. Folder taps and goBack store it with a trailing slash, while file taps
     * and long presses store the item's parent without one; comparisons with rootPath and diskPath
     * are exact string matches.
     */
    private String currentPath = "/";
    /**
     * Mounted disks in display order, internal before external. Its positions match the disk
     * adapters, which DiskItemClickListener relies on.
     */
    private List<HSDiskList.DiskListBean> mDiskList = new ArrayList<HSDiskList.DiskListBean>();
    private ArrayList<HSDiskList.DiskListBean> mInternalDiskList = new ArrayList<HSDiskList.DiskListBean>();
    private ArrayList<HSDiskList.DiskListBean> mExternalDiskList = new ArrayList<HSDiskList.DiskListBean>();
    private HSWDeviceDiskListAdapter mDeviceDiskListAdapter;
    private HSWDeviceDiskGridAdapter mDeviceDiskGridAdapter;
    private boolean isDiskClick = false;
    /**
     * Paths of the image files in the current folder, rebuilt by refreshImageList before an image
     * is opened.
     */
    private List<String> imageLists = new ArrayList<String>();
    private List<HSFileItemForOperation> data = new ArrayList<>();
    private Boolean load = false;

    private String w100AccessToken;
    private String saveGateway;
    /**
     * Becomes true once the quota response lists at least one disk, even if every disk was
     * filtered out as unmounted. Until then showDiskView only tells the host not to hide its
     * views.
     */
    private boolean hasDiskView = false;
    private LinearLayout mExternalDevice;
    private ListView mExternalDeviceList;
    private GridView mExternalDeviceGrid;
    private LinearLayout mContent;
    private PathHorizontalLayout mPathLayout;
    private RelativeLayout mLoadLayout;
    private RelativeLayout mLoadDataTipsLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;
    private ImageView imgLoadTip;
    private TextView tvLoadTip;
    private TextView tvReload;
    private IDiskStatusChange diskStatusChange;
    private HSDiskList.DiskListBean diskListBean;
    private HSFileActivity activity = null;
    private String diskPath;
    private AnimationDrawable animaition;

    public HSWDeviceImageBrowser(Context context) {
        super(context);
        // The context must implement IDiskStatusChange and be an HSFileActivity, or these casts
        // throw ClassCastException.
        diskStatusChange = (IDiskStatusChange) context;
        activity = (HSFileActivity) context;
        // initView uses the inherited mInflater, so it has to run after super(context).
        initView();
        mViewMode = HSFileManager.ViewMode.LISTVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP;
        // The token and gateway are read only here; loadDiskData sends no request while the
        // gateway is empty.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
    }

    /**
     * Both the spinner layout and the tip layout start hidden; loadStart and the other load
     * methods switch between them later.
     */
    private void initView() {
        mView = mInflater.inflate(R.layout.wdevice_file_browser, null);
        mPathLayout = (PathHorizontalLayout) mView.findViewById(R.id.path_layout);
        mExternalDevice = (LinearLayout) mView.findViewById(R.id.external_device);
        mContent = (LinearLayout) mView.findViewById(R.id.content);
        mExternalDeviceList = (ListView) mView.findViewById(R.id.external_device_list);
        mExternalDeviceGrid = (GridView) mView.findViewById(R.id.external_device_grid);
        mListView = (ListView) mView.findViewById(R.id.content_list);
        mGridView = (GridView) mView.findViewById(R.id.content_grid);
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

    /**
     * Shows only the spinner: the file count drops to zero, and the tip, disk and content areas
     * are hidden. The GIF uses Glide's source disk cache, and loadFinish clears it with
     * setImageResource(0).
     */
    public void loadStart() {
        callBackViewChange.setFileCount(0);
        load = true;
        mLoadDataTipsLayout.setVisibility(View.GONE);
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
    }

    /**
     * Ends a load by showing the path bar and content through hideDiskView, then drops the spinner
     * image.
     */
    public void loadFinish() {
        load = false;
        hideDiskView();
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the failure tip with no reload link and resets the file count; unlike loadNoData it
     * leaves the load flag as it was.
     */
    private void loadDataFail() {
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_fail);
        tvLoadTip.setText(mContext.getString(R.string.load_data_fail));
        tvReload.setVisibility(View.GONE);
        callBackViewChange.setFileCount(0);
    }

    /**
     * Same screen as loadDataFail, but with image and message resources chosen by the caller;
     * queryMatched uses it for an empty folder.
     */
    private void loadNoData(int imgId, int msgId) {
        load = false;
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(imgId);
        tvLoadTip.setText(mContext.getString(msgId));
        tvReload.setVisibility(View.GONE);
        callBackViewChange.setFileCount(0);
    }

    /**
     * Reuses the spinner layout rather than the tip layout. Its image becomes the offline picture
     * with no background, and its text turns grey and stops taking clicks.
     */
    public void CloudOffline() {
        load = false;
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadImg.setImageResource(R.mipmap.offline);
        mLoadImg.setBackgroundResource(0);
        mLoadTv.setText(mContext.getString(R.string.w100_offline));
        mLoadTv.setClickable(false);
        mLoadTv.setTextColor(mView.getResources().getColor(R.color.common_sub_text));
        callBackViewChange.setFileCount(0);
    }

    @Override
    public void setEdit(boolean edit) {
        // isEdit, mData and both file adapters are inherited. Both adapters are refreshed, so the
        // hidden one is already current after a view-mode switch.
        isEdit = edit;
        mWDeviceFileGridAdapter.refresh(mData, isEdit);
        mWDeviceFileListAdapter.refresh(mData, isEdit, false);
    }

    @Override
    public Boolean getEdit() {
        return isEdit;
    }

    @Override
    public void resetDataRefresh() {
        // At "/" no disk has been opened yet, so there is nothing to reload.
        if (!currentPath.equals("/")) {
            loadData(new File(currentPath), HSFileManager.FileTypeFilter.W_PICTURE);
            mPathLayout.setFilePath(currentPath);
        }
    }

    /**
     * isEdit is the inverse of isCancel. When not in edit mode, the shared selection is cleared
     * once per item, which has the same effect as clearing it once. With no items nothing is
     * cleared. The selected count is sent even when mData is null.
     */
    @Override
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
            mWDeviceFileListAdapter.refresh(mData, isEdit, false);
            mWDeviceFileGridAdapter.refresh(mData, isEdit);
        }
        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
    }

    @Override
    protected void loadData(File file, HSFileManager.FileTypeFilter filter) {
        loadStart();
        super.loadData(file, filter);
    }

    public void loadDiskData() {
        // With no saved gateway no request is sent, and the views are left as they are.
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", w100AccessToken);
            map.put("action", "get_space");
            // Asks the gateway for space information; the disk list in the response drives the
            // disk view.
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/quota", map, new GsonResponseHandler<HSDiskList>() {
                @Override
                public void onSuccess(int statusCode, HSDiskList response) {
                    // Rebuilds all three lists from scratch, so a repeated fetch, such as the one
                    // from goBack, does not duplicate disks.
                    if (mDiskList.size() > 0) {
                        mDiskList.clear();
                        mInternalDiskList.clear();
                        mExternalDiskList.clear();
                    }
                    mLoadLayout.setVisibility(View.GONE);
                    Log.d("jwfgetspace", "onSuccess: fielBrowser statusCode " + statusCode + "  response " + response.toString() + "saveGateway: " + saveGateway);
                    final List<HSDiskList.DiskListBean> diskList = response.getDisk_list();
                    // A null disk list leaves the screen as it is; an empty one shows a toast
                    // instead of the disk view.
                    if (diskList != null) {
                        Log.d("jwfgetspace", "onSuccess: fielBrowser mDiskList " + mDiskList.size() + " saveGateway: " + saveGateway);
                        if (diskList.size() > 0) {
                            for (int i = 0; i < diskList.size(); i++) {
                                int externalDisk = diskList.get(i).getExternal_disk();
                                String status = diskList.get(i).getStatus();
                                // Mounted disks only: internal ones first, external ones after
                                if (!Constants.DISK_STATUS_UMOUNTED.equals(status)) {
                                    if (externalDisk == 0) {
                                        mInternalDiskList.add(diskList.get(i));
                                    } else {
                                        mExternalDiskList.add(diskList.get(i));
                                    }
                                }
                            }
                            // Example: a response of [USB (external 1), internal (external 0), SD
                            // card unmounted] gives mDiskList [internal, USB].
                            mDiskList.addAll(mInternalDiskList);
                            mDiskList.addAll(mExternalDiskList);
                            // New adapters are built on each fetch; showDiskView binds the one
                            // that matches the current view mode.
                            mDeviceDiskListAdapter = new HSWDeviceDiskListAdapter(mContext, mDiskList);
                            mDeviceDiskGridAdapter = new HSWDeviceDiskGridAdapter(mContext, mDiskList);
                            hasDiskView = true;
                            showDiskView();
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.w100_no_sd), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String response) {
                    Log.d("jwfgetspace", "onFailure:statusCode  fielBrowser " + statusCode + "response" + response.toString());
                    // The gateway failure is first handled by HSW100Util with the application
                    // context, and then the failure tip is shown.
                    HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, response);
                    loadDataFail();
                }
            });
        }
    }


    /**
     * rootPath becomes the parent of the disk path, for example "/mnt" for "/mnt/sda1".
     * currentPath starts at diskPath. The disk path must have a parent, or getParentFile returns
     * null. Disks that are not mounted are ignored, but diskListBean is still replaced.
     */
    @Override
    public void showDiskData(DiskBean diskBean) {
        diskListBean = (HSDiskList.DiskListBean) diskBean;
        if (Constants.DISK_STATUS_MOUNTED.equals(diskBean.getStatus())) {
            isDiskClick = true;
            isFileClick = false;
            diskPath = diskBean.getDisk_path();
            File diskFile = new File(diskPath);
            File rootFile = diskFile.getParentFile();
            setCurrentPath(diskPath);
            rootPath = rootFile.getAbsolutePath();
            mPathLayout.setFilePath(diskPath);
            // isDiskClick is now true, so a non-empty result in queryMatched sends this disk bean
            // to the host and titles the screen with the disk name.
            loadData(new File(diskBean.getDisk_path()), HSFileManager.FileTypeFilter.W_PICTURE);
        }
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    @Override
    public void onResume() {
        // First resume: show the spinner, then fetch the disks. Later resumes only choose whether
        // to show the disk view again.
        if (!onResume) {
            loadStart();
            loadDiskData();
            onResume = true;
        } else {
            // The disk view comes back only when disks are known and the user is either at
            // rootPath or has not opened anything; inside a folder the file view stays.
            if (mDiskList.size() > 0) {
                if (isDiskClick || isFileClick) {
                    if (currentPath.equals(rootPath)) {
                        showDiskView();
                    }
                } else {
                    showDiskView();
                }
            }
        }
    }

    @Override
    public void sortByName() {
        // Each sort reorders mData in place and rebinds the adapter through toggleMode. mSortMode
        // is not changed, so the next queryMatched sorts again by mSortMode.
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP));
        toggleMode();
    }

    @Override
    public void sortByNameZ() {
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_NAME_DOWN));
        toggleMode();
    }

    @Override
    public void sortByTime() {
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_UP));
        toggleMode();
    }

    @Override
    public void sortByTimeZ() {
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN));
        toggleMode();
    }

    @Override
    public void sortTime() {
        // Gives the same ordering as sortByTime, and sortReverseTime gives the same ordering as
        // sortByTimeZ.
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_UP));
        toggleMode();
    }

    @Override
    public void sortReverseTime() {
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN));
        toggleMode();
    }

    /**
     * Flips between list and grid and rebinds only the file views; the disk view picks up the new
     * mode on its next showDiskView.
     */
    public void setViewMode() {
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW)
            mViewMode = HSFileManager.ViewMode.GRIDVIEW;
        else
            mViewMode = HSFileManager.ViewMode.LISTVIEW;
        toggleMode();
    }

    @Override
    public void setSortMode(HSFileManager.SortMode sortMode) {
        mSortMode = sortMode;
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
    protected void refreshListAdapter() {

    }

    @Override
    protected void refreshGridAdapter() {

    }

    @Override
    protected void toggleMode() {
        // Binds the file adapter and new click listeners to the visible view. Grid mode also
        // detaches the list adapter, while list mode leaves the hidden grid bound.
        switch (mViewMode) {
            case LISTVIEW:
                mListView.setVisibility(View.VISIBLE);
                mListView.setAdapter(mWDeviceFileListAdapter);
                mListView.setOnItemClickListener(new FileItemClickListener());
                mListView.setOnItemLongClickListener(new FileItemLongClickListener());
                mGridView.setVisibility(View.GONE);
                break;
            case GRIDVIEW:
                mGridView.setVisibility(View.VISIBLE);
                mGridView.setAdapter(mWDeviceFileGridAdapter);
                mGridView.setOnItemClickListener(new FileItemClickListener());
                mGridView.setOnItemLongClickListener(new FileItemLongClickListener());
                mListView.setVisibility(View.GONE);
                mListView.setAdapter(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void queryFailed(boolean isTimeOut) {
        loadDataFail();
    }

    @Override
    public void queryMatched() {
        // The count is sent before the empty check, so an empty folder reports zero.
        callBackViewChange.setFileCount(mData.getFileItems().size());
        mLoadDataTipsLayout.setVisibility(View.GONE);
        // Titles change only for a non-empty result after a disk was chosen. Right after a disk
        // tap the host gets the disk bean and the disk name; otherwise the disk's top folder is
        // titled with the image string and deeper folders get their own name.
        if (diskListBean != null && mData.getFileItems().size() > 0) {
            if (isDiskClick) {
                diskStatusChange.sendDiskBean(diskListBean);
                callBackViewChange.setTitle(StringUtil.getWDiskName(mContext, diskListBean));
            } else {
                if (currentPath.equals(diskPath)) {
                    callBackViewChange.setTitle(mContext.getString(R.string.img));
                } else {
                    callBackViewChange.setFileCount(mData.getFileItems().size());
                    File file = new File(currentPath);
                    callBackViewChange.setTitle(file.getAbsoluteFile().getName());
                }
            }
        }
        if (mData.getFileItems().size() == 0) {
            loadNoData(R.mipmap.load_no_data, R.string.load_no_data);
        } else {
            toggleMode();
            refreshData();
            // Sorted by mSortMode after refreshData, and then only the visible adapter is
            // notified.
            Collections.sort(mData.getFileItems(), new FileComparator(mSortMode));
            if (mViewMode == HSFileManager.ViewMode.LISTVIEW)
                mWDeviceFileListAdapter.notifyDataSetChanged();
            else
                mWDeviceFileGridAdapter.notifyDataSetChanged();
            loadFinish();
        }
    }

    @Override
    public void hideDiskView() {
        mPathLayout.setVisibility(View.VISIBLE);
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
        callBackViewChange.shouldHideView(false);
    }

    @Override
    public void showDiskView() {
        // The disk view appears only after a fetch has returned at least one disk; otherwise the
        // host is only told not to hide its views.
        if (hasDiskView) {
            mExternalDevice.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
            mLoadDataTipsLayout.setVisibility(View.GONE);
            if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                mExternalDeviceList.setVisibility(View.VISIBLE);
                mExternalDeviceList.setAdapter(mDeviceDiskListAdapter);
                // Positions from this listener index mDiskList.
                mExternalDeviceList.setOnItemClickListener(new DiskItemClickListener());
                mExternalDeviceGrid.setVisibility(View.GONE);
            } else {
                mExternalDeviceGrid.setVisibility(View.VISIBLE);
                mExternalDeviceGrid.setAdapter(mDeviceDiskGridAdapter);
                mExternalDeviceGrid.setOnItemClickListener(new DiskItemClickListener());
                mExternalDeviceList.setVisibility(View.GONE);
            }
            callBackViewChange.shouldHideView(true);
        } else {
            callBackViewChange.shouldHideView(false);
        }
    }

    @Override
    public void goBack() {
        // isRoot may first reset currentPath to diskPath, and the parent below is then taken from
        // that path.
        if (isRoot()) {
            return;
        }
        // File drops a trailing slash, so "/mnt/sda1/a/" and "/mnt/sda1/a" have the same parent,
        // "/mnt/sda1".
        File rootFile = new File(currentPath).getParentFile();
        // Leaving the disk's top folder fetches the disk list again instead of loading rootPath,
        // as long as disks are known.
        if (rootFile.getAbsolutePath().equals(rootPath) && mDiskList.size() >= 1) {
            loadDiskData();
            mLoadLayout.setVisibility(View.GONE);
            callBackViewChange.setTitle(activity.getString(R.string.img));
        } else {
            callBackViewChange.setTitle(rootFile.getName());
            // The parent folder is loaded here, and the content stays hidden until loadFinish in
            // queryMatched shows it.
            loadData(rootFile, HSFileManager.FileTypeFilter.W_PICTURE);
            hideDiskView();
            mContent.setVisibility(View.GONE);
        }
        // 子目录返回上一级目录 currentPath
        currentPath = rootFile.getAbsolutePath().equals(rootPath) ? rootPath : rootFile.getAbsolutePath() + "/" + "";
        mPathLayout.setFilePath(currentPath);
        if (rootFile.getAbsolutePath().equals(rootPath)) {
            isFileClick = false;
            isDiskClick = false;
            callBackViewChange.setTitle(mContext.getString(R.string.img));
        } else {
            // Matches only when the string equals diskPath exactly, trailing slash included. A
            // match restores the disk-level flags, bean and title.
            if (currentPath.equals(diskPath)) {
                isDiskClick = true;
                isFileClick = !isDiskClick;
                diskStatusChange.sendDiskBean(diskListBean);
                callBackViewChange.setTitle(StringUtil.getWDiskName(mContext, diskListBean));
            } else {
                // Deeper folders: the flags mark a view reached by a file tap, and the title is
                // the folder name.
                isDiskClick = false;
                isFileClick = !isDiskClick;
                callBackViewChange.setFileCount(mData.getFileItems().size());
                callBackViewChange.setTitle(rootFile.getName());
            }
        }
    }

    @Override
    public boolean isRoot() {
        // Side effect: if the view was reached by a disk tap with no file tap since, currentPath
        // is forced back to diskPath, so paths stored by long presses do not count. It returns
        // true only at rootPath, for example "/" before any disk is opened.
        if (isDiskClick && !isFileClick) {
            currentPath = diskPath;
        }
        if (currentPath.equals(rootPath)) {
            return true;
        }
        return false;
    }

    private void refreshImageList() {
        // Rebuilt in the current mData order, so the indices follow the sort on screen; folders
        // and files whose extensions are not image types are left out.
        imageLists.clear();
        int size = mData.getFileItems().size();
        for (int i = 0; i < size; i++) {
            HSFileItemForOperation data = mData.getFileItems().get(i);
            HSFileItem fileItem = data.getFileItem();
            if (HSTypeResource.get().isImageFile(fileItem.getExtraName())) {
                try {
                    imageLists.add(data.getFileItem().getFilePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A long press turns on edit mode and toggles the pressed item's selection, keeping the shared
     * HSApplication selection and the host's count in step.
     */
    private class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            setEdit(true);
            HSFileItem fileItem = mData.getFileItems().get(arg2).getFileItem();
            fileItem.setSelected(!fileItem.isSelected());
            File file = new File(fileItem.getFilePath());
            currentPath = file.getParentFile().getAbsolutePath();
            if (mViewMode == HSFileManager.ViewMode.LISTVIEW)
                mWDeviceFileListAdapter.notifyDataSetChanged();
            else
                mWDeviceFileGridAdapter.notifyDataSetChanged();
            // The item is added or removed according to its new state, so a second long press on
            // the same item deselects it.
            if (fileItem.isSelected()) {
                HSApplication.getInstance().addFileItem(mData.getFileItems().get(arg2));
            } else {
                HSApplication.getInstance().removeFileItem(mData.getFileItems().get(arg2));
            }
            callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            // Returning true consumes the press, so no normal click follows it.
            return true;
        }

    }

    /**
     * Outside edit mode a tap opens a folder or an image. Inside edit mode it toggles the
     * selection like a long press, but it does not switch edit mode on.
     */
    private class FileItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // These flags change on every tap, including taps in edit mode.
            isFileClick = true;
            isDiskClick = !isFileClick;
            if (!isEdit) {
                HSFileItem fileItem = mData.getFileItems().get(arg2).getFileItem();
                refreshImageList();
                if (!fileItem.isDirectory()) {
                    String filePath = mData.getFileItems().get(arg2).getFileItem().getFilePath();
                    File file = new File(filePath);
                    currentPath = file.getParentFile().getAbsolutePath();
                    // Converts the tap position in mData to the index in imageLists. Example: for
                    // items [folder, a.jpg, b.jpg], a tap on 2 gives imageLists [a.jpg, b.jpg] and
                    // position 1. If no path matches, the mData index is kept.
                    int position = arg2;
                    for (int i = 0; i < imageLists.size(); i++) {
                        if (imageLists.get(i).equals(fileItem.getFilePath())) {
                            position = i;
                        }
                    }
                    // The image paths travel through the application object, not the intent. The
                    // bundle carries only the start index, the boolean extras and the device
                    // string id, and 1212 is the request code for the result.
                    HSApplication.getInstance().setPathLists(imageLists);
                    Intent intent = new Intent(mContext, HSImageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putBoolean("flag", true);
                    bundle.putBoolean("cloud", true);
                    bundle.putInt("device", R.string.w100);
                    intent.putExtras(bundle);
                    activity.startActivityForResult(intent, 1212);
                } else {
                    callBackViewChange.setTitle(mData.getFileItems().get(arg2).getFileItem().getFileName());
                    // Folder paths get a trailing slash before loading; queryMatched then sets the
                    // count and the view.
                    currentPath = mData.getFileItems().get(arg2).getFileItem().getFilePath() + "/" + "";
                    mPathLayout.setFilePath(currentPath);
                    loadData(new File(currentPath), HSFileManager.FileTypeFilter.W_PICTURE);
                    Log.d("currFolder", "onItemClick:isDirectory " + currentPath);
                }

            } else {
                HSFileItem fileItem = mData.getFileItems().get(arg2).getFileItem();
                fileItem.setSelected(!fileItem.isSelected());
                File file = new File(fileItem.getFilePath());
                currentPath = file.getParentFile().getAbsolutePath();
                if (mViewMode == HSFileManager.ViewMode.LISTVIEW)
                    mWDeviceFileListAdapter.notifyDataSetChanged();
                else
                    mWDeviceFileGridAdapter.notifyDataSetChanged();
                if (fileItem.isSelected()) {
                    HSApplication.getInstance().addFileItem(mData.getFileItems().get(arg2));
                } else {
                    HSApplication.getInstance().removeFileItem(mData.getFileItems().get(arg2));
                }
                callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            }

        }

    }

    /**
     * Position indexes mDiskList, the list both disk adapters were built from, so internal disks
     * come first.
     */
    class DiskItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            diskListBean = mDiskList.get(position);
            showDiskData(diskListBean);
        }
    }
}
