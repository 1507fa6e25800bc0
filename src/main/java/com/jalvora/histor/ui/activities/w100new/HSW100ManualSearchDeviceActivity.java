/*
 * Runs a timed SADP network search for W100 devices and reports whether a suitable one was found.
 * Each device the search reports is decoded into a SadpInfoBean and added to infoList unless its
 * serial is already there. After SEARCH_TIME milliseconds a Timer thread stops the search and
 * drops every entry whose model lacks "W100". It then shows success or failure on the UI thread,
 * with the outcome also depending on a serial number saved in shared preferences. The Next button
 * passes the list to the device choice screen, or opens the connection guide after a failed
 * search.
 */
package com.jalvora.histor.ui.activities.w100new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.DotLoadingTextView;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HSW100ManualSearchDeviceActivity extends HSHDeviceGuideBaseActivity {

    private Button btnNext;
    private ImageView ivConnect;
    private TextView tvConnect;
    private DotLoadingTextView tvDot;
    private final int SEARCH_TIME = 3000;//搜索时长
    /**
     * Filled by the search callback and trimmed by the timer thread. Its order is the order in
     * which devices were reported.
     */
    private List<SadpInfoBean> infoList = new ArrayList<>();
    /**
     * Set by showSearchSuccess or showSearchFail and read by the Next button to choose which
     * screen to open. It is false until the search ends.
     */
    private Boolean isSearchFail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h100_manual_search);
        setCenterTitle(getString(R.string.search_device));
        initView();
        initData();
    }

    private void initView() {
        ivConnect = (ImageView) findViewById(R.id.iv_connect);
        ivConnect.setImageResource(0);
        ivConnect.setBackgroundResource(R.mipmap.g_se_w100);
        tvConnect = (TextView) findViewById(R.id.tv_connect);
        tvDot = (DotLoadingTextView) findViewById(R.id.tv_dot);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setVisibility(View.VISIBLE);
        // Next is visible from the start. Both branches finish this screen, so going back from the
        // next screen skips the search.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSearchFail) {
                    startActivity(new Intent(HSW100ManualSearchDeviceActivity.this, HSWDeviceConnectGuideActivity.class));
                    finish();
                } else {
                    Intent intent = new Intent(HSW100ManualSearchDeviceActivity.this, HSW100ManualSearchChoiceActivity.class);
                    // Passes the list whole as a Serializable extra under device_data, the key the
                    // choice screen reads.
                    intent.putExtra("device_data", (Serializable) infoList);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void initData() {
        searchW00bySadp();
    }

    /**
     * The timer fires once, 3000 ms after the search starts, on its own background thread, so UI
     * changes inside it go through runOnUiThread.
     */
    private void searchW00bySadp() {
        tvDot.startLoading();
        SadpConnect.searchDeviceBySadp(new SadpSearchCallback());
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Does nothing if the screen is already closing; onDestroy stops the search in
                // that case.
                if (isFinishing())
                    return;
                SadpConnect.getInstance().stopSadp();
                selectWDevice();
                //判断搜索结果
                if (infoList.size() == 0) {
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
                            // With a saved serial, the search counts as successful only if a found
                            // W100 has that exact serial. With no saved serial, any W100 counts.
                            String serialNum = (String) SharedPreferencesUtil.getParam(HSW100ManualSearchDeviceActivity.this, "serialNum", "");
                            KLog.e("serialNum---"+serialNum);
                            if (!TextUtils.isEmpty(serialNum)){
                                for (int i = 0;i<infoList.size();i++){
                                    if (infoList.get(i).getSerialNo().equals(serialNum)){
                                        showSearchSuccess();
                                        break;
                                    }
                                    // Runs only on the last index, which is reached only when no
                                    // earlier entry matched, since a match breaks the loop. For
                                    // example, saved serial B fails at index 1 with serials A, C,
                                    // and succeeds at index 1 with A, B.
                                    if (i==infoList.size()-1 && !(infoList.get(i).getSerialNo().equals(serialNum))){
                                        tvDot.stopLoading();
                                        showSearchFail();
                                    }
                                }
                            } else {
                                showSearchSuccess();
                            }
                        }
                    });

                }

            }
        }, SEARCH_TIME);
    }

    /**
     * After a removal the index steps back, so the element that shifted into the freed slot is
     * checked too. For example, with models X, W100, removing X at 0 leaves W100 at 0, which is
     * tested next.
     */
    private void selectWDevice(){
        for (int i = 0; i < infoList.size(); i++) {
            if (isDeviceShouldDelete(infoList.get(i))){
                infoList.remove(infoList.get(i));
                i--;
            }
        }
    }
    /**
     * A device is kept only if its model text contains "W100"; the match is case-sensitive.
     */
    private boolean isDeviceShouldDelete(SadpInfoBean bean){
        String model = bean.getModel();
        return !model.contains("W100");
    }
    /**
     * Only success switches the button text to white; both outcomes enable Next.
     */
    private void showSearchSuccess() {
        tvConnect.setText(R.string.search_w100_success);
        tvDot.stopLoading();
        isSearchFail = false;
        btnNext.setEnabled(true);
        btnNext.setTextColor(getResources().getColor(R.color.white));
    }

    private void showSearchFail() {
        tvConnect.setText(R.string.search_w100_fail);
        isSearchFail = true;
        btnNext.setEnabled(true);
    }

    private class SadpSearchCallback implements DeviceFindCallBack {

        @Override
        public void fDeviceFindCallBack(SADP_DEVICE_INFO lpDeviceInfo) {
            //存储设备信息
            saveInfo(lpDeviceInfo);
        }

        //存储设备信息
        private void saveInfo(SADP_DEVICE_INFO lpDeviceInfo) {
            // Skips a device whose serial is already stored, since the same device may be reported
            // more than once during a search.
            if (ifBeanWillBeStored(lpDeviceInfo)) {
                SadpInfoBean bean = new SadpInfoBean();
                bean.setIsActivated(lpDeviceInfo.byActivated);
                bean.setModel(bytesToString(lpDeviceInfo.szDevDesc));
                bean.setIpAddress(bytesToString(lpDeviceInfo.szIPv4Address));
                bean.setSerialNo(bytesToString(lpDeviceInfo.szSerialNO));
                bean.setBuildVersion(bytesToString(lpDeviceInfo.szDeviceSoftwareVersion));
                infoList.add(bean);
            }
        }

        /**
         * 判断是否需要存储该对象
         *
         * @param lpDeviceInfo
         * @return true:需要存储  false:不需要存储
         */
        private boolean ifBeanWillBeStored(SADP_DEVICE_INFO lpDeviceInfo) {
            String serialNo = bytesToString(lpDeviceInfo.szSerialNO);
            Iterator<SadpInfoBean> iterator = infoList.iterator();
            while (iterator.hasNext()) {
                SadpInfoBean sadpInfoBean = iterator.next();
                if (sadpInfoBean.getSerialNo().equals(serialNo)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Treats the buffer as a zero-terminated string, decoding the bytes before the first zero
         * as UTF-8, or the whole array if there is no zero. For example, A, B, 0, x gives "AB". On
         * any exception, including a null array, it logs and returns null.
         */
        private String bytesToString(byte[] bytes) {
            try {
                int stopIndex = searchByte(bytes, (byte) 0);//搜索字节数组中'0'的位置
                if (stopIndex < 0) {
                    stopIndex = bytes.length;
                }
                return new String(bytes, 0, stopIndex, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                KLog.e("tag_dev", "ip转化异常");
            }
            return null;
        }

        /**
         * @param src  字节数组
         * @param flag 需要搜索的字节
         * @return 没有找到字节返回-1,找到返回对应的下标
         */
        private int searchByte(byte[] src, byte flag) {
            int len = src.length;//字节数组的大小
            for (int i = 0; i < len; i++) {
                if (src[i] == flag) {
                    return i;
                }
            }
            return -1;
        }
    }

    private void deleteOldVersionDevice() {
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickRight() {
        Intent intent = new Intent(HSW100ManualSearchDeviceActivity.this, HSMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Stops the dot animation and the SADP search so that neither keeps running after the screen
     * closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tvDot.stopLoading();
        SadpConnect.getInstance().stopSadp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
