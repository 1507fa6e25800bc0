/*
 * Defines bare drive and folder names used to build device paths. Only DRIVES carries slashes, on
 * both ends, so DRIVES + SD_A gives "/drives/sd_a", the same as FileConstants.SDPATHSTART. USERS
 * equals ValueConstants.USERS.
 */
package com.jalvora.histor.constants;

/**
 * 各磁盘路径常量
 */

public class PathConstants {
    public static final String SD_A = "sd_a";
    public static final String UDISK_A = "udisk_a";
    public static final String SD_B = "sd_b";
    public static final String UDISK_B = "udisk_b";
    public static final String USB = "usb";
    public static final String USB_A = "usb_a";
    public static final String USB_B = "usb_b";
    public static final String USERS = "Users";
    //磁盘总建目录/drives
    public static final String DRIVES = "/drives/";
    public static final String DISK_A = "disk_a";
    public static final String DISK_B = "disk_b";
    //新目录的folder
    public static final String PUBLIC_SPACE = "public";
    public static final String BACKUP = "Backup";
    public static final String BABY_ALBUMS = "Baby_Albums";
    public static final String DOWNLOADS = "Downloads";
    public static final String SURVEILLANCE = "Surveillance";
}
