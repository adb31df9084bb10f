/*
 * Adapter for a grid of icon items with a remove button and a tip marker. Views are created from a
 * given layout, and filling them is delegated to a listener through a holder. A tap on the remove
 * button reports the item's current position back to that listener.
 */
package com.prividor.edu.core.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.R;

import java.util.List;

/**
 * 可拖动分页网格（DraggableGridPager）的适配器。每项由给定布局创建，布局中须有
 * R.id.icon_image、R.id.title_text、R.id.op_image（删除按钮，显示 removeDrawable）、
 * R.id.tip_image（提示标记，显示 tipDrawable）；内容由侦听器的 onUpdateAdapterViews 填写，
 * 点击删除按钮回调 onClickOpImageView(项视图, 位置)。
 */
public class DraggableGridPagerAdapter extends BaseAdapter {
    private Context mContext;
    private int mRemoveDrawable;
    private int mTipDrawable;
    private int mResource;
    /**
     * Read without copying, so changes made by the host show after notifyDataSetChanged. A null
     * list just counts as empty.
     */
    private List<?> mItems;
    private OnUpdateViewsListener mListener;

    public DraggableGridPagerAdapter(Context context, int removeDrawable, int tipDrawable, int resource,
                                     List<?> items, OnUpdateViewsListener listener) {
        mContext = context;
        mRemoveDrawable = removeDrawable;
        mTipDrawable = tipDrawable;
        mResource = resource;
        mItems = items;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check: calling this while the list is null throws.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout's root layout params are not applied.
            convertView = View.inflate(mContext, mResource, null);
            holder = new ViewHolder();
            holder.mIconImageView = (ImageView) convertView.findViewById(R.id.icon_image);
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_text);
            holder.mOpImageView = (ImageView) convertView.findViewById(R.id.op_image);
            holder.mTipImageView = (ImageView) convertView.findViewById(R.id.tip_image);
            // Both markers are hidden by default; the listener decides when to show them.
            holder.mOpImageView.setImageResource(mRemoveDrawable);
            holder.mTipImageView.setImageResource(mTipDrawable);
            holder.mOpImageView.setVisibility(View.GONE);
            holder.mTipImageView.setVisibility(View.GONE);
            convertView.setTag(holder);

            // Captured once when the view is first created, since the click listener is attached
            // only then.
            final View itemView = convertView;
            holder.mOpImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // holder.mPosition is read at click time, so a recycled view reports the
                        // position it currently shows.
                        mListener.onClickOpImageView(itemView, holder.mPosition);
                    }
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Must be updated on every bind, including reuse, or clicks on recycled views would report
        // stale positions.
        holder.mPosition = position;
        if (mListener != null) {
            // Every bind re-runs the listener, so it must reset any marker visibility it changed
            // for an earlier item.
            mListener.onUpdateAdapterViews(holder, getItem(position));
        }
        return convertView;
    }

    public static class ViewHolder {
        public ImageView mIconImageView;
        public TextView mTitleTextView;
        public ImageView mOpImageView;
        public ImageView mTipImageView;
        int mPosition;
    }

    public interface OnUpdateViewsListener {
        void onUpdateAdapterViews(ViewHolder holder, Object item);

        void onClickOpImageView(View view, int position);
    }
}
