/*
 * Shows the download task list reported by a gateway device and refreshes it on a timer. Once the
 * view exists, two OkHttp clients are built, with timeouts that depend on whether the saved
 * gateway contains 127.0.0.1. A config request then fetches the data path. On success a Timer
 * repeatedly calls initList on the UI thread, which fetches /taskStatus and feeds the adapter.
 * retryCount and timeOutCount are shared by the poll callbacks and the timer task: success resets
 * both, each failure raises them, and at RETRY_LIMIT polling stops and an error view is shown.
 * iQiYiGet and IQiYiCallback send each request and deliver the parsed result on the handler's
 * thread.
 */
package com.jalvora.histor.ui.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.IQiYiDownloadBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.IResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.network.response.RawResponseHandler;
import com.jalvora.histor.ui.adapters.h100.IQiYiDownloadAdapter;
import com.jalvora.histor.utils.HSLogUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HSTaskManageriQiyDownloadFragment extends Fragment {
    RecyclerView rvTransfer;
    LinearLayout llNoData;
    /**
     * Created only after the data path is fetched, so it is null until then; cancelled at the
     * retry limit or when the view is destroyed.
     */
    private Timer timer;
    private static final int RETRY_LIMIT = 10;//重试下载任务信息次数上限
    /**
     * Failed polls since the last success; checked by the timer task before each new poll.
     */
    private int retryCount;
    /**
     * Failed polls whose error text names a socket timeout; like retryCount it is reset only by a
     * successful poll.
     */
    private int timeOutCount;
    private String dataPath;
    /**
     * Polling client; its connect, read and write timeouts each equal REFRESH_INTERVAL, so a poll
     * slower than one interval counts as a failure.
     */
    private OkHttpClient client;
    private OkHttpClient pathClient;
    private IQiYiDownloadAdapter adapter;
    /**
     * Static and not final, so it is shared by all instances and overwritten in every
     * onViewCreated before the clients and timer read it.
     */
    private static int REFRESH_INTERVAL = 2 * 1000; //获取任务列表的时长间隔
    private LinearLayout errorLayout;
    private ImageView imgLoadTip;
    private TextView tvLoadTip;
    private TextView tvReload;
    private TextView tvLoad;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_iqiy_download, container, false);
        rvTransfer = (RecyclerView) view.findViewById(R.id.rv_transfer);
        llNoData = (LinearLayout) view.findViewById(R.id.ll_no_data);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        // The tips layout is forced visible while its error part stays under errorLayout's
        // control.
        view.findViewById(R.id.load_data_tips_layout).setVisibility(View.VISIBLE);
        imgLoadTip = (ImageView) view.findViewById(R.id.img_load_tip);
        // setBackground exists only from API 16; older devices use the deprecated setter. Both
        // clear the background so only the image resource set later shows.
        if (Build.VERSION.SDK_INT >= 16){
            imgLoadTip.setBackground(null);
        } else {
            imgLoadTip.setBackgroundDrawable(null);
        }
        tvLoadTip = (TextView) view.findViewById(R.id.tv_load_tip);
        tvReload = (TextView) view.findViewById(R.id.tv_reload);
        tvLoad = (TextView) view.findViewById(R.id.load_tv);
        mLoadLayout = (RelativeLayout) view.findViewById(R.id.load_layout);
        mLoadImg = (ImageView) view.findViewById(R.id.load_img);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        REFRESH_INTERVAL = isConnectByTutk() ? 10 * 1000 : 2 * 1000;
        client = new OkHttpClient.Builder().connectTimeout(REFRESH_INTERVAL, TimeUnit.MILLISECONDS)
                .readTimeout(REFRESH_INTERVAL, TimeUnit.MILLISECONDS)
                .writeTimeout(REFRESH_INTERVAL, TimeUnit.MILLISECONDS).addNetworkInterceptor(new StethoInterceptor()).build();

        int timeout = isConnectByTutk() ? 15 * 1000 : 10 * 1000;
        pathClient = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS).addNetworkInterceptor(new StethoInterceptor()).build();

        // Runs after both clients exist, since getIQiYiPath sends its request with pathClient.
        initData();
    }

    private void initData() {
        getIQiYiPath();
    }

    /**
     * Called on the UI thread by each timer tick. It reads the IQIYI gateway, not the HTTP gateway
     * used for the path. When the activity is gone or that gateway is empty it returns without
     * touching the counters, so the retry limit is never reached and ticks keep coming.
     */
    private void initList(final String datapath) {
        if (getActivity() == null) return;
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.IQIYI);
        if (TextUtils.isEmpty(gateWay)) {
            return;
        }
        String url = gateWay + "/taskStatus";
        // No context means an untagged request; no data means the URL gets no query string.
        iQiYiGet(client, null, url, null, new GsonResponseHandler<IQiYiDownloadBean>() {

            @Override
            public void onSuccess(int code, IQiYiDownloadBean response) {
                // A response can arrive after the fragment is removed; touching views then would
                // fail.
                if (!isAdded() || isDetached()) return;
                // Resetting here makes RETRY_LIMIT count consecutive failures only.
                retryCount = 0;
                timeOutCount = 0;
                loadFinish();
                KLog.e("wzy6" ,"get iqiyi taskStatus success");
                // The first success on each view builds the list and hides the no-data view. Later
                // polls only hand the new items to the adapter.
                if (adapter == null || rvTransfer.getAdapter() != adapter) {
                    adapter = new IQiYiDownloadAdapter(getActivity(), response.getData().getAll(), datapath);
                    rvTransfer.setAdapter(adapter);
                    rvTransfer.setLayoutManager(new LinearLayoutManager(getActivity()));
                    llNoData.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.refresh(response.getData().getAll());
                }
            }

            @Override
            public void onFailure(int code, String error) {
                if (!isAdded() || isDetached()) return;
                KLog.e("wzy6", "get iqiyi taskStatus fail" + code + error);
                // IQiYiCallback passes e.toString() for network failures, which begins with the
                // exception class name, so timeouts are told apart by text. HTTP status errors and
                // parse failures raise retryCount only.
                if (error.contains("java.net.SocketTimeoutException")) {
                    timeOutCount++;
                }
                retryCount++;
            }
        });
    }

    /**
     * True when the "saveGateway" H100 parameter contains 127.0.0.1. It needs an attached
     * activity, so it is only called from onViewCreated.
     */
    private boolean isConnectByTutk() {
        if (SharedPreferencesUtil.getH100Param(getActivity(), "saveGateway", "") != null &&
                ((String) SharedPreferencesUtil.getH100Param(getActivity(), "saveGateway", "")).contains("127.0.0.1"))
            return true;
        return false;
    }

    /**
     * Replaces the list area with an error image and text and hides the reload button, so this
     * view offers no way to retry.
     */
    private void loadNetError(int refreshResId, int errTextResId) {
        if (!isAdded() || isDetached()) return;
        llNoData.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(refreshResId);
        tvLoadTip.setText(getString(errTextResId));
        tvReload.setVisibility(View.GONE);
    }

    /**
     * Shows the animated loading GIF. SOURCE caching keeps the original GIF data on disk for later
     * loads.
     */
    private void loadStart() {
        llNoData.setVisibility(View.GONE);
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
        tvLoad.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Clearing the image stops the GIF. It is called on every successful poll, and it has no
     * isAdded check, so callers must make sure the views still exist.
     */
    public void loadFinish() {
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Cancelling stops future ticks. A tick already posted to the UI thread can still run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The token and action travel as query parameters on the HTTP gateway's config endpoint.
     */
    private void getIQiYiPath() {
        loadStart();
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // No gateway shows the no-data view instead of an error, and no timer is started.
        if (ToolUtils.isEmpty(gateWay)) {
            loadFinish();
            llNoData.setVisibility(View.VISIBLE);
            return;
        }

        String url = gateWay + "/rest/1.1/config";
        String token = ToolUtils.getH100Token();
        Map<String, String> data = new HashMap<>();
        data.put("access_token", token);
        data.put("action", "get_iqiyi_datapath");
        iQiYiGet(pathClient, null, url, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Logged before the guard, so responses that arrive after detach are still
                // recorded.
                KLog.e("wzy6 get_iqiyi_datapath onSuccess: ", statusCode + " " + response);
                if (!isAdded() || isDetached()) return;
                try {
                    // A missing "datapath" key throws JSONException, handled below by showing the
                    // no-data view without polling.
                    dataPath = (String) response.get("datapath");
                    // Timer runs tasks on its own thread, so each tick hops to the UI thread,
                    // where the views and counters are used.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example with RETRY_LIMIT 10: after ten failures in a row the
                                    // next tick stops. If six of them were timeouts, 6 >= 5 shows
                                    // the timeout message; with four it shows the generic error.
                                    // Polls still in flight at that tick are not yet counted.
                                    if (retryCount >= RETRY_LIMIT) {
                                        if (timer != null) timer.cancel();
                                        loadFinish();
                                        rvTransfer.setVisibility(View.GONE);
                                        if (timeOutCount >= RETRY_LIMIT / 2) {
                                            loadNetError(R.mipmap.net_abnormal, R.string.network_timeout);
                                        } else {
                                            loadNetError(R.mipmap.net_abnormal, R.string.network_error);
                                        }
                                    } else
                                        initList(dataPath);
                                }
                            });
                        }
                    };
                    timer = new Timer();
                    // Zero delay makes the first poll run at once, then every REFRESH_INTERVAL ms.
                    timer.schedule(task, 0, REFRESH_INTERVAL);
                } catch (JSONException e) {
                    KLog.e("wzy6 get_iqiyi_datapath onFailure: ", e.toString());
                    e.printStackTrace();
                    loadFinish();
                    llNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                KLog.e("wzy6 get_iqiyi_datapath onFailure: ", statusCode + " " + error);
                // A failed path request shows an error but starts no timer, so nothing polls
                // afterwards.
                if (!isAdded() || isDetached()) return;
                loadFinish();
                if (error.contains("java.net.SocketTimeoutException")) {
                    loadNetError(R.mipmap.net_abnormal, R.string.network_timeout);
                } else {
                    loadNetError(R.mipmap.net_abnormal, R.string.network_error);
                }
            }
        });
    }

    /**
     * Builds the query string by hand: the first entry adds "?", later ones "&", with no URL
     * encoding. HashMap order is unspecified, so the parameters may appear in either order. The
     * no-argument Handler binds to the calling thread's Looper, so this must be called from a
     * thread that has one (the UI thread here).
     */
    public void iQiYiGet(OkHttpClient client, Context context, String url, Map<String, String> data, IResponseHandler responseHandler) {
        int i = 0;
        if (data != null && data.size() > 0) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (i++ == 0) {
                    url += ("?" + entry.getKey() + "=" + entry.getValue());
                } else {
                    url += ("&" + entry.getKey() + "=" + entry.getValue());
                }
            }
        }
        Request request = null;
        if (context == null) {
            request = new Request.Builder()
                    .url(url)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .tag(context)
                    .build();
        }
        client.newCall(request).enqueue(new IQiYiCallback(new Handler(), responseHandler));
    }

    /**
     * OkHttp calls these methods on a background thread. Each outcome is posted to mHandler, so
     * the response handler runs on the thread that created it.
     */
    public static class IQiYiCallback implements Callback {

        private Handler mHandler;
        private IResponseHandler mResponseHandler;

        public IQiYiCallback(Handler handler, IResponseHandler responseHandler) {
            this.mHandler = handler;
            this.mResponseHandler = responseHandler;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            HSLogUtil.e("onFailure", e);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Network failures report code 0 and the exception's text, which initList
                    // inspects for timeouts.
                    mResponseHandler.onFailure(0, e.toString());
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            if (response.isSuccessful()) {
                // The body is read once on the OkHttp thread and decoded with the platform default
                // charset. Every branch below reuses this string.
                final String response_body = new String(response.body().bytes());
                KLog.i("lhy", "=========== response_body: " + response_body);
                // Parsing is chosen by handler type. A handler of none of the three types gets no
                // callback at all.
                if (mResponseHandler instanceof JsonResponseHandler) {
                    JSONObject jo;
                    try {
                        jo = new JSONObject(response_body);
                        final JSONObject jsonBody = jo;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((JsonResponseHandler) mResponseHandler).onSuccess(response.code(), jsonBody);
                            }
                        });
                    } catch (JSONException e) {
                        HSLogUtil.e("onResponse fail parse jsonobject, body=" + response_body);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mResponseHandler.onFailure(response.code(), "fail parse jsonobject, body=" + response_body);
                            }
                        });
                    }
                } else if (mResponseHandler instanceof GsonResponseHandler) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String retCode = null;
                            int code = 0;
                            //do parse retCode
                            if (response_body.contains("code") && response_body.contains(",")) {
                                // Takes the text from six characters after the first "code" (the
                                // length of code":) up to the first comma. Example:
                                // {"code":-3,"data":1} gives indexOf("code")=2, start 8, comma 10,
                                // so retCode is "-3". If the comma comes first, retCode stays null
                                // and code stays 0, which counts as success.
                                if (response_body.indexOf(",") > response_body.indexOf("code")) {
                                    retCode = response_body.substring(
                                            response_body.indexOf("code") + "code\":".length(),
                                            response_body.indexOf(",")).trim();
                                }
                                if (retCode != null) {
                                    try {
                                        // A minus is handled by dropping the first character and
                                        // negating: "-3" becomes 0 - 3 = -3. A parse error leaves
                                        // code at 0, so the body is still parsed as a success.
                                        if (retCode.contains("-")) {
                                            code = 0 - Integer.parseInt(retCode.substring(1));
                                        } else {
                                            code = Integer.parseInt(retCode);
                                        }
                                    } catch (NumberFormatException e) {
                                        HSLogUtil.e("onResponse fail parse code, body=" + response_body, e);
                                    }
                                }
                            } else {
                                // Without "code" and a comma, the HTTP status is used; it is 2xx
                                // here, so the body goes to Gson.
                                code = response.code();
                            }
                            Log.i("jwf", "========= GsonResponseHandler retCode = " + code + "");
                            try {
                                Gson gson = new Gson();
                                // onSuccess receives the HTTP status, not the parsed code.
                                // Exceptions thrown by the Gson parse or by the handler's own
                                // onSuccess (such as a null getData() in initList) are caught
                                // below and reported as failures.
                                if (code >= 0) {
                                    Log.i("jwf", "========= GsonResponseHandler onSuccess");
                                    ((GsonResponseHandler) mResponseHandler).onSuccess(response.code(), gson.fromJson(response_body, ((GsonResponseHandler) mResponseHandler).getType()));
                                } else {
                                    Log.i("jwf", "========= GsonResponseHandler onFailure");
                                    mResponseHandler.onFailure(code, "fail parse gson, body=" + response_body);
                                }
                            } catch (Exception e) {
                                Log.i("jwf", "========= GsonResponseHandler onFailure " + e.toString());
                                HSLogUtil.e("onResponse fail parse gson, body=" + response_body, e);

                                mResponseHandler.onFailure(code, "fail parse gson, body=" + response_body);
                            }
                        }
                    });
                } else if (mResponseHandler instanceof RawResponseHandler) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((RawResponseHandler) mResponseHandler).onSuccess(response.code(), response_body);
                        }
                    });
                }
            } else {
                HSLogUtil.e("onResponse fail status=" + response.code());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mResponseHandler.onFailure(0, "fail status=" + response.code());
                    }
                });
            }

        }

    }
}
