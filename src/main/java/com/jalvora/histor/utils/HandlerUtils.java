/*
 * Messages sent to a HandlerHolder run on the main thread and reach the listener only while it can
 * still be reached.
 */
package com.jalvora.histor.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its listener weakly, so a pending message keeps no screen alive.
 */
public class HandlerUtils {

    public interface OnReceiveMessageListener {
        void handlerMessage(Message msg);
    }

    public static class HandlerHolder extends Handler {
        private final WeakReference<OnReceiveMessageListener> mListener;

        public HandlerHolder(OnReceiveMessageListener listener) {
            // Bound to the main looper, so it can be built on any thread and handleMessage still
            // runs on the main thread.
            super(Looper.getMainLooper());
            mListener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            OnReceiveMessageListener listener = mListener.get();
            // Once the listener has been garbage collected, messages are dropped without notice.
            if (listener != null) {
                listener.handlerMessage(msg);
            }
        }
    }
}
