/*
 * Tells the device's vendor system apart by looking for known words in the lower-cased build
 * display string and manufacturer, and reports the model name.
 */
package com.jalvora.histor.utils;

import android.os.Build;

import java.util.Locale;

public class OSUtils {

    public enum ROM_TYPE {
        MIUI, FLYME, EMUI, OTHER
    }

    /**
     * The phone maker's system, from the build's display name and maker.
     */
    public static ROM_TYPE getRomType() {
        String display = (Build.DISPLAY + " " + Build.MANUFACTURER).toLowerCase(Locale.US);
        // The first match wins, so a string that holds both "meizu" and "huawei" gives FLYME.
        if (display.contains("flyme") || display.contains("meizu")) {
            return ROM_TYPE.FLYME;
        } else if (display.contains("xiaomi")) {
            return ROM_TYPE.MIUI;
        } else if (display.contains("huawei")) {
            return ROM_TYPE.EMUI;
        }
        return ROM_TYPE.OTHER;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
