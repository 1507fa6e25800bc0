/*
 * Reads a two-field reply through getters only. If the reply lacks a code key, code stays at the
 * int default 0, and msg stays null.
 */
package com.jalvora.histor.bean.w100;

/**
 * The plain code and message a box answers a login-side call with; code 0 is success.
 */
public class HSSuccessReturnBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
