/*
 * Holds a list of log records read with Gson from the log_list key, where each RecentNewsBean maps
 * the log_* JSON keys onto shorter field names. A record can also be built from a
 * LatestNewsMessage by copying that message's values field by field, so records from either source
 * share one shape.
 */
package com.jalvora.histor.bean.h100;

import com.google.gson.annotations.SerializedName;
import com.jalvora.histor.h100.event.LatestNewsMessage;

import java.util.List;

public class RecentNewsListBean {
    @SerializedName("log_list")
    private List<RecentNewsBean> logList;

    public List<RecentNewsBean> getLogList() {
        return logList;
    }

    public void setLogList(List<RecentNewsBean> logList) {
        this.logList = logList;
    }

    public static class RecentNewsBean {

        @SerializedName("log_attr_name")
        private String attrName;
        @SerializedName("log_code")
        private int logCode;
        @SerializedName("log_level")
        private String logLevel;
        @SerializedName("log_time")
        private String logTime;
        @SerializedName("log_user")
        private String logUser;
        @SerializedName("log_client")
        private String logClient;
        @SerializedName("log_msg")
        private String logMsg;

        /**
         * Joins the fields with single spaces in the order code, level, time, user, client,
         * message, then attrName; null fields print as the text null.
         */
        @Override
        public String toString() {
            return logCode+" "+logLevel+" "+logTime+" "+logUser+" "+logClient+" "+logMsg+" "+attrName;
        }
        /**
         * logMsg takes the value of getBrief(), and each other field takes the message getter
         * matching it. The message must be non-null, or the first getter call throws.
         */
        public RecentNewsBean(LatestNewsMessage latestNewsMessage) {
            this.attrName=latestNewsMessage.getAttrName();

            this.logCode=latestNewsMessage.getCode();
            this.logLevel=latestNewsMessage.getLevel();
            this.logTime=latestNewsMessage.getTime();
            this.logUser=latestNewsMessage.getUser();
            this.logClient=latestNewsMessage.getClient();
            this.logMsg=latestNewsMessage.getBrief();
        }

        /**
         * Leaves the string fields null and logCode at 0; the other constructor needs a message to
         * copy from.
         */
        public RecentNewsBean() {

        }



        public String getAttrName() {
            return attrName;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        public int getLogCode() {
            return logCode;
        }

        public void setLogCode(int logCode) {
            this.logCode = logCode;
        }

        public String getLogLevel() {
            return logLevel;
        }

        public void setLogLevel(String logLevel) {
            this.logLevel = logLevel;
        }

        public String getLogTime() {
            return logTime;
        }

        public void setLogTime(String logTime) {
            this.logTime = logTime;
        }

        public String getLogUser() {
            return logUser;
        }

        public void setLogUser(String logUser) {
            this.logUser = logUser;
        }

        public String getLogClient() {
            return logClient;
        }

        public void setLogClient(String logClient) {
            this.logClient = logClient;
        }

        public String getLogMsg() {
            return logMsg;
        }

        public void setLogMsg(String logMsg) {
            this.logMsg = logMsg;
        }
    }
}
