/*
 * Decides Wi-Fi support for the current device from its stored device record, and treats the
 * device as supported when no record exists.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;

/**
 * 插件工具
 */
public class PluginUtil {

    private PluginUtil(){
    }

    /**
     * 判断当前设备是否支持Wi-Fi
     */
    public static boolean supportWifi(Context context){
        HSDeviceBean hsDeviceBean = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        if (hsDeviceBean != null){
            // Only the exact lowercase "y" counts as support; a null or any other flag value gives
            // false.
            if (TextUtils.equals("y", hsDeviceBean.getWifi())){
                return true;
            }else {
                return false;
            }
        }else {
            // 没有设备信息时默认支持Wi-Fi
            return true;
        }
    }
}
