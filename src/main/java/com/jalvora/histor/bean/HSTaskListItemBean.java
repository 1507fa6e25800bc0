/*
 * Holds a task's id, action, origin, status and finish time as read from the box.
 */
package com.jalvora.histor.bean;

import java.io.Serializable;

/**
 * One task of a box's task list (run_list, wait_list or done_list).
 */
public class HSTaskListItemBean implements Serializable {
    private int task_id;
    private String action;
    private String from;
    private int task_status;
    private long done_time;
    /**
     * Only use has a setter, so it is the one field the app changes after parsing; it is 0 until
     * set.
     */
    private long use;

    public int getTask_id() {
        return task_id;
    }

    public String getAction() {
        return action;
    }

    public String getFrom() {
        return from;
    }

    public int getTask_status() {
        return task_status;
    }

    public long getDone_time() {
        return done_time;
    }

    public long getUse() {
        return use;
    }

    public void setUse(long use) {
        this.use = use;
    }
}
