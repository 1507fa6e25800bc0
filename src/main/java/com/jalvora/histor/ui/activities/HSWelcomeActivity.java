/*
 * Splash screen that prepares the app and then opens HSMainActivity. Once READ_PHONE_STATE is
 * granted, or on devices below API 23, it initialises the EZ SDK and reads the backup switch
 * states. It also removes saved devices that have no model and registers a receiver before
 * starting the long connection. Two delayed Handler posts drive the rest: after one second it
 * clears stale transfer data on a version rise and redirects, and after two seconds it checks
 * whether an H100 contact sync is due. The long-connection broadcast starts W100 imports and
 * backups once. A thread and handler pair checks the EZ cloud status and starts EZ cloud backups
 * over Wi-Fi.
 */
package com.jalvora.histor.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSBackUpBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.contacts.manager.ContactsManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.service.HSAlbumListenerService;
import com.jalvora.histor.transferlist.backup.HSPhotoBackupManager;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskDao;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferFolderItemTaskDao;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferTaskDao;
import com.jalvora.histor.utils.HSApiUtil;
import com.jalvora.histor.utils.HSBackupUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.PermissionUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.w100.HSEventManager;
import com.jalvora.histor.w100.HSImportManager;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.videogo.openapi.EZOpenSDK;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HSWelcomeActivity extends Activity {
    String TAG = getClass().getSimpleName();
    private ImageView img;
    /**
     * Delay in milliseconds before redirectToHSMainActivity runs.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1000; //延迟
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * The switch fields below are read once in initData and consulted later by the receiver and
     * the cloud handler, so changes made after startup are not seen here.
     */
    private boolean isW100PhotoBackupChecked;
    private boolean isEZCloudPhotoBackupChecked;
    private boolean isW100ContactBackupChecked;
    private boolean isH100ContactBackupChecked;
    private boolean isEZCloudContactBackupChecked;
    private Locale mLocale;
    /**
     * Guard set true in initData and cleared by the first matching broadcast, so imports and
     * backups start at most once per initData run.
     */
    private boolean isStart;
    private boolean isSdImportChecked;
    private boolean isUdiskImportChecked;
    private boolean isImportChecked;
    private String identity;
    /**
     * Set by IsLoginEZCloud before IsOpenEZCloud is called; the cloud handler starts backups only
     * when this and isOpenEZCloud are both true.
     */
    private boolean isLoginEZCloud = false;
    private boolean isOpenEZCloud = false;
    private HSEventNoticeReceiver mEventNoticeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher intent arriving while other activities already sit below this one finishes at
        // once, so a second splash and main screen are not stacked on the running task.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_welcome);
        HSDeviceManager.getInstance().clearSaveGateway();
        //6.0动态权限申请
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                EZOpenSDK.initLib(getApplication(), "YOUR_EZ_OPEN_SDK_APPKEY", null);
                initData();
            }
        } else {
            EZOpenSDK.initLib(getApplication(), "YOUR_EZ_OPEN_SDK_APPKEY", null);
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session calls are paired with onPause so each resume has a matching pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
        img = (ImageView) findViewById(R.id.img);
        mLocale = HSWelcomeActivity.this.getResources().getConfiguration().locale;
        KLog.i("language--------", mLocale.getLanguage() + "------" + mLocale.getCountry());
        preferences = getSharedPreferences("phone", Context.MODE_PRIVATE);
        // Re-armed on every initData run, which lets the receiver act on the next long-connection
        // broadcast.
        isStart = true;
        // 获取各备份开关状态
        isW100PhotoBackupChecked = (boolean) SharedPreferencesUtil.getParam(HSWelcomeActivity.this, "isW100PhotoBackupChecked", false);
        isEZCloudPhotoBackupChecked = (boolean) JalvoraSharedPreference.getParam(HSWelcomeActivity.this, "isEZCloudPhotoBackupChecked", false);
        isW100ContactBackupChecked = (boolean) JalvoraSharedPreference.getParam(HSWelcomeActivity.this, "isW100ContactBackupChecked", false);
        isH100ContactBackupChecked = (boolean) SharedPreferencesUtil.getH100Param(this, "isH100ContactsChecked", false);
        isEZCloudContactBackupChecked = (boolean) JalvoraSharedPreference.getParam(HSWelcomeActivity.this, "isEZCloudContactBackupChecked", false);
        h100ContactAutoBackupPeriod = (String) JalvoraSharedPreference.getParam(HSWelcomeActivity.this, "contact_autobackup_period", "");

        List<HSDeviceBean> deviceList = HSDeviceInfo.getDevicesList();
        if (null != deviceList && deviceList.size() > 0) {

            // Removing at index i shifts the next element into slot i, so i-- followed by i++
            // rechecks that slot. Example: [A with null model, B]: A is deleted, i goes to -1 then
            // 0, and B is checked at index 0. Each removal also deletes the device from storage by
            // its serial number.
            int i = 0;
            while (i < deviceList.size()) {
                if (deviceList.get(i).getModel() == null) {
                    HSDeviceInfo.deleteDevice(deviceList.get(i).getSn());
                    deviceList.remove(i);
                    i--;
                }
                i++;
            }
        }
        HSDeviceManager.getInstance().addDeviceList(deviceList);
        // The receiver is registered before buildLongConnection so a broadcast sent as the
        // connection comes up can reach it.
        mEventNoticeReceiver = new HSEventNoticeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.histor.eventNoticeConnection.longConnectionBuild");
        registerReceiver(mEventNoticeReceiver, filter);
        HSEventManager.getInstance().buildLongConnection();

        // With the H100 backup switch on, the album listener service is started and the
        // pending-album-task flag cleared.
        if (SharedPreferencesUtil.getInstance().getH100BackupSwitchStatus()) {
            HSAlbumListenerService.startBackupService();
            HSApplication.hasBackupAlbumH100Task = false;
        }
        //自动跳转到主页面
        new Handler().postDelayed(new Runnable() {
            public void run() {
                redirectToHSMainActivity();
            }
        }, SPLASH_DISPLAY_LENGHT);

        // 启动备份服务
        if (SharedPreferencesUtil.getInstance().getH100BackupSwitchStatus()) {
            KLog.e(TAG, "isServiceRunning = " + HSAlbumListenerService.isServiceRunning(this));
            HSAlbumListenerService.startBackupService();
            HSApplication.hasBackupAlbumH100Task = false;
        }

        // Runs one second after the redirect is posted, and the Handler still delivers it after
        // the activity has finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                initContactAutoBack();
            }
        }, 2*1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when initData never ran, for example after a denied permission;
        // skipping unregisterReceiver then avoids the exception it throws for an unregistered
        // receiver.
        if (mEventNoticeReceiver != null) {
            unregisterReceiver(mEventNoticeReceiver);
            mEventNoticeReceiver = null;
        }
    }

    class HSEventNoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle b = intent.getExtras();
            switch (action) {
                case "com.histor.eventNoticeConnection.longConnectionBuild":
                    // getBoolean returns false when the extra is missing, which leaves isStart set
                    // and lets a later broadcast try again.
                    boolean isLongConnectionBuild = b.getBoolean("isLongConnectionBuild");
                    //判断长连接是否已建立
                    if (isLongConnectionBuild && isStart) {//建立则开始备份
                        isStart = false;
                        // 储存身份为后台导入使用
                        identity = (String) SharedPreferencesUtil.getParam(HSWelcomeActivity.this, "identity", "");
                        if (identity != null) {
                            if (identity.equals("0")) {
                                isSdImportChecked = (boolean) SharedPreferencesUtil.getParam(HSWelcomeActivity.this, "isSdImportChecked", false);
                                isUdiskImportChecked = (boolean) SharedPreferencesUtil.getParam(HSWelcomeActivity.this, "isUdiskImportChecked", false);
                                isImportChecked = (boolean) SharedPreferencesUtil.getParam(HSWelcomeActivity.this, "isImportChecked", false);
                                // Each disk import needs both the master import switch and its own
                                // source switch.
                                if (isImportChecked && isSdImportChecked) {
                                    HSImportManager.loadDiskData(HSWelcomeActivity.this, "sd");
                                }
                                if (isImportChecked && isUdiskImportChecked) {
                                    HSImportManager.loadDiskData(HSWelcomeActivity.this, "udisk");
                                }
                                if (isW100PhotoBackupChecked) {
                                    HSPhotoBackupManager.getInstance().PhotoBackUp(HSWelcomeActivity.this, FileConstants.DeviceName.W100, HSBackUpBean.BackUpOperate.PHOTO_TO_W100);
                                    HSApplication.bBackupPhoto2W100SwitchOn = true;
                                }
                                if (isW100ContactBackupChecked) {
                                    // The WRITE_CONTACTS request uses code 2, and
                                    // onRequestPermissionsResult returns early for any code but 1,
                                    // so a grant here starts no backup in this run.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        if (PermissionUtil.hasPermission(HSWelcomeActivity.this, Manifest.permission.WRITE_CONTACTS)) {
                                            HSBackupUtil.ContactBackUp(HSWelcomeActivity.this, FileConstants.DeviceName.W100, HSBackUpBean.BackUpOperate.CONTACTS_TO_W100);
                                        } else {
                                            requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, 2);
                                        }
                                    } else {
                                        HSBackupUtil.ContactBackUp(HSWelcomeActivity.this, FileConstants.DeviceName.W100, HSBackUpBean.BackUpOperate.CONTACTS_TO_W100);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    private String h100ContactAutoBackupPeriod;
    private String h100ContactLastBackupTime;

    /**
     * Both preferences are numeric strings: the period in days and the last backup time in epoch
     * milliseconds. Example: period "7" gives 7*24*3600*1000 = 604,800,000 ms, so a sync starts
     * only when more than that has passed since the last time. The multiplication is done in long
     * because period is a long. A non-numeric value makes Long.valueOf throw
     * NumberFormatException, which is not caught. An empty value for either preference skips the
     * check.
     */
    private void initContactAutoBack() {
        h100ContactAutoBackupPeriod = (String) SharedPreferencesUtil.getH100ContactParam(this, "contact_autobackup_period", "");
        h100ContactLastBackupTime = (String) SharedPreferencesUtil.getH100ContactParam(this, "contact_autobackup_lasttime", "");
        if (h100ContactAutoBackupPeriod != null && !"".equals(h100ContactAutoBackupPeriod) && h100ContactLastBackupTime != null && !"".equals(h100ContactLastBackupTime)) {
            long currentTime = System.currentTimeMillis();
            long lastTime = Long.valueOf(h100ContactLastBackupTime);
            long period = Long.valueOf(h100ContactAutoBackupPeriod);
            if ((currentTime - lastTime) > period * 24 * 3600 * 1000) {
                ContactsManager.startContacSync(this, ContactsManager.MODE_SYNC, (String) SharedPreferencesUtil.getH100ContactParam(this, "contact_current_id", ""));
                // The last time is reset to now as soon as the sync is started, so the next check
                // counts from this start.
                SharedPreferencesUtil.setH100ContactParam(this, "contact_autobackup_lasttime", System.currentTimeMillis() + "");
            }
        }
    }

    /**
     * Starts the H100 contact backup when its switch is on, asking for WRITE_CONTACTS first on API
     * 23 and above.
     */
    private void InitBackup() {
        // H100联系人备份已开启时备份联系人，缺少权限则先申请
        if (isH100ContactBackupChecked) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                if (PermissionUtil.hasPermission(this, Manifest.permission.WRITE_CONTACTS)) {
                    HSBackupUtil.ContactBackUp(HSWelcomeActivity.this, FileConstants.DeviceName.H100, HSBackUpBean.BackUpOperate.CONTACTS_TO_H100);

                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, 1);
                }
            } else {
                HSBackupUtil.ContactBackUp(HSWelcomeActivity.this, FileConstants.DeviceName.H100, HSBackUpBean.BackUpOperate.CONTACTS_TO_H100);
            }
        }
    }

    /**
     * 获取用户是否登录过萤石云，登录则查询是否开通
     */
    public void IsLoginEZCloud() {
        // Only a CN locale checks the EZ login; in any other country both cloud flags keep their
        // current values.
        String country = HSWelcomeActivity.this.getResources().getConfiguration().locale.getCountry();
        if (country.equals("CN")) {
            // 获取萤石云登录状态
            boolean isLogin = (boolean) JalvoraSharedPreference.getParam(HSWelcomeActivity.this, "isEZLogin", false);
            // 判断是否登录
            if (isLogin && !HSApplication.isEZOpenSDKUseAbroad) {
                // 如果是则查询是否开通云空间服务
                isLoginEZCloud = true;
                IsOpenEZCloud();
            } else {
                isLoginEZCloud = false;
            }
        }
    }

    /**
     * 获取开通萤石云状态
     */
    public void IsOpenEZCloud() {
        // The HTTP post runs off the main thread and hands its result to handler. When anything
        // throws, an empty Message is still sent: its what defaults to 0, which equals
        // GET_CLOUD_INFO, but its obj is null, so the handler does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    String info = HSApiUtil.Post(HSApplication.Cloud + "info?", "accessToken=" + EZOpenSDK.getInstance().getEZAccessToken().getAccessToken());
                    msg.obj = info;
                    msg.what = GET_CLOUD_INFO;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * handler: 处理云空间查询结果
     */
    private final static int GET_CLOUD_INFO = 0;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so
     * handleMessage runs on the main thread and may touch views and fields.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            KLog.i("Cloud msg——", msg.toString());
            switch (msg.what) {
                case GET_CLOUD_INFO:
                    if (msg.obj != null) {
                        try {
                            // The response must be JSON with string fields "code" and "msg"; a
                            // missing field or bad JSON throws JSONException, which is printed and
                            // otherwise ignored.
                            JSONObject object = new JSONObject(msg.obj.toString());
                            String Code = object.getString("code");
                            String message = object.getString("msg");
                            switch (Code) {
                                // Code "200" means the cloud service is open. The backups then
                                // start only on an active Wi-Fi connection, each according to its
                                // own switch.
                                case "200":      //已开通
                                    isOpenEZCloud = true;
                                    //检测是否连上了wifi
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                                    if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                        if (isLoginEZCloud && isOpenEZCloud) {
                                            //开始备份照片或是联系人
                                            if (isEZCloudPhotoBackupChecked) {
                                                HSBackupUtil.PhotoBackUp(HSWelcomeActivity.this, FileConstants.DeviceName.EZCLOUD, HSBackUpBean.BackUpOperate.PHOTO_TO_EZCLOUD);
                                            }
                                            if (isEZCloudContactBackupChecked) {
                                                HSBackupUtil.ContactBackUp(HSWelcomeActivity.this, FileConstants.DeviceName.EZCLOUD, HSBackUpBean.BackUpOperate.CONTACTS_TO_EZCLOUD);
                                            }
                                        }
                                    }
                                    break;
                                // Code "20401" means not open; other codes are only logged and
                                // leave isOpenEZCloud unchanged.
                                case "20401":    //未开通
                                    isOpenEZCloud = false;
                                    break;
                                default:
                                    KLog.e("获取云空间错误信息: ", Code + message);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    private void redirectToHSMainActivity() {
        int versionCode = getVersionCode(HSWelcomeActivity.this);
        int oldVersionCode = (int) SharedPreferencesUtil.getH100Param(HSWelcomeActivity.this, "versionCode", 0);
        // The stored code defaults to 0, so a first run with versionCode 1 or more clears the
        // transfer, internal and folder task tables and the "video_record" preferences. If
        // getVersionCode fails it returns 0, nothing is cleared and 0 is stored.
        if (versionCode > (oldVersionCode)) {
            //版本升级后清空所有传输任务
            HSTransferTaskDao.getInstance().deleteAll();
            HSInternalTaskDao.getInstance().deleteAll();
            HSTransferFolderItemTaskDao.getInstance().deleteAll();

            SharedPreferences sharedPreferences = getSharedPreferences("video_record", Context.MODE_PRIVATE);
            // commit writes synchronously, so the clear is finished before the main screen starts.
            sharedPreferences.edit().clear().commit();
        }
        // 保存当前版本
        SharedPreferencesUtil.setH100Param(HSWelcomeActivity.this, "versionCode", versionCode);

        Intent intent = new Intent(HSWelcomeActivity.this, HSMainActivity.class);
        //if launcher
        intent.putExtra("isLauncher",true);
        startActivity(intent);
        // Finishing the splash keeps Back from returning to it and triggers onDestroy, which
        // unregisters the receiver.
        HSWelcomeActivity.this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1 is handled, the startup request for READ_PHONE_STATE and
        // WRITE_EXTERNAL_STORAGE.
        if (requestCode != 1) {
            return;
        }
        // On denial initData never runs, so no redirect is scheduled and the activity stays on the
        // splash with the missing-permission dialog.
        if (!PermissionUtil.hasAllPermissionsGranted(grantResults)) {
            PermissionUtil.showMissingPermissionDialog(this);
        } else {
            EZOpenSDK.initLib(getApplication(), "YOUR_EZ_OPEN_SDK_APPKEY", null);
            initData();
        }
    }


    /**
     * 获取软件版本号。作为比较升级的依据
     *
     * @param context 上下文
     * @return 软件版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup throws, and redirectToHSMainActivity compares that 0
        // against the stored code.
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
