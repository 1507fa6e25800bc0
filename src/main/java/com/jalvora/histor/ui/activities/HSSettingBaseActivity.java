/*
 * Shows one device-settings page at a time, picked by a string resource ID passed as the "type"
 * extra; that one ID chooses the fragment, sets the title and becomes the fragment tag. onCreate
 * reads the extras, caches the H100 token and HTTP gateway, then calls changeFragment, which
 * replaces whatever is in the container without adding a back-stack entry. A returned result
 * carrying a new "type" swaps the page in place. The storage fragment is kept in a field so that
 * onRequestPermissionsResult can show it again under the current mType once a permission request
 * is answered.
 */
package com.jalvora.histor.ui.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.fragments.h100.HSAboutDeviceFragment;
import com.jalvora.histor.ui.fragments.h100.HSCheckforUpdatesFragment;
import com.jalvora.histor.ui.fragments.h100.HSH100CheckforUpdatesFragment;
import com.jalvora.histor.ui.fragments.h100.HSH100LoginFragment;
import com.jalvora.histor.ui.fragments.h100.HSManualUpdateFragment;
import com.jalvora.histor.ui.fragments.h100.HSModifyPwdFragment;
import com.jalvora.histor.ui.fragments.h100.HSNetworkSettingFragment;
import com.jalvora.histor.ui.fragments.h100.HSRestartDeviceFragment;
import com.jalvora.histor.ui.fragments.h100.HSSambaFragment;
import com.jalvora.histor.ui.fragments.h100.HSStorageManagementFragment;
import com.jalvora.histor.ui.fragments.h100.HSWifiListFragment;
import com.jalvora.histor.utils.PermissionUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class HSSettingBaseActivity extends BaseActivity{

    /**
     * String resource ID of the page on screen, such as R.string.update; -1 when the launching
     * Intent carried no "type".
     */
    private int mType;//页面类型
    private HSStorageManagementFragment storageManagementFragment;
    /**
     * Static, so it holds the "device" extra of the most recently created instance; changeFragment
     * reads it to choose between the W100 and H100 update pages.
     */
    public static String mDevice;
    private String h100AccessToken;
    private String saveGateway;
    private boolean hasDisk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevice = getIntent().getStringExtra("device");
        mType = getIntent().getIntExtra("type", -1);
        // A missing type leaves nothing to show, so the activity closes before any layout is
        // inflated.
        if (mType == -1) {
            finish();
            return;
        }

        // Token and gateway are cached once here; isDiskExist sends both with its quota request.
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        hasDisk = true;

        setContentView(R.layout.activity_setting_base);

        // changeFragment calls findViewById and setCenterTitle, so it has to run after
        // setContentView.
        initBaseActivity();
        changeFragment(mType);
        // Turns off the analytics agent's automatic activity tracking; onResume and onPause report
        // this screen to it explicitly.
        MobclickAgent.openActivityDurationTrack(false);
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
     * Leaves "device" unset, so mDevice becomes null and an R.string.update page would add no
     * fragment.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, HSSettingBaseActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    public static Intent createIntent(Context context, int type, String device) {
        Intent intent = new Intent(context, HSSettingBaseActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("device", device);
        return intent;
    }

    /**
     * Each branch compares type against a string resource ID; an ID matching no branch still sets
     * the title but leaves the container unchanged. Example: R.string.update with mDevice "H100"
     * shows HSH100CheckforUpdatesFragment, while with mDevice null nothing is added.
     */
    public void changeFragment(int type) {
        mType = type;
        setCenterTitle(type);
        if (type == R.string.network_configuration) {//网络配置
            addFragmentNoBackStack(type, new HSNetworkSettingFragment());
        } else if (type == R.string.file_service) {//Windows文件共享
            addFragmentNoBackStack(type, new HSSambaFragment());
        } else if (type == R.string.modify_login_password) {//修改登录管理密码
            addFragmentNoBackStack(type, new HSModifyPwdFragment());
        } else if (type == R.string.h100_login) {//H100登录
            addFragmentNoBackStack(type, new HSH100LoginFragment());
        } else if (type == R.string.about_device) {//关于本机
            addFragmentNoBackStack(type, new HSAboutDeviceFragment());
        } else if (type == R.string.storage_management) {//设备存储
            // Kept in a field so that the permission callback can re-add this same instance.
            storageManagementFragment = new HSStorageManagementFragment();
            addFragmentNoBackStack(type, storageManagementFragment);
        } else if (type == R.string.update) {//检查更新
            if ("W100".equals(mDevice)) {
                addFragmentNoBackStack(type, new HSCheckforUpdatesFragment());
            } else if ("H100".equals(mDevice)) {
                addFragmentNoBackStack(type, new HSH100CheckforUpdatesFragment());
            }
        } else if (type == R.string.manual_update) {//手动更新
            addFragmentNoBackStack(type, new HSManualUpdateFragment());
        } else if (type == R.string.to_connect) {//去连接
            // The blank title, white bar, full-screen flag and cancel icon are not reset by the
            // other branches, so they stay in place if the page later changes.
            setCenterTitle("");
            findViewById(R.id.llTitle).setBackgroundColor(Color.WHITE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRightBtn(R.mipmap.cancel, 0);
            addFragmentNoBackStack(type, new HSWifiListFragment());
        } else if (type == R.string.restart_device) {//重启设备
            addFragmentNoBackStack(type, new HSRestartDeviceFragment());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view holds focus, a touch that reaches the activity only hides the keyboard
        // and is consumed.
        if (getCurrentFocus() != null) {
            ToolUtils.closeKeyboard(this);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * replace leaves a single fragment in the container, tagged with the title text of resId, and
     * no back-stack entry is recorded. commitAllowingStateLoss lets this run from a network
     * callback or onActivityResult after state is saved without throwing, at the cost that the
     * change may not survive a restore.
     */
    private void addFragmentNoBackStack(int resId, Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, getString(resId));
        transaction.commitAllowingStateLoss();
    }

    public void onBack() {
        // With more than one entry it pops the top one and then titles the screen with the name of
        // the new top entry; otherwise the whole activity closes.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
            int pos = getFragmentManager().getBackStackEntryCount() - 1;
            setCenterTitle(getFragmentManager().getBackStackEntryAt(pos).getName());
        } else {
            finish();
        }
    }

    public void goBack() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data changes the page; a result without "type" gives -1, which
        // matches no page in changeFragment.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                mType = data.getIntExtra("type", -1);
                changeFragment(mType);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key closes the activity directly and bypasses super, so neither onBack nor
            // the fragment back stack is consulted.
            case KeyEvent.KEYCODE_BACK: {
                goBack();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTopBarClickLeft() {
        goBack();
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
    public void onRequestPermissionsResult(int requestCode, String[] premissions, int[] grantresults) {
        super.onRequestPermissionsResult(requestCode,premissions,grantresults);
        // The request code is not checked, so any answered permission request takes this path;
        // when all are granted, the stored storage fragment is placed under the current mType.
        if (!PermissionUtil.hasAllPermissionsGranted(grantresults)){
            PermissionUtil.showMissingPermissionDialog(this);
        }else {
            addFragmentNoBackStack(mType, storageManagementFragment);
        }
    }

    /**
     * Does nothing without a saved gateway; otherwise it GETs gateway + "/rest/1.0/quota" with the
     * token and action get_space, and errors are ignored. A non-empty disk list leads to the
     * storage page, an empty one to a toast.
     */
    private void isDiskExist(final int resId) {
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_space");
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {
            @Override
            public void onSuccess(int statusCode, HSH100DiskList list) {
                if (list.getDisk_list().size() > 0) {
                    storageManagementFragment = new HSStorageManagementFragment();
                    // From API 23 the WRITE_CONTACTS permission must be granted at runtime; if it
                    // is missing the request is made with code 1, and the page appears later from
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionUtil.hasPermission(HSApplication.mContext, "android.permission.WRITE_CONTACTS")) {
                            addFragmentNoBackStack(resId, storageManagementFragment);
                        } else {
                            requestPermissions(new String[]{"android.permission.WRITE_CONTACTS"}, 1);
                        }
                    } else {
                        addFragmentNoBackStack(resId, storageManagementFragment);
                    }
                }else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_available_disk), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, String err_msg) {
            }
        });
    }
}
