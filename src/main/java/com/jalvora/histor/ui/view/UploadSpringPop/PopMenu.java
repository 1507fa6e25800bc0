/*
 * Lays a full-screen, nearly opaque white overlay over the activity's content view with the items
 * in a three-column grid near the bottom. On show each item springs up from one screen height
 * below to its place, driven by a rebound spring built from the builder's tension and friction.
 * The overlay and grid are built on the first show and reused, and the items are copied from the
 * builder once, at construction. Tapping the backdrop hides the menu; tapping an item hides it and
 * then reports the item's index. Hiding slides every item down over 200 ms and detaches the
 * overlay when the first item's animation ends, unless show ran again meanwhile.
 */
package com.jalvora.histor.ui.view.UploadSpringPop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu laid over the activity: its items, in a grid at the bottom, spring up on show and drop on
 * hide. Choosing an item hides the menu and reports the item's position.
 */
public class PopMenu {
    private static final int COLUMN_COUNT = 3;
    private static final int HIDE_DURATION = 200;

    private Activity mActivity;
    private List<PopMenuItem> mMenuItems = new ArrayList<>();
    private double mTension;
    private double mFriction;
    private PopMenuItemListener mPopMenuItemListener;
    private SpringSystem mSpringSystem = SpringSystem.create();
    private FrameLayout mAnimateLayout;
    private GridLayout mGridLayout;
    /**
     * Set true at the end of show and false at the start of hide; the end listener in hide reads
     * it to tell whether a show came in during the 200 ms slide.
     */
    private boolean isShowing = false;

    public PopMenu(Builder builder) {
        mActivity = builder.activity;
        mMenuItems.addAll(builder.itemList);
        mTension = builder.tension;
        mFriction = builder.friction;
        mPopMenuItemListener = builder.popMenuItemListener;
    }

    public void show() {
        if (mAnimateLayout == null) {
            buildAnimateLayout();
        }
        // The overlay may still be attached, for example after a second show or a show during a
        // hide, and addView throws IllegalStateException for a view that already has a parent.
        if (mAnimateLayout.getParent() != null) {
            ((ViewGroup) mAnimateLayout.getParent()).removeView(mAnimateLayout);
        }
        ViewGroup content = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(mAnimateLayout);
        // Every child starts one screen height below its place and springs to 0; on a 1920 px tall
        // screen each item goes from translationY 1920 to 0.
        int height = mActivity.getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < mGridLayout.getChildCount(); i++) {
            animateTranslationY(mGridLayout.getChildAt(i), height, 0);
        }
        isShowing = true;
    }

    public void hide() {
        if (!isShowing || mAnimateLayout == null) {
            return;
        }
        isShowing = false;
        int height = mActivity.getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < mGridLayout.getChildCount(); i++) {
            View child = mGridLayout.getChildAt(i);
            // Only the first child gets the end listener, and null clears any listener an earlier
            // hide left on the others; all the slides start together with the same duration.
            child.animate().translationY(height).setDuration(HIDE_DURATION).setListener(i > 0 ? null : new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Rechecked because show may have re-added the overlay while the slide ran.
                    if (!isShowing && mAnimateLayout.getParent() != null) {
                        ((ViewGroup) mAnimateLayout.getParent()).removeView(mAnimateLayout);
                    }
                }
            }).start();
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    private void buildAnimateLayout() {
        mAnimateLayout = new FrameLayout(mActivity);
        mAnimateLayout.setBackgroundColor(Color.parseColor("#f2ffffff"));
        mAnimateLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mAnimateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mGridLayout = new GridLayout(mActivity);
        mGridLayout.setColumnCount(COLUMN_COUNT);
        int padding = dp2px(32);
        // The screen width less 32dp on each side, split into three; at density 3 on a 1080 px
        // screen, (1080 − 192) / 3 = 296 px per cell. The grid wraps its content and is centred,
        // so those 32dp become the side margins.
        int cellWidth = (mActivity.getResources().getDisplayMetrics().widthPixels - 2 * padding) / COLUMN_COUNT;
        for (int i = 0; i < mMenuItems.size(); i++) {
            PopSubView subView = new PopSubView(mActivity);
            subView.setPopMenuItem(mMenuItems.get(i));
            // The index into mMenuItems, which is the value passed to onItemClick.
            final int position = i;
            subView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding first means the listener already sees isShowing() as false.
                    hide();
                    if (mPopMenuItemListener != null) {
                        mPopMenuItemListener.onItemClick(PopMenu.this, position);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cellWidth;
            params.topMargin = dp2px(16);
            mGridLayout.addView(subView, params);
        }
        FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Keeps the grid 48dp above the bottom edge, centred horizontally.
        gridParams.bottomMargin = dp2px(48);
        mAnimateLayout.addView(mGridLayout, gridParams);
    }

    private void animateTranslationY(final View v, float from, float to) {
        Spring spring = mSpringSystem.createSpring();
        spring.setCurrentValue(from);
        // Converts the Origami-style tension and friction into a spring config; the builder's
        // defaults are 40 and 5.
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(mTension, mFriction));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                v.setTranslationY((float) spring.getCurrentValue());
            }
        });
        // Setting the end value after the listener is attached starts the motion, and each update
        // writes the spring's current value to the view's translationY.
        spring.setEndValue(to);
    }

    private int dp2px(int dp) {
        // Scales dp by the display density, and the int cast truncates the result.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mActivity.getResources().getDisplayMetrics());
    }

    /**
     * attachToActivity must be called before show, since show reads the activity's window and
     * resources.
     */
    public static class Builder {
        private Activity activity;
        private List<PopMenuItem> itemList = new ArrayList<>();
        private double tension = 40;
        private double friction = 5;
        private PopMenuItemListener popMenuItemListener;

        public Builder attachToActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Items appear in the order they were added, filling rows of three from left to right.
         */
        public Builder addMenuItem(PopMenuItem item) {
            this.itemList.add(item);
            return this;
        }

        public Builder tension(double tension) {
            this.tension = tension;
            return this;
        }

        public Builder friction(double friction) {
            this.friction = friction;
            return this;
        }

        public Builder setOnItemClickListener(PopMenuItemListener menuItemListener) {
            this.popMenuItemListener = menuItemListener;
            return this;
        }

        public PopMenu build() {
            return new PopMenu(this);
        }
    }
}
