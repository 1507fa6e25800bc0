/*
 * Lets the shown page be dragged down to close it. The down position is recorded in
 * onInterceptTouchEvent, because a child may consume the down event. onTouchEvent moves and
 * shrinks mCurrentShowView once a one-finger, mostly downward drag begins. On release it either
 * calls IAnimClose.onPictureRelease or animates the view back. While closing, the pager does not
 * page.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * View pager whose shown picture can be dragged down to close: the picture follows the finger
 * and shrinks, and a long enough drag hands it to IAnimClose, a short one puts it back.
 */
public class BaseAnimCloseViewPager extends ViewPager {
    /**
     * The picture never shrinks below this scale, which it reaches at a drag of 0.6 of the pager
     * height.
     */
    private static final float MIN_SCALE = 0.4f;
    private View mCurrentShowView;
    private IAnimClose mIAnimClose;
    private boolean mCanBack = true;
    private boolean mClosing;
    private boolean mNewMotionEvent = true;
    private float mDownX, mDownY;

    public BaseAnimCloseViewPager(Context context) {
        super(context);
    }

    public BaseAnimCloseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIAnimClose(IAnimClose iAnimClose) {
        mIAnimClose = iAnimClose;
    }

    public void setCurrentShowView(View currentShowView) {
        mCurrentShowView = currentShowView;
    }

    /** Whether a drag down may close the picture. */
    public void setBack(boolean canBack) {
        mCanBack = canBack;
    }

    /** The next touch starts a new gesture on the page now shown. */
    public void setNewMotionEvent(boolean newMotionEvent) {
        mNewMotionEvent = newMotionEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded here because the down event may go to a child and never reach onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
            mDownY = ev.getRawY();
            mClosing = false;
            mNewMotionEvent = false;
        }
        // An IllegalArgumentException from the ViewPager is treated as not intercepting instead of
        // crashing.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When this gesture's down was not seen here, the first event that arrives becomes the
        // origin, so dx and dy start near zero.
        if (mNewMotionEvent && ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
            mDownY = ev.getRawY();
            mNewMotionEvent = false;
        }
        float dx = ev.getRawX() - mDownX;
        float dy = ev.getRawY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Closing starts only with a view set, closing allowed, one pointer, and a drag
                // that is downward and more vertical than horizontal. It then stays on until the
                // finger lifts.
                if (!mClosing && mCanBack && mCurrentShowView != null && dy > 0 && dy > Math.abs(dx)
                        && ev.getPointerCount() == 1) {
                    mClosing = true;
                }
                if (mClosing) {
                    // Example: with a height of 1200, dy 300 gives a scale of 0.75, and dy 900
                    // gives 0.25, which is raised to 0.4.
                    float scale = Math.max(MIN_SCALE, 1 - Math.max(0, dy) / getHeight());
                    mCurrentShowView.setTranslationX(dx);
                    // Upward movement is clamped to zero, while sideways movement follows the
                    // finger freely.
                    mCurrentShowView.setTranslationY(Math.max(0, dy));
                    mCurrentShowView.setScaleX(scale);
                    mCurrentShowView.setScaleY(scale);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mClosing) {
                    mClosing = false;
                    // The release threshold is a sixth of the height, for example 200 px for a
                    // 1200 px pager. A shorter drag, or no listener, snaps the view back over 200
                    // ms.
                    if (dy > getHeight() / 6f && mIAnimClose != null) {
                        mIAnimClose.onPictureRelease(mCurrentShowView);
                    } else {
                        mCurrentShowView.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(200).start();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        // Events not used for closing go to normal paging, with the same exception guard.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public interface IAnimClose {
        void onPictureRelease(View releaseView);
    }
}
