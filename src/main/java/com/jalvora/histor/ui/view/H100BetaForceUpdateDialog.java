/*
 * Runs a forced firmware update for an H100 device as a modal dialog with three steps: download,
 * upgrade and success. Construction starts a dot animation and downloads the update file to
 * external storage, filling pbDownload up to 50. If the device is marked online, the file is then
 * uploaded to the gateway, filling 50 to 100. Upload success starts a 150-second countdown that
 * drives pbRestart, and ten seconds later it calls UpdateUtil.restartH100 with this dialog's
 * handler. The end of the countdown shows success and dismisses the dialog after two seconds; a
 * download or upload failure shows a retry button that restarts the download.
 */
package com.jalvora.histor.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDeviceUpdateBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UpdateUtil;
import com.socks.library.KLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 强制更新，设备升级
 */

public class H100BetaForceUpdateDialog extends Dialog {
    /**
     * This must be an Activity by the time showSuccess runs, because isValidContext casts it; it
     * is also used to resolve colors.
     */
    private Context mContext;
    /**
     * Set only by the bean constructor, whose desc_cn text fills tvUpdateContent.
     */
    private HSDeviceUpdateBean mUpdateBean;
    @BindView(R.id.tv_version_num)
    TextView tvVersionNum;
    @BindView(R.id.tv_update_content)
    TextView tvUpdateContent;
    @BindView(R.id.pb_download)
    CircleProgressView pbDownload;
    @BindView(R.id.iv_download_status)
    ImageView ivDownloadStatus;
    @BindView(R.id.rl_download)
    RelativeLayout rlDownload;
    @BindView(R.id.fl_1)
    FrameLayout fl1;
    @BindView(R.id.pb_restart)
    CircleProgressView pbRestart;
    @BindView(R.id.rl_restart)
    RelativeLayout rlRestart;
    @BindView(R.id.fl_2)
    FrameLayout fl2;
    @BindView(R.id.rl_success)
    RelativeLayout rlSuccess;
    @BindView(R.id.fl_3)
    FrameLayout fl3;
    @BindView(R.id.line_left)
    View lineLeft;
    @BindView(R.id.line_right)
    View lineRight;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.tv_restart)
    TextView tvRestart;
    @BindView(R.id.tv_success)
    TextView tvSuccess;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.btn_update)
    Button btnUpdate;
    @BindView(R.id.iv_download_dot)
    ImageView ivDownloadDot;
    @BindView(R.id.iv_restart_dot)
    ImageView ivRestartDot;
    @BindView(R.id.iv_success_dot)
    ImageView ivSuccessDot;
    @BindView(R.id.iv_restart_status)
    ImageView ivRestartStatus;
    @BindView(R.id.iv_success_status)
    ImageView ivSuccessStatus;
    @BindView(R.id.img_update_title)
    ImageView imgUpdateTitle;
    @BindView(R.id.dot_1)
    View dot1;
    @BindView(R.id.dot_2)
    View dot2;
    @BindView(R.id.dot_3)
    View dot3;
    private long formerPercent = 0;
    /**
     * Holds the last download percent received in an UPDATE_PROGRESS message with status -1.
     */
    private long currentPercent = 0;
    Timer mTimer = new Timer();
    /**
     * Fires loadingTimerTask every 500 ms from initView until dismiss cancels it.
     */
    Timer loadingTimer = new Timer();
    /**
     * Holds the dot frame that loadingTimerTask sends next; it cycles 0, 1, 2, 3 and back to 0.
     */
    private int loadingFlag = 0;
    /**
     * One name serves as the remote download name, the local temp file name and the target path on
     * the device.
     */
    private String fileName = ".new_update.bin";


    /**
     * Drives the restart stage: it runs for 150 seconds with a one-second tick, is started by
     * showDownloadSuccess and is cancelled by dismiss.
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 150, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Maps elapsed time to 0–100 by dividing elapsed ms by 1500; for example, 60000 ms
            // left gives (150000 - 60000) / 1500 = 60. The integer division already truncates, so
            // the round never changes the value.
            long rstep = (150000 - millisUntilFinished) / 1500;
            int step = Math.round(rstep);
            KLog.i("jwzUpdate", step + " ====" + rstep + "=====" + millisUntilFinished);
            pbRestart.setProgress(step);
        }

        @Override
        public void onFinish() {
            KLog.i("jwzUpdate", "restartSuccess");
            // The countdown reaching its end counts as a completed restart; no device state is
            // checked here.
            showSuccess();
        }
    };
    /**
     * Built on the thread that constructs the dialog, and it handles messages on that thread. It
     * takes two kinds: UPDATE_PROGRESS messages arriving through this handler, which is handed to
     * UpdateUtil.restartH100, and dot frames 0 to 3 from loadingTimerTask. A switch can't repeat a
     * case value, so UPDATE_PROGRESS is never one of 0 to 3.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UpdateUtil.UPDATE_PROGRESS:
                    int success = msg.arg1;
                    int percent = msg.arg2;
                    // obj must be non-null for every UPDATE_PROGRESS message, since toString runs
                    // before the status is checked.
                    String errMsg = msg.obj.toString();
                    switch (success) {
                        // Status -1 carries a progress percent in arg2; a percent of -1 carries
                        // none and is ignored.
                        case -1:
                            if (percent != -1) {
                                pbDownload.setProgress(percent);
                                KLog.i("jwzUpdate", msg.toString());
                                currentPercent = percent;
                                if(percent == 100){
                                    KLog.i("jwzUpdate", "dl_100");
                                }
                            }
                            break;
                        // Status 0 means completion and moves the UI to the upgrade step;
                        // showDownloadSuccess also calls startDeviceRestart.
                        case 0:
                            KLog.i("jwzUpdate", "dl_success");
                            showDownloadSuccess();
                            break;
                    }
                    break;
                // For dot frames, the message value is the number of dots shown, from none up to
                // all three.
                case 0:
                    dot1.setVisibility(View.GONE);
                    dot2.setVisibility(View.GONE);
                    dot3.setVisibility(View.GONE);
                    break;
                case 1:
                    dot1.setVisibility(View.VISIBLE);
                    dot2.setVisibility(View.GONE);
                    dot3.setVisibility(View.GONE);
                    break;
                case 2:
                    dot1.setVisibility(View.VISIBLE);
                    dot2.setVisibility(View.VISIBLE);
                    dot3.setVisibility(View.GONE);
                    break;
                case 3:
                    dot1.setVisibility(View.VISIBLE);
                    dot2.setVisibility(View.VISIBLE);
                    dot3.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Shows the given version label; no update description is set by this constructor.
     */
    public H100BetaForceUpdateDialog(@NonNull Context context, String version) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_update_force);
        // Binding must follow setContentView, because the views are looked up in the dialog
        // window's decor view.
        ButterKnife.bind(this);
        mContext = context;
        tvVersionNum.setText(version);
        // initView starts the animation timer and the download right away, before show is ever
        // called.
        initView();
        // Together with onKeyDown swallowing Back, this leaves code calling dismiss as the only
        // way the dialog closes.
        setCanceledOnTouchOutside(false);
    }

    public H100BetaForceUpdateDialog(@NonNull Context context, HSDeviceUpdateBean updateBean) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_update_force);
        ButterKnife.bind(this);
        mContext = context;
        mUpdateBean = updateBean;
        // Numbers each line of desc_cn, so "a\nb" becomes "1.a\n2.b\n". A null description leaves
        // the layout's text in place, and tvVersionNum is not set by this constructor.
        if (mUpdateBean.getDesc_cn() != null) {
            String[] strings = mUpdateBean.getDesc_cn().split("\n");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < strings.length; i++) {
                sb.append((i + 1) + ".").append(strings[i]).append("\n");
            }
            tvUpdateContent.setText(sb);
        }
        initView();
        setCanceledOnTouchOutside(false);

    }

    /**
     * Runs on the Timer's own thread, so it only posts the frame number and the handler changes
     * the views on its own thread. It sends the current flag and then advances it, giving frames
     * 0, 1, 2, 3, 0 and so on.
     */
    TimerTask loadingTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (loadingFlag == 0) {
                handler.sendEmptyMessage(0);
                loadingFlag = 1;
            } else if (loadingFlag == 1) {
                handler.sendEmptyMessage(1);
                loadingFlag = 2;
            } else if (loadingFlag == 2) {
                handler.sendEmptyMessage(2);
                loadingFlag = 3;
            } else if (loadingFlag == 3) {
                handler.sendEmptyMessage(3);
                loadingFlag = 0;
            }
        }
    };

    private void initView() {
        // A TimerTask can be scheduled only once, so a second initView call on the same dialog
        // throws IllegalStateException.
        loadingTimer.schedule(loadingTimerTask, 0, 500);
        showDoingUpdate();
        downloadNewVersion();
    }

    /**
     * Asks the gateway's config endpoint for newer firmware and shows its version; nothing is sent
     * when no HTTP gateway is saved.
     */
    private void getNewVersionInfo() {
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String access_token = ToolUtils.getH100Token();
        Map<String, String> params = new HashMap<>();
        if (gateWay != null && gateWay.length() > 0) {
            params.put("access_token", access_token);
            params.put("action", "check_new_firmver");
            HSH100OKHttp.getInstance().get(mContext, gateWay + "/rest/1.1/config", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("onSuccess: ", statusCode + " " + response.toString());
                    Gson gson = new Gson();
                    HSDeviceUpdateBean updateInfo = gson.fromJson(response.toString(), HSDeviceUpdateBean.class);
                    if (updateInfo != null) {
                        // Code 0 means a new version exists, and the label is the text before the
                        // first underscore: "1.4.0_b2" gives "1.4.0". Any other code shows a fixed
                        // label.
                        if (updateInfo.getCode() == 0) {
                            //存在新版本
                            tvVersionNum.setText(updateInfo.getVersion().split("_")[0]);
                        } else {
                            tvVersionNum.setText("1.2.0");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    KLog.e("onFailure: ", statusCode + " " + error_msg);
                    // A failed request also shows a fixed label rather than an error.
                    tvVersionNum.setText("V1.3.1");
                }
            });
        }
    }

    /**
     * 下载
     */
    public void downloadNewVersion() {
        // The base address comes from the histor.update.url system property when it is set; the
        // appended time makes every request URL different.
        final String url = System.getProperty("histor.update.url", "http://update-bucket.example/") + fileName + "?time=" + System.currentTimeMillis();
        final String savePath = Environment.getExternalStorageDirectory().getPath() + "/histor/temp/";
        File f = new File(savePath + fileName);
        // A leftover file from an earlier attempt is deleted first, so a retry starts with no file
        // at the target path.
        if(f.exists()){
            KLog.i("jwzUpdate", "fileExist:" + f.getAbsolutePath());
            f.delete();
        }
        HSOkHttp.getInstance().download(mContext, url, savePath, fileName, new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                KLog.i("jwzUpdate", "dl_success");
                // The online flag is read from shared preferences and defaults to false, so a
                // missing entry counts as offline and ends in the retry state.
                boolean isOnline = (boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isOnline", false);
                if(isOnline) {
                    uploadNewVersion(downloadFile);
                }else{
                    ToastUtil.showShortToast("设备离线");
                    showDownloadRetry();
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                KLog.i("jwzUpdate", "dl:" + progress + "/" + total);
                // The download fills the first half of the ring: 3 MB of 4 MB gives 75 / 2 = 37.
                pbDownload.setProgress((int)((((float)progress/(float) total * 100.0f) / 2.0f)));
            }

            @Override
            public void onFailure(String error_msg) {
                // 下载失败
                KLog.i("jwzUpdate", "dl_fail:" + error_msg);
                // Failure only switches on the retry state; the dot animation keeps running.
                showDownloadRetry();
            }

            @Override
            public void onProgressWithSpeed(long progress, long total, long networkSpeed) {
            }
        });
    }


    /**
     * Sends the downloaded file to the gateway's file endpoint and stores it at
     * H100_MajorDisk_Path plus fileName. A missing file is only logged, which leaves the dialog in
     * its in-progress state without a retry button.
     */
    public void uploadNewVersion(File file){
        if(file.exists()) {
            String access_token = ToolUtils.getH100Token();
            String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

            Map<String, String> params = new HashMap<>();
            String savePath = HSApplication.H100_MajorDisk_Path;
            params.put("access_token", access_token);
            params.put("action", "upload");
            params.put("path", savePath + "/" + fileName);
            KLog.i("jwzUpdate", savePath);
            HSOkHttp.getInstance().upload(mContext, gateWay + "/rest/1.0/file", params, file, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("jwzUpdate", "upload_success");
                    // The success path is posted to the main looper so the view changes happen on
                    // the UI thread, whatever thread delivers this callback.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDownloadSuccess();
                            // This Handler is created on the main thread and so uses the main
                            // looper. The restart request goes out ten seconds after the UI
                            // switches to the upgrade step, while the 150-second countdown is
                            // already running, and passing this.handler routes restart progress
                            // into the dialog's switch.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UpdateUtil.restartH100(HSApplication.mContext, H100BetaForceUpdateDialog.this.handler);
                                }
                            }, 10000);
                        }
                    });

                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    KLog.i("jwzUpdate", error_msg);
                    showDownloadRetry();
                }

                @Override
                public void onProgress(long progress, long total) {
                    KLog.i("jwzUpdate", "up:" + progress + "/" + total);
                    // The upload fills the second half: half the bytes sent gives 50 / 2 + 50 =
                    // 75.
                    pbDownload.setProgress((int)((((float)progress/(float) total * 100.0f) / 2.0f) + 50));
                }

            });
        }else{
            KLog.i("jwzUpdate", "File not found");
        }
    }

    /**
     * Marks every step done, then waits two seconds on a plain thread and dismisses on the main
     * thread.
     */
    private void showSuccess() {
        tvDownload.setText(R.string.download);
        tvDownload.setTextColor(ContextCompat.getColor(mContext, R.color.C09c9b0));
        ivDownloadStatus.setVisibility(View.VISIBLE);
        lineLeft.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bule_51a3ff));
        lineRight.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bule_51a3ff));
        ivRestartStatus.setVisibility(View.VISIBLE);
        ivRestartStatus.setBackgroundResource(R.mipmap.dl_suc);
        ivSuccessStatus.setVisibility(View.VISIBLE);
        ivSuccessStatus.setBackgroundResource(R.mipmap.dl_suc);
        tvSuccess.setTextColor(ContextCompat.getColor(mContext, R.color.bule_51a3ff));
        tvDownload.setTextColor(ContextCompat.getColor(mContext, R.color.bule_51a3ff));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2 * 1000);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Dismisses only if the Activity is still alive and the dialog is
                            // still on screen, because either may have changed during the wait.
                            if (isValidContext(mContext) && isShowing()) {
                                dismiss();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Resets the indicators to the first step and hides the retry button and the restart ring;
     * pbDownload keeps its last value.
     */
    public void showDoingUpdate() {
        lineLeft.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_999999));
        lineRight.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_999999));
        ivDownloadStatus.setBackgroundResource(R.mipmap.progress_blue);
        ivRestartDot.setBackgroundResource(R.mipmap.progress_grey);
        ivSuccessDot.setBackgroundResource(R.mipmap.progress_grey);
        tvDownload.setText(R.string.download);
        tvRestart.setText(R.string.level_up);
        tvSuccess.setText(R.string.success);
        tvDownload.setTextColor(ContextCompat.getColor(mContext, R.color.bule_51a3ff));
        tvRestart.setTextColor(ContextCompat.getColor(mContext, R.color.grey_999999));
        tvSuccess.setTextColor(ContextCompat.getColor(mContext, R.color.grey_999999));
        btnUpdate.setVisibility(View.GONE);
        pbRestart.setVisibility(View.GONE);
    }

    /**
     * Marks the download step done, activates the upgrade step and starts the 150-second
     * countdown.
     */
    public void showDownloadSuccess() {
        tvDownload.setText(R.string.download);
        tvDownload.setTextColor(ContextCompat.getColor(mContext, R.color.bule_51a3ff));
        ivDownloadStatus.setVisibility(View.VISIBLE);
        ivDownloadStatus.setBackgroundResource(R.mipmap.dl_suc);
        lineLeft.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bule_51a3ff));
        pbRestart.setVisibility(View.VISIBLE);
        ivRestartDot.setBackgroundResource(R.mipmap.progress_blue);
        tvRestart.setTextColor(ContextCompat.getColor(mContext, R.color.bule_51a3ff));
        startDeviceRestart();
    }

    public void startDeviceRestart() {
        timer.start();
    }

    /**
     * Only the retry button and the failure text and icon change; the ring and the other steps
     * stay as they are.
     */
    public void showDownloadRetry() {
        btnUpdate.setVisibility(View.VISIBLE);
        tvDownload.setText(R.string.download_fail);
        tvDownload.setTextColor(ContextCompat.getColor(mContext, R.color.Cff645e));
        ivDownloadStatus.setVisibility(View.VISIBLE);
        ivDownloadStatus.setBackgroundResource(R.mipmap.dl_fail);
    }

    @OnClick(R.id.btn_update)
    public void onViewClicked() {
        // Called through the debounced click listener set up in the binding class.
        downloadNewVersion();
        showDoingUpdate();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consumes the first Back press and never calls super, which is where Dialog starts the
        // tracking its key-up needs before it cancels, so Back never closes the dialog. Other keys
        // return false.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }

    @Override
    public void dismiss() {
        // Cancels the timers after the window is removed. A cancelled java.util.Timer can't
        // schedule again, so this instance's animation can't restart after dismiss.
        super.dismiss();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isValidContext(Context c) {
        // The cast throws ClassCastException if mContext is not an Activity; isDestroyed needs API
        // 17, which the annotation declares.
        Activity a = (Activity) c;
        if (a.isDestroyed() || a.isFinishing()) {
            KLog.i("jwzUpdate", "Activity is invalid. isDestoryed-->" + a.isDestroyed() + " isFinishing-->" + a.isFinishing());
            return false;
        } else {
            return true;
        }
    }
}
