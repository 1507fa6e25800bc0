/*
 * An abstract USB storage receiver; subclasses decide what changeNetStatus does. On mount, it
 * records a USB identifier from the attached devices, stores the mount path and sets the inserted
 * flag, then calls changeNetStatus(true). On eject, it calls changeNetStatus(false), clears the
 * flag and stored preference data, and shows a toast.
 */
package com.jalvora.histor.ui.receivers;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.ToolUtils;

import java.util.HashMap;

/**
 *   监听U盘插入和移除的广播。
 */
public abstract class HSSDCardChangeReceiver extends BroadcastReceiver{

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                UsbManager usbManager = (UsbManager) HSApplication.mContext.getApplicationContext().getSystemService(Context.USB_SERVICE);
                HashMap<String, UsbDevice> mDeviceList = usbManager.getDeviceList();

                for (UsbDevice device : mDeviceList.values()) {
                    // getDeviceId() and getProductId() are both ints, so they are added
                    // numerically before the serial is appended. For example, id 1002 and product
                    // 4 give "1006" followed by the serial.
                    String uuid = device.getDeviceId() + device.getProductId() + device.getSerialNumber();
                    if (!ToolUtils.isEmpty(uuid)) {
                        // With several devices attached, the last one in the map with a non-empty
                        // value wins.
                        HSApplication.uuid_key = uuid;
                    }
                    Log.e("onReceive", "onReceive: uuid:" + HSApplication.uuid_key);
                }
                // The mount path comes from the intent's data URI.
                String path = intent.getData().getPath();
                boolean  readOnly = intent.getBooleanExtra("read-only", true);
                JalvoraSharedPreference.getInstance().setUpath(path);
                Log.e("U盘的路径：","onReceive: "+path);
                HSApplication.getInstance().isInsertUDisk = true;
                changeNetStatus(true);
                }
        // This is a separate if rather than else-if, but one action cannot match both constants.
        if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            changeNetStatus(false);
            HSApplication.getInstance().isInsertUDisk = false;
            JalvoraSharedPreference.getInstance().clearData();
            Toast.makeText(context,"U盘移除",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 改变网络状态
     */
    public abstract  void changeNetStatus(boolean atatus);
}
