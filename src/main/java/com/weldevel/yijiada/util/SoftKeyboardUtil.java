/*
 * Hides the soft keyboard for each given view's window, with one InputMethodManager request per
 * view; an empty list does nothing.
 */
package com.weldevel.yijiada.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class SoftKeyboardUtil {
    public static void hideSoftKeyboard(Context context, List<? extends View> views) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view : views) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
