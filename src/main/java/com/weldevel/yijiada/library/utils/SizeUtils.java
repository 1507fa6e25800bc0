/*
 * Converts dp and sp to pixels with the system display metrics, rounding by adding 0.5 before
 * truncating; 10 dp at density 1.5 gives 15.
 */
package com.weldevel.yijiada.library.utils;

import android.content.res.Resources;

public class SizeUtils {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
