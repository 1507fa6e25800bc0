/*
 * Unit helpers: sp becomes whole pixels, and money becomes two decimals with a dot in any locale.
 */
package com.weldevel.yijiada.util;

import android.content.Context;

import java.util.Locale;

public class YjdUtil {
    public static int sp2px(Context context, float sp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 sp at scaledDensity 1.75 is
        // 17.5, which gives 18.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 12.5 gives "12.50".
     */
    public static String transferMoney(double money) {
        return String.format(Locale.US, "%.2f", money);
    }
}
