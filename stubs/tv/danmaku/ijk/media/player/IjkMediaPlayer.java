package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the IJK player's native set-up (a renderer, not served): the stand-in plays through
 * android.media.MediaPlayer (see IjkVideoView), so there is no native library to load or profile.
 */
public class IjkMediaPlayer {
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}
