/*
 * Builds the request body for several copy or move tasks at once. The caller fills each
 * TaskListBean through its setters, collects the beans in a list and passes the list to
 * setTaskList before serializing. Of an entry's fields, only atid can be read back, so the caller
 * keeps it to match each entry of the answer to the entry that produced it.
 */
package com.jalvora.histor.bean.h100;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of add_multi_task: a group of copy/move tasks, each tagged with the app's own task id.
 */
public class HSTaskRequest {
    /**
     * The JSON key is task_list while the Java name is camelCase, so this annotation must stay if
     * the field is renamed.
     */
    @SerializedName("task_list")
    private List<TaskListBean> taskList;

    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskListBean> taskList) {
        this.taskList = taskList;
    }

    public static class TaskListBean {
        private String atid;
        private String action;
        private String from;
        private String to;

        public String getAtid() {
            return atid;
        }

        public void setAtid(String atid) {
            this.atid = atid;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setTo(String to) {
            this.to = to;
        }
    }
}
