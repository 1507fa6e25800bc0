/*
 * Shows the gateway's offline download tasks as a two-section list and polls the gateway for their
 * state; the user can also pause, resume, delete or share tasks and copy their links. A Timer
 * posts REFRESH_DATA to mHandler about every 2.1 seconds. handlerMessage then runs three steps:
 * sortData rebuilds taskAllLists from activeTasks, stoppedTasks and waitingTasks, which the
 * network callbacks fill; refreshView redraws the adapter; loadData sends the next request. Edit
 * mode depends on isEdit and the deleteTasks selection. Entering it stops the timer through
 * showBottomView, and leaving it through hideMutilSelect restarts polling through
 * startRequestData. The adapter sends commands over EventBus as strings, EventMsgBean objects and
 * task beans, and this activity answers them with requests to the gateway.
 */
package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.jalvora.histor.network.HS2sH100OKHttp;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.IResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.adapters.h100.HSBTTaskAdapter;
import com.jalvora.histor.ui.fragments.HSOfflineDownloadFragment;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.DeleteConfirmDialog;
import com.jalvora.histor.ui.view.HSDividerItemDecoration;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HandlerUtils;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HSOfflineDownloadTaskListActivity extends Activity implements View.OnClickListener, HandlerUtils.OnReceiveMessageListener {
    /**
     * Message code for one polling cycle: re-sort the lists filled by the last responses, redraw,
     * then ask the gateway for fresh data. Both TimerTasks post it.
     */
    private static final int REFRESH_DATA = 1111;//刷新数据
    private static final int REFRESH_VIEW = 2222; //刷新界面


    /**
     * Flat list bound to the adapter. It holds the unfinished header, then the processing rows
     * when that header is expanded, then the finished header and its rows when expanded. The same
     * object goes to HSBTTaskAdapter, so it is only ever changed in place, never reassigned.
     */
    private List<BTTaskBean.ResultBean> taskAllLists;
    private TextView tvTitle, tvDelete, tvShare, tvCopyUrl, tvAllSelect, tvCancel; //多选删除按钮
    private ImageView ivBack, ivAdd,ivMore;
    /**
     * Chooses which event the select-all button posts next: ALL_SELECT when false, ALL_NOT_SELECT
     * when true. hideMutilSelect resets it.
     */
    private boolean isSelectAll = false; //是否全选
    /**
     * Rebuilt on every tap of the more icon; onResume dismisses it if it is still up.
     */
    private PopupWindow moreOperatePop;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;

    private TextView tvLoadTip;
    private TextView tvReload;
    private ImageView imgLoadTip;

    /**
     * Stays true until the first successful list response, or until checkCount gives up after
     * repeated failures. While true, failures can end in the network error screen, and a success
     * sends FIRST_REFRESH once.
     */
    private boolean first = true;

    private RecyclerView rvTransfer;
    private HSBTTaskAdapter mAdapter;

    /**
     * Tasks selected in edit mode. They feed delete, share and copy-link. refreshView uses their
     * gids to mark the matching rows again after the list is rebuilt.
     */
    private List<BTTaskBean.ResultBean> deleteTasks;
    private LinearLayout llOperation;
    private TextView tvLoad;

    //第一次刷新
    private static final int FIRST_REFRESH = 8888;
    /**
     * Sent by the helper thread of showLoadingDialog 4.5 s after it starts, so the loading overlay
     * is hidden even if no response arrives.
     */
    private static final int CANCEL_LOADING = 6666;

    private List<BTTaskBean.ResultBean> totalTasks; //网络请求返回的全部数据
    /**
     * Raw per-query results, each replaced as a whole by its own response; sortData concatenates
     * them into totalTasks in this order.
     */
    private List<BTTaskBean.ResultBean> activeTasks;
    private List<BTTaskBean.ResultBean> stoppedTasks;
    private List<BTTaskBean.ResultBean> waitingTasks;

    /**
     * Per-status groups, emptied and refilled by every sortData call.
     */
    private List<BTTaskBean.ResultBean> activeList;
    private List<BTTaskBean.ResultBean> waitingList;
    private List<BTTaskBean.ResultBean> pausedList;
    private List<BTTaskBean.ResultBean> errorList;
    private List<BTTaskBean.ResultBean> completeList;
    private List<BTTaskBean.ResultBean> removeList;
    /**
     * Filled from activeList, waitingList, pausedList and errorList, in that order.
     */
    private List<BTTaskBean.ResultBean> taskProcessingLists; //处理中的任务(包括error,paused)
    private List<BTTaskBean.ResultBean> taskFinishedLists; //已完成的任务
    /**
     * Header rows kept across sorts, so their expanded flag and row counts outlive each rebuild of
     * taskAllLists.
     */
    private BTTaskBean.ResultBean unFinishedHeader = new BTTaskBean.ResultBean();
    private BTTaskBean.ResultBean finishedHeader = new BTTaskBean.ResultBean();
    private boolean isEdit = false;
    /**
     * Gids that just had a pause or resume request sent for them; sortData sets the loading flag
     * on the matching task. Copy-on-write lists let sortData remove entries while iterating over
     * them without a ConcurrentModificationException.
     */
    private List<String> loadingList = new CopyOnWriteArrayList<>();
    private List<String> stillLoadingList = new CopyOnWriteArrayList<>();
    /**
     * Client used only by btPost: 2 s connect, read and write timeouts, plus the Stetho network
     * interceptor.
     */
    private OkHttpClient client;
    private static final int SHOW_EDIT_VIEW = 5555;

    private boolean isGoToShare; //是否跳转到分享界面
    private boolean isSelectable; //是否可以选择任务

    /**
     * Read once in initData. Every request method returns without sending when either this or
     * mSaveGateway is empty.
     */
    private String mH100AccessToken;
    private String mSaveGateway;
    private LinearLayout llNoData;
    private List<BTTaskBean.ResultBean> deleteTodoList;
    private LinearLayout errorLayout;
    private static final int REFRESH_POSITION_VIEW = 3333;

    /**
     * Set to false only by checkCount when the first load fails too often. While it is false,
     * refreshView returns at once, so the error layout stays on screen.
     */
    private boolean isNetOK = true;
    /**
     * Number of consecutive failed loads. checkCount increments it; a successful list response
     * resets it to 0.
     */
    private int retryCount;
    private int timeOutCount;
    private static int REFRESH_INTERVAL = 2000; //请求超时时间
    /**
     * Key of the EventMsgBean that sendImgEditState posts. The value is "true" when the list holds
     * at least one task row and "false" otherwise.
     */
    public static final String IMG_EDIT_STATE = "img_edit_state";

    private static final int DELETE_BUTTON_CANCEL = 4444;

    /**
     * Messages sent here from the Timer thread and the loading thread end up in handlerMessage,
     * where the UI work for each code is done.
     */
    private Handler mHandler = new HandlerUtils.HandlerHolder(this);


    /**
     * Runs each message code sent to mHandler. The codes come from the polling timer, the loading
     * thread, the long-press and edit handlers, and manageTask.
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case REFRESH_DATA:
                // Order matters. sortData must fill taskAllLists and the header counts before
                // refreshView reads them. loadData comes last so its asynchronous responses are
                // sorted on the next tick.
                sortData();
                refreshView();
                loadData();
                break;
            case CANCEL_LOADING:
                loadFinish();
                break;
            // Draws the first successful response right away instead of waiting for the first
            // timer tick. It does not call loadData, because the data just arrived.
            case FIRST_REFRESH:
                sortData();
                refreshView();
                break;
            // Opens the file browser at tempFilePath. That field starts empty, is filled by the
            // getTempFilePath response with a trailing slash, and is set to null if the request
            // fails.
            case TURN_TO_BT_DIR:
                //跳到BT文件路径
                HSApplication.BT_TEMP_PATH = tempFilePath;
                ArrayList<Integer> deviceList = SharedPreferencesUtil.getDeviceList(HSOfflineDownloadTaskListActivity.this, "deviceList");
                // CLEAR_TOP together with SINGLE_TOP brings an existing HSFileActivity in the task
                // back to the front instead of stacking a new copy.
                Intent fintent = new Intent(HSOfflineDownloadTaskListActivity.this, HSFileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                fintent.putExtra("index", 0);
                fintent.putExtra("currentItem", R.string.h100);
                fintent.putExtra("fromTaskGlance", true);
                fintent.putIntegerArrayListExtra("mDeiviceList", deviceList);
                startActivity(fintent);
                break;
            // Swaps the title-bar icons for the select-all and cancel buttons once edit mode
            // starts.
            case SHOW_EDIT_VIEW:
                deleteCancel("SHOW_EDIT_VIEW");
                break;
            case DELETE_BUTTON_CANCEL:
                deleteCancel("DELETE_COMPLETE");
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_download_list);
        // The client must exist before initData, because loadData there may already call btPost on
        // the older API path.
        client = new OkHttpClient.Builder()
                .connectTimeout(REFRESH_INTERVAL, TimeUnit.MILLISECONDS)
                .readTimeout(REFRESH_INTERVAL, TimeUnit.MILLISECONDS)
                .writeTimeout(REFRESH_INTERVAL, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
        // Registered before initData creates the adapter, so events the adapter posts are never
        // missed.
        EventBus.getDefault().register(this);
        // Chooses the data source. When HSH100Util.isSupportVersion accepts "V1.8.0", one
        // get_bt_task_list call is used; otherwise three separate aria2 queries are sent.
        newApi = HSH100Util.isSupportVersion(this, "V1.8.0");
        initView();
        initData();
        // Shows the loading overlay and hides the list until a response calls loadFinish.
        // loadStart only acts while the overlay is GONE.
        loadStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // shareToOthers sets this flag when it opens the chooser, so coming back from sharing
        // leaves edit mode and resumes polling.
        if (isGoToShare) {
            isGoToShare = false;
            hideMutilSelect();
        }
        if (moreOperatePop != null && moreOperatePop.isShowing()) {
            moreOperatePop.dismiss();
        }
        // Hands control to HSOfflineDownloadActivity's clipboard check on every resume.
        HSOfflineDownloadActivity.jumpToBtByClipboard(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }


    /**
     * Looks up the views and sets this activity as the click handler for the title-bar icons and
     * the bottom action buttons.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.back);
        ivAdd = (ImageView) findViewById(R.id.add);
        ivMore = (ImageView) findViewById(R.id.more);

        llOperation = (LinearLayout) findViewById(R.id.ll_operation);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvShare = (TextView) findViewById(R.id.tv_share);
        tvCopyUrl = (TextView) findViewById(R.id.tv_copy_url);
        tvAllSelect = (TextView) findViewById(R.id.tv_allselect);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivMore.setOnClickListener(this);

        tvDelete.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvCopyUrl.setOnClickListener(this);
        tvAllSelect.setOnClickListener(this);


        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(getString(R.string.offline_download));


        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        // The tips layout is made visible here, but error_layout, which loadNetError shows,
        // decides whether the tip is actually seen.
        findViewById(R.id.load_data_tips_layout).setVisibility(View.VISIBLE);
        imgLoadTip = (ImageView) findViewById(R.id.img_load_tip);
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable for the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imgLoadTip.setBackground(null);
        } else {
            imgLoadTip.setBackgroundDrawable(null);
        }
        tvLoadTip = (TextView) findViewById(R.id.tv_load_tip);
        tvReload = (TextView) findViewById(R.id.tv_reload);
        tvLoad = (TextView) findViewById(R.id.load_tv);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);

        llNoData.setVisibility(View.GONE);

        rvTransfer = (RecyclerView) findViewById(R.id.rv_transfer);
        rvTransfer.setLayoutManager(new LinearLayoutManager(this));
        // The second argument is passed to HSDividerItemDecoration as 0.
        rvTransfer.addItemDecoration(new HSDividerItemDecoration(this, 0));

    }

    /**
     * Polling timer. showBottomView and onDestroy cancel it and set it to null; startRequestData
     * replaces it with a new Timer.
     */
    private Timer timer;
    /**
     * Target folder for TURN_TO_BT_DIR; only getTempFilePath writes it.
     */
    private String tempFilePath = "";

    /**
     * Builds every list before loadData, because the network callbacks write into activeTasks,
     * stoppedTasks and waitingTasks. It then binds taskAllLists to the adapter and starts polling.
     * Responses arrive asynchronously, so the adapter is ready before any of them can be sorted.
     */
    private void initData() {
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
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

        // The two synthetic rows are marked as headers; the adapter and the select loops use this
        // flag to tell them apart from tasks.
        unFinishedHeader.setHeader(true);
        finishedHeader.setHeader(true);

        loadData();

        mAdapter = new HSBTTaskAdapter(this, taskAllLists);
        rvTransfer.setAdapter(mAdapter);
        timer = new Timer();
        // First poll after 2000 ms, then every 2100 ms. Each run posts REFRESH_DATA from the
        // Timer's own thread.
        timer.schedule(timerTask, 2000, 2100);
        //注册点击事件
        mAdapter.addOnItemClickListener(new HSBTTaskAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, List<BTTaskBean.ResultBean> mDatas, int position) {
                KLog.i("devBt", "第" + position + "个");
                BTTaskBean.ResultBean resultBean = mDatas.get(position);
                if (resultBean.isHeader()) {
                    if (!isEdit) {
                        //交替显示任务列表
                        if (!resultBean.isExpanded()) {
                            // Position 0 is always the unfinished header, so its rows go straight
                            // after it. The finished header's rows go after the header's own
                            // position. Example: 3 processing rows expanded puts the finished
                            // header at 4 and its rows from 5.
                            if (position == 0) {
                                taskAllLists.addAll(1, taskProcessingLists);
                            } else {
                                taskAllLists.addAll(position + 1, taskFinishedLists);
                            }
                            resultBean.setExpanded(true);
                        } else {
                            if (position == 0) {
                                // removeAll matches by equals against the same bean objects, which
                                // works because sortData filled both lists with the same
                                // instances.
                                taskAllLists.removeAll(taskProcessingLists);
                            } else {
                                taskAllLists.removeAll(taskFinishedLists);
                            }
                            resultBean.setExpanded(false);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Expanding or collapsing changes how many task rows are shown, so the
                        // edit-icon state is broadcast again.
                        sendImgEditState();
                    }
                } else {
                    if (isEdit) { //选择操作,增加或删除选中项
                        // The bean's selected flag and membership in deleteTasks are kept in step.
                        // The contains checks keep a task from being added twice or removed when
                        // absent.
                        resultBean.setSelected(!resultBean.isSelected());
                        if (resultBean.isSelected()) {
                            if (!deleteTasks.contains(resultBean)) {
                                deleteTasks.add(resultBean);
                                taskAllLists.get(position).setSelected(true);
                            }

                        } else {
                            if (deleteTasks.contains(resultBean)) {
                                deleteTasks.remove(resultBean);
                                taskAllLists.get(position).setSelected(false);
                            }
                        }
                        mAdapter.notifyItemChanged(position);
                        // Also cancels polling, so the rows being selected are not swapped out by
                        // the next refresh.
                        showBottomView();
                    } else {
                        //跳到BT文件路径
                        HSApplication.BT_TEMP_PATH = mDatas.get(position).getDir();
                        ArrayList<Integer> deviceList = SharedPreferencesUtil.getDeviceList(HSOfflineDownloadTaskListActivity.this, "deviceList");
                        Intent fintent = new Intent(HSOfflineDownloadTaskListActivity.this, HSFileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        fintent.putExtra("index", 0);
                        fintent.putExtra("currentItem", R.string.h100);
                        fintent.putExtra("fromTaskGlance", true);
                        fintent.putIntegerArrayListExtra("mDeiviceList", deviceList);
                        startActivity(fintent);
                    }
                }
            }
        });
        //注册长按事件
        mAdapter.addOnItemLongClickListener(new HSBTTaskAdapter.OnRecyclerItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, List<BTTaskBean.ResultBean> mDatas, int position) {
                BTTaskBean.ResultBean resultBean = mDatas.get(position);
                if (!resultBean.isHeader()) {
                    isEdit = true;
                    Message msg = Message.obtain();
                    msg.what = SHOW_EDIT_VIEW;
                    mHandler.sendMessage(msg);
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
                    llOperation.setVisibility(View.VISIBLE);
                    showBottomView();
                }
            }
        });
    }

    /**
     * Handles the title-bar icons, the items of the more popup and the bottom action buttons, all
     * through one listener, branching on view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();

        } else if (v.getId() == R.id.more) {
            //弹出更多操作
            View dataLt = getLayoutInflater().inflate(R.layout.pupuwindow_bt_download_more, null);
            // A new popup is built on each tap, so the branch below always shows it; any earlier
            // one is closed by an outside touch, by the edit or setting items, or by onResume.
            moreOperatePop = new PopupWindow(dataLt, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvSelect = (TextView) dataLt.findViewById(R.id.edit);
            TextView tvSetting = (TextView) dataLt.findViewById(R.id.setting);
            tvSelect.setOnClickListener(this);
            tvSetting.setOnClickListener(this);

            moreOperatePop.setOutsideTouchable(true);
            moreOperatePop.setFocusable(true);
            // A background drawable lets the outside-touch setting dismiss the popup; a colour of
            // 0 keeps it transparent.
            moreOperatePop.setBackgroundDrawable(new ColorDrawable(0));
            if (moreOperatePop.isShowing()) {
                moreOperatePop.dismiss();
            } else {
                moreOperatePop.showAsDropDown(ivMore);
            }
        } else if (v.getId() == R.id.add) {
            HSOfflineDownloadActivity.jumpToBtByClick(this);
        } else if (v.getId() == R.id.edit) {
            if (moreOperatePop != null) {
                moreOperatePop.dismiss();
            }
            // Edit mode is refused with a toast when both sections are empty, since there would be
            // nothing to select.
            if (taskProcessingLists.size() == 0 && taskFinishedLists.size() == 0) { //处理中和已完成都为0
                ToastUtil.showShortToast(getString(R.string.no_selectable_task));
            } else {
                llOperation.setVisibility(View.VISIBLE);
                isEdit = true;
                Message msg = Message.obtain();
                msg.what = SHOW_EDIT_VIEW;
                mHandler.sendMessage(msg);
                if (mAdapter != null) {
                    mAdapter.refresh(true);
                }
                llOperation.setVisibility(View.VISIBLE);
                showBottomView();
            }

        } else if (v.getId() == R.id.setting) {
            if (moreOperatePop != null) {
                moreOperatePop.dismiss();
            }
            startActivity(new Intent(this, HSOfflineDownloadSettingActivity.class));
        } else if (v.getId() == R.id.tv_delete) {
            //删除
            if (deleteTasks.size() == 0) {
                return;
            }
            showBottomView();
            final DeleteConfirmDialog dialog = new DeleteConfirmDialog(this);
            dialog.setLeftBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The selection is copied into deleteTodoList before hideMutilSelect clears
            // deleteTasks. deleteTask handles the head of the list, and each callback removes that
            // head and starts the next, so requests run one at a time. Example: selecting A, B, C
            // sends A's requests, then B's, then C's.
            dialog.setRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteTasks.size() > 0) {
                        deleteTodoList.clear();
                        deleteTodoList.addAll(deleteTasks);
                        deleteTask(deleteTodoList.get(0));
                    }
                    refreshView();
                    showBottomView();
                    dialog.dismiss();
                    // Leaving edit mode restarts polling, so the deleted tasks drop out of the
                    // list on later refreshes.
                    hideMutilSelect();
                }
            });
            dialog.show();

        } else if (v.getId() == R.id.tv_share) {
            //分享
            if (deleteTasks.size() == 0) {
                return;
            }
            // Tasks with neither an info hash nor a first URI give no link, so the list may be
            // shorter than the selection.
            final ArrayList<String> shareUrls = getShareUrls(deleteTasks);
            if (shareUrls.size() == 0) {
                //没有分享链接
                ToastUtil.showShortToast(R.string.no_share_url);
                hideMutilSelect();
            } else if (shareUrls.size() < deleteTasks.size()) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(R.string.share_url_message);
                builder.setPositiveButton(R.string.go_on, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        shareToOthers(shareUrls);

                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        hideMutilSelect();
                    }
                });
                builder.create().show();
            } else {
                shareToOthers(shareUrls);
            }

        } else if (v.getId() == R.id.tv_copy_url) {
            //复制链接
            if (deleteTasks.size() == 0) {
                return;
            }

            ArrayList<String> shareUrls = getShareUrls(deleteTasks);
            if (shareUrls.size() == 0) {
                //没有分享链接
                ToastUtil.showShortToast(R.string.no_share_url);
                hideMutilSelect();
            } else {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // Links are joined with newlines, the same way shareToOthers joins them.
                    StringBuilder url = new StringBuilder(shareUrls.get(0));
                    for (int i = 1; i < shareUrls.size(); i++) {
                        url.append("\n").append(shareUrls.get(i));
                    }
                    clipboard.setPrimaryClip(new ClipData(null, new String[]{"text/plain"}, new ClipData.Item(url.toString())));
                    // The joined text is also stored in the "BT" preferences under BT_URL,
                    // alongside the clipboard copy.
                    HSApplication.mContext.getSharedPreferences("BT", Context.MODE_PRIVATE).edit().putString("BT_URL", url.toString()).apply();
                    ToastUtil.showShortToast(R.string.copy_url_to_clipboard);
                    hideMutilSelect();
                }
            }

        } else if (v.getId() == R.id.tv_cancel) {
            //取消
            hideMutilSelect();
        } else if (v.getId() == R.id.tv_allselect) {
            // A size of 2 means only the two headers are present; 0 means nothing has been sorted
            // yet. In both cases there is nothing to select.
            if (taskAllLists.size() == 2 || taskAllLists.size() == 0) {
                return;
            }
            if (!isSelectAll) {
                //全选
                EventBus.getDefault().post("ALL_SELECT");
                tvAllSelect.setText(getString(R.string.clear_all));
                isSelectAll = true;
            } else {
                //取消全选
                EventBus.getDefault().post("ALL_NOT_SELECT");
                tvAllSelect.setText(getString(R.string.select_all));
                isSelectAll = false;
            }
        }
    }


    /**
     * Puts the title bar into edit layout for SHOW_EDIT_VIEW. DELETE_COMPLETE leaves edit mode
     * through hideMutilSelect.
     */
    public void deleteCancel(String msg) {
        if ("DELETE_COMPLETE".equals(msg)) {

            hideMutilSelect();
        } else if ("SHOW_EDIT_VIEW".equals(msg)) {
            tvAllSelect.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
            ivAdd.setVisibility(View.GONE);
            isSelectable = false;
        }
    }

    /**
     * Shares the links as plain text through a chooser whose targets leave out this app's own
     * activities. The caller must pass at least one link, because the join starts from index 0.
     */
    private void shareToOthers(ArrayList<String> shareUrls) {
        StringBuilder url = new StringBuilder(shareUrls.get(0));
        for (int i = 1; i < shareUrls.size(); i++) {
            url.append("\n").append(shareUrls.get(i));
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url.toString());
        sendIntent.setType("text/plain");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sendIntent, 0);
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<>();
            for (ResolveInfo info : resInfo) {
                ActivityInfo activityInfo = info.activityInfo;
                // Any target whose package or class name contains "histor" is skipped, so the app
                // is not offered as a share target for its own links.
                if (activityInfo.packageName.contains("histor")
                        || activityInfo.name.contains("histor")) {
                    continue;
                }
                Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");
                targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url.toString());
                targetedShareIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                targetedShareIntents.add(new LabeledIntent(targetedShareIntent, activityInfo.packageName, info.loadLabel(getPackageManager()), info.icon));
            }
            // The first remaining target becomes the chooser's main intent and the rest are added
            // as initial intents. At least one target must survive the filter, since remove(0) on
            // an empty list throws.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getResources().getText(R.string.share));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new LabeledIntent[targetedShareIntents.size()]));
            //调用系统默认分享
            startActivity(chooserIntent);
            // Makes onResume leave edit mode when the user comes back from the share target.
            isGoToShare = true;
        }
    }

    /**
     * 获取可分享的链接
     */
    private ArrayList<String> getShareUrls(List<BTTaskBean.ResultBean> deleteTasks) {
        ArrayList<String> shareUrls = new ArrayList<>();
        for (BTTaskBean.ResultBean result : deleteTasks) {
            String infoHash = result.getInfoHash();
            if (!TextUtils.isEmpty(infoHash)) {
                shareUrls.add("magnet:?xt=urn:btih:" + infoHash);
            } else {
                if (result.getFiles() != null && result.getFiles().size() > 0) {
                    List<BTTaskBean.ResultBean.UrisBean> uris = result.getFiles().get(0).getUris();
                    if (uris != null && uris.size() > 0) {
                        String uri = uris.get(0).getUri();
                        if (!TextUtils.isEmpty(uri)) {
                            shareUrls.add(uri);
                        }
                    }
                }
            }
        }
        return shareUrls;
    }

    /**
     * Removes one task by its gid, choosing the aria2 calls by status. Active tasks get
     * forceRemove followed by removeDownloadResult. Paused and waiting tasks get forceRemove only.
     * Error and complete tasks get removeDownloadResult only. Any other status sends nothing,
     * which ends the chain in deleteTodoList.
     */
    private void deleteTask(final BTTaskBean.ResultBean deleteData) {
        // The overlay is hidden 4.5 s later by CANCEL_LOADING, whether or not the chain has
        // finished.
        showLoadingDialog();
        //还在进行中的任务
        if ("active".equals(deleteData.getStatus())) {
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
                return;
            Map<String, String> postMap = new HashMap<>();
            postMap.put("access_token", mH100AccessToken);
            postMap.put("action", "downloadreq");
            List<String> mList = new ArrayList<>();
            mList.add(deleteData.getGid());
            final BTManageBean btManageBean = BTManageBean.buildRequest("aria2.forceRemove", mList);
            String json = new Gson().toJson(btManageBean);
            HSH100OKHttp.getInstance().post(this, mSaveGateway + "/rest/1.1/config", postMap, json, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("devBT", "forceRemove删除成功：" + response.toString());
                    //forceRemove再removeDownloadResult
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> postMap = new HashMap<>();
                            postMap.put("access_token", mH100AccessToken);
                            postMap.put("action", "downloadreq");
                            List<String> mList = new ArrayList<>();
                            mList.add(deleteData.getGid());
                            BTManageBean btManageBean = BTManageBean.buildRequest("aria2.removeDownloadResult", mList);
                            String json = new Gson().toJson(btManageBean);
                            HSH100OKHttp.getInstance().post(HSOfflineDownloadTaskListActivity.this, mSaveGateway + "/rest/1.1/config", postMap, json, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    KLog.i("devBT", "删除成功：" + response.toString());
                                    // Success and failure both drop the head and move on, so one
                                    // failing task does not stop the rest of the chain.
                                    if (deleteTodoList != null && deleteTodoList.size() > 0) {
                                        deleteTodoList.remove(0);
                                    }
                                    if (deleteTodoList.size() > 0) {
                                        deleteTask(deleteTodoList.get(0));
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String errorResponse) {
                                    KLog.i("devBT", errorResponse.toString());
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
                public void onFailure(int statusCode, String errorResponse) {
                    KLog.i("devBT", errorResponse.toString());
                    // If forceRemove fails, the task is skipped without the removeDownloadResult
                    // call, and the chain goes on with the next task.
                    if (deleteTodoList != null && deleteTodoList.size() > 0) {
                        deleteTodoList.remove(0);
                    }
                    if (deleteTodoList.size() > 0) {
                        deleteTask(deleteTodoList.get(0));
                    }
                }
            });
        } else if ("paused".equals(deleteData.getStatus()) || "waiting".equals(deleteData.getStatus())) { //暂停中和等待中的任务
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
                return;
            Map<String, String> postMap = new HashMap<>();
            postMap.put("access_token", mH100AccessToken);
            postMap.put("action", "downloadreq");
            List<String> mList = new ArrayList<>();
            mList.add(deleteData.getGid());
            final BTManageBean btManageBean = BTManageBean.buildRequest("aria2.forceRemove", mList);
            String json = new Gson().toJson(btManageBean);
            HSH100OKHttp.getInstance().post(this, mSaveGateway + "/rest/1.1/config", postMap, json, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("devBT", "forceRemove删除成功：" + response.toString());
                    if (deleteTodoList != null && deleteTodoList.size() > 0) {
                        deleteTodoList.remove(0);
                    }
                    if (deleteTodoList.size() > 0) {
                        deleteTask(deleteTodoList.get(0));
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    KLog.i("devBT", errorResponse.toString());
                    if (deleteTodoList != null && deleteTodoList.size() > 0) {
                        deleteTodoList.remove(0);
                    }
                    if (deleteTodoList.size() > 0) {
                        deleteTask(deleteTodoList.get(0));
                    }
                }
            });
        } else if ("error".equals(deleteData.getStatus()) || "complete".equals(deleteData.getStatus())) { //错误和下载完成的
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
                return;
            Map<String, String> postMap = new HashMap<>();
            postMap.put("access_token", mH100AccessToken);
            postMap.put("action", "downloadreq");
            List<String> mList = new ArrayList<>();
            mList.add(deleteData.getGid());
            final BTManageBean btManageBean = BTManageBean.buildRequest("aria2.removeDownloadResult", mList);
            String json = new Gson().toJson(btManageBean);
            HSH100OKHttp.getInstance().post(this, mSaveGateway + "/rest/1.1/config", postMap, json, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("devBT", "removeDownloadResult删除成功：" + response.toString());
                    if (deleteTodoList != null && deleteTodoList.size() > 0) {
                        deleteTodoList.remove(0);
                    }
                    if (deleteTodoList.size() > 0) {
                        deleteTask(deleteTodoList.get(0));
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    KLog.i("devBT", errorResponse.toString());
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
     * Shows the loading overlay, then starts a throwaway thread that sleeps 4.5 s and posts
     * CANCEL_LOADING to hide it.
     */
    private void showLoadingDialog() {
        loadStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(4500);
                    Message msg = Message.obtain();
                    msg.what = CANCEL_LOADING;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Initial polling task, scheduled only in initData. startRequestData builds a new TimerTask
     * each time, because a TimerTask that has been scheduled once cannot be scheduled again.
     */
    public TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = REFRESH_DATA;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Rebuilds every derived list from the latest raw results. Tasks are grouped by status,
     * complete tasks without a usable name or whose name contains METADATA are hidden, the header
     * flags and counts are set, and taskAllLists is rebuilt according to each header's expanded
     * state.
     */
    public void sortData() {
        activeList.clear();
        waitingList.clear();
        pausedList.clear();
        errorList.clear();
        completeList.clear();
        removeList.clear();
        taskProcessingLists.clear();
        taskFinishedLists.clear();
        totalTasks.clear();
        // Combines the three raw query results in a fixed order: active, then stopped, then
        // waiting.
        totalTasks.addAll(activeTasks);
        totalTasks.addAll(stoppedTasks);
        totalTasks.addAll(waitingTasks);
        for (BTTaskBean.ResultBean resultBean : totalTasks) {
            for (String loadingId : loadingList) {
                // A gid found here gets the loading flag on this sort. It is moved to
                // stillLoadingList, and the second loop below may clear it again in the same pass.
                if (resultBean.getGid().equals(loadingId)) {
                    resultBean.setLoading(true);
                    stillLoadingList.add(loadingId);
                    loadingList.remove(loadingId);
                }
            }
            for (String stillId : stillLoadingList) {
                if (resultBean.getGid().equals(stillId)) {
                    stillLoadingList.remove(stillId);
                    resultBean.setLoading(true);
                }
            }

            if ("active".equals(resultBean.getStatus())) {
                activeList.add(resultBean);
            } else if ("waiting".equals(resultBean.getStatus())) {
                waitingList.add(resultBean);
            } else if ("paused".equals(resultBean.getStatus())) {
                pausedList.add(resultBean);
            } else if ("error".equals(resultBean.getStatus())) {
                errorList.add(resultBean);
            } else if ("complete".equals(resultBean.getStatus())) {
                // The display name comes from the torrent info name if present. Otherwise it is
                // the last segment of the first file path, or else the part of the first URI after
                // "//". If no name can be derived, the complete task is not shown.
                String result = null;
                //取任务名称,名称含METADATA的任务不显示
                if (resultBean.getBittorrent() != null && resultBean.getBittorrent().getInfo() != null && resultBean.getBittorrent().getInfo().getName() != null) {
                    result = resultBean.getBittorrent().getInfo().getName();
                } else if (resultBean.getFiles() != null && resultBean.getFiles().size() > 0 && !resultBean.getFiles().get(0).getPath().isEmpty()) {
                    // Example: "/mnt/bt/movie.mkv" splits to a last segment of "movie.mkv". The
                    // path "/" splits to an empty array, so the whole path is used.
                    if (resultBean.getFiles().get(0).getPath().split("/").length > 0) {
                        result = resultBean.getFiles().get(0).getPath().split("/")[resultBean.getFiles().get(0).getPath().split("/").length - 1];
                    } else {
                        result = resultBean.getFiles().get(0).getPath();
                    }
                } else if (resultBean.getFiles() != null && resultBean.getFiles().size() > 0 && resultBean.getFiles().get(0).getUris().get(0).getUri() != null) {
                    if (resultBean.getFiles().get(0).getUris().get(0).getUri().split("//").length > 1) {
                        result = resultBean.getFiles().get(0).getUris().get(0).getUri().split("//")[1];
                    } else {
                        result = resultBean.getFiles().get(0).getUris().get(0).getUri();
                    }
                }
                if (result != null && !result.contains("METADATA")) {
                    KLog.i("devComplete", result + " removed");
                    completeList.add(resultBean);
                }
            } else if ("removed".equals(resultBean.getStatus())) {
                // Removed tasks are collected here but kept out of both displayed sections.
                removeList.add(resultBean);
            }
        }
        taskProcessingLists.addAll(activeList);
        taskProcessingLists.addAll(waitingList);
        taskProcessingLists.addAll(pausedList);
        taskProcessingLists.addAll(errorList);
        taskFinishedLists.addAll(completeList);

        taskAllLists.clear();
        //任务列表的头部Header
        if (pausedList.size() > 0) {
            unFinishedHeader.setOperationFlag(2); //显示全部开始按钮
        } else {
            if (activeList.size() + waitingList.size() > 0) {
                unFinishedHeader.setOperationFlag(1); //显示全部暂停按钮
            } else {
                unFinishedHeader.setOperationFlag(2); //显示全部开始按钮
            }
        }
        // Header counts show the size of each section even when it is collapsed.
        unFinishedHeader.setHeaderItems(taskProcessingLists.size());
        finishedHeader.setHeaderItems(taskFinishedLists.size());

        // Only expanded sections add their rows, so after collapsing, the list may be just the two
        // headers.
        taskAllLists.add(unFinishedHeader);
        if (unFinishedHeader.isExpanded()) {
            taskAllLists.addAll(taskProcessingLists);
        }
        taskAllLists.add(finishedHeader);
        if (finishedHeader.isExpanded()) {
            taskAllLists.addAll(taskFinishedLists);
        }

    }


    /**
     * Message code that opens the download directory; manageTask posts it when it gets the
     * TURN_TO_BT_DIR event.
     */
    private static final int TURN_TO_BT_DIR = 7777;


    /**
     * Task fields asked for in every aria2 list query, passed as the keys argument so the
     * responses hold just these fields.
     */
    private String[] setting = {"completedLength", "files", "gid", "status", "downloadSpeed", "totalLength", "bittorrent", "errorCode", "infoHash", "dir"};
    private boolean newApi;

    /**
     * Asks the gateway's get_bt_dir action for the download directory and stores it with a
     * trailing slash in tempFilePath; on failure tempFilePath becomes null.
     */
    private void getTempFilePath() {
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
            return;
        BTGetSettingInfoBean btGetSettingInfoBean = BTGetSettingInfoBean.newBean();
        Type type = new TypeToken<BTGetSettingInfoBean>() {
        }.getType();
        String json = new Gson().toJson(btGetSettingInfoBean, type);
        String url = mSaveGateway + "/rest/1.1/plug?access_token=" + mH100AccessToken + "&action=get_bt_dir";
        HSH100OKHttp.getInstance().post(null, url, null, json, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("devBT1", response.toString());
                try {
                    // A missing "path" key throws JSONException, which is only printed and leaves
                    // tempFilePath as it was.
                    tempFilePath = (String) response.get("path") + "/";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                KLog.i("devBt", errorResponse);
                tempFilePath = null;
            }
        });
    }

    /**
     * Called on every polling tick. The newer API needs one request; the older path sends three
     * independent requests whose responses may come back in any order, each replacing only its own
     * raw list.
     */
    private void loadData() {
        KLog.i("devBT", "loadData");
        if (newApi) {
            getBtTaskList();
        } else {
            getActiveList();
            getStoppedList();
            getWaitingList();
        }
    }

    /**
     * 新的请求列表的api
     * 需要h100升级
     */
    private void getBtTaskList() {
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
            checkCount();
            return;
        }
        Map<String, String> postMap = new HashMap<>();
        postMap.put("access_token", mH100AccessToken);
        postMap.put("action", "get_bt_task_list");
        HS2sH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.1/plug", postMap, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Responses that arrive while the activity is finishing are dropped, so they do
                // not touch views that are being torn down.
                if (isFinishing()) {
                    return;
                }
                KLog.i("devBT", "getBtTaskList: " + response.toString());
                try {
                    String activeStr = response.getString("Active");
                    BTTaskBean activeBean = new Gson().fromJson(activeStr, BTTaskBean.class);

                    if (activeBean != null && activeBean.getResult() != null && activeBean.getResult().size() > 0) {
                        activeTasks.clear();
                        activeTasks.addAll(activeBean.getResult());
                    } else {
                        activeTasks.clear();
                    }

                    String stopStr = response.getString("Stop");
                    BTTaskBean stopBean = new Gson().fromJson(stopStr, BTTaskBean.class);
                    if (stopBean != null && stopBean.getResult() != null && stopBean.getResult().size() > 0) {
                        stoppedTasks.clear();
                        stoppedTasks.addAll(stopBean.getResult());
                    } else {
                        stoppedTasks.clear();
                    }

                    String waitStr = response.getString("Wait");
                    BTTaskBean waitBean = new Gson().fromJson(waitStr, BTTaskBean.class);
                    if (waitBean != null && waitBean.getResult() != null && waitBean.getResult().size() > 0) {
                        waitingTasks.clear();
                        waitingTasks.addAll(waitBean.getResult());
                    } else {
                        waitingTasks.clear();
                    }

                    // A full parse means the connection is healthy again, so the failure count
                    // restarts from zero.
                    isNetOK = true;
                    retryCount = 0;
                    loadFinish();
                    // FIRST_REFRESH makes the first data appear at once instead of waiting for the
                    // next timer tick.
                    if (first) {
                        Message msg = Message.obtain();
                        msg.what = FIRST_REFRESH;
                        mHandler.sendMessage(msg);
                        first = false;
                    }
                } catch (Exception e) {
                    //网络错误,重试3次之后刷新页面提示网络错误
                    checkCount();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                if (isFinishing()) {
                    return;
                }
                KLog.i("devBT", "getBtTaskList: " + errorResponse);
                checkCount();
            }
        });
    }

    /**
     * Counts a failed load. During the first load the error screen appears only after the fourth
     * consecutive failure (retryCount greater than 3), and first is then set to false so it is
     * shown only once. After the first load, a failure just hides the loading overlay. Example:
     * failures 1 to 3 change nothing visible; the 4th shows the network error screen.
     */
    private void checkCount() {
        retryCount++;
        if (first) {
            if (retryCount > 3) {
                isNetOK = false;
                loadFinish();
                loadNetError(R.mipmap.net_abnormal, R.string.network_error);
                first = false;
            }
        } else {
            loadFinish();
        }
    }

    /**
     * 获取active的任务列表
     */
    private void getActiveList() {
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
            checkCount();
            return;
        }
        Map<String, String> postMap = new HashMap<>();
        postMap.put("access_token", mH100AccessToken);
        postMap.put("action", "downloadreq");
        List<Object> mList = new ArrayList<>();
        mList.add(setting);
        final BTRequestBean mbean = BTRequestBean.buildRequest("aria2.tellActive", mList);
        String json = new Gson().toJson(mbean);
        KLog.i("devBT", "tellActive request: " + json);
        btPost(null, mSaveGateway + "/rest/1.1/config", postMap, json, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                loadFinish();
                retryCount = 0;
                timeOutCount = 0;
                KLog.i("devBT", "tellActive: " + response.toString());
                BTTaskBean mBTTaskBean = new Gson().fromJson(response.toString(), BTTaskBean.class);
                List<BTTaskBean.ResultBean> mPrimaryList = new ArrayList<>();
                if (mBTTaskBean.getResult() != null && mBTTaskBean.getResult().size() > 0) {
                    activeTasks.clear();
                    activeTasks.addAll(mBTTaskBean.getResult());
                } else {
                    activeTasks.clear();
                }

                isNetOK = true;
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                KLog.i("devBT", "tellActive: " + errorResponse.toString());
                checkCount();

            }
        });
    }

    /**
     * 获取停止的任务列表
     */
    private void getStoppedList() {
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
            return;
        Map<String, String> postMap = new HashMap<>();
        postMap.put("access_token", mH100AccessToken);
        postMap.put("action", "downloadreq");
        List<Object> mList = new ArrayList<>();
        // Offset 0 and a count of 10000 come before the keys, as the aria2 tellStopped method
        // expects.
        mList.add(0);
        mList.add(10000);
        mList.add(setting);
        final BTRequestBean mbean = BTRequestBean.buildRequest("aria2.tellStopped", mList);
        String json = new Gson().toJson(mbean);
        KLog.i("devBT", "tellStopped request:  " + json);
        btPost(null, mSaveGateway + "/rest/1.1/config", postMap, json, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("devBT", "tellStopped: " + response.toString());
                BTTaskBean mBTTaskBean = new Gson().fromJson(response.toString(), BTTaskBean.class);
                List<BTTaskBean.ResultBean> mPrimaryList = new ArrayList<>();
                // An empty or missing result clears stoppedTasks, so tasks no longer reported stop
                // being shown.
                if (mBTTaskBean.getResult() != null && mBTTaskBean.getResult().size() > 0) {
                    stoppedTasks.clear();
                    stoppedTasks.addAll(mBTTaskBean.getResult());
                } else {
                    stoppedTasks.clear();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                KLog.i("devBT", "tellStopped: " + errorResponse.toString());
            }
        });
    }

    /**
     * 获取等待的任务列表
     */
    private void getWaitingList() {
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
            return;
        Map<String, String> postMap = new HashMap<>();
        postMap.put("access_token", mH100AccessToken);
        postMap.put("action", "downloadreq");
        List<Object> mList = new ArrayList<>();
        // Offset 0 and a count of 10000 come before the keys, as the aria2 tellWaiting method
        // expects.
        mList.add(0);
        mList.add(10000);
        mList.add(setting);
        final BTRequestBean mbean = BTRequestBean.buildRequest("aria2.tellWaiting", mList);
        String json = new Gson().toJson(mbean);
        KLog.i("devBT", "tellWaiting request: " + json);
        btPost(null, mSaveGateway + "/rest/1.1/config", postMap, json, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("devBT", "tellWaiting: " + response.toString());
                BTTaskBean mBTTaskBean = new Gson().fromJson(response.toString(), BTTaskBean.class);
                if (mBTTaskBean.getResult() != null && mBTTaskBean.getResult().size() > 0) {
                    waitingTasks.clear();
                    waitingTasks.addAll(mBTTaskBean.getResult());
                } else {
                    waitingTasks.clear();
                }

            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                KLog.i("devBT", "tellWaiting: " + errorResponse.toString());

            }
        });
    }


    /**
     * Handles string commands on the main thread, including ALL_SELECT, ALL_NOT_SELECT and
     * HIDE_SELECT, which this activity posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectItem(String msg) {
        if (msg.equals("SHOW_SELECT")) {
            //显示多选
            if (taskAllLists.size() > 2) {
                isEdit = true;
                if (mAdapter != null) {
                    mAdapter.refresh(true);
                }
                deleteTasks.clear();
                showBottomView();
            }

        } else if (msg.equals("HIDE_SELECT")) {
            isEdit = false;
            if (mAdapter != null) {
                for (int i = 1; i < taskAllLists.size(); i++) {
                    // Skips index 0 and index taskProcessingLists.size() + 1, which are the header
                    // positions when the unfinished section is expanded. Example: 3 processing
                    // rows put the finished header at 4.
                    if (i != taskProcessingLists.size() + 1) { //不是Header
                        taskAllLists.get(i).setSelected(false);
                    }
                }
                deleteTasks.clear();
                mAdapter.refresh(isEdit);
            }
            // Polling, which showBottomView stopped, starts again with an immediate first tick.
            startRequestData();
        } else if (msg.equals("ALL_SELECT")) {
            if (isEdit && mAdapter != null) {
                deleteTasks.clear();
                // Only visible task rows are selected; rows in a collapsed section are not in
                // taskAllLists and stay unselected.
                for (BTTaskBean.ResultBean resultBean : taskAllLists) {
                    if (!resultBean.isHeader()) { //不是Header
                        resultBean.setSelected(true);
                        deleteTasks.add(resultBean);
                    }
                }
            }
            refreshView();
            showBottomView();
        } else if (msg.equals("ALL_NOT_SELECT")) {

            if (isEdit && mAdapter != null) {
                for (BTTaskBean.ResultBean resultBean : taskAllLists) {
                    if (!resultBean.isHeader()) { //不是Header
                        resultBean.setSelected(false);
                        // The selection ends up empty after the loop, so the delete, share and
                        // copy buttons are disabled by showBottomView.
                        deleteTasks.add(resultBean);
                    }
                }
                deleteTasks.clear();
            }
            refreshView();
            showBottomView();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectTask(BTTaskBean.ResultBean resultBean) {
        isEdit = true;
        Message msg = Message.obtain();
        msg.what = SHOW_EDIT_VIEW;
        mHandler.sendMessage(msg);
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
        llOperation.setVisibility(View.VISIBLE);
        showBottomView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void manageTask(EventMsgBean msg) {
        if ("PAUSE_ACTIVE_TASK".equals(msg.getMsgKey())) {
            //任务管理，暂停任务
            loadingList.add(msg.getMsgValue());
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
                return;
            Map<String, String> postMap = new HashMap<>();
            postMap.put("access_token", mH100AccessToken);
            postMap.put("action", "downloadreq");
            List<String> mList = new ArrayList<>();
            mList.add(msg.getMsgValue());
            final BTManageBean btManageBean = BTManageBean.buildRequest("aria2.forcePause", mList);
            String json = new Gson().toJson(btManageBean);
            HSH100OKHttp.getInstance().post(this, mSaveGateway + "/rest/1.1/config", postMap, json, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("devBT", "暂停成功：" + response.toString());
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    KLog.i("devBT", errorResponse.toString());
                }
            });
        } else if ("START_PAUSE_TASK".equals(msg.getMsgKey())) {
            //任务管理，继续开始
            loadingList.add(msg.getMsgValue());
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
                return;
            Map<String, String> postMap = new HashMap<>();
            postMap.put("access_token", mH100AccessToken);
            postMap.put("action", "downloadreq");
            List<String> mList = new ArrayList<>();
            mList.add(msg.getMsgValue());
            final BTManageBean btManageBean = BTManageBean.buildRequest("aria2.unpause", mList);
            String json = new Gson().toJson(btManageBean);
            HSH100OKHttp.getInstance().post(this, mSaveGateway + "/rest/1.1/config", postMap, json, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("devBT", "继续开始成功：" + response.toString());
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    KLog.i("devBT", errorResponse.toString());
                }
            });
        } else if ("TURN_TO_BT_DIR".equals(msg.getMsgKey())) {
            Message turnMsg = new Message();
            turnMsg.what = TURN_TO_BT_DIR;
            mHandler.sendMessage(turnMsg);
        } else if ("ALL_STOP".equals(msg.getMsgKey())) {
            loadingList.add(msg.getMsgValue());
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
                return;
            Map<String, String> postMap = new HashMap<>();
            postMap.put("access_token", mH100AccessToken);
            postMap.put("action", "downloadreq");
            List<String> mList = new ArrayList<>();
            mList.add(msg.getMsgValue());
            // The event's value is sent as the single parameter and is also recorded in
            // loadingList.
            final BTManageBean btManageBean = BTManageBean.buildRequest("aria2.forcePauseAll", mList);
            String json = new Gson().toJson(btManageBean);
            HSH100OKHttp.getInstance().post(this, mSaveGateway + "/rest/1.1/config", postMap, json, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("devBT", "全部暂停成功：" + response.toString());
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    KLog.i("devBT", errorResponse.toString());
                }
            });
        } else if ("ALL_START".equals(msg.getMsgKey())) {
            loadingList.add(msg.getMsgValue());
            if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken))
                return;
            Map<String, String> postMap = new HashMap<>();
            postMap.put("access_token", mH100AccessToken);
            postMap.put("action", "downloadreq");
            List<String> mList = new ArrayList<>();
            mList.add(msg.getMsgValue());
            final BTManageBean btManageBean = BTManageBean.buildRequest("aria2.unpauseAll", mList);
            String json = new Gson().toJson(btManageBean);
            HSH100OKHttp.getInstance().post(this, mSaveGateway + "/rest/1.1/config", postMap, json, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("devBT", "全部成功：" + response.toString());
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    KLog.i("devBT", errorResponse.toString());
                }
            });
        }
    }

    /**
     * Adds params to the URL as a query string without URL-encoding, in the map's iteration order,
     * then posts jsonParams as a UTF-8 JSON body through client. Example: access_token=t and
     * action=downloadreq give url?access_token=t&action=downloadreq, or with the two swapped,
     * since HashMap order is not fixed.
     */
    public void btPost(Context context, String url, Map<String, String> params, String jsonParams, IResponseHandler handler) {
        int i = 0;
        if (params != null && params.size() > 0) {
            Set set = params.entrySet();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                if (i == 0) {//"?"在第一个参数之前
                    url += "?" + entry.getKey() + "=" + entry.getValue();
                } else {
                    url += "&" + entry.getKey() + "=" + entry.getValue();
                }
                i++;
            }
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams);
        Request request;
        if (context == null) {
            request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
        } else {
            // When a context is given, it is attached as the request tag.
            request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .tag(context)
                    .build();
        }
        // new Handler() binds to the calling thread's looper, so btPost must be called from a
        // thread that has one; here that is the main thread.
        client.newCall(request).enqueue(new HSOfflineDownloadFragment.BTCallback(new Handler(), handler));
    }


    /**
     * Stops polling, drops any queued messages so handlerMessage does not run after destruction,
     * and unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts the loading GIF and hides the list, but only when the overlay is not already showing.
     */
    private void loadStart() {
        if (mLoadLayout.getVisibility() == View.GONE) {
            Glide.with(this).load(R.mipmap.loading).asGif()//设置加载GIF图片
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
            mLoadLayout.setVisibility(View.VISIBLE);
            rvTransfer.setVisibility(View.GONE);

        }
    }

    public void loadFinish() {
        // Clears the GIF before hiding the overlay. The list is not made visible here; refreshView
        // does that.
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the list and the empty view with the error layout, using the given image and text,
     * and hides the reload button.
     */
    private void loadNetError(int imgInt, int tipTxt) {
        rvTransfer.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(imgInt);
        tvLoadTip.setText(getString(tipTxt));
        tvReload.setVisibility(View.GONE);
    }

    /**
     * Pushes the current taskAllLists to the adapter. It updates the header counts, marks rows
     * selected again by gid, and switches between the list and the empty view; it does nothing
     * while isNetOK is false.
     */
    private void refreshView() {
        if (!isNetOK) {
            return;
        }
        errorLayout.setVisibility(View.GONE);

        if (mAdapter != null) {
            if (taskAllLists.size() > 0) {
                // Index 0 is always the unfinished header; any later header row can only be the
                // finished one, so it gets the finished count.
                taskAllLists.get(0).setHeaderItems(taskProcessingLists.size());
                for (int i = 1; i < taskAllLists.size(); i++) {
                    try {
                        if (taskAllLists.get(i).isHeader()) {
                            taskAllLists.get(i).setHeaderItems(taskFinishedLists.size());
                        }
                        // Selection is matched by gid rather than by object, because each response
                        // brings new bean instances that have lost their selected flag.
                        for (int j = 0; j < deleteTasks.size(); j++) {
                            if (deleteTasks.get(j).getGid().equals(taskAllLists.get(i).getGid())) {
                                taskAllLists.get(i).setSelected(true);
                            }
                        }
                    } catch (Exception e) {
                        KLog.i("Exception", e.toString());
                    }
                }
                // A list of only the two headers shows the empty view only when both sections
                // really are empty; collapsed sections with tasks keep their visibility unchanged.
                if (taskAllLists.size() != 2 && taskAllLists.size() != 0) {
                    rvTransfer.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                } else {
                    if (taskProcessingLists.size() == 0 && taskFinishedLists.size() == 0) {
                        rvTransfer.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    }

                }
            }
            sendImgEditState();
            mAdapter.notifyDataSetChanged();
        }
        KLog.d("devBT", "taskProcessingLists: " + taskProcessingLists.size() + "  taskFinishedLists: " + taskFinishedLists.size());
    }

    /**
     * Broadcasts whether there is at least one task row, meaning more than the two header rows.
     */
    private void sendImgEditState() {
        if (taskAllLists.size() > 2) {
            EventMsgBean sendMsg = new EventMsgBean();
            sendMsg.setMsgKey(IMG_EDIT_STATE);
            sendMsg.setMsgValue("true");
            EventBus.getDefault().post(sendMsg);
        } else {
            EventMsgBean sendMsg = new EventMsgBean();
            sendMsg.setMsgKey(IMG_EDIT_STATE);
            sendMsg.setMsgValue("false");
            EventBus.getDefault().post(sendMsg);
        }
    }


    /**
     * Stops polling so the rows the user is selecting stay stable. It then enables the delete,
     * share and copy buttons only while the selection is not empty.
     */
    private void showBottomView() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (deleteTasks.size() > 0) {
            tvDelete.setEnabled(true);
            tvShare.setEnabled(true);
            tvCopyUrl.setEnabled(true);
        } else {
            tvDelete.setEnabled(false);
            tvShare.setEnabled(false);
            tvCopyUrl.setEnabled(false);
        }

    }

    /**
     * Leaves edit mode. It restores the title bar, clears every selection and restarts polling.
     * The HIDE_SELECT event it posts does the same deselect and restart again in selectItem;
     * startRequestData cancels any existing timer, so only one timer remains.
     */
    private void hideMutilSelect() {
        EventBus.getDefault().post("HIDE_SELECT");
        isSelectAll = false;
        isEdit = false;
        llOperation.setVisibility(View.GONE);
        isEdit = false;
        isSelectable = true;
        tvAllSelect.setVisibility(View.GONE);
        tvAllSelect.setText(getString(R.string.select_all));
        tvCancel.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        ivMore.setVisibility(View.VISIBLE);
        ivAdd.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            for (int i = 1; i < taskAllLists.size(); i++) {
                // Same header skip as in selectItem: index taskProcessingLists.size() + 1 is taken
                // to be the finished header.
                if (i != taskProcessingLists.size() + 1) { //不是Header
                    taskAllLists.get(i).setSelected(false);
                }
            }
            deleteTasks.clear();
            mAdapter.refresh(isEdit);
        }
        startRequestData();


    }


    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode instead of closing the screen.
        if (isEdit) {
            hideMutilSelect();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces any running timer with a new one that ticks at once and then every 2100 ms, each
     * tick posting REFRESH_DATA. A new TimerTask is needed because a scheduled one cannot be
     * reused.
     */
    private void startRequestData() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        TimerTask timerTask1 = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = REFRESH_DATA;
                mHandler.sendMessage(msg);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask1, 0, 2100);
    }


}
