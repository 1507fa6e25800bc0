/*
 * Each check works by prefix and substring. isHInnerVideo leaves out whatever isWInnerVideo
 * claims, so a W100 url that holds "/rest/1." counts only as W100. The W100 gateway is the
 * "saveGateway" setting in the main store, and spliceH100URL builds urls in the H100 form that
 * these checks recognise.
 */
package com.jalvora.histor.utils;

import android.content.Context;

import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * What a video path is: a file on the phone, a download url of the W100 box or of the H100 box
 * (whatever gateway it was made with), or another http url (the camera cloud).
 */
public class VideoURLUtil {

    public static boolean isLocalVideo(String path) {
        // A path that is not http counts as local only while the file exists.
        return path != null && !path.startsWith("http") && new File(path).exists();
    }

    public static boolean isWInnerVideo(String path) {
        String w100Gateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGateway", "");
        // With no saved gateway, no path is a W100 url.
        return path != null && !ToolUtils.isEmpty(w100Gateway) && path.startsWith(w100Gateway) && path.contains("path=");
    }

    public static boolean isHInnerVideo(String path) {
        return path != null && path.startsWith("http") && path.contains("/rest/1.") && path.contains("path=")
                && !isWInnerVideo(path);
    }

    public static boolean isCloudVideo(String path) {
        // Any http url without "/rest/1." counts as cloud, whatever it points at.
        return path != null && path.startsWith("http") && !path.contains("/rest/1.");
    }

    /**
     * The H100 download url of a path on the box, with the current gateway and token.
     */
    public static String spliceH100URL(Context context, String filePath) {
        String gateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        try {
            // Encoding makes the path fit into the query: "/a b.mp4" becomes "%2Fa+b.mp4".
            filePath = URLEncoder.encode(filePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the raw path is used; Java always supports UTF-8, so this branch
            // is not reached.
            e.printStackTrace();
        }
        return gateway + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() + "&action=download&path=" + filePath;
    }
}
