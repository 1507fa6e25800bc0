/*
 * Keeps one long-lived HTTP GET open to the gateway's event endpoint and turns pushed lines into
 * EventBus posts. init or connect reads the gateway and token, then builds the shared OkHttpClient
 * and request. connect enqueues the call under the class lock, guarded by the hasConnected and
 * isConnnecting flags. On a response it checks for token expiry, marks the link as connected,
 * posts a refresh message and then reads the stream chunk by chunk. Matching userlog lines are
 * posted as LatestNewsMessage objects. Each chunk restarts a 53-second RxJava timer, and when it
 * fires the timer calls disconnect and then connect.
 */
package com.jalvora.histor.h100;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalvora.histor.h100.event.LatestNewsMessage;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSTokenInterceptor;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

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
 * 维持与H100的事件长连接,收到推送后通过EventBus发送更新
 */

public class H100AllEventDetector {

    /**
     * APP_CHECK_SLOT is the watchdog delay in milliseconds, so 53000 means 53 seconds without data
     * before a forced reconnect.
     */
    public static final int DEVICE_SEND_SLOT = 50000,APP_CHECK_SLOT = 53000;
    /**
     * Code carried by the synthetic message posted right after a connection opens, which
     * subscribers treat as a cue to refresh their list.
     */
    public static final int NOTIFY_LIST_REFRESH = -10000;
    /**
     * These flags are volatile because OkHttp callback threads and the watchdog thread write them,
     * while connect reads them.
     */
    public static volatile boolean hasConnected = false;
    private static volatile boolean isConnnecting = false;
    private static Gson gson;
    static Disposable   disposable;
    private static  String tag = "evtlong";
    /**
     * Each subscribe to this timer starts a fresh countdown that emits once, which is why
     * resetting the timer means disposing the old subscription and subscribing again.
     */
    static Observable observable = Observable.timer(APP_CHECK_SLOT, TimeUnit.MILLISECONDS);
    static final Consumer consumer = new Consumer() {
        @Override
        public void accept(Object o) throws Exception {
            KLog.e(tag,"超过53000毫秒没有收到推送,主动断开长连接并重连");
            // disconnect must run first because it clears both flags; without that, connect would
            // return early.
            disconnect();
            connect();
        }
    };

    private static String saveGateway;
    private static String h100AccessToken;
    private static OkHttpClient okHttpClient;
    private static HSTokenInterceptor tokenInterceptor;
    private static Request request;

    /**
     * The client and request are set up only when both the gateway and the token are non-empty,
     * while gson is always assigned. Line parsing in parseJsonAndSendBroadcase relies on that
     * gson.
     */
    public static void init() {
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        h100AccessToken = ToolUtils.getH100Token();
        tokenInterceptor = new HSTokenInterceptor(2);



        if (saveGateway != null && !saveGateway.equals("") && h100AccessToken != null && !"".equals(h100AccessToken)) {
            //构建okHttpClient链接
            if (okHttpClient == null) {
                // In OkHttp a timeout of 0 means no limit, so the stream can stay open
                // indefinitely and the watchdog timer supplies liveness. This client is built only
                // if none exists yet; if connect builds it first, the 15-second read timeout
                // applies instead.
                okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(0, TimeUnit.MILLISECONDS)
                        .readTimeout(0, TimeUnit.MILLISECONDS)
                        .writeTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                        .build();
            }

            KLog.i("evt","saveGateway : " + saveGateway);
            KLog.i("evt","h100AccessToken : " + (TextUtils.isEmpty(h100AccessToken) ? "empty" : "***"));


            try {
                //构建请求
                request = new Request.Builder()
                        .url(saveGateway + "/rest/1.0/event?access_token=" + h100AccessToken +
                                "&action=get_event")
                        .build();

                // The access_token parameter is removed from the logged URL so that the token does
                // not appear in the log.
                KLog.i("evt", "entire URL  : " + request.url().newBuilder().removeAllQueryParameters("access_token").build());
            }catch (Exception e){
                KLog.e(tag,"创建request时发生异常");
            }
        }
        gson = new Gson();
    }

    /**
     * Disposing the old subscription before subscribing again keeps only one countdown pending at
     * a time.
     */
    public static void resetReconnectTimer() {
        if (disposable == null) {//第一次设立定时任务
            KLog.i(tag,"初次设立定时任务,");
            disposable = observable.subscribe(consumer);
        } else{//重置定时任务
            KLog.i(tag,"重置了定时任务");
            disposable.dispose();
            disposable = observable.subscribe(consumer);
        }
    }
    /**
     * The disposable field stays non-null after this, so the next reset disposes it again and
     * resubscribes.
     */
    public static void cancelReconnectTimer(){
        KLog.i(tag,"已经取消了53秒后主动断开并重连的定时器");
        if(disposable !=null){
            disposable.dispose();
        }
    }

    /**
     * The call completes asynchronously, so the returned value only reflects hasConnected at the
     * moment of return; a fresh attempt learns of success later through the flag and the refresh
     * message.
     */
    public static boolean connect() {
        synchronized (H100AllEventDetector.class) {
            /*同样的请求只能建立一个长链接，不能建立多个长链接。*/

            if (hasConnected|| isConnnecting){
                KLog.i(tag,"是否已经建立连接" + hasConnected);
                KLog.i(tag,"是否正在连接" + isConnnecting);
                KLog.e(tag,"不应该再次尝试建立长连接,直接返回,不在建立");
                return hasConnected;
            }

            //构建okHttpClient链接
            if (okHttpClient == null) {
                tokenInterceptor = new HSTokenInterceptor(2);
                KLog.i("evt", "okHttpClient == null,现在初始化okHttpClient");
                okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(0, TimeUnit.MILLISECONDS)
                        .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                        .writeTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                        .build();
            }

            if (isConnnecting) return hasConnected;

            // isConnnecting is set before the lock is released so that concurrent callers bail out
            // early. Each early return below resets it.
            isConnnecting = true;

            // The gateway and token are re-read on every connect, so values changed after init are
            // picked up.
            saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

            KLog.i(tag,"saveGateWay : " + saveGateway);

            if (saveGateway != null && !saveGateway.equals("")) {
                h100AccessToken = ToolUtils.getH100Token();
                KLog.i(tag, "token = " + (TextUtils.isEmpty(h100AccessToken) ? "empty" : "***"));
                if (h100AccessToken == null || "".equals(h100AccessToken)) {
                    hasConnected = false;
                    isConnnecting = false;
                    return false;
                }
            } else {
                isConnnecting = false;
                return false;
            }

            try {
                //构建请求
                request = new Request.Builder()
                        .url(saveGateway + "/rest/1.0/event?access_token=" + h100AccessToken +
                                "&action=get_event")
                        .build();
                KLog.i(tag, "request已经构建");
                if (request != null) {
                    // enqueue runs the callback and the blocking read loop on an OkHttp dispatcher
                    // thread, so neither the class lock nor the caller's thread is held while
                    // streaming.
                    Call call = okHttpClient.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Clearing both flags lets a later connect, such as one started by the
                            // watchdog, try again.
                            hasConnected = false;
                            isConnnecting = false;
                            KLog.e(tag, "onFailure");
                            KLog.e(tag, "Event事件长连接失败");
                            KLog.e(tag, e.toString());
                            KLog.e(tag, call.toString());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            KLog.i("evt", "onResponse");
                            // A canceled call returns without touching the flags, because
                            // disconnect has already cleared them.
                            if (call.isCanceled()) return;

                            isConnnecting = false;

                            //收到错误码-1004时表示token已失效
                            try {
                                // A plain reply carries the code; the event stream (of unknown
                                // length) is read line by line below.
                                JSONObject jsonObject = new JSONObject(response.body().contentLength() < 0 ? "{}" : response.peekBody(response.body().contentLength()).string());
                                // A -1004 code means the token has expired, so "token_invalid" is
                                // posted and streaming is skipped. isConnnecting is already false,
                                // so a reconnect with a new token is not blocked. A known-length
                                // body that is not JSON also returns here, leaving the detector
                                // disconnected.
                                if (jsonObject.has("code")) {
                                    if(("-1004".equals(jsonObject.getString("code")))){//TOKEN 过期
                                        // token已经失效,通知重新获取
                                        EventBus.getDefault().post("token_invalid");
                                        KLog.i("evt", "TOKEN失活");
                                        hasConnected = false;
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hasConnected = false;
                                return;
                            }

                            KLog.i(tag, "Event事件长连接onResponse");
                            // The watchdog is armed before reading, so a stream that opens but
                            // stays silent is still torn down after 53 seconds.
                            hasConnected = true;
                            resetReconnectTimer();
                            notifyListRefresh();

                            BufferedSource bufferedSource = response.body().source();

                            //监控事件用while(true)
                            while (true) {
                                // The loop also ends when the stream is exhausted. hasConnected is
                                // not cleared here; the watchdog armed by the last reset later
                                // runs disconnect and connect.
                                if (call.isCanceled()) break;

                                // 阻塞等待新的推送数据
                                // A reply or a stream that has ended ends the loop.
                                if (bufferedSource.exhausted()) break;

                                // The loop takes whatever bytes are buffered, which may hold
                                // several lines, and splits them on CRLF. For example
                                // "x\r\n{...}\r\n" yields ["x", "{...}"]. Partial lines are not
                                // carried over to the next chunk.
                                Buffer buffer = bufferedSource.buffer();
                                if (buffer != null && buffer.size() > 0) {
                                    String result = buffer.readUtf8();
                                    String[] resultList = result.split("\r\n");

                                    logStringArray(resultList);
                                    parseJsonAndSendBroadcase(resultList);
                                    // Each chunk restarts the watchdog, so only 53 seconds of
                                    // total silence triggers a reconnect.
                                    resetReconnectTimer();

                                }
                            }
                            KLog.e(tag,"退出while(true)");
                        }
                    });
                    KLog.i(tag, "enqueued");
                }
            }catch (Exception e){
                // Only isConnnecting is reset here; hasConnected keeps its previous value.
                isConnnecting = false;
                KLog.e(tag,"创建长连接时发生异常");
            }
            KLog.i(tag, "Event事件长连接请求已发送");
            return hasConnected;
        }
    }

    /**
     * A line passes only if it starts with "{" and contains a userlog module entry in one of the
     * two spacings checked. The user id is matched on the raw text: for user "5" the line needs
     * "user_id":"5", and for "100000" a "user_id":"0" line is also accepted. Parse errors are
     * caught per line, so the other lines are still posted.
     */
    private static void parseJsonAndSendBroadcase(String[] resultList) {
        //userlog是针对事件长连接发回来的，需要判断user_id跟当前用户是否一致，一致才去发起广播消息
        for (String json : resultList) {
            if (!json.startsWith("{")||(!(json.contains("\"module\":\"userlog\"") || json.contains("\"module\" : \"userlog\"")))) continue;

            HSDeviceBean deviceBean = HSDeviceInfo.getCurrentDevice();
            if(deviceBean == null || TextUtils.isEmpty(deviceBean.getUserId())) {
                // Without a current user no line can match, so the whole batch is dropped.
                return;
            }
            String currentUserId = deviceBean.getUserId();
            if("100000".equals(currentUserId)){ //is Histor
                if(!json.contains("\"user_id\":\"" + currentUserId + "\"") && !json.contains("\"user_id\":\"0\"")) {
                    continue;
                }

            } else { //Is Multi-user
                if(!json.contains("\"user_id\":\"" + currentUserId + "\"")){
                    continue;
                }
            }

            try {
                LatestNewsMessage latestMessage = gson.fromJson(json, LatestNewsMessage.class);
                sendBroadcast(latestMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static boolean disconnect() {
        if (okHttpClient != null){
            // cancelAll cancels every queued and running call on this client, including the
            // stream. The read loop then sees isCanceled or fails on its next read.
            okHttpClient.dispatcher().cancelAll();
            hasConnected = false;
            isConnnecting = false;
        }
        KLog.e(tag, "Event事件长连接已经断开");
        // The flags are cleared only when a client exists, and the method always returns false.
        return false;
    }

    private static void sendBroadcast(LatestNewsMessage latestMessage) {
        EventBus.getDefault().post(latestMessage);
        KLog.i(tag, "H100UDiskDetector发送了更新广播");
    }

    /**
     * The message built here carries only the code -10000 and has no other fields set.
     */
    private static void notifyListRefresh() {
        LatestNewsMessage latestMessage = new LatestNewsMessage();
        latestMessage.setCode(NOTIFY_LIST_REFRESH); // 建立连接后用-10000通知列表刷新
        sendBroadcast(latestMessage);
    }

    /**
     * Returns true as soon as any line parses to a code from 2100 to 2107 inclusive; for example,
     * 2103 gives true. If a later line fails to parse, eventJson keeps the previous line's value.
     */
    private static boolean ifshouldSendBroadcase(String[] resultList) {
        EventJson eventJson = null;
        for (String result : resultList) {
            try {
                eventJson = gson.fromJson(result, EventJson.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if(eventJson != null){
                int cde = eventJson.getCode();
                if((cde >=2100) && ( cde <=2107)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void logStringArray(String[] resultList) {
        for (String result : resultList) {
            KLog.i(tag, result);
        }
    }

    /**
     * Gson target holding the brief, code, level and module fields of one event line.
     */
    static class EventJson{
        String brief ;
        int code; /*事件ID*/
        String level;
        String module;

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }
    }

}
