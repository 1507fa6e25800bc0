/*
 * Draws a progress ring and a state icon. setProgress clamps the progress to 0 to 100 and
 * setStatus picks running or paused, and each redraws. onDraw paints a grey track, a coloured arc
 * from the top for the progress, and either two pause bars or a play triangle in the middle.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills with the progress (0 to 100); inside, pause bars while running and a play
 * triangle while paused.
 */
public class CircleProgressView extends View {
    private static final int COLOR_RUNNING = Color.parseColor("#51a3ff");
    private static final int COLOR_PAUSED = Color.parseColor("#919bb0");
    private static final int COLOR_TRACK = Color.parseColor("#e6e9f0");
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;
    private boolean mRunning = true;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 draws as 100 and -5 as 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** true while the task runs, false while it is paused. */
    public void setStatus(boolean running) {
        mRunning = running;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the smaller side, and the radius is inset by a full stroke so
        // the ring fits. For a size of 120 the stroke is 10 and the radius 50, so the outer edge
        // sits at 55 of the available 60.
        float stroke = size / 12;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - stroke;
        int color = mRunning ? COLOR_RUNNING : COLOR_PAUSED;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(COLOR_TRACK);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(color);
        // Starts at -90 degrees, the top, and sweeps clockwise; a progress of 25 sweeps 90
        // degrees.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, 360f * mProgress / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // The icon's half-size is r / 2.5. With r 50, s is 20, so the bars span cx-20 to cx-6.7
        // and cx+6.7 to cx+20.
        float s = r / 2.5f;
        if (mRunning) {
            canvas.drawRect(cx - s, cy - s, cx - s / 3, cy + s, mPaint);
            canvas.drawRect(cx + s / 3, cy - s, cx + s, cy + s, mPaint);
        } else {
            // The triangle points right, from the left edge at cx - s/2 to its tip at cx + s,
            // vertically centred.
            Path play = new Path();
            play.moveTo(cx - s / 2, cy - s);
            play.lineTo(cx + s, cy);
            play.lineTo(cx - s / 2, cy + s);
            play.close();
            canvas.drawPath(play, mPaint);
        }
    }
}
