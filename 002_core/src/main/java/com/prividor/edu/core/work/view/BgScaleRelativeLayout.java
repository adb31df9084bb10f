/*
 * A RelativeLayout that swaps the height spec for an exact height taken from its background's
 * aspect ratio and the offered width. It then measures normally with that spec.
 */
package com.prividor.edu.core.work.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 按背景图的宽高比确定自身高度的 RelativeLayout：宽度确定时，高度 = 宽度 × 背景高 / 背景宽
 */
public class BgScaleRelativeLayout extends RelativeLayout {

    public BgScaleRelativeLayout(Context context) {
        super(context);
    }

    public BgScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgScaleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable background = getBackground();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's spec is kept when there is no background, the width is zero, or the
        // drawable has no intrinsic size; a ColorDrawable, for example, reports -1.
        if (background != null && width > 0
                && background.getIntrinsicWidth() > 0 && background.getIntrinsicHeight() > 0) {
            // Multiplying before dividing keeps integer precision. Example: width 1080 with a
            // 720×360 background gives 1080 × 360 / 720 = 540.
            int height = width * background.getIntrinsicHeight() / background.getIntrinsicWidth();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
