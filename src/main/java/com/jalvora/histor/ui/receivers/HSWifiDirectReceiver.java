/*
 * Connects over Wi-Fi Direct to the peer whose device name matches the saved serial number, and
 * reacts to the connection changes that follow. A SCANTOCONNECT broadcast starts three things:
 * discovery, a one-second CountTask on a Timer, and a static poller thread that repeats discovery
 * every five seconds. Found peers go to mPeerListListerner, which calls createConnect. A
 * connection with a group owner address saves that address as the gateway, stops both loops
 * through the static flags and starts login or setup calls. A disconnect with no reachable saved
 * gateway reports the long connection as down and re-arms discovery.
 */
package com.jalvora.histor.ui.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.activities.HSWiFiDirectActivity;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.w100.HSEventManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class HSWifiDirectReceiver extends BroadcastReceiver {

    /**
     * Refilled from each peer list result. The loop in onPeersAvailable reads devices back from it
     * by index.
     */
    private List peers = new ArrayList();
    public static final String DISCOVER = "android.net.wifi.p2p.DISCOVER";
    public static final String WIFI_P2P_CANCELCONNECT = "android.net.wifi.p2p.CANCELCONNECT";
    public static final String WIFI_P2P_SCANTOCONNECT = "android.net.wifi.p2p.SCANTOCONNECT";

    private Timer timer;
    /**
     * Static, like the three flags below, so every instance and the poller thread share one copy.
     */
    private static Thread thread;
    private CountTask countTask;
    /**
     * Seconds counted by the current CountTask.
     */
    private int count;

    /**
     * bReDiscover decides whether the poller repeats discovery. bTimeOut ends the poller loop and
     * is set on success, by CountTask or by the poller's own timeout. iTimes counts poller
     * wake-ups since the last scan.
     */
    private static boolean bReDiscover = false;
    private static boolean bTimeOut = false;
    private static int iTimes = 0;
    /**
     * Checked against iTimes in the poller. Wake-ups 1 and 2 rediscover, and wake-up 3, about 15 s
     * after the scan, reports failure.
     */
    private final int ITIMEOUT = 3; //缓冲时间   3 * 5 = 15 秒
    private final int IREDISCOERTIME = 5000; // 轮询 discover && peer 时间间隔  5秒

    /**
     * mManager always comes from the system service. mScanManager is set only by the second
     * constructor or a SCANTOCONNECT broadcast. Discovery and connect calls use mScanManager when
     * it is set, else mManager.
     */
    private WifiP2pManager mManager;
    private WifiP2pManager.Channel mChannel;
    private WifiP2pManager mScanManager;
    private HSWiFiDirectActivity activity;

    /**
     * Runs after a connect request is accepted and acts only when the group owner address is
     * missing. It then clears the saved gateway, so a later disconnect skips the reachability
     * check. The gateway itself is saved from the connection-changed broadcast.
     */
    final WifiP2pManager.ConnectionInfoListener mInfoListener = new WifiP2pManager.ConnectionInfoListener() {
        @Override
        public void onConnectionInfoAvailable(WifiP2pInfo info) {
            if (info.groupOwnerAddress == null) {
                Log.i("jwf", "55============minfo.groupOwnerAddress == null  minfo: " + info.toString());
                SharedPreferencesUtil.setParam(HSApplication.mContext, "saveGateway", "");
                return;
            }
        }
    };


    /**
     * With this constructor mScanManager stays null until a SCANTOCONNECT broadcast arrives, so
     * discovery and connect go through mManager.
     */
    public HSWifiDirectReceiver() {
        mManager = (WifiP2pManager) HSApplication.mContext.getApplicationContext().getSystemService(Context.WIFI_P2P_SERVICE);
        mChannel = mManager.initialize(HSApplication.mContext, Looper.getMainLooper(), null);
    }

    /**
     * The activity must be an HSWiFiDirectActivity, or the cast throws. The channel argument is
     * overwritten at once by a new channel initialized from the system service.
     */
    public HSWifiDirectReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel,
                                Activity activity) {
        mScanManager = manager;
        mChannel = channel;
        mManager = (WifiP2pManager) HSApplication.mContext.getApplicationContext().getSystemService(Context.WIFI_P2P_SERVICE);
        mChannel = mManager.initialize(HSApplication.mContext, Looper.getMainLooper(), null);
        this.activity = (HSWiFiDirectActivity) activity;
    }

    final WifiP2pManager.PeerListListener mPeerListListerner = new WifiP2pManager.PeerListListener() {

        // Read once when the receiver is built, so a serial number saved later is not seen by this
        // listener.
        final String serialNum = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "serialNum", "");

        boolean bNetup = false;

        @Override
        public void onPeersAvailable(WifiP2pDeviceList wifiP2pDeviceList) {
            // With no saved serial number there is nothing to match, so the result is ignored and
            // peers keeps its previous contents.
            if (TextUtils.isEmpty(serialNum)){
                return ;
            }
            if (peers != null && peers.size() > 0) peers.clear();
            Collection<WifiP2pDevice> deviceList = wifiP2pDeviceList.getDeviceList();
            peers.addAll(deviceList);

            WifiP2pDevice targetDevice = null;
            // Picks the first peer whose device name equals the serial number. With no match no
            // connect is attempted, and a later discovery round may find the device.
            for (int i = 0; i < deviceList.size(); i++) {
                WifiP2pDevice wifiP2pDevice = (WifiP2pDevice) peers.get(i);
                if (serialNum.equals(wifiP2pDevice.deviceName)) {
                    targetDevice = wifiP2pDevice;
                    break;
                }
                Log.d("jwf", "targetDevice = " + wifiP2pDevice);
            }
            if (targetDevice != null) {
                Log.i("jwf", "22============PeerListListener targetDevice: " + targetDevice);
                createConnect(targetDevice.deviceAddress, targetDevice.deviceName);
            }
        }
    };

    /**
     * Ticks once a second. On the 16th tick, about 16 s in, it posts "connect_failed" and cancels
     * itself. count belongs to the receiver and is reset here and whenever a scan schedules a new
     * task, so each task counts from zero.
     */
    private class CountTask extends TimerTask {
        @Override
        public void run() {
            count++;
            Log.d("jwf", "run: " + count);
            if (count > 15) {
                // Setting bTimeOut here also ends the poller thread at its next wake-up, so this
                // path stops both loops.
                bReDiscover = false;
                bTimeOut = true;
                EventBus.getDefault().post("connect_failed");
                count = 0;
                cancel();
                Log.d("jwf", "runqqqq: " + count);
            }
        }


    }
    /**
     * Starts one discovery round. When the system accepts it, the peer list is requested and
     * delivered to mPeerListListerner. A rejected discovery is not retried here, only by a later
     * poller round.
     */
    private void discoverP2PList(){

        if (mScanManager != null) {
            Log.d("jwf", "mScanManager not null");
            mScanManager.discoverPeers(mChannel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    mScanManager.requestPeers(mChannel, mPeerListListerner);
                }

                @Override
                public void onFailure(int reason) {

                }
            });
        } else {
            Log.d("jwf", "mManager not null? " + (mManager == null));
            mManager.discoverPeers(mChannel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    mManager.requestPeers(mChannel, mPeerListListerner);
                }

                @Override
                public void onFailure(int reason) {


                }
            });
        }

    }
    /**
     * WPS push-button setup and groupOwnerIntent 0, the lowest value on the 0 to 15 scale, ask for
     * the other device to become group owner. Its address later serves as the gateway. onSuccess
     * only means the request was accepted; the outcome arrives as
     * WIFI_P2P_CONNECTION_CHANGED_ACTION.
     */
    private void createConnect(String address, final String name) {
        final WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = address;
        config.wps.setup = WpsInfo.PBC;
        config.groupOwnerIntent = 0;
        Log.i("jwf", "44========== address = " + address);
        if (mScanManager != null) {
            mScanManager.connect(mChannel, config, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    Log.d("jwf", "441=============createConnect onSuccess: " + address);
                    Log.d("jwf", "441=============createConnect requestConnectionInfo");
                    mScanManager.requestConnectionInfo(mChannel, mInfoListener);
                }

                @Override
                public void onFailure(int reason) {
                    Log.d("jwf", "onFailure: " + reason);
                }
            });
        } else {
            mManager.connect(mChannel, config, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    mManager.requestConnectionInfo(mChannel, mInfoListener);
                }

                @Override
                public void onFailure(int reason) {
                    Log.d("jwf", "onFailure: " + reason);
                }
            });
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION: {


                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                WifiP2pInfo wifip2pinfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                // Written before the branch, so the flag is updated on both connect and
                // disconnect.
                SharedPreferencesUtil.setParam(context, "is_p2p_connected", networkInfo.isConnected());
                if (networkInfo.isConnected()) {
                    Log.i("jwf", "直连已连接");

                    // Only a connection with a known group owner address counts as success.
                    // Without one, this broadcast does nothing further.
                    if (wifip2pinfo.groupOwnerAddress != null) {
                        EventBus.getDefault().post("connect_succeed");
                        sendSuccessBroadcast();
                        if(countTask!=null)
                        countTask.cancel();
                        bReDiscover = false;
                        // With bTimeOut set the poller stops, and with the count task cancelled no
                        // connect_failed follows this success.
                        bTimeOut = true;
                        Log.i("jwf", "22 ------- bReDiscover = " + bReDiscover);
                        Log.i("jwf", "wifip2pinfo: " + wifip2pinfo.toString());
                        SharedPreferencesUtil.setParam(HSApplication.mContext, "saveGateway", "http:/" + wifip2pinfo.groupOwnerAddress + ":80");
                        SharedPreferencesUtil.setParam(HSApplication.mContext, "saveGatewayHttp", "http:/" + wifip2pinfo.groupOwnerAddress + ":80");

                        String randomCode = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "randomCode", "");
                        String byIdentity = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "identity", "");
                        String assessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken", "");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        boolean adminCreated = (Boolean) SharedPreferencesUtil.getParam(HSApplication.mContext, "adminCreated", false);
                        // With a saved token the long connection is built directly, plus the event
                        // notice for identity "0". Without a token, a non-"0" identity logs in
                        // with the random code, and identity "0" calls createRoot only while
                        // adminCreated is false.
                        if (assessToken != null && assessToken.length() > 0) {
                            HSEventManager.getInstance().buildLongConnection();
                            if ("0".equals(byIdentity))
                                HSEventManager.getInstance().eventNoticeConnection();
                        } else if (!"0".equals(byIdentity))
                            HSW100Util.userLogin(HSApplication.mContext, randomCode);
                        else if (!adminCreated)
                            HSW100Util.createRoot(HSApplication.mContext, randomCode);


                        // Runs after whichever branch above was taken: the time call only for
                        // identity "0", the firmware query on every successful connect.
                        if ("0".equals(byIdentity))
                            HSW100Util.setSystemTime(HSApplication.mContext);
                        HSW100Util.getFirmwareVersion();
                    }
                } else {
                    Log.i("lhyWifiDirectReceiver", "直连断开");
                    String savedGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
                    Log.i("lhy", "savedGateway : " + savedGateway);
                    if (savedGateway != null && savedGateway.length() > 0) {
                        // strip the "http://" prefix and ":80" suffix to get the ip
                        String ip = savedGateway.substring("http:".length() + 2, savedGateway.length() - ":80".length());
                        boolean bReachable = HSW100Util.isIpReachable(ip, 500);
                        Log.e("lhy", "ip: " + ip + ", bReachable = " + bReachable);
                        if (bReachable) return;
                    }

                    // Reached when no gateway is saved or it is unreachable. Listeners are told
                    // the long connection is not built.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isLongConnectionBuild", false);
                    sendEventBroadcast(bundle, "com.histor.eventNoticeConnection.longConnectionBuild");

                    // A fresh channel replaces the old one before bReDiscover lets a running
                    // poller rediscover with it.
                    if (mScanManager != null) {
                        mChannel = mScanManager.initialize(context, Looper.getMainLooper(), null);
                    } else {
                        mChannel = mManager.initialize(context, Looper.getMainLooper(), null);
                    }
                    bReDiscover = true;
                    Log.i("jwf", "33 ------- bReDiscover = " + bReDiscover);

                }

                break;
            }
            case WIFI_P2P_CANCELCONNECT:
                break;
            case DISCOVER:
                // One discovery round only; unlike SCANTOCONNECT it starts no timer or poller.
                discoverP2PList();
                Log.d("xjj", "discover p2p in receiver");
                break;
            case WIFI_P2P_SCANTOCONNECT: {
                String identity = (String) SharedPreferencesUtil.getParam(context, "identity", "");
                String randomCode = (String) SharedPreferencesUtil.getParam(context, "randomCode", "");
                String password = (String) SharedPreferencesUtil.getParam(context, "password", "");
                String serialNum = (String) SharedPreferencesUtil.getParam(context, "serialNum", "");
                // Captured by a newly started poller. It decides whether that poller rediscovers
                // and times out on its own.
                String ssidList = HSW100Util.getSsidList(context, serialNum);

                // From here on, discovery and connect go through mScanManager and this new
                // channel.
                mScanManager = (WifiP2pManager) HSApplication.mContext.getApplicationContext().getSystemService(Context.WIFI_P2P_SERVICE);
                mChannel = mScanManager.initialize(context, Looper.getMainLooper(), null);

                discoverP2PList();

                // The Timer is created once and reused. Only its task is replaced, and the old
                // task is cancelled first so it stops counting.
                if (timer == null) {
                    timer = new Timer();
                }
                if(countTask!=null)
                countTask.cancel();
                count = 0;
                countTask = new CountTask();
                timer.schedule(countTask, 1000, 1000);

                // Resetting the shared flags also lets a poller that is still alive run on from
                // zero, with the ssidList it captured when it started.
                bReDiscover = true;
                bTimeOut = false;
                iTimes = 0;
                Log.i("jwf", "11 ------- bReDiscover = " + bReDiscover);
                // thread is static, so there is one poller per process. After it ends, a later
                // scan starts a new poller.
                if (thread == null || !thread.isAlive()){
                    // poll discovery every IREDISCOERTIME ms until connected or timed out
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // bTimeOut is checked before and after the sleep, so a success or
                            // CountTask timeout during the sleep ends the loop without another
                            // discovery.
                            while (!bTimeOut) {
                                try {
                                    Thread.sleep(IREDISCOERTIME);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                if (bTimeOut) break;
                                iTimes++;
                                Log.e("jwf", "00 in Timer------- bReDiscover = " + bReDiscover + " iTimes: "+ iTimes);
                                // When ssidList is null or contains "ROUTER-", iTimes still grows
                                // but is never checked. The loop then ends only when bTimeOut is
                                // set.
                                if (ssidList == null || (ssidList != null && ssidList.contains("ROUTER-"))) {

                                } else {
                                    if (iTimes < ITIMEOUT) {
                                        if (bReDiscover) {
                                            Log.e("jwf", "22============discover & peer again! ");
                                            discoverP2PList();

                                        }
                                    } else {
                                        // The poller's own timeout posts the same event as
                                        // CountTask and cancels that task, so only one
                                        // connect_failed is posted.
                                        bReDiscover = false;
                                        bTimeOut = true;
                                        EventBus.getDefault().post("connect_failed");
                                        if (countTask != null)
                                            countTask.cancel();
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    thread.start();
                }
                else if (thread.isAlive()){

                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends an implicit broadcast through the application context, with the bundle as extras. Here
     * it reports the long connection as not built.
     */
    public void sendEventBroadcast(Bundle bundle, String action) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction(action);
        HSApplication.mContext.sendBroadcast(intent);
    }

    /**
     * Sends "connect_succeed" as a system broadcast action, which HSWiFiDirectActivity listens for,
     * beside the same string that onReceive posts through EventBus.
     */
    public void sendSuccessBroadcast() {
        Intent intent = new Intent("connect_succeed");
        HSApplication.mContext.sendBroadcast(intent);
    }

}
