/*
 * Camera settings screen with two rows. The password row opens the default-password editor
 * directly. The storage row first asks the gateway's quota endpoint for the disk list and opens
 * the video-state screen only when a disk_a, disk_b or sd disk is mounted; otherwise it shows a
 * no-disk toast. Results that arrive after the activity is finishing or destroyed are dropped.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 摄像头设置
 */

public class HSIPCSettingActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rlStorage;
    private RelativeLayout rlPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_setting);
        initBaseActivity();
        setCenterTitle(getString(R.string.surveillance_setting));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking; the onResume and onPause calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        rlStorage = (RelativeLayout) findViewById(R.id.rl_storage);
        rlPwd = (RelativeLayout) findViewById(R.id.rl_pwd);

        rlStorage.setOnClickListener(this);
        rlPwd.setOnClickListener(this);
    }
    /**
     * Returns silently when no HTTP gateway is known, so tapping the storage row then gives no
     * feedback.
     */
    private void getH100space() {
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String h100token = ToolUtils.getH100Token();
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        Map params = new HashMap<>();
        params.put("access_token", h100token);
        params.put("action","get_space");
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>(){
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onSuccess(int statusCode, HSH100DiskList result) {
                KLog.e("查询H100磁盘列表信息成功："+statusCode +" " + result.getDisk_list());
                // isDestroyed requires API 17, hence TargetApi. The log line above still runs for
                // late results.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Becomes true at the first mounted disk of a supported type, and the loop stops
                // there. Other types and unmounted disks are skipped. An empty list gets the same
                // toast as a list with no mounted disk.
                boolean show = false;
                if (result.getDisk_list().size()>0){
                    for (int i = 0; i< result.getDisk_list().size();i++){
                        if(result.getDisk_list().get(i).getDisk_type().equals("disk_a") ||
                                result.getDisk_list().get(i).getDisk_type().equals("disk_b") ||
                                result.getDisk_list().get(i).getDisk_type().equals("sd")) {
                            if (result.getDisk_list().get(i).getStatus().equals(Constants.DISK_STATUS_MOUNTED)) {
                                show = true;
                                break;
                            }
                        }
                    }
                    if (show){
                        startActivity(new Intent(HSIPCSettingActivity.this, HSIPCVideoStateActivity.class));
                    } else {
                        ToastUtil.showShortToast(getString(R.string.no_available_disk));
                    }
                } else {
                    ToastUtil.showShortToast(getString(R.string.no_available_disk));
                }
            }
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                KLog.e("查询H100磁盘列表信息异常："+ statusCode +" " + error_msg);
                // A failed request shows the generic operation-failed toast, not the no-disk one.
                ToastUtil.showShortToast(getString(R.string.operation_fail));
            }
        });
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

    @Override
    public void onClick(View v){
        // This activity is the shared click listener for both rows, so the row is told apart by
        // view id.
        int id = v.getId();
        if (id == R.id.rl_storage) {
            getH100space();
        } else if (id == R.id.rl_pwd) {
            startActivity(new Intent(this, HSIPCEditDefPwdActivity.class));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
