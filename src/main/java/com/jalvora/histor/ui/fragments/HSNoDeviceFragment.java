/*
 * Shows the add-device page and routes its two buttons. The QR button opens the capture screen
 * once camera and storage permission are held, and otherwise asks for them first. The
 * network-search button opens the network scan screen only while Wi-Fi is connected, and otherwise
 * offers a dialog that leads to the system Wi-Fi settings. The permission answer comes back
 * through onRequestPermissionsResult, which must match PERMISSION_SCAN to continue to the capture
 * screen.
 */
package com.jalvora.histor.ui.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvora.histor.R;
import com.jalvora.histor.login.HSCaptureV3Activity;
import com.jalvora.histor.login.HSNetScanV3Activity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.PermissionUtil;

/**
 * The main screen's page when no device is stored: add one by QR code or by a network search, as
 * HSNoDeviceActivity does.
 */
public class HSNoDeviceFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult; the two must stay
     * equal or a grant is never acted on.
     */
    private static final int PERMISSION_SCAN = 0x115;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_no_device, container, false);
        view.findViewById(R.id.btn_qr_code).setOnClickListener(this);
        view.findViewById(R.id.btn_net_scan).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_qr_code) {
            // Runtime permissions exist only from Android M on, so older devices go straight to
            // the capture screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !PermissionUtil.hasPermission(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The Fragment's own requestPermissions is used so that the answer arrives in this
                // fragment's onRequestPermissionsResult rather than only in the activity's.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_SCAN);
            } else {
                startActivity(new Intent(getActivity(), HSCaptureV3Activity.class));
            }
        } else if (v.getId() == R.id.btn_net_scan) {
            // A network search needs Wi-Fi, so without it the user is sent to the settings
            // instead.
            if (new HSWIFIUtil(getActivity()).isConnectWifi()) {
                startActivity(new Intent(getActivity(), HSNetScanV3Activity.class));
            } else {
                new CustomDialog.Builder(getActivity())
                        .setMessage(R.string.open_wifi_tip)
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system Wi-Fi settings screen; the dialog is closed
                                // explicitly because CustomDialog only dismisses by itself for
                                // buttons without a listener.
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The capture screen opens only when every requested permission was granted; a partial or
        // full denial leaves the page unchanged with no message.
        if (requestCode == PERMISSION_SCAN && PermissionUtil.hasAllPermissionsGranted(grantResults)) {
            startActivity(new Intent(getActivity(), HSCaptureV3Activity.class));
        }
    }
}
