/*
 * Callback that gets the clicked widget's id and its group and child positions.
 */
package com.jalvora.histor.h100.filefinder.ui.interfaces;

/**
 * Click on a widget inside a child row of a grouped list.
 */
public interface IChildWidgetOnClick {
    void onChildWidgetClick(int resId, int groupPosition, int childPosition);
}
