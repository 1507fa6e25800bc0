/*
 * Draws a column of index letters, each taking an equal slice of the height, and turns touches on
 * it into letter callbacks. The bar starts fully transparent; in name sort mode, scrolling or
 * touching brings it to full opacity, and a delayed task fades it out once things are idle. Every
 * path that shows or touches the bar first removes the pending fade task, so at most one is queued
 * at a time.
 */
package com.jalvora.histor.ui.view.recyclerviewfastscroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.jalvora.histor.bean.h100.HSModeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Letter bar for lists sorted by name: touching a letter reports it. It shows in name mode while
 * the list scrolls or is touched, and fades out a while after.
 */
public class IndexBar extends View {
    /**
     * Milliseconds between the last scroll or touch and the start of the 300 ms fade.
     */
    private static final long HIDE_DELAY = 1500;
    private List<String> mNavigators = new ArrayList<>();
    private OnTouchingLetterChangeListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter, or -1 when none is being touched.
     */
    private int mChoose = -1;
    private boolean mNameMode;
    private Runnable mHide = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(300).start();
        }
    };

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        setAlpha(0f);
    }

    public void setNavigators(List<String> navigators) {
        // Keeps the given list itself; null becomes an empty list, which stops drawing and
        // disables touch.
        mNavigators = navigators == null ? new ArrayList<String>() : navigators;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangeListener listener) {
        mListener = listener;
    }

    /** modeType is an HSModeType's mode type; the bar works only in name mode. */
    public void sortModeChange(int modeType) {
        mNameMode = modeType == HSModeType.NameMode.getModeType();
        removeCallbacks(mHide);
        // Leaving name mode hides the bar at once; entering it shows the bar briefly and then lets
        // it fade.
        setAlpha(mNameMode ? 1f : 0f);
        if (mNameMode) {
            postDelayed(mHide, HIDE_DELAY);
        }
    }

    public void onRecyclerViewScrollStateChange(int newState) {
        // Outside name mode, or with no letters, scrolling never shows the bar.
        if (!mNameMode || mNavigators.isEmpty()) {
            return;
        }
        removeCallbacks(mHide);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            postDelayed(mHide, HIDE_DELAY);
        } else {
            // Stops a running fade so it can't carry the alpha back down after this show.
            animate().cancel();
            setAlpha(1f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNavigators.isEmpty()) {
            return;
        }
        float itemHeight = (float) getHeight() / mNavigators.size();
        for (int i = 0; i < mNavigators.size(); i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#51a3ff") : Color.parseColor("#919bb0"));
            // Centres each letter's text vertically in its slice.
            float y = itemHeight * i + itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mNavigators.get(i), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While fully transparent the bar lets touches pass through; during a fade the alpha is
        // still above zero, so it still reacts.
        if (getAlpha() == 0f || mNavigators.isEmpty()) {
            return false;
        }
        // Maps the touch height to a slice and clamps it, since a drag can leave the view.
        // Example: height 260 with 26 letters and y 35 gives 3.5, the fourth letter; y -10 gives
        // the first.
        int index = Math.max(0, Math.min(mNavigators.size() - 1, (int) (event.getY() / getHeight() * mNavigators.size())));
        String letter = mNavigators.get(index);
        // Removed on every event so the bar doesn't fade while a finger is on it.
        removeCallbacks(mHide);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mChoose = index;
                if (mListener != null) {
                    mListener.onTouchingStart(letter);
                    mListener.onTouchingLetterChanged(letter);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves inside the same slice are ignored, so the listener hears each letter once
                // per entry.
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(letter);
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the touch: the highlight clears, the
                // listener hears the letter under the finger, and the fade is queued again.
                mChoose = -1;
                if (mListener != null) {
                    mListener.onTouchingEnd(letter);
                }
                postDelayed(mHide, HIDE_DELAY);
                break;
        }
        invalidate();
        return true;
    }

    public interface OnTouchingLetterChangeListener {
        void onTouchingLetterChanged(String letter);

        void onTouchingStart(String letter);

        void onTouchingEnd(String letter);
    }
}
