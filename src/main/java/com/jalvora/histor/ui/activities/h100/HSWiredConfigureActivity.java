/*
 * Searches the local network for the device over SADP and, if it is found before a timeout, lets
 * the user continue to password setup. initData starts the search with handler as its callback and
 * queues SADP_SEARCH_FAIL after delayMillis. handler then gets either SADP_SEARCH_SUCCESS, which
 * records the build version and enables Next, or the timeout, which stops SADP and opens the
 * failure screen. isSadpSearched is shared by the handler and onDestroy to decide whether the
 * timeout is ignored and whether SADP still needs stopping.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.login.HSSetPwdV4Activity;
import com.jalvora.histor.utils.DotLoadingTextView;
import com.jalvora.histor.utils.HSH100Util;
import com.umeng.analytics.MobclickAgent;

public class HSWiredConfigureActivity extends HSHDeviceGuideBaseActivity {

    /**
     * Search timeout. 3000 ms after initData(), message SADP_SEARCH_FAIL ends the wait.
     */
    private static final long delayMillis = 3000L;
    private TextView tvConnect;
    private TextView tvGetIP;
    private DotLoadingTextView tvDot;
    private Button btnNext;
    private ImageView iv;
    /**
     * Build version from the found device, or null if the success message carried no bean.
     */
    private String version;
    /**
     * Set to true only by SADP_SEARCH_SUCCESS; nothing sets it back to true afterwards.
     */
    private Boolean isSadpSearched = false;
    private Boolean isConnectSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wired_connect);
        setCenterTitle(getString(R.string.search_device));
        initView();
        initData();
    }

    private void initData() {
        tvDot.startLoading();
        SadpConnect.getInstance().searchDeviceBySadp(this, handler);
        // SADP_SEARCH_FAIL is queued after the search starts. A SADP_SEARCH_SUCCESS delivered through the same handler before
        // then takes precedence.
        handler.sendEmptyMessageDelayed(FileConstants.SADP_SEARCH_FAIL, delayMillis);
    }

    /**
     * Created with the no-argument constructor during construction, so it is bound to the main
     * thread's Looper and may update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FileConstants.SADP_SEARCH_SUCCESS://搜索到设备
                    // Marks the search as found so that the later SADP_SEARCH_FAIL timeout does nothing.
                    isSadpSearched = true;
                    SadpInfoBean bean = (SadpInfoBean) msg.obj;
                    // If the bean is null, version stays null and is passed as null to
                    // isSupportVersion later.
                    if (bean != null) {
                        version = bean.getBuildVersion();
                    }
                    tvConnect.setText(R.string.search_success);
                    tvGetIP.setText("");
                    // Next is enabled only in this branch.
                    btnNext.setEnabled(true);
                    btnNext.setTextColor(getResources().getColor(R.color.white));
                    tvDot.stopLoading();

                    break;
                case FileConstants.SADP_SEARCH_FAIL:
                    //等待超时
                    if (isSadpSearched) return;
                    // The timeout stops SADP before moving on, and finish() keeps this screen off
                    // the back stack behind the failure screen.
                    isSadpSearched = false;
                    tvDot.stopLoading();
                    SadpConnect.getInstance().stopSadp();
                    startActivity(new Intent(HSWiredConfigureActivity.this, HSWiredConfigureFailActivity.class));
                    finish();

                    break;
            }
        }
    };

    private void initView() {
        tvConnect = (TextView) findViewById(R.id.tv_connecting);
        tvGetIP = (TextView) findViewById(R.id.tv_get_ip);
        tvDot = (DotLoadingTextView) findViewById(R.id.tv_dot);
        btnNext = (Button) findViewById(R.id.btn_next);
        iv = (ImageView) findViewById(R.id.imageView);

        AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(
                R.drawable.h100_wired);//引用XML实现的动画文件
        iv.setImageDrawable(animationDrawable);//带入我们的动画到ImageView当中
        animationDrawable.start();//开始动画

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoHSH100SetPasswordActivity();
            }
        });

    }

    private void gotoHSH100SetPasswordActivity() {
        Intent intent = new Intent(this, HSSetPwdV4Activity.class);
        // The extra is a boolean from comparing the found version with the given build string.
        intent.putExtra("supportDeviceName", HSH100Util.isSupportVersion(version, "V1.7.5_Build_180807"));
        startActivity(intent);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The guide's bottom progress shows step 1 on each resume.
        setBottomProgress(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages keeps the delayed timeout from opening the failure screen
        // after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        // After a successful search SADP is left running; otherwise it is stopped here.
        if (!isSadpSearched) {
            SadpConnect.getInstance().stopSadp();
        }
        tvDot.stopLoading();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
