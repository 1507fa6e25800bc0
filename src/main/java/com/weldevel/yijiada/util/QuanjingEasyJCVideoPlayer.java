/*
 * Extends the standard player by stacking two white text views in its bottom end corner; init
 * builds them and adds them last, so they draw over the player's other children, and callers set
 * their text through the public fields.
 */
package com.weldevel.yijiada.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The standard player with the video's length and size shown over its thumbnail.
 */
public class QuanjingEasyJCVideoPlayer extends JZVideoPlayerStandard {
    /**
     * These fields have no initializers: if init runs from a superclass constructor, an
     * initializer here would run afterwards and clear what init set.
     */
    public TextView post_video_play_time;
    public TextView post_video_play_size;

    public QuanjingEasyJCVideoPlayer(Context context) {
        super(context);
    }

    public QuanjingEasyJCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        post_video_play_time = new TextView(context);
        post_video_play_size = new TextView(context);
        post_video_play_time.setTextColor(Color.WHITE);
        post_video_play_size.setTextColor(Color.WHITE);
        info.addView(post_video_play_time);
        info.addView(post_video_play_size);
        addView(info, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
    }
}
