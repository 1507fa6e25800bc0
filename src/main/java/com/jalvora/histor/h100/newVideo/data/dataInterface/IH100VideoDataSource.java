/*
 * Extends the video data source with H100 operations: loading frame data, refreshing or cancelling
 * updates of unloaded data, deleting files, and paging by position. Frame results use their own
 * callback, separate from the data callback inherited from DataSource.
 */
package com.jalvora.histor.h100.newVideo.data.dataInterface;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;

import java.util.List;

/**
 * H100视频的数据来源
 */
public interface IH100VideoDataSource extends IVideoDataSource {

    /**
     * The filtered source uses only mode from these arguments, and the local source none.
     */
    public void h100iloadFrame(boolean isCategoryView, int mode, String albumId, HSFileManager.FileTypeFilter type);
    /*检查传入列表的下载状态是否恒定*/
    boolean checkDataIsDone(List<HSFileItemForOperation> list);

    /*更新数据*/
    void updateUnloadedData(HSFileManager.FileOperationType dataType,
                            HSUnloadDataManager.OnDataUpdate onDataUpdateListener);

    void cancelUpdateData(boolean isUpadate);

    void deleteFile(List<HSFileItemForOperation> localList);

    //获得是否包含有爱奇艺
    boolean getIsHasIqiyi();

    void setDeleteCancel(boolean isCancel);

    //设置是否包含有爱奇艺
    void setIsHasIqiyi(boolean isHasIqiyi);

    /*数据相关*/
    void setOnFileDeleteCallback(OnFileDeleteCallback onFileDeleteCallback);


    void setOnDataSourceReceivedFrameCallback(OnDataSourceReceivedFrame onDataSourceReceivedFrameCallback);

    void handleData(int position);
    /**
     * The filtered source implements the one-argument form, turning a position into a page of its
     * fixed size.
     */
    void handleData(int position,int pageSize);
    //文件删除回调
    interface OnFileDeleteCallback{
        /**
         * Both outcomes carry the same four counts.
         */
        void onFileDeleteSuccess(int how, int deletePosition,int size,int unLoadSize);

        void onFileDeleteFail(int how, int deletePosition,int size,int unLoadSize);
    }

    //框架数据接收回调，用于控制刷新
    interface OnDataSourceReceivedFrame {
        void onFrameNotChanged(int sourceType);
        void onFrameReceiveSuccess(int sourceType);
        void onFrameReceiveFailed(int sourceType);
    }
}
