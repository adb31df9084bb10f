/*
 * Binds students to rows of a ranking list. Each row shows the name with the class in brackets, a
 * count labelled as followers, a portrait, and a rank number. The first five ranks get a
 * highlighted badge.
 */
package com.prividor.edu.plat.growtharchives.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.model.StudentEntity;

import java.util.List;

/**
* @Description: 关注排行榜的适配器
 */
public class CareAdapter extends HwBaseAdapter<StudentEntity> {

    /**
     * Created once per adapter and reused for every row's portrait.
     */
    private FilterImageLoader mImageLoader;

    public CareAdapter(Context context, List<StudentEntity> list) {
        super(context, list);
        mImageLoader = FilterImageLoader.newInstance(context, true, 48,48, R.drawable.list_item_frame);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            // A new row is inflated only when none is recycled. Its child views are cached in a
            // ViewHolder stored as the view tag.
            convertView=createViewFromResource(R.layout.item_archives_care);
            holder= new ViewHolder();
            holder.titles = (TextView) convertView.findViewById(R.id.teacherNameTextView);
            holder.dates = (TextView) convertView.findViewById(R.id.dateTextView);
            holder.protrait = (ImageView) convertView.findViewById(R.id.protrait);
            holder.heartTextView = (TextView) convertView.findViewById(R.id.heartTextView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        StudentEntity info = mItems.get(position);
        holder.titles.setText(info.getName()+"("+info.getClassName()+")");
        holder.dates.setText("关注人数: "+info.getCount());
        // The rank is the position plus one, so the first row shows 1.
        holder.heartTextView.setText(position+1+"");
        mImageLoader.displayImage(info.getImage(), holder.protrait);
        // Both branches set a background because rows are recycled. For example, position 4 shows
        // 5 with rank_care, while position 5 shows 6 with rank_care_unselect.
        if (position < 5){
            holder.heartTextView.setBackgroundResource(R.drawable.rank_care);
        }else {
            holder.heartTextView.setBackgroundResource(R.drawable.rank_care_unselect);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView titles;
        TextView dates;
        ImageView protrait;
        TextView heartTextView;
    }

}
