/*
 * Works out how many fixed-size items fit across and down a page area, converting the item size
 * from dp to pixels with the activity's density. Callers run one of the initialize methods first;
 * until then both counts are 1.
 */
package com.prividor.edu.core.common.tool;

import android.app.Activity;
import android.graphics.Point;

import com.prividor.edu.core.common.util.ScreenUtils;

/**
 * 按项目大小(dp)计算一页能放下的列数与行数
 */
public class ScreenGridView {

    private final Activity mActivity;

    private int mColumnCount = 1;

    private int mRowCount = 1;

    public ScreenGridView(Activity activity) {
        mActivity = activity;
    }

    /**
     * 按页面的宽度与高度(像素)计算
     */
    public void initialize(int pagerWidth, int pagerHeight, int itemWidth, int itemHeight) {
        float density = ScreenUtils.getDensity(mActivity);
        // Both the pixel item size and the resulting count are clamped to at least 1, so a zero
        // item size never divides by zero and a too-small page still reports one column or row.
        mColumnCount = Math.max(1, pagerWidth / Math.max(1, ScreenUtils.dpToPx(density, itemWidth)));
        mRowCount = Math.max(1, pagerHeight / Math.max(1, ScreenUtils.dpToPx(density, itemHeight)));
    }

    /**
     * 按屏幕大小减去四周的边距(像素)计算
     */
    public void initialize(int left, int top, int right, int bottom, int itemWidth, int itemHeight) {
        Point size = ScreenUtils.getScreenSize(mActivity);
        // Subtracts the margins on each side from the screen size, then delegates to the
        // pixel-based form.
        initialize(size.x - left - right, size.y - top - bottom, itemWidth, itemHeight);
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public int getRowCount() {
        return mRowCount;
    }
}
