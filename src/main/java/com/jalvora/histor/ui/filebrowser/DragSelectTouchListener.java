/*
 * Selects a range in a RecyclerView by dragging. setStartSelectPosition arms the listener,
 * onInterceptTouchEvent then claims the gesture, and onTouchEvent maps each move to the adapter
 * position under the finger. update compares the old and new span from mStart and reports only the
 * items that changed. A touch-down disarms the listener, so the start must be set during the
 * gesture it belongs to.
 */
package com.jalvora.histor.ui.filebrowser;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Once a start position is set, a drag over the list reports each range of items that enters or
 * leaves the selection between the start and the item under the finger.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Distance in pixels from the top or bottom edge within which a move scrolls the list by
     * SCROLL_STEP pixels per move event.
     */
    private static final int SCROLL_EDGE = 80;
    private static final int SCROLL_STEP = 20;
    private onSelectListener mSelectListener;
    private boolean mActive;
    private int mStart = RecyclerView.NO_POSITION;
    private int mEnd = RecyclerView.NO_POSITION;

    public void setSelectListener(onSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    /** Starts a drag selection anchored at this position. */
    public void setStartSelectPosition(int position) {
        mActive = true;
        mStart = position;
        mEnd = position;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mActive = false;
        }
        // Intercepting only when armed and when the adapter has items leaves taps and plain
        // scrolling to the list.
        return mActive && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (e.getY() < SCROLL_EDGE) {
                    rv.scrollBy(0, -SCROLL_STEP);
                } else if (e.getY() > rv.getHeight() - SCROLL_EDGE) {
                    rv.scrollBy(0, SCROLL_STEP);
                }
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    update(rv.getChildAdapterPosition(child));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActive = false;
                break;
            default:
                break;
        }
    }

    private void update(int position) {
        if (position == RecyclerView.NO_POSITION || position == mEnd || mStart == RecyclerView.NO_POSITION) {
            return;
        }
        // Example: start 3, end 5, finger moves to 2. The old span is 3..5 and the new span is
        // 2..3, so 4..5 is reported as deselected and 2 as selected, while 3 stays.
        int oldLow = Math.min(mStart, mEnd), oldHigh = Math.max(mStart, mEnd);
        int newLow = Math.min(mStart, position), newHigh = Math.max(mStart, position);
        if (oldLow < newLow) {
            notifyChange(oldLow, Math.min(oldHigh, newLow - 1), false);
        }
        if (oldHigh > newHigh) {
            notifyChange(Math.max(oldLow, newHigh + 1), oldHigh, false);
        }
        if (newLow < oldLow) {
            notifyChange(newLow, Math.min(newHigh, oldLow - 1), true);
        }
        if (newHigh > oldHigh) {
            notifyChange(Math.max(newLow, oldHigh + 1), newHigh, true);
        }
        // mEnd is kept after the finger lifts; only setStartSelectPosition resets it.
        mEnd = position;
    }

    private void notifyChange(int start, int end, boolean isSelected) {
        // Ranges that came out empty (start above end) are dropped.
        if (mSelectListener != null && start <= end) {
            mSelectListener.onSelectChange(start, end, isSelected);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface onSelectListener {
        void onSelectChange(int start, int end, boolean isSelected);
    }
}
