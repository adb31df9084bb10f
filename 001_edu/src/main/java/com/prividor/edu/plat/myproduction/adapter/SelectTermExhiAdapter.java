/*
 * Draws each term as a row with its name and a check icon chosen from the entry's isSelect flag.
 * The adapter only reads the flags; SelectTermExhiActivity sets them and calls
 * notifyDataSetChanged. The list is held by reference, so later changes to it appear on the next
 * refresh.
 */
package com.prividor.edu.plat.myproduction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.myproduction.bean.TermList;

import java.util.ArrayList;

/**
 * 选择学期
 */
public class SelectTermExhiAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TermList.ListBean> mData;
    /**
     * Stored from the constructor; SelectTermExhiActivity passes false.
     */
    private boolean mMultiSelect = false;

    public SelectTermExhiAdapter(ArrayList<TermList.ListBean> mData, Context context, boolean mMultiSelect) {
        this.mData = mData;
        this.context = context;
        this.mMultiSelect = mMultiSelect;
    }

    @Override
    public int getCount() {
        // Precondition: mData is non-null, since its size is read without a check.
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the TermList.ListBean at it.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Rows use item_select_term; a recycled row skips inflation and lookups through its
            // tagged holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_term, viewGroup, false);
            holder = new ViewHolder();
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_text);
            holder.mSelectImageView = (ImageView) convertView.findViewById(R.id.select_image);

            boolean mMultiSelect = this.mMultiSelect;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTitleTextView.setText(mData.get(i).getName());
        // The icon is set on both branches, so a recycled row never keeps the previous term's
        // check mark.
        if (mData.get(i).isSelect()) {
            holder.mSelectImageView.setImageResource(R.mipmap.item_selected);
        } else {
            holder.mSelectImageView.setImageResource(R.mipmap.item_unselected);
        }
        return convertView;
    }

    /**
     * Holds the title and check-icon views of one row.
     */
    public class ViewHolder {
        public TextView mTitleTextView;
        public ImageView mSelectImageView;
    }

}
