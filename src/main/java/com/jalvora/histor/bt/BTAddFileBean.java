/*
 * Builds the JSON-RPC text for adding a torrent or a metalink. newBTAddFileJson picks the method
 * from fileType, fills params in the order that method expects, then serializes the bean with
 * Gson.
 */
package com.jalvora.histor.bt;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * JSON-RPC request adding a torrent or metalink file (base64) as a download into targetPath.
 */
public class BTAddFileBean {
    private String jsonrpc = "2.0";
    private String id = "qwer";
    private String method;
    private List<Object> params = new ArrayList<>();

    public static String newBTAddFileJson(String base64, String fileType, String targetPath) {
        BTAddFileBean bean = new BTAddFileBean();
        bean.params.add(base64);
        // Only the exact string metalink selects addMetalink; any other value, null included, is
        // treated as a torrent.
        if ("metalink".equals(fileType)) {
            bean.method = "aria2.addMetalink";
        } else {
            bean.method = "aria2.addTorrent";
            // addTorrent takes a uri list before its options, so this empty list keeps dir in the
            // options slot: params become [base64, [], {dir: targetPath}].
            bean.params.add(new ArrayList<String>());
        }
        bean.params.add(Collections.singletonMap("dir", targetPath));
        return new Gson().toJson(bean);
    }
}
