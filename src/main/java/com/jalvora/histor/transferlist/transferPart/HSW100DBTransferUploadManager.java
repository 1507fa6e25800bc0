/*
 * Queues local files and folders for upload to a remote gateway's REST file endpoint, stores the
 * tasks through DAOs, and runs them one at a time from the head of a static list. For a file, a
 * get_info request first asks whether a partial temp copy exists on the server. If one does, the
 * unsent remainder is copied to a local temp file and appended; otherwise the whole file is sent.
 * For a folder, mkdir requests create its directories first, then its items are uploaded in order
 * through currentIndex, and their progress is summed into one folder-wide figure. Progress,
 * completion and errors are posted on EventBus, the app-wide isUploadRunning flag is kept in step,
 * and most completion paths call doUpload again to take the next head, with images and some videos
 * getting thumbnails afterwards.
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
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskInfo;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferFolderItemTaskDao;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferTaskDao;
import com.jalvora.histor.utils.CompressUtil;
import com.jalvora.histor.utils.PictureUtils;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.VideoThumbnailUtil;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HSW100DBTransferUploadManager {

    /**
     * Created lazily by getInstance. The constructor is public as well, but the task lists below
     * are static, so every instance works on the same queue.
     */
    private static HSW100DBTransferUploadManager mInstance = null;
    private static HSTransferFolderItemTaskDao mHsTransferFolderItemTaskDao;
    private String mW100AccessToken;
    private String mSaveGateway;//W100接口访问的根网关
    /**
     * Upload queue shared by every instance. doUpload always works on element 0 and never removes
     * it itself; the callbacks and the pause and delete methods do the removing.
     */
    private static List<TransferInfo> transferLists = new ArrayList<>();
    /**
     * Items of the folder at the head of the queue; doUpload replaces it with that folder's item
     * list after the folders are created.
     */
    private static List<TransferInfo> transferFolderItemLists = new ArrayList<>();
    /**
     * Batch that saveData fills, writes in one insertAll call and then clears, so each call stores
     * only its own new tasks.
     */
    private List<TransferInfo> tempTransferList = new ArrayList<>();//临时的一组未开始的数据
    private List<TransferInfo> tempTransferFolderItemList = new ArrayList<>();//临时的一组未开始的数据,文件夹中Item
    /**
     * Shared object posted on EventBus for progress and completion. Callbacks reassign it to the
     * task they report on, and some finish paths only overwrite its fields, so those report
     * through whatever object was assigned last.
     */
    TransferInfo info = new HSTransferInfo();
    /**
     * Points at the folder item currently being resumed or uploaded; it is never posted itself.
     */
    TransferInfo folderItemInfo = new HSInternalTaskInfo();
    private Context mContext;
    private HSTransferTaskDao mHsTransferTaskDao;
    private String currentPath;

    private static String taskUniqueId = "";
    private static String itemTaskUniqueId = "";
    /**
     * Bytes the server already held for the current file or item when it was resumed, added to
     * every progress figure; 0 when sending from the start.
     */
    public long offset;
    /**
     * Position in the folder item list, shared by doFolderUpload, doFolderContinueUpload and
     * startFolderUpload; reset to 0 when a folder finishes and on any item upload failure.
     */
    private int currentIndex = 0;//当前item索引
    private long folderTotalLength; //文件夹总长度
    /**
     * Bytes of earlier items counted towards the folder's progress; grows by itemLength on each
     * item success and drops to 0 on completion or failure.
     */
    private long folderProgressLength= 0; //文件夹中已经完成的Item的长度
    /**
     * Total reported by the latest progress callback of the current item, moved into
     * folderProgressLength when that item succeeds.
     */
    private long itemLength; //当前完成Item的长度
    /**
     * Set from the reply to the first mkdir when the server returns a different path, used to
     * rewrite the later folder paths, and cleared at the end of createFolder.
     */
    private String newCurrentPath; //如果文件夹存在，自动重命名后的新的路径

    //缩略图存放的根目录
    private static final String BIG_THUMBNIALS_PATH = Environment.getExternalStorageDirectory() + "/histor/"+ ".temp/UploadThumbnails/high/";
    /**
     * The large compressed copy goes under the high folder and the small one under low;
     * startUpload appends the source file name to each path to find the saved files.
     */
    private static final String SMALL_THUMBNIALS_PATH = Environment.getExternalStorageDirectory() + "/histor/"+ ".temp/UploadThumbnails/low/";

    /**
     * 获取单例
     *
     * @return
     */
    public static HSW100DBTransferUploadManager getInstance() {
        // Double-checked locking: the outer test skips the lock once an instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (HSW100DBTransferUploadManager.class) {
                if (mInstance == null) {
                    mInstance = new HSW100DBTransferUploadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Empty, so the context, token and gateway are only filled in later by saveData, addTask or
     * doUpload.
     */
    public HSW100DBTransferUploadManager() {

    }

    public void setUploadTransferLists(List<TransferInfo> uploadLists) {
        // Replaces the static queue with the caller's own list object, so later adds and removes
        // change that list directly.
        this.transferLists = uploadLists;
    }

    /**
     * Builds one TransferInfo per selected entry, with child tasks for folders, stores them,
     * appends them to the queue and starts the queue if it is idle. lastRootPath is the local
     * prefix that is swapped for currentPath to form each remote path.
     */
    public void saveData(Context context, List<HSFileItemForOperation> list, String currentPath, String lastRootPath) {//本地上传到W100，添加任务入口
        this.mContext = context;
        this.currentPath = currentPath;

        if (list.size() > 0) {
            mW100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
            mSaveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
            // Either value empty returns silently before any task is built, so the selected
            // entries are dropped rather than kept for later.
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mW100AccessToken))
                return;
            for (int i = 0; i < list.size(); i++) {
                HSFileItem item = list.get(i).getFileItem();

                List<HSFileItem> itemList = list.get(i).getFileItemList();
                TransferInfo mInfo = new TransferInfo();
                // The id is System.nanoTime() divided by 1000. The same id later names the
                // server's partial copy through the .temptd_ suffix and is sent as temp_suffix.
                mInfo.setTaskUniqueId("" + System.nanoTime() / 1000);
                mInfo.setState(3);
                mInfo.setItemType(0);
                mInfo.setFileName(item.getFileName());
                mInfo.setFileSource(item.getFilePath());
                mInfo.setFromDev(mContext.getString(R.string.local));
                // Integer division by 1000, e.g. 123456 becomes 123; this string is later sent as
                // the mtime parameter.
                mInfo.setModifyDate(item.getModifyDate() / 1000 + "");
                mInfo.setToDev(mContext.getString(R.string.w100));

                String encodePath = null;
                if (itemList != null) {//文件夹
                    // String.replace swaps every occurrence, not only the prefix: with
                    // lastRootPath /sdcard/A and currentPath /dir, the path /sdcard/A/b becomes
                    // /dir/b.
                    String path = item.getFilePath().replace(lastRootPath, currentPath);
                    try {
                        encodePath = URLEncoder.encode(path, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The folder's own target path is stored URL-encoded, while the item paths
                    // built below stay unencoded until createFolder encodes them.
                    mInfo.setTargetPath(encodePath);
                    mInfo.setFileExtraName("folder");
                    mInfo.setFolderList(list.get(i).getFolderPathList());

                    List<TransferInfo> itemTransferLists = new ArrayList<>();
                    for (int k = 0; k < itemList.size(); k++) {
                        HSFileItem mItem = itemList.get(k);

                        TransferInfo mItemInfo = new TransferInfo();
                        mItemInfo.setTaskUniqueId("" + System.nanoTime() / 1000);
                        mItemInfo.setFileName(mItem.getFileName());
                        // Each item refers to its folder by holding the folder task's id in
                        // folderName.
                        mItemInfo.setFolderName(mInfo.getTaskUniqueId());
                        mItemInfo.setState(3);
                        mItemInfo.setItemType(0);
                        mItemInfo.setTotalLength(mItem.getFileSize());
                        mItemInfo.setFileSource(mItem.getFilePath());
                        mItemInfo.setFromDev(mContext.getString(R.string.local));
                        mItemInfo.setModifyDate(mItem.getModifyDate() / 1000 + "");
                        mItemInfo.setToDev(mContext.getString(R.string.w100));
                        mItemInfo.setItemPosition(k);
                        mItemInfo.setTargetPath(mItem.getFilePath().replace(lastRootPath, currentPath));
                        itemTransferLists.add(mItemInfo);
                        // Item sizes add up in the field, e.g. items of 10 and 20 bytes give 30,
                        // which becomes the folder's total; the field is zeroed right after so the
                        // next folder starts from 0.
                        folderTotalLength = folderTotalLength+ mItem.getFileSize();
                    }
                    mInfo.setTotalLength(folderTotalLength);
                    mInfo.setItemList(itemTransferLists);
                    folderTotalLength = 0;
                } else {
                    try {
                        // A single file's remote path is currentPath, a slash and the file name,
                        // URL-encoded as a whole, so URLEncoder also turns the slashes into %2F.
                        encodePath = URLEncoder.encode(currentPath + "/" + item.getFileName(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    mInfo.setTotalLength(item.getFileSize());
                    mInfo.setTargetPath(encodePath);
                    mInfo.setFileExtraName(item.getExtraName());
                }
                // The task goes both into the in-memory queue and into the batch that is written
                // to the database after the loop.
                transferLists.add(mInfo);
                tempTransferList.add(mInfo);
            }
            if (tempTransferList.size() > 0) {
                saveToDB(tempTransferList);
                tempTransferList.clear();
            }

            // doUpload is called directly on the caller's thread, and only when the app-wide flag
            // shows no active upload; otherwise the running task's finish reaches these tasks
            // through doUpload.
            if (!HSApplication.getInstance().isUploadRunning) {//如果当前还没有任务在进行
                doUpload();
            }
        }
    }

    /**
     * Queues tasks that are already built, resetting each to state 3; like saveData, it needs a
     * saved token and gateway, or it adds nothing.
     */
    public void addTask(Context mContext, List<TransferInfo> mData) //添加任务入口
    {
        this.mContext = mContext;
        mW100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
        mSaveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mW100AccessToken))
            return;

        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setState(3);
            transferLists.add(mData.get(i));
        }
        KLog.i("taylor", HSApplication.getInstance().isTaskRunning);
        // A size of exactly 1 arises when one task was added to an empty queue, and then a start
        // is posted even if the running flag is set; otherwise a start is posted only when the
        // flag is clear. Both go through the main looper, so doUpload runs on the main thread.
        if (transferLists != null && transferLists.size() == 1) {//第一次添加进来
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doUpload();
                }
            });
        } else {//之前已经启动过上传任务，如果当前没有上传在进行，需要手动启动一次任务
            if (HSApplication.getInstance().isUploadRunning == false) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        doUpload();
                    }
                });
            }

        }
    }

    public void saveToDB(List<TransferInfo> mInfo) {
        HSTransferTaskDao.getInstance().insertAll(mInfo);
    }

    public void saveFolderItemToDB(List<TransferInfo> mInfo) {
        HSTransferFolderItemTaskDao.getInstance().insertAll(mInfo);
    }

    /**
     * Sends one mkdir per entry of the folder list through a single-thread executor, so the
     * requests run one after another in list order, and returns once they have all finished.
     */
    private TransferInfo createFolder(TransferInfo info) {
        final List<String> folderPathList = info.getFolderList();
        final TransferInfo mInfo = info;
        final String firstDir;
        // A null list, as left by an earlier pass below, returns the task unchanged. Otherwise the
        // first entry is kept as the root that a server-chosen path replaces.
        if (folderPathList != null)
            firstDir = folderPathList.get(0);
        else
            return info;
        // Read from preferences here rather than from the fields, so the requests use whatever
        // values are currently saved.
        final String w100AcessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
        final String w100SaveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
        // A single worker runs the tasks strictly in submission order, so the reply to entry 0 has
        // set newCurrentPath before entry 1 builds its path.
        ExecutorService threadPool = Executors.newSingleThreadExecutor();

        for (int i = 0; i < folderPathList.size(); i++) {
            final int index = i;
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    String folderPath = folderPathList.get(index);
                    params.put("access_token", w100AcessToken);
                    String encodePath = null;
                    params.put("action", "mkdir");
                    try {
                        KLog.i("single", "开始创建文件夹：" + folderPath);
                        KLog.i("single", "w100路径：" + currentPath);
                        KLog.i("single", "新w100路径：" + newCurrentPath);

                        // When ToolUtils.islastIndexEquals is true the last character is dropped;
                        // for entry 0 this trimmed path is also what gets compared with the
                        // server's reply.
                        if (ToolUtils.islastIndexEquals(folderPath)) {
                            folderPath = folderPath.substring(0, folderPath.length() - 1);
                        }

                        // After the root was replaced, the first-entry prefix becomes the new root
                        // plus a slash: with firstDir /dir/A/ and new root /dir/B, the trimmed
                        // path /dir/A/sub turns into /dir/B/sub.
                        if (newCurrentPath != null) {
                            folderPath = folderPath.replace(firstDir, newCurrentPath + "/");
                        }

                        // Encoding errors are only logged; encodePath then stays null and the
                        // request is still sent with that value.
                        encodePath = URLEncoder.encode(folderPath, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    params.put("path", encodePath);
                    // Synchronous GET on the worker thread. The body is read inside this run,
                    // because the worker moves on to the next entry only after run returns.
                    Response response = HSH100OKHttp.getInstance().get(null, w100SaveGateway + "/rest/1.0/file", params);
                    try {
                        String string = response.body().string();
                        JSONObject jsonObject = new JSONObject(string);
                        if (jsonObject.has("path")) {
                            try {
                                String createDir = jsonObject.getString("path");
                                KLog.i("single", "创建成功：" + createDir);
                                // Only the reply to the first entry decides the folder's root. A
                                // returned path that differs from the requested one becomes
                                // newCurrentPath, and every item's target path is rewritten onto
                                // it and encoded.
                                if (index == 0) {
                                    if (!folderPath.equals(createDir)) {
                                        newCurrentPath = createDir;
                                        for (int k = 0; k < mInfo.getItemList().size(); k++) {
                                            String beforeRepalcePath = mInfo.getItemList().get(k).getTargetPath();
                                            // The old root is replaced inside the unencoded item
                                            // path, e.g. /dir/A/x.jpg with root /dir/A and new
                                            // root /dir/B gives /dir/B/x.jpg, which is then
                                            // URL-encoded.
                                            String afterRepalcePath = beforeRepalcePath.replace(folderPath, newCurrentPath);
                                            KLog.i("single", "替换前路径：" + beforeRepalcePath);
                                            KLog.i("single", "替换后路径：" + afterRepalcePath);
                                            try {
                                                encodePath = URLEncoder.encode(afterRepalcePath, "UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            mInfo.getItemList().get(k).setTargetPath(encodePath);
                                        }
                                    } else {
                                        // Same root as requested: the item paths keep their text
                                        // and are only encoded.
                                        for (int k = 0; k < mInfo.getItemList().size(); k++) {
                                            String beferePath = mInfo.getItemList().get(k).getTargetPath();
                                            try {
                                                encodePath = URLEncoder.encode(beferePath, "UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            mInfo.getItemList().get(k).setTargetPath(encodePath);
                                        }
                                    }
                                    // Items are written to the folder-item table only here, once
                                    // their final encoded paths are known. If the reply to entry 0
                                    // has no path, the items are neither encoded nor stored.
                                    saveFolderItemToDB(mInfo.getItemList());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            threadPool.execute(runnable);
        }
        // Clearing the list makes a later doUpload on the same head task skip folder creation.
        info.setFolderList(null);
        // shutdown lets the queued requests finish, and awaitTermination blocks the caller until
        // every mkdir has returned; that caller may be the main thread when doUpload was posted
        // there.
        threadPool.shutdown();
        try {
            threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        KLog.i("single", "线程池执行完毕");
        // Cleared so the next folder does not inherit this folder's replaced root.
        newCurrentPath = null;
        return info;
    }

    /**
     * Starts the task at the head of the queue without removing it. Folders go to createFolder and
     * then the item flow. Files ask the server for the size of a partial copy named with the
     * target path, .temptd_ and the task id, then resume from that size or restart.
     */
    public void doUpload() {
        // Only null triggers a reload; empty strings already read from preferences are kept.
        if (mW100AccessToken == null || mSaveGateway == null) {
            mW100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
            mSaveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
        }
        if (transferLists == null || transferLists.size() <= 0)
            return;
        // The head is only read. It stays in the queue while it runs, so the callbacks and the
        // pause and delete methods can still remove it.
        final TransferInfo info = transferLists.get(0);
        if ("folder".equals(info.getFileExtraName())) {//如果是文件夹类型，先创建文件夹
            TransferInfo mInfo = createFolder(info);
            // The folder's item list, now holding the final paths, becomes the shared list that
            // the folder flow walks by currentIndex.
            transferFolderItemLists = mInfo.getItemList();
            // A folder with no items is finished at once and the next task started.
            if (transferFolderItemLists == null || transferFolderItemLists.size() == 0) {
                transferLists.remove(info);
                HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 4, null);
                HSApplication.getInstance().isUploadRunning = false;
                HSApplication.getInstance().calculateIsTaskRunning();
                // The completion event reuses the shared info object, overwriting its progress,
                // state, finish time and name with this folder's values.
                this.info.setProgress(100);
                this.info.setState(4);
                this.info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                this.info.setFileName(info.getFileName());
                EventBus.getDefault().post(this.info);
                // The recursive call starts the next head at once, because the finished folder was
                // removed from the queue above.
                doUpload();
                return;
            }
            KLog.i("morgan", "执行查询文件夹续传信息方法");
            doFolderUpload(transferFolderItemLists, mInfo);
            return;
        }
        // Kept in a static field; doUploadThumbnail compares it with the queue head before it
        // starts another task.
        taskUniqueId = info.getTaskUniqueId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", mW100AccessToken);
        // The target path is already URL-encoded, so the suffix is appended to the encoded form.
        params.put("path", info.getTargetPath() + ".temptd_" + info.getTaskUniqueId());
        params.put("action", "get_info");
        HSOkHttp.getInstance().get(mSaveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("断点续传Success", response.toString());
                if (response.has("size")) {
                    // The running flag is set as soon as a partial copy is found; in the branch
                    // without a size, the progress callback sets it instead.
                    HSApplication.getInstance().isUploadRunning = true;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    try {
                        // size is the number of bytes the server already holds; stored as offset,
                        // it makes all later progress count from that point.
                        final long size = Long.parseLong(response.get("size").toString());
                        offset = size;
                        final File fileSource = new File(info.getFileSource());
                        final File fileDest = new File(Environment.getExternalStorageDirectory() + "/histor/" + ".tempUploadFile/" + info.getFileName());
                        // A percentage of bytes already held, e.g. 300 of 1200 gives 25.0, sent
                        // with state 8 before any new bytes go out. The division is done in float,
                        // so a total of 0 gives Infinity or NaN.
                        float progress = (float) (size) / (info.getTotalLength()) * 100;
                        HSW100DBTransferUploadManager.this.info = info;
                        HSW100DBTransferUploadManager.this.info.setProgress(progress);
                        HSW100DBTransferUploadManager.this.info.setState(8);
                        EventBus.getDefault().post(HSW100DBTransferUploadManager.this.info);
                        // A leftover temp copy from an earlier attempt is deleted before the new
                        // remainder is written under the same name.
                        if (fileDest.exists()) {//判断目录文件下有没有以前的temp文件
                            fileDest.delete();
                        }
                        // The remainder is copied off the main thread, and the upload is then
                        // posted back to the main looper.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                BufferedOutputStream bos = null;
                                RandomAccessFile raf = null;
                                boolean copyFailed = false;
                                byte[] b = new byte[1024];
                                // At most the total minus size bytes are copied, starting at
                                // position size. With total 2500 and size 1000, reads of 1024
                                // leave 476 and then -548, so the second write is cut to 476 bytes
                                // and 1500 bytes are copied in all. A shorter source simply stops
                                // at end of file.
                                long remaining = info.getTotalLength() - size;
                                try {
                                    raf = new RandomAccessFile(fileSource, "r");
                                    bos = new BufferedOutputStream(new FileOutputStream(fileDest));
                                    raf.seek(size);
                                    int length = 0;
                                    while ((length = raf.read(b)) != -1) {
                                        remaining -= length;
                                        if (remaining < 0) {
                                            bos.write(b, 0, (int) (remaining + length));
                                            break;
                                        }
                                        bos.write(b, 0, length);
                                    }
                                } catch (IOException e) {
                                    copyFailed = true;
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        if (raf != null) {
                                            raf.close();
                                        }
                                        if (bos != null) {
                                            bos.close();
                                        }
                                    } catch (IOException e) {
                                        copyFailed = true;
                                        e.printStackTrace();
                                    }
                                }
                                final boolean failed = copyFailed;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed copy would send a missing or short remainder,
                                        // so the whole file is sent afresh instead.
                                        if (failed) {
                                            offset = 0;
                                        }
                                        startUpload(info, !failed, fileDest);
                                    }
                                });
                            }
                        }).start();
                    } catch (JSONException e) {
                        if (e.toString().contains("FileNotFoundException")) {
                            KLog.i("续传文件未找到");
                        }
                        e.printStackTrace();
                    }
                } else {
                    // A reply without a size means the full upload: offset goes back to 0 and the
                    // source file is sent whole, without append.
                    offset = 0;
                    startUpload(info, false, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("taylor断点续传Failure", error_msg.toString());
                // Only these connection messages record state 5 and post ERROR_TASK. Any other
                // failure text leaves the task, its state and the running flag as they were.
                if (error_msg.contains("Failed to connect") || error_msg.contains("timeout") || error_msg.contains("No route to host") || error_msg.contains("unexpected end of stream")) {
                    KLog.i("taylor查询断点续传失败", "statusCode:" + statusCode + " error_msg: " + error_msg.toString());
                    HSApplication.getInstance().isUploadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 5);
                    info.setState(5);
                    EventMsgBean bg = new EventMsgBean();
                    bg.setMsgKey("ERROR_TASK");
                    bg.setMsgValue(info.getTaskUniqueId());
                    EventBus.getDefault().post(bg);
                }
            }
        });
    }

    /**
     * Checks whether the item at currentIndex already exists at its final path. An existing item
     * is skipped by advancing currentIndex; the first missing one goes on to
     * doFolderContinueUpload to look for a partial copy.
     */
    private void doFolderUpload(final List<TransferInfo> transferFolderItemLists, final TransferInfo folderInfo) {
        final TransferInfo info;
        if (transferFolderItemLists == null){
            KLog.i("morgan","transferFolderItemLists为空");
            return;
        }
        // An index at or past the end of the list means every remaining item was already on the
        // server: the emptied list lets doUpload finish the folder and start the next task.
        if (transferFolderItemLists != null && transferFolderItemLists.size() > 0 && currentIndex < transferFolderItemLists.size()) {
            info = transferFolderItemLists.get(currentIndex);
        } else {
            transferFolderItemLists.clear();
            currentIndex = 0;
            doUpload();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", mW100AccessToken);
        // Unlike the file probe, this asks about the final target path itself, not the temp name.
        params.put("path", info.getTargetPath());
        params.put("action", "get_info");
        HSOkHttp.getInstance().get(mSaveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("size")) {//如果文件或者文件夹已存在
                    // Each skip is posted as a new main-looper message, so a long run of existing
                    // items advances one message at a time instead of nesting calls inside the
                    // callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            HSApplication.getInstance().isUploadRunning = true;
                            HSApplication.getInstance().calculateIsTaskRunning();
                            currentIndex = currentIndex + 1;
                            doFolderUpload(transferFolderItemLists, folderInfo);
                        }
                    });
                } else {
                    doFolderContinueUpload(transferFolderItemLists, folderInfo);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The id written to the DAO and posted is the item's, not the folder's, because
                // info here is the item at currentIndex.
                if (error_msg.contains("Failed to connect") || error_msg.contains("timeout") || error_msg.contains("No route to host") || error_msg.contains("unexpected end of stream")) {
                    KLog.i("morgan", "statusCode:" + statusCode + " error_msg: " + error_msg.toString());
                    HSApplication.getInstance().isUploadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 5);
                    info.setState(5);
                    EventMsgBean bg = new EventMsgBean();
                    bg.setMsgKey("ERROR_TASK");
                    bg.setMsgValue(info.getTaskUniqueId());
                    EventBus.getDefault().post(bg);
                }
            }
        });
    }

    /**
     * The same resume probe as the file branch of doUpload, applied to the folder item at
     * currentIndex. It passes the whole item list and its size on to startFolderUpload.
     */
    private void doFolderContinueUpload(final List<TransferInfo> transferFolderItemLists, final TransferInfo folderInfo) {
        final TransferInfo info;
        if (transferFolderItemLists == null){
            KLog.i("morgan","transferFolderItemLists为空");
            return;
        } else if (transferFolderItemLists.size() > 0) {
            // currentIndex must already point inside the list; doFolderUpload calls this only
            // after checking that.
            info = transferFolderItemLists.get(currentIndex);
        } else {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", mW100AccessToken);
        params.put("path", info.getTargetPath() + ".temptd_" + info.getTaskUniqueId());
        params.put("action", "get_info");
        HSOkHttp.getInstance().get(mSaveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("断点续传Success", response.toString());
                if (response.has("size")) {
                    HSApplication.getInstance().isUploadRunning = true;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    try {
                        final long size = Long.parseLong(response.get("size").toString());
                        offset = size;
                        final File fileSource = new File(info.getFileSource());
                        final File fileDest = new File(Environment.getExternalStorageDirectory() + "/histor/" + ".tempUploadFile/" + info.getFileName());
                        float progress = (float) (size) / (info.getTotalLength()) * 100;
                        // folderItemInfo points at the item being resumed. Unlike the file branch,
                        // no event is posted here, so the folder's progress callback sends the
                        // first report.
                        HSW100DBTransferUploadManager.this.folderItemInfo = info;
                        HSW100DBTransferUploadManager.this.folderItemInfo.setProgress(progress);
                        HSW100DBTransferUploadManager.this.folderItemInfo.setState(8);
                        if (fileDest.exists()) {//判断目录文件下有没有以前的temp文件
                            fileDest.delete();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                BufferedOutputStream bos = null;
                                RandomAccessFile raf = null;
                                boolean copyFailed = false;
                                byte[] b = new byte[1024];
                                // The same bounded copy as for single files: only the item's total
                                // minus the bytes already held is written, with one log line per
                                // chunk.
                                long remaining = info.getTotalLength() - size;
                                try {
                                    raf = new RandomAccessFile(fileSource, "r");
                                    bos = new BufferedOutputStream(new FileOutputStream(fileDest));
                                    raf.seek(size);
                                    int length = 0;
                                    while ((length = raf.read(b)) != -1) {
                                        remaining -= length;
                                        if (remaining < 0) {
                                            bos.write(b, 0, (int) (remaining + length));
                                            break;
                                        }
                                        bos.write(b, 0, length);
                                        KLog.i("tl_len", length);
                                    }
                                } catch (IOException e) {
                                    copyFailed = true;
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        if (raf != null) {
                                            raf.close();
                                        }
                                        if (bos != null) {
                                            bos.close();
                                        }
                                    } catch (IOException e) {
                                        copyFailed = true;
                                        e.printStackTrace();
                                    }
                                }
                                final boolean failed = copyFailed;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed copy would send a missing or short remainder,
                                        // so the whole file is sent afresh instead.
                                        if (failed) {
                                            offset = 0;
                                        }
                                        // The list size is passed as the count at which
                                        // startFolderUpload treats the folder as finished.
                                        startFolderUpload(transferFolderItemLists, folderInfo, transferFolderItemLists.size(), !failed, fileDest);
                                    }
                                });
                            }
                        }).start();
                    } catch (JSONException e) {
                        if (e.toString().contains("FileNotFoundException")) {
                            KLog.i("续传文件未找到");
                        }
                        e.printStackTrace();
                    }
                } else {
                    // No partial copy was found: the item is sent from its source file with offset
                    // 0.
                    offset = 0;
                    startFolderUpload(transferFolderItemLists, folderInfo, transferFolderItemLists.size(), false, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("taylor断点续传Failure", error_msg.toString());
                if (error_msg.contains("Failed to connect") || error_msg.contains("timeout") || error_msg.contains("No route to host") || error_msg.contains("unexpected end of stream")) {
                    KLog.i("taylor查询断点续传失败", "statusCode:" + statusCode + " error_msg: " + error_msg.toString());
                    HSApplication.getInstance().isUploadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 5);
                    info.setState(5);
                    EventMsgBean bg = new EventMsgBean();
                    bg.setMsgKey("ERROR_TASK");
                    bg.setMsgValue(info.getTaskUniqueId());
                    EventBus.getDefault().post(bg);
                }
            }
        });
    }

    /**
     * Uploads the item at currentIndex and reports progress for the whole folder. Each success
     * moves to the next index until it equals length, then the folder is finished and doUpload is
     * called. Items after the first one in a run are sent straight from their source files,
     * without the existence or resume checks.
     */
    private void startFolderUpload(final List<TransferInfo> transferFolderItemLists, final TransferInfo folderInfo, final int length, boolean isAppend, File folderFileDest) {
        File fileDest;
        if (transferFolderItemLists.size() <= 0)
            return;
        final TransferInfo info = transferFolderItemLists.get(currentIndex);
        KLog.i("morgan", "文件夹长度：" + length);
        Map<String, String> params = new HashMap<String, String>();
        if (isAppend) {
            params.put("append", "yes");
            // When resuming, the sizes of all items before currentIndex are added to the running
            // total, e.g. items of 100 and 200 bytes before index 2 add 300.
            for (int i = 0; i < currentIndex; i++) {
                folderProgressLength = folderProgressLength + transferFolderItemLists.get(i).getTotalLength();
            }
            fileDest = folderFileDest;
        } else {
            // Without append the item's whole source file is sent.
            fileDest = new File(info.getFileSource());
        }
        params.put("access_token", mW100AccessToken);
        params.put("action", "upload");
        params.put("path", info.getTargetPath());
        params.put("mtime", info.getModifyDate());
        // temp_suffix carries the item's task id, the same id used in the .temptd_ probe name.
        params.put("temp_suffix", info.getTaskUniqueId());
        HSOkHttp.getInstance().upload(mContext, mSaveGateway + "/rest/1.0/file", params, fileDest, new JsonResponseHandler() {
            @Override
            public void onProgressWithSpeed(long current, long total, long speed) {
                // Folder progress adds this transfer, the finished items and the bytes held before
                // resuming, e.g. 100 + 400 + 0 over a folder total of 1000 gives 50 percent.
                long allProgressLength = current + folderProgressLength + offset;
                itemLength = total;
                // Events are posted through the folder task, with the folder's name and total, so
                // listeners see one figure for the whole folder.
                HSW100DBTransferUploadManager.this.info = folderInfo;
                HSW100DBTransferUploadManager.this.folderItemInfo = info;
                HSW100DBTransferUploadManager.this.info.setState(0);
                HSW100DBTransferUploadManager.this.info.setTransferLength(allProgressLength);
                HSW100DBTransferUploadManager.this.info.setTotalLength(folderInfo.getTotalLength());
                HSW100DBTransferUploadManager.this.info.setNetworkSpeed(speed);
                HSW100DBTransferUploadManager.this.info.setFileName(folderInfo.getFileName());
                float progress = (float) (allProgressLength) / (folderInfo.getTotalLength()) * 100;
                if (mSaveGateway.contains("127.0.0.1") && CommApis.natType > 1) {//p2p连接且NAT类型大于1
                    try {
                        Thread.sleep(0);
                        HSW100DBTransferUploadManager.this.info.setProgress(progress);
                        EventBus.getDefault().post(HSW100DBTransferUploadManager.this.info);
                        HSApplication.getInstance().isUploadRunning = true;
                        HSApplication.getInstance().calculateIsTaskRunning();
                        KLog.i("上传进度：", progress);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                } else {
                    HSW100DBTransferUploadManager.this.info.setProgress(progress);
                    EventBus.getDefault().post(HSW100DBTransferUploadManager.this.info);
                    HSApplication.getInstance().isUploadRunning = true;
                    HSApplication.getInstance().calculateIsTaskRunning();
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {//Item上传成功，上传文件夹下一个Item
                currentIndex = currentIndex + 1;
                KLog.i("morgan", "上传索引：" + info.getFileName());
                // The finished item's size, taken from the latest progress callback, moves into
                // the completed total.
                folderProgressLength = folderProgressLength + itemLength;
                // When currentIndex reaches length every item is done: the folder leaves the queue
                // and is stored with state 4, its counters are reset, and the next task starts.
                if (currentIndex == length) {//上传完毕
                    KLog.i("morgan", "更新数据库");
                    folderProgressLength = 0;
                    itemLength = 0;
                    transferLists.remove(folderInfo);
                    transferFolderItemLists.clear();
                    tempTransferFolderItemList.clear();
                    HSTransferTaskDao.getInstance().updateTask(folderInfo.getTaskUniqueId(), 4, null);
                    HSApplication.getInstance().isUploadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    HSW100DBTransferUploadManager.this.info.setProgress(100);
                    HSW100DBTransferUploadManager.this.info.setState(4);
                    HSW100DBTransferUploadManager.this.info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                    HSW100DBTransferUploadManager.this.info.setFileName(folderInfo.getFileName());
                    EventBus.getDefault().post(HSW100DBTransferUploadManager.this.info);
                    currentIndex = 0;
                    doUpload();
                } else {
                    // The next item starts from a fresh main-looper message with isAppend false.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            startFolderUpload(transferFolderItemLists, folderInfo, length, false, null);
                        }
                    });
                }
                // The local temp copy named after the item is deleted on every success, whether or
                // not the item was resumed.
                File deleteFileDest = new File(Environment.getExternalStorageDirectory() + "/histor/" + ".tempUploadFile/" + info.getFileName());
                if (deleteFileDest.exists()) {
                    deleteFileDest.delete();
                }

            }

            // Every failure resets currentIndex and the folder's progress, so a restart of this
            // folder probes again from item 0. Items already complete on the server are skipped by
            // the get_info check in doFolderUpload.
            @Override
            public void onFailure(int statusCode, String error_msg) {
                HSApplication.getInstance().isUploadRunning = false;
                HSApplication.getInstance().calculateIsTaskRunning();
                currentIndex = 0;
                folderProgressLength = 0;
                // Cancel messages drop the folder and move on, and a timeout also records state 5
                // before moving on. Connection loss and any other error keep the folder at the
                // head and start no new task.
                if (error_msg.contains("Socket closed") || error_msg.contains("Canceled")) {//暂停或删除
                    transferLists.remove(folderInfo);
                    EventMsgBean bs = new EventMsgBean();
                    bs.setMsgKey("STOP_RUNNING_TASK");
                    bs.setMsgValue(folderInfo.getTaskUniqueId());
                    EventBus.getDefault().post(bs);
                    KLog.i("morgan", "transferLists:" + transferLists.size());
                    doUpload();
                } else if (error_msg.contains("timeout")) {//网络超时
                    folderInfo.setState(5);
                    HSTransferTaskDao.getInstance().updateTask(folderInfo.getTaskUniqueId(), 5);
                    ToastUtil.showShortToast(R.string.network_timeout);
                    EventMsgBean bg = new EventMsgBean();
                    bg.setMsgKey("ERROR_TASK");
                    bg.setMsgValue(folderInfo.getTaskUniqueId());
                    EventBus.getDefault().post(bg);
                    transferLists.remove(folderInfo);
                    doUpload();
                } else if (error_msg.contains("Failed to connect") || error_msg.contains("Software caused connection abort") || error_msg.contains("No route to host")) {//网络断开或者切换
                    folderInfo.setState(5);
                    // The database gets state 9 while the in-memory state becomes 5.
                    HSTransferTaskDao.getInstance().updateTask(folderInfo.getTaskUniqueId(), 9);
                    EventMsgBean bg = new EventMsgBean();
                    bg.setMsgKey("WATING_NETWORK");
                    bg.setMsgValue(HSW100DBTransferUploadManager.this.info.getTaskUniqueId());
                    EventBus.getDefault().post(bg);
                } else {
                    folderInfo.setState(5);
                    HSTransferTaskDao.getInstance().updateTask(folderInfo.getTaskUniqueId(), 5);
                    EventMsgBean bg = new EventMsgBean();
                    bg.setMsgKey("ERROR_TASK");
                    bg.setMsgValue(folderInfo.getTaskUniqueId());
                    EventBus.getDefault().post(bg);
                }
            }
        });
    }

    /**
     * Sends one file, either the temp remainder with append=yes or the source file, and reports
     * its progress. Afterwards, images wait for their thumbnails before the queue moves on, videos
     * start the next task first and make a thumbnail in the background, and other files move on at
     * once.
     */
    private void startUpload(final TransferInfo info, boolean isAppend, File folderFileDest) {
        File fileDest;
        Map<String, String> params = new HashMap<String, String>();
        if (isAppend) {
            params.put("append", "yes");
            fileDest = folderFileDest;
        } else {
            fileDest = new File(info.getFileSource());
        }
        params.put("access_token", mW100AccessToken);
        params.put("action", "upload");
        params.put("path", info.getTargetPath());
        params.put("mtime", info.getModifyDate());//上传源文件的最后修改时间
        params.put("temp_suffix", info.getTaskUniqueId());
        HSOkHttp.getInstance().upload(mContext, mSaveGateway + "/rest/1.0/file", params, fileDest, new JsonResponseHandler() {
            @Override
            public void onProgressWithSpeed(long current, long total, long speed) {
                HSW100DBTransferUploadManager.this.info = info;
                HSW100DBTransferUploadManager.this.info.setState(0);
                // offset is added to both figures, so a resumed upload shows overall bytes: offset
                // 1000 with 500 of 1500 sent gives 1500 of 2500, which is 60 percent.
                HSW100DBTransferUploadManager.this.info.setTransferLength(current + offset);
                HSW100DBTransferUploadManager.this.info.setTotalLength(total + offset);
                HSW100DBTransferUploadManager.this.info.setNetworkSpeed(speed);
                HSW100DBTransferUploadManager.this.info.setFileName(info.getFileName());
                float progress = (float) (current + offset) / (total + offset) * 100;
                if (mSaveGateway.contains("127.0.0.1") && CommApis.natType > 1) {//p2p连接且NAT类型大于1
                    try {
                        Thread.sleep(0);
                        HSW100DBTransferUploadManager.this.info.setProgress(progress);
                        // Events at 99 percent and above are held back, so listeners get the
                        // closing figure from onSuccess.
                        if (progress < 99) {
                            EventBus.getDefault().post(HSW100DBTransferUploadManager.this.info);
                        }
                        HSApplication.getInstance().isUploadRunning = true;
                        HSApplication.getInstance().calculateIsTaskRunning();
                        KLog.i("上传进度：", progress);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    HSW100DBTransferUploadManager.this.info.setProgress(progress);
                    if (progress < 99) {
                        EventBus.getDefault().post(HSW100DBTransferUploadManager.this.info);
                    }
                    HSApplication.getInstance().isUploadRunning = true;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    KLog.i("上传进度：", progress);
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The task is removed before any follow-up work, so the next doUpload takes the
                // following task.
                transferLists.remove(info);
                KLog.i("taylor上传原图statusCode:", statusCode);
                KLog.i("taylor上传原图onSuccess", response.toString());
                // For an image, the event carries progress 99 and state 7, and the running flag
                // stays set while thumbnails are made. Other files are stored with state 4
                // straight away.
                if (HSTypeResource.get().isImageFile(info.getFileExtraName())) {//图片文件类型
                    HSW100DBTransferUploadManager.this.info.setProgress(99);
                    HSW100DBTransferUploadManager.this.info.setState(7);
                    EventBus.getDefault().post(HSW100DBTransferUploadManager.this.info);
                } else {
                    HSApplication.getInstance().isUploadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 4);
                    HSW100DBTransferUploadManager.this.info.setProgress(100);
                    HSW100DBTransferUploadManager.this.info.setState(4);
                    HSW100DBTransferUploadManager.this.info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                    HSW100DBTransferUploadManager.this.info.setFileName(info.getFileName());
                    EventBus.getDefault().post(HSW100DBTransferUploadManager.this.info);
                }
                // The local temp remainder, if there is one, is named after the file and is
                // deleted here.
                File deleteFileDest = new File(Environment.getExternalStorageDirectory() + "/histor/" + ".tempUploadFile/" + info.getFileName());
                if (deleteFileDest.exists()) {
                    deleteFileDest.delete();
                }
                if (HSTypeResource.get().isImageFile(info.getFileExtraName())) {
                    // 如果上传的是图片，上传完成后，开启子线程压缩成大、小缩略图存到本地，再上传
                    KLog.i("taylor", info.getFileExtraName());
                    final String path = info.getFileSource();
                    String mFileName = info.getFileName();
                    final String bigThumbnailsPath = BIG_THUMBNIALS_PATH + mFileName;
                    final String smallThumbnailsPath = SMALL_THUMBNIALS_PATH + mFileName;
                    final String name = mFileName;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Compressed copies come from CompressUtil.process(path, 800, 100.0F)
                            // and CompressUtil.process(path, 300, 30.0F) and are saved under the
                            // two thumbnail directories by file name.
                            PictureUtils.saveImageToSD(CompressUtil.process(path, 800, 100.0F), BIG_THUMBNIALS_PATH, name);
                            final File bigFile = new File(bigThumbnailsPath);
                            PictureUtils.saveImageToSD(CompressUtil.process(path, 300, 30.0F), SMALL_THUMBNIALS_PATH, name);
                            final File smallFile = new File(smallThumbnailsPath);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Both copies must exist, and the reply to the large one then
                                    // ends the task. If either copy is missing, the task is stored
                                    // with state 4 and the queue continues without thumbnails.
                                    if (bigFile.exists() && smallFile.exists()) {//缩略图存在
                                        KLog.i("压缩图片存在:", bigFile.exists() + "||||" + smallFile.exists());
                                        doUploadThumbnail(bigFile, true, info);
                                        doUploadThumbnail(smallFile, false, info);
                                    } else {
                                        KLog.i("压缩图片不存在:", bigFile.exists() + "||||" + smallFile.exists());
                                        HSApplication.getInstance().isUploadRunning = false;
                                        HSApplication.getInstance().calculateIsTaskRunning();
                                        HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 4);
                                        HSW100DBTransferUploadManager.this.info.setProgress(100);
                                        HSW100DBTransferUploadManager.this.info.setState(4);
                                        HSW100DBTransferUploadManager.this.info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                                        HSW100DBTransferUploadManager.this.info.setFileName(info.getFileName());
                                        EventBus.getDefault().post(HSW100DBTransferUploadManager.this.info);
                                        doUpload();
                                    }
                                }
                            });
                        }
                    }).start();
                } else if (HSTypeResource.get().isVideoFile(info.getFileExtraName())
                        && VideoThumbnailUtil.isDeviceHasVideoThumbnailInterface()) { //  如果上传的是视频，上传完成后，开启子线程生成缩略图并上传
                    // The next task starts before the thumbnail work, so the video's thumbnail
                    // upload can overlap with it.
                    doUpload(); // 先开始下一个任务，不用等待视频缩略图生成
                    final String videoFilePath = info.getFileSource();
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    VideoThumbnailUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            KLog.i("caseytn", "videoFilePath : " + videoFilePath);
                            // getThumbnail runs on VideoThumbnailUtil's executor; a null result
                            // ends the work with nothing uploaded.
                            final File thumbnail = VideoThumbnailUtil.getThumbnail(mContext, videoFilePath);
                            if (thumbnail != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String uploadFolderPath;
                                        try {
                                            // The path from the server's reply is used as the
                                            // upload location, and the task's target path is used
                                            // when the reply has none.
                                            uploadFolderPath = response.getString("path");
                                        } catch (JSONException e) {
                                            uploadFolderPath = info.getTargetPath();
                                            e.printStackTrace();
                                        }
                                        VideoThumbnailUtil.uploadVideoThumbnail(mContext, thumbnail, uploadFolderPath);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    doUpload();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("taylor上传原图失败", "statusCode:" + statusCode + " error_msg: " + error_msg.toString());
                HSApplication.getInstance().isUploadRunning = false;
                HSApplication.getInstance().calculateIsTaskRunning();
                // The same failure branches as for folders: cancel and timeout drop the task and
                // continue, while connection loss, stored as state 9 with WATING_NETWORK, and
                // other errors leave it at the head with no new start.
                if (error_msg.contains("Socket closed") || error_msg.contains("Canceled")) {//暂停或删除
                    transferLists.remove(info);
                    EventMsgBean bs = new EventMsgBean();
                    bs.setMsgKey("STOP_RUNNING_TASK");
                    bs.setMsgValue(info.getTaskUniqueId());
                    EventBus.getDefault().post(bs);
                    doUpload();
                } else if (error_msg.contains("timeout")) {//网络超时
                    HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 5);
                    info.setState(5);
                    ToastUtil.showShortToast(R.string.network_timeout);
                    EventMsgBean bg = new EventMsgBean();
                    bg.setMsgKey("ERROR_TASK");
                    bg.setMsgValue(info.getTaskUniqueId());
                    EventBus.getDefault().post(bg);
                    transferLists.remove(info);
                    doUpload();
                } else if (error_msg.contains("Failed to connect") || error_msg.contains("Software caused connection abort") || error_msg.contains("No route to host")) {//网络断开或者切换
                    HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 9);
                    info.setState(5);
                    EventMsgBean bg = new EventMsgBean();
                    bg.setMsgKey("WATING_NETWORK");
                    bg.setMsgValue(info.getTaskUniqueId());
                    EventBus.getDefault().post(bg);
                } else {
                    HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 5);
                    info.setState(5);
                    EventMsgBean bg = new EventMsgBean();
                    bg.setMsgKey("ERROR_TASK");
                    bg.setMsgValue(info.getTaskUniqueId());
                    EventBus.getDefault().post(bg);
                }
            }
        });
    }

    /**
     * Only drops the task from the in-memory queue; its database record is not changed here.
     */
    public void pauseWaitingTask(final TransferInfo info) {
        transferLists.remove(info);
    }

    /**
     * Clears the flag and cancels HSOkHttp requests; the running task stays in transferLists.
     */
    public void pauseRunningTask() {
        HSApplication.getInstance().isUploadRunning = false;
        HSApplication.getInstance().calculateIsTaskRunning();
        HSOkHttp.getInstance().cancel();
    }

    /**
     * Cancels requests without touching the running flag or the queue.
     */
    public void pauseAllTask() {
        HSOkHttp.getInstance().cancel();
    }

    /**
     * Runs doUpload on the current head; with an empty queue nothing happens.
     */
    public void startAllTask() {
        doUpload();
    }

    public void deleteWaitingTask(final TransferInfo info) {
        transferLists.remove(info);
    }

    /**
     * The task is removed before the cancel, so it is no longer at the head the next time doUpload
     * runs.
     */
    public void deleteRunningTask(final TransferInfo info) {
        transferLists.remove(info);
        HSOkHttp.getInstance().cancel();
    }

    /**
     * Uploads one thumbnail of an uploaded image to the 1.1 endpoint, with quality 1 for the large
     * copy and 3 for the small one. Only the large copy's result ends the task; the small copy's
     * result is just logged.
     */
    private void doUploadThumbnail(File file, final boolean isBigQuality, final TransferInfo info) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "upload_thumbnail");
        params.put("access_token", mW100AccessToken);
        if (isBigQuality) {
            params.put("quality", "1"); // 大图
        } else {
            params.put("quality", "3"); // 小图
        }
        params.put("path", info.getTargetPath());

        HSOkHttp.getInstance().upload(mContext, mSaveGateway + "/rest/1.1/file", params, file, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("taylor-success", isBigQuality + "--- " + response.toString());
                // The large thumbnail's reply ends the task the same way a non-image file
                // finishes: flag cleared, state 4 stored and a 100 percent event posted.
                if (isBigQuality) {//大图缩略图上传完成后结束任务
                    HSApplication.getInstance().isUploadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 4);
                    HSW100DBTransferUploadManager.this.info.setProgress(100);
                    HSW100DBTransferUploadManager.this.info.setState(4);
                    HSW100DBTransferUploadManager.this.info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                    HSW100DBTransferUploadManager.this.info.setFileName(info.getFileName());
                    EventBus.getDefault().post(HSW100DBTransferUploadManager.this.info);
                    // The next task starts only when the queue head differs from the id in
                    // taskUniqueId; that field is then set to the new head's id.
                    if (transferLists != null && transferLists.size() > 0 && !transferLists.get(0).getTaskUniqueId().equals(taskUniqueId)) {
                        doUpload();
                        taskUniqueId = transferLists.get(0).getTaskUniqueId();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("taylor-fail", isBigQuality + error_msg);
                if (isBigQuality) {//大图缩略图上传失败也结束任务
                    HSApplication.getInstance().isUploadRunning = false;
                    HSApplication.getInstance().calculateIsTaskRunning();
                    HSTransferTaskDao.getInstance().updateTask(info.getTaskUniqueId(), 4);
                    HSW100DBTransferUploadManager.this.info.setProgress(100);
                    HSW100DBTransferUploadManager.this.info.setState(4);
                    HSW100DBTransferUploadManager.this.info.setFinishTime(String.valueOf(System.currentTimeMillis()));
                    HSW100DBTransferUploadManager.this.info.setFileName(info.getFileName());
                    EventBus.getDefault().post(HSW100DBTransferUploadManager.this.info);
                    // A failed large thumbnail still ends the task with state 4 and starts the
                    // next one, here without the head check.
                    doUpload();
                }
            }
        });
    }

}
