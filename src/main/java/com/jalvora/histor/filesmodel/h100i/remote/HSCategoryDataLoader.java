/*
 * Worker loop that takes HSCategoryData tasks from a blocking queue and runs each in turn on its
 * own thread until the thread is interrupted.
 */
package com.jalvora.histor.filesmodel.h100i.remote;

import com.socks.library.KLog;

import java.util.concurrent.BlockingQueue;

/**
 * 数据请求线程
 */
public class HSCategoryDataLoader implements Runnable {

    private BlockingQueue<HSCategoryData> categoryDatas;

    public HSCategoryDataLoader(BlockingQueue<HSCategoryData> categoryDatas) {
        this.categoryDatas = categoryDatas;
    }

    /**
     * put blocks while a bounded queue is full; if interrupted, the task is dropped and only
     * logged.
     */
    public void add(HSCategoryData data) {
        try {
            categoryDatas.put(data);
        } catch (InterruptedException e) {
            KLog.e("jwf", "线程中断");
        }
    }

    @Override
    public void run() {
        while (!Thread.interrupted()) {
            HSCategoryData item = null;
            try {
                //没有数据时一直等待
                item = categoryDatas.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // restore the flag so the loop ends
                Thread.currentThread().interrupt();
                continue;
            }
            // run() is called directly here, so the task runs outside the executor and pause
            // cannot remove it from the queue.
            item.run();
        }
    }

}
