/*
 * Loads cached category listings for one device, type, mode and album from the local database on a
 * pooled background thread. It fills the caller's list of placeholder items with the parsed files.
 * Each stored row covers a span of day frames, and the frame list maps those days to positions in
 * the item list. Files are matched into those positions by date in time mode and by name
 * otherwise. Listeners keyed by tag are told on the UI thread about each filled span, then about
 * finish, or about failure when no row exists. Callers set parameters, priority and listeners
 * before start, and pause cancels the task.
 */
package com.jalvora.histor.filesmodel.h100i.local.category;

import android.content.Context;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.h100i.local.HSParseUtil;
import com.jalvora.histor.filesmodel.task.PriorityRunnable;
import com.jalvora.histor.filesmodel.task.XExecutor;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HSCategoryLocalData implements Runnable {

    private String albumId;
    private int mode;
    private int type;
    private volatile boolean stop = false;
    private int priority;
    /**
     * This list is shared with the caller and changed in place: items are marked loaded, given
     * file items, or flagged deleted.
     */
    private List<HSFileItemForOperation> mData;
    /**
     * Day frames. Each gives a start position in mData and an item count, and is flagged requested
     * once a row with dataLoaded 1 covering it is applied.
     */
    private ArrayList<HSFrameListBean> mFrameList;
    /**
     * Keyed by listener tag, so registering a second listener with an equal tag replaces the first
     * one.
     */
    private Map<Object, HSCategoryLocalDataListener> listeners;
    private XExecutor executor;
    private PriorityRunnable priorityRunnable;
    private Context mContext;
    /**
     * Thresholds for startIndex minus endIndex in insertData. They choose a pause of one, ten or
     * twenty seconds.
     */
    private static final int range5000 = 5000;
    private static final int range10000 = 10000;
    private static final int range50000 = 50000;


    public HSCategoryLocalData(Context context, List<HSFileItemForOperation> data, ArrayList<HSFrameListBean> frameList) {
        mContext = context;
        mData = data;
        mFrameList = frameList;
        priority = 0;
        listeners = new HashMap<>();
        // Every task uses the registry's single executor. Registering here lets
        // HSCategoryLocal.removeTask pause this task later.
        executor = HSCategoryLocal.getInstance().getThreadPool().getExecutor();
        HSCategoryLocal.getInstance().addCategoryData(this);
    }

    /**
     * Chooses which rows run queries. Without this call, type and mode stay 0 and albumId stays
     * null.
     */
    public HSCategoryLocalData setParams(int type, int mode, String albumId) {
        this.type = type;
        this.mode = mode;
        this.albumId = albumId;
        return this;
    }

    /**
     * The value is only read when start wraps this task. Changing it afterwards does not affect a
     * task that was already submitted.
     */
    public HSCategoryLocalData priority(int prio) {
        priority = prio;
        return this;
    }

    public HSCategoryLocalData register(HSCategoryLocalDataListener listener) {
        if (listener != null) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(HSCategoryLocalDataListener listener) {
        listeners.remove(listener.tag);
    }

    /**
     * Each call submits a new wrapper and overwrites the field, so pause only knows the most
     * recent one.
     */
    public void start() {
        priorityRunnable = new PriorityRunnable(priority, this);
        executor.execute(priorityRunnable);
    }

    /**
     * If the wrapper is still queued, removing it means run never starts. Otherwise the task is
     * running or finished, so stop is set: run then skips the remaining rows but still reports
     * finish.
     */
    public void pause() {
        boolean remove = executor.remove(priorityRunnable);
        KLog.e("jwfpause", "categoryLocal remove:  " + remove);
        if (!remove) {
            stop = true;
            KLog.e("jwfpause", "categoryLocal remove again:  " + executor.remove(priorityRunnable));
        }
    }

    @Override
    public void run() {
        // Queries use the device serial that is current when run executes, not the one at
        // construction.
        HSListBean listBean = HSCategoryLocalDao.getInstance().getFirstItem(HSDeviceInfo.CURRENT_SN, type, mode, albumId);
        // No first row means nothing is cached for this key. Listeners get onFailed and no items
        // change.
        if (listBean != null) {
            insertData(listBean);
            KLog.e("jwf", "取出剩余数据");
            List<HSListBean> listBeanList = HSCategoryLocalDao.getInstance().getRestItem(HSDeviceInfo.CURRENT_SN, type, mode, albumId);
            KLog.e("jwf", "剩余数据已取出");
            if (listBeanList != null && listBeanList.size() > 0) {
                for (int i = 0; i < listBeanList.size(); i++) {
                    // stop is checked before each row, so a pause takes effect after the row in
                    // progress. The loop keeps iterating but does no work.
                    if (!stop) {
                        HSListBean listBean1 = listBeanList.get(i);
                        insertData(listBean1);
                    }
                }
            }
            // Reached even after a pause, so listeners still receive onFinish.
            taskFinish();
        } else {
            taskFailed();
        }
    }


    /**
     * Callbacks are posted to the UI thread, so they arrive after the matching insertData step,
     * possibly while later rows are already being processed.
     */
    private void taskProgress(final int startIndex, final int endIndex) {
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Collection<HSCategoryLocalDataListener> values = listeners.values();
                for (HSCategoryLocalDataListener listener : values) {
                    listener.onProgress(startIndex, endIndex);
                }
            }
        });
    }


    private void taskFinish() {
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Collection<HSCategoryLocalDataListener> values = listeners.values();
                for (HSCategoryLocalDataListener listener : values) {
                    listener.onFinish();
                }
            }
        });
    }

    private void taskFailed() {
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Collection<HSCategoryLocalDataListener> values = listeners.values();
                for (HSCategoryLocalDataListener listener : values) {
                    listener.onFailed();
                }
            }
        });
    }


    /**
     * Synchronized on this task, so calls on one instance cannot interleave. The method turns a
     * row's day span into an inclusive item range through mFrameList and matches the row's parsed
     * files into that range. For rows with dataLoaded 1 it applies deletions. It then reports
     * progress and may sleep.
     */
    private synchronized void insertData(HSListBean listBean) {
        String content = listBean.getContent();
        ArrayList<HSFileItem> fileItems = null;
        // A null content skips parsing, but the deletion and progress steps below still run for
        // the range.
        if (content != null) {
            fileItems = HSParseUtil.parseList(content);
        }

        int startDayIndex = listBean.getStartDayIndex();
        int endDayIndex = listBean.getEndDayIndex();
        int startIndex = 0;
        int endIndex = 0;
        // Only rows whose end day falls inside the frame list are applied. Other rows go to the
        // log in the else branch.
        if (startDayIndex <= mFrameList.size() && endDayIndex < mFrameList.size()) {

            // When type is 1 and ToolUtils.hasIQiYiFolder is true, the range shifts one slot
            // later. For a single-day row whose frame starts at 10 with count 5, the range is 11
            // to 15 instead of 10 to 14.
            if (type == 1 && ToolUtils.hasIQiYiFolder(mContext)) {
                //需要留出爱奇艺的位置
                if (startDayIndex < mFrameList.size() && endDayIndex < mFrameList.size()) {
                    startIndex = mFrameList.get(startDayIndex).getStartIndex() + 1;
                    endIndex = mFrameList.get(endDayIndex).getStartIndex() + mFrameList.get(endDayIndex).getCount();
                }
            } else {
                if (startDayIndex < mFrameList.size() && endDayIndex < mFrameList.size()) {
                    // The range is inclusive: from the start of the first day's frame to the last
                    // slot of the end day's frame.
                    startIndex = mFrameList.get(startDayIndex).getStartIndex();
                    endIndex = mFrameList.get(endDayIndex).getStartIndex() + mFrameList.get(endDayIndex).getCount() - 1;
                }
            }
            KLog.e("jwfimage123", "startIndex: " + startIndex + "    endIndex:  " + endIndex);

            if (fileItems != null && fileItems.size() > 0) {
                if (mode == HSModeType.TimeMode.getModeType()) {
                    //时间模式优化查询
                    for (int j = 0; j < fileItems.size(); j++) {
                        HSFileItem fileItem = fileItems.get(j);
                        // Scans the range, clamped to mData's size, for the first slot that has
                        // the same date and is not yet loaded. The loaded flag lets several files
                        // with one date fill consecutive slots instead of overwriting a single
                        // slot.
                        for (int i = startIndex; i < endIndex + 1 && i < mData.size(); i++) {
                            HSFileItemForOperation itemForOperation = mData.get(i);
                            int itemDate = itemForOperation.getDate();
                            if (!itemForOperation.isLoaded() && itemDate == fileItem.getDate()) {
                                itemForOperation.setFileItem(fileItem);
                                itemForOperation.setLoaded(true);
                                itemForOperation.setDeleted(false);
                                break;
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < fileItems.size(); j++) {
                        HSFileItem fileItem = fileItems.get(j);
                        // Matching uses exact name equality. A null name on either side never
                        // matches, so that file is dropped.
                        String nameAZ = fileItem.getNameAZ();
                        for (int i = startIndex; i < endIndex + 1 && i < mData.size(); i++) {
                            HSFileItemForOperation itemForOperation = mData.get(i);
                            String name = itemForOperation.getName();
                            if (name != null && nameAZ != null && !itemForOperation.isLoaded() && name.equals(nameAZ)) {
                                itemForOperation.setFileItem(fileItem);
                                itemForOperation.setLoaded(true);
                                itemForOperation.setDeleted(false);
                                break;
                            }
                        }
                    }
                }
            }


            if (listBean.getDataLoaded() == 1) {
                //服务器已经判断不存在的数据，需要删除
                for (int i = startIndex; i < endIndex + 1 && i < mData.size(); i++) {
                    HSFileItemForOperation itemForOperation = mData.get(i);
                    // Slots that received no file item from this row or an earlier row are flagged
                    // deleted. Slots that were filled earlier keep their item.
                    if (itemForOperation.getFileItem() == null) {
                        itemForOperation.setDeleted(true);
                        KLog.e("jwfimage11111", "  i: " + i + " itemForOperation: " + itemForOperation.toString());
                    }
                }

                KLog.e("jwfimage", "setRequested: " + startDayIndex + "  endDayIndex  " + endDayIndex);
                // The outer check keeps endDayIndex below the frame count, so m stays in bounds.
                for (int m = startDayIndex; m < endDayIndex + 1 && mFrameList.size() > 0; m++) {
                    mFrameList.get(m).setRequested(true);
                }
            }

            // Progress reports the inclusive item range just processed.
            taskProgress(startIndex, endIndex);
            //分析起始数大小进度回调
            int i = startIndex - endIndex;
            if (i > range5000 && i < range10000) {
                try {
                    TimeUnit.MILLISECONDS.sleep(1000);
                } catch (InterruptedException e) {
                    // An interruption ends the sleep early and is only printed. Processing of the
                    // row continues.
                    e.printStackTrace();
                }
            } else if (i >= range10000 && i < range50000) {
                try {
                    TimeUnit.MILLISECONDS.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (i >= range50000) {
                try {
                    TimeUnit.MILLISECONDS.sleep(20000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


        } else {
            // Out-of-range rows are logged with the frame count. They get no progress callback and
            // change nothing.
            KLog.e("jwfimagetest", "startDayIndex: " + startDayIndex
                    + "  endDayIndex: " + endDayIndex + "  mFrameList.size(): " + mFrameList.size());
        }

    }


}
