/*
 * Paints a rounded rectangle with a shadow layer, inset by the shadow's size, and pads the
 * children by that same size so they sit on the card.
 */
package com.jalvora.histor.ui.view.shadowview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * Frame that draws a soft shadow and a white rounded card under its children.
 */
public class ShadowLayout extends FrameLayout {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mShadow;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mShadow = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // A shadow layer on shapes is drawn only with software rendering on many Android versions,
        // so this view uses a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A frame layout skips onDraw by default; without this the card would not be drawn.
        setWillNotDraw(false);
        int pad = (int) mShadow;
        // Adds the shadow width to each padding so children stay inside the card and clear of the
        // shadow.
        setPadding(getPaddingLeft() + pad, getPaddingTop() + pad, getPaddingRight() + pad, getPaddingBottom() + pad);
        mPaint.setColor(Color.WHITE);
        mPaint.setShadowLayer(mShadow, 0, mShadow / 3, Color.parseColor("#33000000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(new RectF(mShadow, mShadow, getWidth() - mShadow, getHeight() - mShadow), mRadius, mRadius, mPaint);
        // The card is drawn before super.onDraw, and children are drawn after onDraw, so they
        // appear on top of it.
        super.onDraw(canvas);
    }
}
