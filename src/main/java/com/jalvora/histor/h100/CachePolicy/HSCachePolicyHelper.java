/*
 * Creates and upgrades the SQLite file task.db, which holds the task, cache, backup and photo
 * backup tables, at schema version 3. A fresh database is first built with the version 1 layout
 * and then run through the same upgrade steps an existing database would take, so both end with
 * the same task_table columns. onUpgrade moves one version at a time, and each step only adds
 * columns to task_table.
 */
package com.jalvora.histor.h100.CachePolicy;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalvora.histor.filesmodel.HSApplication;

@Deprecated
public class HSCachePolicyHelper extends SQLiteOpenHelper {
    /**
     * The schema version that the CREATE statements below describe; columns from later versions
     * come only from the upgrade steps.
     */
    public static final int FIRST_DB_CACHE_VERSION = 1;
    /**
     * Version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
     * existing files, which then needs a matching case in the switch.
     */
    public static final int DB_CACHE_VERSION = 3;
    public static final String DB_CACHE_NAME = "task.db";
    public static final String TABLE_CACHE_NAME = "cache_table";
    public static final String TABLE_TASK_NAME = "task_table";
    public static final String TABLE_BACKUP_NAME = "backup_table";
    public static final String TABLE_PHOTO_BACKUP_NAME = "photo_backup_table";

    private final static String SQL_CREATE_TASK_TABLE =
            "CREATE TABLE " + TABLE_TASK_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "task_unique_id VARCHAR, " +
                    "task_id VARCHAR, " +
                    "task_status VARCHAR, " +
                    "task_file_name VARCHAR, " +
                    "task_file_extra_name VARCHAR, " +
                    "task_file_size VARCHAR, " +
                    "task_file_source VARCHAR, " +
                    "task_file_destination VARCHAR, " +
                    "taskInsertTime VARCHAR, " +
                    "taskCreateTime VARCHAR, " +
                    "taskFinishTime VARCHAR" + ")";

    private final static String SQL_CREATE_CACHE_TABLE = "CREATE TABLE " + TABLE_CACHE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "image_path VARCHAR, " +
            "image_url VARCHAR, " +
            "modify_time VARCHAR" + ")";


    private final static String SQL_CREATE_BACKUP_TABLE = "CREATE TABLE " + TABLE_BACKUP_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "device_serial_num VARCHAR, " +
            "backup_type VARCHAR, " +
            "backup_state VARCHAR, " +
            "last_backup_file_time VARCHAR, " +
            "backup_finish_time VARCHAR, " +
            "auto_backup_item_bean TEXT" + ")";

    private final static String SQL_CREATE_PHOTO_BACKUP_TABLE = "CREATE TABLE " + TABLE_PHOTO_BACKUP_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "device_name VARCHAR, " +
            "device_serial_num VARCHAR, " +
            "backup_file_path VARCHAR, " +
            "backup_file_time VARCHAR, " +
            "backup_state VARCHAR" + ")";

    /**
     * Opens task.db at DB_CACHE_VERSION with the default cursor factory, using the context held
     * statically in HSApplication.
     */
    public HSCachePolicyHelper() {
        super(HSApplication.mContext, DB_CACHE_NAME, null, DB_CACHE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Table creation is all-or-nothing: an exception skips setTransactionSuccessful, so
        // endTransaction discards any table already created in this block, and the error is only
        // printed.
        db.beginTransaction();
        try {
            db.execSQL(SQL_CREATE_TASK_TABLE);
            db.execSQL(SQL_CREATE_CACHE_TABLE);
            db.execSQL(SQL_CREATE_BACKUP_TABLE);
            db.execSQL(SQL_CREATE_PHOTO_BACKUP_TABLE);
            db.setTransactionSuccessful();
            Log.d("dbhelper", "onCreate: sucess " + db.getVersion());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Brings the new version 1 tables up to DB_CACHE_VERSION, so a fresh install also gets
        // taskDevice, taskCompleteSize, taskTotalSize and taskProgress.
        onUpgrade(db, FIRST_DB_CACHE_VERSION, DB_CACHE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Log.d("cachedbTaskHelper", "onUpgrade: " + newVersion);
        // Applies each step from oldVersion up to newVersion minus one: from 1 to 3, v=1 runs
        // upgradeToVersion2 and v=2 runs upgradeToVersion3, while from 2 to 3 only the second
        // runs. A version with no case passes without change.
        for (int v = oldVersion; v < newVersion; v++)
            switch (v) {
                case 1:
                    upgradeToVersion2(db);
                    break;
                case 2:
                    upgradeToVersion3(db);
                    break;
            }
    }

    private void upgradeToVersion2(SQLiteDatabase db) {
        String taskDevice = "ALTER TABLE " + TABLE_TASK_NAME + " ADD COLUMN " + "taskDevice VARCHAR";
        db.execSQL(taskDevice);
    }

    /**
     * Adds three columns in order; SQLite rejects an ALTER TABLE whose column already exists.
     */
    private void upgradeToVersion3(SQLiteDatabase db) {
        String completeSize = "ALTER TABLE " + TABLE_TASK_NAME + " ADD COLUMN " + "taskCompleteSize VARCHAR";
        db.execSQL(completeSize);
        String totalSize = "ALTER TABLE " + TABLE_TASK_NAME + " ADD COLUMN " + "taskTotalSize VARCHAR";
        db.execSQL(totalSize);
        String taskProgress = "ALTER TABLE " + TABLE_TASK_NAME + " ADD COLUMN " + "taskProgress VARCHAR";
        db.execSQL(taskProgress);
    }
}
