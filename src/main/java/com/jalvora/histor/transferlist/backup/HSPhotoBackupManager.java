/*
 * Backs up the photos found under HSApplication.PHOTO to a W100 gateway, an H100 gateway, or the
 * directory named by getUpath(), chosen by the DeviceName given to PhotoBackUp. A file query runs
 * first, and its queryMatched callback dispatches by device. For the two gateways, a chain of HTTP
 * callbacks reads the disk list, makes sure the Backup and album folders exist, lists the album so
 * names already there are skipped, and then uploads the rest one file at a time, each finished
 * request starting the next. That chain shares counters, byte totals, tokens and parallel request
 * lists held in this singleton, and the HSApplication flags bBackupPhoto2W100 and
 * bBackupPhoto2H100 mark a run as busy. Gateway state changes go through mHandler, which reposts
 * them on EventBus, while local copies report to the BackUpListener directly.
 */
package com.jalvora.histor.transferlist.backup;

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
import com.jalvora.histor.bean.HSFileItemForOperation;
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
import com.jalvora.histor.utils.DateUtils;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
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

public class HSPhotoBackupManager {
    /**
     * W100 run state shared by the upload callbacks. uploadPhoto2W100 zeroes the fail and complete
     * counts, while w100TotalCount is set beforehand by backupToW100 or BackUpClass to the number
     * of files to send. The sum w100FailCount + w100ComplteCount doubles as the index of the next
     * file in w100UploadFiles, so each finished request moves exactly one of the two counters by
     * one.
     */
    private int w100TotalCount = 0;
    private int w100FailCount = 0;
    private int w100ComplteCount = 0;
    /**
     * Byte totals for progress: w100FileCompleteSize sums the lengths of finished files,
     * w100FiletmpSize adds the bytes written so far of the file in flight, and w100TotalSize is
     * the sum of all file lengths in the run. w100TmpProgress holds the last percentage posted, so
     * an unchanged value is not posted again.
     */
    private long w100FileCompleteSize;
    private long w100FiletmpSize;
    private int w100TmpProgress = 0;
    private long w100TotalSize;

    /**
     * The same run state as the W100 fields, kept apart so that a W100 run and an H100 run in
     * progress at the same time do not change each other's counts or byte totals.
     */
    private int h100TotalCount = 0;
    private int h100FailCount = 0;
    private int h100ComplteCount = 0;
    private long h100FileCompleteSize;
    private long h100FiletmpSize;
    private int h100TmpProgress = 0;
    private long h100TotalSize;

    /**
     * Counters for the local copy target, reset at the start of each pass and used only to compute
     * the percentage handed to backUpListener.
     */
    private int udiskTotalCount;
    private int udiskComplteCount;

    /**
     * Posted on EventBus by mHandler as plain String events, one per kind of refresh.
     */
    public static final String REFRESH_W100_BACKUP_STATE = "refresh_w100_Backup_State";
    public static final String REFRESH_H100_BACKUP_STATE = "refresh_h100_Backup_State";
    public static final String REFRESH_H100_PAUSE_STATE = "refresh_h100_pause_state";

    /**
     * Message what codes understood by mHandler; they only need to differ from one another.
     */
    private static final int REFRESH_W100_VIEW = 1111;
    private static final int REFRESH_H100_VIEW = 2222;
    private static final int REFRESH_DATA = 212121;
    private static final int REFRESH_H100_PAUSE_VIEW=3333;
    /**
     * Built in a static initializer with the no-argument Handler constructor, so it binds to the
     * Looper of the thread that first initializes this class; that thread must already have a
     * Looper or the constructor throws. The upload callbacks post here, so the EventBus posts
     * happen on that Looper's thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each what code maps to one EventBus post: REFRESH_DATA carries an HSBackUpBean in
            // msg.obj, and the other codes post the matching String constant. Unknown codes are
            // ignored.
            switch (msg.what) {
                case REFRESH_W100_VIEW:
                    EventBus.getDefault().post(REFRESH_W100_BACKUP_STATE);
                    break;
                case REFRESH_H100_VIEW:
                    EventBus.getDefault().post(REFRESH_H100_BACKUP_STATE);
                    break;
                case REFRESH_DATA:
                    HSBackUpBean backUpBean = (HSBackUpBean) msg.obj;
                    EventBus.getDefault().post(backUpBean);
                    break;
                case REFRESH_H100_PAUSE_VIEW:
                    EventBus.getDefault().post(REFRESH_H100_PAUSE_STATE);
                    break;
            }
        }
    };
    /**
     * Public and static; getInstance creates it lazily on first use and returns the same object
     * afterwards.
     */
    public static HSPhotoBackupManager mInstance;
    /**
     * May be null. For the gateway uploads it only has to be non-null for progress to be posted
     * through mHandler; for the local copy it receives the progress bean itself.
     */
    private BackUpListener backUpListener;

    /**
     * Replaces any earlier listener; passing null turns off progress reporting for all three
     * targets, since each one checks backUpListener before reporting.
     */
    public void setOnBackUpListener(BackUpListener BackUpListener) {
        this.backUpListener = BackUpListener;
    }

    /**
     * Parallel lists filled by uploadPhoto2W100 and uploadPhoto2H100: entry i of the params list
     * is the request for entry i of the file list, and doUploadW100 and doUploadH100 read both at
     * the same index.
     */
    private ArrayList<File> w100UploadFiles;
    private List<Map<String, String>> w100UploadParams;
    /**
     * Read once at the start of a run and reused by every later request of that run, so starting a
     * new run overwrites them.
     */
    private String w100AccessToken;
    private String w100SaveGateway;
    private ArrayList<File> h100UploadFiles;
    private List<Map<String, String>> h100UploadParams;
    private String h100AccessToken;
    private String h100SaveGateway;
    private HSBackUpBean backUpBean;

    /**
     * Synchronized, so two threads calling this at once on first use still share one instance.
     */
    public static synchronized HSPhotoBackupManager getInstance() {
        if (mInstance == null) {
            mInstance = new HSPhotoBackupManager();
        }
        return mInstance;
    }

    /**
     * Set by PhotoBackUp and used for the toasts shown by the local copy thread.
     */
    private Context mContext;

    /**
     * Entry point that returns as soon as the query has been started. The operate value travels in
     * the bean, where doUploadW100 and doUploadH100 read it to raise the busy flag again. The real
     * work begins in QueryLocalPhotoClass.queryMatched when the file manager reports its results.
     */
    public void PhotoBackUp(Context context, FileConstants.DeviceName deviceName, HSBackUpBean.BackUpOperate operate) {
        this.mContext = context;
        HSBackUpBean photoBean = new HSBackUpBean();
        photoBean.setBackUpOperate(operate);
        // 获取手机相册列表图片
        QueryLocalPhotoClass queryLocalPhotoClass = new QueryLocalPhotoClass(context, deviceName, photoBean);
        // 查询相册指定目录下的文件
        queryLocalPhotoClass.loadData(new File(HSApplication.PHOTO), HSFileManager.FileTypeFilter.BACKUP_FILE);
    }

    /**
     * One instance per PhotoBackUp call. It holds its own HSFileManager and item set, and collects
     * the local photo files that the chosen target then receives.
     */
    private class QueryLocalPhotoClass implements HSFileManager.OnFileSetUpdated {
        FileConstants.DeviceName deviceName;
        Context context;
        /**
         * Filled once in queryMatched and handed on by reference to the upload or copy step.
         */
        final ArrayList<File> files = new ArrayList<>();
        HSBackUpBean photoBean;
        HSFileManager mFileManager;
        HSFileItemSet mData;

        /**
         * The file manager writes its results into mData, which queryMatched reads.
         */
        public QueryLocalPhotoClass(Context context, FileConstants.DeviceName deviceName, HSBackUpBean backUpBean) {
            this.deviceName = deviceName;
            this.context = context;
            this.photoBean = backUpBean;
            mData = new HSFileItemSet();
            mFileManager = new HSFileManager(HSApplication.mContext, mData);
        }

        /**
         * The callback is registered before the query starts, so no result can arrive without a
         * listener. A null path starts nothing, and then neither callback fires.
         */
        protected void loadData(File path, HSFileManager.FileTypeFilter type) {
            mFileManager.setmOnFileSetUpdated(this);
            if (path != null) mFileManager.query(path.getAbsolutePath(), type);
        }

        @Override
        public void queryFailed(boolean isTimeOut) {
            // Only logs. The busy flags are raised inside queryMatched, so a failed query leaves
            // none of them set.
            KLog.d("jwfqueryfail", "queryFailed: ");
        }

        @Override
        public void queryMatched() {
            // Turns each matched item into a File by its path; the list is then used by whichever
            // target branch runs below.
            for (int i = 0; i < mData.getFileItems().size(); i++) {
                HSFileItemForOperation operation = mData.getFileItems().get(i);
                File file = new File(operation.getFileItem().getFilePath());
                files.add(file);
            }
            // W100 and H100 continue through asynchronous HTTP chains and the local target runs on
            // its own thread, so queryMatched returns right away in every case.
            switch (deviceName) {
                case W100:
                    // The flag is checked and set together, so a second request while a W100 run
                    // is busy does nothing. The callbacks that end the run lower it again.
                    if (!HSApplication.bBackupPhoto2W100) {
                        HSApplication.bBackupPhoto2W100 = true;
                        uploadPhotoToW100(context, files, photoBean);
                    }
                    break;
                case H100:
                    if (!HSApplication.bBackupPhoto2H100) {
                        // H100 backup only starts on Wi-Fi; otherwise the request is dropped and
                        // the flag stays down.
                        if (HSApplication.bH100ConnectedIsWifi) {
                            HSApplication.bBackupPhoto2H100 = true;
                            uploadPhotoToH100(context, files, photoBean);
                        }
                    }
                    break;
                case UDISK:
                    // The local copy runs on a new thread so its file I/O stays off the callback's
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // API 21 and later write through DocumentFile objects obtained from
                            // FileUtil; earlier versions copy with plain File streams in
                            // backUpPhotoToUDisk.
                            if (Build.VERSION.SDK_INT >= 21) {
                                // 获取要备份到的U盘文件抽象类
                                if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                                    // The target folder is <getUpath()>/Backup/[Album]<phone
                                    // name>; when getUpath() returns null nothing is copied.
                                    File destDir = new File(JalvoraSharedPreference.getInstance().getUpath() + "/Backup/[Album]" + ToolUtils.GetPhoneName());
                                    DocumentFile destDoc = FileUtil.getDocumentFileIfAllowedToWrite(destDir, HSApplication.mContext);
                                    // When the album folder cannot be opened for writing, the code
                                    // climbs one level. Example with getUpath() "/m": destDir is
                                    // "/m/Backup/[Album]P" and destDirExit is "/m/Backup". If
                                    // "/m/Backup" opens, the album folder is created inside it;
                                    // otherwise "Backup" is created under "/m" and the album
                                    // folder under that.
                                    if (destDoc == null) {
                                        File destDirExit = destDir.getParentFile();
                                        DocumentFile destDocExit = FileUtil.getDocumentFileIfAllowedToWrite(destDirExit, HSApplication.mContext);
                                        if (destDocExit == null) {
                                            destDoc = FileUtil.createDocDirectory(destDirExit.getParentFile(), "Backup");
                                            destDoc = destDoc.createDirectory("[Album]" + ToolUtils.GetPhoneName());
                                        } else {
                                            destDoc = destDocExit.createDirectory("[Album]" + ToolUtils.GetPhoneName());
                                        }
                                    }
                                    // Files whose name already exists in the destination are
                                    // skipped. Only names are compared, so an edited photo that
                                    // keeps its name is not copied again.
                                    List<File> backupFiles = new ArrayList<>();
                                    for (int i = 0; i < files.size(); i++) {
                                        File sourceFile = files.get(i);
                                        if (destDoc.findFile(sourceFile.getName()) == null) {
                                            backupFiles.add(sourceFile);
                                        }
                                    }
                                    // A Toast needs a Looper on this worker thread, hence the
                                    // prepare before it. Looper.loop() then runs this thread's
                                    // message loop until that looper quits, so the return below
                                    // waits on it.
                                    if (backupFiles.size() == 0) {
                                        Looper.prepare();
                                        Toast.makeText(mContext, "U盘备份文件已是最新，无需备份", Toast.LENGTH_SHORT).show();
                                        Looper.loop();
                                        return;
                                    }
                                    // The counters start over on each pass, so the percentage
                                    // covers only the files copied this time.
                                    udiskComplteCount = 0;
                                    udiskTotalCount = backupFiles.size();
                                    for (int i = 0; i < backupFiles.size(); i++) {
                                        String filename = backupFiles.get(i).getName();
                                        String mimeType = FileUtil.getMIMEType(filename);
                                        // The MIME type is taken from the file name. If createFile
                                        // returns null the pass stops there without a completion
                                        // toast, and files already written stay in place.
                                        DocumentFile newFileSave = destDoc.createFile(mimeType, filename);
                                        if (newFileSave == null) {
                                            return;
                                        }
                                        // copyUFile catches its own exceptions, so the count
                                        // advances whether or not the bytes were written.
                                        copyUFile(backupFiles.get(i), newFileSave);
                                        udiskComplteCount++;
                                        if (backUpListener != null && udiskTotalCount != 0) {
                                            // Example: after 3 of 8 files, 3/8 = 0.375, times 100
                                            // is 37.5, rounded to 38. The same photoBean is
                                            // updated each time and handed to the listener on this
                                            // worker thread.
                                            int progress = Math.round(((float) udiskComplteCount / udiskTotalCount) * 100);
                                            photoBean.setProgress(progress);
                                            backUpListener.sendBackUpMsg(photoBean);
                                        }
                                    }
                                    // Reached with equal counts only when the loop got through
                                    // every file; the toast uses the same Looper pattern as above.
                                    if (udiskTotalCount > 0 && udiskComplteCount == udiskTotalCount) {
                                        Looper.prepare();
                                        Toast.makeText(mContext, "U盘备份完成", Toast.LENGTH_SHORT).show();
                                        Looper.loop();
                                    }
                                }
                            } else {
                                // Before API 21 the plain File copy runs on this same worker
                                // thread.
                                backUpPhotoToUDisk(files);
                            }
                        }
                    }).start();
                    break;
            } // end of switch
        }

    }

    /**
     * Reads the W100 token and gateway from SharedPreferences, both defaulting to "". With no
     * gateway the run ends at once. Otherwise the quota endpoint is asked for the disk list, and
     * the next steps run from its callback.
     */
    private void uploadPhotoToW100(Context context, ArrayList<File> files, HSBackUpBean photoBean) {
        w100AccessToken = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
        w100SaveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");

        if (w100SaveGateway != null && w100SaveGateway.length() > 0) {
            Map map = new HashMap();
            map.put("access_token", w100AccessToken);
            map.put("action", "get_space");
            HSOkHttp.getInstance().get(w100SaveGateway + "/rest/1.0/quota", map, new GsonResponseHandler<HSDiskList>() {
                @Override
                public void onSuccess(int statusCode, HSDiskList content) {
                    // A null disk list ends the chain here.
                    List<HSDiskList.DiskListBean> disk_list = content.getDisk_list();
                    if (disk_list != null) {
                        String diskPath = null;
                        if (disk_list.size() > 0) {
                            // Keeps the last disk in the list that is "mounted" and has
                            // getExternal_disk() equal to 0, since a later match overwrites an
                            // earlier one. With no match, no further request is made.
                            for (int i = 0; i < disk_list.size(); i++) {
                                if (disk_list.get(i).getStatus().equals("mounted") && disk_list.get(i).getExternal_disk() == 0) {
                                    diskPath = disk_list.get(i).getDisk_path();
                                }
                            }
                        }
                        if (diskPath != null) {
                            // Example: with diskPath "/d0" the album folder is
                            // "/d0/Backup/[Album]<phone name>" and its parent is "/d0/Backup". The
                            // parent is checked first so that the album folder can be created
                            // inside it.
                            String targetPath = diskPath + "/Backup/[Album]" + ToolUtils.GetPhoneName();
                            String firstPath = diskPath + "/Backup";
                            judgeW100FirstDirIsExist(firstPath, targetPath, files, photoBean);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    // responseFailureProc reports the HTTP error; then the busy flag is lowered
                    // and the UI is asked to refresh.
                    KLog.d("jwfgetspace", "onSuccess:statusCode " + statusCode + "response" + content.toString());
                    HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, content);
                    HSApplication.bBackupPhoto2W100 = false;
                    mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                }
            });
        } else {
            HSApplication.bBackupPhoto2W100 = false;
            mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
        }
    }

    // 判断w100的Backup文件夹是否存在
    private void judgeW100FirstDirIsExist(String firstPath, String targetPath, ArrayList<File> files, HSBackUpBean photoBean) {
        // Asks for info on the Backup folder. A reply without a code key counts as the folder
        // existing; code -2009 or -2005 leads to a mkdir and then the album check; any other code
        // goes to responseFailureProc and ends the run.
        if (w100SaveGateway != null && w100SaveGateway.length() > 0) {
            Map map = new HashMap();
            map.put("access_token", w100AccessToken);
            map.put("action", "get_info");
            String BackupPath = null;
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run; if it did, the path parameter would be null.
                BackupPath = URLEncoder.encode(firstPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            map.put("path", BackupPath);
            HSOkHttp.getInstance().get(w100SaveGateway + "/rest/1.0/file", map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject content) {
                    // A reply that carries a code key is an error reply; a plain info reply has
                    // none.
                    if (content.has("code")) {
                        int code;
                        try {
                            code = (int) content.get("code");
                            if (code == -2009 || code == -2005) {
                                Map map = new HashMap();
                                map.put("access_token", w100AccessToken);
                                map.put("action", "mkdir");
                                // The mkdir request sends firstPath as it is, while the get_info
                                // request above sent it URL-encoded.
                                map.put("path", firstPath);
                                // Once the Backup folder exists, the album folder check follows; a
                                // failed mkdir ends the run.
                                HSOkHttp.getInstance().get(w100SaveGateway + "/rest/1.0/file", map, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject content) {
                                        KLog.d("jwfmkdir", "onSuccess: " + statusCode + "===" + content.toString());
                                        judgeW100SecondDirIsExist(targetPath, files, photoBean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String content) {
                                        KLog.d("jwfmkdir", "onFailure: " + statusCode + "===" + content.toString());
                                        HSApplication.bBackupPhoto2W100 = false;
                                        mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                                    }
                                });
                            } else {
                                // Any other code ends the run after responseFailureProc has
                                // handled it.
                                HSW100Util.responseFailureProc(HSApplication.mContext, code);
                                HSApplication.bBackupPhoto2W100 = false;
                                mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        judgeW100SecondDirIsExist(targetPath, files, photoBean);
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    HSApplication.bBackupPhoto2W100 = false;
                    mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                }
            });
        }
    }

    // 判断W100的Backup文件夹下photo文件夹是否存在
    private void judgeW100SecondDirIsExist(String targetPath, final ArrayList<File> files, final HSBackUpBean photoBean) {
        // The same check for the album folder inside Backup; when it exists or has been created,
        // backupToW100 follows. A code other than -2009 or -2005 is passed to responseFailureProc
        // and nothing further runs.
        if (w100SaveGateway != null && w100SaveGateway.length() > 0) {
            Map map = new HashMap();
            map.put("access_token", w100AccessToken);
            map.put("action", "get_info");
            String photoPath = null;
            try {
                photoPath = URLEncoder.encode(targetPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            map.put("path", photoPath);
            HSOkHttp.getInstance().get(w100SaveGateway + "/rest/1.0/file", map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject content) {
                    if (content.has("code")) {
                        int code;
                        try {
                            code = (int) content.get("code");
                            if (code == -2009 || code == -2005) {
                                Map map = new HashMap();
                                map.put("access_token", w100AccessToken);
                                map.put("action", "mkdir");
                                map.put("path", targetPath);
                                HSOkHttp.getInstance().get(w100SaveGateway + "/rest/1.0/file", map, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject content) {
                                        Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + content.toString());
                                        // backupToW100 asks about the folder once more before
                                        // deciding whether to list it.
                                        backupToW100(targetPath, files, photoBean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String content) {
                                        Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + content.toString());
                                        HSApplication.bBackupPhoto2W100 = false;
                                        mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                                    }
                                });
                            } else {
                                HSW100Util.responseFailureProc(HSApplication.mContext, code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        backupToW100(targetPath, files, photoBean);
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    HSApplication.bBackupPhoto2W100 = false;
                    mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                }
            });
        }
    }

    /**
     * A third check on the album folder, now deciding what to upload. If the folder is missing it
     * is created and, since it is new, every local file is uploaded without a listing. If it
     * exists, BackUpClass lists it and only names not present there are uploaded.
     */
    private void backupToW100(final String targetPath, final ArrayList<File> files, final HSBackUpBean photoBean) {
        Map map = new HashMap();
        map.put("access_token", w100AccessToken);
        map.put("action", "get_info");
        String photoPath = null;
        try {
            photoPath = URLEncoder.encode(targetPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("path", photoPath);
        HSOkHttp.getInstance().get(w100SaveGateway + "/rest/1.0/file", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject content) {
                if (content.has("code")) {
                    int code;
                    try {
                        code = (int) content.get("code");
                        if (code == -2009 || code == -2005) {
                            Map map = new HashMap();
                            map.put("access_token", w100AccessToken);
                            map.put("action", "mkdir");
                            map.put("path", targetPath);
                            HSOkHttp.getInstance().get(w100SaveGateway + "/rest/1.0/file", map, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject content) {
                                    KLog.d("jwfmkdir", "onSuccess: " + statusCode + "===" + content.toString());
                                    // An empty file list ends the run at once, which also keeps
                                    // uploadPhoto2W100 from reading index 0 of an empty list.
                                    if (files.size() > 0) {
                                        w100TotalCount = files.size();
                                        // The user switch bBackupPhoto2W100SwitchOn is checked
                                        // here and again before each next file, so turning it off
                                        // stops the run at the next file boundary.
                                        if (HSApplication.bBackupPhoto2W100SwitchOn)
                                            uploadPhoto2W100(targetPath, files, photoBean);
                                        else {
                                            HSApplication.bBackupPhoto2W100 = false;
                                            mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                                        }
                                    } else {
                                        HSApplication.bBackupPhoto2W100 = false;
                                        mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String content) {
                                    KLog.d("jwfmkdir", "onFailure: " + statusCode + "===" + content.toString());
                                    HSApplication.bBackupPhoto2W100 = false;
                                    mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The listing uses the W_ALL filter on the target path, and BackUpClass
                    // continues the chain from its callbacks.
                    new BackUpClass(FileConstants.DeviceName.W100, targetPath, files, photoBean).loadData(new File(targetPath), HSFileManager.FileTypeFilter.W_ALL);
                }

            }

            @Override
            public void onFailure(int statusCode, String content) {
                HSApplication.bBackupPhoto2W100 = false;
                mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
            }
        });
    }

    private void uploadPhoto2W100(String targetPath, final ArrayList<File> files, final HSBackUpBean photoBean) {
        // Builds one request per file, resets the run counters and byte totals, then starts only
        // the first upload; each upload callback starts the next, so requests go out strictly one
        // after another.
        if (w100SaveGateway != null && w100SaveGateway.length() > 0) {
            w100UploadParams = new ArrayList<>();
            w100UploadFiles = new ArrayList<>();

            w100FailCount = 0;
            w100ComplteCount = 0;
            w100FileCompleteSize = 0;
            w100FiletmpSize = 0;
            w100TmpProgress = 0;
            w100TotalSize = 0;
            for (int i = 0; i < files.size(); i++) {
                File mFile = files.get(i);
                // The sum of the file lengths is the denominator of each W100 progress percentage.
                w100TotalSize += mFile.length();
                Map map = new HashMap();
                map.put("access_token", w100AccessToken);
                map.put("action", "upload");
                // ExifInterface throws IOException for files it cannot read; StackOverflowError is
                // caught too, so such a file falls back to its lastModified time instead of ending
                // the loop.
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(mFile.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }
                String lastModified = exif != null ? exif.getAttribute(ExifInterface.TAG_DATETIME) : null;
                // mtime is in seconds: the EXIF DateTime converted by DateUtils.getTime when
                // present, otherwise lastModified, divided by 1000 with long division, so 5999 ms
                // becomes "5".
                map.put("mtime", "" + (
                        ToolUtils.isEmpty(lastModified) ? mFile.lastModified() : Long.valueOf(DateUtils.getTime(lastModified)))
                        / 1000);

                String fileName = null;
                try {
                    // The remote path is targetPath + "/" + file name, URL-encoded like the paths
                    // of the info requests.
                    fileName = URLEncoder.encode(targetPath + "/" + mFile.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                map.put("path", fileName);
                w100UploadParams.add(map);
                w100UploadFiles.add(mFile);
            }
            // Needs a non-empty list; both callers only get here with at least one file.
            doUploadW100(w100UploadParams.get(0), w100UploadFiles.get(0), photoBean);
        }
    }

    /**
     * Raises the busy flag again for PHOTO_TO_W100 runs, since progress is only posted while it is
     * set. It uploads one file, and the callbacks advance the counters and call this method again
     * for index w100FailCount + w100ComplteCount.
     */
    public void doUploadW100(final Map<String, String> params, final File file, final HSBackUpBean photoBean) {
        if (photoBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_W100) {
            HSApplication.bBackupPhoto2W100 = true;
        }
        HSOkHttp.getInstance().upload(null, w100SaveGateway + "/rest/1.0/file", params, file, new JsonResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Bytes so far in the whole run are the finished files plus bytesWritten of this
                // one. Example: 10 MB in total, 4 MB finished and 1 MB of this file written gives
                // 5/10, so 50.
                w100FiletmpSize = w100FileCompleteSize;
                w100FiletmpSize += bytesWritten;
                if (backUpListener != null && w100TotalSize != 0) {
                    if (HSApplication.bBackupPhoto2W100) {
                        int progress = Math.round(((float) w100FiletmpSize / w100TotalSize) * 100);
                        // Posts only when the rounded percentage changes, so frequent byte
                        // callbacks do not flood the Handler.
                        if (w100TmpProgress != progress) {
                            // A new bean for each message, so a queued message keeps the values it
                            // was sent with.
                            HSBackUpBean backUpBean = new HSBackUpBean();
                            backUpBean.setProgress(progress);
                            backUpBean.setCompleteCount(w100ComplteCount);
                            backUpBean.setTotalCount(w100TotalCount);
                            backUpBean.setCompleteSize(w100FiletmpSize);
                            backUpBean.setTotalSize(w100TotalSize);
                            backUpBean.setBackUpOperate(HSBackUpBean.BackUpOperate.PHOTO_TO_W100);
                            Message message = Message.obtain();
                            message.what = REFRESH_DATA;
                            message.obj = backUpBean;
                            mHandler.sendMessage(message);

                        }
                        // Stored even when unchanged, so the next comparison is made against the
                        // latest value.
                        w100TmpProgress = progress;
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject content) {
                // Any reply that reaches onSuccess counts the file as done for W100, whatever the
                // JSON holds; the H100 path checks for a code key instead.
                w100ComplteCount++;
                w100FileCompleteSize += file.length();
                if (backUpListener != null && w100TotalSize != 0) {
                    if (HSApplication.bBackupPhoto2W100) {
                        int progress = Math.round(((float) w100FileCompleteSize / w100TotalSize) * 100);
                        KLog.e("jwfprogress", progress);
                        HSBackUpBean backUpBean = new HSBackUpBean();
                        backUpBean.setProgress(progress);
                        backUpBean.setCompleteCount(w100ComplteCount);
                        backUpBean.setTotalCount(w100TotalCount);
                        backUpBean.setCompleteSize(w100FileCompleteSize);
                        backUpBean.setTotalSize(w100TotalSize);
                        backUpBean.setBackUpOperate(HSBackUpBean.BackUpOperate.PHOTO_TO_W100);
                        Message message = Message.obtain();
                        message.what = REFRESH_DATA;
                        message.obj = backUpBean;
                        mHandler.sendMessage(message);
                    }
                }

                // The next index is fails plus completions. Example: with 5 files, 1 failed and 2
                // done gives index 3, the fourth file; once the sum reaches 5 the run is finished.
                if ((w100FailCount + w100ComplteCount) < w100TotalCount) {
                    KLog.e("jwfdoUploadW100", "w100FailCount: " + w100FailCount + "  w100ComplteCount:  " + w100ComplteCount + " totalCount:  " + w100TotalCount);
                    if (HSApplication.bBackupPhoto2W100SwitchOn)
                        doUploadW100(w100UploadParams.get(w100FailCount + w100ComplteCount), w100UploadFiles.get(w100FailCount + w100ComplteCount), photoBean);
                    else {
                        HSApplication.bBackupPhoto2W100 = false;
                        mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                    }
                } else {
                    // The finish time is stored whether the last file succeeded or failed.
                    SharedPreferencesUtil.setParam(HSApplication.mContext, "PhotoToW100Time", System.currentTimeMillis());
                    HSApplication.bBackupPhoto2W100 = false;
                    mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                // A failed file is not retried; it is counted and the run moves on to the next
                // index.
                w100FailCount++;
                if ((w100FailCount + w100ComplteCount) < w100TotalCount) {
                    if (HSApplication.bBackupPhoto2W100SwitchOn)
                        doUploadW100(w100UploadParams.get(w100FailCount + w100ComplteCount), w100UploadFiles.get(w100FailCount + w100ComplteCount), photoBean);
                    else {
                        HSApplication.bBackupPhoto2W100 = false;
                        mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                    }
                } else {
                    SharedPreferencesUtil.setParam(HSApplication.mContext, "PhotoToW100Time", System.currentTimeMillis());
                    HSApplication.bBackupPhoto2W100 = false;
                    mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                }
            }
        });
    }

    /**
     * The H100 counterpart of uploadPhotoToW100: the token comes from ToolUtils.getH100Token, the
     * gateway from the HTTP entry of HSDeviceManager, and the quota reply is searched for the
     * major disk.
     */
    private void uploadPhotoToH100(Context context, ArrayList<File> files, HSBackUpBean photoBean) {
        h100AccessToken = ToolUtils.getH100Token();
        h100SaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (h100SaveGateway != null && h100SaveGateway.length() > 0) {
            Map map = new HashMap();
            map.put("access_token", h100AccessToken);
            map.put("action", "get_space");
            HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.0/quota", map, new GsonResponseHandler<HSH100DiskList>() {
                @Override
                public void onSuccess(int statusCode, HSH100DiskList content) {
                    List<HSH100DiskList.DiskListBean> disk_list = content.getDisk_list();
                    if (disk_list != null) {
                        String diskPath = null;
                        if (disk_list.size() > 0) {
                            // Keeps the last disk whose getMajor_disk() is 1. With none, a toast
                            // tells the user and the run ends; an empty list goes no further and
                            // shows no toast.
                            for (int i = 0; i < disk_list.size(); i++) {
                                HSH100DiskList.DiskListBean diskListBean = disk_list.get(i);
                                if (1 == diskListBean.getMajor_disk())
                                    diskPath = diskListBean.getDisk_path();
                            }
                            if (diskPath == null) {
                                ToastUtil.showShortToast(context.getString(R.string.h100_no_major_disk));
                                HSApplication.bBackupPhoto2H100 = false;
                                mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                                return;
                            }
                            // Unlike the W100 path, the album folder name also carries the
                            // ToolUtils.getMyUUID value in brackets, as in
                            // "/d0/Backup/[Album]<phone>[<id>]".
                            String targetPath = diskPath + "/Backup/[Album]" + ToolUtils.GetPhoneName() + "[" + ToolUtils.getMyUUID(context) + "]";
                            String firstPath = diskPath + "/Backup";
                            judgeH100FirstDirIsExist(firstPath, targetPath, files, photoBean);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    // A failed quota request lowers the flag and refreshes the H100 view.
                    Log.d("jwf", "onFailure: " + content);
                    HSApplication.bBackupPhoto2H100 = false;
                    mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                }
            });
        } else {
            HSApplication.bBackupPhoto2H100 = false;
            mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
        }
    }

    // 判断H100的Backup文件夹是否存在
    private void judgeH100FirstDirIsExist(String firstPath, String targetPath, ArrayList<File> files, HSBackUpBean photoBean) {
        // The same Backup folder check as judgeW100FirstDirIsExist, made against the H100 gateway.
        // Here a code other than -2009 or -2005 leads to no next step, and a failed mkdir only
        // logs.
        if (h100SaveGateway != null && h100SaveGateway.length() > 0) {
            Map map = new HashMap();
            map.put("access_token", h100AccessToken);
            map.put("action", "get_info");
            String BackupPath = null;
            try {
                BackupPath = URLEncoder.encode(firstPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            map.put("path", BackupPath);
            HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.0/file", map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject content) {
                    if (content.has("code")) {
                        int code;
                        try {
                            code = (int) content.get("code");
                            if (code == -2009 || code == -2005) {
                                Map map = new HashMap();
                                map.put("access_token", h100AccessToken);
                                map.put("action", "mkdir");
                                map.put("path", firstPath);
                                HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.0/file", map, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject content) {
                                        Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + content.toString());
                                        judgeH100SecondDirIsExist(targetPath, files, photoBean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String content) {
                                        Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + content.toString());
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        judgeH100SecondDirIsExist(targetPath, files, photoBean);
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    HSApplication.bBackupPhoto2H100 = false;
                    mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                }
            });
        }
    }

    // 判断H100的Backup文件夹下photo文件夹是否存在
    private void judgeH100SecondDirIsExist(String targetPath, final ArrayList<File> files, final HSBackUpBean photoBean) {
        // The album folder check, followed by backupToH100; as in the first step, a failed mkdir
        // only logs.
        if (h100SaveGateway != null && h100SaveGateway.length() > 0) {
            Map map = new HashMap();
            map.put("access_token", h100AccessToken);
            map.put("action", "get_info");
            String photoPath = null;
            try {
                photoPath = URLEncoder.encode(targetPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            map.put("path", photoPath);
            HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.0/file", map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject content) {
                    if (content.has("code")) {
                        int code;
                        try {
                            code = (int) content.get("code");
                            if (code == -2009 || code == -2005) {
                                Map map = new HashMap();
                                map.put("access_token", h100AccessToken);
                                map.put("action", "mkdir");
                                map.put("path", targetPath);
                                HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.0/file", map, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject content) {
                                        Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + content.toString());
                                        backupToH100(targetPath, files, photoBean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String content) {
                                        Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + content.toString());
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        backupToH100(targetPath, files, photoBean);
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    HSApplication.bBackupPhoto2H100 = false;
                    mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                }
            });
        }
    }

    /**
     * A third check on the H100 album folder. It either uploads every file into a newly made
     * folder, or lists an existing folder through BackUpClass with the H_ALL filter.
     */
    private void backupToH100(final String targetPath, final ArrayList<File> files, final HSBackUpBean photoBean) {
        Map map = new HashMap();
        map.put("access_token", h100AccessToken);
        map.put("action", "get_info");
        String photoPath = null;
        try {
            photoPath = URLEncoder.encode(targetPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("path", photoPath);
        HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.0/file", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject content) {
                if (content.has("code")) {
                    int code;
                    try {
                        code = (int) content.get("code");
                        if (code == -2009 || code == -2005) {
                            Map map = new HashMap();
                            map.put("access_token", h100AccessToken);
                            map.put("action", "mkdir");
                            map.put("path", targetPath);
                            HSH100OKHttp.getInstance().get(h100SaveGateway + "/rest/1.0/file", map, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject content) {
                                    Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + content.toString());
                                    if (files.size() > 0) {
                                        h100TotalCount = files.size();
                                        // Both the user switch and Wi-Fi must hold before
                                        // uploading; if either is missing, the run ends and the
                                        // view refreshes.
                                        if (HSApplication.bBackupPhoto2H100SwitchOn) {
                                            if(HSApplication.bH100ConnectedIsWifi) {
                                                uploadPhoto2H100(targetPath, files, photoBean);
                                            } else {
                                                HSApplication.bBackupPhoto2H100 = false;
                                                mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                                            }
                                        } else {
                                            HSApplication.bBackupPhoto2H100 = false;
                                            mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                                        }
                                    } else {
                                        HSApplication.bBackupPhoto2H100 = false;
                                        mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String content) {
                                    Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + content.toString());
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    new BackUpClass(FileConstants.DeviceName.H100, targetPath, files, photoBean).loadData(new File(targetPath), HSFileManager.FileTypeFilter.H_ALL);
                }

            }

            @Override
            public void onFailure(int statusCode, String content) {
                HSApplication.bBackupPhoto2H100 = false;
                mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
            }
        });
    }

    /**
     * Keeps the local files whose names are not among the items listed for the target folder, and
     * hands them to uploadPhoto2W100 or uploadPhoto2H100 depending on device. newFiles belongs to
     * this instance, so each backup run builds its own list.
     */
    private class BackUpClass implements HSFileManager.OnFileSetUpdated {
        String targetPath;
        ArrayList<File> files;
        HSBackUpBean photoBean;
        FileConstants.DeviceName device;
        HSFileManager mFileManager;
        HSFileItemSet mData;
        ArrayList<File> newFiles = new ArrayList<>();

        public BackUpClass(FileConstants.DeviceName deviceName, String targetPath, ArrayList<File> files, HSBackUpBean backUpBean) {
            this.targetPath = targetPath;
            this.files = files;
            this.photoBean = backUpBean;
            this.device = deviceName;
            mData = new HSFileItemSet();
            mFileManager = new HSFileManager(HSApplication.mContext, mData);
        }

        /**
         * As in QueryLocalPhotoClass, the listener is set before the query starts, and a null path
         * starts nothing.
         */
        protected void loadData(File path, HSFileManager.FileTypeFilter type) {
            mFileManager.setmOnFileSetUpdated(this);
            if (path != null) mFileManager.query(path.getAbsolutePath(), type);
        }

        @Override
        public void queryFailed(boolean isTimeOut) {
            // A failed listing ends the run for the device it was made for: W100 through its flag,
            // and any other device through the H100 flag.
            Log.d("jwfbackup", "queryFailed: " + mData.getFileItems().size());
            if (device.equals(FileConstants.DeviceName.W100)) {
                HSApplication.bBackupPhoto2W100 = false;
                mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
            } else {
                HSApplication.bBackupPhoto2H100 = false;
                mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
            }
        }

        @Override
        public void queryMatched() {
            // For each local file, scans the listed items and stops at the first equal name; if
            // the scan reaches the last item without a match, the file goes into newFiles.
            // Example: local [a, b] and remote [b]. a is checked against b, the last item, with no
            // match, so a is added; b matches and is skipped, giving [a]. An empty listing adds
            // every local file.
            Log.d("jwfbackup", "queryMatched: " + mData.getFileItems().size() + "  files.size(): " + files.size());
            for (int i = 0; i < files.size(); i++) {
                if (mData.getFileItems().size() > 0) {
                    for (int j = 0; j < mData.getFileItems().size(); j++) {
                        HSFileItemForOperation operation = mData.getFileItems().get(j);
                        String device_path = operation.getFileItem().getFilePath();
                        File file1 = new File(device_path);
                        if (files.get(i).getName().equals(file1.getName())) {
                            break;
                        }
                        if (j == (mData.getFileItems().size() - 1)) {
                            if (!files.get(i).getName().equals(file1.getName())) {
                                newFiles.add(files.get(i));
                            }
                        }
                    }
                } else {
                    newFiles.add(files.get(i));
                }
            }
            // The total count is set here because uploadPhoto2W100 and uploadPhoto2H100 do not set
            // it; it counts only the new files.
            if (newFiles.size() > 0) {
                if (device.equals(FileConstants.DeviceName.W100)) {
                    w100TotalCount = newFiles.size();
                    if (HSApplication.bBackupPhoto2W100SwitchOn)
                        uploadPhoto2W100(targetPath, newFiles, photoBean);
                    else {
                        HSApplication.bBackupPhoto2W100 = false;
                        mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                    }
                } else {
                    h100TotalCount = newFiles.size();
                    // H100 also needs Wi-Fi at this point, in addition to the user switch.
                    if (HSApplication.bBackupPhoto2H100SwitchOn) {
                        if(HSApplication.bH100ConnectedIsWifi) {
                            uploadPhoto2H100(targetPath, newFiles, photoBean);
                        } else {
                            HSApplication.bBackupPhoto2H100 = false;
                            mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                        }
                    } else {
                        HSApplication.bBackupPhoto2H100 = false;
                        mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                    }
                }
            } else {
                if (device.equals(FileConstants.DeviceName.W100)) {
                    HSApplication.bBackupPhoto2W100 = false;
                    mHandler.sendEmptyMessage(REFRESH_W100_VIEW);
                } else {
                    HSApplication.bBackupPhoto2H100 = false;
                    mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                }
            }
        }
    }


    private void uploadPhoto2H100(String targetPath, final ArrayList<File> files, final HSBackUpBean photoBean) {
        // Builds the requests the same way as uploadPhoto2W100, using the H100 token, counters and
        // lists, then starts the first upload; the caller must pass a non-empty list.
        if (h100SaveGateway != null && h100SaveGateway.length() > 0) {
            h100UploadParams = new ArrayList<>();
            h100UploadFiles = new ArrayList<>();

            h100FailCount = 0;
            h100ComplteCount = 0;
            h100FileCompleteSize = 0;
            h100FiletmpSize = 0;
            h100TmpProgress = 0;
            h100TotalSize = 0;
            KLog.e("jwffiles.size", files.size());
            for (int i = 0; i < files.size(); i++) {
                File mFile = files.get(i);
                h100TotalSize += mFile.length();
                Map map = new HashMap();
                map.put("access_token", h100AccessToken);
                map.put("action", "upload");
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(mFile.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }
                String lastModified = exif != null ? exif.getAttribute(ExifInterface.TAG_DATETIME) : null;
                map.put("mtime", "" + (
                        ToolUtils.isEmpty(lastModified) ? mFile.lastModified() : Long.valueOf(DateUtils.getTime(lastModified)))
                        / 1000);

                String fileName = null;
                try {
                    fileName = URLEncoder.encode(targetPath + "/" + mFile.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                map.put("path", fileName);
                h100UploadParams.add(map);
                h100UploadFiles.add(mFile);
            }
            doUploadH100(h100UploadParams.get(0), h100UploadFiles.get(0), photoBean);
        }
    }

    /**
     * Uploads one file to H100 and chains the next one as doUploadW100 does, with two differences:
     * a reply holding a code key counts as a failure, and losing Wi-Fi mid-run posts
     * REFRESH_H100_PAUSE_VIEW instead of finishing. Turning the switch off also stores
     * PhotoToH100Time, which the W100 path does not do.
     */
    private void doUploadH100(final Map<String, String> params, final File file, final HSBackUpBean photoBean) {
        if (photoBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_H100) {
            HSApplication.bBackupPhoto2H100 = true;
        }
        HSH100OKHttp.getInstance().upload(null, h100SaveGateway + "/rest/1.0/file", params, file, new JsonResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Run bytes so far are the finished files plus bytesWritten of this file; for
                // example, 2 MB finished plus 1 MB written out of 6 MB gives 50.
                h100FiletmpSize = h100FileCompleteSize;
                h100FiletmpSize += bytesWritten;
                if (backUpListener != null && h100TotalSize != 0) {
                    if (HSApplication.bBackupPhoto2H100) {
                        int progress = Math.round(((float) h100FiletmpSize / h100TotalSize) * 100);
                        if (h100TmpProgress != progress) {
                            KLog.e("jwfprogress111", progress);
                            HSBackUpBean backUpBean = new HSBackUpBean();
                            backUpBean.setProgress(progress);
                            backUpBean.setCompleteCount(h100ComplteCount);
                            backUpBean.setTotalCount(h100TotalCount);
                            backUpBean.setCompleteSize(h100FileCompleteSize);
                            backUpBean.setTotalSize(h100TotalSize);
                            backUpBean.setBackUpOperate(HSBackUpBean.BackUpOperate.PHOTO_TO_H100);
                            Message message = Message.obtain();
                            message.what = REFRESH_DATA;
                            message.obj = backUpBean;
                            mHandler.sendMessage(message);
                        }
                        // Stored even when unchanged, so the next callback compares against the
                        // latest value.
                        h100TmpProgress = progress;
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject content) {
                // A code key marks a failed upload. It is handled as onFailure, which counts it
                // and moves on, and the return skips the success counting below so the file is not
                // counted twice.
                if (content.has("code")) {
                    onFailure(statusCode, content.toString());
                    return;
                }
                h100ComplteCount++;
                h100FileCompleteSize += file.length();
                if (backUpListener != null && h100TotalSize != 0) {
                    if (HSApplication.bBackupPhoto2H100) {
                        int progress = Math.round(((float) h100FileCompleteSize / h100TotalSize) * 100);
                        KLog.e("jwfprogress", progress);
                        HSBackUpBean backUpBean = new HSBackUpBean();
                        backUpBean.setProgress(progress);
                        backUpBean.setCompleteCount(h100ComplteCount);
                        backUpBean.setTotalCount(h100TotalCount);
                        backUpBean.setCompleteSize(h100FileCompleteSize);
                        backUpBean.setTotalSize(h100TotalSize);
                        backUpBean.setBackUpOperate(HSBackUpBean.BackUpOperate.PHOTO_TO_H100);
                        Message message = Message.obtain();
                        message.what = REFRESH_DATA;
                        message.obj = backUpBean;
                        mHandler.sendMessage(message);
                    }
                }

                if ((h100FailCount + h100ComplteCount) < h100TotalCount) {
                    KLog.e("jwfdoUploadH100", "h100FailCount: " + h100FailCount + "  h100ComplteCount:  " + h100ComplteCount + " h100TotalCount:  " + h100TotalCount);
                    // Wi-Fi lost before the next file: the flag is lowered and the pause event is
                    // sent instead of the finished refresh, without storing the finish time.
                    if (HSApplication.bBackupPhoto2H100SwitchOn) {
                        if(HSApplication.bH100ConnectedIsWifi) {
                            doUploadH100(h100UploadParams.get(h100FailCount + h100ComplteCount), h100UploadFiles.get(h100FailCount + h100ComplteCount), photoBean);
                        } else {
                            HSApplication.bBackupPhoto2H100 = false;
                            mHandler.sendEmptyMessage(REFRESH_H100_PAUSE_VIEW);
                        }
                    } else {
                        // With the switch turned off, the time is stored and the run ends the same
                        // way as a finished one.
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "PhotoToH100Time", System.currentTimeMillis());
                        HSApplication.bBackupPhoto2H100 = false;
                        mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                    }
                } else {
                    // Every file has been tried, so the finish time is stored and the view
                    // refreshes.
                    SharedPreferencesUtil.setH100Param(HSApplication.mContext, "PhotoToH100Time", System.currentTimeMillis());
                    HSApplication.bBackupPhoto2H100 = false;
                    mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                }

                if (content.has("code")) {
                    int code;
                    try {
                        code = (int) content.get("code");
                        h100FailCount++;
                        if ((h100FailCount + h100ComplteCount) < h100TotalCount) {
                            if (HSApplication.bBackupPhoto2H100SwitchOn) {
                                if(HSApplication.bH100ConnectedIsWifi) {
                                    doUploadH100(h100UploadParams.get(h100FailCount + h100ComplteCount), h100UploadFiles.get(h100FailCount + h100ComplteCount), photoBean);
                                } else {
                                    HSApplication.bBackupPhoto2H100 = false;
                                    mHandler.sendEmptyMessage(REFRESH_H100_PAUSE_VIEW);
                                }
                            } else {
                                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "PhotoToH100Time", System.currentTimeMillis());
                                HSApplication.bBackupPhoto2H100 = false;
                                mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                            }
                        } else {
                            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "PhotoToH100Time", System.currentTimeMillis());
                            HSApplication.bBackupPhoto2H100 = false;
                            mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String content) {
                // Each failed file is counted once and skipped; the next index is again fails plus
                // completions.
                h100FailCount++;
                KLog.e("jwfprogress", content);
                if ((h100FailCount + h100ComplteCount) < h100TotalCount) {
                    if (HSApplication.bBackupPhoto2H100SwitchOn) {
                        if(HSApplication.bH100ConnectedIsWifi) {
                            doUploadH100(h100UploadParams.get(h100FailCount + h100ComplteCount), h100UploadFiles.get(h100FailCount + h100ComplteCount), photoBean);
                        } else {
                            HSApplication.bBackupPhoto2H100 = false;
                            mHandler.sendEmptyMessage(REFRESH_H100_PAUSE_VIEW);
                        }
                    } else {
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "PhotoToH100Time", System.currentTimeMillis());
                        HSApplication.bBackupPhoto2H100 = false;
                        mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                    }
                } else {
                    SharedPreferencesUtil.setH100Param(HSApplication.mContext, "PhotoToH100Time", System.currentTimeMillis());
                    HSApplication.bBackupPhoto2H100 = false;
                    mHandler.sendEmptyMessage(REFRESH_H100_VIEW);
                }
            }
        });
    }

    /**
     * Copies the files with plain File streams into <getUpath()>/Backup/[Album]<phone name>,
     * creating that folder when it is missing. Unlike the DocumentFile path there is no name
     * check, so a file of the same name in the target is overwritten. Progress goes to
     * backUpListener after each file as a new bean.
     */
    public void backUpPhotoToUDisk(ArrayList<File> files) {
        udiskComplteCount = 0;
        udiskTotalCount = files.size();
        // getUpath() is read once per file; while it returns null, files are neither copied nor
        // counted.
        for (int i = 0; i < files.size(); i++) {
            // 获取要备份到的U盘文件抽象类
            if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                File destDir = new File(JalvoraSharedPreference.getInstance().getUpath() + "/Backup/[Album]" + ToolUtils.GetPhoneName());
                // mkdirs creates Backup and the album folder together when neither exists yet.
                if (!destDir.exists() && !destDir.isDirectory()) {
                    //创建文件夹
                    destDir.mkdirs();
                }
                File destFile = new File(JalvoraSharedPreference.getInstance().getUpath() + "/Backup/[Album]" + ToolUtils.GetPhoneName(), files.get(i).getName());
                // 源文件存在时复制到U盘
                if (files.get(i).exists()) {
                    // A missing source file is skipped but still counted below.
                    try {
                        // createNewFile runs first, and the FileOutputStream is opened without
                        // append, so an existing file is truncated and rewritten.
                        if (!destFile.exists()) {
                            destFile.createNewFile();
                        }
                        InputStream in = new FileInputStream(files.get(i));
                        OutputStream out = new FileOutputStream(destFile);
                        // Transfer bytes from in to out
                        byte[] buf = new byte[10240];
                        int len;
                        // read returns -1 at the end of the file; only len bytes are written
                        // because the last read may fill just part of the buffer.
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        out.flush();
                        in.close();
                        out.close();
                    } catch (Exception e) {
                        // Any exception ends the copy of this file, and the loop continues with
                        // the next one.
                        e.printStackTrace();
                    }
                }
                udiskComplteCount++;
                if (backUpListener != null && udiskTotalCount != 0) {
                    // Example: 1 of 3 files gives 33.3, rounded to 33; 3 of 3 gives 100.
                    int progress = Math.round(((float) udiskComplteCount / udiskTotalCount) * 100);
                    HSBackUpBean backUpBean = new HSBackUpBean();
                    backUpBean.setProgress(progress);
                    backUpListener.sendBackUpMsg(backUpBean);
                }
            }
        }
    }

    /**
     * 将本地文件复制到U盘的DocumentFile中
     *
     * @param sourceFile       本地source文件
     * @param destDocumentFile U盘目录下的Documentdocument对象
     */
    private static void copyUFile(File sourceFile, DocumentFile destDocumentFile) {
        // The DocumentFile is written through the ContentResolver using its URI rather than a
        // path. A missing source does nothing, and exceptions are caught and printed, so the
        // caller cannot tell a failed copy from a finished one.
        ContentResolver contentResolver = HSApplication.mContext.getContentResolver();
        if (sourceFile.exists()) {
            try {
                InputStream in = new FileInputStream(sourceFile);
                // A null URI returns before any output stream is opened.
                if (null == destDocumentFile.getUri()) {
                    return;
                }
                OutputStream out
                        = contentResolver.openOutputStream(destDocumentFile.getUri());
                byte[] buf = new byte[10240];
                int len;
                // The same 10 KB buffered loop as the plain file copy, writing only the bytes each
                // read returned.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the local copy progress. It is called on the thread that runs the copy, not through
     * mHandler, so an implementation that touches views must move to the main thread itself.
     */
    public interface BackUpListener {
        public void sendBackUpMsg(HSBackUpBean backUpBean);
    }
}
