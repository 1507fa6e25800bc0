/*
 * Runs long-lived HTTP downloads against a device gateway through one shared OkHttp client with no
 * connect timeout, a 60-second read timeout and a token interceptor. load queues a GET
 * asynchronously and wraps the body in ProgressResponseBody, and MyCallback posts finish or
 * failure back through a Handler. syncLoad makes the same kind of call but blocks, and feeds the
 * body to HSCategoryResResponseBody instead. getNewToken logs in again over HTTPS with the stored
 * password, saves the returned access token and time offset in preferences, and builds a token
 * string from them; the inner TokenInterceptor uses that string to retry a request whose JSON
 * reply carries code -1004. Calls tagged in load or syncLoad can be cancelled by tag through the
 * shared dispatcher.
 */
package com.jalvora.histor.network;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.h100i.remote.HSResponseCallBack;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.body.HSCategoryResResponseBody;
import com.jalvora.histor.network.body.ProgressResponseBody;
import com.jalvora.histor.network.response.ResponseHandler;
import com.jalvora.histor.utils.AESEncryptor;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSLogUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.io.IOException;
import java.util.HashMap;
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

public class HSLongConnectOKHttp {
    /**
     * Built once per instance; load and syncLoad derive per-call clients from it with newBuilder,
     * which keeps this client's dispatcher, so both cancel methods also reach those calls.
     */
    private OkHttpClient client;
    /**
     * Created lazily by getInstance; the constructor is also public, so other instances with their
     * own clients can exist.
     */
    private static HSLongConnectOKHttp instance;

    /**
     * A connect timeout of 0 means no connect timeout in OkHttp, while reads give up after 60
     * seconds of silence.
     */
    public HSLongConnectOKHttp() {
        this.client = new OkHttpClient.Builder()
                //错误重连
                .retryOnConnectionFailure(true)
                .addInterceptor(new HSTokenInterceptor(0))
                .connectTimeout(0,TimeUnit.MILLISECONDS)
                .readTimeout(60*1000, TimeUnit.MILLISECONDS)
                .build();

    }

    /**
     * Reads the whole reply, and if its JSON code marks an expired token while the current device
     * is logged in, fetches a new token, swaps it into the URL and sends the request once more.
     */
    class TokenInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            MediaType responseBodyMediaType = response.body().contentType();
            // string() consumes the body, so every branch that does not retry rebuilds the
            // response with a fresh body from this saved text and media type.
            String responseStringBody = response.body().string();

            // Stays null when the body is not JSON or has no code field, and then isTokenExpired
            // returns false.
            String errorCode = null;
            try {
                JSONObject responseJsonObject = new JSONObject(responseStringBody);
                if (responseJsonObject.has("code")) {
                    errorCode = responseJsonObject.getString("code");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String devId = HSDeviceInfo.CURRENT_SN;
            HSDeviceBean currentDevice = HSDeviceInfo.getDevice(devId);
            boolean islogin= false;
            // Only an isLogin value of exactly 1 counts as logged in.
            if (currentDevice.getIsLogin() == 1){
                islogin = true;
            }
            if (isTokenExpired(errorCode) && islogin) {
                // The old token is cut from 13 characters past "access_token=" (the length of that
                // marker) up to tokenLength, so 56 gives 43 characters and 63 gives 50 for newer
                // device firmware.
                int tokenLength = 56;
                String requestUrl = request.url().toString();
                String oldToken;
                if (HSH100Util.isH100NewVersion(HSApplication.mContext, "V1.4.0_Build_180114")) {
                    tokenLength =63;
                }
                try {
                    // indexOf returns -1 when the marker is absent, giving start 12; an exception
                    // from substring falls back to the token kept by ToolUtils.
                    oldToken = requestUrl.substring(requestUrl.indexOf("access_token=") + 13, requestUrl.indexOf("access_token=") + tokenLength);
                } catch (Exception e) {
                    e.printStackTrace();
                    oldToken = ToolUtils.getH100Token();
                }

                String newToken = getNewToken();
                if (newToken != null) {
                    String newRequestUrl;
                    // An empty old token cannot be replaced, so the new one is inserted right
                    // after the marker instead.
                    if ("".equals(oldToken)) {
                        newRequestUrl = requestUrl.replace("access_token=", "access_token=" + newToken);
                    } else {
                        newRequestUrl = requestUrl.replace(oldToken, newToken);
                    }
                    // The retry goes through chain.proceed, so it does not pass this interceptor
                    // again and a second -1004 is returned as it is.
                    return  chain.proceed(chain.request().newBuilder().url(newRequestUrl).build());
                } else {
                    // If login fails, the caller still gets the original expired-token reply.
                    Response newReponse = response.newBuilder()
                            .body(ResponseBody.create(responseBodyMediaType, responseStringBody))
                            .build();
                    return newReponse;
                }

            } else {
                Response newReponse = response.newBuilder()
                        .body(ResponseBody.create(responseBodyMediaType, responseStringBody))
                        .build();
                return newReponse;
            }
        }

        /**
         * 判断token是否过期
         */
        private boolean isTokenExpired(String errorCode) {
            //token 已过期
            if ("-1004".equals(errorCode)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Blocks on a network call, so it must not run on the main thread; returns null when login
     * fails, the reply lacks the token field, or parsing throws.
     */
    public String getNewToken() {
        String currentGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // The password is stored encrypted; a failed decrypt leaves it null, and the login JSON is
        // then sent without a password field.
        String passWord = (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "password", "");

        String decodeEncryptKey = "Hikstor_H100_Password_Seed";
        try {
            passWord = AESEncryptor.decrypt(decodeEncryptKey, passWord);
        } catch (Exception e) {
            e.printStackTrace();
            passWord = null;
        }
        String desturl44 = currentGateWay;
        if (desturl44.endsWith(":80")) {
            desturl44 = currentGateWay.replace("http:", "https:").replace(":80", ":20443");
        }
        if (desturl44.endsWith(FileConstants.H100TUTKPORTHTTP)) {
            desturl44 = desturl44.replace("http:", "https:").replace(FileConstants.H100TUTKPORTHTTP, FileConstants.H100TUTKPORTHTTPS);
        }

        HashMap<String, String> loginParamMap = new HashMap<>();
        loginParamMap.put("user_name", "admin");
        if (passWord != null) {
            loginParamMap.put("password", passWord);
        }

        String jsonParams = new Gson().toJson(loginParamMap);
        String url = desturl44 + "/rest/1.1/login?action=login";
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonParams);
        //最简单的登录请求
        OkHttpClient notLongClient = new OkHttpClient().newBuilder().sslSocketFactory(HSOkHttp.getInstance().createSSLSocketFactory()).build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        try {
            Response response = notLongClient.newCall(request).execute();
            String resBodyStr = response.body().string();
            JSONObject resBodyObj = new JSONObject(resBodyStr);
            // The token and the user id are read from this reply; the user id, when present, is
            // written back into the current device record.
            if (resBodyObj.has("access_token code")) {
                if(resBodyObj.has("user_id")){
                    //更新device数据
                    HSDeviceBean tmpDevice = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
                    tmpDevice.setUserId(resBodyObj.getString("user_id"));
                    HSDeviceInfo.updateDevice(tmpDevice);
                }
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "h100AccessToken", resBodyObj.getString("access_token code"));
                long leadTimeLong = resBodyObj.getLong("time");
                long currentTime = System.currentTimeMillis() / 1000;
                // The stored lead time is the server time minus local time in seconds; a server
                // time of 1000 with local 990 stores "10".
                String leadTime = String.valueOf(leadTimeLong - currentTime);
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "h100LeadTime", leadTime);
                // The returned token is the MD5 of the access token followed by the server time,
                // then ":" and that time, e.g. "<md5>:1000".
                return ToolUtils.md5Encrypt(resBodyObj.getString("access_token code") + leadTimeLong) + ":" + leadTimeLong;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static HSLongConnectOKHttp getInstance() {
        if (instance == null) {
            instance = new HSLongConnectOKHttp();
        }
        return instance;
    }

    public void load(String url, final ResponseHandler responseHandler) {
        load(null, url, responseHandler);
    }

    /**
     * A tag is attached only when given, which is what cancel(Context) matches against later; a
     * malformed URL is reported through onFailure instead of being thrown.
     */
    public void load(Object tag, String url, final ResponseHandler responseHandler) {
        Request request = null;
        try {
            if (tag == null) {
                request = new Request.Builder()
                        .url(url)
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url).tag(tag)
                        .build();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            responseHandler.onFailure(e.toString());
            return;
        } catch (Exception e) {
            e.printStackTrace();
            responseHandler.onFailure(e.toString());
            return;
        }

        // The network interceptor wraps each response body in ProgressResponseBody so reading the
        // body can report to responseHandler.
        client.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), responseHandler))
                                .build();
                    }
                })
                .build()
                .newCall(request)
                .enqueue(new MyCallback(new Handler(), responseHandler));

    }


    /**
     * 主要是为了类别详情
     * @param tag
     * @param url
     * @param responseCallBack
     * @throws IOException
     */
    public void syncLoad(Context tag, String url, final HSResponseCallBack responseCallBack) throws IOException {
        // Blocks until the response headers arrive; URL errors are rethrown as IOException.
        Request request = null;
        try {
            if (tag == null) {
                request = new Request.Builder()
                        .url(url)
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url).tag(tag)
                        .build();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new IOException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }

        // The result of execute is not kept; the caller hears about the body only through
        // responseCallBack inside HSCategoryResResponseBody.
        client.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new HSCategoryResResponseBody(originalResponse.body(), responseCallBack))
                                .build();
                    }
                })
                .build()
                .newCall(request)
                .execute();

    }




    /**
     * Turns OkHttp's background callbacks into ResponseHandler calls posted to the handler's
     * thread.
     */
    public static class MyCallback implements Callback {

        private Handler mHandler;
        private ResponseHandler mResponseHandler;

        public MyCallback(Handler handler, final ResponseHandler responseHandler) {
            mHandler = handler;
            mResponseHandler = responseHandler;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            HSLogUtil.e("onFailure", e);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mResponseHandler.onFailure(e.toString());
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // A 2xx status only triggers onFinish; the body text is not passed to the handler
            // here.
            if (response.isSuccessful()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mResponseHandler.onFinish();
                    }
                });
            } else {
                HSLogUtil.e("onResponse fail status=" + response.code());
                // Any other status, e.g. 404, is reported as "fail status=404".
                final String content = response.code() + "";
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mResponseHandler.onFailure("fail status=" + content);
                    }
                });
            }
        }
    }

    /**
     * 取消指定标签的Call请求
     * @param tag
     */
    public void cancel(Context tag) {
        if (client != null ) {
            for (Call call : client.dispatcher().queuedCalls()) {
                // Both the queued and running lists must be scanned because a call moves from one
                // to the other when the dispatcher starts it.
                if (call.request().tag().equals(tag)) {
                    call.cancel();
                }
            }
            for (Call call : client.dispatcher().runningCalls()) {
                if (call.request().tag().equals(tag))
                    call.cancel();
            }
        }
    }

    /**
     * 取消全部Call请求
     */
    public void cancel(){
        if (client != null) {
            // Cancels every queued and running call on the shared dispatcher, including those made
            // by load and syncLoad.
            client.dispatcher().cancelAll();
        }
    }

}
