/*
 * Builds OkHttp requests from a url, a parameter map and a body, runs them asynchronously and
 * turns each reply into one call on an IResponseHandler, with a blocking get for threads that may
 * wait. enqueue is the common path: it builds the request and hands the call to MyCallback, which
 * reads the reply on OkHttp's thread and posts success or failure through mHandler. Uploads wrap
 * their body in ProgressRequestBody, and downloads copy the body to a file themselves; both use
 * Progress to decide when a progress report is posted. client carries HSTokenInterceptor,
 * downloadClient is a copy of it with no interceptors, and the cancel methods reach calls of both
 * through the dispatcher they share.
 */
package com.jalvora.histor.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.IResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.network.response.RawResponseHandler;
import com.jalvora.histor.utils.HSLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the boxes and the cloud. Parameters go into the query as given; every callback runs
 * on the main thread. Uploads tagged "upload_tag" and downloads tagged "download_tag" are what
 * cancelUpload and cancelDownload stop.
 */
public class HSOkHttp {
    /**
     * Content type of the body that the post taking a json string sends.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final X509TrustManager TRUST_ALL = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };
    /**
     * Set by the first getInstance call and returned from then on; objects made with the
     * constructors are separate from it, each with its own pair of clients.
     */
    private static HSOkHttp instance;
    /**
     * Sends every request except downloads, so each of them passes through HSTokenInterceptor;
     * protected, so a subclass may read or replace it.
     */
    protected OkHttpClient client;
    // the same dispatcher without the token interceptor, which would read a whole file into a string
    private OkHttpClient downloadClient;
    /**
     * Runnables posted through it run in the order they were queued, so the progress reports of
     * one transfer reach the handler before its onFinish.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Default client: reads and writes may each stall up to 30000 ms, while connecting is capped
     * at 15000 ms whatever timeout is given.
     */
    public HSOkHttp() {
        this(30000L);
    }

    protected HSOkHttp(long timeout) {
        client = new OkHttpClient.Builder()
                .addInterceptor(new HSTokenInterceptor(0))
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .sslSocketFactory(createSSLSocketFactory(), TRUST_ALL)
                .hostnameVerifier(HSH100OKHttp.DO_NOT_VERIFY)
                .build();
        // interceptors() is the builder's own list, so clearing it drops HSTokenInterceptor from
        // downloadClient only; timeouts, TLS settings, connection pool and dispatcher carry over
        // from client.
        OkHttpClient.Builder builder = client.newBuilder();
        builder.interceptors().clear();
        downloadClient = builder.build();
    }

    public static HSOkHttp getInstance() {
        if (instance == null) {
            instance = new HSOkHttp();
        }
        return instance;
    }

    public SSLSocketFactory createSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{TRUST_ALL}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * {a=1, b=2} gives url?a=1&b=2 (or &a=1&b=2 when url holds a query), values as they are.
     */
    static String appendParams(String url, Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                url += (url.contains("?") ? "&" : "?") + entry.getKey() + "=" + entry.getValue();
            }
        }
        return url;
    }

    public void get(String url, Map<String, ?> params, IResponseHandler handler) {
        get(null, url, params, handler);
    }

    public void get(Object tag, String url, Map<String, ?> params, IResponseHandler handler) {
        enqueue(client, new Request.Builder().url(appendParams(url, params)).tag(tag), handler);
    }

    public void post(String url, Map<String, ?> params, IResponseHandler handler) {
        post(null, url, params, handler);
    }

    /**
     * The parameters go as a form body.
     */
    public void post(Object tag, String url, Map<String, ?> params, IResponseHandler handler) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // String.valueOf turns a null value into the text null instead of failing;
                // FormBody encodes the keys and values for the form body.
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        enqueue(client, new Request.Builder().url(url).post(form.build()).tag(tag), handler);
    }

    /**
     * The parameters go into the query and the json text is the body.
     */
    public void post(Object tag, String url, Map<String, ?> params, String json, IResponseHandler handler) {
        // A null json is sent as an empty body with the JSON content type rather than rejected.
        enqueue(client, new Request.Builder().url(appendParams(url, params))
                .post(RequestBody.create(JSON, json == null ? "" : json)).tag(tag), handler);
    }

    /**
     * The file is the body; progress goes to handler.onProgress and onProgressWithSpeed.
     */
    public void upload(Object tag, String url, Map<String, ?> params, File file, IResponseHandler handler) {
        // The body refers to the file and reads it only when OkHttp writes the request on its own
        // thread, so the file must still exist then; its length becomes the progress total.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        enqueue(client, new Request.Builder().url(appendParams(url, params))
                .post(new ProgressRequestBody(body, handler)).tag(tag), handler);
    }

    /**
     * A multipart form of the parameters and the files (e.g. a cloud storage's signed upload form).
     */
    public void upload(Object tag, String url, Map<String, ?> params, Map<String, File> files, IResponseHandler handler) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                form.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // files has no null check, so it must be given; each entry becomes a part named by its key
        // that carries the file's own name as its filename.
        for (Map.Entry<String, File> entry : files.entrySet()) {
            form.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
        }
        // The whole multipart body is counted, so the progress total and current include the text
        // fields and part boundaries, not only the file bytes.
        enqueue(client, new Request.Builder().url(url).post(new ProgressRequestBody(form.build(), handler)).tag(tag), handler);
    }

    /**
     * The blocking form of get for worker threads: the response, or null when the request fails.
     */
    public Response get(Object tag, String url, Map<String, ?> params) {
        try {
            // A non-2xx reply is still returned; only an exception, a bad url included, gives
            // null. The caller owns the Response and has to close it to free the connection.
            return client.newCall(new Request.Builder().url(appendParams(url, params)).tag(tag).build()).execute();
        } catch (Exception e) {
            HSLogUtil.e("get fail " + url, e);
            return null;
        }
    }

    private void postProgress(final IResponseHandler handler, final Progress progress) {
        // current and speed are copied now because the writing thread keeps changing progress
        // after posting; total is final, so the runnable may read it later.
        final long current = progress.current;
        final long speed = progress.speed;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onProgress(current, progress.total);
                handler.onProgressWithSpeed(current, progress.total, speed);
            }
        });
    }

    /**
     * Counts the bytes of the body as they are written.
     */
    private class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final IResponseHandler handler;

        ProgressRequestBody(RequestBody body, IResponseHandler handler) {
            this.body = body;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A fresh count on each writeTo, so if OkHttp writes the body again the reports
            // restart from 0.
            final Progress progress = new Progress(contentLength());
            // The forwarding sink sees bytes only as the buffer passes them down, so progress
            // moves in the chunks Okio emits, not per write of the wrapped body.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // add returns true only when a report is due, which keeps reports to one per
                    // 500 ms plus the last one.
                    if (progress.add(byteCount)) {
                        postProgress(handler, progress);
                    }
                }
            });
            body.writeTo(counting);
            // Without this flush the bytes still held in counting would not reach sink, and the
            // final report, where current equals total, would not fire.
            counting.flush();
        }
    }

    public void download(String url, String targetFolder, String fileName, DownloadResponseHandler handler) {
        download(null, url, targetFolder, fileName, handler);
    }

    /**
     * Writes the body to targetFolder/fileName. A url with offset=N (N > 0) continues a partial
     * file, so the body is appended to it.
     */
    public void download(Object tag, String url, final String targetFolder, final String fileName,
                         final DownloadResponseHandler handler) {
        final Request request;
        try {
            // Built in a try because url() rejects a malformed url with IllegalArgumentException;
            // that failure is reported at once on the calling thread, not posted.
            request = new Request.Builder().url(url).tag(tag).build();
        } catch (IllegalArgumentException e) {
            handler.onFailure(e.toString());
            return;
        }
        downloadClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postDownloadFailure(handler, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The status can still be read after close; a non-2xx reply never creates the
                // folder or touches the file.
                if (!response.isSuccessful()) {
                    response.close();
                    postDownloadFailure(handler, "fail status=" + response.code());
                    return;
                }
                String offset = request.url().queryParameter("offset");
                // offset=4096 appends to the existing file, while offset=0, an empty offset= or no
                // offset truncates it and starts again; any other text, numeric or not, appends.
                boolean append = offset != null && !offset.equals("0") && !offset.isEmpty();
                File dir = new File(targetFolder);
                // The result of mkdirs is not checked; if the folder is still missing, the
                // FileOutputStream below throws and the catch reports the failure.
                dir.mkdirs();
                final File file = new File(dir, fileName);
                // total is this reply's body length, -1 when the server sends none; for an
                // appended download it counts only the remaining bytes, so progress starts again
                // at 0.
                final Progress progress = new Progress(response.body().contentLength());
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = response.body().byteStream();
                    out = new FileOutputStream(file, append);
                    byte[] buf = new byte[8192];
                    int len;
                    // After the first read of, for example, 8192 bytes current equals len, so that
                    // chunk is always reported; later reads leave current above len, and only add
                    // decides.
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        // the first bytes are told at once: the download managers count a
                        // download running from its first progress
                        if (progress.add(len) || progress.current == len) {
                            // Copied before posting because the loop keeps advancing progress
                            // while the runnable waits in the main queue.
                            final long current = progress.current;
                            final long speed = progress.speed;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handler.onProgress(current, progress.total);
                                    handler.onProgressWithSpeed(current, progress.total, speed);
                                }
                            });
                        }
                    }
                    out.flush();
                    // Posted only once read returns -1; an IOException midway reports failure
                    // instead and leaves the bytes written so far in the file, which a request
                    // with offset can then append to.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFinish(file);
                        }
                    });
                } catch (IOException e) {
                    postDownloadFailure(handler, e.toString());
                } finally {
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (IOException ignored) {
                    }
                    // Closed in the finally so the connection is released on success and on every
                    // failure alike.
                    response.close();
                }
            }
        });
    }

    private void postDownloadFailure(final DownloadResponseHandler handler, final String msg) {
        // Each download failure is logged here before the handler hears of it on the main thread.
        HSLogUtil.e("download fail " + msg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(msg);
            }
        });
    }

    private void enqueue(OkHttpClient okHttpClient, Request.Builder builder, IResponseHandler handler) {
        Request request;
        try {
            // A build failure reaches handler.onFailure with code 0 at once on the calling thread,
            // without going through mHandler.
            request = builder.build();
        } catch (IllegalArgumentException e) {
            handler.onFailure(0, e.toString());
            return;
        }
        okHttpClient.newCall(request).enqueue(new MyCallback(mHandler, handler));
    }

    public void cancel(Object tag) {
        // Both lists are searched because a call moves from queued to running; tags match by
        // equals, so the strings of cancelUpload and cancelDownload match by value. A null tag
        // cancels nothing, and download calls match too, since downloadClient shares this
        // dispatcher.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancel() {
        // Cancels every queued and running call on the shared dispatcher, downloads and blocking
        // gets included.
        client.dispatcher().cancelAll();
    }

    public void cancelUpload() {
        cancel("upload_tag");
    }

    public void cancelDownload() {
        cancel("download_tag");
    }

    /**
     * Bytes done and bytes per second; add tells when a report is due (every 500 ms, and at the end).
     */
    private static class Progress {
        /**
         * -1 when the length is unknown; then current never equals it, and only the 500 ms rule
         * triggers a report.
         */
        final long total;
        long current;
        long speed;
        /**
         * Starts at construction, so the first window runs from when writing or reading began.
         */
        private long lastTime = System.currentTimeMillis();
        private long lastBytes;

        Progress(long total) {
            this.total = total;
        }

        boolean add(long bytes) {
            current += bytes;
            long now = System.currentTimeMillis();
            if (now - lastTime >= 500 || current == total) {
                // Bytes since the last report per elapsed second: 1,000,000 bytes over 500 ms
                // gives 2,000,000. Math.max keeps the divisor at least 1 when the last chunk lands
                // in the same millisecond as the previous report.
                speed = (current - lastBytes) * 1000 / Math.max(1, now - lastTime);
                lastTime = now;
                lastBytes = current;
                return true;
            }
            return false;
        }
    }

    /**
     * Network errors, also while the body is read, and non-2xx replies report status 0; a
     * JsonResponseHandler gets every JSON object reply, a GsonResponseHandler onFailure when the
     * reply's "code" is negative.
     */
    public static class MyCallback implements Callback {
        private Handler mHandler;
        private IResponseHandler mResponseHandler;

        public MyCallback(Handler handler, IResponseHandler responseHandler) {
            mHandler = handler;
            mResponseHandler = responseHandler;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            HSLogUtil.e("onFailure", e);
            post(0, e.toString());
        }

        private void post(final int code, final String msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mResponseHandler.onFailure(code, msg);
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            final int status = response.code();
            if (!response.isSuccessful()) {
                response.close();
                HSLogUtil.e("onResponse fail status=" + status);
                post(0, "fail status=" + status);
                return;
            }
            final String body;
            try {
                // string() holds the whole body in memory and closes it, so everything below works
                // on this one text.
                body = response.body().string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            // The handler's runtime type picks the parsing; a handler of none of the three types
            // gets no call for a successful reply.
            if (mResponseHandler instanceof JsonResponseHandler) {
                try {
                    // Parsed here on OkHttp's thread; a JSON array or other non-object text fails
                    // and reports the HTTP status, for example 200, as the code.
                    final JSONObject json = new JSONObject(body);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((JsonResponseHandler) mResponseHandler).onSuccess(status, json);
                        }
                    });
                } catch (JSONException e) {
                    HSLogUtil.e("onResponse fail parse jsonobject, body=" + body);
                    post(status, "fail parse jsonobject, body=" + body);
                }
            } else if (mResponseHandler instanceof GsonResponseHandler) {
                final GsonResponseHandler gsonHandler = (GsonResponseHandler) mResponseHandler;
                int code = 0;
                try {
                    // A pre-check of the raw body: {"code":-2} reports onFailure(-2, ...) without
                    // running Gson, while a body that is not a JSON object or has no code leaves
                    // code at 0 and goes on to Gson.
                    code = new JSONObject(body).optInt("code", 0);
                } catch (JSONException ignored) {
                }
                if (code < 0) {
                    post(code, "fail parse gson, body=" + body);
                    return;
                }
                try {
                    // getType() gives the target type; parsing runs on the worker thread, so only
                    // the finished object is posted.
                    final Object result = new Gson().fromJson(body, gsonHandler.getType());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            gsonHandler.onSuccess(status, result);
                        }
                    });
                } catch (Exception e) {
                    HSLogUtil.e("onResponse fail parse gson, body=" + body, e);
                    // Here code is 0 or positive, the value the pre-check found.
                    post(code, "fail parse gson, body=" + body);
                }
            } else if (mResponseHandler instanceof RawResponseHandler) {
                // The body text is passed on unchanged, with the status.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((RawResponseHandler) mResponseHandler).onSuccess(status, body);
                    }
                });
            }
        }
    }
}
