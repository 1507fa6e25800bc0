/*
 * Formats a video length given in seconds as a zero-padded "mm:ss" string. Missing, empty,
 * non-numeric or non-positive input gives "--:--". The String overload parses and delegates to the
 * long overload.
 */
package com.jalvora.histor.utils;

import com.socks.library.KLog;

/**
 * 用于展示宝宝相册中视频的时间长度
 */

public class BabyAlbumVideoLengthUtil {
    private static final long ONE_MINUTE = 60L;
    private static final long ONE_HOUR = 60 * 60L;
    public static String DEFAULT_BABY_LENGTH = "--:--";
    /**
     * 时间秒数格式转换为字符串
     *
     * @param videoLength 需要转换的时间(秒)
     */
    public static String getBabyVideoString(String videoLength) {

        if (null == videoLength){
            return DEFAULT_BABY_LENGTH;
        }

        if (videoLength.equals("")){
            return DEFAULT_BABY_LENGTH;
        }

        // Non-numeric text such as "12s" makes parseLong throw, and that is turned into the
        // default.
        try {
            return getBabyVideoString(Long.parseLong(videoLength));
        }catch (Exception e){
            return DEFAULT_BABY_LENGTH;
        }
    }

    public static String getBabyVideoString(long videoLength){
        KLog.i("zyqbbvl", "vlength " + videoLength);

        if (videoLength <= 0){
            return DEFAULT_BABY_LENGTH;
        }

        StringBuilder sb = new StringBuilder();

        // Minutes are never split into hours: 125 gives "02:05", while 3725 gives "62:05".
        int totalMinute = (int) (videoLength / ONE_MINUTE);// 分钟
        int totalSecond = (int) (videoLength % ONE_MINUTE);// 秒

        if (totalMinute < 10) {
            sb.append("0" + totalMinute + ":");
        } else {
            sb.append(totalMinute + ":");
        }

        if (totalSecond < 10) {
            sb.append("0" + totalSecond);
        } else {
            sb.append(totalSecond);
        }

        return sb.toString();
    }
}
