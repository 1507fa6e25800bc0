/*
 * Shows the device's download tasks in a RecyclerView under two header rows: an unfinished group
 * (active, waiting, paused and error tasks) and a finished group (complete tasks). Users can
 * pause, resume and delete tasks from here. A Timer posts REFRESH_DATA to mHandler about every 2.1
 * s. Each tick sorts what the previous requests returned, redraws the list, and then sends new
 * tellActive, tellStopped and tellWaiting requests whose callbacks refill activeTasks,
 * stoppedTasks and waitingTasks. Edit mode, entered by long click or by EventBus strings, stops
 * the timer and collects selections in deleteTasks, which the delete dialog sends to the device
 * one task at a time.
 */
package com.jalvora.histor.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.EventMsgBean;
import com.jalvora.histor.bt.BTGetSettingInfoBean;
import com.jalvora.histor.bt.task_manager.BTManageBean;
import com.jalvora.histor.bt.task_manager.BTRequestBean;
import com.jalvora.histor.bt.task_manager.BTTaskBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.IResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.network.response.RawResponseHandler;
import com.jalvora.histor.ui.activities.HSOfflineDownloadDirActivity;
import com.jalvora.histor.ui.adapters.h100.HSBTTaskAdapter;
import com.jalvora.histor.ui.view.DeleteConfirmDialog;
import com.jalvora.histor.ui.view.HSDividerItemDecoration;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线下载main fragment
 */
public class HSOfflineDownloadFragment extends Fragment implements View.OnClickListener {
    /**
     * Message codes handled by mHandler; REFRESH_VIEW and REFRESH_POSITION_VIEW fall through as
     * no-ops there, the rest each start one action in handleMessage.
     */
    private static final int REFRESH_DATA = 1111;
    private static final int REFRESH_VIEW = 2222;
    private static final int REFRESH_POSITION_VIEW = 3333;
    private static final int DELETE_BUTTON_CANCEL = 4444;
    private static final int SHOW_EDIT_VIEW = 5555;
    private static final int CANCEL_LOADING = 6666;
    private static final int TURN_TO_BT_DIR= 7777;

    /**
     * refreshView shows llNoData when taskAllLists holds only the two headers; loadNetError hides
     * it again when the error layout takes over.
     */
    private LinearLayout llNoData;
    private RecyclerView rvTransfer;
    private Button btnDel;
    private LinearLayout llDelBtn;


    /**
     * Created in initData over taskAllLists; handlers that may run earlier check it for null.
     */
    private HSBTTaskAdapter mAdapter;

    //任务管理数据源
    private List<BTTaskBean.ResultBean> taskProcessingLists;
    /**
     * Finished group: tasks with status complete whose derived file name is not null and lacks
     * "METADATA"; these rows are inserted after finishedHeader only while that header is expanded.
     */
    private List<BTTaskBean.ResultBean> taskFinishedLists;
    /**
     * Flat list handed to the adapter: unFinishedHeader, the processing tasks if that header is
     * expanded, finishedHeader, then the finished tasks if that one is expanded. With both groups
     * collapsed or empty it holds exactly the two headers, which is why size checks compare with
     * 2.
     */
    private List<BTTaskBean.ResultBean> taskAllLists;

    //删除任务列表
    private List<BTTaskBean.ResultBean> deleteTasks;
    /**
     * Merged copy of the three fetched lists, rebuilt at the start of sortData; it also contains
     * tasks that are never displayed, such as removed ones.
     */
    private List<BTTaskBean.ResultBean> totalTasks;
    /**
     * Raw results of the latest successful tellActive, tellStopped and tellWaiting responses; each
     * callback replaces only its own list, and a failed request leaves the previous contents in
     * place.
     */
    private List<BTTaskBean.ResultBean> activeTasks;
    private List<BTTaskBean.ResultBean> stoppedTasks;
    private List<BTTaskBean.ResultBean> waitingTasks;
    /**
     * Per-status buckets cleared and refilled by every sortData pass; removeList is collected but
     * never shown.
     */
    private List<BTTaskBean.ResultBean> activeList;
    private List<BTTaskBean.ResultBean> waitingList;
    private List<BTTaskBean.ResultBean> pausedList;
    private List<BTTaskBean.ResultBean> errorList;
    private List<BTTaskBean.ResultBean> completeList;
    private List<BTTaskBean.ResultBean> removeList;

    /**
     * Header rows kept for the fragment's lifetime, so their expanded flag survives every rebuild
     * of taskAllLists in sortData; initData marks both with setHeader(true).
     */
    private BTTaskBean.ResultBean unFinishedHeader = new BTTaskBean.ResultBean();
    private BTTaskBean.ResultBean finishedHeader = new BTTaskBean.ResultBean();

    /**
     * True while task rows are selectable for deletion; header clicks only expand or collapse when
     * it is false, and task clicks only toggle selection when it is true.
     */
    private boolean isEdit = false;
    /**
     * Polling timer; startRequestData replaces it with a new Timer because a cancelled Timer
     * cannot schedule again.
     */
    private Timer timer;

    /**
     * Parts of the error layout filled in by loadNetError.
     */
    private ImageView imgLoadTip;   //加载失败
    private TextView tvLoadTip, tvReload, tvLoad;
    private LinearLayout errorLayout;

    /**
     * Spinner shown by loadStart and showLoadingDialog and hidden by loadFinish.
     */
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;

    /**
     * Counts consecutive failed tellActive requests while the fragment is added; a success resets
     * it to 0, and once it exceeds 4 the REFRESH_DATA handler shows the network error and cancels
     * the timer.
     */
    private int retryCount; //重试次数
    private int timeOutCount; //超时次数

    //删除数据队列
    private List<BTTaskBean.ResultBean> deleteTodoList;

    public static final String IMG_EDIT_STATE = "img_edit_state";
    /**
     * Also used as the connect, read and write timeout of client in milliseconds, so a stalled
     * polling request fails within about one polling period of 2100 ms.
     */
    private static int REFRESH_INTERVAL = 2000;
    /**
     * Client used by btPost for the three polling requests; delete, pause, resume and directory
     * requests go through HSH100OKHttp instead.
     */
    private OkHttpClient client;
    /**
     * Gateway base URL and access token reused by every request; each request method fetches both
     * again when either one is empty.
     */
    private String mSaveGateway;
    private String mH100AccessToken;

    /**
     * Gids of tasks that were just sent a pause or resume request; the next sortData pass marks
     * them as loading. CopyOnWriteArrayList lets sortData remove entries while iterating the same
     * list without a ConcurrentModificationException.
     */
    private List<String> loadingList = new CopyOnWriteArrayList<>();
    /**
     * Gids moved here out of loadingList by sortData; the same pass removes them again in its
     * second loop.
     */
    private List<String> stillLoadingList = new CopyOnWriteArrayList<>();

    /**
     * Download directory returned by get_bt_dir, ending in "/"; it stays null until that request
     * succeeds and is reset on failure, and loadData asks again on each tick while it is empty.
     */
    private String tempFilePath = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bt_download, container, false);
    }

    /**
     * Order matters here. The client must exist before initData, because loadData posts through
     * btPost. initView must run first, because initData attaches the adapter to rvTransfer.
     * loadStart then hides the list behind the spinner until the first successful tellActive calls
     * loadFinish. The isRegistered guard keeps a second onViewCreated from registering with
     * EventBus twice.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        client = new OkHttpClient.Builder()
                .connectTimeout(REFRESH_INTERVAL, TimeUnit.MILLISECONDS)//设置连接超时时间
                .readTimeout(REFRESH_INTERVAL, TimeUnit.MILLISECONDS)//设置读取超时时间
                .writeTimeout(REFRESH_INTERVAL, TimeUnit.MILLISECONDS)//设置写入超时时间
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        initData();
        loadStart();
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        llNoData = (LinearLayout) view.findViewById(R.id.ll_no_data);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        view.findViewById(R.id.load_data_tips_layout).setVisibility(View.VISIBLE);

        imgLoadTip = (ImageView) view.findViewById(R.id.img_load_tip);
        // setBackground exists only from API 16; earlier versions clear the background with the
        // older setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= 16){
            imgLoadTip.setBackground(null);
        }else {
            imgLoadTip.setBackgroundDrawable(null);
        }
        tvLoadTip = (TextView) view.findViewById(R.id.tv_load_tip);
        tvReload = (TextView) view.findViewById(R.id.tv_reload);
        tvLoad = (TextView) view.findViewById(R.id.load_tv);

        mLoadLayout = (RelativeLayout) view.findViewById(R.id.load_layout);
        mLoadImg = (ImageView) view.findViewById(R.id.load_img);

        btnDel = (Button) view.findViewById(R.id.btn_delete);
        llDelBtn = (LinearLayout) view.findViewById(R.id.ll_btn_delete);

        btnDel.setEnabled(false);
        btnDel.setOnClickListener(this);
        llNoData.setVisibility(View.GONE);
        llDelBtn.setVisibility(View.GONE);

        rvTransfer = (RecyclerView) view.findViewById(R.id.rv_transfer);
        rvTransfer.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTransfer.addItemDecoration(new HSDividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));
    }

    /**
     * Reads the gateway from preference key "saveGateway" and the token, creates all lists, fires
     * the first requests and starts the timer. The first REFRESH_DATA comes after 2000 ms and then
     * repeats every 2100 ms, so the list fills only after the requests from loadData have had time
     * to return.
     */
    private void initData() {
        mSaveGateway = (String) SharedPreferencesUtil.getParam(getActivity(), "saveGateway", "");
        mH100AccessToken = ToolUtils.getH100Token();


        taskProcessingLists = new ArrayList<>();
        taskFinishedLists = new ArrayList<>();
        deleteTasks = new ArrayList<>();
        totalTasks = new ArrayList<>();
        activeTasks = new ArrayList<>();
        stoppedTasks = new ArrayList<>();
        waitingTasks = new ArrayList<>();
        activeList = new ArrayList<>();
        waitingList = new ArrayList<>();
        pausedList = new ArrayList<>();
        errorList = new ArrayList<>();
        completeList = new ArrayList<>();
        removeList = new ArrayList<>();


        taskAllLists = new ArrayList<>();
        deleteTodoList = new ArrayList<>();
        unFinishedHeader.setHeader(true);
        finishedHeader.setHeader(true);


        // Requests go out before the adapter exists; their callbacks only fill the raw lists, so
        // nothing touches the adapter before the first tick.
        loadData();

        mAdapter = new HSBTTaskAdapter(getActivity(), taskAllLists);
        rvTransfer.setAdapter(mAdapter);

        timer = new Timer();
        timer.schedule(timerTask, 2000, 2100);

        // Header rows toggle their group only outside edit mode, and task rows toggle selection
        // only in edit mode; any other combination does nothing.
        mAdapter.addOnItemClickListener(new HSBTTaskAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, List<BTTaskBean.ResultBean> mList, int position) {
                KLog.i("jwzBt","第"+position + "个");
                BTTaskBean.ResultBean resultBean = mList.get(position);
                if (resultBean.isHeader()) {
                    if (!isEdit) {
                        if (!resultBean.isExpanded()) {
                            //展开
                            if (position == 0) {
                                taskAllLists.addAll(1, taskProcessingLists);
                            } else {
                                taskAllLists.addAll(position + 1, taskFinishedLists);
                            }
                            resultBean.setExpanded(true);
                        } else {
                            //关闭
                            if (position == 0) {
                                // removeAll drops every entry equal to one in the group, which
                                // collapses it without knowing its position or size.
                                taskAllLists.removeAll(taskProcessingLists);
                            } else {
                                taskAllLists.removeAll(taskFinishedLists);
                            }
                            resultBean.setExpanded(false);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Whether any task row is visible just changed, so the edit-icon state is
                        // sent again.
                        sendImgEditState();
                    }
                } else {
                    // deleteTasks is kept free of duplicates, so its size is the count shown on
                    // the delete button.
                    if (isEdit) {
                        resultBean.setSelected(!resultBean.isSelected());
                        if (resultBean.isSelected()) {
                            if (!deleteTasks.contains(resultBean)) {
                                deleteTasks.add(resultBean);
                            }
                        } else {
                            if (deleteTasks.contains(resultBean)) {
                                deleteTasks.remove(resultBean);
                            }
                        }
                        mAdapter.notifyItemChanged(position);
                        showBottomView();
                    }
                }
            }
        });
        //长点击
        mAdapter.addOnItemLongClickListener(new HSBTTaskAdapter.OnRecyclerItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, List<BTTaskBean.ResultBean> mList, int position) {
                // A long click on a task row enters edit mode and toggles that row's selection in
                // one step; SHOW_EDIT_VIEW goes through mHandler, which posts the "SHOW_EDIT_VIEW"
                // event. Header rows ignore long clicks.
                BTTaskBean.ResultBean resultBean = mList.get(position);
                if (!resultBean.isHeader()) {
                    isEdit = true;
                    Message message = Message.obtain();
                    message.what = SHOW_EDIT_VIEW;
                    mHandler.sendMessage(message);
                    resultBean.setSelected(!resultBean.isSelected());
                    if (resultBean.isSelected()) {
                        if (!deleteTasks.contains(resultBean)) {
                            deleteTasks.add(resultBean);
                        }
                    } else {
                        if (deleteTasks.contains(resultBean)) {
                            deleteTasks.remove(resultBean);
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.refresh(true);
                    }
                    llDelBtn.setVisibility(View.VISIBLE);
                    showBottomView();
                }
            }
        });
    }

    /**
     * Restarts polling with a new Timer and a new TimerTask, since a cancelled TimerTask cannot be
     * scheduled again; the delay of 0 makes the first refresh immediate. The timer field is
     * overwritten with the new Timer.
     */
    private void startRequestData() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = REFRESH_DATA;
                mHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.schedule(task, 0, 2100);
    }

    /**
     * 删除时显示view
     */
    private void showBottomView() {
        // Stops polling, so REFRESH_DATA does not rebuild taskAllLists while rows are being
        // selected; startRequestData is what resumes it. The button label then shows the count:
        // for example, 3 selected tasks give the delete string followed by "(3)", and with none
        // selected the button is disabled.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (deleteTasks.size() > 0) {
            btnDel.setEnabled(true);
            btnDel.setText(getActivity().getString(R.string.delete) + "(" + deleteTasks.size() + ")");
        } else {
            btnDel.setEnabled(false);
            btnDel.setText(getActivity().getString(R.string.delete));
        }
    }

    private void loadStart() {
        // Glide plays the animated loading image and, with the SOURCE strategy, keeps the original
        // data in its disk cache.
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
        mLoadLayout.setVisibility(View.VISIBLE);
        rvTransfer.setVisibility(View.GONE);
    }

    public void loadFinish() {
        // Clearing the image resource removes the animation along with the hidden layout.
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the error layout with the given drawable and string resource ids and hides the reload
     * text; the caller is the one that hides the list and stops the timer.
     */
    private void loadNetError(int icon, int errorText) {
        llNoData.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(icon);
        tvLoadTip.setText(getString(errorText));
        tvReload.setVisibility(View.GONE);
    }

    private void sendImgEditState() {
        // More than two entries means at least one task row is visible besides the two headers;
        // the result goes out as "true" or "false" under the key IMG_EDIT_STATE.
        if (taskAllLists.size() > 2) {
            EventMsgBean eventMsgBean = new EventMsgBean();
            eventMsgBean.setMsgKey(IMG_EDIT_STATE);
            eventMsgBean.setMsgValue(String.valueOf(true));
            EventBus.getDefault().post(eventMsgBean);
        } else {
            EventMsgBean eventMsgBean = new EventMsgBean();
            eventMsgBean.setMsgKey(IMG_EDIT_STATE);
            eventMsgBean.setMsgValue(String.valueOf(false));
            EventBus.getDefault().post(eventMsgBean);
        }
    }

    /**
     * Returns true when totalTasks is null or empty.
     */
    public boolean getDataState() {
        // totalTasks also counts removed tasks and complete tasks filtered out of the finished
        // group, so this can return false while the list shows no task rows.
        if (totalTasks == null || totalTasks.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 选择操作
     *
     * @param value select string
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectItem(String value) {
        // Commands arrive as plain strings posted on EventBus and run on the main thread; strings
        // other than these four are ignored.
        if (value.equals("SHOW_SELECT")) {
            //显示
            if (taskAllLists.size() > 2) {
                isEdit = true;
                if (mAdapter != null) {
                    mAdapter.refresh(true);
                }
                deleteTasks.clear();
                llDelBtn.setVisibility(View.VISIBLE);
                showBottomView();
            }
        } else if (value.equals("HIDE_SELECT")) {
            //隐藏
            isEdit = false;
            if (mAdapter != null) {
                // These loops start at 1 to skip unFinishedHeader. The deselect loops also skip
                // taskProcessingLists.size() + 1, the index of finishedHeader while the first
                // group is expanded; e.g. 3 processing tasks put it at index 4.
                for (int i = 1; i < taskAllLists.size(); i++) {
                    if (i != taskProcessingLists.size() + 1) {
                        taskAllLists.get(i).setSelected(false);
                    }
                }
                deleteTasks.clear();
                // Passing false returns the adapter to normal display.
                mAdapter.refresh(isEdit);
            }
            llDelBtn.setVisibility(View.GONE);
            // Leaving edit mode resumes polling at once.
            startRequestData();
        } else if (value.equals("ALL_SELECT")) {
            //全选
            if (isEdit) {
                if (mAdapter != null) {
                    deleteTasks.clear();
                    // Unlike the deselect loops, this one tests isHeader, so it selects every
                    // visible task row whatever the group sizes; tasks in a collapsed group are
                    // not in taskAllLists and stay unselected.
                    for (int i = 1; i < taskAllLists.size(); i++) {
                        if (!taskAllLists.get(i).isHeader()) {
                            BTTaskBean.ResultBean resultBean = taskAllLists.get(i);
                            resultBean.setSelected(true);
                            deleteTasks.add(resultBean);
                        }
                    }
                }
            }
            // Runs even outside edit mode, refreshing header counts and the button label.
            refreshView();
            showBottomView();
        } else if (value.equals("ALL_NOT_SELECT")) {
            //取消全选
            if (isEdit) {
                if (mAdapter != null) {
                    for (int i = 1; i < taskAllLists.size(); i++) {
                        if (i != taskProcessingLists.size() + 1) {
                            BTTaskBean.ResultBean resultBean = taskAllLists.get(i);
                            resultBean.setSelected(false);
                        }
                    }
                    deleteTasks.clear();
                }
            }
            refreshView();
            showBottomView();
        }
    }

    /**
     * 刷新view
     */
    private void refreshView() {
        // Updates header counts, reapplies selection, and switches between the list and the
        // no-data view.
        if (mAdapter != null) {
            if (taskAllLists.size() > 0) {
                // Index 0 is unFinishedHeader; its count is the whole processing group even while
                // collapsed.
                taskAllLists.get(0).setHeaderItems(taskProcessingLists.size());
                for (int i = 1; i < taskAllLists.size(); i++) {
                    try {
                        if (taskAllLists.get(i).isHeader()) {
                            if (taskAllLists.get(i).isExpanded()) {
                                // The finished header shows the full finished count whether or not
                                // it is expanded.
                                taskAllLists.get(i).setHeaderItems(taskFinishedLists.size());
                            } else {
                                taskAllLists.get(i).setHeaderItems(taskFinishedLists.size());
                            }
                        }
                        // Selection is reapplied by gid, because sortData fills taskAllLists with
                        // objects parsed from the latest responses; a row selected from an earlier
                        // response would otherwise lose its mark. For example, a selected task
                        // with gid "g1" marks any freshly parsed row with gid "g1" as selected.
                        for (int j = 0; j < deleteTasks.size(); j++) {
                            if (deleteTasks.get(j).getGid().equals(taskAllLists.get(i).getGid())) {
                                taskAllLists.get(i).setSelected(true);
                            }
                        }
                    } catch (Exception e) {
                        KLog.i("Exception", e.toString());
                    }
                }

                // Two entries means only the two headers, i.e. both groups are empty or collapsed.
                if (taskAllLists.size() == 2 || taskAllLists.size() == 0) {
                    //无数据
                    rvTransfer.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    rvTransfer.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                }
            }
            // The edit-icon state and a full redraw are sent even when taskAllLists is empty.
            sendImgEditState();
            mAdapter.notifyDataSetChanged();
        }
        KLog.d("jwzBT", "taskProcessingLists: " + taskProcessingLists.size() + "  taskFinishedLists: " + taskFinishedLists.size());
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment; timer
     * ticks, the delayed loading close and EventBus-triggered navigation all arrive here, so views
     * are touched on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    //request data
                    sortData();
                    refreshView();
                    loadData();
                    // More than 4 means five consecutive failed tellActive requests; at one
                    // request per tick that is roughly 10 s of failures before the error view
                    // replaces the list and polling stops.
                    if(retryCount>4){
                        loadFinish();
                        rvTransfer.setVisibility(View.GONE);
                        loadNetError(R.mipmap.net_abnormal, R.string.network_error);
                        if(timer != null){
                            timer.cancel();
                        }
                    }
                    break;
                case REFRESH_VIEW:
                    break;
                case REFRESH_POSITION_VIEW:
                    break;
                case DELETE_BUTTON_CANCEL:
                    //删除取消
                    EventBus.getDefault().post("DELETE_COMPLETE");
                    break;
                case SHOW_EDIT_VIEW:
                    //show edit view
                    EventBus.getDefault().post("SHOW_EDIT_VIEW");
                    break;
                case CANCEL_LOADING:
                    //shut down the loading dialog
                    loadFinish();
                    break;
                case TURN_TO_BT_DIR:
                    // Hands the download directory to the next screen through a static field; it
                    // is still null if get_bt_dir has not succeeded yet.
                    HSApplication.BT_TEMP_PATH = tempFilePath;
                    // The device list is read from preference key "deviceList" and passed on with
                    // a fixed index of 0 and a string resource id as currentItem.
                    ArrayList<Integer> mDeiviceList = SharedPreferencesUtil.getDeviceList(getActivity(), "deviceList");
                    Intent intent = new Intent(getActivity(), HSOfflineDownloadDirActivity.class);
                    intent.putExtra("index", 0);
                    intent.putExtra("currentItem", R.string.h100);
                    intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves the work to mHandler.
     * It is scheduled once in initData; after showBottomView cancels it, startRequestData uses a
     * new task instead.
     */
    public TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = REFRESH_DATA;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Shows the spinner and hides it with CANCEL_LOADING after a fixed 4.5 s from a background
     * thread, however the delete requests end; a successful tellActive in between can hide it
     * sooner.
     */
    private void showLoadingDialog() {
        loadStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(4500);
                    Message message = Message.obtain();
                    message.what = CANCEL_LOADING;
                    mHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fires three independent requests whose callbacks can return in any order; each one replaces
     * only its own raw list, and sortData merges them on the next tick. The directory request is
     * repeated only while tempFilePath is empty.
     */
    private void loadData() {
        KLog.i("jwzBT", "loadData");
        if (TextUtils.isEmpty(tempFilePath)) {
            getTempFilePath();
        }

        getActiveList();
        getStoppedList();
        getWaitingList();
    }

    /*
    *
    * disassemble the data into formatting type
    * */
    public void sortData() {
        // Rebuilds everything from the three raw lists in four steps: it clears the buckets,
        // merges the lists into totalTasks, files each task by status, and then lays out
        // taskAllLists with the headers. It is called from REFRESH_DATA on mHandler's thread, the
        // same thread that notifies the adapter.
        activeList.clear();
        waitingList.clear();
        pausedList.clear();
        errorList.clear();
        completeList.clear();
        removeList.clear();
        taskProcessingLists.clear();
        taskFinishedLists.clear();

        totalTasks.clear();
        // Merge order is active, stopped, waiting; a task's status, not the list it came from,
        // decides its bucket.
        totalTasks.addAll(activeTasks);
        totalTasks.addAll(stoppedTasks);
        totalTasks.addAll(waitingTasks);

        for (BTTaskBean.ResultBean task : totalTasks) {
            // A gid from a pause or resume request marks its task as loading and is moved to
            // stillLoadingList. The next loop iterates after that add, so it finds the gid and
            // removes it, and both lists drop it in the same pass. Gids that match no task stay in
            // loadingList for later passes.
            for (String gid : loadingList) {
                if (task.getGid().equals(gid)) {
                    task.setLoading(true);
                    stillLoadingList.add(gid);
                    loadingList.remove(gid);
                }
            }

            for (String gid0 : stillLoadingList) {
                if (task.getGid().equals(gid0)) {
                    stillLoadingList.remove(gid0);
                    task.setLoading(true);
                }
            }

            // The checks are exclusive through continue; a task whose status is none of these six
            // lands in no bucket.
            if ("active".equals(task.getStatus())) {
                activeList.add(task);
                continue;
            }
            if ("waiting".equals(task.getStatus())) {
                waitingList.add(task);
                continue;
            }
            if ("paused".equals(task.getStatus())) {
                pausedList.add(task);
                continue;
            }
            if ("error".equals(task.getStatus())) {
                errorList.add(task);
                continue;
            }
            if ("complete".equals(task.getStatus())) {
                String mFileName = null;
                if (task.getBittorrent() != null&&task.getBittorrent().getInfo()!=null&&task.getBittorrent().getInfo().getName() != null) {
                    mFileName = task.getBittorrent().getInfo().getName();
                } else if (task.getFiles() != null && task.getFiles().size() > 0 && !task.getFiles().get(0).getPath().isEmpty()) {
                    if (task.getFiles().get(0).getPath().split("/").length > 0) {
                        mFileName = task.getFiles().get(0).getPath().split("/")[task.getFiles().get(0).getPath().split("/").length - 1];
                    } else {
                        mFileName = task.getFiles().get(0).getPath();
                    }
                }else if(task.getFiles() != null && task.getFiles().size() > 0 && task.getFiles().get(0).getUris().get(0).getUri() != null){
                    if (task.getFiles().get(0).getUris().get(0).getUri().split("//").length > 1) {
                        mFileName = task.getFiles().get(0).getUris().get(0).getUri().split("//")[1];
                    } else {
                        mFileName = task.getFiles().get(0).getUris().get(0).getUri();
                    }
                }
                // A complete task is listed only when a name was found and it lacks "METADATA";
                // otherwise it is left out of the finished group but still counted in totalTasks.
                if (mFileName != null && !mFileName.contains("METADATA")) {
                    KLog.i("jwzComplete",mFileName + " removed");
                    completeList.add(task);
                }
                continue;
            }
            if ("removed".equals(task.getStatus())) {
                removeList.add(task);
            }

        }

        // Processing rows are ordered active, waiting, paused, error, each keeping its response
        // order.
        taskProcessingLists.addAll(activeList);
        taskProcessingLists.addAll(waitingList);
        taskProcessingLists.addAll(pausedList);
        taskProcessingLists.addAll(errorList);

        taskFinishedLists.addAll(completeList);

        // Header counts are set before layout, so a collapsed header still shows its group size;
        // groups are inserted only under expanded headers, which keeps positions consistent with
        // the click listener's index logic.
        taskAllLists.clear();
        unFinishedHeader.setHeaderItems(taskProcessingLists.size());
        finishedHeader.setHeaderItems(taskFinishedLists.size());
        taskAllLists.add(unFinishedHeader);
        if (unFinishedHeader.isExpanded()) {
            taskAllLists.addAll(taskProcessingLists);
        }
        taskAllLists.add(finishedHeader);
        if (finishedHeader.isExpanded()) {
            taskAllLists.addAll(taskFinishedLists);
        }
    }

    @Override
    public void onClick(View view) {
        KLog.i("jwzBT","click");
        if (view.getId() == R.id.btn_delete) {
            KLog.i("jwzBT","click");
            showBottomView();
            // Only the delete button is handled. Its confirm dialog's right button starts deleting
            // the selection, resumes polling and posts "DELETE_COMPLETE" through
            // DELETE_BUTTON_CANCEL; the left button only closes the dialog.
            final DeleteConfirmDialog dialog = new DeleteConfirmDialog(getActivity());
            dialog.setLeftBtn(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            dialog.setRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (deleteTasks.size() > 0) {
                        // The selection is copied into deleteTodoList, which the delete chain
                        // consumes from the front, so later changes to deleteTasks do not touch
                        // the queue. Only the first item is sent here; each callback sends the
                        // next.
                        deleteTodoList.clear();
                        deleteTodoList.addAll(deleteTasks);
                        deleteTask(deleteTodoList.get(0));
                    }
                    startRequestData();
                    refreshView();
                    showBottomView();
                    dialog.dismiss();
                    Message message = new Message();
                    message.what = DELETE_BUTTON_CANCEL;
                    mHandler.sendMessage(message);
                }
            });
            dialog.show();
        }
    }

    /**
     * Sends the delete requests for one task, chosen by its status. Active tasks get forceRemove
     * followed by removeDownloadResult; paused and waiting ones get forceRemove only; error and
     * complete ones get removeDownloadResult only. Each callback, on success or failure, removes
     * the head of deleteTodoList and calls this method for the new head, so the queue is processed
     * one task at a time. For any other status nothing is sent and the queue does not advance.
     */
    private void deleteTask(BTTaskBean.ResultBean delData) {
        showLoadingDialog();
        if ("active".equals(delData.getStatus())) {
            // The gateway and token are fetched again when either one is empty; the same check
            // precedes every request in this method.
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
                mH100AccessToken = ToolUtils.getH100Token();
                mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            }
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("access_token", mH100AccessToken);
            requestMap.put("action", "downloadreq");
            List<String> list = new ArrayList<>();
            list.add(delData.getGid());
            // The gid is the only parameter of the management request, serialized to JSON with
            // Gson and posted with access_token and action in requestMap.
            BTManageBean bean = BTManageBean.buildRequest("aria2.forceRemove", list);
            Gson gson = new Gson();
            String jsonStr = gson.toJson(bean);
            HSH100OKHttp.getInstance().post(getActivity(), mSaveGateway + "/rest/1.1/config", requestMap, jsonStr, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("jwzBT", "forceRemove删除成功：" + response.toString());
                    // The second step for an active task is posted to the main looper after
                    // forceRemove succeeds; if forceRemove fails, removeDownloadResult is skipped
                    // and the queue advances.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> requestMap = new HashMap<>();
                            requestMap.put("access_token", mH100AccessToken);
                            requestMap.put("action", "downloadreq");
                            List<String> list = new ArrayList<>();
                            list.add(delData.getGid());
                            BTManageBean bean = BTManageBean.buildRequest("aria2.removeDownloadResult", list);
                            Gson gson = new Gson();
                            String jsonStr = gson.toJson(bean);
                            HSH100OKHttp.getInstance().post(getActivity(), mSaveGateway + "/rest/1.1/config", requestMap, jsonStr, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    KLog.i("jwzBT", "删除成功：" + response.toString());
                                    // Advances the queue by dropping the task just handled and
                                    // starting the next if any remain; for example, with three
                                    // queued tasks, the third callback leaves the queue empty and
                                    // the chain stops.
                                    if (deleteTodoList != null && deleteTodoList.size() > 0) {
                                        deleteTodoList.remove(0);
                                    }
                                    if (deleteTodoList.size() > 0) {
                                        deleteTask(deleteTodoList.get(0));
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String msg) {
                                    KLog.i("jwzBT", msg.toString());
                                    if (deleteTodoList != null && deleteTodoList.size() > 0) {
                                        deleteTodoList.remove(0);
                                    }
                                    if (deleteTodoList.size() > 0) {
                                        deleteTask(deleteTodoList.get(0));
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    KLog.i("jwzBT", msg.toString());
                    if (deleteTodoList != null && deleteTodoList.size() > 0) {
                        deleteTodoList.remove(0);
                    }
                    if (deleteTodoList.size() > 0) {
                        deleteTask(deleteTodoList.get(0));
                    }
                }
            });
        } else if ("paused".equals(delData.getStatus()) || "waiting".equals(delData.getStatus())) {
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
                mH100AccessToken = ToolUtils.getH100Token();
                mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            }
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("access_token", mH100AccessToken);
            requestMap.put("action", "downloadreq");
            List<String> list = new ArrayList<>();
            list.add(delData.getGid());
            BTManageBean bean = BTManageBean.buildRequest("aria2.forceRemove", list);
            Gson gson = new Gson();
            String jsonStr = gson.toJson(bean);
            HSH100OKHttp.getInstance().post(getActivity(), mSaveGateway + "/rest/1.1/config", requestMap, jsonStr, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("jwzBT", "forceRemove删除成功：" + response.toString());
                    if (deleteTodoList != null && deleteTodoList.size() > 0) {
                        deleteTodoList.remove(0);
                    }
                    if (deleteTodoList.size() > 0) {
                        deleteTask(deleteTodoList.get(0));
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    KLog.i("jwzBT", msg.toString());
                    if (deleteTodoList != null && deleteTodoList.size() > 0) {
                        deleteTodoList.remove(0);
                    }
                    if (deleteTodoList.size() > 0) {
                        deleteTask(deleteTodoList.get(0));
                    }
                }
            });
        } else if ("error".equals(delData.getStatus()) || "complete".equals(delData.getStatus())) {
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
                mH100AccessToken = ToolUtils.getH100Token();
                mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            }
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("access_token", mH100AccessToken);
            requestMap.put("action", "downloadreq");
            List<String> list = new ArrayList<>();
            list.add(delData.getGid());
            BTManageBean bean = BTManageBean.buildRequest("aria2.removeDownloadResult", list);
            Gson gson = new Gson();
            String jsonStr = gson.toJson(bean);
            HSH100OKHttp.getInstance().post(getActivity(), mSaveGateway + "/rest/1.1/config", requestMap, jsonStr, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("jwzBT", "removeDownloadResult删除成功：" + response.toString());
                    if (deleteTodoList != null && deleteTodoList.size() > 0) {
                        deleteTodoList.remove(0);
                    }
                    if (deleteTodoList.size() > 0) {
                        deleteTask(deleteTodoList.get(0));
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    KLog.i("jwzBT", msg.toString());
                    if (deleteTodoList != null && deleteTodoList.size() > 0) {
                        deleteTodoList.remove(0);
                    }
                    if (deleteTodoList.size() > 0) {
                        deleteTask(deleteTodoList.get(0));
                    }
                }
            });
        }
    }

    /**
     * Asks the device for its download directory. Token and action are written straight into the
     * URL, so no request map is passed. The body is BTGetSettingInfoBean.newBean serialized
     * through an explicit TypeToken type.
     */
    private void getTempFilePath() {
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
            mH100AccessToken = ToolUtils.getH100Token();
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        BTGetSettingInfoBean bean = BTGetSettingInfoBean.newBean();

        Type type = new TypeToken<BTGetSettingInfoBean>() {
        }.getType();
        final Gson gson = new Gson();
        String jsonStr = gson.toJson(bean, type);
        final String url = mSaveGateway + "/rest/1.1/plug?access_token=" + mH100AccessToken + "&action=get_bt_dir";


        HSH100OKHttp.getInstance().post(null, url, null, jsonStr, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                //parse to data
                KLog.i("jwzBT1", response.toString());
                try {
                    // The returned path gets a trailing "/", so "/mnt/dl" becomes "/mnt/dl/"; a
                    // JSONException leaves tempFilePath unchanged, and the next loadData tries
                    // again while it is empty.
                    tempFilePath = (String) response.get("path")+"/";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                KLog.i("jwzBt", msg);
                // Resetting to null makes loadData request the directory again on the next tick.
                tempFilePath = null;
            }
        });
    }

    /**
     * Fetches running tasks through btPost and the fragment's own client. Besides refilling
     * activeTasks, its success is where polling closes the spinner and resets retryCount, so this
     * request alone decides when the network error is shown.
     */
    private void getActiveList() {
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
            mH100AccessToken = ToolUtils.getH100Token();
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("access_token", mH100AccessToken);
        requestMap.put("action", "downloadreq");
        KLog.i("jwzBT", "BT_IP: " + mSaveGateway);
        List<Object> mList = new ArrayList<>();

        // Only these keys are requested for each task; all three queries use the same list.
        String[] options = {"completedLength", "files", "gid", "status", "downloadSpeed", "totalLength", "bittorrent","errorCode"};
        mList.add(options);
        BTRequestBean bean = BTRequestBean.buildRequest("aria2.tellActive", mList);
        final Gson gson = new Gson();
        String jsonStr = gson.toJson(bean);
        btPost(null, mSaveGateway + "/rest/1.1/config", requestMap, jsonStr, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                loadFinish();
                retryCount = 0;
                timeOutCount = 0;
                KLog.i("jwzBT", "tellActive: " + response.toString());
                // The JSON is parsed into BTTaskBean; an empty or missing result clears
                // activeTasks, so tasks that stop running leave this list on the next response.
                BTTaskBean activityResultBean = gson.fromJson(response.toString(), BTTaskBean.class);
                List<BTTaskBean.ResultBean> activeItems = new ArrayList<>();
                if (activityResultBean.getResult() != null && activityResultBean.getResult().size() > 0) {
                    activeTasks.clear();
                    activeTasks.addAll(activityResultBean.getResult());
                } else {
                    activeTasks.clear();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                KLog.i("jwzBT", "tellActive: " + msg.toString());
                // Failures count only while the fragment is attached, so callbacks arriving after
                // it is removed do not move it toward the error state.
                if (isAdded() && !isDetached()) {
                    retryCount++;
                }

            }
        });
    }

    private void getStoppedList() {
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
            mH100AccessToken = ToolUtils.getH100Token();
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("access_token", mH100AccessToken);
        requestMap.put("action", "downloadreq");


        KLog.i("jwzBT", "BT_IP: " + mSaveGateway);
        List<Object> mList = new ArrayList<>();
        // The two numbers and then the key array are serialized in this order as the request
        // parameters, whereas tellActive sends only the key array; tellWaiting uses the same pair.
        mList.add(0);
        mList.add(10000);
        String[] options = {"completedLength", "files", "gid", "status", "downloadSpeed", "totalLength", "bittorrent","errorCode"};
        mList.add(options);
        BTRequestBean bean = BTRequestBean.buildRequest("aria2.tellStopped", mList);
        final Gson gson = new Gson();
        String jsonStr = gson.toJson(bean);
        btPost(null, mSaveGateway + "/rest/1.1/config", requestMap, jsonStr, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("jwzBT", "tellStopped: " + response.toString());
                BTTaskBean stoppedResultBean = gson.fromJson(response.toString(), BTTaskBean.class);
                List<BTTaskBean.ResultBean> stoppedItems = new ArrayList<>();
                if (stoppedResultBean.getResult() != null && stoppedResultBean.getResult().size() > 0) {
                    stoppedTasks.clear();
                    stoppedTasks.addAll(stoppedResultBean.getResult());
                } else {
                    stoppedTasks.clear();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // A failure only logs; stoppedTasks keeps the last successful result.
                KLog.i("jwzBT", "tellStopped: " + msg.toString());

            }
        });
    }

    private void getWaitingList() {
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
            mH100AccessToken = ToolUtils.getH100Token();
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("access_token", mH100AccessToken);
        requestMap.put("action", "downloadreq");
        KLog.i("jwzBT", "BT_IP: " + mSaveGateway);
        List<Object> mList = new ArrayList<>();
        mList.add(0);
        mList.add(10000);
        String[] options = {"completedLength", "files", "gid", "status", "downloadSpeed", "totalLength", "bittorrent","errorCode"};
        mList.add(options);
        BTRequestBean bean = BTRequestBean.buildRequest("aria2.tellWaiting", mList);
        final Gson gson = new Gson();
        String jsonStr = gson.toJson(bean);
        btPost(null, mSaveGateway + "/rest/1.1/config", requestMap, jsonStr, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("jwzBT", "tellWaiting: " + response.toString());
                BTTaskBean waitingResultBean = gson.fromJson(response.toString(), BTTaskBean.class);
                if (waitingResultBean.getResult() != null && waitingResultBean.getResult().size() > 0) {
                    waitingTasks.clear();
                    waitingTasks.addAll(waitingResultBean.getResult());
                } else {
                    waitingTasks.clear();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                KLog.i("jwzBT", "tellWaiting: " + msg.toString());

            }
        });
    }

    /**
     * Task actions arrive as EventMsgBean on the main thread, with the task gid as the message
     * value for pause and resume. Both put the gid into loadingList before the request, so the
     * next sortData marks the row as loading. Their results are only logged; the new status shows
     * up through polling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void manageTask(EventMsgBean eventMsgBean) {
        if ("PAUSE_ACTIVE_TASK".equals(eventMsgBean.getMsgKey())) {
            loadingList.add(eventMsgBean.getMsgValue());
            //暂停激活的任务
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
                mH100AccessToken = ToolUtils.getH100Token();
                mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            }
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("access_token", mH100AccessToken);
            requestMap.put("action", "downloadreq");
            List<String> list = new ArrayList<>();
            list.add(eventMsgBean.getMsgValue());
            BTManageBean bean = BTManageBean.buildRequest("aria2.forcePause", list);
            Gson gson = new Gson();
            String jsonStr = gson.toJson(bean);
            HSH100OKHttp.getInstance().post(getActivity(), mSaveGateway + "/rest/1.1/config", requestMap, jsonStr, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("jwzBT", "暂停成功：" + response.toString());
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    KLog.i("jwzBT", msg.toString());
                }
            });
        } else if ("START_PAUSE_TASK".equals(eventMsgBean.getMsgKey())) {
            loadingList.add(eventMsgBean.getMsgValue());
            //继续开始暂停的任务
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
                mH100AccessToken = ToolUtils.getH100Token();
                mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            }
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("access_token", mH100AccessToken);
            requestMap.put("action", "downloadreq");
            List<String> list = new ArrayList<>();
            list.add(eventMsgBean.getMsgValue());
            BTManageBean bean = BTManageBean.buildRequest("aria2.unpause", list);
            Gson gson = new Gson();
            String jsonStr = gson.toJson(bean);
            HSH100OKHttp.getInstance().post(getActivity(), mSaveGateway + "/rest/1.1/config", requestMap, jsonStr, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("jwzBT", "继续开始成功：" + response.toString());
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    KLog.i("jwzBT", msg.toString());
                }
            });
        } else if ("TURN_TO_BT_DIR".equals(eventMsgBean.getMsgKey())){
            // Navigation is routed through mHandler, so it runs as a separate message after this
            // event returns.
            Message message = new Message();
            message.what = TURN_TO_BT_DIR;
            mHandler.sendMessage(message);
        }
    }

    /**
     * okhttp3 callback that turns a raw response into calls on the project's response handlers.
     * OkHttp runs these methods on its own threads, so every handler call is posted to the Handler
     * passed in. Transport errors and non-successful HTTP replies reach onFailure with status 0.
     */
    public static class BTCallback implements okhttp3.Callback {
        private Handler mHandler;

        private IResponseHandler mResponseHandler;

        public BTCallback(Handler handler, IResponseHandler responseHandler) {
            this.mHandler = handler;
            mResponseHandler = responseHandler;

        }

        @Override
        public void onFailure(Call call, final IOException e) {
            KLog.e("onFailure", e);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mResponseHandler.onFailure(0, e.toString());

                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            if (response.isSuccessful()) {
                // The body is read once here on the network thread; the posted runnables reuse the
                // string.
                final String response_body = new String(response.body().bytes());

                // The handler's type picks the conversion; a handler that is none of the three
                // types gets no call for a successful response.
                if (mResponseHandler instanceof JsonResponseHandler) {                 // fit JSONObject
                    try {
                        final JSONObject jsonBody = new JSONObject(response_body);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((JsonResponseHandler) mResponseHandler).onSuccess(response.code(), jsonBody);
                            }
                        });
                    } catch (JSONException e) {
                        KLog.e("onResponse fail parse jsonobject, body=" + response_body);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mResponseHandler.onFailure(response.code(), "fail parse jsonobject, body=" + response_body);
                            }
                        });
                    }
                } else if (mResponseHandler instanceof GsonResponseHandler) { // fit Bean
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int code = 0;
                            // The result code is cut from the raw text between "code": and the
                            // first comma. For example, {"code":-3,"msg":"x"} yields "-3", parsed
                            // as 0 - 3 = -3, so onFailure is called. If the comma comes before
                            // "code", temp stays null, the code remains 0 and the body counts as a
                            // success.
                            if (response_body.contains("code") && response_body.contains(",")) {
                                String temp = null;
                                if (response_body.indexOf(",") > response_body.indexOf("code")) {
                                    temp = response_body.substring(response_body.indexOf("code") + "code\":".length(), response_body.indexOf(",")).trim();
                                }

                                if (temp != null) {
                                    if (temp.contains("-")) {
                                        code = 0 - Integer.parseInt(temp.substring(1));
                                    } else {
                                        code = Integer.parseInt(temp);
                                    }
                                }
                            } else {
                                // Without both "code" and a comma in the body, the HTTP status is
                                // used, which is non-negative for a successful response and so
                                // leads to onSuccess.
                                code = response.code();
                            }
                            try {
                                Gson gson = new Gson();
                                // Non-negative codes parse the body into the handler's own type; a
                                // parse error goes to onFailure with the extracted code.
                                if (code >= 0) {
                                    KLog.i("jwf", "========= GsonResponseHandler onSuccess");
                                    ((GsonResponseHandler) mResponseHandler).onSuccess(response.code(), gson.fromJson(response_body, ((GsonResponseHandler) mResponseHandler).getType()));
                                } else {
                                    KLog.i("jwf", "========= GsonResponseHandler onFailure");
                                    mResponseHandler.onFailure(code, "fail parse gson, body=" + response_body);
                                }
                            } catch (Exception e) {
                                KLog.i("jwf", "========= GsonResponseHandler onFailure " + e.toString());
                                KLog.e("onResponse fail parse gson, body=" + response_body, e);
                                mResponseHandler.onFailure(code, "fail parse gson, body=" + response_body);
                            }
                        }
                    });
                } else if (mResponseHandler instanceof RawResponseHandler) { // pure string
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((RawResponseHandler) mResponseHandler).onSuccess(response.code(), response_body);
                        }
                    });
                }
            } else {
                // An unsuccessful HTTP status reaches onFailure with 0 as the code and the real
                // status only in the message.
                KLog.e("onResponse fail status=" + response.code());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mResponseHandler.onFailure(0, "fail status=" + response.code());
                    }
                });
            }
        }
    }

    /**
     * Posts JSON with the fragment's own client, so its 2000 ms timeouts apply. params are
     * appended as a query string in the map's iteration order: access_token=T and
     * action=downloadreq give path?access_token=T&action=downloadreq or the reverse, since HashMap
     * order is not fixed. Keys and values are joined exactly as given.
     */
    public void btPost(Context context, String requestPath, Map<String, String> params, String json, IResponseHandler responseHandler) {
        if (params != null && params.size() > 0) {
            int i = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (i == 0) {
                    requestPath = requestPath + "?" + entry.getKey() + "=" + entry.getValue();
                } else {
                    requestPath = requestPath + "&" + entry.getKey() + "=" + entry.getValue();
                }
                i++;
            }
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, json);
        Request request = null;
        if (context == null) {
            request = new Request.Builder()
                    .url(requestPath)
                    .post(body)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(requestPath)
                    .post(body)
                    .tag(context)
                    .build();
        }


        // new Handler() binds to the looper of the thread calling btPost, which for the polling
        // requests is the thread running loadData, so the response handlers run there too.
        BTCallback callback = new BTCallback(new Handler(), responseHandler);
        client.newCall(request).enqueue(callback);
    }

    /**
     * Cancels the current timer and drops queued mHandler messages so no REFRESH_DATA or
     * CANCEL_LOADING runs against a destroyed fragment, then unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

}
