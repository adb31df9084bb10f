/*
 * Limits text to a weighted length in which ASCII characters count 1 and all others count 2,
 * cutting off the end of an insertion so the total stays within the maximum.
 */
package com.prividor.edu.plat.main.model.common;

import android.text.InputFilter;
import android.text.Spanned;

public class ChineseCharInputFilter implements InputFilter {
    private int mMaxLength = 0;

    public ChineseCharInputFilter(int maxLength) {
        mMaxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // ASCII 字符计 1，其余字符计 2
        int length = 0, i = 0, ch = 0;

        // Measures the text that will remain by skipping the range dstart to dend that the edit
        // replaces; the loop stops early once the limit is passed.
        for (i = 0; length <= mMaxLength && i < dest.length(); i++) {
            if (i >= dstart && i < dend) {
                continue;
            }
            ch = (int)dest.charAt(i);
            if (ch < 128) {
                length++;
            }
            else {
                length += 2;
            }
        }

        // If dest is already over the limit, nothing is inserted.
        if (length > mMaxLength) {
            return "";
        }

        for (i = 0; length <= mMaxLength && i < source.length(); i++) {
            ch = (int)source.charAt(i);
            if (ch < 128) {
                length++;
            }
            else {
                length += 2;
            }
        }

        // i points one past the character that crossed the limit, so stepping back keeps only what
        // fits. Example: max 5 and kept text "ab" (2), inserting two non-ASCII characters reaches
        // 4 and then 6, so i goes from 2 to 1 and one character is inserted. An exact fit, 5 of 5,
        // keeps the whole source.
        if (length > mMaxLength) {
            i--;
        }

        return source.subSequence(0, i);
    }
}
