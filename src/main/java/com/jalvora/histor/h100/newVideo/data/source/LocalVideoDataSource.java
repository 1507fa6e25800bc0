/*
 * Loads the cached local video list for the current device in two stages, frame data and then
 * category data. h100iloadFrame starts an HSFrameLocalData load with this source's type, the
 * inherited mode and album "0000"; on success it replaces headerIdList and mFrameList and reports
 * the frame, and if the list is not empty it starts HSCategoryLocalData, whose progress steps
 * notify the presenter. On failure or a null result, the cached frame and category rows for that
 * device, type, mode and album are deleted. Lists pushed from HSLocalDataSource go through the
 * inherited insertData.
 */
package com.jalvora.histor.h100.newVideo.data.source;

import android.content.Context;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.local.HSLocalDataSource;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalDao;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalData;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalDataListener;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalDao;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalData;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalDataListener;
import com.jalvora.histor.h100.newVideo.data.VideoDataRepository;
import com.jalvora.histor.h100.newVideo.data.dataInterface.DataSource;
import com.jalvora.histor.h100.newVideo.data.dataInterface.ILocalDataSource;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.utils.HSH100Util;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 本地视频的数据来源
 */
public class LocalVideoDataSource extends H100VideoDataSource implements ILocalDataSource, HSLocalDataSource.LocalDataObserver {

    @Override
    protected int getSourceType() {
        // Also passed as LOCAL_NORMAL in the frame callbacks below.
        return VideoDataRepository.LOCAL_NORMAL;
    }


    /**
     * Set in the constructor to the shared HSLocalDataSource instance.
     */
    HSLocalDataSource localDataSource;
    private LinkedHashMap<String, Integer> mNameHeaderList;
    /**
     * Album key for both loads and for the cache deletes.
     */
    private String albumId = "0000";
    /**
     * Numeric type from HSH100Util.getType, used in every load and delete.
     */
    private int type;
    private String albumID;


    /**
     * Kept for failure reports; the setter below also hands it to the superclass.
     */
    DataSource.OnDataResourceReceivedData dataReceivedCallback;

    public LocalVideoDataSource(Context context, int sourceType, HSFileManager.FileTypeFilter fileTypeFilter) {
        super(context, sourceType, fileTypeFilter);
        setVideoFileTypeFilter(fileTypeFilter);
        type = HSH100Util.getType(fileTypeFilter);
        albumID = "0000";
        localDataSource = HSLocalDataSource.getInstance(context);

    }


    /**
     * The arguments are ignored; the load uses this source's fields.
     */
    @Override
    public void h100iloadFrame(boolean isCategoryView, int position, String albumId, HSFileManager.FileTypeFilter type) {
        loadLocalFrameData();
    }

    @Override
    public void handleData(int position) {
        KLog.i("zyqfv", "LocalVideoDataSource handleData position: " + position);
        // Adds only a log line before the inherited paging.
        super.handleData(position);
    }

    @Override
    public void setOnDataSourceReceivedDataCallback(DataSource.OnDataResourceReceivedData onDataResourceReceivedData) {
        this.dataReceivedCallback = onDataResourceReceivedData;
        super.setOnDataSourceReceivedDataCallback(onDataResourceReceivedData);
    }

    @Override
    public void onLocalDataReceived(boolean isCategoryView, ArrayList<HSFileItem> fileList, int fileSize, int folderSize, boolean hasAlbum) {
        // isCategoryView is dropped, and the type stored at construction is used.
        super.insertData(type, fileList, fileSize, folderSize, hasAlbum);
    }

    @Override
    public void onNoLocalData() {
        // Called without a null check, so the data callback must be registered before any load.
        dataReceivedCallback.onDataReceiveFailed(getSourceType());
    }

    private void loadLocalFrameData() {
        KLog.e("jwfloadLocalFrameData", "开始1 ");
        new HSFrameLocalData().setParams(type, mode, albumId).register(new HSFrameLocalDataListener("") {
            @Override
            public void onFailed() {
                // Removes the cached frame and category rows for this device, type, mode and
                // album, then reports frame failure.
                HSFrameLocalDao.getInstance().deleteFrame(HSDeviceInfo.CURRENT_SN, type, mode, albumId);
                HSCategoryLocalDao.getInstance().delete(HSDeviceInfo.CURRENT_SN, type, mode, albumId);
                frameReceiveCallback.onFrameReceiveFailed(VideoDataRepository.LOCAL_NORMAL);
            }

            @Override
            public void onFinish(Map<String, ArrayList> map) {
                if (map != null) {
                    headerIdList = map.get("defaultList");
                    mFrameList = map.get("frameList");
                    // Frame success is reported before the emptiness check, so an empty list gives
                    // a frame success followed by a data failure.
                    frameReceiveCallback.onFrameReceiveSuccess(VideoDataRepository.LOCAL_NORMAL);
                    KLog.e("jwfloadLocalFrameData", "结束1 ");
                    if (headerIdList.size() > 0) {
                        // Category loading reads the lists assigned above, so it must start after
                        // them.
                        loadCategoryLocalData();
                        preNameOperation();
                        // The same frame and item lists are also published on the application
                        // object.
                        HSApplication.getInstance().setmFrameList(mFrameList);
                        HSApplication.getInstance().setAllItemForOperations(headerIdList);
                    } else {
                        dataReceivedCallback.onDataReceiveFailed(getSourceType());
                    }

                } else {
                    // Same cleanup as onFailed, for a null result.
                    HSFrameLocalDao.getInstance().deleteFrame(HSDeviceInfo.CURRENT_SN, type, mode, albumId);
                    HSCategoryLocalDao.getInstance().delete(HSDeviceInfo.CURRENT_SN, type, mode, albumId);
                    frameReceiveCallback.onFrameReceiveFailed(VideoDataRepository.LOCAL_NORMAL);
                }

            }
        }).start();

    }

    /*获得分类数据所需的各个参数*/
    private void loadCategoryLocalData() {
        new HSCategoryLocalData(context, headerIdList, mFrameList).setParams(type, mode, albumId)
                .register(new HSCategoryLocalDataListener("") {
            @Override
            public void onProgress(int current, int total) {
                // Each progress step notifies the presenter with the local source type; onFinish
                // adds no further notification.
                notifyPresenterDataReceived(getSourceType());
            }

            @Override
            public void onFailed() {
                dataReceivedCallback.onDataReceiveFailed(getSourceType());
            }

            @Override
            public void onFinish() {

            }
        }).start();
    }

}
