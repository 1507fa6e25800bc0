/*
 * Shows live hardware status of the connected device: CPU and memory gauges, upload and download
 * speeds, and, unless the current device is the H90, temperature and fan level. onCreate restores
 * the Celsius/Fahrenheit choice from preferences and calls initData, which opens a long-lived HTTP
 * request whose streamed chunks are parsed into HSDeviceInfo objects. Each parsed object is passed
 * to mHandler, at once for the first and after a 3-second Timer delay for later ones, and
 * MyHandler renders it on the main thread. Unit clicks redraw the last stored reading through
 * setTemperature, and onDestroy cancels the request, the timer and queued messages.
 */
package com.jalvora.histor.ui.activities.h100;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSDeviceInfo;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.h100.HSDeviceInfoParseJsonManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.response.ResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.progress.CircleProgress;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSH100DeviceStatusActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = HSH100DeviceStatusActivity.class.getClass().getSimpleName();
    private boolean isCelsius = true;  //是否是摄氏度(否是华氏度)  默认 摄氏度
    /**
     * True until the first parsed reading has been posted; that one is shown at once and every
     * later one is delayed 3 seconds. Only onCreate sets it back to true, so after onEventAccept
     * restarts streaming the first reading also waits.
     */
    private boolean isFirst = true;
    @BindView(R.id.progress_cpu)
    CircleProgress progressCpu;
    @BindView(R.id.progress_memory)
    CircleProgress progressMemory;
    @BindView(R.id.tvUpload_speed)
    TextView tvUploadSpeed;
    @BindView(R.id.tvDownload_speed)
    TextView tvDownloadSpeed;
    @BindView(R.id.tvTem)
    TextView tvTem;
    @BindView(R.id.llWind)
    LinearLayout llWind;
    @BindView(R.id.tvFanAbnormal)
    TextView tvFanAbnormal;
    @BindView(R.id.tvTemperatureAbnormal)
    TextView tvTemperatureAbnormal;
    @BindView(R.id.tvCelsiusUnit)
    TextView tvCelsiusUnit;
    @BindView(R.id.tvFahrenheitUnit)
    TextView tvFahrenheitUnit;
    @BindView(R.id.ll_temperature)
    LinearLayout llTemperature;
    @BindView(R.id.rlTemperature)
    View rlTemperature;
    @BindView(R.id.rlWind)
    View rlWind;

    /**
     * Last reading rendered by MyHandler, kept so setTemperature can redraw it in the other unit;
     * null until the first message has been handled.
     */
    private HSDeviceInfo deviceInfo;
    /**
     * Runs the delayed posts scheduled from onProgress on its own thread; cancelled in onDestroy
     * so pending posts are dropped.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h100_device_status);
        // Binding must follow setContentView, because the binder looks the views up under the
        // window's decor view.
        ButterKnife.bind(this);
        initBaseActivity();
        setCenterTitle(StringDeviceUitl.getStringByDevice(R.string.device_status, -1));
        mTimer = new Timer();  //定时器
        isFirst = true;
        // Paired with unregister in onDestroy; registration is what lets onEventAccept receive
        // events.
        EventBus.getDefault().register(this);

        // Defaults to Celsius when nothing is stored; onClick writes the same key.
        isCelsius = (boolean) SharedPreferencesUtil.getH100Param(this, "isCelsius", true);
        if (HSApplication.CURRENT_DEVICE == R.string.device_h90) {  //不是H100 隐藏温度 风扇转动图标
            rlTemperature.setVisibility(View.GONE);
            rlWind.setVisibility(View.GONE);
        } else {  //是H100 显示温度 风扇转动图标
            rlTemperature.setVisibility(View.VISIBLE);
            rlWind.setVisibility(View.VISIBLE);
        }
        // Zero renders as "000.0 KB/s", so both speed views are styled before any data arrives.
        tvUploadSpeed.setText(formatFromSize(0), TextView.BufferType.SPANNABLE);
        tvDownloadSpeed.setText(formatFromSize(0), TextView.BufferType.SPANNABLE);

        // The unit already selected is disabled so only the other one can be clicked, and it gets
        // color C444444 while the other gets Cbababa.
        tvCelsiusUnit.setEnabled(isCelsius ? false : true);
        tvFahrenheitUnit.setEnabled(isCelsius ? true : false);
        if (isCelsius) {
            tvCelsiusUnit.setTextColor(ContextCompat.getColor(this, R.color.C444444));
            tvFahrenheitUnit.setTextColor(ContextCompat.getColor(this, R.color.Cbababa));
        } else {

            tvFahrenheitUnit.setTextColor(ContextCompat.getColor(this, R.color.C444444));
            tvCelsiusUnit.setTextColor(ContextCompat.getColor(this, R.color.Cbababa));
        }
        // Starts streaming; if the gateway or token is missing, nothing is fetched and the screen
        // keeps these initial values.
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
     * Builds the styled speed text. The input is taken as KB/s and divided by 1024 at each
     * threshold of 1000, up to TB, then printed with pattern "000.0", which pads the integer part
     * to three digits. Example: 1500 becomes 1.46 MB, text "001.5 MB/s"; the integer part rounds
     * to "1", so numberLength is 1, positions 0 to 2 (the padding "00") get speed_style1, 2 to 5
     * ("1.5") speed_style2, and " MB/s" speed_style3.
     */
    private SpannableString formatFromSize(double size) {
        DecimalFormat df = new DecimalFormat();
        String unit = " KB";
        if (size >= 1000) {
            unit = " MB";
            size = size / 1024;
        }
        if (size >= 1000) {
            unit = " GB";
            size = size / 1024;
        }

        if (size >= 1000) {
            unit = " TB";
            size = size / 1024;
        }
        df.applyPattern("000.0");

        StringBuilder SB = new StringBuilder(df.format(size));
        SB.append(unit);
        SB.append("/s");
        String speed = SB.toString();
        // end of the first decimal digit
        int unitEnd = speed.lastIndexOf('.') + 2;
        // The integer part rounded with no decimals, used only to count how many of the three
        // leading characters are padding.
        DecimalFormat SpeedDf = new DecimalFormat("0");
        String str = SpeedDf.format(size);
        int numberLength = str.length();
        KLog.e(TAG, "formatFromSize  size: " + size + "numberLength:  " + numberLength + "    " + SB.toString());
        SpannableString spannableString = new SpannableString(SB.toString());
        // Styles are applied only when the rounded integer part has one to three digits; for
        // example 999.96 stays in KB but rounds to "1000", so the text is left unstyled.
        if (numberLength > 0 && numberLength <= 3) {
            spannableString.setSpan(new TextAppearanceSpan(HSH100DeviceStatusActivity.this, R.style.speed_style1), 0, 3 - numberLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (3 - numberLength <= unitEnd) {
                spannableString.setSpan(new TextAppearanceSpan(HSH100DeviceStatusActivity.this, R.style.speed_style2), 3 - numberLength, unitEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (unitEnd <= speed.length()) {
                spannableString.setSpan(new TextAppearanceSpan(HSH100DeviceStatusActivity.this, R.style.speed_style3), unitEnd, speed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return spannableString;
    }

    /**
     * Draws the fan level as three icons in llWind, whose first three children must be ImageViews.
     * Both -1 and 0 hide the icons and show the fan fault text. Otherwise the first fanSpeed-1
     * icons get wind_power_1 and the rest up to the third get wind_ower_clo_1: for 3, two powered
     * and one off; for 1, all three off; for 4, all three powered.
     */
    private void setFanspeed(int fanSpeed) {
        KLog.e(TAG, "setFanspeed:  " + fanSpeed);
        if (fanSpeed != -1) {
            if (fanSpeed != 0) {
                int clone = fanSpeed - 1;
                int power = 3 - clone;
                tvFanAbnormal.setVisibility(View.GONE);
                llWind.setVisibility(View.VISIBLE);
                for (int i = 0; i < clone; i++) {
                    llWind.getChildAt(i).setVisibility(View.VISIBLE);
                    ((ImageView) llWind.getChildAt(i)).setImageResource(R.mipmap.wind_power_1);
                }
                // power drops to zero or below once fanSpeed reaches 4, and then no off icons are
                // drawn.
                if (power > 0) {
                    for (int i = clone; i < 3; i++) {
                        llWind.getChildAt(i).setVisibility(View.VISIBLE);
                        ((ImageView) llWind.getChildAt(i)).setImageResource(R.mipmap.wind_ower_clo_1);
                    }
                }
            } else {
                llWind.setVisibility(View.GONE);
                tvFanAbnormal.setVisibility(View.VISIBLE);
            }
        } else {
            llWind.setVisibility(View.GONE);
            tvFanAbnormal.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Streams hardware info from the saved HTTP gateway using the H100 token; if either is empty,
     * no request is made.
     */
    private void initData() {
        String url = null;
        String saveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String h100Token = ToolUtils.getH100Token();
        if (!TextUtils.isEmpty(saveGateWay) && !TextUtils.isEmpty(h100Token)) {
            url = saveGateWay + "/rest/1.1/config?access_token=" + h100Token + "&action=get_hw_resource_info";
            // The activity is the request tag, so onDestroy can cancel this load by passing the
            // same object.
            HSLongConnectOKHttp.getInstance().load(this, url, new ResponseHandler() {
                @Override
                public void onProgress(Buffer buffer) {
                    KLog.e(TAG, "onProgress: buffer= " + buffer);
                    // Locks on the ResponseHandler instance, so chunk handling and the isFirst
                    // check run one call at a time for this request.
                    synchronized (this) {
                        if (buffer != null && buffer.size() > 0) {
                            // Reads and removes the whole chunk as ISO-8859-1 text and gives it to
                            // a new parser; a null result skips the chunk.
                            final String json = buffer.readString(Charset.forName("iso-8859-1"));
                            // This local shadows the deviceInfo field, which is written only in
                            // MyHandler on the main thread.
                            final HSDeviceInfo deviceInfo = new HSDeviceInfoParseJsonManager().appendString(json);
                            if (deviceInfo == null) {
                                return;
                            }
                            // The first reading is posted at once; each later one is scheduled
                            // 3000 ms ahead on mTimer's thread and so appears 3 seconds after it
                            // was parsed.
                            if (isFirst) {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = deviceInfo;
                                // what 1 is the only case MyHandler handles.
                                mHandler.sendMessage(message);
                                isFirst = false;
                            } else {
                                mTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        message.what = 1;
                                        message.obj = deviceInfo;
                                        mHandler.sendMessage(message);
                                    }
                                }, 3000);

                            }
                        }
                    }
                }

                // Completion and failure are ignored; the views keep their last values.
                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(String error) {

                }
            });

        }
    }

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * destroyed activity reachable, and a cleared reference drops the message. It is built in a
     * field initializer while the activity is constructed on the main thread, so it handles
     * messages there.
     */
    static class MyHandler extends Handler {
        final WeakReference<HSH100DeviceStatusActivity> mActivityReference;

        public MyHandler(HSH100DeviceStatusActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HSH100DeviceStatusActivity activity = mActivityReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.deviceInfo = (HSDeviceInfo) msg.obj;
                    if (activity.deviceInfo != null) {
                        KLog.e(TAG + activity.isFirst + "    " + activity.deviceInfo.toString());
                        try {
                            // Each marker leaves its view unchanged: -1 for CPU, memory and both
                            // speeds, -2 for the fan. A fan value of -1 still reaches setFanspeed,
                            // which shows the fan fault text.
                            int cpu = activity.deviceInfo.getCpu();
                            int memory = activity.deviceInfo.getMemory();
                            double upload = activity.deviceInfo.getUpload();
                            double download = activity.deviceInfo.getDownload();
                            int temperature = activity.deviceInfo.getTemperature();
                            int fanspeed = activity.deviceInfo.getFanspeed();
                            if (cpu != -1) {
                                activity.progressCpu.setValue(cpu);
                            }
                            if (memory != -1) {
                                activity.progressMemory.setValue(memory);
                            }
                            if (upload != -1) {
                                activity.tvUploadSpeed.setText(activity.formatFromSize(upload), TextView.BufferType.SPANNABLE);
                            }
                            if (download != -1) {
                                activity.tvDownloadSpeed.setText(activity.formatFromSize(download), TextView.BufferType.SPANNABLE);
                            }
                            // -2017 marks a temperature fault; -2018 leaves the display unchanged.
                            // A valid reading re-shows llTemperature and hides the fault text.
                            if (temperature != -2017) {
                                if (temperature != -2018) {
                                    activity.llTemperature.setVisibility(View.VISIBLE);
                                    activity.tvTemperatureAbnormal.setVisibility(View.GONE);
                                    // Celsius shows the raw integer; Fahrenheit uses 32 + 1.8 × C
                                    // with one decimal, so 25 becomes "77.0".
                                    if (activity.isCelsius) {

                                        activity.tvTem.setText(String.valueOf((activity.deviceInfo.getTemperature())));

                                        activity.tvCelsiusUnit.setTextColor(ContextCompat.getColor(activity, R.color.C444444));
                                        activity.tvFahrenheitUnit.setTextColor(ContextCompat.getColor(activity, R.color.Cbababa));

                                    } else {

                                        DecimalFormat df = new DecimalFormat("0.0");
                                        activity.tvTem.setText(String.valueOf(df.format(32 + 1.8f * temperature)));

                                        activity.tvFahrenheitUnit.setTextColor(ContextCompat.getColor(activity, R.color.C444444));
                                        activity.tvCelsiusUnit.setTextColor(ContextCompat.getColor(activity, R.color.Cbababa));
                                    }
                                }
                            } else {
                                activity.llTemperature.setVisibility(View.GONE);
                                activity.tvTemperatureAbnormal.setVisibility(View.VISIBLE);
                            }
                            if (fanspeed != -2) {

                                activity.setFanspeed(fanspeed);
                            }

                        } catch (Exception e) {
                            // Any exception from the getters or views is printed and ends this
                            // update; views already changed keep their new values.
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void onTopBarClickLeft() {
        // Closes the screen; onDestroy then stops the stream.
        finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    /**
     * Redraws the stored reading after a unit change, formatting it as MyHandler does, and does
     * nothing while deviceInfo is null. It checks only -2017, so any other value is shown as a
     * temperature.
     */
    private void setTemperature() {
        if (deviceInfo != null) {

            if (deviceInfo.getTemperature() != -2017) {
                llTemperature.setVisibility(View.VISIBLE);
                tvTemperatureAbnormal.setVisibility(View.GONE);
                if (isCelsius) {
                    tvTem.setText(String.valueOf((deviceInfo.getTemperature())));

                    tvCelsiusUnit.setTextColor(ContextCompat.getColor(this, R.color.C444444));
                    tvFahrenheitUnit.setTextColor(ContextCompat.getColor(this, R.color.Cbababa));
                } else {

                    DecimalFormat df = new DecimalFormat("0.0");
                    tvTem.setText(String.valueOf(df.format(32 + (double) 1.8f * deviceInfo.getTemperature())));

                    tvFahrenheitUnit.setTextColor(ContextCompat.getColor(this, R.color.C444444));
                    tvCelsiusUnit.setTextColor(ContextCompat.getColor(this, R.color.Cbababa));
                }
            } else {
                llTemperature.setVisibility(View.GONE);
                tvTemperatureAbnormal.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The request is cancelled first so no new chunk schedules work, then the timer so delayed
        // posts are dropped, then queued messages are removed so MyHandler renders nothing after
        // destruction.
        HSLongConnectOKHttp.getInstance().cancel(this);
        if (mTimer != null){
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Both unit views reach this through the binding's click listeners. The chosen unit is stored,
     * its view disabled and the other enabled, then setTemperature redraws; until a first reading
     * has arrived, only the enabled states change and the colors stay as they were.
     */
    @OnClick({R.id.tvCelsiusUnit, R.id.tvFahrenheitUnit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCelsiusUnit:
                isCelsius = true;
                SharedPreferencesUtil.setH100Param(this, "isCelsius", isCelsius);
                tvCelsiusUnit.setEnabled(isCelsius ? false : true);
                tvFahrenheitUnit.setEnabled(isCelsius ? true : false);

                setTemperature();
                break;
            case R.id.tvFahrenheitUnit:
                isCelsius = false;
                SharedPreferencesUtil.setH100Param(this, "isCelsius", isCelsius);
                tvCelsiusUnit.setEnabled(isCelsius ? false : true);
                tvFahrenheitUnit.setEnabled(isCelsius ? true : false);

                setTemperature();
                break;
        }
    }

    /**
     * Receives String events on the main thread; only "changesuccess" acts, marking the device
     * online and restarting the stream through initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccept(String s) { //回主线程执行
        if ("changesuccess".equals(s)) {
            KLog.e(TAG, "onEventAccept");
            SharedPreferencesUtil.setH100Param(this, "isOnline", true);
            initData();
        }
    }

    /**
     * Initialized with the other fields before onCreate runs, so it exists before initData can
     * post to it.
     */
    private final Handler mHandler = new MyHandler(this);
}
