/*
 * Creates the local SQLite database that holds transfer tasks, as a single table whose columns all
 * store text. The helper builds it with the application-wide context, so it can be constructed
 * without passing one in. The framework calls onCreate the first time the database is opened, and
 * onUpgrade only logs.
 */
package com.jalvora.histor.transferlist.transferPart.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalvora.histor.filesmodel.HSApplication;

public class HSTransferTaskHelper extends SQLiteOpenHelper {

    public HSTransferTaskHelper() {
        // Uses the context held statically on HSApplication, so that context must already be set
        // when the helper is constructed.
        super(HSApplication.mContext, DB_CACHE_NAME, null, DB_CACHE_VERSION);
    }

    // 传输任务的表
    public static final String DB_CACHE_NAME = "transfer_task.db";
    /**
     * onUpgrade only logs, so raising this number leaves an existing table unchanged.
     */
    public static final int DB_CACHE_VERSION = 1;
    public static final String TABLE_NAME = "transferlist";

    /**
     * 创建传输任务表
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            +"(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "task_unique_id VARCHAR, "
            + "task_id VARCHAR, "
            + "task_status VARCHAR, "
            + "task_file_name VARCHAR, "
            + "task_file_extra_name VARCHAR, "
            + "task_file_size VARCHAR, "
            + "task_file_source VARCHAR, "
            + "task_file_destination VARCHAR, "
            + "task_from VARCHAR, "
            + "task_to VARCHAR, "
            + "task_finish_time VARCHAR, "
            + "task_current_path VARCHAR, "
            + "task_modify_date VARCHAR, "
            + "task_finish_length VARCHAR, "
            + "transferTask VARCHAR"
            + ")";

    @Override
    public void onCreate(SQLiteDatabase db) {


        // If CREATE TABLE throws, the error is only logged and the transaction is never marked
        // successful, so endTransaction rolls it back.
        db.beginTransaction();
        try {
            db.execSQL(SQL_CREATE_TABLE);
            db.setTransactionSuccessful();
            Log.d("tasklog", "onCreate: success " + db.getVersion());
        } catch (Exception e) {
            Log.d("tasklog", "onCreate: " + e.toString());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("tasklog", "onUpgrade: " + newVersion);
    }
}
