/*
 * Same bubble as SectionTitleIndicator, changing only the date pattern that its setSection formats
 * times with.
 */
package com.jalvora.histor.ui.view.recyclerviewfastscroller;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvora.histor.ui.view.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

/**
 * Section indicator that shows the day of the picture at the handle.
 */
public class TimeTitleIndicator extends SectionTitleIndicator {

    public TimeTitleIndicator(Context context) {
        super(context);
    }

    public TimeTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Full year, month and day, so two pictures from the same month still show different days.
     */
    @Override
    protected String getDatePattern() {
        return "yyyy-MM-dd";
    }
}
