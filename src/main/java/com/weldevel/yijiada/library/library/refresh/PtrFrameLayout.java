/*
 * Wraps SwipeRefreshLayout: the PtrHandler decides when a pull may start and is told when a
 * refresh begins, whether from a gesture or from autoRefresh. Load-more is driven by a scroll
 * listener on RecyclerView content and guarded by three flags. The caller must report each load's
 * outcome through loadMoreComplete, loadComplete or setErrorData, or no further load is requested.
 */
package com.weldevel.yijiada.library.library.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.weldevel.yijiada.library.library.refresh.loadmore.OnLoadMoreListener;

/**
 * Pull-to-refresh around one content view, asking its PtrHandler whether a pull may start. When
 * the content is a RecyclerView and load-more is on, reaching its last row asks for more.
 */
public class PtrFrameLayout extends SwipeRefreshLayout {
    private PtrHandler ptrHandler;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnable;
    /**
     * Starts false, so no load-more is requested until loadMoreComplete(true) has been called.
     */
    private boolean hasMore;
    /**
     * Set when a load-more request goes out and cleared by the completion calls, so a burst of
     * scroll events sends only one request.
     */
    private boolean loadingMore;
    private RecyclerView watched;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(() -> {
            if (ptrHandler != null) {
                ptrHandler.onRefreshBegin(this);
            }
        });
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            // SwipeRefreshLayout adds its spinner as an ImageView child, so the first child that
            // is not an ImageView is taken as the content.
            if (!(getChildAt(i) instanceof ImageView)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    @Override
    public boolean canChildScrollUp() {
        if (ptrHandler == null) {
            return super.canChildScrollUp();
        }
        // Inverted because SwipeRefreshLayout starts a pull only when this returns false. The
        // header argument is always null.
        return !ptrHandler.checkCanDoRefresh(this, getContent(), null);
    }

    public void autoRefresh() {
        setRefreshing(true);
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        View content = getContent();
        // Attaches at most one listener per RecyclerView, so repeated calls with the same content
        // add no second one. Turning load-more off leaves the listener attached, but
        // loadMoreEnable keeps it idle.
        if (enable && content instanceof RecyclerView && content != watched) {
            watched = (RecyclerView) content;
            watched.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Reacts only to downward scrolls that leave the list unable to scroll further
                    // down.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    private void loadMore() {
        if (loadMoreEnable && hasMore && !loadingMore && onLoadMoreListener != null) {
            loadingMore = true;
            onLoadMoreListener.loadMore();
        }
    }

    public void loadMoreComplete(boolean hasMore) {
        this.hasMore = hasMore;
        loadingMore = false;
    }

    /**
     * Nothing more will come until the next refresh.
     */
    public void loadComplete() {
        hasMore = false;
        loadingMore = false;
    }

    /**
     * A load-more failed: the next scroll to the end asks again.
     */
    public void setErrorData() {
        loadingMore = false;
    }
}
