/*
 * A PtrHandler base whose refresh check passes when there is no content or the content cannot
 * scroll further up. Subclasses supply onRefreshBegin.
 */
package com.weldevel.yijiada.library.library.refresh;

import android.view.View;

/**
 * Allows a pull while the content shows its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }
}
