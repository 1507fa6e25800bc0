package tv.danmaku.ijk.media.player.misc;

/**
 * Stand-in for the IJK player's track description (a renderer, not served).
 */
public interface ITrackInfo {
    int getTrackType();

    String getInfoInline();
}
