/*
 * Gathers app-wide constants: device type tags, media category indexes, request and message codes,
 * plugin IDs, and default sizes, angles and timings. It also holds disk status strings and
 * automatic backup states. Most are static final, but the disk status strings are not.
 */
package com.jalvora.histor.constants;

public class Constants {

    public static final String H100 = "H100";
    public static final String W100 = "W100";

    public static final String H90 = "H90";
    public static final String UDISK = "UDISK";

    /**
     * Media types are the strings "0" and "1", not ints, so they match text values and must be
     * compared with equals.
     */
    public static final String IMAGE = "0";
    public static final String VIDEO = "1";

    // 全部图片索引
    public static final int IMAGE_IDX = 1;
    // 自定义相册索引
    public static final int CUSTOM_IDX = 99;
    // 全部视频索引
    public static final int VIDEO_IDX = 2;
    // 全部音频索引
    public static final int MUSIC_IDX = 3;
    // 文档
    public static final int DOC_IDX = 4;
    /**
     * ALL_IDX and the INX_ constants below repeat the same 0 to 4 numbering as the IDX constants.
     * CUSTOM_IDX, at 99, has no INX counterpart.
     */
    public static final int ALL_IDX = 0;

    public static final int INX_ALL = 0;
    public static final int INX_PIC = 1;
    public static final int INX_VIDEO = 2;
    public static final int INX_MUSIC = 3;
    public static final int INX_DOC = 4;

    public static final String SELECTALBUM = "ablums";
    public static final String REQUEST_ALBUM_ID = "album_id";
    /**
     * The two request codes are 10001 and 10002, so they stay distinct. REQUEST_ALBUM_ID and
     * REQUEST_USER_NAME are string keys, not codes.
     */
    public static final int REQUEST_ADD_SHARE_MEMBER = 10001;
    public static final String REQUEST_USER_NAME = "user_name";

    public static final int REQUEST_SELECT_ALBUM_ICON = 10002;

    public static final int QUERY_FAIL_BY_PAGE = 444;
    public static final int FIRST_RECEIVE_PAGE_DATA_CODE = 3003;//第一次刷新数据
    public static final int RECEIVED_PAGE_DATA_CODE = 3004;//重复刷新数据
    /**
     * Negative, like the codes in CodeConstants, unlike the positive page data codes above it.
     */
    public static final int STORAGE_SPACE_NOT_AVAILABLE = -2040;

    //BT插件ID
    public static final int PLUGIN_BT_DOWNLOAD_ID = 3;
    //宝宝相册插件ID
    public static final int PLUGIN_BABYALBUM_ID = 4;

    //爱奇艺插件ID
    public static final int PLUGIN_IQIYI_ID = 1;
    //远程宝插件ID
    public static final int PLUGIN_IPC_ID = 2;
    //云迁移插件ID
    public static final int PLUGIN_CLOUDMOVE_ID = 5;

    /**
     * Plugin IDs 1 to 5 and 21 are all distinct, so a new plugin ID must avoid them.
     */
    public static final int PLUGIN_MOVIETHUMB_ID = 21;

    /***
     * 插件
     */
    public static final String PLUGIN_TYPE_SYSTEM = "system";

    public static final int SUCCESS = 200;
    /**
     * Held as the string "2140", not an int, unlike SUCCESS.
     */
    public static final String BACKUP_INFORM_LOG = "2140";

    public static final int DEFAULT_UNIT_SIZE = 30;
    public static final int DEFAULT_START_ANGLE = 270;
    public static final int DEFAULT_SWEEP_ANGLE = 360;
    /**
     * DEFAULT_VALUE of 50 against DEFAULT_MAX_VALUE of 100 gives a default fill of one half.
     */
    public static final int DEFAULT_VALUE = 50;
    public static final int DEFAULT_WAVE_HEIGHT = 40;
    public static final int DEFAULT_MAX_VALUE = 100;
    public static final int DEFAULT_HINT_SIZE = 15;
    public static final int DEFAULT_VALUE_SIZE = 15;
    public static final int DEFAULT_SIZE = 150;
    public static final int DEFAULT_ARC_WIDTH = 15;
    public static final int DEFAULT_ANIM_TIME = 1000;
    public static final boolean ANTI_ALIAS = true;

    //------------------------------------------------------------------------------
    //-------------------------------ResourceItem-----------------------------------
    public static String DISK_STATUS_MOUNTED = "mounted";
    /**
     * These status strings are not final, so any class can reassign them. Some are words and
     * others are digit strings such as "5", "6" and "7".
     */
    public static String DISK_STATUS_UMOUNTED = "umounted";
    public static String DISK_STATUS_UMOUNTING = "umounting";
    public static String DISK_STATUS_UMUOUNT = "umount";
    public static String DISK_STATUS_USING = "5";
    public static String DISK_STATUS_ONLY_READ = "7";
    public static String DISK_STATUS_FORMATING = "6";
    public static String DISK_STATUS_ERROR = "error";

    //后台自动备份相关信息的更新请求码
    public static final int REFRESH_BACKUP_DATA = 2 << 22;
    /**
     * 2 << 22 is 8388608 (0x800000) and 2 << 26 is 134217728 (0x8000000). Shift binds tighter than
     * |, so 2 << 26 | 0x7 is 134217735. The added low values keep codes on the same base apart.
     */
    public static final int REFRESH_BACKUP_FILE_NETSPEED = 2 << 26 | 0x7;
    public static final int REFRESH_BACKUP_FILE_NUMBER = 2 << 26 | 0x5;
    public static final int REFRESH_BACKUP_FILE_PROGRESS = 2 << 26 | 0x6;
    //查询手机照片信息完成
    public static final int QUERY_PHOTO_FINISH = 7 << 20;
    /**
     * 7 << 20 above is 7340032 (0x700000), apart from the 2 << 22 and 2 << 26 groups.
     */
    public static final String REFRESH_H100_BACKUP_STATE = "refresh_h100_Backup_State";

    public static final String REFRESH_H100_RUNNING_STATE = "refresh_h100_running_state";
    /**
     * 2 << 22 | 0x3 is 8388611, and 2 << 22 | 0x4 below is 8388612, next to REFRESH_BACKUP_DATA at
     * 8388608.
     */
    public static final int REFRESH_H100_RUNNING_VIEW = 2 << 22 | 0x3;
    public static final String REFRESH_H100_PAUSE_STATE = "refresh_h100_pause_state";
    public static final int REFRESH_H100_PAUSE_VIEW = 2 << 26 | 0x2;
    public static final String REFRESH_H100_USER_PAUSE_STATE = "refresh_h100_user_pause_state";
    public static final int REFRESH_H100_USER_PAUSE_VIEW = 2 << 22 | 0x4;

    public static final int REFRESH_H100_VIEW = 2 << 26 | 0x1;

    /**
     * Backup states run from 0 to 9 with no gaps or repeats, so a new state can take 10 without a
     * clash.
     */
    public static final int AUTO_BACKUP_ING = 0;
    public static final int AUTO_BACKUP_CANCLE = 1;
    public static final int AUTO_BACKUP_PAUSE = 2;
    public static final int AUTO_BACKUP_WAITING = 3;
    public static final int AUTO_BACKUP_DONE = 4;
    public static final int AUTO_BACKUP_RROR = 5;
    public static final int AUTO_BACKUP_USER_PAUSE = 6;
    public static final int AUTO_BACKUP_NETWORK_ERROR = 7;
    public static final int AUTO_BACKUP_CHANGE_NETWORK = 8;
    public static final int AUTO_BACKUP_H100_OFFLINE = 9;

    public static final int CROP_CODE = 102;
    /**
     * 6 << 19 is 3145728 (0x300000), separate from the other shifted codes.
     */
    public static final int CREATE_FOLDER = 6 << 19;

}
