package com.jalvora.histor.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two panels, the front one filling the layout and the details one below it: a drag up slides the
 * details in (OPEN), a drag down slides them out (CLOSE).
 */
public class SlideDetailsLayout extends ViewGroup {
    public enum Status {
        OPEN, CLOSE
    }

    private Status mStatus = Status.CLOSE;
    private OnSlideDetailsListener mOnSlideDetailsListener;
    private boolean mIntercept = true;
    private float mOffset;
    private float mDownY, mDownX, mDownOffset;
    private int mTouchSlop;

    public SlideDetailsLayout(Context context) {
        this(context, null);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        mOnSlideDetailsListener = listener;
    }

    /** Whether a vertical drag may move the panels. */
    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    /** Opens the details when closed, closes them when open. */
    public void smoothChange(boolean smooth) {
        animateTo(mStatus == Status.OPEN ? Status.CLOSE : Status.OPEN, smooth);
    }

    public void smoothClose(boolean smooth) {
        animateTo(Status.CLOSE, smooth);
    }

    private int detailsHeight() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int height = i == 0 || child.getLayoutParams().height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
            child.measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = (int) mOffset;
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View child = getChildAt(i);
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mIntercept || getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownOffset = mOffset;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                    return mStatus == Status.CLOSE ? dy < 0 && !getChildAt(0).canScrollVertically(1)
                            : dy > 0 && !getChildAt(1).canScrollVertically(-1);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownOffset = mOffset;
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset = Math.max(-detailsHeight(), Math.min(0, mDownOffset + ev.getY() - mDownY));
                requestLayoutOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateTo(-mOffset > detailsHeight() / 2f ? Status.OPEN : Status.CLOSE, true);
                return true;
            default:
                return true;
        }
    }

    private void requestLayoutOffset() {
        onLayout(false, getLeft(), getTop(), getRight(), getBottom());
    }

    private void animateTo(final Status status, boolean smooth) {
        float target = status == Status.OPEN ? -detailsHeight() : 0;
        if (mOnSlideDetailsListener != null) {
            mOnSlideDetailsListener.onAnimatorStart(status);
        }
        if (!smooth) {
            mOffset = target;
            mStatus = status;
            requestLayoutOffset();
            if (mOnSlideDetailsListener != null) {
                mOnSlideDetailsListener.onAnimatorEnd(status);
            }
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(mOffset, target).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                requestLayoutOffset();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mStatus = status;
                if (mOnSlideDetailsListener != null) {
                    mOnSlideDetailsListener.onAnimatorEnd(status);
                }
            }
        });
        animator.start();
    }

    public interface OnSlideDetailsListener {
        void onAnimatorStart(Status status);

        void onAnimatorEnd(Status status);
    }
}
