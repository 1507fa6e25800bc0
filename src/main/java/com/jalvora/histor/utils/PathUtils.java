/*
 * Turns raw device paths such as "/drives/disk_a/..." into display paths that begin with a
 * localized storage label, and derives short titles from them. convertFilePath picks the label
 * from the current main device type, the logged-in user name and the path prefix. getCenterTitle,
 * getNodeFilePath, getFileNamePath and getTopStringStack all trim its output. setConvertPath keeps
 * the converted paths on the shared HSApplication.mConvertPathStack so the top segment can be read
 * back as a title. findKeyCount and findCharacterPosition do the slash counting and slash locating
 * that the conversion slices by.
 */
package com.jalvora.histor.utils;

import android.content.Context;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathUtils {


    /**
     * Replaces the mount prefix with a label and keeps everything after a chosen slash. The label
     * test "keyCount == 3" or "keyCount == 5" detects a path that is exactly the mount root, or
     * the public share root, and yields the bare label.
     */
    public static String convertFilePath(Context context, String filePath) {
        String resutFilePath = "";
        // Paths with fewer than two slashes, such as "/" or a plain name, are returned as they
        // are. Null also returns here, because findKeyCount counts 0 for null.
        if (findKeyCount(filePath, "/") < 2) {
            return filePath;
        }
        // A trailing slash is added so that "/drives/disk_a" and "/drives/disk_a/" both count 3
        // slashes and reach the bare-label case.
        if (filePath.charAt(filePath.length() - 1) != '/') {
            filePath = filePath + "/";
        }
        int keyCount = findKeyCount(filePath, "/");
        // CURRENT_MAIN_DEVICE holds a string resource id, so the device type is chosen by
        // comparing it with R.string.h100 or R.string.w100.
        if (HSApplication.CURRENT_MAIN_DEVICE == R.string.h100) {
            String userName = HSDeviceManager.getInstance().getDeviceBySn( HSDeviceInfo.CURRENT_SN ).getUserName();
            // A user name of "admin" or "" gets the full mapping of every drive type. Any other
            // user only has disk_a and disk_b mapped.
            if ((userName != null && userName.equals("admin") ) ||
                    "".equals(userName)) {
                if (filePath.startsWith("/drives/disk_a")) {
                    if (filePath.contains("/Users/public")) {
                        // With UPLOAD_CLICK_FROM equal to 1, public-share paths are shown from the
                        // share root. For example, "/drives/disk_a/Users/public/x/" has 6 slashes,
                        // and the 5th slash starts "/x/", which gives "<share_space>/x" once the
                        // trailing slash is stripped.
                        if (HSApplication.UPLOAD_CLICK_FROM == 1) {
                            int index = findCharacterPosition(filePath, "/", 5);
                            resutFilePath = (keyCount == 5 ? context.getString(R.string.share_space) :
                                    (context.getString(R.string.share_space) +
                                            filePath.substring(index, filePath.length())));
                        } else {
                            // Otherwise the path keeps its folders under the disk label, and
                            // String.replace changes every "public" in the result to the
                            // share-space label, including any later segment that contains that
                            // text.
                            int index = findCharacterPosition(filePath, "/", 3);
                            resutFilePath = (keyCount == 3 ? context.getString(R.string.disk1) :
                                    (context.getString(R.string.disk1) + filePath.substring(index,
                                            filePath.length())).replace("public", context.getString(R.string.share_space)));
                        }
                    } else {
                        // Trace: "/drives/disk_a/foo/bar/" has its 3rd slash at index 14, so
                        // substring gives "/foo/bar/", and the final result is "<disk1>/foo/bar".
                        int index = findCharacterPosition(filePath, "/", 3);
                        resutFilePath = (keyCount == 3 ? context.getString(R.string.disk1) :
                                (context.getString(R.string.disk1) + filePath.substring(index,
                                        filePath.length())));
                    }
                } else if (filePath.startsWith("/drives/disk_b")) {
                    if (filePath.contains("/Users/public")) {
                        if (HSApplication.UPLOAD_CLICK_FROM == 1) {
                            int index = findCharacterPosition(filePath, "/", 5);
                            resutFilePath = (keyCount == 5 ? context.getString(R.string.share_space) :
                                    (context.getString(R.string.share_space) +
                                            filePath.substring(index, filePath.length())));
                        } else {
                            int index = findCharacterPosition(filePath, "/", 3);
                            resutFilePath = (keyCount == 3 ? context.getString(R.string.disk2) :
                                    (context.getString(R.string.disk2) + filePath.substring(index,
                                            filePath.length())).replace("public", context.getString(R.string.share_space)));
                        }
                    } else {
                        int index = findCharacterPosition(filePath, "/", 3);
                        resutFilePath = (keyCount == 3 ? context.getString(R.string.disk2) :
                                (context.getString(R.string.disk2) + filePath.substring(index,
                                        filePath.length())));
                    }
                } else if (filePath.startsWith("/drives/sd")) {
                    int index = findCharacterPosition(filePath, "/", 3);
                    resutFilePath = (keyCount == 3 ? context.getString(R.string.sd_card) :
                            (context.getString(R.string.sd_card) + filePath.substring(index,
                                    filePath.length())));
                } else if (filePath.startsWith("/drives/usb_a")) {
                    int index = findCharacterPosition(filePath, "/", 3);
                    resutFilePath = (keyCount == 3 ? context.getString(R.string.usb_2) :
                            (context.getString(R.string.usb_2) + filePath.substring(index,
                                    filePath.length())));
                } else if (filePath.startsWith("/drives/usb_c")) {
                    int index = findCharacterPosition(filePath, "/", 3);
                    resutFilePath = (keyCount == 3 ? context.getString(R.string.usb_3) :
                            (context.getString(R.string.usb_3) + filePath.substring(index,
                                    filePath.length())));
                } else if (filePath.startsWith("/drives/usb")) {
                    int index = findCharacterPosition(filePath, "/", 3);
                    resutFilePath = (keyCount == 3 ? context.getString(R.string.usb_3) :
                            (context.getString(R.string.usb_3) + filePath.substring(index,
                                    filePath.length())));
                } else if (filePath.startsWith("/drives/udisk_a")) {
                    int index = findCharacterPosition(filePath, "/", 3);
                    resutFilePath = (keyCount == 3 ? context.getString(R.string.usb_2) :
                            (context.getString(R.string.usb_2) + filePath.substring(index,
                                    filePath.length())));
                } else if (filePath.startsWith("/drives/udisk_c")) {
                    int index = findCharacterPosition(filePath, "/", 3);
                    resutFilePath = (keyCount == 3 ? context.getString(R.string.usb_3) :
                            (context.getString(R.string.usb_3) + filePath.substring(index,
                                    filePath.length())));
                } else if (filePath.startsWith("/drives/udisk")) {
                    int index = findCharacterPosition(filePath, "/", 3);
                    resutFilePath = (keyCount == 3 ? context.getString(R.string.usb_3) :
                            (context.getString(R.string.usb_3) + filePath.substring(index,
                                    filePath.length())));
                }
            }else {
                // For other users the cut is at the 5th slash, which drops "/Users/<name>". For
                // example, "/drives/disk_a/Users/bob/docs/" becomes "<disk1>/docs".
                if (filePath.startsWith("/drives/disk_a")) {
                    if (filePath.contains("/Users/public")) {
                        int index = findCharacterPosition(filePath, "/", 5);
                        resutFilePath = (keyCount == 5 ? context.getString(R.string.share_space) :
                                (context.getString(R.string.share_space) + filePath
                                        .substring(index, filePath.length())));
                    } else {
                        int index = findCharacterPosition(filePath, "/", 5);
                        resutFilePath = (keyCount == 5 ? context.getString(R.string.disk1) :
                                (context.getString(R.string.disk1) + filePath.substring(index,
                                        filePath.length())));
                    }
                } else if (filePath.startsWith("/drives/disk_b")) {
                    if (filePath.contains("/Users/public")) {
                        int index = findCharacterPosition(filePath, "/", 5);
                        resutFilePath = (keyCount == 5 ? context.getString(R.string.share_space) :
                                (context.getString(R.string.share_space) + filePath
                                        .substring(index, filePath.length())));
                    } else {
                        int index = findCharacterPosition(filePath, "/", 5);
                        resutFilePath = (keyCount == 5 ? context.getString(R.string.disk2) :
                                (context.getString(R.string.disk2) + filePath.substring(index,
                                        filePath.length())));
                    }
                }
            }
        } else if (HSApplication.CURRENT_MAIN_DEVICE == R.string.w100) {
            // The w100 device has its own mount names: "/drives/ssd" maps to the disk label. It
            // has no user-name or public-share handling.
            if (filePath.startsWith("/drives/ssd")) {
                int index = findCharacterPosition(filePath, "/", 3);
                resutFilePath = (keyCount == 3 ? context.getString(R.string.disk) :
                        (context.getString(R.string.disk) + filePath.substring(index,
                                filePath.length())));
            } else if (filePath.startsWith("/drives/sd")) {
                int index = findCharacterPosition(filePath, "/", 3);
                resutFilePath = (keyCount == 3 ? context.getString(R.string.sd_card) :
                        (context.getString(R.string.sd_card) + filePath.substring(index,
                                filePath.length())));
            } else if (filePath.startsWith("/drives/usb_a")) {
                int index = findCharacterPosition(filePath, "/", 3);
                resutFilePath = (keyCount == 3 ? context.getString(R.string.usb_2) :
                        (context.getString(R.string.usb_2) + filePath.substring(index,
                                filePath.length())));
            } else if (filePath.startsWith("/drives/usb_c")) {
                int index = findCharacterPosition(filePath, "/", 3);
                resutFilePath = (keyCount == 3 ? context.getString(R.string.usb_3) :
                        (context.getString(R.string.usb_3) + filePath.substring(index,
                                filePath.length())));
            } else if (filePath.startsWith("/drives/usb")) {
                int index = findCharacterPosition(filePath, "/", 3);
                resutFilePath = (keyCount == 3 ? context.getString(R.string.usb_3) :
                        (context.getString(R.string.usb_3) + filePath.substring(index,
                                filePath.length())));
            } else if (filePath.startsWith("/drives/udisk_a")) {
                int index = findCharacterPosition(filePath, "/", 3);
                resutFilePath = (keyCount == 3 ? context.getString(R.string.usb_2) :
                        (context.getString(R.string.usb_2) + filePath.substring(index,
                                filePath.length())));
            } else if (filePath.startsWith("/drives/udisk_c")) {
                int index = findCharacterPosition(filePath, "/", 3);
                resutFilePath = (keyCount == 3 ? context.getString(R.string.usb_3) :
                        (context.getString(R.string.usb_3) + filePath.substring(index,
                                filePath.length())));
            } else if (filePath.startsWith("/drives/udisk")) {
                int index = findCharacterPosition(filePath, "/", 3);
                resutFilePath = (keyCount == 3 ? context.getString(R.string.usb_3) :
                        (context.getString(R.string.usb_3) + filePath.substring(index,
                                filePath.length())));
            }
        }
        //手机sdcard的路径显示为“本地”
        if (filePath.startsWith(HSApplication.SD)) {
            resutFilePath = filePath.replace(HSApplication.SD, context.getString(R.string.local));
        }
        // A path that no rule matched falls back to the input, which by now carries the trailing
        // slash added above.
        if (resutFilePath.equals("")) {
            resutFilePath = filePath;
        }

        //删除路径之后多余的尾巴 "/"
        if (!resutFilePath.equals("") && resutFilePath.charAt(resutFilePath.length() - 1) == '/') {
            resutFilePath = resutFilePath.substring(0, resutFilePath.length() - 1);
        }

        return resutFilePath;
    }


    /**
     * Returns the last segment of the converted path. For example, "<disk1>/foo/bar" gives "bar",
     * and a path with no slash is returned whole.
     */
    public static String getCenterTitle(Context context, String filePath) {
        String title = PathUtils.convertFilePath(context, filePath);
        return title.substring(title.lastIndexOf("/") + 1, title.length());
    }

    /**
     * 缩略显示的路径：首段/.../末段
     */
    public static String getNodeFilePath(Context context, String filePath) {
        // Paths that are not device paths are returned without conversion.
        if (!filePath.contains("/drives/")) {
            return filePath;
        }
        filePath = PathUtils.convertFilePath(context, filePath);
        String[] pathSplits = filePath.split("/");
        int keyCount = findKeyCount(filePath, "/");
        if (keyCount >= 2) {
            // With at least two slashes the middle is collapsed. For example, "<disk1>/a/b/c"
            // gives "<disk1>/.../c". If the converted path starts with "/", pathSplits[0] is empty
            // and the result starts with "/.../".
            filePath = pathSplits[0] + "/.../" + pathSplits[pathSplits.length - 1];
        }
        return filePath;
    }

    /**
     * 显示路径的最后一段
     */
    public static String getFileNamePath(Context context, String filePath) {
        if (!filePath.contains("/drives/")) {
            return filePath;
        }
        filePath = PathUtils.convertFilePath(context, filePath);
        String[] pathSplits = filePath.split("/");
        int keyCount = findKeyCount(filePath, "/");
        // Any path with at least one slash is reduced to its last segment, for example
        // "<disk1>/a/b" gives "b".
        if (keyCount >= 1) {
            filePath = pathSplits[pathSplits.length - 1];
        }
        return filePath;
    }


    /**
     * Push stores the converted path; push false removes the top entry, whatever it is. Calls
     * therefore need to be paired with the navigation depth to keep the stack in step.
     */
    public static void setConvertPath(Context context, String filePath, boolean push) {
        if (push) {
            filePath = convertFilePath(context, filePath);
            HSApplication.mConvertPathStack.push(filePath);
        } else {
            HSApplication.mConvertPathStack.pop();
        }
    }

    /**
     * Gives the last segment of the most recent converted path, or "" when the stack is empty.
     */
    public static String getTopStringStack() {
        String title = "";
        if (HSApplication.mConvertPathStack.size() > 0) {
            title = HSApplication.mConvertPathStack.peek();
            title = title.substring(title.lastIndexOf("/") + 1, title.length());
        }
        return title;
    }

    /**
     * tag is compiled as a regular expression, so regex metacharacters in it are interpreted
     * rather than matched literally; "/" is literal. The count is of non-overlapping matches, so
     * "/a/b/" gives 3.
     */
    public static int findKeyCount(String soure, String tag) {
        if (soure == null) {
            return 0;
        }
        int keyNum = 0;
        Pattern p = Pattern.compile(tag);
        Matcher m = p.matcher(soure);
        while (m.find()) {
            keyNum++;
        }
        return keyNum;
    }

    /**
     * Returns the start index of the num-th match of ch in str, for example the 3rd "/" of
     * "/drives/disk_a/x/" is at 14.
     */
    public static int findCharacterPosition(String str, String ch, int num) {
        int index = 0;
        // 建立Pattern对象
        Pattern pattern = Pattern.compile(ch);
        // 建立Matcher对象
        Matcher matcher = pattern.matcher(str);
        int keyCount = findKeyCount(str, ch);
        // When there are fewer than num matches the method returns 0, which callers cannot tell
        // apart from a real match at index 0.
        if (keyCount < num) {
            return 0;
        }
        int i = 0;
        // 循环查找所有的ch
        while (matcher.find()) {
            i++;
            // 到了第num个
            if (i == num) {
                break;
            }
        }
        // The loop breaks on the num-th match, and the early return guarantees that match exists,
        // so start() reports its position.
        index = matcher.start();

        return index;
    }
}
