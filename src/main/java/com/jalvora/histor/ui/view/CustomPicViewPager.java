/*
 * Pager that takes part in touch handling only while enabled, so setEnabled(false) stops swipe
 * paging and lets its pages and parents get the touches.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Picture gallery pager that ignores swipes while disabled.
 */
public class CustomPicViewPager extends ViewPager {

    public CustomPicViewPager(Context context) {
        super(context);
    }

    public CustomPicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // False when disabled, so the pager neither steals a gesture from a child nor consumes it
        // itself.
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }
}
