/*
 * Format checks for phone numbers and verification codes using whole-string regular expressions;
 * null always counts as invalid.
 */
package com.prividor.edu.core.common.util;

/**
 * 手机号码与验证码的检查
 */
public final class PhoneUtils {

    /**
     * 是否为11位的手机号码(以1开头，不检查号段)
     */
    public static boolean phoneNumberIsValidWithoutNumber(String phoneNo) {
        // matches needs the whole string to fit, so 12 digits or surrounding spaces fail.
        return phoneNo != null && phoneNo.matches("1\\d{10}");
    }

    /**
     * 是否为6位数字的验证码
     */
    public static boolean verifyCodeIsValid(String verifyCode) {
        return verifyCode != null && verifyCode.matches("\\d{6}");
    }
}
