/*
 * Shows a download's progress as a percentage on a button: messages posted to this handler are
 * processed on the main thread, and each one with what == 1 becomes a label such as "25%".
 */
package com.jalvora.histor.ui.view.GlideProgress;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

import java.lang.ref.WeakReference;

public class ProgressHandler extends Handler {
    /**
     * The activity is held weakly, and once it has been collected, messages are ignored.
     */
    private final WeakReference<Activity> mActivity;
    private final Button button;

    public ProgressHandler(Activity activity, Button button) {
        super(Looper.getMainLooper());
        this.mActivity = new WeakReference<>(activity);
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (mActivity.get() == null) {
            return;
        }
        if (msg.what == 1) {
            // Integer math, so 50 of 200 gives 25. A negative result, as when arg2 is negative, is
            // shown as 100%.
            int percent = msg.arg1 * 100 / msg.arg2;
            percent = percent < 0 ? 100 : percent;
            button.setText(percent + "%");
        }
    }
}
