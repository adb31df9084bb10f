/*
 * Encrypts a string's UTF-8 bytes with AES in ECB mode with PKCS5 padding under the class key, and
 * returns the cipher bytes as lowercase hex.
 */
package com.prividor.edu.core.common.coder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES 加密，结果为十六进制文本 */
public class AESEncoder {
    /** 密钥（placeholder） */
    private static final byte[] KEY = new byte[16];

    /**
     * The output is always a multiple of 32 hex characters. A 5-byte text pads to one 16-byte
     * block, giving 32 characters; a 16-byte text gains a full padding block, giving 64. Any
     * exception, including one from a null text, returns null.
     */
    public static String encryptText(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(data.length * 2);
            for (byte b : data) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
