/*
 * Formats a playback position for display as minutes and seconds, with hours in front once there
 * are any.
 */
package com.jalvora.histor.utils;

import java.util.Locale;

public class VideoLengthUtil {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from an hour on: 65000 gives "01:05".
     */
    public static String stringForTime(long timeMs) {
        // Negative times show as "00:00"; leftover milliseconds are dropped, so 1999 gives
        // "00:01".
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours don't wrap into days: 90000000 ms gives "25:00:00".
        long hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
