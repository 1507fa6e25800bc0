/*
 * Sends GET requests to the stored gateway address at /rest/1.1/config with an action parameter,
 * all through request(), which answers on an OkHttp worker thread. getStatus, deploySystem and
 * getDeployStatus each turn an answer into exactly one EventBus post built from the reply's JSON
 * "code", posted from that worker thread; diskDiagnose hands the raw body straight to the caller's
 * callback. Only the deploy-status call is remembered, so cancelDeployStatusCall can stop a
 * running poll without a failure being posted for it.
 */
package com.jalvora.histor.login;

import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.io.IOException;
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
 * The H90's system install calls on the box being added (its "saveGateway"). Answers go out over
 * EventBus: the system status as H90StatusMessage (code -500 when the box can't be reached), the
 * deploy start as H90DeployMessage, and the deploy progress as Message (-503 when unreachable).
 * A timeout of 0 waits without limit.
 */
public class H90ActivateHttp {
    private final OkHttpClient client;
    /**
     * Most recent get_deploy_status call, replaced on every getDeployStatus; null before the
     * first, after a cancel, or when no gateway was stored.
     */
    private Call deployStatusCall;

    public H90ActivateHttp(int timeout) {
        client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * onSuc gets the body of a 2xx reply; onFail gets "no gateway", the IOException text, or the
     * HTTP status followed by the body.
     */
    public interface SimpleCallback {
        void onSuc(String result);

        void onFail(String err);
    }

    public static class Message {
        public int code;

        public Message(int code) {
            this.code = code;
        }
    }

    public static class H90StatusMessage extends Message {
        /**
         * Both stay -1 when the reply lacks them, but 0 when the body is not JSON at all, since
         * parsing then fails before they are set.
         */
        public int system_status;
        public int network_status;

        public H90StatusMessage(int code) {
            super(code);
        }
    }

    public static class H90DeployMessage extends Message {
        public H90DeployMessage(int code) {
            super(code);
        }
    }

    public void getStatus() {
        request("get_system_status", new SimpleCallback() {
            @Override
            public void onSuc(String result) {
                // Starting at -500 means a body that is not a JSON object still posts a message,
                // carrying code -500.
                H90StatusMessage message = new H90StatusMessage(-500);
                try {
                    JSONObject json = new JSONObject(result);
                    message.code = json.optInt("code", -500);
                    message.system_status = json.optInt("system_status", -1);
                    message.network_status = json.optInt("network_status", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(message);
            }

            @Override
            public void onFail(String err) {
                EventBus.getDefault().post(new H90StatusMessage(-500));
            }
        });
    }

    public void deploySystem() {
        request("deploy_system", new SimpleCallback() {
            @Override
            public void onSuc(String result) {
                EventBus.getDefault().post(new H90DeployMessage(codeOf(result, -500)));
            }

            @Override
            public void onFail(String err) {
                EventBus.getDefault().post(new H90DeployMessage(-500));
            }
        });
    }

    public void getDeployStatus() {
        // With no gateway, request returns null after onFail has already posted -503 on the
        // calling thread.
        deployStatusCall = request("get_deploy_status", new SimpleCallback() {
            @Override
            public void onSuc(String result) {
                EventBus.getDefault().post(new Message(codeOf(result, -503)));
            }

            @Override
            public void onFail(String err) {
                EventBus.getDefault().post(new Message(-503));
            }
        });
    }

    public void cancelDeployStatusCall() {
        if (deployStatusCall != null) {
            // A cancelled call skips onFail inside request, so cancelling posts no -503.
            deployStatusCall.cancel();
            deployStatusCall = null;
        }
    }

    public void diskDiagnose(SimpleCallback callback) {
        request("disk_diagnose", callback);
    }

    /**
     * Reads "code" from a JSON object body: {"code":0} gives 0, while "" or {} gives the fallback.
     */
    private static int codeOf(String result, int fallback) {
        try {
            return new JSONObject(result).optInt("code", fallback);
        } catch (JSONException e) {
            return fallback;
        }
    }

    private Call request(String action, final SimpleCallback callback) {
        // The stored value is put in front of the path as it stands, so it must already hold the
        // scheme and host.
        String gateway = (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "saveGateway", "");
        // No box address: the failure is reported at once on the caller's thread and no call is
        // made.
        if (ToolUtils.isEmpty(gateway)) {
            callback.onFail("no gateway");
            return null;
        }
        Request request = new Request.Builder()
                .url(gateway + "/rest/1.1/config?action=" + action)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Calls stopped by cancelDeployStatusCall end here and report nothing.
                if (!call.isCanceled()) {
                    callback.onFail(e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read for failures too, so onFail carries e.g. "500 " followed by the
                // server's text; string() also closes the body.
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuc(body);
                } else {
                    callback.onFail(response.code() + " " + body);
                }
            }
        });
        return call;
    }
}
