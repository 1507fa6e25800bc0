/*
 * A process-wide data-access object for the "device_table" table. The shared BaseDao supplies the
 * queries, and the HSDeviceBean static methods supply the row mapping. Its single instance is
 * created lazily, on the first getInstance call, through the holder class.
 */
package com.jalvora.histor.login.deviceinfo;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalvora.histor.db.BaseDao;
import com.jalvora.histor.db.HSDBHelper;

public class HSDeviceDAO extends BaseDao<HSDeviceBean> {

    private HSDeviceDAO() {
        // Passes the helper's shared lock to BaseDao so that database access through this DAO is
        // guarded by that same lock object.
        super(new HSDBHelper(), HSDBHelper.lock);
    }

    /**
     * The JVM initializes this nested class only on first access, which gives thread-safe lazy
     * creation without explicit synchronization.
     */
    private static class Holder {
        private static final HSDeviceDAO DAO = new HSDeviceDAO();
    }

    public static HSDeviceDAO getInstance() {
        return Holder.DAO;
    }

    @Override
    public HSDeviceBean parseCursorToBean(Cursor cursor) {
        return HSDeviceBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(HSDeviceBean item) {
        return HSDeviceBean.buildContentValues(item);
    }

    @Override
    public void unInit() {

    }

    @Override
    public String getTableName() {
        return "device_table";
    }
}
