package com.jalvora.histor.constants;

/**
 * 友盟统计常量
 */
public class UmAppConstants {
    /**
     * ----ID name--------
     * main_view_click              主界面活跃度
     * music_play                   音乐播放次数
     * search                       搜索按钮点击量
     * h100_networkingType          h100设备接入方式
     * h100_connectType             h100设备连接类型
     * h90_networkingType           h90设备接入方式
     * h90_connectType              h90设备连接类型
     * video_play                   视频播放次数
     * collect                      收藏按钮点击量
     * phoneInfo                    手机品牌和型号
     * rename                       重命名操作次数
     * doubleBackup                 双备份量
     * h100_api_log                 h100 API调用次数
     * delete                       删除文件操作次数
     * detail_info                  属性操作次数
     * move                         移动文件操作次数
     * share                        分享文件操作次数
     * add_to_album                 添加到相册文件操作次数
     * add_to_babyAlbum             添加到宝宝相册来源数
     * download                     下载文件操作次数
     * upload                       上传文件操作次数
     * sort                         列表排序操作次数
     * copy                         复制文件操作次数
     * task_manager                 进入传输任务人数
     * clear_cache                  点击清理缓存按钮次数
     * help                         点击帮助按钮次数
     * safe_withdrawing             点击安全退出按钮次数
     * plugin_cloud_move            云迁移功能使用情况      正在使用人数
     * plugin_offline_download      离线下载功能使用情况    离线下载文件数
     * plugin_iqiyi                 爱奇艺功能使用         在线视频播放
     * plugin_baby_album            宝宝相册功能使用       宝宝相册进入次数
     * create_user_number           创建用户人数统计
     * plug_open                    插件回开数量
     * plug_remove                  插件卸载数量
     * plug_add                     插件安装数量
     * plug_update                  插件升级数量
     */

    public static final String
            UMId_mainviewClick = "main_view_click",
            UMId_musicPlay = "music_play",
            UMId_search = "search",
            UMId_h100NetworkingType = "h100_networkingType",
            UMId_h100ConnectType = "h100_connectType",
            UMId_h90NetworkingType = "h90_networkingType",
            UMId_h90ConnectType = "h90_connectType",
            UMId_videoPlay = "video_play",
            UMId_collect = "collect",
            UMId_phoneInfo = "phoneInfo",
            UMId_rename = "rename",
            UMId_doubleBackup = "doubleBackup",
            UMId_h100ApiLog = "h100_api_log",
            UMId_delete = "delete",
            UMId_share = "share",
            UMId_move = "move",
            UMId_addToAlbum = "add_to_album",
            UMId_addToBabyAlbum = "add_to_babyAlbum",
            UMId_upload = "upload",
            UMId_download = "download",
            UMId_sort = "sort",
            UMId_detailInfo = "detail_info",
            UMId_copy = "copy",
            UMId_taskManager = "task_manager",
            UMId_clearCache = "clear_cache",
            UMId_help = "help",
            UMId_safeWithdrawing = "safe_withdrawing",
            UMId_pluginOfflineDownload = "plugin_offline_download",
            UMId_pluginCloudMove = "plugin_cloud_move",
            UMId_pluginIqiyi = "plugin_iqiyi",
            UMId_pluginBabyAlbum = "plugin_baby_album",
            UMId_createUserNumber = "create_user_number",
            UMId_plugOpen = "plug_open",
            UMId_plugUpdate = "plug_update",
            UMId_plugAdd = "plug_add",
            UMId_plugRemove = "plug_remove";


    /**
     * 友盟统计
     * Key 信息
     */
    public static final String // Keys
    UMKey_position = "position",                      // 位置
    UMKey_to = "to",                                  // 功能入口
    UMKey_plugType = "plug_type",                     // 插件类型 -- 云迁移、离线下载
    UMKey_operationType = "operationType",            // 操作类型
    UMKey_error = "error",                            // 错误原因
    UMKey_from = "from",                              // 功能入口
    UMKey_language = "language",                      // 手机语言
    UMKey_connectType = "connectType",                // 连接设备方式
    UMKey_networkingType = "networkingType",          // 网络状况
    UMKey_cataType = "cata_type",                     // 搜索条件，次内容类型
    UMKey_sortType = "sortType";                      // 列表排序类型


    /**
     * 友盟统计 Value
     */
    public static final String
    // Values
            // 插件类型
            UMVal_pluginAdd = "plugin_add",
            UMVal_cloudmoving = "cloudmoving",
            UMVal_offlineDownload = "offline_download",
            UMVal_babyAlbum = "baby_album",
            UMVal_iqiyi = "iqiyi",

            // main 界面
            UMVal_backup = "backup", // 备份
            UMVal_taskManager = "task_manager", // 传输任务
            UMVal_album = "album", // 相册
            UMVal_selectDevice = "select_device", // 选择设备多快照界面
            UMVal_music = "music", // 音乐播放
            UMVal_search = "search", // 搜索
            UMVal_main = "main", // 主页面进入
            UMVal_musicEnter = "musicEnter", //音乐入口
            // 总体
            UMVal_close = "close",
            UMVal_open = "open",

            // H100
            UMVal_ipc = "ipc", // ipc
            UMVal_diskManager = "disk_manager", // 磁盘管理
            UMVal_deviceIcon = "deviceIcon", // 底部设备图标
            UMVal_configMenu = "config_menu", // 设置

            // ALBUM
            UMVal_restore = "restore", // 恢复

            // File List
            UMVal_allFile = "all_file", // 所有文件
            UMVal_recheck = "recheck", // 复核
            UMVal_upload = "upload",
            UMVal_video = "video",
            UMVal_doc = "doc",

            // 搜索
            UMVal_name = "name",
            UMVal_time = "time",

            // 连接类型
            UMVal_TutkP2P = "TutkP2P",
            UMVal_TutkRelay = "TutkRelay",
            UMVal_OrbwebLan = "OrbwebLan",
            UMVal_OrbwebUDP = "OrbwebUDP",
            UMVal_OrbwebTCP = "OrbwebTCP",
            UMVal_OrbwebRelay = "OrbwebRelay",

            // 接入方式
            UMVal_Cable = "Cable",
            UMVal_LAN = "LAN",
            UMVal_WiFi = "WiFi",

            // 语言设置
            UMVal_English = "English",
            UMVal_ChineseSimplifid = "ChineseSimplifid",
            UMVal_ChineseTraditional = "ChineseTraditional",

            //OfflineDownload
            UMVal_offlineSpace = "offline_space",

            //用户权限设置
            UMVal_contactSync = "contactsSync";
}
