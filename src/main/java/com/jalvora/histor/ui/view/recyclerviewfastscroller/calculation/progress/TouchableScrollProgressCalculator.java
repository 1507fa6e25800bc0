/*
 * Adds a second overload that derives progress from a touch Y.
 */
package com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.progress;

public interface TouchableScrollProgressCalculator extends ScrollProgressCalculator {

    float calculateScrollProgress(float touchEventY);

}
