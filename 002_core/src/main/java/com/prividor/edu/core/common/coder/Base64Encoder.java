package com.prividor.edu.core.common.coder;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64编码(UTF-8文本，不换行)
 */
public final class Base64Encoder {

    public static String encode(String text) {
        // Null input gives an empty string rather than an exception, so callers cannot tell null
        // from empty text.
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
