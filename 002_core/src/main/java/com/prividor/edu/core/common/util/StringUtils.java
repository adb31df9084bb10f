/*
 * Null-tolerant string helpers: emptiness checks, trimming, parsing numbers with a fallback, and
 * splitting and joining on a literal separator. splitToIntegers and splitToLongs both go through
 * splitToStrings, which trims the pieces and drops empty ones before they are parsed.
 */
package com.prividor.edu.core.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** 字符串工具 */
public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyOrWhitespace(String text) {
        // trim strips every leading and trailing char up to and including space, so tabs and
        // newlines also count as blank.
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
            // Any failure gives back defaultValue: null text (a NullPointerException), "abc", or a
            // value beyond int range. " 12 " parses to 12 because of the trim.
            return Integer.valueOf(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean startWith(String text, char c) {
        return text != null && text.length() > 0 && text.charAt(0) == c;
    }

    /**
     * Takes a CharSequence, so a StringBuilder can be checked without first building a String.
     */
    public static boolean endWith(CharSequence text, char c) {
        return text != null && text.length() > 0 && text.charAt(text.length() - 1) == c;
    }

    /** null 返回 ""，其他返回 toString() */
    public static String emptyString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /** 去掉首尾空白，null 或空白返回 "" */
    public static String trimToEmpty(String text) {
        String result = trimToNull(text);
        return result == null ? "" : result;
    }

    public static boolean equals(String text1, String text2) {
        // Two nulls are equal; null and any non-null value are not.
        return text1 == null ? text2 == null : text1.equals(text2);
    }

    public static boolean equalsIgnoreCase(String text1, String text2) {
        return text1 == null ? text2 == null : text1.equalsIgnoreCase(text2);
    }

    public static boolean startWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }

    public static long stringToLong(String text, long defaultValue) {
        try {
            // Primitive version: null text or a bad number returns defaultValue. Values outside
            // long range also fall back.
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Long stringToLong(String text, Long defaultValue) {
        try {
            return Long.valueOf(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Float stringToFloat(String text, Float defaultValue) {
        try {
            return Float.valueOf(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** null 返回 "" */
    public static String IntegerToString(Integer value) {
        return value == null ? "" : value.toString();
    }

    /** 按分隔符(原样，不是正则表达式)拆分，去掉各部分首尾空白并丢弃空的部分；null 或空白返回 null */
    public static String[] splitToStrings(String text, String separator) {
        // Blank input returns null rather than an empty array, so callers must check for null.
        if (isEmptyOrWhitespace(text)) {
            return null;
        }
        List<String> parts = new ArrayList<String>();
        // String.split takes a regular expression. Quoting makes "." split on literal dots;
        // unquoted, it would match every character.
        for (String part : text.split(Pattern.quote(separator))) {
            part = part.trim();
            // Empty pieces are dropped, so "1,,2" with "," gives {"1", "2"}.
            if (part.length() > 0) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** 例如 splitToIntegers("1.2.10", ".") 为 {1, 2, 10}；有不是整数的部分时返回 null */
    public static int[] splitToIntegers(String text, String separator) {
        String[] parts = splitToStrings(text, separator);
        if (parts == null) {
            return null;
        }
        int[] result = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                // A single piece that is not an int, such as "1.x.3", turns the whole result into
                // null; an int-overflowing piece does the same.
                result[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }

    /** 有不是整数的部分时返回 null */
    public static long[] splitToLongs(String text, String separator) {
        String[] parts = splitToStrings(text, separator);
        if (parts == null) {
            return null;
        }
        long[] result = new long[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                // Same rule as splitToIntegers but with long range: any piece that does not parse
                // returns null for the whole array.
                result[i] = Long.parseLong(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }

    /** 例如 combine({1, 2}, ",") 为 "1,2"；null 返回 "" */
    public static String combine(long[] values, String separator) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                // The separator goes only between values, so an empty array gives "".
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }
}
