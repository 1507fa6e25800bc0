/*
 * Background task that reads the cached frame for the current device and a given type, mode and
 * album, parses it, and hands the result to registered listeners on the UI thread. Construction
 * takes the shared executor and registers the task with HSFrameLocal so removeTask can pause it.
 * setParams, priority and register are chained before start, which wraps the task in a
 * PriorityRunnable using the priority in effect at that moment and submits it.
 */
package com.jalvora.histor.filesmodel.h100i.local.frame;

import com.jalvora.histor.filesmodel.h100i.local.HSParseUtil;
import com.jalvora.histor.filesmodel.task.PriorityRunnable;
import com.jalvora.histor.filesmodel.task.XExecutor;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSFrameLocalData implements Runnable {
    private int priority = 0;
    private PriorityRunnable priorityRunnable;
    private XExecutor executor;
    private int type;
    private int mode;
    private String albumId;

    /**
     * Keyed by listener tag, so registering a second listener with an equal tag replaces the
     * first.
     */
    private Map<Object, HSFrameLocalDataListener> listeners = new HashMap<>();

    public HSFrameLocalData() {
        executor = HSFrameLocal.getInstance().getThreadPool().getExecutor();
        HSFrameLocal.getInstance().addFrameLocalData(this);
    }

    /**
     * Must run before start; an unset albumId stays null and is passed as-is to the DAO query.
     */
    public HSFrameLocalData setParams(int type, int mode, String albumId) {
        this.type = type;
        this.mode = mode;
        this.albumId = albumId;
        return this;
    }

    public HSFrameLocalData priority(int priority) {
        this.priority = priority;
        return this;
    }

    public HSFrameLocalData register(HSFrameLocalDataListener listener) {
        if (listener != null) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(HSFrameLocalDataListener listener) {
        listeners.remove(listener.tag);
    }


    /**
     * Each call builds a new wrapper, so a later priority change does not affect one already
     * queued, and pause targets only the latest wrapper.
     */
    public void start() {
        priorityRunnable = new PriorityRunnable(priority, this);
        executor.execute(priorityRunnable);
    }

    /**
     * Asks the executor to drop the current wrapper and logs whether it was removed.
     */
    public void pause() {
        boolean remove = executor.remove(priorityRunnable);
        KLog.e("jwfpause", "frameLocal remove:  " + remove);
    }

    @Override
    public void run() {
        // HSDeviceInfo.CURRENT_SN is read when the task executes, not when it is built.
        List<HSFrameBean> caches = HSFrameLocalDao.getInstance().getAll(HSDeviceInfo.CURRENT_SN, type, mode, albumId);
        // No cached rows is reported as onFinish(null), not as onFailed.
        if (caches == null || caches.size() <= 0) {
            taskFinish(null);
            return;
        }
        if (caches != null && caches.size() > 0) {
            if (caches.size() > 0) {
                // Only the first returned row's content is parsed, with the task's mode.
                taskFinish(HSParseUtil.parseFrame(caches.get(0).getContent(), mode));
            }
        }
    }

    /**
     * Listeners are read when the posted runnable runs on the UI thread, so registrations changed
     * before then are what get notified.
     */
    private void taskFinish(final Map<String, ArrayList> map) {
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (HSFrameLocalDataListener listener : listeners.values()) {
                    listener.onFinish(map);
                }
            }
        });
    }

    private void taskFailed() {
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (HSFrameLocalDataListener listener : listeners.values()) {
                    listener.onFailed();
                }
            }
        });
    }

}
