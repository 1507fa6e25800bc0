/*
 * Turns raw touches on a RecyclerView into item clicks and long presses. The RecyclerView hands
 * each touch to onInterceptTouchEvent, which feeds it to a GestureDetector. The detector's tap and
 * long-press callbacks find the child view under the touch point and report it, with its position,
 * to the OnItemClickListener given at construction. Nothing is reported when no child lies under
 * the point or no listener was given.
 */
package com.jalvora.histor.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
	
    /**
     * Receives click and long-press reports; when null, gestures are still detected but nothing is
     * reported.
     */
    private com.jalvora.histor.ui.viewholder.RecyclerItemClickListener.OnItemClickListener mListener;
    //手势
    private GestureDetector mGestureDetector;

	
    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, com.jalvora.histor.ui.viewholder.RecyclerItemClickListener.OnItemClickListener Listener) {
		mListener = Listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
            	// The event's coordinates are relative to the RecyclerView, which is what
            	// findChildViewUnder expects.
            	View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && mListener != null){
                	// A tap reports the layout position, while the long press below reports the
                	// adapter position.
                	mListener.onItemClick(childView, recyclerView.getChildLayoutPosition(childView));
                	return true;
                }
                return false;
            }


            public void onLongPress(MotionEvent e) {
            	View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && mListener != null){
                	mListener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }
    
	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning true claims the rest of the gesture for this listener, so the child views stop
        // receiving it; this only happens when the detector reports the event as handled, such as
        // a tap that hit an item.
        if (mGestureDetector.onTouchEvent(e)) {
            return true;
        }else{
            return false;
        }
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
	
	
	public interface OnItemClickListener {
		
		/**
		 * Item点击事件<br/>
		 *
		 * @param view
		 * @param position
		 */
		public void onItemClick(View view, int position);
		
		/**
		 * Item针对Item的长按点击事件<br/>
		 *
		 * @param view
		 * @param position
		 */
		public void onItemLongClick(View view, int position);
	}
}
