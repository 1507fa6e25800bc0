/*
 * Formats a byte count in the largest unit it reaches, with two decimals from KB upward; the
 * default locale decides the decimal mark.
 */
package com.weldevel.yijiada.library.utils;

import java.util.Locale;

public class ConvertUtils {
    /**
     * 1536 gives "1.50KB".
     */
    public static String byte2FitMemorySize(long byteNum) {
        if (byteNum < 1024) {
            return byteNum + "B";
        } else if (byteNum < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fKB", byteNum / 1024d);
        } else if (byteNum < 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", byteNum / 1048576d);
        }
        return String.format(Locale.getDefault(), "%.2fGB", byteNum / 1073741824d);
    }
}
