package com.prividor.edu.core.common.util;

/** 字符串工具 */
public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyOrWhitespace(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** 去掉首尾空白，空串返回 null */
    public static String trimToNull(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        return text.length() == 0 ? null : text;
    }

    public static Integer stringToInteger(String text, Integer defaultValue) {
        try {
            return Integer.valueOf(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean startWith(String text, char c) {
        return text != null && text.length() > 0 && text.charAt(0) == c;
    }

    public static boolean endWith(CharSequence text, char c) {
        return text != null && text.length() > 0 && text.charAt(text.length() - 1) == c;
    }
}
