/*
 * Asks the box, over its HTTP gateway, for the time node of one phone album and reports the answer
 * through TimeNodeCallback. getInstance hands out one shared instance. getTimeNode builds the
 * query from the app context, the stored token, the phone's uuid and the bucket, then turns the
 * JSON reply into onSuccess or onFail.
 */
package com.jalvora.histor.backup.api;

import com.jalvora.histor.R;
import com.jalvora.histor.backup.bean.PhotoUpImageBucket;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100BackupOKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.ToolUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the box up to which time an album of this phone is backed up (its time node).
 */
public class BackupApi {
    private static BackupApi instance;

    public interface TimeNodeCallback {
        /**
         * timeNode: the newest backed-up photo time, 0 when the album has none yet.
         */
        void onSuccess(Object object, long timeNode);

        void onFail(int statusCode, String error_msg);
    }

    public static synchronized BackupApi getInstance() {
        if (instance == null) {
            instance = new BackupApi();
        }
        return instance;
    }

    /**
     * Sent like the backup's own calls: the phone's folder (dir_name, uuid) and the album's
     * (sub_dir, sub_dir_uuid); the box answers {"code":0,"time_node":N}.
     */
    public void getTimeNode(final PhotoUpImageBucket bucket, final TimeNodeCallback callback) {
        // The box folder name is the localized from text, a space and the phone name, so it
        // changes if the phone's name changes.
        String phoneName = HSApplication.mContext.getString(R.string.from) + " " + ToolUtils.getPhoneName();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", ToolUtils.getH100Token());
        params.put("action", "get_backup_time_node");
        try {
            // Names are URL-encoded while the uuids go in raw; every Java platform supports UTF-8,
            // so the catch is not reached in practice.
            params.put("dir_name", URLEncoder.encode(phoneName, "UTF-8"));
            params.put("sub_dir", URLEncoder.encode(bucket.getBucketName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("uuid", ToolUtils.getMyUUID(HSApplication.mContext));
        params.put("sub_dir_uuid", bucket.getBucketId());
        String gateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        HSH100BackupOKHttp.getInstance().get(gateway + "/rest/1.1/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Success needs code 0. A missing code reads as -1 and goes to onFail, and a
                // missing time_node reads as 0, the same as an album with no backup yet.
                if (response.optInt("code", -1) == 0) {
                    callback.onSuccess(bucket, response.optLong("time_node", 0));
                } else {
                    // Passes the box's code, not the HTTP status, with the whole reply as the
                    // message.
                    callback.onFail(response.optInt("code", -1), response.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                callback.onFail(statusCode, error_msg);
            }
        });
    }
}
