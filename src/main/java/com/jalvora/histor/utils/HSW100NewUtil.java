/*
 * Drives login and control of a W100 gateway over HTTP. userLogin reads the saved gateway HTTPS
 * base URL, posts the credentials as a JSON body with action and mode parameters, and on a token
 * response stores session flags, the token and an encrypted password in SharedPreferences before
 * starting the event connections and opening the main activity. restartWifi reads the token that
 * login stored plus the separate saveGateway address, and returns without a request if either is
 * empty. w100NetChange posts a network-change event and runs a SADP device search on a new looper
 * thread.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.HSW100OKHttps;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.w100.HSEventService;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HSW100NewUtil {

    public static void userLogin(final Context context, final String userName, final String psd) {
        final String mGatewayHttps = (String) SharedPreferencesUtil.getParam(context, "saveGatewayHttps", "");

        Map map = new HashMap();
        map.put("action", "login");
        // Only the exact, case-sensitive name admin gets mode 0, and every other name gets mode 1;
        // the identity stored after login repeats this split as "0" or "1".
        if (userName.equals("admin"))
            map.put("mode", "0");
        else
            map.put("mode", "1");
        JSONObject jsonObject = new JSONObject();
        // A JSON failure is only logged, and the body is still sent with whatever fields were put
        // before it.
        try {
            jsonObject.put("user_name", userName);
            jsonObject.put("password", psd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The gateway check comes after the body is built, so an empty saved URL ends the call
        // silently, with no request and no callback.
        if (mGatewayHttps == null || mGatewayHttps.length() == 0)
            return;
        HSW100OKHttps.getInstance().post(context, mGatewayHttps + "/rest/1.1/login", map, jsonObject.toString(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("cym login", "onSuccess: =====" + statusCode + "  response:" + response);
                try {
                    // Success is recognised only by the key "access_token code", with a space; a
                    // reply with neither that key nor code falls through both branches and nothing
                    // happens.
                    if (response.has("access_token code")) {
                        String accessTokenCode = (String) response.get("access_token code");
                        SharedPreferencesUtil.setParam(context, "isLogin", true);
                        SharedPreferencesUtil.setParam(context, "isOnline", true);
                        SharedPreferencesUtil.setParam(context, "isW100Add", true);
                        SharedPreferencesUtil.setParam(context, "w100AccessToken", accessTokenCode);
                        // An encryption failure is only logged, so login still completes but the
                        // stored password is left as it was.
                        try {
                            String encryptedPsd = AESEncryptor.encrypt("AES_SEED_PLACEHOLDER", psd);
                            SharedPreferencesUtil.setParam(context, "w100_new_password", encryptedPsd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        KLog.e("cym accessTokenCode", "onSuccess: " + accessTokenCode);
                        // The long connection is built for every user, while only admin also gets
                        // the notice connection and the system-time sync.
                        HSEventService.getEventManager().buildLongConnection();
                        if (userName.equals("admin")) {
                            SharedPreferencesUtil.setParam(context, "identity", "0");
                            HSEventService.getEventManager().eventNoticeConnection();
                            HSW100Util.setSystemTime(context);
                        } else {
                            SharedPreferencesUtil.setParam(context, "identity", "1");
                        }
                        HSW100Util.getFirmwareVersion();

                        Intent i = new Intent(context, HSMainActivity.class);
                        // This extra tells the main activity that it was opened from this login.
                        i.putExtra("is_from_w100_login",true);
                        context.startActivity(i);
                    } else if (response.has("code")) {
                        String error_msg = (String) response.get("msg");
                        int mErrorCode = (int) response.get("code");

                        switch (mErrorCode) {
                            case -1100:
                                ToastUtil.showShortToast(context.getString(R.string.h100_not_activated));
                                break;
                            case -1104:
                                ToastUtil.showShortToast(context.getString(R.string.password_error_too_munch));
                                break;
                            case -1103:
                                // Here a remaining_time of 0 shows the same toast as -1104; any
                                // other value is formatted into wrong_password, so 3 fills the
                                // format placeholder with 3.
                                int restTime = response.getInt("remaining_time");
                                if (restTime == 0) {
                                    ToastUtil.showShortToast(context.getString(R.string.password_error_too_munch));
                                } else
                                    ToastUtil.showShortToast(String.format(context.getString(R.string.wrong_password), restTime));

                                break;
                            case -1:
                                ToastUtil.showShortToast(context.getString(R.string.operation_fail));
                                break;
                            case -1002:  //已经被admin强制下线
                                // CLEAR_TASK with NEW_TASK restarts the main activity as a fresh
                                // task, and NEW_TASK also lets a non-activity context start it;
                                // preferences are wiped first, so the next screen sees no saved
                                // session.
                                Intent intent = new Intent(context, HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                SharedPreferencesUtil.clearAllData(context);
                                HSApplication.bAdminStopShare = true;
                                context.startActivity(intent);
                                break;
                            case -1107:
                                ToastUtil.showShortToast(context.getString(R.string.guest_not_active));
                                break;
                            default:
                                ToastUtil.showShortToast(context.getString(R.string.operation_fail));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int retCode, String error_msg) {
                KLog.e("cym login", "onFailure: =====" + retCode + "error_msg" + error_msg);
                ToastUtil.showShortToast(error_msg);
                // The raw failure message is always shown, and a message containing "404" adds a
                // second toast.
                if (error_msg.contains("404")) {
                    ToastUtil.showShortToast(context.getString(R.string.old_w100_login_tip));
                }

            }
        });
    }



    /**
     * 重启W100的wifi
     *
     * @param context
     */
    public static void restartWifi(final Context context) {
        // Preferences are read through the application context, and the context passed in is used
        // only for toast strings.
        String w100AccessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken", "");
        String mGateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGateway", "");
        if (w100AccessToken == null || w100AccessToken.length() == 0 || mGateway == null || mGateway.length() == 0)
            return;
        Map map = new HashMap();
        map.put("access_token", w100AccessToken);
        map.put("action", "restart_wifi");
        // This is a GET on the plain /rest/1.0 path, whereas login posts to /rest/1.1 on the HTTPS
        // base.
        HSOkHttp.getInstance().get(mGateway + "/rest/1.0/config", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("cym restart_wifi", "success: =====" + statusCode + "response" + response.toString());
                // A code of 0 shows the success toast and any other code shows the failure toast;
                // a reply without code shows nothing.
                if (response.has("code")) {
                    try {
                        int mErrorCode = (int) response.get("code");
                        if (mErrorCode == 0) {
                            ToastUtil.showShortToast(context.getString(R.string.restart_wifi_success));
                        } else {
                            ToastUtil.showShortToast(context.getString(R.string.restart_wifi_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int retCode, String error_msg) {
                // Failures are only logged, with no toast.
                KLog.e("cym restart_wifi", "onFailure: =====" + retCode + "error_msg" + error_msg);
            }
        });
    }


    public static void w100NetChange(final Context context, final Handler handler) {
        // The event is posted on the default EventBus before the search thread starts.
        EventBus.getDefault().post("changenetwork");
        new Thread() {
            public void run() {
                super.run();
                // Looper.prepare gives this thread its own message queue, and Looper.loop then
                // blocks, so the thread keeps running after the search call returns.
                Looper.prepare();
                SadpConnect.searchW100DeviceBySadp(context, handler);
                // Message 1001 reaches the caller's handler 3000 ms after the search call returns.
                handler.sendEmptyMessageDelayed(1001, 3000);
                Looper.loop();
            }
        }.start();
    }

}
