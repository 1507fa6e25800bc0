/*
 * Lets the user view and set how many GB of disk space are given to video storage, by calling
 * HSIPCUtil.quotaIPC and a REST quota endpoint on the device gateway. On start, a quota query is
 * sent and its reply reaches handler as QUOTAIPC. A reply with path, using_quota and total_quota
 * fills the usage views and triggers loadData, which fetches the disk list, orders it and
 * preselects a disk. Edits to the GB field pass through mTextWatcher, which strips leading zeros,
 * clamps the value to avail and rejects zero. Saving sends a second quotaIPC with diskPath, the
 * size and the clear flag; a success reply without those three fields closes the activity.
 * loadStart and loadFinish lock and unlock the input and save buttons around each request.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.ui.adapters.ezipc.IPCQuotaAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.HSUninstallDialog;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.SoftKeyboardStateWatcher;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wi-Fi摄像头视频状态页面
 */

public class HSIPCVideoStateActivity extends BaseActivity {

    //    存储状态与空间
    private TextView tvSaveState, tvState;
    /**
     * tvUsedSpace shows "used GB / total GB" from the quota reply, while tvUsed, in the list
     * footer, shows only the used part beside the input field.
     */
    private TextView tvUsedSpace, tvUsed;
    /**
     * Footer tips; tvMaxSetSpaceTip is formatted with avail each time showChooseDisk runs.
     */
    private TextView tvSetVideoSpaceTip, tvMaxSetSpaceTip;
    //    已用空间进度
    private ProgressBar pbState;
    //    磁盘列表
    private ListView lvDisk;
    //    加载数据
    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;
    //    连接失败提示页面
    private RelativeLayout errorLayout;
    private ImageView errorIma;
    private TextView errorMessage;
    private TextView errorReload;
    //    保存
    private Button btnSave;
    //    输入框
    private EditText etTotalSpace;
    //    适配器
    private IPCQuotaAdapter mAdapter;
    //    列表集合
    private List<HSH100DiskList.DiskListBean> mDiskList = new ArrayList<>();
    //    设备网关地址
    private String saveGateway;
    /**
     * Sent as access_token with every disk list request in loadData.
     */
    private String h100token;
    //    加载中
    private boolean load;
    //    根布局
    private LinearLayout llAll;

    /**
     * Storage path from the quota reply; loadData preselects the first listed disk whose type
     * string is a substring of it.
     */
    private String filePath;
    /**
     * Whole-GB values taken from the quota reply, used for the usage text and the progress
     * percentage.
     */
    private int using_quota;
    private int total_quota;
    //是否点击确定删除磁盘文件
    private String clear = "0";
    /**
     * Largest GB value the field accepts; -1 means no disk has been chosen yet and turns clamping
     * off, and 0 marks an unmounted disk or one below 1 GB.
     */
    private long avail = -1;
    //保存当前选择磁盘
    private HSH100DiskList.DiskListBean curDisk;
    /**
     * Disk path sent as the path argument when saving; set whenever a disk is chosen.
     */
    private String diskPath;
    //保存磁盘组列表
    private List<HSH100DiskList.DiskListBean> diskA = new ArrayList<>();
    /**
     * Buckets used to rebuild mDiskList so that disk_a entries come first, then disk_b, then sd.
     */
    private List<HSH100DiskList.DiskListBean> diskB = new ArrayList<>();
    /**
     * Reset together with the buckets only when mDiskList already held entries from an earlier
     * load.
     */
    private boolean hasDiskA;
    private boolean hasDiskB;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_video_state);
        initBaseActivity();
        setCenterTitle(getString(R.string.set_quota));
        // The top-bar right button and btnSave both end in modifyTotalSpace(diskPath).
        setRightBtn(0, R.string.save);
        initView();
        // Must follow initView, because it calls loadStart, which uses etTotalSpace, btnSave and
        // the loading layouts.
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        llAll = findViewById(R.id.ll_all);
        tvSaveState = findViewById(R.id.tv_save_state);
        tvUsedSpace = findViewById(R.id.tv_used_space);
        // The input field sits in the list footer, so it scrolls with the disk rows.
        View headView = LayoutInflater.from(this).inflate(R.layout.ipc_video_header, null);
        View footView = LayoutInflater.from(this).inflate(R.layout.ipc_video_footview, null);
        tvState = headView.findViewById(R.id.tv_state);
        tvSetVideoSpaceTip = footView.findViewById(R.id.tv_video_set_space_tip);
        tvMaxSetSpaceTip = footView.findViewById(R.id.tv_max_set_space_tip);
        tvUsed = footView.findViewById(R.id.tv_used);
        etTotalSpace = footView.findViewById(R.id.et_total_space);
        // The watcher also fires on the setText calls in handler and showChooseDisk, so values set
        // in code are clamped the same way as typed ones.
        etTotalSpace.addTextChangedListener(mTextWatcher);
        pbState = findViewById(R.id.pb_state);
        lvDisk = findViewById(R.id.lv_disk);
        lvDisk.addHeaderView(headView);
        lvDisk.addFooterView(footView);
        // Row taps do nothing here; disk choice goes through the adapter's own listener, set in
        // loadData.
        lvDisk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        mLoadLayout = findViewById(R.id.load_layout);
        mLoadTv = findViewById(R.id.load_tv);
        mLoadImg = findViewById(R.id.load_img);
        // Both overlays start hidden until loadStart shows the loading one.
        mLoadLayout.setVisibility(View.GONE);
        errorLayout = findViewById(R.id.load_data_tips_layout);
        errorIma = findViewById(R.id.img_load_tip);
        errorMessage = findViewById(R.id.tv_load_tip);
        errorReload = findViewById(R.id.tv_reload);
        errorLayout.setVisibility(View.GONE);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the size for the disk held in diskPath, the same as the top-bar save
                // button.
                modifyTotalSpace(diskPath);
            }
        });
        new SoftKeyboardStateWatcher(llAll, this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Read once; if it is null or empty, loadData sends no request.
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        h100token = ToolUtils.getH100Token();
        getIPCQuota();
    }

    /**
     * 查看磁盘配额
     */
    private void getIPCQuota() {
        // Locks the field and save buttons until handler receives the reply.
        loadStart();
        // The last argument is "1" here and "0" when saving. Replies to both requests arrive on
        // handler as message QUOTAIPC.
        HSIPCUtil.quotaIPC(HSIPCVideoStateActivity.this, "", "", "0", "1", handler);

    }

    /**
     * @params path
     * 修改磁盘空间
     */
    private void modifyTotalSpace(String path) {
        // Returning before loadStart keeps the UI unlocked when the field is empty.
        if (TextUtils.isEmpty(etTotalSpace.getText().toString())) {
            return;
        }
        loadStart();
        String str = etTotalSpace.getText().toString();
        // Clamps the size once more before sending: with avail 59 and input 80, "59" is sent; with
        // avail -1 the input goes as typed.
        if (avail != -1 && (Long.parseLong(etTotalSpace.getText().toString()) > avail)) {
            str = avail + "";
        }
        // clear is "1" only if the box was ticked in the last disk-change dialog; the reply comes
        // back to handler as QUOTAIPC.
        HSIPCUtil.quotaIPC(HSIPCVideoStateActivity.this, path, str, clear, "0", handler);

    }

    /**
     * 加载无数据状态
     */
    public void loadNoData() {
        // The field stays editable even when there is no disk to show.
        etTotalSpace.setEnabled(true);
        lvDisk.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorIma.setImageResource(R.mipmap.load_no_data);
        errorMessage.setText(getText(R.string.load_no_data));
        errorReload.setVisibility(View.GONE);
    }


    /**
     * 加载磁盘列表
     */
    public void loadData() {
        // Called from handler after each successful quota query, so each query reply refreshes the
        // disk list.
        loadStart();
        if (null != saveGateway && saveGateway.length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", h100token);
            params.put("action", "get_space");
            // GET <gateway>/rest/1.0/quota with access_token and action=get_space; the body is
            // parsed into HSH100DiskList.
            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onSuccess(int statusCode, HSH100DiskList response) {
                    // Stops the callback from touching views once the activity is closing;
                    // isDestroyed needs API 17, hence the annotation.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    KLog.e("ipcQuota", "查询H100磁盘列表信息成功：" + statusCode + " " + response.getDisk_list());
                    // Drops results of an earlier load so repeat loads don't duplicate rows.
                    if (mDiskList.size() > 0) {
                        mDiskList.clear();
                        diskA.clear();
                        diskB.clear();
                        hasDiskA = false;
                        hasDiskB = false;
                    }

                    // Reordering example: a reply of [sd, disk_b, disk_a] becomes [disk_a, disk_b,
                    // sd]; entries of any other type are not added.
                    for (int i = 0; i < response.getDisk_list().size(); i++) {
                        if (response.getDisk_list().get(i).getDisk_type().equals("disk_a")) {
                            hasDiskA = true;
                            diskA.add(response.getDisk_list().get(i));
                        }
                        if (response.getDisk_list().get(i).getDisk_type().equals("disk_b")) {
                            hasDiskB = true;
                            diskB.add(response.getDisk_list().get(i));
                        }
                    }
                    if (hasDiskA) {
                        for (int j = 0; j < diskA.size(); j++) {
                            mDiskList.add(diskA.get(j));
                        }
                    }
                    if (hasDiskB) {
                        for (int k = 0; k < diskB.size(); k++) {
                            mDiskList.add(diskB.get(k));
                        }
                    }
                    for (int i = 0; i < response.getDisk_list().size(); i++) {
                        if (response.getDisk_list().get(i).getDisk_type().equals("sd")) {
                            mDiskList.add(response.getDisk_list().get(i));
                        }
                    }
                    KLog.i("ipcQuota", "查询H100磁盘列表信息返回的磁盘列表条数  :  " + mDiskList.size());
                    // Built once over mDiskList; later loads reuse it and hand it the list again
                    // via setmList.
                    if (mAdapter == null) {
                        mAdapter = new IPCQuotaAdapter(HSIPCVideoStateActivity.this, mDiskList);
                        lvDisk.setAdapter(mAdapter);
                    }

                    if (mDiskList.size() > 0) {
                        if (!TextUtils.isEmpty(filePath)) {
                            //设置界面刷新
                            for (int i = 0; i < mDiskList.size(); i++) {
                                // The first listed disk whose type appears in filePath wins; a
                                // path containing "disk_b" picks the first disk_b entry.
                                if (filePath.contains(mDiskList.get(i).getDisk_type())) {
                                    curDisk = mDiskList.get(i);
                                    diskPath = curDisk.getDisk_path();
                                    //刷新适配器
                                    mAdapter.setItemSelected(i);
                                    //判断类型刷新状态
                                    if (mDiskList.get(i).getStatus().equals(Constants.DISK_STATUS_MOUNTED)) {//正常
                                        showChooseDisk(curDisk);
                                    } else {
                                        tvSaveState.setText(getString(R.string.disk_error));
                                        tvState.setText(getString(R.string.disk_error));
                                        // An unmounted match leaves avail at 0 without calling
                                        // showChooseDisk, so the tip texts keep their old values.
                                        avail = 0;
                                    }
                                    break;
                                } else {
                                    //刷新异常
                                    if (i == mDiskList.size() - 1) {
                                        tvSaveState.setText(getString(R.string.disk_error));
                                        tvState.setText(getString(R.string.disk_error));
                                    }
                                }
                            }
                        } else {
                            // With no path from the quota reply, the first mounted disk is chosen;
                            // if none is mounted, nothing is selected and diskPath is unchanged.
                            for (int i = 0; i < mDiskList.size(); i++) {
                                if (mDiskList.get(i).getStatus().equals(Constants.DISK_STATUS_MOUNTED)) {
                                    //设置界面刷新
                                    curDisk = mDiskList.get(i);
                                    diskPath = curDisk.getDisk_path();
                                    //刷新适配器
                                    mAdapter.setItemSelected(i);
                                    //刷新状态
                                    showChooseDisk(curDisk);
                                    break;
                                }
                            }
                        }
                        mAdapter.setmList(mDiskList);
                        mAdapter.notifyDataSetChanged();
                        // Replaced on each load; a tap opens the change dialog only for a mounted
                        // disk that isn't already selected.
                        mAdapter.setOnItemClickListener(new IPCQuotaAdapter.onItemClickListener() {
                            @Override
                            public void onClick(int index) {
                                if (mDiskList.get(index).getStatus().equals(Constants.DISK_STATUS_MOUNTED) && index != mAdapter.getSelected()) {
                                    showChangeDialog(mDiskList.get(index), index);
                                }
                            }
                        });
                        setRightEnabled(true);
                        setRightBtnColor(R.color.white);
                    } else {
                        // With an empty list, loadFinish below finds an adapter count of 0 and
                        // shows the no-data layout.
                        ToastUtil.showShortToast(getString(R.string.no_available_disk));
                    }
                    loadFinish();
                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    KLog.e("ipcQuota", "查询H100磁盘列表信息异常：" + statusCode + " " + errorMsg);
                    ToastUtil.showShortToast(getString(R.string.fail_to_get));
                    loadFinish();
                }
            });
        }

    }


    /**
     * 加载时的状态效果
     */
    public void loadStart() {
        load = true;
        etTotalSpace.setEnabled(false);
        btnSave.setEnabled(false);
        setRightEnabled(false);
        setRightBtnColor(R.color.grey_999999);
        errorLayout.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        // Shows the loading GIF in mLoadImg until loadFinish clears it.
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).
                into(mLoadImg);
    }

    /**
     * 加载完毕的状态
     */
    public void loadFinish() {
        load = false;
        etTotalSpace.setEnabled(true);
        // mAdapter is null before the first disk list arrives, so a quota reply alone never shows
        // the no-data layout.
        if (null != mAdapter && mAdapter.getCount() == 0) {
            loadNoData();
        } else {
            // Resource 0 clears the GIF from the image view.
            mLoadImg.setImageResource(0);
            mLoadLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            lvDisk.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Created as a field of the activity on the main thread, so replies are handled on the main
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        @TargetApi(17)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores replies that arrive while the activity is closing.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case HSIPCUtil.QUOTAIPC:
                    // Every QUOTAIPC reply unlocks the UI; after a query reply, loadData below
                    // locks it again until the disk list arrives.
                    loadFinish();
                    btnSave.setEnabled(true);
                    setRightEnabled(true);
                    setRightBtnColor(R.color.white);
                    KLog.e("code: " + msg.arg1 + " \nmsg: " + msg.obj.toString());
                    switch (msg.arg1) {
                        case 0:
                            JSONObject json = (JSONObject) msg.obj;
                            // The three fields mark a reply to the query; their absence is taken
                            // as a finished save.
                            if (json.has("path") && json.has("using_quota") && json.has("total_quota")) {
                                //拉取随身wifi中的磁盘列表
                                try {
                                    // filePath must be set before loadData, since the list
                                    // callback reads it to choose a disk.
                                    filePath = json.get("path").toString();
                                    loadData();
                                    using_quota = (int) json.get("using_quota");
                                    total_quota = (int) json.get("total_quota");
                                    int via = 0;
                                    if (total_quota != 0) {
                                        // Integer division truncates: using 50 and total 120 give
                                        // 5000 / 120 = 41; total 0 leaves 0, and the result is
                                        // clamped to 0..100.
                                        via = Math.round((long) (using_quota * 100 / total_quota));
                                    }
                                    if (via < 0) {
                                        via = 0;
                                    } else if (via > 100) {
                                        via = 100;
                                    }
                                    tvUsedSpace.setText(using_quota + "GB / " + total_quota + "GB");
                                    pbState.setProgress(via);
                                    // Puts the remaining GB in the field, or 0 when usage exceeds
                                    // the quota.
                                    if (using_quota > total_quota) {
                                        etTotalSpace.setText("0");
                                    } else {
                                        etTotalSpace.setText(String.valueOf(total_quota - using_quota));
                                    }

                                    etTotalSpace.setSelection(etTotalSpace.getText().length());

                                    tvUsed.setText(using_quota + "GB / ");
                                    // The field ends up holding total_quota; each setText runs
                                    // mTextWatcher, which clamps to avail if a disk was already
                                    // chosen.
                                    etTotalSpace.setText(total_quota + "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    // Waits one second on the main thread, then shows success and
                                    // closes the page.
                                    Thread.sleep(1000);
                                    ToastUtil.showShortToast(R.string.operation_success);
                                    finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                            break;
                        // Server code -2401 gets its own message; any other nonzero code gets the
                        // generic failure toast.
                        case -2401:
                            ToastUtil.showShortToast(R.string.no_set_quota_tip);
                            break;
                        default:
                            ToastUtil.showShortToast(R.string.operation_fail);
                            break;
                    }
                    break;
            }
        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An empty field disables both save buttons.
            if (TextUtils.isEmpty(editable.toString())) {
                btnSave.setEnabled(false);
                setRightEnabled(false);
                setRightBtnColor(R.color.grey_999999);
            } else {
                // The save buttons are enabled only while the adapter has a selected disk.
                if (mAdapter != null && mAdapter.getSelected() != -1) {
                    btnSave.setEnabled(true);
                    setRightEnabled(true);
                    setRightBtnColor(R.color.white);
                }

                String str = editable.toString();
                // "07" becomes "7"; replace re-enters this method with the new text before the
                // lines below run.
                if (editable.toString().length() > 1 && str.startsWith("0")) {
                    editable.replace(0, 1, "");
                }

                // setText re-enters the watcher with the clamped value, e.g. 80 becomes 59 when
                // avail is 59.
                if (avail != -1 && !TextUtils.isEmpty(editable.toString()) && Long.parseLong(editable.toString()) > avail) {
                    etTotalSpace.setText(avail + "");
                }
                // A single "0" is not stripped above and is cleared here; the isEmpty checks
                // matter because inner calls may already have emptied the text, as when "00"
                // becomes "0" and then "".
                if (!TextUtils.isEmpty(editable.toString()) && Long.parseLong(editable.toString()) == 0) {
                    btnSave.setEnabled(false);
                    setRightEnabled(false);
                    setRightBtnColor(R.color.grey_999999);
                    editable.clear();
                }
                // Keeps the cursor at the end after any replace, clamp or clear.
                etTotalSpace.setSelection(etTotalSpace.getText().length());
            }
        }
    };


    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {
        // 保存
        modifyTotalSpace(diskPath);
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops pending quota replies so none are handled after the page stops.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 切换磁盘提示框
     */
    private void showChangeDialog(HSH100DiskList.DiskListBean diskListBean, int position) {
        // Resets the flag so a tick from an earlier dialog does not carry into this one.
        clear = "0";
        String changePath = getString(R.string.change_video_path_tip);
        String delFileContent = getString(R.string.delete_ipc_file_also);
        new HSUninstallDialog.Builder(this).setTitle(changePath)
                .setMessage(null)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel redraws the rows without changing the selected index.
                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm only switches the disk locally; nothing is sent until the user
                        // saves.
                        mAdapter.setItemSelected(position);
                        changeDisk(diskListBean, false);
                        dialog.dismiss();
                    }
                }).setCheckBox(delFileContent, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The checkbox decides the clear value sent with the next save.
                        if (isChecked) {
                            clear = "1";
                        } else {
                            clear = "0";
                        }
                    }
                }).setKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning false leaves key handling, including back, to the dialog's
                        // default behaviour.
                        return false;
                    }
                }).create().show();
    }

    /**
     * 磁盘状态刷新
     */
    private void showChooseDisk(HSH100DiskList.DiskListBean diskListBean) {
        //刷新状态
        if (diskListBean.getStatus().equals(Constants.DISK_STATUS_MOUNTED)) {
            // Status text goes to both the page and the list header.
            tvSaveState.setText(getString(R.string.normal_state));
            tvState.setText(getString(R.string.normal_state));
        } else {
            tvSaveState.setText(getString(R.string.disk_error));
            tvState.setText(getString(R.string.disk_error));
        }
        //设置当前可用空间
        avail = diskListBean.getTotal_space();
        // Divides by 1024 three times, truncating: 64,000,000,000 gives 59, and anything below
        // 1024 * 1024 * 1024 ends as 0.
        if (avail / 1024 < 1) {
            avail = 0;
        } else {
            if (avail / 1024 / 1024 < 1) {
                avail = 0;
            } else {
                avail = avail / 1024 / 1024 / 1024;
            }
        }

        tvSetVideoSpaceTip.setText(getString(R.string.video_set_space_tip));
        // The tip is formatted with the whole-GB limit just computed.
        tvMaxSetSpaceTip.setText(getString(R.string.max_set_space_tip, avail));

        // An empty field counts as -1, so it is never clamped; a larger value is cut to the new
        // disk's avail.
        long inputSpace = !TextUtils.isEmpty(etTotalSpace.getText().toString()) ? Long.parseLong(etTotalSpace.getText().toString()) : -1;
        if (avail != -1 && (inputSpace > avail)) {
            etTotalSpace.setText(avail + "");
        }
    }

    /**
     * Updates curDisk, diskPath and the tips, then redraws the list; no request is sent here.
     */
    private void changeDisk(HSH100DiskList.DiskListBean diskListBean, Boolean clearFiles) {
        //数据刷新
        curDisk = diskListBean;
        diskPath = curDisk.getDisk_path();
        //刷新状态
        showChooseDisk(diskListBean);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, hides the keyboard when the touch lands outside the focused EditText,
        // then dispatches the event normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside: with
            // left 100 and width 200, x = 100 hides the keyboard and x = 150 does not.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }
}
