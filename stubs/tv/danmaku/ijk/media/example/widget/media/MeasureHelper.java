package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;

/**
 * Stand-in for the IJK example's aspect ratio helper (a renderer, not served): the name of each
 * aspect ratio mode of IjkVideoView.
 */
public class MeasureHelper {
    static final String[] ASPECT_RATIOS = {"Aspect / Fit parent", "Aspect / Fill parent", "16:9", "4:3"};

    public static String getAspectRatioText(Context context, int aspectRatio) {
        return ASPECT_RATIOS[aspectRatio % ASPECT_RATIOS.length];
    }
}
