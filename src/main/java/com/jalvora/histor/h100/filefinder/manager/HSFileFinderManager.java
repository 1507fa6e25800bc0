/*
 * Tracks a duplicate-file search run on a device gateway and holds its results for the UI.
 * getRepeatedState asks the gateway for the search status and, through handleResponse and prepare,
 * maps it to mFileFinderState and the two proportion fields. startFileFinder sends a start or
 * pause command, and sendQueryRepeatedRequest streams the found groups into a parser. Each outcome
 * is reported by posting one of the string constants on the default EventBus. Nearly all state is
 * static and shared by every caller, the singleton included, and recoverDefault clears most of it.
 */
package com.jalvora.histor.h100.filefinder.manager;

import android.content.Context;

import com.jalvora.histor.h100.filefinder.bean.HSDuplicateFileBean;
import com.jalvora.histor.h100.filefinder.bean.HSDuplicateFileGroupBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSFileFinderOKHttp;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.network.response.ResponseHandler;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HSFileFinderManager {
    public final static String FILE_FINDER_START_SUCCESS = "file_finder_start_success";
    public final static String FILE_FINDER_NEVER_START = "file_finder_never_start";
    public final static String FILE_FINDER_START_FAILED = "file_finder_start_failed";
    public final static String GET_REPEATED_STATE_FAILED = "get_repeated_state_failed";
    public final static String KEEP_CURRENT_STATE_VIEW = "keep_current_state_view";
    public final static String FILE_FINDER_PAUSE_FAILED = "file_finder_pause_failed";
    public final static String FILE_FINDER_PAUSE_SUCCESS = "file_finder_pause_success";
    public final static String PREPARE_START_FILE_FINFER = "prepare_start_file_finder";
    public final static String FILE_FINDER_FAILED = "file_finder_failed";

    /**
     * State values for mFileFinderState; ING and PAUSE equal the stat codes 1 and 2, because
     * startFileFinder stores its stat directly as the state.
     */
    public final static int UNDONE = -1;
    public final static int IDLE = 0;
    public final static int ING = 1;
    public final static int PAUSE = 2;
    public final static int DONE = 3;
    public final static int NO_DATA_DONE = 4;
    public final static int ERROR = 5;
    public final static int DELETE_ALL_DONE = 6;

    /**
     * Filter modes; updateData copies pre-selected files into mSelectedList only under
     * AUTO_FILTER, which is also the mode recoverDefault restores.
     */
    public final static int MANUAL_FILTER = 1001;
    public final static int AUTO_FILTER = 1002;

    public static int mFilterType = AUTO_FILTER;

    /**
     * True while a query_repeated stream is open; sendQueryRepeatedRequest will not start a second
     * one, and handleResponse keeps the current view instead of applying a new status.
     */
    public static boolean isFileFinding = false;

    public static int mFileFinderState = UNDONE;

    public static HSFileFinderManager mInstance = null;
    /**
     * These lists are static and the getters return the lists themselves, so every caller reads
     * and edits the same data.
     */
    public static ArrayList<HSDuplicateFileGroupBean> mDuplicateFileGroupList = new ArrayList<>();

    public ArrayList<HSDuplicateFileGroupBean> getDuplicateFileGroupList() {
        return mDuplicateFileGroupList;
    }

    public static ArrayList<HSDuplicateFileBean> mSelectedList = new ArrayList<>();

    public static ArrayList<HSDuplicateFileBean> getmSelectedList() {
        return mSelectedList;
    }

    public static ArrayList<HSDuplicateFileBean> mDeleteList = new ArrayList<>();

    public static ArrayList<HSDuplicateFileBean> getmDeleteList() {
        return mDeleteList;
    }
    public void addDuplicateFileGroupList(ArrayList<HSDuplicateFileGroupBean> addDuplicateFileGroupList) {
        // Inserting at the current size appends the new groups after the existing ones.
        mDuplicateFileGroupList.addAll(mDuplicateFileGroupList.size(),addDuplicateFileGroupList);
    }

    /**
     * Appends the groups, adds their file counts to totalCount and, in AUTO_FILTER mode, adds each
     * file already marked selected to mSelectedList and its size to selectedSize. Example: groups
     * of 3 and 2 files, with one selected 10-byte file and one selected 20-byte file, raise
     * totalCount by 5, selectedSize by 30 and mSelectedList by two entries; in MANUAL_FILTER only
     * totalCount changes. Every group needs a non-null file list.
     */
    public void updateData(ArrayList<HSDuplicateFileGroupBean> addDuplicateFileGroupList) {
        addDuplicateFileGroupList(addDuplicateFileGroupList);
        for (int i = 0; i < addDuplicateFileGroupList.size(); i++) {
             totalCount += addDuplicateFileGroupList.get(i).getmDuplicateFileBeen().size();
        }
        for (int i = 0; i < addDuplicateFileGroupList.size(); i++) {
            ArrayList<HSDuplicateFileBean> romFileBeen = addDuplicateFileGroupList.get(i).getmDuplicateFileBeen();
            for (int j = 0; j < romFileBeen.size(); j++) {

                if(romFileBeen.get(j).isSelected()) {
                    if(mFilterType == AUTO_FILTER) {
                        mSelectedList.add(romFileBeen.get(j));
                        selectedSize += romFileBeen.get(j).getFileSize();
                    }
                }

            }
        }
    }

    public void recoverDefault() {
        // Cancels any open query_repeated load first, then resets the lists, sizes, percents,
        // count and filter mode; mFileFinderState, isFileFinding, the section values and
        // saveMomentDie keep their values.
        HSFileFinderOKHttp.getInstance().cancel();
        isToggled = false;
        isChecked = false;
        mDuplicateFileGroupList.clear();
        mSelectedList.clear();
        mDeleteList.clear();
        selectedSize = 0;
        saveSize = 0;
        percent = 0;
        queryPercent = 0;
        receivePercent = 0;
        totalCount = 0;
        mFilterType = AUTO_FILTER ;
    }


    public static int percent = 0;
    public static int queryPercent= 0;
    public static int receivePercent = 0;
    public static int saveSection = 0;
    public static int currentSection = 0;
    public static long saveSize = 0;
    public static long selectedSize = 0;
    public static long saveMomentDie = 0;
    public static boolean isToggled = false;
    public static int totalCount = 0;
    /**
     * These two are always set as a pair that sums to 1.0, either 0.9 with 0.1 or 0.0 with 1.0.
     */
    public static double dataReceiveProportion = 0.0;
    public static double queryProportion = 0.0;
    public static boolean isChecked = false;
    public static int group = 0;
    public static boolean shouldNotifyDataChg = false;

    private String h100AccessToken;
    private String saveGateway;

    private HSFileFinderManager() {

    }


    public static HSFileFinderManager getInstance() {
        return HSFileFinderManagerHolder.sInstance;
    }

    private static class HSFileFinderManagerHolder {
        private static final HSFileFinderManager sInstance = new HSFileFinderManager();
    }

    /**
     * 获取重复文件查询状态
     */
    public void getRepeatedState(final Context context){
        // The token and the gateway are read again on every call, so each request uses the current
        // values.
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Without an HTTP gateway no request is sent and the failure is reported at once.
        if(saveGateway == null || saveGateway.length() == 0){
            mFileFinderState = ERROR;
            EventBus.getDefault().post(GET_REPEATED_STATE_FAILED);
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "query_repeated_process");
        params.put("user", "Gods");
        params.put("timehand", "0");
        params.put("type", "0");

        HSH100OKHttp.getInstance().get(context,saveGateway + "/rest/1.1/file",params,new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // A reply that carries code is an error reply; only -2303 is treated as idle,
                    // and any other code counts as a failure.
                    if(response.has("code")){
                        int code = Integer.valueOf(response.get("code").toString());
                        switch (code){
                            case -2303:
                                mFileFinderState = IDLE;
                                isToggled = false;
                                EventBus.getDefault().post(KEEP_CURRENT_STATE_VIEW);
                                break;
                            default:
                                mFileFinderState = ERROR;
                                EventBus.getDefault().post(GET_REPEATED_STATE_FAILED);
                                break;
                        }

                    }else {
                        // If any of the four keys is missing, get throws JSONException, which is
                        // only printed, so no event is posted and the state stays as it was.
                        int stat = Integer.valueOf(response.get("stat").toString());
                        int section = Integer.valueOf(response.get("section").toString());
                        long momentBorn = Long.valueOf(response.get("moment_born").toString());
                        long momentDie = Long.valueOf(response.get("moment_die").toString());
                        // currentSection is reset to the reported section each time the status is
                        // read.
                        saveSection = section;
                        currentSection = saveSection;
                        handleResponse(stat, momentBorn, momentDie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                KLog.e("jwfonFailure", message);
                mFileFinderState = ERROR;
                EventBus.getDefault().post(GET_REPEATED_STATE_FAILED);
            }
        });

    }

    private void handleResponse(int stat, long momentBorn, long momentDie) {
        // While a result stream is open the status is not applied, so the running view is kept.
        if(isFileFinding){
            //扫描中
            EventBus.getDefault().post(KEEP_CURRENT_STATE_VIEW);
        }else {
            prepare(stat, momentBorn, momentDie);
        }
    }

    /**
     * For stat 0, a moment_born of -1 gives IDLE, a moment_die different from saveMomentDie gives
     * ING with the split 0.0/1.0, and an equal one keeps the view. stat -1 gives IDLE, and 1 and 3
     * give ING with the splits 0.9/0.1 and 0.0/1.0. stat 2 gives PAUSE with 0.9/0.1 only when
     * moment_die changed, and otherwise keeps the view. Any other stat posts nothing and leaves
     * the state unchanged.
     */
    private void prepare(int stat, long momentBorn, long momentDie) {
        if(stat == 0) {
            if(momentBorn == -1){
                mFileFinderState = IDLE; //未触发
                EventBus.getDefault().post(KEEP_CURRENT_STATE_VIEW);
            }else if (saveMomentDie != momentDie){//重新扫描
                mFileFinderState = ING;
                queryProportion = 0.0;
                dataReceiveProportion = 1.0;
                EventBus.getDefault().post(PREPARE_START_FILE_FINFER);
            }
            else {
                EventBus.getDefault().post(KEEP_CURRENT_STATE_VIEW);
            }
        }else if(stat == -1){
            mFileFinderState = IDLE;
            EventBus.getDefault().post(KEEP_CURRENT_STATE_VIEW);
        }else if(stat==1){
            mFileFinderState = ING;
            queryProportion = 0.9;
            dataReceiveProportion = 0.1;
            EventBus.getDefault().post(PREPARE_START_FILE_FINFER);//继续扫描
        }else if(stat == 3){
            mFileFinderState = ING;
            queryProportion = 0.0;
            dataReceiveProportion = 1.0;
            EventBus.getDefault().post(PREPARE_START_FILE_FINFER);//继续扫描
        }else if(stat == 2) {
            if(saveMomentDie != momentDie) {
                mFileFinderState = PAUSE;
                queryProportion = 0.9;
                dataReceiveProportion = 0.1;
                EventBus.getDefault().post(PREPARE_START_FILE_FINFER);
            }else {
                EventBus.getDefault().post(KEEP_CURRENT_STATE_VIEW);
            }
        }
    }

    /**
     * stat is sent as the command and, on success, stored as mFileFinderState, so 1 means ING and
     * 2 means PAUSE; success is taken from any parsed reply without checking its content. Other
     * stat values change the state but post no event. An empty gateway returns silently, with no
     * event.
     */
    public void startFileFinder(final Context context,final int stat){
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if(saveGateway == null || saveGateway.length() == 0){
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "command_repeat");
        params.put("user", "Gods");
        params.put("type", "0");
        params.put("stat",stat+"");
        HSH100OKHttp.getInstance().get(context,saveGateway + "/rest/1.1/file",params,new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                mFileFinderState = stat;
                if(stat == 1){
                    queryProportion = 0.9;
                    dataReceiveProportion = 0.1;
                    EventBus.getDefault().post(FILE_FINDER_START_SUCCESS);
                }else if(stat == 2){
                    EventBus.getDefault().post(FILE_FINDER_PAUSE_SUCCESS);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                mFileFinderState = ERROR;
                if(stat==1){
                    EventBus.getDefault().post(FILE_FINDER_START_FAILED);
                }else if(stat==2){
                    EventBus.getDefault().post(FILE_FINDER_PAUSE_FAILED);
                }
            }
        });
    }


    public void sendQueryRepeatedRequest(final Context context) {
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Returns early while a stream is open, so only one query_repeated load runs at a time.
        if(isFileFinding||saveGateway == null || saveGateway.length() == 0){
            return;
        }
        final HSParseJsonManager mParseJsonManager = new HSParseJsonManager();

        String url = saveGateway + "/rest/1.1/file?access_token=" + h100AccessToken
                + "&action=query_repeated&timehand=0&user=Gods&ignore_group=0&type=0";
        // Set before the load starts and cleared by onFinish or onFailure.
        isFileFinding = true;
        HSFileFinderOKHttp.getInstance().load(context, url, new ResponseHandler() {
            // A new handler is made on every call, so a retried request starts with this flag
            // false.
            private boolean tokenRenewed = false;

            @Override
            public void onProgress(Buffer source) {
                if (source == null || source.size() <= 0) {
                    return;
                }
                // ISO-8859-1 maps each byte to exactly one char, so a chunk that splits a
                // multi-byte sequence is still read without loss; reading also empties the buffer.
                String jsonString = source.readString(Charset.forName("iso-8859-1"));
                try {
                    // Most chunks are fragments of the larger stream and fail to parse; the
                    // JSONException is printed and the chunk still goes to the parser below. Only
                    // a chunk that is a whole object with code -1004 is held back.
                    final JSONObject jsonObject = new JSONObject(jsonString);
                    if(jsonObject.has("code") && "-1004".equals(jsonObject.getString("code"))){
                        //token过期,需要重新获取token.
                        if(HSH100OKHttp.getInstance().getNewToken() == null){
                            HSH100Util.responseFailureProc(context,jsonObject.getInt("code"));
                            return;
                        }
                        tokenRenewed = true;
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mParseJsonManager.appendString(jsonString);
            }

            @Override
            public void onFinish() {
                // The flag is cleared before the retry so the repeated call passes its own
                // isFileFinding check.
                isFileFinding = false;
                if (tokenRenewed) {
                    sendQueryRepeatedRequest(context);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                KLog.e("jwf",errMsg);
                // Only timeouts set ERROR and post refresh_view; any other failure just clears
                // isFileFinding without an event.
                if(errMsg.contains("java.net.SocketTimeoutException")||errMsg.contains("java.net.SocketException: recvfrom failed: ETIMEDOUT")){
                    mFileFinderState = ERROR;
                    EventBus.getDefault().post("refresh_view");
                }
                isFileFinding = false;
            }
        });

    }
}
