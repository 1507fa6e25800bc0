/*
 * Holds one text view in a frame and is driven by the fast scroller. setSection picks a time out
 * of the section object and formats it with getDatePattern, setProgress moves the bubble to follow
 * the handle, and animateAlpha fades it. Subclasses change the shown date only by overriding
 * getDatePattern.
 */
package com.jalvora.histor.ui.view.recyclerviewfastscroller.sectionindicator.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.h100.filefinder.bean.HSDuplicateFileBean;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.position.VerticalScreenPositionCalculator;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.sectionindicator.SectionIndicator;
import com.jalvora.histor.utils.ToolUtils;

/**
 * Bubble beside the fast scroller's handle with the month of the file at the handle; hidden
 * until the handle is touched.
 */
public class SectionTitleIndicator extends FrameLayout implements SectionIndicator {
    private TextView mTitle;

    public SectionTitleIndicator(Context context) {
        this(context, null);
    }

    public SectionTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // Horizontal padding is twice the vertical, 16 dp against 8 dp.
        mTitle.setPadding(2 * padding, padding, 2 * padding, padding);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setBackgroundColor(Color.parseColor("#cc51a3ff"));
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts invisible; the scroller fades it in through animateAlpha.
        setAlpha(0f);
    }

    /** colorRes is a colour resource id. */
    public void setIndicatorTextColor(int colorRes) {
        // Resolves the colour from the resource id at call time; until then the text is white.
        mTitle.setTextColor(getResources().getColor(colorRes));
    }

    protected String getDatePattern() {
        return "yyyy-MM";
    }

    @Override
    public void setSection(Object section) {
        long time = 0;
        if (section instanceof HSFileItemForOperation) {
            HSFileItem item = ((HSFileItemForOperation) section).getFileItem();
            // A file item without its inner item falls back to time 0.
            time = item == null ? 0 : item.getModifyDate();
        } else if (section instanceof HSDuplicateFileBean) {
            time = ((HSDuplicateFileBean) section).getFileTime();
        } else if (section != null) {
            mTitle.setText(section.toString());
            return;
        }
        mTitle.setText(ToolUtils.dataTransferForH100i(getContext(), time, getDatePattern()));
    }

    @Override
    public void setProgress(VerticalScreenPositionCalculator calculator, float progress) {
        // Subtracting half the height centres the bubble on the handle; example: a handle at 100
        // px and a 40 px bubble give 80. Clamping at 0 keeps it from moving above the top.
        float y = calculator.getYPositionFromScrollProgress(progress) - getHeight() / 2f;
        setTranslationY(Math.max(0, y));
    }

    @Override
    public void animateAlpha(float targetAlpha) {
        // Each call starts a 200 ms fade from the current alpha.
        animate().alpha(targetAlpha).setDuration(200).start();
    }
}
