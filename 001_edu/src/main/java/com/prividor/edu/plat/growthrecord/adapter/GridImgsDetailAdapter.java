/*
 * Grid adapter that shows the head images of a list of Likes. getView recycles cells through a
 * ViewHolder and makes each cell fill its grid slot with a 64 by 64 pixel image view. It tags the
 * image view with the headImg it shows, so a recycled view asked for the same image skips the
 * reload.
 */
package com.prividor.edu.plat.growthrecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.model.entity.common.Likes;

import java.util.ArrayList;

/**
 * 图片展示的adapter
 */
public class GridImgsDetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Likes> datas;

    public GridImgsDetailAdapter(Context context, ArrayList<Likes> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Likes getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 先获取有没有缓存的convertView
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.grid_item_growthrecord_image_detail_head, parent,
                            false);
            holder.iv_image = (ImageView) convertView
                    .findViewById(R.id.item_grid_iv_image_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Likes like = getItem(position);
        // The cell's layout params are replaced on every bind, recycled views included.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        convertView.setLayoutParams(param);
        // RelativeLayout.LayoutParams takes raw pixels, so the image size does not scale with
        // screen density.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(64,64);
        holder.iv_image.setLayoutParams(params);


        // A null tag means nothing has been loaded into this view yet, and a tag equal to headImg
        // means that image is already shown; setting the tag right after the load call keeps this
        // check in step with the view's current image.
        if(holder.iv_image.getTag()==null||!holder.iv_image.getTag().equals(like.headImg)){
            ImageHelper.dispalyImageForGrideView(like.headImg, holder.iv_image);
            holder.iv_image.setTag(like.headImg);
        };
        return convertView;
    }

    public static class ViewHolder {
        public ImageView iv_image;
    }
}
