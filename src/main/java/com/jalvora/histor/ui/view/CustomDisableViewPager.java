/*
 * Pager that can stop paging on swipes; setPagingEnabled is only a second name for
 * HSViewPager.setScroll, so both switch the same flag.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager whose swiping can be switched off with setPagingEnabled.
 */
public class CustomDisableViewPager extends HSViewPager {

    public CustomDisableViewPager(Context context) {
        super(context);
    }

    public CustomDisableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        setScroll(enabled);
    }
}
