/*
 * Static helpers that convert date strings between formats and describe a time zone's current
 * offset from UTC as text. Each call builds its own SimpleDateFormat or TimeZone, and parse
 * failures are logged and replaced by fallback values instead of being thrown.
 */
package com.jalvora.histor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {
  public static String getTime(String date) {
    Date d;
    long time=0;
    // Date parts are separated by colons, and parsing uses the device's default time zone.
    SimpleDateFormat sdf=new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
    try {
      d = sdf.parse(date);
      time = d.getTime();

    } catch (Exception e) {
      e.printStackTrace();
    }
    // Epoch milliseconds as text, or "0" when parsing failed.
    return String.valueOf(time);
  }
  public static String getCurrentTimezoneOffset(String timezoneStr) {

    // An unrecognized ID gives GMT, so the result is "GMT+00:00".
    TimeZone tz = TimeZone.getTimeZone(timezoneStr);//获得时区
    Calendar gc = GregorianCalendar.getInstance(tz);//获得当前时间
    // Offset at the current instant, so daylight saving time is included.
    int offset=tz.getOffset(gc.getTimeInMillis());//取得偏移量 ,时间差

    //获得时和分的差值
    int offset_hours = offset/(60*60*1000);
    // For negative offsets both parts are negative, e.g. -5:30 gives -5 and -30; Math.abs below
    // restores the digits and the sign is appended separately.
    int offset_minutes = (offset/(60*1000))%60;
    //将时，分格式化,如果一位则变成2位
    String offset_h = String.format("%02d",Math.abs(offset_hours));
    String offset_m = String.format("%02d",Math.abs(offset_minutes));
    StringBuilder builder = new StringBuilder();
    builder.append("GMT");
    if (offset >= 0) {
      builder.append("+");
    } else {
      builder.append("-");
    }
    builder.append(offset_h);
    builder.append(":");
    builder.append(offset_m);
    return builder.toString();
  }
  public static String getUTCTimeZone(String tzStr) {

    TimeZone tz = TimeZone.getTimeZone(tzStr);
    Calendar cal = Calendar.getInstance(tz);
    int offset=tz.getOffset(cal.getTimeInMillis());
    // Integer division happens before the float conversion, so hours is whole; +5:30 gives hours 5
    // and minute 30.
    float hours = Math.abs(offset/(60*60*1000));
    float minute = Math.abs((offset/(60*1000))%60);

    StringBuilder builder = new StringBuilder();
    builder.append("UTC");
    if (offset >= 0) {
      // "%2B" is the URL-encoded plus sign.
      builder.append("%2B");
    } else {
      builder.append("-");
    }
    float hourFraction = minute / 60.0f;
    // A half-hour zone prints "UTC%2B5.5", while whole-hour zones are cast to int so they print
    // "5" and not "5.0".
    if (hourFraction > 0) {
      builder.append(hours + hourFraction);
    } else {
      builder.append((int)(hours + hourFraction));
    }

    return builder.toString();
  }

  public static String getStringDate(String date) {
    String strDate;
    SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
    try {
      Date d = sdf.parse(date);
      SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
      strDate = sdf2.format(d);


    } catch (ParseException pe) {
      // Input that cannot be parsed gives an empty string.
      strDate = "";
      pe.printStackTrace();
    }
    return strDate;
  }
}
