/*
 * Downloads files and folders from a gateway at a stored address to local storage, one queued task
 * at a time. saveData and addTask add TransferInfo tasks to a static queue and call doDownload
 * when no download is running. doDownload takes the head of the queue. A file goes straight to
 * startDownload. A folder first gets its counts from count_dir, then its tree from a streamed
 * get_list listing, and then each child file is fetched in turn through downloadFolder and
 * startDownloadFolder. Every finish or failure callback writes a task state through the DAOs,
 * posts an EventBus event, resets HSApplication.isDownloadRunning and calls doDownload again to
 * move the queue on.
 */
package com.jalvora.histor.transferlist.transferPart;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.EventMsgBean;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.w100.HSListBean;
import com.jalvora.histor.filesmodel.HSApplication;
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
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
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

public class HSTransferDownloadManager {

    /**
     * Tasks built by saveData. They are checked against free space before they are appended to the
     * queue and inserted into the database.
     */
    private List<TransferInfo> tempTransferInfoList = new ArrayList<>();
    /**
     * Shared download queue. It is static, so every instance reads and changes the same list.
     * Index 0 is the task being processed, and several callbacks remove it by position.
     */
    private static List<TransferInfo> transferInfoList = new ArrayList<>();
    /**
     * Last task that a progress callback pointed at. The finish callbacks use it for the state,
     * time and progress they post.
     */
    TransferInfo info = new HSTransferInfo();
    private String mW100AccessToken;
    private String mSaveGateway;
    /**
     * Subfolders found while listing the current folder task. getFileInfo resets this list and the
     * file list before each folder.
     */
    private List<TransferInfo> dirTransferInfoList = new ArrayList<>();
    /**
     * Plain files found while listing the current folder task. getFileList fills it, and
     * downloadFolder always takes element 0 and drains it until it is empty.
     */
    private List<TransferInfo> fileDirTransferInfoList;
    private long curStartSize = 0;
    private long curEndSize = 0;
    private long speed;
    /**
     * Sum of the sizes of the plain files chosen in saveData. Folders add nothing because their
     * size is only known after count_dir.
     */
    private long totalSize;
    /**
     * Set for each download from whether the local target already exists. When true, the progress
     * math adds offset, the existing file length.
     */
    public boolean isContinue;
    public long offset;
    /**
     * Bytes of child files already finished in the current folder task. It is added to each
     * progress value so the bar covers the whole folder, not one file.
     */
    private long transferredlength;
    /**
     * Each run divides the growth of curEndSize since the previous run by 10 to get speed, then
     * moves the start mark up to the current end.
     */
    TimerTask downloadTimerTask = new TimerTask() {
        @Override
        public boolean cancel() {
            // Cancelling this task also cancels the timer that runs it.
            mTimer.cancel();
            return super.cancel();
        }

        @Override
        public void run() {

            speed = (curEndSize - curStartSize) / 10;
            curStartSize = curEndSize;
            KLog.i("downloadSpeed", speed);

        }
    };

    Timer mTimer = null;

    public void setDownloadTransferList(List<TransferInfo> transferInfoList) {
        // The assignment goes to the static field, so it replaces the queue for all instances and
        // for any callback still running.
        this.transferInfoList = transferInfoList;
    }

    /**
     * Turns the chosen remote items into queued tasks under localPath, persists them and starts
     * the queue if it is idle. Nothing is queued when the gateway address or token is missing, or
     * when free space is smaller than the total size of the chosen files.
     */
    public void saveData(Context context, List<HSFileItemForOperation> fileItem, String localPath) {

        // Only the bare external storage root gets a trailing slash, so "/storage/emulated/0"
        // becomes "/storage/emulated/0/". That way localPath + strFilePath below forms a path
        // inside it.
        if (localPath.equals(Environment.getExternalStorageDirectory() + "")) {
            localPath = localPath + "/";
        }

        // If either credential is empty, the method returns here with no dialog and no toast.
        mW100AccessToken = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
        mSaveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mW100AccessToken)) {
            return;
        }

        for (int i = 0; i < fileItem.size(); i++) {
            TransferInfo info = new TransferInfo();
            HSFileItem item = fileItem.get(i).getFileItem();
            if (item != null) {
                String encryText = item.getFilePath();
                String encodeText = null;
                try {
                    // Form-encodes the whole remote path as UTF-8, so "/a b/c.txt" becomes
                    // "%2Fa+b%2Fc.txt". This encoded value is later placed straight into request
                    // URLs. UTF-8 is always supported by the Java platform.
                    encodeText = URLEncoder.encode(encryText, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String strFilePath = FileUtil.createNewFileName(localPath, item.getFileName());
                // Skips any item whose local name resolves outside localPath. For example, "../x"
                // under "/sdcard/dl/" fails the check and is never queued.
                if (!isInsideFolder(localPath, strFilePath)) {
                    continue;
                }
                // The id is the current nanoTime in microseconds, as a string. The DAOs and the
                // EventBus messages below key on it.
                info.setTaskUniqueId("" + System.nanoTime() / 1000);
                info.setTargetFolder(localPath);
                info.setFileName(strFilePath);
                info.setFileSource(encodeText);
                // The local target is the folder plus the name returned by createNewFileName, not
                // the raw remote name.
                info.setTargetPath(localPath + strFilePath);
                info.setItemType(0);
                // State 3 is the same value addTask writes when it re-queues tasks.
                info.setState(3);
                info.setFromDev(context.getString(R.string.w100));
                info.setToDev(context.getString(R.string.local));
                info.setTotalLength(item.getFileSize());
                // For top-level tasks, folderName holds the remote item name. For folder children
                // it holds the parent task's id instead.
                info.setFolderName(item.getFileName());
                //传输目标为文件
                if (!item.isDirectory()) {
                    //单个文件传输时，获得大小
                    totalSize += item.getFileSize();
                    info.setFileType(TransferInfo.TASK_FILE);

                } else {
                    info.setFileType(TransferInfo.TASK_FOLDER);

                }
                tempTransferInfoList.add(info);

            }
        }

        // The check covers only the external storage root and totalSize. If it fails, the method
        // returns before anything is queued or written to the database.
        if (FileUtil.getSdAvailableSize(Environment.getExternalStorageDirectory().getPath()) < totalSize) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle(context.getString(R.string.copy_fail_no_free))
                    .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
            return;
        }
        // New tasks go after any tasks already queued. They are persisted only when at least one
        // item passed the checks above.
        transferInfoList.addAll(tempTransferInfoList);
        if (tempTransferInfoList.size() > 0) {
            saveToDB(tempTransferInfoList);
        }

        if (transferInfoList.size() > 0) {
            // If a download is already running, the new tasks wait. The running chain reaches them
            // through its own doDownload calls.
            if (!HSApplication.getInstance().isDownloadRunning) {
                doDownload();
            }

        } else {
            ToastUtil.showShortToast(context.getString(R.string.w100_no_folder_download));
        }
    }

    /**
     * 获取文件夹中文件数和文件夹数以及文件大小
     */
    private void getFileInfo(final TransferInfo mInfo) {
        // Fresh lists for this folder task, so children of an earlier folder cannot count toward
        // this one's totals.
        fileDirTransferInfoList = new ArrayList<>();
        dirTransferInfoList = new ArrayList<>();
        // Credentials are read again from preferences only if the cached values are empty.
        if (mW100AccessToken.isEmpty() || mSaveGateway.isEmpty()) {
            mW100AccessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext.getApplicationContext(), "w100AccessToken", "");
            mSaveGateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext.getApplicationContext(), "saveGateway", "");
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mW100AccessToken);
        params.put("action", "count_dir");
        params.put("path", mInfo.getFileSource());
        KLog.i("transfer", mInfo.getFileSource());
        // count_dir returns dir_count, file_count and total_size for the folder. Without all three
        // keys the callback does nothing further.
        HSOkHttp.getInstance().get(mSaveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject object) {
                KLog.i("transferDownload", object.toString());
                try {
                    if (object.has("dir_count") && object.has("file_count") && object.has("total_size")) {
                        int dir_count = (int) object.get("dir_count");
                        int file_count = (int) object.get("file_count");
                        //除去子目录
                        int file_number = file_count - dir_count;
                        long mTransferTotalLength = Long.parseLong(object.get("total_size").toString());
                        // The folder's total byte count is stored against the folder task.
                        // Progress for every child is later divided by this number.
                        HSTransferTaskDao.getInstance().updateFolderTotalLength(mInfo.getTaskUniqueId(), mTransferTotalLength);
                        KLog.i("transferDownload", dir_count + "___" + file_count + "___" + file_number + "___" + mTransferTotalLength);
                        //没有文件
                        if (file_count == 0) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    downloadFolder();
                                }
                            });
                        } else {
                            //获取文件夹中所有文件，并存在数据库
                            getFileList(mInfo, dir_count, file_number, mTransferTotalLength, mInfo.getTaskUniqueId());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("transferDownload", error_msg.toString());
                // On a failed count the folder gets state 5, leaves the queue by object and raises
                // ERROR_TASK. The next task is then posted.
                HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                transferInfoList.remove(mInfo);
                EventMsgBean msgBean = new EventMsgBean();
                msgBean.setMsgKey("ERROR_TASK");
                msgBean.setMsgValue(mInfo.getTaskUniqueId());
                EventBus.getDefault().post(msgBean);
                HSApplication.getInstance().isDownloadRunning = false;
                HSApplication.getInstance().calculateIsTaskRunning();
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
     * Streams a get_list listing for one folder and collects its children into the shared lists.
     * It starts itself again for each subfolder. Once the collected counts equal the counts from
     * count_dir, it saves the files and starts the folder download.
     */
    private void getFileList(final TransferInfo mTransferInfo, final int fileNumber, final int fileNumber1, final long mTransferTotalLength, final String folderId) {
        HSDirParseJsonManager parseJsonManager = new HSDirParseJsonManager();
        // The gateway and token are always re-read here, because this method also runs from posted
        // recursive calls.
        mW100AccessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext.getApplicationContext(), "w100AccessToken", "");
        mSaveGateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext.getApplicationContext(), "saveGateway", "");
        // The path is already URL-encoded, and children append encoded names. So the query string
        // needs no further encoding of the path.
        String requestUrl = mSaveGateway + "/rest/1.0/file?access_token=" + mW100AccessToken + "&action=get_list&path=" + mTransferInfo.getFileSource();
        HSLongConnectOKHttp.getInstance().load(null, requestUrl, new ResponseHandler() {
            @Override
            public void onProgress(Buffer progess) {

                if (progess != null && progess.size() > 0) {
                    // ISO-8859-1 maps each byte to exactly one char. No byte is lost or replaced
                    // when a chunk ends partway through a multibyte character, and the parser
                    // receives the stream piece by piece.
                    String s = progess.readString(Charset.forName("iso-8859-1"));
                    KLog.i("transfer", s);
                    List<HSListBean> listBeans = parseJsonManager.appendString(s);
                    if (listBeans != null && listBeans.size() > 0) {
                        KLog.i("transfer", "listBeans: " + listBeans.size());
                        for (HSListBean bean : listBeans) {
                            // Entries whose name would resolve outside this folder's local target
                            // are dropped. Such entries are not counted, so they never reach the
                            // lists.
                            if (!isInsideFolder(mTransferInfo.getTargetPath(), bean.getName())) {
                                continue;
                            }
                            TransferInfo info = new HSTransferInfo();
                            info.setTaskUniqueId("" + System.nanoTime() / 1000);
                            info.setFileName(bean.getName());
                            info.setModifyDate(String.valueOf(bean.getMtime()));
                            // Child source paths join the parent's encoded path with the encoded entry
                            // name.
                            info.setFileSource(mTransferInfo.getFileSource() + "/" + encodeName(bean.getName()));
                            info.setTargetPath(mTransferInfo.getTargetPath() + "/" + bean.getName());
                            info.setTargetFolder(mTransferInfo.getTargetPath() + "/");
                            // folderId is the top-level folder task's id. The progress callback
                            // copies it into the child's id so events and the final update address
                            // the folder task.
                            info.setFolderName(folderId);
                            info.setFolderTotalLength(mTransferTotalLength);
                            // A subfolder gets its local directory made now, so files below it
                            // have a place to land. Its own listing is posted to the main looper
                            // as a new getFileList call.
                            if (bean.getIsdir() == 1) {

                                dirTransferInfoList.add(info);

                                KLog.i("transfer", info.getTargetPath());
                                //创建本地文件夹
                                createFolder(info.getTargetPath());
                                //不是最后文件夹，递归获取文件列表
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getFileList(info, fileNumber, fileNumber1, mTransferTotalLength, folderId);
                                    }
                                });
                            } else {
                                fileDirTransferInfoList.add(info);
                            }
                        }
                        KLog.i("transfer", "fileDirTransferInfoList: " + fileDirTransferInfoList.size());
                        KLog.i("transfer", "dirTransferInfoList: " + dirTransferInfoList.size());
                        // This runs after every chunk of every nested listing, because the lists
                        // are shared fields. For example, with dir_count 2 and 5 plain files, the
                        // download starts once 5 files and 2 folders have been gathered across the
                        // whole tree.
                        if (fileDirTransferInfoList.size() == fileNumber1 && dirTransferInfoList.size() == fileNumber) {
                            // Ends the streamed listing, then stores the child file tasks, each
                            // keyed by its own id, before the downloads begin.
                            HSLongConnectOKHttp.getInstance().cancel();
                            HSTransferFolderItemTaskDao taskDao = new HSTransferFolderItemTaskDao();
                            taskDao.insertAll(fileDirTransferInfoList);
                            KLog.i("transfer", "startDownload : " + fileDirTransferInfoList.size());
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The byte tally starts at zero for each folder task, before
                                    // its first child is fetched.
                                    transferredlength = 0;
                                    downloadFolder();
                                }
                            });

                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                KLog.i("transfer", "finish");
            }

            @Override
            public void onFailure(String error_msg) {
                KLog.i("transfer", error_msg);
            }
        });

    }

    /**
     * Returns true only when name, resolved under baseDir, lands strictly below it. A separator is
     * added to the base so "/data/dl" does not accept "/data/dl2/x". A null name, an IOException,
     * or a name that resolves to the base itself (such as ".") all give false.
     */
    private static boolean isInsideFolder(String baseDir, String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir, name).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Form-encodes a single path segment as UTF-8. If encoding throws, it falls back to the raw
     * name.
     */
    private static String encodeName(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return name;
        }
    }

    /**
     * Makes the directory and any missing parents. It returns false if the path already exists or
     * mkdirs fails. The trailing separator added below only changes the logged text, since dir was
     * already built.
     */
    private boolean createFolder(String destDirName) {
        File dir = new File(destDirName);
        if (dir.exists()) {
            KLog.i("transfer", "创建目录" + destDirName + "失败，目标目录已经存在");
            return false;
        }
        if (!destDirName.endsWith(File.separator)) {
            destDirName = destDirName + File.separator;
        }
        //创建目录
        if (dir.mkdirs()) {
            KLog.i("transfer", "创建目录" + destDirName + "成功！");
            return true;
        } else {
            KLog.i("transfer", "创建目录" + destDirName + "失败！");
            return false;
        }


    }

    /**
     * Puts existing tasks back in the queue with state 3 and starts the queue if idle. It returns
     * without queueing when the credentials are missing.
     */
    public void addTask(Context context, List<TransferInfo> datas) {

        mW100AccessToken = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
        mSaveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mW100AccessToken)) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            transferInfoList.add(datas.get(i));
            HSTransferTaskDao.getInstance().updateTask(datas.get(i).getTaskUniqueId(), 3);
        }
        if (!HSApplication.getInstance().isDownloadRunning) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again inside the posted runnable. Another start may have
                    // set it between posting and running, and this avoids a second parallel
                    // doDownload.
                    if (!HSApplication.getInstance().isDownloadRunning) {
                        doDownload();
                    }
                }
            });
        }
    }


    public void saveToDB(List<TransferInfo> infoList) {
        HSTransferTaskDao.getInstance().insertAll(infoList);
    }

    /**
     * Starts the task at index 0 and sets the running flag first. With an empty queue it does
     * nothing, and the flag keeps whatever value the caller left.
     */
    public void doDownload() {

        if (mW100AccessToken.isEmpty() || mSaveGateway.isEmpty()) {
            mW100AccessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext.getApplicationContext(), "w100AccessToken", "");
            mSaveGateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext.getApplicationContext(), "saveGateway", "");
        }
        if (!transferInfoList.isEmpty()) {
            HSApplication.getInstance().isDownloadRunning = true;
            HSApplication.getInstance().calculateIsTaskRunning();
            if (TransferInfo.TASK_FILE.equals(transferInfoList.get(0).getFileType())) {
                startDownload(transferInfoList.get(0));
            } else {
                // A folder task gets its local root directory before the count request, so
                // children created during listing have a parent.
                createFolder(transferInfoList.get(0).getTargetPath());
                getFileInfo(transferInfoList.get(0));
            }
        }
    }

    /**
     * Downloads the next child file of the current folder. With no children left, it treats the
     * head of the queue as the folder, posts it with state 4 and progress 100, removes it and
     * posts the next task.
     */
    private void downloadFolder() {
        if (fileDirTransferInfoList != null && fileDirTransferInfoList.size() > 0) {
            KLog.i("transfer", "fileID : " + fileDirTransferInfoList.get(0).getTaskUniqueId());
            startDownloadFolder(fileDirTransferInfoList.get(0));
        } else if (fileDirTransferInfoList.size() == 0) {
            info = transferInfoList.get(0);
            info.setState(4);
            info.setFinishTime(String.valueOf(System.currentTimeMillis()));
            info.setProgress(100);
            EventBus.getDefault().post(info);
            HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 4);
            transferInfoList.remove(0);
            HSApplication.getInstance().isDownloadRunning = false;
            HSApplication.getInstance().calculateIsTaskRunning();
            //下载下一个文件夹
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doDownload();
                }
            });

        }
    }

    private void startDownloadFolder(final TransferInfo mInfo) {
        // The child's own id is captured before progress callbacks overwrite it with the parent's
        // id. The item DAO update on finish therefore still finds the child row.
        final String itemId = mInfo.getTaskUniqueId();
        final String fileName = mInfo.getFileName();
        String targetFolder = mInfo.getTargetFolder();
        File file = new File(mInfo.getTargetPath());
        String url;
        // If the local file already exists, the request asks the server to start at its current
        // length, so the download resumes.
        if (file.exists()) {
            isContinue = true;
            offset = file.length();
            url = mSaveGateway + "/rest/1.0/file?access_token=" + mW100AccessToken
                    + "&action=download&path=" + mInfo.getFileSource() + "" + "&offset=" + offset;
        } else {
            isContinue = false;
            offset = 0;
            url = mSaveGateway + "/rest/1.0/file?access_token=" + mW100AccessToken
                    + "&action=download&path=" + mInfo.getFileSource() + "" + "&offset=0";
        }
        KLog.i("transfer", "path:" + mInfo.getFileSource() + " offset:" + offset);
        HSOkHttp.getInstance().download(url, targetFolder, fileName, new DownloadResponseHandler() {

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long avgSpeed) {
                info = mInfo;
                // The posted info is the child object re-keyed to the folder task's id. Listeners
                // therefore see one task whose progress covers the whole folder.
                info.setTaskUniqueId(info.getFolderName());
                if (isContinue) {
                    info.setTransferLength(currentBytes + offset + transferredlength);
                    info.setTotalLength(mInfo.getFolderTotalLength());
                    info.setNetworkSpeed(avgSpeed);
                    // For example, with a folder total of 1000, 300 bytes from finished children,
                    // a resumed file at offset 100 and 50 new bytes, progress is 450/1100*100,
                    // about 40.9. Without resume it is 350/1000*100 = 35.
                    float progress = ((float) (currentBytes + offset + transferredlength) / (mInfo.getFolderTotalLength() + offset)) * 100;
                    info.setProgress(progress);
                } else {
                    info.setTransferLength(currentBytes + transferredlength);
                    info.setNetworkSpeed(avgSpeed);
                    info.setTotalLength(mInfo.getFolderTotalLength());
                    float progress = ((float) (currentBytes + transferredlength) / mInfo.getFolderTotalLength()) * 100;
                    info.setProgress(progress);
                }
                EventBus.getDefault().post(info);
                HSApplication.getInstance().isDownloadRunning = true;
                HSApplication.getInstance().calculateIsTaskRunning();
            }

            @Override
            public void onFinish(final File file) {
                KLog.i("transfer", "taskFinish");
                if (file != null) {
                    // Adds the full length of the finished local file, including any bytes that
                    // were there before a resume.
                    transferredlength += file.length();
                    HSTransferFolderItemTaskDao taskDao = new HSTransferFolderItemTaskDao();
                    taskDao.updateTask(itemId, 4);
                    info.setState(4);
                    info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                    FileUtil.updateGallery(file.getAbsolutePath());
                    fileDirTransferInfoList.remove(mInfo);
                    // When the last child is done, the folder finishes: state 4 under the re-keyed
                    // id, head removed, and doDownload called directly rather than posted.
                    if (fileDirTransferInfoList == null || fileDirTransferInfoList.size() == 0) {
                        info.setProgress(100);
                        EventBus.getDefault().post(info);
                        HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 4);
                        transferInfoList.remove(0);
                        HSApplication.getInstance().isDownloadRunning = false;
                        HSApplication.getInstance().calculateIsTaskRunning();
                        doDownload();
                    } else {
                        downloadFolder();
                    }

                }
            }

            @Override
            public void onFailure(String error_msg) {
                // Failures are told apart only by substrings of the message. These two count as a
                // pause, so the task gets state 2, leaves the queue and raises STOP_RUNNING_TASK.
                if (error_msg.contains("Socket closed") || error_msg.contains("recvfrom failed")) {
                    //用户主动暂停
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 2);
                    if (transferInfoList != null && transferInfoList.size() > 0) {
                        transferInfoList.remove(0);
                    }
                    EventMsgBean eventMsgBean = new EventMsgBean();
                    eventMsgBean.setMsgKey("STOP_RUNNING_TASK");
                    eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(eventMsgBean);
                    HSApplication.getInstance().isDownloadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    KLog.i("transfer", "error_msg: " + error_msg.toString());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            doDownload();
                        }
                    });

                } else if (error_msg.contains("connection abort")) {
                    //网络剔除掉线
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 9);
                    EventMsgBean eventMsgBean = new EventMsgBean();
                    eventMsgBean.setMsgKey("WATING_NETWORK");
                    eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(eventMsgBean);
                    HSApplication.getInstance().isDownloadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                } else if (error_msg.contains("timeout")) {
                    //连接超时
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                    EventMsgBean eventMsgBean = new EventMsgBean();
                    eventMsgBean.setMsgKey("ERROR_TASK");
                    eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(eventMsgBean);
                    HSApplication.getInstance().isDownloadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            doDownload();
                        }
                    });

                } else {

                    // Other errors write state 5, drop the folder task and start the next one.
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                    if (transferInfoList != null && transferInfoList.size() > 0) {
                        transferInfoList.remove(0);
                    }
                    EventMsgBean eventMsgBean = new EventMsgBean();
                    eventMsgBean.setMsgKey("ERROR_TASK");
                    eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(eventMsgBean);
                    HSApplication.getInstance().isDownloadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();

                    KLog.i("transfer", "error_msg: " + error_msg.toString());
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
     * Downloads one file task and moves the queue on from every outcome. It resumes from the local
     * file's length when the file already exists.
     */
    private void startDownload(final TransferInfo mInfo) {
        final String fileName = mInfo.getFileName();
        String targetFolder = mInfo.getTargetFolder();
        File file = new File(mInfo.getTargetPath());
        if (file.exists()) {
            isContinue = true;
            offset = file.length();
        } else {
            isContinue = false;
            offset = 0;
        }
        String url = mSaveGateway + "/rest/1.0/file?access_token=" + mW100AccessToken
                + "&action=download&path=" + mInfo.getFileSource() + "" + "&offset=" + offset;
        HSOkHttp.getInstance().download(url, targetFolder, fileName, new DownloadResponseHandler() {

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long avgSpeed) {
                info = mInfo;
                if (isContinue) {
                    info.setTransferLength(currentBytes + offset);
                    info.setFileName(mInfo.getFileName());
                    info.setTotalLength(totalBytes + offset);
                    info.setNetworkSpeed(avgSpeed);
                    // The code treats totalBytes as the size of this ranged response, so it adds
                    // offset to both sides. For example, offset 400, current 100 and total 600
                    // give 500/1000 = 50%.
                    float progress = ((float) (currentBytes + offset) / (totalBytes + offset)) * 100;
                    info.setProgress(progress);
                } else {
                    info.setTransferLength(currentBytes);
                    info.setFileName(mInfo.getFileName());
                    info.setNetworkSpeed(avgSpeed);
                    info.setTotalLength(totalBytes);
                    float progress = ((float) currentBytes / totalBytes) * 100;
                    info.setProgress(progress);
                }
                EventBus.getDefault().post(info);
                HSApplication.getInstance().isDownloadRunning = true;
                HSApplication.getInstance().calculateIsTaskRunning();
            }

            @Override
            public void onFinish(File file) {
                // The flag is cleared before the next doDownload, which sets it again if any task
                // remains.
                HSApplication.getInstance().isDownloadRunning = false;
                HSApplication.getInstance().calculateIsTaskRunning();
                if (file != null) {
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 4);
                    info.setFileName(mInfo.getFileName());
                    info.setState(4);
                    info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                    info.setProgress(100);
                    EventBus.getDefault().post(info);
                    FileUtil.updateGallery(file.getAbsolutePath());
                    // Removal is by object, so the task leaves the queue even if it is no longer
                    // at index 0.
                    transferInfoList.remove(mInfo);
                    doDownload();
                }
            }

            @Override
            public void onFailure(String error_msg) {
                // All three failure branches here write state 2, remove the task, raise
                // STOP_RUNNING_TASK and post the next task. Only the message match differs.
                if (error_msg.contains("Socket closed")) {
                    //用户主动暂停
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 2);
                    transferInfoList.remove(mInfo);
                    EventMsgBean eventMsgBean = new EventMsgBean();
                    eventMsgBean.setMsgKey("STOP_RUNNING_TASK");
                    eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(eventMsgBean);
                    HSApplication.getInstance().isDownloadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    KLog.i("transfer", "error_msg: " + error_msg.toString());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            doDownload();
                        }
                    });
                } else if (error_msg.contains("connection abort")) {
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 2);
                    transferInfoList.remove(mInfo);
                    EventMsgBean eventMsgBean = new EventMsgBean();
                    eventMsgBean.setMsgKey("STOP_RUNNING_TASK");
                    eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(eventMsgBean);
                    HSApplication.getInstance().isDownloadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    KLog.i("transfer", "error_msg: " + error_msg.toString());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            doDownload();
                        }
                    });
                } else {
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 2);
                    transferInfoList.remove(mInfo);
                    EventMsgBean eventMsgBean = new EventMsgBean();
                    eventMsgBean.setMsgKey("STOP_RUNNING_TASK");
                    eventMsgBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(eventMsgBean);
                    HSApplication.getInstance().isDownloadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    KLog.i("transfer", "error_msg: " + error_msg.toString());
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
     * Marks a queued task as state 2 and drops it from the queue. It makes no network call, since
     * the task is not running.
     */
    public void pauseWaitingTask(TransferInfo info) {
        HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 2);
        transferInfoList.remove(info);
    }

    /**
     * Only cancels the current request. Queue and state changes happen in the running download's
     * failure branches.
     */
    public void pauseRunningTask() {
        HSOkHttp.getInstance().cancel();
    }

    public void pauseAllTask() {

    }

    /**
     * Removes the task from the in-memory queue only. Stored rows are not touched here.
     */
    public void deleteWaitingTask(TransferInfo info) {
        transferInfoList.remove(info);
    }

    /**
     * The argument is not used. The running request is cancelled, whichever task it belongs to.
     */
    public void deleteRunningTask(TransferInfo info) {
        HSOkHttp.getInstance().cancel();
    }

    public void startAllTask() {

    }
}
