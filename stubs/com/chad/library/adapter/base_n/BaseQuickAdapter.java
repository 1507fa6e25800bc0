package com.chad.library.adapter.base_n;

import android.view.View;

import java.util.List;

/**
 * Replacement for the marketplace's copy of BaseRecyclerViewAdapterHelper's adapter (not served):
 * the same adapter as com.chad.library.adapter.base, with this package's holder.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder>
        extends com.chad.library.adapter.base.BaseQuickAdapter<T, K> {

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }
}
