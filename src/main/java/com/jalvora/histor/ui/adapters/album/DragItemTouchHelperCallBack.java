/*
 * Lets the user long-press and drag items of a FirstClassAlbumAdapter in any direction, but only
 * for rows after the adapter's custom header position. Swiping is never enabled. onMove reorders
 * the adapter's getTotalData list with adjacent swaps, then reports the move and calls
 * onItemMoveComplete.
 */
package com.jalvora.histor.ui.adapters.album;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.FrameLayout;

import java.util.Collections;

public class DragItemTouchHelperCallBack extends ItemTouchHelper.Callback {

    private FirstClassAlbumAdapter mAdapter;
    private int oldWidth;
    private int oldHeight;
    private FrameLayout.LayoutParams oldLayout;

    public DragItemTouchHelperCallBack(FirstClassAlbumAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows at or before the header position get no flags, so they cannot be dragged.
        if (viewHolder.getAdapterPosition() > mAdapter.getCustomHeaderPosition()) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(0, 0);
        }

    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Read on every long press, so the adapter's isCanDrag value turns dragging on or off at
        // run time.
        return mAdapter.isCanDrag();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        FirstClassAlbumAdapter adapter = ((FirstClassAlbumAdapter) recyclerView.getAdapter());
        // Dropping onto the header area returns true without touching the data, so items can never
        // move above the header.
        if (target.getAdapterPosition() <= adapter.getCustomHeaderPosition()) return true;
        int oldPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Adjacent swaps shift the items in between by one; e.g. moving 2 to 5 swaps (2,3), (3,4),
        // (4,5), so the dragged item ends at 5 and the old items 3–5 end at 2–4. Adapter positions
        // are used directly as list indexes.
        if (oldPosition < toPosition) {
            for (int i = oldPosition; i < toPosition; i++) {
                Collections.swap(mAdapter.getTotalData(), i, i + 1);
            }
        } else {
            for (int i = oldPosition; i > toPosition; i--) {
                Collections.swap(mAdapter.getTotalData(), i, i - 1);
            }
        }
        mAdapter.notifyItemMoved(oldPosition, toPosition);
        mAdapter.onItemMoveComplete();

        return true;
    }

    /**
     * Left empty because the swipe flags are always 0.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }
}
