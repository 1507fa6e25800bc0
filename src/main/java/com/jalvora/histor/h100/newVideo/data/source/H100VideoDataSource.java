/*
 * Serves a video list from a storage gateway in two stages: a frame list arrives first through
 * frameReceived, where each HSFrameListBean covers a run of placeholder HSFileItemForOperation
 * entries given by its start index and count, and then file details for frame ranges are fetched
 * on demand and merged into those placeholders. handleData maps a visible position to a frame that
 * has not been requested, and loadCurrentData starts an HSCategoryData request for it. Results
 * reach insertData, which merges them on a single-thread executor, matching by date in time mode
 * and by name otherwise, then notifies the data callback on the UI thread. Merges and deletions
 * both lock on the context object because they change the shared headerIdList. Deletions go out as
 * one gateway request at a time, each response starting the next, and the local list is pruned
 * once every response has been counted.
 */
package com.jalvora.histor.h100.newVideo.data.source;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.filesmodel.h100i.HSDynamicDataManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.filesmodel.h100i.local.HSLocalDataSource;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryData;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSReqLocCalculator;
import com.jalvora.histor.h100.newVideo.data.VideoDataRepository;
import com.jalvora.histor.h100.newVideo.data.dataInterface.DataSource;
import com.jalvora.histor.h100.newVideo.data.dataInterface.IH100VideoDataSource;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives frame lists from HSFileManager through OnFrameReceive and range results through
 * OnDataHandled, and reports to the callbacks the presenter registers.
 */
public class H100VideoDataSource implements IH100VideoDataSource, HSFileManager.OnFrameReceive,
        HSDynamicDataManager.OnDataHandled {
    protected Context context;
    protected HSFileManager mFileManager;
    /**
     * Flat list with one placeholder per file slot, indexed by the frames' start indexes.
     * frameReceived replaces the reference, so an object given the earlier list keeps the earlier
     * one; loadCurrentData passes the current reference to reqLocCalculator before each request.
     */
    protected ArrayList<HSFileItemForOperation> headerIdList;
    /**
     * Compared against HSModeType.TimeMode to choose between date matching and name matching when
     * merging and deleting.
     */
    protected int mode;
    //获取到的frame数据list
    protected ArrayList<HSFrameListBean> mFrameList;
    /**
     * A single worker, so insertData merges run one at a time in the order they were submitted.
     */
    protected final ExecutorService executorService;
    protected HSFileManager.FileTypeFilter fileTypeFilter;
    protected HSDynamicDataManager mDynamicDataManager;
    protected HSReqLocCalculator reqLocCalculator;
    HSUnloadDataManager unloadDataManager;

    /**
     * Toggled only by onBind and onUnBind.
     */
    private boolean isBinded = false;
    /**
     * Maps each named frame to the index of its first item in headerIdList, keeping frame order.
     */
    private LinkedHashMap<String, Integer> mNameHeaderList;
    DataSource.OnDataResourceReceivedData dataReceivedCallback;
    IH100VideoDataSource.OnDataSourceReceivedFrame frameReceiveCallback;
    IH100VideoDataSource.OnFileDeleteCallback fileDeleteCallback;

    /**
     * Read once at construction. deleteFile uses this cached value, while getHloadedVideo reads
     * the preference again on each call.
     */
    private String saveGateway;
    String h100AccessToken;
    List<HSFileItemForOperation> fileItemsList;
    /**
     * Once set, pending delete responses return without counting or calling back, so the chain of
     * requests stops.
     */
    boolean isDelCancel;
    /**
     * delAmount is the batch size, delCount counts successes and delFailCount counts failures;
     * their sum is the index of the next request to send.
     */
    int delAmount;
    int delCount;
    int delFailCount;
    boolean hasIqiyi = false;
    List<HSFileItemForOperation> deletedList;
    /**
     * One parameter map per file in the current delete batch. The field is reused and cleared at
     * the start of each batch.
     */
    List<Map<String, String>> deleteParams = new ArrayList<>();

    /**
     * Registers this object as the frame receiver before any query can run. The dynamic data
     * manager is given the initial list objects.
     */
    public H100VideoDataSource(Context context, int mode, HSFileManager.FileTypeFilter fileTypeFilter) {
        this.mode = mode;
        this.context = context;
        this.fileTypeFilter = fileTypeFilter;
        mNameHeaderList = new LinkedHashMap<>();
        mFrameList = new ArrayList<>();
        headerIdList = new ArrayList<>();
        mFileManager = new HSFileManager(context, null);
        mFileManager.setmOnFrameReceive(this);
        executorService = Executors.newSingleThreadExecutor();
        mDynamicDataManager = new HSDynamicDataManager(headerIdList, mFrameList, mode);
        mDynamicDataManager.setAlbumId("0000");
        unloadDataManager = new HSUnloadDataManager(context, HSFileManager.FileTypeFilter.H_VIDEO, mode);
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = (String) SharedPreferencesUtil.getH100Param(context.getApplicationContext(), "saveGateway", "");
    }

    /**
     * Defaults to time mode with the H_VIDEO filter.
     */
    public H100VideoDataSource(Context context) {
        this(context, HSModeType.TimeMode.getModeType(), HSFileManager.FileTypeFilter.H_VIDEO);
    }

    /**
     * Forwards to the file manager. sendData passes the current mode as allOrCur.
     */
    public void loadVideoData(int allOrCur, HSFileManager.FileTypeFilter fileType, String albumId, HSFileItemForOperation firstItemForOperation, HSFileItemForOperation lastItemForOperation) {
        mFileManager.queryH100iData(allOrCur, fileType, albumId, firstItemForOperation, lastItemForOperation);
    }

    @Override
    public List<HSFileItem> getHloadedVideo() {
        List<HSFileItem> list = new ArrayList<>();
        String saveGateway = (String) SharedPreferencesUtil.getH100Param(context, "saveGateway", "");
        if (saveGateway == null || saveGateway.length() <= 0) {
            return list;
        }
        for (int i = 0; i < headerIdList.size(); i++) {
            HSFileItem hsFileItem = headerIdList.get(i).getFileItem();
            if (hsFileItem != null) {
                String extraName = hsFileItem.getExtraName();
                if (HSTypeResource.get().isVideoFile(extraName)) {
                    try {
                        String url = saveGateway + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token() + "&action=download&path=" + URLEncoder.encode(hsFileItem.getFilePath(), "UTF-8");
                        HSFileItem fileItem = new HSFileItem();
                        fileItem.setFilePath(url);
                        fileItem.setFileName(hsFileItem.getFileName());
                        fileItem.setFileSize(hsFileItem.getFileSize());
                        fileItem.setModifyDate(hsFileItem.getModifyDate());
                        list.add(fileItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void setOnDataSourceReceivedDataCallback(DataSource.OnDataResourceReceivedData dataReceivedCallback) {
        this.dataReceivedCallback = dataReceivedCallback;
    }

    @Override
    public void setIsHasIqiyi(boolean hasIqiyi) {
        this.hasIqiyi = hasIqiyi;
    }

    @Override
    public boolean getIsHasIqiyi() {
        return hasIqiyi;
    }

    /**
     * Inserts a synthetic directory entry at index 0 with fixed path and extension markers that
     * other code can test for; every real entry shifts down by one.
     */
    protected void add0FolderforIqiyi(List<HSFileItem> fileItemList) {
        HSFileItem virtualFolder = new HSFileItem();
        virtualFolder.setFileName(context.getString(R.string.iqiyi_video));
        virtualFolder.setDirectory(true);
        virtualFolder.setFile_attr(1);
        virtualFolder.setFilePath("fake");
        virtualFolder.setExtraName("iqiyifolder");
        fileItemList.add(0, virtualFolder);
    }

    @Override
    public void setOnDataSourceReceivedFrameCallback(IH100VideoDataSource.OnDataSourceReceivedFrame frameReceiveCallback) {
        this.frameReceiveCallback = frameReceiveCallback;
    }

    @Override
    public void setOnFileDeleteCallback(IH100VideoDataSource.OnFileDeleteCallback fileDeleteCallback) {
        this.fileDeleteCallback = fileDeleteCallback;
    }

    @Override
    public void h100iloadFrame(boolean needLocCheck, int mode, String albumId, HSFileManager.FileTypeFilter fileTypeFilter) {
        this.mode = mode;
        long localmTime = needLocCheck ? HSLocalDataSource.getInstance(null).getFrameMTime(HSH100Util.getType
                        (fileTypeFilter), HSModeType.TimeMode.getModeType(),
                "0000") : -1;
        mFileManager.getH100iFrame(needLocCheck, mode, albumId, localmTime, fileTypeFilter);
    }

    @Override
    public void handleData(int postion) {
        KLog.i("zyqfv", "handleData   Postion = " + postion);
        List<HSFileItemForOperation> itemForOperationList = getData();
        ArrayList<HSFrameListBean> list = getFrameData();
        if (list == null || list.size() <= 0 || itemForOperationList == null || itemForOperationList.size() <= 0
                || postion >= itemForOperationList.size() || postion < 0) {
            return;
        }
        int frameIndex = itemForOperationList.get(postion).getFrameListIndex();
        if (!list.get(frameIndex).isRequested())
            loadCurrentData(postion);
    }

    @Override
    public void handleData(int fristPostion, int lastPostion) {
        List<HSFileItemForOperation> itemForOperationList = getData();
        ArrayList<HSFrameListBean> list = getFrameData();
        if (list == null || list.size() <= 0 || itemForOperationList == null || itemForOperationList.size() <= 0) {
            return;
        }
        if (lastPostion >= itemForOperationList.size() || lastPostion < 0 || fristPostion >= itemForOperationList
                .size() || fristPostion < 0)
            return;
        int firstFrameIndex = itemForOperationList.get(fristPostion).getFrameListIndex();
        int lastFrameIndex = itemForOperationList.get(lastPostion).getFrameListIndex();
        // Guards the loop against a last frame index beyond the frame list.
        if (list.size() <= 0 || lastFrameIndex >= list.size()) {
            return;
        }
        for (int i = firstFrameIndex; i <= lastFrameIndex; i++) {
            if (!list.get(i).isRequested()) {
                handleData(list.get(i).getStartIndex());
                break;
            }
        }
    }

    @Override
    public ArrayList<HSFileItemForOperation> getData() {
        return headerIdList;
    }

    @Override
    public LinkedHashMap<String, Integer> getNameHeaderList() {
        return mNameHeaderList;
    }

    @Override
    public void setVideoFileTypeFilter(HSFileManager.FileTypeFilter filterType) {

    }

    @Override
    public HSFileManager.FileTypeFilter getVideoFileTypeFilter() {
        return fileTypeFilter;
    }

    @Override
    public ArrayList<HSFrameListBean> getFrameData() {
        return mFrameList;
    }

    @Override
    public void onBind(int fromPosition) {
        isBinded = true;
    }

    @Override
    public void onUnBind() {
        isBinded = false;
    }

    //检查当前正在显示的数据是否真实有效
    @Override
    public boolean checkDataIsDone(List<HSFileItemForOperation> mData) {
        return unloadDataManager.checkDataIsDone(mData);
    }

    @Override
    public void updateUnloadedData(HSFileManager.FileOperationType updateMode, HSUnloadDataManager.OnDataUpdate onDataUpdate) {
        unloadDataManager.setOnDataUpdate(onDataUpdate);
        unloadDataManager.updateUnloadData(updateMode, headerIdList, mFrameList);
    }

    @Override
    public void setDeleteCancel(boolean cancel) {
        this.isDelCancel = cancel;
    }

    @Override
    public void cancelUpdateData(boolean isCancelDraw) {
        unloadDataManager.cancelUpdateData();
    }

    @Override
    public void deleteFile(List<HSFileItemForOperation> fileItemList) {
        this.fileItemsList = fileItemList;
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        delCount = 0;
        delFailCount = 0;
        delAmount = 0;
        delAmount = fileItemList.size();
        deletedList = new ArrayList<>();
        if (deleteParams.size() > 0) {
            deleteParams.clear();
        }
        for (int i = 0; i < fileItemList.size(); i++) {
            String fileName = fileItemList.get(i).getFileItem().getFilePath();
            Log.e("w100 filepath: ", fileName);
            Map<String, String> params = new HashMap<>();
            params.put("access_token", h100AccessToken);
            params.put("action", "delete");
            try {
                // If encoding throws, the raw path is sent.
                fileName = URLEncoder.encode(fileName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("path", fileName);
            deleteParams.add(params);
        }
        // Only the first request is sent here. Each response sends the next, so only one request
        // is outstanding at a time.
        doDelete(deleteParams.get(0));
    }

    /**
     * Chain step. On code 0 the item at index delCount+delFailCount is recorded before delCount
     * increments. Example with 3 items: success (1,0), failure (1,1), success (2,1); the sum then
     * equals 3 and there is a failure, so the list is pruned of the two deleted items.
     */
    private void doDelete(Map<String, String> params) {
        HSOkHttp.getInstance().get(context, saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (isDelCancel) {
                    return;
                }
                Log.d("jwfdelete", "onSuccess: " + response.toString());
                // A response without "code" changes no counter, so the remaining items are not
                // sent.
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        if (code == 0) {
                            if (delCount + delFailCount < fileItemsList.size()) {
                                deletedList.add(fileItemsList.get(delCount + delFailCount));
                            }
                            delCount++;
                            if (delCount + delFailCount < delAmount) {
                                doDelete(deleteParams.get(delCount + delFailCount));
                            }
                            // Happens only when every item succeeded.
                            if (delCount == delAmount) {
                                updateDataWithoutRequest(deletedList, null, HSFileManager.FileOperationType.DEL);
                            }
                            if (delCount + delFailCount == delAmount && delFailCount > 0) {
                                updateDataWithoutRequest(deletedList, null, HSFileManager.FileOperationType.DEL);
                            }
                            // Reports the running counts after each response, not only at the end.
                            fileDeleteCallback.onFileDeleteSuccess(getSourceType(), delCount, delFailCount, delAmount);
                        } else {
                            delFailCount++;
                            if (delCount + delFailCount < delAmount) {
                                doDelete(deleteParams.get(delCount + delFailCount));
                            }
                            if (delFailCount == delAmount) {
                                updateDataWithoutRequest(deletedList, null, HSFileManager.FileOperationType.DEL);
                            }
                            if (delCount + delFailCount == delAmount && delFailCount > 0) {
                                updateDataWithoutRequest(deletedList, null, HSFileManager.FileOperationType.DEL);
                            }
                            fileDeleteCallback.onFileDeleteFail(getSourceType(), delCount, delFailCount, delAmount);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (isDelCancel) {
                    return;
                }
                Log.d("jwfdelete", "onFailure: statusCode" + statusCode + "error_msg" + responseString.toString());
                delFailCount++;
                if (delCount + delFailCount < delAmount) {
                    doDelete(deleteParams.get(delCount + delFailCount));
                }
                if (delFailCount == delAmount) {
                    updateDataWithoutRequest(deletedList, null, HSFileManager.FileOperationType.DEL);
                }
                if (delCount + delFailCount == delAmount && delFailCount > 0) {
                    updateDataWithoutRequest(deletedList, null, HSFileManager.FileOperationType.DEL);
                }
                fileDeleteCallback.onFileDeleteFail(getSourceType(), delCount, delFailCount, delAmount);
                HSH100Util.responseFailureProc(context, statusCode);
            }
        });
    }

    /**
     * RENAME changes only the first entry whose path matches fileItems[0]. The directory part is
     * kept and the extension reattached: "/v/a.mp4" with newName "b" and extension "mp4" gives
     * "/v/b.mp4". DEL removes one placeholder for each given item. Either way the data callback is
     * called directly on the calling thread, whereas insertData posts to the UI thread.
     */
    public void updateDataWithoutRequest(List<HSFileItemForOperation> fileItems, String newName, HSFileManager.FileOperationType updateMode) {
        if (updateMode == HSFileManager.FileOperationType.RENAME) {
            if (fileItems != null && fileItems.size() > 0) {
                HSFileItemForOperation hfo = fileItems.get(0);
                if (headerIdList != null && headerIdList.size() > 0) {
                    for (int i = 0; i < headerIdList.size(); i++) {
                        HSFileItem fileItem = headerIdList.get(i).getFileItem();
                        HSFileItem fileItem1 = hfo.getFileItem();
                        if (fileItem1 != null && fileItem != null) {
                            if (fileItem1.getFilePath().equals(fileItem.getFilePath())) {
                                fileItem.setFilePath(hfo.getFileItem().getFilePath().substring(0, hfo.getFileItem().getFilePath().lastIndexOf("/") + 1) + newName + "." + hfo.getFileItem().getExtraName());
                                fileItem.setFileName(newName + "." + hfo.getFileItem().getExtraName());
                                break;
                            }

                        }
                    }
                }
            }
        } else if (updateMode == HSFileManager.FileOperationType.DEL) {
            // Locks on the same object as insertData, so a removal cannot interleave with a merge
            // over the same list.
            synchronized (context) {
            if (fileItems != null && fileItems.size() > 0) {
                for (int i = 0; i < fileItems.size(); i++) {
                    HSFileItemForOperation hfo = fileItems.get(i);
                    if (headerIdList != null && headerIdList.size() > 0 && hfo != null) {
                        for (int j = 0; j < headerIdList.size(); j++) {
                            HSFileItemForOperation hfoh100i = headerIdList.get(j);
                            if (mode == HSModeType.TimeMode.getModeType()) {
                                // In time mode, a placeholder matches on date and index; in other
                                // modes it matches on name and index.
                                if (hfo.getDate() == hfoh100i.getDate() && hfo.getIndex() == hfoh100i.getIndex()) {
                                    // The break is needed because removal shifts later indexes,
                                    // and it means each deleted item removes at most one entry.
                                    headerIdList.remove(j);
                                    break;
                                }
                            } else {
                                if (hfo.getName() != null && hfo.getName().equals(hfoh100i.getName()) && hfo.getIndex
                                        () == hfoh100i.getIndex()) {
                                    headerIdList.remove(j);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            }
        }
        if (dataReceivedCallback != null) {
            int size = headerIdList.size();
            dataReceivedCallback.onDataReceiveSuccess(getSourceType());
        }
    }

    @Override
    public void sendData(String albumId, HSFileItemForOperation fristItem, HSFileItemForOperation lastItem) {
        loadVideoData(mode, fileTypeFilter, albumId, fristItem, lastItem);
        //把frameList中相应的frame设置成已经发请求
        int firstFrameID = fristItem.getFrameListIndex();
        int lastFrameID = lastItem.getFrameListIndex();
        for (int i = firstFrameID; i < lastFrameID + 1; i++) {
            mFrameList.get(i).setRequested(true);
        }
    }

    @Override
    public void dataReceived(ArrayList<HSFileItem> fileItems, int firstCategoryIndex, int lastCategoryIndex, boolean
            needDeletedHandled) {
        insertData(getSourceType(), fileItems, firstCategoryIndex, lastCategoryIndex, needDeletedHandled);
    }

    @Override
    public void dataReceiveFailed(int fristIndex, int lastIndex) {
        for (int i = fristIndex; i < lastIndex + 1; i++) {
            mFrameList.get(i).setRequested(false);
        }
        if (dataReceivedCallback != null) {
            dataReceivedCallback.onDataReceiveFailed(getSourceType());
        }
    }

    @Override
    public void frameReceived(ArrayList<HSFileItemForOperation> fileItems, ArrayList<HSFrameListBean> frameList) {
        headerIdList = fileItems;
        mFrameList = frameList;
        KLog.e("zyqdata", "frameList.size() = " + mFrameList.size());
        if (headerIdList.size() > 0) {
            handleData(0);
        }
        preNameOperation();
        HSApplication.getInstance().setmFrameList(mFrameList);
        HSApplication.getInstance().setAllItemForOperations(fileItems);
        if (frameReceiveCallback != null) {
            frameReceiveCallback.onFrameReceiveSuccess(getSourceType());
        }
    }

    @Override
    public void frameFailed() {
        if (frameReceiveCallback != null) {
            frameReceiveCallback.onFrameReceiveFailed(getSourceType());
        }
    }

    @Override
    public void frameRefresh(boolean isFake) {
        //只通知frame未变化
        if (frameReceiveCallback != null) {
            frameReceiveCallback.onFrameNotChanged(getSourceType());
        }
    }

    /**
     * H_VIDEO maps to H100_NORMAL, and any other filter maps to H100_IQIYI.
     */
    protected int getSourceType() {
        if (fileTypeFilter == HSFileManager.FileTypeFilter.H_VIDEO) {
            return VideoDataRepository.H100_NORMAL;
        } else {
            return VideoDataRepository.H100_IQIYI;
        }
    }

    //当一个frameList获取到后，紧接着更新每个item的nameHeader项
    protected void preNameOperation() {
        // The index adds up the counts of all frames, named or not. Example: frames (A,3),
        // (null,4), (C,1) give A→0 and C→7. A repeated name overwrites the earlier index but keeps
        // its first position in the map.
        if (mNameHeaderList == null) {
            mNameHeaderList = new LinkedHashMap<>();
        }
        mNameHeaderList.clear();
        if (mFrameList.size() == 0) {
            return;
        }

        int index = 0;
        for (int i = 0; i < mFrameList.size(); i++) {
            if (mFrameList.get(i).getName() != null) {
                mNameHeaderList.put(mFrameList.get(i).getName(), index);
            }
            index += mFrameList.get(i).getCount();
        }
    }

    /**
     * The context must be an Activity for the cast. The callback is checked again inside the
     * runnable because it can be cleared before the runnable runs.
     */
    protected void notifyPresenterDataReceived(final int sourceType) {
        //在UI线程回调数据已收到
        if (dataReceivedCallback != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dataReceivedCallback != null) {
                        dataReceivedCallback.onDataReceiveSuccess(sourceType);
                    }
                }
            });
        }
    }

    //请求当前位置所在时间段的数据
    private void loadCurrentData(int postion) {
        KLog.i("zyqfv", "loadCurrentData   Postion = " + postion);
        if (reqLocCalculator == null) {
            reqLocCalculator = new HSReqLocCalculator(headerIdList, mFrameList, mode);
        } else {
            reqLocCalculator.setmFrameList(mFrameList);
            reqLocCalculator.setmHeaderIdList(headerIdList);
            reqLocCalculator.setMode(mode);
        }
        new HSCategoryData(context.getApplicationContext
                (), reqLocCalculator, headerIdList, mFrameList)
                .setParams(HSDeviceInfo.CURRENT_SN, fileTypeFilter, mode, "0000")
                .setPosition(postion)
                .register(new HSCategoryDataListener("") {
                    @Override
                    public void onProgress(int fileCount, int playTime) {
                        notifyPresenterDataReceived(getSourceType());
                    }

                    @Override
                    public void onFailed() {
                        if (dataReceivedCallback != null) {
                            dataReceivedCallback.onDataReceiveFailed(getSourceType());
                        }

                    }

                    @Override
                    public void onFinish() {
                        KLog.e("jwfonFinish", "frameReceived headerIdList: " + headerIdList.size());
                    }
                }).start();

    }

    //将服务器返回的数据按本地的frame插入到headerIdList中
    protected void insertData(final int sourceType, final ArrayList<HSFileItem> fileItems, final int firstCategoryIndex,
                              final int lastCategoryIndex, final boolean needDeletedHandled) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (context) {
                    if (mFrameList == null || mFrameList.size() <= 0)
                        return;
                    int beginIndex = 0;
                    int endIndex = 0;
                    if (getIsHasIqiyi()) {
                        if (firstCategoryIndex < mFrameList.size() && lastCategoryIndex < mFrameList.size()) {
                            beginIndex = mFrameList.get(firstCategoryIndex).getStartIndex() + 1;
                            endIndex = mFrameList.get(lastCategoryIndex).getStartIndex() + mFrameList.get
                                    (lastCategoryIndex).getCount();
                        }
                    } else {
                        if (firstCategoryIndex < mFrameList.size() && lastCategoryIndex < mFrameList.size()) {
                            beginIndex = mFrameList.get(firstCategoryIndex).getStartIndex();
                            endIndex = mFrameList.get(lastCategoryIndex).getStartIndex() + mFrameList.get
                                    (lastCategoryIndex).getCount() - 1;
                        }
                    }
                    if (fileItems != null && fileItems.size() > 0) {
                        for (int i = beginIndex; i < endIndex + 1; i++) {
                            try {
                                HSFileItemForOperation hsDataForADAPTER = headerIdList.get(i);
                                if (mode == HSModeType.TimeMode.getModeType()) {
                                    int fileItemDate = hsDataForADAPTER.getDate();
                                    for (int j = 0; j < fileItems.size(); j++) {
                                        HSFileItem fileItem = fileItems.get(j);
                                        // Each placeholder takes the first unconsumed file with
                                        // the same date, and that file is removed from the
                                        // caller's list so it fills at most one slot.
                                        if (!hsDataForADAPTER.isLoaded() && fileItemDate == fileItem.getDate()) {
                                            hsDataForADAPTER.setFileItem(fileItem);
                                            hsDataForADAPTER.setLoaded(true);
                                            hsDataForADAPTER.setDeleted(false);
                                            fileItems.remove(j);
                                            break;
                                        }
                                    }
                                } else {
                                    String fileItemName = hsDataForADAPTER.getName();
                                    for (int j = 0; j < fileItems.size(); j++) {
                                        HSFileItem fileItem = fileItems.get(j);
                                        String fileName = fileItem.getNameAZ();

                                        if (fileItemName != null && fileName != null && !hsDataForADAPTER
                                                .isLoaded()) {
                                            // Name mode matches the placeholder's name against
                                            // getNameAZ. Entries with a null name on either side
                                            // are never matched.
                                            if (fileItemName.equals(fileName)) {
                                                hsDataForADAPTER.setFileItem(fileItem);
                                                hsDataForADAPTER.setLoaded(true);
                                                hsDataForADAPTER.setDeleted(false);
                                                fileItems.remove(j);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                    // Any slot in the range still without a file item after the merge is marked
                    // deleted.
                    if (needDeletedHandled) {
                        for (int i = beginIndex; i < endIndex + 1; i++) {
                            HSFileItemForOperation hsData = headerIdList.get(i);
                            if (hsData.getFileItem() == null) {
                                hsData.setDeleted(true);
                            }
                        }
                    }
                    // Marks the merged frames as requested, which also covers results that did not
                    // come through sendData.
                    if (firstCategoryIndex < lastCategoryIndex + 1 && lastCategoryIndex < mFrameList.size()) {
                        for (int i = firstCategoryIndex; i < lastCategoryIndex + 1; i++) {
                            mFrameList.get(i).setRequested(true);
                        }
                    }
                    int size = headerIdList.size();
                    // The notification is posted to the UI thread because this code runs on the
                    // executor thread.
                    if (dataReceivedCallback != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dataReceivedCallback != null) {
                                    dataReceivedCallback.onDataReceiveSuccess(sourceType);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

}
