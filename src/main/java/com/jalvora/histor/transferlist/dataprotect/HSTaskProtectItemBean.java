/*
 * Plain Serializable holder for one protection task: setters store values as given and getters
 * return them, so the bean can travel in an Intent or a Bundle.
 */
package com.jalvora.histor.transferlist.dataprotect;

import java.io.Serializable;

/**
 * One task of the box's data-protection (double backup) task list.
 */
public class HSTaskProtectItemBean implements Serializable {
    private int task_id;
    private String action;
    private String user;
    private String path;
    /**
     * Raw int status; this class defines no codes and checks none.
     */
    private int task_status;
    /**
     * Both sizes are longs, so values past Integer.MAX_VALUE fit; the class computes no ratio from
     * them.
     */
    private long complete_size;
    private long total_size;
    /**
     * Kept as a String, in whatever form it was set.
     */
    private String done_time;

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public long getComplete_size() {
        return complete_size;
    }

    public void setComplete_size(long complete_size) {
        this.complete_size = complete_size;
    }

    public long getTotal_size() {
        return total_size;
    }

    public void setTotal_size(long total_size) {
        this.total_size = total_size;
    }

    public String getDone_time() {
        return done_time;
    }

    public void setDone_time(String done_time) {
        this.done_time = done_time;
    }
}
