/*
 * Button that draws bitmaps only while border drawing is on. It first paints a left-anchored slice
 * of the fill bitmap in proportion to progress, then the border bitmap stretched over the whole
 * view, then the usual button text. With border drawing off, only the standard Button drawing
 * runs; the bitmaps and the ratio are kept but not painted.
 */
package com.prividor.edu.plat.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带进度的按钮：显示边框时，按进度比例从左画出填充图，再画边框图，文字在最上面。
 */
public class ProgressImageButton extends Button {

    private Bitmap mBorderImage;
    private Bitmap mFillImage;
    private boolean mDrawBorder;
    private float mProgressRation;

    public ProgressImageButton(Context context) {
        super(context);
    }

    public ProgressImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderImage(Bitmap bitmap) {
        mBorderImage = bitmap;
        invalidate();
    }

    public void setFillImage(Bitmap bitmap) {
        mFillImage = bitmap;
        invalidate();
    }

    public void setDrawBorder(boolean drawBorder) {
        mDrawBorder = drawBorder;
        if (drawBorder) {
            // Enabling clears the background resource so the default background does not show
            // beneath the bitmaps; disabling leaves the background as it is.
            setBackgroundResource(0);
        }
        invalidate();
    }

    /** 进度比例 0 - 1 */
    public void setProgressRation(float ration) {
        // NaN is not caught here and passes through the clamp; onDraw's "> 0" test is then false,
        // so no fill is drawn.
        mProgressRation = Math.max(0f, Math.min(1f, ration));
        invalidate();
    }

    public void setTextAndColor(String text, int color) {
        setText(text);
        setTextColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawBorder) {
            Rect dst = new Rect(0, 0, getWidth(), getHeight());
            // The source slice is kept at least 1 pixel wide. For example, a 300-px fill image at
            // ratio 0.5 on a 400-px view copies source x 0..150 into x 0..200.
            if (mFillImage != null && mProgressRation > 0) {
                // 填充图左边的一部分画到按钮左边的同样比例处
                Rect src = new Rect(0, 0, Math.max(1, (int) (mFillImage.getWidth() * mProgressRation)),
                        mFillImage.getHeight());
                canvas.drawBitmap(mFillImage, src, new Rect(0, 0, (int) (getWidth() * mProgressRation), getHeight()), null);
            }
            if (mBorderImage != null) {
                canvas.drawBitmap(mBorderImage, null, dst, null);
            }
        }
        super.onDraw(canvas);
    }
}
