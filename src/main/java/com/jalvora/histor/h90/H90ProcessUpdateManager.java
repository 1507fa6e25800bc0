/*
 * Polls the device gateway over HTTP for cast progress and republishes it as EventBus events on
 * the main thread. A caller sets the message type and resource id, then calls startProcessUpdate.
 * Every coded reply or failure schedules the next request through a one-second RxJava timer that
 * calls startProcessUpdate again, so the loop runs until endProcessUpdate cancels the client and
 * timer. The iscasting flag, used from the caller, OkHttp and timer threads, stops a second
 * request while one is out. Only a code 0 reply while the message type is
 * CAST_MESSAGE_TYPE_PROCESS produces an event.
 */
package com.jalvora.histor.h90;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.jalvora.histor.bean.EventHdmiProcessBean;
import com.jalvora.histor.bean.h90.HdmiCastBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.response.IResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送给H90两种消息的回调管理
 */

public class H90ProcessUpdateManager  {
    /**
     * With this message type, a code 0 reply is parsed and posted as a progress event; any other
     * value only keeps the polling loop going.
     */
    public static final int CAST_MESSAGE_TYPE_PROCESS = 0;
    public static final int CAST_MESSAGE_TYPE_NULL = 1;
    /**
     * Delay in milliseconds between the end of one request and the start of the next.
     */
    private static final int PROCESS_REQUEST_INTER = 1000;//执行间隔
    /**
     * Applied separately to connect, read and write, so one request can take longer than 15
     * seconds in total.
     */
    private static final int HTTP_REQUEST_TIMEOUT = 15 * 1000;
    /**
     * Activity from the last startProcessUpdate. The timer reuses it for the next poll, codes
     * -4001 and -4002 finish it, and endProcessUpdate clears it.
     */
    private Activity mContext;
    /**
     * EventBus posts go through this handler because OkHttp callbacks arrive on a background
     * thread.
     */
    private Handler mHandler;//发送主线程
    /**
     * Sent as message_type on every request; it is -1 until changeMessageType is called and again
     * after endProcessUpdate.
     */
    private int messageType = -1;
    /**
     * Sent as resid on every request; endProcessUpdate does not reset it.
     */
    private int resId = -1;
    /**
     * Set to null by endProcessUpdate and rebuilt by createHttpClient at the next
     * startProcessUpdate.
     */
    private OkHttpClient okHttpClient;
    private Observable observable;
    /**
     * Subscription for the pending timer tick; startTimer disposes the old one first, so at most
     * one is pending.
     */
    private Disposable disposable;
    /**
     * True while a request is in flight; both response callbacks and endProcessUpdate reset it.
     */
    private boolean iscasting;

    /**
     * The holder's static initializer runs once, on the first call, and creates the single
     * instance.
     */
    public static final H90ProcessUpdateManager getInstance() {
        return LazyHolder.INSTANCE;
    }


    private static class LazyHolder {
        private static final H90ProcessUpdateManager INSTANCE = new H90ProcessUpdateManager();
    }

    private H90ProcessUpdateManager() {
        // Observable.timer emits once after the delay. Each subscribe starts its own countdown, so
        // this one instance serves every poll.
        observable = Observable.timer(PROCESS_REQUEST_INTER, TimeUnit.MILLISECONDS);
        mHandler = new Handler(Looper.getMainLooper());
        init();
    }

    private void init() {
        createHttpClient();
    }

    private void createHttpClient() {
        // A client is built only when none exists, so repeated startProcessUpdate calls reuse it.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().connectTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)  //设置连接超时
                    .readTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)     //设置读取超时
                    .writeTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)    //设置写入超时
                    .addNetworkInterceptor(new StethoInterceptor())
                    .build();
        }
    }

    /**
     * Replaces any pending tick with a fresh one, so overlapping calls leave one scheduled poll.
     */
    private void startTimer(final int mediaType) {
        if (observable == null) {
            observable = Observable.timer(PROCESS_REQUEST_INTER, TimeUnit.MILLISECONDS);
        }
        if (disposable != null) {
            disposable.dispose();
        }
        startSubscribe(mediaType);

    }

    private void startSubscribe(final int mediaType) {
        // By default the tick arrives on RxJava's computation thread, so the next request starts
        // from there using the stored activity.
        disposable = observable
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        startProcessUpdate(mContext, mediaType);
                    }
                });
    }

    /**
     * 退出消息发送
     */
    public void endProcessUpdate() {
        if (okHttpClient != null) {
            // cancelAll stops queued and running calls. MyCallback drops their failures, so they
            // start no new timer.
            okHttpClient.dispatcher().cancelAll();
            okHttpClient = null;
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        messageType = -1;
        // Needed because a cancelled call never reaches a callback that would clear the flag,
        // which would block every later startProcessUpdate.
        iscasting =false;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Takes effect on the next request, since createParams and the reply check read the field when
     * they run.
     */
    public void changeMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * 开始发送
     */
    public void startProcessUpdate(final Activity context, final int mediaType) {
        KLog.e("wh", "===send message  messageType ==" + messageType);
        // Drops the call while a request is outstanding; that request's callback schedules the
        // next poll.
        if(iscasting){
            return;
        }
        iscasting =true;
        this.mContext= context;
        createHttpClient();
        // The URL is the saved HTTP gateway plus the hdmi path.
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String ipAddress = gateWay + "/rest/1.0/hdmi";
        Map<String, String> params = createParams(ToolUtils.getH100Token(), mediaType);
        // This is the same singleton, so the request uses the client ensured just above.
        H90ProcessUpdateManager.getInstance().get(context, ipAddress, params, new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Cleared first so that a poll started by the timer below is not dropped.
                iscasting = false;
                // A reply without a code field schedules no further request, which ends the loop.
                if (response.has("code")) {
                    int code = response.optInt("code");
                    if (code == 0) {
                        // Reads the current message type, which may have changed since the request
                        // was sent.
                        if (messageType == CAST_MESSAGE_TYPE_PROCESS) {
                            Gson gson = new Gson();
                            HdmiCastBean hdmiCastBean = gson.fromJson(response.toString(), HdmiCastBean.class);
                            sendMessage(hdmiCastBean, mediaType);
                        }
                    } else if (code == 1) {
                        KLog.e("wh", "===空消息返回");
                    } else if (code == -4001 || code == -4002) {
                        KLog.e("wh", "get process fail error_msg statusCode = " + statusCode);
                        // Closes the activity stored for this session; the timer below is still
                        // started.
                        mContext.finish();
                    }
                    // Runs for every coded reply: 0, 1, -4001, -4002 and any other code.
                    startTimer(mediaType);

                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failure keeps the loop going; a cancelled call never gets here because
                // MyCallback returns early.
                startTimer(mediaType);
                iscasting = false;
                KLog.e("wh", "get process fail error_msg" + error_msg);
            }
        });
    }

    /**
     * Example: messageType 0, mediaType 2 and resId 7 give message_type=0, type=2,
     * action=get_progress and resid=7, plus the token. The message type comes from the field, not
     * from a parameter.
     */
    private Map<String, String> createParams(String token, int mediaType) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("message_type", String.valueOf(messageType));
        params.put("type", String.valueOf(mediaType));
        params.put("action", "get_progress");
        params.put("resid", resId + "");
        return params;
    }

    private void sendMessage(final HdmiCastBean hdmiCastBean, final int mediaType) {
        // Handler posts run in order on the main looper, so main-thread EventBus subscribers get
        // events in arrival order.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                EventHdmiProcessBean eventHdmiProcessBean = new EventHdmiProcessBean();
                eventHdmiProcessBean.setMedia_type(mediaType);
                eventHdmiProcessBean.setCur_process(hdmiCastBean.getProgress());
                eventHdmiProcessBean.setTotal_len(hdmiCastBean.getTotal_len());
                EventBus.getDefault().post(eventHdmiProcessBean);
            }
        });

    }

    /**
     * get方法
     *
     * @param context 上下文信息
     * @param url     请求地址
     * @param params  请求参数，也可以为null
     * @param handler Http回调接口
     */
    public void get(Context context, String url,
                    Map<String, String> params, IResponseHandler handler) {
        // i marks the first pair, which gets '?'; the rest get '&'. HashMap order decides their
        // sequence. Example: {type=2, resid=7} may give url?type=2&resid=7.
        int i = 0;
        if (null != params && params.size() > 0) {
            //变量params集合
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (i == 0) {
                    url += "?" + entry.getKey() + "=" + entry.getValue();
                } else {
                    url += "&" + entry.getKey() + "=" + entry.getValue();
                }
                i++;
            }
        }

        Request request = null;
        try {
            // Tagging with the context lets calls be matched by tag; a null context sends an
            // untagged request.
            if (null == context) {
                request = new Request.Builder().url(url).build();
            } else {
                request = new Request.Builder().url(url).tag(context).build();
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request.Builder.url throws on a malformed URL, which leaves request null; the handler
        // then gets status 0 instead of an exception.
        if (request == null) {
            handler.onFailure(0, "fail build request, url=" + url);
            return;
        }
        // enqueue runs the call on OkHttp's dispatcher threads, so the handler is called off the
        // main thread.
        Call call = okHttpClient.newCall(request);
        call.enqueue(new MyCallback(handler));
    }

    /**
     * Maps OkHttp results onto IResponseHandler. Network errors, also while the body is read, and
     * non-2xx replies report status 0; JSON parse errors report the real HTTP code.
     */
    private class MyCallback implements Callback {
        private IResponseHandler mResponseHandler;

        public MyCallback(IResponseHandler handler) {
            mResponseHandler = handler;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Cancelled calls, such as those stopped by endProcessUpdate, report nothing to the
            // handler.
            if (call.isCanceled()) {
                return;
            }
            mResponseHandler.onFailure(0, e.toString());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                String responseContent;
                try {
                    responseContent = response.body().string();
                } catch (IOException e) {
                    // Sends a body read error through the same path, so it reports status 0 unless
                    // the call was cancelled.
                    onFailure(call, e);
                    return;
                }
                // For any other handler type, a successful reply triggers no callback at all.
                if (mResponseHandler instanceof JsonResponseHandler) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseContent);
                        ((JsonResponseHandler) mResponseHandler).onSuccess(response.code(), jsonObject);
                    } catch (JSONException e) {
                        mResponseHandler.onFailure(response.code(),
                                "fail parse jsonobject, body=" + responseContent);
                    }

                }
            } else {
                mResponseHandler.onFailure(0, "fail status=" + response.code());
            }
        }
    }


}
