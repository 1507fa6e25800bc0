/*
 * Reads the reply to a multi-task request: an overall code plus one TaskStatusBean per task sent.
 * Each entry carries its own code, the caller's atid echoed back, the task id the box assigned and
 * a status value. The per-entry code sits beside the top-level one, so the two are checked
 * separately.
 */
package com.jalvora.histor.bean.h100;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of add_multi_task: one status entry per task sent, found by its atid.
 */
public class HSTaskResponse {
    private int code;
    @SerializedName("task_status")
    private List<TaskStatusBean> taskStatus;

    public int getCode() {
        return code;
    }

    public List<TaskStatusBean> getTaskStatus() {
        return taskStatus;
    }

    public static class TaskStatusBean {
        private int code;
        private String atid;
        /**
         * These annotations map the snake_case keys task_id and task_status onto camelCase fields.
         */
        @SerializedName("task_id")
        private int taskId;
        @SerializedName("task_status")
        private int taskStatus;

        public int getCode() {
            return code;
        }

        public String getAtid() {
            return atid;
        }

        public int getTaskId() {
            return taskId;
        }

        public int getTaskStatus() {
            return taskStatus;
        }
    }
}
