/*
 * Loads one range of file metadata for a category list from the device's HTTP gateway and fills
 * the matching placeholders in a shared list. The constructor registers the task with the
 * HSCategory singleton and takes that singleton's executor. The setters are then chained, and
 * start() queues the task with its priority. run() locks the shared request calculator to turn
 * position into a start and end item, builds the URL, and streams the response into
 * HSDataParseManager. The parser callbacks copy items into mData within the frame range, save raw
 * content through HSCategoryLocalDao, and notify listeners on the UI thread.
 */
package com.jalvora.histor.filesmodel.h100i.remote;

import android.content.Context;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.HSFileManager.FileTypeFilter;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalDao;
import com.jalvora.histor.filesmodel.h100i.local.category.HSListBean;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 请求的分类数据
 */
public class HSCategoryData implements Runnable {
    private Context mContext;
    private int priority;
    private String sn;
    private boolean requested = false;//判断该数据是否已经请求过
    /**
     * getUrl sets this from getType before it builds a URL, and getType can also return 6 (shared
     * album) and 7 (filtered video); parseToBean stores whatever value the last getUrl call left
     * here.
     */
    private int type;//0:图片，1:视频，2:音乐 ，3: 文档， 4: iqiyi   5: album
    /**
     * st, et, sd and ed go only into the movie_sift_list URL; if setVideoFilterParams was never
     * called they are null and StringBuilder writes them as "null".
     */
    protected String st;
    protected String et;
    protected String ed;
    protected String sd;
    private int mode;//0: 时间顺序,  1: 文件名顺序
    private String albumId;
    /**
     * run passes this to calcRequestLocation to choose the range to fetch.
     */
    private int position;//记录在特定页面的数据位置
    /**
     * Keyed by each listener's tag, so registering a second listener with the same tag replaces
     * the first.
     */
    private Map<Object, HSCategoryDataListener> listeners;
    /**
     * Placeholders shared with the caller and filled in place; mFrameList gives the index ranges
     * into this list.
     */
    private List<HSFileItemForOperation> mData;
    /**
     * Each frame holds a start index and a count into mData; the frame-list indexes of the start
     * and end items in reqLocBean select the frames one request covers.
     */
    private ArrayList<HSFrameListBean> mFrameList;
    /**
     * Written by pause/stop from other threads while run is working; it only stops insertData, so
     * raw content is still saved and finish is still reported.
     */
    private volatile boolean stop = false;//记录任务的状态，为ture即为任务已经结束了
    private FileTypeFilter fileTypeFilter;
    private XExecutor executor;
    private PriorityRunnable priorityRunnable;
    /**
     * Shared between tasks, so run locks on it to set album, mode and num and compute the location
     * as one step.
     */
    private HSReqLocCalculator reqLocCalculator;
    /**
     * Null until run computes it; getUrl, insertData, checkData, setRequestStatus and parseToBean
     * all dereference it, so they are only reached after run has set it.
     */
    private HSReqLocBean reqLocBean;

    /**
     * Bounds on startIndex - endIndex in insertData: over 5000 and under 10000 sleeps 1 s, 10000
     * to under 50000 sleeps 10 s, 50000 or more sleeps 20 s.
     */
    private static final int range5000 = 5000;//取值范围，用来控制请求间隔时间
    private static final int range10000 = 10000;
    private static final int range50000 = 50000;

    /**
     * Both lists are stored by reference, so insertData and checkData change the caller's objects
     * directly.
     */
    public HSCategoryData(Context context, HSReqLocCalculator reqLocCalculator, List<HSFileItemForOperation> data, ArrayList<HSFrameListBean> frameList) {
        this.mContext = context;
        this.mData = data;
        this.mFrameList = frameList;
        this.priority = 0;
        this.reqLocCalculator = reqLocCalculator;
        this.listeners = new HashMap<>();
        executor = HSCategory.getInstance().getThreadPool().getExecutor();
        HSCategory.getInstance().addCategoryData(this);
    }

    /**
     * mode 0 makes getUrl send dates as the range keys; any other mode sends URL-encoded names,
     * and insertData matches on names too.
     */
    public HSCategoryData setParams(String sn, FileTypeFilter fileTypeFilter, int mode, String albumId) {
        this.sn = sn;
        this.fileTypeFilter = fileTypeFilter;
        this.mode = mode;
        this.albumId = albumId;
        return this;
    }


    public HSCategoryData setVideoFilterParams(String startTime, String endTime, String startDuration, String endDuration) {
        this.st = startTime;
        this.sd = startDuration;
        this.et = endTime;
        this.ed = endDuration;
        return this;
    }

    public HSCategoryData setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * Must be called before start, which reads priority when it wraps this task.
     */
    public HSCategoryData priority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * A null listener is ignored.
     */
    public HSCategoryData register(HSCategoryDataListener l) {
        if (l != null) {
            listeners.put(l.tag, l);
        }
        return this;
    }

    /**
     * remove succeeds while the task is still queued, dropping it; once it is running, setting
     * stop only suppresses further inserts.
     */
    public void pause() {
        if (!executor.remove(priorityRunnable)) {
            stop = true; //任务已经开始
        }
    }

    public void stop() {
        stop = true;
    }

    /**
     * l must be non-null because its tag is read.
     */
    public void unRegister(HSCategoryDataListener l) {
        listeners.remove(l.tag);
    }

    /**
     * A new wrapper is made on each call, so pause removes the most recently queued one.
     */
    public void start() {
        priorityRunnable = new PriorityRunnable(priority, this);
        executor.execute(priorityRunnable);
    }

    @Override
    public void run() {
        synchronized (reqLocCalculator) {
            reqLocCalculator.setAlbumId(albumId);
            reqLocCalculator.setMode(mode);
            // The same condition makes insertData start one slot later in the first frame.
            if (fileTypeFilter == FileTypeFilter.H_VIDEO && ToolUtils.hasIQiYiFolder(mContext)) {
                reqLocCalculator.setNum(1);
            } else {
                reqLocCalculator.setNum(0);
            }
            reqLocBean = reqLocCalculator.calcRequestLocation(position);
        }
        // A null location is only logged; no listener callback or frame reset happens on this
        // path.
        if (reqLocBean != null) {
            final String url = getUrl(reqLocBean);
            // getUrl returns null only when the gateway address is missing or empty; taskFailed
            // then clears the requested flags and reports onFailed.
            if (url == null) {
                KLog.e("jwf", "url异常");
                taskFailed();
                return;
            }
            HSDataParseManager dataParseManager = new HSDataParseManager(new HSDataParseListener() {
                @Override
                public void onProgress(ArrayList<HSFileItem> data, String content) {
                    // A null batch counts as the end: taskFinish saves a row with dataLoaded 1 and
                    // null content, then notifies onFinish.
                    if (data == null) {
                        taskFinish(true, null);
                    } else {
                        KLog.e("jwf", data.size());
                        if (!stop)
                            insertData(data);
                        // Each chunk's raw content is saved with dataLoaded 0, even when stop
                        // skipped the insert.
                        updateDatabase(false, content);
                    }
                }

                @Override
                public void onFailed() {
                    taskFailed();
                }

                @Override
                public void onFinish() {
                    KLog.e("jwf", "请求完成");
                    // checkData runs first, so slots left unfilled are already marked deleted when
                    // listeners get onFinish.
                    checkData();
                    taskFinish(true, null);
                }

                @Override
                public void onEmpty() {

                }
            });
            // syncLoad blocks this thread. An IOException resets the frame flags and retries once
            // with the same parser. After a second failure, the flags are reset and listeners get
            // onFailed.
            try {
                // Each chunk of the response is passed to the parser, which reports batches
                // through the listener above.
                HSLongConnectOKHttp.getInstance().syncLoad(mContext, url, new HSResponseCallBack() {
                    @Override
                    public void dataProgress(String content) {
                        dataParseManager.appendString(content, false);
                    }
                });
            } catch (IOException e) {
                KLog.e("jwf", "io异常");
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
                    return;
                }
                return;
            }
        } else {
            KLog.e("jwf", "计算请求位置失败");
        }
    }

    /**
     * Builds the request URL and sets the type field as a side effect. start_num is always 0 and
     * end_num is the end item's count; in time mode a start date of 1485880800 and an end date of
     * 1485609600 give start_local=1485880800 and end_local=1485609600.
     */
    private String getUrl(HSReqLocBean reqLocBean) {
        String token = ToolUtils.getH100Token();
        StringBuilder url = new StringBuilder();
        String startLocal, endLocal;
        startLocal = endLocal = null;
        String sgw = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // A missing or empty gateway gives null, which run treats as failure.
        if (sgw == null || sgw.length() == 0) {
            return null;
        }
        type = getType(fileTypeFilter);
        if (mode == 0) {
            startLocal = reqLocBean.getStartItem().getDate() + "";
            endLocal = reqLocBean.getEndItem().getDate() + "";
        } else {
            // UTF-8 support is required on every Java platform; if the catch were reached, both
            // keys would stay null.
            try {
                startLocal = URLEncoder.encode(reqLocBean.getStartItem().getName(), "UTF-8");
                endLocal = URLEncoder.encode(reqLocBean.getEndItem().getName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        int num = reqLocBean.getEndItem().getCount();
        /**
         * 特殊处理 视频
         * rest/1.1/file?access_token=<token>&action=movie_sift_list
         *              &st=1485065000&et=1485940800&sd=1&ed=1200000
         *              &mode=0
         *              &start_local=1485880800
         *              &start_num=0
         *              &end_local=1485609600
         *              &end_num=50
         */
        if (type == 7) {
            url.append(sgw).append("/rest/1.1/file?").append("access_token=").append(token)
                    .append("&action=movie_sift_list")
                    .append("&st=").append(st)
                    .append("&et=").append(et)
                    .append("&sd=").append(sd)
                    .append("&ed=").append(ed)
                    .append("&mode=").append(mode)
                    .append("&start_local=").append(startLocal)
                    .append("&start_num=").append("0")
                    .append("&end_local=").append(endLocal)
                    .append("&end_num=").append(num);
        } else if (type == 6) {
            // Shared album photos: album_id with no mode parameter.
            url.append(sgw).append("/rest/1.1/album?").append("access_token=").append(token)
                    .append("&action=get_share_album_photo_list")
                    .append("&album_id=").append(albumId)
                    .append("&start_local=").append(startLocal)
                    .append("&start_num=").append("0")
                    .append("&end_local=").append(endLocal)
                    .append("&end_num=").append(num);
        } else if (type == 5) {
            // Album photos: album_id plus mode.
            url.append(sgw).append("/rest/1.1/album?").append("access_token=").append(token)
                    .append("&action=get_album_photo_list")
                    .append("&album_id=").append(albumId)
                    .append("&mode=").append(mode)
                    .append("&start_local=").append(startLocal)
                    .append("&start_num=").append("0")
                    .append("&end_local=").append(endLocal)
                    .append("&end_num=").append(num);
        } else {
            // Other filters use get_class_list with the numeric type from getType (0 to 4).
            url.append(sgw).append("/rest/1.1/file?").append("access_token=").append(token)
                    .append("&action=get_class_list")
                    .append("&type=").append(type)
                    .append("&mode=").append(mode)
                    .append("&start_local=").append(startLocal)
                    .append("&start_num=").append("0")
                    .append("&end_local=").append(endLocal)
                    .append("&end_num=").append(num);
        }
        return url.toString();
    }

    /**
     * Any filter not matched here, including null, gives 0, the same as pictures.
     */
    protected int getType(FileTypeFilter fileTypeFilter) {
        int type = 0;
        if (fileTypeFilter == FileTypeFilter.H_PICTURE) {
            type = 0;
        } else if (fileTypeFilter == FileTypeFilter.H_VIDEO) {
            type = 1;
        } else if (fileTypeFilter == FileTypeFilter.H_MUSIC) {
            type = 2;
        } else if (fileTypeFilter == FileTypeFilter.H_DOCUMENT) {
            type = 3;
        } else if (fileTypeFilter == FileTypeFilter.H_IQIYI) {
            type = 4;
        } else if (fileTypeFilter == FileTypeFilter.H_ALBUM) {
            type = 5;
        } else if (fileTypeFilter == FileTypeFilter.BABY_ALBUM) {
            type = 6;
        } else if (fileTypeFilter == FileTypeFilter.FILTERED_VIDEO) {
            type = 7;
        }
        return type;
    }

    /**
     * 这里需要插入的是一个大范围的数据（用请求的开始和结束去判断）
     *
     * @param fileItems 请求回来的数据
     */

    private synchronized void insertData(ArrayList<HSFileItem> fileItems) {
        int startIndex, endIndex, startDayIndex, endDayIndex;
        startIndex = endIndex = startDayIndex = endDayIndex = 0;
        startDayIndex = reqLocBean.getStartItem().getFrameListIndex(); //开始的index不能大于总帧的数目
        endDayIndex = reqLocBean.getEndItem().getFrameListIndex();
        // Out-of-range frame indexes are only logged: nothing is inserted and no progress is
        // reported.
        if (startDayIndex > mFrameList.size() || endDayIndex >= mFrameList.size()) {
            KLog.e("jwfimagetest", "startDayIndex: " + startDayIndex + "  endDayIndex: " + endDayIndex + "  mFrameList.size(): " + mFrameList.size());
        } else {
            //这里定位到帧数组的位置
            if (fileTypeFilter == FileTypeFilter.H_VIDEO && ToolUtils.hasIQiYiFolder(mContext)) { //视频返回的是帧中第二个
                if (startDayIndex < mFrameList.size() && endDayIndex < mFrameList.size()) {
                    startIndex = mFrameList.get(startDayIndex).getStartIndex() + 1;
                    endIndex = mFrameList.get(endDayIndex).getStartIndex() + mFrameList.get(endDayIndex).getCount();
                }
            } else {
                if (startDayIndex < mFrameList.size() && endDayIndex < mFrameList.size()) {
                    startIndex = mFrameList.get(startDayIndex).getStartIndex();
                    endIndex = mFrameList.get(endDayIndex).getStartIndex() + mFrameList.get(endDayIndex).getCount() - 1;
                }
            }
            KLog.e("jwfimage123", "startIndex: " + startIndex + "    endIndex:  " + endIndex);
            if (fileItems != null && fileItems.size() > 0) { //这里有数据
                if (mode == HSModeType.TimeMode.getModeType()) {
                    for (int i = 0; i < fileItems.size(); i++) {
                        HSFileItem fileItem = fileItems.get(i);
                        for (int j = startIndex; j < endIndex + 1 && j < mData.size(); j++) {
                            HSFileItemForOperation itemForOperation = mData.get(j);
                            int date = itemForOperation.getDate();
                            // The isLoaded check keeps slots filled by an earlier pass from being
                            // overwritten.
                            if (!itemForOperation.isLoaded() && date == fileItem.getDate()) {
                                itemForOperation.setFileItem(fileItem);
                                itemForOperation.setLoaded(true);
                                // Clears a deleted mark that checkData may have set on an earlier
                                // pass.
                                itemForOperation.setDeleted(false);
                                break;
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < fileItems.size(); i++) {
                        HSFileItem fileItem = fileItems.get(i);
                        String nameAZ = fileItem.getNameAZ();
                        for (int j = startIndex; j < endIndex + 1 && j < mData.size(); j++) {
                            HSFileItemForOperation itemForOperation = mData.get(j);
                            String name = itemForOperation.getName();
                            // Slots or items without a name are never matched.
                            if (name != null && nameAZ != null) {
                                if (!itemForOperation.isLoaded() && name.equals(nameAZ)) {
                                    itemForOperation.setFileItem(fileItem);
                                    itemForOperation.setLoaded(true);
                                    itemForOperation.setDeleted(false);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Listeners get the range before the pause below.
            taskProgress(startIndex, endIndex);
            //设置间隔时间
            int value = startIndex - endIndex;
            if (value > range5000 && value < range10000) {
                try {
                    TimeUnit.MILLISECONDS.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (value >= range10000 && value < range50000) {
                try {
                    TimeUnit.MILLISECONDS.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (value >= range50000) {
                try {
                    TimeUnit.MILLISECONDS.sleep(20000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检测整个list中是否有数据为空的项
     */
    private synchronized void checkData() {
        // Marks every slot in the request's frame range that still has no file item as deleted.
        // Unlike the iQiyi video case in insertData, the range here has no one-slot shift.
        if (mFrameList == null || mFrameList.size() == 0) {
            return;
        }
        int emptyStartDayIndex = reqLocBean.getStartItem().getFrameListIndex();
        int emptyEndDayIndex = reqLocBean.getEndItem().getFrameListIndex();
        if (emptyStartDayIndex >= mFrameList.size() || emptyEndDayIndex >= mFrameList.size()) {
            return;
        }
        int startIndex = mFrameList.get(emptyStartDayIndex).getStartIndex();
        int endIndex = mFrameList.get(emptyEndDayIndex).getStartIndex() + mFrameList.get(emptyEndDayIndex).getCount() - 1;
        for (int i = startIndex; i < endIndex + 1 && i < mData.size(); i++) {
            HSFileItemForOperation itemForOperation = mData.get(i);
            if (itemForOperation.getFileItem() == null) { //没有数据
                itemForOperation.setDeleted(true);
                KLog.e("jwfimage11111", "i: " + i + " itemForOperation: " + itemForOperation.toString());
            }
        }
    }


    /**
     * 设置所有的请求状态
     *
     * @param requested 保存是否已经请求
     */
    private synchronized void setRequestStatus(boolean requested) {
        // Sets the flag on each frame from start to end inclusive; the size check only skips an
        // empty list.
        int startDayIndex = reqLocBean.getStartItem().getFrameListIndex();
        int endDayIndex = reqLocBean.getEndItem().getFrameListIndex();
        KLog.e("jwfimage", "setRequested: " + startDayIndex + "  endDayIndex  " + endDayIndex + "  requested  " + requested);
        for (int i = startDayIndex; i < endDayIndex + 1; i++) {
            if (mFrameList.size() > 0) {
                mFrameList.get(i).setRequested(requested);
            }
        }
    }

    /**
     * Listeners are called on the UI thread with the mData index range just filled.
     */
    private void taskProgress(final int startIndex, final int endIndex) {
        ToolUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Iterator<HSCategoryDataListener> iterator = listeners.values().iterator();
                while (iterator.hasNext()) {
                    HSCategoryDataListener listener = iterator.next();
                    listener.onProgress(startIndex, endIndex);
                }
            }
        });
    }

    /**
     * Saves the row before posting onFinish to listeners.
     */
    private void taskFinish(boolean dataLoaded, String content) {
        updateDatabase(dataLoaded, content);
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Iterator<HSCategoryDataListener> iterator = listeners.values().iterator();
                while (iterator.hasNext()) {
                    HSCategoryDataListener listener = iterator.next();
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * Clears the requested flags on this range's frames before posting onFailed.
     */
    private void taskFailed() {
        requested = false;
        setRequestStatus(requested);
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Iterator<HSCategoryDataListener> iterator = listeners.values().iterator();
                while (iterator.hasNext()) {
                    HSCategoryDataListener listener = iterator.next();
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * 更新数据库数据
     *
     * @param dataLoaded 标记数据是否已经加载
     * @param content    请求回来的原始数据
     */

    private void updateDatabase(boolean dataLoaded, String content) {
        HSListBean listBean = parseToBean(dataLoaded, content);
        HSCategoryLocalDao.getInstance().saveList(listBean);
    }

    /**
     * sn, type, mode and albumId come from this task, and the day indexes come from reqLocBean, so
     * a saved row stands for one request range.
     */
    private HSListBean parseToBean(boolean dataLoaded, String data) {
        HSListBean listBean = new HSListBean();
        listBean.setSn(sn);
        listBean.setType(type);
        listBean.setMode(mode);
        listBean.setAlbumId(albumId);
        listBean.setDataLoaded(dataLoaded ? 1 : 0);
        listBean.setStartDayIndex(reqLocBean.getStartItem().getFrameListIndex());
        listBean.setEndDayIndex(reqLocBean.getEndItem().getFrameListIndex());
        listBean.setContent(data);
        return listBean;
    }

}
