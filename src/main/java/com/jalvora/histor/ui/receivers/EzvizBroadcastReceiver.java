/*
 * Handles three SDK broadcasts by action string. Push messages are parsed and only logged.
 * Connectivity changes ask the SDK to refresh its network information. An OAuth success stores
 * login flags in preferences and re-applies the access token to either the global or the regular
 * SDK instance. It then opens one of two IPC management screens, or the main screen, depending on
 * HSApplication.isIPCLogin and the H100 firmware version. The push check is a separate if from the
 * other two actions, so each broadcast is tested against all three actions.
 */
package com.jalvora.histor.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.ezipc.HSIPCListActivity;
import com.jalvora.histor.ui.activities.ezipc.IPCDVRManagementActivity;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZPushAlarmMessage;
import com.videogo.openapi.bean.EZPushBaseMessage;
import com.videogo.openapi.bean.EZPushTransferMessage;
import com.videogo.util.LogUtil;

public class EzvizBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG="EzvizBroadcastReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The extra is read for every action but is only used by the push branch.
        String message = intent.getStringExtra("message_extra");
        if(action.equals("com.ezviz.push.sdk.android.intent.action.MESSAGE")){
            // 萤石云推送消息接口
            EZPushBaseMessage pushBaseMessage = EZOpenSDK.getInstance().parsePushMessage(message);
            if(pushBaseMessage!=null){
                // Type 1 is treated as an alarm message and type 99 as a transfer message; any
                // other type is logged without content.
                switch (pushBaseMessage.getMessageType()){
                    case 1:
                        Log.i(TAG, "onReceive: Push get alarm message:"+(EZPushAlarmMessage)pushBaseMessage);
                        break;
                    case 99:
                        Log.i(TAG, "onReceive: Push get transfer message:"+(EZPushTransferMessage)pushBaseMessage);
                        break;
                    default:
                        Log.i(TAG, "onReceive: Push get other message:");
                        break;
                }
            }

        }
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // A failure while refreshing is printed and swallowed, so the receiver still returns
            // normally.
            try {
                //当网络状态发生改变，通知SDK刷新网络信息
                EzvizAPI.getInstance().refreshNetwork();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if (action.equals("com.videogo.action.OAUTH_SUCCESS_ACTION")) {
            String token = EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
            // Both flags are written as true on every OAuth success, so a repeat login resets a
            // previously cleared Wi-Fi-only setting.
            JalvoraSharedPreference.setParam(context,"isEZLogin",true);
            JalvoraSharedPreference.setParam(context,"EZCloudIsOnlyWifi",true);
            // The token is read back from the same SDK instance it is set on; the instance used
            // depends on HSApplication.isEZOpenSDKUseAbroad.
            if (HSApplication.isEZOpenSDKUseAbroad){
                EZGlobalSDK.getInstance().setAccessToken(EZGlobalSDK.getInstance().getEZAccessToken().getAccessToken());
            }else{
                EZOpenSDK.getInstance().setAccessToken(EZOpenSDK.getInstance().getEZAccessToken().getAccessToken());
            }

            Intent intent1 = null;
            if (HSApplication.isIPCLogin){


                // Firmware at or above the given build opens IPCDVRManagementActivity; older
                // firmware opens HSIPCListActivity.
                if (HSH100Util.isH100NewVersion(context, "V1.7.5_Build_180807")) {
                    //新的IPC管理界面
                    intent1 = new Intent(context, IPCDVRManagementActivity.class);
                } else {
                    //老得IPC管理界面
                    intent1 = new Intent(context, HSIPCListActivity.class);
                }



                // Clearing the flag means the next OAuth success goes to HSMainActivity unless the
                // flag is set again.
                HSApplication.isIPCLogin = false;
                // A receiver's context is not an activity, so NEW_TASK is required for
                // startActivity.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }else{
                intent1 = new Intent(context, HSMainActivity.class);
                // CLEAR_TASK with NEW_TASK replaces the whole back stack with the main screen.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            intent.putExtra("is_from_login", true);
            intent.putExtra("EZ_State",
                    "Logged");
            intent.putExtra("EZ_AccessToken",
                    EZOpenSDK.getInstance().getEZAccessToken().getAccessToken());
            EZOpenSDK openSDK = EZOpenSDK.getInstance();
            if (openSDK != null) {
                EZAccessToken ezat = openSDK.getEZAccessToken();
                LogUtil.infoLog(TAG, "t:"+ezat.getAccessToken().substring(0,5)+" expire:"+ezat.getExpire());
            }

            context.startActivity(intent1);

        }

    }
}
