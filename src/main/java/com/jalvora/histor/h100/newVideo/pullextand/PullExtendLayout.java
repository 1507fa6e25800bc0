/*
 * Pull-down container: a negative top padding keeps the header above the view, touches that drag
 * the content down are intercepted, and scrollY goes negative by the pulled distance. On release
 * the view opens the header's full list, snaps to the header content height and starts a refresh,
 * or closes, with Scroller animating the move. setRefreshing ends a refresh and closes the header
 * again.
 */
package com.jalvora.histor.h100.newVideo.pullextand;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.jalvora.histor.h100.newVideo.fiterwindow.VideoFilterWindow;

/**
 * Vertical layout whose first child is an ExtendLayout header hidden above the content. Pulling
 * the content down from its top shows the header: a short pull refreshes, a long one opens the
 * header's list.
 */
public class PullExtendLayout extends LinearLayout implements IPullToExtend {
    private ExtendLayout mHeader;
    private View mContent;
    private GridLayoutManager mGridLayoutManager;
    private VideoFilterWindow mPopupWindow;
    private OnRefreshListener mOnRefreshListener;
    private Scroller mScroller;
    private int mTouchSlop;
    private float mLastY, mDownY;
    private boolean mDragging;
    private boolean mRefreshing;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled;

    public PullExtendLayout(Context context) {
        this(context, null);
    }

    public PullExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildAt(0) instanceof ExtendLayout) {
            mHeader = (ExtendLayout) getChildAt(0);
            // The header's height equals the list size and the top padding is its negative, so at
            // scrollY 0 the header is fully hidden.
            mHeader.getLayoutParams().height = mHeader.getListSize();
            setPadding(getPaddingLeft(), -mHeader.getListSize(), getPaddingRight(), getPaddingBottom());
            mContent = getChildAt(1);
        } else {
            mContent = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContent != null && mHeader != null) {
            // The content is measured again at the full layout height, so it fills the layout's
            // visible height.
            mContent.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    private boolean isContentAtTop() {
        if (mGridLayoutManager != null) {
            // With a grid manager, the content is at the top when the list is empty or its first
            // item is fully visible; otherwise it is at the top when it cannot scroll further up.
            return mGridLayoutManager.getItemCount() == 0 || mGridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        }
        return mContent == null || !mContent.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is intercepted without a header or while the filter popup is showing.
        if (mHeader == null || (mPopupWindow != null && mPopupWindow.isShowing())) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // While the header is partly open, a move past the touch slop in either direction
                // drags it. From closed, only a downward pull past the slop drags, and only when
                // refresh is enabled, no refresh is running and the content is at its top.
                if (getScrollY() < 0 && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                } else if (dy > mTouchSlop && mPullRefreshEnabled && !mRefreshing && isContentAtTop()) {
                    mDragging = true;
                }
                mLastY = ev.getY();
                break;
            default:
                break;
        }
        // Once this is true, later events go to onTouchEvent, whose first move is measured from
        // the mLastY kept here.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeader == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger movement is added to the open distance, clamped to between 0 and
                // the list size: with the header open 100 px, a 60 px move down gives 130.
                int offset = (int) Math.max(0, Math.min(mHeader.getListSize(), -getScrollY() + (ev.getY() - mLastY) / 2));
                mLastY = ev.getY();
                pullTo(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                release();
                return true;
            default:
                return true;
        }
    }

    private void pullTo(int offset) {
        scrollTo(0, -offset);
        // onPull gets the same negative value that computeScroll passes later.
        mHeader.onPull(-offset);
        mHeader.setState(offset >= mHeader.getContentSize() ? IExtendLayout.State.beyondListHeight : IExtendLayout.State.startShowList);
    }

    private void release() {
        int offset = -getScrollY();
        // Three ranges, for example with content size 200 and list size 600: from 400 up the list
        // opens. From 200 times refreshThreshold up to 400, the header snaps to 200 and refreshes
        // when allowed. Below that, or when refresh is not allowed, it closes.
        if (offset >= (mHeader.getContentSize() + mHeader.getListSize()) / 2) {
            smoothTo(mHeader.getListSize());
            mHeader.setState(IExtendLayout.State.arrivedListHeight);
        } else if (offset >= mHeader.getContentSize() * ExtendListHeader.refreshThreshold && mPullRefreshEnabled && !mRefreshing) {
            smoothTo(mHeader.getContentSize());
            // With a listener, mRefreshing is not changed here; only setRefreshing sets it.
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            } else {
                setRefreshing(true);
            }
        } else {
            closeHeader();
        }
    }

    private void smoothTo(int offset) {
        // Animates from the current scrollY to -offset over 300 ms: at scrollY -450 and offset 200
        // the delta is 250, ending at -200.
        mScroller.startScroll(0, getScrollY(), 0, -offset - getScrollY(), 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the next Scroller position and keeps invalidating until the scroll
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            if (mHeader != null) {
                mHeader.onPull(mScroller.getCurrY());
            }
            invalidate();
        }
    }

    public void closeHeader() {
        if (mHeader == null) {
            return;
        }
        smoothTo(0);
        mHeader.setState(IExtendLayout.State.RESET);
    }

    public void setRefreshing(boolean refreshing) {
        boolean wasRefreshing = mRefreshing;
        mRefreshing = refreshing;
        if (mHeader == null) {
            return;
        }
        mHeader.setRefreshing(refreshing);
        // The flag is stored even without a header. The header closes only when a refresh that was
        // running ends and the header is not showing its list, so an open list stays open.
        if (refreshing) {
            mHeader.onRefreshing();
        } else if (wasRefreshing && mHeader.getState() != IExtendLayout.State.arrivedListHeight) {
            closeHeader();
        }
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        // When this is set, isContentAtTop uses the manager instead of canScrollVertically.
        mGridLayoutManager = gridLayoutManager;
    }

    public void setPopupWindow(VideoFilterWindow popupWindow) {
        mPopupWindow = popupWindow;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    @Override
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    @Override
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    @Override
    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled;
    }

    @Override
    public ExtendLayout getHeaderExtendLayout() {
        return mHeader;
    }

    @Override
    public ExtendLayout getFooterExtendLayout() {
        return null;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
