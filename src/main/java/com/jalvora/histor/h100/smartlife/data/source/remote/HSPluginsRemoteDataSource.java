/*
 * Remote plugin source that calls the gateway's /rest/1.1/update endpoint over HTTP. getPlugins
 * makes one request for the module table and parses the body into beans.
 * getPluginProgressAndStatus opens a streamed status request whose chunks feed a fresh
 * HSParsePluginJsonManager, which posts progress, success and failure to the caller's Handler.
 * Both methods read the H100 token and the HTTP gateway address on each call, and the public
 * static mPluginStatusLoading flag tracks whether a status stream is running.
 */
package com.jalvora.histor.h100.smartlife.data.source.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jalvora.histor.h100.smartlife.HSPluginUtil;
import com.jalvora.histor.h100.smartlife.data.HSPluginBean;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsDataSource;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSPluginsOKHttp;
import com.jalvora.histor.network.response.ResponseHandler;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import okio.Buffer;

/***
 *  从网络中获取插件列表和插件更新状态，使用Okhttp 实现。
 * ****/
public class HSPluginsRemoteDataSource implements HSPluginsDataSource {
    /**
     * What codes for messages sent to the caller's Handler; the parser is given the same values so
     * its messages match.
     */
    public static final int QUERY_PLUGIN_STATUS_ING = 61;
    public static final int QUERY_PLUGIN_STATUS_FAILED=31;
    public static final int QUERY_PLUGIN_STATUS_SUCCESS=47;
    private static HSPluginsRemoteDataSource INSTANCE;
    /**
     * Replaced on every getInstance call, so status loads use the most recently passed context.
     */
    private static Context mContext;
    private String h100AccessToken;
    private String saveGateway;

    /**
     * True from the start of a status request until onFinish, onFailure or the parser's closing
     * object sets it back to false.
     */
    public static boolean mPluginStatusLoading;

    public static HSPluginsRemoteDataSource getInstance(@NonNull Context context) {
        mContext = context;
        if (INSTANCE == null) {
            INSTANCE = new HSPluginsRemoteDataSource();
        }
        return INSTANCE;
    }

    private HSPluginsRemoteDataSource() {

    }

    @Nullable
    @Override
    public List<HSPluginBean> getPlugins() {
        // Stays null when the token is missing, the gateway address is null or empty, or the
        // request or parsing throws, so callers must handle null.
        List<HSPluginBean> HSPluginBeanList = null;
        h100AccessToken= ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (h100AccessToken!=null
                && saveGateway!=null
                && saveGateway.length()!=0){
            Map<String,String> map=new HashMap<>();
            map.put("access_token", h100AccessToken);
            map.put("action", "get_modulize_table");
            // The token and action are sent as query parameters through the map.
            Response response = HSH100OKHttp.getInstance().get(null, saveGateway + "/rest/1.1/update",map);
             try {
                String jsonStr = response.body().string();
                HSPluginBeanList = HSPluginUtil.parseResult(jsonStr);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return HSPluginBeanList;
    }

    @Override
    public void savePlugin(HSPluginBean bean) {

    }

    /***
     * 查询插件更新的状态。
     * ***/
    public void getPluginProgressAndStatus(final Handler mResponseHandler, final String opt, final int id) {
        h100AccessToken= ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if ( saveGateway!=null
                && saveGateway.length()!=0){
            mPluginStatusLoading = true;
            // A new parser for each request, so its buffer starts empty and no text carries over
            // from an earlier stream.
            final HSParsePluginJsonManager handler=new HSParsePluginJsonManager(
                    mResponseHandler,
                    QUERY_PLUGIN_STATUS_ING,
                    QUERY_PLUGIN_STATUS_FAILED,
                    QUERY_PLUGIN_STATUS_SUCCESS
            );

            final String url = saveGateway + "/rest/1.1/update?access_token=" + h100AccessToken + "&action=modulize_get_status&id=" + id;
            HSPluginsOKHttp.getInstance().load(mContext, url,new ResponseHandler(){
                @Override
                public void onFinish() {
                    KLog.e("jwffinish");
                    mPluginStatusLoading = false;
                }

                @Override
                public void onProgress(Buffer buffer) {
                    if (buffer != null && buffer.size() > 0) {
                        // Decoding as ISO-8859-1 maps each byte to one char, so a UTF-8 character
                        // split across chunks is not damaged; the parser restores UTF-8 once a
                        // part is complete.
                        String str = buffer.readString(Charset.forName("iso-8859-1"));
                        KLog.e("jwfFileFinderOKHttp", str);
                        handler.appendString(str);
                    }
                }

                @Override
                public void onFailure(String result) {
                    KLog.e("jwfonPluginFailure", result);
                    Message fileMsg = Message.obtain();
                    fileMsg.what = QUERY_PLUGIN_STATUS_FAILED;
                    fileMsg.arg1 = id;
                    fileMsg.obj = opt;
                    mResponseHandler.sendMessage(fileMsg);
                    mPluginStatusLoading = false;
                }
            });

        }

    }



}
