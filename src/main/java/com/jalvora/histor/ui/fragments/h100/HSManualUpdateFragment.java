/*
 * Runs a manual firmware update for a W100 or H100 device, selected by
 * HSSettingBaseActivity.mDevice. onCreateView either resumes a download at once when the
 * application-wide update flag is set, or asks UpdateUtil for a version check. UpdateUtil reports
 * back through the handler with CHECKVERSION, UPDATE_PROGRESS and DEVICERESTART messages, and each
 * message moves the screen to a new state through the show* methods. After a successful restart, a
 * one-second timer counts down and then opens HSMainActivity. Network-change strings arriving over
 * EventBus update isH100Connect and can stop an H100 download that is in progress.
 */
package com.jalvora.histor.ui.fragments.h100;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDeviceUpdateBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.HSSettingBaseActivity;
import com.jalvora.histor.utils.ErrorMsgUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.UpdateUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HSManualUpdateFragment extends Fragment{
    private View rootView;
    private ImageView ivImg;
    private TextView tvTip;
    private TextView tvUpdateContent;
    private TextView tvUpdate;
    private RelativeLayout rlBtn;
    /**
     * Loaded from the stored isOnline value when an H100 view is created, then changed by EventBus
     * events; the button starts an H100 download only while this is true.
     */
    private Boolean isH100Connect = false;
    /**
     * Created on the first successful restart and reused afterwards; allCount holds the seconds
     * left on screen, and countTask is the active countdown, which is cancelled before a new one
     * is scheduled.
     */
    private Timer timer;
    private int allCount;
    private CountTask countTask;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across calls and removed from its old parent first, because
        // a view can have only one parent and adding it again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_manual_update, container,false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        rlBtn = (RelativeLayout) rootView.findViewById(R.id.rl_update_version);
        ivImg = (ImageView) rootView.findViewById(R.id.iv_img);
        tvTip = (TextView) rootView.findViewById(R.id.tv_tip);
        tvUpdateContent = (TextView) rootView.findViewById(R.id.tv_update_content);
        tvUpdate = (TextView) rootView.findViewById(R.id.tv_update);
        // A pending restart takes priority over a download. W100 downloads start without a
        // connection check, while H100 downloads need isH100Connect and otherwise only show an
        // offline toast.
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HSSettingBaseActivity.mDevice.equals("W100")){
                    if (HSApplication.isW100Restart) {
                        showRestart();
                        UpdateUtil.restartW100(HSApplication.mContext,handler);
                    }else{//开始下载
                        showDownload();
                        UpdateUtil.startW100Update(HSApplication.mContext,handler);
                    }
                }else{
                    if (HSApplication.isH100Restart){
                        showRestart();
                        UpdateUtil.restartH100(HSApplication.mContext,handler);
                    }else {
                        if (isH100Connect){
                            showDownload();
                            UpdateUtil.startH100Update(HSApplication.mContext,handler);
                        }else{
                            ToastUtil.showShortToast(HSApplication.mContext.getString(R.string.device_fff_line));
                        }
                    }
                }
            }
        });
        // A pending update flag skips the version check and resumes the download directly.
        // Otherwise the button stays disabled until the check result arrives as CHECKVERSION.
        if (HSSettingBaseActivity.mDevice.equals("W100")){
            ivImg.setImageResource(R.mipmap.cg_update_dev_w100);
            if (HSApplication.isW100Update){
                showDownload();
                UpdateUtil.startW100Update(HSApplication.mContext,handler);
            }else{
                showCheckVersion();
                UpdateUtil.checkW100NeedUpdate(getActivity(),handler);
            }
        }else if (HSSettingBaseActivity.mDevice.equals("H100")) {
            // If no isOnline value has been stored yet, the device is treated as offline.
            isH100Connect = (Boolean)SharedPreferencesUtil.getH100Param(HSApplication.mContext,"isOnline",false);
            if (StringDeviceUitl.isH90Device()){
                ivImg.setImageResource(R.mipmap.h90_update_dev);
            }else {
                ivImg.setImageResource(R.mipmap.cg_update_dev);
            }
            if (HSApplication.isH100Update){
                showDownload();
                UpdateUtil.startH100Update(HSApplication.mContext,handler);
            }else{
                showCheckVersion();
                UpdateUtil.checkH100NeedUpdate(getActivity(),handler);
            }
        }
        // The view is cached, so this may run again while still registered
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ManualUpdateFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ManualUpdateFragment");
    }

    /**
     * The show* methods below are the screen states. Only showUpdate, showReDownload and
     * showDoRestart enable the button, while showRestart and showDownloadFinish leave its enabled
     * state unchanged.
     */
    public void showCheckVersion(){
        tvUpdate.setEnabled(false);
        tvUpdate.setText(getString(R.string.start_upgrade));
        tvUpdate.setTextColor(getResources().getColor(R.color.dis_text));
        tvTip.setText(getString(R.string.check_version));
    }
    public void showUpdate(HSDeviceUpdateBean hsDeviceUpdateBean){
        tvUpdate.setEnabled(true);
        tvUpdate.setText(getString(R.string.start_upgrade));
        tvUpdate.setTextColor(getResources().getColor(R.color.update_text));
        tvTip.setText(getString(R.string.update_txt));
        KLog.i("jwzUpdate","w100 new");
        // When the description is null, tvUpdateContent keeps whatever text it already had.
        if (hsDeviceUpdateBean.getDesc_cn() != null){
            tvUpdateContent.setText(hsDeviceUpdateBean.getDesc_cn());
            KLog.i("jwzUpdate",hsDeviceUpdateBean.getDesc_cn());
        }
    }
    /**
     * showNoUpdate and showErrorUpdate also hide the rl_update_version container, so the user has
     * no button to press in these end states.
     */
    public void showNoUpdate(){
        rlBtn.setVisibility(View.GONE);
        tvUpdate.setEnabled(false);
        tvUpdate.setText(getString(R.string.start_upgrade));
        tvUpdate.setTextColor(getResources().getColor(R.color.dis_text));
        tvTip.setText(getString(R.string.no_update_txt));
    }
    public void showErrorUpdate(){
        rlBtn.setVisibility(View.GONE);
        tvUpdate.setEnabled(false);
        tvUpdate.setText(getString(R.string.start_upgrade));
        tvUpdate.setTextColor(getResources().getColor(R.color.dis_text));
        tvTip.setText(getString(R.string.error_check_version_txt));
    }
    public void showDownload(){
        tvUpdate.setEnabled(false);
        tvUpdate.setText(getString(R.string.start_upgrade));
        tvUpdate.setTextColor(getResources().getColor(R.color.dis_text));
        tvTip.setText(getString(R.string.download_the_installation_package));
    }
    public void showReDownload(){
        tvUpdate.setEnabled(true);
        tvUpdate.setText(getString(R.string.re_download));
        tvUpdate.setTextColor(getResources().getColor(R.color.update_text));
        tvTip.setText(getString(R.string.re_download_the_installation_package));
    }
    public void showDownloadFinish(){
        tvTip.setText(getString(R.string.download_complete));
    }
    public void showRestart(){
        tvUpdate.setText(getString(R.string.ready_to_restart));
        tvTip.setText(getString(R.string.device_resetting));
    }
    public void showDoRestart(){
        tvUpdate.setEnabled(true);
        tvUpdate.setText(getString(R.string.restart_device));
        tvTip.setText(getString(R.string.restart_confirm_message));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * "changenetwork" and "h100_offline" both mark the H100 as disconnected and, if a download is
     * flagged as running, drop the long connection and offer a re-download. "changesuccess" only
     * marks it connected, so the user must tap again to restart the download; any other string is
     * just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(String dataType){
        switch (dataType) {
            case "changenetwork":
                Log.e("cym", "M H100_CHANGE_NETWEORK");
                isH100Connect = false;
                if (HSApplication.isH100Update) {
                    UpdateUtil.stopLongConnect();
                    showReDownload();
                }
                break;
            case "changesuccess":
                Log.e("cym", "M H100_CHANGE_NETWEORK_SUCCESS");
                isH100Connect = true;
                break;
            case "h100_offline":
                Log.e("cym", "M H100_OFFLINE");
                isH100Connect = false;
                if (HSApplication.isH100Update) {
                    UpdateUtil.stopLongConnect();
                    showReDownload();
                }
                break;
            default:
                Log.e("cym", "M default:" + dataType);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler messages are dropped so that no late callback touches this fragment's
        // views; unregistering matches the registration in onCreateView.
        UpdateUtil.stopLongConnect();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Built without a Looper argument, so it delivers on the looper of the thread that creates the
     * fragment, which the UI updates below rely on.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getString and getResources need an attached fragment, so messages that arrive after
            // detach are ignored.
            if (!(!isDetached() && isAdded())){
                return;
            }
            switch (msg.what) {
                case UpdateUtil.CHECKVERSION:
                    // arg1 200 means obj is the server JSON with code, msg and version. A response
                    // without a code key changes nothing, and the screen stays on the checking
                    // text.
                    if (msg.arg1 == 200) {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("code")) {
                            try {
                                int errCode = (int) jsonObject.get("code");
                                String msgr = (String) jsonObject.get("msg");

                                if (errCode == 0) {
                                    Boolean hasNewVersion = false;
                                    // The comparison result is saved under a per-device preference
                                    // key. If mDevice is neither model, hasNewVersion stays false
                                    // and the screen shows no update.
                                    String newVersion = (String) jsonObject.get("version");
                                    if (HSSettingBaseActivity.mDevice.equals("W100")){
                                        hasNewVersion = UpdateUtil.isW100hasNewVersion(getActivity(),newVersion);
                                        SharedPreferencesUtil.setParam(HSApplication.mContext,"isW100HasUpdate",hasNewVersion);
                                    }else if (HSSettingBaseActivity.mDevice.equals("H100")){
                                        hasNewVersion = UpdateUtil.isH100hasNewVersion(getActivity(),newVersion);
                                        SharedPreferencesUtil.setH100Param(HSApplication.mContext,"isH100HasUpdate",hasNewVersion);
                                    }
                                    if (hasNewVersion) {
                                        Gson gson = new Gson();
                                        // The whole response is parsed into the bean only to read
                                        // its description for showUpdate.
                                        HSDeviceUpdateBean hsDeviceUpdateBean = gson.fromJson(jsonObject.toString(),HSDeviceUpdateBean.class);
                                        showUpdate(hsDeviceUpdateBean);
                                    }else{
                                        showNoUpdate();
                                    }

                                } else {
                                    ErrorMsgUtil.showErrorMsg(errCode);
                                    Log.e("checkNeedUpdate: ",errCode+" "+msg);
                                    showErrorUpdate();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showErrorUpdate();
                            }
                        }

                    }else{
                        showErrorUpdate();
                    }
                    break;
                // Download progress. arg1 -1 means still running, with arg2 as the progress; arg2
                // -1 there means the download broke off. msg.obj must be non-null for this case
                // and for DEVICERESTART.
                case UpdateUtil.UPDATE_PROGRESS:
                    int proErrCode = msg.arg1;
                    int proLength = msg.arg2;
                    String proObj= msg.obj.toString();
                    if (proErrCode == -1) {
                        // Example: arg1 -1 with arg2 100 formats obj into the button label and
                        // also switches the tip to download complete; arg1 -1 with arg2 -1 goes to
                        // re-download.
                        if (proLength != -1) {
                            tvUpdate.setText(String.format(getString(R.string.updating),proObj));
                            if (proLength == 100) {
                                showDownloadFinish();
                            }
                            //长度不为-1，提示正在下载的内容
                        } else {
                            //显示重新下载的文字
                            showReDownload();
                        }
                    } else if (proErrCode == 0) {
                        // arg1 0 means the package was delivered. A W100 is restarted at once,
                        // while an H100 restart is posted 10 seconds later on a separate Handler
                        // instance.
                        showRestart();
                        if (HSSettingBaseActivity.mDevice.equals("W100")){
                            UpdateUtil.restartW100(HSApplication.mContext,handler);
                        }else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UpdateUtil.restartH100(HSApplication.mContext,handler);
                                }
                            },10000);
                        }
                    } else {
                        // Any arg1 other than -1 or 0 is treated as a failed download.
                        showReDownload();
                    }
                    break;
                case UpdateUtil.DEVICERESTART:
                    int errCode = msg.arg1;
                    String errData = msg.obj.toString();
                    // -1 and unknown codes both leave a manual restart button; 0 starts the
                    // countdown back to the home screen.
                    if (errCode == -1) {
                        showDoRestart();
                    } else if (errCode == 0) {
                        if (timer == null){
                            timer = new Timer();
                        }
                        if (countTask != null){
                            countTask.cancel();
                        }
                        // Starting at 3, the first tick comes after one second: the ticks show 2s,
                        // 1s and 0s, and the 0 tick opens the main activity, so about three
                        // seconds pass in total.
                        allCount = 3;
                        countTask = new CountTask();
                        timer.schedule(countTask,1000,1000);
                        if (HSSettingBaseActivity.mDevice.equals("W100")){
                            // After a successful restart the stored has-update flag is cleared, so
                            // the device is no longer marked as needing an update.
                            SharedPreferencesUtil.setParam(HSApplication.mContext,"isW100HasUpdate",false);
                        }else if (HSSettingBaseActivity.mDevice.equals("H100")){
                            SharedPreferencesUtil.setH100Param(HSApplication.mContext,"isH100HasUpdate",false);
                        }
                    } else {
                        showDoRestart();
                        ErrorMsgUtil.showErrorMsg(errCode);
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the Timer's background thread, so every view change is posted to the UI thread with
     * runOnUiThread.
     */
    private class CountTask extends TimerTask{
        @Override
        public void run() {
            // getActivity() returns null once the fragment is detached, so a tick then stops the
            // countdown.
            if (getActivity() == null) {
                cancel();
                return;
            }
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allCount -= 1;
                        tvTip.setText(getString(R.string.restart_back_to_home) + "\n" + allCount +"s");
                        if (allCount == 0){
                            allCount = 0;
                            // This cancel belongs to the enclosing CountTask, not the Runnable, so
                            // it stops further ticks before the main activity starts.
                            cancel();
                            startActivity(new Intent(getActivity(), HSMainActivity.class));
                        }

                    }
                });

            } catch (Exception e) {
                // getActivity is read again after the null check, so if it fails here the tick
                // ends with an operation-failed toast instead of crashing the timer thread.
                e.printStackTrace();
                ToastUtil.showShortToast(HSApplication.mContext.getString(R.string.operation_fail));
            }
        }
    }
}
