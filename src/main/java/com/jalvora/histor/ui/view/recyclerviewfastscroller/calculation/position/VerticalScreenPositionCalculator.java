/*
 * Converts a 0–1 scroll progress into a Y coordinate, using the shared bounds provider for both
 * the scale and the clamp.
 */
package com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.position;

import com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.VerticalScrollBoundsProvider;

public class VerticalScreenPositionCalculator {

    private final VerticalScrollBoundsProvider mVerticalScrollBoundsProvider;

    public VerticalScreenPositionCalculator(VerticalScrollBoundsProvider verticalScrollBoundsProvider) {
        mVerticalScrollBoundsProvider = verticalScrollBoundsProvider;
    }

    /**
     * Scales by the maximum alone, not by the max−min range, then clamps: with min 10 and max 500,
     * progress 0.5 gives 250, 0.01 gives 5 then 10, and 1.2 gives 600 then 500.
     */
    public float getYPositionFromScrollProgress(float scrollProgress) {
        return Math.max(mVerticalScrollBoundsProvider.getMinimumScrollY(),
                Math.min(scrollProgress * mVerticalScrollBoundsProvider.getMaximumScrollY(), mVerticalScrollBoundsProvider.getMaximumScrollY()));
    }

}
