/*
 * Gathers the app's shared constants in one class with no behavior: protocol and port fragments
 * and REST paths for the W100 and H100 device families, firmware version strings, device drive and
 * phone storage paths, broadcast action names, storage status texts, task type values, result
 * codes and a DeviceName enum. Fields built from other fields, HSApplication.Cloud or Environment
 * are computed once, in declaration order, when the class is first initialized. Each gateway
 * string therefore depends on the port field declared above it already being set.
 */
package com.jalvora.histor.constants;

import android.os.Environment;

import com.jalvora.histor.filesmodel.HSApplication;

import java.io.File;

public class FileConstants {

    public static final String APP_DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.jalvora.histor";
    public static final String APP_DOWNLOAD_URL_ENGLISH_IOS_AND_ANDROID = "https://active.clewm.net/DjVqm8?qrurl=qr01.cn%2FDjVqm8&gtype=1&uname=100****0000&key=YOUR_QR_KEY";


    public static final String W100PROTOCOL = "http:";
    public static final String W100PROTOCOLHTTP = "http:";
    public static final String W100PROTOCOLHTTPS = "https:";
    public static final String W100PORTDEFAULT = ":80";
    public static final String W100PORT = ":80";
    public static final String W100PORTHTTPS = ":20443";

    public static final String W100LOGIN = "/rest/1.1/login";
    public static final String NEWVERSIONCONFIG = "/rest/1.1/config";


    /**
     * Literal static final Strings such as these version values are inlined into the classes that
     * use them at compile time, so changing one requires recompiling those callers.
     */
    public static final String W100_STANDARD_FIRWARE_VERSIONCODE = "V1.0.5";
    public static final String W100_SEED = "YOUR_PASSWORD_SEED";
    public static final String W100_STANDARD_FIRMWARE_VERSION = "V1.0.5_Build_171001";

    public static final String H100PROTOCOL = "http:";
    public static final String H100PROTOCOLHTTPS = "https:";
    public static final String H100PORT = ":80";
    public static final String H100PORTHTTPS = ":20443";
    /**
     * These ports are not final, so they can be reassigned at runtime. The gateway strings below
     * copy the port value once at class initialization, so a later reassignment does not change
     * the matching gateway string.
     */
    public static String H100TUTKPORTHTTP = ":8080";
    public static String H100TUTKPORTHTTPS = ":8081";
    public static String H100IQIYIPORT = ":8082";
    public static String H100BTPORT = ":8083";
    public static String H100_IQIY_PORT = ":46736";
    public static String H100_TUTK_HTTP_SAVEGATEWAY =
            "http://127.0.0.1" + FileConstants.H100TUTKPORTHTTP;
    public static String H100_TUTK_IQIYI_SAVEGATEWAY =
            "http://127.0.0.1" + FileConstants.H100IQIYIPORT;
    public static String H100_TUTK_BT_SAVEGATEWAY =
            "http://127.0.0.1" + FileConstants.H100BTPORT;
    public static String H100_BT_PORT = ":6800";

    public static final String STANDARD_FIRMWARE_VERSION = "V1.0.3";
    // 盒子固件H100_AND_H90
    public static final String H100_AND_H90_DEVICES = "V1.7.5";
    public static final String DVR_AND_MULTI_DIV_VERSION = "V1.7.5_Build_180807";
    public static final String H100_STANDARD_FIRMWARE_VERSION = "V1.1.0_Build_170913";

    public static final String H100_SEED = "YOUR_PASSWORD_SEED";
    public static final String BABY_ALBUM = "/rest/1.1/album";
    public static final String NEWVERSIONALBUM = "/rest/1.1/album";
    public static final String NEWCONFIG = "/rest/1.1/config";
    public static final String NEWFILE = "/rest/1.1/file";
    public static final String NEWVERSIONTASK = "/rest/1.1/task";
    public static final String NEWVERSIONFILE = "/rest/1.1/file";
    /**
     * Several endpoints exist in both a 1.0 and a 1.1 form, for example LOGIN here versus
     * H100LOGIN and W100LOGIN. The field name does not always show the version: TASK already
     * points at 1.1.
     */
    public static final String LOGIN = "/rest/1.0/login";
    public static final String FILE = "/rest/1.0/file";
    public static final String TASK = "/rest/1.1/task";
    public static final String BT = "/jsonrpc";
    public static final String CONFIG = "/rest/1.0/config";
    public static final String H100_UPDATE = "/rest/1.1/update";
    /**
     * HSApplication.Cloud is read once when this class initializes and is prefixed to each path.
     * Each of these three ends with "?", so query parameters append directly, as in Cloud +
     * "menu/search?" + "key=value".
     */
    public static final String MENUSEARCH = HSApplication.Cloud + "menu/search?";
    public static final String DOWNLOADURL = HSApplication.Cloud + "downloadurl/get?";
    public static final String ROOTMENU = HSApplication.Cloud + "rootmenu/info?";
    public static final String PLUG = "/rest/1.1/plug";
    public static final String QUOTA = "/rest/1.0/quota";
    public static final String NEWVERSIONHDMI = "/rest/1.0/hdmi";
    public static final String H100LOGIN = "/rest/1.1/login";
    public static final String H100DEBUG = "/rest/1.1/debug";
    public static final String H100_PLUGIN_STANDARD_FIRMWARE_VERSION = "V1.3.0_Build_171220";
    public static final String H100_PERMISSION_STANDARD_FIRMWARE_VERSION = "V1.4.0_Build_180114";

    public static String H100_AND_H90_VERSION__CODE = "V1.7.0";

    public static final String HOME = "/mnt/";
    /**
     * UDISKPATHSTART is a prefix of both UDISKAPATHSTART and UDISKBPATHSTART, so a startsWith
     * check against it matches either udisk path. SDPATHSTART equals PathConstants.DRIVES +
     * PathConstants.SD_A.
     */
    public static final String UDISKPATHSTART = "/drives/udisk";
    public static final String SDPATHSTART = "/drives/sd_a";
    public static final String UDISKAPATHSTART = "/drives/udisk_a";
    public static final String UDISKBPATHSTART = "/drives/udisk_b";
    public static final String PHOTO = "/mnt/sdcard/DCIM/";
    public static final String SD = "/mnt/sdcard/";
    /**
     * Environment.getExternalStorageDirectory() is called once at class initialization. With a
     * root of /storage/emulated/0, CACHE_PATH becomes /storage/emulated/0/.Histor and
     * ERROR_FILE_PATH becomes /storage/emulated/0/histor/iotc.log.
     */
    public static final String CACHE_PATH = Environment.getExternalStorageDirectory() + "/.Histor";
    public static final String ERROR_FILE_PATH = Environment.getExternalStorageDirectory() + "/histor/iotc.log";
    /**
     * File.separator is "/" on Android, so this yields <root>/histor/Log/Crash, next to the Anr
     * folder defined below under the same Log directory.
     */
    public static final String CRASH_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "histor" + File.separator + "Log" + File.separator + "Crash";
    //ANR日志
    public static String ANR_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
            "histor" + File.separator + "Log" + File.separator + "Anr";
    public static String TEST_UPLOAD_LOG = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
            "histor" + File.separator + "test_upload_log.txt";

    public static final String tempPath = Environment.getExternalStorageDirectory().
            getPath() + "/Histor/album_icon_temp.jpg";

    public static final String STABLE_VERSION = "V1.8.0";
    public static final String EVENT = "/rest/1.0/event";
    /**
     * EVENTACTION is the bare prefix, and the disk, long connection and heartbeat actions extend
     * it with a dotted suffix, so each action stays unique while sharing the prefix.
     */
    public static final String EVENTACTION = "com.histor.eventNoticeConnection";
    public static final String DISKUNMOUNTEDACTION = "com.histor.eventNoticeConnection.diskUnmounted";
    //隐藏磁盘
    public static final String DISKUNMOUNTACTION = "com.histor.eventNoticeConnection.diskShowGray";
    //ORBWEB连接成功广播
    public static final String ORBWEB_RECONNECT_SUCCESS = "ORBWEB_RECONNECT_SUCCESS";
    //长连接构建事件
    public static final String LONGCONNECTIONACTION = "com.histor.eventNoticeConnection.longConnectionBuild";
    //心跳包构建事件
    public static final String HEARTBEATACTION = "com.histor.eventNoticeConnection.heartBeat";
    public static final String H100_ADD_CONTACT_FIRMWARE_VERSION = "V1.5.3_Build_180521";
    //H100第二代IPC固件版本号
    public static String VERSION_H100_Second_IPC = "V1.5.0_Build_180310";
    //识别到已连接的存储设备
    public static final String DISKMOUNTED = "Recognising a storage device connected now!";
    //移除完成
    public static final String DISKUNMOUNTED = "The storage device umount successfully......!";
    //移除失败
    public static final String DISKUNMOUNT = ".....The storage device umount fail.......!";
    //移除进行中
    public static final String DISKUNMOUNTING = ".....The storage device is umounting!";
    /*存储设备错误*/
    public static final String DISKERROR = ".....The storage device is ERROR!.......";
    /**
     * The cut action's value is "move", not "cut".
     */
    public static final String COPY_TASK_ACTION = "copy";
    public static final String CUT_TASK_ACTION = "move";
    //备份任务类型为联系人
    public static final String CONTACT_BACKUP_TASK_TYPE = "contact";
    //备份任务类型为照片
    public static final String PHOTO_BACKUP_TASK_TYPE = "photo";
    /**
     * All ten codes are distinct, so a single switch can tell them apart. Each search's success
     * and failure codes are adjacent pairs, such as 1000 and 1001.
     */
    public static final int RECONNECT_SEARCH = 2002;
    public static final int SADP_SEARCH_SUCCESS = 1000;
    public static final int SADP_SEARCH_FAIL = 1001;
    public static final int W100_SADP_SEARCH_SUCCESS = 1256;
    public static final int W100_SADP_SEARCH_FAIL = 1257;
    public static final int SADP = 992;
    public static final int ORBWEB_SEARCH_SUCCESS = 1496;
    public static final int ORBWEB_SEARCH_FAIL = 1497;
    public static final int TUTK_SEARCH_SUCCESS = 2000;
    public static final int TUTK_SEARCH_FAIL = 2001;

    /**
     * ordinal() and the default compareTo follow this declaration order, so inserting or
     * reordering values changes them for any code that stores or compares ordinals.
     */
    public enum DeviceName {
        PHONE, UDISK, W100, H100, EZCLOUD;
    }
}
