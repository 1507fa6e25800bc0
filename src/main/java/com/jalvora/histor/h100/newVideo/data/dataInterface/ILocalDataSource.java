package com.jalvora.histor.h100.newVideo.data.dataInterface;

/**
 * 规范本地数据来源的接口
 */
public interface ILocalDataSource extends IVideoDataSource{
}
