/*
 * Settings screen for backups to a W100 device, with four switches (album photo backup, contact
 * backup, SD card auto-import, USB disk auto-import) and a row that opens contact restore.
 * onCreate finds the views, loads the stored token, gateway and flags, sets the album and contact
 * switches, and only then attaches listeners. Turning on album or contact backup stores a flag and
 * asks the gateway's quota endpoint for an SSD before starting the backup; if none is found, the
 * switch is turned off again. The SD and USB switches either send a config request to the device
 * or, on older firmware, load disk data locally, and they persist their own flags.
 */
package com.jalvora.histor.ui.activities.w100;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSBackUpBean;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.backup.HSPhotoBackupManager;
import com.jalvora.histor.ui.activities.HSContactRestoreActivity;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.HSBackupUtil;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.w100.HSImportManager;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * W100备份管理界面
 */

public class W100StorageManageActivity extends BaseActivity {
    private HSEventNoticeReceiver mEventNoticeReceiver;


    private Switch switchAlbum;
    private Switch switchContacts;

    private Switch switchSDCard;
    private Switch switchUdisk;
    /**
     * Flags read once in initData from preferences and used only to set the switches' starting
     * state.
     */
    private boolean isSdImportChecked;
    private boolean isUdiskImportChecked;
    private boolean isW100PhotoBackupChecked;
    private boolean isW100ContactBackupChecked;

    /**
     * Both are read in initData with an empty-string default; saveGateway is the base URL that
     * each REST path is appended to.
     */
    private String w100AccessToken;
    private String saveGateway;

    private int udisk_a_status;
    private int sd_status;
    private boolean sdState = false;
    private boolean udState = false;

    private RelativeLayout rlRevertContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ezcloud_storage_manage);
        // initView must run first, because initData can call setChecked on the SD and USB switches
        // and initSwitchData's callback writes to them.
        initView();
        initData();
        // These initial states are set before any listener is attached, so restoring the saved
        // state starts no backup and writes no preference.
        switchAlbum.setChecked(isW100PhotoBackupChecked);
        switchContacts.setChecked(isW100ContactBackupChecked);

        switchAlbum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The global flag follows every change, including the programmatic uncheck done
                // when no SSD is found.
                HSApplication.bBackupPhoto2W100SwitchOn = isChecked;
                if (isChecked){
                    // The flag is stored as true before the quota check; gotoAlbumBackup2W100
                    // either writes true again or unchecks the switch, which brings the flow back
                    // to the else branch below.
                    SharedPreferencesUtil.setParam(W100StorageManageActivity.this, "isW100PhotoBackupChecked", isChecked);
                    gotoAlbumBackup2W100();
                }else{
                    SharedPreferencesUtil.setParam(W100StorageManageActivity.this, "isW100PhotoBackupChecked", isChecked);
                    // Turning the switch off also records the current epoch milliseconds under
                    // PhotoToW100Time, written through the application context.
                    SharedPreferencesUtil.setParam(HSApplication.mContext, "PhotoToW100Time",System.currentTimeMillis());
                }
            }
        });
        switchContacts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    JalvoraSharedPreference.setParam(W100StorageManageActivity.this, "isW100ContactBackupChecked", isChecked);
                    gotoContactBackup2W100();
                } else {
                    JalvoraSharedPreference.setParam(W100StorageManageActivity.this, "isW100ContactBackupChecked", isChecked);
                }
            }
        });
        rlRevertContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restore screen receives a list holding only the R.string.w100 resource id,
                // under the key mDeiviceList.
                ArrayList<Integer> mDeiviceList = new ArrayList<>();
                mDeiviceList.add(R.string.w100);
                Intent nt = new Intent(W100StorageManageActivity.this, HSContactRestoreActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putIntegerArrayList("mDeiviceList", mDeiviceList);
                nt.putExtras(mBundle);
                startActivity(nt);
            }
        });
        // A click listener is used rather than a checked-change listener, so the setChecked calls
        // in initData and initSwitchData send no request; only user taps do. When the click
        // listener runs, the switch has already toggled, so isChecked() returns the new state.
        switchSDCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdState = switchSDCard.isChecked();
                sendSwitchSd(sdState);
            }
        });
        switchUdisk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                udState = switchUdisk.isChecked();
                sendSwitchUDisk(udState);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(W100StorageManageActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(W100StorageManageActivity.this);
    }


    /**
     * Maps the new state to "1" or "0". On new firmware it sends set_auto_backup with disk_type sd
     * to /rest/1.1/config and stores isSdImportChecked only on success; on failure the switch
     * stays toggled but nothing is stored. On old firmware, turning it on first calls
     * HSImportManager.loadDiskData with "sd", and both branches store the flag at once.
     */
    private void sendSwitchSd(final boolean isCheck){
        String status = "0";
        if (isCheck){
            status = "1";
        }
        if (HSW100Util.isNewVersion(W100StorageManageActivity.this)) {
            Map<String,String> data = new HashMap<>();
            data.put("access_token", w100AccessToken);
            data.put("action", "set_auto_backup");
            data.put("status", status);
            data.put("disk_type", "sd");
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.1/config", data, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    SharedPreferencesUtil.setParam(W100StorageManageActivity.this, "isSdImportChecked", isCheck);
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                }
            });
        }else{
            if (isCheck){
                HSImportManager.loadDiskData(this,"sd");
                SharedPreferencesUtil.setParam(W100StorageManageActivity.this, "isSdImportChecked", isCheck);
            }else{
                SharedPreferencesUtil.setParam(W100StorageManageActivity.this, "isSdImportChecked", isCheck);
            }
        }
    }

    /**
     * Same flow as sendSwitchSd, but it stores isUdiskImportChecked. The disk name differs by
     * path: "udisk_a" in the config request and "udisk" for the local loadDiskData call.
     */
    private void sendSwitchUDisk(final boolean isCheck){
        String status = "0";
        if (isCheck){
            status = "1";
        }
        if (HSW100Util.isNewVersion(W100StorageManageActivity.this)) {
            Map<String,String> data = new HashMap<>();
            data.put("access_token", w100AccessToken);
            data.put("action", "set_auto_backup");
            data.put("status", status);
            data.put("disk_type", "udisk_a");
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.1/config", data, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    SharedPreferencesUtil.setParam(W100StorageManageActivity.this, "isUdiskImportChecked", isCheck);
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                }
            });
        }else{
            if (isCheck){
                HSImportManager.loadDiskData(this,"udisk");
                SharedPreferencesUtil.setParam(W100StorageManageActivity.this, "isUdiskImportChecked", isCheck);
            }else{
                SharedPreferencesUtil.setParam(W100StorageManageActivity.this, "isUdiskImportChecked", isCheck);
            }
        }
    }
    /**
     * 请求接口，得到获取到的udisk和sd的自动导入状态
     */
    private void initSwitchData(){
        // Any status other than "0" counts as on, so "1" or "2" would both check the switch. If a
        // key is missing, getString throws JSONException, which is caught. Switches set before the
        // throw keep their new state and the rest are left unchanged.
        Map<String,String> data = new HashMap<>();
        data.put("access_token",w100AccessToken);
        data.put("action", "get_auto_backup");

        // setChecked in this callback does not fire the click listeners, so reading the device
        // state never writes it back.
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.1/config", data, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    KLog.i("test5",response.toString());
                    if(response.getString("udisk_a_status").equals("0")){
                        switchUdisk.setChecked(false);
                    }else {
                        switchUdisk.setChecked(true);
                    }
                    if(response.getString("sd_status").equals("0")){
                        switchSDCard.setChecked(false);
                    }else {
                        switchSDCard.setChecked(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }


    /**
     * The contact flag lives in JalvoraSharedPreference, while the album and import flags use
     * SharedPreferencesUtil. Reads and writes of each key must use the same store.
     */
    private void gotoContactBackup2W100()  {
        List<HSDiskList.DiskListBean> backupDiskList = new ArrayList<>();
        // With no stored gateway, the method returns before any request is sent. The switch stays
        // on and the flag stays as the listener stored it.
        if (saveGateway == null || saveGateway.length() <= 0)  {
            return;
        }
        if (backupDiskList.size() > 0) {
            backupDiskList.clear();
        }

        Map<String,String> data = new HashMap<>();
        data.put("access_token",w100AccessToken);
        data.put("action", "get_space");

        // get_space on /rest/1.0/quota is parsed by Gson into HSDiskList. Only its disk_list is
        // read.
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/quota", data, new GsonResponseHandler<HSDiskList>() {
            @Override
            public void onSuccess(int statusCode, HSDiskList response) {
                List<HSDiskList.DiskListBean> myDiskList = response.getDisk_list();
                if (myDiskList.size() > 0) {
                    for (int i = 0; i < myDiskList.size(); i++) {
                        String disk_type = myDiskList.get(i).getDisk_type();
                        // The first disk whose type matches SSD in any case starts the backup and
                        // ends the callback. For disk types [HDD, ssd], the second entry matches.
                        if (disk_type.toUpperCase().equals("SSD")) {
                            FileConstants.DeviceName name = FileConstants.DeviceName.W100;
                            HSBackupUtil.ContactBackUp(W100StorageManageActivity.this,name, HSBackUpBean.BackUpOperate.CONTACTS_TO_W100);
                            JalvoraSharedPreference.setParam(W100StorageManageActivity.this, "isW100ContactBackupChecked", true);
                            return;
                        }
                    }
                    // Reached when no entry matched. Unchecking re-enters the contacts listener
                    // with false, which stores false under isW100ContactBackupChecked.
                    ToastUtil.showShortToast(getString(R.string.no_ssd));
                    switchContacts.setChecked(false);
                } else {
                    ToastUtil.showShortToast(getString(R.string.no_ssd));
                    switchContacts.setChecked(false);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The switch and the stored flag keep their on state. Handling of the failure is
                // left to responseFailureProc.
                HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, error_msg);
            }
        });

    }


    /**
     * Mirrors gotoContactBackup2W100. The differences: it starts HSPhotoBackupManager's photo
     * backup and keeps its flag in SharedPreferencesUtil.
     */
    private void gotoAlbumBackup2W100()  {
        List<HSDiskList.DiskListBean> backupDiskList = new ArrayList<>();
        if (saveGateway == null || saveGateway.length() <= 0)  {
            return;
        }
        if (backupDiskList.size() > 0) {
            backupDiskList.clear();
        }

        Map<String,String> data = new HashMap<>();
        data.put("access_token",w100AccessToken);
        data.put("action", "get_space");

        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/quota", data, new GsonResponseHandler<HSDiskList>() {
            @Override
            public void onSuccess(int statusCode, HSDiskList response) {
                List<HSDiskList.DiskListBean> myDiskList = response.getDisk_list();
                if (myDiskList.size() > 0) {
                    for (int i = 0; i < myDiskList.size(); i++) {
                        String disk_type = myDiskList.get(i).getDisk_type();
                        if (disk_type.toUpperCase().equals("SSD")) {
                            FileConstants.DeviceName name = FileConstants.DeviceName.W100;
                            HSPhotoBackupManager.getInstance().PhotoBackUp(W100StorageManageActivity.this,name, HSBackUpBean.BackUpOperate.PHOTO_TO_W100);
                            SharedPreferencesUtil.setParam(W100StorageManageActivity.this, "isW100PhotoBackupChecked", true);
                            return;
                        }
                    }
                    ToastUtil.showShortToast(getString(R.string.no_ssd));
                    // Unchecking runs the album listener's else branch. That clears
                    // bBackupPhoto2W100SwitchOn, stores false and writes a new PhotoToW100Time.
                    switchAlbum.setChecked(false);
                } else {
                    ToastUtil.showShortToast(getString(R.string.no_ssd));
                    switchAlbum.setChecked(false);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // As with contacts, a failed quota request leaves the album switch on.
                HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, error_msg);
            }
        });
    }

    private void initData() {
        w100AccessToken = (String) SharedPreferencesUtil.getParam(W100StorageManageActivity.this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(W100StorageManageActivity.this, "saveGateway", "");
        isW100PhotoBackupChecked = (boolean) SharedPreferencesUtil.getParam(W100StorageManageActivity.this,"isW100PhotoBackupChecked",false);
        isW100ContactBackupChecked = (boolean) JalvoraSharedPreference.getParam(W100StorageManageActivity.this,"isW100ContactBackupChecked",false);
        // On new firmware, the SD and USB switches are filled asynchronously from the device. On
        // old firmware, they come from locally stored flags.
        if (HSW100Util.isNewVersion(W100StorageManageActivity.this)){
            //新版本
            initSwitchData();
        }else{
            //旧版本
            isSdImportChecked = (boolean) SharedPreferencesUtil.getParam(W100StorageManageActivity.this,"isSdImportChecked",false);
            isUdiskImportChecked = (boolean) SharedPreferencesUtil.getParam(W100StorageManageActivity.this,"isUdiskImportChecked",false);
            switchSDCard.setChecked(isSdImportChecked);
            switchUdisk.setChecked(isUdiskImportChecked);
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        initBaseActivity();
        setCenterTitle(getString(R.string.storage_management));
        switchAlbum = (Switch)findViewById(R.id.switchAlbum);
        switchContacts = (Switch)findViewById((R.id.switchContacts));
        // The SD and USB auto-import switches are bound from the import switch bar ids in the
        // layout.
        switchSDCard = (Switch)findViewById(R.id.sd_import_switch_bar);
        switchUdisk = (Switch)findViewById(R.id.udisk_import_switch_bar);
        rlRevertContacts = (RelativeLayout)findViewById(R.id.rlRevertContacts);
    }

    @Override
    public void onTopBarClickLeft() {
        // The left top-bar button just closes this screen. The other top-bar callbacks do nothing.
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

    private class HSEventNoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

}
