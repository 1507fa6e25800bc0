/*
 * Drives the app's left-hand side menu: it shows device-specific entries (W100, H100 or H90), app
 * and firmware versions, settings shortcuts, and a grid of running backup and import jobs with
 * their progress. Backup and import managers report progress through the listener callbacks, which
 * post messages to mHandler; the handler keeps backUpList current, and BackUpAdapter with
 * ViewHolder renders that list. A broadcast receiver registered in onCreateView reacts to W100
 * connection, heartbeat and disk-unmount events. An EventBus subscription refreshes the device
 * tip. Clicks open the matching activities. onDestroy undoes the receiver, handler and EventBus
 * registrations made in onCreateView and onCreate.
 */
package com.jalvora.histor.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSBackUpBean;
import com.jalvora.histor.bean.w100.HSEventBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.constants.RequestConstans;
import com.jalvora.histor.feedback.HSFeedbackActivity;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.CachePolicy.HSCachePolicyDao;
import com.jalvora.histor.h100.filefinder.ui.activities.HSDuplicateFileFinderActivity;
import com.jalvora.histor.h100.newVideo.helper.VideoRecordHelper;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.transferlist.backup.HSPhotoBackupManager;
import com.jalvora.histor.ui.activities.HSAboutActivity;
import com.jalvora.histor.ui.activities.HSBackupSettingActivity;
import com.jalvora.histor.ui.activities.HSHelpActivity;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.HSTaskManagerActivity;
import com.jalvora.histor.ui.activities.h100.HSH100SettingActivity;
import com.jalvora.histor.ui.activities.w100.HSNewWDeviceSettingActivity;
import com.jalvora.histor.ui.activities.w100.HSWDeviceSettingActivity;
import com.jalvora.histor.ui.finger.FingerUtil;
import com.jalvora.histor.ui.finger.HSAppLockActivity;
import com.jalvora.histor.ui.view.RoundProgressBar;
import com.jalvora.histor.utils.DeviceNameUtils;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSBackupUtil;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.PermissionUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.w100.HSEventManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSLeftMenuFragment extends Fragment implements View.OnClickListener, HSEventManager.ImportListener, HSBackupUtil.BackUpListener , HSPhotoBackupManager.BackUpListener {
    private static final String TAG = "HSLeftMenuFragment";
    private RelativeLayout mRoot;
    private LinearLayout mClearCache, mAbout, mHelp, mFeedback, mAppLock, mW100Device, llH100Device, mUpdate, mTransfer,
            mTaskManager, mCommonSetting, mFileFinder;
    private TextView mAppVersion, mHideVersion, tvClick, mBackupText, mFirmwareVersion;
    private Context mContext;
    /**
     * Battery text from the latest heartbeat broadcast. It starts empty and is passed to the W100
     * settings screen on click.
     */
    private String battery = "";
    private String firmwareVersion;
    private String identity;
    private View mW100Divline, h100line;
    private HSEventNoticeReceiver mEventNoticeReceiver;
    private View view;
    private String w100AccessToken, h100AccessToken;
    private String saveGateway;
    private View mImportProgressLayout;
    private GridView mBackUpView;
    private BackUpAdapter mBackUpAdapter;
    private TextView tvBackup;
    private ImageView ivBackup;
    private TextView deviceTip;
    private ImageView ivIcon, ivH100;
    private TextView tvAppName;
    private View mLogoLayout;
    /**
     * Message codes for mHandler. REFRESH_PROGRESS carries an HSBackUpBean in its data Bundle;
     * REFRESH_VIEW carries nothing and only re-renders the current list.
     */
    private static final int REFRESH_PROGRESS = 0x0b;
    private static final int REFRESH_VIEW = 0x16;
    /**
     * Running jobs shown in the grid, at most one per BackUpOperate (see addBackUpItem). It is
     * created in onResume, the same method that registers the listeners whose messages fill it.
     */
    private List<HSBackUpBean> backUpList;
    private List<HSBackUpBean> backUpBeans = new LinkedList<>();
    private HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Built with the no-argument Handler constructor, so it handles messages on the looper of the
     * thread that creates the fragment. This lets listener callbacks from other threads change
     * backUpList and views in one place.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_PROGRESS:
                    Bundle data = msg.getData();
                    // Both sendBackUpMsg and sendImportMsg store the bean under this same key, so
                    // backups and imports share one list and one grid.
                    HSBackUpBean backUpBean = (HSBackUpBean) data.getSerializable("backUpBean");

                    addBackUpItem(backUpBean);

                    Log.d("jwfbackuplist", "handleMessage:REFRESH_PROGRESS " + backUpList.size() + " BackUpOperate: " + backUpBean.getBackUpOperate());

                    // Progress below 100 shows the progress area and hides the logo. Exactly 100
                    // removes the job and brings the logo back once nothing is left. A value above
                    // 100 takes neither branch, so the job stays listed.
                    if (backUpBean.getProgress() < 100) {
                        mImportProgressLayout.setVisibility(View.VISIBLE);
                        mBackupText.setVisibility(View.VISIBLE);
                        mLogoLayout.setVisibility(View.GONE);
                    }else if (backUpBean.getProgress() == 100) {
                        removeBackUpItem(backUpBean);
                        if (backUpList.size() == 0) {
                            mImportProgressLayout.setVisibility(View.GONE);
                            mBackupText.setVisibility(View.GONE);
                            mLogoLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // The adapter is created on the first progress message rather than in
                    // onCreateView; later messages only notify it.
                    if (mBackUpAdapter == null) {
                        mBackUpAdapter = new BackUpAdapter();
                        mBackUpView.setAdapter(mBackUpAdapter);
                    } else {
                        mBackUpAdapter.notifyDataSetChanged();
                    }
                    break;
                case REFRESH_VIEW:
                    if (mBackUpAdapter != null){
                        mBackUpAdapter.notifyDataSetChanged();
                    }
                    // Sent by the disk-unmount branch of the receiver after it has removed
                    // entries. When that empties the list, the menu goes back to the logo view.
                    if(backUpList.size()==0){
                        mImportProgressLayout.setVisibility(View.GONE);
                        mBackupText.setVisibility(View.GONE);
                        mLogoLayout.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Appends the bean only when no existing entry has the same BackUpOperate. The loop stops at
     * the first match, leaving the existing entry as is and not storing the new bean. It appends
     * only when it reaches the last index without a match. Example: the list holds [PHOTO_TO_W100]
     * and the bean is CONTACTS_TO_W100. At i = 0 the operations differ and i equals size − 1, so
     * the bean is added, giving two entries. An empty list takes the else branch and adds the bean
     * directly.
     */
    private void addBackUpItem(HSBackUpBean hsBackUpBean){
        if (backUpList.size() > 0) {
            for (int i = 0; i < backUpList.size(); i++) {
                HSBackUpBean.BackUpOperate backUpOperate = backUpList.get(i).getBackUpOperate();
                if (backUpOperate.equals(hsBackUpBean.getBackUpOperate())) {
                    break;
                }
                if (i == backUpList.size()-1){
                    if (!backUpOperate.equals(hsBackUpBean.getBackUpOperate())){
                        backUpList.add(hsBackUpBean);
                    }
                }
            }
        } else {
            backUpList.add(hsBackUpBean);
        }
    }

    /**
     * Walks the list and, on an entry whose operation matches, removes the passed bean object
     * through List.remove(Object). Which element that removes depends on HSBackUpBean's equals.
     * The break only applies when the last element differs.
     */
    public void removeBackUpItem(HSBackUpBean hsBackUpBean){
        if (backUpList.size() > 0) {
            for (int i = 0; i < backUpList.size(); i++) {
                HSBackUpBean.BackUpOperate backUpOperate = backUpList.get(i).getBackUpOperate();
                if (backUpOperate.equals(hsBackUpBean.getBackUpOperate())) {
                    backUpList.remove(hsBackUpBean);
                }
                if (i == backUpList.size()-1){
                    if (!backUpOperate.equals(hsBackUpBean.getBackUpOperate())){
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Registered here and unregistered in onDestroy, so onEventMainThread can fire while the
        // fragment exists even when its view is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_left_menu, container, false);
        mRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        mAbout = (LinearLayout) view.findViewById(R.id.about);
        mHelp = (LinearLayout) view.findViewById(R.id.help);
        mFeedback = (LinearLayout) view.findViewById(R.id.feedback);
        mAppLock = (LinearLayout) view.findViewById(R.id.app_lock);
        mClearCache = (LinearLayout) view.findViewById(R.id.clear_cache);
        mCommonSetting = (LinearLayout) view.findViewById(R.id.backup_setting);
        mW100Device = (LinearLayout) view.findViewById(R.id.W100_device);
        mW100Divline = view.findViewById(R.id.W100_divline);
        llH100Device = (LinearLayout) view.findViewById(R.id.llH100);
        h100line = view.findViewById(R.id.h100line);
        mUpdate = (LinearLayout) view.findViewById(R.id.update);
        mTransfer = (LinearLayout) view.findViewById(R.id.transfer);
        mTaskManager = (LinearLayout) view.findViewById(R.id.task);

        mFileFinder = view.findViewById(R.id.file_finder);

        mLogoLayout = view.findViewById(R.id.logo_layout);
        mHideVersion = (TextView) view.findViewById(R.id.tv_hide_version);
        tvClick = (TextView) view.findViewById(R.id.tvClick);
        mBackupText = (TextView) view.findViewById(R.id.backup_text);
        mFirmwareVersion = (TextView) view.findViewById(R.id.firmware_version);


        mAppVersion = (TextView) view.findViewById(R.id.app_version);
        tvBackup = (TextView) view.findViewById(R.id.tv_backup);
        ivBackup = (ImageView) view.findViewById(R.id.iv_backup);
        mImportProgressLayout = view.findViewById(R.id.import_progress_layout);

        mBackUpView = (GridView) view.findViewById(R.id.gv_content);

        ivIcon = (ImageView) view.findViewById(R.id.icon);
        ivH100 = (ImageView) view.findViewById(R.id.iv_h100);


        tvAppName = (TextView) view.findViewById(R.id.tv_app_name);
        deviceTip = (TextView) view.findViewById(R.id.tv_device_tip);
        deviceTip.setText("");
        // The app-lock entry is shown only when FingerUtil reports hardware support.
        if (FingerUtil.isSupportByHard()) {
            mAppLock.setVisibility(View.VISIBLE);
        } else {
            mAppLock.setVisibility(View.GONE);
        }
        //监听
        mAbout.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mAppLock.setOnClickListener(this);
        mW100Device.setOnClickListener(this);
        llH100Device.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
        mTransfer.setOnClickListener(this);
        mTaskManager.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mCommonSetting.setOnClickListener(this);
        mHideVersion.setOnClickListener(this);
        tvClick.setOnClickListener(this);
        ivIcon.setOnClickListener(this);

        mFileFinder.setOnClickListener(this);

        // The help entry is always hidden here and never made visible again, although its click
        // case remains.
        mHelp.setVisibility(View.GONE);
        //设置app name的显示和隐藏
        tvAppName.setVisibility(View.GONE);
        // Chooses the app-name image by locale: language zh with country CN gets the Chinese
        // image. Every other locale, including zh-TW, gets the English image.
        Locale locale = getResources().getConfiguration().locale;
        if (locale.getLanguage().equals("zh")) {
            if (locale.getCountry().equals("CN")) {
                //中文locale
                tvAppName.setBackgroundResource(R.mipmap.app_name_left_menu);
            } else {
                //英文
                tvAppName.setBackgroundResource(R.mipmap.e_app_name_left_menu);
            }
        } else {
            tvAppName.setBackgroundResource(R.mipmap.e_app_name_left_menu);
        }
        // The receiver is registered on the activity context stored in onCreate. It is
        // unregistered in onDestroy, not when the view is destroyed.
        mEventNoticeReceiver = new HSEventNoticeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.histor.eventNoticeConnection.longConnectionBuild");
        filter.addAction("com.histor.eventNoticeConnection.heartBeat");
        filter.addAction("com.histor.eventNoticeConnection.diskUnmounted");
        mContext.registerReceiver(mEventNoticeReceiver, filter);
        // The version line is filled in but hidden; the visible version appears on the hidden
        // label after a triple tap (see onClick).
        PackageInfo packageInfo = FileUtil.getPackageInfo(getActivity());
        mAppVersion.setText(getString(R.string.app_version) + " " + packageInfo.versionName);
        mAppVersion.setVisibility(View.GONE);

        w100AccessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken", "");
        h100AccessToken = ToolUtils.getH100Token();
        // The H100 entry is shown for either H100 or H90 as the current device type. The icon
        // below is then picked by StringDeviceUitl.isH90Device.
        llH100Device.setVisibility(HSDeviceManager.getInstance().isCurrentDeviceType("H100") || HSDeviceManager.getInstance().isCurrentDeviceType("H90")? View.VISIBLE : View.GONE);
        if (HSDeviceManager.getInstance().isCurrentDeviceType("W100")) {
            mTaskManager.setVisibility(View.VISIBLE);
        } else {
            mTaskManager.setVisibility(View.GONE);
        }

        if (StringDeviceUitl.isH90Device()){
            ivH100.setImageResource(R.mipmap.h90_left_menu);
        }else {
            ivH100.setImageResource(R.mipmap.h100_left_menu);
        }

        // The H100 divider depends only on whether an H100 token is stored, not on the current
        // device type.
        h100line.setVisibility(!ToolUtils.isEmpty(h100AccessToken) ? View.VISIBLE : View.GONE);
        saveGateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGateway", "");
        if (HSDeviceManager.getInstance().isCurrentDeviceType("W100")) {
            showW100();
            showW100Version();
        } else {
            hideW100();
        }
        return view;
    }

    /**
     * Reads the firmware version and identity from shared preferences. It also caches identity in
     * the field that ClickBackup reads.
     */
    private void showW100Version() {
        firmwareVersion = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "firmwareVersion", "");
        identity = (String) SharedPreferencesUtil.getParam(mContext, "identity", "");
        mFirmwareVersion.setText(getString(R.string.firmware_Version) + " " + firmwareVersion);
    }

    private void showW100() {
        mW100Divline.setVisibility(View.VISIBLE);
        mW100Device.setVisibility(View.VISIBLE);
        mW100Device.setEnabled(true);
    }

    private void hideW100() {
        mW100Divline.setVisibility(View.GONE);
        mW100Device.setVisibility(View.GONE);
        mW100Device.setEnabled(false);
    }

    /**
     * Enables the backup-settings entry only when HSMainActivity lists more than one device. A
     * special case applies when exactly two are listed and one is the W100 string resource. That
     * pair counts only when the long connection is built and identity equals "0". Example: a
     * two-item list with W100, isLongConnectionBuild true and identity "1" sets flag to false, so
     * the entry is greyed out. A one-item list is always disabled.
     */
    private void ClickBackup() {
        if (HSMainActivity.mDeiviceList.size() > 1) {
            boolean flag = true;

            // The list is compared against the string resource id, so its entries are expected to
            // be resource ids, not texts.
            if (HSMainActivity.mDeiviceList.size() == 2 && HSMainActivity.mDeiviceList.contains(R.string.w100)) {
                boolean isLongConnectionBuild = (boolean) SharedPreferencesUtil.getParam(mContext, "isLongConnectionBuild", false);
                identity = (String) SharedPreferencesUtil.getParam(mContext, "identity", "");
                if (!(isLongConnectionBuild && identity.equals("0"))) {
                    flag = false;
                }
            }

            if (flag) {
                // setClickable(false) disables the entry and the colour and icon swap shows that
                // state. This runs again on every resume and after a long-connection broadcast.
                mCommonSetting.setClickable(true);
                tvBackup.setTextColor(getResources().getColor(R.color.black));
                ivBackup.setImageResource(R.mipmap.setting);
            } else {
                mCommonSetting.setClickable(false);
                tvBackup.setTextColor(getResources().getColor(R.color.dis_text));
                ivBackup.setImageResource(R.mipmap.setting_dis);
            }
        } else {
            mCommonSetting.setClickable(false);
            tvBackup.setTextColor(getResources().getColor(R.color.dis_text));
            ivBackup.setImageResource(R.mipmap.setting_dis);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ClickBackup();

        // All three listeners are re-registered on every resume, pointing the managers' callbacks
        // at this fragment.
        HSEventManager.getInstance().setOnImportListener(this);
        // A fresh HSBackupUtil instance is created only to register the listener, so any effect
        // depends on setOnBackUpListener storing it beyond this instance.
        new HSBackupUtil().setOnBackUpListener(this);
        HSPhotoBackupManager.getInstance().setOnBackUpListener(this);

        if (backUpList == null) {
            backUpList = new ArrayList<>();
        }

        // Repeats the device-type checks from onCreateView because the current device may have
        // changed while the fragment was paused.
        if (HSDeviceManager.getInstance().isCurrentDeviceType("W100")) {
            showW100();
            showW100Version();
        } else {
            hideW100();
        }
        h100AccessToken = ToolUtils.getH100Token();
        llH100Device.setVisibility(HSDeviceManager.getInstance().isCurrentDeviceType("H100")|| HSDeviceManager.getInstance().isCurrentDeviceType("H90") ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新各ui
     */
    public void refreshView() {
        // Public entry point for a caller to re-render the device-specific parts. Unlike onResume,
        // it also toggles the task-manager entry and updates the device tip and H100 or H90 icon.
        if (HSDeviceManager.getInstance().isCurrentDeviceType("W100")) {
            showW100();
            showW100Version();
            mTaskManager.setVisibility(View.VISIBLE);
        } else {
            hideW100();
            mTaskManager.setVisibility(View.GONE);
        }
        llH100Device.setVisibility(HSDeviceManager.getInstance().isCurrentDeviceType("H100")|| HSDeviceManager.getInstance().isCurrentDeviceType("H90") ? View.VISIBLE : View.GONE);
        if (HSDeviceManager.getInstance().isCurrentDeviceType("H100")){
            showDeviceTip();
            ivH100.setImageResource(R.mipmap.h100_left_menu);
        } else if (HSDeviceManager.getInstance().isCurrentDeviceType("H90")){
            showDeviceTip();
            ivH100.setImageResource(R.mipmap.h90_left_menu);
        }
    }

    /**
     * Shows a generic label when no device is current, passing -1 to StringDeviceUitl. Otherwise
     * it shows the device's nickname, styled by DeviceNameUtils, or the serial number when the
     * nickname is null or empty. The bean is looked up by HSDeviceInfo.CURRENT_SN, so it must be
     * registered in HSDeviceManager whenever a current device exists.
     */
    private void showDeviceTip() {
        if (HSDeviceInfo.getCurrentDevice() == null) {
            deviceTip.setText(StringDeviceUitl.getStringByDevice(R.string.h100_device,-1));
        } else {
            HSDeviceBean hsDeviceBean = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
            String deviceNickName = hsDeviceBean.getDeviceName();
            if (deviceNickName == null || "".equals(deviceNickName)) {
                deviceTip.setText(HSDeviceInfo.CURRENT_SN);
            } else {
                deviceTip.setText(DeviceNameUtils.getSpecialStyleString(deviceNickName));
            }
        }
    }

    @Override
    public void sendBackUpMsg(HSBackUpBean hsBackUpBean) {
        Message msg = mHandler.obtainMessage();
        msg.what = REFRESH_PROGRESS;
        Bundle data = new Bundle();
        data.putSerializable("backUpBean", hsBackUpBean);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    @Override
    public void sendImportMsg(HSBackUpBean hsImportBean) {
        Message msg = mHandler.obtainMessage();
        msg.what = REFRESH_PROGRESS;
        Bundle data = new Bundle();
        data.putSerializable("backUpBean", hsImportBean);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * Timestamps of the last three taps, oldest first, used to detect a triple tap. The
     * hidden-version label and tvClick share this array, so taps on both views mix into one
     * history.
     */
    long[] mHits = new long[3];

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hide_version:
                // Shifts the history left by one and stores the new tap time at the end. Example:
                // taps at 1000, 1200 and 1400 ms give mHits = {1000, 1200, 1400}. Since 1000 >
                // 1400 − 500 = 900, the version is shown. A third tap at 1600 would fail, because
                // 1000 is not greater than 1100.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);

                //获取到手机腕上当前的时间，单位是毫秒
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] > (mHits[mHits.length - 1] - 500)) {
                    PackageInfo packageInfo = FileUtil.getPackageInfo(getActivity());
                    mHideVersion.setText(getString(R.string.app_version) + " " + packageInfo.versionName);
                }
                break;
            case R.id.tvClick:
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //获取到手机腕上当前的时间，单位是毫秒
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Updates the shared tap history but takes no action when the threshold is met.
                if (mHits[0] >= (mHits[mHits.length - 1] - 500)) {
                }
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(), HSAboutActivity.class));
                break;
            case R.id.clear_cache:
                MobclickAgent.onEvent(HSApplication.mContext, "clear_cache");
                // onPreExecute disables the button so a second tap cannot start another task while
                // this one runs. doInBackground deletes the stored network-video records and then
                // measures the remaining cache size. onPostExecute re-enables the button and asks
                // the user to confirm. The video records are deleted before the dialog appears,
                // whatever the user chooses.
                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        mClearCache.setClickable(false);
                    }

                    @Override
                    protected String doInBackground(Void... voids) {
                        File cacheFile = new File(FileConstants.CACHE_PATH);
                        //清除网络视频本地缓存
                        VideoRecordHelper.deleteAll(getActivity());
                        return ToolUtils.getCacheSize(getActivity(), cacheFile);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        mClearCache.setClickable(true);
                        // On confirm, it clears the image cache directory and the cache-policy
                        // table; the size shown in the dialog is the one measured in the
                        // background step.
                        DialogUtil.confirmMessage(getActivity(), Gravity.NO_GRAVITY, String.format(mContext.getString(R.string.ensure_clear_cahe), s), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToolUtils.clearImageAllCache(getActivity(), FileConstants.CACHE_PATH);
                                HSCachePolicyDao.getInstance().deleteAll();
                                ToastUtil.showShortToast(mContext.getString(R.string.clear_cache_success));
                                dialog.dismiss();
                            }
                        });
                    }
                };
                // Each click creates a new cached thread pool to run the task.
                task.executeOnExecutor(Executors.newCachedThreadPool());
                break;
            case R.id.help:
                MobclickAgent.onEvent(HSApplication.mContext, "help");
                startActivity(new Intent(getActivity(), HSHelpActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), HSFeedbackActivity.class));
                break;
            case R.id.W100_device:

                //跳转到w100的设置界面
                Intent intent;
                // Chooses the newer settings screen when HSW100Util reports the W100 firmware as
                // new relative to "V1.0.5"; otherwise it opens the older screen.
                if (Boolean.valueOf(HSW100Util.isNewW100Version(getActivity(), "V1.0.5"))) {
                    intent = new Intent(mContext, HSNewWDeviceSettingActivity.class);
                } else {
                    intent = new Intent(mContext, HSWDeviceSettingActivity.class);
                }
                // The battery text comes from the latest heartbeat broadcast and is empty until
                // one arrives.
                intent.putExtra("battery", battery);//把电池电量传过去，刷新界面
                startActivity(intent);
                break;
            case R.id.llH100:
                //跳转到H100的设置界面
                Intent h100Intent = new Intent(mContext, HSH100SettingActivity.class);
                // The request code is matched in onActivityResult to refresh the H100 entry after
                // the settings screen closes.
                startActivityForResult(h100Intent, RequestConstans.REQUEST_H100SETTING_ACTIVITY);
                break;
            case R.id.backup_setting:
                //通讯录权限申请
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtil.hasPermission(mContext, Manifest.permission.WRITE_CONTACTS)) {
                        startActivity(new Intent(mContext, HSBackupSettingActivity.class));
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, 1);
                    }
                } else {
                    startActivity(new Intent(mContext, HSBackupSettingActivity.class));
                }
                break;

            case R.id.update:
                Toast.makeText(mContext, "暂无系统更新功能！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.transfer:
                // Shows a hint only when neither the EZ login nor the W100 long connection is
                // active. Otherwise the click has no effect.
                boolean isEZLogin = (boolean) JalvoraSharedPreference.getParam(getActivity(), "isEZLogin", false);
                boolean isLongConnectionBuild = (boolean) SharedPreferencesUtil.getParam(mContext, "isLongConnectionBuild", false);
                if (!isEZLogin && !isLongConnectionBuild) {
                    Toast.makeText(mContext, getString(R.string.no_cloud_transport_task), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.task:
                startActivity(new Intent(mContext, HSTaskManagerActivity.class));
                break;
            case R.id.file_finder:
                Intent findIntent = new Intent(mContext, HSDuplicateFileFinderActivity.class);
                // REORDER_TO_FRONT brings an existing finder activity forward instead of stacking
                // a second one.
                findIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(findIntent);
                break;
            case R.id.icon:
                break;
            case R.id.app_lock:
                startActivity(new Intent(mContext, HSAppLockActivity.class));
                break;
        }
    }

    /**
     * 获取网络状态
     * @return -1：没有网络  否则为当前网络类型
     */
    public int getNetType() {
        // Returns the ConnectivityManager type constant of the active network, such as TYPE_WIFI
        // or TYPE_MOBILE, or -1 when there is no active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            return info.getType();
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling the field after unregistering prevents a second onDestroy call from
        // unregistering twice.
        if (mEventNoticeReceiver != null) {
            mContext.unregisterReceiver(mEventNoticeReceiver);
            mEventNoticeReceiver = null;
        }
        if (mHandler != null) {
            // Passing null removes every pending message and callback, so progress messages queued
            // before destruction are not delivered afterwards.
            mHandler.removeCallbacksAndMessages(null);
        }

        EventBus.getDefault().unregister(this);
    }

    public RelativeLayout getRoot() {
        return mRoot;
    }

    class HSEventNoticeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The switch on action requires a non-null action; the three registered actions always
            // supply one.
            String action = intent.getAction();
            Bundle b = intent.getExtras();
            switch (action) {
                case "com.histor.eventNoticeConnection.longConnectionBuild":
                    // On a new long connection, it re-evaluates the W100 entry. It refreshes the
                    // backup-settings state only when a non-empty W100 token is stored.
                    String w100Token = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken", "");
                    if (HSDeviceManager.getInstance().isCurrentDeviceType("W100")) {
                        showW100();
                        showW100Version();
                    } else {
                        hideW100();
                    }
                    if (!(w100Token == null || w100Token.length() == 0)) {
                        ClickBackup();
                    }
                    break;
                case "com.histor.eventNoticeConnection.heartBeat":
                    // Heartbeat events carry the battery text in the event bean's brief.
                    HSEventBean eventHeartBeat = (HSEventBean) b.get("eventBean");
                    battery = eventHeartBeat.getBrief();
                    break;
                case "com.histor.eventNoticeConnection.diskUnmounted":
                    HSEventBean eventBean = (HSEventBean) b.get("eventBean");
                    // Maps the unmounted path in the brief to its import operation: SD card, USB
                    // disk A or USB disk B. Any other path leaves backUpOperate null, and since
                    // equals(null) is false for an enum, nothing is removed.
                    String brief = eventBean.getBrief();
                    HSBackUpBean.BackUpOperate backUpOperate = null;
                    if (brief.contains("/drives/sd_a")) {
                        backUpOperate = HSBackUpBean.BackUpOperate.SD_TO_W100;
                    } else if (brief.contains("/drives/udisk_a")) {
                        backUpOperate = HSBackUpBean.BackUpOperate.UDISK_A_TO_W100;
                    } else if (brief.contains("/drives/udisk_b")) {
                        backUpOperate = HSBackUpBean.BackUpOperate.UDISK_B_TO_W100;
                    }
                    // Removes entries by index for the unmounted disk, then posts REFRESH_VIEW.
                    // This is because the receiver changes the list without going through the
                    // handler's progress branch.
                    if (backUpList.size() > 0) {
                        for (int i = 0; i < backUpList.size(); i++) {
                            HSBackUpBean.BackUpOperate backOperate = backUpList.get(i).getBackUpOperate();
                            if (backOperate.equals(backUpOperate)) {
                                backUpList.remove(i);
                            }
                            if (i == backUpList.size()-1){
                                if (!backOperate.equals(backUpOperate)){
                                    break;
                                }
                            }
                        }
                    }
                    Message msg = new Message();
                    msg.what = REFRESH_VIEW;
                    mHandler.sendMessage(msg);
                    break;
            }
        }
    }

    /**
     * Caches the progress ring and label of one grid cell. It is stored as the cell view's tag so
     * recycled cells skip findViewById.
     */
    class ViewHolder {
        private RoundProgressBar mRoundProgress;
        private TextView mBackUpDevice;
        private int position;

        public ViewHolder(View view) {
            mRoundProgress = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
            mBackUpDevice = (TextView) view.findViewById(R.id.backup_device);
        }

        /**
         * Records the adapter position so the private refresh can read the matching entry from
         * backUpList.
         */
        public void refresh(int position) {
            this.position = position;
            refresh();
        }

        /**
         * Sets the ring to the entry's progress and labels it by destination. W100 and EZCloud
         * backups each share one label, and the three import sources have their own labels. Photo
         * and contacts backups to a USB disk share the disk label. An operation not listed here
         * leaves the label null.
         */
        private void refresh() {
            mRoundProgress.setProgress(backUpList.get(position).getProgress());
            HSBackUpBean.BackUpOperate backUpOperate = backUpList.get(position).getBackUpOperate();
            String device = null;
            switch (backUpOperate) {
                case CONTACTS_TO_W100:
                case PHOTO_TO_W100:
                    device = getString(R.string.w100);
                    break;
                case CONTACTS_TO_EZCLOUD:
                case PHOTO_TO_EZCLOUD:
                    device = getString(R.string.ezcloud);
                    break;
                case SD_TO_W100:
                    device = getString(R.string.sd_import);
                    break;
                case UDISK_A_TO_W100:
                    device = getString(R.string.udiskA_import);
                    break;
                case UDISK_B_TO_W100:
                    device = getString(R.string.udiskB_import);
                    break;
                case PHOTO_TO_UDISK:
                case CONTACTS_TO_UDISK:
                    device = getString(R.string.udisk);
                    break;
            }
            mBackUpDevice.setText(device);
        }
    }

    /**
     * Reads backUpList directly, so the handler must call notifyDataSetChanged after every list
     * change for the grid to stay in step.
     */
    class BackUpAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return backUpList.size();
        }

        @Override
        public Object getItem(int i) {
            return backUpList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position because entries have no stable identifier.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Inflates a cell only when the grid offers no recycled view; recycled views reuse the
            // holder from their tag.
            if (view == null) {
                view = View.inflate(mContext, R.layout.backup_grid_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.refresh(i);
            return view;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Does not check requestCode; code 1 from the backup-settings click is the only request
        // this fragment issues. An empty grantResults array is passed on to PermissionUtil as is.
        if (!PermissionUtil.hasAllPermissionsGranted(grantResults)) {
            PermissionUtil.showMissingPermissionDialog(mContext);
        } else {
            startActivity(new Intent(mContext, HSBackupSettingActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the H100 settings screen refreshes the H100 entry and its
        // divider. The divider is again keyed on whether a token is stored.
        if (requestCode == RequestConstans.REQUEST_H100SETTING_ACTIVITY && resultCode == Activity.RESULT_OK) {
            h100AccessToken = ToolUtils.getH100Token();
            llH100Device.setVisibility(HSDeviceManager.getInstance().isCurrentDeviceType("H100")|| HSDeviceManager.getInstance().isCurrentDeviceType("H90") ? View.VISIBLE : View.GONE);
            h100line.setVisibility(ToolUtils.isEmpty(h100AccessToken) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread for any HSDeviceBean posted to the default EventBus. The bean's
     * contents are ignored, and the tip is rebuilt from HSDeviceInfo's current device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HSDeviceBean bean) {
        showDeviceTip();
    }
}
