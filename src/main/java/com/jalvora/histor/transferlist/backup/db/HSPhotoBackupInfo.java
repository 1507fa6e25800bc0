/*
 * Holds the backup record of one photo file: the name and serial number of its device, the source
 * path, the file's time and a state. A column-name constant matches each field, and the state
 * codes run from WAITING = 0 to FINISH = 3.
 */
package com.jalvora.histor.transferlist.backup.db;

/**
 * Unlike HSBackupTaskInfo, this class is not Serializable.
 */
public class HSPhotoBackupInfo {
    private int id;
    private String deviceName;
    private String deviceSerialNum;
    private String backupFilePath; //备份源文件的全路径
    private long backupFileTime; //备份文件的时间
    /**
     * Uses this class's own codes, which differ from HSBackupTaskInfo's: 0 is WAITING here but
     * RUNNING there, and PAUSE is 1 here but 2 there, so state values must not be copied between
     * the two classes.
     */
    private int state; //文件的状态

    //序号（主键）
    public static final String ID = "_id";
    //设备名称
    public static final String DEVICE_NAME = "device_name";
    //序列号
    public static final String DEVICE_SERIAL_NUM = "device_serial_num";
    //备份文件路径
    public static final String BACKUP_FILE_PATH = "backup_file_path";
    //备份文件时间
    public static final String BACKUP_FILE_TIME = "backup_file_time";
    //状态
    public static final String BACKUP_STATE = "backup_state";

    //等待中
    public static final int WAITING = 0;
    //暂停中
    public static final int PAUSE = 1;
    //失败
    public static final int FAIL = 2;
    //完成
    public static final int FINISH = 3;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSerialNum() {
        return deviceSerialNum;
    }

    public void setDeviceSerialNum(String deviceSerialNum) {
        this.deviceSerialNum = deviceSerialNum;
    }

    public String getBackupFilePath() {
        return backupFilePath;
    }

    public void setBackupFilePath(String backupFilePath) {
        this.backupFilePath = backupFilePath;
    }

    public long getBackupFileTime() {
        return backupFileTime;
    }

    public void setBackupFileTime(long backupFileTime) {
        this.backupFileTime = backupFileTime;
    }

    public int getState() {
        return state;
    }

    /**
     * Any int is stored; nothing checks it against the codes.
     */
    public void setState(int state) {
        this.state = state;
    }
}
