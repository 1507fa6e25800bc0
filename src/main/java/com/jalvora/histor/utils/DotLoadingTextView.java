/*
 * Shows an animated run of dots as the view's text. startLoading schedules a java.util.Timer every
 * 500 ms that advances the dot state on the timer thread and posts setText to the main looper. The
 * timer is kept in the view tag so a restart, stopLoading or detaching can cancel it. Traced from
 * the start, the text cycles ".", "..", "...", "" and repeats.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载显示 ... 其实就是加 “.”
 */
public class DotLoadingTextView extends TextView {

    /**
     * Changed on the timer thread and read in the posted runnable. It is not reset by
     * startLoading, so a restart continues the cycle from where it stopped.
     */
    private int dotCount = 1;
    private String dot = "";
    private Handler handler = new Handler(Looper.getMainLooper());

    public DotLoadingTextView(Context context) {
        super(context);
    }

    public DotLoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotLoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoading() {
        setVisibility(View.VISIBLE);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // At dotCount 4, after three dots, the branch below resets to an empty string and
                // a count of 1.
                if(dotCount <= 3) {
                    dot += ".";
                    dotCount++;
                }
                else {
                    dotCount = 1;
                    dot = "";
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setText(dot);
                    }
                });
            }
        };
        // Cancels any running timer first, so two starts never leave two timers writing the text.
        if(getTag() instanceof Timer) {
            ((Timer) getTag()).cancel();
        }
        Timer timer = new Timer();
        setTag(timer);
        // The first step runs immediately, then repeats every 500 ms until cancelled.
        timer.schedule(task, 0, 500);
    }

    public void stopLoading() {
        if(getTag() == null) return;
        // Cancels the timer and clears the text on the main thread. The view stays visible, and
        // the tag keeps the cancelled timer.
        if(getTag() instanceof Timer) {
            ((Timer) getTag()).cancel();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setText("");
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued text updates before cancelling the timer, so no pending setText runs after
        // detach.
        handler.removeCallbacksAndMessages(null);
        if(getTag() == null) return;
        if(getTag() instanceof Timer) {
            ((Timer) getTag()).cancel();
        }
    }
}
