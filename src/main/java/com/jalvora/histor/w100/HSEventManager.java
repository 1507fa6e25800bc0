/*
 * Keeps at most one long_connect call and one get_event call open at a time in a lazily created
 * singleton, and starts a new call for each copy, move or import request, all on one OkHttp
 * client. Every reply goes through readLines, which passes each JSON line to a handler for that
 * call on OkHttp's background thread. Heartbeats and events become broadcasts, while progress
 * lines update HSApplication's counters or the import bean and reach the listeners. The long
 * connection's online state is kept in HSApplication, in shared preferences and in a broadcast. A
 * call that ends clears its slot so that the next start can open a new one.
 */
package com.jalvora.histor.w100;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.jalvora.histor.bean.HSBackUpBean;
import com.jalvora.histor.bean.w100.HSEventBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.HSLogUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

import org.json.JSONObject;

/**
 * The W100 box's long connections. Each one is a GET whose reply stays open and brings one JSON
 * object a line: the connection (action=long_connect) brings heartbeats, the event notice
 * (action=get_event) the box's events, a copy, move or import its progress
 * ({"path":..,"complete_size":..}, a negative "code" for a failure). What arrives goes out as the
 * "com.histor.eventNoticeConnection..." broadcasts and to the listeners.
 */
public class HSEventManager {
    public static final String ACTION_EVENT = "com.histor.eventNoticeConnection";
    public static final String ACTION_LONG_CONNECTION = ACTION_EVENT + ".longConnectionBuild";
    /**
     * Created on the first getInstance call, so every caller shares the two call slots below.
     */
    private static HSEventManager instance;
    // replies stay open as long as the box keeps them
    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    /**
     * The open long_connect call, or null; it is set and cleared only inside synchronized methods,
     * so a second buildLongConnection while one runs does nothing.
     */
    private Call longCall;
    /**
     * The open get_event call, or null, under the same rule as longCall.
     */
    private Call eventCall;
    /**
     * Both listeners are called on OkHttp's background thread, not the main thread; setting one
     * replaces the previous one.
     */
    private ImportListener importListener;
    private OnProgressChangeListener progressListener;

    /**
     * Gets the same bean instance after every progress line and once more at the end.
     */
    public interface ImportListener {
        void sendImportMsg(HSBackUpBean hsImportBean);
    }

    /**
     * sendProgress gets the file index and the bytes done over the whole series; buildNextConnect
     * is the last call for each file, and sendFailMessage comes just before it when that file
     * failed.
     */
    public interface OnProgressChangeListener {
        void sendProgress(int mCopyFileNum, long completeSize);

        void sendOperatingFile(String filePath);

        void buildNextConnect(int mCopyFileNum);

        void sendFailMessage(int fileFailCount);
    }

    /**
     * One line of a long reply, on the reading thread.
     */
    private interface LineHandler {
        /**
         * Gets only lines that parsed as a JSON object; lines not starting with a brace and lines
         * that fail to parse never reach it.
         */
        void onLine(JSONObject line);
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized HSEventManager getInstance() {
        if (instance == null) {
            instance = new HSEventManager();
        }
        return instance;
    }

    public void setOnImportListener(ImportListener listener) {
        importListener = listener;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        progressListener = listener;
    }

    /**
     * The event url on the saved W100 gateway; null while no gateway is saved.
     */
    private static HttpUrl url(String action) {
        // With no gateway saved, the text starts with the path and has no scheme, so HttpUrl.parse
        // gives null, which the start methods treat as nothing to connect to. The token is read on
        // every call, so a changed token applies from the next connection.
        return HttpUrl.parse(SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGateway", "") + "/rest/1.0/event?access_token="
                + SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken", "") + "&action=" + action);
    }

    /**
     * Broadcasts through the application context, so it works from any thread without an activity;
     * receivers read the values from the intent's extras.
     */
    public void sendEventNoticeBroadcast(Bundle bundle, String action) {
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        HSApplication.mContext.sendBroadcast(intent);
    }

    /**
     * Keeps three copies of the online state in step: the HSApplication flag, the saved preference
     * and the broadcast's isLongConnectionBuild extra.
     */
    private void sendConnectionState(boolean built) {
        HSApplication.isW100NewLongConnectOnline = built;
        SharedPreferencesUtil.setParam(HSApplication.mContext, "isLongConnectionBuild", built);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLongConnectionBuild", built);
        sendEventNoticeBroadcast(bundle, ACTION_LONG_CONNECTION);
    }

    /**
     * Sends the event: heartbeats as .heartBeat, disk removals as .diskUnmounted, the rest as the
     * plain notice.
     */
    private void sendEvent(JSONObject line) {
        // Every line, heartbeats included, is parsed into HSEventBean and sent under eventBean, so
        // receivers of any of the three actions read the same extra.
        HSEventBean event = new Gson().fromJson(line.toString(), HSEventBean.class);
        String action = ACTION_EVENT;
        // Heartbeat is checked first, so a heartbeat whose brief mentions unmount still goes out
        // as .heartBeat. optString gives an empty string for a missing key, so lowering it cannot
        // fail. Example: module "HEARTBEAT" gives ACTION_EVENT plus ".heartBeat".
        if ("heartbeat".equalsIgnoreCase(line.optString("module"))) {
            action += ".heartBeat";
        } else if (line.optString("brief").toLowerCase().contains("unmount")) {
            action += ".diskUnmounted";
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("eventBean", event);
        sendEventNoticeBroadcast(bundle, action);
    }

    /**
     * Reads the reply line by line until it ends; true when it ended normally.
     */
    private static boolean readLines(Response response, LineHandler handler) {
        // An error status counts as an abnormal end. The body is closed here because the try
        // below, whose finally closes it otherwise, is never reached.
        if (!response.isSuccessful()) {
            response.close();
            return false;
        }
        BufferedSource source = response.body().source();
        try {
            String line;
            // readUtf8Line blocks until a whole line or the end arrives, so this loop holds the
            // OkHttp thread for as long as the box keeps the reply open; null means the box closed
            // it.
            while ((line = source.readUtf8Line()) != null) {
                // Blank and non-object lines are skipped, and a line that fails to parse is logged
                // and skipped, so one broken line does not end the connection.
                if (line.trim().startsWith("{")) {
                    try {
                        handler.onLine(new JSONObject(line.trim()));
                    } catch (org.json.JSONException e) {
                        HSLogUtil.e("event line " + line, e);
                    }
                }
            }
        } catch (IOException e) {
            // the reply broke off
            return false;
        } finally {
            // Runs on every path out of the try, including an exception thrown by the handler, so
            // the body is always closed.
            response.close();
        }
        return true;
    }

    public synchronized void buildLongConnection() {
        HttpUrl url = url("long_connect");
        // Returns quietly while a call is already open or no gateway is saved, so repeated calls
        // never open a second connection.
        if (longCall != null || url == null) {
            return;
        }
        longCall = client.newCall(new Request.Builder().url(url).build());
        // The callbacks keep this exact call so that connectionLost can tell it apart from a newer
        // call stored in longCall later.
        final Call call = longCall;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                connectionLost(call);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // Online is reported only for a success status. On an error status readLines
                // returns at once and the finally reports the loss.
                if (response.isSuccessful()) {
                    sendConnectionState(true);
                }
                try {
                    readLines(response, new LineHandler() {
                        @Override
                        public void onLine(JSONObject line) {
                            sendEvent(line);
                        }
                    });
                } finally {
                    // Runs however reading ended (normal end, break-off or handler exception), so
                    // the slot is always freed.
                    connectionLost(call);
                }
            }
        });
    }

    private synchronized void connectionLost(Call call) {
        // Only the current, uncancelled call clears the slot and reports offline; a call cancelled
        // by stopLongConnection or replaced by a newer one ends silently.
        if (call == longCall && !call.isCanceled()) {
            longCall = null;
            sendConnectionState(false);
        }
    }

    /**
     * Opens the get_event reply under the same one-call rule as buildLongConnection; its events go
     * out through sendEvent, but its state is never broadcast.
     */
    public synchronized void eventNoticeConnection() {
        HttpUrl url = url("get_event");
        if (eventCall != null || url == null) {
            return;
        }
        eventCall = client.newCall(new Request.Builder().url(url).build());
        final Call call = eventCall;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                noticeEnded(call);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                try {
                    readLines(response, new LineHandler() {
                        @Override
                        public void onLine(JSONObject line) {
                            sendEvent(line);
                        }
                    });
                } finally {
                    noticeEnded(call);
                }
            }
        });
    }

    /**
     * Frees the slot when the current call ends by any path, so the next eventNoticeConnection can
     * open a new call; an older call ending after its replacement leaves the slot alone.
     */
    private synchronized void noticeEnded(Call call) {
        if (call == eventCall) {
            eventCall = null;
        }
    }

    /**
     * Cancelling makes the blocked reads fail. The slots are also nulled here under the lock, so
     * the later connectionLost and noticeEnded see a different call and report nothing.
     */
    public synchronized void stopLongConnection() {
        if (longCall != null) {
            longCall.cancel();
            longCall = null;
        }
        if (eventCall != null) {
            eventCall.cancel();
            eventCall = null;
        }
    }

    /**
     * Stops the connections when the box is left (logout, removal), and says so.
     */
    public void stopDeviceLongConnection() {
        // stopLongConnection itself reports nothing, so the offline state is sent here.
        stopLongConnection();
        sendConnectionState(false);
    }

    /**
     * Runs one copy or move of a series on the box; the counts of HSApplication carry over from one
     * file to the next, and the listener is asked for the next file at the end.
     */
    public void copyOrMoveConnection(Request request, boolean notify) {
        // HSApplication's counts carry the series across requests: fileCount is the index of the
        // file being handled, preCompleteSize the bytes of files already finished, and
        // curCompleteSize those of this file.
        final HSApplication app = HSApplication.getInstance();
        // Each request is a new call that is not kept in a slot, so stopLongConnection does not
        // cancel it.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A request that never got a reply counts as a failed file, and the series still
                // moves on through finish.
                finish(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A one-element array lets the anonymous handler set the flag that onResponse
                // reads after readLines returns.
                final boolean[] failed = {false};
                boolean ended = readLines(response, new LineHandler() {
                    @Override
                    public void onLine(JSONObject line) {
                        // A line with a negative code marks the file as failed, but reading goes
                        // on to the end; a missing code counts as 0.
                        if (line.optInt("code", 0) < 0) {
                            failed[0] = true;
                        }
                        // With no listener set, a line only marks failures and its size is not
                        // recorded, so finish adds nothing for it.
                        if (progressListener == null) {
                            return;
                        }
                        if (line.has("path")) {
                            progressListener.sendOperatingFile(line.optString("path"));
                        }
                        if (line.has("complete_size")) {
                            app.setCurCompleteSize(line.optLong("complete_size"));
                            // Example: files before this one came to 5000 bytes and the line says
                            // complete_size 1200, so the listener gets 6200 with the current
                            // fileCount.
                            progressListener.sendProgress(app.getFileCount(), app.getPreCompleteSize() + app.getCurCompleteSize());
                        }
                    }
                });
                // A file succeeds only when its reply ended normally and no line carried a
                // negative code.
                finish(ended && !failed[0]);
            }

            // Called once per request, from either onFailure or onResponse; it folds this file's
            // bytes into the total, counts the file and asks for the next one. Example: fileCount
            // 2 and a failure give fileFailCount plus one, fileCount 3, sendFailMessage and then
            // buildNextConnect(3).
            private void finish(boolean success) {
                app.setPreCompleteSize(app.getPreCompleteSize() + app.getCurCompleteSize());
                app.setCurCompleteSize(0);
                if (!success) {
                    app.setFileFailCount(app.getFileFailCount() + 1);
                }
                app.setFileCount(app.getFileCount() + 1);
                if (progressListener != null) {
                    if (!success) {
                        progressListener.sendFailMessage(app.getFileFailCount());
                    }
                    progressListener.buildNextConnect(app.getFileCount());
                }
            }
        });
    }

    /**
     * Runs an import of a disk onto the box; the bean's progress goes to the import listener, 100
     * at the end.
     */
    public void importConnection(Request request, final HSBackUpBean bean) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // State -1 marks the import as failed, and the listener is told at once.
                bean.setState(-1);
                send();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean[] failed = {false};
                boolean ended = readLines(response, new LineHandler() {
                    @Override
                    public void onLine(JSONObject line) {
                        if (line.optInt("code", 0) < 0) {
                            failed[0] = true;
                        }
                        // A line without path or complete_size keeps the bean's last value, so
                        // partial lines do not reset it.
                        bean.setFilePath(line.optString("path", bean.getFilePath()));
                        bean.setCompleteSize(line.optLong("complete_size", bean.getCompleteSize()));
                        // Progress stays at 99 or below while reading, so only the end of the
                        // reply can show 100; a zero total leaves progress unchanged. Example:
                        // total 2000 with 1500 done gives 75, and 2000 done gives 99.
                        if (bean.getTotalSize() > 0) {
                            bean.setProgress((int) Math.min(99, bean.getCompleteSize() * 100 / bean.getTotalSize()));
                        }
                        // The listener is called for every line, not only when a value changes.
                        send();
                    }
                });
                // As with a copy, success needs a normal end and no negative code; otherwise the
                // progress stays where it was and the state becomes -1.
                if (ended && !failed[0]) {
                    bean.setProgress(100);
                } else {
                    bean.setState(-1);
                }
                send();
            }

            private void send() {
                if (importListener != null) {
                    importListener.sendImportMsg(bean);
                }
            }
        });
    }
}
