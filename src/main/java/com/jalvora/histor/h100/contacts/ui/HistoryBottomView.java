/*
 * Shows a bottom panel, inflated from layout_bottom_history_view, over the hosting Activity's
 * content frame and slides it in and out with translationY animations. The constructor inflates
 * the views once. show() sizes the panel to the screen height minus rlBgView's bottom edge,
 * attaches it and slides it up until its top meets that edge. dismiss() slides it down and then
 * removes it from the frame on a later pass of the message loop. The isShowing flag is shared by
 * these paths, so a panel shown again before that removal runs stays attached, and an optional
 * OnAnimatorListener hears when the slide-up ends and when the panel is removed.
 */
package com.jalvora.histor.h100.contacts.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jalvora.histor.R;

/**
 * 历史记录底部面板
 */

public class HistoryBottomView {

    /**
     * Must be an Activity, because initViews casts it to reach the window's content frame; any
     * other Context throws ClassCastException.
     */
    private Context context;
    private ViewGroup decorView;

    private ViewGroup rootView;
    private ViewGroup contentContainer;
    /**
     * Becomes true when the slide-up starts, not when it ends, and false when the slide-down
     * starts; the posted removal reads it to see whether show() ran again in the meantime.
     */
    private boolean isShowing = false;
    private int startColor = R.color.white;
    private View anorView;
    private View rlBgView;
    private View viewBlue;
    /**
     * Full screen height in pixels; only show() assigns it, so a showHistroy call before any
     * show() would start the slide from 0.
     */
    private int allHeight;

    public HistoryBottomView(Context context, View anorView, View rlBgView) {
        this.context = context;
        this.anorView = anorView;
        this.rlBgView = rlBgView;
        initViews();
    }


    /**
     * Dismisses on the first touch-down in the content container and returns false, so the event
     * still goes on to the view's own touch handling.
     */
    final public View.OnTouchListener onCancelableTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return false;
        }
    };

    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // attachToRoot is false, so the content frame only supplies layout params here; show()
        // does the actual addView.
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_bottom_history_view, decorView, false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        viewBlue = contentContainer.findViewById(R.id.v_top_blue);

    }


    public void show() {
        if (isShowing()) {
            return;
        }
        WindowManager manager =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
       // The panel height is the screen height minus rlBgView's bottom, e.g. 1920 − 480 = 1440
       // pixels, which fills the rest of the screen once it is slid to translationY 480 in a frame
       // that starts at the screen top.
       int viewBottom = rlBgView.getBottom();
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        //手机屏幕整屏高度
         allHeight = metrics.heightPixels;
        //布局设置的高度
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, allHeight - viewBottom);
        rootView.setLayoutParams(params);
        // show() may run while a dismiss slide is still running. isShowing is already false
        // then, but rootView stays attached until the posted removal runs, and addView rejects a
        // view that still has a parent, so it is only added when it has none.
        if (rootView.getParent() == null) {
            decorView.addView(rootView);
        }
        showHistroy(rootView);
    }


    public boolean isShowing() {
        return isShowing;
    }

    public void dismiss() {
        hideHistory(rootView);

    }

    public HistoryBottomView setCancelable(boolean cancelable) {
        if (cancelable) {
            contentContainer.setOnTouchListener(onCancelableTouchListener);
        } else {
            contentContainer.setOnTouchListener(null);
        }
        return this;
    }


    public void showHistroy(final View viewById) {
        isShowing = true;
        //view顶部距屏幕顶部的距离
        int top = rlBgView.getBottom();
        // Slides from allHeight, fully below the screen, to rlBgView's bottom over 500 ms;
        // rlBgView must already be laid out, otherwise getBottom() is 0 and the panel ends at the
        // top of the frame.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(viewById, "translationY", allHeight, top);
        translationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onAnimationEnd(Animator animator) {
               // The listener is read only when the animation ends, so one set while the slide is
               // running still hears it.
               if (onAnimatorListener != null) {
                   onAnimatorListener.onShowAnimatorEnd();
               }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        translationY.setDuration(500);
        translationY.start();
    }

    public void colorAnimation(final View view, int start, int end) {
        // ArgbEvaluator blends each color channel on its own instead of the whole int; start and
        // end must be packed ARGB color ints, not color resource ids.
        ValueAnimator colorAni = ObjectAnimator.ofInt(view, "backgroundColor", start, end);
        colorAni.setDuration(500);
        colorAni.setEvaluator(new ArgbEvaluator());
        colorAni.start();

    }


    public void hideHistory(View view) {
        isShowing = false;

        // With a single value the slide starts from the view's current translationY and ends at
        // rootView.getBottom(), its layout bottom, which ignores translation.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", rootView.getBottom());
        translationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removal is posted instead of done inside the animation callback, and it is
                // skipped if isShowing became true again before it runs, so a panel shown in that
                // gap stays attached.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing) {
                            return;
                        }
                        decorView.removeView(rootView);
                        if (onAnimatorListener != null) {
                            // onDismiss receives this panel object itself as its argument.
                            onAnimatorListener.onDismiss(HistoryBottomView.this);
                        }
                    }
                });

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        translationY.setDuration(500);
        translationY.start();
    }

    public ViewGroup getcontentContainer() {
        return contentContainer;
    }

    private OnAnimatorListener onAnimatorListener;

    /**
     * Returns this so the call can be chained with setCancelable.
     */
    public HistoryBottomView setOnAnimatorListener(OnAnimatorListener listener) {
        this.onAnimatorListener = listener;
        return this;
    }

    public interface OnAnimatorListener {
        void onDismiss(Object lowerMessageView);

        void onShowAnimatorEnd();
    }
}
