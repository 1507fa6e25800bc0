/*
 * Shows the backup task screen: one list of backup rows and, on H100 devices only, a list of data
 * protect tasks grouped under two disk headers. initData seeds the backup list from preferences
 * and a local backup record, then asks the W100 and H100 gateways for their task lists; every
 * result is appended to the shared mBackupList. For each running task the used space is fetched so
 * later HSProgressData events can be turned into percentages. EventBus subscribers update rows in
 * place from progress, state and polling events. Each source reports through the Handler, which
 * shows the empty view only while all three data flags stay true.
 */
package com.jalvora.histor.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.backup.HSPhoneAlbumBackupManager;
import com.jalvora.histor.bean.EventProtectBean;
import com.jalvora.histor.bean.HSBackUpBean;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.bean.HSTaskListBean;
import com.jalvora.histor.bean.HSTaskListItemBean;
import com.jalvora.histor.bean.w100.HSProgressData;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.service.AlbumBackupIntentService;
import com.jalvora.histor.transferlist.backup.h100andH90.BackupInfo;
import com.jalvora.histor.transferlist.backup.impl.HSHBackupDao;
import com.jalvora.histor.transferlist.dataprotect.DataProtectItemAdapter;
import com.jalvora.histor.transferlist.dataprotect.HSH100ProtectTaskManager;
import com.jalvora.histor.transferlist.dataprotect.HSTaskManageBAndPBean;
import com.jalvora.histor.transferlist.dataprotect.HSTaskProtectItemBean;
import com.jalvora.histor.transferlist.dataprotect.HSTaskProtectListInfoBean;
import com.jalvora.histor.transferlist.internalcopy.HSAutoImportManager;
import com.jalvora.histor.transferlist.internalcopy.HSH100TaskManager;
import com.jalvora.histor.ui.adapters.AutoBackupAdapter;
import com.jalvora.histor.ui.view.DeleteConfirmDialog;
import com.jalvora.histor.ui.view.HSLinearLayoutManager;
import com.jalvora.histor.ui.view.RecyclerViewDivider;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the delete button and the backup section header, both wired in
 * onViewCreated and initData.
 */
public class HSTaskManagerBackupFragment extends Fragment implements View.OnClickListener {

    /**
     * Row states kept in BackupInfo, numbered 0 to 5 to match the inline state comments; H100 task
     * rows take task_status from the server as is, so those values must use the same numbering.
     */
    public static final int ING = 0;
    public static final int CANCLE = 1;
    public static final int PAUSE = 2;
    public static final int WAITING = 3;
    public static final int DONE = 4;
    public static final int ERROR = 5;

    private String TAG = getClass().getSimpleName();
    private RecyclerView rv;
    private RecyclerView rv_protect;

    private AutoBackupAdapter mAdapter;
    /**
     * Shared by every source and owned by mAdapter. Row type tells the sources apart: 0 is the
     * local H100 photo backup record, 1 the phone photo to W100 row, 2 a W100 task and 3 an H100
     * task. The event handlers find their rows by this type.
     */
    private List<BackupInfo> mBackupList;

    private DataProtectItemAdapter protectDataItemAdapter;
    /**
     * Rows shown by protectDataItemAdapter: header A, disk A items, header B, disk B items. It
     * holds the same wrapper objects as protectListDisk_A and protectListDisk_B, so a change made
     * through either list shows in both.
     */
    private List<HSTaskManageBAndPBean> mProtectList;

    private LinearLayout ll_no_data;
    /**
     * These flags are static, so they keep their values across fragment instances. All three start
     * true. The empty view shows only while all three are true.
     */
    private static boolean isImportNoData = true;
    private static boolean isBackupNoData = true;
    private static boolean isProtectData = true;
    /**
     * The arg1 value meaning a source has rows. Every message sent in this class uses it, so the
     * flags only ever turn false here.
     */
    private static final int DATA_EXIST = 0;

    /**
     * Values for Message.what, one per data source. Both task list replies report under
     * AUTO_IMPORT, showPhoto reports under BACK_UP and the protect list reports under
     * PROTECT_DATA.
     */
    private static final int AUTO_IMPORT = 0;
    private static final int BACK_UP = 1;
    private static final int PROTECT_DATA = 2;
    private static final int PROTECT_REFRESH_POSITION_VIEW = 10000;
    private static final int PROTECT_REFRESH_DATA = 100002;
    private LinearLayout backup_title;
    /**
     * Running W100 and H100 tasks whose used space has arrived from the quota call. The progress
     * handler looks up its denominator here, so a task gets no percentage until its quota reply
     * lands.
     */
    private List<HSTaskListItemBean> useRunningTaskList=new ArrayList<>();
    //W100和H100照片
    private boolean isW100PhotoItemShow;
    private long contactToEzTime;
    private long contactToW100Date;
    private long contactToH100Date;
    private long photoToW100Date;
    private long photoToH100Date;

    private Button btnDel;
    private LinearLayout llDelBtn;
    private ImageView iv_arrow;
    /**
     * True while rv is visible; it starts true because the list starts expanded.
     */
    private boolean isBackupExtand = true;
    /**
     * Set in onAttach and cleared in onDetach. The header names and the Glide arrow loads read it.
     */
    private Activity mActivity;
    /**
     * Bound to the looper of the thread that creates the fragment. Each message flips the flag for
     * one source, and the check after the switch then decides between the empty view and the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AUTO_IMPORT:
                    // Only the import and backup kinds make the section title visible; the title
                    // is hidden again only when all three flags are true.
                    if (msg.arg1 == DATA_EXIST) {
                        isImportNoData = false;
                        backup_title.setVisibility(View.VISIBLE);
                    } else {
                        isImportNoData = true;
                    }
                    break;
                case BACK_UP:
                    if (msg.arg1 == DATA_EXIST) {
                        backup_title.setVisibility(View.VISIBLE);
                        isBackupNoData = false;
                    } else {
                        isBackupNoData = true;
                    }
                    break;
                case PROTECT_DATA:
                    if (msg.arg1 == DATA_EXIST) {
                        isProtectData = false;
                    } else {
                        isProtectData = true;
                    }
                    break;
                // Refreshes one protect row at position arg1, then starts device polling again so
                // later states come back through getTaskList.
                case PROTECT_REFRESH_POSITION_VIEW:
                    protectDataItemAdapter.notifyItemChanged(msg.arg1);
                    HSH100ProtectTaskManager.getInstance().updateDataFromDevice(getActivity());
                    break;

            }
            // Example: the W100 reply sends AUTO_IMPORT with DATA_EXIST, which sets isImportNoData
            // to false, so the empty view stays hidden even if the other two sources never report.
            if (isImportNoData && isBackupNoData && isProtectData) {//任务下都没有数据，展示无任务
                backup_title.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            } else {
                ll_no_data.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout params of the inflated root are not taken from the
        // container.
        return inflater.inflate(R.layout.fragment_task_backup, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before initData, which uses rv, rv_protect, btnDel and
        // backup_title.
        rv = view.findViewById(R.id.rv_list);
        rv_protect = view.findViewById(R.id.rv_protect_list);
        llDelBtn = view.findViewById(R.id.ll_btn_delete);
        btnDel = view.findViewById(R.id.btn_delete);
        ll_no_data = view.findViewById(R.id.ll_no_data);
        backup_title = view.findViewById(R.id.backup_title);
        iv_arrow = view.findViewById(R.id.iv_arrow);
        backup_title.setOnClickListener(this);
        // EventBus throws if a subscriber registers twice. Registration lasts until onDestroy, so
        // a second onViewCreated on the same fragment would register again without this check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Starts loading; rows arrive later, as the gateway replies come in.
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page timing, which onPause ends under the same page name.
        MobclickAgent.onPageStart("HSTaskManagerBackupFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HSTaskManagerBackupFragment");
    }

    /**
     * @Description: 初始化
     * @Param: []
     * @return: void
     */
    private void initData() {
        // The flag and the contact times are read here, but of these only photoToW100Date is used
        // in the code below (by showPhoto). Zero is the default when a key is missing.
        isW100PhotoItemShow = (boolean) JalvoraSharedPreference.getParam(getActivity(), "isW100PhotoBackupChecked", false);
        contactToEzTime = (long) JalvoraSharedPreference.getParam(getActivity(), "contactToEzTime", 0L);
        contactToW100Date = (long) JalvoraSharedPreference.getParam(getActivity(), "ContactToW100Time", 0L);
        contactToH100Date = (long) SharedPreferencesUtil.getH100Param(getActivity(), "ContactToH100Time", 0L);
        photoToW100Date = (long) SharedPreferencesUtil.getParam(getActivity(), "PhotoToW100Time", 0L);
        photoToH100Date = (long) SharedPreferencesUtil.getH100Param(getActivity(), "PhotoToH100Time", 0L);
        // A new list each time, handed to the adapter by reference, so later adds only need a
        // notify.
        mBackupList = new ArrayList<>();
        mAdapter = new AutoBackupAdapter(getActivity(), mBackupList);
        HSLinearLayoutManager manager = new HSLinearLayoutManager(rv.getContext());
        manager.setScrollEnabled(false);
        rv.setLayoutManager(manager);
        rv.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        // RecyclerView throws if stable ids are changed once the adapter has observers, so this
        // must come before setAdapter.
        mAdapter.setHasStableIds(true);
        rv.setAdapter(mAdapter);
        // The change animations were turned off just above, so the frequent notifyDataSetChanged
        // calls from progress events redraw rows without a crossfade.
        rv.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 4, getResources().getColor(R.color.gray_item_bg)));//分割线
        //目录项点击事件
        btnDel.setOnClickListener(this);
        // Only the H100 device builds the protect list. mProtectList, the disk lists and
        // protectDataItemAdapter are created in initProtectData alone, so the protect handlers
        // below rely on this branch having run.
        if (HSApplication.CURRENT_DEVICE == R.string.device_h100)//H100
        {
            initProtectData();
        }
        // Runs before the two network calls, so its photo rows are appended to mBackupList ahead
        // of any task rows from the replies.
        showPhoto();//推送或导出照片
        getW100TaskList();//拿取W100任务列表
        getH100TaskList();//拿取H100的自动导入列表

    }

    /**
     * Builds the protect list view, requests the pair backup task list and starts device polling.
     * The token and gateway stored here are not read elsewhere in this class.
     */
    private void initProtectData() {
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // The disk lists hold the expandable children; mProtectList holds what is shown.
        mProtectList = new ArrayList<>();
        protectListDisk_A = new ArrayList<>();
        protectListDisk_B = new ArrayList<>();
        protectDataItemAdapter = new DataProtectItemAdapter(getActivity(), mProtectList);
        HSLinearLayoutManager manager = new HSLinearLayoutManager(rv_protect.getContext());
        manager.setScrollEnabled(false);
        rv_protect.setLayoutManager(manager);
        rv_protect.setHasFixedSize(true);
        rv_protect.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) rv_protect.getItemAnimator()).setSupportsChangeAnimations(false);
        rv_protect.getItemAnimator().setChangeDuration(0);
        rv_protect.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 4, getResources().getColor(R.color.gray_item_bg)));//分割线
        rv_protect.setAdapter(protectDataItemAdapter);
        getH100AllProtectTaskListByNet();//查询所有数据保护列表
        HSH100ProtectTaskManager.getInstance().updateDataFromDevice(getActivity());//更新保护任务状态
        // Tapping a header expands or collapses its disk. Position 0 is taken as disk A; a header
        // at any other position is taken as disk B.
        protectDataItemAdapter.addOnItemClickListener(new DataProtectItemAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, List<HSTaskManageBAndPBean> mProtectList, int position) {
                HSTaskManageBAndPBean hsTaskManageBAndPBean = mProtectList.get(position);
                // Taps on non-header rows do nothing here.
                if(hsTaskManageBAndPBean.isHeader()){
                    if(!hsTaskManageBAndPBean.isExpand()){//不展开
                        // Example: with A holding a1 and a2 and B holding b1, the expanded list is
                        // [hA, a1, a2, hB, b1]. Collapsing hA gives [hA, hB, b1]; hB moves to
                        // position 1, and expanding it inserts B at position 2.
                        if(position==0){
                            HSTaskManagerBackupFragment.this.mProtectList.addAll(1,protectListDisk_A);
                        }else {
                            HSTaskManagerBackupFragment.this.mProtectList.addAll(position+1,protectListDisk_B);

                        }
                        hsTaskManageBAndPBean.setExpand(true);
                    }else {//展开
                        // removeAll drops every row equal to an item in the disk list, so the
                        // wrappers leave the view but stay in protectListDisk_A or
                        // protectListDisk_B for the next expand.
                        if(position==0){
                            HSTaskManagerBackupFragment.this.mProtectList.removeAll(protectListDisk_A);

                        }else {
                            HSTaskManagerBackupFragment.this.mProtectList.removeAll(protectListDisk_B);

                        }
                        hsTaskManageBAndPBean.setExpand(false);

                    }
                    // A full refresh, because rows shift by a whole disk list at once.
                    protectDataItemAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * Fetches the pair backup task list from the H100 gateway and splits it by disk into the two
     * child lists, then builds the header and child rows in mProtectList.
     */
    private   void getH100AllProtectTaskListByNet() {
        String accessToken = ToolUtils.getH100Token();
        String saveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        Map<String, String> params = new HashMap<>();
        // With no gateway or no token, no request is made and the protect section never reports,
        // so isProtectData stays as it was.
        if (saveGateWay == null ||saveGateWay.length() == 0) {//没有设备
            return;
        }
        if (accessToken == null ) {
            return;
        }
        params.put("access_token", accessToken);
        params.put("action", "get_pair_backup_task_list");
        // The request goes to the same task endpoint as getH100TaskList, but with a different
        // action.
        HSOkHttp.getInstance().get(saveGateWay + "/rest/1.1/task", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("backuplist", response.toString());
                Log.e("HSProtecetManager", "onSuccess: getH100TaskList  " + response.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<HSTaskProtectListInfoBean>() {
                }.getType();
                // A null result or a null list_cm skips the split, but both headers are still
                // added below.
                HSTaskProtectListInfoBean hsTaskListBean = gson.fromJson(response.toString(), type);
                if(hsTaskListBean!=null&&hsTaskListBean.getList_cm()!=null) {
                    for (int i = 0; i < hsTaskListBean.getList_cm().size(); i++) {
                        HSTaskManageBAndPBean hsTaskManageBAndPBean = new HSTaskManageBAndPBean();
                        HSTaskProtectItemBean hsTaskProtectItemBean=hsTaskListBean.getList_cm().get(i);
                        // Only double_backup items are kept. Their path picks the disk: a path
                        // containing disk_a goes to A, otherwise one containing disk_b goes to B,
                        // and any other path is dropped.
                        if(hsTaskProtectItemBean.getAction().equals("double_backup")) {//只拿取备份任务
                            hsTaskManageBAndPBean.sethSTaskProtectItemBean(hsTaskProtectItemBean);
                            if(hsTaskProtectItemBean.getPath().contains("disk_a")) {
                                protectListDisk_A.add(hsTaskManageBAndPBean);
                            }else if(hsTaskProtectItemBean.getPath().contains("disk_b")){
                                protectListDisk_B.add(hsTaskManageBAndPBean);

                            }
                        }
                    }
                }
                // Both headers start expanded, so each is followed at once by its full child list.
                HSTaskManageBAndPBean headerA = new HSTaskManageBAndPBean();
                // Without an attached activity the header uses a fixed fallback name instead of
                // the string resource.
                if (mActivity != null) {
                    headerA.setHeaderName(mActivity.getString(R.string.protect_disk_tipA));
                }else {
                    headerA.setHeaderName("数据保护文件（磁盘1）");
                }
                headerA.setHeader(true);
                headerA.setExpand(true);
                mProtectList.add(headerA);
                mProtectList.addAll(protectListDisk_A);
                HSTaskManageBAndPBean headerB = new HSTaskManageBAndPBean();
                if (mActivity != null) {
                    headerB.setHeaderName(mActivity.getString(R.string.protect_disk_tipB));
                }else {
                    headerB.setHeaderName("数据保护文件（磁盘2）");
                }
                headerB.setHeader(true);
                headerB.setExpand(true);
                mProtectList.add(headerB);
                mProtectList.addAll(protectListDisk_B);
                // The two headers are always added, so on every successful reply the size is at
                // least 2 and PROTECT_DATA with DATA_EXIST is sent, even when both disks are
                // empty.
                if(mProtectList!=null&&mProtectList.size()>0) {
                    Message msg = new Message();
                    msg.what = PROTECT_DATA;
                    msg.arg1 = DATA_EXIST;//存在数据
                    handler.sendMessage(msg);
                }
                // A failed request only logs; nothing is added and no message is sent.
                protectDataItemAdapter.notifyDataSetChanged();


            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("backuplist", "error");
            }
        });

    }


    /**
     * Lists W100 backup tasks as type 2 rows, using the token and gateway stored in preferences,
     * and then asks for the used space of each running task.
     */
    private void getW100TaskList() {
        // The default for both keys is an empty string. An empty gateway returns early; an empty
        // token still goes out in the request.
        String accessToken = (String) SharedPreferencesUtil.getParam(getActivity(), "w100AccessToken", "");
        String saveGateWay = (String) SharedPreferencesUtil.getParam(getActivity(), "saveGateway", "");
        Map<String, String> params = new HashMap<>();
        if (saveGateWay == null || saveGateWay.length() == 0) {//没有设备
            return;
        }
        if (accessToken == null ) {
            return;
        }
        params.put("access_token", accessToken);
        params.put("action", "get_backup_task_list");
        // All three server lists are read from one reply; the run, wait and done loops below each
        // append rows in that order.
        HSOkHttp.getInstance().get(saveGateWay + "/rest/1.1/task", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("w100backuplist", response.toString());
                // The row titles need an activity for string resources, so a reply that arrives
                // after detach is dropped before any row is added.
                if (getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<HSTaskListBean>() {
                }.getType();
                HSTaskListBean hsTaskListBean = gson.fromJson(response.toString(), type);
                // Collects the running backup tasks; their paths drive the quota requests made
                // after the rows are built.
                List<HSTaskListItemBean> taskBeen = new ArrayList<>();
                if (hsTaskListBean.getRun_list() != null && hsTaskListBean.getRun_list().getList_cm() != null) {//执行列表
                    for (int i = 0; i < hsTaskListBean.getRun_list().getList_cm().size(); i++) {
                        HSTaskListItemBean hsTaskListItemBean = hsTaskListBean.getRun_list().getList_cm().get(i);
                        // Items whose action is not backup are skipped in all three lists.
                        if (hsTaskListItemBean.getAction().equals("backup")) {//只拿取备份任务
                            taskBeen.add(hsTaskListItemBean);
                            BackupInfo backupInfo = new BackupInfo();
                            // The title is the text after the first "s/" in the source path, or the
                            // whole path if it has none, e.g. "/mnt/disks/usb1" gives "usb1".
                            backupInfo.setTitle(sourceTitle(hsTaskListItemBean.getFrom()) + " -> " + getActivity().getString(R.string.w100));
                            // W100 replies carry no usable status here, so the state comes from
                            // the list: running ING, waiting WAITING, done DONE.
                            backupInfo.setState(ING);//0进行,1取消,2暂停,3等待,4完成,5失败
                            // Type 2 marks W100 task rows, which the progress and refresh handlers
                            // match by task id.
                            backupInfo.setType(2);
                            backupInfo.setTaskId(hsTaskListItemBean.getTask_id());
                            mBackupList.add(backupInfo);
                        }
                    }
                }
                // Waiting tasks get rows but no quota request, so they receive no percentage from
                // progress events.
                if (hsTaskListBean.getWait_list() != null && hsTaskListBean.getWait_list().getList_cm() != null) {//等待列表
                    for (int i = 0; i < hsTaskListBean.getWait_list().getList_cm().size(); i++) {
                        HSTaskListItemBean hsTaskListItemBean = hsTaskListBean.getWait_list().getList_cm().get(i);
                        if (hsTaskListItemBean.getAction().equals("backup")) {//只拿取备份任务
                            BackupInfo backupInfo = new BackupInfo();
                            backupInfo.setTitle(sourceTitle(hsTaskListItemBean.getFrom()) + " -> " + getActivity().getString(R.string.w100));
                            backupInfo.setState(WAITING);//0进行,1取消,2暂停,3等待,4完成,5失败
                            backupInfo.setType(2);
                            backupInfo.setTaskId(hsTaskListItemBean.getTask_id());
                            mBackupList.add(backupInfo);
                        }
                    }
                }
                // Done rows keep the text after the first s/ as their title, like the other lists.
                if (hsTaskListBean.getDone_list() != null && hsTaskListBean.getDone_list().getList_cm() != null) {//完成列表
                    for (int i = 0; i < hsTaskListBean.getDone_list().getList_cm().size(); i++) {
                        HSTaskListItemBean hsTaskListItemBean = hsTaskListBean.getDone_list().getList_cm().get(i);
                        if (hsTaskListItemBean.getAction().equals("backup")) {//只拿取备份任务
                            BackupInfo backupInfo = new BackupInfo();
                            backupInfo.setTitle(hsTaskListItemBean.getFrom().split("s/")[1] + " -> " + getActivity().getString(R.string.w100));
                            // W100 done rows carry an empty completion time; H100 done rows get
                            // the server done_time instead.
                            backupInfo.setCompleteTime("");
                            backupInfo.setState(DONE);//0进行,1取消,2暂停,3等待,4完成,5失败
                            backupInfo.setType(2);
                            backupInfo.setTaskId(hsTaskListItemBean.getTask_id());
                            mBackupList.add(backupInfo);
                        }
                    }
                }
                // Sends AUTO_IMPORT whenever the shared list has any row, including rows added
                // earlier by showPhoto or by the H100 reply.
                if (mBackupList != null && mBackupList.size() > 0) {
                    Message msg = new Message();
                    msg.what = AUTO_IMPORT;
                    msg.arg1 = DATA_EXIST;//存在数据
                    handler.sendMessage(msg);

                }
                // Unlike the H100 reply, this notifies even when the list is empty.
                mAdapter.notifyDataSetChanged();
                // One quota request per running task; the replies can arrive in any order, and
                // each one handles its own task.
                if (taskBeen.size() > 0) {
                    for (int i = 0; i < taskBeen.size(); i++) {
                        HSTaskListItemBean hsTaskListItemBean = taskBeen.get(i);
                        Map<String, String> params = new HashMap<>();
                        params.put("access_token", accessToken);
                        params.put("path", hsTaskListItemBean.getFrom());//注意,这个是执行列表不是完成列表
                        params.put("action", "get_space");
                        // The quota endpoint uses version 1.0 of the REST path, while the task
                        // endpoint uses 1.1.
                        HSOkHttp.getInstance().get(saveGateWay + "/rest/1.0/quota", params, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<HSDiskList.DiskListBean>() {
                                }.getType();
                                HSDiskList.DiskListBean hsAccountInfo = gson.fromJson(response.toString(), type);
                                // The used bytes for the task source path become the denominator
                                // for this task in the HSProgressData handler.
                                long use = hsAccountInfo.getUsed();
                                hsTaskListItemBean.setUse(use);
                                useRunningTaskList.add(hsTaskListItemBean);
                                // The task is added to useRunningTaskList before its progress is
                                // requested, so the first progress event can already find its
                                // denominator.
                                HSAutoImportManager.getInstance().getW100AutoImportProcess(hsTaskListItemBean.getTask_id());
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("W100backuplist", statusCode +"---"+"error");
            }
        });

    }

    /**
     * Same flow as getW100TaskList for the H100 gateway, but rows are type 3, take their state
     * from task_status and done rows get a formatted done time.
     */
    private void getH100TaskList() {
        String accessToken = ToolUtils.getH100Token();
        String saveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        Map<String, String> params = new HashMap<>();
        if (saveGateWay == null ||saveGateWay.length() == 0) {//没有设备
            return;
        }
        if (accessToken == null ) {
            return;
        }
        params.put("access_token", accessToken);
        params.put("action", "get_backup_task_list");
        // There is no activity check here; the titles come from StringDeviceUitl rather than from
        // getActivity.
        HSOkHttp.getInstance().get(saveGateWay + "/rest/1.1/task", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("backuplist", response.toString());
                KLog.e("HSAutoImportManager", "onSuccess: getH100TaskList  " + response.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<HSTaskListBean>() {
                }.getType();
                HSTaskListBean hsTaskListBean = gson.fromJson(response.toString(), type);
                List<HSTaskListItemBean> taskBeen = new ArrayList<>();
                if (hsTaskListBean.getRun_list() != null && hsTaskListBean.getRun_list().getList_cm() != null) {//执行列表
                    for (int i = 0; i < hsTaskListBean.getRun_list().getList_cm().size(); i++) {
                        HSTaskListItemBean hsTaskListItemBean = hsTaskListBean.getRun_list().getList_cm().get(i);
                        if (hsTaskListItemBean.getAction().equals("backup")) {//只拿取备份任务
                            taskBeen.add(hsTaskListItemBean);
                            BackupInfo backupInfo = new BackupInfo();
                            backupInfo.setTitle(sourceTitle(hsTaskListItemBean.getFrom()) + " -> " +  StringDeviceUitl.getStringByDevice(R.string.h100, -1));
                            backupInfo.setType(3);
                            // The server status is used directly as the row state, so it must
                            // follow the 0 to 5 numbering of the constants above.
                            backupInfo.setState(hsTaskListItemBean.getTask_status());//0进行,1取消,2暂停,3等待,4完成,5失败
                            backupInfo.setTaskId(hsTaskListItemBean.getTask_id());
                            mBackupList.add(backupInfo);
                        }
                    }
                }
                if (hsTaskListBean.getWait_list() != null && hsTaskListBean.getWait_list().getList_cm() != null) {//等待列表
                    for (int i = 0; i < hsTaskListBean.getWait_list().getList_cm().size(); i++) {
                        HSTaskListItemBean hsTaskListItemBean = hsTaskListBean.getWait_list().getList_cm().get(i);
                        if (hsTaskListItemBean.getAction().equals("backup")) {//只拿取备份任务
                            BackupInfo backupInfo = new BackupInfo();
                            backupInfo.setTitle(sourceTitle(hsTaskListItemBean.getFrom()) + " -> " +  StringDeviceUitl.getStringByDevice(R.string.h100, -1));
                            backupInfo.setType(3);
                            backupInfo.setState(hsTaskListItemBean.getTask_status());//0进行,1取消,2暂停,3等待,4完成,5失败
                            backupInfo.setTaskId(hsTaskListItemBean.getTask_id());
                            mBackupList.add(backupInfo);
                        }
                    }
                }
                if (hsTaskListBean.getDone_list() != null && hsTaskListBean.getDone_list().getList_cm() != null) {//完成列表
                    for (int i = 0; i < hsTaskListBean.getDone_list().getList_cm().size(); i++) {
                        HSTaskListItemBean hsTaskListItemBean = hsTaskListBean.getDone_list().getList_cm().get(i);
                        if (hsTaskListItemBean.getAction().equals("backup")) {//只拿取备份任务
                            BackupInfo backupInfo = new BackupInfo();
                            // Example: a path with no s/ splits into one piece, so the whole path
                            // is the title.
                            if(hsTaskListItemBean.getFrom().split("s/").length>1) {
                                backupInfo.setTitle(hsTaskListItemBean.getFrom().split("s/")[1] + " -> " + StringDeviceUitl.getStringByDevice(R.string.h100, -1));
                            }else{
                                backupInfo.setTitle(hsTaskListItemBean.getFrom() + " -> " + StringDeviceUitl.getStringByDevice(R.string.h100, -1));

                            }
                            // done_time is parsed as Unix millis into a display string.
                            backupInfo.setCompleteTime(ToolUtils.parseUnixMillisToDate(hsTaskListItemBean.getDone_time()));
                            backupInfo.setType(3);
                            backupInfo.setState(hsTaskListItemBean.getTask_status());//0进行,1取消,2暂停,3等待,4完成,5失败
                            backupInfo.setTaskId(hsTaskListItemBean.getTask_id());
                            mBackupList.add(backupInfo);
                        }
                    }
                }
                // Notifies only when there is at least one row; if the list is empty, nothing is
                // sent.
                if (mBackupList != null && mBackupList.size() > 0) {
                    Message msg = new Message();
                    msg.what = AUTO_IMPORT;
                    msg.arg1 = DATA_EXIST;//存在数据
                    handler.sendMessage(msg);
                    mAdapter.notifyDataSetChanged();
                }
                // Example: two running backup tasks give two quota calls, and each reply that
                // succeeds adds its task to useRunningTaskList and requests H100 progress for its
                // id.
                if (taskBeen.size() > 0) {
                    for (int i = 0; i < taskBeen.size(); i++) {//获取配额
                        HSTaskListItemBean hsTaskListItemBean = taskBeen.get(i);
                        Map<String, String> params = new HashMap<>();
                        params.put("access_token", accessToken);
                        params.put("path", hsTaskListItemBean.getFrom());//注意,这个是执行列表不是完成列表
                        params.put("action", "get_space");
                        HSOkHttp.getInstance().get(saveGateWay + "/rest/1.0/quota", params, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<HSDiskList.DiskListBean>() {
                                }.getType();
                                HSDiskList.DiskListBean hsAccountInfo = gson.fromJson(response.toString(), type);
                                long use = hsAccountInfo.getUsed();
                                hsTaskListItemBean.setUse(use);
                                useRunningTaskList.add(hsTaskListItemBean);
                                HSAutoImportManager.getInstance().getH100AutoImportProcess(hsTaskListItemBean.getTask_id());
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {

                            }
                        });
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("backuplist", "error");
            }
        });

    }

    /**
     * Returns the second piece after splitting on s/, or the whole path if there is no second
     * piece.
     */
    private static String sourceTitle(String from) {
        // split takes a regex, but s/ has no special characters. Trailing empty pieces are
        // dropped, so "abcs/" splits into one piece and the whole path comes back.
        String[] parts = from.split("s/");
        // Only the second piece is returned: "/x/ds/y/ds/z" splits into "/x/d", "y/d" and "z",
        // giving "y/d". A leading "s/abc" gives "abc".
        return parts.length > 1 ? parts[1] : from;
    }

    /**
     * @Description: 显示照片备份项
     * @Param: []
     * @return: void
     */
    private void showPhoto() {
        // The W100 photo row exists if a backup is running now or a finish time is stored; stored
        // values 0 and 1 count as no finished backup.
        if ((photoToW100Date != 0 && photoToW100Date != 1) || HSApplication.bBackupPhoto2W100) {
            BackupInfo backupInfo1 = new BackupInfo();
            backupInfo1.setType(1);
            backupInfo1.setTitle(getString(R.string.phone_photo));
            backupInfo1.setDetail(getString(R.string.local) + "-" + getString(R.string.w100));
            // A running backup wins over a stored time: the row shows ING, with no completion
            // time.
            if (HSApplication.bBackupPhoto2W100) {//备份中
                backupInfo1.setState(ING);
                mBackupList.add(backupInfo1);
            }else if (photoToW100Date!=1&&photoToW100Date!=0) {//备份完成
                backupInfo1.setState(DONE);
                backupInfo1.setCompleteTime(ToolUtils.dateToString(photoToW100Date, "yyyy.MM.dd  HH:mm"));
                mBackupList.add(backupInfo1);
            }
        }
        // The H100 photo row comes from the local backup record for the current device and user;
        // without a device or a record, the method returns before the BACK_UP message.
        HSDeviceBean deviceBean=HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        if(deviceBean==null){
            return;
        }
        BackupInfo backupInfo = HSHBackupDao.getInstance().query(deviceBean.getSn(),deviceBean.getUserName());
        if(backupInfo==null){//null处理
            return;
        }
        //H100备份设置是否开启,
        if (backupInfo.isBackupSwitchState()) {
            // Type 0 marks this row for the PHOTO_TO_H100 progress branch and the refresh_h100
            // branch.
            backupInfo.setType(0);
            mBackupList.add(backupInfo);
        }
        // Sends BACK_UP if the list has rows at this point; the network replies have not been
        // added yet.
        if (mBackupList != null && mBackupList.size() > 0) {
            Message msg = new Message();
            msg.what = BACK_UP;
            msg.arg1 = DATA_EXIST;//存在数据
            handler.sendMessage(msg);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @Description: 刷新W100进度
     * @Param: [hsProgressData]
     * @return: void
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final HSProgressData hsProgressData) {
        // Each progress event needs two matches: a row with the task id and a quota entry with the
        // same id. An event that matches neither changes nothing.
        for (int i = 0; i < mBackupList.size(); i++) {
            if (mBackupList.get(i).getTaskId() == hsProgressData.getTask_id()) {
                for (int j = 0; j < useRunningTaskList.size(); j++) {
                    if (useRunningTaskList.get(j).getTask_id() == hsProgressData.getTask_id()) {
                        // A finished event does not use the quota value; it sets 100 percent, DONE
                        // and the current time.
                        if(hsProgressData.isFinish()) {
                            mBackupList.get(i).setProgress(100);//百分比
                            mBackupList.get(i).setState(DONE);
                            mBackupList.get(i).setCompleteTime(ToolUtils.parseMillisToDate(System.currentTimeMillis()));
                            // The subscriber already runs on the main thread, so runOnUiThread
                            // runs the notify at once.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }else {
                            // Example: complete_size 250000000 with use 1000000000 gives (int)
                            // 25.0, so 25 percent. If use is 0 the division gives Infinity, which
                            // casts to Integer.MAX_VALUE, or NaN when complete is also 0, which
                            // casts to 0.
                            float completesize = hsProgressData.getComplete_size();//已传输大小
                            float use = useRunningTaskList.get(j).getUse();
                            mBackupList.get(i).setProgress((int) ((completesize / use)*100.0F));//百分比
                            // The float values are cast back to long for the size columns, so
                            // bytes beyond float precision are lost.
                            mBackupList.get(i).setCompleteSize((long) completesize);//已传输文件大小
                            mBackupList.get(i).setFileSize((long) use);//总共文件大小
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * @Description: 刷新备份进度
     * @Param: [hsBackUpBean]
     * @return: void
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HSBackUpBean hsBackUpBean) {
        // Photo progress targets rows by type: PHOTO_TO_W100 updates type 1 rows and PHOTO_TO_H100
        // updates type 0 rows. The event state, sizes and counts are copied as they are.
        if (hsBackUpBean.getBackUpOperate().equals(HSBackUpBean.BackUpOperate.PHOTO_TO_W100)) {//照片备份到W100
            int progress = hsBackUpBean.getProgress();
            if (mBackupList.size() == 0) {
                return;
            }
            for (int i = 0; i < mBackupList.size(); i++) {
                // notifyDataSetChanged runs once for each matching row, not once per event.
                if (mBackupList.get(i).getType() == 1) {
                    mBackupList.get(i).setState(hsBackUpBean.getState());
                    mBackupList.get(i).setProgress(progress);
                    mBackupList.get(i).setFileSize(hsBackUpBean.getTotalSize());
                    mBackupList.get(i).setCompleteSize(hsBackUpBean.getCompleteSize());
                    mBackupList.get(i).setTotalCount(hsBackUpBean.getTotalCount());
                    mBackupList.get(i).setCompleteCount(hsBackUpBean.getCompleteCount());
                    mAdapter.notifyDataSetChanged();
                }
            }

        } else if (hsBackUpBean.getBackUpOperate().equals(HSBackUpBean.BackUpOperate.PHOTO_TO_H100)) {
            int progress = hsBackUpBean.getProgress();
            if (mBackupList.size() == 0) {
                return;
            }
            for (int i = 0; i < mBackupList.size(); i++) {
                if (mBackupList.get(i).getType() == 0) {
                    // H100 photo progress always marks the row as running (ING), whatever state
                    // the event carries, and rewrites its title and detail.
                    mBackupList.get(i).setState(ING);
                    mBackupList.get(i).setTitle(getString(R.string.phone_photo));
                    mBackupList.get(i).setDetail(getString(R.string.local) + "-" + StringDeviceUitl.getStringByDevice(R.string.h100, -1));
                    mBackupList.get(i).setFilePath(hsBackUpBean.getFilePath());
                    mBackupList.get(i).setProgress(progress);
                    mBackupList.get(i).setCompleteSize(hsBackUpBean.getCompleteSize());
                    mBackupList.get(i).setFileSize(hsBackUpBean.getTotalSize());
                    mBackupList.get(i).setTotalCount(hsBackUpBean.getTotalCount());
                    mBackupList.get(i).setCompleteCount(hsBackUpBean.getCompleteCount());
                    mBackupList.get(i).setNetSpeed(hsBackUpBean.getNetworkSpeed());
                    // The type is set back to 0 so the row stays a target for later H100 photo
                    // events.
                    mBackupList.get(i).setType(0);
                    mAdapter.notifyDataSetChanged();
                }
            }

        } else if (hsBackUpBean.getBackUpOperate().equals(HSBackUpBean.BackUpOperate.SD_TO_W100)) {
            // The SD and both U disk branches give the same progress to every row in the list,
            // whatever its type.
            int progress = hsBackUpBean.getProgress();
            for (int i = 0; i < mBackupList.size(); i++) {
                mBackupList.get(i).setProgress(progress);
                mAdapter.notifyDataSetChanged();
            }
        } else if (hsBackUpBean.getBackUpOperate().equals(HSBackUpBean.BackUpOperate.UDISK_A_TO_W100)) {
            int progress = hsBackUpBean.getProgress();
            for (int i = 0; i < mBackupList.size(); i++) {
                mBackupList.get(i).setProgress(progress);
                mAdapter.notifyDataSetChanged();
            }
        } else if (hsBackUpBean.getBackUpOperate().equals(HSBackUpBean.BackUpOperate.UDISK_B_TO_W100)) {
            int progress = hsBackUpBean.getProgress();
            for (int i = 0; i < mBackupList.size(); i++) {
                mBackupList.get(i).setProgress(progress);
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * @Description: 主界面刷新页面
     * @Param: [backUpState]
     * @return: void
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String backUpState){
        // EventBus passes every posted String to both String subscribers, this one and
        // onEventAccept, and each one ignores the values it does not know. This one does nothing
        // for any value when there is no current device.
        HSDeviceBean deviceBean=HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        if(deviceBean==null){
            return;
        }
        String sn = deviceBean.getSn();
        String user_name = deviceBean.getUserName();
        // Each type 0 row is updated from a fresh query of the backup record; if no record is
        // found the row keeps its old values but is still redrawn.
        if ("refresh_h100_Backup_State".equals(backUpState)) {//刷新h100备份列表
            for (int i = 0; i < mBackupList.size(); i++) {
                if (mBackupList.get(i).getType() == 0) {//刷新h100备份状态
                    // The query runs inside the loop, once per matching row.
                    BackupInfo backupInfo1 = HSHBackupDao.getInstance().query(sn,user_name);
                    if(backupInfo1!=null) {
                        mBackupList.get(i).setState(backupInfo1.getState());
                        mBackupList.get(i).setTotalCount(backupInfo1.getTotalCount());
                        mBackupList.get(i).setCompleteTime(backupInfo1.getCompleteTime());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

        } else if ("refresh_w100_Backup_State".equals(backUpState)) {//刷新w100备份列表
            // The W100 photo time is read again because the value stored at startup may be stale.
            photoToW100Date = (long) SharedPreferencesUtil.getParam(getActivity(), "PhotoToW100Time", 0L);
            KLog.e("photoToH100Date",photoToW100Date);
            // Stored values 0 and 1 mean no finished backup, the same rule as in showPhoto, so the
            // rows are left unchanged.
            if (photoToW100Date == 0 || photoToW100Date == 1) {
                return;
            }
            for (int i = 0; i < mBackupList.size(); i++) {
                if (mBackupList.get(i).getType() == 1) {
                    mBackupList.get(i).setState(DONE);
                    mBackupList.get(i).setCompleteTime(ToolUtils.dateToString(photoToW100Date, "yyyy.MM.dd  HH:mm"));
                    mAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * @Description: 备份状态刷新接口
     * @Param: [event]
     * @return: void
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(EventProtectBean event) {
        // Both onEventRefresh and pauseAndRestartTask receive every EventProtectBean; this one
        // acts only on the refresh key.
        if (event.getMsgKey().equals("refresh")) {
            int itemId = event.getMsgValue();
            int status = event.getMsgStatus();
            for (int i = 0; i < mBackupList.size(); i++) {
                // Every row with a matching task id gets the new status, so W100 and H100 rows
                // that share an id would both change.
                if(itemId==mBackupList.get(i).getTaskId()) {
                    mBackupList.get(i).setState(status);//0进行,1取消,2暂停,3等待,4完成,5失败
                }
            }
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onClick(View v) {
        // Both ids are checked separately; a view matches at most one.
        if (v.getId() == R.id.btn_delete) {
            DeleteConfirmDialog dialog = new DeleteConfirmDialog(getActivity());
            // The left button only closes the dialog.
            dialog.setLeftBtn(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            dialog.show();
        }
        // Toggles the backup list; the arrow and visibility follow isBackupExtand.
        if (v.getId() == R.id.backup_title) {
            if (isBackupExtand) {
                // Glide uses mActivity here, so this relies on the fragment being attached.
                Glide.with(mActivity).load(R.mipmap.arrow_up_nor).into(iv_arrow);
                rv.setVisibility(View.GONE);
                isBackupExtand = false;
            } else {
                Glide.with(mActivity).load(R.mipmap.arrow_down_nor).into(iv_arrow);
                isBackupExtand = true;
                rv.setVisibility(View.VISIBLE);
            }
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Protect polling is stopped here as well as in getTaskList, so no polling outlives the
        // fragment.
        HSH100ProtectTaskManager.getInstance().stopUpdateDataFromDevice();
        // Events keep arriving between onDestroyView and this call, because registration lasts
        // from onViewCreated to onDestroy.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends a status change for one protect task to the device, sets it on the local bean and
     * polls again. It writes 2 for the running key and 0 for the pause key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseAndRestartTask(EventProtectBean event) {
        if (event.getMsgKey().equals("PROTECT_STOP_RUNNING_TASK")) {
            // Each disk list is searched, and a match in one list breaks only that loop, so a task
            // id present in both lists is handled twice.
            for (int i=0;i<protectListDisk_A.size();i++) {
                if(protectListDisk_A.get(i).gethSTaskProtectItemBean().getTask_id()==event.getMsgValue()) {
                    // The device is told first, then the local bean is changed. Because the
                    // wrappers are shared with mProtectList, the visible row changes without being
                    // rebuilt.
                    HSH100ProtectTaskManager.getInstance().setTaskStatus(getActivity(), event.getMsgValue() + "", 2);
                    protectListDisk_A.get(i).gethSTaskProtectItemBean().setTask_status(2);
                    HSH100ProtectTaskManager.getInstance().updateDataFromDevice(getActivity());
                    protectDataItemAdapter.notifyDataSetChanged();
                    // After the status change, polling restarts so getTaskList can pick up the
                    // state the device reports.
                    break;
                }
            }
            for (int i=0;i<protectListDisk_B.size();i++) {
                if(protectListDisk_B.get(i).gethSTaskProtectItemBean().getTask_id()==event.getMsgValue()) {
                    HSH100ProtectTaskManager.getInstance().setTaskStatus(getActivity(), event.getMsgValue() + "", 2);
                    protectListDisk_B.get(i).gethSTaskProtectItemBean().setTask_status(2);
                    HSH100ProtectTaskManager.getInstance().updateDataFromDevice(getActivity());
                    protectDataItemAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        // The same steps as the running key, but with 0, the status getTaskList treats as running,
        // so polling continues.
        if (event.getMsgKey().equals("PROTECT_STOP_PAUSE_TASK")) {
            for (int i=0;i<protectListDisk_A.size();i++) {
                if(protectListDisk_A.get(i).gethSTaskProtectItemBean().getTask_id()==event.getMsgValue()) {
                    HSH100ProtectTaskManager.getInstance().setTaskStatus(getActivity(), event.getMsgValue() + "", 0);
                    protectListDisk_A.get(i).gethSTaskProtectItemBean().setTask_status(0);
                    HSH100ProtectTaskManager.getInstance().updateDataFromDevice(getActivity());
                    protectDataItemAdapter.notifyDataSetChanged();
                    break;
                }
            }
            for (int i=0;i<protectListDisk_B.size();i++) {
                if(protectListDisk_B.get(i).gethSTaskProtectItemBean().getTask_id()==event.getMsgValue()) {
                    HSH100ProtectTaskManager.getInstance().setTaskStatus(getActivity(), event.getMsgValue() + "", 0);
                    protectListDisk_B.get(i).gethSTaskProtectItemBean().setTask_status(0);
                    HSH100ProtectTaskManager.getInstance().updateDataFromDevice(getActivity());
                    protectDataItemAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
    /**
     * The full child lists for each disk, kept even while their header is collapsed. They are
     * filled only by getH100AllProtectTaskListByNet.
     */
    private List<HSTaskManageBAndPBean>  protectListDisk_A;
    private List<HSTaskManageBAndPBean>  protectListDisk_B;
    /**
     * Set when any polled task that matches a shown row has status 0; it decides whether polling
     * continues.
     */
    private boolean dataChanged=false;
    /**
     * @Description: 更新任务的进度状态
     * @Param: [hsTaskProtectListInfoBean]
     * @return: void
     */

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void getTaskList(HSTaskProtectListInfoBean hsTaskProtectListInfoBean) {
            // Reset for each reply, so only the current reply decides whether polling goes on.
            dataChanged=false;
        List<HSTaskProtectItemBean> list=hsTaskProtectListInfoBean!=null?hsTaskProtectListInfoBean.getList_cm():null;
        // A null reply or null list stops protect polling. An empty list stops protect polling
        // too, but only while the fragment is attached.
        if (list == null) {
            HSH100ProtectTaskManager.getInstance().stopUpdateDataFromDevice();
            return;
        }
        // Non-empty replies update matching rows; the else branch handles an empty list.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                HSTaskProtectItemBean hsTaskProtectItemBeanNet = list.get(i);
                // Only rows in mProtectList are searched, so tasks under a collapsed header are
                // neither updated nor able to keep polling alive.
                for(int j=0;j<mProtectList.size();j++){
                    if(!mProtectList.get(j).isHeader()){
                        HSTaskProtectItemBean hsTaskProtectItemBeanLocal=mProtectList.get(j).gethSTaskProtectItemBean();
                        // Example: a reply holding id 7 with status 4 and id 9 with status 0,
                        // while both rows are shown, replaces both beans and sets dataChanged, so
                        // polling goes on; if 9 then reports 4, polling stops.
                        if(hsTaskProtectItemBeanNet.getTask_id()==hsTaskProtectItemBeanLocal.getTask_id()){
                            //更新数据
                            HSTaskProtectItemBean hsTaskProtectItemBean=new HSTaskProtectItemBean();
                            // A new bean is built from these eight fields only; fields of the
                            // reply bean outside this list do not carry over.
                            hsTaskProtectItemBean.setUser(hsTaskProtectItemBeanNet.getUser());
                            hsTaskProtectItemBean.setTask_status(hsTaskProtectItemBeanNet.getTask_status());
                            hsTaskProtectItemBean.setAction(hsTaskProtectItemBeanNet.getAction());
                            hsTaskProtectItemBean.setDone_time(hsTaskProtectItemBeanNet.getDone_time());
                            hsTaskProtectItemBean.setPath(hsTaskProtectItemBeanNet.getPath());
                            hsTaskProtectItemBean.setComplete_size(hsTaskProtectItemBeanNet.getComplete_size());
                            hsTaskProtectItemBean.setTotal_size(hsTaskProtectItemBeanNet.getTotal_size());
                            hsTaskProtectItemBean.setTask_id(hsTaskProtectItemBeanNet.getTask_id());
                            mProtectList.get(j).sethSTaskProtectItemBean(hsTaskProtectItemBean);
                            // Status 0 is read as a task still in progress.
                            if(hsTaskProtectItemBeanNet.getTask_status()==0){//获取的任务状态
                                dataChanged=true;//有任务在执行
                            }
                        }
                        }
                    }
                }
            // Once no shown task is at status 0, polling stops; pauseAndRestartTask and the
            // position refresh start it again.
            if (!dataChanged) {
                HSH100ProtectTaskManager.getInstance().stopUpdateDataFromDevice();//停止轮询
            }
            // The view is refreshed only while the fragment is attached; the bean changes above
            // are kept either way.
            if(!isDetached()&&isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            protectDataItemAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } else {
                // When attached, an empty list stops polling; when detached, polling goes on until
                // onDestroy.
                if (!isDetached()&&isAdded()) {
                    HSH100ProtectTaskManager.getInstance().stopUpdateDataFromDevice();
                }
            }

    }
    /**
     * Both fields are set in initProtectData; the request methods read their own token and gateway
     * each time they run.
     */
    private String h100AccessToken;
    private String saveGateway;
    /**
     * @Description: 处理设备上线/离线消息
     * @Param: [operateAction]
     * @return: void
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccept(String operateAction) {
        // On changesuccess the device is stored as online, and on a wifi link the wifi flag is set
        // and the album backup service is started.
        if ("changesuccess".equals(operateAction)) {//切换网络,前台
            SharedPreferencesUtil.setH100Param(getActivity(), "isOnline", true);
            // If the link is not wifi, the flag is cleared and the service is not started.
            if(HSH100Util.isWifiConnnected(getActivity())) {

            HSApplication.bH100ConnectedIsWifi = true;//h100wifi连接标志符
            AlbumBackupIntentService.startService();
            }else{
                HSApplication.bH100ConnectedIsWifi = false;
            }
        }else if ("h100_offline".equals(operateAction)) {//设备离线
            // Offline stores the device as offline and passes state 9 to the album backup manager.
            SharedPreferencesUtil.setH100Param(getActivity(), "isOnline", false);
            HSPhoneAlbumBackupManager.getInstance().setBackupState(9);//设置离线状态
        }
        }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the header names and Glide calls have an activity; onDetach clears it.
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
