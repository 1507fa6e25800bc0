/*
 * Static text checks for the feedback contact field, plus removal of emoji from typed text.
 */
package com.jalvora.histor.feedback;

import com.weldevel.yijiada.library.utils.RegexUtils;

/**
 * Checks of the feedback contact field.
 */
public class HSCheckUtil {

    public static boolean isNumeric(String text) {
        // The whole string must be one or more digits, so an empty string gives false.
        return text.matches("\\d+");
    }

    public static boolean isEmail(String text) {
        return RegexUtils.isEmail(text);
    }

    public static boolean isMobile(String text) {
        return RegexUtils.isMobileExact(text);
    }

    /**
     * The text without emoji (code points from U+1F000 and the symbols U+2600 to U+27BF).
     */
    public static String filterEmoji(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        // Walks by code point so that a surrogate pair is kept or dropped whole. In "a" followed
        // by U+1F600, the pair is skipped and "a" remains.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // Keeps only code points below U+1F000 that also lie outside U+2600 to U+27BF.
            if (cp < 0x1F000 && (cp < 0x2600 || cp > 0x27BF)) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
