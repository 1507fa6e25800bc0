/*
 * Shown when a logged-in DVR offers no unbound channel. It prints the device serial from the
 * "device_data" extra with an explanatory message. Its button simply closes the screen, and the
 * top bar's right action jumps back to the DVR management list.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;

public class HSDVRNoChannelActivity extends HSHDeviceGuideBaseActivity {
    private IPCInfoListBean.IPCListBean target;

    private TextView tv;
    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvr_no_channel);
        setCenterTitle(getString(R.string.select_channel));
        target = (IPCInfoListBean.IPCListBean) getIntent().getSerializableExtra("device_data");

        btn = (Button) findViewById(R.id.btn);
        tv = (TextView) findViewById(R.id.tv);

        // Requires the "device_data" extra, since getSn is called on it directly.
        tv.setText("DVR-" + target.getSn() + "\n" + getString(R.string.no_channel_bind));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onTopBarClickRight() {
        // CLEAR_TOP returns to an existing management screen and closes the activities above it.
        Intent intent = new Intent(this, IPCDVRManagementActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
