/*
 * Refresh indicator made of an icon and a label, inflated from a layout into this RelativeLayout.
 * setPercent is the only method that updates the look. It compares the new pull fraction and
 * refreshing flag with what was last drawn, then picks one of three looks: pull-to-refresh below
 * half, release-to-refresh at half or more, or an animated refreshing look that takes priority.
 * setRefreshing only stores the flag, so the look changes on the next setPercent call.
 */
package com.jalvora.histor.h100.newVideo.pullextand;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;

public class ExtendPoint extends RelativeLayout {

    float maxRadius = 15;
    float percent;
    float maxDist = 60;
    public ExtendPoint(Context context) {
        this(context, null);
    }

    public ExtendPoint(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendPoint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_swipe_refresh_header, this, true);
        refreshIcon = (ImageView) v.findViewById(R.id.img_view);
        refreshTextView = (TextView) v.findViewById(R.id.tv_view);
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    public void setMaxRadius(int radius) {
        maxRadius = radius;
    }

    public void setMaxDist(float dist) {
        maxDist = dist;
    }

    boolean isRefreshing = false;
    /**
     * Refreshing state at the last redraw. It lets setPercent notice a refreshing change even when
     * percent is unchanged.
     */
    private boolean shownRefreshing = false;

    public void setPercent(float percent) {
        // Repeated values are ignored, so the views and the animation are only updated when the
        // percent or the refreshing state changes.
        if (percent != this.percent || isRefreshing() != shownRefreshing) {
            this.percent = percent;
            shownRefreshing = isRefreshing();
            if (isRefreshing()) {
                changeIntoRefreshing();
            } else if (percent < 0.5f) {
                changeIntoPullToRefresh();
            } else {
                changeIntoReleaseToRefresh();
            }
            invalidate();
        }
    }

    private void changeIntoReleaseToRefresh() {
        refreshTextView.setText(getContext().getString(R.string.release_to_refresh));
        // Clears any foreground bitmap so that only the background resource shows.
        refreshIcon.setImageBitmap(null);
        refreshIcon.setBackgroundResource(R.mipmap.refresh_up);
    }

    private void changeIntoPullToRefresh() {
        refreshTextView.setText(getContext().getString(R.string.pull_to_refresh));
        refreshIcon.setImageBitmap(null);
        refreshIcon.setBackgroundResource(R.mipmap.refresh_down);
    }

    private AnimationDrawable animaition;

    private void changeIntoRefreshing() {
        refreshTextView.setText(getContext().getString(R.string.refreshing));
        refreshIcon.setImageBitmap(null);
        refreshIcon.setBackgroundResource(R.drawable.animation_refreshing_list);
        // The background just set is cast to AnimationDrawable, so that resource must be an
        // animation list.
        animaition = (AnimationDrawable) refreshIcon.getBackground();
        animaition.setOneShot(false);
        // start() does nothing on a running animation, so stopping it first makes it restart from
        // its first frame.
        if (animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
    }

    ImageView refreshIcon;
    TextView refreshTextView;
}
