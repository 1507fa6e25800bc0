/*
 * Holds the share list reply, with one entry per shared path and its owner's names.
 */
package com.jalvora.histor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of get_sharelist: the files users have shared on the box.
 */
public class ShareListBean {
    private int n;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * The reply's key is p. The annotation lets the field keep a readable name, and renaming
         * the field does not change the JSON key.
         */
        @SerializedName("p")
        private String path;
        private String nickname;
        private String user_name;

        public String getPath() {
            return path;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
