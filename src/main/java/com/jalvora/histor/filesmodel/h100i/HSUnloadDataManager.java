/*
 * Reloads file entries that still lack file details, one frame group at a time. checkDataIsDone
 * stores the list it is given and reports whether every entry already has a file item.
 * updateUnloadData must be called after it, because it scans that stored list and queues the
 * distinct frame indices of the empty entries. Each queued index becomes a start/end request run
 * by HSUnloadData. When that task finishes or fails, the head of the queue is dropped and the next
 * index is sent. Once the queue is empty, the listener is told the update is done.
 * cancelUpdateData stops the chain before the next send.
 */
package com.jalvora.histor.filesmodel.h100i;

import android.content.Context;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategory;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSReqLocBean;
import com.jalvora.histor.filesmodel.h100i.unload.HSUnloadData;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class HSUnloadDataManager {
    private List<HSFileItemForOperation> mAllFileItemsList;
    private List<HSFileItemForOperation> mFileItemsList;
    private List<HSFrameListBean> mFrameList;
    private HSFileManager.FileOperationType type;
    public OnDataUpdate onDataUpdate;
    private final Context mContext;
    /**
     * Queue of frame-list indices still to reload, with no duplicates. The head is the one whose
     * request is in flight, and entries are removed only by the task callbacks.
     */
    private ArrayList<Integer> listInt = new ArrayList<>();
    /**
     * Once set by cancelUpdateData, nothing in this class clears it, so the manager does not
     * resume.
     */
    private boolean stop = false;
    private HSFileManager.FileTypeFilter fileTypeFilter;
    private int modeType;
    private String albumId;

    public HSUnloadDataManager(Context context, HSFileManager.FileTypeFilter fileTypeFilter, int mode) {
        mContext = context;
        this.fileTypeFilter = fileTypeFilter;
        modeType = mode;
    }

    public void setOnDataUpdate(OnDataUpdate cancel) {
        onDataUpdate = cancel;
    }

    /**
     * Keeps the list as mFileItemsList for updateUnloadData. It returns false at the first entry
     * whose file item is null, and an empty list returns true.
     */
    public boolean checkDataIsDone(List<HSFileItemForOperation> List) {
        mFileItemsList = List;
        boolean isDone = true;
        for (int i = 0; i < List.size(); i++) {
            HSFileItemForOperation fileItemForOperation = List.get(i);
            HSFileItem fileItem = fileItemForOperation.getFileItem();
            if (fileItem == null) {
                isDone = false;
                KLog.e("jwftestcheck", "========1");
                break;
            }
        }
        KLog.e("jwftestcheck", "========2");
        return isDone;
    }

    /**
     * Needs checkDataIsDone first, since it reads the list stored there. For example, if empty
     * entries have frame indices 2, 2 and 5, the queue becomes [2, 5].
     */
    public void updateUnloadData(HSFileManager.FileOperationType TYPE, List<HSFileItemForOperation> allList, List<HSFrameListBean> List) {
        type = TYPE;
        mAllFileItemsList = allList;
        mFrameList = List;
        KLog.e("jwftestcheck", "========3");
        for (int i = 0; i < mFileItemsList.size(); i++) {
            HSFileItemForOperation fileItemForOperation = mFileItemsList.get(i);
            HSFileItem fileItem = fileItemForOperation.getFileItem();
            if (fileItem == null) {
                int frameListIndex = fileItemForOperation.getFrameListIndex();
                if (!listInt.contains(frameListIndex)) {
                    listInt.add(frameListIndex);
                }
            }
        }
        KLog.e("jwftestcheck", "========4");
        // The chain starts only when something was queued, and with nothing queued the listener is
        // not called from here.
        if (listInt.size()>0){
            doUpdate();
        }

    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * Sends the head without removing it, so it stays queued until its callback fires. When the
     * queue is empty, dataUpdated is called, so setOnDataUpdate must have been called by then.
     */
    private void doUpdate() {
        if (!stop) {
            if (!listInt.isEmpty()) {
                Integer integer = listInt.get(0);
                sendUpdate(integer);
            } else {
                onDataUpdate.dataUpdated(type, true);
            }
        }
    }

    /**
     * For a frame with startIndex 10 and count 4, i is 13: items 10 to 13 have their loaded flag
     * cleared, and the end item is clamped to the last index of the full list.
     */
    private void sendUpdate(Integer integer) {
        if (integer < mFrameList.size()) {
            HSFrameListBean hsFrameListBean = mFrameList.get(integer);
            int startIndex = hsFrameListBean.getStartIndex();
            HSFileItemForOperation startItem = mAllFileItemsList.get(startIndex);
            int count = hsFrameListBean.getCount();
            int i = startIndex + count - 1;
            HSFileItemForOperation endItem = mAllFileItemsList.get(Math.min(i, mAllFileItemsList.size() - 1));
            for (int a = startIndex; a < i + 1; a++) {
                if (a < mAllFileItemsList.size()) {
                    boolean loaded = mAllFileItemsList.get(a).isLoaded();
                    if (loaded) {
                        mAllFileItemsList.get(a).setLoaded(false);
                    }
                }
            }

            KLog.e("jwftestcheck++++", "startItem: " + startItem.getDate() + "  endItem   " + endItem.getDate());
            HSReqLocBean hsReqLocBean = new HSReqLocBean();
            hsReqLocBean.setStartItem(startItem);
            hsReqLocBean.setEndItem(endItem);
            // The same list objects held here are handed to HSUnloadData along with the request
            // range.
            HSUnloadData hsUnloadData = new HSUnloadData(mContext.getApplicationContext(), mAllFileItemsList, mFileItemsList, mFrameList);
            hsUnloadData.setParams(fileTypeFilter, modeType, albumId, hsReqLocBean).register(new HSCategoryDataListener("") {
                @Override
                public void onFailed() {
                    // A failed frame is dropped from the queue like a finished one, so it is not
                    // retried and the chain moves on.
                    if (!listInt.isEmpty()) {
                        listInt.remove(0);
                        doUpdate();
                    }
                }

                @Override
                public void onProgress(int progress, int total) {
                }

                @Override
                public void onFinish() {
                    if (!listInt.isEmpty()) {
                        listInt.remove(0);
                        doUpdate();
                    }
                }
            }).start();
        }
        KLog.e("jwftestcheck++", "integer: " + integer + "     " + mFrameList.size());
    }


    /**
     * The flag is set before the shared task is removed, so any callback that still arrives
     * removes its index but doUpdate sends nothing further.
     */
    public void cancelUpdateData() {
        stop = true;
        HSCategory.getInstance().removeTask();
    }

    /**
     * doUpdate reports true for isDone when the queue is empty.
     */
    public interface OnDataUpdate {
        void dataUpdated(HSFileManager.FileOperationType type, boolean isDone);
    }
}
