/*
 * A menu cell: a vertical, centered LinearLayout with an icon above a text label, filled from a
 * PopMenuItem. All three constructors chain into init, so a view created in code or inflated from
 * XML gets the same two children.
 */
package com.jalvora.histor.ui.view.UploadSpringPop;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopSubView extends LinearLayout {
    private ImageView icon;
    private TextView textView;
    private static final float factor = 1.2f;


    public PopSubView(Context context) {
        this(context, null);
    }

    public PopSubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        icon = new ImageView(context);
        // CENTER_INSIDE shrinks a large drawable to fit but never enlarges a small one.
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        // The size is set in dip rather than sp, so the label ignores the user's font scale
        // setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = 0;
        addView(textView, params);
    }

    public void setPopMenuItem(PopMenuItem item) {
        // A null item leaves the current icon and text unchanged.
        if (item == null) {
            return;
        }
        icon.setImageDrawable(item.getDrawable());
        textView.setText(item.getTitle());
    }

    private void scaleViewAnimation(View view, float x) {
        // x is an absolute target scale for both axes, not a multiplier, so 1 restores the normal
        // size. Each call runs over 80 ms from whatever scale the view currently has.
        view.animate().scaleX(x).scaleY(x).setDuration(80).start();
    }

}
