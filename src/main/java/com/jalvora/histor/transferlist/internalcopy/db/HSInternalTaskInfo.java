/*
 * Holds one internal copy or cut task as a TransferInfo subtype. The string constants are the
 * task_table column names that HSInternalTaskHelper uses in its CREATE and ALTER statements. The
 * int constants give the operation flag values and the task status codes. The fields themselves
 * are plain getters and setters with no checks. Values typed long, int or float here are stored in
 * VARCHAR columns, so they are converted wherever rows are read or written.
 */
package com.jalvora.histor.transferlist.internalcopy.db;

import com.jalvora.histor.transferlist.transfer.TransferInfo;

public class HSInternalTaskInfo extends TransferInfo {
    /**
     * Matches the INTEGER PRIMARY KEY AUTOINCREMENT column, so SQLite assigns it on insert.
     */
    public static final String ID ="_id";
    public static final String TASK_UNIQUE_ID ="task_unique_id";
    public static final String TASK_ID ="task_id";
    public static final String TASK_STATUS ="task_status";
    public static final String TASK_FILE_NAME ="task_file_name";
    public static final String TASK_FILE_EXTRA_NAME ="task_file_extra_name";
    public static final String TASK_FILE_SIZE ="task_file_size";
    public static final String TASK_FILE_SOURCE ="task_file_source";
    public static final String TASK_FILE_DESTINATION ="task_file_destination";
    /**
     * From here on the column names are camelCase, unlike the snake_case names above. SQL must use
     * them exactly as written.
     */
    public static final String TASK_INSERT_TIME ="taskInsertTime";
    public static final String TASK_CREATE_TIME ="taskCreateTime";
    public static final String TASK_FINISH_TIME ="taskFinishTime";
    public static final String TASK_MODIFY_TIME ="taskModifyDate";
    public static final String TASK_DEVICE_SN="taskDeviceSn";
    public static final String TASK_OPERATE_FLAG="operateFlag";
    /**
     * Values for operateFlag: 100 means copy and 101 means cut.
     */
    public static final int COPY_OPERATE    = 100;
    public static final int CUT_OPERATE     = 101;
    /**
     * Column added by upgradeToVersion2; the three that follow are added by upgradeToVersion3.
     */
    public static final String TASK_DEVICE="taskDevice";
    public static final String TASK_COMPLETE_SIZE="taskCompleteSize";
    public static final String TASK_TOTAL_SIZE="taskTotalSize";
    public static final String TASK_PROGRESS="taskProgress";
    private int id;
    private int taskId;//任务id
    private int taskStatus;//任务状态
    private String taskFileName;//任务文件名
    //移动时拖动文件选中的文件的文件名 他和文件名是有区别的  当移动多个文件夹的时候  就需要吧移动多个文件夹放到一个文件夹下
    private String taskFileExtraName;//任务文件路径名
    /**
     * Kept as a long here, although its column is VARCHAR.
     */
    private long taskFileSize;//任务文件的大小
    private String taskFileSource;//任务文件的来源路径
    private String taskFileDestination;//任务文件的目标路径
    private String taskUniqueId;//任务的标识
    private String taskDevice;//当前操作的设备
    private String taskDeviceSn;//唯一标识
    /**
     * 任务插入数据库的时间
     */
    private long taskInsertTime;//操作的时间

    private long taskCreateTime;//任务开始时间

    private long taskFinishTime;//任务完成时间
    /**
     * Expected to hold COPY_OPERATE or CUT_OPERATE; the setter accepts any int.
     */
    private int operateFlag;//设置的是拷贝还是剪切

    /**
     * No column-name constant exists for this field, so its value lives only on the object.
     */
    private long taskSpeed;

    public int getOperateFlag() {
        return operateFlag;
    }

    public void setOperateFlag(int operateFlag) {
        this.operateFlag = operateFlag;
    }

    public long getTaskSpeed() {
        return taskSpeed;
    }

    public void setTaskSpeed(long taskSpeed) {
        this.taskSpeed = taskSpeed;
    }

    /**
     * Overrides the TransferInfo accessors so the id is read from and written to this class's own
     * field.
     */
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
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

    public String getTaskFileName() {
        return taskFileName;
    }

    public void setTaskFileName(String taskFileName) {
        this.taskFileName = taskFileName;
    }

    public String getTaskFileExtraName() {
        return taskFileExtraName;
    }

    public void setTaskFileExtraName(String taskFileExtraName) {
        this.taskFileExtraName = taskFileExtraName;
    }

    public long getTaskFileSize() {
        return taskFileSize;
    }

    public void setTaskFileSize(long taskFileSize) {
        this.taskFileSize = taskFileSize;
    }

    public String getTaskFileSource() {
        return taskFileSource;
    }

    public void setTaskFileSource(String taskFileSource) {
        this.taskFileSource = taskFileSource;
    }

    public String getTaskFileDestination() {
        return taskFileDestination;
    }

    public void setTaskFileDestination(String taskFileDestination) {
        this.taskFileDestination = taskFileDestination;
    }

    /**
     * Backed by the task_unique_id column; it is held as a String, unlike the int taskId.
     */
    @Override
    public String getTaskUniqueId() {
        return taskUniqueId;
    }

    @Override
    public void setTaskUniqueId(String taskUniqueId) {
        this.taskUniqueId = taskUniqueId;
    }

    public long getTaskInsertTime() {
        return taskInsertTime;
    }

    public void setTaskInsertTime(long taskInsertTime) {
        this.taskInsertTime = taskInsertTime;
    }

    public long getTaskCreateTime() {
        return taskCreateTime;
    }

    public void setTaskCreateTime(long taskCreateTime) {
        this.taskCreateTime = taskCreateTime;
    }

    public long getTaskFinishTime() {
        return taskFinishTime;
    }

    public void setTaskFinishTime(long taskFinishTime) {
        this.taskFinishTime = taskFinishTime;
    }


    public String getTaskDevice() {
        return taskDevice;
    }

    public void setTaskDevice(String taskDevice) {
        this.taskDevice = taskDevice;
    }

    /**
     * 任务完成的子文件总大小
     */
    private long taskCompleteSize;
    /**
     * 任务的任务总大小
     */
    private long taskTotalSize;
    /**
     * 任务进度
     */
    private float taskProgress;
    /**
     * Status codes 0 to 9 go into taskStatus and the VARCHAR task_status column. They are
     * consecutive, so a new code should follow 9.
     */
    public static final int PROCESSING=0;    //处理中：正在运行的任务
    public static final int CANCEL =1;       //取消：被取消的任务
    public static final int PAUSE  =2;       //暂停：被暂停等待继续的任务
    public static final int WAITING=3;       //其他任务正在进行中，该任务在等待队列（只支持上传和下载任务，在相应的并发数控制下
    // 多余的任务需要进行队列等待）
    public static final int FINISH =4;       //完成：已经完成任务
    public static final int ERROR  =5;       //通过进度查询API获取有错误
    public static final int NO_RESPONSE =6;  //长时间没有响应，一般会为任务是个临时文件，文件不存在了
    public static final int THUMB_UPLOAD =7; //缩略图上传，使用原文件的进度代表缩略图上传的进度，不会单独去查询缩略图上传任务的进度
    public static final int FILE_PREPARING = 8;  //可相册自动备份项插入
    public static final int WATING_NETWORK =9;   //等待网络 10G上传文件的时候的同步进度

    public String getTaskDeviceSn() {
        return taskDeviceSn;
    }

    public void setTaskDeviceSn(String taskDeviceSn) {
        this.taskDeviceSn = taskDeviceSn;
    }

    /**
     * No range is enforced; the setter stores any float.
     */
    public float getTaskProgress() {
        return taskProgress;
    }

    public void setTaskProgress(float taskProgress) {
        this.taskProgress = taskProgress;
    }

    /**
     * Nothing checks that taskCompleteSize stays at or below this total.
     */
    public long getTaskTotalSize() {
        return taskTotalSize;
    }

    public void setTaskTotalSize(long taskTotalSize) {
        this.taskTotalSize = taskTotalSize;
    }

    public long getTaskCompleteSize() {
        return taskCompleteSize;
    }

    public void setTaskCompleteSize(long taskCompleteSize) {
        this.taskCompleteSize = taskCompleteSize;
    }
}
