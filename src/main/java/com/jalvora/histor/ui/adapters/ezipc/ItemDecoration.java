/*
 * Decorates a two-column RecyclerView with thin separator lines in one light color. onDraw walks
 * the visible children by index. It paints a 2-pixel strip under each child across the parent's
 * padded width, and a vertical line on the inner edge between the columns, choosing the column by
 * index parity. getItemOffsets insets each item by 1 pixel on every side.
 */
package com.jalvora.histor.ui.adapters.ezipc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.socks.library.KLog;

public class ItemDecoration extends RecyclerView.ItemDecoration {
    private int mSizeGridSpacingPx;
    private int mGridSize;
    private boolean mNeedLeftSpacing = false;

    private static final String tag = "zyqid";

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Left and right keep the horizontal strips inside the parent's horizontal padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();


        int childCount = parent.getChildCount();
        KLog.i(tag , "childCount : " + childCount);
        //画横线，位于每个 item 的底部
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each strip starts just below the child's bottom margin and is 2 pixels tall.
            final int top = child.getBottom() + params.bottomMargin;
            Rect rect = new Rect(left, top, right, top + 2);
            Paint p = new Paint();
            p.setColor(Color.parseColor("#f3f7ff"));
            canvas.drawRect(rect, p
            );

            //边间线
            if(i %2 ==0){ //在左侧
                Rect rect1;
                // A left-column child with no right neighbour gets a 2-pixel line, because no odd
                // child adds its own 1 pixel beside it.
                if(i ==(childCount-1)){//最后一个
                    rect1 = new Rect(child.getRight(), child.getTop(), child.getRight() + 2, child.getBottom());
                }else{
                    rect1 = new Rect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom());
                }
                canvas.drawRect(rect1, p);
            }else {//在右侧
                Rect rect1 = new Rect(child.getLeft()-1, child.getTop(), child.getLeft(), child.getBottom());
                canvas.drawRect(rect1, p);
            }



        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        KLog.i(tag ,"onDrawOver : " );
        int itemCount = parent.getChildCount();
        // An odd child count means the last row holds one item. The rect spans one child width in
        // from the parent's right edge, and the child height plus vertical padding up from the
        // parent's bottom. For example, right 720, bottom 1000, child 360 by 200 and padding 10
        // and 10 give (360, 780, 720, 1000).
        if (itemCount % 2 == 1) {
            int parentBottom = parent.getBottom();
            int parentRight = parent.getRight();
            KLog.i(tag ,"parentBottom = " + parentBottom +" , parentRight = "+ parentRight );
            View child = parent.getChildAt(0);
            int childWidth = child.getWidth();
            int childHeight = child.getHeight();
            KLog.i(tag ,"childWidth = " + childWidth+" , childHeight = "+ childHeight );
            int childPaddingBottom = child.getPaddingBottom();
            int childPaddingTop = child.getPaddingTop();
            KLog.i(tag ,"childPaddingBottom = " + childPaddingBottom +" , childPaddingTop = "+ childPaddingTop );

            Paint p2 = new Paint();
            p2.setColor( Color.WHITE );
            Rect rect1 = new Rect(parentRight - childWidth,
                    parentBottom - ( childHeight+childPaddingTop+childPaddingBottom ),
                    parentRight,
                    parentBottom);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The adapter position is compared with the current visible child count, and the insets
        // become zero when the two are equal.
        int position = parent.getChildAdapterPosition(view);
        int amount = parent.getChildCount();
        KLog.e(tag ,"position : "+position +" , amount : " +amount);
        outRect.set( 1,1,1,1 );
        if (position == amount) {
            outRect.set(0, 0, 0, 0);
        }
    }
}
