/*
 * Parses and formats the service's date-time strings with SimpleDateFormat in the China locale.
 * Every parse goes through parse, which is strict, trims the input, reads only a leading match and
 * returns null on failure. The public helpers turn that null into null or an empty string.
 * parseDateTime tries seconds, then minutes, then date-only patterns, and the formatting helpers
 * build on it.
 */
package com.prividor.edu.core.common.util;

import com.prividor.edu.core.common.bean.YearMonth;
import com.prividor.edu.core.common.bean.YearMonthDay;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 日期时间工具，接口的日期时间格式为 yyyy-MM-dd HH:mm:ss */
public class DateTimeUtils {
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 当前时间 */
    public static String getSystemDateTime() {
        // A new SimpleDateFormat is made per call because the class is not thread-safe.
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA).format(new Date());
    }

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Ordered from Sunday so that Calendar.DAY_OF_WEEK minus one indexes it.
     */
    private static final String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

    public static long getTimeInMillis() {
        return System.currentTimeMillis();
    }

    public static String getDateTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 按 pattern 解析 text 开头的部分，失败时返回 null */
    private static Calendar parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // Non-lenient parsing rejects impossible values such as month 13 instead of rolling them
        // into the next year.
        format.setLenient(false);
        // The ParsePosition overload returns null instead of throwing and stops at the end of the
        // pattern, so a trailing time is ignored when parsing with the date-only pattern.
        Date date = format.parse(text.trim(), new ParsePosition(0));
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /** 解析 yyyy-MM-dd HH:mm:ss，或者 yyyy-MM-dd HH:mm，或者 yyyy-MM-dd；失败时返回 null */
    public static Calendar parseDateTime(String dateTime) {
        // The full pattern must come first: the shorter patterns would also match a prefix of a
        // full string and silently drop the seconds or the time.
        Calendar calendar = parse(dateTime, DATE_TIME_PATTERN);
        if (calendar == null) {
            calendar = parse(dateTime, "yyyy-MM-dd HH:mm");
        }
        return calendar == null ? parse(dateTime, DATE_PATTERN) : calendar;
    }

    /** 解析 yyyy-MM-dd(后面的时间不计)，失败时返回 null */
    public static Calendar parseDate(String date) {
        return parse(date, DATE_PATTERN);
    }

    /** 把 yyyy-MM-dd HH:mm:ss(或者 yyyy-MM-dd)按 pattern 格式化，例如 “yyyy年MM月dd日”；失败时返回 "" */
    public static String parseDateTimeString(String dateTime, String pattern) {
        Calendar calendar = parseDateTime(dateTime);
        return calendar == null ? "" : getDateTime(calendar.getTime(), pattern);
    }

    /** yyyy-MM-dd HH:mm:ss 的日期部分 yyyy-MM-dd；失败时返回 "" */
    public static String dateTimeToDate(String dateTime) {
        return parseDateTimeString(dateTime, DATE_PATTERN);
    }

    /** yyyy-MM-dd HH:mm:ss 的 yyyy-MM-dd HH:mm；失败时返回 "" */
    public static String dateTimeToDateHourMinute(String dateTime) {
        return parseDateTimeString(dateTime, "yyyy-MM-dd HH:mm");
    }

    /** 解析 yyyy-MM(后面的日期不计)，月份从 1 开始；失败时返回 null */
    public static YearMonth parseFromYearMonthString(String text) {
        Calendar calendar = parse(text, "yyyy-MM");
        if (calendar == null) {
            return null;
        }
        YearMonth result = new YearMonth();
        result.year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, hence the +1.
        result.month = calendar.get(Calendar.MONTH) + 1;
        return result;
    }

    /** 解析 yyyy-MM-dd，月份从 1 开始；失败时返回 null */
    public static YearMonthDay parseFromDateString(String text) {
        Calendar calendar = parseDate(text);
        if (calendar == null) {
            return null;
        }
        YearMonthDay result = new YearMonthDay();
        result.year = calendar.get(Calendar.YEAR);
        result.month = calendar.get(Calendar.MONTH) + 1;
        result.day = calendar.get(Calendar.DAY_OF_MONTH);
        return result;
    }

    /** Calendar.DAY_OF_WEEK(周日为 1)的名称“周日”至“周六”；其他值返回 "" */
    public static String getWeekName(int dayOfWeek) {
        // Calendar.SUNDAY is 1, so dayOfWeek-1 maps 1 to 周日 and 7 to 周六; the range check keeps
        // other values from indexing out of bounds.
        return dayOfWeek >= 1 && dayOfWeek <= 7 ? WEEK_NAMES[dayOfWeek - 1] : "";
    }

    /** yyyy-MM-dd(后面的时间不计)是星期几，例如“周一”；失败时返回 "" */
    public static String getWeekName(String date) {
        Calendar calendar = parseDate(date);
        return calendar == null ? "" : getWeekName(calendar.get(Calendar.DAY_OF_WEEK));
    }
}
