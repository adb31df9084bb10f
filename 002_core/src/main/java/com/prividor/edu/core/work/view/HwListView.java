/*
 * A ListView that caps its height at a limit set in dp through setMaxHeight. It still shrinks to
 * its content when that is shorter.
 */
package com.prividor.edu.core.work.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.prividor.edu.core.common.util.ScreenUtils;

/**
 * 可限定最大高度的列表，内容不超过最大高度时按内容显示
 */
public class HwListView extends ListView {
    private int mMaxHeight = 0;

    public HwListView(Context context) {
        super(context);
    }

    public HwListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param maxHeight 最大高度（dp），0 表示不限
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = ScreenUtils.dpToPx(getContext(), maxHeight);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no limit, the parent's spec passes through unchanged.
        if (mMaxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // An unspecified spec has no usable size, so the limit replaces it; otherwise the
            // smaller of the offered size and the limit is used. AT_MOST then lets ListView wrap
            // shorter content; a 300dp limit at density 2 turns a 1000px offer into at most 600px.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > mMaxHeight) {
                size = mMaxHeight;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
