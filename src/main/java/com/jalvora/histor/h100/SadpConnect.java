/*
 * Finds the current H100 or H90 device on the local network, or the one being added, by running a
 * Sadp broadcast search and an mDNS browse for "_http._tcp." services in parallel. When either
 * reports the expected serial at an IP containing HSH100Util.getWayIpS, both searches stop. The IP
 * is saved, the four saved gateways point straight at it, and the Handler gets SADP_SEARCH_SUCCESS
 * with a SadpInfoBean. Starting the search first stops any Orbweb or Tutk tunnel. isRunning and
 * NsdConnect.isRunning keep either search from starting twice. The W100 methods reuse the same
 * Sadp handle and flag, match a serial from saved params, and write gateway strings to
 * preferences.
 */
package com.jalvora.histor.h100;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalvora.histor.bean.h100.NsdInfoBean;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.audio.HeartbeatService;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.Sadp;
import com.socks.library.KLog;
import com.youview.tinydnssd.DiscoverResolver;
import com.youview.tinydnssd.MDNSDiscover;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SadpConnect {
    /**
     * Eager singleton. The resolver is an instance field, so stopSadp has to be called on this
     * same instance to stop the mDNS browse.
     */
    private static SadpConnect instance = new SadpConnect();
    /**
     * Shared by the H100 and W100 searches together with isRunning, so only one of them runs at a
     * time. It is set on start and nulled on stop.
     */
    private static Sadp sadp;
    public static boolean isRunning = false;

    /**
     * Replaced at each mDNS start and kept so stopSadp can stop it.
     */
    private DiscoverResolver resolver;

    private static final String SERVICE_TYPE = "_http._tcp.";

    public static SadpConnect getInstance() {
        return instance;
    }

    private SadpConnect() {
    }

    /**
     * Marks the search unfinished and refreshes getWayIpS, which both result paths use as their IP
     * filter. Orbweb is stopped with isNeedReconnect cleared so its loss does not reconnect;
     * otherwise a running Tutk mapping is stopped. Each search then starts only if it is not
     * already running.
     */
    public void searchDeviceBySadp(final Context context, final Handler handler) {
        HSApplication.isH100SearchFinished = false;
        HSH100Util.getWayIpS = HSH100Util.getWayIpS(context);
        if (HSH100Util.isOrbWebSupport()) {
            OrbwebConnect.isNeedReconnect = false;
            OrbwebConnect.stopConnect();
        } else if (TutkConnect.isRunning()) {
            KLog.e("wangwu", "tutk正在运行");
            TutkConnect.stopPortMapping();
        }
        if (!isRunning) {
            sadp = Sadp.getInstance();
            sadp.SADP_SetAutoRequestInterval(2);
            sadp.SADP_Start_V30(new HSDeviceFindCallBack(context, sadp, handler));
            isRunning = true;
            KLog.e("wangwu", "启用sadp了");
        }

        if (!NsdConnect.isRunning) {
            NsdConnect.isRunning = true;
            // The listener receives the whole map of services on every change, so a device can be
            // matched repeatedly until stopSadp takes effect.
            resolver = new DiscoverResolver(context, SERVICE_TYPE, new DiscoverResolver.Listener() {
                @Override
                public void onServicesChanged(Map<String, MDNSDiscover.Result> services) {
                    for (MDNSDiscover.Result service : services.values()) {
                        for (Map.Entry<String, String> entry : service.txt.dict.entrySet()) { //find txt params
                            if (entry.getKey().equals("TXT")) {
                                String txtInfo = entry.getValue();
                                // The final character of the TXT value is dropped and the rest is
                                // parsed as JSON into NsdInfoBean.
                                String sInfo = txtInfo.substring(0, txtInfo.length() - 1);
                                NsdInfoBean nsdInfoBean = null;
                                Gson gson = new Gson();
                                // Malformed JSON is only logged; the bean stays null and the entry
                                // is skipped.
                                try {
                                    nsdInfoBean = gson.fromJson(sInfo, NsdInfoBean.class);
                                } catch (JsonSyntaxException e) {
                                    KLog.e("NsdConnect fromSadp ", "err: " + sInfo);
                                }
                                if (null != nsdInfoBean) {
                                    // The IP comes from the mDNS address record, not from the TXT
                                    // JSON.
                                    nsdInfoBean.setIpAddress(service.a.ipaddr);
                                    deviceFind(context, nsdInfoBean, handler);
                                    KLog.e("NsdConnect fromSadp ", "find: " + sInfo);
                                }
                            }
                        }
                    }
                }
            }, 500);
            resolver.start();
        }
    }

    /**
     * Expects the ADDING_DEVICE serial when it is an H100 or H90 with a serial, else the persisted
     * "currentSN" (default empty). A match needs an equal serial and an IP that contains getWayIpS
     * anywhere, not only as a prefix. The match stops both searches before anything is saved.
     */
    private void deviceFind(Context context, NsdInfoBean nsdInfoBean, Handler handler) {
        String ipAddress = nsdInfoBean.getIpAddress();
        String currentSn;  //正在添加的设备或当前设备
        if (HSDeviceInfo.ADDING_DEVICE != null && HSDeviceInfo.ADDING_DEVICE.getModel() != null
                && HSDeviceInfo.ADDING_DEVICE.getSn() != null && (HSDeviceInfo.ADDING_DEVICE.getModel().contains("H100") || HSDeviceInfo.ADDING_DEVICE.getModel().contains("H90"))) {
            currentSn = HSDeviceInfo.ADDING_DEVICE.getSn();
        } else {
            currentSn = (String) SharedPreferencesUtil.getPersistentData(context, "currentSN", "");
        }
        String Sn = nsdInfoBean.getDeviceSN();
        if (currentSn.equals(Sn) && ipAddress.contains(HSH100Util.getWayIpS)) {
            SadpConnect.getInstance().stopSadp();
            HSApplication.isH100SearchFinished = true;
            // With an empty IP the search is still stopped and marked finished, but nothing is
            // saved or sent.
            if (!ToolUtils.isEmpty(ipAddress)) {
                HSApplication.CONNECT_MODE = "sadp";
                SharedPreferencesUtil.setH100Param(context, "h100IpAddress", ipAddress);
                HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTP, "http://" + ipAddress + ":80");
                HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTPS, "https://" + ipAddress + ":20443");
                HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.IQIYI, "http://" + ipAddress + ":46736");
                HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.BT, "http://" + ipAddress + ":6800");

                // Builds the same bean type the Sadp callback sends, so the Handler sees one
                // message shape from both discoveries.
                SadpInfoBean sadpInfoBean = new SadpInfoBean();
                sadpInfoBean.setIsActivated(Byte.parseByte(nsdInfoBean.getActivated()));
                sadpInfoBean.setModel(nsdInfoBean.getDeviceDescription());
                sadpInfoBean.setIpAddress(nsdInfoBean.getIpAddress());
                sadpInfoBean.setSerialNo(nsdInfoBean.getDeviceSN());
                sadpInfoBean.setBuildVersion(nsdInfoBean.getSoftwareVersion());

                Message msg = Message.obtain();
                msg.what = FileConstants.SADP_SEARCH_SUCCESS;
                msg.obj = sadpInfoBean;
                handler.sendMessage(msg);
                // This path sends only the Handler message and the analytics event. The heartbeat
                // handling and the "h100_online" post appear only in the Sadp callback.
                UmAppUtil.onEventHConnType("LAN");
            }
        }
    }

    /**
     * Sadp calls this once per device it finds. Its text fields are zero-terminated byte arrays,
     * which are decoded with bytesToString.
     */
    static class HSDeviceFindCallBack implements DeviceFindCallBack {
        private String serialNum;
        private Context context;
        private Handler handler;

        public HSDeviceFindCallBack(Context context, Sadp sadp, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void fDeviceFindCallBack(SADP_DEVICE_INFO sadp_device_info) {
            String ipAddress = bytesToString(sadp_device_info.szIPv4Address);
            String sn = bytesToString(sadp_device_info.szSerialNO);
            // The expected serial is re-read on every callback, so a change to ADDING_DEVICE or
            // "currentSN" during a search is picked up.
            if (HSDeviceInfo.ADDING_DEVICE != null && HSDeviceInfo.ADDING_DEVICE.getModel() != null
                    && HSDeviceInfo.ADDING_DEVICE.getSn() != null && (HSDeviceInfo.ADDING_DEVICE.getModel().contains("H100") || HSDeviceInfo.ADDING_DEVICE.getModel().contains("H90"))) {
                serialNum = HSDeviceInfo.ADDING_DEVICE.getSn();
            } else {
                serialNum = (String) SharedPreferencesUtil.getPersistentData(context, "currentSN", "");
            }
            if (serialNum.equals(sn) && ipAddress.contains(HSH100Util.getWayIpS)) {
                SadpConnect.getInstance().stopSadp();
                HSApplication.isH100SearchFinished = true;
                if (!ToolUtils.isEmpty(ipAddress)) {
                    HSApplication.CONNECT_MODE = "sadp";
                    SharedPreferencesUtil.setH100Param(context, "h100IpAddress", ipAddress);
                    HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTP, "http://" + ipAddress + ":80");
                    HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTPS, "https://" + ipAddress + ":20443");
                    HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.IQIYI, "http://" + ipAddress + ":46736");
                    HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.BT, "http://" + ipAddress + ":6800");

                    SadpInfoBean sadpInfoBean = new SadpInfoBean();
                    sadpInfoBean.setIsActivated(sadp_device_info.byActivated);
                    sadpInfoBean.setModel(bytesToString(sadp_device_info.szDevDesc));
                    sadpInfoBean.setIpAddress(bytesToString(sadp_device_info.szIPv4Address));
                    sadpInfoBean.setSerialNo(bytesToString(sadp_device_info.szSerialNO));
                    sadpInfoBean.setBuildVersion(bytesToString(sadp_device_info.szDeviceSoftwareVersion));
                    KLog.e("SADP", "find: " + sadpInfoBean);

                    Message msg = Message.obtain();
                    msg.what = FileConstants.SADP_SEARCH_SUCCESS;
                    msg.obj = sadpInfoBean;
                    handler.sendMessage(msg);

                    // A suspended heartbeat, as left by a successful Orbweb connect, is resumed; a
                    // missing one is started, as a foreground service from API 26.
                    if (HSApplication.getheartbeatService() != null) {
                        if (HSApplication.getheartbeatService().suspendFlag) {
                            HSApplication.getheartbeatService().resume();
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 26) {
                            HSApplication.mContext.startForegroundService(new Intent(HSApplication.mContext, HeartbeatService.class));
                        } else {
                            HSApplication.mContext.startService(new Intent(HSApplication.mContext, HeartbeatService.class));
                        }
                    }
                    EventBus.getDefault().post("h100_online");
                }
            }
        }
    }

    /**
     * Static variant with a callback supplied by the caller. It stops a running Tutk mapping but
     * not Orbweb, and it starts no mDNS browse. isRunning is set before Sadp starts.
     */
    public static void searchDeviceBySadp(DeviceFindCallBack deviceFindCallBack) {
        HSApplication.isH100SearchFinished = false;
        HSH100Util.getWayIpS = HSH100Util.getWayIpS(HSApplication.mContext);
        if (!isRunning) {
            isRunning = true;
            if (TutkConnect.isRunning()) {
                KLog.e("wangwu", "tutk正在运行");
                TutkConnect.stopPortMapping();
            }
            sadp = Sadp.getInstance();
            sadp.SADP_SetAutoRequestInterval(2);
            sadp.SADP_Start_V30(deviceFindCallBack);
            KLog.e("wangwu", "启用sadp了");
        }
    }

    //停止搜索H100 的广播
    public void stopSadp() {
        // The stop work runs on a new thread, so both flags are cleared there and not before this
        // method returns. Sadp is stopped only when running with a handle; exceptions from the
        // resolver are ignored.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                if (isRunning && sadp != null) {
                    isRunning = false;
                    sadp.SADP_Stop();
                    sadp = null;
                    HSApplication.isH100SearchFinished = true;
                    KLog.e("wangwu", "sadp已停止了");
                }
                if (resolver != null && NsdConnect.isRunning) {
                    NsdConnect.isRunning = false;
                    try {
                        resolver.stop();
                        KLog.e("NSD结束");
                    } catch (Exception e) {

                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Linear scan that returns the first index of tag, or -1 when it is absent, including for an
     * empty array.
     */
    public static int searchByte(byte[] data, byte tag) {
        int index = -1;
        int length = data.length;
        for (int i = 0; i < length; ++i) {
            if (data[i] == tag) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Decodes the bytes before the first zero as UTF-8, or the whole array if there is no zero.
     * For example {0x31, 0x32, 0, 0x39} gives "12". It returns null if decoding throws.
     */
    public static String bytesToString(byte[] data) {
        String ip = null;
        try {
            int index = searchByte(data, (byte) 0);
            if (index < 0) {
                index = data.length;
            }
            ip = new String(data, 0, index, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e("wangwu", "ip转化异常");
        }
        return ip;
    }

    /**
     * Starts only when no Sadp search is running, H100 or W100, since they share isRunning and
     * sadp.
     */
    public static void searchW100DeviceBySadp(Context context, Handler mHandler) {
        if (!isRunning) {
            isRunning = true;
            sadp = Sadp.getInstance();
            sadp.SADP_SetAutoRequestInterval(2);
            sadp.SADP_Start_V30(new HSW100DeviceFindCallBack(context, sadp, mHandler));
            KLog.e("zhaoliu", "启用sadp了");
        }
    }

    //停止搜索W100的广播
    public static void stopW100Sadp() {
        // Stops only Sadp. It leaves isH100SearchFinished and the mDNS browse alone.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                if (isRunning && sadp != null) {
                    isRunning = false;
                    sadp.SADP_Stop();
                    sadp = null;
                    KLog.e("zhaoliu", "sadp已停止了");
                }
            }
        };

        thread.start();
    }

    /**
     * Matches only the serial saved under "serialNum" and applies no IP filter. A match stops the
     * search; with a non-empty IP it writes three gateway preferences and sends
     * W100_SADP_SEARCH_SUCCESS.
     */
    static class HSW100DeviceFindCallBack implements DeviceFindCallBack {
        private Context context;
        private Handler handler;
        private String serialNum;

        public HSW100DeviceFindCallBack(Context context, Sadp sadp, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void fDeviceFindCallBack(SADP_DEVICE_INFO sadp_device_info) {
            String ipAddress = bytesToString(sadp_device_info.szIPv4Address);
            String sn = bytesToString(sadp_device_info.szSerialNO);
            serialNum = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "serialNum", "");
            KLog.d("W100sadpSearch", "serialNO: " + sn + " ip:" + ipAddress);
            if (serialNum.equals(sn)) {
                SadpConnect.stopW100Sadp();
                if (!ToolUtils.isEmpty(ipAddress)) {
                    SharedPreferencesUtil.setParam(context, "saveGateway", "http://" + ipAddress + ":80");
                    SharedPreferencesUtil.setParam(context, "saveGatewayHttp", "http://" + ipAddress + ":80");
                    SharedPreferencesUtil.setParam(context, "saveGatewayHttps", "https://" + ipAddress + ":20443");
                    handler.sendEmptyMessage(FileConstants.W100_SADP_SEARCH_SUCCESS);
                }
            }
        }
    }
}
