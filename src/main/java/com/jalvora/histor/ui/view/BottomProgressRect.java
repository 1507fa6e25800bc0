/*
 * Row of five rectangles shown under an image preview. Each constructor inflates the layout and
 * then looks up each rectangle by its id. setStatus fills the first n rectangles with the solid
 * colour and resets the rest, so each call fully redraws the row.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvora.histor.R;

/**
 * 图片预览中，界面下方的进度（5个矩形）
 */
public class BottomProgressRect extends LinearLayout {

    /**
     * Set from viewId.length in every constructor, so the number of rectangles always matches the
     * id table.
     */
    private final int COUNT;

    private View[] views;

    private int[] viewId = new int[]{
            R.id.view1,
            R.id.view2,
            R.id.view3,
            R.id.view4,
            R.id.view5,
    };

    public BottomProgressRect(Context context) {
        super(context);
        COUNT = viewId.length;
        views = new View[COUNT];
        init();
    }

    public BottomProgressRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        COUNT = viewId.length;
        views = new View[COUNT];
        init();
    }

    public BottomProgressRect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        COUNT = viewId.length;
        views = new View[COUNT];
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_bottom_progress_rect, this);
        for (int i = 0; i < COUNT; i++) {
            views[i] = findViewById(viewId[i]);
        }
    }

    /**
     * @param index 显示实心矩形的个数
     */
    public void setStatus(int index) {
        // index must lie between 0 and COUNT; 0 leaves every rectangle plain. Example:
        // setStatus(3) makes views 0–2 solid and views 3–4 plain.
        for (int i = 0; i < index; i++) {
            views[i].setBackgroundColor(getResources().getColor(R.color.bottom_progress_solid));
        }
        while (index < views.length) {
            views[index].setBackgroundColor(getResources().getColor(R.color.bottom_progress));
            index++;
        }
    }
}
