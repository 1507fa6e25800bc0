package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Replacement for SlidingMenu (not served): the content lies over a menu on the left. showMenu
 * slides the content right, leaving the behind offset of it on screen, and fades the menu in; a
 * swipe from the left margin opens the menu and a tap on the shown content closes it.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    private static final long SLIDE_DURATION = 250;

    public interface OnOpenListener {
        void onOpen();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float fadeDegree;
    private float offsetFadeDegree;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private float downX = -1;
    private OnOpenListener onOpenListener;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only LEFT has any effect in this stub: any other mode just turns off swiping, and showMenu
     * still slides the content right, whereas SlidingMenu in RIGHT mode keeps the menu on the
     * right and slides the content left.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        // The dimension becomes the content's elevation here, unlike SlidingMenu, which draws its
        // shadow drawable at this width beside the content.
        above.setElevation(getResources().getDimensionPixelSize(resId));
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        lp.rightMargin = offset;
        behind.setLayoutParams(lp);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setOffsetFadeDegree(float degree) {
        offsetFadeDegree = degree;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void showMenu() {
        if (menuShowing) {
            return;
        }
        menuShowing = true;
        behind.setVisibility(VISIBLE);
        behind.setAlpha(1 - fadeDegree);
        behind.animate().alpha(1).setDuration(SLIDE_DURATION).start();
        above.animate().translationX(getWidth() - behindOffset).alpha(1 - offsetFadeDegree)
                .setDuration(SLIDE_DURATION).start();
        if (onOpenListener != null) {
            onOpenListener.onOpen();
        }
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        behind.animate().alpha(1 - fadeDegree).setDuration(SLIDE_DURATION).start();
        above.animate().translationX(0).alpha(1).setDuration(SLIDE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!menuShowing) {
                    behind.setVisibility(INVISIBLE);
                }
            }
        }).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuShowing) {
            return ev.getX() >= above.getTranslationX();
        }
        if (!slidingEnabled || mode != LEFT || touchModeAbove != TOUCHMODE_MARGIN) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float margin = 48 * getResources().getDisplayMetrics().density;
                downX = ev.getX() < margin ? ev.getX() : -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                return downX >= 0 && ev.getX() - downX > touchSlop;
            default:
                downX = -1;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuShowing) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                showContent();
            }
            return true;
        }
        if (downX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            downX = -1;
            showMenu();
        }
        return downX >= 0 || menuShowing;
    }
}
