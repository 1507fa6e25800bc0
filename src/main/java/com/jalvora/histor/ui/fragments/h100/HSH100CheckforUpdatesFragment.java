/*
 * Screen that checks whether the connected device has newer firmware, then runs and tracks the
 * upgrade through a set of panels: checking, new version, updating, failed, restart and up to
 * date. When the view is created, it either resumes an update already running for the current
 * serial or asks UpdateUtil for the latest version. Results come back as messages to the shared
 * handler, which switches panels by message type and status code. A one-second timer task watches
 * the progress value that the handler writes and shows the failure panel if progress stalls.
 * Starting or retrying an update sets application-wide flags, so reopening the screen for the same
 * serial resumes the updating view.
 */
package com.jalvora.histor.ui.fragments.h100;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDeviceUpdateBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.HSSettingBaseActivity;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.UpdateUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HSH100CheckforUpdatesFragment extends Fragment {

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_current_version)
    TextView tvCurrentVersion;
    @BindView(R.id.tv_device_version)
    TextView tvDeviceVersion;
    @BindView(R.id.tv_update_rate)
    TextView tvUpdateRate;
    @BindView(R.id.pb_update)
    ProgressBar pbUpdate;
    @BindView(R.id.tv_current_version_content)
    TextView tvCurrentVersionContent;
    @BindView(R.id.tv_doing_update_process)
    TextView tvDoingUpdateProcess;
    @BindView(R.id.ll_start_update)
    LinearLayout llStartUpdate;
    @BindView(R.id.ll_doing_update)
    LinearLayout llDoingUpdate;
    @BindView(R.id.ll_fail_update)
    LinearLayout llFailUpdate;
    @BindView(R.id.tv_new_version_info)
    TextView tvNewVersionInfo;
    @BindView(R.id.ll_restart)
    LinearLayout llRestart;
    @BindView(R.id.ll_no_new_version)
    LinearLayout llNoNewVersion;
    @BindView(R.id.btn_retry)
    Button btnRetry;
    @BindView(R.id.pb_fail_update)
    ProgressBar pbFailUpdate;
    @BindView(R.id.tv_fail_update_rate)
    TextView tvFailUpdateRate;
    @BindView(R.id.tv_restart_tip)
    TextView tvRestartTip;
    @BindView(R.id.tv_already_new)
    TextView tvAlreadyNew;
    @BindView(R.id.ll_check_update)
    LinearLayout llCheckUpdate;
    @BindView(R.id.tv_check)
    TextView tvCheck;
    @BindView(R.id.rl_start_update)
    RelativeLayout rlStartUpdate;

    /**
     * Released in onDestroyView; each onCreateView binds afresh against the cached root view.
     */
    private Unbinder unBinder;
    private int allCount = 0;

    private View rootView;
    /**
     * Read once from shared preferences in onViewCreated, and only for H100. It is not refreshed
     * later, so the start and retry buttons act on the online state seen when the view was made.
     */
    private Boolean isH100Connect = false;
    /**
     * The value currentPercent had at the previous watchdog tick. Comparing the two is how the
     * timer task detects that progress has stopped moving.
     */
    private long formerPercent = 0;
    /**
     * Last percent reported through UPDATE_PROGRESS, written by the handler on the main thread and
     * read by the timer task.
     */
    private long currentPercent = 0;
    /**
     * Runs timeoutTimerTask on its own background thread. onDestroyView cancels it, and a
     * cancelled Timer accepts no further schedules.
     */
    Timer mTimer = new Timer();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the panels keep whatever state they
        // last showed.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_h100_check_for_updates, container, false);
        }
        // A reused root may still be attached to the container from the previous view. It is
        // removed here because the framework cannot add a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        unBinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything below, including the stall watchdog, only runs for an H100 session. For any
        // other device the panels keep their layout defaults and no request is made.
        if ("H100".equals(HSSettingBaseActivity.mDevice)) {
            // Delay 0 and period 1000 ms, so the watchdog starts checking at once and ticks
            // roughly every second for the life of the view.
            mTimer.schedule(timeoutTimerTask, 0, 1000);
            isH100Connect = (Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isOnline", false);
            if (StringDeviceUitl.isH90Device()) {
                ivImg.setImageResource(R.mipmap.h90_update_dev);
            } else {
                ivImg.setImageResource(R.mipmap.cg_update_dev);
            }
            // Both conditions must hold to resume: a global update flag, and a serial match
            // against the device being shown. An update running for another serial falls through
            // to a normal version check.
            if (HSApplication.isH100DoingUpdate && HSDeviceInfo.CURRENT_SN.equals(HSApplication.DeviceDoingUpdate)) {
                showUpdating();
                UpdateUtil.startH100Update(HSApplication.mContext, handler);
            } else {
                showCheckingVersion();
                UpdateUtil.getH100NewVersion(getActivity(), handler);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking paired with the end call in onPause.
        MobclickAgent.onPageStart("H100CheckforUpdatesFragment"); //页面统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("H100CheckforUpdatesFragment");
    }

    /**
     * Shows only the checking panel. showCheckError reuses this same panel to display its error
     * text.
     */
    private void showCheckingVersion() {
        llCheckUpdate.setVisibility(View.VISIBLE);
        llStartUpdate.setVisibility(View.GONE);
        llDoingUpdate.setVisibility(View.GONE);
        llFailUpdate.setVisibility(View.GONE);
        llRestart.setVisibility(View.GONE);
        llNoNewVersion.setVisibility(View.GONE);
    }

    private void showUpdating() {
        llCheckUpdate.setVisibility(View.GONE);
        llStartUpdate.setVisibility(View.GONE);
        llDoingUpdate.setVisibility(View.VISIBLE);
        llFailUpdate.setVisibility(View.GONE);
        llRestart.setVisibility(View.GONE);
        llNoNewVersion.setVisibility(View.GONE);

        // The normal progress drawable is set again on each call, since the failure panel uses its
        // own error drawable on a separate bar.
        pbUpdate.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_progress_bar));
    }

    private void showRestart() {
        llCheckUpdate.setVisibility(View.GONE);
        llStartUpdate.setVisibility(View.GONE);
        llDoingUpdate.setVisibility(View.GONE);
        llFailUpdate.setVisibility(View.GONE);
        llNoNewVersion.setVisibility(View.GONE);
        llRestart.setVisibility(View.VISIBLE);

        tvRestartTip.setText(getString(R.string.device_rebot_tip));

        // The 3000 ms wait lets the restart tip stay visible. The main activity is then opened
        // with NEW_TASK and CLEAR_TASK, which drops the whole current task, this screen included.
        // The activity is taken before the wait, as the fragment may be detached by then.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(3000);
                    Intent intent = new Intent(activity, HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }

    /**
     * llRestart is not touched here, so it keeps its previous visibility.
     */
    private void showNoNewVersion() {
        llNoNewVersion.setVisibility(View.VISIBLE);
        llCheckUpdate.setVisibility(View.GONE);
        llStartUpdate.setVisibility(View.GONE);
        llDoingUpdate.setVisibility(View.GONE);
        llFailUpdate.setVisibility(View.GONE);

        tvAlreadyNew.setText(getString(R.string.no_update_txt));

        HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        String sysVersion = null;
        if (device != null) {
            sysVersion = device.getFirmwareVersion();
        }
        // The firmware string is cut at its first underscore, so "2.1.0_b7" is displayed as
        // "2.1.0". A string with no underscore is shown whole.
        if (sysVersion != null && sysVersion.contains("_")) {
            String shortVersion = sysVersion.substring(0, sysVersion.indexOf("_"));
            tvCurrentVersionContent.setText(getString(R.string.version) + " " + shortVersion);

        } else {
            tvCurrentVersionContent.setText(getString(R.string.version) + " " + sysVersion);
        }
        KLog.i("jwzUpdate", "already new!");
    }

    /**
     * Keeps the checking panel visible and replaces its text with a message chosen by errCode.
     * -2105 sets no text, so the earlier message stays. Any unlisted code, such as the 2222 the
     * handler uses, shows the generic check-failed text.
     */
    private void showCheckError(int errCode) {
        llCheckUpdate.setVisibility(View.VISIBLE);
        llStartUpdate.setVisibility(View.GONE);
        llDoingUpdate.setVisibility(View.GONE);
        llFailUpdate.setVisibility(View.GONE);
        llRestart.setVisibility(View.GONE);
        llNoNewVersion.setVisibility(View.GONE);

        if(errCode == -2100) {
            tvCheck.setText(getString(R.string.can_not_connect_to_internet));
        }else if(errCode == -2101) {
            tvCheck.setText(getString(R.string.can_not_connect_to_ys_server));
        }else if(errCode == -2104) {
            tvCheck.setText(getString(R.string.no_disk_or_capacity));
        }else if(errCode == -2098) {
            tvCheck.setText(getString(R.string.readonly_tip));
        }else if(errCode == -2103) {
            tvCheck.setText(getString(R.string.download_upgrade_file_fail));
        }else if(errCode == -2105) {
            // no message for -2105
        }else {
            tvCheck.setText(getString(R.string.check_new_version_fail));
        }
    }

    private void showUpdatingError() {
        llNoNewVersion.setVisibility(View.GONE);
        llCheckUpdate.setVisibility(View.GONE);
        llStartUpdate.setVisibility(View.GONE);
        llDoingUpdate.setVisibility(View.GONE);
        llRestart.setVisibility(View.GONE);
        llFailUpdate.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.VISIBLE);

        pbFailUpdate.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_progressbar_error_progress));
    }

    /**
     * llRestart and llNoNewVersion are not hidden here, unlike the other panels.
     */
    private void showHasNewVersion(HSDeviceUpdateBean hsDeviceUpdateBean) {
        llCheckUpdate.setVisibility(View.GONE);
        llStartUpdate.setVisibility(View.VISIBLE);
        llDoingUpdate.setVisibility(View.GONE);
        llFailUpdate.setVisibility(View.GONE);

        HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        String sysVersion = null;
        if (device != null) {
            sysVersion = device.getFirmwareVersion();
        }
        // Same underscore trim as in showNoNewVersion, here applied to the installed firmware
        // version.
        if (sysVersion != null && sysVersion.contains("_")) {
            String shortVersion = sysVersion.substring(0, sysVersion.indexOf("_"));
            tvCurrentVersion.setText(getString(R.string.version) + " " + shortVersion);
        } else {
            tvCurrentVersion.setText(getString(R.string.version) + " " + sysVersion);
        }
        if(StringDeviceUitl.isH90Device()) {
            tvDeviceVersion.setText(getString(R.string.device_h90) + " " + getString(R.string.latest_version));
        }else {
            tvDeviceVersion.setText(getString(R.string.device_h100) + " " + getString(R.string.latest_version));
        }

        // Makes the release-notes text scrollable inside its fixed view.
        tvNewVersionInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The offered version is trimmed at the first underscore in the same way. getVersion()
        // must not be null here, or contains() fails.
        String shortVersion2 = hsDeviceUpdateBean.getVersion();
        if (shortVersion2.contains("_")) {
            shortVersion2 = shortVersion2.substring(0, shortVersion2.indexOf("_"));
            tvVersion.setText(shortVersion2);
        } else {
            tvVersion.setText(shortVersion2);
        }


        // Release notes are picked by the locale's country: CN uses desc_cn, TW or HK use desc_hk,
        // and every other country uses desc_en.
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            if (hsDeviceUpdateBean.getDesc_cn() != null) {
                KLog.i("jwzUpdate", hsDeviceUpdateBean.getDesc_cn());
                // Each line of the notes becomes a numbered item. "Fix A\nFix B" becomes "1.Fix
                // A\n2.Fix B\n" for CN, with no title line and a period after each number.
                String[] split = hsDeviceUpdateBean.getDesc_cn().split("\n");
                StringBuilder str = new StringBuilder();
                for (int i = 0; i < split.length; i++) {
                    str.append((i + 1) + ".").append(split[i]).append("\n");
                }
                tvNewVersionInfo.setText(str);
            } else {
                // A missing description still fills the view with newline and space lines instead
                // of leaving it empty.
                tvNewVersionInfo.setText("\n" + " " + "\n" + " " + "\n");
            }

        } else if (getResources().getConfiguration().locale.getCountry().equals("TW") || getResources().getConfiguration().locale.getCountry().equals("HK")) {
            if (hsDeviceUpdateBean.getDesc_hk() != null) {
                KLog.i("jwzUpdate", hsDeviceUpdateBean.getDesc_hk());
                String[] split = hsDeviceUpdateBean.getDesc_hk().split("\n");
                // Unlike the CN branch, this branch puts a title line first and numbers items with
                // "、", giving "title\n1、Fix A\n2、Fix B\n".
                StringBuilder str = new StringBuilder(getString(R.string.update_info_title) + "\n");
                for (int i = 0; i < split.length; i++) {
                    str.append((i + 1) + "、").append(split[i]).append("\n");
                }
                tvNewVersionInfo.setText(str);
            } else {
                tvNewVersionInfo.setText("\n" + " " + "\n" + " " + "\n");
            }
        } else {
            if (hsDeviceUpdateBean.getDesc_en() != null) {
                KLog.i("jwzUpdate", hsDeviceUpdateBean.getDesc_en());
                String[] split = hsDeviceUpdateBean.getDesc_en().split("\n");
                StringBuilder str = new StringBuilder(getString(R.string.update_info_title) + "\n");
                for (int i = 0; i < split.length; i++) {
                    str.append((i + 1) + "、").append(split[i]).append("\n");
                }
                tvNewVersionInfo.setText(str);
            } else {
                tvNewVersionInfo.setText("\n" + " " + "\n" + " " + "\n");
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the fragment. UpdateUtil receives it and posts version and progress results to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Late messages can arrive after the fragment has left its activity. Returning early
            // avoids getString and view updates on a fragment that is no longer attached.
            if (isDetached() || !isAdded()) {
                return;
            }
            switch (msg.what) {
                case UpdateUtil.CHECKVERSION:
                    // CHECKVERSION carries the version-check result. Any arg1 other than 200, and
                    // any JSON read failure, is reported as 2222. That code matches none of the
                    // known ones, so the generic "check failed" text is shown.
                    if (msg.arg1 == 200) {
                        // When the payload has no "code" key, nothing happens, and the screen
                        // stays on the checking panel.
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("code")) {
                            try {
                                int code = (Integer) jsonObject.get("code");
                                // "msg" is read even though it is not used for branching. If it is
                                // missing, the JSONException path reports 2222.
                                String msgCode = (String) jsonObject.get("msg");
                                if (code == 0) {
                                    String version = (String) jsonObject.get("version");
                                    Gson gson = new Gson();
                                    // The whole response is mapped onto the bean, which supplies
                                    // the version and the per-language notes shown by
                                    // showHasNewVersion.
                                    HSDeviceUpdateBean hsDeviceUpdateBean = gson.fromJson(jsonObject.toString(), HSDeviceUpdateBean.class);
                                    Boolean isNeedUpdate = false;

                                    // The version comparison and the stored "has update" flag are
                                    // chosen per device type. For any other device type,
                                    // isNeedUpdate stays false and the up-to-date panel is shown.
                                    if (HSSettingBaseActivity.mDevice.equals("W100")) {
                                        isNeedUpdate = UpdateUtil.isW100hasNewVersion(getActivity(), version);
                                        SharedPreferencesUtil.setParam(HSApplication.mContext, "isW100HasUpdate", isNeedUpdate);
                                    } else if (HSSettingBaseActivity.mDevice.equals("H100")) {
                                        isNeedUpdate = UpdateUtil.isH100hasNewVersion(getActivity(), version);
                                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isH100HasUpdate", isNeedUpdate);
                                    }
                                    if (isNeedUpdate) {
                                        showHasNewVersion(hsDeviceUpdateBean);
                                    } else {
                                        showNoNewVersion();
                                    }
                                } else if (code == -2099) {
                                    // NO_UPDATE
                                    showNoNewVersion();
                                } else {
                                    KLog.e("checkNeedUpdate: ", code + " " + msg);
                                    showCheckError(code);

                                }
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                                showCheckError(2222);
                            }
                        }
                    } else {
                        showCheckError(2222);
                    }
                    break;
                case UpdateUtil.UPDATE_PROGRESS:
                    // UPDATE_PROGRESS carries update progress. arg1 is the status code: -1 means
                    // running, 0 means done, and other values are errors. arg2 is the percent,
                    // where -1 during a run means failure. obj is a status text.
                    int errCode = msg.arg1;
                    int percent = msg.arg2;
                    String status = msg.obj.toString();
                    if (errCode == -1) {
                        //正在升级  UPGRADE
                        if (percent != -1) {
                            showUpdating();
                            tvDoingUpdateProcess.setText(getString(R.string.doing_update) + "(" + status + ")");
                            // currentPercent is updated with the bar, so the watchdog sees each
                            // new value within a second.
                            pbUpdate.setProgress(percent);
                            currentPercent = percent;
                            tvUpdateRate.setText(percent + "%");
                            KLog.i("jwzUpdate", msg.toString());
                        } else {
                            // A percent of -1 while the update is still marked as running means
                            // failure, so the failure panel with retry is shown.
                            showUpdatingError();
                        }

                    } else if (errCode == 0) {
                        //成功 SUCC
                        showRestart();
                        // showRestart has already scheduled the relaunch of the main activity 3000
                        // ms later. The W100 branch additionally asks UpdateUtil to restart that
                        // device.
                        if (HSSettingBaseActivity.mDevice.equals("W100")) {
                            UpdateUtil.restartW100(HSApplication.mContext, handler);
                        } else if (HSSettingBaseActivity.mDevice.equals("H100")) {
                            // H100: nothing to do here
                        }
                    } else if (errCode == -2099) {
                        // NO_UPDATE
                        showNoNewVersion();
                    } else {
                        //失败
                        if (errCode == -2100) {
                            // Error codes map to the same messages as in showCheckError, but here
                            // they appear as toasts, and the failure panel follows in every case.
                            ToastUtil.showShortToast(getString(R.string.can_not_connect_to_internet));
                        }else if(errCode == -2101) {
                            ToastUtil.showShortToast(getString(R.string.can_not_connect_to_ys_server));
                        }else if(errCode == -2104) {
                            ToastUtil.showShortToast(getString(R.string.no_disk_or_capacity));
                        }else if(errCode == -2098) {
                            ToastUtil.showShortToast(getString(R.string.readonly_tip));
                        }else if(errCode == -2103) {
                            ToastUtil.showShortToast(getString(R.string.download_upgrade_file_fail));
                        }else if(errCode == -2105) {
                            // no message for -2105
                        }else {
                            ToastUtil.showShortToast(getString(R.string.check_new_version_fail));
                        }
                        // Runs after the toast for every unlisted failure code, so retry becomes
                        // available even when no message was shown.
                        showUpdatingError();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 升级等待超时
     */
    TimerTask timeoutTimerTask = new TimerTask() {
        // Counts consecutive one-second ticks with unchanged progress. It lives inside the task,
        // so it survives between ticks but is not reset when the view is rebuilt.
        int count = 0;
        @Override
        public void run() {
            KLog.i("timeoutTimerTask-->formerPercent", formerPercent);
            // Counting only happens while an update is between its start and its end. Progress
            // still at 0, or already at 100, never counts toward a stall.
            if (formerPercent == currentPercent && formerPercent != 0 && currentPercent != 0 && currentPercent != 100) {
                count++;
                KLog.i("timeoutTimerTask", count);
                // count reaches 31 after 31 identical readings in a row. For example, progress
                // stuck at 45 shows the failure panel about 31 seconds later. count then resets,
                // so the error repeats every 31 ticks while progress stays stuck.
                if (count > 30) {
                    KLog.i("timeoutTimerTask", HSApplication.isTaskRunning);
                    count = 0;
                    // The task runs on the Timer thread, so the panel change is posted to a
                    // main-looper handler; views may only be changed on the main thread.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdatingError();
                        }
                    });
                }
            } else {
                // Any change in progress, or a value of 0 or 100, clears the stall count.
                count = 0;
            }
            // Saved after every tick so the next tick compares against this reading.
            formerPercent = currentPercent;
        }
    };


    /**
     * Starting an update marks it globally with the current serial before the request is sent, so
     * leaving and reopening the screen takes the resume branch in onViewCreated.
     */
    @OnClick({R.id.rl_start_update})
    public void onViewClicked() {
        // Uses the online state read at view creation. If the device was offline then, only a
        // toast is shown and no request is made.
        if (isH100Connect) {
            HSApplication.isH100DoingUpdate = true;
            HSApplication.DeviceDoingUpdate = HSDeviceInfo.CURRENT_SN;
            showUpdating();
            UpdateUtil.startH100Update(HSApplication.mContext, handler);
        } else {
            ToastUtil.showShortToast(HSApplication.mContext.getString(R.string.device_fff_line));
        }
    }

    /**
     * Same path as the start button. It restarts the whole update instead of resuming it, and
     * switches back from the failure panel to the updating panel.
     */
    @OnClick({R.id.btn_retry})
    public void onRetryClicked() {
        if (isH100Connect) {
            HSApplication.isH100DoingUpdate = true;
            HSApplication.DeviceDoingUpdate = HSDeviceInfo.CURRENT_SN;
            showUpdating();
            UpdateUtil.startH100Update(HSApplication.mContext, handler);
        } else {
            ToastUtil.showShortToast(HSApplication.mContext.getString(R.string.device_fff_line));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields. Handler messages still queued afterwards are
        // stopped by the attachment check in handleMessage.
        unBinder.unbind();
        if(mTimer != null) {
            // Stops the stall watchdog so it cannot post error panels after the view is gone.
            mTimer.cancel();
        }
    }

    private class CountTask extends TimerTask {
        @Override
        public void run() {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allCount--;
                        if (allCount == 0) {
                            allCount = 0;
                            CountTask.this.cancel();
                            startActivity(new Intent(getActivity(), HSMainActivity.class));
                        }
                    }
                });
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                ToastUtil.showShortToast(getString(R.string.operation_fail));
            }
        }
    }

}
