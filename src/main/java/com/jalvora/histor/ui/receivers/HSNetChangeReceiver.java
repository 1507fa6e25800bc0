/*
 * Reacts to Wi-Fi state, connectivity and Wi-Fi network-state broadcasts for the device selected
 * in HSDeviceInfo.CURRENT_SN. For a W100 on Wi-Fi, it checks whether the phone joined the device's
 * own network (SSID containing the saved serial number). If so, it saves the gateway URL and opens
 * long connections; otherwise it reports failure and may check whether the saved gateway is
 * reachable. For other devices, when logged in, a real network change starts an H100 reconnect
 * through SADP, Orbweb or TUTK. Those connectors report back through the shared handler into
 * handlerMessage, which posts EventBus strings, records the online state and may start album
 * backup. The static currentNetWork lets repeated broadcasts for the same network be ignored.
 */
package com.jalvora.histor.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvora.histor.R;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.OrbwebConnect;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.h100.TutkConnect;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.service.AlbumBackupIntentService;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.HandlerUtils;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.w100.HSEventManager;
import com.socks.library.KLog;

import org.greenrobot.eventbus.EventBus;

public class HSNetChangeReceiver extends BroadcastReceiver implements HandlerUtils.OnReceiveMessageListener{

    /**
     * 网络连接状态变化
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * 无网络可以使用
     */
    public static final String NO_NETWORK_CONNECT = "no_network_connect";
    /**
     * 登陆token失效
     */
    public static final String TOKEN_INVALID= "token_invalid";
    /**
     * 当前网络
     */
    public static  String currentNetWork = null;
    /**
     * 网络变化，且本地局域网连接或orbweb连接成功
     */
    public static final String CHANGE_NETWEORK_SUCCESS = "changesuccess";
    /**
     * H100设备在线状态
     */
    public static final String H100_ONLINE = "h100_online";
    /**
     * H100设备离线状态
     */
    public static final String H100_OFFLINE = "h100_offline";
    private String TAG = getClass().getSimpleName();

    /**
     * Set by SADP_SEARCH_SUCCESS; while true, SADP_SEARCH_FAIL is ignored. Reset on each wifi change
     * before reconnecting.
     */
    private boolean isSadpSuccess = false;
    /**
     * Never reset once true. While CURRENT_SN is empty, every broadcast is dropped, and the first
     * one also sets this flag.
     */
    private boolean isFirstChanged = false;

    /**
     * Passed to HSH100Util, OrbwebConnect and TutkConnect so their search results arrive in
     * handlerMessage.
     */
    private Handler handler = new HandlerUtils.HandlerHolder(this);

    @Override
    public void onReceive(Context context, Intent intent) {

        // 第一次收到的广播（或未选中设备）只做标记，不处理
        if(!isFirstChanged || ToolUtils.isEmpty(HSDeviceInfo.CURRENT_SN)) {
            isFirstChanged = true;
            return;
        }

        String action = intent.getAction();
        // isLogin becomes 1 only when the selected device reports getIsLogin() == 1; it gates the
        // H100 reconnects below.
        int isLogin = 0;
        if (HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN).getIsLogin() == 1){
            isLogin = 1;
        }
        switch (action) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,0);
                KLog.e("jwfnet", action + "   state:  " + wifiState);

                // Any state other than enabled clears the flag. A missing extra defaults to 0,
                // which is not WIFI_STATE_ENABLED, so it also clears the flag.
                if (wifiState != WifiManager.WIFI_STATE_ENABLED) {
                    HSApplication.bH100ConnectedIsWifi = false;
                }
                break;

            case CONNECTIVITY_CHANGE_ACTION:
                final ConnectivityManager conMan = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null active network means no connection at all, handled by the else branch
                // that resets currentNetWork.
                NetworkInfo net = conMan.getActiveNetworkInfo();
                if (net != null) {
                    HSApplication.isH100HaveNetWork = true;

                    switch (net.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            if (HSApplication.CURRENT_DEVICE == R.string.device_w100) {
                                //W100设备逻辑处理
                                Boolean currentVersionIsNew = HSW100Util.isNewW100Version(context,"V1.0.5");
                                boolean W100Add = (boolean) SharedPreferencesUtil.getParam(context, "isW100Add", false);
                                // The legacy W100 path runs only when the isW100Add preference is
                                // true and isNewW100Version(context, "V1.0.5") returns false.
                                if (W100Add && !currentVersionIsNew) {
                                    String identity = (String) SharedPreferencesUtil.getParam(context, "identity", "");
                                    String savedRandomCode = (String) SharedPreferencesUtil.getParam(context, "randomCode", "");
                                    String w100AccessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken", "");
                                    WifiManager mWifiManger = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                    WifiInfo info = mWifiManger.getConnectionInfo();
                                    String ssid = info.getSSID();
                                    DhcpInfo dhcpInfo = mWifiManger.getDhcpInfo();
                                    String gateway = intToIp(dhcpInfo.gateway);
                                    String srno = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "serialNum", "");
                                    KLog.e("jwf", "ssid: " + ssid + " randomCode: " + savedRandomCode + " identity: " + identity + " serialNum: " + srno);
                                    // Both a non-empty SSID and a saved random code are required
                                    // before any matching is attempted.
                                    if (ssid != null && ssid.length() > 0 && null != savedRandomCode && savedRandomCode.length() > 0) {
                                        // 去掉SSID两端的引号
                                        String substring = ssid.substring(1, ssid.length()-1);
                                        KLog.e("jwf", "ssid: " + ssid + " substring: " +substring + " srno: " + srno);
                                        if (null != srno && substring.contains(srno) && !gateway.equals("0.0.0.0")) {
                                            KLog.d("jwf", "sendWifiSsid: hahhahahah" + gateway);

                                            // 连接到设备的wifi
                                            EventBus.getDefault().post("connect_succeed");

                                                SharedPreferencesUtil.setParam(context, "saveGateway", "http://" + gateway + ":80");
                                                SharedPreferencesUtil.setParam(context, "saveGatewayHttp", "http://" + gateway + ":80");
                                                // With no W100 token yet, only a log line is
                                                // written; the long connection is built only when a
                                                // token exists.
                                                if (null == w100AccessToken || w100AccessToken.length() == 0) {
                                                    if (identity.equals("0")) {

                                                        KLog.d("jwfcreatroot2", "onClick: " + w100AccessToken + " adminCreated: " + SharedPreferencesUtil.getParam(HSApplication.mContext, "adminCreated", false));
                                                    }
                                                } else {
                                                    HSEventManager.getInstance().buildLongConnection();
                                                    //如果是顶级设备，建立事件通道
                                                    if (identity.equals("0")) {
                                                        HSEventManager.getInstance().eventNoticeConnection();
                                                    }
                                                }
                                                //是顶级设备，设置设备时间
                                                if (identity.equals("0")) {
                                                    HSW100Util.setSystemTime(HSApplication.mContext);
                                                }
                                                //w100设备, 获取W100版本号
                                                HSW100Util.getFirmwareVersion();

                                    } else if (null != w100AccessToken && w100AccessToken.length() > 0) {
                                        KLog.e("lhy", "wifi connect: 连接不正确的wifi!");
                                        EventBus.getDefault().post("connect_failed");
                                        //网络发生切换，判断网络名称是否包含DIRECT或ROUTER，包含则停止通信
                                        if (substring.contains("DIRECT-") || substring.contains("ROUTER-")) {
                                            // Clearing the gateway also makes the
                                            // NETWORK_STATE_CHANGED branch skip its reachability
                                            // check later.
                                            SharedPreferencesUtil.setParam(context, "saveGateway", "");
                                            // 通知界面长连接已断开
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("isLongConnectionBuild", false);
                                            HSW100Util.sendEventBroadcast(bundle,
                                                    "com.histor.eventNoticeConnection.longConnectionBuild");
                                            // Returning here skips the reachability check on the
                                            // old gateway.
                                            return;
                                        }
                                        KLog.d("jwf", "gateway1: " + gateway);
                                        String saveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
                                        if (null != saveGateway && saveGateway.length() > 0) {
                                            String ip = saveGateway.substring("http:".length() + 2, saveGateway.length() - ":80".length());
                                            KLog.e("jwf", "ip: " + ip);
                                            HSW100Util.isIpReachable(ip);
                                        }

                                    }

                                }
                            }
                            }
                            else  {
                                //H100处理逻辑
                                if (isLogin != 0 && !ToolUtils.isEmpty(net.getExtraInfo()) && !net.getExtraInfo().equals(currentNetWork)) {
                                    // Reconnects only when logged in and the network's extra info
                                    // differs from the last one recorded, so repeated broadcasts
                                    // for the same Wi-Fi do nothing.
                                    KLog.e("OrbwebLvjh", "切换wifi");
                                    currentNetWork = net.getExtraInfo();
                                    // Reset before reconnecting so that SADP_SEARCH_FAIL for this
                                    // new attempt is not ignored.
                                    isSadpSuccess = false;
                                    HSH100Util.h100NetChange(context, handler);
                                }
                            }

                            break;


                        case ConnectivityManager.TYPE_MOBILE:
                            // Only the first switch to mobile is handled. currentNetWork is set
                            // even when not logged in, so a later login does not trigger a
                            // reconnect here until the network changes again.
                            if (!"mobile".equals(currentNetWork)) {
                                //切换到移动网络，需要重新连接一次H100
                                currentNetWork = "mobile";
                                if (isLogin != 0){
                                    HSApplication.bH100ConnectedIsWifi = false;
                                    EventBus.getDefault().post("changenetwork");
                                    // When the connection mode is already "orbweb", the method
                                    // returns without reconnecting and skips the log below.
                                    if ("orbweb".equals(HSApplication.CONNECT_MODE)) {
                                        return;
                                    }
                                    if (HSH100Util.isOrbWebSupport()) {
                                        OrbwebConnect.startConnect(context, handler);
                                    } else {
                                        // Any running TUTK port mapping is stopped before a new
                                        // TUTK search starts.
                                        if (TutkConnect.isRunning()) {
                                            TutkConnect.stopPortMapping();
                                        }
                                        TutkConnect.getInstance(handler).searchDeviceByTutk();
                                    }
                                }
                                KLog.e("lvjinhui","采用移动网络");
                            }
                            break;
                        default:
                            break;
                    }
                }else {
                    HSApplication.isH100HaveNetWork = false;
                    //无网络连接状态
                    EventBus.getDefault().post(NO_NETWORK_CONNECT);
                    // Resetting to null makes the next Wi-Fi or mobile network count as a change.
                    currentNetWork = null;
                }
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                String ipAddress = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
                if (null != ipAddress && ipAddress.length() > 0) {
                    String ip = ipAddress.substring("http:".length() + 2, ipAddress.length() - ":80".length());
                    KLog.e("jwf", "ip: " + ip);
                    HSW100Util.isIpReachable(ip);
                }
                break;
            default:
                break;
        }
    }
    public String intToIp(int paramInt) {
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "." + (0xFF & paramInt >> 16) + "."
                + (0xFF & paramInt >> 24);
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            // Unlike TUTK_SEARCH_SUCCESS, this starts album backup without checking for wifi.
            case FileConstants.SADP_SEARCH_SUCCESS:
                //发现设备消息
                isSadpSuccess = true;
                EventBus.getDefault().post(CHANGE_NETWEORK_SUCCESS);
                // A SADP success always counts as a Wi-Fi connection, since SADP is only started
                // from the Wi-Fi change path.
                HSApplication.bH100ConnectedIsWifi = true;
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isOnline",true);
                AlbumBackupIntentService.startService();
                break;
            case FileConstants.SADP_SEARCH_FAIL:
                // Once SADP_SEARCH_SUCCESS has arrived for the current attempt, a later
                // SADP_SEARCH_FAIL is dropped.
                if (isSadpSuccess) {
                    return;
                }
                KLog.e("lvjinhui", isSadpSuccess);
                isSadpSuccess = false;
                // After a SADP failure, SADP is stopped and the search falls back to Orbweb, which
                // is restarted, or to TUTK, depending on Orbweb support.
                SadpConnect.getInstance().stopSadp();
                if (HSH100Util.isOrbWebSupport()) {
                    KLog.e("lvjinhui","Orbweb重连开始");
                    OrbwebConnect.stopConnect();
                    OrbwebConnect.startConnect(HSApplication.mContext, handler);
                }else {
                    TutkConnect.getInstance(handler).searchDeviceByTutk();
                }
                break;
            // The Orbweb and TUTK successes are handled alike; backup runs only on wifi.
            case FileConstants.ORBWEB_SEARCH_SUCCESS:
            case FileConstants.TUTK_SEARCH_SUCCESS:
                //网络切换成功消息
                //发现设备消息
                EventBus.getDefault().post(CHANGE_NETWEORK_SUCCESS);
                //在wifi连接的情况下才备份相册
                boolean isWifiConnnected = HSH100Util.isWifiConnnected(HSApplication.mContext);
                // The device is marked online whether or not the phone is on Wi-Fi.
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isOnline",true);
                if(isWifiConnnected) {
                    HSApplication.bH100ConnectedIsWifi = true;
                    //启动备份相册
                    AlbumBackupIntentService.startService();
                }else{
                    HSApplication.bH100ConnectedIsWifi = false;
                }
                break;
            // The Orbweb and TUTK failures both mark the device offline.
            case FileConstants.ORBWEB_SEARCH_FAIL:
            case FileConstants.TUTK_SEARCH_FAIL:
                //设备离线
                EventBus.getDefault().post(H100_OFFLINE);
                // The stored online flag is cleared so other screens read the device as offline.
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isOnline",false);
                break;
            default:
                break;
        }
    }

}
