/*
 * Builds a task query request from any method name and params. params holds Objects so numbers,
 * strings and key lists can be mixed, as in an offset, a count and a key list. The list is stored
 * as passed, not copied.
 */
package com.jalvora.histor.bt.task_manager;

import java.util.List;

/**
 * JSON-RPC request for one of the BT downloader's task queries (aria2.tellActive, ...).
 */
public class BTRequestBean {
    private String jsonrpc = "2.0";
    private String id = "qwer";
    private String method;
    private List<Object> params;

    public static BTRequestBean buildRequest(String method, List<Object> params) {
        BTRequestBean bean = new BTRequestBean();
        bean.method = method;
        bean.params = params;
        return bean;
    }
}
