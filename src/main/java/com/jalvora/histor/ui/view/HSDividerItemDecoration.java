/*
 * Divider 1 pixel high in the gray_item_bg colour; the orientation goes to RecyclerViewDivider
 * unchanged.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;

import com.jalvora.histor.R;

/**
 * One-pixel RecyclerViewDivider in the item-background grey.
 */
public class HSDividerItemDecoration extends RecyclerViewDivider {

    public HSDividerItemDecoration(Context context, int orientation) {
        super(context, orientation, 1, context.getResources().getColor(R.color.gray_item_bg));
    }
}
