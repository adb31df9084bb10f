/*
 * Shows article entries as rows with a title, a creation time, a logo loaded through
 * FilterImageLoader and a favourite marker. The list given to the constructor is kept by
 * reference, so EducateFragment can change its contentData and call notifyDataSetChanged to redraw
 * the rows.
 */
package com.prividor.edu.plat.huiedu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.huiedu.model.HttpNewsEntity;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {
    private List<HttpNewsEntity.NewsEntity> newsList;
    private Context context;
    private FilterImageLoader mImageLoader;

    public EvaluateAdapter(List<HttpNewsEntity.NewsEntity> newsList, Context context) {
        this.newsList = newsList;
        this.context = context;
        // One image loader is built for each adapter and reused for every row it binds.
        mImageLoader = FilterImageLoader.newInstance(context, true, 96, 80, R.drawable.list_item_frame);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated only when convertView is null. Otherwise the Holder saved in the
        // view's tag supplies the views.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluate_listview, parent, false);
            holder.tv_evaluate_title = (TextView) convertView.findViewById(R.id.tv_evaluate_title);
            holder.tv_evaluate_time = (TextView) convertView.findViewById(R.id.tv_evaluate_time);
            holder.iv_evaluate_photo = (ImageView) convertView.findViewById(R.id.iv_evaluate_photo);
            holder.iv_evaluate_collect= (ImageView) convertView.findViewById(R.id.iv_evaluate_collect);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        HttpNewsEntity.NewsEntity news = newsList.get(position);
        holder.tv_evaluate_title.setText(news.getTitle());
        holder.tv_evaluate_time.setText(news.getCreateTime());
        mImageLoader.displayImage(news.getLogo(), holder.iv_evaluate_photo);
        // A collect flag of exactly 1 shows the favourite icon. Any other value sets the icon to
        // transparent, which matters because a recycled row would otherwise keep the icon from the
        // item it showed before.
        if (news.getIsCollect().intValue()==1){
            holder.iv_evaluate_collect.setImageResource(R.drawable.ic_favorite);
        }else {
            holder.iv_evaluate_collect.setImageResource(android.R.color.transparent);
        }
        return convertView;
    }



    public class Holder {
        public TextView tv_evaluate_title, tv_evaluate_time;
        public ImageView iv_evaluate_photo;
        public ImageView iv_evaluate_collect;
    }
}
