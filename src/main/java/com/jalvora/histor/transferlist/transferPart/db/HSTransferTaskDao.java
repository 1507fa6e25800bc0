/*
 * Keeps a persistent list of file-transfer tasks in the SQLite table "transfer_list" through one
 * shared DAO instance. Writers turn HSTransferInfo or TransferInfo objects into ContentValues
 * rows. Readers rebuild HSTransferInfo objects from cursors, either all rows, one device serial's
 * rows, or one task by unique id. Later updates change single columns (status, progress,
 * destination, size, folder items), always matched on task_unique_id. Both database handles are
 * static and opened once by getInstance or the constructor, so every other method depends on one
 * of those having run first. Each operation runs in its own transaction, and errors are logged
 * rather than thrown.
 */
package com.jalvora.histor.transferlist.transferPart.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvora.histor.db.HSDBHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Most operations lock on this instance. Because getInstance hands out a single object, that lock
 * is shared by every caller that goes through getInstance.
 */
public class HSTransferTaskDao {

    /**
     * Lazily created singleton; it is read outside the lock first, and only the locked path
     * creates it.
     */
    private static HSTransferTaskDao mInstance;
    /**
     * Shared open helper. It is created once and both database handles below come from it.
     */
    private static HSDBHelper mDBHelper;
    /**
     * Handle used by the query methods. It is opened once and reused, never reopened per call.
     */
    private static SQLiteDatabase readDatabase;
    /**
     * Handle used by every insert, update and delete. A transaction begun on it must be ended in
     * the same method's finally block, or later calls on this handle nest inside the unfinished
     * transaction.
     */
    private static SQLiteDatabase writeDatabase;



    /**
     * Double-checked creation: the outer null test skips locking once the instance exists. The
     * inner block builds the DAO and, if the constructor has not already done so, the helper and
     * both handles.
     */
    public static HSTransferTaskDao getInstance(){
        if (mInstance == null) {
            synchronized (HSTransferTaskDao.class) {
                if (mInstance == null) {
                    mInstance = new HSTransferTaskDao();
                }
                // The constructor has normally already created the helper, so this branch only
                // opens the handles when the helper is still null at this point.
                if (mDBHelper == null){
                    mDBHelper = new HSDBHelper();
                    openReader();
                    openWriter();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so instances come only from getInstance. It builds the helper and opens both
     * handles the first time any instance is constructed.
     */
    private HSTransferTaskDao() {
        if (mDBHelper == null){
            mDBHelper = new HSDBHelper();
            openReader();
            openWriter();
        }
    }

    /**
     * Open the default open helper connection to the database for read
     */
    public static void openReader() {
        readDatabase = mDBHelper.getReadableDatabase();
    }

    /**
     * Open the default open helper connection to the database for write
     */
    public static void openWriter() {
        // Must run after mDBHelper is assigned; it replaces the static handle for all callers.
        writeDatabase = mDBHelper.getWritableDatabase();
    }


    /**
     * Close database
     */
    private void closeDatabase(SQLiteDatabase database, Cursor cursor) {
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        if (database != null) {
            if (database.isOpen()) {
                database.close();
            }
        }
    }


    /**
     * Insert a single record
     */
    public void insertSingle(HSTransferInfo taskInfo) {
        try {
            // The whole row goes in one transaction. If an exception occurs before
            // setTransactionSuccessful, endTransaction in the finally block rolls the row back.
            writeDatabase.beginTransaction();
            ContentValues values = new ContentValues();
            // Only the columns below are written here. Columns such as task_device_sn,
            // task_current_path and task_pause_position are left to the table's defaults, so
            // device-serial queries cannot match these rows by a value set here.
            values.put("task_unique_id", taskInfo.getTaskUniqueId());
            values.put("task_id", taskInfo.getTaskId());
            values.put("task_status", taskInfo.getTaskStatus());
            values.put("task_file_name", taskInfo.getTaskFileName());
            values.put("task_file_extra_name", taskInfo.getTaskFileExtraName());
            values.put("task_file_size", taskInfo.getTaskFileSize());
            values.put("task_file_source", taskInfo.getTaskFileSource());
            values.put("task_file_destination", taskInfo.getTaskFileDestination());
            values.put("task_from", taskInfo.getTaskFrom());
            values.put("task_to", taskInfo.getTaskTo());
            values.put("task_finish_time", taskInfo.getTaskFinishTime());
            values.put("task_modify_date", taskInfo.getModifyDate());
            // The folder items are stored as one "@@@"-joined string; see getFolderListString.
            values.put("task_folder_item_list", getFolderListString(taskInfo.getFolderList()));
            // SQLiteDatabase.insert returns -1 on a SQL error instead of throwing, so a rejected
            // row does not reach the catch block and the transaction still commits.
            writeDatabase.insert("transfer_list", null, values);
            KLog.e("jiangwz", "insert: "+taskInfo.getTaskId());
            writeDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            KLog.e("jiangwz", "insert: " + e.toString());
        } finally {
            writeDatabase.endTransaction();
        }
    }


    /**
     * Insert all
     */
    public void insertAll(List<TransferInfo> taskInfoList) {
        // The device serial is read once from shared preferences, with "" as the default. Every
        // row in this batch is tagged with it, and that tag is what queryAllTasksByDeviceSN and
        // deleteTaskByDeviceSN later filter on.
        String currentSn = (String) SharedPreferencesUtil.getPersistentData(HSApplication.mContext.getApplicationContext(),"currentSN","");
        try {
            // One transaction covers the whole list. An exception on any item, for example a null
            // list element, skips setTransactionSuccessful, so every row in the batch is rolled
            // back. Rows that insert merely rejects with -1 do not trigger that rollback.
            writeDatabase.beginTransaction();
            for (int i = 0; i < taskInfoList.size(); i++) {
                TransferInfo taskInfo = taskInfoList.get(i);
                ContentValues values = new ContentValues();
                values.put("task_unique_id", taskInfo.getTaskUniqueId());
                // TransferInfo.getId goes into task_id; the queries read the row's own "_id"
                // column back into setId instead.
                values.put("task_id", taskInfo.getId());
                values.put("task_status", taskInfo.getState());
                values.put("task_file_name", taskInfo.getFileName());
                values.put("task_file_extra_name", taskInfo.getFileExtraName());
                values.put("task_file_size", taskInfo.getTotalLength());
                values.put("task_file_source", taskInfo.getFileSource());
                values.put("task_file_destination", taskInfo.getTargetPath());
                values.put("task_from", taskInfo.getFromDev());
                values.put("task_to", taskInfo.getToDev());
                values.put("task_current_path", taskInfo.getTargetFolder());
                values.put("task_finish_time", taskInfo.getFinishTime());
                values.put("task_modify_date", taskInfo.getModifyDate());
                // Writes the pause position, the upload type, the album fields and the
                // document-cache flag, which insertSingle does not write.
                values.put("task_pause_position", taskInfo.getPausePosition());
                values.put("task_file_type", taskInfo.getFileType());
                values.put("task_upload_type", taskInfo.getFileUploadType());
                values.put("task_album_id", taskInfo.getAlbumId());
                values.put("task_album_name", taskInfo.getAlbumName());
                values.put("task_doc_cache", taskInfo.isDocCache());
                values.put("task_device_sn", currentSn);
                values.put("task_folder_item_list", getFolderListString(taskInfo.getFolderList()));
                // Inserts one row per list entry in list order, with no duplicate check. Inserting
                // the same task twice therefore yields two rows, unless a table constraint rejects
                // the second.
                writeDatabase.insert("transfer_list", null, values);
                KLog.e("jwz", "insertall:TaskId " + taskInfo.getTaskUniqueId() + "   Name:  " + taskInfo.getFileName() + " sn:"+currentSn);
            }
            writeDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            KLog.e("jiangwz", "insertall: " + e.toString());
        } finally {
            writeDatabase.endTransaction();
        }
    }


    /**
     * Query all data
     */
    public List<TransferInfo> queryAllTasks() {
        // Returns an empty list, not null, when the table is empty or the query fails.
        List<TransferInfo> taskInfoList = new ArrayList<>();
        synchronized (this) {
            // Polls every 10 ms while either lock flag is set, and only then starts its own
            // transaction. An interrupt is printed and the polling simply continues.
            while (readDatabase.isDbLockedByOtherThreads() || readDatabase.isDbLockedByCurrentThread()) {
                KLog.e("HSBackDao", "insert === db is locked by other or current threads!");
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Cursor cursor = null;
            try {
                // The read runs inside a transaction that is marked successful only if every row
                // was mapped without an exception.
                readDatabase.beginTransaction();
                cursor = readDatabase.query("transfer_list", null, null, null, null, null, null);
                // The isClosed check stops the loop if the cursor has been closed, before any
                // further move.
                while ((!cursor.isClosed()) && (cursor.moveToNext())) {
                    TransferInfo taskInfo = new HSTransferInfo();
                    taskInfo.setTaskUniqueId(cursor.getString(cursor.getColumnIndex("task_unique_id")));
                    taskInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // Status and size are stored as text-compatible values and parsed here. A null
                    // or non-numeric value throws, which aborts the loop, so the caller gets only
                    // the rows mapped before the bad one.
                    taskInfo.setState(Integer.parseInt(cursor.getString(cursor.getColumnIndex("task_status"))));
                    taskInfo.setFileName(cursor.getString(cursor.getColumnIndex("task_file_name")));
                    taskInfo.setFileExtraName(cursor.getString(cursor.getColumnIndex("task_file_extra_name")));
                    taskInfo.setTotalLength(Long.parseLong(cursor.getString(cursor.getColumnIndex("task_file_size"))));
                    taskInfo.setFileSource(cursor.getString(cursor.getColumnIndex("task_file_source")));
                    taskInfo.setTargetPath(cursor.getString(cursor.getColumnIndex("task_file_destination")));
                    taskInfo.setFromDev(cursor.getString(cursor.getColumnIndex("task_from")));
                    taskInfo.setToDev(cursor.getString(cursor.getColumnIndex("task_to")));
                    taskInfo.setTargetFolder(cursor.getString(cursor.getColumnIndex("task_current_path")));
                    taskInfo.setModifyDate(cursor.getString(cursor.getColumnIndex("task_modify_date")));
                    taskInfo.setFinishTime(cursor.getString(cursor.getColumnIndex("task_finish_time")));
                    // task_finish_length is the progress value written by updateProcess. A NULL
                    // column reads as 0 through getLong.
                    taskInfo.setTransferLength(cursor.getLong(cursor.getColumnIndex("task_finish_length")));
                    taskInfo.setPausePosition(cursor.getString(cursor.getColumnIndex("task_pause_position")));
                    taskInfo.setFileType(cursor.getString(cursor.getColumnIndex("task_file_type")));
                    taskInfo.setAlbumId(cursor.getString(cursor.getColumnIndex("task_album_id")));
                    taskInfo.setAlbumName(cursor.getString(cursor.getColumnIndex("task_album_name")));
                    taskInfo.setFileUploadType(cursor.getString(cursor.getColumnIndex("task_upload_type")));
                    //@@@来分隔文件夹item
                    String itemsListString = cursor.getString(cursor.getColumnIndex("task_folder_item_list"));
                    List<String> itemsList = new ArrayList<>();
                    // A null or "" column yields an empty list. Otherwise the string is split on
                    // "@@@", and String.split drops trailing empty pieces, so "a@@@b@@@" comes
                    // back as [a, b]. The result of Arrays.asList is fixed-size, so callers cannot
                    // add to or remove from it.
                    if (itemsListString != null && !itemsListString.equals("")) {
                        itemsList = Arrays.asList(itemsListString.split("@@@"));
                    }
                    taskInfo.setFolderList(itemsList);
                    taskInfoList.add(taskInfo);
                }
                readDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                KLog.e("jiangwz", "queryAll: " + e.toString());
            } finally {
                // The inTransaction check avoids ending a transaction that beginTransaction itself
                // failed to start. The cursor is closed after the transaction ends.
                if (readDatabase != null && readDatabase.inTransaction()) {
                    readDatabase.endTransaction();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return taskInfoList;
        }
    }

    public TransferInfo queryTaskByTaskID(String taskID) {
        // Starts from an empty HSTransferInfo, so a missing id, or a query that fails, returns a
        // blank object rather than null.
        TransferInfo taskInfo = new HSTransferInfo();
        String selection = "task_unique_id=?";
        String[] selectionArgs = {taskID};
        Cursor cursor = null;
        try {
            readDatabase.beginTransaction();
            cursor = readDatabase.query("transfer_list", null, selection, selectionArgs, null, null, null);
            // Every matching row overwrites the same object, so if several rows share the unique
            // id the last row returned wins. No lock wait is done here, unlike the list queries.
            while ((!cursor.isClosed()) && (cursor.moveToNext())) {
                taskInfo.setTaskUniqueId(cursor.getString(cursor.getColumnIndex("task_unique_id")));
                taskInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                taskInfo.setState(Integer.parseInt(cursor.getString(cursor.getColumnIndex("task_status"))));
                taskInfo.setFileName(cursor.getString(cursor.getColumnIndex("task_file_name")));
                taskInfo.setFileExtraName(cursor.getString(cursor.getColumnIndex("task_file_extra_name")));
                taskInfo.setTotalLength(Long.parseLong(cursor.getString(cursor.getColumnIndex("task_file_size"))));
                taskInfo.setFileSource(cursor.getString(cursor.getColumnIndex("task_file_source")));
                taskInfo.setTargetPath(cursor.getString(cursor.getColumnIndex("task_file_destination")));
                taskInfo.setFromDev(cursor.getString(cursor.getColumnIndex("task_from")));
                taskInfo.setToDev(cursor.getString(cursor.getColumnIndex("task_to")));
                taskInfo.setTargetFolder(cursor.getString(cursor.getColumnIndex("task_current_path")));
                taskInfo.setModifyDate(cursor.getString(cursor.getColumnIndex("task_modify_date")));
                taskInfo.setFinishTime(cursor.getString(cursor.getColumnIndex("task_finish_time")));
                taskInfo.setTransferLength(cursor.getLong(cursor.getColumnIndex("task_finish_length")));
                taskInfo.setPausePosition(cursor.getString(cursor.getColumnIndex("task_pause_position")));
                taskInfo.setFileType(cursor.getString(cursor.getColumnIndex("task_file_type")));
                taskInfo.setAlbumId(cursor.getString(cursor.getColumnIndex("task_album_id")));
                taskInfo.setAlbumName(cursor.getString(cursor.getColumnIndex("task_album_name")));
                taskInfo.setFileUploadType(cursor.getString(cursor.getColumnIndex("task_upload_type")));
                // Unlike queryAllTasks, this also fills the device serial the row was tagged with
                // by insertAll.
                taskInfo.setTaskSn(cursor.getString(cursor.getColumnIndex("task_device_sn")));
                //@@@来分隔文件夹item
                String itemsListString = cursor.getString(cursor.getColumnIndex("task_folder_item_list"));
                List<String> itemsList = new ArrayList<>();
                if (itemsListString != null && !itemsListString.equals("")) {
                    itemsList = Arrays.asList(itemsListString.split("@@@"));
                }
                taskInfo.setFolderList(itemsList);
            }
            readDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            KLog.e("jiangwz", "queryAll: " + e.toString());
        } finally {
            if (readDatabase != null && readDatabase.inTransaction()) {
                readDatabase.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // Callers must check fields such as the unique id to tell whether a row was found.
        return taskInfo;
    }


    /**
     * Query all data by deviceSN
     */
    public List<TransferInfo> queryAllTasksByDeviceSN(String taskSN) {
        List<TransferInfo> taskInfoList = new ArrayList<>();
        synchronized (this) {
            while (readDatabase.isDbLockedByOtherThreads() || readDatabase.isDbLockedByCurrentThread()) {
                KLog.e("HSBackDao", "insert === db is locked by other or current threads!");
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Cursor cursor = null;
            try {
                readDatabase.beginTransaction();
                // Matches the serial exactly, through a bound argument; rows written by insertAll
                // with the "" default only match an empty-string argument.
                String selection = "task_device_sn=?";
                String[] selectionArgs = {taskSN};
                cursor = readDatabase.query("transfer_list", null, selection, selectionArgs, null, null, null);
                while ((!cursor.isClosed()) && (cursor.moveToNext())) {
                    TransferInfo taskInfo = new HSTransferInfo();
                    taskInfo.setTaskUniqueId(cursor.getString(cursor.getColumnIndex("task_unique_id")));
                    taskInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    taskInfo.setState(Integer.parseInt(cursor.getString(cursor.getColumnIndex("task_status"))));
                    taskInfo.setFileName(cursor.getString(cursor.getColumnIndex("task_file_name")));
                    // Rows with a NULL extra-name column are skipped entirely and never added to
                    // the result. This check runs after the status parse, so a bad status still
                    // aborts the whole query first.
                    if(cursor.getString(cursor.getColumnIndex("task_file_extra_name"))==null){
                        continue;
                    }
                    taskInfo.setFileExtraName(cursor.getString(cursor.getColumnIndex("task_file_extra_name")));
                    taskInfo.setTotalLength(Long.parseLong(cursor.getString(cursor.getColumnIndex("task_file_size"))));
                    taskInfo.setFileSource(cursor.getString(cursor.getColumnIndex("task_file_source")));
                    taskInfo.setTargetPath(cursor.getString(cursor.getColumnIndex("task_file_destination")));
                    taskInfo.setFromDev(cursor.getString(cursor.getColumnIndex("task_from")));
                    taskInfo.setToDev(cursor.getString(cursor.getColumnIndex("task_to")));
                    taskInfo.setTargetFolder(cursor.getString(cursor.getColumnIndex("task_current_path")));
                    taskInfo.setModifyDate(cursor.getString(cursor.getColumnIndex("task_modify_date")));
                    taskInfo.setFinishTime(cursor.getString(cursor.getColumnIndex("task_finish_time")));
                    taskInfo.setTransferLength(cursor.getLong(cursor.getColumnIndex("task_finish_length")));
                    taskInfo.setPausePosition(cursor.getString(cursor.getColumnIndex("task_pause_position")));
                    taskInfo.setFileType(cursor.getString(cursor.getColumnIndex("task_file_type")));
                    taskInfo.setAlbumId(cursor.getString(cursor.getColumnIndex("task_album_id")));
                    taskInfo.setAlbumName(cursor.getString(cursor.getColumnIndex("task_album_name")));
                    taskInfo.setFileUploadType(cursor.getString(cursor.getColumnIndex("task_upload_type")));
                    taskInfo.setTaskSn(cursor.getString(cursor.getColumnIndex("task_device_sn")));
                    //@@@来分隔文件夹item
                    String itemsListString = cursor.getString(cursor.getColumnIndex("task_folder_item_list"));
                    List<String> itemsList = new ArrayList<>();
                    if (itemsListString != null && !itemsListString.equals("")) {
                        itemsList = Arrays.asList(itemsListString.split("@@@"));
                    }
                    taskInfo.setFolderList(itemsList);
                    taskInfoList.add(taskInfo);
                }
                readDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                KLog.e("jiangwz", "queryAll: " + e.toString());
            } finally {
                if (readDatabase != null && readDatabase.inTransaction()) {
                    readDatabase.endTransaction();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return taskInfoList;
        }
    }



    /**
     * Update the folder item list
     */
    public void updateFolderList(String taskID, List<String> itemlist) {
        // Replaces the folder items of every row with this unique id. An empty or null list stores
        // "", which the query methods read back as an empty list.
        ContentValues contentValues = new ContentValues();
        // Fill value
        contentValues.put("task_folder_item_list", getFolderListString(itemlist));

        String whereClause = "task_unique_id=?";
        String[] whereArgs = new String[]{taskID};

        try {
            writeDatabase.beginTransaction();
            // The returned row count is discarded, so a missing id passes silently.
            writeDatabase.update("transfer_list", contentValues, whereClause, whereArgs);
            writeDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDatabase.endTransaction();
        }
    }
    private static String getFolderListString(List<String> folderList) {
        StringBuilder stringBuilder = new StringBuilder();
        if (folderList != null && folderList.size() > 0) {
            for (String folder : folderList) {
                stringBuilder.append(folder);
                stringBuilder.append("@@@");
            }
            stringBuilder.substring(0, stringBuilder.length() - 3);
        }

        return stringBuilder.toString();
    }


    /**
     * Update process
     */
    public int updateProcess(String taskID, long process) {
        // Stores the progress under task_finish_length and returns the number of rows changed. It
        // returns 0 when no row matched or when the update threw.
        String whereClause = null;
        String[] whereArgs = new String[1];
        synchronized (this) {
            // Fill conditions
            whereClause = "task_unique_id=?";
            whereArgs[0] = taskID;
            // Fill value
            ContentValues contentValues = new ContentValues();
            // Written as a String; the query methods read it back with getLong.
            contentValues.put("task_finish_length", String.valueOf(process));
            try {
                writeDatabase.beginTransaction();
                int updateNum = writeDatabase.update("transfer_list", contentValues, whereClause, whereArgs);
                writeDatabase.setTransactionSuccessful();
                // The return runs before the finally block, so endTransaction still commits before
                // the count reaches the caller.
                return updateNum;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writeDatabase.endTransaction();
            }
            return 0;
        }
    }

    /**
     * Delete data by album ID
     */
    public void deleteAllBabyTaskByID(String isAlbum) {
        String whereClause;
        String[] whereArgs;
        synchronized (this) {
            try {
                writeDatabase.beginTransaction();
                // Deletes by album id, keeping rows whose status is the excluded value. String
                // concatenation turns a null argument into the text "null", which then matches
                // only rows holding that literal text.
                whereClause = "task_album_id=?" +" and " +"task_status"+"!=?";
                // rows whose status is 4 are kept
                whereArgs = new String[]{isAlbum+"","4"};
                writeDatabase.delete("transfer_list", whereClause, whereArgs);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                KLog.e("jwf", "delete: " + e.toString());
            } finally {
                writeDatabase.endTransaction();
            }
        }
    }

    /**
     * Delete data by device sn
     */
    public void deleteTaskByDeviceSN(String taskSN) {
        String whereClause;
        String[] whereArgs;
        synchronized (this) {
            try {
                writeDatabase.beginTransaction();
                // Removes every row tagged with this serial, including finished tasks, with no
                // status filter.
                whereClause = "task_device_sn=?";
                whereArgs = new String[]{taskSN};
                writeDatabase.delete("transfer_list", whereClause, whereArgs);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                KLog.e("jwf", "delete: " + e.toString());
            } finally {
                writeDatabase.endTransaction();
            }
        }
    }

    /**
     * Update task status
     */
    public int updateTask(String taskID, int status) {
        String whereClause = null;
        String[] whereArgs = new String[1];
        synchronized (this) {
            // Fill conditions
            whereClause = "task_unique_id=?";
            whereArgs[0] = taskID;
            // Fill value
            ContentValues contentValues = new ContentValues();
            // Every status change also stamps task_finish_time with the current epoch milliseconds
            // as text, whatever the new status is.
            contentValues.put("task_status", status);
            contentValues.put("task_finish_time", String.valueOf(System.currentTimeMillis()));
            try {
                writeDatabase.beginTransaction();
                int updateNum = writeDatabase.update("transfer_list", contentValues, whereClause, whereArgs);
                writeDatabase.setTransactionSuccessful();
                return updateNum;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writeDatabase.endTransaction();
            }
            return 0;
        }
    }



    /**
     * 更新目标路径
     * @param taskID 任务id
     * @param targetPath 更新后目标路径
     */
    public int updateTargetPathTask(String taskID, String targetPath) {
        String whereClause = null;
        String[] whereArgs = new String[1];
        synchronized (this) {
            // Fill conditions
            whereClause = "task_unique_id=?";
            whereArgs[0] = taskID;
            // Fill value
            ContentValues contentValues = new ContentValues();
            contentValues.put("task_file_destination", targetPath);
            try {
                writeDatabase.beginTransaction();
                int updateNum = writeDatabase.update("transfer_list", contentValues, whereClause, whereArgs);
                writeDatabase.setTransactionSuccessful();
                return updateNum;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Only this update guards endTransaction with inTransaction, so a failure inside
                // beginTransaction does not lead to ending a transaction that was never started.
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    writeDatabase.endTransaction();
                }
            }
            return 0;
        }
    }


    /**
     * 更新文件夹的文件长度
     * @param taskID 文件夹id
     * @param totalLength 文件夹的文件长度/改后的文件大小
     */
    public int updateFolderTotalLength(String taskID, long totalLength) {
        String whereClause = null;
        String[] whereArgs = new String[1];
        synchronized (this) {
            // Fill conditions
            whereClause = "task_unique_id=?";
            whereArgs[0] = taskID;
            // Fill value
            ContentValues contentValues = new ContentValues();
            // Overwrites the stored size; the query methods parse it back with Long.parseLong.
            contentValues.put("task_file_size", totalLength);
            try {
                writeDatabase.beginTransaction();
                int updateNum = writeDatabase.update("transfer_list", contentValues, whereClause, whereArgs);
                writeDatabase.setTransactionSuccessful();
                return updateNum;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writeDatabase.endTransaction();
            }
            return 0;
        }
    }

    /**
     * Update task status and pause position
     * @param taskID 任务id
     * @param status 任务状态
     * @param pausePosition  任务断点位置
     */
    public int updateTask(String taskID, int status, String pausePosition) {
        String whereClause = null;
        String[] whereArgs = new String[1];
        synchronized (this) {
            // Fill conditions
            whereClause = "task_unique_id=?";
            whereArgs[0] = taskID;
            // Fill value
            ContentValues contentValues = new ContentValues();
            // Status, pause position and timestamp change together in one statement, so a reader
            // never sees the new status paired with the old pause position.
            contentValues.put("task_status", status);
            contentValues.put("task_pause_position", pausePosition);
            contentValues.put("task_finish_time", String.valueOf(System.currentTimeMillis()));
            try {
                writeDatabase.beginTransaction();
                int updateNum = writeDatabase.update("transfer_list", contentValues, whereClause, whereArgs);
                writeDatabase.setTransactionSuccessful();
                return updateNum;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writeDatabase.endTransaction();
            }
            return 0;
        }
    }

    /**
     * Delete data by ID unique id
     */
    public void delete(String TaskUniqueID) {
        String whereClause;
        String[] whereArgs;
        synchronized (this) {
            try {
                writeDatabase.beginTransaction();
                whereClause = "task_unique_id=?";
                // As in deleteAllBabyTaskByID, a null id becomes the text "null" here.
                whereArgs = new String[]{TaskUniqueID+""};
                writeDatabase.delete("transfer_list", whereClause, whereArgs);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                KLog.e("jwz", "delete: " + e.toString());
            } finally {
                writeDatabase.endTransaction();
            }
        }
    }

    /**
     * Delete all data
     */
    public void deleteAll() {
        synchronized (this) {
            try {
                writeDatabase.beginTransaction();
                // Null where-clause and arguments delete every row in the table, regardless of
                // device serial or status.
                writeDatabase.delete("transfer_list", null, null);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                KLog.i("delete", e.toString());
            } finally {
                writeDatabase.endTransaction();
            }
        }
    }


}
