/*
 * Classifies the default locale, read at each call, as mainland Chinese or as English.
 */
package com.jalvora.histor.utils;

import java.util.Locale;

/**
 * 辨别区域工具
 */
public class RegionUtil {

    private RegionUtil() {
    }

    /**
     * 是否在中国大陆
     */
    public static boolean isChineseMainLand() {
        // Needs language "zh" and country "CN" together, so zh_TW gives false.
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.toString()) &&
                Locale.getDefault().getCountry().equals("CN");
    }

    /**
     * 是否是英文环境
     */
    public static boolean isEnglishEnvironment() {
        // Accepts English with any country, e.g. en_US or en_GB.
        return Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString());
    }

}
