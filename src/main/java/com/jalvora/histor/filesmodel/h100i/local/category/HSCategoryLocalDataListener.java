/*
 * Base class for HSCategoryLocalData listeners. The tag is the key they are stored under, so
 * listeners with equal tags replace each other.
 */
package com.jalvora.histor.filesmodel.h100i.local.category;

import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryListener;

public abstract class HSCategoryLocalDataListener implements HSCategoryListener {
    public final Object tag;

    public HSCategoryLocalDataListener(Object tag) {
        this.tag = tag;
    }


}
