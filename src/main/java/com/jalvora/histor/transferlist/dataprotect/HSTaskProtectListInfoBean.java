/*
 * Gson and Serializable holder for the task-list response; list_cm is null when the JSON has no
 * list_cm key.
 */
package com.jalvora.histor.transferlist.dataprotect;

import java.io.Serializable;
import java.util.List;

public class HSTaskProtectListInfoBean implements Serializable {
    private List<HSTaskProtectItemBean> list_cm;

    public List<HSTaskProtectItemBean> getList_cm() {
        return list_cm;
    }

    public void setList_cm(List<HSTaskProtectItemBean> list_cm) {
        this.list_cm = list_cm;
    }
}
