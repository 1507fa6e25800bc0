/*
 * Wraps the H100 gateway's plug REST endpoint for camera (IPC) and DVR management. Each request
 * method reads the saved HTTP gateway and an access token, fills a query map with an action name
 * and its parameters, and sends one request to the gateway path "/rest/1.1/plug". A
 * JsonResponseHandler turns each reply into an android.os.Message: what is one of the request
 * constants, arg1 is the device's code (or -1 on a transport failure), and obj is a msg string,
 * the raw JSONObject, a parsed bean or a list, depending on the call. One Handler can take replies
 * from many calls and tell them apart by what. The two list calls share the static infoList field,
 * and the last method picks one of two management screens from a version check.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.bean.ezipc.DVRInfoListBean;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.ezipc.HSIPCListActivity;
import com.jalvora.histor.ui.activities.ezipc.IPCDVRManagementActivity;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与H100设备相机模块API对应的工具类
 */
public class HSIPCUtil {

    /**
     * Only static members are used; the private constructor keeps callers from making instances.
     */
    private HSIPCUtil() {
    }

    /** H100设备定义的IPC类型 */
    public static final int HIK = 0;
    /**
     * HIK, ONVIF and RTSP take the values 0 to 2 as camera types. DVR and IPC below reuse 1 and 0,
     * so the same number can mean different things, and the parameter or field it travels in
     * decides which set applies.
     */
    public static final int ONVIF = 1;
    public static final int RTSP = 2;
    /** H100设备定义的DVR类型 */
    public static final int DVR = 1;
    /** H100设备定义的IPC类型 */
    public static final int IPC = 0;
    /** 设备状态 */
    public static final int NORMAL = 0;
    /**
     * NORMAL, OFFLINE and REBIND are device status values 0 to 2.
     */
    public static final int OFFLINE = 1;
    public static final int REBIND = 2;
    /** H100设备定义的IPC激活状态 */
    public static final int UNACTIVATED = 0;
    /**
     * Activation values here are 0, 1, 3 and 4, with nothing defined for 2, so code that maps them
     * should not assume a dense range.
     */
    public static final int ACTIVATED = 1;
    public static final int CONNECTING = 3;
    public static final int LOCKED = 4;
    /** H100设备定义的IPC动检状态 */
    public static final int DYNAMIC_MONITORING_ON = 0;
    /**
     * In this set 0 means monitoring is on and 1 means it is off, the reverse of a boolean-style
     * flag; 2 marks a camera without dynamic monitoring.
     */
    public static final int DYNAMIC_MONITORING_OFF = 1;
    public static final int NO_DYNAMIC_MONITORING = 2;
    /**
     * Message.what codes run from 111 to 126 with no repeats, one for each request method, so one
     * Handler can serve several requests and switch on what. arg1 then holds the device code or
     * -1, and the type of obj depends on the request, as noted at each call.
     */
    public static final int CHANGEIPC = 111;
    public static final int RELATEIPC = 112;
    public static final int QUOTAIPC = 113;
    /**
     * GETIPCLIST and GETIPCBINDLIST carry a List of IPCListBean in obj on success, but the String
     * "-1" on transport failure.
     */
    public static final int GETIPCLIST = 114;
    public static final int ADDIPCVN = 115;
    public static final int SETIPCDEFPWD = 116;
    public static final int HADIPCDEFPWD = 117;
    public static final int SETIPCPWD = 118;
    public static final int SETIPCNAME = 119;
    public static final int BATCHRELATEIPC = 120;
    public static final int SETDETECTOPTS = 121;
    /**
     * GETIPCCAP carries an Integer count of remaining bind slots in obj, not a message string.
     */
    public static final int GETIPCCAP = 122;
    public static final int GETIPCDEFPWD = 123;
    public static final int GETIPCBINDLIST = 124;
    public static final int SETCHANNELNAME = 125;
    /**
     * GETDVRINFO carries a parsed DVRInfoListBean in obj on success.
     */
    public static final int GETDVRINFO = 126;

    /**
     * Shared by getIPClist and getIPCBindlist, and handed to the handler as message.obj. Each
     * later reply to either call points this field at a new list, so a list already sent out is
     * not changed by later replies.
     */
    private static List<IPCInfoListBean.IPCListBean> infoList = new ArrayList<>();

    /**
     * 切换相机模式
     * @param mode  模式
     * @param dataClr  是否清除数据
     * @param handler handler
     */
    public static void changeIPC(Context context, String mode, String dataClr, final Handler handler) {

        // Every request method starts this way. When the gateway is null or empty the method
        // returns without a request, and the handler never gets a message, so callers should not
        // wait on a reply in that case.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> map = new HashMap<>();

        //先判断网关是否为空
        if (gw != null && gw.length() > 0) {

            // Parameters go as query values under the fixed action change_ipc; mode and data_clr
            // are passed through as the given strings.
            map.put("access_token", token);
            map.put("action", "change_ipc");
            map.put("mode", mode);
            map.put("data_clr", dataClr);

            // The outcome arrives only through the callbacks below, never as a return value of
            // this method.
            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                //正确返回 code msg
                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {
                    KLog.e("onSuccess: ", statusCode + " " + response.toString());
                    // Only replies with a code key produce a message; a reply without one is
                    // logged and dropped, leaving the handler with nothing.
                    if (response.has("code")) {
                        try {
                            // The cast needs the parsed code to be an Integer. If msg is absent,
                            // get throws JSONException, which the catch below only prints, so
                            // again no message is sent.
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("changeIPC success: ", code + " " + msg);
                            } else {
                                KLog.e("changeIPC: ", code + " " + msg);
                            }
                            // Message.obtain takes a Message from the shared pool. arg1 carries
                            // the device code (0 is the success branch in the log above) and obj
                            // the msg string, so the handler can show text without parsing JSON.
                            Message message = Message.obtain();
                            message.what = CHANGEIPC;
                            message.arg1 = code;
                            message.obj = msg;
                            // A null handler is accepted: the request still runs and the reply is
                            // only logged.
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * 异常处理
                 */
                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    // Transport failures map to arg1 -1 and the String "-1" in obj; a device reply
                    // whose code is -1 looks the same to the handler.
                    Message message = Message.obtain();
                    message.what = CHANGEIPC;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }

    }

    /**
     * 获取H100配对相机列表
     * @param mode  相机类型
     * @param handler handler
     */
    public static void getIPClist(Context context, int mode, final Handler handler) {
        // Same gateway check as the other requests; with no gateway, neither a list nor a failure
        // reaches the handler.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();

        if (gw != null && gw.length() > 0) {
            Map<String, String> map = new HashMap<>();
            map.put("access_token", token);
            map.put("action", "get_ipc_list");
            // The int camera type is sent as its decimal string, e.g. RTSP (2) becomes "2".
            map.put("mode", mode + "");

            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {
                    KLog.e(statusCode + " " + response.toString());

                    // Starts a new list so the object an earlier GETIPCLIST or GETIPCBINDLIST
                    // message handed out stays as it was sent.
                    infoList = new ArrayList<>();
                    // code stays 0 whenever a list key is present, even an empty one; it is read
                    // from the reply only when list is missing.
                    try {
                        int code = 0;
                        if (response.has("list")) {
                            JSONArray jsonArray = response.getJSONArray("list");
                            KLog.e("获取H100 IPC列表:" + jsonArray.toString());
                            if (jsonArray.length() > 0) {
                                // The whole reply, not just the list array, is parsed into
                                // IPCInfoListBean, whose list field then holds the entries; the
                                // anonymous TypeToken subclass captures the bean type for Gson.
                                Type type  = new TypeToken<IPCInfoListBean>() {}.getType();
                                IPCInfoListBean list = new Gson().fromJson(response.toString(), type);
                                // Replaces the static reference with the list Gson built instead
                                // of filling the old one. When the array is empty the handler gets
                                // the new empty list, so an empty reply arrives as an empty list
                                // with arg1 0.
                                infoList = list.getList();
                            }
                        } else {
                            // Example: a reply {"code": 5} with no list gives arg1 5 and obj the
                            // fresh empty list, while {"list": []} gives arg1 0 and an empty list.
                            if (response.has("code")) {
                                code = response.getInt("code");
                            }
                        }
                        // obj is the infoList field itself, a List of IPCListBean; on the failure
                        // path below obj is a String instead, so receivers check arg1 before
                        // casting obj.
                        Message message = Message.obtain();
                        message.what = GETIPCLIST;
                        message.arg1 = code;
                        message.obj = infoList;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        // A JSON or Gson error in the try lands here and is only logged; unlike
                        // onFailure, no message is sent, so the handler hears nothing for this
                        // request.
                        KLog.e(e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("获取H100 IPC列表失败：" + statusCode + " " + responseString);
                    // Failure details are also passed to UmAppUtil under the action name before
                    // the handler is told.
                    UmAppUtil.onEventH100Api("get_ipc_list", statusCode, responseString);
                    Message message = Message.obtain();
                    message.what = GETIPCLIST;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 获取H100已绑定相机列表
     * @param mode  相机类型
     * @param handler handler
     */
    public static void getIPCBindlist(Context context, int mode, final Handler handler) {
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();

        if (gw != null && gw.length() > 0) {
            Map<String, String> map = new HashMap<>();
            map.put("access_token", token);
            // Requests action get_ipc_binlist; the reply is parsed with the same IPCInfoListBean
            // as get_ipc_list.
            map.put("action", "get_ipc_binlist");
            map.put("mode", mode + "");

            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {
                    KLog.e(statusCode + " " + response.toString());

                    // Starts a new list in the same static field that getIPClist sets, so the list
                    // object an earlier reply sent out stays as it was sent.
                    infoList = new ArrayList<>();
                    try {
                        int code = 0;
                        if (response.has("list")) {
                            JSONArray jsonArray = response.getJSONArray("list");
                            KLog.e("获取H100 IPC列表:" + jsonArray.toString());
                            if (jsonArray.length() > 0) {
                                Type type  = new TypeToken<IPCInfoListBean>() {}.getType();
                                IPCInfoListBean list = new Gson().fromJson(response.toString(), type);
                                // Keeps only entries whose bind value is 1, in reply order.
                                // Example: three entries with bind 1, 0, 1 give a two-element
                                // list; if none is 1, the handler gets an empty list with arg1 0.
                                for (int i = 0; i < list.getList().size(); i++) {
                                    if (list.getList().get(i).getBind() == 1) {
                                        infoList.add(list.getList().get(i));
                                    }
                                }
                            }
                        } else {
                            if (response.has("code")) {
                                code = response.getInt("code");
                            }
                        }
                        // obj is the filtered infoList, so it can be shorter than the array in the
                        // reply; the failure path below sends the String "-1" instead.
                        Message message = Message.obtain();
                        message.what = GETIPCBINDLIST;
                        message.arg1 = code;
                        message.obj = infoList;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        // As in getIPClist, a parse error here is logged only and no
                        // GETIPCBINDLIST message is sent.
                        KLog.e(e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("获取H100 IPC列表失败：" + statusCode + " " + responseString);
                    UmAppUtil.onEventH100Api("get_ipc_binlist", statusCode, responseString);
                    Message message = Message.obtain();
                    message.what = GETIPCBINDLIST;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 获取DVR信息
     */
    public static void getDVRInfo(Context context, Handler handler, IPCInfoListBean.IPCListBean ipcBean) {
        // Mode "0" asks for DVR info without credentials; the empty username and passwd are not
        // sent, because only mode "1" adds them to the map.
        getDVRInfo(context, handler, ipcBean, "0", "", "");
    }

    /**
     * 获取DVR信息(带用户名密码)
     */
    public static void getDVRInfo(Context context, Handler handler, IPCInfoListBean.IPCListBean ipcBean,
                                  String username, String passwd) {
        // Mode "1" sends the given username and password along with the camera fields.
        getDVRInfo(context, handler, ipcBean, "1", username, passwd);
    }

    /**
     * 获取DVR信息
     */
    private static void getDVRInfo(Context context, Handler handler, IPCInfoListBean.IPCListBean ipcBean,
                                  String mode, String username, String passwd) {

        // Same gateway check; with no gateway, no GETDVRINFO message is ever sent.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> map = new HashMap<>();

        //先判断网关是否为空
        if (gw != null && gw.length() > 0) {

            map.put("access_token", token);
            map.put("action", "get_dvr_info");
            // ip, serial_number and desc come from the selected list entry through its getters, so
            // ipcBean must not be null or this throws before any request is made.
            map.put("ip", ipcBean.getIp());
            map.put("serial_number", ipcBean.getSn());
            map.put("desc", ipcBean.getDev_desc());
            map.put("mode", mode);

            // 模式"1"时需要带上用户名密码
            if ("1".equals(mode)) {
                map.put("username", username);
                map.put("passwd", passwd);
            }

            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {
                    KLog.e("getDVRInfo" , statusCode + " " + response.toString());

                    try {
                        // Unlike the code/msg calls, the whole reply is parsed into
                        // DVRInfoListBean and arg1 comes from the bean's code, so this path does
                        // not read a code key from the JSONObject itself.
                        Type type  = new TypeToken<DVRInfoListBean>() {}.getType();
                        DVRInfoListBean dvrInfo = new Gson().fromJson(response.toString(), type);
                        Message message = Message.obtain();
                        message.what = GETDVRINFO;
                        message.arg1 = dvrInfo.getCode();
                        message.obj = dvrInfo;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        // This catch covers any Exception, such as a Gson parse failure, and turns
                        // it into the same -1 message as a transport failure; of the parse-error
                        // paths in this class, this is the only one that still notifies the
                        // handler.
                        KLog.e(e.toString());
                        Message message = Message.obtain();
                        message.what = GETDVRINFO;
                        message.arg1 = -1;
                        message.obj = "-1";
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    }

                }

                /**
                 * 异常处理
                 */
                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("getDVRInfo", "onFailure: ", statusCode + " " + responseString);
                    Message message = Message.obtain();
                    message.what = GETDVRINFO;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 获取相机默认账号密码
     */
    public static void getIPCDefPwd(Context context, final Handler handler) {

        // Same gateway check as the other requests; with no gateway the handler is never called.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> map = new HashMap<>();

        //先判断网关是否为空
        if (gw != null && gw.length() > 0) {

            map.put("access_token", token);
            // Only the token and action are sent; the stored default account is read back from the
            // reply.
            map.put("action", "get_default_account");

            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                //正确返回 code msg
                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());

                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("getIPCDefPwd success: ", code + " " + msg);
                            } else {
                                KLog.e("getIPCDefPwd: ", code + " " + msg);
                            }
                            Message message = Message.obtain();
                            message.what = GETIPCDEFPWD;
                            message.arg1 = code;
                            // obj is the whole JSONObject rather than msg, so the receiver can
                            // read any fields beyond code and msg.
                            message.obj = response;
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * 异常处理
                 */
                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    UmAppUtil.onEventH100Api("ipc_set_default_account", statusCode, responseString);
                    Message message = Message.obtain();
                    message.what = GETIPCDEFPWD;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 将IPC相机和H100关联
     * @param ip  IPC相机ip
     * @param serialNumber  IPC相机序列号
     * @param desc  IPC描述信息
     * @param mode 模式
     * @param handler handler
     */
    public static void relateIPC(Context context, String ip, String serialNumber, String desc, String mode, final Handler handler) {
        // Delegates with empty verification code and protocol; these are still sent as empty vn
        // and protocol values, not left out.
        relateIPC(context, ip, serialNumber, desc, mode, "", "", handler);
    }

    /**
     * 将IPC相机和H100关联
     * @param ip  IPC相机ip
     * @param serialNumber  IPC相机序列号
     * @param desc  IPC描述信息
     * @param mode 模式
     * @param verificationCode 验证码
     * @param protocol 协议
     * @param handler handler
     */
    public static void relateIPC(Context context, String ip, String serialNumber, String desc, String mode,
                                 String verificationCode, String protocol, final Handler handler) {

        // Same gateway check; with no gateway, no RELATEIPC message is sent.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> map = new HashMap<>();

        //先判断网关是否为空
        if (gw != null && gw.length() > 0) {

            map.put("access_token", token);
            map.put("action", "relate_ipc");
            map.put("ip", ip);
            map.put("serial_number", serialNumber);
            map.put("desc", desc);
            map.put("mode", mode);
            // vn and protocol are always present in the query, and are empty when the short
            // overload was used.
            map.put("vn", verificationCode);
            map.put("protocol", protocol);

            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                //正确返回 code msg
                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());

                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("relateIPC success: ", code + " " + msg);
                            } else {
                                KLog.e("relateIPC: ", code + " " + msg);
                            }
                            Message message = Message.obtain();
                            message.what = RELATEIPC;
                            message.arg1 = code;
                            // The handler gets only code and msg; any other reply fields are
                            // dropped.
                            message.obj = msg;
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * 异常处理
                 */
                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    Message message = Message.obtain();
                    message.what = RELATEIPC;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 将IPC存储空间配额和清空操作
     * @param path  IPC存储路径
     * @param quota 配额值
     * @param clear 是否清空
     * @param mode  IPC存储类型
     * @param handler handler
     */
    public static void quotaIPC(Context context, String path, String quota, String clear, String mode, final Handler handler) {

        // Same gateway check as the other requests.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> map = new HashMap<>();

        //先判断网关是否为空
        if (gw != null && gw.length() > 0) {

            map.put("access_token", token);
            map.put("action", "ipc_quota");
            // path, quota, clear and mode are passed through unchanged as strings; no range or
            // format check happens here, so the device decides what it accepts.
            map.put("path", path);
            map.put("quota", quota);
            map.put("clear", clear);
            map.put("mode", mode);

            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                //正确返回 code msg
                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {

                    KLog.e("quota", "onSuccess: ", statusCode + " " + response.toString());

                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("quota", "quotaIPC success: ", code + " " + msg);
                            } else {
                                KLog.e("quota", "quotaIPC: ", code + " " + msg);
                            }
                            Message message = Message.obtain();
                            message.what = QUOTAIPC;
                            message.arg1 = code;
                            // Like getIPCDefPwd, obj is the full JSONObject, so the receiver can
                            // read more than msg.
                            message.obj = response;
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * 异常处理
                 */
                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("quota", "onFailure: ", statusCode + " " + responseString);
                    Message message = Message.obtain();
                    message.what = QUOTAIPC;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }


    /**
     * 添加IPC相机验证码
     * @param serialNumber  IPC序列号
     * @param verificationCode  验证码
     * @param channel  通道
     * @param handler handler
     */
    public static void addIPCVn(Context context, String serialNumber, String verificationCode, int channel, final Handler handler) {
        // Same gateway check; with no gateway, no ADDIPCVN message is sent.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> map = new HashMap<>();

        //先判断网关是否为空
        if (gw != null && gw.length() > 0) {

            map.put("access_token", token);
            map.put("action", "ipc_add_vn");
            map.put("serial_number", serialNumber);
            map.put("verification_code", verificationCode);
            // The username is fixed to admin, and only serial number, code and channel vary. The
            // int channel is sent as its decimal string, e.g. 1 becomes "1".
            map.put("username", "admin");
            map.put("channel", channel + "");

            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                //正确返回 code msg
                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());

                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("addIPCVn success: ", code + " " + msg);
                            } else {
                                KLog.e("addIPCVn: ", code + " " + msg);
                            }
                            Message message = Message.obtain();
                            message.what = ADDIPCVN;
                            message.arg1 = code;
                            message.obj = msg;
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * 异常处理
                 */
                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    // This failure is also reported to UmAppUtil under ipc_add_vn before the -1
                    // message goes out.
                    UmAppUtil.onEventH100Api("ipc_add_vn", statusCode, responseString);
                    Message message = Message.obtain();
                    message.what = ADDIPCVN;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 检测IPC相机默认用户名密码是否存在
     */
    public static void hadIPCDefPwd(Context context, final Handler handler) {

        // Same gateway check as the other requests.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> map = new HashMap<>();

        //先判断网关是否为空
        if (gw != null && gw.length() > 0) {

            map.put("access_token", token);
            // The reply is reduced to code and msg; no other field of it reaches the handler.
            map.put("action", "ipc_default_account_is_exist");

            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                //正确返回 code msg
                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());

                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("hadIPCDefPwd success: ", code + " " + msg);
                            } else {
                                KLog.e("hadIPCDefPwd: ", code + " " + msg);
                            }
                            Message message = Message.obtain();
                            message.what = HADIPCDEFPWD;
                            message.arg1 = code;
                            message.obj = msg;
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * 异常处理
                 */
                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    Message message = Message.obtain();
                    message.what = HADIPCDEFPWD;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 设置相机默认账号密码
     * @param username  用户名
     * @param passwd  密码
     * @param handler handler
     */
    public static void setIPCDefPwd(Context context, String username, String passwd, final Handler handler) {
        // Same gateway check; with no gateway, no SETIPCDEFPWD message is sent.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> map = new HashMap<>();

        //先判断网关是否为空
        if (gw != null && gw.length() > 0) {

            map.put("access_token", token);
            map.put("action", "ipc_set_default_account");
            // Username and password are URL-encoded as UTF-8 before going into the map, e.g. "a
            // b&c" becomes "a+b%26c". A null value throws from URLEncoder before the request is
            // sent. UTF-8 is a charset every Java platform supports, so the catch is not expected
            // to run.
            try {
                map.put("username", URLEncoder.encode(username, "UTF-8"));
                map.put("passwd", URLEncoder.encode(passwd, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                //正确返回 code msg
                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());

                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("setIPCDefPwd success: ", code + " " + msg);
                            } else {
                                KLog.e("setIPCDefPwd: ", code + " " + msg);
                            }
                            Message message = Message.obtain();
                            message.what = SETIPCDEFPWD;
                            message.arg1 = code;
                            message.obj = msg;
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * 异常处理
                 */
                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    UmAppUtil.onEventH100Api("ipc_set_default_account", statusCode, responseString);
                    Message message = Message.obtain();
                    message.what = SETIPCDEFPWD;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 设置IPC相机用户名密码
     * @param serialNumber  IPC序列号
     * @param username  用户名
     * @param passwd  密码
     * @param channel 通道号
     * @param handler handler
     */
    public static void setIPCPwd(Context context, String serialNumber, String username, String passwd, int channel, final Handler handler) {
        // Same gateway check as the other requests.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> map = new HashMap<>();

        //先判断网关是否为空
        if (gw != null && gw.length() > 0) {

            map.put("access_token", token);
            map.put("action", "ipc_set_account");
            // Serial number and channel pick the camera channel whose account changes; username
            // and passwd go into the map as given, and channel as its decimal string.
            map.put("serial_number", serialNumber);
            map.put("username", username);
            map.put("passwd", passwd);
            map.put("channel", channel + "");

            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                //正确返回 code msg
                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());

                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("setIPCPwd success: ", code + " " + msg);
                            } else {
                                KLog.e("setIPCPwd: ", code + " " + msg);
                            }
                            Message message = Message.obtain();
                            message.what = SETIPCPWD;
                            message.arg1 = code;
                            message.obj = msg;
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * 异常处理
                 */
                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    Message message = Message.obtain();
                    message.what = SETIPCPWD;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 设置IPC相机名称
     * @param serialNumber  IPC序列号
     * @param channelName  通道名称
     * @param handler handler
     */
    public static void setIPCName(Context context, String serialNumber, String channelName, final Handler handler) {
        // Same gateway check; with no gateway, no SETIPCNAME message is sent.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> map = new HashMap<>();

        //先判断网关是否为空
        if (gw != null && gw.length() > 0) {

            map.put("access_token", token);
            // Same action as setChannelName but without a channel parameter; the reply comes back
            // as SETIPCNAME, which is how the handler tells the two calls apart.
            map.put("action", "ipc_set_channel_name");
            map.put("serial_number", serialNumber);
            map.put("channel_name", channelName);

            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                //正确返回 code msg
                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());

                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("setIPCName success: ", code + " " + msg);
                            } else {
                                KLog.e("setIPCName: ", code + " " + msg);
                            }
                            Message message = Message.obtain();
                            message.what = SETIPCNAME;
                            message.arg1 = code;
                            message.obj = msg;
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * 异常处理
                 */
                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    Message message = Message.obtain();
                    message.what = SETIPCNAME;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }

    }

    /**
     * 设置IPC相机通道名称
     * @param serialNumber IPC序列号
     * @param channelName  通道名称
     * @param channel 通道号
     * @param handler handler
     */
    public static void setChannelName(Context context, String serialNumber, String channelName, int channel, final Handler handler) {
        // Same gateway check as the other requests.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> map = new HashMap<>();

        //先判断网关是否为空
        if (gw != null && gw.length() > 0) {

            map.put("access_token", token);
            map.put("action", "ipc_set_channel_name");
            map.put("serial_number", serialNumber);
            map.put("channel_name", channelName);
            // The channel number is the only parameter this call adds over setIPCName; e.g.
            // channel 2 is sent as "2".
            map.put("channel", channel + "");

            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                //正确返回 code msg
                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());

                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("setIPCName success: ", code + " " + msg);
                            } else {
                                KLog.e("setIPCName: ", code + " " + msg);
                            }
                            Message message = Message.obtain();
                            // Tagged SETCHANNELNAME, so these replies stay separate from
                            // setIPCName even though both send the same action.
                            message.what = SETCHANNELNAME;
                            message.arg1 = code;
                            message.obj = msg;
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * 异常处理
                 */
                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    Message message = Message.obtain();
                    message.what = SETCHANNELNAME;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }

    }

    /**
     * 批量关联IPC相机
     * @param info  请求体
     * @param mode 模式
     * @param handler handler
     */
    public static void batchRelateIPC(Context context, String info, String mode, final Handler handler) {
        // Same gateway check; with no gateway, no BATCHRELATEIPC message is sent.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> map = new HashMap<>();

        //先判断网关是否为空
        if (gw != null && gw.length() > 0) {

            map.put("access_token", token);
            map.put("action", "batch_relate_ipc");
            // Only token, action and mode travel in the map; the batch of cameras itself is the
            // info string.
            map.put("mode", mode);

            // This is the only POST in the class: info is handed to post as the body argument, and
            // the map still supplies the other parameters.
            HSH100OKHttp.getInstance().post(context, gw + "/rest/1.1/plug", map, info, new JsonResponseHandler() {
                //正确返回 code msg
                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());

                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("batchRelateIPC success: ", code + " " + msg);
                            } else {
                                KLog.e("batchRelateIPC: ", code + " " + msg);
                            }
                            Message message = Message.obtain();
                            message.what = BATCHRELATEIPC;
                            message.arg1 = code;
                            message.obj = msg;
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * 异常处理
                 */
                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    UmAppUtil.onEventH100Api("batch_relate_ipc", statusCode, responseString);
                    Message message = Message.obtain();
                    message.what = BATCHRELATEIPC;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 设置IPC相机监测属性
     * @param serialNumber  IPC序列号
     * @param opts  动检等属性
     * @param handler handler
     */
    public static void setDetectOpts(Context context, String serialNumber, String opts, final Handler handler) {
        // Delegates with an empty channel string, which still goes into the map as an empty
        // channel value.
        setDetectOpts(context, serialNumber, opts, "", handler);
    }

    /**
     * 设置IPC相机监测属性
     * @param serialNumber  IPC序列号
     * @param opts  动检等属性
     * @param channel  通道
     * @param handler handler
     */
    public static void setDetectOpts(Context context, String serialNumber, String opts, String channel, final Handler handler) {
        // Same gateway check as the other requests.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> map = new HashMap<>();

        //先判断网关是否为空
        if (gw != null && gw.length() > 0) {

            map.put("access_token", token);
            map.put("action", "set_detect_opts");
            map.put("serial_number", serialNumber);
            // opts is sent under the mode key, so whatever format the caller gives opts is what
            // the device receives as mode.
            map.put("mode", opts);
            map.put("channel",channel);

            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                //正确返回 code msg
                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {

                    KLog.e("detect", "onSuccess: ", statusCode + " " + response.toString());

                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("detect", "setDetectOpts success: ", code + " " + msg);
                            } else {
                                KLog.e("detect", "setDetectOpts: ", code + " " + msg);
                            }
                            Message message = Message.obtain();
                            message.what = SETDETECTOPTS;
                            message.arg1 = code;
                            // obj is the full JSONObject, as in quotaIPC and getIPCDefPwd.
                            message.obj = response;
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * 异常处理
                 */
                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("detect", "onFailure: ", statusCode + " " + responseString);
                    UmAppUtil.onEventH100Api("set_detect_opts", statusCode, responseString);
                    Message message = Message.obtain();
                    message.what = SETDETECTOPTS;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 获取H100支持最大IPC绑定个数,返回剩余可绑定个数
     * @param handler handler
     */
    public static void getIPCCap(Context context, final Handler handler) {
        // Same gateway check; with no gateway, no GETIPCCAP message is sent.
        String gw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();

        Map<String, String> map = new HashMap<>();

        //先判断网关是否为空
        if (gw != null && gw.length() > 0) {

            map.put("access_token", token);
            map.put("action", "get_ipc_cap");

            HSH100OKHttp.getInstance().get(context, gw + "/rest/1.1/plug", map, new JsonResponseHandler() {

                //正确返回 code msg
                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());

                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            // surplus stays 0 when code is non-zero, so a handler that reads obj
                            // without checking arg1 sees 0 free slots.
                            int surplus = 0;
                            if (code == 0) {
                                // On success size is required: if it is missing, get throws
                                // JSONException, the catch prints it and no message is sent. The
                                // size is saved under ipc_cap in the H100 params before used is
                                // read, so it is kept even if a later step throws.
                                int sizes = (int) response.get("size");
                                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "ipc_cap", sizes);
                                KLog.e("getIPCCap success: ", " 最大绑定个数： " + sizes);
                                int used = 0;
                                // used is optional and counts as 0 when absent.
                                if (response.has("used")) {
                                    used = (int) response.get("used");
                                }
                                // Remaining slots are size minus used, e.g. size 8 and used 3 give
                                // 5, and size 8 with no used key gives 8. No floor is applied, so
                                // used above size gives a negative number.
                                surplus = sizes - used;
                                KLog.e("已绑个数： " + used + " 剩余个数： " + surplus);

                            } else {
                                KLog.e("getIPCCap: ", code + " " + msg);
                            }

                            Message message = Message.obtain();
                            message.what = GETIPCCAP;
                            message.arg1 = code;
                            // obj is an autoboxed Integer here but the String "-1" on failure, so
                            // the handler must check arg1 before casting.
                            message.obj = surplus;
                            if (handler != null) {
                                handler.sendMessage(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * 异常处理
                 */
                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    Message message = Message.obtain();
                    message.what = GETIPCCAP;
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 判断跳转逻辑应该跳转到哪个管理界面，并进行跳转
     *
     * @param context 不为空
     */
    public static void goToDeviceListManageActivity(Context context) {
        // When the version check against this build label returns true, IPCDVRManagementActivity
        // opens; otherwise HSIPCListActivity opens. Both start from a plain Intent on the given
        // context with no extra flags.
        if (HSH100Util.isH100NewVersion(context, "V1.7.5_Build_180807")) {
            context.startActivity(new Intent(context, IPCDVRManagementActivity.class));
        } else {
            context.startActivity(new Intent(context, HSIPCListActivity.class));
        }
    }
}
