/*
 * Keeps the adapter, the listeners and the child size in fields, and each setter also pushes its
 * value to the pager when the pager exists. Values set before or after onCreateView therefore all
 * reach the pager. onCreateView creates a new pager every time and applies the stored values to
 * it. The item list is held by reference, so removals here change the caller's list.
 */
package com.prividor.edu.core.work.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prividor.edu.core.work.adapter.DraggableGridPagerAdapter;
import com.prividor.edu.core.work.view.DraggableGridPager;

import java.util.List;

/**
 * Holds a DraggableGridPager over a list of items. Adapter, listeners and item size may be set
 * before the view exists; they are handed to the pager when it is created.
 */
public class DraggableGridPagerFragment extends HwFragment {

    private List<?> mItems;
    private DraggableGridPager mPager;
    private DraggableGridPagerAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    private DraggableGridPager.OnRearrangeListener mOnRearrangeListener;
    private int mChildWidth, mChildHeight;

    /**
     * @param items 适配器所用的同一个列表，删除项时从中移除
     */
    public static DraggableGridPagerFragment newInstance(List<?> items) {
        DraggableGridPagerFragment fragment = new DraggableGridPagerFragment();
        fragment.mItems = items;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPager = new DraggableGridPager(getActivity());
        // Stored values are applied before the adapter is attached. If nothing was set, the size
        // is 0x0 and the listeners and the adapter are null.
        mPager.setChildSize(mChildWidth, mChildHeight);
        mPager.setOnItemClickListener(mOnItemClickListener);
        mPager.setOnItemLongClickListener(mOnItemLongClickListener);
        mPager.setOnRearrangeListener(mOnRearrangeListener);
        mPager.setAdapter(mAdapter);
        return mPager;
    }

    public void setAdapter(DraggableGridPagerAdapter adapter) {
        mAdapter = adapter;
        if (mPager != null) {
            mPager.setAdapter(adapter);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (mPager != null) {
            mPager.setOnItemClickListener(listener);
        }
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        if (mPager != null) {
            mPager.setOnItemLongClickListener(listener);
        }
    }

    public void setOnRearrangeListener(DraggableGridPager.OnRearrangeListener listener) {
        mOnRearrangeListener = listener;
        if (mPager != null) {
            mPager.setOnRearrangeListener(listener);
        }
    }

    /**
     * 设置子项大小（像素）
     */
    public void setChildSizeWithPx(Context context, float width, float height) {
        // The casts truncate, so 120.7 px becomes 120.
        mChildWidth = (int) width;
        mChildHeight = (int) height;
        if (mPager != null) {
            mPager.setChildSize(mChildWidth, mChildHeight);
        }
    }

    /**
     * 删除一项：从列表中移除，子视图在适配器数据更新（notifyDataSetChanged）时随之移除
     *
     * @param view 被点击的视图
     * @param position 项的序号
     */
    public void removeItemAndChildView(View view, int position) {
        // remove(int) shifts every later item down by one, so positions after this one drop by
        // one. The adapter must be notified before the grid reflects the change. A position
        // outside the list throws IndexOutOfBoundsException, and mItems is null if the fragment
        // was not created through newInstance.
        mItems.remove(position);
    }
}
