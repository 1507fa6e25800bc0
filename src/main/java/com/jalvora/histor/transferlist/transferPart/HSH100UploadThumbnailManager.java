/*
 * Uploads a large and a small thumbnail for one file to the device's HTTP gateway, through a
 * lazily created singleton. uploadThumbnail fetches the access token and gateway on every call and
 * stores them, with the context, in fields that doUpload then reads. Each upload posts action,
 * token, quality and destination path to "/rest/1.1/file", and its outcome is only logged.
 */
package com.jalvora.histor.transferlist.transferPart;

import android.content.Context;

import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HSH100UploadThumbnailManager {
    private static HSH100UploadThumbnailManager mInstance = null;
    private String mH100AccessToken;
    private String mSaveGateway;
    private Context context;

    public static HSH100UploadThumbnailManager getInstance() {
        if (mInstance == null) {
            synchronized (HSH100UploadThumbnailManager.class) {
                if (mInstance == null) {
                    mInstance = new HSH100UploadThumbnailManager();
                }
            }
        }
        return mInstance;
    }

    public void uploadThumbnail(Context context, File thumbnailBig,File thumbnailSmall,String dst) {
        this.context = context;
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance()
                .getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // If either the gateway or the token is empty, nothing is uploaded and no callback runs.
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
            return;
        }
        // Both requests start one after the other, using the same destination path. A later
        // uploadThumbnail call overwrites the shared fields.
        doUpload(thumbnailBig, true,dst);
        doUpload(thumbnailSmall, false,dst);


    }

    private void doUpload(File input,final boolean isBigQuality,String dst) {
        Map<String, String> params = new HashMap<>();
        params.put("action","upload_thumbnail");
        params.put("access_token",mH100AccessToken);
        // Quality "1" is sent for the large thumbnail and "3" for the small one.
        if (isBigQuality) {
            params.put("quality","1");
        } else {
            params.put("quality","3");
        }
        params.put("path",dst);

        // The final isBigQuality is captured so the log lines show which thumbnail the response
        // belongs to; there is no retry.
        HSOkHttp.getInstance().upload(context,
                mSaveGateway + "/rest/1.1/file",params,
                input, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        KLog.i("devuser-success",isBigQuality + "--- " + response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        KLog.i("devuser-fail",isBigQuality + error_msg);
                    }
                });
    }
}
