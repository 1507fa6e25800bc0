/*
 * Stores and reads internal copy-paste task records in the SQLite table task_table through one
 * process-wide instance. getInstance builds the HSDBHelper once and caches a readable and a
 * writable handle in static fields, and every query, insert, update and delete then works on those
 * handles. Each method locks on that single instance and wraps its work in a transaction, ending
 * the transaction in a finally block only if one is open. Errors are logged or printed and
 * swallowed rather than thrown, so a failing call shows up to the caller as an empty list, a zero
 * count or no effect.
 */
package com.jalvora.histor.transferlist.internalcopy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalvora.histor.db.HSDBHelper;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class HSInternalTaskDao {

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile HSInternalTaskDao mInstance;

    /**
     * Created at most once; its null state, not mInstance, decides whether the two database
     * handles get opened.
     */
    private static HSDBHelper mDBHelper;

    /**
     * Shared handles set only inside getInstance before the instance is published, so any caller
     * holding the instance finds them already assigned.
     */
    private static SQLiteDatabase writeDatabase;
    private static SQLiteDatabase readDatabase;


    /**
     * Double-checked locking: the class lock makes helper creation, handle opening and instance
     * creation happen once even when several threads race on the first call, with the reader
     * opened before the writer.
     */
    public static HSInternalTaskDao getInstance() {
        if (mInstance == null) {
            synchronized (HSInternalTaskDao.class) {
                if (mDBHelper == null) {
                    mDBHelper = new HSDBHelper();
                    openReader();
                    openWriter();
                }

                if (mInstance == null) {
                    mInstance = new HSInternalTaskDao();
                }
            }
        }

        return mInstance;
    }


    private static void openReader() {
        readDatabase = mDBHelper.getReadableDatabase();
    }


    private static void openWriter() {
        writeDatabase = mDBHelper.getWritableDatabase();
    }


    /**
     * 查询所有内部复制粘贴任务
     */
    public List<HSInternalTaskInfo> queryAllTasks(String deviceSN) {

        List<HSInternalTaskInfo> tempList = new ArrayList<HSInternalTaskInfo>();

        // Locking on the single instance serializes this read with every insert, update and
        // delete, since all of them lock the same object.
        synchronized (HSInternalTaskDao.this) {
            Cursor cursor = null;
            try {
                readDatabase.beginTransaction();
                // A null projection returns all columns in table order, and the getters below read
                // by position, so task_table's column order must match this mapping: index 0 is
                // the id, index 18 is taskDeviceSn. Rows are filtered only by taskDeviceSn.
                cursor = readDatabase.query("task_table", null, "taskDeviceSn=?", new String[]{deviceSN},
                        null, null, null);

                // The isClosed check stops the loop if the cursor has been closed; a query with no
                // matching rows leaves the list empty.
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    HSInternalTaskInfo taskInfo = new HSInternalTaskInfo();
                    taskInfo.setId(cursor.getInt(0));
                    taskInfo.setTaskUniqueId(cursor.getString(1));
                    taskInfo.setTaskId(cursor.getInt(2));
                    taskInfo.setTaskStatus(cursor.getInt(3));
                    taskInfo.setTaskFileName(cursor.getString(4));
                    taskInfo.setTaskFileExtraName(cursor.getString(5));
                    taskInfo.setTaskFileSize(cursor.getLong(6));
                    taskInfo.setTaskFileSource(cursor.getString(7));
                    taskInfo.setTaskFileDestination(cursor.getString(8));
                    taskInfo.setTaskInsertTime(cursor.getLong(9));
                    taskInfo.setTaskCreateTime(cursor.getLong(10));
                    taskInfo.setTaskFinishTime(cursor.getLong(11));
                    taskInfo.setTaskDevice(cursor.getString(12));
                    taskInfo.setTaskCompleteSize(cursor.getLong(13));
                    taskInfo.setTaskTotalSize(cursor.getLong(14));
                    taskInfo.setTaskProgress(cursor.getLong(15));
                    taskInfo.setOperateFlag(cursor.getInt(16));
                    taskInfo.setModifyDate(cursor.getString(17));
                    taskInfo.setTaskDeviceSn(cursor.getString(18));
                    tempList.add(taskInfo);
                }

                readDatabase.setTransactionSuccessful();

            } catch (Exception e) {
                KLog.e("jwfqueryall", "queryAll: " + e.toString());
            } finally {
                // endTransaction is called only if beginTransaction actually opened one, which
                // avoids an IllegalStateException when beginTransaction itself failed.
                if (readDatabase != null && readDatabase.inTransaction()) {
                    try {
                        readDatabase.endTransaction();
                    } catch (IllegalStateException exception) {
                        KLog.e("queryAllTasks", exception.getMessage());
                    }

                }
                // The cursor is closed on every path, including after an exception, so the read
                // leaves no open cursor behind.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }
        }
        return tempList;
    }


    /**
     * 将所有内部复制粘贴任务插入数据库
     */
    public void insertAll(List<HSInternalTaskInfo> tList) {
        synchronized (HSInternalTaskDao.this) {
            try {
                writeDatabase.beginTransaction();
                for (int i = 0; i < tList.size(); i++) {
                    HSInternalTaskInfo taskInfo = tList.get(i);
                    ContentValues values = new ContentValues();
                    // The row is built from the task's own fields; taskProgress and
                    // taskCompleteSize are not set here and get whatever defaults the table
                    // defines.
                    values.put("task_unique_id", taskInfo.getTaskUniqueId());
                    values.put("task_id", taskInfo.getTaskId());
                    values.put("task_status", taskInfo.getTaskStatus());
                    values.put("task_file_name", taskInfo.getTaskFileName());
                    values.put("task_file_extra_name", taskInfo.getTaskFileExtraName());
                    values.put("task_file_size", taskInfo.getTaskFileSize());
                    // taskTotalSize starts out equal to the file size at insert time; several
                    // updateTask overloads overwrite it later.
                    values.put("taskTotalSize", taskInfo.getTaskFileSize());
                    values.put("task_file_source", taskInfo.getTaskFileSource());
                    values.put("task_file_destination", taskInfo.getTaskFileDestination());
                    values.put("taskInsertTime", taskInfo.getTaskInsertTime());
                    values.put("taskCreateTime", taskInfo.getTaskCreateTime());
                    values.put("taskFinishTime", taskInfo.getTaskFinishTime());
                    values.put("taskDevice", taskInfo.getTaskDevice());
                    values.put("operateFlag", taskInfo.getOperateFlag());
                    values.put("taskModifyDate", taskInfo.getModifyDate());
                    values.put("taskDeviceSn", taskInfo.getTaskDeviceSn());
                    // SQLiteDatabase.insert reports a constraint failure by returning -1 instead
                    // of throwing, so such a row is skipped without rolling back the others.
                    writeDatabase.insert("task_table", null, values);
                }
                writeDatabase.setTransactionSuccessful();
                KLog.e("jwfinsert", "insertall:taskInfossize " + tList.size());
            } catch (Exception e) {
                KLog.e("jwfinsert", "insertall: " + e.toString());
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    try {
                        writeDatabase.endTransaction();
                    } catch (IllegalStateException e) {
                        KLog.e("insertAll", e.getMessage());
                    }
                }
            }
        }

    }


    /**
     * Sets id, status and both timestamps on the row matching the unique id and device serial, and
     * returns the number of rows changed. For example, updateTask("SN1", "u1", 7, 2, c, f) changes
     * the row where task_unique_id is "u1" and taskDeviceSn is "SN1" and returns 1, or 0 if no row
     * matches.
     */
    public int updateTask(String deviceSN, String taskUniqueId, int taskId, int taskStatus,
                          long taskCreateTime, long taskFinishTime) {

        int result = 0;
        synchronized (HSInternalTaskDao.this) {

            ContentValues values = new ContentValues();
            values.put("task_id", taskId);
            values.put("task_status", taskStatus);
            values.put("taskCreateTime", taskCreateTime);
            values.put("taskFinishTime", taskFinishTime);

            try {
                writeDatabase.beginTransaction();
                // The placeholders bind in array order, so taskUniqueId fills the first ? and
                // deviceSN the second.
                int update = writeDatabase.update("task_table", values, "task_unique_id=?and taskDeviceSn=?",
                        new String[]{taskUniqueId, deviceSN});
                writeDatabase.setTransactionSuccessful();
                result = update;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                KLog.e("jwf", "updateById:ex " + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    try {
                        writeDatabase.endTransaction();
                    } catch (IllegalStateException e) {
                        KLog.e("updateTask", e.getMessage());
                    }
                }
            }

        }
        return result;
    }

    /**
     * update taskStatus taskId taskCreateTime taskFinishTime  taskTotalSize
     */
    public int updateTask(String deviceSN, String taskUniqueId, int taskId, int taskStatus,
                          long taskCreateTime, long taskFinishTime, long taskTotalSize) {

        // Same as the overload above, but taskTotalSize is also written, replacing the file size
        // copied in at insert time.
        int result = 0;
        synchronized (HSInternalTaskDao.this) {
            ContentValues values = new ContentValues();
            values.put("task_id", taskId);
            values.put("task_status", taskStatus);
            values.put("taskCreateTime", taskCreateTime);
            values.put("taskFinishTime", taskFinishTime);
            values.put("taskTotalSize", taskTotalSize);

            try {
                writeDatabase.beginTransaction();
                int update = writeDatabase.update("task_table", values, "task_unique_id=?and taskDeviceSn=?",
                        new String[]{taskUniqueId, deviceSN});
                writeDatabase.setTransactionSuccessful();
                result = update;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e("jwf", "updateById:ex " + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    try {
                        writeDatabase.endTransaction();
                    } catch (IllegalStateException e) {
                        KLog.e("updateTask", e.getMessage());
                    }
                }
            }
        }
        return result;
    }

    /**
     * update taskStatus taskId taskTotalSize
     */
    public int updateTask(String deviceSN, String taskUniqueId, int taskId, int taskStatus, long taskTotalSize) {
        // Changes only the id, status and total size; both timestamps and the progress columns
        // keep their stored values.
        int result = 0;
        synchronized (HSInternalTaskDao.this) {
            ContentValues values = new ContentValues();
            values.put("task_id", taskId);
            values.put("task_status", taskStatus);
            values.put("taskTotalSize", taskTotalSize);
            try {
                writeDatabase.beginTransaction();
                int update = writeDatabase.update("task_table", values, "task_unique_id=?and taskDeviceSn=?",
                        new String[]{taskUniqueId, deviceSN});
                writeDatabase.setTransactionSuccessful();
                result = update;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                KLog.e("jwf", "updateById:ex " + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    try {
                        writeDatabase.endTransaction();
                    } catch (IllegalStateException e) {
                        KLog.e("updateTask", e.getMessage());
                    }
                }
            }
        }

        return result;
    }

    /**
     * update taskStatus taskId taskProgress  taskTotalSize
     */
    public int updateTask(String deviceSN, String taskUniqueId, int taskId, int taskStatus, float taskProgress, long taskTotalSize) {
        // taskProgress is written as a float, while queryAllTasks reads that column with getLong,
        // so a stored 42.7 is read back as 42.
        int result = 0;
        synchronized (HSInternalTaskDao.this) {
            ContentValues values = new ContentValues();
            values.put("task_id", taskId);
            values.put("task_status", taskStatus);
            values.put("taskProgress", taskProgress);
            values.put("taskTotalSize", taskTotalSize);

            try {
                writeDatabase.beginTransaction();
                int update = writeDatabase.update("task_table", values, "task_unique_id=?and taskDeviceSn=?",
                        new String[]{taskUniqueId, deviceSN});
                writeDatabase.setTransactionSuccessful();
                // The returned count is the number of rows matching both the unique id and the
                // device serial, normally 0 or 1.
                result = update;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e("jwf", "updateById:ex " + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    try {
                        writeDatabase.endTransaction();
                    } catch (IllegalStateException e) {
                        KLog.e("updateTask", e.getMessage());
                    }
                }
            }
        }

        return result;
    }


    /**
     * 更新taskProgress taskCompleteSize
     */
    public void updateTask(String deviceSN, String taskUniqueId, int taskProgress, long taskCompleteSize) {
        // Writes only the progress and completed byte count and returns nothing, so the caller
        // gets no sign whether any row matched or whether the write failed.
        synchronized (HSInternalTaskDao.this) {
            ContentValues values = new ContentValues();
            values.put("taskProgress", taskProgress);
            values.put("taskCompleteSize", taskCompleteSize);

            try {
                writeDatabase.beginTransaction();
                writeDatabase.update("task_table", values, "task_unique_id=?and taskDeviceSn=?",
                        new String[]{taskUniqueId, deviceSN});
                writeDatabase.setTransactionSuccessful();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The same guarded endTransaction pattern as the other writers; an
                // IllegalStateException from it is logged, not thrown.
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    try {
                        writeDatabase.endTransaction();
                    } catch (IllegalStateException e) {
                        KLog.e("updateTask", e.getMessage());
                    }
                }

            }
        }
    }


    /**
     * Closes whatever cursor and database it is given; getInstance reopens the cached handles only
     * while mDBHelper is null, so it will not reopen a shared handle closed here.
     */
    public void closeDatabase(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
    }


    /**
     * Matches on the unique id alone, with no device serial, so every row carrying that id is
     * removed whatever its device.
     */
    public void delete(String taskUuid) {
        synchronized (HSInternalTaskDao.this) {

            try {
                writeDatabase.beginTransaction();
                // The delete result is not checked, so an id with no matching row still logs the
                // delete and commits an empty transaction.
                writeDatabase.delete("task_table", "task_unique_id=?", new String[]{taskUuid});
                KLog.d("jwfdelete", "delete: " + taskUuid);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                KLog.e("jwf", "delete: " + e.toString());
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    try {
                        writeDatabase.endTransaction();
                    } catch (IllegalStateException e) {
                        KLog.e("delete", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Filters on taskDevice rather than taskDeviceSn, so it removes the rows whose stored device
     * name equals the argument.
     */
    public void deleteDevice(String deviceName) {
        synchronized (HSInternalTaskDao.this) {
            try {
                writeDatabase.beginTransaction();
                writeDatabase.delete("task_table", "taskDevice=?", new String[]{deviceName});
                Log.d("jwfdelete", "delete: " + deviceName);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("jwf", "delete: " + e.toString());
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    try {
                        writeDatabase.endTransaction();
                    } catch (IllegalStateException e) {
                        KLog.e("deleteDevice", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * All deletions share one transaction, so an exception partway through the list undoes the
     * deletions already made in this call; a null list throws inside the try and is only logged.
     */
    public void deleteList(List<HSInternalTaskInfo> list) {
        synchronized (HSInternalTaskDao.this) {
            try {
                writeDatabase.beginTransaction();
                for (int i = 0; i < list.size(); i++) {
                    // Each element is deleted by its unique id alone, so one element can remove
                    // several rows.
                    writeDatabase.delete("task_table", "task_unique_id=?",
                            new String[]{list.get(i).getTaskUniqueId()});
                }
                writeDatabase.setTransactionSuccessful();
                KLog.d("jwfdelete", "deletelist: " + list.size());
            } catch (Exception e) {
                KLog.e("jwf", "delete: " + e.toString());
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    try {
                        writeDatabase.endTransaction();
                    } catch (IllegalStateException e) {
                        KLog.e("deleteDevice", e.getMessage());
                    }
                }
            }
        }
    }


    /**
     * Passing no where clause removes every row in task_table, for every device.
     */
    public void deleteAll() {
        synchronized (HSInternalTaskDao.this) {
            try {
                writeDatabase.beginTransaction();
                writeDatabase.delete("task_table", null, null);
                KLog.d("jwfdelete", "deleteall: ");
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                KLog.e("jwf", "delete: " + e.toString());
            } finally {
                // If the delete threw, the transaction was never marked successful, so ending it
                // here leaves the table unchanged.
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    try {
                        writeDatabase.endTransaction();
                    } catch (IllegalStateException e) {
                        KLog.e("deleteAll", e.getMessage());
                    }
                }
            }
        }
    }


}
