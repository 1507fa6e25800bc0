/*
 * Developer maintenance screen for a storage device reached through an HTTP gateway, with tools to
 * measure upload and download speed, repeat that measurement every few minutes, export a kernel
 * log, read disk SMART data, force a beta firmware check, toggle SSH, close SADP, switch the API
 * domain, and force an ANR or crash. A speed round runs startAutoSpeedTest, then
 * startUploadSpeedTest, then getUploadSpeed, then startDownloadTest, then the 10-second countdown
 * cdt, and ends in onOneTurnFinish. In auto mode, onOneTurnFinish queues the next round on
 * intervalHandler. The steps share the isAutoTest, download, curStartSize/curEndSize and speed
 * fields, plus the gateway and token cached in mSaveGateway and mH100AccessToken.
 */
package com.jalvora.histor.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSSmartInfo;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.TutkConnect;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.network.server.HSRetrofitUrlManager;
import com.jalvora.histor.ui.activities.h100.HSH100DiagnoseActivity;
import com.jalvora.histor.ui.activities.h100.HSH100SmartInfoActivity;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.H100BetaForceUpdateDialog;
import com.jalvora.histor.ui.view.HSDocDownloadDialog;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UpdateUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发者模式
 */
public class HSDeveloperActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button btn_upload;
    private Button btn_download;
    private TextView tv_upload;
    private TextView tv_download;
    private RelativeLayout rl_log_export;
    private RelativeLayout rl_smart_info;
    private RelativeLayout rl_update_device;
    private Button btnAutoTest;
    private Button btnChangeServer;
    private TextView tvServerName;
    /**
     * The what-code for messages that the log-download callbacks send to mHandler. arg1 carries
     * progress from 0 to 100, 101 for success or -1 for failure.
     */
    private static final int DOWNLOADDOC = 22222;
    /**
     * Replaced by a new dialog on every DownloadWebDoc call. mHandler and the cancel button both
     * act on whichever instance is current.
     */
    private HSDocDownloadDialog docDownloadDialog;
    private Button btnSadp;
    private Switch st_ssh;
    private RelativeLayout rl_device_diagnose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
        // Binds the @OnClick annotation on onClick, so btnANR and btnCrash reach it without the
        // manual registration done in initView.
        ButterKnife.bind(this);
        initBaseActivity();
        setCenterTitle(getString(R.string.system_maintenance));
        // Has to come after setContentView, because every findViewById in initView looks up views
        // of that layout.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call in onPause so the analytics library can
        // record the time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Looks up each tool's view, routes its clicks to this activity's onClick and the SSH switch
     * to onCheckedChanged, then labels the current server from a static flag.
     */
    public void initView() {
        btn_upload = (Button) findViewById(R.id.btn_upload_test);
        btn_download = (Button) findViewById(R.id.btn_download_test);
        btnAutoTest = (Button) findViewById(R.id.btn_auto_speed_test);
        btnChangeServer = (Button) findViewById(R.id.btn_change_server);
        tvServerName = (TextView) findViewById(R.id.tv_server_name);
        btnSadp = (Button) findView(R.id.btn_sadp);
        tv_upload = (TextView) findViewById(R.id.tv_upload_test);
        tv_download = (TextView) findViewById(R.id.tv_download_test);
        rl_log_export = (RelativeLayout) findViewById(R.id.rl_log_export);
        rl_smart_info = (RelativeLayout) findViewById(R.id.rl_smart_info);
        rl_update_device = (RelativeLayout) findViewById(R.id.rl_update_device);
        st_ssh = (Switch) findViewById(R.id.st_ssh);
        rl_device_diagnose = (RelativeLayout) findViewById(R.id.rl_device_test);
        tvLogInfo = (TextView) findViewById(R.id.tv_log_info);
        btnCheckLog = (Button) findViewById(R.id.check_log);

        btnCheckLog.setOnClickListener(this);
        btnAutoTest.setOnClickListener(this);
        btnChangeServer.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        rl_log_export.setOnClickListener(this);
        rl_smart_info.setOnClickListener(this);
        rl_update_device.setOnClickListener(this);
        rl_device_diagnose.setOnClickListener(this);
        btnSadp.setOnClickListener(this);

        // Each change of the switch sends an SSH request, including a change made by setChecked in
        // code.
        st_ssh.setOnCheckedChangeListener(this);

        // The label reflects HSApplication.startOfficialServer as it stands when the screen opens;
        // btn_change_server flips the flag and the label together.
        if (HSApplication.startOfficialServer) {
            tvServerName.setText("正式服务器");
        } else {
            tvServerName.setText("测试服务器");
        }
    }

    @Override
    public void onTopBarClickLeft() {
        this.finish();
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
     * One handler for all buttons, dispatched by view id. The two ids in the annotation come from
     * ButterKnife and the rest from initView.
     */
    @OnClick({R.id.btnANR, R.id.btnCrash})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnANR:// 模拟ANR
                Toast.makeText(this, "开始ANR模拟", Toast.LENGTH_SHORT).show();
                try {
                    // Blocks the UI thread for 1,000,000 ms (about 16.7 minutes), long enough for
                    // the system to report the app as not responding.
                    Thread.sleep(1000000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnCrash://模拟崩溃
                // An uncaught exception thrown on the UI thread, so the app crashes on purpose.
                throw new RuntimeException("Custom Exception");
            case R.id.btn_upload_test:
                // 上传测速
                ToastUtil.showShortToast("开始");
                // Stays disabled until getUploadSpeed enables it again in manual mode.
                btn_upload.setEnabled(false);
                startUploadSpeedTest();
                break;
            case R.id.btn_download_test:
                // 下载测速
                btn_download.setEnabled(false);
                startDownloadTest();
                break;
            case R.id.rl_log_export:
                // 日志导出
                exportLog();
                break;
            case R.id.rl_smart_info:
                // 硬盘SMART信息
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(getString(R.string.disk_choose));
                builder.setNegativeButton(getString(R.string.disk_a), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showSmartInfo("hda");
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.disk_b), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showSmartInfo("hdb");
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.btn_auto_speed_test:
                // 定时测速
                if (btnAutoTest.getText().equals(getString(R.string.auto_speed_test))) {
                    // 开始测速
                    isAutoTest = true;
                    btnAutoTest.setText(getString(R.string.stop_auto_speed_test));
                    // The manual buttons are disabled so a manual test cannot run alongside the
                    // auto cycle, since both use the same byte counters and speed fields.
                    btn_download.setEnabled(false);
                    btn_upload.setEnabled(false);
                    startAutoSpeedTest();
                } else {
                    // 停止测速
                    isAutoTest = false;
                    btnAutoTest.setText(getString(R.string.auto_speed_test));
                    // Network requests, the queued round and a running countdown are all cancelled
                    // here.
                    stopAutoSpeedTest();
                    btn_download.setEnabled(true);
                    btn_upload.setEnabled(true);
                }
                break;
            case R.id.btn_change_server:
                // 切换服务器
                if (HSApplication.startOfficialServer) {
                    // 修改为测试服务器
                    HSRetrofitUrlManager.getInstance().putDomain("hikstorage", System.getProperty("histor.feedback.test.url", "https://testapi.vendor.example/"));
                    tvServerName.setText("测试服务器");
                    // 重置服务器标记
                    HSApplication.startOfficialServer = false;
                } else {
                    // 修改为正式服务器
                    HSRetrofitUrlManager.getInstance().putDomain("hikstorage", System.getProperty("histor.feedback.url", "https://api.vendor.example/"));
                    tvServerName.setText("正式服务器");
                    // 重置服务器标记
                    HSApplication.startOfficialServer = true;
                }
                break;
            case R.id.check_log:
                try {
                    // Opens the file that writeToLog appends to. A failure to build the intent or
                    // find an app to show it ends in a toast.
                    startActivity(HSFileUtil.openFile(HSDeveloperActivity.this, HSApplication.FILE_CACHE + "speedLog.txt", true));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HSDeveloperActivity.this, getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rl_update_device: // 固件强制更新
                // Reads a cached online flag; when it is missing it defaults to false, which
                // counts as offline.
                boolean isonLine = (boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isOnline", false);
                if (isonLine) {
                    // 开始测试版本的强制更新
                    startBetaUpdate();
                } else {
                    ToastUtil.showShortToast("设备离线");
                }
                break;
            case R.id.rl_device_test:  // 设备诊断
                Intent intent = new Intent(this, HSH100DiagnoseActivity.class);
                this.startActivity(intent);
                break;
            case R.id.btn_sadp: // 关闭sadp接受消息开关
                String mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
                String mH100AccessToken = ToolUtils.getH100Token();

                // Returns quietly when there is no gateway or token, because the request URL needs
                // both.
                if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
                    return;
                }

                String url = mSaveGateway + "/rest/1.1/plug?access_token=" + mH100AccessToken + "&action=close_sadp";

                HSH100OKHttp.getInstance().get(url, null, new JsonResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtil.showShortToast(error_msg.toString());
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        ToastUtil.showShortToast("Success!");
                    }
                });

                break;
        }
    }


    /**
     * 强制更新测试版本
     */
    private void startBetaUpdate() {
        // Appending the current time in milliseconds makes each URL unique, so a cached copy of
        // the version file is not reused.
        String PATH = System.getProperty("histor.firmware.url", "https://firmware-bucket.example/") + "versionControl.txt?time=" + System.currentTimeMillis();
        HSH100OKHttp.getInstance().get(PATH, null, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("jwzUpdate", response.toString());
                String versionNo = null;
                try {
                    versionNo = (String) response.get("versionNo");
                    // The dialog is shown only when UpdateUtil reports the remote versionNo as
                    // newer; otherwise the user is told that no update is needed.
                    if (UpdateUtil.isH100hasNewVersion(HSDeveloperActivity.this, versionNo)) {
                        //弹出更新提示
                        if (!HSApplication.isUpdateDialogShow) {
                            HSApplication.isUpdateDialogShow = true;
                            new H100BetaForceUpdateDialog(HSDeveloperActivity.this, versionNo).show();
                        }
                    } else {
                        KLog.i("jwzUpdate", "当前版本H100无需更新");
                        ToastUtil.showShortToast("当前版本H100无需更新");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("jwzUpdate", error_msg.toString());
            }
        });
    }

    /**
     * Gateway base URL and token, refreshed by several entry points. getUploadSpeed reads the
     * values left by startUploadSpeedTest, so the two must run in that order.
     */
    public String mSaveGateway;
    public String mH100AccessToken;

    private boolean isAutoTest;
    /**
     * curEndSize is the cumulative byte count from the latest download progress callback;
     * curStartSize is the baseline subtracted from it when the speed is computed.
     */
    private long curStartSize = 0, curEndSize = 0;
    /**
     * True while the next positive progress callback may start the countdown. It is cleared once
     * the timer starts and set again when a round ends or is stopped.
     */
    private boolean download = true;
    /**
     * Timed from the end of one round, so the real period is this delay plus the duration of the
     * test itself.
     */
    final int delayMillis = 5 * 60 * 1000;
    /**
     * Snapshot taken at the start of each auto round and written into that round's log line.
     */
    private String tutkStatus;
    private TextView tvLogInfo;
    private Button btnCheckLog;

    private void startAutoSpeedTest() {
        // 获取tutk连接状态
        try {
            // Any exception, including a NullPointerException when mCommApis is not set, is caught
            // below and recorded as null.
            tutkStatus = TutkConnect.mCommApis.getInfo();
        } catch (Exception e) {
            tutkStatus = null;
        }
        // 开启上传测速
        startUploadSpeedTest();
    }

    /**
     * 停止自动测速
     */
    private void stopAutoSpeedTest() {
        // 取消网络请求
        HSOkHttp.getInstance().cancel();
        intervalHandler.removeCallbacksAndMessages(null);
        cdt.cancel();
        // Without this reset, a round stopped after its timer had started would leave the flag
        // false, and the next download would never start the countdown.
        download = true;
    }

    /**
     * 下载测速
     */
    private void startDownloadTest() {
        // 文件保存路径
        String saveDir = Environment.getExternalStorageDirectory() + "/histor/temp/";
        String path_x = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String accessToken = ToolUtils.getH100Token();
        // No request is made without a gateway and token.
        if (ToolUtils.isEmpty(path_x) || ToolUtils.isEmpty(accessToken)) {
            return;
        }
        // The server streams data for this action; the client cancels the stream after a 10-second
        // window and computes speed from the bytes received.
        String testDown = path_x + "/rest/1.1/config?access_token=" + accessToken + "&action=download_speed_test";
        HSOkHttp.getInstance().download(testDown, saveDir, "download_test.txt", new DownloadResponseHandler() {
            // Belongs to this request only. Once it has started the countdown, failures are
            // ignored, because cdt.onFinish ends the round itself.
            private boolean started;

            @Override
            public void onFinish(File downloadFile) {
            }

            @Override
            public void onProgress(final long current, long total) {
                // handler is bound to the main looper, so the TextView is updated on the UI thread
                // whichever thread delivers progress.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_download.setText("测速中(请等待10秒左右)...");
                    }
                });
                // The first callback with data starts the 10-second window exactly once. Calling
                // start again on a running CountDownTimer would restart it and stretch the
                // measurement.
                if (current > 0 && download) {
                    cdt.start();
                    download = false;
                    started = true;
                }
                curEndSize = current;
            }

            @Override
            public void onProgressWithSpeed(long bytesWrittenSinceLast, long current, long total) {

            }

            @Override
            public void onFailure(String error_msg) {
                KLog.i("jiangwz", error_msg);
                // A failure before any data arrived, such as an unreachable gateway, still ends
                // the round in auto mode, so the next round is scheduled; in manual mode it only
                // re-enables the button.
                if (!started) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAutoTest) {
                                onOneTurnFinish();
                            } else {
                                btn_download.setEnabled(true);
                            }
                        }
                    });
                }
            }

        });
    }

    /**
     * Runs for 10,000 ms with 1,000 ms ticks, but only onFinish does any work: it closes the
     * measurement window.
     */
    CountDownTimer cdt = new CountDownTimer(10000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // The long division runs before conversion to float. For example, 1,000,005 bytes
            // gives 100,000 B/s, and dividing by 1024 gives 97.66 KB/S.
            downloadSpeed = (curEndSize - curStartSize) / 10;
            KLog.i("jwzDownloadSpeed", downloadSpeed);
            downloadSpeed = downloadSpeed / 1024;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tv_download.setText("下载速度：" + String.format("%.2f", downloadSpeed) + "KB/S");
                }
            });
            curStartSize = 0;
            // Stops the download stream that is still running, because the measurement window is
            // over.
            HSOkHttp.getInstance().cancel();
            download = true; // 取消后重置
            if (!isAutoTest) { // 不是自动测速，则手动重置控件
                btn_download.setEnabled(true);
            }
            //删除缓存文件
            FileUtil.deleteFile(Environment.getExternalStorageDirectory() + "/histor/temp/download_test.txt");
            // 本轮测试结束
            onOneTurnFinish();
        }

    };

    private float downloadSpeed;
    private float uploadSpeed;

    /**
     * 上传测速
     */
    private void startUploadSpeedTest() {
        // 创建用于测速的文件
        File file = new File(Environment.getExternalStorageDirectory() + "/histor/temp/" + "NetworkTest.txt");
        RandomAccessFile aFile = null;
        try {
            // setLength gives the file a size of 400 MiB without writing content. If it fails, the
            // method still goes on to upload whatever the file holds.
            aFile = new RandomAccessFile(file, "rw");
            long fileLength;
            // 400 × 1024 × 1024 = 419,430,400, which fits within int range before being widened to
            // long.
            fileLength = 400 * 1024 * 1024;
            aFile.setLength(fileLength);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != aFile)
                    aFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        mH100AccessToken = ToolUtils.getH100Token();
        // Returns before any request when the device is not reachable, leaving the round
        // unfinished.
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("access_token", mH100AccessToken);
        map.put("action", "upload_speed_test");
        map.put("time", "10");
        HSOkHttp.getInstance().upload(this, mSaveGateway + "/rest/1.1/config", map, file, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("jiangwz111", "statusCode: " + statusCode);
                KLog.i("jiangwz111", "onSuccess: " + response.toString());
                // The speed is measured by the device and fetched separately, so success and
                // failure both go on to query it.
                getUploadSpeed();
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_upload.setText("测速中(请等待10秒左右)...");
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("jiangwz111", "onFailure: " + error_msg.toString());
                // Because of this, a round continues even when the upload call reports an error.
                getUploadSpeed();
            }
        });
    }

    /**
     * 主线程 Handler
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created without a looper, so it uses the looper of the thread that builds the activity. Any
     * message it receives starts a new round, whatever its what value.
     */
    private Handler intervalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startAutoSpeedTest();
        }
    };


    /**
     * Set by the dialog's cancel button so that late callbacks do nothing. onFinish and onFailure
     * set it back to false; onProgress leaves it as it is.
     */
    private Boolean isCancel = false;


    /**
     * Turns DOWNLOADDOC messages into dialog updates. Each branch checks isShowing so a dialog
     * that was already dismissed is left alone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOADDOC) {
                switch (msg.arg1) {
                    case -1:// 下载失败
                        if (docDownloadDialog.isShowing())
                            docDownloadDialog.downloadError();
                        break;
                    case 101: // 下载成功
                        if (docDownloadDialog.isShowing())
                            docDownloadDialog.dismiss();
                        break;
                    default: // 更新下载进度
                        if (docDownloadDialog.isShowing()) {
                            docDownloadDialog.updateDownloadProgress(msg.arg1);
                        }
                        break;
                }
            }
        }
    };

    /**
     * 获取上传速度
     */
    private void getUploadSpeed() {
        // In manual mode the button is enabled again as soon as the query is sent, before the
        // result comes back.
        if (!isAutoTest) { // 不是自动测速，则手动重置控件
            btn_upload.setEnabled(true);
        }
        Map<String, String> map = new HashMap<>();
        map.put("access_token", mH100AccessToken);
        map.put("action", "upload_speed_get");
        HSOkHttp.getInstance().get(null, mSaveGateway + "/rest/1.1/config", map, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // Converted with float division. For example, 2,560,000 gives 2500.00 KB/S.
                    int uploadSpeed_ = (int) response.get("speed");
                    KLog.i("jiangwz", uploadSpeed_);
                    // 换算为KB
                    uploadSpeed = uploadSpeed_ / 1024.0F;
                    tv_upload.setText("上传速度：" + String.format("%.2f", uploadSpeed) + "KB/S");
                    // Only auto mode goes on to the download step. A manual upload ends here
                    // without calling onOneTurnFinish, so it writes no log line.
                    if (isAutoTest) { // 自动测速 开始下载测试
                        startDownloadTest();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("jiangwz", error_msg);
                // A zero here makes onOneTurnFinish log this round as a failure.
                uploadSpeed = 0;
                tv_upload.setText("上传速度获取失败");
                if (isAutoTest) {
                    onOneTurnFinish();
                }
            }
        });
    }

    private void onOneTurnFinish() {

        // In auto mode the next call to startAutoSpeedTest is queued 300,000 ms (5 minutes) ahead.
        // onDestroy removes any message still pending here.
        if (isAutoTest) {
            intervalHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
        // yyyy年MM月dd日   HH:mm:ss
        String orignalFormat = "yyyy年MM月dd日   HH:mm:ss";
        // The fixed pattern gives year, month and day marked with Chinese characters, three
        // spaces, then a 24-hour time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(orignalFormat, Locale.CHINA);
        String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String info = "";
        // Both speeds must be non-zero for the numbers to be logged. A download that received
        // nothing in its 10 seconds gives 0 and produces the failure line.
        if (uploadSpeed != 0 && downloadSpeed != 0) {
            if (tutkStatus == null) {
                info = time + " TutkStatus: null" + "  上传速度 =" + uploadSpeed + "KB/S 下载速度 = " + downloadSpeed + "KB/S\n";
            } else {
                info = time + " TutkStatus: " + tutkStatus + "  上传速度 =" + uploadSpeed + "KB/S 下载速度 = " + downloadSpeed + "KB/S\n";
            }
        } else {
            info = time + "  获取网速信息失败\n";
        }

        // The same line goes on screen and into the file opened by the check_log button.
        showInfo(info);
        writeToLog(info);
    }

    /**
     * 写结果到txt文件中
     */
    private void writeToLog(String content) {
        BufferedWriter bw = null;
        try {
            // The true flag appends, so results pile up across rounds and sessions. Errors are
            // only printed, so a failed write does not stop the test cycle.
            bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(HSApplication.FILE_CACHE + "speedLog.txt", true)));
            bw.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void exportLog() {
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        mH100AccessToken = ToolUtils.getH100Token();
        // Only the gateway is checked; the token goes into the URL whatever its value.
        if (TextUtils.isEmpty(mSaveGateway))
            return;
        String logUrl = mSaveGateway + "/rest/1.1/config?access_token=" + mH100AccessToken + "&action=get_loginfo";
        String fileName = "hik_kern.log";
        DownloadWebDoc(logUrl, fileName);
    }

    /**
     * 下载文件
     */
    private void DownloadWebDoc(String url, final String fileName) {
        // 显示进度框
        docDownloadDialog = new HSDocDownloadDialog(HSDeveloperActivity.this, fileName);
        docDownloadDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isCancel = true;
                HSOkHttp.getInstance().cancel(HSDeveloperActivity.this);
                docDownloadDialog.dismiss();
            }
        });
        docDownloadDialog.show();

        // 删除文档缓存
        FileUtil.deleteDirectory(HSApplication.CACHE);

        // 文件保存路径
        final String fileDir = HSApplication.CACHE;
        // 下载文件
        HSOkHttp.getInstance().download(HSDeveloperActivity.this, url, fileDir, fileName, new DownloadResponseHandler() {

            @Override
            public void onFinish(File downloadFile) {
                // 启动文档
                if (isCancel) {

                } else {
                    Message msg = new Message();
                    msg.what = DOWNLOADDOC;
                    // 101 lies above the 0 to 100 progress range, so mHandler can tell success
                    // from a progress value.
                    msg.arg1 = 101;
                    mHandler.sendMessage(msg);
                    try {
                        Intent intent = new Intent(HSDeveloperActivity.this, HSReaderActivity.class);
                        // The reader screen receives the saved file's path and name as extras.
                        intent.putExtra("path",downloadFile.getPath());
                        intent.putExtra("filename",downloadFile.getName());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(HSDeveloperActivity.this, getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
                    }
                }
                isCancel = false;
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                // 更新进度
                if (isCancel) {

                } else {
                    // For example, 512 of 2,048 bytes gives 25. A total of 0 gives Infinity, which
                    // rounds to Integer.MAX_VALUE and is clamped to 100, or NaN, which rounds to
                    // 0; a negative total also clamps to 0.
                    int progress = Math.round(currentBytes * 100f / totalBytes);
                    if (progress < 0) progress = 0;
                    if (progress > 100) progress = 100;
                    Message msg = new Message();
                    msg.what = DOWNLOADDOC;
                    msg.arg1 = progress;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onProgressWithSpeed(long bytesWrittenSinceLast, long currentBytes, long totalBytes) {

            }

            @Override
            public void onFailure(String error_msg) {
                // 显示失败
                if (isCancel) {

                } else {
                    Message msg = new Message();
                    msg.what = DOWNLOADDOC;
                    // -1 makes mHandler switch the dialog to its error state rather than dismiss
                    // it.
                    msg.arg1 = -1;
                    mHandler.sendMessage(msg);
                    Toast.makeText(HSDeveloperActivity.this, getString(R.string.open_file_fail), Toast.LENGTH_SHORT).show();
                }
                isCancel = false;
            }
        });
    }

    /**
     * 读取Smart Info
     */
    private void showSmartInfo(String diskName) {
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        mH100AccessToken = ToolUtils.getH100Token();
        if (TextUtils.isEmpty(mSaveGateway))
            return;
        Map<String, String> map = new HashMap<>();
        map.put("access_token", mH100AccessToken);
        map.put("action", "get_smart_info");
        // Either "hda" or "hdb", as picked in the dialog built in onClick.
        map.put("disk_name", diskName);
        HSH100OKHttp.getInstance().get(null, mSaveGateway + "/rest/1.1/config", map, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("cym SmartInfo: ", response.toString());
                Type type = new TypeToken<HSSmartInfo>() {
                }.getType();
                Gson gson = new Gson();
                // Gson maps the whole response onto HSSmartInfo; the disk entries are read through
                // getSmart_info.
                HSSmartInfo hsSmartInfo = gson.fromJson(response.toString(), type);
                Log.e("cym showSmartInfo: ", hsSmartInfo.getSmart_info().toString());
                // An empty list gets a toast instead of opening the detail screen.
                if (hsSmartInfo.getSmart_info().size() == 0) {
                    ToastUtil.showShortToast(getString(R.string.no_info));
                } else {
                    Intent intent = new Intent(HSDeveloperActivity.this, HSH100SmartInfoActivity.class);
                    // The parsed result travels through the application singleton rather than in
                    // the Intent extras.
                    HSApplication.getInstance().setHsSmartInfo(hsSmartInfo);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtil.showShortToast(getString(R.string.get_info_error));
            }
        });
    }

    private void showInfo(String info) {
        // Appends rather than replaces, so every round's line stays visible for as long as the
        // activity exists.
        tvLogInfo.setText(tvLogInfo.getText() + info);
    }

    private void writeResult() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //测完后删除缓存文件
        FileUtil.deleteFile(Environment.getExternalStorageDirectory() + "/histor/temp/NetworkTest.txt");
        FileUtil.deleteFile(Environment.getExternalStorageDirectory() + "/histor/temp/download_test.txt");
        HSOkHttp.getInstance().cancel();//取消网络请求
        if (downloadTimerTask != null) {
            downloadTimerTask.cancel();//取消定时任务
        }
        if (uploadTimerTask != null) {
            uploadTimerTask.cancel();
        }

        // Drops a queued next round so that startAutoSpeedTest does not run after the screen is
        // gone.
        intervalHandler.removeCallbacksAndMessages(null);
        // Stops the countdown so its onFinish does not touch views or write the log after
        // destruction.
        cdt.cancel();
    }

    TimerTask downloadTimerTask = new TimerTask() {

        @Override
        public void run() {
            // Moving curStartSize forward makes each run measure only the bytes received since the
            // previous run. Dividing by 10 gives bytes per second only when the task runs on a
            // 10-second period.
            downloadSpeed = (curEndSize - curStartSize) / 10;
            curStartSize = curEndSize;
            downloadSpeed = downloadSpeed / 1024;

            HSOkHttp.getInstance().cancel();
            download = true; // 取消后重置
            handler.post(new Runnable() {
                @Override
                public void run() {
                    btn_download.setEnabled(true);
                    String downLoadSpeed = "下载速度：" + String.format("%.2f", downloadSpeed) + "KB/S";
                    tv_download.setText(downLoadSpeed);
                }
            });

        }
    };

    TimerTask uploadTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Sends upload_speed_get as a POST and only logs the response; it does nothing when
            // the gateway or token is missing.
            if (!ToolUtils.isEmpty(mSaveGateway) && !ToolUtils.isEmpty(mH100AccessToken)) {
                Map<String, String> map = new HashMap<>();
                map.put("access_token", mH100AccessToken);
                map.put("action", "upload_speed_get");
                String URL = mSaveGateway + "/rest/1.1/config";
                HSOkHttp.getInstance().post(null, URL, map, new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        KLog.i("jiangwz", response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        KLog.i("jiangwz", error_msg.toString());
                    }
                });


            } else {
                return;
            }

        }
    };

    /**
     * 切换SSH开关的状态
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fetches the gateway and token only when either cached value is empty; otherwise values
        // left by earlier calls are reused.
        if (ToolUtils.isEmpty(mSaveGateway) || ToolUtils.isEmpty(mH100AccessToken)) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            mH100AccessToken = ToolUtils.getH100Token();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", mH100AccessToken);
        map.put("action", "switch_ssh");
        if (isChecked) {
            // Checked sends mode "0" and unchecked sends mode "1"; both go to the same plug
            // endpoint with the switch_ssh action.
            map.put("mode", "0");
            HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.1/plug", map, new JsonResponseHandler() {
                @Override
                public void onFailure(int statusCode, String error_msg) {
                    ToastUtil.showShortToast("请求错误：" + error_msg);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        int code = (int) response.get("code");
                        // Only a code of 0 confirms the change. Any other code produces no
                        // message, and the switch stays where the user left it.
                        if (code == 0) {
                            ToastUtil.showShortToast("SSH开关打开");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            map.put("mode", "1");
            HSH100OKHttp.getInstance().get(mSaveGateway + "/rest/1.1/plug", map, new JsonResponseHandler() {
                @Override
                public void onFailure(int statusCode, String error_msg) {
                    ToastUtil.showShortToast("请求错误：" + error_msg);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        int code = (int) response.get("code");
                        if (code == 0) {
                            ToastUtil.showShortToast("SSH开关关闭");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    }
}
