/*
 * Helpers for a W100 device reached over Wi-Fi: they detect whether the phone is on the device's
 * network and store its gateway URL, create the admin user and log in through the device's REST
 * endpoints, push the phone's clock, read the firmware version and compare version strings. State
 * is shared through SharedPreferencesUtil. judgeIsW100Wifi fills "saveGateway" and userLogin fills
 * "w100AccessToken"; setSystemTime and getFirmwareVersion read both, so a gateway must be stored
 * before any request goes out. A successful login rebuilds the event connections, registers a
 * device bean and posts an EventBus event. Error codes from the device go to responseFailureProc,
 * which may wipe all stored data and restart HSMainActivity in a fresh task. Reachability checks
 * run InetAddress.isReachable on a worker thread and return the result either by blocking or
 * through a Handler.
 */
package com.jalvora.histor.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.w100.HSSuccessReturnBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.w100.HSEventManager;
import com.jalvora.histor.w100.HSEventService;
import com.jalvora.histor.w100.HSWifiAutoConnectManager;
import com.socks.library.KLog;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only utility with no fields; every method reads preferences or system services at the
 * moment it is called, so results follow whatever was stored last.
 */
public class HSW100Util {


    /**
     * 判断当前连接的wifi是否包含指定ssid，是则保存网关地址
     *
     * @param context
     * @param ssid
     * @return
     */
    public static boolean judgeIsW100Wifi(Context context, String ssid) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context
                .WIFI_SERVICE);

        WifiInfo connect = wifiManager.getConnectionInfo();
        // getSSID normally returns the name wrapped in double quotes, for example
        // "\"ROUTER-ABC\"", which is why the quoted form is matched below.
        String structName = connect.getSSID();
        if (structName != null && structName.length() > 0) {
            // Drops the first and last character to strip the quotes, so "\"ROUTER-ABC\"" becomes
            // ROUTER-ABC; the result is only logged.
            String currentSsid = structName.substring(1, structName.length() - 1);
            KLog.e("jwfwifi2", "substring: " + currentSsid + "==========" + ssid);
            // The match is a substring test on the quoted name, so ssid "ABC" matches both
            // "\"ROUTER-ABC\"" and "\"DIRECT-ABC\"".
            if (structName.contains(ssid)) {
                String gate = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
                // The gateway is derived only when none is stored, so an existing "saveGateway" is
                // kept even after switching networks; it must be cleared before a new one is
                // taken.
                if (gate == null || gate.length() <= 0) {
                    // DhcpInfo.gateway packs the IPv4 address with the first octet in the low
                    // byte, which is the layout intToIp unpacks.
                    int ip = wifiManager.getDhcpInfo().gateway;
                    String ipaddress = intToIp(ip);
                    SharedPreferencesUtil.setParam(context, "saveGateway", "http://" + ipaddress + ":" + "80");
                    SharedPreferencesUtil.setParam(context, "saveGatewayHttp", "http://" + ipaddress + ":" + "80");
                }
                // Returns true on a name match whether or not a gateway was newly saved.
                return true;
            }
        }
        return false;
    }

    /**
     * int转ip
     *
     * @param paramInt
     * @return
     */
    public static String intToIp(int paramInt) {
        // Shifts bind tighter than &, so each term shifts first and then masks one byte; the low
        // byte comes first. For example, 0x0101A8C0 gives 192.168.1.1. The mask also hides sign
        // bits from the arithmetic shift on negative values.
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "." + (0xFF & paramInt >> 16) + "." + (0xFF &
                paramInt >> 24);
    }

    /**
     * 连接wifi
     *
     * @param context
     * @param ssid
     * @param password
     */
    public static void connectWifi(Context context, String ssid, String password) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(context
                .WIFI_SERVICE);
        // The cipher type is always WPA, whatever security the target network actually uses.
        HSWifiAutoConnectManager wifiManager1 = new HSWifiAutoConnectManager(wifiManager);
        wifiManager1.connect(ssid, password, HSWifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA);
    }

    /**
     * 登陆
     *
     * @param context
     * @param code
     */
    public static void userLogin(final Context context, final String code) {
        // If no gateway is stored, the UUID below is still resolved and possibly saved, but no
        // request is sent and no callback ever fires.
        String gate = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");

        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("action", "login");

        // 获取当前设备uuid
        String uuidFromSDcard = ToolUtils.getUuidFromSDcard();
        // A UUID already saved on external storage is reused; otherwise ToolUtils creates one and
        // it is saved, so later logins and createRoot send the same value.
        if (uuidFromSDcard != null) {
            paramsmap.put("uuid", uuidFromSDcard);
        } else {
            String myUUID = ToolUtils.getMyUUID(context);
            // 获取后存起来
            paramsmap.put("uuid", myUUID);
            ToolUtils.saveUuidToSDcard(myUUID);
        }

        // rcode is the same code createRoot passes in when it chains into this login after
        // creating the admin.
        paramsmap.put("rcode", code);
        KLog.e("jwf", "createUserAndLogin: code login:  " + code);
        if (gate.length() == 0 || gate == null) {

        } else {
            // GET request whose query carries action=login, uuid and rcode.
            HSOkHttp.getInstance().get(context, gate + "/rest/1.0/login", paramsmap, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.e("jwflogin", "onSuccess: =====" + statusCode + "  response:" + response);

                    try {
                        // 登录成功
                        if (response.has("access_token code")) {
                            String accessTokenCode = (String) response.get("access_token code");
                            // The token is stored before the long connection is built and before
                            // the firmware request, so anything that reads "w100AccessToken"
                            // during those calls sees the new value.
                            SharedPreferencesUtil.setParam(context, "w100AccessToken", accessTokenCode);
                            KLog.e("jwfaccessTokenCode", "onSuccess: " + accessTokenCode);
                            HSEventService.getEventManager().buildLongConnection();

                            String identity = (String) SharedPreferencesUtil.getParam(context, "identity", "");
                            // Only identity "0" also opens the event notice connection and pushes
                            // the phone's clock to the device.
                            if (identity.equals("0")) {
                                HSEventService.getEventManager().eventNoticeConnection();
                                HSW100Util.setSystemTime(context);  //设置时间
                            }

                            // The literal "W100" serves as both the in-memory current serial and
                            // the persisted "currentSN".
                            HSDeviceInfo.CURRENT_SN = "W100";
                            SharedPreferencesUtil.setPersistentData(context, "currentSN", "W100");

                            HSDeviceBean device = new HSDeviceBean();
                            device.setSn("W100");
                            device.setModel("W100");
                            HSDeviceInfo.replaceDevice(device);
                            // A clone goes to HSDeviceManager, so HSDeviceInfo and the manager
                            // hold separate objects. If cloning fails, the error is only logged,
                            // the manager is not updated, and login still continues.
                            try {
                                HSDeviceBean deviceClone = device.clone();
                                HSDeviceManager.getInstance().addDevice(deviceClone);
                                HSDeviceManager.getInstance().setCurrentDevice(deviceClone);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }

                            // Posted after the device is registered, so subscribers to
                            // "W100_LOGIN_SUCCESS" can already read the current device.
                            EventBus.getDefault().post("W100_LOGIN_SUCCESS");
                            HSW100Util.getFirmwareVersion();
                        }


                        // This check is separate from the token branch, so a response holding both
                        // keys runs both paths.
                        if (response.has("code")) {
                            String msg = (String) response.get("msg");
                            int code = (int) response.get("code");
                            // Code -1002 is handled here rather than in responseFailureProc. It
                            // wipes preferences before launching HSMainActivity and sets
                            // bAdminStopShare, and it adds no isAdminExist extra.
                            if (code == -1002) {
                                Intent intent = new Intent(context, HSMainActivity.class).setFlags(Intent
                                        .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                SharedPreferencesUtil.clearAllData(context);
                                HSApplication.bAdminStopShare = true;
                                context.startActivity(intent);
                            } else {
                                // Every other code is handed on; responseFailureProc ignores codes
                                // it has no case for.
                                HSW100Util.responseFailureProc(HSApplication.mContext, code);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String error_msg) {
                    // A transport failure is only logged: stored state stays as it was and nothing
                    // retries.
                    KLog.e("jwflogin", "onFailure: =====" + errorCode + "error_msg" + error_msg);

                }
            });
        }
    }

    /**
     * 创建用户
     *
     * @param context
     * @param mCode
     */
    public static void createRoot(final Context context, final String mCode) {
        KLog.e("jwfcreateroot", "创建用户开始1: ");
        // adminCreated is set before the request goes out. A failure resets it to false, and a
        // non-zero result code wipes it through clearAllData.
        SharedPreferencesUtil.setParam(context, "adminCreated", true);
        String gate = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
        Map<String, String> paramsmap = new HashMap<String, String>();
        // action and rcode travel in mapHead, apart from the JSON body, which carries only the
        // uuid.
        Map<String, String> mapHead = new HashMap<>();

        // 获取当前设备uuid
        String uuidFromSDcard = ToolUtils.getUuidFromSDcard();
        if (uuidFromSDcard != null) {
            paramsmap.put("uuid", uuidFromSDcard);
        } else {
            String myUUID = ToolUtils.getMyUUID(context);
            // 获取后存起来
            paramsmap.put("uuid", myUUID);
            ToolUtils.saveUuidToSDcard(myUUID);
        }

        mapHead.put("action", "create_admin");
        mapHead.put("rcode", mCode);

        //将创建用户的参数添加为Json串传输
        Gson gson = new Gson();
        // Serializes the single-entry map into a body such as {"uuid":"..."}.
        String param = gson.toJson(paramsmap);
        KLog.e("jwfcreateroot", "创建用户开始2: ");
        if (gate.length() == 0 || gate == null) {

        } else {
            HSOkHttp.getInstance().post(context, gate + "/rest/1.0/login",
                    mapHead,
                    param, new GsonResponseHandler<HSSuccessReturnBean>() {

                        @Override
                        public void onSuccess(int statusCode, HSSuccessReturnBean response) {
                            KLog.e("jwfcreateroot", "onSuccess: " + response + "=====" + statusCode + " rcode: " +
                                    mCode);
                            int code = response.getCode();
                            String msg = response.getMsg();
                            KLog.e("jwfcreateroot", "onSuccess: " + code + "=====msg" + msg);
                            // Code 0 chains straight into userLogin with the same code, so one
                            // call both creates the admin and logs in.
                            if (code == 0) {
                                SharedPreferencesUtil.setParam(context, "adminCreated", true);
                                KLog.e("jwfcreateroot", "onSuccess: 创建admin用户成功");
                                HSW100Util.userLogin(context, mCode);
                            } else {
                                // For a non-zero code, every stored preference is cleared,
                                // including the gateway, and one dialog reports the result.
                                CustomDialog.Builder dialog = new CustomDialog.Builder(context);
                                dialog.setTitle("");
                                dialog.setPositiveButton(HSApplication.mContext.getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                SharedPreferencesUtil.clearAllData(context);
                                // -1002 and -1003 show the same message; any other code shows
                                // login_fail followed by error_code and the number, for example
                                // "...-1005".
                                switch (code) {
                                    case -1002:
                                        dialog.setMessage(HSApplication.mContext.getString(R.string.w100_admin_exist));
                                        break;
                                    case -1003:
                                        dialog.setMessage(HSApplication.mContext.getString(R.string.w100_admin_exist));
                                        break;
                                    default:
                                        dialog.setMessage(HSApplication.mContext.getString(R.string.login_fail)
                                                + HSApplication.mContext.getString(R.string.error_code) + code);
                                        break;

                                }
                                dialog.create().show();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            SharedPreferencesUtil.setParam(context, "adminCreated", false);
                            String accessTokenCode = (String) SharedPreferencesUtil.getParam(context,
                                    "w100AccessToken", "");
                            KLog.e("jwfcreateAdmin", "onFailure: " + error_msg);
                            // If a token is already stored, a failed create is ignored apart from
                            // resetting adminCreated.
                            if (accessTokenCode.length() <= 0) {

                                // Status 0 clears all data and sends the user back to
                                // HSMainActivity with FailToConnect. Any other status has its
                                // error text parsed by the three-argument responseFailureProc.
                                if (statusCode == 0) {
                                    String access_token = (String) SharedPreferencesUtil.getParam(context,
                                            "w100AccessToken", "");
                                    if (access_token.length() <= 0) {
                                        Intent intent = new Intent(context, HSMainActivity.class).setFlags(Intent
                                                .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        SharedPreferencesUtil.clearAllData(context);
                                        intent.putExtra("FailToConnect", true);
                                        context.startActivity(intent);
                                    }

                                } else {
                                    HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, error_msg);
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Callable wrapper so reachability can run through a FutureTask. An exception from name lookup
     * or the probe leaves call() and reaches the waiter as ExecutionException.
     */
    static class IpCheckThread implements Callable<Boolean> {

        private String ip;
        private int timeout;

        public IpCheckThread(String ip, int timeout) {
            this.ip = ip;
            this.timeout = timeout;
        }


        @Override
        public Boolean call() throws Exception {
            // getByName may need a DNS lookup for host names; timeout is in milliseconds and
            // bounds only the probe itself.
            boolean isConnected = InetAddress.getByName(ip).isReachable(timeout);
            if (isConnected) {
                KLog.e("jwfip", "run1 : " + true);
            } else {
                KLog.e("jwfip", "run2 : " + false);
            }
            return isConnected;
        }
    }

    /**
     * Runs the probe on a new thread but then waits for it with get() and no limit, so the calling
     * thread blocks for about the timeout plus any name lookup. A UI thread would stall for that
     * long.
     */
    public static boolean isIpReachable(String ip, int timeout) {

        boolean isReachable = false;
        //1.创建任务
        IpCheckThread thread = new IpCheckThread(ip, timeout);

        //2.创建FutureTask
        FutureTask<Boolean> result = new FutureTask<Boolean>(thread);

        //3.创建线程
        Thread thread2 = new Thread(result);

        //4.启动FutureTask
        thread2.start();

        //5.获取执行结果
        try {
            // Interruption or a failed probe leaves isReachable false, so errors and unreachable
            // hosts look the same to the caller.
            isReachable = result.get();
            KLog.e("jwfip", "run3 : " + isReachable);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return isReachable;
    }

    /**
     * 支持Handler
     *
     * @param ip
     * @param timeout
     * @param handler
     */
    public static void isHIpReachable(String ip, int timeout, Handler handler) {
        //1.创建任务
        IpCheckThread ipCheckThread = new IpCheckThread(ip, timeout);

        //2.创建FutureTask
        FutureTask<Boolean> result = new FutureTask<>(ipCheckThread);

        //3.创建线程
        Thread thread2 = new Thread(result);

        //4.启动FutureTask
        thread2.start();

        //5.获取执行结果
        Runnable runnable = new Runnable() {
            // Runs on a second thread that only waits for the probe, so neither the caller nor the
            // Handler's thread blocks.
            @Override
            public void run() {
                boolean isReachable = false;
                // obj is preset to false, so each path sends exactly one message whose obj is a
                // Boolean, even when the wait fails.
                Message msg = Message.obtain();
                msg.obj = isReachable;

                try {
                    isReachable = result.get();
                    msg.obj = isReachable;

                    //6.向handler发送执行结果
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    handler.sendMessage(msg);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    handler.sendMessage(msg);
                }
            }
        };

        // Each call starts two threads: one runs the probe and one waits for it and posts the
        // result.
        new Thread(runnable).start();
    }

    /**
     * 普通Handler
     */
    public static class PingIPHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep the listener, for example an Activity,
         * alive.
         */
        private WeakReference<PingIPInterface> weakReference;

        /**
         * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
         * creates it, and results are delivered on that thread.
         */
        public PingIPHandler(PingIPInterface pipi) {

            weakReference = new WeakReference<>(pipi);
        }

        @Override
        public void handleMessage(Message msg) {
            // null once the listener has been collected; the result is then dropped silently.
            PingIPInterface pingIPInterface = weakReference.get();

            if (pingIPInterface != null) {
                //如果当前页面还存在
                if (pingIPInterface instanceof Activity
                        && ((Activity) pingIPInterface).isFinishing()) {

                } else {
                    // Expects msg.obj to be a Boolean, as isHIpReachable always sends; an Activity
                    // that is finishing gets no callback.
                    pingIPInterface.handleResult((boolean) msg.obj);
                }
            }
        }
    }

    /**
     * Callback for PingIPHandler, receiving the value posted by isHIpReachable.
     */
    public interface PingIPInterface {
        void handleResult(boolean isReachable);
    }

    /**
     * 简单实现
     *
     * @param ip
     */
    public static void isIpReachable(final String ip) {
        // Fire-and-forget check that broadcasts only on failure. A reachable host, or an exception
        // such as a failed lookup, sends nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses a fixed 3000 ms probe timeout, independent of the other overloads.
                    boolean isConnected = InetAddress.getByName(ip).isReachable(3000);
                    if (!isConnected) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isLongConnectionBuild", false);
                        sendEventBroadcast(bundle, "com.histor.eventNoticeConnection.longConnectionBuild");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 广播
     *
     * @param bundle
     * @param action
     */
    public static void sendEventBroadcast(Bundle bundle, String action) {
        // The intent has only an action and extras, so it reaches receivers registered for that
        // action; it is sent from the application context.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction(action);
        HSApplication.mContext.sendBroadcast(intent);
    }

    /**
     * 通过ssid，得到wifi的ssid
     *
     * @param context
     * @param ssid
     * @return
     */
    public static String getW100Ssid(Context context, String ssid) {
        // Returns the first cached scan result whose SSID is exactly "ROUTER-"+ssid or
        // "DIRECT-"+ssid, for example "ROUTER-ABC" for "ABC". It returns null when nothing matches
        // or Wi-Fi is off. No new scan is started, so the result reflects the last scan.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(context
                .WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        String getbssid = null;
        if (wifiEnabled == true) {
            List<ScanResult> ss = wifiManager.getScanResults();
            for (int i = 0; i < ss.size(); i++) {
                if (("ROUTER-" + ssid).equals(ss.get(i).SSID)) {
                    getbssid = ss.get(i).SSID;
                    break;
                } else if (("DIRECT-" + ssid).equals(ss.get(i).SSID)) {
                    getbssid = ss.get(i).SSID;
                    break;
                }
            }

        }
        return getbssid;
    }


    /**
     * 通过ssid，得到wifi的ssid
     *
     * @param context
     * @param ssid
     * @return
     */
    public static String getSsidList(Context context, String ssid) {
        // Same lookup as getW100Ssid: it returns one matching SSID or null, not a list.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(context
                .WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        String getbssid = null;
        if (wifiEnabled == true) {
            List<ScanResult> ss = wifiManager.getScanResults();
            for (int i = 0; i < ss.size(); i++) {
                if (("ROUTER-" + ssid).equals(ss.get(i).SSID)) {
                    getbssid = ss.get(i).SSID;
                    break;
                } else if (("DIRECT-" + ssid).equals(ss.get(i).SSID)) {
                    getbssid = ss.get(i).SSID;
                    break;
                }
            }

        }
        return getbssid;
    }

    //用于检测手机GPS采集开关是否关闭的工具类
    public static final boolean isGpsOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Returns true when either provider is enabled, so network location alone is enough.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    //开启GPS采集的方法
    public static final void openGPS(Context context) {
        // Sends a broadcast to the settings app's widget provider through a PendingIntent. Whether
        // anything changes depends on that receiver; a cancelled intent is only logged.
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    //设置设备的系统时间和时区
    public static void setSystemTime(Context context) {
        // Offset in whole hours from getCurrentTimeZone; fractional zones are truncated.
        int currentTimeZone = getCurrentTimeZone();

        String time_zone = null;
        // Positive offsets get "%2B", the URL-encoded plus sign. Negative ones carry their own
        // minus and zero gets nothing, so +8 gives "UTC%2B8", -5 gives "UTC-5" and 0 gives "UTC0".
        if (currentTimeZone > 0) {
            time_zone = "UTC" + "%2B";
        } else {
            time_zone = "UTC";
        }
        long currentTimeMillis = System.currentTimeMillis();
        String saveGateway = (String) SharedPreferencesUtil.getParam((context), "saveGateway", "");
        String code = (String) SharedPreferencesUtil.getParam((context), "w100AccessToken", "");
        Map<String, String> paramsmap = new HashMap<String, String>();
        // Without a gateway the call does nothing. The token is sent as stored, even if it is an
        // empty string.
        if (saveGateway != null && saveGateway.length() > 0) {
            paramsmap.put("access_token", code);
            paramsmap.put("action", "set_system_time");
            // Seconds since the epoch; for example, 1700000000123 ms becomes "1700000000".
            paramsmap.put("time", (currentTimeMillis / 1000) + "");
            paramsmap.put("time_zone", time_zone + currentTimeZone);

            HSOkHttp.getInstance().get(context, saveGateway + "/rest/1.0/config", paramsmap, new JsonResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Any response carrying "code" goes to responseFailureProc, which acts only on
                    // -1002, -1003, -1004 and -1006; code 0 and unknown codes do nothing.
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            responseFailureProc(HSApplication.mContext, code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {

                }
            });
        }
    }

    public static int getCurrentTimeZone() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // ZONE_OFFSET is the raw offset without daylight saving. Integer division truncates toward
        // zero, so +5:30 (19800000 ms) gives 5.
        int offset = cal.get(Calendar.ZONE_OFFSET);
        int hours = offset / 60 / 60 / 1000; // 毫秒为单位
        return hours;
    }

    /**
     * Handles a numeric device error code. The passed context is used to launch activities and
     * clear data, while preferences and Wi-Fi are read through HSApplication.mContext.
     */
    public static void responseFailureProc(Context context, int code) {
        int mCode = code;
        String serialNum = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "serialNum", "");
        String currentSn = null;
        WifiManager wifiManager = (WifiManager) HSApplication.mContext.getApplicationContext().getSystemService(HSApplication.mContext.WIFI_SERVICE);
        String currentSsid = wifiManager.getConnectionInfo().getSSID();
        if (currentSsid != null && currentSsid.contains("ROUTER-")) {
            // Skips the opening quote plus the prefix and drops the closing quote, so
            // "\"ROUTER-ABC\"" (length 12) yields substring(8, 11) = "ABC". This assumes the
            // prefix sits right after the quote.
            currentSn = currentSsid.substring("ROUTER-".length() + 1,
                    currentSsid.length() - 1);
            KLog.i("jwf", "---------- currentSn:  " + currentSn);
        }

        // Checked second, so a name containing both prefixes keeps the DIRECT- result.
        if (currentSsid != null && currentSsid.contains("DIRECT-")) {
            currentSn = currentSsid.substring("DIRECT-".length() + 1,
                    currentSsid.length() - 1);
            KLog.i("jwf", "-------DIRECT--- currentSn:  " + currentSn + "      currentSsid:  " + currentSsid);
        }

        // A single intent is built and each case adds its own extra; codes without a case launch
        // nothing.
        Intent intent = new Intent(context, HSMainActivity.class).setFlags(Intent
                .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        switch (mCode) {
            // -1003 and -1002 behave the same: launch with isAdminExist, then clear all stored
            // data.
            case -1003:
                intent.putExtra("isAdminExist", true);
                context.startActivity(intent);
                SharedPreferencesUtil.clearAllData(context);

                break;
            case -1002:
                intent.putExtra("isAdminExist", true);
                context.startActivity(intent);
                SharedPreferencesUtil.clearAllData(context);
                break;
            case -1004:
                KLog.e("jwf-1004", "responseFailureProc1: " + currentSsid);
                // When the serial in the SSID differs from the stored "serialNum", the user is
                // sent back with isErrorConnect and nothing is cleared. An empty serialNum or an
                // SSID without a prefix falls to the else branch.
                if (currentSn != null && serialNum.length() > 0 && !currentSn.equals(serialNum)) {
                    intent.putExtra("isErrorConnect", true);
                    context.startActivity(intent);
                } else {
                    HSApplication.bAdminStopShare = true;
                    // Firmware V1.0.5 or later, with isW100Add set, gets a soft logout: flags are
                    // reset, isLogin becomes false, the token is blanked and a
                    // long-connection-down broadcast is sent, with no activity launch. Older
                    // firmware wipes everything and relaunches.
                    if (isNewW100Version(HSApplication.mContext, "V1.0.5")) {
                        HSApplication.isW100NewLongConnectOnline = false;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isLongConnectionBuild", false);
                        SharedPreferencesUtil.setParam(HSApplication.mContext, "isLogin", false);
                        SharedPreferencesUtil.setParam(HSApplication.mContext, "w100AccessToken", "");
                        HSEventManager.getInstance().sendEventNoticeBroadcast(bundle,
                                "com.histor.eventNoticeConnection.longConnectionBuild");
                    } else {
                        SharedPreferencesUtil.clearAllData(context);
                        context.startActivity(intent);
                    }
                }
                break;
            // -1006 launches with isUptoMaxLogin and clears all data.
            case -1006:
                intent.putExtra("isUptoMaxLogin", true);
                context.startActivity(intent);
                SharedPreferencesUtil.clearAllData(context);
                break;
        }
    }

    /**
     * Variant that takes the code from error text. It parses from the first '{' to the end, so
     * "HTTP 401 {\"code\":-1004}" yields {"code":-1004}. Nothing happens when code is 0 or the
     * text has no braces.
     */
    public static void responseFailureProc(Context context, int code, String response) {
        KLog.e("jwf", "onFailure:wdevicefragment statusCode " + code + "response" + response.toString());
        if (code != 0 && response.contains("{") && response.contains("}")) {
            try {
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.length()));
                Intent intent = new Intent(context, HSMainActivity.class).setFlags(Intent
                        .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                if (jsonObject.has("code")) {
                    int mCode = (int) jsonObject.get("code");
                    String serialNum = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "serialNum", "");
                    String currentSn = null;
                    WifiManager wifiManager = (WifiManager) HSApplication.mContext.getApplicationContext()
                            .getSystemService(HSApplication.mContext.WIFI_SERVICE);
                    String currentSsid = wifiManager.getConnectionInfo().getSSID();
                    if (currentSsid != null && currentSsid.contains("ROUTER-")) {
                        currentSn = currentSsid.substring("ROUTER-".length() + 1,
                                currentSsid.length() - 1);
                        KLog.i("jwf", "-------111--- currentSn:  " + currentSn + "      currentSsid:  " + currentSsid);
                    }

                    if (currentSsid != null && currentSsid.contains("DIRECT-")) {
                        currentSn = currentSsid.substring("DIRECT-".length() + 1,
                                currentSsid.length() - 1);
                        KLog.i("jwf", "-------DIRECT111--- currentSn:  " + currentSn + "      currentSsid:  " +
                                currentSsid);

                    }

                    switch (mCode) {
                        case -1003:
                            intent.putExtra("isAdminExist", true);
                            context.startActivity(intent);
                            SharedPreferencesUtil.clearAllData(context);

                            break;
                        case -1002:
                            intent.putExtra("isAdminExist", true);
                            context.startActivity(intent);
                            SharedPreferencesUtil.clearAllData(context);

                            break;
                        case -1004:
                            KLog.e("jwf-1004", "responseFailureProc2: " + currentSn + "  serialNum:  " + serialNum);
                            if (currentSn != null && serialNum.length() > 0 && !currentSn.equals(serialNum)) {
                                // Differs from the two-argument version: on a serial mismatch the
                                // stored gateway is also blanked, so the next judgeIsW100Wifi
                                // derives it again.
                                SharedPreferencesUtil.setParam(context, "saveGateway", "");
                                intent.putExtra("isErrorConnect", true);
                                context.startActivity(intent);
                            } else {
                                HSApplication.bAdminStopShare = true;
                                if (isNewW100Version(HSApplication.mContext, "V1.0.5")) {
                                    HSApplication.isW100NewLongConnectOnline = false;
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isLongConnectionBuild", false);
                                    SharedPreferencesUtil.setParam(HSApplication.mContext, "isLogin", false);
                                    SharedPreferencesUtil.setParam(HSApplication.mContext, "w100AccessToken", "");
                                    HSEventManager.getInstance().sendEventNoticeBroadcast(bundle,
                                            "com.histor.eventNoticeConnection.longConnectionBuild");

                                } else {
                                    SharedPreferencesUtil.clearAllData(context);
                                    context.startActivity(intent);
                                }

                            }

                            break;
                        case -1006:
                            intent.putExtra("isUptoMaxLogin", true);
                            context.startActivity(intent);
                            SharedPreferencesUtil.clearAllData(context);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Compares the whole stored firmware string, without splitting on "_", against platform. An
     * empty stored value splits to [""], which against "V1.0.5" gives a length difference of -2
     * and so false; an exception also leaves false.
     */
    public static boolean isNewW100VersionBydate(Context context, String platform) {
        String nowVersion = (String) SharedPreferencesUtil.getParam(context, "firmwareVersion", "");
        boolean isnewversion = false;
        try {
            if (compareVersion(nowVersion, platform) >= 0) {
                isnewversion = true;
            } else {
                isnewversion = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isnewversion;

    }


    /**
     * Only the part before the first "_" is compared; for example, "V1.0.6_123" against "V1.0.5"
     * counts as new. The result is also ANDed with isW100Add, and a stored value without "_" gives
     * false.
     */
    public static boolean isNewW100Version(Context context, String platform) {
        boolean isNewVersion = false;

        boolean isW100Add = (boolean) SharedPreferencesUtil.getParam(context, "isW100Add", false);
        String nowVersion = (String) SharedPreferencesUtil.getParam(context, "firmwareVersion", "");
        if (nowVersion != null && nowVersion.contains("_")) {
            String substring = nowVersion.substring(0, nowVersion.indexOf("_"));
            try {
                if (compareVersion(substring, platform) >= 0) {// 新版
                    isNewVersion = true;
                } else {
                    isNewVersion = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isNewVersion && isW100Add;

    }


    /**
     * True only when the stored prefix is strictly above V1.0.3: "V1.0.3_x" gives false and
     * "V1.0.4_x" gives true.
     */
    public static boolean isNewVersion(Context context) {
        boolean isNewVersion = false;
        String nowVersion = (String) SharedPreferencesUtil.getParam(context, "firmwareVersion", "");
        if (nowVersion != null && nowVersion.contains("_")) {
            String substring = nowVersion.substring(0, nowVersion.indexOf("_"));
            try {
                if (compareVersion("V1.0.3", substring) < 0) {
                    isNewVersion = true;
                } else {
                    isNewVersion = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isNewVersion;
    }

    /**
     * 判断是否是新版本
     *
     * @return
     */
    public static boolean isCheckNewVersion(Context context, String platform) {
        // Both versions split into a platform before the first "_" and a time after the last "_";
        // the times are compared as strings, which orders equal-length digit strings numerically.
        String nowVersion = (String) SharedPreferencesUtil.getParam(context, "firmwareVersion", "");
        String nowTime = "";
        String serTime = null;
        String nowPlatform = "";
        String serPlatform = null;
        boolean isNewVersion = false;
        if (nowVersion != null && nowVersion.contains("_")) {
            nowPlatform = nowVersion.substring(0, nowVersion.indexOf("_"));
            nowTime = nowVersion.substring(nowVersion.lastIndexOf("_") + 1, nowVersion.length());
            if (platform != null && platform.contains("_")) {
                serPlatform = platform.substring(0, platform.indexOf("_"));
                serTime = platform.substring(platform.lastIndexOf("_") + 1, platform.length());
            }

            // Returns false when the server platform is higher and its time not lower, or the
            // server time is higher and its platform not lower; otherwise true. For now
            // "V1.0.5_100" and server "V1.0.5_101", the second clause holds, giving false. If
            // platform has no "_", serPlatform stays null, compareVersion throws, and the result
            // stays false.
            try {
                // 只有 nowPlatform >= serPlatform 且 nowTime >= serTime 时才算新版本
                if (compareVersion(serPlatform, nowPlatform) > 0 && serTime.compareTo(nowTime) >= 0
                        || serTime.compareTo(nowTime) > 0 && compareVersion(serPlatform, nowPlatform) >= 0)
                //服务器版本大于客户端版本。或者服务器时间版本大于客户端版本。
                {
                    isNewVersion = false;
                } else {
                    isNewVersion = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isNewVersion;
    }

    /**
     * 比较软件的版本号，如"5.0.5.0", "4.0.0.0"，v1 > v2 返回大于0的数，
     * v1 < v2 返回小于0的数，v1 == v2 返回 0.
     *
     * @param v1
     * @param v2
     * @return
     * @throws Exception
     */
    public static int compareVersion(String v1, String v2) throws Exception {
        // Compares dot-separated segments, first by length and then lexicographically, so plain
        // digits without leading zeros order numerically. For example, "V1.0.10" against "V1.0.9"
        // returns 1 from the length difference. The value is a raw difference, not -1, 0 or 1.
        if (v1 == null || v2 == null)
            throw new Exception("compareVersion error:illegal params.");
        String[] versionArr1 = v1.split("\\.");
        String[] versionArr2 = v2.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        // diff is assigned inside the condition. When every common segment matches, diff is still
        // 0 on exit, so the next line falls back to the segment-count difference, and "1.0"
        // against "1.0.0" gives -1.
        while (idx < minLength && (diff = versionArr1[idx].length() - versionArr2[idx].length()) == 0
                && (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0) {
            ++idx;
        }
        diff = (diff != 0) ? diff : versionArr1.length - versionArr2.length;
        return diff;
    }

    //获取w100 固件版本号
    public static void getFirmwareVersion() {
        // Takes no parameters and reads from HSApplication.mContext; it silently does nothing
        // until both a token and a gateway are stored.
        String accessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken", "");
        String saveGateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGateway", "");
        if (accessToken == null || accessToken.length() == 0 || saveGateway == null || saveGateway.length() == 0) {

        } else {
            Map<String, String> map = new HashMap<>();
            map.put("access_token", accessToken);
            map.put("action", "get_sys_info");
            // Uses the get overload without a context. The stored "version" feeds every version
            // check above, and those that split on "_" expect a value like "V1.0.6_123".
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.has("version")) {
                        try {
                            String firmwareVersion = (String) response.get("version");
                            SharedPreferencesUtil.setParam(HSApplication.mContext, "firmwareVersion",
                                    firmwareVersion);
                            Log.e("jwfversion", "onSuccess: " + firmwareVersion);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {

                }
            });
        }
    }

}
