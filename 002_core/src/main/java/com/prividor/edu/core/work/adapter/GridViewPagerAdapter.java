/*
 * Base adapter for one page of a paged grid. It maps the page's local positions onto the shared
 * list as pageIndex * pageItemCount + position.
 */
package com.prividor.edu.core.work.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 分页网格中一页的适配器：显示全部项中第 pageIndex 页（每页 pageItemCount 项），子类实现 getView。
 */
public abstract class GridViewPagerAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<?> mItems;
    protected int mPageIndex;
    protected int mPageItemCount;

    public GridViewPagerAdapter(Context context, List<?> items, int pageIndex, int pageItemCount) {
        mContext = context;
        mItems = items;
        mPageIndex = pageIndex;
        mPageItemCount = pageItemCount;
    }

    @Override
    public int getCount() {
        int total = mItems == null ? 0 : mItems.size();
        int start = mPageIndex * mPageItemCount;
        // With 23 items and 8 per page, page 2 starts at 16 and shows min(8, 7) = 7 items. Page 3
        // would give -1, clamped to 0.
        return Math.max(0, Math.min(mPageItemCount, total - start));
    }

    @Override
    public Object getItem(int position) {
        // Position 3 on page 2 with 8 per page reads item 19 of the full list.
        return mItems.get(mPageIndex * mPageItemCount + position);
    }

    @Override
    public long getItemId(int position) {
        return mPageIndex * mPageItemCount + position;
    }
}
