package com.jalvora.histor.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh layout around one scrolling child, with a header view of the caller's: pulling
 * the child down from its top shows the header, and a release past the header's height refreshes.
 * Subclasses may add a footer that a push up from the bottom reveals.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {
    private static final float DRAG_RATE = 0.5f;
    private View mTarget;
    private View mHeaderView;
    protected View mFooterView;
    private OnPullRefreshListener mPullRefreshListener;
    protected OnPushLoadMoreListener mPushLoadMoreListener;
    private boolean mTargetScrollWithLayout = true;
    private boolean mRefreshing;
    protected boolean mLoadMore;
    private boolean mIsIndexAll;
    private boolean mPullEnable;
    private boolean mPushEnable;
    private int mOffset;
    private float mDownY;
    private boolean mDragging;
    private int mTouchSlop;
    private ValueAnimator mAnimator;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = headerView;
        if (headerView != null) {
            addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    /** Whether the child moves down with the header, or stays while the header slides over it. */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        mTargetScrollWithLayout = targetScrollWithLayout;
    }

    /** Marks the child's first row as the sort view that getSortViewHeight measures. */
    public void setIsIndexAll(boolean isIndexAll) {
        mIsIndexAll = isIndexAll;
    }

    public boolean getIsShowSortView() {
        return mIsIndexAll && getSortViewHeight() > 0;
    }

    /** Height of the child list's first row (its sort view), or 0 when it is not laid out. */
    public int getSortViewHeight() {
        if (ensureTarget() instanceof RecyclerView) {
            RecyclerView.ViewHolder holder = ((RecyclerView) mTarget).findViewHolderForAdapterPosition(0);
            return holder == null ? 0 : holder.itemView.getHeight();
        }
        return 0;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        animateOffsetTo(refreshing && mHeaderView != null ? mHeaderView.getMeasuredHeight() : 0);
    }

    private View ensureTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == ensureTarget()) {
                child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        if (ensureTarget() != null) {
            int top = getPaddingTop() + (mTargetScrollWithLayout ? mOffset : 0);
            mTarget.layout(getPaddingLeft(), top, width - getPaddingRight(), top + mTarget.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            int bottom = Math.max(0, mOffset);
            mHeaderView.layout(0, bottom - mHeaderView.getMeasuredHeight(), width, bottom);
        }
        if (mFooterView != null) {
            int top = height + Math.min(0, mOffset);
            mFooterView.layout(0, top, width, top + mFooterView.getMeasuredHeight());
        }
    }

    private boolean canPull() {
        return isEnabled() && mHeaderView != null && !mRefreshing && !mLoadMore
                && ensureTarget() != null && !mTarget.canScrollVertically(-1);
    }

    private boolean canPush() {
        return mFooterView != null && mPushLoadMoreListener != null && !mRefreshing && !mLoadMore
                && ensureTarget() != null && !mTarget.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && canPull()) || (dy < -mTouchSlop && canPush())) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return canPull() || canPush();
            case MotionEvent.ACTION_MOVE:
                int distance = (int) ((ev.getY() - mDownY) * DRAG_RATE);
                if (distance > 0 && canPull()) {
                    setOffset(Math.min(distance, 2 * mHeaderView.getMeasuredHeight()));
                    notifyPull(distance);
                } else if (distance < 0 && canPush()) {
                    setOffset(Math.max(distance, -2 * mFooterView.getMeasuredHeight()));
                    mPushLoadMoreListener.onPushDistance(-distance);
                    boolean enable = -mOffset >= mFooterView.getMeasuredHeight();
                    if (enable != mPushEnable) {
                        mPushEnable = enable;
                        mPushLoadMoreListener.onPushEnable(enable);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mOffset > 0 && mPullEnable) {
                    mPullEnable = false;
                    setRefreshing(true);
                    if (mPullRefreshListener != null) {
                        mPullRefreshListener.onRefresh();
                    }
                } else if (mOffset < 0 && mPushEnable) {
                    mPushEnable = false;
                    mLoadMore = true;
                    animateOffsetTo(-mFooterView.getMeasuredHeight());
                    mPushLoadMoreListener.onLoadMore();
                } else {
                    mPullEnable = false;
                    mPushEnable = false;
                    animateOffsetTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void notifyPull(int distance) {
        if (mPullRefreshListener == null) {
            return;
        }
        mPullRefreshListener.onPullDistance(distance);
        boolean enable = mOffset >= mHeaderView.getMeasuredHeight();
        if (enable != mPullEnable) {
            mPullEnable = enable;
            mPullRefreshListener.onPullEnable(enable);
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }

    protected void animateOffsetTo(int offset) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset).setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((int) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }
}
