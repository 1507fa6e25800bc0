/*
 * Backs up the phone's contacts and photos to one of four targets: the EZ cloud service, a W100 or
 * H100 storage device reached over HTTP, or a U disk. Contacts are first exported from the
 * contacts provider into a JSON text file under CONTACT_PATH named after the current day; photos
 * are gathered by an HSFileManager scan of HSApplication.PHOTO. For the cloud, worker threads POST
 * one request each and pass the raw response to a single static handler, whose branches find or
 * create the Backup and per-phone folders, fetch upload URLs and then upload. For the devices,
 * chained HTTP callbacks check and create folders, remove an old contact file and upload. Tokens,
 * folder ids, file lists and progress counters live in static fields shared by these chains, and
 * HSApplication busy flags are set when a run starts and cleared on most of its ends and failures.
 */
package com.jalvora.histor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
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
import com.videogo.openapi.EZOpenSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field apart from the six instance counters is static, so each backup path reads and writes
 * one shared set of ids, lists, tokens and counters. Starting a second run of the same kind
 * overwrites the state of the first, which is why callers check the HSApplication busy flags
 * before starting one.
 */
public class HSBackupUtil {
    /**
     * Message what codes: worker threads post cloud responses under these codes, and the handler
     * below picks the next step of the chain from them.
     */
    private static final int ROOT_MENU_INFO = 1;//获取云备份根目录页面信息
    private static final int GET_ROOT_INFO = 2;//获取新加的backup目录的信息
    private static final int SEARCH_MENU_INFO = 3;//获取menu页面信息
    private static final int PIC_UPLOAD = 4;//获取照片上传的信息
    private static final int CONTACT_UPLOAD = 5;//获取通讯录上传的信息
    /**
     * These two are public. Their handler branches either recreate this phone's contacts folder or
     * upload today's contact file again.
     */
    public static final int DELETE_MENU = 6;//删除目录信息
    public static final int DELETE_FILE = 7;//删除文件信息

    /**
     * Read from the EZOpenSDK in RootMenuInfo and sent with every later cloud request, so every
     * cloud chain must start with RootMenuInfo.
     */
    private static String accessToken;//accessToken
    /**
     * Shared list that SearchCloudMenu and SearchContact fill with id and name maps of one cloud
     * folder's entries. Each of them clears it before refilling, and each also returns it.
     */
    private static List<Map<String, Object>> result = new ArrayList<>();
    /**
     * Set by PhotoBackUp and used only to show the U disk toasts.
     */
    private static Context activityContext;
    /**
     * Folder ids learned as the cloud chain walks from the root, to Backup, to this phone's Albums
     * or Contacts folder. Each step's id is the parent id for the next request.
     */
    private static long EZCloudRootId;//EZCloud根目录ID
    private static long EZCloudBackUpId;//EZCloudBackUp备份ID
    private static long EZCloudPicBackUpId;//EZCloudBackUp备份照片ID
    private static long EZCloudContactBackUpId;//EZCloudBackUp备份通讯录ID
    private static String ContactFileName;//联系人文件名称
    /**
     * The handler matches upload-URL responses against these lists by index: entry i of a response
     * is paired with element i. The lists must therefore hold the same files, in the same order,
     * as the urlCount that was requested.
     */
    private static ArrayList<File> backupContactfiles = new ArrayList<>();
    private static ArrayList<File> backupPicfiles = new ArrayList<>();
    /**
     * Parallel queues built in the PIC_UPLOAD branch. Index i holds the form fields and the file
     * map for one photo, and the cloud doUpload walks them by index.
     */
    private static List<Map<String, String>> uploadParams = new ArrayList<>();
    private static List<Map<String, File>> uploadFiles = new ArrayList<>();

    /**
     * W100 photo queue filled by uploadPhoto. The params map and the file at the same index
     * describe one upload.
     */
    static List<Map<String, String>> uploadParamsW100 = new ArrayList<>();
    static ArrayList<File> uploadFilesW100 = new ArrayList<>();
    /**
     * Counters for finished cloud photo uploads. Their sum is the index of the next queued upload
     * to send.
     */
    private static int failCount;//上传过程中失败的个数
    private static int cloudCount;  //上传过程中成功的个数;
    /**
     * W100 photo counters: failCountW100 plus complteCount is the next queue index. complteCount
     * and totalCount are also reused by both U disk photo copies, so two of these runs at once
     * would share them.
     */
    static int failCountW100;//w100上传过程中失败的个数
    static int complteCount;//上传过程中成功的个数;
    static int totalCount;//备份的文件总数
    /**
     * Number of cloud photo uploads in the current run, taken from the pic file list in
     * UploadToEZCloud.
     */
    private static int totalNum;

    /**
     * One listener serves every backup path. It is set through setOnBackUpListener and checked for
     * null before each progress report.
     */
    private static BackUpListener backUpListener;
    /**
     * Token and gateway base URL for the device flows. Each W100 or H100 flow sets them at its
     * start, and every later step of that flow reads them from here instead of taking them as
     * arguments.
     */
    private static String w100AccessToken;//w100Token
    private static String h100AccessToken;//h100Token
    private static String saveGateway;//网关
    /**
     * Either Albums or Contacts. The SEARCH_MENU_INFO branch uses it to pick which file list to
     * back up.
     */
    private static String DirName;
    /**
     * backUpBean carries progress for photo backups and CbackUpBean for contact uploads to the
     * cloud. Both are read by callbacks long after they are set.
     */
    private static  HSBackUpBean backUpBean;
    private static  HSBackUpBean CbackUpBean;

    /**
     * 处理云备份接口返回的结果
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the Looper of the thread that first loads this
            // class, and every branch runs on that thread. Each branch parses msg.obj as the JSON
            // text the worker thread received. On a code other than 200, or when no body arrived,
            // most branches clear an HSApplication busy flag so a later backup can start again.
            switch (msg.what) {
                // First step of the cloud chain. data holds the root folder, and its id becomes
                // the parent for looking up the Backup folder.
                case ROOT_MENU_INFO:
                    if (msg.obj != null) {
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            String code = json.getString("code");
                            // The msg value is read and dropped. getString still throws
                            // JSONException when the key is missing, so a response without msg
                            // ends this branch in the catch; the same holds in the branches below.
                            json.getString("msg");
                            if (code.equals("200")) {
                                JSONObject data = json.getJSONObject("data");
                                // An empty data object means there is no root folder to work in,
                                // so the contact busy flag is cleared and the chain stops.
                                if (data.length() > 0) {
                                    EZCloudRootId = data.getLong("id");
                                    data.getString("name");
                                    getRootInfo(EZCloudRootId);
                                } else {
                                    HSApplication.bBackupContact2Ez = false;
                                }
                            } else {
                                HSApplication.bBackupContact2Ez = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        HSApplication.bBackupContact2Ez = false;
                    }
                    break;
                // Second step: data lists the root's children, and the chain looks among them for
                // one named Backup.
                case GET_ROOT_INFO:
                    if (msg.obj != null) {
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            String code = json.getString("code");
                            json.getString("msg");
                            // A failed listing clears the contact flag and stops. The break leaves
                            // the switch because it is not inside the loop.
                            if (!code.equals("200")) {
                                HSApplication.bBackupContact2Ez = false;
                                break;
                            }
                            JSONArray jsonArray = json.getJSONArray("data");
                            // A root with no children cannot hold Backup, so Backup is created
                            // under the root id. AddBackUpMenu continues the chain on its own
                            // thread.
                            if (jsonArray.length() <= 0) {
                                AddBackUpMenu("Backup", EZCloudRootId);
                                break;
                            }
                            // Example: children Photos and Backup stop at index 1 with Backup's
                            // id. Children Photos and Docs reach the last index without a match
                            // and create Backup.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    long id = jsonArray.getJSONObject(i).getLong("id");
                                    String name = jsonArray.getJSONObject(i).getString("name");
                                    if (name.equals("Backup")) {
                                        EZCloudBackUpId = id;
                                        // The id is also saved in preferences under
                                        // EZCloudBackUpId, for use outside this chain.
                                        JalvoraSharedPreference.setParam(HSApplication.mContext, "EZCloudBackUpId", EZCloudBackUpId);
                                        SearchMenuInfo(EZCloudBackUpId);
                                        // This break leaves only the for loop; the switch break
                                        // after the outer try then ends the branch.
                                        break;
                                    }
                                    //根目录中没有Backup目录时创建
                                    if (i == jsonArray.length() - 1 && !name.equals("Backup")) {
                                        // Reached only on the last child, when no earlier child
                                        // was Backup, because a match has already left the loop.
                                        AddBackUpMenu("Backup", EZCloudRootId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A malformed child clears the flag but the loop goes on, so a
                                    // later child can still match and continue the chain.
                                    HSApplication.bBackupContact2Ez = false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            HSApplication.bBackupContact2Ez = false;
                        }
                    } else {
                        HSApplication.bBackupContact2Ez = false;
                    }
                    break;
                // Third step: data lists the Backup folder's children. doBackUp looks in it for
                // this phone's Albums or Contacts folder.
                case SEARCH_MENU_INFO:
                    if (msg.obj != null) {
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            String code = json.getString("code");
                            json.getString("msg");
                            if (code.equals("200")) {
                                JSONArray jsonArray = json.getJSONArray("data");
                                // The folder kind set by uploadPhotoToEZCloud or
                                // uploadContactToEZCloud decides which file list goes with the
                                // listing.
                                switch (getDirName()) {
                                    case "Albums":
                                        doBackUp(jsonArray, getDirName(), getPicFiles());
                                        break;
                                    case "Contacts":
                                        doBackUp(jsonArray, getDirName(), getContactFiles());
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                HSApplication.bBackupContact2Ez = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        HSApplication.bBackupContact2Ez = false;
                    }
                    break;
                // Upload-URL response for photos: one data entry per requested URL, with entry i
                // matched to element i of getPicFiles().
                case PIC_UPLOAD:
                    if (msg.obj != null) {
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            String code = json.getString("code");
                            json.getString("msg");
                            // A failed request clears the photo busy flag rather than the contact
                            // one; this is the only branch that does.
                            if (!code.equals("200")) {
                                HSApplication.bBackupPhoto2Ez = false;
                                break;
                            }
                            JSONArray jsonArray = json.getJSONArray("data");
                            // The queues are replaced on each response, so a response never
                            // appends to the queue of an earlier run.
                            uploadParams = new ArrayList<>();
                            uploadFiles = new ArrayList<>();
                            if (jsonArray.length() <= 0) {
                                HSApplication.bBackupPhoto2Ez = false;
                                break;
                            }
                            // These are declared outside the loop, so each entry overwrites them.
                            // After the loop, postUrl holds the last entry's host, and
                            // UploadToEZCloud sends every queued file there.
                            String postUrl = null;
                            String fileId = null;
                            String token = null;
                            String key = null;
                            String ossAccessKeyId = null;
                            String callback = null;
                            String successActionStatus = null;
                            String policy = null;
                            String signature = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    String extJson = jsonArray.getJSONObject(i).getString("extJson");
                                    postUrl = jsonArray.getJSONObject(i).getString("postUrl");
                                    JSONObject fields = jsonArray.getJSONObject(i).getJSONObject("fields");
                                    // The two known hosts need different form fields. The first
                                    // takes a token; the second takes OSSAccessKeyId, policy,
                                    // Signature, callback and success_action_status. Both take the
                                    // file id and the key.
                                    if (postUrl.equals("http://up.qiniu.com")) {
                                        fileId = fields.getString("x:fileid");
                                        token = fields.getString("token");
                                        key = fields.getString("key");
                                    } else if (postUrl.equals("https://cloud-bucket.example")) {
                                        fileId = fields.getString("x:fileid");
                                        callback = fields.getString("callback");
                                        ossAccessKeyId = fields.getString("OSSAccessKeyId");
                                        successActionStatus = fields.getString("success_action_status");
                                        policy = fields.getString("policy");
                                        signature = fields.getString("Signature");
                                        key = fields.getString("key");
                                    }
                                    // headers is read and dropped. A missing headers key throws
                                    // JSONException, which skips only this entry because the catch
                                    // is inside the loop.
                                    jsonArray.getJSONObject(i).getString("headers");
                                    // Entry i is paired with the i-th photo, so the URL count
                                    // requested must equal the size of the pic list.
                                    File file = getPicFiles().get(i);
                                    String fileName = file.getName();
                                    // The suffix is the text after the last dot, in lower case:
                                    // IMG_01.JPG gives jpg. A name with no dot gives the whole
                                    // name, because lastIndexOf returns -1 and the substring
                                    // starts at 0.
                                    String suffix = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
                                    //根据后缀确定文件类型和子类型
                                    int fileType;
                                    int childType = 0;
                                    // Type codes sent to the cloud: video 1, image 2, audio 3,
                                    // document 8, anything else 0. Child types number the formats
                                    // within video (1002 to 1007) and image (2002 to 2006), and
                                    // stay 0 for other kinds and unlisted suffixes. Example: jpg
                                    // in the image set gives type 2 and child 2003.
                                    if (HSApplication.getInstance().getTypeResource().isVideoFile(suffix)) {
                                        fileType = 1;
                                        switch (suffix) {
                                            case "mp4":
                                                childType = 1002;
                                                break;
                                            case "avi":
                                                childType = 1003;
                                                break;
                                            case "mov":
                                                childType = 1004;
                                                break;
                                            case "3gp":
                                                childType = 1005;
                                                break;
                                            case "mkv":
                                                childType = 1006;
                                                break;
                                            case "wmv":
                                                childType = 1007;
                                                break;
                                            default:
                                                childType = 0;
                                                break;
                                        }
                                    } else if (HSApplication.getInstance().getTypeResource().isImageFile(suffix)) {
                                        fileType = 2;
                                        switch (suffix) {
                                            case "jpeg":
                                                childType = 2002;
                                                break;
                                            case "jpg":
                                                childType = 2003;
                                                break;
                                            case "gif":
                                                childType = 2004;
                                                break;
                                            case "png":
                                                childType = 2005;
                                                break;
                                            case "bmp":
                                                childType = 2006;
                                                break;
                                            default:
                                                childType = 0;
                                                break;
                                        }
                                    } else if (HSApplication.getInstance().getTypeResource().isAudioFile(suffix)) {
                                        fileType = 3;
                                    } else if (HSApplication.getInstance().getTypeResource().isDocFile(suffix)) {
                                        fileType = 8;
                                    } else {
                                        fileType = 0;
                                    }
                                    // Fields common to both hosts. x:crypt is always 1, and
                                    // x:extendparams echoes the entry's extJson back to the cloud.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("x:filename", fileName);
                                    params.put("x:filetype", "" + fileType);
                                    params.put("x:filechildtype", "" + childType);
                                    params.put("x:crypt", "1");
                                    params.put("x:extendparams", extJson);
                                    // A postUrl that matches neither host adds none of the host
                                    // fields, and the file is sent with the common fields only.
                                    if (postUrl.equals("http://up.qiniu.com")) {
                                        KLog.d("七牛云服务---", postUrl);
                                        params.put("x:fileid", fileId);
                                        params.put("token", token);
                                        params.put("key", key);
                                    } else if (postUrl.equals("https://cloud-bucket.example")) {
                                        KLog.d("阿里云服务---", postUrl);
                                        params.put("x:fileid", fileId);
                                        params.put("OSSAccessKeyId", ossAccessKeyId);
                                        params.put("callback", callback);
                                        params.put("success_action_status", successActionStatus);
                                        params.put("policy", policy);
                                        params.put("Signature", signature);
                                        params.put("key", key);
                                    }
                                    // params and the file map are added together, which keeps the
                                    // two queues index-aligned for doUpload.
                                    uploadParams.add(params);
                                    KLog.e("文件上传：", "开始上传文件操作");
                                    Map<String, File> fileMap = new HashMap<>();
                                    fileMap.put("file", file);
                                    uploadFiles.add(fileMap);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Starts the sequential upload from queue index 0. The remaining
                            // uploads are chained from the upload callbacks.
                            UploadToEZCloud(postUrl, uploadParams, uploadFiles);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Contact upload-URL response. Unlike photos, each entry is uploaded at once
                // inside the loop, so several contact files upload in parallel and the flag is
                // cleared by whichever finishes first.
                case CONTACT_UPLOAD:
                    if (msg.obj != null) {
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            String code = json.getString("code");
                            if (!code.equals("200")) {
                                KLog.e("获取文件上传需要的相关信息错误：", code);
                                HSApplication.bBackupContact2Ez = false;
                                break;
                            }
                            JSONArray jsonArray = json.getJSONArray("data");
                            int length = jsonArray.length();
                            // An empty URL list means nothing can be uploaded, so the flag is
                            // cleared and the branch ends.
                            if (length <= 0) {
                                KLog.e("获取文件上传需要的相关信息: ", "返回数据为空！");
                                HSApplication.bBackupContact2Ez = false;
                                break;
                            }
                            String fileId = null;
                            String token = null;
                            String key = null;
                            String ossAccessKeyId = null;
                            String callback = null;
                            String successActionStatus = null;
                            String policy = null;
                            String signature = null;
                            for (int i = 0; i < length; i++) {
                                try {
                                    String extJson = jsonArray.getJSONObject(i).getString("extJson");
                                    String postUrl = jsonArray.getJSONObject(i).getString("postUrl");
                                    JSONObject fields = jsonArray.getJSONObject(i).getJSONObject("fields");
                                    if (postUrl.equals("http://up.qiniu.com")) {
                                        fileId = fields.getString("x:fileid");
                                        token = fields.getString("token");
                                        key = fields.getString("key");
                                    } else if (postUrl.equals("https://cloud-bucket.example")) {
                                        fileId = fields.getString("x:fileid");
                                        callback = fields.getString("callback");
                                        ossAccessKeyId = fields.getString("OSSAccessKeyId");
                                        successActionStatus = fields.getString("success_action_status");
                                        policy = fields.getString("policy");
                                        signature = fields.getString("Signature");
                                        key = fields.getString("key");
                                    }
                                    // Entry i is paired with the i-th contact file, in the same
                                    // way as for photos.
                                    File file = getContactFiles().get(i);
                                    String fileName = file.getName();
                                    // The suffix is computed and dropped. Contact files are always
                                    // sent as type 8 with child type 0.
                                    fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
                                    Map<String, String> params = new HashMap<>();
                                    params.put("x:filename", fileName);
                                    params.put("x:filetype", 8 + "");
                                    params.put("x:filechildtype", 0 + "");
                                    params.put("x:crypt", "1");
                                    params.put("x:extendparams", extJson);
                                    if (postUrl.equals("http://up.qiniu.com")) {
                                        params.put("x:fileid", fileId);
                                        params.put("token", token);
                                        params.put("key", key);
                                    } else if (postUrl.equals("https://cloud-bucket.example")) {
                                        params.put("x:fileid", fileId);
                                        params.put("OSSAccessKeyId", ossAccessKeyId);
                                        params.put("callback", callback);
                                        params.put("success_action_status", successActionStatus);
                                        params.put("policy", policy);
                                        params.put("Signature", signature);
                                        params.put("key", key);
                                    }
                                    Map<String, File> fileMap = new HashMap<>();
                                    fileMap.put("file", file);
                                    // Marks a contact cloud upload as running only for the
                                    // CONTACTS_TO_EZCLOUD operation. Success and failure both
                                    // clear the mark.
                                    if (getCbackUpBean().getBackUpOperate() == HSBackUpBean.BackUpOperate.CONTACTS_TO_EZCLOUD) {
                                        HSApplication.bBackupContact2Ez = true;
                                    }
                                    // uploadHost may replace a known host with one given by a
                                    // system property. The form fields and file are the same
                                    // either way.
                                    HSOkHttp.getInstance().upload(null, uploadHost(postUrl), params, fileMap, new JsonResponseHandler() {
                                        @Override
                                        public void onProgress(long bytesWritten, long totalSize) {
                                            super.onProgress(bytesWritten, totalSize);
                                            // Percent of this one file sent: 512 of 2048 bytes
                                            // gives round(25.0) = 25. It is stored on the contact
                                            // bean and passed to the listener if one is set.
                                            int progress = Math.round(bytesWritten / (float) totalSize * 100);
                                            getCbackUpBean().setProgress(progress);
                                            if (backUpListener != null) {
                                                backUpListener.sendBackUpMsg(getCbackUpBean());
                                            }
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, JSONObject response) {
                                            HSApplication.bBackupContact2Ez = false;
                                            // The last successful contact upload time is stored
                                            // under ContactToEzTime.
                                            JalvoraSharedPreference.setParam(HSApplication.mContext, "ContactToEzTime", System.currentTimeMillis());
                                            KLog.d("upload", "onSuccess: " + statusCode + "===" + response.toString());
                                        }

                                        @Override
                                        public void onFailure(int statusCode, String error_msg) {
                                            HSApplication.bBackupContact2Ez = false;
                                            KLog.e("upload", "onFailure: " + statusCode + "===" + error_msg.toString());
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    HSApplication.bBackupContact2Ez = false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            HSApplication.bBackupContact2Ez = false;
                        }
                    }
                    break;
                // Handles the message DeleteMenu posts: this phone's Contacts folder is recreated
                // under Backup and today's contact file is uploaded into it. A DeleteMenu request
                // that throws still posts its message with what left at 0, and that message falls
                // to the default case.
                case DELETE_MENU: {
                    ArrayList<File> contactFiles = new ArrayList<>();
                    contactFiles.add(new File(HSApplication.CONTACT_PATH, GetContactFileName()));
                    AddMenu("[Contacts]" + GetPhonename(), EZCloudBackUpId, contactFiles);
                    break;
                }
                // Handles the message DeleteFile posts, after the cloud copy of a contact file has
                // been removed. On code 200, today's file is uploaded again into the Contacts
                // folder, so the new file takes the place of the deleted one.
                case DELETE_FILE:
                    if (msg.obj != null) {
                        try {
                            if (new JSONObject(msg.obj.toString()).getString("code").equals("200")) {
                                ArrayList<File> contactFiles = new ArrayList<>();
                                contactFiles.add(new File(HSApplication.CONTACT_PATH, GetContactFileName()));
                                // The contact list is replaced before the upload-URL request,
                                // because CONTACT_UPLOAD pairs its entries with this list.
                                setContactFiles(contactFiles);
                                UploadContactFiles(EZCloudContactBackUpId, contactFiles.size(), contactFiles);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private int totalFileNum = 0;
    private int totalFileSize = 0;
    private int currPosition = 0;
    private double bytesum = 0.0;
    private double fileSize = 0.0;
    private int file_rate = 0;

    /**
     * Bean for cloud contact uploads. CONTACT_UPLOAD reads its operation and sets progress on it,
     * so it must be set before that response arrives.
     */
    public static HSBackUpBean getCbackUpBean() {
        return CbackUpBean;
    }

    public static void setCbackUpBean(HSBackUpBean cbackUpBean) {
        CbackUpBean = cbackUpBean;
    }

    /**
     * Bean for photo backups. The cloud doUpload reads its operation, and the pre-Lollipop U disk
     * copy sets progress on it.
     */
    public static HSBackUpBean getBackUpBean() {
        return backUpBean;
    }

    public static void setBackUpBean(HSBackUpBean backUpBean) {
        HSBackupUtil.backUpBean = backUpBean;
    }

    public static String getDirName() {
        return DirName;
    }

    public static void setDirName(String dirName) {
        DirName = dirName;
    }

    /**
     * Cloud photo list. PIC_UPLOAD pairs URL entries with it, and UploadToEZCloud takes the run
     * size from it.
     */
    public static ArrayList<File> getPicFiles() {
        return backupPicfiles;
    }

    public static void setPicFiles(ArrayList<File> backupfiles) {
        HSBackupUtil.backupPicfiles = backupfiles;
    }
    /**
     * Cloud contact list. CONTACT_UPLOAD pairs URL entries with it by index.
     */
    public static ArrayList<File> getContactFiles() {
        return backupContactfiles;
    }

    public static void setContactFiles(ArrayList<File> backupfiles) {
        HSBackupUtil.backupContactfiles = backupfiles;
    }
    /**
     * The device model names the per-phone folders, for example [Albums] or [Contacts] followed by
     * the model.
     */
    public static String GetPhonename(){
       return Build.MODEL;
    }
    /**
     * Builds the name from the current day as year-month-day plus .txt. Every run on the same day
     * writes and uploads the same file name, and a later day makes a new one. The name is also
     * cached in ContactFileName.
     */
    public static String GetContactFileName(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        ContactFileName = (sdf.format(new Date())) + ".txt";
        return ContactFileName;
    }

    /***
     * 获取联系人并备份
     * @param context
     * @param deviceName
     */
    public static void ContactBackUp(final Context context, final FileConstants.DeviceName deviceName, final HSBackUpBean.BackUpOperate backUpOperate) {
        // The contacts provider queries and the file write run on a new thread, off the caller.
        // The device upload step then continues from this same thread.
        new Thread(new Runnable() {
            Cursor cursor;
            String name;
            String contactOrganizationName;
            String contactId;

            @Override
            public void run() {
                // Output shape: a contacts array of objects with contactIdentifier,
                // contactFirstName (always empty), contactLastName (the display name),
                // contactOrganizationName, phoneNumbers and emailAddresses.
                JSONArray Contacts = new JSONArray();

                JSONObject JSONContacts = new JSONObject();

                //1.先获取联系人表里面所有的联系人

                cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

                // A null cursor ends the run with no file written and no upload started.
                if (cursor == null) return;

                // With no contacts, moveToFirst returns false: nothing is written or uploaded, and
                // the cursor is only closed.
                if (cursor.moveToFirst()) {
                    do {
                        // 获取id
                        contactId = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));
                        // 获取联系人姓名
                        try {
                            // Errors reading this column are swallowed, so one bad row does not
                            // stop the export.
                            name = cursor
                                    .getString(cursor
                                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        } catch (Exception e) {

                        }
                        //获取联系人公司名称
                        try {
                            // The company is read from the contacts cursor. Any error reading it
                            // is swallowed like the name's.
                            contactOrganizationName = cursor
                                    .getString(cursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                        } catch (Exception e) {

                        }
                        /**根据contact_id查询该ID下包含的电话号码**/
                        JSONArray phoneNumbers = new JSONArray();
                        // Phones for this contact are selected by CONTACT_ID. Each becomes
                        // phoneIdentifier, phoneType and phoneValue, where the identifier is the
                        // row's index as text (0, 1, ...) and the type is the DATA2 column.
                        try {
                            Cursor phones = context.getContentResolver()
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                                            null,
                                            null);
                            int i = 0;
                            while (phones.moveToNext()) {

                                JSONObject item = new JSONObject();
                                //电话号码
                                String contactNumber = phones
                                        .getString(phones
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                //手机类型
                                String mimetype = phones.getString(phones
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA2));

                                try {
                                    item.put("phoneIdentifier", String.valueOf(i));
                                    item.put("phoneType", mimetype);
                                    item.put("phoneValue", contactNumber);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                phoneNumbers.put(item);

                                i++;
                            }
                            phones.close();
                        } catch (Exception e) {

                        }
                        JSONArray emailAddresses = new JSONArray();
                        // Emails follow the same pattern, but emailIdentifier is put as a number
                        // rather than as text, and the type comes from the TYPE column.
                        try {
                            Cursor emails = context.getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactId,
                                    null,
                                    null);
                            int i = 0;
                            while (emails.moveToNext()) {
                                JSONObject item = new JSONObject();
                                String email = emails
                                        .getString(emails
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                                String emailType = emails
                                        .getString(emails
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

                                try {
                                    item.put("emailIdentifier", i);
                                    item.put("emailType", emailType);
                                    item.put("emailValue", email);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                emailAddresses.put(item);
                                i++;
                            }
                            emails.close();
                        } catch (Exception e) {

                        }
                        JSONObject contact = new JSONObject();
                        try {
                            contact.put("contactIdentifier", contactId);
                            contact.put("contactFirstName", "");
                            contact.put("contactLastName", name);
                            contact.put("contactOrganizationName", contactOrganizationName);
                            contact.put("phoneNumbers", phoneNumbers);
                            contact.put("emailAddresses", emailAddresses);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Each contact is added even when parts of it failed to load, so the count
                        // logged below equals the number of cursor rows.
                        Contacts.put(contact);
                        //6.循环遍历下一个联系人
                    } while (cursor.moveToNext());
                    try {
                        JSONContacts.put("contacts", Contacts);
                        Log.e("getContactsData----", "count: " + Contacts.length());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //写入到SD卡
                    boolean isSuccess = saveDataToSDcard(GetContactFileName(), JSONContacts);
                    // A false result skips every upload and only logs.
                    if (isSuccess) {
                        HSBackUpBean hsBackUpBean = new HSBackUpBean();
                        hsBackUpBean.setBackUpOperate(backUpOperate);

                        // Looper.prepare gives this worker thread a message queue before the
                        // device calls below. Looper.loop, after the switch, then keeps the thread
                        // serving that queue.
                        Looper.prepare();

                        // Each device branch starts only when its busy flag is clear and sets the
                        // flag first, so a second request for the same device is dropped while one
                        // runs. H100 also needs bH100ConnectedIsWifi. The U disk branch has no
                        // flag.
                        switch (deviceName) {
                            case W100:
                                //获取联系人完毕   上传至W100
                                if(!HSApplication.bBackupContact2W100) {
                                    HSApplication.bBackupContact2W100 = true;
                                    uploadContactToW100(context, hsBackUpBean);
                                }
                                break;
                            case H100:
                                //获取联系人完毕   上传至H100
                                if(!HSApplication.bBackupContact2H100 && HSApplication.bH100ConnectedIsWifi) {
                                    HSApplication.bBackupContact2H100= true;
                                    uploadContactToH100(context, hsBackUpBean);
                                }
                                break;
                            case EZCLOUD:
                                //获取联系人完毕   上传至云盘
                                if(!HSApplication.bBackupContact2Ez) {
                                    ArrayList<File> fileArrayList = new ArrayList<>();
                                    File file = new File(HSApplication.CONTACT_PATH, GetContactFileName());
                                    HSApplication.bBackupContact2Ez = true;
                                    fileArrayList.add(file);
                                    uploadContactToEZCloud(fileArrayList, hsBackUpBean);
                                }
                                break;
                            case UDISK:
                                //获取联系人完毕   保存至U盘
                                saveDataToUDisk(context);

                                break;
                            default:
                                break;
                        }
                        Looper.loop();
                    } else {
                        Log.e("保存map为txt文件到SD卡: ", "操作出错！");
                    }
                }
                cursor.close();
            }
        }).start();
    }
    /*****************
     * H100联系人备份*****************************************
     *
     * @param context
     */

    private static void uploadContactToH100(final Context context,HSBackUpBean backUpBean) {
        // H100 flow, step one: the token and gateway go into the shared fields that every later
        // H100 step reads. Without a gateway the method does nothing.
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        if (saveGateway != null && saveGateway.length() > 0) {

            String contactFileName = GetContactFileName();

            File sourceFile = new File(HSApplication.CONTACT_PATH, contactFileName);
            String fileName = sourceFile.getName();
            Map<String, String> params = new HashMap<>();
            params.put("access_token", h100AccessToken);
            params.put("action", "get_space");

            // quota with action get_space lists the device's disks. The last disk marked
            // major_disk 1 will hold the backup.
            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {
                @Override
                public void onSuccess(int statusCode, HSH100DiskList hsDiskList) {

                    List<HSH100DiskList.DiskListBean> diskList = hsDiskList.getDisk_list();
                    String diskRamPath = null;
                    if (diskList != null) {
                        if (diskList.size() > 0) {
                            for (int i = 0; i < diskList.size(); i++) {
                                HSH100DiskList.DiskListBean diskListBean = diskList.get(i);
                                if (1 == diskListBean.getMajor_disk()) {
                                    diskRamPath = diskListBean.getDisk_path();
                                }
                            }
                        }
                        // Without a major disk, a toast tells the user and the flow stops. A null
                        // disk list ends the flow silently.
                        if (diskRamPath == null) {
                            ToastUtil.showShortToast(context.getString(R.string.h100_no_major_disk));
                        }else {
                            // The target folder is <disk>/Backup/[Contacts]<model>[<uuid>], with
                            // ToolUtils.getMyUUID in brackets after the model. firstPath is the
                            // Backup folder, which must exist first.
                            String targetPath = diskRamPath + "/Backup/"+"[Contacts]"+GetPhonename()+"["+ToolUtils.getMyUUID(context)+"]";
                            String firstPath = diskRamPath + "/Backup";
                            // The Backup path is saved as contactBackupPath in the H100
                            // preferences.
                            SharedPreferencesUtil.setH100Param(context, "contactBackupPath", diskRamPath + "/Backup");

                            judgeIsExistH100(firstPath, targetPath,fileName, backUpBean);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    KLog.d("jwfgetspace", "onSuccess:statusCode " + statusCode + "response" + errorResponse.toString());
                    // A failed quota request is handed to HSH100Util.responseFailureProc with its
                    // status code.
                    HSH100Util.responseFailureProc(context,statusCode);
                }
            });


        }
    }

    /**
     * Checks that the Backup folder exists with get_info on the URL-encoded path. Code -2009 or
     * -2005 is taken as not found and triggers mkdir on the raw path; a response without a code is
     * taken as found. Either way, the three-argument overload then checks the contact folder. Any
     * other code, a request failure or a failed mkdir ends the flow.
     */
    private static void judgeIsExistH100(final String firstPath, final String targetPath, final String name, final HSBackUpBean backUpBean) {
        if (saveGateway != null && saveGateway.length() > 0) {
            File targetFile = new File(firstPath);
            Map<String, String> params = new HashMap<>();
            params.put("access_token", h100AccessToken);
            params.put("action", "get_info");
            String encode = null;
            try {
                // Every Java platform supports UTF-8, so this catch is not reached in practice.
                encode = URLEncoder.encode(firstPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            params.put("path", encode);
            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            if (code == -2009 ||code == -2005) {
                                Map<String, String> params = new HashMap<>();
                                params.put("access_token", h100AccessToken);
                                params.put("action", "mkdir");
                                params.put("path", firstPath);

                                HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        KLog.d("jwfmkdir", "onSuccess: " + statusCode + "===" + response.toString());
                                        // mkdir success moves on whatever code the response
                                        // carries.
                                        judgeIsExistH100( targetPath, name,backUpBean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String responseBody) {
                                        KLog.d("jwfmkdir", "onFailure: " + statusCode + "===" + responseBody.toString());
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {//不存在的时候是错误信息

                        judgeIsExistH100( targetPath, name,backUpBean);
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {

                }
            });
    }
}
 /**
  * The same check one level down, for the contact folder. Once that folder exists or has been
  * created, backupContactTowH100 handles the file.
  */
 private static void judgeIsExistH100(final String targetPath, final String name, final HSBackUpBean backUpBean) {
     if (saveGateway != null && saveGateway.length() > 0) {
            File targetFile = new File(targetPath);
            Map<String, String> params = new HashMap<>();
            params.put("access_token", h100AccessToken);
            params.put("action", "get_info");
            String encode = null;
            try {
                encode = URLEncoder.encode(targetPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            params.put("path", encode);
            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            if (code == -2009 ||code == -2005) {
                                Map<String, String> params = new HashMap<>();
                                params.put("access_token", h100AccessToken);
                                params.put("action", "mkdir");
                                params.put("path", targetPath);

                                HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + response.toString());
                                        backupContactTowH100( targetPath, name,backUpBean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String responseBody) {
                                        KLog.d("jwfmkdir", "onFailure: " + statusCode + "===" + responseBody.toString());
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        backupContactTowH100( targetPath, name, backUpBean);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {

                }
            });
}
}
    /**
     * Checks for today's file inside the folder. The query path is the encoded folder, a raw slash
     * and the raw name. Not found (-2009 or -2005) uploads directly; found (no code) deletes the
     * file first so the upload replaces it.
     */
    private static void backupContactTowH100( final String targetPath, final String name, final HSBackUpBean backUpBean) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_info");
        String encode = null;
        try {
            encode = URLEncoder.encode(targetPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.put("path", encode+"/"+name);
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        if (code == -2009 ||code == -2005) {
                            uploadToH100(targetPath, backUpBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {//不存在的时候是错误信息
                    deleteH100File( targetPath, name, backUpBean);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }


    /**
     * Deletes the old contact file and uploads when the delete response has code 0 or no code. Any
     * other code, or a failed request, stops the flow.
     */
    private static void deleteH100File(final String targetPath, final String name,final HSBackUpBean backUpBean) {
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", h100AccessToken);
            params.put("action", "delete");
            params.put("path", targetPath + "/" + name);

            HSH100OKHttp.getInstance().get(null, saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    Log.d("jwfbackup", "onSuccess: " + response.toString());
                    int code1 = 0;
                    if (response.has("code")) {
                        try {
                            code1 = (int) response.get("code");
                            if (code1 == 0) {
                                uploadToH100(targetPath, backUpBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        uploadToH100(targetPath, backUpBean);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Log.d("jwfdelete", "onFailure: "+"statusCode"+statusCode+"error_msg"+error_msg.toString());
                }
            });
        }
    }

    /**
     * Uploads today's contact file to <targetPath>/<name>. The file name is rebuilt from today's
     * date here, not taken from the name passed down the chain.
     */
    private static void uploadToH100(final String targetPath, final HSBackUpBean backUpBean) {
        if (saveGateway != null && saveGateway.length() > 0) {
            String contactFileName = GetContactFileName();
            File sourceFile = new File(HSApplication.CONTACT_PATH, contactFileName);
            String fileName = sourceFile.getName();

            Map<String, String> contactParams = new HashMap<>();
            contactParams.put("access_token", h100AccessToken);
            contactParams.put("action", "upload");
            contactParams.put("path", targetPath + "/" + fileName);
            // mtime is the file's modification time in whole seconds: 12345 ms gives 12.
            contactParams.put("mtime", sourceFile.lastModified()/1000 + "");
            // The busy flag is set here only for the CONTACTS_TO_H100 operation, and it is cleared
            // on success and failure alike.
            if(backUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.CONTACTS_TO_H100){
                HSApplication.bBackupContact2H100 = true;
            }
            HSH100OKHttp.getInstance().upload(null, saveGateway + "/rest/1.0/file", contactParams, sourceFile, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    KLog.d("jwfUploadtow100", "onSuccess: statusCode" + statusCode + "response" + response.toString());
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            // ContactToH100Time records the last completed upload only when the
                            // device answers with code 0.
                            if(code == 0){
                                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "ContactToH100Time", System.currentTimeMillis());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    if(backUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.CONTACTS_TO_H100){
                        HSApplication.bBackupContact2H100 = false;
                    }

                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    int progress = Math.round((bytesWritten) / (float) totalSize * 100);
                    // The time is also refreshed on every progress callback, so it moves while the
                    // upload runs and not only at the end.
                    SharedPreferencesUtil.setH100Param(HSApplication.mContext, "ContactToH100Time", System.currentTimeMillis());
                    KLog.d("jwfcontact","onProgress: "+progress);

                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    if(backUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.CONTACTS_TO_H100){
                        HSApplication.bBackupContact2H100 = false;
                    }
                    KLog.d("jwfUploadtow100", "onSuccess: statusCode" + statusCode + "onFailure" + errorResponse.toString());
                }
            });

        }
    }

    /**********************联系人备份至U盘ram盘开始********************************/
    public static void saveDataToUDisk(Context context) {
        // Copies today's contact file to <U path>/Backup/[Contacts]<model> on the U disk. Nothing
        // happens when no U path is stored.
        File file = new File(HSApplication.CONTACT_PATH, GetContactFileName());
        // From Lollipop on, writes go through DocumentFile and the storage access granted for the
        // U disk. Older versions write with plain File streams.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                File upfile = new File(JalvoraSharedPreference.getInstance().getUpath() + "/Backup/[Contacts]"+GetPhonename());
                DocumentFile documentFile = FileUtil.getDocumentFileIfAllowedToWrite(upfile, HSApplication.mContext);
                // No write access to the contacts folder. Try its Backup parent; if that is not
                // writable either, Backup is created under the U disk root through
                // FileUtil.createDocDirectory, and the contacts folder and file are then created
                // inside it.
                if (documentFile == null) {//没有权限
                    File parentFile = upfile.getParentFile();
                    //判断父目录是否有权限
                    DocumentFile albumparent = FileUtil.getDocumentFileIfAllowedToWrite(parentFile, HSApplication.mContext);
                    if (albumparent == null) {//需要创建目录
                        DocumentFile parent = FileUtil.createDocDirectory(parentFile.getParentFile(),"Backup");
                        DocumentFile albumFile = parent.createDirectory("[Contacts]"+GetPhonename());
                        DocumentFile cpfile = albumFile.createFile("text/plain", file.getName());
                        copyUFile(file, cpfile);
                    } else {//拥有父目录权限，创建album目录
                        DocumentFile albumFile = albumparent.createDirectory("[Contacts]"+GetPhonename());
                        DocumentFile cpfile = albumFile.createFile("text/plain", file.getName());
                        copyUFile(file, cpfile);
                    }

                } else {//已获取Album目录权限
                    // With access to the folder, an existing file of the same name is deleted
                    // first, then a new one is created and filled, so each run of the day replaces
                    // the earlier copy.
                    DocumentFile pathFile = documentFile.findFile(file.getName());
                    if (pathFile == null) {

                        DocumentFile cpfile = documentFile.createFile("text/plain", file.getName());

                        copyUFile(file, cpfile);
                    } else {
                        // The delete goes through a DocumentFile looked up by full path, not
                        // through pathFile.
                        File checkFile = new File(JalvoraSharedPreference.getInstance().getUpath() + "/Backup/[Contacts]"+GetPhonename()+"/" + file.getName());
                        DocumentFile documentFile1 = FileUtil.getDocumentFileIfAllowedToWrite(checkFile, HSApplication.mContext);
                        if (documentFile1 != null) {
                            documentFile1.delete();
                        }
                        DocumentFile cpfile = documentFile.createFile("text/plain", file.getName());

                        copyUFile(file, cpfile);
                    }
                }

            }
        } else {
            if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                File upfile = new File(JalvoraSharedPreference.getInstance().getUpath() + "/Backup/[Contacts]"+GetPhonename());
                // mkdirs runs only when the folder is missing. If the folder still does not exist
                // afterwards, the copy is skipped.
                if (!upfile.exists() && !upfile.isDirectory()) {
                    upfile.mkdirs();
                }
                if (!upfile.exists()) {
                    return;
                }
                // This overwrites a file of the same name, because FileOutputStream truncates it.
                File cpfile = new File(JalvoraSharedPreference.getInstance().getUpath() + "/Backup/[Contacts]"+GetPhonename()+"/" + GetContactFileName());
                if (file.exists()) {
                    InputStream inStream;
                    FileOutputStream outStream;
                    try {
                        if (!cpfile.exists()) {
                            cpfile.createNewFile();
                        }
                        inStream = new FileInputStream(file);
                        outStream = new FileOutputStream(cpfile);
                        // A 10 KB buffer. read returns -1 at end of file, and each write sends
                        // only the bytes just read.
                        byte[] buffer = new byte[10240];
                        int length;
                        while ((length = inStream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, length);
                        }
                        outStream.flush();
                        inStream.close();
                        outStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns false when the copy fails; the partly written copy is then removed, so the next
     * backup tries the file again.
     */
    private static boolean copyUFile(File src, DocumentFile dest) {
        // A missing source file is not copied and still returns true. A DocumentFile with no Uri
        // also returns true before anything is written.
        InputStream inStream = null;
        OutputStream outStream = null;
        ContentResolver contentResolver = HSApplication.mContext.getContentResolver();
        if (src.exists()) {
            try {
                inStream = new FileInputStream(src);
                if (dest.getUri() == null) {
                    return true;
                }
                // The output stream comes from the ContentResolver because DocumentFile targets
                // are content Uris, not plain file paths.
                outStream = contentResolver.openOutputStream(dest.getUri());
                byte[] buffer = new byte[10240];
                int length;
                while ((length = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, length);
                }
                outStream.flush();
                inStream.close();
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                dest.delete();
                return false;
            }
        }
        return true;
    }

    /******************联系人备份至U盘ram盘结束**************************************
     *
     * @param sFileName
     * @param jsonObject
     * @return
     */

    public static boolean saveDataToSDcard(String sFileName, JSONObject jsonObject) {
        // Writes the JSON text to CONTACT_PATH/<sFileName>, first creating the folder and the file
        // if they are missing, and overwriting any earlier content of the same day's file.
        File file = new File(HSApplication.CONTACT_PATH, sFileName);
        //首先判断目录的存在
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //获取联系人
        String madatas = jsonObject.toString();
        // isSuccess reports that external storage is mounted. It is set to true before the write
        // is attempted, and a write error is only printed.
        boolean isSuccess = false;
        //获取SD的状态
        String state_SD = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state_SD)) {
            isSuccess = true;
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                fos.write(madatas.getBytes());
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /*****************
     * W100联系人备份*****************************************
     *
     * @param context
     */

    private static void uploadContactToW100(final Context context,HSBackUpBean hsBackUpBean) {
        // W100 flow, step one: the token and gateway come from preferences and fill the shared
        // fields the later steps read. An empty gateway ends the flow.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
        if (saveGateway != null && saveGateway.length() > 0) {

            String contactFileName = GetContactFileName();

            File sourceFile = new File(HSApplication.CONTACT_PATH, contactFileName);
            String fileName = sourceFile.getName();
            Map<String, String> params = new HashMap<>();
            params.put("access_token", w100AccessToken);
            params.put("action", "get_space");

            // Among mounted disks with external_disk 0, the last one wins. Without such a disk
            // nothing more happens.
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSDiskList>() {
                @Override
                public void onSuccess(int statusCode, HSDiskList hsDiskList) {

                    List<HSDiskList.DiskListBean> diskList = hsDiskList.getDisk_list();
                    String diskRamPath = null;
                    if (diskList != null) {
                        if (diskList.size() > 0) {
                            for (int i = 0; i < diskList.size(); i++) {
                                if (diskList.get(i).getStatus().equals("mounted")) {
                                    if (diskList.get(i).getExternal_disk() == 0) {
                                        diskRamPath = diskList.get(i).getDisk_path();
                                    }
                                }
                            }
                        }
                        if (diskRamPath != null) {
                            // The target folder is <disk>/Backup/[Contacts]<model>, without the
                            // UUID the H100 path uses. The Backup path is saved as
                            // contactBackupPath.
                            String targetPath = diskRamPath + "/Backup/[Contacts]"+GetPhonename();
                            String firstPath = diskRamPath + "/Backup";
                            JalvoraSharedPreference.setParam(context, "contactBackupPath", diskRamPath + "/Backup");

                            judgeIsExist(firstPath, targetPath,fileName, hsBackUpBean);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Log.d("jwfgetspace", "onSuccess:statusCode " + statusCode + "response" + error_msg.toString());

                    // A failed quota request is handed to HSW100Util.responseFailureProc with its
                    // status and message.
                    HSW100Util.responseFailureProc(HSApplication.mContext,statusCode,error_msg);

                }
            });


        }
    }

    /**
     * The same two-level existence check as on the H100. The difference is that any code other
     * than -2009 or -2005 goes to HSW100Util.responseFailureProc.
     */
    private static void judgeIsExist(final String firstPath, final String targetPath, final String name, final HSBackUpBean hsBackUpBean) {
        if (saveGateway != null && saveGateway.length() > 0) {
            File targetFile = new File(firstPath);
            Map<String, String> params = new HashMap<>();
            params.put("access_token", w100AccessToken);
            params.put("action", "get_info");
            String encode = null;
            try {
                encode = URLEncoder.encode(firstPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("path", encode);
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            if (code == -2009 ||code == -2005) {
                                Map<String, String> params = new HashMap<>();
                                params.put("access_token", w100AccessToken);
                                params.put("action", "mkdir");
                                params.put("path", firstPath);


                                HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + response.toString());
                                        judgeIsExist( targetPath, name,hsBackUpBean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {
                                        Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + error_msg.toString());
                                    }
                                });
                            }else {
                                HSW100Util.responseFailureProc(HSApplication.mContext,code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {//不存在的时候是错误信息

                        judgeIsExist( targetPath, name,hsBackUpBean);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {

                }
            });
        }
    }
    /**
     * Checks or creates the contact folder, then hands over to backupContactTow100.
     */
    private static void judgeIsExist( final String targetPath, final String name, final HSBackUpBean hsBackUpBean) {
        if (saveGateway != null && saveGateway.length() > 0) {
            File targetFile = new File(targetPath);
            Map<String, String> params = new HashMap<>();
            params.put("access_token", w100AccessToken);
            params.put("action", "get_info");
            String encode = null;
            try {
                encode = URLEncoder.encode(targetPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            params.put("path", encode);
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            if (code == -2009 ||code == -2005) {
                                Map<String, String> params = new HashMap<>();
                                params.put("access_token", w100AccessToken);
                                params.put("action", "mkdir");
                                params.put("path", targetPath);


                                HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + response.toString());
                                        backupContactTow100( targetPath, name,hsBackUpBean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {
                                        Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + error_msg.toString());
                                    }
                                });
                            }else {
                                HSW100Util.responseFailureProc(HSApplication.mContext,code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {//不存在的时候是错误信息
                        backupContactTow100( targetPath, name, hsBackUpBean);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {

                }
            });
        }
    }
    /**
     * Looks up today's file in the contacts folder. Not found uploads it, found deletes it first,
     * and any other code goes to HSW100Util.responseFailureProc.
     */
    private static void backupContactTow100( final String targetPath, final String name,  final HSBackUpBean hsBackUpBean) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", w100AccessToken);
        params.put("action", "get_info");
        String encode = null;
        try {
            encode = URLEncoder.encode(targetPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The path is the encoded folder joined to the raw file name with a raw slash.
        params.put("path", encode+"/"+name);
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        if (code == -2009 ||code == -2005) {
                            uploadToW100(targetPath,  hsBackUpBean);
                        }else {
                            HSW100Util.responseFailureProc(HSApplication.mContext,code);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {//不存在的时候是错误信息
                    deleteFile( targetPath, name, hsBackUpBean);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * Creates targetPath with mkdir, then uploads when the response has code 0 or no code. Other
     * codes go to responseFailureProc.
     */
    private static void mkdirByW100(final String targetPath, final HSBackUpBean hsBackUpBean) {
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", w100AccessToken);
            params.put("action", "mkdir");
            params.put("path", targetPath);

            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + response.toString());
                    int code1 = 0;
                    if (response.has("code")) {
                        try {
                            code1 = (int) response.get("code");
                            if (code1 == 0) {
                                uploadToW100(targetPath, hsBackUpBean);
                            }else {
                                HSW100Util.responseFailureProc(HSApplication.mContext,code1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        uploadToW100(targetPath, hsBackUpBean);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + error_msg.toString());
                }
            });
        }
    }

    /**
     * Deletes the old contact file. Code 0, or a response without a code, leads to the upload; any
     * other code is handled by responseFailureProc.
     */
    private static void deleteFile(final String targetPath, final String name, final HSBackUpBean hsBackUpBean) {
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", w100AccessToken);
            params.put("action", "delete");
            params.put("path", targetPath + "/" + name);

            HSOkHttp.getInstance().get(null, saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    Log.d("jwfbackup", "onSuccess: " + response.toString());
                    int code1 = 0;
                    if (response.has("code")) {
                        try {
                            code1 = (int) response.get("code");
                            if (code1 == 0) {
                                uploadToW100(targetPath,  hsBackUpBean);
                            }else {
                                HSW100Util.responseFailureProc(HSApplication.mContext,code1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        uploadToW100(targetPath, hsBackUpBean);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Log.d("jwfdelete", "onFailure: "+"statusCode"+statusCode+"error_msg"+error_msg.toString());
                }
            });
        }
    }

    /**
     * Uploads today's contact file to <targetPath>/<name>. mtime is the modification time in
     * seconds, as on the H100.
     */
    private static void uploadToW100(final String targetPath,  final HSBackUpBean hsBackUpBean) {
        if (saveGateway != null && saveGateway.length() > 0) {
            String contactFileName = GetContactFileName();
            File sourceFile = new File(HSApplication.CONTACT_PATH, contactFileName);
            String fileName = sourceFile.getName();

            Map<String, String> contactParams = new HashMap<>();
            contactParams.put("access_token", w100AccessToken);
            contactParams.put("action", "upload");
            contactParams.put("path", targetPath + "/" + fileName);
            contactParams.put("mtime", sourceFile.lastModified()/1000 + "");
            // The busy flag is set only for CONTACTS_TO_W100. Success and failure both clear it,
            // even when the device answers with an error code.
            if(hsBackUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.CONTACTS_TO_W100){
                HSApplication.bBackupContact2W100 = true;
            }
            HSOkHttp.getInstance().upload(null, saveGateway + "/rest/1.0/file", contactParams, sourceFile, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    Log.d("jwfUploadtow100", "onSuccess: statusCode" + statusCode + "response" + response.toString());
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            // ContactToW100Time records the last upload that ended with code 0.
                            // Other codes go to responseFailureProc.
                            if (code == 0) {
                                JalvoraSharedPreference.setParam(HSApplication.mContext, "ContactToW100Time", System.currentTimeMillis());
                            }else {
                                HSW100Util.responseFailureProc(HSApplication.mContext, code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    if(hsBackUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.CONTACTS_TO_W100){
                        HSApplication.bBackupContact2W100 = false;
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    int progress = Math.round((bytesWritten) / (float) totalSize * 100);
                    // The time is also refreshed on every progress callback.
                    JalvoraSharedPreference.setParam(HSApplication.mContext, "ContactToW100Time", System.currentTimeMillis());
                    Log.d("jwfcontact","onProgress: "+progress);

                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    if(hsBackUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.CONTACTS_TO_W100){
                        HSApplication.bBackupContact2W100 = false;
                    }
                    Log.d("jwfUploadtow100", "onSuccess: statusCode" + statusCode + "onFailure" + error_msg.toString());
                }
            });

        }
    }

    /***********EZCloud联系人备份**********************************************************************/

    private static void uploadContactToEZCloud(ArrayList<File> fileArrayList,HSBackUpBean hsBackUpBean) {
        // Stores the folder kind, the one-file list and the bean that the handler branches read
        // later, then starts the cloud chain at the root folder.
        setDirName("Contacts");
        setContactFiles(fileArrayList);
        setCbackUpBean(hsBackUpBean);
        RootMenuInfo();

    }

    /********************照片备份开始*********************************************************/

    public static void PhotoBackUp(final Context context, final FileConstants.DeviceName deviceName, final HSBackUpBean.BackUpOperate backUpOperate) {

        // Keeps the context for the U disk toasts, then scans HSApplication.PHOTO with the
        // BACKUP_FILE filter. The device step runs in queryMatched once the scan finishes.
        activityContext = context;
        HSBackUpBean hsBackUpBean = new HSBackUpBean();
        hsBackUpBean.setBackUpOperate(backUpOperate);
        HSBackupUtil.QueryLocalPhotoClass queryLocalPhotoClass = new HSBackupUtil.QueryLocalPhotoClass(context, deviceName,hsBackUpBean);
        // 获取文件结果集
        File fileParent = new File(HSApplication.PHOTO);
        queryLocalPhotoClass.loadData(fileParent, HSFileManager.FileTypeFilter.BACKUP_FILE);
    }
    /**
     * Receives the photo scan result and sends the found files to the chosen device. It holds the
     * target, the bean and the list of found files for the callback.
     */
    private static class QueryLocalPhotoClass implements HSFileManager.OnFileSetUpdated{

        Context context;//传递过来的Activity对象
        FileConstants.DeviceName deviceName;
        HSBackUpBean backUpBean;
        HSFileItemSet mData;
        HSFileManager mFileManager;
        final ArrayList<File> files = new ArrayList<>();//本地的照片

        public QueryLocalPhotoClass(Context context, FileConstants.DeviceName deviceName , HSBackUpBean backUpBean) {
            this.deviceName = deviceName;
            this.context = context;
            this.backUpBean = backUpBean;
            mData = new HSFileItemSet();
            mFileManager = new HSFileManager(HSApplication.mContext, mData);
        }

        /**
         * The callback is registered before the query starts, so queryMatched or queryFailed
         * reaches this object.
         */
        protected void loadData(File dir, HSFileManager.FileTypeFilter fileTypeFilter) {
            mFileManager.setmOnFileSetUpdated(this);
            if (dir != null) {
                mFileManager.query(dir.getAbsolutePath(), fileTypeFilter);
            }
        }

        @Override
        public void queryFailed(boolean isTimeOut) {
            Log.d("jwfqueryfail", "queryFailed: ");

        }

        @Override
        public void queryMatched() {
            // Turns each matched item into a File through its path.
            for (int i = 0; i < mData.getFileItems().size(); i++) {
                File file = new File(mData.getFileItems().get(i).getFileItem().getFilePath());
                files.add(file);
            }
            // Busy flags guard the cloud and W100 photo paths. The H100 case does nothing here.
            switch (deviceName) {
                case EZCLOUD:
                    if(!HSApplication.bBackupPhoto2Ez) {

                        HSApplication.bBackupPhoto2Ez = true;
                        uploadPhotoToEZCloud(files);
                        HSBackupUtil.setBackUpBean(backUpBean);
                    }
                    break;
                case W100:
                    if(!HSApplication.bBackupPhoto2W100) {
                        HSApplication.bBackupPhoto2W100 = true;
                        uploadPhotoToW100(context, files, backUpBean);
                    }
                    break;
                case H100:
                    break;
                case UDISK:
                    // The U disk copy runs on its own thread, so the file copies stay off the scan
                    // callback's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                                    // Lollipop and up: find or create <U
                                    // path>/Backup/[Album]<model> through DocumentFile. Backup
                                    // itself is created first when even its parent folder is not
                                    // writable.
                                    File upfile = new File(JalvoraSharedPreference.getInstance().getUpath() + "/Backup/[Album]"+GetPhonename());
                                    DocumentFile documentFile = FileUtil.getDocumentFileIfAllowedToWrite(upfile, HSApplication.mContext);
                                    if (documentFile == null) {//没有权限
                                        File parentFile = upfile.getParentFile();
                                        //判断父目录是否有权限
                                        DocumentFile albumparent = FileUtil.getDocumentFileIfAllowedToWrite(parentFile, HSApplication.mContext);
                                        if (albumparent == null) {//需要创建Backup目录
                                            DocumentFile parent = FileUtil.createDocDirectory(parentFile.getParentFile(),"Backup");
                                            documentFile = parent.createDirectory("[Album]"+GetPhonename());


                                        } else {//拥有父目录权限，创建album目录
                                            documentFile = albumparent.createDirectory("[Album]"+GetPhonename());

                                        }
                                    }
                                    // Only files whose names are not already in the album folder
                                    // are copied. A file of the same name is taken as already
                                    // backed up, whatever its content.
                                    List<File> cpFiles = new ArrayList<>();  //临时变量 存放 需要拷贝到u盘内存中的文件

                                    for (int i = 0; i < files.size(); i++) {
                                        DocumentFile pathFile = documentFile.findFile(files.get(i).getName());
                                        if (pathFile == null) {
                                            cpFiles.add(files.get(i));
                                        }
                                    }
                                    // Nothing to copy: a toast says the U disk backup is already
                                    // current, and the thread ends.
                                    if (cpFiles.size() == 0) {
                                        // Toast.makeText needs a Looper on a thread other than the
                                        // main one, hence prepare here. loop then runs the queue
                                        // that shows it.
                                        Looper.prepare();
                                        Toast.makeText(activityContext, "U盘备份文件已是最新，无需备份", Toast.LENGTH_SHORT).show();
                                        Looper.loop();
                                        return;
                                    }

                                    // The counters restart for this copy run. Progress is copied
                                    // files over files to copy: 3 of 4 gives 75.
                                    complteCount = 0;
                                    totalCount = cpFiles.size();
                                    for (int i = 0; i < cpFiles.size(); i++) {
                                        String fileName = cpFiles.get(i).getName();
                                        String mimeType =FileUtil.getMIMEType(fileName);
                                        DocumentFile cpfile = documentFile.createFile(mimeType, fileName);
                                        // A null createFile ends the whole run at once, without
                                        // the finished toast.
                                        if (cpfile == null) {
                                            return;
                                        } else {
                                            // A failed copy is not counted, so the backup is not
                                            // reported as finished.
                                            if (!copyUFile(cpFiles.get(i), cpfile)) {
                                                continue;
                                            }
                                            complteCount++;

                                            if (backUpListener != null) {
                                                //计算回调进度
                                                if (totalCount != 0) {
                                                    int progerss = Math.round((complteCount) / (float) totalCount * 100);
                                                    backUpBean.setProgress(progerss);

                                                    backUpListener.sendBackUpMsg(backUpBean);
                                                }
                                            }
                                        }
                                    }
                                    // The finished toast appears only when every file was copied.
                                    if (totalCount>0&& complteCount == totalCount) {

                                        Looper.prepare();
                                        Toast.makeText(activityContext, "U盘备份完成", Toast.LENGTH_SHORT).show();
                                        Looper.loop();
                                    }
                                }
                            } else {
                                // Before Lollipop the copy uses plain File paths. The shared photo
                                // bean is set only when none is stored yet, and backUpPhotoToUDisk
                                // reports progress on it.
                                if (getBackUpBean() == null) {
                                    HSBackupUtil.setBackUpBean(backUpBean);
                                }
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

    /*===========================
             照片备份至U盘
      =========================*/
    public static void backUpPhotoToUDisk(ArrayList<File> backUpPic) {
        // Copies every listed photo into <U path>/Backup/[Album]<model>, overwriting files of the
        // same name, and reports progress after each one.
        complteCount = 0;//重置为备份数量为0
        totalCount = backUpPic.size();
        for (int i = 0; i < backUpPic.size(); i++) {
            // With no stored U path the loop runs but copies and counts nothing.
            if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                File upfile = new File(JalvoraSharedPreference.getInstance().getUpath() + "/Backup/[Album]"+GetPhonename());
                if (!upfile.exists() && !upfile.isDirectory()) {
                    upfile.mkdirs();
                }
                File cpfile = new File(JalvoraSharedPreference.getInstance().getUpath() + "/Backup/[Album]"+GetPhonename(), backUpPic.get(i).getName());
                // A source that no longer exists skips the copy but is still counted as complete
                // below.
                if (backUpPic.get(i).exists()) {
                    InputStream inStream;
                    FileOutputStream outStream;
                    try {
                        if (!cpfile.exists()) {
                            cpfile.createNewFile();
                        }
                        inStream = new FileInputStream(backUpPic.get(i));
                        outStream = new FileOutputStream(cpfile);
                        byte[] buffer = new byte[10240];
                        int length;
                        while ((length = inStream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, length);
                        }
                        outStream.flush();
                        inStream.close();
                        outStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed copy is not counted as complete.
                        continue;
                    }
                }
                complteCount++;

                if (backUpListener != null) {
                    //计算回调进度
                    if (totalCount != 0) {
                        // Example: 2 of 8 done gives round(25.0) = 25.
                        int progerss = Math.round((complteCount) / (float) totalCount * 100);
                        backUpBean.setProgress(progerss);
                        backUpListener.sendBackUpMsg(backUpBean);
                    }
                }
            }
        }
    }

    /*===========================
             照片备份至W100
      =========================*/


    private static void uploadPhotoToW100(final Context context, final ArrayList<File> backUpPic, final HSBackUpBean backUpBean) {

        // W100 photo flow, step one: the token and gateway go into the shared fields, then the
        // disk list is fetched.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
        if (saveGateway != null && saveGateway.length() > 0) {

            Map<String, String> params = new HashMap<>();
            params.put("access_token", w100AccessToken);
            params.put("action", "get_space");
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSDiskList>() {
                @Override
                public void onSuccess(int statusCode, HSDiskList hsDiskList) {

                    // The disk choice is the same as for contacts: the last mounted disk with
                    // external_disk 0.
                    List<HSDiskList.DiskListBean> diskLists = hsDiskList.getDisk_list();
                    String diskRamPath = null;
                    if (diskLists != null) {
                        if (diskLists.size() > 0) {
                            for (int i = 0; i < diskLists.size(); i++) {
                                if (diskLists.get(i).getStatus().equals("mounted")) {
                                    if (diskLists.get(i).getExternal_disk() == 0) {
                                        diskRamPath = diskLists.get(i).getDisk_path();
                                    }
                                }
                            }
                        }
                        if (diskRamPath != null) {
                            // The target folder is <disk>/Backup/[Album]<model>. The photo list
                            // and the bean travel through every later step as arguments.
                            String targetPath = diskRamPath + "/Backup/"+"[Album]"+GetPhonename();
                            String firstPath = diskRamPath + "/Backup";


                            judgedirIsExist(firstPath, targetPath,  backUpPic, backUpBean);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Log.d("jwfgetspace", "onSuccess:statusCode " + statusCode + "response" + error_msg.toString());
                    HSW100Util.responseFailureProc(HSApplication.mContext,statusCode,error_msg);
                }
            });


        }
    }

    /**
     * Checks or creates the Backup folder, with the same code handling as the contact flow, then
     * checks the album folder.
     */
    private static void judgedirIsExist(final String firstPath, final String targetPath,  final ArrayList<File> backUpPic, final HSBackUpBean backUpBean) {

        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", w100AccessToken);
            params.put("action", "get_info");

            String encode = null;
            try {
                encode = URLEncoder.encode(firstPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("path", encode);
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            if (code == -2009 ||code == -2005) {
                                Map<String, String> params = new HashMap<>();
                                params.put("access_token", w100AccessToken);
                                params.put("action", "mkdir");
                                params.put("path", firstPath);

                                HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + response.toString());
                                        judgedirIsExist(targetPath, backUpPic,backUpBean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {
                                        Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + error_msg.toString());
                                    }
                                });
                            }else {
                                HSW100Util.responseFailureProc(HSApplication.mContext,code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {//不存在的时候是错误信息

                        judgedirIsExist(targetPath, backUpPic,backUpBean);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {

                }
            });
        }
    }
    /**
     * Checks or creates the album folder, then hands over to backupTow100.
     */
    private static void judgedirIsExist( final String targetPath, final ArrayList<File> backUpPic, final HSBackUpBean backUpBean) {

        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", w100AccessToken);
            params.put("action", "get_info");
            String encode = null;
            try {
                encode = URLEncoder.encode(targetPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            params.put("path", encode);
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            if (code == -2009 ||code == -2005) {
                                Map<String, String> params = new HashMap<>();
                                params.put("access_token", w100AccessToken);
                                params.put("action", "mkdir");
                                params.put("path", targetPath);

                                HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + response.toString());

                                        backupTow100( targetPath, backUpPic,backUpBean);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {
                                        Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + error_msg.toString());
                                    }
                                });
                            }else {
                                HSW100Util.responseFailureProc(HSApplication.mContext,code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {//不存在的时候是错误信息
                        backupTow100( targetPath, backUpPic,backUpBean);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {

                }
            });
        }
    }
    /**
     * Checks the album folder again. If it is missing, it is created and every photo is uploaded,
     * since the device holds none. If it exists, BackUpClass lists it and only the photos missing
     * there are uploaded.
     */
    private static void backupTow100(final String targetPath, final ArrayList<File> backUpPic, final HSBackUpBean backUpBean) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", w100AccessToken);
        params.put("action", "get_info");
        String encode = null;
        try {
            encode = URLEncoder.encode(targetPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.put("path", encode);
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        if (code == -2009 ||code == -2005) {
                            Map<String, String> params = new HashMap<>();
                            params.put("access_token", w100AccessToken);
                            params.put("action", "mkdir");
                            params.put("path", targetPath);

                            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    Log.d("jwfmkdir", "onSuccess: " + statusCode + "===" + response.toString());

                                    // totalCount must equal the queue size before uploadPhoto,
                                    // because doUpload compares its index against it. The size
                                    // check keeps uploadPhoto from starting on an empty list.
                                    if (backUpPic.size() > 0) {
                                        totalCount = backUpPic.size();
                                        uploadPhoto(targetPath, backUpPic, backUpBean);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    Log.d("jwfmkdir", "onFailure: " + statusCode + "===" + error_msg.toString());
                                }
                            });
                        }else {
                            HSW100Util.responseFailureProc(HSApplication.mContext,code);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {//不存在的时候是错误信息
                    // The device folder is listed through HSFileManager with the W_ALL filter,
                    // using targetPath as a path on the device.
                    new BackUpClass( targetPath, backUpPic, backUpBean).loadData(new File(targetPath),HSFileManager.FileTypeFilter.W_ALL);

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * Compares local photos with the device's album folder listing by file name, and uploads the
     * ones that are missing.
     */
    private static class BackUpClass implements HSFileManager.OnFileSetUpdated {
        HSFileItemSet mData;
        HSFileManager mFileManager;
        ArrayList<File> files;//当前W100最新本地的照片
        final ArrayList<File> newFiles = new ArrayList<>();//保存需要新增的照片文件
        HSBackUpBean backUpBean;
        String targetPath;

        public BackUpClass(String targetPath,   final ArrayList<File> files, final HSBackUpBean backUpBean) {

            this.targetPath = targetPath;
            this.files = files;
            this.backUpBean = backUpBean;

            mData = new HSFileItemSet();
            mFileManager = new HSFileManager(HSApplication.mContext, mData);
        }

        protected void loadData(File dir, HSFileManager.FileTypeFilter fileTypeFilter) {
            mFileManager.setmOnFileSetUpdated(this);
            if (dir != null) {
                mFileManager.query(dir.getAbsolutePath(), fileTypeFilter);
            }
        }

        @Override
        public void queryFailed(boolean isTimeOut) {
            // A failed listing only logs, so no photo is uploaded.
            Log.d("jwfbackup", "queryFailed: "+mData.getFileItems().size());
        }

        @Override
        public void queryMatched() {
             Log.d("jwfbackup", "queryMatched: "+mData.getFileItems().size()+"  files.size(): "+files.size());
            // For each local file, the inner loop breaks on the first name match. Only when the
            // last device entry is reached without a match is the file added. Example: local a.jpg
            // and b.jpg against device a.jpg gives newFiles [b.jpg] and totalCount 1.
            for (int i=0;i<files.size();i++){
                if (mData.getFileItems().size() > 0) {
                    for (int j = 0; j < mData.getFileItems().size(); j++) {
                        String filePath = mData.getFileItems().get(j).getFileItem().getFilePath();
                        File newFile = new File(filePath);
                        if (files.get(i).getName().equals(newFile.getName())) {
                            break;
                        } else if (j == mData.getFileItems().size() - 1 && !files.get(i).getName().equals(newFile.getName())) {
                            newFiles.add(files.get(i));
                        }
                    }
                }else {
                    newFiles.add(files.get(i));
                }
            }
            // When every file is already present, nothing is uploaded.
            if (newFiles.size()>0){

                totalCount = newFiles.size();

                uploadPhoto(targetPath, newFiles, backUpBean);

            }
        }
    }

    /**
     * Although it is called on an instance, it sets the one static listener shared by every backup
     * path.
     */
    public void setOnBackUpListener(BackUpListener listener) {
        backUpListener = listener;
    }

    /************
     * EZCloud照片备份*****************************************************************************************************************
     *
     * @param backUpPic
     */


    private static void uploadPhotoToEZCloud(ArrayList<File> backUpPic) {

        // Stores the folder kind and the photo list, then starts the cloud chain at the root
        // folder.
        setDirName("Albums");
        setPicFiles(backUpPic);
        RootMenuInfo();
    }

    /**
     * 获取根目录信息
     */
    public static void RootMenuInfo() {
        // Reads the current EZ access token on the calling thread, then POSTs rootmenu/info on a
        // worker thread and hands the raw response to the handler as ROOT_MENU_INFO. If the
        // request throws, only the stack trace is printed and no message is posted.
        accessToken = EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // Each URL is HSApplication.Cloud plus the endpoint and a trailing question mark.
                // The parameters are passed as the second argument of HSApiUtil.Post.
                String url = HSApplication.Cloud + "rootmenu/info?";
                try {
                    msg.obj = HSApiUtil.Post(url, "accessToken=" + accessToken);
                    msg.what = ROOT_MENU_INFO;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }).start();

    }

    /**
     * 获取根目录下的Backup详细信息
     */
    public static void getRootInfo(final long menuId) {
        // Lists the children of menuId and posts the result as GET_ROOT_INFO, so the handler looks
        // for the Backup folder in it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String url = HSApplication.Cloud + "menu/search?";
                try {
                    msg.obj = HSApiUtil.Post(url, "accessToken=" + accessToken + "&menuId=" + menuId);
                    msg.what = GET_ROOT_INFO;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }).start();

    }

    /**
     * 获取目录内信息
     */
    public static void SearchMenuInfo(final long menuId) {

        // The same request as getRootInfo, posted as SEARCH_MENU_INFO, so the handler looks for
        // the per-phone folder instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String url = HSApplication.Cloud + "menu/search?";
                try {
                    msg.obj = HSApiUtil.Post(url, "accessToken=" + accessToken + "&menuId=" + menuId);
                    msg.what = SEARCH_MENU_INFO;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }).start();

    }

    /**
     * 根目录中是否有照片目录  没有则创建，有则跳过
     *
     * @param result
     * @param backUpPic
     */
    public static void doBackUp(final JSONArray result, final String dirName, ArrayList<File> backUpPic) {
        // Looks through the Backup folder's children for this phone's folder of the given kind. A
        // match moves on to filtering and uploading; reaching the last child without a match
        // creates the folder.
        if (result.length() > 0) {
            for (int i = 0; i < result.length(); i++) {
                try {
                    long id = result.getJSONObject(i).getLong("id");
                    String name = result.getJSONObject(i).getString("name");
                    switch (dirName) {
                        case "Albums"://如果备份目录中已经有 则把id存到备份ID 并开始执行SearchCloudMenu
                            if (name.equals("[Albums]"+GetPhonename())) {
                                EZCloudPicBackUpId = id;
                                // A folder found for this phone goes to SearchCloudMenu, which
                                // uploads only the photos not already in it.
                                SearchCloudMenu(EZCloudPicBackUpId, backUpPic);
                                return;
                            } else if (i == result.length() - 1 && !name.equals("[Albums]"+GetPhonename())) {
                                AddMenu("[Albums]"+GetPhonename(), EZCloudBackUpId,backUpPic);
                            }
                            break;
                        case "Contacts":
                            if (name.equals("[Contacts]"+GetPhonename())) {
                                EZCloudContactBackUpId = id;
                                JalvoraSharedPreference.setParam(HSApplication.mContext, "EZCloudContactBackUpId", EZCloudContactBackUpId);
                                // For contacts the id is also saved in preferences, and
                                // SearchContact replaces files of the same name.
                                SearchContact(EZCloudContactBackUpId, backUpPic);
                                return;
                            } else if (i == result.length() - 1 && !name.equals("[Contacts]"+GetPhonename())) {
                                AddMenu("[Contacts]"+GetPhonename(), EZCloudBackUpId,backUpPic);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {

            // The Backup folder is empty, so the per-phone folder name is built from dirName:
            // Contacts gives [Contacts] followed by the model.
            AddMenu("[" + dirName + "]"+GetPhonename(), EZCloudBackUpId,backUpPic);
        }
    }

    /**
     * 添加云备份目录
     *
     * @param menuName
     * @param parentMenuId
     */
    public static void AddBackUpMenu(final String menuName, final long parentMenuId) {
        // Creates a folder named menuName under parentMenuId on a worker thread. On success it
        // stores the new id as the Backup id and continues with SearchMenuInfo.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String url = HSApplication.Cloud + "menu/add?";
                    // menuName and the ids go into the parameter string without URL encoding.
                    String params = "accessToken=" + accessToken + "&menuName=" + menuName + "&parentMenuId=" + parentMenuId;
                    try {
                        JSONObject json = new JSONObject(HSApiUtil.Post(url, params));
                        String code = json.getString("code");
                        String msg = json.getString("msg");

                        if (code.equals("200")) {
                            JSONObject result = json.getJSONObject("data");

                            if (result.length() > 0) {
                                EZCloudBackUpId = result.getLong("id");
                                JalvoraSharedPreference.setParam(HSApplication.mContext, "EZCloudBackUpId", EZCloudBackUpId);

                                // Looper.prepare before SearchMenuInfo, and loop after it, give
                                // this worker thread a queue it then keeps serving.
                                Looper.prepare();
                                SearchMenuInfo(EZCloudBackUpId);
                                Looper.loop();

                            }

                        } else {

                            HSApplication.bBackupContact2Ez = false;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * 添加menu
     *
     * @param menuName
     * @param parentMenuId
     * @param backUpFiles
     */
    public static void AddMenu(final String menuName, final long parentMenuId, final ArrayList<File> backUpFiles) {
        // Creates a per-phone folder on a worker thread, then requests upload URLs for backUpFiles
        // in it. Failures clear only the contact busy flag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String url = HSApplication.Cloud + "menu/add?";
                    String params = "accessToken=" + accessToken + "&menuName=" + menuName + "&parentMenuId=" + parentMenuId;
                    try {
                        JSONObject json = new JSONObject(HSApiUtil.Post(url, params));
                        String code = json.getString("code");
                        String msg = json.getString("msg");

                        if (code.equals("200")) {
                            JSONObject result = json.getJSONObject("data");
                            if (result.length() > 0) {
                                // The second character of the bracketed name picks the branch.
                                // [Albums]... gives A and starts the photo upload-URL request;
                                // [Contacts]... gives C, saves the id and starts the contact
                                // request. Any other name matches neither case.
                                switch (menuName.substring(1, 2)) {
                                    case "A":
                                        EZCloudPicBackUpId = result.getLong("id");
                                        Looper.prepare();
                                        // The list is stored before the request, because the
                                        // handler pairs URL entries with it.
                                        setPicFiles(backUpFiles);
                                        UploadPicFiles(EZCloudPicBackUpId, backUpFiles.size(), backUpFiles);

                                        Looper.loop();
                                        break;
                                    case "C":
                                        EZCloudContactBackUpId = result.getLong("id");
                                        JalvoraSharedPreference.setParam(HSApplication.mContext, "EZCloudContactBackUpId", EZCloudContactBackUpId);

                                        Looper.prepare();
                                        setContactFiles(backUpFiles);
                                        UploadContactFiles(EZCloudContactBackUpId, backUpFiles.size(), backUpFiles);
                                        Looper.loop();
                                        break;
                                }
                            } else {
                                Log.e("AddMenu", "创建用户目录信息，返回数据为空！");
                                HSApplication.bBackupContact2Ez = false;
                            }

                        } else {

                            HSApplication.bBackupContact2Ez = false;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        HSApplication.bBackupContact2Ez = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    HSApplication.bBackupContact2Ez = false;
                }
            }
        }).start();

    }

    /**
     * 删除目录
     *
     * @param menuId
     */
    public static void DeleteMenu(final long menuId) {

        // Posts DELETE_MENU whatever the response says, because its handler branch ignores
        // msg.obj. On an exception the message still goes out, with what left at 0, and the
        // handler ignores it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String url = HSApplication.Cloud + "menu/delete?";
                try {

                    msg.obj = HSApiUtil.Post(url, "accessToken=" + accessToken + "&menuId=" + menuId);
                    msg.what = DELETE_MENU;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    handler.sendMessage(msg);
                    e.printStackTrace();

                }
            }
        }).start();


    }

    /**
     * 删除文件
     *
     * @param fileIds
     */
    public static void DeleteFile(final String fileIds) {
        // Deletes cloud files by id and posts the response as DELETE_FILE. The handler re-uploads
        // today's contact file only on code 200.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String url = HSApplication.Cloud + "file/delete?";
                try {
                    msg.obj = HSApiUtil.Post(url, "accessToken=" + accessToken + "&fileIds=" + fileIds);
                    msg.what = DELETE_FILE;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();


    }


    /**
     * Asks for urlCount upload URLs in menuId and posts them as PIC_UPLOAD. backUpFiles is not
     * sent, so the pic list set earlier must hold the same files in the same order.
     */
    public static void UploadPicFiles(final long menuId, final int urlCount, final ArrayList<File> backUpFiles) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String url = HSApplication.Cloud + "uploadurl/get?";
                try {
                    msg.obj = HSApiUtil.Post(url, "accessToken=" + accessToken + "&menuId=" + menuId + "&urlCount=" + urlCount);
                    msg.what = PIC_UPLOAD;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The contact counterpart: posts the upload URLs as CONTACT_UPLOAD, paired by index with the
     * contact list.
     */
    public static void UploadContactFiles(final long menuId, final int urlCount, final ArrayList<File> backUpFiles) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String url = HSApplication.Cloud + "uploadurl/get?";
                try {
                    msg.obj = HSApiUtil.Post(url, "accessToken=" + accessToken + "&menuId=" + menuId + "&urlCount=" + urlCount);
                    msg.what = CONTACT_UPLOAD;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 通过接口获取子目录信息
     *
     * @param menuId
     */
    public static List<Map<String, Object>> SearchCloudMenu(final long menuId, final ArrayList<File> backUpFiles) {
        // Lists the photo folder on a worker thread, records its entries in result, and uploads
        // only the local photos whose names are not among them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String url = HSApplication.Cloud + "menu/search?";
                    String params = "accessToken=" + accessToken + "&menuId=" + menuId;
                    String json = HSApiUtil.Post(url, params).toString();
                    if (json.length() > 0) {
                        // An empty response leaves result untouched and uploads nothing.
                        result.clear();
                        try {
                            JSONObject resultJson = new JSONObject(json);
                            String code = resultJson.getString("code");
                            String msg = resultJson.getString("msg");
                            if (code.equals("200")) {
                                JSONArray jsonArray = resultJson.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        long id = jsonArray.getJSONObject(i).getLong("id");
                                        String name = jsonArray.getJSONObject(i).getString("name");
                                        //在这里进行数据解析操作
                                        Map<String, Object> menu = new HashMap<>();
                                        menu.put("id", id);
                                        menu.put("name", name);

                                        result.add(menu);
                                    }
                                }

                                ArrayList<File> files = new ArrayList<>();
                                // A local photo is kept only if no cloud entry has its name. An
                                // empty folder keeps all of them.
                                for (int i = 0; i < backUpFiles.size(); i++) {
                                    File file = backUpFiles.get(i);
                                    if (result.size() > 0) {

                                        for (int j = 0; j < result.size(); j++) {
                                            if (file.getName().equals(result.get(j).get("name").toString())) {
                                                break;
                                            } else if (j == result.size() - 1 && !file.getName().equals(result.get(j).get("name").toString())) {
                                                files.add(file);

                                            }
                                        }
                                    } else {
                                        files.add(file);
                                    }

                                }

                                // setPicFiles comes before UploadPicFiles so that PIC_UPLOAD pairs
                                // its entries with exactly the filtered list. A filtered list with
                                // no files still sends a request for zero URLs.
                                Looper.prepare();
                                setPicFiles(files);
                                UploadPicFiles(EZCloudPicBackUpId, files.size(), files);
                                Looper.loop();

                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Returns the shared result list at once; the worker thread clears and refills it later.
        return result;

    }


    /**
     * 通过接口获取子目录信息
     *
     * @param menuId
     */
    public static List<Map<String, Object>> SearchContact(final long menuId, final ArrayList<File> backUpFiles) {
        // Lists the contacts folder. Local files already in the cloud have their cloud copy
        // deleted and are re-uploaded by the DELETE_FILE branch; the others are uploaded directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String url = HSApplication.Cloud + "menu/search?";
                    String params = "accessToken=" + accessToken + "&menuId=" + menuId;
                    String json = HSApiUtil.Post(url, params).toString();
                    if (json.length() > 0) {
                        result.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("200")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        long id = jsonArray.getJSONObject(i).getLong("id");
                                        String name = jsonArray.getJSONObject(i).getString("name");
                                        //在这里进行数据解析操作
                                        Map<String, Object> menu = new HashMap<>();
                                        menu.put("id", id);
                                        menu.put("name", name);

                                        result.add(menu);
                                    }
                                }

                                ArrayList<File> files = new ArrayList<>();
                                for (int i = 0; i < backUpFiles.size(); i++) {

                                    File file = backUpFiles.get(i);
                                    if (result.size() > 0) {
                                        for (int j = 0; j < result.size(); j++) {
                                            if (file.getName().equals(result.get(j).get("name").toString())) {
                                                // Deleting the cloud copy leads the DELETE_FILE
                                                // handler branch to upload today's file again. This
                                                // file is therefore not added to the direct upload
                                                // list.
                                                Looper.prepare();
                                                DeleteFile(result.get(j).get("id").toString());
                                                Looper.loop();
                                                break;
                                            } else if (j == result.size() - 1 && !file.getName().equals(result.get(j).get("name").toString())) {
                                                files.add(file);

                                            }
                                        }
                                    } else {
                                        files.add(file);
                                    }

                                }
                                // Files without a cloud copy upload directly. With none, the
                                // contact busy flag is cleared here, even when a
                                // delete-and-reupload was started above.
                                Looper.prepare();
                                if (files.size() > 0) {

                                    setContactFiles(files);
                                    UploadContactFiles(EZCloudContactBackUpId, files.size(), files);
                                } else {
                                    HSApplication.bBackupContact2Ez = false;
                                }
                                Looper.loop();
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return result;

    }

    /**
     * Receives each progress update as the operation's bean, with its progress percentage set.
     */
    public interface BackUpListener {
        void sendBackUpMsg(HSBackUpBean hsBackUpBean);
    }

    /**
     * 执行上传照片文件操作
     *
     * @param backUpFiles
     * @param backUpBean
     */
    private static void uploadPhoto(String targetPath, final ArrayList<File> backUpFiles, final HSBackUpBean backUpBean) {
        // Builds the W100 upload queue, then starts doUpload on entry 0. Later entries are sent
        // one at a time from its callbacks. The caller sets totalCount to the list size first and
        // passes a list that is not empty.
        if (saveGateway != null && saveGateway.length() > 0) {
            // Both queues are cleared before refilling, so entries from an earlier run cannot
            // shift the indexes.
            if (uploadParamsW100.size() > 0) {
                uploadParamsW100.clear();
            }
            if (uploadFilesW100.size() > 0) {
                uploadFilesW100.clear();
            }
            // The counters restart so that index 0 is the first entry of this queue.
            failCountW100 = 0;
            complteCount = 0;

            for (int i = 0; i < backUpFiles.size(); i++) {
                File file = backUpFiles.get(i);
                Map<String, String> params = new HashMap<>();
                params.put("access_token", w100AccessToken);
                params.put("action", "upload");

                // The EXIF DateTime, when present, sets mtime; otherwise the file's modification
                // time is used. An IOException or a StackOverflowError while reading EXIF leaves
                // exifInterface null, so that file falls back to lastModified.
                ExifInterface exifInterface = null;
                try {
                    exifInterface = new ExifInterface(file.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }

                String attribute;
                long time = file.lastModified();
                if (exifInterface != null) {
                    attribute = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                    if (!ToolUtils.isEmpty(attribute)) {
                        time = Long.valueOf(DateUtils.getTime(attribute));
                    }
                }
                // mtime is sent in seconds: 12345 ms gives 12.
                params.put("mtime", time / 1000 + "");

                String encode = null;
                try {
                    // Unlike the folder checks, the full file path is URL-encoded here as one
                    // string, slashes included.
                    encode = URLEncoder.encode(targetPath + "/" + file.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                params.put("path", encode);

                uploadParamsW100.add(params);
                uploadFilesW100.add(file);
            }
            doUpload(uploadParamsW100.get(0), uploadFilesW100.get(0),backUpBean);
        }
    }

    /**
     * Sends one queued photo and chains the next one from its callback, so uploads run strictly
     * one at a time. Success and failure both advance the index failCountW100 + complteCount. When
     * that index reaches totalCount, the W100 photo busy flag is cleared for the PHOTO_TO_W100
     * operation.
     */
    public static void doUpload(Map<String, String> params, File file, final HSBackUpBean backUpBean) {
        // The flag is set again on each file, which keeps it set for the whole queue.
        if(backUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_W100) {
            HSApplication.bBackupPhoto2W100 = true;
        }
        HSOkHttp.getInstance().upload(null, saveGateway + "/rest/1.0/file", params, file, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code") && response.optInt("code", -1) != 0) {
                    // A file the W100 refused counts as a failed upload.
                    onFailure(statusCode, null);
                    HSW100Util.responseFailureProc(HSApplication.mContext, response.optInt("code", -1));
                    return;
                }
                // Counted only after the device answers with code 0 or with no code.
                complteCount++;

                if (backUpListener != null) {
                    //计算回调进度
                    if (totalCount != 0) {
                        // Progress counts failures as done: 3 uploaded and 1 failed out of 8 gives
                        // round(50.0) = 50. At 100, the finish time is stored as PhotoToW100Time.
                        int progerss = Math.round((failCountW100 + complteCount) / (float) totalCount * 100);
                        HSBackUpBean hsBackUpBean = new HSBackUpBean();
                        hsBackUpBean.setProgress(progerss);
                        hsBackUpBean.setBackUpOperate(HSBackUpBean.BackUpOperate.PHOTO_TO_W100);
                        if(progerss == 100){
                            SharedPreferencesUtil.setParam(HSApplication.mContext, "PhotoToW100Time", System.currentTimeMillis());
                        }
                        // Progress goes out on EventBus as a new bean, and only while a listener
                        // is set, because the check above guards it.
                        EventBus.getDefault().post(hsBackUpBean);
                    }
                }
                // Example: with totalCount 5, after 2 successes and 1 failure the next entry sent
                // is index 3.
                if ((failCountW100 + complteCount) < totalCount) {

                    doUpload(uploadParamsW100.get(failCountW100 + complteCount), uploadFilesW100.get(failCountW100 + complteCount),backUpBean);
                }else {
                    if(backUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_W100) {
                        HSApplication.bBackupPhoto2W100 = false;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failure uses the same index rule, so the queue moves on past the failed file.
                failCountW100++;

                if ((failCountW100 + complteCount) < totalCount) {

                    doUpload(uploadParamsW100.get(failCountW100 + complteCount), uploadFilesW100.get(failCountW100 + complteCount),backUpBean);
                }else {
                    if(backUpBean.getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_W100) {
                        HSApplication.bBackupPhoto2W100 = false;
                    }
                }
            }
        });
    }

    /**
     * 执行上传照片文件操作
     */
    public static void UploadToEZCloud(String saveGateWay, List<Map<String, String>> uploadParams, List<Map<String, File>> uploadFiles) {
        // Resets the cloud counters, takes the run size from the pic list and starts with queue
        // entry 0. The static queues filled by PIC_UPLOAD are passed on by class name.
        cloudCount = 0;
        failCount = 0;
        totalNum = getPicFiles().size();
        doUpload(saveGateWay, HSBackupUtil.uploadParams.get(0), HSBackupUtil.uploadFiles.get(0));
    }


    /**
     * The upload host the cloud names; the settings histor.upload.qiniu and histor.upload.oss point
     * its two hosts elsewhere.
     */
    private static String uploadHost(String postUrl) {
        // System.getProperty returns postUrl itself when the property is unset, so without
        // settings the host stays the same. Any other host passes through unchanged.
        if ("http://up.qiniu.com".equals(postUrl)) {
            return System.getProperty("histor.upload.qiniu", postUrl);
        }
        if ("https://cloud-bucket.example".equals(postUrl)) {
            return System.getProperty("histor.upload.oss", postUrl);
        }
        return postUrl;
    }

    /**
     * Sends one cloud photo and chains the next from its callback. The next index is cloudCount +
     * failCount, and the run ends when that sum reaches totalNum.
     */
    public static void doUpload(final String saveGateWay, Map<String, String> params, Map<String, File> file) {

        // Marks a cloud photo upload as running for PHOTO_TO_EZCLOUD. The flag is cleared when the
        // last file finishes, whether it succeeded or failed.
        if(getBackUpBean().getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_EZCLOUD) {
            HSApplication.bBackupPhoto2Ez = true;
        }
        HSOkHttp.getInstance().upload(null, uploadHost(saveGateWay), params, file, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                cloudCount++;

                if (backUpListener != null) {

                    //计算回调进度
                    if (totalNum != 0) {
                        // Example: 2 succeeded and 1 failed out of totalNum 5 gives round(60.0) =
                        // 60. Progress is reported only after successes.
                        int progerss = Math.round((cloudCount + failCount) / (float) totalNum * 100);
                        getBackUpBean().setProgress(progerss);
                        backUpListener.sendBackUpMsg(getBackUpBean());
                    }
                }
                if ((cloudCount + failCount) < totalNum) {

                    doUpload(saveGateWay, uploadParams.get(cloudCount + failCount), uploadFiles.get(cloudCount + failCount));
                }else {
                    if(getBackUpBean().getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_EZCLOUD) {
                        HSApplication.bBackupPhoto2Ez = false;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failure advances the same index, so one failed file does not halt the queue.
                failCount++;

                if ((cloudCount + failCount) < totalNum) {

                    doUpload(saveGateWay, uploadParams.get(cloudCount + failCount), uploadFiles.get(cloudCount + failCount));
                }else {
                    if(getBackUpBean().getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_EZCLOUD) {
                        HSApplication.bBackupPhoto2Ez = false;
                    }
                }
            }

        });

    }


}
