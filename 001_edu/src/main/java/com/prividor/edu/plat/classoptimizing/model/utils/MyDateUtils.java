/*
 * Turns year-month-day strings written with 年, 月 and 日 markers into hyphen form, then reformats
 * them with a pattern the caller supplies.
 */
package com.prividor.edu.plat.classoptimizing.model.utils;

import com.prividor.edu.core.common.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期相关
 */

public class MyDateUtils {

    /**
     * Replaces 年 and 月 with hyphens and drops 日, so the 年/月/日 form of year 2020, month 3, day 5
     * becomes 2020-3-5. Input that StringUtils.isEmpty accepts yields an empty string.
     */
    public static String getNormalDateStr(String weekStr) {
        String weekStr_ = "";
        if (!StringUtils.isEmpty(weekStr)) {
            weekStr_ = weekStr.replace("年", "-")
                    .replace("月", "-")
                    .replace("日", "");
        }
        return weekStr_;
    }

    public static String getFormatDate(String dateStr,String pattern){
        String dateStr_ = "";
        // Any failure, such as empty input, text that does not parse or an invalid pattern, is
        // printed, and the method returns an empty string.
        try {
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            // SimpleDateFormat is lenient by default, so single-digit months and days such as
            // 2020-3-5 still parse.
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");//转换结构
            String temp = getNormalDateStr(dateStr);
            Date date = df2.parse(temp);
            dateStr_ = df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateStr_;
    }
}
