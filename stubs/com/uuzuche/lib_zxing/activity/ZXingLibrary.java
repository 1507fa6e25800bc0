package com.uuzuche.lib_zxing.activity;

import android.content.Context;

import com.uuzuche.lib_zxing.DisplayUtil;

/**
 * Replacement for lib_zxing's set-up (not served): reads the screen size into DisplayUtil.
 */
public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
        // Only the screen width is set here, whereas lib_zxing's version also fills in
        // DisplayUtil's density and screen height.
        DisplayUtil.screenWidthPx = context.getResources().getDisplayMetrics().widthPixels;
    }
}
