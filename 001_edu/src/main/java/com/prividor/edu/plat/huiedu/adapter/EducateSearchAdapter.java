/*
 * Shows article search results in a list, one row per entry with its title and creation time. The
 * entries come from setList, and getCount, getItem and getView read that list directly, so the
 * adapter keeps no copy of its own. Rows are recycled through a Holder stored as each view's tag.
 */
package com.prividor.edu.plat.huiedu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.huiedu.model.ArticlesEntity;

import java.util.List;

public class EducateSearchAdapter extends BaseAdapter {
    private List<ArticlesEntity> newsList;
    private Context context;

    public EducateSearchAdapter(Context context, String keyWrold) {
        this.newsList = newsList;
        this.context = context;
    }
    /**
     * Swaps the list by reference only. A list that is already shown redraws only after the caller
     * calls notifyDataSetChanged, because this method does not call it.
     */
    public void setList(List<ArticlesEntity> list){
        newsList = list;
    }
    public void setKeyWrold(String keyWrold){
    }
    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the id of an entry can change when the list is
        // replaced.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means there is no row to reuse. The row is inflated, its views are
        // looked up once and kept in the tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_educate_search, parent, false);
            holder.tv_educate_search_title = (TextView) convertView.findViewById(R.id.tv_educate_search_title);
            holder.tv_educate_search_time = (TextView) convertView.findViewById(R.id.tv_educate_search_time);
            holder.ll_educate_search_result = (LinearLayout) convertView.findViewById(R.id.ll_educate_search_result);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ArticlesEntity news = newsList.get(position);
        holder.tv_educate_search_title.setText(news.getTitle());
        holder.tv_educate_search_time.setText(news.getCreateTime());
        return convertView;
    }




    public class Holder {
        public TextView tv_educate_search_title, tv_educate_search_time;
        public LinearLayout ll_educate_search_result;
    }
}
