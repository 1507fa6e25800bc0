/*
 * Starts adding an H100 device by asking which light the device shows, red or white. Each tap
 * first checks Wi-Fi and, when it is not connected, shows a dialog offering the system Wi-Fi
 * settings. Otherwise it stores RED_LIGHT or WHITE_LIGHT under "light_status" in the H100 store
 * and opens the next screen. White light goes to the SADP search screen, and red light goes to the
 * search screen or a connection choice screen depending on VERSION. Later screens read the stored
 * status to pick their flow.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

public class HSHDeviceGuideActivity extends HSHDeviceGuideBaseActivity {

    /**
     * Stored under "light_status" and compared by HSHDeviceConnectActivity; the two values must
     * stay distinct from each other and from 0, the default that screen uses when nothing is
     * stored.
     */
    public static final int RED_LIGHT = 10000;
    public static final int WHITE_LIGHT = 10001;
    /**
     * Static and never reassigned in this class, so with 2 every red tap that passes the Wi-Fi
     * check opens HSConnectChoiceActivity2.
     */
    private static int VERSION = 2;// 1 opens the device search page, 2 opens the connection choice page

    private LinearLayout llRedLantern;
    private LinearLayout llWhiteLantern;
    private ImageView ivRedLantern;
    private ImageView ivWhiteLantern;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_red_lantern:
                    if (VERSION == 1) {
                        HSWIFIUtil hswifiUtil = new HSWIFIUtil(getBaseContext());
                        // Wi-Fi is checked before storing the status, so a refused tap leaves the
                        // previous "light_status" value in place.
                        if (!hswifiUtil.isConnectWifi()) {
                            showOpenWifiDialog();
                            return;
                        }
                        // Stored before the next screen starts, since HSHDeviceConnectActivity
                        // reads it in onCreate.
                        setLightStatus(RED_LIGHT);
                        gotoHSHDeviceConnectActivity();
                    } else if (VERSION == 2) {
                        HSWIFIUtil hswifiUtil = new HSWIFIUtil(getBaseContext());
                        if (!hswifiUtil.isConnectWifi()) {
                            showOpenWifiDialog();
                            return;
                        }
                        setLightStatus(RED_LIGHT);
                        goToConnectChoiceActivity2();
                    }
                    break;
                case R.id.iv_white_lantern:
                    HSWIFIUtil hswifiUtil = new HSWIFIUtil(getBaseContext());
                    if (!hswifiUtil.isConnectWifi()) {
                        showOpenWifiDialog();
                        return;
                    }
                    setLightStatus(WHITE_LIGHT);
                    whiteLightClick();
                    break;
            }
        }
    };

    private void initView() {
        llRedLantern = (LinearLayout) findViewById(R.id.ll_red_lantern);
        llWhiteLantern = (LinearLayout) findViewById(R.id.ll_white_lantern);
        ivRedLantern = (ImageView) findViewById(R.id.iv_red_lantern);
        // The red icon is loaded as an animated GIF through Glide, caching the source data on
        // disk; the white icon keeps its layout image.
        Glide.with(this).load(R.mipmap.h100_guide_red_lantern).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivRedLantern);
        ivWhiteLantern = (ImageView) findViewById(R.id.iv_white_lantern);
        ivRedLantern.setOnClickListener(onClickListener);
        ivWhiteLantern.setOnClickListener(onClickListener);
    }

    private void showOpenWifiDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.h100_open_wifi_tip);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system Wi-Fi settings; the tap is not retried on return, so the user
                // must tap a light again.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void setLightStatus(int status) {
        SharedPreferencesUtil.setH100Param(HSHDeviceGuideActivity.this, "light_status", status);
    }

    private void gotoHSHDeviceConnectActivity() {
        startActivity(new Intent(this, HSHDeviceConnectActivity.class));
    }

    private void goToConnectChoiceActivity2() {
        startActivity(new Intent(this, HSConnectChoiceActivity2.class));
    }

    /**
     * White light uses the same search screen as the VERSION 1 red path; HSHDeviceConnectActivity
     * tells them apart by the stored status.
     */
    private void whiteLightClick() {
        startActivity(new Intent(this, HSHDeviceConnectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdevice_guide);
        setCenterTitle(getString(R.string.add_device));

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Bottom progress is set to step 0 on every resume.
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onTopBarClickCenter() {

    }

    /**
     * The top-bar right button closes the guide.
     */
    @Override
    public void onTopBarClickRight() {
        finish();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
