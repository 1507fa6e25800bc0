/*
 * Declares the contract between a video list view and its presenter. The presenter takes UI events
 * (item clicks and long clicks, scrolling, index-bar touches, top and bottom bar buttons, dialog
 * answers, activity results) and owns the file list and name-header map that the list reads
 * through getData and getNameHeaderList. The view receives calls from the presenter to show
 * loading, empty, failure and refresh states, selection counts, popups, dialogs and delete
 * progress. The view is bound to this contract's own Presenter type rather than the bare
 * BasePresenter.
 */
package com.jalvora.histor.h100.newVideo.videolist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.h100.newVideo.base.BasePresenter;
import com.jalvora.histor.h100.newVideo.base.BaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface VideoListContract {
    interface View extends BaseView<VideoListContract.Presenter> {

        void showLoadingData();

        void hideLoadingData();

        void showNoData();

        void loadDataFail();

        /**
         * Lets the presenter tell the list to redraw after it changes the list held behind
         * getData.
         */
        void adapterNotifyDataSetChanged();

        //用于通过长按进入全选
        void enterSelectAll();

        //用于标记右下角已选中的个数
        void showCurrentSelectedVideoAmount(int size);

        void setMode(int mode);

        boolean isVideoFilterPopupWindowShowing();

        void showVideoFilterPopupWindow();

        void hideVideoFilterPopupWindow();

        void showMorePopupWindow();

        void hideMorePopupWindow();

        void showCurrentVideoAmount(int size);

        void showPleaseSelectFileToast();

        void showDeleteConfirmDialog();

        void showRenameFileDialog(String oldName);

        void showMoreOperationDialog(String[] operations);

        void setEdit(boolean ifEdit);

        /**
         * Takes the same int category that the presenter's setFilteredVideoFooterState receives.
         */
        void setFilteredVideoFooterState(int categoryFilteringState);

        void setBottomButtonEnabledState(boolean ifEnabled);

        void onFrameReceived();

        void onDataReceived();

        void showUploadFilePopupMenu();

        void showDataLoadingDialog();

        void showDataLoadFailedToast();


        void quitSelectAll();

        void showDeleteingDialog(int allDeletingDataSize);

        /**
         * Reports progress as deletedSize out of allDeletingDataSize, with failedDeleteCount kept
         * separately so failures can be counted without stopping progress.
         */
        void updateDeleteProgress(int deletedSize, int allDeletingDataSize, int failedDeleteCount);

        void hideDeletingDialog();

        void showDeleteFail();


        void goBack();

        void showDeleteError();

        void showDataLoadFailed();

        void showAllDeleteSuccess();

        void stopRefreshing();

    }

    interface Presenter extends BasePresenter {

        void setDataSetAllSelected();
        void setDataSetAllNotSelected();

        void uploadFile();

        /**
         * groupId picks the menu group, and selectedList carries the positions chosen in it.
         */
        void onUploadFileMenuItemClicked(int groupId, ArrayList<Integer> selectedList);

        void selectFile();

        List<HSFileItemForOperation> getData();

        /**
         * Maps a header string to an Integer, which the index bar and fast scroller can use to
         * jump within the list.
         */
        Map<String, Integer> getNameHeaderList();

        void onRecyclerViewItemLongClicked(int position);

        void onFastScollerOnPosition(int position);

        /**
         * The view passes in whether its selection layout is showing, so one click handler can
         * either toggle selection or open the item.
         */
        void onRecyclerViewItemClicked(android.view.View view, int position, boolean ifSelectLayoutShowing, Context context);

        void onIndexBarTouchingLetterChanged(String lastLetter, RecyclerView recyclerView);

        /**
         * Overloaded below with a count argument; implementers must handle both forms.
         */
        void onRecyclerViewScrolledToBottom();

        void onRecyclerViewStataChangedToIdle(RecyclerView.LayoutManager layoutManager);

        void onSelectAllClicked();

        void onTopBackClicked();

        void onTopCancelClicked();

        void onTopMoreClicked();

        void onBottomCopyClicked();

        void onBottomDownloadClicked();

        void onBottomMoreClicked();

        void onDeleteButtonClicked();

        void onDeleteConfirmDialogPositiveButtonClicked();

        void renameSelectedFile(String newName);

        void cancelSelectedFileDeleting();

        void cancelSelectedUnloadedDataLoading();

        void onMoreAddToBabyAlbumClicked();

        void onListItemMoreClicked(HSFileItemForOperation hsFileItemForOperation);

        void onMoreShareClicked();

        /**
         * Lets the view ask whether every item is already selected before onSelectAllClicked
         * toggles the selection.
         */
        boolean ifAlreadySelectAll();

        void onRecyclerViewScrolledToBottom(int count);

        void onRefresh();

        void sortByTime();

        void toTaskList();

        /**
         * Copy, move and download take untyped lists, so implementers must check the element types
         * themselves.
         */
        void copyVideoList(List<Object> videoListFilterIfNeeded);

        void moveVideoList(List<Object> videoListFilterIfNeeded);

        void downloadVideoList(List<Object> videoListFilterIfNeeded);

        void setFilteredVideoFooterState(int category);

        void sortByName();

        void onViewActivityForResult(int requestCode, int resultCode, Intent data);

        void search(ArrayList<Integer> selectedList);

        /**
         * The boolean flag and index are passed straight through; getFrameData then returns the
         * frame beans that were loaded.
         */
        void loadFrame(boolean booleanExtra, int index);

        List<HSFrameListBean> getFrameData();



        void goBack();
    }
}
