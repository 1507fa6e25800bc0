/*
 * Builds the request object for reading global options. params stays an empty list, so it
 * serializes as [] rather than being left out. newBean returns the bean unserialized.
 */
package com.jalvora.histor.bt;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON-RPC request for the box's BT downloader: aria2.getGlobalOption.
 */
public class BTGetSettingInfoBean {
    private String jsonrpc = "2.0";
    private String id = "qwer";
    private String method = "aria2.getGlobalOption";
    private List<Object> params = new ArrayList<>();

    public static BTGetSettingInfoBean newBean() {
        return new BTGetSettingInfoBean();
    }
}
