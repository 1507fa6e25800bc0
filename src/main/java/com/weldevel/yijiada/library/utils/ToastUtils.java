/*
 * Shows toasts through the context from AppUtils, so AppUtils.init must come first.
 */
package com.weldevel.yijiada.library.utils;

import android.widget.Toast;

public class ToastUtils {
    public static void showShort(String msg) {
        Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void makeTextLong(String msg) {
        Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
