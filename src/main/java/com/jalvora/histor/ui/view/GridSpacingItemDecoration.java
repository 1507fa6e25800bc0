/*
 * Adds grid spacing around RecyclerView items for three album adapters, converting the dp margins
 * to pixels once in the constructor. getItemOffsets picks its rule by adapter type: header-type
 * views get no offset, the first item of each row gets the left margin, and the other items get
 * the half gap plus the right margin. For two of the adapters, the column is counted from a custom
 * header position, and the baby adapter also subtracts a shadow width. Any other adapter gets no
 * offsets.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvora.histor.ui.adapters.album.BabyImageAddToAlbumAdapter;
import com.jalvora.histor.ui.adapters.album.FirstClassAlbumAdapter;
import com.jalvora.histor.ui.adapters.album.ImageAddToAlbumAdapter;

/**
 * 设置RecyclerView的水平间距与纵向间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;//每一行的item个数
    private int leftSpacing;
    private int topSpacing;
    private int betweenSpacing;
    private int rightSpacing;
    private Context mContext;

    //Dp->Px
    private int dipToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 4.5 dp at density 2 gives 9.
        return (int) (dp * scale + 0.5f);
    }

    public GridSpacingItemDecoration(Context context, int spanCount, float left, float right,
                                     float top, float between) {
        this.spanCount = spanCount;
        this.mContext = context;
        this.leftSpacing = dipToPx(context, left);
        this.rightSpacing = dipToPx(context, right);
        this.topSpacing = dipToPx(context, top);
        this.betweenSpacing = dipToPx(context, between);
    }

    /**
     * 在ItemDecoration中的getItemOffsets()方法中，如果outRect未设置的话，item的显示不会发生变化
     *
     * @param outRect outRect表示item在四面的偏移量，默认为0，如果设置了偏移量，Item显示会发生变化
     *                因为outRect.top表示item上面所有东西的占用量，所以如果你在该方法中都不设置的话，就等于全部都是0
     * @param view    RecyclerView中的一个item
     * @param parent  RecyclerView
     * @param state   RecyclerView的当前状态
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        // 获得view在adapter中的position
        int position = parent.getChildAdapterPosition(view);
        // Offsets are only set on the left, top and right sides; the bottom offset is always 0.
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof FirstClassAlbumAdapter) { //相册adapter
            FirstClassAlbumAdapter albumAdapter = (FirstClassAlbumAdapter) adapter;
            if (albumAdapter.getItemViewType(position) != 1) {
                //内容view
                int length;
                // Items before the header position count from 1, and later items count again from
                // just after the header. For example, with spanCount 3 and the header at 5,
                // position 3 gives length 2 (not leftmost) and position 6 gives 0 (leftmost).
                int headerPosition = albumAdapter.getCustomHeaderPosition();
                if (position < headerPosition) {
                    length = position - 1;
                } else {
                    length = position - headerPosition - 1;
                }
                // Half the gap on each facing side adds up to the full between spacing separating
                // a row's first and second items.
                if (length % spanCount == 0) {
                    //最左侧的item
                    outRect.set(leftSpacing, topSpacing, betweenSpacing / 2, 0);
                } else {
                    //非最左侧的item
                    outRect.set(betweenSpacing / 2, topSpacing, rightSpacing, 0);
                }
            } else {
                //非内容view
                outRect.set(0, 0, 0, 0);
            }
        } else if (adapter instanceof ImageAddToAlbumAdapter) {
            //图片
            if (position % spanCount == 0) {
                //最左侧的item
                outRect.set(leftSpacing, topSpacing, betweenSpacing / 2, 0);
            } else {
                //非最左侧的item
                outRect.set(betweenSpacing / 2, topSpacing, rightSpacing, 0);
            }
        } else if (adapter instanceof BabyImageAddToAlbumAdapter) {
            BabyImageAddToAlbumAdapter babyAdapter = (BabyImageAddToAlbumAdapter) adapter;
            // Every margin is reduced by the adapter's shadow width converted from dp; a shadow
            // wider than a margin makes that margin negative and pulls items closer.
            int offset = dipToPx(mContext, babyAdapter.getShadowWidth());
            // View types 1 and 4 are treated as headers and get no spacing.
            if (babyAdapter.getItemViewType(position) == 1
                    || babyAdapter.getItemViewType(position) == 4) {
                //头部view
                outRect.set(0, 0, 0, 0);
            } else {
                //内容view
                int length;
                int headerPosition = babyAdapter.getCustomHeaderPosition();
                if (position < headerPosition) {
                    length = position - 1;
                } else {
                    length = position - headerPosition - 1;
                }
                if (length % spanCount == 0) {
                    //最左侧的item
                    outRect.set(leftSpacing - offset, topSpacing - offset, betweenSpacing / 2
                            - offset, 0);
                } else {
                    //非最左侧的item
                    outRect.set(betweenSpacing / 2 - offset, topSpacing - offset, rightSpacing
                            - offset, 0);
                }

            }
        }


    }
}
