/*
 * Base of the service replies, holding a code and a message, which start as 0 and null until set.
 * Being Serializable, a reply can travel in an Intent or a Bundle.
 */
package com.jalvora.histor.network.retrofit2.beans;

import java.io.Serializable;

/**
 * The code and message every answer of the box's video-surveillance calls carries.
 */
public class ResultBean implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
