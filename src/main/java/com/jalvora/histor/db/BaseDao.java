/*
 * Gives each table's subclass shared query, insert, replace, update and delete calls over an
 * SQLiteOpenHelper. Rows are converted through the subclass's parseCursorToBean and
 * getContentValues, and the table is named by getTableName. Every database call runs while holding
 * the lock passed in and releases it in a finally block, so DAOs given the same lock never use the
 * database at the same moment. queryAll, queryOne, queryFirst and queryRest all go through query,
 * so each takes the lock once.
 */
package com.jalvora.histor.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Rows of one table as beans; every call holds the helper's lock.
 */
public abstract class BaseDao<T> {
    private final SQLiteOpenHelper helper;
    /**
     * Passed in rather than created here, so several DAOs can share one lock.
     */
    private final Lock lock;

    public BaseDao(SQLiteOpenHelper helper, Lock lock) {
        this.helper = helper;
        this.lock = lock;
    }

    public abstract String getTableName();

    public abstract T parseCursorToBean(Cursor cursor);

    public abstract ContentValues getContentValues(T t);

    public abstract void unInit();

    public List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy,
                         String having, String orderBy, String limit) {
        List<T> list = new ArrayList<>();
        // Taken before the cursor opens and released only after it closes, so rows are read while
        // no caller holding the same lock can write.
        lock.lock();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query(getTableName(), columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit);
            // parseCursorToBean receives a cursor already positioned on a row; it must read from
            // it without moving it.
            while (cursor.moveToNext()) {
                list.add(parseCursorToBean(cursor));
            }
        } finally {
            // cursor is still null if the query itself threw, hence the check.
            if (cursor != null) {
                cursor.close();
            }
            lock.unlock();
        }
        return list;
    }

    public List<T> queryAll() {
        return query(null, null, null, null, null, null, null);
    }

    /**
     * The first matching row, or null.
     */
    public T queryOne(String selection, String[] selectionArgs) {
        return queryFirst(null, selection, selectionArgs, null, null, null, null);
    }

    public T queryFirst(String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        List<T> list = query(columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        // No LIMIT 1 is added here, so every matching row is loaded unless the caller passes a
        // limit.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The matching rows after the first one.
     */
    public List<T> queryRest(String[] columns, String selection, String[] selectionArgs, String groupBy,
                             String having, String orderBy, String limit) {
        List<T> list = query(columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        // A new list is made because subList is only a view of the original. For example, 3 rows
        // return rows 2 and 3, 1 row returns an empty list, and 0 rows return the empty list
        // itself.
        return list.isEmpty() ? list : new ArrayList<>(list.subList(1, list.size()));
    }

    public boolean insert(T t) {
        lock.lock();
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 on error, hence the comparison.
            return helper.getWritableDatabase().insert(getTableName(), null, getContentValues(t)) != -1;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Inserts the row, or replaces the row with the same unique key.
     */
    public boolean replace(T t) {
        lock.lock();
        try {
            // The same -1 rule as insert; a conflicting row is deleted before the new one is
            // written.
            return helper.getWritableDatabase().replace(getTableName(), null, getContentValues(t)) != -1;
        } finally {
            lock.unlock();
        }
    }

    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        lock.lock();
        try {
            // Returns the number of rows changed, 0 when the where clause matches nothing.
            return helper.getWritableDatabase().update(getTableName(), values, whereClause, whereArgs);
        } finally {
            lock.unlock();
        }
    }

    public int delete(String whereClause, String[] whereArgs) {
        lock.lock();
        try {
            return helper.getWritableDatabase().delete(getTableName(), whereClause, whereArgs);
        } finally {
            lock.unlock();
        }
    }

    public boolean deleteAll() {
        // A null where clause deletes every row. The returned count is never negative, so the
        // result is true whenever delete returns rather than throws.
        return delete(null, null) >= 0;
    }
}
