/*
 * Uploads local files to a device gateway over HTTP, one task at a time, resuming partly uploaded
 * files. saveData and addTask append TransferInfo items to a static queue, record them through
 * HSTransferTaskDao, and call doUpload when HSApplication's isUploadRunning flag is false.
 * doUpload takes the queue head and asks the gateway for the size of a temporary file named after
 * the target path and task id. If a size comes back, a worker thread copies the source's remaining
 * bytes into a local temp file, which startUpload sends with append; otherwise startUpload sends
 * the whole source. Progress and results go out as EventBus posts, and on completion the head is
 * removed, image files also get two thumbnails uploaded, and doUpload runs again for the next
 * head. The callbacks share the offset field, the info field and the static taskUniqueId, so only
 * one task may be in flight at once.
 */
package com.jalvora.histor.transferlist.transferPart;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.EventMsgBean;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.h100.CommApis;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferTaskDao;
import com.jalvora.histor.utils.CompressUtil;
import com.jalvora.histor.utils.PictureUtils;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 传输助手上传管理类
 * <p>
 */

public class HSH100TransferBurstUploadManager {

    /**
     * Single instance handed out by getInstance; all callers share its queue, token, gateway and
     * progress state.
     */
    private static HSH100TransferBurstUploadManager mInstance;

    private Context mContext;

    /**
     * Static upload queue: index 0 is always the task doUpload works on, and entries leave it on
     * completion, cancel, timeout or a pause/delete call. setUploadTransferLists swaps in the
     * caller's list object, so that list is the one mutated from then on.
     */
    private static List<TransferInfo> transferLists = new ArrayList<>();
    /**
     * Holds only the items built by the latest saveData call, so saveToDB inserts those and not
     * the whole queue.
     */
    private List<TransferInfo> tempTransferList = new ArrayList<>();

    /**
     * Cached access token and HTTP gateway base URL, refreshed by saveData and addTask and filled
     * lazily by doUpload when null.
     */
    private String mH100AccessToken;
    private String mSaveGateway;

    private HSTransferTaskDao mHsTransferTaskDao;
    /**
     * Id of the task doUpload last started; doUploadThumbnail compares the queue head against it
     * before starting another upload.
     */
    private static String taskUniqueId = "";

    /**
     * Thumbnail folders; the file name is appended directly, so both paths end with a slash.
     */
    private static final String BIG_THUMBNIALS_PATH = Environment.getExternalStorageDirectory() + "/histor/.temp/UploadThumbnails/high/";
    private static final String SMALL_THUMBNIALS_PATH = Environment.getExternalStorageDirectory() + "/histor/.temp/UploadThumbnails/low/";


    /**
     * Bytes already on the gateway before the current request, added to each progress report; set
     * by doUpload (gateway size or 0) and by the continuation copy thread.
     */
    public long offset;//断点续传文件偏移量

    /**
     * Double-checked creation under the class lock, so concurrent first calls still build one
     * instance.
     */
    public static HSH100TransferBurstUploadManager getInstance() {
        if (mInstance == null) {
            synchronized (HSH100TransferBurstUploadManager.class) {
                if (mInstance == null) {
                    mInstance = new HSH100TransferBurstUploadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces the queue reference rather than copying items into it.
     */
    public void setUploadTransferLists(List<TransferInfo> uploadTransferLists) {
        transferLists = uploadTransferLists;
    }


    /**
     * 首次取到TransferInfo，传入数据
     *
     * @param context
     * @param selectedFileList
     * @param targetPath
     */
    public void saveData(Context context, List<HSFileItemForOperation> selectedFileList, String targetPath) {

        // An empty selection stores the context and does nothing else.
        this.mContext = context;

        if (selectedFileList.size() > 0) {
            mH100AccessToken = ToolUtils.getH100Token();
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

            // Without a gateway or token the call returns before any item is queued or stored.
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
                return;
            }
            tempTransferList = new ArrayList<>();
            for (int i = 0; i < selectedFileList.size(); i++) {

                HSFileItem selectedFileItem = selectedFileList.get(i).getFileItem();

                TransferInfo info = new TransferInfo();
                // Microsecond timestamp as text; it becomes the DB key and the temp_suffix sent to
                // the gateway.
                info.setTaskUniqueId(System.nanoTime() / 1000 + "");//唯一id
                info.setState(3);//状态
                info.setItemType(0);//原生传输项目类型
                info.setFileName(selectedFileItem.getFileName());//文件名
                info.setFileExtraName(selectedFileItem.getExtraName());
                info.setTotalLength(selectedFileItem.getFileSize());//总长度
                info.setFileSource(selectedFileItem.getFilePath());//源路径
                info.setFromDev(mContext.getString(R.string.local));//源设备
                info.setModifyDate(selectedFileItem.getModifyDate() / 1000 + "");//修改时间
                info.setToDev(mContext.getString(R.string.h100));//目标设备
                // The whole path is URL-encoded, slashes included, so "/a" and "b.jpg" become
                // "%2Fa%2Fb.jpg".
                info.setTargetPath(encode(targetPath + "/" + selectedFileItem.getFileName()));//目标路径 + 文件名


                // Each item goes to the shared queue and to the batch that is written to the
                // database.
                transferLists.add(info);
                tempTransferList.add(info);
            }

            if (tempTransferList.size() > 0) {
                saveToDB(tempTransferList);
            }
            //在传输中直接开始上传
            if (!HSApplication.getInstance().isUploadRunning) {
                // Only starts when nothing is running; otherwise the new items sit at the tail
                // until the running chain reaches them through its own doUpload calls.
                doUpload();
            }
        }
    }


    /**
     * 从等待传输过来时，添加数据
     *
     * @param context
     */
    public void addTask(Context context, List<TransferInfo> infos) {
        this.mContext = context;
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
            return;
        }
        // Each resumed item is appended and its stored state set to 3.
        for (int i = 0; i < infos.size(); i++) {
            transferLists.add(infos.get(i));
            HSTransferTaskDao.getInstance().updateTask(infos.get(i).getTaskUniqueId(), 3);
        }
        KLog.i("uploader", HSApplication.getInstance().isTaskRunning);
        //在在最后一个任务执行完毕后，还有任务直接开始上传
        if (transferLists != null && transferLists.size() == 1) {
            // A queue of exactly one item starts uploading regardless of the running flag; larger
            // queues start only when the flag is false. Posting to the main looper runs doUpload
            // after addTask returns, on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doUpload();
                }
            });
        } else {
            if (!HSApplication.getInstance().isUploadRunning) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        doUpload();
                    }
                });
            }
        }

    }

    /**
     * 首次保存数据到数据库  或者本地重启时新添加的项目保存
     *
     * @param infos
     */
    public void saveToDB(List<TransferInfo> infos) {
        // Inserts the batch in one call through the shared DAO.
        HSTransferTaskDao.getInstance().insertAll(infos);
    }

    /**
     * Shared progress object, first an empty HSTransferInfo; callbacks reassign it to the task
     * they report on and post it, so it holds whichever task last reported.
     */
    TransferInfo info = new HSTransferInfo();


    /**
     * 循环上传第一个TransferInfo
     */
    public void doUpload() {
        // Covers calls such as startAllTask that arrive before saveData or addTask has loaded the
        // token and gateway.
        if (mH100AccessToken == null || mSaveGateway == null) {
            mH100AccessToken = ToolUtils.getH100Token();
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }

        // An empty queue ends the upload chain.
        if (transferLists.isEmpty()) {
            return;
        }
        final TransferInfo mInfo = transferLists.get(0);
        taskUniqueId = mInfo.getTaskUniqueId();

        Map map = new HashMap<>();
        map.put("access_token", mH100AccessToken);
        // Probe path is the target path plus ".temptd_" and the task id, the same id that
        // startUpload sends as temp_suffix.
        map.put("path", mInfo.getTargetPath() + ".temptd" + "_" + mInfo.getTaskUniqueId());
        map.put("action", "get_info");
        HSOkHttp.getInstance().get(mSaveGateway + "/rest/1.0/file", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final JSONObject response) {
                KLog.i("断点续传Success", response.toString());
                // A "size" field means part of the file is already on the gateway, so the upload
                // resumes; its absence means a fresh upload.
                if (response.has("size")) {
                    HSApplication.getInstance().isUploadRunning = true;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    try {
                        final long size = response.getLong("size");

                        offset = size;

                        //更改任务状态 状态为续传 状态码8
                        final File sourceFile = new File(mInfo.getFileSource());
                        final File destFile = new File(Environment.getExternalStorageDirectory() + "/histor/.tempUploadFile/" + mInfo.getFileName());
                        // Resume progress as a percentage: 5 MiB held of a 20 MiB file gives 25.
                        float progress = (offset / (float) mInfo.getTotalLength()) * 100f;
                        info = mInfo;
                        info.setProgress(progress);
                        info.setState(8);
                        EventBus.getDefault().post(info);


                        // The temp file is keyed only by file name, so any earlier chunk with that
                        // name is removed first.
                        if (destFile.exists()) {
                            destFile.delete();
                        }
                        // The copy runs off the main thread; startUpload is then posted back to
                        // the main looper.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RandomAccessFile isSteam = null;
                                BufferedOutputStream os = null;

                                try {
                                    //随机读取文件

                                    isSteam = new RandomAccessFile(sourceFile, "r");
                                    os = new BufferedOutputStream(new FileOutputStream(destFile));

                                    //创建读取字符缓冲流

                                    byte[] b = new byte[1024];//读写数据的缓冲区
                                    //定义长度
                                    int len;
                                    // The first resumed request carries at most 10 MiB. With
                                    // 1024-byte reads countbyte reaches 0 after 10240 reads, the
                                    // next read drives it negative, 0 bytes are written and the
                                    // loop breaks; if only 3 MiB remain, the loop ends at end of
                                    // file with 3 MiB copied.
                                    long countbyte = 10 * 1024 * 1024;

                                    // Skips the bytes the gateway already holds.
                                    isSteam.seek(size);
                                    //当不等于-1就一直写
                                    while (-1 != (len = isSteam.read(b))) {
                                        //写出读取到的数据
                                        countbyte = countbyte - len;
                                        if (countbyte < 0) {
                                            // countbyte + len is what is left of the allowance, so
                                            // only that part of the last buffer is written.
                                            os.write(b, 0, (int) (countbyte + len));
                                            break;
                                        } else {
                                            os.write(b, 0, len);
                                            KLog.i("uploader_len", len);
                                        }

                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();

                                } finally {
                                    try {
                                        if (isSteam != null) {
                                            isSteam.close();
                                        }
                                        if (os != null) {
                                            os.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Runs after the finally block whether or not the copy raised an
                                // IOException, sending whatever the temp file holds.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startUpload(mInfo, true, destFile);
                                    }
                                });


                            }
                        }).start();

                    } catch (JSONException e1) {
                        // No request is sent after a parse error here, so the head stays queued.
                        if (e1.toString().contains("FileNotFoundException")) {
                            KLog.i("续传文件未找到");
                        }
                        e1.printStackTrace();
                    }

                } else {
                    // No partial file on the gateway: send the original file from byte 0.
                    offset = 0;
                    startUpload(mInfo, false, null);
                    //直接开始上传，不传断点续传字段
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("uploader断点续传Failure", error_msg.toString());
                // Only these connection messages mark the task failed (state 5 in memory and in
                // the DB, ERROR_TASK event); any other failure is only logged and the task stays
                // at the head.
                if (error_msg.contains("Failed to connect") || error_msg.contains("timeout") || error_msg.contains("No route to host") || error_msg.contains("unexpected end of stream")) {
                    KLog.i("uploader查询断点续传失败", "statusCode:" + statusCode + " error_msg: " + error_msg.toString());
                    HSApplication.getInstance().isUploadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    mInfo.setState(5);
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                    EventMsgBean errorBean = new EventMsgBean();
                    errorBean.setMsgKey("ERROR_TASK");
                    errorBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(errorBean);
                }
            }
        });


    }

    /**
     * isContinue selects the temp chunk and adds append=yes; without it mSourceFile is ignored and
     * the original source is sent.
     */
    private void startUpload(final TransferInfo mInfo, boolean isContinue, final File mSourceFile) {
        File sourceFile;
        Map map = new HashMap<>();
        if (isContinue) {
            // 开始续传;

            map.put("append", "yes");
            sourceFile = mSourceFile;
        } else {

            sourceFile = new File(mInfo.getFileSource());// 上传原文件视频或者图片
        }

        map.put("access_token", mH100AccessToken);
        map.put("action", "upload");
        map.put("path", mInfo.getTargetPath());
        map.put("mtime", mInfo.getModifyDate());
        // The task id is sent as temp_suffix so a later get_info probe in doUpload can find the
        // partial file.
        map.put("temp_suffix", mInfo.getTaskUniqueId());

        //region 上传原图
        HSOkHttp.getInstance().upload(mContext, mSaveGateway + "/rest/1.0/file", map, sourceFile, new JsonResponseHandler() {

            @Override
            public void onProgressWithSpeed(long current, long count, long speed) {
                info = mInfo;
                info.setState(0);
                // Transferred bytes include what earlier requests already delivered.
                info.setTransferLength((current + offset));
                // The total can only grow: it is the larger of the recorded size and this
                // request's byte count plus offset.
                info.setTotalLength(Math.max(mInfo.getTotalLength(), count + offset));
                info.setNetworkSpeed(speed);
                info.setFileName(mInfo.getFileName());
                // Progress counts the bytes sent before this request, out of the whole file. With
                // offset 10 MiB, current 2.5 MiB and a 20 MiB file it is 12.5 / 20 * 100, 62.5.
                float progress = ((current + offset) / (float) info.getTotalLength()) * 100f;
                // For a loopback gateway with natType above 1 each progress callback sleeps 50 ms
                // on the callback's thread before reporting; the other branch reports the same way
                // without the pause.
                if (mSaveGateway.contains("127.0.0.1") && CommApis.natType > 1) {
                    try {
                        Thread.sleep(50);
                        info.setProgress(progress);
                        // Progress events stop below 99, leaving the final 99 or 100 to the
                        // completion path.
                        if (progress < 99) {
                            EventBus.getDefault().post(info);
                        }
                        HSApplication.getInstance().isUploadRunning = true;
                        HSApplication.getInstance().calculateIsTaskRunning();
                        KLog.i("上传进度：", progress);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    info.setProgress(progress);
                    if (progress < 99) {
                        EventBus.getDefault().post(info);
                    }
                    HSApplication.getInstance().isUploadRunning = true;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    KLog.i("上传进度：", progress);
                }

            }


            @Override
            public void onSuccess(int statusCode, final JSONObject response) {
                try {
                    // The gateway reports how many bytes it now holds; comparing with the total
                    // decides between another chunk and completion.
                    final long offsetNum = response.getLong("size");

                    // Not complete yet: the next chunk is copied from offsetNum and sent with
                    // append. Here countbyte is total minus held bytes, so a 30 MiB file with 10
                    // MiB held copies the remaining 20 MiB in one chunk.
                    if (offsetNum < mInfo.getTotalLength()) {
                        HSApplication.getInstance().isUploadRunning = true;
                        HSApplication.getInstance().calculateIsTaskRunning();
                        final File sourceFile = new File(mInfo.getFileSource());
                        final File destFile = new File(Environment.getExternalStorageDirectory() + "/histor/.tempUploadFile/" + mInfo.getFileName());
                        info = mInfo;
                        if (destFile.exists()) {
                            destFile.delete();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RandomAccessFile isSteam = null;
                                BufferedOutputStream os = null;

                                try {
                                    //随机读取文件
                                    isSteam = new RandomAccessFile(sourceFile, "r");
                                    long size = offsetNum;
                                    // offset is updated before the next request is posted, so its
                                    // progress counts from the new base.
                                    offset = size;
                                    os = new BufferedOutputStream(new FileOutputStream(destFile));

                                    //创建读取字符缓冲流

                                    byte[] b = new byte[1024];//读写数据的缓冲区
                                    //定义长度
                                    int len;
                                    long countbyte = mInfo.getTotalLength() - size;

                                    isSteam.seek(size);
                                    //当不等于-1就一直写
                                    while (-1 != (len = isSteam.read(b))) {
                                        //写出读取到的数据
                                        countbyte = countbyte - len;
                                        if (countbyte < 0) {
                                            os.write(b, 0, (int) (countbyte + len));
                                            break;
                                        } else {
                                            os.write(b, 0, len);
                                            KLog.i("uploader_len", len);
                                        }

                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();

                                } finally {
                                    try {
                                        if (isSteam != null) {
                                            isSteam.close();
                                        }
                                        if (os != null) {
                                            os.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startUpload(mInfo, true, destFile);
                                    }
                                });
                            }
                        }).start();
                    } else {//后端返回上传完成
                        // Completion takes the task out of the queue before any further doUpload
                        // call.
                        transferLists.remove(mInfo);

                        KLog.i("uploader上传原因statusCode:", statusCode);
                        KLog.i("uploader上传原因onSuccess", response.toString());
                        // Images post state 7 at 99 and are finished later by the thumbnail path;
                        // other files are marked state 4 at 100, stored, and the running flag
                        // cleared.
                        if (HSTypeResource.get().isImageFile(mInfo.getFileExtraName())) {
                            info.setProgress(99);
                            info.setState(7);
                            EventBus.getDefault().post(info);


                        } else {
                            HSApplication.getInstance().isUploadRunning = false;
                            HSApplication.getInstance().calculateIsTaskRunning();
                            HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 4);
                            info.setProgress(100);
                            info.setState(4);
                            info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                            info.setFileName(mInfo.getFileName());
                            EventBus.getDefault().post(info);
                        }

                        // The resume chunk is no longer needed once the gateway holds the whole
                        // file.
                        File tempUploadFile = new File(Environment.getExternalStorageDirectory() + "/histor/.tempUploadFile/" + mInfo.getFileName());
                        if (tempUploadFile.exists()) {
                            tempUploadFile.delete();
                        }

                        if (HSTypeResource.get().isImageFile(mInfo.getFileExtraName())) {
                            KLog.i("uploader", mInfo.getFileExtraName());
                            final String path = mInfo.getFileSource();
                            final String name = mInfo.getFileName();
                            final String bigThumbnailsPath = BIG_THUMBNIALS_PATH + name;
                            final String smallThumbnailsPath = SMALL_THUMBNIALS_PATH + name;

                            // Both thumbnails are compressed and saved off the main thread (800
                            // with 100, then 300 with 30), then checked on the main thread. If
                            // both exist, both are uploaded and doUploadThumbnail finishes the
                            // task; if either is missing the task is finished here and the next
                            // one started.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    PictureUtils.saveImageToSD(CompressUtil.process(path, 800, 100), BIG_THUMBNIALS_PATH, name);
                                    final File bigFile = new File(bigThumbnailsPath);
                                    PictureUtils.saveImageToSD(CompressUtil.process(path, 300, 30), SMALL_THUMBNIALS_PATH, name);
                                    final File smallFile = new File(smallThumbnailsPath);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bigFile.exists() && smallFile.exists()) {
                                                KLog.i("压缩图片存在:", bigFile.exists() + "||||" + smallFile.exists());

                                                doUploadThumbnail(bigFile, true, mInfo);

                                                doUploadThumbnail(smallFile, false, mInfo);

                                            } else {
                                                KLog.i("压缩图片不存在:", bigFile.exists() + "||||" + smallFile.exists());
                                                HSApplication.getInstance().isUploadRunning = false;
                                                HSApplication.getInstance().calculateIsTaskRunning();
                                                HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 4);
                                                info.setProgress(100);
                                                info.setState(4);
                                                info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                                                info.setFileName(mInfo.getFileName());
                                                EventBus.getDefault().post(info);
                                                doUpload();
                                            }
                                        }
                                    });

                                }
                            }).start();

                        } else {
                            // Non-image files move straight on to the next queued task.
                            doUpload();
                        }
                    }
                } catch (JSONException e) {
                    // A parse error after upload starts no further task, so the chain stops here.
                    e.printStackTrace();
                }

            }

            /**
             * 请求失败的回调
             *
             * @param statusCode HTTP 状态码
             * @param error_msg  错误信息
             */
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Every failure clears the running flag before the message decides what happens to
                // the task.
                KLog.i("uploader上传原图失败", "statusCode:" + statusCode + " error_msg: " + error_msg.toString());
                HSApplication.getInstance().isUploadRunning = false;
                HSApplication.getInstance().calculateIsTaskRunning();
                // Cancelled requests (pauseRunningTask, deleteRunningTask, pauseAllTask) report
                // these messages: the head is dropped, STOP_RUNNING_TASK is posted and the next
                // task starts.
                if (error_msg.contains("Socket closed") || error_msg.contains("Canceled")) {
                    transferLists.remove(mInfo);
                    EventMsgBean stopBean = new EventMsgBean();
                    stopBean.setMsgKey("STOP_RUNNING_TASK");
                    stopBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(stopBean);
                    doUpload();

                } else if (error_msg.contains("timeout")) {
                    mInfo.setState(5);
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                    ToastUtil.showShortToast(R.string.network_timeout);
                    EventMsgBean errorBean = new EventMsgBean();
                    errorBean.setMsgKey("ERROR_TASK");
                    errorBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(errorBean);
                    transferLists.remove(mInfo);
                    doUpload();
                } else if (error_msg.contains("Failed to connect") || error_msg.contains("Software caused connection abort") || error_msg.contains("No route to host")) {
                    // Lost connection: state 5 in memory but 9 in the DB, with a WATING_NETWORK
                    // event. The task stays at the head and no doUpload follows, so the queue
                    // waits until addTask or startAllTask calls doUpload.
                    mInfo.setState(5);
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 9);
                    EventMsgBean errorBean = new EventMsgBean();
                    errorBean.setMsgKey("WATING_NETWORK");
                    errorBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(errorBean);
                    ToastUtil.showShortToast(R.string.network_error);
                } else {
                    // Any other message fails the task with state 5 and ERROR_TASK, but leaves it
                    // at the head without starting another upload.
                    mInfo.setState(5);
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 5);
                    EventMsgBean errorBean = new EventMsgBean();
                    errorBean.setMsgKey("ERROR_TASK");
                    errorBean.setMsgValue(mInfo.getTaskUniqueId());
                    EventBus.getDefault().post(errorBean);
                    ToastUtil.showShortToast(R.string.network_error);
                }
            }
        });
        //endregion
    }


    /**
     * 暂停等待中任务
     *
     * @param transferInfo
     */
    public void pauseWaitingTask(TransferInfo transferInfo) {
        // Only drops the task from the queue; its stored state is left as it is.
        transferLists.remove(transferInfo);

    }

    /**
     * 暂停传输中任务
     */
    public void pauseRunningTask() {
        // Clears the flag, then cancels; the cancelled request's onFailure drops the head and
        // starts the next task when its message contains "Socket closed" or "Canceled".
        HSApplication.getInstance().isUploadRunning = false;
        HSApplication.getInstance().calculateIsTaskRunning();
        HSOkHttp.getInstance().cancel();
    }

    /**
     * 全部暂停任务
     */
    public void pauseAllTask() {
        // Only cancels; the flag is cleared by the failure callback that follows.
        HSOkHttp.getInstance().cancel();
    }

    /**
     * 开始传输中任务
     */
    public void startAllTask() {
        // Restarts from the current head, such as a task kept after a connection failure.
        doUpload();
    }

    /**
     * 删除等待中的任务
     */
    public void deleteWaitingTask(TransferInfo transferInfo) {
        // Same as pauseWaitingTask: only the queue entry goes.
        transferLists.remove(transferInfo);
    }

    /**
     * 删除传输中的任务
     * 取消分块上传
     *
     * @param transferInfo
     */
    public void deleteRunningTask(TransferInfo transferInfo) {
        // Removing before cancelling makes the later remove in onFailure a no-op, and its doUpload
        // takes the following task.
        transferLists.remove(transferInfo);
        HSOkHttp.getInstance().cancel();
    }


    /**
     * Sends one thumbnail to the 1.1 endpoint with quality 1 for the large image and 3 for the
     * small. Only the large upload's result finishes the task, whether it succeeds or fails; the
     * small one's result is only logged.
     */
    private void doUploadThumbnail(File sendFile, final boolean big, final TransferInfo mInfo) {
        Map map = new HashMap<>();
        map.put("action", "upload_thumbnail");
        map.put("access_token", mH100AccessToken);
        if (big) {
            map.put("quality", "1");
        } else {
            map.put("quality", "3");
        }
        map.put("path", mInfo.getTargetPath());

        HSOkHttp.getInstance().upload(mContext, mSaveGateway + "/rest/1.1/file", map, sendFile, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("uploader-success", big + "--- " + response.toString());
                //这里应该是传完大图就完成 手机上不需要再传小图)
                if (big) {
                    HSApplication.getInstance().isUploadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 4);
                    mInfo.setProgress(100);
                    mInfo.setState(4);
                    mInfo.setFinishTime(String.valueOf(System.currentTimeMillis()));
                    EventBus.getDefault().post(mInfo);
                    // The next upload starts only if the head differs from the last started task,
                    // and its id is then recorded. An empty queue ends the chain with the flag
                    // false.
                    if (!transferLists.isEmpty()) {
                        if (!transferLists.get(0).getTaskUniqueId().equals(taskUniqueId)) {
                            doUpload();
                            taskUniqueId = transferLists.get(0).getTaskUniqueId();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("uploader-fail", big + error_msg);
                if (big) {
                    HSApplication.getInstance().isUploadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    HSTransferTaskDao.getInstance().updateTask(mInfo.getTaskUniqueId(), 4);
                    mInfo.setProgress(100);
                    mInfo.setState(4);
                    mInfo.setFinishTime(String.valueOf(System.currentTimeMillis()));
                    EventBus.getDefault().post(mInfo);
                    if (!transferLists.isEmpty()) {
                        if (!transferLists.get(0).getTaskUniqueId().equals(taskUniqueId)) {
                            doUpload();
                            taskUniqueId = transferLists.get(0).getTaskUniqueId();
                        }
                    }
                }
            }
        });
    }

    /**
     * Encodes the whole string as UTF-8 form data, so "/a b" becomes "%2Fa+b"; null is returned
     * only if UTF-8 is reported unsupported.
     */
    private String encode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
