/*
 * Callback interface whose only method, reDraw(), signals that something needs redrawing.
 */
package com.jalvora.histor.h100.filefinder.ui.view.loader;

/**
 * 刷新监听
 */
public interface InvalidateListener {
    void reDraw();
}
