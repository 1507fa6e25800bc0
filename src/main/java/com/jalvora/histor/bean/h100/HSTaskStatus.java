/*
 * Reads the state of a single copy or move task: its id, its status code, its creation and
 * completion times, and its total size. The times are plain longs, so callers needing milliseconds
 * multiply by 1000.
 */
package com.jalvora.histor.bean.h100;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of get_task_status for one copy/move task; times are in seconds.
 */
public class HSTaskStatus {
    @SerializedName("task_id")
    private int taskId;
    @SerializedName("task_status")
    private int taskStatus;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("done_time")
    private long doneTime;
    /**
     * A long, so sizes past 2 GiB do not overflow as an int would.
     */
    @SerializedName("total_size")
    private long totalSize;

    public int getTaskId() {
        return taskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDoneTime() {
        return doneTime;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
