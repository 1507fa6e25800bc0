/*
 * Tells a listener the source type changed, with a position.
 */
package com.jalvora.histor.h100.newVideo.data.dataInterface;

/**
 * 数据源改变回调
 *
 */
public interface OnDataSourceChangedListener {

    void onDataSourceChanged(int sourceType,int position);
}
