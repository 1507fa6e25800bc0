/*
 * Shows two collapsible lists of transfer tasks, in progress and finished, and lets the user
 * select and delete them in an edit mode driven by EventBus string events. initData loads the
 * internal tasks for the current device and setGroupList sorts each into taskProcessingLists or
 * taskFinishedLists by status. Each TaskTransferAdapter wraps one of those same list objects, so
 * changing a list and then calling refreshView updates the screen. Progress arrives as EventBus
 * events or as status replies fetched from the saved gateway one request at a time. The static
 * autoStartUploadl uses a preference, the network type and an online flag to decide whether to
 * hand unfinished tasks to the upload and download managers.
 */
package com.jalvora.histor.ui.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.HSTaskManageInfo;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskDao;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskInfo;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferDownloadManager;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferUploadManager;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferFolderItemTaskDao;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferTaskDao;
import com.jalvora.histor.ui.adapters.TaskTransferAdapter;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.DeleteConfirmDialog;
import com.jalvora.histor.ui.view.HSLinearLayoutManager;
import com.jalvora.histor.ui.view.RecyclerViewDivider;
import com.jalvora.histor.ui.viewholder.RecyclerItemClickListener;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.socks.library.KLog;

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

/**
 * Implements OnClickListener itself; onClick tells the two section headers, the start/stop row and
 * the delete button apart by view id.
 */
public class HSTaskManagerTransferFragment extends Fragment implements View.OnClickListener {

    /**
     * These flags are static, so every instance of this fragment shares them; initView sets all
     * three back to true each time a view is built.
     */
    private static boolean isExpandFinished;
    private static boolean isExpandTransferring;
    private static boolean isStart;
    private LinearLayout llTransferring;
    private LinearLayout llFinished;
    private LinearLayout llOperate;

    private LinearLayout llDelBtn;
    private RecyclerView mTransferringRv;
    private RecyclerView mFinishedRv;
    /**
     * Both adapters stay null until their list has items in initData, or until refreshView creates
     * them.
     */
    private TaskTransferAdapter mTransferAdapter;
    private TaskTransferAdapter mFinishedAdapter;
    private TextView tvTransferring;
    private TextView tvFinished;
    private ImageView imgTransferring;
    private ImageView imgFinished;
    private ImageView imgOperate;
    private TextView tvOperate;
    private HSTransferTaskDao mHsTransferTaskDao;
    private HSInternalTaskDao mInternalTaskDao;
    /**
     * These counts only feed the section titles in initData and stay 0 when a list is empty;
     * refreshView writes the titles from the live list sizes instead.
     */
    private int transferringNum;
    private int finishedNum;
    private List<TransferInfo> allTasks;
    private Button btnDel;
    /**
     * Set while the selection mode from the SHOW_SELECT event is on; item clicks toggle selection
     * only while it is true.
     */
    private boolean isEdit = false;

    /**
     * Created lazily, either in initData when there are unfinished internal tasks or on the first
     * REFRESH_DATA message; a cached pool reuses idle threads between polling rounds.
     */
    private ExecutorService mCachedThreadPool;

    /**
     * Snapshot of the tasks being polled, kept apart from taskProcessingLists, which
     * updateTaskList can shrink while a chain of requests is still running; getStatusParamsW100
     * holds each task's request parameters at the same index.
     */
    private List<HSTaskManageInfo> updateTaskLists;
    private List<Map<String, String>> getStatusParamsW100;
    /**
     * Both are read again from SharedPreferences at the start of each polling round, and
     * getTaskState builds its URL from mSaveGateway.
     */
    private String mW100AccessToken;
    private String mSaveGateway;

    /**
     * sendCount is the number of status requests in the current chain; sendSuccess plus sendFailed
     * is both the number of replies handled so far and the index of the next request to send.
     */
    private int sendCount;
    private int sendSuccess;
    private int sendFailed;

    /**
     * Tells handleItemClick which list a clicked position belongs to.
     */
    private enum ViewType {
        TRANSFER_VIEW, FINISHED_VIEW
    }

    /**
     * refreshData sets refreshDataTask and timer; refreshDataThread is created on the first
     * taskDataChange event and reused after that.
     */
    private RefreshDataTask refreshDataTask;
    private RefreshDataThread refreshDataThread;
    private Timer timer;
    /**
     * Message codes for mHandler: REFRESH_DATA starts a round of status polling and REFRESH_VIEW
     * redraws both lists.
     */
    private static final int REFRESH_DATA = 1111;
    private static final int REFRESH_VIEW = 2222;
    /**
     * These are the same list objects the two adapters display; an item moves from the first to
     * the second when its status reaches 4 or its progress reaches 100.
     */
    private List<HSTaskManageInfo> taskProcessingLists;
    private List<HSTaskManageInfo> taskFinishedLists;
    private List<HSTaskManageInfo> deleteTasks;
    /**
     * Items picked in edit mode, from either list; contains checks keep each item in it at most
     * once.
     */
    private List<HSTaskManageInfo> selectedTaskLists;
    /**
     * Built with no Looper argument, so messages run on the thread that constructs the fragment;
     * the timer task and RefreshDataThread both post here to get work off their own threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    // The pool is created here if initData did not create one, which happens when
                    // there were no unfinished internal tasks at start.
                    if (mCachedThreadPool == null) {
                        mCachedThreadPool = Executors.newCachedThreadPool();
                    }
                    // updateUndoneTask reads the settings and sends the first request, so it runs
                    // on the pool and never on this handler's thread.
                    mCachedThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (taskProcessingLists.size() > 0) {
                                updateUndoneTask(taskProcessingLists);
                            }
                        }
                    });
                    break;
                case REFRESH_VIEW:
                    // Runs on the handler's thread; the redraws that updateTaskList posts also end
                    // up here.
                    refreshView();
                    break;
            }
        }
    };


    /**
     * Only inflates the layout; view lookup and data loading wait for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_task_transfer, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData writes to the RecyclerViews and title
        // TextViews that initView looks up and would hit null fields otherwise.
        initView(view);
        initData();
    }

    /**
     * Looks up the views, wires the click listeners, registers with EventBus and sets up both
     * RecyclerViews with non-scrolling layout managers and dividers. Both adapters are still null
     * when this runs, so the adapters set here are replaced later in initData or refreshView.
     */
    private void initView(View view) {
        tvOperate = (TextView) view.findViewById(R.id.tv_operate);
        imgOperate = (ImageView) view.findViewById(R.id.img_operate);
        llOperate = (LinearLayout) view.findViewById(R.id.ll_operate);
        llTransferring = (LinearLayout) view.findViewById(R.id.ll_transferring);
        llFinished = (LinearLayout) view.findViewById(R.id.ll_finished);
        llDelBtn = (LinearLayout) view.findViewById(R.id.ll_btn_delete);
        mTransferringRv = (RecyclerView) view.findViewById(R.id.rv_transferring);
        mFinishedRv = (RecyclerView) view.findViewById(R.id.rv_finished);
        tvTransferring = (TextView) view.findViewById(R.id.tv_transferring);
        tvFinished = (TextView) view.findViewById(R.id.tv_finished);
        imgTransferring = (ImageView) view.findViewById(R.id.iv_transferring);
        imgFinished = (ImageView) view.findViewById(R.id.iv_finished);
        btnDel = (Button) view.findViewById(R.id.btn_delete);
        llTransferring.setOnClickListener(this);
        llFinished.setOnClickListener(this);
        llOperate.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        // The delete bar stays hidden and its button disabled until a SHOW_SELECT event turns edit
        // mode on.
        llDelBtn.setVisibility(View.GONE);
        btnDel.setEnabled(false);
        // EventBus throws if the same subscriber registers twice, so this check lets initView run
        // again on the same instance; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        HSLinearLayoutManager manager1 = new HSLinearLayoutManager(mTransferringRv.getContext());
        HSLinearLayoutManager manager2 = new HSLinearLayoutManager(mFinishedRv.getContext());
        manager1.setScrollEnabled(false);
        manager2.setScrollEnabled(false);
        mTransferringRv.setLayoutManager(manager1);
        mTransferringRv.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 4, getResources().getColor(R.color.gray_item_bg)));
        mTransferringRv.setAdapter(mTransferAdapter);
        mFinishedRv.setLayoutManager(manager2);
        mFinishedRv.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 4, getResources().getColor(R.color.gray_item_bg)));
        mFinishedRv.setAdapter(mFinishedAdapter);
        imgTransferring.setImageResource(R.mipmap.arrow_down_nor);
        imgFinished.setImageResource(R.mipmap.arrow_down_nor);
        imgOperate.setImageResource(R.mipmap.l_begin);
        // Reset on each new view, because the static flags may still hold values from an earlier
        // instance.
        isExpandTransferring = true;
        isExpandFinished = true;
        isStart = true;
        selectedTaskLists = new ArrayList<>();
        // Positions from this listener index straight into taskProcessingLists, which works
        // because mTransferAdapter is built from that same list object.
        mTransferringRv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mTransferringRv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                handleItemClick(ViewType.TRANSFER_VIEW, position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Positions here index into taskFinishedLists, the list mFinishedAdapter was built from.
        mFinishedRv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mFinishedRv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                handleItemClick(ViewType.FINISHED_VIEW, position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Outside edit mode a click does nothing. In edit mode it flips the clicked item's selected
     * flag and keeps selectedTaskLists in step: the item is added once when selected and removed
     * when cleared. Only that row is redrawn, and then the delete button's count is updated. For
     * example, clicking row 2 of the finished list twice adds and then removes the same item, so
     * the count ends where it started.
     */
    private void handleItemClick(ViewType viewType, int position) {
        switch (viewType) {
            case TRANSFER_VIEW:
                if (isEdit) {
                    HSTaskManageInfo taskManageInfo = taskProcessingLists.get(position);
                    taskManageInfo.setSelected(!taskManageInfo.isSelected());
                    if (taskManageInfo.isSelected()) {
                        // The guard keeps the selection list free of duplicates, whichever path
                        // set the flag before.
                        if (!selectedTaskLists.contains(taskManageInfo)) {
                            selectedTaskLists.add(taskManageInfo);
                        }
                    } else {
                        if (selectedTaskLists.contains(taskManageInfo)) {
                            selectedTaskLists.remove(taskManageInfo);
                        }
                    }
                    mTransferAdapter.notifyItemChanged(position);
                    showBottomView();
                }
                break;
            case FINISHED_VIEW:
                if (isEdit) {
                    HSTaskManageInfo taskManageInfo = taskFinishedLists.get(position);
                    taskManageInfo.setSelected(!taskManageInfo.isSelected());
                    if (taskManageInfo.isSelected()) {
                        if (!selectedTaskLists.contains(taskManageInfo)) {
                            selectedTaskLists.add(taskManageInfo);
                        }
                    } else {
                        if (selectedTaskLists.contains(taskManageInfo)) {
                            selectedTaskLists.remove(taskManageInfo);
                        }
                    }
                    mFinishedAdapter.notifyItemChanged(position);
                    showBottomView();
                }
                break;
        }
    }

    /**
     * Loads the internal tasks for the current device serial from HSInternalTaskDao and splits
     * them into the two lists. It builds an adapter only for a list that has items, then writes
     * the titles. For example, 3 unfinished and 0 finished tasks put (3) after the transferring
     * string and (0) after the finished string.
     */
    private void initData() {
        taskProcessingLists = new ArrayList<>();
        taskFinishedLists = new ArrayList<>();
        deleteTasks = new ArrayList<>();
        mInternalTaskDao = new HSInternalTaskDao();
        // This local list shadows the allTasks field.
        List<HSInternalTaskInfo> allTasks = mInternalTaskDao.queryAllTasks(HSDeviceInfo.CURRENT_SN);
        if (allTasks != null && allTasks.size() > 0) {
            // The true flag marks each item as internal, so on delete onClick removes its row only
            // through mInternalTaskDao.
            setGroupList(allTasks, true);
            if (taskProcessingLists != null && taskProcessingLists.size() > 0) {
                mCachedThreadPool = Executors.newCachedThreadPool();
                mCachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
        mHsTransferTaskDao = HSTransferTaskDao.getInstance();
        mHsTransferTaskDao.queryAllTasks();
        // Adapters are made only for non-empty lists here; refreshView creates any that are still
        // missing once it runs.
        if (taskProcessingLists.size() > 0) {
            transferringNum = taskProcessingLists.size();
            mTransferAdapter = new TaskTransferAdapter(getActivity(), taskProcessingLists);
            mTransferringRv.setAdapter(mTransferAdapter);
        }
        if (taskFinishedLists.size() > 0) {
            finishedNum = taskFinishedLists.size();
            mFinishedAdapter = new TaskTransferAdapter(getActivity(), taskFinishedLists);
            mFinishedRv.setAdapter(mFinishedAdapter);
        }
        tvTransferring.setText(getString(R.string.transferring) + "(" + transferringNum + ")");
        tvFinished.setText(getString(R.string.finished) + "(" + finishedNum + ")");
    }

    /**
     * 更新未完成的h100任务
     */
    private void updateUndoneTask(List<HSTaskManageInfo> taskLists) {
        //获取H100的access_token
        mW100AccessToken = (String) SharedPreferencesUtil.getParam(getActivity(), "w100AccessToken", "");
        //获取H100的gateway
        mSaveGateway = (String) SharedPreferencesUtil.getParam(getActivity(), "saveGateway", "");
        // With no saved gateway nothing is requested, so the pool thread just returns.
        if (mSaveGateway == null || mSaveGateway.length() == 0) {
            return;
        }

        // Counters restart at zero for each round, and sendCount fixes how many replies the chain
        // waits for; with 3 tasks the chain uses indexes 0, 1 and 2.
        sendSuccess = 0;
        sendFailed = 0;
        sendCount = taskLists.size();

        // All parameter maps are built up front, one per task at the same index as in
        // updateTaskLists, so each reply can find the next task and its map through one shared
        // index.
        getStatusParamsW100 = new ArrayList<>();
        updateTaskLists = new ArrayList<>();
        updateTaskLists.addAll(taskLists);
        for (int i = 0; i < updateTaskLists.size(); i++) {
            // The cast expects items built from internal tasks; their atid is what identifies the
            // task to the gateway.
            HSInternalTaskInfo taskInfo = (HSInternalTaskInfo) updateTaskLists.get(i).getTransferInfo();
            Map<String, String> getStatusParamW100 = new HashMap<>();
            getStatusParamW100.put("access_token", mW100AccessToken);
            getStatusParamW100.put("action", "get_task_status");
            getStatusParamW100.put("atid", taskInfo.getTaskUniqueId());
            getStatusParamsW100.add(getStatusParamW100);
        }
        // Only the first request is sent from here; each later one is sent from the previous
        // response, which HSOkHttp delivers on the main thread, so this pool thread is free again
        // at once. The caller only calls this when the list is non-empty, so index 0 exists.
        getTaskState(updateTaskLists.get(0), getStatusParamsW100.get(0));
    }

    /**
     * 获取h100任务状态
     */
    private void getTaskState(final HSTaskManageInfo taskManageInfo, Map<String, String> getStatusParamW100) {
        // Sends a GET to the gateway's /rest/1.1/task path with the access token, the
        // get_task_status action and the task's atid. The reply both triggers the next request and
        // decides whether the current task is updated.
        HSOkHttp.getInstance().get(mSaveGateway + "/rest/1.1/task", getStatusParamW100, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // These defaults stand in for fields the reply leaves out; a reply without a code
                // keeps -11 and so falls into the last branch, where it counts as a failure.
                int taskId = -1;
                int taskStatus = -1;
                String taskUniqueId = null;
                int code = -11;

                // Each field is read only after has() confirms it is present; if get() throws, the
                // fields not yet read keep their defaults.
                try {
                    if (response.has("task_id")) {
                        taskId = (int) response.get("task_id");
                    }

                    if (response.has("task_status")) {
                        taskStatus = (int) response.get("task_status");
                    }

                    if (response.has("atid")) {
                        taskUniqueId = (String) response.get("atid");
                    }

                    if (response.has("code")) {
                        code = (int) response.get("code");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Whatever the code, one counter goes up and their sum becomes the next index.
                // With 3 tasks, replies with codes 0, -1 and 0 send indexes 1 and 2; after the
                // third reply the sum reaches 3 and the chain stops.
                if (code == -1) {
                    sendFailed++;
                    if (sendSuccess + sendFailed < sendCount) {
                        getTaskState(updateTaskLists.get(sendSuccess + sendFailed), getStatusParamsW100.get(sendSuccess + sendFailed));
                    }
                } else if (code == 0) {
                    // In this branch the next request goes out before the current task is
                    // compared, so the chain keeps moving while the database and list are updated.
                    sendSuccess++;
                    if (sendSuccess + sendFailed < sendCount) {
                        getTaskState(updateTaskLists.get(sendSuccess + sendFailed), getStatusParamsW100.get(sendSuccess + sendFailed));
                    }
                    // The stored id and status are compared with the reply's; when both match
                    // nothing is written, so an unchanged task causes no database write or redraw.
                    HSInternalTaskInfo oldInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
                    int oldTaskId = oldInfo.getTaskId();
                    int oldTaskStatus = oldInfo.getTaskStatus();
                    if ((oldTaskId != taskId) || (oldTaskStatus != taskStatus)) {
                        // Both time arguments get the same current time in milliseconds, and the
                        // atid passed on is the one read from the reply.
                        mInternalTaskDao.updateTask(oldInfo.getTaskDeviceSn(), taskUniqueId, taskId, taskStatus, System.currentTimeMillis(), System.currentTimeMillis());
                        //更新任务到列表
                        updateTaskList(taskUniqueId, taskId, taskStatus);
                    }
                } else {
                    sendFailed++;
                    if (sendSuccess + sendFailed < sendCount) {
                        getTaskState(updateTaskLists.get(sendSuccess + sendFailed), getStatusParamsW100.get(sendSuccess + sendFailed));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String reason) {
            }
        });
    }

    /**
     * 更新未完成任务到列表
     */
    private void updateTaskList(String taskUniqueId, int taskId, int taskStatus) {
        // Finds the processing item whose atid matches, copies the new id and status into it and
        // moves it to the finished list when the status is 4. The break right after the removal
        // means the loop never reads the changed list again. A redraw is posted whenever the list
        // was non-empty, even if no item matched.
        if (taskProcessingLists.size() > 0) {
            for (int j = 0; j < taskProcessingLists.size(); j++) {
                HSTaskManageInfo taskInfo = taskProcessingLists.get(j);
                HSInternalTaskInfo tempInfo = (HSInternalTaskInfo) taskInfo.getTransferInfo();
                if (taskUniqueId.equals(tempInfo.getTaskUniqueId())) {
                    tempInfo.setTaskId(taskId);
                    tempInfo.setTaskStatus(taskStatus);
                    if (taskStatus == 4) {
                        taskProcessingLists.remove(taskInfo);
                        taskFinishedLists.add(taskInfo);
                    }
                    break;
                }
            }
            // Posting through mHandler runs the redraw after the current callback returns, on the
            // handler's thread.
            Message message = new Message();
            message.what = REFRESH_VIEW;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 内部任务
     */
    private void setGroupList(List<HSInternalTaskInfo> taskLists, boolean isInternal) {
        // Status 4 sends an item to the finished list and any other status to the processing list;
        // isInternal is copied into every wrapper.
        for (int i = 0; i < taskLists.size(); i++) {
            HSInternalTaskInfo taskInfo = taskLists.get(i);
            HSTaskManageInfo manageInfo = new HSTaskManageInfo();
            manageInfo.setInternalTask(isInternal);
            manageInfo.setTransferInfo(taskInfo);
            if (taskInfo.getTaskStatus() == 4) {
                taskFinishedLists.add(manageInfo);
            } else {
                taskProcessingLists.add(manageInfo);
            }
        }
    }

    /**
     * 正式任务
     */
    private void setGroupList(List<HSTransferInfo> taskLists) {
        // Wraps each transfer record as a non-internal task and copies its task-side source,
        // target, file size and file name into the matching transfer fields. Status 4 goes to the
        // finished list, and statuses 3, 0, 2 and 5 go to the processing list. Any other status is
        // left out of both.
        for (int i = 0; i < taskLists.size(); i++) {
            HSTransferInfo taskInfo = taskLists.get(i);
            HSTaskManageInfo manageInfo = new HSTaskManageInfo();
            manageInfo.setInternalTask(false);
            manageInfo.setTransferInfo(taskInfo);

            if (taskInfo.getTaskStatus() == 4) {
                // Statuses 4 and 3 also set the state to the same number, while statuses 2 and 5
                // leave the state as it was.
                taskInfo.setState(4);
                taskInfo.setFromDev(taskInfo.getTaskFrom());
                taskInfo.setToDev(taskInfo.getTaskTo());
                taskInfo.setTotalLength(taskInfo.getTaskFileSize());
                taskInfo.setFileName(taskInfo.getTaskFileName());
                manageInfo.setTransferInfo(taskInfo);
                taskFinishedLists.add(manageInfo);
            } else if (taskInfo.getTaskStatus() == 3) {
                taskInfo.setState(3);
                taskInfo.setFromDev(taskInfo.getTaskFrom());
                taskInfo.setToDev(taskInfo.getTaskTo());
                taskInfo.setTotalLength(taskInfo.getTaskFileSize());
                taskInfo.setFileName(taskInfo.getTaskFileName());
                manageInfo.setTransferInfo(taskInfo);
                taskProcessingLists.add(manageInfo);
            } else if (taskInfo.getTaskStatus() == 0) {
                taskInfo.setState(0);
                taskInfo.setFromDev(taskInfo.getTaskFrom());
                taskInfo.setToDev(taskInfo.getTaskTo());
                taskInfo.setTotalLength(taskInfo.getTaskFileSize());
                taskInfo.setFileName(taskInfo.getTaskFileName());
                manageInfo.setTransferInfo(taskInfo);
                taskInfo.setState(1);//把任务0的状态变成1
                taskProcessingLists.add(manageInfo);
            } else if (taskInfo.getTaskStatus() == 2) {
                taskInfo.setFromDev(taskInfo.getTaskFrom());
                taskInfo.setToDev(taskInfo.getTaskTo());
                taskInfo.setTotalLength(taskInfo.getTaskFileSize());
                taskInfo.setFileName(taskInfo.getTaskFileName());
                manageInfo.setTransferInfo(taskInfo);
                taskProcessingLists.add(manageInfo);
            } else if (taskInfo.getTaskStatus() == 5) {
                taskInfo.setFromDev(taskInfo.getTaskFrom());
                taskInfo.setToDev(taskInfo.getTaskTo());
                taskInfo.setTotalLength(taskInfo.getTaskFileSize());
                taskInfo.setFileName(taskInfo.getTaskFileName());
                manageInfo.setTransferInfo(taskInfo);
                taskProcessingLists.add(manageInfo);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(String event) {
        if (event.equals("SHOW_SELECT")) {
            isEdit = true;
            // Each adapter is given the new mode first; then every item is made selectable and
            // each non-empty list is redrawn.
            if (mFinishedAdapter != null) {
                mFinishedAdapter.refresh(isEdit);
            }
            if (mTransferAdapter != null) {
                mTransferAdapter.refresh(isEdit);
            }
            if (!taskProcessingLists.isEmpty()) {
                for (int i = 0; i < taskProcessingLists.size(); i++) {
                    taskProcessingLists.get(i).getTransferInfo().setSelectable(true);
                }
                mTransferAdapter.notifyDataSetChanged();
            }
            if (!taskFinishedLists.isEmpty()) {
                for (int i = 0; i < taskFinishedLists.size(); i++) {
                    taskFinishedLists.get(i).getTransferInfo().setSelectable(true);
                }
                mFinishedAdapter.notifyDataSetChanged();
            }
            llDelBtn.setVisibility(View.VISIBLE);
            // The delete button is enabled on entry even before anything is selected;
            // showBottomView recomputes it on the next selection change.
            btnDel.setEnabled(true);
        } else if (event.equals("HIDE_SELECT")) {
            isEdit = false;
            if (mFinishedAdapter != null) {
                mFinishedAdapter.refresh(isEdit);
            }
            if (mTransferAdapter != null) {
                mTransferAdapter.refresh(isEdit);
            }
            // The selected flags on the items are cleared before the list is emptied, so a later
            // SHOW_SELECT starts with nothing ticked; removeAll with the list as its own argument
            // removes every element.
            if (selectedTaskLists != null && selectedTaskLists.size() > 0) {
                for (HSTaskManageInfo manageInfo : selectedTaskLists) {
                    manageInfo.setSelected(false);
                }
                selectedTaskLists.removeAll(selectedTaskLists);
            }
            if (!taskProcessingLists.isEmpty()) {
                for (int i = 0; i < taskProcessingLists.size(); i++) {
                    taskProcessingLists.get(i).getTransferInfo().setSelectable(false);
                }
                mTransferAdapter.notifyDataSetChanged();
            }
            if (!taskFinishedLists.isEmpty()) {
                for (int i = 0; i < taskFinishedLists.size(); i++) {
                    taskFinishedLists.get(i).getTransferInfo().setSelectable(false);
                }
                mFinishedAdapter.notifyDataSetChanged();
            }
            // Only visibility changes here; btnDel keeps whatever enabled state it had.
            llDelBtn.setVisibility(View.GONE);
        } else if (event.equals("ALL_SELECT")) {
            // Every item in both lists is marked and added once to selectedTaskLists, then both
            // lists are redrawn and the delete label shows the total. For example, 2 processing
            // items plus 3 finished items give a count of 5.
            if (isEdit) {
                if (taskProcessingLists.size() > 0) {
                    for (int i = 0; i < taskProcessingLists.size(); i++) {
                        HSTaskManageInfo taskManageInfo = taskProcessingLists.get(i);
                        taskManageInfo.setSelected(true);
                        if (taskManageInfo.isSelected()) {
                            if (!selectedTaskLists.contains(taskManageInfo)) {
                                selectedTaskLists.add(taskManageInfo);
                            }
                        }
                    }
                }
                if (taskFinishedLists.size() > 0) {
                    for (int j = 0; j < taskFinishedLists.size(); j++) {
                        HSTaskManageInfo taskManageInfo = taskFinishedLists.get(j);
                        taskManageInfo.setSelected(true);
                        if (taskManageInfo.isSelected()) {
                            if (!selectedTaskLists.contains(taskManageInfo)) {
                                selectedTaskLists.add(taskManageInfo);
                            }
                        }
                    }
                }
                refreshView();
                showBottomView();
            }
        } else if (event.equals("ALL_NOT_SELECT")) {
            if (isEdit) {
                // The selection list is emptied first and then every item's flag is cleared, so
                // the two agree before the delete label drops back to its plain text.
                if (selectedTaskLists.size() > 0) {
                    selectedTaskLists.clear();
                }
                if (taskProcessingLists.size() > 0) {
                    for (int i = 0; i < taskProcessingLists.size(); i++) {
                        HSTaskManageInfo taskManageInfo = taskProcessingLists.get(i);
                        taskManageInfo.setSelected(false);
                    }
                }
                if (taskFinishedLists.size() > 0) {
                    for (int j = 0; j < taskFinishedLists.size(); j++) {
                        HSTaskManageInfo taskManageInfo = taskFinishedLists.get(j);
                        taskManageInfo.setSelected(false);
                    }
                }
                refreshView();
                showBottomView();
            }
        } else if (event.equals("taskDataChange")) {
            Log.d("jwftaskdata", "onEventMainThread: ");
            // A Thread can be started only once, so the first event starts RefreshDataThread and
            // later events call run() directly, which posts REFRESH_VIEW from the current thread
            // instead of a new one.
            if (refreshDataThread == null) {
                refreshDataThread = new RefreshDataThread();
                refreshDataThread.start();
            } else {
                refreshDataThread.run();
            }
        } else if (event.equals("taskFinish")) {
            // Stops the polling timer, and a repeated cancel has no effect. The redraw is pushed
            // onto the UI thread because the event can come from any posting thread.
            if (timer != null) {
                timer.cancel();
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshView();
                }
            });
        }
    }

    /**
     * Matches a progress event to processing items by comparing each item's file name with the
     * event's task file name, and copies the progress over. At 100 the item's state becomes 4 and
     * it moves to the finished list. The redraw goes through runOnUiThread because EventBus
     * delivers this on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(HSTransferInfo taskInfo) {
        for (int i = 0; i < taskProcessingLists.size(); i++) {
            if (taskProcessingLists.get(i).getTransferInfo().getFileName().equals(taskInfo.getTaskFileName())) {
                taskProcessingLists.get(i).getTransferInfo().setProgress(taskInfo.getProgress());
                if (taskInfo.getProgress() == 100) {
                    taskProcessingLists.get(i).getTransferInfo().setState(4);
                    taskFinishedLists.add(taskProcessingLists.get(i));
                    taskProcessingLists.remove(i);
                }
            }
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshView();
            }
        });
    }


    /**
     * Starts unfinished transfers when the device is flagged online. A task counts as unfinished
     * when its state is 3, 0, 8, 5 or 9. Tasks whose target is "local" go to the download manager
     * and all others to the upload manager. With the isH100WifiUploadAndDownload preference on,
     * mobile data asks the user first, Wi-Fi starts at once, and any other network type starts
     * nothing. With the preference off, transfers start at once whatever the network.
     */
    public static void autoStartUploadl(final Context context) {
        //wifi连接是否默认开启传输
        boolean isWifiUploadAndDownload = SharedPreferencesUtil.getInstance().isH100WifiUploadAndDownload();
        if (isWifiUploadAndDownload) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = connMgr.getActiveNetworkInfo();
            // With no active network, getActiveNetworkInfo returns null and nothing is started.
            if (net != null) {
                switch (net.getType()) {
                    case ConnectivityManager.TYPE_MOBILE: {
                        List<TransferInfo> upLoadingItems = new ArrayList<>();
                        List<TransferInfo> downloadingItems = new ArrayList<>();
                        // This first pass only checks whether any unfinished task exists, to
                        // decide whether to show the dialog; it starts nothing itself.
                        List<TransferInfo> allTasks = HSTransferTaskDao.getInstance().queryAllTasks();
                        for (int i = 0; i < allTasks.size(); i++) {
                            if (!allTasks.get(i).getToDev().equals("local")) {
                                if (allTasks.get(i).getState() == 3 || allTasks.get(i).getState() == 0 || allTasks.get(i).getState() == 8 || allTasks.get(i).getState() == 5
                                        || allTasks.get(i).getState() == 9) {
                                    upLoadingItems.add(allTasks.get(i));
                                }
                            } else {
                                if (allTasks.get(i).getState() == 3 || allTasks.get(i).getState() == 0 || allTasks.get(i).getState() == 8 || allTasks.get(i).getState() == 5
                                        || allTasks.get(i).getState() == 9) {
                                    downloadingItems.add(allTasks.get(i));
                                }
                            }
                        }
                        // Only ask on mobile data when there are unfinished tasks
                        if ((upLoadingItems != null && upLoadingItems.size() > 0) ||
                                downloadingItems != null && downloadingItems.size() > 0) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(context);
                            builder.setTitle(context.getString(R.string.tip));
                            builder.setMessage(context.getString(R.string.transfer_net_tip));
                            // The tasks are queried again when the user confirms, so the lists
                            // reflect the database at that moment rather than when the dialog
                            // opened; the online flag is also checked only then.
                            builder.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    boolean isConnected = (boolean) SharedPreferencesUtil.getH100Param(context, "isOnline", false);
                                    if (isConnected) {
                                        List<TransferInfo> upLoadingItems = new ArrayList<>();
                                        List<TransferInfo> downloadingItems = new ArrayList<>();
                                        List<TransferInfo> allTasks = HSTransferTaskDao.getInstance().queryAllTasks();
                                        for (int i = 0; i < allTasks.size(); i++) {
                                            if (!allTasks.get(i).getToDev().equals("local")) {
                                                if (allTasks.get(i).getState() == 3 || allTasks.get(i).getState() == 0 || allTasks.get(i).getState() == 8 || allTasks.get(i).getState() == 5
                                                        || allTasks.get(i).getState() == 9) {
                                                    upLoadingItems.add(allTasks.get(i));
                                                }
                                            } else {
                                                if (allTasks.get(i).getState() == 3 || allTasks.get(i).getState() == 0 || allTasks.get(i).getState() == 8 || allTasks.get(i).getState() == 5
                                                        || allTasks.get(i).getState() == 9) {
                                                    downloadingItems.add(allTasks.get(i));
                                                }
                                            }
                                        }
                                        if ((upLoadingItems != null && upLoadingItems.size() > 0) ||
                                                downloadingItems != null && downloadingItems.size() > 0) {
                                            if (upLoadingItems != null && upLoadingItems.size() > 0) {
                                                HSH100DBTransferUploadManager hsh100DBTransferUploadManager = new HSH100DBTransferUploadManager();
                                                hsh100DBTransferUploadManager.setUploadTransferLists(upLoadingItems);
                                                hsh100DBTransferUploadManager.doUpload();
                                            }

                                            if (downloadingItems != null && downloadingItems.size() > 0) {
                                                HSH100DBTransferDownloadManager hsh100DBTransferDownloadManager = new HSH100DBTransferDownloadManager();
                                                hsh100DBTransferDownloadManager.setDownloadTransferList(downloadingItems);
                                                hsh100DBTransferDownloadManager.doDownload();
                                            }
                                        }
                                    }
                                    // The dialog is dismissed whether or not anything was started.
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                        break;
                    }
                    case ConnectivityManager.TYPE_WIFI:
                        // On Wi-Fi no dialog is shown; transfers start at once if the online flag
                        // is set.
                        boolean isConnected = (boolean) SharedPreferencesUtil.getH100Param(context, "isOnline", false);
                        if (isConnected) {
                            List<TransferInfo> upLoadingItems = new ArrayList<>();
                            List<TransferInfo> downloadingItems = new ArrayList<>();
                            List<TransferInfo> allTasks = HSTransferTaskDao.getInstance().queryAllTasks();
                            for (int i = 0; i < allTasks.size(); i++) {
                                if (!allTasks.get(i).getToDev().equals("local")) {
                                    if (allTasks.get(i).getState() == 3 || allTasks.get(i).getState() == 0 || allTasks.get(i).getState() == 8 || allTasks.get(i).getState() == 5
                                            || allTasks.get(i).getState() == 9) {
                                        // Only this Wi-Fi path loads a folder upload's child file
                                        // tasks by its atid and attaches them with setItemList
                                        // before the task goes to the upload manager.
                                        if ("folder".equals(allTasks.get(i).getFileExtraName())) {
                                            List<TransferInfo> allChildFileTask = HSTransferFolderItemTaskDao.getInstance().queryFileTask(allTasks.get(i).getTaskUniqueId());
                                            KLog.i("zyqUP", "taskid:" + allTasks.get(i).getTaskUniqueId() + " childFileTaskSize : " + allChildFileTask.size());
                                            allTasks.get(i).setItemList(allChildFileTask);
                                        }
                                        upLoadingItems.add(allTasks.get(i));
                                    }
                                } else {
                                    if (allTasks.get(i).getState() == 3 || allTasks.get(i).getState() == 0 || allTasks.get(i).getState() == 8 || allTasks.get(i).getState() == 5
                                            || allTasks.get(i).getState() == 9) {
                                        downloadingItems.add(allTasks.get(i));
                                    }
                                }
                            }
                            if (upLoadingItems != null && upLoadingItems.size() > 0) {
                                HSH100DBTransferUploadManager hsh100DBTransferUploadManager = new HSH100DBTransferUploadManager();
                                hsh100DBTransferUploadManager.setUploadTransferLists(upLoadingItems);
                                hsh100DBTransferUploadManager.doUpload();
                            }

                            if (downloadingItems != null && downloadingItems.size() > 0) {
                                HSH100DBTransferDownloadManager hsh100DBTransferDownloadManager = new HSH100DBTransferDownloadManager();
                                hsh100DBTransferDownloadManager.setDownloadTransferList(downloadingItems);
                                hsh100DBTransferDownloadManager.doDownload();
                            }
                        }
                        break;
                }
            }
        } else {
            // With the preference off the network type is not checked and only the online flag
            // decides; folder child tasks are not loaded on this path.
            boolean isConnected = (boolean) SharedPreferencesUtil.getH100Param(context, "isOnline", false);
            if (isConnected) {
                List<TransferInfo> upLoadingItems = new ArrayList<>();
                List<TransferInfo> downloadingItems = new ArrayList<>();
                List<TransferInfo> allTasks = HSTransferTaskDao.getInstance().queryAllTasks();
                for (int i = 0; i < allTasks.size(); i++) {
                    if (!allTasks.get(i).getToDev().equals("local")) {
                        if (allTasks.get(i).getState() == 3 || allTasks.get(i).getState() == 0 || allTasks.get(i).getState() == 8 || allTasks.get(i).getState() == 5
                                || allTasks.get(i).getState() == 9) {
                            upLoadingItems.add(allTasks.get(i));
                        }
                    } else {
                        if (allTasks.get(i).getState() == 3 || allTasks.get(i).getState() == 0 || allTasks.get(i).getState() == 8 || allTasks.get(i).getState() == 5
                                || allTasks.get(i).getState() == 9) {
                            downloadingItems.add(allTasks.get(i));
                        }
                    }
                }

                if (upLoadingItems != null && upLoadingItems.size() > 0) {
                    HSH100DBTransferUploadManager hsh100DBTransferUploadManager = new HSH100DBTransferUploadManager();
                    hsh100DBTransferUploadManager.setUploadTransferLists(upLoadingItems);
                    hsh100DBTransferUploadManager.doUpload();
                }

                if (downloadingItems != null && downloadingItems.size() > 0) {
                    HSH100DBTransferDownloadManager hsh100DBTransferDownloadManager = new HSH100DBTransferDownloadManager();
                    hsh100DBTransferDownloadManager.setDownloadTransferList(downloadingItems);
                    hsh100DBTransferDownloadManager.doDownload();
                }
            }
        }
    }

    /**
     * 更新UI
     */
    private void refreshView() {
        // Redraws an existing adapter, or creates one bound to the live list the first time that
        // list is shown, so this also completes the setup initData skipped for empty lists.
        if (mTransferAdapter != null) {
            mTransferAdapter.notifyDataSetChanged();
        } else {
            mTransferAdapter = new TaskTransferAdapter(getActivity(), taskProcessingLists);
            mTransferringRv.setAdapter(mTransferAdapter);
        }

        if (mFinishedAdapter != null) {
            mFinishedAdapter.notifyDataSetChanged();
        } else {
            mFinishedAdapter = new TaskTransferAdapter(getActivity(), taskFinishedLists);
            mFinishedRv.setAdapter(mFinishedAdapter);
        }

        // The titles come from the live list sizes, not from transferringNum and finishedNum.
        tvTransferring.setText(getString(R.string.transferring) + "(" + taskProcessingLists.size() + ")");
        tvFinished.setText(getString(R.string.finished) + "(" + taskFinishedLists.size() + ")");

        // With nothing left in progress the polling timer is cancelled, so no further REFRESH_DATA
        // messages are scheduled.
        if (taskProcessingLists.size() == 0) {
            if (timer != null) {
                timer.cancel();
            }
        }
        Log.d("jwfrefreshView", "taskProcessingLists: " + taskProcessingLists.size() + "  taskFinishedLists: " + taskFinishedLists.size());
    }

    /**
     * Starts polling: RefreshDataTask runs on the Timer's own thread 5000 ms after this call and
     * then every 5000 ms, and each run posts REFRESH_DATA to mHandler. Each call makes a new
     * Timer, and only the newest one stays in the timer field where cancel can reach it.
     */
    private void refreshData() {
        timer = new Timer();
        refreshDataTask = new RefreshDataTask();
        timer.schedule(refreshDataTask, 5000, 5000);
    }

    /**
     * Each section header toggles its list's visibility and arrow icon. The operate row only swaps
     * its label and icon, with isStart recording which pair is shown. The delete button asks for
     * confirmation before removing anything.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_transferring) {
            if (isExpandTransferring) {
                imgTransferring.setImageResource(R.mipmap.arrow_up_nor);
                isExpandTransferring = false;
                mTransferringRv.setVisibility(View.GONE);
            } else {
                imgTransferring.setImageResource(R.mipmap.arrow_down_nor);
                isExpandTransferring = true;
                mTransferringRv.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.ll_finished) {
            if (isExpandFinished) {
                imgFinished.setImageResource(R.mipmap.arrow_up_nor);
                isExpandFinished = false;
                mFinishedRv.setVisibility(View.GONE);
            } else {
                imgFinished.setImageResource(R.mipmap.arrow_down_nor);
                isExpandFinished = true;
                mFinishedRv.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.ll_operate) {
            if (isStart) {
                tvOperate.setText(getString(R.string.all_stop));
                imgOperate.setImageResource(R.mipmap.l_pause_nor);
                isStart = false;
            } else {
                tvOperate.setText(getString(R.string.all_start));
                imgOperate.setImageResource(R.mipmap.l_begin);
                isStart = true;
            }
        } else if (v.getId() == R.id.btn_delete) {
            // The label is refreshed before the dialog opens, so its count matches the current
            // selection.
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
                    // With nothing selected, the confirm button does nothing and the dialog stays
                    // open.
                    if (selectedTaskLists.size() > 0) {
                        for (int i = 0; i < selectedTaskLists.size(); i++) {
                            HSTaskManageInfo taskManageInfo = selectedTaskLists.get(i);
                            // Each selected item is taken out of whichever list holds it and its
                            // database row is deleted; an item found in neither list still has its
                            // row deleted.
                            if (taskProcessingLists.contains(taskManageInfo)) {
                                taskProcessingLists.remove(taskManageInfo);
                            }
                            if (taskFinishedLists.contains(taskManageInfo)) {
                                taskFinishedLists.remove(taskManageInfo);
                            }
                            // Items not marked internal are also deleted by atid through the
                            // transfer task DAO.
                            if (!taskManageInfo.isInternalTask()) {
                                HSTransferInfo transferInfo = (HSTransferInfo) taskManageInfo.getTransferInfo();
                                mHsTransferTaskDao.delete(transferInfo.getTaskUniqueId());
                            }
                            HSInternalTaskInfo internalTaskInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
                            mInternalTaskDao.delete(internalTaskInfo.getTaskUniqueId());
                        }
                        // The lists are redrawn before the selection is cleared, and once the
                        // selection is empty the delete label drops back to its plain text.
                        refreshView();
                        selectedTaskLists.clear();
                        showBottomView();
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Keeps the delete button in step with the selection: enabled with the count in brackets after
     * the delete string, such as (2) for two items, or disabled with the plain string when nothing
     * is selected.
     */
    private void showBottomView() {
        if (selectedTaskLists.size() > 0) {
            btnDel.setEnabled(true);
            btnDel.setText(getActivity().getString(R.string.delete) + "(" + selectedTaskLists.size() + ")");
        } else {
            btnDel.setEnabled(false);
            btnDel.setText(getActivity().getString(R.string.delete));
        }
    }

    /**
     * Cancels the polling timer and unregisters from EventBus, so no further timer runs are
     * scheduled and no new events reach this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the Timer's thread and only posts REFRESH_DATA, so the polling round is started from
     * mHandler instead.
     */
    private class RefreshDataTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = REFRESH_DATA;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Posts REFRESH_VIEW to mHandler from whichever thread runs it; super.run() does nothing
     * because the thread was created without a Runnable.
     */
    private class RefreshDataThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message message = new Message();
            message.what = REFRESH_VIEW;
            mHandler.sendMessage(message);
        }
    }
}
