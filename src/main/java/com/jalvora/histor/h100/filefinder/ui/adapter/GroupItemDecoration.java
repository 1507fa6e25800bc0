package com.jalvora.histor.h100.filefinder.ui.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the child divider below each child row but a group's last, and the group divider below
 * each group.
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {
    private GroupedRecyclerViewAdapter mAdapter;
    private Drawable mGroupDivider;
    private Drawable mChildDivider;

    public GroupItemDecoration(GroupedRecyclerViewAdapter adapter) {
        mAdapter = adapter;
    }

    public void setGroupDivider(Drawable groupDivider) {
        mGroupDivider = groupDivider;
    }

    public void setChildDivider(Drawable childDivider) {
        mChildDivider = childDivider;
    }

    private Drawable dividerFor(int position) {
        if (position < 0 || position >= mAdapter.getItemCount()) {
            return null;
        }
        int group = mAdapter.getGroupPositionForPosition(position);
        boolean groupEnd = position == mAdapter.getPositionForGroup(group) + mAdapter.countGroupItem(group) - 1;
        if (groupEnd) {
            return mGroupDivider;
        }
        return mAdapter.getItemViewType(position) == GroupedRecyclerViewAdapter.TYPE_CHILD
                && mAdapter.getItemViewType(position + 1) == GroupedRecyclerViewAdapter.TYPE_CHILD ? mChildDivider : null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable divider = dividerFor(parent.getChildAdapterPosition(view));
        outRect.set(0, 0, 0, divider == null ? 0 : divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Drawable divider = dividerFor(parent.getChildAdapterPosition(child));
            if (divider != null) {
                int top = child.getBottom() + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
                divider.draw(c);
            }
        }
    }
}
