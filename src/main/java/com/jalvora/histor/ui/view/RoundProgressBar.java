/*
 * Draws a track ring, a clockwise arc from the top for the clamped progress, and the percent text,
 * all with one paint whose style is reset on every draw.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills with the progress (0 to 100), with the percentage in the middle.
 */
public class RoundProgressBar extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        // E.g. a 120px view gives stroke 10 and radius 50, so the ring's outer edge sits 5 inside
        // the view.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - stroke;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#e6e9f0"));
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(Color.parseColor("#51a3ff"));
        // -90 starts at twelve o'clock; progress 25 sweeps 90 degrees.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, 360f * mProgress / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(r * 0.6f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the text on cy.
        canvas.drawText(mProgress + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
