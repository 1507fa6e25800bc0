package com.chad.library.adapter.base_n;

import android.view.View;

/**
 * Replacement for the marketplace's copy of BaseRecyclerViewAdapterHelper's view holder (not
 * served): the same holder as com.chad.library.adapter.base.
 */
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }
}
