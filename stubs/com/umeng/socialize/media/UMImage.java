package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for Umeng share's image media (an outside service, not served).
 */
public class UMImage {
    /**
     * This stub ignores the file, unlike Umeng's UMImage, which wraps it as the image to share.
     */
    public UMImage(Context context, File file) {
    }
}
