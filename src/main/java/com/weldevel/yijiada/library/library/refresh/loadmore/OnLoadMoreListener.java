/*
 * Called by PtrFrameLayout when the list is scrolled to its end and more items may be loaded.
 */
package com.weldevel.yijiada.library.library.refresh.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
