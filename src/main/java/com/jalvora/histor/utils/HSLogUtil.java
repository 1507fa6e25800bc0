/*
 * Logs errors under the shared "HSLog" tag, with an optional throwable whose stack trace is added.
 */
package com.jalvora.histor.utils;

import android.util.Log;

public class HSLogUtil {
    private static final String TAG = "HSLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
