package com.jalvora.histor.h100;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.audio.HeartbeatService;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.UmAppUtil;
import com.orbweb.liborbwebiot.OrbwebP2PManager;
import com.orbweb.m2m.P2PManager;
import com.socks.library.KLog;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class OrbwebConnect {

    /**
     * Server domain handed to CreateP2PManagerFromID together with the device uid.
     */
    private static final String RDZ = "rdz.orbwebsys.com";//serverDomain

    /**
     * Created lazily by the first startConnect. Because it has a single thread, connect and
     * teardown tasks run in the order they were submitted. stopConnect queues teardown only once
     * this exists.
     */
    private static ExecutorService mSingleThreadExecutor;

    /**
     * Uid of the last device a connect was tried for. stopConnect frees the managers under this id
     * and does nothing while it is null.
     */
    private static String sid;

    /**
     * Number of further type checks getConnectType may still schedule, 5 s apart. It is reset to 2
     * whenever the tunnel type changes and by stopConnect.
     */
    private static volatile int CheckCount = 2;

    /**
     * Set after a successful connect. A lost connection reconnects only while this is true and
     * CONNECT_MODE is "orbweb".
     */
    public static boolean isNeedReconnect = false;
    /**
     * Last tunnel type seen, or -1 when there is none. getConnectType compares against it so that
     * ports and gateways are rewritten only when the type changes.
     */
    public static int connectType = -1;
    /**
     * Set when a connection is lost, so that the next successful connect posts
     * ORBWEB_RECONNECT_SUCCESS exactly once.
     */
    private static boolean isReconnect = false;

    /**
     * Port reported by getLocalPort when no online manager exists for the id.
     */
    private static final int DEFAULT_PORT = 10100;
    /**
     * Remote device ports requested for the tunnel. getConnectType looks up the local mapping of
     * each of these same four ports.
     */
    private static final List<Integer> remotPortList = Arrays.asList(new Integer[]{80, 20443, 46736, 6800});

    /**
     * Returns at once; the connect runs on the executor. The reconnect path in onConnectionLost
     * also comes back through here.
     */
    public static void startConnect(Context context, final Handler mHanlder) {
        if (mSingleThreadExecutor == null) {
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                startOrbweb(context, mHanlder);
            }
        });
    }

    /**
     * The device is ADDING_DEVICE when it has an H100 or H90 model and a non-empty uuid; otherwise
     * it is the stored device for CURRENT_SN.
     */
    private static void startOrbweb(final Context context, final Handler mHanlder) {

        final HSDeviceBean device;
        if (HSDeviceInfo.ADDING_DEVICE != null && HSDeviceInfo.ADDING_DEVICE.getModel() != null && !TextUtils.isEmpty(HSDeviceInfo.ADDING_DEVICE.getUuid())
                && (HSDeviceInfo.ADDING_DEVICE.getModel().contains("H100") || HSDeviceInfo.ADDING_DEVICE.getModel().contains("H90"))) {
            device = HSDeviceInfo.ADDING_DEVICE;
        } else {
            device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        }
        if (device == null) {
            KLog.d("Orbwebww", "数据库中无设备信息");
            return;
        }
        final String uid = device.getUuid();
        // Kept so that stopConnect can later free this device's managers.
        sid = uid;
        KLog.d("Orbwebww", "Orbweb Connect：" + uid);
        // Cleared here and set true again by either outcome in onConnect.
        HSApplication.isH100SearchFinished = false;
        // The library calls the first listener with the result of this attempt and the second on
        // any later loss of the tunnel.
        OrbwebP2PManager.getInstance().CreateP2PManagerFromID(context, uid, 9, RDZ, remotPortList, new OrbwebP2PManager.P2P_OnConnectionReadyListener() {
            @Override
            public void onConnect(int errorCode, P2PManager p2pManager) {
                // A nonzero code resets the type, marks the search finished, posts "h100_offline",
                // sends ORBWEB_SEARCH_FAIL and writes the code to the error file.
                if (errorCode != 0) {
                    connectType = -1;
                    KLog.e("OrbwebWangwu", uid + " error: " + errorCode);
                    HSApplication.isH100SearchFinished = true;
                    EventBus.getDefault().post("h100_offline");
                    mHanlder.sendEmptyMessage(FileConstants.ORBWEB_SEARCH_FAIL);
                    FileUtil.saveConnectError2File("orbweb", String.valueOf(errorCode), false);
                } else {
                    KLog.e("OrbwebWangwu", uid + " " + p2pManager.getCurrentP2PType()+" remote 80 mapped to " + p2pManager.getLocalPort(80));
                    KLog.e("OrbwebWangwu", "PeerIP:" + OrbwebP2PManager.getInstance().GetClientTunnelPeerAddress(uid));
                    KLog.e("OrbwebWangwu", "P2PType:" + OrbwebP2PManager.getInstance().GetClientTunnelConnType(uid));
                    // Fills the port fields and saved gateways before the Handler hears of
                    // success, and schedules the follow-up type checks.
                    getConnectType(uid, p2pManager);
                    HSApplication.CONNECT_MODE = "orbweb";
                    mHanlder.sendEmptyMessage(FileConstants.ORBWEB_SEARCH_SUCCESS);
                    isNeedReconnect = true;

                    if (isReconnect) {
                        EventBus.getDefault().post("ORBWEB_RECONNECT_SUCCESS");
                        isReconnect = false;
                    }
                    // An existing heartbeat service is suspended; otherwise it is started, with
                    // startForegroundService from API 26 because Android requires it there.
                    if (HSApplication.getheartbeatService() != null) {
                        HSApplication.getheartbeatService().suspend();
                    } else {
                        if (Build.VERSION.SDK_INT >= 26) {
                            HSApplication.mContext.startForegroundService(new Intent(HSApplication.mContext, HeartbeatService.class));
                        } else {
                            HSApplication.mContext.startService(new Intent(HSApplication.mContext, HeartbeatService.class));
                        }
                    }
                    HSApplication.isH100SearchFinished = true;
                    EventBus.getDefault().post("h100_online");
                }
            }
        }, new P2PManager.P2P_OnConnectionLostListener() {
            @Override
            public void onConnectionLost(String uid, int errorCode) {
                connectType = -1;
                // The library can report a loss while the port mapping is still up. In that case
                // only connectType is reset and no reconnect happens.
                P2PManager p2p = OrbwebP2PManager.getInstance().getP2PManagerFromID(uid);
                if (p2p != null && p2p.isPortMapped()) {
                    KLog.e("OrbwebWangwu", uid + " connection still exists");
                } else {
                    KLog.e("OrbwebWangwu", uid + " " + String.valueOf(errorCode) + "connection lost");

                    isReconnect = true;

                    // Sleeps 1 s on the listener's thread and then queues a fresh connect.
                    if (isNeedReconnect && "orbweb".equals(HSApplication.CONNECT_MODE)) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        startConnect(context, mHanlder);
                    }
                }
            }
        });
    }

    /**
     * Reads the tunnel type; -1 means none is known, and the method returns without scheduling
     * anything. On a change, say from -1 to 4, it stores 4, rewrites the four port fields and
     * gateways, logs "UDP" and resets CheckCount to 2. A check is scheduled whenever CheckCount >
     * 0, so the calls run at 0, 5 and 10 s and then stop.
     */
    private static void getConnectType(final String uid, final P2PManager p2pManager) {
        // This local shadows the static field; the static one is reached through the class name.
        int connectType = OrbwebP2PManager.getInstance().GetClientTunnelConnType(uid);
        KLog.e("OrbwebWangwu", uid + " type" + connectType);
        if (connectType == -1) {
            return;
        }
        String strConnectType = null;
        if (connectType != OrbwebConnect.connectType) {
            CheckCount = 2;
            OrbwebConnect.connectType = connectType;

            // Each field is ":" plus the local port, so local port 51234 gives ":51234". With no
            // online manager, getLocalPort returns 10100.
            FileConstants.H100TUTKPORTHTTP = ":" + String.valueOf(getLocalPort(80, uid));
            FileConstants.H100TUTKPORTHTTPS = ":" + String.valueOf(getLocalPort(20443, uid));
            FileConstants.H100IQIYIPORT = ":" + String.valueOf(getLocalPort(46736, uid));
            FileConstants.H100BTPORT = ":" + String.valueOf(getLocalPort(6800, uid));
            // A -1 mapping returns after the port fields are written but before the gateways
            // change, and also skips the re-check scheduling below.
            if (getLocalPort(80, uid) == -1) {
                KLog.d("Orbwebww", "port返回了-1");
                return;
            }
            HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTP, "http://127.0.0.1" + FileConstants.H100TUTKPORTHTTP);
            HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTPS, "https://127.0.0.1" + FileConstants.H100TUTKPORTHTTPS);
            HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.IQIYI, "http://127.0.0.1" + FileConstants.H100IQIYIPORT);
            HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.BT, "http://127.0.0.1" + FileConstants.H100BTPORT);
            HSH100Util.checkOutVisit(HSApplication.mContext);
            // Types 1, 2, 4 and 8 get a label and an analytics event. Any other value leaves the
            // label null in the log.
            switch (connectType) {
                case 1:
                    strConnectType = "LAN";
                    UmAppUtil.onEventHConnType("OrbwebLan");
                    break;
                case 2:
                    strConnectType = "TCP";
                    UmAppUtil.onEventHConnType("OrbwebTCP");
                    break;
                case 4:
                    strConnectType = "UDP";
                    UmAppUtil.onEventHConnType("OrbwebUDP");
                    break;
                case 8:
                    strConnectType = "relay";
                    UmAppUtil.onEventHConnType("OrbwebRelay");
                    break;
            }
            KLog.e("OrbwebWangwu", uid + " " + strConnectType+" remote 80 mapped to " + getLocalPort(80, uid) + " type" + connectType);
        }
        // Timer(true) runs the task on a daemon thread. Each run calls this method again, and that
        // call may schedule the next check.
        if (CheckCount > 0) {
            Timer timer = new Timer(true);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    getConnectType(uid, p2pManager);
                }
            };
            timer.schedule(task, 5000);
            CheckCount--;
        }
    }

    /**
     * Returns the library's local mapping for remotePort on the online manager. If no online
     * manager exists it returns DEFAULT_PORT; getConnectType treats -1 as failure.
     */
    public static int getLocalPort(int remotePort, String mId) {
        P2PManager p2p = OrbwebP2PManager.getInstance().getOnLineP2PManager(mId);
        if (p2p != null) {
            int localPort = p2p.getLocalPort(remotePort);
            KLog.d("Orbwebww", "port：" + localPort);
            return localPort;
        }
        return DEFAULT_PORT;
    }

    /**
     * The flags are reset at once on the caller's thread, so a loss reported afterwards does not
     * reconnect. The library teardown waits on the executor behind any pending connect.
     */
    public static void stopConnect() {
        connectType = -1;
        CheckCount = 2;
        isReconnect = false;
        isNeedReconnect = false;
        KLog.d("Orbwebww", "关闭Orbweb：" + sid);
        if (sid == null) {
            return;
        }
        if (mSingleThreadExecutor != null) {
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Without an online manager there is nothing to free. Otherwise the managers
                    // registered under sid with arguments 9 and 6 are each freed if present.
                    P2PManager p2pManager = OrbwebP2PManager.getInstance().getOnLineP2PManager(sid);
                    if (p2pManager == null) {
                        return;
                    }
                    if (OrbwebP2PManager.getInstance().getP2PManager(sid, 9) != null) {
                        OrbwebP2PManager.getInstance().freeP2PManager(sid, 9);
                    }
                    if (OrbwebP2PManager.getInstance().getP2PManager(sid, 6) != null) {
                        OrbwebP2PManager.getInstance().freeP2PManager(sid, 6);
                    }
                }
            });
        }
    }
}
