/*
 * Helpers for the audio player and a blocking check of whether the stored access token still
 * works. The player helpers read the service held by HSApplication: with no service they do
 * nothing or hide the icon. isTokenValid runs TokenCallable on a fresh single-thread executor and
 * waits for it. TokenCallable posts a small request to the saved HTTP gateway and turns the reply
 * or the failure into a boolean.
 */
package com.jalvora.histor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSTokenInterceptor;
import com.jalvora.histor.ui.audio.HSIJKAudioPlayerActivity;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 音频处理相关工具类
 */

public class AudioUtils {

    private AudioUtils() {

    }

    /**
     * 从窗口跳转已经存在的播放器
     *
     * @param activity
     */
    public static void goToPlayActivityIfAlreadyHaveService(Activity activity) {
        // With no running playback service there is no player to return to, so the call does
        // nothing.
        if (HSApplication.getmService() == null) {
            return;
        }
        Intent intent = new Intent(activity, HSIJKAudioPlayerActivity.class);
        // NEW_TASK is added so the player can be started from whatever context the caller holds;
        // the fromWindowPlayer extra tells the player it was opened this way.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromWindowPlayer", true);
        activity.startActivity(intent);
    }

    /**
     * Shows the background-music icon only while a playback service exists, and hides it with GONE
     * otherwise so it takes no layout space.
     */
    public static void showBackgroundMusicIcon(Context context, ImageView imageView) {
        if (HSApplication.getmService() != null) {
            imageView.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.common_background_music);
            // While playing, Glide loads the resource sized to the decoded bitmap's own width and
            // height. When paused, the decoded bitmap is shown after ToolUtils.eraseColor with
            // black.
            if (HSApplication.getmService().isBackgroundPlaying()) {
                Glide.with(context).load(R.mipmap.common_background_music).override(bitmap.getWidth(), bitmap.getHeight()).into(imageView);
            } else {
                imageView.setImageBitmap(ToolUtils.eraseColor(bitmap, Color.BLACK));
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 查询token是否过期
     */
    public static boolean isTokenValid() {
        // The caller's thread blocks on get() until the request ends, which may take up to the
        // 10-second connect timeout plus the 10-second read timeout.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            // An interrupt or an exception thrown inside the callable both count as an invalid
            // token (false).
            return executorService.submit(new TokenCallable()).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            KLog.e("wzy6", e.toString());
            return false;
        } catch (ExecutionException e) {
            e.printStackTrace();
            KLog.e("wzy6", e.toString());
            return false;
        }
    }

    /**
     * Returns true only for a successful reply whose JSON has no "-1004" code, or when the
     * connection itself could not be made; every other outcome gives false.
     */
    private static class TokenCallable implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            String access_token = ToolUtils.getH100Token();
            String mAddress = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            String testURL = mAddress + "/rest/1.1/config?access_token=" + access_token + "&action=upload_speed_test&time=0";
            // Without a gateway address or a token there is nothing to test, so the answer is
            // false without any network call.
            if (ToolUtils.isEmpty(mAddress) || ToolUtils.isEmpty(access_token)) {
                return false;
            }
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("time", "0");
            String json = new Gson().toJson(paramsMap);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            // A dedicated client is built per check so the HSTokenInterceptor(2) and the 10-second
            // timeouts apply only to this request.
            OkHttpClient TokenInvalidHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new HSTokenInterceptor(2))
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS).build();
            Request request = new Request.Builder().url(testURL).post(requestBody).build();
            Response heartResponse;
            boolean netWorkUseful = true;
            try {
                heartResponse = TokenInvalidHttpClient.newCall(request).execute();
                KLog.e("wzy6", "心跳请求返回");
                // A non-2xx status is treated as an invalid token. A body that is not JSON makes
                // JSONObject throw, which lands in the catch below and also gives false.
                if (heartResponse.isSuccessful()) {
                    String result = heartResponse.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a "code" field equal to the string "-1004" marks the token as expired;
                    // a reply with any other code, or none, counts as valid.
                    if (jsonObject.has("code") && "-1004".equals(jsonObject.getString("code"))) {
                        KLog.e("wzy6", "TOKEN失效");
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                KLog.e("wzy6", e.toString());
                // An exception whose text contains "failed to connect to", in either
                // capitalisation, means the gateway was unreachable. That returns true, so an
                // offline device is not reported as having an expired token. Any other exception
                // returns false.
                if (e.toString().contains("Failed to connect to") || e.toString().contains("failed to connect to")) {
                    return netWorkUseful;
                } else {
                    return false;
                }
            }
        }
    }

}
