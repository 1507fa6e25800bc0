/*
 * Contract for turning the current RecyclerView scroll state, with an optional section indicator,
 * into a progress value.
 */
package com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.progress;

import android.support.v7.widget.RecyclerView;

import com.jalvora.histor.ui.view.recyclerviewfastscroller.sectionindicator.SectionIndicator;

public interface ScrollProgressCalculator {

    float calculateScrollProgress(RecyclerView recyclerView, SectionIndicator sectionIndicator);

}
