/*
 * Runs submitted Runnables on one shared worker thread, one at a time in submission order, with
 * addTask as the only entry point.
 */
package com.jalvora.histor.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Function: 用于H100获取视频缩略图的线程池
 */

public class VideoThumbnailThreadPool {
    // Sets the Timeout and Units (in seconds)
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    private static final int NUMBER_OF_CORES =  1; // 使用1个线程

    // 专为视频缩略图的获取进行准备，相当于一个队列结构
    private static final  BlockingQueue<Runnable> mDecodeWorkQueue = new LinkedBlockingQueue<Runnable>();

    /**
     * Core and max size are both one; keep-alive applies only to threads above the core size, so
     * the single thread stays alive once started.
     */
    private static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(NUMBER_OF_CORES,    // Initial pool size
            NUMBER_OF_CORES,    // Max pool size
            KEEP_ALIVE_TIME,
            KEEP_ALIVE_TIME_UNIT,
            mDecodeWorkQueue);

    public static void addTask(Runnable runnable){
        threadPoolExecutor.execute(runnable);
    }
}
