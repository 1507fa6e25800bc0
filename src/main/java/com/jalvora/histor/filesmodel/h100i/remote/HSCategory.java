/*
 * Process-wide registry for remote category loads. It holds one shared HSCategoryThreadPool and
 * the list of HSCategoryData tasks added through addCategoryData, following the same pattern as
 * HSFrameLocal.
 */
package com.jalvora.histor.filesmodel.h100i.remote;

import java.util.ArrayList;
import java.util.List;

public class HSCategory {
    private HSCategoryThreadPool threadPool = new HSCategoryThreadPool();
    private List<HSCategoryData> categoryDatas = new ArrayList();


    private HSCategory() {
    }

    public static HSCategory getInstance() {
        return HSCategoryHolder.mInstance;
    }

    private static class HSCategoryHolder {
        private static final HSCategory mInstance = new HSCategory();
    }

    public HSCategoryThreadPool getThreadPool() {
        return threadPool;
    }

    public void addCategoryData(HSCategoryData categoryData) {
        categoryDatas.add(categoryData);
    }

    /**
     * Pauses each registered task, then empties the list so later tasks start fresh.
     */
    public void removeTask() {
        if (categoryDatas.size() > 0) {
            for (HSCategoryData categoryData : categoryDatas) {
                categoryData.pause();
            }
            categoryDatas.clear();
        }
    }

}
