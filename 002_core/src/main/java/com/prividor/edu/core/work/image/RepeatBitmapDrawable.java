/*
 * A BitmapDrawable set to REPEAT on both axes in its constructor. When drawn into bounds larger
 * than the bitmap, it tiles the image instead of stretching it.
 */
package com.prividor.edu.core.work.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * 平铺图像：位图在横向与纵向重复，填满任意大小的区域（例如随下拉变高的刷新头背景）
 */
public class RepeatBitmapDrawable extends BitmapDrawable {

    public RepeatBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }
}
