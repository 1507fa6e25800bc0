/*
 * Shows the status of download tasks on the screen. It first fetches a data path from the HTTP
 * gateway's config endpoint. Once that call succeeds, a Timer polls the task-status endpoint on
 * the IQIYI gateway every REFRESH_INTERVAL ms and feeds each result to IQiYiDownloadAdapter. The
 * counters retryCount and timeOutCount are shared between the poll callbacks and the timer tick:
 * failures raise them, and a success resets them. After RETRY_LIMIT failures in a row, the tick
 * stops the timer and shows an error. Requests go out through iQiYiGet, and IQiYiCallback sends
 * each parsed outcome back to the thread that made the request, which is the UI thread here.
 */
package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HSTaskManagerIQiyActivity extends Activity implements View.OnClickListener
{

    /**
     * Static, and overwritten in initData before any use. It is both the poll period and the
     * timeout of the polling client: 2000 ms normally, or 10000 ms when the gateway address
     * contains 127.0.0.1.
     */
    private static int REFRESH_INTERVAL = 2000;

    private TextView tvTitle;
    private ImageView imgBack;
    private ImageView ivDownload;

    RecyclerView rvTransfer;
    LinearLayout llNoData;
    private IQiYiDownloadAdapter adapter;
    private OkHttpClient client;
    /**
     * Used only for the single data-path request. Its timeout is longer than that of the polling
     * client.
     */
    private OkHttpClient pathClient;

    private LinearLayout errorLayout;
    private ImageView imgLoadTip;
    private TextView tvLoadTip;
    private TextView tvReload;
    private TextView tvLoad;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;

    /**
     * Created only after the data path arrives, so it stays null if that request fails. onDestroy
     * and the retry limit both cancel it.
     */
    private Timer timer;
    private String dataPath;//数据存储路径

    /**
     * Counts poll failures since the last successful poll. The timer tick compares it with
     * RETRY_LIMIT.
     */
    private int retryCount = 0;//网络请求错误次数
    private static final int RETRY_LIMIT = 10;//最大重试次数
    /**
     * Counts the failures among those that were socket timeouts. It decides whether the final
     * error says timeout or general network error.
     */
    private int timeOutCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_iqiy_download);
        // EventBus register throws for a class with no @Subscribe method, so the empty hello
        // subscriber below keeps this call valid.
        EventBus.getDefault().register(this);

        initView();
        initData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView()
    {

        tvTitle = (TextView) findViewById(R.id.title);
        imgBack = (ImageView) findViewById(R.id.back);
        ivDownload = (ImageView) findViewById(R.id.iv_download);

        imgBack.setOnClickListener(this);
        ivDownload.setOnClickListener(this);

        rvTransfer = (RecyclerView) findViewById(R.id.rv_transfer);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);// 无数据

        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        // The error-tip container is forced visible. Whether the error shows is then driven only
        // by errorLayout.
        findViewById(R.id.load_data_tips_layout).setVisibility(View.VISIBLE);
        imgLoadTip = (ImageView) findViewById(R.id.img_load_tip);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            imgLoadTip.setBackground(null);
        } else
        {
            imgLoadTip.setBackgroundDrawable(null);
        }
        tvLoadTip = (TextView) findViewById(R.id.tv_load_tip);
        tvReload = (TextView) findViewById(R.id.tv_reload);

        tvLoad = (TextView) findViewById(R.id.load_tv);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
    }

    private void initData()
    {
        tvTitle.setText(getString(R.string.iqiyi));

        // Must run before the clients are built, because REFRESH_INTERVAL also sets the polling
        // client's connect, read and write timeouts.
        REFRESH_INTERVAL = isConnectByTutk() ? 10000 : 2000;
        client = new OkHttpClient.Builder()
                .connectTimeout(REFRESH_INTERVAL, TimeUnit.MILLISECONDS) // 设置连接超时时间
                .readTimeout(REFRESH_INTERVAL, TimeUnit.MILLISECONDS) // 设置读取超时时间
                .writeTimeout(REFRESH_INTERVAL, TimeUnit.MILLISECONDS) // 设置写入超时时间
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
        int timeout = isConnectByTutk() ? 15 * 1000 : 10 * 1000;
        pathClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS) // 设置连接超时时间
                .readTimeout(timeout, TimeUnit.MILLISECONDS) // 设置读取超时时间
                .writeTimeout(timeout, TimeUnit.MILLISECONDS) // 设置写入超时时间
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
        getIQiYiPath();

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
        }
    }

    private boolean isConnectByTutk()
    {
        return HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP) != null
                && HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP).contains("127.0.0.1");
    }

    private void getIQiYiPath()
    {

        loadStart();
        String httpServerIp = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // With no HTTP gateway saved, no request is made and the no-data view is shown instead of
        // an error.
        if (ToolUtils.isEmpty(httpServerIp))
        {
            loadFinish();
            llNoData.setVisibility(View.VISIBLE);
            return;
        }
        String access_token = ToolUtils.getH100Token();
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("action", "get_iqiyi_datapath");
        // Both parameters are appended to the URL as a query string by iQiYiGet. The response is
        // parsed as a JSONObject.
        iQiYiGet(pathClient, null, httpServerIp + "/rest/1.1/config", params, new JsonResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, JSONObject response)
            {
                KLog.e("wzy6 get_iqiyi_datapath onSuccess: ", statusCode+" "+response);
                // A screen left before this answer came starts no poll: onDestroy has run already.
                if (isDestroyed())
                    return;

                try
                {
                    // A missing "datapath" key throws JSONException and ends up in the no-data
                    // branch below, so no timer is started.
                    dataPath = (String) response.get("datapath");
                    // Timer runs this on its own background thread. runOnUiThread moves the work
                    // to the UI thread, so the views and counters are touched only there.
                    TimerTask task = new TimerTask()
                    {
                        public void run()
                        {

                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Each tick starts a new request without waiting for the
                                    // previous one. For example, 10 failed polls in a row
                                    // (RETRY_LIMIT) stop the timer, and the next successful poll
                                    // is never sent.
                                    if (retryCount >= RETRY_LIMIT)
                                    {
                                        if (timer != null)
                                            timer.cancel();

                                        loadFinish();
                                        rvTransfer.setVisibility(View.GONE);
                                        // RETRY_LIMIT / 2 is 5. If at least 5 of the 10 failures
                                        // were socket timeouts, the timeout message is shown.
                                        // Otherwise the general network error is shown.
                                        if (timeOutCount >= RETRY_LIMIT / 2)
                                            loadNetError(R.mipmap.net_abnormal, R.string.network_timeout);
                                        else
                                            loadNetError(R.mipmap.net_abnormal, R.string.network_error);
                                    } else
                                    {

                                        initList(dataPath);
                                    }
                                }
                            });

                        }
                    };
                    timer = new Timer();
                    // A delay of 0 makes the first poll start at once. Later polls follow every
                    // REFRESH_INTERVAL ms.
                    timer.schedule(task, 0, REFRESH_INTERVAL);

                } catch (JSONException e)
                {
                    KLog.e("wzy6 get_iqiyi_datapath onFailure: ",e.toString());
                    e.printStackTrace();

                    loadFinish();
                    llNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString)
            {
                KLog.e("wzy6 get_iqiyi_datapath onFailure: ",statusCode+" "+responseString);
                loadFinish();
                // IQiYiCallback passes e.toString() as the failure text, and that text starts with
                // the exception's class name. So this test picks out timeouts from other I/O
                // errors.
                if (responseString.contains("java.net.SocketTimeoutException"))
                {
                    loadNetError(R.mipmap.net_abnormal, R.string.network_timeout);
                } else
                {

                    loadNetError(R.mipmap.net_abnormal, R.string.network_error);
                }
            }
        });

    }

    private void initList(final String dataPath)
    {
        if (this == null)
            return;
        // Polls the IQIYI gateway, not the HTTP gateway used for the data path. If that gateway is
        // empty, the tick returns silently and no counter changes.
        String httpServerIp = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.IQIYI);
        if (TextUtils.isEmpty(httpServerIp))
            return;
        iQiYiGet(client, null, httpServerIp + "/taskStatus", null, new GsonResponseHandler<IQiYiDownloadBean>()
        {
            @Override
            public void onSuccess(int statusCode, IQiYiDownloadBean response)
            {
                // Any success clears both counters, so only an unbroken run of failures reaches
                // the retry limit.
                retryCount = 0;
                timeOutCount = 0;
                loadFinish();
                KLog.e("wzy6", "get iqiyi taskStatus success");
                // The first successful poll creates the adapter with the data path and attaches it
                // with a vertical layout manager. Every later poll only hands the new task list to
                // refresh.
                if (adapter == null)
                {
                    adapter = new IQiYiDownloadAdapter(HSTaskManagerIQiyActivity.this, response.getData().getAll(), dataPath);
                    rvTransfer.setAdapter(adapter);
                    rvTransfer.setLayoutManager(new LinearLayoutManager(HSTaskManagerIQiyActivity.this));
                    llNoData.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else
                {
                    adapter.refresh(response.getData().getAll());
                }

            }

            @Override
            public void onFailure(int statusCode, String responseString)
            {
                KLog.e("wzy6", "get iqiyi taskStatus fail" + statusCode + responseString);
                // Every failure counts toward retryCount. Only those whose text names
                // SocketTimeoutException also count as timeouts.
                if (responseString.contains("java.net.SocketTimeoutException"))
                    timeOutCount++;
                retryCount++;

            }
        });
    }

    public void iQiYiGet(OkHttpClient client, Context context, String url,
                         Map<String, String> params, IResponseHandler responseHandler)
    {
        // 处理参数
        if (params != null && params.size() > 0)
        {
            // The first entry is prefixed with "?" and every later one with "&". For example,
            // {action=a, access_token=t} gives url?action=a&access_token=t, or the reverse order,
            // because HashMap iteration order is not fixed.
            int count = 0;
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                if (count++ == 0)
                {
                    url = url + "?" + entry.getKey() + "=" + entry.getValue();
                } else
                {
                    url = url + "&" + entry.getKey() + "=" + entry.getValue();
                }
            }
        }

        // The context becomes the request tag only when it is non-null. Both calls in this class
        // pass null.
        Call call = client.newCall(
                context != null ?
                        new Request.Builder().url(url).tag(context).build() :
                        new Request.Builder().url(url).build()
        );
        // new Handler() binds to the calling thread's Looper. Both callers run on the UI thread,
        // so every result handler runs there.
        call.enqueue(new IQiYiCallback(new Handler(), responseHandler));
    }


    /**
     * Hides the no-data view and the reload button, then shows the error layout with the given
     * image and text.
     */
    private void loadNetError(int netError, int textId)
    {
        llNoData.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(netError);
        tvLoadTip.setText(getString(textId));
        tvReload.setVisibility(View.GONE);
    }

    /**
     * Plays the loading GIF through Glide and hides the no-data and error views. loadFinish undoes
     * this.
     */
    private void loadStart()
    {
        llNoData.setVisibility(View.GONE);
        Glide.with(this).load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
        tvLoad.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    public void loadFinish()
    {
        // Resource id 0 clears the image, which stops the GIF shown by loadStart.
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Stops further ticks. A poll already in flight can still deliver its result afterwards.
        if (timer != null)
            timer.cancel();
    }

    /////////////////////////////////////EventBus接收////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)//在UI线程执行
    public void hello(String s)
    {
    }


    /**
     * Receives OkHttp callbacks on OkHttp's background threads and posts every outcome through
     * mHandler. The response handler therefore runs on the Handler's thread. How a successful body
     * is parsed depends on the handler's concrete type.
     */
    public static class IQiYiCallback implements Callback
    {

        private Handler mHandler;

        private IResponseHandler mResponseHandler;


        public IQiYiCallback(Handler handler, IResponseHandler responseHandler)
        {
            mHandler = handler;
            mResponseHandler = responseHandler;
        }

        @Override
        public void onFailure(Call call, final IOException e)
        {
            HSLogUtil.e("onFailure", e);
            // A transport failure reports status 0, with the exception's toString as the text.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mResponseHandler.onFailure(0, e.toString());
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException
        {
            // Only 2xx responses are parsed. Any other status reports onFailure with 0 and the
            // HTTP code in the text.
            if (response.isSuccessful())
            {
                // The body is read once here, on the network thread, before any posting. It is
                // decoded with the platform default charset.
                final String response_body = new String(response.body().bytes());
                KLog.i("lhy", "=========== response_body: "+response_body);
                // An unparseable JSON body is turned into onFailure with the HTTP status code
                // instead of throwing on the network thread.
                if (mResponseHandler instanceof JsonResponseHandler)
                {
                    try
                    {
                        final JSONObject jsonBody = new JSONObject(response_body);
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ((JsonResponseHandler) mResponseHandler).onSuccess(response.code(), jsonBody);
                            }
                        });
                    } catch (JSONException e)
                    {
                        HSLogUtil.e("onResponse fail parse jsonobject, body=" + response_body);
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mResponseHandler.onFailure(response.code(), "fail parse jsonobject, body=" + response_body);
                            }
                        });
                    }
                } else if (mResponseHandler instanceof GsonResponseHandler)
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // 在此獲取執行結果
                            int retCode = 0;
                            // Reads the value after the first "code" up to the first comma. For
                            // example, {"code":-3,... gives "code" at 2, a value start of 2+6=8
                            // and the comma at 10, so temp is "-3" and retCode is -3. A body
                            // lacking "code" or a comma uses the HTTP status instead.
                            if (response_body.contains("code") && response_body.contains(","))
                            {
                                String temp = null;
                                // If the first comma comes before "code", temp stays null and
                                // retCode keeps 0, which counts as success.
                                if (response_body.indexOf(",") > response_body.indexOf("code"))
                                {
                                    temp = response_body.substring(response_body.indexOf("code") + "code\":".length(), response_body.indexOf(",")).trim();
                                }

                                if (temp != null)
                                {
                                    try
                                    {
                                        // A leading minus is removed and the value negated. A
                                        // parse error is only logged and leaves retCode at 0.
                                        if (temp.contains("-"))
                                        {
                                            retCode = 0 - Integer.parseInt(temp.substring(1));
                                        } else
                                        {
                                            retCode = Integer.parseInt(temp);
                                        }
                                    } catch (NumberFormatException e)
                                    {
                                        HSLogUtil.e("onResponse fail parse code, body=" + response_body, e);
                                    }
                                }
                            } else
                            {
                                //响应中没有code字段时使用HTTP状态码
                                retCode = response.code();
                            }

                            Log.i("jwf", "========= GsonResponseHandler retCode = " + retCode);

                            try
                            {
                                Gson gson = new Gson();
                                // Zero or a positive code deserializes the whole body into the
                                // handler's type. A negative code reports onFailure with that code
                                // and skips Gson.
                                if (retCode >= 0)
                                {
                                    // 执行成功
                                    Log.i("jwf", "========= GsonResponseHandler onSuccess");
                                    ((GsonResponseHandler) mResponseHandler).onSuccess(response.code(),
                                            gson.fromJson(response_body, ((GsonResponseHandler) mResponseHandler).getType()));
                                } else
                                {
                                    // 执行失败
                                    Log.i("jwf", "========= GsonResponseHandler onFailure");
                                    mResponseHandler.onFailure(retCode, "fail parse gson, body=" + response_body);
                                }
                            } catch (Exception e)
                            {
                                Log.i("jwf", "========= GsonResponseHandler onFailure " + e.toString());
                                HSLogUtil.e("onResponse fail parse gson, body=" + response_body, e);
                                // Any exception from Gson or the handler's onSuccess, such as a
                                // body that does not match the type, is reported as a failure
                                // carrying the code read above.
                                mResponseHandler.onFailure(retCode, "fail parse gson, body=" + response_body);
                            }
                        }
                    });
                } else if (mResponseHandler instanceof RawResponseHandler)
                {
                    // The raw handler gets the body text unparsed.
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ((RawResponseHandler) mResponseHandler).onSuccess(response.code(), response_body);
                        }
                    });
                }
            } else
            {
                HSLogUtil.e("onResponse fail status=" + response.code());
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mResponseHandler.onFailure(0, "fail status=" + response.code());
                    }
                });
            }
        }
    }
}
