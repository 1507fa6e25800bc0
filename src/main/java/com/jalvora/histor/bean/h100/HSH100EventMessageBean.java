/*
 * Parsed event from the box, read through getters for its code, level, brief text, time, user and
 * client.
 */
package com.jalvora.histor.bean.h100;

/**
 * One event the box pushes on its event stream: {"module":..,"code":..,"level":..,"brief":..,...}.
 */
public class HSH100EventMessageBean {
    private String module;
    private int code;
    private String level;
    private String brief;
    /**
     * Kept as the String the box sent, not parsed into a time here.
     */
    private String time;
    private String user;
    private String client;

    public int getCode() {
        return code;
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
}
