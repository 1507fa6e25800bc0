/*
 * Holds a fixed minimum and maximum Y that the screen-position and touch-progress calculators
 * read, to clamp values and to scale between a 0–1 progress and a Y coordinate.
 */
package com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation;

public class VerticalScrollBoundsProvider {

    private final float mMinimumScrollY;
    private final float mMaximumScrollY;

    public VerticalScrollBoundsProvider(float minimumScrollY, float maximumScrollY) {
        mMinimumScrollY = minimumScrollY;
        mMaximumScrollY = maximumScrollY;
    }

    public float getMinimumScrollY() {
        return mMinimumScrollY;
    }

    public float getMaximumScrollY() {
        return mMaximumScrollY;
    }

}
