/*
 * Contract between the fast scroller and the bubble it moves: position from scroll progress, text
 * from the current section, and fading in and out.
 */
package com.jalvora.histor.ui.view.recyclerviewfastscroller.sectionindicator;

import com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.position.VerticalScreenPositionCalculator;

/**
 * Shows the section of the list at the fast scroller's handle.
 */
public interface SectionIndicator {
    /** Moves the indicator to the handle's height for this scroll progress. */
    void setProgress(VerticalScreenPositionCalculator calculator, float progress);

    /** section is an element of the adapter's SectionIndexer sections. */
    void setSection(Object section);

    void animateAlpha(float targetAlpha);
}
