/*
 * Divider whose orientation argument names the list's direction and is flipped before it reaches
 * RecyclerViewDivider; e.g. VERTICAL becomes HORIZONTAL there, which draws a line under each row.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * RecyclerViewDivider named by the list's orientation: VERTICAL puts lines between the rows of a
 * vertical list.
 */
public class RecycleViewDivider extends RecyclerViewDivider {

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(context, orientation == LinearLayoutManager.VERTICAL ? LinearLayoutManager.HORIZONTAL
                : LinearLayoutManager.VERTICAL, dividerHeight, dividerColor);
    }
}
