/*
 * Creates and migrates the SQLite database "task.db", which holds four tables: transfer tasks, an
 * image cache, backup state and photo backup records. onCreate builds every table in the version 1
 * layout inside one transaction. It then calls onUpgrade from version 1 to DB_CACHE_VERSION, so a
 * fresh install and an upgraded install end up with the same task_table columns. onUpgrade applies
 * each numbered step in ascending order. A schema change needs a new step method, a new case in
 * the switch and a higher DB_CACHE_VERSION.
 */
package com.jalvora.histor.transferlist.internalcopy.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalvora.histor.filesmodel.HSApplication;

public class HSInternalTaskHelper extends SQLiteOpenHelper {

    public static final String TABLE_TASK_NAME = "task_table";
    public static final String TABLE_CACHE_NAME = "cache_table";
    public static final String TABLE_BACKUP_NAME = "backup_table";
    public static final String TABLE_PHOTO_BACKUP_NAME = "photo_backup_table";
    /**
     * Version whose layout the CREATE statements describe; onCreate starts its upgrade run from
     * here.
     */
    public static final int FIRST_DB_CACHE_VERSION = 1;
    /**
     * Every task column is VARCHAR, even the numeric ones, so the code that reads and writes rows
     * must convert values. The device, complete size, total size and progress columns come only
     * from the upgrade steps.
     */
    private static final String SQL_CREATE_TASK_TABLE =
            "CREATE TABLE " + TABLE_TASK_NAME + "("
                    + HSInternalTaskInfo.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + HSInternalTaskInfo.TASK_UNIQUE_ID + " VARCHAR, "
                    + HSInternalTaskInfo.TASK_ID + " VARCHAR, "
                    + HSInternalTaskInfo.TASK_STATUS + " VARCHAR, "
                    + HSInternalTaskInfo.TASK_FILE_NAME + " VARCHAR, "
                    + HSInternalTaskInfo.TASK_FILE_EXTRA_NAME + " VARCHAR, "
                    + HSInternalTaskInfo.TASK_FILE_SIZE + " VARCHAR, "
                    + HSInternalTaskInfo.TASK_FILE_SOURCE + " VARCHAR, "
                    + HSInternalTaskInfo.TASK_FILE_DESTINATION + " VARCHAR, "
                    + HSInternalTaskInfo.TASK_INSERT_TIME + " VARCHAR, "
                    + HSInternalTaskInfo.TASK_CREATE_TIME + " VARCHAR, "
                    + HSInternalTaskInfo.TASK_FINISH_TIME + " VARCHAR"
                    + ")";
    private static final String SQL_CREATE_CACHE_TABLE =
            "CREATE TABLE " + TABLE_CACHE_NAME + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "image_path VARCHAR, "
                    + "image_url VARCHAR, "
                    + "modify_time VARCHAR"
                    + ")";

    //备份数据库表
    private static final String SQL_CREATE_BACKUP_TABLE =
            "CREATE TABLE " + TABLE_BACKUP_NAME + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "device_serial_num VARCHAR, "
                    + "backup_type VARCHAR, "
                    + "backup_state VARCHAR, "
                    + "last_backup_file_time VARCHAR, "
                    + "backup_finish_time VARCHAR, "
                    + "auto_backup_item_bean TEXT"
                    + ")";

    //远程照片备份
    private static final String SQL_CREATE_PHOTO_BACKUP_TABLE =
            "CREATE TABLE " + TABLE_PHOTO_BACKUP_NAME + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "device_name VARCHAR, "
                    + "device_serial_num VARCHAR, "
                    + "backup_file_path VARCHAR, "
                    + "backup_file_time VARCHAR, "
                    + "backup_state VARCHAR"
                    + ")";

    public static final String DB_CACHE_NAME = "task.db";
    /**
     * onUpgrade runs one step for each version from oldVersion up to but not including this value.
     * For example, 1 to 3 runs upgradeToVersion2 and then upgradeToVersion3.
     */
    public static final int DB_CACHE_VERSION = 3;
    /**
     * Relies on the static HSApplication.mContext, so it must be set before any helper is built.
     */
    public HSInternalTaskHelper(){
        super(HSApplication.mContext,DB_CACHE_NAME,null,DB_CACHE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All four tables are created together. If any statement throws, the exception is only
        // logged, setTransactionSuccessful is skipped, and endTransaction rolls back all four
        // tables.
        db.beginTransaction();
        try {
            db.execSQL(SQL_CREATE_TASK_TABLE);
            db.execSQL(SQL_CREATE_CACHE_TABLE);
            db.execSQL(SQL_CREATE_BACKUP_TABLE);
            db.execSQL(SQL_CREATE_PHOTO_BACKUP_TABLE);
            db.setTransactionSuccessful(); //commit your changes
            Log.d("devTaskHelper", "onCreate: sucess " + db.getVersion());
        } catch (Exception e) {
            Log.d("devTaskHelper", "onCreate: " + e.toString());
        } finally {
            db.endTransaction();
        }
        // Without this call, a new database would lack every column added after version 1.
        onUpgrade(db,FIRST_DB_CACHE_VERSION,DB_CACHE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("devTaskHelper", "onUpgrade: " + newVersion);

        // Versions with no case are passed over. For example, oldVersion 2 and newVersion 3 runs
        // only case 2.
        for(int version = oldVersion;version < newVersion;version ++){
            switch (version){
                case 1:
                    upgradeToVersion2(db);
                    break;
                case 2:
                    upgradeToVersion3(db);
                    break;
            }
        }
    }
    /**
     * ALTER TABLE ADD COLUMN fails if the column already exists, so each step may run only once
     * per database.
     */
    private void upgradeToVersion2(SQLiteDatabase db){
        String sql ="ALTER TABLE " + TABLE_TASK_NAME
                + " ADD COLUMN " + HSInternalTaskInfo.TASK_DEVICE + " VARCHAR";
        db.execSQL(sql);
    }
    /**
     * Adds three columns in a row; if one fails, the statements after it do not run.
     */
    private void upgradeToVersion3(SQLiteDatabase db){
        String sqlCompleteSize ="ALTER TABLE " + TABLE_TASK_NAME
                + " ADD COLUMN " + HSInternalTaskInfo.TASK_COMPLETE_SIZE + " VARCHAR";
        String sqlTotalSize ="ALTER TABLE " + TABLE_TASK_NAME
                + " ADD COLUMN " + HSInternalTaskInfo.TASK_TOTAL_SIZE + " VARCHAR";
        String sqlProgress ="ALTER TABLE " + TABLE_TASK_NAME
                + " ADD COLUMN " + HSInternalTaskInfo.TASK_PROGRESS + " VARCHAR";
        db.execSQL(sqlCompleteSize);
        db.execSQL(sqlTotalSize);
        db.execSQL(sqlProgress);
    }
}
