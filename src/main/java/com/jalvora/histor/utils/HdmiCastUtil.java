/*
 * Sends HDMI casting commands to a device's REST endpoint and shows the dialogs that go with
 * casting. Each request method reads the saved HTTP gateway and the H100 token. If either is empty
 * it returns without any callback; otherwise it calls the gateway's /rest/1.0/hdmi path with an
 * action parameter naming the command. Play, pause, progress, recovery and switch give the
 * response code and a parsed HdmiCastBean to an IHdmiCallback. Status, exit and preload report
 * through IHdmiChange, and the remaining calls only log. The network-error dialog is kept in a
 * static field so repeated errors reuse one dialog.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.h90.HdmiCastBean;
import com.jalvora.histor.interfaces.IHdmiCallback;
import com.jalvora.histor.interfaces.IHdmiChange;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.view.CustomDialog;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; each request method builds its own parameter map and response handler
 * per call, so calls do not depend on each other's order.
 */
public class HdmiCastUtil {

    public static final int HDMI_DEVICE_ONLINE = 0;
    public static final int HDMI_DEVICE_OUTLINE = 1;
    public static final int CAST_FILE_TYPE_VIDEO = 1;
    public static final int CAST_FILE_TYPE_AUDIO = 2;
    public static final int CAST_FILE_TYPE_PIC = 3;
    /**
     * Body code that getHdmiStatus, the callback form of sendExitCtrl and the callback form of
     * sendPreLoadCtrl treat as success; the IHdmiCallback methods pass the code through without
     * checking it.
     */
    public static final int RESPONSE_CODE_SUCCESS = 0;
    public static final int RESPONSE_CODE_NULL_MESSAGE_SUCCESS = 1;
    public static final int AC_TYPE_NEXT = 0;
    public static final int AC_TYPE_PREVIOUS = 1;


    /**
     * Device error codes that handleErrorCode turns into short toasts; any value not listed here
     * produces no message.
     */
    public static final int ERRCODE_OPERATION_FAIL = -1;
    public static final int ERRCODE_FILE_NOT_EXIST = -2009;
    public static final int ERRCODE_FORMAT_NOT_SUPPORT = -4000;
    public static final int ERRCODE_DSP_FAIL = -4001;
    public static final int ERRCODE_OCCUPIED = -4002;
    private static Boolean isDialogshowing;
    /**
     * The one network-error dialog, kept between calls so later errors reuse it; it is set back to
     * null when that dialog is dismissed, so the next call builds a fresh one.
     */
    private static CustomDialog dialog;


    /**
     * Queries the current HDMI state with action get_hdmi; on body code 0 the body's status field
     * goes to hdmiStatusSucc, and any other code goes to hdmiStatusFail.
     */
    public static void getHdmiStatus(final IHdmiChange hdmiChange){

        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String accessToken = ToolUtils.getH100Token();

        if (ToolUtils.isEmpty(accessToken)||TextUtils.isEmpty(gateWay)) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        // The action value selects the command; every request in this class goes to the same path
        // and differs only in this value and the extra parameters.
        params.put("action", "get_hdmi");

        HSH100OKHttp.getInstance().get(gateWay + "/rest/1.0/hdmi", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("wh", "=========" + response.toString());
                try {
                    // getInt throws when code or status is absent or not numeric, and the catch
                    // below only prints the trace, so in that case neither callback runs.
                    int code = response.getInt("code");
                    if (code == RESPONSE_CODE_SUCCESS) {
                        int status = response.getInt("status");
                        hdmiChange.hdmiStatusSucc(status);

                    }else {
                        hdmiChange.hdmiStatusFail(code);

                        handleErrorCode(statusCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                  KLog.e("wh", "==getHdmiStatus==" + responseString);
               // On a transport failure hdmiChange is not called at all; only handleErrorCode sees
               // the HTTP status.
               handleErrorCode(statusCode);
            }

        });

    }

    /**
     * H100 投屏
     */
    public static void sendPlayCtrl(String filePath,int progress,int type,IHdmiCallback<HdmiCastBean> callback){
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String accessToken = ToolUtils.getH100Token();
        if (ToolUtils.isEmpty(accessToken)||TextUtils.isEmpty(gateWay)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();

        params.put("access_token", accessToken);
        params.put("action", "play");
        params.put("path", filePath);
        params.put("progress", progress+"");
        params.put("type", type+"");
        HSH100OKHttp.getInstance().get(gateWay + "/rest/1.0/hdmi", params, new
                JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        KLog.e("xy10 sendPlayCtrl: ",response.toString() );
                        // Starts at -1 so a body without a numeric code still reaches onSuccess,
                        // carrying -1, which equals ERRCODE_OPERATION_FAIL.
                        int code=-1;
                        try {
                            code = response.getInt("code") ;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The whole body is mapped onto HdmiCastBean and onSuccess runs for every
                        // parsed body with the code beside it, so the caller must check the code
                        // itself to tell a device-side failure from success.
                        HdmiCastBean hdmiCastBean = new Gson().fromJson(response.toString(), HdmiCastBean.class);
                        callback.onSuccess(code,hdmiCastBean);
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                             // Transport-level failures hand the HTTP status and raw body to
                             // onFail instead of onSuccess.
                             callback.onFail(statusCode,responseString);

                    }
                });
    }

    /**
     * H100 投屏
     */

    public static void sendPlayCtrl(String filePath,int progress,int type,int resId,IHdmiCallback<HdmiCastBean> callback){
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String accessToken = ToolUtils.getH100Token();
        if (ToolUtils.isEmpty(accessToken)||TextUtils.isEmpty(gateWay)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();

        params.put("access_token", accessToken);
        params.put("action", "play");
        params.put("path", filePath);
        params.put("progress", progress+"");
        params.put("type", type+"");
        params.put("resid", resId+"");
        HSH100OKHttp.getInstance().get(gateWay + "/rest/1.0/hdmi", params, new
                JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        KLog.e("xy10 sendPlayCtrl: ",response.toString() );
                        int code=-1;
                        try {
                            code = response.getInt("code") ;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HdmiCastBean hdmiCastBean = new Gson().fromJson(response.toString(), HdmiCastBean.class);
                        callback.onSuccess(code,hdmiCastBean);
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        callback.onFail(statusCode,responseString);

                    }
                });
    }

    /**
     * H100 投屏 暂停
     */
    public static void sendPauseCtrl(int resId,int type,IHdmiCallback<HdmiCastBean> callback){
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String accessToken = ToolUtils.getH100Token();
        if (ToolUtils.isEmpty(accessToken)||TextUtils.isEmpty(gateWay)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();

        params.put("access_token", accessToken);
        params.put("action", "pause");
        params.put("resid", resId+"");
        params.put("type", type+"");
        HSH100OKHttp.getInstance().get(gateWay + "/rest/1.0/hdmi", params, new
                JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        KLog.e("xy10 sendPauseCtrl: ",response.toString() );
                        int code=-1;
                        try {
                            code = response.getInt("code") ;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HdmiCastBean hdmiCastBean = new Gson().fromJson(response.toString(), HdmiCastBean.class);
                        callback.onSuccess(code,hdmiCastBean);
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        callback.onFail(statusCode,responseString);
                    }
                });
    }

    /**
     * H100 投屏退出
     */
    public static void sendExitCtrl(int resId,int type,IHdmiChange hdmiChange ){
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String accessToken = ToolUtils.getH100Token();
        if (ToolUtils.isEmpty(accessToken)||TextUtils.isEmpty(gateWay)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();

        params.put("access_token", accessToken);
        params.put("action", "exit");
        params.put("resid", resId+"");
        params.put("type", type+"");
        HSH100OKHttp.getInstance().get(gateWay + "/rest/1.0/hdmi", params, new
                JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        KLog.e("xy10 sendExitCtrl: ",response.toString() );
                        int code=-1;
                        try {
                            code = response.getInt("code") ;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On success hdmiStatusSucc receives the code itself, so always 0. A
                        // missing "code" arrives as -1 through hdmiStatusFail.
                        if(code==RESPONSE_CODE_SUCCESS){
                            hdmiChange.hdmiStatusSucc(code);
                        }else {
                            hdmiChange.hdmiStatusFail(code);

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        // Here hdmiStatusFail receives the HTTP status, so the same callback can
                        // carry either a device body code or an HTTP status.
                        hdmiChange.hdmiStatusFail(statusCode);

                    }
                });
    }

    /***
     * H100 投屏退出
     */

    public static void sendExitCtrl(int resId,int type){
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String accessToken = ToolUtils.getH100Token();
        if (ToolUtils.isEmpty(accessToken)||TextUtils.isEmpty(gateWay)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();

        params.put("access_token", accessToken);
        params.put("action", "exit");
        params.put("resid", resId+"");
        params.put("type", type+"");
        HSH100OKHttp.getInstance().get(gateWay + "/rest/1.0/hdmi", params, new
                JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        KLog.e("xy10 sendExitCtrl: ",response.toString() );
                        KLog.e("wh","===========退出成功=="+response.toString());

                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        KLog.e("wh","===========退出失败==");

                    }
                });
    }

    /**
     * H100 投屏 调整进度
     */
    public static void sendSetProgressCtrl(int progress,int resId,int type,IHdmiCallback<HdmiCastBean> callback){
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String accessToken = ToolUtils.getH100Token();
        if (ToolUtils.isEmpty(accessToken)||TextUtils.isEmpty(gateWay)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();

        params.put("access_token", accessToken);
        params.put("action", "adj_progress");
        params.put("progress", progress+"");
        params.put("resid", resId+"");
        params.put("type", type+"");
        HSH100OKHttp.getInstance().get(gateWay + "/rest/1.0/hdmi", params, new
                JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        KLog.e("xy10 sendSetProgressCtrl: ",response.toString() );
                        int code=-1;
                        try {
                            code = response.getInt("code") ;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HdmiCastBean hdmiCastBean = new Gson().fromJson(response.toString(), HdmiCastBean.class);
                        callback.onSuccess(code,hdmiCastBean);
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        callback.onFail(statusCode,responseString);

                    }
                });
    }

    /**
     * H100 投屏 当前恢复播放
     */
    public static void sendRecoverysCtrl(int resId,int type,IHdmiCallback<HdmiCastBean> callback){
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String accessToken = ToolUtils.getH100Token();
        if (ToolUtils.isEmpty(accessToken)||TextUtils.isEmpty(gateWay)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();

        params.put("access_token", accessToken);
        params.put("action", "recovery");
        params.put("resid", resId+"");
        params.put("type", type+"");
        HSH100OKHttp.getInstance().get(gateWay + "/rest/1.0/hdmi", params, new
                JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        KLog.e("xy10 sendRecoverysCtrl: ",response.toString() );
                        int code=-1;
                        try {
                            code = response.getInt("code") ;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HdmiCastBean hdmiCastBean = new Gson().fromJson(response.toString(), HdmiCastBean.class);
                        callback.onSuccess(code,hdmiCastBean);
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        callback.onFail(statusCode,responseString);

                    }
                });
    }

    /**
     * H100 投屏 设置音量
     */
    public static void sendSetVolumeCtrl(int volume,int resId){
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String accessToken = ToolUtils.getH100Token();
        if (ToolUtils.isEmpty(accessToken)||TextUtils.isEmpty(gateWay)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();

        params.put("access_token", accessToken);
        params.put("action", "set_volume");
        params.put("volume", volume+"");
        params.put("resid", resId+"");

        HSH100OKHttp.getInstance().get(gateWay + "/rest/1.0/hdmi", params, new
                JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        KLog.e("xy10 sendGetProgressCtrl: ",response.toString() );
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {

                    }
                });
    }

    /**
     * H100 预加载
     */
    public static void sendPreLoadCtrl(Context context, int curIndex, List<String> playList, int type, IHdmiChange hdmiChange){
        JSONArray jsonArray = new JSONArray();
        JSONObject subCastObject = new JSONObject();
        try {
            // playList must not be null: size() runs before the gateway check, so a null list
            // throws even when no request would be sent; curIndex is not checked against the list
            // size.
            subCastObject.put("count",playList.size());
            subCastObject.put("cur_index",curIndex);
            for (int i = 0; i <playList.size() ;i++) {
                JSONObject itemObject = new JSONObject();
                itemObject.put("path",playList.get(i));
                itemObject.put("index",i);
                jsonArray.put(itemObject);
            }
            subCastObject.put("list",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is built first, but a missing token or gateway still returns here silently and
        // hdmiChange hears nothing.
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String accessToken = ToolUtils.getH100Token();
        if (ToolUtils.isEmpty(accessToken)||TextUtils.isEmpty(gateWay)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("action", "pre_load");
        params.put("type", type+"");
        // Unlike the other requests this is a POST that needs a Context; token, action and type
        // still go in params while the list travels as the body string.
        HSH100OKHttp.getInstance().post(context,gateWay + "/rest/1.0/hdmi",params, subCastObject.toString(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("xy10 sendPreLoadCtrl: ",response.toString() );
                try {
                    int code = response.getInt("code") ;
                    if(code==RESPONSE_CODE_SUCCESS){
                        // On success hdmiStatusSucc gets the response's resid rather than a
                        // status, so the same callback carries a different meaning in each method.
                        int resId = response.getInt("resid");
                        hdmiChange.hdmiStatusSucc(resId);
                    }else {
                        // A nonzero code goes to hdmiStatusFail; a body missing code, or missing
                        // resid on success, throws inside the try and no callback runs.
                        hdmiChange.hdmiStatusFail(code);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // Transport failures pass the HTTP status to hdmiStatusFail.
                hdmiChange.hdmiStatusFail(statusCode);


            }
        });

    }

    /**
     * Builds the same body from each item's getFilePath and sends it without reporting back to the
     * caller; a null list or null item throws before any request.
     */
    public static void sendPreLoadCtrl(Context context, int curIndex, List<HSFileItem> playList, int type){
        JSONArray jsonArray = new JSONArray();
        JSONObject subCastObject = new JSONObject();
        try {
            subCastObject.put("count",playList.size());
            subCastObject.put("cur_index",curIndex);
            for (int i = 0; i <playList.size() ;i++) {
                JSONObject itemObject = new JSONObject();
                itemObject.put("path",playList.get(i).getFilePath());
                itemObject.put("index",i);
                jsonArray.put(itemObject);
            }
            subCastObject.put("list",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String accessToken = ToolUtils.getH100Token();
        if (ToolUtils.isEmpty(accessToken)||TextUtils.isEmpty(gateWay)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("action", "pre_load");
        params.put("type", type+"");

        KLog.e("xy10","jsonObject.toString()"+subCastObject.toString());

        HSH100OKHttp.getInstance().post(context,gateWay + "/rest/1.0/hdmi",params, subCastObject.toString(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("xy10 sendPreLoadCtrl: ",response.toString() );
                try {
                    // The value is discarded; the read only makes a missing code print a stack
                    // trace.
                    response.getInt("code") ;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {

            }
        });

    }

    /**
     * H100 取消预加载
     */
    public static void sendPreUnLoadCtrl(){
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String accessToken = ToolUtils.getH100Token();
        if (ToolUtils.isEmpty(accessToken)||TextUtils.isEmpty(gateWay)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("action", "pre_unload");

        HSH100OKHttp.getInstance().get(gateWay + "/rest/1.0/hdmi",params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("xy10 sendPreUnLoadCtrl: ",response.toString() );
                try {
                    response.getInt("code") ;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {

            }
        });


    }

    /**
     * Shows the toast matching a device error code; any other value, success 0 included, falls to
     * default and shows nothing.
     */
    public static void handleErrorCode(int errcode) {
        switch (errcode) {
            case ERRCODE_FILE_NOT_EXIST:
                ToastUtil.showShortToast(R.string.no_file_exist);
                break;
            case ERRCODE_FORMAT_NOT_SUPPORT:
                ToastUtil.showShortToast(R.string.file_format_unsupported);
                break;
            case ERRCODE_DSP_FAIL:
                ToastUtil.showShortToast(R.string.mirror_fail);
                break;
            case ERRCODE_OCCUPIED:
                ToastUtil.showShortToast(R.string.player_is_occupied);
                break;
            case ERRCODE_OPERATION_FAIL:
                ToastUtil.showShortToast(R.string.operation_fail);
                break;
            default:
                break;
        }
    }

    /**
     * Creates and shows a new dialog on every call; the positive button opens the system Wi-Fi
     * settings screen through the given context and then dismisses the dialog.
     */
    public static void showOpenWifiDialog(final Context context){
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(R.string.h90_open_wifi_tip);
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(context.getString(R.string.go_setting), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                context.startActivity(wifiSettingsIntent);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Shows at most one network-error dialog. The first call builds it with its context and stores
     * it; later calls made while it is stored reuse it, ignore their own context and show it only
     * if it is hidden.
     */
    public static void showNetworkErrorDialog(final Context context){
        if(dialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setMessage(R.string.network_error_tips);
            builder.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {

                // The click parameter named dialog shadows the static field, which is why the
                // field is cleared through the class name. The dismiss listener below also clears
                // it when the dialog is closed another way.
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HdmiCastUtil.dialog = null;
                }
            });
            dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    HdmiCastUtil.dialog = null;
                }
            });
        }else {
           KLog.e("wh22--","dialog !=null");
        }
            // Runs for both a new and a reused dialog, so a stored but hidden dialog is shown
            // again, while the isShowing check keeps show from being called on a visible one.
            if(!dialog.isShowing()){
                KLog.e("wh22--","show dialog");

                dialog.show();
            }

    }


    /**
     * Asks the user to confirm leaving casting; Cancel only dismisses, while Confirm runs the
     * caller's listener, which receives the dialog and can dismiss it itself.
     */
    public static void showExitDialog( final Context context, DialogInterface.OnClickListener onClickListener){
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(R.string.exit_cast_screen);
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(context.getString(R.string.confirm), onClickListener);
        builder.create().show();
    }

    /**
     * H100 投屏 、上一首、下一首
     */
    public static void sendSwitchCtrl(String path, int fileType, int acType, int resId, int index, IHdmiCallback<HdmiCastBean> callback){
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String accessToken = ToolUtils.getH100Token();
        if (ToolUtils.isEmpty(accessToken)||TextUtils.isEmpty(gateWay)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();

        params.put("access_token", accessToken);
        params.put("action", "switch");
        params.put("path", path);
        params.put("ac_type", acType+"");
        params.put("type", fileType+"");
        params.put("index", index+"");
        params.put("resid", resId+"");
        HSH100OKHttp.getInstance().get(gateWay + "/rest/1.0/hdmi", params, new
                JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        KLog.e("xy10 sendSwitchCtrl: ",response.toString() );
                        int code=-1;
                        try {
                            code = response.getInt("code") ;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HdmiCastBean hdmiCastBean = new Gson().fromJson(response.toString(), HdmiCastBean.class);
                        callback.onSuccess(code,hdmiCastBean);
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        callback.onFail(statusCode,responseString);

                    }
                });
    }




    /**
     * Single no-argument callback for a click on the cast list; nothing in this class calls it.
     */
    public interface onCastListClickListener {
        void onCastListClick();
    }


}
