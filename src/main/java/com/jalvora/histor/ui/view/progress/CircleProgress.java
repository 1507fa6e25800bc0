/*
 * Draws a 270-degree track ring, an arc over the share given by the clamped value, and the
 * percentage centred inside, all sized from the view's smaller side.
 */
package com.jalvora.histor.ui.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Gauge of a usage value (0 to 100): an open ring filled in proportion, the value in the middle.
 */
public class CircleProgress extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mValue;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int value) {
        mValue = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Example: a 140 px side gives a 10 px stroke and radius 60, keeping the round-capped
        // stroke inside the view.
        float stroke = size / 14;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - stroke;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#e6e9f0"));
        // Angles run clockwise from three o'clock, so starting at 135 and sweeping 270 leaves the
        // gap at the bottom.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, 135, 270, false, mPaint);
        // Values above 80 switch the arc to the other colour.
        mPaint.setColor(mValue > 80 ? Color.parseColor("#ff6a6a") : Color.parseColor("#51a3ff"));
        // The sweep is the value's share of 270 degrees; value 50 sweeps 135.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, 135, 270f * mValue / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(r * 0.5f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline down by half of ascent plus descent centres the text's height on the
        // middle.
        canvas.drawText(mValue + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
