/*
 * Scroll container that takes over the touch stream from its children once the finger has moved
 * vertically farther than the system touch slop from where it went down. Movement that stays
 * within the slop vertically is left to the default ScrollView handling.
 */
package com.jalvora.histor.transferlist.dataprotect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class HSScrollView extends ScrollView {
    private int downX;
    private int downY;
    /**
     * Density-scaled distance from ViewConfiguration, set by every constructor.
     */
    private int mTouchSlop;
    public HSScrollView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HSScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HSScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates don't change when the content scrolls, so the distance is
                // measured against a fixed point.
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // For example, with a slop of 16 px, a press at y 100 and a move to y 117 give 17
                // > 16, so the event is intercepted and the children receive ACTION_CANCEL.
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
