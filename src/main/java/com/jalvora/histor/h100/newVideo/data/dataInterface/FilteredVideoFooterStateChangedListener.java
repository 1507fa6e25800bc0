/*
 * Receives integer footer states from the paged filtered source.
 */
package com.jalvora.histor.h100.newVideo.data.dataInterface;

/**
 * 筛选视频的footer槽状态改变监听器
 */
public interface FilteredVideoFooterStateChangedListener {
    void onFooterStateChanged(int state);
}
