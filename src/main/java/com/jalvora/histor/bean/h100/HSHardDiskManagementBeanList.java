/*
 * Models the disk-management list read with Gson, where the JSON key disk_manage fills disk_list.
 * Each HSHardDiskManagementBean keeps every value as a String with a sample default. Most of its
 * getters replace a null or empty value with the localized unknown text looked up through
 * HSApplication.mContext, so that context must be set before those getters run. getDiskName also
 * derives a short name from diskType. The outer list has no setter and is filled through Gson's
 * field access.
 */
package com.jalvora.histor.bean.h100;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;

import java.util.List;

public class HSHardDiskManagementBeanList {

    /**
     * The field name differs from the JSON key, and only this annotation binds them, so keep it
     * when renaming.
     */
    @SerializedName("disk_manage")
    private List<HSHardDiskManagementBean> disk_list;

    public List<HSHardDiskManagementBean> getDisk_list() {
        return disk_list;
    }

    /**
     * Status record for one disk. Each field starts with the sample value shown in the block
     * comment. Gson builds the object through its default constructor and only overwrites keys
     * present in the JSON, so an absent key leaves the sample value; with no disk_temp, for
     * example, getDiskTemp returns "31".
     */
    public static class HSHardDiskManagementBean {
        /**
         * disk_name : 硬盘
         * disk_label : NAS-DISK1
         * disk_power : 0
         * disk_status : 3
         * disk_model : ST2000LM007-1R8174
         * disk_temp : 31
         * disk_runtime : 294
         * disk_form : HDD
         * smart_status : abnormal
         * badblocks : 0
         * total_space : xxxx
         * disk_type : disk_c
         */

        @SerializedName("disk_name")
        private String diskName = "硬盘";
        @SerializedName("disk_label")
        private String diskLabel = "NAS-DISK1";
        @SerializedName("disk_power")
        private String diskPower = "0";
        @SerializedName("disk_status")
        private String diskStatus = "3";
        @SerializedName("disk_model")
        private String diskModel = "ST2000LM007-1R8174";
        @SerializedName("disk_temp")
        private String diskTemp = "31";
        @SerializedName("disk_runtime")
        private String diskRuntime = "294";
        @SerializedName("disk_form")
        private String diskForm = "HDD";
        @SerializedName("smart_status")
        private String smartStatus = "abnormal";
        @SerializedName("badblocks")
        private String badBlocks = "0";
        @SerializedName("total_space")
        private String totalSpace = "xxxx";
        @SerializedName("disk_type")
        private String diskType = "disk_c";
        private String used = "xx";

        public String getDiskType() {
            return diskType;
        }

        public void setDiskType(String diskType) {
            this.diskType = diskType;
        }

        /**
         * Maps diskType to a fixed short name: "disk_a" gives "hda", "disk_b" gives "hdb", and any
         * other type, including the default "disk_c", falls through to the stored diskName. The
         * comparison is case sensitive, so "DISK_A" also falls through.
         */
        public String getDiskName() {
            if (diskType.equals("disk_a")) {
                return "hda";
            } else if (diskType.equals("disk_b")) {
                return "hdb";
            }
            return diskName;
        }

        public void setDiskName(String diskName) {
            this.diskName = diskName;
        }

        /**
         * Returns the localized unknown text when diskLabel is null or empty, else the label
         * itself. The model, temperature, runtime, form, SMART status, bad-block, total-space and
         * used getters below apply the same fallback to their own fields.
         */
        public String getDiskLabel() {
            if (TextUtils.isEmpty(diskLabel)) {

                return HSApplication.mContext.getString(R.string.unkonwn);
            }
            return diskLabel;
        }

        public void setDiskLabel(String diskLabel) {
            this.diskLabel = diskLabel;
        }

        /**
         * Has no empty-value fallback, and neither does getDiskStatus, so these two can return
         * null or an empty string as stored.
         */
        public String getDiskPower() {
            return diskPower;
        }

        public void setDiskPower(String diskPower) {
            this.diskPower = diskPower;
        }

        public String getDiskStatus() {
            return diskStatus;
        }

        public void setDiskStatus(String diskStatus) {
            this.diskStatus = diskStatus;
        }

        public String getDiskModel() {
            if (TextUtils.isEmpty(diskModel)) {

                return HSApplication.mContext.getString(R.string.unkonwn);
            }


            return diskModel;
        }

        public void setDiskModel(String diskModel) {
            this.diskModel = diskModel;
        }

        public String getDiskTemp() {
            if (TextUtils.isEmpty(diskTemp)) {

                return HSApplication.mContext.getString(R.string.unkonwn);
            }
            return diskTemp;
        }

        public void setDiskTemp(String diskTemp) {
            this.diskTemp = diskTemp;
        }

        public String getDiskRuntime() {
            if (TextUtils.isEmpty(diskRuntime)) {

                return HSApplication.mContext.getString(R.string.unkonwn);
            }
            return diskRuntime;
        }

        public void setDiskRuntime(String diskRuntime) {
            this.diskRuntime = diskRuntime;
        }

        public String getDiskForm() {
            if (TextUtils.isEmpty(diskForm)) {

                return HSApplication.mContext.getString(R.string.unkonwn);
            }
            return diskForm;
        }

        public void setDiskForm(String diskForm) {
            this.diskForm = diskForm;
        }

        public String getSmartStatus() {
            if (TextUtils.isEmpty(smartStatus)) {

                return HSApplication.mContext.getString(R.string.unkonwn);
            }
            return smartStatus;
        }

        public void setSmartStatus(String smartStatus) {
            this.smartStatus = smartStatus;
        }

        public String getBadBlocks() {
            if (TextUtils.isEmpty(badBlocks)) {

                return HSApplication.mContext.getString(R.string.unkonwn);
            }
            return badBlocks;
        }

        public void setBadBlocks(String badBlocks) {
            this.badBlocks = badBlocks;
        }

        public String getTotalSpace() {
            if (TextUtils.isEmpty(totalSpace)) {

                return HSApplication.mContext.getString(R.string.unkonwn);
            }
            return totalSpace;
        }

        public void setTotalSpace(String totalSpace) {
            this.totalSpace = totalSpace;
        }

        public String getUsed() {
            if (TextUtils.isEmpty(used)) {

                return HSApplication.mContext.getString(R.string.unkonwn);
            }
            return used;
        }

        public void setUsed(String used) {
            this.used = used;
        }
    }
}
