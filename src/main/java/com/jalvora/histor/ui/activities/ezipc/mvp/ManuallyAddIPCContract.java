/*
 * Declares the two sides of the manual add-camera screen. The presenter reads form input only
 * through View.getInfo and getContext, and it reacts to clicks and choices by calling back into
 * View for visibility, error messages, loading state and navigation.
 */
package com.jalvora.histor.ui.activities.ezipc.mvp;

import android.content.Context;

import com.jalvora.histor.bean.MannualAddInfoBean;
import com.jalvora.histor.bean.ezipc.DVRInfoListBean;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;

public interface ManuallyAddIPCContract {

    interface View {
        void setPresenter(Presenter presenter);

        void updateResourcePath();

        void hideResourcePath();

        void showResourcePath();

        void showErrorMessage(String message);

        /**
         * Gets the server result code, or -1 when the request fails.
         */
        void showErrorMessage(int code);

        void hideErrorMessage();

        void updateCurrentResourcePathText();

        /**
         * The presenter passes 0 after adding an IPC and 1 after adding an RTSP DVR.
         */
        void gotoDeviceManagementActivity(int deviceType);

        void gotoSelectChannel(IPCInfoListBean.IPCListBean ipcListBean,DVRInfoListBean bean);

        void gotoNoChannel(IPCInfoListBean.IPCListBean bean);

        void loadStart();
        void loadFinish();

        void hideSoftKeyboard();

        void showAndSetDeviceType(String deviceType);

        void showAndSetProtocol(String protocol);

        void showDeviceTypePopup();

        void changeProtocols(String deviceType);

        void showProtocolPopup();

        void checkAndSetConfirmButtonEnabledState();

        Context getContext();

        /**
         * The presenter calls this again at each step, so it should return the form's current
         * values.
         */
        MannualAddInfoBean getInfo();

    }

    interface Presenter {
        void start();

        void stop();

        void onIpAddressEditTextClicked();

        void onConfirmBtnClicked();

        void onProtocolSelected(String protocol);

        void onDeviceTypeSelected(String deviceType);

        void onDeviceTypeTextViewClicked();

        void onProtocolTextViewClicked();
    }

}
