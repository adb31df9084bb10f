/*
 * Shows a short toast near the bottom of the screen, skipping a null context or an empty message.
 */
package com.prividor.edu.core.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** 提示消息 */
public class ToastUtils {
    /** 在屏幕底部显示提示 */
    public static void showBottomToastMessage(Context context, String message) {
        if (context == null || StringUtils.isEmpty(message)) {
            return;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // The y offset lifts the toast 100 pixels above the bottom edge, centred horizontally.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }
}
