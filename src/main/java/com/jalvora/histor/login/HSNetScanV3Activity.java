/*
 * Runs a three-second search for devices on the local network through two discovery channels, SADP
 * and NSD, whose callbacks add matching devices to one shared list. onCreate builds the view, then
 * initData starts both searches and schedules a timer task. When it fires, the task stops both
 * searches and drops devices with no IP or a model other than W100, H100 or H90. It then drops
 * devices already in HSDeviceInfo.getDevicesList(). If nothing remains, it opens the scan-failure
 * screen; otherwise it hands the list to the device chooser, and either path finishes this
 * activity.
 */
package com.jalvora.histor.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.NsdInfoBean;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.h100.NsdConnect;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.DotLoadingTextView;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToolUtils;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HSNetScanV3Activity extends HSHDeviceGuideBaseActivity {
    private Button btnNext;
    private ImageView ivConnect;
    private TextView tvConnect;
    private DotLoadingTextView tvDot;
    /**
     * Set true only when deleteAddedDevice empties a non-empty list, so the failure screen can
     * tell "nothing found" from "everything found is already added".
     */
    private boolean isAllAdded;
    private NsdConnect nsdConnect;
    /**
     * Written by the SADP callback and the NSD callback, and read by the timer thread; both
     * callbacks lock on this list so that their duplicate check and add happen together.
     */
    private List<SadpInfoBean> infoList = Collections.synchronizedList(new ArrayList<SadpInfoBean>());
    /**
     * Milliseconds the searches run before the timer task filters results and leaves this screen.
     */
    private final int SEARCH_TIME = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h100_manual_search);
        setCenterTitle(getString(R.string.search_device));
        initView();
        initData();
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

    @Override
    public void onTopBarClickCenter() {
    }

    @Override
    public void onTopBarClickRightSecond() {
    }

    private void initView() {
        ivConnect = (ImageView) findViewById(R.id.iv_connect);
        tvConnect = (TextView) findViewById(R.id.tv_connect);
        tvDot = (DotLoadingTextView) findViewById(R.id.tv_dot);
        btnNext = (Button) findViewById(R.id.btn_next);
        // The button stays hidden; leaving this screen is driven by the timer in initData.
        btnNext.setVisibility(View.GONE);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBottomProgress(0);
    }

    private void gotoChooseDevice() {
        Intent intent = new Intent(this, HSChooseDeviceV3Activity.class);
        // The whole filtered list goes out as one Serializable extra under the key "device_data".
        intent.putExtra("device_data", (Serializable) infoList);
        startActivity(intent);
        finish();
    }

    private void initData() {
        tvDot.startLoading();
        SadpConnect.searchDeviceBySadp(new SadpSearchCallback());
        nsdConnect = NsdConnect.getInstance();
        nsdConnect.searchDeviceByNsd(this, new NsdSearchCallback());
        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // If the activity is already closing, onDestroy handles stopping the searches, so
                // the task does nothing.
                if (isFinishing()) {
                    return;
                }
                SadpConnect.getInstance().stopSadp();
                nsdConnect.stopNsd();
                // Valid-device filtering runs before the already-added check. Example: two devices
                // found, one with no IP and one already added; deleteDevice leaves one,
                // deleteAddedDevice removes it, and isAllAdded becomes true. If both had no IP,
                // isAllAdded stays false.
                deleteDevice();
                if (infoList.size() > 0) {
                    deleteAddedDevice();
                }
                if (infoList.size() == 0) {
                    //跳转扫描失败界面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvDot.stopLoading();
                            showSearchFail();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gotoChooseDevice();
                        }
                    });
                }
            }
        }, SEARCH_TIME);
    }

    private void deleteAddedDevice() {
        List<HSDeviceBean> devicesList = HSDeviceInfo.getDevicesList();
        // After a removal, i is decremented so the element that shifted into slot i is checked
        // next. The break stops comparing a removed entry against the remaining saved devices.
        for (int i = 0; i < infoList.size(); i++) {
            for (HSDeviceBean hsDeviceBean : devicesList) {
                // An entry matches a saved device by equal serial number. It also matches if a
                // saved device has model exactly "W100" and the entry's model contains "W100",
                // whatever the serial.
                if (hsDeviceBean.getSn().equals(infoList.get(i).getSerialNo())) {
                    //删除已添加
                    infoList.remove(infoList.get(i));
                    i--;
                    break;
                } else if ("W100".equals(hsDeviceBean.getModel()) &&
                        infoList.get(i).getModel().contains("W100")) {
                    //删除已添加
                    infoList.remove(infoList.get(i));
                    i--;
                    break;
                }
            }
        }
        if (infoList.size() == 0) {
            isAllAdded = true;
        }
    }

    /**
     * 筛选SADP设备信息
     */
    private void deleteDevice() {
        // Same index step-back as deleteAddedDevice, so that two adjacent bad entries are both
        // removed.
        for (int i = 0; i < infoList.size(); i++) {
            if (isDeviceShouldDelete(infoList.get(i))) {
                infoList.remove(infoList.get(i));
                i--;
            }
        }
    }

    private boolean isDeviceShouldDelete(SadpInfoBean bean) {
        String modelName = bean.getModel();
        // The empty checks come first, so contains is only called on a non-empty model. A model
        // such as "XX-H90" is kept; an entry with an empty IP is dropped whatever its model.
        return ToolUtils.isEmpty(bean.getIpAddress()) || ToolUtils.isEmpty(modelName) ||
                (!modelName.contains("W100") && !modelName.contains("H100") && !modelName.contains("H90"));
    }

    private void showSearchFail() {
        Intent intent = new Intent(this, HSNetScanFailV3Activity.class);
        intent.putExtra("is_all_added", isAllAdded);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving the screen before the timer fires, which would otherwise leave both
        // searches running.
        tvDot.stopLoading();
        SadpConnect.getInstance().stopSadp();
        nsdConnect.stopNsd();
    }


    /**
     * Turns each SADP result into a SadpInfoBean. Unlike NSD results, these are checked only for
     * the gateway and for duplicate serials on arrival; the model filter is applied later by
     * deleteDevice.
     */
    private class SadpSearchCallback implements DeviceFindCallBack {
        @Override
        public void fDeviceFindCallBack(SADP_DEVICE_INFO sadp_device_info) {
            saveInfo(sadp_device_info);
        }

        private void saveInfo(SADP_DEVICE_INFO sadp_device_info) {
            synchronized (infoList) {
                if (ifBeanWillBeStored(sadp_device_info)) {
                    SadpInfoBean bean = new SadpInfoBean();
                    bean.setIsActivated(sadp_device_info.byActivated);
                    bean.setModel(bytesToString(sadp_device_info.szDevDesc));
                    bean.setIpAddress(bytesToString(sadp_device_info.szIPv4Address));
                    bean.setSerialNo(bytesToString(sadp_device_info.szSerialNO));
                    bean.setBuildVersion(bytesToString(sadp_device_info.szDeviceSoftwareVersion));
                    KLog.e("SADP", "find: " + bean);
                    infoList.add(bean);
                }
            }
        }

        /**
         * An entry is accepted only if its IPv4 text contains HSH100Util.getWayIpS as a substring
         * and no stored entry, from either channel, already has its serial number.
         */
        private boolean ifBeanWillBeStored(SADP_DEVICE_INFO sadp_device_info) {
            String sn = bytesToString(sadp_device_info.szSerialNO);
            String IP = bytesToString(sadp_device_info.szIPv4Address);
            KLog.e("NetScanAC", "序列号：" + sn);
            KLog.d("NetScanAC", "IP ：" + bytesToString(sadp_device_info.szIPv4Address));
            KLog.d("NetScanAC", "网关 ：" + HSH100Util.getWayIpS);
            if (!IP.contains(HSH100Util.getWayIpS)) {
                return false;
            }
            for (int i = 0; i < infoList.size(); i++) {
                SadpInfoBean bean = infoList.get(i);
                if (bean.getSerialNo().equals(sn))
                    return false;
            }
            return true;
        }

        private String bytesToString(byte[] b) {
            String ret = null;
            try {
                // Fields are zero-terminated byte arrays. For example, {'1','0',0,...} gives "10".
                // With no zero byte, the whole array is decoded.
                int i = searchByte(b, (byte) 0);
                if (i < 0) {
                    i = b.length;
                }
                ret = new String(b, 0, i, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                KLog.e("ScanDebug", "ip转化异常");
            }
            return ret;
        }

        /**
         * Linear scan that returns the first index holding b, or -1 if there is none.
         */
        private int searchByte(byte[] bb, byte b) {
            int l = bb.length;
            for (int i = 0; i < l; i++)
                if (bb[i] == b) {
                    return i;
                }
            return -1;
        }
    }

    private class NsdSearchCallback implements NsdConnect.DeviceFindCallBack {
        @Override
        public void deviceFind(NsdInfoBean bean) {
            synchronized (infoList) {
                // Incomplete NSD results are ignored here, so a device is stored only after a
                // completed callback for it.
                if (bean.isCompleted()) {
                    SadpInfoBean info = NsdConnect.convertNsdInfoToSadpInfo(bean);
                    if (shouldNsdInfoStored(info)) {
                        infoList.add(info);
                    }
                }
            }
        }

        private boolean shouldNsdInfoStored(SadpInfoBean bean) {
            KLog.d("NetScanAC", "bonjur序列号：" + bean.getSerialNo());
            if (!bean.getIpAddress().contains(HSH100Util.getWayIpS)) {
                return false;
            }
            for (int i = 0; i < infoList.size(); i++) {
                SadpInfoBean info = infoList.get(i);
                KLog.d("NetScanAc", "bonjurIP ：" + info.getIpAddress());
                if (info.getSerialNo().equals(bean.getSerialNo()))
                    return false;
            }

            // The gateway and duplicate-serial checks come first. Unlike SADP results, NSD results
            // must also pass the IP and model checks from isDeviceShouldDelete before they are
            // stored.
            return !ToolUtils.isEmpty(bean.getIpAddress()) && !ToolUtils.isEmpty(bean.getModel())
                    && (bean.getModel().contains("W100") || bean.getModel().contains("H100") || bean.getModel().contains("H90"));
        }
    }
}
