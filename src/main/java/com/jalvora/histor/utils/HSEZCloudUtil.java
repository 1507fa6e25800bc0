/*
 * Links the current device (serial sn, verification code rn) to the cloud camera account through
 * EZOpenSDK, or through EZGlobalSDK when HSApplication.isEZOpenSDKUseAbroad is set, and also
 * handles login, unbinding and opening the companion app. Query and bind steps run on new threads.
 * Their outcomes reach the IEZBindDevice callback directly and, when needOpenApp is set, also go
 * as messages to handler, which acts only while the Activity held in the static mContext is alive.
 * All state is static, so each constructor call replaces the context, serial and code used by
 * every static method. Errors lead to a relogin, a toast, or the single shared retry dialog built
 * by showErrorDialog, whose retry reruns the query or bind step.
 */
package com.jalvora.histor.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.DVRBean;
import com.jalvora.histor.bean.ezipc.DVRChanelBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.network.retrofit2.DataManager;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.ezipc.HSIPCSetPwdActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSUninstallDialog;
import com.socks.library.KLog;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HSEZCloudUtil {

    /**
     * Shared by every instance; its callbacks are invoked from the worker threads started below,
     * not from the UI thread.
     */
    private static IEZBindDevice iezBindDevice;//绑定设备回调
    /**
     * Static and overwritten by each constructor; handler and the unbind path cast it to Activity,
     * so it must hold an Activity when those run.
     */
    public static Context mContext;

    /**
     * UNBINDH100, UNBIND and BIND are handler what values; the others travel as arg1 of an UNBIND
     * message or as the fun argument of showErrorDialog.
     */
    public static final int UNBINDH100 = 1;
    public static final int BINDDEVICETOEZ = 33;//绑定H100到萤石云
    public static final int QUERYDEVICEINEZ = 44;//查询H100设备
    private static final int BIND = 11;
    /**
     * Same number as QUERYDEVICEINEZ, so when passed as arg1 or fun it selects the query branch: a
     * failed bind reported with BINDH100TOEZ shows the query-retry dialog, and its retry calls
     * queryDeviceInEZ rather than bindDeviceToEZ.
     */
    private static final int BINDH100TOEZ = 44;
    private static final int QUERYH100INEZ = 33;
    private static final int UNBIND = 22;

    /**
     * Set true when handler receives BIND and false on any UNBIND message.
     */
    private static boolean isEZBindH100 = false;

    /**
     * Single shared retry dialog; showErrorDialog keeps it while it is showing for the same
     * context, and both of its buttons set it back to null.
     */
    private static CustomDialog customDialog;
    /**
     * The Context customDialog was built with.
     */
    private static Context customDialogContext;


    /**
     * Instance method writing the static listener, so the latest call wins for all instances and
     * for the static query, bind and unbind methods.
     */
    public void setIezBindDevice(IEZBindDevice iezBindDevice) {
        HSEZCloudUtil.iezBindDevice = iezBindDevice;
    }

    /**
     * Receives bind state from worker threads: onBound when a bind succeeds or a probe reports
     * codes 120020 or 120029, unBind when a query fails, when a probe succeeds in
     * queryDeviceStateInEZ, or after an unbind.
     */
    public interface IEZBindDevice {
        void onBound();
        void unBind();
    }


    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that first
     * initializes this class. Messages carry either a Boolean obj (UNBINDH100), a step in arg1 and
     * an error code in arg2 (UNBIND), or nothing (BIND).
     */
    private static Handler handler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops every message once the Activity in mContext is finishing or destroyed;
            // isDestroyed needs API 17, which the TargetApi annotation declares.
            if (!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
                switch (msg.what) {//1解绑结果；11绑定成功；22查询或绑定H100失败
                    case UNBINDH100://解绑结果
                        if (((Boolean) msg.obj)) {
                            ToastUtil.showShortToast(R.string.unbind_success);
                            // Logout runs on its own thread while the access token is cleared at
                            // once on this thread, so isLoginEZ already reports logged out before
                            // logout finishes.
                            new Thread(new Runnable() {//萤石云退出
                                @Override
                                public void run() {
                                    try {
                                        if (HSApplication.isEZOpenSDKUseAbroad) {
                                            EZGlobalSDK.getInstance().logout();
                                        } else {
                                            EZOpenSDK.getInstance().logout();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            if (HSApplication.isEZOpenSDKUseAbroad) {
                                EZGlobalSDK.getInstance().setAccessToken("");
                            } else {
                                EZOpenSDK.getInstance().setAccessToken("");
                            }

                            JalvoraSharedPreference.setParam(mContext, "isEZLogin", false);
                            if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
                                break;
                            }
                            // CLEAR_TOP with SINGLE_TOP returns to an existing HSMainActivity,
                            // removing activities above it, and the current Activity then
                            // finishes.
                            mContext.startActivity(new Intent(mContext, HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            ((Activity) mContext).finish();
                        } else {
                            ToastUtil.showShortToast(R.string.unbind_fail);
                        }
                        break;
                    case UNBIND:
                        isEZBindH100 = false;
                        // arg1 names the failed step. Example: a successful queryDeviceInEZ with
                        // needOpenApp sends arg1 QUERYDEVICEINEZ and arg2 0, so the bind starts; a
                        // failed bindDeviceToEZ sends arg1 BINDH100TOEZ (also 44) and arg2 -1, so
                        // the query-retry dialog appears.
                        switch (msg.arg1) {
                            case QUERYDEVICEINEZ://arg2为0时进行绑定，否则提示重试
                                if(msg.arg2 == 0){
                                    bindDeviceToEZ();
                                }else{
                                    showErrorDialog(mContext, mContext.getString(R.string.ez_ipc_error), QUERYDEVICEINEZ);
                                }
                                break;
                            case BINDDEVICETOEZ://查询设备信息失败
                                // Here arg2 is the SDK error code. Clearing isOpenEzvizApp stops a
                                // later BIND from opening the app; the code groups match
                                // QueryDeviceInfoFail, which handles the same errors when
                                // needOpenApp is not set.
                                HSApplication.isOpenEzvizApp = false;
                                if (msg.arg2 == 120022 || msg.arg2 == 120024) {
                                    ConfirmFail(mContext);

                                }else if(msg.arg2 == 120002 || msg.arg2 == 120023){
                                    ToastUtil.showShortToast(mContext.getString(R.string.h100_net_error));
                                } else if (msg.arg2 == 110018 || msg.arg2 == 10002 || msg.arg2 == 400902) {
                                    reloginEZ(mContext);
                                } else {
                                    showErrorDialog(mContext, mContext.getString(R.string.ez_ipc_error), BINDDEVICETOEZ);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case BIND:
                        // BIND comes from a successful bind or from a probe reporting the device
                        // as already bound; the app opens only if isOpenEzvizApp is still true, as
                        // set by onDVRChannelClicked.
                        isEZBindH100 = true;
                        if(HSApplication.isOpenEzvizApp){
                            openEzvizApp(mContext);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Loaded by each constructor and read by the query, bind and unbind threads when they run, so
     * a later constructor call changes the device they act on.
     */
    static String sn;//序列号
    /**
     * Empty when no "h100rn" value was saved.
     */
    static String rn;//验证码


    /**
     * Set only by the two-argument constructor and never reset here; when true, query and bind
     * results also go to handler.
     */
    private static boolean needOpenApp = false;//绑定后需要打开萤石APP

    private HSEZCloudUtil() {
    }

    /**
     * Same as the one-argument constructor but also sets needOpenApp, which then stays true for
     * every later use of this class.
     */
    public HSEZCloudUtil(Context mContext, boolean openApp) {
        this.mContext = mContext;
        sn = HSDeviceInfo.CURRENT_SN;
        rn = (String) SharedPreferencesUtil.getH100Param(mContext, "h100rn", "");
        needOpenApp = true;
    }

    /**
     * Stores the context, then loads sn from HSDeviceInfo.CURRENT_SN and rn from the saved
     * "h100rn" parameter.
     */
    public HSEZCloudUtil(Context mContext) {
        this.mContext = mContext;
        sn = HSDeviceInfo.CURRENT_SN;
        rn = (String) SharedPreferencesUtil.getH100Param(mContext, "h100rn", "");
    }

    /**
     * Posts the current access token to the info endpoint under HSApplication.Cloud and reports
     * online when the reply's code is "200" or "20401". The request runs on a worker thread, but
     * join blocks the caller until it ends, so the caller still waits for the network.
     */
    public static boolean isCloudOnline() {
        // One-element array so the worker can write a result that the caller reads after join; an
        // IO or JSON failure leaves it false.
        final boolean[] online = new boolean[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = HSApplication.Cloud + "info?";
                String params = "accessToken=" + (HSApplication.isEZOpenSDKUseAbroad ? EZGlobalSDK.getInstance().getEZAccessToken().getAccessToken() : EZOpenSDK.getInstance().getEZAccessToken().getAccessToken());
                // The body is form text of the form accessToken=<token>, sent with
                // HSApiUtil.MEDIA_TYPE.
                RequestBody body = RequestBody.create(HSApiUtil.MEDIA_TYPE, params);
                Request request = new Request.Builder().url(url).post(body).build();
                try {
                    String response = HSApiUtil.getClient().newCall(request).execute().body().string();
                    String code = new JSONObject(response).getString("code");
                    // Example: a reply {"code":"20401"} gives true, while {"code":"10002"} gives
                    // false.
                    online[0] = code.equals("200") || code.equals("20401");
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        //等待查询结束后再返回结果
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the result is then whatever the worker had written,
            // false if it had not finished.
            Thread.currentThread().interrupt();
        }
        return online[0];
    }

    /**
     * Logged in means the active SDK holds a non-empty access token; the unbind and relogin paths
     * reset it with setAccessToken.
     */
    public static boolean isLoginEZ(){
        return !TextUtils.isEmpty(HSApplication.isEZOpenSDKUseAbroad ? EZGlobalSDK.getInstance().getEZAccessToken().getAccessToken() : EZOpenSDK.getInstance().getEZAccessToken().getAccessToken());
    }

    /**
     * Abroad, the login page needs an area id, read from the "EZAreaId" value saved by
     * getEZAreaId, or -1 if none was saved; the domestic SDK takes no area.
     */
    public static void loginEZ() {
        if (HSApplication.isEZOpenSDKUseAbroad) {
            int areaId = (Integer) JalvoraSharedPreference.getParam(HSApplication.mContext,"EZAreaId",-1);
            KLog.e("保存到本地的萤石区域ID："+areaId);
            EZGlobalSDK.getInstance().openLoginPage(areaId);
        } else {
            EZOpenSDK.getInstance().openLoginPage();
        }
    }

    /**
     * Saves the id of the first area the global SDK lists, on its own thread; a BaseException
     * leaves the saved value unchanged. Does nothing for the domestic SDK.
     */
    public static void  getEZAreaId(){
        if (HSApplication.isEZOpenSDKUseAbroad) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int areaId = EZGlobalSDK.getInstance().getAreaList().get(0).getId();
                        KLog.e("萤石区域ID："+areaId);
                        JalvoraSharedPreference.setParam(HSApplication.mContext,"EZAreaId",areaId);
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Probes sn on a new thread and returns at once. On success it binds: directly when
     * needOpenApp is false, or through handler (UNBIND, arg1 QUERYDEVICEINEZ, arg2 0) when true.
     */
    public static void queryDeviceInEZ() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KLog.e("查询H100设备在萤石账号上的信息状态");
                    KLog.e("设备检测信息 mEZProbeDeviceInfo:" + (HSApplication.isEZOpenSDKUseAbroad ? EZGlobalSDK.getInstance().probeDeviceInfo(sn) : EZOpenSDK.getInstance().probeDeviceInfo(sn)).toString());
                    if(needOpenApp){
                        handler.sendMessage(handler.obtainMessage(UNBIND,QUERYDEVICEINEZ,0,""));
                    } else {
                        bindDeviceToEZ();
                    }
                }catch (BaseException e) {
                    KLog.e("查询H100设备信息异常：" + e.getErrorCode() + " " + e.getMessage() + " " + e.toString());
                    // These two codes count as the device being bound already: onBound fires and,
                    // with needOpenApp, BIND lets handler open the app.
                    if (e.getErrorCode() == 120020 || e.getErrorCode() == 120029) {
                        if (iezBindDevice != null) {
                            iezBindDevice.onBound();
                        }
                        if(needOpenApp){
                            handler.sendEmptyMessage(BIND);
                        }
                    } else {
                        // Without needOpenApp the error is handled here; with it only the handler
                        // gets it. Because QUERYH100INEZ equals BINDDEVICETOEZ, the handler runs
                        // its own error-code branch.
                        if(needOpenApp){
                            handler.sendMessage(handler.obtainMessage(UNBIND,QUERYH100INEZ,e.getErrorCode(),e.getMessage()));
                        } else {
                            QueryDeviceInfoFail(mContext, e.getErrorCode());
                        }
                        if (iezBindDevice != null) {
                            iezBindDevice.unBind();
                        }
                    }
                }
            }
        }).start();
    }

    //查询H100在萤石上的状态
    public static void queryDeviceStateInEZ() {
        // Like queryDeviceInEZ but never uses handler: a successful probe fires unBind and then
        // starts bindDeviceToEZ, whose result later fires onBound or shows the retry dialog; codes
        // 120020 and 120029 fire onBound, and any other error fires unBind.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KLog.e("查询H100设备在萤石账号上的信息状态");
                    KLog.e("设备检测信息 mEZProbeDeviceInfo:" + (HSApplication.isEZOpenSDKUseAbroad ? EZGlobalSDK.getInstance().probeDeviceInfo(sn) : EZOpenSDK.getInstance().probeDeviceInfo(sn)).toString());
                    if (iezBindDevice != null) {
                        iezBindDevice.unBind();
                    }
                    bindDeviceToEZ();
                } catch (BaseException e) {
                    KLog.e("查询H100设备信息异常：" + e.getErrorCode() + " " + e.getMessage() + " " + e.toString());
                    if (e.getErrorCode() == 120020 || e.getErrorCode() == 120029) {
                        if (iezBindDevice != null) {
                            iezBindDevice.onBound();
                        }
                    } else {
                        if (iezBindDevice != null) {
                            iezBindDevice.unBind();
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Adds sn with code rn to the account on a new thread. A false result or an exception shows
     * the retry dialog with BINDH100TOEZ. With needOpenApp, handler also gets BIND on success or
     * UNBIND on failure, and the UNBIND asks showErrorDialog again, which keeps the dialog already
     * showing for the same context.
     */
    public static void bindDeviceToEZ() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KLog.e("即将调用萤石sdk绑定H100设备");
                    Boolean flag = false;
                    flag = HSApplication.isEZOpenSDKUseAbroad ? EZGlobalSDK.getInstance().addDevice(sn, rn) : EZOpenSDK.getInstance().addDevice(sn, rn);
                    KLog.e("萤石绑定H100结果  flag: " + flag);
                    if (flag) {
                        if (iezBindDevice != null) {
                            iezBindDevice.onBound();
                        }
                    } else {
                        showErrorDialog(mContext, mContext.getString(R.string.ez_ipc_error), BINDH100TOEZ);
                    }
                    if (needOpenApp) {
                        if (flag) {
                            if (handler != null) {
                                handler.sendEmptyMessage(BIND);//绑定成功
                            }
                        } else {
                            if (handler != null) {
                                handler.sendMessage(handler.obtainMessage(UNBIND, BINDH100TOEZ, -1, mContext.getString(R.string.operation_fail)));
                            }
                        }
                    }
                } catch (BaseException e) {
                    KLog.e("调用萤石sdk绑定H100设备异常："
                            + e.getErrorCode()
                            + " " + e.getMessage()
                            + " " + e.toString()
                    );
                    showErrorDialog(mContext, mContext.getString(R.string.ez_ipc_error), BINDH100TOEZ);
                    if (needOpenApp) {
                        handler.sendMessage(handler.obtainMessage(UNBIND, BINDH100TOEZ, -1));
                    }
                }
            }
        }).start();

    }

    /**
     * Handles the same error groups as handler's BINDDEVICETOEZ branch, for calls from worker
     * threads. The toast is posted to the UI thread, and ConfirmFail and showErrorDialog post
     * their own dialogs, while reloginEZ runs on the current thread.
     */
    public static void QueryDeviceInfoFail(final Context mContext, int errorCode) {
        HSApplication.isOpenEzvizApp = false;
        if (errorCode == 120022 || errorCode == 120024) {
            ConfirmFail(mContext);
        } else if (errorCode == 120002 || errorCode == 120023) {

            ToolUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShortToast(mContext.getString(R.string.h100_net_error));
                }
            });
        } else if (errorCode == 110018 || errorCode == 10002 || errorCode == 400902) {
            reloginEZ(mContext);
        } else {//其他失败，提示重试
            showErrorDialog(mContext,mContext.getString(R.string.ez_ipc_error),BINDH100TOEZ);
        }
    }

    /**
     * Posts to the UI thread because callers may be worker threads; the re_login button calls
     * reloginEZ before dismissing.
     */
    public static void ConfirmFail(final Context mContext) {
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.AlertDialog(mContext, 0,
                        mContext.getString(R.string.account_confrim_fail),
                        R.string.re_login, R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reloginEZ(mContext);
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    //解绑H100与萤石云
    public static void showUnbindDeviceFromEZDialog(final Context mContext) {
        // Confirms before unbinding; only the positive button starts unbindDeviceFromEZ. The key
        // listener returns false, so keys, including back, keep their default handling.
        String title = mContext.getString(R.string.unbind_ipc_confirm);
        new HSUninstallDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(null)
                .setNegativeButton(mContext.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(mContext.getString(R.string.unbind),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unbindDeviceFromEZ(mContext);
                                dialog.dismiss();
                            }
                        })
                .setKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return false;
                    }
                })
                .create()
                .show();
    }

    /**
     * Deletes sn from the account on a new thread. The deleteDevice result is only logged: unBind
     * and unBindDeviceSuc run whenever the call returns without BaseException, while an exception
     * only posts the failure toast.
     */
    public static void unbindDeviceFromEZ(final Context mContext) {
        new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void run() {
                try {
                    Boolean flag = false;
                    flag = HSApplication.isEZOpenSDKUseAbroad ? EZGlobalSDK.getInstance().deleteDevice(sn) : EZOpenSDK.getInstance().deleteDevice(sn);
                    KLog.e("萤石解绑H100结果  flag: " + flag);

                    if (iezBindDevice != null) {
                        iezBindDevice.unBind();
                    }

                    unBindDeviceSuc(mContext);
                } catch (BaseException e) {
                    e.printStackTrace();
                    KLog.e("调用萤石sdk解绑H100设备异常："
                            + e.getErrorCode()
                            + " " + e.toString()
                    );
                    ToolUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShortToast(R.string.unbind_fail);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs on the calling thread, which is the unbind worker when reached from unbindDeviceFromEZ;
     * only the toast is posted to the UI thread. It logs out, empties the token and clears
     * isEZLogin, then returns to HSMainActivity and finishes mContext unless that Activity is
     * already finishing or destroyed.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void unBindDeviceSuc(final Context mContext) {
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShortToast(R.string.unbind_success);
            }
        });

        new Thread(new Runnable() {//萤石云退出
            @Override
            public void run() {
                try {
                    if (HSApplication.isEZOpenSDKUseAbroad) {
                        EZGlobalSDK.getInstance().logout();
                    } else {
                        EZOpenSDK.getInstance().logout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        if (HSApplication.isEZOpenSDKUseAbroad) {
            EZGlobalSDK.getInstance().setAccessToken("");
        } else {
            EZOpenSDK.getInstance().setAccessToken("");
        }
        JalvoraSharedPreference.setParam(mContext, "isEZLogin", false);
        if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
            return;
        }
        mContext.startActivity(new Intent(mContext, HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        ((Activity) mContext).finish();
    }

    //重新登录-清除萤石的token
    public static void reloginEZ(Context context) {
        // Marks the account logged out, empties the token and sets isIPCLogin before showing the
        // login page. Abroad, the page opens with the first listed area's id, fetched on a new
        // thread, not with the saved EZAreaId.
        JalvoraSharedPreference.setParam(context, "isEZLogin", false);
        if (HSApplication.isEZOpenSDKUseAbroad) {
            EZGlobalSDK.getInstance().setAccessToken("");
            HSApplication.isIPCLogin = true;
            //海外才传入区域，国内不用
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int areaId = EZGlobalSDK.getInstance().getAreaList().get(0).getId();
                        EZGlobalSDK.getInstance().openLoginPage(areaId);
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            EZOpenSDK.getInstance().setAccessToken("");
            HSApplication.isIPCLogin = true;
            EZOpenSDK.getInstance().openLoginPage();
        }
    }

    /**
     * Clears isOpenEzvizApp first, so the app is offered once per request. Installation is checked
     * by looking up the package, whose name differs between the overseas and domestic SDK; a
     * NameNotFoundException leads to the download dialog instead.
     */
    public static void openEzvizApp(final Context mContext) {
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HSApplication.isOpenEzvizApp = false;
                KLog.e("打开萤石APP");
                //获取萤石云视频的包名 ,海外包名与国内不一样
                try {
                    if (HSApplication.isEZOpenSDKUseAbroad) {
                        mContext.getPackageManager().getPackageInfo("com.ezviz", 0);
                    } else {
                        mContext.getPackageManager().getPackageInfo("com.videogo", 0);
                    }
                    // 程序存在的情况，确认后打开萤石云
                    KLog.e("cym7", "安装了萤石云视频APP");
                    DialogUtil.AlertDialog(mContext, 0,
                            mContext.getString(R.string.confirm_to_open_ez_app),
                            R.string.confirm, R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // getLaunchIntentForPackage returns null when the package
                                        // has no launch activity; any exception while starting the
                                        // activity falls through to the store page below.
                                        PackageManager packageManager = mContext.getPackageManager();
                                        Intent intent = new Intent();
                                        intent = HSApplication.isEZOpenSDKUseAbroad ? packageManager.getLaunchIntentForPackage("com.ezviz") : packageManager.getLaunchIntentForPackage("com.videogo");
                                        mContext.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Intent intent = new Intent();
                                        intent = HSApplication.isEZOpenSDKUseAbroad ? new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ezviz")) : new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.qq.com/#id=detail&appid=1101161955"));
                                        mContext.startActivity(intent);
                                    }
                                    dialog.dismiss();
                                }
                            });

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    KLog.e("cym7", "没有安装萤石云视频APP");
                    DialogUtil.AlertDialog(mContext, 0,
                            mContext.getString(R.string.no_ez_app_to_download),
                            R.string.download_now, R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent = HSApplication.isEZOpenSDKUseAbroad ? new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ezviz")) : new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.qq.com/#id=detail&appid=1101161955"));
                                    mContext.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
    }

    /**
     * Only one error dialog exists at a time. While customDialog is showing for the same Context,
     * later calls reuse it with its first message and fun, and their own arguments are ignored.
     */
    private static void showErrorDialog(final Context mContext, String message,final int fun) {
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built when none exists, the old one is no longer showing, or the
                // context changed; otherwise the showing one is kept.
                if (customDialog == null || !customDialog.isShowing() || customDialogContext != mContext) {
                    customDialogContext = mContext;
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage(message);
                    builder.setPositiveButton(mContext.getString(R.string.retry),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // fun QUERYDEVICEINEZ (also BINDH100TOEZ) reruns the query and
                                    // BINDDEVICETOEZ reruns the bind; any other value just closes
                                    // the dialog.
                                    switch (fun){
                                        case QUERYDEVICEINEZ:
                                            queryDeviceInEZ();
                                            break;
                                        case BINDDEVICETOEZ:
                                            bindDeviceToEZ();
                                            break;
                                    }
                                    dialog.dismiss();
                                    // Clearing the field makes the next showErrorDialog call build
                                    // a fresh dialog.
                                    customDialog = null;
                                }
                            });
                    builder.setNegativeButton(mContext.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling also stops a later BIND from opening the app.
                                    HSApplication.isOpenEzvizApp = false;
                                    dialog.dismiss();
                                    customDialog = null;
                                }
                            });

                    customDialog = builder.create();
                }
                if (!customDialog.isShowing()) {
                    customDialog.show();
                }
            }
        });
    }


    /**
     * Runs on the caller's thread. Re-login logs out and empties the token before opening the
     * login page; abroad the area id is fetched on a new thread as in reloginEZ, but isIPCLogin is
     * not set here.
     */
    public static void doEZReLogin(final Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(context.getString(R.string.ezcloud_accesstoken_error));
        builder.setPositiveButton(context.getString(R.string.re_login), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JalvoraSharedPreference.setParam(context, "isEZLogin", false);
                if (HSApplication.isEZOpenSDKUseAbroad) {
                    EZGlobalSDK.getInstance().logout();
                    EZGlobalSDK.getInstance().setAccessToken("");
                    //海外才传入区域，国内不用
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int areaId = EZGlobalSDK.getInstance().getAreaList().get(0).getId();
                                EZGlobalSDK.getInstance().openLoginPage(areaId);
                            } catch (BaseException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    EZOpenSDK.getInstance().logout();
                    EZOpenSDK.getInstance().setAccessToken("");
                    EZOpenSDK.getInstance().openLoginPage();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Chooses an action from the channel status: 0 starts queryDeviceInEZ when logged in or else
     * offers login; 1 and 4 show toasts; 2 opens HSIPCSetPwdActivity with a bean built from the
     * DVR and channel; 3 and any other value do nothing.
     */
    public void onDVRChannelClicked(DVRBean mDVR, DVRChanelBean mDVRChanel) {
        if (mDVRChanel.getStatus() == 0) {//在线
            // Set before the query so that a later BIND message opens the app; such a message is
            // only sent when needOpenApp is set.
            HSApplication.isOpenEzvizApp = true;
            if (isLoginEZ()) {
                queryDeviceInEZ();
            } else {
                DialogUtil.AlertDialog(mContext, 0,
                        mContext.getString(R.string.ipc_show_video_need_login_tip),
                        R.string.login, R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both flags are set before the login page opens; this method does
                                // not itself continue the query after login.
                                HSApplication.isIPCLogin = true;
                                HSApplication.isOpenEzvizApp = true;
                                loginEZ();
                                dialog.dismiss();
                            }
                        });
            }
        } else if (mDVRChanel.getStatus() == 1) {//不在线
            ToastUtil.showShortToast(mContext.getString(R.string.device_state_error_tip));
        } else if (mDVRChanel.getStatus() == 2) {//未设置验证码
            mContext.startActivity(new Intent(mContext, HSIPCSetPwdActivity.class)
                    .putExtra("ipc_bean", DataManager.generateIPCListBeanFromDVRBeanandDVRChannelBean(mDVR, mDVRChanel)));
        } else if (mDVRChanel.getStatus() == 3) {
        } else if (mDVRChanel.getStatus() == 4) {//锁定
            ToastUtil.showShortToast( mContext.getString(R.string.ipc_login_lock));
        }
    }

}
