/*
 * Extends TransferInfo with the column-name constants and status codes that
 * HSTransferFolderItemTaskDao uses for transfer_folder_list. It also adds a second set of task
 * fields, which the DAO's insertSingle reads. Only getTaskUniqueId and setTaskUniqueId override
 * the parent's members; the other fields are separate from the inherited TransferInfo properties.
 */
package com.jalvora.histor.transferlist.transferPart.db;

import com.jalvora.histor.transferlist.transfer.TransferInfo;

public class HSTransferInfo extends TransferInfo{

    /**
     * Primary key column; the DAO queries read it into setId, not into taskId.
     */
    public static final String ID = "_id";
    public static final String TRANSFER_TASK = "transferTask";

    /**
     * The DAO uses these names both as ContentValues keys and as getColumnIndex arguments, so
     * renaming one changes both the writes and the reads.
     */
    public static final String TASK_UNIQUE_ID = "task_unique_id";
    public static final String TASK_ID = "task_id";
    public static final String TASK_STATUS = "task_status";
    public static final String TASK_FILE_NAME = "task_file_name";
    public static final String TASK_FILE_EXTRA_NAME = "task_file_extra_name";
    public static final String TASK_FILE_SIZE = "task_file_size";
    public static final String TASK_FILE_SOURCE = "task_file_source";
    public static final String TASK_FILE_DESTINATION = "task_file_destination";
    public static final String TASK_FROM = "task_from";
    public static final String TASK_TO = "task_to";
    public static final String TASK_FINISH_TIME = "task_finish_time";

    /**
     * 0:任务中,1:任务取消,2:任务暂停,3:任务等待中,4:任务完成,5:任务失败,6:无响应
     */
    public static final int PROCESSING = 0;
    public static final int CANCEL = 1;
    public static final int PAUSE = 2;
    public static final int WAITING = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;
    public static final int NO_RESPONSE = 6;


    /**
     * queryAllTasks fills its HSTransferInfo objects through inherited setters such as setFileName
     * and setState. On those objects, every field here except taskUniqueId keeps its default null
     * or 0.
     */
    private String taskUniqueId;
    private int taskId;
    private int taskStatus;
    private String taskFileName;
    private String taskFileExtraName;
    /**
     * insertSingle writes this to TASK_FILE_SIZE; the queries read that column as text, parse it
     * with Long.parseLong and pass it to the inherited setTotalLength.
     */
    private long taskFileSize;
    private String taskFileSource;
    private String taskFileDestination;
    private String taskFrom;
    private String taskTo;
    /**
     * A String, like the TASK_FINISH_TIME values updateTask writes, which are millisecond counts
     * in decimal text.
     */
    private String taskFinishTime;

    public String getTaskFinishTime() {
        return taskFinishTime;
    }

    public void setTaskFinishTime(String taskFinishTime) {
        this.taskFinishTime = taskFinishTime;
    }

    @Override
    public String getTaskUniqueId() {
        return taskUniqueId;
    }

    @Override
    public void setTaskUniqueId(String taskUniqueId) {
        this.taskUniqueId = taskUniqueId;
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

    public String getTaskFrom() {
        return taskFrom;
    }

    public void setTaskFrom(String taskFrom) {
        this.taskFrom = taskFrom;
    }

    public String getTaskTo() {
        return taskTo;
    }

    public void setTaskTo(String taskTo) {
        this.taskTo = taskTo;
    }

}
