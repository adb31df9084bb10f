/*
 * Draws an ImageView's normal content clipped to a rounded rectangle covering the whole view. The
 * clip path is rebuilt on every draw from the current width and height, so resizing the view needs
 * no extra handling.
 */
package com.prividor.edu.core.work.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prividor.edu.core.common.util.ScreenUtils;

/**
 * 圆角图片：按 8dp 圆角裁剪后绘制
 */
public class RoundImageView extends ImageView {
    private static final int RADIUS_DP = 8;

    /**
     * The path and rectangle are reused on every draw rather than allocated per frame.
     */
    private Path mPath = new Path();
    private RectF mRect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is recomputed each draw from RADIUS_DP through ScreenUtils.dpToPx.
        float radius = ScreenUtils.dpToPx(getContext(), RADIUS_DP);
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);

        // Saving and restoring to this count limits the clip to the image drawing, so nothing
        // drawn on the canvas after onDraw returns is clipped.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
