/*
 * Shows one row per month, with its month string and a selected or unselected icon taken from the
 * bean's select flag. Rows are inflated once and reused through a holder in the view tag.
 * Selection is only displayed here, so changing it means updating the beans and refreshing the
 * list.
 */
package com.prividor.edu.plat.childvoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.bean.SelectMonthBean;

import java.util.ArrayList;

public class SelectMonthVoiceAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SelectMonthBean> mData;
    private boolean mMultiSelect;

    public SelectMonthVoiceAdapter(ArrayList<SelectMonthBean> data, Context context, boolean multiSelect) {
        this.mData = data;
        this.context = context;
        this.mMultiSelect = multiSelect;
    }


    @Override
    public int getCount() {
        // mData must be non-null, since its size is read without a check.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_term, parent, false);

            holder = new ViewHolder();

            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_text);
            holder.mSelectImageView = (ImageView) convertView.findViewById(R.id.select_image);

            boolean multiSelect = mMultiSelect;

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTitleTextView.setText(mData.get(position).getMonthStr());
        // Both branches set an image, so a reused row never keeps the icon of the month it showed
        // before.
        if (mData.get(position).isSelect()) {
            holder.mSelectImageView.setImageResource(R.mipmap.item_selected);
        } else {
            holder.mSelectImageView.setImageResource(R.mipmap.item_unselected);
        }


        return convertView;
    }

    public class ViewHolder {
        public TextView mTitleTextView;
        public ImageView mSelectImageView;
    }
}
