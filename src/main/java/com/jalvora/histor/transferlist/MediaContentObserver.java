/*
 * ContentObserver that posts one message to the Handler it was given for each change it is told
 * about.
 */
package com.jalvora.histor.transferlist;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells the handler (message 0x110) that the phone's pictures or videos changed.
 */
public class MediaContentObserver extends ContentObserver {
    public static final int MEDIA_CHANGED = 0x110;
    private final Handler mHandler;

    public MediaContentObserver(Context context, Handler handler) {
        // Passing the handler to super makes onChange run on that handler's thread.
        super(handler);
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        // selfChange is ignored, so every call, self-caused or not, sends a fresh message.
        mHandler.obtainMessage(MEDIA_CHANGED).sendToTarget();
    }
}
