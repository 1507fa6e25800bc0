/*
 * Sends file-share and cancel-share requests to a device gateway and reports the outcome over
 * EventBus. Both public methods turn the selected items into a FileShareBean of paths and a count,
 * serialize it with Gson as the request body, and post it to the gateway's album endpoint with an
 * access token and an action parameter. The singleton looks the gateway address up once and then
 * reuses it, but reads the token again for every request. Callers learn the result only by
 * subscribing to the four string constants posted on success or failure.
 */
package com.jalvora.histor.h100.fileshare;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.ToolUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FileShareManager {

    private String mH100AccessToken;
    /**
     * The lookup only runs while this is null, so once a value is stored every later send reuses
     * it.
     */
    private String mSaveGateway;

    private static FileShareManager mInstance;

    /**
     * Lazily creates the shared instance; synchronized so that concurrent first calls cannot
     * create two of them.
     */
    public static synchronized FileShareManager getInstance() {
        if (mInstance == null) {
            mInstance = new FileShareManager();
        }
        return mInstance;
    }

    public void sendShareFileList(Context context, List<HSFileItemForOperation> HSFileItemList) {
        FileShareBean fileShareBean = convertHSFileToShareBean(HSFileItemList);
        // An empty list gives num 0, so nothing is sent and no event is posted.
        if (fileShareBean.getNum() == 0) {
            return;
        }
        Type type = new TypeToken<FileShareBean>() {
        }.getType();
        String json = new Gson().toJson(fileShareBean, type);

        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }

        mH100AccessToken = ToolUtils.getH100Token();

        // With no gateway address the method returns without sending, and subscribers receive no
        // event at all.
        if (TextUtils.isEmpty(mSaveGateway))
            return;

        Map<String, String> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "set_sharefile");
        // The bean JSON is the request body, while the token and action travel as params.
        HSH100OKHttp.getInstance().post(context, mSaveGateway + "/rest/1.1/album", params, json, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                EventBus.getDefault().post(SHARE_FILE_SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                EventBus.getDefault().post(SHARE_FILE_FAIL);
            }
        });
    }

    /**
     * Same flow as sendShareFileList, but it uses the cancel action and posts the close-share
     * events.
     */
    public void sendCloseShareFileList(Context context, List<HSFileItemForOperation> HSFileItemList) {
        FileShareBean fileShareBean = convertHSFileToShareBean(HSFileItemList);
        if (fileShareBean.getNum() == 0) {
            return;
        }
        Type type = new TypeToken<FileShareBean>() {
        }.getType();
        String json = new Gson().toJson(fileShareBean, type);

        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }

        mH100AccessToken = ToolUtils.getH100Token();

        if (TextUtils.isEmpty(mSaveGateway))
            return;

        Map<String, String> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "cancle_sharefile");
        HSH100OKHttp.getInstance().post(context, mSaveGateway + "/rest/1.1/album", params, json, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                EventBus.getDefault().post(CLOSE_SHARE_FILE_SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                EventBus.getDefault().post(CLOSE_SHARE_FILE_FAIL);
            }
        });
    }


    /**
     * Keeps list order and stores only each item's file path; for example, three items give num 3
     * and three paths.
     */
    private FileShareBean convertHSFileToShareBean(List<HSFileItemForOperation> HSFileItemList) {
        FileShareBean fileShareBean = new FileShareBean();
        List<FileShareBean.ListBean> listBeans = new ArrayList<>();

        for (int i = 0; i < HSFileItemList.size(); i++) {
            FileShareBean.ListBean bean = new FileShareBean.ListBean();
            bean.setPath(HSFileItemList.get(i).getFileItem().getFilePath());
            listBeans.add(bean);
        }
        fileShareBean.setList(listBeans);
        fileShareBean.setNum(HSFileItemList.size());
        return fileShareBean;
    }

    /**
     * Payloads posted to the default EventBus, and subscribers tell outcomes apart by these
     * strings.
     */
    public static final String SHARE_FILE_SUCCESS = "SHARE_FILE_SUCCESS";
    public static final String SHARE_FILE_FAIL = "SHARE_FILE_FAIL";

    public static final String CLOSE_SHARE_FILE_SUCCESS = "CLOSE_SHARE_FILE_SUCCESS";
    public static final String CLOSE_SHARE_FILE_FAIL = "CLOSE_SHARE_FILE_FAIL";
}
