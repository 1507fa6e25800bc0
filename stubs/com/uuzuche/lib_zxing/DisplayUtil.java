package com.uuzuche.lib_zxing;

/**
 * Replacement for lib_zxing's DisplayUtil (not served): the screen width in pixels, set by
 * ZXingLibrary.initDisplayOpinion.
 */
public class DisplayUtil {
    public static int screenWidthPx;
}
