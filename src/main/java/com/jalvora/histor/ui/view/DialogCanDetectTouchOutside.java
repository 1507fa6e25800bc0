/*
 * A dialog that reports touches falling outside its window to an optional listener while still
 * passing every such event to the default Dialog handling, so the normal cancel-on-touch-outside
 * behaviour is unchanged.
 */
package com.jalvora.histor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DialogCanDetectTouchOutside extends Dialog {


    public DialogCanDetectTouchOutside(@NonNull Context context) {
        super(context);
    }

    public DialogCanDetectTouchOutside(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected DialogCanDetectTouchOutside(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private OnTouchOutsideListener mListener;

    public void setOnTouchOutsideListener(OnTouchOutsideListener listener) {
        mListener = listener;
    }

    public interface OnTouchOutsideListener {
        void onTouchOutside();
    }

    /**
     * The listener fires for every out-of-bounds event the dialog receives, not just the down, so
     * it can run several times in one gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
            if (mListener!=null) {
                mListener.onTouchOutside();
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Coordinates are window-relative and the window touch slop widens the bounds; with slop 16
     * and width 300, x = 316 still counts as inside and x = 317 counts as outside, and likewise x
     * = -16 is inside and x = -17 is outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
