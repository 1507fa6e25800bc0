/*
 * A vertical LinearLayout that builds its own icon and a title below it. The setters store colour
 * and drawable resource ids, and setSelectedButton applies either the selected or the unselected
 * pair. A click only reports the stored index to OnTabClick, leaving the caller to update the
 * selection of every button.
 */
package com.weldevel.yijiada.library.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One button of the bottom tab bar: an icon over a title, each in its selected or unselected
 * form.
 */
public class NativeTabButton extends LinearLayout {
    private final ImageView image;
    private final TextView title;
    private int index;
    private int selectColor;
    private int unselectColor;
    private int selectedImage;
    private int unselectedImage;
    private OnTabClick onTabClick;

    public interface OnTabClick {
        void showIndex(int index);
    }

    public NativeTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        // 24 dp in pixels, for example 72 at density 3.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(image, new LayoutParams(size, size));
        addView(title);
        setOnClickListener(v -> {
            if (onTabClick != null) {
                onTabClick.showIndex(index);
            }
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stores a colour resource id, not a colour value; setSelectedButton resolves it through
     * ContextCompat.
     */
    public void setSelectColor(int colorRes) {
        selectColor = colorRes;
    }

    public void setUnselectColor(int colorRes) {
        unselectColor = colorRes;
    }

    public void setSelectedImage(int drawableRes) {
        selectedImage = drawableRes;
    }

    /**
     * Shows the unselected image at once, so the button has an icon before any selection is made.
     */
    public void setUnselectedImage(int drawableRes) {
        unselectedImage = drawableRes;
        image.setImageResource(drawableRes);
    }

    public void setOnTabClick(OnTabClick onTabClick) {
        this.onTabClick = onTabClick;
    }

    /**
     * Both colours must be set before this call, because ContextCompat resolves them as resource
     * ids.
     */
    public void setSelectedButton(boolean selected) {
        image.setImageResource(selected ? selectedImage : unselectedImage);
        title.setTextColor(ContextCompat.getColor(getContext(), selected ? selectColor : unselectColor));
    }
}
