package com.jalvora.histor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.response.IResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.fragments.HSTaskManageriQiyDownloadFragment;
import com.jalvora.histor.ui.view.CustomDialog;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class IQiYiUtil {
    /**
     * Private, so the class is used only through its static methods.
     */
    private IQiYiUtil() {
    }

    /**
     * show dialog of invoke IQiYi player to play the video
     *
     * @param context
     * @param nonEncodedFilePath
     * @param title
     * @param mDevice            string resource id of the device the video is on
     */
    public static void showInvokeIQiYiDialog(final Context context, final String nonEncodedFilePath, @Nullable final String title,
                                             final int mDevice) {
        // Only the com.qiyi.video package is checked; a local file may still resolve to another
        // default player, which the branch below handles.
        if (isIQiYiInstalled(context)) {
            if (mDevice == R.string.local) { //本地
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                File file = new File(nonEncodedFilePath);
                intent.setDataAndType(Uri.fromFile(file), "video/*");
                PackageManager packageManager = context.getPackageManager();
                // MATCH_DEFAULT_ONLY returns the activity that would open this intent now: the
                // user's default player or, when several apps match with no default set, the
                // system's own chooser, whose package name contains "android".
                final ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                KLog.e("wzy6", info.activityInfo.packageName);//调起来的角标包名
                // Case split on the resolved package: "com.other.player" contains neither
                // "android" nor "qiyi", so the user is asked to clear that app's default;
                // "com.qiyi.video" starts at once; a package containing "android" shows a toast
                // and then the chooser.
                if (!info.activityInfo.packageName.contains("android") && !info.activityInfo.packageName.contains("qiyi")) {//不等于qiyi和android
                    final CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setMessage(R.string.qsv_only_for_iqiyi_and_reset_default_setting);
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.reset_default_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system app-details page of the resolved default app, where
                            // its defaults can be cleared so the chooser appears next time.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + info.activityInfo.packageName));
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    CustomDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // The default is IQiYi itself, so the intent starts with no toast.
                    if (info.activityInfo.packageName.contains("qiyi")) {
                        context.startActivity(intent);
                        return;
                    }
                    // Here the resolved package contains "android", so the chooser appears and the
                    // toast tells the user to pick IQiYi; ActivityNotFoundException leads to the
                    // download dialog.
                    try {
                        ToastUtil.showShortToast(R.string.qsv_only_for_iqiyi);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        KLog.e("wzy6", "没有安装爱奇艺");
                        showDownloadIQiYiDialog(context);
                    }
                }
            } else {
                // A file on a remote device is streamed by IQiYi from that device, so the user
                // confirms first and mDevice then decides where startToPlayIQiYiVideo takes the
                // gateway and token from.
                new CustomDialog.Builder(context)
                        .setMessage(context.getString(R.string.confirm_to_open_iqiyi))
                        .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startToPlayIQiYiVideo(context, nonEncodedFilePath, title, mDevice);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        } else {
            // App missing: the market page is offered instead of playback.
            showDownloadIQiYiDialog(context);
        }
    }

    /**
     * start IQiYi player to play the video
     *
     * @param context
     * @param nonEncodedFilePath
     * @param title
     * @param device
     */

    private static void startToPlayIQiYiVideo(Context context, final String nonEncodedFilePath, @Nullable final String title, int device) {
        // Custom player action; the data URI set below carries the title and download URL. A
        // device id other than R.string.h100 or R.string.w100 leaves the intent with no data.
        Intent intent = new Intent("android.intent.action.qiyivideo.player");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (device == R.string.h100) {
            // An empty gateway ends the call without starting any activity or showing any dialog.
            String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

            if (TextUtils.isEmpty(saveGateway)) {
                return;
            }
            String w100AccessToken = ToolUtils.getH100Token();

            // Download URL with its path parameter left open for the file path.
            String offlineLocalUrlStrUrl = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=";
            String encodedPath = offlineLocalUrlStrUrl + nonEncodedFilePath;
            try {
                // The path is percent-encoded once to fit as the path parameter, then the whole
                // download URL is encoded again to fit as one value of offline_local_url. For "/a
                // b.mp4" the inner step gives "%2Fa+b.mp4" and the outer step turns that into
                // "%252Fa%2Bb.mp4". The unencoded string from the line above is kept only if UTF-8
                // is reported unsupported.
                encodedPath = URLEncoder.encode(offlineLocalUrlStrUrl + URLEncoder.encode(nonEncodedFilePath, "UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String str = "qiyimobile://self/com_qiyi_video/res.made?key=69842642483add0a63503306d63f0443&identifier=qymobile&from_type=27&from_sub_type=113&to=1&progress=0&rotation=0&down=0&offline_text=";
            // With no title, the full path minus its last four characters is used, e.g.
            // "/movies/a.mp4" gives "/movies/a". The title, like the path in the download URL, is
            // percent-encoded before it is appended to offline_text.
            String mTitle = (title == null && !TextUtils.isEmpty(nonEncodedFilePath.substring(0, nonEncodedFilePath.length() - 4))) ? nonEncodedFilePath.substring(0, nonEncodedFilePath.length() - 4) : title;
            // Uri.encode escapes the title so a space or & in it cannot split the query; a
            // non-null title is used as given, with no extension removed.
            str = str + Uri.encode(mTitle) + "&offline_local_url=";
            str = str + encodedPath;

            intent.setData(Uri.parse(str));
        } else if (device == R.string.w100) {
            // The w100 branch reads gateway and token from SharedPreferencesUtil under
            // "saveGateway" and "w100AccessToken" instead of HSDeviceManager; a missing token
            // defaults to "" and still goes into the URL, while a missing gateway ends the call.
            String saveGateway = (String) SharedPreferencesUtil.getParam(context, "saveGateway", "");
            String w100AccessToken = (String) SharedPreferencesUtil.getParam(context, "w100AccessToken", "");
            if (TextUtils.isEmpty(saveGateway)) {
                return;
            }
            String offlineLocalUrlStrUrl = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=";
            String encodedPath = offlineLocalUrlStrUrl + nonEncodedFilePath;
            try {
                // Same two-step encoding as in the h100 branch.
                encodedPath = URLEncoder.encode(offlineLocalUrlStrUrl + URLEncoder.encode(nonEncodedFilePath, "UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String str = "qiyimobile://self/com_qiyi_video/res.made?key=69842642483add0a63503306d63f0443&identifier=qymobile&from_type=27&from_sub_type=113&to=1&progress=0&rotation=0&down=0&offline_text=";
            // Same title rule and four-character precondition as in the h100 branch.
            String mTitle = (title == null && !TextUtils.isEmpty(nonEncodedFilePath.substring(0, nonEncodedFilePath.length() - 4))) ? nonEncodedFilePath.substring(0, nonEncodedFilePath.length() - 4) : title;
            str = str + Uri.encode(mTitle) + "&offline_local_url=";
            str = str + encodedPath;

            intent.setData(Uri.parse(str));
        }
        try {
            // ActivityNotFoundException here means no activity handles the qiyivideo action, so
            // the download dialog is offered instead.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            KLog.e("wzy6", "没有安装爱奇艺");
            showDownloadIQiYiDialog(context);
        }
    }


    /**
     * show dialog of invoke IQiYi player to play the video
     *
     * @param context
     * @param nonEncodedFilePath
     * @param title
     */
    public static void showInvokeIQiYiDialog(final Context context, final String nonEncodedFilePath, @Nullable final String title) {
        // Unlike the four-argument overload there is no local case: after confirmation the file is
        // always streamed through the HSDeviceManager gateway.
        if (isIQiYiInstalled(context)) {
            new CustomDialog.Builder(context)
                    .setMessage(context.getString(R.string.confirm_to_open_iqiyi))
                    .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startToPlayIQiYiVideo(context, nonEncodedFilePath, title);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            showDownloadIQiYiDialog(context);
        }
    }

    /**
     * start IQiYi player to play the video
     *
     * @param context
     * @param nonEncodedFilePath
     * @param title
     */
    private static void startToPlayIQiYiVideo(Context context, final String nonEncodedFilePath, @Nullable final String title) {
        // Builds the same URI as the h100 branch of the four-argument overload: HSDeviceManager
        // gateway, ToolUtils token, double-encoded download URL and a title taken from the path
        // when none is given.
        Intent intent = new Intent("android.intent.action.qiyivideo.player");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Empty gateway: returns with no dialog and no player.
        if (TextUtils.isEmpty(saveGateway)) {
            return;
        }
        String w100AccessToken = ToolUtils.getH100Token();

        String offlineLocalUrlStrUrl = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=";
        String encodedPath = offlineLocalUrlStrUrl + nonEncodedFilePath;
        try {
            encodedPath = URLEncoder.encode(offlineLocalUrlStrUrl + URLEncoder.encode(nonEncodedFilePath, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String str = "qiyimobile://self/com_qiyi_video/res.made?key=69842642483add0a63503306d63f0443&identifier=qymobile&from_type=27&from_sub_type=113&to=1&progress=0&rotation=0&down=0&offline_text=";
        // A null title with a path shorter than four characters throws here as well.
        String mTitle = (title == null && !TextUtils.isEmpty(nonEncodedFilePath.substring(0, nonEncodedFilePath.length() - 4))) ? nonEncodedFilePath.substring(0, nonEncodedFilePath.length() - 4) : title;
        str = str + Uri.encode(mTitle) + "&offline_local_url=";
        str = str + encodedPath;

        intent.setData(Uri.parse(str));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            KLog.e("wzy6", "没有安装爱奇艺");
            showDownloadIQiYiDialog(context);
        }
    }


    /**
     * is IQiYi installed
     *
     * @param context
     * @return
     */
    private static boolean isIQiYiInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means it is installed; flags 0 asks for no extra package data.
            context.getPackageManager().getPackageInfo("com.qiyi.video", 0);
            KLog.e("wzy6", "安装了爱奇艺");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            KLog.e("wzy6", "没有安装爱奇艺");
            return false;
        }
    }

    /**
     * let user download IQiYi from the app market
     *
     * @param context
     */
    private static void showDownloadIQiYiDialog(final Context context) {
        // Shown whenever IQiYi is missing or cannot be started; confirming opens the market page
        // for com.qiyi.video.
        new CustomDialog.Builder(context)
                .setMessage(context.getString(R.string.no_iqiyi_to_download))
                .setPositiveButton(context.getString(R.string.download_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchAppStore(context, "com.qiyi.video", "");
                        dialog.dismiss();
                    }
                }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private static void launchAppStore(Context context, String appPackageName, String marketPackageName) {
        try {
            if (TextUtils.isEmpty(appPackageName))
                return;
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackageName))
                intent.setPackage(marketPackageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化爱奇艺
    public static void initIQiYi(Context context) {
        // Mode "1" is the only value this class sends; the result arrives as an
        // InitIQiYiResultBean on EventBus.
        setMode(context, "1");
    }

    //设置爱奇艺模式
    private static void setMode(final Context context, String iqiyiMode) {
        String mToken = ToolUtils.getH100Token();
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // With no gateway, code -400 is posted at once without any request, so subscribers still
        // hear back.
        if (ToolUtils.isEmpty(saveGateway)) {
            InitIQiYiResultBean initIQiYiResultBean = new InitIQiYiResultBean(-400, "");
            EventBus.getDefault().post(initIQiYiResultBean);
            return;
        }
        // HashMap gives no key order, so these query parameters may reach the server in any order.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mToken);
        params.put("action", "set_iqiyi_mode");
        params.put("iqiyi_mode", iqiyiMode);
        // A loopback gateway (see isConnectByTutk) gets 15000 ms for connect, read and write; any
        // other gateway gets 10000 ms.
        int timeOut = isConnectByTutk(context) ? 15 * 1000 : 10 * 1000;
        // A new client is built per call, with the Stetho network interceptor so its requests
        // appear in Stetho's inspector.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
        // A null context means the request carries no tag.
        iQiYiGet(okHttpClient, null, saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The result is dropped when the calling Activity is finishing, so nothing is
                // posted for a screen that is going away.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                KLog.e("wzy6 setMode onSuccess: ", statusCode + " " + response);
                try {
                    // The server's code field becomes the bean's code; a missing code raises
                    // JSONException, which is printed and posts nothing.
                    final int code = (Integer) response.get("code");
                    InitIQiYiResultBean initIQiYiResultBean = new InitIQiYiResultBean(code, "");
                    EventBus.getDefault().post(initIQiYiResultBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                KLog.e("wzy6 setMode onFailure: ", statusCode + " " + response);
                InitIQiYiResultBean initIQiYiResultBean;
                // Failures are told apart by their text: one mentioning
                // java.net.SocketTimeoutException maps to 10000, anything else to 400, and the
                // text goes into msg.
                if (response.contains("java.net.SocketTimeoutException")) {
                    initIQiYiResultBean = new InitIQiYiResultBean(10000, response);
                } else {
                    initIQiYiResultBean = new InitIQiYiResultBean(400, response);
                }
                EventBus.getDefault().post(initIQiYiResultBean);
            }
        });

    }

    public static boolean isConnectByTutk(Context context) {
        if (HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP) != null
                && HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP).contains("127.0.0.1")) {
            return true;
        } else {
            return false;
        }
    }

    //获取爱奇艺授权信息
    public static void getIQiYiInfo(final Context context) {
        String mToken = ToolUtils.getH100Token();
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Unlike setMode, an empty gateway returns without posting any GetIQiYiInfoBean, so
        // subscribers get no event.
        if (ToolUtils.isEmpty(saveGateway)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mToken);
        params.put("action", "get_iqiyi_authinfo");
        int timeOut = isConnectByTutk(context) ? 15 * 1000 : 10 * 1000;
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
        iQiYiGet(okHttpClient, null, saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                KLog.e("wzy6 getIQiYiInfo onSuccess: ", statusCode + " " + response);
                try {
                    // deviceId, vendor and token must all be present; if any is missing
                    // JSONException is thrown and a bean with code -1 and no fields set is posted
                    // instead.
                    String deviceId = response.getString("deviceId");
                    // Code 0 marks success for subscribers.
                    GetIQiYiInfoBean getIQiYiInfoBean = new GetIQiYiInfoBean(0, "");
                    getIQiYiInfoBean.setDeviceId(deviceId);
                    getIQiYiInfoBean.setVendor(response.getString("vendor"));
                    getIQiYiInfoBean.setToken(response.getString("token"));
                    EventBus.getDefault().post(getIQiYiInfoBean);

                } catch (JSONException e) {
                    e.printStackTrace();
                    GetIQiYiInfoBean getIQiYiInfoBean = new GetIQiYiInfoBean(-1, "");
                    EventBus.getDefault().post(getIQiYiInfoBean);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                KLog.e("wzy6 getIQiYiInfo onFailure: ", statusCode + " " + response);
                GetIQiYiInfoBean getIQiYiInfoBean;
                // A timeout maps to 10000 as in setMode, but other failures keep the HTTP status
                // code rather than 400.
                if (response.contains("java.net.SocketTimeoutException")) {
                    getIQiYiInfoBean = new GetIQiYiInfoBean(10000, response);
                } else {
                    getIQiYiInfoBean = new GetIQiYiInfoBean(statusCode, response);
                }
                EventBus.getDefault().post(getIQiYiInfoBean);
            }
        });

    }

    //卸载爱奇艺
    public static void uninstall(final Context context, boolean data_delete) {
        String mToken = ToolUtils.getH100Token();
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(saveGateway)) {
            return;
        }
        // data_delete goes to the server as "yes" or "no".
        String mDelete_user_data = data_delete ? "yes" : "no";
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mToken);
        params.put("action", "iqiyi_uninstall");
        params.put("data_delete", mDelete_user_data);
        int timeOut = isConnectByTutk(context) ? 15 * 1000 : 10 * 1000;
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
        iQiYiGet(okHttpClient, null, saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Any response reaching onSuccess counts as a finished uninstall; the body is only
                // logged.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                KLog.e("wzy6 uninstall onSuccess: ", statusCode + " " + response);
                ToastUtil.showShortToast(R.string.uninstall_success);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                } else {//非Activity时跳转到首页
                    Intent intent = new Intent(context, HSMainActivity.class);
                    // NEW_TASK is needed to start an activity from a non-Activity context, and
                    // CLEAR_TASK empties the existing task so HSMainActivity becomes its only
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                // Logged before the finishing check, so a failure is recorded even when the toast
                // is skipped.
                KLog.e("wzy6 uninstall onFailure: ", statusCode + " " + response);
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                ToastUtil.showShortToast(R.string.uninstall_fail);
            }
        });

    }

    /**
     * Appends params to url as a query, e.g. {action=get_iqiyi_authinfo, access_token=t} gives
     * url?action=get_iqiyi_authinfo&access_token=t in HashMap iteration order. Keys and values are
     * added as they are, without URL encoding, and the first gets "?", so url must not already
     * carry a query. The request runs asynchronously and its result goes to handler through
     * HSTaskManageriQiyDownloadFragment.IQiYiCallback.
     */
    public static void iQiYiGet(OkHttpClient okHttpClient, Context context,
                                String url, Map<String, String> params, IResponseHandler handler) {

        //拼接参数
        if (params != null && params.size() > 0) {
            int index = 0;
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (index++ == 0) {
                    url += "?" + param.getKey() + "=" + param.getValue();
                } else {
                    url += "&" + param.getKey() + "=" + param.getValue();
                }
            }
        }
        Request request;
        // A non-null context is stored as the request tag, readable later through Request.tag().
        if (context == null) {
            request = new Request.Builder().url(url).build();
        } else {
            request = new Request.Builder().url(url).tag(context).build();
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread; enqueue runs the request on OkHttp's dispatcher
        // threads.
        okHttpClient.newCall(request)
                .enqueue(new HSTaskManageriQiyDownloadFragment.IQiYiCallback(new Handler(), handler));
    }


    /**
     * Posted on EventBus by setMode. code is -400 with no gateway, 10000 on a socket timeout, 400
     * on other failures, and otherwise the code field of the server's JSON; msg holds the failure
     * text or "".
     */
    public static class InitIQiYiResultBean {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Package-private, so only classes in this package create these results.
         */
        InitIQiYiResultBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * Posted on EventBus by getIQiYiInfo. code 0 means deviceId, vendor and token are set; -1
     * means the JSON lacked one of them, 10000 a socket timeout, and any other value is the HTTP
     * status of a failed request, with its text in msg.
     */
    public static class GetIQiYiInfoBean {
        private String deviceId;
        private String token;
        private String vendor;
        private int code;
        private String msg;

        public String getDeviceId() {
            return deviceId;
        }

        void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getVendor() {
            return vendor;
        }

        void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        GetIQiYiInfoBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

}
