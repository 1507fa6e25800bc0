/*
 * Date and age helpers: they convert between "yyyy-MM-dd HH:mm:ss" strings and timestamps and
 * compute a child's age as years, months and days. The age is a Joda-Time Period of type
 * yearMonthDay between two LocalDates. The int[] results always have length 3, in the order years,
 * months, days, and are left all zero on any parse failure. getAgeFromIntArray turns such an array
 * into display text.
 */
package com.jalvora.histor.utils;

import android.util.Log;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.socks.library.KLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 用于计算宝宝的年龄
 * 时间格式需要是     "yyyy-MM-dd"
 */


public class BabyAgeUtil {
    private static String tag = "zyqBaby";

    // 字符串转时间戳
    public static String getTime(String user_time) {
        // Returns milliseconds since the epoch as a string, read in the default time zone, or null
        // if the text does not match the pattern.
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            String str = String.valueOf(l);
            re_time = str;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("字符串转时间戳：", user_time + "--->" + re_time);
        return re_time;
    }

    // 时间戳转字符串
    public static String getStrTime(String cc_time) {
        String re_StrTime = "";
        // 再将得到的带毫秒时间戳格式化成时间格式
        try {
            // The input is taken as seconds and multiplied by 1000 for Date. Example: "1333511827"
            // becomes 1333511827000 ms. A non-numeric input leaves the result as "".
            long timestamp = Long.valueOf(cc_time) * 1000;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            re_StrTime = sdf.format(new Date(timestamp));
            KLog.i("zyqtime", "time : " + re_StrTime);
        } catch (Exception e) {
        }

        return re_StrTime; // 2012-04-04 03:57:07
    }

    /**
     * Returns null when either date is null or empty. Text that does not match yyyy-MM-dd makes
     * DateTime.parse throw, and that is not caught here. Example: 2012-01-15 to 2013-03-10 gives 1
     * year, 1 month, 23 days.
     */
    public static Period getAgeFromBirth(String cc_birth, String cc_now){

        if (null == cc_birth || "".equals(cc_birth)){
            return null;
        }

        if (null == cc_now || "".equals(cc_now)){
            return null;
        }
        KLog.e("zyqTime", "开始计算日期");

        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");

        DateTime birthday = DateTime
                .parse(cc_birth, formatter);
        DateTime now = DateTime
                .parse(cc_now, formatter);

        LocalDate ld1 = birthday.toLocalDate();
        LocalDate ld2 = now.toLocalDate();

        // Only the calendar dates are compared, so the time of day and time zone offsets cannot
        // shift the day count.
        Period period = new Period(ld1, ld2, PeriodType.yearMonthDay());

        KLog.e("zyqTime", "计算日期结束    1    :");

        return period;
    }

    /**
     * Both arguments are second-based timestamps, formatted through getStrTime and parsed back
     * with the same pattern in the default zone.
     */
    public static int[] getAgeFromTimestamp(String cc_birth, String cc_now){
        String birth = getStrTime(cc_birth);
        String now = getStrTime(cc_now);

        int[] re_value = new int[3];

        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

        // An empty string from getStrTime or any parse failure is swallowed, leaving {0, 0, 0}.
        try {
            DateTime birthday = DateTime
                    .parse(birth, formatter);
            DateTime nowDay = DateTime
                    .parse(now, formatter);

            LocalDate ld1 = birthday.toLocalDate();
            LocalDate ld2 = nowDay.toLocalDate();

            Period period = new Period(ld1, ld2, PeriodType.yearMonthDay());
            re_value[0] = period.getYears();
            re_value[1] = period.getMonths();
            re_value[2] = period.getDays();
        }catch (Exception e){

        }

        return re_value;
    }

    public static String getDate(String timeString){
        if (null == timeString || timeString.equals("")){
            return "";
        }

        // Expects at least eight characters of the form yyyyMMdd; "20120404" becomes "2012-04-04".
        // Shorter text throws StringIndexOutOfBoundsException.
        return timeString.substring(0, 4) + "-" + timeString.substring(4, 6) + "-" + timeString.substring(6, 8);
    }

    /**
     * The catch also absorbs the short-string and parse exceptions from getDate and
     * getAgeFromBirth, so bad input gives {0, 0, 0}, as does a null Period.
     */
    public static int[] getAgeFromTimeString(String cc_birth, String cc_now){

        int re_age[] = new int[3];

        try {
            Period period = getAgeFromBirth(getDate(cc_birth), getDate(cc_now));
            if (null != period){
                re_age[0] = period.getYears();
                re_age[1] = period.getMonths();
                re_age[2] = period.getDays();
                KLog.e("zyqTime", "计算日期结束    2    :" + re_age[0] + " " + re_age[1] + " " + re_age[2] + " ");
            }
        }catch (Exception e){

        }
        return re_age;
    }

    /**
     * A null array, one with fewer than three entries, or an all-zero sum gives "".
     */
    public static String getAgeFromIntArray(int[] cc_ageArray){

        if (null == cc_ageArray || cc_ageArray.length < 3 || cc_ageArray[0] + cc_ageArray[1] + cc_ageArray[2] == 0){
            return "";
        }

        String ageYMD = String.format(HSApplication.mContext.getString(R.string.baby_age_ymd), cc_ageArray[0] + "", cc_ageArray[1] + "", cc_ageArray[2] + "");
        // The formatted resource text is split on spaces. Pieces 0 and 1 are joined for years, 2
        // and 3 for months, and 4 and 5 for days, so the text must yield at least six pieces.
        String[] ageYMDArray = ageYMD.split(" ");

        StringBuilder builder = new StringBuilder();

        // Zero parts are left out. For {0, 3, 5} only the month and day pairs are appended.
        if (cc_ageArray[0] > 0){
            builder.append(ageYMDArray[0] + ageYMDArray[1]);
        }
        if (cc_ageArray[1] > 0){
            builder.append(ageYMDArray[2] + ageYMDArray[3]);
        }
        if (cc_ageArray[2] > 0){
            builder.append(ageYMDArray[4] + ageYMDArray[5]);
        }

        String re_value = builder.toString();
        /* 以'-'结尾则删除最后一个'-' */
        if (re_value.endsWith("-")) {
            re_value = re_value.substring(0, re_value.length() - 1);
        }

        return re_value;
    }

}
