/*
 * Abstract base listener whose tag is HSCategoryData's key for registering and unregistering.
 */
package com.jalvora.histor.filesmodel.h100i.remote;

/**
 * 不同的展示界面看回调是如何区别的
 */
public abstract class HSCategoryDataListener implements HSCategoryListener {
    public final Object tag;

    public HSCategoryDataListener(Object tag) {
        this.tag = tag;
    }

}
