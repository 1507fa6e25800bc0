/*
 * Turns a millisecond count into a clock-style duration string.
 */
package com.weldevel.yijiada.library.utils;

import java.util.Locale;

public class DateUtils {
    /**
     * A duration in milliseconds as mm:ss, or hh:mm:ss from an hour on.
     */
    public static String formatmillTime(long millis) {
        // The sub-second remainder is dropped: 3725999 ms gives 3725 s, so h=1, m=2, s=5, which
        // prints as 01:02:05.
        long seconds = millis / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }
}
