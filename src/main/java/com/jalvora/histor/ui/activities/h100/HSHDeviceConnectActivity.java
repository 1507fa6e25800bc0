/*
 * Searches for the H100 device over SADP while showing a loading animation, and picks the next
 * screen from the light status stored by the guide screen. initData starts the search with the
 * handler and queues a SADP_SEARCH_FAIL message three seconds later. A SADP_SEARCH_SUCCESS from
 * the search records the build version and enables Next, while the timeout, if it comes first,
 * stops the search and moves to a failure or choice screen. Next leads to password setup for red
 * light or password entry for white light, and onDestroy clears queued messages and stops the
 * search.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.HSSetPwdV4Activity;
import com.jalvora.histor.utils.DotLoadingTextView;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

public class HSHDeviceConnectActivity extends HSHDeviceGuideBaseActivity {

    private ImageView ivConnect;
    private TextView tvConnect;
    private DotLoadingTextView tvDot;
    private Button btnNext;
    /**
     * Read once in initData from the H100 store key "light_status", defaulting to 0; only
     * RED_LIGHT and WHITE_LIGHT lead anywhere, and any other value leaves the image, progress step
     * and Next action unset.
     */
    private int lightStatus;
    /**
     * Build version reported by the device in SADP_SEARCH_SUCCESS; it stays null until such a
     * message carries a bean.
     */
    private String version;
    /**
     * Guards the timeout. Once message SADP_SEARCH_SUCCESS has arrived, a late SADP_SEARCH_FAIL returns early instead of
     * stopping SADP and leaving the screen.
     */
    private Boolean isSadpSearched = false;
    /**
     * Delay in milliseconds before the queued SADP_SEARCH_FAIL is delivered.
     */
    private static final long delayMillis = 3000L;


    // SADP_SEARCH_SUCCESS: SADP search found the device; SADP_SEARCH_FAIL: search timed out
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message SADP_SEARCH_SUCCESS carries a SadpInfoBean in obj. If obj is null, version keeps its
            // previous value, which is null unless an earlier message set it.
            switch (msg.what) {
                case FileConstants.SADP_SEARCH_SUCCESS:
                    isSadpSearched = true;
                    SadpInfoBean sadpInfoBean = (SadpInfoBean) msg.obj;
                    if (sadpInfoBean != null) {
                        version = sadpInfoBean.getBuildVersion();
                    }
                    tvConnect.setText(R.string.search_success);
                    tvDot.stopLoading();
                    btnNext.setEnabled(true);
                    btnNext.setTextColor(getResources().getColor(R.color.white));
                    break;
                case FileConstants.SADP_SEARCH_FAIL:
                    if (isSadpSearched) {
                        return;
                    }
                    isSadpSearched = false;
                    SadpConnect.getInstance().stopSadp();
                    tvDot.stopLoading();
                    // The status is read again from the store into a local that shadows the field;
                    // red light goes to the connection choice screen, white to the white-light
                    // failure screen, and any other value leaves this screen open with loading
                    // stopped.
                    int lightStatus = (int) SharedPreferencesUtil.getH100Param(HSHDeviceConnectActivity.this, "light_status", 0);
                    if (lightStatus == HSHDeviceGuideActivity.RED_LIGHT) {
                        startActivity(new Intent(HSHDeviceConnectActivity.this, HSConnectChoiceActivity.class));
                        finish();
                    } else if (lightStatus == HSHDeviceGuideActivity.WHITE_LIGHT) {
                        startActivity(new Intent(HSHDeviceConnectActivity.this, HSGuideWhiteLightConnectFailActivity.class));
                        finish();
                    }
                    break;
            }
        }
    };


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
        // Red light shows bottom progress step 1 and white step 0; the field is already set
        // because initData runs in onCreate, before onResume.
        if (lightStatus == HSHDeviceGuideActivity.RED_LIGHT) {
            setBottomProgress(1);
        } else if (lightStatus == HSHDeviceGuideActivity.WHITE_LIGHT) {
            setBottomProgress(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    private void initView() {
        ivConnect = (ImageView) findViewById(R.id.iv_connect);
        tvConnect = (TextView) findViewById(R.id.tv_connect);
        tvDot = (DotLoadingTextView) findViewById(R.id.tv_dot);
        btnNext = (Button) findViewById(R.id.btn_next);
        // The button is visible from the start. It is enabled and recolored only by message SADP_SEARCH_SUCCESS.
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHSSetPasswordOrEnterPasswordActivity();
            }
        });
    }

    /**
     * Each branch finishes this activity after starting the next one, so back does not return to
     * the search screen.
     */
    private void gotoHSSetPasswordOrEnterPasswordActivity() {
        if (lightStatus == HSHDeviceGuideActivity.RED_LIGHT) {
            Intent intent = new Intent(this, HSSetPwdV4Activity.class);
            // Passes the result of HSH100Util.isSupportVersion for the device version against
            // "V1.7.5_Build_180807" as the extra "supportDeviceName"; version comes from the last
            // success message.
            intent.putExtra("supportDeviceName",HSH100Util.isSupportVersion(version,"V1.7.5_Build_180807"));
            startActivity(intent);
            finish();
        } else if (lightStatus == HSHDeviceGuideActivity.WHITE_LIGHT) {
            Intent intent = new Intent(this, HSLoginV3Activity.class);
            intent.putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD);
            startActivity(intent);
            finish();
        }
    }


    private void initData() {
        lightStatus = (int) SharedPreferencesUtil.getH100Param(HSHDeviceConnectActivity.this, "light_status", 0);
        if (lightStatus == HSHDeviceGuideActivity.RED_LIGHT) {
            ivConnect.setImageResource(R.mipmap.red_light_connecting);
        } else if (lightStatus == HSHDeviceGuideActivity.WHITE_LIGHT) {
            ivConnect.setImageResource(R.mipmap.white_light_connecting);
        }
        // The search starts before the timeout is queued, and both report through the same
        // handler, so whichever message is handled first decides the flow; e.g. a success at 1 s
        // sets isSadpSearched, and the timeout at 3 s then returns early.
        tvDot.startLoading();
        SadpConnect.getInstance().searchDeviceBySadp(this, handler);
        handler.sendEmptyMessageDelayed(FileConstants.SADP_SEARCH_FAIL, delayMillis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tvDot.stopLoading();
        // Pending messages, including the delayed SADP_SEARCH_FAIL, are removed before the handler is nulled.
        // Otherwise a queued timeout could still start activities after destroy.
        handler.removeCallbacksAndMessages(null);
        SadpConnect.getInstance().stopSadp();
        handler = null;
    }
}
