/*
 * Read-only holder with getters only, no setters. The type parameter T types the data part, so one
 * class serves every response shape.
 */
package com.weldevel.yijiada.library.net.basbean;

/**
 * The server's answer: a result code (1 is success), a message and the data.
 */
public class BaseResultBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
