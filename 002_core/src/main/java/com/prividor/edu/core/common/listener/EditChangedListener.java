/*
 * Adapts Android's TextWatcher into a simpler callback: after each edit it hands the watched
 * EditText and its full current text to an OnEditInputListener. The before and during hooks are
 * left empty, so only the settled text is reported.
 */
package com.prividor.edu.core.common.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 编辑框内容变化的监听器，每次变化后把编辑框及其文本交给OnEditInputListener
 */
public class EditChangedListener implements TextWatcher {

    /**
     * Receives the edited box itself, so one listener can serve several boxes and tell them apart.
     */
    public interface OnEditInputListener {
        void onInputText(EditText editText, String text);
    }

    private final EditText mEditText;

    private final OnEditInputListener mListener;

    public EditChangedListener(EditText editText, OnEditInputListener listener) {
        mEditText = editText;
        mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null listener is allowed and simply makes the watcher do nothing.
        if (mListener != null) {
            mListener.onInputText(mEditText, s.toString());
        }
    }
}
