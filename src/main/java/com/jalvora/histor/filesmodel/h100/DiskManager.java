/*
 * Sends disk commands to the storage device's HTTP gateway and reports the outcome through toasts,
 * EventBus posts or a FormatCallback. Each public method first reads the access token and the
 * gateway address into the shared singleton fields and returns silently when the gateway is empty.
 * It then issues one asynchronous request whose handler runs when the reply arrives. Eject goes to
 * /rest/1.1/config, every format call goes to /rest/1.0/config through the disk-format client, and
 * the password check posts a JSON login body. A successful format deletes the cached frame and
 * category data for HSDeviceInfo.CURRENT_SN before the refresh event is posted.
 */
package com.jalvora.histor.filesmodel.h100;

import android.content.Context;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocalDao;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalDao;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.HSOkHttpDiskFormat;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DiskManager {
    /**
     * Overwritten at the start of every request method, and each request uses the value read in
     * that same call, so no method depends on an earlier call having filled these fields.
     */
    private String h100AccessToken;
    private String h100SaveGateway;

    /**
     * Created on the first getInstance call; getInstance is synchronized, so concurrent first
     * calls still produce a single instance.
     */
    public static DiskManager mInstance = null;

    public static synchronized DiskManager getInstance() {
        if (mInstance == null) {
            mInstance = new DiskManager();
        }
        return mInstance;
    }

    /**
     * Asks the gateway to safely eject the disk named by diskBean's UUID. A code of 0 or -1 both
     * count as ejected: the toast formats getName() into eject_success, and EJECT_SUCCESS_REFRESH
     * is posted. Any other code, or a reply without "code", shows nothing.
     */
    public void ejectDevice(final Context context, final DiskBean diskBean) {

        h100AccessToken = ToolUtils.getH100Token();
        h100SaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        // A null or empty gateway returns before any request, so no toast, event or failure
        // handling happens at all.
        if (h100SaveGateway == null || h100SaveGateway.length() <= 0) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", h100AccessToken);
        paramsMap.put("action", "safe_eject_disk");
        paramsMap.put("disk_uuid", diskBean.getDisk_uuid());

        // The string from getHDiskName is passed to the handler's constructor; the success toast
        // below takes its text from getName().
        String diskInfo = HSH100Util.getHDiskName(context, diskBean);
        // Eject uses the 1.1 config path, while every format request in this class uses 1.0.
        HSOkHttp.getInstance().get(h100SaveGateway + "/rest/1.1/config", paramsMap, new JsonResponseHandler(diskInfo) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        if (code == 0 || code == -1) {
                            ToastUtil.showShortToast(String.format(context.getString(R.string.eject_success), getName()));
                            EventBus.getDefault().post(HSApplication.EJECT_SUCCESS_REFRESH);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtil.showShortToast(R.string.network_anomaly);
                HSH100Util.responseFailureProc(context, statusCode);
            }
        });
    }

    /**
     * Formats one disk by UUID. Success clears the device cache, shows formatting_success and
     * posts REFRESH_DATA. A non-zero code shows the device-specific formatting_fail_h100 text. A
     * transport failure is first reported to UmAppUtil under the "format" event and then shown as
     * network_anomaly.
     */
    public void formatDevice(final Context context, final DiskBean diskBean) {
        h100AccessToken = ToolUtils.getH100Token();
        h100SaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        if (h100SaveGateway == null || h100SaveGateway.length() <= 0) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", h100AccessToken);
        paramsMap.put("action", "format");
        paramsMap.put("disk_uuid", diskBean.getDisk_uuid());

        HSOkHttpDiskFormat.getInstance().get(h100SaveGateway + "/rest/1.0/config", paramsMap, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        // Only 0 counts as success here, unlike eject, which also accepts -1.
                        if (code == 0) {
                            /**
                             * 格式化成功后，删除缓存结构
                             */
                            HSFrameLocalDao.getInstance().deleteDevice(HSDeviceInfo.CURRENT_SN);
                            // Both caches are cleared by the current device serial, not by
                            // diskBean, so all cached structure of that device is dropped even
                            // when one disk was formatted.
                            HSCategoryLocalDao.getInstance().deleteDevice(HSDeviceInfo.CURRENT_SN);
                            ToastUtil.showShortToast(R.string.formatting_success);
                            EventBus.getDefault().post(HSApplication.getInstance().REFRESH_DATA);
                        } else {
                            ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.formatting_fail_h100,-1));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                UmAppUtil.onEventH100Api("format",statusCode,error_msg);
                ToastUtil.showShortToast(R.string.network_anomaly);
                HSH100Util.responseFailureProc(context, statusCode);
            }
        });


    }

    /**
     * Sends the same request as formatDevice but reports to a disk list. Success posts
     * REFRESH_DISK_LIST_DATA. A non-zero code and a transport failure both post
     * REFRESH_DISK_LIST_WITHOUT_DATA, so the list hears back in every case except a reply that
     * lacks "code".
     */
    public void formatDiskOnList(final Context context, final DiskBean diskBean) {
        h100AccessToken = ToolUtils.getH100Token();
        h100SaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        if (h100SaveGateway == null || h100SaveGateway.length() <= 0) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", h100AccessToken);
        paramsMap.put("action", "format");
        paramsMap.put("disk_uuid", diskBean.getDisk_uuid());

        HSOkHttpDiskFormat.getInstance().get(h100SaveGateway + "/rest/1.0/config", paramsMap, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        if (code == 0) {
                            /**
                             * 格式化成功后，删除缓存结构
                             */
                            HSFrameLocalDao.getInstance().deleteDevice(HSDeviceInfo.CURRENT_SN);
                            HSCategoryLocalDao.getInstance().deleteDevice(HSDeviceInfo.CURRENT_SN);
                            EventBus.getDefault().post(HSApplication.getInstance().REFRESH_DISK_LIST_DATA);
                            ToastUtil.showShortToast(R.string.formatting_success);
                        } else {
                            EventBus.getDefault().post(HSApplication.getInstance().REFRESH_DISK_LIST_WITHOUT_DATA);
                            ToastUtil.showShortToast(R.string.formatting_fail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                UmAppUtil.onEventH100Api("format",statusCode,error_msg);
                ToastUtil.showShortToast(R.string.network_anomaly);
                EventBus.getDefault().post(HSApplication.getInstance().REFRESH_DISK_LIST_WITHOUT_DATA);
                HSH100Util.responseFailureProc(context, statusCode);
            }
        });
    }

    /**
     * 格式化整个硬盘的类型，或者格式化单个盘符
     *
     * @param context
     * @param byType  true : disk_type false: disk_uuid
     * @param value   按硬盘类型格式化时，value为type类型值；按硬盘盘符时，value为盘符
     * @param callback 格式化回调
     */
    public void formatWholeDisk(final Context context, boolean byType, String value, final FormatCallback callback){
        // The gateway is checked before the token is read. On this early return the callback is
        // never called, so a caller waiting on FormatCallback gets no result.
        h100SaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (h100SaveGateway == null || h100SaveGateway.length() <= 0) {
            return;
        }
        h100AccessToken = ToolUtils.getH100Token();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", h100AccessToken);
        paramsMap.put("action", "format");
        // byType picks exactly one identifying key, and the two keys are never sent together. For
        // example, byType=true with value "X" sends disk_type=X and no disk_uuid.
        if(byType)
            paramsMap.put("disk_type", value);
        else
            paramsMap.put("disk_uuid", value);

        HSOkHttpDiskFormat.getInstance().get(h100SaveGateway+"/rest/1.0/config",paramsMap,new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        // The callback fires only after the cache deletion and the REFRESH_DATA
                        // post. A reply without "code" reaches neither onFormatSuccess nor
                        // onFormatFail.
                        if (code == 0) {
                            /**
                             * 格式化成功后，删除缓存结构
                             */
                            HSFrameLocalDao.getInstance().deleteDevice(HSDeviceInfo.CURRENT_SN);
                            HSCategoryLocalDao.getInstance().deleteDevice(HSDeviceInfo.CURRENT_SN);
                            EventBus.getDefault().post(HSApplication.getInstance().REFRESH_DATA);
                            callback.onFormatSuccess();
                        } else {
                            // A non-zero code reaches onFormatFail with no toast here, unlike the
                            // transport-failure path below.
                            callback.onFormatFail();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                UmAppUtil.onEventH100Api("format",statusCode,error_msg);
                // A timeout is recognised only by the text java.net.SocketTimeoutException
                // appearing inside error_msg; any other message shows operation_fail.
                if(error_msg.contains("java.net.SocketTimeoutException")){
                    ToastUtil.showShortToast(R.string.network_timeout);
                }else{
                    ToastUtil.showShortToast(R.string.operation_fail);
                }
                HSH100Util.responseFailureProc(context, statusCode);
                callback.onFormatFail();
            }
        });
    }

    /**
     * 格式化硬盘的类型，或者格式化单个盘符
     *
     * @param context
     * @param byType  true : disk_type false: disk_uuid
     * @param diskBean 磁盘bean数据类型
     * @param callback 格式化回调
     */
    public void formatDisk(final Context context, boolean byType, DiskBean diskBean, final FormatCallback callback){
        // Works like formatWholeDisk, except that the disk_type or disk_uuid value is read from
        // diskBean instead of being passed in.
        h100SaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (h100SaveGateway == null || h100SaveGateway.length() <= 0) {
            return;
        }
        h100AccessToken = ToolUtils.getH100Token();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", h100AccessToken);
        paramsMap.put("action", "format");
        if(byType)
            paramsMap.put("disk_type", diskBean.getDisk_type());
        else
            paramsMap.put("disk_uuid", diskBean.getDisk_uuid());

        HSOkHttpDiskFormat.getInstance().get(h100SaveGateway+"/rest/1.0/config",paramsMap,new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        if (code == 0) {
                            /**
                             * 格式化成功后，删除缓存结构
                             */
                            HSFrameLocalDao.getInstance().deleteDevice(HSDeviceInfo.CURRENT_SN);
                            HSCategoryLocalDao.getInstance().deleteDevice(HSDeviceInfo.CURRENT_SN);
                            EventBus.getDefault().post(HSApplication.getInstance().REFRESH_DATA);
                            callback.onFormatSuccess();
                        } else {
                            callback.onFormatFail();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                UmAppUtil.onEventH100Api("format",statusCode,error_msg);
                if(error_msg.contains("java.net.SocketTimeoutException")){
                    ToastUtil.showShortToast(R.string.network_timeout);
                }else{
                    ToastUtil.showShortToast(R.string.operation_fail);
                }
                HSH100Util.responseFailureProc(context, statusCode);
                callback.onFormatFail();
            }
        });
    }

    /**
     * 检查管理员密码是否正确
     *
     * @param context
     * @param value
     * @param callback
     */
    public void checkPwd(final Context context, String value, final FormatCallback callback) {
        // Verifies the administrator password by logging in to the gateway. Only code 0 calls
        // onFormatSuccess. Rejected passwords show toasts but call neither callback method, and
        // only a transport failure calls onFormatFail.
        h100SaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        String accountName = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN).getUserName();
        if (h100SaveGateway == null || h100SaveGateway.length() <= 0) {
            return;
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "login");

        // An empty stored user name falls back to "admin".
        if (ToolUtils.isEmpty(accountName)) {
            paramsMap.put("user_name", "admin");
        } else {
            paramsMap.put("user_name", accountName);
        }
        paramsMap.put("password", value);
        // The three fields action, user_name and password are serialized by Gson into a JSON
        // object string that is posted as the body alongside the map.
        String json = new Gson().toJson(paramsMap);
        String url;
        // Only the H90 device appends the clock and zone to the login URL: time in whole seconds,
        // the zone converted by ToolUtils.getTimeZone, and the zone ID as time_city.
        if (HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            TimeZone timezone = TimeZone.getDefault();
            String timezoneName = timezone.getDisplayName(false, TimeZone.SHORT);
            // A short display name without a "GMT" prefix is rebuilt from ZONE_OFFSET, sign, hours
            // and minutes. For example, 28800000 ms gives "GMT+08:00". Daylight saving is not
            // included because ZONE_OFFSET excludes DST_OFFSET.
            if (!timezoneName.startsWith("GMT") && timezoneName.length() <= 3) {
                Calendar cal = Calendar.getInstance(Locale.getDefault());
                int offsetMinutes = cal.get(Calendar.ZONE_OFFSET) / 60 / 1000;
                timezoneName = String.format(Locale.US, "GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+", Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60);
            }
            // A well-formed name is exactly nine characters, "GMT+hh:mm", and anything else
            // becomes "GMT+08:00". For instance, a three-letter name that already starts with
            // "GMT" skips the rebuild above and is replaced here.
            if (timezoneName.length() != 9) {
                timezoneName = "GMT+08:00";
            }

            // The zone ID, such as "Europe/Paris", is sent as the city. IDs containing GMT or UTC,
            // such as "Etc/UTC", become an empty string.
            String timezoneCity = timezone.getID();
            if (timezoneCity.contains("GMT") || timezoneCity.contains("UTC"))
                timezoneCity = "";

            long timestamp = System.currentTimeMillis();
            // timestamp / 1000 truncates to seconds; for example, 1700000000123 ms is sent as
            // 1700000000.
            url = h100SaveGateway + "/rest/1.1/login?action=login" +
                    "&time=" + timestamp / 1000 +
                    "&time_zone=" + ToolUtils.getTimeZone(timezoneName) +
                    "&time_city=" + timezoneCity;
        } else {
            url = h100SaveGateway + "/rest/1.1/login?action=login";
        }

        HSH100OKHttps.getInstance().post(context, url, paramsMap, json, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A reply without "code" is ignored, and neither callback method runs.
                if (!response.has("code")) {
                    return;
                }
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        callback.onFormatSuccess();
                    } else if (code == -1103) {
                        // getInt throws JSONException when remaining_time is absent; the catch
                        // below swallows it, so no toast appears.
                        int chance = response.getInt("remaining_time");
                        // With chance 2 the toast joins incorrect_password, a full-width comma and
                        // the chance text formatted with 2. At 0 or below, the too-many-attempts
                        // message is shown instead.
                        if (chance > 0) {
                            ToastUtil.showShortToast(
                                    context.getString(R.string.incorrect_password)
                                            + "，"
                                            + context.getString(R.string.chance, chance));
                        } else {
                            ToastUtil.showShortToast(context.getString(R.string.password_error_too_munch));
                        }
                    } else if (code == -1104) {
                        ToastUtil.showShortToast(context.getString(R.string.password_error_too_munch));

                    } else {
                        ToastUtil.showShortToast(context.getString(R.string.incorrect_password));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                callback.onFormatFail();
            }
        });
    }

    /**
     * Completion hooks shared by the format methods and checkPwd; for checkPwd, success means the
     * password was accepted.
     */
    public interface FormatCallback {
        void onFormatSuccess();

        void onFormatFail();
    }

}
