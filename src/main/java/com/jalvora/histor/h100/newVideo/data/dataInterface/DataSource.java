/*
 * Contract for a video data source: a caller registers a result callback, binds the source to an
 * adapter position, reads list or frame data, and later unbinds.
 */
package com.jalvora.histor.h100.newVideo.data.dataInterface;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;

import java.util.List;

/**
 * 用于规定数据来源的接口
 */
public interface DataSource {
    //默认绑定的条目的position
    int onBindDefault = 0;

    //数据接收回调
    void setOnDataSourceReceivedDataCallback(OnDataResourceReceivedData onDataResourceReceivedData);
    /*返回目前所处模式的数据状态*/
    List<HSFileItemForOperation> getData();
    List<HSFrameListBean> getFrameData();


    //绑定要拉取数据的视图
    void onBind(int adapterPosition);

    void onUnBind();

    /**
     * Each method takes the type of the source that is reporting.
     */
    interface OnDataResourceReceivedData {
        void onDataNotChanged(int sourceType);

        void onDataReceiveSuccess(int sourceType);

        void onDataReceiveFailed(int sourceType);
    }
}
