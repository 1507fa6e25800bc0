/*
 * Static helpers shared across the app: storage-capacity strings, date and time-zone formatting,
 * device identifiers, MD5 hashing, keyboard and toast handling, list sizing, firmware-gated
 * feature checks and crash-log upload. Capacity methods read either StatFs or stored preference
 * values and pass them through formatSize, so every size string uses the same unit scale.
 * Identifier helpers combine telephony and settings values and are hashed by md5Encrypt for
 * message ids and tokens. Device-dependent checks look up the device stored under
 * HSDeviceInfo.CURRENT_SN and many helpers read HSApplication.mContext, so the application must be
 * set up before they run. paserTimeToYMD changes the process-wide default time zone, which then
 * affects every formatter here that does not set its own zone.
 */
package com.jalvora.histor.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.common.net.InetAddresses;
import com.jalvora.histor.R;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.constants.RequestConstans;
import com.jalvora.histor.feedback.bean.HSFeedbackBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSFileSelectLocationActivity;
import com.jalvora.histor.ui.activities.HSUploadChoosePathActivity;
import com.jalvora.histor.ui.core.common.LogUploadManager;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import okhttp3.OkHttpClient;

public class ToolUtils {
    /**
     * Last accepted click time in epoch millis, read and updated only by the no-argument
     * isFastDoubleClick, so one value is shared by every caller in the process.
     */
    private static long lastClickTime;
    public static String year;

    /**
     * Returns "available/total" for primary external storage. Block size times block count is
     * computed in long before it is widened to float for formatSize; with an 4096-byte block and
     * 250,000 free blocks the free part is 1,024,000,000 bytes, shown as "976.6MB".
     */
    public static String getLocalCapacity() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        long blockCount = statFs.getBlockCount();
        String availableSize = formatSize(HSApplication.mContext,
                blockSize * availableBlocks);
        String totalSize = formatSize(HSApplication.mContext,
                blockSize * blockCount);
        return availableSize + "/" + totalSize;

    }

    /**
     * Same as getLocalCapacity, but for the path stored by JalvoraSharedPreference.getUpath();
     * StatFs throws IllegalArgumentException when that path cannot be queried.
     */
    public static String getUDiskCapacity() {
        String path = JalvoraSharedPreference.getInstance().getUpath();
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        // Despite its name, this already holds bytes (free blocks times block size), which
        // formatSize then scales.
        long availableBlocks = statFs.getAvailableBlocks() * blockSize;
        String avalableSize = formatSize(HSApplication.mContext,
                availableBlocks);
        String totalSize = formatSize(HSApplication.mContext,
                blockSize * blockCount);
        return avalableSize + "/" + totalSize;
    }

    /**
     * Unlike the StatFs-based methods, this returns "used/total", not "available/total", taken
     * from stored float byte counts that default to 0 when nothing was saved yet, giving
     * "0.0B/0.0B".
     */
    public static String getW100Capacity() {
        float used = (float) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100Used", 0f);
        float total = (float) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100StorageSpace", 0f);
        String usedSize = formatSize(HSApplication.mContext, used);
        String totalSize = formatSize(HSApplication.mContext, total);
        return usedSize + "/" + totalSize;
    }

    /**
     * H100 counterpart of getW100Capacity, reading from the separate H100 preference store; the
     * result is "used/total".
     */
    public static String getH100Capacity() {
        float used = (float) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "h100Used", 0f);
        float total = (float) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "h100StorageSpace", 0f);
        String usedSize = formatSize(HSApplication.mContext, used);
        String totalSize = formatSize(HSApplication.mContext, total);
        return usedSize + "/" + totalSize;
    }

    /**
     * Values are stored preformatted, so they are joined without formatSize; with both keys
     * missing the empty defaults yield just "/".
     */
    public static String getCloudCapacity() {
        String used = (String) JalvoraSharedPreference.getParam(HSApplication.mContext, "used", "");
        String total = (String) JalvoraSharedPreference.getParam(HSApplication.mContext, "total", "");
        return used + "/" + total;
    }

    /**
     * Converts the zone's raw offset, without daylight saving, from millis to hours: 28,800,000 ms
     * becomes 8.0, so the result is "UTC%2B8.0". %2B is the URL-encoded plus sign; when sign
     * contains "-" the float already carries its own minus, so -18,000,000 ms gives "UTC-5.0". A
     * null sign becomes "null" through String.valueOf and takes the plus branch.
     */
    public static String getTimeZone(String sign, String timeZoneStr) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneStr));
        int offset = cal.get(Calendar.ZONE_OFFSET);
        float timeZone = ((float) offset) / 60f / 60f / 1000f;
        if (!String.valueOf(sign).contains("-")) {
            return "UTC%2B" + timeZone;
        } else {
            return "UTC" + timeZone;
        }
    }

    /**
     * True only when the path is non-blank, contains at least one slash and ends with one: "a/b/"
     * gives true, "a/b" and "abc" give false.
     */
    public static boolean islastIndexEquals(String path) {

        boolean isEquals = false;
        if (!ToolUtils.isEmpty(path)) {
            if (path.contains("/")) {

                isEquals = "/".equals(path.substring(path.length() - 1, path.length()));

            }
        }

        return isEquals;
    }

    /**
     * Only the first character after trimming is converted, without tone and in lowercase, with ü
     * written as v; "中国" yields "zhong".
     */
    public static String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        char[] input = inputString.trim().toCharArray();
        String output = "";

        // When the lookup yields nothing or throws, including for an empty string where input[0]
        // fails, output stays empty and the fallback below applies.
        try {
            output = output + PinyinHelper.toHanyuPinyinStringArray(input[0], format)[0];
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        // Fallback prefixes "0" to the untrimmed input in lowercase, so "Apple" becomes "0apple"
        // and "" becomes "0".
        if (output == null || (output != null && output.length() == 0)) {
            output += "0";
            output += inputString;
            output = output.toLowerCase();
        }
        return output;
    }

    /**
     * Input is epoch seconds. Before formatting, the JVM default zone is set to GMT+08 for the
     * whole process, so later default-zone formatting elsewhere also switches to that zone.
     */
    public static String paserTimeToYMD(long time, String format) {
        System.setProperty("user.timezone", "GMT+08");
        TimeZone tz = TimeZone.getTimeZone("GMT+08");
        TimeZone.setDefault(tz);
        SimpleDateFormat paser = new SimpleDateFormat(format);
        return paser.format(new Date(time * 1000L));
    }

    /**
     * Input is epoch seconds, multiplied by 1000 for Date; the device's default zone and locale
     * apply.
     */
    public static String paserStimeToYMD(long time, String format) {
        SimpleDateFormat paser = new SimpleDateFormat(format, Locale.getDefault());
        Long at = new Long(time);
        return paser.format(new Date(at * 1000L));
    }

    /**
     * Fixed "yyyy-MM-dd HH:mm:ss" pattern for an int seconds value; the Long widening keeps the
     * multiplication by 1000 from overflowing int.
     */
    public static String paserStimeToYMD(int time) {
        SimpleDateFormat paser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Long at = new Long(time);
        return paser.format(new Date(at * 1000L));
    }

    /**
     * Whitespace-only strings count as empty, unlike TextUtils.isEmpty which is used elsewhere in
     * this class.
     */
    public static boolean isEmpty(String string) {
        return null == string || string.trim().length() == 0;
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast: blank name,
     * more than 10 characters after trimming, then any listed punctuation character. "  ab  "
     * passes because only its trimmed length is counted.
     */
    public static boolean checkNameValid(String name) {
        if (isEmpty(name)) {
            ToastUtil.showShortToast(R.string.album_name_null);
            return false;
        } else if (name.trim().length() > 10) {
            ToastUtil.showShortToast(R.string.album_name_too_long);
            return false;
        } else if (compileExChar(name)) {
            ToastUtil.showShortToast(R.string.album_name_invalid_char);
            return false;
        }
        return true;
    }

    /**
     * The pattern is one character class holding ASCII and full-width punctuation; find() reports
     * true as soon as any single listed character appears anywhere in the string.
     */
    private static boolean compileExChar(String str) {

        String limitString = "[`~!@#$%^&*()+=|{}':;',\\\\\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(limitString);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * Uses a caller-held timestamp and stores nothing. It counts as a double click only when 0 to
     * 500 ms inclusive have passed; a last time in the future gives a negative gap and returns
     * false.
     */
    public static boolean isFastDoubleClick(long lastClickTime) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 <= timeD && timeD <= 500) {
            return true;
        }
        return false;
    }

    /**
     * Input is epoch millis; the formatter uses the current default zone.
     */
    public static String dateToString(long time, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(time);
        return formatter.format(curDate);
    }


    /**
     * A blank zone id falls back to the default zone. TimeZone.getTimeZone returns GMT for ids it
     * does not recognise, so a mistyped id formats in GMT rather than failing.
     */
    public static String dateToTimeZoneString(long time, String format, String timeZoneID) {

        SimpleDateFormat formatter = new SimpleDateFormat(format);
        if (ToolUtils.isEmpty(timeZoneID)) {
            return formatter.format(new Date(time));
        } else {
            formatter.setTimeZone(TimeZone.getTimeZone(timeZoneID));
            return formatter.format(new Date(time));
        }
    }


    /**
     * Formats epoch millis in the default zone, the same as dateToString.
     */
    public static String dataTransferForW100(long time, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(new Date(time));
    }

    /**
     * The zone id is read from the H100 preference store under "h100TimeZoneID"; when none is
     * stored, the default zone is used.
     */
    public static String dataTransferForH100i(Context context, long time, String format) {
        String timeZoneID = (String) SharedPreferencesUtil.getH100Param(context, "h100TimeZoneID", "");
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        if (ToolUtils.isEmpty(timeZoneID)) {
            return formatter.format(new Date(time));
        } else {
            formatter.setTimeZone(TimeZone.getTimeZone(timeZoneID));
            return formatter.format(new Date(time));
        }
    }

    /**
     * Builds a stable id from three device values: the high 64 bits come from the Android id's
     * hash and the low 64 bits combine the device-id and SIM-serial hashes. Null values are turned
     * into the text "null" by the concatenation, so they still hash. Equal inputs always give the
     * same UUID.
     */
    public static String getMyUUID(Context context) {
        final TelephonyManager tm = (TelephonyManager) context
                .getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = ""
                + android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

    /**
     * Same derivation as getMyUUID, except that when READ_PHONE_STATE is not granted both
     * telephony values are replaced by a fixed string, so the id then depends only on the Android
     * id.
     */
    public static String getUUID(Context context) {
        final TelephonyManager tm = (TelephonyManager) context
                .getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            tmDevice ="123456789";
            tmSerial ="123456789";
        }else {
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        }
        androidId = ""
                + android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

    /**
     * The file and its parent folders are created before the storage state is checked, and the
     * write then replaces any previous content with the id in the default charset.
     */
    public static void saveUuidToSDcard(String uuid) {
        String uuidFilePath = HSApplication.UUID_PATH;
        File file = new File(uuidFilePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                outputStream.write(uuid.getBytes());
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when external storage is not mounted, the file is absent or reading fails;
     * otherwise the whole file, read in one call, is decoded with the default charset.
     */
    public static String getUuidFromSDcard() {
        String uuid = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                File file = new File(HSApplication.UUID_PATH);
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer);
                    uuid = new String(buffer);
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uuid;
    }

    /**
     * The low 32 bits of the current millis become up to 8 hex digits, padded to 16 characters
     * with random digits, and the MD5 of that text is returned as hex. BigInteger.toString(16)
     * omits leading zero digits, so the result can be shorter than 32 characters; it is null only
     * if MD5 is unavailable.
     */
    public static String generateRandomCode() {
        long time = System.currentTimeMillis();
        Log.d("jwftimeTo16", "generateRandomCode: " + time);
        String timeTo16 = Integer.toHexString((int) time);
        Log.d("jwftimeTo16", "generateRandomCode: " + timeTo16);
        if (timeTo16.length() < 16) {
            timeTo16 = timeTo16 + getFixLenthString(16 - timeTo16.length());
        }
        String randomCode = null;
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("md5");
            byte[] bytes = timeTo16.getBytes();
            md5.update(bytes);
            randomCode = new BigInteger(1, md5.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return randomCode;
    }

    // Random digit string of the given length
    private static String getFixLenthString(int strLength) {
        // (1 + r) puts a leading "1" before the random digits, which substring then drops; for
        // length 3 and r = 0.456 the value 1456.0 prints as "1456.0" and characters 1 to 3 give
        // "456".
        Random rm = new Random();
        double pross = (1 + rm.nextDouble()) * Math.pow(10, strLength);
        String fixLenthString = String.valueOf(pross);
        return fixLenthString.substring(1, strLength + 1);
    }

    /**
     * Divides by 1024 and moves up one unit each time the value is above 900, so the switch
     * happens before a unit reaches 1000: 1,000,000 bytes becomes 976.6 KB, then 0.95 MB, printed
     * as "1.0MB". A null context yields "".
     */
    public static String formatSize(Context context,float size) {
        if (null == context) {
            return "";
        }
        String LEVEL_0="B";
        String LEVEL_1="KB";
        String LEVEL_2="MB";
        String LEVEL_3="GB";
        String LEVEL_4="TB";
        String LEVEL_5="PB";
        String Level = LEVEL_0;
        if (size > 900) {
            Level = LEVEL_1;
            size = size / 1024;
        }
        if (size > 900) {
            Level = LEVEL_2;
            size = size / 1024;
        }
        if (size > 900) {
            Level = LEVEL_3;
            size = size / 1024;
        }
        if (size > 900) {
            Level = LEVEL_4;
            size = size / 1024;
        }
        if (size > 900) {
            Level = LEVEL_5;
            size = size / 1024;
        }
        String strSize = "";
        // Every branch prints one decimal place; String.format uses the default locale, so the
        // decimal separator may be a comma on some devices.
        strSize = size < 1 ? String.format("%.1f", size) : size < 10 ? String.format("%.1f", size) : size < 100 ?
                String.format("%.1f", size) : String.format("%.1f", size);
        return strSize + Level;
    }

    /**
     * The digits are sized at 96 dip and the percent sign at 22 dip; for 75 the text "75%" gets 96
     * on characters 0 to 2 and 22 on character 2 to 3. A negative value's minus sign counts as
     * part of the large digits.
     */
    public static SpannableString turnPercent(int storage) {
        String result = storage + "%";
        SpannableString spanStr = new SpannableString(result);
        int length = String.valueOf(storage).length();
        spanStr.setSpan(new AbsoluteSizeSpan(96, true), 0, length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new AbsoluteSizeSpan(22, true), length,
                result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    public static void closeKeyboard(Activity act) {
        // peekDecorView returns null when the window has no decor yet, and in that case there is
        // no token to hide the keyboard from, so nothing happens.
        View view = act.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) act.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Uses no flags; the EditText normally needs focus for the request to take effect.
     */
    public static void showKeyboard(Context context, EditText et) {
        InputMethodManager inputmanger = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.showSoftInput(et, 0);
    }

    /**
     * Looks only at the top activity of the most recent task. The check is
     * className.contains(topName), so a caller string that includes the top activity's full class
     * name also matches.
     */
    public static boolean isForeground(Context context, String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.contains(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the internal status_bar_height resource id by reflection and resolves it to pixels; if
     * any step fails, the fixed value 64 is returned unscaled.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 64;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Input is epoch millis; note the two spaces between date and time in the pattern.
     */
    public static String parseMillisToDate(long when) {
        Date date = new Date(when);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
        return dateFormat.format(date);
    }

    /**
     * Same output as parseMillisToDate, but the input is epoch seconds and is multiplied by 1000
     * as a long.
     */
    public static String parseUnixMillisToDate(long when) {
        Date date = new Date(when * 1000);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
        return dateFormat.format(date);
    }

    /**
     * Returns the raw build model; differs only in case from getPhoneName, which prefers the
     * Bluetooth name.
     */
    public static String GetPhoneName() {
        return android.os.Build.MODEL;
    }

    /**
     * Only writes build properties, each with a label, to the error log; nothing is returned or
     * stored.
     */
    public static void getDeviceInfo() {

        StringBuffer sb = new StringBuffer();
        sb.append("主板：" + android.os.Build.BOARD);
        sb.append("\n系统启动程序版本号：" + android.os.Build.BOOTLOADER);
        sb.append("\n系统定制商：" + android.os.Build.BRAND);
        sb.append("\ncpu指令集：" + android.os.Build.CPU_ABI);
        sb.append("\ncpu指令集2：" + android.os.Build.CPU_ABI2);
        sb.append("\n设置参数：" + android.os.Build.DEVICE);
        sb.append("\n显示屏参数：" + android.os.Build.DISPLAY);
        sb.append("\n无线电固件版本：" + android.os.Build.getRadioVersion());
        sb.append("\n硬件识别码：" + android.os.Build.FINGERPRINT);
        sb.append("\n硬件名称：" + android.os.Build.HARDWARE);
        sb.append("\nHOST:" + android.os.Build.HOST);
        sb.append("\n修订版本列表：" + android.os.Build.ID);
        sb.append("\n硬件制造商：" + android.os.Build.MANUFACTURER);
        sb.append("\n" + "版本：" + android.os.Build.MODEL);
        sb.append("\n硬件序列号：" + android.os.Build.SERIAL);
        sb.append("\n手机制造商：" + android.os.Build.PRODUCT);
        sb.append("\n描述Build的标签：" + android.os.Build.TAGS);
        sb.append("\nTIME:" + android.os.Build.TIME);
        sb.append("\nbuilder类型：" + android.os.Build.TYPE);
        sb.append("\nUSER:" + android.os.Build.USER);
        Log.e("========", "getDeviceInfo: " + sb.toString());
    }

    /**
     * Prefers the Bluetooth device name from secure settings and falls back to the build model
     * when it is blank. When RegexUtil.isReName matches, characters such as / * ? " : \ < > are
     * replaced with spaces.
     */
    public static String getPhoneName() {
        String btName = Settings.Secure.getString(HSApplication.mContext.getContentResolver(),
                "bluetooth_name");
        if (ToolUtils.isEmpty(btName)) {
            return android.os.Build.MODEL;
        } else {
            if (RegexUtil.isReName(btName)) {
                btName = btName.replace("/", " ").replace("*", " ")
                        .replace("?", " ").replace("\"", " ")
                        .replace(":", " ").replace("\\", " ")
                        .replace(" |", " ").replace("<", " ")
                        .replace(">", " ");
            }
            return btName;
        }
    }

    /**
     * Same lookup as getPhoneName, but the Bluetooth name is returned without replacing any
     * characters.
     */
    public static String getRegexPhoneName() {
        String btName = Settings.Secure.getString(HSApplication.mContext.getContentResolver(),
                "bluetooth_name");
        if (ToolUtils.isEmpty(btName)) {
            return android.os.Build.MODEL;
        } else {
            return btName;
        }
    }

    /**
     * Returns a mutable ARGB_8888 copy in which pixels exactly equal to eraseColor, alpha
     * included, become fully transparent; near matches are kept and the source bitmap is left as
     * it was. For a 100x50 image the buffer holds 5,000 ints.
     */
    public static Bitmap eraseColor(Bitmap sourceBitmap, int eraseColor) {
        final int width = sourceBitmap.getWidth();
        final int height = sourceBitmap.getHeight();

        Bitmap resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        resultBitmap.setHasAlpha(true);
        final int bufferSize = width * height;
        int[] pixelArray = new int[bufferSize];
        // Pixels are read from the source and written into the copy, which keeps the same size, so
        // indexes line up one to one.
        sourceBitmap.getPixels(pixelArray, 0, width, 0, 0, width, height);

        for (int k = 0; k < bufferSize; ++k) {
            if (pixelArray[k] == eraseColor)
                pixelArray[k] = Color.TRANSPARENT;
        }

        resultBitmap.setPixels(pixelArray, 0, width, 0, 0, width, height);
        return resultBitmap;
    }

    /**
     * Cancels every queued and running call of the client's dispatcher; the client is logged
     * first, and null is logged but otherwise ignored.
     */
    public static void cancel(OkHttpClient okHttpClient) {

        KLog.e("jwfcancel", okHttpClient);
        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
        }
    }


    /**
     * Glide requires clearDiskCache off the main thread, so on the main thread it runs on a new
     * thread and elsewhere it runs inline.
     */
    private static void clearImageDiskCache(final Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Glide's clearMemory must run on the main thread; called from any other thread, this does
     * nothing.
     */
    private static void clearImageMemoryCache(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the in-memory image cache now, then empties the given folder on a background thread;
     * the folder itself is kept because deleteThisPath is false.
     */
    public static void clearImageAllCache(Context context, final String path) {
        clearImageMemoryCache(context);
        new Thread() {
            @Override
            public void run() {
                super.run();
                deleteFolderFile(path, false);
            }
        }.start();
    }

    /**
     * Returns the recursive folder size formatted by formatSize, or "" if that throws.
     */
    public static String getCacheSize(Context context, File file) {
        String cacheSize = "";
        try {
            cacheSize = formatSize(context, getFolderSize(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    /**
     * Sums file lengths recursively. When the argument is not a readable directory, listFiles
     * yields null, and the caught exception leaves the total at what was summed so far, 0 at the
     * top level.
     */
    private static float getFolderSize(File file) throws Exception {
        float size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * Recurses into directories and deletes only plain files, so the folder tree itself stays in
     * place; a blank path does nothing and failures are printed, not thrown.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (File file2 : files) {
                        deleteFolderFile(file2.getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Produces 32 lowercase hex characters from the MD5 of the default-charset bytes; any
     * exception, including a null input, returns null.
     */
    public static final String md5Encrypt(String _string) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] strTemp = _string.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended when promoted to int, but the 0xf mask keeps only the
                // high nibble, so 0xAB gives 'a' and then 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Counts regex matches in source and subtracts 2 for any user other than "admin" or the empty
     * name, including a null name. "/a/b/c" with "/" gives 3 for admin and 1 otherwise. The
     * current device is looked up before the null check, so it must exist even when source is
     * null.
     */
    public static int findKeyCount(String source, String reg) {
        HSDeviceBean d = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        String userName = d.getUserName();
        int count=0;
        if(null==source){
            return 0;
        }
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(source);
        while (matcher.find()) {
            count++;
        }
        if (!"admin".equals(userName)&&!"".equals(userName)) {
            count=count-2;
        }
        return count;
    }

    /**
     * Like findKeyCount, but non-admin users keep the full count for paths that start with
     * "/drives/disk" and contain "/Users/public/".
     */
    public static int findProtectKeyCount(String source, String reg) {
        HSDeviceBean d = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        String userName = d.getUserName();
        int count=0;
        if(null==source){
            return 0;
        }
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(source);
        while (matcher.find()) {
            count++;
        }
        if (!"admin".equals(userName)&&!"".equals(userName)) {
            if(!(source.startsWith("/drives/disk")&&source.contains("/Users/public/"))){
                count=count-2;
            }
        }
        return count;
    }

    /**
     * Returns the start index of the i-th match, counting from 1, or 0 when findKeyCount reports
     * fewer than i matches. That count includes the user-based adjustment. As admin, "/a/b/c" with
     * "/" and i = 2 gives index 2.
     */
    public static int getCharacterPosition(String string,String re,int i){
        Pattern p=Pattern.compile(re);
        Matcher m=p.matcher(string);
        int  count = ToolUtils.findKeyCount(string, re);
        if(count<i){
            return 0;
        }
        int offset=0;
        while (m.find()) {
            offset++;
            if(offset == i){
                break;
            }
        }
        return m.start();
    }

    // Token format: md5(accessToken + timestamp):timestamp[:userId]
    public static String getH100Token() {
        // The lead time is a stored offset in seconds, kept as a string, that is added to the
        // device's epoch seconds. With token "abc", now 1000 and lead 5, the stamp is "1005" and
        // the hash is md5Encrypt("abc1005"). An empty token returns "".
        String token = (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "h100AccessToken", "");
        String time = (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "h100LeadTime", "0");
        long leadTime = Long.valueOf(time);
        HSDeviceBean deviceBySN = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        String userID = "";
        if (null != deviceBySN) {
            if (null != deviceBySN.getUserId()) {
                userID = deviceBySN.getUserId();
            }
        }
        KLog.e("Intercept", "userId：" + userID);
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000 + leadTime);
        if (!TextUtils.isEmpty(token)) {
            // Without a user id, the suffix ":100000" is added only when
            // HSH100Util.isH100NewVersion reports true for "V1.4.0_Build_180114"; otherwise the
            // token has just two parts.
            if (isEmpty(userID)) {
                if (HSH100Util.isH100NewVersion(HSApplication.mContext, "V1.4.0_Build_180114")) {
                    return md5Encrypt(token + timeStamp) + ":" + timeStamp + ":100000";
                } else {
                    return md5Encrypt(token + timeStamp) + ":" + timeStamp;
                }
            }
            return md5Encrypt(token + timeStamp) + ":" + timeStamp + ":" + userID;
        }
        return "";
    }


    /**
     * The toast is created with LENGTH_LONG and cancelled after time ms. The Handler is created
     * inside the UI runnable, so it is bound to the main looper. A time longer than the long
     * duration has no visible effect, because the toast has already closed by then.
     */
    public static void showToast(final Activity activity, final String word, final long time) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Toast toast = Toast.makeText(activity, word, Toast.LENGTH_LONG);
                toast.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, time);
            }
        });
    }

    /**
     * Expects a three-letter prefix followed by a signed "H:MM" offset, such as "GMT+08:00", which
     * gives "UTC%2B8". Any non-zero minutes add exactly 0.5, so "GMT+05:45" becomes "UTC%2B5.5"
     * and "GMT-03:30" becomes "UTC-3.5". The character after the prefix is dropped in both
     * branches.
     */
    public static String getTimeZone(String timeZone) {
        String tempTimeZone = timeZone.substring(3);
        if (tempTimeZone.startsWith("+")) {
            String tempOffset = tempTimeZone.substring(1);
            String[] temp = tempOffset.split(":");
            if (Integer.valueOf(temp[1]) != 0.0) {
                double result = Integer.valueOf(temp[0]) + 0.5;
                return "UTC%2B" + result;
            } else {
                return "UTC%2B" + Integer.valueOf(temp[0]);
            }
        } else {
            String tempOffset = tempTimeZone.substring(1);
            String[] temp = tempOffset.split(":");
            if (Integer.valueOf(temp[1]) != 0.0) {
                double result = Integer.valueOf(temp[0]) + 0.5;
                return "UTC-" + result;
            } else {
                return "UTC-" + Integer.valueOf(temp[0]);
            }
        }
    }

    /**
     * Expects lastMd as "yyyyMMdd". Leading zeros are removed from day and month, and markers for
     * year, month and day are inserted: "20240305" becomes "2024年3月5日" and "20241105" becomes
     * "2024年11月5日". Malformed input is returned as it stands after any partial edits.
     */
    public static String formatDateStandard(Context context, String lastMd, boolean isChinese) {
        if (!isChinese) {
            return formatEnglishDateStandard(context, lastMd);
        }
        StringBuilder sb = new StringBuilder(lastMd);
        try {
            int place = 2;
            String day = String.valueOf(sb.charAt(6));
            boolean isZero = day.equals("0");
            // The day zero at index 6 is removed before the month zero at index 4, so the month's
            // position is still valid; the other order would shift the day onto index 5.
            if (isZero) {
                sb.deleteCharAt(6);
            }
            String month = String.valueOf(sb.charAt(4));
            isZero = month.equals("0");
            if (isZero) {
                sb.deleteCharAt(4);
                place = 1;
            }
            sb.insert(4, "年");
            // place is the month's digit count, so the month marker lands right after the month
            // digits, which start at index 5 after the year marker is inserted.
            sb.insert(5 + place, "月");
            sb.insert(sb.length(), "日");
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Same as formatDateStandard, except that a date in the device's current year drops the year:
     * "20240305" in 2024 becomes "3月5日".
     */
    public static String formatDateCustom(Context context, String lastMd, boolean isChinese) {
        if (!isChinese) {
            return formatEnglishDateCustom(lastMd, context);
        }

        StringBuilder sb = new StringBuilder(lastMd);
        try {
            String currenYear = getCurrentYear_Today();
            String firstYear = lastMd.substring(0, 4);
            int place = 2;
            String day = String.valueOf(sb.charAt(6));
            boolean isZero = day.equals("0");
            if (isZero) {
                sb.deleteCharAt(6);
            }
            String month = String.valueOf(sb.charAt(4));
            isZero = month.equals("0");
            if (isZero) {
                sb.deleteCharAt(4);
                place = 1;
            }
            if (currenYear.equals(firstYear)) {

                // Removing the four year digits leaves the month at index 0, so the month marker
                // goes at index place, 1 or 2.
                sb.delete(0, 4);
                sb.insert(place, "月");
                sb.insert(sb.length(), "日");
                return sb.toString();
            } else {
                sb.insert(4, "年");
                sb.insert(5 + place, "月");
                sb.insert(sb.length(), "日");
                return sb.toString();
            }
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Maps month digits to the localized R.array.month entry at month minus 1 and drops a leading
     * zero from the day: "20240305" gives "<entry 2> 5, 2024". Any failure inside the try returns
     * lastMd unchanged.
     */
    private static String formatEnglishDateStandard(Context context, String lastMd) {
        StringBuilder sb = new StringBuilder(lastMd);
        StringBuilder s = new StringBuilder();
        String[] strings = context.getResources().getStringArray(R.array.month);
        String year=lastMd.substring(0,4);
        try {
            String month;
            String firstChar = String.valueOf(lastMd.substring(4, 6).charAt(0));
            if (firstChar.equals("0")) {
                month = strings[Integer.parseInt(lastMd.substring(4, 6).substring(1))-1];
            } else {
                month = strings[Integer.parseInt(lastMd.substring(4, 6))-1];
            }

            // The day is taken from the end of the string, one character when it starts with '0'
            // and two otherwise, which assumes an 8-character input.
            String day = lastMd.substring(6, sb.length());
            if (String.valueOf(day.charAt(0)).equals("0")) {
                day = lastMd.substring(sb.length()-1, sb.length());
            }else{
                day=  lastMd.substring(sb.length()-2, sb.length());
            }
            return s.append(month).append(" ").append(day).append(", ").append(year).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return sb.toString();
        }
    }

    /**
     * Current four-digit year in the default zone, used to decide whether the year can be omitted.
     */
    private static String getCurrentYear_Today() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        Date curDate = new Date(System.currentTimeMillis());
        String currentTime = formatter.format(curDate);
        return currentTime;
    }

    /**
     * English counterpart of formatDateCustom: a date in the current year yields "<month> <day>",
     * and other dates add ", <year>". On any failure inside the try, it returns whatever the
     * builder holds, which is the input with the year already removed in the current-year branch.
     */
    private static String formatEnglishDateCustom(String lastMd, Context context) {

        StringBuilder sb = new StringBuilder(lastMd);
        StringBuilder s = new StringBuilder();
        String currentYear = getCurrentYear_Today();
        String year_now=lastMd.substring(0,4);
        String[] strings = context.getResources().getStringArray(R.array.month);

        String month = null;
        String date = null;
        String year=lastMd.substring(0,4);

        try {
            if (currentYear.equals(year_now)) {
                sb.delete(0, 4);
                String firstChar = String.valueOf(sb.charAt(0));
                if (firstChar.equals("0")) {
                    month = strings[Integer.parseInt(String.valueOf(sb.charAt(1))) - 1];
                } else {
                    month = strings[Integer.parseInt(String.valueOf(sb.subSequence(0, 2))) - 1];
                }
                String oneChar = String.valueOf(lastMd.substring(lastMd.length() - 2, lastMd.length()).charAt(0));

                if (oneChar.equals("0")) {
                    date = lastMd.substring(lastMd.length() - 1, lastMd.length());
                } else {
                    date = lastMd.substring(lastMd.length() - 2, lastMd.length());
                }

                return s.append(month).append(" ").append(date).toString();
            } else {
                String firstChar = String.valueOf(lastMd.substring(4, 6).charAt(0));
                if (firstChar.equals("0")) {
                    month = strings[Integer.parseInt(lastMd.substring(4, 6).substring(1))-1];
                } else {
                    month = strings[Integer.parseInt(lastMd.substring(4, 6))-1];
                }
                String oneChar = String.valueOf(lastMd.substring(6, sb.length()).charAt(0));
                if (oneChar.equals("0")) {
                    date = lastMd.substring(sb.length()-1, sb.length());
                } else {
                    date = lastMd.substring(sb.length()-2, sb.length());
                }

                return s.append(month).append(" ").append(date).append(", ").append(year).toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return sb.toString();
        }
    }

    /**
     * Blocks taps within 1000 ms of the last accepted one. The timestamp is updated only when a
     * tap is accepted, so rapid taps keep comparing against that first tap; a tap 1200 ms after it
     * passes and resets the window.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Sizes the list to show every row without scrolling. Each row is inflated without reuse and
     * measured unconstrained, since a spec of 0 means UNSPECIFIED. Three 50 px rows with 2 px
     * dividers give 150 + 2 × 2 = 154. A list without an adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Requires 8 to 16 characters and at least three of four classes: ASCII digits, lowercase
     * ASCII, uppercase ASCII, and anything else, including spaces and non-ASCII. "abcDEF12" passes
     * with 3; "abcdefgh1" fails with 2; null fails.
     */
    public static boolean isPasswordValid(String password) {
        if (password != null) {
            if (password.length() > 16 || password.length() < 8) {
                return false;
            } else {
                int num = 0, word_c = 0, word_C = 0, other = 0;
                char[] chars = password.toCharArray();
                for (char c : chars) {
                    if (c >= 48 && c <= 57) {
                        num = 1;
                    } else if (c >= 97 && c <= 122) {
                        word_c = 1;
                    } else if (c >= 65 && c <= 90) {
                        word_C = 1;
                    } else {
                        other = 1;
                    }
                }
                return num + word_c + word_C + other >= 3;
            }
        }
        return false;
    }

    /**
     * Hands the runnable to the application's delivery object via post instead of running it
     * inline.
     */
    public static void runOnUiThread(Runnable runnable) {
        HSApplication.getInstance().getDelivery().post(runnable);
    }

    /**
     * H90 devices always get false. Otherwise the folder requires showIQiYiFolder to be true and
     * firmware below V1.6.0. If the device is missing or the comparison throws, compareVersion
     * stays -1 and the check goes on. The version code is only logged.
     */
    public static boolean hasIQiYiFolder(Context context) {
        int versionCode = getVersionCode(context);
        KLog.e("zyqver", versionCode);
        if (StringDeviceUitl.isH90Device()) {
            return false;
        }
        if (showIQiYiFolder(context)) {
            HSDeviceBean deviceBySn = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
            int compareVersion = -1;
            if (null != deviceBySn) {
                String fimrwareVersion = deviceBySn.getFirmwareVersion();

                KLog.i("zyqfirm", "firmwareVersion1 : " + fimrwareVersion);
                try {
                    compareVersion = HSH100Util.compareVersion(fimrwareVersion, "V1.6.0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (compareVersion >= 0) {
                return false;
            }

            // Only shown to the admin user in mainland China, not when coming from the baby module
            boolean showFolder = RegionUtil.isChineseMainLand() && ("admin".equals(HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN).getUserName())) && !HSApplication.fromBaby;
            return showFolder;
        }
        return false;
    }

    /**
     * Splits firmware such as "V1.1.0_Build_180101" into the part before the first underscore and
     * the part after the last one. It compares them with V1.1.0 and 170917, the build part as
     * plain text. The result is true when one part is higher and the other at least equal:
     * "V1.1.0_Build_180101" passes, while "V1.2.0_Build_170901" and an exact match fail.
     */
    private static boolean showIQiYiFolder(Context context) {
        HSDeviceBean deviceBySn = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        String firmwareVersion = null;
        if (null != deviceBySn) {
            firmwareVersion = deviceBySn.getFirmwareVersion();
        }
        boolean needExceptiDefCapacity = false;
        String firmareVersion1 = null;
        String firmareVersion2 = null;
        if (firmwareVersion != null && firmwareVersion.contains("_")) {
            firmareVersion1 = firmwareVersion.substring(0, firmwareVersion.indexOf("_"));
            firmareVersion2 = firmwareVersion.substring(firmwareVersion.lastIndexOf("_") + 1, firmwareVersion.length());
        }

        String minVersion = "V1.1.0_Build_170917";
        String version1 = minVersion.substring(0, minVersion.indexOf("_"));
        String version2 = minVersion.substring(minVersion.lastIndexOf("_") + 1, minVersion.length());
        // When the firmware is null or has no underscore, firmareVersion2 stays null; compareTo
        // then throws, the exception is caught, and the result stays false.
        try {
            int result = HSW100Util.compareVersion(firmareVersion1, version1);
            int result2 = firmareVersion2.compareTo(version2);
            needExceptiDefCapacity = (result > 0 && result2 >= 0) || (result2 > 0 && result >= 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needExceptiDefCapacity;
    }

    /**
     * True only for an active mobile connection; no connection, wifi and every other network type
     * give false.
     */
    public static boolean isMoblieNetwork(Context context) {
        boolean isMoblie = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    isMoblie = true;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    isMoblie = false;
                    break;
            }
        }
        return isMoblie;
    }

    /**
     * Any mobile connection is reported as "4G" whatever its generation, wifi as "wifi", and no
     * connection or other types as null.
     */
    public static String getNetworkType() {
        NetworkInfo ni = ((ConnectivityManager) HSApplication.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (ni != null) {
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return "4G";
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
            }
        }
        return null;
    }

    /**
     * Firmware string of the device under HSDeviceInfo.CURRENT_SN, or null when no such device is
     * known.
     */
    public static String getFirmareVersion() {
        HSDeviceBean deviceBySn = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        if (null != deviceBySn) {
            return deviceBySn.getFirmwareVersion();
        }
        return null;
    }

    public static String getAppVersion() {
        return FileUtil.getPackageInfo(HSApplication.getContext()).versionName;
    }

    /**
     * Each run of spaces or apostrophes becomes one underscore, so "Pixel 7 Pro" becomes
     * "Pixel_7_Pro".
     */
    public static String getPhoneModel() {
        String model = android.os.Build.MODEL;
        Pattern p = Pattern.compile("[' ']+");
        Matcher m = p.matcher(model);
        String after = m.replaceAll("_");
        return after.trim();
    }

    /**
     * The MD5 of "android", the getUUID id and the current millis; calls made in the same
     * millisecond give the same id.
     */
    public static String getMsgId() {
        long timestamp = System.currentTimeMillis();
        String sn = ToolUtils.getUUID(HSApplication.getContext());
        String tempString = "android" + sn + String.valueOf(timestamp);

        return ToolUtils.md5Encrypt(tempString);
    }

    /**
     * Unlike getMsgId, the result is not hashed and uses seconds, so it is the plain text
     * "android" + uuid + serial + seconds.
     */
    public static String getCheckId() {
        String tmpId = "";
        long timestamp = (System.currentTimeMillis() / 1000);
        String uuid = ToolUtils.getUUID(HSApplication.getContext());
        String dev_name = HSDeviceInfo.CURRENT_SN;
        tmpId = "android" + uuid + dev_name + String.valueOf(timestamp);
        return tmpId;
    }

    /**
     * Falls back to the fixed "123456789" when the device id is null or reading it throws, for
     * example without phone-state permission.
     */
    public static final String getIMEI() {
        try {
            TelephonyManager imei = (TelephonyManager)
                    HSApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String result = imei.getDeviceId();
            if (null == result) {
                result = "123456789";
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "123456789";
        }
    }

    /**
     * The timestamp uses dashes only, with no spaces or colons, so it fits into file names; report
     * types without a case return null.
     */
    public static String getLogName(RequestConstans.ReportType type) {
        String name = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String dateTime = format.format(new Date());
        switch (type) {
            case CRASH:
                name = "crash-" + dateTime + ".log";
                break;

            case ANR:
                name = "anr-" + dateTime + ".log";
                break;

            case FEEDBACK:
                name = "fd-" + dateTime + ".log";
                break;

            default:
                break;
        }
        return name;
    }

    /**
     * The version code is turned into text and then parsed back; if the package lookup fails, the
     * empty string fails to parse and -1 is returned.
     */
    public static int getVersionCode(Context ctx) {

        PackageManager pm = ctx.getPackageManager();
        String versionCode = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = versionCode + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int ver = -1;
        try {
            ver = Integer.valueOf(versionCode);
        } catch (Exception e) {
        }
        return ver;
    }

    /**
     * Changes margins only when the view's params support them, otherwise it does nothing;
     * requestLayout applies the new values.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public static boolean isIpValid(String ip){
        if (!TextUtils.isEmpty(ip) && InetAddresses.isInetAddress(ip)){
            return true;
        }

        return false;
    }

    /**
     * The flag for selecting from offline download picks the upload-path screen over the location
     * screen. Empty device lists, a null currentItem and a null type are left out of the bundle.
     * With a requestCode the context must be an Activity, because it is cast to start the activity
     * for a result.
     */
    public static void gotoFileSelectLocation(Context context, ArrayList<Integer> deviceItem, Integer currentItem, Integer preItem,
                                                 boolean isRefresh, HSFileManager.FileOperationType fileOperationType, Integer requestCode) {
        Bundle bundle = new Bundle();
        Intent intent;
        if (HSApplication.isSelectBtFromOfflineDownload) {
            intent = new Intent(context, HSUploadChoosePathActivity.class);
        } else {
            intent = new Intent(context, HSFileSelectLocationActivity.class);
        }
        if (deviceItem != null && deviceItem.size() > 0) {
            bundle.putIntegerArrayList("mDeiviceList", deviceItem);
        }
        if (currentItem != null) {
            bundle.putInt("currentItem", currentItem);
            bundle.putInt("preItem", currentItem);
        }
        bundle.putBoolean("isRefresh", isRefresh);
        if (fileOperationType != null) {
            bundle.putSerializable("type", fileOperationType);
        }
        intent.putExtras(bundle);
        if (requestCode == null) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }



    /**
     * First deletes the "histor/crash" folder on external storage, then sends every file in
     * FileConstants.CRASH_PATH as a separate report, each through its own LogUploadManager.
     */
    public static void checkHasCrash() {
        String crashDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "histor" + File.separator
                + "crash";
        FileUtil.deleteDirectory(crashDirPath);

        File file = new File(FileConstants.CRASH_PATH);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    HSFeedbackBean bean = new HSFeedbackBean();
                    bean.setFile(files[i]);
                    LogUploadManager mLogUpload = new LogUploadManager();
                    mLogUpload.sendCrashReportsToServer(bean);
                }
            }

        }
    }

    /**
     * Sends each file in FileConstants.ANR_FILE_PATH through the same crash-report upload; a
     * missing or empty folder sends nothing.
     */
    public static void checkHasANR() {
        File file = new File(FileConstants.ANR_FILE_PATH);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    HSFeedbackBean bean = new HSFeedbackBean();
                    bean.setFile(files[i]);
                    LogUploadManager mLogUpload = new LogUploadManager();
                    mLogUpload.sendCrashReportsToServer(bean);
                }
            }
        }
    }

    /**
     * Same timestamp pattern as getLogName, in the default zone.
     */
    public static String getCurrentTime() {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return dfs.format(new Date());
    }

    public static void writeTestLog(String info) {
    }


    // Pretty-prints a JSON string with tab indentation
    public static String jsonFormat(String jsonStr) {
        // Works one character at a time without tracking quotes, so braces, commas and colons
        // inside string values are laid out too. Blank input returns null. '{"a":1}' becomes "{",
        // a line break, a tab, "\"a\": 1", a line break and "}", with CRLF line ends.
        if (isEmpty(jsonStr))
            return null;
        StringBuffer sb = new StringBuffer();
        char last = '\0';
        char current = '\0';
        int indent = 0;
        for (int i = 0; i < jsonStr.length(); i++) {
            last = current;
            current = jsonStr.charAt(i);
            switch (current) {
                case '{':
                    sb.append(current + "\r\n");
                    indent++;
                    sb.append(getSpaceOrTab(indent));
                    break;
                case '}':
                    sb.append("\r\n");
                    indent--;
                    sb.append(getSpaceOrTab(indent));
                    sb.append(current);
                    break;
                case ',':
                    sb.append(current + "\r\n");
                    sb.append(getSpaceOrTab(indent));
                    break;
                case ':':
                    sb.append(current + " ");
                    break;
                // An empty "[]" stays on one line: '[' looks ahead for ']', and ']' checks whether
                // the previous character was '['. Indent still rises and falls once, so the
                // balance is kept.
                case '[':
                    indent++;
                    if (jsonStr.charAt(i + 1)
                            == ']') {
                        sb.append(current);
                    } else {
                        sb.append(current + "\r\n");
                        sb.append(getSpaceOrTab(indent));
                    }

                    break;
                case ']':
                    indent--;
                    if (last
                            == '[') {
                        sb.append(current);
                    } else {
                        sb.append("\r\n" + getSpaceOrTab(indent) + current);
                    }
                    break;

                default:
                    sb.append(current);
            }
        }
        // Literal backslash-n and backslash-t escape pairs left in the text are turned into real
        // newline and tab characters.
        return sb.toString().replace("\\n", "\n").replace("\\t", "\t");
    }

    /**
     * One tab per indent level; zero or negative levels give an empty string.
     */
    private static String getSpaceOrTab(int indent) {
        StringBuffer sbTab = new StringBuffer();
        for (int i = 0; i < indent; i++) {
            sbTab.append('\t');

        }
        return sbTab.toString();
    }
}
