/*
 * Looks up the platform dimension status_bar_height by name, and returns 0 when that resource is
 * not found.
 */
package com.weldevel.yijiada.library.utils;

import android.content.res.Resources;

public class StatusBarUtils {
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
