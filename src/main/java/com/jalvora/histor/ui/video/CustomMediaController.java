/*
 * Extends the platform MediaController. Starts and pauses made through the controller's own button
 * go through a wrapper that records whether the user paused. show and hide also toggle an optional
 * top bar and any views added by showOnce. removeSelf makes every later show do nothing.
 */
package com.jalvora.histor.ui.video;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * Media controller that shows and hides a top bar with itself, can show a view once, and can
 * pause or resume the player for the caller.
 */
public class CustomMediaController extends MediaController {
    private View mActionBar;
    /**
     * The unwrapped player; calls on it do not change mUserPaused.
     */
    private MediaPlayerControl mPlayer;
    private boolean mUserPaused;
    private boolean mRemoved;
    private List<View> mShowOnceViews = new ArrayList<>();

    public CustomMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    /** The bar shown and hidden together with the controller. */
    public void setSupportActionBar(View actionBar) {
        mActionBar = actionBar;
        // Matches the bar to the controller's current state when the bar is set after the
        // controller is already showing.
        if (isShowing()) {
            actionBar.setVisibility(View.VISIBLE);
        } else {
            actionBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMediaPlayer(final MediaPlayerControl player) {
        mPlayer = player;
        // Pause and start from the controller's own button are the user's.
        super.setMediaPlayer(new MediaPlayerControlWrapper(player) {
            @Override
            public void start() {
                mUserPaused = false;
                super.start();
            }

            @Override
            public void pause() {
                mUserPaused = true;
                super.pause();
            }
        });
    }

    @Override
    public void show(int timeout) {
        // Set by removeSelf; after it the controller and the bar stay hidden.
        if (mRemoved) {
            return;
        }
        super.show(timeout);
        if (mActionBar != null) {
            mActionBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mActionBar != null) {
            mActionBar.setVisibility(View.GONE);
        }
        // Every hide hides and forgets the views from showOnce, so each one is shown for a single
        // showing only.
        for (View view : mShowOnceViews) {
            view.setVisibility(View.GONE);
        }
        mShowOnceViews.clear();
    }

    /** Shows the view with the controller until the controller hides. */
    public void showOnce(View view) {
        mShowOnceViews.add(view);
        view.setVisibility(View.VISIBLE);
        // The base show() goes through the show(int) override here with the default timeout, so
        // the bar appears too.
        show();
    }

    /** Pauses a playing player, else starts it. */
    public void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        // Uses the unwrapped player, so toggling from here leaves getPause unchanged.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    /** Whether the user paused playback with the controller. */
    public boolean getPause() {
        return mUserPaused;
    }

    /** Hides the controller for good. */
    public void removeSelf() {
        hide();
        // hide does not check this flag, so hiding still works after removal.
        mRemoved = true;
    }

    /**
     * Forwards every call to the real player; setMediaPlayer's anonymous subclass overrides only
     * start and pause to record the user's choice.
     */
    private static class MediaPlayerControlWrapper implements MediaPlayerControl {
        private MediaPlayerControl mControl;

        MediaPlayerControlWrapper(MediaPlayerControl control) {
            mControl = control;
        }

        public void start() {
            mControl.start();
        }

        public void pause() {
            mControl.pause();
        }

        public int getDuration() {
            return mControl.getDuration();
        }

        public int getCurrentPosition() {
            return mControl.getCurrentPosition();
        }

        public void seekTo(int pos) {
            mControl.seekTo(pos);
        }

        public boolean isPlaying() {
            return mControl.isPlaying();
        }

        public int getBufferPercentage() {
            return mControl.getBufferPercentage();
        }

        public boolean canPause() {
            return mControl.canPause();
        }

        public boolean canSeekBackward() {
            return mControl.canSeekBackward();
        }

        public boolean canSeekForward() {
            return mControl.canSeekForward();
        }

        public int getAudioSessionId() {
            return mControl.getAudioSessionId();
        }
    }
}
