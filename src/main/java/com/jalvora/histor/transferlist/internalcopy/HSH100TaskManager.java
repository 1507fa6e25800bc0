/*
 * Polls a storage device's REST task endpoint for internal copy and move tasks and reconciles
 * their status with the local task table. updateDataFromDevice sends one get_multi_task_list
 * request right away, then starts a one-second Timer that repeats it, and each HSTaskList reply is
 * posted on EventBus; stopUpdateDataFromDevice cancels the timer. Separately, updateUndoneTask
 * fills a shared static queue that doQueryTask drains one task at a time: each get_task_status
 * reply may update the database and post the task, and only then is the next request sent.
 * setTaskStatus sends one set_task_status request and posts a result string.
 */
package com.jalvora.histor.transferlist.internalcopy;

import android.content.Context;

import com.jalvora.histor.bean.h100.HSTaskList;
import com.jalvora.histor.bean.h100.HSTaskStatus;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.HSTaskManageInfo;
import com.jalvora.histor.transferlist.HSTaskService;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskDao;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskInfo;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The token and gateway are read again from ToolUtils and HSDeviceManager at each public entry
 * point, so a gateway change applies to the next request.
 */
public class HSH100TaskManager {
    private String mH100AccessToken;
    private String mSaveGateway;
    private static HSH100TaskManager mInstance;
    private Timer timer;
    private RefreshDataTask refreshDataTask;//更新数据
    /**
     * True while a get_task_status chain is running; during that time updateUndoneTask does not
     * add the list it receives and does not start another chain.
     */
    private boolean isQuerying = false;
    /**
     * Keeps updateDataFromDevice from starting a second polling timer; only
     * stopUpdateDataFromDevice sets it back to false.
     */
    private boolean isUpdating = false;
    /**
     * Static queue of tasks still to be queried. Its head is the request in flight, and the head
     * is removed only after that request's reply, whether it succeeded or failed.
     */
    private static List<HSTaskManageInfo> taskLists = new ArrayList<>();
    /**
     * Volatile because cancelUpdate can run on a different thread from the callbacks. It is
     * checked only in doQueryTask, so a request already in flight still completes and still
     * updates the database.
     */
    private static volatile boolean stop = false;

    private HSH100TaskManager() {
    }

    public static synchronized HSH100TaskManager getInstance() {
        if (mInstance == null) {
            mInstance = new HSH100TaskManager();
        }
        return mInstance;
    }

    //2.开始更新内置任务列表，1秒刷新一次
    public void updateDataFromDevice() {
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (isUpdating) return;
        // The first request goes out at once, and the timer then fires after 1000 ms and every
        // 1000 ms after that, so requests are sent at 0 s, 1 s, 2 s and so on.
        sendTaskListRequest();
        isUpdating = true;
        if (timer == null) {
            timer = new Timer();
        }
        // A cancelled TimerTask cannot be scheduled again, so a new RefreshDataTask is created
        // each time.
        if (refreshDataTask != null) {
            refreshDataTask.cancel();
        }
        refreshDataTask = new RefreshDataTask();
        timer.schedule(refreshDataTask, 1000, 1000);
    }

    //定时任务
    private class RefreshDataTask extends TimerTask {

        RefreshDataTask() {
        }

        @Override
        public void run() {
            // The Timer thread does not send the request itself; it passes sendTaskListRequest to
            // ToolUtils.runOnUiThread.
            ToolUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendTaskListRequest();//启动定时任务
                }
            });
        }
    }

    //1.请求内置任务列表
    private void sendTaskListRequest() {
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // With no gateway, nothing is sent and nothing is reported, so a timer tick does nothing.
        if (mSaveGateway == null || mSaveGateway.length() == 0) {
            return;
        }
        Map<String, String> tmpParams = new HashMap<>();
        tmpParams.put("access_token", mH100AccessToken);
        tmpParams.put("action", "get_multi_task_list");
        tmpParams.put("done_count", "20");
        HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.1/task", tmpParams, new GsonResponseHandler<HSTaskList>() {
            @Override
            public void onSuccess(int statusCode, HSTaskList hsTaskList) {
                KLog.e("jwfonSuccesstask",hsTaskList.toString());
                // Every successful reply is posted, even if it matches the previous one, so
                // subscribers see one HSTaskList per tick.
                EventBus.getDefault().post(hsTaskList);//2.通过EventBus发送任务列表 HSTaskList
            }

            @Override
            public void onFailure(int statusCode, String data) {
                KLog.e("jwfonFailuretask",data);
            }
        });
    }

    public void stopUpdateDataFromDevice() {
        isUpdating = false;
        if (refreshDataTask != null) {
            refreshDataTask.cancel();
        }
        if (timer != null) {
            // The cancelled Timer cannot be reused, so it is set to null and the next
            // updateDataFromDevice creates a new one.
            timer.cancel();
            timer = null;
        }
    }

    //3.接收收到的任务列表 在执行的/等待的 的操作
    public void updateUndoneTask(List<HSTaskManageInfo> fd) {
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (mSaveGateway == null || mSaveGateway.length() == 0) {
            return;
        }
        // Clearing stop here means a new batch starts draining again after cancelUpdate.
        stop = false;
        if (!isQuerying) {
            taskLists.addAll(fd);
            doQueryTask();
        }
    }

    public void cancelUpdate() {
        stop = true;
    }

    //4.依次更新内置任务的状态
    private void doQueryTask() {
        // Tasks left in the queue when stop is set stay in the static list and are queried first
        // once updateUndoneTask starts a new chain.
        if (taskLists.isEmpty() || stop) {
            isQuerying = false;
            return;
        }
        isQuerying = true;
        // Only the head is requested. Its callback removes it and calls back into doQueryTask, so
        // there is never more than one status request in flight.
        HSTaskManageInfo internalTaskInfo = taskLists.get(0);
        getTaskStateH100(internalTaskInfo);
    }

    private void getTaskStateH100(final HSTaskManageInfo taskManageInfo) {

        // Uses the gateway cached by the caller rather than reading it again.
        if (mSaveGateway == null || mSaveGateway.length() == 0) {
            isQuerying = false;
            return;
        }
        // Requires that each queued item carries an HSInternalTaskInfo as its transfer info.
        final HSInternalTaskInfo internalTaskInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
        Map<String, String> tmpParams = new HashMap<>();
        tmpParams.put("action", "get_task_status");
        tmpParams.put("atid", internalTaskInfo.getTaskUniqueId());
        tmpParams.put("access_token", mH100AccessToken);
        HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.1/task", tmpParams, new GsonResponseHandler<HSTaskStatus>() {
            @Override
            public void onSuccess(int statusCode, HSTaskStatus hsTaskStatus) {
                int taskId = internalTaskInfo.getTaskId();
                KLog.e("jwfgetTaskStateH100"  ,taskId+"   TaskStatus:  "+hsTaskStatus.getTaskStatus() + "  DoneTime: "+hsTaskStatus.getDoneTime());
                int taskState = internalTaskInfo.getTaskStatus();
                // The row is written and the task posted only when the server's task id or status
                // differs from the local copy. Server times are seconds, and multiplying by 1000L
                // converts them to milliseconds in long arithmetic; for example 1,600,000,000 s
                // becomes 1,600,000,000,000 ms, which would not fit in an int.
                if (taskId != hsTaskStatus.getTaskId() || taskState != hsTaskStatus.getTaskStatus()) {
                    HSInternalTaskDao.getInstance().updateTask(internalTaskInfo.getTaskDeviceSn(),
                            internalTaskInfo.getTaskUniqueId(),
                            hsTaskStatus.getTaskId(), hsTaskStatus.getTaskStatus(), hsTaskStatus.getCreateTime() * 1000L, hsTaskStatus.getDoneTime() * 1000L, hsTaskStatus.getTotalSize());
                    internalTaskInfo.setTaskTotalSize(hsTaskStatus.getTotalSize());
                    internalTaskInfo.setTaskCreateTime(hsTaskStatus.getCreateTime() * 1000L);
                    internalTaskInfo.setTaskFinishTime(hsTaskStatus.getDoneTime() * 1000L);
                    internalTaskInfo.setTaskId(hsTaskStatus.getTaskId());
                    internalTaskInfo.setTaskStatus(hsTaskStatus.getTaskStatus());
                    EventBus.getDefault().post(internalTaskInfo);
                }
                taskLists.remove(taskManageInfo);
                doQueryTask();
            }

            @Override
            public void onFailure(int statusCode, String data) {
                KLog.e("jwfgetTaskStateH100 onFailure",data);
                //返回 code:-1 时重新发送复制/移动请求
                if(data.contains("{")&&data.contains("}")){
                    String retStr = data.substring(data.indexOf("{"),data.length() );
                    try {
                        JSONObject taskObject = new JSONObject(retStr);
                        if(taskObject.has("code")){
                            Integer code = (Integer) taskObject.get("code");
                            // On code -1, and only while HSApplication.istaskSending is false, the
                            // row is marked ERROR and the copy manager resends the task. The
                            // in-memory status is then set to PROCESSING before posting, so the
                            // list shows the task as running again.
                            if(code==-1&&!HSApplication.istaskSending){
                                HSInternalTaskDao.getInstance().updateTask(internalTaskInfo.getTaskDeviceSn(),
                                        internalTaskInfo.getTaskUniqueId(),
                                        internalTaskInfo.getTaskId(), HSInternalTaskInfo.ERROR,
                                        internalTaskInfo.getTaskCreateTime(), internalTaskInfo.getTaskFinishTime(), internalTaskInfo.getTaskTotalSize());
                                internalTaskInfo.setTaskStatus(HSInternalTaskInfo.ERROR);
                                HSTaskService.getH100InternalCopyManager().sendCopyRequest(internalTaskInfo);
                                internalTaskInfo.setTaskStatus(HSInternalTaskInfo.PROCESSING);
                                EventBus.getDefault().post(internalTaskInfo);//refresh list
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The task leaves the queue whatever the outcome, so a task that keeps failing
                // does not hold up the ones behind it.
                taskLists.remove(taskManageInfo);
                doQueryTask();

            }
        });
    }

    /**
     * The outcome goes out as the EventBus string SET_STATUS_SUCCESS when code is 0, and
     * SET_STATUS_FAILED for any other code. Nothing is posted if the reply has no code or the
     * request fails.
     */
    public void setTaskStatus(Context context, int taskId, int taskStatus) {
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (mSaveGateway == null || mSaveGateway.length() == 0) {
            return;
        }

        Map<String, String> tmpParams = new HashMap<>();
        tmpParams.put("access_token", mH100AccessToken);
        tmpParams.put("action", "set_task_status");
        tmpParams.put("task_id", "" + taskId);
        tmpParams.put("task_status", "" + taskStatus);

        HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.1/task", tmpParams, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    // If reading code throws, code stays 0 and success is posted.
                    int code = 0;
                    try {
                        code = (Integer) response.get("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 0) {
                        EventBus.getDefault().post("SET_STATUS_SUCCESS");//success
                    } else {
                        EventBus.getDefault().post("SET_STATUS_FAILED");//failed
                    }
                    KLog.d("jwf", "code: " + code + "=============" + response.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, String data) {
                KLog.e("jwf", data);
            }
        });
    }
}
