/*
 * Shows the transfer list as one RecyclerView with two collapsible groups: a "transferring" header
 * at index 0 with the running rows, then a "finished" header with the finished rows, all flattened
 * into totalTasks. initData loads internal copy tasks and regular transfer tasks from their DAOs,
 * sorts them into taskProcessingLists and taskFinishedLists, builds the headers and attaches the
 * adapter. EventBus subscribers then update those lists from progress events, device task lists
 * and pause or restart commands, and move rows into the finished group. Timers and the Handler
 * mHandler bring list changes back to the UI thread. Edit mode collects selected rows in
 * deleteTasks for the delete dialog, and tapping a finished row opens it in the image, audio,
 * video, document or folder screen.
 */
package com.jalvora.histor.ui.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.EventMsgBean;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.h100.HSTaskList;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.h100.FileCache.HSFileCacheManager;
import com.jalvora.histor.h100.babyAlbum.upload.BabyUploadManager;
import com.jalvora.histor.h100.filefinder.manager.HSFileFinderManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.HSTaskManageInfo;
import com.jalvora.histor.transferlist.HSTaskService;
import com.jalvora.histor.transferlist.internalcopy.HSH100TaskManager;
import com.jalvora.histor.transferlist.internalcopy.HSInternalCopyManager;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskDao;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskInfo;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferDownloadManager;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferUploadManager;
import com.jalvora.histor.transferlist.transferPart.HSTransferDownloadManager;
import com.jalvora.histor.transferlist.transferPart.HSTransferUploadManager;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferFolderItemTaskDao;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferTaskDao;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSImageDetailActivity;
import com.jalvora.histor.ui.activities.HSOfflineSpaceActivity;
import com.jalvora.histor.ui.adapters.HSTaskGroupAdapter;
import com.jalvora.histor.ui.adapters.HSTaskItemAdapter;
import com.jalvora.histor.ui.audio.HSIJKAudioPlayerActivity;
import com.jalvora.histor.ui.core.common.TaskComparator;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.ui.view.DeleteConfirmDialog;
import com.jalvora.histor.ui.view.HSDividerItemDecoration;
import com.jalvora.histor.ui.view.HSDocDownloadDialog;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HSTaskManagerOneRVFragment extends Fragment implements View.OnClickListener, HSTaskGroupAdapter.OnDataSelelctListener {

    /**
     * Message codes for mHandler. RefreshDataTask sends REFRESH_DATA. The list updaters send
     * REFRESH_VIEW and REFRESH_POSITION_VIEW. A finished delete sends DELETE_BUTTON_CANCEL, and
     * SHOW_EDIT_VIEW is sent when a long click or selectTask enters edit mode. The values only
     * need to differ from each other within mHandler.
     */
    private static final int REFRESH_DATA = 1111;
    private static final int REFRESH_VIEW = 2222;
    private static final int REFRESH_POSITION_VIEW = 3333;
    private static final int DELETE_BUTTON_CANCEL = 4444;
    private static final int SHOW_EDIT_VIEW = 5555;

    /**
     * The delete button sits inside llDelBtn. showBottomView keeps its enabled state and its "(n)"
     * count in step with the size of deleteTasks.
     */
    private Button btnDel;
    private LinearLayout llDelBtn;
    private RecyclerView rvTransfer;
    /**
     * One Timer can hold both RefreshDataTask and timeoutTimerTask. refreshView cancels it once no
     * task is running, and onDestroy cancels it too. Cancelling a java.util.Timer discards every
     * task scheduled on it, so both jobs stop together.
     */
    private Timer timer;
    private RefreshDataTask refreshDataTask;
    /**
     * These are the backing groups. The same HSTaskManageInfo objects also appear in totalTasks
     * while their group is expanded, so any row added to or removed from a group must be mirrored
     * in totalTasks before the adapter is notified.
     */
    private List<HSTaskManageInfo> taskProcessingLists;
    private List<HSTaskManageInfo> taskFinishedLists;
    /**
     * Rows picked in edit mode. Each add is guarded by a contains check, so a row is never listed
     * twice. The list is emptied after a delete and whenever the whole selection is cleared.
     */
    private List<HSTaskManageInfo> deleteTasks;
    private HSTransferTaskDao mHsTransferTaskDao;
    /**
     * The adapter's list, in this order: processing header, processing rows if that group is
     * expanded, finished header, finished rows if that group is expanded. A size of 2 means only
     * the headers are present, which initData and getDataState treat as empty.
     */
    private List<HSTaskManageInfo> totalTasks;

    /**
     * Tokens and gateways are read from preferences and the device manager in initData. The click
     * paths, getTaskState and openFinishTask read mSaveGateway and mH100AccessToken again before
     * building each request URL rather than rely on these startup values.
     */
    private String mW100AccessToken;
    private String mH100AccessToken;
    private String mSaveGateway;
    private String mH100SaveGateway;
    /**
     * Key of the EventMsgBean that sendImgEditState posts, with the value "true" or "false".
     */
    public static final String IMG_EDIT_STATE = "img_edit_state";

    /**
     * Holds the same text as the literal log tag used for folder child counts in setGroupList.
     */
    public static final String zyqUploadTag = "zyqUP";
    //因为该成员变量会被多个线程操作所以使用volatile保证线程在使用时都是最新的
    private volatile boolean dataChanged = false;

    private HSTaskItemAdapter mTaskItemAdapter;
    /**
     * True while rows are being selected for deletion. While it is set, header clicks do nothing
     * and row clicks toggle selection instead of retrying or opening the task.
     */
    private  boolean isEdit = false;
    private  LinearLayout ll_no_data;
    /**
     * getTaskProgress writes the latest transferred byte count into curTransferLength. Each second
     * timeoutTimerTask compares it with formerTransferLength and then copies it across, so equal
     * non-zero values mean no bytes moved since the previous tick.
     */
    private  long   formerTransferLength = 0;
    private   long  curTransferLength = 0;
    /**
     * Number of consecutive one-second ticks without progress. It is reset on any change and after
     * the limit in timeoutTimerTask is passed.
     */
    private   int   count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_task_transfer, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView has to run before initData, because initData toggles ll_no_data and rvTransfer
        // and attaches the adapter to rvTransfer.
        initView(view);
        initData();
        // Registration comes after initData, so no bus event can reach the subscribers before the
        // group lists and the adapter exist. onDestroy unregisters.
        EventBus.getDefault().register(HSTaskManagerOneRVFragment.this);

    }

    @Override
    public void onResume() {
        super.onResume();
        //umeng fragment 页面统计代码
        MobclickAgent.onPageStart("TaskManagerOneRVFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        //umeng fragment 页面统计代码
        MobclickAgent.onPageEnd("TaskManagerOneRVFragment");
    }

    /**
     * Looks up the views and puts the delete bar in its idle state. The bar only becomes visible
     * when edit mode starts.
     */
    private void initView(View view) {
        btnDel = view.findViewById(R.id.btn_delete);
        llDelBtn = view.findViewById(R.id.ll_btn_delete);
        ll_no_data= view.findViewById(R.id.ll_no_data);
        // The button starts disabled because deleteTasks is empty. showBottomView enables it once
        // a row is selected.
        btnDel.setEnabled(false);
        btnDel.setOnClickListener(this);
        llDelBtn.setVisibility(View.GONE);
        rvTransfer = view.findViewById(R.id.rv_transfer);
        rvTransfer.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider decoration is added on each call, so calling initView twice on the same
        // RecyclerView would stack two dividers.
        rvTransfer.addItemDecoration(new HSDividerItemDecoration(getActivity(), 0));

    }

    /**
     * Builds the whole list once per view. It loads internal copy tasks and then regular
     * transfers, starts the timers and status polling needed for running tasks, appends the
     * headers in display order, and wires the click and long-click handlers.
     */
    private void initData() {
        mW100AccessToken = (String) SharedPreferencesUtil.getParam(getActivity(), "w100AccessToken", "");
        mSaveGateway = (String) SharedPreferencesUtil.getParam(getActivity(), "saveGateway", "");
        mH100AccessToken = ToolUtils.getH100Token();
        mH100SaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        taskProcessingLists = new ArrayList<>();
        taskFinishedLists = new ArrayList<>();
        deleteTasks = new ArrayList<>();
        mHsTransferTaskDao = HSTransferTaskDao.getInstance();
        totalTasks = new ArrayList<>();
        // Internal copy tasks are looked up by HSDeviceInfo.CURRENT_SN. Regular transfers further
        // down use the serial stored in preferences under "currentSN".
        List<HSInternalTaskInfo> internalTaskInfos = HSInternalTaskDao.getInstance().queryAllTasks(HSDeviceInfo.CURRENT_SN);
        KLog.e("jwfinitData",internalTaskInfos.size());
        if (internalTaskInfos != null && internalTaskInfos.size() > 0) {
            //设置 taskProcessingLists 正在运行列表、taskFinishedLists 完成列表
            setGroupList(internalTaskInfos,true);
            //数据填充后启动定时刷新
            refreshData();
            //未取消的任务需要主动获取状态，维护本地数据
            if (taskProcessingLists != null && taskProcessingLists.size() > 0){
              // Only H100 and H90 copy tasks go to HSH100TaskManager here. W100 copy tasks are
              // left to the chained requests of updateUndoneTask a few lines below.
              List<HSTaskManageInfo> needUpdatelist = new ArrayList<>();
                for (int i = 0; i < taskProcessingLists.size(); i++) {
                  HSTaskManageInfo taskManageInfo = taskProcessingLists.get(i);
                  if (taskManageInfo.isInternalTask()){
                    HSInternalTaskInfo mainTaskInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
                    String taskDevice = mainTaskInfo.getTaskDevice();
                    // The device names are compared case-sensitively against upper-case literals.
                    // Regular transfers, by contrast, use lower-case "h100" and "h90" in getToDev
                    // and getFromDev.
                    if (taskDevice.equals("H100") || taskDevice.equals("H90")){
                      needUpdatelist.add(taskManageInfo);
                      KLog.e("jwfneedUpdatelist 11", mainTaskInfo.getTaskFileName() + " TaskStatus: " +mainTaskInfo.getTaskStatus());
                    }
                  }
                }
                if (needUpdatelist.size() > 0){
                  HSH100TaskManager.getInstance().updateUndoneTask(needUpdatelist);
                }
                // Starts fetching task data from the device. getTaskList stops it through
                // stopUpdateDataFromDevice when no H100 or H90 task is left undone, and onDestroy
                // stops it as well.
                HSH100TaskManager.getInstance().updateDataFromDevice();
                // Sends the first W100 status query. Each later REFRESH_DATA tick from refreshData
                // restarts this chain while the processing group is not empty.
                updateUndoneTask(taskProcessingLists);
            }

        }

        String sn = (String) SharedPreferencesUtil.getPersistentData(getActivity(), "currentSN", "");
        List<TransferInfo> transferInfos = mHsTransferTaskDao.queryAllTasksByDeviceSN(sn);
        // Regular transfers exist, so the one-second stall watcher is started. It runs on the
        // timer that refreshData may already have created, or on a new one.
        if (transferInfos != null && transferInfos.size() > 0) {
            //正在运行的任务增加超时处理
            setGroupList(transferInfos);
            // A java.util.Timer accepts each TimerTask only once, and timeoutTimerTask is a single
            // field instance. So this block must not run twice for the same fragment object.
            if (timer == null){
              timer = new Timer();
              timer.schedule(timeoutTimerTask, 0,1000);
            }else {
              timer.schedule(timeoutTimerTask, 0,1000);
            }
        }
        // Headers are built after grouping, so their item counts are final. Both start expanded,
        // which puts each group's rows directly after its header, in the order processing header,
        // processing rows, finished header, finished rows.
        initHeaderData(getActivity().getString(R.string.transferring), taskProcessingLists);
        totalTasks.addAll(taskProcessingLists);

        // Only the finished group is sorted with TaskComparator. Rows that finish later are put at
        // index 0 by moveToFinished rather than re-sorted.
        Collections.sort(taskFinishedLists,new TaskComparator());

        initHeaderData(getActivity().getString(R.string.finished), taskFinishedLists);
        totalTasks.addAll(taskFinishedLists);


        // Exactly two entries means both groups are empty, so the no-data placeholder replaces the
        // list.
        if (totalTasks.size() == 2){
           ll_no_data.setVisibility(View.VISIBLE);
           rvTransfer.setVisibility(View.GONE);
       }else {
           ll_no_data.setVisibility(View.GONE);
           rvTransfer.setVisibility(View.VISIBLE);

       }

        // Tells the host whether any task row is showing, based on the totalTasks size at this
        // moment.
        sendImgEditState();
        
        // The adapter is built on totalTasks. Every handler below that changes totalTasks or its
        // rows then calls a notify method on mTaskItemAdapter, so the view catches up.
        mTaskItemAdapter = new HSTaskItemAdapter(getActivity(), totalTasks, false);
        rvTransfer.setAdapter(mTaskItemAdapter);
        // Row clicks have three cases. A header click toggles its group, except in edit mode. A
        // task click in edit mode toggles selection. Otherwise a task click retries a copy task in
        // status 5 or opens a finished task.
        mTaskItemAdapter.addOnItemClickListener(new HSTaskItemAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, List<HSTaskManageInfo> taskManageInfos, int position) {
                HSTaskManageInfo taskManageInfo = taskManageInfos.get(position);

                // When a header is clicked in edit mode nothing happens, so groups cannot be
                // expanded or collapsed while selecting.
                if (taskManageInfo.isHeader()) {
                    if (!isEdit) {
                        if (!taskManageInfo.isExpand()) {
                            // Position 0 is always the processing header, and any other header is
                            // the finished one. Example: with 3 running rows expanded, the
                            // finished header is at 4 and its rows are inserted from 5. With
                            // processing collapsed, it is at 1 and they go in from 2.
                            if (position == 0) {
                                totalTasks.addAll(1, taskProcessingLists);
                            } else {
                                totalTasks.addAll(position + 1, taskFinishedLists);
                            }
                            taskManageInfo.setExpand(true);
                        } else {
                            if (position == 0) {
                                // removeAll takes the group's rows out of totalTasks but leaves
                                // the group list untouched, so expanding the group again reinserts
                                // the same objects.
                                totalTasks.removeAll(taskProcessingLists);
                            } else {
                                totalTasks.removeAll(taskFinishedLists);
                            }
                            taskManageInfo.setExpand(false);
                        }
                        mTaskItemAdapter.notifyDataSetChanged();
                      sendImgEditState();
                    }

                } else {
                    // Selection here mirrors the long-click and selectData paths: the row's
                    // selected flag and deleteTasks are changed together, and the row and the
                    // button label are redrawn.
                    if (isEdit) {
                        taskManageInfo.setSelected(!taskManageInfo.isSelected());
                        if (taskManageInfo.isSelected()) {
                            if (!deleteTasks.contains(taskManageInfo)) {
                                deleteTasks.add(taskManageInfo);
                            }
                        } else {
                            if (deleteTasks.contains(taskManageInfo)) {
                                deleteTasks.remove(taskManageInfo);
                                // When the last selected row is deselected, "DELETE_COMPLETE" is
                                // posted on the bus. It is the same string mHandler posts after a
                                // delete.
                                if (deleteTasks.size() == 0){
                                  EventBus.getDefault().post("DELETE_COMPLETE");
                                }
                            }
                        }
                        mTaskItemAdapter.notifyItemChanged(position);
                        showBottomView();
                    } else {
                        // Outside edit mode, a copy task reacts only in status 5 or status 4.
                        // Status 5 resends the copy request. Status 4 opens the copied file after
                        // checking it on the device. Every other status is ignored.
                        if (taskManageInfo.isInternalTask()){
                            HSInternalTaskInfo taskInfo =  (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
                          if (taskInfo.getTaskStatus() == 5){
                            // The status is set to 0 and the row is redrawn before the request
                            // goes out. W100 tasks go through HSInternalCopyManager. Every other
                            // device uses the H100 copy manager from HSTaskService and restarts
                            // device data fetching.
                            taskInfo.setTaskStatus(0);
                            mTaskItemAdapter.notifyItemChanged(position);
                            if (taskInfo.getTaskDevice().equals("W100")){
                              HSInternalCopyManager.getInstance().sendCopyRequest(taskInfo);
                            }else {
                              HSTaskService.getH100InternalCopyManager().sendCopyRequest(taskInfo);
                              HSH100TaskManager.getInstance().updateDataFromDevice();
                            }

                          }else  if (taskInfo.getTaskStatus() == 4){

                            // A finished W100 copy cannot be opened from here, so only a toast is
                            // shown.
                            if (taskInfo.getTaskDevice().equals("W100")){
                              ToastUtil.showShortToast(R.string.file_cannot_viewed);
                            }else {
                              // The device must be flagged online in the H100 preferences before
                              // any request is sent. Otherwise the offline message for the device
                              // is shown.
                              boolean isOnline = (boolean) SharedPreferencesUtil.getH100Param(getActivity(), "isOnline", false);
                              if (!isOnline) {
                                ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.h100_offline, -1));
                              }else {
                                // Gateway and token are read again here. If either is empty, the
                                // click silently does nothing.
                                mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
                                mH100AccessToken = ToolUtils.getH100Token();
                                if (TextUtils.isEmpty(mSaveGateway) || TextUtils.isEmpty(mH100AccessToken)) {
                                  return;
                                }
                                Map<String, String> linkParams = new HashMap<>();
                                linkParams.put("access_token", mH100AccessToken);
                                linkParams.put("path", taskInfo.getTaskFileDestination());
                                linkParams.put("action", "get_info");
                                // The get_info request serves as an existence check on the copy
                                // destination. A JSON response with "size" opens the file. A
                                // response without it, or a failed request, shows file_no_exist.
                                HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.0/file", linkParams, new JsonResponseHandler() {
                                  @Override
                                  public void onSuccess(int statusCode, JSONObject response) {
                                    KLog.i("taskList", response.toString());
                                    // The callback can arrive after the activity has finished or
                                    // been destroyed, so it returns before touching resources or
                                    // starting activities.
                                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                      return;
                                    }
                                    if (response.has("size")) {
                                      openFinishTaskForInternal(taskInfo);
                                    } else {
                                      ToastUtil.showShortToast(getActivity().getString(R.string.file_no_exist));
                                    }
                                  }

                                  @Override
                                  public void onFailure(int statusCode, String error_msg) {

                                    if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                                      ToastUtil.showShortToast(getActivity().getString(R.string.file_no_exist));
                                    }
                                  }
                                });
                              }
                            }

                          }

                        }else {
                            // For regular transfers only finished rows, state 4, react to a click.
                            // Any other state does nothing when edit mode is off.
                            if (taskManageInfo.getTransferInfo().getState() == 4) {
                                // A download to "local" opens straight away. Transfers whose
                                // destination is h100 or h90 are first checked on the device with
                                // the same get_info request used for copy tasks. Any other
                                // destination is ignored.
                                if ("local".equals(taskManageInfos.get(position).getTransferInfo().getToDev())) {
                                    openFinishTask(taskManageInfo);
                                } else if ("h100".equals(taskManageInfos.get(position).getTransferInfo().getToDev()) || "h90".equals(taskManageInfos.get(position).getTransferInfo().getToDev())) {
                                    mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
                                    mH100AccessToken = ToolUtils.getH100Token();
                                    if (TextUtils.isEmpty(mSaveGateway) || TextUtils.isEmpty(mH100AccessToken)) {
                                        return;
                                    }
                                    Map<String, String> linkParams = new HashMap<>();
                                    linkParams.put("access_token", mH100AccessToken);
                                    linkParams.put("path", taskManageInfo.getTransferInfo().getTargetPath());
                                    linkParams.put("action", "get_info");
                                    HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.0/file", linkParams, new JsonResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, JSONObject response) {
                                            KLog.i("taskList", response.toString());
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                                                return;
                                            }
                                            if (response.has("size")) {
                                                openFinishTask(taskManageInfo);
                                            } else {
                                                ToastUtil.showShortToast(getActivity().getString(R.string.file_no_exist));
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, String error_msg) {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                                                return;
                                            }
                                            ToastUtil.showShortToast(getActivity().getString(R.string.file_no_exist));
                                        }
                                    });
                                }
                            }
                        }

                    }
                }
            }

        });

        // A long click on a task row enters edit mode and toggles that row. A long click on a
        // header does nothing. SHOW_EDIT_VIEW goes through mHandler, so the host is told after
        // this handler has returned.
        mTaskItemAdapter.addOnItemLongClickListener(new HSTaskItemAdapter.OnRecyclerItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, List<HSTaskManageInfo> taskManageInfos, int position) {
                HSTaskManageInfo taskManageInfo = taskManageInfos.get(position);
                if (!taskManageInfo.isHeader()) {
                    // isEdit is set before the adapter refresh, so the rows redraw in their
                    // selectable form.
                    isEdit = true;
                    Message message = Message.obtain();
                    message.what = SHOW_EDIT_VIEW;
                    mHandler.sendMessage(message);
                    taskManageInfo.setSelected(!taskManageInfo.isSelected());
                    if (taskManageInfo.isSelected()) {
                        if (!deleteTasks.contains(taskManageInfo)) {
                            deleteTasks.add(taskManageInfo);
                        }
                    } else {
                        if (deleteTasks.contains(taskManageInfo)) {
                            deleteTasks.remove(taskManageInfo);
                        }
                    }
                    if (mTaskItemAdapter != null) {
                        mTaskItemAdapter.refresh(true);
                    }
                    llDelBtn.setVisibility(View.VISIBLE);
                    showBottomView();
                }
            }

        });
    }
  /**
   * Posts "true" when totalTasks holds more than the two headers. Rows of collapsed groups are not
   * in totalTasks, so if both groups are collapsed "false" is posted even though tasks exist.
   */
  private void sendImgEditState(){
    if (totalTasks.size() > 2){
      EventMsgBean eventMsgBean = new EventMsgBean();
      eventMsgBean.setMsgKey(IMG_EDIT_STATE);
      eventMsgBean.setMsgValue("true");
      EventBus.getDefault().post(eventMsgBean);
    }else {
      EventMsgBean eventMsgBean = new EventMsgBean();
      eventMsgBean.setMsgKey(IMG_EDIT_STATE);
      eventMsgBean.setMsgValue("false");
      EventBus.getDefault().post(eventMsgBean);
    }
  }
    /**
     * Header rows carry a name and a row count but no transfer info, and they are never internal
     * tasks. The new header is appended, so the caller's order decides where it lands.
     */
    private void initHeaderData(String headerTitle, List<HSTaskManageInfo> taskManageInfo) {
        HSTaskManageInfo headerManageInfo = new HSTaskManageInfo();
        headerManageInfo.setExpand(true);
        headerManageInfo.setHeaderName(headerTitle);
        headerManageInfo.setSelected(false);
        headerManageInfo.setHeader(true);
        // The count is just the list size, including 0 for an empty list. refreshView overwrites
        // it whenever the groups change.
        headerManageInfo.setHeaderItems(taskManageInfo.isEmpty() ? 0 : taskManageInfo.size());
        headerManageInfo.setInternalTask(false);
        headerManageInfo.setTransferInfo(null);
        totalTasks.add(headerManageInfo);
    }

    /**
     * 按状态分类
     * @param internalTaskInfos
     */
    private void setGroupList(List<HSInternalTaskInfo>  internalTaskInfos,boolean isInternalTask){
      // Every copy task gets a new wrapper. Status 4 goes to the finished group and any other
      // status, 5 included, goes to the processing group. This is why status 5 rows stay in the
      // running section and can be retried.
      for (int i = 0; i < internalTaskInfos.size(); i++) {
        HSInternalTaskInfo taskInfo  = internalTaskInfos.get(i);
        HSTaskManageInfo mItenManageInfo  = new HSTaskManageInfo();
        mItenManageInfo.setInternalTask(isInternalTask);
        mItenManageInfo.setTransferInfo(taskInfo);
        // The same status-4 split decides later moves in updateTaskList, updateH100TaskList and
        // getTaskList.
        if (taskInfo.getTaskStatus() != 4){
          taskProcessingLists.add(mItenManageInfo);
        }else {
          taskFinishedLists.add(mItenManageInfo);
        }
      }
      int allTaskLen = taskProcessingLists.size() > 0 ? taskProcessingLists.size() : 0;
      KLog.e("jwfsetGroupList",allTaskLen);
    }

  /**
   * W100 任务状态查询
   */
  private int sendSuccessW100;
  /**
   * Counters for the W100 status chain. sendSuccessW100 plus sendFailedW100 is the index of the
   * next task to query, and the chain ends when that sum reaches sendCountW100.
   */
  private int sendFailedW100;
  private int sendCountW100 ;
  /**
   * Two parallel lists: the query map at index i belongs to the task at the same index in
   * updateTaskListsW100.
   */
  private  List<Map<String, String>> getStatusParamsW100 ;
  private  List<HSTaskManageInfo> updateTaskListsW100;
    /**
     * Queries the status of W100 copy tasks, one HTTP request at a time. The first request is sent
     * here and each response in getTaskState sends the next. Example: with 3 W100 tasks,
     * sendCountW100 is 3 and requests go out for index 0, then 1, then 2, each after the previous
     * answer. isUpdating is set to false when nothing is queued or the last response arrives.
     */
    private void updateUndoneTask(List<HSTaskManageInfo> taskProcessingLists) {
      isUpdating = true;
      sendSuccessW100 = 0;
      sendFailedW100 = 0;
      getStatusParamsW100 = new ArrayList<>();
      updateTaskListsW100 = new ArrayList<>();

        // Counters and lists are reset on every call, including the repeated calls made by
        // REFRESH_DATA.
        if (taskProcessingLists.size() > 0){
        for (int i = 0; i < taskProcessingLists.size(); i++) {
          HSTaskManageInfo taskManageInfo = taskProcessingLists.get(i);
          if (taskManageInfo.isInternalTask()){
          HSInternalTaskInfo taskInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
          // Copy tasks in status 5 are not queried. Only tasks whose device is "W100" are queued
          // here. H100 and H90 tasks are handled by HSH100TaskManager.
          if (taskInfo.getTaskStatus() != 5){
            Map<String, String> params = new HashMap<>();
            params.put("action","get_task_status");
            params.put("atid",taskInfo.getTaskUniqueId());
            String taskDevice = taskInfo.getTaskDevice();
            if (taskDevice.equals("W100")){
              params.put("access_token",mW100AccessToken);
              getStatusParamsW100.add(params);
              updateTaskListsW100.add(taskManageInfo);
            }
          }
        }
        }
      // sendCountW100 must equal the size of both parallel lists, because getTaskState indexes
      // them by the success-plus-failure count.
      sendCountW100 = updateTaskListsW100.size();
      // With nothing to query, the chain is over at once and isUpdating is cleared here.
      if (getStatusParamsW100.size() > 0){
        getTaskState(updateTaskListsW100.get(0),getStatusParamsW100.get(0));
      }else {
        isUpdating = false;
      }
      }
    }

  /**
   * 解析任务状态为老设备
   */
  private void getTaskState(HSTaskManageInfo taskManageInfo, Map<String, String> parames ){
    // Without an HTTP gateway the request is not sent. The chain then stops at this task, and
    // isUpdating keeps its current value.
    mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
    if (TextUtils.isEmpty(mSaveGateway)) {
      return ;
    }
    // Asks /rest/1.1/task for one task's status through HSOkHttp, the same client used for the
    // W100 calls.
    HSOkHttp.getInstance().get(mSaveGateway + "/rest/1.1/task", parames, new JsonResponseHandler() {
      @Override
      public void onSuccess(int statusCode, JSONObject response) {
        Log.d("jwfgetTaskState", "onSuccess fragment: " + response.toString());
        // The fields start at sentinels. A response without "code" keeps -11, which lands in the
        // final else branch and counts as a failure. A JSONException is only logged, and the
        // values read so far are kept.
        long finish_time = -1;
        int code = -11;
        long create_time = -1;
        int task_id = -1;
        int task_status = -1;
        String atid = null;
        try {
          if (response.has("task_id")) {
            task_id = (int) response.get("task_id");
          }
          if (response.has("task_status")) {
            task_status = (int) response.get("task_status");
          }
          if (response.has("atid")) {
            atid = (String) response.get("atid");
          }
          if (response.has("code")) {
            code = (int) response.get("code");
          }
          if (response.has("create_time")) {
            // Times are read through toString and parsed as longs, so both numeric and string JSON
            // values are accepted. They are multiplied by 1000 before being stored, as the done
            // times in getTaskList are.
            create_time = Long.parseLong(response.get("create_time").toString());
          }
          if (response.has("done_time")) {
            finish_time = Long.parseLong(response.get("done_time").toString());
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

        // Every code branch advances the chain before anything else, so the next query is sent
        // even when this one reports an error. Example: with 2 tasks, the first returning -1 gives
        // sendFailedW100 1, and index 1 is queried next.
        if (code == -1) {
          sendFailedW100++;
          if (sendSuccessW100 + sendFailedW100 < sendCountW100) {
            getTaskState(updateTaskListsW100.get(sendSuccessW100 + sendFailedW100), getStatusParamsW100.get(sendSuccessW100 + sendFailedW100));
          }else {
            isUpdating = false;
          }
        } else if (code == 0) {
          sendSuccessW100++;
          if (sendSuccessW100 + sendFailedW100 < sendCountW100) {
            getTaskState(updateTaskListsW100.get(sendSuccessW100 + sendFailedW100), getStatusParamsW100.get(sendSuccessW100 + sendFailedW100));
          }else {
            isUpdating = false;
          }

          // Only the success branch writes results, using the task this request was made for.
          HSInternalTaskInfo internalTaskInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();

          int taskId = internalTaskInfo.getTaskId();
          int taskStatus = internalTaskInfo.getTaskStatus();
          // When the device reports the same task id and status as stored, nothing is written. The
          // next query has already been sent above.
          if (taskId == task_id && taskStatus == task_status){
            return;
          }
          // The database row, keyed by device serial and atid, and the in-memory processing row
          // are updated with the same values. updateTaskList may also move the row into the
          // finished group.
          HSInternalTaskDao.getInstance().updateTask(internalTaskInfo.getTaskDeviceSn(), atid, task_id, task_status, create_time * 1000, finish_time * 1000);
          updateTaskList(atid, task_id, task_status, create_time * 1000, finish_time * 1000);

        } else {
          sendFailedW100++;
          if (sendSuccessW100 + sendFailedW100 < sendCountW100) {
            getTaskState(updateTaskListsW100.get(sendSuccessW100 + sendFailedW100), getStatusParamsW100.get(sendSuccessW100 + sendFailedW100));
          }else {
            isUpdating = false;
          }
        }
      }

      // A failed request only logs. The next query is not sent, so the chain ends here without
      // clearing isUpdating.
      @Override
      public void onFailure(int statusCode, String error_msg) {
        KLog.e("jwfonFailure", "statusCode: " + statusCode + "  error_msg: " + error_msg);
      }

    });

  }

    /**
     * Copies the polled id, status and times onto the processing copy task whose unique id equals
     * atid, and moves it to finished when the status is 4. Whenever the processing list is not
     * empty, it marks dataChanged and posts REFRESH_VIEW, even if no row matched.
     */
    private void updateTaskList(String atid, int taskId, int statusCode, long taskCreateTime,
                                long finishTime) {
      // atid.equals is called inside the loop, so atid must not be null when any copy row is
      // present. getTaskState passes the value parsed from the response.
      if (taskProcessingLists != null && taskProcessingLists.size() > 0) {

        for (int i = 0; i < taskProcessingLists.size(); i++) {
          HSTaskManageInfo taskManageInfo = taskProcessingLists.get(i);
          if (taskManageInfo.isInternalTask()){
            HSInternalTaskInfo transferInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
            // The loop stops at the first match. moveToFinished changes taskProcessingLists, so
            // the break also keeps the loop from running on with shifted indexes.
            if (atid.equals(transferInfo.getTaskUniqueId())) {
              transferInfo.setTaskId(taskId);
              transferInfo.setTaskStatus(statusCode);
              transferInfo.setTaskCreateTime(taskCreateTime);
              transferInfo.setTaskFinishTime(finishTime);
              if (statusCode == 4) {
                moveToFinished(taskManageInfo);
                KLog.d("jwf", "updateTaskList: " + taskProcessingLists.size());
                KLog.d("jwf", "updateTaskList: " + taskFinishedLists.size());
              }
              break;
            }
          }

          }
        // The message leaves arg1 at 0, so the row notify that REFRESH_VIEW falls through to in
        // mHandler targets position 0, the processing header.
        dataChanged = true;
        KLog.d("jwf", "updateTaskList " + dataChanged);
        Message message = new Message();
        message.what = REFRESH_VIEW;
        mHandler.sendMessage(message);
      }
    }

    /**
     * Creates a new timer and assigns it to the field, so the stall watcher later scheduled in
     * initData shares this timer. The first REFRESH_DATA tick comes after 2 seconds, then one
     * every 2 seconds.
     */
    private void refreshData() {
        timer = new Timer();
        refreshDataTask = new RefreshDataTask();
        timer.schedule(refreshDataTask, 2000, 2000);
    }

    /**
     * Selection callback from HSTaskGroupAdapter. It reads the row's selected flag as it is,
     * without toggling it, and only syncs deleteTasks and the button. Outside edit mode it does
     * nothing.
     */
    @Override
    public void selectData(HSTaskManageInfo taskManageInfo) {

        if (isEdit) {
            if (taskManageInfo.isSelected()) {
                if (!deleteTasks.contains(taskManageInfo)) {
                    deleteTasks.add(taskManageInfo);
                }
            } else {
                if (deleteTasks.contains(taskManageInfo)) {
                    deleteTasks.remove(taskManageInfo);
                }
            }
          showBottomView();
        }
    }

    /**
     * True when no task row is listed: the list is missing, empty, or holds only the two headers.
     * Collapsing both groups also leaves size 2, so this returns true in that case too.
     */
    public boolean getDataState() {
        return totalTasks == null || totalTasks.size() == 0 || totalTasks.size() == 2;
    }

    /**
     * Recomputes both header counts from the group lists, because rows move between groups, and
     * redraws the whole list. Once the processing group is empty it cancels the shared timer. That
     * stops both the 2-second refresh and the stall watcher, and nothing in this class restarts
     * them.
     */
    private void refreshView() {
        if (mTaskItemAdapter != null) {
          // Index 0 is always the processing header. Any later header can only be the finished
          // one, so every header found after 0 gets the finished count.
          if (totalTasks.size() > 0){
            totalTasks.get(0).setHeaderItems(taskProcessingLists.size());
            for (int i = 1; i < totalTasks.size(); i++) {
              try {
                if (totalTasks.get(i).isHeader() ){
                  totalTasks.get(i).setHeaderItems(taskFinishedLists.size());

                }
              } catch (Exception e) {
              KLog.i("Exception",e.toString());
              }
            }
          }

            mTaskItemAdapter.notifyDataSetChanged();
          //增加数量为0是时候的判断，如果数量为0，停止定时任务
        }
      // The timer is cancelled even when the adapter is not yet set. A cancelled java.util.Timer
      // cannot take new tasks.
      if (taskProcessingLists.size() == 0 && timer != null){
        timer.cancel();
      }
        KLog.d("jwfrefreshView", "taskProcessingLists: " + taskProcessingLists.size() + "  taskFinishedLists: " + taskFinishedLists.size());

    }

    /**
     * Sorts regular transfers into the groups. State 4 goes to finished with item type 4. States
     * 0, 2, 3, 5, 8 and 9 go to processing with item type 0. Any other state is left out of both
     * groups, so such a task is never shown.
     */
    private void setGroupList(List<TransferInfo> transferInfos) {

        for (int i = 0; i < transferInfos.size(); i++) {
            TransferInfo transferInfo = transferInfos.get(i);
            HSTaskManageInfo mItenManageInfo = new HSTaskManageInfo();
          mItenManageInfo.setInternalTask(false);
            // Item type 4 versus 0 is set on the shared TransferInfo, so it stays with the object
            // when getTaskProgress later changes it to 4.
            if (transferInfo.getState() == 4) {
                transferInfo.setItemType(4);
                mItenManageInfo.setTransferInfo(transferInfo);
                taskFinishedLists.add(mItenManageInfo);
            } else {
                // A folder that is not finished gets its child file tasks loaded by the task's
                // unique id before grouping. The RESTART handlers read that folder list.
                if (transferInfo.getFileExtraName() != null && transferInfo.getFileExtraName().equals("folder")){
                    List<TransferInfo> folderList = HSTransferFolderItemTaskDao.getInstance()
                            .queryFileTask(transferInfo.getTaskUniqueId());
                    KLog.e("zyqUP","taskid:"+ transferInfo.getTaskUniqueId()+" childFileTaskSize : " + folderList.size());
                    transferInfo.setItemList(folderList);
                }

                if (transferInfo.getState() == 3) {
                    transferInfo.setItemType(0);
                    mItenManageInfo.setTransferInfo(transferInfo);
                    taskProcessingLists.add(mItenManageInfo);
                } else if (transferInfo.getState() == 0) {
                    transferInfo.setItemType(0);
                    mItenManageInfo.setTransferInfo(transferInfo);
                    taskProcessingLists.add(mItenManageInfo);
                } else if (transferInfo.getState() == 2) {
                    transferInfo.setItemType(0);
                    mItenManageInfo.setTransferInfo(transferInfo);
                    taskProcessingLists.add(mItenManageInfo);
                } else if (transferInfo.getState() == 5) {
                    transferInfo.setItemType(0);
                    mItenManageInfo.setTransferInfo(transferInfo);
                    taskProcessingLists.add(mItenManageInfo);
                } else if (transferInfo.getState() == 8) {
                    transferInfo.setItemType(0);
                    mItenManageInfo.setTransferInfo(transferInfo);
                    taskProcessingLists.add(mItenManageInfo);
                } else if (transferInfo.getState() == 9) {
                    transferInfo.setItemType(0);
                    mItenManageInfo.setTransferInfo(transferInfo);
                    taskProcessingLists.add(mItenManageInfo);
                }

            }


        }
    }

    /**
     * Commands posted on the bus as plain strings, handled on the main thread. Every String event
     * reaches this method, including "DELETE_COMPLETE" and "SHOW_EDIT_VIEW" posted by this
     * fragment. Those match no branch and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectItem(String code) {

        // Entering edit mode from the host shows the delete bar with no row selected yet.
        if (code.equals("SHOW_SELECT")) {
          isEdit = true;
            if (mTaskItemAdapter != null) {
                mTaskItemAdapter.refresh(true);
            }
            llDelBtn.setVisibility(View.VISIBLE);
            showBottomView();
        } else if (code.equals("HIDE_SELECT")) {
          isEdit = false;
            if (mTaskItemAdapter != null) {


                // Clears selection from index 1 onward, skipping the index
                // taskProcessingLists.size() + 1. That is where the finished header sits while the
                // processing group is expanded. Example: with 3 running rows, indexes 1 to 3 and 5
                // onward are cleared and 4 is skipped.
                for (int i = 1; i < totalTasks.size(); i++) {
                    if (i != taskProcessingLists.size() + 1) {
                        totalTasks.get(i).setSelected(false);
                    }
                }
                deleteTasks.clear();
                mTaskItemAdapter.refresh(isEdit);
            }

            llDelBtn.setVisibility(View.GONE);
        }  else if (code.equals("ALL_SELECT")) {
            // Select-all and deselect-all only change rows while edit mode is on, but both redraw
            // the list and the button in any case.
            if (isEdit) {

                if (mTaskItemAdapter != null) {
                    deleteTasks.clear();
                    // Only rows currently in totalTasks are selected, so rows in a collapsed group
                    // stay unselected and out of deleteTasks.
                    for (int i = 1; i < totalTasks.size(); i++) {
                        HSTaskManageInfo mItemManageInfo = totalTasks.get(i);
                        if (!mItemManageInfo.isHeader()) {
                            mItemManageInfo.setSelected(true);
                            deleteTasks.add(mItemManageInfo);
                        }

                    }

                }
            }

            // refreshView also rebuilds the header counts and may cancel the timer when nothing is
            // running.
            refreshView();
            showBottomView();
        } else if (code.equals("ALL_NOT_SELECT")) {
            if (isEdit) {

                if (mTaskItemAdapter != null) {


                    for (int i = 1; i < totalTasks.size(); i++) {

                        if (i != taskProcessingLists.size() + 1) {
                            totalTasks.get(i).setSelected(false);
                        }

                    }
                    deleteTasks.clear();
                }
            }

            refreshView();
            showBottomView();
        }else if (code.equals("SET_STATUS_SUCCESS")){
          // After a status change on the device, device data fetching is started again.
          HSH100TaskManager.getInstance().updateDataFromDevice();
        }
    }

  /**
   * Called when a row is posted on the bus. It behaves like a long click: it enters edit mode,
   * toggles the given row, syncs deleteTasks and shows the delete bar. The isEdit check always
   * passes, since the flag was set just above.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void selectTask(HSTaskManageInfo taskManageInfo) {
    isEdit = true;
    Message message = Message.obtain();
    message.what = SHOW_EDIT_VIEW;
    mHandler.sendMessage(message);
    taskManageInfo.setSelected(!taskManageInfo.isSelected());
    // showBottomView runs before and after the adapter refresh. Both calls give the same result
    // because deleteTasks does not change in between.
    if (isEdit) {
      if (taskManageInfo.isSelected()) {
        if (!deleteTasks.contains(taskManageInfo)) {
          deleteTasks.add(taskManageInfo);
        }
      } else {
        if (deleteTasks.contains(taskManageInfo)) {
          deleteTasks.remove(taskManageInfo);
        }
      }
      showBottomView();

      if (mTaskItemAdapter != null) {
        mTaskItemAdapter.refresh(true);
      }
      llDelBtn.setVisibility(View.VISIBLE);
      showBottomView();

    }
  }

    /**
     * True while a W100 status chain from updateUndoneTask is in progress. It is set and cleared
     * only by that chain.
     */
    private boolean isUpdating = false;
    /**
     * Run list from the previous device poll. getTaskList compares it with the current run and
     * done lists to find tasks that dropped out of both.
     */
    List<HSTaskList.RunListBean.ListCmBean> lastRunlist = new ArrayList<>();
    /**
     * H100 and H90 copy tasks queued for an individual status fetch. getH100TaskState removes each
     * one once its status becomes 4 or 5.
     */
    List<HSTaskManageInfo> needUpdatelist = new ArrayList<>();
    /**
     * Handles task commands on the main thread. msgKey names the action and msgValue is the task's
     * unique id. Each branch changes the first matching processing row, saves the new state and
     * posts REFRESH_VIEW with arg1 = i + 1, which is the row's adapter position while the
     * processing group is expanded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseTask(EventMsgBean msgBean) {
        // STOP_RUNNING_TASK sets state 2, pauses the running transfer and saves its progress.
        if (msgBean.getMsgKey().equals("STOP_RUNNING_TASK")) {
            for (int i = 0; i < taskProcessingLists.size(); i++) {
              // Copy tasks are skipped in this branch and in both restart branches. The
              // ERROR_TASK, WATING_NETWORK and STOP_WAITING_TASK branches do not skip them.
              if (taskProcessingLists.get(i).isInternalTask())continue;

                if (taskProcessingLists.get(i).getTransferInfo().getTaskUniqueId().equals(msgBean.getMsgValue())) {
                    taskProcessingLists.get(i).getTransferInfo().setState(2);
                    KLog.i("ljhui","Fragment将进度和状态保存到数据库");
                    // Resetting curTransferLength to 0 keeps timeoutTimerTask from counting the
                    // paused transfer as stalled, because it only counts equal non-zero values.
                    curTransferLength = 0;
                    // A destination of "local" is paused through the download manager. Every other
                    // destination goes through the upload manager, and for those the task is also
                    // passed to BabyUploadManager.deleteOneFinishTask.
                    if (taskProcessingLists.get(i).getTransferInfo().getToDev().equals("local")) {
                        HSH100DBTransferDownloadManager downloadManager = new HSH100DBTransferDownloadManager();
                        downloadManager.pauseRunningTask();
                    } else {
                        HSH100DBTransferUploadManager uploadManager = new HSH100DBTransferUploadManager();
                        uploadManager.pauseRunningTask();
                        // Pausing acts on the manager's running task itself, not on this
                        // TransferInfo. Only BabyUploadManager receives the specific task.
                        BabyUploadManager.deleteOneFinishTask(taskProcessingLists.get(i).getTransferInfo());
                    }

                    // A non-folder task saves its progress and then state 2. A folder saves state
                    // 2 together with msgItemValue, then its progress.
                    if (!"folder".equals(taskProcessingLists.get(i).getTransferInfo().getFileExtraName())) {
                        HSTransferTaskDao.getInstance().updateProcess(taskProcessingLists.get(i).getTransferInfo().getTaskUniqueId(), taskProcessingLists.get(i).getTransferInfo().getTransferLength());
                        HSTransferTaskDao.getInstance().updateTask(taskProcessingLists.get(i).getTransferInfo().getTaskUniqueId(), 2);//状态进度都统一保存到数据库
                    } else {

                        HSTransferTaskDao.getInstance().updateTask(taskProcessingLists.get(i).getTransferInfo().getTaskUniqueId(), 2, msgBean.getMsgItemValue());//状态进度都统一保存到数据库
                        HSTransferTaskDao.getInstance().updateProcess(taskProcessingLists.get(i).getTransferInfo().getTaskUniqueId(), taskProcessingLists.get(i).getTransferInfo().getTransferLength());
                    }

                    // arg1 is only used by the REFRESH_POSITION_VIEW part of mHandler, which
                    // REFRESH_VIEW falls through to.
                    Message message = new Message();
                    message.what = REFRESH_VIEW;
                    message.arg1 = i + 1;
                    mHandler.sendMessage(message);
                    break;
                }
            }
        } else if (msgBean.getMsgKey().equals("ERROR_TASK")) {
            // ERROR_TASK sets state 5 in memory and in the DAO without calling any transfer
            // manager.
            for (int i = 0; i < taskProcessingLists.size(); i++) {
                if (taskProcessingLists.get(i).getTransferInfo().getTaskUniqueId().equals(msgBean.getMsgValue())) {
                    taskProcessingLists.get(i).getTransferInfo().setState(5);
                    HSTransferTaskDao.getInstance().updateTask(taskProcessingLists.get(i).getTransferInfo().getTaskUniqueId(), 5);//状态进度都统一保存到数据库

                    Message message = new Message();
                    message.what = REFRESH_VIEW;
                    message.arg1 = i + 1;
                    mHandler.sendMessage(message);
                    break;
                }
            }
        } else if (msgBean.getMsgKey().equals("WATING_NETWORK")) {
            // WATING_NETWORK sets state 9 in memory and in the DAO without calling any transfer
            // manager.
            for (int i = 0; i < taskProcessingLists.size(); i++) {
                if (taskProcessingLists.get(i).getTransferInfo().getTaskUniqueId().equals(msgBean.getMsgValue())) {
                    taskProcessingLists.get(i).getTransferInfo().setState(9);
                    HSTransferTaskDao.getInstance().updateTask(taskProcessingLists.get(i).getTransferInfo().getTaskUniqueId(), 9);//状态进度都统一保存到数据库

                    Message message = new Message();
                    message.what = REFRESH_VIEW;
                    message.arg1 = i + 1;
                    mHandler.sendMessage(message);
                    break;
                }
            }
        } else if (msgBean.getMsgKey().equals("STOP_WAITING_TASK")) {
            // STOP_WAITING_TASK sets state 2 and removes the task from its manager's waiting queue
            // instead of pausing the running transfer.
            for (int i = 0; i < taskProcessingLists.size(); i++) {
                if (taskProcessingLists.get(i).getTransferInfo().getTaskUniqueId().equals(msgBean.getMsgValue())) {
                    taskProcessingLists.get(i).getTransferInfo().setState(2);
                    // A "local" destination uses the H100 database download manager, and any other
                    // destination the upload manager, as in STOP_RUNNING_TASK.
                    if (taskProcessingLists.get(i).getTransferInfo().getToDev().equals("local")) {
                        HSH100DBTransferDownloadManager downloadManager = new HSH100DBTransferDownloadManager();
                        downloadManager.pauseWaitingTask(taskProcessingLists.get(i).getTransferInfo());
                    } else {
                        HSH100DBTransferUploadManager uploadManager = new HSH100DBTransferUploadManager();
                        uploadManager.pauseWaitingTask(taskProcessingLists.get(i).getTransferInfo());
                    }
                    HSTransferTaskDao.getInstance().updateTask(taskProcessingLists.get(i).getTransferInfo().getTaskUniqueId(), 2);//状态进度都统一保存到数据库

                    Message message = new Message();
                    message.what = REFRESH_VIEW;
                    message.arg1 = i + 1;
                    mHandler.sendMessage(message);
                    break;
                }
            }
        } else if (msgBean.getMsgKey().equals("RESTART_TASK")) {
            // RESTART_TASK sets state 3 and queues the transfer again with the manager for its
            // source and destination. W100 pairs use the W100 download or upload managers, and
            // h100 and h90 pairs use the H100 database managers. Any other pair only changes the
            // state.
            for (int i = 0; i < taskProcessingLists.size(); i++) {
              if (taskProcessingLists.get(i).isInternalTask()) continue;


                    if (taskProcessingLists.get(i).getTransferInfo().getTaskUniqueId().equals(msgBean.getMsgValue())) {
                        HSTaskManageInfo hsTaskManageInfo = taskProcessingLists.get(i);
                        KLog.i("zyqUPCF","RESTART_TASK transferInfo地址" +hsTaskManageInfo.getTransferInfo()+" folderList.size() : "+ hsTaskManageInfo.getTransferInfo().getFolderList().size());

                        hsTaskManageInfo.getTransferInfo().setState(3);
                        // W100 is matched against the device name string resource, while the H100
                        // and H90 devices are matched against lower-case literals.
                        if (hsTaskManageInfo.getTransferInfo().getFromDev().equals(getString(R.string.w100)) && hsTaskManageInfo.getTransferInfo().getToDev().equals("local")) {
                            HSTransferDownloadManager downloadManager = new HSTransferDownloadManager();
                            List<TransferInfo> mTransferInfoList = new ArrayList<TransferInfo>();
                            mTransferInfoList.add(hsTaskManageInfo.getTransferInfo());
                            downloadManager.addTask(getActivity(), mTransferInfoList);
                        } else if (hsTaskManageInfo.getTransferInfo().getFromDev().equals("local") && hsTaskManageInfo.getTransferInfo().getToDev().equals(getActivity().getString(R.string.w100))) {
                            HSTransferUploadManager uploadManager = new HSTransferUploadManager();
                            List<TransferInfo> mTransferInfoList = new ArrayList<TransferInfo>();
                            mTransferInfoList.add(hsTaskManageInfo.getTransferInfo());
                            uploadManager.addTask(getActivity(), mTransferInfoList);
                        } else if (hsTaskManageInfo.getTransferInfo().getFromDev().equals("h100") && hsTaskManageInfo.getTransferInfo().getToDev().equals("local")) {
                            List<TransferInfo> mTransferInfoList = new ArrayList<TransferInfo>();
                            mTransferInfoList.add(hsTaskManageInfo.getTransferInfo());
                            HSH100DBTransferDownloadManager downloadManager = new HSH100DBTransferDownloadManager();
                            downloadManager.addTask(getActivity(), mTransferInfoList);
                        } else if (hsTaskManageInfo.getTransferInfo().getFromDev().equals("local") && hsTaskManageInfo.getTransferInfo().getToDev().equals("h100")) {
                            HSH100DBTransferUploadManager uploadManager = new HSH100DBTransferUploadManager();
                            List<TransferInfo> mTransferInfoList = new ArrayList<TransferInfo>();
                            mTransferInfoList.add(hsTaskManageInfo.getTransferInfo());
                            uploadManager.addTask(getActivity(), mTransferInfoList);
                        } else if (hsTaskManageInfo.getTransferInfo().getFromDev().equals("h90") && hsTaskManageInfo.getTransferInfo().getToDev().equals("local")) {
                            List<TransferInfo> mTransferInfoList = new ArrayList<TransferInfo>();
                            mTransferInfoList.add(hsTaskManageInfo.getTransferInfo());
                            HSH100DBTransferDownloadManager downloadManager = new HSH100DBTransferDownloadManager();
                            downloadManager.addTask(getActivity(), mTransferInfoList);
                        } else if (hsTaskManageInfo.getTransferInfo().getFromDev().equals("local") && hsTaskManageInfo.getTransferInfo().getToDev().equals("h90")) {
                            HSH100DBTransferUploadManager uploadManager = new HSH100DBTransferUploadManager();
                            List<TransferInfo> mTransferInfoList = new ArrayList<TransferInfo>();
                            mTransferInfoList.add(hsTaskManageInfo.getTransferInfo());
                            uploadManager.addTask(getActivity(), mTransferInfoList);

                        }

                        Message message = new Message();
                        message.what = REFRESH_VIEW;
                        message.arg1 = i + 1;
                        mHandler.sendMessage(message);
                        break;
                    }
                }
        } else if (msgBean.getMsgKey().equals("RESTART_ERROR_TASK")) {
            // RESTART_ERROR_TASK queues the task again only for h100 downloads and uploads. For
            // every other pair it just sets state 3 and redraws.
            for (int i = 0; i < taskProcessingLists.size(); i++) {
              if (taskProcessingLists.get(i).isInternalTask()) continue;


                if (taskProcessingLists.get(i).getTransferInfo().getTaskUniqueId().equals(msgBean.getMsgValue())) {
                  HSTaskManageInfo hsTaskManageInfo = taskProcessingLists.get(i);
                  KLog.i("zyqUPCF","RESTART_ERROR_TASK transferInfo地址" +hsTaskManageInfo.getTransferInfo()+" folderList.size() : "+ hsTaskManageInfo.getTransferInfo().getFolderList().size());

                    hsTaskManageInfo.getTransferInfo().setState(3);
                    // This branch reads the folder list only for logging, so the list must be
                    // non-null even for file tasks, as in RESTART_TASK.
                    if (hsTaskManageInfo.getTransferInfo().getFromDev().equals("h100")&& hsTaskManageInfo.getTransferInfo().getToDev().equals("local")) {
                        List<TransferInfo> mTransferInfoList = new ArrayList<TransferInfo>();
                        mTransferInfoList.add(hsTaskManageInfo.getTransferInfo());
                        HSH100DBTransferDownloadManager downloadManager = new HSH100DBTransferDownloadManager();
                        downloadManager.addTask(getActivity(), mTransferInfoList);
                    } else if (hsTaskManageInfo.getTransferInfo().getFromDev().equals("local") && hsTaskManageInfo.getTransferInfo().getToDev().equals("h100")) {
                        HSH100DBTransferUploadManager uploadManager = new HSH100DBTransferUploadManager();
                        List<TransferInfo> mTransferInfoList = new ArrayList<TransferInfo>();
                        mTransferInfoList.add(hsTaskManageInfo.getTransferInfo());
                        uploadManager.addTask(getActivity(), mTransferInfoList);
                    }

                    Message message = new Message();
                    message.what = REFRESH_VIEW;
                    message.arg1 = i + 1;
                    mHandler.sendMessage(message);
                    break;
                }
            }

        }
    }

    /**
     * Moves a task that is done from the processing group to the top of the finished group; false
     * when it was moved already. Where it goes in totalTasks depends on which groups are expanded.
     * If the processing group is collapsed, its rows are not in totalTasks, so the finished header
     * is at 1 and the newest finished row goes to 2. Otherwise the row is removed from totalTasks.
     * Because taskProcessingLists has already shrunk, the finished header is then at
     * taskProcessingLists.size() + 1. For example, with 3 running tasks the header is at 4; one
     * finishes, the list holds 2, the header moves to 3 and the row is inserted at 4. If the
     * finished group is collapsed, the row only goes into taskFinishedLists.
     */
    private boolean moveToFinished(HSTaskManageInfo info) {
        if (!taskProcessingLists.remove(info)) {
            return false;
        }
        taskFinishedLists.add(0, info);
        if (!totalTasks.get(0).isExpand()) {
            if (totalTasks.get(1).isExpand()) {
                totalTasks.add(2, info);
            }
        } else {
            totalTasks.remove(info);
            if (totalTasks.get(taskProcessingLists.size() + 1).isExpand()) {
                totalTasks.add(taskProcessingLists.size() + 2, info);
            }
        }
        return true;
    }

    /**
     * This runs on an EventBus background thread. Rows are notified by adapter position i + 1
     * because the processing header sits at 0. When progress reaches 100, the move to the
     * finished group and refreshView are posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getTaskProgress(TransferInfo transferInfo) {
        // Only the first regular transfer with the same unique id is updated. Copy tasks are
        // skipped because their progress comes from getTaskList.
        for (int i = 0; i < taskProcessingLists.size(); i++) {
            HSTaskManageInfo mItenManageInfo = taskProcessingLists.get(i);
            if (mItenManageInfo.isInternalTask()) continue;


            if (mItenManageInfo.getTransferInfo().getTaskUniqueId().equals(transferInfo.getTaskUniqueId())) {
                // State 7 replaces only the state. State 8 stores the progress and saves state 8.
                // Any other state is shown as state 0 with fresh progress, byte counts and speed.
                if (transferInfo.getState() == 7) {
                    mItenManageInfo.getTransferInfo().setState(7);
                } else if (transferInfo.getState() == 8) {
                    mItenManageInfo.getTransferInfo().setProgress(transferInfo.getProgress());
                    mItenManageInfo.getTransferInfo().setState(8);
                    HSTransferTaskDao.getInstance().updateTask(mItenManageInfo.getTransferInfo().getTaskUniqueId(), 8);

                } else {
                    mItenManageInfo.getTransferInfo().setState(0);
                    mItenManageInfo.getTransferInfo().setProgress(transferInfo.getProgress());
                    mItenManageInfo.getTransferInfo().setTransferLength(transferInfo.getTransferLength());
                mItenManageInfo.getTransferInfo().setTotalLength(transferInfo.getTotalLength());
                  // This is the value timeoutTimerTask watches. Only this branch moves it forward.
                  curTransferLength = transferInfo.getTransferLength();

                    mItenManageInfo.getTransferInfo().setNetworkSpeed(transferInfo.getNetworkSpeed());
                }
                Message message = new Message();
                message.what = REFRESH_POSITION_VIEW;
                message.arg1 = i + 1;
                mHandler.sendMessage(message);

                // Progress 100 finishes the task, whatever state came with the event. The row was
                // already notified just above with its old data, and the move and refreshView then
                // run on the UI thread.
                if (transferInfo.getProgress() == 100) {
                  formerTransferLength = 0;
                  curTransferLength = 0;
                    mItenManageInfo.getTransferInfo().setItemType(4);
                    mItenManageInfo.getTransferInfo().setState(4);
                    mItenManageInfo.getTransferInfo().setFinishTime(System.currentTimeMillis() + "");
                    final HSTaskManageInfo finishedInfo = mItenManageInfo;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (moveToFinished(finishedInfo)) {
                                refreshView();
                            }
                        }
                    });
                }
                break;
            }
        }
    }


    /**
     * 远程获取所有任务列表、进度
     * @param taskLists
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getTaskList(HSTaskList taskLists){

      // Runs on an EventBus pool thread, synchronized on the fragment, so two device lists are
      // never processed at the same time. The steps are: update running copy tasks, stop fetching
      // when nothing is pending, find tasks that vanished from the run list, apply done entries,
      // then redraw if anything changed.
      synchronized (HSTaskManagerOneRVFragment.this){
        // dataChanged is cleared first, so only changes from this poll decide the redraw at the
        // end. A non-empty run list always counts as a change.
        dataChanged = false;
        List<HSTaskList.RunListBean.ListCmBean> nowRunlist = taskLists.getRunList().getListCm();
        if (nowRunlist.size() > 0) {
          // On the first non-empty poll lastRunlist is seeded with the current run list. The
          // comparison below then finds nothing missing.
          if (lastRunlist.size() == 0){
            lastRunlist.addAll(nowRunlist);
          }
          dataChanged = true;
          for (int i = 0; i < nowRunlist.size(); i++) {
            HSTaskList.RunListBean.ListCmBean listCmBean = nowRunlist.get(i);
            for (int j = 0; j < taskProcessingLists.size(); j++) {
              HSTaskManageInfo taskManageInfo = taskProcessingLists.get(j);
              if (taskManageInfo.isInternalTask()) {
                HSInternalTaskInfo taskInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
                String atid = listCmBean.getAtid();
                if (atid.equals(taskInfo.getTaskUniqueId())) {
                  taskInfo.setTaskTotalSize(listCmBean.getTotalSize());
                  // Speed is the growth in completed bytes since the last stored value, never
                  // below 0. Example: stored 3000, device reports 5000, speed 2000. When the
                  // stored value is 0, lastedSize takes the device value and the speed is 0.
                  long lastedSize = taskInfo.getTaskCompleteSize() == 0 ? listCmBean.getCompleteSize() : taskInfo.getTaskCompleteSize();
                  long speed = listCmBean.getCompleteSize() - lastedSize > 0 ? listCmBean.getCompleteSize() - lastedSize : 0;
                  taskInfo.setTaskSpeed(speed);
                  taskInfo.setTaskCompleteSize(listCmBean.getCompleteSize());
                  // Float percentage, rounded and capped at 100. Example: 512 of 2048 gives 25. A
                  // total of 0 gives Infinity or NaN. Math.round turns these into
                  // Integer.MAX_VALUE, capped to 100, or into 0.
                  int rate = Math.round(((float) listCmBean.getCompleteSize() / (float) listCmBean.getTotalSize()) * 100);
                  rate = rate > 100 ? 100 : rate;
                  taskInfo.setTaskProgress(rate);
                  // Saves the rate with lastedSize, the completed size from before this poll,
                  // under the task's device serial and atid.
                  HSInternalTaskDao.getInstance().updateTask(taskInfo.getTaskDeviceSn(), atid, rate, lastedSize);
                  int status = listCmBean.getTaskStatus();
                  int taskStatus = taskInfo.getTaskStatus();
                  // The new status always goes into memory. It is written to the database only
                  // when it is 2, together with the task id, rate and total size.
                  if (status != taskStatus) {
                    taskInfo.setTaskStatus(status);
                    if (status == 2) {
                      HSInternalTaskDao.getInstance().updateTask(taskInfo.getTaskDeviceSn(), atid, listCmBean.getTaskId(), listCmBean.getTaskStatus(), rate, listCmBean.getTotalSize());
                    }
                  }
                  break;
                }
              }
            }
          }
        }else {
          // An empty run list with running rows: device data fetching stops when no H100 or H90
          // copy task outside status 5 remains and HSApplication.istaskSending is false.
          if(taskProcessingLists.size() > 0){
              List<HSTaskManageInfo> undoneList = new ArrayList<>();
              for (int i = 0; i < taskProcessingLists.size(); i++) {
                HSTaskManageInfo taskManageInfo = taskProcessingLists.get(i);
                if (taskManageInfo.isInternalTask()){
                  HSInternalTaskInfo taskInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
                  if (taskInfo.getTaskStatus() != 5){
                    String taskDevice = taskInfo.getTaskDevice();
                    if (taskDevice.equals("H100") || taskDevice.equals("H90")){
                      undoneList.add(taskManageInfo);
                      KLog.e("jwfneedUpdatelist else", taskInfo.getTaskFileName() + " TaskStatus: " +taskInfo.getTaskStatus());
                    }
                  }
                }
              }
              if (!(undoneList.size() > 0) && !HSApplication.istaskSending){
                HSH100TaskManager.getInstance().stopUpdateDataFromDevice();
              }
            }
        }
        KLog.e("jwfgetTaskList", dataChanged +" ======  "+nowRunlist.size());
        // The done list is read on every poll and used twice: to prune lastRunlist and to finish
        // matching rows.
        List<HSTaskList.DoneListBean.ListCmBean> doneLists = taskLists.getDoneList().getListCm();
        //比较两个列表排除重复无进度的
        if (lastRunlist.size() > 0){
          for (int i = 0; i < lastRunlist.size(); i++) {
            String atid = lastRunlist.get(i).getAtid();
            if (nowRunlist.size() > 0){
              for (int j = 0; j < nowRunlist.size(); j++) {
                String runningAtid = nowRunlist.get(j).getAtid();
                if (atid.equals(runningAtid)){
                  // lastRunlist is cleared and refilled with nowRunlist further down, so this
                  // pruning only affects the needUpdatelist step below.
                  lastRunlist.remove(i);
                  i--;
                  break;
                }
              }
            }
            if (doneLists.size() > 0 ){
              for (int k = 0; k < doneLists.size(); k++) {
                String doneAtid = doneLists.get(k).getAtid();
                if (atid.equals(doneAtid)){
                  lastRunlist.remove(i);
                  i--;
                  break;
                }
              }
            }
          }
        }

      //将lastRunlist未更新的状态更新一下
      if (lastRunlist.size() > 0){
          // Vanished tasks still in the processing group are added to needUpdatelist for an
          // individual status fetch. Nothing here removes duplicates, and entries leave only
          // through getH100TaskState.
          for (int i = 0; i < lastRunlist.size(); i++) {
            String atid = lastRunlist.get(i).getAtid();
              if (taskProcessingLists.size() > 0){
                for (int j = 0; j < taskProcessingLists.size(); j++) {
                  HSTaskManageInfo taskManageInfo = taskProcessingLists.get(j);
                  if (taskManageInfo.isInternalTask()){
                    HSInternalTaskInfo transferInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
                    if (atid.equals(transferInfo.getTaskUniqueId())) {
                      needUpdatelist.add(taskProcessingLists.get(j));
                      KLog.e("jwfneedUpdatelist", transferInfo.getTaskFileName() + " TaskStatus: " + transferInfo.getTaskStatus());
                      break;
                    }
                  }
                }
              }
            }
        }

        // Sent on the UI thread, with the whole list, each poll while the list has entries.
        if (needUpdatelist.size() > 0){
          ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              HSH100TaskManager.getInstance().updateUndoneTask(needUpdatelist);
            }
          });
        }

        // The current run list becomes the reference for the next poll.
        if (lastRunlist != null ){
          lastRunlist.clear();
          lastRunlist.addAll(nowRunlist);}
        // Each done entry with status 4 that matches a running copy task sets its status and
        // finish time in seconds times 1000, saves them, and queues the move to finished on the UI
        // thread. The move runs later, so the log lines just after still see the old group sizes.
        if (doneLists.size() > 0) {
          for (int i = 0; i < doneLists.size(); i++) {
            HSTaskList.DoneListBean.ListCmBean listCmBean = doneLists.get(i);
            if (taskProcessingLists.size() > 0) {
              for (int j = 0; j < taskProcessingLists.size(); j++) {
                HSTaskManageInfo taskManageInfo = taskProcessingLists.get(j);
              if (taskManageInfo.isInternalTask()){
                HSInternalTaskInfo info = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
                if (listCmBean.getAtid().equals(info.getTaskUniqueId())) {
                  // Done entries with any other status are skipped, so their rows stay in the
                  // processing group.
                  if (listCmBean.getTaskStatus() == 4) {
                    info.setTaskStatus(listCmBean.getTaskStatus());
                    info.setTaskFinishTime(listCmBean.getDoneTime() * 1000);
                    HSInternalTaskDao.getInstance().updateTask(info.getTaskDeviceSn(), listCmBean.getAtid(), listCmBean.getTaskId(), listCmBean.getTaskStatus(), listCmBean.getDoneTime()*1000, listCmBean.getDoneTime() * 1000, listCmBean.getTotalSize());
                    dataChanged = true;
                    final HSTaskManageInfo doneInfo = taskManageInfo;
                    // moveToFinished returns false when the row was already moved, so queuing the
                    // same row again from a later poll is harmless.
                    ToolUtils.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        moveToFinished(doneInfo);
                      }
                    });
                    KLog.d("jwf", "updateTaskList:taskProcessingLists  " + taskProcessingLists.size());
                    KLog.d("jwf", "updateTaskList:taskFinishedLists  " + taskFinishedLists.size());
                    break;
                  }
                }
              }
              }
            } else if (needUpdatelist.size() <= 0 && !HSApplication.istaskSending) {
              // Reached for a done entry when the processing group is empty. Fetching stops unless
              // needUpdatelist has entries or a task is still being sent.
              HSH100TaskManager.getInstance().stopUpdateDataFromDevice();
            }
          }
        }
        //更新视图
        if (dataChanged) {
          // The redraw goes through ToolUtils.runOnUiThread like the moves above, because
          // refreshView touches the adapter.
          ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              refreshView();
            }
          });
        }
      }

    }


   /**
    * Receives a single copy task's status on the main thread, usually one queued in
    * needUpdatelist. The matching processing row is updated first, so the status check below reads
    * the new value from the same object.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
  public void getH100TaskState(HSInternalTaskInfo mainTaskInfo){
    // Only the first needUpdatelist entry with this atid is removed. Duplicate entries added by
    // getTaskList stay until later results remove them.
    KLog.e("jwfgetH100TaskState",mainTaskInfo.getTaskFileName());
     //更新视图列表数据
   updateH100TaskList(mainTaskInfo);
   //判断是否跳出未取消的任务列表
   if (needUpdatelist != null && needUpdatelist.size() > 0){
     // Entries whose status is not 4 or 5 stay queued and are sent to HSH100TaskManager again at
     // the next poll.
     for (int i = 0; i < needUpdatelist.size(); i++) {
       HSTaskManageInfo taskManageInfo = needUpdatelist.get(i);
       HSInternalTaskInfo taskInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
       String atid = mainTaskInfo.getTaskUniqueId();
       if (atid.equals(taskInfo.getTaskUniqueId())){
         int status = taskInfo.getTaskStatus();
         if (status == 5 || status == 4){
           needUpdatelist.remove(i);
           break;
         }
       }
     }
   }
  }

    /**
     * Copies id, status, times and total size from the device result onto the matching running
     * copy task, and moves it to finished at status 4. Like updateTaskList, it posts REFRESH_VIEW
     * whenever the processing group is not empty.
     */
    private void updateH100TaskList(HSInternalTaskInfo mainTaskInfo) {
      if (taskProcessingLists != null && taskProcessingLists.size() > 0) {
        for (int i = 0; i < taskProcessingLists.size(); i++) {
          HSTaskManageInfo taskManageInfo = taskProcessingLists.get(i);
          if (taskManageInfo.isInternalTask()){
            HSInternalTaskInfo taskInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
            String atid  = mainTaskInfo.getTaskUniqueId();
            if (atid.equals(taskInfo.getTaskUniqueId())) {
              taskInfo.setTaskId(mainTaskInfo.getTaskId());
              taskInfo.setTaskStatus(mainTaskInfo.getTaskStatus());
              taskInfo.setTaskCreateTime(mainTaskInfo.getTaskCreateTime());
              taskInfo.setTaskFinishTime(mainTaskInfo.getTaskFinishTime());
              taskInfo.setTaskTotalSize(mainTaskInfo.getTaskTotalSize());
              // mainTaskInfo is only read from. The row keeps its own HSInternalTaskInfo object,
              // which is why needUpdatelist still sees the updated values.
              if (mainTaskInfo.getTaskStatus() == 4) {
                moveToFinished(taskManageInfo);
                Log.d("jwf", "updateTaskList: " + taskProcessingLists.size());
                Log.d("jwf", "updateTaskList: " + taskFinishedLists.size());
              }
              break;
            }
          }

        }
        // Messages built with new Message() keep arg1 at 0, so the fall-through notify in mHandler
        // targets the processing header.
        dataChanged = true;
        Log.d("jwf", "updateTaskList " + dataChanged);
        Message message = new Message();
        message.what = REFRESH_VIEW;
        mHandler.sendMessage(message);
      }
    }


  @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
              // Refreshes the button label before the confirm dialog opens. The left button only
              // closes the dialog.
              showBottomView();
                final DeleteConfirmDialog dialog = new DeleteConfirmDialog(getActivity());
                dialog.setLeftBtn(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                // Confirming removes each selected row from totalTasks and from both groups,
                // deletes it from its store, and stops or dequeues regular transfers. Copy tasks
                // are collected and handled in one batch at the end.
                dialog.setRightBtn(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (deleteTasks.size() > 0) {

                            List<HSInternalTaskInfo> internalTasks = new ArrayList<>();
                            // The global task-running flag is cleared before the selected tasks
                            // are removed.
                            HSApplication.isTaskRunning = false;
                            for (int j = 0; j < deleteTasks.size(); j++) {
                                HSTaskManageInfo taskManageInfo = deleteTasks.get(j);
                                // Each row is removed from totalTasks as well as from whichever
                                // group holds it, so the list stays consistent whether or not its
                                // group is expanded.
                                totalTasks.remove(taskManageInfo);
                                if (taskProcessingLists.contains(taskManageInfo)) {
                                    taskProcessingLists.remove(taskManageInfo);
                                }
                                if (taskFinishedLists.contains(taskManageInfo)) {
                                    taskFinishedLists.remove(taskManageInfo);
                                }
                                if (taskManageInfo.isInternalTask()) {
                                  internalTasks.add((HSInternalTaskInfo)taskManageInfo.getTransferInfo());
                                }
                                else {
                                  // Non-copy rows are cast to HSTransferInfo. Any exception from
                                  // the DAO delete is only printed, so the rest of the selection
                                  // is still removed.
                                  HSTransferInfo mTransferInfo = (HSTransferInfo) taskManageInfo.getTransferInfo();
                                  try {
                                    mHsTransferTaskDao.delete(mTransferInfo.getTaskUniqueId());
                                  } catch (Exception e) {
                                    e.printStackTrace();
                                  }

                                  // W100 pairs need no manager call. An h100 download in state 0
                                  // deletes its partial target file and stops the running task,
                                  // and in other states leaves the waiting queue. An h100 upload
                                  // does the same without touching files. h90 pairs get no manager
                                  // call.
                                  if ((taskManageInfo.getTransferInfo().getFromDev().equals(getActivity().getString(R.string.w100)) && taskManageInfo.getTransferInfo().getToDev().equals("local")) || (taskManageInfo.getTransferInfo().getFromDev().equals("local") && taskManageInfo.getTransferInfo().getToDev().equals(getActivity().getString(R.string.w100)))) {
                                    // W100 任务无需额外处理
                                  } else if (taskManageInfo.getTransferInfo().getFromDev().equals("h100") && taskManageInfo.getTransferInfo().getToDev().equals("local")) {
                                    // The target file is deleted before the running download is
                                    // stopped, and only for state 0.
                                    if (mTransferInfo.getState() == 0) {
                                      FileUtil.deleteFile(mTransferInfo.getTargetPath());
                                      HSH100DBTransferDownloadManager downloadManager = new HSH100DBTransferDownloadManager();
                                      downloadManager.deleteRunningTask(mTransferInfo);
                                    } else {
                                      HSH100DBTransferDownloadManager downloadManager = new HSH100DBTransferDownloadManager();
                                      downloadManager.deleteWaitingTask(mTransferInfo);
                                    }

                                  } else if (taskManageInfo.getTransferInfo().getFromDev().equals("local") && taskManageInfo.getTransferInfo().getToDev().equals("h100")) {
                                    // One upload manager serves both the running and the waiting
                                    // case. The state decides which delete method is called.
                                    HSH100DBTransferUploadManager uploadManager = new HSH100DBTransferUploadManager();
                                    if (mTransferInfo.getState() == 0) {
                                      uploadManager.deleteRunningTask(mTransferInfo);
                                    } else {
                                      uploadManager.deleteWaitingTask(mTransferInfo);
                                    }
                                  }

                                }
                            }
                          // Copy tasks are deleted from the database in one call. Only copies not
                          // yet in status 4 are then deleted and cancelled on their device
                          // manager, W100 ones on HSInternalCopyManager and all others on the H100
                          // copy manager.
                          if (internalTasks.size() > 0){
                            HSInternalTaskDao.getInstance().deleteList(internalTasks);
                            List<HSInternalTaskInfo> w100CopyTasks = new ArrayList<>();
                            List<HSInternalTaskInfo> h100CopyTasks = new ArrayList<>();
                            for (int i = 0; i < internalTasks.size(); i++) {
                              HSInternalTaskInfo  copyInfo = internalTasks.get(i);
                              // Finished copies need only the database delete above, because
                              // nothing is pending for them on the device.
                              boolean isFinished = 4 == copyInfo.getTaskStatus();
                              if (!isFinished){
                                String taskDevice = copyInfo.getTaskDevice();
                                if (taskDevice.equals("W100")){
                                  w100CopyTasks.add(copyInfo);
                                }else {
                                  h100CopyTasks.add(copyInfo);
                                }
                              }
                            }
                            if (w100CopyTasks.size() > 0){
                              HSInternalCopyManager.getInstance().deleteTasks(w100CopyTasks);
                              HSInternalCopyManager.getInstance().cancelRequestTasks(w100CopyTasks);
                            }
                            if (h100CopyTasks.size() > 0){
                              HSTaskService.getH100InternalCopyManager().deleteTasks(h100CopyTasks);
                              HSTaskService.getH100InternalCopyManager().cancelRequestTasks(h100CopyTasks);
                            }
                          }
                        }

                        // These steps also run when nothing was selected. The headers are
                        // recounted and the timer is cancelled if the processing group is now
                        // empty.
                        refreshView();
                        deleteTasks.clear();
                        showBottomView();
                        dialog.dismiss();
                        // DELETE_BUTTON_CANCEL makes mHandler post "DELETE_COMPLETE" on the bus
                        // after this click handler has returned.
                        Message message = new Message();
                        message.what = DELETE_BUTTON_CANCEL;
                        mHandler.sendMessage(message);
                    }
                });

                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Enables the button and appends the selection count to the delete label, for example the
     * delete text followed by "(3)" with three rows selected. With nothing selected it shows the
     * plain label, disabled.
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
    /**
     * Runs on the timer thread once a second. Example: if curTransferLength stays at the same
     * non-zero value, count reaches 16 on the sixteenth tick. The download and upload running
     * flags are then cleared, the overall flag is recomputed and count starts again at 0.
     */
    TimerTask timeoutTimerTask = new TimerTask() {
        @Override
        public void run() {
            KLog.i("timeoutTimerTask-->curTransferLength",curTransferLength);
            // A zero on either side resets count, so an idle or just-paused transfer never counts
            // as stalled.
            if (formerTransferLength == curTransferLength && formerTransferLength != 0 && curTransferLength != 0) {
                count++;
                KLog.i("timeoutTimerTask",count);
                if (count > 15){
                    HSApplication.isDownloadRunning = false;
                    HSApplication.isUploadRunning = false;
                    HSApplication.calculateIsTaskRunning();
                    KLog.i("timeoutTimerTask",HSApplication.isTaskRunning);
                    count = 0;
                }
            }else {
                count = 0;
            }
            // Keeps the current value for the next tick's comparison. This runs on every tick,
            // including the one where the limit was passed.
            formerTransferLength = curTransferLength;

        }
    };




    /**
     * Runs on the timer thread, so it only posts REFRESH_DATA. mHandler then does the work on the
     * thread it belongs to.
     */
    private class RefreshDataTask extends TimerTask {

        @Override
        public void run() {
            // A new Message is created on each tick, because a message cannot be sent twice.
            Message message = new Message();
            message.what = REFRESH_DATA;
            mHandler.sendMessage(message);
        }

    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment. All list and adapter work routed through messages runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Redraws only if something marked dataChanged since the last tick, then clears
                // the flag and restarts the W100 status chain while tasks are running.
                case REFRESH_DATA:
                    if (dataChanged) {
                        refreshView();
                    }
                    dataChanged = false;
                    if (taskProcessingLists != null && taskProcessingLists.size() > 0){
                        Log.d("jwfrefreshdata", "run: " + taskProcessingLists.size());
                        updateUndoneTask(taskProcessingLists);
                    }
                    break;
                // REFRESH_VIEW has no break and continues into REFRESH_POSITION_VIEW, so after the
                // full redraw the row at arg1 is notified as well. With arg1 left at 0 that row is
                // the processing header.
                case REFRESH_VIEW:
                    refreshView();
                case REFRESH_POSITION_VIEW:
                    mTaskItemAdapter.notifyItemChanged(msg.arg1);
                    break;
              // DELETE_COMPLETE and SHOW_EDIT_VIEW are posted from here, after the handler that
              // queued them has returned.
              case DELETE_BUTTON_CANCEL:
                EventBus.getDefault().post("DELETE_COMPLETE");
                break;
              case SHOW_EDIT_VIEW:
                EventBus.getDefault().post("SHOW_EDIT_VIEW");
                break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the refresh ticks and the stall watcher, then device data fetching, before
        // unregistering from the bus.
        if (timer != null){
          timer.cancel();
        }
        HSH100TaskManager.getInstance().stopUpdateDataFromDevice();
        EventBus.getDefault().unregister(this);
        // Drops messages still queued on both handlers, so no refresh or download-dialog update
        // runs after the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Opens a finished regular transfer. It needs an HTTP gateway and, when the destination is
     * h100, the device online flag. Then it dispatches by extension: image, audio, video,
     * document, folder. Any other type, or a state other than 4, gets the cannot-open toast, or
     * nothing.
     */
    private void openFinishTask(HSTaskManageInfo mTaskManageInfo) {
        // The gateway is fetched again here, but mH100AccessToken is used as last stored by
        // initData or a click handler.
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        if (TextUtils.isEmpty(mSaveGateway)) {
            return;
        }

        //检查H100是否在线
        if ("h100".equals(mTaskManageInfo.getTransferInfo().getToDev())) {
            // Only a destination of exactly "h100" is checked here. h90 destinations are checked
            // later only in the image and audio branches.
            boolean isOnline = (boolean) SharedPreferencesUtil.getH100Param(getActivity(), "isOnline", false);
            if (!isOnline) {
                ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.h100_offline, -1));
                return;
            }
        }

        if (mTaskManageInfo.getTransferInfo().getState() == 4) {

            KLog.i("jwz", mTaskManageInfo.getTransferInfo().getFileName());
            // The viewer gets a one-item path list through HSApplication.setPathLists and opens at
            // position 0. A local file must exist on disk, and a device file needs the online
            // flag.
            if (HSTypeResource.get().isImageFile(mTaskManageInfo.getTransferInfo().getFileExtraName())) {

                List<String> lists = new ArrayList<>();
                String path = null;
                try {
                    // Uploads store URL-encoded target paths; a local download stores the plain
                    // path, which decoding would change ("+" to a space). If decoding fails, path
                    // stays null.
                    path = "local".equals(mTaskManageInfo.getTransferInfo().getToDev()) ? mTaskManageInfo.getTransferInfo().getTargetPath()
                            : URLDecoder.decode(mTaskManageInfo.getTransferInfo().getTargetPath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // If decoding threw, a null path is still added to the list.
                lists.add(path);
                HSApplication.getInstance().setPathLists(lists);

                Intent intent = new Intent(getActivity(), HSImageDetailActivity.class);
                HSFileFinderManager.group = 0;
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putBoolean("cloud", true);
                bundle.putBoolean("isTransferList", true);
                // The "device" extra tells the viewer where the single path lives: R.string.local
                // for a download, R.string.h100 otherwise.
                if ("local".equals(mTaskManageInfo.getTransferInfo().getToDev())) {
                    File file = new File(mTaskManageInfo.getTransferInfo().getTargetPath());
                    if (!file.exists()) {
                        ToastUtil.showShortToast(getActivity().getString(R.string.no_file_exist));
                        return;
                    }
                    bundle.putInt("device", R.string.local);
                } else {
                    bundle.putInt("device", R.string.h100);
                    boolean isOnline = (boolean) SharedPreferencesUtil.getH100Param(getActivity(), "isOnline", false);
                    if (!isOnline) {
                        ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.h100_offline, -1));
                        return;
                    }
                }
                intent.putExtras(bundle);
                startActivity(intent);
                return;

            }
            // Audio gets a one-item HSFileItem list through HSApplication and the player opens at
            // position 0. A local target path is URL-decoded, and a device path is put into the
            // download URL as stored.
            if (HSTypeResource.get().isAudioFile(mTaskManageInfo.getTransferInfo().getFileExtraName())) {
                List<HSFileItem> fileItems = new ArrayList<>();
                HSFileItem item = new HSFileItem();
                String path = null;
                try {
                    if ("local".equals(mTaskManageInfo.getTransferInfo().getToDev())) {
                        path = URLDecoder.decode(mTaskManageInfo.getTransferInfo().getTargetPath(), "UTF-8");
                    } else {
                        boolean isOnline = (boolean) SharedPreferencesUtil.getH100Param(getActivity(), "isOnline", false);
                        if (!isOnline) {
                            ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.h100_offline, -1));
                            return;
                        }
                        // The download URL carries the token, action and path as query parameters
                        // on the /rest/1.0/file endpoint, the same form used by the video and
                        // document branches.
                        path = mSaveGateway + "/rest/1.0/file?access_token=" + mH100AccessToken + "&action=download&path=" + mTaskManageInfo.getTransferInfo().getTargetPath();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                item.setFilePath(path);

                item.setFileName(mTaskManageInfo.getTransferInfo().getFileName());
                fileItems.add(item);
                HSApplication.getInstance().setFileItemList(fileItems);

                Intent intent = new Intent(getActivity(), HSIJKAudioPlayerActivity.class);
                intent.putExtra("count", fileItems.size());
                intent.putExtra("position", 0);
                intent.putExtra("isTransferList", true);
                startActivity(intent);
                return;
            }
            // Video builds one HSFileItem with name, size, path and modify date. A local target
            // path is used as stored, and a device path is URL-decoded into the download URL.
            if (HSTypeResource.get().isVideoFile(mTaskManageInfo.getTransferInfo().getFileExtraName())) {
                List<HSFileItem> fileItems = new ArrayList<>();
                HSFileItem item = new HSFileItem();
                String path = null;
                try {
                    // Remote video is passed "device" R.string.h100, and local video is given the
                    // same extra.
                    if ("local".equals(mTaskManageInfo.getTransferInfo().getToDev())) {
                        path = mTaskManageInfo.getTransferInfo().getTargetPath();
                    } else {
                        path = mSaveGateway + "/rest/1.0/file?access_token=" + mH100AccessToken + "&action=download&path=" + URLDecoder.decode(mTaskManageInfo.getTransferInfo().getTargetPath(), "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(mTaskManageInfo.getTransferInfo().getModifyDate())) {
                  item.setModifyDate(Long.parseLong(mTaskManageInfo.getTransferInfo().getModifyDate()));
                }
                item.setFileName(mTaskManageInfo.getTransferInfo().getFileName());

                if (!TextUtils.isEmpty(mTaskManageInfo.getTransferInfo().getModifyDate())) {
                  item.setModifyDate(Long.parseLong(mTaskManageInfo.getTransferInfo().getModifyDate())*1000);
                }
                item.setFileSize(mTaskManageInfo.getTransferInfo().getTotalLength());
                item.setFilePath(path);
                fileItems.add(item);
                HSApplication.getInstance().setFileItemList(fileItems);

                Intent intent = new Intent(getActivity(), HSIJKVideoPlayerActivity.class);
                intent.putExtra("count", fileItems.size());
                intent.putExtra("position", 0);
                intent.putExtra("device", R.string.h100);
                intent.putExtra("isTransferList", true);
                startActivity(intent);
                return;
            }
            // Documents are always fetched through the device URL built from the decoded target
            // path, even for local downloads. HSFileCacheManager decides whether a fresh download
            // is needed or the cached copy can be opened.
            if (HSTypeResource.get().isDocFile(mTaskManageInfo.getTransferInfo().getFileExtraName())) {
                String decodePath = URLDecoder.decode(mTaskManageInfo.getTransferInfo().getTargetPath());
              // Text files larger than 52428800 bytes, which is 50 × 1024 × 1024, are refused with
              // a toast instead of being downloaded.
              if (mTaskManageInfo.getTransferInfo().getFileExtraName().equals("txt") && mTaskManageInfo.getTransferInfo().getTotalLength() > 52428800) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
              } else{
                    String doc_path = mSaveGateway+ "/rest/1.0/file?access_token=" + mH100AccessToken + "&action=download&path=" + decodePath;
                    HSFileItem fileItem = new HSFileItem();
                    if (!TextUtils.isEmpty(mTaskManageInfo.getTransferInfo().getModifyDate())) {
                      fileItem.setModifyDate(Long.parseLong(mTaskManageInfo.getTransferInfo().getModifyDate()));
                    }

                    fileItem.setFilePath(mTaskManageInfo.getTransferInfo().getTargetPath());
                    fileItem.setFileName(mTaskManageInfo.getTransferInfo().getFileName());
                    // The cache check uses the still-encoded target path and the file name, while
                    // the download URL uses the decoded path.
                    if (HSFileCacheManager.getInstance().isNeedDownload(fileItem)) {
                        isCancel = false;
                        DownloadWebDoc(doc_path, fileItem);
                    } else {
                        HSFileCacheManager.getInstance().openLocalFile(getActivity(), fileItem);
                    }
                }
                return;
            }
            // 文件夹主目录
            if ("folder".equals(mTaskManageInfo.getTransferInfo().getFileExtraName())) {
                // A local download's path is used as stored. Anything else is URL-decoded, and a
                // decoding failure leaves folderPath null.
                String folderPath = null;
                try {
                    // A local download's path is plain; an upload's is URL-encoded.
                    folderPath = "local".equals(mTaskManageInfo.getTransferInfo().getToDev()) ? mTaskManageInfo.getTransferInfo().getTargetPath()
                            : URLDecoder.decode(mTaskManageInfo.getTransferInfo().getTargetPath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Read before the branch but used only when opening the device file browser.
                ArrayList<Integer> deviceList = SharedPreferencesUtil.getDeviceList(getActivity(), "deviceList");

             // The folder screens read HSApplication.BT_TEMP_PATH. A local folder gets a trailing
             // slash and opens the offline space screen, and a device folder opens HSFileActivity
             // on the H100 tab with the saved device list.
             if ("local".equals(mTaskManageInfo.getTransferInfo().getToDev())) {

                HSApplication.BT_TEMP_PATH = folderPath+ "/";
                Intent intent = new Intent(getActivity(), HSOfflineSpaceActivity.class);
                 intent.putExtra("fromTaskGlance", true);
                intent.putExtra("folderName", mTaskManageInfo.getTransferInfo().getFileName());
                startActivity(intent);
            } else {
                 HSApplication.BT_TEMP_PATH = folderPath ;
                 Intent fileIntent = new Intent(getActivity(), HSFileActivity.class);
                 fileIntent.putExtra("index", 0);
                 fileIntent.putExtra("currentItem", R.string.h100);
                 fileIntent.putIntegerArrayListExtra("mDeiviceList", deviceList);
                 fileIntent.putExtra("fromTaskGlance", true);
                 startActivity(fileIntent);
            }
                return;
            }
            Toast.makeText(getActivity(), getActivity().getString(R.string.select_file_can_not_open_tip), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a finished copy task, whose file always lives on the device, so every branch builds
     * device paths or URLs from the copy destination. An HTTP gateway is required, and any other
     * extension gets the cannot-open toast.
     */
    private void openFinishTaskForInternal(HSInternalTaskInfo internalTaskInfo) {
      mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

      if (TextUtils.isEmpty(mSaveGateway)) {
        return;
      }
      // The extension name decides the branch. A null extension is treated as a folder further
      // down.
      String taskFileExtraName = internalTaskInfo.getTaskFileExtraName();
      if (HSTypeResource.get().isImageFile(taskFileExtraName)) {

        List<String> lists = new ArrayList<>();
        String path = null;
        try {
          // Images get the decoded destination path with "device" R.string.h100. The online flag
          // is not checked here because the click handler checked it before calling.
          path = URLDecoder.decode(internalTaskInfo.getTaskFileDestination(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        lists.add(path);
        HSApplication.getInstance().setPathLists(lists);

        Intent intent = new Intent(getActivity(), HSImageDetailActivity.class);
        HSFileFinderManager.group = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("position", 0);
        bundle.putBoolean("cloud", true);
        bundle.putBoolean("isTransferList", true);
        bundle.putInt("device", R.string.h100);

        intent.putExtras(bundle);
        startActivity(intent);
        return;

      }
      if (HSTypeResource.get().isAudioFile(taskFileExtraName)) {
        List<HSFileItem> fileItems = new ArrayList<>();
        HSFileItem item = new HSFileItem();
        String path = null;
        try {
            // Audio and video URL-encode the destination before putting it into the download URL.
            // Documents below insert it unchanged.
            path = mSaveGateway + "/rest/1.0/file?access_token=" + mH100AccessToken + "&action=download&path=" + URLEncoder.encode(internalTaskInfo.getTaskFileDestination(),"UTF-8");

        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        item.setFilePath(path);

        item.setFileName(internalTaskInfo.getTaskFileName());
        fileItems.add(item);
        HSApplication.getInstance().setFileItemList(fileItems);

        Intent intent = new Intent(getActivity(), HSIJKAudioPlayerActivity.class);
        intent.putExtra("count", fileItems.size());
        intent.putExtra("position", 0);
        intent.putExtra("isTransferList", true);
        startActivity(intent);
        return;
      }
      if (HSTypeResource.get().isVideoFile(taskFileExtraName)) {
        List<HSFileItem> fileItems = new ArrayList<>();
        HSFileItem item = new HSFileItem();
        String path = null;
        String taskFileDestination  = internalTaskInfo.getTaskFileDestination();
        try {
          // If encoding throws, the raw destination is used in the URL.
          taskFileDestination = URLEncoder.encode(taskFileDestination,"UTF-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        path = mSaveGateway + "/rest/1.0/file?access_token=" + mH100AccessToken + "&action=download&path=" + taskFileDestination;

        if (!TextUtils.isEmpty(internalTaskInfo.getModifyDate())) {
          item.setModifyDate(Long.parseLong(internalTaskInfo.getModifyDate()));
        }
        String taskFileName = internalTaskInfo.getTaskFileName();
        if (!TextUtils.isEmpty(taskFileName)) {
          item.setFileName(taskFileName);
        }
        item.setFileSize(internalTaskInfo.getTaskFileSize());
        item.setFilePath(path);
        fileItems.add(item);
        HSApplication.getInstance().setFileItemList(fileItems);

        Intent intent = new Intent(getActivity(), HSIJKVideoPlayerActivity.class);
        intent.putExtra("count", fileItems.size());
        intent.putExtra("position", 0);
        intent.putExtra("device", R.string.h100);
        intent.putExtra("isTransferList", true);
        startActivity(intent);
        return;
      }
      if (HSTypeResource.get().isDocFile(taskFileExtraName)) {
        String decodePath = null;
        // The document path is used as stored, both in the download URL and as the cache key.
        decodePath = internalTaskInfo.getTaskFileDestination();
        // The same 52428800-byte limit as in openFinishTask, here taken from the copy task's total
        // length.
        if (internalTaskInfo.getTaskFileExtraName().equals("txt") && internalTaskInfo.getTotalLength() > 52428800) {
          Toast.makeText(getActivity(), getActivity().getString(R.string.cloud_file_not_open_tip), Toast.LENGTH_SHORT).show();
        } else{
          String doc_path = mSaveGateway+ "/rest/1.0/file?access_token=" + mH100AccessToken + "&action=download&path=" + decodePath;
          HSFileItem fileItem = new HSFileItem();
          if (!TextUtils.isEmpty(internalTaskInfo.getModifyDate())) {
            fileItem.setModifyDate(Long.parseLong(internalTaskInfo.getModifyDate()));
          }

          fileItem.setFilePath(internalTaskInfo.getTaskFileDestination());
          fileItem.setFileName(internalTaskInfo.getTaskFileName());
          if (HSFileCacheManager.getInstance().isNeedDownload(fileItem)) {
            isCancel = false;
            DownloadWebDoc(doc_path, fileItem);
          } else {
            HSFileCacheManager.getInstance().openLocalFile(getActivity(), fileItem);
          }
        }
        return;
      }
      // 文件夹主目录
      if (taskFileExtraName == null ) {
        // Folder copies open HSFileActivity on the H100 tab with the decoded destination in
        // BT_TEMP_PATH.
        String folderPath = null;
        try {
          folderPath = URLDecoder.decode(internalTaskInfo.getTaskFileDestination(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }

         HSApplication.BT_TEMP_PATH = folderPath;
        ArrayList<Integer> deviceList = null;

          // A NullPointerException while reading the saved device list aborts the open after
          // logging. BT_TEMP_PATH has already been set by then.
          try {
            deviceList = SharedPreferencesUtil.getDeviceList(getActivity(), "deviceList");
          } catch (NullPointerException e) {
            KLog.e("NullPointerException,设备列表为空");
            return;
          }

          Intent intent = new Intent(getActivity(), HSFileActivity.class);
          intent.putExtra("index", 0);
          intent.putExtra("currentItem", R.string.h100);
          intent.putIntegerArrayListExtra("mDeiviceList", deviceList);
          intent.putExtra("fromTaskGlance", true);
          startActivity(intent);

        return;
      }
      Toast.makeText(getActivity(), getActivity().getString(R.string.select_file_can_not_open_tip), Toast.LENGTH_SHORT).show();
    }

    /**
     * State shared by DownloadWebDoc and handler. isCancel is cleared before each document
     * download and set by the dialog's cancel button, and every download callback checks it, so a
     * cancelled download neither updates the dialog nor opens the file.
     */
    protected HSDocDownloadDialog docDownloadDialog;
    protected static final int DOWNLOADDOC = 22222;
    protected Boolean isCancel = false;
    /**
     * Shows a progress dialog and downloads the document into the per-device, per-user cache
     * folder. Progress, failure and completion are reported to handler as DOWNLOADDOC messages,
     * and the finished file is opened with HSFileUtil.openFile.
     */
    protected void DownloadWebDoc(String path, final HSFileItem finalFileItem) {
       docDownloadDialog = new HSDocDownloadDialog(getActivity(),finalFileItem.getFileName());
        docDownloadDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isCancel = true;
                HSOkHttp.getInstance().cancel(getActivity());
                docDownloadDialog.dismiss();
            }
        });
        docDownloadDialog.show();
        // The cache folder is built from HSApplication.FILE_CACHE, the current serial and the
        // device user name. The user name is empty when the device is unknown.
        String currentSn = HSDeviceInfo.CURRENT_SN;
        HSDeviceBean mHSDeviceBean = HSDeviceManager.getInstance().getDeviceBySn(currentSn);
        String userName = "";
        if (mHSDeviceBean != null) {
            userName = mHSDeviceBean.getUserName();
        }
        String filePaths = HSApplication.FILE_CACHE + "/" + currentSn + "/" + userName;
        File file = new File(filePaths + finalFileItem.getFileName());
        if (file.exists()) {
            file.delete();
        }
        // The download receives the folder and file name separately. An existing file checked just
        // above is deleted first so an old copy is not left behind.
        HSOkHttp.getInstance().download(getActivity(),path, filePaths, finalFileItem.getFileName(), new DownloadResponseHandler() {

            @Override
            public void onFinish(final File file) {
                // The file is registered with the cache manager before the dialog is closed and
                // the file opened. If no app can open it, the error is shown as a toast.
                if (!isCancel) {
                    HSFileCacheManager.getInstance().onDownloadFinish(finalFileItem, file);
                    Message msg = new Message();
                    msg.what = DOWNLOADDOC;
                    // 101 lies outside the clamped 0 to 100 progress range, so handler can tell
                    // completion from progress. -1 marks failure.
                    msg.arg1 = 101;
                    handler.sendMessage(msg);     // 将Message对象发送出去
                    Intent intent = null;
                    try {
                        intent = HSFileUtil.openFile(getActivity(), file.getPath(), true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                if (!isCancel) {
                    // Rounded percentage clamped to 0 to 100. Example: 300 of 1200 bytes gives 25.
                    // A total of 0 makes the division Infinity or NaN, and the clamp turns the
                    // rounded result into 100 or 0.
                    int progress = Math.round(currentBytes * 1.0f / totalBytes * 100);
                    if (progress < 0) {
                        progress = 0;
                    } else if (progress > 100) {
                        progress = 100;
                    }
                    Message msg = new Message();
                    msg.what = DOWNLOADDOC;
                    msg.arg1 = progress;
                    handler.sendMessage(msg);     // 将Message对象发送出去
                }
            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long speed) {

            }

            @Override
            public void onFailure(String error_msg) {
                // Failure is sent to the dialog as -1 and shown as a toast unless the user
                // cancelled.
                if (!isCancel) {

                    Message msg = new Message();
                    msg.what = DOWNLOADDOC;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);     // 将Message对象发送出去
                    Log.e("download", "onFailure: " + error_msg.toString());
                    Toast.makeText(getActivity(), getActivity().getString(R.string.open_file_fail), Toast.LENGTH_SHORT).show();
                }
            }

        });



    }

    /**
     * Reads arg1 of DOWNLOADDOC messages: -1 shows the dialog's error state, 101 closes it, and
     * any other value is shown as progress. Each case acts only while the dialog is showing.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOADDOC) {
                int i = msg.arg1;
                // A message that arrives after the dialog was dismissed or cancelled fails the
                // isShowing check and is dropped.
                if (i == -1) {
                    if (docDownloadDialog.isShowing()) {
                        docDownloadDialog.downloadError();
                    }
                } else if (i == 101) {
                    if (docDownloadDialog.isShowing()) {
                        docDownloadDialog.dismiss();
                    }
                } else {
                    if (docDownloadDialog.isShowing()) {
                        docDownloadDialog.updateDownloadProgress(i);
                    }
                }

            }
        }

    };
}
