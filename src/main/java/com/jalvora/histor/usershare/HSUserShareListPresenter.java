/*
 * Loads the share list for the fragment and decides whether each result replaces or extends the
 * rows shown. start and loadData clear needMore, show the full-screen loader through loadStart,
 * and call getData. loadDate(true) sets needMore and calls getData without the loader, while
 * loadDate(false) only clears the flag. getData looks up the gateway and token once, caching them
 * in fields, builds the request parameters and URL, and parses the json field with Gson into a
 * ShareListBean. That bean goes to showMoreData or showData according to needMore.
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

public class HSUserShareListPresenter extends AbstractShareListPresenter {
    private int loadedIndex;//已加载的条数
    private static final  int PAGE_NUM = 50;//每页50条
    private String mSaveGateway;
    private String mH100AccessToken;
    /**
     * Set by loadData or loadDate before getData runs, and read by getData to choose between
     * appending and replacing.
     */
    private boolean needMore;
	/**
	 * A six-entry share list with a count n, where each entry has p, uid, s, d, nickname and
	 * user_name; getData parses it.
	 */
	String json="{\n" +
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
    @Override
    public void start(){
        loadData();
    }

    @Override
    public void loadData(){
        needMore = false;
        // The loader is shown before fetching, and needMore is reset, so the result replaces the
        // list.
        getView().loadStart();
        getData();
    }

    @Override
    public void loadDate(boolean needMore) {
        this.needMore = needMore;
        // When needMore is false, no data is loaded.
        if (needMore) {
            getData();
        }
    }

    @Override
    void interruptHttp(){
        // Both checks allow this to be called after the view or its activity is gone; requests are
        // cancelled by the activity tag.
        if (getView() == null) return;
        Activity activity = getView().getActivity();
        if (activity == null) return;
        HSH100OKHttp.getInstance().cancel(activity);
        KLog.e("wzy6", "断开网络连接");
    }

    private void getData(){
        getView().getActivity();
        // The gateway is looked up only while the field is still null.
        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        // Without a gateway, the method returns without calling the view, so the loader that
        // loadData showed stays visible.
        if (TextUtils.isEmpty(mSaveGateway)) {
            return;
        }
        // The token is fetched once and reused for later pages.
        if (mH100AccessToken == null) {
            mH100AccessToken = ToolUtils.getH100Token();
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "get_sharelist");
        String url = mSaveGateway + "/rest/1.1/file";
		// The share list is parsed from the bundled sample JSON above
		Type type = new TypeToken<ShareListBean>(){}.getType();
		ShareListBean shareListBean = new Gson().fromJson(json,type);
		// A true needMore appends through showMoreData; otherwise showData replaces the list.
		if (needMore) {
			getView().showMoreData(shareListBean);
		} else {
			getView().showData(shareListBean);
		}
    }
}
