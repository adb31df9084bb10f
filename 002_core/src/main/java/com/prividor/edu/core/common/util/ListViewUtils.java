/*
 * Makes a ListView tall enough to show every row without scrolling. It measures each adapter row
 * and writes the total height into the list's layout params.
 */
package com.prividor.edu.core.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表工具
 */
public final class ListViewUtils {

    /**
     * 按所有项目的高度设置列表的高度，使列表在ScrollView中完整显示
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = listView.getWidth();
        // A list that has not been laid out yet reports width 0, so its rows are then measured
        // with no width limit.
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            // A new row view is created for every position, with no recycling, so the cost grows
            // with the row count.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, heightSpec);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For 3 rows of 40px, a 2px divider and 8px padding top
        // and bottom: 120 + 2*2 + 16 = 140. The max keeps an empty list at just its padding.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
