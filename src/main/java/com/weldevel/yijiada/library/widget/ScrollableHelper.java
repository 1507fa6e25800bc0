/*
 * Holds the current ScrollableContainer, which the caller swaps when the page changes, and answers
 * whether its view can still scroll up.
 */
package com.weldevel.yijiada.library.widget;

import android.view.View;

/**
 * Knows the list that a ScrollableLayout scrolls after its header.
 */
public class ScrollableHelper {
    private ScrollableContainer container;

    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /**
     * True when the current list shows its first row (or there is none).
     */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        // canScrollVertically(-1) is true while content lies above, so false means the top has
        // been reached.
        return view == null || !view.canScrollVertically(-1);
    }
}
