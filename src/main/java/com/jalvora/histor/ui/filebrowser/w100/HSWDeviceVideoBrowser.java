/*
 * Browses the video files on a networked device's disks, first as a list of disks and then folder
 * by folder. On the first resume it fetches the disk list over HTTP, keeps the disks not reported
 * unmounted (internal ones before external ones) and shows them in a list or grid. Choosing a
 * mounted disk sets diskPath, rootPath and currentPath and starts a query through the inherited
 * loadData with the W_VIDEO filter; queryMatched or queryFailed then update the panels, the title
 * and the playlist. Item clicks open folders or start the video player, and in edit mode they
 * toggle selection, which is mirrored into the HSApplication shared selection. goBack climbs
 * folders and returns to the disk list once the parent reaches rootPath.
 */
package com.jalvora.histor.ui.filebrowser.w100;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.ShowDiskDataAbs;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceDiskGridAdapter;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceDiskListAdapter;
import com.jalvora.histor.ui.core.common.FileComparator;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.ui.view.PathHorizontalLayout;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSWDeviceVideoBrowser extends HSFileBrowser implements ShowDiskDataAbs {
    private GridView mGridView;
    private ListView mListView;
    private LinearLayout mContent;
    private HSWDeviceDiskGridAdapter mDeviceDiskGridAdapter;
    private HSWDeviceDiskListAdapter mDeviceDiskListAdapter;
    private GridView mExternalDeviceGrid;
    private ListView mExternalDeviceList;
    private LinearLayout mExternalDevice;
    private RelativeLayout mLoadLayout, mLoadDataTipsLayout;
    private ImageView mLoadImg, imgLoadTip;
    private TextView mLoadTv, tvLoadTip, tvReload;
    private PathHorizontalLayout mPathLayout;
    /**
     * Makes onResume fetch the disk list only on the first call; later calls just re-show the disk
     * view when that fits.
     */
    private boolean onResume = false;
    /**
     * Parent of the chosen disk's path, without a trailing slash; reaching it means leaving the
     * disk and going back to the disk list. It starts equal to currentPath, so isRoot is true
     * before any disk is chosen.
     */
    private String rootPath = "/";
    /**
     * Folders reached by navigation end with "/", but item clicks in edit mode or on a video set
     * it to the parent folder without the slash.
     */
    private String currentPath = "/";
    /**
     * Chosen disk path plus a trailing "/", compared against currentPath to tell when the view is
     * at the disk's top level.
     */
    private String diskPath;
    /**
     * Set by DiskItemClickListener; queryMatched sets a title only while it is non-null, and
     * goBack uses it for the disk-name title.
     */
    private HSDiskList.DiskListBean diskListBean;
    /**
     * Internal disks first, then external ones. Its positions are the ones the disk adapters and
     * DiskItemClickListener use.
     */
    private List<HSDiskList.DiskListBean> mDiskList = new ArrayList<>();
    /**
     * Replaced by getWVideo() after each query that returns items. A query that returns none
     * leaves the previous list in place.
     */
    private List<HSFileItem> mWVideoList;
    private ArrayList<HSDiskList.DiskListBean> mInternalDiskList = new ArrayList<>();
    private ArrayList<HSDiskList.DiskListBean> mExternalDiskList = new ArrayList<>();
    /**
     * isFileClick and isDiskClick are always set as opposites, except that goBack clears both on
     * reaching root; together they record whether the last step was choosing a disk or opening an
     * item.
     */
    private boolean isFileClick = false;
    private boolean isDiskClick = false;
    private Boolean load = false;
    private AnimationDrawable animaition;
    /**
     * Becomes true once a non-empty disk list has arrived; showDiskView does nothing visible until
     * then.
     */
    private boolean hasDiskView = false;
    private IDiskStatusChange diskStatusChange;
    private String w100AccessToken;
    private String saveGateway;

    public HSWDeviceVideoBrowser(Context context) {
        super(context);
        // The context must implement IDiskStatusChange, or this cast throws ClassCastException.
        diskStatusChange = (IDiskStatusChange) context;
        initView();
        mViewMode = HSFileManager.ViewMode.LISTVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP;
        // The token and gateway are read once here, with "" as the default, so later changes to
        // the stored values are not seen by this instance.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
    }

    private void initView() {
        // Inflated with no parent; the loading and tip panels start hidden and are switched by the
        // load* methods.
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

    public void loadStart() {
        // Resets the host's file count and hides every other panel so only the animated loader
        // shows while a query runs.
        callBackViewChange.setFileCount(0);
        load = true;
        mLoadDataTipsLayout.setVisibility(View.GONE);
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(mContext)
                .load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
    }

    public void loadFinish() {
        load = false;
        // hideDiskView makes the content panel visible again, and clearing the image stops showing
        // the loading GIF.
        hideDiskView();
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    private void loadDataFail() {
        // Shows the failure tip in place of all content and reports zero files; the reload text
        // stays hidden.
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_fail);
        tvLoadTip.setText(mContext.getString(R.string.load_data_fail));
        callBackViewChange.setFileCount(0);
        tvReload.setVisibility(View.GONE);
    }

    /**
     * Both arguments are resource ids, a drawable and a string, shown in the tip panel.
     */
    private void loadNoData(int loadDataImg, int loadDataImgTip) {
        load = false;
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(loadDataImg);
        tvLoadTip.setText(mContext.getString(loadDataImgTip));
        tvReload.setVisibility(View.GONE);
        callBackViewChange.setFileCount(0);
    }

    /**
     * Reuses the loading panel, not the tip panel, to show an offline icon and message. The text
     * is set non-clickable and greyed.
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
    public void setEdit(boolean isEdit) {
        // Both adapters are refreshed whatever the current view mode, so switching modes later
        // shows the same edit state.
        this.isEdit = isEdit;
        mWDeviceFileGridAdapter.refresh(mData, isEdit);
        mWDeviceFileListAdapter.refresh(mData, isEdit, false);
    }

    @Override
    public Boolean getEdit() {
        return isEdit;
    }

    @Override
    public void resetDataRefresh() {
        // "/" is the starting path before any disk is chosen, and there is nothing to reload
        // there.
        if (!currentPath.equals("/")) {
            loadData(new File(currentPath), HSFileManager.FileTypeFilter.W_VIDEO);
            mPathLayout.setFilePath(currentPath);
        }
    }

    @Override
    public void setAllSelected(boolean isCancel, boolean isSelect) {
        // A true isCancel leaves edit mode, and isSelect is the selection state written to every item.
        // The shared selection is added to or cleared once per item.
        this.isEdit = !isCancel;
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

        // The count is read from the shared selection after the loop, so it is whatever that
        // selection holds now, not a count of this folder's items.
        int selectCount = HSApplication.getInstance().getmDataForOperation().getFileItems().size();
        callBackViewChange.SendMessageSelectCount(selectCount);
    }

    @Override
    protected void loadData(final File dir, HSFileManager.FileTypeFilter fileTypeFilter) {
        // Shows the loader before the superclass starts the query; the queryMatched and
        // queryFailed overrides below then replace it with results or a tip.
        loadStart();
        super.loadData(dir, fileTypeFilter);
    }

    public void loadDiskData() {
        // Without a stored gateway no request is sent and no panel is changed.
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", w100AccessToken);
        params.put("action", "get_space");
        // A GET to the gateway's quota endpoint with the access token and action=get_space; the
        // reply is parsed into HSDiskList.
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSDiskList>() {
            @Override
            public void onSuccess(int statusCode, HSDiskList response) {
                // The three lists are only ever filled together, so checking mDiskList alone is
                // enough to clear the results of an earlier fetch.
                if (mDiskList.size() > 0) {
                    mDiskList.clear();
                    mInternalDiskList.clear();
                    mExternalDiskList.clear();
                }
                mLoadLayout.setVisibility(View.GONE);
                Log.d("jwfgetspace", "onSuccess: fielBrowser statusCode " + statusCode + "  response " +   response.toString() + "saveGateway: " + saveGateway);
                List<HSDiskList.DiskListBean> diskList = response.getDisk_list();
                if (diskList != null) {
                    Log.d("jwfgetspace", "onSuccess: fielBrowser mDiskList " + mDiskList.size() + " saveGateway: " + saveGateway);
                    if (diskList.size() > 0) {
                        for (int i = 0; i < diskList.size(); i++) {
                            int isExternal = diskList.get(i).getExternal_disk();
                            String status = diskList.get(i).getStatus();
                            // Disks reported as unmounted are dropped; any other status is kept.
                            // An external_disk value of 0 means internal, and any other value
                            // means external. For example, a reply of [external mounted, internal
                            // mounted, internal unmounted] gives mDiskList = [internal, external].
                            if (!Constants.DISK_STATUS_UMOUNTED.equals(status)) {
                                if (isExternal == 0) {
                                    mInternalDiskList.add(diskList.get(i));
                                } else {
                                    mExternalDiskList.add(diskList.get(i));
                                }
                            }
                        }
                        mDiskList.addAll(mInternalDiskList);
                        mDiskList.addAll(mExternalDiskList);
                        // New adapters are built on every fetch, and showDiskView attaches
                        // whichever one matches the current view mode.
                        mDeviceDiskListAdapter = new HSWDeviceDiskListAdapter(mContext, mDiskList);
                        mDeviceDiskGridAdapter = new HSWDeviceDiskGridAdapter(mContext, mDiskList);
                        hasDiskView = true;
                        showDiskView();
                    } else {
                        // An empty disk list shows a toast and leaves the disk view off. A null
                        // list only hides the loader.
                        Toast.makeText(mContext, mContext.getString(R.string.w100_no_sd), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                Log.d("jwfgetspace", "onFailure:statusCode  fielBrowser " + statusCode + "response" + response.toString());
                // The status and body go to the shared failure handler before the failure tip is
                // shown.
                HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, response);
                loadDataFail();
            }
        });
    }

    @Override
    public void showDiskData(DiskBean diskBean) {
        // Disks that are not mounted are ignored with no feedback.
        if (Constants.DISK_STATUS_MOUNTED.equals(diskBean.getStatus())) {
            isDiskClick = true;
            isFileClick = !isDiskClick;
            // diskPath always ends with "/" and becomes currentPath. File drops the trailing slash,
            // so for disk path "/mnt/sda1" the parent is "/mnt". That parent becomes rootPath, so
            // backing out of the disk lands on root.
            diskPath = diskBean.getDisk_path() + "/";
            File file = new File(diskPath);
            file = file.getParentFile();
            setCurrentPath(diskPath);
            rootPath = file.getAbsolutePath();
            mPathLayout.setFilePath(diskPath);
            // The query uses the disk path without the trailing slash, while currentPath and the
            // path bar keep it.
            loadData(new File(diskBean.getDisk_path()), HSFileManager.FileTypeFilter.W_VIDEO);
        }
    }

    public void setCurrentPath(String path) {
        currentPath = path;
    }

    @Override
    public void onResume() {
        // The first resume shows the loader and fetches disks. Later resumes re-show the disk list
        // only when disks exist and either nothing has been opened yet or the view is back at
        // rootPath.
        if (!onResume) {
            loadStart();
            loadDiskData();
            onResume = true;
        } else {
            if (mDiskList.size() > 0) {
                if (!isDiskClick && !isFileClick) {
                    showDiskView();
                } else if (currentPath.equals(rootPath)) {
                    showDiskView();
                }
            }
        }
    }

    @Override
    public void sortByName() {
        // Each sort reorders mData's items in place and calls toggleMode to rebind the adapter so
        // the new order shows; none of them changes mSortMode.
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
        // Same order as sortByTime; sortReverseTime below likewise matches sortByTimeZ.
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_UP));
        toggleMode();
    }

    @Override
    public void sortReverseTime() {
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN));
        toggleMode();
    }

    /**
     * Flips between list and grid and rebinds the file views at once. The disk view changes mode
     * the next time showDiskView runs.
     */
    public void setViewMode() {
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            mViewMode = HSFileManager.ViewMode.GRIDVIEW;
        } else {
            mViewMode = HSFileManager.ViewMode.LISTVIEW;
        }
        toggleMode();
    }

    @Override
    public void setSortMode(HSFileManager.SortMode mode) {
        this.mSortMode = mode;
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
    protected void toggleMode() {
        // Each call attaches the matching adapter and new click listeners. Grid mode detaches the
        // list adapter; list mode hides the grid but leaves its adapter attached.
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
        }
    }

    @Override
    protected void refreshListAdapter() {

    }

    @Override
    protected void refreshGridAdapter() {

    }


    private class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press enters edit mode and toggles the pressed item. Returning true consumes
            // the event, so no item click follows.
            setEdit(true);
            HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
            fileItem.setSelected(!fileItem.isSelected());
            File file = new File(fileItem.getFilePath());
            file = file.getParentFile();
            // For "/mnt/sda1/movies/a.mp4" this gives "/mnt/sda1/movies", with no trailing slash.
            currentPath = file.getAbsolutePath();
            // Only the adapter that is showing is notified; setEdit above has already refreshed
            // both.
            if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                mWDeviceFileListAdapter.notifyDataSetChanged();
            } else {
                mWDeviceFileGridAdapter.notifyDataSetChanged();
            }
            // The shared selection follows the item's new state, and the host then gets the total
            // selection size.
            if (fileItem.isSelected()) {
                HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
            } else {
                HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
            }
            int selectCount = HSApplication.getInstance().getmDataForOperation().getFileItems().size();
            callBackViewChange.SendMessageSelectCount(selectCount);
            return true;
        }
    }

    private class FileItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any item click marks the last action as a file click, which stops isRoot from
            // resetting currentPath to diskPath.
            isFileClick = true;
            isDiskClick = !isFileClick;
            if (!isEdit) {
                HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
                if (!fileItem.isDirectory()) {
                    String filePath = fileItem.getFilePath();
                    File file = new File(filePath);
                    file = file.getParentFile();
                    currentPath = file.getAbsolutePath();
                    try {
                        // The path is URL-encoded as UTF-8, which every Java platform supports, so
                        // the catch is not expected to run; if it did, filePath would keep the
                        // plain file path.
                        filePath = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // find the clicked video within the playlist by its download URL
                    for (int i = 0; i < mWVideoList.size(); i++) {
                        if (filePath.equals(mWVideoList.get(i).getFilePath())) {
                            position = i;
                        }
                    }
                    // The player receives the playlist through the shared application object and
                    // only the count and start index through the intent. The "device" extra is an
                    // int string resource id, not text.
                    HSApplication.getInstance().setFileItemList(mWVideoList);
                    Intent intent = new Intent(mContext, HSIJKVideoPlayerActivity.class);
                    intent.putExtra("device", R.string.w100);
                    intent.putExtra("count", mWVideoList.size());
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                } else {
                    callBackViewChange.setTitle(mData.getFileItems().get(position).getFileItem().getFileName());
                    // The slash is appended so currentPath matches diskPath's form when goBack
                    // later compares them.
                    currentPath = mData.getFileItems().get(position).getFileItem().getFilePath() + "/";
                    mPathLayout.setFilePath(currentPath);
                    File file = new File(currentPath);
                    loadData(file, HSFileManager.FileTypeFilter.W_VIDEO);
                    Log.d("currFolder", "onItemClick: " + currentPath);
                }

            } else {
                // In edit mode a tap toggles selection exactly as a long press does, without
                // entering edit mode again.
                HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
                fileItem.setSelected(!fileItem.isSelected());
                File file = new File(fileItem.getFilePath());
                file = file.getParentFile();
                currentPath = file.getAbsolutePath();
                if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                    mWDeviceFileListAdapter.notifyDataSetChanged();
                } else {
                    mWDeviceFileGridAdapter.notifyDataSetChanged();
                }
                if (fileItem.isSelected()) {
                    HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
                } else {
                    HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
                }
                int selectCount = HSApplication.getInstance().getmDataForOperation().getFileItems().size();
                callBackViewChange.SendMessageSelectCount(selectCount);
            }
        }
    }

    @Override
    public void queryFailed(boolean isTimeOut) {
        loadDataFail();
    }

    @Override
    public void queryMatched() {
        mLoadDataTipsLayout.setVisibility(View.GONE);
        callBackViewChange.setFileCount(mData.getFileItems().size());
        // The title changes only after a disk has been chosen and items were found. A disk click
        // shows the disk's name, the disk's top folder shows the generic video title, and deeper
        // folders show their own name: for "/mnt/sda1/movies/", File drops the slash and gives
        // "movies".
        if (diskListBean != null && mData.getFileItems().size() > 0) {
            if (isDiskClick) {
                callBackViewChange.setTitle(StringUtil.getWDiskName(mContext, diskListBean));
            } else if (currentPath.equals(diskPath)) {
                callBackViewChange.setTitle(mContext.getString(R.string.video));
            } else {
                callBackViewChange.setTitle(new File(currentPath).getAbsoluteFile().getName());
            }
        }
        // An empty result shows the no-data tip and returns early, so the views are not rebound
        // and mWVideoList keeps its previous contents.
        if (mData.getFileItems().size() == 0) {
            loadNoData(R.mipmap.load_no_data, R.string.load_no_data);
            return;
        }
        toggleMode();
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            mWDeviceFileListAdapter.notifyDataSetChanged();
        } else {
            mWDeviceFileGridAdapter.notifyDataSetChanged();
        }
        // loadFinish runs after the adapter is notified, so the content panel becomes visible with
        // the new items already bound.
        loadFinish();
        mWVideoList = getWVideo();
    }

    @Override
    public void hideDiskView() {
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
        // Tells the host it may show its own views again while files are listed.
        callBackViewChange.shouldHideView(false);
    }

    @Override
    public void showDiskView() {
        // Before any disk list has arrived only the host callback runs, so the current panels stay
        // as they are.
        if (hasDiskView) {
            mExternalDevice.setVisibility(View.VISIBLE);
            mLoadDataTipsLayout.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
            if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                mExternalDeviceList.setVisibility(View.VISIBLE);
                mExternalDeviceList.setAdapter(mDeviceDiskListAdapter);
                mExternalDeviceList.setOnItemClickListener(new DiskItemClickListener());
                mExternalDeviceGrid.setVisibility(View.GONE);
            } else {
                mExternalDeviceGrid.setVisibility(View.VISIBLE);
                mExternalDeviceGrid.setAdapter(mDeviceDiskGridAdapter);
                mExternalDeviceGrid.setOnItemClickListener(new DiskItemClickListener());
                mExternalDeviceList.setVisibility(View.GONE);
            }
            // Asks the host to hide its views while the disk picker is showing.
            callBackViewChange.shouldHideView(true);
        } else {
            callBackViewChange.shouldHideView(false);
        }
    }

    @Override
    public void goBack() {
        // isRoot may first reset currentPath to diskPath when the last action was choosing a disk.
        if (isRoot()) {
            return;
        }
        File file = new File(currentPath);
        file = file.getParentFile();
        // For currentPath "/mnt/sda1/" and rootPath "/mnt", the parent equals rootPath, so the
        // disk list is fetched again. Without any known disks the parent folder is queried like
        // any other folder.
        if (file.getAbsolutePath().equals(rootPath) && mDiskList.size() >= 1) {
            loadDiskData();
            mLoadLayout.setVisibility(View.GONE);
            callBackViewChange.setTitle(mContext.getString(R.string.video));
        } else {
            callBackViewChange.setTitle(file.getName());
            loadData(file, HSFileManager.FileTypeFilter.W_VIDEO);
            hideDiskView();
            // loadData already hid the content panel, but hideDiskView made it visible again;
            // hiding it once more keeps only the loader showing until the query ends.
            mContent.setVisibility(View.GONE);
        }
        // Keeps the path forms consistent: rootPath without a slash, and other folders with one so
        // they can match diskPath. For "/mnt/sda1/movies/" the parent is "/mnt/sda1", giving
        // "/mnt/sda1/", which equals diskPath and takes the disk branch below.
        currentPath = file.getAbsolutePath().equals(rootPath) ? rootPath : file.getAbsolutePath() + "/";
        mPathLayout.setFilePath(currentPath);
        // Back at root both click flags are cleared, which lets onResume show the disk list again.
        if (file.getAbsolutePath().equals(rootPath)) {
            isFileClick = false;
            isDiskClick = false;
            callBackViewChange.setTitle(mContext.getString(R.string.video));
        } else if (currentPath.equals(diskPath)) {
            isDiskClick = true;
            isFileClick = !isDiskClick;
            callBackViewChange.setTitle(StringUtil.getWDiskName(mContext, diskListBean));
        } else {
            isDiskClick = false;
            isFileClick = !isDiskClick;
            callBackViewChange.setTitle(file.getName());
        }
    }

    @Override
    public boolean isRoot() {
        // This has a side effect: when the last action was choosing a disk, currentPath is reset
        // to diskPath before the comparison, undoing any slash-less path set by an edit-mode
        // click.
        if (isDiskClick && !isFileClick) {
            currentPath = diskPath;
        }
        if (currentPath.equals(rootPath)) {
            return true;
        }
        return false;
    }

    class DiskItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mDiskList, which both disk adapters were built from, so internal
            // disks come first.
            diskListBean = mDiskList.get(position);
            showDiskData(diskListBean);
        }
    }
}
