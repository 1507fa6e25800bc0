/*
 * Holds one backup task's data for a device: its type, the time of the last file backed up, when
 * the task finished, an AutoBackupItemBean and its current state. The string constants name a
 * table column for each field, and the int constants are the state codes for backupState.
 */
package com.jalvora.histor.transferlist.backup.db;

import com.jalvora.histor.bean.AutoBackupItemBean;

import java.io.Serializable;

/**
 * Serializing this object also serializes autoBackupItemBean, so a non-null value must itself be
 * Serializable or writeObject throws NotSerializableException.
 */
public class HSBackupTaskInfo implements Serializable {
    private int id;
    private String deviceSerialNum;
    private String backupType;  //备份的类型
    private long lastBackupFileTime; //上一次备份的文件的时间
    private long backupFinishTime; //任务备份结束时间
    private AutoBackupItemBean autoBackupItemBean; //备份的自动备份的详细类型

    /**
     * Holds one of the state codes declared below; the codes skip 1, and RUNNING is 0, so a task
     * whose state was never set reads as running.
     */
    private int backupState; //当前备份的状态

    /**
     * Column names pairing with the fields above; the id column uses "_id", the name Android's
     * CursorAdapter requires for a row id.
     */
    public static final String ID = "_id";
    public static final String DEVICE_SERIAL_NUM = "device_serial_num";
    public static final String BACKUP_TYPE = "backup_type";
    public static final String LAST_BACKUP_FILE_TIME = "last_backup_file_time";
    public static final String BACKUP_FINISH_TIME = "backup_finish_time";
    public static final String AUTO_BACKUP_ITEM_BEAN = "auto_backup_item_bean";
    public static final String BACKUP_STATE = "backup_state";


    //运行中
    public static final int RUNNING = 0;
    //暂停中
    public static final int PAUSE = 2;
    //等待中
    public static final int WAITING = 3;
    //完成
    public static final int FINISH = 4;
    //出错
    public static final int ERROR = 5;
    //用户暂停
    public static final int USERPAUSE = 6;



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceSerialNum() {
        return deviceSerialNum;
    }

    public void setDeviceSerialNum(String deviceSerialNum) {
        this.deviceSerialNum = deviceSerialNum;
    }

    public String getBackupType() {
        return backupType;
    }

    public void setBackupType(String backupType) {
        this.backupType = backupType;
    }

    public long getLastBackupFileTime() {
        return lastBackupFileTime;
    }

    public void setLastBackupFileTime(long lastBackupFileTime) {
        this.lastBackupFileTime = lastBackupFileTime;
    }

    public long getBackupFinishTime() {
        return backupFinishTime;
    }

    public void setBackupFinishTime(long backupFinishTime) {
        this.backupFinishTime = backupFinishTime;
    }

    public AutoBackupItemBean getAutoBackupItemBean() {
        return autoBackupItemBean;
    }

    public void setAutoBackupItemBean(AutoBackupItemBean autoBackupItemBean) {
        this.autoBackupItemBean = autoBackupItemBean;
    }

    public int getBackupState() {
        return backupState;
    }

    /**
     * Any int is stored; nothing checks it against the declared codes.
     */
    public void setBackupState(int backupState) {
        this.backupState = backupState;
    }

    /**
     * Lists every field in declaration order; autoBackupItemBean is shown through its own
     * toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "HSBackupTaskInfo{" +
                "id=" + id +
                ", deviceSerialNum='" + deviceSerialNum + '\'' +
                ", backupType='" + backupType + '\'' +
                ", lastBackupFileTime=" + lastBackupFileTime +
                ", backupFinishTime=" + backupFinishTime +
                ", autoBackupItemBean=" + autoBackupItemBean +
                ", backupState=" + backupState +
                '}';
    }
}
