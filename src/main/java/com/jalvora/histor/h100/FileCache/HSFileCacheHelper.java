/*
 * Opens file_cache.db at version 1 and creates its fileCache table on first use. The table has an
 * autoincrementing _id, and every other column is declared VARCHAR, so times and sizes are kept as
 * text.
 */
package com.jalvora.histor.h100.FileCache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalvora.histor.filesmodel.HSApplication;

@Deprecated
public class HSFileCacheHelper extends SQLiteOpenHelper{
    public static final String DB_CACHE_NAME = "file_cache.db";
    public static final int DB_CACHE_VERSION = 1;
    public static final String TABLE_NAME = "fileCache";
    private static final String SQL_CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME +"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "device_path VARCHAR, "+
            "local_path VARCHAR, "+
            "download_time VARCHAR, " +
            "last_visit_time VARCHAR, " +
            "device_modify_time VARCHAR, "+
            "device_sn VARCHAR, " +
            "username VARCHAR, "+
            "size VARCHAR)";

    public HSFileCacheHelper(){
        // Uses the application-wide context held by HSApplication, so it can be built without a
        // Context argument.
        super(HSApplication.mContext, DB_CACHE_NAME, null, DB_CACHE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try{
            db.execSQL(SQL_CREATE_TABLE);
            db.setTransactionSuccessful();
            Log.d("wzy6", "onCreate: success " + db.getVersion());
        }catch(Exception e){
            // A failed CREATE is logged, not rethrown, and endTransaction then rolls it back.
            Log.d("wzy6", "onCreate Exception " + e.toString());
        }finally{
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs, so raising DB_CACHE_VERSION changes no schema.
        Log.d("wzy6", "onUpgrade: "+newVersion);
    }
}
