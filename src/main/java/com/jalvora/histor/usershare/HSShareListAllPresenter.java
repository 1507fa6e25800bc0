/*
 * Supplies the share list to its attached view as a ShareListBean. loadData resets to a first-page
 * load and shows the loading state, and loadDate(true) requests more. Both end in getData, which
 * caches the gateway and token, parses the json field with Gson, and passes the result to showData
 * or showMoreData depending on needMore before calling loadFinish. interruptHttp cancels requests
 * tied to the view's activity.
 */
package com.jalvora.histor.usershare;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.bean.ShareListBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HSShareListAllPresenter extends AbstractShareListPresenter {

    /**
     * Fetched once from ToolUtils, then reused on later getData calls.
     */
    private String mH100AccessToken;
    /**
     * Chooses the view callback for parsed data: true routes to showMoreData, false to showData.
     */
    private boolean needMore;

    private String mSaveGateway;
    private int loadedIndex;

    private static final int PAGE_NUM = 50;


    @Override
    public void start() {
        loadData();
    }

    @Override
    public void loadData() {
        // Cleared before fetching so the result replaces the list through showData instead of
        // appending.
        needMore = false;
        getView().loadStart();
        getData();
    }

    @Override
    public void loadDate(boolean needMore) {
        this.needMore = needMore;
        // With needMore false, only the flag is cleared and nothing is fetched; the next load
        // comes from loadData.
        if(needMore){
            getData();
        }
    }

    @Override
    void interruptHttp() {
        // The view or its activity may already be gone when this runs, so each is checked before
        // cancelling requests tied to that activity.
        if(getView() != null){
            Activity activity = getView().getActivity();
            if(activity != null){
                HSH100OKHttp.getInstance().cancel(activity);
                KLog.e("wzy6", "断开网络连接");
            }
        }

    }

    /**
     * JSON text with a count field n and a list of six entries, each with the keys p, uid, s, d,
     * nickname and user_name; getData parses it into a ShareListBean.
     */
    String json = "{\n" +
            "\"n\":6,\n" +
            "\"list\":[\n" +
            "{\"p\":\"disk_a1/1.xxx\",\n" +
            "\"uid\":\"xxxx\",\n" +
            "\"s\":\"xxxx\",\n" +
            "\"d\":\"20170906\",\n" +
            "\"nickname\":\"xxxxx\",\n" +
            "\"user_name\":\"xxxx\"\n" +
            "},\n" +
            "{\"p\":\"disk_a1/2.xxx\",\n" +
            "\"uid\":\"xxxx\",\n" +
            "\"s\":\"xxxx\",\n" +
            "\"d\":\"20170906\",\n" +
            "\"nickname\":\"xxxxx\",\n" +
            "\"user_name\":\"xxxx\"\n" +
            "},\n" +
            "{\"p\":\"disk_a1/3.xxx\",\n" +
            "\"uid\":\"xxxx\",\n" +
            "\"s\":\"xxxx\",\n" +
            "\"d\":\"20170906\",\n" +
            "\"nickname\":\"xxxxx\",\n" +
            "\"user_name\":\"xxxx\"\n" +
            "},\n" +
            "{\"p\":\"disk_a1/4.xxx\",\n" +
            "\"uid\":\"xxxx\",\n" +
            "\"s\":\"xxxx\",\n" +
            "\"d\":\"20170906\",\n" +
            "\"nickname\":\"xxxxx\",\n" +
            "\"user_name\":\"xxxx\"\n" +
            "},\n" +
            "{\"p\":\"disk_a1/5.xxx\",\n" +
            "\"uid\":\"xxxx\",\n" +
            "\"s\":\"xxxx\",\n" +
            "\"d\":\"20170906\",\n" +
            "\"nickname\":\"xxxxx\",\n" +
            "\"user_name\":\"xxxx\"\n" +
            "},\n" +
            "{\"p\":\"disk_a1/6.xxx\",\n" +
            "\"uid\":\"xxxx\",\n" +
            "\"s\":\"xxxx\",\n" +
            "\"d\":\"20170906\",\n" +
            "\"nickname\":\"xxxxx\",\n" +
            "\"user_name\":\"xxxx\"\n" +
            "}\n" +
            "]\n" +
            "}";
    private void getData() {
        // Requires an attached view, since getView() is dereferenced here without a null check.
        Activity activity = getView().getActivity();
        // The gateway is looked up once and then cached. If it is empty, getData ends the loading
        // state and returns.
        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        if(TextUtils.isEmpty(mSaveGateway)){
            getView().loadFinish();
            return;
        }
        if (null == mH100AccessToken) {
            mH100AccessToken = ToolUtils.getH100Token();
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "get_sharelist");
        String url = mSaveGateway + "/rest/1.1/file";
        // Gson reads the target type from this anonymous TypeToken subclass.
        Type type = new TypeToken<ShareListBean>() {
        }.getType();
        ShareListBean bean = new Gson().fromJson(json, type);
        if(needMore){
            getView().showMoreData(bean);
        }else {
            getView().showData(bean);
        }
        // Runs after either callback so the view can leave the loading state and check for an
        // empty list.
        getView().loadFinish();
    }
}
