/*
 * Starts backups from an external SD card or USB disk to the device's internal disk over the
 * gateway's REST API. loadDiskData must run first: it caches the access token and gateway from
 * preferences, fetches the disk list and sorts the mounted disks into external and internal lists
 * that the later steps read. For each external disk matching the requested type, importToDevice
 * builds the backup URL and getDirSize asks the gateway for the source folder's total size. That
 * size, the URL and a backup bean are posted to mHandler, which builds the request and passes it
 * to HSEventManager.importConnection.
 */
package com.jalvora.histor.w100;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalvora.histor.bean.HSBackUpBean;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class HSImportManager {
    private static final String TAG = "HSImportManager";
    /**
     * Message code that getDirSize uses to hand a measured folder size to mHandler.
     */
    public static final int GET_DIRSIZE = 22;
    private static ArrayList<HSDiskList.DiskListBean> mMountediskList;//挂载的盘
    private static ArrayList<HSDiskList.DiskListBean> mExternalMountediskList;//外接挂载的盘
    private static ArrayList<HSDiskList.DiskListBean> mInternalMountediskList;//内置挂载的盘
    /**
     * The token and the gateway base URL are set by loadDiskData and read by the later static
     * steps; an empty gateway makes every step return early.
     */
    private static String w100AccessToken;
    private static String saveGateway;
    /**
     * Receives the size result from the network callback. The bundle must hold dirSize, url and
     * backUpBean, and the bean gets its total size before the import request goes to
     * HSEventManager.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DIRSIZE:
                    Bundle bundle = (Bundle) msg.obj;
                    long dirSize = bundle.getLong("dirSize", 0L);
                    String url = bundle.getString("url", "");
                    HSBackUpBean hsBackUpBean = (HSBackUpBean) bundle.getSerializable("backUpBean");
                    Request importReq = new Request.Builder().url(url).build();
                    hsBackUpBean.setTotalSize(dirSize);
                    HSEventManager.getInstance().importConnection(importReq, hsBackUpBean);
                    Log.d(TAG, "handleMessage: totalSize: " + dirSize + " BackUpOperate(): " + hsBackUpBean.getBackUpOperate());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 请求设备空间信息
     */
    public static void loadDiskData(Context context, String type) {
        // Missing preferences default to empty strings, and without a gateway no request is made.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }

        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("access_token", w100AccessToken);
        mapParam.put("action", "get_space");

        String url = saveGateway + "/rest/1.0/quota";

        HSOkHttp.getInstance().get(url, mapParam, new GsonResponseHandler<HSDiskList>() {
            @Override
            public void onSuccess(int statusCode, HSDiskList response) {
                Log.d("jwfgetspace", "onSuccess:statusCode " + statusCode + "  response" + response.toString());
                List<HSDiskList.DiskListBean> disk_list = response.getDisk_list();

                // All three lists are replaced only when the response carries a disk list, so a
                // null list keeps the previous results.
                if (disk_list != null) {
                    mMountediskList = new ArrayList<>();
                    mExternalMountediskList = new ArrayList<>();
                    mInternalMountediskList = new ArrayList<>();

                    //添加所有挂载好的磁盘
                    if (disk_list.size() > 0) {
                        for (int i = 0; i < disk_list.size(); i++) {
                            // Only disks whose status is exactly mounted are kept; the status must
                            // not be null here.
                            if (disk_list.get(i).getStatus().equals("mounted")) {
                                mMountediskList.add(disk_list.get(i));
                            }
                        }
                    }

                    if (mMountediskList.size() > 0) {
                        for (int i = 0; i < mMountediskList.size(); i++) {
                            String mount = mMountediskList.get(i).getStatus();
                            //挂载的外接磁盘
                            if (mount.equals("mounted") && mMountediskList.get(i).getExternal_disk() == 1) {
                                mExternalMountediskList.add(mMountediskList.get(i));
                            } else if (mount.equals("mounted") && mMountediskList.get(i).getExternal_disk() == 0) {//挂载的内建磁盘
                                mInternalMountediskList.add(mMountediskList.get(i));
                            }
                        }
                        // Continues only when at least one mounted disk is not external.
                        if (mMountediskList.size() > mExternalMountediskList.size()) {
                            if (mExternalMountediskList.size() > 0) {
                                for (int i = 0; i < mExternalMountediskList.size(); i++) {
                                    HSDiskList.DiskListBean diskListBean = mExternalMountediskList.get(i);
                                    String diskPath = diskListBean.getDisk_path();
                                    // The type decides which external paths qualify: sd matches
                                    // /drives/sd_a, udisk matches either USB slot and may start
                                    // two imports, and udiska and udiskb each match one slot. Any
                                    // other type starts nothing.
                                    if ("sd".equals(type)) {
                                        if (diskPath.contains("/drives/sd_a")) {
                                            importToDevice(diskListBean, HSBackUpBean.BackUpOperate.SD_TO_W100);
                                        }
                                    } else if ("udisk".equals(type)) {
                                        if (diskPath.contains("/drives/udisk_a")) {
                                            importToDevice(diskListBean, HSBackUpBean.BackUpOperate.UDISK_A_TO_W100);
                                        } else if (diskPath.contains("/drives/udisk_b")) {
                                            importToDevice(diskListBean, HSBackUpBean.BackUpOperate.UDISK_B_TO_W100);
                                        }
                                    } else if ("udiska".equals(type)) {
                                        if (diskPath.contains("/drives/udisk_a")) {
                                            importToDevice(diskListBean, HSBackUpBean.BackUpOperate.UDISK_A_TO_W100);
                                        }
                                    } else if ("udiskb".equals(type)) {
                                        if (diskPath.contains("/drives/udisk_b")) {
                                            importToDevice(diskListBean, HSBackUpBean.BackUpOperate.UDISK_B_TO_W100);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, String responseString) {
                Log.d("jwfgetspace", "onFailure:statusCode " + statusCode + "response" + responseString.toString());
                HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, responseString);

            }
        });
    }

    /**
     * Relies on mInternalMountediskList from the last loadDiskData. The first internal disk is
     * always the target, and with no internal disk nothing is sent.
     */
    private static void importToDevice(HSDiskList.DiskListBean diskListBean, HSBackUpBean.BackUpOperate backUpOperate) {
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }

        ArrayList<HSDiskList.DiskListBean> internalDisks = mInternalMountediskList;
        String mountPath = null;
        if (internalDisks.size() > 0) {
            mountPath = internalDisks.get(0).getDisk_path();
            String disk_name = diskListBean.getDisk_name();
            // A blank disk name falls back to the last path segment in upper case, so
            // /drives/udisk_a becomes UDISK_A.
            if (disk_name == null || disk_name.length() == 0) {
                String oldPath = diskListBean.getDisk_path();
                disk_name = oldPath.substring(oldPath.lastIndexOf("/") + 1, oldPath.length()).toUpperCase();
            }
            // The target folder is the internal path plus /Backup/[Backup] and the name, e.g.
            // internal /drives/hd gives /drives/hd/Backup/[Backup]UDISK_A; disk_uuid identifies
            // the source disk.
            String url = saveGateway + "/rest/1.0/config?" + "access_token=" + w100AccessToken + "&action=backup_mobile_to_local" + "&from="+ diskListBean.getDisk_path() + "&to=" + mountPath + "/Backup/[Backup]" + disk_name + "&disk_uuid=" + diskListBean.getDisk_uuid();

            HSBackUpBean hsBackUpBean = new HSBackUpBean();
            // Only the operation is set here; the total size is filled in later by mHandler once
            // getDirSize returns.
            hsBackUpBean.setBackUpOperate(backUpOperate);

            getDirSize(diskListBean.getDisk_path(), url, hsBackUpBean);

        }
    }

    /**
     * Asks the gateway to count the source folder, then passes the size, the prepared backup URL
     * and the bean on through mHandler. A failed request ends the chain with no import started.
     */
    private static void getDirSize(String path, final String url, final HSBackUpBean hsBackUpBean) {
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }

        //请求服务器
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("access_token", w100AccessToken);
        mapParam.put("action", "count_dir");

        String encodePath = null;
        try {
            // The path is URL-encoded as UTF-8 before being added as a query parameter; UTF-8 is
            // always supported by Java, so the catch is not reached.
            encodePath = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mapParam.put("path", encodePath);
        String filesUrl = saveGateway + "/rest/1.0/file";

        HSOkHttp.getInstance().get(filesUrl, mapParam, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode,String errorResponse) {

            }

            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                // total_size is read through its string form, so both numeric and text JSON values
                // parse to a long.
                if (json.has("total_size")) {
                    try {
                        long dirSize = Long.valueOf(json.get("total_size").toString());

                        Message msg = new Message();
                        msg.what = GET_DIRSIZE;
                        Bundle bundle = new Bundle();
                        bundle.putLong("dirSize", dirSize);
                        bundle.putString("url", url);
                        bundle.putSerializable("backUpBean", hsBackUpBean);
                        msg.obj = bundle;

                        // Posting the message moves the import start off this network callback
                        // onto the handler's thread.
                        mHandler.sendMessage(msg);

                        Log.e(TAG, "dirSize111: " + dirSize);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A code field reports a gateway error. -2029 and -1 are only logged, and every
                // code goes to responseFailureProc. A response carrying both total_size and code
                // runs both branches.
                if (json.has("code")) {
                    try {
                        int code = (int) json.get("code");
                        if (code == -2029) {
                            Log.e(TAG, "onSuccess: " + code);
                        } else if (code == -1) {
                            Log.e(TAG, "onSuccess: " + code);
                        }
                        HSW100Util.responseFailureProc(HSApplication.mContext, code);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
