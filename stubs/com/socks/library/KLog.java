package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for KLog (com.socks.library, not served): the log calls the code makes, written to
 * android.util.Log. A message without a tag is logged under the calling class's simple name.
 */
public final class KLog {
    private static boolean showLog = true;

    private KLog() {
    }

    public static void init(boolean isShowLog) {
        showLog = isShowLog;
    }

    public static void d(Object msg) {
        log(Log.DEBUG, null, msg);
    }

    /**
     * Several objects go on one line here, joined by single spaces, whereas KLog puts each on its
     * own line as Param[i] = value.
     */
    public static void d(String tag, Object... objects) {
        log(Log.DEBUG, tag, join(objects));
    }

    public static void i(Object msg) {
        log(Log.INFO, null, msg);
    }

    public static void i(String tag, Object... objects) {
        log(Log.INFO, tag, join(objects));
    }

    public static void e(Object msg) {
        log(Log.ERROR, null, msg);
    }

    public static void e(String tag, Object... objects) {
        log(Log.ERROR, tag, join(objects));
    }

    public static void json(String tag, String json) {
        String text = json;
        try {
            if (json != null && json.trim().startsWith("[")) {
                text = new JSONArray(json).toString(4);
            } else if (json != null) {
                text = new JSONObject(json).toString(4);
            }
        } catch (JSONException e) {
            // not JSON: logged as it is
        }
        log(Log.DEBUG, tag, text);
    }

    private static String join(Object... objects) {
        if (objects == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(objects[i]);
        }
        return sb.toString();
    }

    private static void log(int priority, String tag, Object msg) {
        if (!showLog) {
            return;
        }
        if (tag == null) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            String cls = stack.length > 2 ? stack[2].getClassName() : "KLog";
            tag = cls.substring(cls.lastIndexOf('.') + 1);
        }
        Log.println(priority, tag, String.valueOf(msg));
    }
}
