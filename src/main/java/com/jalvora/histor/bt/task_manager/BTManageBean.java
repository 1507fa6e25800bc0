/*
 * Builds a task action request from a method name and string params, usually gids. The list is
 * stored as passed, not copied, so later changes to it show up when the bean is serialized.
 */
package com.jalvora.histor.bt.task_manager;

import java.util.List;

/**
 * JSON-RPC request acting on BT tasks by gid (aria2.forcePause, aria2.forceRemove, ...).
 */
public class BTManageBean {
    private String jsonrpc = "2.0";
    private String id = "qwer";
    private String method;
    private List<String> params;

    public static BTManageBean buildRequest(String method, List<String> params) {
        BTManageBean bean = new BTManageBean();
        bean.method = method;
        bean.params = params;
        return bean;
    }
}
