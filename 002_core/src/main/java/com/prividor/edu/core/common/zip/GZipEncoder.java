/*
 * Encodes text as UTF-8 bytes and inflates gzip data back into UTF-8 text. Both return null
 * instead of throwing on any failure, including null input to decode.
 */
package com.prividor.edu.core.common.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

/** GZip 解压 */
public class GZipEncoder {
    /** 文本的 UTF-8 字节 */
    public static byte[] getBytes(String text) {
        if (text == null) {
            return null;
        }
        try {
            return text.getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** 解压为 UTF-8 文本 */
    public static String decode(byte[] data) {
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at end of stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            in.close();
            // The whole inflated payload is buffered before decoding, so a multi-byte character
            // split across two reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
