/*
 * Maps one row of the frame cache table to a plain object and back. The column-name constants are
 * the keys shared by parseCursorToBean and buildContentValues, so a bean read from a cursor can be
 * written back with the same columns. The "_id" constant is neither read nor written by either
 * method.
 */
package com.jalvora.histor.filesmodel.h100i.local.frame;

import android.content.ContentValues;
import android.database.Cursor;

public class HSFrameBean {

    public static final String SN = "sn";
    public static final String TYPE = "type";
    public static final String MODE = "mode";
    public static final String ALBUM_ID = "album_id";
    public static final String DBMTIME = "db_mtime";
    public static final String ID = "_id";
    public static final String CONTENT = "content";

    private String sn;
    private int type;
    private int mode;
    private String albumId;
    /**
     * Modification time kept in the db_mtime column; HSFrameLocalDao.getFrameMTime returns it for
     * a key, or -1 when no row exists.
     */
    private long dbMTime;
    /**
     * Raw cached text; HSFrameLocalData passes it with the mode to HSParseUtil.parseFrame to build
     * the folder map.
     */
    private String content;


    /**
     * Expects the cursor to be positioned on a row and the query to return all six columns; the
     * "_id" column is ignored.
     */
    public static HSFrameBean parseCursorToBean(Cursor cursor) {
        HSFrameBean bean = new HSFrameBean();
        bean.sn = cursor.getString(cursor.getColumnIndex(SN));
        bean.type = cursor.getInt(cursor.getColumnIndex(TYPE));
        bean.mode = cursor.getInt(cursor.getColumnIndex(MODE));
        bean.albumId = cursor.getString(cursor.getColumnIndex(ALBUM_ID));
        bean.dbMTime = cursor.getLong(cursor.getColumnIndex(DBMTIME));
        bean.content = cursor.getString(cursor.getColumnIndex(CONTENT));

        return bean;
    }

    /**
     * Puts every field except "_id", so an insert leaves the row id to the database; null strings
     * are stored as SQL NULL.
     */
    public static ContentValues buildContentValues(HSFrameBean bean) {
        ContentValues values = new ContentValues();
        values.put(SN, bean.sn);
        values.put(TYPE, bean.type);
        values.put(MODE, bean.mode);
        values.put(ALBUM_ID, bean.albumId);
        values.put(CONTENT, bean.content);
        values.put(DBMTIME, bean.dbMTime);
        return values;
    }


    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public long getDbMTime() {
        return dbMTime;
    }

    public void setDbMTime(long dbMTime) {
        this.dbMTime = dbMTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
