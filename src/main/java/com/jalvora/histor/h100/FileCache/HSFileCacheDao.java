/*
 * Reads and writes rows of the file_cache table through an HSDBHelper. Each row ties a device path
 * to a local path with its download, visit and device modify times, size, device serial and user
 * name. Every public method gets a database from the helper and does its work inside a transaction
 * that commits only if setTransactionSuccessful was reached. Errors are logged rather than thrown,
 * and the method returns null, an empty list or 0. Single-row lookups, updates and delete also
 * synchronize on the DAO instance. The two list queries close the database when done; the other
 * methods leave it open.
 */
package com.jalvora.histor.h100.FileCache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jalvora.histor.db.HSDBHelper;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class HSFileCacheDao {
    /**
     * One helper per DAO; every method gets its database from it.
     */
    private final HSDBHelper mHelper;

    public HSFileCacheDao() {
        mHelper = new HSDBHelper();
    }

    private SQLiteDatabase openReader() {
        return mHelper.getReadableDatabase();
    }
    private SQLiteDatabase openWriter() {
        return mHelper.getWritableDatabase();
    }
    /**
     * Either argument may be null or already closed; each is closed only if still open.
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
     * Writes one row with all eight columns. Any exception leaves the transaction unmarked, so
     * endTransaction rolls it back.
     */
    public void insertSingle(HSFileCacheInfo hsFileCacheInfo) {
        SQLiteDatabase db = openWriter();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("device_path", hsFileCacheInfo.getDevicePath());
            values.put("local_path", hsFileCacheInfo.getLocalPath());
            values.put("download_time", hsFileCacheInfo.getDownloadTime());
            values.put("last_visit_time", hsFileCacheInfo.getLastVisitTime());
            values.put("device_modify_time", hsFileCacheInfo.getDeviceModifyTime());
            values.put("size", hsFileCacheInfo.getSize());
            values.put("device_sn", hsFileCacheInfo.getDeviceSn());
            values.put("username", hsFileCacheInfo.getUserName());
            // No uniqueness is checked, so a second insert for the same device_sn, username and
            // device_path adds another row. The single-row queries then return whichever matching
            // row the cursor yields last.
            db.insert("file_cache", null, values);
            KLog.e("wzy6", "insert single success"+hsFileCacheInfo.getLocalPath());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            KLog.e("wzy6", "insert single error: " + e.toString());
        } finally {
            if (db != null && db.inTransaction()) db.endTransaction();
        }
    }

    /**
     * All rows share one transaction. An exception on any item rolls back every insert made so
     * far, an empty list commits nothing, and a null list throws inside the try and is only
     * logged.
     */
    public void insertAll(List<HSFileCacheInfo> hsFileCacheInfo) {
        SQLiteDatabase db = openWriter();
        try {
            db.beginTransaction();
            for (int i = 0; i < hsFileCacheInfo.size(); i++) {
                HSFileCacheInfo info = hsFileCacheInfo.get(i);
                ContentValues values = new ContentValues();
                values.put("device_path", info.getDevicePath());
                values.put("local_path", info.getLocalPath());
                values.put("download_time", info.getDownloadTime());
                values.put("last_visit_time", info.getLastVisitTime());
                values.put("device_modify_time", info.getDeviceModifyTime());
                values.put("size", info.getSize());
                values.put("device_sn", info.getDeviceSn());
                values.put("username", info.getUserName());
                db.insert("file_cache", null, values);
                KLog.e("wzy6", "insert single success"+info.getLocalPath());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            KLog.e("wzy6", "insert single error: " + e.toString());
        } finally {
            if (db != null && db.inTransaction()) db.endTransaction();
        }
    }

    /**
     * Looks up the row for one device path of one device and user, or returns null if none
     * matches.
     */
    public HSFileCacheInfo queryByDevicePath(String deviceSN, String userName, String devicePath) {
        // Values go through whereArgs as bound parameters, so paths with quotes or spaces need no
        // escaping.
        String whereClause = "device_sn=? AND username=? AND device_path=?";
        String[] whereArgs = {deviceSN, userName, devicePath};
        Cursor cursor = null;
        HSFileCacheInfo info = null;
        SQLiteDatabase db = openReader();
        // Locking on this serializes the call with the other synchronized methods of the same DAO,
        // but not with the unsynchronized inserts and list queries.
        synchronized (this) {
            try {
                db.beginTransaction();
                cursor = db.query("file_cache", null, whereClause, whereArgs, null, null, null);
                // Each row replaces info, so with duplicates the last row wins.
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    info = new HSFileCacheInfo();
                    // Numeric columns are read as strings and parsed. A null or non-numeric value
                    // throws, and because info already holds the new object, a partly filled
                    // record is returned.
                    info.setSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("size"))));
                    info.setDeviceModifyTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("device_modify_time"))));
                    info.setDownloadTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("download_time"))));
                    info.setLastVisitTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("last_visit_time"))));
                    info.setLocalPath(cursor.getString(cursor.getColumnIndex("local_path")));
                    info.setDeviceSn(cursor.getString(cursor.getColumnIndex("device_sn")));
                    info.setUserName(cursor.getString(cursor.getColumnIndex("username")));

                    // The where clause guarantees the column equals the argument, so the argument
                    // is used directly.
                    info.setDevicePath(devicePath);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (db != null && db.inTransaction()) db.endTransaction();
                // The transaction is ended before the cursor is closed; the database itself stays
                // open for later calls.
                if (cursor != null) cursor.close();
            }
            return info;
        }
    }

    /**
     * Same as queryByDevicePath but matched on local_path, so the local path comes from the
     * argument and the device path from the row.
     */
    public HSFileCacheInfo queryByLocalPath(String deviceSN, String userName, String localPath) {
        String whereClause = "device_sn=? AND username=? AND local_path=?";
        String[] whereArgs = {deviceSN, userName, localPath};
        Cursor cursor = null;
        HSFileCacheInfo info = null;
        SQLiteDatabase db = openReader();
        synchronized (this) {
            try {
                db.beginTransaction();
                cursor = db.query("file_cache", null, whereClause, whereArgs, null, null, null);
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    info = new HSFileCacheInfo();
                    info.setSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("size"))));
                    info.setDeviceModifyTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("device_modify_time"))));
                    info.setDownloadTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("download_time"))));
                    info.setLastVisitTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("last_visit_time"))));
                    info.setLocalPath(localPath);
                    info.setDeviceSn(cursor.getString(cursor.getColumnIndex("device_sn")));
                    info.setUserName(cursor.getString(cursor.getColumnIndex("username")));

                    info.setDevicePath(cursor.getString(cursor.getColumnIndex("device_path")));
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                // Ended unconditionally here, without the null and inTransaction checks used in
                // the other methods.
                db.endTransaction();
                if (cursor != null) cursor.close();
            }
            return info;
        }
    }

    /**
     * Returns every row for all devices and users. On an error mid-read, the list keeps the rows
     * built before it.
     */
    public List<HSFileCacheInfo> queryAllData() {
        Cursor cur = null;
        SQLiteDatabase db = openReader();
        List<HSFileCacheInfo> list = new ArrayList<>();
        try {
            db.beginTransaction();
            cur = db.query("file_cache", null, null, null, null, null, null);
            while (!cur.isClosed() && cur.moveToNext()) {
                HSFileCacheInfo info = new HSFileCacheInfo();
                info.setSize(Long.parseLong(cur.getString(cur.getColumnIndex("size"))));
                info.setDeviceModifyTime(Long.parseLong(cur.getString(cur.getColumnIndex("device_modify_time"))));
                info.setDownloadTime(Long.parseLong(cur.getString(cur.getColumnIndex("download_time"))));
                info.setLastVisitTime(Long.parseLong(cur.getString(cur.getColumnIndex("last_visit_time"))));
                info.setLocalPath(cur.getString(cur.getColumnIndex("local_path")));
                info.setDevicePath(cur.getString(cur.getColumnIndex("device_path")));
                info.setDeviceSn(cur.getString(cur.getColumnIndex("device_sn")));
                info.setUserName(cur.getString(cur.getColumnIndex("username")));

                list.add(info);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            KLog.e("wzy6", "queryAll: " + e.toString());
        } finally {
            if (db != null && db.inTransaction()) db.endTransaction();
            // Closes the helper's database; a later openReader or openWriter call gets it reopened
            // from the helper.
            closeDatabase(db, cur);
            if (cur!=null) {
                cur.close();
            }
        }
        return list;
    }

    /**
     * Like queryAllData but limited to one device and user, whose values are copied from the
     * arguments into each record.
     */
    public List<HSFileCacheInfo> queryAllDataByDeviceSNAndUserName(String deviceSN, String userName) {
        String whereClause = "device_sn=? AND username=?";
        String[] whereArgs = {deviceSN, userName};

        Cursor cur = null;
        SQLiteDatabase db = openReader();
        List<HSFileCacheInfo> list = new ArrayList<>();
        try {
            db.beginTransaction();
            cur = db.query("file_cache", null, whereClause, whereArgs, null, null, null);
            while (!cur.isClosed() && cur.moveToNext()) {
                HSFileCacheInfo info = new HSFileCacheInfo();
                info.setSize(Long.parseLong(cur.getString(cur.getColumnIndex("size"))));
                info.setDeviceModifyTime(Long.parseLong(cur.getString(cur.getColumnIndex("device_modify_time"))));
                info.setDownloadTime(Long.parseLong(cur.getString(cur.getColumnIndex("download_time"))));
                info.setLastVisitTime(Long.parseLong(cur.getString(cur.getColumnIndex("last_visit_time"))));
                info.setLocalPath(cur.getString(cur.getColumnIndex("local_path")));
                info.setDevicePath(cur.getString(cur.getColumnIndex("device_path")));
                info.setDeviceSn(deviceSN);
                info.setUserName(userName);

                list.add(info);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            KLog.e("wzy6", "queryAll: " + e.toString());
        } finally {
            db.endTransaction();
            closeDatabase(db, cur);
            if (cur != null) cur.close();
        }
        return list;
    }

    /**
     * Sets last_visit_time to time on every matching row and returns how many rows changed.
     * Returns 0 when none match or an error occurs.
     */
    public int updateData(String deviceSN, String userName, String devicePath, long time) {
        String whereClause = "device_sn=? AND username=? AND device_path=?";
        String[] whereArgs = {deviceSN, userName, devicePath};
        SQLiteDatabase db = openWriter();
        synchronized (this){
            ContentValues values = new ContentValues();
            values.put("last_visit_time", time);
            try {
                db.beginTransaction();
                int count = db.update("file_cache", values, whereClause, whereArgs);
                db.setTransactionSuccessful();
                // Returning inside try still runs finally, which commits because
                // setTransactionSuccessful was already called.
                return count;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                KLog.e("wzy6", "updateByDevicePath: error " + e.toString());
            } finally {
                if (db != null && db.inTransaction()) db.endTransaction();
            }
            return 0;
        }
    }

    /**
     * Writes the same time to both device_modify_time and download_time, leaving last_visit_time
     * as it was. The count returned works as in updateData.
     */
    public int updateRecord(String deviceSN, String userName, String devicePath, long time) {
        String whereClause = "device_sn=? AND username=? AND device_path=?";
        String[] whereArgs = {deviceSN, userName, devicePath};
        SQLiteDatabase db = openWriter();
        synchronized (this){
            ContentValues values = new ContentValues();
            values.put("device_modify_time", time);
            values.put("download_time", time);
            try {
                db.beginTransaction();
                int count = db.update("file_cache", values, whereClause, whereArgs);
                db.setTransactionSuccessful();
                return count;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                KLog.e("wzy6", "updateByDevicePath: error " + e.toString());
            } finally {
                if (db != null && db.inTransaction()) db.endTransaction();
            }
            return 0;
        }
    }

    /**
     * Removes every row matching the three keys, duplicates included. The outcome is not reported,
     * and errors are only logged.
     */
    public void delete(String deviceSN, String userName, String devicePath) {
        SQLiteDatabase db = openWriter();
        String whereClause = "device_sn=? AND username=? AND device_path=?";
        String[] whereArgs = {deviceSN, userName, devicePath};
        synchronized (this) {
            try {
                db.beginTransaction();
                db.delete("file_cache", whereClause, whereArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                KLog.e("wzy6", "delete: " + e.toString());
            } finally {
                if (db != null && db.inTransaction()) db.endTransaction();
            }
        }
    }
}
