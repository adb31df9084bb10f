/*
 * Generic base adapter over a host-owned list and context. Subclasses supply getView and inflate
 * rows through createViewFromResource.
 */
package com.prividor.edu.core.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有宿主上下文与数据列表（同一个列表对象，宿主修改后调用 notifyDataSetChanged 即可），
 * 子类实现 getView。
 */
public abstract class HwBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mItems;
    protected LayoutInflater mInflater;

    public HwBaseAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem would then throw.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 由布局资源创建行视图
     */
    protected View createViewFromResource(int resource) {
        // Inflated with no parent, so the layout's root layout params are dropped and the list
        // applies its own.
        return mInflater.inflate(resource, null);
    }
}
