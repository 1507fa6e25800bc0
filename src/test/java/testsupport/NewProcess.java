/*
 * Resets, once per test application, the static state that libraries keep inside Robolectric's
 * sandbox. This covers FileProvider's root cache, ButterKnife's click debounce flag, EventBus's
 * default bus and the storage client's device listeners. Every reset goes through reflection on
 * private field names, and a missing field fails with an AssertionError.
 */
package testsupport;

import com.jalvora.histor.interfaces.HSToggleDeviceListenerManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Each test is a new process to the app, with new data folders, but Robolectric's sandbox keeps the
 * libraries' static state across tests: reset what a new process would start afresh.
 */
public final class NewProcess {
    /**
     * The application last reset for; an unchanged application means this test is already clean.
     */
    private static android.app.Application resetFor;

    private NewProcess() {
    }

    /** Once for each test's application. */
    public static void reset() {
        if (org.robolectric.RuntimeEnvironment.getApplication() == resetFor) {
            return;
        }
        resetFor = org.robolectric.RuntimeEnvironment.getApplication();
        forgetFileProviderRoots();
        // ButterKnife's click debounce, left off by a click whose re-enabling post the last
        // test's looper never ran.
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // EventBus's default bus keeps the screens of earlier tests subscribed.
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        // The storage client's device-switch listeners, likewise.
        try {
            Field listeners = HSToggleDeviceListenerManager.class.getDeclaredField("toggleDeviceListeners");
            listeners.setAccessible(true);
            ((java.util.List<?>) listeners.get(HSToggleDeviceListenerManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** FileProvider's cache of the roots that the folders of the test that first used it gave. */
    public static void forgetFileProviderRoots() {
        try {
            // FileProvider keeps sCache statically. Clearing it makes the next lookup read the
            // roots from this test's folders.
            Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Overwrites a static field, private or not, by reflection. The null receiver in field.set
     * only works because the field is static.
     */
    static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
