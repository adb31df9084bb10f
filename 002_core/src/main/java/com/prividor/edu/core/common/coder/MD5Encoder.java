/*
 * Hashes bytes with MD5 and renders the 16-byte digest as text.
 */
package com.prividor.edu.core.common.coder;

import java.security.MessageDigest;

/** MD5 摘要 */
public class MD5Encoder {
    /** 返回 32 位小写十六进制的 MD5 */
    public static String encryptText(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so %02x prints exactly two digits;
                // byte -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception, such as one from null data, yields null instead of a hash.
            return null;
        }
    }
}
