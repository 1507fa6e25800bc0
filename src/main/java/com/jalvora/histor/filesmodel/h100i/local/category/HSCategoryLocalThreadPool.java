/*
 * Lazily builds one XExecutor per pool object. It has three core threads by default, at most five,
 * a PriorityBlockingQueue from the task package, and abort on rejection. HSCategoryLocal holds a
 * single pool, so every category loading task shares this executor.
 */
package com.jalvora.histor.filesmodel.h100i.local.category;

import com.jalvora.histor.filesmodel.task.PriorityBlockingQueue;
import com.jalvora.histor.filesmodel.task.XExecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HSCategoryLocalThreadPool {

    /**
     * Read only when the executor is first built, so setCorePoolSize has an effect only before the
     * first getExecutor call.
     */
    private int corePoolSize = 3;
    private final static int MAX_POOL_SIZE = 5;
    private final static int KEEP_ALIVE_TIME = 1;
    /**
     * Threads beyond the core count stay idle for up to one hour before ending.
     */
    private final static TimeUnit UNIT = TimeUnit.HOURS;
    private XExecutor executor;

    public XExecutor getExecutor() {
        if (executor == null) {
            synchronized (HSCategoryLocalThreadPool.class) {
                if (executor == null) {
                    // AbortPolicy makes a rejected submission throw RejectedExecutionException
                    // back to the caller.
                    executor = new XExecutor(
                            corePoolSize,
                            MAX_POOL_SIZE,
                            KEEP_ALIVE_TIME,
                            UNIT,
                            new PriorityBlockingQueue(),
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy()
                    );
                }
            }
        }
        return executor;
    }

    /**
     * 设置核心线程池的数量
     */
    public void setCorePoolSize(int coreSize) {
        // The value is clamped to 1 through MAX_POOL_SIZE, so 0 becomes 1 and 8 becomes 5.
        if (coreSize <= 0) {
            coreSize = 1;
        }
        if (coreSize > MAX_POOL_SIZE) {
            coreSize = MAX_POOL_SIZE;
        }
        corePoolSize = coreSize;
    }

    /**
     * 直接使用线程池的execute
     */
    public void execute(Runnable r) {
        if (r != null) {
            getExecutor().execute(r);
        }
    }

    public void remove(Runnable r) {
        if (r != null) {
            getExecutor().remove(r);
        }
    }
}
