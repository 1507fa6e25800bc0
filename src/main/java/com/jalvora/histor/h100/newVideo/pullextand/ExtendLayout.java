/*
 * Abstract pull header: the constructor adds the subclass's loading view to fill the frame and
 * hands that view to bindView. setState records the new state and calls the matching subclass
 * hook.
 */
package com.jalvora.histor.h100.newVideo.pullextand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of a pull header: holds the loading view that the subclass creates and turns state
 * changes into the subclass's callbacks.
 */
public abstract class ExtendLayout extends FrameLayout implements IExtendLayout {
    private State mState = State.NONE;

    public ExtendLayout(Context context) {
        this(context, null);
    }

    public ExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called from the super constructor, so subclass field initializers have not run yet when
        // createLoadingView and bindView execute.
        View view = createLoadingView(context, attrs);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bindView(view);
    }

    @Override
    public void setState(State state) {
        // Repeated states are dropped, so a hook runs only when the state actually changes, even
        // though a caller may set the state on every move.
        if (mState == state) {
            return;
        }
        mState = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case startShowList:
                onPullToRefresh();
                break;
            case beyondListHeight:
                onReleaseToRefresh();
                break;
            case arrivedListHeight:
                onArrivedListHeight();
                break;
            // NONE and any other state are only recorded, and no hook runs.
            default:
                break;
        }
    }

    @Override
    public State getState() {
        return mState;
    }

    /** Height that a pull must reach before the list shows. */
    public abstract int getListSize();

    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    protected abstract void bindView(View rootView);

    protected abstract void setRefreshing(boolean refreshing);

    protected abstract void onReset();

    protected abstract void onArrivedListHeight();

    protected abstract void onPullToRefresh();

    protected abstract void onReleaseToRefresh();

    protected abstract void onRefreshing();
}
