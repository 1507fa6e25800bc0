/*
 * Both buttons call overridable methods that only dismiss the dialog. A subclass that overrides
 * onLeft or onRight must call dismiss itself if the dialog should close.
 */
package com.weldevel.yijiada.library.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * A question with 取消 (left) and 确定 (right); both close it, subclasses add the actions.
 */
public class MyDialog extends AlertDialog {
    public MyDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> onLeft());
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> onRight());
    }

    public void onLeft() {
        dismiss();
    }

    public void onRight() {
        dismiss();
    }
}
