/*
 * Stores and reads image cache records (local path, remote URL, modification time) in the SQLite
 * table cache_table through one shared instance. getInstance builds the database helper once and
 * opens a readable and a writable handle into static fields. Every insert, update and delete then
 * goes through the writable handle, and every query goes through the readable one. Each data
 * method locks on the singleton, wraps its statement or batch in a transaction and commits only if
 * no exception escaped, so a failure is rolled back and printed rather than thrown. After
 * closeDatabase, openReader and openWriter have to run again before any data method is used.
 */
package com.jalvora.histor.h100.CachePolicy;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalvora.histor.bean.h100.HSCachePolicyInfo;
import com.jalvora.histor.db.HSDBHelper;

import java.util.ArrayList;
import java.util.List;

public class HSCachePolicyDao {
    /**
     * Static handles shared by every call on the singleton; both are null after closeDatabase
     * until reopened.
     */
    private static SQLiteDatabase readDatabase, writeDatabase;
    /**
     * volatile so that a thread seeing a non-null instance outside the lock also sees it fully
     * constructed.
     */
    private static volatile HSCachePolicyDao mInstance;
    /**
     * Created once under the class lock; once it is non-null, getInstance no longer opens the
     * handles, so it does not undo a later closeDatabase.
     */
    private static HSDBHelper mDBHelper;

    public static HSCachePolicyDao getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the check inside the lock stops two racing threads from each creating an instance.
        if (mInstance == null) {
            synchronized (HSCachePolicyDao.class) {
                // The helper and both handles are set up before the instance is published, so on
                // first use no caller reaches a data method with null handles.
                if (mDBHelper == null) {
                    mDBHelper = new HSDBHelper();
                    openReader();
                    openWriter();
                }
                if (mInstance == null) {
                    mInstance = new HSCachePolicyDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * Needs the helper created by getInstance; reassigning the static field is how a caller
     * reopens the readable handle after closeDatabase.
     */
    public static void openReader() {
        readDatabase = mDBHelper.getReadableDatabase();
    }

    public static void openWriter() {
        writeDatabase = mDBHelper.getWritableDatabase();
    }

    /**
     * Closes each handle only if it exists and is still open, then nulls it; the data methods
     * never reopen a handle themselves.
     */
    public static void closeDatabase() {
        if (readDatabase != null && readDatabase.isOpen()) {
            readDatabase.close();
            readDatabase = null;
        }
        if (writeDatabase != null && writeDatabase.isOpen()) {
            writeDatabase.close();
            writeDatabase = null;
        }
    }

    /***
     * 插入数据
     */
    public void insert(String imagePath, String imageUrl, String modifyTime) {
        synchronized (this) {
            try {

                // Even a single-row insert runs in a transaction: if setTransactionSuccessful is
                // skipped, the endTransaction in finally rolls the row back.
                writeDatabase.beginTransaction();
                ContentValues contentValues = new ContentValues();
                contentValues.put("image_path", imagePath);
                contentValues.put("image_url", imageUrl);
                contentValues.put("modify_time", modifyTime);
                // SQLiteDatabase.insert reports an SQL error by returning -1 rather than throwing,
                // so such an error does not reach the catch below and the transaction still
                // commits.
                writeDatabase.insert("cache_table", null, contentValues);
                writeDatabase.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The null and inTransaction checks keep finally from throwing when the handle was
                // closed or beginTransaction itself failed.
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    writeDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * 批量插入数据
     *
     * @param cacheInfos 批量插入的所有数据集合
     */
    public void insertAll(List<HSCachePolicyInfo> cacheInfos) {
        synchronized (this) {
            try {
                // One transaction covers the whole batch: an exception on any element undoes every
                // row inserted before it, so for three items where the second is null, nothing is
                // kept.
                writeDatabase.beginTransaction();
                // A null list throws at size() inside the try and is caught and rolled back like
                // any other failure; an empty list commits an empty transaction.
                for (int i = 0; i < cacheInfos.size(); i++) {
                    HSCachePolicyInfo backupItem = cacheInfos.get(i);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("image_path", backupItem.getImagePath());
                    contentValues.put("image_url", backupItem.getImageUrl());
                    contentValues.put("modify_time", backupItem.getModifyTime());
                    writeDatabase.insert("cache_table", null, contentValues);
                }
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    writeDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * 查询所有数据
     *
     * @return 所有存在数据库中的图片缓存数据
     */
    public List<HSCachePolicyInfo> queryAllDatas() {
        // Never null: the list is empty when the table is empty, and rows read before a failure
        // stay in it.
        List<HSCachePolicyInfo> cachePolicyInfos;
        synchronized (this) {
            cachePolicyInfos = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Reads also run in a transaction on the readable handle, which is committed after
                // the loop.
                readDatabase.beginTransaction();
                // A null projection selects every column, so the index-based getters below depend
                // on the column order id, image_path, image_url, modify_time.
                cursor = readDatabase.query("cache_table", null, null, null, null, null, null);
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    HSCachePolicyInfo cachePolicyInfo = new HSCachePolicyInfo();
                    cachePolicyInfo.setId(cursor.getInt(0));
                    cachePolicyInfo.setImagePath(cursor.getString(1));
                    cachePolicyInfo.setImageUrl(cursor.getString(2));
                    cachePolicyInfo.setModifyTime(cursor.getString(3));
                    cachePolicyInfos.add(cachePolicyInfo);
                }
                readDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                readDatabase.endTransaction();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return cachePolicyInfos;
    }


    /**
     * 查询所有的图片数据
     *
     * @return 所有存在数据库中的图片数据
     */
    public List<HSCachePolicyInfo> queryAllDoneTasks() {
        // The selection has no placeholders, so the argument array stays null.
        String[] args = null;
        List<HSCachePolicyInfo> cachePolicyInfos;
        synchronized (this) {
            cachePolicyInfos = new ArrayList<>();
            Cursor cursor = null;
            try {
                readDatabase.beginTransaction();
                // Same row mapping as queryAllDatas, but rows whose image_path is NULL are left
                // out.
                cursor = readDatabase.query("cache_table", null, "image_path IS NOT NULL", args, null, null, null);
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    HSCachePolicyInfo cachePolicyInfo = new HSCachePolicyInfo();
                    cachePolicyInfo.setId(cursor.getInt(0));
                    cachePolicyInfo.setImagePath(cursor.getString(1));
                    cachePolicyInfo.setImageUrl(cursor.getString(2));
                    cachePolicyInfo.setModifyTime(cursor.getString(3));
                    cachePolicyInfos.add(cachePolicyInfo);
                }
                readDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                readDatabase.endTransaction();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return cachePolicyInfos;
    }

    /***
     * 通过文件路径查询
     *
     * @param filePath 文件的绝对路径
     * @return 根据文件路径查询到的图片数据
     */
    public HSCachePolicyInfo queryByPath(String filePath) {
        // The path is bound as a parameter, so characters in it are not parsed as SQL.
        String[] args = new String[]{filePath};
        synchronized (this) {
            // Stays null when no row matches or the query fails.
            HSCachePolicyInfo cachePolicyInfo = null;
            Cursor cursor = null;
            try {
                readDatabase.beginTransaction();
                cursor = readDatabase.query("cache_table", null, "image_path=?", args, null, null, null);
                // Each matching row replaces the previous object, so when several rows share the
                // path, the last row the cursor yields is returned.
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    cachePolicyInfo = new HSCachePolicyInfo();
                    cachePolicyInfo.setId(cursor.getInt(0));
                    cachePolicyInfo.setImagePath(cursor.getString(1));
                    cachePolicyInfo.setImageUrl(cursor.getString(2));
                    cachePolicyInfo.setModifyTime(cursor.getString(3));
                }
                readDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (readDatabase != null && readDatabase.inTransaction()) {
                    readDatabase.endTransaction();
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return cachePolicyInfo;
        }
    }

    /***
     * 根据图片路径来更新数据
     */
    public int updateData(String imagePath, String imageUrl, String modifyTime) {
        // Rows are matched on image_path, which is also written back with the same value, so in
        // effect only image_url and modify_time change.
        String[] args = new String[]{imagePath};
        // Stays 0 when no row has that path or the update throws; otherwise it is the number of
        // rows changed, for example 2 if two rows share the path.
        int rows = 0;
        synchronized (this) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("image_path", imagePath);
            contentValues.put("image_url", imageUrl);
            contentValues.put("modify_time", modifyTime);
            try {
                writeDatabase.beginTransaction();
                rows = writeDatabase.update("cache_table", contentValues, "image_path=?", args);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the other methods, this also logs the exception under the cachedb tag as
                // well as printing the stack trace.
                Log.e("cachedb", "updateById:ex " + e.toString());
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    writeDatabase.endTransaction();
                }
            }
            return rows;
        }
    }

    /***
     * 根据图片路径删除数据
     *
     * @param imagePath 图片路径
     */
    public void delete(String imagePath) {
        synchronized (this) {
            try {
                writeDatabase.beginTransaction();
                // Removes every row with that path, not just one; a path with no rows leaves the
                // table as it was, and the transaction still commits.
                writeDatabase.delete("cache_table", "image_path=?", new String[]{imagePath});
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    writeDatabase.endTransaction();
                }
            }
        }
    }


    /***
     * 根据图片路径批量删除数据
     *
     * @param CacheInfos  需要删除的数据集合
     */
    public void deleteList(List<HSCachePolicyInfo> CacheInfos) {
        synchronized (this) {
            try {
                // All deletions share one transaction, so an exception on any element undoes the
                // deletions this call already made.
                writeDatabase.beginTransaction();
                for (int i = 0; i < CacheInfos.size(); i++) {
                    HSCachePolicyInfo CacheInfo = CacheInfos.get(i);
                    writeDatabase.delete("cache_table", "image_path=?",
                            new String[]{CacheInfo.getImagePath()});
                }
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    writeDatabase.endTransaction();
                }
            }

        }

    }


    public void deleteAll() {
        synchronized (this) {
            try {
                writeDatabase.beginTransaction();
                // A null where clause and null arguments delete every row of cache_table in one
                // committed transaction.
                writeDatabase.delete("cache_table", null, null);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writeDatabase != null && writeDatabase.inTransaction()) {
                    writeDatabase.endTransaction();
                }
            }
        }
    }
}
