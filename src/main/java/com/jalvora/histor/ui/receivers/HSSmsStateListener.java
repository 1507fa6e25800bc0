/*
 * Registers a broadcast receiver for incoming SMS on the given context and turns each such
 * broadcast into one MessageListener callback, without passing on the message itself. Callers call
 * register with a listener, then unregister later on the same object. unregister drops the
 * receiver, so a later register on that object registers nothing.
 */
package com.jalvora.histor.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HSSmsStateListener {

    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    private Context mContext;
    private MessageListener mMessageListener;

    private SMSBroadcastReceiver smsBroadcastReceiver;

    public HSSmsStateListener(Context context) {
        mContext = context;
        smsBroadcastReceiver = new SMSBroadcastReceiver();
    }

    public void register(MessageListener messageListener) {
        if (messageListener != null) {
            mMessageListener = messageListener;
        }

        if (smsBroadcastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION);
            // Priority 1000 places this receiver early in the ordered SMS broadcast.
            intentFilter.setPriority(1000);
            mContext.registerReceiver(smsBroadcastReceiver, intentFilter);
        }
    }


    public void unregister() {

        if (smsBroadcastReceiver != null) {
            mContext.unregisterReceiver(smsBroadcastReceiver);
            smsBroadcastReceiver = null;
        }
    }

    public class SMSBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("ljinhui", intent.getAction());
            if (intent.getAction().equals(ACTION)) {
                // The listener must have been set by register. Passing null there leaves any
                // earlier listener in place.
                mMessageListener.onReceived();
            }
        }
    }

    public interface MessageListener {
        void onReceived();
    }

}
