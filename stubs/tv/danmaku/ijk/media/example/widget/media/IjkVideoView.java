/*
 * Plays one path through android.media.MediaPlayer on a single SurfaceView and passes its
 * callbacks on to IJK-style listeners; unlike the IJK example view, it offers no choice of player
 * or render view and no info HUD.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TableLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Stand-in for the IJK example's video view (a renderer, not served). It plays the path through
 * android.media.MediaPlayer on a SurfaceView and reports prepared (with the file's size and
 * duration), seek complete, info, completion and errors to the listeners as IJK's do. There is
 * one player and one render view, so those toggles keep their value; the aspect ratio toggle
 * sizes the picture.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer player;
    private String path;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    private int bufferPercentage;
    private int aspectRatio;
    private long lastRxBytes;
    private long lastSpeedTime;
    private MediaController mediaController;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
        @Override
        public int getVideoWidth() {
            return prepared ? player.getVideoWidth() : 0;
        }

        @Override
        public int getVideoHeight() {
            return prepared ? player.getVideoHeight() : 0;
        }

        @Override
        public long getDuration() {
            return IjkVideoView.this.getDuration();
        }
    };

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    public void setVideoPath(String videoPath) {
        path = videoPath;
        release(false);
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                applyAspectRatio();
                if (mediaController != null) {
                    mediaController.setEnabled(true);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mediaPlayer);
                }
                if (seekWhenPrepared > 0) {
                    mp.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (startWhenPrepared) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startWhenPrepared = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mediaPlayer);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(mediaPlayer);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(mediaPlayer, what, extra);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reportError(what, extra);
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                applyAspectRatio();
            }
        });
        try {
            player.setDataSource(getContext(), Uri.parse(videoPath));
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
        } catch (Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    private void reportError(int what, int extra) {
        startWhenPrepared = false;
        if (mediaController != null) {
            mediaController.hide();
        }
        if (onErrorListener != null) {
            onErrorListener.onError(mediaPlayer, what, extra);
        }
    }

    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
            controller.setEnabled(prepared);
        }
    }

    /**
     * Does nothing in this stub; the IJK example view fills this table with live player details.
     */
    public void setHudView(TableLayout tableLayout) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
        }
        startWhenPrepared = true;
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
        startWhenPrepared = false;
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player == null ? 0 : player.getAudioSessionId();
    }

    public void stopPlayback() {
        release(true);
    }

    public void release(boolean clearTargetState) {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
        bufferPercentage = 0;
        if (clearTargetState) {
            startWhenPrepared = false;
            seekWhenPrepared = 0;
        }
    }

    /**
     * Empty here; the IJK example view stops playback that was kept running in the background.
     */
    public void stopBackgroundPlay() {
    }

    public int toggleAspectRatio() {
        aspectRatio = (aspectRatio + 1) % MeasureHelper.ASPECT_RATIOS.length;
        applyAspectRatio();
        return aspectRatio;
    }

    /**
     * Always returns 0 and changes nothing, where the IJK example view switches to its next player
     * kind.
     */
    public int togglePlayer() {
        return 0;
    }

    /**
     * Ignores player and always names the Android player; the IJK example names the kind it is
     * given.
     */
    public static String getPlayerText(Context context, int player) {
        return "AndroidMediaPlayer";
    }

    /**
     * Always returns 0; the IJK example view switches between its surface and texture render views
     * here.
     */
    public int toggleRender() {
        return 0;
    }

    /**
     * Ignores render and always names the surface view.
     */
    public static String getRenderText(Context context, int render) {
        return "SurfaceView";
    }

    public void showMediaInfo() {
        int seconds = Math.max(0, getDuration() / 1000);
        new AlertDialog.Builder(getContext())
                .setMessage("Player: AndroidMediaPlayer\nResolution: " + mediaPlayer.getVideoWidth() + " x "
                        + mediaPlayer.getVideoHeight() + "\nLength: " + seconds / 60 + ":"
                        + String.format("%02d", seconds % 60) + "\n" + path)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public ITrackInfo[] getTrackInfo() {
        if (!prepared) {
            return null;
        }
        MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
        ITrackInfo[] result = new ITrackInfo[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            final MediaPlayer.TrackInfo track = tracks[i];
            result[i] = new ITrackInfo() {
                @Override
                public int getTrackType() {
                    return track.getTrackType();
                }

                @Override
                public String getInfoInline() {
                    String[] types = {"UNKNOWN", "VIDEO", "AUDIO", "TIMEDTEXT", "SUBTITLE", "METADATA"};
                    int type = track.getTrackType();
                    return (type >= 0 && type < types.length ? types[type] : types[0]) + ", " + track.getLanguage();
                }
            };
        }
        return result;
    }

    public void selectTrack(int stream) {
        if (prepared) {
            player.selectTrack(stream);
        }
    }

    public void deselectTrack(int stream) {
        if (prepared) {
            player.deselectTrack(stream);
        }
    }

    public int getSelectedTrack(int trackType) {
        return prepared ? player.getSelectedTrack(trackType) : -1;
    }

    /** The app's download speed since the last call. */
    public String getTcpSpeed() {
        long now = SystemClock.elapsedRealtime();
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        long speed = lastSpeedTime == 0 || now == lastSpeedTime || bytes < 0
                ? 0 : (bytes - lastRxBytes) * 1000 / (now - lastSpeedTime);
        lastRxBytes = bytes;
        lastSpeedTime = now;
        return speed / 1024 + " KB/s";
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                applyAspectRatio();
            }
        });
    }

    private void applyAspectRatio() {
        int width = getWidth();
        int height = getHeight();
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        if (aspectRatio == 2) {
            videoWidth = 16;
            videoHeight = 9;
        } else if (aspectRatio == 3) {
            videoWidth = 4;
            videoHeight = 3;
        }
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        if (aspectRatio == 1 || width == 0 || height == 0 || videoWidth <= 0 || videoHeight <= 0) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        } else if ((long) videoWidth * height > (long) videoHeight * width) {
            lp.width = width;
            lp.height = (int) ((long) width * videoHeight / videoWidth);
        } else {
            lp.width = (int) ((long) height * videoWidth / videoHeight);
            lp.height = height;
        }
        surfaceView.setLayoutParams(lp);
    }
}
