package com.prividor.edu.core.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 日期时间工具，接口的日期时间格式为 yyyy-MM-dd HH:mm:ss */
public class DateTimeUtils {
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 当前时间 */
    public static String getSystemDateTime() {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA).format(new Date());
    }
}
