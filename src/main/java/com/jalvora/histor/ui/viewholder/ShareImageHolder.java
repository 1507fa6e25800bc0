/*
 * Keeps one Drawable in a single shared instance, created on the first getSharedImageHolder call,
 * so one caller can set it and another read it back later; it stays null until set.
 */
package com.jalvora.histor.ui.viewholder;

import android.graphics.drawable.Drawable;

public class ShareImageHolder {

    private Drawable mDrawable;

    private static ShareImageHolder sharedImageHolder;

    private ShareImageHolder() {

    }

    public static ShareImageHolder getSharedImageHolder() {
        if (sharedImageHolder == null) {
            sharedImageHolder = new ShareImageHolder();
        }

        return sharedImageHolder;
    }

    public Drawable getSharedDrawable() {
        return mDrawable;
    }

    public void setSharedDrawable(Drawable drawable) {
        this.mDrawable = drawable;
    }

}
