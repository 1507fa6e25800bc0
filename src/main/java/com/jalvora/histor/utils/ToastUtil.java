/*
 * init has to run first: it stores the context and the replace mode that every later toast uses,
 * and the resource overloads need that context. Every show goes through show, which posts to a
 * main-looper Handler, so mToast is only ever touched on the main thread, whichever thread called.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread, shown on the main thread. With replace false one toast shows the newest
 * text; with true the shown one is cancelled and a new one appears.
 */
public class ToastUtil {
    private static Context mContext;
    private static boolean replace;
    private static Toast mToast;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context, boolean replaceShown) {
        // The application context is preferred so that the static field doesn't keep an Activity
        // alive.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        replace = replaceShown;
    }

    public static void showShortToast(int resId) {
        show(mContext.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShortToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(int resId) {
        show(mContext.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showLongToast(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The old toast is cancelled and dropped so that the branch below builds a new
                // one.
                if (mToast != null && replace) {
                    mToast.cancel();
                    mToast = null;
                }
                if (mToast == null) {
                    mToast = Toast.makeText(mContext, text, duration);
                } else {
                    mToast.setText(text);
                    mToast.setDuration(duration);
                }
                mToast.show();
            }
        });
    }
}
