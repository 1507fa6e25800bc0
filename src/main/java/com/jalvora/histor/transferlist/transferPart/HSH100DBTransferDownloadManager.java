/*
 * Queues downloads from the storage gateway to local storage and runs them one at a time, with the
 * head of a static queue as the active task. saveData and addTask append TransferInfo entries, and
 * saveData also persists them. doDownload sends a file task to startDownload. For a folder task it
 * creates the local directory, then getFileInfo fetches the folder's counts and getFileList
 * streams its listing into child tasks, which downloadFolder and startDownloadFolder fetch one by
 * one. Every finish or failure writes a numeric state through the DAOs, posts an EventBus message,
 * clears HSApplication.isDownloadRunning and usually calls doDownload again, so the queue drains
 * itself.
 */
package com.jalvora.histor.transferlist.transferPart;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.EventMsgBean;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.w100.HSListBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.network.response.ResponseHandler;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferFolderItemTaskDao;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferTaskDao;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-instance state for the folder being downloaded (child lists, resume offset, bytes
 * finished) while the queue itself is static, so each instance reads and changes the same queue.
 */
public class HSH100DBTransferDownloadManager {

    /**
     * Token and gateway are re-read at the start of each request step; startDownload reads these
     * fields without refreshing them, so it relies on doDownload having just set them.
     */
    private String mH100AccessToken;
    private String mSaveGateway;

    /**
     * Shared by all instances; index 0 is the task being run, and finished or failed tasks are
     * removed so the next doDownload picks up the following one.
     */
    private static List<TransferInfo> transferInfoList = new ArrayList<>();
    /**
     * Last task whose progress was posted; the progress callbacks assign it and the onFinish
     * handlers then read it.
     */
    TransferInfo info = new HSTransferInfo();
    /**
     * Child files still to download for the current folder task; getFileInfo creates it,
     * getFileList fills it and each finished child is removed from it.
     */
    private List<TransferInfo> fileDirTransferInfoList;
    /**
     * Subfolders found so far in the current folder tree; its size is compared with the dir_count
     * from getFileInfo to detect that the listing is complete.
     */
    private List<TransferInfo> dirTransferInfoList = new ArrayList<>();
    /**
     * Set per request: true when the local target file already exists and the download resumes
     * from its length.
     */
    public boolean isContinue;
    public long offset;
    /**
     * Sum of file sizes in one saveData call, used only for the free-space check; folders add
     * nothing.
     */
    private long totalSize;
    /**
     * Bytes of the current folder's children that have already finished, so folder progress covers
     * the whole folder and not just the child in flight.
     */
    private long transferredlength;

    /**
     * Stores the caller's list reference as the shared queue, so later changes through either
     * reference affect the same list.
     */
    public void setDownloadTransferList(List<TransferInfo> downloadListBean) {
        transferInfoList = downloadListBean;
    }

    /**
     * Builds one queued task per selected item, skips entries with no file item, and returns
     * without queuing anything when the token or gateway is empty or free space is short.
     */
    public void saveData(Context context, List<HSFileItemForOperation> fileOperationList, String targetPath) {
        List<TransferInfo> infoList = new ArrayList<>();
        totalSize = 0;
        // Only the bare storage root gets a trailing slash, e.g. "/storage/emulated/0" becomes
        // "/storage/emulated/0/"; any other target is joined to the file name as given, so it must
        // already end with a separator.
        if (targetPath.equals("" + Environment.getExternalStorageDirectory())) {
            targetPath = targetPath + "/";
        }
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
            return;
        for (int i = 0; i < fileOperationList.size(); i++) {
            TransferInfo info = new TransferInfo();

            HSFileItem fileItem = fileOperationList.get(i).getFileItem();
            if (fileItem == null)
                continue;
            String filePath = fileItem.getFilePath();
            String encode = null;
            try {
                // The URL-encoded remote path becomes fileSource and is later placed straight into
                // query strings without further encoding.
                encode = URLEncoder.encode(filePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String newFileName = FileUtil.createNewFileName(targetPath, fileItem.getFileName());
            info.setTaskUniqueId((System.nanoTime() / 1000) + ""); // 微秒
            info.setTargetFolder(targetPath);
            // 通过文件名获取新名字
            info.setFileName(newFileName);
            info.setFileSource(encode);
            info.setTargetPath(targetPath + newFileName);
            info.setItemType(0);
            // State 3 is the same value addTask writes when tasks are re-queued; 4 marks
            // completion and 5 an error elsewhere in this class.
            info.setState(3);
            // 记录文件是从哪个设备下载的
            if (HSApplication.CURRENT_DEVICE == R.string.device_h100) {
                info.setFromDev("h100");
            } else if (HSApplication.CURRENT_DEVICE == R.string.device_h90) {
                info.setFromDev("h90");
            } else {
                info.setFromDev("h100");
            }
            if (fileItem.getAlbumId() != null && !fileItem.getAlbumId().equals("")) {
                info.setAlbumId(fileItem.getAlbumId());
            }
            info.setToDev("local");
            info.setTotalLength(fileItem.getFileSize());
            info.setFolderName(fileItem.getFileName());
            // Integer division of the modify date by 1000, stored as text, e.g. 1700123 becomes
            // "1700".
            info.setModifyDate(fileItem.getModifyDate() / 1000 + "");
            info.setFileExtraName(fileItem.getExtraName());
            // Overrides the earlier album check so a missing album becomes "", and startDownload
            // adds album_id to the URL only when this is non-empty.
            if (!TextUtils.isEmpty(fileItem.getAlbumId())) {
                info.setAlbumId(fileItem.getAlbumId());
            } else {
                info.setAlbumId("");
            }
            // A folder's size is not known here, so it does not count toward the space check; its
            // real total comes from count_dir later.
            if (!fileItem.isDirectory()) {
                totalSize += fileItem.getFileSize();
                info.setFileType(TransferInfo.TASK_FILE);
            } else {
                info.setFileType(TransferInfo.TASK_FOLDER);
                info.setFileExtraName("folder");
            }

            infoList.add(info);
        }
        // 判断 内存空间是否够用
        if (FileUtil.getSdAvailableSize(Environment.getExternalStorageDirectory().getPath()) < totalSize) {
            new CustomDialog.Builder(context).//
                    setTitle(context.getString(R.string.copy_fail_no_free)).//
                    setPositiveButton(context.getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
            return;
        }
        // The whole batch is appended before persisting, and only this batch is written to the
        // database.
        transferInfoList.addAll(infoList);
        if (infoList.size() > 0) {
            saveToDB(infoList);
        }

        // When a download is already running, the new tasks wait; the running chain reaches them
        // through its own doDownload call after the current task ends.
        if (transferInfoList.size() > 0 && !HSApplication.getInstance().isDownloadRunning) {
            doDownload();
        }
    }

    /**
     * Asks the gateway for the folder's directory count, entry count and total size, stores the
     * total on the folder task, then either finishes an empty folder or starts the streamed
     * listing.
     */
    private void getFileInfo(TransferInfo mInfo) {
        // Both child lists are reset here, before the listing starts, because getFileList's
        // recursive calls add to these same fields.
        fileDirTransferInfoList = new ArrayList<>();
        dirTransferInfoList = new ArrayList<>();
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "count_dir");
        params.put("path", mInfo.getFileSource());
        KLog.i("jwz", mInfo.getFileSource());
        String DOWNLOAD_TAG = "download_tag";
        HSOkHttp.getInstance().get(DOWNLOAD_TAG, mSaveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("jwzDownload", response.toString());
                try {
                    if (response.has("dir_count") && response.has("file_count") && response.has("total_size")) {
                        int dirCount = (int) response.get("dir_count");
                        int fileCount = (int) response.get("file_count");
                        // The code treats file_count as including directories, so plain files are
                        // file_count minus dir_count, e.g. dir_count 2 and file_count 7 give 5
                        // files expected.
                        int filecount = fileCount - dirCount;
                        long totalLength = Long.parseLong(response.get("total_size").toString());
                        //保存totalSize至数据库
                        HSTransferTaskDao.getInstance().updateFolderTotalLength(mInfo.getTaskUniqueId(),totalLength);
                        KLog.i("jwzDownload", dirCount + "___" + fileCount + "___" + filecount + "___" + totalLength);
                        // With no entries, downloadFolder finds an empty child list and marks the
                        // folder task finished at once.
                        if (fileCount == 0) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    downloadFolder();
                                }
                            });
                        } else {
                            getFileList(mInfo, dirCount, filecount, totalLength, mInfo.getTaskUniqueId());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure the folder task is set to state 5, removed from the queue by object,
                // reported as ERROR_TASK, and the next queued task starts.
                KLog.i("jwzDownload", error_msg.toString());
                HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                transferInfoList.remove(mInfo);
                EventMsgBean msgBean = new EventMsgBean();
                msgBean.setMsgKey("ERROR_TASK");
                msgBean.setMsgValue(mInfo.getTaskUniqueId());
                EventBus.getDefault().post(msgBean);
                HSApplication.isDownloadRunning = false;
                HSApplication.calculateIsTaskRunning();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        doDownload();
                    }
                });
            }
        });
    }

    /**
     * Streams the get_list response chunk by chunk into a parser that returns finished entries;
     * files are collected, subfolders are created locally and listed by further calls, and once
     * the expected totals arrive the child tasks are saved and downloading begins.
     */
    private void getFileList(final TransferInfo mTransferInfo, int dirCount, int fileCount, final long totalFileSize, final String folderId) {
        // 流式解析返回的列表
        HSDirParseJsonManager dirParseJsonManager = new HSDirParseJsonManager();
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
            return;

        // fileSource is already URL-encoded, so it is appended to the query without further
        // encoding.
        String url = mSaveGateway + "/rest/1.0/file?access_token=" + mH100AccessToken + "&action=get_list&path=" + mTransferInfo.getFileSource();
        HSLongConnectOKHttp.getInstance().load(null, url, new ResponseHandler() {
            @Override
            public void onFinish() {
                KLog.i("jwz", "finish");
            }

            @Override
            public void onProgress(Buffer buffer) {
                if (buffer != null && buffer.size() > 0) {
                    // ISO-8859-1 maps every byte to one char, so a chunk that ends in the middle
                    // of a multi-byte sequence still decodes without error.
                    String s = buffer.readString(Charset.forName("iso-8859-1"));
                    KLog.i("jwz", s);
                    List<HSListBean> listBeans = dirParseJsonManager.appendString(s);
                    if (listBeans != null && listBeans.size() > 0) {
                        KLog.i("jwz", "listBeans: " + listBeans.size());
                        for (final HSListBean bean : listBeans) {
                            // Entries whose names would resolve outside the folder, e.g. "../x",
                            // are skipped and add to neither list.
                            if (!isInsideFolder(mTransferInfo.getTargetPath(), bean.getName())) {
                                KLog.i("jwz", "skip entry: " + bean.getName());
                                continue;
                            }
                            // Each child gets its own id, used for its row in the folder-item
                            // table.
                            final TransferInfo info = new HSTransferInfo();
                            info.setTaskUniqueId((System.nanoTime() / 1000) + ""); // 微秒
                            info.setFileName(bean.getName());
                            info.setModifyDate(String.valueOf(bean.getMtime()));
                            // fileSource already holds the URL-encoded path from saveData, and
                            // child names are URL-encoded the same way before being appended.
                            String encodedName = bean.getName();
                            try {
                                encodedName = URLEncoder.encode(bean.getName(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // Child names are encoded and appended to the parent's encoded source,
                            // e.g. "%2Fa" plus "b c" gives "%2Fa/b+c".
                            info.setFileSource(mTransferInfo.getFileSource() + "/" + encodedName);
                            info.setTargetPath(mTransferInfo.getTargetPath() + "/" + bean.getName());
                            info.setTargetFolder(mTransferInfo.getTargetPath() + "/");
                            // folderName carries the top folder task's id unchanged through every
                            // level, so progress for any child is reported under that task.
                            info.setFolderName(folderId);
                            info.setFolderTotalLength(totalFileSize);
                            // 如果判断当前item是文件夹 1:folder
                            if (bean.getIsdir() == 1) {
                                dirTransferInfoList.add(info);
                                KLog.i("jwz", info.getTargetPath());
                                createFolder(info.getTargetPath());

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The same tree-wide totals and folder id are passed down,
                                        // since the completion check counts entries across all
                                        // levels.
                                        getFileList(info, dirCount, fileCount, totalFileSize, folderId);
                                    }
                                });
                            } else {
                                //如果为不是夹就存储下来
                                fileDirTransferInfoList.add(info);
                            }
                        }
                        KLog.i("jwz", "fileDirTransferInfoList: " + fileDirTransferInfoList.size());
                        KLog.i("jwz", "dirTransferInfoList: " + dirTransferInfoList.size());
                        // Runs after every chunk; downloading begins only when both collected
                        // counts equal the totals from count_dir, e.g. 5 files and 2 directories
                        // across the tree.
                        if(fileDirTransferInfoList.size() == fileCount && dirTransferInfoList.size() == dirCount) {
                            // Stops the long-connection listing once everything expected has
                            // arrived, before the child tasks are persisted.
                            HSLongConnectOKHttp.getInstance().cancel();
                            new HSTransferFolderItemTaskDao().insertAll(fileDirTransferInfoList);
                            KLog.i("jwz", "startDownload : " + fileDirTransferInfoList.size());
                            //来此启动下载
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Resets the finished-bytes counter before the first child, so
                                    // a previous folder's bytes do not carry over.
                                    transferredlength = 0;
                                    downloadFolder();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error_msg) {
                KLog.i("jwz",error_msg);
            }
        });
    }

    /**
     * Returns true only when folder joined with name resolves, after canonicalising links and
     * "..", to a path strictly under folder; null or empty input and I/O errors give false.
     */
    private static boolean isInsideFolder(String folder, String name) {
        if (folder == null || name == null || name.isEmpty()) {
            return false;
        }
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            // The base gets a trailing separator so that a sibling sharing a prefix does not
            // match, e.g. base "/a/b" rejects "/a/bc" but accepts "/a/b/c".
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // 文件夹下载 创建文件夹
    private boolean createFolder(String destDirName) {
        // Returns false when anything already exists at this path, including a plain file, and
        // mkdirs also creates any missing parents.
        File dir = new File(destDirName);
        if (dir.exists()) {
            KLog.i("jwz", "创建目录" + destDirName + "失败，目标目录已经存在");
            return false;
        }
        // The added separator only changes the logged text; mkdirs already works on the File built
        // above.
        if (!destDirName.endsWith(File.separator)) {
            destDirName = destDirName + File.separator;
        }
        // 创建目录
        if (dir.mkdirs()) {
            KLog.i("jwz", "创建目录" + destDirName + "成功！");
            return true;
        } else {
            KLog.i("jwz", "创建目录" + destDirName + "失败！");
            return false;
        }
    }

    /**
     * Puts existing tasks back in the queue, writes state 3 for each and starts the queue on the
     * main thread when nothing is running.
     */
    public void addTask(Context context, List<TransferInfo> gTransferData) {
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
            return;
        for (int i = 0; i < gTransferData.size(); i++) {
            transferInfoList.add(gTransferData.get(i)); // 将下载的功能添加到队列中
            HSTransferTaskDao.getInstance().updateTask(gTransferData.get(i).getTaskUniqueId(), 3);
        }
        if (!HSApplication.isDownloadRunning) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again inside the posted runnable because another
                    // download may have started between posting and running.
                    if (!HSApplication.isDownloadRunning) {
                        doDownload();
                    }
                }
            });
        }
    }


    /**
     * 文件传输数据保存到DB中
     */
    public void saveToDB(List<TransferInfo> mTransferInfo) {

        HSTransferTaskDao.getInstance().insertAll(mTransferInfo);

    }

    // 用于计算传输速率的片段大小
    private long curStartSize = 0;
    private long curEndSize = 0;
    private long speed;
    boolean isToastShow = false;


    // 定时的间隔来计算传输中的速率
    Timer mTimer = null;

    TimerTask downloadTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Speed is the growth of curEndSize since the last run divided by 10, e.g. a growth
            // from 0 to 2,000,000 gives 200,000; curStartSize then moves up so the next run
            // measures only new bytes.
            speed = (curEndSize - curStartSize) / 10;
            curStartSize = curEndSize;
            KLog.i("downloadSpeed", speed);
        }

        @Override
        public boolean cancel() {
            mTimer.cancel();
            return super.cancel();
        }
    };

    /**
     * Starts the head task without removing it; the task stays at index 0 until its finish or
     * failure handler removes it. An empty queue or missing credentials leave the running flag as
     * it is.
     */
    public void doDownload() {
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
            return;

        if (!transferInfoList.isEmpty()) {
            HSApplication.isDownloadRunning = true;
            HSApplication.calculateIsTaskRunning();
            // File tasks download directly; any other type is handled as a folder, whose local
            // directory is created before its contents are counted.
            if (TransferInfo.TASK_FILE.equals(transferInfoList.get(0).getFileType())) {
                startDownload(transferInfoList.get(0));
            } else {
                createFolder(transferInfoList.get(0).getTargetPath());
                getFileInfo(transferInfoList.get(0));
            }
        }
    }

    class MyTask extends TimerTask {

        @Override
        public void run() {
            speed = (curEndSize - curStartSize) / 10;
            curStartSize = curEndSize;
            KLog.i("downloadSpeed", speed);
        }

    }

    /**
     * Starts the first remaining child; when none remain, the head folder task is marked done with
     * state 4 and progress 100, taken off the queue, and the next task is started on the main
     * thread.
     */
    private void downloadFolder() {
        if (fileDirTransferInfoList != null && fileDirTransferInfoList.size() > 0) {
            KLog.i("jwz", "fileID : " + fileDirTransferInfoList.get(0).getTaskUniqueId());
            startDownloadFolder(fileDirTransferInfoList.get(0));
        }else if(fileDirTransferInfoList.size() == 0){
            info = transferInfoList.get(0);
            info.setState(4);
            info.setFinishTime(String.valueOf(System.currentTimeMillis()));
            info.setProgress(100);
            EventBus.getDefault().post(info);
            HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 4);
            transferInfoList.remove(0);

            HSApplication.isDownloadRunning = false;
            HSApplication.calculateIsTaskRunning();

            //来此启动下载
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doDownload();
                }
            });
        }
    }

    /**
     * Downloads one child file of a folder, resuming from the local file's length when it exists,
     * and reports progress under the folder task's id.
     */
    private void startDownloadFolder(final TransferInfo mInfo) {
        // The child's own id is captured first, because the progress callback overwrites the
        // task's id with the folder id, and onFinish needs the child id for its database row.
        final String itemId = mInfo.getTaskUniqueId();
        String fileName = mInfo.getFileName();
        String targetFolder = mInfo.getTargetFolder();
        File file = new File(mInfo.getTargetPath());
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
            return;
        String url;
        if (file.exists()) {
            isContinue = true;
            offset = file.length();
            url = mSaveGateway + "/rest/1.0/file?access_token=" + mH100AccessToken + "&action=download&path=" + mInfo.getFileSource() + "&offset=" + offset;
        } else {
            isContinue = false;
            offset = 0;
            url = mSaveGateway + "/rest/1.0/file?access_token=" + mH100AccessToken + "&action=download&path=" + mInfo.getFileSource() + "&offset=" + 0;
        }
        // 日志中不输出token
        KLog.i("jwz", "url:" + url.replace(mH100AccessToken, "***"));
        String DOWNLOAD_TAG = "download_tag";
        HSOkHttp.getInstance().download(DOWNLOAD_TAG, url, targetFolder, fileName, new DownloadResponseHandler() {

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void onProgressWithSpeed(long downloadLength, long totalBytes, long networkSpeed) {
                info = mInfo;
                // Progress events thus carry the folder task id, so the list shows one combined
                // entry for the whole folder.
                info.setTaskUniqueId(info.getFolderName());// 使用所属文件夹任务的id
                if (isContinue) {
                    info.setTransferLength(downloadLength + offset  + transferredlength); // download length
                    info.setTotalLength(mInfo.getFolderTotalLength());
                    info.setNetworkSpeed(networkSpeed); // network speed
                    // With 1000 folder bytes, 400 already finished, a local part of 100 and 50 new
                    // bytes, progress is (50+100+400)/(1000+100)*100 = 50%.
                    float progress = (float) (downloadLength + offset + transferredlength) / (mInfo.getFolderTotalLength() + offset) * 100; // get percent
                    info.setProgress(progress); // notify ui
                } else {
                    info.setTransferLength(downloadLength + transferredlength); // download length
                    info.setNetworkSpeed(networkSpeed); // network speed
                    info.setTotalLength(mInfo.getFolderTotalLength());
                    // With 400 bytes of finished children and 200 bytes of this child out of 1000,
                    // progress is 60%.
                    float progress = (float) (downloadLength + transferredlength) / mInfo.getFolderTotalLength() * 100; // get percent
                    info.setProgress(progress); // notify ui
                }
                EventBus.getDefault().post(info);
                HSApplication.isDownloadRunning = true;
                HSApplication.calculateIsTaskRunning();
            }

            @Override
            public void onFinish(File file) {
                KLog.i("jwz", "taskFinish");

                // A null file leaves the queue, lists and flags as they are.
                if (file != null) {
                    //用于记录文件夹的整个下载长度
                    transferredlength = transferredlength + file.length();
                    //修改数据库的状态（第一个参数是  taskunique  第二个参数是 state）
                    new HSTransferFolderItemTaskDao().updateTask(itemId, 4);

                    info.setState(4);
                    info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                    FileUtil.updateGallery(file.getAbsolutePath());
                    // Once the last child is removed, the folder task is closed; info's id at this
                    // point is the folder id set by the progress callback.
                    fileDirTransferInfoList.remove(mInfo);
                    if (fileDirTransferInfoList == null || fileDirTransferInfoList.size() == 0) {
                        info.setProgress(100);
                        EventBus.getDefault().post(info);
                        // 修改数据库的状态
                        HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 4);
                        // Guarded because the queue may already have been cleared, for example by
                        // setInitState.
                        if(transferInfoList.size() !=0){
                            transferInfoList.remove(0);
                        }
                        HSApplication.isDownloadRunning = false;
                        HSApplication.calculateIsTaskRunning();
                        doDownload();
                    } else {
                        downloadFolder();
                    }

                }
            }

            @Override
            public void onFailure(String error_msg) {
                // 默认会停止下载
                if (error_msg.contains("Socket closed") || error_msg.contains("recvfrom failed")) {
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 2);

                    if (transferInfoList!=null && transferInfoList.size() > 0) {
                        transferInfoList.remove(0);
                    }
                    EventMsgBean msgBean = new EventMsgBean();
                    msgBean.setMsgKey("STOP_RUNNING_TASK");
                    msgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(msgBean);
                    HSApplication.isDownloadRunning = false;
                    HSApplication.calculateIsTaskRunning();
                    KLog.i("jiangwz", "error_msg: " + error_msg.toString());
                    if (!HSApplication.isChangeDevice) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                doDownload();
                            }
                        });
                    }
                    HSApplication.isChangeDevice = false;
                } else if (error_msg.contains("connection abort")) {
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 9);

                    EventMsgBean msgBean = new EventMsgBean();
                    msgBean.setMsgKey("WATING_NETWORK");
                    msgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(msgBean);
                    HSApplication.isDownloadRunning = false;
                    HSApplication.calculateIsTaskRunning();
                } else if (error_msg.contains("timeout")) {
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);

                    EventMsgBean msgBean = new EventMsgBean();
                    msgBean.setMsgKey("ERROR_TASK");
                    msgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(msgBean);
                    HSApplication.isDownloadRunning = false;
                    HSApplication.calculateIsTaskRunning();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            doDownload();
                        }
                    });
                } else {
                    // Any other message gives state 5, drops the head task and moves on to the
                    // next one.
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                    if (transferInfoList.size() > 0) {
                        transferInfoList.remove(0);
                    }

                    EventMsgBean msgBean = new EventMsgBean();
                    msgBean.setMsgKey("ERROR_TASK");
                    msgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(msgBean);
                    HSApplication.isDownloadRunning = false;
                    HSApplication.calculateIsTaskRunning();


                    KLog.i("jiangwz", "error_msg: " + error_msg.toString());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            doDownload();
                        }
                    });
                }
            }
        });

    }

    /**
     * Downloads one file task with the credentials set by doDownload, resuming from the local
     * file's length when it exists and adding the album id when one is set.
     */
    private void startDownload(final TransferInfo mInfo) {
        String fileName = mInfo.getFileName();
        String targetFolder = mInfo.getTargetFolder();
        File file = new File(mInfo.getTargetPath());
        String url;
        if (file.exists()) {
            isContinue = true;
            offset = file.length();
            url = mSaveGateway + "/rest/1.0/file?access_token=" + mH100AccessToken + "&action=download&path=" + mInfo.getFileSource() + "&offset=" + offset;
        } else {
            isContinue = false;
            offset = 0;
            url = mSaveGateway + "/rest/1.0/file?access_token=" + mH100AccessToken + "&action=download&path=" + mInfo.getFileSource() + "&offset=" + 0;
        }

        if (mInfo.getAlbumId() != null && !mInfo.getAlbumId().equals("")) {
            url = url + "&album_id=" + mInfo.getAlbumId();
        }
        String DOWNLOAD_TAG = "download_tag";
        HSOkHttp.getInstance().download(DOWNLOAD_TAG, url, targetFolder, fileName, new DownloadResponseHandler() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void onProgressWithSpeed(long downloadLength, long totalBytes, long networkSpeed) {
                info = mInfo;

                if (isContinue) {
                    info.setTransferLength(downloadLength + offset); // download length
                    info.setFileName(mInfo.getFileName());
                    // On resume the server's total counts only the remaining bytes, so the local
                    // part is added back, e.g. 300 local, 700 remaining and 350 received give
                    // (350+300)/(700+300) = 65%.
                    info.setTotalLength(totalBytes + offset);
                    info.setNetworkSpeed(networkSpeed); // network speed
                    float progress = (float) (downloadLength + offset) / (totalBytes + offset) * 100; // get percent

                    KLog.i("jiangwz", downloadLength + "/" + totalBytes + "=" + progress);

                    info.setProgress(progress); // notify ui
                } else {
                    info.setTransferLength(downloadLength); // download length
                    info.setFileName(mInfo.getFileName());
                    info.setNetworkSpeed(networkSpeed); // network speed
                    info.setTotalLength(totalBytes);

                    float progress = (float) (downloadLength) / totalBytes * 100; // get percent
                    KLog.i("jiangwz", downloadLength + "/" + totalBytes + "=" + progress);

                    info.setProgress(progress); // notify ui
                }
                EventBus.getDefault().post(info);
                HSApplication.getInstance().isDownloadRunning = true;
                HSApplication.calculateIsTaskRunning();
            }

            @Override
            public void onFinish(File file) {
                // The running flag is cleared before the null check, so a null file still leaves
                // the queue marked idle.
                HSApplication.getInstance().isDownloadRunning = false;
                HSApplication.calculateIsTaskRunning();

                KLog.i("jiangwz", "finish");
                if (file != null) {
                    // 修改数据库的状态（第一个参数是  taskunique  第二个参数是 state）
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 4);

                    info.setFileName(mInfo.getFileName());
                    info.setState(4);
                    info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                    info.setProgress(100);
                    EventBus.getDefault().post(info);
                    FileUtil.updateGallery(file.getAbsolutePath());
                    // Removal is by object, not by index, and the next task starts right away,
                    // without a posted runnable.
                    transferInfoList.remove(mInfo);
                    doDownload();
                }
            }

            @Override
            public void onFailure(String error_msg) {
                // 默认会停止下载
                if (error_msg.contains("Socket closed") || error_msg.contains("recvfrom failed")) {
                    KLog.i("jiangwz", error_msg.toString());

                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 2);
                    transferInfoList.remove(mInfo);
                    EventMsgBean msgBean = new EventMsgBean();
                    msgBean.setMsgKey("STOP_RUNNING_TASK");
                    msgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(msgBean);
                    HSApplication.getInstance().isDownloadRunning = false;
                    HSApplication.calculateIsTaskRunning();

                    KLog.i("jiangwz", "error_msg: " + error_msg.toString());

                    if (!HSApplication.isChangeDevice) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                doDownload();
                            }
                        });
                    }
                    HSApplication.isChangeDevice = false;
                } else if (error_msg.contains("connection abort")) {
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 9);

                    EventMsgBean msgBean = new EventMsgBean();
                    msgBean.setMsgKey("WATING_NETWORK");
                    msgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(msgBean);
                    HSApplication.getInstance().isDownloadRunning = false;
                    HSApplication.calculateIsTaskRunning();

                } else if (error_msg.contains("timeout")) {
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);

                    EventMsgBean msgBean = new EventMsgBean();
                    msgBean.setMsgKey("ERROR_TASK");
                    msgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(msgBean);
                    HSApplication.getInstance().isDownloadRunning = false;
                    HSApplication.calculateIsTaskRunning();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            doDownload();
                        }
                    });
                } else {
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                    transferInfoList.remove(mInfo);

                    EventMsgBean msgBean = new EventMsgBean();
                    msgBean.setMsgKey("ERROR_TASK");
                    msgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(msgBean);
                    HSApplication.getInstance().isDownloadRunning = false;
                    HSApplication.calculateIsTaskRunning();

                    KLog.i("jiangwz", "error_msg: " + error_msg.toString());

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            doDownload();
                        }
                    });
                }
            }
        });
    }

    // 暂停等待的下载任务
    public void pauseWaitingTask(TransferInfo mInfo) {
        HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 2);
        removeWaitingTask(mInfo);

    }

    // 暂停正在运行的下载任务
    public void pauseRunningTask() {
        // Only cancels the transfer in progress; no queue or database update happens here.
        HSOkHttp.getInstance().cancelDownload();
    }

    public void pauseAllTask() {
        HSOkHttp.getInstance().cancelDownload();
    }

    // 删除等待中的下载任务
    public void deleteWaitingTask(TransferInfo transferInfo) {
        // Removes the task from the queue only; its database row is not changed here.
        removeWaitingTask(transferInfo);
    }

    /**
     * The task list hands its own copy of a task, so the queued one is found by its id.
     */
    private void removeWaitingTask(TransferInfo mInfo) {
        // Walks backward so removing an item does not skip the next one, and every entry with the
        // same id is removed.
        for (int i = transferInfoList.size() - 1; i >= 0; i--) {
            if (transferInfoList.get(i).getTaskUniqueId().equals(mInfo.getTaskUniqueId())) {
                transferInfoList.remove(i);
            }
        }
    }

    // 删除正在运行中的下载任务
    public void deleteRunningTask(TransferInfo transferInfo) {
        // Only cancels the active download.
        HSOkHttp.getInstance().cancelDownload();
    }

    public void startAllTask() {
    }

    /**
     * Static reset of the shared queue and the running flags; it does not cancel a transfer
     * already in progress.
     */
    public static void setInitState() {
        transferInfoList.clear();
        HSApplication.isChangeDevice = false;
        HSApplication.getInstance().isDownloadRunning = false;
        HSApplication.calculateIsTaskRunning();
    }


}
