package com.google.devtools.build.android.desugar.runtime;

/**
 * Replacement for the desugar runtime's ThrowableExtension (not served): prints the stack trace.
 */
public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
