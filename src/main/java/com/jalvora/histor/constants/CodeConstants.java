/*
 * Names integer result codes by their values, so callers compare against named constants rather
 * than bare numbers.
 */
package com.jalvora.histor.constants;

public class CodeConstants {

    /**
     * Each name spells its value, with N standing for minus: CODE_N2104 is -2104 and CODE_N1111100
     * is -1111100. A name must change whenever its value does.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_N1 = -1;
    public static final int CODE_0 = 0;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_N1004 = -1004;
    public static final int CODE_N1111100 = -1111100;
    public static final int CODE_N2004 = -2004;
    public static final int CODE_N2029 = -2029;
    public static final int CODE_N2041 = -2041;//工程模式开启成功但是激活失败
    public static final int CODE_N2100 = -2100;
    public static final int CODE_N2101 = -2101;
    public static final int CODE_N2104 = -2104;
    public static final int CODE_N2151 = -2151;
    public static final int CODE_N2152 = -2152;
    public static final int CODE_N2153 = -2153;
    public static final int CODE_N2154 = -2154;
    public static final int CODE_N2155 = -2155;
    public static final int CODE_N2156 = -2156;
    public static final int CODE_N2157 = -2157;

}
