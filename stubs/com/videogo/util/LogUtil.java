package com.videogo.util;

import android.util.Log;

/**
 * Stand-in for the EZVIZ SDK's logger (not served): writes to android.util.Log.
 */
public class LogUtil {
    public static void infoLog(String tag, String msg) {
        Log.i(tag, msg);
    }
}
