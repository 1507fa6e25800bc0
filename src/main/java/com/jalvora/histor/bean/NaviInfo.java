/*
 * Ties a path-bar view to the list position to restore; position is set only by the constructor
 * and has no getter here.
 */
package com.jalvora.histor.bean;

import android.view.View;

/**
 * One entry of a file browser's path bar: the view showing a folder (its tag is the path) and the
 * list position to go back to.
 */
public class NaviInfo {
    private View view;
    private int position;

    public NaviInfo(View view, int position) {
        this.view = view;
        this.position = position;
    }

    public View getView() {
        return view;
    }
}
