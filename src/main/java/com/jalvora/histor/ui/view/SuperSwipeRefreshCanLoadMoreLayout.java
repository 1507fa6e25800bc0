package com.jalvora.histor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * SuperSwipeRefreshLayout with a footer: pushing the child up from its bottom shows the footer,
 * and a release past the footer's height loads more until setLoadMore(false).
 */
public class SuperSwipeRefreshCanLoadMoreLayout extends SuperSwipeRefreshLayout {

    public SuperSwipeRefreshCanLoadMoreLayout(Context context) {
        super(context);
    }

    public SuperSwipeRefreshCanLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFooterView(View footerView) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = footerView;
        if (footerView != null) {
            addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
    }

    /** false ends a load and hides the footer. */
    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
        if (!loadMore) {
            animateOffsetTo(0);
        }
    }
}
