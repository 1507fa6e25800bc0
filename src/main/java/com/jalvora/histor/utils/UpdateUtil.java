/*
 * Drives firmware checks, upgrades and restarts for two kinds of gateway device, H100 and W100, by
 * calling each device's REST endpoints and reporting back to the caller through an Android
 * Handler. Each check and restart method reads the device's gateway address and access token and
 * sends one GET request if the address is non-empty. It turns the reply into a Message whose what
 * is CHECKVERSION or DEVICERESTART. The two upgrade methods instead keep a streaming response open
 * on a shared static OkHttpClient, cut each read into JSON objects with spliteToJson and feed them
 * to parseJsonToBean, which posts UPDATE_PROGRESS messages and stops the read loop through the
 * shared isEnd flag. Upgrade and restart state is shared with the rest of the app through static
 * flags on HSApplication, and the remaining helpers compare firmware version strings or match the
 * current Wi-Fi SSID against names built from the stored serial number.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.socks.library.KLog;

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

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {
    /**
     * Values for Message.what: CHECKVERSION tags replies of the check methods, UPDATE_PROGRESS
     * tags progress and final results of the upgrade streams (arg1 code, arg2 percent), and
     * DEVICERESTART tags restart results, so a receiving handler can switch on them.
     */
    public static final int CHECKVERSION = 0x0b;
    public static final int UPDATE_PROGRESS = 0x0c;
    public static final int DEVICERESTART = 0x0d;

    /**
     * Stop flag for the upgrade read loops. Each stream's onResponse resets it to false, and
     * parseJsonToBean sets it to true once an object carrying code is seen; being static, it is
     * shared by the H100 and W100 streams.
     */
    private static Boolean isEnd = false;

    /**
     * Separator between JSON objects in the streamed upgrade response. spliteToJson counts and
     * splits on it, and findIndex compiles it as a regex, which matches it literally because it
     * contains no special characters.
     */
    private static String boundary = "--myboundary";

    /**
     * Brace strings used to test whether a piece of a chunk starts and ends like a JSON object.
     */
    private static String STR_BRACKETL = "{";
    private static String STR_BRACKETR = "}";

    private UpdateUtil() {
    }

    /**
     * 检查W100是否需要升级
     */
    public static void checkW100NeedUpdate(Context context, final Handler handler) {
        // Address and token come from shared preferences. If no gateway is stored, nothing is sent
        // and the handler never receives a reply.
        String saveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
        String token = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
        Map<String, String> params = new HashMap<>();
        if (saveGateway != null && saveGateway.length() > 0) {
            params.put("access_token", token);
            params.put("action", "check_new_firmver");
            // Both callbacks post CHECKVERSION with the HTTP status in arg1, but obj is a
            // JSONObject on success and a String on failure, so the receiver must check its type
            // before using it.
            HSOkHttp.getInstance().get(context, saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.e("onSuccess: ", statusCode + " " + response.toString());
                    Message message = Message.obtain();
                    message.what = CHECKVERSION;
                    message.obj = response;
                    message.arg1 = statusCode;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure(int statusCode, String responseString) {

                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    Message message = Message.obtain();
                    message.what = CHECKVERSION;
                    message.obj = responseString;
                    message.arg1 = statusCode;
                    handler.sendMessage(message);
                }
            });

        }
    }

    /**
     * 检查W100是否需要升级
     * new update api
     *
     * @param context
     * @param handler
     */
    public static void checkNewW100NeedUpdate(Context context, final Handler handler) {
        // Same flow as checkW100NeedUpdate, but it asks the update endpoint for
        // get_update_version_desc. Replies arrive under the same CHECKVERSION code, so a handler
        // cannot tell the two requests apart by what.
        String saveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
        String token = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
        Map<String, String> params = new HashMap<>();
        if (saveGateway != null && saveGateway.length() > 0) {
            params.put("access_token", token);
            params.put("action", "get_update_version_desc");
            HSOkHttp.getInstance().get(context, saveGateway + "/rest/1.1/update", params, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());
                    Message message = Message.obtain();
                    message.what = CHECKVERSION;
                    message.obj = response;
                    message.arg1 = statusCode;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure(int statusCode, String responseString) {

                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    Message message = Message.obtain();
                    message.what = CHECKVERSION;
                    message.obj = responseString;
                    message.arg1 = statusCode;
                    handler.sendMessage(message);
                }
            });

        }
    }

    /**
     * 检查H100是否需要升级
     *
     * @param context
     * @param handler
     */
    public static void checkH100NeedUpdate(Context context, final Handler handler) {
        // The H100 address comes from HSDeviceManager's HTTP gateway and the token from ToolUtils.
        // Requests go through HSH100OKHttp rather than the W100 client.
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> params = new HashMap<>();
        if (saveGateway != null && saveGateway.length() > 0) {
            params.put("access_token", token);
            params.put("action", "get_update_version_desc");
            HSH100OKHttp.getInstance().get(context, saveGateway + "/rest/1.1/update", params, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());
                    Message message = Message.obtain();
                    message.what = CHECKVERSION;
                    message.obj = response;
                    message.arg1 = statusCode;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure(int statusCode, String responseString) {

                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    Message message = Message.obtain();
                    message.what = CHECKVERSION;
                    message.obj = responseString;
                    message.arg1 = statusCode;
                    handler.sendMessage(message);

                    // Runs after the handler message is queued, so the caller receives the failure
                    // before HSH100Util.responseFailureProc acts on the status code.
                    HSH100Util.responseFailureProc(context, statusCode);
                }
            });

        }
    }

    /**
     * h100 异步获取最新版本信息
     *
     * @param context
     * @param handler
     */
    public static void getH100NewVersion(Context context, final Handler handler) {
        // Sends the same request and posts the same CHECKVERSION messages as checkH100NeedUpdate.
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> params = new HashMap<>();
        if (saveGateway != null && saveGateway.length() > 0) {
            params.put("access_token", token);
            params.put("action", "get_update_version_desc");
            HSH100OKHttp.getInstance().get(context, saveGateway + "/rest/1.1/update", params, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());
                    Message message = Message.obtain();
                    message.what = CHECKVERSION;
                    message.obj = response;
                    message.arg1 = statusCode;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure(int statusCode, String responseString) {

                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    Message message = Message.obtain();
                    message.what = CHECKVERSION;
                    message.obj = responseString;
                    message.arg1 = statusCode;
                    handler.sendMessage(message);

                    HSH100Util.responseFailureProc(context, statusCode);
                }
            });

        }
    }

    /**
     * 重启H100设备
     *
     * @param context
     * @param handler
     */
    public static void restartH100(Context context, final Handler handler) {
        // Set before the gateway check, so the flag stays true when no gateway is stored. It is
        // cleared only when the device answers code 0.
        HSApplication.isH100Restart = true;
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        Map<String, String> params = new HashMap<>();
        if (saveGateway != null && saveGateway.length() > 0) {
            params.put("access_token", token);
            params.put("action", "set_power");
            // power_mode 1 is the restart mode, as noted in setW100Power.
            params.put("power_mode", "1");
            HSH100OKHttp.getInstance().get(context, saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());
                    // A reply without code posts nothing. The handler only hears of replies that
                    // carry code and msg, or of failed requests.
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                // The toast names the device as H90 or H100 depending on
                                // StringDeviceUitl.isH90Device.
                                if (StringDeviceUitl.isH90Device()){
                                    ToastUtil.showShortToast(context.getString(R.string.device_h90) +context.getString(R.string.update_success));
                                }else{
                                    ToastUtil.showShortToast(context.getString(R.string.device_h100) +context.getString(R.string.update_success));
                                }

                                KLog.e("setH100Power success: ", code + " " + msg);
                                HSApplication.isH100Restart = false;
                            } else {
                                KLog.e("setH100Power: ", code + " " + msg);
                            }
                            Message message = Message.obtain();
                            message.what = DEVICERESTART;
                            message.arg1 = code;
                            message.obj = msg;
                            // handler may be null here, because parseJsonToBean calls this method
                            // with null after a finished upgrade and relies on this check.
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {

                    KLog.e("onFailure: ", statusCode + " " + responseString);

                    Message message = Message.obtain();
                    message.what = DEVICERESTART;
                    // A failed request reports -1 in arg1 and the string "-1" in obj, so the
                    // handler reads it like a non-zero device code with no message from the
                    // device.
                    message.arg1 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }

                    HSH100Util.responseFailureProc(context, statusCode);
                }
            });

        }
    }


    /**
     * 重启W100设备
     *
     * @param context
     * @param handler
     */
    public static void restartW100(Context context, final Handler handler) {
        // Like restartH100 but for W100, with no toast and no null checks on handler, so callers
        // must pass a handler.
        HSApplication.isW100Restart = true;
        String saveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
        String token = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
        Map<String, String> params = new HashMap<>();
        if (saveGateway != null && saveGateway.length() > 0) {
            params.put("access_token", token);
            params.put("action", "set_power");
            params.put("power_mode", "1");
            HSOkHttp.getInstance().get(context, saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("setW100Power success: ", code + " " + msg);
                                HSApplication.isW100Restart = false;
                            } else {
                                KLog.e("setW100Power: ", code + " " + msg);
                            }
                            Message message = Message.obtain();
                            message.what = DEVICERESTART;
                            message.arg1 = code;
                            message.obj = msg;
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {

                    KLog.e("onFailure: ", statusCode + " " + responseString);

                    Message message = Message.obtain();
                    message.what = DEVICERESTART;
                    message.arg1 = -1;
                    message.obj = "-1";
                    handler.sendMessage(message);
                }
            });

        }
    }

    /**
     * Client of the most recent upgrade stream, replaced by each startH100Update or
     * startW100Update call. stopLongConnect cancels calls only on this instance.
     */
    static OkHttpClient okHttpClient;

    /**
     * 开始升级固件
     *
     * @param context
     * @param handler
     */
    public static void startH100Update(Context context, final Handler handler) {
        // Marked as updating before the gateway check, so the flag stays true when no gateway is
        // stored. Otherwise it is cleared by parseJsonToBean on a final code or by onFailure.
        HSApplication.isH100Update = true;

        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        if (saveGateway != null && saveGateway.length() > 0) {
            // A connect timeout of 0 lets OkHttp wait without limit to connect. The 15 000 ms read
            // timeout bounds each wait for more data on the long-running download stream.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(0, TimeUnit.MILLISECONDS)
                    .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                    .build();

            // Built by plain string concatenation rather than a params map, so the token goes into
            // the query string exactly as stored.
            Request request = new Request.Builder()
                    .url(saveGateway + "/rest/1.1/config" + "?access_token=" + token + "&" + "action=" + "dl_new_firmver")
                    .build();

            // enqueue runs the callbacks on an OkHttp worker thread, which is why parseJsonToBean
            // moves to the main looper before creating its delayed Handler.
            okHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    KLog.e("cym onResponse", response.code() + " " + response.message());
//流的读取方式，分段读取响应消息
                    BufferedSource source = response.body().source();
                    // Reset for each response, because an earlier stream may have left the shared
                    // flag true.
                    isEnd = false;
                    // This loop ends when the stream ends, or after parseJsonToBean sees a message
                    // that carries "code" and sets the shared isEnd flag. Progress messages without
                    // "code" keep it reading.
                    while (!isEnd) {
                        if (source.exhausted()) { //阻塞直到有数据可读或流结束
                            break;
                        }
                        // source.buffer() holds whatever exhausted() pulled in, and readUtf8
                        // drains all of it. Each pass therefore hands spliteToJson only the bytes
                        // that arrived since the previous pass.
                        Buffer buffer = source.buffer();
                        if (buffer != null && buffer.size() > 0) {
                            String tempResult = buffer.readUtf8();
                            KLog.e("cym onResponse: ", tempResult);
                            spliteToJson(tempResult, context, handler, "H100");
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {

                    KLog.e("H100Update onFailure", e.toString());
                    // Passes the action name and -1 to UmAppUtil.onEventH100Api before clearing
                    // the update flag.
                    UmAppUtil.onEventH100Api("dl_new_firmver",-1,"");
                    HSApplication.isH100Update = false;
                    Message message = Message.obtain();
                    message.what = UPDATE_PROGRESS;
                    // arg1 and arg2 are both -1 so the handler can tell a transport failure from a
                    // progress message, whose arg2 is a percent from 0 to 100.
                    message.arg1 = -1;
                    message.arg2 = -1;
                    message.obj = "-1";
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            });

        }
    }

    /**
     * Splits one read chunk into JSON objects separated by the boundary marker and passes each
     * complete "{...}" to parseJsonToBean. A chunk that contains the boundary but starts with
     * neither the boundary nor "{" is read from its first boundary; one that lacks either brace is
     * dropped. The caller only passes non-empty chunks, and the charAt(length - 1) checks rely on
     * that.
     */
    private static void spliteToJson(String result, Context context, Handler handler, String type) {
        // Example: {"a":1}--myboundary{"b":2} has one boundary and starts with a brace. The
        // startsWith(STR_BRACKETL) branch parses {"a":1}, then recurses on {"b":2}, which has no
        // boundary and is parsed whole.
        int numbers = stringNumbers(result, boundary);
        if (numbers == 0) {
            // With no boundary, the chunk is taken as one object only if it both opens and closes
            // with a brace. Otherwise it is logged and dropped.
            String lastStr = String.valueOf(result.charAt(result.length() - 1));
            if (result.startsWith(STR_BRACKETL) && lastStr.equals(STR_BRACKETR)) {
                parseJsonToBean(result, context, handler, type);
            } else {
                KLog.e("jwfspliteToJson", "numbers: " + numbers + " result: " + result);
            }
        } else if (result.contains(STR_BRACKETL) && result.contains(STR_BRACKETR)) {

            // Example with numbers 2: --myboundary{A}--myboundary{B}. findIndex returns the start
            // of the second boundary. The text from the first brace up to that point, {A}, is
            // parsed, and the rest, --myboundary{B}, is handled by recursion with numbers 1.
            if (result.startsWith(boundary)) {
                if (numbers == 1) {
                    String lastStr = String.valueOf(result.charAt(result.length() - 1));
                    if (lastStr.equals(STR_BRACKETR)) {
                        // Everything from the first brace to the end is parsed, so any text
                        // between the boundary and that brace is skipped.
                        String temp = result.substring(result.indexOf(STR_BRACKETL), result.length());
                        parseJsonToBean(temp, context, handler, type);
                    }
                } else if (numbers > 1) {

                    int index = findIndex(result, boundary, 2);
                    // If the second boundary comes before the first brace, the first boundary
                    // frames no object, so the chunk is restarted at the second boundary.
                    if (index < result.indexOf(STR_BRACKETL)) {
                        spliteToJson(result.substring(index), context, handler, type);
                        return;
                    }
                    String temp = result.substring(result.indexOf(STR_BRACKETL), index);
                    String lastStr = String.valueOf(temp.charAt(temp.length() - 1));
                    if (lastStr.equals(STR_BRACKETR)) {
                        parseJsonToBean(temp, context, handler, type);
                    }

                    String temp2 = result.substring(index, result.length());
                    spliteToJson(temp2, context, handler, type);
                }
            } else if (result.startsWith(STR_BRACKETL)) {
                // The leading object ends where the first boundary begins. numbers is at least 1
                // in this branch, so indexOf(boundary) is not -1.
                String temp = result.substring(0, result.indexOf(boundary));
                String lastStr = String.valueOf(temp.charAt(temp.length() - 1));
                if (lastStr.equals(STR_BRACKETR)) {
                    parseJsonToBean(temp, context, handler, type);
                }
                String temp2 = result.substring(result.indexOf(boundary), result.length());
                // Only the part from the next brace is recursed on. A tail with no brace is
                // dropped.
                if (temp2.contains(STR_BRACKETL)) {
                    String temp3 = temp2.substring(temp2.indexOf(STR_BRACKETL), temp2.length());
                    spliteToJson(temp3, context, handler, type);
                }
            } else {
                // Text before the first boundary is discarded and the remainder is split again.
                spliteToJson(result.substring(result.indexOf(boundary)), context, handler, type);
            }
        }
    }

    /**
     * 统计字符串中指定字符出现的次数
     *
     * @param line
     * @param str
     * @return
     */
    public static int stringNumbers(String line, String str) {
        // Counts non-overlapping occurrences by cutting the line just after each match until
        // indexOf finds none. Example: x--myboundaryy--myboundary gives 2.
        int num = line.length();
        int count = 0;
        while (num >= 0) {
            if (line.indexOf(str) < 0) {
                return count;
            } else {
                count++;
                num = num - (line.indexOf(str) + str.length());
                line = line.substring(line.indexOf(str) + str.length());
            }
        }
        return count;
    }

    /**
     * 统计某个字符串出现的位置
     *
     * @param str
     * @param findStr
     * @param num     目标字符串出现的次数
     * @return 位置，未找到时为0
     */
    public static int findIndex(String str, String findStr, int num) {
        int i = 0;
        int index = 0;
        // Returns the start of the num-th match, or 0 when there are fewer matches. Because 0 is
        // also a real position, a caller must already know the match exists, as spliteToJson does
        // by calling this only when stringNumbers found more than one boundary.
        Matcher slashMatcher = Pattern.compile(findStr).matcher(str);
        while (slashMatcher.find()) {
            i++;
            if (num == i) {
                index = slashMatcher.start();
                break;
            }
        }
        return index;
    }


    /**
     * Handles one JSON object from an upgrade stream. An object with code is a final result: it
     * clears the device's update flags, sets isEnd and posts UPDATE_PROGRESS with code and msg.
     * The object is then read for nowdl and totaldl to post progress. If either is missing, get
     * throws JSONException, which is caught and ends handling of that object.
     */
    private static void parseJsonToBean(String result, Context context, Handler handler, String Tag) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Stays -1 for progress-only objects, so their messages carry -1 in arg1 while final
            // results carry the device's code.
            int code = -1;
            if (jsonObject.has("code")) {
                code = (int) jsonObject.get("code");
                String msg = (String) jsonObject.get("msg");
                if (code == 0) {
                    switch (Tag) {
                        case "H100":
                            HSApplication.isH100Update = false;
                            KLog.i("jwzUpdate", "dl_success");
                            HSApplication.isH100DoingUpdate = false;
                            HSApplication.DeviceDoingUpdate = "";

                            // This method runs on the OkHttp thread, which has no Looper, so
                            // posting to the main looper first lets the inner new Handler() bind
                            // to the main thread. Ten seconds later the device is restarted with a
                            // null handler, so no DEVICERESTART message reaches the upgrade
                            // caller.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            restartH100(HSApplication.mContext, null);
                                        }
                                    }, 10 * 1000);
                                }
                            });

                            break;
                        // A W100 success only clears the update flag; no restart is scheduled.
                        case "W100":
                            HSApplication.isW100Update = false;
                            break;
                    }
                } else {
                    KLog.e("startH100Update error: ", code + " " + msg);
                    switch (Tag) {
                        case "H100":
                            HSApplication.isH100Update = false;
                            break;
                        case "W100":
                            HSApplication.isW100Update = false;
                            break;
                    }
                }
                // Set before the message is sent. The read loop checks it after spliteToJson
                // returns and then stops reading.
                isEnd = true;
                Message message = Message.obtain();
                message.what = UPDATE_PROGRESS;
                message.arg1 = code;
                message.obj = msg;
                if (handler != null) {
                    handler.sendMessage(message);
                }

            }
            int nowDl = (int) jsonObject.get("nowdl");
            int totalDl = (int) jsonObject.get("totaldl");
            if (totalDl != 0) {
                // Integer percent: nowdl 512 of totaldl 2048 gives 51200 / 2048 = 25, and 1023 of
                // 2048 gives 49 because the division truncates. A totaldl of 0 skips this block,
                // so no division by zero occurs.
                long f = nowDl * 100L / totalDl;
                int percent = Math.round(f);
                //限制百分比在0~100之间
                if(percent < 0){
                    percent = 0;
                }else if (percent > 100){
                    percent = 100;
                }
                Message message = Message.obtain();
                message.what = UPDATE_PROGRESS;
                message.arg1 = code;
                message.arg2 = percent;
                KLog.i("jwzUpdate", "f:" + f + "   code :" + code + "  percent:" + percent);
                // obj carries a readable "done / total" size string built by ToolUtils.formatSize.
                message.obj = ToolUtils.formatSize(context, nowDl) + " / " + ToolUtils.formatSize(context, totalDl);
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same streaming upgrade as startH100Update, but the W100 address and token come from
     * preferences and chunks are tagged W100. It makes no UmAppUtil call and has no null check on
     * handler.
     */
    public static void startW100Update(Context context, final Handler handler) {
        HSApplication.isW100Update = true;

        String token = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
        String saveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
        if (saveGateway != null && saveGateway.length() > 0) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(0, TimeUnit.MILLISECONDS)
                    .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url(saveGateway + "/rest/1.1/config" + "?access_token=" + token + "&" + "action=" + "dl_new_firmver")
                    .build();

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    KLog.e("cym onResponse", response.code() + " " + response.message());
//流的读取方式，分段读取响应消息
                    BufferedSource source = response.body().source();
                    isEnd = false;
                    while (!isEnd) {
                        if (source.exhausted()) { //阻塞直到有数据可读或流结束
                            break;
                        }
                        Buffer buffer = source.buffer();
                        if (buffer != null && buffer.size() > 0) {
                            String tempResult = buffer.readUtf8();
                            KLog.e("cym onResponse: ", tempResult);
                            spliteToJson(tempResult, context, handler, "W100");
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    KLog.e("W100Update onFailure", e.toString());
                    HSApplication.isW100Update = false;
                    Message message = Message.obtain();
                    message.what = UPDATE_PROGRESS;
                    message.arg1 = -1;
                    message.arg2 = -1;
                    message.obj = "-1";
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Cancels every queued or running call on the most recent upgrade client. If no upgrade has
     * started yet, it does nothing.
     */
    public static void stopLongConnect() {
        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
        }

    }


    /**
     * Sends set_power with the given mode. Only mode 1 marks a W100 restart as in progress, and
     * that flag is cleared on a non-zero code or a failed request but left set on success. Nothing
     * is posted back, so callers see the outcome only through HSApplication.isW100Restart.
     */
    public static void setW100Power(Context context, final String type) {
//        1--restart
        if ("1".equals(type)) {
            HSApplication.isW100Restart = true;
        }

        String saveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
        String token = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
        Map<String, String> params = new HashMap<>();
        if (saveGateway != null && saveGateway.length() > 0) {
            params.put("access_token", token);
            params.put("action", "set_power");
            params.put("power_mode", type);
            HSOkHttp.getInstance().get(context, saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    KLog.e("onSuccess: ", statusCode + " " + response.toString());
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("setW100Power success: ", code + " " + msg);
                            } else {
                                KLog.e("setW100Power: ", code + " " + msg);
                                HSApplication.isW100Restart = false;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {

                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    HSApplication.isW100Restart = false;
                }
            });

        }
    }

    /**
     * 判断当前WiFi是否是W100路由器的
     *
     * @return
     */
    public static boolean isW100Router() {

        // The expected router-mode Wi-Fi name is ROUTER- plus the stored serial number. getSSID
        // returns the name wrapped in double quotes when it decodes as UTF-8, so both the bare and
        // the quoted form are accepted; for serial ABC, either ROUTER-ABC or "ROUTER-ABC" matches.
        String serialNum = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "serialNum", "");
        WifiManager wifiManager = (WifiManager) HSApplication.mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String currentWifiName = wifiInfo.getSSID();
        String temp = "ROUTER-" + serialNum;

        return currentWifiName.equals(temp) ? true : currentWifiName.equals("\"" + temp + "\"") ? true : false;

    }

    /**
     * 判断当前WiFi是否是W100直连的
     *
     * @return
     */
    public static boolean isW100DirectConnect() {
        String serialNum = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "serialNum", "");
        WifiManager wifiManager = (WifiManager) HSApplication.mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String currentWifiName = wifiInfo.getSSID();
        // Same check as isW100Router, using the DIRECT- prefix.
        String temp = "DIRECT-" + serialNum;
        return currentWifiName.equals(temp) ? true : currentWifiName.equals("\"" + temp + "\"") ? true : false;
    }

    public static boolean isW100hasNewVersion(Context context, String version) {
        boolean result = false;
        // The current firmware from preferences is split into the text before the first underscore
        // and the text after the last one. Example: V1.2.0_105 gives s1 V1.2.0 and s2 105. If the
        // stored value has no underscore, the result stays false.
        String currentVersion = (String) SharedPreferencesUtil.getParam(context, "firmwareVersion", "");
        if (currentVersion != null && currentVersion.contains("_")) {
            String s1 = currentVersion.substring(0, currentVersion.indexOf("_"));
            String s2 = currentVersion.substring(currentVersion.lastIndexOf("_") + 1, currentVersion.length());

            String n1, n2;

            if (version != null && version.contains("_")) {
                n1 = version.substring(0, version.indexOf("_"));
                n2 = version.substring(version.lastIndexOf("_") + 1, version.length());
            } else {
                n1 = null;
                n2 = null;
            }

            // A space in the candidate overrides the underscore split. For example, V1.3.0
            // build106 gives n1 V1.3.0 and n2 106, the text after the last "build".
            if (version != null && version.contains(" ")) {
                n1 = version.substring(0, version.indexOf(" "));
                n2 = version.substring(version.lastIndexOf("build") + 5, version.length());
            }


            KLog.e("hasNewVersion: ", n1 + " " + n2 + "\n" + s1 + " " + s2);

            try {
                // r1 ranks the prefixes through HSW100Util.compareVersion, while r2 is
                // String.compareTo, which orders the suffixes character by character. A candidate
                // with neither an underscore nor a space leaves n2 null, so the comparison throws
                // inside the try and the result stays false.
                int r1 = HSW100Util.compareVersion(n1, s1);
                int r2 = n2.compareTo(s2);

                KLog.e("hasNewVersion: ", r1 + " " + r2);
                // The candidate counts as newer when one part ranks higher and the other is not
                // lower. Equal versions, or any lower part, give false.
                if (r1 > 0 && r2 >= 0) {
                    result = true;
                } else if (r2 > 0 && r1 >= 0) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 判断升级的版本是否比当前版本新
     *
     * @param version
     * @return
     */
    public static boolean isH100hasNewVersion(Context context, String version) {
        // Same comparison as isW100hasNewVersion, but the current firmware comes from the device
        // record for HSDeviceInfo.CURRENT_SN. With no such record, the result is false.
        boolean result = false;
        HSDeviceBean hsDeviceBean = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        if (hsDeviceBean != null) {
            String currentVersion = hsDeviceBean.getFirmwareVersion();
            if (currentVersion != null && currentVersion.contains("_")) {
                String s1 = currentVersion.substring(0, currentVersion.indexOf("_"));
                String s2 = currentVersion.substring(currentVersion.lastIndexOf("_") + 1, currentVersion.length());

                String n1, n2;

                if (version != null && version.contains("_")) {
                    n1 = version.substring(0, version.indexOf("_"));
                    n2 = version.substring(version.lastIndexOf("_") + 1, version.length());
                } else {
                    n1 = null;
                    n2 = null;
                }

                if (version != null && version.contains(" ")) {
                    n1 = version.substring(0, version.indexOf(" "));
                    n2 = version.substring(version.lastIndexOf("build") + 5, version.length());
                }

                KLog.e("hasNewVersion: ", n1 + " " + n2 + "\n" + s1 + " " + s2);

                try {
                    int r1 = HSW100Util.compareVersion(n1, s1);
                    int r2 = n2.compareTo(s2);

                    KLog.e("hasNewVersion: ", r1 + " " + r2);
                    if (r1 > 0 && r2 >= 0) {
                        result = true;
                    } else if (r2 > 0 && r1 >= 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return result;
    }

    /**
     * 判断h100最新版本是否为强制升级
     *
     * @param version
     * @return
     */
    public static boolean isNeedForceUpdate(String version) {
        boolean result = false;

        // Only the text before the first underscore is used, so a version without an underscore is
        // never forced. The result is true when compareVersion ranks the fixed V1.2.0 above that
        // prefix, and an exception counts as false.
        if (version != null && version.contains("_")) {
            String n1 = version.substring(0, version.indexOf("_"));
            try {
                int r1 = HSW100Util.compareVersion("V1.2.0", n1);
                KLog.i("jwzUpdate", "result:" + r1);
                if (r1 > 0) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
