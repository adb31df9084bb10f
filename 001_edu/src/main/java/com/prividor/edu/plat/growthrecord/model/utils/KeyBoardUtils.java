package com.prividor.edu.plat.growthrecord.model.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    /**
     * 打开键盘
     * @param mEditText 输入框
     * @param mContext 上下文
     */
    public static void openKeyBoard(Context mContext,EditText mEditText){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard for mEditText, then also calls toggleSoftInput with these flags.
        imm.showSoftInput(mEditText, InputMethodManager.RESULT_SHOWN);
        imm.toggleSoftInput(InputMethodManager.RESULT_SHOWN,
                InputMethodManager.HIDE_IMPLICIT_ONLY);

    }
    /**
     * 关闭键盘
     * @param mEditText 输入框
     * @param mContext 上下文
     */
    public static void closeKeyBoard(Context mContext, EditText mEditText) {
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 hide the keyboard however it was shown.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

    }

    /**
     * 传入上下文获取焦点
     * @param mContext
     */
    public static void closeKeyBoard(Activity mActivity ,Context mContext) {
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // getCurrentFocus() returns null when nothing has focus, in which case nothing is
        // hidden.
        if (mActivity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }

}
