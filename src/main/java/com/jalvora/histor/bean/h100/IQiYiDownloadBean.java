/*
 * Mirrors a response read with Gson: a numeric code, a response string and a data object whose all
 * list holds one AllBean per entry. AllBean fields keep capitalized names such as Completed and
 * Percent because Gson binds by field name, so renaming them breaks parsing. Besides the parsed
 * fields, each entry carries two flags, isHeader and isExpanded, which the code only stores and
 * changes through setters.
 */
package com.jalvora.histor.bean.h100;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IQiYiDownloadBean {

    /**
     * code and response are copied straight from the JSON; this class does not interpret them.
     */
    private int code;
    private String response;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null if the JSON lacks all; otherwise it holds one element per JSON array entry, in
         * array order.
         */
        private List<AllBean> all;

        public List<AllBean> getAll() {
            return all;
        }

        public void setAll(List<AllBean> all) {
            this.all = all;
        }

        public static class AllBean {

            /**
             * Completed, Percent, WholeFileSize and speed are Strings, so any arithmetic on them
             * needs parsing by the caller.
             */
            private String Completed;
            private int DownloadStatus;
            private String Percent;
            private int SetID;
            private int VTime;
            private String WholeFileSize;
            private String aid;
            private int channelid;
            private String savepath;
            private String speed;
            private TagsBean tags;
            private String tvid;
            private UidsBean uids;
            private String vid;
            /**
             * isHeader defaults to false and isExpanded to true. Gson builds the object through
             * its default constructor, so these initial values stay unless the JSON has keys with
             * the same names.
             */
            private boolean isHeader;
            private boolean isExpanded = true;

            /**
             * The accessors give the capitalized fields bean-style names, so setCompleted writes
             * Completed. Gson ignores these methods and reads and writes the fields directly.
             */
            public String getCompleted() {
                return Completed;
            }

            public void setCompleted(String completed) {
                Completed = completed;
            }

            public int getDownloadStatus() {
                return DownloadStatus;
            }

            public void setDownloadStatus(int downloadStatus) {
                DownloadStatus = downloadStatus;
            }

            public String getPercent() {
                return Percent;
            }

            public void setPercent(String percent) {
                Percent = percent;
            }

            public int getSetID() {
                return SetID;
            }

            public void setSetID(int setID) {
                SetID = setID;
            }

            public int getVTime() {
                return VTime;
            }

            public void setVTime(int VTime) {
                this.VTime = VTime;
            }

            public String getWholeFileSize() {
                return WholeFileSize;
            }

            public void setWholeFileSize(String wholeFileSize) {
                WholeFileSize = wholeFileSize;
            }

            public String getAid() {
                return aid;
            }

            public void setAid(String aid) {
                this.aid = aid;
            }

            public int getChannelid() {
                return channelid;
            }

            public void setChannelid(int channelid) {
                this.channelid = channelid;
            }

            public String getSavepath() {
                return savepath;
            }

            public void setSavepath(String savepath) {
                this.savepath = savepath;
            }

            public String getSpeed() {
                return speed;
            }

            public void setSpeed(String speed) {
                this.speed = speed;
            }

            public TagsBean getTags() {
                return tags;
            }

            public void setTags(TagsBean tags) {
                this.tags = tags;
            }

            public String getTvid() {
                return tvid;
            }

            public void setTvid(String tvid) {
                this.tvid = tvid;
            }

            public UidsBean getUids() {
                return uids;
            }

            public void setUids(UidsBean uids) {
                this.uids = uids;
            }

            public String getVid() {
                return vid;
            }

            public void setVid(String vid) {
                this.vid = vid;
            }

            public boolean isHeader() {
                return isHeader;
            }

            public void setHeader(boolean header) {
                isHeader = header;
            }

            public boolean isExpanded() {
                return isExpanded;
            }

            public void setExpanded(boolean expanded) {
                isExpanded = expanded;
            }

            public static class UidsBean {

                @SerializedName("1431864296")
                private int _$1431864296;

                public int get_$1431864296() {
                    return _$1431864296;
                }

                public void set_$1431864296(int _$1431864296) {
                    this._$1431864296 = _$1431864296;
                }
            }

            /**
             * Two int values under tags, bound by their field names.
             */
            public static class TagsBean {

                private int subscription;
                private int user;

                public int getSubscription() {
                    return subscription;
                }

                public void setSubscription(int subscription) {
                    this.subscription = subscription;
                }

                public int getUser() {
                    return user;
                }

                public void setUser(int user) {
                    this.user = user;
                }
            }
        }


    }
}
