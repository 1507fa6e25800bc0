/*
 * Backs up photos and videos from the user's selected phone albums to a remote store reached
 * through a save gateway, keeping one shared run state in a process-wide singleton. A run starts
 * in autoBackup, which resets the per-run fields, reads the stored BackupInfo row and
 * connectivity, and calls queryAblums. That call leads through autoBackupChooseAlbum to
 * getAlbumsTimeNode, which fills totalList with each album's items modified after that album's
 * time node; in one case with no node, it checks items one at a time through doCheckBackup and
 * sendCheckBackup. startBackup then runs a loop of uploadCheckBackup and doUploadH100: take the
 * head of totalList, check it remotely, upload it, add thumbnails for images, and repeat until the
 * list is empty. Each state change is written through HSHBackupDao and announced by posting
 * "refresh_h100_Backup_State" on EventBus, and an error moves to state 5, which reruns autoBackup
 * after 5 seconds.
 */
package com.jalvora.histor.backup;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.backup.api.BackupApi;
import com.jalvora.histor.backup.bean.AlbumInfo;
import com.jalvora.histor.backup.bean.PhotoUpImageBucket;
import com.jalvora.histor.backup.bean.PhotoUpImageItem;
import com.jalvora.histor.backup.common.AlbumManager;
import com.jalvora.histor.backup.common.ImageComparator;
import com.jalvora.histor.backup.common.PhotoUpAlbumHelper;
import com.jalvora.histor.bean.HSBackUpBean;
import com.jalvora.histor.bean.h100.HSBackupCheckRequest;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100BackupOKHttp;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.backup.h100andH90.BackupInfo;
import com.jalvora.histor.transferlist.backup.impl.HSHBackupDao;
import com.jalvora.histor.utils.CompressUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.PictureUtils;
import com.jalvora.histor.utils.SDCardUtils;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All run state lives in instance fields that the network and timer callbacks read and change, and
 * getInstance hands every caller the same object, so each caller shares the same queue and flags.
 */
public class HSPhoneAlbumBackupManager {

    private final String TAG = getClass().getSimpleName();
    private static HSPhoneAlbumBackupManager mInstance;
    /**
     * Current run state, persisted through HSHBackupDao; 4 is written on completion and 5 on
     * error, and the other values are set by the connectivity checks and upload callbacks below.
     */
    private int backupState;
    /**
     * Percent of the current file sent, 0 to 100, computed in the upload onProgress callback.
     */
    private int progress = 0;
    private String filePath;
    /**
     * Last nonzero speed reported by the upload client; a report of 0 leaves the previous value.
     */
    private long mNetSpeed;
    /**
     * Size of the file being uploaded and bytes sent so far; both are replaced by the values
     * reported during transfer.
     */
    private long h100FileSize;
    private long h100FileCompleteSize = 0;

    /**
     * These two identify the BackupInfo row in HSHBackupDao, and both are refreshed from the
     * current device whenever setBackupState or autoBackup runs.
     */
    private String deviceSerialNum;
    private String userName;

    /**
     * One Timer for every delayed retry scheduled by timerRefresh; its tasks run on the timer's
     * own thread.
     */
    private Timer timer = new Timer();

    /**
     * Upload queue in ImageComparator order; index 0 is always the item being checked or uploaded,
     * and it leaves the queue on upload success, when its file is missing, or when the check says
     * it is already stored.
     */
    private final ArrayList<PhotoUpImageItem> totalList = new ArrayList<>();
    /**
     * Items of an album with time node 0 awaiting a per-item check; checkIndex is the position of
     * the next check.
     */
    private List<PhotoUpImageItem> checkList = new ArrayList<>();
    /**
     * Items from checkList that the check reported as needing upload; they are sorted and appended
     * to totalList once both the checks and the time node queries have finished.
     */
    private List<PhotoUpImageItem> needBackup = new ArrayList<>();
    /**
     * Number of time node responses received in the current run, compared with the album count to
     * detect the last one.
     */
    private int index = 0;
    /**
     * True while a per-item check pass runs; the time node callback then leaves starting the
     * upload to sendCheckBackup.
     */
    private boolean isChecked = false;
    /**
     * Set when the last album's time node arrives; sendCheckBackup merges needBackup and starts
     * uploading only when this is true.
     */
    private boolean isGetTimeNodeCompelete = false;
    /**
     * One-shot guard for timeouts in the check and upload requests, shared by all of them and
     * cleared only when a run resets.
     */
    private boolean isReTry = false;
    /**
     * One-shot guard for time node timeouts; autoBackup does not reset it, so it survives the
     * rerun that its first timeout triggers.
     */
    private boolean isTimeNodeReTry = false;
    /**
     * Run counter, incremented before each album query; time node callbacks capture it and drop
     * their result when a newer query has started.
     */
    private int timeNodeRun = 0;
    /**
     * Backup switch, read from the stored BackupInfo in autoBackup and from SharedPreferences in
     * doUploadH100.
     */
    private boolean isH100PhotoBackupChecked;
    /**
     * Keeps startBackup from entering the upload loop twice in the same run.
     */
    private boolean isStartBackup = false;
    private int checkIndex = 0;
    /**
     * Set by upload progress and cleared when the upload succeeds or fails; while set,
     * uploadCheckBackup returns at once and doUploadH100 will not start another upload.
     */
    private boolean isUploading = false;

    //缩略图的路径
    private static final String BIG_THUMBNIALS_PATH = Environment.getExternalStorageDirectory() + "/histor/UploadThumbnials/.high/";
    /**
     * Thumbnails are written under these two folders using the original file's name, the big one
     * in .high and the small one in .low.
     */
    private static final String SMALL_THUMBNIALS_PATH = Environment.getExternalStorageDirectory() + "/histor/UploadThumbnials/.low/";

    /**
     * Token and gateway are fetched again before every check and upload; doUploadThumbnail and
     * sendInform_log reuse whatever values were fetched last.
     */
    private String h100AccessToken;
    private String h100SaveGateway;


    /**
     * Creates the instance lazily: the outer null test skips locking once it exists, and the inner
     * test stops two threads that both passed the outer test from creating two objects.
     */
    public static HSPhoneAlbumBackupManager getInstance() {
        if (mInstance == null) {
            synchronized (HSPhoneAlbumBackupManager.class) {
                if (mInstance == null) {
                    mInstance = new HSPhoneAlbumBackupManager();
                }
            }
        }
        return mInstance;
    }

    public void setBackupState(int backupState) {
        this.backupState = backupState;
        KLog.e(TAG, "setBackupState   backupState=  " + backupState);

        // With no current device the new state is kept in the field only and is neither persisted
        // nor broadcast.
        HSDeviceBean currentDeviceBean = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        if (currentDeviceBean == null) {
            return;
        }
        deviceSerialNum = currentDeviceBean.getSn();
        userName = currentDeviceBean.getUserName();
        // Every branch clears hasBackupAlbumH100Task, and autoBackup returns early while that flag
        // is set, so clearing it first lets state 0 start a new run.
        if (backupState == 0) {
            HSApplication.hasBackupAlbumH100Task = false;
            updateViewStatus();
            autoBackup();
        } else if (backupState == 6) {
            HSApplication.hasBackupAlbumH100Task = false;
            // State 6 also cancels the request in flight on the backup HTTP client; its onFailure
            // callback then sees state 6 and only refreshes the stored state.
            HSH100BackupOKHttp.getInstance().cancel();
            updateViewStatus();
        } else {
            HSApplication.hasBackupAlbumH100Task = false;
            updateViewStatus();
        }
    }

    public void startBackup(Context context) {
        KLog.e(TAG, "startBackup");
        boolean isH100Online = (Boolean) SharedPreferencesUtil.getH100Param(context, "isOnline", false);
        // Nothing happens when the switch is off or the loop has already been started in this run.
        if (!isH100PhotoBackupChecked || isStartBackup) {
            return;
        }
        if (isH100Online) {
            if (HSApplication.bH100ConnectedIsWifi) {
                HSApplication.hasBackupAlbumH100Task = true;
                isStartBackup = true;
                uploadCheckBackup();//自动备份
            } else {
                HSApplication.hasBackupAlbumH100Task = false;
                backupState = 8;
                updateViewStatus();
            }
        } else {
            backupState = 9;
            updateViewStatus();
        }
    }

    /**
     * 相册自动备份
     */
    public void autoBackup() {

        // Clears the per-run fields so nothing from an earlier run mixes in; isTimeNodeReTry and
        // timeNodeRun are kept because the retry and stale-callback checks span runs.
        isChecked = false;
        index = 0;
        checkIndex = 0;
        isGetTimeNodeCompelete = false;
        isReTry = false;
        isStartBackup = false;
        isUploading = false;
        needBackup.clear();
        checkList.clear();
        totalList.clear();
        HSDeviceBean currentDeviceBean = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        if (currentDeviceBean == null) {
            return;
        }
        deviceSerialNum = currentDeviceBean.getSn();
        userName = currentDeviceBean.getUserName();

        // The stored row supplies the switch state; with no row the field keeps its previous
        // value.
        BackupInfo backupInfo = HSHBackupDao.getInstance().query(deviceSerialNum, userName);
        if (backupInfo != null) {
            isH100PhotoBackupChecked = backupInfo.isBackupSwitchState();
        }

        boolean isH100Online = (Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isOnline", false);
        // Refreshes the wifi flag that autoBackupChooseAlbum, startBackup and doUploadH100 rely
        // on.
        HSApplication.bH100ConnectedIsWifi = HSH100Util.isWifiConnnected(HSApplication.mContext);
        // A run that is still active must first clear hasBackupAlbumH100Task by finishing, failing
        // or having its state set before another run can start here.
        if (!isH100PhotoBackupChecked || HSApplication.hasBackupAlbumH100Task) {
            return;
        }
        if (isH100Online) {
            if (HSApplication.bH100ConnectedIsWifi) {

                // With no stored row, this only creates one with state 3 and does not query
                // albums; the next call finds the row and takes the else branch.
                if (backupInfo == null) {
                    backupState = 3;
                    BackupInfo backupPhotoInfo = new BackupInfo();
                    backupPhotoInfo.setType(0);//相册
                    backupPhotoInfo.setTitle(HSApplication.mContext.getString(R.string.phone_photo));
                    backupPhotoInfo.setDetail(HSApplication.mContext.getString(R.string.local)
                            + "-" + StringDeviceUitl.getStringByDevice(R.string.h100, -1));
                    backupPhotoInfo.setDeviceSerialNum(deviceSerialNum);
                    backupPhotoInfo.setUser(userName);
                    backupPhotoInfo.setState(backupState);
                    HSHBackupDao.getInstance().add(backupPhotoInfo);
                } else {
                    // A stored state 6, the state setBackupState uses to cancel uploads, stops
                    // here, so the backup stays stopped until the state is set to something else.
                    backupState = backupInfo.getState();
                    if (backupState != 6) {
                        HSApplication.hasBackupAlbumH100Task = true;
                        // The new counter value makes any time node responses still pending from
                        // an earlier query be ignored.
                        timeNodeRun++;
                        queryAblums();
                        updateViewStatus();
                    }
                }
            } else {
                backupState = 8;
                updateViewStatus();
            }
        } else {
            backupState = 9;
            updateViewStatus();
        }
    }

    /**
     * 查询所有相册
     */
    public void queryAblums() {
        KLog.e(TAG, "queryAblums");


        ArrayList<AlbumInfo> selectAlbums = AlbumManager.getInstance().getSelectAlbums();

        // An empty or missing album selection is recorded as a finished backup.
        if (selectAlbums == null || selectAlbums.size() == 0) {
            updateBackupSuccess();
            return;
        }
        //查询需要备份的图片和视频
        PhotoUpAlbumHelper helper = new PhotoUpAlbumHelper();
        helper.init(HSApplication.mContext, selectAlbums);
        helper.setGetAlbumList(new PhotoUpAlbumHelper.GetAlbumList() {
            @Override
            public void getAlbumList(List<PhotoUpImageBucket> albumList) {

                // The helper delivers the albums through this callback after execute; the fields
                // are cleared again here so the new album list starts from empty lists and zero
                // counters.
                isChecked = false;
                index = 0;
                checkIndex = 0;
                isGetTimeNodeCompelete = false;
                isReTry = false;
                isStartBackup = false;
                isUploading = false;
                needBackup.clear();
                checkList.clear();
                totalList.clear();
                autoBackupChooseAlbum(albumList);
            }
        });
        helper.execute(false);
    }

    /**
     * 对于选中的相册进行备份
     */
    public void autoBackupChooseAlbum(final List<PhotoUpImageBucket> albumList) {
        // Connectivity is checked again here, just before the network requests, with the same
        // outcomes as in startBackup.
        index = 0;
        totalList.clear();
        isStartBackup = false;
        boolean isH100Online = (Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isOnline", false);
        if (!isH100PhotoBackupChecked) {
            return;
        }
        if (isH100Online) {
            if (HSApplication.bH100ConnectedIsWifi) {
                getAlbumsTimeNode(albumList);
            } else {
                HSApplication.hasBackupAlbumH100Task = false;
                backupState = 8;
                updateViewStatus();
            }

        } else {
            backupState = 9;
            updateViewStatus();
        }
    }

    /**
     * Sends one time node request per album without waiting between them; each response raises
     * index, and only the response that brings index to count decides whether to start uploading.
     * For example, with three albums the responses may arrive in any order, and only the third
     * finds index == 3.
     */
    private void getAlbumsTimeNode(final List<PhotoUpImageBucket> albumList) {
        KLog.e(TAG, "autoBackupChooseAlbum" + " totalList= " + totalList.size());
        int count = albumList.size();
        // Captured so that callbacks from this round can tell whether a newer round has started
        // since.
        final int run = timeNodeRun;
        if (count == 0) {
            updateBackupSuccess();
            return;
        }
        for (int i = 0; i < albumList.size(); i++) {
            final PhotoUpImageBucket photoUpImageBucket = albumList.get(i);

            final List<PhotoUpImageItem> imageList = photoUpImageBucket.getImageList();
            BackupApi.getInstance().getTimeNode(photoUpImageBucket, new BackupApi.TimeNodeCallback() {
                @Override
                public void onSuccess(Object object, long timeNode) {
                    if (run != timeNodeRun) {
                        return;
                    }
                    index++;
                    // All albums have answered, so the time node retry guard is reset for later
                    // runs.
                    if (index == count) {
                        isTimeNodeReTry = false;
                    }
                    PhotoUpImageBucket photoUpImageBucket2 = (PhotoUpImageBucket) object;
                    KLog.e(TAG, "BucketName= " + photoUpImageBucket.getBucketName() + "  timeNode = " + timeNode + "  subDir = " + photoUpImageBucket2.getBucketName());
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM;
                    KLog.e(TAG, "path= " + photoUpImageBucket2.getImageList().get(0).getImagePath());
                    // Special branch, taken only when the first item's path equals the DCIM
                    // directory path and the returned bucket is named Camera.
                    if (path.equals(photoUpImageBucket2.getImageList().get(0).getImagePath()) && "Camera".equals(photoUpImageBucket2.getBucketName())) {
                        // With time node 0 every item in this album is checked one by one. If this
                        // was the last album, sendCheckBackup merges and starts when the checks
                        // end; if not, the last time node callback does it, provided the checks
                        // have already finished.
                        if (timeNode == 0) {
                            // 没有时间节点时，逐张校验相册中的图片
                            isChecked = true;
                            checkIndex = 0;
                            needBackup.clear();
                            checkList.clear();
                            checkList.addAll(imageList);
                            if (index == count) {
                                isGetTimeNodeCompelete = true;
                            }
                            doCheckBackup();
                        } else {
                            // Items modified strictly after the node are queued; needBackup is not
                            // merged in this branch.
                            List<PhotoUpImageItem> imageItems = getBackupList(imageList, timeNode);
                            if (imageItems.size() > 0) {
                                totalList.addAll(imageItems);
                            }

                            KLog.e(TAG, "index= " + index + "  count = " + count + "  isChecked = " + isChecked);
                            if (count == index) {
                                isGetTimeNodeCompelete = true;
                                if (!isChecked) {
                                    if (totalList.size() > 0) {
                                        KLog.e(TAG, "autoBackupChooseAlbum" + "   backupState= " + backupState);
                                        KLog.e(TAG, "autoBackupChooseAlbum" + "===============");
                                        startBackup(HSApplication.mContext);
                                    } else {
                                        updateBackupSuccess();
                                    }
                                }
                            }
                        }
                    } else {

                        // A response is used only when the returned bucket has the requested
                        // bucket's name; otherwise it still counts toward index but adds no items.
                        if (photoUpImageBucket.getBucketName().equals(photoUpImageBucket2.getBucketName())) {
                            List<PhotoUpImageItem> imageItems = getBackupList(imageList, timeNode);
                            if (imageItems.size() > 0) {
                                totalList.addAll(imageItems);
                            }
                            KLog.e(TAG, "index= " + index + "  count = " + count + "  isChecked = " + isChecked);
                            if (count == index) {
                                isGetTimeNodeCompelete = true;
                                if (!isChecked) {
                                    if (needBackup.size() > 0) {
                                        // Items found by the check pass are sorted and placed
                                        // after the time node items before uploading starts.
                                        Collections.sort(needBackup, new ImageComparator());//图片排序
                                        totalList.addAll(needBackup);
                                    }

                                    if (totalList.size() > 0) {
                                        KLog.e(TAG, "autoBackupChooseAlbum" + "   backupState= " + backupState);
                                        KLog.e(TAG, "autoBackupChooseAlbum" + "===============");
                                        startBackup(HSApplication.mContext);
                                    } else {//如果没有图片需要上传
                                        updateBackupSuccess();
                                    }
                                }
                            }
                        }
                    }

                }

                @Override
                public void onFail(int statusCode, String error_msg) {

                    // Responses from a superseded round are dropped.
                    if (run != timeNodeRun) {
                        return;
                    }
                    // Clears the task flag so that the autoBackup rerun below passes its guard.
                    HSApplication.hasBackupAlbumH100Task = false;
                    // 时间节点有异常
                    KLog.e(TAG, "时间节点异常 " + "autoBackupChooseAlbum" + "  backupState= " + backupState + "  statusCode=" + statusCode + "  error_msg= " + error_msg);
                    // The first timeout reruns the whole run through autoBackup; a second timeout,
                    // or any other error, goes to updateErrorStatus, which retries after 5
                    // seconds. If the rerun reaches queryAblums, the counter increase makes the
                    // other pending responses from this round be ignored.
                    if (error_msg.contains("timeout")) {
                        if (!isTimeNodeReTry) {
                            isTimeNodeReTry = true;
                            autoBackup();
                        } else {
                            isTimeNodeReTry = false;
                            updateErrorStatus();
                        }
                    } else {
                        updateErrorStatus();
                    }
                }
            });
        }
    }

    /*
        获取需要备份的图片
     */
    private List<PhotoUpImageItem> getBackupList(List<PhotoUpImageItem> imageList, long timeThread) {
        // Keeps items whose modify date is strictly greater than the node, then sorts them with
        // ImageComparator; for example, with a node of 1000 and dates 900, 1000 and 1100, only the
        // 1100 item is kept.
        List<PhotoUpImageItem> photoUpImageList = new ArrayList<>();
        for (int j = 0; j < imageList.size(); j++) {
            PhotoUpImageItem photoUpImageItem = imageList.get(j);
            if (photoUpImageItem.getModifyDate() > timeThread) {
                photoUpImageList.add(photoUpImageItem);
            }
        }
        Collections.sort(photoUpImageList, new ImageComparator());
        return photoUpImageList;
    }

    /**
     * 开启上传任务
     */
    private void doUploadH100() {

        // The online flag and the switch, this time from SharedPreferences, are read again for
        // every item.
        boolean isH100Online = (Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isOnline", false);
        isH100PhotoBackupChecked = SharedPreferencesUtil.getInstance().getH100BackupSwitchStatus();
        // An empty queue is a finished backup; the field is set to 4 here because
        // updateBackupSuccess does not set it.
        if (totalList.size() == 0) {
            backupState = 4;   // 备份完成
            updateBackupSuccess();
            return;
        }
        // Uploads only when all of these hold; otherwise the else branch sends nothing and maps
        // the state and connectivity to a stored status.
        if (totalList.size() > 0 && HSApplication.hasBackupAlbumH100Task && isH100Online && !isUploading && HSApplication.bH100ConnectedIsWifi && isH100PhotoBackupChecked) {//有正在执行的任务
            final PhotoUpImageItem photoInfo = totalList.get(0);
            final File file = new File(photoInfo.getImagePath());
            String storePath = null;
            String phoneName = "";
            String uuid = "";
            String enCodedPhoneName = null;

            String internalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Files under internal storage are sent with the app UUID and the plain phone label;
            // other paths use the SD card UUID and a label with the fromtoSD suffix.
            if (photoInfo.getImagePath().contains(internalStoragePath)) {
                uuid = ToolUtils.getMyUUID(HSApplication.mContext);
                phoneName = HSApplication.mContext.getString(R.string.from) + " " + ToolUtils.getPhoneName();
            } else {
                uuid = SDCardUtils.getSdUuid(HSApplication.mContext);
                phoneName = HSApplication.mContext.getString(R.string.from) + " " + ToolUtils.getPhoneName() + HSApplication.mContext.getString(R.string.fromtoSD);
            }

            String file_name = null;
            try {
                // If encoding throws, the affected names stay null and are sent that way.
                enCodedPhoneName = URLEncoder.encode(phoneName, "UTF-8");
                file_name = URLEncoder.encode(file.getName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The album name becomes sub_dir and the album id becomes sub_dir_uuid, so files are
            // stored per album under the phone's folder.
            storePath = photoInfo.getBucketName();

            h100AccessToken = ToolUtils.getH100Token();
            h100SaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

            // Without a token or gateway nothing is sent and the run goes to the error state,
            // which schedules a retry.
            if (TextUtils.isEmpty(h100AccessToken) || TextUtils.isEmpty(h100SaveGateway)) {
                updateErrorStatus();
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", h100AccessToken);
            params.put("action", "backup_upload");
            params.put("file_name", file_name);
            params.put("dir_name", enCodedPhoneName);
            // mtime takes the modify date, while stime and ctime both take the taken time.
            params.put("mtime", photoInfo.getModifyDate() + "");
            params.put("stime", photoInfo.getTakenTime() + "");
            params.put("ctime", photoInfo.getTakenTime() + "");
            params.put("file_size", photoInfo.getSize() + "");
            params.put("uuid", uuid);
            params.put("sub_dir", storePath);
            params.put("sub_dir_uuid", photoInfo.getBucketId());
            KLog.e(TAG, "fileName= " + file.getName());
            // A file deleted after the scan is dropped from the queue, and the loop moves on to
            // the next item.
            if (!file.exists()) {
                totalList.remove(0);
                uploadCheckBackup();
                return;
            }
            h100FileSize = photoInfo.getSize();
            filePath = photoInfo.getImagePath();

            // A state of 6 is kept; any other state becomes 0, and the row is written before the
            // upload starts.
            if (backupState != 6) {
                backupState = 0;
            }
            updateBackupDB(backupState);
            // 日志中不输出 access_token
            Map<String, String> logParams = new HashMap<>(params);
            logParams.remove("access_token");
            KLog.d(TAG, "doUploadH100: " + logParams.toString());
            String url = h100SaveGateway + "/rest/1.1/file";
            HSH100BackupOKHttp.getInstance().upload(null, url, params, file, new JsonResponseHandler() {
                @Override
                public void onProgress(long currentSize, long totalSize) {
                    super.onProgress(currentSize, totalSize);
                    isUploading = true;
                    // Progress is reported only in state 0. For example, 2500 of 10000 bytes gives
                    // 2500 / 10000 * 100 = 25, which is rounded to 25.
                    if (backupState == 0 && totalSize != 0) {
                        h100FileSize = totalSize;
                        h100FileCompleteSize = currentSize;
                        progress = Math.round(((float) currentSize / h100FileSize) * 100);
                        updateTransferring();
                    }

                }

                @Override
                public void onProgressWithSpeed(long currentSize, long totalSize, long speed) {
                    super.onProgressWithSpeed(currentSize, totalSize, speed);
                    if (speed != 0) {
                        mNetSpeed = speed;
                    }
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.e(TAG, "onSuccess  " + response.toString());
                    isUploading = false;
                    // A response with a path means the file was stored; the head is removed, and
                    // the path is used to attach thumbnails.
                    if (response.has("path")) {
                        try {
                            if (totalList.size() > 0) {
                                totalList.remove(0);
                            }

                            final String path = response.get("path").toString();
                            String filename = file.getName();
                            // Takes the text after the last dot in lower case, so IMG_1.JPG gives
                            // jpg; with no dot, lastIndexOf returns -1 and the whole name is used.
                            String suffix = filename.substring(filename.lastIndexOf(".") + 1).toLowerCase();
                            if (HSTypeResource.get().isImageFile(suffix)) {
                                final String p = file.getAbsolutePath();
                                final String fs = file.getName();
                                final String bigPath = BIG_THUMBNIALS_PATH + fs; //缩略图存放路径
                                final String smallPath = SMALL_THUMBNIALS_PATH + fs; //缩略图存放路径
                                // Compression runs on a new thread, and the existence check and
                                // thumbnail uploads are posted back to the main looper.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Two renditions are written under the original name: the
                                        // process(p, 800, 100) result into the .high folder and
                                        // the process(p, 300, 30) result into the .low folder.
                                        android.graphics.Bitmap bytes = CompressUtil.process(p, 800, 100);
                                        PictureUtils.saveImageToSD(bytes, BIG_THUMBNIALS_PATH, fs);
                                        final File bigFile = new File(bigPath);
                                        android.graphics.Bitmap littles = CompressUtil.process(p, 300, 30);
                                        PictureUtils.saveImageToSD(littles, SMALL_THUMBNIALS_PATH, fs);
                                        final File smallFile = new File(smallPath);

                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Thumbnails are uploaded only when both files
                                                // exist, and the big thumbnail's callback continues
                                                // the loop; if either file is missing, the loop
                                                // continues without thumbnails.
                                                if (bigFile.exists() && smallFile.exists()) {
                                                    KLog.e("压缩图片存在:", bigFile.exists() + "||||" + smallFile.exists());
                                                    doUploadThumbnail(bigFile, true, path);
                                                    doUploadThumbnail(smallFile, false, path);
                                                } else {
                                                    KLog.e("压缩图片不存在:", bigFile.exists() + "||||" + smallFile.exists());
                                                    uploadCheckBackup();
                                                }
                                            }
                                        });

                                    }
                                }).start();

                            } else {
                                // Files that are not images need no thumbnails, so the loop goes
                                // straight to the next item.
                                uploadCheckBackup();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A reply without a path is treated as a failed upload.
                        updateErrorStatus();
                    }

                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    KLog.e(TAG, "statusCode= " + statusCode + "  error_msg=  " + error_msg);
                    KLog.e(TAG, "backupState=" + backupState);
                    isUploading = false;
                    // State 6 is set by setBackupState together with the cancel call; then the
                    // failure only refreshes the stored state and nothing is retried.
                    if (backupState == 6) {
                        updateViewStatus();
                    } else {
                        // The first timeout in the run returns to uploadCheckBackup, which checks
                        // the same head item again before uploading; isReTry is shared with the
                        // check requests and is not reset after a success, so a run gets only one
                        // timeout retry in all.
                        if (error_msg.contains("timeout")) {
                            if (!isReTry) {
                                isReTry = true;
                                uploadCheckBackup();
                            } else {
                                updateErrorStatus();
                            }
                        } else if (statusCode == -2040) {
                            HSApplication.hasBackupAlbumH100Task = false;

                            backupState = 2;
                            updateViewStatus();
                        } else {
                            updateErrorStatus();
                            KLog.e(TAG, "onFailure =====");
                        }

                    }
                }
            });

        } else {
            //判断H100网络
            if (isH100PhotoBackupChecked) {
                // Reached when a precondition failed or an upload is already running; nothing is
                // sent, and when the switch is off nothing at all happens.
                if (isH100Online) {
                    if (HSApplication.bH100ConnectedIsWifi) {

                        // State 4 re-records success, state 6 is kept, state 2 ends the task, and
                        // any other state counts as an error with a timed retry.
                        if (backupState == 4) {
                            updateBackupSuccess();
                        } else if (backupState == 6) {
                            updateViewStatus();
                        } else if (backupState == 2) {
                            HSApplication.hasBackupAlbumH100Task = false;
                            updateViewStatus();
                        } else {
                            updateErrorStatus();
                        }
                    } else {
                        HSApplication.hasBackupAlbumH100Task = false;
                        backupState = 8;
                        updateViewStatus();
                    }
                } else {
                    backupState = 9;
                    updateViewStatus();
                }
            }
        }
    }

    /**
     * Uploads one thumbnail attached to the stored file's path, with quality 1 for the big
     * rendition and 3 for the small one. Only the big upload's callback, on success or failure,
     * continues with uploadCheckBackup, so the loop advances once per item whatever happens to the
     * small one.
     */
    private void doUploadThumbnail(final File file, final boolean isBigQuality, final String path) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "upload_thumbnail");
        params.put("access_token", h100AccessToken);
        if (isBigQuality) {
            params.put("quality", "1");
        } else {
            params.put("quality", "3");
        }
        params.put("path", path);

        String requestUrl = h100SaveGateway + "/rest/1.1/file";
        HSOkHttp.getInstance().upload(null, requestUrl, params, file, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e(TAG, isBigQuality + "--- " + file.getName() + "===" + response.toString());

                if (isBigQuality) {
                    uploadCheckBackup();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("tester-fail", isBigQuality + error_msg);
                if (isBigQuality) {
                    uploadCheckBackup();
                }
            }
        });
    }

    /**
     * 更新任务中的进度,主要更新进度，速度，文件路径，状态
     */
    private void updateTransferring() {
        HSBackUpBean transferringObj = new HSBackUpBean();
        transferringObj.setFilePath(filePath);
        transferringObj.setProgress(progress);
        transferringObj.setState(backupState);
        transferringObj.setNetworkSpeed(mNetSpeed);
        transferringObj.setTotalSize(h100FileSize);
        transferringObj.setCompleteSize(h100FileCompleteSize);
        // The count includes the item being sent, because the head is removed only after its
        // upload succeeds.
        transferringObj.setTotalCount(totalList.size());
        transferringObj.setBackUpOperate(HSBackUpBean.BackUpOperate.PHOTO_TO_H100);
        EventBus.getDefault().post(transferringObj);
    }

    /**
     * 更新任务备份失败状态，并定时重试
     */
    private void updateErrorStatus() {
        // Clearing the task flag lets the autoBackup call from the timer pass its guard; state 5
        // is then stored and broadcast, and the retry is scheduled.
        HSApplication.hasBackupAlbumH100Task = false;
        backupState = 5;
        HSHBackupDao.getInstance().updateBackupState(deviceSerialNum, userName, backupState);
        EventBus.getDefault().post("refresh_h100_Backup_State");
        KLog.e(TAG, "updateErrorStatus");

        timerRefresh();
    }


    /**
     * 更新任务备份完成状态
     */
    private void updateBackupSuccess() {

        // Tells the gateway that the backup finished, using the last fetched token, then stores
        // state 4 with a completion time formatted as yyyy.MM.dd  HH:mm. The backupState field is
        // not changed here, so callers that need it set it to 4 first.
        sendInform_log();
        HSApplication.hasBackupAlbumH100Task = false;

        BackupInfo backupInfo = new BackupInfo();
        backupInfo.setDeviceSerialNum(deviceSerialNum);
        backupInfo.setUser(userName);
        backupInfo.setState(4);
        backupInfo.setType(0);
        backupInfo.setCompleteTime(ToolUtils.dateToString(System.currentTimeMillis(), "yyyy.MM.dd  HH:mm"));
        HSHBackupDao.getInstance().updateBackupData(backupInfo);
        EventBus.getDefault().post("refresh_h100_Backup_State");
    }

    /**
     * 更新任务 状态，不更新进度，速度
     */
    private void updateViewStatus() {
        // Persists only the state field, leaving progress, speed and completion time untouched,
        // and then broadcasts the refresh event.
        KLog.e(TAG, "updateViewStatus: deviceSerialNum = " + deviceSerialNum + "  userName= " + userName + " backupState=" + backupState);
        HSHBackupDao.getInstance().updateBackupState(deviceSerialNum, userName, backupState);
        EventBus.getDefault().post("refresh_h100_Backup_State");
    }

    /**
     * Asks the gateway whether one checkList item needs uploading; a non-empty list in the reply
     * means it does, and the item joins needBackup. Each success advances checkIndex and calls
     * doCheckBackup again, so the checks run one at a time in list order, and unlike
     * uploadCheckBackup this request sends no sub_dir.
     */
    private void sendCheckBackup(final PhotoUpImageItem photoInfo) {

        List<HSBackupCheckRequest.ListBean> list = new ArrayList<>();
        HSBackupCheckRequest backupCheckRequest = new HSBackupCheckRequest();
        HSBackupCheckRequest.ListBean listBean = new HSBackupCheckRequest.ListBean();
        listBean.setFileName(photoInfo.getFileName());
        listBean.setStime(photoInfo.getTakenTime());
        listBean.setCtime(photoInfo.getTakenTime());
        listBean.setMtime(photoInfo.getModifyDate());
        list.add(listBean);
        backupCheckRequest.setList(list);

        h100AccessToken = ToolUtils.getH100Token();
        h100SaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Without a token or gateway it returns without sending, so no callback runs and
        // checkIndex does not advance.
        if (TextUtils.isEmpty(h100AccessToken) || TextUtils.isEmpty(h100SaveGateway)) {
            return;
        }

        String phoneName = HSApplication.mContext.getString(R.string.from) + " " + ToolUtils.getPhoneName();
        String uuid = ToolUtils.getMyUUID(HSApplication.mContext);
        String enCodedPhoneName = null;
        try {
            enCodedPhoneName = URLEncoder.encode(phoneName, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "check_backup_upload");
        params.put("dir_name", enCodedPhoneName);
        params.put("uuid", uuid);
        params.put("sub_dir_uuid", photoInfo.getBucketId());
        Gson gson = new Gson();
        String json = gson.toJson(backupCheckRequest);
        HSH100BackupOKHttp.getInstance().post(null, h100SaveGateway + "/rest/1.1/file", params, json, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                checkIndex++;
                KLog.e(TAG, "sendCheckBackup" + "fileName= " + photoInfo.getFileName() + "  " + response.toString());
                Gson gson = new Gson();
                HSBackupCheckRequest fromJson = gson.fromJson(response.toString(), HSBackupCheckRequest.class);
                List<HSBackupCheckRequest.ListBean> checkResultlist = fromJson.getList();
                if (checkResultlist != null && checkResultlist.size() > 0) {
                    needBackup.add(photoInfo);
                }

                // For example, with three items the third success makes checkIndex 3, which is not
                // less than 3, so the pass ends.
                if (checkIndex < checkList.size()) {
                    doCheckBackup();
                } else {
                    isChecked = false;
                    KLog.e(TAG, "sendCheckBackup 校验完成");
                    // If time node responses are still pending, the last time node callback does
                    // the merge instead, because isChecked is now false.
                    if (isGetTimeNodeCompelete) {//查询时间节点完成才能校验全部
                        if (needBackup.size() > 0) {
                            Collections.sort(needBackup, new ImageComparator());//图片排序
                            totalList.addAll(needBackup);
                        }

                        if (totalList.size() != 0) {
                            startBackup(HSApplication.mContext);

                        } else {//全部已存在
                            updateBackupSuccess();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

                //重试处理
                if (error_msg.contains("timeout")) {
                    if (!isReTry) {
                        isReTry = true;
                        doCheckBackup();
                    } else {
                        updateErrorStatus();
                    }
                } else {
                    updateErrorStatus();
                }
            }
        });
    }

    /**
     * 开始校验图片已上传
     */
    private void doCheckBackup() {
        // Returns once every item has been checked or when there is nothing to check.
        if (checkList.size() <= 0 || checkIndex >= checkList.size()) {
            return;
        }
        final PhotoUpImageItem photoInfo = checkList.get(checkIndex);
        if (photoInfo != null) {
            sendCheckBackup(photoInfo);
        }
    }

    /**
     * 定时刷新
     */
    private void timerRefresh() {
        // Reads the switch into a local that hides the field, and reads the online flag now; the
        // task uses these captured values 5 seconds later and does not read them again.
        boolean isH100PhotoBackupChecked = SharedPreferencesUtil.getInstance().getH100BackupSwitchStatus();
        final boolean isH100Online = (Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isOnline", false);
        KLog.e(TAG, "isH100PhotoBackupChecked =" + isH100PhotoBackupChecked + "  isH100Online = " + isH100Online);
        // Only state 5, which updateErrorStatus has just set, schedules the rerun; the task calls
        // autoBackup on the timer thread.
        if (backupState == 5) {//备份出错，5秒后重新备份
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isH100PhotoBackupChecked) {
                        if (!isH100Online) {
                            backupState = 9;
                            updateViewStatus();
                        } else {
                            KLog.e(TAG, "timerRefresh" + "   autoBackup");
                            autoBackup();
                        }
                    }
                }
            }, 5000);
        }
    }

    /**
     * 备份完成，通知H100
     */
    private void sendInform_log() {

        // Uses the token and gateway from the last check or upload; if none has been fetched yet
        // in this process, nothing is sent.
        if (TextUtils.isEmpty(h100AccessToken) || TextUtils.isEmpty(h100SaveGateway)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "inform_log");
        params.put("code", "2140");
        params.put("client", ToolUtils.getPhoneName());
        // The reply is only logged and does not change the backup state.
        HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e(TAG, response.toString());
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

                KLog.e(TAG, "error_msg= " + error_msg);
            }
        });
    }

    /**
     * 保存当前备份任务的状态和进度
     */
    private void updateBackupDB(int state) {

        // Snapshot written before each upload so the stored row shows the file, size, remaining
        // count and progress of the item being sent.
        BackupInfo backupInfo = new BackupInfo();
        backupInfo.setDeviceSerialNum(deviceSerialNum);
        backupInfo.setUser(userName);
        backupInfo.setState(state);
        backupInfo.setTitle(HSApplication.mContext.getString(R.string.phone_photo));
        backupInfo.setDetail(HSApplication.mContext.getString(R.string.local)
                + "-" + StringDeviceUitl.getStringByDevice(R.string.h100, -1));
        backupInfo.setFilePath(filePath);
        backupInfo.setFileSize(h100FileSize);
        backupInfo.setTotalCount(totalList.size());
        backupInfo.setProgress(progress);
        backupInfo.setNetSpeed(mNetSpeed);
        backupInfo.setCompleteSize(h100FileCompleteSize);
        HSHBackupDao.getInstance().updateBackupData(backupInfo);
    }


    /**
     * One step of the upload loop: checks the head of totalList remotely, uploads it through
     * doUploadH100 when the reply lists it, and otherwise removes it and checks the next one.
     * Every way of continuing the loop comes back here: after a successful upload or its
     * thumbnails, a missing file, or a timeout retry.
     */
    private void uploadCheckBackup() {

        // While an upload is in transfer, extra calls are ignored, so only one item is sent at a
        // time.
        if (isUploading) {
            return;
        }
        // An empty queue ends the run as a success; the field is set to 4 because
        // updateBackupSuccess does not set it.
        if (totalList.size() == 0) {
            backupState = 4;
            updateBackupSuccess();
            return;
        }
        final PhotoUpImageItem photoInfo = totalList.get(0);

        List<HSBackupCheckRequest.ListBean> list = new ArrayList<>();
        HSBackupCheckRequest backupCheckRequest = new HSBackupCheckRequest();
        HSBackupCheckRequest.ListBean listBean = new HSBackupCheckRequest.ListBean();
        listBean.setFileName(photoInfo.getFileName());
        listBean.setStime(photoInfo.getTakenTime());
        listBean.setCtime(photoInfo.getTakenTime());
        listBean.setMtime(photoInfo.getModifyDate());
        list.add(listBean);
        backupCheckRequest.setList(list);

        h100AccessToken = ToolUtils.getH100Token();
        h100SaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // With no token or gateway nothing is sent, and the run goes to the error state and
        // retries through the timer.
        if (TextUtils.isEmpty(h100AccessToken) || TextUtils.isEmpty(h100SaveGateway)) {
            updateErrorStatus();
            return;
        }
        String phoneName = HSApplication.mContext.getString(R.string.from) + " " + ToolUtils.getPhoneName();
        String uuid = ToolUtils.getMyUUID(HSApplication.mContext);
        String enCodedPhoneName = null;
        try {
            enCodedPhoneName = URLEncoder.encode(phoneName, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "check_backup_upload");
        params.put("dir_name", enCodedPhoneName);
        params.put("uuid", uuid);
        // Unlike sendCheckBackup, this request also sends the album name as sub_dir.
        params.put("sub_dir", photoInfo.getBucketName());
        params.put("sub_dir_uuid", photoInfo.getBucketId());
        Gson gson = new Gson();
        String json = gson.toJson(backupCheckRequest);
        HSH100BackupOKHttp.getInstance().post(null, h100SaveGateway + "/rest/1.1/file", params, json, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                KLog.e(TAG, "sendCheckBackup" + "fileName= " + photoInfo.getFileName() + "  " + response.toString());
                Gson gson = new Gson();
                HSBackupCheckRequest fromJson = gson.fromJson(response.toString(), HSBackupCheckRequest.class);
                List<HSBackupCheckRequest.ListBean> checkResultlist = fromJson.getList();
                // A non-empty list in the reply means the file still needs uploading; an empty or
                // missing list means it is already stored.
                if (checkResultlist != null && checkResultlist.size() > 0) {
                    KLog.e(TAG, "该上传的图片校验完成");
                    doUploadH100();
                } else {
                    KLog.e(TAG, "该图片已存在");
                    // Removed by object rather than by index, then the next head is checked at
                    // once.
                    totalList.remove(photoInfo);
                    uploadCheckBackup();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

                //重试处理
                if (error_msg.contains("timeout")) {
                    if (!isReTry) {
                        isReTry = true;
                        uploadCheckBackup();
                    } else {
                        updateErrorStatus();
                    }
                } else {
                    updateErrorStatus();
                }
            }
        });
    }

}
