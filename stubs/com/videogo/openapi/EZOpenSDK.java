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

import java.util.List;

import standin.StandInBox;

/**
 * Stand-in for the EZVIZ cloud SDK (an outside cloud and sign-in service, not served). It opens
 * no login page and reaches no cloud: the token stays the one the app sets (empty at first), and
 * every cloud call fails with a BaseException. Wi-Fi configuration finds the storage box's
 * stand-in (see standin.StandInBox) when it answers.
 */
public class EZOpenSDK {
    public static final int ERROR_NO_CLOUD = 400000;
    public static String API_URL;
    public static String WEB_URL;
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private String accessToken = "";

    public static boolean initLib(Application application, String appKey, String loadLibraryAbsPath) {
        return true;
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public EZAccessToken getEZAccessToken() {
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
        throw noCloud();
    }

    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        throw noCloud();
    }

    public boolean deleteDevice(String deviceSerial) throws BaseException {
        throw noCloud();
    }

    public Object probeDeviceInfo(String deviceSerial) throws BaseException {
        throw noCloud();
    }

    public EZPushBaseMessage parsePushMessage(String message) {
        return null;
    }

    public void startConfigWifi(Context context, String ssid, String password, DeviceDiscoveryListener listener) {
        JSONObject info = StandInBox.sysInfo();
        if (info == null) {
            listener.onError("no device answered", -1);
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
