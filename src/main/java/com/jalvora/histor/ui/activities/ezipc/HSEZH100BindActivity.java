/*
 * Confirms that the current H100 is on the user's EZ account and readies it for IPC storage,
 * ending on a screen chosen by the quota result. Start-up probes the H100 on a worker thread. On
 * success it fetches the account's device list, then the H100's bound IPC list, clears the H100's
 * IPC relations when none of those IPCs is on the account, and binds the H100 with addDevice. That
 * bind, or a probe error of 120020 or 120029, leads to the disk-space query and then the quota
 * query. Worker threads, the HTTP callbacks and HSIPCUtil all report back through one Handler, and
 * a failed step can be retried by its key from showErrorDialog.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.DotLoadingTextView;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSEZH100BindActivity  extends HSHDeviceGuideBaseActivity {
    private static final int QUERYH100INEZ = 11;
    private static final int BIND = 0;
    private static final int UNBIND = 1;
    private static final int BINDH100TOEZ = 22;
    private static final int OPENIPCMODE = 33;
    private static final int GETBOUNDIPC = 44;
    private static final int GETH100SPACE = 55;
    public static final int GETEZINFO = 66;

    /**
     * Loaded once by initData before the first query: saveGateway is the HTTP base of the disk
     * query, h100sn is the serial that is probed and bound, h100rn is addDevice's second argument,
     * and h100token is the access_token of the disk query.
     */
    private String h100rn,h100token,h100sn,saveGateway;
    private DotLoadingTextView tvDot;
    /**
     * Holds the last exception caught by the probe or bind thread. The handler gets its codes from
     * message fields, not from this field.
     */
    private BaseException error;
    /**
     * Decides what btnNext does: true opens the EZ login page, false re-runs the disk query. Every
     * UNBIND message and ConfirmFail set it; BIND, a successful addDevice and ConfirmSuccess clear
     * it.
     */
    private Boolean isConfrimFail = false;
    private ImageView ivConnect;
    private TextView tvConnect,tvTip;
    private Button btnNext;
    /**
     * Devices on the EZ account, matched by serial against IPCInfoList to decide whether the
     * H100's IPC relations are cleared before binding.
     */
    private List<EZDeviceInfo> EZDeviceInfolist = new ArrayList<>();
    /**
     * IPCs the H100 reports as bound. After a fresh bind, an empty list routes to IPC search
     * instead of the IPC list.
     */
    private List<SadpInfoBean> IPCInfoList = new ArrayList<>();
    /**
     * Set only after addDevice returns true in this run. The QUOTAIPC case uses it to pick the next screen.
     */
    private Boolean isFirstBind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ezh100_bind);
        setCenterTitle(getString(R.string.confrim_account));
        // initView has to run first, because initData starts tvDot and starts the query whose
        // results update these views.
        initView();
        initData();
    }

    private void initView(){
        ivConnect = (ImageView)findViewById(R.id.iv_connect);
        tvConnect = (TextView)findViewById(R.id.tv_connect);
        tvTip = (TextView)findViewById(R.id.tv_tip);
        tvConnect.setText(R.string.do_confrim_account);
        tvDot = (DotLoadingTextView)findViewById(R.id.tv_dot);
        btnNext = (Button)findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After ConfirmFail the button acts as a re-login button; otherwise it restarts
                // the flow at the disk query.
                if (isConfrimFail){
                    reloginEZ();
                }else {
                    getH100space();
                }
            }
        });
    }

    private void initData(){
        tvDot.startLoading();
        // If no HTTP gateway is saved, getH100space later returns without sending anything, so the
        // flow stops at that step with the dots still loading.
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        h100sn = HSDeviceInfo.CURRENT_SN;
        h100rn = (String) SharedPreferencesUtil.getH100Param(this, "h100rn", "");
        h100token = ToolUtils.getH100Token();
        KLog.e("H100信息: "+ h100sn+ " " + h100rn+ " " + saveGateway +" "+h100token);
        queryH100inEZ();
    }
    /**
     * "what" mixes this class's constants (0, 1, 55, 66) with HSIPCUtil's codes 111, 112, 113 and 124. The
     * constants 11, 22, 33 and 44 are never "what" values. They only travel as arg1 of UNBIND or
     * as retry keys for showErrorDialog, so new codes must not collide with either set.
     */
    private Handler handler = new Handler(){
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results can still arrive from threads and callbacks after the activity closes.
            // Dropping them here keeps dialogs and navigation away from a finishing activity.
            if (isFinishing() || isDestroyed())return;
            switch (msg.what){
                case HSIPCUtil.CHANGEIPC:
                    KLog.e("code: "+msg.arg1+" \n" +"msg: "+ msg.obj.toString());
                    // Both 0 and -2151 continue to the disk query. Any other code offers a retry
                    // through key OPENIPCMODE.
                    if (msg.arg1 == 0 || msg.arg1 == -2151){
                        getH100space();
                    }else {
                        showErrorDialog(StringDeviceUitl.getStringByDevice(R.string.h100_ipc_error, -1),OPENIPCMODE);
                    }
                    break;
                case HSIPCUtil.RELATEIPC:
                    // On 0 the H100's IPC relations are cleared, so the H100 is bound next. A
                    // failure retries clearH100IPC through key RELATEIPC.
                    if (msg.arg1 == 0){
                        bindH100toEZ();
                    }else {
                        showErrorDialog(StringDeviceUitl.getStringByDevice(R.string.h100_ipc_error, -1),HSIPCUtil.RELATEIPC);
                    }
                    break;
                case HSIPCUtil.QUOTAIPC:
                    KLog.e("code: "+msg.arg1+" \n" +"msg: "+ msg.obj.toString());
                    switch (msg.arg1){
                        // Code 0 marks the account as confirmed and leaves the screen. After a
                        // fresh bind, the IPC list opens if the H100 already had IPCs, and IPC
                        // search opens if it had none. A run that reached this step through BIND
                        // always opens the list. Code -2401 opens the quota setup screen.
                        case 0:
                            ConfirmSuccess();
                            if (isFirstBind){
                                if (IPCInfoList.size() > 0){
                                    startActivity(new Intent(HSEZH100BindActivity.this, HSIPCListActivity.class));
                                    finish();
                                }else {
                                    startActivity(new Intent(HSEZH100BindActivity.this, HSIPCSearchActivity.class).putExtra("device",HSIPCAddActivity.IPC));
                                    finish();
                                }
                            }else {
                                startActivity(new Intent(HSEZH100BindActivity.this, HSIPCListActivity.class));
                                finish();
                            }
                            break;
                        case -2401:
                            startActivity(new Intent(HSEZH100BindActivity.this, HSIPCSetQuotaActivity.class));
                            finish();
                            break;
                        default:
                            showErrorDialog(StringDeviceUitl.getStringByDevice(R.string.h100_ipc_error, -1),HSIPCUtil.QUOTAIPC);
                            break;
                    }

                    break;
                case GETEZINFO:
                    if (msg.arg1 == 0){
                        getIPClist();
                    }else {
                        showErrorDialog(getString(R.string.ez_ipc_error),GETEZINFO);
                    }
                    break;
                case HSIPCUtil.GETIPCBINDLIST: // H100已关联的IPC列表
                    KLog.e("code: "+msg.arg1+" \n" +"msg: "+ msg.obj.toString());
                    if (msg.arg1 == 0){
                        // isFirst stays true only when no H100 IPC serial equals any account
                        // device serial. An empty IPCInfoList also leaves it true. Example: IPCs A
                        // and B with B on the account give false, so clearing is skipped and
                        // bindH100toEZ runs directly.
                        IPCInfoList = (List<SadpInfoBean>)msg.obj;
                        Boolean isFirst = true;
                        for (int i = 0;i < IPCInfoList.size(); i++){
                            for (int j = 0; j < EZDeviceInfolist.size();j++){
                                if (IPCInfoList.get(i).getSerialNo().equals(EZDeviceInfolist.get(j).getDeviceSerial())){
                                    isFirst = false;
                                    break;
                                }
                            }
                        }
                        if (isFirst){
                            clearH100IPC();
                        }else {
                            bindH100toEZ();
                        }
                    }else {
                        showErrorDialog(StringDeviceUitl.getStringByDevice(R.string.h100_ipc_error, -1),GETBOUNDIPC);
                    }
                    break;
                case GETH100SPACE:
                    if (msg != null && msg.obj != null){
                        KLog.e("h100bind","code: "+msg.arg1+" \n" +"msg: "+ msg.obj.toString());
                    }
                    if (msg.arg1 == 0){
                        List diskListInfoList = (List)msg.obj;
                        // A null or empty disk list ends the activity after a toast and a
                        // one-second pause. Any disk moves on to queryQuota.
                        if (diskListInfoList != null && diskListInfoList.size() > 0){
                            queryQuota();
                        }else {
                            ToastUtil.showShortToast(getString(R.string.no_available_disk));
                            try {
                                Thread.sleep(1000);
                                HSEZH100BindActivity.this.finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        // onFailure posts arg1 -1 with a null obj, which lands here.
                        showErrorDialog(StringDeviceUitl.getStringByDevice(R.string.h100_ipc_error, -1),GETH100SPACE);
                    }
                    break;
                case BIND: // 继续查询H100磁盘空间
                    // Posted when the probe throws 120020 or 120029. The account list, the IPC
                    // checks and addDevice are skipped, so isFirstBind stays false.
                    isConfrimFail = false;
                    getH100space();
                    break;
                case UNBIND: // 查询或绑定失败
                    // arg1 names the failing step and arg2 carries the SDK error code, as packed
                    // by obtainMessage in queryH100inEZ.
                    isConfrimFail = true;
                    switch (msg.arg1) {
                        case BINDH100TOEZ:
                            showErrorDialog(getString(R.string.ez_ipc_error),BINDH100TOEZ);
                            break;
                        case QUERYH100INEZ:
                            // Probe codes are split four ways. 120022 or 120024 shows the failure
                            // screen with a re-login button. 120002 or 120023 shows a toast and
                            // closes. 110018, 10002 or 400902 opens the login page directly. Any
                            // other code offers a retry of the probe.
                            if (msg.arg2 == 120022 || msg.arg2 == 120024){
                                ConfirmFail();
                            } else if (msg.arg2 == 120002 || msg.arg2 == 120023){
                                ToastUtil.showShortToast(getString(R.string.h100_net_error));
                                try {
                                    Thread.sleep(1000);
                                    HSEZH100BindActivity.this.finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else if (msg.arg2 == 110018 || msg.arg2 == 10002 || msg.arg2 == 400902){
                                reloginEZ();
                            } else {
                                showErrorDialog(getString(R.string.ez_ipc_error),QUERYH100INEZ);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void reloginEZ(){
        // Both branches clear the SDK access token, store isEZLogin false and set
        // HSApplication.isIPCLogin before opening the login page.
        if (HSApplication.isEZOpenSDKUseAbroad) {
            EZGlobalSDK.getInstance().setAccessToken("");
            JalvoraSharedPreference.setParam(HSEZH100BindActivity.this, "isEZLogin", false);
            HSApplication.isIPCLogin = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The global SDK needs an area id, taken from the first entry of
                        // getAreaList. That network call runs on its own thread, and a
                        // BaseException is only logged, which leaves the user on this screen.
                        int areaInfoId = EZGlobalSDK.getInstance().getAreaList().get(0).getId();
                        EZGlobalSDK.getInstance().openLoginPage(areaInfoId);
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            EZOpenSDK.getInstance().setAccessToken("");
            JalvoraSharedPreference.setParam(HSEZH100BindActivity.this, "isEZLogin", false);
            HSApplication.isIPCLogin = true;
            EZOpenSDK.getInstance().openLoginPage();
        }
    }
    /**
     * 查询H100设备在萤石账号上的状态<br/><br/>
     * <p>
     * 1、探测设备成功，则获取萤石账号下的设备列表<br/>
     * 2、错误码为120020或120029，则继续查询H100磁盘空间<br/>
     * 3、其他错误码交由handler处理<br/>
     */
    private void queryH100inEZ() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KLog.e("查询H100设备在萤石账号上的信息状态");
                    // 探测设备信息
                    KLog.e("设备检测信息 mEZProbeDeviceInfo:" + (HSApplication.isEZOpenSDKUseAbroad ?
                            EZGlobalSDK.getInstance().probeDeviceInfo(h100sn)
                            :
                            EZOpenSDK.getInstance().probeDeviceInfo(h100sn)).toString());

                    // 探测成功后获取萤石账号下的设备列表
                    getEZDevicesList();

                } catch (BaseException baseException) {//查询失败
                    KLog.e("查询H100设备信息异常：" + baseException.getErrorCode() + " " + baseException.getMessage() + " " + baseException.toString());
                    error = baseException;
                    if (error.getErrorCode() == 120020 || error.getErrorCode() == 120029) {
                        handler.sendEmptyMessage(BIND);
                        return ;
                    }
                    // Packs UNBIND, the step key and the SDK error code into what, arg1 and arg2,
                    // with the message text in obj.
                    handler.sendMessage(handler.obtainMessage(UNBIND, QUERYH100INEZ,baseException.getErrorCode(),baseException.getMessage()));
                }
            }
        }).start();
    }

    /**
     * 开启远程绑定设备线程 <br/><br/>
     * <p>
     * 调用萤石SDK addDevice接口，绑定H100至萤石账号下面<br/>
     */
    private void bindH100toEZ() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KLog.e("即将调用萤石sdk绑定H100设备");
                    // 绑定设备返回true表示设备被绑定
                    Boolean flag = false;
                    // The flag HSApplication.isEZOpenSDKUseAbroad picks the SDK for every EZ call
                    // in this class, so the probe, the device list and the bind all go to the same
                    // SDK.
                    if (HSApplication.isEZOpenSDKUseAbroad) {
                        flag = EZGlobalSDK.getInstance().addDevice(h100sn, h100rn);
                    } else {
                        flag = EZOpenSDK.getInstance().addDevice(h100sn, h100rn);
                    }
                    KLog.e("萤石绑定H100结果  flag: " + flag);
                    if (flag) {//绑定设备成功
                        isFirstBind = true ;//标记为新绑定
                        isConfrimFail = false;
                        // Switches to the UI thread before querying disks. The QUOTAIPC case later
                        // reads the isFirstBind set just above.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getH100space();
                            }
                        });
                    } else {//绑定失败
                        // A false from addDevice arrives with arg2 0 and an exception arrives with
                        // arg2 -1. The UNBIND case reads only arg1 for this step, so both show the
                        // same retry dialog.
                        handler.sendMessage(handler.obtainMessage(UNBIND, BINDH100TOEZ,0,getString(R.string.operation_fail)));
                    }
                } catch (BaseException baseException) {
                    KLog.e("调用萤石sdk绑定H100设备异常：" + baseException.getErrorCode() + " " + baseException.getMessage() + " " + baseException.toString());
                    error = baseException;
                    handler.sendMessage(handler.obtainMessage(UNBIND, BINDH100TOEZ,-1,error.getMessage()));
                }
            }
        }).start();
    }
    private void openIPCMode(){
        // The result arrives under CHANGEIPC; a failure there offers this call again through key
        // OPENIPCMODE.
        HSIPCUtil.changeIPC(this,"0","0",handler);
    }

    private void getIPClist(){
        // The result arrives under GETIPCBINDLIST with the list in obj; a failure offers this call
        // again through key GETBOUNDIPC.
        HSIPCUtil.getIPCBindlist(this,0,handler);
    }

    /**
     * 获取H100可用的磁盘列表
     */
    private void getH100space() {
        // Without a gateway the request is never sent and no message follows, so neither a retry
        // dialog nor navigation appears.
        if (saveGateway == null  || saveGateway.length() == 0){
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100token);
        params.put("action", "get_space");
        // Sends a GET to saveGateway plus /rest/1.0/quota with access_token and action=get_space.
        // Both callbacks post to the handler instead of touching views directly.
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {

            @Override
            public void onSuccess(int statusCode, HSH100DiskList response) {
                KLog.e("查询H100磁盘列表信息成功：" + statusCode + " " + response.getDisk_list());
                handler.sendMessage(handler.obtainMessage(GETH100SPACE,0,0,response.getDisk_list()));
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("h100bind","查询H100磁盘列表信息异常：" + statusCode + " " + error_msg);
                handler.sendMessage(handler.obtainMessage(GETH100SPACE,-1,-1));
            }
        });
    }
    private void ConfirmSuccess(){
        // Stops the dots and enables btnNext in disk-query mode. It runs just before the screen is
        // left on quota code 0.
        tvConnect.setText(R.string.confrim_account);
        tvDot.stopLoading();
        isConfrimFail = false;
        btnNext.setEnabled(true);
        btnNext.setTextColor(getResources().getColor(R.color.white));
    }

    private void ConfirmFail(){
        // Clears the image source so the cloud_fail background shows, and turns btnNext into a
        // visible re-login button by setting isConfrimFail.
        tvConnect.setText(R.string.account_confrim_fail);
        tvTip.setVisibility(View.VISIBLE);
        ivConnect.setImageResource(0);
        ivConnect.setBackgroundResource(R.mipmap.cloud_fail);
        tvDot.stopLoading();
        isConfrimFail = true;
        btnNext.setEnabled(true);
        btnNext.setText(R.string.re_login);
        btnNext.setVisibility(View.VISIBLE);
    }

    private void queryQuota(){
        // A failure reported under QUOTAIPC retries this call.
        HSIPCUtil.quotaIPC(this,"","","0","1",handler);
    }

    private void getEZDevicesList(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (EZDeviceInfolist.size() > 0){
                        EZDeviceInfolist.clear();
                    }
                    if (HSApplication.isEZOpenSDKUseAbroad){
                        // The field is replaced, not filled. The GETIPCBINDLIST case reads it on the UI thread to
                        // compare serials.
                        EZDeviceInfolist = EZGlobalSDK.getInstance().getDeviceList(0, HSApplication.IPCLISTCOUNT);
                    }else {
                        EZDeviceInfolist = EZOpenSDK.getInstance().getDeviceList(0, HSApplication.IPCLISTCOUNT);
                    }
                    // The list also travels in obj, but the GETEZINFO case reads only arg1.
                    handler.sendMessage(handler.obtainMessage(GETEZINFO,0,0,EZDeviceInfolist));
                } catch (BaseException e) {
                    KLog.e("萤石获取设备列表异常："+e.getErrorCode()+" "+e.getMessage());
                    handler.sendMessage(handler.obtainMessage(GETEZINFO,-1,-1));
                }
            }
        }).start();
    }

    private void clearH100IPC(){
        // A failure reported under RELATEIPC retries this call.
        HSIPCUtil.relateIPC(this, "", "", "", "2",handler);
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickRight() {
        // Leaves the bind flow: the main screen starts as a new task with CLEAR_TASK set.
        Intent intent = new Intent(this, HSMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dots if the flow never reached ConfirmSuccess or ConfirmFail.
        tvDot.stopLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent onResume and onPause pair reports this screen's visible time to
        // analytics.
        MobclickAgent.onResume(this);
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops results still queued when the screen stops. Work still running can post after
        // this, and the isFinishing check filters those messages only once the activity is
        // finishing.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Maps an SDK exception to the failure screen or a retry dialog. 120022 and 120024 set
     * isConfrimFail; other codes leave the flag as it was. They therefore show ConfirmFail only if
     * an earlier failure already set it, and otherwise a dialog that retries step fun.
     */
    private void showErrormsg(BaseException baseException, final int fun){
        String msg = baseException.getMessage();
        switch (baseException.getErrorCode()){
            case 120022:
                isConfrimFail = true;
                break;
            case 120024:
                isConfrimFail = true;
                break;
            case 120002:
                break;
            case 120020:

                break;
            case 120029:

                break;
            default:

                break;
        }
        if (isConfrimFail){
            ConfirmFail();
        }else {
            showErrorDialog(msg,fun);
        }
    }

    private void showErrorDialog(String msg,final int fun) {
        // The positive button retries the step keyed by fun; a key outside the switch only
        // dismisses the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(HSEZH100BindActivity.this);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // fun is the key of the step that failed. HSIPCUtil's RELATEIPC and QUOTAIPC sit
                        // beside this class's constants and must stay distinct from them.
                        switch (fun){
                            case QUERYH100INEZ:
                                queryH100inEZ();//查询H100是否在萤石账号上
                                break;
                            case GETH100SPACE:
                                getH100space();
                                break;
                            case BINDH100TOEZ:
                                bindH100toEZ();//绑定H100
                                break;
                            case OPENIPCMODE:
                                openIPCMode();
                                break;
                            case GETEZINFO:
                                getEZDevicesList();
                                break;
                            case HSIPCUtil.RELATEIPC:
                                clearH100IPC();
                                break;
                            case HSIPCUtil.QUOTAIPC:
                                queryQuota();
                                break;
                            case GETBOUNDIPC:
                                getIPClist();
                                break;
                        }
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel abandons the flow and opens HSMainActivity with NEW_TASK and
                        // CLEAR_TASK set.
                        startActivity(new Intent(HSEZH100BindActivity.this, HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }
}
