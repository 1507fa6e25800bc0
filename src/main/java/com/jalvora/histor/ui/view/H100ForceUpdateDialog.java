/*
 * Runs a non-cancellable dialog that takes a device firmware update through three stages
 * (download, restart, success) and lights each stage's label, line and status icon as it goes.
 * Construction binds the views, starts two java.util.Timer tasks (a one-second stall watchdog and
 * a 500 ms three-dot animation), asks the gateway for the new version number, and starts the
 * download through UpdateUtil.startH100Update with the handler field. The handler takes download
 * progress messages and dot messages 0–3. A finished download starts a 180-second CountDownTimer
 * for the restart ring, and when it ends all stages light up and the dialog dismisses itself two
 * seconds later. The timer threads share formerPercent, currentPercent, count and loadingFlag with
 * the handler, and dismiss cancels all three timers.
 */
package com.jalvora.histor.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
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
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UpdateUtil;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class H100ForceUpdateDialog extends Dialog {

    private Context mContext;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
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

    /**
     * Set only by the two-argument constructor and read only there; the one-argument constructor
     * leaves it null.
     */
    private HSDeviceUpdateBean mUpdateBean;


    /**
     * Watchdog snapshot of currentPercent from the previous one-second tick. Equality between the
     * two means the download made no progress in that second.
     */
    private long formerPercent = 0;
    /**
     * Written by the handler on each in-progress message and read by the watchdog on the Timer
     * thread.
     */
    private long currentPercent = 0;

    /**
     * Both Timers are cancelled in dismiss. A cancelled java.util.Timer cannot schedule again, so
     * a dialog instance cannot restart its timers once dismissed.
     */
    Timer mTimer = new Timer();
    Timer loadingTimer = new Timer();
    /**
     * Next dot count to send, cycling 0→1→2→3→0.
     */
    private int loadingFlag = 0;

    /**
     * Number of consecutive watchdog ticks in which a partial download percentage did not change.
     */
    private int count;


    //设备重启超时
    private CountDownTimer timer = new CountDownTimer(180 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed milliseconds divided by 1800 maps the 180 000 ms window onto 0–100. For
            // example, 90 000 ms remaining gives 90 000 / 1800 = 50. Integer division keeps the
            // first tick (about 1000 ms elapsed) at 0.
            long currentProgress = (180 * 1000 - millisUntilFinished) / 1800;
            int process = Math.round(currentProgress);
            KLog.i("jwzUpdate", process + " ====" + currentProgress + "=====" + millisUntilFinished);
            pbRestart.setProgress(process);
        }

        @Override
        public void onFinish() {
            // The restart stage is not checked against the device. Running the full 180 s is
            // enough to show success.
            KLog.i("jwzUpdate", "restartSuccess");
            showSuccess();
        }
    };


    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the dialog. Every view change triggered by the timers goes through this handler or
     * through a main-looper Handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //下载
                case UpdateUtil.UPDATE_PROGRESS:
                    int status = msg.arg1;
                    int percent = msg.arg2;
                    Object obj = msg.obj;
                    // msg.obj must be non-null for progress messages, because toString is called
                    // on it before the status is examined.
                    String value = obj.toString();
                    // arg1 is the status and arg2 the percent. Status -1 with percent -1 shows the
                    // retry state, and status -1 with any other percent is progress. For example,
                    // arg1=-1 and arg2=42 sets the ring and currentPercent to 42. Status 0 means
                    // the download completed, and any other status is a failure.
                    if (status == -1) {
                        if (percent == -1) {
                            showDownloadRetry();
                        } else {
                            pbDownload.setProgress(percent);
                            KLog.i("jwzUpdate", msg.toString());
                            currentPercent = percent;
                            if (percent == 100) {
                                KLog.i("jwzUpdate", "dl_100");
                            }
                        }
                    } else if (status == 0) {
                        KLog.i("jwzUpdate", "dl_success");
                        showDownloadSuccess();
                    } else {
                        //下载失败
                        showDownloadRetry();
                    }
                    break;
                // Cases 0–3 show that many dots, driven by loadingTimerTask. UPDATE_PROGRESS
                // therefore has to differ from 0–3, or the switch would not compile.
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
     * Runs every second on the mTimer thread. A stall is counted only while progress is strictly
     * between 0 and 100, so a download that has not started or has already reached 100 never times
     * out.
     */
    TimerTask timeoutTimerTask = new TimerTask() {
        @Override
        public void run() {
            KLog.i("timeoutTimerTask-->formerPercent", formerPercent);
            if (formerPercent == currentPercent) {
                if (formerPercent == 0 || currentPercent == 0 || currentPercent == 100) {
                    count = 0;
                } else {
                    count++;
                    KLog.i("timeoutTimerTask", count);
                    // count passes 30 on the 31st straight unchanged tick. For example, progress
                    // stuck at 40 reaches count 31 after about 31 seconds and then triggers a
                    // retry.
                    if (count > 30) { //30s进度条没有变化，视为超时
                        KLog.i("timeoutTimerTask", HSApplication.isTaskRunning);

                        count = 0;
                        // The task runs off the main thread, so the retry UI is posted to the main
                        // looper rather than changing views here.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showDownloadRetry();
                            }
                        });


                    }
                }
            } else {
                count = 0;
            }
            // Updated on every tick, including the branches that reset the count, so the next
            // comparison always uses the latest value.
            formerPercent = currentPercent;
        }
    };


    //循环显示三个点的加载动画
    TimerTask loadingTimerTask = new TimerTask() {
        // Only sends a message with the current flag and then advances it, so the dots change on
        // the handler's thread. A full cycle takes four ticks, that is 2 s.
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


    /**
     * setContentView must come before ButterKnife.bind because the binding looks views up in the
     * window's decor view. mContext must be set before initView because showDoingUpdate resolves
     * colors through it. tvUpdateContent keeps its layout text here.
     */
    public H100ForceUpdateDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_update_force);

        ButterKnife.bind(this);

        mContext = context;

        initView();
        setCanceledOnTouchOutside(false);
    }

    /**
     * bean must be non-null, since getDesc_cn is called on it directly.
     */
    public H100ForceUpdateDialog(Context context, HSDeviceUpdateBean bean) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_update_force);

        ButterKnife.bind(this);

        mContext = context;
        mUpdateBean = bean;

        if (mUpdateBean.getDesc_cn() != null) {
            // Each line of the description becomes a numbered line. For example, "a\nb" becomes
            // "1.a\n2.b\n", with a trailing newline. split drops trailing empty strings, so a
            // description ending in "\n" gets no empty numbered item.
            String[] strings = mUpdateBean.getDesc_cn().split("\n");
            StringBuilder builder = new StringBuilder();
            for (int i=0;i<strings.length;i++) {
                builder.append((i+1)+".");
                builder.append(strings[i]);
                builder.append("\n");
            }
            tvUpdateContent.setText(builder);
        }


        initView();
        setCanceledOnTouchOutside(false);
    }



    //    开启两个定时器，timeoutTimerTask控制进度条超时  loadingTimerTask控制每个阶段时间显示三个点
    private void initView() {
        // Both tasks start at once (delay 0): the watchdog every 1000 ms and the dots every 500
        // ms. The in-progress look is applied before the download starts, and the version request
        // completes asynchronously.
        mTimer.schedule(timeoutTimerTask, 0, 1000);
        loadingTimer.schedule(loadingTimerTask, 0, 500);
        tvVersionNum.setVisibility(View.VISIBLE);
        getNewVersionInfo();
        showDoingUpdate();
        downloadNewVersion();
    }


    /**
     * Sends a GET to the saved HTTP gateway plus "/rest/1.1/config" with access_token taken from
     * ToolUtils.getH100Token and action check_new_firmver. If the gateway is null or empty, no
     * request is made and tvVersionNum keeps its layout text.
     */
    private void getNewVersionInfo() {
        String uri = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String sdcard = ToolUtils.getH100Token();
        Map<String, Object> params = new HashMap<String, Object>();
        if (uri != null && uri.length() > 0) {
            params.put("access_token", sdcard);
            params.put("action", "check_new_firmver");
            HSH100OKHttp.getInstance().get(mContext, uri + "/rest/1.1/config", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.i("onSuccess: ", statusCode + " " + response.toString());
                    Gson gson = new Gson();
                    HSDeviceUpdateBean response_bean = gson.fromJson(response.toString(), HSDeviceUpdateBean.class);


                    if (response_bean != null) {
                        if (response_bean.getCode() == 0) {
                            tvVersionNum.setVisibility(View.VISIBLE);
                            // Shows the part before the first underscore. For example, "3.2.1_b7"
                            // displays "3.2.1". A null response bean leaves the view unchanged.
                            tvVersionNum.setText(response_bean.getVersion().split("_")[0]);
                        } else {
                            tvVersionNum.setVisibility(View.GONE);
                        }
                    }
                }


                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    tvVersionNum.setText(" ");
                    tvVersionNum.setVisibility(View.GONE);
                }
            });
        }
    }


//  升级点亮
    private void showSuccess() {

        // Lights all three stages blue with success icons. A worker thread then waits 2 s and
        // posts dismiss to the main looper. The post runs only if the host activity is still alive
        // and the dialog is still showing, so it does not dismiss onto a destroyed window.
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
                    Thread.sleep(2000);
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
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


    //    判断所在Activity是否仍未销毁且未结束
    @TargetApi(17)
    private boolean isValidContext(Context context) {
        // The cast requires the dialog to be built with an Activity context, or it throws
        // ClassCastException. isDestroyed needs API 17, which is why the method carries
        // @TargetApi(17).
        Activity activity = (Activity) context;
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            return true;
        } else {
            KLog.i("jwzUpdate", "Activity is invalid. isDestoryed-->" + activity.isDestroyed() + " isFinishing-->" + activity.isFinishing());
            return false;
        }
    }

//  下载点亮进度条
    public void showDoingUpdate() {
        // Resets to the download stage: the download label is blue, restart and success are grey,
        // and the retry button and restart ring are hidden. Called from initView and again on each
        // retry click.
        lineLeft.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_999999));
        ivDownloadStatus.setBackgroundResource(R.mipmap.progress_blue);
        lineRight.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_999999));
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
     * Passes the application-wide context rather than mContext, along with the handler that
     * receives the progress messages.
     */
    public void downloadNewVersion() {
        //下载新版本
        UpdateUtil.startH100Update(HSApplication.mContext, handler);
    }

    /**
     * Marks the download as done, reveals the restart ring and begins the 180 s countdown, whose
     * finish leads to showSuccess.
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
        //开始重启倒计时
        startDeviceRestart();

    }

    public void startDeviceRestart() {
        timer.start();
    }

    /**
     * Shows the retry button and failure state only. The timers, progress ring and currentPercent
     * are left as they are, so the watchdog keeps running.
     */
    public void showDownloadRetry() {
        btnUpdate.setVisibility(View.VISIBLE);

        tvDownload.setText(R.string.download_fail);
        tvDownload.setTextColor(ContextCompat.getColor(mContext, R.color.Cff645e));
        ivDownloadStatus.setVisibility(View.VISIBLE);
        ivDownloadStatus.setBackgroundResource(R.mipmap.dl_fail);


    }

    /**
     * Restarts the download and then resets the stage display, which hides this button again. The
     * click is wired through the ButterKnife binding class.
     */
    @OnClick(R.id.btn_update)
    public void onViewClicked() {
        downloadNewVersion();
        showDoingUpdate();
    }


    /**
     * Consumes the first back-key press so the update cannot be closed mid-way. Other keys and
     * repeats are reported as unhandled without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Stops the watchdog, the restart countdown and the dot animation after the window closes. The
     * null checks are defensive, since each field is assigned at construction.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if(loadingTimer != null){
            loadingTimer.cancel();
        }
    }
}
