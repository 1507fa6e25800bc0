/*
 * Mutable holder for one protection-related event message: an int status, a String key and an int
 * value, stored and returned unchanged by their accessors, with the key null until set.
 */
package com.jalvora.histor.bean;

/**
 * title:保护相关事件，当前状态、数据
 */

public class EventProtectBean {

    private int msgStatus;
    private String msgKey;
    private int msgValue;

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public int getMsgValue() {
        return msgValue;
    }

    public void setMsgValue(int msgValue) {
        this.msgValue = msgValue;
    }
}
