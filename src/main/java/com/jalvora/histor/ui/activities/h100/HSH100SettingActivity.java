/*
 * Builds and drives the settings screen for the current device, taking into account login state,
 * user role, online state and firmware flags. onCreate reads the gateway address and token, binds
 * the rows to one shared click listener, then runs initData to fill the header and show or hide
 * rows from the stored device bean. onResume, while logged in, sends the gateway requests that
 * fill the user header. The storage and hard-disk rows each query the quota endpoint before
 * opening their screens. EventBus string messages switch the screen between online and offline
 * styling and save that state to preferences for the next initData.
 */
package com.jalvora.histor.ui.activities.h100;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.AllUserBean;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.bean.h100.UserInfoBean;
import com.jalvora.histor.constants.RequestConstans;
import com.jalvora.histor.h100.UserInfoManager;
import com.jalvora.histor.interfaces.UserCallBack;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSSettingBaseActivity;
import com.jalvora.histor.ui.activities.h100.permission.HSH100UserInfoActivity;
import com.jalvora.histor.ui.activities.h100.permission.HSH100UserManagerActivity;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers with EventBus in onCreate and unregisters in onDestroy, and subscribes to
 * plain String events through onEventAccept. Every row click goes through the single clickListener
 * field, which picks its branch by view id.
 */
public class HSH100SettingActivity extends BaseActivity {
    public static final String DELETE_H100 = "h100Deleted";
    /**
     * Read once in onCreate and sent as the access_token parameter by getAllUserInfo, isDiskExist,
     * startToStorage and getSamba; startToHardDiskManage reads the token again instead.
     */
    private String h100AccessToken;
    /**
     * Set only by initData, from the stored device's getIsLogin() == 1. It decides whether
     * onResume sends any request and whether the login and info rows open account screens or the
     * login screen.
     */
    private boolean isLogin = false;

    /**
     * Set in onCreate and never changed. If either flag is true, onResume fetches user data from
     * the gateway and the info row opens HSH100UserInfoActivity. If both are false, the header
     * gets fixed admin text and the info row opens HSH100AccountActivity.
     */
    private boolean isH100Newversion;
    private boolean isH90;
    private RelativeLayout rlH100Login, rlNetworkSettings, rlSamba, rlStorageMnagement;
    private RelativeLayout rlHardwareAndSystem, rlDeleteDevice, rlH100Info, rlShareDevice, rlHardDiskManagement;
    private RelativeLayout rlUserManager;
    private TextView tvLogin, tvNickName, btn;
    private TextView tvUserName, tvNetWorkConfig, tvShare, tvSamba, tvStorageManagement, tvHardwareAndSystem, tvDisk_management;
    private TextView tvCount, tvManage;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
    private AnimationDrawable animaition;
    private ImageView imgShare, imgLogin, imgNetWorkConfig, imgFile, imgStorageManagement, imgHardwareAndSystem, imgDiskManagement, imagManage;
    private ImageView imgUser, imgInfo;
    private ImageView device_icon;
    private View llView;
    /**
     * Filled from the disk_list of quota responses in isDiskExist and startToStorage.
     * startToStorage then checks it to decide whether the storage screen can open.
     */
    List<HSH100DiskList.DiskListBean> mDisks;
    /**
     * An empty name is treated the same as "admin" in initData and onResume, so a device with no
     * stored user name gets the admin layout.
     */
    private String userName = "";
    private int count;
    private String nickName = "";
    private List<AllUserBean.UserListBean> userList = new ArrayList<>();
    /**
     * Base HTTP address that each request path is appended to. A null or empty value makes
     * getAllUserInfo, isDiskExist, startToStorage and getSamba return without sending anything.
     */
    private String saveGateway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h100_setting);
        // The gateway and token reads below come before initView and initData so that they are set
        // before any click or onResume can start a request. initView must run before initData,
        // because initData writes into the views it finds.
        initBaseActivity();
        setCenterTitle(StringDeviceUitl.getStringByDevice(R.string.h100_setting, -1));
        setLeftBtn(R.mipmap.back, 0);
        // Registered before initData so that online/offline messages posted while the screen is
        // open reach onEventAccept; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        h100AccessToken = ToolUtils.getH100Token();
        isH100Newversion = HSH100Util.isH100NewVersion(this, "V1.4.0_Build_180114");
        isH90 = StringDeviceUitl.isH90Device();
        initView();
        initData();
        if (isLogin) {
        }
    }

    /**
     * Only looks up views and attaches clickListener. Which rows are visible, and whether they are
     * clickable, is decided later by initData, online and offline.
     */
    private void initView() {
        rlH100Login = (RelativeLayout) findView(R.id.rlH100Login);
        rlH100Info = (RelativeLayout) findView(R.id.rlH100Info);

        device_icon = (ImageView) findView(R.id.device_icon);
        tvLogin = (TextView) findView(R.id.tvLogin);
        tvShare = (TextView) findView(R.id.tvShare);
        tvManage = (TextView) findView(R.id.tvManage);
        tvCount = (TextView) findView(R.id.user_count);
        tvNickName = (TextView) findView(R.id.tv_nick_name);
        btn = (TextView) findView(R.id.btn_auto);
        tvUserName = (TextView) findView(R.id.tv_user_name);
        tvNetWorkConfig = (TextView) findView(R.id.tvNetWorkConfig);
        tvSamba = (TextView) findView(R.id.tvSamba);
        tvStorageManagement = (TextView) findView(R.id.tvStorageManagement);
        tvHardwareAndSystem = (TextView) findView(R.id.tvHardwareAndSystem);
        tvDisk_management = (TextView) findView(R.id.tvDisk_management);


        imgLogin = (ImageView) findView(R.id.imgLogin);
        imgUser = (ImageView) findView(R.id.user_icon);
        imgInfo = (ImageView) findView(R.id.imgInfo);
        imgFile = (ImageView) findView(R.id.imgFile);
        imgShare = (ImageView) findView(R.id.imgShare);
        imagManage = (ImageView) findView(R.id.ivManage);
        imgNetWorkConfig = (ImageView) findView(R.id.imgNetWorkConfig);
        imgStorageManagement = (ImageView) findView(R.id.imgStorageManagement);
        imgHardwareAndSystem = (ImageView) findView(R.id.imgHardwareAndSystem);
        imgDiskManagement = (ImageView) findView(R.id.imgDiskManagement);

        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        llView = findView(R.id.llView);

        rlNetworkSettings = (RelativeLayout) findView(R.id.rlNetworkSettings);
        rlSamba = (RelativeLayout) findView(R.id.rlSamba);
        rlStorageMnagement = (RelativeLayout) findView(R.id.rlStorageManagement);
        rlHardwareAndSystem = (RelativeLayout) findView(R.id.rlHardwareAndSystem);
        rlDeleteDevice = (RelativeLayout) findView(R.id.rlDeleteDevice);
        rlShareDevice = (RelativeLayout) findView(R.id.rlShareDevice);
        rlHardDiskManagement = (RelativeLayout) findView(R.id.rl_hard_disk_management);
        rlUserManager = (RelativeLayout) findView(R.id.rl_Usermanager);



        // The same listener serves every row; clickListener tells them apart with v.getId().
        rlShareDevice.setOnClickListener(clickListener);
        rlH100Login.setOnClickListener(clickListener);
        rlNetworkSettings.setOnClickListener(clickListener);
        rlSamba.setOnClickListener(clickListener);
        rlStorageMnagement.setOnClickListener(clickListener);
        rlHardwareAndSystem.setOnClickListener(clickListener);
        rlDeleteDevice.setOnClickListener(clickListener);
        rlHardDiskManagement.setOnClickListener(clickListener);
        rlUserManager.setOnClickListener(clickListener);
        rlH100Info.setOnClickListener(clickListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every return to this screen, so the header refreshes after the user edits the
        // account elsewhere. Nothing is requested while logged out.
        if (isLogin) {
            getSamba();
            if (isH100Newversion || isH90) {
                // Admin, or an empty name, may list every user, so getAllUserInfo fills the count
                // and admin icon. Any other user has the user-manager row hidden and only their
                // own profile loaded through getUserInfo.
                if ("admin".equals(userName) || "".equals(userName)) {
                    getAllUserInfo();
                } else {
                    rlUserManager.setVisibility(View.GONE);
                    getUserInfo();
                }
            } else {
                // Both firmware flags are false here, so no user request is sent and the header
                // shows fixed admin text.
                rlUserManager.setVisibility(View.GONE);
                tvNickName.setText(getString(R.string.user_admin));
                tvUserName.setText("admin");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Rebuilds the header and row visibility from the stored device bean for
     * HSDeviceInfo.CURRENT_SN. If the bean is null, the defaults stay: isLogin false and empty
     * names. onActivityResult calls this again, so it must set every view it touches in both the
     * logged-in and logged-out cases.
     */
    private void initData() {
        HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        if (device != null) {
            userName = device.getUserName();
            nickName = device.getNickName();
            isLogin = device.getIsLogin() == 1;
        }
        device_icon.setImageResource(isLogin ? R.mipmap.cg_h100_online : R.mipmap.cg_h100_offline);
        tvLogin.setText(getString(isLogin ? R.string.logged_in : R.string.click_login));
        tvUserName.setText(getString(R.string.user_name1) + userName);
        tvNickName.setText(nickName);
        // The two conditions are complementary, so exactly one branch runs. For example, userName
        // "guest" takes the first branch and hides user management, network settings and sharing,
        // while "admin" or "" takes the second and shows them.
        if (!("admin".equals(userName)) && !("".equals(userName))) {
            imgUser.setImageResource(R.mipmap.he_guest);
            btn.setText(getString(R.string.user_guest));
            rlUserManager.setVisibility(View.GONE);
            rlNetworkSettings.setVisibility(View.GONE);
            rlShareDevice.setVisibility(View.GONE);

        } else if ("admin".equals(userName) || "".equals(userName)) {
            imgUser.setImageResource(R.mipmap.he_admin);
            btn.setText(getString(R.string.user_admin1));
            rlUserManager.setVisibility(View.VISIBLE);
            rlNetworkSettings.setVisibility(View.VISIBLE);
            rlShareDevice.setVisibility(View.VISIBLE);
        }
        llView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        // The saved isOnline flag defaults to false, so a logged-in device with no saved state
        // starts in the offline style until an "h100_online" or "changesuccess" event arrives.
        boolean h100Param = (boolean) SharedPreferencesUtil.getH100Param(HSH100SettingActivity.this, "isOnline", false);
        if (isLogin) {
            if (h100Param) {
                online();
            } else {
                offline();
            }
        } else {
            // Logged out, the login row stays clickable so the user can reach the login screen,
            // and llView, the user name and the role badge are hidden.
            rlH100Login.setClickable(true);
            tvNickName.setText(getString(R.string.click_login));
            tvUserName.setVisibility(View.GONE);
            btn.setVisibility(View.GONE);
            tvLogin.setTextColor(getResources().getColor(R.color.C444444));
        }

    }

    /**
     * Asks /rest/1.1/login with action look_all_user through HSH100OKHttps. On success it replaces
     * userList, shows the first entry's nickname and the user count, and loads the icon of the
     * entry named "admin" into imgUser.
     */
    private void getAllUserInfo() {
        Map<String, String> params = new HashMap<>();
        // The params map is created before this check, but nothing is sent when the gateway
        // address is missing.
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        params.put("access_token", h100AccessToken);
        params.put("action", "look_all_user");
        HSH100OKHttps.getInstance().get(HSH100SettingActivity.this, saveGateway + "/rest/1.1/login", params, new GsonResponseHandler<AllUserBean>() {

            @Override
            public void onSuccess(int code, final AllUserBean allUserBean) {
                if (allUserBean != null) {
                    userList = allUserBean.getUser_list();
                    // For example, a three-entry user_list sets count to 3, and
                    // R.string.people_count is formatted with 3.
                    count = userList.size();
                    tvNickName.setText(userList.get(0).getNick_name());
                    tvCount.setText(getString(R.string.people_count, count));
                    for (int i = 0; i < userList.size(); i++) {
                        String userName = userList.get(i).getUser_name();
                        if ("admin".equals(userName)) {
                            String icon = allUserBean.getUser_list().get(i).getIcon();
                            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on
                            // older releases the icon is not loaded. On newer ones it is skipped
                            // once the activity is destroyed, because the response can arrive
                            // after the screen has closed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isDestroyed()) {
                                UserInfoManager.getInstance().showRectUserIcon(HSH100SettingActivity.this, icon, "user_name", userName, R.mipmap.he_admin, imgUser);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // A failure is only logged; the header keeps whatever initData put there.
                KLog.d("lvjinhui", error);
            }
        });
    }

    /**
     * Used for non-admin users. UserInfoManager fetches the current user's profile, and the
     * callback writes the nickname and name and loads the icon with the same API-17 and destroyed
     * check as getAllUserInfo.
     */
    private void getUserInfo() {
        UserInfoManager.getInstance().getUserInfo(HSH100SettingActivity.this, new UserCallBack<UserInfoBean>() {
            @Override
            public void onSuccess(final UserInfoBean userInfoBean) {
                String user_name = userInfoBean.getUser_name();
                tvNickName.setText(userInfoBean.getNick_name());
                tvUserName.setText(getString(R.string.user_name1) + userInfoBean.getUser_name());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isDestroyed()) {
                    UserInfoManager.getInstance().showRectUserIcon(HSH100SettingActivity.this, userInfoBean.getIcon(), "user_name", user_name, R.mipmap.he_admin, imgUser);
                }
            }
        });
    }

    /**
     * Clearing the image source lets the loading AnimationDrawable, set as the background, show
     * through. AnimationDrawable.start does nothing while the animation is already running, so
     * stopping it first makes each call restart from the first frame.
     */
    private void loadStart() {
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading);
        animaition = (AnimationDrawable) mLoadImg.getBackground();
        if (animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
    }

    /**
     * Must come after at least one loadStart, since animaition is only assigned there.
     */
    private void loadFinish() {
        mLoadLayout.setVisibility(View.GONE);
        if (animaition.isRunning()) {
            animaition.stop();
        }
    }


    /**
     * Sends the same get_space quota request as startToStorage but only stores the disk list in
     * mDisks, with no loading indicator or navigation. Failures go to
     * HSH100Util.responseFailureProc.
     */
    private void isDiskExist() {
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_space");
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {
            @Override
            public void onSuccess(int statusCode, HSH100DiskList allSpaceBean) {
                mDisks = allSpaceBean.getDisk_list();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                HSH100Util.responseFailureProc(HSH100SettingActivity.this, statusCode);
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlH100Login:
                    // Logged in, this opens the user info screen. Logged out, it opens the login
                    // screen in INPUT_PASSWORD mode, after storing the current device in the
                    // static HSDeviceInfo.ADDING_DEVICE.
                    if (HSH100SettingActivity.this.isLogin) {
                        startActivity(new Intent(HSH100SettingActivity.this, HSH100UserInfoActivity.class));
                    } else {
                        Intent intent = new Intent(HSH100SettingActivity.this, HSLoginV3Activity.class);
                        intent.putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD);
                        HSDeviceInfo.ADDING_DEVICE = HSDeviceInfo.getCurrentDevice();
                        startActivity(intent);
                    }
                    break;
                case R.id.rlH100Info:
                    if (HSH100SettingActivity.this.isLogin) {
                        if (isH100Newversion || isH90) {
                            // Request code REQUEST_ACCOUNT_ACTIVITY lets onActivityResult rerun initData when the
                            // account screen returns RESULT_OK.
                            startActivityForResult(new Intent(HSH100SettingActivity.this, HSH100UserInfoActivity.class), RequestConstans.REQUEST_ACCOUNT_ACTIVITY);
                        } else {
                            // Older firmware opens HSH100AccountActivity with the same request
                            // code, so both account screens trigger the same refresh in
                            // onActivityResult.
                            startActivityForResult(new Intent(HSH100SettingActivity.this, HSH100AccountActivity.class), RequestConstans.REQUEST_ACCOUNT_ACTIVITY);
                        }

                    } else {
                        Intent intent = new Intent(HSH100SettingActivity.this, HSLoginV3Activity.class);
                        intent.putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD);
                        HSDeviceInfo.ADDING_DEVICE = HSDeviceInfo.getCurrentDevice();
                        startActivity(intent);
                    }
                    break;
                case R.id.rlShareDevice:
                    startActivity(new Intent(HSH100SettingActivity.this, HSH100QrCodeActivity.class));
                    break;
                case R.id.rlNetworkSettings:
                    startActivity(HSSettingBaseActivity.createIntent(HSH100SettingActivity.this, R.string.network_configuration));
                    break;
                case R.id.rlSamba:
                    startActivity(HSSettingBaseActivity.createIntent(HSH100SettingActivity.this, R.string.file_service));
                    break;
                case R.id.rlStorageManagement:
                    startToStorage();
                    break;
                case R.id.rlHardwareAndSystem:
                    startActivity(new Intent(HSH100SettingActivity.this, HSHardwareAndDeviceActivity.class));
                    break;
                case R.id.rlDeleteDevice:
                    // Deletion waits for the dialog's confirm button. setResult(RESULT_OK) runs
                    // before HSH100Util.deleteNowDevice, so the result is set before that call
                    // runs.
                    DialogUtil.confirmMessage(HSH100SettingActivity.this, 0, R.string.confirm_delete_device,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    setResult(Activity.RESULT_OK);
                                    HSH100Util.deleteNowDevice(HSH100SettingActivity.this);
                                }
                            });
                    break;
                case R.id.rl_hard_disk_management:
                    startToHardDiskManage();
                    break;
                case R.id.rl_Usermanager:
                    startActivity(new Intent(HSH100SettingActivity.this, HSH100UserManagerActivity.class));
                    break;
            }
        }
    };

    /**
     * Shows the loader and makes the storage row unclickable so that repeated taps cannot stack
     * requests. The row is made clickable again and the loader hidden on every exit: missing
     * gateway, success and failure.
     */
    private void startToStorage() {
        loadStart();
        rlStorageMnagement.setClickable(false);
        if (saveGateway == null || saveGateway.length() <= 0) {
            rlStorageMnagement.setClickable(true);
            loadFinish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_space");
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {
            @Override
            public void onSuccess(int statusCode, HSH100DiskList allSpaceBean) {
                rlStorageMnagement.setClickable(true);
                loadFinish();
                mDisks = allSpaceBean.getDisk_list();
                // Only a non-null, non-empty disk list opens the storage-management screen; an
                // empty or missing list shows the no_available_disk toast.
                if (mDisks != null && mDisks.size() > 0) {
                    startActivity(HSSettingBaseActivity.createIntent(HSH100SettingActivity.this, R.string.storage_management));
                } else {
                    ToastUtil.showShortToast(R.string.no_available_disk);

                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                rlStorageMnagement.setClickable(true);
                loadFinish();
                HSH100Util.responseFailureProc(HSH100SettingActivity.this, statusCode);
            }
        });
    }

    /**
     * Reads the gateway address and token fresh instead of using the fields, and sends the quota
     * request only when both are non-empty. Otherwise it just hides the loader.
     */
    private void startToHardDiskManage() {
        loadStart();
        String saveGateWay;
        saveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String h100Token = ToolUtils.getH100Token();
        if (!TextUtils.isEmpty(saveGateWay) && !TextUtils.isEmpty(h100Token)) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", h100Token);
            params.put("action", "get_space");
            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {
                @Override
                public void onSuccess(int statusCode, HSH100DiskList allSpaceBean) {
                    KLog.e("wzy6 get_space: ", allSpaceBean.getDisk_list());
                    // Once the activity is finishing, the response is dropped without touching
                    // views or starting another screen.
                    if (isFinishing())
                        return;
                    loadFinish();
                    List<HSH100DiskList.DiskListBean> disk_list = allSpaceBean.getDisk_list();
                    if (disk_list != null) {
                        for (HSH100DiskList.DiskListBean diskListBean : disk_list) {
                            // The first disk whose type is "disk_a" or "disk_b" opens the
                            // hard-disk screen and returns at once. For example, with types [usb,
                            // disk_b] the loop opens the screen on the second entry, while a list
                            // with neither type shows the no_available_disk toast.
                            if (diskListBean.getDisk_type().equals("disk_a") || diskListBean.getDisk_type().equals("disk_b")) {
                                Intent intent = new Intent(HSH100SettingActivity.this, HSHardDiskManagementActivity.class);
                                startActivity(intent);
                                return;
                            }
                        }
                        ToastUtil.showShortToast(R.string.no_available_disk);
                    } else {
                        ToastUtil.showShortToast(R.string.no_available_disk);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    if (isFinishing())
                        return;
                    loadFinish();
                    HSH100Util.responseFailureProc(HSH100SettingActivity.this, statusCode);
                }
            });
        } else {
            loadFinish();
        }
    }


    /**
     * Requests the samba configuration from /rest/1.1/config with action get_samba. A failed
     * request's status code is passed to HSH100Util.responseFailureProc.
     */
    private void getSamba() {

        final String access_token = h100AccessToken;

        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("action", "get_samba");
        // The parameters are built first, but no request goes out without a gateway address.
        if (ToolUtils.isEmpty(saveGateway))
            return;
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    response.getInt("code");
                    response.getInt("samba_status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                HSH100Util.responseFailureProc(HSH100SettingActivity.this, statusCode);
            }
        });
    }

    /**
     * The left top-bar button closes the screen.
     */
    @Override
    public void onTopBarClickLeft() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the REQUEST_ACCOUNT_ACTIVITY request from the rlH100Info row triggers a refresh, and only on RESULT_OK.
        if (requestCode == RequestConstans.REQUEST_ACCOUNT_ACTIVITY && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    /**
     * Delivered on the main thread, so online and offline can change views directly.
     * "changesuccess" and "h100_online" both save isOnline as true and apply the online style;
     * "h100_offline" saves false and applies the offline style. Any other string is ignored.
     * Saving the flag lets a later initData restore the same style.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccept(String message) {
        if ("changesuccess".equals(message)) {
            SharedPreferencesUtil.setH100Param(this, "isOnline", true);
            online();
        } else if ("h100_offline".equals(message)) {
            SharedPreferencesUtil.setH100Param(this, "isOnline", false);
            offline();
        } else if ("h100_online".equals(message)) {
            SharedPreferencesUtil.setH100Param(this, "isOnline", true);
            online();
        }
    }

    /**
     * Restores clickability on the rows that offline disables, enables the row icons and sets the
     * row text to C444444. rlDeleteDevice is left out of both online and offline, so the delete
     * row stays clickable in either state.
     */
    private void online() {
        rlH100Login.setClickable(true);
        rlH100Info.setClickable(true);
        rlUserManager.setClickable(true);
        rlShareDevice.setClickable(true);
        rlNetworkSettings.setClickable(true);
        rlSamba.setClickable(true);
        rlStorageMnagement.setClickable(true);
        rlHardwareAndSystem.setClickable(true);
        rlHardDiskManagement.setClickable(true);

        imgLogin.setEnabled(true);
        imgUser.setEnabled(true);
        imgInfo.setEnabled(true);
        imgFile.setEnabled(true);
        imgShare.setEnabled(true);
        imagManage.setEnabled(true);
        imgNetWorkConfig.setEnabled(true);
        imgDiskManagement.setEnabled(true);
        Drawable drawable = getResources().getDrawable(R.mipmap.cg_back_nor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        imgStorageManagement.setEnabled(true);
        imgHardwareAndSystem.setEnabled(true);

        tvLogin.setTextColor(getResources().getColor(R.color.C444444));
        tvNickName.setTextColor(getResources().getColor(R.color.C444444));
        tvShare.setTextColor(getResources().getColor(R.color.C444444));
        tvNetWorkConfig.setTextColor(getResources().getColor(R.color.C444444));
        tvSamba.setTextColor(getResources().getColor(R.color.C444444));
        tvStorageManagement.setTextColor(getResources().getColor(R.color.C444444));
        tvHardwareAndSystem.setTextColor(getResources().getColor(R.color.C444444));
        tvDisk_management.setTextColor(getResources().getColor(R.color.C444444));
        tvManage.setTextColor(getResources().getColor(R.color.C444444));


    }

    /**
     * Mirror of online: the same rows become unclickable, the icons are disabled and the text
     * turns grey_999999. initData calls this for a logged-in device whose saved isOnline flag is
     * false.
     */
    private void offline() {
        rlH100Login.setClickable(false);
        rlH100Info.setClickable(false);
        rlShareDevice.setClickable(false);
        rlNetworkSettings.setClickable(false);
        rlUserManager.setClickable(false);
        rlSamba.setClickable(false);
        rlStorageMnagement.setClickable(false);
        rlHardwareAndSystem.setClickable(false);
        rlHardDiskManagement.setClickable(false);

        imgLogin.setEnabled(false);
        imgUser.setEnabled(false);
        imgInfo.setEnabled(false);
        imgFile.setEnabled(false);
        imgShare.setEnabled(false);
        imagManage.setEnabled(false);
        imgNetWorkConfig.setEnabled(false);
        Drawable drawable = getResources().getDrawable(R.mipmap.cg_back_pre);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        imgStorageManagement.setEnabled(false);
        imgHardwareAndSystem.setEnabled(false);
        imgDiskManagement.setEnabled(false);


        tvLogin.setTextColor(getResources().getColor(R.color.grey_999999));
        tvNickName.setTextColor(getResources().getColor(R.color.grey_999999));
        tvShare.setTextColor(getResources().getColor(R.color.grey_999999));
        tvNetWorkConfig.setTextColor(getResources().getColor(R.color.grey_999999));
        tvSamba.setTextColor(getResources().getColor(R.color.grey_999999));
        tvStorageManagement.setTextColor(getResources().getColor(R.color.grey_999999));
        tvHardwareAndSystem.setTextColor(getResources().getColor(R.color.grey_999999));
        tvDisk_management.setTextColor(getResources().getColor(R.color.grey_999999));
        tvManage.setTextColor(getResources().getColor(R.color.grey_999999));

    }

    /**
     * Unregistering here pairs with the register call in onCreate; without it, the bus would keep
     * delivering events to this closed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
