/*
 * Singleton access to the frame_table cache, built on BaseDao with the local database helper and
 * its shared lock. Row conversion in both directions is delegated to HSFrameBean. The query,
 * lookup and keyed delete all filter on the same four columns (device serial, type, mode, album
 * id), passing the int values as decimal strings in the selection arguments.
 */
package com.jalvora.histor.filesmodel.h100i.local.frame;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalvora.histor.db.BaseDao;
import com.jalvora.histor.db.HSLocalDBHelper;

import java.util.List;

public class HSFrameLocalDao extends BaseDao<HSFrameBean> {
    public HSFrameLocalDao() {
        super(new HSLocalDBHelper(), HSLocalDBHelper.lock);
    }

    public static HSFrameLocalDao getInstance() {
        return HSFrameLocalDaoHolder.instance;
    }

    private static class HSFrameLocalDaoHolder {
        private static final HSFrameLocalDao instance = new HSFrameLocalDao();
    }

    @Override
    public String getTableName() {
        return "frame_table";
    }

    @Override
    public HSFrameBean parseCursorToBean(Cursor cursor) {
        return HSFrameBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(HSFrameBean bean) {
        return HSFrameBean.buildContentValues(bean);
    }

    public List<HSFrameBean> getAll(String sn, int type, int mode, String albumId) {
        // The "=?and" joins still parse, because the "?" placeholder ends its token before "and".
        // No order clause is given, so row order is left to the database.
        return query(null, HSFrameBean.SN + "=?and " + HSFrameBean.TYPE + "=?and " + HSFrameBean.MODE + "=?and " + HSFrameBean.ALBUM_ID + "=?",
                new String[]{sn, type + "", mode + "", albumId}, null, null, null, null);
    }

    /**
     * Returns the stored db_mtime of a matching row, or -1 as the no-row marker; for example, a
     * key with nothing cached yields -1.
     */
    public long getFrameMTime(String sn, int type, int mode, String albumId) {
        HSFrameBean bean = queryOne(HSFrameBean.SN + "=?and " + HSFrameBean.TYPE + "=?and " + HSFrameBean.MODE + "=?and " + HSFrameBean.ALBUM_ID + "=?",
                new String[]{sn, type + "", mode + "", albumId});
        if (bean != null) {
            return bean.getDbMTime();
        }
        return -1;
    }

    /**
     * Plain insert: earlier rows with the same four-column key are not removed here.
     */
    public void saveFrame(HSFrameBean bean) {
        insert(bean);
    }

    public void deleteFrame(String sn, int type, int mode, String albumId) {
        delete(HSFrameBean.SN + "=?and " + HSFrameBean.TYPE + "=?and " + HSFrameBean.MODE + "=?and " + HSFrameBean.ALBUM_ID + "=?",
                new String[]{sn, type + "", mode + "", albumId});
    }

    /**
     * Removes every cached frame for one device serial, whatever its type, mode or album.
     */
    public void deleteDevice(String sn) {
        delete(HSFrameBean.SN + "=?",
                new String[]{sn});
    }

    /**
     * Returns BaseDao.deleteAll's result unchanged.
     */
    public boolean clear() {
        return deleteAll();
    }

    /**
     * Nothing to release for this DAO.
     */
    @Override
    public void unInit() {
    }
}
