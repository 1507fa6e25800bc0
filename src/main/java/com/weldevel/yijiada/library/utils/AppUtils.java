/*
 * Static holder of a context. init must run before getContext, which returns null until then.
 */
package com.weldevel.yijiada.library.utils;

import android.content.Context;

/**
 * Holds the application context for the static helpers.
 */
public class AppUtils {
    private static Context context;

    public static void init(Context context) {
        // Stores the application context, never the passed-in one, so an activity handed in is not
        // kept.
        AppUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
