/*
 * Hosts the login flow as fragments in container1. The "type" extra chooses the first ShareState,
 * and LOADING is used when the extra is absent. changeFragment maps each state to a title and a
 * fragment. Every fragment except the loading one goes on the back stack, which backOneLevel uses
 * for both the left button and the back key. When only one entry is left, the extras "from" and
 * "jumpToMain" decide between finishing, restarting the main screen, or also stopping the audio
 * service.
 */
package com.jalvora.histor.login;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvora.histor.R;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.audio.HSAudioPlayerService;
import com.jalvora.histor.ui.fragments.h100.ConnectLoadingFragment;
import com.jalvora.histor.ui.fragments.h100.HSHDeviceConnectionErrorFragment;
import com.jalvora.histor.ui.fragments.h100.HSUserEnterPasswordFragment;
import com.jalvora.histor.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class HSLoginV3Activity extends HSHDeviceGuideBaseActivity {

    private SearchHandler handler;
    /**
     * Public key constant for a share password.
     */
    public static final String PASS_WORD = "share_password";
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exist_base);
        initBaseActivity();
        setCenterTitle(getString(R.string.login));
        setRightBtn(R.mipmap.h100_common_close, 0);
        setLeftBtn(R.mipmap.pic_back, 0);
        Intent intent = getIntent();
        // "from" stays null unless the extra is present, and only the value "expired" changes what
        // happens when the last back-stack level is left.
        if (intent != null && intent.getStringExtra("from") != null) {
            from = intent.getStringExtra("from");
        }
        // A value of 2 in "bottom_rect_num" hides both bottom progress views, while the default of
        // 5 leaves them as they are.
        if (intent != null && intent.getIntExtra("bottom_rect_num", 5) == 2) {
            bottomProgressRect.setVisibility(View.GONE);
            twoBottomProgressRect.setVisibility(View.GONE);
            twoBottomProgressRect.setStatus(2);
        }
        // ShareState is Serializable, so the search screen can pass NOT_CONNECT directly as the
        // "type" extra.
        if (intent != null && intent.getSerializableExtra("type") != null) {
            changeFragment((ShareState) intent.getSerializableExtra("type"));
        } else {
            changeFragment(ShareState.LOADING);
        }
        // Turns off the analytics SDK's automatic activity tracking; onResume and onPause report
        // to it themselves.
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

    @Override
    public void onTopBarClickLeft() {
        backOneLevel();
    }

    @Override
    public void onActivitySoftKeyboardClosed() {

    }

    @Override
    public void onActivitySoftKeyboardOpened(int virtualKeyHeight) {

    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {
        // When "jumpToMain" is true (the default), the saved gateway is cleared and the main
        // screen starts in a new, cleared task. Otherwise this screen finishes and the audio
        // service may be stopped.
        if (getIntent().getBooleanExtra("jumpToMain", true)) {
            HSDeviceManager.getInstance().clearSaveGateway();
            Intent intent = new Intent(HSLoginV3Activity.this,
                    HSMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else {
            finish();
            shutService();
        }
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    /**
     * Goes back one fragment while more than one entry is on the back stack. For example,
     * NOT_CONNECT followed by INPUT_PASSWORD gives a count of 2, so back returns to NOT_CONNECT.
     * With a count of 1 the activity is left instead.
     */
    private void backOneLevel() {
        int count = getFragmentManager().getBackStackEntryCount();
        if (count > 1) {
            getFragmentManager().popBackStackImmediate();
        } else {
            // 证明此是backstack中的最后一层
            //从过期页面跳转过来，则返回主页面
            if (from != null && from.equals("expired")) {
                if (getIntent().getBooleanExtra("jumpToMain", true)) {
                    Intent intent = new Intent(HSLoginV3Activity.this, HSMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else {
                    finish();
                    shutService();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Stops the shared audio service only when it exists and has no callback registered.
     */
    private void shutService() {
        /**
         * 销毁服务
         */
        if (HSApplication.getmService() != null) {
            HSAudioPlayerService mService = HSApplication.getmService();
            if (!mService.hasCallback()) {
                mService.stopSelf();
            }
        }
    }

    /**
     * Holds the activity weakly and maps SADP_SEARCH_FAIL to the NOT_CONNECT fragment; all other
     * messages are ignored.
     */
    private static class SearchHandler extends Handler {
        private WeakReference<HSLoginV3Activity> activity;

        private SearchHandler(HSLoginV3Activity activity) {
            this.activity = new WeakReference<HSLoginV3Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity.get() != null) {
                switch (msg.what) {
                    case FileConstants.SADP_SEARCH_FAIL:
                        activity.get().changeFragment(ShareState.NOT_CONNECT);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public enum ShareState implements Serializable {
        LOADING, NOT_CONNECT, INPUT_PASSWORD, SET_GESTURE_PASSWORD, NOT_ACTIVATED
    }

    /**
     * SET_GESTURE_PASSWORD only shows a toast, and NOT_ACTIVATED matches no case, so neither one
     * changes the fragment.
     */
    public void changeFragment(ShareState state) {
        switch (state) {
            case LOADING:
                setCenterTitle(0);
                replaceFragment(new ConnectLoadingFragment());
                break;
            case NOT_CONNECT:
                setCenterTitle(R.string.scan_share_qr_code);
                replaceFragment(new HSHDeviceConnectionErrorFragment());
                break;
            case INPUT_PASSWORD:
                setCenterTitle(R.string.login);
                replaceFragment(new HSUserEnterPasswordFragment());
                break;
            case SET_GESTURE_PASSWORD:
                ToastUtil.showLongToast("手势密码");
                break;
        }
    }

    @SuppressLint("CommitTransaction")
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.container1, fragment);
        // The loading fragment is kept off the back stack, so it never adds to the count that
        // backOneLevel checks. Back from the first real fragment therefore leaves the activity
        // rather than showing the spinner again.
        if (!(fragment instanceof ConnectLoadingFragment)) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    /**
     * The back key follows the same back-stack rules as the left top bar button.
     */
    @Override
    public void onBackPressed() {
        backOneLevel();
    }

}
