/*
 * Connects the phone to a W100 device's Wi-Fi and shows progress, success or timeout. onCreate
 * loads the serial number and password from preferences and registers with EventBus, then
 * connectW100 chooses a router-mode join through HSWifiAutoConnectManager or a direct-connect
 * broadcast. Results arrive as String events that set getResult and switch the layout. A single
 * Timer runs one CountTask at a time: in waiting mode it gives up after 16 one-second ticks, and
 * in home mode it counts allCount down before opening the main screen. count, allCount and
 * getResult are shared between the timer thread and the UI thread.
 */
package com.jalvora.histor.ui.activities.w100;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.w100.HSWifiAutoConnectManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HSW100ConnectActivity extends Activity implements View.OnClickListener {

    private ImageView imgBack;
    private ImageView imgConnectStatus;
    private Button btnToWlan;
    private ImageView imgRefresh;
    private TextView tvTitle;
    private View llContent;
    private TextView tvSsid;
    private TextView tvConnectStatus;
    private TextView tvTip1;
    private TextView tvTip2;
    private View llRefresh;
    /**
     * Loaded once in onCreate; shown on screen and in the Wi-Fi settings hint.
     */
    private String serialNum;
    private String password;
    /**
     * Set by the event handler; a waiting-mode CountTask checks it to stop before reporting a
     * timeout.
     */
    private boolean getResult = false;
    /**
     * Created lazily and reused; the old countTask is cancelled before a new one is scheduled, so
     * only one counts at a time.
     */
    private Timer timer;
    private CountTask countTask;
    private Animation rotateAnimation;
    /**
     * Ticks counted by the waiting-mode task; allCount holds the seconds left before returning
     * home.
     */
    private int count;
    private int allCount;
    /**
     * Becomes true on success; CountTask copies the value when it is built, so changing it later
     * does not affect a running task.
     */
    private boolean isToHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w100_connect);

        serialNum = (String) SharedPreferencesUtil.getParam(this, "serialNum", "");
        password = (String) SharedPreferencesUtil.getParam(this, "password", "");
        // Registered before the connect starts so no result event is missed; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        initView();
        initConnect();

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
     * 初始化控件
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llContent = findViewById(R.id.ll_content);
        tvSsid = (TextView) findViewById(R.id.tv_ssid);
        tvConnectStatus = (TextView) findViewById(R.id.tv_connect_status);
        tvTip1 = (TextView) findViewById(R.id.tip1);
        tvTip2 = (TextView) findViewById(R.id.tip2);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgConnectStatus = (ImageView) findViewById(R.id.img_connect_status);
        btnToWlan = (Button) findViewById(R.id.btn_to_wlan);
        imgRefresh = (ImageView) findViewById(R.id.img_refresh);
        llRefresh = findViewById(R.id.ll_refresh);
        tvTitle.setText(getString(R.string.wlan_connect_title));
        imgBack.setOnClickListener(this);
        btnToWlan.setOnClickListener(this);
        imgRefresh.setOnClickListener(this);
    }

    /**
     * 初始化连接
     */
    private void initConnect() {
        tvTip1.setText(getString(R.string.about_time_tip));
        tvTip2.setText(getString(R.string.about_wait_tip));
        tvConnectStatus.setText(getString(R.string.wlan_connecting));
        imgConnectStatus.setImageResource(R.mipmap.wifi_connecting);
        connectW100();
    }

    /**
     * 直连或连路由下的w100
     */
    private void connectW100() {
        //获取w100SSID
        String w100Ssid = HSW100Util.getW100Ssid(this, serialNum);
        // A null SSID or one without "ROUTER-" takes the direct path and shows the serial number;
        // an SSID containing "ROUTER-" joins that network and shows the SSID itself.
        if (w100Ssid != null) {
            if (w100Ssid.contains("ROUTER-")) {
                tvSsid.setText(w100Ssid);

                //连路由
                connectRouterWifi(w100Ssid);
            } else {
                tvSsid.setText(serialNum);
                //直连
                connectDirect();
            }
        } else {
            tvSsid.setText(serialNum);
            //直连
            connectDirect();
        }
    }

    /**
     * 连路由器状态下的w100
     *
     * @param w100Ssid
     */
    private void connectRouterWifi(String w100Ssid) {
        // Joins the router SSID with WPA and the saved password, then starts a waiting-mode
        // countdown.
        String savedPwd = (String) SharedPreferencesUtil.getParam(this, "password", "");
        WifiManager mWifiManager  = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        HSWifiAutoConnectManager mAutoConnectManager = new HSWifiAutoConnectManager(mWifiManager);
        mAutoConnectManager.connect(w100Ssid, savedPwd, HSWifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA);
        if (timer == null) {
            timer = new Timer();
        }
        // Cancelling the previous task and resetting getResult and count keeps a refresh from
        // running two counters or stopping early on an earlier result.
        if (countTask != null) {
            countTask.cancel();
        }
        getResult = false;
        count = 0;
        countTask = new CountTask(isToHome);
        // The first tick comes after 1 s and then every second, so count exceeds 15 on the 16th
        // tick, about 16 s after the connect started.
        timer.schedule(countTask, 1000, 1000);

    }

    /**
     * 直连w100
     */
    private void connectDirect() {
        // The direct path only sends this broadcast and starts no CountTask, so the screen leaves
        // the connecting state only when a result event arrives.
        sendBroadcast(new Intent("android.net.wifi.p2p.SCANTOCONNECT"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_to_wlan:
                // Shows the expected network name ("DIRECT(ROUTER)-" plus the serial number) and
                // the password, then opens the system Wi-Fi settings and closes this screen.
                Toast.makeText(this, getString(R.string.w100_WiFi_name) + " DIRECT(ROUTER)-" + serialNum + " \n" +
                        getString(R.string.w100_WiFi_pwd) + password, Toast.LENGTH_LONG).show();
                startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                finish();
                break;
            case R.id.img_refresh:

                // One-second spins repeated 15 times give 16 turns, about the length of the
                // 16-second router timeout; the success and timeout views cancel it.
                rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                LinearInterpolator linearInterpolator = new LinearInterpolator();
                rotateAnimation.setInterpolator(linearInterpolator);
                rotateAnimation.setDuration(1000);//设置动画持续时间
                rotateAnimation.setRepeatCount(15);//设置重复次数
                rotateAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
                imgRefresh.startAnimation(rotateAnimation);
                tvConnectStatus.setText(getString(R.string.restart_connect));
                connectW100();
                break;
        }
    }

    public static final String ACTION_CONNECT_SUCCEED = "connect_succeed";
    public static final String ACTION_CONNECT_FAILED = "connect_failed";

    @Subscribe
    public void onEventMainThread(String msg) {
        switch (msg) {
            case ACTION_CONNECT_FAILED:
                getResult = true;
                Log.d("jwf", "onEventMainThread:返回连接失败 ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setConnectTimeoutView();
                    }
                });

                break;
            case ACTION_CONNECT_SUCCEED:
                getResult = true;
                Log.d("jwf", "onEventMainThread:返回连接成功 ");
                setConnectSuccessView();

                break;
        }
    }

    /**
     * 连接成功界面
     */
    private void setConnectSuccessView() {
        llContent.setBackgroundResource(R.mipmap.w100_background_blue);
        tvConnectStatus.setText(getString(R.string.wlan_connect_success));
        imgConnectStatus.setImageResource(R.mipmap.wifi_success);
        tvTip1.setText(getString(R.string.device_connect_success));
        tvTip1.setTextAppearance(this, R.style.text_16_63bcfe);
        tvTip2.setTextAppearance(this, R.style.text_14_c0d1dc);
        btnToWlan.setVisibility(View.GONE);
        llRefresh.setVisibility(View.GONE);
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }

        // Starts a home countdown from allCount 2: the tick at 1 s shows 1 and the tick at 2 s
        // reaches 0, which opens the main screen with is_from_w100_login set.
        if (timer == null) {
            timer = new Timer();
        }
        if (countTask != null) {
            countTask.cancel();
        }
        isToHome = true;
        allCount = 2;
        countTask = new CountTask(isToHome);
        timer.schedule(countTask, 1000, 1000);


    }

    /**
     * 连接超时界面
     */
    private void setConnectTimeoutView() {
        llContent.setBackgroundResource(R.mipmap.w100_background_red);
        tvConnectStatus.setText(getString(R.string.wlan_connect_failed));
        imgConnectStatus.setImageResource(R.mipmap.wifi_time_out);
        btnToWlan.setVisibility(View.VISIBLE);
        llRefresh.setVisibility(View.VISIBLE);
        tvTip1.setText(getString(R.string.question_about_connect));
        tvTip1.setTextAppearance(this, R.style.text_15_999999);
        tvTip2.setText(getString(R.string.about_4G_tip));
        tvTip2.setTextAppearance(this, R.style.text_12_c4c3c3);
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class CountTask extends TimerTask {
        boolean isToHome;

        public CountTask(boolean isToHome) {
            this.isToHome = isToHome;
        }

        @Override
        public void run() {
            // count goes up in both modes, but only the waiting mode reads it.
            count++;
            if (isToHome) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allCount--;
                        // Fills the literal "%d" in the back-to-home text with the seconds left.
                        tvTip2.setText(getString(R.string.back_to_home).replace("%d", "" + allCount));
                        if (allCount == 0) {
                            allCount = 0;
                            // Inside the Runnable, cancel() refers to the enclosing CountTask, so
                            // no further ticks run once the main screen has been launched.
                            cancel();
                            Intent intent = new Intent(HSW100ConnectActivity.this, HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("is_from_w100_login", true);
                            startActivity(intent);
                        }

                    }
                });

            } else {
                // Once a result has arrived the task cancels itself, but the timeout check below
                // still runs on this tick.
                if (getResult) {
                    cancel();
                }
                Log.d("jwf", "run w100connect: " + count);
                // On the 16th tick with no result, the timeout view is shown on the UI thread,
                // count is reset and the task stops.
                if (count > 15) {
                    count = 0;
                    if (!getResult) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setConnectTimeoutView();

                            }
                        });
                    }
                    cancel();
                    Log.d("jwf", "runqqqq:w100connect " + count);
                }
            }
        }
    }
}
