/*
 * Lazily creates one shared loader on the first getInstance call; the method is synchronized, so
 * concurrent first calls still make only one.
 */
package com.jalvora.histor.ui.imageloader;

import android.content.Context;

/**
 * Single image loader of the app, kept on the application context.
 */
public class ImageLoader {
    private static ImageLoader sInstance;
    private Context mContext;

    private ImageLoader(Context context) {
        // Keeping the application context stops the long-lived singleton from holding the caller's
        // activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader(context);
        }
        return sInstance;
    }
}
