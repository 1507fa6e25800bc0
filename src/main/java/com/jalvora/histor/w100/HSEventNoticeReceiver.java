/*
 * Listens for event-notice broadcasts, unpacks the HSEventBean carried in the eventBean extra and
 * reacts according to its numeric code. Code 2000 checks the brief text for a newly recognised
 * storage device and reads the import preference for the SD card or the USB slots. Code 2008 pops
 * a system-level dialog announcing new firmware. Other codes are only logged.
 */
package com.jalvora.histor.w100;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.jalvora.histor.bean.w100.HSEventBean;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.SharedPreferencesUtil;

public class HSEventNoticeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("jwfHSEventNotice", "action:: " + action);
        // Any other action has only been logged above and is otherwise ignored.
        if ("com.histor.eventNoticeConnection".equals(action)) {
            Bundle bundle = intent.getExtras();
            // A missing bundle or a missing eventBean key skips all handling; the cast assumes the
            // extra really is an HSEventBean.
            if (bundle != null && bundle.containsKey("eventBean")) {
                HSEventBean hsEventBean = (HSEventBean) bundle.get("eventBean");

                int code = hsEventBean.getCode();
                String module = hsEventBean.getModule();
                String brief = hsEventBean.getBrief();
                Log.d("jwfHSEventNotice", "onReceive:: " + brief + "  code:  " + code);
                switch (code) {
                    case 2000:
                        boolean isImportChecked = (boolean) SharedPreferencesUtil.getParam(context, "isImportChecked", false);
                        // The device is told apart by the mount path inside the brief:
                        // /drives/sd_a reads the SD preference, while either USB slot reads the
                        // shared udisk preference.
                        if (brief.contains("Recognising a storage device connected now!") && brief.contains("/drives/sd_a")) {
                            boolean isSdImportChecked = (boolean) SharedPreferencesUtil.getParam(context, "isSdImportChecked", false);

                        } else if (brief.contains("Recognising a storage device connected now!") && brief.contains("/drives/udisk_a")) {
                            boolean isUdiskImportChecked = (boolean) SharedPreferencesUtil.getParam(context, "isUdiskImportChecked", false);
                        } else if (brief.contains("Recognising a storage device connected now!") && brief.contains("/drives/udisk_b")) {
                            boolean isUdiskImportChecked = (boolean) SharedPreferencesUtil.getParam(context, "isUdiskImportChecked", false);
                        }
                        break;
                    case 2008:
                        //检测到新固件
                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        // The title says a new firmware version was found and the upgrade will
                        // finish on the next device restart; the single OK button only dismisses
                        // the dialog.
                        builder.setTitle("检测到新的固件版本，将在设备下次重启后完成升级！");

                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        CustomDialog customDialog = builder.create();
                        // A receiver has no activity window, so the dialog gets the system alert
                        // window type to appear over other apps, which needs the overlay
                        // permission.
                        customDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        customDialog.show();

                        break;
                    default:
                        break;
                }
            }
        }
    }
}
