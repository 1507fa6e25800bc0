/*
 * Lists this device's copy tasks in two groups, in progress and finished, and keeps the unfinished
 * ones current by polling a gateway. On view creation, stored tasks are loaded and split on status
 * 4 into two lists. The lists are wrapped in two HSTransferGroup objects for HSTaskGroupAdapter,
 * and a five-second timer starts; a pooled thread sends the first status round. Each gateway reply
 * updates the database and the in-memory lists. A timer tick on the main thread then redraws and
 * starts another round. String events from EventBus toggle an edit mode whose selections feed a
 * batch delete behind a confirmation dialog.
 */
package com.jalvora.histor.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.HSTaskManageInfo;
import com.jalvora.histor.transferlist.HSTransferGroup;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskDao;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferTaskDao;
import com.jalvora.histor.ui.adapters.HSTaskGroupAdapter;
import com.jalvora.histor.ui.view.DeleteConfirmDialog;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

//传输任务界面
public class HSTaskTransferFragment extends Fragment implements View.OnClickListener, HSTaskGroupAdapter.OnDataSelelctListener {
    private RecyclerView rvTransfer;
    private Button btnDel;
    private LinearLayout llDelBtn;
    private HSTransferTaskDao mHsTransferTaskDao;
    private HSInternalTaskDao mInternalTaskDao;
    private HSTaskGroupAdapter mTaskGroupAdapter;
    /**
     * Index 0 is the in-progress group built from taskProcessingLists and index 1 the finished
     * group built from taskFinishedLists; the rest of the class addresses them by these two
     * indices.
     */
    private ArrayList<HSTransferGroup> mTransferGroups;
    private List<HSTaskManageInfo> taskProcessingLists;//传输中的任务列表
    private List<HSTaskManageInfo> taskFinishedLists;//传输结束的任务列表
    /**
     * Filled by selectData and ALL_SELECT; its size sets the label and enabled state of the delete
     * button.
     */
    private List<HSTaskManageInfo> deleteTasks; //将要删除的任务列表
    private boolean isEdit = false;//标记列表是否处于编辑状态
    private String mW100AccessToken;    //access_token
    private String mSaveGateway;
    /**
     * The timer fires RefreshDataTask, which only posts REFRESH_DATA to mHandler.
     */
    private RefreshDataTask refreshDataTask;
    private Timer timer;
    private ExecutorService mCachedThreadPool;
    /**
     * Parallel to getStatusParamsW100: entry k of each describes the same task, and the next
     * request always uses index sendSuccess + sendFailed.
     */
    private List<HSTaskManageInfo> updateTaskLists;
    private List<Map<String, String>> getStatusParamsW100;
    /**
     * Set by updateTaskList and when a polling round ends; cleared by the REFRESH_DATA tick that
     * acts on it.
     */
    private boolean dataChanged = false;//数据是否发生变化
    /**
     * A round ends when sendSuccess + sendFailed reaches sendCount. For example, with 3 tasks the
     * sum goes 1, 2, 3: requests for indices 1 and 2 are sent along the way, and at 3 dataChanged
     * is set.
     */
    private int sendCount;//同步任务个数
    private int sendSuccess;//成功次数
    private int sendFailed;//失败次数
    /**
     * Message codes handled by mHandler; REFRESH_DATA comes from the timer, REFRESH_VIEW only
     * redraws.
     */
    private static final int REFRESH_DATA = 1111;
    private static final int REFRESH_VIEW = 2222;

    /**
     * A Handler built with no Looper uses the Looper of the thread that constructs the fragment,
     * so timer ticks from the Timer thread are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    // A timer tick does nothing unless a reply changed data or a polling round
                    // ended since the last tick.
                    // After redrawing, it starts another polling round over whatever is still in
                    // group 0.
                    if (dataChanged) {
                        refreshView();
                        // Cleared before the new round starts, so replies from that round can set
                        // it again and trigger the next tick's redraw.
                        dataChanged = false;
                        if (mCachedThreadPool == null) {
                            // Created here lazily because initData only creates the pool when
                            // there were unfinished tasks at load time.
                            mCachedThreadPool = Executors.newCachedThreadPool();
                        }
                        mCachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Reads group 0 when the runnable runs, so tasks that earlier
                                // replies moved to the finished group are not polled again.
                                List<HSTaskManageInfo> unDoneTasks = mTransferGroups.get(0).getTaskManageLists();
                                Log.d("dbgrefreshdata", "start: " + unDoneTasks.size());
                                if (unDoneTasks != null && unDoneTasks.size() > 0) {
                                    Log.d("dbgrefreshdata", "run: " + unDoneTasks.size());
                                    updateUndoneTask(unDoneTasks);
                                }
                            }
                        });
                    }
                    break;
                case REFRESH_VIEW:
                    refreshView();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_new_task_transfer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: initData sets the adapter on rvTransfer, which initView looks
        // up.
        initView(view);
        initData();
    }

    private void initView(View view) {
        // EventBus throws if the same subscriber registers twice, so the check keeps a re-created
        // view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        btnDel = view.findViewById(R.id.btn_delete);
        llDelBtn = view.findViewById(R.id.ll_btn_delete);

        // The delete bar starts hidden and the button disabled; showBottomView enables it only
        // while deleteTasks is non-empty.
        btnDel.setEnabled(false);
        btnDel.setOnClickListener(this);
        llDelBtn.setVisibility(View.GONE);

        rvTransfer = view.findViewById(R.id.rv_transfer);
        rvTransfer.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initData() {
        // Both default to an empty string; with an empty gateway, updateUndoneTask returns at once
        // and no polling round runs.
        mW100AccessToken = (String) SharedPreferencesUtil.getParam(getActivity(), "w100AccessToken", "");
        mSaveGateway = (String) SharedPreferencesUtil.getParam(getActivity(), "saveGateway", "");

        taskProcessingLists = new ArrayList<>();
        taskFinishedLists = new ArrayList<>();
        deleteTasks = new ArrayList<>();
        //获取本地数据
        mInternalTaskDao = new HSInternalTaskDao();
        mTransferGroups = new ArrayList<>();

        // Only tasks stored for HSDeviceInfo.CURRENT_SN are shown.
        List<HSInternalTaskInfo> allInternalTasks = mInternalTaskDao.queryAllTasks(HSDeviceInfo.CURRENT_SN);
        if (allInternalTasks != null && allInternalTasks.size() > 0) {
            setGroupList(allInternalTasks, true);
            // The timer starts whenever at least one stored task exists, even when all of them are
            // finished; its first tick comes after 5 s.
            refreshData();
            // The first round is sent from a pooled thread; later rounds are started only by the
            // handler's REFRESH_DATA case.
            if (taskProcessingLists != null && taskProcessingLists.size() > 0) {
                mCachedThreadPool = Executors.newCachedThreadPool();
                mCachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        updateUndoneTask(taskProcessingLists);
                    }
                });
            }
        }
        // Runs even with no stored tasks, so the adapter always receives two groups, possibly
        // empty.
        groupData();
        mTaskGroupAdapter = new HSTaskGroupAdapter(getActivity(), mTransferGroups);
        rvTransfer.setAdapter(mTaskGroupAdapter);
        mTaskGroupAdapter.addOnItemSelectListener(this);

    }
    private void groupData() {
        for (int i = 0; i < 2; i++) {  //分组上传 传输中 ， 已传完
            HSTransferGroup group;
            if (i == 0) {
                // The item count is the list size at this moment; later moves between groups
                // adjust it by hand through setGroupItemCount.
                group = new HSTransferGroup(getActivity().getString(R.string.transferring), taskProcessingLists.size(), taskProcessingLists);
            } else {
                group = new HSTransferGroup(getActivity().getString(R.string.finished), taskFinishedLists.size(), taskFinishedLists);
            }
            mTransferGroups.add(group);
        }
    }

    /**
     * The flag is stored on each wrapper; the delete dialog uses it to pick which DAO removes the
     * row.
     */
    private void setGroupList(List<HSInternalTaskInfo> allInternalTasks, boolean isInternalTasks) {
        for (int i = 0; i < allInternalTasks.size(); i++) {
            HSInternalTaskInfo transferInfo = allInternalTasks.get(i);
            //封装成管理任务的类
            HSTaskManageInfo taskManageInfo = new HSTaskManageInfo();
            taskManageInfo.setInternalTask(isInternalTasks);
            taskManageInfo.setTransferInfo(transferInfo);
            //设置分组
            if (transferInfo.getTaskStatus() == 4) {
                taskFinishedLists.add(taskManageInfo);
            } else {
                taskProcessingLists.add(taskManageInfo);
            }
        }
    }

    private void updateUndoneTask(List<HSTaskManageInfo> undoneTaskLists) {
        // Without a gateway, the counters stay as they were and this round never sets dataChanged.
        if (mSaveGateway == null || mSaveGateway.length() == 0) {
            return;
        }
        sendSuccess = 0; //成功次数
        sendFailed = 0;  //失败次数
        // Counters are reset per round; sendCount fixes how many replies end it.
        sendCount = undoneTaskLists.size();
        getStatusParamsW100 = new ArrayList<>();
        updateTaskLists = new ArrayList<>();
        // Copied into a new list so that tasks removed from taskProcessingLists during the round
        // do not shift the indices the round walks.
        updateTaskLists.addAll(undoneTaskLists);
        if (undoneTaskLists.size() > 0) {
            for (int i = 0; i < updateTaskLists.size(); i++) {
                // Every entry is read as an HSInternalTaskInfo; its unique id is sent as the atid
                // parameter.
                HSInternalTaskInfo transferInfo = (HSInternalTaskInfo) updateTaskLists.get(i).getTransferInfo();
                Map<String, String> getStatusParams = new HashMap<String, String>();
                getStatusParams.put("access_token", mW100AccessToken);
                getStatusParams.put("action", "get_task_status");
                getStatusParams.put("atid", transferInfo.getTaskUniqueId());
                getStatusParamsW100.add(getStatusParams);
            }
            // Only the first request is sent from here: HSOkHttp answers on the main thread, and
            // each answer sends the next, so the pooled thread is free again at once.
            getTaskState(updateTaskLists.get(0), getStatusParamsW100.get(0));
        }
    }

    private void getTaskState(final HSTaskManageInfo mTaskManageInfo, final Map<String, String> getStatusParams) {
        // GET to the saved gateway plus /rest/1.1/task, carrying access_token, action and atid as
        // parameters.
        HSOkHttp.getInstance().get(mSaveGateway + "/rest/1.1/task", getStatusParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseJSONObject) {
                Log.d("dbggetTaskState", "onSuccess fragment: " + responseJSONObject.toString());
                int task_id = -1;
                int task_status = -1;
                // A reply without code keeps -11, which matches neither -1 nor 0 and so counts as
                // a failure. A JSONException stops reading, and the fields not yet read keep these
                // defaults.
                int code = -11;
                String atid = null;
                long createtime = -1;
                long donetime = -1;
                try {
                    if (responseJSONObject.has("task_id"))
                        task_id = (int) responseJSONObject.get("task_id");
                    if (responseJSONObject.has("task_status"))
                        task_status = (int) responseJSONObject.get("task_status");
                    if (responseJSONObject.has("atid"))
                        atid = (String) responseJSONObject.get("atid");
                    if (responseJSONObject.has("code"))
                        code = (int) responseJSONObject.get("code");
                    if (responseJSONObject.has("create_time"))
                        createtime = Long.parseLong(responseJSONObject.get("create_time").toString());
                    if (responseJSONObject.has("done_time"))
                        donetime = Long.parseLong(responseJSONObject.get("done_time").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Code -1 and any other value besides 0 are handled alike: count a failure and
                // send the next task's request.
                if (code == -1) {
                    sendFailed += 1;
                    if (sendSuccess + sendFailed < sendCount) {
                        // The next index is the sum of both counters. After replies for tasks 0
                        // and 1 the sum is 2, so task 2 is requested.
                        getTaskState(updateTaskLists.get(sendSuccess + sendFailed), getStatusParamsW100.get(sendSuccess + sendFailed));
                    }
                } else if (code == 0) {
                    sendSuccess += 1;
                    if (sendSuccess + sendFailed < sendCount) {
                        // The next request goes out before this reply is applied locally, so a
                        // round keeps moving while the database is written.
                        getTaskState(updateTaskLists.get(sendSuccess + sendFailed), getStatusParamsW100.get(sendSuccess + sendFailed));
                    }
                    HSInternalTaskInfo transferInfo = (HSInternalTaskInfo) mTaskManageInfo.getTransferInfo();
                    int local_task_id = transferInfo.getTaskId();
                    int local_task_status = transferInfo.getTaskStatus();
                    // Writes only when the gateway's id or status differs from the stored one, so
                    // unchanged tasks cost no database update.
                    if (local_task_id != task_id || local_task_status != task_status) {
                        // Both times are multiplied by 1000 before storing, so a reply of 12 is
                        // stored as 12000 and a missing value of -1 becomes -1000.
                        mInternalTaskDao.updateTask(transferInfo.getTaskDeviceSn(), atid, task_id, task_status, createtime * 1000, donetime * 1000);
                        // Mirrors the database write into the in-memory lists so the next redraw
                        // shows it without reloading.
                        updateTaskList(atid, task_id, task_status, createtime * 1000, donetime * 1000);
                    }
                } else {
                    sendFailed += 1;
                    if (sendSuccess + sendFailed < sendCount) {
                        getTaskState(updateTaskLists.get(sendSuccess + sendFailed), getStatusParamsW100.get(sendSuccess + sendFailed));
                    }
                }
                // The end of a round marks data as changed, so the next tick redraws and starts
                // another round over group 0.
                if (sendSuccess + sendFailed >= sendCount) {
                    dataChanged = true;
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody) {

            }
        });
    }

    /**
     * Finds the first in-progress task whose unique id equals atid, copies the gateway values into
     * it, and moves it to finished when status is 4.
     */
    private void updateTaskList(String atid, int task_id, int task_status, long createtime, long donetime) {
        if (taskProcessingLists == null || taskProcessingLists.size() <= 0) {
            return;
        }
        for (int i = 0; i < taskProcessingLists.size(); i++) {
            HSTaskManageInfo mTaskManageInfo = taskProcessingLists.get(i);
            HSInternalTaskInfo mInternalTaskInfo = (HSInternalTaskInfo) mTaskManageInfo.getTransferInfo();
            if (!atid.equals(mInternalTaskInfo.getTaskUniqueId())) {
                continue;
            }
            mInternalTaskInfo.setTaskId(task_id);
            mInternalTaskInfo.setTaskStatus(task_status);
            mInternalTaskInfo.setTaskCreateTime(createtime);
            mInternalTaskInfo.setTaskFinishTime(donetime);
            if (task_status == 4) {
                // Removing inside the loop is harmless here because the loop breaks right after.
                taskProcessingLists.remove(mTaskManageInfo);
                int progressUndoneCount = mTransferGroups.get(0).getGroupItemCount();
                // Group counts are kept in step by hand. For example, counts of 3 and 5 become 2
                // and 6 when one task finishes.
                mTransferGroups.get(0).setGroupItemCount(progressUndoneCount - 1);
                Log.d("dbg", "updateTaskList: " + taskProcessingLists.size());
                int progressDoneCount = mTransferGroups.get(1).getGroupItemCount();
                mTransferGroups.get(1).setGroupItemCount(progressDoneCount + 1);
                taskFinishedLists.add(mTaskManageInfo);
                Log.d("dbg", "updateTaskList: " + taskFinishedLists.size());
            }
            break;
        }
        // Set even when no task matched atid, so the next tick still redraws.
        dataChanged = true;
    }

    private void refreshData() {
        // Cancels any earlier timer so only one tick source runs; a cancelled Timer cannot be
        // scheduled again, hence the new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        refreshDataTask = new RefreshDataTask();
        // First tick after 5000 ms, then one every 5000 ms.
        timer.schedule(refreshDataTask, 5000, 5000);
    }

    @Override
    public void selectData(HSTaskManageInfo info) {
        if (isEdit) {
            if (info.isSelected()) {
                if (!deleteTasks.contains(info)) {
                    deleteTasks.add(info);
                }
            } else {
                if (deleteTasks.contains(info)) {
                    deleteTasks.remove(info);
                }
            }
            // Refreshes the button after each change. With two tasks selected, the label is the
            // delete string followed by (2).
            showBottomView();
        }
    }

    private void refreshView() {
        if (mTaskGroupAdapter != null) {
            mTaskGroupAdapter.notifyDataSetChanged();
        }
        // Once group 0 is empty the timer stops and polling ends; only refreshData, called from
        // initData, creates a new timer.
        if (mTransferGroups.get(0).getTaskManageLists().size() == 0 && timer != null) {
            timer.cancel();
        }
        Log.d("dbgrefreshView", "taskProcessingLists: " + mTransferGroups.get(0).getTaskManageLists().size() + "  taskFinishedLists: " + mTransferGroups.get(1).getTaskManageLists().size());
    }

    /**
     * Wraps plain transfer tasks as non-internal and copies their stored fields into the display
     * fields, routing each by status.
     */
    private void setGroupList(List<HSTransferInfo> tasks) {
        for (int i = 0; i < tasks.size(); i++) {
            HSTransferInfo transferInfo = tasks.get(i);
            //封装成管理任务的类
            HSTaskManageInfo taskManageInfo = new HSTaskManageInfo();
            taskManageInfo.setInternalTask(false);
            taskManageInfo.setTransferInfo(transferInfo);
            //设置分组
            if (transferInfo.getTaskStatus() == 4) {
                transferInfo.setState(4);
                transferInfo.setTotalLength(transferInfo.getTaskFileSize());
                transferInfo.setFileName(transferInfo.getTaskFileName());
                transferInfo.setToDev(transferInfo.getTaskTo());
                transferInfo.setFromDev(transferInfo.getTaskFrom());
                transferInfo.setTaskKey(ToolUtils.parseMillisToDate(Long.parseLong(transferInfo.getTaskUniqueId().toString())));
                taskManageInfo.setTransferInfo(transferInfo);
                taskFinishedLists.add(taskManageInfo);
            } else if (transferInfo.getTaskStatus() == 3) {
                transferInfo.setState(3);
                transferInfo.setTotalLength(transferInfo.getTaskFileSize());
                transferInfo.setFileName(transferInfo.getTaskFileName());
                transferInfo.setToDev(transferInfo.getTaskTo());
                transferInfo.setFromDev(transferInfo.getTaskFrom());
                taskManageInfo.setTransferInfo(transferInfo);
                taskProcessingLists.add(taskManageInfo);
            } else if (transferInfo.getTaskStatus() == 0) {
                transferInfo.setState(0);
                transferInfo.setTotalLength(transferInfo.getTaskFileSize());
                transferInfo.setFileName(transferInfo.getTaskFileName());
                transferInfo.setToDev(transferInfo.getTaskTo());
                transferInfo.setFromDev(transferInfo.getTaskFrom());
                taskManageInfo.setTransferInfo(transferInfo);
                // Overwrites the 0 set above, so a status-0 task ends with state 1.
                transferInfo.setState(1);
                taskProcessingLists.add(taskManageInfo);
            } else if (transferInfo.getTaskStatus() == 2) {
                transferInfo.setTotalLength(transferInfo.getTaskFileSize());
                transferInfo.setFileName(transferInfo.getTaskFileName());
                transferInfo.setToDev(transferInfo.getTaskTo());
                transferInfo.setFromDev(transferInfo.getTaskFrom());
                taskManageInfo.setTransferInfo(transferInfo);
                taskProcessingLists.add(taskManageInfo);
            } else if (transferInfo.getTaskStatus() == 5) {
                transferInfo.setTotalLength(transferInfo.getTaskFileSize());
                transferInfo.setFileName(transferInfo.getTaskFileName());
                transferInfo.setToDev(transferInfo.getTaskTo());
                transferInfo.setFromDev(transferInfo.getTaskFrom());
                taskManageInfo.setTransferInfo(transferInfo);
                taskProcessingLists.add(taskManageInfo);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(String event) {
        // Entering edit mode shows the delete bar with the button disabled until something is
        // selected.
        if (event.equals("SHOW_SELECT")) {//显示编辑功能
            isEdit = true;
            if (mTaskGroupAdapter != null) {
                mTaskGroupAdapter.refresh(true);
            }
            llDelBtn.setVisibility(View.VISIBLE);
            btnDel.setEnabled(false);
        } else if (event.equals("HIDE_SELECT")) {//隐藏编辑功能
            isEdit = false;
            if (mTaskGroupAdapter != null) {
                mTaskGroupAdapter.refresh(isEdit);
            }
            llDelBtn.setVisibility(View.GONE);
        } else if (event.equals("ALL_SELECT")) {//全选
            if (isEdit) {
                if (mTaskGroupAdapter != null) {
                    deleteTasks.clear();
                    for (int i = 0; i < mTransferGroups.size(); i++) {
                        for (int j = 0; j < mTransferGroups.get(i).getTaskManageLists().size(); j++) {
                            HSTaskManageInfo taskInfo = mTransferGroups.get(i).getTaskManageLists().get(j);
                            taskInfo.setSelected(true);
                            deleteTasks.add(taskInfo);
                        }
                    }
                }
            }
            refreshView();
            showBottomView();
        } else if (event.equals("ALL_NOT_SELECT")) {//全不选
            if (isEdit) {
                if (mTaskGroupAdapter != null) {
                    for (int i = 0; i < mTransferGroups.size(); i++) {
                        for (int j = 0; j < mTransferGroups.get(i).getTaskManageLists().size(); j++) {
                            HSTaskManageInfo taskInfo = mTransferGroups.get(i).getTaskManageLists().get(j);
                            taskInfo.setSelected(false);
                            deleteTasks.clear();
                        }
                    }
                }
            }
            refreshView();
            showBottomView();
        } else if (event.equals("STOP_TASK")) {
            Toast.makeText(getActivity(), "暂停", Toast.LENGTH_SHORT).show();
        } else if (event.equals("taskDataChange")) {

        } else if (event.equals("taskFinish")) {

        }

    }

    /**
     * Progress updates are matched to in-progress tasks by file name; reaching 100 moves the task
     * to the finished group.
     */
    @Subscribe
    public void onEventMainThread(HSTransferInfo transferInfo) {
        //根据进度，重新分组
        for (int i = 0; i < taskProcessingLists.size(); i++) {
            if (taskProcessingLists.get(i).getTransferInfo().getFileName().equals(transferInfo.getTaskFileName())) {
                taskProcessingLists.get(i).getTransferInfo().setState(0);
                taskProcessingLists.get(i).getTransferInfo().setProgress(transferInfo.getProgress());
                taskProcessingLists.get(i).getTransferInfo().setTransferLength(transferInfo.getTransferLength());
                taskProcessingLists.get(i).getTransferInfo().setTotalLength(transferInfo.getTotalLength());
                // At 100 the state set to 0 above is replaced by 4, and both group counts shift by
                // one as in updateTaskList.
                if (transferInfo.getProgress() == 100) {
                    taskProcessingLists.get(i).getTransferInfo().setState(4);
                    taskFinishedLists.add(taskProcessingLists.get(i));
                    taskProcessingLists.remove(i);
                    int progressUndoneCount = mTransferGroups.get(0).getGroupItemCount();
                    mTransferGroups.get(0).setGroupItemCount(progressUndoneCount - 1);
                    int progressDoneCount = mTransferGroups.get(1).getGroupItemCount();
                    mTransferGroups.get(1).setGroupItemCount(progressDoneCount + 1);
                }
            }
        }
        // runOnUiThread runs the redraw at once when already on the UI thread and posts it
        // otherwise.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshView();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                //批量删除
                showBottomView();
                final DeleteConfirmDialog dialog = new DeleteConfirmDialog(getActivity());
                dialog.setLeftBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm, each selected task in both groups is removed from its
                        // group's list, that group's count is decreased, and its row is deleted
                        // through the DAO chosen by isInternalTask.
                        for (int i = 0; i < mTransferGroups.size(); i++) {
                            if (mTransferGroups.get(i).getTaskManageLists().size() > 0) {
                                for (int j = 0; j < mTransferGroups.get(i).getTaskManageLists().size(); j++) {
                                    HSTaskManageInfo taskManageInfo = mTransferGroups.get(i).getTaskManageLists().get(j);
                                    if (taskManageInfo.isSelected()) {
                                        mTransferGroups.get(i).getTaskManageLists().remove(taskManageInfo);
                                        // Steps back so the element that shifted into the removed
                                        // slot is checked. Removing at j = 1 moves old index 2 to
                                        // 1, and j-- followed by j++ reads index 1 again.
                                        j--;
                                        mTransferGroups.get(i).setGroupItemCount(mTransferGroups.get(i).getGroupItemCount() - 1);

                                        //删除数据库数据
                                        if (!taskManageInfo.isInternalTask()) {
                                            HSTransferInfo transferInfo = (HSTransferInfo) taskManageInfo.getTransferInfo();
                                            mHsTransferTaskDao.delete(transferInfo.getTaskUniqueId());
                                        } else {
                                            HSInternalTaskInfo transferInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
                                            mInternalTaskDao.delete(transferInfo.getTaskUniqueId());
                                        }
                                    }
                                }
                            }
                        }
                        // After removal the list is redrawn, the selection list emptied and the
                        // button reset before the dialog closes.
                        refreshView();
                        deleteTasks.clear();
                        showBottomView();
                        dialog.dismiss();
                    }
                });
                dialog.show();

                break;
        }
    }

    /**
     * The button is enabled only while at least one task is selected, and the label then carries
     * the count in parentheses.
     */
    private void showBottomView() {
        if (deleteTasks.size() > 0) {
            btnDel.setEnabled(true);
            btnDel.setText(getActivity().getString(R.string.delete) + "(" + deleteTasks.size() + ")");
        } else {
            btnDel.setEnabled(false);
            btnDel.setText(getActivity().getString(R.string.delete));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks, so no REFRESH_DATA messages reach the handler after destruction.
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the Timer's own thread and only posts a message, so all list and view work happens
     * on mHandler's thread.
     */
    private class RefreshDataTask extends TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = REFRESH_DATA;
            mHandler.sendMessage(msg);
        }
    }

}
