/*
 * A single SQLiteOpenHelper for the local database historLocal.db, which holds the frame, list and
 * album-list tables. onCreate builds the version-1 tables in one transaction, then runs onUpgrade
 * from 1 up to DB_CACHE_VERSION, so a fresh install and an upgraded install reach the same schema.
 * onUpgrade applies one step per version, and the step to version 3 drops all three tables and
 * recreates them with an sn column. A static lock is exposed for callers to share.
 */
package com.jalvora.histor.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalvora.histor.filesmodel.HSApplication;
import com.socks.library.KLog;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HSLocalDBHelper extends SQLiteOpenHelper {

    public static final String DB_CACHE_NAME = "historLocal.db";
    /**
     * Starting point of the upgrade chain that onCreate runs.
     */
    public static final int FIRST_DB_CACHE_VERSION = 1;
    /**
     * Must not exceed the highest version onUpgrade has a case for, or the newer schema is never
     * built.
     */
    public static final int DB_CACHE_VERSION = 3;

    public static final String TABLE_FRAME_NAME = "frame_table";
    public static final String TABLE_LIST_NAME = "list_table";
    public static final String TABLE_ALBUM_LIST_NAME = "album_list_table";

    //HSLocalDBHelper实例引用，用于实现单例
    private static HSLocalDBHelper INSTANCE;

    /**
     * Created on the first call and reused after that, so every caller shares one helper and one
     * underlying connection.
     */
    public static HSLocalDBHelper getInstance(){
        if (INSTANCE == null){
            INSTANCE = new HSLocalDBHelper();
        }
        return INSTANCE;
    }

    /**
     * SQLiteOpenHelper compares this version with the one stored in the file and calls onCreate or
     * onUpgrade when the database is first opened.
     */
    public HSLocalDBHelper() {
        /**
         * 这里传入的 DB_CACHE_VERSION 为目标数据库的版本
         */
        super(HSApplication.mContext, DB_CACHE_NAME, null, DB_CACHE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
       // If any CREATE throws, the error is logged and endTransaction rolls back all three tables,
       // because setTransactionSuccessful was never reached.
       sqLiteDatabase.beginTransaction();
        try {
            sqLiteDatabase.execSQL(
                    SQL_CREATE_FRAME_TABLE
            );
            sqLiteDatabase.execSQL(
                    SQL_CREATE_LIST_TABLE
            );
            sqLiteDatabase.execSQL(
                    SQL_CREATE_ALBUM_LIST_TABLE
            );
            sqLiteDatabase.setTransactionSuccessful();
            KLog.d("jwfHSDBHelper","onCreate: sucess "+sqLiteDatabase.getVersion());
        } catch (Exception e) {
            KLog.d("jwfHSDBHelper","onCreate: "+e.toString());
        } finally {
            sqLiteDatabase.endTransaction();
        }

        // With values 1 and 3 this runs the no-op step to version 2 and then the rebuild to
        // version 3, so new databases end up with the sn tables.
        onUpgrade(sqLiteDatabase,FIRST_DB_CACHE_VERSION,DB_CACHE_VERSION);
    }

    /**
     * 逐个版本执行升级
     * @param oldVersion 当前本地数据库版本
     * @param newVersion 目标数据库版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.d("jwfTaskHelper","onUpgrade: "+newVersion);
        // Step i moves the schema from i to i+1; e.g. old 2 and new 3 runs only case 2, and
        // versions with no case are skipped.
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                case 1:
                    upgradeToVersion2(sqLiteDatabase);
                    break;
                case 2:
                    upgradeToVersion3(sqLiteDatabase);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * No schema change for version 2; the case is kept so the loop can pass from 1 to 3.
     */
    private void upgradeToVersion2(SQLiteDatabase db) {

    }

    /**
     * All rows in the three tables are lost. The plain DROP TABLE fails if a table is missing, so
     * this relies on all three tables existing.
     */
    private void upgradeToVersion3(SQLiteDatabase db) {
        /**
         * 删除旧表，重新创建带 sn 字段的表
         */
        db.execSQL(SQL_DROP_FRAME_TABLE);
        db.execSQL(SQL_DROP_LIST_TABLE);
        db.execSQL(SQL_DROP_ALBUM_LIST_TABLE);

        db.execSQL(SQL_CREATE_FRAME_TABLE1);
        db.execSQL(SQL_CREATE_LIST_TABLE1);
        db.execSQL(SQL_CREATE_ALBUM_LIST_TABLE1);
    }

    /**
     * Version-1 schema, used only by onCreate before the upgrade chain runs.
     */
    private static final String SQL_CREATE_FRAME_TABLE =
            "CREATE TABLE " + TABLE_FRAME_NAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "type VARCHAR, " +
                    "mode VARCHAR, " +
                    "album_id VARCHAR, " +
                    "db_mtime VARCHAR, " +
                    "content VARCHAR)";
    /**
     * Version-3 schema: the same columns as before, plus sn after type.
     */
    private static final String SQL_CREATE_FRAME_TABLE1 =
            "CREATE TABLE " + TABLE_FRAME_NAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "type VARCHAR, " +
                    "sn VARCHAR, " +
                    "mode VARCHAR, " +
                    "album_id VARCHAR, " +
                    "db_mtime VARCHAR, " +
                    "content VARCHAR)";

    private static final String SQL_CREATE_LIST_TABLE =
            "CREATE TABLE " + TABLE_LIST_NAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "type VARCHAR, " +
                    "mode VARCHAR, " +
                    "album_id VARCHAR, " +
                    "start_day_index VARCHAR, " +
                    "end_day_index VARCHAR, " +
                    "data_loaded VARCHAR, " +
                    "content VARCHAR)";

    /**
     * Version-3 list schema, with sn added after type.
     */
    private static final String SQL_CREATE_LIST_TABLE1 =
            "CREATE TABLE " + TABLE_LIST_NAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "type VARCHAR, " +
                    "sn VARCHAR, " +
                    "mode VARCHAR, " +
                    "album_id VARCHAR, " +
                    "start_day_index VARCHAR, " +
                    "end_day_index VARCHAR, " +
                    "data_loaded VARCHAR, " +
                    "content VARCHAR)";

    private static final String SQL_CREATE_ALBUM_LIST_TABLE =
            "CREATE TABLE " + TABLE_ALBUM_LIST_NAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "type VARCHAR, " +
                    "user_name VARCHAR, " +
                    "db_mtime VARCHAR, " +
                    "content VARCHAR)";

    /**
     * Version-3 album schema, with sn added after type.
     */
    private static final String SQL_CREATE_ALBUM_LIST_TABLE1 =
            "CREATE TABLE " + TABLE_ALBUM_LIST_NAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "type VARCHAR, " +
                    "sn VARCHAR, " +
                    "user_name VARCHAR, " +
                    "db_mtime VARCHAR, " +
                    "content VARCHAR)";

    /**
     * 删除表
     */
    private static final String SQL_DROP_FRAME_TABLE = "DROP TABLE " + TABLE_FRAME_NAME;
    private static final String SQL_DROP_LIST_TABLE = "DROP TABLE " + TABLE_LIST_NAME;
    private static final String SQL_DROP_ALBUM_LIST_TABLE = "DROP TABLE " + TABLE_ALBUM_LIST_NAME;

    /**
     * One ReentrantLock for the whole process, offered to callers that need to serialize their
     * database work; nothing in this class takes it.
     */
    public final static Lock lock = new ReentrantLock();
}
