/*
 * Browses the documents on a networked device's disks. It first fetches the disk list from the
 * gateway address stored in shared preferences, then shows a chosen disk's folders through the
 * base browser's loadData, and downloads a tapped file into the app cache to open it with another
 * app. Navigation state lives in currentPath, rootPath and diskPath plus the isDiskClick and
 * isFileClick flags; showDiskData, the file click listener, goBack and isRoot all read and rewrite
 * them, so they must change together. A currentPath equal to rootPath, the parent of the open
 * disk's path, means the disk list is showing. The queryMatched and queryFailed overrides handle a
 * folder load's outcome, and edit-mode selections go into the shared collection on HSApplication.
 */
package com.jalvora.histor.ui.filebrowser.w100;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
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
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceDiskGridAdapter;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceDiskListAdapter;
import com.jalvora.histor.ui.core.common.FileComparator;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.view.HSDocDownloadDialog;
import com.jalvora.histor.ui.view.PathHorizontalLayout;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSWDeviceDocBrowser extends HSFileBrowser implements ShowDiskDataAbs {

    private PathHorizontalLayout mPathLayout;
    private LinearLayout mExternalDevice;
    private LinearLayout mContent;
    private HSWDeviceDiskListAdapter mDeviceDiskListAdapter;
    private HSWDeviceDiskGridAdapter mDeviceDiskGridAdapter;
    private ListView mExternalDeviceList;
    private ListView mListView;
    private GridView mExternalDeviceGrid;
    private GridView mGridView;
    /**
     * False until the first onResume, which is the only call that fetches the disk list; later
     * calls only restore the disk view.
     */
    private boolean onResume = false;//初始创建
    /**
     * Parent folder of the open disk's path, set in showDiskData; both paths start as "/" before
     * any disk is opened.
     */
    private String rootPath = "/";
    private String currentPath = "/";//当前的文件路径
    private List<HSDiskList.DiskListBean> mDiskList = new ArrayList<>();
    private ArrayList<HSDiskList.DiskListBean> mInternalDiskList = new ArrayList<>();
    private ArrayList<HSDiskList.DiskListBean> mExternalDiskList = new ArrayList<>();
    private boolean isFileClick = false;//是否点击的文件
    private boolean isDiskClick = false;//是否点击的磁盘
    /**
     * Set by loadStart and cleared by loadFinish, loadNoData and CloudOffline.
     */
    private Boolean load = false;//是否正在加载
    /**
     * Set true by goBack and reset to false when a file is tapped for download.
     */
    private Boolean goBack = false;
    private String w100AccessToken;
    private String saveGateway;
    /**
     * Becomes true once the server returns a non-empty disk list; until then showDiskView only
     * tells the host to show its views.
     */
    private boolean hasDiskView = false;//默认无磁盘视图
    /**
     * Set by the download dialog's cancel button and checked by every download callback, so events
     * that arrive after a cancel are dropped.
     */
    private Boolean isCancel = false;
    private ImageView mLoadImg;
    private TextView mLoadTv;
    private RelativeLayout mLoadLayout;
    private RelativeLayout mLoadDataTipsLayout;
    private ImageView imgLoadTip;
    private TextView tvLoadTip;
    private TextView tvReload;
    private AnimationDrawable animaition;
    /**
     * Message code for download progress; arg1 carries 0 to 100 as progress, -1 for failure and
     * 101 for a finished download.
     */
    private final static int DOWNLOADDOC = 22222;
    /**
     * Open disk's path with a trailing slash, so it can be compared directly with currentPath,
     * which folder clicks also end with "/".
     */
    private String diskPath;
    /**
     * The hosting context itself, cast in the constructor, so that context must implement
     * IDiskStatusChange or construction throws ClassCastException.
     */
    private IDiskStatusChange diskStatusChange;
    private ArrayList<String> pathsList;
    /**
     * Disk last chosen from the list, reused for titles and for sendDiskBean when navigating back
     * to a disk's top folder.
     */
    private HSDiskList.DiskListBean diskListBean;
    private HSDocDownloadDialog docDownloadDialog;
    /**
     * The no-argument Handler is bound to the looper of the thread that builds this object, so
     * download callbacks reach the dialog through it. onProgress clamps to 0..100, which keeps -1
     * and 101 from ever being mistaken for progress.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOADDOC) {
                if (msg.arg1 == -1) {
                    // docDownloadDialog is created in DownloadWebDoc before any download starts,
                    // so it is set whenever one of these messages arrives.
                    if (docDownloadDialog.isShowing()) {
                        docDownloadDialog.downloadError();
                    }
                } else if (msg.arg1 == 101) {
                    if (docDownloadDialog.isShowing()) {
                        docDownloadDialog.dismiss();
                    }
                } else if (docDownloadDialog.isShowing()) {
                    docDownloadDialog.updateDownloadProgress(msg.arg1);
                }
            }
        }
    };

    public HSWDeviceDocBrowser(Context context) {
        super(context);
        // Views must exist before the view and sort modes are used, so initView runs first; the
        // list view and ascending name order are the defaults.
        this.diskStatusChange = (IDiskStatusChange) context;
        initView();
        mViewMode = HSFileManager.ViewMode.LISTVIEW;//初始化列表视图
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP;
        // Token and gateway are read once here; later changes to the preferences are not seen by
        // this instance.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(HSWDeviceDocBrowser.this.mContext, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(HSWDeviceDocBrowser.this.mContext, "saveGateway", "");
    }

    private void initView() {
        // Inflated without a parent; the loading and tip panels start hidden until a load or a
        // failure shows them.
        mView = mInflater.inflate(R.layout.wdevice_file_browser, null);
        mPathLayout = (PathHorizontalLayout) mView.findViewById(R.id.path_layout);
        mExternalDevice = (LinearLayout) mView.findViewById(R.id.external_device);//无源端头硬盘
        mContent = (LinearLayout) mView.findViewById(R.id.content);//所有文件
        mExternalDeviceList = (ListView) mView.findViewById(R.id.external_device_list);//无源端头硬盘列表视图
        mExternalDeviceGrid = (GridView) mView.findViewById(R.id.external_device_grid);//无源端头硬盘网格视图
        mListView = (ListView) mView.findViewById(R.id.content_list);//列表视图
        mGridView = (GridView) mView.findViewById(R.id.content_grid);//网格视图
        mLoadLayout = (RelativeLayout) mView.findViewById(R.id.load_layout);//加载动画
        mLoadTv = (TextView) mView.findViewById(R.id.load_tv);
        mLoadImg = (ImageView) mView.findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);

        mLoadDataTipsLayout = (RelativeLayout) mView.findViewById(R.id.load_data_tips_layout);//加载失败重新获取、没数据、离线提示界面
        imgLoadTip = (ImageView) mView.findViewById(R.id.img_load_tip);
        tvLoadTip = (TextView) mView.findViewById(R.id.tv_load_tip);
        tvReload = (TextView) mView.findViewById(R.id.tv_reload);
        mLoadDataTipsLayout.setVisibility(View.GONE);
    }

    /**
     * 加载中动画
     */
    public void loadStart() {
        // Hides the tip panel, disk list and content so only the spinner is visible, and resets
        // the file count the host shows.
        callBackViewChange.setFileCount(0);
        load = true;
        mLoadDataTipsLayout.setVisibility(View.GONE);
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    /**
     * 加载完成
     */
    public void loadFinish() {
        // hideDiskView makes the content visible again; clearing the image stops the animated
        // loading picture set by loadStart.
        load = false;
        hideDiskView();
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    /**
     * 加载错误
     */
    private void loadDataFail() {
        // The reload link stays hidden, so from this state a new load is started only by another
        // navigation or refresh call.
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
     * 没有数据
     */
    public void loadNoData(int pic, int tips) {
        // pic and tips are drawable and string resource ids chosen by the caller, as queryMatched
        // does for an empty folder.
        load = false;
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(pic);
        tvLoadTip.setText(mContext.getString(tips));
        callBackViewChange.setFileCount(0);
        tvReload.setVisibility(View.GONE);
    }

    public void CloudOffline() {
        // Reuses the loading panel rather than the tip panel, replacing the animated image with
        // the offline picture and making its text non-clickable.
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
        this.isEdit = isEdit;
        // Both adapters are refreshed, so switching between list and grid later shows the same
        // edit state.
        mWDeviceFileGridAdapter.refresh(mData, this.isEdit);
        mWDeviceFileListAdapter.refresh(mData, this.isEdit, false);
    }

    @Override
    public Boolean getEdit() {
        return isEdit;
    }

    @Override
    public void resetDataRefresh() {
        // Only reloads once a folder path has been set; while currentPath is still the initial "/"
        // nothing is loaded.
        if (!currentPath.equals("/")) {
            //更新路径
            loadData(new File(currentPath), HSFileManager.FileTypeFilter.W_DOCUMENT);
            mPathLayout.setFilePath(currentPath);
        }
    }

    @Override
    public void setAllSelected(boolean isCancel, boolean isSelect) {
        // Cancelling leaves edit mode and the opposite enters it. Both add and clear run once per
        // item, so with no items the shared selection is left unchanged.
        isEdit = isCancel ? false : true;
        // With mData null nothing changes, but the current selection count is still reported
        // below.
        if (mData != null) {
            for (int i = 0; i < mData.getFileItems().size(); i++) {
                mData.getFileItems().get(i).getFileItem().setSelected(isSelect);
                if (isEdit) {
                    HSApplication.getInstance().addFileItem(mData.getFileItems().get(i));//编辑模式下，  所有文件都添加集合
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
    protected void loadData(File folder, HSFileManager.FileTypeFilter mFileTypeFilter) {
        // Shows the spinner before the base query starts.
        loadStart();
        super.loadData(folder, mFileTypeFilter);
    }

    /**
     * 加载磁盘数据
     */
    public void loadDiskData() {
        // Without a saved gateway address no request is sent and the spinner shown by onResume
        // stays up.
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", w100AccessToken);
        params.put("action", "get_space");
        // GET on the gateway's quota endpoint with action get_space; the reply is parsed into
        // HSDiskList.
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSDiskList>() {
            @Override
            public void onSuccess(int statusCode, HSDiskList diskList) {
                // mDiskList is only ever filled by joining the internal and external lists, so
                // when it is empty both of them are empty too and checking it alone is enough.
                if (mDiskList.size() > 0) {
                    mDiskList.clear();
                    mInternalDiskList.clear();
                    mExternalDiskList.clear();
                }
                mLoadLayout.setVisibility(View.GONE);
                Log.d("jwfgetspace", "onSuccess: fielBrowser statusCode " + statusCode + "  response " + diskList.toString() + "saveGateway: " + saveGateway);
                List<HSDiskList.DiskListBean> diskLists = diskList.getDisk_list();
                if (diskLists != null) {
                    Log.d("jwfgetspace", "onSuccess: fielBrowser mDiskList " + mDiskList.size() + " saveGateway: " + saveGateway);
                    if (diskLists.size() > 0) {
                        // Disks whose status equals DISK_STATUS_UMOUNTED are skipped. Internal
                        // disks (external_disk 0) go ahead of external ones: an external disk A,
                        // an internal disk B and an unmounted disk C give the list [B, A].
                        for (int i = 0; i < diskLists.size(); i++) {
                            int external_disk = diskLists.get(i).getExternal_disk();
                            String status = diskLists.get(i).getStatus();
                            if (!Constants.DISK_STATUS_UMOUNTED.equals(status)) {
                                if (external_disk == 0) {//设备内部磁盘
                                    mInternalDiskList.add(diskLists.get(i));
                                } else {//端头硬盘
                                    mExternalDiskList.add(diskLists.get(i));
                                }
                            }
                        }
                        mDiskList.addAll(mInternalDiskList);
                        mDiskList.addAll(mExternalDiskList);
                        // New adapters are built on each successful reply over the same mDiskList,
                        // which DiskItemClickListener later indexes by position.
                        mDeviceDiskListAdapter = new HSWDeviceDiskListAdapter(mContext, mDiskList);
                        mDeviceDiskGridAdapter = new HSWDeviceDiskGridAdapter(mContext, mDiskList);
                        // Set whenever the reply held at least one disk, even if every disk was
                        // skipped as unmounted, in which case the disk view shows an empty list.
                        hasDiskView = true;
                        showDiskView();
                    } else {
                        // An empty list gives a toast; a null list gives nothing, with the loading
                        // panel already hidden above.
                        Toast.makeText(mContext, mContext.getString(R.string.w100_no_sd), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int code, String content) {
                Log.d("jwfgetspace", "onFailure:statusCode  fielBrowser " + code + "response" + content.toString());
                // HSW100Util handles the failure code first, then the failure panel replaces
                // whatever was showing.
                HSW100Util.responseFailureProc(HSApplication.mContext, code, content);
                loadDataFail();
            }
        });
    }

    @Override
    public void showDiskData(DiskBean diskBean) {
        diskListBean = (HSDiskList.DiskListBean) diskBean;
        // Only a mounted disk is opened; for any other status the disk is still remembered in
        // diskListBean but nothing is loaded.
        if (Constants.DISK_STATUS_MOUNTED.equals(diskBean.getStatus())) {
            callBackViewChange.setTitle(StringUtil.getWDiskName(mContext, diskBean));
            // A disk click clears the file-click flag, which makes isRoot treat the disk's top
            // folder as one step below the disk list.
            isDiskClick = true;
            isFileClick = !isDiskClick;
            // Example: disk_path "/mnt/sda1" gives diskPath "/mnt/sda1/", which becomes currentPath.
            // File drops the trailing slash, so the parent, and with it rootPath, is "/mnt".
            // disk_path must have a parent directory, because getParentFile returns null for "/".
            diskPath = diskBean.getDisk_path() + "/";
            File file = new File(diskPath);
            File parentFile = file.getParentFile();
            setCurrentPath(diskPath);
            this.rootPath = parentFile.getAbsolutePath();
            mPathLayout.setFilePath(diskPath);
            // Loads the disk path without the trailing slash; the base browser's result comes back
            // through queryMatched.
            loadData(new File(diskBean.getDisk_path()), HSFileManager.FileTypeFilter.W_DOCUMENT);
        }
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    @Override
    public void onResume() {
        // First call shows the spinner and fetches the disks; queryMatched or the disk view
        // replaces the spinner.
        if (onResume == false) {
            loadStart();
            loadDiskData();
            onResume = true;
        } else {
            //返回到前台
            if (mDiskList.size() > 0) {
                // On returning to the foreground, the disk list is shown again if nothing was
                // opened yet or the browser already sits at rootPath; a folder view is left as it
                // was.
                if (!isDiskClick && !isFileClick) {
                    showDiskView();
                } else {
                    if (currentPath.equals(rootPath)) {
                        showDiskView();
                    }
                }
            }
        }
    }

    @Override
    public void sortByName() {
        // Each sort reorders mData in place and then rebinds the current view. mSortMode is not
        // changed here, so the next folder load sorts by mSortMode again in queryMatched.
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
        // Same order as sortByTime.
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_UP));
        toggleMode();
    }

    @Override
    public void sortReverseTime() {
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN));
        toggleMode();
    }

    public void setViewMode() {
        // Flips between list and grid and rebinds the file views; the disk views follow the mode
        // the next time showDiskView runs.
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            mViewMode = HSFileManager.ViewMode.GRIDVIEW;
        } else {
            mViewMode = HSFileManager.ViewMode.LISTVIEW;
        }
        toggleMode();
    }

    public void setSortMode(HSFileManager.SortMode mSortMode) {
        this.mSortMode = mSortMode;
    }

    public HSFileManager.SortMode getSortMode() {
        return this.mSortMode;
    }

    public HSFileManager.ViewMode getViewMode() {
        return mViewMode;
    }

    @Override
    protected void refreshGridAdapter() {

    }

    @Override
    protected void refreshListAdapter() {

    }

    /**
     * 切换视图 同时控制带图片的列表，网格视图
     */
    @Override
    protected void toggleMode() {
        // Each call sets the adapter and new click listeners on the visible view. Leaving grid
        // mode keeps the grid's adapter, while entering it clears the list's adapter.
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
        // The timeout flag is not used; a timeout and any other failure show the same panel.
        loadDataFail();
    }

    @Override
    public void queryMatched() {
        mLoadDataTipsLayout.setVisibility(View.GONE);
        // Titles only change when a disk has been chosen and the folder has items. A disk click
        // shows the disk's name; the disk's top folder shows the documents title; a deeper folder
        // such as "/mnt/sda1/docs/" shows "docs", since File drops the trailing slash, together
        // with its item count.
        if (diskListBean != null && mData.getFileItems().size() > 0) {
            if (isDiskClick) {
                diskStatusChange.sendDiskBean(diskListBean);
                callBackViewChange.setTitle(StringUtil.getWDiskName(mContext, diskListBean));
            } else {
                if (currentPath.equals(diskPath)) {//加载的是根目录
                    callBackViewChange.setTitle(mContext.getString(R.string.doc));
                } else {
                    callBackViewChange.setFileCount(mData.getFileItems().size());//显示文件夹下文件个数
                    callBackViewChange.setTitle(new File(currentPath).getAbsoluteFile().getName());
                }
            }
        }
        // An empty folder shows the no-data panel and returns before the views are rebound or the
        // spinner is cleared by loadFinish.
        if (mData.getFileItems().size() == 0) {
            loadNoData(R.mipmap.load_no_data, R.string.load_no_data);
            return;
        }
        toggleMode();
        // Sorted after toggleMode binds the adapter and before the notify, so the view draws the
        // sorted order.
        Collections.sort(mData.getFileItems(), new FileComparator(mSortMode));
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            mWDeviceFileListAdapter.notifyDataSetChanged();
        } else {
            mWDeviceFileGridAdapter.notifyDataSetChanged();
        }
        loadFinish();
    }

    @Override
    public void hideDiskView() {
        // Tells the host it may show its own views again; showDiskView passes true while disks are
        // listed.
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
        callBackViewChange.shouldHideView(false);
    }

    @Override
    public void showDiskView() {
        // Without a fetched disk list nothing changes here except telling the host to show its
        // views.
        if (hasDiskView) {
            mExternalDevice.setVisibility(View.VISIBLE);
            mLoadDataTipsLayout.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
            // The disk views follow the current view mode, built from the adapters created in
            // loadDiskData.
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
            callBackViewChange.shouldHideView(true);
        } else {
            callBackViewChange.shouldHideView(false);
        }
    }

    /**
     * 文件item长按监听
     */
    private class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press enters edit mode, then toggles the pressed item just as a tap does in
            // edit mode.
            setEdit(true);//这里也是用的反选
            HSFileItem item = mData.getFileItems().get(position).getFileItem();
            item.setSelected(!item.isSelected());
            File file = new File(item.getFilePath());
            // currentPath becomes the item's folder without a trailing slash, so
            // "/mnt/sda1/docs/a.pdf" gives "/mnt/sda1/docs".
            currentPath = file.getParentFile().getAbsolutePath();
            if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                mWDeviceFileListAdapter.notifyDataSetChanged();
            } else {
                mWDeviceFileGridAdapter.notifyDataSetChanged();
            }
            if (item.isSelected()) {
                // The shared selection on HSApplication mirrors the item's selected flag, and its
                // new size is sent to the host.
                HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
            } else {
                HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
            }
            callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            return true;
        }
    }

    /**
     * 文件item点击监听
     */
    private class FileItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any tap marks a file-level click, which stops isRoot from redirecting currentPath to
            // diskPath.
            isFileClick = true;
            isDiskClick = !isFileClick;
            if (!isEdit) {
                HSFileItem item = mData.getFileItems().get(position).getFileItem();
                if (item.isDirectory()) {//文件夹
                    callBackViewChange.setTitle(mData.getFileItems().get(position).getFileItem().getFileName());
                    // A trailing slash is added so the path matches diskPath's form when goBack or
                    // queryMatched compare them.
                    currentPath = mData.getFileItems().get(position).getFileItem().getFilePath() + "/";
                    mPathLayout.setFilePath(currentPath);
                    loadData(new File(currentPath), HSFileManager.FileTypeFilter.W_DOCUMENT);
                    Log.d("currFolder", "onItemClick: " + currentPath);

                } else {
                    String fileName = mData.getFileItems().get(position).getFileItem().getFilePath();
                    File fileClick = new File(fileName);
                    currentPath = fileClick.getParentFile().getAbsolutePath();
                    // The path is URL-encoded with "/" left as is, so "/mnt/sda1/my doc.txt" is
                    // sent as "/mnt/sda1/my%20doc.txt"; the access token goes in the query string.
                    String url = saveGateway + "/rest/1.0/file?" + "access_token=" + w100AccessToken + "&action=download&path=" + Uri.encode(item.getFilePath(), "/");
                    goBack = false;
                    isCancel = false;
                    // Text files with the lowercase extension "txt" larger than 50*1024*1024 =
                    // 52428800 bytes are refused with a toast instead of being downloaded.
                    if (item.getExtraName().equals("txt") && item.getFileSize()> 50*1024*1024){
                        Toast.makeText(mContext, mContext.getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
                    }else {
                        DownloadWebDoc(url, item.getFileName());
                    }
                }
            } else {//编辑状态下的点击选中操作
                HSFileItem item = mData.getFileItems().get(position).getFileItem();
                item.setSelected(!item.isSelected());
                File file = new File(item.getFilePath());
                currentPath = file.getParentFile().getAbsolutePath();
                if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
                    mWDeviceFileListAdapter.notifyDataSetChanged();
                } else {
                    mWDeviceFileGridAdapter.notifyDataSetChanged();
                }
                if (item.isSelected()) {
                    HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
                } else {
                    HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
                }
                callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            }
        }
    }

    /**
     * 磁盘 item点击监听
     */
    class DiskItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mDiskList, the same list both disk adapters were built from, so
            // list and grid map to the same disk.
            diskListBean = mDiskList.get(position);
            showDiskData(diskListBean);
        }
    }

    private void DownloadWebDoc(String urlStr, String fileName) {
        // A new dialog is created for each download; its cancel button sets isCancel before
        // cancelling the requests made with mContext, so late callbacks are ignored.
        docDownloadDialog = new HSDocDownloadDialog(mContext, fileName);
        docDownloadDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel = true;
                HSOkHttp.getInstance().cancel(mContext);
                docDownloadDialog.dismiss();
            }
        });
        docDownloadDialog.show();
        // The file is saved under the app's cache folder with its original name.
        String targetFileLocalPath = HSApplication.CACHE;
        HSOkHttp.getInstance().download(mContext, urlStr, targetFileLocalPath, fileName, new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                // 101 dismisses the dialog through the handler; the downloaded file is then handed
                // to HSFileUtil for an opening intent, and if starting it throws, a toast says no
                // app can open the file.
                if (!isCancel) {
                    Message message = new Message();
                    message.what = DOWNLOADDOC;
                    message.arg1 = 101;
                    handler.sendMessage(message);
                    try {
                        Intent intent = HSFileUtil.openFile(mContext, downloadFile.getPath(), true);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, mContext.getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                if (!isCancel) {
                    // Float division avoids integer truncation: 512 of 2048 bytes gives 25. With
                    // totalBytes 0, 0/0 is NaN and rounds to 0, while a positive count over 0 is
                    // Infinity and rounds to Integer.MAX_VALUE, clamped to 100; a negative total
                    // gives a negative value, clamped to 0.
                    int progress = Math.round((float) currentBytes / totalBytes * 100);
                    if (progress < 0) {
                        progress = 0;
                    } else if (progress > 100) {
                        progress = 100;
                    }
                    Message message = new Message();
                    message.what = DOWNLOADDOC;
                    message.arg1 = progress;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(String error_msg) {
                if (!isCancel) {
                    Message message = new Message();
                    message.what = DOWNLOADDOC;
                    // -1 switches the dialog to its error state; the toast is shown here directly
                    // rather than through the handler.
                    message.arg1 = -1;
                    handler.sendMessage(message);
                    Log.e("download", "onFailure: " + error_msg.toString());
                    Toast.makeText(mContext, mContext.getString(R.string.open_file_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long speed) {

            }
        });
    }

    /**
     * 返回上一级文件
     */
    @Override
    public void goBack() {
        // isRoot may first move currentPath to diskPath, so the parent taken below is computed
        // from the adjusted path.
        goBack = true;
        if (isRoot()) return;
        File file = new File(currentPath);
        File parentFile = file.getParentFile();

        // Reaching rootPath with disks known refetches the disk list. For example "/mnt/sda1/" has
        // parent "/mnt", which equals rootPath; with an empty disk list the parent folder is
        // loaded as a normal folder instead.
        if (parentFile.getAbsolutePath().equals(rootPath) && mDiskList.size() >= 1) {
            loadDiskData();
            mLoadLayout.setVisibility(View.GONE);
            callBackViewChange.setTitle(mContext.getString(R.string.doc));
        } else {
            loadData(parentFile, HSFileManager.FileTypeFilter.W_DOCUMENT);
            hideDiskView();
            // loadData already showed the spinner and hideDiskView made the content visible, so
            // the content is hidden again until queryMatched shows the new folder.
            mContent.setVisibility(View.GONE);
        }
        // Folders other than rootPath get a trailing slash, so "/mnt/sda1/docs/" steps back to
        // "/mnt/sda1/", which equals diskPath and is handled as the disk's top folder below.
        currentPath = parentFile.getAbsolutePath().equals(rootPath) ? rootPath : parentFile.getAbsolutePath() + "/";//判断当前是否为根目录
        mPathLayout.setFilePath(currentPath);
        if (parentFile.getAbsolutePath().equals(rootPath)) {
            isFileClick = false;
            isDiskClick = false;
            callBackViewChange.setTitle(mContext.getString(R.string.doc));
        } else {
            // Back at the disk's top folder the disk counts as clicked again, so the next goBack
            // goes through isRoot's redirect to the disk list.
            if (currentPath.equals(diskPath)) {//点击磁盘上级回退显示磁盘内容
                isDiskClick = true;
                isFileClick = !isDiskClick;
                diskStatusChange.sendDiskBean(diskListBean);
                callBackViewChange.setTitle(StringUtil.getWDiskName(mContext, diskListBean));
            } else {
                isDiskClick = false;
                isFileClick = !isDiskClick;
                callBackViewChange.setFileCount(mData.getFileItems().size());//显示文件夹下文件个数
                callBackViewChange.setTitle(parentFile.getName());
            }
        }
    }

    /**
     * 判断当前是否是根目录
     */
    @Override
    public boolean isRoot() {
        // This check has a side effect. While the top of a disk is open (disk clicked, no file
        // clicked since), currentPath is moved to diskPath first. Without this, going back from
        // a disk's top folder would not reach the disk list.
        if (isDiskClick && !isFileClick) {
            currentPath = diskPath;
        }
        return currentPath.equals(rootPath) ? true : false;
    }

}
