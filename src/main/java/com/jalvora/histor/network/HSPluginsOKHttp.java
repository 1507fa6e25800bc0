/*
 * Downloads a URL through OkHttp and reports the outcome to a ResponseHandler on the thread that
 * called load, through a Handler made on that thread. load builds a Request, tagged with the
 * Context when one is given so cancel(Context) can find it later. It then runs the call on a
 * per-call client derived from the shared one, which wraps the body in ProgressResponseBody.
 * MyCallback takes OkHttp's background callbacks and posts them back through the Handler.
 * getNewToken logs in again to the saved gateway with the stored password and returns a token
 * string built from the reply.
 */
package com.jalvora.histor.network;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.body.ProgressResponseBody;
import com.jalvora.histor.network.response.ResponseHandler;
import com.jalvora.histor.utils.AESEncryptor;
import com.jalvora.histor.utils.HSLogUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class HSPluginsOKHttp {
    /**
     * Created on the first getInstance call; the constructor is public, so callers can also make
     * instances with their own client.
     */
    private static HSPluginsOKHttp instance;
    private OkHttpClient client;

    public HSPluginsOKHttp() {
        // In OkHttp a connect timeout of 0 means no connect timeout, while reads give up after 20
        // s. HSTokenInterceptor(0) never makes extra retry attempts, because its loop needs
        // retryNum < 0.
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(new HSTokenInterceptor(0))
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
    }

    public static HSPluginsOKHttp getInstance() {
        if (instance == null) {
            instance = new HSPluginsOKHttp();
        }
        return instance;
    }

    /**
     * Passing a null context leaves the request untagged, so cancel(Context) can never match it;
     * only cancel() reaches it.
     */
    public void load(String url, ResponseHandler responseHandler){
        load(null,url,responseHandler);
    }


    /**
     * new Handler() needs a Looper on the calling thread, so load must be called from a Looper
     * thread such as the main thread.
     */
    public void load(Context context,String url, final ResponseHandler responseHandler){
        Request request=null;
        // Request.Builder.url throws IllegalArgumentException for a malformed or non-http(s) URL
        // and NullPointerException for null. Either way request stays null.
        try {
            if (context==null){
                request=new Request.Builder().url(url).build();
            }else{
                request=new Request.Builder().url(url).tag(context).build();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (request == null) {
            // Reported at once on the caller's thread, with no network call and no Handler post.
            responseHandler.onFailure("invalid url");
            return;
        }
        // newBuilder shares the dispatcher and connection pool with the shared client, so both
        // cancel methods still see these calls. The client is built per call because the
        // interceptor captures this responseHandler.
        client.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // HSTokenInterceptor is an application interceptor and buffers the whole
                        // body with string(). So the wrapped body is read there, before
                        // MyCallback.onResponse runs.
                        Response originalResponse = chain.proceed(chain.request());
                        //包装响应体并返回
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), responseHandler))
                                .build();
                    }
                }).build()
                .newCall(request)
                .enqueue(new MyCallback(new Handler(),responseHandler));

    }
    /**
     * Matches by equals on the request tag, across both waiting and running calls. Cancelled calls
     * end in MyCallback.onFailure with an IOException.
     */
    public void cancel(Context context) {
        if (client != null) {
            for (Call call : client.dispatcher().queuedCalls()) {
                if (call.request().tag().equals(context)) {
                    call.cancel();
                }
            }
            for (Call call : client.dispatcher().runningCalls()) {
                if (call.request().tag().equals(context)) {
                    call.cancel();
                }
            }
        }
    }
    /**
     * Cancels every call on the shared dispatcher, including calls started through load, since
     * their clients share it.
     */
    public void cancel() {
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }
    /**
     * OkHttp calls these methods on its own thread; each posts the result through the Handler to
     * the thread that called load.
     */
    private class MyCallback implements Callback{
        private ResponseHandler mResponseHandler;
        private Handler mHandler;

        public MyCallback(Handler mHandler,ResponseHandler mResponseHandler) {
            this.mHandler = mHandler;
            this.mResponseHandler = mResponseHandler;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            HSLogUtil.e("onFailure",e);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mResponseHandler.onFailure(e.toString());
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            // On success only onFinish is signalled; the body content was already consumed further
            // up the chain.
            if (response.isSuccessful()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mResponseHandler.onFinish();
                    }
                });
            } else {
                HSLogUtil.e("onResponse fail status="+response.code());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mResponseHandler.onFailure("fail status="+response.code());
                    }
                });
            }
            // Runs right away on the OkHttp thread, before the posted Runnable. The Runnable only
            // reads response.code(), which is a stored field.
            response.close();
        }
    }


    /**
     * Reads the body into a string and looks at its "code". On "-1004" with a logged-in device it
     * retries once with a refreshed token. Every other path rebuilds the body from the buffered
     * string, since string() consumed the original.
     */
    class TokenInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            MediaType mediaType = response.body().contentType();
            String content = response.body().string();
            String requestUrl = request.url().toString();
            String code = null;
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("code")) {
                    code = jsonObject.getString("code");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isLogin = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN).getIsLogin() == 1;
            if (isTokenExpired(code) && isLogin) {
                String oriToken = null;
                try {
                    // "access_token=" is 13 characters long, so this takes the 43 characters that
                    // follow it. A URL too short for that throws, and the stored token from
                    // ToolUtils.getH100Token is used instead.
                    oriToken = requestUrl.substring(requestUrl.indexOf("access_token=") + 13, requestUrl.indexOf("access_token=") + 56);
                } catch (Exception e) {
                    e.printStackTrace();
                    oriToken = ToolUtils.getH100Token();
                }
                String newToken = getNewToken();
                if (newToken != null) {
                    String newRequestUrl;
                    // An empty old token means the parameter had no value, so the new token is
                    // inserted right after "access_token=".
                    if ("".equals(oriToken)) {
                        newRequestUrl = requestUrl.replace("access_token=", "access_token=" + newToken);
                    } else {
                        newRequestUrl = requestUrl.replace(oriToken, newToken);
                    }
                    Request newRequest = chain.request().newBuilder().url(newRequestUrl).build();
                    response = chain.proceed(newRequest);
                } else {
                    // When the refresh fails, the original expired-token reply is returned.
                    response = response.newBuilder()
                            .body(ResponseBody.create(mediaType, content))
                            .build();
                }

            } else {
                //重新流化返回
                response = response.newBuilder()
                        .body(ResponseBody.create(mediaType, content))
                        .build();
            }
            return response;
        }

        private boolean isTokenExpired(String code) {
            if ("-1004".equals(code)) {
                return true;
            }
            return false;
        }
    }

    public String getNewToken() {
        String newUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String password = (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "password", "");
        String pwd = null;
        try {
            // If decryption fails, pwd stays null and the password field is left out of the JSON.
            pwd = AESEncryptor.decrypt("Hikstor_H100_Password_Seed", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newUrl.endsWith(":80")) {
            newUrl = newUrl.replace("http:", "https:").replace(":80", ":20443");
        }
        if (newUrl.endsWith(FileConstants.H100TUTKPORTHTTP)) {
            newUrl = newUrl.replace("http:", "https:").replace(FileConstants.H100TUTKPORTHTTP, FileConstants.H100TUTKPORTHTTPS);
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_name", "admin");
        if (pwd != null) {
            params.put("password", pwd);
        }
        String requestJson = new Gson().toJson(params);
        String url = newUrl + "/rest/1.1/login?action=login";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);
        OkHttpClient clientHttps = new OkHttpClient().newBuilder().
                sslSocketFactory(HSOkHttp.getInstance().createSSLSocketFactory()).build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        try {
            Response response = clientHttps.newCall(request).execute();
            String responseJson = response.body().string();
            JSONObject jsonObject = new JSONObject(responseJson);
            if (jsonObject.has("access_token code")) {
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "h100AccessToken", jsonObject.getString("access_token code"));
                long startTime = jsonObject.getLong("time");
                // Server time minus device time, in seconds; e.g. a server time of 1000 and a
                // device time of 990 store "10".
                String timeDifferenz = String.valueOf(startTime - System.currentTimeMillis() / 1000);
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "h100LeadTime", timeDifferenz);
                // Returns the MD5 of the token followed by the start time, then ":" and the start
                // time. Any network or JSON failure, or a missing "time", falls through to null.
                return ToolUtils.md5Encrypt(jsonObject.getString("access_token code") + startTime) + ":" + startTime;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
