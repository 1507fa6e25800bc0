/*
 * Tries to reach the device first by a SADP search and, if that does not report success within
 * three seconds, through OrbwebConnect, then tells the host login activity which screen to show.
 * Both searches report back as messages to one handler. On SADP timeout the handler stops the SADP
 * search before starting the fallback. Any success switches the activity to the password screen,
 * and a fallback failure switches it to the not-connected screen. Leaving the view stops both
 * searches and clears pending messages.
 */
package com.jalvora.histor.ui.fragments.h100;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvora.histor.R;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.h100.OrbwebConnect;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.h100.TutkConnect;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

public class ConnectLoadingFragment extends Fragment {

    /**
     * Set on SADP success, so the three-second timeout message that still arrives afterwards
     * returns without starting the fallback.
     */
    private boolean isSadpSearched;

    private final static int MSG_SADP_SUCCESS = 1000;
    private final static int MSG_SADP_ERROR = 1001;
    private final static int MSG_TUTK_SUCCESS = 2000;
    private final static int MSG_TUTK_ERROR = 2001;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_connect_loading, container, false);
        startLoading();
        startSadpConnect();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ConnectLoadingFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConnectLoadingFragment");
    }

    private void startLoading() {

    }

    /**
     * Bound to the looper of the thread that creates the fragment, so results are handled there.
     * Each branch casts the host to HSLoginV3Activity, so the fragment must be hosted by that
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SADP_SUCCESS:
                    isSadpSearched = true;
                    ((HSLoginV3Activity) getActivity()).changeFragment(HSLoginV3Activity.ShareState.INPUT_PASSWORD);
                    break;
                case MSG_SADP_ERROR:
                    if (isSadpSearched) {
                        return;
                    }
                    isSadpSearched = false;
                    SadpConnect.getInstance().stopSadp();
                    startTutkConnect();
                    break;
                case FileConstants.ORBWEB_SEARCH_SUCCESS:
                case MSG_TUTK_SUCCESS:
                    ((HSLoginV3Activity) getActivity()).changeFragment(HSLoginV3Activity.ShareState.INPUT_PASSWORD);
                    break;
                case FileConstants.ORBWEB_SEARCH_FAIL:
                case MSG_TUTK_ERROR:
                    ((HSLoginV3Activity) getActivity()).changeFragment(HSLoginV3Activity.ShareState.NOT_CONNECT);
                    break;
            }
        }
    };

    /**
     * sadp方式连接设备界面
     */
    private void startSadpConnect() {
        // Without a stored serial number no search starts and no timeout is queued, so this screen
        // gets no result from here.
        String serialNum = (String) SharedPreferencesUtil.getH100Param(getActivity(), "h100SerialNum", "");
        if (!TextUtils.isEmpty(serialNum)) {
            SadpConnect.getInstance().searchDeviceBySadp(getActivity(), handler);
            // Timeout: if no success has been handled after 3000 ms, this message stops SADP and
            // starts the fallback.
            handler.sendEmptyMessageDelayed(MSG_SADP_ERROR, 3000);
        }
    }

    /**
     * tutk方式连接设备
     */
    private void startTutkConnect() {
        // Needs a stored UUID; if it is empty nothing is started and no result message comes back.
        String uuid = (String) SharedPreferencesUtil.getH100Param(getActivity(), "h100UUid", "");
        if (!TextUtils.isEmpty(uuid)) {
            OrbwebConnect.startConnect(getActivity(), handler);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SadpConnect.getInstance().stopSadp();
        TutkConnect.getInstance(handler);
        TutkConnect.stopSearch();
        // Drops a still-pending SADP timeout so it cannot start the fallback after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }
}
