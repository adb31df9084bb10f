/*
 * Button that paints a progress fill from the left edge behind its text. Setting the ratio, the
 * fill color or the border flag stores the value and invalidates the view. onDraw then paints the
 * fill, then the optional outline in the same color, and last the normal button text.
 */
package com.prividor.edu.plat.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * 带进度的按钮：按进度比例从左画出已达区域的颜色，可选画边框，文字在最上面。
 */
public class ProgressButton extends Button {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mReachedAreaColor = 0xFF02C559;
    private boolean mDrawBorder;
    private float mProgressRation;

    public ProgressButton(Context context) {
        super(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBorder(boolean drawBorder) {
        mDrawBorder = drawBorder;
        invalidate();
    }

    /** 文字的水平对齐 */
    public void setTextAlign(Paint.Align align) {
        int h = align == Paint.Align.LEFT ? Gravity.LEFT : align == Paint.Align.RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        setGravity(h | Gravity.CENTER_VERTICAL);
    }

    public void setReachedAreaColor(int color) {
        mReachedAreaColor = color;
        invalidate();
    }

    /** 进度比例 0 - 1 */
    public void setProgressRation(float ration) {
        // NaN must be caught first because Math.min and Math.max pass NaN through. Other values
        // are clamped, so 1.5 becomes 1 and -0.2 becomes 0.
        mProgressRation = Float.isNaN(ration) ? 0f : Math.max(0f, Math.min(1f, ration));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shared paint is set back to FILL on each draw because the border step below leaves
        // it in STROKE.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mReachedAreaColor);
        // The fill width is the view width times the ratio, so a 200-px-wide view at ratio 0.4 is
        // filled from x 0 to 80.
        canvas.drawRect(0, 0, getWidth() * mProgressRation, getHeight(), mPaint);
        if (mDrawBorder) {
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, mPaint);
        }
        super.onDraw(canvas);
    }
}
