/*
 * Makes a LinearLayout whose height is always half its width, by rewriting the height spec before
 * the normal LinearLayout measurement runs.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class HalfSquareLinearLayout extends LinearLayout {
    public HalfSquareLinearLayout(Context context) {
        super(context);
    }

    public HalfSquareLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HalfSquareLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Half the width, rounded to the nearest pixel: a width of 401 gives 200.5, which rounds
        // to 201.
        int height = Math.round((float)width * 0.5f);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // The height spec takes the width's mode and the incoming heightMeasureSpec is never read,
        // so the parent's height limit has no effect.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width,widthMode),View.MeasureSpec.makeMeasureSpec(height,widthMode));
    }
}
