/*
 * Pager with a swipe flag that is on by default; turning it off stops touch paging while
 * programmatic paging keeps working.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still works.
 */
public class HSViewPager extends ViewPager {
    private boolean mScroll = true;

    public HSViewPager(Context context) {
        super(context);
    }

    public HSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        mScroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off the pager neither intercepts nor handles touches, so they reach its
        // pages and parents unchanged.
        return mScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScroll && super.onTouchEvent(ev);
    }
}
