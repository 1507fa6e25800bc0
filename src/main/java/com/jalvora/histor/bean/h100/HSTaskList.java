/*
 * Holds a task list read with Gson, split into running and finished tasks under run_list and
 * done_list, each wrapping its entries in a list_cm array. Running and finished entries use
 * separate ListCmBean classes that share id, status, user, action and total-size fields. Only
 * running entries carry complete_size, and only finished ones carry done_time. Gson leaves any
 * object missing from the JSON as null, so callers reaching an entry must check runList or
 * doneList and then listCm at each level.
 */
package com.jalvora.histor.bean.h100;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HSTaskList {

    @SerializedName("run_list")
    private RunListBean runList;
    @SerializedName("done_list")
    private DoneListBean doneList;

    public RunListBean getRunList() {
        return runList;
    }

    public void setRunList(RunListBean runList) {
        this.runList = runList;
    }

    public DoneListBean getDoneList() {
        return doneList;
    }

    public void setDoneList(DoneListBean doneList) {
        this.doneList = doneList;
    }

    /**
     * Running tasks; each entry carries completeSize alongside totalSize.
     */
    public static class RunListBean {
        @SerializedName("list_cm")
        private List<ListCmBean> listCm;

        public List<ListCmBean> getListCm() {
            return listCm;
        }

        public void setListCm(List<ListCmBean> listCm) {
            this.listCm = listCm;
        }

        public static class ListCmBean {

            private String atid;
            @SerializedName("task_id")
            private int taskId;
            @SerializedName("task_status")
            private int taskStatus;
            /**
             * Stored as a long so that sizes beyond the int range still fit when Gson reads them
             * from JSON.
             */
            @SerializedName("complete_size")
            private long completeSize;
            private String user;
            private String action;
            @SerializedName("total_size")
            private long totalSize;

            public String getAtid() {
                return atid;
            }

            public void setAtid(String atid) {
                this.atid = atid;
            }

            public int getTaskId() {
                return taskId;
            }

            public void setTaskId(int taskId) {
                this.taskId = taskId;
            }

            public int getTaskStatus() {
                return taskStatus;
            }

            public void setTaskStatus(int taskStatus) {
                this.taskStatus = taskStatus;
            }

            public String getUser() {
                return user;
            }

            public void setUser(String user) {
                this.user = user;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public long getTotalSize() {
                return totalSize;
            }

            /**
             * Takes an int and widens it to the long field, so values set this way stay within the
             * int range, while Gson can still fill the full long range.
             */
            public void setTotalSize(int totalSize) {
                this.totalSize = totalSize;
            }

            public long getCompleteSize() {
                return completeSize;
            }

            public void setCompleteSize(int completeSize) {
                this.completeSize = completeSize;
            }
        }
    }

    /**
     * Finished tasks; their entries record doneTime instead of a completed size.
     */
    public static class DoneListBean {
        @SerializedName("list_cm")
        private List<ListCmBean> listCm;

        public List<ListCmBean> getListCm() {
            return listCm;
        }

        public void setListCm(List<ListCmBean> listCm) {
            this.listCm = listCm;
        }

        public static class ListCmBean {

            private String atid;
            @SerializedName("task_id")
            private int taskId;
            @SerializedName("task_status")
            private int taskStatus;
            /**
             * A long copied as given; this class applies no unit or conversion to it.
             */
            @SerializedName("done_time")
            private long doneTime;
            private String user;
            private String action;
            @SerializedName("total_size")
            private long totalSize;

            public String getAtid() {
                return atid;
            }

            public void setAtid(String atid) {
                this.atid = atid;
            }

            public int getTaskId() {
                return taskId;
            }

            public void setTaskId(int taskId) {
                this.taskId = taskId;
            }

            public int getTaskStatus() {
                return taskStatus;
            }

            public void setTaskStatus(int taskStatus) {
                this.taskStatus = taskStatus;
            }

            public long getDoneTime() {
                return doneTime;
            }

            public void setDoneTime(long doneTime) {
                this.doneTime = doneTime;
            }

            public String getUser() {
                return user;
            }

            public void setUser(String user) {
                this.user = user;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public long getTotalSize() {
                return totalSize;
            }

            /**
             * Like the running-list setter, this accepts only values in the int range.
             */
            public void setTotalSize(int totalSize) {
                this.totalSize = totalSize;
            }
        }
    }
}
