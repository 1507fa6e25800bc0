/*
 * Both checks match the whole string with Pattern.matches; null gives false.
 */
package com.weldevel.yijiada.library.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * Exactly eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";
    private static final String REGEX_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

    public static boolean isMobileExact(CharSequence input) {
        return input != null && Pattern.matches(REGEX_MOBILE_EXACT, input);
    }

    public static boolean isEmail(CharSequence input) {
        return input != null && Pattern.matches(REGEX_EMAIL, input);
    }
}
