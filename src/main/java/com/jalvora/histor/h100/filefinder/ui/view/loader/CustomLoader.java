/*
 * Three-dot loading view: an endless 1200 ms animator runs from 0 to 3, and each frame sets every
 * dot's scale and redraws. onDraw spreads the dots across the width. The animator starts on attach
 * and is cancelled on detach, so it runs only while the view is in a window.
 */
package com.jalvora.histor.h100.filefinder.ui.view.loader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: three dots that grow and shrink in turn.
 */
public class CustomLoader extends View implements InvalidateListener {
    private Dot[] mDots = {new Dot(), new Dot(), new Dot()};
    private ValueAnimator mAnimator;

    public CustomLoader(Context context) {
        this(context, null);
    }

    public CustomLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (Dot dot : mDots) {
            dot.setColor(Color.WHITE);
        }
        mAnimator = ValueAnimator.ofFloat(0f, 3f).setDuration(1200);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                for (int i = 0; i < mDots.length; i++) {
                    // Distance from the dot's peak at i + 0.5, wrapped round the 0 to 3 cycle, so
                    // each dot peaks 400 ms after the one before. For dot 0, value 0.5 gives scale
                    // 1, value 0 gives 0.5, and value 2 gives 1 - 1.5, which is clamped to 0.3.
                    float d = Math.abs(value - i - 0.5f);
                    mDots[i].scale = Math.max(0.3f, 1f - Math.min(d, 3 - d));
                }
                reDraw();
            }
        });
    }

    @Override
    public void reDraw() {
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f;
        // Each dot gets a third of the width, and its radius is a third of that slot or of the
        // height, whichever is less.
        float radius = Math.min(step, getHeight()) / 3f;
        for (int i = 0; i < mDots.length; i++) {
            mDots[i].x = step * i + step / 2;
            mDots[i].y = getHeight() / 2f;
            mDots[i].radius = radius;
            mDots[i].draw(canvas);
        }
    }

    private static class Dot extends GraphicObject {
        float x, y, radius, scale = 1f;

        @Override
        public void draw(Canvas canvas) {
            canvas.drawCircle(x, y, radius * scale, paint);
        }
    }
}
