/*
 * Turns raw storage paths, disk records and folder names from the device into localized labels for
 * display. Disk labels come from string resources and are chosen by substrings such as disk_a,
 * udisk_b, sd or share found in a path or a disk type. Path conversion depends on the current
 * device's user, read from HSDeviceManager for HSDeviceInfo.CURRENT_SN: for "admin" or an empty
 * name a disk root ends at the third '/', and for any other user at the fifth. covertPath,
 * isH100RootPath, parentPathisRootPath and the three-argument covertSystemFileName all cut at
 * those same depths. After the disk prefix is replaced, covertSystemFile and the private
 * covertSystemFileName overload rename the fixed top-level folders Backup, Baby_Albums, Downloads,
 * Surveillance, Users and public.
 */
package com.jalvora.histor.utils;

import android.content.Context;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;

import java.io.File;

/**
 * Holds no state; every method is static, and most read their labels through the Context passed
 * in, while getDiskName(String, String) uses HSApplication.mContext instead.
 */
public class StringUtil {

    /**
     * 把真正的路径转成更人性化的路径
     */
    public static String convertFilePath(Context context, String path) {
        // A null context gives an empty string, and a null path would throw on the first contains
        // call. The branch order matters because the tests are substring tests: "udisk_a" also
        // contains "disk_a", so USB roots are sorted inside the disk branch, and "ssd_a" and
        // "ssd_b" also contain "sd". A path holding none of the keys is returned unchanged.
        if (context == null) {
            return "";
        }
        String preStr = null;
        if (path.contains("disk_a")) {//disk_a可能是磁盘或U盘
            if (path.contains("udisk_a")) {
                preStr = context.getString(R.string.usb_2);//带u的为U盘
            } else {
                preStr = context.getString(R.string.disk1);
            }
        } else if (path.contains("disk_b")) {
            if (path.contains("udisk_b")) {
                preStr = context.getString(R.string.usb_3);
            } else {
                preStr = context.getString(R.string.disk2);
            }
        } else if (path.contains("sd")) {
            if (path.contains("ssd_a") || path.contains("ssd_b")) {
                preStr = context.getString(R.string.disk);
            } else {
                preStr = context.getString(R.string.sd_card);
            }
        } else {
            return path;
        }
        //用磁盘显示名替换路径前缀
        int index = ToolUtils.getCharacterPosition(path, "/", 2);
        // When getCharacterPosition returns 0 the raw path is kept; otherwise everything after the
        // returned position is kept behind "/" and the label.
        if (index == 0) {
            return path;
        }
        return "/"+ preStr+"/"+path.substring(index + 1, path.length());
    }

    /**
     * Chooses the same labels as convertFilePath, but cuts at the position getCharacterPosition
     * gives for 3 instead of 2, and returns only "/" plus the label when that position is 0.
     */
    @Deprecated
    public static String convertPathToRead(Context context, String path) {
        if (context == null) {
            return "";
        }
        String preStr = null;
        if (path.contains("disk_a")) {//disk_a可能是磁盘或U盘
            if (path.contains("udisk_a")) {
                preStr = context.getString(R.string.usb_2);//带u的为U盘
            } else {
                preStr = context.getString(R.string.disk1);
            }
        } else if (path.contains("disk_b")) {
            if (path.contains("udisk_b")) {
                preStr = context.getString(R.string.usb_3);
            } else {
                preStr = context.getString(R.string.disk2);
            }
        } else if (path.contains("sd")) {
            if (path.contains("ssd_a") || path.contains("ssd_b")) {
                preStr = context.getString(R.string.disk);
            } else {
                preStr = context.getString(R.string.sd_card);
            }
        } else {
            return path;
        }
        // A path that reaches this check is non-empty, because it matched a key. Dropping one
        // trailing '/' means that slash cannot be the one the cut is made at.
        if (path.charAt(path.length() - 1) == '/') {
            path = path.substring(0, path.length() - 1);
        }
        //用磁盘显示名替换路径前缀
        int index = ToolUtils.getCharacterPosition(path, "/", 3);
        if (index == 0) {
            return "/" + preStr;
        }
        return "/" + preStr + "/" + path.substring(index + 1, path.length());
    }
    /**
     * The type must be non-null, since equals is called on it. An unmatched type leaves info null,
     * which is returned as is when there is no nickname. With a nickname, concatenation renders
     * that null as the text "null". A nickname that ToolUtils.isEmpty does not report as empty is
     * appended in parentheses, e.g. type "disk_b" with name "Media" gives the disk2 label followed
     * by "(Media)".
     */
    public static String getHDiskName(Context context, HSDiskList.DiskListBean bean) {
        String type = bean.getDisk_type();
        String nickName = bean.getDisk_name();
        String info = null;
        if (type.equals("disk_a")) {
            info = context.getString(R.string.disk1);
        } else if (type.equals("disk_b")) {
            info = context.getString(R.string.disk2);
        } else if (type.equals("sd")) {
            info = context.getString(R.string.sd_card);
        } else if (type.equals("udisk_a")) {
            info = context.getString(R.string.usb_2);
        } else if (type.equals("udisk_b")) {
            info = context.getString(R.string.usb_3);
        } else if (type.equals("share")) {
            info = context.getString(R.string.share_space);
        }
        if (!ToolUtils.isEmpty(nickName)) {
            info += "(" + nickName + ")";
        }
        return info;
    }

    /**
     * Builds "name(TYPE)" with the type upper-cased. Without a nickname (null or empty), a type of
     * "ssd" in any case gives the internal-storage label plus "(SSD)". Other types use the last
     * segment of disk_path upper-cased, so disk_path "/mnt/sata1" with type "hdd" gives
     * "SATA1(HDD)". A disk_path with no '/' is used whole, because lastIndexOf returns -1 and the
     * substring then starts at 0. The context is read only for the SSD label.
     */
    public static String getWDiskName(Context context, HSDiskList.DiskListBean bean) {
        String nickName = bean.getDisk_name();    //硬盘别名
        String typeName = bean.getDisk_type();//硬盘类型
        String info = null;
        typeName = typeName.toUpperCase();//转成大写
        if (nickName == null || nickName.length() == 0) {
            if (typeName.equals("SSD")) {
                info = context.getString(R.string.internal_storage) + "(" + typeName + ")";
            } else {
                String diskPath = bean.getDisk_path();
                info = diskPath.substring(diskPath.lastIndexOf("/") + 1, diskPath.length()).toUpperCase() + "(" + typeName + ")";
            }
        } else {
            info = nickName + "(" + typeName + ")";
        }
        return info;
    }

    /**
     * Same mapping and nickname rule as the DiskListBean overload, reading the fields through
     * DiskBean.
     */
    public static String getHDiskName(Context context, DiskBean bean) {
        String type = bean.getDisk_type();
        String nickName = bean.getDisk_name();
        String info = null;
        if (type.equals("disk_a")) {
            info = context.getString(R.string.disk1);
        } else if (type.equals("disk_b")) {
            info = context.getString(R.string.disk2);
        } else if (type.equals("sd")) {
            info = context.getString(R.string.sd_card);
        } else if (type.equals("udisk_a")) {
            info = context.getString(R.string.usb_2);
        } else if (type.equals("udisk_b")) {
            info = context.getString(R.string.usb_3);
        } else if (type.equals("share")) {
            info = context.getString(R.string.share_space);
        }
        if (!ToolUtils.isEmpty(nickName)) {
            info += "(" + nickName + ")";
        }
        return info;
    }
    /**
     * Gives the same result as the DiskListBean overload of getWDiskName, reading the fields
     * through DiskBean.
     */
    public static String getWDiskName(Context context, DiskBean bean) {
        String nickName = bean.getDisk_name();    //硬盘别名
        String typeName = bean.getDisk_type();//硬盘类型
        String info = null;
        typeName = typeName.toUpperCase();//转成大写
        if (nickName == null || nickName.length() == 0) {
            if (typeName.equals("SSD")) {
                info = context.getString(R.string.internal_storage) + "(" + typeName + ")";
            } else {
                String diskPath = bean.getDisk_path();
                info = diskPath.substring(diskPath.lastIndexOf("/") + 1, diskPath.length()).toUpperCase() + "(" + typeName + ")";
            }
        } else {
            info = nickName + "(" + typeName + ")";
        }
        return info;
    }

    /**
     * 通过（目录深度）识别磁盘名称
     */
    public static String getDiskName(String path, String name) {
        // Replaces name with a disk label only when ToolUtils.findKeyCount reports two '/' in path
        // and name holds one of the keys; otherwise name is returned unchanged.
        // HSApplication.mContext must be set before this runs, because every label is read through
        // it. The SSD test checks "ssd_a" in name or "ssd_b" in path.
        if (ToolUtils.findKeyCount(path, "/") == 2 && name.contains("disk_a")) {
            if (name.contains("udisk_a")) {
                name = HSApplication.mContext.getString(R.string.usb_2);//带u的为U盘
            } else {
                name = HSApplication.mContext.getString(R.string.disk1);
            }
        } else if (ToolUtils.findKeyCount(path, "/") == 2 && name.contains("disk_b")) {
            if (name.contains("udisk_b")) {
                name = HSApplication.mContext.getString(R.string.usb_3);
            } else {
                name = HSApplication.mContext.getString(R.string.disk2);
            }
        } else if (ToolUtils.findKeyCount(path, "/") == 2 && name.contains("sd")) {
            if (name.contains("ssd_a") || path.contains("ssd_b")) {
                name = HSApplication.mContext.getString(R.string.disk);
            } else {
                name = HSApplication.mContext.getString(R.string.sd_card);
            }
        }
        return name;
    }

    /**
     * Knows only disk_a, disk_b and share. Any other type, including sd and the udisk types,
     * returns null.
     */
    public static String getDiskName(Context context, String type) {
        String info = null;
        if (type.equals("disk_a")) {
            info = context.getString(R.string.disk1);
        } else if (type.equals("disk_b")) {
            info = context.getString(R.string.disk2);
        } else if (type.equals("share")) {
            info = context.getString(R.string.share_space);
        }
        return info;
    }
    /**
     * Same label-plus-nickname rule as getHDiskName(Context, DiskBean).
     */
    public static String getDiskName(Context context, DiskBean bean) {
        String type = bean.getDisk_type();
        String nickName = bean.getDisk_name();
        String info = null;
        if (type.equals("disk_a")) {
            info = context.getString(R.string.disk1);
        } else if (type.equals("disk_b")) {
            info = context.getString(R.string.disk2);
        } else if (type.equals("sd")) {
            info = context.getString(R.string.sd_card);
        } else if (type.equals("udisk_a")) {
            info = context.getString(R.string.usb_2);
        } else if (type.equals("udisk_b")) {
            info = context.getString(R.string.usb_3);
        } else if (type.equals("share")) {
            info = context.getString(R.string.share_space);
        }
        if (!ToolUtils.isEmpty(nickName)) {
            info += "(" + nickName + ")";
        }
        return info;
    }

    /**
     * Chooses the display name from the numeric file_attr first, then, for other codes, from the
     * name itself. Codes 7 and 10 always map to the users and share-space labels. Codes 6, 3 and 5
     * map to their label only when findKeyCount reports three '/' in the file path, and code 11
     * only when the name is exactly "Baby_Albums". Every other case keeps the item's own name.
     */
    public static String covertSystemFileName(Context context, HSFileItem item) {
        int fileAttr = item.getFile_attr();
        String fileName = item.getFileName();
        String filePath = item.getFilePath();
        if (fileAttr == 6) {
            if (ToolUtils.findKeyCount(filePath, "/") == 3) {
                return context.getString(R.string.plugin_ipc);
            }
            return fileName;
        } else if (fileAttr == 7) {
            return context.getString(R.string.users);
        } else if (fileAttr == 10) {
            return context.getString(R.string.share_space);
        } else if (fileAttr == 3) {
            if (ToolUtils.findKeyCount(filePath, "/") == 3) {
                return context.getString(R.string.my_backup);
            }
            return fileName;
        } else if (fileAttr == 11) {
            if (fileName.equals("Baby_Albums")) {
                return context.getString(R.string.baby_albums);
            }
            return fileName;
        } else if (fileAttr == 5) {
            if (ToolUtils.findKeyCount(filePath, "/") == 3) {
                return context.getString(R.string.downloads);
            }
            return fileName;
        } else {
            // For other codes only entries at that same depth are renamed. An exact folder name
            // gets its label, and a name of the form "<Folder>_backup" gets the label in place of
            // the folder part. E.g. "Downloads_backup" splits at its last '_' into "Downloads" and
            // "_backup", so it becomes the downloads label followed by "_backup".
            // "Downloads_old_backup" splits into "Downloads_old" and "_backup" and is kept as is.
            if (ToolUtils.findKeyCount(filePath, "/") == 3) {
                if (fileName.contains("Backup")) {
                    if (fileName.equals("Backup")) {
                        return context.getString(R.string.my_backup);
                    } else if (fileName.contains("_backup")) {
                        String s1 = fileName.substring(0, fileName.lastIndexOf("_"));
                        String s2 = fileName.substring(fileName.lastIndexOf("_"), fileName.length());
                        if (s1.equals("Backup") && s2.equals("_backup")) {
                            // replaceFirst swaps only the first match, and since s1 equals the
                            // folder name, that match is the leading part of the name.
                            return fileName.replaceFirst("Backup", context.getString(R.string.my_backup));
                        }
                        return fileName;
                    }
                    return fileName;
                } else if (fileName.contains("Baby_Albums")) {
                    if (fileName.equals("Baby_Albums")) {
                        return context.getString(R.string.baby_albums);
                    } else if (fileName.contains("_backup")) {
                        // Splitting at the last '_' matters here, because Baby_Albums holds its
                        // own '_': "Baby_Albums_backup" splits into "Baby_Albums" and "_backup".
                        String s1 = fileName.substring(0, fileName.lastIndexOf("_"));
                        String s2 = fileName.substring(fileName.lastIndexOf("_"), fileName.length());
                        if (s1.equals("Baby_Albums") && s2.equals("_backup")) {
                            return fileName.replaceFirst("Baby_Albums", context.getString(R.string.baby_albums));
                        }
                        return fileName;
                    }
                    return fileName;
                } else if (fileName.contains("Downloads")) {
                    if (fileName.equals("Downloads")) {
                        return context.getString(R.string.downloads);
                    } else if (fileName.contains("_backup")) {
                        String s1 = fileName.substring(0, fileName.lastIndexOf("_"));
                        String s2 = fileName.substring(fileName.lastIndexOf("_"), fileName.length());
                        if (s1.equals("Downloads") && s2.equals("_backup")) {
                            return fileName.replaceFirst("Downloads", context.getString(R.string.downloads));
                        }
                        return fileName;
                    }
                    return fileName;
                } else if (fileName.contains("Surveillance")) {
                    if (fileName.equals("Surveillance")) {
                        return context.getString(R.string.plugin_ipc);
                    } else if (fileName.contains("_backup")) {
                        String s1 = fileName.substring(0, fileName.lastIndexOf("_"));
                        String s2 = fileName.substring(fileName.lastIndexOf("_"), fileName.length());
                        if (s1.equals("Surveillance") && s2.equals("_backup")) {
                            return fileName.replaceFirst("Surveillance", context.getString(R.string.plugin_ipc));
                        }
                        return fileName;
                    }
                    return fileName;
                }
                return fileName;
            }
        }
        return fileName;
    }

    /**
     * 根据当前用户替换路径
     *
     * @param context  上下文
     * @param filePath 需要被转换的路径
     */
    public static String covertPath(Context context, String filePath) {
        // Non-admin users with a non-empty name have roots one level deeper, ending at the fifth
        // '/'. Admin or empty users end at the third. Both branches hand the result to
        // covertSystemFile to rename the fixed folders below the root, except admin paths outside
        // "/drives/".
        String userName = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN).getUserName();
        if (!"admin".equals(userName) && !"".equals(userName)) {
            String path = filePath;
            // A path with exactly four '/' and no trailing one gets a '/' appended, so that a
            // fifth slash exists for the root cut below. Only the working copy path changes;
            // filePath keeps its form.
            if (PathUtils.findKeyCount(filePath, "/") == 4 && !filePath.endsWith("/")) {
                path = filePath + "/";
            }
            // diskPrefix is the text before the fourth '/' and rootPath the text before the fifth,
            // so rootPath is diskPrefix plus one more segment. When that segment is exactly
            // "public", the share-space label wins over the USB and disk labels.
            int index1 = PathUtils.findCharacterPosition(path, "/", 4);
            int index2 = PathUtils.findCharacterPosition(path, "/", 5);
            String diskPrefix = path.substring(0, index1);
            String rootPath = path.substring(0, index2);
            // replaceFirst treats rootPath as a regular expression and swaps its first match in
            // filePath for the label. A udisk root is caught inside the disk branch because
            // "udisk_a" contains "disk_a". Roots matching no key keep their text but still pass
            // through covertSystemFile.
            if (rootPath.contains("disk_a")) {
                if (rootPath.equals(diskPrefix + "/public")) {
                    filePath = filePath.replaceFirst(rootPath, context.getString(R.string.share_space));
                } else if (rootPath.contains("udisk_a")) {
                    filePath = filePath.replaceFirst(rootPath, context.getString(R.string.usb_2));
                } else {
                    filePath = filePath.replaceFirst(rootPath, context.getString(R.string.disk1));
                }
            } else if (rootPath.contains("disk_b")) {
                if (rootPath.equals(diskPrefix + "/public")) {
                    filePath = filePath.replaceFirst(rootPath, context.getString(R.string.share_space));
                } else if (rootPath.contains("udisk_b")) {
                    filePath = filePath.replaceFirst(rootPath, context.getString(R.string.usb_3));
                } else {
                    filePath = filePath.replaceFirst(rootPath, context.getString(R.string.disk2));
                }
            } else if (rootPath.contains("usb")) {
                filePath = filePath.replaceFirst(rootPath, context.getString(R.string.usb_2));
            } else if (rootPath.contains("sd_a")) {
                filePath = filePath.replaceFirst(rootPath, context.getString(R.string.sd_card));
            }

            return covertSystemFile(context, path, filePath, rootPath);
        } else {
            String path = filePath;
            // For admin or empty users, a path with exactly two '/' gets a trailing one so the
            // third slash exists, and rootPath is the text before it.
            if (PathUtils.findKeyCount(filePath, "/") == 2 && !filePath.endsWith("/")) {
                path = filePath + "/";
            }
            int index1 = PathUtils.findCharacterPosition(path, "/", 3);
            String rootPath = path.substring(0, index1);
            // When HSApplication.UPLOAD_CLICK_FROM is 1 and the path lies in <root>/Users/public,
            // that area gets the share-space label. Paths with more than four '/' widen rootPath
            // to the fifth slash, so the whole prefix through Users/public is swapped. The folder
            // itself becomes just the label.
            if (HSApplication.UPLOAD_CLICK_FROM == 1 && filePath.startsWith(rootPath + "/Users/public")) {
                if (PathUtils.findKeyCount(path, "/") > 4) {
                    rootPath = path.substring(0, PathUtils.findCharacterPosition(path, "/", 5));
                } else if (filePath.equals(rootPath + "/Users/public")) {
                    filePath = context.getString(R.string.share_space);
                }
                filePath = filePath.replaceFirst(rootPath, context.getString(R.string.share_space));
            }
            // Only roots under "/drives/" get disk labels and folder renaming; any other admin
            // path is returned after at most the share-space step. Plain disk_a and disk_b are
            // tested with the udisk names excluded. A udisk root therefore reaches the later udisk
            // checks, unless it also contains "usb" or "sd_a".
            if (rootPath.startsWith("/drives/")) {
                if (rootPath.contains("disk_a") && !rootPath.contains("udisk_a")) {
                    filePath = filePath.replaceFirst(rootPath, context.getString(R.string.disk1));
                } else if (rootPath.contains("disk_b") && !rootPath.contains("udisk_b")) {
                    filePath = filePath.replaceFirst(rootPath, context.getString(R.string.disk2));
                } else if (rootPath.contains("usb")) {
                    filePath = filePath.replaceFirst(rootPath, context.getString(R.string.usb_2));
                } else if (rootPath.contains("sd_a")) {
                    filePath = filePath.replaceFirst(rootPath, context.getString(R.string.sd_card));
                } else if (rootPath.contains("udisk_a")) {
                    filePath = filePath.replaceFirst(rootPath, context.getString(R.string.usb_2));
                } else if (rootPath.contains("udisk_b")) {
                    filePath = filePath.replaceFirst(rootPath, context.getString(R.string.usb_3));
                }

                return covertSystemFile(context, path, filePath, rootPath);
            }
            return filePath;
        }
    }

    /**
     * Returns true only when filePath equals its own cut. A path with no more than two '/' (admin
     * or empty user) or four '/' (other users) is never cut, so it keeps rootPath equal to itself
     * and counts as a root.
     */
    public static boolean isH100RootPath(String filePath) {
        String userName = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN).getUserName();
        String rootPath = filePath;
        if ("admin".equals(userName) || "".equals(userName)) {
            if (PathUtils.findKeyCount(filePath, "/") > 2) {
                rootPath = filePath.substring(0, PathUtils.findCharacterPosition(filePath, "/", 3));
            }
        } else {
            if (PathUtils.findKeyCount(filePath, "/") > 4) {
                rootPath = filePath.substring(0, PathUtils.findCharacterPosition(filePath, "/", 5));
            }
        }
        if (filePath.equals(rootPath)) {
            return true;
        }
        return false;
    }

    /**
     * Compares the parent directory, as java.io.File computes it, with the root cut at the same
     * depths as isH100RootPath. For admin or empty users, only roots starting with "/drives/" can
     * match. E.g. when the root is "/drives/disk_a", the path "/drives/disk_a/Backup" matches.
     * File drops a trailing separator when it builds a path, so "/drives/disk_a/Backup/" has the
     * same parent.
     */
    private static boolean parentPathisRootPath(String filePath) {
        String userName = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN).getUserName();
        File file = new File(filePath);
        if ("admin".equals(userName) || "".equals(userName)) {
            String rootPath = filePath.substring(0, PathUtils.findCharacterPosition(filePath, "/", 3));
            if (rootPath.startsWith("/drives/")) {
                if (file.getParentFile().getAbsolutePath().equals(rootPath)) {
                    return true;
                }
            }
        } else {
            String rootPath = filePath.substring(0, PathUtils.findCharacterPosition(filePath, "/", 5));
            if (file.getParentFile().getAbsolutePath().equals(rootPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更换系统目录文件为自定义名称
     *
     * @param context    上下文
     * @param path       路径
     * @param filePath   需要被转换的路径
     * @param diskPrefix 路径前缀
     */
    private static String covertSystemFile(Context context, String path, String filePath, String diskPrefix) {
        // path is the raw, possibly slash-appended path used for the tests, while filePath is the
        // partly converted display path that receives the replacements. The first "public"
        // anywhere in filePath becomes the share-space label, and then at most one folder branch
        // applies. A folder followed directly by '(' is left alone, so "Backup(2)" keeps its name
        // while "Backup" and "Backup/x" are renamed.
        if (filePath.contains("public")) {
            filePath = filePath.replaceFirst("public", context.getString(R.string.share_space));
        }
        if (path.startsWith(diskPrefix + "/Backup") && !path.startsWith(diskPrefix + "/Backup(")) {
            filePath = filePath.replaceFirst("Backup", context.getString(R.string.my_backup));
        } else if (path.startsWith(diskPrefix + "/Baby_Albums") && !path.startsWith(diskPrefix + "/Baby_Albums(")) {
            filePath = filePath.replaceFirst("Baby_Albums", context.getString(R.string.baby_albums));
        } else if (path.startsWith(diskPrefix + "/Downloads") && !path.startsWith(diskPrefix + "/Downloads(")) {
            filePath = filePath.replaceFirst("Downloads", context.getString(R.string.downloads));
        } else if (path.startsWith(diskPrefix + "/Surveillance") && !path.startsWith(diskPrefix + "/Surveillance(")) {
            filePath = filePath.replaceFirst("Surveillance", context.getString(R.string.plugin_ipc));
        } else if (path.startsWith(diskPrefix + "/Users") && !path.startsWith(diskPrefix + "/Users(")) {
            // Inside Users, Baby_Albums is renamed only below Users/admin. The Users segment
            // itself is renamed whenever this branch runs.
            if (path.startsWith(diskPrefix + "/Users/admin/Baby_Albums")) {
                filePath = filePath.replaceFirst("Baby_Albums", context.getString(R.string.baby_albums));
            }
            filePath = filePath.replaceFirst("Users", context.getString(R.string.users));
        }
        return filePath;
    }

    public static String covertSystemFileName(Context context, String filePath, String fileName) {
        // A null fileName is taken from the path through FileUtil.getFileName. A missing device
        // bean counts as the empty user, which uses the admin depth. Roots get a disk or
        // share-space label and direct children of a root get the fixed-folder names. Under
        // <root>/Users, only public and admin/Baby_Albums are renamed; anything else keeps
        // fileName.
        if (fileName == null) {
            fileName = FileUtil.getFileName(filePath);
        }
        String userName = "";
        HSDeviceBean bean = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        if (bean != null) {
            userName = bean.getUserName();
        }
        String rootPath = filePath;
        if ("admin".equals(userName) || "".equals(userName)) {
            if (PathUtils.findKeyCount(filePath, "/") > 2) {
                rootPath = filePath.substring(0, PathUtils.findCharacterPosition(filePath, "/", 3));
            }
        } else {
            if (PathUtils.findKeyCount(filePath, "/") > 4) {
                rootPath = filePath.substring(0, PathUtils.findCharacterPosition(filePath, "/", 5));
            }
        }
        // At a root, "public" inside a disk_a or disk_b root gives the share-space label instead
        // of the disk label. A root matching no key returns fileName unchanged.
        if (isH100RootPath(filePath)) {
            if (filePath.equals(rootPath)) {
                if (rootPath.contains("disk_a") && !rootPath.contains("udisk_a")) {
                    if (rootPath.contains("public")) {
                        fileName = context.getString(R.string.share_space);
                    } else {
                        fileName = context.getString(R.string.disk1);
                    }
                } else if (rootPath.contains("disk_b") && !rootPath.contains("udisk_b")) {
                    if (rootPath.contains("public")) {
                        fileName = context.getString(R.string.share_space);
                    } else {
                        fileName = context.getString(R.string.disk2);
                    }
                } else if (rootPath.contains("usb")) {
                    fileName = context.getString(R.string.usb_2);
                } else if (rootPath.contains("sd_a")) {
                    fileName = context.getString(R.string.sd_card);
                } else if (rootPath.contains("udisk_a")) {
                    fileName = context.getString(R.string.usb_2);
                } else if (rootPath.contains("udisk_b")) {
                    fileName = context.getString(R.string.usb_3);
                } else if (rootPath.contains("public")) {
                    fileName = context.getString(R.string.share_space);
                }
            }
            return fileName;
        } else if (parentPathisRootPath(filePath)) {
            fileName = covertSystemFileName(context, fileName);
        } else if (filePath.startsWith(rootPath + "/Users")) {//Users系统目录修改
            if (filePath.equals(rootPath + "/Users/public")) {
                fileName = context.getString(R.string.share_space);
            } else if (filePath.equals(rootPath + "/Users/admin/Baby_Albums")) {
                fileName = context.getString(R.string.baby_albums);
            }
        }
        return fileName;
    }

    private static String covertSystemFileName(Context context, String fileName) {
        // Maps exact folder names to labels. The last case matches any name ending in "public", so
        // "Users_public" also gets the share-space label.
        if (fileName.equals("Users")) {
            fileName = context.getString(R.string.users);
        } else if (fileName.equals("Backup")) {
            fileName = context.getString(R.string.my_backup);
        } else if (fileName.equals("Baby_Albums")) {
            fileName = context.getString(R.string.baby_albums);
        } else if (fileName.equals("Downloads")) {
            fileName = context.getString(R.string.downloads);
        } else if (fileName.equals("Surveillance")) {
            fileName = context.getString(R.string.plugin_ipc);
        } else if (fileName.endsWith("public")) {
            fileName = context.getString(R.string.share_space);
        }
        return fileName;
    }
}
