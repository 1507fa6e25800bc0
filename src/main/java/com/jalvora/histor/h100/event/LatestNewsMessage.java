package com.jalvora.histor.h100.event;

import com.google.gson.annotations.SerializedName;

/**
 * One event line from the box's event stream, posted on the EventBus for the news list. Code
 * -10000 is the app's own "refresh the list" notice.
 */
public class LatestNewsMessage {
    private int code;
    private String module;
    private String level;
    private String brief;
    private String time;
    private String user;
    private String client;
    @SerializedName("attr_name")
    private String attrName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLevel() {
        return level;
    }

    public String getBrief() {
        return brief;
    }

    public String getTime() {
        return time;
    }

    public String getUser() {
        return user;
    }

    public String getClient() {
        return client;
    }

    public String getAttrName() {
        return attrName;
    }
}
