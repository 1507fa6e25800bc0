/*
 * Main screen with four bottom tabs. Tab 0 shows a HomeFragment placed in the ll container, and
 * tabs 1 to 3 show fragments declared in the layout. On creation it starts location and, on newer
 * platforms, asks for runtime permissions before initData runs. initData loads saved backup flags
 * and registers a receiver for long-connection broadcasts. It then opens that connection,
 * schedules handling of files shared into the app, and loads the district list into the
 * application object. The first "connection built" broadcast can start disk imports and W100 photo
 * or contact backups. An EventBus "change" message rebuilds the home fragment.
 */
package com.weldevel.yijiada.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jzvd.JZVideoPlayer;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.VersionBean;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.library.update.ApkUpdate;
import com.weldevel.yijiada.library.library.update.UpdateActivity;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.utils.PhoneUtils;
import com.weldevel.yijiada.library.utils.ToastUtils;
import com.weldevel.yijiada.library.widget.NativeTabButton;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.util.BaseLocation;
import com.jalvora.histor.bean.HSBackUpBean;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.transferlist.backup.HSPhotoBackupManager;
import com.jalvora.histor.ui.activities.HSFileSelectLocationActivity;
import com.jalvora.histor.utils.HSBackupUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.PermissionUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.w100.HSEventManager;
import com.jalvora.histor.w100.HSImportManager;
import com.lljjcoder.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     desc   : 主界面
 * </pre>
 */
public class MainActivity extends BaseActivity {
    String TAG = this.getClass().getSimpleName();

    /**
     * Current home tab content; replaceHome swaps in a new instance.
     */
    HomeFragment fragment;
    /**
     * 底部4个按钮标题图片数组
     */
    private int[] title = {R.string.tab_1_title, R.string.tab_2_title, R.string.tab_3_title, R.string.tab_4_title};
    /**
     * These arrays, with title, are indexed by tab position. Each must hold tabCount entries in
     * the same order as tab_button_1 to tab_button_4.
     */
    private int[] unCheckImage = {R.drawable.icon_home_def, R.drawable.icon_release_def,  R.drawable.img_yanglao1_n, R.drawable.icon_mine_def};
    private int[] checkImage = {R.drawable.icon_home_sel, R.drawable.icon_release_sel, R.drawable.img_yanglao1_s, R.drawable.icon_mine_sel};
    private LinearLayout ll;
    /**
     * mFragments has tabCount - 1 slots because tab 0 uses the ll container rather than an entry
     * in that array.
     */
    private static final int tabCount = 4;
    private NativeTabButton[] mTabButtons;
    /**
     * Tab i (1 to 3) maps to mFragments[i - 1], so tab 3 shows fragment_4.
     */
    @SuppressLint("HandlerLeak")
    private Fragment[] mFragments;
    /**
     * -1 means no tab has been selected yet; setFragmentShow overwrites it.
     */
    private int currentIndex = -1;
    private SharedPreferences preferences;
    private long mExitTime;
    private SharedPreferences.Editor editor;
    private ImageView img;
    private boolean isLoginEZCloud = false, isOpenEZCloud = false;
    private HSEventNoticeReceiver mEventNoticeReceiver;
    /**
     * isStart is set true in initData and cleared by the receiver on the first built connection.
     * This limits the startup import and backup work to one run per initData.
     */
    private boolean isStart, isImportChecked, isSdImportChecked, isUdiskImportChecked;
    private String identity;
        //H100是否开启备份照片/联系人
    private boolean isH100PhotoBackupChecked, isEZCloudPhotoBackupChecked;
    private boolean isW100PhotoBackupChecked, isW100ContactBackupChecked;
    private boolean isH100ContactBackupChecked, isEZCloudContactBackupChecked;

    /**
     * Delay in milliseconds before redirectToMainActivity handles shared files.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1000;
    private Locale mLocale;

    private static final int GET_CLOUD_INFO = 0;
    /**
     * Filled by districtList; the application object receives this same list instance.
     */
    private ArrayList<ProvinceBean> provinces = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //开启定位
        BaseLocation.getInstance().startLocation();
        // Runtime permissions only exist from API 23. Only READ_PHONE_STATE is checked. If it is
        // missing, all four permissions are requested with code 1 and initData waits for
        // onRequestPermissionsResult. Below API 23, permissions are granted at install, so
        // initData runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        },
                        1);
            } else {
                initData();
            }
        } else {
            initData();
        }

    }

    private void initView() {
        // Needed for onEvent to receive messages; onDestroy removes the registration.
        EventBus.getDefault().register(this);

        ll = (LinearLayout) findViewById(R.id.ll);
        mFragments = new Fragment[tabCount - 1];
        // The layout must declare fragment_2 to fragment_4. setFragmentShow hides all three on
        // every call, so none of them may be missing.
        mFragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_2);
        mFragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_3);
        mFragments[2] = getSupportFragmentManager().findFragmentById(R.id.fragment_4);
        mTabButtons = new NativeTabButton[tabCount];
        mTabButtons[0] = (NativeTabButton)findViewById(R.id.tab_button_1);
        mTabButtons[1] = (NativeTabButton)findViewById(R.id.tab_button_2);
        mTabButtons[2] = (NativeTabButton)findViewById(R.id.tab_button_3);
        mTabButtons[3] = (NativeTabButton)findViewById(R.id.tab_button_4);

        for (int i = 0; i < tabCount; i++) {
            mTabButtons[i].setTitle(getString(title[i]));
            mTabButtons[i].setIndex(i);
            mTabButtons[i].setSelectColor(R.color.primaryColor);
            mTabButtons[i].setUnselectColor(R.color.deepColor);
            mTabButtons[i].setSelectedImage(checkImage[i]);
            mTabButtons[i].setUnselectedImage(unCheckImage[i]);
            // The callback forwards the index it receives to setFragmentShow, so the value given
            // to setIndex decides which content a button shows.
            mTabButtons[i].setOnTabClick(new NativeTabButton.OnTabClick() {
                @Override
                public void showIndex(int index) {
                    setFragmentShow(index);
                }
            });
        }
        // The home fragment must be in ll before tab 0 is shown, because tab 0 only makes ll
        // visible.
        replaceHome();
        setFragmentShow(0);
    }

    private void replaceHome(){
        fragment = new HomeFragment() ;
        // replace removes the previous home fragment from ll. commitAllowingStateLoss lets this
        // run after state is saved, for example when an EventBus message arrives while the screen
        // is stopped, without throwing. The change may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll, fragment).commitAllowingStateLoss();
    }

    /**
     * index must be 0 to 3, or the array accesses throw. Example: index 2 hides ll and all three
     * fragments, shows mFragments[1] (fragment_3), and selects button 2. Index 0 shows ll and
     * leaves all three fragments hidden.
     */
    public void setFragmentShow(int index) {
        if (index == 0) {
            ll.setVisibility(View.VISIBLE);
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(mFragments[0])
                    .hide(mFragments[1])
                    .hide(mFragments[2])
                    .commitAllowingStateLoss();
        } else {
            ll.setVisibility(View.GONE);
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(mFragments[0])
                    .hide(mFragments[1])
                    .hide(mFragments[2])
                    .show(mFragments[index - 1])
                    .commitAllowingStateLoss();
        }


        // 先取消所有按钮的选中状态，再选中当前按钮
        mTabButtons[0].setSelectedButton(false);
        // All four buttons are cleared first so the previous selection, whichever it was, does not
        // stay highlighted.
        mTabButtons[1].setSelectedButton(false);
        mTabButtons[2].setSelectedButton(false);
        mTabButtons[3].setSelectedButton(false);

        currentIndex = index;
        mTabButtons[index].setSelectedButton(true);
    }

    private void initData() {
        mLocale = getResources().getConfiguration().locale;
        Log.i("language--------",mLocale.getLanguage()+"------"+mLocale.getCountry());
        // Each flag falls back to false when its preference is absent. Different keys come from
        // different preference stores, and H100 contacts use the key "isH100ContactsChecked".
        preferences = getSharedPreferences("phone", Context.MODE_PRIVATE);
        isStart = true;
        isW100PhotoBackupChecked = (Boolean) SharedPreferencesUtil.getParam(this, "isW100PhotoBackupChecked",false);
        isH100PhotoBackupChecked = (Boolean) SharedPreferencesUtil.getH100Param(this, "isH100PhotoBackupChecked",false);
        isEZCloudPhotoBackupChecked = (Boolean) JalvoraSharedPreference.getParam(this, "isEZCloudPhotoBackupChecked",false);
        isW100ContactBackupChecked = (Boolean) JalvoraSharedPreference.getParam(this, "isW100ContactBackupChecked",false);
        isH100ContactBackupChecked = (Boolean) SharedPreferencesUtil.getH100Param(this, "isH100ContactsChecked",false);
        isEZCloudContactBackupChecked = (Boolean) JalvoraSharedPreference.getParam(this, "isEZCloudContactBackupChecked",false);
        //注册
        mEventNoticeReceiver = new HSEventNoticeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.histor.eventNoticeConnection.longConnectionBuild");
        this.registerReceiver(mEventNoticeReceiver, filter);
        HSEventManager.getInstance().buildLongConnection();
        // When H100 photo backup is on, the pending H100 album-backup flag is reset to false.
        if ((Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isH100PhotoBackupChecked", false)) {
            HSApplication.hasBackupAlbumH100Task = false;
        }
        if ((Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isH100PhotoBackupChecked", false)) {
            HSApplication.hasBackupAlbumH100Task = false;
        }
        // The Handler is created on the main thread, so redirectToMainActivity runs there about
        // 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                redirectToMainActivity();
            }
        }, SPLASH_DISPLAY_LENGHT);

        if ((Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isH100PhotoBackupChecked", false)) {
            HSApplication.hasBackupAlbumH100Task = false;
        }
        districtList();

    }

    private void districtList() {
        // The district request is sent with an empty parameter map.
        HashMap<String, String> map = new HashMap<>();
        RequestClient.getApiInstance()
                .district_all_list(map)
                .compose(bindToLifecycle())
                .compose(RequestClient.getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<ResultListBean<ProvinceBean>>>(this) {
                    @Override
                    public void onResult(BaseResultBean<ResultListBean<ProvinceBean>> resultBean) {
                        // Results are appended, not replaced, so each successful call adds its
                        // provinces to the shared list.
                        provinces.addAll(resultBean.getData().getList());
                        ApplicationTest.getInstance().setProvinces(provinces);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // The receiver exists only if initData ran. If the permissions were never granted it stays
        // null, and the null check skips unregistering.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (mEventNoticeReceiver != null) {
            unregisterReceiver(mEventNoticeReceiver);
            mEventNoticeReceiver = null;
        }
    }

    @Override
    protected void processLogic() {
        initView();
        // Swipe-back is turned off on this root screen. Tab 0 is selected again after initView,
        // and then an update check runs without user action.
        setSwipeBackEnable(false);
        setFragmentShow(0);
        checkUpdateSilent();
    }

    private void checkUpdateSilent() {
        RequestClient.getApiInstance()
                .update()
                .compose(bindToLifecycle())
                .compose(RequestClient.getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<VersionBean>>() {
                    @Override
                    public void onResult(BaseResultBean<VersionBean> result) {
                        VersionBean versionBean = result.getData();
                        // The installed version code is parsed from a string and compared with the
                        // server's. Example: installed "12", server 13 opens the optional update
                        // screen; equal or lower does nothing.
                        if (Integer.parseInt(PhoneUtils.getAppVersionCode()) < versionBean.getVersion_code()) {
                            ApkUpdate apkUpdate = new ApkUpdate();
                            apkUpdate.setApk(versionBean.getUrl());
                            apkUpdate.setForceUpdate(false);
                            apkUpdate.setRemark(versionBean.getUpdateDescription());
                            apkUpdate.setVersionNo(versionBean.getNew_version());
                            Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
                            intent.putExtra("apkUpdate", apkUpdate);
                            startActivity(intent);
                        }
                    }

                });
    }

    /**
     * Collects stream Uris from the launching intent: one for ACTION_SEND, a list for
     * ACTION_SEND_MULTIPLE, none otherwise.
     */
    private void redirectToMainActivity() {

        //第三方传入分享
        Intent intent = getIntent();
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            uris.add(uri);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        }
        ArrayList<Integer> deviceList = SharedPreferencesUtil.getDeviceList(this, "deviceList");
        // Shared files are handled only if there is at least one saved device, at least one Uri,
        // and the H100 "isOnline" flag is true.
        if (deviceList.size() > 0 && uris.size() > 0 && (boolean)SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isOnline", false)) {
            for(Uri mUri: uris) {
                String appFile = HSFileUtil.uri2Path(this, mUri);
                // A Uri that cannot be resolved to a local path is skipped; the others are added
                // to the application's file list.
                if (appFile != null) {
                    HSFileItemForOperation transFileItem = HSFileUtil.localPath2FileItemForOperation(appFile);
                    HSApplication.getInstance().addFileItem(transFileItem);
                }
            }

            HSApplication.isSelectDestFromThirdShare = true;

            // The bundle carries the device list, the source label, the current main device and
            // the COPY operation for the destination picker.
            Intent intent_selectDest = new Intent(this, HSFileSelectLocationActivity.class);
            Bundle sBundle = new Bundle();
            sBundle.putIntegerArrayList("mDeiviceList", deviceList);
            sBundle.putInt("preItem", R.string.local);
            sBundle.putInt("currentItem", HSApplication.CURRENT_MAIN_DEVICE);
            sBundle.putSerializable("type", HSFileManager.FileOperationType.COPY);
            intent_selectDest.putExtras(sBundle);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denied permission shows the missing-permission dialog, whatever the request code.
        // Example: code 1 with all granted runs initData; code 2 with all granted backs up
        // contacts to W100.
        if (!PermissionUtil.hasAllPermissionsGranted(grantResults)) {
            PermissionUtil.showMissingPermissionDialog(this);
        } else if (requestCode == 1) {
            initData();
        } else if (requestCode == 2) {
            HSBackupUtil.ContactBackUp(this, FileConstants.DeviceName.W100, HSBackUpBean.BackUpOperate.CONTACTS_TO_W100);
        }
    }

    /**
     * Starts at 0, so the first back press is always more than 1500 ms later and shows the hint.
     */
    private long lastBackClickTime = 0;

    @Override
    protected void onPause() {
        super.onPause();
        // Any playing video stops whenever the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the video player consumes back, for example to leave full screen, the key is
            // not used for the exit logic.
            if (JZVideoPlayer.backPress()) {
                return false;
            }
            // Example: a press at t shows the hint. A second press before t + 1500 ms reaches
            // super and exits. A later press shows the hint again. Every back key event is
            // reported as handled.
            if (System.currentTimeMillis() - lastBackClickTime > 1500) {
                ToastUtils.makeTextLong("再按一次退出");
                lastBackClickTime = System.currentTimeMillis();
            }else{
                super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread. Only "change" rebuilds the home fragment; other strings are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if ("change".equals(msg)) {
            replaceHome();
        }

    }

    class HSEventNoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            // Only the long-connection action is handled; the switch ignores any other action.
            switch (action) {
                case "com.histor.eventNoticeConnection.longConnectionBuild":
                    boolean isLongConnectionBuild = extras.getBoolean("isLongConnectionBuild");
                    if (isLongConnectionBuild) {
                        // Runs only on the first built connection after initData, because isStart
                        // is cleared at once.
                        if (isStart) {
                            isStart = false;
                            identity = (String) SharedPreferencesUtil.getParam(MainActivity.this, "identity", "");
                            // Import and backup start only when the saved identity is exactly "0";
                            // the default "" skips them.
                            if (identity != null && identity.equals("0")) {
                                //恢复导入盘(多贴自动同步)导入
                                isSdImportChecked = (Boolean) SharedPreferencesUtil.getParam(MainActivity.this, "isSdImportChecked", false);
                                isUdiskImportChecked = (Boolean) SharedPreferencesUtil.getParam(MainActivity.this, "isUdiskImportChecked", false);
                                isImportChecked = (Boolean) SharedPreferencesUtil.getParam(MainActivity.this, "isImportChecked", false);    //启动软件，自动同步单贴选项
                                // Each disk import needs both the general import flag and its own
                                // source flag. Example: import on, sd on, udisk off loads only
                                // "sd".
                                if (isImportChecked && isSdImportChecked) {
                                    HSImportManager.loadDiskData(MainActivity.this, "sd");
                                }
                                if (isImportChecked && isUdiskImportChecked) {
                                    HSImportManager.loadDiskData(MainActivity.this, "udisk");
                                }

                                if (isW100PhotoBackupChecked) {
                                    // w100设备照片备份
                                    HSPhotoBackupManager.getInstance().PhotoBackUp(MainActivity.this, FileConstants.DeviceName.W100, HSBackUpBean.BackUpOperate.PHOTO_TO_W100);
                                    HSApplication.bBackupPhoto2W100SwitchOn = true;
                                }
                                // On API 23 and later, contact backup needs WRITE_CONTACTS. If it
                                // is missing, it is requested with code 2, and
                                // onRequestPermissionsResult runs the backup once it is granted.
                                if (isW100ContactBackupChecked) {
                                    //w100设备联系人备份
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (PermissionUtil.hasPermission(MainActivity.this, new String[]{Manifest.permission.WRITE_CONTACTS})) {
                                            HSBackupUtil.ContactBackUp(MainActivity.this, FileConstants.DeviceName.W100, HSBackUpBean.BackUpOperate.CONTACTS_TO_W100);
                                        } else {
                                            MainActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, 2);
                                        }
                                    } else {
                                        HSBackupUtil.ContactBackUp(MainActivity.this, FileConstants.DeviceName.W100, HSBackUpBean.BackUpOperate.CONTACTS_TO_W100);
                                    }
                                }
                            }
                        }
                    }


                    break;

            }
        }
    }

}
