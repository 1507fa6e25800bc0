/*
 * Polls the device gateway every two seconds for the paired backup task list, and also sets a
 * task's status and records whether two disks are mounted. updateDataFromDevice sets isUpdating
 * and schedules a RefreshDataTask on a Timer. Each tick posts a message to mHandler, which calls
 * sendTaskListRequest only while isUpdating is true. A non-empty list is posted on EventBus. An
 * empty list, a null parse or a failed request clears isUpdating, so later ticks send nothing
 * until polling is started again. Every request first re-reads the token and gateway into the
 * shared fields mH100AccessToken and mSaveGateway.
 */
package com.jalvora.histor.transferlist.dataprotect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HSH100ProtectTaskManager {
    private static HSH100ProtectTaskManager mInstance;
    /**
     * Message code that mHandler matches to start one task-list request.
     */
    private static final int GET_TASK_LIST = 100001;
    /**
     * Set by updateDataFromDevice and cleared by stopUpdateDataFromDevice, by an empty result or
     * by a failed request; it both blocks a second start and stops ticks that are already queued.
     */
    private boolean isUpdating = false;
    private RefreshDataTask refreshDataTask;
    private Timer timer;
    private String mH100AccessToken;
    private String mSaveGateway;

    public static synchronized HSH100ProtectTaskManager getInstance() {
        if (mInstance == null) {
            mInstance = new HSH100ProtectTaskManager();
        }
        return mInstance;
    }

    public void updateDataFromDevice(Context context) {
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Returns with nothing scheduled when polling is already on or the token or HTTP gateway
        // is null or empty, so a caller can retry later once login has finished.
        if (isUpdating|| mH100AccessToken == null||mH100AccessToken.length() == 0||mSaveGateway == null ||mSaveGateway.length() == 0){
            return;
        }
        isUpdating = true;
        // The Timer is kept between starts; once stopUpdateDataFromDevice drops it, the next start
        // creates a new one.
        if (timer == null) {
            timer = new Timer();
        }
        // Cancelling the old task keeps a single task ticking, so requests are not doubled.
        if (refreshDataTask != null){
            refreshDataTask.cancel();
        }
        refreshDataTask = new RefreshDataTask();
        // A delay of 0 and a period of 2000 ms send the first request at once and then one every
        // two seconds.
        timer.schedule(refreshDataTask,0 ,2000);

    }
    /**
     * Runs on the Timer's background thread and only hands a message to mHandler, so the request
     * is started on the handler's thread.
     */
    private class RefreshDataTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = GET_TASK_LIST;
            mHandler.sendMessage(message);
        }
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, so
     * getInstance must first be called on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_TASK_LIST:
                    // Drops ticks already in the queue when polling was stopped before they were
                    // handled.
                    if (isUpdating) {
                        sendTaskListRequest();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void sendTaskListRequest() {
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Only the gateway is checked here; with no gateway this tick is skipped, but isUpdating
        // stays set and the next tick tries again.
        if (mSaveGateway == null || mSaveGateway.length() == 0) {
            return;
        }
        Map map = new HashMap<String,String>();
        map.put("access_token", mH100AccessToken);
        map.put("action", "get_pair_backup_task_list");
        HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.1/task", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Gson gson = new Gson();
                Type type = new TypeToken<HSTaskProtectListInfoBean>() {
                }.getType();
                KLog.e("PortectRefreshTask",response.toString());
                // Gson fills list_cm from the JSON key of the same name; any other keys are
                // ignored.
                HSTaskProtectListInfoBean hSTaskProtectListInfoBean = gson.fromJson(response.toString(), type);
                // A missing or empty list ends polling and posts nothing, so subscribers never
                // receive an empty task list.
                if (hSTaskProtectListInfoBean == null ||
                        hSTaskProtectListInfoBean.getList_cm() == null||
                        hSTaskProtectListInfoBean.getList_cm().size() <= 0) {
                    isUpdating = false;
                    return;
                }
                // Delivered to every EventBus subscriber of HSTaskProtectListInfoBean, once per
                // tick while the list stays non-empty.
                EventBus.getDefault().post(hSTaskProtectListInfoBean);
            }
            @Override
            public void onFailure(int statusCode, String responseString) {
                // A failed request also ends polling; updateDataFromDevice has to be called again
                // to resume.
                isUpdating = false;
                KLog.e("PortectFailuretask",responseString.toString());
            }
        });
    }

    /**
     * Clears the flag first so any tick already queued is ignored, then cancels the task and
     * forgets the timer.
     */
    public void stopUpdateDataFromDevice() {
        isUpdating = false;
        if (refreshDataTask != null){
            refreshDataTask.cancel();
        }
        if (timer != null){
            timer = null;
        }
    }

    public void setTaskStatus(Context context, String task_id, int status) {
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (mSaveGateway == null || mSaveGateway.length() == 0) {
            return;
        }
        Map mapHead = new HashMap<String,String>();
        mapHead.put("access_token", mH100AccessToken);
        mapHead.put("action", "set_task_status");
        mapHead.put("task_id", task_id);
        mapHead.put("task_status", status+"");
        // The status is sent as a decimal string; the reply is only logged, and nothing is posted
        // to other code.
        HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.1/task", mapHead, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    int codeType = 0;
                    try {
                        // If get throws, codeType stays 0 and the log shows 0.
                        codeType = (Integer) response.get("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    KLog.d("jwf","code: " + codeType + "============="+response.toString());
                }
            }
            @Override
            public void onFailure(int statusCode, String response) {
                KLog.e("jwf",response);
            }
        });
    }
    /**
     * *判断是否双盘(根据磁盘名称以及状态)
     * */
    public void isDoubleDiskExist(final Context context) {
        // Asks /rest/1.0/quota for the disk list and stores a boolean in the preference
        // "H100ProtectIsDoubleDisk" instead of returning it. When there is no gateway or the token
        // is null, it returns early and the stored value is left as it was.
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (mSaveGateway == null || mSaveGateway.length() <= 0 ||mH100AccessToken == null) {
            return;
        }
        Map map = new HashMap<String,String>();
        map.put("access_token", mH100AccessToken);
        map.put("action", "get_space");
        HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.0/quota", map, new GsonResponseHandler<HSH100DiskList>() {
            @Override
            public void onSuccess(int statusCode, HSH100DiskList hS100DiskList) {
                int doubleDiskCount = 0;
                List<HSH100DiskList.DiskListBean> disk_list = hS100DiskList.getDisk_list();
                if (disk_list.size() > 0) {
                    for (int i = 0; i < disk_list.size(); i++) {
                        String disk_type = disk_list.get(i).getDisk_type();
                        String status = disk_list.get(i).getStatus();
                        // A mounted disk_a or disk_a1 adds one, and a mounted disk_b or disk_b1
                        // adds one. For example, a mounted disk_a plus a mounted disk_b1 gives a
                        // count of 2.
                        if((disk_type.equals("disk_a")||disk_type.equals("disk_a1")) && status.equals("mounted")){
                            doubleDiskCount++;
                        }
                        if((disk_type.equals("disk_b")||disk_type.equals("disk_b1")) && status.equals("mounted")){
                            doubleDiskCount++;
                        }
                    }
                }
                // The flag is true only when at least two matching disks are mounted. Any two
                // count, so two mounted disks from the same group also make it true.
                if (doubleDiskCount < 2) {
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "H100ProtectIsDoubleDisk", false);
                    } else {
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "H100ProtectIsDoubleDisk", true);
                    }
            }

            @Override
            public void onFailure(int i, String s) {
                // A failed query records false, so the flag never stays true after the device
                // can't be reached.
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "H100ProtectIsDoubleDisk", false);
            }
        });
    }
}
