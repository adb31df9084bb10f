/*
 * Converts dp to pixels using the display density, and reports the screen size and the window's
 * visible frame in pixels.
 */
package com.prividor.edu.core.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 屏幕相关的工具
 */
public final class ScreenUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float density, float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. At
        // density 1.5, 3dp gives 4.5 + 0.5, cast to 5.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dpToPx(getDensity(context), dp);
    }

    /**
     * 屏幕的宽度(x)与高度(y)，以像素为单位
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 窗口的可见显示区域；窗口还没有布局时为整个屏幕
     */
    public static Rect getDrawingRect(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Before the window is laid out the visible frame comes back empty, so the full screen
        // from the display metrics is used instead.
        if (rect.isEmpty()) {
            Point size = getScreenSize(activity);
            rect.set(0, 0, size.x, size.y);
        }
        return rect;
    }
}
