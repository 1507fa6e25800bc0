/*
 * Shows an upload chooser as a full-screen, mostly opaque white overlay added to the activity's
 * content view. The dialog's children spring up from below the screen using Rebound. Each tap on
 * an option starts an activity with the shared extras and then hides the menu. Hiding slides the
 * children back down with ViewPropertyAnimator and detaches the overlay once the animation ends. A
 * Builder gathers the settings, and showBabyUpload then rebuilds the overlay on every call. The
 * isShowing flag makes babyHide do nothing unless a show came first.
 */
package com.jalvora.histor.ui.view.UploadSpringPop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.babyAlbum.main.BabyAlbumBrowser;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSImageCategoryActivity;
import com.jalvora.histor.ui.activities.h100.UploadAlbumsActivity;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;

import java.util.ArrayList;
import java.util.List;

public class BabyPopMenu {
    private static final int DEFAULT_COLUMN_COUNT = 3;
    private static final int DEFAULT_DURATION = 500;
    private static final int DEFAULT_TENSION = 40;
    private static final int DEFAULT_FRICTION = 5;
    private static final int DEFAULT_HORIZONTAL_PADDING = 32;
    private static final int DEFAULT_VERTICAL_PADDING = 16;
    private static final int DEFAULT_HIDE_DURATION = 200;

    private List<PopMenuItem> mMenuItems = new ArrayList<>();
    private GridLayout mGridLayout;
    private FrameLayout mAnimateLayout;
    /**
     * Set to true at the end of show and to false as soon as a hide starts, not when its animation
     * finishes.
     */
    private boolean isShowing = false;
    /**
     * One SpringSystem drives every spring this menu creates.
     */
    private SpringSystem mSpringSystem = SpringSystem.create();
    private Activity mActivity;
    private int mColumnCount;
    private int mDuration;
    private int mHorizontalPadding;
    private int mVerticalPadding;
    private PopMenuItemListener mPopMenuItemListener;
    private double mTension;
    private double mFriction;
    /**
     * The screen size is read once, in the constructor. The height is the offscreen start point
     * for showing and the target for hiding.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private View mView;
    private ImageView mCloseIv;
    /**
     * Reloaded from shared preferences on every option click and passed on to the launched
     * activity.
     */
    private ArrayList<Integer> mDeiviceList;


    /**
     * The item list is copied, so items added to the Builder afterwards do not reach this menu.
     * The activity must be set, because the screen metrics are read from its resources here.
     */
    public BabyPopMenu(Builder builder) {
        mActivity = builder.activity;
        mMenuItems.clear();
        mMenuItems.addAll(builder.itemList);
        mColumnCount = builder.columnCount;
        mDuration = builder.duration;
        mTension = builder.tension;
        mFriction = builder.friction;
        mHorizontalPadding = builder.horizontalPadding;
        mVerticalPadding = builder.verticalPadding;
        mPopMenuItemListener = builder.popMenuItemListener;
        mScreenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * Every call builds a fresh overlay and dialog before attaching them, so no views are reused
     * between shows.
     */
    public void showBabyUpload() {
        buildBabyAnimateGridLayout();
        if (mAnimateLayout.getParent() != null) {
            ((ViewGroup) mAnimateLayout.getParent()).removeView(mAnimateLayout);
        }

        ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView();
        ViewGroup content = (ViewGroup) vGroup.findViewById(android.R.id.content);
        // The overlay is added as the last child of the content frame, so it draws above the
        // activity's own views.
        content.addView(mAnimateLayout);
        // Only the direct children of the inflated dialog are animated, not the overlay or the
        // dialog root.
        showSubMenus((ViewGroup) mView);
        isShowing = true;

    }

    private void buildBabyAnimateGridLayout() {
        mAnimateLayout = new FrameLayout(mActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mAnimateLayout.setBackgroundColor(Color.parseColor("#f2ffffff"));
        mAnimateLayout.setLayoutParams(layoutParams);

        // The dialog is inflated without a parent and then added to the overlay, which supplies
        // its layout params.
        mView = mActivity.getLayoutInflater().inflate(R.layout.dialog_baby_upload, null);
        TextView tv_choose_baby_img =  mView.findViewById(R.id.tv_choose_baby_img);
        TextView tv_device_tip =  mView.findViewById(R.id.tv_device_tip);
        tv_device_tip.setText(StringDeviceUitl.getStringByDevice(R.string.baby_upload_from_h100, -1));
        TextView tv_choose_baby_vid = mView.findViewById(R.id.tv_choose_baby_vid);
        TextView tv_choose_baby_local =  mView.findViewById(R.id.tv_choose_baby_local);
        TextView tv_cancel=   mView.findViewById(R.id.tv_cancel);

        tv_choose_baby_vid.setOnClickListener(onClickListener);
        tv_choose_baby_img.setOnClickListener(onClickListener);
        tv_choose_baby_local.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);

        mAnimateLayout.addView(mView);

        // Taps that reach the overlay itself, outside any clickable option, dismiss the menu.
        mAnimateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                babyHide();
            }
        });
    }

    /**
     * One listener serves all four options. Whichever branch runs, the menu is hidden at the end,
     * after the new activity has been requested.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDeiviceList = SharedPreferencesUtil.getDeviceList( mActivity,"deviceList");
            int vid = v.getId();
            if (vid == R.id.tv_choose_baby_img) {
                Intent intent = new Intent(mActivity, HSImageCategoryActivity.class);
                intent.putExtra("index", 1);
                intent.putExtra("currentItem", R.string.h100);
                intent.putExtra("fromBabyPhotos", true);
                intent.putIntegerArrayListExtra("mDeiviceList",mDeiviceList);
                BabyAlbumBrowser.setFrom(2);
                mActivity.startActivity(intent);

            }else if (vid == R.id.tv_choose_baby_vid) {
                // With CLEAR_TOP and SINGLE_TOP, an existing HSFileActivity in the task is brought
                // forward, and the activities above it are finished, instead of a second instance
                // being created.
                Intent fileActivity = new Intent(mActivity, HSFileActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fileActivity.putExtra("index", 2);
                fileActivity.putExtra("currentItem", R.string.h100);
                fileActivity.putExtra("fromBabyPhotos", true);
                fileActivity.putIntegerArrayListExtra("mDeiviceList",mDeiviceList);
                // Only the video branch sets this application-wide flag.
                HSApplication.fromBaby = true;
                BabyAlbumBrowser.setFrom(2);
                mActivity.startActivity(fileActivity);
            } else if (vid == R.id.tv_choose_baby_local) {
                Intent intentLocal = new Intent(mActivity, UploadAlbumsActivity.class);
                intentLocal.putExtra("fromBabyPhotos", true);
                intentLocal.putExtra("currentItem", R.string.local);
                intentLocal.putExtra("index", 1);
                intentLocal.putIntegerArrayListExtra("mDeiviceList",mDeiviceList);
                BabyAlbumBrowser.setFrom(2);
                mActivity.startActivity(intentLocal);
            } else if (vid == R.id.tv_cancel) {
                // cancel only hides the menu
            }
            // Reached for every clicked id, so cancel and any unmatched view both just close the
            // menu.
            babyHide();
        }
    };

    public void babyHide() {
        // This guard makes repeated calls harmless, including a call made while a hide animation
        // is still running.
        if (!isShowing || mView == null) {
            return;
        }

        // The same listener is attached to every child's animation, so onAnimationEnd runs once
        // per child. After the first run, removeView finds nothing left to remove. If the dialog
        // has no children, no animation starts and the overlay stays attached.
        hideSubMenus((ViewGroup) mView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView();
                ViewGroup content = (ViewGroup) vGroup.findViewById(android.R.id.content);
                content.removeView(mAnimateLayout);
            }
        });
        // The flag is cleared before the animations finish, so isShowing() reports false while the
        // views are still sliding out.
        isShowing = false;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Each child starts a full screen height below its place and springs back to offset 0.
     */
    private void showSubMenus(ViewGroup animateLayout) {
        if (animateLayout == null) {
            return;
        }
        int count = animateLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = animateLayout.getChildAt(i);
            animateViewDirection(child, mScreenHeight, 0, mTension, mFriction);
        }
    }

    private void hideSubMenus(ViewGroup animateLayout, AnimatorListenerAdapter listener) {
        if (animateLayout == null) {
            return;
        }
        int count = animateLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = animateLayout.getChildAt(i);
            // Hiding uses a fixed 200 ms linear slide rather than a spring, so it does not bounce.
            child.animate().translationY(mScreenHeight)
                    .setDuration(DEFAULT_HIDE_DURATION)
                    .setListener(listener)
                    .start();
        }
    }

    /**
     * A new spring is made for each view. Once setEndValue starts it, every frame copies the
     * spring's current value into the view's translationY until the spring comes to rest.
     */
    private void animateViewDirection(final View v, float from, float to, double tension, double friction) {
        Spring spring = mSpringSystem.createSpring();
        spring.setCurrentValue(from);
        // Rebound converts the Origami-style tension and friction; a lower friction lets the view
        // overshoot and oscillate more before settling.
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(tension, friction));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                v.setTranslationY((float) spring.getCurrentValue());
            }
        });
        spring.setEndValue(to);
    }

    /**
     * Scales by the display density and truncates the result: 16 dp at density 2.0 gives 32 px,
     * and 10 dp at 1.5 gives 15 px.
     */
    protected int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * The defaults are applied unless overridden. attachToActivity must be called before build,
     * because the constructor dereferences the activity.
     */
    public static class Builder {
        private Activity activity;
        private int columnCount = DEFAULT_COLUMN_COUNT;
        private List<PopMenuItem> itemList = new ArrayList<>();
        private int duration = DEFAULT_DURATION;
        private double tension = DEFAULT_TENSION;
        private double friction = DEFAULT_FRICTION;
        private int horizontalPadding = DEFAULT_HORIZONTAL_PADDING;
        private int verticalPadding = DEFAULT_VERTICAL_PADDING;
        private PopMenuItemListener popMenuItemListener;

        public Builder attachToActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder columnCount(int count) {
            this.columnCount = count;
            return this;
        }

        public Builder addMenuItem(PopMenuItem item) {
            this.itemList.add(item);
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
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

        public Builder horizontalPadding(int horizontalPadding) {
            this.horizontalPadding = horizontalPadding;
            return this;
        }

        public Builder verticalPadding(int verticalPadding) {
            this.verticalPadding = verticalPadding;
            return this;
        }

        public Builder setOnItemClickListener(PopMenuItemListener menuItemListener) {
            this.popMenuItemListener = menuItemListener;
            return this;
        }

        public BabyPopMenu build() {
            return new BabyPopMenu(this);
        }
    }
}
