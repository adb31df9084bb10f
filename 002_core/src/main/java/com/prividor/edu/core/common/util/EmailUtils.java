/*
 * Masks an email address by keeping the first and last characters of the part before "@" and
 * starring the rest. The domain from "@" onward is kept, and text without "@" is masked whole.
 */
package com.prividor.edu.core.common.util;

/**
 * 电子邮箱工具
 */
public final class EmailUtils {

    /**
     * 模糊邮箱：保留用户名的首尾字符，其余用*代替，例如 abcd@x.com 为 a**d@x.com。
     * 邮箱为null或空白时返回null
     */
    public static String parseFuzzyEmail(String email) {
        if (email == null || email.trim().length() == 0) {
            return null;
        }
        email = email.trim();
        int idx = email.indexOf('@');
        String user = idx < 0 ? email : email.substring(0, idx);
        String domain = idx < 0 ? "" : email.substring(idx);
        int len = user.length();
        StringBuilder sb = new StringBuilder();
        // An empty or one-character user part, e.g. "@x.com", becomes a single "*".
        if (len <= 1) {
            sb.append('*');
        } else {
            sb.append(user.charAt(0));
            for (int i = 1; i < len - 1; i++) {
                sb.append('*');
            }
            sb.append(len == 2 ? "*" : user.substring(len - 1));
        }
        return sb.append(domain).toString();
    }
}
