/*
 * Plays a private snapshot of the application's file list through one MediaPlayer that load()
 * discards and rebuilds on every track change. firstPlay, next, previous and playWithTime set
 * mCurrentIndex and mPlayTime, then call load. MediaPlayer reports back through this service's
 * listener methods, which update mPrepared and the pending seek and pass events to every
 * EventCallback. Screens reach the instance through LocalBinder and attach with addCallback; while
 * the callback list is empty, the service starts, seeks and advances tracks on its own.
 */
package com.jalvora.histor.ui.audio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.filesmodel.HSApplication;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The music player service: plays the list handed over by firstPlay through MediaPlayer, and tells
 * its callbacks of events 7 prepared, 14 seek completed, 21 error, 28 completion, 35 new track and
 * 42 unplayable track, and calls update on a new track. With no callback attached it starts and
 * advances tracks by itself. Repeat type 0 is list, 1 single and 2 random.
 */
public class HSAudioPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener {

    public interface EventCallback {
        void onEvent(PlayerEvent event);

        void update();
    }

    public static class PlayerEvent {
        private int eventType;
        private int what;
        private int extra;

        public int getEventType() {
            return eventType;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public int getWhat() {
            return what;
        }

        public void setWhat(int what) {
            this.what = what;
        }

        public int getExtra() {
            return extra;
        }

        public void setExtra(int extra) {
            this.extra = extra;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    /**
     * addCallback ignores duplicates. An empty list means no screen is watching, and onPrepared,
     * onCompletion and onError act differently in that case.
     */
    private final List<EventCallback> mCallbacks = new ArrayList<>();
    /**
     * firstPlay fills this list. mCurrentIndex is never range-checked when set, so getCurrentMedia
     * returns null when it falls outside the list.
     */
    private final List<HSFileItem> mMediaList = new ArrayList<>();
    private final Random mRandom = new Random();
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private int mCurrentIndex;
    private int mRepeatType;
    private boolean mPause;
    /**
     * Position in ms to seek to once the track is prepared; 0 means none. onSeekComplete sets it
     * back to 0.
     */
    private long mPlayTime;
    private int mBufferPercent;
    /**
     * Set by onError only for an http path while no callback is attached; the next load clears it.
     */
    private boolean mTokenInvalid;

    public class LocalBinder extends Binder {
        HSAudioPlayerService getService() {
            return HSAudioPlayerService.this;
        }
    }

    /**
     * Returns null for any binder that is not this service's LocalBinder, so callers must check
     * the result.
     */
    public static HSAudioPlayerService getService(IBinder binder) {
        return binder instanceof LocalBinder ? ((LocalBinder) binder).getService() : null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    public void addCallback(EventCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(EventCallback callback) {
        mCallbacks.remove(callback);
    }

    public boolean hasCallback() {
        return !mCallbacks.isEmpty();
    }

    /**
     * Takes over the application's file list and loads the track at position.
     */
    public void firstPlay(int position) {
        // Copies the item references as they are now, so later changes to the application's list
        // do not move the playlist. The position is not checked; an invalid one ends in event 42
        // from load.
        mMediaList.clear();
        mMediaList.addAll(HSApplication.getInstance().getFileItemList());
        mCurrentIndex = position;
        mPlayTime = 0;
        load();
    }

    /**
     * Reloads the current track, going on from where it was.
     */
    public void playWithTime() {
        // getTime is read before load releases the player, so a track prepared and playing at
        // 30000 ms reloads with mPlayTime 30000.
        playWithTime(getTime());
    }

    /**
     * Reloads the current track and seeks to time (ms) once it is prepared.
     */
    public void playWithTime(long time) {
        mPlayTime = time;
        load();
    }

    /**
     * Does nothing before onPrepared. With a callback attached, the screen must call play itself
     * once event 7 arrives.
     */
    public void play() {
        if (mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public boolean isBackgroundPlaying() {
        return isPlaying() && mCallbacks.isEmpty();
    }

    public void setPause(boolean pause) {
        mPause = pause;
    }

    public boolean getPause() {
        return mPause;
    }

    public void next() {
        next(false);
    }

    /**
     * byUser false is the end of a track: single repeat then plays the same track again.
     */
    public void next(boolean byUser) {
        if (mMediaList.isEmpty()) {
            return;
        }
        // Random mode may pick the current index again. Single repeat keeps the index when a track
        // ends, but a user skip still moves on: with 5 tracks, index 4 wraps to 0.
        if (mRepeatType == 2) {
            mCurrentIndex = mRandom.nextInt(mMediaList.size());
        } else if (mRepeatType != 1 || byUser) {
            mCurrentIndex = (mCurrentIndex + 1) % mMediaList.size();
        }
        mPlayTime = 0;
        load();
    }

    public void previous(boolean byUser) {
        if (mMediaList.isEmpty()) {
            return;
        }
        if (mRepeatType == 2) {
            mCurrentIndex = mRandom.nextInt(mMediaList.size());
        } else {
            // Adding the size keeps the remainder non-negative: index 0 of 5 becomes 4. Single
            // repeat moves back just like list repeat, whatever byUser is.
            mCurrentIndex = (mCurrentIndex - 1 + mMediaList.size()) % mMediaList.size();
        }
        mPlayTime = 0;
        load();
    }

    /**
     * Before prepare, the position is only stored. onPrepared seeks to it only when no callback is
     * attached; otherwise the caller reads getPlayTime.
     */
    public void setTime(long time) {
        if (mPrepared) {
            mPlayer.seekTo((int) time);
        } else {
            mPlayTime = time;
        }
    }

    public long getTime() {
        // While a track loads, this returns the pending seek, so the screen shows the target
        // position instead of 0.
        return mPrepared ? mPlayer.getCurrentPosition() : mPlayTime;
    }

    public long getLength() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    /**
     * The buffered part as a fraction, 0 to 1.
     */
    public float getBufferPercentage() {
        return mBufferPercent / 100f;
    }

    /**
     * The position waiting to be sought once the track is prepared, 0 if none.
     */
    public long getPlayTime() {
        return mPlayTime;
    }

    public boolean isNeedSeek() {
        return mPlayTime > 0;
    }

    public boolean isTokenInvalid() {
        return mTokenInvalid;
    }

    public void setRepeatType(int repeatType) {
        mRepeatType = repeatType;
    }

    public int getRepeatType() {
        return mRepeatType;
    }

    public HSFileItem getCurrentMedia() {
        return mCurrentIndex >= 0 && mCurrentIndex < mMediaList.size() ? mMediaList.get(mCurrentIndex) : null;
    }

    public List<HSFileItem> getCurrentMediaList() {
        // Returns the live internal list, not a copy; changing it changes what next and previous
        // play.
        return mMediaList;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public String getTitle() {
        HSFileItem item = getCurrentMedia();
        return item == null ? "" : item.getFileName();
    }

    public String getArtist() {
        HSFileItem item = getCurrentMedia();
        return item == null || item.getArtist() == null ? "" : item.getArtist();
    }

    /**
     * Every track gets a new MediaPlayer. The old one is released and per-track state is reset
     * first, so the getters report "not prepared" until onPrepared runs.
     */
    private void load() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPrepared = false;
        mBufferPercent = 0;
        mTokenInvalid = false;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        HSFileItem item = getCurrentMedia();
        // A null current item also throws inside the try, so a bad index ends here as event 42
        // instead of a crash, and event 35 and update are skipped.
        try {
            mPlayer.setDataSource(item.getFilePath());
            mPlayer.prepareAsync();
        } catch (Exception e) {
            KLog.e("HSAudioPlayerService", "cannot play: " + e);
            post(42, 0, 0);
            return;
        }
        post(35, 0, 0);
        // Iterating over a copy lets a callback add or remove callbacks inside update without a
        // ConcurrentModificationException.
        for (EventCallback callback : new ArrayList<>(mCallbacks)) {
            callback.update();
        }
    }

    private void post(int type, int what, int extra) {
        for (EventCallback callback : new ArrayList<>(mCallbacks)) {
            PlayerEvent event = PlayerEventPoll.getEvent();
            event.setEventType(type);
            event.setWhat(what);
            event.setExtra(extra);
            callback.onEvent(event);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // With a screen attached, the screen decides when to start and seek. With none, the
        // service starts at once and applies the pending seek.
        if (mCallbacks.isEmpty()) {
            mPlayer.start();
            if (mPlayTime > 0) {
                mPlayer.seekTo((int) mPlayTime);
            }
        }
        post(7, 0, 0);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        post(28, 0, 0);
        // next() passes byUser false, so single repeat replays the same track.
        if (mCallbacks.isEmpty()) {
            next();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Marks the player unusable, so play, pause and the getters stop calling it until the next
        // load.
        mPrepared = false;
        HSFileItem item = getCurrentMedia();
        if (mCallbacks.isEmpty() && item != null && item.getFilePath().startsWith("http")) {
            mTokenInvalid = true;
        }
        post(21, what, extra);
        // Returning true tells MediaPlayer the error is handled, so onCompletion is not called
        // afterwards.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mPlayTime = 0;
        post(14, 0, 0);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercent = percent;
    }
}
