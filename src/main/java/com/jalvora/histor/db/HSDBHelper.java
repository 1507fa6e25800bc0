/*
 * Defines the schema of the app's SQLite database histor.db and the migration that brings any
 * older copy up to version 7. onCreate runs the CREATE TABLE strings and then replays onUpgrade
 * from version 1, so a new install and an upgraded install pass through the same upgradeToVersionN
 * steps in ascending order. Step 5 also moves device and login values out of SharedPreferences
 * into device_table and turns backup_table rows into album_backup_table rows. Steps 6 and 7 add
 * columns only after checking that they are absent. Callers reach the database through a lazily
 * created singleton.
 */
package com.jalvora.histor.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvora.histor.bean.AutoBackupItemBean;
import com.jalvora.histor.bean.HSBackUpBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据库升级要点：
 * 1、DB_CACHE_VERSION增大，自动增加的升级代码要在方法后面补充
 * 2、onCreate方法是首次创建的sql，创建完成后会调用onUpgrade方法执行全部升级；
 * 3、TABLE_***_NAME是唯一标识表的名字，<b>禁止</b>出现任何运行期的动态创建新表的操作！
 */
public class HSDBHelper extends SQLiteOpenHelper {

    /**
     * File name passed to SQLiteOpenHelper. Changing it opens a different, empty database rather
     * than migrating the existing one.
     */
    public static final String DB_CACHE_NAME = "histor.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade. Every new version needs a
     * matching case in the onUpgrade switch, or the step is silently skipped by the default
     * branch.
     */
    public static final int DB_CACHE_VERSION = 7;
    /**
     * The table names below are used both in DDL and in migrations. A table that is renamed here
     * no longer matches what older databases on disk contain.
     */
    public static final String TABLE_CACHE_NAME = "cache_table";
    public static final String TABLE_DEVICE_NAME = "device_table";
    public static final String TABLE_BACKUP_NAME = "backup_table";
    public static final String TABLE_TASK_NAME = "task_table";
    public static final String TABLE_PHOTO_BACKUP_NAME = "photo_backup_table";
    public static final String TABLE_TRANSFER_LIST_NAME = "transfer_list";
    public static final String TABLE_FILE_CACHE_NAME = "file_cache";
    public static final String TABLE_TRANSFER_FOLDER_LIST_NAME = "transfer_folder_list";
    public static final String TABLE_PLUGIN_NAME = "plugins_table";
    public static final String TABLE_ALBUM_BACKUP_NAME = "album_backup_table";
    /**
     * Starting version that onCreate hands to onUpgrade, so a brand-new database replays every
     * step from upgradeToVersion2 on.
     */
    public static final int FIRST_DB_CACHE_VERSION = 1;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static HSDBHelper INSTANCE;
    /**
     * Static, so one ReentrantLock is shared by every holder of this class.
     */
    public static final Lock lock = new ReentrantLock();

    /**
     * Builds the helper on first use from HSApplication.mContext, so that context must already be
     * set when this is first called.
     */
    public static HSDBHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HSDBHelper();
        }
        return INSTANCE;
    }

    /**
     * Opens histor.db at DB_CACHE_VERSION with the default cursor factory (null). The database
     * file is only created or upgraded when it is first opened.
     */
    public HSDBHelper() {
        super(HSApplication.mContext, DB_CACHE_NAME, null, DB_CACHE_VERSION);
    }

    /**
     * album_backup_table(相册备份),
     * task_table(历史)
     * cache_table(缩略图缓存),
     * backup_table(jpg自动备份),
     * photo_backup_table(照片备份)
     * transfer_list(传输列表),
     * file_cache(缓存),
     * device_table(设备表)
     */
    private static final String SQL_CREATE_DEVICE_TABLE = "CREATE TABLE " + TABLE_DEVICE_NAME
            + "(sn VARCHAR PRIMARY KEY"
            + ", model VARCHAR"
            + ", deviceName VARCHAR"
            + ", uuid VARCHAR"
            + ", v VARCHAR"
            + ", vn VARCHAR"
            + ", mac VARCHAR"
            + ", info VARCHAR"
            + ", w VARCHAR"
            + ", rct VARCHAR"
            + ", usedStorage VARCHAR"
            + ", totalStorage VARCHAR"
            + ", password VARCHAR"
            + ", userName VARCHAR"
            + ", userId VARCHAR"
            + ", nickName VARCHAR"
            + ", isLogin INTEGER"
            + ",firmwareVersion VARCHAR"
            + ",checkUpdateTime VARCHAR"
            + ")";


    /**
     * 创建一个缩略图文件缓存表
     */
    private static final String SQL_CREATE_CACHE_TABLE = "CREATE TABLE " + TABLE_CACHE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", image_path VARCHAR"
            + ", image_url VARCHAR"
            + ", modify_time VARCHAR"
            + ")";


    /**
     * 创建一个备份数据表
     */
    private static final String SQL_CREATE_BACKUP_TABLE = "CREATE TABLE " + TABLE_BACKUP_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", device_serial_num VARCHAR" // 设备唯一id
            + ", backup_type VARCHAR" // backup_picture, backup_video
            + ", backup_state VARCHAR" // 正在备份、暂停备份、备份成功、备份失败
            + ", last_backup_file_time VARCHAR" // 上次备份文件的时间，即上次备份文件中最新的一个文件的时间，下次备份需要判断文件修改时间晚于此时间的文件
            + ", backup_finish_time VARCHAR" // 上次备份完成的时间
            + ", auto_backup_item_bean TEXT" // 一个序列化的AutoBackupItemBean对象
            + ")";


    /**
     * 创建照片备份表
     */
    private static final String SQL_CREATE_PHOTO_BACKUP_TABLE = "CREATE TABLE " + TABLE_PHOTO_BACKUP_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", device_name VARCHAR" // 设备名称
            + ", device_serial_num VARCHAR" // 序列号
            + ", backup_file_path VARCHAR" // 文件路径
            + ", backup_file_time VARCHAR" // 备份文件时间
            + ", backup_state VARCHAR" // 备份状态
            + ")";


    /**
     * 创建备份相册表
     */
    private static final String SQL_CREATE_ALBUM_BACKUP_TABLE = "CREATE TABLE " + TABLE_ALBUM_BACKUP_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", device_serial_num VARCHAR" // 设备唯一id
            + ", users VARCHAR" // 用户
            + ", task_id INTEGER" //任务id
            + ", type INTEGER" // 任务类型
            + ", title VARCHAR" // 备份名称
            + ", detail VARCHAR" // 备份细节
            + ", state INTEGER" // 备份状态
            + ", file_path VARCHAR" // 文件路径
            + ", file_size VARCHAR" // 文件大小
            + ", complete_size VARCHAR" // 完成大小
            + ", network_speed VARCHAR" // 网络速度
            + ", progress VARCHAR" // 进度
            + ", residue_number INTEGER" // 未备份的文件个数
            + ",complete_time VARCHAR" // 备份完成时间
            + ",backup_switch INTEGER" // 备份开关
            + ",slect_albums VARCHAR" // 备份相册
            + ")";


    /**
     * 当前最新版本的传输列表数据表
     */
    private static final String SQL_CREATE_TRANSFER_LIST_TABLE = "CREATE TABLE " + TABLE_TRANSFER_LIST_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", task_unique_id VARCHAR" // 软件生成的任务唯一id
            + ", task_id VARCHAR" // 服务端生成的任务唯一id
            + ", task_status VARCHAR" // 当前任务的状态
            + ", task_file_name VARCHAR" // 文件名 例 image1.jpg
            + ", task_file_extra_name VARCHAR" // 任务附加文件名称
            + ", task_file_size VARCHAR" // 文件大小
            + ", task_file_source VARCHAR" // 源地址
            + ", task_file_destination VARCHAR" // 目标地址
            + ", task_from VARCHAR" // 源所在盘符
            + ", task_to VARCHAR" // 目标所在盘符
            + ", task_finish_time VARCHAR"
            + ", task_current_path VARCHAR"
            + ", task_modify_date VARCHAR"
            + ", task_finish_length VARCHAR"
            + ", task_pause_position VARCHAR"
            + ", task_file_type VARCHAR"
            + ", task_upload_type VARCHAR" // 上传类型
            + ", task_album_id VARCHAR" // 相册id
            + ", task_album_name VARCHAR" // 相册名字
            + ", task_device_sn VARCHAR"// 添加设备sn
            + ", transferTask VARCHAR" // 一个序列化的Transfer对象

            + ")";


    /**
     * 当前最新版本的传输文件夹列表数据表
     */
    private static final String SQL_CREATE_TRANSFER_FOLDER_LIST_TABLE = "CREATE TABLE " + TABLE_TRANSFER_FOLDER_LIST_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", task_unique_id VARCHAR" // 软件生成的任务唯一id
            + ", task_id VARCHAR" // 服务端生成的任务唯一id
            + ", task_status VARCHAR" // 当前任务的状态
            + ", task_folder_name VARCHAR" // 文件夹名称，多层文件结构-last folder name
            + ", task_file_name VARCHAR" // 文件名 例 image1.jpg
            + ", task_file_extra_name VARCHAR" // 任务附加文件名称
            + ", task_file_size VARCHAR" // 文件大小
            + ", task_file_source VARCHAR" // 源地址
            + ", task_file_destination VARCHAR" // 目标地址
            + ", task_from VARCHAR" // 源所在盘符
            + ", task_to VARCHAR" // 目标所在盘符
            + ", task_finish_time VARCHAR"
            + ", task_current_path VARCHAR"
            + ", task_modify_date VARCHAR"
            + ", task_finish_length VARCHAR"
            + ", task_pause_position VARCHAR"
            + ", task_item_position VARCHAR"
            + ", task_file_type VARCHAR"
            + ", transferTask VARCHAR" // 一个序列化的Transfer对象
            + ")";


    /**
     * 运行历史任务数据表
     */
    private static final String SQL_CREATE_TASK_TABLE = "CREATE TABLE " + TABLE_TASK_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", task_unique_id VARCHAR" // 软件生成的任务唯一id
            + ", task_id VARCHAR" // 服务端生成的任务唯一id
            + ", task_status VARCHAR" // 当前任务的状态
            + ", task_file_name VARCHAR" // 文件名 例 image1.jpg
            + ", task_file_extra_name VARCHAR" // 任务附加文件名称
            + ", task_file_size VARCHAR" // 文件大小
            + ", task_file_source VARCHAR" // 源地址
            + ", task_file_destination VARCHAR" // 目标地址
            + ", taskInsertTime VARCHAR" // 进入任务队列时间
            + ", taskCreateTime VARCHAR" // 创建时间
            + ", taskFinishTime VARCHAR" // 结束时间
            + ")";


    /**
     * file_cache starts without device_sn and username. upgradeToVersion7 adds those columns on
     * both new and upgraded installs.
     */
    private static final String SQL_CREATE_FILE_CACHE_TABLE = "CREATE TABLE " + TABLE_FILE_CACHE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", device_path VARCHAR" // 设备端文件地址
            + ", local_path VARCHAR" // 本地文件地址
            + ", download_time VARCHAR" // 网盘文件的下载(缓存)时间
            + ", last_visit_time VARCHAR" // 最后访问时间
            + ", device_modify_time VARCHAR" // 该文件的修改时间
            + ", size VARCHAR" // 该文件的大小
            + ")";

    /**
     * 创建数据库相关表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Wraps all table creation in one transaction, so a failure in any execSQL rolls back
        // every table created here.
        db.beginTransaction();
        // device_table and album_backup_table are not created here. They appear only when
        // onUpgrade runs upgradeToVersion5 below.
        try {
            // task_table(历史)
            db.execSQL(SQL_CREATE_TASK_TABLE);

            // cache_table(缩略图缓存)
            db.execSQL(SQL_CREATE_CACHE_TABLE);

            // backup_table(jpg自动备份)
            db.execSQL(SQL_CREATE_BACKUP_TABLE);

            // photo_backup_table(照片备份)
            db.execSQL(SQL_CREATE_PHOTO_BACKUP_TABLE);

            // transfer_list(传输列表)
            db.execSQL(SQL_CREATE_TRANSFER_LIST_TABLE);

            // file_cache(缓存)
            db.execSQL(SQL_CREATE_FILE_CACHE_TABLE);

            // transfer_folder_list
            db.execSQL(SQL_CREATE_TRANSFER_FOLDER_LIST_TABLE);

            // plugin_table
            db.execSQL(SQL_CREATE_PLUGIN_TABLE);

            // Reached only if every CREATE succeeded. Without this call, endTransaction rolls the
            // tables back.
            db.setTransactionSuccessful();
            KLog.d("jwfHSDBHelper", "onCreate: sucess " + db.getVersion());
        } catch (Exception e) {
            // Errors are only logged here. Execution still continues to onUpgrade after the
            // finally block.
            KLog.e("jwfHSDBHelper", "onCreate: " + e.toString());
        } finally {
            // Commits or rolls back depending on whether setTransactionSuccessful ran. It runs
            // even after an exception.
            db.endTransaction();
        }

        // 执行升级，目的是判断是否有自动新增的升级函数
        onUpgrade(db, FIRST_DB_CACHE_VERSION, DB_CACHE_VERSION);
    }

    /**
     * Runs one step per version gap, starting at the stored version. For example, oldVersion 4 and
     * newVersion 7 give i = 4, 5, 6, which calls upgradeToVersion5, then 6, then 7. A fresh
     * install comes through onCreate with 1 and 7 and runs all six steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 自动匹配所有升级的数据库版本
        for (int i = oldVersion; i < newVersion; i++) {
            // Case i moves the schema from version i to i+1. Each step relies on the tables left
            // by the steps before it, so the order must not change.
            switch (i) {
                // The ALTERs in versions 2 to 4 have no existence check. They work because
                // SQL_CREATE_TASK_TABLE never declares these columns, so the columns must not be
                // added to that CREATE string.
                case 1:
                    upgradeToVersion2(db);
                    break;
                case 2:
                    upgradeToVersion3(db);
                    break;
                case 3:
                    upgradeToVersion4(db);
                    break;
                case 4:
                    upgradeToVersion5(db);
                    break;
                case 5:
                    upgradeToVersion6(db);
                    break;
                case 6:
                    upgradeToVersion7(db);
                    break;
                // Versions without a case do nothing, including any version above 6.
                default:
                    break;
            }
        }
    }

    /*
     * taskDevice
     */
    private void upgradeToVersion2(SQLiteDatabase db) {
        String sql = "ALTER TABLE " + TABLE_TASK_NAME
                + " ADD COLUMN taskDevice VARCHAR";
        // Adds taskDevice to task_table. Existing rows get NULL in this column.
        db.execSQL(sql);
    }

    /*
     * taskCompleteSize
     * taskTotalSize
     * taskProgress
     */
    private void upgradeToVersion3(SQLiteDatabase db) {
        // Three separate ALTERs, because SQLite's ALTER TABLE adds one column per statement.
        db.execSQL("ALTER TABLE " + TABLE_TASK_NAME + " ADD COLUMN taskCompleteSize VARCHAR");
        db.execSQL("ALTER TABLE " + TABLE_TASK_NAME + " ADD COLUMN taskTotalSize VARCHAR");
        db.execSQL("ALTER TABLE " + TABLE_TASK_NAME + " ADD COLUMN taskProgress VARCHAR");
    }

    /*
     * operateFlag
     * taskModifyDate
     */
    private void upgradeToVersion4(SQLiteDatabase db) {
        // Adds operateFlag and taskModifyDate to task_table. Existing rows hold NULL.
        db.execSQL("ALTER TABLE " + TABLE_TASK_NAME + " ADD COLUMN operateFlag VARCHAR");
        db.execSQL("ALTER TABLE " + TABLE_TASK_NAME + " ADD COLUMN taskModifyDate VARCHAR");
    }

    /*
     * 将SharedPreferences的变量存储到数据库
     */
    private void upgradeToVersion5(SQLiteDatabase db) {
        //创建表
        db.execSQL(SQL_CREATE_DEVICE_TABLE);
        //将原来的SharedPreferences 存储的数据移到数据库里（sp文件h100_data, 联系人用到文件，存储账号密码）
        try {
            // A failure while reading the preferences is caught here. The rest of the version 5
            // step still runs, even if the device row was never inserted.
            moveSpData(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //增加task_upload_type字段，更新传输列表表数据库
        db.execSQL("DROP TABLE " + TABLE_TRANSFER_LIST_NAME);
        // Dropping and recreating transfer_list gives it the current schema but discards all of
        // its existing rows. Columns added later by version 7 are then ALTERed onto this new
        // table.
        db.execSQL(SQL_CREATE_TRANSFER_LIST_TABLE);
        //album_backup_table(相册备份)可以新建，并且将backup_table 表数据移到该表中
        db.execSQL(SQL_CREATE_ALBUM_BACKUP_TABLE);
        //将backup_table 表数据移到 album_backup_table表中
        moveBackupData(db);
        //删除backup_table 表
        db.execSQL("DROP TABLE " + TABLE_BACKUP_NAME);
    }

    /**
     * 将SharedPreferences的变量存储到数据库
     */
    private void moveSpData(SQLiteDatabase db) {
        // Reads the whole h100_data preference file. Its keys are copied below into a single
        // device_table row.
        SharedPreferences sp = HSApplication.mContext.getSharedPreferences("h100_data", Context.MODE_PRIVATE);
        // 得到当前的设备SN串号
        String sn = (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "h100SerialNum", "");
        // With no stored serial number, nothing is migrated: no currentSN is written, no device
        // row is inserted and the contact migration is skipped.
        if("".equals(sn))return;
        //当前存储的sn到sp中
        SharedPreferencesUtil.setPersistentData(HSApplication.mContext, "currentSN", sn);
        //静态变量中存储一份
        HSDeviceInfo.CURRENT_SN = sn;
        //获取h100_data文件中存储的所有值
        Map<String, ?> map = sp.getAll();
        // Logs how many preference entries were found before they are copied.
        KLog.e("======moveSpData" ,"moveSpData: " + map.size());
        //开始将map中的设备数据存入数据库
        ContentValues values = new ContentValues();
        // Each column takes the preference value's toString, or an empty string when the key is
        // missing.
        values.put("sn", map.containsKey("h100SerialNum") ? map.get("h100SerialNum").toString() : "");
        values.put("model", map.containsKey("h100model") ? map.get("h100model").toString() : "");
        values.put("uuid", map.containsKey("h100UUid") ? map.get("h100UUid").toString() : "");
        values.put("v", map.containsKey("h100v") ? map.get("h100v").toString() : "");
        values.put("vn", map.containsKey("h100vn") ? map.get("h100vn").toString() : "");
        values.put("mac", map.containsKey("h100mac") ? map.get("h100mac").toString() : "");
        values.put("info", map.containsKey("h100info") ? map.get("h100info").toString() : "");
        //rct
        if (map.containsKey("isOrbWebSupport") && (boolean) map.get("isOrbWebSupport")) {
            // rct is "o" when isOrbWebSupport is true. Both other branches store "t", so a device
            // with neither flag also gets "t".
            values.put("rct", "o");
        } else if (map.containsKey("isTutkSupport") && (boolean) map.get("isTutkSupport")) {
            values.put("rct", "t");
        } else {
            values.put("rct", "t");
        }
        //w
        if (map.containsKey("isWifiSupport") && (boolean) map.get("isWifiSupport")) {
            // w is "y" only when isWifiSupport is present and true. A missing key gives "n".
            values.put("w", "y");
        } else {
            values.put("w", "n");
        }
        //deviceName先置为空
        values.put("deviceName", "");
        // The password preference is copied as text into device_table.
        values.put("password", map.containsKey("password") ? map.get("password").toString() : "");
        values.put("userName", map.containsKey("h100UserName") ? map.get("h100UserName").toString() : "");
        values.put("userId", map.containsKey("h100UserId") ? map.get("h100UserId").toString() : "");
        values.put("nickName", map.containsKey("h100NickName") ? map.get("h100NickName").toString() : "");
        // Matching on the string "true" accepts the value whether it was stored as a boolean or as
        // a string. It is written as "1" or "0" into the INTEGER column.
        if (map.containsKey("isLogin")) {
            if ("true".equals(map.get("isLogin") + "")) {
                values.put("isLogin", "" + 1);
            } else {
                values.put("isLogin", "" + 0);
            }
        } else {
            values.put("isLogin", "" + 0);
        }
        //设备的存储信息先置为空
        values.put("usedStorage", "");
        values.put("totalStorage", "");
        values.put("firmwareVersion",map.containsKey("firmwareVersion") ? map.get("firmwareVersion").toString() : "");
        // SharedPreferences.getLong throws ClassCastException if the key holds a non-long value,
        // which again ends the method early.
        long updateTimeL = sp.getLong("H100CheckUpdateTime",0);
        // A missing key stores the string "0". Otherwise the long value is stored, so the VARCHAR
        // column can hold either form.
        if(!map.containsKey("H100CheckUpdateTime")){
            values.put("checkUpdateTime","0");
        } else {
            values.put("checkUpdateTime",updateTimeL);
        }
        //将设备数据存入新建好的表中
        db.insert(TABLE_DEVICE_NAME, null, values);
        //开始搬数据contact
        SharedPreferencesUtil.contactDataMigration(HSApplication.mContext);
    }



    /**
     * 将backup_table 表数据移到 album_backup_table表中
     */
    private void moveBackupData(SQLiteDatabase db) {
        // Converts each backup_table row into an album_backup_table row inside one transaction.
        // The rows are only committed if the whole loop finishes.
        Cursor cursor = null;
        db.beginTransaction();
        try {
            // The positional reads below depend on the column order of SQL_CREATE_BACKUP_TABLE: 1
            // is device_serial_num, 3 is backup_state and 6 is auto_backup_item_bean.
            cursor = db.query(TABLE_BACKUP_NAME, null, null, null, null, null, null);
            if (cursor != null) {
                // Reset for each row, so a failed deserialization cannot reuse the previous row's
                // bean.
                AutoBackupItemBean bean = null;
                while (cursor.moveToNext()) {
                    bean = null;
                    try {
                        // Column 6 holds a Java-serialized AutoBackupItemBean. It is read back as
                        // a blob and turned into an object with ObjectInputStream.
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(cursor.getBlob(6));
                        ObjectInputStream dataIO = new ObjectInputStream(byteStream);
                        bean = (AutoBackupItemBean) dataIO.readObject();
                        dataIO.close();
                        byteStream.close();
                    } catch (Exception e) {
                        // A row that cannot be deserialized is logged and then skipped by the null
                        // check below.
                        e.printStackTrace();
                    }
                    if (bean == null) {
                        continue;
                    }
                    // device_serial_num is expected as user_serial. Rows that are empty or contain
                    // no underscore are dropped without error.
                    String series = cursor.getString(1);
                    int state = cursor.getInt(3);
                    if (!ToolUtils.isEmpty(series)) {
                        if (series.contains("_")) {
                            // series 形如 用户_设备序列号
                            String serialNum = series.substring(series.indexOf("_") + 1);
                            series = series.substring(0, series.indexOf("_"));
                            // The two flags and the album list are looked up in per-user
                            // preference keys, using the part before the underscore as the prefix.
                            boolean isPhotoBackupChecked = (boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, series + "_isH100PhotoBackupChecked", false);
                            boolean isUserPause = (boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, series + "_isUserPause", false);
                            SharedPreferences sp = HSApplication.getContext().getSharedPreferences(series + "_ablums", Context.MODE_PRIVATE);
                            String selectedAlbums = sp.getString("ablums", null);
                            // 用户暂停时状态固定为6
                            if (isUserPause) {
                                // A user pause overrides the stored backup_state with 6. In every
                                // other case the value from column 3 is kept.
                                state = 6;
                            }
                            int off;
                            // The switch value is inverted: a checked photo backup stores
                            // backup_switch 0 and an unchecked one stores 1.
                            if (isPhotoBackupChecked) {
                                off = 0;
                            } else {
                                off = 1;
                            }
                            ContentValues values = new ContentValues();
                            // type is set to 0 only for PHOTO_TO_H100 beans. For other operations
                            // the column is left NULL.
                            if (bean.getBackUpOperate() == HSBackUpBean.BackUpOperate.PHOTO_TO_H100) {
                                values.put("type", 0);
                            }
                            values.put("device_serial_num", serialNum);
                            values.put("users", series);
                            values.put("title", bean.getTitle());
                            values.put("detail", bean.getFrom());
                            // slect_albums keeps the raw "ablums" string from the user's
                            // preferences. It is null when nothing was stored.
                            values.put("slect_albums", selectedAlbums);
                            values.put("state", state);
                            values.put("complete_time", bean.getFinishTime());
                            values.put("backup_switch", off);
                            values.put("file_size", bean.getTotalSize());
                            values.put("file_path", bean.getFilePath());
                            values.put("residue_number", bean.getResidueNumber());
                            db.insert(TABLE_ALBUM_BACKUP_NAME, null, values);
                        }
                    }
                }
                // Called only after the cursor loop completes. Any exception before this leaves
                // the inserted rows uncommitted.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ends the transaction before closing the cursor. Both run on success and on failure.
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Every part of this string is a constant, so it is a compile-time constant, and its position
     * after onCreate has no effect on its value.
     */
    private static final String SQL_CREATE_PLUGIN_TABLE = "CREATE TABLE " + TABLE_PLUGIN_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", plugin_id VARCHAR" // id
            + ", name VARCHAR" // 插件名
            + ", type VARCHAR" // 插件类型：系统插件、安装
            + ", belongDoneList VARCHAR" // 插件所属的列表 (已安装、可安装、不可安装)
            + ", status VARCHAR" // 插件状态
            + ", size VARCHAR" // 插件大小
            + ", current_version VARCHAR" // 插件现在的版本
            + ", latest_version VARCHAR" // 插件最新的版本
            + ", upgradable VARCHAR" // 可升级版本
            + ", deviceNeedUpdate VARCHAR" // 设备是否需要更新
            + ")";


    /*
     * 为数据库增加 设备sn 列，提供多设备区分能力，这里为H100加入sn作为设备标志
     *   版本6 只针对 task_table 与 plugins_table 表操作
     *
     */
    private void upgradeToVersion6(SQLiteDatabase db) {
        // The serial number comes from the h100SerialNum preference. When that key is missing, the
        // default passed here is a single space, not an empty string.
        String sn = "";
        // The existence checks make this step safe to run on a database that already has the
        // column, for example after a partial earlier run.
        if(!HSDBUtil.checkColumnExists(db, TABLE_PLUGIN_NAME,"sn")){
             sn = (String) SharedPreferencesUtil.getH100Param(HSApplication.getContext(), "h100SerialNum", " ");
            // Passes the new column name together with the serial number read above to
            // HSDBUtil.addColumn.
            HSDBUtil.addColumn(db,new String[]{"sn"},new String[]{sn},TABLE_PLUGIN_NAME);
        }
        //新增任务也加上sn
        if(!HSDBUtil.checkColumnExists(db, TABLE_TASK_NAME,"taskDeviceSn")){
            // The serial number is read again here, because sn keeps its empty initial value when
            // the plugins_table branch was skipped.
            sn = (String) SharedPreferencesUtil.getH100Param(HSApplication.getContext(), "h100SerialNum", " ");
            // The task_table column is named taskDeviceSn rather than sn, which matters for
            // queries written against this table.
            HSDBUtil.addColumn(db,new String[]{"taskDeviceSn"},new String[]{sn},TABLE_TASK_NAME);
        }
    }

    /*
     * 版本7 为 transfer_list 增加 task_doc_cache、task_folder_item_list 列，
     * 为 file_cache 增加 device_sn、username 列
     */
    private void upgradeToVersion7(SQLiteDatabase db) {
        //当前存储查询数据库是用到<文件夹>需要查看文档信息进行展示
        if (!HSDBUtil.checkColumnExists(db, TABLE_TRANSFER_LIST_NAME, "task_doc_cache")) {
            // Unlike versions 2 to 4, each ALTER here is guarded. Running version 7 again does not
            // fail on columns that already exist.
            db.execSQL("ALTER TABLE " + TABLE_TRANSFER_LIST_NAME + " ADD COLUMN task_doc_cache VARCHAR");
        }
        //file_cache 里面添加设备序列号和用户名
        if (!HSDBUtil.checkColumnExists(db, TABLE_FILE_CACHE_NAME, "device_sn")) {
            // device_sn and username are appended to file_cache. Rows that already exist hold NULL
            // in both columns.
            db.execSQL("ALTER TABLE " + TABLE_FILE_CACHE_NAME + " ADD COLUMN device_sn VARCHAR");
        }
        if (!HSDBUtil.checkColumnExists(db, TABLE_FILE_CACHE_NAME, "username")) {
            db.execSQL("ALTER TABLE " + TABLE_FILE_CACHE_NAME + " ADD COLUMN username VARCHAR");
        }
        //添加文件夹字段
        if (!HSDBUtil.checkColumnExists(db, TABLE_TRANSFER_LIST_NAME, "task_folder_item_list")) {
            // Added after task_doc_cache, so both columns are present in transfer_list on new and
            // upgraded databases.
            db.execSQL("ALTER TABLE " + TABLE_TRANSFER_LIST_NAME + " ADD COLUMN task_folder_item_list VARCHAR");
        }
    }

}
