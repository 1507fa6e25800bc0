/*
 * Sends copy or move requests for selected files to a storage device's REST file endpoint and
 * records each task in the local task table. startCopy builds one parameter map per file and saves
 * a WAITING row for each. If no send chain is running, it starts a background thread with its own
 * Looper that sends the queued maps one at a time; each reply goes to praseResponse, which updates
 * the counters and the database and then sends the next map or ends the loop. The public
 * sendCopyRequest resends one stored task, cancelRequestTasks drops queued maps that have not been
 * sent, and deleteTasks sends set_task_status one request at a time for tasks that already have a
 * server id.
 */
package com.jalvora.histor.transferlist.internalcopy;

import android.content.Context;
import android.os.Looper;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskDao;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskInfo;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务同步管理类
 * */
public class HSInternalCopyManager {

    private static HSInternalCopyManager mInstance;
    private String mW100AccessToken, mSaveGateway;
    /**
     * Set when a send thread starts and cleared when the last reply of the chain arrives or stop
     * is seen. While it is true, startCopy adds to the running batch instead of starting a new
     * thread.
     */
    private boolean isSendRunning = false;
    /**
     * The send thread's Looper, kept so quitSendLooper can end Looper.loop() and let that thread
     * finish.
     */
    private Looper mSendLooper;
    /**
     * sendSuccess + sendFailed is the index of the next map to send, and sendCount is the batch
     * size. For example, with sendCount 3, one success and one failure, map 2 is sent next; when
     * the sum reaches 3, the chain ends and all three counters are reset to 0.
     */
    private int sendSuccess, sendFailed, sendCount;
    /**
     * Holds one request map per file, in send order. It is shared by startCopy, the send chain and
     * cancelRequestTasks.
     */
    private List<Map<String,String>> copyParamsW100;//待同步的数据,待移动的数据

    public static final String TASK_DATA_CHANGE = "taskDataChange";
    public static final String TASK_FINISH = "taskFinish";

    public HSInternalCopyManager() {
    }

    public static synchronized HSInternalCopyManager getInstance() {
        if (mInstance == null) {
            mInstance = new HSInternalCopyManager();
        }
        return mInstance;
    }

    public synchronized void saveToDB(List<HSInternalTaskInfo> taskInfoList) {
        HSInternalTaskDao.getInstance().insertAll(taskInfoList);
    }

    public void startCopy(final String sn, String deviceName, Context context,
                          List<HSFileItemForOperation> selectedFileList,
                          String targetPath, final String taskIdPrefix, int operateFlag) {
        // Token and gateway are read from SharedPreferences on every call; an empty gateway stops
        // the call before any row is saved.
        mW100AccessToken = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
        mSaveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
        if (mSaveGateway == null || mSaveGateway.length() == 0) {
            return;
        }
        if (selectedFileList == null || selectedFileList.size() <= 0) {return;}
        stop = false;

        KLog.d("jwfsssss", "startCopy: "+selectedFileList.size());
        if (selectedFileList.size() > 0) {
            // A new batch resets the counters and the list. While a chain is running, new maps are
            // appended and sendCount grows by the number of new files, so the chain sends them
            // after the current ones.
            if (!isSendRunning) {
                sendSuccess = 0;
                sendFailed = 0;
                copyParamsW100 = new ArrayList<>();
                sendCount = selectedFileList.size();
            } else {
                sendCount += selectedFileList.size();
                KLog.e("jwf","sendCount: "+sendCount+"  isSendRunning: "+isSendRunning);
            }

            String fromEncode = null;//编码后的源路径
            String toEncode = null;//编码后的目的路径
            List<HSInternalTaskInfo> internalTaskLists = new ArrayList<>();//存放需要同步的数据,待移动的数据
            KLog.e("jwfsaveToDB","mFileItemsList: "+selectedFileList.size());
            for (int i = 0;i<selectedFileList.size();i++){
                HSFileItem fileItem = selectedFileList.get(i).getFileItem();
                // This id is sent as atid. Replies and cancelRequestTasks match on it, and
                // praseResponse uses the atid from the reply to update the row.
                String uuid = taskIdPrefix + System.nanoTime();

                HSInternalTaskInfo internalTaskInfo = new HSInternalTaskInfo();

                internalTaskInfo.setTaskUniqueId(uuid);//生成uuid
                internalTaskInfo.setOperateFlag(operateFlag);//操作类型
                internalTaskInfo.setTaskId(-1);

                internalTaskInfo.setTaskStatus(HSInternalTaskInfo.WAITING);//等待中
                internalTaskInfo.setTaskFileName(fileItem.getFileName());//文件名
                internalTaskInfo.setTaskFileExtraName(fileItem.getExtraName());//文件后缀
                internalTaskInfo.setTaskFileSize(fileItem.getFileSize());//文件多大
                internalTaskInfo.setTaskFileSource(fileItem.getFilePath());//源地址
                internalTaskInfo.setTaskFileDestination(targetPath + "/" + fileItem.getFileName());//目的地址
                internalTaskInfo.setTaskInsertTime(System.currentTimeMillis());//入表时间
                internalTaskInfo.setTaskCreateTime(System.currentTimeMillis());//统一用系统时间戳
                internalTaskInfo.setTaskFinishTime(System.currentTimeMillis());
                internalTaskInfo.setTaskDevice(deviceName);
                internalTaskInfo.setTaskDeviceSn(sn);

                String filePath = fileItem.getFilePath();
                try {
                    // The request carries URL-encoded paths, while the task row keeps the
                    // unencoded source and destination.
                    fromEncode = URLEncoder.encode(filePath, "UTF-8");
                    toEncode = URLEncoder.encode(targetPath + "/" + fileItem.getFileName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Map<String, String> tmpParams = new HashMap<>();
                // An operateFlag that is neither copy nor cut adds no action parameter.
                switch (operateFlag){
                    case HSInternalTaskInfo.COPY_OPERATE:
                        tmpParams.put("action", "copy");
                        internalTaskInfo.setOperateFlag(HSInternalTaskInfo.COPY_OPERATE);
                        break;
                    case HSInternalTaskInfo.CUT_OPERATE:
                        tmpParams.put("action", "move");
                        internalTaskInfo.setOperateFlag(HSInternalTaskInfo.CUT_OPERATE);
                        break;
                }
                tmpParams.put("access_token", mW100AccessToken);
                tmpParams.put("from",fromEncode);
                tmpParams.put("to", toEncode);
                tmpParams.put("atid", uuid);
                copyParamsW100.add(tmpParams);//待同步的数据,待移动的数据
                internalTaskLists.add(internalTaskInfo);
            }

            KLog.e("jwfsaveToDB","internalTaskLists: "+internalTaskLists.size());
            if(internalTaskLists.size()>0){
                // Rows are saved before any request is sent, so a reply that updates by atid finds
                // its row.
                saveToDB(internalTaskLists);//保存到数据库
            }
        }

        // Only one send thread is started at a time. It sends map 0, and later maps are sent from
        // the reply callbacks through sendCopyRequest.
        if (!isSendRunning) {
            isSendRunning = true;
            ExecutorService sendPool = Executors.newCachedThreadPool();
            sendPool.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        // Looper.prepare gives the pool thread a message queue, and Looper.loop
                        // blocks until quitSendLooper, which keeps the thread alive for the whole
                        // chain.
                        Looper.prepare();
                        mSendLooper = Looper.myLooper();
                        synchronized (this) {
                            sendCopyRequest(sn,copyParamsW100.get(0));
                        }
                        Looper.loop();
                    }
                }
            });
            // shutdown only stops the pool from taking new work; the running loop carries on until
            // its Looper quits.
            sendPool.shutdown();
        }
    }

    /**
     * Set by cancelRequest and cleared by startCopy. It is checked before each send, so the
     * request already in flight still finishes.
     */
    private static volatile boolean stop = false;

    public void cancelRequest() {
        stop = true;
    }

    private void quitSendLooper() {
        if (mSendLooper != null) {
            mSendLooper.quit();
            mSendLooper = null;
        }
    }

    //5.发送任务
    private void sendCopyRequest(final String sn, final Map<String, String> sendFileList) {
        // On stop, the Looper quits and isSendRunning is cleared, but the counters and the list
        // stay as they are until the next new batch resets them.
        if (stop) {quitSendLooper(); isSendRunning = false; return;}
        HSOkHttp.getInstance().get(mSaveGateway + "/rest/1.1/file", sendFileList, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject hsMkdirReturn) {
                KLog.d("jwfcopytest", "onSuccess: " + hsMkdirReturn.toString());
                //{"code":1001,"task_id":7739,"atid":"w100-1573118206393138268","task_status":0}
                praseResponse(sn,hsMkdirReturn);//将上传的结果保存到数据库
            }

            @Override
            public void onFailure(int statusCode, String data) {
                KLog.d("jwfcopytest", "onFailure: " + data.toString());
                sendFailed++;
                // A transport failure counts as a failed send and moves on to the next map, with
                // the same end-of-batch reset as praseResponse.
                if (sendSuccess + sendFailed < sendCount) {
                    sendCopyRequest(sn,copyParamsW100.get(sendSuccess + sendFailed));
                    isSendRunning = true;
                } else {
                    quitSendLooper();
                    isSendRunning = false;
                    sendSuccess = 0;
                    sendFailed = 0;
                    copyParamsW100.clear();
                    sendCount = 0;
                }
            }
        });
    }
    //5.发送任务(重试)
    public void sendCopyRequest(final HSInternalTaskInfo taskInfo) {
        Map<String, String> tmpParams = new HashMap<>();
        mW100AccessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken", "");
        mSaveGateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGateway", "");
        if (mSaveGateway == null || mSaveGateway.length() == 0) {
            return;
        }
       if( taskInfo.getOperateFlag() == HSInternalTaskInfo.COPY_OPERATE ){
           tmpParams.put("action", "copy");
        }else if(taskInfo.getOperateFlag() == HSInternalTaskInfo.CUT_OPERATE){
            tmpParams.put("action", "move");
        }
        tmpParams.put("access_token", mW100AccessToken);
        tmpParams.put("from",taskInfo.getTaskFileSource());
        tmpParams.put("to",taskInfo.getTaskFileDestination());
        tmpParams.put("atid", taskInfo.getTaskUniqueId());
        HSOkHttp.getInstance().get(mSaveGateway + "/rest/1.1/file", tmpParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject hsMkdirReturn) {
                KLog.d("jwfcopytest", "onSuccess: " + hsMkdirReturn.toString());
                //{"code":1001,"task_id":7739,"atid":"w100-1573118206393138268","task_status":0}
                int taskId = 0, taskStatus = 3;
                String atid = null;
                int code = 0;
                try {
                    if (hsMkdirReturn.has("task_id")) {
                        taskId = (Integer) hsMkdirReturn.get("task_id");
                    }
                    if (hsMkdirReturn.has("atid")) {
                        atid = (String) hsMkdirReturn.get("atid");
                    }
                    if (hsMkdirReturn.has("task_status")) {
                        taskStatus = (Integer) hsMkdirReturn.get("task_status");
                    }
                    if (hsMkdirReturn.has("code")) {
                        code = (Integer) hsMkdirReturn.get("code");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //1001,1002: 请求已被接受
                if (code == 1001 || code == 1002) {
                    HSInternalTaskDao.getInstance().updateTask(taskInfo.getTaskDeviceSn(),
                            atid, taskId, taskStatus, System.currentTimeMillis(), System.currentTimeMillis());
                }
            }

            @Override
            public void onFailure(int statusCode, String data) {
            }
        });

    }

    //6.保存发送任务的结果
    private void praseResponse( String sn,JSONObject hsMkdirReturn){
        int taskId = 0, taskStatus = 3;
        String atid = null;
        int code = 0;
        try {
            if (hsMkdirReturn.has("task_id")) {
                taskId = (Integer) hsMkdirReturn.get("task_id");
            }
            if (hsMkdirReturn.has("atid")) {
                atid = (String) hsMkdirReturn.get("atid");
            }
            if (hsMkdirReturn.has("task_status")) {
                taskStatus = (Integer) hsMkdirReturn.get("task_status");
            }
            if (hsMkdirReturn.has("code")) {
                code = (Integer) hsMkdirReturn.get("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //-1:单个请求失败,跳过并记录; 1001,1002:请求成功; 其他:发送未成功
        if(code == -1){
            sendFailed++;
            if (sendSuccess + sendFailed < sendCount) {
                // The next request is asynchronous, so the database update below still runs before
                // its reply is handled.
                sendCopyRequest(sn,copyParamsW100.get(sendSuccess + sendFailed));
                isSendRunning = true;
            } else {
                quitSendLooper();
                isSendRunning = false;
                sendSuccess = 0;
                sendFailed = 0;
                copyParamsW100.clear();
                sendCount = 0;
            }
            HSInternalTaskDao.getInstance().updateTask(sn,
                    atid, taskId, taskStatus, System.currentTimeMillis(), System.currentTimeMillis());
        }else if (code == 1001 || code == 1002) {
            sendSuccess++;
            if (sendSuccess + sendFailed < sendCount) {
                sendCopyRequest(sn,copyParamsW100.get(sendSuccess + sendFailed));
                isSendRunning = true;
            } else {
                quitSendLooper();
                isSendRunning = false;
                sendSuccess = 0;
                sendFailed = 0;
                copyParamsW100.clear();
                sendCount = 0;
            }
            HSInternalTaskDao.getInstance().updateTask(sn,
                    atid, taskId, taskStatus, System.currentTimeMillis(), System.currentTimeMillis());
        }else{//发送未成功
            sendFailed++;
            if (sendSuccess + sendFailed < sendCount) {
                sendCopyRequest(sn,copyParamsW100.get(sendSuccess + sendFailed));
                isSendRunning = true;
            } else {
                quitSendLooper();
                isSendRunning = false;
                sendSuccess = 0;
                sendFailed = 0;
                copyParamsW100.clear();
                sendCount = 0;
            }
        }

    }

    //通知取消同步的数据(还没执行的)
    public void cancelRequestTasks(List<HSInternalTaskInfo> taskInfoList) {
        try {
            for (int i = 0; i < taskInfoList.size(); i++) {
                String id = taskInfoList.get(i).getTaskUniqueId();
                for (int j = 0; j < copyParamsW100.size(); j++) {
                    if (((Map) copyParamsW100.get(j)).get("atid").equals(id)) {
                        copyParamsW100.remove(j);
                        sendCount--;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A static queue of tasks waiting for a status request; isdeleting makes sure only one request
     * chain drains it.
     */
    private static List<HSInternalTaskInfo> needDeleteTasks = new ArrayList<>();
    private boolean isdeleting = false;
    //删除发送了的请求
    public void deleteTasks(List<HSInternalTaskInfo> hsTaskLists) {
        synchronized (this) {
            try {
                for (int i = 0; i < hsTaskLists.size(); i++) {
                    // A task was sent once the server gave it a task id (it stays -1 until then),
                    // whether or not its batch is still in copyParamsW100.
                    if (hsTaskLists.get(i).getTaskId() != -1) {
                        needDeleteTasks.add(hsTaskLists.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isdeleting) {
                isdeleting = true;
                doDelete();
            }
        }
    }

    /**
     * Sends the head of the queue. Its callback removes it and calls doDelete again, so requests
     * go one at a time until the queue is empty, and then isdeleting is cleared.
     */
    private void doDelete() {
        if (!needDeleteTasks.isEmpty()) {
            sendDeleteRequest(needDeleteTasks.get(0));
        }else {
            isdeleting = false;
        }
    }

    private void sendDeleteRequest(final HSInternalTaskInfo internalTaskInfo) {
        mW100AccessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken", "");
        mSaveGateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGateway", "");
        if (mSaveGateway == null || mSaveGateway.length() == 0) {
            isdeleting = false;
            return;
        }

        Map<String, String> tmpParams = new HashMap<>();
        tmpParams.put("access_token", mW100AccessToken);
        tmpParams.put("action", "set_task_status");
        tmpParams.put("task_id", "" + internalTaskInfo.getTaskId());
        // Every task in the queue is sent with task_status 1.
        tmpParams.put("task_status", "1");

        HSOkHttp.getInstance().get(mSaveGateway + "/rest/1.1/task", tmpParams, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    int code = 0;
                    try {
                        code = (Integer) response.get("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The task is dropped whether the code reports success or not. Only a reply
                    // that includes a code moves the queue forward.
                    needDeleteTasks.remove(internalTaskInfo);
                    doDelete();
                    KLog.d("jwfsendDeleteRequest", "code: " + code + "=============" + response.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, String data) {
                KLog.e("jwfjwfsendDeleteRequest", data);
                // A transport failure also drops the task and goes on to the next one.
                needDeleteTasks.remove(internalTaskInfo);
                doDelete();
            }
        });
    }
}
