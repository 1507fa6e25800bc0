/*
 * Provides a settings screen where the user turns photo and contact backup on or off and picks the
 * targets for each kind of data: a U disk and a W100 target. Each master switch shows or hides its
 * own list. Both lists render the shared deviceLists of string resource ids, which a U-disk change
 * receiver and a long-connection broadcast grow and shrink. Turning a row on checks its target
 * before starting a backup: the U disk must be present and, on API 21+, have a stored tree URI
 * obtained through onActivityResult, while W100 needs identity "0" and an SSD reported by the
 * gateway's quota endpoint. Switch states persist as boolean flags in two preference stores and
 * are read back in initData and getView.
 */
package com.jalvora.histor.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSBackUpBean;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.transferlist.backup.HSPhotoBackupManager;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.receivers.HSSDCardChangeReceiver;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSBackupUtil;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSBackupSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    private Switch mPhotoSwitchBar, mContactSwitchBar;
    private ListView mPhotoListView, mContactListView;
    private RelativeLayout mContactRestore;
    private ContactAdapter mContactAdapter;
    private PhotoAdapter mPhotoAdapter;
    private HSEventNoticeReceiver mEventNoticeReceiver;
    /**
     * Cached backup flags loaded in initData; the master flags also gate adapter refreshes, and
     * ContactAdapter takes its row states from the two contact device fields.
     */
    private boolean isPhotoBackupChecked, isW100PhotoBackupChecked, isUDiskPhotoBackupChecked, isContactBackupChecked, isW100ContactBackupChecked, isUDiskContactBackupChecked;
    private HSSDCardChangeReceiver mHssdCardChangeReceiver;
    private static final int GET_CLOUD_INFO = 0;
    private String w100AccessToken, saveGateway;
    private String identity;
    /**
     * String resource ids of the targets currently offered, such as R.string.udisk and
     * R.string.w100; both adapters render this one list, and the restore screen receives a copy.
     */
    private ArrayList<Integer> deviceLists;
    private boolean isOnlyWifi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initView must run before initData, which configures the views, and
        // deviceLists plus the U-disk check must exist before initData builds adapters over them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_setting);
        initBaseActivity();
        setCenterTitle(getString(R.string.storage_management));
        initView();
        deviceLists = new ArrayList<>();
        // Runs before the long-connection check in initData, so when both targets are present the
        // U disk is row 0 and W100 is row 1.
        isInsertUDisk();
        mEventNoticeReceiver = new HSEventNoticeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.histor.eventNoticeConnection.longConnectionBuild");
        // Listens for long-connection updates so the W100 row can appear or disappear while the
        // screen is open; unregistered in onDestroy.
        registerReceiver(mEventNoticeReceiver, filter, null, null);
        registerReceiver();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    private void initView() {
        mPhotoSwitchBar = (Switch) findViewById(R.id.photo_switch_bar);
        mContactSwitchBar = (Switch) findViewById(R.id.contact_switch_bar);
        mPhotoListView = (ListView) findViewById(R.id.photo_backup_device_listview);
        mContactListView = (ListView) findViewById(R.id.contact_backup_device_listview);
        mContactRestore = (RelativeLayout) findViewById(R.id.contact_restore);
        // Both master switches route to this activity's onCheckedChanged, which tells them apart
        // by view id.
        mPhotoSwitchBar.setOnCheckedChangeListener(this);
        mContactSwitchBar.setOnCheckedChangeListener(this);
        mContactRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restore opens only when at least one target is listed; with an empty list the
                // tap is ignored.
                if (deviceLists.size() > 0) {
                    Intent intent = new Intent(HSBackupSettingActivity.this, HSContactRestoreActivity.class);
                    Bundle bundle = new Bundle();
                    // The key spelling must match what HSContactRestoreActivity reads.
                    bundle.putIntegerArrayList("mDeiviceList", deviceLists);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Token and gateway are read once here and used later as the access_token parameter and
        // base URL of the W100 quota request.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
    }

    private void initData() {
        // The W100 photo flag is kept in SharedPreferencesUtil while every other backup flag is
        // kept in JalvoraSharedPreference. Each key must be read and written through the same
        // store.
        isPhotoBackupChecked = (Boolean) JalvoraSharedPreference.getParam(this, "isPhotoBackupChecked", false);
        isW100PhotoBackupChecked = (Boolean) SharedPreferencesUtil.getParam(this, "isW100PhotoBackupChecked", false);
        isUDiskPhotoBackupChecked = (Boolean) JalvoraSharedPreference.getParam(this, "isUDiskPhotoBackupChecked", false);
        isContactBackupChecked = (Boolean) JalvoraSharedPreference.getParam(this, "isContactBackupChecked", false);
        isW100ContactBackupChecked = (Boolean) JalvoraSharedPreference.getParam(this, "isW100ContactBackupChecked", false);
        isUDiskContactBackupChecked = (Boolean) JalvoraSharedPreference.getParam(this, "isUDiskContactBackupChecked", false);
        mPhotoAdapter = new PhotoAdapter();
        mPhotoListView.setAdapter(mPhotoAdapter);
        mContactAdapter = new ContactAdapter();
        mContactListView.setAdapter(mContactAdapter);
        // setChecked fires onCheckedChanged when the stored value is true, which shows the list,
        // refreshes it and writes the same flag back; a false value leaves the switch unchanged,
        // so no listener runs.
        mPhotoSwitchBar.setChecked(isPhotoBackupChecked);
        mContactSwitchBar.setChecked(isContactBackupChecked);
        // Applies the last known long-connection state, so W100 is listed at startup without
        // waiting for a broadcast.
        refreshView((Boolean) SharedPreferencesUtil.getParam(this, "isLongConnectionBuild", false));
    }

    @Override
    @RequiresApi(api = 21)
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled picker or missing data leaves the stored URI untouched, so the next tap on
        // the row asks again.
        if (resultCode != RESULT_OK || resultData == null) {
            return;
        }
        // 5001: U-disk access granted for contact backup, 5002: for photo backup
        switch (requestCode) {
            case 5001: {
                Uri treeUri = resultData.getData();
                // Keeps only the read and write grant bits from the result flags; these are the
                // modes the persistable permission is taken for, so access to the tree survives
                // restarts.
                int modeFlags = resultData.getFlags() & ( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, modeFlags);
                // Storing the URI makes later row taps skip the permission request, because
                // getView checks getDiskUri for null.
                JalvoraSharedPreference.getInstance().setDiskUri(treeUri.toString());
                HSBackupUtil.ContactBackUp(this, FileConstants.DeviceName.UDISK, HSBackUpBean.BackUpOperate.CONTACTS_TO_UDISK);
                break;
            }
            case 5002: {
                Uri treeUri = resultData.getData();
                int modeFlags = resultData.getFlags() & ( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, modeFlags);
                JalvoraSharedPreference.getInstance().setDiskUri(treeUri.toString());
                HSBackupUtil.PhotoBackUp(this, FileConstants.DeviceName.UDISK, HSBackUpBean.BackUpOperate.PHOTO_TO_UDISK);
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning a master switch on only reveals and refreshes its list, and the rows then reread
        // their flags; turning it off also clears both device flags of that kind, so rows come
        // back off the next time the list is shown.
        switch (buttonView.getId()) {
            case R.id.photo_switch_bar:
                if (isChecked) {
                    mPhotoAdapter.notifyDataSetChanged();
                    mPhotoListView.setVisibility(View.VISIBLE);
                } else {
                    mPhotoListView.setVisibility(View.GONE);
                    // The W100 photo flag goes to SharedPreferencesUtil, matching where initData
                    // and PhotoAdapter read it.
                    SharedPreferencesUtil.setParam(this, "isW100PhotoBackupChecked", isChecked);
                    JalvoraSharedPreference.setParam(this, "isUDiskPhotoBackupChecked", isChecked);
                }
                JalvoraSharedPreference.setParam(this, "isPhotoBackupChecked", isChecked);
                isPhotoBackupChecked = isChecked;
                break;
            case R.id.contact_switch_bar:
                if (isChecked) {
                    mContactAdapter.notifyDataSetChanged();
                    mContactListView.setVisibility(View.VISIBLE);
                } else {
                    mContactListView.setVisibility(View.GONE);
                    JalvoraSharedPreference.setParam(this, "isW100ContactBackupChecked", isChecked);
                    JalvoraSharedPreference.setParam(this, "isUDiskContactBackupChecked", isChecked);
                }
                JalvoraSharedPreference.setParam(this, "isContactBackupChecked", isChecked);
                isContactBackupChecked = isChecked;
                break;
        }
    }

    /**
     * Shows one row per entry in deviceLists with a switch that starts or stops photo backup to
     * that target.
     */
    class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deviceLists.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call, so each row gets its own switch and listener
            // for its position.
            View rootView = LayoutInflater.from(HSBackupSettingActivity.this).inflate(R.layout.backup_list_item, null);
            TextView deviceNamTextView = (TextView) rootView.findViewById(R.id.device_name);
            Switch switchBar = (Switch) rootView.findViewById(R.id.switch_bar);
            // Label is the backup_to_device text, a space, then the target's name resolved from
            // its resource id.
            deviceNamTextView.setText(HSApplication.mContext.getString(R.string.backup_to_device) + " " + getString(deviceLists.get(position)));
            if (R.string.udisk == deviceLists.get(position)) {
                // The initial state is set before the listener is attached, so filling a row never
                // starts a backup.
                switchBar.setChecked((Boolean) JalvoraSharedPreference.getParam(HSBackupSettingActivity.this, "isUDiskPhotoBackupChecked", false));
            } else if (R.string.w100 == deviceLists.get(position)) {
                switchBar.setChecked((Boolean) SharedPreferencesUtil.getParam(HSBackupSettingActivity.this, "isW100PhotoBackupChecked", false));
            }
            switchBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (R.string.udisk == deviceLists.get(position)) {
                            // With no disk present, no backup starts but the flag below is still
                            // saved as true.
                            if (isUDiskExist()) {
                                if (Build.VERSION.SDK_INT >= 21) {
                                    // On API 21+ writing to the disk needs a granted tree URI;
                                    // without one the access request uses code 5002, which
                                    // onActivityResult handles by storing the URI and starting the
                                    // photo backup.
                                    if(JalvoraSharedPreference.getInstance().getDiskUri() != null) {
                                        HSBackupUtil.PhotoBackUp(HSBackupSettingActivity.this, FileConstants.DeviceName.UDISK, HSBackUpBean.BackUpOperate.PHOTO_TO_UDISK);
                                    }else {
                                        HSApplication.showRequestPermission(HSBackupSettingActivity.this, 5002);
                                    }
                                } else {
                                    HSBackupUtil.PhotoBackUp(HSBackupSettingActivity.this, FileConstants.DeviceName.UDISK, HSBackUpBean.BackUpOperate.PHOTO_TO_UDISK);
                                }
                            }
                            JalvoraSharedPreference.setParam(HSBackupSettingActivity.this, "isUDiskPhotoBackupChecked", isChecked);
                        } else if (R.string.w100 == deviceLists.get(position)) {
                            // Only identity "0" may back up to W100; this matches the condition
                            // refreshView uses to list W100.
                            if (identity.equals("0")) {
                                List<HSDiskList.DiskListBean> disk_lists = new ArrayList<>();
                                // With no saved gateway nothing is requested, the switch stays on
                                // and no flag is written.
                                if ((saveGateway != null) && (saveGateway.length() > 0)) {
                                    if (disk_lists.size() > 0) {
                                        disk_lists.clear();
                                    }
                                    Map<String, String> fileLists = new HashMap<>();
                                    fileLists.put("access_token", w100AccessToken);
                                    fileLists.put("action", "get_space");
                                    // Asks the gateway for disk space with action get_space; the
                                    // result decides whether W100 backup can start.
                                    HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/quota", fileLists, new GsonResponseHandler<HSDiskList>() {
                                        @Override
                                        public void onSuccess(int statusCode, HSDiskList response) {
                                            List<HSDiskList.DiskListBean> disk_list = response.getDisk_list();
                                            if (disk_list.size() > 0) {
                                                for (int i = 0; i < disk_list.size(); i++) {
                                                    // Disk types are compared upper-cased, so "ssd" and
                                                    // "SSD" both match; for types ["hdd", "ssd"] the
                                                    // second entry starts the backup and the method
                                                    // returns before the toast.
                                                    if (disk_list.get(i).getDisk_type().toUpperCase().equals("SSD")) {
                                                        // Sets the application-wide W100 photo switch before
                                                        // the backup manager is started.
                                                        HSApplication.bBackupPhoto2W100SwitchOn = true;
                                                        HSPhotoBackupManager.getInstance().PhotoBackUp(HSBackupSettingActivity.this, FileConstants.DeviceName.W100, HSBackUpBean.BackUpOperate.PHOTO_TO_W100);
                                                        SharedPreferencesUtil.setParam(HSBackupSettingActivity.this, "isW100PhotoBackupChecked", true);
                                                        return;
                                                    }
                                                }
                                                ToastUtil.showShortToast(getString(R.string.no_ssd));
                                                // Turning the switch back off re-enters this
                                                // listener with false, which clears the W100 photo
                                                // flags.
                                                switchBar.setChecked(false);
                                            } else {
                                                ToastUtil.showShortToast(getString(R.string.no_ssd));
                                                switchBar.setChecked(false);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, String errorMsg) {
                                            // Failure handling goes to HSW100Util and the switch
                                            // is left as it is.
                                            HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, errorMsg);
                                        }
                                    });
                                }
                            } else {
                                CustomDialog.Builder builder = new CustomDialog.Builder(HSBackupSettingActivity.this);
                                builder.setTitle(getString(R.string.no_permission));
                                builder.setPositiveButton(getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirming the no-permission dialog switches the
                                                // row back off, which runs the off branch and stores
                                                // false.
                                                switchBar.setChecked(false);
                                                dialog.dismiss();
                                            }
                                        });
                                CustomDialog twoButtonDialog = builder.create();
                                twoButtonDialog.show();
                            }
                        }
                    } else {
                        if (R.string.udisk == deviceLists.get(position)) {
                            JalvoraSharedPreference.setParam(HSBackupSettingActivity.this, "isUDiskPhotoBackupChecked", isChecked);
                        } else if (R.string.w100 == deviceLists.get(position)) {
                            // Turning W100 off clears the application-wide switch as well as the
                            // stored flag.
                            HSApplication.bBackupPhoto2W100SwitchOn = isChecked;
                            SharedPreferencesUtil.setParam(HSBackupSettingActivity.this, "isW100PhotoBackupChecked", isChecked);
                        }
                    }
                }
            });
            return rootView;
        }
    }

    /**
     * Mirrors PhotoAdapter for contacts. It uses request 5001, and all of its flags are stored in
     * JalvoraSharedPreference.
     */
    class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deviceLists.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rootView = LayoutInflater.from(HSBackupSettingActivity.this).inflate(R.layout.backup_list_item, null);
            TextView deviceNamTextView = (TextView) rootView.findViewById(R.id.device_name);
            Switch switchBar = (Switch) rootView.findViewById(R.id.switch_bar);
            deviceNamTextView.setText(HSApplication.mContext.getString(R.string.backup_to_device) + " " + getString(deviceLists.get(position)));
            if (R.string.udisk == deviceLists.get(position)) {
                // Row states here come from the fields loaded in initData rather than a fresh read
                // from storage.
                switchBar.setChecked(isUDiskContactBackupChecked);
            } else if (R.string.w100 == deviceLists.get(position)) {
                switchBar.setChecked(isW100ContactBackupChecked);
            }
            switchBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (R.string.udisk == deviceLists.get(position)) {
                            if (isUDiskExist()) {
                                if (Build.VERSION.SDK_INT >= 21) {
                                    if(JalvoraSharedPreference.getInstance().getDiskUri() != null) {
                                        HSBackupUtil.ContactBackUp(HSBackupSettingActivity.this, FileConstants.DeviceName.UDISK, HSBackUpBean.BackUpOperate.CONTACTS_TO_UDISK);
                                    }else {
                                        HSApplication.showRequestPermission(HSBackupSettingActivity.this, 5001);
                                    }
                                } else {
                                    HSBackupUtil.ContactBackUp(HSBackupSettingActivity.this, FileConstants.DeviceName.UDISK, HSBackUpBean.BackUpOperate.CONTACTS_TO_UDISK);
                                }
                            }
                            JalvoraSharedPreference.setParam(HSBackupSettingActivity.this, "isUDiskContactBackupChecked", isChecked);
                        } else if (R.string.w100 == deviceLists.get(position)) {
                            // Same identity, gateway and SSD checks as the photo row, but a match
                            // starts HSBackupUtil.ContactBackUp instead of the photo backup
                            // manager.
                            if (identity.equals("0")) {
                                List<HSDiskList.DiskListBean> disk_lists = new ArrayList<>();
                                if ((saveGateway != null) && (saveGateway.length() > 0)) {
                                    if (disk_lists.size() > 0) {
                                        disk_lists.clear();
                                    }
                                    Map<String, String> fileLists = new HashMap<>();
                                    fileLists.put("access_token", w100AccessToken);
                                    fileLists.put("action", "get_space");
                                    HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/quota", fileLists, new GsonResponseHandler<HSDiskList>() {
                                        @Override
                                        public void onSuccess(int statusCode, HSDiskList response) {
                                            List<HSDiskList.DiskListBean> disk_list = response.getDisk_list();
                                            if (disk_list.size() > 0) {
                                                for (int i = 0; i < disk_list.size(); i++) {
                                                    if (disk_list.get(i).getDisk_type().toUpperCase().equals("SSD")) {
                                                        HSBackupUtil.ContactBackUp(HSBackupSettingActivity.this, FileConstants.DeviceName.W100, HSBackUpBean.BackUpOperate.CONTACTS_TO_W100);
                                                        // The flag is set to true only after an SSD is
                                                        // found; before that, the switch is on but the
                                                        // stored value is unchanged.
                                                        JalvoraSharedPreference.setParam(HSBackupSettingActivity.this, "isW100ContactBackupChecked", true);
                                                        return;
                                                    }
                                                }
                                                ToastUtil.showShortToast(getString(R.string.no_ssd));
                                                switchBar.setChecked(false);
                                            } else {
                                                ToastUtil.showShortToast(getString(R.string.no_ssd));
                                                switchBar.setChecked(false);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, String errorMsg) {
                                            HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, errorMsg);
                                        }
                                    });
                                }
                            } else {
                                CustomDialog.Builder builder = new CustomDialog.Builder(HSBackupSettingActivity.this);
                                builder.setTitle(getString(R.string.no_permission));
                                builder.setPositiveButton(getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                switchBar.setChecked(false);
                                                dialog.dismiss();
                                            }
                                        });
                                CustomDialog twoButtonDialog = builder.create();
                                twoButtonDialog.show();
                            }
                        }
                    } else {
                        if (R.string.udisk == deviceLists.get(position)) {
                            JalvoraSharedPreference.setParam(HSBackupSettingActivity.this, "isUDiskContactBackupChecked", isChecked);
                        } else if (R.string.w100 == deviceLists.get(position)) {
                            JalvoraSharedPreference.setParam(HSBackupSettingActivity.this, "isW100ContactBackupChecked", isChecked);
                        }
                    }
                }
            });
            return rootView;
        }
    }

    /**
     * Seeds deviceLists with the U disk when the application reports one inserted and a U-disk
     * path is stored.
     */
    private void isInsertUDisk() {
        if (HSApplication.isInsertUDisk && JalvoraSharedPreference.getInstance().getUpath() != null) {
            deviceLists.add(R.string.udisk);
        }
    }

    /**
     * Same test as isInsertUDisk, run when a row is switched on to confirm the disk is still
     * present.
     */
    private boolean isUDiskExist() {
        return HSApplication.isInsertUDisk && JalvoraSharedPreference.getInstance().getUpath() != null;
    }

    /**
     * Adds or removes W100 based on the connection state and the stored identity; the contains
     * checks make repeated broadcasts harmless, so W100 is never listed twice.
     */
    private void refreshView(boolean isLongConnectionBuild) {
        // identity is refreshed here and read later by the row listeners, so it reflects the
        // latest broadcast.
        identity = (String) SharedPreferencesUtil.getParam(this, "identity", "");
        if (isLongConnectionBuild && identity.equals("0")) {
            if (!deviceLists.contains(R.string.w100)) {
                deviceLists.add(R.string.w100);
                // Adapters are notified only while the matching master switch is on.
                if (isPhotoBackupChecked) {
                    if (mPhotoAdapter != null) {
                        mPhotoAdapter.notifyDataSetChanged();
                    }

                }
                if (isContactBackupChecked) {
                    if (mContactAdapter != null) {
                        mContactAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            if (deviceLists.contains(R.string.w100)) {
                // indexOf is needed because passing the int resource id directly would call
                // remove(int index) and remove by position.
                deviceLists.remove(deviceLists.indexOf(R.string.w100));
                if (isPhotoBackupChecked) {
                    if (mPhotoAdapter != null) {
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                }
                if (isContactBackupChecked) {
                    // After removal, the contact list is notified even when no device is left.
                    if (mContactAdapter != null) {
                        mContactAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    class HSEventNoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the long-connection action is acted on; its extras carry the
            // isLongConnectionBuild flag passed to refreshView.
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            switch (action) {
                case "com.histor.eventNoticeConnection.longConnectionBuild":
                    boolean isLongConnectionBuild = bundle.getBoolean("isLongConnectionBuild");
                    refreshView(isLongConnectionBuild);
                    break;
            }
        }
    }

    /**
     * The top-bar center, right and second-right actions do nothing on this screen; only the left
     * action closes it.
     */
    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    /**
     * Returns the ConnectivityManager type of the active network, or -1 when no network is active.
     */
    public int getNetType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            return activeNetInfo.getType();
        } else {
            return -1;
        }
    }

    private void registerReceiver() {
        // The receiver reports U-disk insertion as true and removal as false, and keeps the U-disk
        // entry in deviceLists in step with that state.
        mHssdCardChangeReceiver = new HSSDCardChangeReceiver() {
            @Override
            public void changeNetStatus(boolean status) {
                if (status) {
                    Log.e("------", "changeNetStatus: 插入U盘");
                    // The contains check prevents a second U-disk row when insertion is reported
                    // more than once.
                    if (!deviceLists.contains(R.string.udisk)) {
                        deviceLists.add(R.string.udisk);
                        if (isPhotoBackupChecked) {
                            if (mPhotoAdapter != null) {
                                mPhotoAdapter.notifyDataSetChanged();
                            }

                        }
                        if (isContactBackupChecked) {
                            if (mContactAdapter != null) {
                                mContactAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    Log.e("------", "changeNetStatus: 移除U盘");
                    if (deviceLists.contains(R.string.udisk)) {
                        // Removal by index for the same reason as in refreshView, so the resource
                        // id is not read as a position.
                        deviceLists.remove(deviceLists.indexOf(R.string.udisk));
                        // Lists whose master switch is off are not notified; they are refreshed
                        // when that switch is turned back on.
                        if (isPhotoBackupChecked) {
                            if (mPhotoAdapter != null) {
                                mPhotoAdapter.notifyDataSetChanged();
                            }
                        }
                        if (isContactBackupChecked) {
                            if (mContactAdapter != null) {
                                mContactAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        };
        // Registered through the application helper with this activity as context, and
        // unregistered from this activity in onDestroy.
        HSApplication.getInstance().registerReceiver(this, mHssdCardChangeReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered and nulled, so a second onDestroy pass cannot unregister
        // them twice.
        if (mEventNoticeReceiver != null) {
            unregisterReceiver(mEventNoticeReceiver);
            mEventNoticeReceiver = null;
        }
        if (mHssdCardChangeReceiver != null) {
            unregisterReceiver(mHssdCardChangeReceiver);
            mHssdCardChangeReceiver = null;
        }
    }
}
