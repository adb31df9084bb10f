/*
 * Thin wrappers that set a view's background from a resource, a drawable or a bitmap.
 */
package com.prividor.edu.core.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 控件背景工具
 */
public final class ViewUtils {

    public static void setBackgroundResource(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        // View.setBackground exists only from API level 16.
        view.setBackground(drawable);
    }

    public static void setBackgroundImage(View view, Bitmap bitmap, Resources res) {
        // Passing Resources lets the BitmapDrawable use the display density when it scales the
        // bitmap.
        view.setBackground(new BitmapDrawable(res, bitmap));
    }
}
