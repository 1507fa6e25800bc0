/*
 * On every layout pass of the root view, it compares the height of the whole window with the
 * bottom of the visible frame. A gap larger than 100dp is taken to be the keyboard. The last state
 * is remembered, so listeners hear only when it opens or closes and not every layout pass.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes, from how much of the root view it covers.
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View rootView;
    private final int threshold;
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateWatcher(View rootView, Context context) {
        this.rootView = rootView;
        // 100dp in pixels, so the cut-off scales with screen density and smaller gaps don't count
        // as a keyboard.
        this.threshold = DensityUtil.dip2px(context, 100);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Example: a root 1920 px tall with the visible frame ending at 1100 gives 820; at 3x
        // density the threshold is 300 px, so the keyboard counts as open.
        int heightDiff = rootView.getRootView().getHeight() - r.bottom;
        if (!isSoftKeyboardOpened && heightDiff > threshold) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < threshold) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
