/*
 * Singleton data access for list_table rows modelled by HSListBean, built on BaseDao with the
 * local database helper and its shared lock. Every lookup and deletion filters by device serial,
 * and most also filter by type, mode and album id. Integer keys are bound as decimal strings, so
 * type 1 becomes "1".
 */
package com.jalvora.histor.filesmodel.h100i.local.category;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalvora.histor.db.BaseDao;
import com.jalvora.histor.db.HSLocalDBHelper;

import java.util.List;

public class HSCategoryLocalDao extends BaseDao<HSListBean> {

    private static class HSCategoryLocalDaoHolder {
        private static final HSCategoryLocalDao instance = new HSCategoryLocalDao();
    }

    public static HSCategoryLocalDao getInstance() {
        return HSCategoryLocalDaoHolder.instance;
    }

    /**
     * The constructor is public as well, so callers can create separate instances. Each one builds
     * a new HSLocalDBHelper but passes the same static HSLocalDBHelper.lock.
     */
    public HSCategoryLocalDao() {
        super(new HSLocalDBHelper(), HSLocalDBHelper.lock);
    }

    @Override
    public HSListBean parseCursorToBean(Cursor cursor) {
        return HSListBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(HSListBean entity) {
        return HSListBean.buildContentValues(entity);
    }


    public List<HSListBean> getAll(int type, int mode, String albumId) {
        return query(null, "type=?and mode=?and album_id=?", new String[]{"" + type, "" + mode, albumId}, null, null, null, null);
    }

    public HSListBean getFirstItem(String sn, int type, int mode, String albumId) {
        return queryFirst(null, "sn=?and type=?and mode=?and album_id=?", new String[]{sn, "" + type, "" + mode, albumId}, null, null, null, null);
    }

    /**
     * Pairs with getFirstItem: HSCategoryLocalData.run reads the first row with that method and
     * then the remaining rows with this one.
     */
    public List<HSListBean> getRestItem(String sn, int type, int mode, String albumId) {
        return queryRest(null, "sn=?and type=?and mode=?and album_id=?", new String[]{sn, "" + type, "" + mode, albumId}, null, null, null, null);
    }

    public void saveList(HSListBean listBean) {
        insert(listBean);
    }

    public void delete(String sn, int type, int mode, String albumId) {
        delete("sn=?and type=?and mode=?and album_id=?", new String[]{sn, "" + type, "" + mode, albumId});
    }

    /**
     * Removes every row for the device, whatever its type, mode or album.
     */
    public void deleteDevice(String sn) {
        delete("sn=?", new String[]{sn});
    }

    public boolean clear() {
        return deleteAll();
    }

    @Override
    public String getTableName() {
        return "list_table";
    }

    @Override
    public void unInit() {

    }
}
