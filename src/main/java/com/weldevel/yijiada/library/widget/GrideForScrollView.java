package com.weldevel.yijiada.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that takes the height of all its rows, for use inside a scroll view.
 */
public class GrideForScrollView extends GridView {
    public GrideForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with AT_MOST and a huge height, so the grid takes the height of all its rows
        // instead of a single row. The value is shifted right by two because the top two bits of a
        // MeasureSpec hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
