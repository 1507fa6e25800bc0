/*
 * Shows the signed-in account on the device (nickname, account name, role, icon, used space) and
 * lets the user log out, open the nickname and password screens, or replace the icon. Each resume
 * asks UserInfoManager for the user info, then sends a second request for used space using the
 * name it returned. Logout posts to the gateway's login endpoint; only a reply code of 0 leads to
 * clearing the device's login state, tasks, caches and plugin data, and then restarting the main
 * activity in a fresh task. Icon upload begins in onActivityResult, which reads a file path and
 * posts that file to the same endpoint.
 */
package com.jalvora.histor.ui.activities.h100.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.UserInfoBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalDao;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalDao;
import com.jalvora.histor.h100.H100AllEventDetector;
import com.jalvora.histor.h100.UserInfoManager;
import com.jalvora.histor.h100.filefinder.manager.HSFileFinderManager;
import com.jalvora.histor.h100.newVideo.helper.VideoRecordHelper;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.h100.smartlife.data.source.local.HSPluginsLocalDataSource;
import com.jalvora.histor.h100.smartlife.data.source.remote.HSPluginsRemoteDataSource;
import com.jalvora.histor.interfaces.UserCallBack;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100BackupOKHttp;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskDao;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferTaskDao;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.HSSettingBaseActivity;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.H100EventSharedPreferencesUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account screen; its views are filled in asynchronously from getUserInfo and getUserSpace, so
 * every view must already be bound by initView before onResume runs.
 */
public class HSH100UserInfoActivity extends BaseActivity {

    private ImageView imgUserIcon;
    private TextView nickName, userAccount;
    private TextView userRole, usedSpace;
    private TextView tvLogOut;
    private RelativeLayout rlNickName, rlChangePwd, rlLogout;
    /**
     * Stays null until the first successful user-info reply. Until then, the nickname screen is
     * opened with a null extra.
     */
    private String nickname = null;
    private String username;
    private String h100AccessToken;
    /**
     * HTTP gateway captured once in onCreate and used only by logout. uploadUserIcon reads the
     * gateway again on each call instead.
     */
    private String h100saveGateway;
    private int usericon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initBaseActivity();
        setCenterTitle(getString(R.string.account_safe));
        setLeftBtn(R.mipmap.back, 0);
        // Token and gateway are read before initView so that both are set before any click can
        // reach logout.
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        initView();

    }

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

    private void initView() {
        nickName = (TextView) findViewById(R.id.nick_name);
        userAccount = (TextView) findViewById(R.id.user_account);
        userRole = (TextView) findViewById(R.id.user_role);
        usedSpace = (TextView) findViewById(R.id.used_space);
        tvLogOut = (TextView) findViewById(R.id.tvLogout);
        tvLogOut.setText(StringDeviceUitl.getStringByDevice(R.string.logout_account, -1));
        imgUserIcon = (ImageView) findViewById(R.id.user_icon);
        rlNickName = (RelativeLayout) findViewById(R.id.rl_nickname);
        rlChangePwd = (RelativeLayout) findViewById(R.id.rl_changepwd);
        rlLogout = (RelativeLayout) findViewById(R.id.rl_logout);

        // All five views share one listener, which dispatches on the view id.
        tvLogOut.setOnClickListener(clickListener);
        imgUserIcon.setOnClickListener(clickListener);
        rlNickName.setOnClickListener(clickListener);
        rlChangePwd.setOnClickListener(clickListener);
        rlLogout.setOnClickListener(clickListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloading on every resume means a nickname saved in the nickname screen appears here
        // when the user comes back.
        getUserInfo();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Fills the text views from the reply, chooses the role, loads the icon, and then starts the
     * used-space request.
     */
    private void getUserInfo() {

        UserInfoManager.getInstance().getUserInfo(this, new UserCallBack<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                username = userInfoBean.getUser_name();
                nickname = userInfoBean.getNick_name();
                nickName.setText(nickname);
                userAccount.setText(username);

                // The role comes only from the user name. Exactly "admin" shows the administrator
                // label; any other name, such as "alice", shows the guest label.
                if ("admin".equals(userInfoBean.getUser_name())) {
                    userRole.setText(getString(R.string.user_admin));
                } else {
                    userRole.setText(getString(R.string.user_guest));
                }

                // isDestroyed exists only from API 17. On older versions the icon is never loaded,
                // and the default image from the layout remains.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // The reply can arrive after the activity is finished, so the icon is not
                    // loaded into a destroyed activity.
                    if (!HSH100UserInfoActivity.this.isDestroyed()) {
                        UserInfoManager.getInstance().showRectUserIcon(HSH100UserInfoActivity.this, userInfoBean.getIcon(), "user_name", username, R.mipmap.he_admin, imgUserIcon);
                    }
                }
                // Placeholder text that remains until the space request succeeds or fails.
                usedSpace.setText(getString(R.string.do_get_dir_info));
                getUserSpace(usedSpace, userInfoBean.getUser_name());
            }
        });
    }

    /**
     * Uses the gateway stored under the preference key "saveGateway", not HSDeviceManager. When
     * that value is empty, no request is made and the placeholder stays.
     */
    private void getUserSpace(final TextView usedSpace, String user_name) {
        String h100token = ToolUtils.getH100Token();
        String userIp = (String) SharedPreferencesUtil.getH100Param(this, "saveGateway", "");
        Map<String, String> map = new HashMap<>();
        if (userIp != null && userIp.length() > 0) {
            map.put("access_token", h100token);
            map.put("action", "get_user_space");
            map.put("user_name", user_name);
            HSH100OKHttp.getInstance().get(this, userIp + "/rest/1.1/file", map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject obj) {
                    // A reply without "used_space" leaves the placeholder in place. The value
                    // arrives as a string, is parsed to a float and then formatted by
                    // ToolUtils.formatSize.
                    if (obj.has("used_space")) {
                        try {
                            String usedspace = obj.getString("used_space");
                            KLog.e("getSpace", usedspace);
                            usedSpace.setText(ToolUtils.formatSize(HSH100UserInfoActivity.this, Float.parseFloat(usedspace)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseMsg) {
                    // The failure text is posted through runOnUiThread, so the view is only
                    // touched on the main thread.
                    HSH100UserInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            KLog.e("getSpace", "获取已用空间失败");
                            usedSpace.setText(getString(R.string.fail_to_get));

                        }
                    });

                }
            });
        }
    }


    /**
     * Shared click handler for the logout, icon, nickname and password rows.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both logout views first show a confirmation dialog. logout runs only after the
                // positive button is pressed.
                case R.id.tvLogout:
                case R.id.rl_logout:
                    DialogUtil.confirmMessage(HSH100UserInfoActivity.this, 0, R.string.comfirm_logout_h100_account, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            logout();
                        }
                    });
                    break;
                case R.id.user_icon:
                    // Changing the icon is offered only when the device version meets
                    // FileConstants.H100_AND_H90_VERSION__CODE. On older devices the tap does
                    // nothing.
                    if (HSH100Util.isSupportVersion(HSH100UserInfoActivity.this, FileConstants.H100_AND_H90_VERSION__CODE)) {
                        showUploadAlbumIcon(HSH100UserInfoActivity.this);
                    }

                    break;
                case R.id.rl_nickname:
                    Intent intent = new Intent(HSH100UserInfoActivity.this, HSH100NickNameActivity.class);
                    intent.putExtra("nickName", nickname);
                    startActivity(intent);
                    break;
                case R.id.rl_changepwd:
                    startActivity(HSSettingBaseActivity.createIntent(HSH100UserInfoActivity.this, R.string.modify_login_password));
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Posts a logout action, then on success removes this device's local session state piece by
     * piece. A missing token or gateway returns silently, before the button is disabled.
     */
    private void logout() {
        Map<String, String> map = new HashMap<>();
        String h100Token = ToolUtils.getH100Token();
        if (ToolUtils.isEmpty(h100Token)) {
            return;
        }
        map.put("access_token", h100Token);
        map.put("action", "logout");
        if (ToolUtils.isEmpty(h100saveGateway)) {
            return;
        }
        // Disabled while the request is pending so that taps cannot send duplicate posts. It is
        // enabled again on failure or on a nonzero code.
        tvLogOut.setEnabled(false);
        // The same two fields, access_token and action=logout, go both as the parameter map and as
        // a JSON string.
        String jsonString = new Gson().toJson(map);
        HSH100OKHttps.getInstance().post(this, h100saveGateway + "/rest/1.1/login", map, jsonString, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject obj) {
                try {
                    int status = obj.getInt("code");
                    // Only code 0 counts as logged out. Any other code shows the failure toast and
                    // leaves all local state untouched.
                    if (status == 0) {
                        // The stored device record is marked logged out with an empty user id and
                        // persisted, so later screens see it as signed out.
                        HSDeviceBean hsDeviceBean = HSDeviceInfo.getCurrentDevice();
                        hsDeviceBean.setUserId("");
                        hsDeviceBean.setIsLogin(0);

                        HSDeviceInfo.updateDevice(hsDeviceBean);
                        VideoRecordHelper.deleteAll(HSH100UserInfoActivity.this);
                        // The event connection is closed and its reconnect timer cancelled, so it
                        // does not reconnect with the old session.
                        H100AllEventDetector.disconnect();
                        H100AllEventDetector.cancelReconnectTimer();

                        // The heartbeat service may not exist; it is suspended only when present.
                        if (HSApplication.getheartbeatService() != null) {
                            HSApplication.getheartbeatService().suspend();
                        }
                        Toast.makeText(HSH100UserInfoActivity.this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
                        HSApplication.hasBackupAlbumH100Task = false;
                        VideoRecordHelper.deleteAll(HSH100UserInfoActivity.this);
                        H100EventSharedPreferencesUtil.clearAll(HSH100UserInfoActivity.this);

                        //清空暂存文件
                        File tempDir = new File(Environment.getExternalStorageDirectory() + "/histor/.tempUploadFile/");
                        // The upload staging folder is handled only when it already exists; delete
                        // and then mkdirs are called on it.
                        if (tempDir.exists()) {
                            tempDir.delete();
                            tempDir.mkdirs();
                        }

                        // 删除某设备所有上传任务
                        HSTransferTaskDao.getInstance().deleteTaskByDeviceSN(HSDeviceInfo.CURRENT_SN);
                        // 取消HSOkhttp的上传
                        HSOkHttp.getInstance().cancelUpload();
                        HSOkHttp.getInstance().cancelDownload();
                        // Internal tasks are keyed by a device-type name, so the H90 or H100
                        // string must match the one used when the tasks were stored.
                        if (StringDeviceUitl.isH90Device()) {
                            HSInternalTaskDao.getInstance().deleteDevice(getString(R.string.device_h90));
                        } else {
                            // 删除所有内部任务
                            HSInternalTaskDao.getInstance().deleteDevice(getString(R.string.h100));
                        }
                        HSH100BackupOKHttp.getInstance().cancel();
                        // Frame, category and plugin caches are removed by the current device
                        // serial number.
                        HSFrameLocalDao.getInstance().deleteDevice(HSDeviceInfo.CURRENT_SN);
                        HSCategoryLocalDao.getInstance().deleteDevice(HSDeviceInfo.CURRENT_SN);
                        HSPluginsLocalDataSource.getInstance().deleteAllPlugins(HSDeviceInfo.CURRENT_SN);
                        //删除缓存的仓库信息
                        HSPluginsRemoteDataSource mRemoteDataSource = HSPluginsRemoteDataSource.getInstance(HSH100UserInfoActivity.this.getApplicationContext());
                        HSPluginsLocalDataSource mLocalDataSource = HSPluginsLocalDataSource.getInstance();
                        // The plugin repository and file finder are reset to defaults after their
                        // local data is gone.
                        HSPluginsRepository.getInstance(mRemoteDataSource, mLocalDataSource).recoverDefault();
                        HSFileFinderManager.getInstance().recoverDefault();

                        // CLEAR_TASK together with NEW_TASK makes the main activity the only one
                        // left, so Back cannot return to this logged-out screen.
                        Intent i = new Intent(HSH100UserInfoActivity.this, HSMainActivity.class);
                        //一个新的Task来启动一个Acitvity
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(i);

                    } else {

                        Toast.makeText(HSH100UserInfoActivity.this, getString(R.string.logout_failed), Toast.LENGTH_SHORT).show();
                        tvLogOut.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseMsg) {
                // On transport failure the button is enabled again, and the status code is passed
                // to the shared failure handler.
                tvLogOut.setEnabled(true);
                HSH100Util.responseFailureProc(HSH100UserInfoActivity.this, statusCode);
            }
        });
    }


    /**
     * Uploads the chosen image as the new user icon. It returns silently when the path is empty,
     * the file is missing, or no HTTP gateway is stored.
     */
    private void uploadUserIcon(String icPath) {
        if (ToolUtils.isEmpty(icPath)) {
            return;
        }
        File file = new File(icPath);
        if (!file.exists()) return;

        String h100Token = ToolUtils.getH100Token();

        String h100SaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (h100SaveGateway == null || h100SaveGateway.length() <= 0) {
            return;
        }

        // The progress dialog shown here is dismissed in both the success and the failure
        // callback.
        DialogUtil.showUploadlingDialog(this, getString(R.string.uploading_album_icon));
        Map<String, String> map = new HashMap<>();
        map.put("access_token", h100Token);
        map.put("action", "set_user_icon");
        HSH100OKHttps.getInstance().upload(this, h100SaveGateway + "/rest/1.1/login", map, file, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject obj) {
                if (DialogUtil.uploadingDialog.isShowing()) {
                    DialogUtil.uploadingDialog.dismiss();
                }
                // The file at FileConstants.tempPath is removed after either outcome. This path is
                // separate from icPath.
                File file = new File(FileConstants.tempPath);
                if (file.exists()) {
                    file.delete();
                }

                // optString yields an empty string when "path" is absent, and that empty value is
                // passed to showRectUserIcon.
                String url = obj.optString("path");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!HSH100UserInfoActivity.this.isDestroyed()) {
                        UserInfoManager.getInstance().showRectUserIcon(HSH100UserInfoActivity.this, url, "user_name", username, R.mipmap.he_admin, imgUserIcon);
                    }
                }
            }

            @Override
            public void onProgressWithSpeed(long progress, long total, long speed) {

            }

            @Override
            public void onFailure(int statusCode, String responseMsg) {
                File file = new File(FileConstants.tempPath);
                if (file.exists()) {
                    file.delete();
                }
                if (DialogUtil.uploadingDialog.isShowing()) {
                    DialogUtil.uploadingDialog.dismiss();
                }
                ToastUtil.showShortToast(R.string.album_icon_upload_fail);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns a code other than RESULT_OK and does nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code 10002 carries the image path in the "data" extra, which is read as a
        // Serializable and cast to String.
        if (requestCode == 10002) {
            String imgPath = (String) data.getSerializableExtra("data");
            uploadUserIcon(imgPath);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
