/*
 * Draws a pill-shaped track and a fill of the same height whose length follows the progress set
 * last; each setProgress clamps the value to 0..100 and requests a redraw.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar with round ends that fills with the progress (0 to 100).
 */
public class CustomHorProgressbar extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public CustomHorProgressbar(Context context) {
        this(context, null);
    }

    public CustomHorProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        mPaint.setColor(Color.parseColor("#e6e9f0"));
        canvas.drawRoundRect(0, 0, getWidth(), h, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.parseColor("#51a3ff"));
        // The fill is never shorter than the height, so at 0 it still shows a round dot; e.g.
        // width 200 at progress 45 gives a fill 90 wide with a corner radius of half the height.
        canvas.drawRoundRect(0, 0, Math.max(h, getWidth() * mProgress / 100f), h, h / 2, h / 2, mPaint);
    }
}
