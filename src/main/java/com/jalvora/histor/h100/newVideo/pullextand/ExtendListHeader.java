/*
 * Pull-down header that first reveals a refresh indicator and, when pulled further, slides a
 * history list or its empty-state view into place. createLoadingView inflates the layout and
 * bindView looks up the children that the other methods use. onPull gets the pull distance and
 * positions the ExtendPoint indicator, the list, the text container and the empty view.
 * onArrivedListHeight sets a flag that changes how later pulls treat the indicator, and onReset
 * clears that flag and restores the positions. setRefreshing passes the refreshing state straight
 * to the ExtendPoint.
 */
package com.jalvora.histor.h100.newVideo.pullextand;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.h100.newVideo.helper.UIHelper;
import com.socks.library.KLog;

public class ExtendListHeader extends ExtendLayout {
    private static final String tag = "zyqpl";
    /**
     * Sizes in dp. They are converted to pixels once, when the class loads.
     */
    public static final int icontainerHeight = 120;
    public static final int ilistHeader = 192;
    /**
     * Pixel span over which the indicator fills, and the larger pull at which the list is fully
     * shown.
     */
    public static final float containerHeight = UIHelper.dip2px(icontainerHeight);
    public static final float listHeight = UIHelper.dip2px(ilistHeader);
    private ExtendPoint mExpendPoint;
    private LinearLayout llContent;
    private RecyclerView mRecyclerView;

    public static final float refreshThreshold = 0.5f;
    private RelativeLayout textContainer;

    /**
     * Empty-state view shown instead of the list when there are no records.
     */
    public LinearLayout noRecord;

    public TextView tvClearHistory;

    public ExtendListHeader(Context context) {
        super(context);
    }

    public ExtendListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setRefreshing(boolean refreshing) {
        mExpendPoint.setRefreshing(refreshing);
    }

    public TextView getTvClearHistory() {
        return tvClearHistory;
    }

    @Override
    protected void bindView(View rootView) {
        // onPull, onReset and setRecord use these fields without null checks, so they must be
        // bound before those methods run.
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        tvClearHistory = (TextView) findViewById(R.id.tv_clear_history);
        mExpendPoint = (ExtendPoint) findViewById(R.id.expend_point);
        textContainer = (RelativeLayout) findViewById(R.id.extend_header_text_container);
        noRecord = (LinearLayout) findViewById(R.id.no_record);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Exactly one of the empty view and the list is visible after this call.
     */
    public void setRecord(boolean isRecord) {
        if (isRecord) {
            noRecord.setVisibility(GONE);
            mRecyclerView.setVisibility(VISIBLE);
        } else {
            noRecord.setVisibility(VISIBLE);
            mRecyclerView.setVisibility(GONE);
        }
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // Inflated without a parent, so the root layout params in the XML are not applied.
        View container = LayoutInflater.from(context).inflate(R.layout.extend_header, null);
        return container;
    }

    @Override
    public int getContentSize() {
        // The cast truncates the pixel value, so 337.5 becomes 337.
        return (int) containerHeight;
    }

    @Override
    public int getListSize() {
        return (int) listHeight;
    }

    @Override
    protected void onReset() {
        // Makes the indicator visible, opaque and untranslated and returns the list to its natural
        // position. Clearing the flag makes the next pull animate the indicator again.
        mExpendPoint.setVisibility(VISIBLE);
        mExpendPoint.setAlpha(1);
        mExpendPoint.setTranslationY(0);
        mRecyclerView.setTranslationY(0);

        arrivedListHeight = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KLog.e(tag, "ExtendHeader的onTouchEvent");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                KLog.e(tag, "ExtendHeader调用disallow");
                // Stops ancestors from intercepting the gesture and consumes the down event so
                // that the gesture stays here. Every other action returns false.
                requestDisallowInterceptTouchEvent(true);
                return true;
        }
        return false;
    }

    /**
     * Set by onArrivedListHeight and cleared by onReset.
     */
    boolean arrivedListHeight = false;

    @Override
    protected void onArrivedListHeight() {
        arrivedListHeight = true;
    }

    @Override
    public void onPull(int scrollValue) {
        KLog.i(tag, "offset : " + scrollValue + " , listHeight : " + listHeight + " , arrivedListHeight : " + arrivedListHeight);
        // Until the list height has been reached, the indicator always follows the pull.
        if (!arrivedListHeight) {
            mExpendPoint.setVisibility(VISIBLE);
            // percent is how much of containerHeight the pull covers. dist is the overshoot past
            // containerHeight in pixels, and it is negative while the pull is still within it.
            float percent = Math.abs(scrollValue) / containerHeight;
            int dist = Math.abs(scrollValue) - (int) containerHeight;
            // First phase: the indicator rises by half the pull, offset by half its own height,
            // while the list, text and empty view stay hidden one containerHeight up. For example,
            // with containerHeight 120 a pull of 60 gives percent 0.5 and moves the indicator by
            // -30 plus half its height.
            if (percent <= 1.0f) {
                mExpendPoint.setPercent(percent);
                KLog.i(tag, "offset = " + scrollValue + " , mExpendPoint.getHeight()/ 2 = " + (mExpendPoint.getHeight() / 2) + " , translationY = " + (-Math.abs(scrollValue) / 2 + mExpendPoint.getHeight() / 2));
                mExpendPoint.setTranslationY(-Math.abs(scrollValue) / 2 + mExpendPoint.getHeight() / 2);

                mRecyclerView.setTranslationY(-containerHeight);
                textContainer.setTranslationY(-containerHeight);

                noRecord.setTranslationY(-containerHeight);
            } else {
                // Second phase: percent2 runs from 0 to 1 over the remaining span. At 1 px per dp
                // the span is 72, so a pull of 156 gives dist 36 and percent2 0.5. The indicator
                // alpha is then 0 and the list sits 60 px above its place. Any pull of 192 or more
                // puts the list at 0.
                float percent2 = Math.min(1.0f, dist / (listHeight - containerHeight));

                KLog.i(tag, "offset = " + scrollValue + " , translationY = " +
                        (-(int) containerHeight / 2 + mExpendPoint.getHeight() / 2 + ((int) containerHeight * percent2) / 2));
                // The indicator drifts down by half of containerHeight times percent2.
                // -(int)containerHeight / 2 uses integer division.
                mExpendPoint.setTranslationY(-(int) containerHeight / 2 + mExpendPoint.getHeight() / 2 + ((int) containerHeight * percent2) / 2);

                mExpendPoint.setPercent(1);
                mExpendPoint.setAlpha(Math.max(1.0f - 2.0f * percent2, 0));
                mRecyclerView.setTranslationY(containerHeight * -(1.0f - percent2));
                textContainer.setTranslationY(containerHeight * -(1.0f - percent2));

                noRecord.setTranslationY(containerHeight * -(1.0f - percent2));
            }
        } else {
            mExpendPoint.setVisibility(VISIBLE);
            float percent = Math.abs(scrollValue) / containerHeight;
            int dist = Math.abs(scrollValue) - (int) containerHeight;
            if (percent <= 1.0f) {
                mExpendPoint.setPercent(percent);
                KLog.i(tag, "offset = " + scrollValue + " , mExpendPoint.getHeight()/ 2 = " + (mExpendPoint.getHeight() / 2) + " , translationY = " + (-Math.abs(scrollValue) / 2 + mExpendPoint.getHeight() / 2));
                if (mExpendPoint.isRefreshing()) {
                    mExpendPoint.setTranslationY(-Math.abs(scrollValue) / 2 + mExpendPoint.getHeight() / 2);
                } else {
                    mExpendPoint.setAlpha(0);
                }
                mRecyclerView.setTranslationY(-containerHeight);
                textContainer.setTranslationY(-containerHeight);

                noRecord.setTranslationY(-containerHeight);
            } else {
                float percent2 = Math.min(1.0f, dist / (listHeight - containerHeight));

                KLog.i(tag, "offset = " + scrollValue + " , translationY = " +
                        (-(int) containerHeight / 2 + mExpendPoint.getHeight() / 2 + ((int) containerHeight * percent2) / 2));
                if (!mExpendPoint.isRefreshing()) {
                    mExpendPoint.setAlpha(0);
                } else {
                    mExpendPoint.setTranslationY(-(int) containerHeight / 2 + mExpendPoint.getHeight() / 2 + ((int) containerHeight * percent2) / 2);

                    mExpendPoint.setPercent(1);
                    mExpendPoint.setAlpha(Math.max(1.0f - 2.0f * percent2, 0));
                }
                mRecyclerView.setTranslationY(containerHeight * -(1.0f - percent2));
                textContainer.setTranslationY(containerHeight * -(1.0f - percent2));

                noRecord.setTranslationY(containerHeight * -(1.0f - percent2));
            }
        }
    }

    @Override
    protected void onPullToRefresh() {
    }

    @Override
    protected void onReleaseToRefresh() {
    }

    @Override
    protected void onRefreshing() {
    }

}
