package com.jalvora.histor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picture pager whose shown picture shrinks while it is dragged down to close.
 */
public class ScaleViewPager extends BaseAnimCloseViewPager {

    public ScaleViewPager(Context context) {
        super(context);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
