/*
 * Draws a horizontal bar of two equal-width rectangles with a 4dp gap between them; setStatus(n)
 * paints the first n in the solid colour and the rest in the plain one, and the bar starts with
 * none solid.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvora.histor.R;

/**
 * Two-step form of BottomProgressRect: two rectangles, the first index of them solid.
 */
public class TwoBottomProgressRect extends LinearLayout {
    private View[] views = new View[2];

    public TwoBottomProgressRect(Context context) {
        this(context, null);
    }

    public TwoBottomProgressRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (int i = 0; i < views.length; i++) {
            views[i] = new View(context);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // Only rectangles after the first get a left margin, so the outer edges sit flush with
            // the bar.
            params.leftMargin = i == 0 ? 0 : gap;
            addView(views[i], params);
        }
        setStatus(0);
    }

    /**
     * @param index 显示实心矩形的个数
     */
    public void setStatus(int index) {
        for (int i = 0; i < views.length; i++) {
            // The i < index test gives: 0 or negative leaves both plain, 1 fills the first, 2 or
            // more fills both.
            views[i].setBackgroundColor(getResources().getColor(i < index ? R.color.bottom_progress_solid : R.color.bottom_progress));
        }
    }
}
