/*
 * Contract for a fast scroller bound to one RecyclerView: it supplies the scroll listener to
 * register, and hears sort mode, back key and adapter data changes.
 */
package com.jalvora.histor.ui.view.recyclerviewfastscroller;

import android.support.v7.widget.RecyclerView;

/**
 * A fast scroller attached to one RecyclerView.
 */
public interface RecyclerViewScroller {
    void setRecyclerView(RecyclerView recyclerView);

    RecyclerView.OnScrollListener getOnScrollListener();

    /** modeType is an HSModeType's mode type. */
    void sortModeChange(int modeType);

    void onKeyDownBack();

    void onAdapterDataChange(int itemCount, String path);
}
