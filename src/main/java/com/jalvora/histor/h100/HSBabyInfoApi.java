/*
 * Calls the shared baby album service at the saved HTTP gateway under /rest/1.1/album, choosing
 * the operation with the "action" parameter. Each method reads the current H100 token and gateway
 * prefix, builds a string map of parameters, and passes it with a JsonResponseHandler to HSOkHttp,
 * or to HSH100OKHttps for the icon upload. The handler turns the JSON reply into Callback or
 * uploadCallback calls. Create, set-info, delete-member and add-member treat a numeric "code" of 0
 * as success. The three lookups instead map the whole reply onto a bean with Gson.
 */
package com.jalvora.histor.h100;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.bean.h100.babyalbum.BabyInfo;
import com.jalvora.histor.bean.h100.babyalbum.ShareMember;
import com.jalvora.histor.bean.h100.babyalbum.UserInfo;
import com.jalvora.histor.bean.h100.babyalbum.UserList;
import com.jalvora.histor.interfaces.Callback;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.socks.library.KLog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此处应该放置一些联网操作
 */

public class HSBabyInfoApi {
    /**
     * Tag for the KLog calls, taken from the runtime class's simple name.
     */
    private final String TAG = this.getClass().getSimpleName();

    public static HSBabyInfoApi mInstance;

    /**
     * Creates the shared instance lazily; the method is synchronized so that two threads making
     * the first call at once still get the same object.
     */
    public synchronized static HSBabyInfoApi getInstance() {
        if (mInstance == null) {
            mInstance = new HSBabyInfoApi();
        }
        return mInstance;
    }

    //创建分享相册
    public void createShareAlbum(final Context context, final BabyInfo babyInfo, final Callback callback) {
        // The token is read on every call rather than cached, so each request carries whatever
        // token ToolUtils holds at that moment.
        final String access_token = ToolUtils.getH100Token();
        // Without a saved HTTP gateway there is no base URL, so the method returns before any
        // request is built.
        String httpPrefix = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (httpPrefix == null || httpPrefix.length() <= 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("action", "create_share_album");
        // The album fields come from the BabyInfo being created. The map holds only strings, so
        // sex is appended to an empty string below to get its text form, e.g. 1 becomes "1".
        params.put("type", babyInfo.getType());
        params.put("name", babyInfo.getName());
        params.put("birth", babyInfo.getBirth());
        params.put("sex", "" + babyInfo.getSex());
        params.put("relation", babyInfo.getRelation());

        // Gson writes the same map as a flat JSON object, e.g.
        // {"action":"create_share_album","name":...}. That object is sent as the POST body, and
        // the map itself is also passed to post.
        String objectStr = new Gson().toJson(params);
        HSOkHttp.getInstance().post(context, httpPrefix + "/rest/1.1/album", params, objectStr, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i(TAG, response.toString());
                // The reply's "code" decides the outcome. Code 0 together with an "album_id"
                // passes that id to onSuccess as a string; any other code, or a missing id, calls
                // onFail.
                if (response.has("code")) {
                    try {
                        // The cast unboxes the value that org.json parsed for "code", so it relies
                        // on that value being an Integer.
                        int code = (int) response.get("code");
                        if (code == 0) {
                            if (response.has("album_id")) {
                                callback.onSuccess(response.getString("album_id"));
                            } else {
                                callback.onFail();
                            }
                        } else {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // Before onFail, the failure is reported to UmAppUtil with the action name, the
                // HTTP status and the error body, so it can be traced per action.
                UmAppUtil.onEventH100Api("create_share_album",statusCode,errorResponse);
                callback.onFail();
            }
        });
    }

    /**
     * Sends set_share_album_info as a GET, with every value in the query map and type turned into
     * its decimal string. On code 0 the raw JSONObject reply is passed to onSuccess.
     */
    public void setShareAlbumInfo(final Context context,String albumid, int type, String info, final Callback callback) {
        final String access_token = ToolUtils.getH100Token();
        String httpPrefix = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (httpPrefix == null || httpPrefix.length() <= 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("action", "set_share_album_info");
        params.put("album_id", albumid);
        params.put("type",""+ type);
        params.put("info", info);

        // This get overload takes no Context, unlike the one used by deleteBabyAlbum.
        HSOkHttp.getInstance().get(httpPrefix + "/rest/1.1/album", params,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        if (code == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                UmAppUtil.onEventH100Api("set_share_album_info",statusCode,errorResponse);
                callback.onFail();
            }
        });
    }

    //获取分享者列表
    public void getShareMemberList(final Context context,String albumId, final Callback callback) {
        final String access_token = ToolUtils.getH100Token();
        String httpPrefix = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (httpPrefix == null || httpPrefix.length() <= 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("action", "get_only_sharer_member_list");
        params.put("album_id", albumId);

        HSOkHttp.getInstance().get(httpPrefix + "/rest/1.1/album", params,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A TypeToken of a non-generic class gives the same Type as ShareMember.class.
                // Gson fills only the fields whose names match keys in the reply.
                Type type = new TypeToken<ShareMember>(){}.getType();
                ShareMember data= new Gson().fromJson(response.toString(), type);
                // No "code" is checked here, so any reply the handler reports as a success reaches
                // onSuccess as a parsed bean.
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                callback.onFail();
            }
        });
    }

    //获取分享者和接受者
    public void getAllUserlist(final Context context,String albumId, final Callback callback) {
        final String access_token = ToolUtils.getH100Token();
        String httpPrefix = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (httpPrefix == null || httpPrefix.length() <= 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("action", "get_share_member_list");
        params.put("album_id", albumId);

        HSOkHttp.getInstance().get(httpPrefix + "/rest/1.1/album", params,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Type type = new TypeToken<UserInfo>(){}.getType();
                UserInfo data= new Gson().fromJson(response.toString(), type);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                callback.onFail();
            }
        });
    }

    //获取宝宝信息
    public void getBabyInfo(final Context context,String albumid,final Callback callback){
        final String access_token = ToolUtils.getH100Token();
        String httpPrefix = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (httpPrefix == null || httpPrefix.length() <= 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("action", "get_share_album_info");
        params.put("album_id", albumid);

        HSOkHttp.getInstance().get(httpPrefix + "/rest/1.1/album", params,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Type type = new TypeToken<BabyInfo>(){}.getType();
                BabyInfo data= new Gson().fromJson(response.toString(), type);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                callback.onFail();
            }
        });
    }

    //删除分享成员
    public void deleteBabyAlbum(final Context context,String userid, String albumid,final Callback callback){
        final String access_token = ToolUtils.getH100Token();
        String httpPrefix = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (httpPrefix == null || httpPrefix.length() <= 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("action", "del_share_member");
        params.put("userid", userid);
        params.put("album_id", albumid);

        // Uses the get overload that also receives the Context.
        HSOkHttp.getInstance().get(context,httpPrefix + "/rest/1.1/album", params,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i(TAG,response.toString());
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        if (code == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                callback.onFail();
            }

        });
    }

    //添加成员宝宝信息
    public void addBabyAlbum(final Context context,String albumid,UserList userList,final Callback callback){
        final String access_token = ToolUtils.getH100Token();
        String httpPrefix = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (httpPrefix == null || httpPrefix.length() <= 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("action", "add_share_member");
        params.put("album_id", albumid);

        // Here the body is the serialized UserList alone. This differs from createShareAlbum,
        // where the parameter map itself becomes the body.
        String objectStr = new Gson().toJson(userList);
        HSOkHttp.getInstance().post(context,httpPrefix + "/rest/1.1/album", params,objectStr,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i(TAG,response.toString());
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        if (code == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                callback.onFail();
            }
        });
    }
    // 上传相册头像
    public void uploadAlbumIcon(final Context context,File file,final String albumId,final uploadCallback callback){
        final String access_token = ToolUtils.getH100Token();
        String httpPrefix = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (httpPrefix == null || httpPrefix.length() <= 0) {
            // Unlike the other methods, a missing gateway is reported to the caller through onFail
            // before returning.
            callback.onFail();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("action", "set_share_album_icon");
        params.put("album_id", albumId);
        HSH100OKHttps.getInstance().upload(context, httpPrefix + "/rest/1.1/album", params,file,new JsonResponseHandler() {
            // Each progress update only calls onUploading; the byte counts and speed are not
            // forwarded.
            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long speed) {
                callback.onUploading();// 上传中
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // The new icon path comes from "path". If that field is missing, a
                    // JSONException is caught and the caller is told through onFail.
                    callback.onSuccess(response.getString("path").toString());// 上传成功
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // Any transport or HTTP failure ends in the same onFail used for a missing gateway
                // or a reply without "path".
                callback.onFail();// 上传失败
            }
        });
    }

    public void getShareMemberList(final Context context) {
        String access_token = ToolUtils.getH100Token();
        String httpPrefix = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (httpPrefix == null || httpPrefix.length() <= 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("action", "upload");

        HSOkHttp.getInstance().get(context, httpPrefix + "/rest/1.1/album", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {

            }

        });
    }

    public void deleteShareMember(final Context context) {
        String access_token = ToolUtils.getH100Token();
        String httpPrefix = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (httpPrefix == null || httpPrefix.length() <= 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("action", "upload");

        HSOkHttp.getInstance().get(context, httpPrefix + "/rest/1.1/album", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {

            }

        });
    }

    //上传相册头像Callback
    public interface uploadCallback{
        void onSuccess(String url);
        void onFail();
        void onUploading();
    }
}
