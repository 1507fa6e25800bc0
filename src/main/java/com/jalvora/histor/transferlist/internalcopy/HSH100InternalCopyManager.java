/*
 * Queues internal copy and move jobs for a storage device's HTTP gateway and records each job in a
 * local task table. startCopy builds, on a pool thread, one stored record and one request entry
 * per file, linked by a shared atid. It splits the entries into batches of ten in a static list,
 * saves the records, then starts a send loop on the UI thread unless HSApplication.istaskSending
 * is already set. The loop posts the head batch, removes it when the response arrives, and calls
 * itself until the list is empty or stop is set; entries the server accepts update their records
 * by atid. Single-task resends and status changes follow separate paths, the latter draining
 * needDeleteTasks one request at a time.
 */
package com.jalvora.histor.transferlist.internalcopy;

import android.util.Log;

import com.google.gson.Gson;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSTaskRequest;
import com.jalvora.histor.bean.h100.HSTaskResponse;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskDao;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskInfo;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H100内置复制下载管理类
 */
public class HSH100InternalCopyManager {
    /**
     * Created lazily inside the class-locked getInstance, so every caller shares one manager and
     * the static queues below.
     */
    private static HSH100InternalCopyManager mInstance;
    private String mH100AccessToken;
    private String mSaveGateway;
    /**
     * Set by cancelRequest and cleared by startCopy; doCopy checks it before each batch, so a
     * cancel takes effect at the next batch boundary.
     */
    private static volatile boolean stop = false;
    /**
     * Pending batches; the head is the batch in flight and stays in the list until its callback
     * removes it, so later startCopy calls simply append behind it.
     */
    private static List<HSTaskRequest> taskRequestLists = Collections.synchronizedList(new ArrayList<>());
    /**
     * Tasks waiting for a status-change request; the head is the one being sent and is removed
     * only after its response or failure.
     */
    private static List<HSInternalTaskInfo> needDeleteTasks = Collections.synchronizedList(new ArrayList<>());
    /**
     * True from the first deleteTasks call until doDelete finds the queue empty or no gateway is
     * available, so only one delete chain runs at a time.
     */
    private boolean isdeleting = false;
    //设置最大线程
    int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    // Sets the amount of time an idle thread waits before terminating
    int KEEP_ALIVE_TIME = 5;

    // Sets the Time Unit to seconds
    TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    // Creates a work queue for Runnable objects to be run concurrently
    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

    // Defines a ThreadPoolExecutor object to handle tasks
    private ExecutorService executorService = new ThreadPoolExecutor(
            NUMBER_OF_CORES,       // initial pool size
            NUMBER_OF_CORES * 2,   // maximum pool size
            KEEP_ALIVE_TIME,
            KEEP_ALIVE_TIME_UNIT,
            queue,
            Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.AbortPolicy());
    /**
     * 单例模式
     */
    private HSH100InternalCopyManager() {
    }

    /**
     * Class-level synchronization keeps two threads from each creating an instance on first use.
     */
    public static synchronized HSH100InternalCopyManager getInstance() {
        if(mInstance==null){
            mInstance = new HSH100InternalCopyManager();
        }
        return mInstance;
    }

    /**
     * 开始内置复制
     */
    public void startCopy(String currentSn, String device, List<HSFileItemForOperation> mFileItemsList, String currentPath,String id , int operateFlag) {
        // Token and gateway are read fresh on each call; an empty gateway or an empty list returns
        // before stop is reset or anything is queued.
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if(mSaveGateway==null||mSaveGateway.length()==0){
            return;
        }
        if(mFileItemsList==null||mFileItemsList.size()<=0){
            return;
        }
        // Clears an earlier cancel so the batches added by this call can be sent.
        stop = false;
        //添加到数据库
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                KLog.d("devsssss","startCopy: " +mFileItemsList.size());
                if (mFileItemsList.size() > 0) {
                    List<HSInternalTaskInfo> internalTaskInfoList = new ArrayList<>();
                    List<HSTaskRequest.TaskListBean> taskListBeans = new ArrayList<>();
                    Log.e("devsaveToDB","mFileItemsList: "+mFileItemsList.size());
                    for (int i = 0; i < mFileItemsList.size(); i++) {
                        HSFileItem hsFileItem = mFileItemsList.get(i).getFileItem();
                        // Items without a file item get neither a stored record nor a request
                        // entry.
                        if(hsFileItem==null){
                            continue;
                        }

                            //生产唯一标识
                        String taskUniqueId = id + System.nanoTime();
                        // The same taskUniqueId goes into the record and into the request entry as
                        // atid, which is how handleResponse later finds the row to update.
                        setInternalTaskInfo(currentSn,device, taskUniqueId, hsFileItem, currentPath, id, internalTaskInfoList, operateFlag);//遍历，将每个文件保存到待传输列表
                        setTaskListBean(hsFileItem, taskUniqueId, currentPath, taskListBeans, operateFlag);

                    }

                    if (taskListBeans != null && taskListBeans.size() > 0) {
                        // For example, 23 files become three batches of 10, 10 and 3.
                        groupTaskList(taskListBeans);//每10条分为一组
                    }
                    KLog.e("devsaveToDB","internalTaskLists: "+internalTaskInfoList.size());
                    if(internalTaskInfoList.size()>0) {
                        saveToDB(internalTaskInfoList);//保存到数据库
                    }

                }
                // Only one send loop runs at a time; a running loop picks up batches added here
                // because doCopy reads the list head on each pass.
                if(!HSApplication.istaskSending){//如果没有任务在传输，则执行复制
                    HSApplication.istaskSending = true;
                    ToolUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doCopy( currentSn);//执行复制
                        }
                    });
                }

            }
        });
    }

    /**
     * 停止发送复制请求，并清空待发送的任务组
     */
    public void cancelRequest() {
        // stop is set before clearing, so the in-flight callback finds an empty list, and doCopy
        // then resets istaskSending.
        stop = true;
        synchronized (taskRequestLists) {
            taskRequestLists.clear();
        }
    }

    /**
     * 插入到数据库
     *
     * @param internalTaskList
     */
    public synchronized void saveToDB(List<HSInternalTaskInfo> internalTaskList) {
        // Instance-synchronized so concurrent startCopy workers insert their record lists one
        // after another.
        KLog.e("devsaveToDB","saveToDB: "+internalTaskList.size());
        //insert into db
        HSInternalTaskDao.getInstance().insertAll(internalTaskList);
    }

    /**
     * 将待复制列表按照下发最大条数10分组
     *
     * @param mTaskListBeans 待下载的任务
     */
    private void groupTaskList(List<HSTaskRequest.TaskListBean> mTaskListBeans) {
        int SINGLE_GROUP_COUNT = 10;
        // Ceiling division: 23 entries give (23 + 9) / 10 = 3 groups, covering indices 0–9, 10–19
        // and 20–22.
        int TOTAL_GROUP_NEED = (mTaskListBeans.size() + SINGLE_GROUP_COUNT - 1) / SINGLE_GROUP_COUNT;
        for (int index = 0; index < TOTAL_GROUP_NEED; index++) {
            HSTaskRequest hsTaskRequest = new HSTaskRequest();
            List<HSTaskRequest.TaskListBean> taskList;
            // 每组使用独立的列表，避免修改一组时影响其他组
            if (index == (TOTAL_GROUP_NEED - 1)) {
                // The last group takes whatever remains, which may be fewer than ten entries.
                taskList = new ArrayList<>(mTaskListBeans.subList(index * SINGLE_GROUP_COUNT, mTaskListBeans.size()));
            } else {
                taskList = new ArrayList<>(mTaskListBeans.subList(index * SINGLE_GROUP_COUNT, (index + 1) * SINGLE_GROUP_COUNT));
            }
            hsTaskRequest.setTaskList(taskList);
            taskRequestLists.add(hsTaskRequest);
        }
    }

    /**
     * 生成后台任务bean
     */
    private void setTaskListBean(HSFileItem hsFileItem, String taskUniqueId, String currentPath, List<HSTaskRequest.TaskListBean> taskListBeans, int operateFlag) {
        HSTaskRequest.TaskListBean taskListBean = new HSTaskRequest.TaskListBean();
        String filePath = hsFileItem.getFilePath();
        taskListBean.setAtid(taskUniqueId);
        // Flag 100 sends copy and 101 sends move; any other value leaves the action unset, while
        // the record still stores the flag as given.
        if(operateFlag == 100){
            taskListBean.setAction("copy");
        } else if(operateFlag == 101){
            taskListBean.setAction("move");
        }
        taskListBean.setFrom(filePath);
        // The same currentPath + "/" + name string is stored as the record's destination, so
        // request and record agree.
        taskListBean.setTo(currentPath + "/" + hsFileItem.getFileName());
        taskListBeans.add(taskListBean);
    }

    /**
     * 生成InternalTask信息
     *
     * @param hsFileItem
     */
    private void setInternalTaskInfo(String currentSn, String device, String taskUniqueId, HSFileItem hsFileItem, String currentPath, String id, List<HSInternalTaskInfo> internalTaskInfos, int operateFlag) {
        HSInternalTaskInfo internalTaskInfo = new HSInternalTaskInfo();
        internalTaskInfo.setOperateFlag(operateFlag);//设置操作项，复制还是移动
        internalTaskInfo.setTaskUniqueId(taskUniqueId);//后台任务唯一id，代替原来的taskid
        // Stays -1 until a batch entry with code 0 or a single request with code 1001 or 1002
        // writes the server's task id through updateTask.
        internalTaskInfo.setTaskId(-1);//用于后台任务对应的taskid，code==0成功时赋值或修改
        internalTaskInfo.setTaskStatus(3);// 0:等待,1:已完成,2:失败,3:下载中,4:暂停
        internalTaskInfo.setTaskFileName(hsFileItem.getFileName()); // 文件名
        internalTaskInfo.setTaskFileExtraName(hsFileItem.getExtraName());
        internalTaskInfo.setTaskFileSize(hsFileItem.getFileSize()); // 文件大小
        internalTaskInfo.setTaskFileSource(hsFileItem.getFilePath()); // 文件原路径
        internalTaskInfo.setTaskFileDestination(currentPath + "/" + hsFileItem.getFileName()); // 文件目标路径
        internalTaskInfo.setTaskInsertTime(System.currentTimeMillis()); // 插入时间
        internalTaskInfo.setTaskCreateTime(System.currentTimeMillis()); //任务创建的时间
        // Finish time starts equal to creation time; both updateTask calls later pass the current
        // time for the two timestamps.
        internalTaskInfo.setTaskFinishTime(System.currentTimeMillis()); //任务完成时间
        internalTaskInfo.setTaskDevice(device);
        internalTaskInfo.setModifyDate(hsFileItem.getModifyDate()+"");
        internalTaskInfo.setTaskDeviceSn(currentSn);
        internalTaskInfos.add(internalTaskInfo);

    }

    /**
     * 对需要操作的文件进行复制
     */
    private void doCopy(String currentSn) {
        // Locking the list keeps cancelRequest's clear from landing between the isEmpty check and
        // get(0).
        synchronized (taskRequestLists) {
            if (!taskRequestLists.isEmpty()&&!stop) {
                // The head is read but not removed; the callback removes this exact object once
                // the server answers.
                HSTaskRequest taskRequest = taskRequestLists.get(0);
                sendCopyRequest(currentSn, taskRequest);//10个任务为一组执行
            } else {
                HSApplication.istaskSending = false;
            }
        }
    }

    /**
     * 网络请求
     */
    private void sendCopyRequest(String currentSn, HSTaskRequest hsTaskRequest) {
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if(mSaveGateway==null||mSaveGateway.length()==0){//获取不到网关直接返回
           // Clearing the flag lets a later startCopy start a new loop; the queued batches stay in
           // the list.
           HSApplication.istaskSending = false;
           return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "add_multi_task");
        Gson gson = new Gson();
        String body = "";
        try {
            // If serialization throws, the empty body is still posted.
            body = gson.toJson(hsTaskRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        KLog.e("dev", body);
        HSH100OKHttp.getInstance().post(null, mSaveGateway + "/rest/1.1/task", params, body, new GsonResponseHandler<HSTaskResponse>() {

            @Override
            public void onSuccess(int statusCode, HSTaskResponse response) {

                KLog.d("devonSuccess", response);
                // Records are updated before the batch is removed, so any that fail to update
                // still keep taskId -1.
                handleResponse(currentSn ,response);
                if(taskRequestLists.size()>0){
                    // Removal is by object rather than index, and the size check makes it a no-op
                    // after cancelRequest has cleared the list.
                    taskRequestLists.remove(hsTaskRequest);
                }
                doCopy(currentSn);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("devonFailure", error_msg);
                if(taskRequestLists.size()>0){
                    taskRequestLists.remove(hsTaskRequest);
                }
                // A failed batch is dropped, not retried; its records keep taskId -1 and the loop
                // moves on.
                doCopy(currentSn);
            }
        });

    }

    /**
     * 单个任务的复制请求
     * @param internalTaskInfo
     */
    public void sendCopyRequest(HSInternalTaskInfo internalTaskInfo) {
        // Resends one stored task as a GET to /file with its source, destination and atid; on
        // codes 1001 or 1002 it stores the returned server task id and status.
        Map<String, String> params = new HashMap<>();
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if(mSaveGateway==null||mSaveGateway.length()==0){
            return;
        }
        // Flags other than COPY_OPERATE and CUT_OPERATE send the request with no action parameter.
        if(internalTaskInfo.getOperateFlag()==HSInternalTaskInfo.COPY_OPERATE){
            params.put("action","copy");
        } else if(internalTaskInfo.getOperateFlag()== HSInternalTaskInfo.CUT_OPERATE){
            params.put("action","move");
        }
        params.put("access_token", mH100AccessToken);
        params.put("from", internalTaskInfo.getTaskFileSource());
        params.put("to", internalTaskInfo.getTaskFileDestination());
        params.put("atid", internalTaskInfo.getTaskUniqueId());
        HSH100OKHttp.getInstance().get((mSaveGateway + "/rest/1.1/file"), params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Defaults apply to missing fields: a response without code leaves code 0, so the
                // record is not updated, and a missing atid is passed to updateTask as null.
                int task_id =0, code=0, task_status = 3;
                String atid = null;
                try {
                    if(response.has("task_id")){
                        task_id = (Integer) response.get("task_id");
                    }
                    if(response.has("atid")){
                        atid = (String)response.get("atid");
                    }
                    if(response.has("task_status")){
                        task_status = (Integer)response.get("task_status");
                    }
                    if(response.has("code")){
                        code = (Integer) response.get("code");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only these two codes write back to the record; every other code is ignored, as
                // is a transport failure.
                if(code == 1001 || code == 1002) {
                    HSInternalTaskDao.getInstance().updateTask(internalTaskInfo.getTaskDeviceSn(),atid,task_id,task_status,System.currentTimeMillis(),System.currentTimeMillis());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.d("devcopytest", "onFailure: "+error_msg);
            }
        });
    }

    /**
     * 处理成功的请求
     *
     * @param hsTaskResponse
     */
    private void handleResponse(String currentSn, HSTaskResponse hsTaskResponse) {
        // A null response updates nothing, and the caller still removes the batch and continues.
        if(hsTaskResponse==null){
            return;
        }
        List<HSTaskResponse.TaskStatusBean> taskStatus = hsTaskResponse.getTaskStatus();
        if(taskStatus!=null&&taskStatus.size()>0){
            for (int i=0;i< taskStatus.size();i++){
                HSTaskResponse.TaskStatusBean statusBean =  taskStatus.get(i);
                // Entries with a non-zero code are skipped, so their records keep taskId -1.
                if(statusBean.getCode()==0){
                    //更新
                    HSInternalTaskDao.getInstance().updateTask(currentSn,statusBean.getAtid(),statusBean.getTaskId(),statusBean.getTaskStatus(),System.currentTimeMillis(),System.currentTimeMillis());
                }
            }

        }
    }
    /**
     * Removes the request entries whose atid matches the given tasks from every pending batch,
     * dropping batches that become empty so doCopy never posts an empty batch.
     */
    public void cancelRequestTasks(List<HSInternalTaskInfo> mInternalTaskInfos) {
        synchronized(this) {
            if (taskRequestLists.size() > 0 &&taskRequestLists != null) {
                try {
                    for(int i =0 ;i<mInternalTaskInfos.size();i++){
                        String taskUniqueId = mInternalTaskInfos.get(i).getTaskUniqueId();
                        for (int j = 0; j < taskRequestLists.size(); j++) {
                            List<HSTaskRequest.TaskListBean> taskList = taskRequestLists.get(j).getTaskList();
                            taskList.iterator();
                            for (int k = 0; k < taskList.size(); k++) {
                                // The break stops at the first match within one batch, but the
                                // scan goes on through the remaining batches.
                                if(taskUniqueId.equals(taskList.get(k).getAtid())) {
                                    taskList.remove(taskList.get(k));
                                    break;
                                }
                            }
                            // 任务组已清空时移除该组
                            if (taskList.size() == 0) {
                                // The j-- offsets the loop's increment after removal; with batches
                                // [A, B], emptying A at j = 0 makes j = -1, and the next pass
                                // checks B at index 0.
                                taskRequestLists.remove(j);
                                j--;
                            }
                        }
                    }
                } catch (Exception e) {
                    // The try covers the whole scan, so an exception logs and abandons the
                    // remaining cancellations.
                    e.printStackTrace();
                    KLog.e("devcancelRequestTasks",e.toString());
                }
            }
        }
    }
    /**
     * Tasks are appended; if a chain is already running it reaches them, since doDelete always
     * sends the current head.
     */
    public void deleteTasks(List<HSInternalTaskInfo> mInternalTaskInfos){
        needDeleteTasks.addAll(mInternalTaskInfos);
        if(!isdeleting){
            isdeleting = true;
            doDelete();
        }

    }

    /**
     * Sends only the head; the next request starts from the callback, so requests go out one at a
     * time in list order.
     */
    private void doDelete(){
        if(!needDeleteTasks.isEmpty()){
            sendDeleteRequest(needDeleteTasks.get(0));
        } else {
            isdeleting = false;
        }
    }
    private void sendDeleteRequest(HSInternalTaskInfo internalTaskInfo){
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if(mSaveGateway==null||mSaveGateway.length()==0){
            // Resetting the flag ends the chain; queued tasks remain in needDeleteTasks for the
            // next deleteTasks call.
            isdeleting = false;
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "set_task_status");
        // Uses the server task id from the record, so a task never accepted by the server sends
        // "-1".
        params.put("task_id", internalTaskInfo.getTaskId()+"");
        params.put("task_status", "1");

        HSH100OKHttp.getInstance().get((mSaveGateway + "/rest/1.1/task"), params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                int code = 0;
                // A response without code ends here: no event is posted, the task stays at the
                // head and no further request is sent.
                if(response.has("code")){
                    try {
                        code = (Integer) response.get("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(code == 0) {
                        // Posted as plain String events, so String subscribers on the default bus
                        // tell success from failure by value.
                        EventBus.getDefault().post("SET_STATUS_SUCCESS");
                    } else {
                        EventBus.getDefault().post("SET_STATUS_FAILED");
                    }
                    needDeleteTasks.remove(internalTaskInfo);
                    doDelete();
                    KLog.d("dev", "code: " + code+"=============" + response.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("dev", error_msg);
                // A transport failure drops the task without posting an event and continues with
                // the next one.
                needDeleteTasks.remove(internalTaskInfo);
                doDelete();
            }
        });
    }
}
