/*
 * Plain holder filled through setters before Gson turns it into the request body.
 */
package com.jalvora.histor.h100.fileshare;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of set_sharefile and cancle_sharefile: the paths to share, in the same short keys
 * get_sharelist answers with (n, list, p).
 */
public class FileShareBean {
    /**
     * num is not taken from the list, so the caller sets it to match the number of paths.
     */
    @SerializedName("n")
    private int num;
    private List<ListBean> list;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        @SerializedName("p")
        private String path;

        public void setPath(String path) {
            this.path = path;
        }
    }
}
