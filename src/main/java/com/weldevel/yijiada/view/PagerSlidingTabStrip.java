/*
 * Shows a ViewPager's pages as a row of tabs: setViewPager builds one equal-width TextView per
 * page, and a tap on a tab moves the pager. Each page change runs updateTabs to recolor and resize
 * the tabs and redraw, after which onDraw paints a bar under the current tab. The text color and
 * size setters only store values that are used from the next updateTabs, so they belong before
 * setViewPager.
 */
package com.weldevel.yijiada.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs of a ViewPager's page titles, with a line under the selected one.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint indicator = new Paint();
    private ViewPager pager;
    private int selectedTextColor = Color.BLACK;
    private int textColor = Color.DKGRAY;
    private int textSize;
    private int selectedTextSize;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least this view's width, so the weighted tabs
        // share it: three tabs in 1080 px get 360 px each.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this is cleared, and the indicator is painted there.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator.setColor(selectedTextColor);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        tabs.removeAllViews();
        // The pager needs its adapter before this call, because one tab is made for each page the
        // adapter reports now.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(pager.getAdapter().getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean selected = i == pager.getCurrentItem();
            tab.setTextColor(selected ? selectedTextColor : textColor);
            // The selected tab uses selectedTextSize when it is above zero, else textSize, and a
            // size of zero leaves the tab's own default; for example, textSize 40 with
            // selectedTextSize 0 puts every tab at 40 px.
            int size = selected && selectedTextSize > 0 ? selectedTextSize : textSize;
            if (size > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setTextSize(int px) {
        textSize = px;
    }

    public void setSelectedTabTextSize(int px) {
        selectedTextSize = px;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pager == null || tabs.getChildCount() == 0) {
            return;
        }
        View tab = tabs.getChildAt(pager.getCurrentItem());
        // The bar is 2 dp high: on a density-3 screen that is 6 px, drawn up from the bottom edge.
        int line = (int) (2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(tab.getLeft(), getHeight() - line, tab.getRight(), getHeight(), indicator);
    }
}
