package testsupport;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Each test is a new process to the app, with new data folders, but Robolectric's sandbox keeps the
 * libraries' static state across tests: reset what a new process would start afresh.
 */
public final class NewProcess {
    private NewProcess() {
    }

    public static void reset() {
        try {
            // FileProvider's cache of the roots that the first test's folders gave.
            Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            // ButterKnife's click debounce, left off by a click whose re-enabling post the last
            // test's looper never ran.
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
