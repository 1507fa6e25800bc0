/*
 * Plain serializable holder with a getter and a setter for each field and no logic: a plugin id,
 * the opt string, a status and a code as ints, and nowdl and totaldl as long values.
 */
package com.jalvora.histor.h100.smartlife.data;

import java.io.Serializable;

/**
 * One progress message of a plugin install, update or removal on the box.
 */
public class HSPluginStatusBean implements Serializable {
    private int id;
    private String opt;
    private int status;
    private long nowdl;
    private long totaldl;
    private int code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getNowdl() {
        return nowdl;
    }

    public void setNowdl(long nowdl) {
        this.nowdl = nowdl;
    }

    public long getTotaldl() {
        return totaldl;
    }

    public void setTotaldl(long totaldl) {
        this.totaldl = totaldl;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
