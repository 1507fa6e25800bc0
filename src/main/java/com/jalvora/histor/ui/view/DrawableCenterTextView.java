/*
 * Draws a TextView whose text and left or right compound drawable are centered together as one
 * block, by measuring their combined width in onDraw and shifting the canvas before the normal
 * draw.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 名称$：DrawableCenterTextView
 * 类型$：自定义控件
 * 功能描述$：居中TextView
 */

//TextView居中
public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Only the left (index 0) and right (index 2) drawables are examined; top and bottom
        // drawables do not affect centering.
        Drawable[] drawables = getCompoundDrawables();//获得四周的drawable
        if (drawables != null) {
            // 左drawable
            Drawable drawableLeft = drawables[0];
            // 右Drawable
            Drawable drawableRight = drawables[2];
            // 如果左右都为空就直接绘制
            if (drawableLeft == null && drawableRight == null) {
                super.onDraw(canvas);
                return;
            }
            float textWidth = getPaint().measureText(getText().toString());//获得textview文字的width
            int drawablePadding = getCompoundDrawablePadding();//获得drawable之间的padding
            float bodyWidth;
            // 如果左drawable不为null则无需设置padding
            if (drawableLeft != null) {
                bodyWidth = textWidth + drawablePadding + drawableLeft.getIntrinsicWidth();
            } else {
                bodyWidth = textWidth + drawablePadding + drawableRight.getIntrinsicWidth();
                // Right padding shrinks the text area to bodyWidth so the right drawable sits
                // beside the text.
                setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
            }
            // Example: width 300, text 100, padding 10 and drawable 40 give bodyWidth 150 and a
            // shift of 75.
            canvas.translate((getWidth() - bodyWidth) / 2, 0); //出屏幕的一半
        }
        super.onDraw(canvas);
    }
}
