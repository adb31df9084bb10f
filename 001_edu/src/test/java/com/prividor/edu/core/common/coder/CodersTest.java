/*
 * Checks the coders against fixed inputs: Base64Encoder on an ASCII URL and on UTF-8 Chinese,
 * GZipEncoder by gzipping text with java.util.zip and decoding it back, and MD5Encoder on a
 * standard test string.
 */
package com.prividor.edu.core.common.coder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prividor.edu.core.common.zip.GZipEncoder;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/** Base64, GZip and MD5 against known values. */
public class CodersTest {

    @Test
    public void base64EncodesUtf8WithoutLineBreaks() {
        // The expected strings contain no newline, so encode must not wrap its output.
        assertEquals("aHR0cDovL2xvY2FsaG9zdDo4MDgwL21vYmlsZQ==", Base64Encoder.encode("http://localhost:8080/mobile"));
        assertEquals("5Lit5paH", Base64Encoder.encode("中文"));
    }

    @Test
    public void gzipDecodesToUtf8Text() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(GZipEncoder.getBytes("{\"title\":\"成功\"}"));
        out.close();
        assertEquals("{\"title\":\"成功\"}", GZipEncoder.decode(bytes.toByteArray()));
        // Null text gives null bytes, and bytes that are not gzip data decode to null instead of
        // throwing.
        assertNull(GZipEncoder.getBytes(null));
        assertNull(GZipEncoder.decode(new byte[] { 1, 2, 3 }));
    }

    @Test
    public void md5IsLowerCaseHex() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Encoder.encryptText("abc".getBytes("UTF-8")));
    }
}
