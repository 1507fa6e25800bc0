/*
 * Helpers for changing SQLite table schemas in place. checkColumnExists tests a column by
 * text-matching the table's stored CREATE statement in sqlite_master. addColumn adds VARCHAR
 * columns without losing rows: it reads the current column names, renames the table to a temp
 * copy, recreates the table with the old columns plus the new ones, copies the rows over with the
 * given defaults, and drops the copy. sqlTableIsExist is the guard addColumn uses before touching
 * anything.
 */
package com.jalvora.histor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.socks.library.KLog;

public class HSDBUtil {

    /**
     * Matches on a substring of the CREATE sql, so "id" also matches a table that has "_id" or
     * "user_id"; any query error is logged and gives false.
     */
    public static boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName)
    {
        boolean result = false ;
        Cursor cursor = null ;
        try{
            cursor = db.rawQuery("select * from Sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"} );
            if (null != cursor && cursor.moveToFirst())
            {
                result = true ;
            }
        }catch (Exception e)
        {
            KLog.e("HSDBUtil","checkColumnExists "+e.getMessage());
        }
        finally
        {
            if(null != cursor && !cursor.isClosed())
            {
                cursor.close() ;
            }
        }

        return result ;
    }

    public static void addColumn(SQLiteDatabase sqLiteDatabase, String[] columnList, String[] defVal, String tableName) {
        if (sqLiteDatabase == null || columnList == null || defVal == null || columnList.length < 1 ||
                !sqlTableIsExist(sqLiteDatabase,tableName))
            return;

        // This cursor is only read for its column names, in table order, which the rebuilt table
        // must keep so that "select *" below lines up.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName, null);
        if (cursor == null)
            return;
        String[] columnNames = cursor.getColumnNames();
        String temTable = "_temp_"+tableName;
//        版本升级时，给已经存在的表格增加项从而达到无需删除表格的更新：
//                先备份要更新的表，然后创建新表，再导入备份表的数据，最后删除该备份表
        sqLiteDatabase.execSQL("alter table "+tableName+" rename to "+temTable) ;

        if (columnNames.length < 1)
            return;
        StringBuffer createSql = new StringBuffer();
        createSql.append("create table if not exists "+tableName+"(") ;

        // Every column after the first is recreated as VARCHAR, whatever type it had before.
        for (int i = 0; i < columnNames.length; i++) {
            //i == 0的为id(integer primary key autoincrement,)这一列
            if(i == 0){
                createSql.append(columnNames[i] + " integer primary key autoincrement,");
                continue;
            }
            createSql.append(columnNames[i] + " VARCHAR,");
        }
        // New columns go after the old ones, and the last closes the column list; e.g. old
        // _id,type plus {sn} gives "create table if not exists t(_id integer primary key
        // autoincrement,type VARCHAR,sn VARCHAR)".
        for(int i=0;i<columnList.length;i++){
            if(i==columnList.length-1){
                createSql.append(columnList[i] + " VARCHAR)");
            }else{
                createSql.append(columnList[i] + " VARCHAR,");
            }
        }
        sqLiteDatabase.execSQL(createSql.toString());
        KLog.e("jwfcreatetable",createSql.toString());

        StringBuffer insertSql = new StringBuffer();
        // Copies each old row and appends one literal per new column, so defVal needs at least
        // columnList.length entries; a null entry becomes the text 'null', and a'b becomes 'a''b'.
        insertSql.append("insert into "+tableName+" select *,");
        for(int i=0;i<columnList.length;i++){
            // 默认值中的单引号需转义
            String value = String.valueOf(defVal[i]).replace("'", "''");
            if(i==columnList.length-1){
                insertSql.append("'"+value + "' from "+temTable);
            }else{
                insertSql.append("'"+value + "',");
            }

        }
        sqLiteDatabase.execSQL(insertSql.toString());
        KLog.e("jwfinserttable",insertSql.toString());
        // The temp copy is dropped only after its rows are in the new table.
        sqLiteDatabase.execSQL("drop table "+temTable) ;
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Counts sqlite_master rows of type table with the trimmed name; a null name or a query error
     * gives false.
     */
    private static boolean sqlTableIsExist(SQLiteDatabase database, String tbName){
        if(tbName == null){
            return false;
        }
        boolean isExist = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select count(*) as c from Sqlite_master  where type ='table' and name = ? ",new String[]{tbName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count > 0){
                    isExist = true;
                }
            }
        } catch (Exception e){
            KLog.e("HSDBUtil", "sqlTableIsExist " + e.getMessage());
        } finally {
            if(null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isExist;
    }
}
