/*
 * Drives automatic import tasks on a device: it sets or queries a task's status over REST and
 * streams a task's progress over a long connection. The W100 or H100 thread builds the progress
 * URL from the shared taskId and stored credentials, then starts the load on the main looper. Each
 * chunk received goes to spliteToJson, which splits it at "--myboundary" separators and passes
 * each brace-delimited piece to parseJsonToBean. parseJsonToBean posts HSProgressData on EventBus,
 * and posts it again marked finished when the code is 0.
 */
package com.jalvora.histor.transferlist.internalcopy;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.bean.EventProtectBean;
import com.jalvora.histor.bean.w100.HSProgressData;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.network.response.ResponseHandler;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * For taking backup files into histor automatically
 */
public class HSAutoImportManager {
    /**
     * Each thread is created and started once. Later calls invoke run() directly, because a Thread
     * can't be started twice; that second run executes on the caller's thread.
     */
    private W100AutoImportThread mW100AutoImportThread;
    private H100AutoImportThread mH100AutoImportThread;
    private int count;
    private int taskId;
    private static HSAutoImportManager mInstance;
    private boolean flag = true;
    /**
     * The separator and bracket markers spliteToJson uses to cut the stream into JSON messages.
     */
    private static String STR_BRACKETL = "{";
    private static String STR_BRACKETR = "}";
    private static String boundary = "--myboundary";


    /**
     * Lazily creates the single shared instance, locking only while it is still null.
     */
    public static HSAutoImportManager getInstance() {
        if (mInstance == null) {
            synchronized (HSAutoImportManager.class) {
                if (mInstance == null) {
                    mInstance = new HSAutoImportManager();
                }
            }
        }
        return mInstance;
    }

    public void getW100AutoImportProcess(int task_id) {
        // taskId is shared state that the thread reads when it builds its URL, so it must be set
        // before run.
        taskId = task_id;
        if (null == mW100AutoImportThread) {
            mW100AutoImportThread = new W100AutoImportThread();
            mW100AutoImportThread.start();
        } else {
            mW100AutoImportThread.run();
        }
    }

    public void getH100AutoImportProcess(int task_id) {
        taskId = task_id;
        if (mH100AutoImportThread == null) {
            mH100AutoImportThread = new H100AutoImportThread();
            mH100AutoImportThread.start();
        } else {
            mH100AutoImportThread.run();
        }
    }

    /**
     * 设置设备上自动导入任务的状态
     * code: 0(成功)
     * 否则(失败)
     */
    public void setTaskStatus(int task_id, int status) {
        // Uses the H100 token and HTTP gateway and returns without sending when either is missing.
        // Failures are passed to HSH100Util.responseFailureProc with the HTTP status code.
        String mAccessToken = ToolUtils.getH100Token();
        String mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (mSaveGateway == null || mSaveGateway.length() <= 0 || mAccessToken == null || mAccessToken.length() <= 0) {
            return;
        }
        Map map = new HashMap<String,String>();
        if (mSaveGateway == null || mSaveGateway.length() == 0) {
            return;
        }
        map.put("access_token", mAccessToken);
        map.put("action", "set_task_status");
        map.put("task_id", task_id+"");
        map.put("task_status", status+"");
        HSH100OKHttp.getInstance().get(HSApplication.mContext, mSaveGateway + "/rest/1.1/task", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("HSAutoImportManager","onSuccess:   setTaskStatus:"+response.toString());
                try {
                    // getInt throws when there is no code key; the exception is caught, so nothing
                    // is posted.
                    if (response.getInt("code") == 0) {
                        EventProtectBean msg = new EventProtectBean();
                        msg.setMsgKey("refresh");
                        // The EventBus message carries key "refresh", the task id and the new
                        // status, so listeners can update that one task.
                        msg.setMsgValue(task_id);
                        msg.setMsgStatus(status);
                        EventBus.getDefault().post(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String response) {
                HSH100Util.responseFailureProc(HSApplication.mContext,statusCode);
            }
        });
    }

    /**
     * 查询设备上自动导入任务的状态
     */
    public void getTaskStatus(int atid) {
        // Sends get_task_status with the atid; the reply is only logged.
        String mAccessToken = ToolUtils.getH100Token();
        String mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (mSaveGateway == null || mSaveGateway.length() <= 0 || mAccessToken == null || mAccessToken.length() <= 0) {
            return;
        }
        Map map = new HashMap<String,String>();
        if (mSaveGateway == null || mSaveGateway.length() == 0) {
            return;
        }
        map.put("access_token", mAccessToken);
        map.put("action", "get_task_status");
        map.put("atid", ""+atid);
        HSH100OKHttp.getInstance().get(HSApplication.mContext, mSaveGateway + "/rest/1.1/task", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("HSAutoImportManager","onSuccess: getTaskStatus  "+response.toString());
                try {
                    response.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                HSH100Util.responseFailureProc(HSApplication.mContext,statusCode);
            }
        });
    }

    private class W100AutoImportThread extends Thread {

        @Override
        public void run() {
            // The W100 credentials come from preferences with "" as the default, so a missing
            // value shows up as an empty string and ends the run.
            final String mAccessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken", "");
            final String mSaveGateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGateway", "");
            if (mSaveGateway == null || mSaveGateway.length() <= 0 || mAccessToken == null || mAccessToken.length() <= 0) {
                return;
            }
            // taskId is copied into the URL at this point, so a later change of taskId does not
            // affect a load already built.
            final String url = mSaveGateway + "/rest/1.1/task?" + "access_token=" + mAccessToken
                    + "&action=get_task_process&task_id=" + taskId;
            // The load is posted to the main looper and this thread finishes right after posting.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HSLongConnectOKHttp.getInstance().load(url, new ResponseHandler() {
                        @Override
                        public void onFinish() {
                            // Both finish and failure cancel the shared long-connection singleton,
                            // which ends any load it is running.
                            HSLongConnectOKHttp.getInstance().cancel();
                        }

                        @Override
                        public void onProgress(Buffer responseBuffer) {
                            if (responseBuffer != null && responseBuffer.size() > 0) {
                                // readUtf8 consumes the buffer. One chunk may hold part of a
                                // message or several messages, which spliteToJson sorts out.
                                String readUtf8 = responseBuffer.readUtf8();
                                Log.w("===========", "readUtf8: " + readUtf8);
                                spliteToJson(readUtf8, true);
                            }
                        }

                        @Override
                        public void onFailure(String failureResult) {
                            HSLongConnectOKHttp.getInstance().cancel();
                        }
                    });
                }
            });
        }
    }

    private class H100AutoImportThread extends Thread {

        @Override
        public void run() {
            // The H100 path takes its credentials from the same source as setTaskStatus, not from
            // preferences.
            final String mAccessToken = ToolUtils.getH100Token();
            final String mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            if (mSaveGateway == null || mSaveGateway.length() <= 0 || mAccessToken == null || mAccessToken.length() <= 0) {
                return;
            }
            final String url = mSaveGateway + "/rest/1.1/task?" + "access_token=" + mAccessToken
                    + "&action=get_task_process&task_id=" + taskId;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HSLongConnectOKHttp.getInstance().load(url, new ResponseHandler() {
                        @Override
                        public void onFinish() {
                            HSLongConnectOKHttp.getInstance().cancel();
                        }

                        @Override
                        public void onProgress(Buffer responseBuffer) {
                            if (responseBuffer != null && responseBuffer.size() > 0) {
                                String readUtf8 = responseBuffer.readUtf8();
                                Log.w("===========", "readUtf8: " + readUtf8);
                                spliteToJson(readUtf8, true);
                            }
                        }

                        @Override
                        public void onFailure(String failureResult) {
                            HSLongConnectOKHttp.getInstance().cancel();
                        }
                    });
                }
            });
        }
    }

    public void stopLongConnection() {
    }

    private void parseJsonToBean(String str, boolean from100) {
        if (str != null) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                // Only objects with an "action" key are used; other valid JSON is ignored.
                if (jsonObject.has("action")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<HSProgressData>() {
                    }.getType();
                    HSProgressData hsProgressData = gson.fromJson(str, type);
                    // Each message is posted once as progress. When code is 0, the same object is
                    // posted again with finish set, so subscribers see it twice.
                    EventBus.getDefault().post(hsProgressData);
                    if (jsonObject.has("code")) {
                        int codeType = (Integer) jsonObject.get("code");
                        if (codeType == 0) {
                            Log.i("+++++++++++++++++", "" + codeType);
                            hsProgressData.setFinish(true);
                            hsProgressData.setTask_id(hsProgressData.getTask_id());
                            EventBus.getDefault().post(hsProgressData);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //判断返回数据的合法性并拼接一次性返回数据两组以上时如何解析
    private void spliteToJson(String str, boolean from100) {//{"action":"get_task_process"}}{"action":"get_task_process"}}--myboundary{"action":"get_task_process"}}

        // Examples: "{A}" has no separator, starts with { and ends with }, so it is parsed whole.
        // "--myboundary{A}--myboundary{B}" has two separators; the second one starts at 15, after
        // the first { at 12, so "{A}" is parsed and "--myboundary{B}" is handled recursively,
        // where one separator and a closing } send "{B}" on for parsing.
        int numbers = stringNumbers(str, boundary);
        if (numbers == 0) {
            String substring = String.valueOf(str.charAt(str.length() - 1));
            if (str.startsWith(STR_BRACKETL)&&substring.equals(STR_BRACKETR)) {
                parseJsonToBean(str, from100);
            }else {
                Log.e("jwfspliteToJson","numbers: "+numbers+" result: "+str);
            }
        } else if (str.contains(STR_BRACKETL)&&str.contains(STR_BRACKETR)) {
            if (str.startsWith(boundary)) {//有开头没有结尾时，有两种情况，1.开头没有“{”或“}”,2.开头有“{”或“}”
                if (numbers == 1) {
                    String substring = String.valueOf(str.charAt(str.length() - 1));
                    if (substring.equals(STR_BRACKETR)) {
                        parseJsonToBean(str.substring(str.indexOf(STR_BRACKETL),str.length()),from100);
                    }
                } else {//例：--myboundary--myboundary几个拼接在一起的{"action":"set_task_status"}}--myboundary{"action":"get_task_list"}} 形式
                    //--myboundary{"action":"get_task_process"}}--myboundary{"action":"get_task_process"}}--myboundary
                    int index = findIndex(str, boundary, 2);
                    // When two separators are adjacent, the leading empty one is skipped by
                    // continuing from the second.
                    if (index < str.indexOf(STR_BRACKETL)) {
                        spliteToJson(str.substring(index), from100);
                        return;
                    }
                    String substring1 = str.substring(str.indexOf(STR_BRACKETL), index);
                    String substring = String.valueOf(substring1.charAt(substring1.length() - 1));
                    if (substring.equals(STR_BRACKETR)) {
                        parseJsonToBean(substring1,from100);
                    }
                    spliteToJson(str.substring(index,str.length()),from100);
                }
            } else if (str.startsWith(STR_BRACKETL)) {
                // Text before the first separator is parsed when it ends with }, and the rest is
                // handled from its first {.
                String substring1 = str.substring(0, str.indexOf(boundary));
                String substring = String.valueOf(substring1.charAt(substring1.length() - 1));
                if (substring.equals(STR_BRACKETR)) {
                    parseJsonToBean(substring1,from100);
                }
                String substring2 = str.substring(str.indexOf(boundary), str.length()); //{"action":"get_pair_backup_task_list"}}--myboundary
                if (substring2.contains(STR_BRACKETL)) {
                    spliteToJson(substring2.substring(substring2.indexOf(STR_BRACKETL),substring2.length()),from100);
                }
            } else {
                // Leading text that is neither a separator nor { is discarded up to the first
                // separator.
                spliteToJson(str.substring(str.indexOf(boundary)), from100);
            }
        }
    }
    //统计子串在源字符串中出现的次数
    private int stringNumbers(String source, String substring) {
        // Counts non-overlapping matches by cutting the source just after each one; for example,
        // "--myboundary{x}--myboundary" gives 2.
        int count = 0;
        int index = 0;
        int length = source.length();
        while (length >= 0) {
            if (source.indexOf(substring) < 0) {
                break;
            }
            index = source.indexOf(substring);
            source = source.substring(index + substring.length());
            count++;
            length = length - (index + substring.length());
        }
        return count;
    }
    /**
     * 功能：某个字符串第value次出现的地方的下标
     * @param str 源字符串
     * @param key 需要查找的字符串
     * @param value 第几次出现
     * @return 下标，找不到时返回0
     */
    public int findIndex(String str, String key, int value) {
        int index = 0;
        int temp = 0;
        // The key is compiled as a regex; "--myboundary" contains no metacharacters, so it matches
        // literally.
        Pattern p = Pattern.compile(key);
        Matcher matcher = p.matcher(str);
        while (matcher.find()) {
            temp++;
            if (value==temp){
                index = matcher.start();
                return index;
            }
        }
        return index;
    }
}
