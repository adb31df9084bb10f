/*
 * Helpers that put plain or two-colour text into a TextView.
 */
package com.prividor.edu.core.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 文本控件工具
 */
public final class TextViewUtils {

    /**
     * 设置文本，null显示为空
     */
    public static void setText(TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }

    /**
     * 设置两段颜色的文本：[0, end1)为color1，[end1, end2)为color2
     */
    public static void setColorText(TextView textView, String text, int color1, int end1, int color2, int end2) {
        SpannableString ss = new SpannableString(text);
        // setSpan throws unless 0 <= end1 <= end2 <= text length. EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either span edge from taking the colour.
        ss.setSpan(new ForegroundColorSpan(color1), 0, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color2), end1, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }
}
