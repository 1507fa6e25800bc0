/*
 * Searches the local network for cameras or recorders through HSIPCUtil.getIPClist, which reports
 * back through the handler, then forwards the filtered result to a choice screen or a failure
 * screen. initData reads the H100 gateway, serial, rn and token, and picks the title, text and
 * image for the device kind passed in the "device" extra. It then starts the search. The handler
 * sorts the returned list into unbound IPCs, a count of bound IPCs and DVRs, then calls
 * showSearchSuccess or showSearchFail. Those two navigate only while the screen is in front;
 * otherwise they set a pending flag that onResume replays.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.DotLoadingTextView;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 搜索设备
 */

public class HSIPCSearchActivity extends HSHDeviceGuideBaseActivity {

    private ImageView ivConnect;
    private TextView tvConnect;
    private DotLoadingTextView tvDot;
    private Button btnNext;
    /**
     * Filled by the handler from the search result; only the list that matches device is passed on
     * to the next screen.
     */
    private List<IPCInfoListBean.IPCListBean> dvrInfoList = new ArrayList<>();
    private List<IPCInfoListBean.IPCListBean> ipcInfoList = new ArrayList<>();
    private String saveGateway;
    /**
     * In this class these are only read in initData and written to the log.
     */
    private String h100sn, h100rn, h100token;
    private Boolean isSearchFail = false;
    /**
     * Counts found IPCs that passed the model filter but have a non-zero bind value; it is reset
     * to 0 for each successful result and sent to the IPC choice screen as count_bound.
     */
    private int countBound = 0;
    private int device;//0是ipc，1是dvr
    private boolean isFront = false;
    /**
     * Set when a result is handled while the screen is not in front, so that onResume can show it;
     * each flag is recomputed from isFront on every call of its show method.
     */
    private boolean pendingSuccess = false, pendingFail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_search);
        setCenterTitle(getResources().getString(R.string.search_device));
        initView();
        initData();
    }

    private void initView() {
        ivConnect = findViewById(R.id.iv_connect);
        tvConnect = findViewById(R.id.tv_connect);
        tvDot = findViewById(R.id.tv_dot);
        btnNext = findViewById(R.id.btn_next);
    }

    private void initData() {
        tvDot.startLoading();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        h100sn = HSDeviceInfo.CURRENT_SN;
        h100rn = (String) SharedPreferencesUtil.getH100Param(this, "h100rn", "");
        h100token = ToolUtils.getH100Token();
        // Falls back to HSIPCAddActivity.IPC when the extra is missing, so the IPC title, text and
        // list are used by default.
        device = getIntent().getIntExtra("device", HSIPCAddActivity.IPC);
        KLog.e("H100信息: " + h100sn + " " + h100rn + " " + saveGateway);
        if (device == HSIPCAddActivity.DVR) {
            setCenterTitle(getResources().getString(R.string.dvr_search_title));
            tvConnect.setText(getResources().getString(R.string.dvr_searching));
            ivConnect.setImageResource(R.mipmap.dvr_blue);
        } else {
            setCenterTitle(getResources().getString(R.string.search_ipc));
            tvConnect.setText(getResources().getString(R.string.ipc_searching));
            ivConnect.setImageResource(R.mipmap.ipc_searching);
        }
        searchDeviceBySadp();

    }

    //局域网搜索设备
    private void searchDeviceBySadp() {
        // The result arrives later as a GETIPCLIST message on handler, which was created with the
        // no-argument constructor and so runs on the thread that built the activity.
        HSIPCUtil.getIPClist(this, device, handler);
    }

    //展示搜索结果成功
    @TargetApi(17)
    private void showSearchSuccess() {
        // Navigation happens only while the screen is in front (isFront is set in onResume and
        // cleared in onPause) and not finishing; a result that arrives while hidden is shown on resume.
        pendingSuccess = !isFront;
        if (isFront && !isFinishing() && !isDestroyed()) {
            tvConnect.setText(R.string.search_w100_success);
            tvDot.stopLoading();
            isSearchFail = false;
            btnNext.setEnabled(true);
            btnNext.setTextColor(getResources().getColor(R.color.white));
            if (device == HSIPCAddActivity.IPC) {
                Intent intent = new Intent(this, HSIPCSearchChoiceActivity.class);
                // The choice screen receives the unbound IPCs, the bound count and the device
                // kind, with the list cast to Serializable for the extra.
                intent.putExtra("device_data", (Serializable) ipcInfoList);
                intent.putExtra("count_bound", countBound);
                intent.putExtra("device", device);
                startActivity(intent);
                finish();
            } else if (device == HSIPCAddActivity.DVR) {
                Intent intent = new Intent(this, HSDVRSearchChoiceActivity.class);
                intent.putExtra("device_data", (Serializable) dvrInfoList);
                startActivity(intent);
                finish();
            }
        }
    }

    //展示搜索结果失败
    @TargetApi(17)
    private void showSearchFail() {
        // Follows the same front-only rule as showSearchSuccess; a failure handled while hidden
        // sets pendingFail instead of navigating.
        pendingFail = !isFront;
        if (isFront && !isFinishing() && !isDestroyed()) {
            tvConnect.setText(R.string.search_w100_fail);
            isSearchFail = true;
            btnNext.setEnabled(true);
            //失败页面 device参数，判断是绑定DVR还是IPC
            startActivity(new Intent(HSIPCSearchActivity.this, HSIPCSearchFailActivity.class).putExtra("device", device));
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        @TargetApi(17)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores results that arrive once the activity is finishing or destroyed, so the
            // views of a closing screen are not touched and no navigation starts.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Only message GETIPCLIST is handled, and arg1 0 means the search succeeded, with msg.obj
            // carrying the found device list.
            if (msg.what == HSIPCUtil.GETIPCLIST) {
                tvDot.stopLoading();
                if (msg.arg1 == 0) {//arg1 为 0 表示搜索成功
                    countBound = 0;
                    List deviceList = (List) msg.obj;
                    // For example, with the IPC kind and a list of three IPCs (one with bind 1)
                    // plus one DVR, all passing the filter, ipcInfoList ends with 2 entries,
                    // countBound is 1 and dvrInfoList holds 1. The IPC branch below then calls
                    // showSearchSuccess.
                    for (int i = 0; i < deviceList.size(); i++) {
                        //新版本H100支持所有设备，否则只支持CS系列
                        if (HSH100Util.isH100NewVersion(HSIPCSearchActivity.this, FileConstants.VERSION_H100_Second_IPC) ||
                                ((IPCInfoListBean.IPCListBean) deviceList.get(i)).getDev_desc().substring(0, 2).equals("CS")) {
                            if (((IPCInfoListBean.IPCListBean) deviceList.get(i)).getDev_type() == HSIPCUtil.IPC) {//1 是DVR,0是IPC
                                if (((IPCInfoListBean.IPCListBean) deviceList.get(i)).getBind() == 0) {//bind 非0就是已绑定
                                    ipcInfoList.add((IPCInfoListBean.IPCListBean) deviceList.get(i));
                                } else {
                                    countBound++;
                                }
                            } else if (((IPCInfoListBean.IPCListBean) deviceList.get(i)).getDev_type() == HSIPCUtil.DVR) {
                                dvrInfoList.add((IPCInfoListBean.IPCListBean) deviceList.get(i));
                            }
                        }
                    }
                    //如果搜索的时候存在IPC，则跳转到IPC搜索选择界面，DVR同理，如果都没有，就显示搜索失败的状态
                    if (ipcInfoList.size() > 0 && device == HSIPCAddActivity.IPC) {
                        showSearchSuccess();
                    } else if (dvrInfoList.size() > 0 && device == HSIPCAddActivity.DVR) {
                        showSearchSuccess();
                    } else {
                        showSearchFail();
                    }
                } else {//搜索失败，进入失败界面
                    showSearchFail();
                }
            }
        }
    };


    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {
        // Leaves the search for the device list screen and closes this one.
        HSIPCUtil.goToDeviceListManageActivity(this);
        finish();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        tvDot.stopLoading();
        // Stops the SADP search when the screen is destroyed.
        SadpConnect.getInstance().stopSadp();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Discards messages already queued on handler when the screen stops, so a result removed
        // here never reaches the pending flags.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        setBottomProgress(0);
        isFront = true;
        // Replays a result that was handled while the screen was paused; success is checked before
        // failure.
        if (pendingSuccess) {
            showSearchSuccess();
        } else if (pendingFail) {
            showSearchFail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // From here until onResume, showSearchSuccess and showSearchFail only set their pending
        // flags.
        isFront = false;
    }

}
