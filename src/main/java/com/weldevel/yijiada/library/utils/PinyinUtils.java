/*
 * Builds a lowercase pinyin string without tone marks through pinyin4j, one character at a time.
 * getSurnameFirstLetter takes the first character of that result and upper-cases it.
 */
package com.weldevel.yijiada.library.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of a name for sorting contacts: Chinese characters become their pinyin, other characters
 * stay. An empty name gives "#".
 */
public class PinyinUtils {
    public static String getSurnamePinyin(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : name.trim().toCharArray()) {
            String[] pinyin = null;
            try {
                // pinyin4j returns null for characters that are not Chinese, and several readings
                // for some characters; the first reading is used.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            }
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return sb.toString();
    }

    public static String getSurnameFirstLetter(String name) {
        // The string is never empty here, because blank names give #; a name that starts with a
        // Latin letter gives that letter upper-cased.
        return getSurnamePinyin(name).substring(0, 1).toUpperCase();
    }
}
