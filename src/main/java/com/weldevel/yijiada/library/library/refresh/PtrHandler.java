/*
 * Decides whether a pull-to-refresh may start, and runs the refresh once one begins.
 */
package com.weldevel.yijiada.library.library.refresh;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
