/*
 * Shows the screen for a failed device search, with a tip text and a button to search again.
 * onCreate picks the tip: the full tip, the tip cut before its first "3" when HSH100Util reports
 * the newer H100 version, or a DVR-specific tip and image when the "device" extra is DVR. The
 * reconnect button reopens HSIPCSearchActivity with the same "device" extra and closes this
 * screen. The right top-bar button goes to the device list instead.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.umeng.analytics.MobclickAgent;

public class HSIPCSearchFailActivity extends HSHDeviceGuideBaseActivity{
    private boolean h100NewVersion = false;
    private TextView tvTip;
    private Button btnReconnet;
    private ImageView iv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_search_fail);
        setCenterTitle(getString(R.string.search_device));
        initView();

        h100NewVersion = HSH100Util.isH100NewVersion(this, FileConstants.VERSION_H100_Second_IPC);
        if (h100NewVersion) {
            String value = StringDeviceUitl.getStringByDevice(R.string.ipc_search_fail_tip, -1);
            // Keeps only the text before the first "3". For example, "abc 3 xyz" becomes "abc ".
            // The tip must contain a "3", because indexOf returns -1 otherwise and substring(0,
            // -1) throws.
            int index = value.indexOf("3");
            value = value.substring(0, index);
            tvTip.setText(value);
        } else {
            tvTip.setText(StringDeviceUitl.getStringByDevice(R.string.ipc_search_fail_tip, -1));
        }
        // Without the extra, the default is IPC, so only an explicit DVR value enters this branch.
        // The branch replaces whichever tip was set above.
        if(getIntent().getIntExtra("device",HSIPCAddActivity.IPC)==HSIPCAddActivity.DVR){
            iv.setImageResource(R.mipmap.dvr_gray);
            tvTip.setText(getString(R.string.dvr_search_fail_tip,getString( HSApplication.CURRENT_DEVICE)));
        }
    }

    private void initView() {
        tvTip = (TextView) findViewById(R.id.tv_tip);
        // onCreate sets this text again after initView returns, so this value is only a
        // placeholder.
        tvTip.setText(StringDeviceUitl.getStringByDevice(R.string.ipc_search_fail_tip, -1));
        btnReconnet = (Button) findViewById(R.id.btn_reconnect);
        btnReconnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoReconnect();
            }
        });
        iv= (ImageView) findViewById(R.id.iv);
    }



    private void gotoReconnect() {
        // Passes on the "device" extra this screen received, so a DVR search stays a DVR search.
        // finish() then takes this fail screen off the back stack.
        startActivity(new Intent(HSIPCSearchFailActivity.this, HSIPCSearchActivity.class).putExtra("device",getIntent().getIntExtra("device",HSIPCAddActivity.IPC)));
        finish();
    }

    @Override
    public void onTopBarClickRight() {
        HSIPCUtil.goToDeviceListManageActivity(this);
        finish();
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

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
