package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZPushBaseMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.BoxServer;
import standin.StandInBox;

/**
 * Stand-in for the EZVIZ cloud SDK (an outside cloud and sign-in service, not served). It opens
 * no login page and reaches no cloud: the token stays the one the app sets (empty at first); the
 * account's device list is kept in memory (addDevice adds, deleteDevice removes, probeDeviceInfo
 * answers for the storage box's stand-in while the account does not hold it), and those calls fail
 * without a token; other cloud calls fail
 * with a BaseException. Wi-Fi configuration hands the network's name and password to the storage
 * box's stand-in (see standin.StandInBox), which joins that network when the password is right.
 */
public class EZOpenSDK {
    public static final int ERROR_NO_CLOUD = 400000;
    public static final int ERROR_NO_TOKEN = 10002;
    public static final int ERROR_NO_DEVICE = 120002;
    public static final int ERROR_DEVICE_ADDED = 120017;
    public static final int ERROR_ADDED_HERE = 120020;
    public static String API_URL;
    public static String WEB_URL;
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private String accessToken = "";
    /** The account's devices, as addDevice and deleteDevice leave them. */
    private final List<EZDeviceInfo> devices = new ArrayList<>();

    /**
     * Always true, with no native library loaded, whereas the SDK's initLib returns false when its
     * set-up fails.
     */
    public static boolean initLib(Application application, String appKey, String loadLibraryAbsPath) {
        return true;
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public EZAccessToken getEZAccessToken() {
        // The expiry is always 0 in this stub, whereas the SDK gives the token's expiry time.
        return new EZAccessToken(accessToken, 0);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    public void logout() {
        accessToken = "";
    }

    public void openLoginPage() {
    }

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        checkToken();
        synchronized (devices) {
            int from = Math.min(devices.size(), pageIndex * pageSize);
            return new ArrayList<>(devices.subList(from, Math.min(devices.size(), from + pageSize)));
        }
    }

    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        checkToken();
        synchronized (devices) {
            if (find(deviceSerial) != null) {
                throw new BaseException("the device is already added", ERROR_DEVICE_ADDED);
            }
            EZDeviceInfo device = new EZDeviceInfo();
            device.setDeviceSerial(deviceSerial);
            device.setDeviceName(deviceSerial);
            devices.add(device);
        }
        return true;
    }

    public boolean deleteDevice(String deviceSerial) throws BaseException {
        checkToken();
        synchronized (devices) {
            EZDeviceInfo device = find(deviceSerial);
            if (device == null) {
                throw new BaseException("no such device", ERROR_NO_DEVICE);
            }
            devices.remove(device);
        }
        return true;
    }

    /** A device to add: the storage box's stand-in when it answers; one on the account is refused as added. */
    public Object probeDeviceInfo(String deviceSerial) throws BaseException {
        checkToken();
        synchronized (devices) {
            if (find(deviceSerial) != null) {
                throw new BaseException("the device is added to this account", ERROR_ADDED_HERE);
            }
        }
        JSONObject box = StandInBox.sysInfo();
        if (box == null || !box.optString("serial_number").equals(deviceSerial)) {
            throw new BaseException("no such device", ERROR_NO_DEVICE);
        }
        EZDeviceInfo device = new EZDeviceInfo();
        device.setDeviceSerial(deviceSerial);
        device.setDeviceName(deviceSerial);
        return device;
    }

    private EZDeviceInfo find(String deviceSerial) {
        for (EZDeviceInfo device : devices) {
            if (device.getDeviceSerial().equals(deviceSerial)) {
                return device;
            }
        }
        return null;
    }

    /** Account calls need the token the app set (after its login); without one they fail. */
    private void checkToken() throws BaseException {
        if (accessToken.isEmpty()) {
            throw new BaseException("no access token", ERROR_NO_TOKEN);
        }
    }

    /**
     * Always null in this stub, whereas the SDK parses the push payload into a message object.
     */
    public EZPushBaseMessage parsePushMessage(String message) {
        return null;
    }

    /**
     * The listener is called once, on the caller's thread, before this returns, whereas the SDK's
     * Wi-Fi setup runs in the background and reports later.
     */
    public void startConfigWifi(Context context, String ssid, String password, DeviceDiscoveryListener listener) {
        JSONObject info = StandInBox.sysInfo();
        BoxServer box = BoxServer.running();
        if (info == null || box == null || !box.joinWifi(ssid, password)) {
            listener.onError("no device joined " + ssid, -1);
        } else {
            listener.onDeviceFound(new DeviceInfo(info.optString("serial_number")));
        }
    }

    public void stopConfigWiFi() {
    }

    static BaseException noCloud() {
        return new BaseException("no EZVIZ cloud service", ERROR_NO_CLOUD);
    }
}
