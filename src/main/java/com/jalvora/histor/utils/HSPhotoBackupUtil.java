package com.jalvora.histor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.provider.DocumentFile;
import android.util.Log;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSBackUpBean;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HSPhotoBackupUtil {

    /**
     * Parallel lists: index i of the params list and of the files list refer to the same file.
     */
    static List<Map<String, String>> uploadParamsW100 = new ArrayList();//需要备份的文件集合参数object
    static List<Map<String, String>> uploadParamsH100 = new ArrayList();//需要备份的文件集合参数object
    static ArrayList<File> uploadFilesW100 = new ArrayList();//需要备份的文件集合
    static ArrayList<File> uploadFilesH100 = new ArrayList();//需要备份的文件集合
    /**
     * totalCount and complteCount are shared by the W100 and U-disk flows. The H100 flow also
     * sets totalCount, so each flow sets it just before it starts.
     */
    static int totalCount = 0;//上传或备份文件总数
    static int complteCount = 0;//上传或备份成功文件数
    static int failCountW100 = 0;//上传或备份失败文件数
    static int complteCountH100 = 0;//上传或备份成功文件数
    static int failCountH100 = 0;//上传或备份失败文件数
    private static Context activityContext;
    private static BackUpListener backUpListener;
    private static HSBackUpBean backUpBean;
    private static String w100AccessToken;
    private static String saveGateway;
    private static String h100AccessToken;
    private static String h100SaveGateway;
    /**
     * The H100 progress is by bytes: finished bytes plus the current file's bytes read, over the
     * total bytes queued.
     */
    static long filetmpSizeH100 = 0;//上传或备份文件当前大小
    static long fileCompleteSizeH100 = 0;//上传或备份成功文件总大小
    static long totalSizeH100 = 0;//上传或备份文件总大小
    /**
     * Last percent posted, kept to drop repeated values.
     */
    static int tmpProgressH100=0;
    /**
     * These two message codes only tell the handler's cases apart. REFRESH_VIEW posts
     * REFRESH_BACKUP_STATE, and REFRESH_DATA posts the bean in msg.obj.
     */
    private static  final int REFRESH_VIEW=1111;
    private static final int REFRESH_DATA=121212;
    /**
     * A Handler built with no Looper binds to the thread that first loads this class. Messages
     * sent from network callbacks are handled there before being posted to EventBus.
     */
    private static Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case REFRESH_VIEW:
                    EventBus.getDefault().post(REFRESH_BACKUP_STATE);
                    break;
                case REFRESH_DATA:
                    HSBackUpBean backUpBean = (HSBackUpBean) msg.obj;
                    EventBus.getDefault().post(backUpBean);
                    break;
                default:
                    break;
            }
    }};
    public static final String REFRESH_BACKUP_STATE = "refresh_Backup_State";

    public HSPhotoBackupUtil() {
        super();
    }

    /**
     * The device model is part of every backup folder name, so the folder stays the same for each
     * phone model.
     */
    public static String GetPhonename() {
        return android.os.Build.MODEL;
    }

    //公开的备份图片接口  使用时候直接调用此方法
    public static void PhotoBackUp(Context mContext, FileConstants.DeviceName device, HSBackUpBean.BackUpOperate backUpOperate) {
        // The context is kept for the U-disk toasts shown later from the worker thread.
        activityContext = mContext;
        HSBackUpBean backUpBean = new HSBackUpBean();
        backUpBean.setBackUpOperate(backUpOperate);
        QueryLocalPhotoClass mQueryLocalPhotoClass = new QueryLocalPhotoClass(mContext, device, backUpBean);
        // The scan of HSApplication.PHOTO with BACKUP_FILE is asynchronous; the backup itself
        // starts in queryMatched.
        mQueryLocalPhotoClass.loadData(new File(HSApplication.PHOTO), HSFileManager.FileTypeFilter.BACKUP_FILE);
    }

    /**
     * 查询本地文件回调类
     */
    private static class QueryLocalPhotoClass implements HSFileManager.OnFileSetUpdated {
        /**
         * Scans the local photo folder and, once the scan matches, hands the file list to the
         * chosen device's backup flow.
         */
        HSFileManager mFileManager;
        HSFileItemSet mData;
        FileConstants.DeviceName deviceName;
        Context context;
        final ArrayList<File> files = new ArrayList<>();
        HSBackUpBean backUpBean;

        public QueryLocalPhotoClass(Context mContext, FileConstants.DeviceName deviceName, HSBackUpBean backUpBean) {
            this.deviceName = deviceName;
            context = mContext;
            this.backUpBean = backUpBean;
            mData = new HSFileItemSet();
            mFileManager = new HSFileManager(HSApplication.mContext, mData);
        }

        protected void loadData(File directory, HSFileManager.FileTypeFilter filter) {
            mFileManager.setmOnFileSetUpdated(this);
            if (null != directory) {
                mFileManager.query(directory.getAbsolutePath(), filter);
            }
        }

        @Override
        public void queryFailed(boolean isTimeOut) {
            Log.d("jwfqueryfail", "queryFailed: ");
        }

        /**
         * File paths from the scan are added to files before the device branch runs.
         */
        @Override
        public void queryMatched() {
            for (int i = 0; i < mData.getFileItems().size(); i++) {
                String path = mData.getFileItems().get(i).getFileItem().getFilePath();
                File file = new File(path);
                files.add(file);
            }
            switch (deviceName) {
                case W100:
                    // The flag is checked and set before any network call, so a second request
                    // while a W100 backup runs is ignored without notice.
                    if (!HSApplication.bBackupPhoto2W100) {
                        HSApplication.bBackupPhoto2W100 = true;
                        uploadPhotoToW100(context, files, backUpBean);
                    }
                    break;
                case H100:
                    // Same guard for H100. The flag is cleared on the failure paths and when the
                    // chain ends.
                    if (!HSApplication.bBackupPhoto2H100) {
                        HSApplication.bBackupPhoto2H100 = true;
                        uploadPhotoToH100(context, files, backUpBean);
                    }
                    break;
                case UDISK:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // From API 21 on, the removable drive is written through DocumentFile
                            // and the storage access framework. Older versions write to it with
                            // plain File I/O.
                            if (Build.VERSION.SDK_INT >= 21) {
                                if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                                    File saveFile = new File(JalvoraSharedPreference.getInstance().getUpath() + "/Backup/[Album]" + GetPhonename());
                                    DocumentFile documentFile = null;
                                    //查看文件夹权限
                                    documentFile = FileUtil.getDocumentFileIfAllowedToWrite(saveFile, HSApplication.mContext);


                                    if (documentFile == null) {
                                        //查看上一级目录是否有权限
                                        DocumentFile parent = FileUtil.getDocumentFileIfAllowedToWrite(saveFile.getParentFile(), HSApplication.mContext);
                                        if (parent == null) {
                                            documentFile = FileUtil.createDocDirectory(saveFile.getParentFile().getParentFile(), "Backup").createDirectory("[Album]" + GetPhonename());
                                        } else {
                                            documentFile = parent.createDirectory("[Album]" + GetPhonename());
                                        }
                                    }
                                    // Only files with no same-named entry in the album folder are
                                    // copied, so running the backup again skips what is already
                                    // there.
                                    List<File> mul = new ArrayList<>();
                                    //控制不要重复备份相同文件名
                                    for (int i = 0; i < files.size(); i++) {
                                        DocumentFile df = documentFile.findFile(files.get(i).getName());
                                        if (df == null) {
                                            mul.add(files.get(i));
                                        }
                                    }
                                    if (mul.size() == 0) {
                                        // Toast needs a Looper on this worker thread, so one is
                                        // prepared before makeText.
                                        Looper.prepare();
                                        Toast.makeText(activityContext, "U盘备份文件已是最新，无需备份", Toast.LENGTH_SHORT).show();
                                        Looper.loop();
                                        return;
                                    }
                                    complteCount = 0;
                                    totalCount = mul.size();
                                    for (int i = 0; i < mul.size(); i++) {
                                        String name = mul.get(i).getName();
                                        String MIMEType = FileUtil.getMIMEType(name);
                                        DocumentFile childDocumentFile = documentFile.createFile(MIMEType, name);
                                        // When createFile returns null, the whole U-disk run stops
                                        // here and the remaining files are not copied.
                                        if (childDocumentFile == null) {
                                            return;
                                        }
                                        // A failed copy is not counted, so the backup is not
                                        // reported as finished.
                                        if (!copyUFile(mul.get(i), childDocumentFile)) {
                                            continue;
                                        }
                                        complteCount++;
                                        if (backUpListener != null && totalCount != 0) {
                                            // Progress by file count. Example: 1 of 4 copied gives
                                            // 25.
                                            int progress = Math.round((float) complteCount / (float) totalCount * 100);
                                            backUpBean.setProgress(progress);
                                            backUpListener.sendBackUpMsg(backUpBean);
                                        }
                                    }
                                    if (totalCount > 0 && complteCount == totalCount) {
                                        Looper.prepare();
                                        Toast.makeText(activityContext, "U盘备份完成", Toast.LENGTH_SHORT).show();
                                        Looper.loop();
                                    }

                                }
                            } else {
                                HSPhotoBackupUtil.backUpBean = backUpBean;
                                backUpPhotoToUDisk(files);
                            }

                        }
                    }).start();

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Starts the W100 flow. It reads the token and gateway saved in preferences, queries the
     * disks, then makes sure "<disk>/Backup/[Album]<model>" exists before uploading.
     */
    private static void uploadPhotoToW100(Context mContext, ArrayList<File> files, HSBackUpBean backUpBean) {
        w100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");

        // With no gateway saved, the flag is cleared and it returns without a network call.
        if (saveGateway == null || saveGateway.length() <= 0) {
            HSApplication.bBackupPhoto2W100 = false;
            mHandler.sendEmptyMessage(REFRESH_VIEW);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", w100AccessToken);
        params.put("action", "get_space");
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSDiskList>() {
            @Override
            public void onSuccess(int statusCode, HSDiskList response) {
                List<HSDiskList.DiskListBean> disk_list = response.getDisk_list();
                if (disk_list == null) return;
                String majorPath = null;
                if (disk_list.size() > 0) {
                    // The loop does not break, so the last mounted disk with external_disk == 0 is
                    // the one used.
                    for (int i = 0; i < disk_list.size(); i++) {
                        if (disk_list.get(i).getStatus().equals("mounted") && disk_list.get(i).getExternal_disk() == 0) {
                            majorPath = disk_list.get(i).getDisk_path();
                        }
                    }
                }
                if (majorPath != null) {
                    String targetPath = majorPath + "/Backup" + "/[Album]" + GetPhonename();
                    judgedirIsExist(majorPath + "/Backup", targetPath, files, backUpBean);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                Log.d("jwfgetspace", "onSuccess:statusCode " + statusCode + "response" + response.toString());
                HSApplication.bBackupPhoto2W100 = false;
                HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, response);
            }
        });
    }

    /**
     * First step: check "Backup" and create it if get_info returns -2005 or -2009. Any other code
     * goes to responseFailureProc and the flow stops.
     */
    private static void judgedirIsExist(String firstPath, String targetPath, ArrayList<File> files, HSBackUpBean backUpBean) {
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", w100AccessToken);
        params.put("action", "get_info");
        String path = null;
        try {
            path = URLEncoder.encode(firstPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("path", path);
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {

                    try {
                        int code = (int) response.get("code");
                        switch (code) {
                            case -2005:
                            case -2009:
                                Map<String, String> params = new HashMap<>();
                                params.put("access_token", w100AccessToken);
                                params.put("action", "mkdir");
                                params.put("path", firstPath);
                                HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {

                                        Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + response.toString());
                                        judgedirIsExist(targetPath, files, backUpBean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String response) {

                                        Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + response.toString());
                                        HSApplication.bBackupPhoto2W100 = false;

                                    }
                                });
                                break;
                            default:
                                HSW100Util.responseFailureProc(HSApplication.mContext, code);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // No code in the reply means the folder exists, so the flow goes on to the
                    // album folder.
                    judgedirIsExist(targetPath, files, backUpBean);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {

            }
        });
    }

    /**
     * Second step: the same check-or-create for the album folder, then on to backupTow100.
     */
    private static void judgedirIsExist(String targetPath, ArrayList<File> files, HSBackUpBean backUpBean) {
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", w100AccessToken);
        params.put("action", "get_info");
        String path = null;
        try {
            path = URLEncoder.encode(targetPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("path", path);
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {

                    try {
                        int code = (int) response.get("code");
                        switch (code) {
                            case -2005:
                            case -2009:
                                Map<String, String> params = new HashMap<>();
                                params.put("access_token", w100AccessToken);
                                params.put("action", "mkdir");
                                params.put("path", targetPath);
                                HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {

                                        Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + response.toString());
                                        backupTow100(targetPath, files, backUpBean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String response) {

                                        Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + response.toString());
                                        HSApplication.bBackupPhoto2W100 = false;

                                    }
                                });
                                break;
                            default:
                                HSW100Util.responseFailureProc(HSApplication.mContext, code);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    backupTow100(targetPath, files, backUpBean);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {

            }
        });
    }

    /**
     * Checks the album folder once more. On -2005 or -2009 it creates it and uploads everything;
     * if the folder exists it uploads only names not already there.
     */
    private static void backupTow100(String targetPath, ArrayList<File> files, HSBackUpBean backUpBean) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", w100AccessToken);
        params.put("action", "get_info");
        String path = null;
        try {
            path = URLEncoder.encode(targetPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("path", path);
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {

                    try {
                        int code = (int) response.get("code");
                        switch (code) {
                            case -2005:
                            case -2009:
                                Map<String, String> params = new HashMap<>();
                                params.put("access_token", w100AccessToken);
                                params.put("action", "mkdir");
                                params.put("path", targetPath);
                                HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + response.toString());
                                        // The folder was just created and is empty, so every local
                                        // file is uploaded without comparing names.
                                        if (files.size() > 0) {
                                            totalCount = files.size();
                                            uploadPhoto(targetPath, files, backUpBean);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String response) {
                                        Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + response.toString());
                                        HSApplication.bBackupPhoto2W100 = false;

                                    }
                                });
                                break;
                            default:
                                HSW100Util.responseFailureProc(HSApplication.mContext, code);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // get_info returned no error code, so the album folder exists. Its listing is
                    // fetched, and only names missing there are uploaded.
                    BackUpClass mBackUpClass = new BackUpClass(FileConstants.DeviceName.W100, targetPath, files, backUpBean);
                    mBackUpClass.loadData(new File(targetPath), HSFileManager.FileTypeFilter.W_ALL);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
            }
        });
    }

    /**
     * Builds the upload params and file for each entry, then starts the chain with the first one.
     * Paths are URL-encoded as UTF-8.
     */
    private static void uploadPhoto(String saveFile, ArrayList<File> mul, HSBackUpBean backUpBean) {
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        // The shared lists are cleared so that index i matches the new batch, since the chain
        // reads them by index.
        if (uploadParamsW100.size() > 0) {
            uploadParamsW100.clear();
        }
        if (uploadFilesW100.size() > 0) {
            uploadFilesW100.clear();
        }
        failCountW100 = 0;
        complteCount = 0;
        for (int i = 0; i < mul.size(); i++) {
            File file = mul.get(i);
            Map<String, String> params = new HashMap<>();
            params.put("access_token", w100AccessToken);
            params.put("action", "upload");
            ExifInterface exifInterface = null;
            // Any failure while reading EXIF, including a StackOverflowError, leaves exifInterface
            // null, and the code falls back to lastModified.
            try {
                exifInterface = new ExifInterface(file.getPath());
            } catch (IOException | StackOverflowError e) {
                e.printStackTrace();
            }
            // The EXIF capture time is preferred over the file's lastModified, so a copied or
            // edited photo keeps its shot time on the server.
            String DATETIME = exifInterface != null ? exifInterface.getAttribute(ExifInterface.TAG_DATETIME) : null;
            long t = 0;
            if (!ToolUtils.isEmpty(DATETIME)) {
                t = Long.valueOf(DateUtils.getTime(DATETIME));
            } else {
                t = file.lastModified();

            }
            // The server takes mtime in seconds. Example: 1500000000123 ms is sent as
            // "1500000000".
            params.put("mtime", t / 1000 + "");
            String path = null;
            try {
                path = URLEncoder.encode(saveFile + "/" + file.getName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("path", path);
            uploadParamsW100.add(params);
            uploadFilesW100.add(file);
        }
        // Precondition: mul is not empty. The callers check the size before calling, and get(0)
        // would throw on an empty list.
        doUpload(uploadParamsW100.get(0), uploadFilesW100.get(0), backUpBean);

    }

    /**
     * Uploads one file. Each callback decides whether to start the next index or end the chain and
     * clear bBackupPhoto2W100.
     */
    public static void doUpload(final Map<String, String> params, File file, final HSBackUpBean backUpBean) {
        // The flag is set again for each file, so it stays set for the whole chain.
        if (backUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_W100) {
            HSApplication.bBackupPhoto2W100 = true;
        }
        HSOkHttp.getInstance().upload(null, saveGateway + "/rest/1.0/file", params, file, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (!response.has("code")) {
                complteCount++;
                if (backUpListener != null && totalCount != 0) {
                    // Failed files count toward progress, so the bar still reaches 100 when some
                    // uploads fail. Example: 2 of 3 done gives 66.67, which rounds to 67.
                    int progress = Math.round((float) (failCountW100 + complteCount) / (float) totalCount * 100);
                    HSBackUpBean backUpBean = new HSBackUpBean();
                    backUpBean.setProgress(progress);
                    backUpBean.setBackUpOperate(HSBackUpBean.BackUpOperate.PHOTO_TO_W100);
                    if (progress == 100) {
                        // The time is saved only when progress reaches exactly 100, and it is read
                        // as the last complete backup time.
                        SharedPreferencesUtil.setParam(HSApplication.mContext, "PhotoToW100Time", System.currentTimeMillis());

                    }
                    EventBus.getDefault().post(backUpBean);
                }
                // Uploads run one at a time, each callback starting the next. The next index is
                // failCountW100 + complteCount, so failed files are skipped rather than retried.
                // Example: 3 files, first succeeds, so complete=1 and fail=0 and index 1 is sent
                // next; the chain ends once the sum reaches totalCount.
                if (failCountW100 + complteCount < totalCount) {
                    doUpload(uploadParamsW100.get(failCountW100 + complteCount), uploadFilesW100.get(failCountW100 + complteCount), backUpBean);
                } else {
                    if (backUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_W100) {
                        HSApplication.bBackupPhoto2W100 = false;
                    }
                }
                }

                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        failCountW100++;
                        if (failCountW100 + complteCount < totalCount) {
                            doUpload(uploadParamsW100.get(failCountW100 + complteCount), uploadFilesW100.get(failCountW100 + complteCount), backUpBean);
                        } else {
                            if (backUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_W100) {
                                HSApplication.bBackupPhoto2W100 = false;
                            }
                        }
                        HSW100Util.responseFailureProc(HSApplication.mContext, code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                failCountW100++;
                if (failCountW100 + complteCount < totalCount) {
                    doUpload(uploadParamsW100.get(failCountW100 + complteCount), uploadFilesW100.get(failCountW100 + complteCount), backUpBean);
                } else {
                    if (backUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_W100) {
                        HSApplication.bBackupPhoto2W100 = false;
                    }
                }
            }
        });
    }

    /**
     * Starts the H100 flow. The token and gateway come from ToolUtils and HSDeviceManager, not
     * from preferences.
     */
    private static void uploadPhotoToH100(Context mContext, ArrayList<File> files, HSBackUpBean backUpBean) {
        h100AccessToken = ToolUtils.getH100Token();
        h100SaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        // The flag was already set by the caller, so it is cleared and the view refreshed here;
        // otherwise the UI would stay in the backing-up state.
        if (h100SaveGateway == null || h100SaveGateway.length() <= 0) {
            HSApplication.bBackupPhoto2H100 = false;
            mHandler.sendEmptyMessage(REFRESH_VIEW);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_space");
        HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {
            @Override
            public void onSuccess(int statusCode, HSH100DiskList response) {
                List<HSH100DiskList.DiskListBean> disk_list = response.getDisk_list();
                if (disk_list == null) return;
                String majorPath = null;
                if (disk_list.size() > 0) {
                    // The loop does not break, so the last disk with major_disk == 1 wins.
                    // majorPath stays null when no disk is marked major.
                    for (int i = 0; i < disk_list.size(); i++) {
                        HSH100DiskList.DiskListBean diskListBean = disk_list.get(i);
                        int major_disk = diskListBean.getMajor_disk();
                        if (1 == major_disk) {
                            majorPath = diskListBean.getDisk_path();
                        }
                    }
                    if (majorPath == null) {
                        // With no major disk there is no target path, so the flow stops after a
                        // toast.
                        ToastUtil.showShortToast(mContext.getString(R.string.h100_no_major_disk));
                        HSApplication.bBackupPhoto2H100 = false;
                        mHandler.sendEmptyMessage(REFRESH_VIEW);
                        return;
                    }
                    // The UUID suffix keeps phones of the same model in separate H100 folders.
                    // Example: model "X" gives "<disk>/Backup/[Album]X[<uuid>]".
                    String targetPath = majorPath + "/Backup" + "/[Album]" + GetPhonename() + "[" + ToolUtils.getMyUUID(mContext) + "]";
                    judgeFirstDirIsExist(majorPath + "/Backup", targetPath, files, backUpBean);
                }
            }

            // On failure the flag is cleared and the view refreshed, so a new backup can start.
            @Override
            public void onFailure(int statusCode, String response) {
                Log.d("jwf", "onFailure: " + response);
                HSApplication.bBackupPhoto2H100 = false;
                mHandler.sendEmptyMessage(REFRESH_VIEW);
                HSH100Util.responseFailureProc(mContext, statusCode);
            }
        });
    }

    /**
     * Creates "Backup" when get_info returns -2005 or -2009. Other codes stop the flow without an
     * error toast.
     */
    private static void judgeFirstDirIsExist(String firstDir, String targetPath, ArrayList<File> files, HSBackUpBean backUpBean) {
        if (h100SaveGateway == null || h100SaveGateway.length() <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_info");
        String path = null;
        try {
            path = URLEncoder.encode(firstDir, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("path", path);
        HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        switch (code) {
                            case -2005://不存在
                            case -2009:
                                Map<String, String> params = new HashMap<>();
                                params.put("access_token", h100AccessToken);
                                params.put("action", "mkdir");
                                params.put("path", firstDir);
                                HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {

                                        Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + response.toString());
                                        judgeSecondDirIsExist(targetPath, files, backUpBean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String response) {
                                        Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + response.toString());
                                        HSApplication.bBackupPhoto2H100 = false;
                                        mHandler.sendEmptyMessage(REFRESH_VIEW);
                                    }
                                });
                                break;
                            default:
                                HSApplication.bBackupPhoto2H100 = false;
                                mHandler.sendEmptyMessage(REFRESH_VIEW);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    judgeSecondDirIsExist(targetPath, files, backUpBean);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                HSApplication.bBackupPhoto2H100 = false;
                mHandler.sendEmptyMessage(REFRESH_VIEW);
            }
        });
    }

    /**
     * Creates the album folder when needed, then goes on to backupToH100.
     */
    private static void judgeSecondDirIsExist(String targetPath, ArrayList<File> files, HSBackUpBean backUpBean) {
        if (h100SaveGateway == null || h100SaveGateway.length() <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_info");
        String path = null;
        try {
            path = URLEncoder.encode(targetPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("path", path);
        HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        switch (code) {
                            case -2005://不存在
                            case -2009:
                                Map<String, String> params = new HashMap<>();
                                params.put("access_token", h100AccessToken);
                                params.put("action", "mkdir");
                                params.put("path", targetPath);
                                HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {

                                        Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + response.toString());
                                        backupToH100(targetPath, files, backUpBean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String response) {
                                        Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + response.toString());
                                        HSApplication.bBackupPhoto2H100 = false;
                                        mHandler.sendEmptyMessage(REFRESH_VIEW);
                                    }
                                });
                                break;
                            default:
                                HSApplication.bBackupPhoto2H100 = false;
                                mHandler.sendEmptyMessage(REFRESH_VIEW);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    backupToH100(targetPath, files, backUpBean);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                HSApplication.bBackupPhoto2H100 = false;
                mHandler.sendEmptyMessage(REFRESH_VIEW);
            }
        });
    }

    /**
     * Same choice as the W100 flow: a new folder gets every file, and an existing one gets only
     * the missing names.
     */
    private static void backupToH100(String targetPath, ArrayList<File> files, HSBackUpBean backUpBean) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_info");
        String path = null;
        try {
            path = URLEncoder.encode(targetPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("path", path);
        HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        switch (code) {
                            case -2005://不存在
                            case -2009:
                                Map<String, String> params = new HashMap<>();
                                params.put("access_token", h100AccessToken);
                                params.put("action", "mkdir");
                                params.put("path", targetPath);
                                HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {

                                        Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + response.toString());

                                        // With nothing to upload, the flag is cleared here because
                                        // no upload chain will run to clear it.
                                        if (files.size() > 0) {
                                            totalCount = files.size();
                                            uploadPhoto2H100(targetPath, files, backUpBean);
                                        } else {
                                            HSApplication.bBackupPhoto2H100 = false;
                                            mHandler.sendEmptyMessage(REFRESH_VIEW);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String response) {
                                        Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + response.toString());
                                        HSApplication.bBackupPhoto2H100 = false;
                                        mHandler.sendEmptyMessage(REFRESH_VIEW);
                                    }
                                });
                                break;
                            default:
                                HSApplication.bBackupPhoto2H100 = false;
                                mHandler.sendEmptyMessage(REFRESH_VIEW);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    BackUpClass mBackUpClass = new BackUpClass(FileConstants.DeviceName.H100, targetPath, files, backUpBean);
                    mBackUpClass.loadData(new File(targetPath), HSFileManager.FileTypeFilter.H_ALL);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                HSApplication.bBackupPhoto2H100 = false;
                mHandler.sendEmptyMessage(REFRESH_VIEW);
            }
        });
    }

    /**
     * Builds the H100 params and file lists, adds the byte total, then uploads the first file.
     * Callers make sure mul is not empty.
     */
    private static void uploadPhoto2H100(String saveFile, ArrayList<File> mul, HSBackUpBean backUpBean) {
        if (h100SaveGateway == null || h100SaveGateway.length() <= 0) {
            return;
        }
        if (uploadParamsH100.size() > 0) {
            uploadParamsH100.clear();
        }
        if (uploadFilesH100.size() > 0) {
            uploadFilesH100.clear();
        }
        failCountH100 = 0;
        complteCountH100 = 0;
        totalSizeH100 = 0;
        fileCompleteSizeH100 = 0;
        KLog.e("jwffiles.size", mul.size());
        for (int i = 0; i < mul.size(); i++) {
            File file = mul.get(i);
            // Total bytes grow with each file queued; this is the denominator of the byte
            // progress.
            totalSizeH100 += file.length();
            Map<String, String> params = new HashMap<>();
            params.put("access_token", h100AccessToken);
            params.put("action", "upload");
            ExifInterface exifInterface = null;
            try {
                exifInterface = new ExifInterface(file.getPath());
            } catch (IOException | StackOverflowError e) {
                e.printStackTrace();
            }
            String DATETIME = exifInterface != null ? exifInterface.getAttribute(ExifInterface.TAG_DATETIME) : null;
            long t = 0;
            if (!ToolUtils.isEmpty(DATETIME)) {
                t = Long.valueOf(DateUtils.getTime(DATETIME));
            } else {
                t = file.lastModified();
            }
            params.put("mtime", t / 1000 + "");
            String path = null;
            try {
                path = URLEncoder.encode(saveFile + "/" + file.getName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("path", path);
            uploadParamsH100.add(params);
            uploadFilesH100.add(file);
        }
        doUploadH100(uploadParamsH100.get(0), uploadFilesH100.get(0), backUpBean);
    }

    /**
     * Uploads one file to H100. onProgress reports bytes, and onSuccess/onFailure move the chain
     * to the next index.
     */
    private static void doUploadH100(final Map<String, String> params, final File file, final HSBackUpBean backUpBean) {
        if (backUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_H100) {
            HSApplication.bBackupPhoto2H100 = true;
        }
        HSH100OKHttp.getInstance().upload(null, h100SaveGateway + "/rest/1.0/file", params, file, new JsonResponseHandler() {
            @Override
            public void onProgress(long bytesRead, long contentLength) {
                super.onProgress(bytesRead,contentLength);
                // The base is reset to the bytes of fully finished files on every callback, then
                // this file's bytes read are added. Example: 10 MB in total, 4 MB already done and
                // 1 MB of the current file read gives 5 MB, which is 50%.
                filetmpSizeH100=fileCompleteSizeH100;
                filetmpSizeH100 += bytesRead;
                if (backUpListener != null && totalSizeH100 != 0) {
                    int progress = Math.round((float) filetmpSizeH100 / (float) totalSizeH100 * 100);
                    // Only a change in whole percent posts a message, so the many per-chunk
                    // callbacks that round to the same value do not flood the handler.
                    if (tmpProgressH100 !=progress){
                        KLog.e("jwfprogress111",progress);
                        HSBackUpBean backUpBean = new HSBackUpBean();
                        backUpBean.setProgress(progress);
                        backUpBean.setBackUpOperate(HSBackUpBean.BackUpOperate.PHOTO_TO_H100);
                        if (progress == 100) {
                            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "PhotoToH100Time", System.currentTimeMillis());

                        }
                        // Progress goes through mHandler rather than straight to EventBus, so
                        // subscribers get it on the handler's thread.
                        Message message=Message.obtain();
                        message.what=REFRESH_DATA;
                        message.obj=backUpBean;
                        mHandler.sendMessage(message);
                    }
                    tmpProgressH100 = progress;
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (!response.has("code")) {
                complteCountH100++;
                // The full length of the finished file is added here, so the next file's
                // onProgress starts counting from this new base.
                fileCompleteSizeH100 += file.length();
                if (backUpListener != null && totalSizeH100 != 0) {
                    // This progress is by bytes, not by file count, so one large file moves the
                    // bar more than many small ones.
                    int progress = Math.round((float) fileCompleteSizeH100 / (float) totalSizeH100 * 100);
                    KLog.e("jwfprogress",progress);
                    HSBackUpBean backUpBean = new HSBackUpBean();
                    backUpBean.setProgress(progress);
                    backUpBean.setBackUpOperate(HSBackUpBean.BackUpOperate.PHOTO_TO_H100);
                    if (progress == 100) {
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "PhotoToH100Time", System.currentTimeMillis());

                    }
                    Message message=Message.obtain();
                    message.what=REFRESH_DATA;
                    message.obj=backUpBean;
                    mHandler.sendMessage(message);
                }
                // Next index = failed + completed, as in the W100 chain. The view is refreshed
                // only when a PHOTO_TO_H100 chain ends.
                if (failCountH100 + complteCountH100 < uploadFilesH100.size()) {
                    doUploadH100(uploadParamsH100.get(failCountH100 + complteCountH100), uploadFilesH100.get(failCountH100 + complteCountH100), backUpBean);
                } else {
                    if (backUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_H100) {
                        HSApplication.bBackupPhoto2H100 = false;
                        mHandler.sendEmptyMessage(REFRESH_VIEW);
                    }
                }
                }
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        failCountH100++;
                        if (failCountH100 + complteCountH100 < uploadFilesH100.size()) {
                            doUploadH100(uploadParamsH100.get(failCountH100 + complteCountH100), uploadFilesH100.get(failCountH100 + complteCountH100), backUpBean);
                        } else {
                            if (backUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_H100) {
                                HSApplication.bBackupPhoto2H100 = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                // A failed file is counted and skipped; it is not retried.
                failCountH100++;
                KLog.e("jwfprogress", response);
                if (failCountH100 + complteCountH100 < uploadFilesH100.size()) {
                    doUploadH100(uploadParamsH100.get(failCountH100 + complteCountH100), uploadFilesH100.get(failCountH100 + complteCountH100), backUpBean);
                } else {
                    if (backUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_H100) {
                        HSApplication.bBackupPhoto2H100 = false;
                        mHandler.sendEmptyMessage(REFRESH_VIEW);
                    }
                }
            }
        });
    }

    /**
     * Copy path for API levels below 21. Files are copied by plain File I/O into
     * "<upath>/Backup/[Album]<model>", and a same-named file is overwritten.
     */
    public static void backUpPhotoToUDisk(ArrayList<File> files) {

        complteCount = 0;
        totalCount = files.size();
        for (int jj = 0; jj < files.size(); jj++) {
            // Without a saved U-disk path nothing is copied and no progress is sent.
            if (JalvoraSharedPreference.getInstance().getUpath() != null) { //获取U盘保存路径
                File saveFile = new File(JalvoraSharedPreference.getInstance().getUpath() + "/Backup/[Album]" + HSPhotoBackupUtil.GetPhonename());
                if (!saveFile.exists() && !saveFile.isDirectory()) {
                    saveFile.mkdirs();
                }
                File newFile = new File(JalvoraSharedPreference.getInstance().getUpath() + "/Backup/[Album]" + HSPhotoBackupUtil.GetPhonename(), files.get(jj).getName());
                // A local file that no longer exists is still counted as complete, so progress can
                // reach 100.
                if (files.get(jj).exists()) {
                    try {
                        if (!newFile.exists()) {
                            newFile.createNewFile();
                        }
                        InputStream fosfrom = new FileInputStream(files.get(jj));
                        FileOutputStream fosto = new FileOutputStream(newFile);
                        // Copies in 10240-byte chunks until read returns -1.
                        byte bt[] = new byte[10240];
                        int c;
                        while ((c = fosfrom.read(bt)) != -1) {
                            fosto.write(bt, 0, c);
                        }
                        fosto.flush();
                        fosfrom.close();
                        fosto.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A failed copy is not counted as complete.
                        continue;
                    }
                }
                complteCount++;
                if (backUpListener != null && totalCount != 0) {
                    int progress = Math.round((float) complteCount / (float) totalCount * 100);
                    backUpBean.setProgress(progress);
                    backUpListener.sendBackUpMsg(backUpBean);
                }
            }
        }
    }

    /**
     * Copies one local file into a DocumentFile through the ContentResolver. A missing source file
     * or a null Uri is skipped without notice. Returns false when the copy fails; the partly
     * written copy is then removed, so the next backup tries the file again.
     */
    private static boolean copyUFile(File in, DocumentFile childDocumentFile) {
        ContentResolver resolver = HSApplication.mContext.getContentResolver();
        if (in.exists()) {
            try {
                InputStream fosfrom = new FileInputStream(in);
                if (childDocumentFile.getUri() == null)
                    return true;
                OutputStream fosto = resolver.openOutputStream(childDocumentFile.getUri());
                byte bt[] = new byte[10240];
                int c;
                while ((c = fosfrom.read(bt)) != -1) {
                    fosto.write(bt, 0, c);
                }
                fosto.flush();
                fosfrom.close();
                fosto.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                childDocumentFile.delete();
                return false;
            }
        }
        return true;
    }

    /**
     * The listener is static, so setting it on any instance replaces it for every backup.
     */
    public void setOnBackUpListener(BackUpListener listener) {
        backUpListener = listener;
    }

    /**
     * Receives U-disk progress. The W100 and H100 flows post through EventBus, but they also send
     * progress only while a listener is registered.
     */
    public interface BackUpListener {
        void sendBackUpMsg(HSBackUpBean backUpBean);
    }

    /**
     * Lists the remote album folder and uploads only local files whose names are not there yet, to
     * the W100 or the H100 flow.
     */
    private static class BackUpClass implements HSFileManager.OnFileSetUpdated {
        HSFileManager mFileManager;
        HSFileItemSet mData;
        String targetPath;
        ArrayList<File> files;
        ArrayList<File> newFiles = new ArrayList<>();
        HSBackUpBean backUpBean;
        FileConstants.DeviceName device;

        public BackUpClass(FileConstants.DeviceName device, String targetPath, ArrayList<File> files, HSBackUpBean backUpBean) {
            this.targetPath = targetPath;
            this.files = files;
            this.backUpBean = backUpBean;
            this.device = device;
            mData = new HSFileItemSet();
            mFileManager = new HSFileManager(HSApplication.mContext, mData);
        }

        protected void loadData(File directory, HSFileManager.FileTypeFilter filter) {
            mFileManager.setmOnFileSetUpdated(this);
            if (null != directory) {
                mFileManager.query(directory.getAbsolutePath(), filter);
            }
        }

        @Override
        public void queryFailed(boolean isTimeOut) {
            Log.d("jwfbackup", "queryFailed: " + mData.getFileItems().size());
            if (device.equals(FileConstants.DeviceName.W100)) {
                HSApplication.bBackupPhoto2W100 = false;
            } else {
                HSApplication.bBackupPhoto2H100 = false;
            }
            mHandler.sendEmptyMessage(REFRESH_VIEW);
        }

        @Override
        public void queryMatched() {
            Log.d("jwfbackup", "queryMatched: " + mData.getFileItems().size() + "  files.size(): " + files.size());
            // A local file is queued only when the inner loop reaches the last remote item without
            // any name match. Only the file name is compared, not the size or the content.
            // Example: remote {a.jpg, b.jpg} and local {b.jpg, c.jpg} give newFiles {c.jpg}.
            for (int i = 0; i < files.size(); i++) {
                if (mData.getFileItems().size() > 0) {
                    for (int j = 0; j < mData.getFileItems().size(); j++) {
                        String path = mData.getFileItems().get(j).getFileItem().getFilePath();
                        File file = new File(path);
                        if (files.get(i).getName().equals(file.getName())) {
                            break;
                        } else {
                            if (j == mData.getFileItems().size() - 1) {
                                if (!files.get(i).getName().equals(file.getName())) {
                                    newFiles.add(files.get(i));
                                }

                            }
                        }
                    }

                } else {
                    // An empty remote folder means every local file is new.
                    newFiles.add(files.get(i));
                }
            }

            // totalCount must be set to the reduced list size before uploading, because the upload
            // chain's stop test reads it.
            if (newFiles.size() > 0) {
                totalCount = newFiles.size();
                if (device.equals(FileConstants.DeviceName.W100)) {
                    uploadPhoto(targetPath, newFiles, backUpBean);
                } else {
                    uploadPhoto2H100(targetPath, newFiles, backUpBean);
                }
            } else if (device.equals(FileConstants.DeviceName.W100)) {
                HSApplication.bBackupPhoto2W100 = false;
            } else {
                HSApplication.bBackupPhoto2H100 = false;
                mHandler.sendEmptyMessage(REFRESH_VIEW);
            }
        }
    }
}
