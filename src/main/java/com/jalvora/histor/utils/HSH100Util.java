/*
 * Wraps the device's HTTP config API and keeps the app's cached view of the current device in step
 * with it. Most request methods read the saved HTTP gateway and access token, return early if
 * either is missing, send a GET with an "action" parameter, and write the answer into the current
 * device record or the H100 shared preferences. isOrbWebSupport, isTUTKSupport, isWifiSupport and
 * the version checks read those values later. Thumbnail conversion progress arrives as one long
 * streamed response that is cut into JSON objects and posted to a Handler as GETPICPRO messages
 * until a finished status or stopLongConnect ends it. checkOutVisit can replace the saved
 * gateways, so requests made after it go to the public address.
 */
package com.jalvora.histor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalDao;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalDao;
import com.jalvora.histor.h100.H100AllEventDetector;
import com.jalvora.histor.h100.OrbwebConnect;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.h100.filefinder.manager.HSFileFinderManager;
import com.jalvora.histor.h100.newVideo.helper.VideoRecordHelper;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.h100.smartlife.data.source.local.HSPluginsLocalDataSource;
import com.jalvora.histor.h100.smartlife.data.source.remote.HSPluginsRemoteDataSource;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.backup.impl.HSHBackupDao;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskDao;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferTaskDao;
import com.jalvora.histor.ui.activities.HSH100ShareConnectActivity;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.HSNoDeviceActivity;
import com.jalvora.histor.ui.activities.HSWelcomeActivity;
import com.socks.library.KLog;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NAS工具类
 */

public class HSH100Util {
    /**
     * Compared with the rconn_type value in getH100ModuleVersion; an exact match stores "o" as the
     * device's rct, which isOrbWebSupport checks.
     */
    private static final String ORBWEB = "ORBWEB";
    private static final String TUTK = "TUTK";

    public static String getWayIpS;
    /**
     * Built anew by each getH100PicPro call and kept so stopLongConnect can cancel the progress
     * stream; a later call replaces it, so only calls on the latest client can be cancelled from
     * here.
     */
    public static OkHttpClient okHttpClient;

    /**
     * Shows the dialog that matches a failure code from a device request. Nothing is shown when
     * there is no activity, on the welcome or share-connect screens, or on any screen whose class
     * name contains "login"; codes other than the three below are ignored.
     */
    public static void responseFailureProc(Activity activity, String code) {
        if (activity == null || activity instanceof HSWelcomeActivity
                || activity instanceof HSH100ShareConnectActivity || activity.getClass() == null
                || activity.getClass().getName().contains("login")) {
            return;
        }
        switch (code) {
            case "-1100":
                DialogUtil.memoryMessage(activity, 0, StringDeviceUitl.getStringByDevice(R.string.h100_resetted_tip, -1));
                break;
            case "-1111":
                DialogUtil.reLoginConfirmMessage(activity, 0, R.string.account_has_been_delete, R.string.login);
                break;
            case "-1103":
                DialogUtil.reLoginConfirmMessage(activity, 0, R.string.account_or_psd_error, R.string.re_login);
                // Besides the re-login prompt, wrong credentials clear the login flag on the
                // current device's stored record, which is then written back through updateDevice.
                HSDeviceBean deviceBySn = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
                //更改设备中的登录状态
                deviceBySn.setIsLogin(0);
                HSDeviceInfo.updateDevice(deviceBySn);
                break;

        }

    }

    public static void responseFailureProc(Context context, int i) {
    }


    /**
     * Announces a network change on the EventBus with CHANGE_NETWEORK, then starts an SADP search
     * for the device on a new background thread. The given handler is sent SADP_SEARCH_FAIL 3000
     * ms after the search starts, whatever the search finds; this method does not remove that
     * message.
     */
    public static void h100NetChange(final Context context, final Handler handler) {
        EventBus.getDefault().post(HSH100Util.CHANGE_NETWEORK);

        new Thread() {
            @Override
            public void run() {
                super.run();
                // prepare gives this worker thread a Looper so Handlers can be created on it, and
                // loop keeps the thread processing messages; loop does not return until the looper
                // is quit.
                Looper.prepare();
                SadpConnect.getInstance().searchDeviceBySadp(context, handler);
                handler.sendEmptyMessageDelayed(FileConstants.SADP_SEARCH_FAIL, 3000);
                Looper.loop();
            }
        }.start();

    }

    //创建boundary
    private static String boundary = "--myboundary";

    /**
     * True only when an active network exists and its type is Wi-Fi; with no active network
     * getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isWifiConnnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断String是否是IP
     */
    public static boolean isIP(String str) {
        if (str.length() < 7 || str.length() > 15 || "".equals(str)) {
            return false;
        }
        String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])"   //第一部分
                + "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";  //第2--n部分
        Pattern regex1 = Pattern.compile(regex);
        Matcher matcher = regex1.matcher(str);
        // find() only needs the pattern to occur somewhere in the string, so the 7 to 15 length
        // check is the only limit on characters around it.
        return matcher.find();
    }


    /**
     * Builds a display label from the disk type, appending the disk's own name in brackets when it
     * has one; e.g. type "sd" named "Cam" gives the sd_card string followed by "(Cam)".
     */
    public static String getHDiskName(Context context, DiskBean bean) {
        String diskTypeName = null;
        String diskType = bean.getDisk_type();
        String diskName = bean.getDisk_name();
        if (diskType.equals("disk_a")) {
            diskTypeName = context.getString(R.string.disk1);
        } else if (diskType.equals("disk_b")) {
            diskTypeName = context.getString(R.string.disk2);
        } else if (diskType.equals("sd")) {
            diskTypeName = context.getString(R.string.sd_card);
        } else if (diskType.equals("udisk_a")) {
            diskTypeName = context.getString(R.string.usb_2);
        } else if (diskType.equals("udisk_b")) {
            diskTypeName = context.getString(R.string.usb_3);
        } else if (diskType.equals("share")) {
            diskTypeName = context.getString(R.string.share_space);
        }

        if (!ToolUtils.isEmpty(diskName)) {
            diskTypeName += "(" + diskName + ")";
        }

        return diskTypeName;
    }

    /**
     * Asks the device for system info and stores the returned firmware version on the current
     * device record and the returned rcode in the H100 preferences under "h100rn".
     */
    public static void getH100FirmareVersion() {
        String webCgiServerGw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        String token = ToolUtils.getH100Token();

        // Without both a token and a gateway no request is made and the stored version stays as it
        // was.
        if (ToolUtils.isEmpty(token) || TextUtils.isEmpty(webCgiServerGw)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("action", "get_sys_info");
        String url = webCgiServerGw + "/rest/1.0/config";

        HSH100OKHttp.getInstance().get(url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("cym onSuccess: ", response.toString());
                try {
                    //更新版本号;
                    String fw_version = response.getString("version");
                    // Only versions containing "_" are stored, since isH100NewVersion and
                    // isSupportVersion split the stored value at "_" and return false without one.
                    if (fw_version != null && fw_version.contains("_")) {
                        String firmwareVersion;
                        HSDeviceBean deviceBySn = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
                        if (deviceBySn != null) {
                            //更改设备中的固件信息
                            firmwareVersion = fw_version;
                            deviceBySn.setFirmwareVersion(firmwareVersion);
                            HSDeviceInfo.updateDevice(deviceBySn);
                        }
                    }

                    // Read after the version is saved, so a response without rcode still updates
                    // the firmware; getString then throws and the catch below only logs it.
                    String rcode = response.getString("rcode");
                    if (!TextUtils.isEmpty(rcode)) {
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "h100rn", rcode);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                KLog.e("cym onFailure: ", statusCode + " " + responseString);
            }
        });
    }


    /**
     * Queries the device's capability set and records, on the record for serial sn, whether Wi-Fi
     * is supported and which relay type is used, mirroring the same facts into the global H100
     * preferences that isWifiSupport reads. An empty sn skips the request.
     */
    public static void getH100ModuleVersion(final String sn) {
        if (TextUtils.isEmpty(sn)) return;
        String webCgiServerGw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        String token = ToolUtils.getH100Token();

        if (ToolUtils.isEmpty(token) || TextUtils.isEmpty(webCgiServerGw)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("action", "get_cap_info");

        String url = webCgiServerGw + "/rest/1.1/config";

        HSH100OKHttp.getInstance().get(url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("cym getH100ModuleVersion: ", response.toString());
                try {
                    /**
                     * 获取NAS模块能力集的结果
                     wifi：表示是否支持WIFI;0表示不支持
                     tutk_ver：表示透传库的版本信息
                     */


                    HSDeviceBean deviceBySn = HSDeviceInfo.getDevice(sn);
                    // Only code 0 changes anything; any other code leaves both the record and the
                    // preferences as they were.
                    int code = response.getInt("code");
                    if (0 == code) {
                        String tutk_ver = "1.0";
                        if (response.has("tutk_ver")) {
                            tutk_ver = response.getString("tutk_ver");
                        }
                        // Wi-Fi support is assumed until the response carries wifi == 0; a missing
                        // "wifi" key keeps it "y".
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isWifiSupport", true);
                        deviceBySn.setWifi("y");
                        if (response.has("wifi")) {
                            int wifi = response.getInt("wifi");
                            if (wifi == 0) {
                                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isWifiSupport", false);
                                deviceBySn.setWifi("n");
                            }
                        }

                        //rconn_type  tutk or orbweb，默认是tutk
                        if (response.has("rconn_type")) {
                            // Only the exact string "ORBWEB" selects rct "o"; any other value,
                            // like a missing key, selects "t".
                            String rconn_type = (String) response.get("rconn_type");
                            if (ORBWEB.equals(rconn_type)) {
                                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isOrbWebSupport", true);
                                deviceBySn.setRct("o");
                            } else {
                                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isTutkSupport", true);
                                deviceBySn.setRct("t");
                            }
                        } else {
                            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isTutkSupport", true);
                            deviceBySn.setRct("t");
                        }

                        // tutk_ver stays "1.0" when the response has no tutk_ver key, the same
                        // value the failure path stores.
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "tutkVersion", tutk_ver);
                        HSDeviceInfo.updateDevice(deviceBySn);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request only resets the stored library version to "1.0"; the device record
            // is not touched.
            @Override
            public void onFailure(int statusCode, String responseString) {
                KLog.e("cym onFailure: ", statusCode + " " + responseString);
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "tutkVersion", "1.0");
            }
        });
    }

    /**
     * Cancels every queued and running call on the client last built by getH100PicPro, which ends
     * its streamed read; before the first getH100PicPro call the field is null and this does
     * nothing.
     */
    public static void stopLongConnect() {
        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
        }
    }

    /**
     * Opens a long-lived request for thumbnail conversion progress and feeds each chunk of the
     * body to spliteToJson, which posts GETPICPRO messages to handler. Only the gateway is checked
     * before sending; the token goes into the query string as returned.
     */
    public static void getH100PicPro(final Context context, final Handler handler) {
        String webCgiServerGw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        String token = ToolUtils.getH100Token();
        if (webCgiServerGw == null || webCgiServerGw.length() <= 0) {
            return;
        }
        String url = "/rest/1.1/file?access_token=" + token + "&action=get_thumb_convert_process";
        // A connect timeout of 0 means OkHttp never times out the connect, while 15000 ms without
        // data fails the read.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder()
                .url(webCgiServerGw + url)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                KLog.e("cym onResponse", response.toString());
                BufferedSource source = response.body().source();
                // isEnd is shared with parseJsonToBean, which sets it when a status of 0 arrives;
                // clearing it here lets a new stream run after an earlier one finished.
                isEnd = false;
                // exhausted() blocks until more bytes arrive or the server closes the body; a
                // closed body ends the loop even when no finished status was seen.
                while (!isEnd) {
                    //等待接受内容响应；
                    if (source.exhausted()) {
                        break;
                    }
                    // Drains whatever exhausted() pulled into the buffer, so each pass hands
                    // spliteToJson one network chunk, not necessarily one complete object.
                    Buffer buffer = source.buffer();

                    if (buffer != null && buffer.size() > 0) {
                        String result = buffer.readUtf8();
                        spliteToJson(result, context, handler, "H100");
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (handler != null) {
                    // On a failed call the handler, if any, gets GETPICPRO with arg1 -1 and obj 0.
                    Message msg = Message.obtain();
                    msg.what = GETPICPRO;
                    msg.arg1 = -1;
                    msg.obj = 0;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private static String STR_BRACKETL = "{";
    private static String STR_BRACKETR = "}";
    /**
     * Set true by parseJsonToBean on status 0 and read by the loop in getH100PicPro; being static,
     * a finished status ends the loop of whichever stream is running.
     */
    private static Boolean isEnd = false;
    /**
     * Splits one chunk of the progress stream into JSON objects separated by "--myboundary" and
     * parses each. A chunk that starts with neither the boundary nor "{" is read from its first
     * boundary. Each chunk is handled on its own, so an object cut across two reads fails the
     * brace checks and is skipped.
     * The chunk must not be empty; the caller only passes chunks read from a non-empty buffer.
     */
    private static void spliteToJson(String result, Context context, Handler handler, String tag) {
        // Counts non-overlapping "--myboundary" occurrences to choose between a bare object, one
        // bounded object and several.
        int numbers = stringNumbers(result, boundary);

        // Without a boundary the whole chunk is parsed only when it starts with "{" and ends with
        // "}"; anything else is logged and dropped.
        if (numbers == 0) {
            //不携带boundary的情况
            String endString = String.valueOf(result.charAt(result.length() - 1));
            if (result.startsWith(STR_BRACKETL) && endString.equals(STR_BRACKETR)) {
                parseJsonToBean(result, context, handler, tag);
            } else {
                KLog.e("jwfspliteToJson", "numbers: " + numbers + " result: " + result);
            }
        } else {
            // A chunk with boundaries but no brace at all holds no object and is ignored.
            if (result.contains(STR_BRACKETL) && result.contains(STR_BRACKETR)) {
                if (result.startsWith(boundary)) {
                    // One boundary at the start: the object runs from the first "{" to the end of
                    // the chunk and is parsed only if the chunk ends with "}".
                    if (numbers == 1) {
                        //只包含一个boundary
                        //去掉boundary
                        //统计boundary的数量，numbers==1代表一个对象
                        //对每一个boundary内的数据都截取成json（可能有拼接的错误数据）
                        String endString = String.valueOf(result.charAt(result.length() - 1));

                        if (endString.equals(STR_BRACKETR)) {
                            String targetStr = result.substring(result.indexOf(STR_BRACKETL), result.length());
                            parseJsonToBean(targetStr, context, handler, tag);
                        }
                    } else {
                        //存在多个boundary，通过第二数组元素查找下标

                        int index = findIndex(result, boundary, 2);
                        // If the second boundary comes before the first "{", the first boundary
                        // encloses no object, so parsing restarts at the second boundary.
                        if (index < result.indexOf(STR_BRACKETL)) {
                            spliteToJson(result.substring(index), context, handler, tag);
                            return;
                        }
                        //判断中间元素的结尾是否正确；
                        String targetStr = result.substring(result.indexOf(STR_BRACKETL), index);

                        // Worked example: for
                        // "--myboundary{"b":1,"sc":10,"cc":5}--myboundary{"b":0}" the second
                        // boundary is at index 34, so targetStr is the 22 characters from index 12
                        // to 34, which end in "}" and are parsed; the recursion then gets
                        // "--myboundary{"b":0}", which takes the one-boundary branch.
                        String endString = String.valueOf(targetStr.charAt(targetStr.length() - 1));
                        if (endString.equals(STR_BRACKETR)) {
                            parseJsonToBean(targetStr, context, handler, tag);
                        }

                        // The remainder keeps its leading boundary, so the recursive call lands in
                        // the startsWith(boundary) branch with one boundary fewer.
                        String target = result.substring(index, result.length());
                        //进入递归循环
                        spliteToJson(target, context, handler, tag);
                    }
                } else if (result.startsWith(STR_BRACKETL)) {
                    // A chunk starting with "{" has its object cut at the first boundary; the rest
                    // is passed on from its first "{", so that boundary is dropped before
                    // recursing.
                    String targetStr = result.substring(0, result.indexOf(boundary));

                    String endString = String.valueOf(targetStr.charAt(targetStr.length() - 1));
                    if (endString.equals(STR_BRACKETR)) {
                        parseJsonToBean(targetStr, context, handler, tag);
                    }

                    //递归
                    String target = result.substring(result.indexOf(boundary), result.length());
                    // If nothing after the boundary holds a "{", the remainder is discarded.
                    if (target.contains(STR_BRACKETL)) {
                        spliteToJson(target.substring(target.indexOf(STR_BRACKETL), target.length()), context, handler, tag);
                    }
                } else {
                    spliteToJson(result.substring(result.indexOf(boundary)), context, handler, tag);
                }
            }
        }
    }

    /**
     * 获得指定字符串中指定字符的个数,因为是比较字符串,  所以根据字符串查找的个数和表现个数是一样的
     *
     * @param str    字符串
     * @param string 要搜索的单个字符,或是字符串(字符串时也只会当做字符为一个单位)
     * @return 结果
     */
    private static int stringNumbers(String str, String string) {
        // Each found occurrence is cut off together with everything before it, so counting resumes
        // after the match; e.g. "--myboundary{}--myboundary" gives 2. The loop really ends when
        // indexOf finds nothing; length only bounds it.
        int number = 0;
        int length = str.length();
        while (length >= 0) {
            int index = str.indexOf(string);
            if (index < 0) {
                return number;
            }
            number++;
            length -= index + string.length();
            str = str.substring(index + string.length());
        }
        return number;
    }

    /**
     * 查找字符串在父字符串中的位置，取第几个匹配到的字符串
     * @return 未找到时返回0
     */
    public static int findIndex(String sourceString, String findStr, int num) {
        int result = 0;
        // findStr is compiled as a regular expression; "--myboundary" holds no special characters,
        // so it matches literally.
        Pattern pattern = Pattern.compile(findStr);
        Matcher matcher = pattern.matcher(sourceString);
        int cnt = 0;
        while (matcher.find()) {
            // Counting starts at 1, so num 2 returns the start index of the second match.
            if (num == ++cnt) {
                result = matcher.start();
                break;
            }
        }
        return result;
    }

    /**
     * Parses one object and, if it has a "b" status, posts GETPICPRO to handler with arg1 set to b
     * and obj to a progress value: -1 when finished or failed, otherwise the percentage of cc out
     * of sc. Objects without "b" post nothing, and text that is not valid JSON is only logged.
     */
    private static void parseJsonToBean(String jsonString, Context context, Handler handler, String tag) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // 0表示完成 1表示正在转换 2表示转换出现异常返回（如断电或者NAS系统重启等）
            int b = 0;
            int progress = 0;
            int cc = 0;
            int sc = 0;
            if (jsonObject.has("b")) {
                b = (int) jsonObject.get("b");

                if (b == 0) {
                    //转换结束
                    progress = -1;
                    // Setting isEnd stops getH100PicPro's loop after this chunk, even if more data
                    // follows.
                    isEnd = true;
                } else if (b == 1) {
                    sc = (int) jsonObject.get("sc");
                    cc = (int) jsonObject.get("cc");
                    // E.g. cc 5 and sc 10 give round(0.5 * 100) = 50. An sc of 0 does not throw in
                    // float division: cc above 0 yields Infinity, rounded to Integer.MAX_VALUE and
                    // clamped to 100, while cc 0 yields NaN, rounded to 0.
                    progress = Math.round((float) cc / sc * 100.0F);
                    if (progress < 0) {
                        progress = 0;
                    } else if (progress > 100) {
                        progress = 100;
                    }
                } else {
                    // 其他值视为异常
                    progress = -1;
                }

                //发送handler
                Message msg = Message.obtain();
                // what marks the message as progress, arg1 carries the raw status and obj the
                // boxed Integer progress; handler must not be null here.
                msg.what = GETPICPRO;
                msg.arg1 = b;
                msg.obj = progress;
                handler.sendMessage(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Message code for every progress message sent by getH100PicPro and parseJsonToBean.
     */
    public static final int GETPICPRO = 11;


    /**
     * 判断是否是新的版本号
     *
     * @param context
     * @param version 新版本号
     * @return
     */
    public static boolean isH100NewVersion(Context context, String version) {
        // Compares the current device's stored firmware with version by splitting both at "_": the
        // part before the first "_" through compareVersion, the part after the last "_" through
        // String.compareTo. True only when the stored firmware is strictly ahead in one part and
        // not behind in the other; e.g. stored "1.10_b2" against "1.9_b2" gives true, equal
        // versions give false. No stored firmware, or one without "_", gives false.
        HSDeviceBean deviceBySn = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);

        String firmwareVersion = null;

        if (deviceBySn != null) {
            firmwareVersion = deviceBySn.getFirmwareVersion();
        }
        if (firmwareVersion != null && firmwareVersion.contains("_")) {
            String sn_eds = firmwareVersion.substring(firmwareVersion.lastIndexOf("_") + 1, firmwareVersion.length());
            String version_sn = firmwareVersion.substring(0, firmwareVersion.indexOf("_"));

            String new_sn_eds = version.substring(version.lastIndexOf("_") + 1, version.length());
            String new_version_sn = version.substring(0, version.indexOf("_"));

            try {
                int compareVersion = compareVersion(version_sn, new_version_sn);
                int compare_s = sn_eds.compareTo(new_sn_eds);
                if ((compareVersion > 0 && compare_s >= 0) || (compare_s > 0 && compareVersion >= 0)) {
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        return false;
    }


    /**
     * 判断是否是新的版本号是否支持，只判断版本号前面的部分
     *
     * @param context
     * @param version 最小支持版本
     * @return
     */
    public static boolean isSupportVersion(Context context, String version) {
        // Checks only the numeric part of the stored firmware, before its first "_", against the
        // minimum version; e.g. stored "2.3.1_x" passes for "2.3.0" and "2.3.1" but not for "2.4".
        // No device record, no firmware or no "_" gives false.
        HSDeviceBean deviceBySn = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);

        String firmwareVersion = null;

        if (deviceBySn != null) {
            firmwareVersion = deviceBySn.getFirmwareVersion();
        }else {
            return false;
        }
        if (firmwareVersion != null && firmwareVersion.contains("_")) {
            String version_sn = firmwareVersion.substring(0, firmwareVersion.indexOf("_"));

            try {
                int compareVersion = compareVersion(version_sn, version);
                if (compareVersion >= 0) {
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 判断是否是新的版本号,该方法只比较数字的版本号，如wifi 版本
     * @param version1
     * @param version2
     * @return
     */
    public static boolean isSupportVersion(String version1, String version2) {
        // Splits version1 at "_", or else at a space, into a numeric part and a suffix; version2
        // is split at "_" only. A missing suffix stays empty, and an empty suffix sorts below any
        // non-empty one, so a version with a suffix counts as ahead of the same number without one
        // when HSW100Util.compareVersion is not negative. An empty version1 is false at once.
        if (TextUtils.isEmpty(version1)) {
            return false;
        }
        String version_sn = "";
        String sn_eds = "";
        if (version1 != null && version1.contains("_")) {
            sn_eds = version1.substring(version1.lastIndexOf("_") + 1, version1.length());
            version_sn = version1.substring(0, version1.indexOf("_"));
        } else if (version1 != null && version1.contains(" ")) {
            sn_eds = version1.substring(version1.lastIndexOf(" ") + 1, version1.length());
            version_sn = version1.substring(0, version1.indexOf(" "));
        } else {
            version_sn = version1;
        }

        String new_sn_eds = "";
        String new_version_sn = "";
        if (version2.contains("_")) {
            new_sn_eds = version2.substring(version2.lastIndexOf("_") + 1, version2.length());
            new_version_sn = version2.substring(0, version2.indexOf("_"));
        } else {
            new_version_sn = version2;
        }

        try {
            int compareVersion = HSW100Util.compareVersion(version_sn, new_version_sn);
            int compare_s = sn_eds.compareTo(new_sn_eds);
            if ((compareVersion > 0 && compare_s >= 0) || (compare_s > 0 && compareVersion >= 0)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares dotted versions part by part, first by part length and then by characters, so
     * numeric parts without leading zeros order like numbers: "1.10" beats "1.9" because "10" is
     * longer than "9". Only the sign of the result matters; its size is a length or character
     * difference.
     */
    public static int compareVersion(String version1, String version2) throws Exception {
        if (version1 == null || version2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        }
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArr1.length, versionArr2.length);//取最小长度值
        int diff = 0;
        //先比较长度
        while (idx < minLength
                && (diff = versionArr1[idx].length() - versionArr2[idx].length()) == 0//再比较字符
                && (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0) {
            ++idx;
        }
        //如果已经分出大小，则直接返回，如果未分出大小，则再比较位数，有子版本的为大；
        diff = (diff != 0) ? diff : versionArr1.length - versionArr2.length;
        // When all shared parts are equal, the version with more parts is larger: "1.2" against
        // "1.2.1" returns 2 - 3 = -1. A null on either side throws instead.
        return diff;
    }

    /**
     * Posted on the EventBus by h100NetChange to announce a network change.
     */
    public static final String CHANGE_NETWEORK = "changenetwork";

    //根据H100的类型使用不同的OPENSDK
    public static void H100UseEZOpenSDK() {
        // The model saved in preferences is used only when no record exists for the current
        // serial; a record's model overrides it, even when empty.
        String h100Model = (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "h100model", "");
        HSDeviceBean deviceBySn = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        if (deviceBySn != null) {
            h100Model = deviceBySn.getModel();
        }
        KLog.e("h100型号：" + h100Model);
        if (!TextUtils.isEmpty(h100Model)) {
            // Models containing "HS-AFS-H100I" get the overseas endpoints, initialise both
            // EZOpenSDK and EZGlobalSDK and look up the cloud area; every other model, and an
            // unknown one, gets the domestic setup. isEZOpenSDKUseAbroad records which setup ran.
            if (h100Model.contains("HS-AFS-H100I")) {
                EZOpenSDK.initLib(HSApplication.mApplication, "YOUR_EZVIZ_GLOBAL_APP_KEY", null);
                EZOpenSDK.API_URL = "https://open.ezvizlife.com";
                EZOpenSDK.WEB_URL = "https://openauth.ezvizlife.com";
                EZGlobalSDK.initLib(HSApplication.mApplication, "YOUR_EZVIZ_GLOBAL_APP_KEY", null);
                //尝试获取萤石云多国家的数据地址
                HSEZCloudUtil.getEZAreaId();
                HSApplication.isEZOpenSDKUseAbroad = true;
            } else {
                EZOpenSDK.initLib(HSApplication.mApplication, "YOUR_EZVIZ_APP_KEY", null);
                EZOpenSDK.API_URL = "https://open.ys7.com";
                EZOpenSDK.WEB_URL = "https://auth.ys7.com";
                HSApplication.isEZOpenSDKUseAbroad = false;
            }
        } else {
            EZOpenSDK.initLib(HSApplication.mApplication, "YOUR_EZVIZ_APP_KEY", null);
            EZOpenSDK.API_URL = "https://open.ys7.com";
            EZOpenSDK.WEB_URL = "https://auth.ys7.com";
            HSApplication.isEZOpenSDKUseAbroad = false;
        }
    }

    /**
     * Maps a file filter to its numeric type code 0 to 7; any other filter, or null, gives 0, the
     * same as H_PICTURE.
     */
    public static int getType(HSFileManager.FileTypeFilter mFileTypeFilter) {
        int type = 0;//默认 H_PICTURE这种图片
        if (mFileTypeFilter == HSFileManager.FileTypeFilter.H_PICTURE) {
            type = 0;
        } else if (mFileTypeFilter == HSFileManager.FileTypeFilter.H_VIDEO) {
            type = 1;
        } else if (mFileTypeFilter == HSFileManager.FileTypeFilter.H_MUSIC) {
            type = 2;
        } else if (mFileTypeFilter == HSFileManager.FileTypeFilter.H_DOCUMENT) {
            type = 3;
        } else if (mFileTypeFilter == HSFileManager.FileTypeFilter.H_IQIYI) {
            type = 4;
        } else if (mFileTypeFilter == HSFileManager.FileTypeFilter.H_ALBUM) {
            type = 5;
        } else if (mFileTypeFilter == HSFileManager.FileTypeFilter.BABY_ALBUM) {
            type = 6;
        } else if (mFileTypeFilter == HSFileManager.FileTypeFilter.FILTERED_VIDEO) {
            type = 7;
        }
        return type;
    }

    /**
     * A device being added, if it has a serial, takes precedence over the current device; the
     * relay type counts as OrbWeb only when that record's rct is "o", as set by
     * getH100ModuleVersion.
     */
    public static boolean isOrbWebSupport() {
        HSDeviceBean deviceBySn = null;
        if (HSDeviceInfo.ADDING_DEVICE != null && !TextUtils.isEmpty(HSDeviceInfo.ADDING_DEVICE.getSn())) {
            deviceBySn = HSDeviceInfo.ADDING_DEVICE;
        } else {
            deviceBySn = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        }
        if (deviceBySn != null && "o".equals(deviceBySn.getRct())) {
            return true;
        }
        return false;
    }

    public static boolean isTUTKSupport() {
        HSDeviceBean deviceBySn = null;
        if (HSDeviceInfo.ADDING_DEVICE != null && !TextUtils.isEmpty(HSDeviceInfo.ADDING_DEVICE.getSn())) {
            deviceBySn = HSDeviceInfo.ADDING_DEVICE;
        } else {
            deviceBySn = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        }
        // Any rct other than "o", including none, counts as TUTK, but with no device record at all
        // the result is false, as it is for isOrbWebSupport.
        return (deviceBySn != null && !"o".equals(deviceBySn.getRct()));
    }

    /**
     * Returns the flag written by getH100ModuleVersion; before any capability response it defaults
     * to true.
     */
    public static boolean isWifiSupport() {
        return (boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isWifiSupport", true);
    }

    /**
     * 检查是否在公网环境
     */
    public static boolean isOutVisit;

    /**
     * Asks the device how it can be reached from outside. When public access is on and an address
     * is returned, the saved HTTP and HTTPS gateways are rewritten to that address, so every later
     * call that reads getSaveGateWay goes there. isOutVisit becomes true only when an HTTP port is
     * set, false when access is off, and stays unchanged when the switch key is missing or the
     * request fails.
     */
    public static void checkOutVisit(Context context) {
        /**
         * 请求参数:{
         "access_token":
         "action":get_access_method
         }

         返回：{
         "pub_reaccess_addr":"10.15.16.xx",
         "pub_reaccess_switch":1/0, //1表示开启  0表示关闭
         "port_map_http":"80",
         "port_map_https":"443"
         }
         */

        String token = ToolUtils.getH100Token();

        String webCgiServerGw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(token) || ToolUtils.isEmpty(webCgiServerGw)) {
            return;
        }

        KLog.d("Orbwebljh", "请求外部访问接口");
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("action", "get_access_method");
        String url = webCgiServerGw + "/rest/1.1/config";

        try {
            HSH100OKHttp.getInstance().get(context, url, params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    int pubSwitch;
                    try {
                        if (response.has("pub_reaccess_switch")) {
                            pubSwitch = response.getInt("pub_reaccess_switch");
                            if (pubSwitch == 1) {
                                String addr = response.getString("pub_reaccess_addr");
                                String port = response.getString("port_map_http");
                                String port_https = response.getString("port_map_https");
                                if (!ToolUtils.isEmpty(addr)) {
                                    // An empty port or "0" means no HTTP mapping, so the HTTP
                                    // gateway and isOutVisit keep their previous values.
                                    if (!ToolUtils.isEmpty(port) && !"0".equals(port)) {
                                        isOutVisit = true;
                                        if ("80".equals(port)) {
                                            HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTP, "http:" + addr);
                                        } else {
                                            HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTP, "http:" + addr + ":" + port);
                                        }
                                    }
                                    if (!ToolUtils.isEmpty(port_https) && !"0".equals(port_https)) {
                                        HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTPS, "https:" + addr + ":" + port_https);
                                    }
                                }
                            } else {
                                isOutVisit = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.d("checkOutVisit", responseString);
                }
            });
        } catch (RuntimeException re) {
            // Exceptions thrown while setting up the request are only logged; failures of the
            // request itself arrive in onFailure.
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads which interface the device uses to reach the network and passes it to
     * UmAppUtil.onEventHConnIntf: 1 as "Cable", 2 as "WiFi"; any other value or a non-zero code
     * sends nothing.
     */
    public static void getH100ConnInterface() {
        String webCgiServerGw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        String token = ToolUtils.getH100Token();

        if (ToolUtils.isEmpty(token) || ToolUtils.isEmpty(webCgiServerGw)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("action", "get_conn_intf");
        String url = webCgiServerGw + "/rest/1.1/config";

        HSH100OKHttp.getInstance().get(url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("xy10", "getH100ConnInterface onSuccess response:" + response.toString());
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        int aInt = response.getInt("interface");
                        //1表示Cable  2表示WIFI
                        if (aInt == 1) {
                            UmAppUtil.onEventHConnIntf("Cable");
                        } else if (aInt == 2) {
                            UmAppUtil.onEventHConnIntf("WiFi");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("xy10", "getH100ConnInterface statusCode:" + statusCode);
            }
        });
    }

    //请求get_yunlog接口
    public static void getH100Log() {
        // Sends the get_yunlog action with the token and check id; only the gateway is checked
        // before sending, and the response is only logged either way.
        String webCgiServerGw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(webCgiServerGw)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", ToolUtils.getH100Token());
        params.put("action", "get_yunlog");
        params.put("checkid", ToolUtils.getCheckId());

        String url = webCgiServerGw + "/rest/1.1/config";

        HSH100OKHttp.getInstance().get(url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("HSH100Util", response.toString());
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                KLog.e("HSH100Util", responseString);
            }
        });
    }

    //H100S的部分删除动作群组
    public static void deleteNowDevice(Activity activity) {
        // Removes the current device from the app: preferences, device list, cached frames and
        // categories, transfer and copy tasks, backups, plugins, video records and event data are
        // cleared, the event connection and heartbeat stopped and connection globals reset. The
        // "h100Deleted" event is posted before any data is gone. Finally the app opens a cleared
        // task at the main screen if other devices remain, or at the no-device screen otherwise.
        EventBus.getDefault().post("h100Deleted");
        SharedPreferencesUtil.clearAllH100Data(activity);
        HSApplication.hasBackupAlbumH100Task = false;
        if (HSApplication.hasBackupAlbumH100Task) {
            HSApplication.hasBackupAlbumH100Task = false;
        }
        //deviceList and lastdevice
        SharedPreferencesUtil.deleteDeviceList(activity, "deviceList", R.string.h100);

        HSFrameLocalDao.getInstance().deleteDevice(HSDeviceInfo.CURRENT_SN);//删除界面信息
        HSCategoryLocalDao.getInstance().deleteDevice(HSDeviceInfo.CURRENT_SN);//删除设备分类信息
        // Transfer tasks are deleted, and uploads and downloads cancelled, only when a persisted
        // "currentSN" is set; that stored value, not CURRENT_SN, selects the tasks.
        if (!TextUtils.isEmpty((String) SharedPreferencesUtil.getPersistentData(activity, "currentSN", ""))) {
            HSTransferTaskDao.getInstance().deleteTaskByDeviceSN((String) SharedPreferencesUtil.getPersistentData(activity, "currentSN", ""));//删除传输任务
            HSOkHttp.getInstance().cancelUpload();
            HSOkHttp.getInstance().cancelDownload();
        }
        //删除视频记录助手
        VideoRecordHelper.deleteAll(activity);
        H100EventSharedPreferencesUtil.clearAll(activity);
        //断开长连接
        H100AllEventDetector.disconnect();
        H100AllEventDetector.cancelReconnectTimer();
        //清除所有临时文件
        File file1 = new File(Environment.getExternalStorageDirectory() +
                "/histor/.tempUploadFile/");
        // The temporary upload folder is deleted and created again only if it already exists.
        if (file1.exists()) {
            file1.delete();
            file1.mkdirs();
        }
        // connectType -1 and a null CONNECT_MODE reset connection state shared with other classes,
        // and the upload paths fall back to empty.
        OrbwebConnect.connectType = -1;
        HSApplication.CONNECT_MODE = null;
        HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = "";
        HSApplication.DEFALUT_UPLOAD_PATH = "";

        HSApplication.CHOOSE_H100_DEFALUT_UPLOAD_PATH = "";
        HSApplication.isUpdateDialogShow = false;
        // Internal copy tasks are keyed by the device-type string, so the H90 or H100 name is
        // chosen from the device kind.
        if (StringDeviceUitl.isH90Device()) {
            HSInternalTaskDao.getInstance().deleteDevice(activity.getString(R.string.device_h90));
        } else {
            HSInternalTaskDao.getInstance().deleteDevice(activity.getString(R.string.h100));
        }

        HSHBackupDao.getInstance().delete();
        // 清除设备的插件相关
        HSPluginsLocalDataSource.getInstance().deleteAllPlugins(HSDeviceInfo.CURRENT_SN);
        HSPluginsRepository.getInstance(HSPluginsRemoteDataSource.getInstance(activity.getApplicationContext()),
                HSPluginsLocalDataSource.getInstance()).recoverDefault();
        HSFileFinderManager.getInstance().recoverDefault();
        // The device-list size checked when navigating is read after this removal, so it counts
        // only the remaining devices.
        HSDeviceInfo.deleteCurrentDevice();
        HSDeviceManager.getInstance().removeDeviceBySn(HSDeviceInfo.CURRENT_SN);
        Toast.makeText(activity, activity.getString(R.string.device_already_delete_success), Toast.LENGTH_SHORT).show();
        // 关闭长连接
        if (HSApplication.getheartbeatService() != null)
            HSApplication.getheartbeatService().suspend();

        // 跳转至主页
        activity.startActivity(HSDeviceManager.getInstance().getDeviceList().size() > 0 ? new Intent(activity, HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK) : new Intent(activity, HSNoDeviceActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * 获取网关地址
     *
     * @param ctx
     * @return
     */
    public static String getWayIpS(Context ctx) {
        // Returns the gateway from the Wi-Fi DHCP information, formatted by long2ip.
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        // The int is widened to long for the call, sign included; long2ip masks each byte with
        // 0xff, so the sign never reaches the output.
        int gateway = dhcpInfo.gateway;   // 网关地址
        String s = long2ip(gateway);
        KLog.d("HSH100Util", "网关地址：" + s);
        return s;
    }

    /**
     * Writes the address as decimal parts separated by dots, taking bytes from the lowest upward,
     * so the lowest byte of the value is printed first.
     */
    private static String long2ip(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) (ip >> 8 & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) (ip >> 16 & 0xff)));
        return sb.toString();
    }
}
