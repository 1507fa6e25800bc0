/*
 * Null checks, and conversion between millisecond counts and HH:MM:SS strings; getIntTime undoes
 * getStringTime to whole seconds.
 */
package com.jalvora.histor.dlna.util;

import java.util.Formatter;
import java.util.Locale;

public class Utils {
    public static boolean isNull(final Object reference) {
        return reference == null;
    }

    public static boolean isNotNull(final Object reference) {
        return !isNull(reference);
    }

    public static String getStringTime(int time) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // Integer division drops milliseconds, so 3725500 gives 3725 seconds, shown as 01:02:05;
        // hours do not wrap at 24.
        int totalSeconds = time / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    public static int getIntTime(String time) {
        if (Utils.isNull(time)) {
            return 0;
        }
        String []times = time.split(":");
        // Strings with fewer than three colon-separated parts give 0; a part that is not a number
        // throws NumberFormatException.
        if(times.length<3){
            return  0;
        }
        // For example, 01:02:05 gives (3600 + 120 + 5) * 1000 = 3725000.
        return (Integer.valueOf(times[0])*3600+Integer.valueOf(times[1])*60+Integer.valueOf(times[2]))*1000;
    }
}
