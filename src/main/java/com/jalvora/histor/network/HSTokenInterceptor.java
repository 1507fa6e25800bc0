/*
 * Watches gateway replies for the expired-token code "-1004". When the current device is logged
 * in, it logs in again and replays the request with the token in the URL swapped for the new one.
 * If the request throws while HSH100Util.isOutVisit is set, it sends the request again through a
 * local address and saves that address as the gateway. Unsuccessful replies are then retried up to
 * maxRetry extra times. The static HSApplication.isNeedRefreshToken and the saved token, lead time
 * and gateways are shared with the rest of the app.
 */
package com.jalvora.histor.network;

import com.google.gson.Gson;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.AESEncryptor;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToolUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class HSTokenInterceptor implements Interceptor {

    /**
     * Extra attempts after the first; 0 turns the retry loop off.
     */
    public int maxRetry;
    private int retryNum = 0;

    public HSTokenInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        Request request=null;
        // request is assigned before proceed so the catch block can reroute it; when not in
        // out-visit mode the failure is rethrown unchanged.
        try {
            request=chain.request();
            response=chain.proceed(request);
        } catch (Exception e) {
            if (HSH100Util.isOutVisit){
                return newRequest(request.url().toString(),request.body());
            }else{
                throw e;
            }
        }
        MediaType mediaType=response.body().contentType();
        // string() reads the whole body into memory and consumes it, so every branch below must
        // rebuild the body from content.
        String content=response.body().string();
        String requestUrl=request.url().toString();
        String code = null;
        try {
            // Non-JSON bodies, such as file data, leave code null, so they pass straight through.
            JSONObject jsonObject=new JSONObject(content);
            if (jsonObject.has("code")){
                code=jsonObject.getString("code");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isTokenExpired(code)){
            HSDeviceBean hsDeviceBean= HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
            boolean isLogin=false;
            try {
                if (hsDeviceBean.getIsLogin()==1){
                    isLogin=true;
                }
            } catch (Exception e) {
                // no current device: treated as not logged in
            }
            if (isLogin){
                String oriToken=null;
                // Tokens span 43 characters after "access_token=" (56 - 13), or 50 (63 - 13) when
                // the device has a user id.
                int tokenLenght=56;
                if (!ToolUtils.isEmpty(hsDeviceBean.getUserId())){
                    tokenLenght=63;
                }
                try {
                    oriToken=requestUrl.substring(requestUrl.indexOf("access_token=")+13,requestUrl.indexOf("access_token=")+tokenLenght);
                } catch (Exception e) {
                    e.printStackTrace();
                    oriToken=ToolUtils.getH100Token();
                }
                String newToken;
                // Once login has answered "-1103", refreshing stays off and the expired reply is
                // passed back.
                if (HSApplication.isNeedRefreshToken){
                    newToken=getNewToken();
                }else {
                    newToken=null;
                }

                if (newToken!=null){
                    String newRequestUrl;
                    if ("".equals(oriToken)){
                        newRequestUrl=requestUrl.replace("access_token=","access_token="+newToken);
                    }else{
                        newRequestUrl=requestUrl.replace(oriToken,newToken);
                    }
                    // request is reassigned so the retry loop below replays the refreshed URL
                    // rather than the old one.
                    request=chain.request().newBuilder().url(newRequestUrl).build();
                    response=chain.proceed(request);
                }else{
                    response=response.newBuilder()
                            .body(ResponseBody.create(mediaType,content))
                            .build();
                }
            }else{
                response=response.newBuilder()
                        .body(ResponseBody.create(mediaType,content))
                        .build();
            }

        }else{
            //重新流化返回
            response=response.newBuilder()
                    .body(ResponseBody.create(mediaType,content))
                    .build();
        }
        //请求重试机制
        int retryNum = 0;
        // With maxRetry 2 and a server that keeps failing, the request is sent three times in
        // total.
        while(!response.isSuccessful()&&retryNum<maxRetry){
            retryNum++;
            response=chain.proceed(request);
        }

        return response;
    }

    private boolean isTokenExpired(String code){
        if ("-1004".equals(code)){
            return true;
        }
        return false;
    }

    /**
     * Returns null when there is no current device. An empty user name falls back to "admin".
     */
    public String getNewToken(){
        String newUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        HSDeviceBean hsDeviceBean=HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        if (hsDeviceBean ==null){
            return null;
        }
        String password= hsDeviceBean.getPassword();
        String acount= hsDeviceBean.getUserName();
        String pwd=null;
        try {
            pwd=AESEncryptor.decrypt("Hikstor_H100_Password_Seed",password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newUrl.endsWith(":80")){
            newUrl=newUrl.replace("http:","https:").replace(":80",":20443");
        }
        if (newUrl.endsWith(FileConstants.H100TUTKPORTHTTP)){
            newUrl=newUrl.replace("http:","https:").replace(FileConstants.H100TUTKPORTHTTP,FileConstants.H100TUTKPORTHTTPS);
        }
        Map<String,String> params=new HashMap<>();
        if ("".equals(acount)){
            params.put("user_name","admin");
        }else{
            params.put("user_name",acount);
        }
        if (pwd!=null){
            params.put("password",pwd);
        }
        String requestJson = new Gson().toJson(params);
        String url = newUrl+"/rest/1.1/login?action=login";
        // H90 devices also send the time in seconds and the zone. For zone 8 the title becomes
        // "UTC%2B8", the URL-encoded form of "+". A negative zone such as -5 gives "UTC-5",
        // because the number carries its own sign, and zone 0 gives "UTC0".
        if (StringDeviceUitl.isH90Device()){
            int timeZone = HSW100Util.getCurrentTimeZone();
            long time = System.currentTimeMillis();
            String timeZoneTitle="UTC";
            if (timeZone>0){
                timeZoneTitle="UTC%2B";
            }
            String cityName = TimeZone.getDefault().getID();
            url = newUrl+"/rest/1.1/login?action=login&time="+time/1000+"&time_zone="+timeZoneTitle+timeZone+"&time_city="+cityName;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);
        OkHttpClient  clientHttps =new  OkHttpClient().newBuilder().
                sslSocketFactory(HSOkHttp.getInstance().createSSLSocketFactory()).
                hostnameVerifier(HSH100OKHttp.DO_NOT_VERIFY).build();
        try {
            // in the try: with no gateway saved (a box being added) the address is no URL
            Request request=new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
            Response response=clientHttps.newCall(request).execute();
            String responseJson = response.body().string();
            JSONObject jsonObject=new JSONObject(responseJson);
            if (jsonObject.has("code")){
                // "-1103" switches refreshing off app-wide through the static flag, so later
                // expired replies are no longer retried.
                if ("-1103".equals(jsonObject.getString("code"))){
                    HSApplication.isNeedRefreshToken=false;
                }
            }
            if (jsonObject.has("access_token code")){
                SharedPreferencesUtil.setH100Param(HSApplication.mContext,"h100AccessToken",jsonObject.getString("access_token code"));
                long startTime=jsonObject.getLong("time");
                String timeDifferenz=String.valueOf(startTime-System.currentTimeMillis()/1000);
                SharedPreferencesUtil.setH100Param(HSApplication.mContext,"h100LeadTime",timeDifferenz);
                // Unlike the HSPluginsOKHttp version, the return value is
                // ToolUtils.getH100Token(), read from the values just saved.
                return ToolUtils.getH100Token();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Response newRequest(String url,RequestBody requestBody) throws IOException {
        String newUrl=url.substring(0,url.indexOf("/rest"));
        String replaceUrl="http://127.0.0.1"+ FileConstants.H100TUTKPORTHTTP;
        String newRequestUrl=url.replace(newUrl,replaceUrl);
        // Both saved gateways now point at the loopback addresses, so getNewToken and later
        // requests use them too.
        SharedPreferencesUtil.setH100Param(HSApplication.mContext,"saveGateway",replaceUrl);
        SharedPreferencesUtil.setH100Param(HSApplication.mContext,"httpsSaveGateway","https://127.0.0.1"+FileConstants.H100TUTKPORTHTTPS);
        // This client has no HSTokenInterceptor, so the rerouted reply is neither checked for
        // token expiry nor retried.
        OkHttpClient client=new OkHttpClient.Builder()
                .connectTimeout(15000,TimeUnit.MILLISECONDS)
                .readTimeout(15000,TimeUnit.MILLISECONDS)
                .writeTimeout(15000,TimeUnit.MILLISECONDS).build();
        Request request;
        // Only POST or GET is rebuilt: a request with a body is sent as POST, and one without is
        // sent as GET.
        if (requestBody!=null){
            request=new Request.Builder()
                    .url(newRequestUrl)
                    .post(requestBody)
                    .build();
        }else{
            request=new Request.Builder()
                    .url(newRequestUrl)
                    .build();
        }
        try {
            return client.newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
