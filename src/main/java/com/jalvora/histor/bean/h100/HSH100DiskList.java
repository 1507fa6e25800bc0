/*
 * Wraps a list of disk entries, each a DiskListBean implementing DiskBean, whose accessors it
 * overrides. The outer class only holds and swaps the list and neither copies it nor checks for
 * null, so getDisk_list returns whatever reference was last set, or null if none was. Each entry
 * stores status, two int flags, naming, path and size data, plus a boxed selection flag and a
 * model string.
 */
package com.jalvora.histor.bean.h100;

import com.jalvora.histor.interfaces.DiskBean;

import java.util.List;

public class HSH100DiskList {
    /**
     * Null until setDisk_list is called or a mapper fills it; callers must check before iterating.
     */
    private List<DiskListBean> disk_list;

    public List<DiskListBean> getDisk_list() {
        return disk_list;
    }

    public void setDisk_list(List<DiskListBean> disk_list) {
        this.disk_list = disk_list;
    }

    public static class DiskListBean implements DiskBean {

        private String status;
        /**
         * Kept as int flags rather than booleans; this class gives no meaning to their values and
         * passes them straight through, like major_disk below.
         */
        private int external_disk;
        private int major_disk;
        private String disk_type;
        private String disk_format;
        private String disk_name;
        private String disk_uuid;
        private String disk_path;
        /**
         * total_space and used are longs, so large byte counts do not overflow as they would in an
         * int; the class does no arithmetic on them.
         */
        private long total_space;
        private long used;
        /**
         * Boxed Boolean, so it starts as null rather than false; code that unboxes getCheck() into
         * a boolean must handle null or it throws a NullPointerException.
         */
        private Boolean isCheck;
        private String disk_model;

        @Override
        public String getStatus() {
            return status;
        }

        @Override
        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public int getExternal_disk() {
            return external_disk;
        }

        @Override
        public void setExternal_disk(int external_disk) {
            this.external_disk = external_disk;
        }

        @Override
        public int getMajor_disk() {
            return major_disk;
        }

        @Override
        public void setMajor_disk(int major_disk) {
            this.major_disk = major_disk;
        }

        @Override
        public String getDisk_type() {
            return disk_type;
        }

        @Override
        public void setDisk_type(String disk_type) {
            this.disk_type = disk_type;
        }

        @Override
        public String getDisk_format() {
            return disk_format;
        }

        @Override
        public void setDisk_format(String disk_format) {
            this.disk_format = disk_format;
        }

        @Override
        public String getDisk_name() {
            return disk_name;
        }

        @Override
        public void setDisk_name(String disk_name) {
            this.disk_name = disk_name;
        }

        @Override
        public String getDisk_uuid() {
            return disk_uuid;
        }

        @Override
        public void setDisk_uuid(String disk_uuid) {
            this.disk_uuid = disk_uuid;
        }

        @Override
        public String getDisk_path() {
            return disk_path;
        }

        @Override
        public void setDisk_path(String disk_path) {
            this.disk_path = disk_path;
        }

        @Override
        public long getTotal_space() {
            return total_space;
        }

        @Override
        public void setTotal_space(long total_space) {
            this.total_space = total_space;
        }

        @Override
        public long getUsed() {
            return used;
        }

        @Override
        public void setUsed(long used) {
            this.used = used;
        }

        /**
         * Returns the raw Boolean, which stays null until setCheck is called.
         */
        public Boolean getCheck() {
            return isCheck;
        }

        public void setCheck(Boolean check) {
            isCheck = check;
        }

        public String getDisk_model() {
            return disk_model;
        }

        public void setDisk_model(String disk_model) {
            this.disk_model = disk_model;
        }

        /**
         * Builds a debug string of every field in declaration order, quoting the string fields;
         * null values print as the text null.
         */
        @Override
        public String toString() {
            return "DiskListBean{" +
                    "status='" + status + '\'' +
                    ", external_disk=" + external_disk +
                    ", major_disk=" + major_disk +
                    ", disk_type='" + disk_type + '\'' +
                    ", disk_format='" + disk_format + '\'' +
                    ", disk_name='" + disk_name + '\'' +
                    ", disk_uuid='" + disk_uuid + '\'' +
                    ", disk_path='" + disk_path + '\'' +
                    ", total_space=" + total_space +
                    ", used=" + used +
                    ", isCheck=" + isCheck +
                    ", disk_model='" + disk_model + '\'' +
                    '}';
        }
    }
}
