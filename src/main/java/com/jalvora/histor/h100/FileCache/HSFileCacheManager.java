/*
 * Keeps a local cache of documents opened from the h100 device, with each record keyed by the
 * current device serial, user name and device path in a DAO. isNeedDownload decides whether a
 * stored copy is still valid and, if it is, remembers its path so that openLocalFile can open it.
 * onDownloadFinish records a new copy, and updateVisitTime stamps each access. A separate check
 * started by initDocCheck walks the cached records asynchronously, asks the device about each
 * locally edited file and collects the ones edited after the device copy. It then offers a dialog
 * to upload them over the device version or discard them, using a static list, flag and dialog.
 */
package com.jalvora.histor.h100.FileCache;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferUploadManager;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：h100本地文档缓存
 */

public class HSFileCacheManager {

    /**
     * Lazily created singleton. The static DAO is first created by the constructor, so getInstance
     * must have run before the static upload check uses mFileCacheDao.
     */
    private static HSFileCacheManager mInstance;
    private static HSFileCacheDao mFileCacheDao;

    /**
     * Path of the valid cached copy found by the last isNeedDownload call, or null when that call
     * returned true. openLocalFile reads it.
     */
    private String filePath;

    /**
     * Set when any record in the current check needs uploading, and read when the walk passes the
     * end of the list.
     */
    private static boolean isNeedUpload;
    /**
     * Records from the current check whose local copy is newer than the device file. The list is
     * cleared at the start of each check and read by the dialog buttons and by coverFile.
     */
    public static List<HSFileCacheInfo> mUploadFileList = new ArrayList<>();
    /**
     * Holds at most one prompt at a time. It is reset to null whenever it is dismissed, so the
     * next check builds a fresh one.
     */
    public static CustomDialog coverDialog;

    public static HSFileCacheManager getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer test from each creating one.
        if (null == mInstance) {
            synchronized (HSFileCacheManager.class) {
                if (null == mInstance) {
                    mInstance = new HSFileCacheManager();
                }
            }
        }
        return mInstance;
    }

    private HSFileCacheManager() {
        mFileCacheDao = new HSFileCacheDao();
    }

    /**
     * 判断是否需要下载
     *
     * @param fileItem
     * @return 如果为{@code true}则需要下载，如果为{@code false}则不需要下载
     */
    public boolean isNeedDownload(HSFileItem fileItem) {
        HSDeviceBean device = HSDeviceManager.getInstance()
                .getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        // Without a device bean for the current serial the user name is unknown, so the cache
        // cannot be looked up and a download is requested.
        if (device == null) {
            //登录异常的情况
            return true;
        }
        String username = device.getUserName();
        HSFileCacheInfo fileCacheInfo = mFileCacheDao.queryByDevicePath(HSDeviceInfo.CURRENT_SN, username, fileItem.getFilePath());
        if (fileCacheInfo == null) {
            //无本地缓存，则需要下载
            return true;
        } else {
            //有本地缓存，检测缓存文件未修改和是否被删除
            String localPath = fileCacheInfo.getLocalPath();
            File localFile = new File(localPath);
            // The copy is stale when it is gone, when its last-modified time differs from the time
            // stored at download, or when the device's modification date differs from the stored
            // one. For example, a stored download time of 1000 and a file now showing 2000 forces
            // a fresh download.
            if (!localFile.exists() ||
                    localFile.lastModified() != fileCacheInfo.getDownloadTime() ||
                    fileItem.getModifyDate() != fileCacheInfo.getDeviceModifyTime()) {
                //本地文件被删除或者被修改之后,则删除数据库中的信息
                mFileCacheDao.delete(HSDeviceInfo.CURRENT_SN, username, fileItem.getFilePath());
                if (localFile.exists()) {
                    localFile.delete();
                }
                filePath = null;
                return true;
            } else {
                // Kept for the openLocalFile call that is expected to follow.
                filePath = localPath;
                return false;
            }
        }
    }

    /**
     * Resets the shared list, the flag and any open prompt, then loads every record for the
     * current serial and the given user and starts the walk at index 0. With no records, nothing
     * further happens.
     */
    public static void isNeedUpload(final Context context, String username) {
        if (mUploadFileList.size() > 0) {
            mUploadFileList.clear();
        }
        isNeedUpload = false;
        if (coverDialog != null) {
            if (coverDialog.isShowing()) {
                coverDialog.dismiss();
            }
            coverDialog = null;
        }
        final List<HSFileCacheInfo> list = mFileCacheDao.queryAllDataByDeviceSNAndUserName(HSDeviceInfo.CURRENT_SN, username);
        if (list.size() == 0) {
            return;
        }
        getAndJudgeDeviceFile(context, list, 0);
    }

    /**
     * Checks one record per call and moves on by calling itself with the next index, either
     * directly or from the HTTP callback, so the records are handled strictly one after another.
     * The prompt is considered only once the index passes the end of the list. The walk ends
     * silently at the first record with a different device serial, or when no HTTP gateway is
     * saved.
     */
    public static void getAndJudgeDeviceFile(final Context context, final List<HSFileCacheInfo> hsFileCacheInfoList, final int index) {
        if (index < hsFileCacheInfoList.size()) {
            if (!hsFileCacheInfoList.get(index).getDeviceSn().equals(HSDeviceInfo.CURRENT_SN)) {
                return;
            }
            final int nextIndex = index + 1;
            final String localPath = hsFileCacheInfoList.get(index).getLocalPath();
            File localFile = new File(localPath);
            // A missing local file, or one whose last-modified time still equals the stored
            // download time, has no local edits, so no device query is needed.
            if (!localFile.exists() || localFile.lastModified() == hsFileCacheInfoList.get(index).getDownloadTime()) {
                getAndJudgeDeviceFile(context, hsFileCacheInfoList, nextIndex);
                return;
            }
            String path = hsFileCacheInfoList.get(index).getDevicePath();
            String token = ToolUtils.getH100Token();
            String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            Map<String, String> param = new HashMap<>();
            String fileInfoUrl;
            if (gateWay != null && gateWay.length() > 0) {
                String encodeFilePath = null;
                try {
                    // If UTF-8 encoding fails, the path parameter is left null.
                    encodeFilePath = URLEncoder.encode(path, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                param.put("access_token", token);
                param.put("action", "get_info");
                param.put("path", encodeFilePath);
                // Asks the device's file endpoint for this path's info with action get_info.
                fileInfoUrl = gateWay + "/rest/1.0/file";
            } else {
                return;
            }
            HSH100OKHttp.getInstance().get(fileInfoUrl, param, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        // Only files the device reports as writeable are considered. The device
                        // mtime is written back into the in-memory record before the comparison.
                        if (response.getInt("writeable") == 1) {
                            long deviceModifyTime = response.getLong("mtime");
                            hsFileCacheInfoList.get(index).setDeviceModifyTime(deviceModifyTime);
                            File localFile = new File(localPath);
                            // The device mtime is multiplied by 1000 to compare it with the
                            // millisecond last-modified time. For example, mtime 1700 becomes
                            // 1700000, so a local file modified at 1700500 is queued.
                            if (localFile.exists() && localFile.lastModified() > hsFileCacheInfoList.get(index).getDeviceModifyTime() * 1000) {
                                mUploadFileList.add(hsFileCacheInfoList.get(index));
                                isNeedUpload = true;
                                KLog.e("cym7", "存在当前设备本地文件需要覆盖上传");
                            }
                        }
                    } catch (JSONException e) {
                        // A response missing a field skips this record, but the walk still
                        // continues.
                        e.printStackTrace();
                    }
                    getAndJudgeDeviceFile(context, hsFileCacheInfoList, nextIndex);
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("cym7", "get deviceFile fail");
                    // A failed request also moves on, so one unreachable file does not stop the
                    // check.
                    getAndJudgeDeviceFile(context, hsFileCacheInfoList, nextIndex);
                }
            });
        } else {
            KLog.e("cym7", "最后一个文件，判断当前设备本地文件是否需要覆盖上传:" + isNeedUpload);
            if (isNeedUpload) {
                // An existing prompt is reused rather than rebuilt.
                if (coverDialog == null) {
                    // Joins the queued file names for the message with " , " between them and
                    // nothing after the last, for example a.doc , b.xls.
                    String uploadTip = "";
                    for (int i = 0; i < mUploadFileList.size(); i++) {
                        String path = mUploadFileList.get(i).getLocalPath();
                        File file = new File(path);
                        if (i == mUploadFileList.size() - 1) {
                            uploadTip = uploadTip + file.getName();
                        } else {
                            uploadTip = uploadTip + file.getName() + " , ";
                        }
                    }
                    coverDialog = new CustomDialog.Builder(context)
                            .setMessage(context.getString(R.string.doc_cover_upload_tip, uploadTip))
                            .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining drops each queued record and deletes its local
                                    // copy, so the local edits are discarded and the next open
                                    // downloads the device file.
                                    for (int i = 0; i < mUploadFileList.size(); i++) {
                                        mFileCacheDao.delete(mUploadFileList.get(i).getDeviceSn(),
                                                mUploadFileList.get(i).getUserName(), mUploadFileList.get(i).getDevicePath());
                                        String path = mUploadFileList.get(i).getLocalPath();
                                        File file = new File(path);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                    dialog.dismiss();
                                    coverDialog = null;
                                }
                            }).setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming hands the queued files to the upload queue and
                                    // leaves their records in place.
                                    HSFileCacheManager.getInstance().coverFile();
                                    dialog.dismiss();
                                    coverDialog = null;
                                }
                            }).setCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling the dialog without a button does the same as
                                    // declining.
                                    for (int i = 0; i < mUploadFileList.size(); i++) {
                                        mFileCacheDao.delete(mUploadFileList.get(i).getDeviceSn(),
                                                mUploadFileList.get(i).getUserName(), mUploadFileList.get(i).getDevicePath());
                                        String path = mUploadFileList.get(i).getLocalPath();
                                        File file = new File(path);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                    dialog.dismiss();
                                    coverDialog = null;
                                }
                            }).create();
                }
                // Shows the prompt only if it is not already showing.
                if (!coverDialog.isShowing()) {
                    coverDialog.show();
                }
            }
        }
    }


    /**
     * Queues one upload per collected record, sending the local file into the parent folder of its
     * device path with the local folder as the source. For example, local /data/x/a.doc gives
     * source /data/x, and device /docs/a.doc gives target /docs.
     */
    public void coverFile() {
        HSH100DBTransferUploadManager instance = HSH100DBTransferUploadManager.getInstance();
        if (mUploadFileList.size() > 0) {
            for (int i = 0; i < mUploadFileList.size(); i++) {
                String localpath = mUploadFileList.get(i).getLocalPath();
                File file = new File(localpath);
                // Cuts off the file name and the separator before it, using the name's last
                // occurrence in the path.
                String locpath = localpath.substring(0, localpath.lastIndexOf(file.getName()) - 1);
                String devicepath = mUploadFileList.get(i).getDevicePath();
                String copyPath = devicepath.substring(0, devicepath.lastIndexOf("/"));
                List<HSFileItemForOperation> fileList = getFileList(file);
                instance.saveData(HSApplication.mContext, fileList, copyPath, locpath);
            }
            // The toast is shown once, after every file has been queued.
            ToastUtil.showShortToast(R.string.add_task_tip);
        }
    }


    /**
     * 当前设备已登录且版本支持时，检测本地文档缓存是否需要覆盖上传
     */
    public static void initDocCheck(Context context) {
        // Runs only when a device serial is set and the version helper reports support for V1.8.0.
        if (!TextUtils.isEmpty(HSDeviceInfo.CURRENT_SN)
                && HSH100Util.isSupportVersion(context, "V1.8.0")) {
            HSDeviceBean device = HSDeviceManager.getInstance()
                    .getDeviceBySn(HSDeviceInfo.CURRENT_SN);
            if (device == null) {
                //登录异常的情况
                return;
            }
            String username = device.getUserName();
            KLog.e("cym7", "开始检测当前设备本地文件是否需要覆盖上传");
            isNeedUpload(context,username);
        }
    }


    /**
     * 根据文件获取文件列表，供传输列表上传使用
     *
     * @return 文件列表
     */

    //  后续需要进行调整，支持文件夹结构
    private List<HSFileItemForOperation> getFileList(File file) {
        // Wraps a single existing file as one upload item with its own path, size and
        // last-modified time. It returns null when the file is gone and an empty list for a
        // directory.
        List<HSFileItemForOperation> list = new ArrayList<>();
        HSFileItemForOperation mFileItemForOperation = new HSFileItemForOperation();
        if (!file.exists()) return null;
        if (!file.isDirectory()) {
            HSFileItem mFileItem = new HSFileItem();
            String fileName = file.getName();
            // For a name with no dot, lastIndexOf gives -1, so the whole name becomes the
            // lower-cased extension: README gives readme.
            String extraName = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
            mFileItem.setFileName(fileName);
            mFileItem.setExtraName(extraName);
            mFileItem.setFilePath(file.getPath());
            mFileItem.setFileSize(file.length());
            mFileItem.setModifyDate(file.lastModified());
            mFileItem.setDocCache(0);
            mFileItemForOperation.setFileItem(mFileItem);
            list.add(mFileItemForOperation);
        }
        return list;
    }


    /**
     * 查找本地是否有文件缓存，如果有则直接打开文件
     *
     * @throws {@link RuntimeException} 如果之前未调用{@link #isNeedDownload(HSFileItem)}且返回{@code false},会抛出异常
     */
    public void openLocalFile(Context context, HSFileItem fileItem) {
        // filePath is non-null only if the last isNeedDownload call found a valid copy, so this
        // enforces that call order.
        if (filePath == null) {
            throw new RuntimeException("必须首先调用{@link HSFileCacheManager#isNeedDownload(HSFileItem)}方法且返回false");
        }

        try {
            // The visit time is updated before the file is opened. Any exception from either step
            // is shown as no app being able to open the file.
            updateVisitTime(fileItem);
            context.startActivity(HSFileUtil.openFile(context, filePath, true));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLongToast(context.getString(R.string.no_app_to_open_file));
        }
    }

    /**
     * 下载文件成功后回调到FileCache模块，告诉FileCache模块本次缓存的信息
     *
     * @param tempFile 下载之后的本地临时文件
     */
    public void onDownloadFinish(HSFileItem fileItem, File tempFile) {
        HSFileCacheInfo cacheInfo = new HSFileCacheInfo();
        cacheInfo.setDevicePath(fileItem.getFilePath());
        // Both times take the temp file's last-modified value, so a later isNeedDownload sees the
        // unchanged file as matching the stored download time.
        cacheInfo.setLastVisitTime(tempFile.lastModified());
        cacheInfo.setDownloadTime(tempFile.lastModified());
        cacheInfo.setDeviceModifyTime(fileItem.getModifyDate());
        cacheInfo.setSize(tempFile.length());
        cacheInfo.setLocalPath(tempFile.getAbsolutePath());
        cacheInfo.setDeviceSn(HSDeviceInfo.CURRENT_SN);
        HSDeviceBean device = HSDeviceManager.getInstance()
                .getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        // Without a device bean nothing is stored, so the file will be downloaded again next time.
        if (device == null) {
            //登录异常的情况
            return;
        }
        String username = device.getUserName();
        cacheInfo.setUserName(username);
        mFileCacheDao.insertSingle(cacheInfo);
    }


    public void updateVisitTime(HSFileItem fileItem) {
        HSDeviceBean device = HSDeviceManager.getInstance()
                .getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        if (device == null) {
            //登录异常的情况
            return;
        }
        String username = device.getUserName();
        //更新缓存文件的访问时间
        mFileCacheDao.updateData(HSDeviceInfo.CURRENT_SN, username, fileItem.getFilePath(), System.currentTimeMillis());

    }

}
