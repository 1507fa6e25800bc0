/*
 * Vertical list layout with a flag that can stop it from scrolling.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager whose scrolling can be switched off, e.g. for a list inside a
 * scroll view.
 */
public class HSLinearLayoutManager extends LinearLayoutManager {
    private boolean mScrollEnabled = true;

    public HSLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false makes the RecyclerView ignore vertical drags, so an enclosing scroll
        // view handles them.
        return mScrollEnabled && super.canScrollVertically();
    }
}
