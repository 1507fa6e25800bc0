package com.jalvora.histor.h100.filefinder.bean;

/**
 * EventBus message telling the duplicate-file screen which rows changed.
 */
public class DuplicateMsg {
    private String msg;
    private int startPos;
    private int count;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
