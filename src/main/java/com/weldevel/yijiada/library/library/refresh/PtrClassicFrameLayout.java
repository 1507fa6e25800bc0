/*
 * Behaves exactly as PtrFrameLayout, passing its constructor arguments through.
 */
package com.weldevel.yijiada.library.library.refresh;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
