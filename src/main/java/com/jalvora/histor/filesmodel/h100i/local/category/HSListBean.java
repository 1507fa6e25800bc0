/*
 * Row model for list_table: one cached listing of a device's files for a given type, mode and
 * album, covering a span of day frames. The string constants are the column names used by the
 * cursor reader, the values builder and the selections in HSCategoryLocalDao. HSCategoryLocalData
 * parses content into file items and maps the day span through its frame list. It treats
 * dataLoaded 1 as complete and marks unmatched items deleted.
 */
package com.jalvora.histor.filesmodel.h100i.local.category;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * H100 数据的bean
 */
public class HSListBean {
    /**
     * Neither parseCursorToBean nor buildContentValues uses this id column.
     */
    public static final String ID = "_id";
    public static final String SN = "sn";
    public static final String TYPE = "type";
    public static final String MODE = "mode";
    public static final String ALBUM_ID = "album_id";
    public static final String CONTENT = "content";
    public static final String START_DAY_INDEX = "start_day_index";
    public static final String END_DAY_INDEX = "end_day_index";
    public static final String DATA_LOADED = "data_loaded";

    private String sn;
    private int type;
    private int mode;
    private String albumId;
    /**
     * Serialized file list, parsed by HSParseUtil.parseList. It may be null, in which case no
     * items are matched.
     */
    private String content;
    /**
     * Inclusive day indexes into the frame list. The end index must be below the frame list's size
     * for the row to be applied.
     */
    private int startDayIndex;
    private int endDayIndex;
    /**
     * A value of 1 marks the span as complete, so unmatched items become deleted and frames become
     * requested. Any other value leaves them unchanged.
     */
    private int dataLoaded;

    public HSListBean() {
    }

    /**
     * 通过游标构建实体类
     */
    public static HSListBean parseCursorToBean(Cursor cursor) {
        HSListBean listBean = new HSListBean();
        // Columns are looked up by name, so their order in the query does not matter.
        listBean.sn = cursor.getString(cursor.getColumnIndex(SN));
        listBean.type = cursor.getInt(cursor.getColumnIndex(TYPE));
        listBean.mode = cursor.getInt(cursor.getColumnIndex(MODE));
        listBean.albumId = cursor.getString(cursor.getColumnIndex(ALBUM_ID));
        listBean.content = cursor.getString(cursor.getColumnIndex(CONTENT));
        listBean.startDayIndex = cursor.getInt(cursor.getColumnIndex(START_DAY_INDEX));
        listBean.endDayIndex = cursor.getInt(cursor.getColumnIndex(END_DAY_INDEX));
        listBean.dataLoaded = cursor.getInt(cursor.getColumnIndex(DATA_LOADED));
        return listBean;
    }

    /**
     * 通过实体对象准备好要存到数据库的值
     */
    public static ContentValues buildContentValues(HSListBean listBean) {
        ContentValues values = new ContentValues();
        values.put(SN, listBean.sn);
        values.put(TYPE, listBean.type);
        values.put(MODE, listBean.mode);
        values.put(ALBUM_ID, listBean.albumId);
        values.put(CONTENT, listBean.content);
        values.put(START_DAY_INDEX, listBean.startDayIndex);
        values.put(END_DAY_INDEX, listBean.endDayIndex);
        values.put(DATA_LOADED, listBean.dataLoaded);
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStartDayIndex() {
        return startDayIndex;
    }

    public void setStartDayIndex(int startDayIndex) {
        this.startDayIndex = startDayIndex;
    }

    public int getEndDayIndex() {
        return endDayIndex;
    }

    public void setEndDayIndex(int endDayIndex) {
        this.endDayIndex = endDayIndex;
    }

    public int getDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(int dataLoaded) {
        this.dataLoaded = dataLoaded;
    }
}
