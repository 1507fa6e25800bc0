/*
 * Lets the user pick a target device for a copy, cut or download of the files held in the
 * application's operation list, or a device to upload to when opened from offline download, and
 * then opens the next screen for that device. The device list arrives as string resource IDs in
 * the intent extras; onCreate prepends the local entry, and initData counts the selected items,
 * sums their sizes and filters the list by operation type and source device. Directory sizes on
 * the local device are summed at once, while W100 and H100 directories are sized by count_dir REST
 * requests whose replies come back through mHandler. DeviceAdapter renders the filtered
 * mDeiviceList, and a row click forwards the unfiltered mDevices with the chosen ID.
 */
package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.receivers.HSSDCardChangeReceiver;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSDeviceListActivity extends BaseActivity {

    /**
     * Device entries currently shown, each a string resource ID; initData removes entries from it,
     * and DeviceAdapter reads it by position.
     */
    private ArrayList<Integer> mDeiviceList = new ArrayList<>();
    /**
     * Unfiltered copy of the device list, including the prepended local entry, that is passed on
     * to the next screen.
     */
    private ArrayList<Integer> mDevices = new ArrayList<>();
    private ImageView mBack;
    private ListView mListView;
    private DeviceAdapter deviceAdapter;
    /**
     * Resource ID of the device the files come from, read from the "currentItem" extra.
     */
    private int preItemId;
    private HSFileManager.FileOperationType opreateType;
    /**
     * Position of the source device in mDeiviceList, recomputed after each removal; after the
     * local-source branch of initData it instead holds local's position in mDevices.
     */
    private int preItemIndex;
    private boolean isRefresh = false;
    private Intent intent;
    private HSSDCardChangeReceiver mHssdCardChangeReceiver;
    private View no_data;
    private long totalSize;
    /**
     * Set in onCreate and cleared in onDestroy, so other code can reach the live instance of this
     * screen.
     */
    public static Activity DEVICELIST_ACTIVITY;
    private TextView tvFileCountSize;
    /**
     * totalNum is the number of selected items; once fileCount plus dirCount reaches it, every
     * size has been added to totalSize and the size text can be shown.
     */
    private int totalNum;
    private int fileCount;
    private int dirCount;
    private long dirSize;

    /**
     * Message code for a directory size reported by a W100 or H100 count_dir reply.
     */
    public static final int GET_DIRSIZE = 0;

    /**
     * W100远程访问令牌
     */
    private String w100AccessToken;
    /**
     * W100 gateway base URL from shared preferences; an empty value stops any W100 size request.
     */
    private String saveGateway;
    private String h100saveGateway;
    private String h100AccessToken;
    /**
     * Set by any failed or -1 reply; once true, the combined count and size text is no longer
     * written and initData sends no further remote size requests.
     */
    private boolean getDirSizeError = false;

    /**
     * A Handler with no Looper argument binds to the thread that creates the activity, so the
     * counters and the TextView are updated on the UI thread. Example: three items, two files and
     * one W100 folder; initData leaves fileCount 2 and dirCount 0, so its own check fails, and
     * when the reply arrives dirCount becomes 1, 2 + 1 equals 3, and the text shows count and
     * size.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == GET_DIRSIZE) {
                dirCount++;
                Bundle data = (Bundle) msg.obj;
                dirSize = data.getLong("dirSize", 0);
                totalSize += dirSize;
                if (fileCount + dirCount == totalNum) {
                    if (!getDirSizeError) {
                        tvFileCountSize.setText(getString(R.string.select_file_count_size, totalNum, HSFileUtil.formatFromSizeByByte(totalSize)));
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        DEVICELIST_ACTIVITY = this;
        initBaseActivity();
        setCenterTitle(getString(R.string.select_device));
        // getParam returns an Object, so the stored token and gateway are cast to String with ""
        // as the default.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(HSDeviceListActivity.this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(HSDeviceListActivity.this, "saveGateway", "");
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The operation type, read from the "type" extra, decides how initData filters the list;
        // DOWNLOAD is later rewritten to COPY.
        opreateType = (HSFileManager.FileOperationType) bundle.get("type");
        preItemId = bundle.getInt("currentItem", 0);
        mDeiviceList = bundle.getIntegerArrayList("mDeiviceList");
        if (mDeiviceList != null && mDeiviceList.size() > 0) {
            // Local is inserted at position 0 before the search, so preItemIndex counts it.
            // Example: extras [w100, h100] with currentItem h100 become [local, w100, h100] and
            // preItemIndex 2.
            mDeiviceList.add(0, R.string.local);
            for (int i = 0; i < mDeiviceList.size(); i++) {
                // Integer is unboxed and compared by value; if the ID appears twice, the last
                // match wins.
                if (mDeiviceList.get(i) == preItemId) {
                    preItemIndex = i;
                }
            }
            mDevices.addAll(mDeiviceList);
        }
        isRefresh = bundle.getBoolean("isRefresh");
        deviceAdapter = new DeviceAdapter();
        initView();
        if (mDeiviceList.size() > 0) {
            // initData runs only when at least one device is present; otherwise the list and its
            // adapter are never set up.
            initData();
        }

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

    private void registerReceiver() {
        mHssdCardChangeReceiver = new HSSDCardChangeReceiver() {
            @Override
            public void changeNetStatus(boolean available) {
                if (available) {
                    if (!mDeiviceList.contains(R.string.udisk)) {
                        mDeiviceList.add(R.string.udisk);
                    }
                    initData();
                    deviceAdapter.notifyDataSetChanged();
                } else {
                    if (mDeiviceList.contains(R.string.udisk)) {
                        for (int i = 0; i < mDeiviceList.size(); i++) {
                            if (mDeiviceList.get(i) == R.string.udisk) {
                                preItemIndex = i;
                            }
                        }
                        mDeiviceList.remove((Integer)R.string.udisk);
                        if(mDeiviceList.size() > 0) {
                            preItemIndex--;
                        }
                        initData();
                        deviceAdapter.notifyDataSetChanged();
                    }
                }

            }
        };
        HSApplication.getInstance().registerReceiver(this, mHssdCardChangeReceiver);
    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickLeft() {
        // Clears the offline-download flag so the next time this screen opens it takes the normal
        // copy or cut path, then returns the original intent tagged with the "back" action.
        HSApplication.isSelectBtFromOfflineDownload = false;
        intent.setAction("back");
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.device_list);
        no_data = findViewById(R.id.no_data);
        tvFileCountSize = (TextView) findViewById(R.id.tv_file_count_size);
        // In offline-download mode the screen picks a destination for an upload, so the count and
        // size row is hidden and the title changes.
        if (HSApplication.isSelectBtFromOfflineDownload) {
            setCenterTitle(getString(R.string.select_file));
            findViewById(R.id.rl_file_count_size).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the count and size line and filters the device list for the current operation, then
     * binds the adapter and the click handler. In offline-download mode all of this is skipped and
     * every device, including local, stays listed.
     */
    private void initData() {
        if (mDeiviceList.size() > 0 && !HSApplication.isSelectBtFromOfflineDownload) {
            List<HSFileItemForOperation> data = HSApplication.getInstance().getmDataForOperation().getFileItems();
            totalNum = data.size();
            tvFileCountSize.setText(getString(R.string.select_file_count, totalNum));
            for (int i = 0; i < data.size(); i++) {
                HSFileItem fileItem = data.get(i).getFileItem();
                // A null item is still counted in totalNum but adds to neither counter.
                if (fileItem == null) continue;
                if (fileItem.isDirectory()) {
                    // Local directories are measured on the spot and counted now; remote ones are
                    // counted only when their reply reaches mHandler.
                    if (R.string.local == mDeiviceList.get(preItemIndex)) {
                        dirCount++;
                        try {
                            File dir = new File(fileItem.getFilePath());
                            totalSize += HSFileUtil.getDirSize(dir);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (R.string.w100 == mDeiviceList.get(preItemIndex)) {
                        if (!getDirSizeError) {
                            getW100DirSize(fileItem.getFilePath());
                        }
                    } else if (R.string.h100 == mDeiviceList.get(preItemIndex)) {
                        if (!getDirSizeError) {
                            getH100DirSize(fileItem.getFilePath());
                        }
                    }
                } else {
                    fileCount++;
                    totalSize += fileItem.getFileSize();
                }
            }
            // True at this point only when no remote directory size is pending; otherwise mHandler
            // writes the final text.
            if (fileCount + dirCount == totalNum) {
                if (!getDirSizeError) {
                    tvFileCountSize.setText(getString(R.string.select_file_count_size, totalNum, HSFileUtil.formatFromSizeByByte(totalSize)));
                }
            }
            // A cut from a remote device removes local as a target, then finds the source again.
            // Example: [local, w100, h100] with source w100 becomes [w100, h100] with preItemIndex
            // 0.
            if (opreateType == HSFileManager.FileOperationType.CUT) {
                int removeDeivce = mDeiviceList.get(preItemIndex);
                if (removeDeivce != R.string.local) {
                    mDeiviceList.remove((Integer)R.string.local);
                }
                for (int i = 0; i < mDeiviceList.size(); i++) {
                    if (removeDeivce == mDeiviceList.get(i)) {
                        preItemIndex = i;
                    }
                }
            }
            // Each branch removes the targets that cannot be paired with the source. Local as
            // source drops local itself; W100 drops the cloud entry and H100; H100 drops the cloud
            // entry and W100. Continuing the example, [w100, h100] becomes [w100].
            if (R.string.local == mDeiviceList.get(preItemIndex)) {
                mDeiviceList.remove((Integer)R.string.local);
                for (int i = 0; i < mDevices.size(); i++) {
                    if (R.string.local == mDevices.get(i)) {
                        preItemIndex = i;
                    }
                }
            } else if (R.string.w100 == mDeiviceList.get(preItemIndex)) {
                mDeiviceList.remove((Integer)R.string.ezcloud);
                mDeiviceList.remove((Integer)R.string.h100);
                for (int i = 0; i < mDeiviceList.size(); i++) {
                    if (R.string.w100 == mDeiviceList.get(i)) {
                        preItemIndex = i;
                    }
                }
            } else if (R.string.h100 == mDeiviceList.get(preItemIndex)) {
                mDeiviceList.remove((Integer)R.string.ezcloud);
                mDeiviceList.remove((Integer)R.string.w100);
                for (int i = 0; i < mDeiviceList.size(); i++) {
                    if (R.string.h100 == mDeiviceList.get(i)) {
                        preItemIndex = i;
                    }
                }
            }


            // A download always goes to the phone, so the list becomes just local and the
            // operation continues as a copy.
            if (opreateType == HSFileManager.FileOperationType.DOWNLOAD) {
                opreateType = HSFileManager.FileOperationType.COPY;
                mDeiviceList.clear();
                mDeiviceList.add(0, R.string.local);
            } else if (opreateType == HSFileManager.FileOperationType.COPY) {
                // A copy keeps only entries equal to the source ID. Example: [local, w100] with
                // preItemId w100 leaves [w100].
                for (int i = 0; i < mDeiviceList.size(); i++) {
                    if (mDeiviceList.get(i) != preItemId) {
                        mDeiviceList.remove(i);
                        // stay on the same index, the next element has shifted into it
                        i--;
                    }
                }
            }
        }
        // An empty list replaces the ListView with the no-devices message.
        if (mDeiviceList.size() == 0) {
            no_data.setVisibility(View.VISIBLE);
            TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
            tvMessage.setText(getString(R.string.no_devices));
            mListView.setVisibility(View.GONE);
        } else {
            no_data.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        mListView.setAdapter(deviceAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                Intent intent;
                // 如果是从离线下载进入设备列表界面, 跳转到选择上传路径列表
                if (HSApplication.isSelectBtFromOfflineDownload) {
                    intent = new Intent(HSDeviceListActivity.this, HSUploadChoosePathActivity.class);
                } else {
                    intent = new Intent(HSDeviceListActivity.this, HSFileSelectLocationActivity.class);
                }
                // The next screen gets the full unfiltered list, the tapped device as
                // "currentItem" and the source device as "preItem".
                bundle.putIntegerArrayList("mDeiviceList", mDevices);
                bundle.putInt("currentItem", mDeiviceList.get(position));
                bundle.putInt("preItem", preItemId);
                bundle.putBoolean("isRefresh", isRefresh);
                // Carries the possibly rewritten operation, so a download arrives as COPY.
                bundle.putSerializable("type", opreateType);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 如果是离线下载选择设备的列表, 将其设置为false
        HSApplication.isSelectBtFromOfflineDownload = false;
        intent.setAction("back");
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DEVICELIST_ACTIVITY = null;
        super.onDestroy();
    }

    /**
     * Each row shows one device ID from mDeiviceList, labelled by that string resource and given a
     * matching icon.
     */
    class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDeiviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDeiviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(HSDeviceListActivity.this).inflate(R.layout.device_list_item, null);
            convertView.findViewById(R.id.extra_message).setVisibility(View.GONE);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.device_icon);
            TextView tvDeviceName = (TextView) convertView.findViewById(R.id.device_name);
            // The stored ID is a string resource, so it serves as the label directly.
            tvDeviceName.setText(getString(mDeiviceList.get(position)));
            if (mDeiviceList.get(position) == R.string.local) {
                ivIcon.setImageResource(R.mipmap.cp_iphone);
            } else if (mDeiviceList.get(position) == R.string.udisk) {
                ivIcon.setImageResource(R.mipmap.usb_andro_def);
            } else if (mDeiviceList.get(position) == R.string.w100) {
                ivIcon.setImageResource(R.mipmap.cp_w100);
            } else if (mDeiviceList.get(position) == R.string.h100) {
                //如果是H90
                if (HSApplication.CURRENT_DEVICE == R.string.device_h90) {
                    tvDeviceName.setText(getString(R.string.device_h90));
                    ivIcon.setImageResource(R.mipmap.device_h90);
                } else {
                    ivIcon.setImageResource(R.mipmap.cp_h100);
                }
            }
            return convertView;
        }

    }

    /**
     * 获取W100文件夹大小
     */
    private void getW100DirSize(String path) {
        // Without a gateway no request is sent, dirCount never rises for this directory, and the
        // combined count and size text is not written.
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", w100AccessToken);
        params.put("action", "count_dir");
        String str = null;
        try {
            // The path is URL-encoded as UTF-8 before being added to the query parameters.
            str = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("path", str);
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // total_size may arrive as a number or a string; toString plus Long.valueOf
                // accepts both, and the value is passed to mHandler in a Bundle under "dirSize".
                if (response.has("total_size")) {
                    try {
                        long data = Long.valueOf(response.get("total_size").toString());
                        Message msg = new Message();
                        msg.what = GET_DIRSIZE;
                        Bundle bundle = new Bundle();
                        bundle.putLong("dirSize", data);
                        msg.obj = bundle;
                        mHandler.sendMessage(msg);
                        KLog.e("dirSize111: " + data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A reply can carry both total_size and code; -1 marks a size error, -2029 is only
                // logged, and every code is passed to the W100 failure handler.
                if (response.has("code")) {
                    try {
                        int errorcode = (int) response.get("code");
                        if (errorcode == -2029) {
                            KLog.e("onSuccess: " + errorcode);
                        } else if (errorcode == -1) {
                            getDirSizeError = true;
                            KLog.e("onSuccess: " + errorcode);
                        }
                        HSW100Util.responseFailureProc(HSApplication.mContext, errorcode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String string) {
                // A transport failure marks the size error, so the combined count and size text is
                // not written.
                getDirSizeError = true;
                KLog.e("getW100DirSize onFailure: " + statusCode + " " + string);
            }

        });
    }

    /**
     * 获取H100文件夹大小
     */
    private void getH100DirSize(String path) {
        // Mirrors the W100 request but uses the H100 gateway, token and HTTP client, and error
        // codes are only logged or flagged, not passed to a failure handler.
        if (h100saveGateway == null || h100saveGateway.length() <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "count_dir");
        String str = null;
        try {
            str = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("path", str);
        HSH100OKHttp.getInstance().get(h100saveGateway + "/rest/1.0/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("total_size")) {
                    try {
                        // Same parsing and hand-off to mHandler as the W100 reply, so both kinds
                        // of device feed the same counters.
                        long data = Long.valueOf(response.get("total_size").toString());
                        Message msg = new Message();
                        msg.what = GET_DIRSIZE;
                        Bundle bundle = new Bundle();
                        bundle.putLong("dirSize", data);
                        msg.obj = bundle;
                        mHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (response.has("code")) {
                    try {
                        int errorcode = (int) response.get("code");
                        if (errorcode == -2029) {
                            KLog.e("onSuccess: " + errorcode);
                        } else if (errorcode == -1) {
                            // Only -1 stops the size display; -2029 is logged and the display can
                            // still complete.
                            getDirSizeError = true;
                            KLog.e("onSuccess: " + errorcode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String string) {
                // A transport failure marks the size error, as with W100.
                getDirSizeError = true;
                KLog.e("getH100DirSize onFailure: " + statusCode + " " + string);
            }

        });
    }
}
