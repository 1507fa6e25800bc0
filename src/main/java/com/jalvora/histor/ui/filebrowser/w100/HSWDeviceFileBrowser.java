/*
 * Lets the user browse and open files on a networked storage device, reaching it through a gateway
 * URL and an access token read once from SharedPreferences. The first onResume requests the
 * device's disk list and shows it; tapping a mounted disk runs a directory query through the base
 * class, and queryMatched or queryFailed then fills or replaces the file view. Navigation state is
 * shared across methods: currentPath, diskPath, rootPath (the disk path's parent) and the
 * isDiskClick/isFileClick flags decide whether goBack returns to a folder, to the disk root or to
 * the disk list. Tapping a file opens the image viewer, the audio or video player, or a download
 * dialog for documents, while edit mode instead toggles items in the application-wide selection
 * held by HSApplication.
 */
package com.jalvora.histor.ui.filebrowser.w100;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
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
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSImageDetailActivity;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceDiskGridAdapter;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceDiskListAdapter;
import com.jalvora.histor.ui.audio.HSIJKAudioPlayerActivity;
import com.jalvora.histor.ui.core.common.FileComparator;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.ui.view.HSDocDownloadDialog;
import com.jalvora.histor.ui.view.PathHorizontalLayout;
import com.jalvora.histor.ui.viewholder.ShareImageHolder;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows either the device's disk list or one directory's contents, and implements ShowDiskDataAbs
 * through showDiskData, showDiskView and hideDiskView.
 */
public class HSWDeviceFileBrowser extends HSFileBrowser implements ShowDiskDataAbs {

    /**
     * Stays false until the first onResume, which loads the disk list; later calls only re-show
     * the disk view.
     */
    private boolean onResume = false;
    /**
     * The constructor casts the context to HSFileActivity and IDiskStatusChange, so any other
     * context type fails with ClassCastException.
     */
    private HSFileActivity activity = null;

    //根目录
    private String rootPath = "/";
    /**
     * Directory currently listed. It is "/" before any disk is opened and rootPath after returning
     * to the disk list; resetDataRefresh does nothing while it is "/".
     */
    private String currentPath = "/";
    /**
     * Base URL for all REST calls; when it is null or empty, loadDiskData sends no request.
     */
    private String saveGateway;

    //获取磁盘列表
    private List<HSDiskList.DiskListBean> mDiskList = new ArrayList<>();
    /**
     * Disks whose external_disk value is 0; filled before mExternalDiskList so mDiskList lists
     * internal disks first.
     */
    private ArrayList<HSDiskList.DiskListBean> mInternalDiskList = new ArrayList<>();
    /**
     * Disks with a nonzero external_disk value, appended to mDiskList after the internal ones.
     */
    private ArrayList<HSDiskList.DiskListBean> mExternalDiskList = new ArrayList<>();

    //boolean
    private boolean isFileClick = false;
    /**
     * Together with isFileClick, records whether the last navigation came from a disk tap or a
     * file/folder tap; isRoot, goBack and onResume read both flags.
     */
    private boolean isDiskClick = false;
    /**
     * True from loadStart until loadFinish, CloudOffline or loadNoData.
     */
    private Boolean load = false;
    private Boolean goBack = false;
    /**
     * Set once a disk-list response names at least one disk; until then showDiskView only asks the
     * host to hide its views.
     */
    private boolean hasDiskView = false;
    /**
     * Set by the download dialog's cancel button and cleared before each document download; every
     * download callback does nothing while it is true.
     */
    private Boolean isCancel = false;

    //图片集合
    private List<String> imageLists;
    //视频集合
    private List<HSFileItem> mWVideoList;
    //音频集合
    private List<HSFileItem> mWAudioList;
    //创建目录的文件
    private HSFileItem mkDirsfileItem;

    //文件下载提示框
    private HSDocDownloadDialog docDownloadDialog;

    //下载更新文件进度
    private static final int DOWNLOADDOC = 22222;

    /**
     * The host context, told about the current disk bean whenever goBack reaches the disk root or
     * the disk list.
     */
    private IDiskStatusChange diskStatusChange;

    //布局控件
    private PathHorizontalLayout mPathLayout;
    private LinearLayout mExternalDevice;
    private ListView mExternalDeviceList;
    private GridView mExternalDeviceGrid;
    private LinearLayout mContent;
    private ListView mListView;
    private GridView mGridView;
    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;
    private RelativeLayout mLoadDataTipsLayout;
    private ImageView imgLoadTip;
    private TextView tvLoadTip;
    private TextView tvReload;
    /**
     * Sent as access_token in the quota request and embedded in every download URL built for
     * audio, video and documents.
     */
    private String w100AccessToken;

    //适配器
    private HSWDeviceDiskListAdapter mDeviceDiskListAdapter;
    private HSWDeviceDiskGridAdapter mDeviceDiskGridAdapter;

    private AnimationDrawable animaition;
    /**
     * The disk last tapped; it supplies the disk name for titles and is passed to
     * diskStatusChange.
     */
    private HSDiskList.DiskListBean diskListBean;
    /**
     * Mount path of the selected disk, the top directory of browsing inside it.
     */
    private String diskPath;
    /**
     * Time of the last image open, passed to ToolUtils.isFastDoubleClick to suppress a second
     * rapid open.
     */
    private long clickTime = 0;

    /**
     * 下载更新文件进度
     */
    private Handler handler = new Handler() {
        // Download callbacks post messages here so the dialog is updated by this handler rather
        // than inside the callbacks.
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the state: -1 means failure, 101 means finished, and any other value is
            // progress. onProgress clamps progress to 0..100, so a progress message can never look
            // like the finish value.
            if (msg.what == DOWNLOADDOC) {
                if (msg.arg1 == -1) {//下载失败
                    if (docDownloadDialog.isShowing()) {
                        docDownloadDialog.downloadError();
                    }
                } else if (msg.arg1 == 101) {//下载完成
                    if (docDownloadDialog.isShowing()) {
                        docDownloadDialog.dismiss();
                    }
                } else {//下载过程
                    if (docDownloadDialog.isShowing()) {
                        docDownloadDialog.updateDownloadProgress(msg.arg1);
                    }
                }
            }
        }
    };

    /**
     * The disk adapters are given mDiskList, which loadDiskData fills in place before calling
     * notifyDataSetChanged on both.
     */
    public HSWDeviceFileBrowser(Context pContext) {
        super(pContext);
        activity = (HSFileActivity) pContext;
        diskStatusChange = (IDiskStatusChange) pContext;
        initView();
        // Starts in list view, sorted by name ascending.
        mViewMode = HSFileManager.ViewMode.LISTVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP;
        w100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");

        mDeviceDiskListAdapter = new HSWDeviceDiskListAdapter(mContext, mDiskList);
        mDeviceDiskGridAdapter = new HSWDeviceDiskGridAdapter(mContext, mDiskList);
    }

    /**
     * Inflates with a null parent; the loading panel and the tips panel both start hidden.
     */
    private void initView() {
        mView = mInflater.inflate(R.layout.wdevice_file_browser,null);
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
        mLoadDataTipsLayout =(RelativeLayout) mView.findViewById(R.id.load_data_tips_layout);
        imgLoadTip = (ImageView) mView.findViewById(R.id.img_load_tip);
        tvLoadTip = (TextView) mView.findViewById(R.id.tv_load_tip);
        tvReload = (TextView) mView.findViewById(R.id.tv_reload);
        mLoadDataTipsLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the file count and hides every panel except the loading panel, which shows an
     * animated GIF through Glide.
     */
    public void loadStart() {
        callBackViewChange.setFileCount(0);
        load = true;
        mLoadDataTipsLayout.setVisibility(View.GONE);
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    /**
     * hideDiskView makes the content area visible; setting resource 0 clears the GIF from the
     * loading image.
     */
    public void loadFinish() {
        load = false;
        hideDiskView();
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    /**
     * Reuses the loading panel to show an offline image and message, and disables editing through
     * the callback.
     */
    public void CloudOffline() {
        load = false;
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadImg.setImageResource(R.mipmap.offline);
        // Clears any background so only the offline image shows.
        mLoadImg.setBackgroundResource(0);
        mLoadTv.setText(mContext.getString(R.string.w100_offline));
        mLoadTv.setClickable(false);
        mLoadTv.setTextColor(mView.getResources().getColor(R.color.common_sub_text));
        callBackViewChange.setFileCount(0);
        callBackViewChange.editDisable(true);

    }

    /**
     * Both file adapters are refreshed whatever the view mode, so switching modes later shows the
     * same edit state.
     */
    @Override
    public void setEdit(boolean edit) {
        isEdit = edit;
        mWDeviceFileGridAdapter.refresh(mData, isEdit);
        mWDeviceFileListAdapter.refresh(mData, isEdit, false);
    }

    @Override
    public Boolean getEdit() {
        return isEdit;
    }

    /**
     * Sends the directory that a new folder belongs in: the disk root after a disk tap or the
     * opened folder after a folder tap. It is null before any disk is opened.
     */
    public void mkDirs() {
        callBackViewChange.sendFilePath(mkDirsfileItem);
    }

    @Override
    public void resetDataRefresh() {
        // At "/" the disk list is showing, so there is no directory to reload.
        if(!currentPath.equals("/")){
            loadData(new File(currentPath), HSFileManager.FileTypeFilter.W_ALL);
            mPathLayout.setFilePath(currentPath);
        }
    }

    /**
     * Expects a JSONObject with "path" and "mtime" in seconds; other types fail the cast. Example:
     * path "/mnt/sda1/New", mtime 1000 gives name "New" and modify date 1000000 ms. A missing path
     * gives "", and lastIndexOf returns -1, so the name is "".
     */
    public void resetDataRefresh(Object obj) {
        JSONObject mkdirObj = (JSONObject) obj;
        String path = mkdirObj.optString("path");
        HSFileItem mkdirFileItem = new HSFileItem();
        mkdirFileItem.setFilePath(path);
        mkdirFileItem.setModifyDate(mkdirObj.optLong("mtime") * 1000);
        mkdirFileItem.setFileName(path.substring(path.lastIndexOf("/") + 1));
        mkdirFileItem.setFile_attr(0);
        mkdirFileItem.setDouble_backup_status(0);
        mkdirFileItem.setMenuFileType(1);
        mkdirFileItem.setDirectory(true);
        mkdirFileItem.setWriteable(true);
        HSFileItemForOperation data = new HSFileItemForOperation();
        data.setFileItem(mkdirFileItem);
        // The new folder is inserted at index 0 without re-sorting and without a new query. Both
        // adapters are notified.
        mData.getFileItems().add(0,data);
        // Undoes any loading, disk-list or empty-folder view, since the folder may have been empty
        // before this insertion.
        hideDiskView();
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        mWDeviceFileListAdapter.notifyDataSetChanged();
        mWDeviceFileGridAdapter.notifyDataSetChanged();
        // The count includes the inserted folder.
        callBackViewChange.setFileCount(mData.getFileItems().size());
    }

    /**
     * @param isCancel 是否编辑模式
     * @param isSelect 全选/全不选
     */
    @Override
    public void setAllSelected(boolean isCancel, boolean isSelect) {
        // isCancel == true leaves edit mode. When selecting all in edit mode every item is added to
        // the application-wide selection; otherwise that selection is cleared.
        isEdit = !isCancel;
        // With no data loaded the adapters are left alone, but the selection count is still sent.
        if (mData != null) {
            for (int i = 0; i < mData.getFileItems().size(); i++) {
                mData.getFileItems().get(i).getFileItem().setSelected(isSelect);
                if (isEdit && isSelect) {
                    HSApplication.getInstance().addFileItem(mData.getFileItems().get(i));
                } else {
                    HSApplication.getInstance().clearFileItem();
                }
            }
            mWDeviceFileListAdapter.refresh(mData, isEdit, false);
            mWDeviceFileGridAdapter.refresh(mData, isEdit);
        }
        // The count comes from the application-wide selection, not from mData.
        callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
    }

    /**
     * Every directory load goes through here, so the loading panel appears before the base-class
     * query starts.
     */
    @Override
    protected void loadData(File folder, HSFileManager.FileTypeFilter typeFilter) {
        loadStart();
        super.loadData(folder, typeFilter);
    }

    /**
     * Left empty; this class refreshes its adapters in queryMatched and toggleMode.
     */
    @Override
    protected void refreshListAdapter() {
    }

    @Override
    protected void refreshGridAdapter() {
    }

    /**
     * 打开W100设备磁盘列表
     */
    public void loadDiskData() {
        // The title is set to the "all" label before the request is sent, even when no gateway is
        // stored.
        callBackViewChange.setTitle(mContext.getString(R.string.all));
        // With no gateway nothing is requested, so the loading panel shown by onResume stays
        // visible.
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", w100AccessToken);
            params.put("action", "get_space");
            // GET {gateway}/rest/1.0/quota with access_token and action=get_space returns the
            // device's disks.
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSDiskList>() {

                @Override
                public void onSuccess(int statusCode, HSDiskList hsDiskList) {
                    // The two split lists are only filled alongside mDiskList, so they are empty
                    // whenever mDiskList is.
                    if (mDiskList.size() > 0) {
                        mDiskList.clear();
                        mInternalDiskList.clear();
                        mExternalDiskList.clear();
                    }
                    mLoadLayout.setVisibility(View.GONE);
                    List<HSDiskList.DiskListBean> disks = hsDiskList.getDisk_list();
                    // Example: disks A (external_disk 1, mounted), B (0, unmounted), C (0,
                    // mounted) give internal [C], external [A] and mDiskList [C, A]; B is dropped.
                    if (disks.size() > 0) {
                        for (int i = 0; i < disks.size(); i++) {
                            int disk_number = disks.get(i).getExternal_disk();
                            String status = disks.get(i).getStatus();
                            if (!Constants.DISK_STATUS_UMOUNTED.equals(status)) {
                                if (disk_number == 0) {
                                    mInternalDiskList.add(disks.get(i));
                                } else {
                                    mExternalDiskList.add(disks.get(i));
                                }
                            }
                        }
                        mDiskList.addAll(mInternalDiskList);
                        mDiskList.addAll(mExternalDiskList);
                        mDeviceDiskListAdapter.notifyDataSetChanged();
                        mDeviceDiskGridAdapter.notifyDataSetChanged();
                        // Becomes true whenever the response lists any disk, even if every disk
                        // was filtered out as unmounted.
                        hasDiskView = true;
                        showDiskView();
                    } else {
                        // An empty disk list shows a toast; the loading panel is already hidden
                        // and the disk view is not shown.
                        Toast.makeText(mContext, mContext.getString(R.string.no_external_edevice), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    // Shared failure handling runs first, then the failure tips panel replaces the
                    // current view.
                    HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, error_msg);
                    loadDataFail();
                }
            });
        }
    }

    /**
     * Only stores the path; nothing is reloaded.
     */
    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    /**
     * After the first call: if the last navigation was a tap, the disk list is re-shown only when
     * the current path is back at rootPath; with no tap recorded it is always shown. Nothing is
     * shown until disks have loaded.
     */
    @Override
    public void onResume() {
        if (!onResume) {
            loadStart();
            loadDiskData();
            onResume = true;
        } else if (mDiskList.size() > 0) {
            if (isDiskClick || isFileClick) {
                if(currentPath.equals(rootPath)){
                    showDiskView();
                }
            } else {//显示磁盘界面
                showDiskView();
            }
        }
    }

    /**
     * Every sort method sorts mData in place and reattaches the current adapter through
     * toggleMode. None updates mSortMode, so the next queryMatched sorts by mSortMode again.
     */
    @Override
    public void sortByName() {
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

    /**
     * Uses the same comparator as sortByTime; sortReverseTime matches sortByTimeZ.
     */
    @Override
    public void sortTime() {
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_UP));
        toggleMode();
    }

    @Override
    public void sortReverseTime() {
        Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN));
        toggleMode();
    }

    /**
     * Flips between list and grid; toggleMode only switches the file views, not the disk list.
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
    public void setSortMode(HSFileManager.SortMode sortMode) {
        mSortMode = sortMode;
    }

    @Override
    public HSFileManager.SortMode getSortMode() {
        return mSortMode;
    }

    /**
     * Disks whose status is not mounted are ignored. rootPath is the disk path's parent, e.g.
     * diskPath "/mnt/sda1" gives rootPath "/mnt"; goBack treats reaching it as returning to the
     * disk list.
     */
    @Override
    public void showDiskData(DiskBean diskBean) {
        diskListBean = (HSDiskList.DiskListBean) diskBean;
        if (Constants.DISK_STATUS_MOUNTED.equals(diskBean.getStatus())) {
            callBackViewChange.shouldHideView(false);
            isDiskClick = true;
            isFileClick = false;
            diskPath = diskBean.getDisk_path();
            currentPath = diskPath;
            if (fileNavi != null) {
                fileNavi.setNaviPath();
            }
            // The new item carries only the disk path; mkDirs sends it as the folder to create
            // into.
            mkDirsfileItem = new HSFileItem();
            mkDirsfileItem.setFilePath(diskPath);
            rootPath = new File(diskPath).getParentFile().getAbsolutePath();
            loadData(new File(diskBean.getDisk_path()), HSFileManager.FileTypeFilter.W_ALL);
        }
    }

    @Override
    public HSFileManager.ViewMode getViewMode() {
        return mViewMode;
    }

    /**
     * New listeners are created on each call. Grid mode also detaches the list adapter; list mode
     * leaves the grid adapter attached but hidden.
     */
    @Override
    protected void toggleMode() {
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

    /**
     * Timeouts and other failures show the same failure panel.
     */
    @Override
    public void queryFailed(boolean isTimeOut) {
        loadDataFail();
    }

    /**
     * The title shows the disk name at the disk root and the folder name below it; without a
     * selected disk the title is left unchanged.
     */
    @Override
    public void queryMatched() {
        callBackViewChange.setFileCount(mData.getFileItems().size());
        if (diskListBean != null) {
            if (currentPath.equals(diskPath)) {
                callBackViewChange.setTitle(StringUtil.getWDiskName(mContext, diskListBean));
            } else {
                callBackViewChange.setFileCount(mData.getFileItems().size());
                callBackViewChange.setTitle(new File(currentPath).getAbsoluteFile().getName());
            }
        }
        mLoadDataTipsLayout.setVisibility(View.GONE);
        // An empty folder shows the no-data panel and returns before the image, video and audio
        // lists are rebuilt.
        if(mData.getFileItems().size()==0){
            loadNoData(R.mipmap.load_no_data, R.string.load_no_data);
            return;
        }
        toggleMode();
        Log.d("jwf111111", "queryMatched: "+mData.getFileItems().size());
        // Sorting happens after the adapter is attached, and only the adapter of the current mode
        // is notified.
        Collections.sort(mData.getFileItems(), new FileComparator(mSortMode));
        if (mViewMode == HSFileManager.ViewMode.LISTVIEW) {
            mWDeviceFileListAdapter.notifyDataSetChanged();
        } else {
            mWDeviceFileGridAdapter.notifyDataSetChanged();
        }
        //图片集合
        imageLists = new ArrayList<>();
        for (int i = 0; i < mData.getFileItems().size(); i++) {
            HSFileItemForOperation data = mData.getFileItems().get(i);
            HSFileItem fileItem = data.getFileItem();
            String fileName = fileItem.getExtraName();
            if (HSTypeResource.get().isImageFile(fileName)) {//如果是图片
                try {
                    imageLists.add(data.getFileItem().getFilePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Hides the loading panel and shows the content area only after the adapter has been
        // notified.
        loadFinish();
        //视频集合
        mWVideoList = getWVideo();
        //音频集合
        mWAudioList = getWAudio();
    }

    /**
     * Shows the failure image and text with the reload button hidden, and clears the file count.
     */
    private void loadDataFail() {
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
     * Like loadDataFail but with the caller's image and text, and it also clears load.
     */
    private void loadNoData(final int resId, final int txtId) {
        load = false;
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(resId);
        tvLoadTip.setText(mContext.getString(txtId));
        tvReload.setVisibility(View.GONE);
        callBackViewChange.setFileCount(0);
    }

    /**
     * 隐藏磁盘界面
     */
    @Override
    public void hideDiskView() {
        // Also tells the host to show its views again.
        mExternalDevice.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
        callBackViewChange.shouldHideView(false);
    }

    /**
     * 显示磁盘界面
     */
    @Override
    public void showDiskView() {
        // The disk list or disk grid is chosen by mViewMode, and both get the disk adapters and a
        // DiskItemClickListener.
        if (hasDiskView) {
            mExternalDevice.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
            mLoadDataTipsLayout.setVisibility(View.GONE);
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
        } else
            callBackViewChange.shouldHideView(true);
    }

    /**
     * 在线打开文件
     */
    private void DownloadWebDoc(final String pPath, final String pFileName) {
        //显示下载界面
        docDownloadDialog = new HSDocDownloadDialog(mContext, pFileName);
        // A new dialog is built per download; cancelling sets isCancel, calls cancel with mContext
        // and closes the dialog.
        docDownloadDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel = true;
                HSOkHttp.getInstance().cancel(mContext);
                docDownloadDialog.dismiss();
            }
        });
        docDownloadDialog.show();
        // The file is saved under the application cache directory with its original name.
        String DESTFILE = HSApplication.CACHE;
        HSOkHttp.getInstance().download(mContext, pPath, DESTFILE, pFileName, new DownloadResponseHandler() {


            @Override
            public void onProgressWithSpeed(long bytesReaded, long totalLength, long speed) {

            }

            @Override
            public void onFinish(File downloadFile) {
                // Message 101 closes the dialog, then the file opens through an intent; a toast
                // appears if no app can open it.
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
                    // Example: 512 of 2048 bytes gives 25. With totalBytes 0, 0/0f is NaN and
                    // rounds to 0, while a positive count over 0 is Infinity, rounds to
                    // Integer.MAX_VALUE and is clamped to 100.
                    int progress = Math.round((currentBytes / (float) totalBytes) * 100);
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
                // -1 makes the dialog show its error state; a toast reports the failure too.
                if (!isCancel) {
                    Message message = new Message();
                    message.what = DOWNLOADDOC;
                    message.arg1 = -1;
                    handler.sendMessage(message);
                    Log.e("download", "onFailure: " + error_msg.toString());
                    Toast.makeText(mContext, mContext.getString(R.string.open_file_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * isRoot may first move currentPath to diskPath. Example with rootPath "/mnt", diskPath
     * "/mnt/sda1" and currentPath "/mnt/sda1/Photos": the parent "/mnt/sda1" is loaded and, as it
     * equals diskPath, the disk name becomes the title. A second back finds parent "/mnt", which
     * equals rootPath, so the disk list is reloaded.
     */
    @Override
    public void goBack() {
        goBack = true;
        if (isRoot()) {
            return;
        }
        File currentDirectory = new File(currentPath).getParentFile();
        // An empty parent path falls back to rootPath.
        if (ToolUtils.isEmpty(currentDirectory.getAbsolutePath())) {
            currentPath = rootPath;
        } else {
            if (rootPath.equals(currentDirectory.getAbsolutePath())) {
                currentPath = rootPath;
            } else {
                currentPath = currentDirectory.getAbsolutePath();
            }
        }
        mPathLayout.setFilePath(currentPath);
        if (currentPath.equals(rootPath)) {//如果页面是返回到根目录
            callBackViewChange.shouldHideView(true);
            // Reaching rootPath requests the disk list again instead of listing the parent
            // directory.
            loadDiskData();
            mLoadLayout.setVisibility(View.GONE);
            callBackViewChange.setTitle(activity.getString(R.string.all));
            diskStatusChange.sendDiskBean(diskListBean);//磁盘页面状态改变
        } else {
            callBackViewChange.setTitle(currentDirectory.getName());
            loadData(currentDirectory, HSFileManager.FileTypeFilter.W_ALL);
            hideDiskView();
            // Hides the content area that hideDiskView just showed, so only the loading panel is
            // visible until queryMatched calls loadFinish.
            mContent.setVisibility(View.GONE);
        }
        // Leaving the disk list clears both tap flags, so a later onResume always re-shows the
        // disk list.
        if(currentDirectory.getAbsolutePath().equals(rootPath)){
            isFileClick = false;
            isDiskClick = false;
            callBackViewChange.setTitle(activity.getString(R.string.all));
        }else if (currentPath.equals(diskPath)) {//磁盘界面
            isDiskClick = true;
            isFileClick = !isDiskClick;
            diskStatusChange.sendDiskBean(diskListBean);//磁盘页面状态改变
            callBackViewChange.setTitle(StringUtil.getWDiskName(mContext, diskListBean));
        }else{
            isDiskClick = false;
            isFileClick = !isDiskClick;
            callBackViewChange.setFileCount(mData.getFileItems().size());
            callBackViewChange.setTitle(currentDirectory.getName());
        }
    }

    /**
     * 获取当前目录
     */
    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Side effect: right after a disk tap, the first call moves currentPath to diskPath and sets
     * isFileClick, so this happens only once per disk tap. It returns whether currentPath equals
     * rootPath.
     */
    @Override
    public boolean isRoot() {
        if (isDiskClick && !isFileClick) {
            currentPath = diskPath;
            isFileClick = true;
        }
        if (currentPath.equals(rootPath)) {
            return true;
        } else
            return false;
    }

    /**
     * Outside edit mode a tap opens the item by type or enters a folder; in edit mode it toggles
     * the item's selection.
     */
    private class FileItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            isFileClick = true;
            isDiskClick = !isFileClick;
            if (!isEdit) {
                HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
                if (!fileItem.isDirectory()) {
                    String fileExtraName = fileItem.getExtraName();
                    String fileSavePath = fileItem.getFilePath();
                    if (HSTypeResource.get().isImageFile(fileExtraName)) {//如果是图片
                        // Turns the mData position into an index in imageLists; the last match
                        // wins. Example: mData [dir, a.jpg, b.txt, c.jpg] and a tap at 3 give
                        // imageLists [a, c] and position 1.
                        for (int i = 0; i < imageLists.size(); i++) {
                            if (imageLists.get(i).equals(fileItem.getFilePath())) {
                                position = i;
                            }
                        }
                        HSApplication.getInstance().setPathLists(imageLists);
                        Intent intent = new Intent(mContext, HSImageDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        bundle.putBoolean("flag", true);
                        bundle.putBoolean("cloud",true);
                        bundle.putInt("device", R.string.w100);
                        intent.putExtras(bundle);
                        // Only when not a fast repeat tap: the tapped thumbnail is stored for a
                        // shared-element transition, except on one device brand, which starts
                        // without it. 1212 is the request code passed with the options.
                        if (!ToolUtils.isFastDoubleClick(clickTime)) {
                            ImageView imgCover = (ImageView) view.findViewById(R.id.file_image);
                            Drawable drawable = imgCover.getDrawable();
                            ShareImageHolder.getSharedImageHolder().setSharedDrawable(drawable);
                            if (Build.BRAND.equals("Letv")) {
                                mContext.startActivity(intent);
                            } else {
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                        activity, imgCover, "shared_image");
                                ActivityCompat.startActivityForResult(activity, intent, 1212, options.toBundle());
                            }
                            clickTime = System.currentTimeMillis();
                        }
                    } else if (HSTypeResource.get().isAudioFile(fileExtraName)) {//如果是音频
                        // The URL-encoded path turns "/" into "%2F" and a space into "+". If no
                        // entry in mWAudioList matches the URL, position stays as the mData
                        // position.
                        try {
                            fileSavePath = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" +
                                    URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < mWAudioList.size(); i++) {
                            if (mWAudioList.get(i).getFilePath().equals(fileSavePath)) {
                                position = i;
                            }
                        }
                        HSApplication.getInstance().setFileItemList(mWAudioList);
                        Intent intent = new Intent(mContext, HSIJKAudioPlayerActivity.class);
                        intent.putExtra("count", mWAudioList.size());
                        intent.putExtra("position", position);
                        mContext.startActivity(intent);
                    } else if (HSTypeResource.get().isVideoFile(fileExtraName)) {//如果是视频
                        // Same URL building and lookup as for audio, this time against
                        // mWVideoList.
                        try {
                            fileSavePath = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" +
                                    URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < mWVideoList.size(); i++) {
                            if (mWVideoList.get(i).getFilePath().equals(fileSavePath)) {
                                position = i;
                            }
                        }
                        HSApplication.getInstance().setFileItemList(mWVideoList);
                        Intent intent = new Intent(mContext, HSIJKVideoPlayerActivity.class);
                        intent.putExtra("count", mWVideoList.size());
                        intent.putExtra("position", position);
                        intent.putExtra("device", R.string.w100);
                        mContext.startActivity(intent);
                    } else if (HSTypeResource.get().isDocFile(fileExtraName)) {//如果是doc文件
                        String fileUrl = null;
                        try {
                            // If encoding throws, fileUrl stays null and is still passed to
                            // DownloadWebDoc.
                            fileUrl = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" +
                                    URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        goBack = false;
                        isCancel = false;
                        // Only .txt files over 50 * 1024 * 1024 = 52,428,800 bytes are refused;
                        // other document types have no size limit.
                        if (fileExtraName.equals("txt") && fileItem.getFileSize() > 50 * 1024 * 1024) {
                            Toast.makeText(mContext, mContext.getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
                        } else {
                            DownloadWebDoc(fileUrl, fileItem.getFileName());
                        }

                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.select_file_can_not_open_tip), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Entering a folder makes it the target for mkDirs and the new current path
                    // before the load starts.
                    mkDirsfileItem = fileItem;
                    currentPath = mData.getFileItems().get(position).getFileItem().getFilePath();
                    if (fileNavi != null) {
                        fileNavi.setNaviPath();
                    }
                    callBackViewChange.setTitle(mData.getFileItems().get(position).getFileItem().getFileName());
                    loadData(new File(currentPath), HSFileManager.FileTypeFilter.W_ALL);
                }
            } else {
                // The item is added to or removed from the application-wide selection to match its
                // new state, and only the visible adapter is refreshed.
                HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
                fileItem.setSelected(!fileItem.isSelected());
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
                callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            }
        }
    }

    /**
     * 设备内磁盘项点击事件
     */
    class DiskItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            diskListBean = mDiskList.get(position);
            showDiskData(diskListBean);
        }
    }

    /**
     * A long press turns on edit mode, toggles the pressed item and returns true so the press is
     * consumed and no normal click fires.
     */
    private class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            setEdit(true);
            //切换选中状态
            HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
            fileItem.setSelected(!fileItem.isSelected());
            //刷新当前视图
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
            callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            return true;
        }
    }
}
