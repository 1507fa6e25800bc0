/*
 * Builds a changeGlobalOption request holding one options map. Unlike the add beans, it returns
 * the bean itself and leaves serialization to the caller.
 */
package com.jalvora.histor.bt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON-RPC request aria2.changeGlobalOption setting the speed limit and the task limit.
 */
public class BTChangeSpeedAndTasksBean {
    private String jsonrpc = "2.0";
    private String id = "qwer";
    private String method = "aria2.changeGlobalOption";
    private List<Object> params = new ArrayList<>();

    public static BTChangeSpeedAndTasksBean newBean(String speed, String taskNum) {
        BTChangeSpeedAndTasksBean bean = new BTChangeSpeedAndTasksBean();
        Map<String, String> options = new HashMap<>();
        // Both values go in as strings, the form aria2 options take. For example, speed 0 removes
        // the limit and taskNum 3 allows three downloads at once.
        options.put("max-overall-download-limit", speed);
        options.put("max-concurrent-downloads", taskNum);
        bean.params.add(options);
        return bean;
    }
}
