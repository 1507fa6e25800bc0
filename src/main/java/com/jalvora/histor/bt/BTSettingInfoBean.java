/*
 * Reads the getGlobalOption reply. result keeps only the two options the app changes, maps their
 * hyphenated keys onto Java fields through annotations, and holds them as strings, as aria2 sends
 * them.
 */
package com.jalvora.histor.bt;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of aria2.getGlobalOption: the task limit and the speed limit (0 for none).
 */
public class BTSettingInfoBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        @SerializedName("max-concurrent-downloads")
        private String maxconcurrentdownloads;
        @SerializedName("max-overall-download-limit")
        private String maxoveralldownloadlimit;

        public String getMaxconcurrentdownloads() {
            return maxconcurrentdownloads;
        }

        public String getMaxoveralldownloadlimit() {
            return maxoveralldownloadlimit;
        }
    }
}
