/*
 * Holds the first and last header items of a range returned by the request location calculator,
 * which reads their frame indexes to mark frames requested.
 */
package com.jalvora.histor.filesmodel.h100i.remote;

import com.jalvora.histor.bean.HSFileItemForOperation;

/**
 * 请求位置bean
 */

public class HSReqLocBean {

    HSFileItemForOperation startItem;
    HSFileItemForOperation endItem;

    public HSFileItemForOperation getStartItem() {
        return startItem;
    }

    public void setStartItem(HSFileItemForOperation startItem) {
        this.startItem = startItem;
    }

    public HSFileItemForOperation getEndItem() {
        return endItem;
    }

    public void setEndItem(HSFileItemForOperation endItem) {
        this.endItem = endItem;
    }
}
