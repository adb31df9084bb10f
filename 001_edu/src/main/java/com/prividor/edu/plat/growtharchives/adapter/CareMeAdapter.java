/*
 * Binds students to list rows that show the name, the class name in brackets, and a portrait
 * loaded through a shared image loader. Recycled rows reuse their cached child views through a
 * ViewHolder.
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
* @Description: 列表的适配器
 */ 
public class CareMeAdapter extends HwBaseAdapter<StudentEntity> {

    private FilterImageLoader mImageLoader;

    public CareMeAdapter(Context context, List<StudentEntity> list) {
        super(context, list);
        mImageLoader = FilterImageLoader.newInstance(context, true, 48,48, R.drawable.list_item_frame);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            // A row is inflated only when none is recycled. Later binds take the cached views from
            // the tag.
            convertView=createViewFromResource(R.layout.item_care_me);
            holder= new ViewHolder();
            holder.titles = (TextView) convertView.findViewById(R.id.name);
            holder.className = (TextView) convertView.findViewById(R.id.classTextView);
            holder.protrait = (ImageView) convertView.findViewById(R.id.protrait);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        StudentEntity info = mItems.get(position);
        holder.titles.setText(info.getName());
        // The class name goes in its own view, wrapped in brackets, for example "(3)".
        holder.className.setText("("+info.getClassName()+")");
        mImageLoader.displayImage(info.getImage(), holder.protrait);
        return convertView;
    }

    private class ViewHolder {
        TextView titles;
        TextView className;
        ImageView protrait;
    }

}
