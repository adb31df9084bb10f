/*
 * Shows a plain message dialog whose single positive button just dismisses it, since no click
 * listener is attached.
 */
package com.prividor.edu.core.common.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 对话框工具
 */
public final class DialogUtils {

    /**
     * 显示只有一个“确定”按钮的消息对话框
     */
    public static void showMessageDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }
}
