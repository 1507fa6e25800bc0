/*
 * Keeps the last prev and next listeners it was given and passes them to the base MediaController
 * only while they are visible. Hiding passes null listeners, and showing passes the stored ones
 * again.
 */
package com.jalvora.histor.ui.video;

import android.content.Context;
import android.view.View;

/**
 * Media controller of the casting devices, with previous and next buttons that can be hidden.
 */
public class CastCustomMediaController extends CustomMediaController {
    private boolean mNextPreVisible = true;
    private View.OnClickListener mNext;
    private View.OnClickListener mPrev;

    public CastCustomMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public void setNextPreVisibility(boolean visible) {
        mNextPreVisible = visible;
        // When no listener was ever stored, the base controller is left untouched.
        if (mNext != null || mPrev != null) {
            super.setPrevNextListeners(visible ? mNext : null, visible ? mPrev : null);
        }
    }

    @Override
    public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
        mNext = next;
        mPrev = prev;
        // While hidden, the listeners are stored but not passed on until
        // setNextPreVisibility(true).
        if (mNextPreVisible) {
            super.setPrevNextListeners(next, prev);
        }
    }
}
