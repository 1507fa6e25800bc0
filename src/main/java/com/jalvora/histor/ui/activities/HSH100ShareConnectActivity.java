/*
 * Searches for an H100 device while animating a loading indicator, then looks up the device name
 * and shows a search-success state; the user can jump to password entry at any time through
 * btnNext. On a mobile network initData uses Orbweb when supported, otherwise TUTK; off it, SADP
 * with a 3 s timeout that falls back to startTutkConnect. Results arrive as messages on
 * MessageHandler: successes call getDeviceName, failures open HSLoginV3Activity in NOT_CONNECT
 * state and finish. The isSadpSearched and isTutkFailed flags stop a delayed timeout from acting
 * after a success or a repeated failure.
 */
package com.jalvora.histor.ui.activities;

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
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.OrbwebConnect;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.h100.TutkConnect;
import com.jalvora.histor.interfaces.Callback;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.DeviceNameUtils;
import com.jalvora.histor.utils.DotLoadingTextView;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class HSH100ShareConnectActivity extends HSHDeviceGuideBaseActivity {

    private ImageView ivConnect;
    private TextView tvConnect;
    private DotLoadingTextView tvDot;
    private Button btnNext;
    private boolean isSadpSearched;
    private boolean isTutkFailed;
    /**
     * Passed to each search helper started here; onDestroy nulls it after removing its pending
     * messages.
     */
    private MessageHandler handler = new MessageHandler(this);
    private boolean isTutkRunning;
    /**
     * Time SADP gets to report success before the delayed SADP_SEARCH_FAIL switches the search to
     * TUTK.
     */
    private static final long delayMillis = 3000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdevice_connect);
        setCenterTitle(getString(R.string.search_device));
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

    private void initView() {
        ivConnect = (ImageView) findViewById(R.id.iv_connect);
        tvConnect = (TextView) findViewById(R.id.tv_connect);
        tvConnect.setText(R.string.searching_device);
        tvDot = (DotLoadingTextView) findViewById(R.id.tv_dot);
        btnNext = (Button) findViewById(R.id.btn_next);
        // stopLoad enables this button once the name lookup ends; any disabled state before that
        // comes from the layout.
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToEnterPasswordActivity();
            }
        });
    }

    private void initData() {

        ivConnect.setImageResource(R.mipmap.white_light_connecting);
        tvDot.startLoading();
        if (ToolUtils.isMoblieNetwork(this)) {
            if (HSH100Util.isOrbWebSupport()) {
                // Orbweb is stopped before being started only on this path; startSadpConnect and
                // startTutkConnect start it directly.
                OrbwebConnect.stopConnect();
                OrbwebConnect.startConnect(this, handler);
            } else {
                TutkConnect.getInstance(handler).searchDeviceByTutk();
            }
        } else {
            // Reached only when not on a mobile network, so startSadpConnect's own network check
            // normally takes its SADP branch.
            startSadpConnect();
        }
    }

    private void startSadpConnect() {
        //没有sn则不搜索
        String h100SerialNumber = (String) SharedPreferencesUtil.getH100Param(this, "h100SerialNum", "");
        // Without a stored serial no search runs and no timeout is posted, so the page stays
        // loading until the user taps next or leaves.
        if (TextUtils.isEmpty(h100SerialNumber)) {
            return;
        }

        if (ToolUtils.isMoblieNetwork(this)) {
            if (HSH100Util.isOrbWebSupport()) {
                OrbwebConnect.startConnect(this, handler);
            } else {
                TutkConnect.getInstance(handler).searchDeviceByTutk();
            }

        } else {
            // A SADP_SEARCH_SUCCESS within the 3 s sets isSadpSearched, which turns the delayed
            // failure below into a no-op.
            SadpConnect.getInstance().searchDeviceBySadp(this, handler);
            // 3s未搜索到设备，即搜索超时
            handler.sendEmptyMessageDelayed(FileConstants.SADP_SEARCH_FAIL, delayMillis);
        }
    }


    /**
     * 使用Tutk
     */
    private void startTutkConnect() {
        String uuid = (String) SharedPreferencesUtil.getH100Param(this, "h100UUid", "");
        // As with the serial, a missing UUID returns without posting the 60 s timeout, so after a
        // SADP timeout the search simply stops.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        if(!HSH100Util.isOrbWebSupport()) {
            isTutkRunning = false;
            // Any running port mapping is stopped before a new TUTK search starts. The 2001 posted
            // below fires after 60 s unless TUTK finds the device (2000) or the activity is
            // destroyed first.
            if (TutkConnect.getInstance(handler).isRunning()){
                TutkConnect.getInstance(handler).stopPortMapping();
            }
            TutkConnect.getInstance(handler).searchDeviceByTutk();
            //如果1分钟没有响应 则显示页面
            handler.sendEmptyMessageDelayed(FileConstants.TUTK_SEARCH_FAIL, 60000);
        }else{
            // The Orbweb branch posts no timeout; the page leaves only on an ORBWEB message or a
            // tap on next.
            OrbwebConnect.startConnect(this,handler);
        }
    }

    /**
     * Static and holding the activity weakly, so queued or delayed messages do not keep a
     * destroyed activity alive; messages arriving after it is collected are ignored.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<HSH100ShareConnectActivity> activity;

        public MessageHandler(HSH100ShareConnectActivity activity) {
            this.activity = new WeakReference<HSH100ShareConnectActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HSH100ShareConnectActivity innerActivity = activity.get();

            if(innerActivity != null ) {

                // Built for every message but used only by the two failure cases.
                Intent intent = new Intent(innerActivity, HSLoginV3Activity.class);
                switch (msg.what) {
                    case FileConstants.SADP_SEARCH_SUCCESS:
                        //sadp 通，显示搜索成功
                        innerActivity.isSadpSearched = true;
                        innerActivity.getDeviceName();
                        break;
                    case FileConstants.SADP_SEARCH_FAIL:
                        // Example: SADP success at 1.2 s sets the flag, so the failure posted for
                        // 3 s returns here instead of stopping SADP and starting TUTK.
                        if (innerActivity.isSadpSearched) {
                            //sadp 已经执行了
                            return;
                        }
                        innerActivity.isSadpSearched = false;
                        SadpConnect.getInstance().stopSadp();
                        innerActivity.startTutkConnect();
                        break;
                    case FileConstants.TUTK_SEARCH_SUCCESS:
                        // Drops the pending 60 s failure so it cannot send the user to NOT_CONNECT
                        // after the device was found.
                        removeMessages(FileConstants.TUTK_SEARCH_FAIL);
                        innerActivity.isTutkRunning = false;
                        innerActivity.getDeviceName();
                        break;
                    case FileConstants.TUTK_SEARCH_FAIL:
                        if (innerActivity.isTutkFailed) {
                            //已经提示未搜索到设备
                            return;
                        }
                        //tutk错误后提示搜索失败

                        innerActivity.isTutkFailed = true;

                        // The flag is set before this check, so even when the activity is already
                        // finishing, later TUTK failures stay ignored.
                        if (innerActivity.isFinishing()) {
                            return;
                        }
                        intent.putExtra("type", HSLoginV3Activity.ShareState.NOT_CONNECT);
                        innerActivity.stopLoading();

                        innerActivity.startActivity(intent);
                        innerActivity.finish();
                        break;
                    case FileConstants.ORBWEB_SEARCH_SUCCESS:
                        innerActivity.getDeviceName();
                        break;
                    case FileConstants.ORBWEB_SEARCH_FAIL:
                        // With no one-shot flag here, this check is what stops a repeated Orbweb
                        // failure from opening the login page twice, since finish below makes
                        // isFinishing true.
                        if (innerActivity.isFinishing()) {
                            return;
                        }
                        intent.putExtra("type", HSLoginV3Activity.ShareState.NOT_CONNECT);
                        innerActivity.stopLoading();
                        innerActivity.startActivity(intent);
                        innerActivity.finish();
                        break;
                }

            }

        }
    }


    private void goToEnterPasswordActivity() {
        Intent intent = new Intent(this, HSLoginV3Activity.class);
        // Goes to password entry whatever the search state; finish removes this page so back skips
        // it.
        intent.putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tvDot.stopLoading();
        SadpConnect.getInstance().stopSadp();
        // Port mapping is stopped only while TUTK runs and the application-wide
        // isH100SearchFinished flag is still false.
        if (TutkConnect.isRunning() && !HSApplication.isH100SearchFinished) {
            //停止端口映射
            KLog.e("shareconnect","tutk正在运行");
            TutkConnect.stopPortMapping();
        }
        // Removes any pending SADP or TUTK timeout so neither fires after destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }


    private void stopLoading() {
        tvDot.stopLoading();
    }


    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }



    private void getDeviceName() {
        DeviceNameUtils.getDeviceName(this, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The lookup may finish after the page was left through next or a failure, so both
                // callbacks return early when finishing.
                if (isFinishing()) {
                    return;
                }
                stopLoad();
                try {
                    // getString throws JSONException when name is missing, which leaves an empty
                    // device name instead.
                    String name = jsonObject.getString("name");
                    HSDeviceInfo.ADDING_DEVICE.setDeviceName(name);
                } catch (JSONException e1) {
                    HSDeviceInfo.ADDING_DEVICE.setDeviceName("");
                }
            }

            @Override
            public void onFail() {
                if (isFinishing()) {
                    return;
                }
                //失败时不显示不知道设备名称
                HSDeviceInfo.ADDING_DEVICE.setDeviceName("");
                stopLoad();
            }
        });
    }

    /**
     * Used for both lookup outcomes, so a found device always shows search success even when its
     * name is unknown.
     */
    private void stopLoad() {
        btnNext.setEnabled(true);

        tvConnect.setText(R.string.search_success);
        stopLoading();
    }
}
