/*
 * Owns one ScrollableHelper. Callers set the current container through getHelper, and canPtr
 * reports whether that container's view is at its top.
 */
package com.weldevel.yijiada.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A header above a paged list; a pull may refresh only while the page's list is at its top.
 */
public class ScrollableLayout extends LinearLayout {
    private final ScrollableHelper helper = new ScrollableHelper();

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public boolean canPtr() {
        return helper.isTop();
    }
}
