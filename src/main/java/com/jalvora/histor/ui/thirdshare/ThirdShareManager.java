/*
 * Collects files and folders picked for sharing into the app and queues them as uploads to an H100
 * or a W100 device, chosen by the `device` field. A caller fills the task list with addFileItem,
 * sets the device, then calls uploadFile, which sends the list down the H100 path, the newer W100
 * path or the older W100 path. Folders are flattened by getFileList into a file list plus a list
 * of target folder paths. The fields fileItemList, folderPathList, localPath and targetPath carry
 * state between that recursive walk and the loop that called it. On the older W100 path files go
 * over HTTP one at a time, and each response starts the next request. The one shared instance
 * keeps all of this state between calls, and a Callback, when set, is told each time a batch is
 * queued or started.
 */
package com.jalvora.histor.ui.thirdshare;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.internalcopy.HSUploadFileManager;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferUploadManager;
import com.jalvora.histor.transferlist.transferPart.HSTransferUploadManager;
import com.jalvora.histor.transferlist.transferPart.HSW100DBTransferUploadManager;
import com.jalvora.histor.ui.activities.h100.HSHardwareAndDeviceActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.DateUtils;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.jalvora.histor.filesmodel.HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH;
import static com.jalvora.histor.filesmodel.HSApplication.CURRENT_TASK_FRAGMENT;

/**
 * Every caller shares the instance returned by getInstance, so items added by one screen stay in
 * the task list until clearFileItem is called; an upload never empties it.
 */
public class ThirdShareManager {
    private static ThirdShareManager instance;
    private ArrayList<HSFileItemForOperation> tasks = new ArrayList<>();
    /**
     * Rebuilt for each selected folder inside the upload loops, then filled by getFileList as it
     * recurses.
     */
    private List<HSFileItem> fileItemList;
    /**
     * Target folder paths for the folder being walked, in the order getFileList meets them.
     */
    private List<String> folderPathList;
    /**
     * Holds a string resource id compared against R.string.h100 and R.string.w100; it starts as
     * H100, and any other value makes uploadFile do nothing.
     */
    private int device = R.string.h100;

    /**
     * Parallel to uploadFiles: entry i in both lists describes the same file, and doUpload walks
     * them by that index.
     */
    private List<Map<String, String>> uploadParams = new ArrayList<>();
    private ArrayList<File> uploadFiles = new ArrayList<>();

    private List<HSFileItemForOperation> mW100FileList = new ArrayList<>();
    private List<HSFileItemForOperation> mH100FileList = new ArrayList<>();

    /**
     * Parent directory of the last item handled; after the loop it is the value handed to
     * saveData, so with a mixed selection only the last item's parent is passed.
     */
    private String localPath = "/";
    private String targetPath = "/";
    private boolean login = true;//用户是否登录

    /**
     * failCount plus cloudCount is the number of finished requests, which is also the index of the
     * next file to send.
     */
    private int failCount = 0;
    private int cloudCount = 0;
    private int totalNum;

    private Callback callback;
    private boolean haveTask;
    /**
     * Adds the byte length of each successful upload; reset at the start of each direct W100
     * batch.
     */
    private long cloudfileCompleteSize = 0;
    private long cloudfiletmpSize = 0;
    /**
     * Checked before each request is built and after each response; while true, no further request
     * is started.
     */
    private Boolean isCancel = false;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public static ThirdShareManager getInstance() {
        if (instance == null) {
            instance = new ThirdShareManager();
        }
        return instance;
    }

    private ThirdShareManager() {
    }

    public void addFileItem(HSFileItemForOperation fileItem) {
        tasks.add(fileItem);
    }

    public void clearFileItem() {
        tasks.clear();
    }

    public ArrayList<HSFileItemForOperation> getFileItems() {
        return tasks;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }


    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /**
     * 获取设备可用磁盘
     */
    public void getDiskState(Context context) {
        // Any device value other than H100 takes the W100 branch here.
        if (R.string.h100 == device) {
            HSUploadFileManager.getInstance().getH100AvalueDisk(context);
        } else {
            HSUploadFileManager.getInstance().getW100AvalueDisk(context);
        }
    }

    /**
     * 获取上传路径（W100判断上传路径是否存在）
     */
    public void getPath(Context context) {
        // For W100 this checks whether the upload path exists instead of fetching a default.
        if (R.string.h100 == device) {
            HSUploadFileManager.getInstance().getDefaultUploadPath(context);
        } else {
            HSUploadFileManager.getInstance().judgeW100UploadPathExist(context);
        }
    }

    //开始上传
    public void uploadFile(Context context) {
        // Both per-device lists are replaced before the device check, so entries from an earlier
        // upload are never sent again.
        mH100FileList = new ArrayList<>();
        mW100FileList = new ArrayList<>();
        if (device == R.string.h100) {
            uploadToH100(context, tasks);
        } else if (device == R.string.w100) {
            uploadFileOrFolderToW100(context, tasks);
        }
    }

    //上传文件到H100
    private void uploadToH100(final Context context, List<HSFileItemForOperation> uFiles) {
        // Each selected item becomes one entry: a file is passed through as it is, and a folder is
        // wrapped in a new entry that carries its flattened contents.
        for (int k = 0; k < uFiles.size(); k++) {
            String filePath = uFiles.get(k).getFileItem().getFilePath();
            File fileOrFolder = new File(filePath);
            if (uFiles.get(k).getFileItem().isDirectory()) {//文件夹
                fileItemList = new ArrayList<>();
                folderPathList = new ArrayList<>();
                // Parent path of the item, without its trailing slash; for "/sdcard/DCIM/Trip",
                // lastIndexOf("Trip") is 13, so the substring is "/sdcard/DCIM".
                localPath = filePath.substring(0, filePath.lastIndexOf(fileOrFolder.getName()) - 1);
                // Swaps the parent for the upload root, so with a root of "/backup" the example
                // becomes "/backup/Trip".
                targetPath = filePath.replace(localPath, CHOOSE_DEFALUT_UPLOAD_PATH);

                // The folder's own target goes in first, so the list starts with the root folder
                // and then its subfolders in walk order.
                folderPathList.add(targetPath);
                HSFileItem hsFileItem = new HSFileItem();
                // Called for its side effects on fileItemList and folderPathList; the return value
                // is not used.
                getFileList(fileOrFolder);

                HSFileItemForOperation hsFileItemForOperation = new HSFileItemForOperation();
                hsFileItem.setFilePath(fileOrFolder.getPath());
                hsFileItem.setFileSize(fileOrFolder.length());
                hsFileItem.setFileName(fileOrFolder.getName());
                // The date comes from the EXIF DateTime tag when one is read, and otherwise from
                // lastModified; on an IOException the date stays unset but the entry is still
                // added.
                try {
                    String dateTagStr = new ExifInterface(fileOrFolder.getPath()).getAttribute(ExifInterface.TAG_DATETIME);
                    if (!ToolUtils.isEmpty(dateTagStr)) {
                        hsFileItem.setModifyDate(Long.valueOf(DateUtils.getTime(dateTagStr)));
                    } else {
                        hsFileItem.setModifyDate(fileOrFolder.lastModified());
                    }
                } catch (IOException | StackOverflowError e) {
                    e.printStackTrace();
                }
                hsFileItemForOperation.setFileItem(hsFileItem);
                hsFileItemForOperation.setFileItemList(fileItemList);
                hsFileItemForOperation.setFolderPathList(folderPathList);
                mH100FileList.add(hsFileItemForOperation);
            } else {//文件
                localPath = filePath.substring(0, filePath.lastIndexOf(fileOrFolder.getName()) - 1);
                mH100FileList.add(uFiles.get(k));
            }
        }
        // Queues only when something was collected; otherwise a device-specific message is shown.
        if (mH100FileList.size() > 0) {
            SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance();
            boolean wifiUploadAndDownload = spUtil.isH100WifiUploadAndDownload();
            // 获取网络连接管理的对象
            ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // With the WiFi-only setting on, WiFi queues at once, while mobile data only shows a
            // dialog that can open the device settings screen and queues nothing.
            if (wifiUploadAndDownload) {
                // With no active network, neither branch queues anything or shows a message.
                if (networkInfo != null) {
                    switch (networkInfo.getType()) {

                        case ConnectivityManager.TYPE_WIFI:
                            HSH100DBTransferUploadManager manager = new HSH100DBTransferUploadManager();
                            // Set on every path that queues an upload, right before or after
                            // saveData.
                            CURRENT_TASK_FRAGMENT = "upload";
                            manager.saveData(context, mH100FileList, CHOOSE_DEFALUT_UPLOAD_PATH, localPath);
                            ToastUtil.showShortToast(R.string.add_task_tip);
                            if (callback != null) {
                                callback.onSuc();
                            }
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            CustomDialog.Builder builder = new CustomDialog.Builder(context);
                            builder.setTitle(context.getString(R.string.tip));
                            builder.setMessage(context.getString(R.string.no_wifi_tip1));
                            builder.setPositiveButton(context.getString(R.string.go_setting),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            context.startActivity(new Intent(context, HSHardwareAndDeviceActivity.class));
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton(context.getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                            //弹出对话框
                            break;
                        default:
                            break;
                    }
                }

            } else {
                // With the WiFi-only setting off, WiFi queues at once; mobile data queues at once
                // if an upload is already running, and otherwise asks the user first.
                if (networkInfo != null) {
                    switch (networkInfo.getType()) {

                        case ConnectivityManager.TYPE_WIFI:
                            HSH100DBTransferUploadManager manager = new HSH100DBTransferUploadManager();
                            CURRENT_TASK_FRAGMENT = "upload";
                            manager.saveData(context, mH100FileList, CHOOSE_DEFALUT_UPLOAD_PATH, localPath);
                            ToastUtil.showShortToast(R.string.add_task_tip);
                            if (callback != null) {
                                callback.onSuc();
                            }
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            if (HSApplication.isUploadRunning) {
                                new HSH100DBTransferUploadManager().saveData(context, mH100FileList, CHOOSE_DEFALUT_UPLOAD_PATH, localPath);
                                ToastUtil.showShortToast(R.string.add_task_tip);
                                CURRENT_TASK_FRAGMENT = "upload";
                                if (callback != null) {
                                    callback.onSuc();
                                }
                                // Returning here skips the confirmation dialog built below.
                                return;
                            }
                            CustomDialog.Builder builder = new CustomDialog.Builder(context);
                            builder.setTitle(context.getString(R.string.tip));
                            builder.setMessage(context.getString(R.string.transfer_net_tip));
                            builder.setPositiveButton(context.getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // mH100FileList is read when the button is pressed,
                                            // not when the dialog is built, so another uploadFile
                                            // call made before the press would change what gets
                                            // queued.
                                            new HSH100DBTransferUploadManager().saveData(context, mH100FileList, CHOOSE_DEFALUT_UPLOAD_PATH, localPath);
                                            ToastUtil.showShortToast(R.string.add_task_tip);
                                            CURRENT_TASK_FRAGMENT = "upload";
                                            dialog.dismiss();
                                            if (callback != null) {
                                                callback.onSuc();
                                            }
                                        }
                                    });
                            builder.setNegativeButton(context.getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                            //弹出对话框
                            break;
                        default:
                            break;
                    }
                }

            }

        } else {
            // Reached only when the selection was empty.
            ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.h100_no_folder_upload, -1));
        }
    }

    private void uploadFileOrFolderToW100(final Context context, List<HSFileItemForOperation> uFiles) {
        // Older firmware uses uploadToW100, which drops folders; newer firmware flattens folders
        // the same way as the H100 path and then queues without any network check.
        boolean isNewVersion = HSW100Util.isNewVersion(context);
        mW100FileList = new ArrayList<>();
        if (!isNewVersion) {
            uploadToW100(context, uFiles);
        } else {
            for (int i = 0; i < uFiles.size(); i++) {
                String filePath = uFiles.get(i).getFileItem().getFilePath();
                File fileOrFolder = new File(filePath);
                if (uFiles.get(i).getFileItem().isDirectory()) {//文件夹
                    fileItemList = new ArrayList<>();
                    folderPathList = new ArrayList<>();
                    localPath = filePath.substring(0, filePath.lastIndexOf(fileOrFolder.getName()) - 1);
                    targetPath = filePath.replace(localPath, CHOOSE_DEFALUT_UPLOAD_PATH);

                    folderPathList.add(targetPath);
                    HSFileItem hsFileItem = new HSFileItem();
                    // 若文件夹中存在其他文件
                    getFileList(fileOrFolder);
                    HSFileItemForOperation hsFileItemForOperation = new HSFileItemForOperation();
                    hsFileItem.setFilePath(fileOrFolder.getPath());
                    hsFileItem.setFileSize(fileOrFolder.length());
                    hsFileItem.setFileName(fileOrFolder.getName());
                    try {
                        String dateTagStr = new ExifInterface(fileOrFolder.getPath()).getAttribute(ExifInterface.TAG_DATETIME);
                        if (!ToolUtils.isEmpty(dateTagStr)) {
                            hsFileItem.setModifyDate(Long.valueOf(DateUtils.getTime(dateTagStr)));
                        } else {
                            hsFileItem.setModifyDate(fileOrFolder.lastModified());
                        }
                    } catch (IOException | StackOverflowError e) {
                        e.printStackTrace();
                    }
                    hsFileItemForOperation.setFileItem(hsFileItem);
                    hsFileItemForOperation.setFileItemList(fileItemList);
                    hsFileItemForOperation.setFolderPathList(folderPathList);
                    mW100FileList.add(hsFileItemForOperation);
                } else {//文件
                    localPath = filePath.substring(0, filePath.lastIndexOf(fileOrFolder.getName()) - 1);
                    mW100FileList.add(uFiles.get(i));
                }
            }
            // Unlike the H100 path, this queues regardless of WiFi or mobile data and shows no
            // dialog.
            if (mW100FileList.size() > 0) {
                HSW100DBTransferUploadManager manager = new HSW100DBTransferUploadManager();
                CURRENT_TASK_FRAGMENT = "upload";
                manager.saveData(context, mW100FileList, CHOOSE_DEFALUT_UPLOAD_PATH, localPath);
                ToastUtil.showShortToast(R.string.add_task_tip);
                if (callback != null) {
                    callback.onSuc();
                }
            } else {
                // Shown only when the selection was empty on the newer W100 path.
                ToastUtil.showShortToast(context.getString(R.string.w100_no_folder_upload));
            }
        }

    }

    //上传文件到W100
    private void uploadToW100(final Context context, List<HSFileItemForOperation> uFilesT) {
        boolean isNewVersion = HSW100Util.isNewVersion(context);
        mW100FileList = new ArrayList<>();
        for (int i = 0; i < uFilesT.size(); i++) {
            String filePath = uFilesT.get(i).getFileItem().getFilePath();
            File fileOrFolder = new File(filePath);
            // Only plain files are kept; folders are silently dropped from this batch.
            if (!uFilesT.get(i).getFileItem().isDirectory()) {
                mW100FileList.add(uFilesT.get(i));
            }
        }
        if (mW100FileList.size() > 0) {
            // A toast warns when at least one folder was dropped but some files remain.
            if (mW100FileList.size() < uFilesT.size()) {
                Toast.makeText(context, context.getString(R.string.w100_no_folder_upload), Toast.LENGTH_SHORT).show();
            }
            // The newer version queues through HSTransferUploadManager; otherwise files are sent
            // directly over HTTP by UploadFileToW100.
            if (isNewVersion) {
                HSTransferUploadManager transferUploadManager = new HSTransferUploadManager();
                transferUploadManager.saveData(context, mW100FileList, CHOOSE_DEFALUT_UPLOAD_PATH);
                ToastUtil.showShortToast(R.string.add_task_tip);
                if (callback != null) {
                    callback.onSuc();
                }
            } else {
                UploadFileToW100(context, mW100FileList);
                ToastUtil.showShortToast(R.string.add_task_tip);
                if (callback != null) {
                    callback.onSuc();
                }
            }
        } else {
            Toast.makeText(context, context.getString(R.string.w100_no_folder_upload), Toast.LENGTH_SHORT).show();
        }
    }


    private void UploadFileToW100(final Context context, List<HSFileItemForOperation> selectedFilesList) {
        // Token stored in preferences under "w100AccessToken", read with an empty default.
        String accessToken = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
        // Counters and lists are reset first, since doUpload indexes into these lists using the
        // counters.
        cloudCount = 0;
        failCount = 0;
        totalNum = selectedFilesList.size();
        cloudfileCompleteSize = 0;
        uploadParams = new ArrayList<>();
        uploadFiles = new ArrayList<>();
        for (int i = 0; i < selectedFilesList.size(); i++) {
            HSFileItem item = selectedFilesList.get(i).getFileItem();
            if (!isCancel) {
                String photoPath = item.getFilePath();
                File uploadfile = new File(photoPath);
                Map<String, String> uploadParam = new HashMap<>();
                uploadParam.put("access_token", accessToken);
                uploadParam.put("action", "upload");
                String encode = null;
                try {
                    // The local path is URL-encoded as UTF-8; if encoding throws, null is stored
                    // under "path".
                    encode = URLEncoder.encode(item.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                }
                uploadParam.put("path", encode);
                // Modify date goes from milliseconds to whole seconds, so 1500000 ms becomes
                // "1500".
                uploadParam.put("mtime", item.getModifyDate() / 1000 + "");

                uploadParams.add(uploadParam);
                uploadFiles.add(uploadfile);
            } else {
                // Once cancelled, every remaining item cancels this context's pending HSOkHttp
                // requests instead of being added.
                HSOkHttp.getInstance().cancel(context);
            }
        }
        // Starts only the first file; the response handlers in doUpload start each following one.
        doUpload(context, uploadParams.get(0), uploadFiles.get(0));
    }

    public void doUpload(final Context context, Map<String, String> uploadParam, final File file1) {
        // Gateway base URL from preferences, with "/rest/1.0/file" appended for the upload
        // endpoint.
        String saveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");

        HSOkHttp.getInstance().upload(context, saveGateway + "/rest/1.0/file", uploadParam, file1, new JsonResponseHandler() {
            @Override
            public void onProgress(long f, long b) {
                super.onProgress(f, b);

            }

            @Override
            public void onSuccess(int i, JSONObject jsonObject) {
                // The success is counted before the next index is worked out, so the same file is
                // never sent twice.
                cloudCount++;
                cloudfileCompleteSize += file1.length();
                if (!isCancel) {
                    // With totalNum 3, the first success gives index 1, a later failure gives 2,
                    // and the next success gives 3, which ends the chain.
                    int uploadIndex = cloudCount + failCount;
                    if (uploadIndex < totalNum) {
                        doUpload(context, uploadParams.get(uploadIndex), uploadFiles.get(uploadIndex));
                    }
                }

                // 处理服务端返回的错误码
                if (jsonObject.has("code")) {
                    try {
                        // The code value is cast to int and passed to
                        // HSW100Util.responseFailureProc with the application context.
                        int code = (int) jsonObject.get("code");
                        HSW100Util.responseFailureProc(HSApplication.mContext, code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // A failure advances the index the same way, so one failed file does not stall the
                // rest; it is not retried.
                failCount++;
                if (!isCancel) {
                    int uploadIndex = cloudCount + failCount;
                    if (uploadIndex < totalNum) {
                        doUpload(context, uploadParams.get(uploadIndex), uploadFiles.get(uploadIndex));
                    }
                }

            }
        });
    }

    //选择的文件夹中文件拼接
    private List<HSFileItem> getFileList(File fileOrFolder) {

        // listFiles returns null for a path that is not a directory or cannot be read, and null is
        // then returned to the caller.
        File[] files = fileOrFolder.listFiles();
        if (!fileOrFolder.exists()) {
            return null;
        }
        if (files == null) {
            return null;
        }
        for (File file : files) {
            // Hidden entries are skipped, and for hidden folders so is everything inside them.
            if (file.isHidden()) {
                continue;
            }
            if (!file.isDirectory()) {
                HSFileItem hsFileItem = new HSFileItem();
                String fileName = file.getName();
                // Extension is the text after the last dot, lowercased; with no dot, lastIndexOf
                // gives -1, so "README" becomes "readme".
                String extraName = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
                hsFileItem.setFileName(fileName);
                hsFileItem.setExtraName(extraName);
                hsFileItem.setFilePath(file.getPath());
                hsFileItem.setFileSize(file.length());
                hsFileItem.setModifyDate(file.lastModified());
                fileItemList.add(hsFileItem);
            } else {
                // A subfolder's target is made by replacing the localPath prefix with the upload
                // root, and recursion is depth first, so each parent is listed before its
                // children.
                targetPath = file.getPath().replace(localPath, CHOOSE_DEFALUT_UPLOAD_PATH);
                folderPathList.add(targetPath);
                getFileList(file);
            }
        }

        // Returns the shared field, which by now holds files from every level walked.
        return fileItemList;
    }

    /**
     * onSuc runs after a batch is handed to a transfer manager or the first direct upload is
     * started, not when the files finish.
     */
    public interface Callback {
        void onSuc();
    }

    /**
     * Only read and written through these two accessors in this class.
     */
    public boolean isHaveTask() {
        return haveTask;
    }

    public void setHaveTask(boolean haveTask) {
        this.haveTask = haveTask;
    }
}
