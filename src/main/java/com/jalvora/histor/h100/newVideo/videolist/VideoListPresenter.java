/*
 * Drives a video list screen by turning repository results into view updates and routing the
 * view's user actions back to the repository or to SelectedFileJumpManager. The constructor
 * registers this object as the repository's source-change listener and hands it three callback
 * objects for list data, frame data and delete progress; those callbacks then set counts, empty
 * states, spinners and delete dialogs on the view. Selection lives in two places that every
 * selection method keeps in step: the selected flag on each HSFileItemForOperation and the shared
 * operation list held by HSApplication, alongside the isEdit and isAllSelected flags here. start()
 * triggers the first load, and stop() drops the view and repository references, after which the
 * data and frame callbacks return early on the null view.
 */
package com.jalvora.histor.h100.newVideo.videolist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.h100.newVideo.data.VideoDataRepository;
import com.jalvora.histor.h100.newVideo.data.dataInterface.DataSource;
import com.jalvora.histor.h100.newVideo.data.dataInterface.IH100VideoDataSource;
import com.jalvora.histor.h100.newVideo.data.dataInterface.OnDataSourceChangedListener;
import com.jalvora.histor.h100.newVideo.fiterwindow.FilterArgs;
import com.jalvora.histor.h100.newVideo.fiterwindow.VideoFilterWindow;
import com.jalvora.histor.h100.newVideo.helper.SelectedFileJumpManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.ui.activities.HSLocalFileActivity;
import com.jalvora.histor.ui.activities.HSTaskManagerActivity;
import com.jalvora.histor.ui.activities.h100.UploadAlbumsActivity;
import com.jalvora.histor.ui.search.HSSearchActivity;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.ShareAndDownloadFileUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The implemented listener interfaces are how the unloaded-data manager (dataUpdated), the
 * repository (onDataSourceChanged), the share/download helper and the filter window (onSelect)
 * call back into this presenter.
 */
public class VideoListPresenter implements VideoListContract.Presenter, HSUnloadDataManager.OnDataUpdate, OnDataSourceChangedListener, ShareAndDownloadFileUtil.onShouldQuitEditModeListener, VideoFilterWindow.OnSelectListener {

    /**
     * Log tag passed to every KLog.i call in this class.
     */
    private final String tag = "zyqvideoMVP";
    VideoListContract.View videoView;
    VideoDataRepository dataRepository;
    private int threeOperation = 3;
    private int twoOperation = 2;
    private List<HSFileItemForOperation> deletedList;
    /**
     * Pushed to the repository through setDeleteCancel: false when a delete is confirmed, true
     * when the user cancels it while it runs.
     */
    boolean isDelCancel;
    boolean isMorePopupWindowShowing = false;
    /**
     * Set only by onSelectAllClicked and cleared by onTopCancelClicked; onSelectAllClicked reads
     * it through ifAlreadySelectAll to decide whether the click selects or clears.
     */
    boolean isAllSelected = false;
    /**
     * Mirrors the view's edit mode; goBack uses it to choose between leaving edit mode and leaving
     * the page, so each place that calls videoView.setEdit also updates this flag.
     */
    boolean isEdit;
    ShareAndDownloadFileUtil shareAndDownloadFileUtil;
    /**
     * 文件操作管理类,装在文件列表项下方的底部菜单时用到
     */
    SelectedFileJumpManager selectedFileJumpManager;
    /**
     * Current HSModeType value, starting in time mode; every reload issued from onRefresh,
     * onSelect and onFileActivityRefresh passes it as the order type, and only onSelect changes
     * it.
     */
    private int sortmode = HSModeType.TimeMode.getModeType();

    /**
     * The callback fields are instance initializers, so they already hold their anonymous objects
     * when the body registers them with the repository.
     */
    public VideoListPresenter(VideoDataRepository repository, VideoListContract.View videoView) {
        this.dataRepository = repository;
        this.dataRepository.setOnDataSourceChangedListener(this);
        this.videoView = videoView;
        this.videoView.setPresenter(this);
        // The jump manager receives this presenter, the view, the repository and the context, and
        // carries out the delete, copy, download and album operations on the shared selection.
        selectedFileJumpManager = new SelectedFileJumpManager(this, videoView, dataRepository, videoView.getContext());
        shareAndDownloadFileUtil = new ShareAndDownloadFileUtil(this.videoView.getContext(), R.string.h100);
        // Registers this presenter as the helper's quit-edit-mode listener.
        shareAndDownloadFileUtil.setListener(this);
        repository.setOnDataSourceReceivedDataCallback(dataCallback);
        repository.setOnDataSourceReceivedFrameCallback(frameCallback);
        repository.setOnFileDeleteCallback(fileDeleteCallback);
    }


    @Override
    public void setFilteredVideoFooterState(int state) {
        videoView.setFilteredVideoFooterState(state);
    }

    /**
     * Reports list-data loads: a non-empty result stops the refresh spinner, hides the loader and
     * shows the count; an empty result shows count 0 and the no-data view; a failure shows the
     * full error state only when nothing is on screen.
     */
    DataSource.OnDataResourceReceivedData dataCallback = new DataSource.OnDataResourceReceivedData() {
        @Override
        public void onDataReceiveSuccess(int datasourceType) {
            // stop() sets videoView to null while a request may still be running, so a late result
            // is dropped here.
            if (videoView == null)
                return;
            if (dataRepository.getData().size() != 0) {
                videoView.stopRefreshing();
                videoView.hideLoadingData();
                videoView.showCurrentVideoAmount(getData().size());
                videoView.onDataReceived();
            } else {
                videoView.showCurrentVideoAmount(getData().size());
                videoView.showNoData();
            }
        }

        @Override
        public void onDataReceiveFailed(int datasourceType) {
            if (videoView == null)
                return;
            // With 30 items already listed, a failed refresh only shows a toast and leaves the
            // list in place; with none listed, the view switches to its load-failed state.
            if (getData().size() == 0) {
                if (videoView != null) {
                    videoView.loadDataFail();
                }
            } else {
                if (videoView != null) {
                    videoView.showDataLoadFailedToast();
                }
            }
        }

        @Override
        public void onDataNotChanged(int datasourceType) {
            //数据没改变时不进行任何处理
        }
    };

    /**
     * Reports frame-list loads; on success the item count decides between showing the list with
     * its size and showing the no-data view.
     */
    IH100VideoDataSource.OnDataSourceReceivedFrame frameCallback = new IH100VideoDataSource.OnDataSourceReceivedFrame() {
        @Override
        public void onFrameReceiveSuccess(int frameType) {
            if (videoView == null)
                return;
            videoView.stopRefreshing();
            if (getData().size() > 0) {
                videoView.showCurrentVideoAmount(getData().size());
                videoView.onFrameReceived();
            } else {
                videoView.showNoData();
                videoView.showCurrentVideoAmount(0);
            }
        }

        @Override
        public void onFrameReceiveFailed(int frameType) {
            // Cancels the outstanding long-connection requests first, then shows count 0 and the
            // load-failed state even if items were listed before.
            HSLongConnectOKHttp.getInstance().cancel();
            if (videoView != null) {
                videoView.stopRefreshing();
                videoView.showCurrentVideoAmount(0);
                videoView.loadDataFail();
            }
        }

        @Override
        public void onFrameNotChanged(int frameType) {
            videoView.stopRefreshing();
        }
    };

    /**
     * Delete progress arrives as running counts, and the three branches pick the outcome; with
     * totalNum 5: (5,0,5) clears the selection and edit mode and shows full success, (3,2,5) is
     * finished with failures and only closes the dialog and edit mode, and (2,0,5) is still
     * running and updates the progress.
     */
    IH100VideoDataSource.OnFileDeleteCallback fileDeleteCallback = new IH100VideoDataSource.OnFileDeleteCallback() {
        @Override
        public void onFileDeleteSuccess(int datasourceType, int successfulNum, int failedNum, int totalNum) {
            if (successfulNum == totalNum) {
                setDataSetAllNotSelected();
                videoView.setEdit(false);
                isEdit = false;
                videoView.showCurrentVideoAmount(getData().size());
                videoView.hideDeletingDialog();
                videoView.showAllDeleteSuccess();
            } else if ((successfulNum + failedNum == totalNum) && failedNum > 0) {
                videoView.hideDeletingDialog();
                videoView.setEdit(false);
                isEdit = false;
            } else {
                videoView.updateDeleteProgress(successfulNum, failedNum, totalNum);
            }
        }

        @Override
        public void onFileDeleteFail(int datasourceType, int successfulNum, int failedNum, int totalNum) {
            // Called for a failed item; (0,5,5) means every item failed, so an error shows and the
            // dialog closes while edit mode stays on so the user can retry with the same
            // selection.
            if (failedNum == totalNum) {
                videoView.showDeleteError();
                videoView.hideDeletingDialog();
            } else if ((successfulNum + failedNum == totalNum) && failedNum > 0) {
                videoView.hideDeletingDialog();
                videoView.setEdit(false);
                isEdit = false;
            } else {
                videoView.updateDeleteProgress(successfulNum, failedNum, totalNum);
            }
        }
    };


    @Override
    public void start() {
        // sortByTime cancels pending long-connection requests and puts the view in time mode
        // before the first load; the loading indicator shown next is hidden by dataCallback when
        // data arrives.
        sortByTime();
        videoView.showLoadingData();
        dataRepository.initData();
    }


    @Override
    public void stop() {
        // After this, getData returns null and the callbacks ignore results; the helper is stopped
        // before its reference is dropped.
        videoView = null;
        shareAndDownloadFileUtil.stop();
        shareAndDownloadFileUtil = null;
        dataRepository.stop();
        dataRepository = null;
    }

    @Override
    public void renameSelectedFile(String newName) {
        // Renaming is handed to the share/download helper with the device label resource.
        shareAndDownloadFileUtil.rename(R.string.h100);
    }

    /**
     * Every bottom-menu operation goes through the jump manager together with the device type the
     * view is targeting.
     */
    private void handleSelectedFileItems(HSFileManager.FileOperationType operation) {
        selectedFileJumpManager.handleSelectedFileItems(operation, videoView.getAimDeviceType());
    }


    @Override
    public void onDeleteButtonClicked() {
        handleSelectedFileItems(HSFileManager.FileOperationType.DEL);
    }

    @Override
    public void onBottomCopyClicked() {
        handleSelectedFileItems(HSFileManager.FileOperationType.COPY);
    }

    @Override
    public void onBottomDownloadClicked() {
        handleSelectedFileItems(HSFileManager.FileOperationType.DOWNLOAD);
    }

    @Override
    public void onMoreShareClicked() {
        shareAndDownloadFileUtil.shareFile(R.string.h100);
    }


    @Override
    public void onMoreAddToBabyAlbumClicked() {
        handleSelectedFileItems(HSFileManager.FileOperationType.BABY_ADDTO_ABLUM);
    }

    @Override
    public void onDeleteConfirmDialogPositiveButtonClicked() {

        KLog.i(tag, "确认删除按钮被点击了");

        // Clears any earlier cancel flag first, so a cancel from a previous delete cannot stop
        // this one.
        isDelCancel = false;
        dataRepository.setDeleteCancel(isDelCancel);
        // The dialog total and the repository's delete list both come from the shared
        // HSApplication selection, so the progress counts in fileDeleteCallback refer to the same
        // items.
        videoView.showDeleteingDialog(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
        dataRepository.deleteFile(HSApplication.getInstance().getmDataForOperation().getFileItems());
    }

    @Override
    public void cancelSelectedUnloadedDataLoading() {
        // Stops the repository update, cancels the H100 HTTP requests for this context, then drops
        // the selection and leaves edit mode.
        dataRepository.cancelUpdateData(true);
        HSH100OKHttp.getInstance().cancel(videoView.getContext());
        setDataSetAllNotSelected();
        videoView.setEdit(false);
        isEdit = false;
    }

    @Override
    public void cancelSelectedFileDeleting() {

        // The cancel flag is set on the repository before the dialog closes and the requests are
        // cancelled, so the delete loop can see it.
        isDelCancel = true;
        dataRepository.setDeleteCancel(isDelCancel);

        videoView.hideDeletingDialog();
        HSH100OKHttp.getInstance().cancel(videoView.getContext());
        setDataSetAllNotSelected();
        videoView.quitSelectAll();
        videoView.setEdit(false);
        isEdit = false;
    }

    @Override
    public void uploadFile() {
        videoView.hideMorePopupWindow();
        videoView.showUploadFilePopupMenu();
    }

    @Override
    public void toTaskList() {
        videoView.hideMorePopupWindow();
        // Opens the task manager on the fragment stored in HSApplication.CURRENT_TASK_FRAGMENT.
        Intent intent = new Intent(videoView.getContext(), HSTaskManagerActivity.class);
        intent.putExtra("show_task_fragent", HSApplication.CURRENT_TASK_FRAGMENT);
        videoView.getContext().startActivity(intent);
    }


    @Override
    public void selectFile() {
        videoView.hideMorePopupWindow();
        // Enters edit mode with nothing selected, so the bottom buttons stay disabled until an
        // item click enables them.
        isEdit = true;
        videoView.setEdit(true);
        videoView.setBottomButtonEnabledState(false);
    }

    @Override
    public void onUploadFileMenuItemClicked(int position, ArrayList<Integer> deivceList) {

        Intent intent = new Intent(videoView.getContext(), HSLocalFileActivity.class);
        intent.putExtra("currentItem", R.string.local);
        intent.putIntegerArrayListExtra("mDeiviceList", deivceList);

        // Menu positions 1, 2, 3 and 4 set index 2, 3, 4 and 0 on the HSLocalFileActivity intent;
        // position 0 instead opens UploadAlbumsActivity through a new Intent.
        switch (position) {
            case 0:
                intent.putExtra("index", 1);
                intent = new Intent(videoView.getContext(), UploadAlbumsActivity.class);
                break;
            case 1:
                intent.putExtra("index", 2);
                break;
            case 2:
                intent.putExtra("index", 3);
                break;
            case 3:
                intent.putExtra("index", 4);
                break;
            case 4:
                intent.putExtra("index", 0);
                break;
            default:
                break;
        }
        ((Activity) videoView.getContext()).startActivityForResult(intent, 2);
    }

    /**
     * 如果正在编辑，点击back应该回到非编辑状态而不是退出这个页面
     */
    @Override
    public void goBack() {

        // Back first closes an open filter window, then leaves edit mode, and only then leaves the
        // page.
        if (videoView.isVideoFilterPopupWindowShowing()) {
            videoView.hideVideoFilterPopupWindow();
        } else if (isEdit) {
            onTopCancelClicked();
        } else {
            onTopBackClicked();
        }
    }

    @Override
    public boolean ifAlreadySelectAll() {
        return isAllSelected;
    }

    @Override
    public void loadFrame(boolean isRefresh, int orderType) {
        // Loads the normal video frame list with the given order type and a null third argument.
        dataRepository.h100iloadFrame(isRefresh, orderType, null, HSFileManager.FileTypeFilter.H_VIDEO);
    }

    @Override
    public void sortByName() {
        //先取消网络请求任务
        HSLongConnectOKHttp.getInstance().cancel();
        // Only cancels requests and switches the view's mode; the reload with the new order is
        // issued by onSelect.
        videoView.setMode(HSModeType.NameMode.getModeType());
    }

    @Override
    public void onRefresh() {
        // A filtered source reloads with the filter type; a local source is switched back to
        // H100_NORMAL before reloading; any other source reloads the normal video list. Each
        // branch passes the current sortmode.
        int datasourcetype = dataRepository.getCurrentSourceType();
        if (datasourcetype == VideoDataRepository.VIDEO_FILTER) {
            dataRepository.h100iloadFrame(true, sortmode, null, HSFileManager.FileTypeFilter.FILTERED_VIDEO);
        } else if (datasourcetype == VideoDataRepository.LOCAL_NORMAL) {
            dataRepository.setCurrentDataSource(VideoDataRepository.H100_NORMAL);
            dataRepository.h100iloadFrame(true, sortmode, "0000", HSFileManager.FileTypeFilter.H_VIDEO);
        } else {
            dataRepository.h100iloadFrame(true, sortmode, "0000", HSFileManager.FileTypeFilter.H_VIDEO);
        }
    }

    @Override
    public void sortByTime() {
        HSLongConnectOKHttp.getInstance().cancel();
        videoView.setMode(HSModeType.TimeMode.getModeType());
    }

    @Override
    public void search(ArrayList<Integer> deviceList) {
        Intent intent = new Intent(videoView.getContext(), HSSearchActivity.class);
        intent.putIntegerArrayListExtra("mDeiviceList", deviceList);
        videoView.getContext().startActivity(intent);
    }


    @Override
    public void onTopMoreClicked() {

        // Shows or hides the more popup based on isMorePopupWindowShowing.
        if (isMorePopupWindowShowing)
            videoView.hideMorePopupWindow();
        else
            videoView.showMorePopupWindow();
    }


    @Override
    public void onSelectAllClicked() {


        KLog.i(tag, "全选,取消全选按钮被点击了");

        // Toggles between full selection with the bottom buttons enabled and no selection with
        // them disabled.
        if (ifAlreadySelectAll()) {
            isAllSelected = false;
            setDataSetAllNotSelected();
            videoView.setBottomButtonEnabledState(false);
            videoView.quitSelectAll();
        } else {
            isAllSelected = true;
            setDataSetAllSelected();
            videoView.setBottomButtonEnabledState(true);
            videoView.enterSelectAll();
        }
    }

    @Override
    public void onTopCancelClicked() {
        // Clears every flag and the shared list, resets the shown selection count to 0 and leaves
        // edit mode, without leaving the page.
        setDataSetAllNotSelected();
        isEdit = false;
        isAllSelected = false;
        videoView.showCurrentSelectedVideoAmount(0);
        videoView.setEdit(false);
    }


    @Override
    public void onTopBackClicked() {
        // The selection is cleared before the view leaves the page so the shared HSApplication
        // list keeps no items from this screen.
        setDataSetAllNotSelected();
        videoView.goBack();
    }

    @Override
    public void setDataSetAllSelected() {
        List<HSFileItemForOperation> list = getData();
        // With [folder, v1, v2 (deleted), v3], v1 and v3 are marked and the shared list ends up
        // holding exactly those 2 items.
        if (list != null && list.size() > 0) {
            List<HSFileItemForOperation> mList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isDeleted()) {
                    //第一项若是文件夹则跳过
                    if (i == 0 && list.get(0).getFileItem() != null && list.get(0).getFileItem().isDirectory()) {
                        continue;
                    }
                    list.get(i).setSelected(true);
                    mList.add(list.get(i));
                }
            }
            // Clearing before adding makes the shared list equal the marked items, with no
            // leftovers or duplicates from earlier single selections.
            HSApplication.getInstance().clearFileItem();
            HSApplication.getInstance().addFileItems(mList);
        }
    }

    @Override
    public void setDataSetAllNotSelected() {
        // Clears the flag on every non-deleted item except a leading folder, mirroring
        // setDataSetAllSelected.
        List<HSFileItemForOperation> list = getData();
        if (list != null && list.size() > 0) {
            List<HSFileItemForOperation> mList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isDeleted()) {
                    //第一项若是文件夹则跳过
                    if (i == 0 && list.get(0).getFileItem() != null && list.get(0).getFileItem().isDirectory()) {
                        continue;
                    }
                    list.get(i).setSelected(false);
                    mList.add(list.get(i));
                }
            }
        }
        // Runs even when getData is null, so the shared list is still emptied after stop().
        if (HSApplication.getInstance().getmDataForOperation() != null && HSApplication.getInstance().getmDataForOperation().getFileItems().size() > 0) {
            HSApplication.getInstance().clearFileItem();
        }
    }

    @Override
    public List<HSFileItemForOperation> getData() {
        // Null once stop() has dropped the repository.
        return dataRepository != null ? dataRepository.getData() : null;
    }

    @Override
    public Map<String, Integer> getNameHeaderList() {
        return dataRepository.getNameHeaderList();
    }

    @Override
    public List<HSFrameListBean> getFrameData() {
        return dataRepository.getFrameData();
    }

    @Override
    public void onBottomMoreClicked() {
        // The offered operation names depend on the selected items and the target device type.
        String[] operationStringList = selectedFileJumpManager.obtainOperationStringList(HSApplication.getInstance().getmDataForOperation().getFileItems(), videoView.getAimDeviceType());
        videoView.showMoreOperationDialog(operationStringList);
    }

    @Override
    public void onListItemMoreClicked(HSFileItemForOperation itemForOperation) {
        // Marks both the wrapper and its file item, then replaces the shared selection with this
        // one item, so the shown count is always 1.
        itemForOperation.getFileItem().setSelected(true);
        itemForOperation.setSelected(true);
        if (HSApplication.getInstance().getmDataForOperation().getFileItems().size() > 0) {
            HSApplication.getInstance().clearFileItem();
        }
        HSApplication.getInstance().addFileItem(itemForOperation);
        int allSelectedSongCounts = HSApplication.getInstance().getmDataForOperation().getFileItems().size();
        isEdit = true;
        videoView.setEdit(true);
        videoView.showCurrentSelectedVideoAmount(allSelectedSongCounts);
    }

    @Override
    public void onRecyclerViewStataChangedToIdle(RecyclerView.LayoutManager layoutManager) {
        // Only a LinearLayoutManager is handled; other layout managers trigger no loading.
        if (layoutManager instanceof LinearLayoutManager) {
            //获得第一个和最后一个可见的位置
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int firstVisibleItem = manager.findFirstVisibleItemPosition();
            int lastVisibleItem = manager.findLastVisibleItemPosition();
            List<HSFileItemForOperation> fileItems = getData();
            List<HSFrameListBean> mFrameList = getFrameData();
            if (mFrameList == null || mFrameList.size() <= 0) {
                return;
            }
            if (fileItems == null || fileItems.size() <= 0) {
                return;
            }
            if (lastVisibleItem < fileItems.size() && lastVisibleItem >= 0 && firstVisibleItem < fileItems.size() && firstVisibleItem >= 0) {
                // Converts the first and last visible item positions to frame indexes; for items
                // 10..25 lying in frames 0 and 1, with frame 0 already requested, the loop asks
                // the repository to load from frame 1's start index.
                int firstkey = fileItems.get(firstVisibleItem).getFrameListIndex();
                int lastkey = fileItems.get(lastVisibleItem).getFrameListIndex();
                if (mFrameList.size() <= 0) {
                    return;
                }
                // Stops when the last visible item's frame lies outside the frame list, so
                // mFrameList.get cannot read past its end.
                if (lastkey >= mFrameList.size()) {
                    return;
                }
                for (int x = firstkey; x <= lastkey; x++) {
                    if (!mFrameList.get(x).isRequested()) {
                        dataRepository.handleData(mFrameList.get(x).getStartIndex());
                        // Only the first unrequested frame in view is requested on each idle
                        // event; further frames wait for the next scroll stop.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onIndexBarTouchingLetterChanged(String indexBarTitle, RecyclerView recyclerView) {
        List<HSFileItemForOperation> fileItems = getData();
        List<HSFrameListBean> mFrameList = getFrameData();
        Map<String, Integer> map = getNameHeaderList();
        // Maps the touched letter to the position of its header row in the list.
        int lastkey = map.get(indexBarTitle);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //置顶该区头
        layoutManager.scrollToPositionWithOffset(map.get(indexBarTitle), 0);
        if (mFrameList == null || mFrameList.size() <= 0) {
            return;
        }
        if (fileItems == null || fileItems.size() <= 0) {
            return;
        }
        // Unlike the scroll-idle path, this passes the item position rather than a frame start
        // index, and only when the frame holding that item has not yet been requested.
        if (lastkey < fileItems.size() && lastkey >= 0 && !mFrameList.get(fileItems.get(lastkey).getFrameListIndex()).isRequested()) {
            dataRepository.handleData(lastkey);
        }
    }

    @Override
    public void onFastScollerOnPosition(int pos) {
        // Both the fast scroller and the bottom-reached path pass a list position straight to the
        // repository, which decides what to load.
        dataRepository.handleData(pos);
    }

    @Override
    public void onRecyclerViewScrolledToBottom(int position) {
        dataRepository.handleData(position);
    }

    @Override
    public void onRecyclerViewItemClicked(View view, int position, boolean isEditState, Context context) {
        // Clicks beyond the current data size are logged and ignored.
        if (dataRepository.getData().size() <= position) {
            KLog.e("zyqData", "由于获取的数据源数据小于点击位置,数组越界了");
            return;
        }
        HSFileItemForOperation itemForOperation = dataRepository.getData().get(position);
        HSFileItem fileItem = itemForOperation.getFileItem();
        if (!isEditState) {
            if (fileItem == null) {
                return;
            }
            // When the preference was never written, the default false treats the device as
            // offline, so a toast shows and nothing opens.
            Boolean isonline = (Boolean) SharedPreferencesUtil.getH100Param(context, "isOnline", false);
            if (!isonline) {
                ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.h100_offlined, -1));
                return;
            }
            String extraName = fileItem.getExtraName();
            if (HSTypeResource.get().isVideoFile(extraName)) {
                // The player receives only count, position, device and index in the intent; the
                // video list, all items and the frame list travel through HSApplication, so they
                // are set before the activity starts.
                List<HSFileItem> mSongItems = dataRepository.getHloadedVideo();
                HSApplication.getInstance().setFileItemList(mSongItems);
                HSApplication.getInstance().setAllItemForOperations(getData());
                HSApplication.getInstance().setmFrameList((ArrayList<HSFrameListBean>) getFrameData());
                try {
                    URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();
                int count = mSongItems.size();
                intent.putExtra("count", count);
                intent.putExtra("position", position);
                intent.putExtra("device", R.string.h100);
                intent.putExtra("index", 2);
                KLog.e("wh", "跳转入口");
                intent.setClass(context, HSIJKVideoPlayerActivity.class);
                context.startActivity(intent);

            } else {
                Toast.makeText(context, context.getString(R.string.select_file_can_not_open_tip), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Directories cannot be selected in edit mode.
            if (fileItem != null && fileItem.isDirectory()) {
                return;
            }

            // Toggles the item and refreshes the adapter before updating the shared list, so the
            // list and the count stay consistent.
            itemForOperation.setSelected(!itemForOperation.isSelected());

            videoView.adapterNotifyDataSetChanged();

            if (itemForOperation.isSelected()) {
                HSApplication.getInstance().addFileItemForOperation(itemForOperation);
            } else {
                HSApplication.getInstance().removeFileItemForOperation
                        (itemForOperation);
            }

            videoView.showCurrentSelectedVideoAmount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            // The bottom buttons are enabled exactly when the shared selection is non-empty.
            if (HSApplication.getInstance().getmDataForOperation().getFileItems().size() == 0) {

                videoView.setBottomButtonEnabledState(false);

            } else {
                videoView.setBottomButtonEnabledState(true);
            }
        }
    }

    /**
     * 获得url中的相对路径
     */
    private String getRelativePath(String url) {
        // For "a?x&action=download&path=/v/a.mp4" the result is "/v/a.mp4"; without the marker
        // split returns one element and index 1 throws ArrayIndexOutOfBoundsException.
        String[] split = url.split("&action=download&path=");
        return split[1];
    }

    @Override
    public void onRecyclerViewItemLongClicked(int position) {
        // Rejects the -1 that RecyclerView reports for a missing position and any position past
        // the data.
        if (position == -1 || getData() == null || getData().size() <= position) {
            return;
        }
        HSFileItemForOperation itemForOperation = getData().get(position);
        // Deleted items keep their selection state, yet the long click still enters edit mode.
        if (!itemForOperation.isDeleted()) {
            itemForOperation.setSelected(!itemForOperation.isSelected());
        }
        isEdit = true;
        videoView.setEdit(true);
        //添加到HSApplication.getInstance().setmDataForOperation()
        if (itemForOperation.isSelected()) {
            HSApplication.getInstance().addFileItemForOperation(itemForOperation);
        } else {
            HSApplication.getInstance().removeFileItemForOperation(itemForOperation);
        }
        int selectedVideoCounts = HSApplication.getInstance().getmDataForOperation().getFileItems().size();
        videoView.showCurrentSelectedVideoAmount(selectedVideoCounts);
        if (selectedVideoCounts == 0) {
            videoView.setBottomButtonEnabledState(false);
        } else {
            videoView.setBottomButtonEnabledState(true);
        }
    }

    @Override
    public void onViewActivityForResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK triggers the reset and reload.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            onFileActivityRefresh();
        }
    }


    @Override
    public void dataUpdated(HSFileManager.FileOperationType operation, boolean isSuccess) {
        // On success the global DialogUtil dialog is dismissed and the jump manager resumes the
        // pending operation with the now-loaded items; on failure the dialog closes and the error
        // shows.
        if (isSuccess) {
            KLog.i(tag, "未加载的数据加载成功");
            DialogUtil.dialog.dismiss();
            selectedFileJumpManager.handleUpdatedFileItems(operation, videoView.getAimDeviceType());
        } else {
            videoView.hideDeletingDialog();
            videoView.showDataLoadFailed();
        }
    }

    @Override
    public void copyVideoList(List<Object> list) {

    }

    @Override
    public void moveVideoList(List<Object> list) {

    }

    @Override
    public void downloadVideoList(List<Object> list) {

    }

    @Override
    public void onDataSourceChanged(int oldType, int newType) {

    }

    @Override
    public void onRecyclerViewScrolledToBottom() {

    }

    @Override
    public void onSelect(FilterArgs filterArgs, boolean isComplete) {
        // Partial selections in the filter window are ignored; only a completed selection changes
        // the sort or reloads.
        if (isComplete) {
            // filterArgs.mode must be a numeric string, since Integer.valueOf throws
            // NumberFormatException otherwise; the sort switch runs only when the mode differs
            // from sortmode.
            if (sortmode != Integer.valueOf(filterArgs.mode)) {
                sortmode = Integer.valueOf(filterArgs.mode);
                if (sortmode == HSModeType.TimeMode.getModeType()) {
                    sortByTime();
                } else {
                    sortByName();
                }
            }
            if (!isOnlySortSelected(filterArgs)) {//选择了筛选条件且筛选完成
                if (dataRepository.getCurrentSourceType() != VideoDataRepository.VIDEO_FILTER) {
                    dataRepository.setCurrentDataSource(VideoDataRepository.VIDEO_FILTER);
                }
                // The filter parameters are stored before the load so that the filtered request
                // uses them.
                dataRepository.setFilterParameter(Integer.valueOf(filterArgs.mode), filterArgs.st, filterArgs.et, filterArgs.sd, filterArgs.ed);
                dataRepository.h100iloadFrame(false, sortmode, null, HSFileManager.FileTypeFilter.FILTERED_VIDEO);
                videoView.showLoadingData();
            } else {
                if (dataRepository.getCurrentSourceType() != VideoDataRepository.H100_NORMAL) {
                    dataRepository.setCurrentDataSource(VideoDataRepository.H100_NORMAL);
                }
                // Sort-only choices return to the normal source and reload it with the possibly
                // new sortmode.
                dataRepository.h100iloadFrame(false, sortmode, null, HSFileManager.FileTypeFilter.H_VIDEO);
                videoView.showLoadingData();
            }
        }
    }

    private boolean isOnlySortSelected(FilterArgs filterArgs) {
        // st "0" with et, sd and ed all "-1" is treated as no filter chosen, leaving only the sort
        // to apply.
        return "0".equals(filterArgs.st) &&
                "-1".equals(filterArgs.et) &&
                "-1".equals(filterArgs.sd) &&
                "-1".equals(filterArgs.ed);
    }

    @Override
    public void onFileActivityCancel() {
        // Clears the selection and leaves edit mode without reloading; onFileActivityRefreshView
        // does the same.
        setDataSetAllNotSelected();
        videoView.quitSelectAll();
        videoView.setEdit(false);
        isEdit = false;
    }

    @Override
    public void onFileActivityRefreshView() {
        setDataSetAllNotSelected();
        videoView.quitSelectAll();
        videoView.setEdit(false);
        isEdit = false;
    }

    @Override
    public void onFileActivityRefresh() {
        setDataSetAllNotSelected();
        videoView.quitSelectAll();
        videoView.setEdit(false);
        isEdit = false;
        // Resets selection and edit mode like onFileActivityCancel, then reloads the normal video
        // list in the current sortmode.
        dataRepository.h100iloadFrame(false, sortmode, null, HSFileManager.FileTypeFilter.H_VIDEO);
    }

    @Override
    public void onFileActivityNoRequestRefresh(List<HSFileItemForOperation> list, String sType, HSFileManager.FileOperationType copyType) {
        videoView.quitSelectAll();
        videoView.setEdit(false);
        isEdit = false;
        // The repository applies the operation's result to its list without a network request; the
        // selection is cleared only after that update.
        dataRepository.updateDataWithoutRequest(list, sType, copyType);
        setDataSetAllNotSelected();
    }
}
