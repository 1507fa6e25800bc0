/*
 * Process-wide registry for local category loading tasks. One lazily created instance owns the
 * shared thread pool and keeps every HSCategoryLocalData that has been constructed, so removeTask
 * can cancel them all at once.
 */
package com.jalvora.histor.filesmodel.h100i.local.category;

import java.util.ArrayList;
import java.util.List;

public class HSCategoryLocal {

    /**
     * The holder class is initialized on the first getInstance call, so JVM class initialization
     * gives lazy, thread-safe creation.
     */
    private static class HSCategoryHolder {
        private static final HSCategoryLocal mInstance = new HSCategoryLocal();
    }

    public static HSCategoryLocal getInstance() {
        return HSCategoryHolder.mInstance;
    }

    private HSCategoryLocalThreadPool threadPool = new HSCategoryLocalThreadPool();

    private List<HSCategoryLocalData> categoryLocalDatas = new ArrayList<>();

    private HSCategoryLocal() {
        super();
    }

    public HSCategoryLocalThreadPool getThreadPool() {
        return threadPool;
    }

    public void addCategoryData(HSCategoryLocalData categoryData) {
        categoryLocalDatas.add(categoryData);
    }

    /**
     * Pauses each registered task, then forgets them all. Queued tasks are dequeued and running
     * ones are told to stop. Tasks created afterwards register afresh.
     */
    public void removeTask() {
        if (categoryLocalDatas.size() > 0) {
            for (HSCategoryLocalData categoryLocalData : categoryLocalDatas) {
                categoryLocalData.pause();
            }
            categoryLocalDatas.clear();
        }
    }
}
