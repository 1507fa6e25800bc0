/*
 * Keeps three video list sources (a device-side H100 source, a local source and a filtered source)
 * behind one repository and forwards every list, frame and delete call to whichever source is
 * currently selected. All three sources report back through the same three callback objects built
 * in the constructor, and those callbacks both pick the active source and decide which events
 * reach the caller's listeners. The chosen source lives in one shared field, changed only through
 * setCurrentDataSource, which unbinds the old source, binds the new one and tells the change
 * listener. Callers set their listeners, call initData to start loading both normal sources, and
 * call stop to detach.
 */
package com.jalvora.histor.h100.newVideo.data;

import android.content.Context;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.h100.newVideo.data.dataInterface.DataSource;
import com.jalvora.histor.h100.newVideo.data.dataInterface.IH100VideoDataSource;
import com.jalvora.histor.h100.newVideo.data.dataInterface.IVideoDataRespository;
import com.jalvora.histor.h100.newVideo.data.dataInterface.OnDataSourceChangedListener;
import com.jalvora.histor.h100.newVideo.data.source.H100VideoDataSource;
import com.jalvora.histor.h100.newVideo.data.source.LocalVideoDataSource;
import com.jalvora.histor.h100.newVideo.data.source.NewFilteredVideoDataSource;
import com.socks.library.KLog;

import java.util.List;
import java.util.Map;

/**
 * Events from sources that are not selected are mostly dropped, except where they cause a switch:
 * H100 results take over from local ones, and filter results take over from either normal source.
 */
public class VideoDataRepository implements IVideoDataRespository {
    /**
     * Source type codes; the repository switches on H100_NORMAL, LOCAL_NORMAL and VIDEO_FILTER,
     * and uses -1 in currentSourceType to mean that no source is selected yet.
     */
    public static final int H100_NORMAL = 0;
    public static final int LOCAL_NORMAL = 1;
    public static final int H100_IQIYI = 2;
    public static final int LOCAL_IQIYI = 3;
    public static final int VIDEO_FILTER = 4;

    H100VideoDataSource h100NormalVideoDataSource;
    LocalVideoDataSource localNormaoVideoDataSource;
    NewFilteredVideoDataSource filteredDataSource;

    DataSource.OnDataResourceReceivedData onDataReceived;
    IH100VideoDataSource.OnDataSourceReceivedFrame onFrameReceived;
    IH100VideoDataSource.OnFileDeleteCallback onFileDeleteCallback;

    /**
     * 当前数据源的指针
     */
    private int currentSourceType = -1;

    HSFileManager.FileTypeFilter fileTypeFilter;
    OnDataSourceChangedListener onDataSourceChangedListener;

    /**
     * Set to true by the frame failure callback when the H100 or local frame load fails; this
     * class does not reset them.
     */
    protected boolean h100FrameHasFailed =false;
    protected boolean localFrameHasFailed = false;

    /**
     * Builds the sources and attaches the same callback instances to all three, so each callback
     * tells the sources apart only by the sourceType argument it receives.
     */
    public VideoDataRepository(Context context){
        // Both normal sources are created in time mode with the H_VIDEO filter, so they differ
        // only in where they read from.
        h100NormalVideoDataSource = new H100VideoDataSource(context,
                HSModeType.TimeMode.getModeType(), HSFileManager.FileTypeFilter.H_VIDEO);

        localNormaoVideoDataSource = new LocalVideoDataSource(context,
                HSModeType.TimeMode.getModeType(),HSFileManager.FileTypeFilter.H_VIDEO);

        // Only takes part once a filtered frame result arrives or setFilterParameter feeds it.
        filteredDataSource = new NewFilteredVideoDataSource(context);

        //添加监听事件
        DataSource.OnDataResourceReceivedData dataCallback = new DataSource.OnDataResourceReceivedData() {
            // Forwards a data success only when it matches the selected source, with one takeover:
            // while local is selected, H100 data switches the repository to H100 first.
            @Override
            public void onDataReceiveSuccess(int sourceType) {
                KLog.i("zyqv","DR 收到了 "+sourceType+"的数据");
                switch (getCurrentSourceType()) {
                    case VideoDataRepository.H100_NORMAL:
                        if (sourceType == VideoDataRepository.H100_NORMAL && onDataReceived != null) {
                            onDataReceived.onDataReceiveSuccess(sourceType);
                        }
                        break;
                    case VideoDataRepository.LOCAL_NORMAL:
                        if (sourceType == VideoDataRepository.H100_NORMAL) {
                            setCurrentDataSource(VideoDataRepository.H100_NORMAL);
                            if (onDataReceived != null) {
                                onDataReceived.onDataReceiveSuccess(sourceType);
                            }
                        } else if (sourceType == VideoDataRepository.LOCAL_NORMAL && onDataReceived != null) {
                            onDataReceived.onDataReceiveSuccess(sourceType);
                        }

                        break;
                    case VideoDataRepository.VIDEO_FILTER:
                        if (sourceType == VideoDataRepository.VIDEO_FILTER && onDataReceived != null) {
                            onDataReceived.onDataReceiveSuccess(sourceType);
                        }
                        break;
                    // With nothing selected yet, the first source to report data becomes the
                    // current one, and this first report is not passed on to onDataReceived.
                    default:
                        //初始化的时候
                        if (sourceType == VideoDataRepository.LOCAL_NORMAL) {
                            setCurrentDataSource(VideoDataRepository.LOCAL_NORMAL);
                        }else if(sourceType == VideoDataRepository.H100_NORMAL){
                            setCurrentDataSource(VideoDataRepository.H100_NORMAL);
                        }
                        break;
                }
            }

            // Only failures from the filtered source, while it is selected, reach the caller;
            // normal-source data failures are dropped here.
            @Override
            public void onDataReceiveFailed(int sourceType) {
                switch (getCurrentSourceType()) {
                    case VideoDataRepository.VIDEO_FILTER:
                        if (sourceType == VideoDataRepository.VIDEO_FILTER) {
                            if (onDataReceived != null) {
                                onDataReceived.onDataReceiveFailed(sourceType);
                            }
                        }
                        break;
                }
            }

            // A not-changed report from a source that is not selected is ignored.
            @Override
            public void onDataNotChanged(int sourceType) {
                if (getCurrentSourceType() != sourceType) return;
                if (onDataReceived != null) {
                    onDataReceived.onDataNotChanged(sourceType);
                }
            }
        };
        // Frame results drive the choice of source: the first success selects a source, H100
        // success overrides local, and filtered success overrides both normal sources.
        IH100VideoDataSource.OnDataSourceReceivedFrame frameCallback = new IH100VideoDataSource.OnDataSourceReceivedFrame() {
            // Counts frame failures seen while no source is selected, so the caller hears about
            // failure only once both normal sources have failed.
            private int originFrameFailedCount = 0;

            // The current type is read once so the switch stays on the mode that was active when
            // the event arrived, even though branches below change it.
            @Override
            public void onFrameReceiveSuccess(int sourceType) {
                //保存当前的数据源类型
                int curSourceType = getCurrentSourceType();
                KLog.e("zyqdata", "FrameReceived," + "sourceType = " + sourceType + " , getCurrentSourceType  = " + getCurrentSourceType());
                switch (curSourceType) {
                    // In H100 mode, local frames are ignored; a filtered result still switches to
                    // VIDEO_FILTER before forwarding.
                    case VideoDataRepository.H100_NORMAL:
                        if ((sourceType == VideoDataRepository.H100_NORMAL) && onFrameReceived != null) {
                            onFrameReceived.onFrameReceiveSuccess(sourceType);
                        } else if (sourceType == VideoDataRepository.VIDEO_FILTER) {
                            setCurrentDataSource(VideoDataRepository.VIDEO_FILTER);
                            if (onFrameReceived != null) {
                                onFrameReceived.onFrameReceiveSuccess(sourceType);
                            }
                        }
                        break;
                    // In local mode every source can report: H100 frames switch to H100, filtered
                    // frames switch to VIDEO_FILTER, and local frames are just forwarded.
                    case VideoDataRepository.LOCAL_NORMAL:
                        if (sourceType == VideoDataRepository.H100_NORMAL) {
                            setCurrentDataSource(VideoDataRepository.H100_NORMAL);
                            if (onFrameReceived != null) {
                                onFrameReceived.onFrameReceiveSuccess(sourceType);
                            }
                        } else if (sourceType == VideoDataRepository.LOCAL_NORMAL) {
                            if (onFrameReceived != null) {
                                onFrameReceived.onFrameReceiveSuccess(sourceType);
                            }
                        } else if ((sourceType == VideoDataRepository.VIDEO_FILTER) ) {
                            setCurrentDataSource(VideoDataRepository.VIDEO_FILTER);
                            if (onFrameReceived != null) {
                                onFrameReceived.onFrameReceiveSuccess(sourceType);
                            }
                        }
                        break;
                    // Once filtering is active, normal-source frames no longer reach the caller.
                    case VideoDataRepository.VIDEO_FILTER:
                        if (sourceType == VideoDataRepository.VIDEO_FILTER && onFrameReceived != null) {
                            onFrameReceived.onFrameReceiveSuccess(sourceType);
                        }
                        break;

                    // Nothing selected yet, as after initData: whichever source answers first is
                    // selected. Example: local frames arrive first and select LOCAL_NORMAL; when
                    // H100 frames arrive next, the LOCAL_NORMAL case switches to H100.
                    default:
                        if (sourceType == VideoDataRepository.H100_NORMAL) {
                            setCurrentDataSource(VideoDataRepository.H100_NORMAL);
                            if (onFrameReceived != null) {
                                onFrameReceived.onFrameReceiveSuccess(sourceType);
                            }
                        } else if(sourceType == VideoDataRepository.LOCAL_NORMAL){
                            setCurrentDataSource(VideoDataRepository.LOCAL_NORMAL);
                            if (onFrameReceived != null) {
                                onFrameReceived.onFrameReceiveSuccess(sourceType);
                            }
                        } else if(sourceType == VideoDataRepository.VIDEO_FILTER){
                            setCurrentDataSource(VideoDataRepository.VIDEO_FILTER);
                            if (onFrameReceived != null) {
                                onFrameReceived.onFrameReceiveSuccess(sourceType);
                            }
                        }
                        break;

                }
            }

            // Decides what a frame load failure means for the selected mode; in the normal modes
            // it is reported through onDataReceived's failure method rather than the frame
            // listener.
            @Override
            public void onFrameReceiveFailed(int sourceType) {
                switch (getCurrentSourceType()) {
                    // If H100 already holds items, the failure is reported and H100 stays
                    // selected; with no items it first falls back to the local source.
                    case VideoDataRepository.H100_NORMAL:
                        if (sourceType == VideoDataRepository.H100_NORMAL) {
                            h100FrameHasFailed = true;
                            if(h100NormalVideoDataSource.getData().size() >0){
                                if (onDataReceived != null) {
                                    onDataReceived.onDataReceiveFailed(sourceType);
                                }
                            }else{
                                setCurrentDataSource(VideoDataRepository.LOCAL_NORMAL);
                                if (onDataReceived != null) {
                                    onDataReceived.onDataReceiveFailed(sourceType);
                                }
                            }

                        }
                        if ((sourceType == VideoDataRepository.LOCAL_NORMAL)) {
                            localFrameHasFailed = true;
                        }
                        break;
                    // In local mode an H100 failure is reported without switching, a local failure
                    // is only recorded, and a filtered failure goes to the frame listener.
                    case VideoDataRepository.LOCAL_NORMAL:
                        if (sourceType == VideoDataRepository.H100_NORMAL) {
                            h100FrameHasFailed = true;
                            if (onDataReceived != null) {
                                onDataReceived.onDataReceiveFailed(sourceType);
                            }
                        } else if (sourceType == VideoDataRepository.LOCAL_NORMAL) {
                            localFrameHasFailed = true;
                        }
                        if ((sourceType == VideoDataRepository.VIDEO_FILTER) && onFrameReceived != null) {
                            onFrameReceived.onFrameReceiveFailed(sourceType);
                        }

                        break;
                    case VideoDataRepository.VIDEO_FILTER:
                        if (sourceType == VideoDataRepository.VIDEO_FILTER) {
                            if (onFrameReceived != null) {
                                onFrameReceived.onFrameReceiveFailed(sourceType);
                            }
                        }
                        break;
                    // Example: H100 fails first, the count is 0 so nothing is sent and it becomes
                    // 1; local then fails, the count is 1 so the failure is forwarded and it
                    // becomes 2. A further failure in this state is not forwarded because the
                    // count is no longer 1.
                    default:
                        // 两个数据源都失败后才回调一次
                        if (sourceType == VideoDataRepository.H100_NORMAL) {

                            h100FrameHasFailed = true;
                            if(originFrameFailedCount ==1){
                                if (onFrameReceived != null) {
                                    onFrameReceived.onFrameReceiveFailed(sourceType);
                                }
                            }
                            originFrameFailedCount++;
                        } else if(sourceType == VideoDataRepository.LOCAL_NORMAL){

                            if(originFrameFailedCount ==1){
                                if (onFrameReceived != null) {
                                    onFrameReceived.onFrameReceiveFailed(sourceType);
                                }
                            }
                            originFrameFailedCount++;
                        }
                        break;

                }
            }

            // Only the H100 and local modes forward not-changed frame events, and only when the
            // event comes from H100.
            @Override
            public void onFrameNotChanged(int sourceType) {
                switch (getCurrentSourceType()) {
                    case VideoDataRepository.LOCAL_NORMAL:
                        if ((sourceType == VideoDataRepository.H100_NORMAL) && onFrameReceived != null) {
                            onFrameReceived.onFrameNotChanged(sourceType);
                        }
                        break;
                    case VideoDataRepository.H100_NORMAL:
                        if ((sourceType == VideoDataRepository.H100_NORMAL)) {
                            // An unchanged but empty H100 list leaves nothing to show, so the
                            // repository falls back to local before telling the listener.
                            if(getData() == null ||getData().size()==0){
                                setCurrentDataSource(VideoDataRepository.LOCAL_NORMAL);
                            }
                            if (onFrameReceived != null) {
                                onFrameReceived.onFrameNotChanged(sourceType);
                            }
                        }
                        break;
                }

            }
        };
        // Delete progress is passed on only for the selected source, so deletions running in an
        // unselected source stay silent.
        IH100VideoDataSource.OnFileDeleteCallback deleteCallback = new IH100VideoDataSource.OnFileDeleteCallback() {
            @Override
            public void onFileDeleteSuccess(int sourceType, int deletingFilesSized, int currentDeletedFilesIndex, int type) {
                if (getCurrentSourceType() != sourceType) return;
                if (onFileDeleteCallback != null) {
                    onFileDeleteCallback.onFileDeleteSuccess(sourceType, deletingFilesSized, currentDeletedFilesIndex, type);
                }
            }

            @Override
            public void onFileDeleteFail(int sourceType, int deletingFilesSized, int currentDeletedFilesIndex, int type) {
                if (getCurrentSourceType() != sourceType) return;
                if (onFileDeleteCallback != null) {
                    onFileDeleteCallback.onFileDeleteFail(sourceType, deletingFilesSized, currentDeletedFilesIndex, type);
                }
            }
        };

        // Registration happens after all callbacks exist; stop clears these same nine
        // registrations.
        h100NormalVideoDataSource.setOnDataSourceReceivedDataCallback(dataCallback);
        h100NormalVideoDataSource.setOnDataSourceReceivedFrameCallback(frameCallback);
        h100NormalVideoDataSource.setOnFileDeleteCallback(deleteCallback);

        localNormaoVideoDataSource.setOnDataSourceReceivedDataCallback(dataCallback);
        localNormaoVideoDataSource.setOnDataSourceReceivedFrameCallback(frameCallback);
        localNormaoVideoDataSource.setOnFileDeleteCallback(deleteCallback);

        filteredDataSource.setOnDataSourceReceivedDataCallback(dataCallback);
        filteredDataSource.setOnDataSourceReceivedFrameCallback(frameCallback);
        filteredDataSource.setOnFileDeleteCallback(deleteCallback);

    }

    @Override
    public int getCurrentSourceType() {
        return currentSourceType;
    }

    /**
     * Changing to the same type does nothing, so the listener fires only on a real change, with
     * the previous and new type.
     */
    @Override
    public void setCurrentDataSource(int currentSourceType) {
        if (getCurrentSourceType() == currentSourceType) return;
        // With -1 there is no bound source to unbind.
        if (getCurrentSourceType() != -1) {
            getCurrentDataSource(getCurrentSourceType()).onUnBind();
        }
        // The old type is saved before the field is overwritten because the change listener needs
        // both values.
        int sourceType = this.currentSourceType;
        // The field is updated before onBind, so any repository callback raised synchronously
        // inside onBind is routed against the new type.
        this.currentSourceType = currentSourceType;

        VideoDataRepository.this.getCurrentDataSource(this.currentSourceType).onBind(0);

        if (onDataSourceChangedListener != null) {
            onDataSourceChangedListener.onDataSourceChanged(sourceType, this.currentSourceType);
        }
    }

    /**
     * Maps a type code to its source; the return type works for all three because the local and
     * filtered sources are H100VideoDataSource subtypes.
     */
    private H100VideoDataSource getCurrentDataSource(int sourceType) {
        switch (sourceType) {
            case VideoDataRepository.H100_NORMAL:
                return this.h100NormalVideoDataSource;

            case VideoDataRepository.LOCAL_NORMAL:
                return this.localNormaoVideoDataSource;

            case VideoDataRepository.VIDEO_FILTER:
                return this.filteredDataSource;

            // Any other code, including -1 before a source is chosen, maps to the local source, so
            // the delegating methods below still have a target.
            default:
                return this.localNormaoVideoDataSource;
        }
    }

    public void setOnDataSourceChangedListener(OnDataSourceChangedListener onDataSourceChangedListener) {
        this.onDataSourceChangedListener = onDataSourceChangedListener;
    }

    @Override
    public void setOnDataSourceReceivedDataCallback(DataSource.OnDataResourceReceivedData onDataResourceReceivedData) {
        this.onDataReceived = onDataResourceReceivedData;
    }

    /**
     * Starts frame loads on both normal sources at once, H100 with true as its first flag and
     * local with false; no source is bound here, and the frame callback picks one as results
     * arrive.
     */
    @Override
    public void initData() {
        h100NormalVideoDataSource.h100iloadFrame(true, 0, "0000", HSFileManager.FileTypeFilter.H_VIDEO);
        localNormaoVideoDataSource.h100iloadFrame(false, 0, "0000", HSFileManager.FileTypeFilter.H_VIDEO);
    }

    @Override
    public void setOnDataSourceReceivedFrameCallback(IH100VideoDataSource.OnDataSourceReceivedFrame onDataSourceReceivedFrameCallback) {
        this.onFrameReceived = onDataSourceReceivedFrameCallback;
    }

    @Override
    public void setOnFileDeleteCallback(IH100VideoDataSource.OnFileDeleteCallback onFileDeleteCallback) {
        this.onFileDeleteCallback = onFileDeleteCallback;
    }

    /**
     * This and the calls below forward to the source chosen by currentSourceType at the moment of
     * the call, so their results change when the repository switches sources.
     */
    @Override
    public void h100iloadFrame(boolean currentFirstFile, int loadTime, String frameTime, HSFileManager.FileTypeFilter frompath) {
        getCurrentDataSource(getCurrentSourceType()).h100iloadFrame(currentFirstFile, loadTime, frameTime, frompath);
    }

    @Override
    public void handleData(int type) {
        getCurrentDataSource(getCurrentSourceType()).handleData(type);
    }

    @Override
    public void handleData(int headerPos, int itemStartIndex) {
        getCurrentDataSource(getCurrentSourceType()).handleData(headerPos, itemStartIndex);
    }

    /**
     * Goes straight to the filtered source whatever is selected; switching to VIDEO_FILTER happens
     * only when that source later reports frames.
     */
    @Override
    public void setFilterParameter(int resolutionMode, String filed, String name, String resolution, String duration) {
        filteredDataSource.setFilterParameter(resolutionMode, filed, name, resolution, duration);
    }

    /**
     * Logs the type and list size of the selected source and returns that source's list as the
     * source gives it.
     */
    @Override
    public List<HSFileItemForOperation> getData() {
        KLog.e("zyqdata", "currentSourceType = " + getCurrentSourceType());
        KLog.e("zyqdata", "currentDataSize = " + getCurrentDataSource(getCurrentSourceType()).getData().size());
        return getCurrentDataSource(getCurrentSourceType()).getData();
    }

    @Override
    public List<HSFrameListBean> getFrameData() {
        return getCurrentDataSource(getCurrentSourceType()).getFrameData();
    }

    @Override
    public boolean checkDataIsDone(List<HSFileItemForOperation> checkDataList) {
        return getCurrentDataSource(getCurrentSourceType()).checkDataIsDone(checkDataList);
    }

    @Override
    public void updateUnloadedData(HSFileManager.FileOperationType mlastOperationType, HSUnloadDataManager.OnDataUpdate onDataUpdate) {
        getCurrentDataSource(getCurrentSourceType()).updateUnloadedData(mlastOperationType, onDataUpdate);
    }

    @Override
    public void setDeleteCancel(boolean isDeleteCancelled) {
        getCurrentDataSource(getCurrentSourceType()).setDeleteCancel(isDeleteCancelled);
    }

    @Override
    public void cancelUpdateData(boolean cancelUpdateData) {
        getCurrentDataSource(getCurrentSourceType()).cancelUpdateData(cancelUpdateData);
    }

    @Override
    public void updateDataWithoutRequest(List<HSFileItemForOperation> datas, String path, HSFileManager.FileOperationType type) {
        getCurrentDataSource(getCurrentSourceType()).updateDataWithoutRequest(datas, path, type);
    }

    @Override
    public void deleteFile(List<HSFileItemForOperation> fileItems) {
        getCurrentDataSource(getCurrentSourceType()).deleteFile(fileItems);
    }

    @Override
    public List<HSFileItem> getHloadedVideo() {
        return getCurrentDataSource(getCurrentSourceType()).getHloadedVideo();
    }

    @Override
    public Map<String, Integer> getNameHeaderList() {
        return getCurrentDataSource(getCurrentSourceType()).getNameHeaderList();
    }

    /**
     * Clears the selection through setCurrentDataSource(-1), which unbinds the current source and
     * notifies the change listener, then detaches the repository's callbacks from all three
     * sources so later source events no longer reach it.
     */
    @Override
    public void stop() {
        setCurrentDataSource(-1);
        h100NormalVideoDataSource.setOnDataSourceReceivedDataCallback(null);
        h100NormalVideoDataSource.setOnDataSourceReceivedFrameCallback(null);
        h100NormalVideoDataSource.setOnFileDeleteCallback(null);

        localNormaoVideoDataSource.setOnDataSourceReceivedDataCallback(null);
        localNormaoVideoDataSource.setOnDataSourceReceivedFrameCallback(null);
        localNormaoVideoDataSource.setOnFileDeleteCallback(null);

        filteredDataSource.setOnDataSourceReceivedDataCallback(null);
        filteredDataSource.setOnDataSourceReceivedFrameCallback(null);
        filteredDataSource.setOnFileDeleteCallback(null);
    }

    /**
     * Always false here.
     */
    @Override
    public boolean hasIQiYiFolder() {
        return false;
    }
}
