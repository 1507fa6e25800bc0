/*
 * Lazily builds a single priority-queued XExecutor for frame loads and forwards tasks to it.
 * Pool-size settings matter only before the first getExecutor call, because the executor is
 * created once and then reused.
 */
package com.jalvora.histor.filesmodel.h100i.local.frame;

import com.jalvora.histor.filesmodel.task.PriorityBlockingQueue;
import com.jalvora.histor.filesmodel.task.XExecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HSFrameLocalThreadPool {
    private XExecutor executor;
    private static final int MAX_POOL_SIZE = 5;
    private int corePoolSize = 3;
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit UNIT = TimeUnit.HOURS;

    /**
     * The first call creates the executor with the current core size, a maximum of 5 threads, a
     * one-hour keep-alive and AbortPolicy, which rejects tasks the pool cannot accept.
     */
    public XExecutor getExecutor() {
        if (executor == null) {
            synchronized (HSFrameLocalThreadPool.class) {
                if (executor == null) {
                    executor = new XExecutor(corePoolSize, MAX_POOL_SIZE,
                            KEEP_ALIVE_TIME, UNIT,
                            new PriorityBlockingQueue(),
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return executor;
    }

    /**
     * Clamps the value into 1..5; for example, 0 becomes 1, 8 becomes 5 and 4 stays 4.
     */
    public void setCorePoolSize(int corePoolSize) {
        if (corePoolSize <= 0) {
            corePoolSize = 1;
        }
        this.corePoolSize = corePoolSize > MAX_POOL_SIZE ? MAX_POOL_SIZE : corePoolSize;
    }

    /**
     * Null runnables are ignored; otherwise the executor is created if needed and the task is
     * submitted.
     */
    public void execute(Runnable runnable) {
        if (null != runnable) {
            getExecutor().execute(runnable);
        }
    }

    /**
     * Null is ignored; otherwise the runnable is removed from the executor, creating the executor
     * first if it does not exist yet.
     */
    public void remove(Runnable runnable) {
        if (null != runnable) {
            getExecutor().remove(runnable);
        }
    }
}
