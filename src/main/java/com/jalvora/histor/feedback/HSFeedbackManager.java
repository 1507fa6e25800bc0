/*
 * Builds a multipart form from a feedback bean and posts it with a shared OkHttp client, then
 * parses the JSON reply with Gson into a ResultBean. The work runs only when subscribed, on an IO
 * thread, and the result or any failure arrives on the main thread. Each subscription sends the
 * report again.
 */
package com.jalvora.histor.feedback;

import com.google.gson.Gson;
import com.jalvora.histor.feedback.bean.HSFeedbackBean;
import com.jalvora.histor.network.retrofit2.beans.ResultBean;
import com.jalvora.histor.network.server.HSRetrofitUrlManager;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a feedback or crash report, with its log file, to the "hikstorage" server's feedback call;
 * the reply's code is 200 when it is taken.
 */
public class HSFeedbackManager {
    /**
     * One client serves all submissions; the 60-second write limit leaves time to upload a log
     * file.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public Observable<ResultBean> submit(final HSFeedbackBean bean) {
        return Observable.fromCallable(new Callable<ResultBean>() {
            @Override
            public ResultBean call() throws Exception {
                // Null text fields go as empty strings, so every part is always present; the codes
                // go as numbers, for example 2 for FATAL.
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("errorMsg", text(bean.getErrorMsg()))
                        .addFormDataPart("contact", text(bean.getContact()))
                        .addFormDataPart("logType", String.valueOf(bean.getLogType()))
                        .addFormDataPart("errorCode", String.valueOf(bean.getErrorCode()))
                        .addFormDataPart("sourceId", text(bean.getSourceId()));
                File file = bean.getFile();
                // A null or nonexistent file leaves the file part out, and the report is sent
                // without it.
                if (file != null && file.exists()) {
                    body.addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
                Request request = new Request.Builder()
                        .url(HSRetrofitUrlManager.getInstance().fetchDomain("hikstorage").resolve("feedback"))
                        .post(body.build())
                        .build();
                // execute blocks, which is why the callable runs on the IO thread; a network error
                // is thrown and reaches the subscriber as onError.
                Response response = client.newCall(request).execute();
                try {
                    return new Gson().fromJson(response.body().string(), ResultBean.class);
                } finally {
                    // Closing releases the connection even when parsing throws.
                    response.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
