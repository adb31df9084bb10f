/*
 * Shows or hides the soft keyboard through the InputMethodManager. All hide variants go through
 * hide, which uses the given view's window token and reports false for a null view. The boolean
 * results are the manager's own answers.
 */
package com.prividor.edu.core.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public final class KeyboardUtils {

    private static InputMethodManager getManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static boolean hide(Context context, View view) {
        return view != null && getManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 关闭当前窗口的软键盘
     */
    public static boolean closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies the window token needed to hide
            // the keyboard.
            view = activity.getWindow().getDecorView();
        }
        return hide(activity, view);
    }

    public static boolean closeKeyboard(Activity activity, EditText editText) {
        return hide(activity, editText);
    }

    public static boolean closeKeyboard(EditText editText) {
        return hide(editText.getContext(), editText);
    }

    public static boolean openKeyboard(Activity activity, EditText editText) {
        // Focus is requested first because the keyboard attaches to the focused view;
        // SHOW_IMPLICIT marks the request as not made explicitly by the user.
        editText.requestFocus();
        return getManager(activity).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
