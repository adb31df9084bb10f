/*
 * EditText helpers: null-safe reading and writing of text, a length cap, and handle, which applies
 * a cap and input type and attaches an EditChangedListener so the caller hears each change.
 */
package com.prividor.edu.core.common.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.prividor.edu.core.common.listener.EditChangedListener;

/**
 * 编辑框工具
 */
public final class EditTextUtils {

    /**
     * 编辑框的文本，不会为null
     */
    public static String getText(EditText editText) {
        Editable text = editText.getText();
        return text == null ? "" : text.toString();
    }

    public static void setText(EditText editText, String text) {
        editText.setText(text == null ? "" : text);
        // Puts the cursor at the end of the new text; null was turned into an empty string so the
        // length read always has text.
        editText.setSelection(editText.getText().length());
    }

    public static void setMaxNum(EditText editText, int maxNum) {
        // Replaces any input filters already on the box with this single length filter.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxNum) });
    }

    /**
     * 设置最大长度与输入种类，并在内容变化时通知listener
     *
     * @param kind 输入种类：0 文本(用户名)，1 数字(手机号码、验证码)，2 密码
     */
    public static void handle(EditText editText, int maxLength, int kind,
            EditChangedListener.OnEditInputListener listener) {
        setMaxNum(editText, maxLength);
        // Kind 0, or any value other than 1 and 2, leaves the input type unchanged. Each call adds
        // another watcher, so calling handle twice on one box reports every change twice.
        if (kind == 1) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (kind == 2) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        editText.addTextChangedListener(new EditChangedListener(editText, listener));
    }
}
