/*
 * Stores and reads album backup progress in the SQLite table album_backup_table, matching rows by
 * device serial number and user name. Callers get the shared instance from getInstance, which also
 * creates the shared HSDBHelper through which every operation opens its database. Every database
 * operation except delete takes the DAO's monitor and waits out any lock the database reports. It
 * then runs one statement in a transaction that rolls back if an exception is thrown. Full-row
 * writes and reads convert the boolean backup switch to and from an inverted integer column.
 */
package com.jalvora.histor.transferlist.backup.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvora.histor.db.HSDBHelper;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.transferlist.backup.dao.HSHBackupDaoImpl;
import com.jalvora.histor.transferlist.backup.h100andH90.BackupInfo;
import com.socks.library.KLog;

import java.util.List;

public class HSHBackupDao implements HSHBackupDaoImpl {

    private static HSHBackupDao mInstance;
    /**
     * Static and set only in getInstance, so calling the database getters on an object built with
     * new before getInstance has ever run fails with a NullPointerException.
     */
    private static HSDBHelper mDBHelper;

    /**
     * Double-checked creation under the class lock; the helper is built in the same block, so the
     * first getInstance call sets up both.
     */
    public static HSHBackupDao getInstance() {
        if (mInstance == null) {
            synchronized (HSHBackupDao.class) {
                if (mInstance == null) {
                    mInstance = new HSHBackupDao();
                }
                if (mDBHelper == null) {
                    mDBHelper = new HSDBHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each operation below fetches its database through these two getters, and none of them closes
     * the handle.
     */
    public SQLiteDatabase getReadDatabase() {
        return mDBHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return mDBHelper.getWritableDatabase();
    }


    private void closeDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    @Override
    public void add(BackupInfo info) {
        // The database is fetched before the monitor is taken; the monitor then makes concurrent
        // calls on the singleton run one at a time.
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        synchronized (this) {
            // Sleeps 10 ms per round while the database reports a lock held by another thread or
            // the current one; an interrupt is only printed and the wait goes on.
            while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
                KLog.e("HSBackDao", "insert === db is locked by other or current threads!");
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                // If any put or the insert throws, setTransactionSuccessful is skipped and
                // endTransaction in finally rolls back; the exception is only printed, so the
                // caller is never told.
                sqLiteDatabase.beginTransaction();
                ContentValues cv = new ContentValues();
                // No existing row for this serial and user is looked for first, so whether a
                // second add leaves a duplicate depends on the table's constraints.
                cv.put("device_serial_num", info.getDeviceSerialNum());
                cv.put("users", info.getUser());
                cv.put("title", info.getTitle());
                cv.put("detail", info.getDetail());
                cv.put("file_path", info.getFilePath());
                cv.put("file_size", info.getFileSize());
                cv.put("state", info.getState());
                cv.put("complete_size", info.getCompleteSize());
                cv.put("progress", info.getProgress());
                cv.put("network_speed", info.getNetSpeed());
                // The residue_number column holds the total count, and query reads it back through
                // setTotalCount.
                cv.put("residue_number", info.getTotalCount());
                // The switch is stored inverted: an enabled switch (true) is written as
                // backup_switch = 0 and a disabled one as 1.
                if (info.isBackupSwitchState()) {
                    cv.put("backup_switch", 0);
                } else {
                    cv.put("backup_switch", 1);
                }

                cv.put("complete_time", info.getCompleteTime());
                cv.put("slect_albums", info.getSlect_albums());

                sqLiteDatabase.insert("album_backup_table", null, cv);
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The inTransaction check keeps endTransaction from running when beginTransaction
                // itself threw and no transaction exists.
                if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
            }
        }
    }

    @Override
    public void update(BackupInfo info) {
        // The serial is bound first and the user second, following whereArgs; if no row matches,
        // nothing is updated and nothing is inserted.
        String whereClause = "device_serial_num=?and users=?";
        String[] whereArgs = new String[]{info.getDeviceSerialNum(), info.getUser()};

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        synchronized (this) {
            while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
                KLog.e("HSBackDao", "insert === db is locked by other or current threads!");
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                sqLiteDatabase.beginTransaction();
                ContentValues cv = new ContentValues();
                // Rewrites every column that add writes, including serial and user, which equal
                // the where arguments and so leave the matched values as they were.
                cv.put("device_serial_num", info.getDeviceSerialNum());
                cv.put("users", info.getUser());
                cv.put("title", info.getTitle());
                cv.put("detail", info.getDetail());
                cv.put("file_path", info.getFilePath());
                cv.put("file_size", info.getFileSize());
                cv.put("state", info.getState());
                cv.put("complete_size", info.getCompleteSize());
                cv.put("progress", info.getProgress());
                cv.put("network_speed", info.getNetSpeed());
                cv.put("residue_number", info.getTotalCount());

                if (info.isBackupSwitchState()) {
                    cv.put("backup_switch", 0);
                } else {
                    cv.put("backup_switch", 1);
                }

                cv.put("complete_time", info.getCompleteTime());
                cv.put("slect_albums", info.getSlect_albums());

                // The count of changed rows is ignored; if several rows match the pair, all of
                // them get the same values.
                sqLiteDatabase.update("album_backup_table", cv, whereClause, whereArgs);
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Changes only the state column of the matching rows; backup_state is stored as given with no
     * range check, and the progress columns keep their values.
     */
    @Override
    //修改备份的状态
    public void updateBackupState(String deviceSerialNum, String user, int backup_state) {

        String whereClause = "device_serial_num=?and users=?";
        String[] whereArgs = new String[]{deviceSerialNum, user};

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        synchronized (this) {
            while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
                KLog.e("HSBackDao", "insert === db is locked by other or current threads!");
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                sqLiteDatabase.beginTransaction();
                ContentValues cv = new ContentValues();
                cv.put("state", backup_state);
                sqLiteDatabase.update("album_backup_table", cv, whereClause, whereArgs);
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Writes only the progress-related columns, so title, detail, users, backup_switch and
     * slect_albums stay as they are.
     */
    @Override
    public void updateBackupData(BackupInfo info) {
        String whereClause = "device_serial_num=?and users=?";
        String[] whereArgs = new String[]{info.getDeviceSerialNum(),info.getUser()};

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        synchronized (this) {
            while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
                KLog.e("HSBackDao", "insert === db is locked by other or current threads!");
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                sqLiteDatabase.beginTransaction();
                ContentValues cv = new ContentValues();
                cv.put("progress", info.getProgress());
                cv.put("network_speed", info.getNetSpeed());
                cv.put("residue_number", info.getTotalCount());
                cv.put("file_path", info.getFilePath());
                cv.put("file_size", info.getFileSize());
                cv.put("complete_size", info.getCompleteSize());
                cv.put("complete_time", info.getCompleteTime());
                cv.put("state", info.getState());
                sqLiteDatabase.update("album_backup_table", cv, whereClause, whereArgs);
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
            }
        }
    }

    //修改自动备份的开关的状态
    public void updateBackupSwitchState(String deviceSerialNum, String user, int backup_switch) {

        // backup_switch is written as given, so callers must pass the stored form (0 for on, 1 for
        // off) to agree with how add and query translate the boolean.
        String whereClause = "device_serial_num=?and users=?";
        String[] whereArgs = new String[]{deviceSerialNum, user};

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        synchronized (this) {
            while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
                KLog.e("HSBackDao", "insert === db is locked by other or current threads!");
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                sqLiteDatabase.beginTransaction();
                ContentValues cv = new ContentValues();

                cv.put("backup_switch", backup_switch);
                sqLiteDatabase.update("album_backup_table", cv, whereClause, whereArgs);
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Removes the rows for the device found under HSDeviceInfo.CURRENT_SN, using that device's
     * serial and user name; when no device is found it returns without touching the database.
     */
    @Override
    public void delete() {
        HSDeviceBean currentDevice = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        if (currentDevice == null) {
            return;
        }

        String whereClause = "device_serial_num=?and users=?";
        String[] whereArgs = new String[]{currentDevice.getSn(), currentDevice.getUserName()};

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        synchronized (this) {
            // beginTransaction sits outside the try, so if it throws, the exception reaches the
            // caller and the finally block is not entered.
            sqLiteDatabase.beginTransaction();
            try {
                sqLiteDatabase.delete("album_backup_table", whereClause, whereArgs);
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }
    }

    /**
     * A null where clause deletes every row of the table, for all devices and users.
     */
    @Override
    public void deleteAll() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        synchronized (this) {
            while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
                KLog.e("HSBackDao", "insert === db is locked by other or current threads!");
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                sqLiteDatabase.beginTransaction();
                sqLiteDatabase.delete("album_backup_table", null, null);
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
            }
        }
    }

    //查询备份信息
    @Override
    public BackupInfo query(String deviceSerialNum, String user) {

        // Uses the readable database but still takes the monitor, so a read waits behind any write
        // made through this DAO.
        SQLiteDatabase sqLiteDatabase = getReadDatabase();
        synchronized (this) {
            while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
                KLog.e("HSBackDao", "insert === db is locked by other or current threads!");
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Cursor cursor = null;
            BackupInfo mBackupInfo = null;
            try {
                sqLiteDatabase.beginTransaction();
                // A null column list returns every column in table order, so the numeric indices
                // below depend on the table's column order; adding or reordering columns there
                // shifts them.
                cursor = sqLiteDatabase.query("album_backup_table", null, "device_serial_num=?and users=?", new String[]{deviceSerialNum, user}, null, null, null);

                if (cursor != null) {
                    // Each matching row replaces the previous result, so with several rows the
                    // last one read wins.
                    while (cursor.moveToNext()) {
                        mBackupInfo = new BackupInfo();
                        mBackupInfo.setTaskId(cursor.getInt(0));
                        mBackupInfo.setDeviceSerialNum(cursor.getString(1));
                        mBackupInfo.setUser(cursor.getString(2));
                        // Indices 3 and 4 are not read; the fields resume at title in column 5.
                        mBackupInfo.setTitle(cursor.getString(5));
                        mBackupInfo.setDetail(cursor.getString(6));
                        mBackupInfo.setState(cursor.getInt(7));
                        mBackupInfo.setFilePath(cursor.getString(8));
                        mBackupInfo.setFileSize(cursor.getLong(9));
                        mBackupInfo.setCompleteSize(cursor.getLong(10));
                        mBackupInfo.setNetSpeed(cursor.getLong(11));
                        mBackupInfo.setProgress(cursor.getInt(12));
                        mBackupInfo.setTotalCount(cursor.getInt(13));
                        mBackupInfo.setCompleteTime(cursor.getString(14));
                        mBackupInfo.setSlect_albums(cursor.getString(16));
                        // Reverses the inversion used on write: 0 becomes true and any other value
                        // false, so a stored 1 yields false.
                        if (cursor.getInt(15) == 0) {
                            mBackupInfo.setBackupSwitchState(true);
                        } else {
                            mBackupInfo.setBackupSwitchState(false);
                        }
                    }
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Returns null when no row matched or the query threw before the first row; a throw
            // partway through a row returns that partly filled object.
            return mBackupInfo;
        }
    }

    @Override
    public List queryAll() {
        return null;
    }

}
