/*
 * Wraps a list of disk entries, each a DiskListBean that implements DiskBean with plain fields for
 * identity, path, mount status, format and space figures. setDisk_list stores the list reference
 * as given, and getDisk_list returns it as is. getExternalDisk_list filters that same list in
 * place, so the wrapper's state changes after that call.
 */
package com.jalvora.histor.bean;

import com.jalvora.histor.interfaces.DiskBean;

import java.util.List;

public class HSDiskList {


    /**
     * Starts null, and both getters hand back this same list object; getExternalDisk_list throws
     * NullPointerException if it was never set.
     */
    private List<DiskListBean> disk_list;

    public List<DiskListBean> getDisk_list() {
        return disk_list;
    }

    /**
     * Removes every entry whose external_disk flag is 0 from the stored list itself and returns
     * that list, so later calls to getDisk_list see only the remaining entries; for example, flags
     * [0, 1, 0] end as [1].
     */
    public List<DiskListBean> getExternalDisk_list() {
        for( int i = 0;i < disk_list.size();i ++){
            if( disk_list.get(i).getExternal_disk() == 0){
                disk_list.remove(i);
                // Steps back after a removal because the next entry has shifted into index i;
                // without this, two neighbouring 0 entries would leave the second one in the list.
                i--;
            }
        }
        return disk_list;
    }

    public void setDisk_list(List<DiskListBean> disk_list) {
        this.disk_list = disk_list;
    }

    public static class DiskListBean implements DiskBean {

        private String disk_type;
        private String disk_name;
        private String disk_uuid;
        private String disk_path;
        private int external_disk;
        private int major_disk;
        private String status;//U盘的挂载状态
        private String disk_format;
        /**
         * total_space and used are longs held as given; no unit conversion and no check that used
         * stays within total_space happens here.
         */
        private long total_space;//磁盘总大小
        private long used;//磁盘已使用空间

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
        public int getMajor_disk() {
            return major_disk;
        }

        @Override
        public void setMajor_disk(int major_disk) {
            this.major_disk = major_disk;
        }

        @Override
        public void setExternal_disk(int external_disk) {
            this.external_disk = external_disk;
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

        @Override
        public String getDisk_format() {
            return disk_format;
        }

        @Override
        public void setDisk_format(String disk_format) {
            this.disk_format = disk_format;
        }
    }
}
