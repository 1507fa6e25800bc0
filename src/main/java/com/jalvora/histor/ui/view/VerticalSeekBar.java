/*
 * Shows and handles a standard seek bar turned a quarter turn. Measuring and sizing swap width and
 * height so the superclass lays out a horizontal bar along this view's height. Drawing rotates the
 * canvas so the bar's start sits at the bottom, and touches are turned into progress from the
 * touch height instead of the superclass's own handling.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Seek bar turned upright: the bottom is 0 and the top is the maximum.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * Kept here as well because the touch handling below calls the start and stop tracking
     * callbacks itself.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the sizes swapped so the superclass sizes its track to this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The superclass measured a horizontal bar from the swapped specs; swapping the result
        // back makes its long side this view's height.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After rotating by -90 degrees, shifting by the height puts the bar's left end at the
        // bottom edge and its right end at the top.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-running the swapped size pass with the current size has the superclass recompute its
        // drawing bounds for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            // A press alone only starts tracking; progress first changes on a move or on release.
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromY(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgressFromY(event.getY());
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Claims every event while enabled so the whole gesture comes here; a disabled bar passes
        // touches on.
        return true;
    }

    private void setProgressFromY(float y) {
        int available = getHeight() - getPaddingLeft() - getPaddingRight();
        // After the rotation the left padding lies at the bottom, so the fraction is measured up
        // from there. Example: height 200, paddings 10 and y 100 give (200 - 10 - 100) / 180 =
        // 0.5, which is progress 50 when the maximum is 100; points outside the track clamp to 0
        // or the maximum.
        float fraction = available <= 0 ? 0 : (getHeight() - getPaddingLeft() - y) / available;
        setProgress(Math.round(Math.max(0, Math.min(1, fraction)) * getMax()));
    }
}
