/*
 * Builds the JSON-RPC text for downloading a single link and serializes it with Gson.
 */
package com.jalvora.histor.bt;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * JSON-RPC request aria2.addUri downloading one link into targetPath.
 */
public class BTAddUrlBean {
    private String jsonrpc = "2.0";
    private String id = "qwer";
    private String method = "aria2.addUri";
    private List<Object> params = new ArrayList<>();

    public static String newBTAddUrlJson(String url, String targetPath) {
        BTAddUrlBean bean = new BTAddUrlBean();
        // addUri expects a list of uris first, so the url is wrapped in one: params become [[url],
        // {dir: targetPath}].
        bean.params.add(Collections.singletonList(url));
        bean.params.add(Collections.singletonMap("dir", targetPath));
        return new Gson().toJson(bean);
    }
}
