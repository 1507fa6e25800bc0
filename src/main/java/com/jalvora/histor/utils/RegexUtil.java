/*
 * String checks built on precompiled static patterns: recognising download links in pasted text,
 * stripping whitespace, spotting characters a file name may not contain, testing for letters,
 * digits or Chinese text, and grading password strength. splitDownloadUrl and isAllDownloadUrl
 * work as a pair: text is cut into lines with whitespace removed, then every line must begin with
 * a supported scheme.
 */
package com.jalvora.histor.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
    /**
     * Readable, space-separated list of the same characters that PATTERN_FILE_NAME matches.
     */
    public static String rename = "/ * ? \" : \\  | < >";
    /**
     * Anchored and using +, so the whole non-empty string must lie in U+4E00 to U+9FA5.
     */
    private final static Pattern PATTERN_CHINESE = Pattern.compile("^[\\u4E00-\\u9FA5]+$");
    private final static Pattern PATTERN_FILE_NAME = Pattern.compile("[/:*?\"\\\\<>|]");
    private final static Pattern PATTERN_DOWNLOAD_URLS = Pattern.compile("(?i)http(?-i)://|(?i)https(?-i)://|(?i)ftp(?-i)://|(?i)magnet(?-i):");
    private final static Pattern PATTERN_ONE_DOWNLOAD_URL = Pattern.compile("((?i)http(?-i)://|(?i)https(?-i)://|(?i)ftp(?-i)://|(?i)magnet(?-i):)[^\n]*");
    /**
     * \s already covers tab, CR and LF, so replacing matches of this pattern removes every
     * whitespace character.
     */
    private final static Pattern PATTERN_BLACK = Pattern.compile("\\s*|\t|\r|\n");

    private final static Pattern Patter_Letter = Pattern.compile("[a-zA-Z]");
    private final static Pattern PATTER_NUMBER = Pattern.compile("[0-9]");

    /**
     * 是否是合法的下载地址
     */
    public static boolean isDownloadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Matcher matcher = PATTERN_DOWNLOAD_URLS.matcher(url);
        return matcher.lookingAt();
    }

    @Deprecated
    public static ArrayList<String> getDownloadUrlList(String text) {
        Matcher matcher = PATTERN_ONE_DOWNLOAD_URL.matcher(text);
        ArrayList<String> list = new ArrayList<>();
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }

    public static ArrayList<String> splitDownloadUrl(String text) {
        // A CR left over from CRLF line endings is stripped by replaceBlank, and lines that end up
        // empty are dropped, e.g. "a b\n\n c" gives [ab, c].
        String[] temp = text.split("\n");
        ArrayList<String> list = new ArrayList<>();
        String ss;
        for (int index = 0; index < temp.length; index++) {
            ss = replaceBlank(temp[index]);
            if (!TextUtils.isEmpty(ss)) {
                list.add(ss);
            }
        }
        return list;
    }


    /**
     * 是否都是下载地址列表
     */
    public static boolean isAllDownloadUrl(List<String> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        for (String url : list) {
            if (!isDownloadUrl(url)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 去除所有空格
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Matcher m = PATTERN_BLACK.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 判断是否是中文字符
     */
    public static boolean isChinese(String str) {
        if (str == null) {
            return false;
        }

        Matcher m = PATTERN_CHINESE.matcher(str);
        return m.find();
    }

    /**
     * 判断是否是字母
     */
    public static boolean isLetter(String Str) {
        // find succeeds if any ASCII letter appears anywhere, e.g. "1a" gives true.
        Matcher m = Patter_Letter.matcher(Str);
        return m.find();
    }

    /**
     * 判断字符是否是数字
     */
    public static boolean isNumber(String Str) {
        Matcher m = PATTER_NUMBER.matcher(Str);
        return m.find();
    }

    /**
     * 是否存在特殊字符
     */
    public static boolean isReName(String str) {
        if (str == null) {
            return false;
        }
        Matcher m = PATTERN_FILE_NAME.matcher(str);
        return m.find();
    }

    /**
     * 验证密码强度
     *
     * @return 强度
     */
    public static String passwordStrong(String password) {
        // The first matching rule decides among three escaped labels. All digits (including the
        // empty string), all letters, or all symbols get the first label. No digit at all, only
        // digits and symbols, or only word characters get the second. Anything else gets the
        // third, e.g. "abc123" gets the second and "ab1!" gets the third.
        if (password.matches("\\d*")) {
            return "\u5f31";
        }
        if (password.matches("[a-zA-Z]+")) {
            return "\u5f31";
        }
        if (password.matches("\\W+$")) {
            return "\u5f31";
        }
        if (password.matches("\\D*")) {
            return "\u4e2d";
        }
        if (password.matches("[\\d\\W]*")) {
            return "\u4e2d";
        }
        if (password.matches("\\w*")) {
            return "\u4e2d";
        }
        if (password.matches("[\\w\\W]*")) {
            return "\u5f3a";
        }
        return password;
    }


}
