/*
 * Queues local files and folders for upload to the storage device behind the saved gateway, stores
 * each task through the task DAOs, and works one task at a time from the head of a static queue.
 * saveData and addTask add tasks and call doUpload unless an upload is already running. doUpload
 * either creates remote folders and walks the folder's children with currentIndex, or checks for a
 * partial temp file and uploads one file, resuming with append when bytes already exist. Success
 * and most failures remove the head, update the database, post an EventBus event and call doUpload
 * again. autoStartUpload rebuilds the queues from the database after a network or device change.
 */
package com.jalvora.histor.transferlist.transferPart;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.EventMsgBean;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.h100.CommApis;
import com.jalvora.histor.h100.FileCache.HSFileCacheDao;
import com.jalvora.histor.h100.babyAlbum.upload.BabyEventInf;
import com.jalvora.histor.h100.babyAlbum.upload.BabyUploadManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskInfo;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferFolderItemTaskDao;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferTaskDao;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.CompressUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.PictureUtils;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.jalvora.histor.utils.VideoThumbnailUtil;
import com.socks.library.KLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H100数据库管理上传任务
 */

public class HSH100DBTransferUploadManager {
    public static final int MSG_AUTO_TRANS_START = 0x11000;
    /**
     * KLog tags. zyqCFT is used by the folder-creation logging and zyqUP by the queue-size and
     * upload logging.
     */
    public static final String zyqCFT = "zyqUPCF";
    public static final String zyqUP = "zyqUP";
    /**
     * Static queue shared by every instance. Index 0 is always the task doUpload works on, and the
     * finishing paths remove that head before calling doUpload again. setUploadTransferLists
     * replaces the whole list and setInitState empties it.
     */
    private static List<TransferInfo> transferLists = new ArrayList<>();
    /**
     * Children of the folder task at the queue head. doUpload takes them from its itemList, and
     * the folder methods walk them by currentIndex. Because the field is static, instances built
     * by autoStartUpload see the same list.
     */
    private static List<TransferInfo> transferFolderItemLists = new ArrayList<>();
    private List<TransferInfo> tempTransferFolderItemList = new ArrayList<>();
    //缩略图临时保存路径
    private static final String BIG_THUMBNIALS_PATH = Environment.getExternalStorageDirectory() + "/histor/.temp/UploadThumbnails/high/";
    /**
     * Directory for the low-resolution image thumbnails. The file inside it takes the source
     * file's name; doUploadThumbnail sends it with quality 3 and the high-resolution copy with
     * quality 1.
     */
    private static final String SMALL_THUMBNIALS_PATH = Environment.getExternalStorageDirectory() + "/histor/.temp/UploadThumbnails/low/";
    private static HSH100DBTransferUploadManager mInstance;
    private Context mContext;
    /**
     * Token and gateway are read again before almost every request. If either is empty, the method
     * that needs them returns without sending anything.
     */
    private String mH100AccessToken;
    private String mSaveGateway;
    /**
     * Remote directory the caller chose. Folder children get their remote path by putting this in
     * place of the local root passed as mCurrentPath.
     */
    private String currentPath;
    /**
     * Root path the server returned for the first mkdir when it differs from the requested one.
     * While this is null, createFolder uses the folder paths as stored. It is reset to null after
     * the last request and again after the latch wait.
     */
    private String newCurrentPath;
    /**
     * Bytes already on the server for the file being resumed. It is added to progress so the UI
     * counts the earlier part as done. The resume checks set it to 0 when there is no partial
     * file.
     */
    public long offset;
    private HSTransferTaskDao mHsTransferTaskDao;
    private static HSTransferFolderItemTaskDao mHsTransferFolderItemTaskDao;
    /**
     * Shared reference that is posted on EventBus as the task being uploaded. The callbacks point
     * it at their own task before changing it, so events carry the live task object and not a
     * copy.
     */
    TransferInfo info = new HSTransferInfo();
    /**
     * Points at the folder child being resumed or uploaded. Its progress and state change, but it
     * is never posted; the folder-level info is what the UI receives.
     */
    TransferInfo folderItemInfo = new HSInternalTaskInfo();
    /**
     * Id of the last single-file task started or recorded. doUploadThumbnail compares the queue
     * head with it so that only one of its callbacks starts the next task.
     */
    private static String taskUniqueId = "";
    private static String itemTaskUniqueId = "";
    /**
     * Running sum of child sizes while saveData builds one folder. It is reset to 0 after each
     * folder so the next folder starts counting from zero.
     */
    private long folderTotalLength;
    /**
     * Size of the current folder child as last given by the progress callback. It is added to
     * folderProgressLength when that child succeeds.
     */
    private long itemLength;
    /**
     * Index of the folder child being checked or uploaded. It is shared by doFolderUpload,
     * doFolderContinueUpload and startFolderUpload, and set back to 0 when a folder finishes or
     * when the chain moves on after a cancel or timeout.
     */
    private volatile int currentIndex = 0;

    /**
     * Bytes of finished children in the current folder. It adds to the live child progress to give
     * the folder-wide transfer length and is reset to 0 when the folder completes.
     */
    private long folderProgressLength = 0;
    /**
     * Set by callers before saveData. When true, even a 10-digit image date is divided by 1000.
     * saveData clears it after building the batch.
     */
    public static boolean isFromThirdShare; //是否是第三方分享文件上传
    /* 上传单独线程池 */
    private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Public as well as used by getInstance. autoStartUpload builds fresh instances; they share
     * the static queues but have their own offset, info, currentIndex, token and gateway fields.
     */
    public HSH100DBTransferUploadManager() {

    }

    /**
     * Creates the shared instance lazily, behind a double-checked lock on the class, so callers
     * arriving together on first use get the same object.
     */
    public static HSH100DBTransferUploadManager getInstance() {
        if (mInstance == null) {
            synchronized (HSH100DBTransferUploadManager.class) {
                if (mInstance == null) {
                    mInstance = new HSH100DBTransferUploadManager();
                }
            }
        }
        return mInstance;
    }

    /*
   重置为初始状态
    */
    private static void setInitState() {
        //切换设备标志位改为false
        HSApplication.isChangeDevice = false;
        //重置上传运行状态
        HSApplication.getInstance().isUploadRunning = false;
        // Recomputes the combined running flag after the upload flag is cleared. It then empties
        // both static queues so that work from the previous device is dropped before
        // autoStartUpload reloads from the database.
        HSApplication.getInstance().calculateIsTaskRunning();
        transferLists.clear();
        transferFolderItemLists.clear();
    }

    /**
     * Assigns the static field, so the given list becomes the queue every instance sees, the
     * singleton included. The list object is used directly: later adds and removes change the
     * caller's list too.
     */
    public void setUploadTransferLists(List<TransferInfo> transferLists) {
        this.transferLists = transferLists;
    }

    /**
     * Builds one TransferInfo per selected item, saves the batch, adds it to the queue and starts
     * uploading if nothing is running. A folder becomes a task with fileExtraName "folder", a
     * folderList of remote directories to create, and child tasks that are written to the
     * folder-item DAO at once. A plain file gets upload type "1" and the target currentPath/name.
     * An empty list, or a missing token or gateway, does nothing: no task is saved or queued.
     */
    public void saveData(Context context, List<HSFileItemForOperation> fileItems, String currentPath, String mCurrentPath) {
        long groupTotalLength;
        List<TransferInfo> mTransferList = new ArrayList<>();
        mContext = context;
        this.currentPath = currentPath;
        if (fileItems.size() > 0) {
            mH100AccessToken = ToolUtils.getH100Token();
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
                return;
            for (int i = 0; i < fileItems.size(); i++) {
                HSFileItem item = fileItems.get(i).getFileItem();
                List<HSFileItem> fileItemList = fileItems.get(i).getFileItemList();
                TransferInfo transferInfo = new TransferInfo();
                // Microsecond id taken from nanoTime. It keys every DAO update, becomes the
                // children's folderName, and is the temp_suffix the resume check looks for after
                // ".temptd_".
                transferInfo.setTaskUniqueId(System.nanoTime() / 1000 + "");
                // State 3 is the waiting state (see addTask). autoStartUpload puts tasks in states
                // 3, 0, 8, 5 and 9 back in the queue.
                transferInfo.setState(3);
                transferInfo.setItemType(0);
                transferInfo.setFileName(item.getFileName());
                transferInfo.setFileSource(item.getFilePath());
                transferInfo.setFromDev("local");
                transferInfo.setTaskSn(HSDeviceInfo.CURRENT_SN);
                //图片且时间已是秒级（非第三方分享）时不再换算
                if (HSTypeResource.get().isImageFile(item.getExtraName()) && (item.getModifyDate() + "").length() == 10 && !this.isFromThirdShare) {
                    // Example: an image whose date is the 10-digit 1234567890 is stored as it is.
                    // A 13-digit value such as 1234567890123 takes the else branch and becomes
                    // 1234567890. Files from a third-party share always take the else branch.
                    transferInfo.setModifyDate(item.getModifyDate() + "");
                } else {
                    transferInfo.setModifyDate(item.getModifyDate() / 1000 + "");
                }
                // Any device id other than the two checked here falls back to the first target
                // string.
                if (HSApplication.CURRENT_DEVICE == R.string.device_h100) {
                    transferInfo.setToDev("h100");
                } else if (HSApplication.CURRENT_DEVICE == R.string.device_h90) {
                    transferInfo.setToDev("h90");
                } else {
                    transferInfo.setToDev("h100");
                }

                //判断是否为文件夹
                if (fileItemList != null) {
                    // Example: local path /sdcard/DCIM/trip, with mCurrentPath /sdcard/DCIM and
                    // currentPath /photos, gives /photos/trip. String.replace swaps every place
                    // the root appears, not only the prefix.
                    String fileItemTargetPath = item.getFilePath().replace(mCurrentPath, this.currentPath);
                    KLog.i(zyqUP, "fileItemList.size() : " + fileItemList.size());
                    try {
                        // Targets are kept URL-encoded; the resume checks send them on with
                        // ".temptd_" plus the id added. If encoding fails, the folder target
                        // becomes null.
                        transferInfo.setTargetPath(URLEncoder.encode(fileItemTargetPath, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        transferInfo.setTargetPath(null);
                    }

                    transferInfo.setFileExtraName("folder");
                    // Remote directories to mkdir, in order, with the folder root first.
                    // createFolder reads them and sets the list to null once the last one is done.
                    transferInfo.setFolderList(fileItems.get(i).getFolderPathList());
                    List<TransferInfo> folderItemList = new ArrayList<>();
                    for (int j = 0; j < fileItemList.size(); j++) {
                        HSFileItem fileItemChild = fileItemList.get(j);
                        TransferInfo transferInfoItemChild = new TransferInfo();
                        transferInfoItemChild.setTaskUniqueId(System.nanoTime() / 1000 + "");
                        transferInfoItemChild.setFileName(fileItemChild.getFileName());
                        // Each child stores the parent's task id in folderName. autoStartUpload
                        // later loads the children back with queryFileTask on that id.
                        transferInfoItemChild.setFolderName((transferInfo.getTaskUniqueId()));
                        transferInfoItemChild.setState(3);
                        transferInfoItemChild.setItemType(0);
                        transferInfoItemChild.setTotalLength(fileItemChild.getFileSize());
                        transferInfoItemChild.setFileSource(fileItemChild.getFilePath());
                        transferInfoItemChild.setFromDev("local");
                        transferInfoItemChild.setTaskSn(HSDeviceInfo.CURRENT_SN);
                        if (HSTypeResource.get().isImageFile(item.getExtraName())) {
                            transferInfoItemChild.setModifyDate(fileItemChild.getModifyDate() + "");
                        } else {
                            transferInfoItemChild.setModifyDate(fileItemChild.getModifyDate() / 1000 + "");
                        }
                        // Position of the child inside the folder. It matches the order
                        // startFolderUpload walks with currentIndex.
                        transferInfoItemChild.setItemPosition(j);
                        String path = fileItemChild.getFilePath().replace(mCurrentPath, this.currentPath);
                        try {
                            transferInfoItemChild.setTargetPath(URLEncoder.encode(path, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        folderItemList.add(transferInfoItemChild);
                        // Example: children of 300 and 700 bytes give the folder a total of 1000.
                        // Folder progress is a share of that total.
                        folderTotalLength += fileItemChild.getFileSize();
                    }
                    groupTotalLength = folderTotalLength;
                    transferInfo.setTotalLength(groupTotalLength);
                    transferInfo.setItemList(folderItemList);
                    transferInfo.setTaskSn(HSDeviceInfo.CURRENT_SN);
                    // Cleared here because the field is shared across loop passes; without this,
                    // the second folder's total would include the first folder's bytes.
                    folderTotalLength = 0;
                    List<TransferInfo> folderInfos = new ArrayList<>();
                    folderInfos.add(transferInfo);
                    //先保存itemList到mHsTransferFolderItemTaskDao,再保存folder到mHsTransferTaskDao
                    saveFolderItemToDB(transferInfo.getItemList());
                    KLog.e(zyqCFT, "saveTODB " + transferInfo.getTargetPath() + " " + transferInfo.getItemList().size());
                } else {
                    try {
                        // Example: currentPath "/photos" and name "a.jpg" give "/photos/a.jpg",
                        // stored as "%2Fphotos%2Fa.jpg".
                        transferInfo.setTargetPath(URLEncoder.encode(this.currentPath + "/" + item.getFileName(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        transferInfo.setTargetPath(null);
                    }
                    transferInfo.setAlbumId("");
                    transferInfo.setAlbumName("");
                    // Type "1" makes startUpload use the plain upload action on /rest/1.0. Type
                    // "2", set by the album overload, uses the share-album action on /rest/1.1.
                    transferInfo.setFileUploadType("1");
                    transferInfo.setTotalLength(item.getFileSize());
                    transferInfo.setFileExtraName(item.getExtraName());
                    transferInfo.setTaskSn(HSDeviceInfo.CURRENT_SN);
                    // When docCache is 0, startUpload sends mode=1 and, after success, writes a
                    // cache record for the uploaded path.
                    transferInfo.setDocCache(item.isDocCache());
                }
                // Added to the shared queue whether or not an upload is running. A running chain
                // reaches these tasks because it reads the queue head again after each task.
                this.transferLists.add(transferInfo);
                KLog.i(zyqUP, "transferList.size() : " + this.transferLists.size() + " after ADD");
                mTransferList.add(transferInfo);
            }
            //使用完毕后还原标志位
            this.isFromThirdShare = false;
            if (mTransferList.size() > 0) {
                // Tasks are saved only after the whole batch is built. Folder children were
                // already written inside the loop.
                saveToDB(mTransferList);
            }
            //防止重复调用doUpload
            if (!HSApplication.isUploadRunning) {
                KLog.e(zyqUP, "开始上传");
                // Starts a chain only when none is running. When one is running, its next doUpload
                // call picks these tasks up from the queue.
                doUpload();
            }
        }
    }

    /**
     * Builds tasks the same way as the other saveData, with these differences. Single files get
     * upload type "2" with the album id and name. Modify dates are stored without conversion.
     * Folder children are not written to the folder-item DAO here. The batch is reported to
     * BabyUploadManager before it is saved. The running check goes through getInstance().
     */
    public void saveData(Context context, List<HSFileItemForOperation> fileItems, String currentPath, String mCurrentPath, String albumId, String albumName) {
        List<TransferInfo> mTransferList = new ArrayList<>();
        mContext = context;
        this.currentPath = currentPath;
        if (fileItems.size() > 0) {
            mH100AccessToken = ToolUtils.getH100Token();
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
                return;
            for (int i = 0; i < fileItems.size(); i++) {
                HSFileItem item = fileItems.get(i).getFileItem();
                List<HSFileItem> fileItemList = fileItems.get(i).getFileItemList();
                TransferInfo transferInfo = new TransferInfo();
                transferInfo.setTaskUniqueId(System.nanoTime() / 1000 + "");
                transferInfo.setState(3);
                transferInfo.setItemType(0);
                transferInfo.setFileName(item.getFileName());
                transferInfo.setFileSource(item.getFilePath());
                transferInfo.setFromDev("local");
                transferInfo.setModifyDate(item.getModifyDate() + "");
                transferInfo.setTaskSn(HSDeviceInfo.CURRENT_SN);

                //判断是h100还是h90
                if (HSApplication.CURRENT_DEVICE == R.string.device_h100) {
                    transferInfo.setToDev("h100");
                } else if (HSApplication.CURRENT_DEVICE == R.string.device_h90) {
                    transferInfo.setToDev("h90");
                } else {
                    transferInfo.setToDev("h100");
                }

                //判断是否为文件夹
                if (fileItemList != null) {
                    String fileItemTargetPath = item.getFilePath().replace(mCurrentPath, this.currentPath);
                    try {
                        transferInfo.setTargetPath(URLEncoder.encode(fileItemTargetPath, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        transferInfo.setTargetPath(null);
                    }

                    transferInfo.setFileExtraName("folder");
                    transferInfo.setFolderList(fileItems.get(i).getFolderPathList());
                    List<TransferInfo> folderItemList = new ArrayList<>();
                    for (int j = 0; j < fileItemList.size(); j++) {
                        HSFileItem fileItemChild = fileItemList.get(j);
                        TransferInfo transferInfoItemChild = new TransferInfo();
                        transferInfoItemChild.setTaskUniqueId(System.nanoTime() / 1000 + "");
                        transferInfoItemChild.setFileName(fileItemChild.getFileName());
                        //文件夹子项都存入各自的mFolderName为folderFather的taskUniqueId
                        transferInfoItemChild.setFolderName(transferInfo.getTaskUniqueId());
                        transferInfoItemChild.setState(3);
                        transferInfoItemChild.setItemType(0);
                        transferInfoItemChild.setTotalLength(fileItemChild.getFileSize());
                        transferInfoItemChild.setFileSource(fileItemChild.getFilePath());
                        transferInfoItemChild.setFromDev("local");
                        transferInfoItemChild.setModifyDate(fileItemChild.getModifyDate() + "");
                        transferInfoItemChild.setTaskSn(HSDeviceInfo.CURRENT_SN);
                        transferInfoItemChild.setItemPosition(j);
                        String path = fileItemChild.getFilePath().replace(mCurrentPath, this.currentPath);
                        try {
                            transferInfoItemChild.setTargetPath(URLEncoder.encode(path, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        folderItemList.add(transferInfoItemChild);
                        folderTotalLength += fileItemChild.getFileSize();
                    }
                    transferInfo.setTotalLength(folderTotalLength);
                    transferInfo.setItemList(folderItemList);
                    transferInfo.setTaskSn(HSDeviceInfo.CURRENT_SN);
                    folderTotalLength = 0;
                } else {
                    try {
                        transferInfo.setTargetPath(URLEncoder.encode(this.currentPath + "/" + item.getFileName(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        transferInfo.setTargetPath(null);
                    }
                    transferInfo.setAlbumId(albumId);
                    transferInfo.setAlbumName(albumName);
                    transferInfo.setFileUploadType("2");
                    transferInfo.setTotalLength(item.getFileSize());
                    transferInfo.setFileExtraName(item.getExtraName());
                    transferInfo.setTaskSn(HSDeviceInfo.CURRENT_SN);
                }
                this.transferLists.add(transferInfo);
                KLog.i(zyqUP, "transferList.size() : " + this.transferLists.size() + " after ADD");
                mTransferList.add(transferInfo);
            }
            if (mTransferList.size() > 0) {
                // Registers the batch as album work before it is saved, so album progress counts
                // every new task.
                BabyUploadManager.addTotalUploadTask(mTransferList);
                saveToDB(mTransferList);
            }

            KLog.i("devA", "isTaskRunning" + HSApplication.getInstance().isTaskRunning);
            //防止重复调用doUpload
            if (!HSApplication.getInstance().isUploadRunning) {
                doUpload();
            }
        }
    }

    /**
     * Puts existing tasks back in the queue. Each one is set to state 3 in memory and in the
     * database, added to the queue, and counted as remaining by BabyUploadManager. doUpload is
     * posted to the main looper rather than run inline, so it runs after this call returns.
     */
    public void addTask(Context context, List<TransferInfo> selectItem) {
        mContext = context;
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
            return;
        for (int i = 0; i < selectItem.size(); i++) {
            TransferInfo mFinfo = selectItem.get(i);
            //将task状态置为等待中状态
            mFinfo.setState(3);
            this.transferLists.add(selectItem.get(i));
            KLog.i(zyqUP, "transferList.size() : " + this.transferLists.size() + " after ADD");
            HSTransferTaskDao.getInstance().updateTask(mFinfo.getTaskUniqueId(), 3);
            BabyUploadManager.addOneRemainTask(mFinfo);
        }
        KLog.i(zyqUP, "transferList.size() : " + this.transferLists.size());
        KLog.i("devA", HSApplication.isTaskRunning);

        // One entry after adding means the queue held nothing before, so doUpload is posted
        // without checking the running flag. With more entries, it is posted only when no upload
        // is running.
        if (this.transferLists != null && this.transferLists.size() == 1) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doUpload();
                }
            });
        } else {
            //防止重复调用doUpload
            if (!HSApplication.isUploadRunning) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        doUpload();
                    }
                });
            } else {
                KLog.e(zyqUP, "addTask but did not call doupload");
            }

        }
    }

    private void saveToDB(List<TransferInfo> mTransferList) {
        HSTransferTaskDao.getInstance().insertAll(mTransferList);
    }

    /**
     * Children go in as one batch, each under its own task id, with the parent id in folderName.
     */
    public void saveFolderItemToDB(List<TransferInfo> itemList) {
        HSTransferFolderItemTaskDao.getInstance().insertAll(itemList);
    }

    /*
    作用：创建远端服务器文件夹，并获得newCurrentPath
          更新数据库此文件夹及其子文件路径为新的路径
    参数： 需要创建的文件夹信息
    实现方式：在单线程池中依次创建各级文件夹
     */
    private TransferInfo createFolder(final TransferInfo mInfo) {
        // Sends one mkdir request per folderList entry on the single-thread executor, so requests
        // go in list order, and blocks the calling thread on a latch until all of them finish. If
        // the server returns a different path for the first directory, the list, the folder target
        // and every child target are rewritten to that root and saved. After the last request the
        // list is cleared in memory and in the database, so a later run of the same task skips
        // creation.
        KLog.e(zyqUP, "mInfo.getItemList.size() : " + mInfo.getItemList().size());
        final List<String> folderPathList = mInfo.getFolderList();
        // A null or empty list, as left by an earlier finished createFolder, returns the task
        // unchanged; doUpload then goes straight to the children.
        if (folderPathList == null || folderPathList.size() == 0) {
            KLog.e(zyqCFT, "异常的为空!!!!");
            return mInfo;
        } else {
            // One count per request. Each runnable counts down in finally, so the wait ends even
            // when a request throws or has no response.
            final CountDownLatch latch = new CountDownLatch(folderPathList.size());
            // The root entry as stored, possibly with a trailing slash. It is the prefix replaced
            // on rename, which is why the new root gets "/" added.
            final String firstDir = folderPathList.get(0);
            KLog.e(zyqUP, "firstDir = " + firstDir);
            final String h100AccessToken = ToolUtils.getH100Token();
            final String h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            KLog.e(zyqCFT, "mInfo.getTargetPath " + mInfo.getTargetPath());
            for (int i = 0; i < folderPathList.size(); i++) {
                final int index = i;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        String path = null;
                        String folderPath = folderPathList.get(index);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("access_token", h100AccessToken);
                        params.put("action", "mkdir");
                        try {
                            KLog.i("single", "开始创建文件夹：" + folderPath);
                            KLog.i("single", "H100路径：" + currentPath);
                            KLog.i("single", "新H100路径：" + newCurrentPath);
                            // When islastIndexEquals returns true for the entry, the final
                            // character is dropped before the rename and the encoding.
                            if (ToolUtils.islastIndexEquals(folderPath)) {
                                folderPath = folderPath.substring(0, folderPath.length() - 1);
                            }
                            //newCurrentPath 为null说明路径相等，即服务器路径没有自动重命名
                            if (newCurrentPath != null) {
                                // Example: with firstDir "/photos/trip/" and newCurrentPath
                                // "/photos/trip(1)", the entry "/photos/trip/day1" becomes
                                // "/photos/trip(1)/day1".
                                folderPath = folderPath.replace(firstDir, newCurrentPath + "/");
                            }
                            path = URLEncoder.encode(folderPath, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        params.put("path", path);
                        // Blocking request on the executor thread. A null response or a failed
                        // body read is caught below, and the latch still counts down.
                        Response response = HSH100OKHttp.getInstance().get(null, h100saveGateway + "/rest/1.0/file", params);
                        try {
                            String responseBody = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseBody);
                            // A reply without "path" is skipped. If that happens on the last
                            // entry, the list is not cleared, because clearing happens only inside
                            // this branch.
                            if (jsonObject.has("path")) {
                                try {
                                    String newPath = jsonObject.getString("path");
                                    KLog.i(zyqCFT, "创建成功：" + newPath);
                                    //判断只有在创建第一个文件夹才判断路径是否发生改变
                                    if (index == 0 && !folderPath.equals(newPath)) {
                                        newCurrentPath = newPath;
                                        // The folder target is stored encoded, like every other
                                        // target, so the completion and status updates keep
                                        // matching by id and path.
                                        String encodeNewCurrentPath = URLEncoder.encode(newCurrentPath, "UTF-8");        //更新父文件夹路径
                                        mInfo.setTargetPath(encodeNewCurrentPath);
                                        KLog.e(zyqCFT, "路径不相等,修改后mInfo.getTargetPath " + mInfo.getTargetPath());

                                        //修改数据库中父文件夹Info targetPath
                                        HSTransferTaskDao.getInstance().updateTargetPathTask(mInfo.getTaskUniqueId(), mInfo.getTargetPath());

                                        //更新子文件夹路径父路径和本身
                                        for (int j = 0; j < mInfo.getFolderList().size(); j++) {
                                            // folderPathList, used by the runnables, is this same
                                            // list object, so later tasks read the rewritten
                                            // entries. The replace at the start of their run then
                                            // finds no firstDir and leaves them as they are.
                                            String encodeTemp = mInfo.getFolderList().get(j);
                                            String Temp = encodeTemp.replace(firstDir, newPath + "/");
                                            mInfo.getFolderList().set(j, Temp);
                                        }
                                        //修改数据库中父文件夹的folderList
                                        HSTransferTaskDao.getInstance().updateFolderList(mInfo.getTaskUniqueId(), mInfo.getFolderList());

                                        //更新子文件targetPath
                                        for (int j = 0; j < mInfo.getItemList().size(); j++) {
                                            // Child targets are encoded, so the encoded old root
                                            // is swapped for the encoded new root. Example:
                                            // %2Fphotos%2Ftrip%2Fa.jpg becomes
                                            // %2Fphotos%2Ftrip(1)%2Fa.jpg, with the new root
                                            // encoded the same way.
                                            String oldPathItem = mInfo.getItemList().get(j).getTargetPath();
                                            String newCurrentPathEncode = URLEncoder.encode(newCurrentPath, "UTF-8");
                                            String newPathItem = oldPathItem.replace(URLEncoder.encode(folderPath, "UTF-8"), newCurrentPathEncode);
                                            mInfo.getItemList().get(j).setTargetPath(newPathItem);
                                        }
                                        //修改数据库中item的targetPath
                                        HSTransferFolderItemTaskDao.getInstance().updateFolderChildTask(mInfo.getTaskUniqueId(), mInfo.getItemList());
                                    }

                                    //最后一次创建文件夹后，清空数据库及其数据 newCurrentPath
                                    if (index == (mInfo.getFolderList().size() - 1)) {
                                        //创建完文件夹后清空files 防止下次继续创建
                                        mInfo.setFolderList(null);
                                        newCurrentPath = null;
                                        KLog.i(zyqCFT, "createFolder  mInfo 地址" + mInfo);
                                        //修改数据库
                                        HSTransferTaskDao.getInstance().updateFolderList(mInfo.getTaskUniqueId(), mInfo.getFolderList());
                                        KLog.i(zyqCFT, mInfo.getTargetPath() + " 的子文件夹信息已经从数据库删除");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Counting down in finally matters. A missed count would leave
                            // latch.await, and with it doUpload, blocked for good.
                            latch.countDown();
                        }
                    }
                };
                //线程池执行
                singleThreadExecutor.execute(runnable);
            }
            KLog.i("single", "线程池执行完毕");
            try {
                // Waits until every request has run. The folder target and children are not used
                // until the possible rename has been applied.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared again here in case the last request failed before its own reset. Otherwise
            // the next folder would start with a stale root.
            newCurrentPath = null;
            return mInfo;
        }
    }

    /**
     * Works on the queue head. It does nothing when the token, gateway or current serial is
     * missing, or the queue is empty. Folder tasks go through createFolder and then the child
     * walk. A single file first asks the server for the size of the temp file named target +
     * ".temptd_" + id, then uploads either the rest of the file or all of it. The head stays in
     * the queue until a result callback removes it.
     */
    public void doUpload() {
        KLog.i("zyqUP", "doUpload");
        if (this.transferLists != null) {
            KLog.i("zyqUP", "transferList.size() : " + this.transferLists.size());
        }
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
            KLog.i("devA上传开始", mSaveGateway);
            return;
        }
        if (transferLists == null || transferLists.size() <= 0) {
            return;
        }
        // The head is read but not removed. Removal happens only when the task ends, which stops
        // two chains from taking the same task in turn.
        final TransferInfo mInfo = transferLists.get(0);
        KLog.i("devA上传开始", HSDeviceInfo.CURRENT_SN + HSApplication.isChangeDevice + mInfo.getTaskSn() + transferLists.size());
        // Without a current serial no task can be matched to a device, so the chain stops with the
        // queue unchanged.
        if (HSDeviceInfo.CURRENT_SN == null) return;

        // After a device switch, or when the head belongs to another serial, the method returns
        // without an event. The chain stops and the task stays queued.
        if (!HSApplication.isChangeDevice && HSDeviceInfo.CURRENT_SN.equals(mInfo.getTaskSn())) {
            if ("folder".equals(mInfo.getFileExtraName())){
                /*createFolder并返回transferFolderItemLists*/
                TransferInfo folderInfo = createFolder(mInfo);
                /*分支 组装好任务信息后 开始上传 */
                transferFolderItemLists = folderInfo.getItemList();
                // A folder with no children is marked complete at once: state 4, progress 100,
                // removed from the queue. Then the next task starts.
                if (transferFolderItemLists == null || transferFolderItemLists.size() == 0) {
                    this.transferLists.remove(mInfo);
                    KLog.i(zyqUP, "transferList.size() : " + this.transferLists.size() + " after remove");
                    //是文件夹 但里面的文件却不存在修改状态为完成并删除
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 4, null);
                    HSApplication.isUploadRunning = false;
                    HSApplication.calculateIsTaskRunning();
                    info = mInfo;
                    info.setProgress(100);
                    info.setState(4);
                    info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                    info.setFileName(mInfo.getFileName());
                    EventBus.getDefault().post(info);
                    doUpload();
                    return;

                }
                KLog.i("devB","执行查询文件夹续传信息方法");
                // The walk starts at currentIndex. The folder-completion path and the cancel and
                // timeout failures of startFolderUpload set it back to 0 before the next doUpload.
                doFolderUpload(transferFolderItemLists, folderInfo);
            }else{
                // Recorded so doUploadThumbnail can tell whether the queue head has moved past
                // this task.
                taskUniqueId = mInfo.getTaskUniqueId();
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", mH100AccessToken);
                // The target is already encoded, and the suffix matches the temp_suffix that
                // startUpload sends, so an interrupted upload of this task can be found by id.
                params.put("path", mInfo.getTargetPath() + ".temptd_" + mInfo.getTaskUniqueId());
                params.put("action", "get_info");
                HSOkHttp.getInstance().get("upload_tag", mSaveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject responseJson) {
                        // A "size" in the reply means a partial temp file exists on the server.
                        // Only its missing tail needs to be sent, with append=yes.
                        if (responseJson.has("size")) {
                            HSApplication.isUploadRunning = true;
                            HSApplication.calculateIsTaskRunning();
                            try {
                                // The server's byte count becomes offset, so later progress adds
                                // it back on top of the tail being sent.
                                final long size = Long.parseLong(responseJson.get("size").toString());
                                offset = size;
                                final File file = new File(mInfo.getFileSource());
                                // Local scratch copy of the missing tail, named after the file. It
                                // is deleted before writing, and again after a successful upload.
                                final File dstFile = new File(Environment.getExternalStorageDirectory() + "/histor/.tempUploadFile/" + mInfo.getFileName());
                                // Example: 250 bytes on the server of 1000 gives 25.0, shown with
                                // state 8 while the tail is being copied.
                                float progress = (float) size / (float) mInfo.getTotalLength() * 100;
                                info = mInfo;
                                info.setProgress(progress);
                                info.setState(8);
                                EventBus.getDefault().post(info);

                                // Any old copy is removed first so the tail is written into an
                                // empty file.
                                if (dstFile.exists()) {
                                    dstFile.delete();
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: total 3000, size 1000, so len is 2000. The
                                        // first 1024-byte read leaves len at 976 and writes 1024.
                                        // The second leaves len at -48 and writes 976, then stops.
                                        // 2000 bytes in all.
                                        long len = mInfo.getTotalLength() - size;
                                        //用于写文件
                                        BufferedOutputStream outputStream = null;
                                        RandomAccessFile raf = null;
                                        boolean copyFailed = false;
                                        try {
                                            raf = new RandomAccessFile(file, "r");
                                            outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
                                            //将写文件的开始位置移到seek位置。
                                            raf.seek(size);
                                            byte[] b = new byte[1024];
                                            int tempNum = 0;
                                            while (-1 != (tempNum = raf.read(b))) {
                                                // Once len goes negative, only the bytes still owed
                                                // (len + tempNum) are written, so the copy never
                                                // goes past the recorded total length.
                                                if (((len -= tempNum) < 0)) {
                                                    outputStream.write(b, 0, (int) len + tempNum);
                                                    break;
                                                } else {
                                                    outputStream.write(b, 0, tempNum);
                                                }
                                            }

                                        } catch (IOException e) {
                                            // A failed read, write or close sets the flag. The
                                            // main-thread step then marks the task as an error
                                            // instead of uploading a bad tail.
                                            copyFailed = true;
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                if (null != raf)
                                                    raf.close();
                                                if (null != outputStream)
                                                    outputStream.close();
                                            } catch (IOException e) {
                                                copyFailed = true;
                                                e.printStackTrace();
                                            }
                                        }
                                        final boolean failed = copyFailed;

                                        // The result goes back to the main looper. On failure the
                                        // task is set to state 5 with ERROR_TASK and the flag
                                        // cleared, but it is not removed and the chain stops.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (failed) {
                                                    HSApplication.isUploadRunning = false;
                                                    HSApplication.calculateIsTaskRunning();
                                                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                                                    mInfo.setState(5);
                                                    EventMsgBean eventMsgBean = new EventMsgBean();
                                                    eventMsgBean.setMsgKey("ERROR_TASK");
                                                    eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                                                    EventBus.getDefault().post(eventMsgBean);
                                                    return;
                                                }
                                                KLog.i("devA上传开始", "startUpload");
                                                // Uploads only the copied tail with append=yes;
                                                // startUpload adds offset to keep progress relative
                                                // to the whole file.
                                                startUpload(mInfo, true, dstFile);
                                            }
                                        });
                                    }
                                }).start();


                            } catch (JSONException e) {
                                // Only logs. No upload starts from this branch.
                                if (e.toString().contains("FileNotFoundException")) {
                                    KLog.i("devA续传文件未找到");
                                }
                                e.printStackTrace();
                            }


                        } else {
                            // Nothing on the server for this task, so offset is cleared and the
                            // full source file is sent.
                            offset = 0;
                            KLog.i("devA", "未进行断点续传");
                            startUpload(mInfo, false, null);
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        KLog.i("devA断点续传Failure", error_msg.toString());
                        // Only connection-type messages mark the task as state 5 and send
                        // ERROR_TASK. Any other failure message is only logged, and the task stays
                        // queued with no state change.
                        if (error_msg.contains("Failed to connect") || error_msg.contains("timeout") || error_msg.contains("No route to host") || error_msg.contains("unexpected end of stream")) {
                            KLog.i("devA查询断点续传失败", "statusCode:" + statusCode + " error_msg: " + error_msg.toString());
                            HSApplication.getInstance().isUploadRunning = false;
                            HSApplication.getInstance().calculateIsTaskRunning();
                            HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                            mInfo.setState(5);
                            EventMsgBean eventMsgBean = new EventMsgBean();
                            eventMsgBean.setMsgKey("ERROR_TASK");
                            eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                            EventBus.getDefault().post(eventMsgBean);
                        }

                    }
                });
            }


        }
    }

    /**
     * Asks for info on the child at currentIndex at its final target. If the server reports a
     * size, the child already exists, so it is skipped and the next index is checked. Otherwise
     * doFolderContinueUpload looks for a partial temp file. Once currentIndex passes the last
     * child, the folder gets state 4, leaves the queue, currentIndex goes back to 0 and doUpload
     * moves on.
     */
    private void doFolderUpload(final List<TransferInfo> transferFolderItemLists, final TransferInfo folderInfo) {
        if(transferFolderItemLists == null){
            KLog.i("devB","transferFolderItemLists为空");
            return;

        }
        if (transferFolderItemLists != null && transferFolderItemLists.size() > 0) {
            if(currentIndex<transferFolderItemLists.size()){
                // The check goes through mInfo's target with no temp suffix, so a "size" here
                // means the finished file exists.
                final TransferInfo mInfo = transferFolderItemLists.get(currentIndex);
                 Map<String, String> params = new HashMap<String, String>();
                 params.put("access_token", mH100AccessToken);
                 params.put("path", mInfo.getTargetPath() );
                 params.put("action", "get_info");
                 mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
                 mH100AccessToken = ToolUtils.getH100Token();
                 if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
                     return;
                 HSOkHttp.getInstance().get("upload_tag", mSaveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                     @Override
                     public void onSuccess(int statusCode, JSONObject responseJson) {
                         if (responseJson.has("size")) {
                             HSApplication.getInstance().isUploadRunning = true;
                             HSApplication.getInstance().calculateIsTaskRunning();
                            // Children already uploaded are skipped with one request each. Ten
                            // present children cost ten info requests before the completion branch
                            // runs.
                            currentIndex++;
                            doFolderUpload(transferFolderItemLists,folderInfo);
                         } else {
                             // Not present at the target, so the next step is to look for a
                             // partial temp file for this child.
                             doFolderContinueUpload(transferFolderItemLists,folderInfo);
                         }
                     }

                     @Override
                     public void onFailure(int statusCode, String error_msg) {
                         if (error_msg.contains("Failed to connect") || error_msg.contains("timeout") || error_msg.contains("No route to host") || error_msg.contains("unexpected end of stream")) {
                             KLog.i("devB", "statusCode:" + statusCode + " error_msg: " + error_msg.toString());
                             HSApplication.getInstance().isUploadRunning = false;
                             HSApplication.getInstance().calculateIsTaskRunning();
                             HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                             mInfo.setState(5);
                             EventMsgBean eventMsgBean = new EventMsgBean();
                             eventMsgBean.setMsgKey("ERROR_TASK");
                             eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                             EventBus.getDefault().post(eventMsgBean);
                         }
                     }
                 });
            } else {
                // Both progress counters are cleared so the next folder starts at zero. A folder
                // whose children were all skipped ends here, not in startFolderUpload.
                folderProgressLength = 0;
                itemLength = 0;
                transferLists.remove(folderInfo);
                KLog.i(zyqUP, "transferList.size() : " + transferLists.size() + " after remove");
                HSTransferTaskDao.getInstance().updateTask(folderInfo.getTaskUniqueId(), 4, null);
                HSApplication.getInstance().isUploadRunning = false;
                HSApplication.getInstance().calculateIsTaskRunning();
                info = folderInfo;
                info.setProgress(100);
                info.setState(4);
                info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                info.setFileName(folderInfo.getFileName());
                EventBus.getDefault().post(info);
                currentIndex = 0;
                doUpload();
            }
        }

    }

    /**
     * Same resume logic as the single-file path, applied to the child at currentIndex. A partial
     * temp file leads to copying its missing tail and uploading that with append. No partial file
     * leads to uploading the whole child. Either way it goes on to startFolderUpload with the full
     * child count.
     */
    private void doFolderContinueUpload(final List<TransferInfo> transferFolderItemLists, final TransferInfo folderInfo) {
        if(transferFolderItemLists == null){
            KLog.i("devB","transferFolderItemLists为空");
            return;

        }
        if (transferFolderItemLists != null && transferFolderItemLists.size() > 0) {
            final TransferInfo mInfo = transferFolderItemLists.get(currentIndex);
            Map<String, String> params = new HashMap<String, String>();
            params.put("access_token", mH100AccessToken);
            // Same suffix scheme as for single files. startFolderUpload sends the child's id as
            // temp_suffix, so a half-sent child is found again by id.
            params.put("path", mInfo.getTargetPath() + ".temptd_" + mInfo.getTaskUniqueId());
            params.put("action", "get_info");
            mH100AccessToken = ToolUtils.getH100Token();
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
                return;
            }
            HSOkHttp.getInstance().get("upload_tag", mSaveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject responseJson) {
                    KLog.i("断点续传Success", responseJson.toString());
                    if (responseJson.has("size")) {
                        HSApplication.isUploadRunning = true;
                        HSApplication.calculateIsTaskRunning();
                        try {
                            final long size = Long.parseLong(responseJson.get("size").toString());
                            offset = size;
                            final File file = new File(mInfo.getFileSource());
                            final File dstFile = new File(Environment.getExternalStorageDirectory() + "/histor/.tempUploadFile/" + mInfo.getFileName());
                            float progress = (float) size / (float) mInfo.getTotalLength() * 100;
                            // Changed but not posted; the UI follows the folder-level info posted
                            // from startFolderUpload.
                            folderItemInfo = mInfo;
                            folderItemInfo.setProgress(progress);
                            folderItemInfo.setState(8);

                            if (dstFile.exists()) {
                                dstFile.delete();
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Same tail copy as the single-file path: the byte count on
                                    // the server is skipped and only the rest is written to
                                    // dstFile.
                                    long len = mInfo.getTotalLength() - size;
                                    //用于写文件
                                    BufferedOutputStream outputStream = null;
                                    RandomAccessFile raf = null;
                                    try {
                                        raf = new RandomAccessFile(file, "r");
                                        outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
                                        //将写文件的开始位置移到seek位置。
                                        raf.seek(size);
                                        byte[] b = new byte[1024];
                                        int tempNum = 0;
                                        while (-1 != (tempNum = raf.read(b))) {
                                            if (((len -= tempNum) < 0)) {
                                                outputStream.write(b, 0, (int) len + tempNum);
                                                break;
                                            } else {
                                                outputStream.write(b, 0, tempNum);
                                                KLog.i("jwz_len",tempNum);
                                            }
                                        }

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        try {
                                            if (null != raf)
                                                raf.close();
                                            if (null != outputStream)
                                                outputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            startFolderUpload(transferFolderItemLists,folderInfo,transferFolderItemLists.size(), true,dstFile);
                                        }
                                    });
                                }
                            }).start();


                        } catch (JSONException e) {
                            if (e.toString().contains("FileNotFoundException")) {
                                KLog.i("续传文件未找到");
                            }
                            e.printStackTrace();
                        }


                    } else {
                        // No partial file, so offset is cleared and the child's source file is
                        // uploaded whole.
                        offset = 0;
                        startFolderUpload(transferFolderItemLists,folderInfo,transferFolderItemLists.size(), false,null);
                    }


                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    KLog.i("devA断点续传Failure", error_msg.toString());
                    if (error_msg.contains("Failed to connect") || error_msg.contains("timeout") || error_msg.contains("No route to host") || error_msg.contains("unexpected end of stream")) {
                        KLog.i("devA查询断点续传失败", "statusCode:" + statusCode + " error_msg: " + error_msg.toString());
                        HSApplication.getInstance().isUploadRunning = false;
                        HSApplication.getInstance().calculateIsTaskRunning();
                        HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                        mInfo.setState(5);
                        EventMsgBean eventMsgBean = new EventMsgBean();
                        eventMsgBean.setMsgKey("ERROR_TASK");
                        eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                        EventBus.getDefault().post(eventMsgBean);
                    }


                }
            });
        }
    }

    /**
     * Uploads the child at currentIndex, either the copied tail with append=yes or the source
     * file, and reports progress for the folder as a whole. On success it starts the next child
     * straight away, posted to the main looper, without going back through the existence check in
     * doFolderUpload. When currentIndex reaches totalCount, the folder gets state 4 and leaves the
     * queue.
     */
    private void startFolderUpload(final List<TransferInfo> transferFolderItemLists, final TransferInfo folderInfo, final int totalCount, final boolean isContinueUpload, final File file){
        if(transferFolderItemLists.size()>0){
            mH100AccessToken = ToolUtils.getH100Token();
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
                return;
            // The token and gateway checks above run first. With either missing, the method
            // returns and the folder stays at the head with its index unchanged.
            final TransferInfo mInfo = transferFolderItemLists.get(currentIndex);
            KLog.i("devB","文件夹长度："+totalCount);
            Map<String, String> params = new HashMap<String, String>();

            File uploadFile;
            if (isContinueUpload) {
                params.put("append", "yes");
                // Only when resuming. Example: resuming child 2 after children of 400 and 600
                // bytes adds 1000, so folder progress counts them as done.
                for(int i=0;i<currentIndex;i++){
                    folderProgressLength += transferFolderItemLists.get(i).getTotalLength();
                    KLog.e("上传进度：","获取数据库中进度："+HSFileUtil.formatFromSize(folderProgressLength));
                }
                uploadFile = file;
            } else {
                uploadFile = new File(mInfo.getFileSource());
            }
            params.put("access_token", mH100AccessToken);
            params.put("action", "upload");
            params.put("path", mInfo.getTargetPath());
            params.put("mtime", mInfo.getModifyDate() );
            // The same id the resume check puts after ".temptd_", so if this upload is cut off the
            // next attempt can find its partial file.
            params.put("temp_suffix", mInfo.getTaskUniqueId() );

            HSOkHttp.getInstance().upload("upload_tag", mSaveGateway + "/rest/1.0/file", params, uploadFile, new JsonResponseHandler() {
                @Override
                public void onProgressWithSpeed(long curTransLen, long totalLen, long speed) {
                    KLog.e("上传进度：","当前item进度："+HSFileUtil.formatFromSize(curTransLen));
                    KLog.e("上传进度：","已下载item长度："+HSFileUtil.formatFromSize(folderProgressLength));
                    KLog.e("上传进度：","offset："+HSFileUtil.formatFromSize(offset));
                    // Example: 1000 done in earlier children, offset 200, and 300 sent now gives
                    // 1500. With a folder total of 3000, progress is 50.0.
                    long transferLength = curTransLen + folderProgressLength + offset;
                    KLog.e("上传进度：",HSFileUtil.formatFromSize(transferLength));
                    // Kept so onSuccess can add this child's size to folderProgressLength.
                    itemLength = totalLen;

                    info = folderInfo;
                    folderItemInfo = mInfo;
                    info.setState(0);
                    info.setTransferLength(transferLength);
                    info.setTotalLength(folderInfo.getTotalLength());
                    info.setNetworkSpeed(speed);
                    info.setFileName(folderInfo.getFileName());

                    float progress = (float) (transferLength) / (float) folderInfo.getTotalLength() * 100;
                    // Both branches post the same update and set the running flag. The
                    // loopback-gateway branch differs only by a zero-length sleep and its log.
                    if (mSaveGateway.contains("127.0.0.1") && CommApis.natType > 1) {
                        try {
                            Thread.sleep(0);
                            info.setProgress(progress);
                            EventBus.getDefault().post(info);
                            HSApplication.isUploadRunning = true;
                            HSApplication.calculateIsTaskRunning();
                            KLog.i("上传进度：", progress);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        info.setProgress(progress);
                        EventBus.getDefault().post(info);
                        HSApplication.isUploadRunning = true;
                        HSApplication.calculateIsTaskRunning();
                    }
                }

                @Override
                public void onSuccess(int statusCode, JSONObject responseJson) {
                    // Advances before the completion check, so after the last child currentIndex
                    // equals totalCount.
                    currentIndex++;
                    KLog.i("devB","上传索引："+mInfo.getFileName());
                    // Adds the child's size as the progress callback last reported it, so the next
                    // child's progress starts from this sum.
                    folderProgressLength = folderProgressLength + itemLength;
                        // totalCount is the list size passed in. Example: with 3 children, the
                        // third success makes currentIndex 3 and completes the folder.
                        if(currentIndex==totalCount){
                            KLog.i("devB","更新数据库");
                            folderProgressLength = 0;
                            KLog.e("上传进度：","重置进度："+folderProgressLength);
                            itemLength = 0;
                            transferLists.remove(folderInfo);
                            KLog.i(zyqUP, "transferList.size() : " + transferLists.size() + " after remove");
                            transferFolderItemLists.clear();
                            tempTransferFolderItemList.clear();
                            //更新数据库
                            HSTransferTaskDao.getInstance().updateTask(folderInfo.getTaskUniqueId(), 4, null);
                            HSApplication.getInstance().isUploadRunning = false;
                            HSApplication.getInstance().calculateIsTaskRunning();

                            info.setProgress(100);
                            info.setState(4);
                            info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                            info.setFileName(folderInfo.getFileName());
                            EventBus.getDefault().post(info);
                            currentIndex = 0;
                            doUpload();
                        }else {
                            // Posted rather than called directly, so this callback returns before
                            // the next child's upload begins. The next child is sent whole, with
                            // append off.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    startFolderUpload(transferFolderItemLists,folderInfo,totalCount,false,null);
                                }
                            });
                        }




                    //上传完成后删除临时文件
                    File tempFile = new File(Environment.getExternalStorageDirectory() + "/histor/.tempUploadFile/" + mInfo.getFileName());
                    // Runs after every child success, resumed or not, so no scratch copy stays
                    // behind for a child already on the server.
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }

                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    // The running flag is cleared before the failure is sorted, so a later addTask
                    // or autoStartUpload can start a new chain.
                    HSApplication.getInstance().isUploadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    // A closed socket or a cancelled call takes the folder out of the queue
                    // without a database state change. The event carries the folder id with no
                    // key, and the next task starts with currentIndex at 0.
                    if (error_msg.contains("Socket closed") || error_msg.contains("Canceled") || error_msg.contains("unexpected end of stream")) {
                        KLog.i(zyqUP, "Socket closed|Canceled|unexpected end of stream");
                        transferLists.remove(folderInfo);
                        KLog.i(zyqUP, "transferList.size() : " + transferLists.size() + " after remove");

                        EventMsgBean eventMsgBean = new EventMsgBean();
                        eventMsgBean.setMsgValue(folderInfo.getTaskUniqueId());
                        EventBus.getDefault().post(eventMsgBean);

                        KLog.i("devB", "transferLists:" + transferLists.size());

                        currentIndex = 0;
                        doUpload();
                    } else if (error_msg.contains("timeout")) {
                        KLog.i(zyqUP, "timeout");
                        folderInfo.setState(5);
                        HSTransferTaskDao.getInstance().updateTask(folderInfo.getTaskUniqueId(), 5);
                        ToastUtil.showShortToast(R.string.network_timeout);
                        EventMsgBean eventMsgBean = new EventMsgBean();
                        eventMsgBean.setMsgKey("ERROR_TASK");
                        eventMsgBean.setMsgValue(folderInfo.getTaskUniqueId());
                        EventBus.getDefault().post(eventMsgBean);
                        transferLists.remove(folderInfo);
                        KLog.i(zyqUP, "transferList.size() : " + transferLists.size() + " after remove");
                        currentIndex = 0;
                        doUpload();
                    } else if (error_msg.contains("Failed to connect") || error_msg.contains("Software caused connection abort") || error_msg.contains("No route to host")) {
                        KLog.i(zyqUP, "Failed to connect|Software caused connection abort|No route to host");
                        folderInfo.setState(5);
                        HSTransferTaskDao.getInstance().updateTask(folderInfo.getTaskUniqueId(), 9);
                        EventMsgBean eventMsgBean = new EventMsgBean();
                        eventMsgBean.setMsgKey("WATING_NETWORK");
                        eventMsgBean.setMsgValue(info.getTaskUniqueId());
                        EventBus.getDefault().post(eventMsgBean);
                    } else {
                        KLog.i(zyqUP, "else");
                        KLog.e(zyqUP, error_msg);
                        folderInfo.setState(5);
                        HSTransferTaskDao.getInstance().updateTask(folderInfo.getTaskUniqueId(), 5);
                        EventMsgBean eventMsgBean = new EventMsgBean();
                        eventMsgBean.setMsgKey("ERROR_TASK");
                        eventMsgBean.setMsgValue(folderInfo.getTaskUniqueId());
                        EventBus.getDefault().post(eventMsgBean);
                    }
                }
            });
        }

    }

    /**
     * Uploads one file, or its tail when resuming, then updates the database and the UI and goes
     * on with the queue. Images wait for thumbnail uploads before doUpload. Videos start the next
     * task at once and send a thumbnail alongside. Album uploads (type "2") also post BabyEventInf
     * results and keep BabyUploadManager's remaining count up to date.
     */
    private void startUpload(final TransferInfo mInfo, final boolean isContinueUpload, final File file) {
        Map<String, String> params = new HashMap<String, String>();
        File mFile;
        if (isContinueUpload) {
            params.put("append", "yes");
            mFile = file;
        } else {
            mFile = new File(mInfo.getFileSource());
        }

        String url = "/rest/1.0/file";
        // Album uploads send only the file name as path and use the 1.1 endpoint. The album is
        // named by album_id and aname, not by a directory.
        if ("2".equals(mInfo.getFileUploadType())) {
            //分享空间文件上传
            params.put("action", "upload_for_share_album");
            params.put("album_id", mInfo.getAlbumId());
            params.put("aname", mInfo.getAlbumName());
            params.put("path", mInfo.getFileName());
            url = "/rest/1.1/file";
        } else {
            params.put("path", mInfo.getTargetPath());
            params.put("action", "upload");
        }

        /**
         * mInfo.isDocCache() 为0时上传附带mode=1
         */
        if (mInfo.isDocCache() == 0) {
            params.put("mode", "1");
        }

        // Read again here because the task may have waited in the queue while the token or gateway
        // changed.
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
            return;
        params.put("access_token", mH100AccessToken);
        params.put("mtime", mInfo.getModifyDate());
        // The task id as temp suffix ties the server's partial file to this task, so a later
        // resume check can find it.
        params.put("temp_suffix", mInfo.getTaskUniqueId());
        HSOkHttp.getInstance().upload("upload_tag", mSaveGateway + url, params, mFile, new JsonResponseHandler() {
            @Override
            public void onProgressWithSpeed(long curTransLen, long totalLen, long speed) {
                info = mInfo;
                info.setState(0);
                // Example: offset 600, 100 sent so far and a 400-byte tail give 700 of 1000,
                // progress 70.0.
                info.setTransferLength(curTransLen + offset);
                info.setTotalLength(totalLen + offset);
                info.setNetworkSpeed(speed);
                info.setFileName(mInfo.getFileName());
                // Logs only within the last 10000 bytes, to keep the log short.
                if (totalLen + offset - (curTransLen + offset) < 10000) {
                    KLog.i("devA", mInfo.getFileName() + "-----" + (curTransLen + offset) + "/" + (totalLen + offset));
                }
                float progress = (float) (curTransLen + offset) / (float) (totalLen + offset) * 100;
                if (mSaveGateway.contains("127.0.0.1") && CommApis.natType > 1) {
                    try {
                        Thread.sleep(0);
                        info.setProgress(progress);
                        // Progress of 99 and above is not posted, so the last UI state comes from
                        // onSuccess: 99 with state 7 for images, 100 with state 4 for other files.
                        if (progress < 99) {
                            EventBus.getDefault().post(info);
                        }
                        HSApplication.getInstance().isUploadRunning = true;
                        HSApplication.getInstance().calculateIsTaskRunning();
                        KLog.i("上传进度：", progress);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    info.setProgress(progress);
                    if (progress < 99) {
                        EventBus.getDefault().post(info);
                    }
                    HSApplication.isUploadRunning = true;
                    HSApplication.calculateIsTaskRunning();
                    KLog.i("上传进度：", progress);
                }
                // Album uploads also post a BabyEventInf that carries the same info for album
                // progress.
                if (mInfo.getFileUploadType() != null) {
                    if ("2".equals(mInfo.getFileUploadType())) {
                        BabyEventInf eventInf = new BabyEventInf();
                        eventInf.setTransferInfo(info);
                        eventInf.setAblumId(info.getAlbumId());
                        // BABY_UPDATE_PROGRESS goes out with progress. BABY_TASK_UPDATE goes out
                        // with the final result, with status true on success and false on failure.
                        eventInf.setInfoTag(BabyUploadManager.BABY_UPDATE_PROGRESS);
                        eventInf.setTaskStatus(true);
                        EventBus.getDefault().post(eventInf);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, final JSONObject responseJson) {
                // Stays 0 when the reply has no "code", which counts as success.
                int code = 0;
                try {
                    code = responseJson.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The server's code -1110 is handled as a failure even inside onSuccess: state 5,
                // ERROR_TASK, an album failure event, removal from the queue, and the next task.
                if (code == -1110) {
                    HSApplication.isUploadRunning = false;
                    HSApplication.calculateIsTaskRunning();
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                    mInfo.setState(5);
                    EventMsgBean eventMsgBean = new EventMsgBean();
                    eventMsgBean.setMsgKey("ERROR_TASK");
                    eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(eventMsgBean);
                    if (mInfo.getFileUploadType() != null) {
                        if ("2".equals(mInfo.getFileUploadType())) {
                            BabyUploadManager.deleteOneRemainTask(mInfo);
                            BabyEventInf eventInf = new BabyEventInf();
                            eventInf.setAblumId(mInfo.getAlbumId());
                            eventInf.setTransferInfo(mInfo);
                            eventInf.setInfoTag(BabyUploadManager.BABY_TASK_UPDATE);
                            eventInf.setTaskStatus(false);
                            EventBus.getDefault().post(eventInf);
                        }
                    }
                    transferLists.remove(mInfo);
                    KLog.i(zyqUP, "transferList.size() : " + transferLists.size() + " after remove");
                    doUpload();
                } else {
                    // The head is removed before the image or video steps, so when doUpload runs
                    // later it sees the next task.
                    transferLists.remove(mInfo);
                    KLog.i(zyqUP, "transferList.size() : " + transferLists.size() + " after remove");
                    KLog.i("devA上传原图statusCode:", statusCode + mSaveGateway + mInfo.getFileName());

                    try {
                        // The server may store the file under another path. That path is kept and
                        // saved, and the cache record and the thumbnails use it.
                        if (responseJson.has("path")) {
                            mInfo.setTargetPath((String) responseJson.get("path"));
                            HSTransferTaskDao.getInstance().updateTargetPathTask(mInfo.getTaskUniqueId(), mInfo.getTargetPath());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (mInfo.getFileUploadType() != null) {
                        if ("2".equals(mInfo.getFileUploadType())) {
                            BabyUploadManager.deleteOneRemainTask(info);
                            BabyEventInf eventInf = new BabyEventInf();
                            eventInf.setTransferInfo(mInfo);
                            eventInf.setAblumId(mInfo.getAlbumId());
                            eventInf.setInfoTag(BabyUploadManager.BABY_TASK_UPDATE);
                            eventInf.setTaskStatus(true);
                            EventBus.getDefault().post(eventInf);
                        }
                    }

                    // Images are already state 4 in the database, but the UI gets 99 with state 7.
                    // The running flag stays set until the high-resolution thumbnail callback
                    // finishes the task.
                    if (HSTypeResource.get().isImageFile(mInfo.getFileExtraName())) {
                        HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 4);
                        //原图上传完成，等待缩略图上传
                        info.setProgress(99);
                        info.setState(7);
                        EventBus.getDefault().post(info);
                    } else {
                        // Non-images are finished here: flag cleared, state 4, progress 100. The
                        // next task starts at the end of this method.
                        HSApplication.isUploadRunning = false;
                        HSApplication.calculateIsTaskRunning();
                        HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 4);
                        info.setProgress(100);
                        info.setState(4);
                        info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                        info.setFileName(mInfo.getFileName());
                        EventBus.getDefault().post(info);
                    }

                    //上传完成后删除临时文件
                    File tempFile = new File(Environment.getExternalStorageDirectory() + "/histor/.tempUploadFile/" + mInfo.getFileName());
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                    /**
                     * 上传完成后加入本地缓存记录
                     */
                    if (mInfo.isDocCache() == 0) {
                        HSDeviceBean mCurrentDevice = HSDeviceManager.getInstance()
                                .getDeviceBySn(HSDeviceInfo.CURRENT_SN );
                        if (mCurrentDevice == null ) {
                            return;
                        }
                        String userId = mCurrentDevice.getUserName();
                        HSFileCacheDao dao = new HSFileCacheDao();
                        dao.updateRecord(HSDeviceInfo.CURRENT_SN, userId,
                                mInfo.getTargetPath(), System.currentTimeMillis());
                    }


                    /**更换了设备则不再继续执行*/
                    if (HSApplication.isChangeDevice) {
                        HSApplication.isUploadRunning = false;
                        HSApplication.calculateIsTaskRunning();
                        return;
                    }
                    // Compressing runs on its own thread. Checking the files and uploading the
                    // thumbnails go back to the main looper.
                    if (HSTypeResource.get().isImageFile(mInfo.getFileExtraName())) {
                        KLog.i("devA", mInfo.getFileExtraName());
                        final String path = mInfo.getFileSource();
                        final String fileName = mInfo.getFileName();
                        final String bigFileName = BIG_THUMBNIALS_PATH + fileName;
                        final String smallFileName = SMALL_THUMBNIALS_PATH + fileName;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Two copies from the same source with different compression
                                // arguments: a larger one saved to the high directory and a
                                // smaller one to the low directory. Both take the original file
                                // name.
                                PictureUtils.saveImageToSD(CompressUtil.process(path, 800, 100), BIG_THUMBNIALS_PATH, fileName);
                                final File bigFile = new File(bigFileName);
                                PictureUtils.saveImageToSD(CompressUtil.process(path, 300, 30), SMALL_THUMBNIALS_PATH, fileName);
                                final File smallFile = new File(smallFileName);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Both files must exist. If either is missing, neither
                                        // thumbnail is sent and the task is finished at once,
                                        // since the original upload already worked.
                                        if (bigFile.exists() && smallFile.exists()) {
                                            //压缩图完成后上传缩略图
                                            KLog.i("压缩图片存在:", bigFile.exists() + "||||" + smallFile.exists());
                                            doUploadThumbnail(bigFile, true, mInfo);
                                            doUploadThumbnail(smallFile, false, mInfo);
                                        } else {
                                            /**本地压缩图片不存在，但是原图上传成功也应该将状态改为完成*/
                                            KLog.i("压缩图片不存在:", bigFile.exists() + "||||" + smallFile.exists());
                                            // The flag is cleared and state 4 set here, because no
                                            // thumbnail callback will do it.
                                            HSApplication.getInstance().isUploadRunning = false;
                                            HSApplication.getInstance().calculateIsTaskRunning();
                                            HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 4);
                                            info.setProgress(100);
                                            info.setState(4);
                                            info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                                            info.setFileName(mInfo.getFileName());
                                            EventBus.getDefault().post(info);
                                            doUpload();
                                        }
                                    }
                                });
                            }
                        }).start();
                    } else if (HSTypeResource.get().isVideoFile(mInfo.getFileExtraName()) && VideoThumbnailUtil.isDeviceHasVideoThumbnailInterface()) {
                        // The next task starts before the thumbnail work, so a video's thumbnail
                        // is sent while the queue moves on.
                        doUpload();
                        final String videoFilePath = mInfo.getFileSource();
                        final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                        VideoThumbnailUtil.execute(new Runnable() {
                            @Override
                            public void run() {
                                KLog.i("zyqtn", "videoFilePath : " + videoFilePath);
                                final File mThumbnailFile = VideoThumbnailUtil.getThumbnail(mContext, videoFilePath);
                                if (mThumbnailFile != null) {
                                    mainThreadHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String targetPath;
                                            try {
                                                // Uses the path the server returned, falling back to
                                                // the stored target if the reply lacks one.
                                                targetPath = responseJson.getString("path");
                                            } catch (JSONException e) {
                                                targetPath = mInfo.getTargetPath();
                                                e.printStackTrace();
                                            }

                                            VideoThumbnailUtil.uploadVideoThumbnail(mContext, mThumbnailFile, targetPath);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Files that are neither images nor videos with thumbnail support go
                        // straight on to the next task.
                        doUpload();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The running flag is cleared and any album failure is reported. Then the message
                // decides the task's fate: cancel, timeout, connection loss, or other.
                KLog.i("devA上传原图失败", "statusCode:" + statusCode + " error_msg: " + error_msg.toString() + mSaveGateway);
                if("2".equals(mInfo.getFileUploadType())){
                    UmAppUtil.onEventH100Api("upload_for_share_album",statusCode,error_msg);
                }
                HSApplication.isUploadRunning = false;
                HSApplication.calculateIsTaskRunning();
                if (mInfo.getFileUploadType() != null) {
                    if ("2".equals(mInfo.getFileUploadType())) {
                        BabyUploadManager.deleteOneRemainTask(mInfo);
                        BabyEventInf eventInf = new BabyEventInf();
                        eventInf.setAblumId(mInfo.getAlbumId());
                        eventInf.setTransferInfo(mInfo);
                        eventInf.setInfoTag(BabyUploadManager.BABY_TASK_UPDATE);
                        eventInf.setTaskStatus(false);
                        EventBus.getDefault().post(eventInf);
                    }
                }
                // A closed socket or a cancelled call gives database state 2 and
                // STOP_RUNNING_TASK. The task leaves the queue and the next one starts.
                if (error_msg.contains("Socket closed") || error_msg.contains("Canceled") || error_msg.contains("unexpected end of stream")) {
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 2);
                    transferLists.remove(mInfo);
                    KLog.i(zyqUP, "transferList.size() : " + transferLists.size() + " after remove");
                    EventMsgBean eventMsgBean = new EventMsgBean();
                    eventMsgBean.setMsgKey("STOP_RUNNING_TASK");
                    eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(eventMsgBean);
                    KLog.i("devA-success", HSApplication.isChangeDevice);
                    doUpload();
                } else if (error_msg.contains("timeout")) {
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                    mInfo.setState(5);
                    ToastUtil.showShortToast(R.string.network_timeout);
                    EventMsgBean eventMsgBean = new EventMsgBean();
                    eventMsgBean.setMsgKey("ERROR_TASK");
                    eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(eventMsgBean);
                    transferLists.remove(mInfo);
                    KLog.i(zyqUP, "transferList.size() : " + transferLists.size() + " after remove");
                    doUpload();
                } else if (error_msg.contains("Failed to connect") || error_msg.contains("Software caused connection abort") || error_msg.contains("No route to host")) {
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 9);
                    mInfo.setState(5);
                    EventMsgBean eventMsgBean = new EventMsgBean();
                    eventMsgBean.setMsgKey("WATING_NETWORK");
                    eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(eventMsgBean);
                } else {
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                    mInfo.setState(5);
                    EventMsgBean eventMsgBean = new EventMsgBean();
                    eventMsgBean.setMsgKey("ERROR_TASK");
                    eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(eventMsgBean);
                }
            }
        });
    }


    /*
    从等待队列删除任务
     */
    public void pauseWaitingTask(TransferInfo info) {
        // Removes the task from the in-memory queue only. Its database row is left alone, so
        // autoStartUpload may load it again if its state is in the restart set.
        BabyUploadManager.deleteOneFinishTask(info);
        transferLists.remove(info);
        KLog.i(zyqUP, "transferList.size() : " + transferLists.size() + " after remove");
    }

    /*
   暂停正在运行的任务
    */
    public void pauseRunningTask() {
        // The flag is cleared before cancelling, so the next saveData or addTask can start a new
        // chain.
        HSApplication.isUploadRunning = false;
        HSApplication.calculateIsTaskRunning();
        HSOkHttp.getInstance().cancelUpload();
    }

    /*
   暂停所有任务
    */
    public void pauseAllTask() {
        // Only cancels the upload request. The queue and the running flag are left as they are.
        HSOkHttp.getInstance().cancelUpload();
    }

    /*
    开启所有任务
    * */
    public void startAllTask() {
        // Calls doUpload straight away, from the queue head as it stands.
        doUpload();
    }

    /*
 从等待队列删除任务
  */
    public void deleteWaitingTask(TransferInfo info) {
        // Removes the task from the queue and from BabyUploadManager's count. The database row is
        // left alone.
        transferLists.remove(info);
        KLog.i(zyqUP, "transferList.size() : " + transferLists.size() + " after remove");
        BabyUploadManager.deleteOneFinishTask(info);

    }

    /*
 删除正在运行的任务
  */
    public void deleteRunningTask(TransferInfo info) {
        // The task is taken out of the queue before the cancel, so the failure handling that
        // follows the cancel has no queued task left to retry.
        transferLists.remove(info);
        KLog.i(zyqUP, "transferList.size() : " + transferLists.size() + " after remove");
        BabyUploadManager.deleteOneFinishTask(info);
        HSOkHttp.getInstance().cancelUpload();
    }

    /*
    上传缩略图
     */
    private void doUploadThumbnail(final File file, final boolean quality, final TransferInfo mInfo) {
        // Uploads one thumbnail for an image that is already on the server, keyed by its target
        // path. Only the high-resolution upload (quality true) finishes the task. Success or
        // failure both mark it state 4 with progress 100, because the image itself is already on
        // the server. The low-resolution result is only logged.
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "upload_thumbnail");
        params.put("access_token", mH100AccessToken);
        // true sends quality "1" for the larger copy; false sends "3" for the smaller one.
        if (quality) {
            params.put("quality", "1");
        } else {
            params.put("quality", "3");
        }
        params.put("path", mInfo.getTargetPath());
        HSOkHttp.getInstance().upload("upload_tag", mSaveGateway + "/rest/1.1/file", params, file, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseJson) {
                KLog.i("devA-success", quality + "--- " + responseJson.toString());
                // Only the larger thumbnail ends the task, so the low-resolution upload can finish
                // in any order without advancing the queue.
                if (quality) {
                    HSApplication.getInstance().isUploadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 4);
                    info.setProgress(100);
                    info.setState(4);
                    info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                    info.setFileName(mInfo.getFileName());
                    EventBus.getDefault().post(info);
                    if (transferLists != null && transferLists.size() > 0) {
                        // startUpload already removed the image, so the head is the next task.
                        // Example: after image A, the head is B; B's id differs from the stored A,
                        // so doUpload runs and B's id is recorded.
                        if (!transferLists.get(0).getTaskUniqueId().equals(taskUniqueId)) {
                            doUpload();
                            KLog.i("devA-success", "缩略图成功");
                            taskUniqueId = transferLists.get(0).getTaskUniqueId();
                        }
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("devA-fail", quality + error_msg);
                // On failure the task is still set to state 4, and doUpload is called without the
                // head-id check.
                if (quality) {
                    HSApplication.getInstance().isUploadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 4);
                    info.setProgress(100);
                    info.setState(4);
                    info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                    info.setFileName(mInfo.getFileName());
                    EventBus.getDefault().post(info);
                    doUpload();

                }


            }
        });
    }


    /**
     * 切换设备切换网络自动开启与停止下载 此时是网络切换的标识位
     */
    public static void changeDeviceAutoStart(Context context) {
        // Resets both the upload and the download managers before reloading, so tasks queued for
        // the old device do not mix with the new device's.
        setInitState();
        HSH100DBTransferDownloadManager.setInitState();
        autoStartUpload(context);
    }

    /**
     * 网络切换
     */
    public static void autoStartUpload(final Context context) {
        //是否仅在wifi下上传下载
        boolean wifiUploadAndDownload = SharedPreferencesUtil.getInstance().isH100WifiUploadAndDownload();
        // Serial saved under "currentSN". An empty serial loads no tasks, so nothing restarts.
        final String deviceSN = (String) SharedPreferencesUtil.getPersistentData(context, "currentSN", "");
        // When "upload and download only on Wi-Fi" is on, mobile data needs the user to confirm
        // and Wi-Fi restarts at once. Other network types do nothing.
        if (wifiUploadAndDownload) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network means no restart.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                switch (networkInfo.getType()) {
                    // This first pass only decides whether to show the dialog. The lists are built
                    // again when the user confirms, so the queue matches the database at click
                    // time.
                    case ConnectivityManager.TYPE_MOBILE: {
                        List<TransferInfo> uploadTransferListTemp = new ArrayList<>();
                        List<TransferInfo> dowloadTransferListTemp = new ArrayList<>();
                        List<TransferInfo> allListTemp = new ArrayList<>();
                        if (!TextUtils.isEmpty(deviceSN)) {
                            allListTemp = HSTransferTaskDao.getInstance().queryAllTasksByDeviceSN(deviceSN);

                        }
                        //网络切换 不影响任务的其他状态
                        for (int i = 0; i < allListTemp.size(); i++) {
                            // toDev "local" marks a download task and anything else an upload, so
                            // one database query feeds both managers.
                            if (!allListTemp.get(i).getToDev().equals("local")) {
                                //如果为 开始runing 等待 转存中 重发，就加入要重发的队列中
                                if (allListTemp.get(i).getState() == 3 || allListTemp.get(i).getState() == 0 || allListTemp.get(i).getState() == 8 || allListTemp.get(i).getState() == 5 || allListTemp.get(i).getState() == 9) {
                                    uploadTransferListTemp.add(allListTemp.get(i));
                                }
                            } else {
                                if (allListTemp.get(i).getState() == 3 || allListTemp.get(i).getState() == 0 || allListTemp.get(i).getState() == 8 || allListTemp.get(i).getState() == 5 || allListTemp.get(i).getState() == 9) {
                                    dowloadTransferListTemp.add(allListTemp.get(i));
                                }
                            }
                        }


                        // The dialog appears only when at least one upload or download can be
                        // restarted.
                        if ((uploadTransferListTemp != null && uploadTransferListTemp.size() > 0) || (dowloadTransferListTemp != null && dowloadTransferListTemp.size() > 0)) {
                            //设置tip提示框
                            CustomDialog.Builder builder = new CustomDialog.Builder(context);
                            builder.setTitle(context.getString(R.string.tip));
                            builder.setMessage(context.getString(R.string.transfer_net_tip));
                            builder.setPositiveButton(context.getString(R.string.yes),
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The online flag is checked at click time, so
                                            // confirming after the device went offline restarts
                                            // nothing.
                                            if ((boolean) SharedPreferencesUtil
                                                    .getH100Param(context, "isOnline", false)) {
                                                List<TransferInfo> uploadTransferListTemp = new ArrayList<>();
                                                List<TransferInfo> dowloadTransferListTemp = new ArrayList<>();
                                                List<TransferInfo> allListTemp = HSTransferTaskDao.getInstance().queryAllTasksByDeviceSN(deviceSN);
                                                //网络切换 不影响任务的其他状态
                                                for (int i = 0; i < allListTemp.size(); i++) {
                                                    if (!allListTemp.get(i).getToDev().equals("local")) {
                                                        //如果为 开始runing 等待 转存中 重发，就加入要重发的队列中
                                                        if (allListTemp.get(i).getState() == 3 || allListTemp.get(i).getState() == 0 || allListTemp.get(i).getState() == 8 || allListTemp.get(i).getState() == 5 || allListTemp.get(i).getState() == 9) {
                                                            // Folder children live in a separate table. Without
                                                            // this reload the folder would have no itemList, and
                                                            // doUpload would complete it as empty.
                                                            if ("folder".equals(allListTemp.get(i).getFileExtraName())) {
                                                                allListTemp.get(i).setItemList(HSTransferFolderItemTaskDao.getInstance().queryFileTask(allListTemp.get(i).getTaskUniqueId()));
                                                            }
                                                            uploadTransferListTemp.add(allListTemp.get(i));
                                                        }
                                                    } else {
                                                        if (allListTemp.get(i).getState() == 3 || allListTemp.get(i).getState() == 0 || allListTemp.get(i).getState() == 8 || allListTemp.get(i).getState() == 5 || allListTemp.get(i).getState() == 9) {
                                                            dowloadTransferListTemp.add(allListTemp.get(i));
                                                        }
                                                    }
                                                }

                                                if (!HSApplication.isUploadRunning && uploadTransferListTemp != null && uploadTransferListTemp.size() > 0) {
                                                    // A new instance, but setUploadTransferLists
                                                    // replaces the shared static queue, so the singleton
                                                    // sees the same tasks. A running upload or download
                                                    // keeps its queue, so no second chain starts on its task.
                                                    HSH100DBTransferUploadManager dbTransferUploadManager = new HSH100DBTransferUploadManager();
                                                    dbTransferUploadManager.setUploadTransferLists(uploadTransferListTemp);
                                                    dbTransferUploadManager.doUpload();
                                                }
                                                if (!HSApplication.isDownloadRunning && dowloadTransferListTemp != null && dowloadTransferListTemp.size() > 0) {
                                                    HSH100DBTransferDownloadManager dbTransferDownloadManager = new HSH100DBTransferDownloadManager();
                                                    dbTransferDownloadManager.setDownloadTransferList(dowloadTransferListTemp);
                                                    dbTransferDownloadManager.doDownload();
                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton(context.getString(R.string.no),
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();


                        }
                    }
                    break;
                    // On Wi-Fi, restart at once if the device is online, without asking.
                    case ConnectivityManager.TYPE_WIFI: {
                        if ((boolean) SharedPreferencesUtil
                                .getH100Param(context, "isOnline", false)) {
                            List<TransferInfo> uploadTransferListTemp = new ArrayList<>();
                            List<TransferInfo> dowloadTransferListTemp = new ArrayList<>();
                            List<TransferInfo> allListTemp = new ArrayList<>();
                            if (!TextUtils.isEmpty(deviceSN)) {
                                //切换设备成功
                                KLog.i("devA-success", "切换设备成功");
                                allListTemp = HSTransferTaskDao.getInstance().queryAllTasksByDeviceSN(deviceSN);
                            }
                            KLog.i("devA-success", "切换设备成功");
                            //网络切换 不影响任务的其他状态
                            for (int i = 0; i < allListTemp.size(); i++) {
                                if (!allListTemp.get(i).getToDev().equals("local")) {
                                    //如果为 开始runing 等待 转存中 重发，就加入要重发的队列中
                                    if (allListTemp.get(i).getState() == 3 || allListTemp.get(i).getState() == 0 || allListTemp.get(i).getState() == 8 || allListTemp.get(i).getState() == 5 || allListTemp.get(i).getState() == 9) {
                                            // Children are reloaded by the parent id stored in
                                            // their folderName, so the walk can skip those already
                                            // on the server.
                                            if ("folder".equals(allListTemp.get(i).getFileExtraName())) {
                                                //重新读取数据库构造itemList属性
                                                List<TransferInfo> childTasks = HSTransferFolderItemTaskDao.getInstance().queryFileTask(allListTemp.get(i).getTaskUniqueId());
                                                KLog.i(zyqUP, "taskid:" + allListTemp.get(i).getTaskUniqueId() + " childFileTaskSize : " + childTasks.size());
                                                allListTemp.get(i).setItemList(childTasks);
                                            }
                                            uploadTransferListTemp.add(allListTemp.get(i));
                                    }
                                } else {
                                    if (allListTemp.get(i).getState() == 3 || allListTemp.get(i).getState() == 0 || allListTemp.get(i).getState() == 8 || allListTemp.get(i).getState() == 5 || allListTemp.get(i).getState() == 9) {
                                        dowloadTransferListTemp.add(allListTemp.get(i));
                                    }
                                }
                            }

                            KLog.i("devA-success", uploadTransferListTemp.size());
                            // Restarts only when no upload chain is running, so the running
                            // chain's queue is not replaced under it.
                            if (!HSApplication.isUploadRunning && uploadTransferListTemp != null && uploadTransferListTemp.size() > 0) {
                                HSH100DBTransferUploadManager dbTransferUploadManager = new HSH100DBTransferUploadManager();
                                dbTransferUploadManager.setUploadTransferLists(uploadTransferListTemp);
                                dbTransferUploadManager.doUpload();
                            }
                            if (!HSApplication.isDownloadRunning && dowloadTransferListTemp != null && dowloadTransferListTemp.size() > 0) {
                                HSH100DBTransferDownloadManager dbTransferDownloadManager = new HSH100DBTransferDownloadManager();
                                dbTransferDownloadManager.setDownloadTransferList(dowloadTransferListTemp);
                                dbTransferDownloadManager.doDownload();
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        } else {
            //做个判断 避免没网络的时候启动还为等待中
            if ((boolean) SharedPreferencesUtil
                    .getH100Param(context, "isOnline", false)) {
                // With the Wi-Fi-only setting off, any network type restarts tasks, as long as the
                // online flag is true.
                List<TransferInfo> uploadTransferListTemp = new ArrayList<>();
                List<TransferInfo> dowloadTransferListTemp = new ArrayList<>();
                List<TransferInfo> allListTemp = new ArrayList<>();
                if (!TextUtils.isEmpty(deviceSN)) {
                    allListTemp = HSTransferTaskDao.getInstance().queryAllTasksByDeviceSN(deviceSN);
                }
                //网络切换 不影响任务的其他状态
                for (int i = 0; i < allListTemp.size(); i++) {
                    if (!allListTemp.get(i).getToDev().equals("local")) {
                        //如果为 开始runing 等待 转存中 重发，就加入要重发的队列中
                        if (allListTemp.get(i).getState() == 3 || allListTemp.get(i).getState() == 0 || allListTemp.get(i).getState() == 8 || allListTemp.get(i).getState() == 5 || allListTemp.get(i).getState() == 9) {
                            if ("folder".equals(allListTemp.get(i).getFileExtraName())) {
                                allListTemp.get(i).setItemList(HSTransferFolderItemTaskDao.getInstance().queryFileTask(allListTemp.get(i).getTaskUniqueId()));
                            }
                            uploadTransferListTemp.add(allListTemp.get(i));
                        }
                    } else {
                        if (allListTemp.get(i).getState() == 3 || allListTemp.get(i).getState() == 0 || allListTemp.get(i).getState() == 8 || allListTemp.get(i).getState() == 5 || allListTemp.get(i).getState() == 9) {
                            dowloadTransferListTemp.add(allListTemp.get(i));
                        }
                    }
                }

                if (!HSApplication.isUploadRunning && uploadTransferListTemp != null && uploadTransferListTemp.size() > 0) {
                    HSH100DBTransferUploadManager dbTransferUploadManager = new HSH100DBTransferUploadManager();
                    dbTransferUploadManager.setUploadTransferLists(uploadTransferListTemp);
                    dbTransferUploadManager.doUpload();
                }
                if (!HSApplication.isDownloadRunning && dowloadTransferListTemp != null && dowloadTransferListTemp.size() > 0) {
                    HSH100DBTransferDownloadManager dbTransferDownloadManager = new HSH100DBTransferDownloadManager();
                    dbTransferDownloadManager.setDownloadTransferList(dowloadTransferListTemp);
                    dbTransferDownloadManager.doDownload();
                }


            }

        }

    }


}
