/*
 * Frame listener whose tag keys it in HSFrameLocalData's listener map.
 */
package com.jalvora.histor.filesmodel.h100i.local.frame;

public abstract class HSFrameLocalDataListener implements HSFrameListener {

    public final Object tag;

    public HSFrameLocalDataListener(Object tag) {
        this.tag = tag;
    }
}
