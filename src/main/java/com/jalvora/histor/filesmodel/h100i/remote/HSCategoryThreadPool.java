/*
 * Holds one lazily built XExecutor per instance, with corePoolSize core threads, at most five
 * threads, a one-hour keep-alive, a priority queue and the abort policy. execute and remove ignore
 * null and build the executor first if needed.
 */
package com.jalvora.histor.filesmodel.h100i.remote;

import com.jalvora.histor.filesmodel.task.PriorityBlockingQueue;
import com.jalvora.histor.filesmodel.task.XExecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HSCategoryThreadPool {

    private  int corePoolSize = 3;
    private  final static int MAX_POOL_SIZE = 5;
    private  final static int KEEP_ALIVE_TIME = 1;
    private  final static TimeUnit UNIT = TimeUnit.HOURS;

    private  XExecutor executor;

    public XExecutor getExecutor() {
        if (executor == null) {
            synchronized (HSCategoryThreadPool.class) {
                if (executor == null) {
                    executor = new XExecutor(corePoolSize, MAX_POOL_SIZE, KEEP_ALIVE_TIME,UNIT,
                            new PriorityBlockingQueue(), Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return executor;
    }
    /**
     * Clamps the value to 1 to 5. It only affects an executor built afterwards; once getExecutor
     * has run, the existing executor keeps its original core size.
     */
    public void setCorePoolSize(int corePoolSize) {
        if (corePoolSize <= 0) {
            corePoolSize = 1;
        }
        if (corePoolSize > MAX_POOL_SIZE) {
            corePoolSize = MAX_POOL_SIZE;
        }
        this.corePoolSize = corePoolSize;
    }

    public  void execute(Runnable r) {
        if (r != null) {
            getExecutor().execute(r);
        }
    }

    public  void remove(Runnable r) {
        if (r != null) {
            getExecutor().remove(r);
        }
    }


}
