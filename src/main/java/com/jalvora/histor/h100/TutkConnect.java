/*
 * Connects to an H100 or H90 device through a TUTK P2P tunnel and maps four local ports to device
 * ports, so the app can reach the device at 127.0.0.1. First getInstance picks the device Uid and
 * the handler. Then searchDeviceByTutk initializes the agent and runs TutkAsynctask on a
 * background thread. A watchdog thread calls stopPortMapping if the search is not finished after
 * 30 seconds. All tunnel state (Uid, session id, mapping indices and ports) is static and shared
 * by the task, the watchdog and stopPortMapping.
 */
package com.jalvora.histor.h100;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.audio.HeartbeatService;
import com.jalvora.histor.utils.HSH100Util;
import com.socks.library.KLog;
import com.tutk.IOTC.P2PTunnelAPIs;
import com.tutk.IOTC.sP2PTunnelSessionInfo;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class TutkConnect implements P2PTunnelAPIs.IP2PTunnelCallback {

    /**
     * Set only by getInstance, so getInstance must run before searchDeviceByTutk, or the task
     * returns early on a null Uid.
     */
    private static String Uid;
    public static CommApis mCommApis;
    private static TutkConnect instance;
    private static P2PTunnelAPIs m_commApis;
    /**
     * Mapping indices: -1 means no mapping is held, 0 or more is a live mapping, and a value below
     * -1 is a failed result that makes the next task move to new local ports.
     */
    private static int m_nBTiMapIndex = -1;
    private static int m_nHttpMapIndex = -1;
    private static int m_nHttpsMapIndex = -1;
    private static int m_nIqiyiMapIndex = -1;

    private static int tutkHttpPort;
    private static int tutkHttpsPort;
    private static int iQiyiHttpPort;
    private static int bTHttpPort;
    private Handler handler;

    public String username = "Tutk.com";
    public String password = "P2P Platform";
    private int m_nInit = -1;
    /**
     * Last session id from P2PTunnelAgent_Connect; stopPortMapping uses it to choose between
     * disconnect and connect-stop.
     */
    private static int nStart = -1;

    public static boolean isRunning = false;

    public TutkConnect(Handler handler) {
        this.handler = handler;
    }

    public void searchDeviceByTutk() {
        mCommApis = new CommApis();
        mCommApis.initIOTC();
        m_commApis = new P2PTunnelAPIs(this);
        String filePath = Environment.getExternalStorageDirectory() + "/histor/P2PTunnel.log";
        m_commApis.P2PTunnelAgent_Set_Log_Path(filePath, 0);
        m_nInit = m_commApis.P2PTunnelAgentInitialize(6);
        HSApplication.isH100SearchFinished = false;
        KLog.e("h100log", "tutk开始操作了：" + Uid);

        // Ports go back to these base values on every call, so the task's +3 shift always starts
        // from 8080 to 8083.
        tutkHttpPort = 8080;
        tutkHttpsPort = 8081;
        iQiyiHttpPort = 8082;
        bTHttpPort = 8083;
        TutkAsynctask mTutkAsynctask = new TutkAsynctask();
        // A fresh cached pool gives the task its own thread instead of the default serial
        // AsyncTask executor.
        mTutkAsynctask.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);

        //30s内未搜索完成则停止端口映射
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(30000);
                    // Both the task and stopPortMapping set this flag, so the watchdog only fires
                    // while the task is still connecting or after it returned early on a null Uid.
                    if (!HSApplication.isH100SearchFinished) {
                        stopPortMapping();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    class TutkAsynctask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isRunning = true;
        }

        @Override
        protected Integer doInBackground(String... params) {
            if (isCancelled()) {
                // Returns the session id left from a previous run.
                return nStart;
            }

            //用户名和密码各补足64位
            if (username.length() < 64) {
                // The padded fields keep their length, so later runs skip these loops; with these
                // values auth_info is 128 bytes.
                while (username.length() < 64) {
                    username += '\0';
                }
            }
            if (password.length() < 64) {
                while (password.length() < 64) {
                    password += '\0';
                }
            }
            byte[] auth_info = (username + password).getBytes();
            int[] nId = new int[1];

            KLog.e("h100log", "使用tutk了" + Uid + "HttpIndex-->" + m_nHttpMapIndex + "---HttpsIndex-->:" + m_nHttpsMapIndex);
            if (Uid == null) {
                KLog.d("Tutk", "数据库中无设备信息");
                // This leaves isH100SearchFinished false, so the watchdog later calls
                // stopPortMapping.
                return nStart;
            }
            nStart = m_commApis.P2PTunnelAgent_Connect(Uid, auth_info, auth_info.length, nId);
            // Mappings from an earlier run are released first, so their local ports can be mapped
            // again.
            if (m_nHttpMapIndex >= 0 || m_nHttpsMapIndex >= 0) {
                m_commApis.P2PTunnelAgent_StopPortMapping(m_nHttpMapIndex);
                m_commApis.P2PTunnelAgent_StopPortMapping(m_nHttpsMapIndex);
                m_commApis.P2PTunnelAgent_StopPortMapping(m_nIqiyiMapIndex);
                m_commApis.P2PTunnelAgent_StopPortMapping(m_nBTiMapIndex);
                m_nHttpMapIndex = -1;
                m_nHttpsMapIndex = -1;
                m_nIqiyiMapIndex = -1;
                m_nBTiMapIndex = -1;
            } else if (m_nHttpMapIndex < -1 || m_nHttpsMapIndex < -1 || m_nIqiyiMapIndex < -1 || m_nBTiMapIndex < -1) {
                //上次映射失败时换用新的本地端口
                tutkHttpPort = tutkHttpPort + 3;
                // Example: after a failed mapping, HTTP moves from 8080 to 8083 and BT moves from
                // 8083 to 8086.
                tutkHttpsPort = tutkHttpsPort + 3;
                iQiyiHttpPort = iQiyiHttpPort + 3;
                bTHttpPort = bTHttpPort + 3;
            }
            // Marks the search done so that the watchdog does not tear down the new mappings.
            HSApplication.isH100SearchFinished = true;

            if (nStart >= 0) {

                int res = m_commApis.P2PTunnel_SetBufSize(nStart, 512000);
                KLog.e("h100log", "P2PTunnel_SetBufSize SID[" + nStart + "], result=>" + res);

                // Each call maps a local port to a fixed device port and returns an index; a
                // negative index means the mapping failed.
                m_nHttpMapIndex = m_commApis.P2PTunnelAgent_PortMapping(nStart, tutkHttpPort, 80);
                m_nHttpsMapIndex = m_commApis.P2PTunnelAgent_PortMapping(nStart, tutkHttpsPort, 20443);
                m_nIqiyiMapIndex = m_commApis.P2PTunnelAgent_PortMapping(nStart, iQiyiHttpPort, 46736);
                m_nBTiMapIndex = m_commApis.P2PTunnelAgent_PortMapping(nStart, bTHttpPort, 6800);
                // All four mappings must succeed; one failure sends TUTK_SEARCH_FAIL and releases
                // the rest through stopPortMapping.
                if (m_nHttpMapIndex >= 0 && m_nHttpsMapIndex >= 0 && m_nIqiyiMapIndex >= 0 && m_nBTiMapIndex >= 0) {
                    // The port strings keep a leading colon, for example ":8080", so they can be
                    // appended to a host as on the HTTPS gateway line.
                    FileConstants.H100TUTKPORTHTTP = ":" + String.valueOf(tutkHttpPort);
                    FileConstants.H100TUTKPORTHTTPS = ":" + String.valueOf(tutkHttpsPort);
                    FileConstants.H100IQIYIPORT = ":" + String.valueOf(iQiyiHttpPort);
                    FileConstants.H100BTPORT = ":" + String.valueOf(bTHttpPort);
                    //tutk设置网关
                    HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTP, FileConstants.H100_TUTK_HTTP_SAVEGATEWAY);
                    HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTPS, "https://" + "127.0.0.1" + FileConstants.H100TUTKPORTHTTPS);
                    HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.IQIYI, FileConstants.H100_TUTK_IQIYI_SAVEGATEWAY);
                    HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.BT, FileConstants.H100_TUTK_BT_SAVEGATEWAY);

                    HSApplication.CONNECT_MODE = "tutk";

                    // A running heartbeat service is suspended; otherwise it is started, as a
                    // foreground service from API 26.
                    if (HSApplication.getheartbeatService() != null) {
                        HSApplication.getheartbeatService().suspend();
                    } else if (Build.VERSION.SDK_INT >= 26) {
                        HSApplication.mContext.startForegroundService(new Intent(HSApplication.mContext, HeartbeatService.class));
                    } else {
                        HSApplication.mContext.startService(new Intent(HSApplication.mContext, HeartbeatService.class));
                    }
                    EventBus.getDefault().post("h100_online");
                    // Looper.loop blocks this thread until the looper quits, so the log below,
                    // mCommApis.start and the return wait until then.
                    Looper.prepare();
                    HSH100Util.checkOutVisit(HSApplication.mContext);
                    handler.sendEmptyMessage(FileConstants.TUTK_SEARCH_SUCCESS);
                    Looper.loop();

                } else {
                    handler.sendEmptyMessage(FileConstants.TUTK_SEARCH_FAIL);
                    stopPortMapping();
                }

                KLog.e("h100log", "P2PTunnelAgent_PortMapping(" + tutkHttpPort + ", 80)=" + m_nHttpMapIndex);
            } else if (!SadpConnect.isRunning) {
                // If the connect fails while SadpConnect is running, no failure is sent.
                handler.sendEmptyMessage(FileConstants.TUTK_SEARCH_FAIL);
                stopPortMapping();
            }

            if (mCommApis != null) {
                mCommApis.start(Uid, true, handler);
            }
            return nStart;
        }
    }

    public static void stopSearch() {
        if (mCommApis != null) {
            // mCommApis is null until searchDeviceByTutk runs, and in that case this does nothing.
            mCommApis.stopSess();
            mCommApis.unInitIOTC();
        }
    }

    public static void stopPortMapping() {
        HSApplication.isH100SearchFinished = true;
        if (m_commApis != null) {
            // Once any one index is live, all four indices go to the agent, including any that are
            // -1 or failed.
            if (m_nHttpMapIndex >= 0 || m_nHttpsMapIndex >= 0 || m_nIqiyiMapIndex >= 0 || m_nBTiMapIndex >= 0) {
                m_commApis.P2PTunnelAgent_StopPortMapping(m_nHttpMapIndex);
                m_commApis.P2PTunnelAgent_StopPortMapping(m_nHttpsMapIndex);
                m_commApis.P2PTunnelAgent_StopPortMapping(m_nIqiyiMapIndex);
                m_commApis.P2PTunnelAgent_StopPortMapping(m_nBTiMapIndex);
                m_nHttpMapIndex = -1;
                m_nHttpsMapIndex = -1;
                m_nIqiyiMapIndex = -1;
                m_nBTiMapIndex = -1;
            }
            stopSearch();
            isRunning = false;
            KLog.e("h100log", "tutk停止连接");
        }
        // With a session id of 0 or more the session is disconnected off the calling thread. Otherwise
        // the connect still pending for Uid is stopped.
        if (nStart >= 0) {
            //在新线程中断开会话
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // nStart is read when this thread runs, not when it is started.
                    int sid = nStart;
                    KLog.e("h100log", "正在停---->" + sid);
                    m_commApis.P2PTunnelAgent_Disconnect(sid);
                    KLog.e("h100log", "停掉了---->" + sid);
                }
            }.start();
        } else if (m_commApis != null) {
            m_commApis.P2PTunnelAgent_Connect_Stop(Uid);
        }
    }

    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * Keeps one shared instance but replaces its handler on every call, so results go to the
     * latest caller.
     */
    public static TutkConnect getInstance(Handler handler) {
        if (instance == null) {
            instance = new TutkConnect(handler);
        }
        instance.handler = handler;
        // An H100 or H90 device that is being added and has a UUID comes first; otherwise the
        // current device's UUID is used, and if neither exists Uid keeps its old value.
        if (HSDeviceInfo.ADDING_DEVICE != null && HSDeviceInfo.ADDING_DEVICE.getModel() != null
                && !TextUtils.isEmpty(HSDeviceInfo.ADDING_DEVICE.getUuid())
                && (HSDeviceInfo.ADDING_DEVICE.getModel().contains("H100") || HSDeviceInfo.ADDING_DEVICE.getModel().contains("H90"))) {
            Uid = HSDeviceInfo.ADDING_DEVICE.getUuid();
        } else {
            HSDeviceBean hsDeviceBean = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
            if (hsDeviceBean != null) {
                Uid = hsDeviceBean.getUuid();
            }
        }
        return instance;
    }


    @Override
    public void onTunnelStatusChanged(int nSID, int nTunnelStatus) {
        // Posts h100_offline on every status change, whatever the value of nTunnelStatus; the
        // logged number is the session id.
        KLog.e("h100log", "tutk断线--错误码：" + nSID);
        EventBus.getDefault().post("h100_offline");
    }


    @Override
    public int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo nSID) {
        // Matches the 512000 buffer size that the task sets on the session.
        return 512000;
    }
}
