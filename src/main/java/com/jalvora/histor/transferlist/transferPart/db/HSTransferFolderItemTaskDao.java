/*
 * Stores the per-item transfer tasks of folder transfers in the SQLite table transfer_folder_list,
 * keyed by task_unique_id and grouped by task_folder_name. One helper and one read and one write
 * SQLiteDatabase live in static fields, so every instance shares them. Inserts, updates and
 * deletes each run in their own transaction on the write handle, and the three queries map cursor
 * rows back into TransferInfo objects. updateFolderChildTask replaces a folder's rows by deleting
 * them and then calling insertAll. Apart from that delete step, every method catches exceptions
 * from its try block and logs or prints them rather than throwing.
 */
package com.jalvora.histor.transferlist.transferPart.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jalvora.histor.db.HSDBHelper;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class HSTransferFolderItemTaskDao {

    /**
     * Whether this is null decides if the constructor or getInstance opens the two handles, so
     * they are opened once and then reused.
     */
    private static HSDBHelper mDBHelper = null;
    private final HSDBHelper mHelper = null;
    /**
     * Set lazily by getInstance; the public constructor can still make more instances, and they
     * all share the static handles.
     */
    private static HSTransferFolderItemTaskDao mInstance;

    /**
     * Used by the three queries, which also begin a transaction on it and end it in their finally
     * blocks.
     */
    private static SQLiteDatabase readDatabase;
    /**
     * Used by every insert, update and delete.
     */
    private static SQLiteDatabase writeDatabase;

    public HSTransferFolderItemTaskDao() {
        if (null == mDBHelper) {
            mDBHelper = new HSDBHelper();
            openReader();
            openWriter();
        }
    }

    /**
     * Double-checked creation under the class lock. The constructor already sets mDBHelper, so the
     * helper check inside the lock opens the handles only if the helper is still null after
     * construction.
     */
    public static HSTransferFolderItemTaskDao getInstance() {
        if (null == mInstance) {
            synchronized (HSTransferFolderItemTaskDao.class) {
                if (null == mInstance) {
                    mInstance = new HSTransferFolderItemTaskDao();
                }
                if (null == mDBHelper) {
                    mDBHelper = new HSDBHelper();
                    openReader();
                    openWriter();
                }
            }
        }
        return mInstance;
    }

    /**
     * mDBHelper must be set first, or this call throws NullPointerException; both callers in this
     * class set it before calling.
     */
    public static void openReader() {
        readDatabase = mDBHelper.getReadableDatabase();
    }

    public static void openWriter() {
        writeDatabase = mDBHelper.getWritableDatabase();
    }

    /**
     * Both handles are shared static fields, so closing one of them here closes it for every
     * instance.
     */
    private void closeDatabase(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * 添加任务
     */
    public void insertSingle(HSTransferInfo tasksInfo) {
        // Reads the HSTransferInfo-specific getters such as getTaskId and getTaskFileSize. Unlike
        // insertAll, it leaves task_current_path, task_folder_name and task_item_position unset.
        try {
            writeDatabase.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(HSTransferInfo.TASK_UNIQUE_ID, tasksInfo.getTaskUniqueId());
            values.put(HSTransferInfo.TASK_ID, tasksInfo.getTaskId());
            values.put(HSTransferInfo.TASK_STATUS, tasksInfo.getTaskStatus());
            values.put(HSTransferInfo.TASK_FILE_NAME, tasksInfo.getTaskFileName());
            values.put(HSTransferInfo.TASK_FILE_EXTRA_NAME, tasksInfo.getTaskFileExtraName());
            values.put(HSTransferInfo.TASK_FILE_SIZE, tasksInfo.getTaskFileSize());
            values.put(HSTransferInfo.TASK_FILE_SOURCE, tasksInfo.getTaskFileSource());
            values.put(HSTransferInfo.TASK_FILE_DESTINATION, tasksInfo.getTaskFileDestination());
            values.put(HSTransferInfo.TASK_FROM, tasksInfo.getTaskFrom());
            values.put(HSTransferInfo.TASK_TO, tasksInfo.getTaskTo());
            values.put(HSTransferInfo.TASK_FINISH_TIME, tasksInfo.getTaskFinishTime());
            values.put("task_modify_date", tasksInfo.getModifyDate());
            // SQLiteDatabase.insert returns -1 on a failed row instead of throwing, so such a
            // failure does not reach the catch block and the transaction is still marked
            // successful.
            writeDatabase.insert("transfer_folder_list", null, values);
            Log.e("devtrace", "insert: " + tasksInfo.getTaskId() + "");
            writeDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("devtrace", "insert: " + e.toString());
        } finally {
            // If setTransactionSuccessful was not reached, ending the transaction rolls back the
            // insert.
            writeDatabase.endTransaction();
        }

    }

    /**
     * The delete commits in its own transaction before insertAll runs in a second one. If the
     * inserts then fail, the folder is left with no rows. Example: folder "A" holds three rows and
     * the new list has two items named under "A"; afterwards only those two rows remain. A null
     * foldername makes the delete throw, because null bind arguments are rejected, and nothing
     * here catches it.
     */
    public void updateFolderChildTask(String foldername, List<TransferInfo> transferInfos) {
        String whereClause = "task_folder_name" + "=?";
        String[] taskName = new String[]{foldername};
        writeDatabase.beginTransaction();
        writeDatabase.delete("transfer_folder_list", whereClause, taskName);
        writeDatabase.setTransactionSuccessful();
        writeDatabase.endTransaction();
        insertAll(transferInfos);
    }

    /**
     * 添加多条任务记录
     */
    public void insertAll(List<TransferInfo> tasksInfo) {
        // The whole list goes into one transaction. If any item throws, setTransactionSuccessful
        // is skipped and every row inserted before it is rolled back. An empty list commits
        // nothing. A null list throws at size(), and that exception is caught and logged.
        try {
            writeDatabase.beginTransaction();
            for (int i = 0; i < tasksInfo.size(); i++) {
                TransferInfo tes = tasksInfo.get(i);
                ContentValues values = new ContentValues();
                values.put(HSTransferInfo.TASK_UNIQUE_ID, tes.getTaskUniqueId());
                // getId is written to task_id, but the queries fill setId from the _id column, so
                // the id read back comes from _id.
                values.put(HSTransferInfo.TASK_ID, tes.getId());
                values.put(HSTransferInfo.TASK_STATUS, tes.getState());
                values.put(HSTransferInfo.TASK_FILE_NAME, tes.getFileName());
                values.put(HSTransferInfo.TASK_FILE_EXTRA_NAME, tes.getFileExtraName());
                values.put(HSTransferInfo.TASK_FILE_SIZE, tes.getTotalLength());
                values.put(HSTransferInfo.TASK_FILE_SOURCE, tes.getFileSource());
                values.put(HSTransferInfo.TASK_FILE_DESTINATION, tes.getTargetPath());
                values.put(HSTransferInfo.TASK_FROM, tes.getFromDev());
                values.put(HSTransferInfo.TASK_TO, tes.getToDev());
                values.put("task_current_path", tes.getTargetFolder());
                values.put(HSTransferInfo.TASK_FINISH_TIME, tes.getFinishTime());
                values.put("task_modify_date", tes.getModifyDate());

                values.put("task_folder_name", tes.getFolderName());
                values.put("task_item_position", tes.getItemPosition());

                writeDatabase.insert("transfer_folder_list", null, values);
                KLog.d("devtrace", "insertall:TaskId " + tes.getTaskUniqueId() + "   Name:  " + tes.getFileName());
            }

            writeDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            KLog.e("devtrace", "insertall: " + e.toString());
        } finally {
            // The inTransaction check skips endTransaction when beginTransaction itself failed.
            if (writeDatabase != null && writeDatabase.inTransaction()) {
                writeDatabase.endTransaction();
            }
        }
    }

    /**
     * 查询所有的任务
     */
    public List<TransferInfo> queryAllTasks() {
        // Builds one HSTransferInfo per row; an empty table gives an empty list, never null.
        // Status and size are read as text and parsed. A null or non-numeric value throws, which
        // ends the loop, and the list then holds only the rows mapped before that row.
        List<TransferInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            readDatabase.beginTransaction();
            cursor = readDatabase.query("transfer_folder_list", null, null, null, null, null, null);
            while (!cursor.isClosed() && cursor.moveToNext()) {
                TransferInfo entity = new HSTransferInfo();
                entity.setTaskUniqueId(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_UNIQUE_ID)));
                entity.setId(cursor.getInt(cursor.getColumnIndex(HSTransferInfo.ID)));
                // Example: a stored status of "4" parses to 4, the FINISH code in HSTransferInfo.
                entity.setState(Integer.parseInt(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_STATUS))));
                entity.setFileName(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_NAME)));
                entity.setFileExtraName(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_EXTRA_NAME)));
                entity.setTotalLength(Long.parseLong(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_SIZE))));
                entity.setFileSource(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_SOURCE)));
                entity.setTargetPath(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_DESTINATION)));
                entity.setFromDev(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FROM)));
                entity.setToDev(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_TO)));
                entity.setTargetFolder(cursor.getString(cursor.getColumnIndex("task_current_path")));
                entity.setModifyDate(cursor.getString(cursor.getColumnIndex("task_modify_date")));
                entity.setFinishTime(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FINISH_TIME)));
                // updateProcess writes this column as decimal text, and getLong converts it back,
                // so "1048576" reads as 1048576.
                entity.setTransferLength(cursor.getLong(cursor.getColumnIndex("task_finish_length")));
                entity.setFolderName(cursor.getString(cursor.getColumnIndex("task_folder_name")));
                entity.setItemPosition(cursor.getInt(cursor.getColumnIndex("task_item_position")));

                entity.setFileType(cursor.getString(cursor.getColumnIndex("task_file_type")));
                list.add(entity);
            }
            readDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("devtrace", "queryAll: " + e.toString());
        } finally {
            if (readDatabase != null && readDatabase.inTransaction()) {
                readDatabase.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * 根据唯一ID查询任务
     */
    public TransferInfo queryTask(String name) {
        // Returns null when no row matches. When several rows match, each pass replaces entity, so
        // the last row in cursor order wins. If mapping throws partway, the partly filled object
        // is still returned. This builds plain TransferInfo objects and does not set the folder
        // name.
        synchronized (this) {
            String whereClause = HSTransferInfo.TASK_UNIQUE_ID + "=?";
            String[] taskName = new String[]{name};
            TransferInfo entity = null;
            Cursor cursor = null;
            try {
                readDatabase.beginTransaction();
                cursor = readDatabase.query("transfer_folder_list", null, whereClause, taskName, null, null, null);
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    entity = new TransferInfo();
                    entity.setTaskUniqueId(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_UNIQUE_ID)));
                    entity.setId(cursor.getInt(cursor.getColumnIndex(HSTransferInfo.ID)));
                    entity.setState(Integer.parseInt(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_STATUS))));
                    entity.setFileName(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_NAME)));
                    entity.setFileExtraName(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_EXTRA_NAME)));
                    entity.setTotalLength(Long.parseLong(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_SIZE))));
                    entity.setFileSource(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_SOURCE)));
                    entity.setTargetPath(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_DESTINATION)));
                    entity.setFromDev(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FROM)));
                    entity.setToDev(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_TO)));
                    entity.setTargetFolder(cursor.getString(cursor.getColumnIndex("task_current_path")));
                    entity.setModifyDate(cursor.getString(cursor.getColumnIndex("task_modify_date")));
                    entity.setFinishTime(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FINISH_TIME)));
                    entity.setTransferLength(cursor.getLong(cursor.getColumnIndex("task_finish_length")));
                    entity.setItemPosition(cursor.getInt(cursor.getColumnIndex("task_item_position")));

                    entity.setFileType(cursor.getString(cursor.getColumnIndex("task_file_type")));
                }

                readDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Throwable throwable = e;
                ThrowableExtension.printStackTrace(throwable);
            } finally {
                if (readDatabase != null && readDatabase.inTransaction()) {
                    readDatabase.endTransaction();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return entity;
        }
    }

    /**
     * Returns every row whose task_folder_name equals foldername, each as a new TransferInfo with
     * its folder name and item position set. Rows come in cursor order, not sorted by
     * task_item_position. If mapping fails partway, the list keeps the rows mapped before the
     * failure.
     */
    public List<TransferInfo> queryFileTask(String foldername) {
        List<TransferInfo> list = new ArrayList<>();
        synchronized (this) {
            String whereClause = "task_folder_name" + "=?";
            String[] taskName = new String[]{foldername};
            TransferInfo entity = null;
            Cursor cursor = null;
            try {
                readDatabase.beginTransaction();
                cursor = readDatabase.query("transfer_folder_list", null, whereClause, taskName, null, null, null);
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    entity = new TransferInfo();
                    entity.setTaskUniqueId(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_UNIQUE_ID)));
                    entity.setId(cursor.getInt(cursor.getColumnIndex(HSTransferInfo.ID)));
                    entity.setState(Integer.parseInt(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_STATUS))));
                    entity.setFileName(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_NAME)));
                    entity.setFileExtraName(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_EXTRA_NAME)));
                    entity.setTotalLength(Long.parseLong(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_SIZE))));
                    entity.setFileSource(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_SOURCE)));
                    entity.setTargetPath(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FILE_DESTINATION)));
                    entity.setFromDev(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FROM)));
                    entity.setToDev(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_TO)));
                    entity.setTargetFolder(cursor.getString(cursor.getColumnIndex("task_current_path")));
                    entity.setModifyDate(cursor.getString(cursor.getColumnIndex("task_modify_date")));
                    entity.setFinishTime(cursor.getString(cursor.getColumnIndex(HSTransferInfo.TASK_FINISH_TIME)));
                    entity.setTransferLength(cursor.getLong(cursor.getColumnIndex("task_finish_length")));

                    entity.setFolderName(cursor.getString(cursor.getColumnIndex("task_folder_name")));
                    entity.setItemPosition(cursor.getInt(cursor.getColumnIndex("task_item_position")));

                    entity.setFileType(cursor.getString(cursor.getColumnIndex("task_file_type")));

                    list.add(entity);
                }

                readDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Throwable throwable = e;
                ThrowableExtension.printStackTrace(throwable);
            } finally {
                if (readDatabase != null && readDatabase.inTransaction()) {
                    readDatabase.endTransaction();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }
    }

    /**
     * 根据唯一ID修改已传输长度
     */
    public int updateProcess(String name, long process) {
        // Returns the number of updated rows: 1 for a single stored match, and 0 when nothing
        // matches or an exception is caught. The length is stored as decimal text, so 1048576
        // becomes "1048576".
        synchronized (this) {
            String whereClause = HSTransferInfo.TASK_UNIQUE_ID + "=?";
            String[] taskName = new String[]{name};
            ContentValues values = new ContentValues();
            values.put("task_finish_length", String.valueOf(process));
            int result = 0;
            try {
                writeDatabase.beginTransaction();
                result = writeDatabase.update("transfer_folder_list", values, whereClause, taskName);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Throwable throwable = e;
                ThrowableExtension.printStackTrace(throwable);
                // The finally block still runs after this return, so the transaction ends unmarked
                // and the update is rolled back.
                return 0;
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    writeDatabase.endTransaction();
                }
            }
            return result;
        }
    }

    /**
     * 根据唯一ID修改任务状态和完成时间
     */
    public int updateTask(String name, int state) {
        // The finish time is set to the current millisecond count as decimal text on every state
        // change, not only on FINISH. Returns the number of updated rows, or 0 on no match or
        // error.
        synchronized (this) {
            String whereClause = HSTransferInfo.TASK_UNIQUE_ID + "=?";
            String[] taskName = new String[]{name};
            ContentValues values = new ContentValues();
            values.put(HSTransferInfo.TASK_STATUS, state);
            values.put(HSTransferInfo.TASK_FINISH_TIME, String.valueOf(System.currentTimeMillis()));
            int result = 0;
            try {
                writeDatabase.beginTransaction();
                result = writeDatabase.update("transfer_folder_list", values, whereClause, taskName);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Throwable throwable = e;
                ThrowableExtension.printStackTrace(throwable);
                return 0;
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    writeDatabase.endTransaction();
                }
            }
            return result;
        }
    }

    /**
     * 根据唯一ID删除记录
     */
    public void delete(String name) {
        // The "" + name concatenation turns a null name into the text "null". A null argument
        // therefore matches only rows whose id is that text, instead of throwing on a null bind
        // value.
        synchronized (this) {
            try {
                writeDatabase.beginTransaction();
                writeDatabase.delete("transfer_folder_list", HSTransferInfo.TASK_UNIQUE_ID + "=?", new String[]{"" + name});
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("devdelete", "delete: " + e.toString());
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    writeDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * 删除所有记录
     */
    public void deleteAll() {
        // Passing a null where clause to SQLiteDatabase.delete removes every row. On an exception
        // the transaction ends unmarked and the table is left unchanged.
        synchronized (this) {
            try {
                writeDatabase.beginTransaction();
                writeDatabase.delete("transfer_folder_list", null, null);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                KLog.i("delete", e.toString());
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    writeDatabase.endTransaction();
                }
            }
        }
    }

}
