/*
 * A generic list adapter. Each row is inflated once from a single layout and paired with a
 * ViewHolder stored in the row's tag. On every getView call the row's holder and its item go to
 * the subclass's bindView. The ViewHolder caches child views by id, so a recycled row does not
 * repeat its findViewById lookups.
 */
package com.prividor.edu.plat.baseutil;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** 通用列表适配器：每行用 layoutId 的布局，由 bindView 填充 */
public abstract class MoreBaseAdapter<T> extends BaseAdapter {
    private final List<T> mData;
    private final int mLayoutId;
    private final Context mContext;

    public MoreBaseAdapter(List<T> data, int layoutId, Context context) {
        mData = data;
        mLayoutId = layoutId;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing. getItem has
        // no such guard and needs a non-null list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so only new rows are inflated
        // and tagged. Inflating with attachToRoot false leaves adding the row to the ListView.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position));
        return convertView;
    }

    public abstract void bindView(ViewHolder holder, T obj);

    public static class ViewHolder {
        private final View mItemView;
        private final SparseArray<View> mViews = new SparseArray<View>();

        public ViewHolder(View itemView) {
            mItemView = itemView;
        }

        public View getView(int id) {
            // A null view from findViewById is stored, but it reads back as null, so a missing id
            // is searched again on every call.
            View view = mViews.get(id);
            if (view == null) {
                view = mItemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }

        /**
         * The view found for id must be a TextView, or the cast throws ClassCastException.
         */
        public void setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
        }
    }
}
