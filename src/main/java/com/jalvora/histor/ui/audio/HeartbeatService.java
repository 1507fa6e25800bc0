/*
 * Runs a foreground service whose own thread POSTs a heartbeat to the saved HTTP gateway every 60
 * seconds and records the result in the "isOnline" preference, but only while the current device
 * is logged in, not suspended, and the connect mode is "sadp". Offline results go out as the
 * string "h100_offline" on the default EventBus. This service receives that string on the main
 * thread and answers by starting the handler's reconnect cycle, and a later "h100_online" restores
 * the flag. suspend() and resume() gate the loop through suspendFlag and this object's monitor,
 * and resume() also reloads the device bean. onDestroy unregisters from the bus and interrupts the
 * thread.
 */
package com.jalvora.histor.ui.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.H100AllEventDetector;
import com.jalvora.histor.h100.OrbwebConnect;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.h100.TutkConnect;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSTokenInterceptor;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @function： 发送心跳包
 */
public class HeartbeatService extends Service implements Runnable {
    private static final String tag = "devTagC";
    /**
     * The heartbeat thread reads this only when it next reaches its synchronized wait loop, so
     * setting it never interrupts a send or sleep already in progress.
     */
    public boolean suspendFlag = false;
    /**
     * Replaced by a newly built client on every heartbeat call.
     */
    private OkHttpClient client;
    /**
     * Reset to 0 by run() before each send, so one heartbeat makes at most three attempts: the
     * first plus two retries.
     */
    private int retryNum = 0;
    public boolean isRunning = false;
    public boolean isReconnecting = false;//是否进行换网重连
    /**
     * The delayed SADP_SEARCH_FAIL of a cycle reads this to decide whether to fall back.
     */
    private boolean isSadpSuccess = false;//sadp是否搜索成功
    private String notificationId = "channelId";
    private String notificationName = "channelName";
    private NotificationManager notificationManager;
    public static final int SERVICE_ID = 2011;
    //心跳间隔60秒
    public static final int SUSPEND_TIME_MILLISECONDS = 60000;
    /**
     * Thread executing this service's run(); only onCreate creates one, and stop() drops it after
     * interrupting it.
     */
    private Thread mThread;
    /**
     * Device for HSDeviceInfo.CURRENT_SN, loaded in onCreate and reloaded by resume(); run()
     * treats null the same as not logged in.
     */
    private HSDeviceBean hsDeviceBean;
    public static final int RECONNECT_TIME_MILLISECONDS = 10000;

    /**
     * On API 26 and later it creates the channel that getNotification() names and promotes itself
     * to the foreground; older versions skip both steps. Registering on the bus before the thread
     * starts lets the offline events that the thread posts reach onMainThread.
     */
    @Override
    @Subscribe
    public void onCreate() {
        super.onCreate();

        if (android.os.Build.VERSION.SDK_INT >= 26) {//兼容android8.0
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
            startForeground(SERVICE_ID, getNotification());
        }

        isRunning = true;
        EventBus.getDefault().register(this);
        mThread = new Thread(this);
        mThread.start();
        HSApplication.setheartbeatService(this);
        H100AllEventDetector.connect();
        hsDeviceBean = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        KLog.e("devTagA", "心跳开始");
    }

    /**
     * On API 26 and later the channel id must match the one created in onCreate.
     */
    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        if (android.os.Build.VERSION.SDK_INT >= 26) {//兼容android8.0
            builder.setChannelId(notificationId);
        }
        return builder.build();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void run() {

        //循环发送心跳请求，60秒发送一次
        try {
            while (true) {
                if (null == hsDeviceBean) {//如果没有选择H100设备
                    continue;
                }
                boolean isLongin = false;
                if (hsDeviceBean.getIsLogin() == 1) {
                    isLongin = true;
                }
                synchronized (this) {
                    // Equivalent to !isLongin || suspendFlag; wait() releases the monitor so
                    // resume() can enter, reload the bean and notify.
                    while (!isLongin || (suspendFlag && isLongin)) {
                        wait();
                        // Recomputed after every wakeup because resume() may have replaced
                        // hsDeviceBean, possibly with null.
                        isLongin = null != hsDeviceBean && hsDeviceBean.getIsLogin() == 1;
                    }
                }
                if ("sadp".equals(HSApplication.CONNECT_MODE)) {//只有当H100和手机选择了sadp连接才发送心跳包
                    retryNum = 0;
                    KLog.d("devTagA", "发送心跳包");
                    sendHeartbeatPackage();
                    // The 60 s interval comes from this sleep, which starts only after the send,
                    // including any retries, has finished.
                    Thread.sleep(SUSPEND_TIME_MILLISECONDS);
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();

        }
    }

    /**
     * @function：根据H100的ip地址发送心跳包，
     * 连接：http://ip/rest/1.1/config?access_token={token}&action=upload_speed_test&time=
     * 请求方式：POST
     * 请求头：Content-Type:application/json
     * 如果请求返回，则说明该H100在线，否则离线
     * 该心跳包处理离线时，会发送更新online的事件
     */
    private void sendHeartbeatPackage() {
        //连接：http://ip/rest/1.1/config?access_token={token}&action=upload_speed_test&time=
        String token = ToolUtils.getH100Token();
        // Nothing is sent when either the gateway or the token is empty, even though the URL
        // string has already been built.
        String saveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String requestUrl = saveGateWay + "/rest/1.1/config?access_token=" + token + "&action=upload_speed_test" + "&time=0";
        if (ToolUtils.isEmpty(saveGateWay) || ToolUtils.isEmpty(token)) {
            return;
        }
        // Gson turns this map into the body {"time":"0"}, which repeats the time query parameter
        // as JSON.
        Map<String, String> map = new HashMap<>();
        map.put("time", "0");
        Gson gson = new Gson();
        String jsonbody = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonbody);

        // Each attempt gets a new client with the token interceptor and 10 s connect and read
        // timeouts.
        client = new OkHttpClient.Builder()
                .addInterceptor(new HSTokenInterceptor(2))   //添加拦截器
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder()   //可以看做是接口对象等组装信息
                .url(requestUrl)
                .post(body)
                .build();
        try {
            // execute() is synchronous and blocks the heartbeat thread; Android forbids this kind
            // of network call on the main thread.
            Response response = client.newCall(request).execute();
            KLog.i(tag, "心跳请求返回");
            // Only a 2xx status counts as a reply. Inside it, a JSON "code" of "-1004" posts
            // "token_invalid" and leaves the online flag unchanged. A body that isn't a JSON
            // object throws, and the catch below handles it as a failed attempt.
            if (response.isSuccessful()) {
                String responseData = response.body().string();
                JSONObject json = new JSONObject(responseData);
                if (json.has("code")) {
                    String errCode = json.getString("code");
                    if ("-1004".equals(errCode)) {
                        //TOKEN失效
                        EventBus.getDefault().post("token_invalid");
                        KLog.i(tag, "TOKEN失活");
                        return;
                    }
                }
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isOnline", true);
            } else {
                EventBus.getDefault().post("h100_offline");
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isOnline", false);
            }
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Retries by recursion: retryNum goes 0→1→2, and on the third failure "h100_offline"
            // is posted and the flag cleared.
            if (retryNum < 2) {
                retryNum++;
                KLog.e("devTagB", "重试次数" + retryNum);
                sendHeartbeatPackage();
            } else {
                EventBus.getDefault().post("h100_offline");
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isOnline", false);
            }
        }
    }

    /**
     * @function：暂停心跳
     */
    public void suspend() {
        // The thread parks only when it next reaches its wait loop, so a heartbeat that is already
        // sending or sleeping still finishes.
        suspendFlag = true;
        KLog.e("devTagA", "暂停心跳");
    }

    /**
     * @function：唤醒心跳
     */
    public synchronized void resume() {
        // synchronized is required because notify() must hold the monitor that run() waits on.
        // Reloading the bean first means the woken thread checks the login state of the current
        // device.
        suspendFlag = false;
        hsDeviceBean = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        H100AllEventDetector.connect();
        notify();
        KLog.e("devTagA", "唤醒心跳");
    }

    /**
     * Interrupting a waiting or sleeping thread ends run() through its InterruptedException catch.
     */
    public void stop() {
        if (null != mThread) {
            mThread.interrupt();
            mThread = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(String s) {
        if ("h100_offline".equals(s)) {
            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isOnline", false);
            // isReconnecting stays true from RECONNECT_SEARCH until a SADP, Orbweb or TUTK
            // success, so repeated offline events don't start a second search cycle.
            if (!isReconnecting) {
                KLog.e("devTagA", "触发重新连接");
                handler.sendEmptyMessage(FileConstants.RECONNECT_SEARCH);
            }

        }
        if ("h100_offline".equals(s)){
            H100AllEventDetector.disconnect();
            KLog.i(tag, "收到H100离线消息");
            KLog.e("devTagA", "收到H100离线");
        } else if ("h100_online".equals(s)) {
            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isOnline", true);
            H100AllEventDetector.connect();
            KLog.e("devTagA", "收到H100在线");
        }
    }


    @Override
    @Subscribe
    public void onDestroy() {
        // Unregistering before interrupting stops further bus events from reaching a destroyed
        // service.
        super.onDestroy();
        isRunning = false;
        EventBus.getDefault().unregister(this);
        stop();
    }

    /**
     * Reconnect cycle: RECONNECT_SEARCH starts a sadp search and schedules SADP_SEARCH_FAIL three
     * seconds later. If SADP_SEARCH_SUCCESS arrives first, isSadpSuccess turns that timeout into a
     * no-op. Otherwise TUTK or Orbweb is tried, and ORBWEB_SEARCH_FAIL or TUTK_SEARCH_FAIL queues
     * RECONNECT_SEARCH again after RECONNECT_TIME_MILLISECONDS.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FileConstants.SADP_SEARCH_SUCCESS:
                    isSadpSuccess = true;
                    isReconnecting = false;
                    KLog.e("devTagA", "sadp搜索成功");
                    HSApplication.bH100ConnectedIsWifi = true;
                    // This post returns through onMainThread, which sets "isOnline" and reconnects
                    // H100AllEventDetector. The Wi-Fi flag is set without checking the phone's
                    // network.
                    EventBus.getDefault().post("h100_online");
                    break;
                case FileConstants.SADP_SEARCH_FAIL://sadp的搜索超时
                    if (isSadpSuccess)//sadp阶段时，已经连接成功了，就跳过TUTK
                        return;

                    isSadpSuccess = false;
                    KLog.e("devTagA", "sadp搜索失败");
                    // The sadp search is stopped before falling back. OrbwebConnect is used when
                    // HSH100Util.isOrbWebSupport() is true and TutkConnect otherwise, and each is
                    // given this handler.
                    SadpConnect.getInstance().stopSadp();
                    if (!HSH100Util.isOrbWebSupport()) {
                        TutkConnect.getInstance(handler).searchDeviceByTutk();
                    } else {
                        //使用ORBWEB连接
                        OrbwebConnect.startConnect(HSApplication.mContext, handler);
                    }
                    break;
                case FileConstants.ORBWEB_SEARCH_SUCCESS:
                case FileConstants.TUTK_SEARCH_SUCCESS:
                    isReconnecting = false;
                    // Unlike the sadp path, the Wi-Fi flag here follows the phone's current Wi-Fi
                    // state.
                    if (HSH100Util.isWifiConnnected(HSApplication.mContext))
                        HSApplication.bH100ConnectedIsWifi = true;
                    else
                        HSApplication.bH100ConnectedIsWifi = false;
                    EventBus.getDefault().post("h100_online");
                    break;
                case FileConstants.ORBWEB_SEARCH_FAIL://TUTK连接失败
                case FileConstants.TUTK_SEARCH_FAIL://间隔10s继续发送搜索广播
                    KLog.e("devTagA", "间隔10s继续重连");
                    // While the device stays unreachable, searches start at least 13 s apart: this
                    // 10 s delay, plus the 3 s sadp timeout, plus however long the fallback takes
                    // to fail.
                    handler.sendEmptyMessageDelayed(FileConstants.RECONNECT_SEARCH,RECONNECT_TIME_MILLISECONDS);
                    break;
                case FileConstants.RECONNECT_SEARCH:
                    isReconnecting = true;
                    // Clearing the previous cycle's result lets this cycle's three-second timeout
                    // be judged afresh.
                    isSadpSuccess = false;
                    KLog.e("devTagA", "开始重新搜索");
                    SadpConnect.getInstance().searchDeviceBySadp(HSApplication.mContext, handler);
                    handler.sendEmptyMessageDelayed(FileConstants.SADP_SEARCH_FAIL, 3000);
                    break;
            }
        }
    };
}
