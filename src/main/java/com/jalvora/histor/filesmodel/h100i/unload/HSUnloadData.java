/*
 * Loads one range of file metadata from the device gateway on a pooled worker thread and writes it
 * into placeholder lists shared with the caller. A caller passes the lists to the constructor,
 * sets the filter, mode, album and request location with setParams, and can set a priority and
 * listeners before calling start. run builds a REST url and streams the response into an
 * HSDataParseManager. Each parsed batch goes through insertData, which fills matching unloaded
 * placeholders inside the frame range and reports progress. At the end, checkData marks
 * placeholders that got no match as deleted and refreshes the selected items, and listeners are
 * notified on the UI thread.
 */
package com.jalvora.histor.filesmodel.h100i.unload;

import android.content.Context;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalDao;
import com.jalvora.histor.filesmodel.h100i.local.category.HSListBean;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategory;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSDataParseListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSDataParseManager;
import com.jalvora.histor.filesmodel.h100i.remote.HSReqLocBean;
import com.jalvora.histor.filesmodel.h100i.remote.HSResponseCallBack;
import com.jalvora.histor.filesmodel.task.PriorityRunnable;
import com.jalvora.histor.filesmodel.task.XExecutor;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HSUnloadData implements Runnable {
    /**
     * Thresholds on the width of the placeholder index range, which insertData uses to choose how
     * long to pause after each batch.
     */
    private static final int RANGE5000 = 5000;
    private static final int RANGE10000 = 10000;
    private static final int RANGE50000 = 50000;

    private Context mContext;

    /**
     * Flat placeholder list held by reference from the caller; insertData and checkData change its
     * elements in place, and each frame's start index points into it.
     */
    private List<HSFileItemForOperation> allFileItemForOperations;
    /**
     * Selected items; checkData copies a loaded file item into those belonging to the first
     * requested day, looking it up in the full list by their position.
     */
    private List<HSFileItemForOperation> selectFileItemForOperations;
    /**
     * Per-day frames, each with a start index and count in the full list and a requested flag that
     * setRequestStatus writes.
     */
    private List<HSFrameListBean> mFrameList;
    /**
     * Request type code, written by getUrl from the filter and read later by parseToBean, so it
     * stays 0 until a url has been built.
     */
    private int type;
    private HSFileManager.FileTypeFilter fileTypeFilter;   //类型 例如图片,视频等
    private int mode;   //大分类 0 时间 1字母
    private String albumId;
    //关键帧列表请求参数
    protected String st;
    protected String et;
    protected String sd;
    protected String ed;

    private PriorityRunnable priorityRunnable;
    private boolean requested = false;
    /**
     * Volatile because pause and stop can set it from another thread than the one running the
     * parse callbacks.
     */
    private volatile boolean stop = false;
    /**
     * Keyed by listener tag, so registering a second listener with the same tag replaces the
     * first.
     */
    private Map<Object, HSCategoryDataListener> listeners;
    private int priority;

    /**
     * Start and end items of the requested range; their frame-list indexes bound insertData,
     * checkData and setRequestStatus.
     */
    private HSReqLocBean reqLocBean;

    private XExecutor executor;


    /**
     * Only stores references and picks the shared executor; setParams must be called before start,
     * or run finds no request location.
     */
    public HSUnloadData(Context context,
                        List<HSFileItemForOperation> allList,
                        List<HSFileItemForOperation> seleList,
                        List<HSFrameListBean> frameListBeans) {
        this.mContext = context;
        this.allFileItemForOperations = allList;
        this.selectFileItemForOperations = seleList;
        this.mFrameList = frameListBeans;
        priority = 0;
        listeners = new HashMap<>();
        executor = HSCategory.getInstance().getThreadPool().getExecutor();


    }

    public HSUnloadData setParams(HSFileManager.FileTypeFilter filter, int mode, String albumId, HSReqLocBean bean) {
        this.fileTypeFilter = filter;
        this.mode = mode;
        this.albumId = albumId;
        this.reqLocBean = bean;
        return this;
    }

    /**
     * Read by start when it wraps the task, so it has no effect on a task that was already
     * submitted.
     */
    public HSUnloadData priority(int priority) {
        this.priority = priority;
        return this;
    }

    public HSUnloadData register(HSCategoryDataListener listener) {
        if (listener != null) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void pause() {
        // If the task is still queued, removing it means run never starts. Once it is running,
        // only the stop flag can act, and it suppresses further insertData calls and the final
        // check. start clears the flag again.
        if (!executor.remove(priorityRunnable)) {
            stop = true;
        }
    }

    /**
     * Unlike pause, this leaves a queued task in the executor; when that task runs, parsed batches
     * and the final check are skipped, but a null batch still reports finish and failures still
     * report failure.
     */
    public void stop() {
        stop = true;
    }

    /**
     * Removes whichever listener currently holds this tag.
     */
    public void unRegister(HSCategoryDataListener listener) {
        listeners.remove(listener.tag);
    }

    /**
     * Each call wraps this object in a new PriorityRunnable, so the runnable that pause tries to
     * remove is the one from the latest start.
     */
    public void start() {
        stop = false;
        priorityRunnable = new PriorityRunnable(priority, this);
        executor.execute(priorityRunnable);
    }

    @Override
    public void run() {
        if (reqLocBean != null) {
            //type对应函数getType
            //1. 计算url
            final String url = getUrl(reqLocBean);
            if (url == null) {
                KLog.e("jwf", "url异常");
                taskFailed();
                return;
            }

            //2. 获取数据并解析
            final HSDataParseManager dataParseManager = new HSDataParseManager(new HSDataParseListener() {
                @Override
                public void onProgress(ArrayList<HSFileItem> items, String content) {
                    if (items == null) {
                        taskFinish();
                    } else {
                        KLog.e("jwf", items.size());
                        //完成一次item的解析，接入数据并通知UI
                        if (!stop) {
                            insertData(items);  //往里面填充一部分数据
                        }
                    }
                }

                @Override
                public void onFailed() {
                    taskFailed();
                }

                @Override
                public void onFinish() {
                    KLog.e("jwf", "请求完成");

                    // When stopped, neither the deleted marking nor the finish notice happens.
                    if (!stop) {
                        checkData();
                        //数据完全获取时，全部通知UI去更新item数据
                        taskFinish();
                    }
                }

                // An empty response produces no callback to listeners.
                @Override
                public void onEmpty() {

                }
            });
            try {
                // Each chunk this call delivers is appended to the same parser, which then raises
                // the callbacks above.
                HSLongConnectOKHttp.getInstance().syncLoad(mContext, url, new HSResponseCallBack() {
                    @Override
                    public void dataProgress(String content) {
                        dataParseManager.appendString(content, false);
                    }
                });
            } catch (IOException e) {
                KLog.e("jwf", "io异常");
                // The first IOException clears the requested flags on the frames, then retries
                // once with the same url and parser. A second failure clears the flags again and
                // calls onFailed.
                requested = false;
                setRequestStatus(requested);
                try {
                    HSLongConnectOKHttp.getInstance().syncLoad(mContext, url, new HSResponseCallBack() {
                        @Override
                        public void dataProgress(String content) {
                            dataParseManager.appendString(content, false);
                        }
                    });
                } catch (IOException e1) {
                    e1.printStackTrace();
                    KLog.e("jwf", "io再次异常" + e1.toString());
                    taskFailed();
                }
            }//end catch
        } else {
            // Without a request location, no listener is notified and the frames' requested flags
            // are left unchanged.
            KLog.e("jwf", "计算请求位置失败");
        }
    }//end run

    /**
     * 拼装请求链接，网关不可用时返回null
     */
    private String getUrl(HSReqLocBean bean) {
        String accessToken = ToolUtils.getH100Token();
        // A null or empty gateway address means no url, and run then reports failure.
        String url = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (url == null || url.length() == 0) {
            return null;
        }
        // Also stores the code in the type field for later use by parseToBean.
        type = getType(fileTypeFilter);
        //mode为0时按时间定位，否则按名称定位
        String startLocal = null;
        String endLocal = null;
        // Mode 0 sends the dates of the start and end items. Other modes send their names,
        // URL-encoded as UTF-8 so they fit in a query string.
        if (mode == 0) {
            startLocal = bean.getStartItem().getDate() + "";
            endLocal = bean.getEndItem().getDate() + "";
        } else {
            try {
                startLocal = URLEncoder.encode(bean.getStartItem().getName(), "UTF-8");
                endLocal = URLEncoder.encode(bean.getEndItem().getName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The end item's count is sent as end_num, while start_num is always 0.
        int length = bean.getEndItem().getCount();

        //如果是7，则是关键帧列表
        if (type == 7) {
            // The st, et, sd and ed fields are sent as they stand; nothing in this class assigns
            // them.
            url += "/rest/1.1/file?access_token=" + accessToken
                    + "&action=movie_sift_list&" + "st=" +
                    st + "&et=" + et + "&sd=" + sd + "&ed=" + ed + "&mode=" +
                    mode + "&start_local=" + startLocal
                    + "&start_num=" + 0 + "&end_local=" + endLocal + "&end_num=" + length;
        } else if (type == 6) {//如果是6，则是宝宝相册
            // The shared album form sends the album id but no mode.
            url += "/rest/1.1/album?access_token=" + accessToken
                    + "&action=get_share_album_photo_list&" + "album_id=" + albumId + "&start_local=" + startLocal
                    + "&start_num=" + 0 + "&end_local=" + endLocal + "&end_num=" + length;
        } else if (type == 5) {  //如果是5，则是"我的"相册
            url += "/rest/1.1/album?access_token=" + accessToken
                    + "&action=get_album_photo_list&" + "album_id=" + albumId
                    + "&mode=" + mode + "&start_local=" + startLocal
                    + "&start_num=" + 0 + "&end_local=" + endLocal + "&end_num=" + length;
        } else {
            // Codes 0 to 4, and any filter that getType does not match, use the class list action
            // with the type code.
            url += "/rest/1.1/file?access_token=" + accessToken
                    + "&action=get_class_list&" + "type=" + type + "&mode=" +
                    mode + "&start_local=" + startLocal
                    + "&start_num=" + 0 + "&end_local=" + endLocal + "&end_num=" + length;
        }

        return url;
    }

    /**
     * 过滤类型转换为请求用的type值
     */
    protected int getType(HSFileManager.FileTypeFilter filterType) {
        // A null or unlisted filter falls through to 0, the same code used for pictures.
        int type = 0;
        if (filterType == HSFileManager.FileTypeFilter.H_PICTURE) {
            type = 0;
        } else if (filterType == HSFileManager.FileTypeFilter.H_VIDEO) {
            type = 1;
        } else if (filterType == HSFileManager.FileTypeFilter.H_MUSIC) {
            type = 2;
        } else if (filterType == HSFileManager.FileTypeFilter.H_DOCUMENT) {
            type = 3;
        } else if (filterType == HSFileManager.FileTypeFilter.H_IQIYI) {
            type = 4;
        } else if (filterType == HSFileManager.FileTypeFilter.H_ALBUM) {
            type = 5;//我的相册
        } else if (filterType == HSFileManager.FileTypeFilter.BABY_ALBUM) {
            type = 6;//宝宝相册
        } else if (filterType == HSFileManager.FileTypeFilter.FILTERED_VIDEO) {
            type = 7; //关键帧列表
        }
        return type;
    }

    //将解析出的数据填入对应位置
    private synchronized void insertData(ArrayList<HSFileItem> items) {
        // Synchronized so that batches, checkData and setRequestStatus do not interleave on the
        // shared lists. It converts the day range into a flat window that runs from the start
        // day's start index to the end day's start index plus its count minus one.
        int startDayIndex = reqLocBean.getStartItem().getFrameListIndex();
        int endDayIndex = reqLocBean.getEndItem().getFrameListIndex();

        // When the end day is outside the frame list, it returns without reporting progress.
        if (startDayIndex > mFrameList.size() || endDayIndex >= mFrameList.size()) {
            KLog.e("jwfimagetest", "startDayIndex: " + startDayIndex + "  endDayIndex: " + endDayIndex + "  mFrameList.size(): " + mFrameList.size());
            return;
        }
        int startIndex = 0;
        int endIndex = 0;

        // Example: a start day beginning at 10 and an end day beginning at 20 with count 5 give
        // the window 10 to 24. With the iQiyi folder present the window is 11 to 25, shifted one
        // place.
        if (fileTypeFilter == HSFileManager.FileTypeFilter.H_VIDEO) {
            if (ToolUtils.hasIQiYiFolder(mContext)) {
                if (startDayIndex < mFrameList.size() && endDayIndex < mFrameList.size()) {
                    //有爱奇艺目录时起始位置后移一位
                    startIndex = mFrameList.get(startDayIndex).getStartIndex() + 1;
                    int lastStartIndex = mFrameList.get(endDayIndex).getStartIndex();
                    int lastCount = mFrameList.get(endDayIndex).getCount();
                    endIndex = lastCount + lastStartIndex;
                }
            } else {
                if (startDayIndex < mFrameList.size() && endDayIndex < mFrameList.size()) {
                    startIndex = mFrameList.get(startDayIndex).getStartIndex();
                    int lastStartIndex = mFrameList.get(endDayIndex).getStartIndex();
                    int lastCount = mFrameList.get(endDayIndex).getCount();
                    endIndex = lastStartIndex + lastCount - 1;
                }
            }
        } else {
            if (startDayIndex < mFrameList.size() && endDayIndex < mFrameList.size()) {
                startIndex = mFrameList.get(startDayIndex).getStartIndex();
                int lastStartIndex = mFrameList.get(endDayIndex).getStartIndex();
                int lastCount = mFrameList.get(endDayIndex).getCount();
                endIndex = lastStartIndex + lastCount - 1;
            }
        }


        KLog.e("jwfimage123", "startIndex: " + startIndex + "    endIndex:  " + endIndex);
        if (items != null && items.size() > 0) {
            // Each parsed item fills at most one placeholder, the first unloaded one in the window
            // with an equal date. Marking it loaded stops reuse, so items that share a date fill
            // successive slots in order.
            if (mode == HSModeType.TimeMode.getModeType()) {
                for (int i = 0; i < items.size(); i++) {
                    HSFileItem fileItem = items.get(i);
                    for (int j = startIndex; j < (endIndex + 1); j++) {
                        // The window can run past the end of the list; the scan stops there
                        // instead of throwing.
                        if (j >= allFileItemForOperations.size()) {
                            break;
                        }
                        HSFileItemForOperation itemForOperation = allFileItemForOperations.get(j);
                        int date = itemForOperation.getDate();
                        if (!itemForOperation.isLoaded() && date == fileItem.getDate()) {
                            itemForOperation.setFileItem(fileItem);
                            itemForOperation.setLoaded(true);
                            itemForOperation.setDeleted(false);
                            break;
                        }
                    }
                }
            } else {
                // Name mode compares the item's nameAZ with the placeholder name and skips nulls;
                // an item with no match is dropped.
                for (int i = 0; i < items.size(); i++) {
                    HSFileItem fileItem = items.get(i);
                    String fileName = fileItem.getNameAZ();
                    for (int j = startIndex; j < (endIndex + 1); j++) {
                        if (j >= allFileItemForOperations.size()) {
                            break;
                        }
                        HSFileItemForOperation itemForOperation = allFileItemForOperations.get(j);
                        String name = itemForOperation.getName();
                        if (name != null && fileName != null && !itemForOperation.isLoaded() && name.equals(fileName)) {
                            itemForOperation.setFileItem(fileItem);
                            itemForOperation.setLoaded(true);
                            itemForOperation.setDeleted(false);
                            break;
                        }
                    }
                }
            }
        }

        // Progress is reported even when the batch was empty or matched nothing.
        taskProgress(startIndex, endIndex);

        //范围越大，等待越久
        int range = endIndex - startIndex;
        if (range > RANGE5000 && range < RANGE10000) {
            try {
                TimeUnit.MILLISECONDS.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (range >= RANGE10000 && range < RANGE50000) {
            try {
                TimeUnit.MILLISECONDS.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (range >= RANGE50000) {
            try {
                TimeUnit.MILLISECONDS.sleep(20000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recomputes the window without the iQiyi shift and marks every placeholder still lacking a
     * file item as deleted. If either day index is outside the frame list, nothing is marked.
     */
    private synchronized void checkData() {
        KLog.e("jwftestcheck", "========6666");
        //当前请求开始索引、结束索引
        int startDayIndex = reqLocBean.getStartItem().getFrameListIndex();
        int endDayIndex = reqLocBean.getEndItem().getFrameListIndex();
        if (startDayIndex >= mFrameList.size() || endDayIndex >= mFrameList.size()) {
            return;
        }
        int startIndex = mFrameList.get(startDayIndex).getStartIndex();
        int lastStartIndex = mFrameList.get(endDayIndex).getStartIndex();
        int lastCount = mFrameList.get(endDayIndex).getCount();
        int endIndex = lastStartIndex + lastCount - 1;

        for (int i = startIndex; i < (endIndex + 1); i++) {
            if (i >= allFileItemForOperations.size()) {
                break;
            }
            HSFileItemForOperation itemForOperation = allFileItemForOperations.get(i);
            if (itemForOperation.getFileItem() == null) {
                itemForOperation.setDeleted(true);
                KLog.e("jwfimage11111", "i: " + i + " itemForOperation: " + itemForOperation.toString());
            }
        }

        // Only selected items whose frame index equals the start day are refreshed, and each one's
        // position must be a valid index into the full list.
        for (int j = 0; j < selectFileItemForOperations.size(); j++) {
            if (selectFileItemForOperations.get(j).getFrameListIndex() == startDayIndex) {
                HSFileItemForOperation itemForOperation = selectFileItemForOperations.get(j);
                itemForOperation.setFileItem(allFileItemForOperations.get(itemForOperation.getPosition()).getFileItem());
            }
        }
        KLog.e("jwftestcheck", "========6");
    }

    /**
     * Sets the requested flag on every frame from the start day to the end day inclusive. It
     * checks no bounds, so both indexes must lie inside the frame list; each shown caller passes
     * false.
     */
    private synchronized void setRequestStatus(boolean received) {
        int startDayIndex = reqLocBean.getStartItem().getFrameListIndex();
        int endDayIndex = reqLocBean.getEndItem().getFrameListIndex();
        KLog.e("jwfimage", "setRequested: " + startDayIndex + "  endDayIndex  " + endDayIndex + "  requested  " + received);
        for (int i = startDayIndex; i < (endDayIndex + 1); i++) {
            mFrameList.get(i).setRequested(received);
        }
    }

    //------------------------task start------------------------
    private void taskProgress(final int startIndex, final int endIndex) {
        // Listeners are called on the UI thread in HashMap iteration order, which is unspecified.
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (HSCategoryDataListener listener : listeners.values()) {
                    listener.onProgress(startIndex, endIndex);
                }
            }
        });
    }

    private void taskFinish() {
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (HSCategoryDataListener listener : listeners.values()) {
                    listener.onFinish();
                }
            }
        });
    }

    private void taskFailed() {
        // Clears the frames' requested flags on the current thread before posting the failure
        // notice.
        requested = false;
        setRequestStatus(requested);
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (HSCategoryDataListener listener : listeners.values()) {
                    listener.onFailed();
                }
            }
        });
    }
    //------------------------task end------------------------


    //-------------------Database start---------------------------------
    private void updateDatabase(boolean done, String content) {
        // Stores a record of this request through the local DAO, built from the current type,
        // mode, album id and day range; type is whatever getUrl last set, or 0.
        HSListBean listBean = parseToBean(done, content);

        HSCategoryLocalDao.getInstance().saveList(listBean);
    }

    private HSListBean parseToBean(boolean done, String content) {

        HSListBean listBean = new HSListBean();
        listBean.setType(type);
        listBean.setMode(mode);
        listBean.setAlbumId(albumId);
        listBean.setDataLoaded(done ? 1 : 0);  //请求是否完成
        int startDayIndex = reqLocBean.getStartItem().getFrameListIndex();
        listBean.setStartDayIndex(startDayIndex);
        int endDayIndex = reqLocBean.getEndItem().getFrameListIndex();
        listBean.setEndDayIndex(endDayIndex);
        listBean.setContent(content);

        return listBean;
    }

}
