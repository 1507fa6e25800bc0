/*
 * Animated check mark: check runs an 800 ms animation from 0 to 1, and each frame stores the value
 * and redraws. onDraw sweeps a circle during the first half of the progress and draws the tick
 * during the second half. When the animation ends, the listener is called if one is set.
 */
package com.jalvora.histor.h100.filefinder.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a circle and then a check mark inside it; tells the listener when the drawing is done.
 */
public class CheckView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress;
    private OnViewDrawFinished mOnViewDrawFinished;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
    }

    public void setOnViewDrawFinished(OnViewDrawFinished onViewDrawFinished) {
        mOnViewDrawFinished = onViewDrawFinished;
    }

    /** Starts drawing the check from nothing. */
    public void check() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnViewDrawFinished != null) {
                    mOnViewDrawFinished.viewDrawFinished();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a sixteenth of the shorter side, and the radius leaves one stroke of room
        // so the half-stroke outside the circle stays in the view: a 160 px view gives stroke 10,
        // radius 70 and an outer edge at 75.
        float stroke = size / 16;
        mPaint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - stroke;
        // Sweeps clockwise from the top; progress 0.25 gives 180 degrees, and any progress from
        // 0.5 on gives the full circle.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, 360 * Math.min(1f, mProgress * 2), false, mPaint);
        if (mProgress > 0.5f) {
            Path tick = new Path();
            tick.moveTo(cx - r / 2, cy);
            tick.lineTo(cx - r / 8, cy + r / 3);
            tick.lineTo(cx + r / 2, cy - r / 3);
            PathMeasure measure = new PathMeasure(tick, false);
            Path part = new Path();
            // Draws the first part of the tick's length, with progress 0.5 to 1 scaled to 0 to 1:
            // at 0.75, half the tick shows.
            measure.getSegment(0, measure.getLength() * (mProgress - 0.5f) * 2, part, true);
            canvas.drawPath(part, mPaint);
        }
    }

    public interface OnViewDrawFinished {
        void viewDrawFinished();
    }
}
