/*
 * Polls a condition while running the main looper, failing the test if it does not hold in time.
 */
package testsupport;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Runs the main looper, letting background work finish, until a condition holds. */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        until(condition, 30000);
    }

    /**
     * The looper is idled once before the first check, so a condition met by already-posted work
     * passes without any sleep. After that it sleeps 20 ms between checks so background threads
     * can progress. The condition is always tried at least once, and the deadline is checked only
     * after it fails.
     */
    public static void until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for a condition");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
