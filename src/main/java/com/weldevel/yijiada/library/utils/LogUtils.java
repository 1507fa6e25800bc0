/*
 * Logs any number of values under one fixed tag, joined by single spaces.
 */
package com.weldevel.yijiada.library.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    private static final String TAG = "yijiada";

    public static void d(Object... msg) {
        Log.d(TAG, join(msg));
    }

    public static void e(Object... msg) {
        Log.e(TAG, join(msg));
    }

    private static String join(Object[] msg) {
        String[] parts = new String[msg.length];
        for (int i = 0; i < msg.length; i++) {
            // String.valueOf turns null entries into the text null instead of failing.
            parts[i] = String.valueOf(msg[i]);
        }
        return TextUtils.join(" ", parts);
    }
}
