/*
 * Alias calls do nothing here, unlike JPush, which sends them to its server.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK (an outside push service, not served): it reaches no push server, so
 * setting and deleting the alias do nothing.
 */
public class JPushInterface {
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
