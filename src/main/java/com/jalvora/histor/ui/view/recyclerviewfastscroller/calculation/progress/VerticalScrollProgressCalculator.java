/*
 * Base for vertical calculators. It maps a touch Y to progress through the shared bounds and
 * leaves the RecyclerView-based overload to subclasses.
 */
package com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.progress;

import com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.VerticalScrollBoundsProvider;

public abstract class VerticalScrollProgressCalculator implements TouchableScrollProgressCalculator {

    private final VerticalScrollBoundsProvider mScrollBoundsProvider;

    public VerticalScrollProgressCalculator(VerticalScrollBoundsProvider scrollBoundsProvider) {
        mScrollBoundsProvider = scrollBoundsProvider;
    }

    /**
     * Clamps to 0 at or below the minimum and to 1 at or above the maximum. In between it divides
     * by the maximum alone: max 500 and Y 250 give 0.5.
     */
    @Override
    public float calculateScrollProgress(float touchEventY) {
        if (touchEventY <= mScrollBoundsProvider.getMinimumScrollY()) {
            return 0f;
        } else if (touchEventY >= mScrollBoundsProvider.getMaximumScrollY()) {
            return 1f;
        }

        return touchEventY / (mScrollBoundsProvider.getMaximumScrollY());
    }

}
