/*
 * Searches for the device after a QR-code login. On a mobile network it starts a remote Orbweb or
 * Tutk search; otherwise it starts a SADP search for the stored serial number, backed by a delayed
 * timeout message. Every search result and timeout arrives as a message on one MessageHandler,
 * which either opens the device chooser through GOTO_CHOOSE_DEVICE, falls back from SADP to Tutk,
 * or leaves for the fail or login screen. The handler cases share the fields bean, isSadpSearched,
 * isTutkFailed, isOrbwebFailed and isLeave, so repeated or late messages do nothing. onDestroy
 * stops the searches and drops any pending messages.
 */
package com.jalvora.histor.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.OrbwebConnect;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.h100.TutkConnect;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.DotLoadingTextView;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @category H90型号二维码登陆扫描路由器界面
 */
public class HSH90QrCodeNetScanActivity extends HSHDeviceGuideBaseActivity {
    /**
     * 定时去选择设备界面
     */
    private static final int GOTO_CHOOSE_DEVICE = 1;
    /**
     * Decides whether a SADP timeout falls back to the remote search or goes straight to the fail
     * screen; it is read from the "open_tutk" extra, which defaults to true.
     */
    private boolean openTutk = true;
    /**
     * How long SADP may search before message SADP_SEARCH_FAIL checks whether a device answered.
     */
    private static final long delayMillis = 3000;
    /**
     * Set on SADP success so the SADP_SEARCH_FAIL posted 3000 ms earlier is ignored when it
     * arrives.
     */
    private boolean isSadpSearched;
    private ImageView ivConnect;
    private TextView tvConnect;
    private DotLoadingTextView tvDot;
    private Button btnNext;
    private boolean isTutkRunning;
    /**
     * Device info passed to the chooser. A SADP result replaces it whole, while a Tutk or Orbweb
     * success fills it from stored preferences.
     */
    private SadpInfoBean bean = new SadpInfoBean();
    private boolean isTutkFailed;
    private boolean isOrbwebFailed;
    /**
     * Makes gotoChooseDevice act only once, for example when more than one GOTO_CHOOSE_DEVICE
     * message is queued.
     */
    private boolean isLeave = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h90_qrcode_netscan);
        setCenterTitle(getString(R.string.search_device));
        // Must be read before initData, because the SADP timeout case decides on this value.
        openTutk = getIntent().getBooleanExtra("open_tutk", true);
        initView();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * 界面初始化
     */
    private void initView() {
        tvConnect = (TextView) findViewById(R.id.tv_connect);
        tvConnect.setText(R.string.searching_device1);
        tvDot = (DotLoadingTextView) findViewById(R.id.tv_dot);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setVisibility(View.GONE);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        tvDot.startLoading();
        // The remote branch posts no timeout message of its own, unlike startTutkConnect, which
        // posts a 60 000 ms TUTK_SEARCH_FAIL.
        if (ToolUtils.isMoblieNetwork(this)){
            if (HSH100Util.isOrbWebSupport()){
                // Stops any earlier Orbweb connection so the new one starts from a stopped state.
                OrbwebConnect.stopConnect();
                OrbwebConnect.startConnect(this,handler);
            }else {
                //tutk向路由器发送指令
                TutkConnect.getInstance(handler).searchDeviceByTutk();
            }
        }else {
            //首先查找SN值是否存在
            startSadpConnect();
        }

    }

    /**
     * 采用sadp方式查找动作
     */
    private void startSadpConnect() {
        // Without a stored serial number, neither the SADP search nor the SADP_SEARCH_FAIL timeout
        // is started, so the screen stays in its loading state.
        String sadpsn = (String) SharedPreferencesUtil.getH100Param(this, "h100SerialNum", "");
        if (!TextUtils.isEmpty(sadpsn)) {
            SadpConnect.getInstance().searchDeviceBySadp(this, handler);
            // After 3000 ms, SADP_SEARCH_FAIL moves on to Tutk or to the fail screen, unless case
            // SADP_SEARCH_SUCCESS has already set isSadpSearched.
            handler.sendEmptyMessageDelayed(FileConstants.SADP_SEARCH_FAIL, delayMillis);
        }
    }

    /**
     * Runs only from the SADP_SEARCH_FAIL case, as the fallback after SADP found nothing within
     * 3000 ms.
     */
    private void startTutkConnect() {
        String tutksn = (String) SharedPreferencesUtil.getH100Param(this, "h100UUid", "");
        // Needs a stored UUID; without one, no remote search and no TUTK_SEARCH_FAIL timeout are started.
        if (!TextUtils.isEmpty(tutksn)) {
            if (!HSH100Util.isOrbWebSupport()) {
                //首先查找UUID值是否存在
                isTutkRunning = false;
                // A Tutk session that is still running is stopped before a new search is started
                // on the shared instance.
                if (TutkConnect.getInstance(handler).isRunning()) {
                    TutkConnect.getInstance(handler).stopPortMapping();
                }
                TutkConnect.getInstance(handler).searchDeviceByTutk();
                //超过一分钟点对点失败
                handler.sendEmptyMessageDelayed(FileConstants.TUTK_SEARCH_FAIL, 60 * 1000);
            }else {
                // Unlike initData, this path does not call stopConnect before starting Orbweb.
                OrbwebConnect.startConnect(this,handler);
            }
        }
    }

    /**
     * 进入选择设备界面
     */
    private void gotoChooseDevice(){
        // Checks and sets isLeave in the same step, so a second call returns before it starts
        // another chooser.
        if(isLeave){
            return;
        }else{
            isLeave = true;
        }
        stopLoading();
        // The chooser takes a list, so the single bean is wrapped in a one-element list.
        // "info_should_save" false goes with it.
        List<SadpInfoBean> sadpInfoBeanList = new ArrayList<>();
        sadpInfoBeanList.add(bean);
        Intent intent = new Intent(this, HSChooseDeviceV3Activity.class);
        intent.putExtra("device_data", (Serializable) sadpInfoBeanList);
        intent.putExtra("info_should_save", false);
        startActivity(intent);
        // finish leads to onDestroy, which clears any timeout message still pending.
        finish();
    }
    /**
     * Holds the activity weakly, so a delayed message such as the 60 000 ms Tutk timeout does not
     * keep a closed screen alive. Messages that arrive after the activity is gone are dropped.
     */
    private static class MessageHandler extends Handler{
        private WeakReference<HSH90QrCodeNetScanActivity> activity;
        public MessageHandler(HSH90QrCodeNetScanActivity activity){
            this.activity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final HSH90QrCodeNetScanActivity qrCodeNetScanActivity = activity.get();
            if(qrCodeNetScanActivity != null){
                switch (msg.what) {
                    case GOTO_CHOOSE_DEVICE:
                        qrCodeNetScanActivity.gotoChooseDevice();
                        break;
                    // SADP found a device: its info is kept and the chooser opens after 2000 ms.
                    // Setting isSadpSearched turns the pending SADP_SEARCH_FAIL timeout into a no-op.
                    case FileConstants.SADP_SEARCH_SUCCESS:
                        if(!qrCodeNetScanActivity.isSadpSearched){
                            qrCodeNetScanActivity.isSadpSearched = true;
                        }
                        // The SADP result object in msg.obj replaces the whole bean. The 2000 ms
                        // delay keeps the search screen up briefly before the chooser opens.
                        qrCodeNetScanActivity.bean = (SadpInfoBean) msg.obj;
                        sendEmptyMessageDelayed(GOTO_CHOOSE_DEVICE, 2000);
                        break;

                    case FileConstants.SADP_SEARCH_FAIL:
                        if(qrCodeNetScanActivity.isSadpSearched){
                            break;
                        }

                        // openTutk true means SADP is stopped and the remote search takes over.
                        // False means the fail screen opens at once.
                        if (qrCodeNetScanActivity.openTutk) {
                            qrCodeNetScanActivity.isSadpSearched = false;
                            SadpConnect.getInstance().stopSadp();
                            /**
                             * 开启tutk 去查找设备
                             */
                            qrCodeNetScanActivity.startTutkConnect();

                        } else {
                            //用户不同意开启tutk,直接进入失败界面
                            if(qrCodeNetScanActivity.isFinishing()){
                                // No new screen is started while the activity is already
                                // finishing.
                                return;
                            }
                            Intent intent = new Intent(qrCodeNetScanActivity, HSH90QrCodeNetScanFailActivity.class);
                            // Passes the choice on, so that Reconnect on the fail screen restarts
                            // this screen with the same fallback setting.
                            intent.putExtra("open_tutk", qrCodeNetScanActivity.openTutk);
                            qrCodeNetScanActivity.stopLoading();
                            qrCodeNetScanActivity.startActivity(intent);
                            qrCodeNetScanActivity.finish();
                        }

                        break;
                    // On Tutk success the stored model and serial number are copied into the bean
                    // and isActivated is set to 0. The chooser is then requested at once, with no
                    // 2000 ms delay.
                    case FileConstants.TUTK_SEARCH_SUCCESS:
                        qrCodeNetScanActivity.isTutkRunning = false;
                        qrCodeNetScanActivity.bean.setModel((String)SharedPreferencesUtil.getH100Param(qrCodeNetScanActivity,"h100model",""));
                        qrCodeNetScanActivity.bean.setSerialNo((String)SharedPreferencesUtil.getH100Param(qrCodeNetScanActivity,"h100SerialNum",""));
                        qrCodeNetScanActivity.bean.setIsActivated((byte)0);
                        sendEmptyMessage(GOTO_CHOOSE_DEVICE);
                        break;
                    // Tutk timeout after 60 000 ms. isTutkFailed keeps a repeated TUTK_SEARCH_FAIL
                    // from opening the login screen twice.
                    case FileConstants.TUTK_SEARCH_FAIL:
                        if(qrCodeNetScanActivity.isTutkFailed){
                            break;
                        }
                        qrCodeNetScanActivity.isTutkFailed = true;
                        if(qrCodeNetScanActivity.isFinishing()){
                            return;
                        }
                        //直接进触发监听，进入失败界面
                        Intent intent = new Intent(qrCodeNetScanActivity, HSLoginV3Activity.class);
                        // The login screen maps NOT_CONNECT to its connection-error fragment.
                        intent.putExtra("type", HSLoginV3Activity.ShareState.NOT_CONNECT);
                        qrCodeNetScanActivity.stopLoading();
                        qrCodeNetScanActivity.startActivity(intent);
                        qrCodeNetScanActivity.finish();
                        break;
                    // Orbweb success; the bean is filled the same way as in case TUTK_SEARCH_SUCCESS.
                    case FileConstants.ORBWEB_SEARCH_SUCCESS:
                        qrCodeNetScanActivity.bean.setModel((String)SharedPreferencesUtil.getH100Param(qrCodeNetScanActivity,"h100model",""));
                        qrCodeNetScanActivity.bean.setSerialNo((String)SharedPreferencesUtil.getH100Param(qrCodeNetScanActivity,"h100SerialNum",""));
                        qrCodeNetScanActivity.bean.setIsActivated((byte)0);
                        sendEmptyMessage(GOTO_CHOOSE_DEVICE);break;
                    // Orbweb failure; guarded by isOrbwebFailed like TUTK_SEARCH_FAIL, and leads to
                    // the same error screen.
                    case FileConstants.ORBWEB_SEARCH_FAIL:
                        if(qrCodeNetScanActivity.isOrbwebFailed){
                            break;
                        }
                        qrCodeNetScanActivity.isOrbwebFailed = true;
                        if(qrCodeNetScanActivity.isFinishing()){
                            return;
                        }
                        //直接进入失败界面
                        Intent orbintent = new Intent(qrCodeNetScanActivity, HSLoginV3Activity.class);
                        orbintent.putExtra("type", HSLoginV3Activity.ShareState.NOT_CONNECT);
                        qrCodeNetScanActivity.stopLoading();
                        qrCodeNetScanActivity.startActivity(orbintent);
                        qrCodeNetScanActivity.finish();break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * The field initializer runs at construction, before onCreate, so initData already has a
     * handler to pass to the searches.
     */
    private MessageHandler handler = new MessageHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tvDot.stopLoading();
        SadpConnect.getInstance().stopSadp();
        //如果正在点对点连接,就停止它
        if (TutkConnect.isRunning() && !HSApplication.isH100SearchFinished) {
            KLog.e("devtag", "tutk正在运行");
            TutkConnect.stopPortMapping();
        }
        // Drops pending SADP_SEARCH_FAIL, TUTK_SEARCH_FAIL and GOTO_CHOOSE_DEVICE messages so none
        // of them fires after destruction.
        handler.removeCallbacksAndMessages(null);
        // Cleared after the pending messages have been removed.
        handler = null;
    }

    /**
     * Called before each screen change, so the dot animation stops before this activity finishes.
     */
    private void stopLoading(){
        tvDot.stopLoading();
    }

    /**
     * The centre and second-right top bar clicks do nothing on this screen.
     */
    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
