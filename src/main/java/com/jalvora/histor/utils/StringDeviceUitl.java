/*
 * Builds device-specific display text by filling the placeholders in string resources with the
 * name of the current or given device. Device IDs are themselves string resource IDs, compared
 * with HSApplication.CURRENT_DEVICE, and the text is read through HSApplication.mContext.
 */
package com.jalvora.histor.utils;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;

public class StringDeviceUitl {

    /**
     * IDs -1 and 0 fall back to CURRENT_DEVICE. The template's %1$s to %4$s and %s are replaced
     * with the device name, and any literal h100 name is then swapped for it. For example, "Pair
     * %1$s" under device_h90 becomes "Pair " plus the h90 name.
     */
    public static String getStringByDevice(int stringId, int deviceID) {
        if (deviceID == -1 || deviceID == 0) {
            //默认使用当前设备信息
            deviceID = HSApplication.CURRENT_DEVICE;
        }
        String h100Str = HSApplication.mContext.getString(R.string.h100);
        String h90Str = HSApplication.mContext.getString(R.string.device_h90);

        String targetStr;

        if (deviceID == R.string.device_h100) {
            targetStr = HSApplication.mContext.getString(stringId)
                    .replace("%1$s", h100Str)
                    .replace("%2$s", h100Str)
                    .replace("%3$s", h100Str)
                    .replace("%4$s", h100Str)
                    .replace("%s", h100Str)
                    .replace(HSApplication.mContext.getString(R.string.h100), h100Str)
            ;
        } else if (deviceID == R.string.device_h90) {

            targetStr = HSApplication.mContext.getString(stringId)
                    .replace("%1$s", h90Str)
                    .replace("%2$s", h90Str)
                    .replace("%3$s", h90Str)
                    .replace("%4$s", h90Str)
                    .replace("%s", h90Str)
                    .replace(HSApplication.mContext.getString(R.string.h100), h90Str)
            ;
        } else {
            //使用默认设备字符串
            targetStr = HSApplication.mContext.getString(stringId)
                    .replace("%1$s", h100Str)
                    .replace("%2$s", h100Str)
                    .replace("%3$s", h100Str)
                    .replace("%4$s", h100Str)
                    .replace("%s", h100Str)
                    .replace(HSApplication.mContext.getString(R.string.h100), h100Str);
        }

        return targetStr;
    }

    public static boolean isH90Device() {
        return HSApplication.CURRENT_DEVICE == R.string.device_h90;
    }

    /**
     * For h90 and h100 the device's own name resource is used as the template, so its placeholders
     * are filled too. w100 is read as is, and an unknown device gives an empty string.
     */
    public static String getRealTextByDeviceID() {
        String content;
        if (HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            content = getStringByDevice(R.string.device_h90, -1);
        } else if (HSApplication.CURRENT_DEVICE == R.string.device_h100) {
            content = getStringByDevice(R.string.device_h100, -1);
        } else if (HSApplication.CURRENT_DEVICE == R.string.device_w100) {
            content = HSApplication.mContext.getString(R.string.device_w100);
        } else {
            content = "";
        }
        return content;
    }

    /**
     * 0 means "no specific device" and maps to the current device's string ID.
     */
    public static int getDeviceStringId(int stringId) {
        return (stringId == 0) ? HSApplication.CURRENT_DEVICE : stringId;
    }
}
