/*
 * Sends folder-creation requests to an H100 gateway, a W100 gateway or a cloud menu service and
 * reports each outcome asynchronously through CreateFolderCallBack. The two gateway methods send a
 * GET to gateway + "/rest/1.0/file" with action=mkdir and a URL-encoded path; they differ in where
 * the token and gateway come from and in which HTTP client they use. The cloud method POSTs a
 * parent menu id and a name instead. A single lazily created instance keeps the application
 * context, which the W100 method needs for SharedPreferences.
 */
package com.jalvora.histor.filesmodel.common;

import android.content.Context;
import android.util.Log;

import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.videogo.openapi.EZOpenSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileServiceManager {
    private Context context;
    private final String TAG=getClass().getSimpleName();
    private static FileServiceManager instance;
    private FileServiceManager(Context context){
        this.context = context.getApplicationContext();
    }
    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static FileServiceManager getInstance(Context context){
        if (instance==null){
            instance=new FileServiceManager(context);
        }
        return instance;
    }

    public void mkdirByH100(String currentPath, String folder, CreateFolderCallBack callBack){
        String token = ToolUtils.getH100Token();
        String gateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // With no gateway the method returns without invoking either callback method, so the
        // caller receives no result.
        if (gateway==null||gateway.length()<=0){
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("access_token",token);
        params.put("action","mkdir");
        String foldName = null;
        try {
            Log.e(TAG, "mkdirByH100: "+currentPath );
            // When ToolUtils.islastIndexEquals returns true the folder name is appended directly,
            // otherwise a "/" is inserted; for example "/data" and "new" give "/data/new" in the
            // second case. The joined path is then URL-encoded as UTF-8, a charset Java always
            // supports.
            foldName = URLEncoder.encode(ToolUtils.islastIndexEquals(currentPath)?currentPath+folder:currentPath+"/"+folder,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("path",foldName);
        HSH100OKHttp.getInstance().get(gateway + "/rest/1.0/file",params , new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                // optInt returns 0 when "code" is absent, so a body without that field counts as
                // success; on failure the handler's own code argument, not the body's code, goes
                // to createFolderFail.
                if (response.optInt("code")==0){
                    callBack.createFolderSuccess(response);
                }else{
                    callBack.createFolderFail(code);
                }
            }
            @Override
            public void onFailure(int code, String message) {
                callBack.createFolderFail(code);
            }
        });

    }


    public void mkdirByW100(String currentPath, String folderName, CreateFolderCallBack callBack){
        // Both values default to "" when unset; an empty gateway returns early with no callback.
        String w100token = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
        String w100Gateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
        if (w100Gateway==null||w100Gateway.length()<=0){
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("access_token",w100token);
        params.put("action","mkdir");
        String foldName = null;
        try {
            foldName = URLEncoder.encode(ToolUtils.islastIndexEquals(currentPath)?currentPath+folderName:currentPath+"/"+folderName,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("path",foldName);
        HSOkHttp.getInstance().get(w100Gateway + "/rest/1.0/file",params , new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                if (response.optInt("code")==0){
                    try {
                        // An exception thrown by the caller's success handler is caught and
                        // printed here, whereas on the H100 path it would propagate out of
                        // onSuccess.
                        callBack.createFolderSuccess(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    callBack.createFolderFail(code);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callBack.createFolderFail(code);
            }
        });

    }

    public void mkdirByCloud(long parentId,String menName, CreateFolderCallBack callBack){
        String url=HSApplication.Cloud+"menu/add?";
        Map<String ,String > param=new HashMap<>();
        // The token is read from EZOpenSDK at call time; the parent id is sent as its decimal
        // string.
        param.put("accessToken", EZOpenSDK.getInstance().getEZAccessToken().getAccessToken());
        param.put("parentMenuId",""+parentId);
        param.put("menuName",menName);
        HSOkHttp.getInstance().post(url, param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    // Here success means body code 200 and the callback gets only the "data"
                    // object, while failure passes the body's code; a JSONException, such as a
                    // missing "code" or "data", is printed and neither callback method runs.
                    if (code == 200) {
                        JSONObject jobj = jsonObject.getJSONObject("data");
                        callBack.createFolderSuccess(jobj);
                    } else {
                        callBack.createFolderFail(code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                callBack.createFolderFail(i);
            }
        });
    }

    /**
     * createFolderSuccess receives the whole response from the gateway methods but only "data"
     * from the cloud method; createFolderFail receives the response handler's code, or the body's
     * code on the cloud path.
     */
    public interface CreateFolderCallBack {
        void createFolderSuccess(Object object);
        void createFolderFail(int code);
    }
}
