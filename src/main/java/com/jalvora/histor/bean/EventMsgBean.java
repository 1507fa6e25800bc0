/*
 * Carries an event key and a value between EventBus posters and subscribers; the setters fill both
 * before posting.
 */
package com.jalvora.histor.bean;

/**
 * EventBus message about one transfer or offline-download task: a key naming the event and the
 * task's unique id as its value.
 */
public class EventMsgBean {
    private String msgKey;
    private String msgValue;
    /**
     * Has no setter, so a bean built through the setters leaves it null.
     */
    private String msgItemValue;

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public String getMsgValue() {
        return msgValue;
    }

    public void setMsgValue(String msgValue) {
        this.msgValue = msgValue;
    }

    public String getMsgItemValue() {
        return msgItemValue;
    }
}
