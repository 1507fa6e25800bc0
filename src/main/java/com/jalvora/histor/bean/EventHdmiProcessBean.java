/*
 * Mutable holder for one HDMI-related progress event: a total length, the current progress and a
 * media type, all plain ints that start at 0 and are set and read through paired accessors with no
 * checks.
 */
package com.jalvora.histor.bean;

/**
 * title:Hdmi相关事件，当前总进度、比例、类型
 */

public class EventHdmiProcessBean {

    private int total_len;
    private int cur_process;
    private int media_type;

    public int getTotal_len() {
        return total_len;
    }

    public void setTotal_len(int total_len) {
        this.total_len = total_len;
    }

    public int getCur_process() {
        return cur_process;
    }

    public void setCur_process(int cur_process) {
        this.cur_process = cur_process;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }
}
