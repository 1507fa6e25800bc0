/*
 * Debug logging per class under its simple name, behind one static switch shared by every Logger
 * instance.
 */
package com.jalvora.histor.utils;

import android.util.Log;

/**
 * A class's debug log, with a format and its arguments; setFlag(false) silences every logger.
 */
public class Logger {
    private static boolean flag = true;
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public static void setFlag(boolean enabled) {
        flag = enabled;
    }

    public void d(String format, Object... args) {
        if (flag) {
            // With no arguments the text is logged as given, so a lone "%" in it never reaches
            // String.format.
            Log.d(tag, args.length == 0 ? format : String.format(format, args));
        }
    }
}
