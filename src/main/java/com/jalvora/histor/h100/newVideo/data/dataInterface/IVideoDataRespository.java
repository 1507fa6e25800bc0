/*
 * Declares the video operations a view layer calls: filter parameters, reads of list, frame and
 * name header data, updates, deletes, frame loading and callback registration, most of them
 * matching IH100VideoDataSource. setCurrentDataSource and getCurrentSourceType take and return the
 * source type as an int, and stop ends the repository's work. Unlike the filtered source's setter,
 * setFilterParameter here takes the length limits as strings.
 */
package com.jalvora.histor.h100.newVideo.data.dataInterface;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;

import java.util.List;
import java.util.Map;

/**
 * 提供视频数据的数据库接口
 */
public interface IVideoDataRespository {

    //用于将分类列表和H100I的搜索结果列表的数据发给视图(data = newDataList)
    void updateDataWithoutRequest(List<HSFileItemForOperation> newDataList, String oldBackupTag, HSFileManager.FileOperationType dataType);

    //初始化数据
    void initData();

    //设置过滤参数
    void setFilterParameter(int mode, String maxVL, String minVL, String startData, String endDate);

    List<HSFileItemForOperation> getData();

    List<HSFrameListBean> getFrameData();

    //获得头部名字列表
    Map<String, Integer> getNameHeaderList();

    //获得已下载的视频
    List<HSFileItem> getHloadedVideo();

    //更新数据
    void updateUnloadedData(HSFileManager.FileOperationType dataType, HSUnloadDataManager.OnDataUpdate onDataUpdateListener);

    //H100I获取框架数据
    void h100iloadFrame(boolean isCategoryView, int mode, String albumId, HSFileManager.FileTypeFilter type);

    //检查传入列表的下载状态是否恒定
    boolean checkDataIsDone(List<HSFileItemForOperation> list);

    //取消更新数据
    void cancelUpdateData(boolean next);

    //删除文件
    void deleteFile(List<HSFileItemForOperation> localList);

    //设置是否是清空操作
    void setDeleteCancel(boolean isCancel);

    //判定是否有爱奇艺
    boolean hasIQiYiFolder();


    /*数据相关*/
    //设置文件删除的回调
    void setOnFileDeleteCallback(IH100VideoDataSource.OnFileDeleteCallback onFileDeleteCallback);

    //设置数据资源的回调方法
    void setOnDataSourceReceivedDataCallback(DataSource.OnDataResourceReceivedData dataReceivedCallback);

    //设置数据资源的框架回调方法
    void setOnDataSourceReceivedFrameCallback(IH100VideoDataSource.OnDataSourceReceivedFrame onDataSourceReceivedFrame);

    //设置当前的数据来源
    void setCurrentDataSource(int sourceType);

    //获得当前的数据来源
    int getCurrentSourceType();

    //销毁
    void stop();

    /**
     * In the filtered source a position maps to a page of 50 items.
     */
    void handleData(int position);

    /**
     * Same as above with the page size given by the caller.
     */
    void handleData(int position,int pageSize);
}
