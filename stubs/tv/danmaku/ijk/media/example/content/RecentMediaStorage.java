package tv.danmaku.ijk.media.example.content;

import android.content.Context;

/**
 * Stand-in for the IJK example's recent media list (not served): records each played URL with the
 * time it was played, in shared preferences, written in the background.
 */
public class RecentMediaStorage {
    private final Context context;

    public RecentMediaStorage(Context context) {
        this.context = context.getApplicationContext();
    }

    public void saveUrlAsync(String url) {
        context.getSharedPreferences("recent_media", Context.MODE_PRIVATE).edit()
                .putLong(url, System.currentTimeMillis()).apply();
    }
}
